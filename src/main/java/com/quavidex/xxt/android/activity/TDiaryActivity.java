/*
 * Menu screen with a back button and three entries, each opening a separate diary activity for
 * class, person or write. onClick builds an Intent only for the three entry views. The back case
 * therefore finishes without starting anything, and the null check skips any other id.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;

public class TDiaryActivity extends Activity implements View.OnClickListener {

	private final String mPageName = "TDiaryActivity";
	
	private Button mBackView;
	private View mClassRizhi;
	private View mPersonRizhi;
	private View mWriteRizhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_diary_main_activity);
		mBackView = (Button) findViewById(R.id.reback_btn);
		mBackView.setOnClickListener(this);

		mClassRizhi = findViewById(R.id.rizhi_class);
		mPersonRizhi = findViewById(R.id.rizhi_person);
		mWriteRizhi = findViewById(R.id.rizhi_write);

		mClassRizhi.setOnClickListener(this);
		mPersonRizhi.setOnClickListener(this);
		mWriteRizhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		case R.id.rizhi_class:
			it = new Intent(this, TDiaryClassActivity.class);
			break;
		case R.id.rizhi_person:
			it = new Intent(this, TDiaryPersonActivity.class);
			break;
		case R.id.rizhi_write:
			it = new Intent(this, TDiaryWriteActivity.class);
			break;
		}
		
		// it stays null for the back button and for any id not in the switch.
		if(it != null){
			startActivity(it);
		}	
	}
	
	@Override
	protected void onPause() {
		// Page end and pause are reported before the superclass call, pairing with the page start
		// in onResume under the same page name.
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
