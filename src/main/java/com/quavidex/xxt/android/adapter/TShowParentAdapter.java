/*
 * Lists parents by name in a ListView, each row with a phone button and an SMS button. The phone
 * button opens the dialer for that row's mobile number, or shows a hint toast when the number is
 * empty or shorter than 8 characters. The SMS button starts TSendMessageActivity with the group
 * id, name, user id, type and User given to the constructor. These extras are the same whichever
 * row is clicked. Rows are recycled through a ViewHolder stored in the row view's tag.
 */
package com.quavidex.xxt.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.TSendMessageActivity;
import com.quavidex.xxt.android.entiy.ParentInfoEntity;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.LogUtils;

import java.util.List;

public class TShowParentAdapter extends BaseAdapter{
	private List<ParentInfoEntity> mList;
	private Context mContext;
	private String groupId,userId,name;
	/**
	 * The -1 start value is always overwritten by the constructor.
	 */
	private int type = -1;
	private User user;
	public TShowParentAdapter(List<ParentInfoEntity> list, Context context,String groupid,String userid,String name,int type,User user)
	{
		this.mList = list;
		this.mContext = context;
		this.groupId =groupid;
		this.userId = userid;
		this.name =name;
		this.type = type;
		this.user =user;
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
		ViewHolder viewHolder;
		if(convertView==null)
		{
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_parent_call_msg, null);
			viewHolder.name = (TextView)convertView.findViewById(R.id.name);
			viewHolder.phone = (Button)convertView.findViewById(R.id.phone);
			viewHolder.sms = (Button)convertView.findViewById(R.id.sms);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder =(ViewHolder)convertView.getTag() ;
		}
		
		viewHolder.name.setText(mList.get(position).getParentName());
		// The row's position is stored on the button and read back at click time, so the listener
		// acts on the row the view was last bound to.
		viewHolder.phone.setTag(position);
		viewHolder.phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int poz = (Integer)v.getTag();
				String call = mList.get(poz).getMobile();
				LogUtils.e("TAG", "call:"+call);
				// For example, "12345678" (8 characters) opens the dialer, while "1234567" or an
				// empty or null number shows the toast. ACTION_DIAL only fills in the dialer and
				// does not place the call.
				if(!TextUtils.isEmpty(call)&&call.length()>=8)
				{
					Intent it = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+call));
					mContext.startActivity(it);
				}
				else
				{
					Toast.makeText(mContext, R.string.t_call_tip, Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		viewHolder.sms.setTag(position);
		viewHolder.sms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int poz = (Integer)v.getTag();
				Intent it = new Intent(mContext,TSendMessageActivity.class);
				it.putExtra("flag", true);
				it.putExtra("groupid", groupId);
				it.putExtra("name", name);
				it.putExtra("userid", userId);
				it.putExtra("type", type);
				// putExtra with a User compiles only because User is Serializable or Parcelable.
				it.putExtra("user", user);
				// setFlags replaces any flags set so far, then NEW_TASK is added; NEW_TASK is
				// required when mContext is not an Activity.
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(it);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Static nested class, so it holds no reference to the adapter.
	 */
	static final class ViewHolder
	{
		TextView name;
		Button phone;
		Button sms;
	}
}
