/*
 * Lets a Spring JdbcTemplate prepare a fixed SQL string on the connection it supplies, recording
 * each PreparedStatement with ThreadInfo under the thread id given at construction.
 */
package com.jaldelor.dbo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.springframework.jdbc.core.PreparedStatementCreator;

public class PStatementCreator implements PreparedStatementCreator {

	private String sql;
	private long threadId;

public PStatementCreator(String sql, long threadId)
{
	super();
	this.sql = sql;
	this.threadId = threadId;
}
	
	@Override
	public PreparedStatement createPreparedStatement(Connection conn
			) throws SQLException {
		
		PreparedStatement pstmt = conn.prepareStatement(sql);
		ThreadInfo.addPreparedStatement(threadId, pstmt);
		
		return pstmt;
	}
}
