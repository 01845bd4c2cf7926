/*
 * Shows the message thread between two users and lets the logged-in user reply to the other party.
 * onCreate reads the thread's user IDs, message type and box type from the launching Intent
 * through initView. It then starts either the received-detail or the sent-detail task, with this
 * activity as the callback. Both success callbacks pass the reply to parseJson, which appends rows
 * to mDataArrays, the list that backs mAdapter. sendSMS works out the recipient and runs the
 * SendSMS AsyncTask, which appends the sent text locally once the server accepts it. The pd dialog
 * is shared by both AsyncTasks.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.chatmessage.ChatMsgEntity;
import com.quavidex.xxt.android.chatmessage.ChatMsgViewAdapter;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.MessageReceiveBase;
import com.quavidex.xxt.android.getJson.GetReceivedMessageDetailTask;
import com.quavidex.xxt.android.getJson.GetSendedMessageDetailTask;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MyMsgBoxDetailActivity extends BaseClientActivity implements
		GetReceivedMessageDetailTask.GetReceivedMessageDetailCallback,
		GetSendedMessageDetailTask.GetSendedMessageDetailCallback {
	/**
	 * Makes the blocking network calls used inside doInBackground of both inner AsyncTasks.
	 */
	private ParentDAO parentImpl = new ParentImpl();

	private ListView mListView;
	private Button mSendBtn;
	private EditText mContentEdit;

	private ChatMsgViewAdapter mAdapter;
	/**
	 * This is the same list instance given to mAdapter, so rows added here appear after
	 * notifyDataSetChanged; assigning a new list would disconnect it from the adapter.
	 */
	private List<ChatMsgEntity> mDataArrays;
	private long sendUID;
	private long receiveUID;
	private int messageType;
	/**
	 * A value of 0 selects the inbox queries and any other value selects the outbox queries, both
	 * in onCreate and in GetSendedAndReceivedMessageInfo.
	 */
	private int type;
	/**
	 * Passed unchanged to every detail query, as the string "-7" to the tasks and as an int to
	 * parentImpl.
	 */
	private static final int day = -7;
	private ProgressDialog pd;
	/**
	 * Recipient list sent to sendSMS, built as the other party's UID followed by a comma, for
	 * example "12,".
	 */
	private String sendUserUID;

	private final String mPageName = "MyMsgBoxDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_msgbox_detail_activity);
		// Must run before the branch below, because it sets type from the Intent; without it type
		// would stay 0 and the inbox path would always run.
		initView();
		if (type == 0) {
			getReceivedMessage();
		}else {
			getSendedMessage();
		}
	}

	private void getReceivedMessage() {
		showLoadingDialog("");
		new GetReceivedMessageDetailTask(this).getReceivedMessageDetail(
				String.valueOf(sendUID), String.valueOf(receiveUID),
				XXTApplication.getConfigName(), String.valueOf(messageType),
				String.valueOf(day));
	}

	private void getSendedMessage() {
		showLoadingDialog("");
		new GetSendedMessageDetailTask(this).getReceivedMessageDetail(
				String.valueOf(sendUID), String.valueOf(receiveUID),
				XXTApplication.getConfigName(), String.valueOf(messageType),
				String.valueOf(day));
	}

	private void initView() {
		Intent it = getIntent();
		// Any extra missing from the Intent falls back to 0.
		sendUID = it.getLongExtra("sendUID", 0);
		receiveUID = it.getLongExtra("receiveUID", 0);
		messageType = it.getIntExtra("messageType", 0);
		type = it.getIntExtra("type", 0);
		new SetTopView(this, R.string.my_box_detail);
		mListView = (ListView) findViewById(R.id.listview);
		mDataArrays = new ArrayList<ChatMsgEntity>();
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		mSendBtn = (Button) findViewById(R.id.btn_send);
		mContentEdit = (EditText) findViewById(R.id.et_sendmessage);
		mSendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSMS();
			}
		});

	}

	public void getSendedAndReceivedMessageInfo() {
		pd = ProgressDialog.show(this, null, "正在获取信息,请稍候...");
		GetSendedAndReceivedMessageInfo gsm = new GetSendedAndReceivedMessageInfo();
		gsm.execute();
	}

	public void sendSMS() {
		// The recipient is whichever party is not the logged-in user: with sendUID 12, receiveUID
		// 34 and the user 34, sendUserUID becomes "12,". If the user matches neither, sendUserUID
		// keeps its earlier value, which is null on the first send, and the toast below fires.
		if (XXTApplication.getUser_2().getOnlyUID() == receiveUID) {
			sendUserUID = sendUID + ",";
		} else if (XXTApplication.getUser_2().getOnlyUID() == sendUID) {
			sendUserUID = receiveUID + ",";
		}
		if (sendUserUID == null || sendUserUID.equals("")) {
			AndroidUtil.showToast("收件人不能为空!", this);
			return;
		}
		// Only the exact empty string is rejected here, so whitespace-only input passes this check
		// and is trimmed to an empty string in SendSMS.
		if (mContentEdit.getText().toString() == null
				|| mContentEdit.getText().toString().equals("")) {
			AndroidUtil.showToast("短信内容不能为空!", this);
			return;
		}
		pd = ProgressDialog.show(this, null, "短信发送中,请稍候...");
		SendSMS sms = new SendSMS();
		sms.execute();
	}

	class SendSMS extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Sends the trimmed text along with the current user serialized to JSON by fastjson.
			String jsonString = parentImpl
					.sendSMS(sendUserUID, mContentEdit.getText().toString()
							.trim(),
							JSON.toJSONString(XXTApplication.getUser_2()));
			return jsonString;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			if (result == null || result.equals("")) {
				AndroidUtil.showToast("发送失败!", MyMsgBoxDetailActivity.this);
			} else {
				// Only the exact reply "1" counts as success; any other non-empty reply is
				// reported as a failure.
				if (result.equals("1")) {
					AndroidUtil.showToast("发送成功!", MyMsgBoxDetailActivity.this);
					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(DateTime.getDateTime());
					entity.setMessage(mContentEdit.getText().toString().trim());
					entity.setMsgType(false);
					mDataArrays.add(entity);
					mAdapter.notifyDataSetChanged();
					mContentEdit.setText("");
				} else {
					AndroidUtil.showToast("发送失败!", MyMsgBoxDetailActivity.this);
				}
			}

			super.onPostExecute(result);
		}

	}

	class GetSendedAndReceivedMessageInfo extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			if (type == 0) {// 收件箱
				return parentImpl.getReceivedMessageInfo(sendUID, receiveUID,
						XXTApplication.getConfigName(), messageType, day);
			} else {// 发件箱
				return parentImpl.getSendedMessageInfo(sendUID, receiveUID,
						XXTApplication.getConfigName(), messageType, day);
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismisses the dialog created in getSendedAndReceivedMessageInfo before the result is
			// checked, so it closes on failure too.
			pd.cancel();
			if (result == null || "".equals(result)) {
				AndroidUtil.showToast("获取信息失败!", MyMsgBoxDetailActivity.this);
				return;
			}

			try {
				org.json.JSONArray jsons = new org.json.JSONArray(result);
				for (int i = 0; i < jsons.length(); i++) {
					org.json.JSONObject json = jsons.getJSONObject(i);
					MessageReceiveBase mrb = new MessageReceiveBase();
					mrb.setMessageContent(json.getString("messageContent"));
					mrb.setReceiveTime(json.getString("receiveTime"));
					mrb.setReceiveUserName(json.getString("receiveUserName"));
					mrb.setReceiveUserUID(json.getLong("receiveUserUID"));
					mrb.setSendUserUID(json.getLong("sendUserUID"));

					ChatMsgEntity entity = new ChatMsgEntity();
					entity.setDate(mrb.getReceiveTime());
					entity.setMessage(mrb.getMessageContent());
					if (mrb.getSendUserUID() == XXTApplication.getUser_2()
							.getOnlyUID()) {
						entity.setMsgType(false);
					} else {
						entity.setMsgType(true);
					}

					mDataArrays.add(entity);
				}
				mAdapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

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
	};

	@Override
	public void doGetReceivedMessageDetailSucess(String sucess) {
		// The inbox and outbox success callbacks both use parseJson, so they produce the same row
		// format.
		parseJson(sucess);

	}

	@Override
	public void doGetReceivedMessageDetailFail(String fail) {
		Log.e("MyMsgBoxDetailActivity", "received sms detail:"+fail);
		// On failure the method only logs and closes the dialog; the list is left as it was.
		disDialog();
		
	}

	@Override
	public void doGetSendedMessageDetailSucess(String sucess) {
		parseJson(sucess);
		
	}

	@Override
	public void doGetSendedMessageDetailFail(String fail) {
		Log.e("MyMsgBoxDetailActivity", "sended sms detail:"+fail);
		disDialog();
		
	}

	private void parseJson(String sucess){
		Log.e("MyMsgBoxDetailActivity", "sms detail:"+sucess);
		disDialog();
    	// Any reply of 10 characters or fewer is treated as having no data and is dropped before
    	// parsing.
    	if(TextUtils.isEmpty(sucess) || sucess.length() <= 10){
    		return;
    	}
    	JSONObject jsonObject = JSON.parseObject(sucess);
    	// The reply must carry code 100. fastjson's getIntValue returns 0 for a missing key, so a
    	// reply without a code is rejected as well.
    	if(jsonObject == null || jsonObject.getIntValue("code") != 100){
    		return;
    	}
    	// Returns null when "body" is absent, in which case nothing is added.
    	JSONArray jsonArray = jsonObject.getJSONArray("body");
    	if(jsonArray == null){
    		return;
    	}
    	for (int i = 0; i < jsonArray.size(); i++) {
			JSONObject json = jsonArray.getJSONObject(i);
			MessageReceiveBase mrb = new MessageReceiveBase();
			mrb.setMessageContent(json.getString("messageContent"));
			mrb.setReceiveTime(json.getString("receiveTime"));
			mrb.setReceiveUserName(json.getString("receiveUserName"));
			mrb.setReceiveUserUID(json.getLong("receiveUserUID"));
			mrb.setSendUserUID(json.getLong("sendUserUID"));

			ChatMsgEntity entity = new ChatMsgEntity();
			entity.setDate(mrb.getReceiveTime());
			entity.setMessage(mrb.getMessageContent());
			// A message counts as the user's own (msgType false, drawn on the right) when its sender is the logged-in
			// user.
			if (mrb.getSendUserUID() == XXTApplication.getUser_2()
					.getOnlyUID()) {
				entity.setMsgType(false);
			} else {
				entity.setMsgType(true);
			}

			mDataArrays.add(entity);
		}
		// The adapter is refreshed once, after every row has been appended.
		mAdapter.notifyDataSetChanged();
	}
}
