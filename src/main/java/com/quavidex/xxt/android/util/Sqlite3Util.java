/*
 * Small SQLite helpers that count a table's rows, either all of them or only those for one
 * user_id, and fetch the id of that user's earliest row by send_time.
 */
package com.quavidex.xxt.android.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Sqlite3Util {

	public static int getRowCount(Context ct, SQLiteDatabase sqldb, String tbname, long uid){
		int count = 0;
		Cursor cursor = sqldb.query(tbname, new String[]{"id"}, "user_id = ?", new String[]{String.valueOf(uid)}, null, null, null);
        // Counts by stepping through the cursor one row at a time, so every matching row is
        // visited.
        while(cursor.moveToNext()){
            count++;
        }
		cursor.close();
		return count;
		
	}
	
	public static int getRowCount(Context ct, SQLiteDatabase sqldb, String tbname){
		int count = 0;
		Cursor cursor = sqldb.query(tbname, null, null, null, null, null, null);
        while(cursor.moveToNext()){
            count++;
        }
		cursor.close();
		return count;
		
	}
	
	public static String getID(Context ct, SQLiteDatabase sqldb, String tbname, long uid){
		String id = "";
		// Rows are ordered by send_time ascending, so the first row is the oldest; an empty result
		// leaves the returned id as an empty string.
		Cursor cursor = sqldb.query(tbname, new String[]{"id"}, "user_id = ?", new String[]{String.valueOf(uid)}, null, null, "send_time");
		if(cursor.moveToNext() && cursor.isFirst()){
			id = cursor.getString(cursor.getColumnIndex("id"));
		}
		cursor.close();
		return id;
	}
	
}
