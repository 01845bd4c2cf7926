/*
 * Requests score averages for one exam in one class. It posts an ExamEntity holding exam id,
 * school code, class id and config name as JSON, with request type 35. Inputs are fixed at
 * construction, and each getScoreAverage call opens a new HTTP client, so calling it again
 * refreshes the data.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.ExamEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetScoreAverageTask {
	private String examid, schoolcode, classid, configname;
	private GetScoreAverageTaskCallback mCallback;
	/**
	 * The argument order is examid, schoolcode, classid, configname, then the callback. All are
	 * strings, so swapping two of them still compiles.
	 */
	public GetScoreAverageTask(String examid, String schoolcode, String classid, String configname, GetScoreAverageTaskCallback mCallback){
		this.examid = examid;
		this.schoolcode = schoolcode;
		this.classid = classid;
		this.configname = configname;
		this.mCallback = mCallback;
	}
	
	public void getScoreAverage(){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		ExamEntity examEntity = new ExamEntity();
		examEntity.setClassid(classid);
		examEntity.setSchoolcode(schoolcode);
		examEntity.setExamid(examid);
		examEntity.setConfigname(configname);
		String data = JSON.toJSONString(examEntity);
		mParams.put("type", 35);
		mParams.put("data", data);
		mClient.post("http://api.example/returnJson.action", mParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A non-empty body goes to the success method as text decoded with the default
				// charset; an empty one goes to the failure method with the text fail.
				if(arg2!=null&&arg2.length>0){
					mCallback.doGetScoreAverageTaskSucess(new String(arg2));
				}
				else{
					mCallback.doGetScoreAverageTaskFail("fail");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mCallback.doGetScoreAverageTaskFail(arg3.toString());
			}});
	}
	
	public interface GetScoreAverageTaskCallback{
		void doGetScoreAverageTaskSucess(String result);
		void doGetScoreAverageTaskFail(String result);
	}
}
