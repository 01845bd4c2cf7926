/*
 * Feeds a list of Contacts into a ListView, one row per contact with the name and an optional
 * checkbox. Checkbox state comes from a caller-owned map keyed by row position. The public
 * showCheckbox flag decides, at each bind, whether the box is shown. Name colour marks whether the
 * contact is a business contact. Rows are recycled through a Holder stored in each row view's tag.
 */
package com.quavidex.xxt.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.Contacts;

import java.util.HashMap;
import java.util.List;

public class TSelectContactPersonalAdapter extends BaseAdapter {
	private List<Contacts> mList;
	private Context mContext;
	/**
	 * Read on every getView, so a change shows only after the list rebinds its rows, for example
	 * after notifyDataSetChanged.
	 */
	public boolean showCheckbox = true;
	private LayoutInflater mInflater;
	/**
	 * Shared with the caller, so the caller's updates appear on the next bind. While showCheckbox
	 * is true it needs an entry for every position, because a missing key yields null and unboxing
	 * it for setChecked throws NullPointerException. The two-argument constructor leaves it null,
	 * so rows can be bound that way only with showCheckbox false.
	 */
	private HashMap<Integer, Boolean> 	mCheckStateMap;
	
	private boolean isBusiness = true;
	/**
	 * Caches the row's child views in the row's tag so recycled rows skip findViewById.
	 */
	public static final class Holder
	{
		public CheckBox stateCheckBox;
		public TextView nameTxt;
	}
	
	public TSelectContactPersonalAdapter(List<Contacts> list, Context context)
	{
		this.mList = list;
		this.mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public TSelectContactPersonalAdapter(List<Contacts> list, Context context, HashMap<Integer, Boolean> checkStateMap){
		this.mList = list;
		this.mContext = context;
		this.mCheckStateMap = checkStateMap;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// The id is just the position, so it does not stay with a contact when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated only when the ListView offers no recycled view; it is inflated
		// without a parent.
		if(convertView==null)
		{
			holder = new Holder();
			convertView = mInflater.inflate(R.layout.teacher_contan_select_item, null);
			holder.nameTxt = (TextView)convertView.findViewById(R.id.name);
			holder.stateCheckBox = (CheckBox)convertView.findViewById(R.id.chk_box_item);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder)convertView.getTag();
		}
		
		holder.nameTxt.setText(mList.get(position).getUserName());
		if(showCheckbox)
		{
			holder.stateCheckBox.setVisibility(View.VISIBLE);
			// State is set on every bind, because a recycled row would otherwise keep the check
			// mark of the contact it showed before.
			holder.stateCheckBox.setChecked(mCheckStateMap.get(position));
		}
		else
		{
			holder.stateCheckBox.setVisibility(View.GONE);
		}
		
		// Business contacts use the normal setting text colour and all others are shown in red.
		if(mList.get(position).isBusiness())
		{
			holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.setting_text_normal_color));
		}
		else
		{
			holder.nameTxt.setTextColor(mContext.getResources().getColor(R.color.red));
		}
		return convertView;
	}
}
