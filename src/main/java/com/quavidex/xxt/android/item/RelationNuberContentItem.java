/*
 * Fills one list row with an avatar and three text lines for index, name and num. bindView looks
 * up the views in an inflated row and stores them in a MyAppHolder, and updateView copies the four
 * fields into them. Only bindView fills the holder, so updateView on a holder that never went
 * through bindView throws a NullPointerException.
 */
package com.quavidex.xxt.android.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.CircularImage;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class RelationNuberContentItem implements ContentItem {
	public Drawable headDrawable = null;
	public String index = null;
	public String name = null;
	public String num = null;

	@Override
	public int getLayoutId() {
		return R.layout.relation_number_item;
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

		// A holder of another Holder class throws ClassCastException here.
		MyAppHolder h = (MyAppHolder) holder;

		h.index = (TextView) v.findViewById(R.id.item1);
		h.name = (TextView) v.findViewById(R.id.item2);
		h.num = (TextView) v.findViewById(R.id.item3);
		h.head = (CircularImage) v.findViewById(R.id.cover_user_photo);

	}

	@Override
	public void updateView(Holder holder) {
		if (holder == null) {
			return;
		}
		MyAppHolder h = (MyAppHolder) holder;

		h.index.setText(index);
		h.name.setText(name);
		h.num.setText(num);
		h.head.setImageDrawable(headDrawable);
	}

	public static class MyAppHolder implements Holder {
		TextView index;
		TextView name;
		TextView num;
		CircularImage  head;
	}

}
