/*
 * Binds each conduct score item to a teacher_class_access_item row, showing getDy_proname, and
 * reuses a recycled row when one is given. getItem returns the item itself, so a click handler can
 * read the chosen item.
 */
package com.quavidex.xxt.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.ConductScoreItemBase;

import java.util.List;

/**
 * Conduct score items to pick from; each row shows the item's name.
 */
public class TClassroomAssessScoreItemAdapter extends BaseAdapter {
	private List<ConductScoreItemBase> mList;
	private Context mContext;

	public TClassroomAssessScoreItemAdapter(List<ConductScoreItemBase> list, Context context) {
		this.mList = list;
		this.mContext = context;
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
			// Inflating against parent without attaching keeps the root's layout_ attributes.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.teacher_class_access_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// The name is set on every bind, because a recycled row still shows the text of the item
		// it held before.
		name.setText(mList.get(position).getDy_proname());
		return convertView;
	}
}
