/*
 * condition checks and trims the relation and value of every row, leaving out the user id. It then
 * joins them into a text list or passes them to the SQL builder for the database type.
 */
package com.jaldelor.http;

import com.jaldelor.sqlstmt.SqlBuilderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the record level security answer of an authority app from its rows. Each row holds the
 * user id, the relation code (EQ, LS, RG, ...) and the value(s), e.g. {"user1", "LS", "A B C"}.
 */
public class AdvSecCondition {

	/**
	 * dbtype picks the SqlBuilderFactory builder; caseSensitive is passed on to it unchanged.
	 */
	private int dbtype;
	private boolean caseSensitive;

	public AdvSecCondition(int dbtype, boolean caseSensitive) {
		this.dbtype = dbtype;
		this.caseSensitive = caseSensitive;
	}

	/**
	 * Request type 9 gives the "XX value;XX value" list read by CheckRecLvlSec; any other type the
	 * SQL condition on the _SEC_COL_ placeholder that ChangeForAdvLvlSec puts in the where clause.
	 * No row, or a row without value, gives rec-lvl-show-none.
	 */
	public String condition(List<String[]> rows, int datatype, int requestType) {
		if (rows == null || rows.isEmpty()) {
			return Constants.REC_LVL_SHOW_NONE;
		}
		List<String[]> secRows = new ArrayList<String[]>();
		for (String[] row : rows) {
			// Short rows do not throw: a missing relation or value counts as blank.
			String rel = row.length > 1 ? row[1] : null;
			String val = row.length > 2 ? row[2] : null;
			// One incomplete row voids the whole answer, so rows before it are discarded too.
			if (rel == null || rel.trim().length() == 0 || val == null || val.trim().length() == 0) {
				return Constants.REC_LVL_SHOW_NONE;
			}
			secRows.add(new String[] { rel.trim(), val.trim() });
		}
		if (requestType == Constants.REQ_IS_RCDLVL_SEC_MNT) {
			StringBuilder sb = new StringBuilder();
			for (String[] row : secRows) {
				if (sb.length() > 0) sb.append(";");
				// For example, rows {u, "EQ", "A"} and {u, "LS", "B C"} give "EQ A;LS B C".
				sb.append(row[0]).append(" ").append(row[1]);
			}
			return sb.toString();
		}
		return SqlBuilderFactory.instance(dbtype).conditionsForRcdLvlSec(secRows, datatype, caseSensitive);
	}
}
