/*
 * Shows each message's sender name, content and receive time in a teacher_msg_item row. getView
 * inflates the row only when no recycled row is given and keeps its three text views in a
 * ViewHolder tag. All three fields are set on every bind, so a recycled row never keeps text from
 * its last message.
 */
package com.quavidex.xxt.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.TMessageboxBase;

import java.util.ArrayList;

/**
 * Teacher message box rows: sender, content and time.
 */
public class TMessagboxAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<TMessageboxBase> mList;

	public TMessagboxAdapter(Context context, ArrayList<TMessageboxBase> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// parent with false applies the root's layout_ attributes without adding the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.teacher_msg_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so no findViewById is needed.
			holder = (ViewHolder) convertView.getTag();
		}
		TMessageboxBase base = mList.get(position);
		holder.name.setText(base.getSendUserName());
		holder.content.setText(base.getMessageContent());
		// The receive time is shown as given, without formatting.
		holder.time.setText(base.getReceiveTime());
		return convertView;
	}

	static final class ViewHolder {
		TextView name;
		TextView content;
		TextView time;
	}
}
