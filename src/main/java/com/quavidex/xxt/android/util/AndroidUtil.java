package com.quavidex.xxt.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.chinamobile.andedu.EDUPExpressMobileUtlis;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.entiy.ClassCommunicationMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class AndroidUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * Characters outside the basic multilingual plane (emoji and the like), which the server cannot
	 * keep.
	 */
	private static final Pattern EMOJI = Pattern.compile("[^\\u0000-\\uffff]");

	/**
	 * True when the device has a connected network.
	 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The device's IPv4 address, "" when it has none.
	 */
	public static String getLocalIp(Context context) {
		return EDUPExpressMobileUtlis.getIPAddress(context);
	}

	/**
	 * True when the content has no emoji.
	 */
	public static boolean getRegExp(String content) {
		return !EMOJI.matcher(content).find();
	}

	public static String getWeekOfDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * Class messages of the given state, oldest first. Unread ones (state 0) are marked read
	 * (state 1) once read here.
	 */
	public static List<ClassCommunicationMessage> getClassMessageFromDatabase(Context context, int flag) {
		List<ClassCommunicationMessage> list = new ArrayList<ClassCommunicationMessage>();
		SQLiteDatabase db = new DatabaseAdapter(context).getSqliteDB();
		String[] args = { String.valueOf(flag) };
		Cursor cursor = db.query("class_communication_message", new String[] { "send_uid", "send_user_name",
				"content", "send_time" }, "state=?", args, null, null, "send_time");
		while (cursor.moveToNext()) {
			ClassCommunicationMessage ccm = new ClassCommunicationMessage();
			ccm.setSendUID(cursor.getLong(0));
			ccm.setSendUserName(cursor.getString(1));
			ccm.setContent(cursor.getString(2));
			ccm.setSendTime(cursor.getString(3));
			list.add(ccm);
		}
		cursor.close();
		if (flag == 0 && !list.isEmpty()) {
			ContentValues cv = new ContentValues();
			cv.put("state", 1);
			db.update("class_communication_message", cv, "state=?", args);
		}
		db.close();
		return list;
	}

	/**
	 * Deletes the class messages of the given state; returns the number of rows deleted.
	 */
	public static int deleteClassMessageFromDatabase(Context context, int flag) {
		SQLiteDatabase db = new DatabaseAdapter(context).getSqliteDB();
		int count = db.delete("class_communication_message", "state=?", new String[] { String.valueOf(flag) });
		db.close();
		return count;
	}
}
