/*
 * Bean for a card-brush attendance summary: push and school IDs, a weekday, an attendance name, a
 * String of not-brushed persons, four int counts and a state time.
 */
package com.quavidex.xxt.android.entiy;

public class NotBrushCardInfo {

	private String pushID;
	private String schoolCode;
	/**
	 * This int has no range check, so any value is accepted, including the default 0.
	 */
	private int weekDay;
	private String attName;
	/**
	 * All persons are held in one String; splitting it is left to the caller.
	 */
	private String notBrushPerson;
	/**
	 * The four counts are set independently. Nothing here keeps notBrushNum equal to studentNum
	 * minus brushCardNum, or any other relation, so a caller that relies on one must check it.
	 */
	private int holdCardNum;
	private int brushCardNum;
	private int studentNum;
	private int notBrushNum;
	/**
	 * The time is a String with no format check.
	 */
	private String stateTime;

	public String getPushID() {
		return pushID;
	}

	public void setPushID(String pushID) {
		this.pushID = pushID;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public int getWeekDay() {
		return weekDay;
	}

	public void setWeekDay(int weekDay) {
		this.weekDay = weekDay;
	}

	public String getAttName() {
		return attName;
	}

	public void setAttName(String attName) {
		this.attName = attName;
	}

	public String getNotBrushPerson() {
		return notBrushPerson;
	}

	public void setNotBrushPerson(String notBrushPerson) {
		this.notBrushPerson = notBrushPerson;
	}

	public int getHoldCardNum() {

		return holdCardNum;
	}

	public void setHoldCardNum(int holdCardNum) {
		this.holdCardNum = holdCardNum;
	}

	public int getBrushCardNum() {
		return brushCardNum;
	}

	public void setBrushCardNum(int brushCardNum) {
		this.brushCardNum = brushCardNum;
	}

	public int getStudentNum() {
		return studentNum;
	}

	public void setStudentNum(int studentNum) {
		this.studentNum = studentNum;
	}

	public int getNotBrushNum() {
		return notBrushNum;
	}

	public void setNotBrushNum(int notBrushNum) {
		this.notBrushNum = notBrushNum;
	}

	public String getStateTime() {
		return stateTime;
	}

	public void setStateTime(String stateTime) {
		this.stateTime = stateTime;
	}
}
