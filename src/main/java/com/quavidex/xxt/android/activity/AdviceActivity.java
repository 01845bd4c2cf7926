/*
 * Collects free-text feedback from the user and submits it in the background. A click on the msg
 * view runs addOpinionFeedback, which rejects blank text, shows a cancelable progress dialog and
 * starts AddOpinionFeedback. That task sends the current user's details with the trimmed text
 * through parentImpl, then closes the dialog and toasts the outcome on the UI thread.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

public class AdviceActivity extends BaseClientActivity implements
		OnClickListener {
	/**
	 * Page name passed to the Umeng page start and end calls in onResume and onPause, so each
	 * visit is tracked under this label.
	 */
	private final String mPageName = "AdviceActivity";
	private ProgressDialog pd;
	private EditText mContent;
	private View mSendView;
	private Context mContext;
	/*************** 对外功能接口 ********************/
	private ParentDAO parentImpl = new ParentImpl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advice_activity_layout);
		new SetTopView(this, R.string.advice);
		initView();
		// mContext is assigned here, after initView, and is the context that onResume and onPause
		// hand to MobclickAgent.
		mContext = this;
	}

	private void initView() {
		mContent = (EditText) findViewById(R.id.edit_content);

		mSendView = findViewById(R.id.msg);

		mSendView.setOnClickListener(this);

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg:
			addOpinionFeedback();
			break;
		default:
			break;
		}
	}

	/**
	 * 发表
	 * */
	public void addOpinionFeedback() {
		String content = mContent.getText().toString().trim();
		// Because the text is trimmed first, input made only of spaces counts as empty and is
		// never sent.
		if (content == null || "".equals(content)) {
			AndroidUtil.showToast("内容不能为空!", getApplicationContext());
		} else {
			// The dialog is kept in pd so onPostExecute can close it; since it is cancelable, the
			// user can dismiss it while the request is still running.
			pd = ProgressDialog.show(this, null, "正在发送内容,请稍候...");
			pd.setCancelable(true);
			AddOpinionFeedback aof = new AddOpinionFeedback();
			aof.execute();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 提交意见反馈返回结果的接口
	 */
	class AddOpinionFeedback extends AsyncTask<String, String, String> {
		/**
		 * The user is read from the application once, when the task is constructed on the click.
		 */
		private User user = XXTApplication.getUser_2();

		@Override
		protected String doInBackground(String... params) {
			return parentImpl.addOpinionFeedback(user.getSchoolCode(),
					user.getOnlyUID(), user.getUserName(), user.getUserType(),
					user.getMobile(), mContent.getText().toString().trim());
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// Only the exact string "0" is reported as a failure; any other reply, including null,
			// shows the success toast.
			if (!"0".equals(result)) {
				AndroidUtil.showToast("发送成功!", getApplicationContext());
			} else {
				AndroidUtil.showToast("发送失败!", getApplicationContext());
			}
		}
	}
}
