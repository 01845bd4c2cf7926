/*
 * Shows one student's per-subject scores, class and grade rank, and total and average for a chosen
 * exam, as rows in a list. On creation it loads the exams for the user's first class. On this
 * first pass only, guarded by isSure, it then fetches the related students and then the scores.
 * Each step starts from the previous task's onPostExecute on the main thread. The search button
 * opens a dialog whose pickers change stored selection indices, and confirming it clears the rows
 * and reruns the student-and-score chain, reusing the cached student list. The shared
 * ProgressDialog field is shown by the starter methods and cancelled by the task that ends the
 * chain.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.ScoreBase;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.item.ScoreContentItem;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.AndroidUtil;
import com.quavidex.xxt.android.util.AnimUtil;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreActivity extends BaseClientActivity implements View.OnClickListener {
	/**
	 * Backend access used only inside the tasks' doInBackground; each result is parsed as a JSON
	 * array string, and a null or empty result is handled as no data.
	 */
	private ParentDAO parentImpl = new ParentImpl();

	private View mSearchView;
	private View mTopView;
	private View mBackView;
	private TextView mTitle;
	private ListView mListView;
	private SampleAdapter mAdapter;
	/**
	 * Rows shown in the score list; GetExamScore only appends to it, and it is cleared only when
	 * the search dialog is confirmed, so mAdapter must be notified after each change.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;
	private Drawable mDrawable;

	private ArrayAdapter<String> mClassAdapter;
	private ArrayAdapter<String> mAcademicAdapter;
	private ArrayAdapter<String> mSemsterAdapter;
	private ArrayAdapter<String> mExamTypeAdapter;
	private List<String> mClassList;
	private List<String> mAcademicList;
	private List<String> mSemsterList;
	private List<String> mExamTypeList;

	private TextView mClass;
	private TextView mAcademicYear;
	private TextView mSemester;
	private TextView mExamType;

	/**
	 * Index of the current choice in each picker, starting at 0; mExamTypeWhich also indexes
	 * examIDList and mExamTypeList to choose which exam's scores are requested and how rows are
	 * labelled.
	 */
	private int mClassWhich;
	private int mAcademicWhich;
	private int mSemsterWhich;
	private int mExamTypeWhich;

	private LayoutInflater mInflater;
	private ProgressDialog pd;
	/**
	 * Filled by GetParentStudent; only its first element is used for score requests and row names,
	 * and while it is non-empty getParentStudent skips refetching it.
	 */
	private List<User> studentList = new ArrayList<User>();
	/**
	 * Rebuilt on each score result with one entry per subject plus one rank entry, which is why
	 * the average divides by its size minus one.
	 */
	private List<ScoreBase> scoreList = new ArrayList<ScoreBase>();
	/**
	 * Parallel to mClassList, as examIDList is to mExamTypeList: index i holds the ID for the name
	 * at index i.
	 */
	private List<String> classIDList;
	private List<String> examIDList;
	/**
	 * True until the first GetExamScore finishes; it lets GetExam chain straight into loading
	 * scores only on the initial load.
	 */
	private boolean isSure = true;
	
	
	/**
	 * Page name reported to the analytics calls in onPause and onResume.
	 */
	private final String mPageName = "SClassroomAssessActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_main_score_activity);
		initView();
		mDrawable = getResources().getDrawable(R.drawable.fenshu);
		// Starts the initial chain GetExam, then GetParentStudent, then GetExamScore; mDrawable is
		// set just before so score rows can use it as their icon.
		getExam();
	}

	private void initView() {
		mInflater = getLayoutInflater();
		mTopView = findViewById(R.id.top_view);
		mBackView = mTopView.findViewById(R.id.back);
		mSearchView = mTopView.findViewById(R.id.search);
		mSearchView.setVisibility(View.VISIBLE);
		mTitle = (TextView) findViewById(R.id.title_text);
		mTitle.setText(R.string.stu_main_item_chengji);
		mListView = (ListView) findViewById(R.id.score_listview);
		mBackView.setOnClickListener(this);
		mSearchView.setOnClickListener(this);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		mClassList = new ArrayList<String>();
		classIDList = new ArrayList<String>();
		mClassAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mClassList);
		mAcademicList = new ArrayList<String>();
		mAcademicAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				mAcademicList);
		mSemsterList = new ArrayList<String>();
		mSemsterAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mSemsterList);
		mExamTypeList = new ArrayList<String>();
		examIDList = new ArrayList<String>();
		mExamTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice,
				mExamTypeList);
	}

	/**
	 * Single-choice picker for the class: the stored index marks the checked row, and a tap stores
	 * the new index, writes the name into the search dialog's field and closes the picker. The
	 * three pickers below follow the same pattern with their own list, index and field.
	 */
	private void showSelectClassDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.score_class);
		builder.setSingleChoiceItems(mClassAdapter, mClassWhich, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mClassWhich = which;
				// mClass points at the field of the most recently opened search dialog, because
				// showSearchDialog rebinds it on every open.
				mClass.setText(mClassList.get(which));
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showSelectAcademicDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.score_academic_year);
		builder.setSingleChoiceItems(mAcademicAdapter, mAcademicWhich, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAcademicWhich = which;
				mAcademicYear.setText(mAcademicList.get(which));
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showSelectSemesterDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.score_semester);
		builder.setSingleChoiceItems(mSemsterAdapter, mSemsterWhich, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSemsterWhich = which;
				mSemester.setText(mSemsterList.get(which));
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void showSelectExamTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.score_exam_type);
		builder.setSingleChoiceItems(mExamTypeAdapter, mExamTypeWhich, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mExamTypeWhich = which;
				mExamType.setText(mExamTypeList.get(which));
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			AnimUtil.setFromRightToLeft(this);
			break;
		case R.id.search:
			showSearchDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates a fresh view on every call and rebinds the four field views to it, so picker
	 * callbacks update the dialog on screen. The class field is reset to the user's first class
	 * name, and the exam field shows the remembered exam choice once exams have loaded.
	 */
	private void showSearchDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.score_search);
		View view = mInflater.inflate(R.layout.stu_score_search_dialog_layout, null);
		builder.setView(view);
		
		// 选择班级
		mClass = (TextView) view.findViewById(R.id.stu_class);
		// Requires the user to have at least one class, since get(0) throws on an empty list.
		mClass.setText(XXTApplication.getUser_2().getMyclass().get(0).getClassName());
		// 学年
		mAcademicYear = (TextView) view.findViewById(R.id.stu_academic_year);
		mSemester = (TextView) view.findViewById(R.id.stu_semester);
		mExamType = (TextView) view.findViewById(R.id.stu_exam_type);
		if (!mExamTypeList.isEmpty()) {
			mExamType.setText(mExamTypeList.get(mExamTypeWhich));
		}
		
		mClass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectClassDialog();
			}
		});
		mAcademicYear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectAcademicDialog();
			}
		});
		mSemester.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectSemesterDialog();
			}
		});
		mExamType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSelectExamTypeDialog();
			}
		});

		builder.setNegativeButton(R.string.cancle, null);
			builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Old rows are dropped here because GetExamScore only appends; the exam to
					// request is read from mExamTypeWhich when the task runs.
					mList.clear();
					getParentStudent();
				}
			});

		builder.create().show();
	}

	/**
	 * Loads the user's classes into the class picker's parallel lists, and on success continues
	 * with getExam.
	 */
	public void getUserClass() {
		pd = ProgressDialog.show(this, null, "正在获取成绩信息,请稍候...");
		GetUserClass guc = new GetUserClass();
		guc.execute();
	}

	public void getExam() {
		pd = ProgressDialog.show(this, null, "正在获取考试信息,请稍候...");
		pd.setCancelable(true);
		GetExam ge = new GetExam();
		ge.execute();
	}

	/**
	 * Both branches show a cancellable progress dialog. The student list is fetched only while it
	 * is empty; otherwise scores are requested at once.
	 */
	public void getParentStudent() {
		if (studentList.isEmpty()) {
			pd = ProgressDialog.show(this, null, "正在获取成绩信息,请稍候...");
			pd.setCancelable(true);
			GetParentStudent gps = new GetParentStudent();
			gps.execute();
		}else{
			pd = ProgressDialog.show(this, null, "正在获取成绩信息,请稍候...");
			pd.setCancelable(true);
			getExamScore();
		}
	}

	/**
	 * Expects pd to be showing already, since GetExamScore.onPostExecute cancels it.
	 */
	public void getExamScore() {
		GetExamScore ges = new GetExamScore();
		ges.execute();
	}

	
	class GetUserClass extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return parentImpl.getUserClass(XXTApplication.getUser_2().getOnlyUID(), XXTApplication.getUser_2()
					.getSchoolCode(), XXTApplication.getConfigName(), XXTApplication.getUser_2().getUserType());
		}

		@Override
		protected void onPostExecute(String result) {
			mClassList.clear();
			classIDList.clear();
			// Both lists were cleared above, so an empty response leaves the class picker empty
			// rather than stale; a bad entry stops the loop and keeps the entries parsed before
			// it.
			if (result != null && !"".equals(result)) {

				try {
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						String classID = json.getString("classId");
						String className = json.getString("classaName");
						mClassList.add(className);
						classIDList.add(classID);
					}
					getExam();
				} catch (JSONException e) {
					e.printStackTrace();
					pd.cancel();
				}
			} else {
				pd.cancel();
				AndroidUtil.showToast("获取班级信息失败!", ScoreActivity.this);
			}
			mClassAdapter.notifyDataSetChanged();
		}

	}

	class GetExam extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Exams are requested for the user's first class, independent of the class chosen in
			// the search dialog.
			return parentImpl.getExam(XXTApplication.getUser_2().getMyclass().get(0).getClassId(),
					XXTApplication.getConfigName());
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog from getExam is closed first; if the chain continues, getParentStudent
			// shows a new one.
			pd.cancel();
			mExamTypeList.clear();
			examIDList.clear();
			if (result != null && !"".equals(result)) {
				try {
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						String examID = json.getString("examId");
						String examName = json.getString("examName");
						mExamTypeList.add(examName);
						examIDList.add(examID);
					}
					// Only true before the first score result arrives, so the automatic chain runs
					// once after onCreate.
					if (isSure) {
						getParentStudent();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.cancel();
				}
			}
			mExamTypeAdapter.notifyDataSetChanged();
		}

	}

	class GetParentStudent extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			return parentImpl.getParentStudent(XXTApplication.getUser_2().getUserID(), XXTApplication.getConfigName());
		}

		@Override
		protected void onPostExecute(String result) {
			// Students are appended, not replaced. A null or empty result only dismisses the
			// progress dialog and leaves studentList empty, so the next confirmed search tries
			// this fetch again.
			if (result != null && !"".equals(result)) {
				try {
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						User user = new User();
						user.setUserName(json.getString("userName"));
						user.setUserID(json.getString("userID"));
						studentList.add(user);
					}
					getExamScore();
				} catch (JSONException e) {
					e.printStackTrace();
					pd.cancel();
				}
			} else {
				pd.cancel();
			}

		}

	}

	class GetExamScore extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			String result = null;
			// With no exams or no students the result stays null and onPostExecute shows nothing.
			if (!examIDList.isEmpty() && !studentList.isEmpty())
				result = parentImpl.getExamScore(studentList.get(0).getUserID(), XXTApplication.getUser_2()
						.getMyclass().get(0).getClassId(), XXTApplication.getConfigName(),
						examIDList.get(mExamTypeWhich));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// scoreList is rebuilt for each response, while rows in mList persist unless the
			// search dialog cleared them.
			pd.cancel();
			scoreList.clear();
			if (result != null && !"".equals(result)) {
				// Sum of the numeric subject scores, used below for the total and average rows.
				double countScore = 0;
				

				try {
					JSONArray jsons = new JSONArray(result);
					for (int i = 0; i < jsons.length(); i++) {
						JSONObject json = jsons.getJSONObject(i);
						ScoreBase sb = new ScoreBase();
						// the last element carries the class and grade ranks, the others are subject scores
						if (i != jsons.length() - 1) {
							sb.setStudentName(studentList.get(0).getUserName());
							sb.setScore_noe(json.getString("score_noe"));
							sb.setSubjectName(json.getString("subjectName"));
							// A blank score still gets a row, showing just the unit, but adds
							// nothing to the total.
							if(!TextUtils.isEmpty(sb.getScore_noe())){
								countScore += Double.parseDouble(sb.getScore_noe());
							}
							scoreList.add(sb);
							ScoreContentItem itme = new ScoreContentItem();
							itme.exam = mExamTypeList.get(mExamTypeWhich);
							itme.name = sb.getSubjectName();
							itme.score = sb.getScore_noe() + "分";
							itme.headDrawable = mDrawable;
							mList.add(itme);
						} else {
							sb.setStudentName(studentList.get(0).getUserName());
							sb.setClassRank(json.getString("classRank"));
							sb.setGradeRank(json.getString("gradeRank"));
							scoreList.add(sb);
							// A rank string of "0" produces no row, though the rank entry is still
							// kept in scoreList.
							if (!sb.getClassRank().equals("0")) {
								ScoreContentItem itme = new ScoreContentItem();
								itme.exam = mExamTypeList.get(mExamTypeWhich);
								itme.name = "班级排名";
								itme.score = sb.getClassRank() + "名";
								itme.headDrawable = mDrawable;
								mList.add(itme);
							}
							if (!sb.getGradeRank().equals("0")) {
								ScoreContentItem itme = new ScoreContentItem();
								itme.exam = mExamTypeList.get(mExamTypeWhich);
								itme.name = "年级排名";
								itme.score = sb.getGradeRank() + "名";
								itme.headDrawable = mDrawable;
								mList.add(itme);
							}
						}
					}
					// Summary rows appear only when the summed score is non-zero. A response
					// holding only the rank element therefore never reaches the division below
					// with a zero divisor.
					if(countScore != 0){
						DecimalFormat df = new DecimalFormat("#.0");
						// scoreList includes the rank element, so its size minus one is the
						// subject count: scores 90, 80 and 85 give 255 over 3, shown as 255.0 and
						// 85.0 by the "#.0" pattern.
						double averageScore = countScore / (scoreList.size() - 1);
						
						ScoreContentItem itme = new ScoreContentItem();
						itme.exam = mExamTypeList.get(mExamTypeWhich);
						itme.name = "总分";
						itme.score = df.format(countScore) + "分";
						itme.headDrawable = mDrawable;
						mList.add(itme);
						ScoreContentItem itme2 = new ScoreContentItem();
						itme2.exam = mExamTypeList.get(mExamTypeWhich);
						itme2.name = "平均分";
						itme2.score = df.format(averageScore) + "分";
						itme2.headDrawable = mDrawable;
						mList.add(itme2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			mAdapter.notifyDataSetChanged();
			// Set after every score result, including empty ones, so later exam loads no longer
			// start a score request on their own.
			isSure = false;
		}

	}

	@Override
	protected void onPause() {
		
		// Page end is reported before the session pause and before the activity's own onPause;
		// onResume mirrors this by calling super first.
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
}
