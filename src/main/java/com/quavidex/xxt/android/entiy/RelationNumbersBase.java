/*
 * Serializable holder for one numbered entry: its slot index, phone number and description, all
 * strings with no checks.
 */
package com.quavidex.xxt.android.entiy;

import java.io.Serializable;

/**
 * A family or white-list number of the smart card. Lists of it are passed between screens as
 * Intent extras.
 */
public class RelationNumbersBase implements Serializable {
	/**
	 * Fixed stream version for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The slot number is text, so "10" sorts before "2" unless it is parsed first.
	 */
	private String index;
	private String phone;
	private String desc;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
