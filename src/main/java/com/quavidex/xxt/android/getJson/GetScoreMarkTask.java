/*
 * Posts an exam query for one class with request type 34. Exam id, school code and class id go
 * into an ExamEntity together with five section bounds chosen by the type argument to
 * getScoreMark. The JSON reply arrives through a two-method callback, and an empty body counts as
 * failure.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.ExamEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetScoreMarkTask {
	private String examid, schoolcode, classid, configname;
	private GetScoreMarkTaskCallback mCallback;
	/**
	 * These constants select the bound set in getScoreMark: TYPE_1 uses 10-point steps up to 100,
	 * and TYPE_2 uses 15-point steps up to 150.
	 */
	public static final int TYPE_1=1;
	public static final int TYPE_2=2;
	public GetScoreMarkTask(String examid, String schoolcode, String classid, String configname, GetScoreMarkTaskCallback mCallback) {
		this.examid = examid;
		this.schoolcode = schoolcode;
		this.classid = classid;
		this.configname = configname;
		this.mCallback = mCallback;
	}
	
	public void getScoreMark(int type){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		ExamEntity examEntity = new ExamEntity();
		examEntity.setClassid(classid);
		examEntity.setSchoolcode(schoolcode);
		examEntity.setExamid(examid);
		// Sections 1 to 4 are contiguous, each max equal to the next min: for TYPE_1 they are
		// 60-70, 70-80, 80-90 and 90-100. Section 5 gets only a min, which repeats section 1's min
		// of 60. TYPE_2 has the same shape scaled by 1.5, from 90-105 up to 135-150, with a
		// section 5 min of 90. Any other type leaves every section field unset.
		switch(type){
		case TYPE_1:
			examEntity.setSection1_min("60");
			examEntity.setSection1_max("70");
			examEntity.setSection2_min("70");
			examEntity.setSection2_max("80");
			examEntity.setSection3_min("80");
			examEntity.setSection3_max("90");
			examEntity.setSection4_min("90");
			examEntity.setSection4_max("100");
			examEntity.setSection5_min("60");
			break;
		case TYPE_2:
			examEntity.setSection1_min("90");
			examEntity.setSection1_max("105");
			examEntity.setSection2_min("105");
			examEntity.setSection2_max("120");
			examEntity.setSection3_min("120");
			examEntity.setSection3_max("135");
			examEntity.setSection4_min("135");
			examEntity.setSection4_max("150");
			examEntity.setSection5_min("90");
			break;
		}
		String data = JSON.toJSONString(examEntity);
		mParams.put("type", 34);
		mParams.put("data", data);
		mClient.post("http://api.example/returnJson.action", mParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A null or empty body is reported as failure with the literal fail.
				if(arg2!=null&&arg2.length>0){
					mCallback.doGetScoreMarkTaskCallbackSucess(new String(arg2));
				}
				else{
					mCallback.doGetScoreMarkTaskCallbackFail("fail");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mCallback.doGetScoreMarkTaskCallbackFail(arg3.toString());
			}});
	}
	
	public interface GetScoreMarkTaskCallback{
		void doGetScoreMarkTaskCallbackSucess(String result);
		void doGetScoreMarkTaskCallbackFail(String result);
	}
}
