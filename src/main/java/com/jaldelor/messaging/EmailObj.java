/*
 * Holder with no logic, filled through its setters: id starts at 0 and the other fields start
 * null. setDate keeps the caller's Date object, and Date is mutable, so later changes to that
 * object show through getDate.
 */
package com.jaldelor.messaging;

import java.util.Date;

/**
 * One message read from the inbox by EmailInboxProcessor: its number in the folder, the sender,
 * TO and CC recipients, subject, sent date and HTML body.
 */
public class EmailObj {

	private int id;
	private String from;
	private String to;
	private String cc;
	private String subject;
	private Date date;
	/**
	 * Holds the body as given; nothing here escapes or checks it.
	 */
	private String message;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
