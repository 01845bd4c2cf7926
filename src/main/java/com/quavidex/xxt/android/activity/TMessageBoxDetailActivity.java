/*
 * Reply screen for a received message: onCreate reads the sender's name, the sender's id, the
 * group id, the User and the user type from the launching Intent, and pre-fills the recipient
 * field and the content hint. Pressing send checks the content and the ids, then starts SendSMS.
 * SendSMS builds a SendSMSInfo on a background thread and sends it through SendSMSImpl. It returns
 * a result code string, and onPostExecute turns that code into an alert message. The type field,
 * set once in onCreate, decides which send call is used.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.SendSMSInfo;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.service.SendSMSImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AndroidUtil;

public class TMessageBoxDetailActivity extends BaseClientActivity implements
		View.OnClickListener {
	private Button mSendButton; 
	/** 收件人 */
	private EditText mContatctEdit; 
	/** 发件内容 */
	private EditText mContentEdit;

	private ParentDAO parentImpl = new ParentImpl();
/**
 * 回复的用户姓名
 */
	private String receivedName;
	private String userId;
	private String groupId;
	private User user;
	/**
	 * Stays -1 unless onCreate maps userType to a value; while it is -1 the send button does
	 * nothing.
	 */
	private int type = -1;
	/**
	 * 用户类型
	 */
	private String userType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_msg_box_detail_activity);
		Intent it=getIntent();
		receivedName = it.getStringExtra("sendusername");
		userId =it.getStringExtra("senduseruid");
		user=(User) it.getSerializableExtra("user");
		userType = it.getStringExtra("usertype");
		Log.e("", userType+","+userId+","+user);
		// userType "1" becomes type 3 and goes through the teacher group path (sendTeacherSMS);
		// "2" becomes type 1 and goes through the class and student path (sendPersonlSMS); any
		// other value, including null, leaves -1.
		if ("1".equals(userType)) {
			type = 3;
		} else if ("2".equals(userType)) {
			type = 1;
		}
		
		groupId=it.getStringExtra("groupid");
		mContatctEdit=(EditText) findViewById(R.id.add_contact);
		mContatctEdit.setText(receivedName);
		((TextView)findViewById(R.id.title_tv)).setText(R.string.t_msg_replay);
		Button backButton=(Button) findViewById(R.id.reback_btn);
		backButton.setOnClickListener(this);
		mSendButton =(Button) findViewById(R.id.btn_send);
		mSendButton.setOnClickListener(this);
		mContentEdit=(EditText) findViewById(R.id.textcontent);
		mContentEdit.setHint("回复"+receivedName);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		case R.id.btn_send:
			String content = mContentEdit.getText().toString().trim();
			// A null user or an unmapped type makes the click return silently, with no toast.
			if (user != null && this.type != -1) {

				if (TextUtils.isEmpty(content)) {
					showToast(R.string.content_not_empty);
				} else {

					if (TextUtils.isEmpty(this.userId)
							|| TextUtils.isEmpty(groupId)) {
						showToast(R.string.t_reply_wrong);
					} else {
						// userId is a field, so the comma is added only when it is missing; "123"
						// becomes "123,", and a second send keeps "123," instead of "123,,".
						if (!this.userId.endsWith(",")) {

							userId += ",";
						}
						SendSMS sendSMS = new SendSMS();
						sendSMS.execute();
					}

				}
			}
			break;
		}
	}	
	class SendSMS extends AsyncTask<Void, Void, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog(getString(R.string.t_send_sms_loadiing));
		};
		protected String doInBackground(Void... params) {
			String result = null;
			
			// The content is read again here, and the same checks are repeated as result codes:
			// "-8" means empty content and "-9" means a missing target.
			String content = mContentEdit.getText().toString().trim();
			if (content == null || "".equals(content)) {
				result = "-8";
			}
			else if ((type == 1 || type == 3) && (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId) )) {
				result = "-9";
			} else if (type == 2 && TextUtils.isEmpty(groupId)) {
				result = "-9";
			} else {

				// The message is always a long SMS, sent also as SMS, with the teacher's name
				// added and signed as the user's name followed by "老师"; both it and the User are
				// passed as JSON strings.
				SendSMSInfo ssi = new SendSMSInfo();
				ssi.setLongSMS(true);

				boolean sendForSMS = true;
				ssi.setSendForSMS(sendForSMS);
				ssi.setParentAddName(false);
				ssi.setTeacherAddName(true);
				ssi.setTeacherSign(user.getUserName() + "老师");
				
				ssi.setSmsContent(content);
				ssi.setMobileIP(AndroidUtil.getLocalIp(TMessageBoxDetailActivity.this));
				SendSMSImpl ssim = new SendSMSImpl(TMessageBoxDetailActivity.this);
				switch (type) {
				case 1:
					ssi.setClassID(groupId);
					ssi.setStudentID(userId);
					result = ssim.sendPersonlSMS(JSON.toJSONString(ssi),
							JSON.toJSONString(user));
					break;
				case 3:
					ssi.setTeacherGroupID(groupId);
					ssi.setTeacherID(userId);
					result = ssim.sendTeacherSMS(JSON.toJSONString(ssi),
							JSON.toJSONString(user));
					break;
				// Any other type leaves result null, which onPostExecute reports as a verification
				// or network failure.
				default:
					break;
				}
			}
			return result;
		}

		protected void onPostExecute(String result) {
			disDialog();
			String message = null;
			// Codes with no branch here leave message null, and that null is still passed to the
			// alert.
			if (result == null) {
				message = "用户信息验证失败,请检查网络连接是否正确或稍候重试!";
			} else if ("-10".equals(result)) {
				message = "非法请求,用户信息验证失败!";
			} else if ("-9".equals(result)) {
				message = "发送对象不能为空!";
			} else if ("-8".equals(result)) {
				message = "短信内容不能为空!";
			} else if ("0".equals(result)) {
				message = "发送失败!";
			} else if ("1".equals(result)) {
				message = "发送成功!";
				// The content is cleared only on success, so after a failure the text stays in
				// place for a retry.
				mContentEdit.setText("");
			}
			AlertDialogUtil.alertDialog(TMessageBoxDetailActivity.this, message);
			super.onPostExecute(result);
		}
	}
}
