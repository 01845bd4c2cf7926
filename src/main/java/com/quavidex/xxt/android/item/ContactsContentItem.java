/*
 * Holds one contact row's avatar, name, optional number, third text line and ids. bindView looks
 * up three text views and the circular image and caches them in a MyAppHolder. updateView then
 * copies the fields in and carries uid over to the holder, so bindView must run on that holder
 * first.
 */
package com.quavidex.xxt.android.item;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.CircularImage;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class ContactsContentItem implements ContentItem {
	public Drawable headDrawable = null;
	public String name = null;
	public String num = null;
	public String item3 = null;
	public boolean showNum=false;
	public long uid;
	public String userid;
	
	@Override
	public int getLayoutId() {
		return R.layout.contact_listview_item_layout;
	}

	@Override
	public Holder getHolder() {
		return new MyAppHolder();
	}

	@Override
	public void bindView(View view, Holder holder) {
		if (view != null && holder != null) {
			MyAppHolder myHolder = (MyAppHolder) holder;
			myHolder.name = (TextView) view.findViewById(R.id.item1);
			myHolder.num = (TextView) view.findViewById(R.id.item2);
			myHolder.item3 = (TextView) view.findViewById(R.id.item3);
			myHolder.head = (CircularImage) view.findViewById(R.id.cover_user_photo);
		}
	}

	@Override
	public void updateView(Holder holder) {
		if (holder != null) {
			MyAppHolder myHolder = (MyAppHolder) holder;
			myHolder.name.setText(name);
			// showNum defaults to false, so the number view stays gone unless a caller sets the
			// flag. The number text is written whether or not it is shown.
			if(showNum){
				myHolder.num.setVisibility(View.VISIBLE);
			}else{
				myHolder.num.setVisibility(View.GONE);
			}
			myHolder.num.setText(num);
			myHolder.item3.setText(item3);
			myHolder.head.setImageDrawable(headDrawable);
			myHolder.uid = uid;
		}
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView num;
		TextView item3;
		CircularImage head;
		long uid;
	}

}
