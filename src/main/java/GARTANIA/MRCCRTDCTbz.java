package GARTANIA;

import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lists database schemas, picks those that contain the table FENNELIN02, renders them as HTML
 * options or table rows, and reads and writes per-user library assignments in MRCPRDCT.
 */
public class MRCCRTDCTbz extends GARTANIABase{
	private Logger log = LogManager.getLogger(MRCCRTDCTbz.class);
	
	
	//Schemas for HTML options
	public final static int ALL_SCHEMAS = 0;
	public final static int MPOWER_SCHEMAS = 1;
	public final static int AVAILABLE_MPOWER_SCHEMAS = 2;	//m-Power schemas not currently assigned to user
	
	//HTML type
	public final static int OPTION_LIST = 0;
	public final static int UNORDERED_LIST = 1;
	
	
	/**
	 * This key holds the cached m-Power schema list, and the same key with "size" appended holds
	 * the schema count that list was built from.
	 */
	public static String SES_KEY_SCHEMAS = "session-schemas-key";
	
	
	/**
	 * This method returns a String containing the HTML options or table rows for a select box or listing
	 * 
	 * Keep in mind that this method may take some time to run, since it queries the database metadata.
	 * 
	 * @param req
	 * @param conn
	 * @param schemaType	Schema filter (e.g., MRCCRTDCTbz.MPOWER_SCHEMAS or MRCCRTDCTbz.AVAILABLE_MPOWER_SCHEMAS)
	 * @param htmlType	HTML output type (e.g., MRCCRTDCTbz.OPTION_LIST or MRCCRTDCTbz.UNORDERED_LIST)
	 * @param username	username to check for assigned schemas (required for MRCCRTDCTbz.AVAILABLE_MPOWER_SCHEMAS)
	 * @param currentLib	Value to be selected
	 * @param useEmbedded	Force embedded database to be used? (only valid for schemaType = ALL_SCHEMAS)
	 * @return the HTML, or null if an invalid argument was passed
	 */
	public String getSchemasForHTML(HttpServletRequest req, Connection conn, int schemaType, int htmlType, String username, 
																		String currentLib, Boolean useEmbedded){
		String html = null;
		
		List<String> schemas = null;
		// Invalid arguments return null. A database failure instead yields an empty list, which
		// renders as "".
		if (schemaType == ALL_SCHEMAS){
			if (useEmbedded == null){
				log.error("You must pass useEmbedded if requesting all schemas (" + useEmbedded + ")");
				return html;
			}
			schemas = getAllSchemasOnDatabase(req, conn, useEmbedded);
		}else if (schemaType == MPOWER_SCHEMAS){
			schemas = getAllMPowerSchemas(req, conn);
		}else if (schemaType == AVAILABLE_MPOWER_SCHEMAS){
			if (username == null || username.trim().length() == 0){
				log.error("You must pass userName if requesting all available m-Power schemas (" + username + ")");
				return html;
			}
			schemas = getAllAvailableMPowerSchemas(req, conn, username);
		}else{
			log.error("Invalid filter passed (" + schemaType + ")");
			return html;
		}
		
		if (htmlType == OPTION_LIST){
			String currentVal = null;
			
			// A blank currentLib leaves every option unselected.
			if (currentLib != null && currentLib.trim().length() != 0){
				currentVal = currentLib;
			}else{
				currentVal = null;
			}
			
			
			html = getOptionListHTML(schemas, currentVal);
		}else if (htmlType == UNORDERED_LIST){
			html = getULHTML(schemas);
		}else{
			log.error("Invalid html type passed (" + htmlType + ")");
			return html;
		}
		
		return html;
	}
	
	/**
	 * This method will retrieve a list of all the schemas on the database
	 * 
	 * @param req
	 * @param conn
	 * @param useEmbedded	Force embedded database to be used?
	 * @return
	 */
	public List<String> getAllSchemasOnDatabase(HttpServletRequest req, Connection conn, boolean useEmbedded){
		HttpSession ses = req.getSession();
		
		DatabaseMetaData dbMetaData = null;
		ResultSet rs = null;
		List<String> schemas= new ArrayList<String>();
		try{
			dbMetaData = conn.getMetaData();
			
			// If this attribute is absent, unboxing in the comparison below throws
			// NullPointerException. The catch logs it and an empty list is returned.
			Integer dbType= (Integer)ses.getAttribute("db-type-of-session");
			
			// When running embedded without forcing embedded, the licensed db type decides both
			// the catalog/schema choice and the information_schema filter.
			if (Embedded.isEmbedded() && !useEmbedded){	//If embedded and we don't want to use embedded, use the licensed database type
				dbType = (Integer)ses.getAttribute("db-type-of-session_licensed");
			}
			
			if (dbType == Platform.MS_SQL_SERVER || dbType == Platform.MYSQL || dbType == Platform.ADVANTAGE){
				rs = dbMetaData.getCatalogs();
			}else{
				rs = dbMetaData.getSchemas();
			}
			
		    while (rs.next()) {
		    	String schema = rs.getString(1);
		    	
		    	if (dbType == Platform.MYSQL && schema.equals("information_schema")){
		    		continue;
		    	}
		    	schemas.add(schema);
		    }
		}catch(Exception ex){
			// Any failure ends the read early, and the names gathered so far are returned instead
			// of an exception.
			log.error("Failed to get list of all schemas on database", ex);
		}finally{
			if (rs != null){
				try{rs.close();}catch(Exception ex){ex.printStackTrace();}
			}
		}
		return schemas;
	}
	
	/**
	 * This method retrieves all the m-Power schemas existing on the database.
	 * 
	 * m-Power schemas are defined as any schema on the database that has the table FENNELIN02 existing within it.
	 * The result is cached in the session and rebuilt when the number of schemas on the database changes.
	 * 
	 * @param req
	 * @param conn
	 * @return
	 */
	public List<String> getAllMPowerSchemas(HttpServletRequest req, Connection conn){
		HttpSession ses = req.getSession();
		
		List<String> mPowerSchemas = (List<String>)ses.getAttribute(this.SES_KEY_SCHEMAS);
		
		// The count always comes from the session's own db type (useEmbedded is true), never from
		// the licensed type.
		List<String> allSchemas = getAllSchemasOnDatabase(req, conn, true);
		int schemaSize = allSchemas.size();
		int savedSize = 0;
		Integer savedSizeO = (Integer) ses.getAttribute(this.SES_KEY_SCHEMAS + "size");
		if (savedSizeO != null){
			savedSize = savedSizeO.intValue();
		}
		
		// The cached list is rebuilt only when nothing is cached yet or the number of schemas now
		// on the database differs from the number saved with the cache. A rename that keeps the
		// count the same leaves the cached list as it was.
		if (mPowerSchemas == null || schemaSize != savedSize) {
			mPowerSchemas = getAllMPowerSchemas2(req, conn, allSchemas);
			
			ses.setAttribute(this.SES_KEY_SCHEMAS, mPowerSchemas);
			ses.setAttribute(this.SES_KEY_SCHEMAS + "size", new Integer(schemaSize));
		}
		
		return mPowerSchemas;
	}
	
	/**
	 * This method takes in a list of schemas and determines which of them are mPower schemas
	 * @param req
	 * @param conn
	 * @return
	 */
	public List<String> getAllMPowerSchemas2(HttpServletRequest req, Connection conn, List<String> schemas){
		HttpSession ses = req.getSession();
		
		DatabaseMetaData dbMetaData = null;
		List<String> mPowerSchemas = new ArrayList<String>();
		
		String[] types = {"TABLE"};
		// Unboxed outside the try, so this attribute must be set in the session or the caller gets
		// a NullPointerException.
		int dbType = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
		String fennelin02 = "FENNELIN02";
		// For db type 8 the table is looked up by its lower-case name.
		if (dbType == Platform.POSTGRESQL){
			fennelin02 = fennelin02.toLowerCase();
		}
		try{
			dbMetaData = conn.getMetaData();
			
			//Look up table FENNELIN02 in each schema.  If no row exists (resultset.next() == false), then schema
			//isn't a m-Power schema.
			for(String schema : schemas){
				ResultSet rs = null;
				// For these types the schema name is passed as the catalog argument, otherwise as
				// the schema argument.
				if (dbType == Platform.MS_SQL_SERVER || dbType == Platform.MYSQL){
					rs = dbMetaData.getTables(schema, null, fennelin02, types);
				}else{
					rs = dbMetaData.getTables(null, schema, fennelin02, types);
				}
				
				// One matching table row is enough to count the schema.
				if (rs.next()){
					mPowerSchemas.add(schema);
				}
				rs.close();
			}
		}catch(Exception ex){
			log.error("Failed to get list of m-Power schemas", ex);
		}
		
		return mPowerSchemas;
	}
	
	/**
	 * This method retrieves all m-Power schemas that are not assigned to the given user
	 * @param req
	 * @param conn
	 * @return
	 */
	public List<String> getAllAvailableMPowerSchemas(HttpServletRequest req, Connection conn, String username){
		List<String> allMPowerSchemas = getAllMPowerSchemas(req, conn);
		List<String> availableMPowerSchemas = new ArrayList<String>();
		
		Vector<String> usersSchemas = getAssignedSchema(req, conn, username);
		int dbType = ((Integer)req.getSession().getAttribute("db-type-of-session")).intValue();
		for(String schema : allMPowerSchemas){
			// For db type 8 the name is upper-cased first, as libraries are stored in upper case.
			// Otherwise the comparison is exact and case-sensitive against the trimmed assigned names.
			if (!usersSchemas.contains(dbType == Platform.POSTGRESQL ? schema.toUpperCase() : schema)){
				availableMPowerSchemas.add(schema);
			}
		}
		
		
		return availableMPowerSchemas;
	}

	/**
	 * This method is simply responsible for returning the HTML options list for a select box (i.e., <options> stuff)
	 * @param options
	 * @param currentVal
	 * @return
	 */
	public String getOptionListHTML(List<String> options, String currentVal){
		String html = "";
		
		for(String option : options){
			html += getOption2(option, currentVal);
		}
		return html;
	}

	/**
	 * This will return the schemas as HTML table rows of up to ten cells each, the cell id being the URL encoded schema
	 * @param items
	 * @return
	 */
	public String getULHTML(List<String> items){
		//In this case, we'll chop it up into sets of 10
		List<List<String>> listOfTenItemLists = MrcUtil.chopped(items, 10);
		
		String html = "";
		for (List<String> tenItemList : listOfTenItemLists) {
			String rowHtml = "<tr>";
			
			for(String item : tenItemList){
				// The id holds the URL-encoded name while the span shows the raw name. For
				// example, "MY LIB" becomes id "MY+LIB" and "A#B" becomes "A%23B".
				String urlEncodedItem = urlEncodeValue(item);
				
				rowHtml += "<td id=\"" + urlEncodedItem + "\" class=\"libname\"><span>" + item + "</span><i class=\"icon-ok icon-large\"></i></td>";
			}
			rowHtml += "</tr>\n";
			
			html += rowHtml;
		}
		
		return html;
	}
	
	/**
	 * Returns option HTML for every schema, or for the m-Power ones not yet assigned to usrprf,
	 * with lib preselected.
	 */
	public String getSchemas(HttpServletRequest req, Connection conn, String lib, String usrprf) {
		// if usrprf != null, only m-Power libraries not yet assigned to usrprf are returned.
		// lib is the library to be selected by default.
		List<String> list = new ArrayList<String>();
		ResultSet rs = null, rsTable = null;
		String[] types = {"TABLE" };
		String mrcTable = "FENNELIN02";

		Vector<String> libs = new Vector<String>();

		PreparedStatement stmt = null;
		// With no usrprf, libs stays empty and every name read is listed.
		if (usrprf != null)
			libs = this.getAssignedSchema(req, conn, usrprf);
		try {
			DatabaseMetaData dbMeta = conn.getMetaData();

			HttpSession ses = req.getSession();
			
			int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
			// In embedded mode the licensed db type replaces the session one for the whole method.
			if (Embedded.isEmbedded()){
				dbtype = ((Integer)ses.getAttribute("db-type-of-session_licensed")).intValue();
			}
			if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL || dbtype == Platform.ADVANTAGE) {
				rs = dbMeta.getCatalogs();
			}else if (dbtype == Platform.POSTGRESQL){
				// For db type 8 the names come from this query: column 1 is the namespace name,
				// ordered by name.
				mrcTable = "fennelin02";
				
				//Postgres: read the schemas from the pg_catalog namespaces
				String sql = "SELECT n.nspname AS \"Name\", r.usename AS \"Owner\", pg_catalog.obj_description(n.oid, 'pg_namespace') AS \"Comment\"\n" + 
						" FROM pg_catalog.pg_namespace n\n" + 
						" LEFT JOIN pg_catalog.pg_user r ON n.nspowner= r.usesysid\n" + 
						" ORDER BY 1";
				
				stmt = conn.prepareStatement(sql);
				rs = stmt.executeQuery();
			} else{
				rs = dbMeta.getSchemas();
			}

			while (rs.next()) {

				String sche = rs.getString(1);
				if (usrprf == null) {
					if (dbtype == Platform.MYSQL) {
						if (sche.equals("information_schema"))
							continue;
					}
					list.add(sche);
				} else {
					if (rsTable != null)
						rsTable.close();
					if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL) {
						rsTable = dbMeta.getTables(sche, null, mrcTable,
								types);
					} else {
						rsTable = dbMeta.getTables(null, sche, mrcTable,
								types);
					}
					if (rsTable.next()) {
						// For db type 8 the schema name is upper-cased before it is compared with
						// the assigned libraries, and the upper-case form is what gets listed.
						// This lines up with addLibForUser storing libraries in upper case.
						if (dbtype == Platform.POSTGRESQL){
							sche = sche.toUpperCase();
						}
						if (libs.contains(sche))
							continue;
						list.add(sche);
					}
				}
			}
		} catch (SQLException exc) {
			log.error(exc.getMessage(), exc);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
				}
			}
			if (rsTable != null) {
				try {
					rsTable.close();
				} catch (Exception e) {
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}

		}
		String selectString = "";
		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			String element = iter.next();
			selectString +=getOption2(element, lib);
		}

		HttpSession ses = req.getSession();
		// The HTML is also stored under session key "libs", replacing any earlier value.
		// getSchemas2 and getSchemas3 write the same key.
		ses.setAttribute("libs", selectString);
		return selectString;

	}

	public List<String> getSchemaList(HttpServletRequest req, Connection conn, String lib,
			String usrprf) {
		HttpSession ses = req.getSession();
		int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
		if (Embedded.isEmbedded()){
			dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
		}
		return schemaList(req, conn, lib, usrprf, dbtype);
	}

	/**
	 * The db type comes from the caller, not the session. For types 3, 7 and 14 catalogs are read
	 * instead of schemas.
	 */
	public List<String> schemaList(HttpServletRequest req, Connection conn, String lib,
			String usrprf, int dbtype) {
		// if usrprf != null, only m-Power libraries not yet assigned to usrprf are returned.
		ArrayList<String> list = new ArrayList<String>();
		ResultSet rs = null, rsTable = null;
		String[] types = {"TABLE" };
		String mrcTable = "FENNELIN02";

		Vector<String> libs = new Vector<String>();

		if (usrprf != null)
			libs = this.getAssignedSchema(req, conn, usrprf);
		try {
			DatabaseMetaData dbMeta = conn.getMetaData();

			
			if (dbtype == Platform.POSTGRESQL){
				mrcTable = "fennelin02";
			}
			
			if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL || dbtype == Platform.SNOWFLAKE) {
				rs = dbMeta.getCatalogs();
			} else{
				rs = dbMeta.getSchemas();
			}

			while (rs.next()) {

				String sche = rs.getString(1);
				if (usrprf == null) {
					list.add(sche);
				} else {
					if (rsTable != null)
						rsTable.close();
					if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL || dbtype == Platform.SNOWFLAKE) {
						rsTable = dbMeta.getTables(sche, null, mrcTable,
								types);
					} else {
						rsTable = dbMeta.getTables(null, sche, mrcTable,
								types);
					}
					if (rsTable.next()) {
						if (dbtype == Platform.POSTGRESQL){
							sche = sche.toUpperCase();
						}
						if (libs.contains(sche))
							continue;
						list.add(sche);
					}
				}
			}
		} catch (SQLException exc) {
			log.error(exc.getMessage(), exc);
		} finally {
			if (rsTable != null) {
				try {
					rsTable.close();
				} catch (Exception e) {
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}

		}
		return list;

	}
	
	/**
	 * Returns the schema list from getSchemaList as table rows whose cell ids are URL-encoded
	 * names.
	 */
	public String getSchemas3(HttpServletRequest req, Connection conn, String lib,
			String usrprf) {
		List<String> list = this.getSchemaList(req, conn, lib, usrprf);
		String selectString = "";
		
		// Rows of up to ten cells, laid out the same way as in getULHTML.
		List<List<String>> listx = MrcUtil.chopped(list,10);
		for(Iterator<List<String>> itx = listx.iterator();itx.hasNext();){
			List<String> list0 = itx.next();
			String ss = "<tr>";
			for(Iterator<String> it = list0.iterator();it.hasNext();){
			String element = it.next();
			String value0 = urlEncodeValue(element);
			ss += "<td id=\"" + value0 + "\" class=\"libname\"><span>" + element + "</span><i class=\"icon-ok icon-large\"></i></td>";
			}
			ss += "</tr>\n";
			selectString +=ss;
			
		}

		HttpSession ses = req.getSession();
		ses.setAttribute("libs", selectString);
		return selectString;

	}
	public String getSchemas2(HttpServletRequest req, Connection conn, String lib,
			String usrprf) {
		// if usrprf != null, only m-Power libraries not yet assigned to usrprf are returned.
		// lib is the library to be selected by default.
		List<String> list = new ArrayList<String>();
		ResultSet rs = null, rsTable = null;
		String[] types = {"TABLE" };
		String mrcTable = "FENNELIN02";

		Vector<String> libs = new Vector<String>();

		if (usrprf != null)
			libs = this.getAssignedSchema(req, conn, usrprf);
		try {
			DatabaseMetaData dbMeta = conn.getMetaData();

			HttpSession ses = req.getSession();
			
			int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
			if (Embedded.isEmbedded()){
				dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();
			}
			
			if (dbtype == Platform.POSTGRESQL){
				mrcTable = "fennelin02";
			}
			
			if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL) {
				rs = dbMeta.getCatalogs();
			} else{
				rs = dbMeta.getSchemas();
			}

			while (rs.next()) {

				String sche = rs.getString(1);
				if (usrprf == null) {
					list.add(sche);
				} else {
					if (rsTable != null)
						rsTable.close();
					if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.MYSQL) {
						rsTable = dbMeta.getTables(sche, null, mrcTable,
								types);
					} else {
						rsTable = dbMeta.getTables(null, sche, mrcTable,
								types);
					}
					if (rsTable.next()) {
						if (dbtype == Platform.POSTGRESQL){
							sche = sche.toUpperCase();
						}
						if (libs.contains(sche))
							continue;
						list.add(sche);
					}
				}
			}
		} catch (SQLException exc) {
			log.error(exc.getMessage(), exc);
		} finally {
			if (rsTable != null) {
				try {
					rsTable.close();
				} catch (Exception e) {
				}
			}
			if (rs != null) {
				try {
					rs.close();
				} catch (Exception e) {
				}
			}

		}
		String selectString = "";
		for (Iterator<String> iter = list.iterator(); iter.hasNext();) {
			String element = iter.next();
			selectString +=getOption2(element, lib);
		}

		HttpSession ses = req.getSession();
		ses.setAttribute("libs", selectString);
		return selectString;

	}
	
	public static String getOption2( String value, String selectedVal) {
		String selected = "";
		if (selectedVal != null) {
			// Both sides are trimmed and compared ignoring case, so " lib1" selects the option
			// "LIB1". A null selectedVal selects nothing.
			if (value.trim().equalsIgnoreCase(selectedVal.trim())) {
				selected = "selected";
			}
		}
		String value0 = value;
		try {
			// UTF-8 is a charset every Java platform must support, so the catch does not run in
			// practice.
			value0 = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String s = "<option " + selected + " value=\"" + value0 + "\">"
				+ value + "</option> \n";
		return s;

	}

	
	/**
	 * URL encodes (UTF-8) a value, so that schema names containing special characters (e.g., #, + or %)
	 * can be used in HTML attributes and request parameters.
	 * 
	 * @param value
	 * @return the encoded value, or the value unchanged if encoding fails
	 */
	public static String urlEncodeValue(String value){
		String value0 = value;
		try {
			value0 = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			System.out.println("Failed to URL encode value (" + value + ")");
			ex.printStackTrace();
		}
		return value0;
	}
	
	/**
	 * Checks whether lib is already assigned to usrprf in MRCPRDCT.
	 */
	public String checkLibForUser(HttpServletRequest req, Connection conn, String lib, String usrprf) {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String error = "";
		String sql = "";
		HttpSession ses = req.getSession();
		int dbType= ((Integer)ses.getAttribute("db-type-of-session")).intValue();

		// For db type 8 the user profile is upper-cased to match how addLibForUser stores it. Both
		// values are trimmed, and the comparison is otherwise exact.
		if (dbType == Platform.POSTGRESQL) {
			usrprf = usrprf.toUpperCase();
		}
		
		try {
			String dct = getQualifiedTable("MRCPRDCT",req);
			sql = "SELECT * FROM  " + dct + " WHERE USRPRF = ? AND WRKLIB = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, usrprf.trim());
			stmt.setString(2, lib.trim());
			rs = stmt.executeQuery();
			// Any existing row counts as already assigned. An empty return means not assigned, and
			// a non-empty one is the message to show.
			if (rs.next()) {
				error = lib + " already assigned to " + usrprf + ".";
			}
		} catch (SQLException sqle) {
			log.error(sql, sqle);
			error = " Error: " + sqle;
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception ex) {
				}
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ex) {
				}
		}

		return error;

	}

	/**
	 * Returns the libraries (dictionaries) already assigned to the given user profile.
	 */
	private Vector<String> getAssignedSchema(HttpServletRequest req, Connection conn, String usrprf) {
		Vector<String> libs = new Vector<String>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String dct;
			// In embedded mode the table name is fixed rather than qualified from the request.
			if (Embedded.isEmbedded()){
				 dct = "MRCAPPLLIB.MRCPRDCT";
			}else{
				dct = getQualifiedTable("MRCPRDCT", req);
			}
			// Matching on the user profile ignores case on both sides. Only the argument is
			// trimmed.
			String sql = "SELECT * FROM " + dct + " WHERE UPPER(USRPRF) = ?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, usrprf.toUpperCase().trim());
			rs = stmt.executeQuery();
			log.info("SQL run: " + sql);
			while (rs.next()) {
				// Values are trimmed, so padded column values still match schema names in
				// contains().
				libs.add(rs.getString(2).trim());
			}
		} catch (Exception ex) {
			log.error("Failed to get list of dictionaries assigned to " + usrprf, ex);
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception ex) {
				}
			if (rs != null)
				try {
					rs.close();
				} catch (Exception ex) {
				}
		}

		return libs;

	}

	/**
	 * Inserts one assignment row for usrprf and lib into MRCPRDCT.
	 */
	public String addLibForUser(HttpServletRequest req, Connection conn, String lib,
			String usrprf) {

		PreparedStatement stmt = null;
		String error = "";
		HttpSession ses = req.getSession();
		int dbtype = ((Integer)ses.getAttribute("db-type-of-session")).intValue();

		if (dbtype == Platform.POSTGRESQL){
			usrprf = usrprf.toUpperCase();
		}
		
		StringBuffer sb = new StringBuffer();
		String sql = "";
		try {

			String dct = getQualifiedTable("MRCPRDCT",req);
			// VALUES lists no columns, so the table must have exactly two columns: user profile
			// first, then library. getAssignedSchema reads the library from column 2, which relies
			// on the same order.
			sb.append("INSERT INTO " + dct + " VALUES(");
			sb.append("?,");
			sb.append("?)");


			sql = sb.toString();
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, usrprf);
			// The library is always stored in upper case. The user profile is upper-cased only for
			// db type 8 and is not trimmed here.
			stmt.setString(2, lib.toUpperCase());
			stmt.executeUpdate();


		} catch (SQLException sqle) {
			log.error(sql, sqle);
			error = " Error:" + sqle;
		} finally {
			if (stmt != null)
				try {
					stmt.close();
				} catch (Exception ex) {
				}
		}

		// Returns "" on success, otherwise text beginning with " Error:".
		return error;
	}
}
