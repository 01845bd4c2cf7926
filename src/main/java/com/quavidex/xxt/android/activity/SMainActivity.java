/*
 * Student home screen: builds the dashboard from the logged-in user held by XXTApplication, shows
 * today's day and weekday, and sends each tile or text tap to its screen with a left-to-right
 * transition. onCreate registers the activity with XXTApplication and then calls initView, which
 * fills the header and wires every clickable view to onClick. Two Back presses within two seconds
 * exit the app. onPause and onResume bracket the page for MobclickAgent analytics.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.AnimUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @Description:学生端首页
 */
public class SMainActivity extends BaseClientActivity implements View.OnClickListener {

	/**
	 * Text links tagged 1 to 3, so that onClick opens the same screens as the send-message,
	 * contacts and settings tiles.
	 */
	private TextView mTxt1, mTxt2, mTxt3;
	private View mCurriculumView, mQualityView, mClassIMView, mMyAppView,mSendMsgView,mContactsView,mSettingView,mScoreView;
	private View mAttendanceView; // 考勤
	private View mMyMsgBoxView; // 我的信息盒
	
	private TextView parentNameTV,schoolNameTV,classNameTV,dayTV,weekTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main_activity);
		XXTApplication.addActivity(this);
		initView();
		CircularImage mInfoImg=(CircularImage)findViewById(R.id.cover_user_photo);
		mInfoImg.setImageResource(R.drawable.icon_main_top);
	}

	private void initView() {
		mCurriculumView = findViewById(R.id.stu_main_item_kechengbiao);
		mQualityView = findViewById(R.id.stu_main_item_suzhipingjia);
		mClassIMView = findViewById(R.id.stu_main_item_banjitong);
		mMyAppView = findViewById(R.id.stu_main_item_yingyong);
		mAttendanceView = findViewById(R.id.t_main_cont);
		mMyMsgBoxView = findViewById(R.id.t_main_work);
		mSendMsgView=findViewById(R.id.stu_main_item_faxinxi);
		mContactsView=findViewById(R.id.stu_main_item_tongxunlu);
		mSettingView=findViewById(R.id.stu_main_item_shezhi);
		mScoreView=findViewById(R.id.stu_main_item_chengji);
		parentNameTV=(TextView) findViewById(R.id.parent_name_tv);
		schoolNameTV=(TextView)findViewById(R.id.school_name_tv);
		classNameTV=(TextView)findViewById(R.id.class_name_tv);
		dayTV=(TextView)findViewById(R.id.day_tv);
		weekTV=(TextView)findViewById(R.id.week_tv);
		
		// Tags 1 to 3 are what onClick checks for these tiles. Their ids are not among the switch
		// cases, so the tag is the only route to their screens.
		mSendMsgView.setTag(1);
		mContactsView.setTag(2);
		mSettingView.setTag(3);
		mTxt1 = (TextView) findViewById(R.id.txt1);
		mTxt2 = (TextView) findViewById(R.id.txt2);
		mTxt3 = (TextView) findViewById(R.id.txt3);
		mTxt1.setTag(1);
		mTxt2.setTag(2);
		mTxt3.setTag(3);
		
		
		mTxt1.setOnClickListener(this);
		mTxt2.setOnClickListener(this);
		mTxt3.setOnClickListener(this);
		
		
		mCurriculumView.setOnClickListener(this);
		mQualityView.setOnClickListener(this);
		mClassIMView.setOnClickListener(this);
		mMyAppView.setOnClickListener(this);
		mAttendanceView.setOnClickListener(this);
		mMyMsgBoxView.setOnClickListener(this);
		
		mSendMsgView.setOnClickListener(this);
		mContactsView.setOnClickListener(this);
		mSettingView.setOnClickListener(this);
		mScoreView.setOnClickListener(this);
		parentNameTV.setText(XXTApplication.getUser_2().getUserName());
		schoolNameTV.setText(XXTApplication.getUser_2().getSchoolName());
		// Shows the first class in the user's class list. This needs the list to hold at least one
		// entry, because get(0) on an empty list throws.
		classNameTV.setText(XXTApplication.getUser_2().getMyclass().get(0).getClassName());
		Calendar cal=Calendar.getInstance();
		// The pattern "dd" gives a two-digit day of month, so the 7th shows as "07/", followed by
		// the weekday text.
		DateFormat df=new SimpleDateFormat("dd");
		dayTV.setText(df.format(cal.getTime())+"/");
		weekTV.setText(AndroidUtil.getWeekOfDate(cal.getTime()));
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The id cases cover the tiles that have no tag. Tagged views fall to default and are
		// handled by the tag checks below, so one tap starts at most one activity.
		switch (v.getId()) {
		case R.id.stu_main_item_kechengbiao:
			intent = new Intent(this, CurriculumActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
			break;
		case R.id.stu_main_item_suzhipingjia:
			intent = new Intent(this, QualityActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
			break;
		case R.id.stu_main_item_banjitong:
			intent = new Intent(this, ClassIMActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
			break;
		case R.id.stu_main_item_yingyong:
			intent = new Intent(this, AppActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
			break;

		case R.id.t_main_cont:
			intent = new Intent(this, AttendanceActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
			break;
		case R.id.t_main_work:
			intent = new Intent(SMainActivity.this, MyMsgBoxActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
			break;
		case R.id.stu_main_item_chengji:
			intent = new Intent(SMainActivity.this, ScoreMainActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
			break;
		default:
			break;
		}
		// == compares references. It matches here because setTag(1) autoboxes through
		// Integer.valueOf, which returns cached instances for -128 to 127. Views without a tag
		// return null and match none of the checks.
		if(v.getTag()==Integer.valueOf(1)){
			intent = new Intent(this, SendMsgActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
		}else if(v.getTag()==Integer.valueOf(2)){
			intent = new Intent(this, ContactsActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
		}else if(v.getTag()==Integer.valueOf(3)){
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			AnimUtil.setFromLeftToRight(this);
		}
	}

	/**
	 * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t=10000 shows the toast and stores 10000. A second press at
			// 11500 gives 1500, which is not over 2000, so the app exits; a press at 12500 would
			// show the toast again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次回退键退出校讯通",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();

			} else {
				// On the second press within the window, XXTApplication.exit runs first, then the
				// user data is cleared, the launcher is brought forward as a new task, and the
				// process is ended.
				XXTApplication.exit();
				// 清除下用户的数据
				XXTApplication.clear();
        		Intent home = new Intent(Intent.ACTION_MAIN);
        		home.addCategory(Intent.CATEGORY_HOME);
        		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        		startActivity(home);
				System.exit(0);
			}
			// Consuming Back here keeps the default handling from finishing this screen on the
			// first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 页面名称常量
	private final String mPageName = "SMainActivity";
	
	@Override
	protected void onPause() {
		// Uses the same page name that onResume passed to onPageStart, so this call closes that
		// page record.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		// 开始记录页面
		MobclickAgent.onResume(this);
	}
	
}
