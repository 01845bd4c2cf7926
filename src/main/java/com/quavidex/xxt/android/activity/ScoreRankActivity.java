/*
 * Shows one student's class and grade ranking for one exam at a time. For user type 2, the student
 * id is first fetched with GetParentStudentInfoTask; any other user is taken as the student.
 * Either path stores the id in XXTApplication and then runs GetExam, which fills the parallel exam
 * id and name lists and requests the rank for the selected index. The search button in the title
 * opens a dialog to pick another exam, and that choice starts a new request. One progress dialog
 * is shown before each load and dismissed in the callbacks.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.getJson.GetParentStudentInfoTask;
import com.quavidex.xxt.android.getJson.GetScoreRankTask;
import com.quavidex.xxt.android.item.ScoreRankContentItem;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ScoreRankActivity extends BaseClientActivity implements
		GetScoreRankTask.GetScoreRankTaskCallback , View.OnClickListener,GetParentStudentInfoTask.GetParentStudentInfoTaskCallback{
	private static final String TAG = "ScoreRankActivity";
	private SampleAdapter mAdapter;
	private ArrayList<SampleAdapter.ContentItem> mList;
	private Drawable mDrawable;
	private ListView mListView;
	private ParentDAO parentImpl = new ParentImpl();
	private ArrayAdapter<String> mExamTypeAdapter;
	private ProgressDialog mProgressDialog;
	private List<String> mExamTypeList;
	private String studentId;
	/**
	 * Kept in step with mExamTypeList: index i in both refers to the same exam, and mExamTypeWhich
	 * indexes both.
	 */
	private List<String> examIDList = new ArrayList<String>();;
	/**
	 * Selected exam index. It starts at 0, so the first exam loads by default, and it is the
	 * checked row when the dialog opens.
	 */
	private int mExamTypeWhich=0;
	private final String mPageName="ScoreRankActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_score_rank_activity);
		initView();
		// For user type 2 the student id is not known yet, so loading continues in
		// doGetParentStudentInfoTask once it is fetched.
		if(XXTApplication.getUser_2()!=null&&XXTApplication.getUser_2().getUserType()==2){
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.rrt_loading));
			GetParentStudentInfoTask mGetParentStudentInfo=new GetParentStudentInfoTask(this);
			mGetParentStudentInfo.execute(XXTApplication.getUser_2().getUserID());
		}else{
			// Stored globally because getScoreRank reads XXTApplication.getStudentId(), not this
			// field.
			studentId=XXTApplication.getUser_2().getUserID();
			XXTApplication.setStudentId(studentId);
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.rrt_loading));
			new GetExam().execute();
		}
	}

	private void initView(){
		new SetTopView(this, R.string.class_rank);
		mExamTypeList=new ArrayList<String>();
		examIDList=new ArrayList<String>();
		// The adapter wraps mExamTypeList itself, so names added by GetExam appear in the dialog
		// without rebuilding the adapter.
		mExamTypeAdapter=new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice,mExamTypeList);
		mDrawable=getResources().getDrawable(R.drawable.fenshu); 
		mListView=(ListView) findViewById(R.id.score_rank_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter); 

	}
	private void getScoreRank(String examid) {
		// Uses the global student id and the first class in the user's class list.
		GetScoreRankTask mGetScoreRankTask=new GetScoreRankTask(3, XXTApplication.getStudentId(), examid, 
				XXTApplication.getUser_2().getSchoolCode(), XXTApplication.getUser_2().getMyclass().get(0).getClassId(), this);
		mGetScoreRankTask.getScoreRankTask();
	}

	
	/**
	 * Fetches the exam list off the main thread. onPostExecute then parses it on the main thread,
	 * where views can be touched.
	 */
	class GetExam extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			return parentImpl.getExam(XXTApplication.getUser_2().getMyclass().get(0).getClassId(),XXTApplication.getConfigName());
		}
		@Override
		protected void onPostExecute(String result) {
			org.json.JSONObject json = null;
			// Both lists are cleared together so their indexes stay aligned.
			examIDList.clear();
			mExamTypeList.clear();
			String examID ="";
			String examName ="";
			if (result != null&&!"".equals(result)) {
				try {
					org.json.JSONArray jsons = new org.json.JSONArray(result);
					if(jsons != null){
						for(int i=0 ;i < jsons.length() ;i++){
							json = jsons.getJSONObject(i);
							examID = json.getString("examId");
							examName = json.getString("examName");
							examIDList.add(examID);
							mExamTypeList.add(examName);
						}
						// When there are exams, the progress dialog stays up until the rank
						// callback dismisses it. The search button is shown only when there is an
						// exam to choose.
						if(!examIDList.isEmpty()){
							getScoreRank(examIDList.get(mExamTypeWhich));
							View mSearchView=findViewById(R.id.title).findViewById(R.id.search);
							mSearchView.setVisibility(View.VISIBLE);
							mSearchView.setOnClickListener(ScoreRankActivity.this);
						}else{
							mProgressDialog.dismiss();
						}
						return;
					}
				} catch (JSONException e) {
					// A parse error dismisses the dialog so the screen is not left blocked;
					// entries added before the error stay in the lists.
					e.printStackTrace();
					mProgressDialog.dismiss();
				}
			}else{
				mProgressDialog.dismiss();
			}
		}
	}

	
	@Override
	public void doGetScoreRankTaskSucess(String sucess) {
		mProgressDialog.dismiss();
		// Old rows are cleared first, so a missing body leaves an empty list rather than the
		// previous exam's rows.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		if(!TextUtils.isEmpty(sucess)){
			JSONArray jsonArray=JSON.parseObject(sucess).getJSONArray("body");
			if(jsonArray!=null){
				for(int i=0;i<jsonArray.size();i++){
					JSONObject obj=jsonArray.getJSONObject(i);
					ScoreRankContentItem item=new ScoreRankContentItem();
					item.name=obj.getString("studentName");
					item.score=obj.getString("scoreAll");
					String classrankStr=obj.getString("classAllRank");
					String graderankStr=obj.getString("gradeAllRank");
					// An empty rank is replaced by a placeholder, so both rank lines always show a
					// value.
					if(TextUtils.isEmpty(classrankStr)){
						classrankStr="无";
					}
					if(TextUtils.isEmpty(graderankStr)){
						graderankStr="无";
					}
					// The class rank and grade rank are joined on two lines of one text field.
					item.rank="班级排名"+classrankStr+"\n"+"年级排名"+graderankStr;
					// The label is read from the current index, so it names whichever exam is
					// selected when the result arrives.
					item.exam=mExamTypeList.get(mExamTypeWhich);
					item.headDrawable=mDrawable;
					mList.add(item);
				}
				mAdapter.notifyDataSetChanged();
				return;
			}
		}else{
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void doGetScoreRankTaskFail(String fail) {
		mProgressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			showSelectExamTypeDialog();
			break;
		default:
			break;
		}
	}
	private void showSelectExamTypeDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(ScoreRankActivity.this);
		builder.setTitle(R.string.score_exam_type);
		builder.setSingleChoiceItems(mExamTypeAdapter, mExamTypeWhich,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The index is stored before the request, so the result is labelled with
						// this exam and the dialog reopens with it checked.
						mExamTypeWhich = which;
						getScoreRank(examIDList.get(mExamTypeWhich));
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(ScoreRankActivity.this);
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(ScoreRankActivity.this);
	}
	@Override
	public void doGetParentStudentInfoTask(String result) {
		mProgressDialog.dismiss();
		if (!TextUtils.isEmpty(result)) {
			// Each element overwrites the id, so the last wins. For example, with two students in
			// the array, the second one's id is used.
			JSONArray array = JSON.parseArray(result);
			for (int i = 0; i < array.size(); i++) {
				studentId = array.getJSONObject(i).getString("userID");
				XXTApplication.setStudentId(studentId);
			}
			// An empty result skips this block, so the list stays empty with the dialog already
			// dismissed.
			if (studentId != null) {
				mProgressDialog = ProgressDialog.show(this, null,
						getString(R.string.rrt_loading));
				new GetExam().execute();
			}
			return;
		}
	}
}
