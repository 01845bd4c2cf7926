/*
 * Bean for one homework entry: teacher, subject, time, an int type, a text body, and a download
 * URL and file name for each of the photo and sound attachments. It can be built all at once
 * through the nine-argument constructor, or built empty and filled with setters. toString prints
 * every field.
 */
package com.quavidex.xxt.android.entiy;

public class HomeWorkBase {
	private String teacherName;
	private String subject;
	private String time;
	/**
	 * This int has no values defined here, and the empty constructor leaves it at 0.
	 */
	private int type;
	/**
	 * The photo URL and file name are set independently; nothing keeps both present or both null.
	 */
	private String homeworkPhotodownUrl;
	private String homeworkPhotofileName;
	private String homeworkTxt;
	/**
	 * The sound fields pair the same way as the photo fields and are also unchecked.
	 */
	private String homeworkSounddownUrl;
	private String homeworkSoundfileName;
	
	
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getHomeworkPhotodownUrl() {
		return homeworkPhotodownUrl;
	}
	public void setHomeworkPhotodownUrl(String homeworkPhotodownUrl) {
		this.homeworkPhotodownUrl = homeworkPhotodownUrl;
	}
	public String getHomeworkPhotofileName() {
		return homeworkPhotofileName;
	}
	public void setHomeworkPhotofileName(String homeworkPhotofileName) {
		this.homeworkPhotofileName = homeworkPhotofileName;
	}
	public String getHomeworkTxt() {
		return homeworkTxt;
	}
	public void setHomeworkTxt(String homeworkTxt) {
		this.homeworkTxt = homeworkTxt;
	}
	public String getHomeworkSounddownUrl() {
		return homeworkSounddownUrl;
	}
	public void setHomeworkSounddownUrl(String homeworkSounddownUrl) {
		this.homeworkSounddownUrl = homeworkSounddownUrl;
	}
	public String getHomeworkSoundfileName() {
		return homeworkSoundfileName;
	}
	public void setHomeworkSoundfileName(String homeworkSoundfileName) {
		this.homeworkSoundfileName = homeworkSoundfileName;
	}
	/**
	 * Arguments go into the fields in declared order. Since most are Strings, swapping two at a
	 * call site still compiles but stores wrong data, for example passing homeworkTxt where
	 * homeworkPhotofileName belongs.
	 */
	public HomeWorkBase(String teacherName, String subject, String time,
			int type, String homeworkPhotodownUrl,
			String homeworkPhotofileName, String homeworkTxt,
			String homeworkSounddownUrl, String homeworkSoundfileName) {
		super();
		this.teacherName = teacherName;
		this.subject = subject;
		this.time = time;
		this.type = type;
		this.homeworkPhotodownUrl = homeworkPhotodownUrl;
		this.homeworkPhotofileName = homeworkPhotofileName;
		this.homeworkTxt = homeworkTxt;
		this.homeworkSounddownUrl = homeworkSounddownUrl;
		this.homeworkSoundfileName = homeworkSoundfileName;
	}
	/**
	 * Null fields print as the text null, so an empty object shows teacherName=null and type=0.
	 */
	@Override
	public String toString() {
		return "HomeWorkBase [teacherName=" + teacherName + ", subject="
				+ subject + ", time=" + time + ", type=" + type
				+ ", homeworkPhotodownUrl=" + homeworkPhotodownUrl
				+ ", homeworkPhotofileName=" + homeworkPhotofileName
				+ ", homeworkTxt=" + homeworkTxt + ", homeworkSounddownUrl="
				+ homeworkSounddownUrl + ", homeworkSoundfileName="
				+ homeworkSoundfileName + "]";
	}
	/**
	 * Leaves every String field null and type at 0.
	 */
	public HomeWorkBase() {
		super();
	}
	
}
