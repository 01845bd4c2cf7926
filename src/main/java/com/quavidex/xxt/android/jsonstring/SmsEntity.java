/*
 * Carries the fields of a message request: smsinfo and userinfo, a messagetype, the parentuid,
 * configname and a day. Every property is a String that stays null until its setter runs. No value
 * is checked or converted here, so the caller must supply each one in the form the server expects.
 */
package com.quavidex.xxt.android.jsonstring;

/**
 * A request payload, written with JSON.toJSONString; each property name is the JSON key the server reads.
 */
public class SmsEntity {
	private String smsinfo;
	private String userinfo;
	private String messagetype;
	private String parentuid;
	private String configname;
	private String day;

	public String getSmsinfo() {
		return smsinfo;
	}

	public void setSmsinfo(String smsinfo) {
		this.smsinfo = smsinfo;
	}

	public String getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(String userinfo) {
		this.userinfo = userinfo;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getParentuid() {
		return parentuid;
	}

	public void setParentuid(String parentuid) {
		this.parentuid = parentuid;
	}

	public String getConfigname() {
		return configname;
	}

	public void setConfigname(String configname) {
		this.configname = configname;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}
}
