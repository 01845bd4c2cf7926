/*
 * Requests the student list for one class by posting school code, class id and config name as JSON
 * with request type 61, then routes the reply to a success or failure callback. The constructor
 * captures all inputs, and getClassStudent builds a fresh HTTP client on every call, so repeated
 * calls send identical requests.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.quavidex.xxt.android.util.LogUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetClassStudentTask {
	private static final String TAG = "GetClassStudentTask";
	private GetClassStudentCallback callback;
	private String schoolcode;
	private String classid;
	private String configname;

	public GetClassStudentTask(String schoolcode, String classid, String configname, GetClassStudentCallback callback){
		this.schoolcode = schoolcode;
		this.classid = classid;
		this.configname = configname;
		this.callback = callback;
	}
	
	public void getClassStudent(){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		mParams.put("type", 61);
		UserEntity userEntity = new UserEntity();
		userEntity.setSchoolcode(schoolcode);
		userEntity.setClassid(classid);
		userEntity.setConfigname(configname);
		String data = JSON.toJSONString(userEntity);
		mParams.put("data", data);
		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Logs the raw body at error level before any check; a null body is logged as an
				// empty string.
				LogUtils.e(TAG, arg2 != null ? new String(arg2) : "");
				// An HTTP success with a null or zero-length body still goes to the failure
				// callback. It then carries the literal text fail instead of an exception message.
				if(arg2!=null&&arg2.length>0){
					callback.doGetClassStudentCallbackSucess(new String(arg2));
				}
				else{
					callback.doGetClassStudentCallbackFail("fail");
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				callback.doGetClassStudentCallbackFail(arg3.toString());
			}
			
		});
	}
	
	public interface GetClassStudentCallback{
		void doGetClassStudentCallbackSucess(String result);
		void doGetClassStudentCallbackFail(String result);
	}
}
