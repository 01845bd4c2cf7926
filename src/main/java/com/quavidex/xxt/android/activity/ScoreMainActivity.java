/*
 * A menu screen of five score entries, each of which opens a different score screen when tapped.
 * Entries 2 and 3 open the same chart screen and differ only by the boolean "flag" extra: true for
 * entry 2, false for entry 3. Analytics page timing is started in onResume and ended in onPause
 * under one page name.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

public class ScoreMainActivity extends BaseClientActivity implements
		View.OnClickListener {
	private View mView01,mView02,mView03,mView04,mView05;
	/**
	 * This is the analytics page name, and it matches the chart screen's class name, so this
	 * menu's timing is recorded under that name.
	 */
	private final String mPageName="ScoreBrokenLineChartView";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_score_main_activity);
		new SetTopView(this, R.string.stu_main_item_chengji);
		initView();
	}

	/**
	 * Must run after setContentView, because findViewById looks up the items in the layout that
	 * call inflates.
	 */
	private void initView() {
		mView01=findViewById(R.id.item1);
		mView02=findViewById(R.id.item2);
		mView03=findViewById(R.id.item3);
		mView04=findViewById(R.id.item4);
		mView05=findViewById(R.id.item5);
		mView01.setOnClickListener(this);
		mView02.setOnClickListener(this);
		mView03.setOnClickListener(this);
		mView04.setOnClickListener(this);
		mView05.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item1:
			Intent it = new Intent(ScoreMainActivity.this,ScoreActivity.class);
			startActivity(it);
			break;
		case R.id.item3:
			 // Entry 3 opens the chart with flag false. Entry 2 below opens the same screen with
			 // flag true.
			 it = new Intent(ScoreMainActivity.this, ScoreBrokenLineChartView.class);
			it.putExtra("flag", false);
			startActivity(it);
			break;
		case R.id.item2:
			 it = new Intent(ScoreMainActivity.this, ScoreBrokenLineChartView.class);
			it.putExtra("flag", true);
			startActivity(it);
			break;
		case R.id.item4:
			 it = new Intent(ScoreMainActivity.this, ScoreRankActivity.class);
			startActivity(it);
			break;
		case R.id.item5:
			 it = new Intent(ScoreMainActivity.this, ScoreAverageActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onPause() {
		// The page is ended before the session is paused, the mirror of the order used in
		// onResume.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(ScoreMainActivity.this);
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(ScoreMainActivity.this);
	}
}
