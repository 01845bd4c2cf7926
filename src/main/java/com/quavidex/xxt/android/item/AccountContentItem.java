/*
 * Describes one account row for a list adapter. getLayoutId names the row layout and getHolder
 * makes an empty AccountHolder. bindView looks up the row's views once and stores them in that
 * holder, and updateView copies the four strings into them. updateView uses the holder's fields
 * without null checks, so bindView must already have run on the same holder.
 */
package com.quavidex.xxt.android.item;

import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SampleAdapter.ContentItem;
import com.quavidex.xxt.android.util.SampleAdapter.Holder;

public class AccountContentItem implements ContentItem{
	public String mTextString1;
	public String mTextString2;
	public String mTextString3;
	public String mTextString4;
	public boolean isShowItem = true;
	
	@Override
	public int getLayoutId() {
		return R.layout.select_account_view_item;
	}

	@Override
	public Holder getHolder() {
		return new AccountHolder();
	}

	@Override
	public void bindView(View view, Holder holder) {
		if (view != null && holder != null) {
			AccountHolder accountHolder = (AccountHolder) holder;
			accountHolder.mText1 = (TextView) view.findViewById(R.id.text1);
			accountHolder.mText2 = (TextView) view.findViewById(R.id.text2);
			accountHolder.mText3 = (TextView) view.findViewById(R.id.text3);
			accountHolder.mText4 = (TextView) view.findViewById(R.id.text4);
			accountHolder.mText2_view=view.findViewById(R.id.text2_view);
		}
	}

	@Override
	public void updateView(Holder holder) {
		if (holder != null) {
			AccountHolder accountHolder = (AccountHolder) holder;
			// Both branches set visibility, so the second text and its companion view are shown or
			// hidden together. The result depends only on this item's flag, not on the state the
			// views had before.
			if(!isShowItem){
				accountHolder.mText2.setVisibility(View.GONE);
				accountHolder.mText2_view.setVisibility(View.GONE);
			}else{
				accountHolder.mText2.setVisibility(View.VISIBLE);
				accountHolder.mText2_view.setVisibility(View.VISIBLE);
			}
			accountHolder.mText1.setText(mTextString1);
			accountHolder.mText2.setText(mTextString2);
			accountHolder.mText3.setText(mTextString3);
			accountHolder.mText4.setText(mTextString4);
		}
	}

	public static class AccountHolder implements Holder {
		TextView mText1;
		TextView mText2;
		TextView mText3;
		TextView mText4;
		View  mText2_view;
	}

}
