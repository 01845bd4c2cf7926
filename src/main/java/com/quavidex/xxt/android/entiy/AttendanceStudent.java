/*
 * Holds one student attendance record as a plain bean: IDs, a brush time, a school code, two int
 * codes and a String sign, with no checks.
 */
package com.quavidex.xxt.android.entiy;

public class AttendanceStudent {

	private String attinfostuID;
	private String studentID;
	private String stuatttimeID;
	/**
	 * The time is kept as a String, so no format is parsed or validated here.
	 */
	private String brushTime;
	/**
	 * This is a numeric code with no values defined or checked here, so any int is accepted.
	 */
	private int ioType;
	/**
	 * Like ioType, it defaults to 0 until set, so an unset value cannot be told apart from an
	 * explicit zero.
	 */
	private int lateSign;
	private String attSign;
	private String schoolCode;

	public String getAttinfostuID() {
		return attinfostuID;
	}

	public void setAttinfostuID(String attinfostuID) {
		this.attinfostuID = attinfostuID;
	}

	public String getStudentID() {
		return studentID;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public String getStuatttimeID() {
		return stuatttimeID;
	}

	public void setStuatttimeID(String stuatttimeID) {
		this.stuatttimeID = stuatttimeID;
	}

	public String getBrushTime() {
		return brushTime;
	}

	public void setBrushTime(String brushTime) {
		this.brushTime = brushTime;
	}

	public int getIoType() {
		return ioType;
	}

	public void setIoType(int ioType) {
		this.ioType = ioType;
	}

	public int getLateSign() {
		return lateSign;
	}

	public void setLateSign(int lateSign) {
		this.lateSign = lateSign;
	}

	public String getAttSign() {
		return attSign;
	}

	public void setAttSign(String attSign) {
		this.attSign = attSign;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
}
