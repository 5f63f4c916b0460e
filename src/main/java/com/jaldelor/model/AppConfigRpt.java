/*
 * Holds the report application's settings as public fields and fills them from a
 * CompositeConfiguration in loadConfig. Each value is read by a key such as
 * "Program_Options.debug[@value]" through the inherited intValue or stringValue helpers, with a
 * default passed in for each key. Some fields are derived from values read just before them:
 * caseSensitive comes from caseSensitiveI, and saved copies are kept of top_records and
 * expandSubtotals. After the scalar options, loadConfig loads the SQL statement, the message maps,
 * the variable fields, the field SQL functions, the optional graph properties and the common
 * properties. Any exception ends loading early and leaves its message in errorMsg.
 */
package com.jaldelor.model;

import com.jaldelor.sqlstmt.SqlStatement;
import com.dalvalix.conf.MrcAppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.configuration.CompositeConfiguration;

@SuppressWarnings("serial")
public class AppConfigRpt extends AppConfigBase {

	/**
	 * Read from Miscellaneous.max_items, with 100 as the default.
	 */
	public int dropdown_rows;
	public int go_lastpage;
	public int debug;
	public int query_type;

	public int advancedSort;
	
	/**
	 * Raw setting from SQL_Statement.caseSensitive; caseSensitive is true only when this is
	 * exactly 1, so 2 or -1 give false.
	 */
	public int caseSensitiveI; 
	public boolean caseSensitive;
	
	public SqlStatement sqlStmt;
	public List imports;
	
	public Map messages;
	public Map messages_mnt;

	public String errorMsg;
	public String contextRealPath;
	public int secureby;
	public int sequenceby;
	
	public String headFile;
	public String footFile;
	public String styleFile;

	public int top_records;
	/**
	 * Copy of top_records taken right after it is read, so the configured value stays available
	 * even if top_records is changed later.
	 */
	public int top_recordsSav;
	public int max_records;
	public int max_web_records;
	public int page_records;
	public String page_break_line;
	public int max_col_records_pivot;
	public int max_row_records_pivot;
	
	public int show_dimension_toggle_button;
	public int show_dimensions_onload;
	public int app_type;
	
	public int outfmt;
	public int nonHtmlAuto_open;
	public String nonHtmlSaveAs;
	public int nonHtmlWith_head;
	public String nonHtmlContenttype;

	public int email;
	public int email_attach;
	public String email_redirect;
	public String email_server;
	public String email_sender;

	public String prtReportbreakby;

	public String devideByZeroExpr;
	public String devideByZeroTerm;
	
	public int tableNameFmt;
	public int procNameFmt;
	
	public int enableChart;
	public int displaySplash;
	public String pdffooter;
	public String pdfPageNameSuffix;
	public String defaultReportPageSuffix;
	
	public int withGraph;
	public Properties graphProp;
	public String googleMapKey; 
	public int onePage;
	/**
	 * The initializer 20 holds only until loadConfig runs on this object, which then sets the
	 * value from drilldown_records with 50 as the default.
	 */
	public int drillPageSize = 20;
	public Map<String,String> fldSqlFunctions; // field sql functions, read in sequence
	
	public int useGroupby;
	public String refresh_selections; // "true" to refresh the selections
	public int hideRunReportButton;
	public int roundDetail;
	
	public List varValueFields;

	public int showDownloadExcelIcon;
	public int additionalSelections;
	
	public int fixedTableHeader;
	
	public int expandSubtotals;
	public int expandSubtotalsConfigSave;	// value of expandSubtotals as read from the configuration
	
	public int displaySubtotalOptions;	// sub-total options button, 0 default off, 1 turned on
	public int displayReorderSubtotals;	// re-order sub-totals button, 0 default off, 1 turned on
	public int reorderColumns;		// re-order columns button, 0 default off, 1 turned on
	public int displayTotals; // show/hide totals button, 0 off, 1 turned on
	
	public int warnMaxRows;
	public int samePagePrompt;

	public int isReportDesigner;
	
	/**
	 * Builds the SQL statement with the inherited dbtype as it stands when the object is
	 * constructed, and starts imports empty; loadConfig fills this sqlStmt but never replaces it.
	 */
	public AppConfigRpt() { 
		sqlStmt = new SqlStatement(dbtype);
		imports = new ArrayList();
	}
	@Override public String toString() { return "Report application config object";}
	
	/**
	 * Writes every value into the appConfig argument rather than into this object, while holding
	 * this object's lock; the caller passes the instance to fill, which may be this one. The steps
	 * run in order, and the first exception skips all the rest.
	 */
	@SuppressWarnings({ "null", "null" })
	public synchronized void loadConfig(CompositeConfiguration cc, AppConfigRpt appConfig) {

		try {
			appConfig.googleMapKey = stringValue("Others." + "google-map-key[@value]", "", cc);
			// For the table and procedure name formats, an Others value of 99 (also its default)
			// means not set, so the Program_Options value (default 0) is used. For example, Others
			// absent and Program_Options 2 gives 2, while Others set to 1 gives 1.
			int tbfmtpo = intValue("Program_Options." + "tablename_fmt[@value]", 0, cc);
			int prfmtpo = intValue("Program_Options." + "procname_fmt[@value]", 0, cc);
			int tbfmt = intValue("Others." + "tablename_fmt[@value]", 99, cc);
			int prfmt = intValue("Others." + "procname_fmt[@value]", 99, cc);
			appConfig.tableNameFmt = tbfmt==99? tbfmtpo : tbfmt;
			appConfig.procNameFmt = prfmt==99? prfmtpo : prfmt;
			appConfig.onePage = intValue("Program_Options." + "onepage_report[@value]", 0, cc);
			appConfig.email_server = stringValue("Program_Options." + "email_server[@value]", "", cc);
			appConfig.email_sender = stringValue("Program_Options." + "email_sender[@value]", "", cc);
			appConfig.withGraph = intValue("Program_Options." + "with_graph[@value]", 0, cc);
			appConfig.debug = intValue("Program_Options." + "debug[@value]", 0, cc);
			appConfig.advancedSort = intValue("Program_Options." + "advancedSort[@value]", 1, cc);
			appConfig.top_records = intValue("Program_Options." + "top_records[@value]", 0, cc);
			appConfig.top_recordsSav = appConfig.top_records;
			appConfig.max_records = intValue("Program_Options." + "max_records[@value]", 100000, cc);
			appConfig.max_web_records = intValue("Program_Options." + "max_web_records[@value]", 10000, cc);

			appConfig.drillPageSize = intValue("Program_Options." + "drilldown_records[@value]", 50, cc);
			// The defaults for the three file settings are message strings rather than file paths.
			appConfig.headFile = stringValue("Program_Options." + "head_file[@value]", "head file not found", cc);
			appConfig.footFile = stringValue("Program_Options." + "foot_file[@value]", "foot file not found", cc);
			appConfig.styleFile = stringValue("Program_Options." + "style_file[@value]", "style file not found", cc);
			appConfig.displaySplash  = intValue("Program_Options." + "display_splash[@value]", 0, cc);
			appConfig.displayTotals  = intValue("Program_Options." + "display_totals[@value]", 1, cc);
			appConfig.expandSubtotals  = intValue("Program_Options." + "expand_subtotals[@value]", 0, cc);
			appConfig.displaySubtotalOptions = intValue(
					"Program_Options." + "display_subtotal_options[@value]", 0, cc);
			appConfig.displayReorderSubtotals = intValue(
					"Program_Options." + "display_reorder_subtotals[@value]", 0, cc);
			appConfig.reorderColumns = intValue(
					"Program_Options." + "reorder_columns[@value]", 0, cc);

			appConfig.expandSubtotalsConfigSave = appConfig.expandSubtotals;
			appConfig.warnMaxRows  = intValue("Program_Options." + "warn_max_web_records[@value]", 3000, cc);
			appConfig.enableChart  = intValue("Program_Options." + "enable_chart[@value]", 0, cc);
			appConfig.isReportDesigner  = intValue("Program_Options." + "is_report_designer[@value]", 0, cc);
			appConfig.hideRunReportButton  = intValue("Program_Options." + "run_button[@value]", 0, cc);
			appConfig.refresh_selections  = stringValue("Program_Options." + "smart_selections[@value]", "true", cc);
			appConfig.query_type = intValue("SQL_Statement." + "query_type[@value]", 1, cc);
			appConfig.caseSensitiveI = intValue("SQL_Statement." + "caseSensitive[@value]", 0, cc);
			appConfig.caseSensitive = appConfig.caseSensitiveI==1;
			appConfig.secureby = intValue("SQL_Statement." + "secureby[@value]", 0, cc);
			appConfig.sequenceby = intValue("SQL_Statement." + "sequenceby[@value]", 0, cc);
			appConfig.useGroupby = intValue("SQL_Statement." + "allowGroupby[@value]", 0, cc);
			appConfig.roundDetail = intValue("SQL_Statement." + "roundDetail[@value]", 0, cc);
			appConfig.showDownloadExcelIcon = intValue("Program_Options." + "enable_download_to_excel[@value]", 0, cc);
			appConfig.additionalSelections = intValue("Program_Options." + "show_selections_button[@value]", 0, cc);
			
			appConfig.outfmt = intValue("Output_Format." + "outfmt[@value]", 0, cc);
			appConfig.nonHtmlAuto_open = intValue("Non_HTML_Output." + "auto_open[@value]", 1, cc);
			appConfig.nonHtmlSaveAs = stringValue("Non_HTML_Output." + "saveas[@value]", "", cc);
			appConfig.nonHtmlWith_head = intValue("Non_HTML_Output." + "sv_withhead[@value]", 0, cc);
			appConfig.nonHtmlContenttype = stringValue("Non_HTML_Output." + "sv_contenttype[@value]", "", cc);

			appConfig.email = intValue("Email_Option." + "email_option[@value]", 0, cc);
			appConfig.email_attach = intValue("Email_Option." + "email_attach[@value]", 1, cc);
			appConfig.email_redirect = stringValue("Email_Option." + "sending_go[@value]", "", cc);

			appConfig.prtReportbreakby = stringValue("Print_Optimized." + "reportbreakby[@value]", "", cc);
			// dft1 is reused for two different defaults, so each assignment must come right before
			// the stringValue call that uses it.
			String dft1 = "<p style='page-break-after:always'> </p>";
			appConfig.page_break_line = stringValue("Print_Optimized." + "pagebreakline[@value]", dft1, cc);
			dft1 = "<div id='pdffooter'>Page <span id='pagenumber'>of <span id='pagecount'></span></span></div>";
			appConfig.pdffooter = stringValue("Print_Optimized." + "pdffooter[@value]", dft1, cc);
			appConfig.pdfPageNameSuffix = stringValue("Print_Optimized." + "pdf_rpt_page_extension[@value]", "", cc);
			appConfig.defaultReportPageSuffix = stringValue("Program_Options." + "report_page_suffix[@value]", "", cc);
			// The older max_rows key (default 20) becomes the default for max_rows_pdf. For
			// example, setting only max_rows=30 gives page_records 30, and setting max_rows_pdf=40
			// overrides both.
			int max_rows_old = intValue("Print_Optimized." + "max_rows[@value]", 20, cc);
			appConfig.page_records = intValue("Print_Optimized." + "max_rows_pdf[@value]", max_rows_old, cc);
			appConfig.dropdown_rows = intValue("Miscellaneous." + "max_items[@value]", 100, cc);

			appConfig.devideByZeroExpr = stringValue("Miscellaneous." + "dividedbyzero_expr[@value]", "", cc);
			appConfig.devideByZeroTerm = stringValue("Miscellaneous." + "dividedbyzero_term[@value]", "", cc);

			appConfig.samePagePrompt = intValue("Program_Options." + "same_page_prompt[@value]", 0, cc);
			appConfig.max_col_records_pivot = intValue("Program_Options." + "max_col_records_pivot[@value]", 100, cc);
			appConfig.max_row_records_pivot = intValue("Program_Options." + "max_row_records_pivot[@value]", 300, cc);
			appConfig.show_dimensions_onload = intValue("Program_Options." + "show_dimensions_onload[@value]", 1, cc);
			appConfig.show_dimension_toggle_button = intValue("Program_Options." + "dimension_button[@value]", 1, cc);
			appConfig.app_type = intValue("app_Info." + "app_type[@value]", 0, cc);
			appConfig.fixedTableHeader = intValue("Program_Options." + "fixed_table_header[@value]", 0, cc);
			// Fills the sqlStmt object created in the constructor from the configuration.
			loadExtSql(cc, appConfig.sqlStmt);

			appConfig.messages = loadMessages(cc);
			String tagNames[] = { "Others", "Message" };
			// A second message map, built from the Others and Message tags and kept apart from the
			// map returned by loadMessages.
			appConfig.messages_mnt = com.dalvalix.conf.AppConfig.getMessages(cc, tagNames, "value");
			
			String msgTagNames0 = "var_fields";
			appConfig.varValueFields = new ArrayList();
			// Keeps only the var_fields entries whose value is the string "1". The value is turned
			// into text first, so a null value becomes "null" and is dropped. One leading
			// underscore is removed from the key, so key "_12" with value "1" adds "12".
			Map varfieldsMap = listProperties(cc, msgTagNames0, "value");
	        Set keys = varfieldsMap.keySet();
	        List<String> keylist = new ArrayList<String>(keys);
	        for (String key : keylist) {
	            String val = ""+ varfieldsMap.get(key);
	            if (val.equals("1")) {
	            	if (key.startsWith("_")) key = key.substring(1);
	            	appConfig.varValueFields.add(key);
	            }
	        }
			
			// loading field sql functions in sequence
	        String msgTagNames = "sql_type";
			appConfig.fldSqlFunctions = listProperties(cc, msgTagNames, "value");
			// When no sql_type entries are found, Column_Display_Type entries are used instead;
			// the two sets are never merged.
			if (appConfig.fldSqlFunctions.size()==0) {
				msgTagNames = "Column_Display_Type";
				appConfig.fldSqlFunctions = listProperties(cc, msgTagNames, "value");
			}
			
			// Graph properties.
			if (appConfig.withGraph == 1) {
				appConfig.graphProp = MrcAppConfig.getPropertiesByTagName(cc, "Common_Image");
			}

			loadCommonProperties(cc, appConfig);
			
			// ajaxForm is checked after loadCommonProperties, so it sees whatever that call left.
			// When ajaxForm is 1, the splash is turned off regardless of display_splash.
			if (appConfig.ajaxForm == 1) appConfig.displaySplash = 0;
			
		} catch (Exception cex) {
			// Fields set before the failing step keep their new values, and the later ones keep
			// their old values.
			appConfig.errorMsg = cex.getMessage();
			cex.printStackTrace();
		}
	}
 
}
