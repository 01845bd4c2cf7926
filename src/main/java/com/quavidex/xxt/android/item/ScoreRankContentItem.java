/*
 * Fills one ranking row with name, exam, score and rank text and an avatar that can be hidden.
 * bindView caches the four text views, the avatar and its surrounding container in a MyAppHolder.
 * updateView writes the texts, then uses isShowIcon to choose between showing the avatar with
 * headDrawable or hiding its container. bindView must have run on the holder first.
 */
package com.quavidex.xxt.android.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.CircularImage;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class ScoreRankContentItem implements ContentItem {
	public Drawable headDrawable = null;
	public String name = null;
	public String exam = null;
	public String score = "";//处理默认没有用户获取成绩，避免显示null
	public String rank = null;
	public boolean isShowIcon = true;

	@Override
	public int getLayoutId() {
		return R.layout.score_rank_item_layout;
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
		h.exam = (TextView) v.findViewById(R.id.exam);
		h.score = (TextView) v.findViewById(R.id.score);
		h.rank = (TextView) v.findViewById(R.id.rank_txt);
		h.head = (CircularImage) v.findViewById(R.id.cover_user_photo);
		h.headContainer = v.findViewById(R.id.cover_user_photo_container);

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
		h.rank.setText(rank);
		
		// Both the container and the avatar are set visible, so a holder last filled with
		// isShowIcon false shows its avatar again.
		if(isShowIcon){
			h.headContainer.setVisibility(View.VISIBLE);
			h.head.setVisibility(View.VISIBLE);
			h.head.setImageDrawable(headDrawable);
		}else{
			// Only the container is hidden, and the avatar keeps its old image; the true branch
			// restores the avatar's visibility before reuse.
			h.headContainer.setVisibility(View.GONE);
		}
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView exam;
		TextView score;
		TextView rank; 
		CircularImage  head;
		View headContainer;
	}

}
