/*
 * Declares the parent-side service calls: feedback, Huping, Ziping, class and master quality
 * evaluations, session and token handling, class lookup, push messages, password change, SMS,
 * exams and scores, parent and student lookup, courses, teachers, attendance and message lists.
 * Every method takes plain Strings or numbers. Every method except setUserSession and
 * setUserTokenID returns a String, so parsing each result is left to callers.
 */
package com.quavidex.xxt.android.dao;

public interface ParentDAO {

	public String addOpinionFeedback(String userGuid, long studentId,
			String userName, int format, String schoolCode, String dr_content);

	public String getHupingQualityEvaluation(String schoolCode, String uid,
			String pyqx);

	public String getZipingQualityEvaluation(String schoolCode, String uid,
			String pyqx);

	public String getClassQualityEvaluation(String schoolCode, String uid,
			String pyqx);

	public String getQualityEvaluationMaster(String schoolCode, String uid);

	/**
	 * getUserSession reads by token id, while setUserSession only stores a value; where that value
	 * is kept is up to the implementation.
	 */
	public String getUserSession(String tokenID);

	public void setUserSession(String session);

	/**
	 * The token is looked up by an identify id and written through setUserTokenID, so the two
	 * calls form a separate read and write pair.
	 */
	public String getUserTokenID(String ps_identifyid);

	public void setUserTokenID(String token);

	public String getUserClass(long userID, String schoolCode, String key,
			int type);

	public String sendPushCustomMessage(String userID, String schoolCode,
			String content, String appKey, String platform, String timeToLive);

	public String updateUserPassword(String userID, String oldPwd,
			String newPwd, String schoolCode);

	public String sendSMS(String studentID, String message, String phone);

	public String getExam(String userID, String term_id);

	public String getSubjects(String schoolCode, String examID);

	public String getSubjectScoreList(String examID, String subjectCode,
			String classCode, String schoolCode);

	public String getExamScore(String examID, String userID, String schoolCode,
			String classCode);

	public String getExamAllScoreList(String examID, String schoolCode,
			String classCode);

	public String getParent(String ps_username, String schoolCode, String pp_code);

	public String getParentStudent(String userID, String schoolCode);

	public String getClassCourse(String confval, String schoolCode);

	public String getTeacher(String roleid, String userid);

	public String getAttendanceStudent(String userID, String schoolCode,
			int stu_sex);

	/**
	 * The paged list calls pass page index and page size straight through; whether the index
	 * starts at zero or one is set by the implementation.
	 */
	public String getReceivedMessageList(long receiverId, String schoolCode,
			int pindex, int psize);

	public String getReceivedMessageInfo(long userId, long publishId,
			String smscode, int pageIndex, int pageSize);

	public String getSendedMessageList(long sendUserId, String schoolCode,
			int pageIndex, int pageSize);

	public String getSendedMessageInfo(long id, long userId, String chcode,
			int pageIndex, int pageSize);
}
