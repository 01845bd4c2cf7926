/*
 * Requests the details of messages between a sender and a receiver by posting a SmsReceivedEntity
 * as JSON with request type 62, then reports through a success or failure callback. The query
 * values are passed to getReceivedMessageDetail rather than to the constructor, so one instance
 * can issue several different queries.
 */
package com.quavidex.xxt.android.getJson;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.SmsReceivedEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetReceivedMessageDetailTask {
	private static final String TAG = "GetReceivedMessageDetailTask";
	private GetReceivedMessageDetailCallback mCallback;
	
	public GetReceivedMessageDetailTask(GetReceivedMessageDetailCallback callback){
		mCallback = callback;
	}
	
	/**
	 * All five values are copied into the entity as strings without checks, and day is sent in
	 * whatever form the caller gives.
	 */
	public void getReceivedMessageDetail(String senduid, String receiveuid, String configname, String messagetype, String day){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 62);
		SmsReceivedEntity smsReceivedEntity = new SmsReceivedEntity();
		smsReceivedEntity.setSenduid(senduid);
		smsReceivedEntity.setReceiveuid(receiveuid);
		smsReceivedEntity.setConfigname(configname);
		smsReceivedEntity.setMessagetype(messagetype);
		smsReceivedEntity.setDay(day);
		String data = JSON.toJSONString(smsReceivedEntity);
		mParams.put("data", data);
		// Logs the serialized payload at error level before the request is sent.
		Log.e(TAG, data);
		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// A null or empty body counts as failure and is reported with the literal fail.
				if(arg2!=null&&arg2.length>0){
					mCallback.doGetReceivedMessageDetailSucess(new String(arg2));
				}
				else{
					mCallback.doGetReceivedMessageDetailFail("fail");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				mCallback.doGetReceivedMessageDetailFail(arg3.toString());
			}});
	}
	
	public interface GetReceivedMessageDetailCallback{
		void doGetReceivedMessageDetailSucess(String result);
		void doGetReceivedMessageDetailFail(String result);
	}
}
