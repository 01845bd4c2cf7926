/*
 * Fetches the class groups for a user. getClassGroup reads school code, config name, user type and
 * unique id from the User given to the constructor, serializes them as a UserEntity, and posts
 * them with "type" 22. A non-empty reply goes to GetClassGroupTaskCallback's success method as
 * text. Empty bodies and network errors go to the fail method.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class TGetClassGroupTask {
	private GetClassGroupTaskCallback mCallback;
	
	private User user;

	public interface GetClassGroupTaskCallback {
		void doGetClassGroupTaskSucess(String result);

		void doGetClassGroupTaskFail(String result);
	}

	public TGetClassGroupTask(GetClassGroupTaskCallback callback, User user) {
		this.mCallback = callback;
		this.user = user;
	}

	public void getClassGroup() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mparams = new RequestParams();

		mparams.put("type", 22);
		UserEntity userEntity = new UserEntity();
		// The user must be non-null when getClassGroup runs, since its getters are called
		// directly.
		userEntity.setSchoolcode(user.getSchoolCode());
		userEntity.setConfigname(user.getConfigName());
		// User type and unique id are turned into strings by concatenation. For example, a type of
		// 2 is sent as "2".
		userEntity.setUsertype(user.getUserType()+"");
		userEntity.setUid(user.getOnlyUID()+"");
		String data = JSON.toJSONString(userEntity);
		mparams.put("data", data);

		mClient.post("http://api.example/myIOSData.action", mparams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// An empty or null body counts as failure with the literal "fail".
				if (responseBody != null && responseBody.length > 0) {
					mCallback.doGetClassGroupTaskSucess(new String(responseBody));

				} else {
					mCallback.doGetClassGroupTaskFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				mCallback.doGetClassGroupTaskFail(error.toString());
			}
		});
	}
}
