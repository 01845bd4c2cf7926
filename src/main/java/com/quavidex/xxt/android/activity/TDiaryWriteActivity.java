/*
 * Lets a teacher write a diary entry with a title, a body and a visibility choice, then post it.
 * onCreate connects the back button, the visibility text and the send button to onClick, which
 * dispatches by view id. The visibility dialog stores the chosen index in qxWhich, and sendRiZhi
 * later turns it into the qx field of the JSON payload. sendRiZhi checks that neither field is
 * empty after trimming, posts the entry with type 23, and closes the screen only when the
 * response's "result" is "1".
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.DiaryBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 老师——写日志界面
 *
 */
public class TDiaryWriteActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "TDiaryWriteActivity"; // log
	private Button mBackbtn; // 返回按钮
	private EditText titleEdit; // 标题输入框
	private EditText contentEdit; // 内容输入框
	private TextView qxTxt; // 权限文本textview
	private View mSendRizhi; // 发布日志按钮
	private AsyncHttpClient mClient;
	private RequestParams mParams;
	/**
	 * Index into mQXList, and also the item pre-checked when the visibility dialog opens.
	 */
	private int qxWhich = 0; // 权限值：0为公开，1为私密
	private ProgressDialog mProgressDialog; // 进度条
	private ArrayList<String> mQXList;// 权限列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_diary_write_latout);
		mBackbtn = (Button) findViewById(R.id.reback_btn);
		mBackbtn.setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.writediary_title);
		contentEdit = (EditText) findViewById(R.id.writediary_content);
		qxTxt = (TextView) findViewById(R.id.quanxian);
		qxTxt.setOnClickListener(this);
		mSendRizhi = findViewById(R.id.send_rizhi);
		mSendRizhi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.quanxian:
			// 权限（公开或者私密）选择
			showSelectQXDialog();
			break;

		case R.id.send_rizhi:
			// 发布日志
			sendRiZhi();
			break;

		case R.id.reback_btn:
			finish();
			break;
		}
	}

	/**
	 * 老师发布日志 非空判断
	 */
	private void sendRiZhi() {
		// Both inputs are trimmed, so text made only of spaces counts as empty.
		String title = titleEdit.getText().toString().trim();
		String context = contentEdit.getText().toString().trim();
		// 判断输入框是否空
		if (TextUtils.isEmpty(title)) {
			Toast.makeText(this, R.string.title_not_empty, Toast.LENGTH_SHORT)
					.show();
		} else if (TextUtils.isEmpty(context)) {
			Toast.makeText(this, R.string.content_not_empty, Toast.LENGTH_SHORT)
					.show();
		} else {
			// The dialog and the request are only created once both fields have passed the check.
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.rizhi_send_loading));
			mClient = new AsyncHttpClient();
			mParams = new RequestParams();
			User user = XXTApplication.getUser_2();
			DiaryBase base = new DiaryBase();
			base.setContext(context);
			base.setTitle(title);
			base.setUserid(user.getUserID());
			base.setUsername(user.getUserName());
			base.setSchoolcode(user.getSchoolCode());
			Log.e(TAG, "qx--->" + qxWhich);
			// The server value is one more than the list index: index 0 (公开) is sent as "1" and
			// index 1 (私密) as "2".
			base.setQx(String.valueOf(qxWhich + 1));
			String data = JSON.toJSONString(base);
			mParams.put("type", 23);
			mParams.put("data", data);
			mClient.post("http://api.example/returnJson.action", mParams,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							Log.e(TAG, "发布日志成功：" + (responseBody != null ? new String(responseBody) : ""));
							mProgressDialog.dismiss();
							// With a null or empty body the dialog is dismissed but no toast is
							// shown and the screen stays open.
							if (responseBody != null && responseBody.length > 0) {
								JSONObject obj = JSON.parseObject(new String(
										responseBody));
								String result = obj.getString("result");
								// Any other result value, including a missing one, gives the
								// failure toast and keeps the screen open with the typed text, so
								// the user can send again.
								if ("1".equals(result)) {
									Toast.makeText(TDiaryWriteActivity.this,
											R.string.rizhi_sucess,
											Toast.LENGTH_SHORT).show();
									TDiaryWriteActivity.this.finish();
								} else {
									Toast.makeText(TDiaryWriteActivity.this,
											R.string.rizhi_fail,
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						// Network or HTTP failure keeps the inputs as well, after dismissing the
						// dialog.
						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							mProgressDialog.dismiss();
							Log.e(TAG, "发布日志失败结果：" + error);
							Toast.makeText(TDiaryWriteActivity.this,
									R.string.rizhi_fail, Toast.LENGTH_SHORT)
									.show();
						}
					});

		}
	}

	/**
	 * 老师写日志权限选择
	 */
	private void showSelectQXDialog() {
		// The list is rebuilt each time the dialog opens, and passing qxWhich as the checked item
		// makes it open on the last choice.
		mQXList = new ArrayList<String>();
		mQXList.add("公开");
		mQXList.add("私密");
		ArrayAdapter<String> mTimeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice, mQXList);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.qx_title);
		builder.setSingleChoiceItems(mTimeAdapter, qxWhich,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking an item saves it and closes the dialog at once, with no separate
						// confirm button.
						qxWhich = which;
						qxTxt.setText(mQXList.get(which).toString());
						dialog.dismiss();
					}

				});
		builder.create().show();
	}

	@Override
	protected void onPause() {
		// Same page name as in onResume, so the analytics start and end calls pair up.
		MobclickAgent.onPageEnd("TDiaryWriteActivity");
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("TDiaryWriteActivity");
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
