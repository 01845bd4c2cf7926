/*
 * Plain getter and setter holder with no checks. The send time is kept as text rather than as a
 * date type, and a sender id that was never set reads as 0.
 */
package com.quavidex.xxt.android.entiy;

/**
 * One message of the class chat, as stored in the local table class_communication_message.
 */
public class ClassCommunicationMessage {
	/**
	 * The sender's numeric id, the same kind of id as User.getOnlyUID().
	 */
	private long sendUID;
	private String sendUserName;
	private String content;
	/**
	 * Text only; nothing here parses it.
	 */
	private String sendTime;

	public long getSendUID() {
		return sendUID;
	}

	public void setSendUID(long sendUID) {
		this.sendUID = sendUID;
	}

	public String getSendUserName() {
		return sendUserName;
	}

	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}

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
}
