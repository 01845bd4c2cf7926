/*
 * Posts one form request carrying the school code and the class id, and hands the reply body back
 * as a raw string for the caller to parse. Both ids are fixed at construction, so the same task
 * can be run again with the same arguments. The success callback fires for any non-empty body,
 * even one that reports an error inside.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * Students of one class for classroom assessment; the reply's body lists user_id and xm.
 */
public class GetClassStudentListTask {
	private GetClassStudentListCallback mCallback;
	private String mClassid;
	private String mSchoolcode;

	public GetClassStudentListTask(String classid, String schoolcode, GetClassStudentListCallback callback) {
		mClassid = classid;
		mSchoolcode = schoolcode;
		mCallback = callback;
	}

	public void getClassStudentList() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		// Only schoolcode and classid are set, and fastjson leaves null properties out by default,
		// so the data field holds just these two keys.
		UserEntity userEntity = new UserEntity();
		userEntity.setSchoolcode(mSchoolcode);
		userEntity.setClassid(mClassid);
		String data = JSON.toJSONString(userEntity);
		// The form carries two fields: type, sent as 31, and data, the JSON text built above.
		mParams.put("type", 31);
		mParams.put("data", data);
		mClient.post("http://api.example/returnJson.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (responseBody != null && responseBody.length > 0) {
					// The bytes become a String in the platform default charset, which is UTF-8 on
					// Android.
					mCallback.doGetClassStudentListSucess(new String(responseBody));
				} else {
					mCallback.doGetClassStudentListFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				mCallback.doGetClassStudentListFail(error.toString());
			}
		});
	}

	public interface GetClassStudentListCallback {
		void doGetClassStudentListSucess(String result);

		void doGetClassStudentListFail(String result);
	}
}
