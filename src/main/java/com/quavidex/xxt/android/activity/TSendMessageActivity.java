/*
 * Lets a teacher write and send an SMS to one of five kinds of recipient, picked in a radio group
 * whose listener sets the type field and resets the title and contact field through initTitle.
 * Recipients come back from picker activities through onActivityResult into groupId and userId. An
 * optional signature from the signature editor is added to the end of every message body. On send,
 * onClick checks the input and shows a loading dialog. Whole-school (type 4) and teacher-group
 * (type 5) messages then go through callback tasks that answer through the do…Sucess/Fail methods,
 * while types 1 to 3 run in the SendSMS AsyncTask, whose string result code is turned into a
 * dialog message.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.entiy.SendSMSInfo;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.TSendMessageTask;
import com.quavidex.xxt.android.getJson.TSendTeacherGroupMessageTask;
import com.quavidex.xxt.android.service.SendSMSImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.AnimUtil;
import com.quavidex.xxt.android.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：老师发短信activity
 * 
 */
public class TSendMessageActivity extends BaseClientActivity implements
		View.OnClickListener, TSendMessageTask.SendAllSchoolCallback, TSendTeacherGroupMessageTask.SendTeacherGroupMessageCallback {
	private Button mBackButton;
	private Button mSendButton;
	private TextView mTitleTxt;
	private EditText mAddContactEdit;
	private EditText mContentEdit;
	private RadioGroup mGroup;
	private RadioButton mSendClassParentButton;
	private RadioButton mSendPersonalParentButton;
	private RadioButton mSendSchoolAllButton;
	private RadioButton mSendPersonalTeacherButton;
	private RadioButton mSendPersonalTeacherGroupButton;
	/** 发送类型：1个人家长，2班级家长，3个人老师，4全校群发，5老师群组 */
	private int type = -1;
	private User user;
	private static final String TAG = "TSendMessageActivity";
	/**
	 * Id of the chosen person; when filled from the contact-detail extras it gets a trailing comma
	 * appended.
	 */
	private String userId;
	/**
	 * Class or teacher-group id from the picker; every type except 4 needs it before sending.
	 */
	private String groupId;
	private static final int REQUEST_CODE = 1;
	/** 是否从联系人详细信息界面传过来的群发信息 */
	private boolean isFromTContactDetailInfoActivity = false;
	private static final int REQUEST_CODE_SIGNTER = 2;
	private Button	btn_signer;
	/**
	 * Added as-is to the end of each message body; it is kept at "" rather than null so the joined
	 * text never gains the word "null".
	 */
	private String msgSignter = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_send_msg_activity);
		Intent it = getIntent();
		// initRadioGroup and every send path read this user, so the extra is expected to be
		// present.
		user = (User) it.getSerializableExtra("user");
		/*** 默认是发送给个人家长 */
		type = 1;
		mAddContactEdit = (EditText) findViewById(R.id.add_contact);
		mAddContactEdit.setOnClickListener(this);
		
		isFromTContactDetailInfoActivity = it.getBooleanExtra("flag", false);
             
		mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);
		
		
		/**短信签名*/
		btn_signer = (Button)findViewById(R.id.btn_signer);
		btn_signer.setOnClickListener(this);
		
		mContentEdit = (EditText) findViewById(R.id.textcontent);
		mSendButton = (Button) findViewById(R.id.btn_send);
		mSendButton.setOnClickListener(this);
		mTitleTxt = (TextView) findViewById(R.id.title_txt);
		// initRadioGroup has to run first: initTitle checks radio buttons, and checking one fires
		// the group listener. For example, extra type 2 checks send_btn2, the listener sets the
		// field type to 2 and calls initTitle(2) again. A missing extra (-1) changes nothing, and
		// type stays 1.
		initRadioGroup();
		initTitle(getIntent().getIntExtra("type", -1));
		// Runs after initTitle because initTitle clears the contact text; here the radio group is
		// hidden and the recipient is filled in from the extras.
		if (isFromTContactDetailInfoActivity) {
			mGroup.setVisibility(View.GONE);
			groupId = it.getStringExtra("groupid");
			userId = it.getStringExtra("userid") +",";
			mAddContactEdit.setText(it.getStringExtra("name"));
			mAddContactEdit.setEnabled(true);
		}
	}

	/***
	 * .@Description 初始化groupRadio
	 */
	private void initRadioGroup() {
		mGroup = (RadioGroup) findViewById(R.id.group_select_contact);
		mSendSchoolAllButton = (RadioButton) findViewById(R.id.send_btn3);//全校群发
		mSendPersonalParentButton = (RadioButton) findViewById(R.id.send_btn1);//个人家长
		mSendClassParentButton = (RadioButton) findViewById(R.id.send_btn2);//班级群发
		mSendPersonalTeacherButton = (RadioButton) findViewById(R.id.send_btn4);//个人老师
		mSendPersonalTeacherGroupButton = (RadioButton) findViewById(R.id.send_btn5);//老师群组
		// The whole-school option is shown only to a school admin (flag 1); otherwise its
		// visibility stays as the layout set it.
		if (user.getIsschadmin() == 1) {
			mSendSchoolAllButton.setVisibility(View.VISIBLE);
		}
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids and type codes don't line up by number: send_btn3 gives 4 and
				// send_btn4 gives 3. Re-running initTitle clears the shown contact name but leaves
				// groupId and userId as they were.
				switch (checkedId) {
				case R.id.send_btn1:
					type = 1;
					break;
				case R.id.send_btn2:
					type = 2;
					break;
				case R.id.send_btn3:
					type = 4;
					break;
				case R.id.send_btn4:
					type = 3;//给个人老师发送
					break;
				case R.id.send_btn5:
					type = 5;//给老师群组发送
					break;
				default:
					break;
				}

				initTitle(type);
			}
		});
	}

	/**
	 * @param type
	 * @Description 初始化title
	 */
	private void initTitle(int type) {
		// The parameter shadows the field, so this method never sets type itself; it checks the
		// matching button, and the group listener sets the field. Only type 4 disables the contact
		// field, since whole-school sending needs no recipient.
		switch (type) {
		case 1:
			mTitleTxt.setText(R.string.t_send_parent_person);
			mAddContactEdit.setEnabled(true);
			mAddContactEdit.setHint(R.string.t_add_contact_hint);
			mAddContactEdit.setText("");
			mSendPersonalParentButton.setChecked(true);
			break;
		case 2:
			mTitleTxt.setText(R.string.t_send_parent_class);
			mAddContactEdit.setEnabled(true);
			mAddContactEdit.setHint(R.string.t_add_contact_hint);
			mAddContactEdit.setText("");
			mSendClassParentButton.setChecked(true);
			break;
		case 3:
			mTitleTxt.setText(R.string.t_send_teacher_person);
			mAddContactEdit.setEnabled(true);
			mAddContactEdit.setHint(R.string.t_add_contact_hint);
			mAddContactEdit.setText("");
			mSendPersonalTeacherButton.setChecked(true);

			break;
		case 4:
			mTitleTxt.setText(R.string.t_send_parent_all);
			mAddContactEdit.setEnabled(false);
			mAddContactEdit.setText("");
			mSendSchoolAllButton.setChecked(true);
			break;
		case 5:
			mTitleTxt.setText(R.string.t_send_teacher_group);
			mAddContactEdit.setEnabled(true);
			mAddContactEdit.setHint(R.string.t_add_contact_hint);
			mAddContactEdit.setText("");
			mSendPersonalTeacherGroupButton.setChecked(true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page start and resume here are paired with page end and pause in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The checks run in this order: contact text unless type is 4, then non-blank content,
			// then AndroidUtil.getRegExp on the raw content. The loading dialog is shown only once
			// all three pass.
			if (type != -1) {
				if (TextUtils.isEmpty(mAddContactEdit.getText().toString()
						.trim())&&type!=4) {
					Toast.makeText(this, R.string.t_select_contact_tip,
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(mContentEdit.getText().toString()
						.trim())) {
					Toast.makeText(this, R.string.t_select_conent_tip,
							Toast.LENGTH_SHORT).show();
				} else if (!AndroidUtil.getRegExp(mContentEdit.getText().toString())) {
					showToast(R.string.content_emoj);
				} else {
					showLoadingDialog(getString(R.string.t_send_sms_load));
					// Types 4 and 5 build the SendSMSInfo on the main thread and pass it and the
					// user as JSON strings to a callback task; types 1 to 3 are built and sent
					// inside SendSMS.
					if (type==4) {
						//全校群发
						SendSMSInfo ssi = new SendSMSInfo();
						ssi.setLongSMS(true);
						ssi.setSendForSMS(true);
						ssi.setParentAddName(false);
						ssi.setTeacherAddName(true);
						ssi.setTeacherSign(user.getUserName() + "老师");// 签名
						ssi.setSmsContent(mContentEdit.getText().toString()
								.trim() +msgSignter);
						ssi.setMobileIP(AndroidUtil.getLocalIp(this));
						new TSendMessageTask(this).sendAllSchool(JSON.toJSONString(ssi), JSON.toJSONString(user));
					} else if (type == 5) {//给老师群组发送
						// The dialog was already shown above, so it is dismissed before the toast.
						if (TextUtils.isEmpty(groupId)) {
							disDialog();
							Toast.makeText(this, "请选择接收人", Toast.LENGTH_SHORT).show();
						} else {
							SendSMSInfo ssi = new SendSMSInfo();
							ssi.setLongSMS(true);
							ssi.setSendForSMS(true);
							ssi.setParentAddName(false);
							ssi.setTeacherAddName(true);
							ssi.setTeacherSign(user.getUserName() + "老师");// 签名
							ssi.setSmsContent(mContentEdit.getText().toString()
									.trim() +msgSignter);
							ssi.setMobileIP(AndroidUtil.getLocalIp(this));
							ssi.setTeacherGroupID(groupId);
							new TSendTeacherGroupMessageTask(this).sendGroupMessage(JSON.toJSONString(ssi), JSON.toJSONString(user));
						}
					} else {				
						new SendSMS().execute();
					}
				}
			}
			break;
		case R.id.reback_btn:
			finish();
			break;
		case R.id.add_contact:
			Intent it = null;
			// Types 1 and 3 open the personal picker, types 2 and 5 the class/group picker; the
			// choice comes back to onActivityResult under REQUEST_CODE.
			if (type == 1||type == 3) {
				it = new Intent(this, TselectContactPersonalActivity.class);
			} else if (type == 2 || type == 5) {
				it = new Intent(this, TselectContactClassGroupActivity.class);
			}
			it.putExtra("user", user);
			it.putExtra("type", type);
			startActivityForResult(it, REQUEST_CODE);
			AnimUtil.setFromLeftToRight(this);
			break;
			/**短信签名*/
		case R.id.btn_signer:
			// The editor gets the user name, and its result comes back under REQUEST_CODE_SIGNTER.
			Intent intent = new Intent(this, TEditSignatureActivity.class);
			intent.putExtra("username", user.getUserName());
			startActivityForResult(intent, REQUEST_CODE_SIGNTER);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, so the earlier choice and signature stay.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				mAddContactEdit.setText(data.getStringExtra("name"));
				// groupId is always replaced, even by null, but userId is replaced only when the
				// picker returns a non-empty one, so after a class pick an earlier personal userId
				// is still held.
				groupId = data.getStringExtra("groupid");
				String userid = data.getStringExtra("userid");
				if (!TextUtils.isEmpty(userid)) {
					userId = userid;
				}
				LogUtils.e(TAG, "groupId:" + groupId + ",userid:" + userId);

			} else if (requestCode == REQUEST_CODE_SIGNTER) {
				msgSignter = data.getStringExtra("signter");
				LogUtils.e(TAG, "msgSignter:" + msgSignter);
				if (TextUtils.isEmpty(msgSignter)) {
					msgSignter = "";
				}
			}
		}
	}

	/**
	 * 异步发送短信任务
	 * 
	 */
	class SendSMS extends AsyncTask<Void, Void, String> {

		/**
		 * "-8" and "-9" are made here before any request; every other code comes from SendSMSImpl.
		 * Null stays the result when no case below runs.
		 */
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			String content = mContentEdit.getText().toString().trim();

			if (content == null || "".equals(content)) {
				result = "-8";// 内容为空
			} else {
				// Types 1 and 3 need both groupId and userId, while types 2 and 5 need only
				// groupId.
				if ((type == 1 || type==3)
						&& (TextUtils.isEmpty(groupId) || TextUtils
								.isEmpty(userId))) {
					result = "-9";// 发送对象为空
				} else if (type == 2 && TextUtils.isEmpty(groupId)) {
					result = "-9";
				} else if (type == 5 && TextUtils.isEmpty(groupId)) {
					result = "-9";
				} else {

					SendSMSInfo ssi = new SendSMSInfo();
					ssi.setLongSMS(true);
					ssi.setSendForSMS(true);
					ssi.setParentAddName(false);
					ssi.setTeacherAddName(true);
					ssi.setTeacherSign(user.getUserName() + "老师");// 签名
					ssi.setSmsContent(content +msgSignter);
					ssi.setMobileIP(AndroidUtil.getLocalIp(TSendMessageActivity.this));

					SendSMSImpl ssim = new SendSMSImpl(TSendMessageActivity.this);
					// Type 1 sends class and student ids, type 2 only the class id, and type 3 the
					// teacher-group and teacher ids; any other type leaves result null.
					switch (type) {
					case 1:
						ssi.setClassID(groupId);
						ssi.setStudentID(userId);
						result = ssim.sendPersonlSMS(JSON.toJSONString(ssi),
								JSON.toJSONString(user));
						break;
					case 2:
						ssi.setClassID(groupId);
						result = ssim.sendClassSMS(JSON.toJSONString(ssi),
								JSON.toJSONString(user));
						break;
					case 3:
						ssi.setTeacherGroupID(groupId);
						ssi.setTeacherID(userId);
						result = ssim.sendTeacherSMS(JSON.toJSONString(ssi),
								JSON.toJSONString(user));
						break;
					default:
						break;
					}
				}
			}
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// Dismisses the loading dialog shown in onClick before reporting.
			disDialog();
			String message = null;
			// Null, whether from the request or an unhandled type, gets the network/verification
			// failure text. Only "1" clears the typed content, so a failed message can be sent
			// again without retyping.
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
				mContentEdit.setText("");
				message = "发送成功!";
			}

			AlertDialogUtil.alertDialog(TSendMessageActivity.this, message);

			super.onPostExecute(result);
		}
	}

	/**
	 * An empty response shows no toast at all; a parsed object with any code other than "100"
	 * shows the failure toast.
	 */
	@Override
	public void doSendAllSchoolSucess(String sucess) {
		disDialog();
		// code为100表示发送成功
		if (!TextUtils.isEmpty(sucess)) {
			JSONObject jsonObject = JSON.parseObject(sucess);
			if (jsonObject!=null) {
				String code = jsonObject.getString("code");
				if (!TextUtils.isEmpty(code)&&code.equals("100")) {
					Toast.makeText(this, R.string.t_send_sms_sucess, Toast.LENGTH_SHORT).show();
					mContentEdit.setText("");
				} else {
					Toast.makeText(this, R.string.t_send_sms_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void doSendAllSchoolFail(String fail) {
		// Dismisses the dialog and always shows the same failure toast, whatever the fail text
		// holds.
		disDialog();
		Toast.makeText(this, R.string.t_send_sms_fail, Toast.LENGTH_SHORT).show();		
	}

	@Override
	public void doSendTeacherGroupMessageSucess(String sucess) {
		disDialog();
		if (!TextUtils.isEmpty(sucess)) {
			JSONObject jsonObject = JSON.parseObject(sucess);
			if (jsonObject!=null) {
				String code = jsonObject.getString("code");
				if (!TextUtils.isEmpty(code)&&code.equals("100")) {
					Toast.makeText(this, R.string.t_send_sms_sucess, Toast.LENGTH_SHORT).show();
					mContentEdit.setText("");
				} else {
					Toast.makeText(this, R.string.t_send_sms_fail, Toast.LENGTH_SHORT).show();
				}	
			}		
		}	
	}

	@Override
	public void doSendTeacherGroupMessageFail(String fail) {
		disDialog();
		Toast.makeText(this, R.string.t_send_sms_fail, Toast.LENGTH_SHORT).show();		
	}
}
