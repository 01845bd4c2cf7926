/*
 * Turns rows of locally stored sent-message tables into SMSListItem lists, one method per
 * recipient kind: personal, class, grade, teacher and school. Four methods walk a cursor the
 * caller already queried and ignore the database argument; only getOutboxGradeSMS runs its own
 * query. Each row gets a serial number counting from 1 in cursor order. Only the columns of that
 * kind are copied, and the other SMSListItem fields stay unset.
 */
package com.quavidex.xxt.android.service;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavidex.xxt.android.dao.OutboxDAO;
import com.quavidex.xxt.android.entiy.SMSListItem;

import java.util.ArrayList;
import java.util.List;

public class OutboxImpl implements OutboxDAO
{
	@Override
	public List<SMSListItem> getOutboxPersonlSMS(SQLiteDatabase db, Cursor cursor)
	{
		List<SMSListItem> list = new ArrayList<SMSListItem>();

		// Serial numbers are display positions, not database ids: the third row read gets 3
		// whatever its id.
		int serialNumber = 1;

		while(cursor.moveToNext())
		{
			String smsID = cursor.getString(cursor.getColumnIndex("id"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String classID = cursor.getString(cursor.getColumnIndex("class_id"));
			String className = cursor.getString(cursor.getColumnIndex("class_name"));
			String studentID = cursor.getString(cursor.getColumnIndex("student_id"));
			String studentName = cursor.getString(cursor.getColumnIndex("student_name"));
			String sendTime = cursor.getString(cursor.getColumnIndex("send_time"));
			
			SMSListItem itme = new SMSListItem();
			
			itme.setId(smsID);
			itme.setSerialNumber(serialNumber);
			itme.setContent(content);
			itme.setClassID(classID);
			itme.setClassName(className);
			itme.setStudentID(studentID);
			itme.setStudentName(studentName);
			itme.setSendTime(sendTime);

			list.add(itme);
			
			serialNumber++;
		}

		return list;
	}

	@Override
	public List<SMSListItem> getOutboxClassSMS(SQLiteDatabase db, Cursor cursor)
	{
		// Same walk as getOutboxPersonlSMS but reads only class-level columns, so student fields
		// stay unset on each item.
		List<SMSListItem> list = new ArrayList<SMSListItem>();

		int serialNumber = 1;

		while(cursor.moveToNext())
		{
			String smsID = cursor.getString(cursor.getColumnIndex("id"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String classID = cursor.getString(cursor.getColumnIndex("class_id"));
			String className = cursor.getString(cursor.getColumnIndex("class_name"));
			String sendTime = cursor.getString(cursor.getColumnIndex("send_time"));
			
			SMSListItem itme = new SMSListItem();
			
			itme.setId(smsID);
			itme.setSerialNumber(serialNumber);
			itme.setContent(content);
			itme.setClassID(classID);
			itme.setClassName(className);
			itme.setSendTime(sendTime);

			list.add(itme);
			
			serialNumber++;
		}

		return list;
	}

	@Override
	public List<SMSListItem> getOutboxGradeSMS(SQLiteDatabase db, long uid)
	{
		List<SMSListItem> list = new ArrayList<SMSListItem>();
		
		// The projection is one comma-joined string that SQLite places in the SELECT list as
		// written. Rows are filtered by the user id passed as text and ordered by send_time
		// descending, so serial number 1 goes to the row with the greatest send_time.
		Cursor cursor = db.query("outbox_grade_sms", new String[]{"id,content,grade_id,grade_name,send_time"},
				"user_id = ?", new String[]{String.valueOf(uid)}, null, null, "send_time desc");

		// With no matching rows the loop never runs and an empty list is returned, never null.
		int serialNumber = 1;

		while(cursor.moveToNext())
		{
			String smsID = cursor.getString(cursor.getColumnIndex("id"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String gradeID = cursor.getString(cursor.getColumnIndex("grade_id"));
			String gradeName = cursor.getString(cursor.getColumnIndex("grade_name"));
			String sendTime = cursor.getString(cursor.getColumnIndex("send_time"));
			
			SMSListItem itme = new SMSListItem();
			
			itme.setId(smsID);
			itme.setSerialNumber(serialNumber);
			itme.setContent(content);
			itme.setGradeID(gradeID);
			itme.setGradeName(gradeName);
			itme.setSendTime(sendTime);

			list.add(itme);
			
			serialNumber++;
		}

		return list;
	}

	@Override
	public List<SMSListItem> getOutboxTeacherSMS(SQLiteDatabase db, Cursor cursor)
	{
		// Carries both the teacher group and the individual teacher columns, so the cursor must
		// provide all four plus id, content and send_time.
		List<SMSListItem> list = new ArrayList<SMSListItem>();

		int serialNumber = 1;

		while(cursor.moveToNext())
		{
			String smsID = cursor.getString(cursor.getColumnIndex("id"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String teacherGroupID = cursor.getString(cursor.getColumnIndex("teacher_group_id"));
			String teacherGroupName = cursor.getString(cursor.getColumnIndex("teacher_group_name"));
			String teacherID = cursor.getString(cursor.getColumnIndex("teacher_id"));
			String teacherName = cursor.getString(cursor.getColumnIndex("teacher_name"));
			String sendTime = cursor.getString(cursor.getColumnIndex("send_time"));
			
			SMSListItem itme = new SMSListItem();
			
			itme.setId(smsID);
			itme.setSerialNumber(serialNumber);
			itme.setContent(content);
			itme.setTeacherGroupID(teacherGroupID);
			itme.setTeacherGroupName(teacherGroupName);
			itme.setTeacherID(teacherID);
			itme.setTeacherName(teacherName);
			itme.setSendTime(sendTime);

			list.add(itme);
			
			serialNumber++;
		}

		return list;
	}

	@Override
	public List<SMSListItem> getOutboxSchoolSMS(SQLiteDatabase db, Cursor cursor)
	{
		// Only id, content and send_time are read here, so the cursor needs no recipient columns.
		// An empty cursor yields an empty list.
		List<SMSListItem> list = new ArrayList<SMSListItem>();

		int serialNumber = 1;

		while(cursor.moveToNext())
		{
			String smsID = cursor.getString(cursor.getColumnIndex("id"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			String sendTime = cursor.getString(cursor.getColumnIndex("send_time"));
			
			SMSListItem itme = new SMSListItem();
			
			itme.setId(smsID);
			itme.setSerialNumber(serialNumber);
			itme.setContent(content);
			itme.setSendTime(sendTime);

			list.add(itme);
			
			serialNumber++;
		}
		
		return list;
	}
}
