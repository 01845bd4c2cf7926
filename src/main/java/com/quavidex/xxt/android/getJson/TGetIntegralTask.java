/*
 * Fetches a teacher's total points. getIntegral posts {"teacherId": id} with "type" 80, then
 * parses the JSON reply itself and hands only the sumScore value to the success callback. Every
 * other outcome reaches the fail callback with "fail": an empty body, unparseable JSON, a code
 * other than 100, a missing body object, or a network error.
 */
package com.quavidex.xxt.android.getJson;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 *@description 获取教师总积分
 */
public class TGetIntegralTask {
	private TGetIntegralTaskCallback mCallback;

	public interface TGetIntegralTaskCallback{
		void doTGetIntegralTaskSucess(String result);
		void doTGetIntegralTaskFail(String result);
	}

	public TGetIntegralTask(TGetIntegralTaskCallback callback) {
		mCallback = callback;
	}
	
	public void getIntegral(String teacherId){
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams mParams = new RequestParams();
		
		mParams.put("type", 80);
		
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("teacherId", teacherId);
		
		mParams.put("data", jsonObject.toJSONString());
		
		mClient.post("http://api.example/myIOSData.action", mParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if(responseBody != null && responseBody.length > 0){
					
					JSONObject jsonO;
					// Parse errors are caught and turned into null, so malformed text takes the
					// fail path instead of throwing inside the handler.
					try {
						jsonO = JSONObject.parseObject(new String(responseBody));
					} catch (Exception e) {
						jsonO = null;
					}
					if(jsonO != null){
						// getIntValue yields 0 when "code" is absent, so a reply without a code
						// fails the check against 100.
						int code = jsonO.getIntValue("code");
						if(code == 100 && jsonO.getJSONObject("body") != null){
							JSONObject bodyJsonO = jsonO.getJSONObject("body");
							// If the body object has no sumScore, getString returns null and the
							// success callback receives null.
							String integral = bodyJsonO.getString("sumScore");
							mCallback.doTGetIntegralTaskSucess(integral);
						}else{
							mCallback.doTGetIntegralTaskFail("fail");
						}
					}else{
						mCallback.doTGetIntegralTaskFail("fail");
					}
				}else{
					mCallback.doTGetIntegralTaskFail("fail");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Unlike the other tasks, the error text is only logged, and the callback always
				// gets "fail".
				mCallback.doTGetIntegralTaskFail("fail");
				Log.e("TAG", error.toString());
			}
		});
	}
}
