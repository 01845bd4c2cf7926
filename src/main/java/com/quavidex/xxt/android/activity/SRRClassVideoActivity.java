/*
 * Shows a static screen titled with the class video string, loads nothing, ignores clicks, and
 * reports page visits to MobclickAgent.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.view.View;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

public class SRRClassVideoActivity extends BaseClientActivity implements
		View.OnClickListener {
	/**
	 * Same string in onPageStart and onPageEnd so the visit pairs up.
	 */
	private final String mPageName = "SRRClassVideoActivity";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_rrt_edu_info);
		new SetTopView(this, R.string.rrt_class_video);// 设置标题栏显示

	}


	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
