/*
 * Drives the parent's smart-card screens: the map marker for the card's last position, the
 * settings screens that edit family and whitelist numbers, and the replay of one day's track.
 * openCard logs in and opens the card tile, and settings opens the settings screen and waits out
 * its loading dialog. edit and pick fill and confirm dialogs, then idle the main looper so the
 * confirm clicks take effect. Expected times are built with day(), so the dates follow the day on
 * which the tests run.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SMainTabOneActivity;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.activity.SmartCardSettingActivity;
import com.quavidex.xxt.android.activity.SmartCardSettingQueryHistoryActivity;
import com.quavidex.xxt.android.activity.StuSmartCard;
import com.quavidex.xxt.android.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The smart student card, from the home's card tile (a parent logged in): locate the card, edit
 * its family numbers and whitelist, replay a day's track. The card of 李明 (S001) has its track
 * on the two days before today (data/cards.json).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCardJobTest {

	private static String day(int offset) {
		// Calendar handles month ends, so on the first of a month an offset of -1 gives the
		// previous month's last day, formatted as yyyy-MM-dd.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The parent's card screen, from the tile; once shown, the time of the card's last position. */
	private StuSmartCard openCard(String parent) throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome(parent, "123456");
		((SMainTabOneActivity) AppHost.currentTab(home)).findViewById(R.id.second_item6).performClick();
		return (StuSmartCard) AppHost.next(3000);
	}

	/**
	 * Yesterday at 17:06:00 is the time shown for the last position, and also the last point of
	 * yesterday's replayed track.
	 */
	private static final String LAST = day(-1) + " 17:06:00";

	private static void await(final Activity screen, final String text) throws Exception {
		// The awaited text doubles as the assertion message, so a timeout names the text that
		// never appeared.
		assertTrue(text, AppHost.idleUntil(() -> AppHost.texts(screen).contains(text), 10000));
	}

	/** The settings screen from the card screen's title button, once it has the numbers. */
	private static SmartCardSettingActivity settings(StuSmartCard card) throws Exception {
		card.findViewById(R.id.search).performClick();
		SmartCardSettingActivity settings = (SmartCardSettingActivity) AppHost.next(3000);
		// The latest dialog right after the screen starts is taken to be its loading dialog.
		// Waiting for it to close lets the numbers arrive before the caller clicks.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.idleUntil(() -> !loading.isShowing(), 10000));
		return settings;
	}

	/** Taps a number's row, types a name and number into the dialog and confirms. */
	private static void edit(Activity screen, int row, String name, String number) {
		// The row is clicked through the ListView's shadow, and the latest dialog is taken to be
		// the name-and-number dialog that the click opened.
		shadowOf((ListView) screen.findViewById(R.id.relation_listview)).performItemClick(row);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.name)).setText(name);
		((EditText) dialog.findViewById(R.id.number)).setText(number);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work of the confirm click finish before the caller saves.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void parentLocatesTheCard() throws Exception {
		StuSmartCard card = openCard("13900000011");
		// The last position is marked with its time; its window opens the details.
		await(card, LAST);
		final MapView map = (MapView) card.findViewById(R.id.bmapView);
		// The map's last child is taken as the marker window. The same position is compared again
		// after locating to see that a new window was added.
		final View window = map.getChildAt(map.getChildCount() - 1);
		window.performClick();
		Dialog details = ShadowDialog.getLatestDialog();
		String msg = ((TextView) details.findViewById(R.id.txt_msg)).getText().toString();
		// The details give battery, state, location type, time and place, one per line, and the
		// time equals LAST.
		assertEquals("电量: 82%\n状态:离线\n定位类型: 北斗定位\n时间: " + LAST + "\n位置: 示例小区3栋", msg);

		// Locate now: asked again, the position is marked afresh.
		details.findViewById(R.id.btn_neg).performClick();
		// The new window is detected by object identity and not by its text, because the time it
		// shows is still LAST.
		assertTrue(AppHost.idleUntil(() -> map.getChildAt(map.getChildCount() - 1) != window, 10000));
		await(card, LAST);
		// The title button stays visible for a child who has a card, unlike in the no-card test.
		assertEquals(View.VISIBLE, card.findViewById(R.id.search).getVisibility());
	}

	@Test
	public void parentEditsFamilyNumbersAndWhitelist() throws Exception {
		StuSmartCard card = openCard("13900000011");
		await(card, LAST);
		SmartCardSettingActivity settings = settings(card);
		settings.findViewById(R.id.relation_num_btn).performClick();
		Activity relation = AppHost.next(3000);
		// Existing pairs are listed, and row 2 is the third slot.
		assertTrue(AppHost.texts(relation).containsAll(Arrays.asList("爸爸", "13900000011", "妈妈", "13900000021")));
		edit(relation, 2, "爷爷", "13900000031");
		relation.findViewById(R.id.search).performClick();
		// The row is read after the save, and the test expects the server to update this same
		// object.
		final JSONObject stored = StubServer.row("cards", "studentId", "S001");
		// The toast count accumulates across the test: 2 marks the reply to this save, and the
		// whitelist save below waits for 3.
		assertTrue(AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 2, 10000));
		JSONObject slot = stored.getJSONArray("relation").getJSONObject(2);
		// In index 2 of the stored list, i holds the one-based position 3, n the name and p the
		// number.
		assertEquals(Arrays.asList("3", "爷爷", "13900000031"), Arrays.asList(slot.getString("i"), slot.getString("n"), slot.getString("p")));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The whitelist is empty: twenty blank slots; the first filled in and saved.
		settings.findViewById(R.id.white_num_btn).performClick();
		Activity white = AppHost.next(3000);
		// An empty whitelist still lists 20 rows, each one a blank slot.
		assertEquals(20, ((ListView) white.findViewById(R.id.relation_listview)).getAdapter().getCount());
		edit(white, 0, "王老师", "13900000001");
		white.findViewById(R.id.search).performClick();
		assertTrue(AppHost.idleUntil(() -> ShadowToast.shownToastCount() == 3, 10000));
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// Both are listed again from the server.
		settings = settings(card);
		settings.findViewById(R.id.relation_num_btn).performClick();
		assertTrue(AppHost.texts(AppHost.next(3000)).containsAll(Arrays.asList("爸爸", "妈妈", "爷爷", "13900000031")));
		settings.findViewById(R.id.white_num_btn).performClick();
		ListView list = (ListView) AppHost.next(3000).findViewById(R.id.relation_listview);
		assertEquals(20, list.getAdapter().getCount());
		// The whitelist screen is reached through the list's context, and its first slot shows
		// position 1 with the saved pair.
		assertTrue(AppHost.texts((Activity) list.getContext()).containsAll(Arrays.asList("1", "王老师", "13900000001")));
	}

	@Test
	public void parentReplaysADayOfTheTrack() throws Exception {
		StuSmartCard card = openCard("13900000011");
		await(card, LAST);
		settings(card).findViewById(R.id.darao_btn).performClick();
		SmartCardSettingQueryHistoryActivity history = (SmartCardSettingQueryHistoryActivity) AppHost.next(3000);
		// Today the card reported nothing.
		assertTrue(AppHost.idleUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, history.findViewById(R.id.seekbar_container).getVisibility());

		// Yesterday's positions, in order.
		pick(history, -1);
		final SeekBar seek = (SeekBar) history.findViewById(R.id.seekbar);
		// Yesterday has six points, so the seek bar's maximum is 5 and progress steps 0 to 5 visit
		// each point.
		assertTrue(AppHost.idleUntil(() -> seek.getVisibility() == View.VISIBLE && seek.getMax() == 5, 10000));
		TextView place = (TextView) history.findViewById(R.id.place_txt);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i <= seek.getMax(); i++) {
			// place_txt is read straight after setProgress with no idling, so the text must change
			// within that call.
			seek.setProgress(i);
			shown.add(place.getText().toString());
		}
		String d = day(-1);
		// Each text is the place, a newline, a space and then the time.
		assertEquals(Arrays.asList("示例小区3栋\n " + d + " 07:31:00", "示例路12号\n " + d + " 07:46:00", "示例实验中学东门\n " + d + " 07:58:00",
				"示例实验中学操场\n " + d + " 12:15:00", "示例路12号\n " + d + " 16:52:00", "示例小区3栋\n " + d + " 17:06:00"), shown);

		// A day before the last seven is not asked for.
		pick(history, -10);
		// The refusal toast is read right after pick, which has already idled the looper.
		assertEquals("只能查询最近7天的轨迹", ShadowToast.getTextOfLatestToast());
	}

	private static void pick(Activity history, int offset) {
		history.findViewById(R.id.search).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// Calendar months count from 0, which is the form updateDate takes.
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog hands the click on through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aParentWhoseChildHasNoCardIsToldSo() throws Exception {
		StuSmartCard card = openCard("13900000013");
		// For a child without a card, the title button stays hidden, so the settings screen cannot
		// be opened.
		assertTrue(AppHost.idleUntil(() -> "未开通校讯通智能学生证业务".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, card.findViewById(R.id.search).getVisibility());
	}
}
