/*
 * Updates a single record through a positioned update: it opens an updatable scroll cursor over
 * the statement's select plus its for-update clause and, if a row comes back, runs the statement's
 * update SQL against that cursor's current row. When no row is found it sets an error on the
 * statement instead, and any SQLException has its message copied into the statement's error field
 * and is rethrown.
 */
package com.jaldelor.mntsql;

import com.jaldelor.sqlstmt.SqlStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.DataAccessException;

public class UpdateConnCallback extends AbstractConnectionCallback
{
	private static final Logger log = LogManager.getLogger(UpdateConnCallback.class);

	private SqlStatement sqlstmt;
	public UpdateConnCallback(SqlStatement sqlstmt) {
		this.sqlstmt=sqlstmt;
	}


	public Object doInConnection(Connection conn) throws SQLException, DataAccessException
	{
		ResultSet rs = null;
		Statement stmt = null;
		PreparedStatement ps=null;
		try
		{
			stmt=conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
			int fetchSize=0;
			String sql = sqlstmt.completeStmt(fetchSize)+" "+sqlstmt.forupdate;
			rs = stmt.executeQuery(sql);
			if (rs.next())
			{
				String updsql="";
				// WHERE CURRENT OF ties the update to the row the cursor is on, so the select must
				// have returned a row first, and only that one row is affected.
				updsql=sqlstmt.updateSql+" WHERE CURRENT OF "+rs.getCursorName();
				ps = conn.prepareStatement( updsql);
				int rowEffacted = ps.executeUpdate();
				ps.close();
				log.info("Updated"+rowEffacted+" records using: "+updsql);
			} else
			{
				sqlstmt.error="record-does-not-exist";
				log.info("Record does not exist. sql="+sql);

			}

		} catch (SQLException sqle)
		{
			sqlstmt.error=sqle.getMessage()+"<br>";
			throw sqle;
		} finally
		{
			if (rs != null) {
				rs.close();
			}
			if (stmt != null) {
				stmt.close();
			}
			if (ps != null) {
				ps.close();
			}

		}
		return null;
	}

	public String toString()
	{
		return "UpdateConnCallBack - Spring ConnectionCallback implementation for all database.";
	}


}
