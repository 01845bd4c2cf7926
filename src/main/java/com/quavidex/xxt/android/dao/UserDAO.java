/*
 * Declares user-account calls: login, grade, class, student, teacher and group lookups, a
 * forgotten-password request and an IMEI upload, each returning a String.
 */
package com.quavidex.xxt.android.dao;

public interface UserDAO {

	public String loginVerify(String account, String password);

	public String getUserGrade(long userId, String userGuid, String schoolCode);

	public String getClassStudent(String classroomId, String gradeCode,
			String schoolCode);

	public String getTeacher(String gradeCode, String schoolCode, String subject);

	public String getUserClass(String userGuid);

	public String getTeacherGroup(String userGuid, String schoolCode);

	public String sendForgottenPassword(String userName, String phoneNumber);

	/**
	 * This call takes one XML string rather than separate fields.
	 */
	public String uploadIMEI(String xmlStr);

}
