/*
 * Fills simle_list_item rows with each entry's class name. One row, chosen by index through
 * setPosition, gets a white background and the rest get comm_bg. The list is held by reference and
 * shown as it is.
 */
package com.quavidex.xxt.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.Contacts;

import java.util.List;

/**
 * Left-hand list of classes or groups, showing each one's name. The row set with setPosition is
 * drawn selected; call notifyDataSetChanged after changing it.
 */
public class TDisplayContactGroupAdapter extends BaseAdapter {
	private List<Contacts> mList;
	private Context mContext;
	/**
	 * Starts at 0, so the first row is drawn selected until setPosition is called.
	 */
	private int mPosition = 0;

	public TDisplayContactGroupAdapter(List<Contacts> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	/**
	 * No range check: a position outside the list leaves every row unselected.
	 */
	public void setPosition(int position) {
		this.mPosition = position;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.simle_list_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// getClassName is shown for every entry, class or group alike.
		name.setText(mList.get(position).getClassName());
		// Set on every bind, because a recycled row keeps the look of the row it showed before.
		convertView.setBackgroundColor(mContext.getResources().getColor(
				position == mPosition ? R.color.white : R.color.comm_bg));
		return convertView;
	}
}
