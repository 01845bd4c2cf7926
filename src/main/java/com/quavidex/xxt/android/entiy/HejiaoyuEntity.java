/*
 * Serializable bean with the same three fields as BannerEntity but unrelated to it. It adds a full
 * constructor and a no-argument one.
 */
package com.quavidex.xxt.android.entiy;

import java.io.Serializable;

public class HejiaoyuEntity implements Serializable {
	private String cp_code;
	private String cp_image_url;
	private String cp_name;

	/**
	 * Assigns all three fields as given; null arguments are stored unchanged.
	 */
	public HejiaoyuEntity(String cp_code, String cp_image_url, String cp_name) {
		super();
		this.cp_code = cp_code;
		this.cp_image_url = cp_image_url;
		this.cp_name = cp_name;
	}

	/**
	 * Leaves all fields null so they can be filled later through the setters.
	 */
	public HejiaoyuEntity() {
		super();
	}

	public String getCp_code() {
		return cp_code;
	}

	public void setCp_code(String cp_code) {
		this.cp_code = cp_code;
	}

	public String getCp_image_url() {
		return cp_image_url;
	}

	public void setCp_image_url(String cp_image_url) {
		this.cp_image_url = cp_image_url;
	}

	public String getCp_name() {
		return cp_name;
	}

	public void setCp_name(String cp_name) {
		this.cp_name = cp_name;
	}

}
