/*
 * Runs SendSMSImpl.sendClassSMS on a background thread and hands its returned string to the
 * listener on the UI thread via onPostExecute.
 */
package com.quavidex.xxt.android.getJson;

import android.content.Context;
import android.os.AsyncTask;

import com.quavidex.xxt.android.service.SendSMSImpl;

public class TSendClassSmsTask extends AsyncTask<String, Void, String> {

	public interface TSendClassSmsTaskCallback {
		public void doTSendClassSmsTask(String result);
	}

	private SendSMSImpl ssim;
	private TSendClassSmsTaskCallback mCallback;

	public TSendClassSmsTask(Context context,TSendClassSmsTaskCallback mCallback) {
		ssim = new SendSMSImpl(context);
		this.mCallback = mCallback;
	}

	@Override
	protected String doInBackground(String... params) {
		// Callers must pass at least two strings to execute, SMS info first and user info second.
		// Passing fewer throws ArrayIndexOutOfBoundsException.
		String smsinfo = params[0];
		String userinfo = params[1];
		String result = ssim.sendClassSMS(smsinfo, userinfo);
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mCallback.doTSendClassSmsTask(result);
	}

}
