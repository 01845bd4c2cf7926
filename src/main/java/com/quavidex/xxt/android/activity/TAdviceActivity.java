/*
 * Sends a feedback message typed by the user. The button handler rejects blank text, then shows a
 * cancelable progress dialog and runs an AsyncTask that submits the text, along with the logged-in
 * user's details, through ParentImpl. onPostExecute closes the dialog and shows the outcome as a
 * toast.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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

/**
 * 意见反馈
 * 
 */
public class TAdviceActivity extends Activity {

	private Button mSendBtn;
	private EditText mConText;
	private ProgressDialog pd;
	private final String mPageName = "TAdviceActivity";

	private ParentDAO parentImpl = new ParentImpl();

	@Override
	protected void onCreate(Bundle icicle) {
		// Must come before setContentView for the no-title window feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);
		setContentView(R.layout.teacher_advice_activity);
		mConText = (EditText) findViewById(R.id.edit_content);
		mSendBtn = (Button) findViewById(R.id.send_btn);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addOpinionFeedback();
			}

		});

	}

	public void addOpinionFeedback() { // 发送意见反馈
		String content = mConText.getText().toString().trim();
		// The text is trimmed first, so input made only of whitespace counts as empty.
		if (content != null && !"".equals(content)) {
			pd = ProgressDialog.show(TAdviceActivity.this, null, "正在发送内容,请稍候...");
			pd.setCancelable(true);
			AddOpinionFeedback aof = new AddOpinionFeedback();
			aof.execute();

		} else {
			AndroidUtil.showToast("内容不能为空!", getApplicationContext());
		}

	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		// required method in a activity
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		// required method in a activity
		MobclickAgent.onResume(this);
		super.onResume();

	}

	class AddOpinionFeedback extends AsyncTask<String, String, String> {
		/**
		 * Read once, when the task object is created on the click.
		 */
		private User user = XXTApplication.getUser_2();

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and reads the text box again, so the text sent is whatever
			// the box holds when the background work starts.
			return parentImpl.addOpinionFeedback(user.getSchoolCode(),
					user.getOnlyUID(), user.getUserName(), user.getUserType(),
					user.getMobile(), mConText.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// Any result other than "0", including null, is reported as sent.
			if (!"0".equals(result)) {
				AndroidUtil.showToast("发送成功!", getApplicationContext());

				return;
			}
			AndroidUtil.showToast("发送失败!", getApplicationContext());

		}
	}
}
