/*
 * Spring connection callback holding the SqlStatement passed to its constructor. doInConnection as
 * written runs no statement and returns null, and toString returns a fixed description.
 */
package com.jaldelor.mntsql;

import com.jaldelor.sqlstmt.SqlStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.DataAccessException;

public class AddConnCallback extends AbstractConnectionCallback {
	private static final Logger log = LogManager.getLogger(AddConnCallback.class);
	private SqlStatement sqlstmt;

	public AddConnCallback(SqlStatement sqlstmt) {
		this.sqlstmt = sqlstmt;
	}

	@Override
	public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
		ResultSet rs = null;
		Statement stmt = null;
		return null;
	}

	private void addRecord(Connection conn) throws SQLException, DataAccessException {
	}

	@Override
	public String toString() {
		return ("AddConnCallBack - Spring ConnectionCallback implementation for all database.");
	}
}
