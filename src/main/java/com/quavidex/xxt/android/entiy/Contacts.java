/*
 * Serializable value bean for one address-book entry: either a group with classId and className,
 * or a person with userId, userName and mobile. Only business has a default, and every other field
 * starts null. Adding a field whose type is not Serializable makes putting a Contacts into an
 * Intent fail at runtime.
 */
package com.quavidex.xxt.android.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * A group or a person in the teacher's address book. It is passed between screens as an
 * Intent extra, so it and everything it holds must be Serializable.
 */
public class Contacts implements Serializable {
	/**
	 * Fixed stream version for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;
	private String classId;
	private String className;
	private String userId;
	private String userName;
	private String mobile;
	/**
	 * True unless the server says otherwise: only pupils carry isbusiness, and the adapters draw
	 * a row whose contact is not subscribed in red, so teachers and groups must not default to that.
	 */
	private boolean business = true;
	/**
	 * The parents of a student, when the row is a student.
	 */
	private List<ParentInfoEntity> listParent;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public boolean isBusiness() {
		return business;
	}

	public void setBusiness(boolean business) {
		this.business = business;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it change this contact.
	 * It is null when setListParent was never called.
	 */
	public List<ParentInfoEntity> getListParent() {
		return listParent;
	}

	public void setListParent(List<ParentInfoEntity> listParent) {
		this.listParent = listParent;
	}
}
