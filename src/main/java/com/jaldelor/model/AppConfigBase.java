/*
 * Holds the settings shared by every kind of generated application, along with the helpers that
 * read them from a CompositeConfiguration. The typed getters intValue and stringValue return a
 * default when a tag is missing, and stringValue also tries the nested-element form of an
 * attribute tag. loadCommonProperties fills the public fields of a target config, builds its
 * MobileConfig, resolves the database type and the bind-variable setting, then hands the same
 * configuration to commConfig. Other helpers read list-like sections: numbered imports and
 * messages, the child elements of a named tag, and the external SQL statement with its
 * placeholders.
 */
package com.jaldelor.model;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.HeaderMenu;
import com.jaldelor.util.Utils;
import com.dalvalix.util.MrcMethod;

import java.io.Serializable;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AppConfigBase implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String datasourceType;
	private static final Logger log = LogManager.getLogger(AppConfigBase.class);
	public int skeleton_location;
	public int dbtype;
	public MobileConfig mobileConfig;
	public int advancedOptions;
	public String dBDatePattern;
	public String dBTimestampPattern;
	public String dBTimePattern;
	public int suppressDataOnStartup;
	public String emailServer;
	public String emailFolder;
	public String emailProtocol;
	public String emailContentType;
	public String emailServerPswd;
	public String emailServerProperties;
	public int ajaxForm;
	public String mapProvider;
	public int showHeaderMenu;
	public String leftNavMenuPage;
	public String headerMenuPage;
	public String runtimeMenuPage;
	public int templateVersion;
	public int skipDbActions;
	public int hideHeaderFooter;
	public String all_redir;
	public String add_redir;
	public String upd_redir;
	public String dlt_redir;
	public String add_message;
	public String update_message;
	public String delete_message;
	public String all_message;
	public String add_application;
	public String update_application;
	public String delete_application;
	public String all_application;
	public String add_api_url;
	public String add_api_body;
	public String update_api_url;
	public String update_api_body;
	public String delete_api_url;
	public String delete_api_body;
	public String all_api_url;
	public String all_api_body;
	public int use_bind_variable;
	public int chart_palette;
	public int chart_animation;
	public String pageOrientation;
	public String PDFFile;
	public String PDFFileVariablesOnly;
	public Map<String, String> mapPDFFields;
	public Map<String, String> filterOpts;
	public String globalPropertyRetrieval;
	public int outputToExcelButton;
	public int removeQuotesSql;
	public int saveMaxrows;
	public int savePrevSort;
	public int enableUdViews;
	public String defaultLanguage;
	public int responsiveForMobile;

	/**
	 * Filled from the same configuration at the end of loadCommonProperties.
	 */
	public CommonConfig commConfig = new CommonConfig();

	/**
	 * getInt without a default throws NoSuchElementException for a missing tag, which yields
	 * defaultValue silently; any other failure, such as text that is not a number, is logged and
	 * also yields defaultValue.
	 */
	protected int intValue(String tagName, int defaultValue, CompositeConfiguration cc)
	{
		int value = defaultValue;
		try
		{
			value = cc.getInt(tagName);
		} catch (NoSuchElementException nse)
		{
			//We got default value
		} catch (Exception ex)
		{
			log.error(ex);
		}

		return value;
	}

	protected String stringValue(String tagName, String defaultValue, CompositeConfiguration cc)
	{
		String nestedValue = "[@value]";
		String value = null;
		try{
			value = cc.getString(tagName, null);
		} catch(NoSuchElementException nse){
			//We got default value
		}catch (Exception ex){
			log.error(ex.getMessage(),ex);
		}

		if (value == null && tagName.indexOf(nestedValue)  > -1) {
			tagName = tagName.replace(nestedValue, ".value");
			value = stringValue(tagName, defaultValue, cc);
		}
		value = value != null ? value : defaultValue;
		return value;
	}

	/**
	 *  Construct SqlVar objects and set them to the  sqlStmt.extSqlVars property.
	 *
	 *  If an external SQL statement includes the places holders for sequence of ORDER BY fields
	 *  and selection WHERE clause, this method will create a SqlVar object for each of those
	 *  place holders according to their types and position in the external SQL statement.
	 * @param sqlStmt
	 */
	public void setExtSqlVars(SqlStatement sqlStmt) {
		// Matches ${ literally, followed by anything up to the first closing brace, e.g.
		// ${selection_where}.
		Pattern pat = Pattern.compile("\\Q${\\E[^}]*}");

		String input = sqlStmt.extSql;
		Matcher matcher = pat.matcher(input);
		sqlStmt.extSqlVars = new ArrayList<SqlStatement.SqlVar>();
		while(matcher.find()){
			int start = matcher.start();
			int end = matcher.end();
			SqlStatement.SqlVar var = new SqlStatement.SqlVar();
			var.var = input.substring(start, end);
			// The keywords are checked case-insensitively, and since each match starts with ${,
			// any hit lies past index 0. SEQUENCE is checked before SELECTION, so a name with both
			// becomes an ORDER BY variable; e.g. ${sequence_noqualifier} sets isOrderby and
			// isOrderbyNoQualifier, ${selection_where} sets isWhere, and ${selection} sets
			// isWhereAnd.
			if (var.var.toUpperCase().indexOf("SEQUENCE") > 0) {
				var.isOrderby = true;
				if (var.var.toUpperCase().indexOf("QUALIFIER") > 0) {
					var.isOrderbyNoQualifier = true;
				}
			} else if (var.var.toUpperCase().indexOf("SELECTION") > 0) {
				if (var.var.toUpperCase().indexOf("WHERE") > 0) {
					var.isWhere = true;
				} else {
					var.isWhereAnd = true;
				}
			} else {
				// Placeholders with neither keyword are left out of extSqlVars.
				continue;
			}
			sqlStmt.extSqlVars.add(var);
			log.debug("sql  var="+var);
		}

	}

	/**
	 * Turns null or whitespace-only input into null and returns anything else unchanged.
	 */
	String ck(String input) {
		String newinput = input;
		if (input == null || input.trim().length() == 0) newinput = null;
		return newinput;
	}

	void loadExtSql(CompositeConfiguration cc, SqlStatement sqlStmt) {
		String sqlstmt = "";
		// Collects every value of the sql_statement element; each item is cast to String.
		List<Object> sql = cc.getList("SQL_Statement.sql_statement.value");
		String comma = "";
		Iterator<Object> iter = sql.iterator();
		// Blank items are dropped and the rest are joined with commas, e.g. items "SELECT a" and "
		// b FROM t" become "SELECT a, b FROM t".
		while (iter.hasNext()) {
			String s = (String)iter.next();
			if (s != null && s.trim().length()!=0) {
				sqlstmt += comma + s;
				comma = ",";
			}
		}
		// Placeholders are parsed only for a non-blank statement; otherwise extSql is cleared to
		// null.
		if (sqlstmt != null && sqlstmt.trim().length()!=0) {
			sqlStmt.extSql = sqlstmt;
			setExtSqlVars(sqlStmt);
		} else {
			sqlStmt.extSql = null;
		}
		log.debug("External sql statement: "+sqlStmt.extSql);
	}

	List<Import> loadImports(CompositeConfiguration cc) {
		List<Import> imports = new ArrayList<Import>();
		// Probes import1 through import99 one by one, so gaps in the numbering are allowed; blank
		// URLs are skipped.
		for (int i=1; i < 100; i++) {
			String name = "import"+i;
			String tag = "imports."+name+"[@value]";
			String url = stringValue(tag, null, cc);
			if (url != null && url.trim().length()!=0) {
				imports.add(new Import(name, url));
			}
		}

		return imports;
	}

	Map<String, String> loadMessages(CompositeConfiguration cc) {
		Map<String, String> messages = new Hashtable<String, String>();
		for (int i=1; i < 100; i++) {
			String name = "msg"+i;
			// Each msgN tag supplies its key from pdesc and its text from value; a later message
			// with the same key replaces an earlier one.
			String tagkey= "Others."+name+"[@pdesc]";
			String tagval = "Others."+name+"[@value]";
			String key = stringValue(tagkey, null, cc);
			String val = stringValue(tagval, "", cc);
			if (key != null && key.trim().length()!=0) {
				// Hashtable rejects null values, so a message with a pdesc but no value is
				// stored with an empty value.
				messages.put(key, val);
			}
		}

		return messages;
	}


	public static Hashtable<String, String> listProperties(CompositeConfiguration cc, String tagName, String attrName) {

		Hashtable<String, String> properties = new Hashtable<String, String>();
		// Reads the DOM of the first configuration in the composite only, which must be an
		// XMLConfiguration or the cast fails.
		Document xmldoc = ((XMLConfiguration)cc.getConfiguration(0)).getDocument();
		NodeList nlist = xmldoc.getElementsByTagName(tagName);
		int len =nlist.getLength();
		if (len==0) return properties;

		// Only the first element with the tag name is used, and only those of its direct children
		// that are elements; text and comment nodes are skipped.
		nlist = nlist.item(0).getChildNodes();
		len = nlist.getLength();
		if (len==0) return properties;

		for (int j=0; j < len; j++) {
			if (nlist.item(j).getNodeType() == Node.ELEMENT_NODE) {
				String msgkey = nlist.item(j).getNodeName();
				String msgStr = MrcMethod.getNodeAttribute(nlist.item(j), attrName, "");
				// When two children share a name, the first one's attribute is kept; a missing
				// attribute is stored as an empty string.
				if (properties.get(msgkey) == null) {
					properties.put(msgkey, msgStr);
				}
			}
		}
		return properties;
	}



	/**
	 * Each value read here is stored on appConfig, with the given default used when the tag is
	 * missing.
	 */
	public void loadCommonProperties(CompositeConfiguration cc, AppConfigBase appConfig) {
		appConfig.skeleton_location = intValue("Program_Options.skeleton_location[@value]", 0, cc);
		appConfig.advancedOptions = intValue("Program_Options.advancedOptions[@value]", 0, cc);

		MobileConfig mobConf = new MobileConfig();
		mobConf.pcSkeleton = intValue("Mobile_Options.pc_browser[@value]", 0, cc);
		mobConf.mobileLargeSkeleton = intValue("Mobile_Options.mobile_large[@value]", 0, cc);
		mobConf.mobileSmallSkeleton = intValue("Mobile_Options.mobile_small[@value]", 0, cc);
		mobConf.minLargeMbileSize = intValue("Mobile_Options.min_large_mobile_size[@value]", 799, cc);
		mobConf.displayPagination = intValue("Mobile_Options.display_pagination[@value]", 0, cc);
		// 9876 is the not-configured marker that getMaxrows replaces with the subclass default.
		int maxRows = intValue("Mobile_Options.max_rows_mobile_large[@value]", 9876, cc);
		mobConf.max_rows_mobile_large = getMaxrows(maxRows);
		maxRows = intValue("Mobile_Options.max_rows_mobile_small[@value]", 9876, cc);
		mobConf.max_rows_mobile_small = getMaxrows(maxRows);

		mobConf.mobileMainmenu = stringValue("Program_Options.mainmenu_url[@value]", "DD.mrcMenu", cc);

		mobConf.devicesListPC = intValue("Mobile_Options.device_options_pc[@value]", 0, cc);
		mobConf.devicesLisTab = intValue("Mobile_Options.device_options_tablet[@value]", 0, cc);
		mobConf.devicesListPhone = intValue("Mobile_Options.device_options_smartphone[@value]", 0, cc);

		appConfig.responsiveForMobile = intValue("Program_Options.responsive_for_mobile[@value]", 0, cc);
		// The flag is read from this object's field; when it is 1 and no PC skeleton was set, the
		// PC skeleton becomes 1.
		if (mobConf.pcSkeleton == 0 && responsiveForMobile == 1) {
			mobConf.pcSkeleton = 1;
		}

		appConfig.mobileConfig = mobConf;

		appConfig.dBDatePattern = stringValue("Others.dBDatePattern[@value]", "", cc);
		appConfig.dBTimestampPattern = stringValue("Others.dBTimestampPattern[@value]", "", cc);
		appConfig.dBTimePattern = stringValue("Others.dBTimePattern[@value]", "", cc);

		appConfig.suppressDataOnStartup = intValue("Program_Options.data_on_load[@value]", 0, cc);
		appConfig.emailServer = stringValue("Program_Options.email_server[@value]", "", cc);
		appConfig.emailFolder = stringValue("Program_Options.email_folder[@value]", "Inbox", cc);
		appConfig.emailProtocol = stringValue("Program_Options.email_protocol[@value]", "", cc);
		appConfig.emailContentType = stringValue("Program_Options.email_content_type[@value]", "0", cc);
		appConfig.emailServerPswd = stringValue("Program_Options.email_server_password[@value]", "", cc);
		appConfig.emailServerProperties = stringValue("Program_Options.email_server_properties[@value]", "", cc);
		appConfig.pageOrientation = stringValue("Print_Optimized.page_orientation[@value]", "1", cc);
		appConfig.ajaxForm = intValue("Program_Options.ajax_form[@value]", 0, cc);
		appConfig.mapProvider = stringValue("Others.map-provider[@value]", "", cc);

		appConfig.showHeaderMenu = intValue("Program_Options.show_header_menu[@value]", 0, cc);
		appConfig.headerMenuPage = stringValue("Program_Options.header_menu_page[@value]", HeaderMenu.mrcMenuPagename, cc);
		appConfig.leftNavMenuPage = stringValue("Program_Options.left_navigation_menu[@value]", "", cc);
		appConfig.runtimeMenuPage = stringValue("Program_Options.runtime_menu_page[@value]", "mrcmenu.html", cc);

		appConfig.templateVersion = intValue("app_Info.app_template_version[@value]", 0, cc);
		appConfig.skipDbActions = intValue("Program_Options.skip_db_actions[@value]", 0, cc);
		appConfig.hideHeaderFooter = intValue("Program_Options.hide_header_footer[@value]", 0, cc);

		appConfig.chart_palette = intValue("Common_Image.palette[@value]", 1, cc);
		appConfig.chart_animation = intValue("Common_Image.animation[@value]", 1, cc);
		appConfig.enableUdViews = intValue("Program_Options.enable_user_defined_views[@value]", 0, cc);

		appConfig.PDFFile = Utils.getFilePathAtRuntime(stringValue("Map_PDF_Fields.PDF_File_Name[@value]", "", cc));
		appConfig.PDFFileVariablesOnly = stringValue("Map_PDF_Fields.PDF_File_Variables[@value]", "", cc);
		String msgTagNames = "Map_PDF_Fields";
		// Both maps come from listProperties, keyed by the child element names of Map_PDF_Fields
		// and Filter_Options in the first configuration.
		appConfig.mapPDFFields = listProperties(cc, msgTagNames, "value");
		appConfig.filterOpts = listProperties(cc, "Filter_Options", "value");

		appConfig.defaultLanguage = stringValue("Program_Options.default_language[@value]", "", cc);
		appConfig.globalPropertyRetrieval = stringValue("Program_Options.global_property_retrieval[@value]", "", cc);

		appConfig.outputToExcelButton = intValue("Program_Options.output_to_excel_button[@value]", 0, cc);
		appConfig.removeQuotesSql = intValue("Others.remove-quote-in-sql[@value]", 0, cc);
		appConfig.saveMaxrows = intValue("Program_Options.save_maxrows[@value]", 0, cc);
		appConfig.savePrevSort = intValue("Program_Options.save_prev_sort[@value]", 0, cc);
		appConfig.datasourceType = stringValue("Others.datasource[@value]", "", cc);
		// dbtype is derived from the datasource name through DbTypes.
		appConfig.dbtype = DbTypes.dbType(appConfig.datasourceType);
		int bindVariableDft = 0;
		//oracle by defaul = 0
		if (datasourceType.contains("oracle")) {
			bindVariableDft = 0;
		}
		// Two-level default: Others.use_bind_variable overrides Program_Options.use_bind_variable,
		// which overrides 0; e.g. Program_Options 1 with no Others tag gives 1, while Others 0
		// gives 0 regardless.
		bindVariableDft = intValue("Program_Options.use_bind_variable[@value]", bindVariableDft, cc);
		appConfig.use_bind_variable = intValue("Others.use_bind_variable[@value]", bindVariableDft, cc);

		// commConfig loads its own settings from the same composite as the last step.
		commConfig.loadProperties(cc);
	}

	/**
	 * A configured value other than 9876 is returned as is; 9876 falls back to getDftMaxrows(),
	 * whose base value 98765 is turned into 1. E.g. 25 gives 25, a missing tag gives 1 here, and a
	 * subclass returning 50 gives 50.
	 */
	protected int getMaxrows(int configuredRows) {
		if (configuredRows != 9876) return configuredRows;
		int maxrows = getDftMaxrows();
		maxrows = maxrows == 98765 ? 1 : maxrows;

		return maxrows;
	}

	/**
	 * Subclasses may override this; returning 98765 makes getMaxrows use 1.
	 */
	protected int getDftMaxrows() {
		return 98765;
	}


}
