/*
 * Backs a chat list in which each message chooses one of two row layouts by its msgType.
 * getItemViewType and getViewTypeCount tell the list which layout a row uses, so a recycled row
 * handed to getView always has the layout of the message it will show. The date and text are set
 * on every bind.
 */
package com.quavidex.xxt.android.chatmessage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;

import java.util.List;

/**
 * Chat bubbles: a message whose msgType is true is drawn on the left (received), false on the
 * right (sent by the user). Each row shows the date above the text.
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	private static final int TYPE_LEFT = 0;
	private static final int TYPE_RIGHT = 1;

	private List<ChatMsgEntity> mList;
	private LayoutInflater mInflater;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> list) {
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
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
	public int getItemViewType(int position) {
		// For example, a message with msgType true gets type 0 and the left layout.
		return mList.get(position).getMsgType() ? TYPE_LEFT : TYPE_RIGHT;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, here 0 and 1.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only at inflate time; a recycled row already has the right
			// layout because its type matches this message's type.
			convertView = mInflater.inflate(entity.getMsgType() ? R.layout.chat_msg_item_left
					: R.layout.chat_msg_item_right, parent, false);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a reused row never keeps the previous message's date or text.
		holder.date.setText(entity.getDate());
		holder.content.setText(entity.getMessage());
		return convertView;
	}

	static final class ViewHolder {
		TextView date;
		TextView content;
	}
}
