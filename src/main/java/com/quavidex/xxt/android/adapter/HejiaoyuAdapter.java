/*
 * Backs the partner app list. getView inflates item_hejiaoyu_app only when no recycled row is
 * given, keeps the row's image and name views in a ViewHolder tag, and fills them from the entity
 * at that position. The list is held by reference, so changes to it show after
 * notifyDataSetChanged.
 */
package com.quavidex.xxt.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.HejiaoyuEntity;

import java.util.List;

/**
 * Partner app list: the app's icon, loaded from cp_image_url, and its name.
 */
public class HejiaoyuAdapter extends BaseAdapter {
	private List<HejiaoyuEntity> mList;
	private Context mContext;

	public HejiaoyuAdapter(List<HejiaoyuEntity> list, Context context) {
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
		// Row ids are just positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent ignores the layout_ attributes of the layout's root.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hejiaoyu_app, null);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			// The tag was set when the row was first inflated, so the lookups by id happen only
			// once per row.
			holder = (ViewHolder) convertView.getTag();
		}
		HejiaoyuEntity entity = mList.get(position);
		holder.name.setText(entity.getCp_name());
		// Called on every bind, so a recycled row's image view is pointed at this row's URL.
		ImageLoader.getInstance().displayImage(entity.getCp_image_url(), holder.image);
		return convertView;
	}

	static final class ViewHolder {
		ImageView image;
		TextView name;
	}
}
