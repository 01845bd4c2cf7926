/*
 * Bean describing one photo entry: photo id, cover name and type, a person_photo_id, owner userid,
 * username, school code, a view count and a page, all as Strings with plain getters and setters.
 */
package com.quavidex.xxt.android.entiy;

public class PhotoBase {
	private String photoid;
	private String photocoverName;
	private String photocoverType;
	/**
	 * This id is stored apart from photoid, and nothing ties the two values together.
	 */
	private String person_photo_id;
	private String userid;
	private String schoolcode;
	/**
	 * The view count is kept as text, so it must be parsed before any arithmetic; it is null until
	 * set.
	 */
	private String viewnum;
	private String username;
	/**
	 * Page is also a String, and no number check is made here.
	 */
	private String page;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}

	public String getPhotocoverName() {
		return photocoverName;
	}

	public void setPhotocoverName(String photocoverName) {
		this.photocoverName = photocoverName;
	}

	public String getPhotocoverType() {
		return photocoverType;
	}

	public void setPhotocoverType(String photocoverType) {
		this.photocoverType = photocoverType;
	}

	public String getPerson_photo_id() {
		return person_photo_id;
	}

	public void setPerson_photo_id(String person_photo_id) {
		this.person_photo_id = person_photo_id;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getViewnum() {
		return viewnum;
	}

	public void setViewnum(String viewnum) {
		this.viewnum = viewnum;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

}
