/*
 * Copies data from a licensed source database into an embedded database and builds the embedded
 * dictionary tables. The source connection comes from SpringStore2 under a data source named from
 * dbtypeLic and seqno, and the embedded one from Embedded.conn with the same seqno. copyDB runs
 * the full sequence: apply the XML update, copy the application tables, create dictionary tables
 * and copy work tables for each schema, then copy the MRCX schemas. Every table copy deletes the
 * target rows and then re-inserts all source rows in batches. SQL errors are logged rather than
 * thrown, and the String methods return null or an empty string.
 */
package com.jaldelor.util;

import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.copydata.ColumnAttr;
import com.jaldelor.copydata.CopyDBToDB;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.SpringStore2;
import com.jaldelor.upddct.Schema;
import com.jaldelor.upddct.SchemaList;
import com.jaldelor.upddct.XmlDbUpdate;

import jakarta.servlet.http.HttpServletRequest;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import mrc.common.Const;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EmbeddedConvert {
	private Logger log = LogManager.getLogger(EmbeddedConvert.class);
	/**
	 * Install location, passed to Embedded, tool properties, SpringStore2 and HelperUtil.
	 */
	private String mPowerLoc;
	/**
	 * Picks the database pair: it is appended to the source data source name and passed as a
	 * string to Embedded.conn.
	 */
	private int seqno;
	/**
	 * Source database type; the value 3 adds a "dbo." qualifier to source table names.
	 */
	private int dbtypeLic;
	private String user;

	/**
	 * Embedded and the tool properties are configured here, so this runs before any method opens a
	 * connection.
	 */
	public EmbeddedConvert(String mPowerLoc0, int seqno, int dbtypeLic, String user) {
		mPowerLoc = mPowerLoc0;
		this.seqno = seqno;
		this.dbtypeLic = dbtypeLic;
		this.user = user;
		Embedded.setup(mPowerLoc0, seqno, dbtypeLic);
		MrcToolProperties.setupToolProperties(mPowerLoc0);
	}

	public void setupEmbeddedDB() {
		Embedded.setupEmbeddedDB(seqno, dbtypeLic);
	}

	/**
	 * The order matters: the embedded structure is updated first, then the application tables are
	 * filled, then each schema's dictionary is created before its data is copied, and MRCX tables
	 * come last.
	 */
	public String copyDB(String xmlUpd, HttpServletRequest req) {
		UpdateUtil.setSkipHistoryCheck(true);
		applyUpdate(xmlUpd, req);
		createApplTables();
		SpringStore2 ss = new SpringStore2(mPowerLoc);
		// The data source name is the type's name with seqno appended; for example, seqno 1 adds
		// "1".
		String dsName = DbTypes.dbName(dbtypeLic) + seqno;
		Connection connLic = ss.getConn(dsName);
		try {
			SchemaList sch = new SchemaList();
			List<Schema> schemas = sch.getMPowerSchemas(connLic, dbtypeLic, true);
			for (Schema schema:schemas) {
				String lib = schema.fullName;
				System.out.println("Converting lib="+lib+" ...");
				// Every slash becomes a dot, so "LIB/" becomes "LIB.", which can then be prefixed
				// directly to a table name.
				if (lib.endsWith("/")) {
					lib = StringUtils.replace(lib, "/", ".");
				}
				createDctTables(lib);
				copyLibData(lib);
				System.out.println("Converting lib="+lib+" done!");
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			ss.releaseConn(dsName, connLic);
		}
		copyMRCXTables();
		UpdateUtil.setSkipHistoryCheck(false);
		return null;
	}

	/**
	 * Copies only one library's work tables; it does not apply the update or create dictionary
	 * tables, so those must already exist. The skip flag is reset in finally.
	 */
	public String copyDB1DD(String xmlUpd, HttpServletRequest req,String lib) {
		UpdateUtil.setSkipHistoryCheck(true);
		SpringStore2 ss = new SpringStore2(mPowerLoc);
		String dsName = DbTypes.dbName(dbtypeLic) + seqno;
		Connection connLic = ss.getConn(dsName);
		try {
			System.out.println("Converting lib="+lib+" ...");
			copyLibData(lib);
			System.out.println("Converting lib="+lib+" done!");
		} finally {
			ss.releaseConn(dsName, connLic);
			UpdateUtil.setSkipHistoryCheck(false);
		}
		return null;
	}

	/*
	 * Applies the XML database update to the Embedded DB<i>seqno</i>.
	 * The dbtype is hard coded to 11.
	 */
	void applyUpdate(String xmlUpd, HttpServletRequest req) {
		XmlDbUpdate xmlupd = new XmlDbUpdate();
		// The same type 11 is passed to every MRCCRTDCT and HelperUtil call in this class.
		int dbtype = 11;
		Connection connEmbed = Embedded.conn(""+seqno,dbtypeLic,user);
		xmlupd.dbUpdate(xmlUpd, connEmbed, dbtype, req);
	}
	
	/**
	 * The library name "all", in any case, copies the named table from every schema; any other
	 * value is used as a prefix and must end with its separator.
	 */
	public String copySelectedTables(String library, String table) {
		UpdateUtil.setSkipHistoryCheck(true);
		SpringStore2 ss = new SpringStore2(mPowerLoc);
		String dsName = DbTypes.dbName(dbtypeLic) + seqno;
		Connection connLic = ss.getConn(dsName);
		try {
			if(library.toLowerCase().equals("all")){
				SchemaList sch = new SchemaList();
				List<Schema> schemas = sch.getMPowerSchemas(connLic, dbtypeLic, true);
				for (Schema schema:schemas) {
					String lib = schema.fullName;
					copySelectedLibData(lib,table);
				}
			} else {
				copySelectedLibData(library,table);
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			ss.releaseConn(dsName, connLic);
		}
		UpdateUtil.setSkipHistoryCheck(false);
		return null;
	}

	/**
	 * Copies the MRCAPPLLIB table data into the Embedded DB.
	 */
	public String createApplTables() {
		// The source prefix is "MRCAPPLLIB." or, for type 3, "MRCAPPLLIB.dbo."; deleteRecords and
		// getInsertSQL strip "dbo." on the embedded side, while the SELECT keeps it.
		String dbo = "";
		if (dbtypeLic == 3) {
			dbo = "dbo.";
		}
		String lib = "MRCAPPLLIB."+dbo;
		Connection connEmbed = Embedded.conn(""+seqno,dbtypeLic,user);
		SpringStore2 ss = new SpringStore2(mPowerLoc);
		String dsName = DbTypes.dbName(dbtypeLic) + seqno;
		Connection connLic = ss.getConn(dsName);
		String[] dctTables = Const.mrcappldct;
		try {
			for (String table:dctTables) {
				copyTableData(lib,table,connEmbed,connLic);
			}
			log.info("Copied data to "+lib+" in Embedded DB.");
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			ss.releaseConn(dsName, connLic);
			Embedded.closeConn(connEmbed);
		}
		return null;
	}

	/**
	 * Creates DD(D) tables in Embedded DB.
	 */
	public String createDctTables(String lib) {
		// For lib "LIB.dbo.", DD is "LIB." and DD1 is "LIB"; for "LIB.", DD is "LIB." and DD1 is
		// "LIB".
		String DD = StringUtils.replace(lib, ".dbo", "");
		
		Connection conn = Embedded.conn(""+seqno,dbtypeLic,user);
		
		// create schema if not exists
		MRCCRTDCT crtdct = new MRCCRTDCT();
		String DD1 = StringUtils.replace(lib,".dbo.","");
		DD1 = StringUtils.replace(DD1,".","");
		// The schema is created before the existence check, and its error text is what this method
		// returns.
		String error = crtdct.createSchemaOnly("Schema",DD1,conn,11);
		
		// Tables are created whenever the FENNELIN02 query fails or returns no rows, so an
		// existing but empty FENNELIN02 also triggers creation.
		if (!dct02Exist(conn,DD)) {	
			String infile = "fennelin.ser";
			crtdct.createTables(DD, conn, infile, "",11);
			// create MRCDCTAA in schema
			
			String cmd = "CREATE TABLE "+DD1+".MRCDCTAA(USERNAME char(30), LIBNAME char(30), TBLNAME char(30) , TBLDESC char(50) , "+
				" NUMCOLS decimal(4,0) , "+
				" AUTHRTY decimal(2,0) ,CRTDATE date , "+
				" NUMTEMP decimal(6,0) , "+
				" STRTEMP char(50))";
			// A failure here is only logged by dosql.
			dosql(conn,cmd);
			
			HelperUtil.addAndUpdateFENNELIN2(mPowerLoc,11,DD1,conn);
		}
		
		Embedded.closeConn(conn);
		log.info("(1) Created " + DD + " with MRCDCTs in Embedded DB.");
		return error;
	}
	
	/**
	 * Same steps as createDctTables, except that "." is passed to createTables as its separator
	 * argument.
	 */
	public String createSelectedDctTables(String lib, String table) {
		String DD = StringUtils.replace(lib, ".dbo", "");
		
		Connection conn = Embedded.conn(""+seqno,dbtypeLic,user);
		
		// create schema if not exists
		MRCCRTDCT crtdct = new MRCCRTDCT();
		String DD1 = StringUtils.replace(lib,".dbo.","");
		DD1 = StringUtils.replace(DD1,".","");
		String error = crtdct.createSchemaOnly("Schema",DD1,conn,11);
		
		if (!dct02Exist(conn,DD)) {	
			String infile = "fennelin.ser";
			String getSlashOrDot = ".";
			crtdct.createTables(DD, conn, infile, getSlashOrDot, 11);
			// create MRCDCTAA in schema
			
			String cmd = "CREATE TABLE "+DD1+".MRCDCTAA(USERNAME char(30), LIBNAME char(30), TBLNAME char(30) , TBLDESC char(50) , "+
				" NUMCOLS decimal(4,0) , "+
				" AUTHRTY decimal(2,0) ,CRTDATE date , "+
				" NUMTEMP decimal(6,0) , "+
				" STRTEMP char(50))";
			dosql(conn,cmd);
			
			HelperUtil.addAndUpdateFENNELIN2(mPowerLoc,11,DD1,conn);
		}
		
		Embedded.closeConn(conn);
		log.info("(1) Created " + DD + " with MRCDCTs in Embedded DB.");
		return error;
	}

	/**
	 * Opens its own pair of connections and closes both, so it can be called on its own, as main
	 * does.
	 */
	public String copyLibData(String lib) {
		Connection connEmbed = Embedded.conn(""+seqno,dbtypeLic,user);
		SpringStore2 ss = new SpringStore2(mPowerLoc);
		String dsName = DbTypes.dbName(dbtypeLic) + seqno;
		Connection connLic = ss.getConn(dsName);
		String[] dctTables = Const.mrcworkdct;
		try {
			for (String table:dctTables) {
				copyTableData(lib,table,connEmbed,connLic);
			}
			log.info("(2) Copied data to "+lib+" in Embedded DB.");
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			ss.releaseConn(dsName, connLic);
			Embedded.closeConn(connEmbed);
		}
		String error = "";
		return error;
	}
	
	public String copySelectedLibData(String lib, String table) {
		Connection connEmbed = Embedded.conn(""+seqno,dbtypeLic,user);
		SpringStore2 ss = new SpringStore2(mPowerLoc);
		String dsName = DbTypes.dbName(dbtypeLic) + seqno;
		Connection connLic = ss.getConn(dsName);
		try {
			copyTableData(lib,table,connEmbed,connLic);
			log.info("(2) Copied data to "+lib+" in Embedded DB.");
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			ss.releaseConn(dsName, connLic);
			Embedded.closeConn(connEmbed);
		}
		String error = "";
		return error;
	}

	/**
	 * Target rows are deleted before the SELECT; if the SELECT then fails, the warning is logged
	 * and the target table stays empty. With lib "LIB." and table "T", the query reads LIB.T.
	 */
	public String copyTableData(String lib, String table, Connection connEmbed, Connection connLic) throws SQLException {
		deleteRecords(connEmbed,lib,table);
		try {
			Statement stmt = connLic.createStatement();
			String sql = "SELECT * FROM " + lib + table;
			ResultSet rs = stmt.executeQuery(sql);
			// The column types in colAttrs decide which setter insertTableData uses for each
			// position.
			List<ColumnAttr> colAttrs = ColumnAttr.columnAttr(rs);
			insertTableData(rs, connEmbed, colAttrs, lib, table);
		} catch (SQLException e) {
			log.warn(e.getMessage());
		}
		return null;
	}
	
	/**
	 * Inserts table data into a table.
	 * @param rs - the table data to insert.
	 * @param connEmbed - the connection to the Embedded DB.
	 * @param colAttrs - column attributes.
	 * @param toLib - the library of the table(destination).
	 * @param table - the table name(source).
	 */
	public String insertTableData(ResultSet rs, Connection connEmbed, List<ColumnAttr> colAttrs, String toLib, String table) {
		// The insert is positional, so the target table must have the same column count and order
		// as the source.
		int cols = colAttrs.size();
		String sql = getInsertSQL(cols,toLib,table);
		try {
			int countBach=0;
			PreparedStatement pstmt = connEmbed.prepareStatement(sql);
			while (rs.next()) {
				for (int i=0;i<cols;i++) {
					int type = colAttrs.get(i).type;
					int i1 = i+1;
					// An INTEGER needs wasNull, because getInt returns 0 for a SQL NULL.
					if (type==java.sql.Types.INTEGER) {
						int iv = rs.getInt(i1);
						if (rs.wasNull()) {
							pstmt.setNull(i1,java.sql.Types.INTEGER);
						} else {
							pstmt.setInt(i1,iv);
						}
					} else if (type==java.sql.Types.NUMERIC) {
						BigDecimal bd = rs.getBigDecimal(i1);
						if (bd == null) {
							pstmt.setNull(i1,java.sql.Types.NUMERIC);	
						} else {
							pstmt.setBigDecimal(i1,bd);
						}
					} else if (type==java.sql.Types.DATE) {
						// A null date is passed through as null.
						pstmt.setDate(i1,rs.getDate(i1));
					} else {
						// Other types are sent as trimmed strings; a null becomes an empty string,
						// except for DECIMAL, which keeps NULL.
						String str = rs.getString(i1);
						if (type==java.sql.Types.DECIMAL && str==null) {							
							pstmt.setNull(i1,java.sql.Types.DECIMAL);
						} else {
							str = str==null?"":str.trim();
							pstmt.setString(i1,str);
						}
					}
				}
				pstmt.addBatch();
				
				// The batch runs every 200 rows: 450 rows give batches of 200, 200, then a final
				// 50 at the end.
				if (++countBach >= 200) {
					int[] updCnt = pstmt.executeBatch();
					log.info(updCnt.length+" records inserted into "+toLib+ CopyDBToDB.dbo + table);
					pstmt.clearBatch();
					countBach = 0;
				}
			}
			// Sends the remaining rows, which may be none.
			int[] updCnt = pstmt.executeBatch();
			log.info(updCnt.length+" records inserted into "+toLib+ CopyDBToDB.dbo + table);
			pstmt.clearBatch();
		} catch (SQLException e) {
			SQLException ex = e;
			log.error("sql="+sql);
	        // Logs each chained exception in turn, so a batch failure shows every driver message.
	        while ( ex != null ) {
	            String msg   = ex.getMessage ();
	            log.error("Message:   " + msg);
	            log.error("SQLState:  " + ex.getSQLState ());
	            log.error("ErrorCode: " + ex.getErrorCode ());
	            ex = ex.getNextException ();
	            log.error("");
	        }
		}
		return null;
	}
	
	/**
	 * For 3 columns, toLib "LIB.dbo." and table "T", this gives "INSERT INTO LIB.T VALUES(?,?,?)".
	 */
	public String getInsertSQL(int cols, String toLib, String table) {
		String DD = StringUtils.replace(toLib, "dbo.", "");
		String sql = "INSERT INTO " + DD + table + " VALUES(";
		String comma = "";
		for (int i=1;i<=cols;i++) {
			sql += comma+"?";
			comma = ",";
		}
		sql += ")";
		return sql;
	}
	
	/**
	 * "dbo." is stripped because embedded table names carry no such qualifier; a failure is logged
	 * and the copy continues.
	 */
	void deleteRecords(Connection connEmbed, String lib, String table) {
		String DD = StringUtils.replace(lib, "dbo.", "");
		String sql = "DELETE FROM "+DD+table;
		try {
			Statement stmt = connEmbed.createStatement();
			stmt.executeUpdate(sql);
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql = " + sql + ". " + sqle.getMessage());
		}
	}
	
	void dosql(Connection connEmbed, String sql) {
		try {
			Statement stmt = connEmbed.createStatement();
			stmt.executeUpdate(sql);
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql = " + sql + ". " + sqle.getMessage());
		}
	}
	
	/**
	 * True only if the query succeeds and returns at least one row; lib must end with its
	 * separator.
	 */
	boolean dct02Exist(Connection connEmbed, String lib) {
		boolean exist = false;
		String sql = "SELECT 1 FROM " + lib + "FENNELIN02";
		try {
			Statement stmt = connEmbed.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) exist = true;
			stmt.close();
		} catch (SQLException sqle) {
			log.info("FENNELIN02 is not in "+lib+". Run create tables.");
		}
		return exist;
	}
	
	void copyMRCXTables() {
		Connection connEmbed = Embedded.conn(""+seqno,dbtypeLic,user);
		SpringStore2 ss = new SpringStore2(mPowerLoc);
		String dsName = DbTypes.dbName(dbtypeLic) + seqno;
		Connection connLic = ss.getConn(dsName);
		String dbo = "";
		if (dbtypeLic == 3) {
			dbo = "dbo.";
		}
		try {
			// Schemas and table names are listed from the embedded database, while rows are read
			// from the same names in the source database, with "dbo." added for type 3.
			List<String> list = DbUtil.schemas(connEmbed, "MRCX");
			for (String lib:list) {
				List<String> tables = DbUtil.tables(connEmbed, lib);
				lib = lib +"." + dbo;
				for (String table:tables) {
					copyTableData(lib,table,connEmbed,connLic);
				}
			}
		} catch (SQLException e) {
			log.error(e.getMessage(), e);
		} finally {
			ss.releaseConn(dsName, connLic);
			Embedded.closeConn(connEmbed);
		}
	}
	
	/**
	 * Manual run that sets up the embedded database and copies one library's work tables, using
	 * fixed values.
	 */
	public static void main(String[] args) {
		String loc = "C:/m-power_distribution/m-power/";
		int seqno = 1;
		int dbtype = 1;
		EmbeddedConvert ec = new EmbeddedConvert(loc,seqno,dbtype,"root");
		
		ec.setupEmbeddedDB();
		ec.copyLibData("WELTEVAN.");
	}

}
