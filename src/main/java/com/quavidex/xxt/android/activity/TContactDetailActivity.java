/*
 * Shows one contact's name and a partly masked phone number taken from the launching intent's
 * "name" and "num" extras, and offers call and text actions that use the unmasked number.
 * parseFromIntent runs after the views are bound because it may hide the call and system-message
 * views when the number is missing or shorter than eight characters. All clicks go through one
 * onClick switch.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class TContactDetailActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "TContactDetailActivity";

	private Button mBackButton;
	private View mCallView;
	private View mMsgView;
	private View mSysMsgView;
	
	private String mName;
	private String mNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.teacher_contact_detail_info);
		
		mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);
		
		mCallView = findViewById(R.id.call);
		mMsgView = findViewById(R.id.msg);
		mSysMsgView = findViewById(R.id.msg_sys);
		
		mCallView.setOnClickListener(this);
		mMsgView.setOnClickListener(this);
		mSysMsgView.setOnClickListener(this);
		
		parseFromIntent(getIntent());
	}

	private void parseFromIntent(Intent intent){
		Bundle bundle = intent.getExtras();
		if(bundle!=null){
			mName = bundle.getString("name");
			TextView name = (TextView)findViewById(R.id.name);
			name.setText("姓名：" + mName);
			
			mNum = bundle.getString("num");
			// Eight characters is the minimum for masking: "13812345678" is shown as
			// "138*****678". A shorter or empty number leaves the number text unset and hides the
			// call and system-message entries.
			if(!TextUtils.isEmpty(mNum) && mNum.length() >= 8){
				// Mask the middle of the number, showing only the first and last three digits
				String textNum = mNum.substring(0, 3) + "*****" + mNum.substring(mNum.length()-3, mNum.length());
				TextView number = (TextView)findViewById(R.id.number);
				number.setText("电话：" + textNum);
			}else{
				mCallView.setVisibility(View.GONE);
				mSysMsgView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reback_btn:
			finish();
			break;
		case R.id.msg_sys:
			// mNum stays null if the intent had no extras, so both actions check it and fall back
			// to a toast.
			if(!TextUtils.isEmpty(mNum)){
				sendSms(mNum, "");
			}else{
				Toast.makeText(this, R.string.call_empty_msg, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.call:
			if(!TextUtils.isEmpty(mNum)){
				// ACTION_CALL places the call directly rather than opening the dialer.
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mNum));
				startActivity(it);
			}else{
				Toast.makeText(this, R.string.call_empty, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Opens the messaging app addressed through an smsto: URI with the given body prefilled; the
	 * empty body used here gives a blank draft.
	 */
	private void sendSms(String phoneNumber,String body){ 
	    Uri uri = Uri.parse("smsto:" + phoneNumber); 
	    Intent it = new Intent(Intent.ACTION_SENDTO, uri); 
	    it.putExtra("sms_body", body); 
	    startActivity(it); 
	} 
}
