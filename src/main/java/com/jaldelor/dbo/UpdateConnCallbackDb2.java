/*
 * Runs a DB2 update or delete for one record inside a Spring connection callback. It first selects
 * the record with the query's FOR UPDATE clause on an updatable cursor, then runs the update
 * statement only if a row came back. Results go back through the QueryObj: the affected row count,
 * or an error text when no record exists or SQL fails. The method itself always returns null.
 */
package com.jaldelor.dbo;

import com.jaldelor.mntsql.AbstractConnectionCallback;
import com.jaldelor.sqlstmt.SqlStatement;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.DataAccessException;

public class UpdateConnCallbackDb2 extends AbstractConnectionCallback
{

    private static final Logger log = LogManager.getLogger(UpdateConnCallbackDb2.class);
    private QueryObj queryobj;

    public UpdateConnCallbackDb2(QueryObj queryobj)
    {
        this.queryobj = queryobj;
    }

    public Object doInConnection(Connection conn) throws SQLException, DataAccessException
    {
        ResultSet rs = null;
        Statement stmt = null;
        PreparedStatement ps = null;

        try
        {
            // An updatable cursor is needed so the update can target the fetched row by the
            // cursor's name.
            stmt = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);

            SqlStatement sqlstmt = queryobj.getSql();
            int fetchSize = 0;
            // The query's FOR UPDATE text is appended after the completed select.
            String sql = sqlstmt.completeStmt(fetchSize) + " " + sqlstmt.forupdate;

            rs = stmt.executeQuery(sql);

            // Only the first row is fetched, as an existence test and to place the cursor on that
            // row.
            if (rs.next())
            {
                SqlStatement sqlupd = queryobj.getSqlupd();
                // When duplicates are allowed, the update keeps its own WHERE clause.
                String updsql = sqlupd.select + " " + sqlupd.where;

                if (!queryobj.isAllowDuplicates())
                {
                    String cursor = rs.getCursorName();
                    // For "UPDATE T SET X=1" and cursor "C1" this gives "UPDATE T SET X=1 WHERE
                    // CURRENT OF C1", which touches only the fetched row.
                    updsql = sqlupd.select + " WHERE CURRENT OF " + cursor;
                }

                ps = conn.prepareStatement(updsql);
                int rowEffacted = ps.executeUpdate();
                // The finally block closes it again, and JDBC makes closing a closed statement a
                // no-op.
                ps.close();

                queryobj.setRowAffected(rowEffacted);
                String upddlt = "Updated ";
                // The label is chosen by a text search, so any statement containing "DELETE" in
                // any case is logged as a delete.
                if (updsql.toUpperCase().indexOf("DELETE") >= 0) upddlt = "Deleted ";
                log.info(upddlt + rowEffacted + " records using: " + updsql);
            }
            else
            {
                queryobj.setError("record-does-not-exist");
                log.info("Record does not exist. sql=" + sql);
            }

        }
        catch (SQLException sqle)
        {
            // The message is stored for display, and the exception is rethrown so the caller still
            // sees the failure.
            queryobj.setError(sqle.getMessage() + "<br>");
            throw sqle;
        }
        finally
        {
            // The result set is closed before its statement, then the update statement.
            if (rs != null) rs.close();
            if (stmt != null) stmt.close();
            if (ps != null) ps.close();
        }

        return null;
    }

    public String toString()
    {
        return "UpdateConnCallBackDb2 - Spring ConnectionCallback implementation for DB2.";
    }
}
