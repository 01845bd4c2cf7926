/*
 * Static helpers over storage, packages and the clipboard. The apk helpers all work on a file
 * path: copyApkFromAssets writes a file from the assets, the getUninatllApk methods read its icon,
 * label or version without installing it, and installApp hands it to the system installer. Other
 * apps are found by package name through the PackageManager.
 */
package com.quavidex.xxt.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AppInfoUtil {

	public static boolean isVaiSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}

	/**
	 * Copies in 8 KB chunks. An IOException is only printed, so the method returns normally even
	 * when destPath is missing or only partly written.
	 */
	public static void copyApkFromAssets(Context context, String assetName, String destPath) {
		try {
			InputStream in = context.getAssets().open(assetName);
			FileOutputStream out = new FileOutputStream(destPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				// Only len bytes are written, because the last read usually fills just part of the
				// buffer.
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void installApp(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// Needed because context may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Starts the app's launcher activity; false when it has none.
	 */
	public static boolean startAppliction(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// The intent is null when the package is not installed or has no launcher activity.
		if (intent == null) {
			return false;
		}
		context.startActivity(intent);
		return true;
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			// getPackageInfo throws instead of returning null for an unknown package, so the
			// exception is the not-installed answer.
			return false;
		}
	}

	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Application info of an apk file that is not installed; null when it can't be read.
	 */
	private static ApplicationInfo getApkApplicationInfo(PackageManager pm, String apkPath) {
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		// Pointing both source paths at the archive lets loadIcon and loadLabel read the resources
		// from that file.
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return appInfo;
	}

	public static Drawable getUninatllApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = getApkApplicationInfo(pm, apkPath);
		return appInfo == null ? null : appInfo.loadIcon(pm);
	}

	public static String getUninatllApkLable(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = getApkApplicationInfo(pm, apkPath);
		return appInfo == null ? null : appInfo.loadLabel(pm).toString();
	}

	public static String getUninatllApkVersion(Context context, String apkPath) {
		// Reads versionName straight from the archive info, which needs no source paths.
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
		return info == null ? null : info.versionName;
	}
}
