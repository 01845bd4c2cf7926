/*
 * Fills one diary list row with an avatar, three header text lines, the diary text and a comment
 * count. bindView finds the six views in the inflated row, including the comment-count view by its
 * own id, and caches them in a MyAppHolder. updateView writes the matching fields into them.
 * bindView must run on a holder first, because updateView dereferences each cached view without a
 * null check.
 */
package com.quavidex.xxt.android.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.CircularImage;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class SRRDiaryContentItem implements ContentItem {
	public Drawable headDrawable = null;
	public String name = null;
	public String content = null;
	public String date = null;
	public String diaryContent = null;
	public String diaryEvalnum =  null;
	
	@Override
	public int getLayoutId() {
		return R.layout.rrt_diary_item_layout;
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

		// Holders not produced by getHolder fail this cast with ClassCastException.
		MyAppHolder h = (MyAppHolder) holder;

		h.name = (TextView) v.findViewById(R.id.item1);
		h.content = (TextView) v.findViewById(R.id.item2);
		h.date = (TextView) v.findViewById(R.id.item3);
		h.diaryContent = (TextView) v.findViewById(R.id.item4);
		// The comment count is not looked up by a numbered item id like the other texts, so a
		// layout change must keep this id.
		h.diaryEvalnum = (TextView) v.findViewById(R.id.home_photo_item_comment_count);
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
		h.diaryContent.setText(diaryContent);
		h.diaryEvalnum.setText(diaryEvalnum);
		h.head.setImageDrawable(headDrawable);
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView content;
		TextView date;
		TextView diaryContent;
		TextView diaryEvalnum;
		CircularImage  head;
	}

}
