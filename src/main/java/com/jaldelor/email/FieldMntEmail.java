/*
 * Adds a mail message and its UID to the FieldMnt state through plain getters and setters. Being
 * abstract, it is used only through subclasses.
 */
package com.jaldelor.email;

import com.jaldelor.mnt.FieldMnt;

import jakarta.mail.Message;

/**
 * Record of an e-mail reader app: the fields an EmailMapper maps from one message, with the mail
 * message and its UID, so the message can be flagged as seen once it is taken.
 */
public abstract class FieldMntEmail extends FieldMnt {

	private static final long serialVersionUID = 1L;

	/**
	 * Transient, so the message is not serialized with the record: after deserialization
	 * getMessage returns null while the UID is kept.
	 */
	private transient Message message;
	private String uid;

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
