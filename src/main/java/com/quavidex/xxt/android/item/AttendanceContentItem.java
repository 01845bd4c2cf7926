/*
 * Holds one attendance row's avatar, name, content and date, and pushes them into a cached holder.
 * bindView finds the four views by id and stores them in a MyAppHolder, then updateView copies the
 * fields into those views.
 */
package com.quavidex.xxt.android.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.CircularImage;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class AttendanceContentItem implements ContentItem {
	public Drawable headDrawable = null;
	public String name = null;
	public String content = null;
	public String date = null;
	
	@Override
	public int getLayoutId() {
		return R.layout.attendance_activity_listview_item;
	}

	@Override
	public Holder getHolder() {
		return new MyAppHolder();
	}

	@Override
	public void bindView(View view, Holder holder) {
		if (view != null && holder != null) {
			MyAppHolder myHolder = (MyAppHolder) holder;
			myHolder.name = (TextView) view.findViewById(R.id.item1);
			myHolder.content = (TextView) view.findViewById(R.id.item2);
			myHolder.date = (TextView) view.findViewById(R.id.item3);
			myHolder.head = (CircularImage) view.findViewById(R.id.cover_user_photo);
		}
	}

	@Override
	public void updateView(Holder holder) {
		if (holder != null) {
			MyAppHolder myHolder = (MyAppHolder) holder;
			// bindView must have filled this holder first; a view missing from the layout leaves
			// its field null, and the matching setter call then throws.
			myHolder.name.setText(name);
			myHolder.content.setText(content);
			myHolder.date.setText(date);
			myHolder.head.setImageDrawable(headDrawable);
		}
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView content;
		TextView date;
		CircularImage head;
	}

}
