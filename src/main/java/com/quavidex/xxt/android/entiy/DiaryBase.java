/*
 * Bean of sixteen String fields with paired getters and setters and no logic. The fields
 * daily_title and daily_content exist alongside title and context, and nothing here keeps the
 * pairs in sync.
 */
package com.quavidex.xxt.android.entiy;

public class DiaryBase {
	private String userid;
	private String schoolcode;
	private String daily_title;
	private String daily_content;
	private String daily_time;

	/**
	 * This field is separate from daily_title; setting one leaves the other unchanged.
	 */
	private String title;
	/**
	 * This field is separate from daily_content, under the same rule as title.
	 */
	private String context;
	/**
	 * Page and size are Strings, so a caller must parse them before using them for paging; a
	 * non-numeric value is not caught here.
	 */
	private String page;
	private String size;
	/**
	 * Counts such as this one and daily_evalnum are kept as text, not numbers, and are null until
	 * set.
	 */
	private String daily_browse;
	private String qx;
	private String username;
	private String daily_evalnum;
	private String dailyid;
	/**
	 * A whole list is held as one String; any splitting or parsing is left to the caller.
	 */
	private String list;
	/**
	 * This total is text, not a number, so it must be parsed before any comparison with page or
	 * size.
	 */
	private String totalSize;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getDaily_browse() {
		return daily_browse;
	}

	public void setDaily_browse(String daily_browse) {
		this.daily_browse = daily_browse;
	}

	public String getDaily_content() {
		return daily_content;
	}

	public void setDaily_content(String daily_content) {
		this.daily_content = daily_content;
	}

	public String getDaily_evalnum() {
		return daily_evalnum;
	}

	public void setDaily_evalnum(String daily_evalnum) {
		this.daily_evalnum = daily_evalnum;
	}

	public String getDaily_time() {
		return daily_time;
	}

	public void setDaily_time(String daily_time) {
		this.daily_time = daily_time;
	}

	public String getDaily_title() {
		return daily_title;
	}

	public void setDaily_title(String daily_title) {
		this.daily_title = daily_title;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}

	public String getDailyid() {
		return dailyid;
	}

	public void setDailyid(String dailyid) {
		this.dailyid = dailyid;
	}

	public String getQx() {
		return qx;
	}

	public void setQx(String qx) {
		this.qx = qx;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSchoolcode() {
		return schoolcode;
	}

	public void setSchoolcode(String schoolcode) {
		this.schoolcode = schoolcode;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

}
