/*
 * Gives subclasses one reusable loading dialog, created on the first showLoadingDialog and
 * afterwards only updated and reshown, plus short toasts; disDialog hides the dialog without
 * discarding it.
 */
package com.quavidex.xxt.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

/**
 * Base of the app's screens: one shared loading dialog and a toast helper.
 */
public class BaseClientActivity extends Activity {

	private ProgressDialog mDialog;

	/**
	 * Shows the loading dialog with msg, or with R.string.loading when msg is null or empty.
	 */
	public void showLoadingDialog(String msg) {
		if (msg == null || msg.length() == 0) {
			msg = getString(R.string.loading);
		}
		if (mDialog == null) {
			mDialog = ProgressDialog.show(this, null, msg);
		} else {
			mDialog.setMessage(msg);
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
	}

	public void disDialog() {
		// Does nothing when no dialog has been shown yet or it is already hidden.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
