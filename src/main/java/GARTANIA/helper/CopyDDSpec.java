/*
 * Copies rows between two data dictionary schemas for fixed lists of tables, one INSERT INTO ...
 * SELECT * per table. copyData walks SPECS_TABLES and copyAppData walks SPECS_TABLES_APPS; both
 * qualify names with "." or, on SQL Server, ".dbo.", and reuse one Statement across the loop.
 * Because copyTable catches and logs its own errors, one failing table does not stop the rest.
 */
package GARTANIA.helper;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CopyDDSpec
{
	private static Logger log= LogManager.getLogger(CopyDDSpec.class);
	public static String[] SPECS_TABLES = {
		"FENNELIN01",
		"FENNELIN02",
		"FENNELIN03",
		"FENNELIN11",
		"FENNELIN95G",
		"FENNELIN96G",
		"MRCEXTOBJ",
		"MRCOBJTSK",
		"MRCJNGTBLS",
		"MRCJNGFLDS"
	};

	/**
	 * Shares MRCEXTOBJ and MRCOBJTSK with SPECS_TABLES, so calling both copy methods copies those
	 * two tables in both passes.
	 */
	public static String[] SPECS_TABLES_APPS = {
		"MRCDATAMOD",
		"FENNELIN14",
		"FENNELIN15",
		"FENNELIN16",
		"FENNELIN23",
		"FENNELIN24",
		"FENNELIN25",
		"FENNELIN40",
		"FENNELIN41",
		"FENNELIN42",
		"FENNELIN50",
		"FENNELIN51",
		"FENNELIN52",   
		"FENNELIN81",
		"FENNELIN82",
		"FENNELIN93",
		"FENNELIN94",
		"FENNELIN95",
		"FENNELIN96",
		"FENNELIN97",
		"FENNELIN97G",
		"FENNELIN98",
		"FENNELIN99",
		"MRCDCTHST",
		"MRCDCTJOIN",
		"MRCDCTNOTES",
		"MRCDCTPROP",
		"MRCEXTOBJ",
		"MRCMPMODELS",
		"MRCOBJTSK",
		"MRCPROJECTAPPS",
		"MRCPROJECTS",
		"MRCDCTAA"
	};

	public static void copyData(String fromDD, String toDD, Connection conn, int dbtype)
	{
		String dbo = ".";
		if(dbtype==Platform.MS_SQL_SERVER)
		{
			dbo=".dbo.";
		}

		try
		{
			Statement stmt = conn.createStatement();
			for(String table: SPECS_TABLES)
			{
				// For example fromDD DDA and toDD DDB on SQL Server give INSERT INTO
				// DDB.dbo.FENNELIN01 SELECT * FROM DDA.dbo.FENNELIN01.
				String fromTable= fromDD+dbo+table;
				String toTable  = toDD+dbo+table;

				copyTable(fromTable, toTable, stmt);
			}
			stmt.close();
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void copyAppData(String fromDD, String toDD, Connection conn, int dbtype)
	{
		String dbo = ".";
		if(dbtype==Platform.MS_SQL_SERVER)
		{
			dbo=".dbo.";
		}

		try
		{
			Statement stmt = conn.createStatement();
			for(String table: SPECS_TABLES_APPS)
			{
				String fromTable= fromDD+dbo+table;
				String toTable  = toDD+dbo+table;
				copyTable(fromTable, toTable, stmt);
			}
			stmt.close();
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
	}

	public static void copyTable(String fromTable, String toTable, Statement stmt)
	{
		// SELECT * maps columns by position, so the target needs the same column order and
		// compatible types; rows are appended to whatever the target already holds.
		String sql0 = "INSERT INTO %s SELECT * FROM %s";
		String sql = String.format(sql0, toTable, fromTable);
		try
		{
			stmt.executeUpdate(sql);
			log.info("sql="+sql);
		}
		catch(SQLException ex)
		{
			log.info("ERROE: sql="+sql);
			ex.printStackTrace();
		}
	}

}
