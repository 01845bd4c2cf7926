/*
 * Represents one entry of a common-numbers list with an avatar, a name and a number. getHolder
 * supplies an empty MyAppHolder, and bindView stores the row's two text views and circular image
 * in it. updateView then writes the three fields into those views, so bindView must run on a
 * holder before updateView uses it.
 */
package com.quavidex.xxt.android.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.CircularImage;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class CommonNumContentItem implements ContentItem{
	public Drawable headDrawable = null;
	public String name = null;
	public String num = null;
	
	@Override
	public int getLayoutId() {
		return R.layout.app_comm_num_item_layout;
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
			myHolder.num = (TextView) view.findViewById(R.id.item2);
			myHolder.head = (CircularImage) view.findViewById(R.id.cover_user_photo);
		}
	}

	@Override
	public void updateView(Holder holder) {
		if (holder != null) {
			MyAppHolder myHolder = (MyAppHolder) holder;
			myHolder.name.setText(name);
			myHolder.num.setText(num);
			// headDrawable starts as null, so an item whose drawable was never set passes null to
			// the image view.
			myHolder.head.setImageDrawable(headDrawable);
		}
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView num;
		CircularImage head;
	}

}
