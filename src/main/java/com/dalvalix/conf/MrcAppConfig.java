/*
 * Holds one page's settings as public fields and offers static helpers that read them from a
 * CompositeConfiguration built from XML configurations. Each helper walks the composite's
 * configurations in index order, casts each one to XMLConfiguration and queries its DOM directly,
 * so earlier configurations take precedence over later ones. Attribute values are read through
 * MrcMethod.getNodeAttribute with a default supplied by the caller. getExtSql joins the configured
 * SQL pieces and swaps ${...} placeholders for fixed marker tokens.
 */
package com.dalvalix.conf;

import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.MobileConfig;
import com.dalvalix.util.MrcMethod;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.CompositeConfiguration;
import org.apache.commons.configuration.XMLConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This is configuration data class.
 * 
 */

public abstract class MrcAppConfig {
	CompositeConfiguration cc;

	public String datasourceName;
	public int dbtype;
	public int max_rows;
	public int max_items;
	public int go_lastpage;
	public int remove_counter;
	public int gridColumns;
	public int ajaxitems;
	public int debug;
	public int query_type;
	public int advancedSort;
	public int advancedSearch;
	public int advancedOption;
	public int caseSensitive;

	public String img_atop;
	public String img_aprev;
	public String img_anext;
	public String img_aend;
	public String img_dtop;
	public String img_dprev;
	public String img_dnext;
	public String img_dend;
	public String img_asc;
	public String img_ascg;
	public String img_desc;
	public String img_descg;

	public List imports;
	public Hashtable messages;
	public String errorMsg;
	public String contextRealPath;
	public int secureby;
	public int h_offset;
	public int edit_type;
	public int tablename_fmt;
	public int procname_fmt;
	public String extSql;

	public List extSqlVars;

	public String pageName;
	public String pageName1;

	public String default_mode;
	public int allow_add;
	public int allow_update;
	public int allow_delete;
	public int allow_copy;
	public int allow_view;
	public int one_step;
	public int delete_confirm;
	public int act_rule;
	public boolean radio_hidden;
	public boolean queryto_update;
	public boolean goto_add;
	public boolean rightalign;
	public int crossfielcheck;

	// send email
	public String mail_server;
	public String sender;

	// report configuration
	public String rptPage = "";
	// blank keys in database for add
	public List keyblank = new ArrayList();

	// external objects
	public String objname_0;
	public String objname_1;
	public String objname_2;
	public String objname_3;
	public String objname_4;

	// remote data
	public String datasource_0;
	public String datasource_1;
	public String datasource_2;
	public String datasource_3;
	public String datasource_4;
	public List rmtobjname;
	public List rmtdatasource;

	public int work_with;

	// upload
	public String uploadDir;
	public int maxUploadSize;

	public String googleMapKey;

	public int skeleton_location;

	public MobileConfig mobileConfig;

	public String dBDatePattern;
	public String dBTimestampPattern;
	public String dBTimePattern;
	public int suppressDataOnStartup;

	public int ajaxForm;
	public String mapProvider;

	public int showHeaderMenu;
	public String headerMenuPage;
	public int templateVersion;

	public int hideHeaderFooter;

	public CommonConfig config;

	/**
	 * Get message property names and values. tagName[i] is the message tag
	 * looked up in the i-th configuration.
	 */
	public static Hashtable<String, String> getMessages(
			CompositeConfiguration cc, String[] tagName, String attrName) {
		Hashtable<String, String> messages = new Hashtable<String, String>();
		// The loop stops one short of the count, so the last configuration is never read. Every
		// configuration before it must be an XMLConfiguration, or the cast throws
		// ClassCastException. tagName needs one entry for each configuration visited.
		for (int i = 0; i < cc.getNumberOfConfigurations() - 1; i++) {
			Document xmldoc = ((XMLConfiguration) cc.getConfiguration(i))
					.getDocument();
			NodeList nlist = xmldoc.getElementsByTagName(tagName[i]);

			int len = nlist.getLength();
			if (len > 0) {
				// Only the first element with the tag is used. Its element children are the
				// messages, keyed by node name; the type check in the loop below skips text and
				// whitespace nodes.
				nlist = nlist.item(0).getChildNodes();

				len = nlist.getLength();
				if (len > 0) {
					for (int j = 0; j < len; j++) {
						if (nlist.item(j).getNodeType() == Node.ELEMENT_NODE) {
							String msgkey = nlist.item(j).getNodeName();
							String msgStr = MrcMethod.getNodeAttribute(
									nlist.item(j), attrName, "");
							// The first writer wins: a key already set by an earlier configuration
							// is kept, so a configuration with a lower index overrides later ones.
							if (messages.get(msgkey) == null) {
								messages.put(msgkey, msgStr);
								// also register the message under its pdesc key
								if (msgkey.startsWith("msg")) {
									String msgkey2 = MrcMethod.getNodeAttribute(
											nlist.item(j), "pdesc", "");
									if (msgkey2 != null) {
										// The pdesc alias is put without the first-wins check, so
										// a later message with the same pdesc replaces an earlier
										// alias.
										messages.put(msgkey2, msgStr);
									}
								}
							}
						}
					}
				}
			}
		}

		return messages;
	}

	/**
	 * Get property values by property name, taken from the first element with
	 * that tag name.
	 */
	public static int getPropertyByName(String tagName, String attrName,
			int defaultValue, CompositeConfiguration cc) {
		// The scan takes the attribute from the first element of the first configuration that has
		// the tag at all, and later configurations are not consulted. If no configuration has the
		// tag, the default comes back unchanged.
		for (int i = 0; i < cc.getNumberOfConfigurations() - 1; i++) {
			Document xmldoc = ((XMLConfiguration) cc.getConfiguration(i))
					.getDocument();
			NodeList nlist = xmldoc.getElementsByTagName(tagName);

			if (nlist.getLength() > 0) {
				defaultValue = MrcMethod.getNodeAttribute(nlist.item(0),
						attrName, defaultValue);
				break;
			}
		}
		return defaultValue;
	}

	/**
	 * Get property values by property name, overload for String attribute
	 * values
	 */
	public static String getPropertyByName(String tagName, String attrName,
			String defaultValue, CompositeConfiguration cc) {
		// Uses the same lookup order as the int overload: the first configuration that contains
		// the tag decides, even if that leaves the default in place.
		for (int i = 0; i < cc.getNumberOfConfigurations() - 1; i++) {
			Document xmldoc = ((XMLConfiguration) cc.getConfiguration(i))
					.getDocument();
			NodeList nlist = xmldoc.getElementsByTagName(tagName);

			if (nlist.getLength() > 0) {
				defaultValue = MrcMethod.getNodeAttribute(nlist.item(0),
						attrName, defaultValue);
				break;
			}
		}
		return defaultValue;
	}

	/**
	 * Get all properties and values in tagName
	 */
	public static Properties getPropertiesByTagName(
			CompositeConfiguration cc, String tagName) {
		Properties p = new Properties();
		for (int i = 0; i < cc.getNumberOfConfigurations() - 1; i++) {
			Document xmldoc = ((XMLConfiguration) cc.getConfiguration(i))
					.getDocument();
			NodeList nlist = xmldoc.getElementsByTagName(tagName);
			// Only the first configuration containing the tag contributes, because the break below
			// stops the scan. Properties are never merged across configurations.
			if (nlist != null && nlist.getLength() > 0) {
				int len = nlist.getLength();
				nlist = nlist.item(0).getChildNodes();

				len = nlist.getLength();
				for (int j = 0; j < len; j++) {
					String name = nlist.item(j).getNodeName();
					if (nlist.item(j).getNodeType() == Node.ELEMENT_NODE) {
						// Each element child becomes one property, named by its trimmed tag name
						// and read from its value attribute with an empty-string default. A
						// repeated child name overwrites the earlier one.
						p.setProperty(
								name.trim(),
								MrcMethod.getNodeAttribute(nlist.item(j),
										"value", ""));
					}
				}
				break;
			}
		}

		return p;
	}

	/**
	 * Builds the page's SQL from the SQL_Statement.sql_statement.value list and returns null when
	 * no piece is non-blank. The local extSql shadows the field of the same name, which this
	 * method leaves untouched.
	 */
	public String getExtSql(CompositeConfiguration cc) {
		String extSql = null;

		String sqlstmt = "";
		List sql = cc.getList("SQL_Statement.sql_statement.value");
		String comma = "";
		// Blank pieces are dropped and the rest are joined with commas. For example, ["SELECT a",
		// " ", "b FROM t"] gives "SELECT a,b FROM t".
		for (Iterator iter = sql.iterator(); iter.hasNext();) {
			String s = (String) iter.next();
			if (s == null || s.trim().length() == 0) {
				continue;
			}
			sqlstmt = sqlstmt + comma + s;
			comma = ",";
		}
		if (sqlstmt != null && sqlstmt.trim().length() > 0) {
			extSql = sqlstmt;
		}

		if (extSql == null) {
			return extSql;
		}

		String runtimeOrderBy = null;
		String runtimeWhere = null;

		// Matches each ${...} placeholder up to its first closing brace.
		Pattern pat = Pattern.compile("\\Q${\\E[^}]*}");
		String input = extSql;
		// The matcher scans the unchanged input, so match offsets stay valid while extSql is
		// rewritten; each match's text is then replaced within extSql.
		Matcher m = pat.matcher(input);
		while (m.find()) {
			int s = m.start();
			int e = m.end();
			String var = input.substring(s, e);
			// process ${...SEQUENCE...} and ${...SELECTION...}
			if (var.toUpperCase().indexOf("SEQUENCE") > 0) {
				// set runtime order by
				runtimeOrderBy = "_orderby_";
				// A SEQUENCE placeholder that also mentions QUALIFIER, such as
				// ${SEQUENCE_QUALIFIER}, becomes _orderbynoq_, while plain ${SEQUENCE} becomes
				// _orderby_. The tests ignore case, and index 0 can never match because every
				// match starts with ${.
				if (var.toUpperCase().indexOf("QUALIFIER") > 0)
					runtimeOrderBy = "_orderbynoq_";
				if (runtimeOrderBy != null)
					extSql = MrcMethod.mrcReplace(extSql, var, runtimeOrderBy);
			} else if (var.toUpperCase().indexOf("SELECTION") > 0) {

				// SELECTION placeholders that mention WHERE become _where_ and all others become
				// _andwhere_. Placeholders naming neither keyword stay in the SQL as written.
				if (var.toUpperCase().indexOf("WHERE") > 0) {
					runtimeWhere = "_where_";
				} else {
					runtimeWhere = "_andwhere_";
				}
				if (runtimeWhere != null)
					extSql = MrcMethod.mrcReplace(extSql, var, runtimeWhere);
			}
		}

		return extSql;
	}

}
