/*
 * Holds one chat message's date text, message text and side flag, all set through plain setters.
 */
package com.quavidex.xxt.android.chatmessage;

/**
 * One chat bubble. msgType chooses the side the bubble is shown on.
 */
public class ChatMsgEntity {
	private String date;
	private String message;
	/**
	 * ChatMsgViewAdapter draws true on the left and false on the right.
	 */
	private boolean msgType;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean getMsgType() {
		return msgType;
	}

	public void setMsgType(boolean msgType) {
		this.msgType = msgType;
	}
}
