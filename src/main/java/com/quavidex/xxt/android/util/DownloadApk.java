/*
 * Downloads an apk over HTTP on a worker thread into a folder on external storage, moving a
 * progress bar in a dialog, then passes the finished file's path to AppInfoUtil.installApp. The
 * dialog's cancel button and the worker share only the volatile cancelled flag. The result comes
 * back through a Handler made in start, so start must run on a thread with a Looper, normally the
 * UI thread.
 */
package com.quavidex.xxt.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.quavidex.xxt.android.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an apk to the SD card's xxt_apk folder, showing the progress, and then offers it for
 * install.
 */
public class DownloadApk {

	private Context mContext;
	private String mApkName;
	private String mApkUrl;
	/**
	 * Set by the cancel button on the UI thread and read by the worker's loop; volatile so the
	 * worker sees the change. Nothing resets it, so one object serves one download.
	 */
	private volatile boolean cancelled;

	public DownloadApk(Context context, String apkName, String apkUrl) {
		mContext = context;
		mApkName = apkName;
		mApkUrl = apkUrl;
	}

	public void download() {
		// A cancelId of 0 means no cancel button, so this download can't be stopped from the
		// dialog.
		start(R.string.downloading, 0);
	}

	/**
	 * Shows the progress dialog with the given title and, when cancelId is not 0, a button of that
	 * text that stops the download; downloads in a background thread and installs the complete
	 * file.
	 */
	void start(int titleId, int cancelId) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.soft_update_progress, null);
		final ProgressBar bar = (ProgressBar) v.findViewById(R.id.update_progress);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(titleId).setView(v)
				.setCancelable(false);
		if (cancelId != 0) {
			builder.setNegativeButton(cancelId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelled = true;
				}
			});
		}
		final Dialog dialog = builder.show();
		// Bound to the calling thread's looper; the worker posts the dismiss and the install
		// through it.
		final Handler handler = new Handler();
		// Fixed before the thread starts; a later download of the same name overwrites the earlier
		// file.
		final File file = new File(Environment.getExternalStorageDirectory() + "/xxt_apk", mApkName);
		new Thread() {
			@Override
			public void run() {
				boolean done = false;
				try {
					// The result of mkdirs is ignored: if the folder can't be made,
					// FileOutputStream throws and the download ends as not complete.
					file.getParentFile().mkdirs();
					HttpURLConnection conn = (HttpURLConnection) new URL(mApkUrl).openConnection();
					// This is -1 when the server sends no length, and then the bar stays where it
					// is. Example: 4096 of 8192 bytes gives 50.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long count = 0;
					int n;
					// cancelled is checked before every read, so a cancel takes effect after at
					// most one more 8192-byte chunk.
					while (!cancelled && (n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						count += n;
						if (length > 0) {
							bar.setProgress((int) (count * 100 / length));
						}
					}
					out.close();
					in.close();
					// A cancelled download leaves its partial file behind, but it is not
					// installed.
					done = !cancelled;
				} catch (IOException e) {
					e.printStackTrace();
				}
				final boolean complete = done;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Dismissed first, so the dialog is gone before the installer opens.
						dialog.dismiss();
						if (complete) {
							AppInfoUtil.installApp(mContext, file.getPath());
						}
					}
				});
			}
		}.start();
	}
}
