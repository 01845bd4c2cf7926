/*
 * Shows a teacher home screen as a grid of nine tiles, each opening a feature. onCreateView
 * inflates the layout, then onActivityCreated looks up the tiles through the activity and routes
 * all of them to one click handler. The handler either starts an activity or, for the attendance
 * tile, swaps an AttendanceStatisticsFragment into the host's fragment container. onResume and
 * onPause also report page start and end to analytics.
 */
package com.quavidex.xxt.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.TClassroomAssessActivity;
import com.quavidex.xxt.android.activity.TDiaryActivity;
import com.quavidex.xxt.android.activity.THomeWorkActivity;
import com.quavidex.xxt.android.activity.THomeWorkRecordActivity;
import com.quavidex.xxt.android.activity.TMyApp;
import com.quavidex.xxt.android.activity.TPhotoActivity;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

public class TMainFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "TMainFragment";
	private View mView1;
	private View mView2;
	private View mView3;
	private View mView4;
	private View mView5;
	private View mView6;
	private View mView7;
	private View mView8;
	private View mView9;
	private FragmentActivity activity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The tiles are found through the activity, which works here because the inflated layout
		// is attached to the activity by the time onActivityCreated runs.
		activity = getActivity();
		// 作业
		mView1 = activity.findViewById(R.id.item1);
		// 作业记录
		mView2 = activity.findViewById(R.id.item2);
		mView3 = activity.findViewById(R.id.item3);
		mView4 = activity.findViewById(R.id.item4);
		// 考勤
		mView5 = activity.findViewById(R.id.item5);
		// 课堂点评
		mView6 = activity.findViewById(R.id.item6);
		// 我的应用
		mView7 = activity.findViewById(R.id.item7);
		// 无
		mView8 = activity.findViewById(R.id.item8);
		// 无
		mView9 = activity.findViewById(R.id.item9);
		mView1.setOnClickListener(this);
		mView2.setOnClickListener(this);
		mView3.setOnClickListener(this);
		mView4.setOnClickListener(this);
		mView5.setOnClickListener(this);
		mView6.setOnClickListener(this);
		mView7.setOnClickListener(this);
		mView8.setOnClickListener(this);
		mView9.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.teacher_main_fragment, container,
				false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also marks the app as allowed to exit while this page is visible. The page timing
		// started here is closed in onPause.
		XXTApplication.setCanexitApp(true);
		MobclickAgent.onPageStart(TMainFragment.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TMainFragment.class.getSimpleName());
	}

	@Override
	public void onClick(View v) {
		// Stays null for item5, which is handled with a fragment transaction, and for item8 and
		// item9, which have no case. Those taps start nothing.
		Intent it = null;
		switch (v.getId()) {
		case R.id.item1:
			it = new Intent(activity, THomeWorkActivity.class);
			break;
		case R.id.item3:
			it = new Intent(activity, TPhotoActivity.class);
			break;
		case R.id.item2:
			it = new Intent(activity, THomeWorkRecordActivity.class);
			break;
		case R.id.item7:
			it = new Intent(activity, TMyApp.class);
			break;
		case R.id.item4:
			it = new Intent(activity, TDiaryActivity.class);
			break;
		case R.id.item5:
			// The attendance fragment replaces the content in fragment_place and is put on the
			// back stack, so Back returns here. It is also given a reference to this fragment.
			AttendanceStatisticsFragment asf = new AttendanceStatisticsFragment();
			asf.setRebackFragment(this);
			FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_place, asf,"asf");
			ft.addToBackStack("asf");
			ft.commit();
			break;
		case R.id.item6:
			it = new Intent(activity, TClassroomAssessActivity.class);
			break;
		default:
			break;
		}
		if (it != null) {
			startActivity(it);
		}
	}

}
