/*
 * Caches, for each set of connection properties, the names of the libraries that hold a table
 * named FENNELIN02. populateMPowerDictionaries takes the properties and database type from session
 * attributes and returns the cached list unless there is none or an update is forced. To refresh,
 * it lists every catalog or schema through getListOfLibs and keeps each one for which
 * isMpowerDictionary finds the table via getMPowerTableList. The refreshed list, with upper-cased
 * names, replaces the map entry, and getmPowerDictionaries only reads that map.
 */
package com.fennelin;

import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.DBConnProperties;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maintain active mPower dictionaries per connection properties
 */
public class MPowerDictionaries {

	/**
	 * Shared by all sessions and threads; volatile so the double-checked creation below publishes
	 * the map fully. Keys match through DBConnProperties equals and hashCode.
	 */
	private static volatile Map<DBConnProperties, List<String>> mPowerDictionaryList = null;
	private static Logger log = LogManager.getLogger(MPowerDictionaries.class);
	
	private MPowerDictionaries(){
	}
	
	/**
	 * Return the mPower dictionaries for the session's connection properties.
	 * The list is refreshed if it does not exist for the current 
	 * connection properties or if forceUpdate is true
	 * 
	 * @param session
	 * @param conn - db connection to be used
	 * @param forceUpdate - true to force update, false otherwise
	 * 
	 * @return List<String> of mPower dictionaries
	 */
	public static List<String> populateMPowerDictionaries(HttpSession session, Connection conn, boolean forceUpdate) {
		
		DBConnProperties dbProps = (DBConnProperties)session.getAttribute("ses_key_mrc001_dbprop");
		// The attribute must be set: the cast unboxes it, so a missing value fails here.
		int dbType = (int)session.getAttribute("db-type-of-session");
		
		// Checked again inside the lock so two threads racing here create the map only once.
		if(mPowerDictionaryList==null){
			synchronized (MPowerDictionaries.class) {
				if(mPowerDictionaryList==null){
					mPowerDictionaryList = Collections.synchronizedMap(new HashMap<DBConnProperties, List<String>>());
					
					log.debug("Created mPowerDictionaryList.");
				}
			}
		}
		
		List<String> libs = mPowerDictionaryList.get(dbProps);
		
		// The cached list object itself is returned, so every caller shares the same instance.
		if (libs != null && !forceUpdate) {
			log.debug("Lib list found for: " + dbProps);
			return libs;
		}
		
		log.debug("No lib list found for + "+ dbProps +", refreshing now...dbtype="+dbType);
		libs = new ArrayList<String>();

		try {		
			
			ResultSet rs;
			
			DatabaseMetaData metadata = null;
			try {
				metadata = conn.getMetaData();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			// Try-with-resources closes the library listing even when a check inside the loop
			// fails.
			try (ResultSet rs2 = getListOfLibs(conn, dbType, metadata)) {
				String schema;
				rs = rs2;
				while (rs.next()) {
					schema = rs.getString(1);
					log.debug("schema found::"+schema);
					
					// Each library costs one metadata query, so a refresh grows with the number of
					// libraries.
					if (isMpowerDictionary(conn, schema, dbType, metadata)) {
						libs.add(schema.toUpperCase());
						log.debug("schema is mpower DD::"+schema);
					}
				}
			}
		} catch (SQLException ex) {
			log.error("Failed to get all m-Power Libs", ex);
		}
		
		// Stored even after an SQLException, so a partial or empty list is what later non-forced
		// calls get back until forceUpdate is true.
		mPowerDictionaryList.put(dbProps, libs);

		log.debug("Lib list refreshed for "+ dbProps +"!");
		
		return libs;
	}
	
	private static ResultSet getListOfLibs(Connection conn, int dbType, DatabaseMetaData dbMeta) throws SQLException {
		// These two platforms expose libraries as catalogs; all others as schemas. Column 1 is
		// TABLE_CAT or TABLE_SCHEM respectively.
		if (dbType == Platform.MS_SQL_SERVER || dbType == Platform.MYSQL) {
			return dbMeta.getCatalogs();
		} else {
			return dbMeta.getSchemas();
		}
	}
	
	private static boolean isMpowerDictionary(Connection conn, String lib, int dbType, DatabaseMetaData metadata) {
		
		boolean isMpowerDict = false;
		
		// Any row means the library holds a TABLE named FENNELIN02. An error counts as no.
		try (ResultSet rs = getMPowerTableList(conn, dbType, lib, metadata)) {
			if (rs.next()) {
				isMpowerDict = true;
			}
		} catch (SQLException sqle) {
			log.error("Exception when checking for FENNELIN02 in " + lib  + ": " + sqle.getMessage());
		}
		
		return isMpowerDict;
	}
	
	private static ResultSet getMPowerTableList(Connection conn, int dbType, String lib, DatabaseMetaData metadata) throws SQLException {
		String[] types = { "TABLE" };
		String mrcTable = "FENNELIN02";
		
		// PostgreSQL folds unquoted names to lower case, so the name pattern must match that form.
		if (dbType == Platform.POSTGRESQL) {
			mrcTable = "fennelin02";
		}
		
		// The library goes in the catalog argument or the schema argument, matching getListOfLibs.
		if (dbType == Platform.MS_SQL_SERVER || dbType == Platform.MYSQL) {
			return metadata.getTables(lib, null, mrcTable, types);
		} else {
			 return metadata.getTables(null, lib, mrcTable, types);
		}
	}
	
	/**
	 * Reads the cache only: populateMPowerDictionaries must have run first, or an unknown key
	 * gives null.
	 */
	public static List<String> getmPowerDictionaries(DBConnProperties dbProps) {
		return mPowerDictionaryList.get(dbProps);
	}
}
