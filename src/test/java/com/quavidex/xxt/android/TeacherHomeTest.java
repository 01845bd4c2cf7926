/*
 * Robolectric tests that drive the teacher side of the app against a stub server, from login
 * through the home grid, the tabs, the partner web pages and the settings. Each test logs in
 * through AppHost and passes the day's check to reach MainActivity. It then clicks views and waits
 * with AppHost.idleUntil until server replies show on screen. The in-memory user in XXTApplication
 * is cleared before each test. StubServer tables are read to work out expected values, and the
 * password test changes a user row and writes the old value back. The settings, pick and changePwd
 * helpers need a logged-in home first.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.CaptureActivity;
import com.quavidex.xxt.android.activity.MainActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.TAdviceActivity;
import com.quavidex.xxt.android.activity.TAttendanceActivity;
import com.quavidex.xxt.android.activity.TClassroomAssessRecordActivity;
import com.quavidex.xxt.android.activity.TDiaryActivity;
import com.quavidex.xxt.android.activity.THomeWorkActivity;
import com.quavidex.xxt.android.activity.THomeWorkRecordActivity;
import com.quavidex.xxt.android.activity.TMainActivity;
import com.quavidex.xxt.android.activity.TModifyPwdActivity;
import com.quavidex.xxt.android.activity.TMyApp;
import com.quavidex.xxt.android.activity.TMyAppforTongbu;
import com.quavidex.xxt.android.activity.TPhotoActivity;
import com.quavidex.xxt.android.activity.TQualityActivity;
import com.quavidex.xxt.android.activity.TScoreMainActivity;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.fragment.TContactFragment;
import com.quavidex.xxt.android.fragment.TMessageBoxFragment;
import com.quavidex.xxt.android.fragment.TSettingFragment;
import com.quavidex.xxt.android.stubserver.StubServer;
import com.quavidex.xxt.android.util.XXTApplication;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The teacher home's content, once the seed teacher has logged in and passed the day's SMS check. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {

	/** The user held in memory outlives a test: each test starts with none. */
	@Before
	public void forgetTheUser() {
		// Each test then starts from the login path instead of a user set by whichever test ran
		// before.
		XXTApplication.clear();
	}

	@Test
	public void teacherLogsInAndSeesTheHomeGridBannersAndAd() throws Exception {
		AppHost.logIn("wangli", "123456");
		final MainActivity home = (MainActivity) AppHost.passDayCheck();
		List<String> texts = AppHost.texts(home);
		// The teacher and her school, from the login reply, and the teacher functions and tabs.
		assertTrue(texts.containsAll(Arrays.asList("王丽", "示例实验中学")));
		assertTrue(texts.containsAll(Arrays.asList("布置作业", "作业记录", "班级相册", "家校日志", "班级成绩",
				"考勤查询", "课堂评价", "更多应用", "积分查询", "直通车", "商城", "首页", "信息", "通讯录", "设置")));

		// The teachers' two banners and the day's pop-up ad, from the server.
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewPager banner = (ViewPager) home.findViewById(R.id.myImageScrollView);
				// The adapter stays null until the banner reply is bound, so both parts are
				// checked; the count must be exactly two, one page per teacher banner.
				return banner.getAdapter() != null && banner.getAdapter().getCount() == 2;
			}
		}, 5000));
		// The newest dialog at this point is the day's ad that opened after login.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.findViewById(R.id.tv_close).performClick();
		assertFalse(ad.isShowing());

		// The tabs: messages, contacts, settings and back home.
		int[] tabs = { R.id.home_tab_search, R.id.home_tab_category, R.id.home_tab_setting, R.id.home_tab_main };
		// Matched to tabs by index, so tab i must put fragments[i] into fragment_place; the home
		// tab's fragment is TMainActivity.
		Class<?>[] fragments = { TMessageBoxFragment.class, TContactFragment.class, TSettingFragment.class, TMainActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			// Idling the main looper runs the pending fragment transaction, so the lookup below
			// sees the new fragment and not the old one.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(fragments[i], home.getSupportFragmentManager().findFragmentById(R.id.fragment_place).getClass());
		}
		// The home again: the banner reloads, the ad waits for the next day.
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				ViewPager banner = (ViewPager) home.findViewById(R.id.myImageScrollView);
				return banner.getAdapter() != null && banner.getAdapter().getCount() == 2;
			}
		}, 5000));
		// The newest dialog is still the ad closed above, so no second ad was shown on the return
		// home.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Back on the home asks whether to leave the app.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Sends the key straight to onKeyDown, which shows the exit prompt as a dialog whose
		// message is read from txt_msg.
		assertEquals("确定要退出应用吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
	}

	/** Each grid tile starts its teacher screen (their contents come with their own jobs); 商城 is not offered. */
	@Test
	public void theGridStartsEachTeacherFunction() throws Exception {
		MainActivity home = logIn();
		int[] tiles = { R.id.t_main_addwork, R.id.t_main_chwork, R.id.t_main_photo, R.id.t_main_notemn, R.id.t_main_data,
				R.id.t_main_work, R.id.t_main_attence, R.id.t_main_myapp, R.id.t_main_quality };
		// Matched to tiles by index; index 4 is TScoreMainActivity and index 7 is TMyApp, the two
		// screens whose intent is checked for the user extra.
		Class<?>[] screens = { THomeWorkActivity.class, THomeWorkRecordActivity.class, TPhotoActivity.class, TDiaryActivity.class,
				TScoreMainActivity.class, TAttendanceActivity.class, TClassroomAssessRecordActivity.class, TMyApp.class, TQualityActivity.class };
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// start caused by its own tile.
			Intent started = app.getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i == 4 || i == 7) {
				assertEquals("T001", ((User) started.getSerializableExtra("user")).getUserID());
			}
		}
		home.findViewById(R.id.t_main_shop).performClick();
		assertEquals("暂不支持该功能", ShadowToast.getTextOfLatestToast());
		// The loop took every earlier intent, so null here means the shop tile started nothing.
		assertNull(app.getNextStartedActivity());
	}

	/** Teaching quality: a class, one of its pupils, and the pupil's evaluations of the first term. */
	@Test
	public void teachingQualityShowsAPupilsEvaluations() throws Exception {
		logIn().findViewById(R.id.t_main_quality).performClick();
		final Activity quality = AppHost.next(3000);
		// The type field fills once the first reply arrives; waiting here keeps the student picker
		// from opening before its data is loaded.
		assertTrue(AppHost.idleUntil(() -> text(quality, R.id.type).length() > 0, 10000));
		quality.findViewById(R.id.student).performClick();
		// The class is chosen first because the pupil list that follows depends on it.
		pick("请选择班级", 0);
		pick("选择学生", 0);
		assertTrue(AppHost.idleUntil(() -> text(quality, R.id.self).length() > 0, 10000));
		assertEquals("七年级1班 李明", text(quality, R.id.student));
		assertEquals("学习认真，按时完成作业，数学进步明显。", text(quality, R.id.teacher));
		// Peer evaluations are shown one per line as "name: text".
		assertEquals("张伟: 乐于帮助同学讲解题目。\n陈静: 值日很负责。", text(quality, R.id.student1));
		assertEquals("这学期我的数学有进步，英语还要加强。", text(quality, R.id.self));
	}

	/** Waits for the list dialog with the title and taps its item. */
	private static void pick(final String title, int item) throws Exception {
		// The newest alert dialog may still be the previous picker, so the title must match too;
		// String.valueOf turns a null title into "null" instead of throwing.
		assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** The points total is the sum of the teacher's records on the server; the mall page gets it. */
	@Test
	public void teachingPointsAndThePointsMall() throws Exception {
		MainActivity home = logIn();
		// Expected total from the stub table: for example, T001 rows with scores 10 and 5 give 15,
		// and the dialog must then read "积分共计:15".
		int sum = 0;
		for (Object o : StubServer.table("points")) {
			if ("T001".equals(((JSONObject) o).getString("teacherId"))) {
				sum += ((JSONObject) o).getIntValue("score");
			}
		}
		home.findViewById(R.id.t_main_jifen).performClick();
		final String total = "积分共计:" + sum;
		// text(Dialog, int) gives null while no dialog or field exists, so the wait keeps going
		// until the total shows.
		assertTrue(AppHost.idleUntil(() -> total.equals(text(ShadowDialog.getLatestDialog(), R.id.txt_msg)), 10000));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		Activity web = AppHost.next(3000);
		// The mall URL must end with the computed total, the teacher's ID and her mobile number.
		assertTrue(ParentHomeTest.url(web).endsWith("&integral=" + sum + "&userid=T001&mobile=13900000001"));
		assertEquals("积分商城", ParentHomeTest.title(web));
	}

	/** 直通车 from the grid; in 更多应用 a CpManger page, a type 211 page, and 课同步's sign-on page. */
	@Test
	public void partnerWebAppsOpen() throws Exception {
		final MainActivity home = logIn();
		// The page opens though she has gone on to the message tab before the reply came.
		home.findViewById(R.id.t_main_zhitongche).performClick();
		// Switching tabs before the reply arrives; the web page must still open afterwards.
		home.findViewById(R.id.home_tab_search).performClick();
		Activity web = AppHost.next(10000);
		assertEquals("http://plans.example/sso/ztc.jsp?terminalType=2&accesstoken=" + ParentHomeTest.token("T001", "yjyztc"), ParentHomeTest.url(web));
		home.findViewById(R.id.home_tab_main).performClick();
		// The grid is found again after the home tab comes back, and it must be present before the
		// next click.
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.t_main_myapp) != null, 3000));

		home.findViewById(R.id.t_main_myapp).performClick();
		Activity apps = AppHost.next(3000);
		// The newest started activity is read after each click, so the tiles are checked one at a
		// time in this order.
		apps.findViewById(R.id.item9).performClick();
		assertEquals("http://mm.vpmc.talkedu.cn/sc/ssologin_yunke_h5_mobile?userid=T001&username=王丽&userrole=1",
				ParentHomeTest.url(AppHost.next(3000)));
		apps.findViewById(R.id.ll_mxzy).performClick();
		web = AppHost.next(10000);
		assertEquals("http://plans.example/sso/mxzy?accesstoken=" + ParentHomeTest.token("T001", "mxzy"), ParentHomeTest.url(web));
		apps.findViewById(R.id.item2).performClick();
		Activity page = AppHost.next(10000);
		// The sign-on tile opens its own activity, which loads HTML into its WebView; the greeting
		// with the teacher's name shows the sign-on worked.
		assertTrue(page instanceof TMyAppforTongbu);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("欢迎，王丽"));
	}

	/** A wrong old password is refused by the server; a change makes the new one log in. Put back afterwards. */
	@Test
	public void changingThePassword() throws Exception {
		JSONObject teacher = StubServer.row("users", "userID", "T001");
		// Saved so the finally block can write the stored password value back into this row
		// object.
		String hash = teacher.getString("password");
		try {
			settings().findViewById(R.id.view1).performClick();
			Activity pwd = AppHost.next(3000);
			assertTrue(pwd instanceof TModifyPwdActivity);
			// The successful change must come last: once it runs, "123456" is no longer the old
			// password and the refusal cases would read differently.
			assertEquals("新密码不能为空!", changePwd(pwd, "123456", "", ""));
			assertEquals("原密码不正确!", changePwd(pwd, "111111", "abcdef", "abcdef"));
			// The '&' in the new password tests how it is encoded later in a partner URL.
			assertEquals("修改成功!", changePwd(pwd, "123456", "abc&def", "abc&def"));
			// Dropping the held user makes the next login go through the new password.
			XXTApplication.clear();
			AppHost.logIn("wangli", "abc&def");
			Activity home = AppHost.next(10000);
			assertTrue(home instanceof MainActivity);
			assertEquals("T001", XXTApplication.getUser_2().getUserID());
			// A partner's sign-on gets the new password whole.
			home.findViewById(R.id.t_main_myapp).performClick();
			AppHost.next(3000).findViewById(R.id.yajiao).performClick();
			// The '&' arrives as %26, so the password stays one query value and is not split into
			// a new parameter.
			assertTrue(ParentHomeTest.url(AppHost.next(3000)).endsWith("&useraccount=wangli&userpwd=abc%26def"));
		} finally {
			teacher.put("password", hash);
		}
	}

	/** The settings tab's QR name card, help, scanner and update check. */
	@Test
	public void settingsPagesOpen() throws Exception {
		MainActivity home = logIn();
		View settings = settings(home);
		settings.findViewById(R.id.view2).performClick();
		Activity card = AppHost.next(3000);
		// A drawable on the QR view shows the card image was made.
		assertNotNull(((ImageView) card.findViewById(R.id.qr_image)).getDrawable());
		settings.findViewById(R.id.view6).performClick();
		assertTrue(AppHost.texts(AppHost.next(3000)).contains(home.getString(R.string.help_info)));
		settings.findViewById(R.id.view3).performClick();
		assertTrue(AppHost.next(3000) instanceof CaptureActivity);
		// Clearing toasts keeps an older toast from satisfying the update-check wait.
		ShadowToast.reset();
		settings.findViewById(R.id.view4).performClick();
		assertTrue(AppHost.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	/** More settings: feedback (an empty text refused, a text stored), push off and on, then exit. */
	@Test
	public void feedbackPushAndExit() throws Exception {
		final MainActivity home = logIn();
		settings(home).findViewById(R.id.view5).performClick();
		// view5 opens more settings in the same activity; idling commits it so advice_btn can be
		// found on home.
		shadowOf(Looper.getMainLooper()).idle();
		home.findViewById(R.id.advice_btn).performClick();
		Activity advice = AppHost.next(3000);
		assertTrue(advice instanceof TAdviceActivity);
		advice.findViewById(R.id.send_btn).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		// The size before sending is the index the new feedback row takes.
		int stored = StubServer.table("feedback").size();
		((EditText) advice.findViewById(R.id.edit_content)).setText("通讯录希望按班级排序");
		advice.findViewById(R.id.send_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("1001", StubServer.table("feedback").getJSONObject(stored).getString("uid"));

		assertEquals("消息推送：已开启", text(home, R.id.jpush_state));
		home.findViewById(R.id.splitbutton).performClick();
		assertEquals("消息推送：已关闭", text(home, R.id.jpush_state));
		// The default passed is true, so this passes only if the switch really wrote false under
		// "state".
		assertFalse(home.getSharedPreferences("push_state", 0).getBoolean("state", true));
		home.findViewById(R.id.splitbutton).performClick();
		assertEquals("消息推送：已开启", text(home, R.id.jpush_state));

		// The exit button is on the settings tab, so the back key must return there first.
		backToSettings(home);
		home.findViewById(R.id.more_exit_app).performClick();
		assertEquals("确定要退出应用吗？", text(ShadowDialog.getLatestDialog(), R.id.txt_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(home.isFinishing());
		// Confirming exit finishes the activity and starts a HOME-category intent.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/** The device back key on more settings returns to the settings tab. */
	private static void backToSettings(MainActivity home) {
		AppHost.pressBack(home);
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_place) instanceof TSettingFragment);
	}

	private static MainActivity logIn() throws Exception {
		AppHost.logIn("wangli", "123456");
		// Logs in, then passes the day's check, whose result is the teacher's MainActivity.
		return (MainActivity) AppHost.passDayCheck();
	}

	/** The settings tab of a freshly logged-in teacher. */
	private static View settings() throws Exception {
		return settings(logIn());
	}

	private static View settings(MainActivity home) {
		home.findViewById(R.id.home_tab_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Returns the view of the fragment now in fragment_place, which is TSettingFragment after
		// the tab click.
		return home.getSupportFragmentManager().findFragmentById(R.id.fragment_place).getView();
	}

	private static String changePwd(Activity pwd, String old, String new1, String new2) throws Exception {
		// Reset so a toast from an earlier call is never returned; the wait's result is not
		// asserted, and the caller compares whatever text is latest.
		ShadowToast.reset();
		((EditText) pwd.findViewById(R.id.pwd1)).setText(old);
		((EditText) pwd.findViewById(R.id.pwd2)).setText(new1);
		((EditText) pwd.findViewById(R.id.pwd3)).setText(new2);
		pwd.findViewById(R.id.modify_btn).performClick();
		AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		// Null-safe so it can be polled before the dialog or its field exists.
		return d == null || d.findViewById(id) == null ? null : ((TextView) d.findViewById(id)).getText().toString();
	}
}
