/*
 * Posts a paged group query and returns the raw reply through a listener. It builds the same
 * TeacherUserEntity as TGetTeacherGroupDetailTask (group id, school code, config name) but adds
 * page and size. The entity is sent through fastjson as the "data" field, next to a different
 * numeric "type" field. A non-empty body goes to the success method, an empty body yields "fail",
 * and a transport error yields the error's text.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.jsonstring.TeacherUserEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TGetTeacherGroupPageSizeDetailTask {
	public interface GetTeacherGroupPageDetailCallback {
		public void doGetTeacherGroupPageDetailFail(String result);

		public void doGetTeacherGroupPageDetailSucess(String result);
	}

	private GetTeacherGroupPageDetailCallback mCallback;

	public TGetTeacherGroupPageSizeDetailTask(GetTeacherGroupPageDetailCallback mCallback) {
		this.mCallback = mCallback;
	}

	public void GetTacherGroupDetail(User user, String groupId) {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 70);
		TeacherUserEntity entity = new TeacherUserEntity();
		entity.setGroupid(groupId);
		entity.setSchoolcode(user.getSchoolCode());
		entity.setConfigname(user.getConfigName());
		// Page and size are always "1" and "40", so callers cannot request any other page through
		// this method.
		entity.setPage("1");//默认第一页
		entity.setSize("40");//默认40条数据
		String data = JSON.toJSONString(entity);
		mParams.put("data", data);
		mClient.post("http://school-server.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doGetTeacherGroupPageDetailSucess(new String(
							responseBody));
				} else {
					mCallback.doGetTeacherGroupPageDetailFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mCallback.doGetTeacherGroupPageDetailFail(error.toString());
			}
		});
	}
}
