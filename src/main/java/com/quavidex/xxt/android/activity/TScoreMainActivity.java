/*
 * Hosts the teacher score screens: a radio group switches the single fragment container between
 * ranking, average and score-band fragments, and the ranking fragment is shown first from
 * onCreate. Choosing the score-band tab also shows a second radio group and checks its first
 * button, while the other tabs hide that group. A score tip dialog is shown on start unless a
 * local setting turns it off, and the back button finishes the activity.
 */
package com.quavidex.xxt.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.fragment.TScoreAverageFragment;
import com.quavidex.xxt.android.fragment.TScoreMarkFragment;
import com.quavidex.xxt.android.fragment.TScoreSumrankFragment;
import com.quavidex.xxt.android.util.DialogUtils;
import com.quavidex.xxt.android.util.LocalSettingUtils;

public class TScoreMainActivity extends FragmentActivity implements
		View.OnClickListener {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Button mBackButton;
	private User user;
	private RadioGroup mGroup,mGroupFenzhi;
	private RadioButton mGroupbtnFenzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.teacher_score_layout);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.rrt_score);
		mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);
		fragmentManager = getSupportFragmentManager();
		// The ranking fragment fills the container before any tab is chosen.
		initSumrankFragment();
		user = (User) getIntent().getSerializableExtra("user");

		initRadioGroup();

		initShowTip();
	}

	/**
	 * 按设置显示成绩提示弹框
	 */
	private void initShowTip() {
		// Defaults to true, so the tip appears until the setting is stored as false.
		boolean flag = LocalSettingUtils.getBooleanValue(
				"dialog_for_score_teacher", true);
		if (flag) {
			DialogUtils.showScoreDialog(this);
		}
	}

	/**
	 * 排名
	 */
	private void initSumrankFragment() {
		fragmentTransaction = fragmentManager.beginTransaction();
		TScoreSumrankFragment tScoreSumrankFragment = new TScoreSumrankFragment();
		// Each switch builds a new fragment and replace removes the one shown, so a tab's fragment
		// state is not kept across switches.
		fragmentTransaction
				.replace(R.id.fragment_container, tScoreSumrankFragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * 平均分
	 */
	private void initAverageFragment() {
		fragmentTransaction = fragmentManager.beginTransaction();
		TScoreAverageFragment tScoreAverageFragment = new TScoreAverageFragment();
		fragmentTransaction
				.replace(R.id.fragment_container, tScoreAverageFragment);
		fragmentTransaction.commit();
	}
	
	/**
	 * 分值段
	 */
	private void initScoreMarkFragment() {
		fragmentTransaction = fragmentManager.beginTransaction();
		TScoreMarkFragment tScoreMarkFragment = new TScoreMarkFragment();
		fragmentTransaction
				.replace(R.id.fragment_container, tScoreMarkFragment);
		fragmentTransaction.commit();
	}

	private void initRadioGroup(){
		mGroup = (RadioGroup) findViewById(R.id.group);
		mGroupFenzhi = ( RadioGroup) findViewById(R.id.group_fenzhi);
		mGroupbtnFenzhi = (RadioButton) findViewById(R.id.fenzhi_btn1);
		// Each checked change swaps the fragment; only btn3 leaves the sub-group visible.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn1:
					initSumrankFragment();
					mGroupFenzhi.setVisibility(View.GONE);
					break;
				case R.id.btn2:
					initAverageFragment();
					mGroupFenzhi.setVisibility(View.GONE);
					break;
				case R.id.btn3:
					initScoreMarkFragment();
					mGroupFenzhi.setVisibility(View.VISIBLE);
					// Checking the first sub-button selects it each time the score-band tab is
					// entered.
					mGroupbtnFenzhi.setChecked(true);
					break;

				default:
					break;
				}
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:

			finish();

			break;
		default:
			break;
		}
	}
}
