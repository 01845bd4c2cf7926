/*
 * Shows the logged-in user's class red-flag notice and a list of conduct scores. onCreate starts
 * two independent loads. GetClassRedFlag reports back through doGetClassRedFlagSucess/Fail. The
 * student info request, once it returns a user_id, starts GetConductScore, which reports through
 * doGetConductScoreSucess/Fail. Every success callback acts only when the JSON "code" equals
 * "100".
 */
package com.quavidex.xxt.android.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.R;
import com.quavidex.xxt.android.getJson.GetClassRedFlag;
import com.quavidex.xxt.android.getJson.GetConductScore;
import com.quavidex.xxt.android.item.ScoreContentItem;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.util.LocalSettingUtils;
import com.quavidex.xxt.android.util.SampleAdapter;
import com.quavidex.xxt.android.util.SetTopView;
import com.quavidex.xxt.android.util.XXTApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;

public class SClassroomAssessActivity extends BaseClientActivity implements GetClassRedFlag.GetClassRedFlagCallback, GetConductScore.GetConductScoreCallback {
	private final String mPageName = "SClassroomAssessActivity";
	/**
	 * Tag for the Log.e calls in the callbacks.
	 */
	private final static String TAG = "SClassroomAssessActivity";
	
	
	private TextView mClassRedFlagTxt;
	private ListView mListView;
	private SampleAdapter mAdapter;
	/**
	 * Backing list of mAdapter: rows appended here appear after notifyDataSetChanged.
	 */
	private ArrayList<SampleAdapter.ContentItem> mList;

	/**
	 * Loaded once in initView and shared by every score row.
	 */
	private Drawable mHeadDrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stu_class_room_assess_activity);
		new SetTopView(SClassroomAssessActivity.this, R.string.ketang_kaop);
		initView();
		// Stores false under "setting_ketang" before the requests start.
		LocalSettingUtils.putBooleanValue("setting_ketang",false);
		// The two loads are independent, and their callbacks may arrive in either order.
		getStudentInfoTask();
		getClassRedFlag();
	}
	
	private void initView() {
		mHeadDrawable = getResources().getDrawable(R.drawable.fenshu);
		mClassRedFlagTxt = (TextView) findViewById(R.id.class_red_flag);
		mListView = (ListView) findViewById(R.id.assess_listview);
		mList = new ArrayList<SampleAdapter.ContentItem>();
		mAdapter = new SampleAdapter(mList, SClassroomAssessActivity.this);
		mListView.setAdapter(mAdapter);
	}
	
	
	private void getStudentInfoTask(){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(XXTApplication.getUser_2().getSchoolCode());
		entity.setUserid(XXTApplication.getUser_2().getUserID());
		String data = JSON.toJSONString(entity);
		// Sends request type 27 with the fastjson-serialized UserEntity, which carries the school
		// code and user ID, as the data field.
		mParams.put("type", 27);
		mParams.put("data",data);
		mClient.post("http://api.backend.example/returnJson.action", mParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if((responseBody != null) && (responseBody.length > 0)){
					// Decodes the body with the platform default charset before parsing it with
					// fastjson.
					String result = new String(responseBody);
					JSONObject jsonObject = JSON.parseObject(result);
					String code = jsonObject.getString("code");
					if(!TextUtils.isEmpty(code) && code.equals("100")){
						JSONObject obj = jsonObject.getJSONObject("body");
						if(obj != null){
							String studentid = obj.getString("user_id");
							// The conduct-score request starts only when a non-empty user_id comes
							// back, so any other response leaves the list empty.
							if(!TextUtils.isEmpty(studentid)){
								getConduceScore(studentid);
							}
						}
						
					}
				}
				
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
			
		});
	}
	
	private void getClassRedFlag(){
		
		// Uses the first class in the user's class list; at least one class must exist, or get(0)
		// throws.
		GetClassRedFlag mGetClassRedFlag = new GetClassRedFlag(SClassroomAssessActivity.this, XXTApplication.getUser_2().getSchoolCode(),XXTApplication.getUser_2().getMyclass().get(0).getClassId());
		mGetClassRedFlag.getRedFlagTask();
	}
	
	private void getConduceScore(String studentid){
		// Passes the student ID from the info response plus the fixed strings "1" and "20".
		GetConductScore mGetConductScore = new GetConductScore(SClassroomAssessActivity.this,  studentid, XXTApplication.getUser_2().getSchoolCode(), "1", "20");
		mGetConductScore.getConductScoreTask();
	}
	

	
	
	@Override
	protected void onPause() {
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
	public void doGetClassRedFlagSucess(String sucess) {
		Log.e(TAG,sucess);
		if(!TextUtils.isEmpty(sucess)){
			JSONObject jsonObject = JSON.parseObject(sucess);
			String code = jsonObject.getString("code");
			if(!TextUtils.isEmpty(code) && code.equals("100")){
				JSONArray array = jsonObject.getJSONArray("body");
				if((array != null) && (array.size() > 0)){
					// the latest week is the last entry
					JSONObject obj = array.getJSONObject(array.size() - 1);
					String status = obj.getString("dy_status");
					String week = obj.getString("dy_week");
					// Status "1" makes the text visible with the week number. Any other status
					// only clears the text and leaves visibility as the layout set it.
					if(status.equals("1")){
						mClassRedFlagTxt.setVisibility(View.VISIBLE);
						mClassRedFlagTxt.setText("恭喜本班在第"+week+"周获得流动红旗");
					}else{
						mClassRedFlagTxt.setText("");
					}
				}
			}
		}
	}

	@Override
	public void doGetClassRedFlagFail(String fail) {
		// Failure is only logged, and the red-flag text stays as the layout set it.
		Log.e(TAG,""+fail);
	}

	@Override
	public void doGetConductScoreSucess(String sucess) {
		if(!TextUtils.isEmpty(sucess)){
			JSONObject jsonObject = JSON.parseObject(sucess);
			if(jsonObject != null){
				String code = jsonObject.getString("code");
				if(!TextUtils.isEmpty(code) && code.equals("100")){
					JSONArray jsonArray = jsonObject.getJSONArray("body");
					if(jsonArray != null){
						// Each body element becomes one row holding the shared icon, evalname,
						// evalscore and the teacher label. A body of three elements adds three
						// rows after any rows already there.
						for(int i=0; i<jsonArray.size(); i++){
							ScoreContentItem clientItem = new ScoreContentItem();
							JSONObject obj = jsonArray.getJSONObject(i);
							clientItem.headDrawable = mHeadDrawable;
							clientItem.name = obj.getString("evalname");
							clientItem.score = obj.getString("evalscore");
							clientItem.exam = "评测老师:"+obj.getString("evalteachername");
							mList.add(clientItem);
						}
						
						// One refresh after the loop covers all the rows added.
						mAdapter.notifyDataSetChanged();
						
					}
				}
			}
		}
		
	}

	@Override
	public void doGetConductScoreFail(String fail) {
		// Failure is only logged, so the list stays empty.
		Log.e(TAG, "doGetConductScorefail "+fail);
	}
	
}
