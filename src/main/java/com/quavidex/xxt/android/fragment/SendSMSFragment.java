/*
 * Shows the SMS menu, where each of four buttons replaces the fragment in R.id.fragment_place with
 * the next screen and hands it this fragment as the one to return to. The personal, class and
 * teacher buttons open a picker with its title. The school button opens SendSMSAllFragment
 * directly as a whole-school send. The user taken from the activity intent decides whether the
 * school button is shown.
 */
package com.quavidex.xxt.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.entiy.User;
import com.umeng.analytics.MobclickAgent;

public class SendSMSFragment extends Fragment implements View.OnClickListener{
	
	private static final String mPageName = "SendSMSFragment";	
	private Button sendPersonalBtn;
	private Button sendClassBtn;
	private Button sendTeacherBtn;
	private Button sendSchoolBtn;
	
	/**
	 * Read from the intent extra "user"; onActivityCreated calls getIsschadmin on it without a
	 * null check, so the hosting activity must supply it.
	 */
	private User user;
	
	private FragmentActivity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.send_sms_fragment, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		user = (User) activity.getIntent().getSerializableExtra("user");
		
		sendPersonalBtn = (Button)activity.findViewById(R.id.send_personal_btn); 
		sendPersonalBtn.setOnClickListener(this);
		
		sendClassBtn = (Button)activity.findViewById(R.id.send_class_btn); 
		sendClassBtn.setOnClickListener(this);
		
		sendTeacherBtn = (Button)activity.findViewById(R.id.send_teacher_btn);
		sendTeacherBtn.setOnClickListener(this);
		
		sendSchoolBtn = (Button)activity.findViewById(R.id.send_school_btn);
		sendSchoolBtn.setOnClickListener(this);
		// Only the value 1 makes the school button visible; otherwise its visibility is left as
		// the layout sets it.
		if(user.getIsschadmin() == 1){
			sendSchoolBtn.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(mPageName);
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_personal_btn:
			MyStudentFragment myStudentF = new MyStudentFragment();
			myStudentF.setRebackFragment(this);
			myStudentF.setTitle("选择个人");
			FragmentTransaction myStudentFT = activity.getSupportFragmentManager().beginTransaction();
			// The transaction is not added to the back stack; the picker gets this fragment
			// through setRebackFragment instead.
			myStudentFT.replace(R.id.fragment_place, myStudentF, null);
			myStudentFT.commit();
			break;
		case R.id.send_class_btn:
			MyClassFragment myClassF = new MyClassFragment();
			myClassF.setRebackFragment(this);
			myClassF.setTitle("选择班级");
			FragmentTransaction myClassFT = activity.getSupportFragmentManager().beginTransaction();
			myClassFT.replace(R.id.fragment_place, myClassF, null);
			myClassFT.commit();
			break;
		case R.id.send_teacher_btn:
			MyTeacherFragment myTeacherF = new MyTeacherFragment();
			myTeacherF.setRebackFragment(this);
			myTeacherF.setTitle("选择教师");
			FragmentTransaction myTeacherFT = activity.getSupportFragmentManager().beginTransaction();
			myTeacherFT.replace(R.id.fragment_place, myTeacherF, null);
			myTeacherFT.commit();
			break;
		case R.id.send_school_btn:
			SendSMSAllFragment sendSMSAllF = new SendSMSAllFragment();
			sendSMSAllF.setRebackFragment(this);
			// Type 4 skips the recipient ID check in SendSMS, so only a display name is passed.
			sendSMSAllF.setSendType(4);
			sendSMSAllF.setLinkManName("全校所有人");
			FragmentTransaction sendSMSAllFT = activity.getSupportFragmentManager().beginTransaction();
			sendSMSAllFT.replace(R.id.fragment_place, sendSMSAllF, null);
			sendSMSAllFT.commit();
			break;
		}
	}

}
