/*
 * Lets the signed-in user change their password. A button click reads three fields and validates
 * them. If they pass, it shows a progress dialog and starts an AsyncTask that calls the parent
 * service off the UI thread. The task's string result picks the toast and decides whether the
 * screen closes. The click handler and the task share the oldPwd, newPwd and pd fields, so these
 * must be set before execute is called.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

public class ModifyPwdActivity extends BaseClientActivity {

	private ProgressDialog pd;
	private final String mPageName = "ModifyPwdActivity";
	private Context context = this;

	private EditText mPwdEditText1;
	private EditText mPwdEditText2;
	private EditText mPwdEditText3;

	private String oldPwd;
	private String newPwd;
	private String newPwd1;
	private Button mModifyBtn;

	/**
	 * Declared as the ParentDAO type. The background task calls updateUserPassword on it.
	 */
	private ParentDAO parentImpl = new ParentImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_pwd_activity);
		new SetTopView(this,R.string.modify_pwd);
		initView();

		
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mPwdEditText1 = (EditText) findViewById(R.id.pwd1);
		mPwdEditText2 = (EditText) findViewById(R.id.pwd2);
		mPwdEditText3 = (EditText) findViewById(R.id.pwd3);
		mModifyBtn = (Button) findViewById(R.id.modify_btn);
		mModifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oldPwd = mPwdEditText1.getText().toString().trim();
				newPwd = mPwdEditText2.getText().toString().trim();
				newPwd1 = mPwdEditText3.getText().toString().trim();
				// Checks run in a fixed order: old password non-empty, new password non-empty, the
				// two new entries equal, then length. The first failing check shows its toast and
				// stops. For example, "abc12" typed twice passes the match check but fails on
				// length.
				if (oldPwd != null && !"".equals(oldPwd)) {
					if (newPwd != null && !"".equals(newPwd)) {
						if (newPwd.equals(newPwd1)) {
							// Length is counted after trim. So "  abc123  " counts as 6 characters
							// and passes, and the trimmed value is what gets sent.
							if (newPwd.length() >= 6 && newPwd.length() <= 18) {
								pd = ProgressDialog.show(context, null,
										"正在修改密码,请稍候...");
								// A cancelable dialog can be dismissed with back, but nothing
								// links it to the task, so the request keeps running and
								// onPostExecute still fires.
								pd.setCancelable(true);
								UpdateUserPassword uup = new UpdateUserPassword();
								uup.execute();
							} else {
								AndroidUtil.showToast("密码长度必须为6-18个字符!",
										context);
							}
						} else {
							AndroidUtil.showToast("两次密码输入不一致!", context);
						}
					} else {
						AndroidUtil.showToast("新密码不能为空!", context);
					}
				} else {
					AndroidUtil.showToast("原密码不能为空!", context);
				}
			}
		});
	}

	class UpdateUserPassword extends AsyncTask<String, String, String> {
		/**
		 * The user is read when the task object is constructed on the UI thread, before execute.
		 */
		User user = XXTApplication.getUser_2();

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread and reads the oldPwd and newPwd fields that the click
			// handler set just before execute.
			return parentImpl.updateUserPassword(XXTApplication.getConfigName(),
					user.getUserID(), oldPwd,newPwd);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread. A null or empty result, or "0", means failure. "1" means
			// success and closes the screen. "-1" means the old password was wrong. Any other
			// string shows no message.
			pd.cancel();
			if (result == null || "".equals(result)) {
				AndroidUtil.showToast("修改失败!", context);
			} else {
				if ("0".equals(result)) {
					AndroidUtil.showToast("修改失败!", context);
				} else if ("1".equals(result)) {
					AndroidUtil.showToast("修改成功!", context);
					finish();
				} else if ("-1".equals(result)) {
					AndroidUtil.showToast("原密码不正确!", context);
				}
			}

		}

	}

	/**
	 * Ends the page timing before super.onPause; onResume starts it after super.onResume, so each
	 * visit is bracketed.
	 */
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
