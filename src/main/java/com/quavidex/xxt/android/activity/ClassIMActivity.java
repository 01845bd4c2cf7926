/*
 * Runs a class group-chat screen: on creation it loads the parents of the user's first class,
 * lists them as contacts and joins their UIDs into one comma-separated recipient string. Sending
 * posts the typed text to that string through the parent service, then saves it in the local
 * class_communication_message table and shows it in the chat list. Incoming pushes arrive as
 * in-process local broadcasts and are appended as received entries, and each resume appends
 * messages read back from the local database. Voice dictation through the iFlytek recognizer,
 * either with its dialog or without, appends recognized text to the input box.
 */
package com.quavidex.xxt.android.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.chatmessage.ChatMsgEntity;
import com.quavidex.xxt.android.chatmessage.ChatMsgViewAdapter;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.ClassCommunicationMessage;
import com.quavidex.xxt.android.entiy.ParentBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.GetUserSessionTask;
import com.quavidex.xxt.android.item.ClassImContactsContentItem;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.JsonParser;
import com.quavidex.xxt.android.util.RandomNumber;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shares mContentEdit, receiveUID and the single pd progress dialog between the UI callbacks and
 * the AsyncTasks, so the recipient list must be loaded before a send reaches anyone.
 */
public class ClassIMActivity extends InstrumentedActivity implements View.OnClickListener,
		GetUserSessionTask.GetUserSessionTaskCallback {
	private Button mSendBtn;
	private EditText mContentEdit;
	private List<ChatMsgEntity> mDataArrays;
	private ListView mListView;
	private ChatMsgViewAdapter mAdapter;
	/**
	 * One dialog reused for loading parents and for sending; each task's onPostExecute cancels
	 * whichever dialog is stored here at that moment.
	 */
	private ProgressDialog pd;
	private MessageReceiver mMessageReceiver;
	/**
	 * Service used for the parent lookup, the class lookup and the push send; every call runs
	 * inside an AsyncTask's doInBackground.
	 */
	private ParentDAO parentImpl = new ParentImpl();
	private List<String> classIDList = new ArrayList<String>();
	/**
	 * Parents returned by GetParent, kept in server order and used to rebuild the contact list.
	 */
	private List<ParentBase> parentList = new ArrayList<ParentBase>();
	/**
	 * Comma-separated recipient UIDs built by GetParent, for example parents 11 and 12 give
	 * "11,12,". SendPushCustomMessage trims the trailing comma in place to "11,12". While it is
	 * empty, getParentInfo starts a new load.
	 */
	private String receiveUID = "";
	/**
	 * Set true in onResume and false in onPause, so other code can tell whether this screen is in
	 * front.
	 */
	public static boolean isForeground = false;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	/**
	 * Only broadcasts with this action, sent through LocalBroadcastManager inside this process,
	 * reach MessageReceiver.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	/**
	 * Holds the last incoming message formatted as "name: text".
	 */
	private String mCustomMsgStr;

	private final String mPageName = "ClassIMActivity";
	// 语音识别对象
	private SpeechRecognizer mIat;
	// 语音识别UI
	private RecognizerDialog mIatDialog;
	private ImageView mVoiceImg;
	// 易悦通标题栏
	private View mTopView;
	// 搜索按钮
	private View mSearchView;
	// 语音配置对象
	private SharedPreferences mSharedPreferences;
	// Toast
	private Toast mToast;
	// 记录联系人列表
	private ListView mContactListView;
	/**
	 * Backs mContactAdapter, and onItemClick casts each entry to ClassImContactsContentItem, so
	 * only that item type may be added.
	 */
	private ArrayList<SampleAdapter.ContentItem> mContactList;
	private SampleAdapter mContactAdapter;

	/**
	 * registerMessageReceiver runs last, after initView has created mDataArrays and mAdapter,
	 * which setCostomMsg needs when a broadcast arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stu_main_class_im_activity);
		new SetTopView(this, R.string.stu_main_item_banjitong);
		initView();
		registerMessageReceiver(); // used for receive msg
	}

	private void initView() {
		mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
		mSharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
		// Logs in the speech user with the app id from resources; the result is reported to
		// listener, which only shows a toast on error.
		SpeechUser.getUser().login(ClassIMActivity.this, null, null, "appid=" + getString(R.string.voice_api_id),
				listener);
		// 初始化识别对象
		mIat = SpeechRecognizer.createRecognizer(this);
		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(this);

		mVoiceImg = (ImageView) findViewById(R.id.voice);
		mVoiceImg.setOnClickListener(this);
		mTopView = findViewById(R.id.title);
		mSearchView = mTopView.findViewById(R.id.search);
		mSearchView.setVisibility(View.VISIBLE);
		mSearchView.setOnClickListener(this);

		mContactListView = (ListView) findViewById(R.id.listview_contact);
		mContactList = new ArrayList<SampleAdapter.ContentItem>();
		mContactAdapter = new SampleAdapter(mContactList, this);
		mContactListView.setAdapter(mContactAdapter);
		mContactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int _pos, long _id) {
				ClassImContactsContentItem item = (ClassImContactsContentItem) mContactList.get(_pos);
				// Tapping your own entry does nothing; any other contact opens SendMsgActivity for
				// a private message, flagged as coming from this screen.
				if (item.uid != XXTApplication.getUser_2().getOnlyUID()) {
					Intent it = new Intent(ClassIMActivity.this, SendMsgActivity.class);
					it.putExtra("uid", item.uid);
					it.putExtra("name", item.name);
					it.putExtra("fromclassim", true);
					startActivity(it);
				}
			}
		});

		mListView = (ListView) findViewById(R.id.listview);
		mDataArrays = new ArrayList<ChatMsgEntity>();
		mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
		mListView.setAdapter(mAdapter);
		// The dialog stays up until GetParent's onPostExecute cancels it; it is cancelable so the
		// user can dismiss it if the request stalls.
		pd = ProgressDialog.show(ClassIMActivity.this, "", "正在加载家长信息,请稍候...");
		pd.setCancelable(true);
		getParentInfo();

		mSendBtn = (Button) findViewById(R.id.btn_send);
		mContentEdit = (EditText) findViewById(R.id.et_sendmessage);
		mSendBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Blank input only shows a toast; otherwise a new progress dialog replaces pd and
				// the send task starts.
				if (mContentEdit.getText().toString() == null || "".equals(mContentEdit.getText().toString())) {
					AndroidUtil.showToast("发送内容不能为空!", ClassIMActivity.this);
				} else {
					pd = ProgressDialog.show(ClassIMActivity.this, null, "正在发送中,请稍候...");
					pd.setCancelable(true);
					sendPushCustomMessage();
				}
			}
		});
	}

	// 显示他人发来的自定义消息
	private void setCostomMsg(String sendName, String msg) {
		mCustomMsgStr = sendName + ": " + msg;
		// Drops messages whose sender name matches the current user's name, so your own messages
		// coming back through the push channel are not listed twice.
		if (!sendName.equals(XXTApplication.getUser_2().getUserName())) {
			addDataToListView(mCustomMsgStr, DateTime.getDateTime(), true);
		}
	}

	// 把一条数据添加到listView中
	private void addDataToListView(String str, String dateTime, boolean codeFlag) {
		ChatMsgEntity entity = new ChatMsgEntity();
		entity.setDate(dateTime);
		entity.setMessage(str);
		entity.setMsgType(codeFlag);
		mDataArrays.add(entity);
		mAdapter.notifyDataSetChanged();
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority has no effect on ordering for a LocalBroadcastManager registration; only the
		// action filter matters here.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}

	@Override
	public void onStart() {
		super.onStart();
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));
	}

	@Override
	public void onStop() {
		// Cancels the pending tip toast and any dictation still running, so recognition does not
		// go on after the screen is hidden.
		mToast.cancel();
		if (null != mIat) {
			// 退出时释放连接
			mIat.cancel();
		}
		if (null != mIatDialog) {
			// 退出时释放连接
			mIatDialog.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(ClassIMActivity.this); // 友盟统计
		isForeground = true;
		// Runs on every resume and appends the stored messages to the existing list without
		// clearing it first; each is shown as a received entry with its stored send time.
		addClassMessage();
		super.onResume();
	}

	@Override
	protected void onPause() {
		isForeground = false;
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(ClassIMActivity.this); // 友盟统计
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver); // 反注册
		super.onDestroy();
	}

	public void getUserClass() {
		GetUserClass guc = new GetUserClass();
		guc.execute();
	}

	public void getParentInfo() {
		// Loads parents only while no recipients are known, so a repeated call after a successful
		// load starts no second request.
		if (receiveUID == null || "".equals(receiveUID)) {
			GetParent getTask = new GetParent();
			getTask.execute();
		}
	}

	public void sendPushCustomMessage() {
		SendPushCustomMessage spcm = new SendPushCustomMessage();
		spcm.execute();
	}

	public void addClassMessage() {
		List<ClassCommunicationMessage> cmList = AndroidUtil.getClassMessageFromDatabase(ClassIMActivity.this, 0);
		for (ClassCommunicationMessage ccm : cmList) {
			addDataToListView(ccm.getSendUserName() + ": " + ccm.getContent(), ccm.getSendTime(), true);
		}
	}

	/**
	 * Must run before onPostExecute clears mContentEdit, because the stored content is read from
	 * the box. Each row gets a random UUID key, the first class's id and state 1, and the database
	 * is opened and closed per call.
	 */
	public void saveSendClassMessage() {
		DatabaseAdapter dbAdapter = new DatabaseAdapter(ClassIMActivity.this);
		SQLiteDatabase db = dbAdapter.getSqliteDB();
		ContentValues cv = new ContentValues();
		cv.put("id", RandomNumber.randomUUidPK()); // 主键
		cv.put("school_code", XXTApplication.getUser_2().getSchoolCode()); // 学校代码
		cv.put("class_id", XXTApplication.getUser_2().getMyclass().get(0).getClassId()); // 班级ID
		cv.put("send_uid", XXTApplication.getUser_2().getOnlyUID()); // 发送人ID
		cv.put("send_user_name", XXTApplication.getUser_2().getUserName()); // 发送人姓名
		cv.put("content", mContentEdit.getText().toString());
		cv.put("send_time", DateTime.getDateTime());
		cv.put("state", 1); // 查看状态
		db.insert("class_communication_message", null, cv);
		db.close();
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// If extras is missing, empty or not valid JSON, sendName stays "" and the message is
			// still shown with a ": " prefix.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				Log.e("TAG", messge + ":" + extras);
				String sendName = "";
				if (extras != null && !"".equals(extras)) {
					try {
						JSONObject e = new JSONObject(extras);
						sendName = e.getString("sendUserName");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				setCostomMsg(sendName, messge);
			}
		}
	}

	class SendPushCustomMessage extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			User user = XXTApplication.getUser_2();
			// The trim writes back to the shared field, so later sends reuse the trimmed string;
			// an empty receiveUID is passed through unchanged.
			if (!TextUtils.isEmpty(receiveUID) && receiveUID.endsWith(",")) {
				receiveUID = receiveUID.substring(0, receiveUID.length() - 1);
			}
			// Sends to the first class of the user with this user's UID and name as sender; the
			// service's string result is passed to onPostExecute.
			result = parentImpl.sendPushCustomMessage(String.valueOf(user.getOnlyUID()), XXTApplication.getUser_2()
					.getUserName(), receiveUID, mContentEdit.getText().toString(), user.getSchoolCode(), user.getMyclass()
					.get(0).getClassId());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			// Only the result "1" counts as success; null, empty or any other value shows the
			// failure toast and leaves the typed text in place.
			if (result != null && !result.equals("")) {
				if ("1".equals(result)) {
					AndroidUtil.showToast("发送成功!", ClassIMActivity.this);
					saveSendClassMessage();
					// Sent entries are shown with the "我:" prefix and flag false, using the device
					// time rather than a server time.
					addDataToListView("我:" + mContentEdit.getText().toString(), DateTime.getDateTime(), false);
					mContentEdit.setText("");
				} else {
					AndroidUtil.showToast("发送失败!", ClassIMActivity.this);
				}
			} else {
				AndroidUtil.showToast("发送失败!", ClassIMActivity.this);
			}
			super.onPostExecute(result);
		}
	}

	class GetUserClass extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			result = parentImpl.getUserClass(XXTApplication.getUser_2().getOnlyUID(), XXTApplication.getUser_2()
					.getSchoolCode(), XXTApplication.getConfigName(), XXTApplication.getUser_2().getUserType());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Collects every classId into classIDList and then calls getParentInfo, which still
			// queries only the user's first class.
			if (result != null && !result.equals("")) {
				try {
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						String classID = json.getString("classId");
						classIDList.add(classID);
					}
					getParentInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
	}

	class GetParent extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			String result = null;
			// Always asks for the parents of the first class in the user's class list.
			result = parentImpl.getParent(XXTApplication.getUser_2().getMyclass().get(0).getClassId(), XXTApplication
					.getUser_2().getSchoolCode(), XXTApplication.getConfigName());
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			if (result != null && !result.equals("")) {
				try {
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						ParentBase pb = new ParentBase();
						pb.setUid(json.getLong("uid"));
						pb.setParentName(json.getString("parentName"));
						pb.setStudentName(json.getString("studentName"));
						pb.setMobile(json.getString("mobile"));
						parentList.add(pb);
						// The current user is kept in parentList and so appears as a contact, but
						// is left out of the recipient string.
						if (pb.getUid() != XXTApplication.getUser_2().getOnlyUID()) {
							receiveUID += pb.getUid() + ",";
						}
						// Starts one session lookup per parent; doGetUserSessionTaskCallback
						// receives each result and does nothing with it.
						GetUserSessionTask getUserSessionTask = new GetUserSessionTask(ClassIMActivity.this);
						getUserSessionTask.execute(String.valueOf(pb.getUid()));
					}
					// Contacts are built only after all parents parse; if any entry lacks a field,
					// the JSONException skips this loop, so the earlier parents stay in parentList
					// and receiveUID but no contacts are shown.
					for (int i = 0; i < parentList.size(); i++) {
						ClassImContactsContentItem contentItem = new ClassImContactsContentItem();
						contentItem.name = parentList.get(i).getParentName();
						contentItem.num = parentList.get(i).getMobile();
						contentItem.uid = parentList.get(i).getUid();
						mContactList.add(contentItem);
					}
					mContactAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					pd.cancel();
					e.printStackTrace();
				}
			} else {
				pd.cancel();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void doGetUserSessionTaskCallback(String result) {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent it = new Intent(ClassIMActivity.this, ClassIMRecordsActivity.class);
			startActivity(it);
			break;
		case R.id.voice:
			// The preference, true by default, chooses between the recognizer dialog and dictation
			// without UI in this page.
			boolean showListener = mSharedPreferences.getBoolean(getString(R.string.preference_key_iat_show), true);
			if (showListener) {
				showIatDialog();
			} else {
				if (null == mIat) {
					mIat = SpeechRecognizer.createRecognizer(this);
				}
				// Without the dialog the voice image toggles: a second tap while listening stops
				// recording and disables button1 until onError or the last onResult enables it
				// again.
				if (mIat.isListening()) {
					mIat.stopListening();
					showTip("停止录音");
					findViewById(android.R.id.button1).setEnabled(false);
				} else {
					// After starting, the same button1 is relabelled with the stop text.
					showIatInvisble();
					((Button) findViewById(android.R.id.button1)).setText(getString(R.string.text_iat_stop));
				}
			}

			break;
		default:
			break;
		}
	}

	public void showIatInvisble() {
		if (null == mIat) {
			mIat = SpeechRecognizer.createRecognizer(this);
		}
		// 设置听写引擎
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));

		// Clears any grammar so the recognizer does free dictation in the engine domain read from
		// preferences, at a 16000 Hz sample rate.
		mIat.setParameter("cloud_grammar", null);
		mIat.setParameter("domain", engine);
		mIat.setParameter("sample_rate", "16000");

		// Clears the box before listening, because recognized text is appended to whatever is
		// already there.
		mContentEdit.setText(null);// 清空显示内容

		// 开始录音
		mIat.startListening(recognizerListener);
		showTip(getString(R.string.text_iat_begin));
	}

	public void showIatDialog() {
		if (null == mIatDialog) {
			mIatDialog = new RecognizerDialog(this);
		}
		// 设置听写引擎
		String engine = mSharedPreferences.getString(getString(R.string.preference_key_iat_engine),
				getString(R.string.preference_default_iat_engine));

		mIatDialog.setParameter("cloud_grammar", null);
		mIatDialog.setParameter("domain", engine);
		mIatDialog.setParameter("sample_rate", "16000");

		mContentEdit.setText(null);// 清空显示内容
		mIatDialog.setListener(recognizerDialogListener);
		// 显示听写对话框
		mIatDialog.show();
		showTip(getString(R.string.text_iat_begin));
	}

	/**
	 * 初始化听写监听器。
	 */
	RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getPlainDescription(true));
			((Button) findViewById(android.R.id.button1)).setText(getString(R.string.text_iat));
			((Button) findViewById(android.R.id.button1)).setEnabled(true);
		}

		@Override
		public void onEndOfSpeech() {
			showTip("结束说话");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each partial result is parsed from the recognizer's JSON and appended, with the
			// cursor moved to the end; only the result with isLast set restores button1.
			String text = JsonParser.parseIatResult(results.getResultString());
			mContentEdit.append(text);
			mContentEdit.setSelection(mContentEdit.length());
			if (isLast) {
				((Button) findViewById(android.R.id.button1)).setText(getString(R.string.text_iat));
				((Button) findViewById(android.R.id.button1)).setEnabled(true);
			}
		}

		@Override
		public void onVolumeChanged(int volume) {
			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}
	};

	/**
	 * 听写UI监听器
	 */
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// Same handling as the in-page listener, but button1 is not touched, since the dialog
		// manages its own controls.
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());
			mContentEdit.append(text);
			mContentEdit.setSelection(mContentEdit.length());
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {

		}
	};
	private SpeechListener listener = new SpeechListener() {

		@Override
		public void onData(byte[] buffer) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			// Only a failed speech-user login is reported; success is silent.
			if (error != null) {
				Toast.makeText(ClassIMActivity.this, "失败", Toast.LENGTH_SHORT).show();

			}

		}

		@Override
		public void onEvent(int eventType, Bundle params) {

		}
	};

	/**
	 * Reuses the single mToast, so a new tip replaces the text on screen instead of queuing
	 * another toast; null or empty tips are ignored.
	 */
	private void showTip(final String str) {
		if (!TextUtils.isEmpty(str)) {
			mToast.setText(str);
			mToast.show();
		}
	}

}
