/*
 * Opens the local SQLite database xxt_local at version 1 and creates its two tables the first time
 * it is opened. In each table the text id is the primary key, so one id holds at most one row.
 */
package com.quavidex.xxt.android.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Second local database, apart from DatabaseAdapter's: the account last logged in (user) and the
 * timetable JSON cached per account (curriculum).
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "xxt_local";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets these statements run again without failing on existing tables.
		db.execSQL("create table if not exists user(id TEXT PRIMARY KEY, userid TEXT)");
		db.execSQL("create table if not exists curriculum(id TEXT PRIMARY KEY, account TEXT, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
