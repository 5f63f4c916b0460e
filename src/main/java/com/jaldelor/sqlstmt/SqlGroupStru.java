/*
 * Holds one group-by setup: the SqlGroup array and result strings given at construction, a flag
 * for whether grouping applies, and a native group-by array set separately.
 */
package com.jaldelor.sqlstmt;

// group by结构
public class SqlGroupStru {

	private SqlGroup[] sqlGroup;
	private SqlGroup[] sqlGroup_o; // 原生group by字段
	private String[] results;
	private boolean group;
	
	public SqlGroupStru(SqlGroup[] sqlGroup, String[] results, boolean group) {
		this.sqlGroup = sqlGroup;
		this.results = results;
		this.group = group;
	}
	public String[] getResults() {
		return results;
	}
	public SqlGroup[] getSqlGroup() {
		return sqlGroup;
	}
	public boolean isGroup() {
		return group;
	}
	/**
	 * Returns null unless setSqlGroup_o was called.
	 */
	public SqlGroup[] getSqlGroup_o() {
		return sqlGroup_o;
	}
	public void setSqlGroup_o(SqlGroup[] sqlGroup_o) {
		this.sqlGroup_o = sqlGroup_o;
	}
}
