/*
 * Fetches the school's terms on start, then lets the teacher choose a class and a student of it
 * through list dialogs and a term through a third dialog. It then fetches the three evaluation
 * lists for that student and term on a background task. mIds and mNames are shared: the class list
 * fills them with classes, and the student callback replaces them with that class's students.
 * Evaluations are fetched only once a student is chosen and at least one term exists. Each change
 * of term or student clears the three text views and fetches again.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.getJson.GetClassListTask;
import com.quavidex.xxt.android.getJson.GetClassStudentListTask;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学质量查看: the teacher picks a class, a student of it and a term, and sees that student's
 * quality evaluations as QualityActivity shows them to the family: the teacher's (classContent),
 * the classmates' (huping) and the student's own (ziping).
 */
public class TQualityActivity extends BaseClientActivity implements View.OnClickListener,
		GetClassListTask.GetClassListTaskCallback, GetClassStudentListTask.GetClassStudentListCallback {

	/**
	 * Fixed page name so the analytics page-start and page-end calls in onResume and onPause pair
	 * up.
	 */
	private final String mPageName = "TQualityActivity";

	private ParentDAO parentImpl = new ParentImpl();

	private TextView mStudentTxt, mTermTxt, mTeacherTxt, mHupingTxt, mSelfTxt;

	private List<String> mTermIds = new ArrayList<String>();
	private List<String> mTermNames = new ArrayList<String>();
	private List<String> mIds = new ArrayList<String>(); // classes, then students of the class
	private List<String> mNames = new ArrayList<String>();
	private String mClassName;
	private String mStudentId;
	/**
	 * Index into both mTermIds and mTermNames; it starts at 0, matching the first term that
	 * GetTerms shows.
	 */
	private int mTermWhich;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_quality_activity);
		((TextView) findViewById(R.id.title_tv)).setText(R.string.t_main_qulity);
		findViewById(R.id.reback_btn).setOnClickListener(this);
		mStudentTxt = (TextView) findViewById(R.id.student);
		mTermTxt = (TextView) findViewById(R.id.type);
		mTeacherTxt = (TextView) findViewById(R.id.teacher);
		mHupingTxt = (TextView) findViewById(R.id.student1);
		mSelfTxt = (TextView) findViewById(R.id.self);
		mStudentTxt.setOnClickListener(this);
		mTermTxt.setOnClickListener(this);

		showLoadingDialog(null);
		// GetTerms dismisses this loading dialog in onPostExecute, whether or not terms came back.
		new GetTerms().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			finish();
			break;
		case R.id.student:
			showLoadingDialog(null);
			// The task reports back through doClassListTaskCallback, which dismisses the loading
			// dialog.
			new GetClassListTask(this, this).execute();
			break;
		case R.id.type:
			// If GetTerms found no terms, this dialog opens with no items.
			new AlertDialog.Builder(this).setTitle(R.string.quality_select_type)
					.setItems(mTermNames.toArray(new String[mTermNames.size()]),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Kept so that a later student pick reuses the chosen term.
									mTermWhich = which;
									mTermTxt.setText(mTermNames.get(which));
									getEvaluations();
								}
							}).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void doClassListTaskCallback(String result) {
		disDialog();
		// null: no reply; "-10": the user check failed; else [{classId, classaName}]
		if (result == null || "-10".equals(result)) {
			showToast(R.string.network_wrong);
			return;
		}
		mIds.clear();
		mNames.clear();
		// The reply is a JSON array; each element gives one class id and its name, kept at the
		// same index in mIds and mNames.
		JSONArray array = JSON.parseArray(result);
		for (int i = 0; i < array.size(); i++) {
			mIds.add(array.getJSONObject(i).getString("classId"));
			mNames.add(array.getJSONObject(i).getString("classaName"));
		}
		// true marks the list as classes, so a pick loads that class's students instead of
		// evaluations.
		showList(R.string.rrt_select_class, true);
	}

	@Override
	public void doGetClassStudentListSucess(String result) {
		disDialog();
		mIds.clear();
		mNames.clear();
		// Unlike the class list, this reply is an object whose "body" array holds {user_id, xm}
		// per student.
		JSONArray array = JSON.parseObject(result).getJSONArray("body");
		for (int i = 0; i < array.size(); i++) {
			mIds.add(array.getJSONObject(i).getString("user_id"));
			mNames.add(array.getJSONObject(i).getString("xm"));
		}
		// false marks the list as students, so a pick fetches evaluations.
		showList(R.string.sel_student, false);
	}

	@Override
	public void doGetClassStudentListFail(String result) {
		disDialog();
		showToast(R.string.get_stu_info_fail);
	}

	/** Lists mNames; picking a class loads its students, picking a student its evaluations. */
	private void showList(int title, final boolean classes) {
		new AlertDialog.Builder(this).setTitle(title)
				.setItems(mNames.toArray(new String[mNames.size()]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (classes) {
							// Kept for the student label, because mNames is refilled with student
							// names before the student is picked.
							mClassName = mNames.get(which);
							showLoadingDialog(null);
							// The task answers through doGetClassStudentListSucess or
							// doGetClassStudentListFail, both of which dismiss the loading dialog.
							new GetClassStudentListTask(mIds.get(which),
									XXTApplication.getUser_2().getSchoolCode(), TQualityActivity.this)
									.getClassStudentList();
						} else {
							mStudentId = mIds.get(which);
							// For example, class name C and student name S give the label "C S".
							mStudentTxt.setText(mClassName + " " + mNames.get(which));
							getEvaluations();
						}
					}
				}).show();
	}

	private void getEvaluations() {
		// Cleared first, so the previous student's text is not left showing while loading or when
		// nothing is fetched.
		mTeacherTxt.setText("");
		mHupingTxt.setText("");
		mSelfTxt.setText("");
		// Before a student is picked, or when no terms loaded, the views stay empty and no request
		// is sent.
		if (mStudentId != null && !mTermIds.isEmpty()) {
			showLoadingDialog(null);
			new GetEvaluations().execute(mStudentId, mTermIds.get(mTermWhich));
		}
	}

	/** Terms: [{masterID, schoolYear, schoolTeam}], shown as QualityActivity shows them. */
	class GetTerms extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread; the returned string is parsed in onPostExecute.
			return parentImpl.getQualityEvaluationMaster(XXTApplication.getUser_2().getSchoolCode(),
					XXTApplication.getAssiConfigName());
		}

		@Override
		protected void onPostExecute(String result) {
			disDialog();
			// An empty or null reply leaves the term list empty, so getEvaluations never fetches.
			if (result == null || result.length() == 0) {
				return;
			}
			JSONArray array = JSON.parseArray(result);
			for (int i = 0; i < array.size(); i++) {
				JSONObject json = array.getJSONObject(i);
				mTermIds.add(json.getString("masterID"));
				// getIntValue gives 0 for a missing key; schoolYear Y and schoolTeam 1 give
				// "Y年第1学期".
				mTermNames.add(json.getIntValue("schoolYear") + "年第" + json.getIntValue("schoolTeam") + "学期");
			}
			// Shows the first term, matching the initial mTermWhich of 0.
			if (!mTermNames.isEmpty()) {
				mTermTxt.setText(mTermNames.get(0));
			}
		}
	}

	/** The three evaluations of student params[0] in term params[1]. */
	class GetEvaluations extends AsyncTask<String, String, String[]> {
		@Override
		protected String[] doInBackground(String... params) {
			// The three requests run one after another on the background thread; their order fixes
			// the indices read in onPostExecute.
			String schoolCode = XXTApplication.getUser_2().getSchoolCode();
			return new String[] {
					parentImpl.getClassQualityEvaluation(params[0], params[1], schoolCode),
					parentImpl.getHupingQualityEvaluation(params[0], params[1], schoolCode),
					parentImpl.getZipingQualityEvaluation(params[0], params[1], schoolCode) };
		}

		@Override
		protected void onPostExecute(String[] result) {
			disDialog();
			// Index 0 is the teacher's text, 1 the classmates' texts, each prefixed with its
			// writer's name, and 2 the student's own.
			mTeacherTxt.setText(join(result[0], null, "classContent"));
			mHupingTxt.setText(join(result[1], "studentName", "hupingContent"));
			mSelfTxt.setText(join(result[2], null, "zipingContent"));
		}
	}

	/** One line per element: "name: text", or the text alone when nameKey is null. */
	private static String join(String result, String nameKey, String textKey) {
		// For example
		// [{"studentName":"A","hupingContent":"x"},{"studentName":"B","hupingContent":"y"}] with
		// nameKey "studentName" gives "A: x\nB: y"; a null or empty reply gives "".
		StringBuilder sb = new StringBuilder();
		if (result != null && result.length() > 0) {
			JSONArray array = JSON.parseArray(result);
			for (int i = 0; i < array.size(); i++) {
				JSONObject json = array.getJSONObject(i);
				// A newline goes only between entries, so there is none at the end.
				if (sb.length() > 0) {
					sb.append('\n');
				}
				if (nameKey != null) {
					sb.append(json.getString(nameKey)).append(": ");
				}
				sb.append(json.getString(textKey));
			}
		}
		return sb.toString();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
