/*
 * Fills one message-box list row with an avatar and three text lines. bindView finds the views in
 * an inflated row and caches them in a MyAppHolder, and updateView writes name, content, date and
 * headDrawable into those cached views. bindView must have run on the same holder first, because
 * updateView dereferences the cached views without checking them.
 */
package com.quavidex.xxt.android.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.CircularImage;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class MyMsgBoxContentItem implements ContentItem {
	public Drawable headDrawable = null;
	public String name = null;
	public String content = null;
	public String date = null;

	@Override
	public int getLayoutId() {
		return R.layout.my_msgbox_activity_listview_item;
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

		// A holder not produced by getHolder fails this cast with ClassCastException.
		MyAppHolder h = (MyAppHolder) holder;

		h.name = (TextView) v.findViewById(R.id.item1);
		h.content = (TextView) v.findViewById(R.id.item2);
		h.date = (TextView) v.findViewById(R.id.item3);
		h.head = (CircularImage) v.findViewById(R.id.cover_user_photo);

	}

	@Override
	public void updateView(Holder holder) {
		if (holder == null) {
			return;
		}
		MyAppHolder h = (MyAppHolder) holder;

		h.name.setText(name);
		h.content.setText(content);
		h.date.setText(date);
		h.head.setImageDrawable(headDrawable);
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView content;
		TextView date;
		CircularImage  head;
	}

}
