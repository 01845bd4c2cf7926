/*
 * Submits one conduct score record for a student. The constructor captures student, evaluation
 * type, score, event, time, class, school and user name. SetConductScoreTask copies them into a
 * SetConductScoreEntity, serializes it, and posts it with "type" 30. The reply comes back through
 * SetConductScoreCallback: raw text on success, or "fail" or the error text otherwise. Each call
 * to SetConductScoreTask sends a new request, so calling it twice posts the same record twice.
 */
package com.quavidex.xxt.android.getJson;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.SetConductScoreEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SetConductScore {
	private SetConductScoreCallback mCallback;
	private String mClassid;
	private String mEvaltime;
	private String mEvaltype;
	private String mEventid;
	private String mSchoolcode;
	private String mScore;
	private String mStuid;
	private String mUsername;

	public interface SetConductScoreCallback {
		void doSetConductScoreSucess(String result);

		void doSetConductScoreFail(String result);
	}

	/**
	 * The parameter order differs from the field order: callback, stuid, evaltype, score, eventid,
	 * evaltime, classid, schoolcode, username. All values are strings, including score, so
	 * swapping two of them still compiles but sends the wrong data.
	 */
	public SetConductScore(SetConductScoreCallback callback, String stuid,
			String evaltype, String score, String eventid, String evaltime,
			String classid, String schoolcode, String username) {
		this.mCallback = callback;
		this.mClassid = classid;
		this.mEvaltime = evaltime;
		this.mEvaltype = evaltype;
		this.mEventid = eventid;
		this.mSchoolcode = schoolcode;
		this.mScore = score;
		this.mStuid = stuid;
		this.mUsername = username;

	}

	public void SetConductScoreTask() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		SetConductScoreEntity entity = new SetConductScoreEntity();
		entity.setClassid(mClassid);
		entity.setEvaltime(mEvaltime);
		entity.setEvaltype(mEvaltype);
		entity.setEventid(mEventid);
		entity.setSchoolcode(mSchoolcode);
		entity.setScore(mScore);
		entity.setStuid(mStuid);
		entity.setUsername(mUsername);
		String data = JSON.toJSONString(entity);
		// The serialized payload is logged at error level before posting.
		Log.e("dada", data);
		mParams.put("type", 30);
		mParams.put("data", data);

		mClient.post("http://api.example/returnJson.action", mParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A null or zero-length body on a successful status is reported as failure
						// with "fail".
						if (responseBody != null && responseBody.length > 0) {
							mCallback
									.doSetConductScoreSucess(new String(
											responseBody));

						} else {
							mCallback.doSetConductScoreFail("fail");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The fail method receives the throwable's toString text.
						mCallback.doSetConductScoreFail(error.toString());
					}
				});
	}

}
