/*
 * Represents one list row of eight text cells. bindView finds the views with ids item1 to item8
 * and stores them in the matching MyAppHolder fields. updateView copies each string field into the
 * view of the same number, so bindView must have run on the holder first.
 */
package com.quavidex.xxt.android.item;

import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class CurriculumContentItem implements ContentItem {
	/**
	 * The eight fields map one-to-one by number onto the layout's item1 to item8 views; a field
	 * left null is passed as null text.
	 */
	public String item1 = null;
	public String item2 = null;
	public String item3 = null;
	public String item4 = null;
	public String item5 = null;
	public String item6 = null;
	public String item7 = null;
	public String item8 = null;
	@Override
	public int getLayoutId() {
		return R.layout.curriculum_listview_item_layout;
	}

	@Override
	public Holder getHolder() {
		return new MyAppHolder();
	}

	@Override
	public void bindView(View view, Holder holder) {
		if (view != null && holder != null) {
			MyAppHolder myHolder = (MyAppHolder) holder;
			myHolder.item1 = (TextView) view.findViewById(R.id.item1);
			myHolder.item2 = (TextView) view.findViewById(R.id.item2);
			myHolder.item3 = (TextView) view.findViewById(R.id.item3);
			myHolder.item4 = (TextView) view.findViewById(R.id.item4);
			myHolder.item5 = (TextView) view.findViewById(R.id.item5);
			myHolder.item6 = (TextView) view.findViewById(R.id.item6);
			myHolder.item7 = (TextView) view.findViewById(R.id.item7);
			myHolder.item8 = (TextView) view.findViewById(R.id.item8);
		}
	}

	@Override
	public void updateView(Holder holder) {
		if (holder != null) {
			MyAppHolder myHolder = (MyAppHolder) holder;
			myHolder.item1.setText(item1);
			myHolder.item2.setText(item2);
			myHolder.item3.setText(item3);
			myHolder.item4.setText(item4);
			myHolder.item5.setText(item5);
			myHolder.item6.setText(item6);
			myHolder.item7.setText(item7);
			myHolder.item8.setText(item8);
		}
	}

	/**
	 * Caches the looked-up views so updateView can set text without searching the row again; each
	 * field stays null until bindView fills it.
	 */
	public static class MyAppHolder implements Holder {
		TextView item1;
		TextView item2;
		TextView item3;
		TextView item4;
		TextView item5;
		TextView item6;
		TextView item7;
		TextView item8;
	}
}
