/*
 * Drives the classroom conduct screens end to end through Robolectric and the in-process
 * StubServer. A teacher picks a class and then pupils in nested dialogs, picks a score, picks an
 * item on a separate item screen, and sends. The test then reads the stored scores from
 * StubServer.db and reopens the teacher's record and the parent's screen to see them listed. The
 * helpers follow a fixed order: openRecord leads to the scoring screen, pickPupils waits out the
 * class dialog before the pupils dialog, and pickItem hands the item screen's result to the
 * scoring screen through receiveResult.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.GuideActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SClassroomAssessActivity;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.activity.TClassroomAssessActivity;
import com.quavidex.xxt.android.activity.TClassroomAssessRecordActivity;
import com.quavidex.xxt.android.activity.TClassroomAssessScoreItemActivity;
import com.quavidex.xxt.android.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Classroom conduct: a teacher scores pupils by an item (and adds one); her record and the parent's screen list the scores. */
@RunWith(RobolectricTestRunner.class)
public class ConductJobTest {

	@Test
	public void teacherScoresPupilsByANewItemAndHerRecordListsIt() throws Exception {
		AppHost.logIn("wangli", "123456");
		Activity home = AppHost.passDayCheck();
		// openRecord waits for at least one row, so the earlier score is shown before its text is
		// checked.
		TClassroomAssessRecordActivity record = openRecord(home);
		assertTrue(AppHost.texts(record).contains("评测学生:李明"));
		record.findViewById(R.id.done).performClick();
		TClassroomAssessActivity assess = (TClassroomAssessActivity) AppHost.next(3000);

		// Class index 0, then pupils 0 and 1 of that class are ticked; the field then shows both
		// names joined by a comma.
		pickPupils(assess, 0, 0, 1);
		assertEquals("李明,张伟", ((TextView) assess.findViewById(R.id.student)).getText().toString());
		assess.findViewById(R.id.score_kp).performClick();
		// Item 7 of the score dialog yields +3, as the next assertion expects.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		assertEquals("+3", ((TextView) assess.findViewById(R.id.score_kp)).getText().toString());

		// The item: a new one, added on the item screen, then picked there.
		String name = "助人为乐" + System.nanoTime() % 1000;
		TClassroomAssessScoreItemActivity items = openItems(assess);
		items.findViewById(R.id.update_btn).performClick();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) add.findViewById(R.id.name)).setText(name);
		press(add, AlertDialog.BUTTON_POSITIVE);
		ListView list = (ListView) items.findViewById(R.id.listview);
		// The new item reaches the list asynchronously, so its name is awaited among the screen's
		// texts.
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(items).contains(name), 5000));
		assertEquals("添加评分项成功", ShadowToast.getTextOfLatestToast());
		// The new item is taken to be the last row, at getCount() - 1.
		pickItem(assess, items, list.getAdapter().getCount() - 1);
		assertEquals(name, ((TextView) assess.findViewById(R.id.type)).getText().toString());

		assess.findViewById(R.id.send).performClick();
		// A successful send finishes the scoring screen, so isFinishing is polled as the sign that
		// the reply arrived.
		assertTrue(AppHost.idleUntil(() -> assess.isFinishing(), 5000));
		assertEquals("打分成功", ShadowToast.getTextOfLatestToast());
		List<String> stored = new ArrayList<String>();
		for (Object o : StubServer.db.getJSONObject("conduct").getJSONArray("scores")) {
			JSONObject s = (JSONObject) o;
			// Scores are matched by event id, which pronum looks up from the item name.
			if (s.getString("eventid").equals(pronum(name))) {
				// Fields are joined with no separator, so each stored score becomes one string.
				stored.add(s.getString("studentID") + s.getString("classid") + s.getString("evaltype") + s.getString("score") + s.getString("teacherID"));
			}
		}
		// The order follows the order of the scores array in the stub db.
		assertEquals("[S001C70113T001, S003C70113T001]", stored.toString());

		// Her record, opened again from the home, lists the score for each pupil.
		List<String> texts = AppHost.texts(openRecord(home));
		// indexOf finds the first entry with the new name; the record shows three texts per pupil
		// (item, pupil, score), hence the six texts.
		int first = texts.indexOf(name);
		assertEquals("[" + name + ", 评测学生:李明, +3, " + name + ", 评测学生:张伟, +3]", texts.subList(first, first + 6).toString());

		// 李明's parent sees it first on the conduct screen (the day's check and the guide are behind her).
		AppHost.logIn("13900000011", "123456");
		// The wait is longer here, and the activity after login may be either the guide or the
		// parent home.
		Activity next = AppHost.next(10000);
		if (next instanceof GuideActivity) {
			((ViewPager) next.findViewById(R.id.contentPager)).setCurrentItem(2);
			next.findViewById(R.id.open).performClick();
			next = AppHost.next(3000);
		}
		// The cast fails the test unless the guide path or a direct login reached the parent home.
		AppHost.currentTab((SRRMainActivity) next).findViewById(R.id.first_item6).performClick();
		final Activity conduct = AppHost.next(3000);
		assertTrue(AppHost.idleUntil(() -> AppHost.texts(conduct).contains(name), 5000));
		texts = AppHost.texts(conduct);
		first = texts.indexOf(name);
		// On the parent side each entry shows three texts: item, teacher, score.
		assertEquals("[" + name + ", 评测老师:王丽, +3]", texts.subList(first, first + 3).toString());
	}

	@Test
	public void scoringScreenChecksPupilsItemAndSign() throws Exception {
		AppHost.logIn("wangli", "123456");
		TClassroomAssessActivity assess = (TClassroomAssessActivity) openAssess(AppHost.passDayCheck());
		assess.findViewById(R.id.send).performClick();
		// Each send reports only the first missing choice, so the checks advance in the order
		// pupils, item, plus or minus.
		assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
		pickPupils(assess, 0, 0);
		assess.findViewById(R.id.send).performClick();
		assertEquals("请选择评分项", ShadowToast.getTextOfLatestToast());

		TClassroomAssessScoreItemActivity items = openItems(assess);
		// An empty name is refused.
		items.findViewById(R.id.update_btn).performClick();
		// The add dialog is confirmed with its name field left empty.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("评分项名称不能为空", ShadowToast.getTextOfLatestToast());
		// Row 0 is an existing item; picking it still leaves the score unset, which the next send
		// reports.
		pickItem(assess, items, 0);
		assess.findViewById(R.id.send).performClick();
		assertEquals("请选择加分或减分", ShadowToast.getTextOfLatestToast());

		// Another class chosen and its pupils' dialog cancelled: no pupil is left chosen.
		assess.findViewById(R.id.student).performClick();
		AlertDialog pupils = waitForDialog("选择班级", 1);
		// The pupils dialog replaces the class dialog, and it is told apart from it by identity.
		assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != pupils, 5000));
		// Cancelling the pupils dialog after switching class clears the pupils chosen earlier.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("", ((TextView) assess.findViewById(R.id.student)).getText().toString());
		assess.findViewById(R.id.send).performClick();
		assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parentSeesTheChildsConductScoresAndTheClassRedFlag() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		AppHost.currentTab(home).findViewById(R.id.first_item6).performClick();
		final SClassroomAssessActivity screen = (SClassroomAssessActivity) AppHost.next(3000);
		assertTrue(AppHost.idleUntil(() -> ((ListView) screen.findViewById(R.id.assess_listview)).getAdapter().getCount() >= 2
				&& AppHost.texts(screen).contains("恭喜本班在第15周获得流动红旗"), 5000));
		List<String> texts = AppHost.texts(screen);
		// Newest first: yesterday's minus from 孙梅 before the plus from 王丽 two days ago.
		int minus = texts.indexOf("上课说话"), plus = texts.indexOf("积极发言");
		assertTrue(minus >= 0 && minus < plus);
		assertEquals("评测老师:孙梅", texts.get(minus + 1));
		assertEquals("-1", texts.get(minus + 2));
		assertEquals("评测老师:王丽", texts.get(plus + 1));
		assertEquals("+2", texts.get(plus + 2));
	}

	private static String pronum(String name) {
		// Finds the item whose dy_proname equals the name and returns its dy_pronum.
		for (Object o : StubServer.db.getJSONObject("conduct").getJSONArray("items")) {
			if (((JSONObject) o).getString("dy_proname").equals(name)) {
				return ((JSONObject) o).getString("dy_pronum");
			}
		}
		// With no matching item this returns null, and equals(null) in the caller then matches no
		// score.
		return null;
	}

	private static TClassroomAssessRecordActivity openRecord(Activity home) throws Exception {
		home.findViewById(R.id.t_main_attence).performClick();
		TClassroomAssessRecordActivity record = (TClassroomAssessRecordActivity) AppHost.next(3000);
		// The wait's result is not asserted, so an empty record is returned after the 5000 timeout
		// instead of failing here.
		AppHost.idleUntil(() -> ((ListView) record.findViewById(R.id.assess_listview)).getAdapter().getCount() > 0, 5000);
		return record;
	}

	private static Activity openAssess(Activity home) throws Exception {
		openRecord(home).findViewById(R.id.done).performClick();
		return AppHost.next(3000);
	}

	/** Taps the pupils' field, picks the class, ticks the pupils and confirms. */
	private static void pickPupils(Activity assess, int klass, int... pupils) throws Exception {
		assess.findViewById(R.id.student).performClick();
		AlertDialog classes = waitForDialog("选择班级", klass);
		// The pupils dialog opens only after the chosen class's pupils load, so the test waits
		// until the latest dialog is no longer the class dialog.
		assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != classes, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		for (int p : pupils) {
			// Each index ticks one pupil of the chosen class.
			shadowOf(dialog).clickOnItem(p);
		}
		press(dialog, AlertDialog.BUTTON_POSITIVE);
	}

	/** Waits for the dialog with the title and taps its item. */
	private static AlertDialog waitForDialog(final String title, int item) throws Exception {
		// String.valueOf turns a null title into "null", which simply doesn't match and keeps the
		// wait going.
		assertTrue(AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())), 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
		return dialog;
	}

	/** Taps the item field; the item screen once its list has come. */
	private static TClassroomAssessScoreItemActivity openItems(Activity assess) throws Exception {
		assess.findViewById(R.id.type).performClick();
		TClassroomAssessScoreItemActivity items = (TClassroomAssessScoreItemActivity) AppHost.next(3000);
		// At least three rows are awaited, so callers can pick row 0 or the last row from a loaded
		// list.
		assertTrue(AppHost.idleUntil(() -> ((ListView) items.findViewById(R.id.listview)).getAdapter().getCount() >= 3, 5000));
		return items;
	}

	/** Taps a dialog button; the dialog hands the tap on through the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work the click posted, so the dialog's listener has acted before the
		// caller checks toasts or fields.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps an item row; hands the item screen's result back to the scoring screen, as the host does. */
	private static void pickItem(Activity assess, Activity items, int row) {
		ListView list = (ListView) items.findViewById(R.id.listview);
		// getChildAt counts only the views laid out, so the row must be on screen.
		list.performItemClick(list.getChildAt(row), row, row);
		// The item screen finishes itself on the tap, leaving its result code and intent set.
		assertTrue(items.isFinishing());
		// The item screen's result is delivered to the scoring screen, keyed by the intent that
		// started the item screen.
		shadowOf(assess).receiveResult(items.getIntent(), shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
	}
}
