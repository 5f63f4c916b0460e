/*
 * Holds a column name, its aOrD value and a seqno, set by two constructors.
 */
package com.fennelin;

public class IndexColumn {
	public String name;
	public String aOrD;
	public int seqno;

	/**
	 * Leaves seqno at its default of 0.
	 */
	public IndexColumn(String name, String aorD) {
		this.name = name;
		aOrD = aorD;
	}
	public IndexColumn(String name, String aorD, int seqno) {
		this(name, aorD);
		this.seqno = seqno;
	}
}
