/*
 * Shows one student's details inside the parent fragment's screen. The caller fills the class and
 * student fields through the setters before the fragment is attached. onActivityCreated writes the
 * name, the class and a masked phone number into the activity's views, and hides the inherited
 * send-SMS panel and update button. The call button dials the full stored number, and the SMS
 * button replaces fragment_place with a SendSMSAllFragment preset for this single student.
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

public class StudentInfoFragment extends ParentFragment {

	//页面名称  为了进行页面统计
	private static final String mPageName = "StudentInfoFragment";
	
	public Button smsBtn,phoneBtn;
	private TextView studentNameTV,studentClassNameTV,studentPhoneTV; 

	/**
	 * Every field starts as an empty string, so a value the caller never set shows as blank text.
	 */
	private String classID="";
	private String className="";
	private String studentID="";
	private String studentName="";
	private String studentPhone="";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.class_student_info, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		sendSMSLL.setVisibility(View.GONE);
		studentNameTV=(TextView)activity.findViewById(R.id.student_name_tv);
		studentNameTV.setText(getStudentName());
		studentClassNameTV=(TextView)activity.findViewById(R.id.student_class_tv);
		studentClassNameTV.setText(getClassName());
		studentPhoneTV=(TextView)activity.findViewById(R.id.student_phone_tv);
		String phone = getStudentPhone();
		//隐藏号码中间部分，以"*****"表示
		if (phone != null && !"".equals(phone)) {
			// Keeps the first three and last three characters: "12345678901" becomes
			// "123*****901".
			phone = phone.substring(0, 3) + "*****" + phone.substring(phone.length() - 3, phone.length());
		}
		studentPhoneTV.setText(phone);
		updateBtn.setVisibility(View.INVISIBLE);
		
		phoneBtn=(Button)activity.findViewById(R.id.phone);
		phoneBtn.setOnClickListener(this);
		smsBtn=(Button)activity.findViewById(R.id.sms);
		smsBtn.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart( mPageName );
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd( mPageName );
	}
	
	@Override
	public void onClick(View v) {
		// The parent's click handling runs first, then the two buttons specific to this screen.
		super.onClick(v);
		Intent it=null;
		switch (v.getId()) {
			case R.id.phone: {
				// Uses the unmasked number; ACTION_CALL places the call directly and needs the
				// CALL_PHONE permission.
				it=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+getStudentPhone()));
				activity.startActivity(it);
				break;
			}
			case R.id.sms: {
			 	SendSMSAllFragment sendSMSAllF = new SendSMSAllFragment();
				sendSMSAllF.setRebackFragment(this);
				sendSMSAllF.setClassID(getClassID());
				sendSMSAllF.setClassName(getClassName());
				// The id and name each end with a comma, so the one student is passed as a
				// one-entry comma-separated list.
				sendSMSAllF.setLinkManID(getStudentID() + ",");
				sendSMSAllF.setLinkManName(this.getStudentName() + ",");
				sendSMSAllF.setSendType(1);
				// There is no addToBackStack call, so Back does not bring this fragment back on
				// its own; the SMS fragment receives this instance through setRebackFragment.
				FragmentTransaction sendSMSAllFT = activity.getSupportFragmentManager().beginTransaction();
				sendSMSAllFT.replace(R.id.fragment_place, sendSMSAllF, null);
				sendSMSAllFT.commit();
				break;
			}
		}
		
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getStudentPhone() {
		return studentPhone;
	}

	public void setStudentPhone(String studentPhone) {
		this.studentPhone = studentPhone;
	}

}
