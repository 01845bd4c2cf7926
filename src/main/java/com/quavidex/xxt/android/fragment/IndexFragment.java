/*
 * Builds the home screen's list of recent conversations. Received messages come from a background
 * task, which reads the local database or the server, and sent messages come from four local
 * outbox tables. getSMS starts InboxList, whose onPostExecute adds the inbox items to smsList and
 * then calls getSendedSMS. getSendedSMS appends the outbox rows, sorts them through SMSComparator
 * and calls addSMSList, which draws one button per contact that opens SMSInfoFragment. smsList is
 * the state shared along this chain, and a per-date SharedPreferences flag decides whether an
 * empty local inbox is fetched from the server.
 */
package com.quavidex.xxt.android.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.THomeWorkActivity;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.SMSListItem;
import com.quavidex.xxt.android.service.InboxImpl;
import com.quavidex.xxt.android.service.OutboxImpl;
import com.quavidex.xxt.android.util.AlertDialogUtil;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.JSONUtil;
import com.quavidex.xxt.android.util.SMSComparator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndexFragment extends ObjectFragment {

	/**
	 * Shown by getSMS and dismissed in InboxList.onPostExecute, so each getSMS call must be
	 * matched by one finished task.
	 */
	private ProgressDialog pd;
	private Button attendanceStatisticsBtn, mSendHomeWork,updateBtn;
	private SharedPreferences spf;
	/**
	 * Read once in onActivityCreated; keeps its true value for this instance even after the
	 * preference is set to false, so it still allows the server fetch for the first load.
	 */
	private boolean isFirstLoginToday;
	/**
	 * smsList collects inbox items first and outbox items after them; inboxList is filled either
	 * in doInBackground or in onPostExecute, depending on where the data came from.
	 */
	private List<SMSListItem> smsList, inboxList;
	private InboxImpl ii;
	private OutboxImpl obi;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.index_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		obi = new OutboxImpl();
		ii = new InboxImpl(activity);
		smsList = new ArrayList<SMSListItem>();

		titleTV.setText("校讯通");

		updateBtn = (Button) activity.findViewById(R.id.update_btn);
		mSendHomeWork = (Button) activity.findViewById(R.id.send_homework);
		mSendHomeWork.setOnClickListener(this);
		updateBtn.setVisibility(View.VISIBLE);
		updateBtn.setOnClickListener(this);

		rebackBtn.setVisibility(View.INVISIBLE);

		attendanceStatisticsBtn = (Button) activity
				.findViewById(R.id.my_attendance_statistics_btn);
		attendanceStatisticsBtn.setOnClickListener(this);
		// The attendance button appears only when the user is class master or school admin (flag
		// equal to 1).
		if (user.getIsclsmaster() == 1 || user.getIsschadmin() == 1)
			attendanceStatisticsBtn.setVisibility(View.VISIBLE);
		else
			attendanceStatisticsBtn.setVisibility(View.GONE);

		spf = activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// The key is today's date string; a missing key returns the default true, and writing
		// false means later launches on the same date read false.
		isFirstLoginToday = spf.getBoolean(DateTime.getDate(), true);
		if(isFirstLoginToday)
			spf.edit().putBoolean(DateTime.getDate(), false).commit();
		// "0" loads from the local database first.
		getSMS("0");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_attendance_statistics_btn:
			AttendanceStatisticsFragment asf = new AttendanceStatisticsFragment();
			asf.setRebackFragment(this);
			FragmentTransaction ft = activity.getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.fragment_place, asf, null);
			ft.commit();
			break;
		case R.id.send_homework:
			Intent it = new Intent(activity, THomeWorkActivity.class);
			activity.startActivity(it);
			break;
		case R.id.update_btn:
		     // Cleared first so the reloaded inbox and outbox items replace the old ones instead
		     // of adding to them; "1" makes the task go straight to the server.
		     smsList.clear();
		     getSMS("1");// 是否从服务器获取
			break;
		default:
			break;
		}
	}

	/**
	 * tag "1" forces a server fetch and any other value reads the database first; the rendering
	 * happens later, in the task's onPostExecute.
	 */
	public void getSMS(String tag) {
		pd = ProgressDialog.show(activity, null, "正在获取收到的未读短信,请稍候...",
				true);

		InboxList il = new InboxList();
		il.execute(new String[] { tag });
	}

	/**
	 * Runs on the UI thread after the inbox items are merged. Each outbox query is filtered by the
	 * current user and grouped by its recipient column, giving one row per recipient; a list is
	 * appended only when it is non-empty, and the database is closed only after all four reads.
	 */
	public void getSendedSMS() {
		DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
		SQLiteDatabase db = dbAdapter.getSqliteDB();

		// 获取给学生的短信
		Cursor cursor = db.query("outbox_personl_sms",
				new String[] { "id,content,class_id,class_name,student_id,student_name,send_time" },
				"user_id = ?", new String[] { String.valueOf(user.getOnlyUID()) },
				"student_id", null, "send_time desc");

		List<SMSListItem> personlSMS = obi.getOutboxPersonlSMS(db, cursor);

		if (personlSMS != null && !personlSMS.isEmpty())
			smsList.addAll(personlSMS);

		// 获取给班级的短信
		cursor = db.query("outbox_class_sms",
				new String[] { "id,content,class_id,class_name,send_time" },
				"user_id = ?", new String[] { String.valueOf(user.getOnlyUID()) },
				"class_id", null, "send_time desc");

		List<SMSListItem> classSMS = obi.getOutboxClassSMS(db, cursor);
		if (classSMS != null && !classSMS.isEmpty())
			smsList.addAll(classSMS);

		// 获取给老师的短信
		cursor = db.query("outbox_teacher_sms",
				new String[] { "id,content,teacher_group_id,teacher_group_name,teacher_id,teacher_name,send_time" },
				"user_id = ?", new String[] { String.valueOf(user.getOnlyUID()) },
				"teacher_id", null, "send_time desc");

		List<SMSListItem> teacherSMS = obi.getOutboxTeacherSMS(db, cursor);
		if (teacherSMS != null && !teacherSMS.isEmpty())
			smsList.addAll(teacherSMS);
		
		// 获取给全校的短信
		cursor = db.query("outbox_school_sms",
				new String[] { "id,content,send_time" },
				"user_id = ?", new String[] { String.valueOf(user.getOnlyUID()) },
				"user_id", null, "send_time desc");

		List<SMSListItem> schoolSMS = obi.getOutboxSchoolSMS(db, cursor);
		if (schoolSMS != null && !schoolSMS.isEmpty())
			smsList.addAll(schoolSMS);

		db.close();

		// Sorting and rendering happen only when something was collected from the inbox or the
		// outbox.
		if (smsList == null || smsList.isEmpty());
		else {
			smsList = SMSComparator.getSMSList(smsList);
			addSMSList();
		}
	}

	/**
	 * Rebuilds linkman_ll from smsList. Students, teachers and inbox senders get one button each,
	 * while class and school entries get a button per item; each button opens SMSInfoFragment set
	 * up for that contact.
	 */
	public void addSMSList() {
		LinearLayout ll = (LinearLayout) activity.findViewById(R.id.linkman_ll);
		try {
			ll.removeAllViews();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (smsList == null || smsList.isEmpty());
		else {
			Drawable btnLeft = activity.getResources().getDrawable(
					R.drawable.address_book);
			Drawable upRight = activity.getResources().getDrawable(
					R.drawable.up_right);
			Drawable downLeft = activity.getResources().getDrawable(
					R.drawable.down_left);
			// setCompoundDrawables uses the drawables' existing bounds, so they are sized to their
			// intrinsic minimum once, before the loop.
			btnLeft.setBounds(0, 0, btnLeft.getMinimumWidth(),
					btnLeft.getMinimumHeight());
			upRight.setBounds(0, 0, upRight.getMinimumWidth(),
					upRight.getMinimumHeight());
			downLeft.setBounds(0, 0, downLeft.getMinimumWidth(),
					downLeft.getMinimumHeight());

			// Records ids that already have a button; because smsList is sorted beforehand, the
			// first item met for an id is the one shown and later ones are skipped.
			Map<String, Boolean> uidMap = new HashMap<String, Boolean>();

			for (int i = 0; i < smsList.size(); i++) {
				Boolean flag = false;
				SMSInfoFragment smsInfoF = new SMSInfoFragment();
				smsInfoF.setRebackFragment(this);
				smsInfoF.setTitle("查看短信");

				SMSListItem ssi = smsList.get(i);
				Button btn = new Button(activity);
				btn.setGravity(Gravity.LEFT);
				// The view id is the list index, so skipped duplicates leave gaps in the ids.
				btn.setId(i);

				String linkManName = "";
				String linkManID = "";
				int sendType = 0;
				// The contact is chosen in precedence order: student id, class id, teacher id, a
				// nonzero sender uid, and otherwise school-wide. These give sendType 1, 2, 3, 5
				// and 4.
				if (ssi.getStudentID() != null
						&& ssi.getStudentID().length() != 0) {
					flag = uidMap.get(ssi.getStudentID());
					if (flag != null && flag)
						continue;
					else
						uidMap.put(ssi.getStudentID(), true);

					linkManName = ssi.getStudentName();
					linkManID = ssi.getStudentID();
					smsInfoF.setClassID(ssi.getClassID());
					smsInfoF.setClassName(ssi.getClassName());
					sendType = 1;
				} else if (ssi.getClassID() != null
						&& !ssi.getClassID().isEmpty()) {
					linkManName = ssi.getClassName();
					linkManID = ssi.getClassID();
					sendType = 2;
				} else if (ssi.getTeacherID() != null
						&& !ssi.getTeacherID().isEmpty()) {
					flag = uidMap.get(ssi.getTeacherID());
					if (flag != null && flag)
						continue;
					else
						uidMap.put(ssi.getTeacherID(), true);

					linkManName = ssi.getTeacherName();
					linkManID = ssi.getTeacherID();
					smsInfoF.setTeacherGroupID(ssi.getTeacherGroupID());
					smsInfoF.setTeacherGroupName(ssi.getTeacherGroupName());
					sendType = 3;
				} else if (ssi.getSendUserUID() != 0){//此方式表示收件箱来的短信
					// Inbox sender keys carry a trailing comma: uid 42 becomes "42,", so it never
					// matches a student or teacher id "42" in the same map.
					flag = uidMap.get(ssi.getSendUserUID() + ",");
					if (flag != null && flag)
						continue;
					else {
						uidMap.put(ssi.getSendUserUID() + ",", true);
					}
					linkManName = ssi.getSendUserName() + ",";
					linkManID = ssi.getSendUserUID() + ",";
					sendType = 5;
				}else {
					linkManName = "全校短信";
					sendType = 4;
				}
				// Final copies captured by the click listener; they keep the untruncated name and
				// id, including any trailing comma.
				final int type = sendType;
				final String lmName = linkManName;
				final String lmID = linkManID;

				// Names over 20 characters become their first 20 plus "...", so 25 characters show
				// as 23. Shorter names lose the text from their last comma onward, so "Wang,"
				// shows as "Wang".
				if (linkManName.length() > 20)
					linkManName = linkManName.substring(0, 20) + "...";
				else {
					if (linkManName.indexOf(",") != -1) {
						linkManName = linkManName.substring(0,
								linkManName.lastIndexOf(","));
					}
				}
				// The spans cover "\n" plus the send time. With a 2-character name and a
				// 19-character time, the range is 2 to 22, drawn gray at 20 px while the name
				// keeps the button's default style.
				SpannableString ss = new SpannableString(linkManName + "\n"
						+ ssi.getSendTime());
				ss.setSpan(new ForegroundColorSpan(Color.GRAY),
						linkManName.length(), linkManName.length()
								+ ssi.getSendTime().length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(20), linkManName.length(),
						linkManName.length() + ssi.getSendTime().length() + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				btn.setText(ss);

				// smsType 1 gets the down-left arrow and every other type the up-right arrow; the
				// address-book icon is always on the left.
				if (ssi.getSmsType() == 1)
					btn.setCompoundDrawables(btnLeft, null, downLeft, null);
				else
					btn.setCompoundDrawables(btnLeft, null, upRight, null);
				try {
					ll.addView(btn);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Each button owns its own SMSInfoFragment; the contact id, name and type are set
				// on it only when the button is clicked, just before the replace transaction.
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						smsInfoF.setLinkManID(lmID);
						smsInfoF.setLinkManName(lmName);
						smsInfoF.setSendType(type);
						FragmentTransaction smsInfoFT = activity
								.getSupportFragmentManager().beginTransaction();
						smsInfoFT
								.replace(R.id.fragment_place, smsInfoF, null);
						smsInfoFT.commit();
					}
				});
			}
		}
	}

	/**
	 * doInBackground returns "1" when inboxList was already filled from the database (or left
	 * empty). Otherwise it returns the raw server response, where null signals a failed request
	 * and "-10" a failed user check.
	 */
	class InboxList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "1";
			if ("1".equals(params[0]))
				result = ii.getInbox(JSON.toJSONString(user));
			else {
				DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
				SQLiteDatabase db = dbAdapter.getSqliteDB();
				// 判断数据库里是否有数据,没有且今天首次登录则从网络获取
				Cursor cursor = db
						.query("user_inbox",
								new String[] { "id,user_id,content,send_user_id,send_user_name,send_user_state,receive_time" },
								"user_id = ?",
								new String[] { String.valueOf(user
										.getOnlyUID()) }, "send_user_id", null,
								"receive_time desc");
				inboxList = JSONUtil.getInboxFromDatabase(
						db,
						cursor);
				db.close();

				// An empty local inbox goes to the server only on the first launch of the day;
				// otherwise an empty list is used and the result stays "1".
				if (inboxList == null || inboxList.isEmpty())
				{
					if(isFirstLoginToday)
						result = ii.getInbox(JSON.toJSONString(user));
					else
						inboxList= new ArrayList<SMSListItem>();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			String message = "";
			if (result == null) {
				message = "获取收件箱信息失败,请检查网络连接是否正确或稍候重试!";
				AlertDialogUtil.alertDialog(activity, message);
			} else if ("-10".equals(result)) {
				message = "非法请求,用户信息验证失败!";
				AlertDialogUtil.alertDialog(activity, message);
			} else {
				// Any result other than "1" is server data, parsed into inboxList with an open
				// database handle.
				if (!"1".equals(result)) {
					DatabaseAdapter dbAdapter = new DatabaseAdapter(activity);
					SQLiteDatabase db = dbAdapter.getSqliteDB();
					inboxList = JSONUtil.getInbox(db, user.getOnlyUID(), result);
					db.close();
				}

				if (inboxList == null || inboxList.isEmpty());
				else
					smsList.addAll(inboxList);

				// Outbox loading and rendering happen only on success; after either error dialog
				// the list is left as it was.
				getSendedSMS();
			}

			super.onPostExecute(result);
		}
	}
}
