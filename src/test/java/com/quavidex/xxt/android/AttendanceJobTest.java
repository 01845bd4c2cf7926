/*
 * Tests the school-gate attendance screens. Each test logs in through AppHost, opens a screen,
 * then uses idleUntil to wait for the reply to fill a list or table, because the screens fill
 * asynchronously. It then checks the texts that AppHost.texts collects in layout order. Expected
 * timestamps are built from the current date and weekday. The row and search helpers are shared by
 * the statistics and parent tests.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quavidex.xxt.android.activity.AttendanceActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.activity.TAttendanceActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** School-gate attendance: a class's swipes and the class master's statistics (teacher), a child's swipes (parent). */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobTest {

	/**
	 * LocalDate.toString gives yyyy-MM-dd, and the swipe times are matched as this plus a space
	 * and hh:mm:ss.
	 */
	static final String TODAY = LocalDate.now().toString();

	@Test
	public void teacherSeesTheSwipeTimesOfEachClass() throws Exception {
		AppHost.logIn("wangli", "123456");
		Activity home = AppHost.passDayCheck();
		home.findViewById(R.id.t_main_work).performClick();
		final TAttendanceActivity screen = (TAttendanceActivity) AppHost.next(3000);
		final ListView swipes = (ListView) screen.findViewById(R.id.right_listview);
		// Checking the texts before the adapter reaches 3 rows would see an empty or partial list;
		// if 3 never comes within 5 seconds, the assertion fails.
		assertTrue(AppHost.idleUntil(() -> swipes.getAdapter().getCount() == 3, 5000));
		List<String> texts = AppHost.texts(screen);
		assertTrue(texts.contains("七年级1班") && texts.contains("七年级2班"));
		assertTrue(texts.contains("李明") && texts.contains(TODAY + " 07:35:12") && texts.contains(TODAY + " 17:10:05"));
		assertTrue(texts.contains("张伟") && texts.contains(TODAY + " 07:41:30"));

		// The second class has no swipes today.
		ListView classes = (ListView) screen.findViewById(R.id.left_listview);
		// Position and id 1 pick the second class, so getChildAt(1) needs the left list to be laid
		// out already.
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		// An empty class only shows up as this toast, so the test waits for it before checking
		// that the list was emptied.
		assertTrue(AppHost.idleUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(0, swipes.getAdapter().getCount());
	}

	@Test
	public void classMasterSeesTheSwipeStatisticsByWeekday() throws Exception {
		AppHost.logIn("wangli", "123456");
		final Activity home = AppHost.passDayCheck();
		home.findViewById(R.id.my_attendance_statistics_btn).performClick();
		assertTrue(AppHost.idleUntil(() -> home.findViewById(R.id.attendance_statistics_tl) != null
				&& ((TableLayout) home.findViewById(R.id.attendance_statistics_tl)).getChildCount() == 3, 10000));
		final TableLayout table = (TableLayout) home.findViewById(R.id.attendance_statistics_tl);
		// Monday is shown first: of 3 pupils 2 hold a card; both came in, 张伟 did not swipe out.
		String monday = LocalDate.now().minusDays((LocalDate.now().getDayOfWeek().getValue() + 6) % 7).toString();
		// Cells joined by row(): the label, four counts, the 查看 cell and the date; row 0 is not
		// checked.
		assertEquals("上午到校 3 2 2 0 查看 " + monday, row(table, 1));
		assertEquals("下午离校 3 2 1 1 查看 " + monday, row(table, 2));
		((TableRow) table.getChildAt(2)).getChildAt(5).performClick();
		// The sixth cell (查看) of the leave row opens a dialog naming the pupil with no swipe out.
		assertEquals("张伟", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Another weekday: its statistics time is the last such day.
		((Spinner) home.findViewById(R.id.weekday_spinner)).setSelection(2);
		// (v + 4) % 7 counts back to the last Wednesday, today included: Wednesday gives 0,
		// Thursday 1, Monday 5. Spinner selection 2 is matched against this date.
		final String wednesday = LocalDate.now().minusDays((LocalDate.now().getDayOfWeek().getValue() + 4) % 7).toString();
		// The row count is 3 before and after the change, so only the date suffix shows the new
		// statistics have arrived.
		assertTrue(AppHost.idleUntil(() -> table.getChildCount() == 3 && row(table, 1).endsWith(wednesday), 10000));
		// Then no loading dialog is left over the page.
		assertTrue(AppHost.idleUntil(() -> !AppHost.dialogShows("正在获取考勤统计信息,请稍候..."), 5000));

		// The back key returns to the home grid, without the page's title bar.
		AppHost.pressBack(home);
		// After back, the statistics table is no longer in the home's view tree.
		assertNull(home.findViewById(R.id.attendance_statistics_tl));
		assertEquals(View.GONE, ((View) home.findViewById(R.id.title_tv).getParent()).getVisibility());
	}

	@Test
	public void statisticsAreOnlyOfferedToClassMastersAndAdmins() throws Exception {
		AppHost.logIn("sunmei", "123456");
		Activity home = AppHost.passDayCheck();
		assertEquals(View.GONE, home.findViewById(R.id.my_attendance_statistics_btn).getVisibility());
	}

	@Test
	public void parentSeesTheChildsGateSwipesForTodayThreeDaysOrAWeek() throws Exception {
		// The tiles live in the activity of the shown tab, not in SRRMainActivity, so they are
		// looked up through currentTab.
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		AppHost.currentTab(home).findViewById(R.id.second_item4).performClick();
		final AttendanceActivity screen = (AttendanceActivity) AppHost.next(3000);
		final ListView list = (ListView) screen.findViewById(R.id.attendance_listview);
		assertTrue(AppHost.idleUntil(() -> list.getAdapter().getCount() == 2, 5000));
		List<String> texts = AppHost.texts(screen);
		// Newest first: out, then in.
		assertTrue(texts.indexOf(TODAY + " 17:10:05") < texts.indexOf(TODAY + " 07:35:12"));
		assertTrue(texts.contains("李明") && texts.contains("进校门") && texts.contains("出校门"));

		// Period item 1 must give 6 rows and item 2 must give 14.
		assertTrue(search(screen, 1, 6));
		// The search dialog shows the period now chosen.
		screen.findViewById(R.id.search).performClick();
		// The period label shows in the stu_academic_year field.
		assertEquals("近三天", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.stu_academic_year)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertTrue(search(screen, 2, 14));
	}

	@Test
	public void parentOfTwoChildrenPicksTheChild() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000015", "123456");
		AppHost.currentTab(home).findViewById(R.id.second_item4).performClick();
		final AttendanceActivity screen = (AttendanceActivity) AppHost.next(3000);
		// The first child, 刘洋, has not swiped today; the second, 刘星, swiped in on five days of the week.
		assertTrue(AppHost.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertEquals(0, ((ListView) screen.findViewById(R.id.attendance_listview)).getAdapter().getCount());
		screen.findViewById(R.id.search).performClick();
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		search.findViewById(R.id.stu_class).performClick();
		// The tap opened a choice list, now the latest dialog; item 1 is the second child.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("刘星", ((TextView) search.findViewById(R.id.stu_class)).getText().toString());
		search.dismiss();
		assertTrue(search(screen, 2, 5));
		assertTrue(AppHost.texts(screen).contains("刘星") && !AppHost.texts(screen).contains("刘洋"));
	}

	/** Picks the period in the title's search dialog and confirms; whether the list then shows the count. */
	private static boolean search(Activity screen, int period, final int count) throws Exception {
		screen.findViewById(R.id.search).performClick();
		// This reference is kept because getLatestAlertDialog returns the choice list once the
		// period field is tapped.
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		search.findViewById(R.id.stu_academic_year).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(period);
		// Confirming on the search dialog itself starts the new query.
		search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final ListView list = (ListView) screen.findViewById(R.id.attendance_listview);
		return AppHost.idleUntil(() -> list.getAdapter().getCount() == count, 5000);
	}

	/** A table row's texts joined by spaces. */
	static String row(TableLayout table, int i) {
		List<String> cells = new ArrayList<String>();
		// Every cell is cast to TextView, so a row holding any other view throws
		// ClassCastException.
		TableRow r = (TableRow) table.getChildAt(i);
		for (int c = 0; c < r.getChildCount(); c++) {
			cells.add(((TextView) r.getChildAt(c)).getText().toString());
		}
		return String.join(" ", cells);
	}
}
