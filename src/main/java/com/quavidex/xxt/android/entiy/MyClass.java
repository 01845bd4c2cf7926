/*
 * Serializable value bean for one class and its grade, each with an id and a name, plus add and
 * update times kept as unchecked text. All ids are strings, so they must be compared with equals.
 */
package com.quavidex.xxt.android.entiy;

import java.io.Serializable;

/**
 * A class (or a grade) of the user, carried in User.myclass.
 * The server sends the class name under "classaName", which fastjson does not map to className,
 * so the callers copy it by hand.
 */
public class MyClass implements Serializable {
	/**
	 * Fixed stream version for Java serialization of this class.
	 */
	private static final long serialVersionUID = 1L;
	private String classId;
	private String className;
	private String gradeId;
	private String gradeName;
	private String addTime;
	private String updateTime;

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	/**
	 * Returns null until setClassName has been called.
	 */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getGradeId() {
		return gradeId;
	}

	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
