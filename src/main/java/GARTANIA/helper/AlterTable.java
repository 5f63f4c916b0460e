/*
 * Builds and runs ALTER TABLE statements that add, drop or retype one column, adjusting syntax per
 * database platform. addColumn, deleteColumn and modifyColumn each derive a column type where
 * needed, pick the keyword form, whether the column is wrapped in the platform's delimiters and
 * the separator between library and table, then pass the text to runSql. On DB2 for OS/400, runSql
 * first calls fixSqlAS400 on the same connection. Failures are logged rather than thrown.
 */
package GARTANIA.helper;

import com.jaldelor.util.Embedded;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class AlterTable 
{
	private static Logger log = LogManager.getLogger(AlterTable.class);

	public String addColumn(String lib, String table, String column, int len,
			String dc, String fldtp, Connection aConn, int dbType)
	
	{
		String msg = null;
		// Type derivation: a non-blank dc gives NUMERIC(len,dc); otherwise field type L gives
		// DATE, T gives TIME, Z gives TIMESTAMP (DATETIME on SQL Server), and anything else keeps
		// VARCHAR(len). fldtp must be non-null when dc is blank.
		String type = "VARCHAR("+len+")";
		if( dc!=null && dc.trim().length()>0)
		{
			type = "NUMERIC("+len+","+dc+")";
		}
		else
		{
			if( fldtp.equals("L")) type = "DATE";
			else if( fldtp.equals("T")) type = "TIME";
			else if( fldtp.equals("Z"))
			{
				type = "TIMESTAMP";
				if(Platform.MS_SQL_SERVER==dbType)
				{
					type = "DATETIME";
				}
			}
		}

		// deli[0] and deli[1] are the opening and closing identifier delimiters wrapped around the
		// column name on platforms that quote it.
		String[] deli = com.jaldelor.sqlstmt.Delimiter.delimiters(dbType);
		String modify = " ADD COLUMN "+column+" "+type;

		String dotSlash = ".";

		switch(dbType)
		{
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
			modify = " ADD COLUMN "+column+" "+type;
			dotSlash = ".";
			break;
		case Platform.MS_SQL_SERVER:
			column = deli[0]+column+deli[1];
			modify = " ADD "+column+" "+type;
			// ".dbo." is inserted only when the table name lacks "dbo.". For example lib MYLIB,
			// table CUST, column NAME, len 30 on SQL Server gives ALTER TABLE MYLIB.dbo.CUST ADD
			// followed by the delimited NAME and VARCHAR(30).
			if(table.indexOf("dbo.")<0)
			{
				dotSlash = ".dbo.";
			}
			break;
		case Platform.ORACLE_THIN:
		case Platform.MYSQL:
			column = deli[0]+column+deli[1];
			modify = " ADD "+column+" "+type;
			break;
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.DERBY:
			column = deli[0]+column+deli[1];
			modify = " ADD COLUMN "+column+" "+type;
			break;
		case Platform.ADVANTAGE:
			modify = " ADD "+column+" "+type;
			// The library is dropped entirely, so the statement names only the table.
			lib = "";
			dotSlash = "";
			break;
		// Unlisted platforms keep the unquoted ADD COLUMN form with a "." separator.
		default:
			break;
		}

		String sql = "ALTER TABLE "+lib+dotSlash+table+modify;
		runSql(sql, aConn, dbType);

		return msg;
	}

	public String deleteColumn(String lib, String table, String column, Connection aConn, int dbType)
	{
		String[] deli = com.jaldelor.sqlstmt.Delimiter.delimiters(dbType);
		String msg = null;

		String dotSlash = ".";

		String modify = " DROP COLUMN "+column;
		switch(dbType)
		{
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
			// On OS/400 the column is upper-cased and left unquoted; the quoted platforms keep its
			// case inside delimiters.
			modify = " DROP COLUMN "+column.toUpperCase();
			dotSlash = ".";
			break;
		case Platform.MS_SQL_SERVER:
			column = deli[0]+column+deli[1];
			modify = " DROP COLUMN "+column;
			if(table.indexOf("dbo.")<0)
			{
				dotSlash = ".dbo.";
			}
			break;
		case Platform.ORACLE_THIN:
			column = deli[0]+column+deli[1];
			modify = " DROP COLUMN "+column;
			break;
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.DERBY:
			column = deli[0]+column+deli[1];
			modify = " DROP COLUMN "+column;
			break;
		case Platform.MYSQL:
			column = deli[0]+column+deli[1];
			modify = " DROP COLUMN "+column;
			break;
		case Platform.ADVANTAGE:
			modify = " DROP COLUMN "+column;
			lib = "";
			dotSlash = "";
			break;
		default:
			break;
		}

		String sql = "ALTER TABLE "+lib+dotSlash+table+modify;
		runSql(sql, aConn, dbType);

		return msg;
	}

	public String modifyColumn(String lib, String table, String column, int len,
			String dc, String fldtp, Connection aConn, int dbType)
	
	{
		String[] deli = com.jaldelor.sqlstmt.Delimiter.delimiters(dbType);
		String msg = null;
		String type = "VARCHAR("+len+")";
		if(dbType==Platform.ORACLE_THIN)
		{
			type = "VARCHAR2("+len+")"; // Should decide type based on the field type
		}
		// A non-blank dc overrides the VARCHAR or VARCHAR2 choice; unlike addColumn, no date or
		// time type is derived here.
		if( dc!=null && dc.trim().length()>0)
		{
			type = "NUMERIC("+len+","+dc+")";
		}


		String modify = " ALTER COLUMN "+column+" SET DATA TYPE "+type;
		String dotSlash = ".";
		switch(dbType)
		{
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
			modify = " ALTER COLUMN "+column+" SET DATA TYPE "+type;
			dotSlash = ".";
			break;
		case Platform.MS_SQL_SERVER:
			column = deli[0]+column+deli[1];
			modify = " ALTER COLUMN "+column+" "+type;
			if(table.indexOf("dbo.")<0)
			{
				dotSlash = ".dbo.";
			}
			break;
		case Platform.ORACLE_THIN:
			column = deli[0]+column+deli[1];
			modify = " MODIFY "+column+" "+type;
			break;
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.DERBY:
			column = deli[0]+column+deli[1];
			modify = " ALTER COLUMN "+column+" SET DATA TYPE "+type;
			break;
		case Platform.MYSQL:
			column = deli[0]+column+deli[1];
			modify = " MODIFY "+column+" "+type;
			break;
		case Platform.ADVANTAGE:
			// Advantage repeats the column name as both old and new name in its ALTER clause.
			modify = " ALTER "+column+" "+column+" "+type;
			lib = "";
			dotSlash = "";
			break;
		default:
			break;
		}

		String sql = "ALTER TABLE "+lib+dotSlash+table+modify;
		runSql(sql, aConn, dbType);

		return msg;
	}

	public String runSql(String sql, Connection conn, int dbtype)
	{
		String msg = null;
		try
		{
			Statement stmt = conn.createStatement();
            if(dbtype==Platform.DB2_OS400_CLIENT_ACCESS || dbtype==Platform.DB2_OS400_LOCAL_ACCESS)
			{
				// fixSqlAS400 runs before every OS/400 statement; when embedded, each "/" in the
				// SQL is then replaced with "." before execution.
				fixSqlAS400(conn, dbtype);
				if(Embedded.isEmbedded())
				{
					sql = StringUtils.replace(sql, "/", ".");
				}
			}
			stmt.executeUpdate(sql);
			stmt.close();
			log.info("Table altered by: "+sql);
		}
		catch(SQLException e)
		{
			SQLException ex = e;
			// Walks the chain with getNextException so each driver error is logged with its
			// message, SQLState and code.
			while (ex != null)
			{
				log.error("Query Failed: "+sql);
				log.error("Message:   " + ex.getMessage());
				log.error("SQLState:  " + ex.getSQLState());
				log.error("ErrorCode: " + ex.getErrorCode());
				ex = ex.getNextException();
				log.error("");
			}
		}

		return msg;
	}

	/**
	 * Issues two system commands through QCMDEXC before an OS/400 ALTER; the embedded case calls
	 * QSYS.QCMDEXC instead of QSYS/QCMDEXC. Each call has its own try, so a failing first call
	 * still lets the second run, and failures are only logged at info level.
	 */
	public String fixSqlAS400(Connection conn, int dbtype)
	{
		String msg = null;
		try
		{
			Statement stmt = conn.createStatement();
			String createProcedure = "CALL QSYS/QCMDEXC('QSYS/ADDRPYLE SEQNBR(1500) MSGID(CPA32B2) RPY(I)',0000000048.00000)";
			if(Embedded.isEmbedded())
			{
				createProcedure = "CALL QSYS.QCMDEXC('QSYS/ADDRPYLE SEQNBR(1500) MSGID(CPA32B2) RPY(I)',0000000048.00000)";
			}
			log.info("Run proc: "+createProcedure);
			stmt.executeUpdate(createProcedure);
			stmt.close();
		}
		catch(SQLException ex)
		{
			log.info("OK message from CALL QSYS/QCMDEXC: "+ex.getMessage());
		}

		// Make the job answer inquiry messages from the system reply list
		try
		{
			Statement stmt = conn.createStatement();
			String createProcedure = "CALL QSYS/QCMDEXC('QSYS/CHGJOB INQMSGRPY(*SYSRPYL)',0000000031.00000)";
			if(Embedded.isEmbedded())
			{
				createProcedure = "CALL QSYS.QCMDEXC('QSYS/CHGJOB INQMSGRPY(*SYSRPYL)',0000000031.00000)";
			}
			log.info("Run proc: "+createProcedure);
			stmt.executeUpdate(createProcedure);
			stmt.close();
		}
		catch(SQLException ex)
		{
			log.info("OK message from CALL QSYS/QCMDEXC: "+ex.getMessage());
		}

		return msg;
	}

	public static void main(String[] str)
	{
	}

}
