/*
 * Holder for one where-clause condition and its grouping brackets. The condition text can be
 * replaced through setSql, but both brackets are fixed by the constructor.
 */
package com.jaldelor.sqlstmt;

/**
 * One condition of a where clause with the brackets that group it: the left bracket is put before
 * the condition and the right bracket before its trailing AND/OR (see SqlBuilder.getWhereGrp).
 */
public class SqlGroup {

	private String sql;
	private String leftBracket;
	private String rightBracket;

	/**
	 * Brackets are stored exactly as given, so an ungrouped condition carries whatever empty or
	 * null value the caller passes.
	 */
	public SqlGroup(String sql, String leftBracket, String rightBracket) {
		this.sql = sql;
		this.leftBracket = leftBracket;
		this.rightBracket = rightBracket;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public String getLeftBracket() {
		return leftBracket;
	}
	public String getRightBracket() {
		return rightBracket;
	}
}
