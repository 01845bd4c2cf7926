/*
 * Keeps process-wide session state in static fields shared by every screen. The preferences getter
 * returns null until onCreate has run. The session values live only in memory until clear() or the
 * end of the process.
 */
package com.quavidex.xxt.android.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quavidex.xxt.android.entiy.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the logged-in user's data in memory for every screen, the app-wide
 * settings (see LocalSettingUtils) and the list of activities that exit() finishes.
 */
public class XXTApplication extends Application {

	private static final String PREFERENCE_NAME = "xxt_local_setting";

	/**
	 * Null until onCreate runs, so callers before that get null.
	 */
	private static SharedPreferences sharedPreference;
	/**
	 * Holds strong references until exit() clears it; activities finished some other way stay in
	 * the list until then.
	 */
	private static List<Activity> activityList = new ArrayList<Activity>();

	private static User user;
	private static String password;
	private static String configName;
	private static String assiConfigName;
	private static String studentId;
	private static boolean canexitApp;

	@Override
	public void onCreate() {
		super.onCreate();
		sharedPreference = getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		// Set up once here, so every screen can use ImageLoader.getInstance() without configuring
		// it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static SharedPreferences getSharedPreference() {
		return sharedPreference;
	}

	public static User getUser_2() {
		return user;
	}

	public static void setUser(User u) {
		user = u;
	}

	public static String getPassword() {
		return password;
	}

	public static void setPassword(String pwd) {
		password = pwd;
	}

	public static String getConfigName() {
		return configName;
	}

	public static void setConfigName(String name) {
		configName = name;
	}

	public static String getAssiConfigName() {
		return assiConfigName;
	}

	public static void setAssiConfigName(String name) {
		assiConfigName = name;
	}

	public static String getStudentId() {
		return studentId;
	}

	public static void setStudentId(String id) {
		studentId = id;
	}

	public static boolean isCanexitApp() {
		return canexitApp;
	}

	public static void setCanexitApp(boolean can) {
		canexitApp = can;
	}

	public static void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every activity registered through addActivity.
	 */
	public static void exit() {
		for (Activity activity : activityList) {
			// Activities already finishing are skipped, so finish isn't called on them again.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Emptied afterwards, so a later exit doesn't touch activities that are already finished.
		activityList.clear();
	}

	/**
	 * Forgets the user's data held in memory.
	 */
	public static void clear() {
		// Only the session values are reset; canexitApp, the preferences and the activity list are
		// kept.
		user = null;
		password = null;
		configName = null;
		assiConfigName = null;
		studentId = null;
	}
}
