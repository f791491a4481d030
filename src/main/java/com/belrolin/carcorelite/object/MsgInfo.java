/*
 * Read-only message record: only handleStatus and the read flag can change after the fields are
 * filled, and neither change checks or syncs anything.
 */
package com.belrolin.carcorelite.object;

/** One message (system, friend or friend request); handleStatus: pending | approve | refuge | delete. */
public class MsgInfo {
	private String imailId;
	private String title;
	private String content;
	private String sendTime;
	private String logoUrl;
	private String senderId;
	private String senderName;
	private String handleStatus;
	private boolean read;

	public String getImailId() {
		return imailId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getSenderId() {
		return senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getHandleStatus() {
		return handleStatus;
	}

	/**
	 * Takes any string; nothing here checks it against the four statuses named on the class.
	 */
	public void setHandleStatus(String handleStatus) {
		this.handleStatus = handleStatus;
	}

	public boolean isRead() {
		return read;
	}

	/**
	 * One-way: no method sets read back to false.
	 */
	public void updateRead() {
		read = true;
	}

	@Override
	public String toString() {
		// Omits content, sendTime, logoUrl and senderName.
		return "MsgInfo [imailId=" + imailId + ", title=" + title + ", senderId=" + senderId
				+ ", handleStatus=" + handleStatus + ", read=" + read + "]";
	}
}
