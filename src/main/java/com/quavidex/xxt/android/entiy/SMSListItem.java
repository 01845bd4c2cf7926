/*
 * Mutable row holder for the SMS lists. It holds the message id, text and send time, the sender's
 * name, numeric id and state, and the targets the message concerns, each given as an id plus a
 * name. smsType marks inbox rows, and sendUserUID only carries a value for those.
 */
package com.quavidex.xxt.android.entiy;

/**
 * One row of the SMS inbox or outbox. sendTime is compared as text when the lists are sorted.
 */
public class SMSListItem {
	/**
	 * Message id as text; nothing here checks that it is unique.
	 */
	private String id;
	private int serialNumber;
	private String content;
	/**
	 * The class, grade, student, teacher-group and teacher pairs are independent: nothing here
	 * ties them together or requires any of them to be set.
	 */
	private String classID;
	private String className;
	private String gradeID;
	private String gradeName;
	private String studentID;
	private String studentName;
	private String teacherGroupID;
	private String teacherGroupName;
	private String teacherID;
	private String teacherName;
	/**
	 * Because ordering is by text, the format must be fixed-width and zero-padded; otherwise
	 * "10:00" sorts before "9:05".
	 */
	private String sendTime;
	private String sendUserName;
	/**
	 * Set only for inbox rows; 0 otherwise.
	 */
	private long sendUserUID;
	/**
	 * Sender state as an int; nothing in this class interprets its values.
	 */
	private int sendUserState;
	/**
	 * 1 for an inbox row.
	 */
	private int smsType;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSerialNumber(int serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getGradeID() {
		return gradeID;
	}

	public void setGradeID(String gradeID) {
		this.gradeID = gradeID;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getTeacherGroupID() {
		return teacherGroupID;
	}

	public void setTeacherGroupID(String teacherGroupID) {
		this.teacherGroupID = teacherGroupID;
	}

	public String getTeacherGroupName() {
		return teacherGroupName;
	}

	public void setTeacherGroupName(String teacherGroupName) {
		this.teacherGroupName = teacherGroupName;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

	public long getSendUserUID() {
		return sendUserUID;
	}

	public void setSendUserUID(long sendUserUID) {
		this.sendUserUID = sendUserUID;
	}

	public int getSendUserState() {
		return sendUserState;
	}

	public void setSendUserState(int sendUserState) {
		this.sendUserState = sendUserState;
	}

	/**
	 * Reads 0 when never set, so such a row counts as not from the inbox.
	 */
	public int getSmsType() {
		return smsType;
	}

	public void setSmsType(int smsType) {
		this.smsType = smsType;
	}
}
