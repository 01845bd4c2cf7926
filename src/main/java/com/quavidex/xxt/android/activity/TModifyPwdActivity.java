/*
 * Password change screen for the logged-in user, with fields for the old password, the new
 * password and its confirmation. The click handler checks them in this order: old not empty, new
 * not empty, both new entries equal, new length 6–18. Only then does it show a progress dialog and
 * run UpdateUserPassword. That task sends the config name, the user id, the old password and the
 * new password through parentImpl. It maps the returned code to a toast and closes the screen on
 * "1". Umeng page tracking starts in onResume and ends in onPause.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

public class TModifyPwdActivity extends BaseClientActivity {
	private static final String TAG = "TModifyPwdActivity";
	private EditText mPwdEditText1;
	private EditText mPwdEditText2;
	private EditText mPwdEditText3;

	private Button mModifyBtn;
	private Button mBackButton;
	private ProgressDialog pd;
	private ParentDAO parentImpl = new ParentImpl();
	private Context context = this;
	/**
	 * These three fields are written by the click handler before the task starts, and
	 * doInBackground reads them, so they must be set before execute.
	 */
	private String oldPwd;
	private String newPwd;
	private String newPwd1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_modify_pwd_activity);
		initView();
	}

	private void initView() {
		mPwdEditText1 = (EditText) findViewById(R.id.pwd1);
		mPwdEditText2 = (EditText) findViewById(R.id.pwd2);
		mPwdEditText3 = (EditText) findViewById(R.id.pwd3);
		mModifyBtn = (Button) findViewById(R.id.modify_btn);
		mBackButton = (Button) findViewById(R.id.reback_btn);
		mModifyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				oldPwd = mPwdEditText1.getText().toString().trim();
				newPwd = mPwdEditText2.getText().toString().trim();
				newPwd1 = mPwdEditText3.getText().toString().trim();
				if (oldPwd == null || "".equals(oldPwd)) {
					AndroidUtil.showToast("原密码不能为空!", context);
					return;
				}
				if (newPwd == null || "".equals(newPwd)) {
					AndroidUtil.showToast("新密码不能为空!", context);
					return;
				}
				if (!newPwd.equals(newPwd1)) {
					AndroidUtil.showToast("两次密码输入不一致!", context);
					return;
				}
				// The length is counted after trim(): "abc12" has 5 characters and is rejected,
				// while "  abc123  " counts as 6 and passes.
				if (newPwd.length() < 6 || newPwd.length() > 18) {
					AndroidUtil.showToast("密码长度必须为6-18个字符!", context);
					return;
				}

				pd = ProgressDialog.show(context, null,
						"正在修改密码,请稍候...");
				// Because the dialog is cancelable, the user can close it while the request is
				// still running; onPostExecute still calls pd.cancel() when the request finishes.
				pd.setCancelable(true);
				UpdateUserPassword uup = new UpdateUserPassword();
				uup.execute();
			}

		});

		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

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

	class UpdateUserPassword extends AsyncTask<String, String, String> {
		/**
		 * The user is captured when the task object is created, which happens on the click.
		 */
		User user = XXTApplication.getUser_2();

		protected String doInBackground(String... params) {
			String result = parentImpl.updateUserPassword(
					XXTApplication.getConfigName(), user.getUserID(), oldPwd,
					newPwd);
			return result;
		}

		protected void onPostExecute(String result) {
			pd.cancel();
			// A null or empty result means no answer arrived; any code outside those listed shows
			// nothing and the screen stays open.
			if (result == null || "".equals(result)) {
				AndroidUtil.showToast("修改失败,请稍后重试!", context);
			} else if ("0".equals(result)) {
				AndroidUtil.showToast("修改失败!", context);
			} else if ("1".equals(result)) {
				AndroidUtil.showToast("修改成功!", context);
				finish();
			} else if ("-1".equals(result)) {
				AndroidUtil.showToast("原密码不正确!", context);
			} else if ("-2".equals(result)) {
				AndroidUtil.showToast("修改密码失败！不能修改成简单密码，至少数字+字母组合不少于6位!", context);
			}
		}
	}
}
