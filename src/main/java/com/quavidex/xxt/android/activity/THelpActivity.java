/*
 * Shows the teacher help layout under a titled bar whose back button closes the screen, and
 * reports the page to analytics between onResume and onPause.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 帮助: a static help page for teachers.
 */
public class THelpActivity extends BaseClientActivity implements View.OnClickListener {

	private final String mPageName = "THelpActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_help_activity);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.help);
		findViewById(R.id.reback_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only reback_btn is registered with this listener, so any click means going back.
		finish();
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
