/*
 * Fills one homework row with a sender avatar, name and time, plus one content view chosen by
 * type. bindView caches the six views in a MyAppHolder, and updateView needs them. updateView
 * shows exactly one of the text, sound and photo views and hides the other two. Text and photo
 * content are written into their views, but the sound view only becomes visible.
 */
package com.quavidex.xxt.android.item;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class THomeWorkItem implements ContentItem {
	public Drawable headDrawable;
	public String name = null;
	public String time = null;
	public String homeworktxt;
	public String homeworksoud;
	public String homeworkPhoto;
	public int type = 1;//作业类型 1：文字；2:语音；3图像
	public Bitmap homeworkPhotoBitmap;
	@Override
	public int getLayoutId() {
		return R.layout.teacher_home_work_item;
	}

	@Override
	public Holder getHolder() {
		return new MyAppHolder();
	}

	@Override
	public void bindView(View v, Holder holder) {
		if (v == null || holder == null) {
			return;
		}

		MyAppHolder h = (MyAppHolder) holder;

		h.name = (TextView) v.findViewById(R.id.name);
		h.time = (TextView) v.findViewById(R.id.exam);
		h.homeworkTxt = (TextView) v.findViewById(R.id.homework_text);
		h.homeworkSoudImg = (ImageView) v.findViewById(R.id.homework_sound);
		h.homeworkPhotoImg = (ImageView) v.findViewById(R.id.homework_photo);
		h.headImg = (ImageView) v.findViewById(R.id.cover_user_photo);

	}

	@Override
	public void updateView(Holder holder) {
		if (holder == null) {
			return;
		}
		MyAppHolder h = (MyAppHolder) holder;

		
		// Each branch sets all three visibilities, so content from an earlier item of another type
		// does not stay visible in the same holder.
		if(type == 1){
			h.homeworkTxt.setVisibility(View.VISIBLE);
			h.homeworkPhotoImg.setVisibility(View.GONE);
			h.homeworkSoudImg.setVisibility(View.GONE);
			h.homeworkTxt.setText(homeworktxt);
		}else if(type == 2){
			h.homeworkTxt.setVisibility(View.GONE);
			h.homeworkPhotoImg.setVisibility(View.GONE);
			h.homeworkSoudImg.setVisibility(View.VISIBLE);
		}else{
			h.homeworkTxt.setVisibility(View.GONE);
			h.homeworkPhotoImg.setVisibility(View.VISIBLE);
			h.homeworkSoudImg.setVisibility(View.GONE);
			h.homeworkPhotoImg.setImageBitmap(homeworkPhotoBitmap);
		}
		
		// These common fields are written whatever the type is.
		h.name.setText(name);
		h.time.setText(time);
		h.headImg.setImageDrawable(headDrawable);
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView time;
		TextView homeworkTxt;
		ImageView homeworkSoudImg;
		ImageView headImg;
		ImageView homeworkPhotoImg;
		
	}

}
