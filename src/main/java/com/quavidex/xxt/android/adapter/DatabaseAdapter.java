/*
 * Opens the app's SQLite database at version 4, creating or upgrading its tables as needed. The
 * tables hold outbox messages, classes, students, grades, teacher groups, teachers, the user, the
 * user's posts, the inbox and class messages. The constructor builds a SQLiteOpenHelper subclass
 * and immediately asks it for a writable database. On first open that runs onCreate, which
 * executes every statement in create in array order. When the file's stored version is lower, it
 * runs onUpgrade, which drops class_student and then reruns the same statements. The open handle
 * is kept in sqliteDB and handed out through the getter.
 */
package com.quavidex.xxt.android.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 对SQLite 的一些操作
 */
public class DatabaseAdapter {

	/**
	 * File name handed to the helper; SQLiteOpenHelper creates it under the app's private database
	 * directory on first open.
	 */
	private String databaseName = "xxt_android";
	private SQLiteDatabase sqliteDB;
	private DatabaseHelper dbHelper;
	/**
	 * Compared with the version stored in the file on each open; raising it makes onUpgrade run on
	 * devices that still hold the older number.
	 */
	private final int dbVersion =4;
	/**
	 * Every statement uses "create table if not exists", so running the whole array again only
	 * adds tables that are missing and leaves existing ones and their rows alone. SQLite accepts
	 * declared types such as varchar(64) or bigint(20) but maps them to type affinities and does
	 * not enforce the lengths. All times are stored as text.
	 */
	private final String[] create = {
			"create table if not exists " +
			"rsa_security(id varchar(64) NOT NULL," +
			"server_public_key text NOT NULL," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"outbox_personl_sms(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"content text," +
			"class_id varchar(64)," +
			"class_name text," +
			"student_id text NOT NULL," +
			"student_name text NOT NULL," +
			"send_time varchar(20) NOT NULL," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"outbox_class_sms(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"content text," +
			"class_id text NOT NULL," +
			"class_name text NOT NULL," +
			"send_time varchar(20) NOT NULL," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"outbox_grade_sms(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"content text," +
			"grade_id text NOT NULL," +
			"grade_name text NOT NULL," +
			"send_time varchar(20) NOT NULL," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"outbox_teacher_sms(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"content text," +
			"teacher_group_id varchar(64)," +
			"teacher_group_name text," +
			"teacher_id text NOT NULL," +
			"teacher_name text NOT NULL," +
			"send_time varchar(20) NOT NULL," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"outbox_school_sms(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"content text," +
			"send_time varchar(20) NOT NULL," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"user_class(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"class_id varchar(64) NOT NULL," +
			"class_name varchar(20) NOT NULL," +
			"add_time varchar(20) NOT NULL," +
			"update_time varchar(20)," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"class_student(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"class_id varchar(64) NOT NULL," +
			"student_id bigint(20) NOT NULL," +
			"student_name varchar(30) NOT NULL," +
			"mobile varchar(12)," +
			"isbusiness int(1) NOT NULL," +
			"add_time varchar(20) NOT NULL," +
			"update_time varchar(20)," +
			"PRIMARY KEY('id'));",
						
			"create table if not exists " +
			"user_grade(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"grade_id varchar(64) NOT NULL," +
			"grade_name varchar(20) NOT NULL," +
			"add_time varchar(20) NOT NULL," +
			"update_time varchar(20)," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"teacher_group(id varchar(64) NOT NULL," +
			"school_code varchar(12) NOT NULL," +
			"group_id varchar(64) NOT NULL," +
			"group_name varchar(20) NOT NULL," +
			"add_time varchar(20) NOT NULL," +
			"update_time varchar(20)," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"teacher(id varchar(64) NOT NULL," +
			"school_code varchar(12) NOT NULL," +
			"group_id varchar(64) NOT NULL," +
			"teacher_id bigint(20) NOT NULL," +
			"teacher_name varchar(30) NOT NULL," +
			"mobile varchar(12)," +
			"add_time varchar(20) NOT NULL," +
			"update_time varchar(20)," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"user(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"user_name varchar(20) NOT NULL," +
			"account varchar(18) NOT NULL," +
			"user_type int(1) NOT NULL," +
			"mobile varchar(12)," +
			"area_code varchar(8)," +
			"config_name varchar(20) NOT NULL," +
			"school_code varchar(12) NOT NULL," +
			"school_name varchar(20)," +
			"add_time varchar(20) NOT NULL," +
			"update_time varchar(20)," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"user_post(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"isschadmin int(1) DEFAULT '0'," +
			"isgrademaster int(1) DEFAULT '0'," +
			"isclsmaster int(1) DEFAULT '0'," +
			"isvclsmaster int(1) DEFAULT '0'," +
			"add_time varchar(20) NOT NULL," +
			"update_time varchar(20)," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists " +
			"user_inbox(id varchar(64) NOT NULL," +
			"user_id bigint(20) NOT NULL," +
			"content text," +
			"send_user_id bigint(20) NOT NULL," +
			"send_user_name varchar(30) NOT NULL," +
			"send_user_state int(1) NOT NULL," +
			"sms_state int(1) NOT NULL," +
			"receive_time varchar(20)," +
			"PRIMARY KEY('id'));",
			
			"create table if not exists "+
			"class_communication_message (id varchar(64) NOT NULL," +
			"school_code varchar(12) NOT NULL," +
			"class_id varchar(64) NOT NULL," +
			"send_uid bigint(20) NOT NULL," +
			"send_user_name varchar(20) NOT NULL," +
			"content text," +
			"state int(1) NOT NULL," +
			"send_time varchar(20)," +
			"PRIMARY KEY('id'))"
			};
	/**
	 * Returns the handle opened in the constructor, or the last one passed to setSqliteDB.
	 */
	public SQLiteDatabase getSqliteDB() {
		return sqliteDB;
	}

	/**
	 * Replaces only the handle returned by getSqliteDB; dbHelper and its own connection are not
	 * changed.
	 */
	public void setSqliteDB(SQLiteDatabase sqliteDB) {
		this.sqliteDB = sqliteDB;
	}

	// Constructor
	public DatabaseAdapter(Context context) {
		dbHelper = new DatabaseHelper(context, databaseName, null, dbVersion);
		// getWritableDatabase does its disk work synchronously on the calling thread, running
		// onCreate or onUpgrade first when needed. It throws SQLiteException if the file cannot be
		// opened for writing.
		sqliteDB = dbHelper.getWritableDatabase();
	}

	/**
	 * Inner, non-static class so that onCreate can read the outer create array.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// 创建数据库表
		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper runs onCreate inside a transaction and records the version only on
			// success, so if one statement throws, none of the tables are kept.
			int sqlNumbers = create.length;
			for(int i=0;i<sqlNumbers;i++)
			{
				db.execSQL(create[i]);
			}
		}

		// 更新数据库表
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Only class_student is dropped, so its rows are lost and onCreate rebuilds it with
			// the current columns. For example, a device at version 3 opened with version 4 gets
			// an empty class_student, while user, teacher and the other tables keep their rows.
			db.execSQL("drop table if exists class_student");
			onCreate(db);
		}
	}
}
