/*
 * Posts a group query built from a User and a group id, and returns the raw reply text through a
 * listener. GetTacherGroupDetail copies the group id, school code and config name into a
 * TeacherUserEntity. It serialises the entity with fastjson as the "data" form field, alongside
 * the numeric "type" field, and posts asynchronously. The handler passes a non-empty body to the
 * success method and reports everything else through the fail method.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.jsonstring.TeacherUserEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TGetTeacherGroupDetailTask {
	public interface GetTeacherGroupDetailCallback {
		public void doGetTeacherGroupDetailFail(String result);

		public void doGetTeacherGroupDetailSucess(String result);
	}

	private GetTeacherGroupDetailCallback mCallback;

	public TGetTeacherGroupDetailTask(GetTeacherGroupDetailCallback mCallback) {
		this.mCallback = mCallback;
	}

	public void GetTacherGroupDetail(User user, String groupId) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 56);
		TeacherUserEntity entity = new TeacherUserEntity();
		entity.setGroupid(groupId);
		// The user must be non-null, because its school code and config name are read before any
		// request is made.
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://school-server.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doGetTeacherGroupDetailSucess(new String(responseBody));
				} else {
					mCallback.doGetTeacherGroupDetailFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mCallback.doGetTeacherGroupDetailFail(error.toString());
			}
		});
	}
}
