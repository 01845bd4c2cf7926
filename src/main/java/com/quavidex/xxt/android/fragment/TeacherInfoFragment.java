/*
 * Shows one teacher's name, group and partly hidden phone number, with buttons to call the teacher
 * or to open a message screen addressed to them. All displayed data comes from the setters, which
 * the caller must invoke before the fragment is committed, because onActivityCreated reads them
 * once to fill the views. Clicks on both buttons arrive through onClick, which first passes them
 * to the parent's handler.
 */
package com.quavidex.xxt.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.R;
import com.umeng.analytics.MobclickAgent;

public class TeacherInfoFragment extends ParentFragment{
	private static final String mPageName = "TeacherInfoFragment";
	private TextView teacherNameTV;
	private TextView teacherGroupNameTV;
	private TextView teacherPhoneTV;
	private Button phoneBtn;
	private Button smsBtn;
	
	private String teacherGroupID = "";
	private String teacherGroupName = "";
	private String teacherID = "";
	private String teacherName = "";
	private String teacherPhone = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return inflater.inflate(R.layout.teacher_info, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sendSMSLL.setVisibility(View.GONE);
		teacherNameTV = (TextView) activity.findViewById(R.id.teacher_name_tv);
		teacherNameTV.setText(getTeacherName());
		teacherGroupNameTV = (TextView) activity.findViewById(R.id.teacher_group_name_tv);
		teacherGroupNameTV.setText(getTeacherGroupName());
		teacherPhoneTV = (TextView) activity.findViewById(R.id.teacher_phone_tv);
		String phone = getTeacherPhone();
		// Keeps the first three and last three characters with five asterisks between, e.g.
		// 13812345678 becomes 138*****678; a null or empty phone is shown as it is.
		if(phone != null && !"".equals(phone)){
			phone = phone.substring(0, 3)+"*****"+phone.substring(phone.length()-3, phone.length());
		}
		teacherPhoneTV.setText(phone);
		phoneBtn = (Button) activity.findViewById(R.id.phone);
		phoneBtn.setOnClickListener(this);
		smsBtn = (Button) activity.findViewById(R.id.sms);
		smsBtn.setOnClickListener(this);
		// INVISIBLE rather than GONE hides the inherited update button but keeps its space in the
		// layout.
		updateBtn.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TeacherInfoFragment");
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TeacherInfoFragment");
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.phone:
				// Dials the unmasked stored number, not the masked text shown on screen.
				Intent it = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + getTeacherPhone()));
				activity.startActivity(it);
				break;
			case R.id.sms:
				SendSMSAllFragment sendSMSAllF = new SendSMSAllFragment();
				sendSMSAllF.setRebackFragment(this);
				sendSMSAllF.setTeacherGroupID(getTeacherGroupID());
				sendSMSAllF.setTeacherGroupName(getTeacherGroupName());
				// The ID and name each get a trailing comma, so each is passed as a one-entry,
				// comma-terminated list.
				sendSMSAllF.setLinkManID(getTeacherID()+",");
				sendSMSAllF.setLinkManName(getTeacherName()+",");
				sendSMSAllF.setSendType(3);
				
				FragmentTransaction sendSMSAllFT = activity.getSupportFragmentManager().beginTransaction();
				// This fragment is set as the one to return to, and replace swaps the message
				// screen into the same fragment_place container.
				sendSMSAllFT.replace(R.id.fragment_place, sendSMSAllF, null);
				sendSMSAllFT.commit();
				break;
			default:
		}
	}
	
	public String getTeacherGroupID() {
		return teacherGroupID;
	}

	public void setTeacherGroupID(String teacherGroupID) {
		this.teacherGroupID = teacherGroupID;
	}

	public String getTeacherGroupName() {
		return teacherGroupName;
	}

	public void setTeacherGroupName(String teacherGroupName) {
		this.teacherGroupName = teacherGroupName;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getTeacherPhone() {
		return teacherPhone;
	}

	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}

}
