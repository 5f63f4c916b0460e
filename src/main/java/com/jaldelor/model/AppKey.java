/*
 * Serializable holder for one sort key of an app; a list of these, ordered by seqno, gives the
 * sort order. Only name, seqno, ascDesc and sqlExpr can be read back through getters.
 */
package com.jaldelor.model;

import java.io.Serializable;

/**
 * Sort key of an app field: the field name, its key sequence, ASC or DESC, the average and
 * subtotal flags, the file number and, for simple calcs, the SQL expression to sort by.
 */
public class AppKey implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	/**
	 * The position of this key among the app's sort keys.
	 */
	private int seqno;
	private String ascDesc;
	private String avg;
	private String subTotal;
	private int filen;
	/**
	 * Null unless it is set for a simple calc.
	 */
	private String sqlExpr;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSeqno() {
		return seqno;
	}
	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}
	public String getAscDesc() {
		return ascDesc;
	}
	public void setAscDesc(String ascDesc) {
		this.ascDesc = ascDesc;
	}
	public void setAvg(String avg) {
		this.avg = avg;
	}
	public void setSubTotal(String subTotal) {
		this.subTotal = subTotal;
	}
	public void setFilen(int filen) {
		this.filen = filen;
	}
	public String getSqlExpr() {
		return sqlExpr;
	}
	public void setSqlExpr(String sqlExpr) {
		this.sqlExpr = sqlExpr;
	}
}
