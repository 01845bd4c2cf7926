package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.MainActivity;
import com.quavidex.xxt.android.activity.R;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The teacher home's content, once the seed teacher has logged in and passed the day's SMS check. */
@RunWith(RobolectricTestRunner.class)
public class TeacherHomeTest {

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
				return banner.getAdapter() != null && banner.getAdapter().getCount() == 2;
			}
		}, 5000));
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		ad.findViewById(R.id.tv_close).performClick();
		assertFalse(ad.isShowing());

		// Back on the home asks whether to leave the app.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确定要退出应用吗？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg)).getText().toString());
	}
}
