/*
 * Shows one student's exam scores as a line chart. parseFromIntent picks a path from the intent
 * extras. With flag set, it loads the subject list (GetSubjects), then the parent's students if
 * they are not yet loaded (GetParentStudent), then that subject's scores (GetSubjectScoreList);
 * without flag, it loads the total scores (GetExamAllScoreList). Each score task fills mList and
 * y, and setScoreChart then builds x positions, a dataset and a renderer and puts a new chart view
 * into the chart layout. The shared ProgressDialog pd is opened by the method that starts a chain
 * and cancelled by the task that ends it, while the top-right button reopens the subject picker.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.ScoreBase;
import com.quavidex.xxt.android.entiy.SubjectBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TScoreBrokenLineChartView extends BaseClientActivity implements
		View.OnClickListener {

	private List<ScoreBase> mList; // 成绩列表
	private List<Double> x, y; // 横坐标位置和成绩
	private LinearLayout chatView;
	/**
	 * Screen width in pixels, read once in onCreate; buildRenderer picks the label text size from
	 * it by exact match.
	 */
	private int width;
	private View mTopView, mTopRightView;
	private TextView bottomTxt;
	/**
	 * Index of the chosen subject into allSubjectNameList and allSubjectIDList, which are filled
	 * in the same order; it starts at 0, so the first load uses the first subject.
	 */
	private int mSubjWhich;
	private ParentDAO parentImpl = new ParentImpl();
	private List<String> allSubjectNameList, allSubjectIDList;
	private String classId, studentId, studentName;
	/**
	 * Shared by all loading steps: each start method shows a new dialog into this field, and the
	 * task that finishes a chain cancels it.
	 */
	private ProgressDialog pd;
	/**
	 * Filled by GetParentStudent; getParentStudent only checks whether it is empty, so students
	 * are requested until one response adds entries.
	 */
	private List<User> studentList = new ArrayList<User>();
	/**
	 * isHaveView records whether a chart has been added yet; flag comes from the intent and
	 * selects the per-subject mode (y axis up to 150) over the total-score mode (y axis up to
	 * 1000).
	 */
	private boolean isHaveView = false, flag;
	private ArrayAdapter<String> allSubjectAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before the content view is set, so this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_score_broken_line_view);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		Button mBackButton = (Button) findViewById(R.id.reback_btn);
		mBackButton.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.title_tv);
		title_tv.setText(R.string.score_view_chart);
		mTopRightView = findViewById(R.id.search);
		mTopRightView.setOnClickListener(new SearchClickListener());
		
		allSubjectNameList = new ArrayList<String>();
		allSubjectIDList = new ArrayList<String>();
		// The adapter wraps allSubjectNameList itself, so GetSubjects only adds to that list and
		// then calls notifyDataSetChanged.
		allSubjectAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice,
				allSubjectNameList);
		
		
		chatView = (LinearLayout) findViewById(R.id.chart);
		bottomTxt = (TextView) findViewById(R.id.bottom_text);

		mList = new ArrayList<ScoreBase>();
		x = new ArrayList<Double>();
		y = new ArrayList<Double>();

		// Runs last, because the loading paths it starts use the views, lists and adapter created
		// above.
		parseFromIntent();
	}

	/**
	 * 成绩界面
	 */
	private void setScoreChart() {
		// x is rebuilt from mList.size() on each call, one position per score; y must already hold
		// at least as many values, since buildDataset reads both lists by index.
		x.clear();
		int length = mList.size();
		for (int i = 0; i < length; i++) {
			// Points are spaced 7 units apart starting at 5: i = 0, 1, 2 give 5, 12, 19. With the
			// x axis fixed to 0..15 below, only the first two fit at first, and the rest are
			// reached by horizontal panning.
			x.add(Double.parseDouble((7 * i + 5) + ""));
		}
		XYMultipleSeriesDataset dataset = buildDataset(getResources().getString(
				R.string.score_broken_line_legiend_title), x, y);
		int[] colors = new int[] { Color.RED };
		// buildRenderer makes one series renderer per color, so with a single color only CIRCLE is
		// used.
		PointStyle[] styles = new PointStyle[] {
				PointStyle.CIRCLE, PointStyle.DIAMOND };
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles, true);
		if (flag) {
			setChartSettings(renderer, "", "", getResources().getString(
					R.string.score_broken_line_vertial_title), 0, 15.0, 0,
					150.0, getResources().getColor(
							R.color.score_charview_line_color),
					getResources().getColor(
							R.color.score_charview_line_color));
		} else {
			setChartSettings(renderer, "", "", getResources().getString(
					R.string.score_broken_line_vertial_title), 0, 15.0, 0,
					1000.0, getResources().getColor(
							R.color.score_charview_line_color),
					getResources().getColor(
							R.color.score_charview_line_color));
		}
		// The first call only adds the chart; later calls clear the layout first, so exactly one
		// chart view remains.
		if (isHaveView == false) {
			View chart = ChartFactory.getLineChartView(this, dataset, renderer);
			chatView.addView(chart, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			isHaveView = true;
		} else {
			chatView.removeAllViews();
			View chart = ChartFactory.getLineChartView(this, dataset, renderer);
			chatView.addView(chart, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
		}
	}

	

	/**
	 * 显示选择科目信息
	 */
	private void showSelectSubj() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog opens with mSubjWhich checked, which is either the last choice or the first
		// subject.
		builder.setTitle(R.string.score_select_dlg).setSingleChoiceItems(allSubjectAdapter,
				mSubjWhich, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						mSubjWhich = which;
						dialog.dismiss();
						// Picking a subject reloads scores through getParentStudent, which skips
						// the student request once studentList has entries.
						getParentStudent("1");
					}
				});

		final Dialog dialog = builder.create();
		// Neither back nor an outside touch closes the dialog, so it closes only through a choice.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();

	}



	private void parseFromIntent() {
		Intent intent = getIntent();
		flag = intent.getBooleanExtra("flag", false);
		classId = intent.getStringExtra("classid");// 班级id
		studentId = intent.getStringExtra("studentid");// 学生id
		studentName = intent.getStringExtra("studentname");
		// Without both ids no request starts, and the chart layout stays empty.
		if (TextUtils.isEmpty(classId) || TextUtils.isEmpty(studentId)) {
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();

		} else {
			// Only the per-subject mode shows the search button that opens the subject picker.
			if (flag) {
				mTopRightView.setVisibility(View.VISIBLE);
				getSubjects();
			} else {
				getExamAllScoreList();
			}
		}
	}

	/**
	 * Builds a dataset with a single series from the given x and y values.
	 * 
	 * @param titles
	 *            the series title
	 * @return the dataset
	 */
	protected XYMultipleSeriesDataset buildDataset(String titles,
			List<Double> xValues, List<Double> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries series;

		series = new XYSeries(titles);
		// The length comes from xValues, so yValues needs at least as many entries or get throws
		// IndexOutOfBoundsException.
		int seriesLength = xValues.size();
		for (int k = 0; k < seriesLength; k++) {
			double xV = xValues.get(k);
			double yV = yValues.get(k);
			series.add(xV, yV);
		}
		dataset.addSeries(series);
		return dataset;
	}

	/**
	 * Builds an XYMultipleSeriesRenderer to format the chart.
	 * 
	 * @param colors
	 *            the series rendering colors
	 * @param styles
	 *            the series point styles
	 * @return the renderer
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles, boolean fill) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		XYSeriesRenderer r;
		renderer.setMarginsColor(0x888888);
		renderer.setXLabelsColor(getResources().getColor(R.color.stu_main_color));
		// Zero numeric x labels are requested, so only the exam-name labels added below show, one
		// at each point position.
		renderer.setXLabels(0);
		// Relies on x having been built from mList, so that index i names the exam at the same
		// point.
		for (int i = 0; i < x.size(); i++) {
			renderer.addXTextLabel(x.get(i), mList.get(i).getExamName());
		}
		renderer.setXLabelsAlign(Align.CENTER);
		renderer.setYLabels(20);
		renderer.setAxisTitleTextSize(20);
		// Only these exact widths are matched; any other width, for example 800, gets size 10.
		if (width == 1080) {
			renderer.setLabelsTextSize(28);
		} else if (width == 720) {
			renderer.setLabelsTextSize(20);
		} else if (width == 480) {
			renderer.setLabelsTextSize(12);
		} else if (width == 320) {
			renderer.setLabelsTextSize(9);
		} else {
			renderer.setLabelsTextSize(10);
		}

		renderer.setYLabelsColor(0,
				getResources().getColor(R.color.stu_main_color));
		renderer.setYLabelsAlign(Align.LEFT);
		// Panning is allowed along x only, which is how points past the fixed x range are reached;
		// zoom is turned off below.
		renderer.setPanEnabled(true, false);

		int length = colors.length;
		// Loops over colors, so styles needs at least colors.length entries; any extra styles are
		// ignored.
		for (int i = 0; i < length; i++) {
			r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setFillPoints(fill);
			renderer.addSeriesRenderer(r);
		}

		int slength = renderer.getSeriesRendererCount();
		for (int i = 0; i < slength; i++) {
			SimpleSeriesRenderer ssr = renderer.getSeriesRendererAt(i);
			ssr.setChartValuesTextAlign(Align.CENTER);
			ssr.setChartValuesTextSize(20);
			// Each point is drawn with its score value as text.
			ssr.setDisplayChartValues(true);
		}
		renderer.setZoomEnabled(false, false);
		renderer.setClickEnabled(false);
		return renderer;
	}

	/**
	 * Sets a few of the series renderer settings.
	 * 
	 * @param renderer
	 *            the renderer to set the properties to
	 * 
	 * @param yTitle
	 *            the y axis title
	 * @param xMin
	 *            the minimum value on the X axis
	 * @param xMax
	 *            the maximum value on the X axis
	 * @param yMin
	 *            the minimum value on the Y axis
	 * @param yMax
	 *            the maximum value on the Y axis
	 * @param axesColor
	 *            the axes color
	 * @param labelsColor
	 *            the labels color
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer,
			String title, String xTitle, String yTitle, double xMin,
			double xMax, double yMin, double yMax, int axesColor,
			int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	public void getSubjects() {
		// Starts the per-subject chain; GetSubjects cancels this dialog before calling
		// getParentStudent, which opens a new one.
		pd = ProgressDialog.show(TScoreBrokenLineChartView.this, null,
				"正在获取科目信息,请稍候...");
		pd.setCancelable(true);
		GetSubjects gs = new GetSubjects();
		gs.execute();
	}

	public void getParentStudent(String type) {
		// This dialog stays open across GetParentStudent and the score task that follows it, which
		// cancels it when done.
		pd = ProgressDialog.show(TScoreBrokenLineChartView.this, null,
				"正在获取成绩信息,请稍候...");
		pd.setCancelable(true);
		if (studentList.isEmpty()) {
			GetParentStudent gps = new GetParentStudent();
			gps.execute(type);
		} else {
			if ("1".equals(type)) {
				getSubjectScoreList();
			} else if ("2".equals(type)) {
				getExamAllScoreList();
			}
		}
	}

	/**
	 * Opens no progress dialog of its own; callers show pd before this runs.
	 */
	public void getSubjectScoreList() {
		GetSubjectScoreList gss = new GetSubjectScoreList();
		gss.execute();
	}

	public void getExamAllScoreList() {
		// Left non-cancelable, unlike the other dialogs, and cancelled by GetExamAllScoreList when
		// the response arrives.
		pd = ProgressDialog.show(TScoreBrokenLineChartView.this, null,
				getString(R.string.loading));
		GetExamAllScoreList geasl = new GetExamAllScoreList();
		geasl.execute();
	}

	/**
	 * Page name reported to the analytics agent in onResume and onPause.
	 */
	private final String mPageName = "ScoreBrokenLineChartView";

	@Override
	protected void onPause() {
		// Page end is reported before super.onPause, and page start after super.onResume, so each
		// visible period is paired.
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取科目信息
	 * 
	 *
	 */
	class GetSubjects extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// Subjects are requested for the logged-in user's school code.
			return parentImpl.getSubjects(XXTApplication.getConfigName(), XXTApplication.getUser_2().getSchoolCode());
		}

		@Override
		protected void onPostExecute(String result) {
			// Dismissed before parsing, since getParentStudent below opens its own dialog.
			pd.cancel();
			try {
				// A null result leaves the lists empty and stops the chain; a JSON error stops it
				// part way, with any subjects parsed so far kept.
				if (result != null) {
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						SubjectBase sb = JSON.parseObject(jsonObject.toString(),
								SubjectBase.class);
						// Names and ids are added as pairs, so the same index identifies a subject
						// in both lists.
						allSubjectNameList.add(sb.getSubjectName());
						allSubjectIDList.add(sb.getSubjectId());
					}
					allSubjectAdapter.notifyDataSetChanged();
					getParentStudent("1");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 按科目获取成绩信息
	 * 
	 *
	 */
	class GetSubjectScoreList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The request uses the student and class given in the intent, and the subject at
			// mSubjWhich.
			return parentImpl.getSubjectScoreList(XXTApplication.getConfigName(), studentId,
					classId, allSubjectIDList.get(mSubjWhich));
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog opened in getParentStudent.
			pd.cancel();
			try {
				if (result != null) {
					// Only a non-null result replaces the previous subject's scores; on null the
					// old chart stays.
					mList.clear();
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ScoreBase sb = new ScoreBase();
						// The subject name comes from the local list, not from the response.
						sb.setSubjectName(allSubjectNameList.get(mSubjWhich));
						sb.setScore_noe(jsonObject.getString("score_noe"));
						sb.setExamName(jsonObject.getString("examName"));
						mList.add(sb);
					}
					// The caption names the student and the subject, and is set only when at least
					// one entry arrived, before unparseable entries are removed.
					if (mList.size() > 0) {
						bottomTxt.setText(String.format(getResources()
								.getString(
										R.string.score_broken_line_botton_text),
								studentName, mList.get(0)
										.getSubjectName()));

					}
					// y is cleared so that it ends with exactly one value per remaining mList
					// entry; for example, scores "80", "x", "90" leave two entries and y = [80.0,
					// 90.0].
					y.clear();
					for (int i = 0; i < mList.size(); i++) {
						// An entry whose score_noe does not parse as a number is dropped from
						// mList, so x and y keep the same length.
						try {
							y.add(Double.parseDouble(mList.get(i).getScore_noe()));
						} catch (NumberFormatException e) {
							mList.remove(i);
							i--;
						}
					}
					setScoreChart();

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取学生信息
	 * 
	 *
	 */
	class GetParentStudent extends AsyncTask<String, String, String> {

		/**
		 * Defaults to "1" and is overwritten from the execute argument in doInBackground, before
		 * onPostExecute reads it.
		 */
		String type = "1";

		@Override
		protected String doInBackground(String... params) {
			type = params[0];
			// Students are requested for the logged-in user's id.
			return parentImpl.getParentStudent(XXTApplication
					.getUser_2().getUserID(),XXTApplication.getConfigName());
		}

		@Override
		protected void onPostExecute(String result) {
			// A null or empty response closes the dialog and ends the chain without loading
			// scores.
			if (result == null || "".equals(result)) {
				pd.cancel();
				return;
			}
			try {
				JSONArray jsons = new JSONArray(result);
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject json = jsons.getJSONObject(i);
					User user = new User();
					user.setUserName(json.getString("userName"));
					user.setUserID(json.getString("userID"));
					// Students are appended, so once a response holds entries, later calls to
					// getParentStudent go straight to the score request.
					studentList.add(user);
				}
				// The dialog stays open here; the score task that follows cancels it.
				if ("1".equals(type)) {
					getSubjectScoreList();
				} else if ("2".equals(type)) {
					getExamAllScoreList();
				}
			} catch (JSONException e) {
				// On a parse error the dialog is closed and no score request starts.
				pd.cancel();
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取所有成绩信息
	 * 
	 * 
	 */
	class GetExamAllScoreList extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return parentImpl.getExamAllScoreList(XXTApplication.getConfigName(), studentId, classId);
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog from getExamAllScoreList.
			if (pd != null) {
				pd.cancel();
			}
			try {
				if (result != null) {
					mList.clear();
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						ScoreBase sb = new ScoreBase();
						sb.setScore_noe(jsonObject.getString("score_noe"));
						sb.setExamName(jsonObject.getString("examName"));
						mList.add(sb);
					}
					// An empty list shows a no-data toast but still draws the chart, with no
					// points.
					if (mList.size() > 0) {
						bottomTxt.setText(String.format(getResources()
								.getString(
										R.string.score_broken_line_botton_text_sum),
								studentName));
					} else {
						Toast.makeText(TScoreBrokenLineChartView.this, R.string.no_data,
								Toast.LENGTH_SHORT).show();
					}
					for (int i = 0; i < mList.size(); i++) {
						y.add(Double.parseDouble(mList.get(i).getScore_noe()));
					}
					setScoreChart();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Attached only to mTopRightView in onCreate, and the id check limits it to that view.
	 */
	private class SearchClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == mTopRightView.getId()) {
				showSelectSubj();
			}
		}
	}

}
