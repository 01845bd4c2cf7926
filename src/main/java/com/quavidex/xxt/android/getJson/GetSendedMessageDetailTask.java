/*
 * Fetches message detail between a sender and a receiver for one day. The five arguments of
 * getReceivedMessageDetail are copied into an SmsReceivedEntity, serialized to JSON, and posted as
 * the "data" form field with "type" 63. A non-empty reply goes to the success method as text. An
 * empty body or a network error goes to the fail method. Each call creates its own client, so one
 * task object can send several requests that share the same callback.
 */
package com.quavidex.xxt.android.getJson;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.SmsReceivedEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 
 * @description 获取收到的短信详情数据
 */
public class GetSendedMessageDetailTask {
	private GetSendedMessageDetailCallback mCallback;

	public interface GetSendedMessageDetailCallback {
		void doGetSendedMessageDetailSucess(String result);

		void doGetSendedMessageDetailFail(String result);
	}

	public GetSendedMessageDetailTask(GetSendedMessageDetailCallback callback) {
		this.mCallback = callback;
	}

	private static final String TAG = "GetSendedMessageDetailTask";

	/**
	 * 
	 * @param senduid 发送者ID
	 * @param receiveuid 接收者ID
	 * @param configname 数据库的名字
	 * @param messagetype 消息类型
	 * @param day 日期
	 */
	public void getReceivedMessageDetail(String senduid, String receiveuid,
			String configname, String messagetype, String day) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();

		mParams.put("type", 63);
		SmsReceivedEntity entity = new SmsReceivedEntity();
		entity.setSenduid(senduid);
		entity.setReceiveuid(receiveuid);
		entity.setConfigname(configname);
		entity.setMessagetype(messagetype);
		entity.setDay(day);
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		// The serialized request is logged at error level under TAG before it is sent.
		Log.e(TAG, data);

		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// An empty or null body on a successful status is treated as failure with the text
				// "fail".
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doGetSendedMessageDetailSucess(new String(
							responseBody));

				} else {
					mCallback.doGetSendedMessageDetailFail("fail");
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Transport errors pass the throwable's toString to the fail method.
				mCallback.doGetSendedMessageDetailFail(error.toString());

			}
		});
	}
}
