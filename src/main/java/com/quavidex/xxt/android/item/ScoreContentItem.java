/*
 * Fills one score list row with an avatar plus name, exam and score text. bindView caches the
 * views, found by the name, exam, score and avatar ids, in a MyAppHolder, and updateView writes
 * the four fields into them. Call bindView on a holder before updateView, since the cached views
 * start out null.
 */
package com.quavidex.xxt.android.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.CircularImage;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class ScoreContentItem implements ContentItem {
	public Drawable headDrawable = null;
	public String name = null;
	public String exam = null;
	public String score = null;

	@Override
	public int getLayoutId() {
		return R.layout.score_activity_listivew_item_layout;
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

		// A holder of any other Holder class throws ClassCastException here.
		MyAppHolder h = (MyAppHolder) holder;

		h.name = (TextView) v.findViewById(R.id.name);
		h.exam = (TextView) v.findViewById(R.id.exam);
		h.score = (TextView) v.findViewById(R.id.score);
		h.head = (CircularImage) v.findViewById(R.id.cover_user_photo);

	}

	@Override
	public void updateView(Holder holder) {
		if (holder == null) {
			return;
		}
		MyAppHolder h = (MyAppHolder) holder;

		h.name.setText(name);
		h.exam.setText(exam);
		h.score.setText(score);
		h.head.setImageDrawable(headDrawable);
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView exam;
		TextView score;
		CircularImage  head;
	}

}
