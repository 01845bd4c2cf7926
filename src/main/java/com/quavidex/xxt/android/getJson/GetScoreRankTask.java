/*
 * Builds an exam-ranking request from the values given to the constructor, serializes them with
 * fastjson into a "data" form field next to a numeric "type" field, and posts it asynchronously.
 * The reply body comes back through GetScoreRankTaskCallback as text. An empty body or a transport
 * error goes to the fail method instead. Construct the task with all identifiers, then call
 * getScoreRankTask.
 */
package com.quavidex.xxt.android.getJson;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.ExamEntity;
import com.quavidex.xxt.android.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetScoreRankTask {
	private GetScoreRankTaskCallback mCallback;
	private String examid;
	private String schoolcode;
	private String classid;
	private int userType;
	private String studentId;

	public interface GetScoreRankTaskCallback {
		void doGetScoreRankTaskSucess(String result);

		void doGetScoreRankTaskFail(String result);
	}

	public GetScoreRankTask(int mUserType, String mStudentId, String mexamid, String mschoolcode,
			String mclassid, GetScoreRankTaskCallback callback) {
		this.examid = mexamid;
		this.schoolcode = mschoolcode;
		this.classid = mclassid;
		this.mCallback = callback;
		this.userType = mUserType;
		this.studentId = mStudentId;
	}

	public void getScoreRankTask() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		ExamEntity entity = new ExamEntity();
		entity.setClassid(classid);
		entity.setSchoolcode(schoolcode);
		entity.setExamid(examid);
		entity.setUserType(userType);
		// The student id is put on the entity only when userType is not 1. For userType 1 that
		// field is never set from studentId.
		if(userType != 1){
			entity.setStudentId(studentId);
		}
		String data = JSON.toJSONString(entity);

		mParams.put("type", 33);
		mParams.put("data", data);
		LogUtils.e("TAG", "data:" + data);
		mClient.post("http://api.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A successful status with a null or zero-length body is reported as a
						// failure with the literal "fail", so the success method only ever
						// receives non-empty text, decoded with the platform default charset.
						if (responseBody != null && responseBody.length > 0) {
							Log.e("TAG", "rank:"+new String(responseBody));
							mCallback.doGetScoreRankTaskSucess(new String(
									responseBody));

						} else {
							mCallback.doGetScoreRankTaskFail("fail");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The fail method receives the throwable's toString text, not the status
						// code or the body.
						mCallback.doGetScoreRankTaskFail(error.toString());
					}
				});
	}
}
