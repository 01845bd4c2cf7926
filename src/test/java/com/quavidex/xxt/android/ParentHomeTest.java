/*
 * Robolectric tests that drive the parent's side of the app through its real screens: each test
 * logs in through AppHost, clicks views by id, waits for asynchronous work with AppHost.idleUntil
 * or AppHost.next, and then checks the resulting activity, web view, toast or dialog. Expected
 * values come from StubServer's tables and files, so a URL is built from the token the server
 * actually issued. Tests that change server data, such as a password or the version file, put it
 * back in finally blocks. Together with clearing the user before each test, this gives every test
 * the same starting point.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.CaptureActivity;
import com.quavidex.xxt.android.activity.LoginActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SMainTabFourActivity;
import com.quavidex.xxt.android.activity.SMainTabOneActivity;
import com.quavidex.xxt.android.activity.SMainTabThreeActivity;
import com.quavidex.xxt.android.activity.SMainTabTwoActivity;
import com.quavidex.xxt.android.activity.SRREduInfoActivity;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.stubserver.StubServer;
import com.quavidex.xxt.android.util.XXTApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.security.Permission;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The parent home, reached as a parent reaches it: login, the day's SMS check, the guide (AppHost.logInToParentHome). */
@RunWith(RobolectricTestRunner.class)
public class ParentHomeTest {

	/** The user held in memory outlives a test: each test starts with none. */
	@Before
	public void forgetTheUser() {
		// Tests that log in again mid-test (the password change) or end the session (exit) call
		// clear themselves as well.
		XXTApplication.clear();
	}

	@Test
	public void parentLogsInAndSeesTheHomeTabs() throws Exception {
		// The cast throws ClassCastException if login does not land on the parent home host.
		final SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		// The host holds one activity per tab; right after login the first tab is the current one.
		final Activity tab = AppHost.currentTab(home);
		assertTrue(tab instanceof SMainTabOneActivity);
		List<String> texts = AppHost.texts(home);
		assertTrue(texts.containsAll(Arrays.asList("首页", "动态", "日志", "我的")));
		// The first page of tiles, with the student's tile that parents have.
		assertTrue(texts.containsAll(Arrays.asList("家校", "成绩", "作业", "课程表", "素质评价", "课堂评价", "学生资料", "班级通")));

		// The parents' two banners and the day's pop-up ad, from the server.
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polled until the server's banner list has filled the adapter with exactly two
				// pages; if the limit passes first, idleUntil returns false and the assertTrue
				// fails.
				ViewPager banner = (ViewPager) tab.findViewById(R.id.myImageScrollView);
				return banner.getAdapter() != null && banner.getAdapter().getCount() == 2;
			}
		}, 5000));
		// The newest dialog is taken to be the day's pop-up ad, so no other dialog may open
		// between login and this line.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.findViewById(R.id.tv_close).performClick();
		assertFalse(ad.isShowing());

		// Each bottom button swaps the hosted tab activity, and the check is made on its class.
		home.findViewById(R.id.home_tab_search).performClick();
		assertTrue(AppHost.currentTab(home) instanceof SMainTabTwoActivity);
		home.findViewById(R.id.home_tab_category).performClick();
		assertTrue(AppHost.currentTab(home) instanceof SMainTabThreeActivity);
		home.findViewById(R.id.home_tab_setting).performClick();
		assertTrue(AppHost.currentTab(home) instanceof SMainTabFourActivity);
		AppHost.currentTab(home).findViewById(R.id.personal_info_btn).performClick();
		texts = AppHost.texts(home);
		assertTrue(texts.containsAll(Arrays.asList("13900000011", "李华", "示例实验中学")));
		// An index of -1 means the first tab's tile label is no longer among the texts collected
		// from the host once the personal info page is shown.
		assertEquals(-1, texts.indexOf("成绩"));
	}

	/** 直通车 (type 211 with the terminal type), a banner (type 211 plain) and a fixed page, each in the web screen. */
	@Test
	public void partnerPagesOpenFromTilesAndBanner() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		final Activity tab = AppHost.currentTab(home);
		// AppHost.next waits for the activity this click starts. The expected URL embeds the
		// newest token stored for P001 and that product, so the token never has to be written into
		// the test.
		tab.findViewById(R.id.first_item8).performClick();
		Activity web = AppHost.next(10000);
		assertEquals("http://plans.example/sso/ztc.jsp?terminalType=2&accesstoken=" + token("P001", "yjyztc"), url(web));
		assertEquals("直通车", title(web));

		final ViewPager banner = (ViewPager) tab.findViewById(R.id.myImageScrollView);
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A child only exists once the pager has laid out a page view, and the click on
				// the next step needs one.
				return banner.getChildCount() > 0;
			}
		}, 5000));
		banner.getChildAt(0).performClick();
		web = AppHost.next(10000);
		assertEquals("http://plans.example/sso/xkzy?accesstoken=" + token("P001", "xkzy"), url(web));

		// Switching the tile page is not instant: idleUntil with a condition that is always false
		// just lets the main looper run for the full limit before the next click.
		tab.findViewById(R.id.btn_2).performClick();
		AppHost.idleUntil(() -> false, 100);
		tab.findViewById(R.id.second_item7).performClick();
		web = AppHost.next(3000);
		assertEquals("http://biz.portal.example/bookBusinessDIY_mobile.jsp", url(web));
		assertEquals("套餐自选", title(web));

		// The third page's knowledge base and class videos.
		tab.findViewById(R.id.btn_3).performClick();
		AppHost.idleUntil(() -> false, 100);
		tab.findViewById(R.id.third_item1).performClick();
		assertEquals("知识库", title(AppHost.next(3000)));
		tab.findViewById(R.id.third_item2).performClick();
		assertEquals("班级视频", title(AppHost.next(3000)));

		// The partner pages whose sign-on URL CpManger builds from the user.
		tab.findViewById(R.id.btn_4).performClick();
		AppHost.idleUntil(() -> false, 100);
		// Three parallel arrays indexed together, so they must keep the same length and order.
		// Tiles differ in whether they pass the phone number or the user ID, and in the case of
		// the parameter name; contains is case-sensitive, so for example "userid=P001" does not
		// match "userId=P001".
		int[] tiles = { R.id.four_item1, R.id.four_item3, R.id.four_item5, R.id.four_item8, R.id.four_item10, R.id.four_item11 };
		String[] titles = { "智慧云", "育智通", "成长宝典", "家长助手", "全科学霸", "云课妙笔" };
		String[] users = { "useraccount=13900000011", "userId=P001", "useraccount=13900000011", "userid=13900000011", "userId=P001", "userid=P001" };
		for (int i = 0; i < tiles.length; i++) {
			tab.findViewById(tiles[i]).performClick();
			web = AppHost.next(3000);
			assertEquals(titles[i], title(web));
			assertTrue(url(web).contains(users[i]));
		}
	}

	/** 和教育: the parent's list from type 210, one opened through type 211. */
	@Test
	public void hejiaoyuListsThePartnerAppsAndOpensOne() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		Activity tab = AppHost.currentTab(home);
		tab.findViewById(R.id.btn_4).performClick();
		AppHost.idleUntil(() -> false, 100);
		tab.findViewById(R.id.four_item9).performClick();
		final Activity apps = AppHost.next(3000);
		final ListView list = (ListView) apps.findViewById(R.id.listView);
		// The list fills asynchronously from the server's reply, and two entries are expected.
		assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 2, 10000));
		assertTrue(AppHost.texts(apps).containsAll(Arrays.asList("数学乐园", "阅读天地")));
		// Position 1 and id 1 pick the second entry, whose product is hjy_read in the expected
		// URL.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Activity web = AppHost.next(10000);
		assertEquals("http://plans.example/hjy/read?terminalType=2&accesstoken=" + token("P001", "hjy_read"), url(web));
	}

	/** 课同步 as the parent: the partner's sign-on page, which greets the parent, shown with its base URL. */
	@Test
	public void courseSyncShowsThePartnersSignOnPage() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		Activity tab = AppHost.currentTab(home);
		tab.findViewById(R.id.btn_4).performClick();
		AppHost.idleUntil(() -> false, 100);
		tab.findViewById(R.id.four_item2).performClick();
		// This tile first shows a choice dialog; item 0 is its first choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Activity page = AppHost.next(10000);
		assertTrue(page instanceof SRREduInfoActivity);
		// The page is loaded as HTML data with a base URL, so the check reads the last
		// loadDataWithBaseURL call instead of a loaded URL.
		ShadowWebView.LoadDataWithBaseURL load = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
		assertTrue(load.data.contains("欢迎，李华"));
		assertTrue(load.baseUrl.startsWith("http://sc.ldcstudy.com/app/synlogin.form?info="));
	}

	/** The screen's checks, the server's "-1", then a change: only the new password logs in. Put back afterwards. */
	@Test
	public void changingThePasswordChangesWhatLogsIn() throws Exception {
		// Declared outside the try so the finally block can reach them even when a step fails.
		JSONObject parent = null;
		String hash = null;
		try {
			Activity me = meTab();
			// The finally block writes the saved hash back into this same row object.
			parent = StubServer.row("users", "userID", "P001");
			hash = parent.getString("password");
			me.findViewById(R.id.pwd_btn).performClick();
			Activity pwd = AppHost.next(3000);
			// Each call sets all three fields and returns the toast raised by the click. The first
			// three cases are refused on the screen; "654321" is refused only by the server's
			// reply; the last succeeds and closes the screen.
			assertEquals("原密码不能为空!", changePwd(pwd, "", "abcdef", "abcdef"));
			assertEquals("两次密码输入不一致!", changePwd(pwd, "123456", "abcdef", "abcdeg"));
			assertEquals("密码长度必须为6-18个字符!", changePwd(pwd, "123456", "abc", "abc"));
			assertEquals("原密码不正确!", changePwd(pwd, "654321", "abcdef", "abcdef"));
			assertEquals("修改成功!", changePwd(pwd, "123456", "abcdef", "abcdef"));
			assertTrue(pwd.isFinishing());

			// Forgets the logged-in user so the next logIn starts from the login flow.
			XXTApplication.clear();
			AppHost.logIn("13900000011", "123456");
			// The old password must now fail, shown as an alert dialog with this message.
			assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "用户名或密码不正确!".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
			AppHost.logIn("13900000011", "abcdef");
			assertNotNull(AppHost.next(10000));
			assertEquals("P001", XXTApplication.getUser_2().getUserID());
		} finally {
			if (parent != null) {
				parent.put("password", hash);
			}
		}
	}

	/** Feedback: empty text refused on the screen; a text is stored by the server with its sender. */
	@Test
	public void feedbackIsStoredAndAnEmptyOneRefused() throws Exception {
		Activity me = meTab();
		me.findViewById(R.id.advice_btn).performClick();
		Activity advice = AppHost.next(3000);
		// The count is read before sending, so the new row is expected at index stored, appended
		// after the existing ones.
		int stored = StubServer.table("feedback").size();
		// With the text box empty, the refusal toast is raised directly on the screen.
		advice.findViewById(R.id.msg).performClick();
		assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) advice.findViewById(R.id.edit_content)).setText("希望增加作业提醒");
		advice.findViewById(R.id.msg).performClick();
		assertTrue(AppHost.idleUntil(() -> "发送成功!".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(stored + 1, StubServer.table("feedback").size());
		JSONObject f = StubServer.table("feedback").getJSONObject(stored);
		assertEquals("希望增加作业提醒", f.getString("content"));
		// The server stores the sender in the uid field as 2001.
		assertEquals("2001", f.getString("uid"));
	}

	/** The version file against the app's version 1: the same gives "no update", a newer one the update dialog. */
	@Test
	public void updateCheckComparesTheVersionFile() throws Exception {
		Activity me = meTab();
		me.findViewById(R.id.software_update_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The original bytes are kept so the finally block restores them. The replace touches only
		// the exact text "<version>1<", so a newer version no longer equals the app's version 1.
		byte[] file = StubServer.files.get("/xxt/version.xml");
		try {
			StubServer.files.put("/xxt/version.xml", new String(file, "UTF-8").replace("<version>1<", "<version>2<").getBytes("UTF-8"));
			me.findViewById(R.id.software_update_btn).performClick();
			assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "软件更新".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 10000));
		} finally {
			StubServer.files.put("/xxt/version.xml", file);
		}
	}

	/** The download QR code shows; the scanner opens; switching account goes back to login. */
	@Test
	public void qrCodeScannerAndSwitchAccount() throws Exception {
		Activity me = meTab();
		me.findViewById(R.id.sweep_btn).performClick();
		Bitmap qr = ((BitmapDrawable) ((ImageView) me.findViewById(R.id.sweep_iv)).getDrawable()).getBitmap();
		// One int per pixel, read row by row with the bitmap width as stride, which is the layout
		// RGBLuminanceSource expects.
		int[] px = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing decodes the shown image; if no code is found, decode throws and the test fails.
		assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.quavidex.xxt.android.activity", new QRCodeReader().decode(
				new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
		me.findViewById(R.id.scan_qr_btn).performClick();
		Activity scanner = AppHost.next(3000);
		assertTrue(scanner instanceof CaptureActivity);
		assertEquals("扫一扫", title(scanner));
		// Switching account starts the login screen and finishes the current tab.
		me.findViewById(R.id.change_account_btn).performClick();
		assertTrue(AppHost.next(3000) instanceof LoginActivity);
		assertTrue(me.isFinishing());
	}

	/** Exit: the app's screens close, the user is forgotten and the home screen comes (the process end is held back). */
	@Test
	public void exitClosesTheApp() throws Exception {
		Activity me = meTab();
		me.findViewById(R.id.exit_btn).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出和成长吗?", String.valueOf(shadowOf(d).getMessage()));
		// The previous manager is saved so the finally block can reinstate it for later tests.
		SecurityManager sm = System.getSecurityManager();
		// This manager allows every permission but turns System.exit into a SecurityException
		// carrying the status, so the exit path runs without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work posted by the click; reaching fail() means no exit was attempted.
			shadowOf(Looper.getMainLooper()).idle();
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(sm);
		}
		// These checks run after the caught exit and show what happened before it.
		assertNull(XXTApplication.getUser_2());
		assertTrue(me.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	/**
	 * Logs in as the test parent and switches to the fourth tab, where the settings buttons live.
	 */
	private static Activity meTab() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		home.findViewById(R.id.home_tab_setting).performClick();
		return AppHost.currentTab(home);
	}

	private static String changePwd(Activity pwd, String old, String new1, String new2) throws Exception {
		// Clearing old toasts means the wait below sees only the toast from this click; otherwise
		// an earlier toast would end the wait at once.
		ShadowToast.reset();
		((EditText) pwd.findViewById(R.id.pwd1)).setText(old);
		((EditText) pwd.findViewById(R.id.pwd2)).setText(new1);
		((EditText) pwd.findViewById(R.id.pwd3)).setText(new2);
		pwd.findViewById(R.id.modify_btn).performClick();
		AppHost.idleUntil(() -> ShadowToast.getLatestToast() != null, 10000);
		// Returns null if no toast came within the limit.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The newest sign-on token the server gave the user for the product. */
	static String token(String userId, String product) {
		// The loop keeps the last match, so the newest row wins when rows are appended in order;
		// null is returned when there is none.
		String t = null;
		for (Object o : StubServer.table("tokens")) {
			JSONObject r = (JSONObject) o;
			if (r.getString("user_id").equals(userId) && r.getString("product_id").equals(product)) {
				t = r.getString("token");
			}
		}
		return t;
	}

	static String url(Activity web) {
		// Reads the last URL handed to loadUrl on the web screen's webview.
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	static String title(Activity web) {
		// The web and scanner screens show their title in title_text.
		return ((TextView) web.findViewById(R.id.title_text)).getText().toString();
	}
}
