/*
 * Fetches a user session string on a background thread through ParentImpl.getUserSession, using
 * the first execute argument, and hands the result to the callback on the UI thread.
 */
package com.quavidex.xxt.android.getJson;

import android.os.AsyncTask;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.service.ParentImpl;

/**
 * 
 * @description 获取用户会话信息
 */
public class GetUserSessionTask extends AsyncTask<String, Void, String> {

	private GetUserSessionTaskCallback mCallback;
	private ParentDAO parentImpl = new ParentImpl();

	public GetUserSessionTask(GetUserSessionTaskCallback callback) {
		parentImpl = new ParentImpl();
		this.mCallback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		// execute needs at least one argument. Whatever getUserSession returns, including null,
		// reaches the callback unchanged.
		return parentImpl.getUserSession(params[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mCallback.doGetUserSessionTaskCallback(result);
	}

	public interface GetUserSessionTaskCallback {
		void doGetUserSessionTaskCallback(String result);
	}

}
