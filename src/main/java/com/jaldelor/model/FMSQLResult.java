/*
 * Wraps one result row map, which getResult returns as the same map instance that was given.
 */
package com.jaldelor.model;

import java.util.Map;

/**
 * One row returned by the SQLHelper template method: the column values by column name.
 */
public class FMSQLResult {
	private Map<String, Object> result;

	public FMSQLResult(Map<String, Object> result) {
		this.result = result;
	}

	public Map<String, Object> getResult() {
		return result;
	}
}
