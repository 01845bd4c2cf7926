/*
 * Collects the parameters of an exam query: class, school, exam and configname, the user type, the
 * student, and bounds for numbered sections. A caller fills only the setters its request needs and
 * then serialises the object. Because the getter names decide the keys, renaming or removing a
 * getter changes what the server receives. Nothing here checks the values or relates a min to its
 * max.
 */
package com.quavidex.xxt.android.jsonstring;

/**
 * A request payload, written with JSON.toJSONString; each property name is the JSON key the server reads.
 * The getters keep the underscore (getSection1_min), so the keys are section1_min and so on.
 */
public class ExamEntity {
	private String classid;
	private String schoolcode;
	private String examid;
	private String configname;
	/**
	 * A primitive int, so unlike the String properties it is never null. It reads 0 until
	 * setUserType is called, so a serialised object always carries a number for it.
	 */
	private int userType;
	private String studentId;
	/**
	 * The section bounds are Strings, so they travel as JSON strings such as "60" rather than as
	 * numbers. They are passed on exactly as set, with no parsing or ordering check here.
	 */
	private String section1_min;
	private String section1_max;
	private String section2_min;
	private String section2_max;
	private String section3_min;
	private String section3_max;
	private String section4_min;
	private String section4_max;
	private String section5_min;

	public String getClassid() {
		return classid;
	}

	public void setClassid(String classid) {
		this.classid = classid;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getExamid() {
		return examid;
	}

	public void setExamid(String examid) {
		this.examid = examid;
	}

	public String getConfigname() {
		return configname;
	}

	public void setConfigname(String configname) {
		this.configname = configname;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public String getSection1_min() {
		return section1_min;
	}

	public void setSection1_min(String section1_min) {
		this.section1_min = section1_min;
	}

	public String getSection1_max() {
		return section1_max;
	}

	public void setSection1_max(String section1_max) {
		this.section1_max = section1_max;
	}

	public String getSection2_min() {
		return section2_min;
	}

	public void setSection2_min(String section2_min) {
		this.section2_min = section2_min;
	}

	public String getSection2_max() {
		return section2_max;
	}

	public void setSection2_max(String section2_max) {
		this.section2_max = section2_max;
	}

	public String getSection3_min() {
		return section3_min;
	}

	public void setSection3_min(String section3_min) {
		this.section3_min = section3_min;
	}

	public String getSection3_max() {
		return section3_max;
	}

	public void setSection3_max(String section3_max) {
		this.section3_max = section3_max;
	}

	public String getSection4_min() {
		return section4_min;
	}

	public void setSection4_min(String section4_min) {
		this.section4_min = section4_min;
	}

	public String getSection4_max() {
		return section4_max;
	}

	public void setSection4_max(String section4_max) {
		this.section4_max = section4_max;
	}

	public String getSection5_min() {
		return section5_min;
	}

	public void setSection5_min(String section5_min) {
		this.section5_min = section5_min;
	}
}
