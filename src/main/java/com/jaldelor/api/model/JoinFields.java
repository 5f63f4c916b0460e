/*
 * Plain bean holding two JoinField lists, from and to, each with a getter and setter; both stay
 * null until set.
 */
package com.jaldelor.api.model;

import java.util.List;

public class JoinFields{
	private List<JoinField> from;
	private List<JoinField> to;
	public List<JoinField> getFrom() {
		return from;
	}
	public void setFrom(List<JoinField> from) {
		this.from = from;
	}
	public List<JoinField> getTo() {
		return to;
	}
	public void setTo(List<JoinField> to) {
		this.to = to;
	}
}
