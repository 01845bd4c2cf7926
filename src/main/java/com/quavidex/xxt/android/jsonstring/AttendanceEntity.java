/*
 * Carries the class id, school code, weekday and configuration name, all as text. fastjson leaves
 * out any property that is still null, so only the values that were set reach the server.
 */
package com.quavidex.xxt.android.jsonstring;

/**
 * A request payload, written with JSON.toJSONString; each property name is the JSON key the server reads.
 */
public class AttendanceEntity {
	private String classid;
	private String schoolcode;
	private String weekday;
	private String configname;

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getWeekday() {
		return weekday;
	}

	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}

	public String getConfigname() {
		return configname;
	}

	public void setConfigname(String configname) {
		this.configname = configname;
	}
}
