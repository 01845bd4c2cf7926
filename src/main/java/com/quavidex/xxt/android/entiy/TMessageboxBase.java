/*
 * Holds one bulletin-board message: group id, content, receive id and time, sender name, state and
 * uid, and a user type. Every field is a String with a plain getter and setter. Only the implicit
 * constructor exists, so each field is null until it is set.
 */
package com.quavidex.xxt.android.entiy;

/***
 * 公告栏实体
 */
public class TMessageboxBase {
	private String groupid;
	private String messageContent;
	private String receiveMessageID;
	private String receiveTime;
	private String sendUserName;
	/**
	 * The sender codes are kept as text. Compare them with "0".equals(getSendUserState()) rather
	 * than ==, because an int 0 or a padded value will not match.
	 */
	private String sendUserState; //0 个人 1 教育局 2 学校 3 班级
	private String sendUserUID;

	
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	private String usertype; 

	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	 
	

	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public String getReceiveMessageID() {
		return receiveMessageID;
	}
	public void setReceiveMessageID(String receiveMessageID) {
		this.receiveMessageID = receiveMessageID;
	}
	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public String getSendUserName() {
		return sendUserName;
	}
	public void setSendUserName(String sendUserName) {
		this.sendUserName = sendUserName;
	}
	public String getSendUserState() {
		return sendUserState;
	}
	public void setSendUserState(String sendUserState) {
		this.sendUserState = sendUserState;
	}
	public String getSendUserUID() {
		return sendUserUID;
	}
	public void setSendUserUID(String sendUserUID) {
		this.sendUserUID = sendUserUID;
	}
	
	
}
