/*
 * Fills one list row that shows an avatar and three text lines. getLayoutId names the row layout,
 * getHolder hands out an empty MyAppHolder, bindView looks up the views in an inflated row and
 * caches them in that holder, and updateView copies name, content, date and headDrawable into
 * them. Only bindView sets the holder's fields, so it must run on a holder before updateView, or
 * the first setText throws a NullPointerException.
 */
package com.quavidex.xxt.android.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.CircularImage;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class KnowlodgeContentItem implements ContentItem {
	public Drawable headDrawable = null;
	public String name = null;
	public String content = null;
	public String date = null;

	@Override
	public int getLayoutId() {
		return R.layout.rrt_knowlodge_item_layout;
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

		// The cast assumes the holder came from this class's getHolder; any other Holder type
		// throws ClassCastException here.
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
