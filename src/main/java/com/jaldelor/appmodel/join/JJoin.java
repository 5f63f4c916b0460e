/*
 * Gson-mapped join description that pairs a list of from entries with a list of to entries and a
 * SEQNO, set and read through plain accessors that neither copy nor validate the lists.
 */
package com.jaldelor.appmodel.join;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class JJoin implements Serializable {

	@SerializedName("from")
	@Expose
	List<JoinFromTo> from;

	@SerializedName("to")
	@Expose
	List<JoinFromTo> to;

	/**
	 * Stays 0 after either constructor, since neither one sets it.
	 */
	@SerializedName("SEQNO")
	@Expose
	int SEQNO;

	public JJoin() {
		
	}
	
	public JJoin(List<JoinFromTo> from, List<JoinFromTo> to) {
		this.from = from;
		this.to = to;
	}
	
	public List<JoinFromTo> getFrom() {
		return from;
	}

	public void setFrom(List<JoinFromTo> from) {
		this.from = from;
	}

	public List<JoinFromTo> getTo() {
		return to;
	}

	public void setTo(List<JoinFromTo> to) {
		this.to = to;
	}

	public int getSEQNO() {
		return SEQNO;
	}

	public void setSEQNO(int sEQNO) {
		SEQNO = sEQNO;
	}

}
