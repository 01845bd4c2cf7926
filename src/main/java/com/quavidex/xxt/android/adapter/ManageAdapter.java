/*
 * Shows the "name" of each group map in a CheckedTextView row, reusing a recycled row when one is
 * given. No check state is set here. getItem hands back the whole map, so callers can read its
 * teacherGroupID.
 */
package com.quavidex.xxt.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.quavidex.xxt.android.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Teacher group list; each map holds "teacherGroupID" and "name". The row is a CheckedTextView,
 * so a ListView in multiple-choice mode ticks it.
 */
public class ManageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Map<String, String>> mList;

	public ManageAdapter(Context context, List<Map<String, String>> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies the root's layout_ attributes without adding the
			// row to the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.manage_adapter, parent, false);
		}
		CheckedTextView name = (CheckedTextView) convertView.findViewById(R.id.name);
		// A map without "name" gives null, which leaves the row text empty.
		name.setText(mList.get(position).get("name"));
		return convertView;
	}
}
