package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.quavidex.xxt.android.activity.GuideActivity;
import com.quavidex.xxt.android.activity.LoginActivity;
import com.quavidex.xxt.android.activity.LoginVerifyActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SMainTabFourActivity;
import com.quavidex.xxt.android.activity.SMainTabOneActivity;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.stubserver.StubServer;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The parent home, reached as a parent reaches it: login, the day's SMS check, the guide. */
@RunWith(RobolectricTestRunner.class)
public class ParentHomeTest {

	@Test
	public void parentLogsInAndSeesTheHomeTabs() throws Exception {
		StubServer.start();
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name_et)).setText("13900000011");
		((EditText) login.findViewById(R.id.user_password_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();

		Activity verify = AppHost.next(10000);
		assertTrue(verify instanceof LoginVerifyActivity);
		((EditText) verify.findViewById(R.id.et_code)).setText("123456");
		verify.findViewById(R.id.btn_submit).performClick();

		Activity guide = AppHost.next(3000);
		assertTrue(guide instanceof GuideActivity);
		((ViewPager) guide.findViewById(R.id.contentPager)).setCurrentItem(2);
		guide.findViewById(R.id.open).performClick();

		final SRRMainActivity home = (SRRMainActivity) AppHost.next(3000);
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
				ViewPager banner = (ViewPager) tab.findViewById(R.id.myImageScrollView);
				return banner.getAdapter() != null && banner.getAdapter().getCount() == 2;
			}
		}, 5000));
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.findViewById(R.id.tv_close).performClick();
		assertFalse(ad.isShowing());

		home.findViewById(R.id.home_tab_setting).performClick();
		assertTrue(AppHost.currentTab(home) instanceof SMainTabFourActivity);
		AppHost.currentTab(home).findViewById(R.id.personal_info_btn).performClick();
		texts = AppHost.texts(home);
		assertTrue(texts.containsAll(Arrays.asList("13900000011", "李华", "示例实验中学")));
		assertEquals(-1, texts.indexOf("成绩"));
	}
}
