/*
 * Pages through conduct score records for a teacher. The constructor stores user id, school code,
 * page and size. getConductScoreTask serializes them into a ConductScoreEntity and posts it with
 * "type" 79. Responses and errors are logged under TAG and forwarded to TGetConductScoreCallback.
 */
package com.quavidex.xxt.android.getJson;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.ConductScoreEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TGetConductScore {
	private static final String TAG = "TGetConductScore";
	private TGetConductScoreCallback mCallback;
	private String mSchoolcode;
	private String mPage;
	private String mSize;
	private String mUserid;

	/**
	 * The constructor order is callback, userid, schoolcode, page, size. Page and size are strings
	 * and are sent as given.
	 */
	public TGetConductScore(TGetConductScoreCallback callback, String userid,String schoolcode, String page,
			String size ) {
		this.mCallback = callback;
		this.mSchoolcode = schoolcode;
		this.mPage = page;
		this.mSize = size;
		this.mUserid = userid;
	}

	public interface TGetConductScoreCallback {
		void doTGetConductScoreSucess(String result);

		void doTGetConductScoreFail(String result);
	}

	public void getConductScoreTask() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		ConductScoreEntity entity = new ConductScoreEntity();
		// The stored user id is sent in the entity's teacherid field.
		entity.setTeacherid(mUserid);
		entity.setSchoolcode(mSchoolcode);
		entity.setPage(mPage);
		entity.setSize(mSize);
		String data = JSON.toJSONString(entity);
		mParams.put("type", 79);
		mParams.put("data", data);

		Log.e(TAG, data);

		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The log line checks for a null body before decoding, so a null body logs ":null"
				// instead of throwing.
				Log.e(TAG, ":"+(responseBody != null ? new String(responseBody) : null));
				// Only a non-empty body reaches the success method. Otherwise the fail method gets
				// "fail".
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doTGetConductScoreSucess(new String(
							responseBody));

				} else {
					mCallback.doTGetConductScoreFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The callback runs before the error is logged, so the log still happens only if
				// the callback returns normally.
				mCallback.doTGetConductScoreFail(error.toString());
				Log.e(TAG, ":"+error.toString());
			}
		});

	}
}
