/*
 * Loads a parent's student information off the UI thread: the background step passes the user id,
 * with the app's config name, to a ParentImpl, and the resulting string is handed to the callback
 * on the main thread.
 */
package com.quavidex.xxt.android.getJson;

import android.os.AsyncTask;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.XXTApplication;

public class GetParentStudentInfoTask extends AsyncTask<String, Void, String>{
	
	public GetParentStudentInfoTask(GetParentStudentInfoTaskCallback callback){
		mCallback = callback;
	}

	private ParentDAO parentImpl = new ParentImpl();
	private GetParentStudentInfoTaskCallback mCallback;

	@Override
	protected String doInBackground(String... params) {
		
		// The task must be executed with at least one argument, the user id, or this index throws.
		String userid = params[0];
		String result = parentImpl.getParentStudent(userid,XXTApplication.getConfigName());
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mCallback.doGetParentStudentInfoTask(result);
	}
	
	public interface GetParentStudentInfoTaskCallback{
		void doGetParentStudentInfoTask(String result);
	}
}
