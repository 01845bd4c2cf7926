/*
 * Wires up an activity's title bar from resource ids: it sets the title text, hooks up the back
 * view and, in the longer constructor, shows the right-hand image with a given drawable. Clicks go
 * to onClick, which closes the activity for the back view and then passes the clicked view's id to
 * the optional listener.
 */
package com.quavidex.xxt.android.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;

public class SetTitleView implements View.OnClickListener{
	
	private Activity mActivity;
	private View mTitleView;
	private TextView mTitle;
	private View mBackImagView;
	private Resources res;
	
	private onViewClickListener myListener;
	private ImageView mRightImg;
	private Drawable drawable;
	private View mRightImagView;
	
	/**
	 * Callback the owner supplies to learn which title-bar view was clicked, by view id.
	 */
	public interface onViewClickListener {
		public abstract void doClickListener(int id);
	}
	
	public SetTitleView(Activity activity,int title_view_id,int title_text_id,int title_text_string,int title_img_id,int title_right_img_id,int title_right_img,int title_right_img_draw_id,onViewClickListener listener) {
		mActivity = activity;
		res = activity.getResources();
		mTitleView = activity.findViewById(title_view_id);
		mTitle = (TextView) mTitleView.findViewById(title_text_id);
		mBackImagView = mTitleView.findViewById(title_img_id);
		mRightImagView = mTitleView.findViewById(title_right_img_id);
		mRightImg = (ImageView) mTitleView.findViewById(title_right_img);
		myListener = listener;
		
		mTitle.setText(title_text_string);
		mRightImagView.setVisibility(View.VISIBLE);
		
		drawable = res.getDrawable(title_right_img_draw_id);
		mRightImg.setBackgroundDrawable(drawable);
		
		mRightImagView.setOnClickListener(this);
		mBackImagView.setOnClickListener(this);
	}
	
	/**
	 * This constructor sets up no listener and no right image, so clicks only reach the back-view
	 * handling in onClick.
	 */
	public SetTitleView(Activity activity,int title_view_id,int title_text_id,int title_text_string,int title_img_id) {
		mActivity = activity;
		mTitleView = activity.findViewById(title_view_id);
		mTitle = (TextView) mTitleView.findViewById(title_text_id);
		mBackImagView = mTitleView.findViewById(title_img_id);
		
		mTitle.setText(title_text_string);
		mBackImagView.setOnClickListener(this);
	}

	
@Override
public void onClick(View v) {
	// Whether the activity finishes depends on the clicked view's id being R.id.title_back,
	// whichever id was passed in as title_img_id.
	if(v.getId()==R.id.title_back){
		mActivity.finish();
		AnimUtil.setFromRightToLeft(mActivity);
	}
	if(myListener!=null){
		myListener.doClickListener(v.getId());
	}
}
	
}
