/*
 * Loads exam data for the current user's first class on a background thread through
 * ParentImpl.getExam and passes the result string to the callback on the UI thread.
 */
package com.quavidex.xxt.android.getJson;

import android.os.AsyncTask;

import com.quavidex.xxt.android.dao.ParentDAO;
import com.quavidex.xxt.android.service.ParentImpl;
import com.quavidex.xxt.android.util.XXTApplication;

public class GetExamTask extends AsyncTask<Void, Void, String>{
	
	private ParentDAO parentImpl = new ParentImpl();
	private GetExamTaskCallback mCallback;
	
	public GetExamTask(GetExamTaskCallback mCallback){
		this.mCallback = mCallback;
	}

	@Override
	protected String doInBackground(Void... params) {
		
		// Requires the application-wide user to have at least one class. Only the first class's id
		// is used, together with the global config name.
		String result = parentImpl.getExam(XXTApplication.getUser_2().getMyclass().get(0).getClassId(), XXTApplication.getConfigName());
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mCallback.doGetExamTask(result);
	}
	
	public interface GetExamTaskCallback{
		void doGetExamTask(String result);
	}
	
	
}
