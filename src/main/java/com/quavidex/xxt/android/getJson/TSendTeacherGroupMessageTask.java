/*
 * Posts a group message and its user info to the server and reports the raw reply to a listener.
 * sendGroupMessage builds the same SmsEntity payload as sendAllSchool in TSendMessageTask, but
 * with a different numeric "type" field. It logs the serialised JSON and then posts
 * asynchronously. The handler routes a non-empty body to the success method, and an empty body or
 * a transport error to the fail method.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.SmsEntity;
import com.quavidex.xxt.android.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TSendTeacherGroupMessageTask {
	private static final String TAG = "TSendTeacherGroupMessageTask";

	public interface SendTeacherGroupMessageCallback {
		public void doSendTeacherGroupMessageFail(String result);

		public void doSendTeacherGroupMessageSucess(String result);
	}

	private SendTeacherGroupMessageCallback mCallback;

	public TSendTeacherGroupMessageTask(SendTeacherGroupMessageCallback mCallback) {
		this.mCallback = mCallback;
	}

	public void sendGroupMessage(String messagInfo, String userInfo) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 60);
		SmsEntity entity = new SmsEntity();
		entity.setSmsinfo(messagInfo);
		entity.setUserinfo(userInfo);
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		// The full JSON payload, including the message and user info, is written to the log before
		// each post.
		LogUtils.e(TAG, "data:" + data);
		mClient.post("http://school-server.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doSendTeacherGroupMessageSucess(new String(
							responseBody));
				} else {
					mCallback.doSendTeacherGroupMessageFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mCallback.doSendTeacherGroupMessageFail(error.toString());
			}
		});
	}

}
