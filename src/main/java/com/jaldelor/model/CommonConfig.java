/*
 * Holds options shared by user configurations, read from a CompositeConfiguration by
 * loadProperties and then served through getters and setters. Each option is looked up under a
 * section.key[@value] path, and intValue and stringValue turn any lookup or conversion failure
 * into the supplied default. Integer flags use 1 for yes and 0 for no, as the public constants
 * show. Fields keep their Java defaults (0 or null) until loadProperties runs, and setters may
 * override loaded values afterwards.
 */
package com.jaldelor.model;

import java.io.Serializable;
import java.util.NoSuchElementException;

import org.apache.commons.configuration.CompositeConfiguration;
import org.springframework.util.StringUtils;

/**
 * common configuration properties
 *
 */
public class CommonConfig implements Serializable {
	/**
	 * Kept fixed so that instances serialized earlier stay readable as long as field changes
	 * remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	// common properties of user configurations
	
	// debug info
	private int disableDebug;
	/**
	 * These paired 1/0 constants are the values compared against the int flags; loadProperties
	 * defaults each such flag to 0, the NO value.
	 */
	public static int DISABLE_DEBUG_YES = 1;
	public static int DISABLE_DEBUG_NO = 0;
	
	// disable help
	private int disableHelp;
	public static int DISABLE_HELP_YES = 1;
	public static int DISABLE_HELP_NO = 0;
	
	// suppress generating sql messages
	private int suppressSqlMsg;
	public static int SUPPRESS_SQL_MSG_YES = 1;
	public static int SUPPRESS_SQL_MSG_NO = 0;
	// message text to provide when an sql error is supressed
	private String msgForSqlError;
	
	// defines whether to perform a secure redirect to external sources
	public String secureRedirectDictionaries;
	
	// enter data into memory before processing
	private int memoryMode;
	public static int MEMORY_MODE_YES = 1;
	public static int MEMORY_MODE_NO = 0;
	
	// Selects Distinct rows
	private int distinctRows;
	public static int DISTINCT_ROWS_YES = 1;
	public static int DISTINCT_ROWS_NO = 0;
	
	/**
	 * PDF print options are kept as raw strings from the Print_Optimized section; only font size,
	 * font name and the JavaScript delay have non-empty defaults (10, Arial and 2000).
	 */
	private String pdfPageSize;
	private String additionalPdfParms;
	private String pdfFooter;
	private String pdfHeader;
	private String pdfFooterPosition;
	private String pdfHeaderPosition;
	private String pdfFontSize;
	private String pdfFontName;
	private String pdfWait;

	// minutes to auto refresh the browser
	private int autoRefresh;
	
	/**
	 * Stylesheet name and version pairs for the pc, tab and mob variants, read from the
	 * current_stylesheet_* keys, plus the location, the global stylesheet and the bootstrap name
	 * derived from it.
	 */
	private String stylesheetLoc;
	private String stylesheet;
	private String stylesheetVer;
	private String stylesheetTAB;
	private String stylesheetVerTAB;
	private String stylesheetMOB;
	private String stylesheetVerMOB;
	private String globalBootstrapStylesheet;
	private String globalStylesheet;
	/**
	 * Defaults to two pipe characters when the key is absent.
	 */
	private String valSeparator;
	
	// turn on application security
	private int application_security;
	
	// fields upon which to sort after posting the page
    private String default_sort_fields;
    
    // allow excel download
    private int enableExcel;
    
    // enable single page applications
  private int enableSinglePageApps;

  // show top filters
    private int showTopSelections;
    
    // period labels
    private String currentPeriodLabel;
    /**
     * Defaults to "(Prior)", as currentPeriodLabel defaults to "(Current)".
     */
    private String previousPeriodLabel;
    
    /**
     * Stays 0 when max_rows_limit is not configured.
     */
    private int maxRowsLimit;
   
	/**
	 * Assigns every instance field from cc, so values set through setters before this call are
	 * overwritten. Call it before relying on the getters, which otherwise return 0 or null.
	 */
	public void loadProperties(CompositeConfiguration cc) {
		this.disableDebug = intValue("Program_Options.disable_debug[@value]", 0, cc);
		this.disableHelp = intValue("Program_Options.disable_help[@value]", 0, cc);
		this.suppressSqlMsg = intValue("Program_Options.suppress_sql_msg[@value]", 0, cc);
		this.msgForSqlError = stringValue("Program_Options.msg_for_sql_error[@value]", "", cc);
		
		this.secureRedirectDictionaries = stringValue("Program_Options.secure_redirects[@value]", "", cc);
		
		this.memoryMode = intValue("Program_Options.memory_mode[@value]", 0, cc);
		
		this.distinctRows = intValue("Program_Options.distinct_rows[@value]", 0, cc);
		
		this.maxRowsLimit = intValue("Program_Options.max_rows_limit[@value]", 0, cc);
		
		// Print options come from the Print_Optimized section, while all other options come from
		// Program_Options.
		this.pdfPageSize = stringValue("Print_Optimized.pdf_page_size[@value]", "", cc);
		this.additionalPdfParms = stringValue("Print_Optimized.additional_pdf_parms[@value]", "", cc);
		this.pdfFooter = stringValue("Print_Optimized.pdf_footer[@value]", "", cc);
		this.pdfHeader = stringValue("Print_Optimized.pdf_header[@value]", "", cc);
		this.pdfFooterPosition = stringValue("Print_Optimized.pdf_footer_position[@value]", "", cc);
		this.pdfHeaderPosition = stringValue("Print_Optimized.pdf_header_position[@value]", "", cc);
		this.pdfFontSize = stringValue("Print_Optimized.foothead_font_size[@value]", "10", cc);
		this.pdfFontName = stringValue("Print_Optimized.foothead_font_name[@value]", "Arial", cc);
		// The delay stays a string; nothing here parses it, so a non-numeric value is kept as is.
		this.pdfWait = stringValue("Print_Optimized.javascript_delay[@value]", "2000", cc);
		
		this.disableDebug = intValue("Program_Options.disable_debug[@value]", 0, cc);
		
		this.autoRefresh = intValue("Program_Options.auto_refresh[@value]", 0, cc);
		
		this.stylesheetLoc = stringValue("Program_Options.stylesheet_location[@value]", "", cc);
		this.stylesheet = stringValue("Program_Options.current_stylesheet_pc[@value]", "", cc);
		this.stylesheetVer = stringValue("Program_Options.current_stylesheet_version_pc[@value]", "", cc);

		this.stylesheetTAB = stringValue("Program_Options.current_stylesheet_tab[@value]", "", cc);
		this.stylesheetVerTAB = stringValue("Program_Options.current_stylesheet_version_tab[@value]", "", cc);
		
		this.stylesheetMOB = stringValue("Program_Options.current_stylesheet_mob[@value]", "", cc);
		this.stylesheetVerMOB = stringValue("Program_Options.current_stylesheet_version_mob[@value]", "", cc);
		
		// The bootstrap name is derived by swapping every occurrence of mpowerapps for bootstrap:
		// the default mpowerapps.css becomes bootstrap.css, and a name without that substring is
		// copied unchanged. It is never null, because stringValue never returns null when the
		// default is non-null.
		this.globalStylesheet = stringValue("Program_Options.global_stylesheet[@value]", "mpowerapps.css", cc);
	    this.globalBootstrapStylesheet = StringUtils.replace(this.globalStylesheet, "mpowerapps", "bootstrap");
	    
	    this.valSeparator = stringValue("Program_Options.value_separator[@value]", "||", cc);
	    
	    this.application_security = intValue("Program_Options.application_security[@value]", 0, cc);
	    
	    this.default_sort_fields = stringValue("Program_Options.default_sort_fields[@value]", "", cc);
	    
	    // Excel download is the only integer option that defaults to on (1); every other int
	    // option defaults to 0.
	    this.enableExcel = intValue("Program_Options.enable_excel[@value]", 1, cc);
	    
	    this.enableSinglePageApps = intValue("Program_Options.enable_single_page_apps[@value]", 0, cc);

	    this.showTopSelections = intValue("Program_Options.show_top_filters[@value]", 0, cc);
	    this.currentPeriodLabel = stringValue("Program_Options.current_period_label[@value]", "(Current)", cc);
	    this.previousPeriodLabel = stringValue("Program_Options.previous_period_label[@value]", "(Prior)", cc);
	}
	
	/**
	 * get configuration file tags, falling back to the default value
	 */
	protected int intValue(String tagName, int defaultValue, CompositeConfiguration cc) {
		// A missing key or a non-integer value makes getInt throw. Every exception is caught, so
		// value keeps defaultValue, and a malformed entry is silently treated as absent.
		int value = defaultValue;
		try {
			value = cc.getInt(tagName);
		}
		catch (NoSuchElementException e) {}
		catch (Exception e) {
		}
		
		return value;
	}
	
	protected String stringValue(String tagName, String defaultValue, CompositeConfiguration cc) {
		String value = defaultValue;
		try {
			value = cc.getString(tagName);
		}
		catch (NoSuchElementException e) {}
		catch (Exception e) {
		}
		
		// Whichever way getString signals a missing key, by returning null or by throwing, the
		// caller gets defaultValue; an empty configured string is kept rather than replaced.
		value = value == null ? defaultValue : value;
		return value;
	}
	
	public int getDisableDebug() {
		return disableDebug;
	}
	
	public int getSuppressSqlMsg() {
		return suppressSqlMsg;
	}

	public String getMsgForSqlError() {
		return msgForSqlError;
	}

	public int getMemoryMode() {
		return memoryMode;
	}
	
	/**
	 * Overrides the loaded value only until the next loadProperties call.
	 */
	public void setMemoryMode(int memoryMode) {
		this.memoryMode = memoryMode;
	}

	public String getPdfPageSize() {
		return pdfPageSize;
	}
	
	public String getPdfFooter() {
		return pdfFooter;
	}

	public String getPdfHeader() {
		return pdfHeader;
	}

	public String getPdfFooterPosition() {
		return pdfFooterPosition;
	}
	
	public String getPdfHeaderPosition() {
		return pdfHeaderPosition;
	}
	
	public String getPdfFontSize() {
		return pdfFontSize;
	}
	
	public String getPdfFontName() {
		return pdfFontName;
	}
	
	public String getPdfWait() {
		return pdfWait;
	}

	public int getDistinctRows() {
		return distinctRows;
	}

	public void setDistinctRows(int distinctRows) {
		this.distinctRows = distinctRows;
	}

	public int getAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(int autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public String getStylesheetLoc() {
		return stylesheetLoc;
	}

	public void setStylesheetLoc(String stylesheetLoc) {
		this.stylesheetLoc = stylesheetLoc;
	}

	public String getStylesheet() {
		return stylesheet;
	}

	public void setStylesheet(String stylesheet) {
		this.stylesheet = stylesheet;
	}

	public String getStylesheetVer() {
		return stylesheetVer;
	}

	public void setStylesheetVer(String stylesheetVer) {
		this.stylesheetVer = stylesheetVer;
	}

	public String getStylesheetTAB() {
		return stylesheetTAB;
	}

	public void setStylesheetTAB(String stylesheetTAB) {
		this.stylesheetTAB = stylesheetTAB;
	}

	public String getStylesheetVerTAB() {
		return stylesheetVerTAB;
	}

	public void setStylesheetVerTAB(String stylesheetVerTAB) {
		this.stylesheetVerTAB = stylesheetVerTAB;
	}

	public String getStylesheetMOB() {
		return stylesheetMOB;
	}

	public void setStylesheetMOB(String stylesheetMOB) {
		this.stylesheetMOB = stylesheetMOB;
	}

	public String getStylesheetVerMOB() {
		return stylesheetVerMOB;
	}

	public void setStylesheetVerMOB(String stylesheetVerMOB) {
		this.stylesheetVerMOB = stylesheetVerMOB;
	}

	public String getValSeparator() {
		return valSeparator;
	}

	public void setValSeparator(String valSeparator) {
		this.valSeparator = valSeparator;
	}

	public int getApplication_security() {
		return application_security;
	}

	public void setApplication_security(int application_security) {
		this.application_security = application_security;
	}

	public String getDefault_sort_fields() {
		return default_sort_fields;
	}

	public void setDefault_sort_fields(String default_sort_fields) {
		this.default_sort_fields = default_sort_fields;
	}

	/**
	 * Returns 1 when enable_excel is absent or unparsable.
	 */
	public int getEnableExcel() {
		return enableExcel;
	}

	public void setEnableExcel(int enableExcel) {
		this.enableExcel = enableExcel;
	}

	public int getEnableSinglePageApps() {
		return enableSinglePageApps;
	}

	public void setEnableSinglePageApps(int enableSinglePageApps) {
		this.enableSinglePageApps = enableSinglePageApps;
	}

	public int getShowTopSelections() {
    return showTopSelections;
  }

  public void setShowTopSelections(int showTopSelections) {
    this.showTopSelections = showTopSelections;
  }

  public String getCurrentPeriodLabel() {
    return currentPeriodLabel;
  }

  public void setCurrentPeriodLabel(String currentPeriodLabel) {
    this.currentPeriodLabel = currentPeriodLabel;
  }

  public String getPreviousPeriodLabel() {
    return previousPeriodLabel;
  }

  public void setPreviousPeriodLabel(String previousPeriodLabel) {
    this.previousPeriodLabel = previousPeriodLabel;
  }

  /**
   * 0 when unconfigured; nothing here checks for negative values.
   */
  public int getMaxRowsLimit() {
		return maxRowsLimit;
	}

	public void setMaxRowsLimit(int maxRowsLimit) {
		this.maxRowsLimit = maxRowsLimit;
	}

	public String getAdditionalPdfParms() {
		return additionalPdfParms;
	}

	public void setAdditionalPdfParms(String additionalPdfParms) {
		this.additionalPdfParms = additionalPdfParms;
	}

	public int getDisableHelp() {
		return disableHelp;
	}

	public void setDisableHelp(int disableHelp) {
		this.disableHelp = disableHelp;
	}

	/**
	 * Set independently of globalStylesheet; changing one does not update the other.
	 */
	public String getGlobalBootstrapStylesheet() {
		return globalBootstrapStylesheet;
	}

	public void setGlobalBootstrapStylesheet(String globalBootstrapStylesheet) {
		this.globalBootstrapStylesheet = globalBootstrapStylesheet;
	}

	public String getGlobalStylesheet() {
		return globalStylesheet;
	}

	/**
	 * Does not re-derive globalBootstrapStylesheet, which is computed only inside loadProperties.
	 */
	public void setGlobalStylesheet(String globalStylesheet) {
		this.globalStylesheet = globalStylesheet;
	}
	
}
