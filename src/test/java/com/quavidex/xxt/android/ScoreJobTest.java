/*
 * Drives the app's score, chart, ranking, average, timetable, quality-evaluation and student-info
 * screens under Robolectric, logging in as a parent or a teacher through AppHost and reading back
 * what the screens show. tile and menu open screens by clicking and return the activity
 * AppHost.next reports. rows and collect flatten adapter rows to text, and plotted reads a chart's
 * points by reflection. assertRows and assertText poll until the expected text appears, then
 * assert it. Two tests edit StubServer tables in place and undo the edit in a finally block, so
 * later tests see the stored data unchanged.
 */
package com.quavidex.xxt.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.CurriculumActivity;
import com.quavidex.xxt.android.activity.MainActivity;
import com.quavidex.xxt.android.activity.QualityActivity;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.activity.SRRMainActivity;
import com.quavidex.xxt.android.activity.ScoreActivity;
import com.quavidex.xxt.android.activity.StudentInfoActivity;
import com.quavidex.xxt.android.activity.TScoreBrokenLineChartView;
import com.quavidex.xxt.android.stubserver.StubServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Scores, charts, ranks, averages, timetable, quality evaluations and student information: the parent's
 * screens from the home tiles, and the teacher's class results from the teacher home.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreJobTest {

	/** Logs the parent in and opens a home tile; the screen it starts. */
	private static Activity tile(String parent, int tile) throws Exception {
		// Every parent login uses the password "123456"; the tile is looked up in the home's
		// current tab, not in the activity itself.
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome(parent, "123456");
		AppHost.currentTab(home).findViewById(tile).performClick();
		return AppHost.next(3000);
	}

	/** Opens an item of the score menu. */
	private static Activity menu(Activity scoreMain, int item) throws Exception {
		// The same score menu activity is reused for several items, so callers finish each opened
		// screen before opening the next.
		scoreMain.findViewById(item).performClick();
		return AppHost.next(3000);
	}

	/** Each row of a list as its texts joined by " ", as the list's adapter builds the row. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// The null check is repeated on every pass, so a list with no adapter yields no rows and
		// matches an assertRows call with no expected rows. getView with a null convertView builds
		// a fresh row, so rows that are not on screen are read too.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			List<String> texts = new ArrayList<String>();
			collect(list.getAdapter().getView(i, null, list), texts);
			// For example, text views "语文", "春季期中考试" and "88分" become "语文 春季期中考试 88分"; a newline
			// inside one text stays, as in "班级排名1\n年级排名1".
			out.add(String.join(" ", texts));
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Empty texts are skipped so they add no extra separators; the walk is depth-first, so
		// texts keep their child order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Waits until the list shows exactly these rows. */
	private static void assertRows(final ListView list, String... expected) throws Exception {
		final List<String> want = Arrays.asList(expected);
		// The boolean that idleUntil returns is ignored here; the assertEquals below checks again,
		// so a timeout fails with the expected and actual rows side by side.
		AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rows(list).equals(want);
			}
		}, 10000);
		assertEquals(want, rows(list));
	}

	private static void assertText(final Activity a, final int id, final String expected) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The view is looked up again on every poll rather than held from before the load.
				return expected.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		}, 10000);
		assertEquals(expected, ((TextView) a.findViewById(id)).getText().toString());
	}

	/** The points that a screen's chart draws, each as "x label: y". */
	private static List<String> plotted(Activity a) throws Exception {
		// Only the chart container's first child is read. getDeclaredField finds fields declared
		// on that exact class and not on its superclasses, and only series 0 is used.
		View chart = ((ViewGroup) a.findViewById(R.id.chart)).getChildAt(0);
		Field f = chart.getClass().getDeclaredField("dataset");
		f.setAccessible(true);
		XYSeries series = ((XYMultipleSeriesDataset) f.get(chart)).getSeriesAt(0);
		f = chart.getClass().getDeclaredField("renderer");
		f.setAccessible(true);
		XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) f.get(chart);
		List<String> out = new ArrayList<String>();
		for (int k = 0; k < series.getItemCount(); k++) {
			// Each x value is turned into its text label, and y is a double, so a score of 88
			// prints as "春季期中考试: 88.0".
			out.add(renderer.getXTextLabels().get(series.getX(k)) + ": " + series.getY(k));
		}
		return out;
	}

	/** Picks an entry of the single-choice dialog that a click opened. */
	private static void choose(View opener, int which) throws Exception {
		opener.performClick();
		// Called between the click and reading the latest alert dialog, with a condition that is
		// already true and a zero limit.
		AppHost.idleUntil(() -> true, 0);
		// The index is zero-based: 1 picks the second entry, for example the second exam.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	@Test
	public void parentSeesTheChildsScoresForAnExamAndChoosesAnother() throws Exception {
		ScoreActivity score = (ScoreActivity) menu(tile("13900000011", R.id.first_item1), R.id.item1);
		// Total 88+92+79 = 259, and the average 259/3 ≈ 86.33 is shown with one decimal as 86.3.
		ListView list = (ListView) score.findViewById(R.id.score_listview);
		// The first exam: each subject, the ranks, the total and the pupil's average, from the stored scores.
		assertRows(list, "语文 春季期中考试 88分", "数学 春季期中考试 92分", "英语 春季期中考试 79分", "班级排名 春季期中考试 1名",
				"年级排名 春季期中考试 1名", "总分 春季期中考试 259.0分", "平均分 春季期中考试 86.3分");

		// The search dialog: choose the second exam, where a classmate now leads the class.
		score.findViewById(R.id.search).performClick();
		// The search dialog is kept in a variable because choose opens another dialog, which then
		// becomes the latest one.
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		choose(search.findViewById(R.id.stu_exam_type), 1);
		assertEquals("春季期末考试", ((TextView) search.findViewById(R.id.stu_exam_type)).getText().toString());
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 90+85+83 = 258 and 258/3 gives 86.0.
		assertRows(list, "语文 春季期末考试 90分", "数学 春季期末考试 85分", "英语 春季期末考试 83分", "班级排名 春季期末考试 2名",
				"年级排名 春季期末考试 2名", "总分 春季期末考试 258.0分", "平均分 春季期末考试 86.0分");

		// An exam that has no scores yet shows nothing: no subjects, ranks, total or average.
		score.findViewById(R.id.search).performClick();
		search = ShadowAlertDialog.getLatestAlertDialog();
		choose(search.findViewById(R.id.stu_exam_type), 3);
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The loading dialog is taken right after confirming. Waiting for it to close ensures the
		// empty list is checked after the load, not while the list is still empty before it.
		final Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(AppHost.idleUntil(() -> !loading.isShowing(), 10000));
		assertRows(list);
	}

	@Test
	public void parentChartsASubjectAndTheTotalAndSeesRanksAndAverages() throws Exception {
		Activity scoreMain = tile("13900000011", R.id.first_item1);
		Activity chart = menu(scoreMain, R.id.item2);
		assertText(chart, R.id.bottom_text, "李明的语文成绩走势");
		// These points match the Chinese column of the score list for each exam.
		assertEquals(Arrays.asList("春季期中考试: 88.0", "春季期末考试: 90.0", "秋季期中考试: 85.0"), plotted(chart));
		choose(chart.findViewById(R.id.search), 1);
		assertText(chart, R.id.bottom_text, "李明的数学成绩走势");
		assertEquals(Arrays.asList("春季期中考试: 92.0", "春季期末考试: 85.0", "秋季期中考试: 96.0"), plotted(chart));
		chart.finish();

		chart = menu(scoreMain, R.id.item3);
		assertText(chart, R.id.bottom_text, "李明的总分走势");
		// The totals 259, 258 and 269 equal the subject sums of each exam.
		assertEquals(Arrays.asList("春季期中考试: 259.0", "春季期末考试: 258.0", "秋季期中考试: 269.0"), plotted(chart));
		chart.finish();

		Activity rank = menu(scoreMain, R.id.item4);
		assertRows((ListView) rank.findViewById(R.id.score_rank_listview), "李明 春季期中考试 259 班级排名1\n年级排名1");
		// Index 2 picks the third exam, 秋季期中考试.
		choose(rank.findViewById(R.id.search), 2);
		assertRows((ListView) rank.findViewById(R.id.score_rank_listview), "李明 秋季期中考试 269 班级排名1\n年级排名1");
		rank.finish();

		Activity average = menu(scoreMain, R.id.item5);
		// Chinese 93, 88 and 76 average 257/3 ≈ 85.7. A whole average such as mathematics' 80 is
		// shown without a decimal.
		assertRows((ListView) average.findViewById(R.id.score_avg_listview), "七年级1班 春季期中考试 语文 最高分93\n平均分85.7\n最低分76",
				"七年级1班 春季期中考试 数学 最高分92\n平均分80\n最低分67", "七年级1班 春季期中考试 英语 最高分90\n平均分84.7\n最低分79");
	}

	@Test
	public void parentWithTwoChildrenSeesTheChildTheScreensChoose() throws Exception {
		// getParentStudent lists 刘洋 (七年级2班) and 刘星 (八年级1班); the score screen takes the first.
		Activity scoreMain = tile("13900000015", R.id.first_item1);
		Activity score = menu(scoreMain, R.id.item1);
		// 70+58+66 = 194, and 194/3 ≈ 64.7.
		assertRows((ListView) score.findViewById(R.id.score_listview), "语文 春季期中考试 70分", "数学 春季期中考试 58分",
				"英语 春季期中考试 66分", "班级排名 春季期中考试 1名", "年级排名 春季期中考试 4名", "总分 春季期中考试 194.0分",
				"平均分 春季期中考试 64.7分");
		score.finish();
		// The rank screen keeps the last child listed.
		Activity rank = menu(scoreMain, R.id.item4);
		assertRows((ListView) rank.findViewById(R.id.score_rank_listview), "刘星 春季期中考试 228 班级排名2\n年级排名2");
	}

	@Test
	public void parentSeesTheTimetableKeptForTheNextOpen() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000011", "123456");
		AppHost.currentTab(home).findViewById(R.id.first_item3).performClick();
		CurriculumActivity timetable = (CurriculumActivity) AppHost.next(3000);
		// Each row is the period number followed by one subject per day; the array is edited below
		// to give the expected rows after refresh.
		String[] morning = { "1 语文 数学 英语 语文 数学", "2 数学 英语 语文 数学 英语", "3 英语 体育 数学 音乐 语文", "4 历史 语文 地理 英语 生物" };
		assertRows((ListView) timetable.findViewById(R.id.am_listview), morning);
		assertRows((ListView) timetable.findViewById(R.id.zaoshang_listview), "1 早读 早读 早读 早读 早读");
		assertRows((ListView) timetable.findViewById(R.id.wanshang_listview), "1 晚自习 晚自习 晚自习 晚自习");
		assertEquals("(20)", ((TextView) timetable.findViewById(R.id.am2_tv)).getText().toString());
		timetable.finish();

		// The school changes the timetable: the next open shows the kept copy until refresh is pressed.
		JSONArray days = ((JSONObject) StubServer.table("timetable").get(1)).getJSONArray("days");
		days.set(0, "物理");
		try {
			AppHost.currentTab(home).findViewById(R.id.first_item3).performClick();
			timetable = (CurriculumActivity) AppHost.next(3000);
			// The screen still shows 语文 although the table now says 物理.
			assertRows((ListView) timetable.findViewById(R.id.am_listview), morning);
			timetable.findViewById(R.id.search).performClick();
			// After refresh only the first cell of the first row changes.
			morning[0] = "1 物理 数学 英语 语文 数学";
			assertRows((ListView) timetable.findViewById(R.id.am_listview), morning);
		} finally {
			days.set(0, "语文");
		}
	}

	@Test
	public void parentReadsQualityEvaluationsPerTerm() throws Exception {
		QualityActivity quality = (QualityActivity) tile("13900000011", R.id.first_item4);
		assertText(quality, R.id.self, "这学期我的数学有进步，英语还要加强。");
		assertEquals("学习认真，按时完成作业，数学进步明显。", ((TextView) quality.findViewById(R.id.teacher)).getText().toString());
		// Classmates' comments appear as "name: text", one per line; these fields are read without
		// polling once self has its text.
		assertEquals("张伟: 乐于帮助同学讲解题目。\n陈静: 值日很负责。", ((TextView) quality.findViewById(R.id.student1)).getText().toString());

		choose(quality.findViewById(R.id.search), 1);
		assertText(quality, R.id.self, "我会坚持每天背单词。");
		assertEquals("上课积极发言，希望课后多读课外书。", ((TextView) quality.findViewById(R.id.teacher)).getText().toString());
		assertEquals("张伟: 篮球打得好，有团队精神。", ((TextView) quality.findViewById(R.id.student1)).getText().toString());
	}

	@Test
	public void parentSeesTheChildsRegistrationDetailsOrAFailure() throws Exception {
		SRRMainActivity home = (SRRMainActivity) AppHost.logInToParentHome("13900000015", "123456");
		AppHost.currentTab(home).findViewById(R.id.first_item7).performClick();
		StudentInfoActivity info = (StudentInfoActivity) AppHost.next(3000);
		assertText(info, R.id.jdfs, "就读方式: 住校");
		// containsAll checks the fields without regard to their order on the screen.
		assertTrue(AppHost.texts(info).containsAll(Arrays.asList("姓名: 刘洋", "班级: 七年级2班", "学校码: 5101010001", "学号: 2025070201", "亲情号个数: 3")));
		info.finish();

		// The school holds no record of the child: the screen says that it could not get the details.
		JSONArray table = StubServer.table("pupilinfo");
		// The matched record object is removed and later appended back; JSONArray.add appends at
		// the end, so its position in the table may change.
		Object record = StubServer.row("pupilinfo", "userID", "S005");
		table.remove(record);
		try {
			AppHost.currentTab(home).findViewById(R.id.first_item7).performClick();
			info = (StudentInfoActivity) AppHost.next(3000);
			assertTrue(AppHost.idleUntil(() -> "获取学生信息失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
			// The name field stays empty when the details could not be fetched.
			assertEquals("", ((TextView) info.findViewById(R.id.name)).getText().toString());
		} finally {
			table.add(record);
		}
	}

	@Test
	public void teacherSeesClassResultsAndAPupilsTrend() throws Exception {
		AppHost.logIn("wangli", "123456");
		MainActivity home = (MainActivity) AppHost.passDayCheck();
		home.findViewById(R.id.t_main_data).performClick();
		Activity main = AppHost.next(3000);
		ListView classes = (ListView) main.findViewById(R.id.left_listview);
		assertRows(classes, "七年级1班", "七年级2班");
		// Total ranking of the first class in its first exam, best first.
		ListView right = (ListView) main.findViewById(R.id.right_listview);
		// The rows are ordered by total: 259, 247, 245.
		assertRows(right, "李明 春季期中考试 259 班级排名1\n年级排名1", "张伟 春季期中考试 247 班级排名2\n年级排名2",
				"陈静 春季期中考试 245 班级排名3\n年级排名3");
		assertEquals("春季期中考试", ((TextView) main.findViewById(R.id.exam_type_txt)).getText().toString());

		// A pupil's row opens his total-score trend.
		right.performItemClick(right.getChildAt(1), 1, 1);
		TScoreBrokenLineChartView trend = (TScoreBrokenLineChartView) AppHost.next(3000);
		assertText(trend, R.id.bottom_text, "张伟的总分走势");
		// The first point, 247, equals his total in the ranking above.
		assertEquals(Arrays.asList("春季期中考试: 247.0", "春季期末考试: 259.0", "秋季期中考试: 246.0"), plotted(trend));
		trend.finish();

		// Another class, another exam.
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		assertRows(right, "刘洋 春季期中考试 194 班级排名1\n年级排名4");
		// Index 2 of the update button's dialog picks 秋季期中考试.
		choose(main.findViewById(R.id.update_btn), 2);
		assertRows(right, "刘洋 秋季期中考试 221 班级排名1\n年级排名4");

		// Subject averages of the first class, chosen while the ranking still loads a class's exams.
		classes.performItemClick(classes.getChildAt(0), 0, 0);
		main.findViewById(R.id.btn2).performClick();
		AppHost.idleUntil(() -> true, 0);
		assertRows((ListView) main.findViewById(R.id.right_listview), "七年级1班 春季期中考试 语文 最高分93\n平均分85.7\n最低分76",
				"七年级1班 春季期中考试 数学 最高分92\n平均分80\n最低分67", "七年级1班 春季期中考试 英语 最高分90\n平均分84.7\n最低分79");

		// Score bands, on the 100-point and on the 150-point scale.
		main.findViewById(R.id.btn3).performClick();
		AppHost.idleUntil(() -> true, 0);
		// Chinese 93, 88 and 76 fall one each into 70-80, 80-90 and 90-100. English 90 counts in
		// 90-100, so each band includes its lower bound.
		assertRows((ListView) main.findViewById(R.id.right_listview),
				"七年级1班 春季期中考试 语文 60以下  0人\n60-70 0人\n70-80 1人\n80-90 1人\n90-100 1人",
				"七年级1班 春季期中考试 数学 60以下  0人\n60-70 1人\n70-80 0人\n80-90 1人\n90-100 1人",
				"七年级1班 春季期中考试 英语 60以下  0人\n60-70 0人\n70-80 1人\n80-90 1人\n90-100 1人");
		main.findViewById(R.id.fenzhi_btn2).performClick();
		// On the 150-point scale 88 and 76 are under 90, and 93 falls in 90-105; mathematics' 92
		// and English's 90 fall there too.
		assertRows((ListView) main.findViewById(R.id.right_listview),
				"七年级1班 春季期中考试 语文 90以下  2人\n90-105 1人\n105-120 0人\n120-135 0人\n135-150 0人",
				"七年级1班 春季期中考试 数学 90以下  2人\n90-105 1人\n105-120 0人\n120-135 0人\n135-150 0人",
				"七年级1班 春季期中考试 英语 90以下  2人\n90-105 1人\n105-120 0人\n120-135 0人\n135-150 0人");

		// The ranking again, chosen while the bands still load a class's exams.
		ListView bandClasses = (ListView) main.findViewById(R.id.left_listview);
		bandClasses.performItemClick(bandClasses.getChildAt(1), 1, 1);
		// The ranking is chosen right after the class click, before that class's exams have
		// loaded.
		main.findViewById(R.id.btn1).performClick();
		AppHost.idleUntil(() -> true, 0);
		assertRows((ListView) main.findViewById(R.id.right_listview), "李明 春季期中考试 259 班级排名1\n年级排名1",
				"张伟 春季期中考试 247 班级排名2\n年级排名2", "陈静 春季期中考试 245 班级排名3\n年级排名3");
	}
}
