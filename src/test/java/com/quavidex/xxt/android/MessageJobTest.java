package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.ClassIMActivity;
import com.quavidex.xxt.android.activity.MainActivity;
import com.quavidex.xxt.android.activity.MyMsgBoxActivity;
import com.quavidex.xxt.android.activity.MyMsgBoxDetailActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.activity.SendMsgActivity;
import com.quavidex.xxt.android.activity.TMainActivity;
import com.quavidex.xxt.android.activity.TMessageBoxDetailActivity;
import com.quavidex.xxt.android.activity.TSendMessageActivity;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.fragment.IndexFragment;
import com.quavidex.xxt.android.fragment.MyTeacherGroupFragment;
import com.quavidex.xxt.android.fragment.SendSchoolSMSFragment;
import com.quavidex.xxt.android.stubserver.StubServer;
import com.quavidex.xxt.android.util.AndroidUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Messaging, teacher and parent side: what is sent is in each receiver's inbox on the server, and the screens list it. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

	/** The seed teacher's home, with its message tab shown. */
	private static MainActivity teacherMessageTab() throws Exception {
		AppHost.logIn("wangli", "123456");
		MainActivity home = (MainActivity) AppHost.passDayCheck();
		home.findViewById(R.id.home_tab_search).performClick();
		AppHost.idleUntil(() -> home.findViewById(R.id.comm_listview) != null, 3000);
		return home;
	}

	/** The texts of the messages on the server that the user with this uid received, oldest first. */
	static List<String> inbox(long uid) {
		List<String> out = new ArrayList<String>();
		synchronized (StubServer.class) {
			for (Object o : StubServer.table("messages")) {
				if (((JSONObject) o).getLongValue("receiveUID") == uid) {
					out.add(((JSONObject) o).getString("content"));
				}
			}
		}
		return out;
	}

	/** Waits until the user's inbox on the server holds the text. */
	static boolean arrives(long uid, String text) throws Exception {
		return AppHost.idleUntil(() -> inbox(uid).contains(text), 10000);
	}

	/** Hands a finished screen's result back to the screen that started it for one, as the host does. */
	static void returnResult(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** The texts each row of a list shows, row by row. */
	static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			collect(lv.getAdapter().getView(i, null, lv), out);
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Taps the row of a list that shows the text, once the list shows it. */
	static void tap(final ListView lv, final String text) throws Exception {
		assertTrue(text, AppHost.idleUntil(() -> row(lv, text) >= 0, 5000));
		int i = row(lv, text);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	private static int row(ListView lv, String text) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			collect(lv.getAdapter().getView(i, null, lv), texts);
			if (texts.contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** In the composer: picks this kind of receiver (a radio button), ticks them in the picker, writes the text and sends. */
	private static void compose(TSendMessageActivity send, int kind, String group, String text, String... names) throws Exception {
		send.findViewById(kind).performClick();
		if (names.length > 0) {
			send.findViewById(R.id.add_contact).performClick();
			Activity picker = AppHost.next(3000);
			if (group != null) {
				tap((ListView) picker.findViewById(R.id.listview_left), group);
			}
			for (String name : names) {
				tap((ListView) picker.findViewById(R.id.listview), name);
			}
			picker.findViewById(R.id.done).performClick();
			returnResult(send, picker);
		}
		((EditText) send.findViewById(R.id.textcontent)).setText(text);
		send.findViewById(R.id.btn_send).performClick();
		if (text.length() > 0) {
			assertTrue(cleared(send, R.id.textcontent));
		}
	}

	/** Waits until a sent text is cleared from its field, as the screens do once the server has answered. */
	static boolean cleared(Activity screen, int field) throws Exception {
		return AppHost.idleUntil(() -> ((EditText) screen.findViewById(field)).getText().length() == 0, 10000);
	}

	private static void write(MainActivity home, int kind) {
		home.findViewById(R.id.update_btn).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(kind).performClick();
	}

	@Test
	public void teacherSendsToParentsClassesTeachersGroupsAndTheSchool() throws Exception {
		MainActivity home = teacherMessageTab();
		write(home, R.id.txt1);
		TSendMessageActivity send = (TSendMessageActivity) AppHost.next(3000);

		// No receiver, then no text: the screen's tips.
		send.findViewById(R.id.btn_send).performClick();
		assertEquals("请选择接收人", ShadowToast.getTextOfLatestToast());

		// One parent: the pupil 李明's parent 李华 (uid 2001), with the signature.
		send.findViewById(R.id.btn_signer).performClick();
		Activity signature = AppHost.next(3000);
		assertEquals("王丽老师", ((EditText) signature.findViewById(R.id.et_name)).getText().toString());
		((EditText) signature.findViewById(R.id.et_name)).setText("");
		signature.findViewById(R.id.btn_submit).performClick();
		assertEquals("签名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) signature.findViewById(R.id.et_name)).setText("王丽老师");
		signature.findViewById(R.id.btn_submit).performClick();
		returnResult(send, signature);
		compose(send, R.id.send_btn1, null, "", "李明");
		assertEquals("请输入短信内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.textcontent)).setText("明天家长会");
		send.findViewById(R.id.btn_send).performClick();
		assertTrue(cleared(send, R.id.textcontent));
		assertTrue(arrives(2001, "明天家长会(王丽老师)"));

		// Whole classes: 七年级2班 reaches 刘芳 (2005), the parent of its one pupil.
		compose(send, R.id.send_btn2, null, "班级通知", "七年级2班");
		assertTrue(arrives(2005, "班级通知(王丽老师)"));
		assertTrue(!inbox(2001).contains("班级通知(王丽老师)"));

		// One teacher, picked in her group; teacher groups (the sender is not her own receiver).
		compose(send, R.id.send_btn4, "数理教研组", "教研活动", "赵刚");
		assertTrue(arrives(1002, "教研活动(王丽老师)"));
		compose(send, R.id.send_btn5, null, "年级组会议", "七年级组");
		assertTrue(arrives(1003, "年级组会议(王丽老师)"));
		assertTrue(!inbox(1001).contains("年级组会议(王丽老师)") && !inbox(1002).contains("年级组会议(王丽老师)"));

		// The whole school, as the school admin she is: every other user.
		compose(send, R.id.send_btn3, null, "全校放假");
		for (long uid : new long[] { 1002, 1003, 2001, 2002, 2003, 2004, 2005, 3001, 3006 }) {
			assertTrue(String.valueOf(uid), arrives(uid, "全校放假(王丽老师)"));
		}
		assertTrue(!inbox(1001).contains("全校放假(王丽老师)"));
	}

	@Test
	public void teacherReadsHerInboxCopiesAMessageAndRepliesTwice() throws Exception {
		StubServer.start();
		// A parent, 李华 (uid 2001, class 七年级1班), writes to the teacher (uid 1001).
		JSONObject p = new JSONObject();
		p.put("receiveUID", "1001,");
		p.put("smsContent", "孩子今天请假");
		p.put("userInfo", "{\"onlyUID\":2001}");
		assertEquals("1", StubServer.soap.get("sendParentPersonlSMS").run(p));

		MainActivity home = teacherMessageTab();
		final ListView list = (ListView) home.findViewById(R.id.comm_listview);
		assertTrue(AppHost.idleUntil(() -> rows(list).contains("孩子今天请假"), 5000));
		assertTrue(rows(list).contains("李华"));

		int i = row(list, "孩子今天请假");
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(i, null, list), i, i);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("孩子今天请假", clip.getPrimaryClip().getItemAt(0).getText().toString());

		tap(list, "孩子今天请假");
		TMessageBoxDetailActivity reply = (TMessageBoxDetailActivity) AppHost.next(3000);
		assertEquals("李华", ((EditText) reply.findViewById(R.id.add_contact)).getText().toString());
		reply.findViewById(R.id.btn_send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		for (String text : new String[] { "收到", "已准假" }) {
			((EditText) reply.findViewById(R.id.textcontent)).setText(text);
			reply.findViewById(R.id.btn_send).performClick();
			assertTrue(arrives(2001, text));
			assertTrue(cleared(reply, R.id.textcontent));
		}

		// The sent box's personal kind lists the replies.
		reply.finish();
		home.findViewById(R.id.btn2).performClick();
		assertTrue(AppHost.idleUntil(() -> rows(list).containsAll(Arrays.asList("已准假", "收到")), 5000));
	}

	/** The seed parent 李华 (uid 2001, class 七年级1班) on the parent home; taps a home tile and returns the screen it opens. */
	private static Activity parentTile(int tile) throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		return tile(AppHost.currentTab(home), tile);
	}

	private static Activity tile(Activity homeTab, int tile) throws Exception {
		homeTab.findViewById(tile).performClick();
		return AppHost.next(3000);
	}

	/** The pushes the server holds for the user with this uid, as {message, extras}. */
	static List<JSONObject> pushes(long uid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : StubServer.table("pushes")) {
			if (((JSONObject) o).getLongValue("receiveUID") == uid) {
				out.add((JSONObject) o);
			}
		}
		return out;
	}

	private static boolean pushed(long uid, String text) throws Exception {
		return AppHost.idleUntil(() -> pushes(uid).stream().anyMatch(m -> text.equals(m.getString("message"))), 10000);
	}

	@Test
	public void parentChatsInTheClassGroupAndKeepsAndClearsTheHistory() throws Exception {
		final ClassIMActivity im = (ClassIMActivity) parentTile(R.id.first_item9);
		final ListView contacts = (ListView) im.findViewById(R.id.listview_contact);
		assertTrue(AppHost.idleUntil(() -> rows(contacts).containsAll(Arrays.asList("李华", "张建国", "陈明")), 5000));

		im.findViewById(R.id.btn_send).performClick();
		assertEquals("发送内容不能为空!", ShadowToast.getTextOfLatestToast());

		// Each message is pushed to the class's other parents (张建国 2003, 陈明 2004), the second too.
		int before = pushes(2001).size();
		final ListView chat = (ListView) im.findViewById(R.id.listview);
		for (String text : new String[] { "明天春游", "带好水" }) {
			((EditText) im.findViewById(R.id.et_sendmessage)).setText(text);
			im.findViewById(R.id.btn_send).performClick();
			assertTrue(AppHost.idleUntil(() -> rows(chat).contains("我:" + text), 10000));
			assertTrue(pushed(2003, text));
			assertTrue(pushed(2004, text));
		}
		assertEquals(before, pushes(2001).size());

		// 张建国 writes to the class; JPush hands his push to the app, and the chat shows it.
		JSONObject p = new JSONObject();
		p.put("sendUID", "2003");
		p.put("sendUserName", "张建国");
		p.put("receiveUID", "2001,2004");
		p.put("smsContent", "好的");
		p.put("schoolCode", "5101010001");
		p.put("classID", "C701");
		assertEquals("1", StubServer.soap.get("sendPushCustomMessage").run(p));
		JSONObject push = pushes(2001).get(pushes(2001).size() - 1);
		im.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(im.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, push.getString("message")).putExtra(JPushInterface.EXTRA_EXTRA, push.getString("extras")));
		assertTrue(AppHost.idleUntil(() -> rows(chat).contains("张建国: 好的"), 5000));

		// Voice input: the iFlytek stand-in has no recognizer, so nothing is typed.
		im.findViewById(R.id.voice).performClick();
		AppHost.idleUntil(() -> false, 200);
		assertEquals("请开始说话", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) im.findViewById(R.id.et_sendmessage)).getText().toString());

		// The history: own messages on the right without a name, others' on the left; then cleared.
		View title = im.findViewById(R.id.title);
		title.findViewById(R.id.search).performClick();
		Activity records = AppHost.next(3000);
		ListView history = (ListView) records.findViewById(R.id.listview);
		List<String> shown = rows(history);
		assertTrue(shown.containsAll(Arrays.asList("明天春游", "带好水", "张建国: 好的")));
		assertEquals(1, history.getAdapter().getItemViewType(shown.indexOf("明天春游") / 2));
		assertEquals(0, history.getAdapter().getItemViewType(history.getAdapter().getCount() - 1));
		records.findViewById(R.id.btn_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> false, 100);
		assertEquals(0, history.getAdapter().getCount());
		assertEquals(0, AndroidUtil.getClassMessageFromDatabase(records, 1).size());
	}

	@Test
	public void parentSendsToTeachersAndToAParentPickedInTheClassChat() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		SendMsgActivity send = (SendMsgActivity) tile(AppHost.currentTab(home), R.id.second_item2);
		send.findViewById(R.id.msg).performClick();
		assertEquals("收件人不能为空!", ShadowToast.getTextOfLatestToast());

		// "+": the class's teachers, of whom she ticks both.
		send.findViewById(R.id.add).performClick();
		final AlertDialog whom = ShadowAlertDialog.getLatestAlertDialog();
		whom.findViewById(R.id.btn2).performClick();
		whom.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != whom && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000));
		AlertDialog teachers = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[王丽, 孙梅]", Arrays.toString(shadowOf(teachers).getItems()));
		shadowOf(teachers).clickOnItem(0);
		shadowOf(teachers).clickOnItem(1);
		teachers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> false, 100);
		assertEquals("王丽,孙梅", ((EditText) send.findViewById(R.id.edit_add)).getText().toString());
		((EditText) send.findViewById(R.id.edit_content)).setText("孩子发烧请假一天");
		send.findViewById(R.id.msg).performClick();
		assertTrue(cleared(send, R.id.edit_content));
		assertTrue(arrives(1001, "孩子发烧请假一天"));
		assertTrue(arrives(1003, "孩子发烧请假一天"));

		// From the class chat's parents: 张建国 (2003) comes preset; two messages reach him once each.
		ClassIMActivity im = (ClassIMActivity) tile(AppHost.currentTab(home), R.id.first_item9);
		tap((ListView) im.findViewById(R.id.listview_contact), "张建国");
		send = (SendMsgActivity) AppHost.next(3000);
		assertEquals("张建国", ((EditText) send.findViewById(R.id.edit_add)).getText().toString());
		for (String text : new String[] { "周末补课吗", "几点开始" }) {
			((EditText) send.findViewById(R.id.edit_content)).setText(text);
			send.findViewById(R.id.msg).performClick();
			assertTrue(arrives(2003, text));
			assertTrue(cleared(send, R.id.edit_content));
		}
		// Picked in the list instead, 王丽 alone gets the next one.
		send.findViewById(R.id.add).performClick();
		final AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		again.findViewById(R.id.btn2).performClick();
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != again && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog), 5000));
		teachers = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(teachers).clickOnItem(0);
		teachers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> false, 100);
		assertEquals("王丽", ((EditText) send.findViewById(R.id.edit_add)).getText().toString());
		((EditText) send.findViewById(R.id.edit_content)).setText("改问王老师");
		send.findViewById(R.id.msg).performClick();
		assertTrue(arrives(1001, "改问王老师"));
		AppHost.idleUntil(() -> false, 500);
		assertEquals(1, Collections.frequency(inbox(2003), "周末补课吗"));
		assertEquals(1, Collections.frequency(inbox(2003), "几点开始"));
		assertFalse(inbox(2003).contains("改问王老师"));
	}

	@Test
	public void parentReadsHerMessagesOpensOneAndReplies() throws Exception {
		StubServer.start();
		// The teacher 王丽 (1001) writes to 李明's parent (李华, 2001).
		JSONObject p = new JSONObject();
		p.put("smsInfo", "{\"classID\":\"C701\",\"studentID\":\"3001,\",\"smsContent\":\"请带作业本\"}");
		p.put("userInfo", "{\"onlyUID\":1001}");
		assertEquals("1", StubServer.soap.get("sendPersonlSMS").run(p));

		MyMsgBoxActivity box = (MyMsgBoxActivity) parentTile(R.id.second_item5);
		final ListView list = (ListView) box.findViewById(R.id.my_msgbox_listview);
		assertTrue(AppHost.idleUntil(() -> rows(list).contains("[ 个人 ] 请带作业本"), 5000));

		tap(list, "[ 个人 ] 请带作业本");
		MyMsgBoxDetailActivity detail = (MyMsgBoxDetailActivity) AppHost.next(3000);
		final ListView talk = (ListView) detail.findViewById(R.id.listview);
		assertTrue(AppHost.idleUntil(() -> rows(talk).contains("请带作业本"), 5000));
		// Received: on the left; and now read on the server.
		assertEquals(0, talk.getAdapter().getItemViewType(rows(talk).indexOf("请带作业本") / 2));
		for (Object o : StubServer.table("messages")) {
			JSONObject m = (JSONObject) o;
			if (m.getLongValue("receiveUID") == 2001 && "请带作业本".equals(m.getString("content"))) {
				assertEquals(1, m.getIntValue("state"));
			}
		}

		// Her reply reaches the teacher and shows on her own side (right).
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("短信内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) detail.findViewById(R.id.et_sendmessage)).setText("好的老师");
		detail.findViewById(R.id.btn_send).performClick();
		assertTrue(arrives(1001, "好的老师"));
		assertTrue(AppHost.idleUntil(() -> rows(talk).contains("好的老师"), 5000));
		assertEquals(1, talk.getAdapter().getItemViewType(talk.getAdapter().getCount() - 1));

		// Refreshed, the sent box lists it.
		detail.finish();
		box.findViewById(R.id.title).findViewById(R.id.search).performClick();
		AppHost.idleUntil(() -> false, 1000);
		box.findViewById(R.id.btn_2).performClick();
		assertTrue(AppHost.idleUntil(() -> rows(list).contains("好的老师"), 5000));
	}

	/** The texts a view shows, its children's included. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	@Test
	public void teacherOpensTheOlderInboxAndOutboxAndRepliesThere() throws Exception {
		StubServer.start();
		JSONObject p = new JSONObject();
		p.put("receiveUID", "1001,");
		p.put("smsContent", "下午早点接孩子");
		p.put("userInfo", "{\"onlyUID\":2001}");
		assertEquals("1", StubServer.soap.get("sendParentPersonlSMS").run(p));
		p.put("smsContent", "明天请假一天");
		p.put("userInfo", "{\"onlyUID\":2003}");
		assertEquals("1", StubServer.soap.get("sendParentPersonlSMS").run(p));

		AppHost.logIn("wangli", "123456");
		final MainActivity home = (MainActivity) AppHost.passDayCheck();
		home.findViewById(R.id.t_main_nwcont).performClick();
		// The day's first look asks the server's inbox; one row a sender.
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.linkman_ll) != null
				&& texts(home.findViewById(R.id.linkman_ll)).stream().anyMatch(t -> t.startsWith("李华\n")), 10000));
		openSender(home, "李华\n");
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.sms_info_ll) != null
				&& texts(home.findViewById(R.id.sms_info_ll)).stream().anyMatch(t -> t.startsWith("下午早点接孩子\n")), 5000));
		assertEquals("李华", ((TextView) home.findViewById(R.id.linkman_tv)).getText().toString());
		// Shown, so read on the server.
		assertTrue(AppHost.idleUntil(() -> StubServer.table("messages").stream().anyMatch(o -> "下午早点接孩子".equals(((JSONObject) o).getString("content"))
				&& ((JSONObject) o).getIntValue("state") == 1), 5000));

		// The reply from the send bar reaches her and is kept in the local outbox.
		((EditText) home.findViewById(R.id.sms_content_et)).setText("好的");
		home.findViewById(R.id.send_sms_btn).performClick();
		assertTrue(arrives(2001, "好的"));
		assertTrue(AppHost.idleUntil(() -> texts(home.findViewById(R.id.sms_info_ll)).stream().anyMatch(t -> t.startsWith("好的\n")), 5000));
		SQLiteDatabase db = new DatabaseAdapter(home).getSqliteDB();
		Cursor c = db.query("outbox_teacher_sms", new String[] { "content" }, "user_id = ? and teacher_id = ?", new String[] { "1001", "2001," }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("好的", c.getString(0));
		c.close();
		db.close();

		// Back by the page's button to the list, into the other sender's conversation, and back by
		// the device key to the list and to the home with its tab bar; the list's button also leads home.
		home.findViewById(R.id.reback_btn).performClick();
		assertInbox(home);
		openSender(home, "张建国\n");
		assertTrue(AppHost.idleUntil(() -> texts(home.findViewById(R.id.sms_info_ll)).stream().anyMatch(t -> t.startsWith("明天请假一天\n")), 5000));
		assertEquals(View.GONE, home.findViewById(R.id.bottom_bar).getVisibility());
		AppHost.pressBack(home);
		assertInbox(home);
		AppHost.pressBack(home);
		assertHome(home);
		home.findViewById(R.id.t_main_nwcont).performClick();
		assertInbox(home);
		home.findViewById(R.id.reback_btn).performClick();
		assertHome(home);
		AppHost.pressBack(home);
		assertEquals("确定要退出应用吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
	}

	private static void openSender(MainActivity home, String prefix) {
		ViewGroup rows = (ViewGroup) home.findViewById(R.id.linkman_ll);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).get(0).startsWith(prefix)) {
				rows.getChildAt(i).performClick();
				break;
			}
		}
	}

	/** The 收发件箱 list with its title and back button, one row a sender. */
	private static void assertInbox(MainActivity home) throws Exception {
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.linkman_ll) != null
				&& ((ViewGroup) home.findViewById(R.id.linkman_ll)).getChildCount() == 2, 5000));
		List<String> shown = AppHost.texts(home);
		assertTrue(shown.containsAll(Arrays.asList("收发件箱", home.getString(R.string.reback))));
		assertTrue(shown.stream().anyMatch(t -> t.startsWith("张建国\n")));
	}

	/** The home grid with its tab bar and no title bar. */
	private static void assertHome(MainActivity home) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof TMainActivity);
		assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_bar).getVisibility());
		assertEquals(View.GONE, ((View) home.findViewById(R.id.title_tv).getParent()).getVisibility());
	}

	/** The rows a user has in one of the local outbox tables, as "key content". */
	static List<String> outbox(Activity screen, String table, String key) {
		List<String> out = new ArrayList<String>();
		SQLiteDatabase db = new DatabaseAdapter(screen).getSqliteDB();
		Cursor c = db.query(table, new String[] { key, "content" }, null, null, null, null, null);
		while (c.moveToNext()) {
			out.add(c.getString(0) + " " + c.getString(1));
		}
		c.close();
		db.close();
		return out;
	}

	@Test
	public void teacherSendsFromTheOlderComposerToTheSchoolAndToPickedClasses() throws Exception {
		AppHost.logIn("wangli", "123456");
		final MainActivity home = (MainActivity) AppHost.passDayCheck();
		oldSendTab(home);

		// The whole school: every other user; kept in the local outbox.
		((EditText) home.findViewById(R.id.school_sms_content_et)).setText("明天停电");
		home.findViewById(R.id.send_sms_all_btn).performClick();
		assertTrue(cleared(home, R.id.school_sms_content_et));
		assertTrue(arrives(1003, "明天停电") && arrives(2005, "明天停电") && !inbox(1001).contains("明天停电"));
		assertTrue(outbox(home, "outbox_school_sms", "user_id").contains("1001 明天停电"));

		// Other receivers: classes, of which she ticks 七年级2班.
		receivers(home, R.id.send_class_btn);
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.class_tl) != null
				&& texts(home.findViewById(R.id.class_tl)).containsAll(Arrays.asList("七年级1班", "七年级2班")), 5000));
		tick(home.findViewById(R.id.class_tl), "七年级2班");
		home.findViewById(R.id.send_sms_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.sms_all_content_et) != null, 3000));
		assertEquals("七年级2班,", ((EditText) home.findViewById(R.id.sms_receive_linkman)).getText().toString());

		// Voice input opens the iFlytek stand-in, which recognizes nothing; then she types and sends.
		home.findViewById(R.id.voice).performClick();
		AppHost.idleUntil(() -> false, 200);
		assertEquals("", ((EditText) home.findViewById(R.id.sms_all_content_et)).getText().toString());
		((EditText) home.findViewById(R.id.sms_all_content_et)).setText("期中考试下周一");
		home.findViewById(R.id.send_sms_all_btn).performClick();
		assertTrue(arrives(2005, "期中考试下周一"));
		assertTrue(!inbox(2001).contains("期中考试下周一"));
		assertTrue(cleared(home, R.id.sms_all_content_et));
		assertTrue(outbox(home, "outbox_class_sms", "class_id").contains("C702, 期中考试下周一"));

		// Teachers, picked in their group: 孙梅 of 数理教研组.
		oldSendTab(home);
		receivers(home, R.id.send_teacher_btn);
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.teacher_group_spinner) != null
				&& ((Spinner) home.findViewById(R.id.teacher_group_spinner)).getCount() == 3
				&& texts(home.findViewById(R.id.teacher_tl)).equals(Arrays.asList("王丽")), 5000));
		AppHost.idleUntil(() -> false, 300);
		// A group without teachers, then 确定: nothing to send to, and the page stays.
		JSONObject group = StubServer.row("groups", "group_id", "G03");
		Object members = group.put("members", new JSONArray());
		((Spinner) home.findViewById(R.id.teacher_group_spinner)).setSelection(2);
		assertTrue(AppHost.idleUntil(() -> texts(home.findViewById(R.id.teacher_tl)).isEmpty(), 5000));
		home.findViewById(R.id.send_sms_btn).performClick();
		AppHost.idleUntil(() -> false, 300);
		group.put("members", members);
		((Spinner) home.findViewById(R.id.teacher_group_spinner)).setSelection(1);
		assertTrue(AppHost.idleUntil(() -> texts(home.findViewById(R.id.teacher_tl)).containsAll(Arrays.asList("赵刚", "孙梅")), 5000));
		assertTrue(AppHost.idleUntil(() -> !AppHost.dialogShows("正在获取教师信息,请稍候..."), 5000));
		tick(home.findViewById(R.id.teacher_tl), "孙梅");
		home.findViewById(R.id.send_sms_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.sms_all_content_et) != null, 3000));
		((EditText) home.findViewById(R.id.sms_all_content_et)).setText("周三听课");
		home.findViewById(R.id.send_sms_all_btn).performClick();
		assertTrue(arrives(1003, "周三听课") && !inbox(1002).contains("周三听课"));
		assertTrue(cleared(home, R.id.sms_all_content_et));
		assertTrue(outbox(home, "outbox_teacher_sms", "teacher_id").contains("1003, 周三听课"));

		// One pupil of a class: 张伟's parent 张建国 (2003).
		oldSendTab(home);
		receivers(home, R.id.send_personal_btn);
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.class_student_tl) != null
				&& texts(home.findViewById(R.id.class_student_tl)).containsAll(Arrays.asList("李明", "张伟", "陈静")), 5000));
		tick(home.findViewById(R.id.class_student_tl), "张伟");
		home.findViewById(R.id.send_sms_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.sms_all_content_et) != null, 3000));
		((EditText) home.findViewById(R.id.sms_all_content_et)).setText("张伟作业未交");
		home.findViewById(R.id.send_sms_all_btn).performClick();
		assertTrue(arrives(2003, "张伟作业未交") && !inbox(2001).contains("张伟作业未交"));
		assertTrue(cleared(home, R.id.sms_all_content_et));
		assertTrue(outbox(home, "outbox_personl_sms", "student_id").contains("3003, 张伟作业未交"));
	}

	/** The old "send" tab (whole school), shown in the home's page as its host shows a tab. */
	static void oldSendTab(MainActivity home) throws Exception {
		home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, new SendSchoolSMSFragment()).commit();
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.school_sms_content_et) != null, 3000));
	}

	/** From the old send tab, "选择接收对象" and then a kind of receiver (a button of the menu). */
	static void receivers(MainActivity home, int kind) throws Exception {
		home.findViewById(R.id.select_organization_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> home.findViewById(kind) != null, 3000));
		home.findViewById(kind).performClick();
	}

	/** Ticks the check box with this text in a table of check boxes. */
	static void tick(View table, String text) {
		for (View v : table.getTouchables()) {
			if (v instanceof CheckBox && text.equals(((CheckBox) v).getText().toString())) {
				((CheckBox) v).setChecked(true);
			}
		}
	}

	/** Waits until the page's own tip, an alert dialog that is no progress dialog, says this. */
	private static boolean tipShows(String tip) throws Exception {
		return AppHost.idleUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && tip.equals(String.valueOf(shadowOf(d).getMessage()));
		}, 5000);
	}

	@Test
	public void teacherUsesTheOlderIndexGradeAndTeacherGroupScreens() throws Exception {
		StubServer.start();
		JSONObject p = new JSONObject();
		p.put("receiveUID", "1001,");
		p.put("smsContent", "周五开家长会吗");
		p.put("userInfo", "{\"onlyUID\":2003}");
		assertEquals("1", StubServer.soap.get("sendParentPersonlSMS").run(p));
		AppHost.logIn("wangli", "123456");
		final MainActivity home = (MainActivity) AppHost.passDayCheck();

		// The old home page: the day's first look lists the inbox's senders; statistics for a class master.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, new IndexFragment()).commit();
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.linkman_ll) != null
				&& texts(home.findViewById(R.id.linkman_ll)).stream().anyMatch(t -> t.startsWith("张建国\n")), 10000));
		assertEquals(View.VISIBLE, home.findViewById(R.id.my_attendance_statistics_btn).getVisibility());

		// Grades, from the message tab's write menu: no text, then no grade, gives the page's tips;
		// 七年级 reaches the parents of both its classes, kept in the local outbox and the sent box.
		home.findViewById(R.id.home_tab_search).performClick();
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.comm_listview) != null, 3000));
		write(home, R.id.grade);
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.grade_tl) != null
				&& texts(home.findViewById(R.id.grade_tl)).equals(Arrays.asList("七年级")), 5000));
		home.findViewById(R.id.send_sms_btn).performClick();
		assertTrue(tipShows("短信内容不能为空!"));
		((EditText) home.findViewById(R.id.sms_content_et)).setText("年级大扫除");
		home.findViewById(R.id.send_sms_btn).performClick();
		assertTrue(tipShows("发送年级不能为空!"));
		// 七年级 ticked, then an update that finds no grade: nothing is left to send to.
		tick(home.findViewById(R.id.grade_tl), "七年级");
		JSONObject teacher = StubServer.row("users", "userID", "T001");
		Object classes = teacher.put("classes", new JSONArray());
		home.findViewById(R.id.update_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> texts(home.findViewById(R.id.grade_tl)).isEmpty(), 5000));
		teacher.put("classes", classes);
		home.findViewById(R.id.send_sms_btn).performClick();
		assertTrue(tipShows("发送年级不能为空!"));
		home.findViewById(R.id.update_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> texts(home.findViewById(R.id.grade_tl)).equals(Arrays.asList("七年级")), 5000));
		tick(home.findViewById(R.id.grade_tl), "七年级");
		home.findViewById(R.id.send_sms_btn).performClick();
		assertTrue(arrives(2001, "年级大扫除") && arrives(2005, "年级大扫除") && !inbox(2002).contains("年级大扫除"));
		assertTrue(AppHost.idleUntil(() -> outbox(home, "outbox_grade_sms", "grade_id").contains("G7, 年级大扫除"), 5000));
		AppHost.pressBack(home);
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.comm_listview) != null, 3000));
		assertEquals(View.VISIBLE, home.findViewById(R.id.bottom_bar).getVisibility());
		home.findViewById(R.id.btn2).performClick();
		home.findViewById(R.id.send_btn3).performClick();
		assertTrue(AppHost.idleUntil(() -> rows((ListView) home.findViewById(R.id.comm_listview)).contains("年级大扫除"), 5000));

		// The teacher groups, to tick.
		home.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_place, new MyTeacherGroupFragment()).commit();
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.teacher_group_lv) != null
				&& ((ListView) home.findViewById(R.id.teacher_group_lv)).getAdapter() != null, 5000));
		assertEquals(Arrays.asList("语文教研组", "数理教研组", "七年级组"), rows((ListView) home.findViewById(R.id.teacher_group_lv)));
	}
}
