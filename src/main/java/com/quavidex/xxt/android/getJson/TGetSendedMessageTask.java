/*
 * Posts a message query to the school server and passes the raw reply text to a caller-supplied
 * listener. getSendedMessage fills an SmsEntity from its arguments and serialises it with fastjson
 * into the "data" form field, next to a numeric "type" field. It then posts both asynchronously.
 * The inline handler sends a non-empty body to the success method, and an empty body or a
 * transport error to the fail method.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.SmsEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TGetSendedMessageTask {
	public interface GetSendedMessageCallback {
		public void doGetSendedMessageFail(String result);

		public void doGetSendedMessageSucess(String result);
	}

	private GetSendedMessageCallback mCallback;

	public TGetSendedMessageTask(GetSendedMessageCallback mCallback) {
		this.mCallback = mCallback;
	}

	public void getSendedMessage(String uid, String type, String configName) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 16);
		SmsEntity entity = new SmsEntity();
		entity.setMessagetype(type);
		entity.setParentuid(uid);
		entity.setConfigname(configName);
		// The day value is always "-7". Callers choose only uid, type and configName.
		entity.setDay("-7");
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://school-server.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doGetSendedMessageSucess(new String(responseBody));
				} else {
					mCallback.doGetSendedMessageFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mCallback.doGetSendedMessageFail(error.toString());
			}
		});
	}
}
