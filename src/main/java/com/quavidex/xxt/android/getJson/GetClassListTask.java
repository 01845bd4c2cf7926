/*
 * Fetches the signed-in user's class list on a background thread and hands the raw response string
 * to the callback on the UI thread. The application-wide user object is serialized to JSON and
 * passed to UserImpl.getUserClass, and onPostExecute always calls the callback, so it must not be
 * null.
 */
package com.quavidex.xxt.android.getJson;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.quavidex.xxt.android.service.UserImpl;
import com.quavidex.xxt.android.util.XXTApplication;

public class GetClassListTask extends AsyncTask<String, Void, String>{

	private Context mContext;
	private UserImpl mUserImpl;
	private GetClassListTaskCallback mCallback;
	
	public GetClassListTask(Context context, GetClassListTaskCallback callback){
		mContext = context;
		mUserImpl = new UserImpl(mContext);
		mCallback = callback;
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		// The arguments given to execute are ignored; the request body always comes from the
		// application-wide user.
		String userjson = JSON.toJSONString(XXTApplication.getUser_2());
		String responseStr = mUserImpl.getUserClass(userjson);
		return responseStr;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		mCallback.doClassListTaskCallback(result);
	}
	
	public interface GetClassListTaskCallback{
		void doClassListTaskCallback(String result);
	}

}
