/*
 * Collects a mobile number and a user name, checks them, and asks the server to send the forgotten
 * password by SMS. The click handler stores both values in fields, and sendNewForgottenPassword
 * packs them into a JSON request of type 23, posted while a progress dialog is shown. The reply's
 * code decides between closing the screen and showing the server's message. SendForgottenPassword
 * reads the same fields through UserDAO and maps a plain result string to toasts.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.dao.UserDAO;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.service.UserImpl;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.SetTopView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class ForgetPwdActivity extends BaseClientActivity {
	private EditText mMobileTxt;
	private EditText mNameTxt;
	private View mSureBtn;
	private String mobile;
	private String userName;
	private ProgressDialog pd;
	private UserDAO userImpl;
	private final String mPageName = "ForgetPwdActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd_layout);
		new SetTopView(ForgetPwdActivity.this, R.string.forget_pwd);
		mMobileTxt = (EditText) findViewById(R.id.pwd1);
		mNameTxt = (EditText) findViewById(R.id.pwd3);
		mSureBtn = findViewById(R.id.ok_btn);
		userImpl = new UserImpl(ForgetPwdActivity.this);
		mSureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both inputs are read and trimmed on every tap, so the request carries the values
				// shown at that moment.
				mobile = mMobileTxt.getText().toString().trim();
				userName = mNameTxt.getText().toString().trim();
				if (mobile != null && !"".equals(mobile)) {
					// Length is the only check made here: a 10-character entry is rejected, and
					// any 11 characters pass, whether or not they are digits.
					if (mobile.length() != 11) {
						AndroidUtil.showToast("请输入11位手机号码!",
								ForgetPwdActivity.this);
					} else if (userName != null && !"".equals(userName)) {
						sendNewForgottenPassword();
					} else {
						AndroidUtil.showToast("用户姓名不能为空!",
								ForgetPwdActivity.this);
					}
				} else {
					AndroidUtil.showToast("手机号码不能为空!", ForgetPwdActivity.this);
				}
			}
		});
	}
	
	
	
	class SendForgottenPassword extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = userImpl.sendForgottenPassword(mobile, userName);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// pd is cancelled without a null check, so the dialog must already have been shown
			// before this task runs.
			pd.cancel();
			// A null or empty result and "0" both mean failure; "1" means success and closes the
			// screen; "-1" means the number is unknown; any other string shows nothing.
			if (result == null || "".equals(result)) {
				AndroidUtil.showToast("发送失败!", ForgetPwdActivity.this);
			} else if ("1".equals(result)) {
				AndroidUtil.showToast("发送成功!", ForgetPwdActivity.this);
				finish();
			} else if ("0".equals(result)) {
				AndroidUtil.showToast("发送失败!", ForgetPwdActivity.this);
			} else if ("-1".equals(result)) {
				AndroidUtil.showToast("手机号码不存在!", ForgetPwdActivity.this);
			}
		}
	}



	public void sendNewForgottenPassword() {
		pd = ProgressDialog.show(this, null, "正在发送密码,请稍候");
		// The dialog is cancelable, so the user can close it while the request goes on; both
		// callbacks dismiss it again.
		pd.setCancelable(true);

		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		UserEntity userEntity = new UserEntity();
		userEntity.setUsername(userName);
		userEntity.setMobile(mobile);
		String data = JSON.toJSONString(userEntity);
		// Other screens post to the same endpoint with types 210 and 211, so type is the only
		// thing that tells these requests apart; data carries the entity as a JSON string.
		mParams.put("type", 23);
		mParams.put("data", data);

		mClient.post("http://app.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						pd.dismiss();
						if (responseBody != null && responseBody.length > 0) {
							String bodyStr = new String(responseBody);
							JSONObject jsonObject = JSON.parseObject(bodyStr);
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								String msg = jsonObject.getString("message");
								// Only code "100" counts as success. Any other code shows the
								// server's message if there is one, and an empty body shows
								// nothing beyond closing the dialog.
								if (!TextUtils.isEmpty(code)
										&& code.equals("100")) {
									Toast.makeText(ForgetPwdActivity.this,
											"发送成功,请查收短信！", Toast.LENGTH_SHORT)
											.show();
									finish();
								} else if (!TextUtils.isEmpty(msg)) {
									Toast.makeText(ForgetPwdActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						pd.dismiss();
						Toast.makeText(ForgetPwdActivity.this, "发送失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

}
