/*
 * Drives the login screen under Robolectric for a parent, a teacher, an account with two roles,
 * refused logins, a remembered password and a forgotten password. Logins go through AppHost, and
 * the user that results is read back through XXTApplication. Server answers arrive asynchronously,
 * so the checks wait with AppHost.idleUntil on a dialog or a toast. message and askFor turn the
 * latest alert dialog or toast into the text compared. The forgotten-password test changes a
 * server row and restores it in a finally block, so later tests see the seeded password.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.ForgetPwdActivity;
import com.quavidex.xxt.android.activity.GuideActivity;
import com.quavidex.xxt.android.activity.LaunchActivity;
import com.quavidex.xxt.android.activity.LoginActivity;
import com.quavidex.xxt.android.activity.LoginVerifyActivity;
import com.quavidex.xxt.android.activity.MainActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.stubserver.StubServer;
import com.quavidex.xxt.android.util.XXTApplication;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in (parent, teacher, several roles), remembering the password, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

	/** The user held in memory outlives a test: each test starts with none. */
	@Before
	public void forgetTheUser() {
		// Without this, a user left in XXTApplication by an earlier test would make getUser_2
		// non-null and break the refusal test's last check.
		XXTApplication.clear();
	}

	@Test
	public void parentLogsInThroughTheDaysCheckAndTheGuideToTheParentHome() throws Exception {
		Activity home = AppHost.logInToParentHome("13900000011", "123456");
		assertTrue(home instanceof SRRMainActivity);
		// 2001 is the parent's uid. The first class of the stored user is checked by its name.
		assertEquals(2001, XXTApplication.getUser_2().getOnlyUID());
		assertEquals("七年级1班", XXTApplication.getUser_2().getMyclass().get(0).getClassName());
	}

	@Test
	public void teacherLogsInToTheTeacherHomeWithTheUserExtra() throws Exception {
		AppHost.logIn("wangli", "123456");
		Activity home = AppHost.passDayCheck();
		assertTrue(home instanceof MainActivity);
		// The teacher home receives the user in its starting intent under the key "user"; 1001 is
		// the teacher's uid.
		assertEquals(1001, ((User) home.getIntent().getSerializableExtra("user")).getOnlyUID());
	}

	@Test
	public void anAccountWithTwoRolesPicksOneAndGoesOnAsThatRole() throws Exception {
		AppHost.logIn("zhaogang", "654321");
		// The role choice arrives as an alert dialog holding account_listview. Waiting for that
		// view tells it apart from any progress dialog shown during the request.
		assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.account_listview) != null;
			}
		}, 10000));
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.account_listview);
		assertEquals(2, list.getAdapter().getCount());
		// getView with a null convert view renders each row afresh, so the type and class labels
		// can be read without scrolling.
		View teacher = list.getAdapter().getView(0, null, list);
		View parent = list.getAdapter().getView(1, null, list);
		assertEquals("类型: 教师", text(teacher, R.id.text4));
		assertEquals("类型: 家长", text(parent, R.id.text4));
		assertEquals("班级: 八年级1班", text(parent, R.id.text2));
		// Picking row 1, the parent role, goes past the day check to the guide screen as the user
		// with uid 2002.
		list.performItemClick(parent, 1, 1);
		assertTrue(AppHost.passDayCheck() instanceof GuideActivity);
		assertEquals(2002, XXTApplication.getUser_2().getOnlyUID());
	}

	/** Refused before any request (an empty field), and by the server (wrong password, unknown account). */
	@Test
	public void eachRefusalIsShownAndTheLoginScreenStays() throws Exception {
		Activity login = AppHost.logIn("13900000011", "");
		assertEquals("用户名或密码不能为空,请输入用户名或密码!", message());
		// The empty-password case is refused before anything is stored, so the day-login
		// preferences file stays empty.
		assertTrue(login.getSharedPreferences("xxtDayLoginInfo", 0).getAll().isEmpty());

		// Each row holds an account, a password and the refusal text the server's answer must
		// produce.
		String[][] cases = { { "13900000011", "000000", "用户名或密码不正确!" }, { "nobody", "123456", "用户名不存在!" } };
		for (final String[] c : cases) {
			login = AppHost.logIn(c[0], c[1]);
			// The refusal comes back asynchronously, so the test waits until message returns
			// exactly that text.
			assertTrue(AppHost.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return c[2].equals(message());
				}
			}, 10000));
			assertFalse(login.isFinishing());
			// No screen was started, so getNextStartedActivity has nothing queued.
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
		// None of the refusals left a user in memory.
		assertNull(XXTApplication.getUser_2());
	}

	@Test
	public void aRememberedPasswordFillsTheLoginScreenAtTheNextStart() throws Exception {
		// With remembering on, this login reaches the verify screen. The relaunch below must then
		// show the login screen with both fields filled and the box ticked.
		AppHost.logIn("13900000011", "123456", true);
		assertTrue(AppHost.next(10000) instanceof LoginVerifyActivity);
		// Relaunching from the launch screen must now lead to the login screen, not the guest
		// screen.
		Robolectric.buildActivity(LaunchActivity.class).setup();
		Activity login = AppHost.next(3000);
		assertTrue(login instanceof LoginActivity);
		assertEquals("13900000011", text(login.getWindow().getDecorView(), R.id.user_name_et));
		assertEquals("123456", text(login.getWindow().getDecorView(), R.id.user_password_et));
		assertTrue(((CheckBox) login.findViewById(R.id.is_remember_pwd)).isChecked());
	}

	/** A match resets the password: zhaoxiaoyu's is put back afterwards, for the other tests. */
	@Test
	public void aForgottenPasswordIsSentOnlyWhenNameAndMobileMatch() throws Exception {
		StubServer.start();
		JSONObject student = StubServer.row("users", "account", "zhaoxiaoyu");
		// The password is read before the flow, so the finally block can write it back into the
		// same row object even when an assertion fails.
		String password = student.getString("password");
		try {
			Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.forget_pwd_txt).performClick();
			Activity forget = AppHost.next(3000);
			assertTrue(forget instanceof ForgetPwdActivity);
			// A mobile that belongs to another account is refused and the screen stays open. The
			// matching mobile sends the message and closes the screen.
			assertEquals("手机号码与用户名不匹配!", askFor(forget, "赵小雨", "13900000011"));
			assertFalse(forget.isFinishing());
			assertEquals("发送成功,请查收短信！", askFor(forget, "赵小雨", "13900000002"));
			assertTrue(forget.isFinishing());
		} finally {
			student.put("password", password);
		}
	}

	/** Types the name and mobile, taps OK and waits for the server's answer; the toast it shows. */
	private static String askFor(Activity forget, String name, String mobile) throws Exception {
		// Clearing the toasts first keeps a toast from an earlier request from being taken as this
		// request's answer.
		ShadowToast.reset();
		((EditText) forget.findViewById(R.id.pwd3)).setText(name);
		((EditText) forget.findViewById(R.id.pwd1)).setText(mobile);
		forget.findViewById(R.id.ok_btn).performClick();
		// The wait's boolean is ignored here; the caller compares the text that is returned.
		AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		}, 10000);
		return ShadowToast.getTextOfLatestToast();
	}

	/** The message of the alert dialog shown last, if it is still showing and not a progress dialog. */
	private static String message() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so it is excluded explicitly. Otherwise a request
		// still in flight would be read as the tip.
		if (d == null || !d.isShowing() || d instanceof ProgressDialog) {
			return null;
		}
		return String.valueOf(shadowOf(d).getMessage());
	}

	private static String text(View parent, int id) {
		// Casts the view that is found, so the id must name a TextView inside parent.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
