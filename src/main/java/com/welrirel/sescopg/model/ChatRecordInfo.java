/*
 * Holds one chat message as seven private strings (group GUID, sender and target IDs, type, text,
 * time and state), each read and written unchanged through a getter and setter.
 */
package com.welrirel.sescopg.model;

public class ChatRecordInfo {
	/**
	 * All fields default to an empty string, and the message type, time and state stay as text, so
	 * callers compare or parse them themselves.
	 */
	private String chatGroupGUID = "";
	
	private String senderUserID = "";
	
	private String targetUserID = "";
	
	private String msgType = "";
	
	private String chatMsg = "";
	
	private String msgTime = "";
	
	private String msgState = "";

	public String getChatGroupGUID() {
		return chatGroupGUID;
	}

	public void setChatGroupGUID(String chatGroupGUID) {
		this.chatGroupGUID = chatGroupGUID;
	}

	public String getSenderUserID() {
		return senderUserID;
	}

	public void setSenderUserID(String senderUserID) {
		this.senderUserID = senderUserID;
	}

	public String getTargetUserID() {
		return targetUserID;
	}

	public void setTargetUserID(String targetUserID) {
		this.targetUserID = targetUserID;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getChatMsg() {
		return chatMsg;
	}

	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	public String getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(String msgTime) {
		this.msgTime = msgTime;
	}

	public String getMsgState() {
		return msgState;
	}

	public void setMsgState(String msgState) {
		this.msgState = msgState;
	}
	

}
