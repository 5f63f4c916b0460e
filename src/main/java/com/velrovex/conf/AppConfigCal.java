/*
 * Fills a calendar-program configuration object from a CompositeConfiguration built by
 * ConfigStore, using the helpers of AppConfigBase. loadConfig reads display, database and paging
 * options through getPropertyByName, then the external SQL, imports and messages, and then
 * calendar, mobile, date-pattern, map and header settings through keyed lookups. Month names are
 * gathered into monthName. getShowDayOfWeek and getTokens turn the showdayofweek string into a
 * seven-slot day array. Any exception during loading stops the remaining steps and leaves its
 * message in errorMsg.
 */
package com.velrovex.conf;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.HeaderMenu;
import com.dalvalix.conf.AppConfig;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Application configuration for calendar programs.
 *
 */

import org.apache.commons.configuration.CompositeConfiguration;

public class AppConfigCal extends AppConfigBase {
	/**
	 * These initial values act as fallbacks when loadConfig reads the matching Program_Options
	 * tags.
	 */
	public String			    mrcDTfmt  = "mmddyyyy";
	public String 		        showdayofweek = "0 1 2 3 4 5 6";
	/**
	 * Year range bounds; loadConfig falls back on the literals 2000 and 2010, not on these fields.
	 */
	public int                  mrcDRYfr  = 2000;
	public int                  mrcDRYto  = 2010;
	public String 		        mrcMTH01  = "January";
	public String 		        mrcMTH02  = "February";
	public String 		        mrcMTH03  = "March";
	public String 		        mrcMTH04  = "April";
	public String 		        mrcMTH05  = "May";
	public String 		        mrcMTH06  = "June";
	public String 		        mrcMTH07  = "July";
	public String 		        mrcMTH08  = "August";
	public String 		        mrcMTH09  = "September";
	public String 		        mrcMTH10  = "October";
	public String 		        mrcMTH11  = "November";
	public String 		        mrcMTH12  = "December";
	/**
	 * Declared again here, so writes through an AppConfigCal reference go to this field, not the
	 * inherited h_offset.
	 */
	public int                  h_offset;
	
	/**
	 * Index 0 holds the first month (mrcMTH01) and index 11 the twelfth; the array is filled only
	 * by loadConfig.
	 */
	public String[]  monthName = new String[12];
	/**
	 * Starts as seven zeros, but loadConfig replaces it with the result of getShowDayOfWeek, which
	 * may be null.
	 */
	public int[]     showDayOfWeek = new int[7];
	public int       skeleton_location;
	
	public String    defaultCalendarDatePattern;
	
	//calendar
	public Map messages_mnt;
	 
	/**
	 * dbtype is still 0 here, so the SqlStatement is built before any datasource type has been
	 * read.
	 */
	public AppConfigCal() {
		sqlStmt = new SqlStatement(dbtype);
		imports = new ArrayList();
	}
	
	/**
	 * Values are stored on appConfig, while the calendar defaults and monthName come from this
	 * object; ConfigStore passes the same instance for both. The method is synchronized on this
	 * object.
	 */
	public synchronized void loadConfig(CompositeConfiguration cc, AppConfigCal appConfig) {
		try {
			// The value read here is replaced further down by Program_Options.h_offset, which
			// defaults to 0.
			appConfig.h_offset = getPropertyByName("h_offset", "value", 0, cc);
			appConfig.tablename_fmt = getPropertyByName("tablename_fmt", "value", 0, cc);
			appConfig.procNameFmt = getPropertyByName("procNameFmt", "value", 0, cc);
			appConfig.mail_server = getPropertyByName("mail_server", "value", "", cc); 
			appConfig.sender = getPropertyByName("sender", "value", "", cc); 
			appConfig.edit_type = getPropertyByName("edit_type", "value", 0, cc); 
			appConfig.debug = getPropertyByName("debug", "value", 0, cc); 
			appConfig.datasourceType = getPropertyByName("datasource", "value", "", cc);
			// dbtype is derived from the datasource string, so that string must be read first.
			appConfig.dbtype = DbTypes.dbType(appConfig.datasourceType);
			appConfig.ajaxForm = getPropertyByName("ajax_form", "value", 0, cc); 
			appConfig.headFile = getPropertyByName("head_file", "value", "head file not found", cc);
			appConfig.footFile = getPropertyByName("foot_file", "value", "foot file not found", cc);
			appConfig.styleFile = getPropertyByName("style_file", "value", "style file not found", cc);
			appConfig.img_atop  = getPropertyByName("img_atop", "value", "", cc);
			appConfig.img_dtop  = getPropertyByName("img_dtop", "value", "", cc);
			appConfig.img_aend  = getPropertyByName("img_aend", "value", "", cc);
			appConfig.img_dend  = getPropertyByName("img_dend", "value", "", cc);
			appConfig.img_aprev = getPropertyByName("img_aprev", "value", "", cc);
			appConfig.img_dprev = getPropertyByName("img_dprev", "value", "", cc);
			appConfig.img_anext = getPropertyByName("img_anext", "value", "", cc);
			appConfig.img_dnext = getPropertyByName("img_dnext", "value", "", cc);
			appConfig.debug = getPropertyByName("debug", "value", 0, cc);			
			appConfig.skeleton_location = getPropertyByName("skeleton_location", "value", 0, cc);
			// The fallback is 1, and an explicit 0 is then raised to 1; negative values pass
			// through unchanged.
			appConfig.max_rows = getPropertyByName("max_rows", "value", 1, cc); 
			
			if (appConfig.max_rows == 0)
				appConfig.max_rows = 1;

			/** gridColumns 0 = HTML table (default) */
			appConfig.gridColumns      = getPropertyByName("gridColumns", "value", 0, cc); 
			/** advancedSort 0 = Standard sort, 1 = Advanced Sort (default)*/
			appConfig.advancedSort     = getPropertyByName("advancedSort", "value", 1, cc); 
			/** advancedSearch 0 = Standard search, 1 = Advanced Search (default)*/
			appConfig.advancedSearch   = getPropertyByName("advancedSearch", "value", 1, cc); 
			/** advancedOptions 1 = default */
			appConfig.advancedOptions  = getPropertyByName("advancedOptions", "value", 1, cc); 
			appConfig.ajaxitems        = getPropertyByName("ajaxitems", "value", 10, cc); 
			appConfig.query_type       = getPropertyByName("query_type", "value", 1, cc);
			appConfig.caseSensitiveI   = getPropertyByName("caseSensitive", "value", 0, cc); 
			appConfig.caseSensitive    = appConfig.caseSensitiveI > 0;
			appConfig.secureby         = getPropertyByName("secureby", "value", 0, cc); 
			// dropdown_rows is read from the max_items tag, not from a tag with its own name.
			appConfig.dropdown_rows    = getPropertyByName("max_items", "value", 100, cc);
			appConfig.go_lastpage      = getPropertyByName("go_lastpage", "value", 100000, cc); 
			appConfig.remove_counter   = getPropertyByName("remove_counter", "value", 0, cc);
			
			// Fills the SqlStatement created in the constructor rather than a new one.
			loadExtSql(cc, appConfig.sqlStmt);
			appConfig.imports = loadImports(cc);
			appConfig.messages = loadMessages(cc);
			// Added after loadMessages, so it overrides any msg entry whose pdesc is
			// "record-does-not-exist".
			appConfig.messages.put("record-does-not-exist", "");
			
			// Base messages
			String[] msgTagNames = {"Others", "Message"};
			appConfig.messages_mnt = AppConfig.getMessages(cc, msgTagNames, "value");
			
			//calendar
			appConfig.mrcDTfmt         = stringValue("Program_Options.mrcDTfmt[@value]", mrcDTfmt, cc);
			appConfig.showdayofweek    = stringValue("Program_Options.showdayofweek[@value]", showdayofweek, cc);
			appConfig.mrcDRYfr         = intValue("Program_Options.mrcDRYfr[@value]", 2000, cc); 
			appConfig.mrcDRYto         = intValue("Program_Options.mrcDRYto[@value]", 2010, cc); 
			
			appConfig.mrcMTH01         = stringValue("Program_Options.mrcMTH01[@value]", mrcMTH01, cc); 
			appConfig.mrcMTH02         = stringValue("Program_Options.mrcMTH02[@value]", mrcMTH02, cc);
			appConfig.mrcMTH03         = stringValue("Program_Options.mrcMTH03[@value]", mrcMTH03, cc); 
			appConfig.mrcMTH04         = stringValue("Program_Options.mrcMTH04[@value]", mrcMTH04, cc);
			appConfig.mrcMTH05         = stringValue("Program_Options.mrcMTH05[@value]", mrcMTH05, cc); 
			appConfig.mrcMTH06         = stringValue("Program_Options.mrcMTH06[@value]", mrcMTH06, cc);
			appConfig.mrcMTH07         = stringValue("Program_Options.mrcMTH07[@value]", mrcMTH07, cc); 
			appConfig.mrcMTH08         = stringValue("Program_Options.mrcMTH08[@value]", mrcMTH08, cc); 
			appConfig.mrcMTH09         = stringValue("Program_Options.mrcMTH09[@value]", mrcMTH09, cc); 
			appConfig.mrcMTH10         = stringValue("Program_Options.mrcMTH10[@value]", mrcMTH10, cc); 
			appConfig.mrcMTH11         = stringValue("Program_Options.mrcMTH11[@value]", mrcMTH11, cc); 
			appConfig.mrcMTH12         = stringValue("Program_Options.mrcMTH12[@value]", mrcMTH12, cc); 
			appConfig.h_offset         = intValue("Program_Options.h_offset[@value]", 0, cc);
			
			// If a stringValue lookup above returned null, the matching month slot is null as
			// well.
			monthName[0] = appConfig.mrcMTH01 ;
			monthName[1] = appConfig.mrcMTH02 ;
			monthName[2] = appConfig.mrcMTH03 ;
			monthName[3] = appConfig.mrcMTH04 ;
			monthName[4] = appConfig.mrcMTH05 ;
			monthName[5] = appConfig.mrcMTH06 ;
			monthName[6] = appConfig.mrcMTH07 ;
			monthName[7] = appConfig.mrcMTH08 ;
			monthName[8] = appConfig.mrcMTH09 ;
			monthName[9] = appConfig.mrcMTH10 ;
			monthName[10] = appConfig.mrcMTH11 ;
			monthName[11] = appConfig.mrcMTH12 ;
			
			// The default "0 1 2 3 4 5 6" has seven tokens, so this yields null rather than an
			// array.
			appConfig.showDayOfWeek = getShowDayOfWeek(appConfig.showdayofweek);
			
			// Mobile options
			MobileConfig mobConf = new MobileConfig();
			
			mobConf.pcSkeleton         = intValue("Mobile_Options.pc_browser[@value]", 0, cc); 
			mobConf.mobileLargeSkeleton = intValue("Mobile_Options.mobile_large[@value]", 0, cc); 
			mobConf.mobileSmallSkeleton = intValue("Mobile_Options.mobile_small[@value]", 0, cc); 
			// Unlike the other mobile sizes, this one falls back on 799 rather than 0.
			mobConf.minLargeMbileSize  = intValue("Mobile_Options.min_large_mobile_size[@value]", 799, cc);
			mobConf.displayPagination  = intValue("Mobile_Options.display_pagination[@value]", 0, cc);
			// Read from Program_Options, not Mobile_Options; the fallback is "DD.mrcMenu".
			mobConf.mobileMainmenu     = stringValue("Program_Options.mainmenu_url[@value]", "DD.mrcMenu", cc);
			mobConf.devicesListPC      = intValue("Mobile_Options.device_options_pc[@value]", 0, cc);
			mobConf.devicesLisTab      = intValue("Mobile_Options.device_options_tablet[@value]", 0, cc); 
			mobConf.devicesListPhone   = intValue("Mobile_Options.device_options_smartphone[@value]", 0, cc); 
			// mobileConfig is set only after every mobile read has succeeded.
			appConfig.mobileConfig     = mobConf;
			
			/* Date Formats */
			
			appConfig.dBDatePattern = stringValue("Others.dBDatePattern[@value]", "", cc);
			appConfig.dBTimestampPattern = stringValue("Others.dBTimestampPattern[@value]", "", cc);
			appConfig.dBTimePattern = stringValue("Others.dBTimePattern[@value]", "", cc);
			
			appConfig.defaultCalendarDatePattern = stringValue("Others.defaultCalendarDatePattern[@value]", "", cc);
			
			/* Map Settings */
			appConfig.mapProvider      = stringValue("Others.map-provider[@value]", "", cc);

			appConfig.googleMapKey     = stringValue("Others.google-map-key[@value]", "", cc);

			// <Program_Options>
			//   <show_header_menu    value=0/1 />
			//   <header_menu_page    value="..." />
			appConfig.showHeaderMenu   = intValue("Program_Options.show_header_menu[@value]", 0, cc);
			appConfig.headerMenuPage   = stringValue("Program_Options.header_menu_page[@value]", HeaderMenu.mrcMenuPagename, cc);
			
			appConfig.templateVersion = intValue("app_info.app_template_version[@value]", 0, cc);
			
			appConfig.hideHeaderFooter = intValue("Program_Options.hide_header_footer[@value]", 0, cc); 
			
			
		} catch (Exception cex) {
			// Fields assigned before the failure keep their new values and the rest keep their old
			// ones. For a null cc, the first getPropertyByName call throws and the loader stops
			// there.
			appConfig.errorMsg = cex.getMessage();
			cex.printStackTrace();
		}
	}
	
	/**
	 * Returns null for null or blank input and for exactly seven tokens. Otherwise it returns
	 * seven slots, each -1 unless its day number was listed.
	 */
	public int[] getShowDayOfWeek(String vl) {
		if( vl == null || vl.trim().length() == 0) return null;
		vl = vl.trim();
		String[] tk = getTokens(vl," ");
		int[] ls = {-1,-1,-1,-1,-1,-1,-1};
		int k;
		int size = tk.length;
		if( size == 7) return null;
		for (int i=0; i < size; i++) {
			if( tk[i].trim().length() > 0 ) {
				// A non-numeric token throws NumberFormatException, and a number outside 0 to 6
				// throws ArrayIndexOutOfBoundsException; loadConfig's catch handles both.
				k = Integer.parseInt(tk[i].trim());
				// For example, "1 2 3 4 5" gives {-1, 1, 2, 3, 4, 5, -1}.
				ls[k] = k;
			}
		}     
		return ls;
	}
	
	/**
	 * Only single-character separators are handled; any longer separator returns null. Each token
	 * is trimmed.
	 */
	String[] getTokens(String list, String sep) {
		String[] values = null;
		StringTokenizer stk;
		int count;
		if( sep.trim().length() > 0) {
			list = list.trim();
			// With a non-blank separator, a leading or trailing separator is padded with a space
			// so it produces an empty edge token: ",a,b," gives {"", "a", "b", ""}. Repeated
			// separators in the middle still collapse, and a space separator skips this padding.
			if ( list.startsWith(sep) ) list = " " + list;
			if( list.endsWith(sep) ) list  = list + " ";
		}
		if (sep.length() == 1) { 
			 stk = new StringTokenizer(list, sep);
			 count = stk.countTokens();
			 values = new String[count];
			 for (int i = 0; i < count; i++) values[i] = stk.nextToken().trim();     
		}
		return values;
	}
	
	@Override
	public String toString() { return "Retrieval application config object"; }
}
