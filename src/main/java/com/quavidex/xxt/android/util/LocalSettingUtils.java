/*
 * Stores and reads typed app settings in the SharedPreferences returned by
 * XXTApplication.getSharedPreference, with the string constants serving as keys. Each put opens an
 * editor, writes one value and calls commit, which writes to storage synchronously on the calling
 * thread; the boolean result of commit is ignored. Each get returns the supplied default when the
 * key has not been stored.
 */
package com.quavidex.xxt.android.util;

public class LocalSettingUtils {

	/**
	 * Settings are saved under these exact strings, so changing a value here loses access to
	 * settings saved under the old spelling.
	 */
	public final static  String SETTTING_IS_LOGIN = "settting_is_login";
	public static final String SETTING_KETANG = "setting_ketang";
	public static final String SETTING_KETANG_WEEK = "setting_ketang_week";
	public static final String SETTING_FREQUENCY_UPDATE_LONG = "frenquency_update_long";
	public static final String SETTING_FREQUENCY_UPDATE_DAY = "frenquency_update";
	public static final String SETTING_MSG_ADD_PARENT_NAME = "msg_add_parent_name";
	
	public static final String TEACHER_FIRST_ENTER = "teacher_first_enter";
	public static final String DIALOG_FOR_HOWEWORK = "dialog_for_howework";
	public static final String DIALOG_FOR_BUSINESS = "dialog_for_business";
	public static final String DIALOG_FOR_SCORE_TEACHER = "dialog_for_score_teacher";
	
	public static final String UPDATE_TIP = "update_tip";
	
	public static final String PARENT_TOP_AD_VERSION_1 = "parent_top_ad_version_1";
	public static final String PARENT_TOP_AD_VERSION_2 = "parent_top_ad_version_2";
	public static final String PARENT_TOP_AD_VERSION_3 = "parent_top_ad_version_3";
	
    	public static void putStringValue(String key, String value) {
		XXTApplication.getSharedPreference().edit().putString(key, value)
				.commit();
	}

	public static String getStringValue(String key, String defValue) {
		return XXTApplication.getSharedPreference().getString(key, defValue);
	}

	public static void putBooleanValue(String key, boolean value) {
		XXTApplication.getSharedPreference().edit().putBoolean(key, value)
				.commit();
	}

	public static boolean getBooleanValue(String key, boolean defValue) {
		return XXTApplication.getSharedPreference().getBoolean(key, defValue);
	}
	
	public static void putIntValue(String key, int value) {
		XXTApplication.getSharedPreference().edit().putInt(key, value)
				.commit();
	}

	public static int getIntValue(String key, int defValue) {
		return XXTApplication.getSharedPreference().getInt(key, defValue);
	}
	
	/**
	 * SharedPreferences throws ClassCastException when a key is read as a different type than it
	 * was stored, so each key must always use the same get and put pair.
	 */
	public static long getLongValue(String key, long defValue) {
		return XXTApplication.getSharedPreference().getLong(key, defValue);
	}
	
	public static void putLongValue(String key, long value) {
		XXTApplication.getSharedPreference().edit().putLong(key, value)
				.commit();
	}
}
