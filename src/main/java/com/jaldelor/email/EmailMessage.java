/*
 * Holds one message produced by a ReadEmailAbs reader. The constructor fixes the mail message and
 * its id. The body text and the attachment names are filled in afterwards, while the reader walks
 * the message parts.
 */
package com.jaldelor.email;

import jakarta.mail.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * One message read from the mail box: the mail message itself, its id on the server (UID), the
 * text of its body in the configured content type and the names of the attachments saved.
 */
public class EmailMessage {

	private Message message;
	private String msgId;
	private String content;
	/**
	 * Starts empty and is filled through the live list that getAttachments returns, so readers add
	 * names to it directly.
	 */
	private List<String> attachments = new ArrayList<>();

	public EmailMessage(Message message, String msgId) {
		this.message = message;
		this.msgId = msgId;
	}

	public Message getMessage() {
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/** file names of the attachments saved in the save folder */
	public List<String> getAttachments() {
		return attachments;
	}
}
