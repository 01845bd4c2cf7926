/*
 * Posts a group-list query for a user and returns the raw reply through a listener. GetTacherGroup
 * copies the user's school code, config name, user id and admin flag into a UserEntity. It
 * serialises that entity with fastjson into the "data" form field, next to the numeric "type"
 * field, and posts asynchronously. A non-empty body reaches the success method, while an empty
 * body or a transport error reaches the fail method.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TGetTeacherGroupTask {
	public interface GetTeacherGroupCallback {
		public void doGetTeacherGroupFail(String result);

		public void doGetTeacherGroupSucess(String result);
	}

	private GetTeacherGroupCallback mCallback;

	public TGetTeacherGroupTask(GetTeacherGroupCallback mCallback) {
		this.mCallback = mCallback;
	}

	public void GetTacherGroup(User user) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 38);
		UserEntity entity = new UserEntity();
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		// The value from getIsschadmin is turned into text with String.valueOf before it is set,
		// since setIsschadmin is given a String.
		entity.setIsschadmin(new StringBuilder(String.valueOf(user
				.getIsschadmin())).toString());
		entity.setUserid(user.getUserID());
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://school-server.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doGetTeacherGroupSucess(new String(responseBody));
				} else {
					mCallback.doGetTeacherGroupFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mCallback.doGetTeacherGroupFail(error.toString());
			}
		});
	}
}
