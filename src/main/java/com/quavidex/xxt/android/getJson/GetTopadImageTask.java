/*
 * Requests the top banner ad data for one school. The school code from the constructor is wrapped
 * in a UserEntity, serialized to JSON and posted with "type" 38. A non-empty reply goes to
 * doGetTopadImageSucess as raw text. Empty bodies and network errors go to doGetTopadImageFail.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 
 * @description 获取上方的小广告json
 */
public class GetTopadImageTask {
	private GetTopadImageCallback mCallback;

	private String schoolCode;

	public interface GetTopadImageCallback {
		void doGetTopadImageSucess(String result);

		void doGetTopadImageFail(String result);
	}

	public GetTopadImageTask(String schoolCode, GetTopadImageCallback callback) {
		this.schoolCode = schoolCode;
		this.mCallback = callback;
	}

	public void getTopadImage() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 38);
		UserEntity userEntity = new UserEntity();
		// Only schoolcode is set, so every other UserEntity field is left at its unset state in
		// the JSON.
		userEntity.setSchoolcode(schoolCode);
		String data = JSON.toJSONString(userEntity);
		mParams.put("data", data);

		mClient.post("http://api.example/returnJson.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// A null or zero-length body counts as failure even when the HTTP status was
				// successful.
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doGetTopadImageSucess(new String(responseBody));

				} else {
					mCallback.doGetTopadImageFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Network errors pass the throwable's toString text.
				mCallback.doGetTopadImageFail(error.toString());
			}
		});
	}
}
