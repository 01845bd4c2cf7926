/*
 * Carries the fields of a received-message query: senduid and receiveuid, messagetype, configname,
 * day and a further uid. The three ids are separate properties, so filling one never fills
 * another. All are Strings that stay null until set and are sent without any check.
 */
package com.quavidex.xxt.android.jsonstring;

/**
 * A request payload, written with JSON.toJSONString; each property name is the JSON key the server reads.
 */
public class SmsReceivedEntity {
	private String senduid;
	private String receiveuid;
	private String messagetype;
	private String configname;
	private String day;
	private String uid;

	public String getSenduid() {
		return senduid;
	}

	public void setSenduid(String senduid) {
		this.senduid = senduid;
	}

	public String getReceiveuid() {
		return receiveuid;
	}

	public void setReceiveuid(String receiveuid) {
		this.receiveuid = receiveuid;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
