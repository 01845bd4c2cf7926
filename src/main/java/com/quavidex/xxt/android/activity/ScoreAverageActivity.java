/*
 * Shows each subject's highest, average and lowest score in the user's class for a chosen exam.
 * onCreate shows a loading dialog and starts GetExamTask. doGetExamTask fills parallel exam id and
 * name lists and, if any exist, requests averages for the exam at examIndex (the first at start)
 * and reveals the title bar's search button. That button opens a single-choice exam dialog whose
 * pick updates examIndex and requests again, and doGetScoreAverageTaskSucess rebuilds the list
 * rows. The loading dialog stays open across both requests.
 */
package com.quavidex.xxt.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.getJson.GetExamTask;
import com.quavidex.xxt.android.getJson.GetScoreAverageTask;
import com.quavidex.xxt.android.item.ScoreRankContentItem;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历次考试平均分
 */
public class ScoreAverageActivity extends BaseClientActivity implements View.OnClickListener ,GetExamTask.GetExamTaskCallback,GetScoreAverageTask.GetScoreAverageTaskCallback{

	private static final String TAG = "ScoreAverageActivity";
	private SampleAdapter mAdapter;
	private ArrayList<SampleAdapter.ContentItem> mList;
	private ListView mListView;
	
	private Drawable mDrawable;
	

	private ArrayAdapter<String> examAdapter;
	/**
	 * Filled together in doGetExamTask, so index i here matches index i in examNameList;
	 * examAdapter displays examNameList directly.
	 */
	private List<String> examIdList = new ArrayList<String>();
	private List<String> examNameList = new ArrayList<String>();
	private ProgressDialog mProgressDialog;

	/**
	 * Index of the selected exam in both exam lists; it preselects the dialog item and labels the
	 * rows built from the average response.
	 */
	private int examIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_average_activity);
		SetTopView topView =new SetTopView(this,R.string.score_average);
		initView();
		mProgressDialog = ProgressDialog.show(this, null, getString(R.string.rrt_loading));
		GetExamTask task = new GetExamTask(this);
		task.execute();
	}

	private void initView() {
		mDrawable = getResources().getDrawable(R.drawable.fenshu);
		mListView = (ListView) findViewById(R.id.score_avg_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
		
		examAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_single_choice,examNameList);
	}

	private void getScoreAverage(String examid){
		// Uses the school code, the first class of the logged-in user and the config name
		// alongside the chosen exam id.
		GetScoreAverageTask task = new GetScoreAverageTask(examid, XXTApplication.getUser_2().getSchoolCode(), XXTApplication.getUser_2().getMyclass().get(0).getClassId(), XXTApplication.getConfigName(), this);
		task.getScoreAverage();
	}
	
	@Override
	public void onClick(View v) {
		 switch(v.getId()){
	        case R.id.search:
	        	showSelectExamDialog();
	        	
	        	break;
	        default:
	            break;
	        }
	}
	
	private void showSelectExamDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.score_exam_type);
		// The chosen index is stored before the request, so the success callback reads the same
		// examIndex when filling in the exam name.
		builder.setSingleChoiceItems(examAdapter,examIndex,new DialogInterface.OnClickListener() {
				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				        	examIndex = which;
				        	getScoreAverage(examIdList.get(examIndex));
				            dialog.dismiss();
				        }
				    });
		builder.create().show();
	}
	
	private static final String mPageName = "ScoreAverageActivity";

	@Override
	protected void onPause() {
		// Umeng page tracking: the page end is recorded before the activity pauses and the page
		// start after it resumes, so each onPageStart is paired with one onPageEnd.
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
	public void doGetExamTask(String result) {
		// Both lists are cleared first so a repeated result does not append duplicates; a null or
		// empty result stops here with the loader dismissed.
		examIdList.clear();
		examNameList.clear();
		if(result==null||"".equals(result)){
			mProgressDialog.dismiss();
			return;
		}
		try {
			JSONArray jsons = new JSONArray(result);
			if(jsons==null){
				return;
			}
			for (int i = 0; i < jsons.length(); i++) {
				JSONObject json = jsons.getJSONObject(i);
				String examID = json.getString("examId");
				String examName = json.getString("examName");
				examIdList.add(examID );
				examNameList.add(examName);
			}
			if(!examIdList.isEmpty()){
				// The loading dialog is left open here; the average callback dismisses it.
				getScoreAverage(examIdList.get(examIndex));
				
				View mSearchView = findViewById(R.id.title).findViewById(R.id.search);
				mSearchView.setVisibility(View.VISIBLE);
				mSearchView.setOnClickListener(this);
			}else{
				mProgressDialog.dismiss();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void doGetScoreAverageTaskSucess(String sucess) {
		mProgressDialog.dismiss();
		// Rows are cleared and the adapter notified before parsing, so an empty or non-100
		// response leaves an empty list instead of the previous exam's rows.
		mList.clear();
		mAdapter.notifyDataSetChanged();
		if(TextUtils.isEmpty(sucess)){
    		return;
    	}
    	com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(sucess);
    	if(jsonObject==null){
    		return;
    	}
    	String code = jsonObject.getString("code");
    	// Only a code of exactly "100" counts as success; any other or missing code returns with
    	// no rows.
    	if(TextUtils.isEmpty(code)||!code.equals("100")){
    		return;
    	}
    	com.alibaba.fastjson.JSONArray jsonArray = jsonObject.getJSONArray("body");
    	if(jsonArray!=null){
    		for (int i = 0; i < jsonArray.size(); i++) {
				com.alibaba.fastjson.JSONObject obj = jsonArray.getJSONObject(i);
				ScoreRankContentItem item = new ScoreRankContentItem();
				item.score = obj.getString("subjectName");
				item.name = obj.getString("className");
				item.exam = examNameList.get(examIndex);
				item.headDrawable = mDrawable;
				// Three-line text, e.g. max_score 98, average_score 76.5 and min_score 40 give
				// 最高分98, 平均分76.5 and 最低分40 on separate lines.
				item.rank = "最高分"+obj.getString("max_score")+"\n平均分"+obj.getString("average_score")+"\n最低分"+obj.getString("min_score");
				mList.add(item);
			}
    		mAdapter.notifyDataSetChanged();
    	}
	}

	@Override
	public void doGetScoreAverageTaskFail(String fail) {
		mProgressDialog.dismiss();
	}
	
}
