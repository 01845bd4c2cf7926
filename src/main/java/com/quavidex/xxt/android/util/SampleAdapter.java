/*
 * Feeds a ListView from a list of rows that describe themselves. It keeps the caller's list
 * itself, so changes to that list show after notifyDataSetChanged.
 */
package com.quavidex.xxt.android.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter whose rows draw themselves: each ContentItem names its layout, makes its holder,
 * fills the holder once (bindView) and copies its data into it on every bind (updateView).
 */
public class SampleAdapter extends BaseAdapter {
	private ArrayList<ContentItem> mItems;
	private LayoutInflater mInflater;

	public interface ContentItem {
		int getLayoutId();

		Holder getHolder();

		void bindView(View v, Holder h);

		void updateView(Holder h);
	}

	public interface Holder {
	}

	public SampleAdapter(ArrayList<ContentItem> items, Context context) {
		mItems = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids don't stay with an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentItem item = mItems.get(position);
		// A fresh holder is made on every call, even when a recycled row's holder is then used
		// instead.
		Holder holder = item.getHolder();
		// A recycled row is reused only when it was built by the same kind of item.
		if (convertView == null || convertView.getTag() == null
				|| convertView.getTag().getClass() != holder.getClass()) {
			// Inflated against the parent but not attached, so the parent's layout params apply.
			convertView = mInflater.inflate(item.getLayoutId(), parent, false);
			item.bindView(convertView, holder);
			// The class check compares against this tag next time. Items with different layouts
			// must therefore use different Holder classes, or a row could be reused with the wrong
			// layout.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Runs for new and reused rows alike, so updateView must set every view the row shows.
		item.updateView(holder);
		return convertView;
	}
}
