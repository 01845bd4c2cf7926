/*
 * Sets the title text of an activity's title bar, found through the fixed ids R.id.title,
 * R.id.title_text and R.id.back. It also makes the back view close the activity with a
 * right-to-left animation. The two constructors differ only in taking the title as a string or as
 * a string resource id.
 */
package com.quavidex.xxt.android.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;

public class SetTopView implements View.OnClickListener{
	
	private Activity mActivity;
	private View mTitleView;
	private TextView mTitle;
	private View mBackView;
	
	public SetTopView(Activity activity,String title_text_string) {
		mActivity = activity;
		mTitleView = activity.findViewById(R.id.title);
		mTitle = (TextView) mTitleView.findViewById(R.id.title_text);
		mBackView = mTitleView.findViewById(R.id.back);
		
		mTitle.setText(title_text_string);
		mBackView.setOnClickListener(this);
	}
	
	public SetTopView(Activity activity,int title_text_id) {
		mActivity = activity;
		mTitleView = activity.findViewById(R.id.title);
		mTitle = (TextView) mTitleView.findViewById(R.id.title_text);
		mBackView = mTitleView.findViewById(R.id.back);
		
		mTitle.setText(activity.getResources().getString(title_text_id));
		mBackView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view are ignored.
		if(v.getId()==R.id.back){
			mActivity.finish();
			AnimUtil.setFromRightToLeft(mActivity);
		}
		
	}
	
}
