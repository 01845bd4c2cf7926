/*
 * Plain holder for the homework text and its send and receive times. All three are strings, filled
 * from the JSON keys of the same names, and each stays null when its key is absent.
 */
package com.quavidex.xxt.android.entiy;

/**
 * A homework sent from the platform, parsed by fastjson.
 */
public class PcHomeWork {
	private String content;
	private String sendTime;
	private String receiveTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
}
