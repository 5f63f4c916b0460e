/*
 * Holds the settings of a retrieval application, including paging, SQL, messages, images, calendar
 * and PDF options, and fills them from a CompositeConfiguration. loadConfig writes into the
 * AppConfigRet passed in, normalises several values, merges message overrides, and hands the
 * SqlStatement built in the constructor to loadExtSql. It calls loadCommonProperties last.
 * getShowDayOfWeek and getTokens turn the space-separated day list into an array of day slots. A
 * failure during loading stores the exception message in errorMsg and stops the remaining reads.
 */
package com.jaldelor.model;

import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Utils;
import com.dalvalix.conf.MrcAppConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.commons.configuration.CompositeConfiguration;

/**
 * A class to store application configuration details.
 * 
 */
public class AppConfigRet extends AppConfigBase {
  public int max_rows;
  public int dropdown_rows;
  public int go_lastpage;
  public int remove_counter;
  public int gridColumns;
  public int ajaxitems;
  public int debug;
  public int query_type;
  public int advancedSort;
  public int advancedSearch;
  public int caseSensitiveI;
  /**
   * Derived from caseSensitiveI in loadConfig: only the value 1 makes it true, so 0 or 2 both give
   * false.
   */
  public boolean caseSensitive;
  public boolean isSingleRecordApp;

  public String img_aprev, img_anext, img_atop, img_aend;
  public String img_dprev, img_dnext, img_dtop, img_dend;
 
  public SqlStatement sqlStmt;
  public List imports;
  public Map messages;
  public Map messages_mnt;
  /**
   * Set to the exception message when loadConfig fails; on a fresh object it stays null after a
   * successful load.
   */
  public String errorMsg;
  public String contextRealPath;

  public int secureby;
  public String headFile;
  public String footFile;
  public String styleFile;
  public String listValue;
  public String listDesc;
  public String emailAddress;
  public String emailGroup;
  public String emailLang;
  public int tableNameFmt, procNameFmt;
  
  public int withGraph;
  public Properties graphProp;
  public String workLib;
	
  // google map
  public String  googleMapKey;
 
  // webservices flag
  public String sessionDataSource;  
  public String webServiceUrl;
  public String sessionSaveRedirect;
  public int  reorderColumns;
  public int  fixedTableHeader;

  // calendar settings
  public String mrcDTfmt = "mmddyyyy";
  public String showdayofweek = "0 1 2 3 4 5 6";
  public int    mrcDRYfr = 2000;
  public int    mrcDRYto = 2010;
  public String mrcMTH01 = "January";
  public String mrcMTH02 = "February";
  public String mrcMTH03 = "March";
  public String mrcMTH04 = "April";
  public String mrcMTH05 = "May";
  public String mrcMTH06 = "June";
  public String mrcMTH07 = "July";
  public String mrcMTH08 = "August";
  public String mrcMTH09 = "September";
  public String mrcMTH10 = "October";
  public String mrcMTH11 = "November";
  public String mrcMTH12 = "December";
  public int  h_offset;

  /**
   * Filled by loadConfig on the object it is called on, in January-to-December order from the
   * mrcMTH fields.
   */
  public String[] monthName = new String[12];
  /**
   * Replaced in loadConfig by the result of getShowDayOfWeek, which can be null.
   */
  public int[]    showDayOfWeek = new int[7];
  
  public int   skeleton_location;
  public String defaultCalendarDatePattern;
  
  public String current_view;
  public int firstDay;
  public String showWeekends;
  public int viewEvents;
  public int blankEndDate;
  
  public int confirm;
  public int addMode;
  public int nav;
  public int allowUpdate;
  public int allowDelete;
  public int allowView;
  
  public int drag;
  public int resize;	
  
  // PDF related
  public int flattenPdf;
  public String mergePdfFilename;
  
  public int warnMaxRows;
  public int defaultListPageType;
  public int maxWebRecords;
      
  /**
   * The SqlStatement is built from dbtype as it stands during construction, before loadConfig has
   * read anything; loadExtSql fills it later.
   */
  public AppConfigRet() {
    sqlStmt = new SqlStatement(dbtype);
    imports = new ArrayList();
  }

  /**
   * Read the configuration properties file and set the values to
   * <code>AppConfigRet</code> object's data members.
   * 
   * @param appConfig
   *          The object in which the configuration details are to be set.
   */
  public synchronized void loadConfig(CompositeConfiguration cc,
      AppConfigRet appConfig) {
    try {

      appConfig.googleMapKey = stringValue("Others.google-map-key[@value]", "", cc); 
      int tbfmtpo = intValue("Program_Options.tablename_fmt[@value]", 0, cc);  
      int prfmtpo = intValue("Program_Options.procname_fmt[@value]", 0, cc);

      
      // 99 is the fallback for a missing Others key, so an Others value that is present overrides
      // the Program_Options one. For example, a missing Others.tablename_fmt with Program_Options
      // set to 2 gives 2, while Others set to 1 gives 1.
      int tbfmt = intValue("Others.tablename_fmt[@value]", 99, cc);
      int prfmt = intValue("Others.procname_fmt[@value]", 99, cc);
      
      appConfig.tableNameFmt = (tbfmt==99?tbfmtpo:tbfmt);
      appConfig.procNameFmt = (prfmt==99?prfmtpo:prfmt);


      appConfig.withGraph = intValue("Program_Options.with_graph[@value]", 0, cc);

      // debug
      appConfig.debug = intValue("Program_Options.debug[@value]", 0, cc);
      // Kept only in this local variable; it feeds the max_rows fallback and is not stored in the
      // maxWebRecords field.
      int maxWebRecords = intValue("Program_Options.max_web_records[@value]", -1, cc );      
      appConfig.max_rows = intValue("Program_Options.max_rows[@value]", 0, cc);

      // max_rows is always at least 1 after these two steps. For example, max_rows 0 with
      // max_web_records 250 gives 250; both missing gives 0 and then 1; max_rows 50 stays 50.
      appConfig.max_rows = ( appConfig.max_rows == 0 && maxWebRecords != -1 ) ? maxWebRecords : appConfig.max_rows;
      appConfig.max_rows = ( appConfig.max_rows == 0 ) ? 1 : appConfig.max_rows;

      appConfig.warnMaxRows = intValue("Program_Options.warn_max_web_records[@value]", 3000, cc);
      
      appConfig.advancedSort = intValue("Program_Options.advancedSort[@value]", 1, cc);
      appConfig.advancedSearch = intValue("Program_Options.advancedSearch[@value]", 1, cc);
      appConfig.ajaxitems = intValue("Program_Options.ajaxitems[@value]", 10, cc);
      appConfig.headFile = stringValue("Program_Options.head_file[@value]",
          "head file not found", cc);
      appConfig.footFile = stringValue("Program_Options.foot_file[@value]",
          "foot file not found", cc);
      appConfig.styleFile = stringValue("Program_Options.style_file[@value]",
          "style file not found", cc);
      // A null fallback is used here so that a missing key and an empty value can both end up as
      // null after the normalisation below.
      appConfig.listValue = stringValue("Program_Options.list_value[@value]",
          null, cc);
      appConfig.listDesc = stringValue(
          "Program_Options.list_description[@value]", null, cc);

      // pdf specific
      appConfig.flattenPdf = intValue("Map_PDF_Fields.flatten[@value]", 0, cc);      
      appConfig.mergePdfFilename = stringValue("Map_PDF_Fields.output_pdf_filename[@value]", "", cc);      
      
      appConfig.fixedTableHeader = intValue("Program_Options.fixed_table_header[@value]", 0, cc);
      appConfig.emailAddress = stringValue("Program_Options.email_address[@value]",
          null, cc);
      appConfig.emailGroup = stringValue("Program_Options.email_group[@value]",
          null, cc);
      appConfig.emailLang = stringValue("Program_Options.email_lang[@value]",
          null, cc);

      // An empty string becomes null, so later code needs only a null check: "" gives null and
      // "CODE" stays "CODE".
      appConfig.listValue = appConfig.listValue != null
          && appConfig.listValue.equals("") ? null : appConfig.listValue;
      appConfig.listDesc = appConfig.listDesc != null
          && appConfig.listDesc.equals("") ? null : appConfig.listDesc;

      appConfig.query_type = intValue("SQL_Statement.query_type[@value]", 1, cc);      
      appConfig.caseSensitiveI = intValue( "SQL_Statement.caseSensitive[@value]", 0, cc );      
      appConfig.caseSensitive = appConfig.caseSensitiveI == 1;
      appConfig.secureby = intValue("SQL_Statement.secureby[@value]", 0, cc);      
      appConfig.dropdown_rows = intValue("Miscellaneous.max_items[@value]", 500, cc);
      appConfig.go_lastpage = intValue("Miscellaneous.go_lastpage[@value]", 100000, cc);
      appConfig.remove_counter = intValue("Miscellaneous.remove_counter[@value]", 0, cc);
      appConfig.add_redir = stringValue("After_Actions.add_redir[@value]", "", cc);
      appConfig.add_message = stringValue("After_Actions.add_message[@value]", "", cc);
      appConfig.add_application = stringValue("After_Actions.add_application[@value]", "", cc);

      // The SqlStatement created in the constructor of appConfig is filled here, so it must exist
      // before loadConfig runs.
      loadExtSql(cc, appConfig.sqlStmt);

      appConfig.imports = loadImports(cc);

      // Base messages come from loadMessages, and the entries under the Others and dummy tags are
      // then put on top, replacing any base entry with the same key.
      appConfig.messages = loadMessages(cc);
      String[] msgOverride = {"Others", "dummy"};
      Map<String, String> overrides = com.dalvalix.conf.AppConfig.getMessages(cc, msgOverride, "value");
      
      for (String key : overrides.keySet()) {
          String val = overrides.get(key);   
          appConfig.messages.put(key, val);  
      }
      
      String[] msgTagNames = {"Others", "Message"};
      // Maintenance messages are kept in a separate map from the same Others and Message tags that
      // AppConfigGrid uses.
      appConfig.messages_mnt = com.dalvalix.conf.AppConfig.getMessages(cc, msgTagNames, "value");

      // Each image path is read with an empty fallback and then passed through
      // Utils.replaceByContextPath.
      appConfig.img_atop = Utils.replaceByContextPath(stringValue("Others.img_atop[@value]", "", cc));
      appConfig.img_dtop = Utils.replaceByContextPath(stringValue("Others.img_dtop[@value]", "", cc));
      appConfig.img_aend = Utils.replaceByContextPath(stringValue("Others.img_aend[@value]", "", cc));
      appConfig.img_dend = Utils.replaceByContextPath(stringValue("Others.img_dend[@value]", "", cc));
      appConfig.img_aprev = Utils.replaceByContextPath(stringValue("Others.img_aprev[@value]", "", cc));
      appConfig.img_dprev = Utils.replaceByContextPath(stringValue("Others.img_dprev[@value]", "", cc));
      appConfig.img_anext = Utils.replaceByContextPath(stringValue("Others.img_anext[@value]", "", cc));
      appConfig.img_dnext = Utils.replaceByContextPath(stringValue("Others.img_dnext[@value]", "", cc));

      // Graph properties are loaded only when with_graph is exactly 1; otherwise graphProp keeps
      // its previous value.
      if (appConfig.withGraph == 1) {
        appConfig.graphProp = MrcAppConfig.getPropertiesByTagName(cc, "Common_Image");
      }

      appConfig.webServiceUrl = stringValue("Program_Options.web_service_url[@value]", "", cc);
      appConfig.sessionSaveRedirect = stringValue("Program_Options.session_save_redirect[@value]", "", cc);
      appConfig.reorderColumns = intValue("Program_Options.reorder_columns[@value]", 0, cc);
      
      appConfig.defaultListPageType = intValue("Program_Options.list_page_type[@value]", 0, cc);
      
      appConfig.mrcDTfmt = stringValue("Calendar_Options.mrcDTfmt[@value]", mrcDTfmt, cc);  
      appConfig.showdayofweek = stringValue("Calendar_Options.showdayofweek[@value]", showdayofweek, cc);  
      appConfig.mrcDRYfr = intValue("Calendar_Options.mrcDRYfr[@value]", 2000, cc);  
      appConfig.mrcDRYto = intValue("Calendar_Options.mrcDRYto[@value]", 2010, cc);  
      
      appConfig.mrcMTH01 = stringValue("Calendar_Options.mrcMTH01[@value]", mrcMTH01, cc);  
      appConfig.mrcMTH02 = stringValue("Calendar_Options.mrcMTH02[@value]", mrcMTH02, cc); 
      appConfig.mrcMTH03 = stringValue("Calendar_Options.mrcMTH03[@value]", mrcMTH03, cc);              
      appConfig.mrcMTH04 = stringValue("Calendar_Options.mrcMTH04[@value]", mrcMTH04, cc);  
      appConfig.mrcMTH05 = stringValue("Calendar_Options.mrcMTH05[@value]", mrcMTH05, cc);  
      appConfig.mrcMTH06 = stringValue("Calendar_Options.mrcMTH06[@value]", mrcMTH06, cc);  
      appConfig.mrcMTH07 = stringValue("Calendar_Options.mrcMTH07[@value]", mrcMTH07, cc);  
      appConfig.mrcMTH08 = stringValue("Calendar_Options.mrcMTH08[@value]", mrcMTH08, cc);  
      appConfig.mrcMTH09 = stringValue("Calendar_Options.mrcMTH09[@value]", mrcMTH09, cc);  
      appConfig.mrcMTH10 = stringValue("Calendar_Options.mrcMTH10[@value]", mrcMTH10, cc);  
      appConfig.mrcMTH11 = stringValue("Calendar_Options.mrcMTH11[@value]", mrcMTH11, cc);  
      appConfig.mrcMTH12 = stringValue("Calendar_Options.mrcMTH12[@value]", mrcMTH12, cc);  
      appConfig.h_offset = intValue("Calendar_Options.h_offset[@value]", 0, cc);        
      // Copies the loaded month names into the array by index: slot 0 holds mrcMTH01 and slot 11
      // holds mrcMTH12.
      monthName[0] = appConfig.mrcMTH01;           
      monthName[1] = appConfig.mrcMTH02;           
      monthName[2] = appConfig.mrcMTH03;           
      monthName[3] = appConfig.mrcMTH04;           
      monthName[4] = appConfig.mrcMTH05;           
      monthName[5] = appConfig.mrcMTH06;           
      monthName[6] = appConfig.mrcMTH07;           
      monthName[7] = appConfig.mrcMTH08;           
      monthName[8] = appConfig.mrcMTH09;           
      monthName[9] = appConfig.mrcMTH10;           
      monthName[10] = appConfig.mrcMTH11;           
      monthName[11] = appConfig.mrcMTH12;           

      // A bad entry in the day list, such as a non-number or a day outside 0 to 6, throws here and
      // is caught below, which skips every remaining calendar and permission setting.
      appConfig.showDayOfWeek = getShowDayOfWeek(appConfig.showdayofweek) ;

      appConfig.current_view = stringValue("Calendar_Options.current_view[@value]", "month", cc );    
      appConfig.firstDay = intValue("Calendar_Options.firstDay[@value]", 0, cc );    
      appConfig.showWeekends = stringValue("Calendar_Options.showWeekends[@value]", "true", cc );    
      appConfig.viewEvents  = intValue("Calendar_Options.viewEvents[@value]", 1, cc );    
      appConfig.blankEndDate  = intValue("Calendar_Options.blankEndDate[@value]", 0, cc );    

      appConfig.confirm  = intValue("Program_Options.confirm[@value]", 1, cc );    
      // addMode reads the same allow_add key that AppConfigGrid stores as allow_add.
      appConfig.addMode = intValue("Program_Options.allow_add[@value]", 0, cc );    
      appConfig.allowUpdate = intValue("Program_Options.allow_update[@value]", 1, cc );    
      appConfig.allowDelete = intValue("Program_Options.allow_delete[@value]", 1, cc );    
      appConfig.allowView = intValue("Program_Options.allow_view[@value]", 1, cc );    
      appConfig.nav = intValue("Calendar_Options.nav[@value]", 1, cc );    
      appConfig.allowView = intValue("Program_Options.allow_view[@value]", 1, cc );    
      appConfig.drag = intValue("Calendar_Options.drag[@value]", 1, cc );    
      appConfig.resize = intValue("Calendar_Options.resize[@value]", 1, cc );   
      
      // Common properties are loaded last, after every retrieval-specific setting above.
      loadCommonProperties(cc, appConfig);
    } catch (Exception cex) {
      // Keeps the failure message for callers, in addition to printing the stack trace.
      appConfig.errorMsg = cex.getMessage();
      cex.printStackTrace();
    }
  }
  /**
   * Returns the max_rows computed by loadConfig, which is at least 1 after a load and 0 on an
   * object that has never been loaded.
   */
  @Override
  protected int getDftMaxrows() {
    return max_rows;
  }  
  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "Retrieval application config object";
  }
  
  /**
   * Returns null for a null or blank list, or when exactly seven tokens are given. Otherwise it
   * returns seven slots in which a listed day k holds k and every other slot holds -1. For
   * example, "0 6" gives {0,-1,-1,-1,-1,-1,6}.
   */
  public int[] getShowDayOfWeek(String vl ) {
     if (vl == null || vl.trim().length()==0) {
       return null;
     }
     vl= vl.trim();
     
     String[] tk = getTokens(vl, " ");
     int[] ls = {-1, -1, -1, -1, -1, -1, -1};
     int size = tk.length;
     // all seven days listed: no filtering needed
     if ( size == 7 ) {
        return null;
     }
     for (int i=0; i < size; i++) {
      if (tk[i].trim().length()>0) {
        // The token must be an integer from 0 to 6: other text throws NumberFormatException and
        // other numbers throw ArrayIndexOutOfBoundsException, and neither is caught here. A
        // repeated day just sets its slot again.
        int k = Integer.parseInt(tk[i].trim());
        ls[k] = k;  
      }
     }
     return ls;
  }

  /**
   * Splits list on a one-character separator and returns the trimmed tokens; for any longer
   * separator it returns null.
   */
  String[] getTokens(String list, String sep) {
    String[] values=null;

    // For a non-blank separator, a leading or trailing separator gets a space added beside it, so
    // the edge gives an empty token. For example, ",a," with "," gives "", "a" and "". With a
    // space separator this step is skipped.
    if ( sep.trim().length() > 0 ) {  
      list = list.trim();       
      if ( list.startsWith(sep) ) {
        list = " " + list;
      }
      if (list.endsWith(sep)) {
        list = list + " " ;
      }
    }
    if ( sep.length() == 1 ) {
      // StringTokenizer treats runs of the separator as one break, so "1  2" with a space
      // separator yields two tokens.
      StringTokenizer stk = new StringTokenizer(list, sep);
      int count = stk.countTokens();    
      values = new String[count];
      for (int i=0; i < count; i++) {
         values[i] = stk.nextToken().trim();         
      }      
    }   
    return values;
  }
  
}
