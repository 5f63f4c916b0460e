/*
 * Stores and edits data model rows (key, role text, description, group, name, role IDs) in a
 * per-library table, and renders them as HTML table rows. Every SQL method builds the table name
 * by prefixing a qualifier string, so callers pass one that already ends with its separator, such
 * as "LIB." or "LIB.dbo.". dxRecords joins application rows to model rows and fills placeholder
 * text where no model exists; stringDisplay turns those records into markup. checkCreate keeps a
 * static per-library cache, so once a library's table is found or created later calls return at
 * once. SQL errors are logged and methods return what they have.
 */
package mrc.dictionary;

import GARTANIA.MRC001Base;
import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.Application;

import com.jaldelor.http.Visitor;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import mrc.common.Platform;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCDATAMOD extends FENNELINBase {
	private static final String TABLE_NAME = "MRCDATAMOD";
	/**
	 * Used by checkCreate; the six columns are in the order that allRecords and record read by
	 * index and that insert binds.
	 */
	public static final String COLUMNS_STR = " (DMODEL VARCHAR(10), DMODELROLE VARCHAR(500), DMODELDESC VARCHAR(4000), DMODELGRP VARCHAR(200), DMODELNM VARCHAR(200), DMODELRID VARCHAR(500))";

	private String DMODEL;
	private String DMODELROLE;
	private String DMODELDESC;
	private String DMODELGRP;
	private String DMODELNM;
	private String DMODELRID;
	
	private static final Logger log = LogManager.getLogger(MRCDATAMOD.class);
	
	public String toString() {
		return DMODEL + " " + DMODELROLE + " " + DMODELDESC + " " + DMODELGRP + " " + DMODELNM + " " + DMODELRID;
	}
	
	/**
	 * Columns are mapped by position, so the table must keep the COLUMNS_STR order; a failed query
	 * yields the rows read so far, possibly none.
	 */
	public static List<MRCDATAMOD> allRecords(String qli, Connection conn) {		
		MRCDATAMOD dct = null;
		List<MRCDATAMOD> records = new ArrayList<MRCDATAMOD>();
		String mrcdatamod = getQualifiedTable(qli);

		String sql = "select * from " + mrcdatamod;
		try (
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
		){
	        while (rs.next()) {
	        	dct = new MRCDATAMOD();
	        	dct.DMODEL = rs.getString(1);
	        	dct.DMODELROLE = rs.getString(2);
	        	dct.DMODELDESC = rs.getString(3);
	        	dct.DMODELGRP = rs.getString(4);
	        	dct.DMODELNM = rs.getString(5);
	        	dct.DMODELRID = rs.getString(6);
	        	records.add(dct);
	        }
		} catch (SQLException ex) {
			log.error("Failed to get all records from " + mrcdatamod, ex);
		}
		return records;
	}
	
	/**
	 * Plain concatenation with no separator: qualifier "LIB." and table "MRCDATAMOD" give
	 * "LIB.MRCDATAMOD".
	 */
	private static String getQualifiedTable(String qli, String table) {
		return qli + table;
	}
	
	private static String getQualifiedTable(String qli) {
		return getQualifiedTable(qli, TABLE_NAME);
	}
	
	/**
	 * Returns the first row whose DMODEL equals model, or null when none matches or the query
	 * fails.
	 */
	public static MRCDATAMOD record(String qli, Connection conn, String model) {		
		MRCDATAMOD dct = null;
		String mrcdatamod = getQualifiedTable(qli);
		String sql = "select * from " + mrcdatamod + " where DMODEL = ?";

		try (PreparedStatement stmt = conn.prepareStatement(sql))
		{
			stmt.setString(1, model);
			try (ResultSet rs = stmt.executeQuery()) {
				if (rs.next()) {
		        	dct = new MRCDATAMOD();
		        	dct.DMODEL = rs.getString(1);
		        	dct.DMODELROLE = rs.getString(2);
		        	dct.DMODELDESC = rs.getString(3);
		        	dct.DMODELGRP = rs.getString(4);
		        	dct.DMODELNM = rs.getString(5);
		        	dct.DMODELRID = rs.getString(6);
		        }
			}
		} catch (SQLException ex) {
			log.error("Failed to get model from " + mrcdatamod, ex);
		}
		return dct;
	}
	
	/**
	 * Linear scan with no early exit, so with duplicate keys the last match in the list is
	 * returned; Objects.equals lets a null model match an entry whose DMODEL is null.
	 */
	public static MRCDATAMOD recordFromList(List<MRCDATAMOD> list, String model) {		
		MRCDATAMOD dct = null;

		for (MRCDATAMOD mdin : list) {
			if ( Objects.equals(mdin.getDMODEL(), model)) {
				dct = mdin;
			}
 		}		
	
		return dct;
	}
	
	/**
	 * The list can hold null for rows with no group, since getString returns null for SQL NULL.
	 */
	public static List<String> uniqueGroups(String qli, Connection conn) {		
		List<String> records = new ArrayList<String>();
		String mrcdatamod = getQualifiedTable(qli);

		String sql = "select distinct(DMODELGRP) from " + mrcdatamod;
		try (
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
		){
	        String str;
	        while (rs.next()) {
	        	str = rs.getString(1);
	        	records.add(str);
	        }
		} catch (SQLException ex) {
			log.error("Failed to get unique groups from " + mrcdatamod, ex);
		}
		return records;
	}
	
	/**
	 * Chooses by looking up DMODEL first; because record also returns null on an SQL error, a
	 * failed lookup leads to an insert attempt.
	 */
	public static void insertUpdate(String qualifier, MRCDATAMOD dct, Connection conn) {		
		String dmodel = dct.DMODEL;
		MRCDATAMOD dctExist = MRCDATAMOD.record(qualifier, conn, dmodel);
		if (dctExist == null) {
			insert(qualifier, dct, conn);
		} else {
			update(qualifier, dct, conn);
		}
	}
	
	/**
	 * Binds the six fields in table column order; the row count is only logged, so the caller
	 * learns nothing about success.
	 */
	public static void insert(String qualifier, MRCDATAMOD dct, Connection conn) {		
		String mrcdatamod = getQualifiedTable(qualifier);
		String sql = "insert into " + mrcdatamod + " (DMODEL, DMODELROLE, DMODELDESC, DMODELGRP, DMODELNM, DMODELRID) values (?, ?, ?, ?, ?, ?)";
		try (PreparedStatement stmt =  conn.prepareStatement(sql);){
			stmt.setString(1, dct.DMODEL);
			stmt.setString(2, dct.DMODELROLE);
			stmt.setString(3, dct.DMODELDESC);
			stmt.setString(4, dct.DMODELGRP);
			stmt.setString(5, dct.DMODELNM);
			stmt.setString(6, dct.DMODELRID);
			int ct = stmt.executeUpdate();
			log.debug("Inserted " + ct + " records with sql: " + sql);
		} catch (SQLException ex) {
			log.error("Failed to insert record with sql: " + sql, ex);
		}
	}
	
	/**
	 * Rewrites the five non-key columns of the row with this DMODEL; when no row matches,
	 * executeUpdate returns 0 and nothing else happens.
	 */
	public static void update(String qualifier, MRCDATAMOD dct, Connection conn) {
		String model = dct.DMODEL;
		String mrcdatamod = getQualifiedTable(qualifier);
		String sql = "update " + mrcdatamod + " set DMODELROLE = ?, DMODELDESC = ?, DMODELGRP = ?, DMODELNM = ?, DMODELRID = ? where DMODEL = ?";

		try (PreparedStatement stmt = conn.prepareStatement(sql);) {
			stmt.setString(1, dct.DMODELROLE);
			stmt.setString(2, dct.DMODELDESC);
			stmt.setString(3, dct.DMODELGRP);
			stmt.setString(4, dct.DMODELNM);
			stmt.setString(5, dct.DMODELRID);
			stmt.setString(6, model);

			int count = stmt.executeUpdate();
			log.debug("Updated " + count + " records with sql: " + sql);
		} catch (SQLException ex) {
			log.error("Failed to update model " + model + " with sql: " + sql, ex);
		}
	}

	/**
	 * Builds its own qualifier: "LIB." normally, "LIB.dbo." on SQL Server. The key is "I" plus
	 * retrn padded to five digits, so 42 gives "I00042"; leftPad never cuts, so 123456 gives
	 * "I123456".
	 */
	public static void deleteByAppnum(String lib, int retrn, int dbtype, Connection conn) {
		String qualifier = lib + ".";
		String model = "I" + StringUtils.leftPad("" + retrn, 5, "0");
		if (dbtype == Platform.MS_SQL_SERVER) {
			qualifier = lib + ".dbo.";
		}
		String mrcdatamod = getQualifiedTable(qualifier);
		String sql = "delete from " + mrcdatamod + " where DMODEL = ?";
		try (PreparedStatement stmt = conn.prepareStatement(sql)) {
			stmt.setString(1, model);
			int count = stmt.executeUpdate();
			log.debug(count + " records deleted from MRCDATAMOD");
		} catch (SQLException ex) {
			log.error("Failed to delete model " + model, ex);
		}
	}
	
	public static void deleteRecordByKey(String qualifier, MRCDATAMOD dct, Connection conn) {
		String model = dct.DMODEL;
		String mrcdatamod = getQualifiedTable(qualifier);
		String sql = "delete from " + mrcdatamod + " where DMODEL = ?";
		try (PreparedStatement stmt = conn.prepareStatement(sql);) {
			stmt.setString(1, model);

			int count = stmt.executeUpdate();
			log.debug("Deleted " + count + " MRCDATAMOD records");
		} catch (SQLException ex) {
			log.error("Failed to delete record from " + mrcdatamod, ex);
		}
	}
	
	/**
	 * The left outer join keeps every FENNELIN14 row for the application, even one with no model
	 * row; for those rows DMODEL reads back null. The application column name holds '#', so it
	 * goes through quoteForPound.
	 */
	public static List<MRCDATAMOD> dxRecords(String qli, Connection conn, int csapp, int dbtype) {
		// Each joined row yields one record carrying retrn, qtype and appdesc, fields not declared
		// in this class, plus the model columns.
		MRCDATAMOD dct;
		List<MRCDATAMOD> records = new ArrayList<MRCDATAMOD>();
		String csApp = quoteForPound("CSAT#R", dbtype);
		
		String sql = "SELECT * FROM " + qli + "FENNELIN14 A LEFT OUTER JOIN " + qli + "MRCDATAMOD B ON A.RPTNAM = B.DMODEL WHERE " + csApp + " = ? ORDER BY RETRN";
		try (PreparedStatement stmt = conn.prepareStatement(sql);) {
			stmt.setInt(1, csapp);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					dct = new MRCDATAMOD();
					dct.retrn = rs.getInt("RETRN");
					dct.qtype = rs.getString("PRCRT");
					dct.DMODEL = rs.getString("DMODEL"); 
					dct.appdesc = rs.getString("RETDS").trim();
					// Model columns are trimmed only when a model row joined. Otherwise role,
					// group and role IDs get "Not Assigned", and stringDisplay and
					// getRoleNamesFromIDString recognise that placeholder by the substring
					// "ssigned".
					if (dct.DMODEL != null) {
						dct.DMODELROLE = rs.getString("DMODELROLE").trim();
						dct.DMODELDESC = rs.getString("DMODELDESC").trim();
						dct.DMODELGRP = rs.getString("DMODELGRP").trim();
						dct.DMODELNM = rs.getString("DMODELNM").trim();
						dct.DMODELRID = rs.getString("DMODELRID").trim();
					} else {
						dct.DMODELROLE = "Not Assigned";
						dct.DMODELDESC = dct.appdesc;
						dct.DMODELGRP = "Not Assigned";
						dct.DMODELNM = dct.appdesc;
						dct.DMODELRID = "Not Assigned";			
					}

					records.add(dct);				
				}
			}
		} catch (SQLException ex) {
			log.error("Failed to get DX records with sql: " + sql, ex);
		}
		// Replaces the SQL order by RETRN with case-insensitive name order via getDMODELNMi; the
		// sort is stable, so equal names keep their RETRN order.
		records = records.stream().sorted(Comparator.comparing(MRCDATAMOD::getDMODELNMi)).collect(Collectors.toList());

		return records;		
	}

	public static StringBuilder stringDisplay(HttpServletRequest request, Connection conn) {
		HttpSession session = request.getSession();
		Integer menuVersion = (Integer) session.getAttribute("menu-version");
		StringBuilder sb = new StringBuilder();
        String schema = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        String qli = Application.qualifiedLIB2(schema, request);
        String qliAPPLIB = Application.getAPPLLIBFileQualifier(request);
		String lib = (String)session.getAttribute("keymrcdct");
		String cls = "two";
		int dbtype = (Integer)session.getAttribute("db-type-of-session");
		// The application number that dxRecords filters on comes from a lookup under the fixed key
		// "INQJAV-ANA" in the APPLLIB-qualified library.
		int csappn = FENNELIN88.csappn(qliAPPLIB, "INQJAV-ANA", conn);

		List<MRCDATAMOD> dxRecords = dxRecords(qli, conn, csappn, dbtype);
		

		for (MRCDATAMOD mod : dxRecords)
		{
			// The class flips before each row is written, so the first row gets "one", the next
			// "two", and so on.
			cls = (cls.equals("two")) ? "one" : "two";

			sb.append("<tr>");
			
				// role assignment link: AVK when not yet assigned, UVK otherwise
				String app = "I" + StringUtils.leftPad("" + mod.retrn, 5,"0");
				String desc = StringEscapeUtils.escapeHtml(mod.appdesc);
				// AVK when the role text holds the placeholder, else UVK; a non-blank role-ID
				// string overrides the choice made from the role text.
				String auvk = mod.DMODELROLE.contains("ssigned") ? "AVK" : "UVK";
				if (mod.DMODELRID != null && mod.DMODELRID.trim().length() > 0) {
					auvk = mod.DMODELRID.contains("ssigned") ? "AVK" : "UVK";
				}
				
				String upd =
					"<td class=\"" + cls + "\"><a title=\"Assign to roles\" href=\"GARTANIA.M00340s?action_mode=" + auvk +
					"&work_with=2&preview=0&DMODEL=" + app + "&DMODELNM=" + desc +"\"><i class=\"icon-share-alt icon-large\"></i></a></td>";
				sb.append(upd);
				//starts a action dropdown
				String ul =
						"<td class=\""+cls+"\" >"+
						"<div class=\"menu-options dropdown\">"+
							"<a  title=\"Dataset Action\" class=\"dropdown-toggle\" data-toggle=\"dropdown\"  href=\"#\"><i class=\"icon-cog icon-large\"></i></a>"+
							"<ul class=\"dropdown-menu\">";
				ul += "<li><a class=\"open-props\" href=\"javascript:void(0)\" title=\"Edit Dataset Properties\" data-lib=\"WORKLIB\" data-app-title=\"APPDESC\" data-file=\"I$PXMLp.xml\" data-func=\"prop\"><i class=\"icon-wrench icon-large\"></i>&nbsp;&nbsp;Edit Properties</a></li>"+
						"<li><a title=\"Copy Dataset\" href=\"GARTANIA.MRC920Q?QTYPE=I&COPYDESC=APPDESC&COPYNUM=$RETRN&dataset=y\"><i class=\"icon-copy icon-large\"></i>&nbsp;&nbsp;Copy Dataset</a></li>" +
						"<li><a title=\"Delete Dataset\" href=\"GARTANIA.M01000s?action_mode=DVK&work_with=2&preview=0&debug=0&RETRN=$RETRN&CALCULA004=I&pageName1=M01000mdx.html\"><i class=\"icon-remove-sign icon-large\"></i>&nbsp;&nbsp;Delete Dataset</a></li>" +
							"</ul>"+
						"</div>"+
						"</td>";
					// The template holds tokens swapped in afterwards: $RETRN gets the plain
					// number, APPDESC and WORKLIB the escaped description and library, and $PXML
					// the five-digit padded number, so "I$PXMLp.xml" becomes "I00042p.xml" for
					// retrn 42.
					ul = StringUtils.replace(ul, "$RETRN", "" + mod.retrn);
					ul = StringUtils.replace(ul, "APPDESC", "" + StringEscapeUtils.escapeHtml(mod.appdesc));
					ul = StringUtils.replace(ul, "WORKLIB", "" + StringEscapeUtils.escapeHtml(lib));
					ul = StringUtils.replace(ul, "$PXML", StringUtils.leftPad("" + mod.retrn, 5, "0"));
				//append dd action list
				sb.append(ul);
			
				sb.append("<td class=\"" + cls + "\">" + StringEscapeUtils.escapeHtml(mod.DMODELNM) + "</td>");
				sb.append("<td class=\"" + cls + "\">" + StringEscapeUtils.escapeHtml(mod.qtype) + "</td>");

				
				String roles;
				// Menu version 4 resolves role IDs to names through a licensed connection opened
				// and closed for each row. Other versions turn the stored role text into a comma
				// list: ";A;;B;" becomes ";A,B;" and then "A,B".
				if (menuVersion == 4) {
					Connection licConn = MRC001Base.getLicensedConnection(request);
					roles = MRCDATAMOD.getRoleNamesFromIDString(licConn, qli, mod.DMODELRID);
					MRC001Base.disconnect(licConn);
				} else {
					roles = StringUtils.replace(mod.DMODELROLE,";;",",");
					roles = StringUtils.replace(roles,";","");
				}
				
				sb.append("<td class=\""+cls+"\">" + StringEscapeUtils.escapeHtml(roles) + "</td>");
				sb.append("<td class=\""+cls+"\">" + StringEscapeUtils.escapeHtml(mod.getDMODELGRP()) + "</td>");

			sb.append("</tr>");
		}

		return sb;
	}
	
	/**
	 * Splitting ";3;;7;" on ";;" gives ";3" and "7;", and stripping ';' leaves 3 and 7. Each ID is
	 * looked up in the qualified MRCSEC6 table, and found names are joined with ", "; IDs with no
	 * row or a null name are skipped.
	 */
	private static String getRoleNamesFromIDString(Connection conn, String qualifier, String roleIDStr) {
		StringBuilder roleNameStr = new StringBuilder();
		String[] roleIDs = roleIDStr.split(";;");
		Integer roleID;

		String mrcsec6 = getQualifiedTable(qualifier, "MRCSEC6");
		String getRoleName = "select USERROLE from " + mrcsec6 + " where ROLEID = ?";

		// Empty or placeholder input returns "Not Assigned" before any query. A piece that is not
		// a decimal number makes parseInt throw NumberFormatException, which is not caught here.
		if (roleIDStr.isEmpty() || roleIDStr.contains("ssigned")) {
			return "Not Assigned";
		}
		
		for (String rawRoleID : roleIDs) {
			roleID = Integer.parseInt(StringUtils.replace(rawRoleID, ";", ""), 10);
			try (PreparedStatement stmt = conn.prepareStatement(getRoleName)) {
				stmt.setInt(1, roleID);
				try (ResultSet rs = stmt.executeQuery()) {
					if (rs.next()) {
						String roleName = rs.getString("USERROLE");
						if (roleName != null) {
							roleNameStr.append((roleNameStr.length() == 0 ? "" : ", ") + roleName.trim());
						}
					}
				} 
			} catch (SQLException ex) {
				log.error("Failed to get role name for role ID " + roleID, ex);
			}
		}
		return roleNameStr.toString();
		
	}
	
	/**
	 * Static cache shared by all requests, mapping a library name to true once its table is known
	 * to exist; false is never stored.
	 */
	private static Map<String,Boolean> MRCDATAMODtable;
	/**
	 * Returns null when the table exists or was created, otherwise runSql's message. The table
	 * name is lib, then ".dbo" on SQL Server, then ".MRCDATAMOD".
	 */
	public static String checkCreate(HttpServletRequest req) {
		HttpSession ses = req.getSession();
		Visitor visitor = (Visitor)ses.getAttribute("MRCPSses-key-visitor");
		Integer dbType = (Integer)ses.getAttribute("db-type-of-session");
		String ds = visitor.getSessionDs();
		String lib = (String) ses.getAttribute("keymrcdct");
		int dbtype = dbType;
		if (MRCDATAMODtable == null) {
			MRCDATAMODtable = new Hashtable<String,Boolean>();
		}
		Boolean fileExist = MRCDATAMODtable.get(lib);
		String dbo = (dbtype == Platform.MS_SQL_SERVER)?".dbo":"";
		String qtable = lib + dbo + "." + TABLE_NAME;
		// A library already cached returns at once without touching the database.
		if (fileExist != null && fileExist) return null;
		//verify it
		if (HelperUtil.checkTableExists(ds,qtable)) {
			MRCDATAMODtable.put(lib, true);
			return null;
		}
		//create it
		String sql = "CREATE TABLE " + qtable + MRCDATAMOD.COLUMNS_STR;
		String msg = HelperUtil.runSql(ds,sql,true);
		// Only success (a null message) is cached, so a failed CREATE is tried again on the next
		// call.
		if (msg == null) MRCDATAMODtable.put(lib, true); 
		log.debug("Created: " + sql);
		return msg;
	}
	
	public String getDMODEL() {
		return DMODEL;
	}

	public void setDMODEL(String dMODEL) {
		DMODEL = dMODEL;
	}

	public String getDMODELROLE() {
		return DMODELROLE;
	}

	public void setDMODELROLE(String dMODELROLE) {
		DMODELROLE = dMODELROLE;
	}

	public String getDMODELDESC() {
		return DMODELDESC;
	}

	public void setDMODELDESC(String dMODELDESC) {
		DMODELDESC = dMODELDESC;
	}

	public String getDMODELGRP() {
		return DMODELGRP;
	}

	public void setDMODELGRP(String dMODELGRP) {
		DMODELGRP = dMODELGRP;
	}
	
	public String getDMODELNM() {
		return DMODELNM;
	}
	/**
	 * Lower-cased name used as the sort key in dxRecords.
	 */
	public String getDMODELNMi() {
		return DMODELNM.toLowerCase();
	}

	public void setDMODELNM(String dMODELNM) {
		DMODELNM = dMODELNM;
	}
	
	public String getDMODELRID() {
		return DMODELRID;
	}

	public void setDMODELRID(String dMODELRID) {
		DMODELRID = dMODELRID;
	}
}
