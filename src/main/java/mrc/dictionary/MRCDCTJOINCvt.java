/*
 * Converts the join definitions held in each app's per-query-type join file into MRCDCTJOIN rows,
 * across every MPower schema. convertAll chooses a library name per platform for each schema and
 * calls convertDD. convertDD adds the separator and runs convert1 for the query types I, R, S and
 * M. convert1 calls convert once for each app number found in that type's field file. Joins whose
 * source field cannot be resolved are written to the log file, and the addedToLogfile flag decides
 * whether convertAll deletes the file at the end.
 */
package mrc.dictionary;

import com.jaldelor.upddct.Schema;
import com.jaldelor.upddct.SchemaList;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * addedToLogfile is set but never reset, so one instance covers one conversion run.
 */
public class MRCDCTJOINCvt extends FENNELINBase {

	private static Logger log = LogManager.getLogger(MRCDCTJOINCvt.class);
	private int dbType;
	private File logfile;
	private boolean addedToLogfile;
	private String dctjoin_conversion_d;

	/**
	 * The constructor deletes and recreates the log file so each run starts empty. An IOException
	 * is only printed, and a null logfile throws NullPointerException.
	 */
	public MRCDCTJOINCvt(int dbType,File logfile, String dctjoin_conversion_d) {
		this.dbType = dbType;
		//when null, apps that already have joins are left untouched;
		//otherwise their joins are deleted and rebuilt
		this.dctjoin_conversion_d = dctjoin_conversion_d;
		try {
			if(logfile.exists()) {
				logfile.delete();
			}
			logfile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.logfile = logfile;
	}

	//get all MPower schemas and convert join
	public String convertAll(Connection conn) {
		String msg = null;
		try {
			List<Schema> schemas = new SchemaList().getMPowerSchemas(conn, dbType, true);
			String lib;
			for(Schema schema : schemas) {
				lib = schema.schemaName;
				// The library name depends on the platform: the catalog name on MySQL, the full
				// name on SQL Server, and the schema name on all others.
				if(dbType == Platform.MYSQL) {
					lib = schema.catalogName;
				} else if(dbType == Platform.MS_SQL_SERVER) {
					lib = schema.fullName;
				}
				if(!lib.equals("MRCJAVA4")) {
				}
				log.info("Converting to MRCDCTJOIN for DD: "+lib);
				convertDD(lib,conn,dbType);
			}
		} catch(SQLException ex) {
			log.error(ex.getMessage(),ex);
			msg = ex.getMessage();
		}
		// If no unresolved join was written during the run, the empty log file is removed.
		if(!addedToLogfile) {
			if(logfile.exists()) {
				logfile.delete();
			}
		}
		return msg;
	}
	
	//get all apps, run conversion for inquiry,report,summary,maintainer
	public void convertDD(String lib, Connection conn, int dbType) {
		// Names ending in ".dbo." already end with a separator. Otherwise DB2 for i gets "/" and
		// every other platform gets ".", so "LIB" becomes "LIB/" or "LIB.", and table names are
		// then appended directly.
		if(!lib.endsWith(".dbo.")) {
			if((dbType == Platform.DB2_OS400_CLIENT_ACCESS) || (dbType == Platform.DB2_OS400_LOCAL_ACCESS)) {
				lib += "/";
			} else {
				lib += ".";
			}
		}
		// Synonyms are loaded once per library and shared by all four query-type passes.
		List<FENNELIN11> allsyns = FENNELIN11.allRecords(lib, conn);
		convert1(lib,"I", allsyns, conn);
		convert1(lib,"R", allsyns, conn);
		convert1(lib,"S", allsyns, conn);
		convert1(lib,"M", allsyns, conn);
	}

	void convert1(String libWithDot, String qtype, List<FENNELIN11> allsyns, Connection conn) {
		String fieldFile = FENNELINField.getFieldDCT(qtype);
		String sql = "SELECT  DISTINCT(RETRN) FROM " + libWithDot + fieldFile;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			// Each distinct app number in the field file is converted in turn. An SQLException
			// ends the loop for this query type only.
			while (rs.next()) {
				int retrn = rs.getInt(1);
				convert(libWithDot, retrn, qtype, allsyns, conn);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
	}

	/**
	 * Builds MRCDCTJOIN rows for one app from the entries of its join file,
	 * resolving each join field to the app field it is joined from.
	 */
	public void convert(String libWithDot, int retrn, String qtype, List<FENNELIN11> allsyns, Connection conn) {
		String qli = libWithDot;
		String joinfile = FENNELINJoin.getJoinDCT(qtype);
		
		String filen = "FILE#";
		filen = checkPound(filen, dbType);
		String sql = "SELECT  FIELD," + filen + " FROM " + libWithDot + joinfile;
		
		// Ordering by SEQNO keeps the old join order, which the new SEQNOs numbered from 1 follow.
		sql += " WHERE RETRN=" + retrn + " ORDER BY RETRN, SEQNO";
		List<JoinWhere> list = new ArrayList<JoinWhere>();
		JoinWhere whr;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while (rs.next()) {
				whr = new JoinWhere();
				whr.FIELD2 = rs.getString(1).trim();
				whr.FILEn2 = rs.getInt(2);
				list.add(whr);
			}
			rs.close();
			stmt.close();
			// An app with no join entries is skipped before any delete runs, so its existing
			// MRCDCTJOIN rows are kept even in rebuild mode.
			if (list.size() == 0) {
				return;
			}
			if (dctjoin_conversion_d == null) {
				// With no rebuild flag, an app that already has any MRCDCTJOIN row is left as it
				// is.
				List<MRCDCTJOIN2> records = MRCDCTJOIN2.recordsByApp(qli, retrn, qtype, 0, conn);
				if (records != null && records.size() > 0) {
					return;
				}
			} else {
				MRCDCTJOIN2.deleteByApp(qli, retrn, qtype, 0, conn);
			}
			List<MRCDCTJOIN2> joins = new ArrayList<MRCDCTJOIN2>();
			int seqno = 1;
			// The app's fields are loaded once and reused to resolve every join entry of that app.
			List<FENNELINField> appfields = FENNELINField.appFieldsFull(qli, qtype, retrn, conn, "SEQNO", dbType);
			FENNELINField fld;
			for (JoinWhere join : list) {
				fld = FENNELIN11.joinField(join.FIELD2, appfields, allsyns);
				// An unresolved entry is still written, with FROMFIELD "join_fld_not_found" and
				// FROMFILE 1, so it keeps its place in the sequence and can be found afterwards.
				if (fld == null) {
					log.error("join_fld_not_found for: " + join.FIELD2 + ",  QTYPE=" + qtype + " RETRN=" + retrn);
					String msg = "join_fld_not_found for: " + join.FIELD2 + ", Lib=" + libWithDot + ",  QTYPE=" + qtype
							+ ", RETRN=" + retrn + "\n";
					try {
						FileUtils.write(logfile, msg, true);
						addedToLogfile = true;
					} catch (IOException e) {
						e.printStackTrace();
					}
					join.FIELD1 = "join_fld_not_found";
					join.FILEn1 = 1;
				} else {
					join.FIELD1 = fld.FIELD;
					join.FILEn1 = fld.FILEn;
				}
				MRCDCTJOIN2 row = new MRCDCTJOIN2();
				row.qtype = qtype;
				row.retrn = retrn;
				// Sequence numbers are renumbered densely in read order, so old SEQNOs 10, 20 and
				// 30 become 1, 2 and 3.
				row.SEQNO = seqno++;
				row.FROMFILE = join.FILEn1;
				row.FROMFIELD = join.FIELD1;
				row.TOFILE = join.FILEn2;
				row.TOFIELD = join.FIELD2;
				joins.add(row);
			}
			MRCDCTJOIN2.insertList(qli, joins, conn);
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
	}

	/**
	 * The "2" members hold the target side read from the join file, and the "1" members hold the
	 * source side resolved from the app's fields.
	 */
	public static class JoinWhere {
		public String FIELD1;
		public int FILEn1;

		public String FIELD2;
		public int FILEn2;
	}
}
