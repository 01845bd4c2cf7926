/*
 * Holds one quality-evaluation record with String ids, texts and a time, plus three int fields for
 * status, school year and term. It has only the implicit constructor and no setter checks its
 * input. As a result, the Strings start as null and the ints start as 0 until they are set.
 */
package com.quavidex.xxt.android.entiy;

public class QualityEvaluationMasterBase {
	
	
	private String masterID;
	private String studentID;
	private String classContent;
	private String pjrStudentID;
	private String hupingContent;
	private String zipingContent;
	private String createTime;
	private String schoolCode;
	private String classID;
	/**
	 * An unset status reads as 0, which by this comment means mutual evaluation. A record built
	 * with new and never given setStatus(1) is therefore treated as mutual. Any other int is
	 * accepted as well.
	 */
	private int status; //0:表示互评 1:表示自评
	private int schoolYear;
	/**
	 * The default of 0 matches neither term code (1 or 2), so a reader can tell that the term was
	 * never set. setSchoolTeam accepts any int.
	 */
	private int schoolTeam; //1:上学期， 2:下学期
	public String getMasterID() {
		return masterID;
	}
	public void setMasterID(String masterID) {
		this.masterID = masterID;
	}
	public int getSchoolYear() {
		return schoolYear;
	}
	public void setSchoolYear(int schoolYear) {
		this.schoolYear = schoolYear;
	}
	public int getSchoolTeam() {
		return schoolTeam;
	}
	public void setSchoolTeam(int schoolTeam) {
		this.schoolTeam = schoolTeam;
	}
	public String getSchoolCode() {
		return schoolCode;
	}
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	public String getClassID() {
		return classID;
	}
	public void setClassID(String classID) {
		this.classID = classID;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getStudentID() {
		return studentID;
	}
	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}
	public String getClassContent() {
		return classContent;
	}
	public void setClassContent(String classContent) {
		this.classContent = classContent;
	}
	public String getPjrStudentID() {
		return pjrStudentID;
	}
	public void setPjrStudentID(String pjrStudentID) {
		this.pjrStudentID = pjrStudentID;
	}
	public String getHupingContent() {
		return hupingContent;
	}
	public void setHupingContent(String hupingContent) {
		this.hupingContent = hupingContent;
	}
	public String getZipingContent() {
		return zipingContent;
	}
	public void setZipingContent(String zipingContent) {
		this.zipingContent = zipingContent;
	}
}
