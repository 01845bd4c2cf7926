/*
 * Fetches a user's conduct-score records one page at a time. Userid, schoolcode, page and size are
 * copied into a ConductScoreEntity, serialized to JSON and posted with request type 31. Results
 * reach the caller through GetConductScoreCallback, and empty bodies are routed to the failure
 * method.
 */
package com.quavidex.xxt.android.getJson;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.ConductScoreEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetConductScore {
	private GetConductScoreCallback mCallback;
	private String mSchoolcode;
	private String mUserid;
	private String mPage;
	private String mSize;
	
	/**
	 * The parameter order is callback, userid, schoolcode, page, size, which differs from the
	 * field order. Page and size are sent as strings exactly as given.
	 */
	public GetConductScore(GetConductScoreCallback callback, String userid, String schoolcode, String page, String size){
		mCallback = callback;
		mSchoolcode = schoolcode;
		mPage = page;
		mSize = size;
		mUserid = userid;
	}
	
	public void getConductScoreTask(){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		ConductScoreEntity conductScoreEntity = new ConductScoreEntity();
		conductScoreEntity.setUserid(mUserid);
		conductScoreEntity.setSchoolcode(mSchoolcode);
		conductScoreEntity.setPage(mPage);
		conductScoreEntity.setSize(mSize);
		String data = JSON.toJSONString(conductScoreEntity);
		mParams.put("type", 31);
		mParams.put("data", data);
		// Logs the outgoing JSON payload at error level under the literal tag TAG.
		Log.e("TAG", data);
		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2!=null&&arg2.length>0){
					mCallback.doGetConductScoreSucess(new String(arg2));
				}
				else{
					mCallback.doGetConductScoreFail("fail");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mCallback.doGetConductScoreFail(arg3.toString());
			}});
	}

	public interface GetConductScoreCallback{
		void doGetConductScoreSucess(String result);
		void doGetConductScoreFail(String result);
	}
}
