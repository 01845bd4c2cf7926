/*
 * Declares outbox reads that each take an open SQLiteDatabase and return a List of SMSListItem.
 * The grade variant is keyed by a numeric id, and the class, school, teacher and personal variants
 * each take a Cursor from the caller.
 */
package com.quavidex.xxt.android.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavidex.xxt.android.entiy.SMSListItem;

import java.util.List;

public interface OutboxDAO {

	public List<SMSListItem> getOutboxGradeSMS(SQLiteDatabase db, long gradeId);

	public List<SMSListItem> getOutboxClassSMS(SQLiteDatabase db,
			Cursor classCursor);

	public List<SMSListItem> getOutboxSchoolSMS(SQLiteDatabase db,
			Cursor schoolCursor);

	public List<SMSListItem> getOutboxTeacherSMS(SQLiteDatabase db,
			Cursor teacherCursor);

	public List<SMSListItem> getOutboxPersonlSMS(SQLiteDatabase db,
			Cursor personlCursor);
}
