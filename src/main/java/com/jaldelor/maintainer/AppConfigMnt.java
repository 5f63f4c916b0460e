/*
 * Holds maintainer runtime settings as public fields and fills them from a composite configuration
 * through loadConfig. Each setting is read from a named key under Program_Options, Others,
 * SQL_Statement or Miscellaneous, with a default when the key is missing. Values are written to
 * the appConfig argument rather than to this instance, and loadCommonProperties then adds the
 * shared settings. loadConfig is synchronized on the instance it is called on. Any exception is
 * printed and swallowed, so fields assigned before the failure keep their new values.
 */
package com.jaldelor.maintainer;

import com.jaldelor.model.AppConfigBase;
import com.jaldelor.util.Utils;
import com.dalvalix.conf.AppConfig;

import java.util.Hashtable;

import org.apache.commons.configuration.CompositeConfiguration;

/**
 * This class is used to set up the mrc config runtime details
 *
 */
public class AppConfigMnt extends AppConfigBase{

    public int dbtype;
    
    public String googleMapKey;

    public String contextRealPath;

	// custom for maintainer
    public int max_rows;
    public int dropdown_rows;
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
    public boolean caseSensitive;
    public int caseSensitiveI;
	public int allow_add;
	public int allow_update;
	public int allow_delete;
	public int act_rule;
	public String default_mode;
	public int allow_copy;
	public int allow_view;
	public int one_step;
	public int delete_confirm;
    public boolean radio_hidden;
    public boolean queryto_update;
    public boolean goto_add;
    public boolean rightalign;
    public int secureby;
    public int tableNameFmt;
    public int procNameFmt;
    public String uploadDir;
    public int maxUploadSize;
	public int matching_records;

	public Hashtable mntMessages;
	public String errorMsg;
	
	public String workLib;
	public String sessionDataSource;
    public boolean setUniqueSortValue;

    public int allow_dup;
	
    public synchronized void loadConfig(CompositeConfiguration cc, AppConfigMnt appConfig)
    {
		try {

			appConfig.googleMapKey = stringValue("Others.google-map-key[@value]", "", cc);

			// The Others entries override the Program_Options format only when present, with 99 as
			// the not-set default. For example, Others missing and Program_Options 2 gives 2,
			// while Others set to 0 gives 0.
			int tbfmtpo = intValue("Program_Options.tablename_fmt[@value]", 0, cc);
			int prfmtpo = intValue("Program_Options.procname_fmt[@value]", 0, cc);

			int tbfmt = intValue("Others.tablename_fmt[@value]", 99, cc);
			int prfmt = intValue("Others.procname_fmt[@value]", 99, cc);
			appConfig.tableNameFmt = (tbfmt == 99 ? tbfmtpo : tbfmt);
			appConfig.procNameFmt  = (prfmt == 99 ? prfmtpo : prfmt);

			appConfig.debug = intValue("Program_Options.debug[@value]", 0, cc);

			appConfig.max_rows = intValue("Program_Options.max_rows[@value]", 0, cc);
			// A missing or zero max_rows becomes 1.
			appConfig.max_rows = (appConfig.max_rows == 0 ? 1 : appConfig.max_rows);
			appConfig.advancedSort = intValue("Program_Options.advancedSort[@value]", 1, cc);
			appConfig.advancedSearch = intValue("Program_Options.advancedSearch[@value]", 1, cc);
			appConfig.ajaxitems = intValue("Program_Options.ajaxitems[@value]", 10, cc);
			appConfig.query_type = intValue("SQL_Statement.query_type[@value]", 1, cc);
			appConfig.caseSensitiveI = intValue("SQL_Statement.caseSensitive[@value]", 0, cc);
			// caseSensitive is true only when the configured value is exactly 1.
			appConfig.caseSensitive = appConfig.caseSensitiveI==1;
			appConfig.secureby = intValue("SQL_Statement.secureby[@value]", 0, cc);

			appConfig.go_lastpage = intValue("Miscellaneous.go_lastpage[@value]", 100000, cc);
			appConfig.remove_counter = intValue("Miscellaneous.remove_counter[@value]", 0, cc);

			String[] msgTagNames = { "Others", "Message"};

            appConfig.allow_add = intValue("Program_Options.allow_add[@value]", 0, cc);
            appConfig.allow_update = intValue("Program_Options.allow_update[@value]", 0, cc);
            appConfig.allow_delete = intValue("Program_Options.allow_delete[@value]", 0, cc);
            appConfig.allow_view = intValue("Program_Options.allow_view[@value]", 0, cc);
            appConfig.matching_records = intValue("Program_Options.matching_records[@value]", 1, cc);
            appConfig.act_rule = intValue("Program_Options.act_rule[@value]", 0, cc);
            appConfig.allow_dup = intValue("Program_Options.allow_duplicate[@value]", 0, cc);

            appConfig.uploadDir = Utils.getFilePathAtRuntime(stringValue("Program_Options.upload_dir[@value]", "", cc));
            appConfig.maxUploadSize = intValue("Program_Options.upload_max_size[@value]", 0, cc);

			appConfig.mntMessages = AppConfig.getMessages(cc,msgTagNames,"value");

			// Runs after the maintainer-specific values, so anything it assigns to the same fields
			// takes precedence.
			loadCommonProperties(cc, appConfig);

		}catch(Exception cex){
		    cex.printStackTrace();
		}
	}

    /**
     * Returns a fixed label and no field values.
     */
    @Override
    public String toString()
    {
                StringBuffer sb = new StringBuffer();
                sb.append("Maintainer application config object");
                return sb.toString();
    }
}
