/*
 * Checks a remote version file and drives the self-update dialogs. isUpdate must run first and off
 * the UI thread, because it fills mHashMap. showNoticeDialog then reads the apk's name and URL
 * from that map, and must run on the UI thread, where DownloadApk makes its Handler.
 */
package com.quavidex.xxt.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.chinamobile.andedu.EDUPExpressMobileUtlis;
import com.quavidex.xxt.android.activity.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Self-update: reads the version file (version, name, url) at R.string.version_url and, when it
 * names a newer versionCode, offers to download and install that apk.
 */
public class UpdateManager {

	private Context mContext;
	/**
	 * Null until isUpdate has read the file; it is filled even when the version is not newer.
	 */
	private HashMap<String, String> mHashMap;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Network I/O: call it off the UI thread. True when the server's version is newer than this
	 * app's versionCode; false also when the version file can't be read.
	 */
	public boolean isUpdate() {
		try {
			URL url = new URL(mContext.getString(R.string.version_url));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream in = conn.getInputStream();
			mHashMap = new ParseXmlService().parseXml(in);
			in.close();
			// A missing or non-numeric version throws and is caught, so it counts as no update.
			// Example: a server version of 12 against an installed 11 gives true; 11 against 11
			// gives false.
			return Integer.parseInt(mHashMap.get("version")) > EDUPExpressMobileUtlis.getVersionCode(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Gives empty text when the package can't be found.
			return "";
		}
	}

	/**
	 * After isUpdate() gave true: asks whether to update now, then downloads and installs.
	 */
	public void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Unlike download(), this passes a cancel text, so the progress dialog
						// gets a button that stops the download.
						new DownloadApk(mContext, mHashMap.get("name"), mHashMap.get("url")).start(
								R.string.soft_updating, R.string.soft_update_cancel);
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}
}
