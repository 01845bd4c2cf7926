package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.MainActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.TMessageBoxDetailActivity;
import com.quavidex.xxt.android.activity.TSendMessageActivity;
import com.quavidex.xxt.android.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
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
		for (Object o : StubServer.table("messages")) {
			if (((JSONObject) o).getLongValue("receiveUID") == uid) {
				out.add(((JSONObject) o).getString("content"));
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
		signature.findViewById(R.id.btn_submit).performClick();
		returnResult(send, signature);
		compose(send, R.id.send_btn1, null, "", "李明");
		assertEquals("请输入短信内容", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.textcontent)).setText("明天家长会");
		send.findViewById(R.id.btn_send).performClick();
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
		ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ClipboardManager clip = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("孩子今天请假", clip.getPrimaryClip().getItemAt(0).getText().toString());

		tap(list, "孩子今天请假");
		TMessageBoxDetailActivity reply = (TMessageBoxDetailActivity) AppHost.next(3000);
		assertEquals("李华", ((EditText) reply.findViewById(R.id.add_contact)).getText().toString());
		for (String text : new String[] { "收到", "已准假" }) {
			((EditText) reply.findViewById(R.id.textcontent)).setText(text);
			reply.findViewById(R.id.btn_send).performClick();
			assertTrue(arrives(2001, text));
		}

		// The sent box's personal kind lists the replies.
		reply.finish();
		home.findViewById(R.id.btn2).performClick();
		assertTrue(AppHost.idleUntil(() -> rows(list).containsAll(java.util.Arrays.asList("已准假", "收到")), 5000));
	}
}
