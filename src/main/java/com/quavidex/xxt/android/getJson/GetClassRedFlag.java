/*
 * Posts a class's school code and class id as a JSON data field, together with a numeric request
 * type, to a remote JSON action. The outcome goes to a two-method callback. Each call to
 * getRedFlagTask creates its own HTTP client, so calls are independent and one instance can be
 * reused.
 */
package com.quavidex.xxt.android.getJson;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.jsonstring.UserEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class GetClassRedFlag {
	private GetClassRedFlagCallback mCallback;
	private String mSchoolcode;
	private String mClassid;
	
	public GetClassRedFlag(GetClassRedFlagCallback callback,String schoolcode, String classid){
		mCallback = callback;
		mSchoolcode = schoolcode;
		mClassid = classid;
	}
	
	public void getRedFlagTask(){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		UserEntity userEntity = new UserEntity();
		userEntity.setSchoolcode(mSchoolcode);
		userEntity.setClassid(mClassid);
		String data = JSON.toJSONString(userEntity);
		mParams.put("type", 28);
		mParams.put("data", data);
		mClient.post("http://api.example/returnJson.action", mParams, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The response body bytes are decoded with the platform default charset and passed
				// on as they are.
				mCallback.doGetClassRedFlagSucess(new String(arg2));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Only the throwable's text reaches the caller; the status code and response body
				// are dropped.
				mCallback.doGetClassRedFlagFail(arg3.toString());
			}});
	}
	
	public interface GetClassRedFlagCallback{
		void doGetClassRedFlagSucess(String result);
		void doGetClassRedFlagFail(String result);
	}
}
