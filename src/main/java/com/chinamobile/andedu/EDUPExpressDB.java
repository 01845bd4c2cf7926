/*
 * Keeps strings in a one-table SQLite database so they last between runs. insertEDUPExpressTable
 * adds a list of rows in one transaction. getEDUPExpressTable reads them back in RECNO order,
 * passing each through EDUPExpressAESUtils.decrypt. deleteEDUPExpressTable removes every row. The
 * nested Table interface holds the names and SQL that onCreate and onUpgrade run. The three data
 * methods are synchronized on the helper, so calls on one shared instance run one at a time.
 */
package com.chinamobile.andedu;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class EDUPExpressDB extends SQLiteOpenHelper{
	public final static String DATABASE_NAME = "edupexpress.db";
	/**
	 * Raising this value makes onUpgrade drop and recreate the table, which discards every stored
	 * row.
	 */
	public final static int DATABASE_VERSION = 1;
	/**
	 * The trailing space is needed because the table name is appended directly.
	 */
	public final static String CREATE_TABLE = "CREATE table IF NOT EXISTS ";
	public final static String DROP_TABLE = "DROP TABLE IF EXISTS ";
	
	public EDUPExpressDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	public EDUPExpressDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
	{
		super(context, name, factory, version);
	}

	public EDUPExpressDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler)
	{
		super(context, name, factory, version, errorHandler);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Table.CREATE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(Table.DROP_TABLE_SQL);
		onCreate(db);
	}
	
	public interface Table {
		//#################################################################################//
		//# DATA TABLE NAME: edupexpresstable                                             #//
		//# RECNO											                                 #//
		//# CONTENT		                                                                     #//
		//# Primary KEYS :  RECNO										                     #//
		//#################################################################################//
		public final static String TABLE_NAME = "edupexpresstable";
		public final static String RECNO = "RECNO";
		public final static String CONTENT = "CONTENT";
		//Table create SQL sentence
		public final static String CREATE_TABLE_SQL = CREATE_TABLE + TABLE_NAME +
			"("+RECNO+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"CONTENT TEXT" +
			");";
		public final static String DROP_TABLE_SQL = DROP_TABLE + TABLE_NAME;
	}

	/**
	 * delete all data from table
	 */
	synchronized public int deleteEDUPExpressTable() {
		int ret = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		// A null where clause deletes every row, and the returned count is the number of rows
		// removed.
		ret = db.delete(Table.TABLE_NAME, null, null);
		this.getWritableDatabase().close();
		return ret;
	}

	/**
	 * insert a list of contents into the table in one transaction;
	 * returns 1 on success, 0 on failure
	 */
	synchronized public int insertEDUPExpressTable(ArrayList<String> data) {
		int ret = 0;
		SQLiteDatabase db = this.getWritableDatabase();
		try
		{
			db.beginTransaction();
			// An empty list commits an empty transaction and still returns 1.
			for(int i=0;i<data.size();i++)
			{
				ContentValues cv = new ContentValues();
				cv.put(Table.CONTENT, data.get(i));
				db.insert(Table.TABLE_NAME, null, cv);
			}
			
			// This is reached only if no exception escaped the loop; otherwise endTransaction
			// rolls everything back and ret stays 0.
			db.setTransactionSuccessful();
			ret = 1;
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			db.endTransaction();
			db.close();
		}
		return ret;
	}

	/**
	 * query all contents of the table, decrypted, ordered by RECNO
	 */
	synchronized public ArrayList<String> getEDUPExpressTable() {
		ArrayList<String> data = new ArrayList<String>();
		SQLiteDatabase db = this.getReadableDatabase();
		// The first argument asks for distinct rows, so two rows with identical CONTENT come back
		// once. Ordering by the autoincrement RECNO returns rows in the order they were inserted.
		Cursor cur =  db.query(true, Table.TABLE_NAME, new String[] { Table.CONTENT }, null, null, null, null,
				Table.RECNO, null);
		if (cur != null) {
			int nContentIndex = cur.getColumnIndex(Table.CONTENT);
			while (cur.moveToNext()) {
				try {
					data.add(EDUPExpressAESUtils.decrypt(cur.getString(nContentIndex)));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if (cur != null) {
			cur.close();
		}
		return data;
	}
}
