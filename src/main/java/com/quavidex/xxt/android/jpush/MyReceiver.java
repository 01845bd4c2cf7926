package com.quavidex.xxt.android.jpush;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quavidex.xxt.android.activity.ClassIMActivity;
import com.quavidex.xxt.android.adapter.DatabaseAdapter;
import com.quavidex.xxt.android.util.DateTime;
import com.quavidex.xxt.android.util.RandomNumber;

import cn.jpush.android.api.JPushInterface;

/**
 * Receives the custom messages that JPush delivers (the class chat: the text, and extras carrying
 * the sender and the class). Each is kept in class_communication_message; when the class chat is
 * open it is handed on to it as MESSAGE_RECEIVED_ACTION with "message" and "extras" and kept as
 * seen (state 1), otherwise kept as new (state 0) for the chat to show when it opens.
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
			String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			JSONObject e = JSON.parseObject(extras);
			SQLiteDatabase db = new DatabaseAdapter(context).getSqliteDB();
			ContentValues cv = new ContentValues();
			cv.put("id", RandomNumber.randomUUidPK());
			cv.put("school_code", e.getString("schoolCode"));
			cv.put("class_id", e.getString("classID"));
			cv.put("send_uid", e.getLongValue("sendUID"));
			cv.put("send_user_name", e.getString("sendUserName"));
			cv.put("content", message);
			cv.put("send_time", DateTime.getDateTime());
			cv.put("state", ClassIMActivity.isForeground ? 1 : 0);
			db.insert("class_communication_message", null, cv);
			db.close();
			if (ClassIMActivity.isForeground) {
				Intent msgIntent = new Intent(ClassIMActivity.MESSAGE_RECEIVED_ACTION);
				msgIntent.putExtra(ClassIMActivity.KEY_MESSAGE, message);
				msgIntent.putExtra(ClassIMActivity.KEY_EXTRAS, extras);
				LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
			}
		}
	}
}
