/*
 * Declares two SMS calls for each target: grade, class, school, teacher and personal. A send takes
 * a JSON string and a school code and returns a String. A record step stores a SendSMSInfo against
 * a numeric target id and returns nothing.
 */
package com.quavidex.xxt.android.dao;

import com.quavidex.xxt.android.entiy.SendSMSInfo;

public interface SendSMSDAO {

	public String sendGradeSMS(String json, String schoolCode);

	public String sendClassSMS(String json, String schoolCode);

	public String sendSchoolSMS(String json, String schoolCode);

	public String sendTeacherSMS(String json, String schoolCode);

	public String sendPersonlSMS(String json, String schoolCode);

	public void addSendedGradeSMS(SendSMSInfo sendObject, long gradeId);

	public void addSendedClassSMS(SendSMSInfo sendObject, long classId);

	public void addSendedSchoolSMS(SendSMSInfo sendObject, long schoolId);

	public void addSendedTeacherSMS(SendSMSInfo sendObject, long teacherId);

	public void addSendedPersonlSMS(SendSMSInfo sendObject, long receiverId);
}
