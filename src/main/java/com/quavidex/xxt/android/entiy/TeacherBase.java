/*
 * Mutable holder for one teacher row. Two ids sit side by side: teacherID as text, and teacherUid
 * as a long that reads 0 when unset. Name, mobile and subject are kept as unchecked text.
 */
package com.quavidex.xxt.android.entiy;

/**
 * A teacher in the class address book.
 */
public class TeacherBase {
	private String teacherID;
	private long teacherUid;
	private String teacherName;
	private String mobile;
	private String subjectID;
	private String subjectName;
	/**
	 * An int rather than a boolean; nothing in this class interprets its values.
	 */
	private int isClassMaster;

	public String getTeacherID() {
		return teacherID;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public long getTeacherUid() {
		return teacherUid;
	}

	public void setTeacherUid(long teacherUid) {
		this.teacherUid = teacherUid;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setIsClassMaster(int isClassMaster) {
		this.isClassMaster = isClassMaster;
	}
}
