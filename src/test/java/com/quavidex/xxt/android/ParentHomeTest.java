package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SMainTabFourActivity;
import com.quavidex.xxt.android.activity.SMainTabOneActivity;
import com.quavidex.xxt.android.activity.SRRMainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The parent home, reached as a parent reaches it: login, the day's SMS check, the guide (AppHost.logInToParentHome). */
@RunWith(RobolectricTestRunner.class)
public class ParentHomeTest {

	@Test
	public void parentLogsInAndSeesTheHomeTabs() throws Exception {
		final SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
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
