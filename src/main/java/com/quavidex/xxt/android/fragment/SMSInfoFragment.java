/*
 * Shows the message history with one contact and sends new messages to it; sendType picks the
 * contact kind: 1 student, 2 class, 3 and 5 teacher, 4 whole school. The setters must run before
 * onActivityCreated, which fills the header, starts the character counter and calls getSMSInfo.
 * getSMSInfo loads local SQLite rows into smsInfoList, and addSMSInfo draws them and then calls
 * updateSMSState. Sending runs SendSMS off the UI thread, shows the result and reloads the list.
 * For type 5, unread inbox messages are reported to the server and then marked locally.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.SMSListItem;
import com.quavidex.xxt.android.entiy.SendSMSInfo;
import com.quavidex.xxt.android.service.InboxImpl;
import com.quavidex.xxt.android.service.OutboxImpl;
import com.quavidex.xxt.android.service.SendSMSImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.BottomBar;
import com.quavidex.xxt.android.util.InboxSMSComparator;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SMSInfoFragment extends ObjectFragment {
	private String linkManName;
	private String linkManID;
	/**
	 * The values 1 to 5 select the tables queried in getSMSInfo and the send call in SendSMS. Any
	 * other value loads nothing new and sends nothing.
	 */
	private int sendType;
	private List<SMSListItem> smsInfoList;	
	private OutboxImpl obi;
	private DatabaseAdapter dbAdapter;
	private SQLiteDatabase db;	
	private BottomBar bb;
	private TextView linkManTV;
	private TextView linkManIDTV;
	private ProgressDialog pd;
	private CheckBox cb;
	private InboxImpl ii; 
	private TextView smsContentLength;
	private String classID;
	private String className;
	private String teacherGroupID;
	private String teacherGroupName;
	/**
	 * Holds the ids of the unread messages found by the last updateSMSState.
	 * UpdateSMSState.onPostExecute reads this field later, so a newer call replaces the ids that
	 * an older task will mark.
	 */
	private String[] messageID;	
	/**
	 * This page name pairs the MobclickAgent start and end calls in onResume and onPause.
	 */
	private static final String mPageName = "SMSInfoFragment";//数据统计页面名称
	
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		  View view = inflater.inflate(R.layout.my_sms_info, container, false);
		  return view;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		linkManTV = (TextView)activity.findViewById(R.id.linkman_tv);	
		if(sendType != 4){
			// The last character of the name is dropped, so a 6-character name shows its first 5.
			// For the school-wide type, the name is not read and may be null.
			linkManTV.setText(linkManName.substring(0, linkManName.length() -1));
		}else{
			linkManTV.setText("全校所有人");
		}		
		
		linkManIDTV = (TextView)activity.findViewById(R.id.linkman_id_tv);	
		linkManIDTV.setText(linkManID);	
		
		// The send bar, check-all box, counter and bottom bar live in the host activity. onPause
		// and onDestroy put back the state changed here.
		sendSMSLL.setVisibility(View.VISIBLE);
		
		cb = (CheckBox)activity.findViewById(R.id.check_all_cb);
		cb.setVisibility(View.GONE);
		
		obi = new OutboxImpl();
		ii = new InboxImpl(activity);
		smsContentLength = (TextView)activity.findViewById(R.id.sms_content_length);
		smsContentLength.setVisibility(View.VISIBLE);
		smsContentET.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {				
				// All three callbacks set the same "n/500" text, so the counter stays current. The
				// 500 is only shown and is not enforced here.
				smsContentLength.setText(s.length() + "/" + 500);
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				smsContentLength.setText(s.length() + "/" + 500);
			}
			
			public void afterTextChanged(Editable s) {
				smsContentLength.setText(s.length() + "/" + 500);
			}
		});
		
		bb = (BottomBar)activity.findViewById(R.id.bottom_bar);	
		bb.setVisibility(View.GONE);
		
		getSMSInfo();
	}
	
	/**
	 * 获取短信详细内容
	 */
	public void getSMSInfo(){	
		dbAdapter = new DatabaseAdapter(activity);
		db = dbAdapter.getSqliteDB();
		Cursor cursor;
		List<SMSListItem> tempList;
		// A type outside 1 to 5 leaves smsInfoList as it was, and the old list is drawn again.
		switch (sendType) {
			case 1:
				cursor = db.query("outbox_personl_sms", 
						new String[]{"id,content,class_id,class_name,student_id,student_name,send_time"}, 
						"user_id = ? and student_id = ?",
						new String[]{String.valueOf(user.getOnlyUID()),linkManID}, 
						null, null, "send_time asc");
				smsInfoList = obi.getOutboxPersonlSMS(db,cursor);
				break;
				
			case 2:
				cursor = db.query("outbox_class_sms", 
						new String[]{"id,content,class_id,class_name,send_time"}, 
						"user_id = ? and class_id = ?",
						new String[]{String.valueOf(user.getOnlyUID()),linkManID}, 
						null, null, "send_time asc");
				smsInfoList = obi.getOutboxClassSMS(db,cursor);
				break;
				
			case 3:
				cursor = db.query("outbox_teacher_sms", 
						new String[]{"id,content,teacher_group_id,teacher_group_name,teacher_id," +
								"teacher_name,send_time"}, 
						"user_id = ? and teacher_id = ?",
						new String[]{String.valueOf(user.getOnlyUID()),linkManID}, 
						null, null, "send_time asc");
				smsInfoList = obi.getOutboxTeacherSMS(db,cursor);
				
				// Inbox rows store the sender id as linkManID without its last character. For
				// example, a 5-character linkManID is matched on its first 4, so here linkManID
				// must not be empty.
				cursor = db.query("user_inbox", 
						new String[]{"id,user_id,content,send_user_id,send_user_name," +
								"send_user_state,receive_time"}, 
						"user_id = ? and send_user_id = ?",
						new String[]{String.valueOf(user.getOnlyUID()),linkManID.substring(0, linkManID.length() -1)}, 
						null, null, null);
				tempList = JSONUtil.getInboxFromDatabase(db,cursor); 
				
				// If the outbox list is empty, the inbox list replaces it; otherwise the inbox
				// items are appended. The merged list is then passed through
				// InboxSMSComparator.getSMSList.
				if(smsInfoList == null || smsInfoList.isEmpty()){
					if(tempList != null && !tempList.isEmpty()){
						smsInfoList = tempList;
					}
				}else{
					if(tempList != null && !tempList.isEmpty()){
						smsInfoList.addAll(tempList);
					}
				}
				smsInfoList = InboxSMSComparator.getSMSList(smsInfoList);
				break;
				
			case 4:
				cursor = db.query("outbox_school_sms", 
						new String[]{"id,content,send_time"}, 
						"user_id = ?",
						new String[]{String.valueOf(user.getOnlyUID())}, 
						null, null, "send_time asc");
				smsInfoList = obi.getOutboxSchoolSMS(db,cursor);
				break;
				
			case 5:
				// Case 5 runs the same two queries as case 3 in the opposite order. It also orders
				// the inbox rows by receive_time.
				cursor = db.query("user_inbox", 
						new String[]{"id,user_id,content,send_user_id,send_user_name," +
								"send_user_state,receive_time"},
						"user_id = ? and send_user_id = ?", 
						new String[]{String.valueOf(user.getOnlyUID()),linkManID.substring(0, linkManID.length() -1)}, 
						null, null, "receive_time asc");
				smsInfoList = JSONUtil.getInboxFromDatabase(db, cursor);
				
				cursor = db.query("outbox_teacher_sms", 
						new String[]{"id,content,teacher_group_id,teacher_group_name,teacher_id,teacher_name," +
								"send_time"}, 
						"user_id = ? and teacher_id = ?",
						new String[]{String.valueOf(user.getOnlyUID()),linkManID}, 
						null, null, "send_time asc");
				tempList = obi.getOutboxTeacherSMS(db,cursor);
				
				if(smsInfoList == null || smsInfoList.isEmpty()){
					if(tempList != null && !tempList.isEmpty()){
						smsInfoList = tempList;
					}
				}else{
					if(tempList != null && !tempList.isEmpty()){
						smsInfoList.addAll(tempList);
					}
				}
				smsInfoList = InboxSMSComparator.getSMSList(smsInfoList);
				break;
		}
		// The database is closed before drawing. addSMSInfo and updateSMSState open their own
		// connections when needed.
		db.close();
		addSMSInfo();
	}

	/**
	 * 添加信息 
	 */
	public void addSMSInfo(){		
		LinearLayout ll = (LinearLayout)activity.findViewById(R.id.sms_info_ll);
		try{
			ll.removeAllViews();
		}catch(Exception e){
			e.printStackTrace();
		}
		// An empty or null list leaves the view cleared and returns early. This also skips
		// updateSMSState, so no read-state update is sent.
		if(smsInfoList == null || smsInfoList.isEmpty()){			
			return;
		}
		final Drawable drawable = activity.getResources().getDrawable(R.drawable.sms_content);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		for (final SMSListItem ssi : smsInfoList) {			
			TextView tv = new TextView(activity);
			SpannableString ss = new SpannableString(ssi.getContent() + "\n" + ssi.getSendTime());
			// Both spans cover the newline plus the time. For example, content "Hi" with time
			// "10:00" spans indices 2 to 8, so only "\n10:00" turns gray at size 20.
			ss.setSpan(new ForegroundColorSpan(Color.GRAY), ssi.getContent().length(), ssi.getContent().length() + ssi.getSendTime().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new AbsoluteSizeSpan(20), ssi.getContent().length(), ssi.getContent().length() + ssi.getSendTime().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(ss);	
		
			// Items with smsType 1 are aligned right with the icon after the text. All other types
			// are aligned left with the icon before the text.
			if(ssi.getSmsType() == 1){
				tv.setCompoundDrawables(null, null, drawable, null);
				tv.setGravity(Gravity.RIGHT);
			}else{
				tv.setCompoundDrawables(drawable, null, null, null);				
				tv.setGravity(Gravity.LEFT);
			}
			
			try{
				ll.addView(tv);				
			}catch(Exception e){
				e.printStackTrace();
			}
			tv.setOnClickListener(new View.OnClickListener() {				
				public void onClick(View v) {
					// Tapping an item copies its text into the input, cut at the last "(". For
					// example, "Hello (x)" becomes "Hello ".
					int index = ssi.getContent().lastIndexOf("(");
					if(index != -1){
						smsContentET.setText(ssi.getContent().substring(0, index));
					}else{
						smsContentET.setText(ssi.getContent());
					}					
				}
			});
		}
		updateSMSState();
	}
	
	public void onClick(View v) {	
		// The parent class handles every other click. Only the send button is handled here.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.send_sms_btn:
				// The modal progress dialog stays up until SendSMS.onPostExecute cancels it.
				this.pd = ProgressDialog.show(activity, null, "短信发送中,请稍候...", true);
				
				SendSMS sendSMS = new SendSMS();
				sendSMS.execute(new String[]{});
				
				break;
		}
	}
	
	public String getLinkManName() {
		return linkManName;
	}

	public void setLinkManName(String linkManName) {
		this.linkManName = linkManName;
	}

	public String getLinkManID() {
		return linkManID;
	}

	public void setLinkManID(String linkManID) {
		this.linkManID = linkManID;
	}
	
	public void onDestroy(){
		super.onDestroy();		
		// These calls repeat onPause and restore the shared activity views that onActivityCreated
		// hid, showed or filled.
		cb.setVisibility(View.VISIBLE);
		smsContentET.setText("");
		smsContentLength.setVisibility(View.GONE);
		sendSMSLL.setVisibility(View.GONE);
		bb.setVisibility(View.VISIBLE);
	}
	
	class SendSMS extends AsyncTask<String,String,String>{

		/**
		 * The return value is a status string: "-8" means empty content, "-9" a missing contact
		 * (the school-wide type needs none), "1" success and "0" failure. A type outside 1 to 5
		 * returns null.
		 */
		protected String doInBackground(String... params) {
			String result = null;
			
			String content = smsContentET.getText().toString();
			if(content == null || "".equals(content)){
				result = "-8";
				return result;
			}
			
			if((sendType != 4) && (linkManID == null || "".equals(linkManID))){
				result = "-9";
				return result;
			}	
						
			// Only the fields set before each send call go into the request JSON. The names are
			// added afterwards, for the local copy only.
			SendSMSInfo ssi = new SendSMSInfo();
			ssi.setLongSMS(true);//是否是长短信
			ssi.setSendForSMS(true);
			ssi.setParentAddName(true);//是否显示家长学生名字前缀			
			ssi.setTeacherAddName(true);//是否显示老师名字前缀			
			ssi.setTeacherSign(user.getUserName() + "老师");//教师签名			
			ssi.setSmsContent(content);//短信内容			
			ssi.setMobileIP(AndroidUtil.getLocalIp(activity));

			SendSMSImpl ssim = new SendSMSImpl(activity);
			switch (sendType) {
			case 1:// 发送个人短信
				ssi.setClassID(getClassID());
				ssi.setStudentID(linkManID);
				result = ssim.sendPersonlSMS(JSON.toJSONString(ssi),
						JSON.toJSONString(user));
				// Each local outbox copy is stored only after the server returns "1", so the
				// reload in onPostExecute shows the new message.
				if ("1".equals(result)) {
					ssi.setStudentName(linkManName);
					ssi.setClassName(getClassName());
					ssim.addSendedPersonlSMS(ssi, user.getOnlyUID());
				}
				break;

			case 2:// 发送班级短信
				ssi.setClassID(linkManID);
				result = ssim.sendClassSMS(JSON.toJSONString(ssi),
						JSON.toJSONString(user));
				if ("1".equals(result)) {
					ssi.setClassName(linkManName);
					ssim.addSendedClassSMS(ssi, user.getOnlyUID());
				}
				break;

			case 3:// 发送老师短信
				ssi.setTeacherGroupID(getTeacherGroupID());
				ssi.setTeacherID(linkManID);
				result = ssim.sendTeacherSMS(JSON.toJSONString(ssi), JSON
						.toJSONString(user));
				if ("1".equals(result)) {
					ssi.setTeacherGroupName(getTeacherGroupName());
					ssi.setTeacherName(linkManName);
					ssim.addSendedTeacherSMS(ssi, user.getOnlyUID());
				}
				break;

			case 4:// 发送全校短信
				result = ssim.sendSchoolSMS(JSON.toJSONString(ssi), JSON
						.toJSONString(user));
				if ("1".equals(result)) {
					ssim.addSendedSchoolSMS(ssi, user.getOnlyUID());
				}
				break;
				
			case 5://发送老师短信
				// Type 5 sends a teacher message with an empty group id and group name.
				ssi.setTeacherGroupID("");
				ssi.setTeacherID(linkManID);
				result = ssim.sendTeacherSMS(JSON.toJSONString(ssi), JSON
						.toJSONString(user));
				if ("1".equals(result)) {
					ssi.setTeacherGroupName("");
					ssi.setTeacherName(linkManName);
					ssim.addSendedTeacherSMS(ssi, user.getOnlyUID());
				}
				break;
			}

			return result;
		}
		
		protected void onPostExecute(String result){
			pd.cancel();
			String message = null;
			// Codes not listed here leave the message null. The dialog is still shown and the list
			// is still reloaded.
			if(result == null){
				message = "用户信息验证失败,请检查网络连接是否正确或稍候重试!";
			}else if("-10".equals(result)){
				message = "非法请求,用户信息验证失败!";
			}else if("-9".equals(result)){
				message = "发送对象不能为空!";
			}else if("-8".equals(result)){
				message = "短信内容不能为空!";
			}else if("0".equals(result)){
				message = "发送失败!";
			}else if("1".equals(result)){
				// The input is cleared only on success, so after a failure the text can be sent
				// again.
				smsContentET.setText("");
				message = "发送成功!";
			}
			
			AlertDialogUtil.alertDialog(activity, message);
			// The list is reloaded after every send, whether it succeeded or failed.
			getSMSInfo();			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 更新收件箱短信状态
	 */
	public void updateSMSState(){
		// This step only applies to type 5. It picks that contact's inbox rows whose sms_state is
		// "1".
		if(sendType == 5){
			dbAdapter = new DatabaseAdapter(activity);
			db = dbAdapter.getSqliteDB();
			Cursor cursor = db.query("user_inbox",
					new String[] { "id,user_id,content,send_user_id,send_user_name," +
							"send_user_state,receive_time" },
					"user_id = ? and send_user_id = ? and sms_state = ?",
					new String[] { String.valueOf(user.getOnlyUID()), linkManID.substring(0, linkManID.length() -1), "1" }, 
					null, null, "receive_time asc");
			List<SMSListItem> inboxList = JSONUtil.getInboxFromDatabase(db, cursor);
			db.close();
			messageID = new String[inboxList.size()];
			if(inboxList != null && !inboxList.isEmpty()){
				int i = 0;
				String msgID = "";
				// The ids are joined into one comma-terminated string for the server. For example,
				// ids 7 and 9 give "7,9,", and the same ids are kept in messageID for the local
				// update.
				for (SMSListItem ssi : inboxList) {
					messageID[i] = ssi.getId();
					msgID = msgID + ssi.getId() + ",";
					i++;
				}
				UpdateSMSState us = new UpdateSMSState();
				// The task is started only when at least one unread row exists.
				us.execute(new String[]{msgID, XXTApplication.getConfigName()});
			}
		}
	}
	
	class UpdateSMSState extends AsyncTask<String, String, String>{
		protected String doInBackground(String... params) {
			String result = ii.updateSMSState(params[0], params[1]);
			return result;
		}
		
		protected void onPostExecute(String result) {	
			// Local rows are marked only after the server returns "1". On any other result they
			// stay unread and are found again on the next load.
			if("1".equals(result)){
				dbAdapter = new DatabaseAdapter(activity);
				db = dbAdapter.getSqliteDB();
				for (String id : messageID) {
					JSONUtil.updateLocalhostSMSState(db, id);
				}
				db.close();
			}
			super.onPostExecute(result);
		}
	}
	
	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}
	
	

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}
	
	

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTeacherGroupID() {
		return teacherGroupID;
	}

	public void setTeacherGroupID(String teacherGroupID) {
		this.teacherGroupID = teacherGroupID;
	}

	public String getTeacherGroupName() {
		return teacherGroupName;
	}

	public void setTeacherGroupName(String teacherGroupName) {
		this.teacherGroupName = teacherGroupName;
	}

	/**
	 * 数据统计
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		// Leaving the page restores the shared views, clears the input and hides the send bar.
		// onResume hides only the bottom bar again.
		cb.setVisibility(View.VISIBLE);
		smsContentET.setText("");
		smsContentLength.setVisibility(View.GONE);
		sendSMSLL.setVisibility(View.GONE);
		bb.setVisibility(View.VISIBLE);		
	}
	
	/**
	 * 数据统计
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);	
		bb.setVisibility(View.GONE);
	}
}
