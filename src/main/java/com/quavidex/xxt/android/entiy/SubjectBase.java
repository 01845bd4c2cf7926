/*
 * Pairs a subject id with its display name, both text; each is null when the JSON leaves it out.
 */
package com.quavidex.xxt.android.entiy;

/**
 * A subject, parsed by fastjson.
 */
public class SubjectBase {
	private String subjectId;
	private String subjectName;

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
