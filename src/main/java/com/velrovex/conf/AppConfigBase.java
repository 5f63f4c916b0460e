/*
 * Provides the shared fields and loading helpers that subclasses use to fill a configuration
 * object from a CompositeConfiguration. Keyed lookups (intValue, stringValue) log the result and
 * fall back on the default only when the lookup throws. getPropertyByName instead reads a tag
 * attribute directly from the DOM of the first searched XML configuration that holds the tag. The
 * list and map loaders probe numbered tags 1 to 99. loadExtSql joins the external SQL text and
 * hands it to setExtSqlVars, which records each ${...} placeholder with flags for its role.
 */
package com.velrovex.conf;

import com.jaldelor.model.Import;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.sqlstmt.SqlStatement;
import com.velrovex.util.MrcMethod;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Base class holding application configuration values read from XML configuration files.
 *
 */

public abstract class AppConfigBase {
	/**
	 * These public fields start at Java defaults (0, false, null) and are set by a subclass
	 * loader; a field the loader never reaches keeps its default.
	 */
	public int                  dbtype;
	public String               datasourceType;
	public int                  app_type;
	public int                  max_rows;
	public int                  dropdown_rows;
	public int                  go_lastpage;
	public int                  remove_counter;
	public int                  gridColumns;
	public int                  ajaxitems;
	public int                  debug;
	public int                  query_type;
	public int                  advancedSort;
	public int                  advancedSearch;
	/**
	 * Raw integer form of the case setting; the boolean below is derived from it by the subclass
	 * (greater than 0 means true).
	 */
	public int                  caseSensitiveI;
	public boolean              caseSensitive;
	public String               img_aprev;
	public String               img_anext;
	public String               img_atop;
	public String               img_aend;
	public String               img_dprev;
	public String               img_dnext;
	public String               img_dtop;
	public String               img_dend;
	public SqlStatement         sqlStmt;
	/**
	 * Filled by loadImports with Import entries and by loadMessages with message text keyed by
	 * description.
	 */
	public List                 imports;
	public Map                  messages;
	public String               errorMsg;
	public String               contextRealPath;	// Servlet path
	public int                  secureby;
	public String               headFile;
	public String               footFile;
	public String               styleFile;
	public int                  h_offset;
	public int                  edit_type;
	public int                  tablename_fmt;
	public int                  procNameFmt;
	public String               mail_server;
	public String               sender;
	public MobileConfig         mobileConfig;
	
	public int                  advancedOptions;
	
	/**
	 * Database date pattern.
	 */
	public String               dBDatePattern;
	
	/**
	 * Database timestamp pattern.
	 */
	public String               dBTimestampPattern;

	/**
	 * Database time pattern.
	 */
	public String               dBTimePattern;

	/**
	 * Key for the Google Maps API.
	 */
	public String               googleMapKey;

	/**
	 * Name of the JavaScript maps provider.
	 */
	public String               mapProvider;
	
	/**
	 * 1 - show the header menu; 0 - otherwise.
	 */
	public int                  showHeaderMenu;
	
	/**
	 * Header menu page, defaulted to HeaderMenu.mrcMenuPagename.
	 * @see HeaderMenu
	 */
	public String               headerMenuPage;
	
	/**
	 * Application template version.
	 */
	public int					templateVersion;
	
	
	/**
	 * 1 = AJAX Form, 0 = standard form [default].
	 */
	public int					 ajaxForm;
	private static final Logger  log  = LogManager.getLogger(AppConfigBase.class);
	
	/**
	 * 1 hides the header and footer.
	 */
	public int					 hideHeaderFooter;

	/**
	 * The default is returned when the key is missing (NoSuchElementException, logged as a
	 * warning) or when any other lookup error occurs (logged as an error); the final value is
	 * always logged.
	 */
	int intValue(String tagName, int defaultValue, CompositeConfiguration cc) {
		int value = defaultValue;
		
		try	{
			value = cc.getInt(tagName);
		} catch (NoSuchElementException e) {
			log.warn("NoSuchElementException: "+e.getMessage());
		} catch (Exception e) {
			log.error(e);
		}
		
		log.info("Loaded property: "+tagName+": "+value);
		return value;
	}
	
	/**
	 * Unlike intValue, the result of getString is assigned as is, so the default survives only
	 * when the lookup throws.
	 */
	String stringValue(String tagName, String defaultValue, CompositeConfiguration cc) {
		String value = defaultValue;
		
		try	{
			value = cc.getString(tagName);			
		} catch (NoSuchElementException e) {
			log.warn("NoSuchElementException: "+e.getMessage());
		} catch (Exception e) {
			log.error(e);
		}
		
		// By operator precedence this logs when the value is non-null, or when the tag does not
		// start with "imports" but contains "messages".
		if( (!tagName.startsWith("imports") && (tagName.indexOf("messages") >= 0) || value != null))
			log.info("Loaded string property: "+tagName+": "+value);
		return value;
	}
	
	/**
	 * Precondition: sqlStmt.extSql must be non-null, since the matcher is built on it; loadExtSql
	 * only calls this with non-blank text.
	 */
	void setExtSqlVars(SqlStatement sqlStmt) {
		// Matches a literal "${" followed by any run of non-'}' characters and a closing '}', so
		// "where ${SELECTION WHERE} and x" yields "${SELECTION WHERE}".
		Pattern     pat     = Pattern.compile("\\Q${\\E[^}]*}");
		String      input   = sqlStmt.extSql;
		Matcher     matcher = pat.matcher(input);
		// Each call replaces the previous list rather than appending to it.
		sqlStmt.extSqlVars  = new ArrayList();
		
		while (matcher.find()) {
			int        start  = matcher.start();
			int        end    = matcher.end();
			SqlStatement.SqlVar var = new SqlStatement.SqlVar();
			var.var     = input.substring(start, end);
			
			// Checks are case-insensitive, and "> 0" is enough because index 0 always holds '$'.
			// SEQUENCE takes priority over SELECTION when both appear.
			if (var.var.toUpperCase().indexOf("SEQUENCE") > 0) {
				var.isOrderby = true;
				
				if (var.var.toUpperCase().indexOf("QUALIFIER") > 0)
					var.isOrderbyNoQualifier = true;
			} else if (var.var.toUpperCase().indexOf("SELECTION") > 0) {
				// "${selection where}" sets isWhere; "${selection}" without WHERE sets isWhereAnd.
				if (var.var.toUpperCase().indexOf("WHERE") > 0)
					var.isWhere = true;
				else
					var.isWhereAnd = true;
			}
			 
			sqlStmt.extSqlVars.add(var);
			log.info("sql  var="+var);
		}
	}
	
	/**
	 * Normalises blank input: null, "" or "   " give null, and anything else is returned unchanged
	 * (not trimmed).
	 */
	String ck(String input) {
		String newinput = input;
		if (input == null || input.trim().length() == 0)
			newinput = null;
		return newinput;
	}
	
	/**
	 * Blank list entries are dropped and the rest are rejoined with commas; for example ["select
	 * a", "", "b from t"] becomes "select a,b from t".
	 */
	void loadExtSql(CompositeConfiguration cc, SqlStatement sqlStmt) {
		String  sqlstmt = "";
		List sql =  cc.getList("SQL_Statement.sql_statement.value");
		String comma = "";
		
		for (Iterator iter = sql.iterator(); iter.hasNext(); ) {
			String s = (String)iter.next();
			if (s == null || s.trim().length() == 0)
				continue;
			sqlstmt += (comma + s);
			comma    = ",";
		}
		
		// When nothing is left, extSql is set to null and extSqlVars is not touched, so it keeps
		// whatever it held before.
		if (sqlstmt == null || sqlstmt.trim().length() == 0)
			sqlStmt.extSql = null;
		else {
			sqlStmt.extSql = sqlstmt;
			setExtSqlVars(sqlStmt);
		}
		
		log.info("External sql statement: " + sqlStmt.extSql);
	}
	
	/**
	 * Probes import1 to import99 in order; gaps are skipped, so import1 and import5 alone give a
	 * two-element list.
	 */
	List loadImports(CompositeConfiguration cc) {
		List imports = new ArrayList();
		
		for (int i=1; i < 100; i++) {
			String name = "import"+i;
			
			/*
			 *  <imports>  
			 *     <import1 value="java.math.BigDecimal"/>
			 *     <import2 value="java.math.BigInteger"/>
			 *     <import3 value="java.util.Calendar"/>
			 *  </imports>
			 */
			String  tag = "imports."+name+"[@value]";
			String url  = stringValue(tag, null, cc);
			if (url == null || url.trim().length() == 0)
				continue;
			
			imports.add(new Import(name, url));
		}
		
		return imports;
	}
	
	/**
	 * Probes Others.msg1 to msg99, using pdesc as the key and value as the text; entries with a
	 * blank key are ignored.
	 */
	Map loadMessages(CompositeConfiguration cc) {
		Map  messages = new Hashtable();
		String   key;
		String   val;

		for (int i=1; i < 100; i++) {
			String name   = "msg"+i;
			String tagkey = "Others."+name+"[@pdesc]";
			String tagval = "Others."+name+"[@value]";
			key  = stringValue(tagkey, null, cc); 
			val  = stringValue(tagval, null, cc);
			// A missing value is stored as "" because Hashtable rejects null values; a repeated
			// key keeps the entry with the highest index.
			if (key != null && key.trim().length() != 0)
				messages.put(key, val != null ? val : "");
		}
		
		return messages;
	}
	
	/**
	 * Configurations are searched in the order they were added, so the first one added wins when
	 * several hold the tag.
	 */
	int getPropertyByName(String tagName, String attrName, int defaultValue, CompositeConfiguration cc) {
		// Takes the attribute from the first XML configuration containing the tag;
		// the last configuration is not searched.
		
		for (int i=0; i < cc.getNumberOfConfigurations()-1; i++) {
			// Every searched configuration must be an XMLConfiguration, or the cast throws
			// ClassCastException; a null cc throws NullPointerException here.
			Document xmldoc = ((XMLConfiguration)cc.getConfiguration(i)).getDocument();
			// Matches the element name anywhere in the document and uses the first match in
			// document order.
			NodeList nlist  = xmldoc.getElementsByTagName(tagName);
			
			if (nlist.getLength() > 0) {
				defaultValue = MrcMethod.getNodeAttribute(nlist.item(0), attrName, defaultValue);
				break;
			}
		}
		
		return defaultValue;
	}
	
	/**
	 * String overload following the same search order and stopping rule as the int version.
	 */
	String getPropertyByName(String tagName, String attrName, String defaultValue, CompositeConfiguration cc) {
		// Takes the attribute from the first XML configuration containing the tag;
		// the last configuration is not searched.
		
		for (int i=0; i<cc.getNumberOfConfigurations()-1; i++) {
			Document xmldoc = ((XMLConfiguration)cc.getConfiguration(i)).getDocument();
			NodeList nlist  = xmldoc.getElementsByTagName(tagName);
			
			if (nlist.getLength() > 0) {
				defaultValue = MrcMethod.getNodeAttribute(nlist.item(0), attrName, defaultValue);
				break;
			}
		}
		
		return defaultValue;
	}
	
}
