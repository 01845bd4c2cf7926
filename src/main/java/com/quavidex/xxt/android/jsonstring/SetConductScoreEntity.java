/*
 * Carries one conduct-score request: the class and school, the student by stuid, an event with its
 * type, time and name fields, the score, a user id and name, and configname. All properties are
 * Strings that start null, and only what the setters put in is sent.
 */
package com.quavidex.xxt.android.jsonstring;

/**
 * A request payload, written with JSON.toJSONString; each property name is the JSON key the server reads.
 */
public class SetConductScoreEntity {
	private String classid;
	/**
	 * evaltime is stored as given; this class enforces no date format.
	 */
	private String evaltime;
	private String evaltype;
	private String eventid;
	private String schoolcode;
	/**
	 * score is a String, so it is written as a JSON string such as "5", and no numeric range is
	 * checked here.
	 */
	private String score;
	private String stuid;
	private String username;
	private String evalname;
	private String userid;
	private String configname;

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getEvaltime() {
		return evaltime;
	}

	public void setEvaltime(String evaltime) {
		this.evaltime = evaltime;
	}

	public String getEvaltype() {
		return evaltype;
	}

	public void setEvaltype(String evaltype) {
		this.evaltype = evaltype;
	}

	public String getEventid() {
		return eventid;
	}

	public void setEventid(String eventid) {
		this.eventid = eventid;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getStuid() {
		return stuid;
	}

	public void setStuid(String stuid) {
		this.stuid = stuid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEvalname() {
		return evalname;
	}

	public void setEvalname(String evalname) {
		this.evalname = evalname;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getConfigname() {
		return configname;
	}

	public void setConfigname(String configname) {
		this.configname = configname;
	}
}
