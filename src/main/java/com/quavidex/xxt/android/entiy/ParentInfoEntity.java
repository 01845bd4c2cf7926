/*
 * Keeps only a parent's name and mobile as text, with no checks; each is null when the JSON leaves
 * it out.
 */
package com.quavidex.xxt.android.entiy;

import java.io.Serializable;

/**
 * A parent of a student, parsed by fastjson from the listParent array. It is held inside
 * Contacts, so it is Serializable too.
 */
public class ParentInfoEntity implements Serializable {
	/**
	 * Fixed stream version for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;
	private String parentName;
	private String mobile;

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
