/*
 * Collects the fields of user requests: school and class, configname, isschadmin, mobile, paging
 * by page and size, the ids uid and userid, userinfo, username and usertype. One class serves
 * several requests, so a caller sets only the properties its request uses and the rest stay null.
 */
package com.quavidex.xxt.android.jsonstring;

/**
 * A request payload, written with JSON.toJSONString; each property name is the JSON key the server reads.
 */
public class UserEntity {
	private String schoolcode;
	private String classid;
	private String configname;
	/**
	 * isschadmin is a String, not a boolean, so whatever text the caller stores is sent unchanged.
	 */
	private String isschadmin;
	private String mobile;
	/**
	 * page and size are Strings, and no default is applied to them.
	 */
	private String page;
	private String size;
	/**
	 * uid and userid are two independent keys; setting one leaves the other null.
	 */
	private String uid;
	private String userid;
	private String userinfo;
	private String username;
	private String usertype;

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getConfigname() {
		return configname;
	}

	public void setConfigname(String configname) {
		this.configname = configname;
	}

	public String getIsschadmin() {
		return isschadmin;
	}

	public void setIsschadmin(String isschadmin) {
		this.isschadmin = isschadmin;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
}
