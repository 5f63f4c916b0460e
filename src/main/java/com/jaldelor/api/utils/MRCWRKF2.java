/*
 * Records a source table and its columns in the FENNELIN01, FENNELIN02 and FENNELIN03 tables of
 * library curLib. addTable writes one FENNELIN01 row under the next sequence numbers, then
 * addTable02 reads the source columns through JDBC metadata, maps their types to FLD* values,
 * compares them with the FENNELIN02 rows already present, and either skips, reuses or creates an
 * alias, or inserts each column. addTable03 then links every column to the table. Callers must set
 * isLinkedServer and linkedServer before addTable for them to apply; aliasMap collects renames and
 * mermaidSchema can override descriptions and key types. checkFieldsAttr lists source columns
 * whose FLDLN or FLDDC differ from stored FENNELIN02 rows, without inserting anything.
 */
package com.jaldelor.api.utils;

import GARTANIA.DbAttributes;
import GARTANIA.MRCWRKF;

import com.jaldelor.api.model.LinkedServer;
import com.jaldelor.dbo.SpringStore2;
import com.jaldelor.schemabuilder.MermaidField;
import com.jaldelor.schemabuilder.MermaidSchema;
import com.jaldelor.schemabuilder.MermaidTable;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.SpringStoreExt;
import com.dalvalix.sql.DbTypes;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import mrc.common.Platform;

public class MRCWRKF2 {
	
	private Logger log = LogManager.getLogger(this.getClass());
	
	/**
	 * Set by addTable from the dictionary connection and read by fieldInDCT02, so it keeps its
	 * default false until addTable runs.
	 */
	boolean dbCaseInsisitive;
	/**
	 * When true, linkedServer must be non-null: addTable stores its name.database as the library
	 * and addTable02 reads columns through its datasource.
	 */
	boolean isLinkedServer;
	MermaidSchema mermaidSchema;
	LinkedServer  linkedServer;

	/**
	 * When non-null, addTable02 takes the column datasource from the application context instead
	 * of from the dictionary.
	 */
	public HttpServletRequest request;
	/**
	 * May be null; otherwise receives an entry mapping each source column name to the alias it is
	 * stored under.
	 */
	public Map<String, String> aliasMap;
	

	public MRCWRKF2() {
		
	}
	public MRCWRKF2(HttpServletRequest request, Map<String, String> aliasMap) {
		this.request = request;
		this.aliasMap = aliasMap;
	}
	public MRCWRKF2(HttpServletRequest request, Map<String, String> aliasMap, MermaidSchema mermaidSchema) {
		this.request = request;
		this.aliasMap = aliasMap;
		this.mermaidSchema = mermaidSchema;
	}

	/**
	 * Returns the result of addTable02, or "" when the FENNELIN01 insert fails, since that
	 * SQLException is logged here and addTable02 never runs.
	 */
	public String addTable(String lib, String table, String tableDesc, String curLib, String ds, String mpowerRoot, String creatAlias) {
		
		StringBuffer sb = new StringBuffer();
		String error = "";
		String sql = "";
		
		// Closed in the finally block, so the connection is released even when an insert throws.
		Connection connDD = MetaUtil.embeddedConn(ds,mpowerRoot);
		int dbtype = DbTypes.dbType(ds);
		// Must be set before addTable02 runs, because the duplicate check there reads this flag.
		dbCaseInsisitive = DbAttributes.instance(connDD).isCaseInsisitive();
		
		// The initial values are always overwritten: with max FILNB 40 and max FILRSQ 70,
		// getNextSeq01 leaves {50, 80}, and if its query fails it leaves {0, 0}.
		int[] seq = { 10, 10 }; // seq[0] FILNB, seq[1] FILRSQ
		getNextSeq01(curLib, connDD, seq);
		
		try {
			String dct = curLib + ".FENNELIN01";
			
			sb.append("INSERT INTO " + dct + " VALUES(?,?,?,?,?,?,'N')");
			String recrdFmt = table;
			
			String lib0 = lib;
			// A library that looks like a path on Advantage is stored empty, so "C:\data" becomes
			// "".
			if (dbtype == Platform.ADVANTAGE && (lib0.contains(":") || lib0.contains("\\") || lib0.contains("/"))) {
				lib0 = "";
			}
			
			//Save linkedServer
			if (isLinkedServer) {
				// Replaces any library chosen above, so server "LS1" with database "SALES" stores
				// "LS1.SALES".
				lib0 = linkedServer.getName() + "." + linkedServer.getDatabase();
			}
			String description = table;
			if (tableDesc != null && tableDesc.trim().length() > 0) {
				description = tableDesc.trim();
			}
			// Cut to 30 characters before quotes become spaces, so a 35-character description
			// keeps its first 30.
			description = (description.length() > 30) ? description.substring(0, 30) : description;
			description = StringUtils.replace(description, "'", " ");
			sql = sb.toString();
			PreparedStatement stmt = connDD.prepareStatement(sql);
			stmt.setString(1, String.valueOf(recrdFmt));   // RECRD
			stmt.setInt(2, seq[0]);                        // FILNB
			stmt.setString(3, String.valueOf(table));
			stmt.setString(4, String.valueOf(lib0));       // LIBRA
			stmt.setString(5, String.valueOf(description));
			stmt.setInt(6, seq[1]);                        // FILRSQ
			stmt.executeUpdate();
			stmt.close();
			
			error = addTable02(curLib, ds, connDD, lib, table, recrdFmt, mpowerRoot, creatAlias);
		}
		catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		finally {
			MetaUtil.embeddedDisConn(connDD);
		}
		return error;
	}

	private String addTable02(String curLib, String ds, Connection conn, String lib, String table, String recrdFmt, String mpowerRoot, String creatAlias) {
		
		// The column datasource comes from the dictionary, is overridden by the request context
		// when a request is set, and by the linked server when isLinkedServer is true.
		int dbtype = DbTypes.dbType(ds);
		
		String dsDB = MetaUtil.dsFromDD(mpowerRoot,curLib,"");
		if (request != null) {
			dsDB = MetaUtil.dsFromAppContextLicensed(request);
		}
		
		StringBuffer sb = new StringBuffer();
		String error = "";
		String sql = "";
		
		//getColumns
		if (isLinkedServer) {
			dsDB = linkedServer.getDatasource();
			// Only the text after the first dot is kept, so "dbo.ORDERS" becomes "ORDERS".
			int pos = table.indexOf(".");
			if (pos > 0) table = table.substring(pos+1);
		}
		ArrayList<MRCWRKF.FieldColumn> list = getColumns(dsDB,lib,table,mpowerRoot);
		// The existing FENNELIN02 entries are read once, before any insert in the loop below.
		MRCWRKF.FieldColumn[] columns = getDCT02(curLib,conn);
		// The FENNELIN02 rows are read once before the loop, so columns inserted in this run are
		// not seen by later duplicate checks.
		MRCWRKF.FieldColumn c = null;
		
		try {
			String dct = curLib + ".FENNELIN02";
			// The value list is 30 placeholders, two literal blanks and 4 more placeholders, 34
			// columns in all.
			sql = "INSERT INTO " + dct + " VALUES("
					+ "?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?,?,"
					+ "' ',' ',?,?,?,?)";
			PreparedStatement stmt = conn.prepareStatement(sql);
			
			for (Iterator<?> iter = list.iterator(); iter.hasNext(); ) {
				c = (MRCWRKF.FieldColumn) iter.next();
				
				String qli = curLib + ".";
				String fldname = c.FIELD;
				
				// A non-null msg is treated as the stored entry of this name having different
				// FLDLN or FLDDC; creatAlias must be non-null whenever msg is.
				String msg = FENNELIN02.fieldHasDiffAttr(qli,c.FIELD,c.FLDLN,c.FLDDC,conn);
				
				boolean fieldInDCT02 = fieldInDCT02(c,columns);
				boolean fieldInDCT02DiffCase = false;
				// Only MySQL looks for a stored name differing just in case; such a column goes to
				// the alias branch unless an exact match with the same attributes skips it first.
				if (dbtype == Platform.MYSQL) {
					fieldInDCT02DiffCase = fieldInDCT02DiffCase(c,columns);
				}
				
				// A column that matches and has the same attributes is skipped, as is one with
				// different attributes when creatAlias is "N"; a column not yet stored falls
				// through to the insert under its own name.
				if (fieldInDCT02 && msg == null) {
					log.info(c + " already in FENNELIN02.");
					continue;
				}
					
				else if (fieldInDCT02 && msg != null && creatAlias.equals("N")) {
					log.info(c + " already in FENNELIN02 with diff attr, but user elected to use exist attr");
					continue;
				}
					
				else if ( (msg != null && creatAlias.equals("Y")) || fieldInDCT02DiffCase) {
					// An alias already stored with these attributes is reused: c.FIELD is
					// rewritten so addTable03 links the alias, and no FENNELIN02 row is added.
					String alias = FENNELIN02.existingAlias(qli,c.FIELD,c.FLDLN,c.FLDDC,conn);
					if (alias != null) {
						log.info(alias + " already in FENNELIN02.");
						if (aliasMap != null) aliasMap.put(fldname,alias);
						c.FIELD = alias;
						continue;
					}
						
					else {
						// The new alias becomes fldname, which is bound as the first insert value.
						fldname = FENNELIN02.newAlias(qli,c.FIELD,c.FLDLN,c.FLDDC,conn);
						if (aliasMap != null) aliasMap.put(c.FIELD,fldname);
						c.FIELD = fldname;
						// will add below
					}
				}
					
				// MermaidSchema info
				setMermaidSchemaInfo(c, table);
				
				// Runs after the Mermaid step so that a Mermaid description also has its quotes
				// replaced; FLDDS must be non-null here, which getColumns ensures.
				fixField(c);
				// Caps FLDLN at nine digits, 999999999.
				c.FLDLN = (c.FLDLN > 999999999) ? 999999999 : c.FLDLN;
				String fldds = (c.FLDDS == null || c.FLDDS.trim().length() == 0) ? c.FIELD : c.FLDDS;
				// The order must match the FENNELIN02 columns: 30 bound values, the two literal
				// blanks in the SQL, then 4 more, 34 placeholders in all.
				Object[] values = {
					String.valueOf(fldname),
					c.FLDLN,
					String.valueOf(c.FLDDC),
					String.valueOf(c.FLDPK),
					String.valueOf(c.FLDTP),
					String.valueOf(fldds),
					String.valueOf(c.FLDSD),
					String.valueOf(c.EDTCD),
					String.valueOf(c.FLDC1),
					String.valueOf(c.FLDC2),
					String.valueOf(c.FLDC3),
					String.valueOf(c.FLDC4),
					String.valueOf(c.FLDC5),
					String.valueOf(c.FLDC6),
					String.valueOf(c.FLDC7),
					String.valueOf(c.FLDC8),
					String.valueOf(c.FLDC9),
					String.valueOf(c.FLDC0),
					String.valueOf(c.SSTFLD),
					c.SSTSTR,
					c.SSTLEN,
					String.valueOf(c.OPN01),
					String.valueOf(c.FLDECC),
					String.valueOf(c.FLDECV),
					String.valueOf(c.FLDCH1),
					String.valueOf(c.FLDCH2),
					String.valueOf(c.FLDCH3),
					c.FLDLCH,
					String.valueOf(c.FLDDVA),
					String.valueOf(c.FLDDT),
					
					String.valueOf(c.FKEYTYPE),
					String.valueOf(c.FDSPTYPE),
					String.valueOf(c.FOLAPP),
					String.valueOf(c.FRLSAPP)
				};
				// FLDLN binds through autoboxing as an integer, while the String.valueOf entries
				// bind as strings.
				bindValues(stmt, values);
				// One insert per column; an SQLException ends the loop and skips addTable03, since
				// control jumps to the catch below.
				stmt.executeUpdate();
			}
			stmt.close();
			
			// FENNELIN03 gets every column from the source, including those skipped above, so each
			// column is linked to the table even when its FENNELIN02 row already existed. Skipped
			// alias hits are linked under the alias because c.FIELD was rewritten.
			addTable03(curLib, conn, list, recrdFmt);
		}
		catch (SQLException sqle) {
			log.error(sqle.getMessage(), sqle);
		}
		return error;
	}

	/**
	 * JDBC parameters are 1-based, so values[0] binds to parameter 1.
	 */
	private void bindValues(PreparedStatement ps, Object[] values) throws SQLException {
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
	}

	// whether the field is already in FENNELIN02 (ignoring case when the database is case-insensitive)
	private boolean fieldInDCT02(MRCWRKF.FieldColumn col, MRCWRKF.FieldColumn[] columns) {
		// Both names are trimmed, so "CUST " matches "CUST"; an empty columns array gives false.
		boolean exist = false;
		for (int i = 0; i < columns.length; i++) {
			String fld = col.FIELD.trim();
			String fld02 = columns[i].FIELD.trim();
			if (fld.equals(fld02) ) {
				exist = true;
				break;
			}
			else if (fld.toLowerCase().equals(fld02.toLowerCase()) && dbCaseInsisitive) {
				exist = true;
				break;
			}
		}
		return exist;
	}

	// whether FENNELIN02 holds the field under a name that differs only in case
	private boolean fieldInDCT02DiffCase(MRCWRKF.FieldColumn col, MRCWRKF.FieldColumn[] columns) {
		// "custId" against "CUSTID" gives true, but an exact "CUSTID" match gives false;
		// dbCaseInsisitive is not consulted.
		boolean yesno = false;
		for (int i = 0; i < columns.length; i++) {
			String fld = col.FIELD.trim();
			String fld02 = columns[i].FIELD.trim();
			if (!fld.equals(fld02) && fld.toLowerCase().equals(fld02.toLowerCase()) ) {
				yesno = true;
				break;
			}
		}
		return yesno;
	}

	/**
	 * Returns every FENNELIN02 row with a trimmed FIELD; on an SQLException it returns only the
	 * rows read so far, so the remaining columns look new.
	 */
	private MRCWRKF.FieldColumn[] getDCT02(String curLib, Connection conn) {
		ArrayList<MRCWRKF.FieldColumn> list = new ArrayList<>();
		
		String dct = curLib + ".FENNELIN02";
		String sql = "SELECT FIELD, FLDLN, FLDDC FROM " + dct;

		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			MRCWRKF.FieldColumn col = null;
			while (rs.next()) {
				col = new MRCWRKF.FieldColumn();
				col.FIELD = rs.getString(1).trim();
				col.FLDLN = rs.getInt(2);
				col.FLDDC = rs.getString(3);
				list.add(col);
			}
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle) {
			log.error(sqle.getMessage(),sqle);
		}
		
		return list.toArray(new MRCWRKF.FieldColumn[0]);
	}

	/**
	 * Replaces every single quote in FLDDS with a space.
	 */
	private void fixField(MRCWRKF.FieldColumn c) {
		String desc = c.FLDDS;
		if (desc.indexOf("'") >= 0) {
			desc = StringUtils.replace(c.FLDDS,"'"," ");
		}
		c.FLDDS = desc;
	}

	/**
	 * num and seq both start at 0 and rise by 10 for each field, so three fields get 10, 20 and 30
	 * in both columns; table here is the record format from addTable.
	 */
	private String addTable03(String curLib, Connection connDD, ArrayList<MRCWRKF.FieldColumn> fields, String table) {
		StringBuffer sb = new StringBuffer();
		String error = "";
		MRCWRKF.FieldColumn c = null;
		String sql = "";
		int num = 0;
		int seq = 0;

		try {
			String dct = curLib + ".FENNELIN03";
			sb.append("INSERT INTO " + dct + " VALUES(?,?,?,?)");
			sql = sb.toString();
			PreparedStatement stmt = connDD.prepareStatement(sql);
			for (Iterator iter = fields.iterator(); iter.hasNext();) {
				num += 10;
				seq += 10;
				c = (MRCWRKF.FieldColumn) iter.next();
				stmt.setString(1, String.valueOf(table));    // RECRD
				stmt.setInt(2, num);
				stmt.setString(3, String.valueOf(c.FIELD));  // FIELD
				stmt.setInt(4, seq);
				stmt.executeUpdate();
			}
			stmt.close();
		}
		catch (SQLException sqle) {
			log.error(sqle.getMessage(),sqle);
		}
		return error;
	}

	private void getNextSeq01(String curLib, Connection connDD, int[] seq) {
		int filnb = 0;
		int filrsq = 0;
		
		String sql = "";
		
		// Reset before the query, so a failing query leaves {0, 0} because the +10 step below is
		// never reached.
		seq[0] = filnb;
		seq[1] = filrsq;
		
		String dct = curLib + ".FENNELIN01";
			
		try {
			Statement stmt = connDD.createStatement();
			sql = "SELECT max(FILNB), max(FILRSQ)  FROM " + dct;
			ResultSet rs = stmt.executeQuery(sql);
			// On an empty table max() is SQL NULL and getInt returns 0, giving {10, 10}.
			if (rs.next()) {
				filnb = rs.getInt(1);
				filrsq = rs.getInt(2);
				seq[0] = filnb;
				seq[1] = filrsq;
			}
			//next seq
			seq[0] += 10;
			seq[1] += 10;
			rs.close();
			stmt.close();
		}
		catch (SQLException sqle) {
			log.error(sqle.getMessage(),sqle);
		}
	}
	
	/**
	 * Gets a connection from SpringStore2 and releases it in the finally block; an SQLException
	 * returns the columns collected so far.
	 */
	private ArrayList<MRCWRKF.FieldColumn> getColumns(String ds, String lib, String table, String mpowerRoot) {

		int dbtype = DbTypes.dbType(ds);
		ArrayList<MRCWRKF.FieldColumn> list = new ArrayList<>();
		MRCWRKF.FieldColumn col = null;
		
		SpringStore2 springStore = new SpringStore2(mpowerRoot);
		Connection conn = springStore.getConn(ds);
		
		boolean MSSQL_SpecialConn = false;
		String azure_sql = MrcToolProperties.getToolProperty("azure_sql").trim();
		// The property must equal "true" after trimming to turn on the separate connection.
		if(azure_sql.equals("true")) {
			MSSQL_SpecialConn = true;
		}
		
		Connection mssqlConn = null;
		try {
				if (MSSQL_SpecialConn) {
					// Azure SQL reads the columns through a connection to database lib, as MRCWRKF does.
					mssqlConn = com.jaldelor.util.MrcConnection2.connection("databaseName=" + lib + ";", ds);
				}
				DatabaseMetaData dbMeta = (mssqlConn != null ? mssqlConn : conn).getMetaData();
				ResultSet rs = null;
				String dbOwner = null;
				
				// For MS SQL Server and Snowflake, "dbo.ORDERS" gives owner "dbo" and table
				// "ORDERS", with lib as catalog; MySQL uses lib as catalog with no schema; other
				// platforms use lib as schema.
				if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL || dbtype == Platform.SNOWFLAKE) {
					if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.SNOWFLAKE) {
						int pos = table.indexOf(".");
						if (pos > 0) {
							dbOwner = table.substring(0,pos);
							table = table.substring(pos+1);
						}
					}
					
					if (MSSQL_SpecialConn) {
						// Catalog and schema are null because this connection was opened on
						// database lib.
						rs = dbMeta.getColumns(null,null,table,null); 
					}
					else {
						if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.SNOWFLAKE) {
							rs = dbMeta.getColumns(lib,dbOwner,table,null);
						}
						else {
							rs = dbMeta.getColumns(lib,null,table,null);
						}
					}
				}
				else {
					rs = dbMeta.getColumns(null,lib,table,null);
				}
				
				while (rs.next()) {
					col = new MRCWRKF.FieldColumn();
					col.FIELD = rs.getString("COLUMN_NAME");
					String desc = rs.getString("REMARKS");
					// Blank remarks fall back to the column name, and PostgreSQL always uses the
					// name.
					if (desc == null || desc.trim().length() == 0) {
						desc = col.FIELD;
					}
					else {
						// a 50-character remark starting with an "other letter" is not used as description
						if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
							char[] data = desc.toCharArray();
							if (data.length == 50 && Character.getType(data[0]) == Character.OTHER_LETTER) {
								desc = col.FIELD;
							}
						}
						else if (dbtype == Platform.POSTGRESQL) {
							desc = col.FIELD;
						}
					}
					// Only the first quote is doubled, so "O'Brien" becomes "O''Brien", before the
					// 30-character cut below.
					desc = encodeString0(desc);
					col.FLDDS = desc;
					// A 45-character description keeps 30 characters; FLDSD below keeps the first
					// 10 of the name and FLDCH3 the first 20.
					if (col.FLDDS.length() > 29) {
						col.FLDDS = col.FLDDS.substring(0,30);
					}
					
					col.FLDSD = col.FIELD;
					if (col.FLDSD.length() > 9) {
						col.FLDSD = col.FLDSD.substring(0,10);
					}
					
					col.FLDCH3 = col.FIELD;
					if (col.FLDCH3.length() > 19) {
						col.FLDCH3 = col.FLDCH3.substring(0,20);
					}
					
					col.FLDLN = rs.getInt("COLUMN_SIZE");
					int type = rs.getInt("DATA_TYPE");
					int dc = rs.getInt("DECIMAL_DIGITS");
					// Blank defaults that character types keep and that later branches overwrite.
					col.FLDDC = "  ";
					col.FLDTP = " ";
					if (type == Types.CHAR || type == Types.CLOB || type == Types.VARCHAR
						|| type == Types.NVARCHAR || type == Types.NCHAR) {
						// character columns keep the defaults
					}
					else if (type == Types.BLOB || type == Types.LONGVARBINARY) {
						col.FLDTP = "W";
					}
					else if (type == Types.BINARY || type == Types.VARBINARY) {
						col.FLDTP = "B";
					}
					else if (type == Types.DATE) {
						col.FLDTP = "L";
						col.FLDDT = "I";
						// A date with no reported size gets length 10; TIME below gets 8.
						if (col.FLDLN == 0) col.FLDLN = 10;
					}
					else if (type == Types.TIME) {
						col.FLDTP = "T";
						col.FLDDT = "X";
						if (col.FLDLN == 0) col.FLDLN = 8;
					}
					else if (type == Types.BIT) {
						col.FLDLN = 10;
						col.FLDDC = "  ";
						col.FLDTP = " ";
					}
					else if (type == Types.TIMESTAMP) {
						col.FLDTP = "Z";
						col.FLDDT = "2";
						// An Oracle TIMESTAMP of size 7 is stored like a DATE, with FLDTP "L" and
						// length 10.
						if (dbtype == Platform.ORACLE_THIN && col.FLDLN == 7) {
							col.FLDTP = "L";
							col.FLDDT = "I";
							col.FLDLN = 10;
						}
						if (col.FLDLN == 0) col.FLDLN = 30;
					}
					else if (type == Types.LONGVARCHAR || type == Types.LONGNVARCHAR || type == Types.LONGVARBINARY) {
						col.FLDLN = 999999;
					}
					else if (type == Types.OTHER) {
						if (dbtype == Platform.ORACLE_THIN) {
							col.FLDTP = "Z";
							col.FLDLN = 30;
						}
					}
					else if (type == Types.DECIMAL && dbtype == Platform.ORACLE_THIN && dc == -127) {
						col.FLDLN = 38;
						col.FLDDC = "02";
					}
					else {
						// Every type not handled above lands here: a scale of 2 gives "02" and 12
						// gives "12"; no decimals sets EDTCD "Z", otherwise "N".
						col.FLDDC = (dc < 10) ? "0" + dc : "" + dc;
						if (dc == 0) col.EDTCD = "Z";
						else col.EDTCD = "N";
						if (type == Types.DECIMAL) col.FLDPK = "Y";
						// FLOAT and REAL overwrite the size and scale with 30 and "07", and DOUBLE
						// with 53 and "16".
						if (type == Types.FLOAT) {
							col.FLDLN = 30;
							col.FLDDC = "07";
						}
						else if (type == Types.REAL) {
							col.FLDLN = 30;
							col.FLDDC = "07";
						}
						else if (type == Types.DOUBLE) {
							col.FLDLN = 53;
							col.FLDDC = "16"; 
						}
					}
					list.add(col);
				}
				rs.close();
		}
		catch (SQLException exc) {
			log.error(exc.getMessage(),exc);
		}
		finally {
			try {
				// The Azure connection is closed and the pooled one released even when reading
				// metadata fails.
				if (mssqlConn != null) mssqlConn.close();
			}
			catch (SQLException exc) {
				log.error(exc.getMessage(),exc);
			}
			springStore.releaseConn(ds, conn);
		}
		return list;
	}
	
	
	/**
	 * Only the first quote is doubled, so "a'b'c" becomes "a''b'c"; str must be non-null.
	 */
	private String encodeString0(String str) {
		String s = str;
		int pos = s.indexOf("'");
		if (pos >= 0) {
			//problem if already has this
			s = str.substring(0, pos + 1) + "'" + str.substring(pos + 1);   
		 
		}
		return s;
	}
	
	/**
	 * Returns null when no column differs; otherwise one line per differing column, such as
	 * "AMT(9,02)  (used by tables: LIB1.ORDERS, LIB2.INV)".
	 */
	public List<String> checkFieldsAttr(String mpowerRoot, String dsDB, String lib, String table, String curLib, String embeddedDS) {
		
		Connection connLic = SpringStoreExt.instance().getConn(dsDB);
		ArrayList<MRCWRKF.FieldColumn> list = this.getColumns(dsDB,lib,table,mpowerRoot);
		SpringStoreExt.instance().releaseConn(dsDB,connLic);
		
		List<FENNELIN02> dct02list = new ArrayList<>();
		for (MRCWRKF.FieldColumn col : list) {
			FENNELIN02 dct = new FENNELIN02();
			dct.FIELD = col.FIELD;
			dct.FLDLN = col.FLDLN;
			dct.FLDDC = col.FLDDC;
			dct02list.add(dct);
		}
		
		Connection conn0 = MetaUtil.embeddedConn(embeddedDS, mpowerRoot);
		String qli = curLib + ".";
		List<FENNELIN02> dct02diff = FENNELIN02.recordsDiffAttr(qli,dct02list,conn0);
		// This connection is closed before a second one is opened for the table lookups.
		MetaUtil.embeddedDisConn(conn0);
		
		if (dct02diff.size() == 0) return null;		
		
		List<String> list0 = new ArrayList<>();
		String error = "";
		try {
			conn0 = MetaUtil.embeddedConn(embeddedDS, mpowerRoot);
			for (FENNELIN02 dct : dct02diff) {
				error = "";
				error = error + dct.FIELD + "(" + dct.FLDLN + "," + dct.FLDDC + ")  ";
				List<FENNELIN01> tablesByField = FENNELIN03.tablesByField(qli,dct.FIELD,conn0);
				
				String usedIn = " (used by tables: ";
				for (FENNELIN01 dct01 : tablesByField) {
					usedIn = usedIn + dct01.LIBRA.trim() + "." + dct01.RECRD.trim() + ", ";
				}
				// stripEnd removes the trailing comma and space, so a single table yields
				// "LIB1.ORDERS)".
				usedIn = StringUtils.stripEnd(usedIn,", ") + ")";
				
				error = error + usedIn;
				list0.add(error);
			}
		} catch (Exception e) {
			// Any exception returns the lines built so far, and the finally block still closes the
			// connection.
			return list0;
		} finally {
			MetaUtil.embeddedDisConn(conn0);
		}
		return list0;
	}
	
	/**
	 * Does nothing when the schema has no matching field; otherwise FK takes precedence over PK,
	 * and FDSPTYPE is "Y" or "N".
	 */
	public void setMermaidSchemaInfo(MRCWRKF.FieldColumn dctO2Field, String tableName) {
		MermaidField field = getMermaidSchemaField(tableName, dctO2Field.FIELD);
		if (field == null)
			return;
		
		dctO2Field.FLDDS = field.getFormattedDescription();
		dctO2Field.FKEYTYPE = field.isForeignKey() ? "FK" : field.isPrimaryKey() ? "PK" : "";
		dctO2Field.FDSPTYPE = field.isDisplay() ? "Y" : "N";
	}
	
	/**
	 * Case-sensitive exact name match; returns null when there is no schema, no such table or no
	 * such field.
	 */
	public MermaidField getMermaidSchemaField(String tableName, String name) {
		if (mermaidSchema == null)
			return null;
		MermaidTable table = mermaidSchema.getTable(tableName);
		if (table == null)
			return null;
		for (MermaidField field : table.getFields()) {
			if (field.getFieldName().equals(name))
				return field;
		}
		return null;
	}
	
	public static void main (String[] args) {
		
		
	}


	public boolean isLinkedServer() {
		return isLinkedServer;
	}


	/**
	 * Sets only the flag; setLinkedServerObj must also be called, since addTable reads the object
	 * whenever the flag is true.
	 */
	public void setLinkedServer(boolean isLinkedServer) {
		this.isLinkedServer = isLinkedServer;
	}
	public LinkedServer getLinkedServer() {
		return linkedServer;
	}
	public void setLinkedServerObj(LinkedServer linkedServer) {
		this.linkedServer = linkedServer;
	}
}
