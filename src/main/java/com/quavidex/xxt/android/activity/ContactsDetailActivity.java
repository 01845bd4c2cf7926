/*
 * Shows one contact's name and a partly masked phone number taken from the launching Intent's
 * extras, and offers three actions: opening SendMsgActivity with the name and uid, dialing the
 * number, or opening the system SMS composer with it. onCreate attaches the click listeners before
 * parseFromIntent runs, so the call button exists when it must be hidden for a missing number.
 * Page start and end plus resume and pause are reported to MobclickAgent under mPageName.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.xxt.android.util.SetTopView;
import com.umeng.analytics.MobclickAgent;

public class ContactsDetailActivity extends BaseClientActivity implements View.OnClickListener {
	private String mName;
	private String mNum;
    private long uid;
	private View mCallView;
	private View mMsgView;
	private View mSysMsgView;
	
	private final String mPageName = "ContactsDetailActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail_activity);
		new SetTopView(this, R.string.contact_detail);
		mCallView = findViewById(R.id.call);
		mMsgView = findViewById(R.id.msg);
		mSysMsgView = findViewById(R.id.msg_sys);
		mCallView.setOnClickListener(this);
		mMsgView.setOnClickListener(this);
		mSysMsgView.setOnClickListener(this);
		parseFromIntent(getIntent());
	}
	
	private void parseFromIntent(Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			mName = bundle.getString("name");
			((TextView) findViewById(R.id.name)).setText("姓名："+mName);
			mNum = bundle.getString("num");
			// Only a non-empty number is displayed, e.g. "13812345678" becomes "138*****678"; with
			// no number the number view keeps its layout text.
			if (mNum != null && !"".equals(mNum)) {
				// Mask the middle of the number, showing only the first and last three digits
				String textNum = new StringBuilder(mNum.substring(0, 3)).
						append("*****").append(mNum.substring(mNum.length() - 3, mNum.length())).toString();
				((TextView) findViewById(R.id.number)).setText("电话："+textNum);
			}
			// Hiding the call button is a first guard; onClick still checks the number, so the
			// toast covers any other path to the click.
			if (mNum == null || mNum.equals("")) {
				mCallView.setVisibility(View.GONE);
			}
            // getLong yields 0 when the extra is absent, and that 0 is then passed on to
            // SendMsgActivity.
            uid = bundle.getLong("uid");
		}
	}
	
    /**
     * An smsto: URI with ACTION_SENDTO opens a messaging app addressed to phoneNumber, with
     * sms_body prefilling the text (empty from onClick).
     */
    private void sendSms(String phoneNumber, String body) {
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", body);
        startActivity(it);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			// The in-app message needs only a name, not a number; "".equals is null-safe, so the
			// order of the two checks does not matter.
			if (!"".equals(mName) && mName != null) {
				Intent intent = new Intent(this, SendMsgActivity.class);
				intent.putExtra("name", mName);
                intent.putExtra("uid", uid);
				intent.putExtra("fromcontact", true);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.contact_empty_tip, Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.call:
			
			if (!TextUtils.isEmpty(mNum)) {
				// ACTION_CALL places the call directly rather than opening the dialer, which
				// requires the CALL_PHONE permission.
				Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mNum));
				startActivity(it);
			} else {
				
				Toast.makeText(this, R.string.call_empty, Toast.LENGTH_SHORT).show();
			}
			
			break;
		case R.id.msg_sys:
			if (!TextUtils.isEmpty(mNum)) {
				sendSms(mNum,"");
			}
			else {
				Toast.makeText(this, R.string.call_empty_msg, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}
	
}
