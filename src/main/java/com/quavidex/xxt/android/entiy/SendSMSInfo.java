/*
 * Collects one outgoing message to send: the content, ids paired with display names for grade,
 * class, student, teacher group and teacher, four boolean flags, a teacher signature and a mobile
 * IP string. Only the implicit constructor exists, so the Strings start null and the booleans
 * start false until they are set. Nothing links an id to its name. For example, setGradeID leaves
 * gradeName unchanged, so a caller that changes one must set the other too. No setter validates or
 * trims its input.
 */
package com.quavidex.xxt.android.entiy;

public class SendSMSInfo 
{
	private String gradeID;
	private String classID;
	private String studentID;
	private String smsContent;
	/**
	 * Each boolean field carries an "is" prefix while its accessors are isLongSMS() and
	 * setLongSMS(...). Under JavaBeans naming the property is therefore longSMS, not isLongSMS,
	 * and the same holds for the other three flags. Reflection-based mappers will use those
	 * shorter names. Every flag is false until it is set.
	 */
	private boolean isLongSMS;
	private boolean isSendForSMS;
	private boolean isParentAddName;
	private boolean isTeacherAddName;
	private String teacherSign;
	private String teacherGroupID;
	private String teacherID;
	private String gradeName;
	private String className;
	private String studentName;
	private String teacherGroupName;
	private String teacherName;
	private String mobileIP;
	/**
	 * Each id here has a matching name field further down (gradeName, className and so on). The
	 * two are stored independently.
	 */
	public String getGradeID() {
		return gradeID;
	}
	public void setGradeID(String gradeID) {
		this.gradeID = gradeID;
	}
	public String getClassID() {
		return classID;
	}
	public void setClassID(String classID) {
		this.classID = classID;
	}
	public String getStudentID() {
		return studentID;
	}
	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}
	public String getSmsContent() {
		return smsContent;
	}
	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}
	public boolean isLongSMS() {
		return isLongSMS;
	}
	public void setLongSMS(boolean isLongSMS) {
		this.isLongSMS = isLongSMS;
	}
	public boolean isSendForSMS() {
		return isSendForSMS;
	}
	public void setSendForSMS(boolean isSendForSMS) {
		this.isSendForSMS = isSendForSMS;
	}
	public boolean isParentAddName() {
		return isParentAddName;
	}
	public void setParentAddName(boolean isParentAddName) {
		this.isParentAddName = isParentAddName;
	}
	public boolean isTeacherAddName() {
		return isTeacherAddName;
	}
	public void setTeacherAddName(boolean isTeacherAddName) {
		this.isTeacherAddName = isTeacherAddName;
	}
	public String getTeacherSign() {
		return teacherSign;
	}
	public void setTeacherSign(String teacherSign) {
		this.teacherSign = teacherSign;
	}
	public String getTeacherGroupID() {
		return teacherGroupID;
	}
	public void setTeacherGroupID(String teacherGroupID) {
		this.teacherGroupID = teacherGroupID;
	}
	public String getTeacherID() {
		return teacherID;
	}
	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}
	public String getGradeName() {
		return gradeName;
	}
	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getStudentName() {
		return studentName;
	}
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	public String getTeacherGroupName() {
		return teacherGroupName;
	}
	public void setTeacherGroupName(String teacherGroupName) {
		this.teacherGroupName = teacherGroupName;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getMobileIP() {
		return mobileIP;
	}
	public void setMobileIP(String mobileIP) {
		this.mobileIP = mobileIP;
	}
}
