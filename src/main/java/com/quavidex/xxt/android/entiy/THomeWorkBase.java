/*
 * Serializable base holding the homework's school code, the sender's id and name, the target
 * class, the subject, the title and the message text, all as strings. Because the lower-case
 * property names are the wire keys, renaming a getter changes the request the server receives. A
 * subclass's serialized form includes these fields as well.
 */
package com.quavidex.xxt.android.entiy;

import java.io.Serializable;

/**
 * The homework fields shared by THomeWorkRecordBase. fastjson writes the request from the
 * getters, so the property names are the JSON keys. Records are passed between screens as
 * Intent extras, so this is Serializable.
 */
public class THomeWorkBase implements Serializable {
	/**
	 * Fixed stream version for this class's part of the serialized form.
	 */
	private static final long serialVersionUID = 1L;
	private String schoolcode;
	private String userid;
	private String username;
	private String classid;
	private String classname;
	private String subjectid;
	private String subjectname;
	/**
	 * Its spelling is the wire key, so it must stay as it is.
	 */
	private String assititle;
	/**
	 * Body text of the homework, sent under the key messagecontent.
	 */
	private String messagecontent;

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

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getSubjectname() {
		return subjectname;
	}

	public void setSubjectname(String subjectname) {
		this.subjectname = subjectname;
	}

	public String getAssititle() {
		return assititle;
	}

	public void setAssititle(String assititle) {
		this.assititle = assititle;
	}

	public String getMessagecontent() {
		return messagecontent;
	}

	public void setMessagecontent(String messagecontent) {
		this.messagecontent = messagecontent;
	}
}
