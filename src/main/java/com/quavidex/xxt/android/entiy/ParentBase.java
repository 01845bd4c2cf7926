/*
 * Mutable holder for one parent row: a numeric uid, the names of the parent and of the linked
 * student, and a mobile number, none of them checked.
 */
package com.quavidex.xxt.android.entiy;

/**
 * A parent in the class address book.
 */
public class ParentBase {
	/**
	 * A primitive, so it reads 0 when never set.
	 */
	private long uid;
	private String parentName;
	private String studentName;
	private String mobile;

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
