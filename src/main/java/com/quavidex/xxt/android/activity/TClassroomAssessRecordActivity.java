/*
 * Shows the conduct scores a teacher has recorded and offers a way to record a new one. onCreate
 * sets up an adapter over mList and requests the scores once for the current user and school. The
 * success callback turns each body entry into a row with the shared icon, the item name, the score
 * and the student's name, then refreshes the list. The right-hand button opens
 * TClassroomAssessActivity.
 */
package com.quavidex.xxt.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.getJson.TGetConductScore;
import com.quavidex.xxt.android.item.ScoreContentItem;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.XXTApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 教师课堂评测记录界面
 */
public class TClassroomAssessRecordActivity extends BaseClientActivity implements TGetConductScore.TGetConductScoreCallback, View.OnClickListener{
	private static final String TAG = "TClassroomAssessRecordActivity";
	
	private static final String mPageName = "TClassroomAssessRecordActivity";
	
	private Button mBackBtn;
	private Button mRightBtn;
	private ListView mListView;
	/**
	 * Backs the adapter; rows are only appended, in the success callback.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;
	private SampleAdapter mAdapter;
	private Drawable mHeadDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_classroomassess_record);
		
		initView();
		getConduceScore();
	}
	private void initView() {
		mBackBtn = (Button) findViewById(R.id.reback_btn);
		mBackBtn.setOnClickListener(this);
		
		mRightBtn = (Button) findViewById(R.id.done);
		mRightBtn.setOnClickListener(this);
		
		// One drawable is shared as the head icon of every row.
		mHeadDrawable = getResources().getDrawable(R.drawable.fenshu);
		mListView = (ListView) findViewById(R.id.assess_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, this);
		mListView.setAdapter(mAdapter);
	}
	
	private void getConduceScore(){
		// Passes the user id, the school code and the fixed arguments "1" and "20" as given.
		TGetConductScore getConductScore = new TGetConductScore(this, XXTApplication.getUser_2().getUserID(), 
				XXTApplication.getUser_2().getSchoolCode(),"1", "20");
		
		getConductScore.getConductScoreTask();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reback_btn:
			this.finish();
			break;
		case R.id.done:
			// Started without awaiting a result; the rows here are loaded only once, from
			// onCreate.
			Intent it = new Intent(this, TClassroomAssessActivity.class);
			startActivity(it);
			break;

		default:
			break;
		}
		
	}
	

	@Override
	public void doTGetConductScoreSucess(String sucess) {
		if (!TextUtils.isEmpty(sucess)) {
			JSONObject jsonObject = JSON.parseObject(sucess);
			if (jsonObject != null) {
				String code = jsonObject.getString("code");
				// Only code "100" with a body adds rows. They are appended to whatever is already
				// listed, so three body entries add three rows.
				if (!TextUtils.isEmpty(code) && code.equals("100")) {

					JSONArray jsonArray = jsonObject.getJSONArray("body");
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.size(); i++) {
							ScoreContentItem item = new ScoreContentItem();
							JSONObject obj = jsonArray.getJSONObject(i);
							item.headDrawable = mHeadDrawable;
							item.name=obj.getString("evalname");
							item.score=obj.getString("evalscore");
							item.exam="评测学生:"+obj.getString("evalstudentname");
							mList.add(item);
						}
						mAdapter.notifyDataSetChanged();
					}
				}

			}

		}
		
	}
	@Override
	public void doTGetConductScoreFail(String fail) {
		// A failure is only logged, and the list keeps its current rows.
		Log.e(TAG, "doTGetConductScoreFail:"+fail);
	}
	
	/**
	 * Ends analytics tracking for this named page before the base class pauses.
	 */
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	protected void onResume() {
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
