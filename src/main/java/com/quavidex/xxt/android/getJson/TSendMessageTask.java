/*
 * Posts a message and its user info to the server and reports the raw reply to a listener.
 * sendAllSchool wraps both strings in an SmsEntity, serialises it with fastjson into the "data"
 * form field next to the numeric "type" field, and posts asynchronously.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.SmsEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TSendMessageTask {
	public interface SendAllSchoolCallback {
		public void doSendAllSchoolFail(String result);

		public void doSendAllSchoolSucess(String result);
	}

	private SendAllSchoolCallback mCallback;

	public TSendMessageTask(SendAllSchoolCallback mCallback) {
		this.mCallback = mCallback;
	}

	public void sendAllSchool(String messagInfo, String userInfo) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 37);
		SmsEntity entity = new SmsEntity();
		entity.setSmsinfo(messagInfo);
		entity.setUserinfo(userInfo);
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://school-server.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// A non-empty body is decoded with the platform default charset and passed on as
				// success. An empty or missing body is reported as the literal "fail", while a
				// transport error reports the error's toString text.
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doSendAllSchoolSucess(new String(responseBody));
				} else {
					mCallback.doSendAllSchoolFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mCallback.doSendAllSchoolFail(error.toString());
			}
		});
	}

}
