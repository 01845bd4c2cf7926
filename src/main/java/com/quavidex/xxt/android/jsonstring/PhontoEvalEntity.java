/*
 * Carries the fields of photo comment requests: the photo, the school, the user's id and name, and
 * a context string. Each property is independent, so setting photo_id leaves photoid null and the
 * other way round. A caller sets the key its request expects.
 */
package com.quavidex.xxt.android.jsonstring;

/**
 * A request payload, written with JSON.toJSONString; each property name is the JSON key the server reads.
 * Listing the comments of a photo sends photo_id; the other requests send photoid.
 */
public class PhontoEvalEntity {
	private String photo_id;
	private String photoid;
	private String schoolcode;
	private String userid;
	private String username;
	private String context;

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
