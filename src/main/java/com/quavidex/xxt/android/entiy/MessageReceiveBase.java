/*
 * Mutable holder for one received message: the text, the receive time and the receiver's name as
 * strings, both user ids as long values, and an int type. When the JSON leaves out an id or the
 * type, it reads 0, so 0 cannot be told apart from a missing value.
 */
package com.quavidex.xxt.android.entiy;

/**
 * One item of the parent's message box. Unlike TMessageboxBase, the user ids here are numbers.
 */
public class MessageReceiveBase {
	private String messageContent;
	private String receiveTime;
	private String receiveUserName;
	private long receiveUserUID;
	private long sendUserUID;
	/**
	 * Kind of message as an int; nothing in this class interprets its values.
	 */
	private int messageType;

	public String getMessageContent() {
		return messageContent;
	}

	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}

	public String getReceiveUserName() {
		return receiveUserName;
	}

	public void setReceiveUserName(String receiveUserName) {
		this.receiveUserName = receiveUserName;
	}

	public long getReceiveUserUID() {
		return receiveUserUID;
	}

	public void setReceiveUserUID(long receiveUserUID) {
		this.receiveUserUID = receiveUserUID;
	}

	public long getSendUserUID() {
		return sendUserUID;
	}

	public void setSendUserUID(long sendUserUID) {
		this.sendUserUID = sendUserUID;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
}
