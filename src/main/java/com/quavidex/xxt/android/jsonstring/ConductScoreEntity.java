/*
 * Carries the student and teacher ids, the school code and the paging pair page and size, all as
 * text; a property left null is left out of the JSON.
 */
package com.quavidex.xxt.android.jsonstring;

/**
 * A request payload, written with JSON.toJSONString; each property name is the JSON key the server reads.
 */
public class ConductScoreEntity {
	private String userid;
	private String teacherid;
	private String schoolcode;
	/**
	 * Paging values go as strings, not numbers: setPage("1") gives "page":"1" in the JSON.
	 */
	private String page;
	private String size;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}
}
