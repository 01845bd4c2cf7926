/*
 * Lets the user write a diary entry with a title, a body and a visibility choice, then posts it as
 * JSON to the diary service. onCreate wires the visibility label and the send button to onClick.
 * The label opens a single-choice dialog that stores the picked index in qxWhich. The send button
 * runs sendRiZhi, which validates the fields, builds a DiaryBase from the input and the current
 * user, and posts it with type 23. The response handler dismisses the progress dialog and closes
 * the screen only when the reply's result field is "1".
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.entiy.DiaryBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

public class SRRWriteDiary extends BaseClientActivity implements View.OnClickListener{
	
	private final String mPageName = "SRRWriteDiary";
	private static final String TAG = "SRRWriteDiary";
	private View mSendRizhi;
	private EditText titleEdit;
	private EditText contentEdit;
	private AsyncHttpClient mClient;
	private RequestParams mParams;
	private TextView qxTxt;
	
	private ArrayList<String> mQXList;
	/**
	 * Index into mQXList of the chosen visibility. It starts at 0, so an untouched choice is sent
	 * as qx "1".
	 */
	private int qxWhich =0;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rrt_write_diary_activity);
		new SetTopView(SRRWriteDiary.this, R.string.rrt_write_rizhi);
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
			showSelectQXDialog();
			break;
		case R.id.send_rizhi:
			// sendRiZhi shows the progress dialog itself once the input is valid
			sendRiZhi();
			break;
		default:
			break;
		}
		
	}

	private void sendRiZhi() {
		
		// Both values are trimmed, so whitespace-only input counts as empty; it only raises a
		// toast and sends nothing.
		String title =titleEdit.getText().toString().trim();
		String context =contentEdit.getText().toString().trim();

		if(TextUtils.isEmpty(title)){
			Toast.makeText(SRRWriteDiary.this, R.string.title_not_empty, Toast.LENGTH_SHORT).show();
		
		}else if(TextUtils.isEmpty(context)){
			Toast.makeText(SRRWriteDiary.this, R.string.content_not_empty, Toast.LENGTH_SHORT).show();
			
		}else{
			
			// The dialog stays up until onSuccess or onFailure dismisses it, which blocks a second
			// tap while the post is pending.
			mProgressDialog = ProgressDialog.show(SRRWriteDiary.this, null,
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
			Log.e(TAG, "qx--->"+qxWhich);
			// the server numbers the visibility options from 1
			base.setQx(String.valueOf(qxWhich+1));
			
			String data = JSON.toJSONString(base);
			
			Log.e(TAG, data);
			
			// The request is plain form parameters: the operation code and the entry serialised to
			// JSON under "data".
			mParams.put("type", 23);
			mParams.put("data", data);
			mClient.post("http://diary-service.example/returnJson.action", mParams, 
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							
							Log.e(TAG, "发布日志成功："+(arg2!=null ? new String(arg2) : ""));
							mProgressDialog.dismiss();
							
							// With an empty body the dialog is dismissed, but there is no toast
							// and the screen stays open.
							if(arg2!=null && arg2.length>0){
								
								
								// Only the string "1" counts as success; any other value,
								// including a missing result, shows the failure toast and keeps
								// the input for another try.
								String result = JSON.parseObject(new String(arg2)).getString("result");
								
								if("1".equals(result)){
									Toast.makeText(SRRWriteDiary.this, R.string.rizhi_sucess,
											Toast.LENGTH_SHORT).show();
									// Closing returns to SRizhiActivity, whose onResume reloads
									// the school feed, so the new entry shows there.
									finish();
								}else{
									Toast.makeText(SRRWriteDiary.this, R.string.rizhi_fail, 
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							mProgressDialog.dismiss();
							Log.e(TAG, "发布日志失败结果："+arg3);
							Toast.makeText(SRRWriteDiary.this, R.string.rizhi_fail, 
									Toast.LENGTH_SHORT).show();
						}
					});
		}
		
	}

	private void showSelectQXDialog() {
		
		// The list is rebuilt on each open, and its order fixes the indices: position 0 is sent as
		// qx "1" and position 1 as "2".
		mQXList = new ArrayList<String>();
		mQXList.add("公开");
		mQXList.add("私密");
		
		ArrayAdapter<String> mTimeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice,
				mQXList);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.qx_title);
		// Passing qxWhich as the checked item reopens the dialog with the previous choice marked.
		builder.setSingleChoiceItems(mTimeAdapter, qxWhich, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				qxWhich = which;
				qxTxt.setText(mQXList.get(which));
				dialog.dismiss();
			}
		});
		
		builder.create().show();
		
	}

	@Override
	protected void onPause() {
		// Page tracking is ended before super.onPause, mirroring the start in onResume.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
	

}
