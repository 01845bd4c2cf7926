/*
 * Requests conduct-score items for a school and user by posting both codes as JSON with request
 * type 29 to the JSON action. A success with a non-empty body forwards the decoded text. An empty
 * body and a transport error both end in doGetConductScoreItemFail.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetConductScoreItem {
	private GetConductScoreItemCallback mCallback;
	private String mSchoolcode;
	private String mUserid;
	
	/**
	 * Unlike in GetConductScore, the school code comes before the user id here, and both are
	 * strings, so swapping them still compiles.
	 */
	public GetConductScoreItem(GetConductScoreItemCallback callback, String schoolcode, String userid){
		mCallback = callback;
		mSchoolcode = schoolcode;
		mUserid = userid;
	}
	
	public void getConductScoreItemTask(){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		UserEntity userEntity = new UserEntity();
		userEntity.setSchoolcode(mSchoolcode);
		userEntity.setUserid(mUserid);
		String data = JSON.toJSONString(userEntity);
		mParams.put("type", 29);
		mParams.put("data", data);
		mClient.post("http://api.example/returnJson.action", mParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(arg2!=null&&arg2.length>0){
					mCallback.doGetConductScoreItemSucess(new String(arg2));
				}
				else{
					// The literal fail marks an empty reply, which sets it apart from the
					// exception text sent on transport errors.
					mCallback.doGetConductScoreItemFail("fail");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mCallback.doGetConductScoreItemFail(arg3.toString());
			}});
	}
	
	public interface GetConductScoreItemCallback{
		void doGetConductScoreItemSucess(String result);
		void doGetConductScoreItemFail(String result);
	}
}
