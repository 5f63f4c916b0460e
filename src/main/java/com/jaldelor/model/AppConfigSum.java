/*
 * Holds the summary application's settings and fills them from a CompositeConfiguration in
 * loadConfig, using the inherited intValue and stringValue helpers with a default for each key.
 * The order matches the report config: scalar options first, then the SQL statement, the message
 * maps and the common properties. Any exception ends the load, and its message is stored in
 * errorMsg.
 */
package com.jaldelor.model;

import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Utils;

import java.util.Map;

import org.apache.commons.configuration.CompositeConfiguration;

@SuppressWarnings("serial")
public class AppConfigSum extends AppConfigBase {
	
	public int debug;
	public int query_type;
	
	public int caseSensitiveI; 
	public boolean caseSensitive;
	
	/**
	 * Created with the inherited dbtype as it stands when the object is built; loadConfig fills
	 * this object rather than replacing it.
	 */
	public SqlStatement sqlStmt = new SqlStatement(dbtype);
	
	public Map messages;
	public Map messages_mnt;

	public String errorMsg;
	public String contextRealPath;
	public int secureby;
	public int sequenceby;
	
	public String headFile;
	public String footFile;
	public String styleFile;

	public int max_records;
	public int max_web_records;
	public int page_records;
	
	public int outfmt;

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
	
	public int displaySplash;
	public String pdffooter;
	
	public int upload_max_size_xlsx;
	public int upload_max_size_other;
	public int max_rows_for_error;
	public int allow_null_Date;
	
	public int populate_remote_datasource;

	public String defaultUploadFile;
	
	@Override public String toString() { return "Summary application config object";}
	
	/**
	 * Fills the appConfig argument rather than this object, while holding this object's lock.
	 */
	public synchronized void loadConfig(CompositeConfiguration cc, AppConfigSum appConfig) {

		try {
			// An Others format of 99 (its default) means unset, so the Program_Options value
			// (default 0) is used instead. For example, Others absent and Program_Options 3 gives
			// 3.
			int tbfmtpo = intValue("Program_Options." + "tablename_fmt[@value]", 0, cc);
			int prfmtpo = intValue("Program_Options." + "procname_fmt[@value]", 0, cc);
			int tbfmt = intValue("Others." + "tablename_fmt[@value]", 99, cc);
			int prfmt = intValue("Others." + "procname_fmt[@value]", 99, cc);
			appConfig.tableNameFmt = tbfmt==99? tbfmtpo : tbfmt;
			appConfig.procNameFmt = prfmt==99? prfmtpo : prfmt;
			appConfig.email_server = stringValue("Program_Options." + "email_server[@value]", "", cc);
			appConfig.email_sender = stringValue("Program_Options." + "email_sender[@value]", "", cc);
			appConfig.debug = intValue("Program_Options." + "debug[@value]", 0, cc);
			// Here max_records comes from Miscellaneous.max_items with 1000 as the default, not
			// from a max_records key.
			appConfig.max_records = intValue("Miscellaneous." + "max_items[@value]", 1000, cc);
			appConfig.headFile = stringValue("Program_Options." + "head_file[@value]", "head file not found", cc);
			appConfig.footFile = stringValue("Program_Options." + "foot_file[@value]", "foot file not found", cc);
			appConfig.styleFile = stringValue("Program_Options." + "style_file[@value]", "style file not found", cc);
			appConfig.caseSensitiveI = intValue("SQL_Statement." + "caseSensitive[@value]", 0, cc);
			// True only when the raw value is exactly 1.
			appConfig.caseSensitive = appConfig.caseSensitiveI==1;
			appConfig.secureby = intValue("SQL_Statement." + "secureby[@value]", 0, cc);
			appConfig.sequenceby = intValue("SQL_Statement." + "sequenceby[@value]", 0, cc);

			appConfig.devideByZeroExpr = stringValue("Miscellaneous." + "dividedbyzero_expr[@value]", "", cc);
			appConfig.devideByZeroTerm = stringValue("Miscellaneous." + "dividedbyzero_term[@value]", "", cc);

			appConfig.upload_max_size_xlsx = intValue("Program_Options." + "upload_max_size_xlsx[@value]", 9, cc);
			appConfig.upload_max_size_other = intValue("Program_Options." + "upload_max_size_other[@value]", 19, cc);
			appConfig.max_rows_for_error = intValue("Program_Options." + "max_rows_for_error[@value]", 999, cc);
			appConfig.allow_null_Date = intValue("Program_Options." + "allow_null_date[@value]", 0, cc);
			// The configured path, or the empty default, goes through Utils.getFilePathAtRuntime
			// before it is stored.
			appConfig.defaultUploadFile = Utils.getFilePathAtRuntime(stringValue("Program_Options." + "default_upload_file[@value]", "", cc));
			appConfig.populate_remote_datasource = intValue("Program_Options." + "populate_remote_datasource[@value]", 0, cc);
			loadExtSql(cc, appConfig.sqlStmt);

			appConfig.messages = loadMessages(cc);
			String msgTagNames[] = { "Others", "Message" };
			appConfig.messages_mnt = com.dalvalix.conf.AppConfig.getMessages(cc, msgTagNames, "value");

			loadCommonProperties(cc, appConfig);
			
		} catch (Exception cex) {
			// Values set before the exception stay as they are, and the later ones are left
			// untouched.
			appConfig.errorMsg = cex.getMessage();
			cex.printStackTrace();
		}
	}
 
}
