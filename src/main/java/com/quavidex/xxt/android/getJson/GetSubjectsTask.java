/*
 * Loads the subject list on a background thread. It reads the config name and current user from
 * XXTApplication, asks ParentImpl for subjects by config name and school code, and passes the
 * resulting string to the callback on the UI thread.
 */
package com.quavidex.xxt.android.getJson;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.entiy.User;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.XXTApplication;

/**
 * 
 * @description 获取科目数据
 */
public class GetSubjectsTask extends AsyncTask<Void, Void, String> {

	private GetSubjectsTaskCallback mCallback;
	private ParentDAO parentImpl = new ParentImpl();

	public GetSubjectsTask(GetSubjectsTaskCallback callback) {
		this.mCallback = callback;
	}

	@Override
	protected String doInBackground(Void... params) {
		String dbName = XXTApplication.getConfigName();
		User user = XXTApplication.getUser_2();
		String mSchoolCode = null;
		String s_getSubjects = null;
		// If the config name is null or empty, or no user is set, no lookup happens and the
		// callback receives null.
		if (!TextUtils.isEmpty(dbName) && user != null) {
			mSchoolCode = user.getSchoolCode();
			
			s_getSubjects = parentImpl
					.getSubjects(dbName, mSchoolCode);
		}
		return s_getSubjects;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mCallback.doSubjectsTaskCallback(result);
	}

	public interface GetSubjectsTaskCallback {
		void doSubjectsTaskCallback(String result);
	}
}
