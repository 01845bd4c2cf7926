/*
 * Shows a class contact's name and a masked number. bindView caches the two text views in a
 * MyAppHolder, and updateView fills them and also copies uid onto the holder.
 */
package com.quavidex.xxt.android.item;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class ClassImContactsContentItem implements ContentItem{
	public String name = null;
	public String num = null;
	public long uid;
	
	@Override
	public int getLayoutId() {
		return R.layout.class_im_contact_item_layout;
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
		}
	}

	@Override
	public void updateView(Holder holder) {
		if (holder != null) {
			MyAppHolder myHolder = (MyAppHolder) holder;
			myHolder.name.setText(name);
			// A null, empty or under-ten-character number is hidden, and this length guard also
			// keeps both substring calls in range. Otherwise the first three characters and
			// everything from index 8 remain, so "0123456789" becomes "012*****89".
			if(TextUtils.isEmpty(num) || num.length()<10){
				myHolder.num.setVisibility(View.GONE);
			}else{
				myHolder.num.setVisibility(View.VISIBLE);
				myHolder.num.setText(num.substring(0, 3)+"*****"+num.substring(8));
			}
			
			myHolder.uid = uid;
		}
	}

	public static class MyAppHolder implements Holder {
		TextView name;
		TextView num;
		long uid;
	}

}
