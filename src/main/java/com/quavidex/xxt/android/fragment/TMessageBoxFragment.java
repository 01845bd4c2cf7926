/*
 * Shows a teacher's message box as a single list that switches between received and sent messages,
 * and offers a popup of recipient kinds for writing a new message. The received list comes from a
 * direct HTTP post. The sent list comes through TGetSendedMessageTask, which calls back into this
 * fragment. Both paths clear and refill the same mList and then refresh the adapter, while
 * mMessageType records which list is showing so that row clicks open details only for received
 * items. onCreateView builds the list, the tabs and the popup. onActivityCreated then reads the
 * user, wires the sent-filter group from the activity's views and loads received messages.
 */
package com.quavidex.xxt.android.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.TMessageBoxDetailActivity;
import com.quavidex.xxt.android.activity.TSendMessageActivity;
import com.quavidex.xxt.android.adapter.TMessagboxAdapter;
import com.quavidex.xxt.android.entiy.TMessageboxBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.getJson.TGetSendedMessageTask;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.util.AnimUtil;
import com.quavidex.xxt.android.util.AppInfoUtil;
import com.quavidex.xxt.android.util.LogUtils;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Serves as the click listener for the write button and every popup entry, and as the callback
 * target of TGetSendedMessageTask.
 */
public class TMessageBoxFragment extends Fragment implements View.OnClickListener,TGetSendedMessageTask.GetSendedMessageCallback{
	private FragmentActivity activity;	
	private static final String TAG = "TMessageBoxFragment";
	/**
	 * Backing list shared with mAdaper; it is only cleared and refilled in place, never replaced,
	 * so the adapter always sees the same instance.
	 */
	private ArrayList<TMessageboxBase> mList;
	private ListView mListView;
	private TMessagboxAdapter mAdaper;
	/**
	 * Holds the most recent progress dialog; each request overwrites it and every response path
	 * dismisses whatever it points to.
	 */
	private ProgressDialog mDialog;
	private RadioGroup mGroup, mSendGroup;
	private RadioButton mSendRadioButton1;
	/**
	 * Starts at the received value so that the first load in onActivityCreated matches the default
	 * tab.
	 */
	private int mMessageType = SMS_TYPE_RECEIVED;	
	
	// 已发送的短信
	private static final int SEND_SMS_TYPE_1 = 0;
	/**
	 * These filter codes reach the task as the strings "0" to "3", chosen by which button in
	 * mSendGroup is checked.
	 */
	private static final int SEND_SMS_TYPE_2 = 1;
	private static final int SEND_SMS_TYPE_3 = 2;
	private static final int SEND_SMS_TYPE_4 = 3;
	
	/**
	 * Only these two values are ever stored in mMessageType.
	 */
	private static final int SMS_TYPE_RECEIVED = 4;
	private static final int SMS_TYPE_SENDED = 5;
	
	private TextView mPopForPersonalParentTxt, mPopForClassParentTxt,
			mPopForPersonalTeacherTxt, mPopForTeacherGroupTxt,
			mPopForAllSchoolTxt;
	private PopupWindow mPopupWindow;
	private View mPopView, parentView;
	private Button mWriteMsgBtn;
	
	// 个人家长
	public static final int TYPE_PERSONAL_PARENT = 1;
	
	// 班级家长
	public static final int TYPE_CLASS_PARENT = 2;
		
	// 个人老师
	public static final int TYPE_PERSONAL_TEACHER = 3;
	
	// 全校
	public static final int TYPE_ALL_SCHOOL = 4;
	
	// 教师组
	public static final int TYPE_PERSONAL_TEACHER_GROUPS = 5;
	
	/**
	 * Read from the activity's intent in onActivityCreated; it is null before then, so no request
	 * or send intent may be built earlier.
	 */
	private User user;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.teacher_msg_box_fragment, container,false);
		activity = getActivity();
		mListView = (ListView) parentView.findViewById(R.id.comm_listview);
		mList = new ArrayList<TMessageboxBase>();
		mAdaper = new TMessagboxAdapter(activity, mList);
		mListView.setAdapter(mAdaper);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The literal 4 equals SMS_TYPE_RECEIVED; rows of the sent list carry no sender
				// UID, type or group, so taps on them do nothing.
				if (mMessageType == 4) {
					Intent it = new Intent(activity,
							TMessageBoxDetailActivity.class);
					it.putExtra("sendusername", mList.get(position)
							.getSendUserName());
					it.putExtra("senduseruid", mList.get(position)
							.getSendUserUID());
					it.putExtra("groupid", mList.get(position).getGroupid());
					it.putExtra("usertype", mList.get(position).getUsertype());
					it.putExtra("user", user);
					startActivity(it);
				}
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press so the ordinary item click does not also
				// fire.
				showCopyContentDialog(mList.get(position).getMessageContent());
				return true;
			}
		});

		mWriteMsgBtn = (Button) parentView.findViewById(R.id.update_btn);
		mWriteMsgBtn.setOnClickListener(this);
		mGroup = (RadioGroup) parentView.findViewById(R.id.group);

		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.btn1:
					// Hiding the sent-filter group here relies on initSendSmsGroup having already
					// run, which it has once onActivityCreated finishes.
					mSendGroup.setVisibility(View.GONE);
					mMessageType = SMS_TYPE_RECEIVED;
					getReceiverdMessag(user);
					break;
				case R.id.btn2:
					mMessageType = SMS_TYPE_SENDED;
					mSendGroup.setVisibility(View.VISIBLE);
					// If send_btn1 is already checked, checking it again fires no change event, so
					// the fetch is made directly; otherwise checking it triggers mSendGroup's
					// listener, which fetches type 0, so exactly one request is made either way.
					if (mSendGroup.getCheckedRadioButtonId() == R.id.send_btn1) {
						getSendedSms(SEND_SMS_TYPE_1);
					} else {
						mSendRadioButton1.setChecked(true);
					}
					break;
				}
			}
		});

		// The popup content is inflated once here and reused by the PopupWindow that onClick
		// builds on first use.
		mPopView = activity.getLayoutInflater().inflate(R.layout.teacher_msg_pop,null);
		mPopForPersonalParentTxt = (TextView) mPopView.findViewById(R.id.txt1);
		mPopForClassParentTxt = (TextView) mPopView.findViewById(R.id.txt2);
		mPopForPersonalTeacherTxt = (TextView) mPopView.findViewById(R.id.txt4);
		mPopForTeacherGroupTxt = (TextView) mPopView.findViewById(R.id.txt5);
		mPopForAllSchoolTxt = (TextView) mPopView.findViewById(R.id.txt3);

		mPopForPersonalParentTxt.setOnClickListener(this);
		mPopForClassParentTxt.setOnClickListener(this);
		mPopForPersonalTeacherTxt.setOnClickListener(this);
		mPopForAllSchoolTxt.setOnClickListener(this);
		mPopForTeacherGroupTxt.setOnClickListener(this);
		mPopView.findViewById(R.id.grade).setOnClickListener(this);
		
		return parentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG so the analytics page time covers
		// only the visible period.
		MobclickAgent.onPageStart(TAG);
		XXTApplication.setCanexitApp(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		user = (User)activity.getIntent().getSerializableExtra("user");
		// The all-school entry is shown only when getIsschadmin returns 1; otherwise it keeps the
		// visibility set in its layout.
		if(user.getIsschadmin() == 1){
			mPopForAllSchoolTxt.setVisibility(View.VISIBLE);
		}
		// Must run after the activity's view exists, because the sent-filter group and its first
		// button are looked up in the activity and not in this fragment's layout.
		initSendSmsGroup();
		getReceiverdMessag(user);
	}
	
	private void showCopyContentDialog(final String content) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.tip);
		// The list has a single entry, so any tap means copy and which is not checked.
		builder.setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 复制 到剪切板 然后提示复制成功
				AppInfoUtil.copyToClipboard(activity, content);
				Toast.makeText(activity, R.string.copy_sucess, Toast.LENGTH_SHORT)
				.show();
				
			}
		});
		// A null listener still lets the button close the dialog.
		builder.setNegativeButton(R.string.cancle, null);
		builder.create().show();
	}
	
	private void initSendSmsGroup() {
		// Each checked button maps to one filter code; for example, send_btn3 requests type 2.
		mSendGroup = (RadioGroup) activity.findViewById(R.id.group_send_sms_item);
		mSendRadioButton1 = (RadioButton) activity.findViewById(R.id.send_btn1);
		mSendGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.send_btn1:
					getSendedSms(SEND_SMS_TYPE_1);
					break;
				case R.id.send_btn2:
					getSendedSms(SEND_SMS_TYPE_2);
					break;
				case R.id.send_btn3:
					getSendedSms(SEND_SMS_TYPE_3);
					break;
				case R.id.send_btn4:
					getSendedSms(SEND_SMS_TYPE_4);
					break;
				}
			}
		});
	}
	
	
	/**
	 * Sends type 19 with a data field whose JSON holds the user, page "1" and size "20", so only
	 * that first page is asked for.
	 */
	private void getReceiverdMessag(User user){
		mDialog = ProgressDialog
				.show(activity, null, getString(R.string.loading));
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 19);
		
		UserEntity entity = new UserEntity();
		// The user is serialised to a JSON string and then nested as a string inside the outer
		// JSON, not as an object.
		entity.setUserinfo(JSON.toJSONString(user));
		entity.setPage("1");
		entity.setSize("20");
		
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://api.example/myIOSData.action",
				mParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if(mDialog != null){
							mDialog.dismiss();
						}
						// Clearing before parsing means an empty body, a missing or non-"100"
						// code, or a missing body array all leave an empty list rather than the
						// previous tab's rows.
						mList.clear();
						if (responseBody != null && responseBody.length > 0) {
							LogUtils.e(TAG, "msg:" + new String(responseBody));
							JSONObject jsonObject = JSON.parseObject(new String(
									responseBody));
							if (jsonObject != null) {
								String code = jsonObject.getString("code");
								if (!TextUtils.isEmpty(code)) {
									if (code.equals("100")) {
										JSONArray jsonArray = jsonObject
												.getJSONArray("body");
										if (jsonArray != null) {
											for (int i = 0; i < jsonArray
													.size(); i++) {
												JSONObject jObject = jsonArray
														.getJSONObject(i);
												if (jObject != null) {
													String messageContent = jObject
															.getString("messageContent");
													String receiveTime = jObject
															.getString("receiveTime");// 信息提交时间
													String sendUserName = jObject
															.getString("sendUserName");// 发送人名称
													String sendUserUID = jObject
															.getString("sendUserUID");// 发送者身份
													String usertype = jObject
															.getString("usertype");
													String groupid = "";
													// Usertype "1" takes the groupid field and "2" takes
													// classid; any other type leaves groupid empty. For
													// example, a row with usertype "2" and classid "7"
													// is stored with groupid "7", which the detail
													// screen then receives.
													if (usertype.equals("1")) {
														groupid = jObject.getString("groupid");
													}else if(usertype.equals("2")){
														groupid = jObject.getString("classid");//班级id
													}
													TMessageboxBase base = new TMessageboxBase();
													base.setMessageContent(messageContent);
													base.setSendUserName(sendUserName);
													base.setReceiveTime(receiveTime);
													base.setSendUserUID(sendUserUID);
													base.setUsertype(usertype);
													base.setGroupid(groupid);
													mList.add(base);
												}
											}
										}
									}
								}
							}

						}
						mAdaper.notifyDataSetChanged();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if(mDialog != null){
							mDialog.dismiss();
						}
						// Clearing on failure keeps rows from the other tab or filter from staying
						// on screen.
						mList.clear();
						mAdaper.notifyDataSetChanged();
					}
				});
	}
	

	private void getSendedSms(int type) {
		mDialog = ProgressDialog
				.show(activity, null, getString(R.string.loading));
		// The user's only UID and the filter code are sent as strings; the result returns through
		// doGetSendedMessageSucess or doGetSendedMessageFail on this fragment.
		new TGetSendedMessageTask(this).getSendedMessage(String.valueOf(user.getOnlyUID()), String.valueOf(type), user.getConfigName());
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		switch (v.getId()) {
		case R.id.update_btn:
			// The window is built only on the first tap and kept for later ones, so its settings
			// are applied once.
			if (mPopupWindow == null) {
				mPopupWindow = new PopupWindow(mPopView,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, false);
				// A background drawable together with outside touch lets a tap outside the popup
				// close it.
				mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.setFocusable(true);
			}

			// The popup is anchored top-right, 20 pixels from the right edge and 70 dip down
			// converted to pixels, for example 140 px at a density of 2.
			mPopupWindow.showAtLocation(parentView, Gravity.RIGHT
					| Gravity.TOP, 20, AppInfoUtil.dip2px(activity, 70.0F));
			break;
		case R.id.txt1:// 个人家长
			it = new Intent(activity, TSendMessageActivity.class);
			it.putExtra("user", user);
			it.putExtra("type", TYPE_PERSONAL_PARENT);
			break;
		case R.id.txt2:// 班级家长
			it = new Intent(activity, TSendMessageActivity.class);
			it.putExtra("user", user);
			it.putExtra("type", TYPE_CLASS_PARENT);
			break;
		case R.id.grade:// 年级家长: on the back stack, which the back key pops
			MyGradeFragment myGradeF = new MyGradeFragment();
			myGradeF.setTitle("选择年级");
			FragmentTransaction myGradeFT = activity.getSupportFragmentManager().beginTransaction();
			myGradeFT.replace(R.id.fragment_place, myGradeF, null);
			myGradeFT.addToBackStack(null);
			myGradeFT.commit();
			// This branch leaves it null, so the shared dismissal after the switch is skipped and
			// the popup has to be closed here.
			mPopupWindow.dismiss();
			break;
		case R.id.txt3:// 全校
			it = new Intent(activity, TSendMessageActivity.class);
			it.putExtra("user", user);
			it.putExtra("type", TYPE_ALL_SCHOOL);
			break;
		case R.id.txt4:// 个人老师
			it = new Intent(activity, TSendMessageActivity.class);
			it.putExtra("user", user);
			it.putExtra("type", TYPE_PERSONAL_TEACHER);
			break;
		case R.id.txt5:// 教师组
			it = new Intent(activity, TSendMessageActivity.class);
			it.putExtra("user", user);
			it.putExtra("type", TYPE_PERSONAL_TEACHER_GROUPS);
			break;
		}

		// Only the five send-message entries set it, so the write button and the grade entry start
		// no activity here.
		if (it != null) {
			startActivity(it);
			// The transition is applied right after startActivity so it affects this launch.
			AnimUtil.setFromLeftToRight(activity);
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
		}

	}

	/**
	 * Parses the raw response string the same way as the received list, but reads only content,
	 * time and recipient name.
	 */
	@Override
	public void doGetSendedMessageSucess(String sucess) {
		if(mDialog != null){
			mDialog.dismiss();
		}
		mList.clear();
		
		JSONObject jsonObject = JSON.parseObject(sucess);
		if (jsonObject != null) {
			String code = jsonObject.getString("code");
			if (!TextUtils.isEmpty(code)) {
				if (code.equals("100")) {
					JSONArray jsonArray = jsonObject.getJSONArray("body");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							JSONObject jObject = jsonArray.getJSONObject(i);
							if (jObject != null) {
								String messageContent = jObject.getString("messageContent");
								String receiveTime = jObject.getString("receiveTime");//信息提交时间
								// The recipient name goes into the sender-name field so that the
								// adapter shows it in the same place the sender appears on the
								// received list.
								String receivedUserName = jObject.getString("receiveUserName");//接收人名称
								TMessageboxBase base = new TMessageboxBase();
								base.setMessageContent(messageContent);
								base.setSendUserName(receivedUserName);
								base.setReceiveTime(receiveTime);
								mList.add(base);
							}
						}
					}
				}
			}
		}
		
		mAdaper.notifyDataSetChanged();
	}

	/**
	 * Mirrors the received-list failure path by dismissing the dialog and leaving an empty list.
	 */
	@Override
	public void doGetSendedMessageFail(String fail) {
		if(mDialog != null){
			mDialog.dismiss();
		}
		mList.clear();
		mAdaper.notifyDataSetChanged();
	}
}
