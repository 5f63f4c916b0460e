/*
 * Holds the state of one report run: SQL join and selection pieces, paging and sort settings,
 * subtotal-level flags, output and email options, and request, session and model context, mostly
 * exposed through plain accessors. A subclass or caller fills sqlWhere, then setRuntimeSeq turns
 * its "?" rows into RuntimeSequence prompts and addLogicals binds the field list, attaching model
 * attributes and logical expressions. The showTotal and newPage arrays, indexed by key sequence
 * number, drive the level-break, subtotal and group-by decisions. Page-facing helpers turn that
 * state into JavaScript call text, and getInfo and getPromptInfo serialize it as Base64-encoded
 * JSON-style text.
 */
package com.jaldelor.model;

import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.mnt_upload.CheckDataCust;
import com.jaldelor.report.DbDataCache;
import com.jaldelor.report.RuntimeSequence;
import com.jaldelor.userspec.UserSpec;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.UserSessionPrivileges;

import jakarta.servlet.http.HttpServletRequest;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public abstract class PageAttrRpt extends AbsPageAttr implements IPageAttr {
	protected List sqlFiles;
	protected String sqlJoinType;
	public String sqlJoinTypes[];
	protected String sqlJoins[];
	/**
	 * Selection rows as parallel columns: [0] field name, optionally prefixed "table.", [1]
	 * relation, [2] value, where a leading "?" marks a runtime prompt, [3] and/or, [7] default
	 * value and [8] "Y" for a HAVING condition, the last two only when the row is long enough.
	 */
	protected String sqlWhere[][];
	protected String logicals[];
	protected String logicalFields[];
	/**
	 * Page size; getRows_shown caps it by total_rows.
	 */
	private int max_rows = 10;
	private String max_rowsp;
	private int firstResult = 1;
	private int total_rows = 0;
	private String pageName;
	private String rptPage;
	private String xmlPage;
	private String foPage;
	private String pageHead;
	private String pageFoot;
	private String pageStyle;
	private int advancedSort;
	private String advSearchSeleled = "";
	private int advancedOptions;
	private String greyNames = "";
	private String greyNames2 = "";
	private String message;
	private String sort_column = "";
	private int sort_type = 0;
	private int sort_type_subtotal = 0;
	private int slnk;
	private int debug;
	private String debugInfo = "";
	private String cur_sort_col = "";
	private String cur_sort_col_subtotal = "";
	public String reorder = "";
	private boolean caseSensitive;
	private int preview;
	private int run;
	/**
	 * Built by setRuntimeSeq with a null placeholder at index 0, so each prompt's sequence number
	 * equals its list index.
	 */
	private List<RuntimeSequence> runtimeSequences;
	private List<RuntimeSequence> runtimeHavingSequences;
	public int userAction;
	public int init;
	public String securityUser;
	public int requestType;
	public boolean isFirstTime;
	public long timeStart;
	public long timeQuery;
	public long timeCounter;
	public int showDetail;
	private int showDetails;
	/**
	 * Index 0 is the grand-total flag and indexes 1 to 18 are key sequence numbers; a value of 1
	 * means that level is shown, and every level scan below relies on this layout.
	 */
	public int showTotal[] = new int[19];
	/**
	 * Page-break flags indexed like showTotal; index 0 is never consulted by the level-break
	 * checks.
	 */
	public boolean newPage[] = new boolean[19];
	private int has_total;
	private int top10;
	public int outfmt;
	public String outfile;
	public String lib;
	public String realPath;
	public String dftSkeleton;
	public String dftSkeletonp;
	public boolean isReportPage;
	public boolean ispromptPage;
	public Class runCLass;
	public AppConfigRpt appConfig;
	public AppConfigSum appConfigSum;
	public boolean runFromCommand;
	public boolean runInThread;
	private int email_send;
	private String email_send_checked;
	private String email_to;
	private String email_cc;
	private String email_text;
	private String email_subject;
	public String isimport = "";
	public Object emptyRow;
	public boolean hasError;
	public boolean headerWithSplashSent;
	public String sessionDataSource;
	public String sessionLib;
	private String workLib;
	private String requestUrl;
	private String queryString;
	/**
	 * Row dimensions come first and column dimensions second in setSeqAry; getDimensions reads
	 * only this array.
	 */
	public String pivotRowAry[] = new String[5];
	public String pivotColAry[] = new String[3];
	public int pivotDrilldown;
	public int pivotDrillLevel = 99;
	private String sumfile;
	private String sumflib;
	private String cleantable;
	private int recordCount;
	private int subtotCount;
	private int updatedCount;
	private int skippedCount;
	private String editok = "n";
	public String ajaxAction;
	public boolean doneProsess;
	public String statusKey;
	/**
	 * Set only through setChecked, which maps "R" to "checked" and "A" or null to empty.
	 */
	private String checked;
	public int batchUpdateNum = 100;
	private String googleMapKey;
	public String graphTop;
	public String graphLeft;
	public HttpServletRequest httpRequest;
	public Set objectLocationsUsed;
	public String imgDrill = "n";
	public boolean dbRecordExist;
	public int onepage_data;
	public String delimiter;
	public String excelFile = "";
	private int load_rule = 0;
	public int excelSheetIndex = 1;
	private int csvdelimiter;
	private int topLineIsHead;
	private String locale;
	private List varHeaders;
	public ClientInfo client;
	public LocaleMsg localeMsg;
	public int isSingle;
	public String reqSSID;
	public String reqUserAgent;
	public String reqLang;
	public String ltpaTokenCookie;
	public String saveAs;
	public List<AppField> appfields;
	public int ajaxForm;
	public int showExcelIcon;
	public int additionalSelections;
	public int templateVersion;
	public String filename;
	public String queue;
	public String compareOn;
	private String _appName;
	public int hideHeaderFooter;
	public String fixedTableHeader;
	public String fixedTableHeaderCSS;
	private Map<String, Object> pageData;
	private CheckDataCust custChecker;
	private String loginUser;
	public String seqAry[];
	public int showExpandSubtotals;
	public int showReorderSubtotals;
	public boolean showHighestLevelOnly = false;
	public boolean hasRecords;
	private int removeQuotesSql;
	public String use_udview;
	public UserSpec userSpec;
	public HashMap<String, String> conditionalClasses;
	public String udapplication;
	public CommonConfig commConfig;
	public DbDataCache dbDataCache;
	public int autoRefresh;
	public String contextName;
	public boolean isCascadeDD;
	public UserSessionPrivileges privileges;
	public Set<String> dxFields;
	public int reorderColumns;
	public int enableChart;
	public boolean authorized = true;
	public String userAuthorized = "true";
	public String removeIfUnauthorized = "";
	public String graphDescSep;
	public String graphGroupSep;
	public boolean staticRequest;
	public AppModel appModel = new AppModel();
	public String webserviceEndpointKey;
	public boolean redirected;
	/**
	 * Filled lazily by getRandom so repeated reads in one run return the same token.
	 */
	public String random;
	public String periodType;
	public String compVal1;
	public String compVal2;
	public String withSQLClause;
	public boolean sqlOnlyRequest;
	
	private String library;
	private String app;
	public int reportType;
	public String origLibrary;
	
	/**
	 * Records the run's start time at construction, and starts the object-location set empty so
	 * objAllowGroupBy allows group by until locations are added.
	 */
	public PageAttrRpt() {
		timeStart = System.currentTimeMillis();
		objectLocationsUsed = new HashSet();
	}

	/**
	 * True when any level 1 to 18 requests a new page; level 0 is skipped. For example, newPage[4]
	 * true makes this return true.
	 */
	public boolean reportHasLevelBreak() {
		boolean has = false;
		for(int i = 1;i < newPage.length;i++) {
			if(newPage[i]) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Level 0 and levels at or past the array length both answer false instead of indexing.
	 */
	public boolean newPageAt(int level) {
		if(level != 0 && level < newPage.length)
			return newPage[level];
		return false;
	}

	/**
	 * Headings follow the order of the list that appFields() returns, one description per field,
	 * so their count matches the number of columns.
	 */
	public List<String> columnHeading() {
		List<String> headings = new ArrayList<>();
		List<AppField> appfields = appFields();
		int n = appfields.size();
		for(int i = 0;i < n;i++) {
			headings.add(appfields.get(i).desc);
		}
		return headings;
	}

	/**
	 * Rebuilds runtimeSequences from scratch on each call; with no sqlWhere the list stays empty
	 * without even the placeholder.
	 */
	protected void setRuntimeSeq() {
		runtimeSequences = new ArrayList<>();
		if(sqlWhere == null)
			return;
		else
			runtimeSequences.add(null);
		// Counts only prompt rows, so the third "?" row gets sequence 3 even if literal rows come
		// before it.
		int runtimeSeq = 1;
		for(int i = 0;i < sqlWhere.length;i++) {
			// Rows whose value does not start with "?" after trimming are fixed conditions and
			// produce no prompt.
			String val = sqlWhere[i][2];
			if(val == null || !val.trim().startsWith("?"))
				continue;
			// Trailing text after the "?" is stripped in place, so sqlWhere itself keeps only the
			// bare marker; "?abc" becomes "?".
			if(val.trim().length() > 1)
				sqlWhere[i][2] = "?";
			RuntimeSequence rseq = new RuntimeSequence();
			rseq.setSeq(runtimeSeq++);
			// Splits at the first dot: "ORDERS.CUSTNO" gives field "CUSTNO" and table "ORDERS";
			// "CUSTNO" keeps the whole name with no table; ".CUSTNO" gives field "CUSTNO" and no
			// table, because pos must exceed 0.
			String fname = sqlWhere[i][0];
			int pos = fname.indexOf(".");
			pos = (pos >= 0) ? pos : -1;
			String fldname = fname.substring(pos + 1);
			rseq.setFldname(fldname);
			if(pos > 0) {
				String tableName = fname.substring(0, pos);
				rseq.setFilen(tableName);
			}
			rseq.rel_ = sqlWhere[i][1];
			rseq.andOr = sqlWhere[i][3];
			// Column 7 and column 8 are read only when the row is long enough, so shorter rows
			// leave defaultValue and isHaving at their defaults.
			if(sqlWhere[i].length >= 8)
				rseq.defaultValue = sqlWhere[i][7];
			if(sqlWhere[i].length >= 9)
				rseq.isHaving = sqlWhere[i][8].equals("Y");

			runtimeSequences.add(rseq);
		}
	}

	/**
	 * Updates only the first field whose name matches exactly; with no match every field is left
	 * as it was.
	 */
	public void setSearchValue(List fields, String fldname, String rls, String val) {
		Iterator iter = fields.iterator();
		AppField fld;
		while(iter.hasNext()) {
			fld = (AppField)iter.next();
			if(fld.name.equals(fldname)) {
				fld.rls_ = rls;
				fld.val_ = val;
				break;
			}
		}
	}

	/**
	 * Gives every field without one a back-reference to this same list, so fields can look up
	 * their siblings.
	 */
	public void addLogicals(List<AppField> appfields) {

		Iterator<AppField> iter = appfields.iterator();
		AppField field;
		while(iter.hasNext()) {
			field = iter.next();
			if(field.appFields == null)
				field.appFields = appfields;
		}

		// Model attributes are copied onto each field matched by realName in the app model; fields
		// with no match keep their own attributes.
		List<JField> jFields = appModel.getAllFields();
		if(jFields != null)
			for(AppField appfield : appfields) {
				JField jField = JField.appFieldFromList(appfield.realName(), jFields);
				if(jField != null)
					appfield.setModelAttributes(jField);
			}

		// Stored before the logicals step, so later appends by this method also show up through
		// appfields.
		this.appfields = appfields;
		// The logicals and logicalFields arrays are read in parallel, so logicalFields must hold
		// at least as many entries as logicals.
		if(logicals == null || logicals.length == 0)
			return;
		int i = 0;
		for(;i < logicals.length;i++) {
			String logical = logicals[i];
			// The target field name is everything after the first four characters of the logical,
			// so each logical must be at least four characters long.
			String fld = logical.substring(4);
			AppField appfld = AppField.appFieldFromList(fld, appfields);
			if(appfld != null)
				appfld.logicalString = logicalFields[i];
			else {
				// With no matching field the logical becomes a new field of type "N" and is
				// appended to the caller's list.
				appfld = new AppField(logical, logicalFields[i]);
				appfld.otype = "N";
				appfields.add(appfld);
			}
		}
	}

	/**
	 * Scans down from the top index and returns the largest level with showTotal set, or 0 when
	 * none is set; with levels 2 and 5 set it returns 5.
	 */
	public int lowestTotLevel() {
		int lvl = 0;
		for(int i = showTotal.length - 1;i >= 1;i--) {
			if(showTotal[i] == 1) {
				lvl = i;
				break;
			}
		}
		return lvl;
	}
	
	/**
	 * Scans up from level 1 and returns the smallest level set, or 0 when none is set; with levels
	 * 2 and 5 set it returns 2.
	 */
	public int highestTotLevel() {
		int lvl = 0;
		for(int i = 1;i < showTotal.length;i++) {
			if(showTotal[i] == 1) {
				lvl = i;
				break;
			}
		}
		return lvl;
	}

	/**
	 * True only when exactly one of levels 1 to 18 is set: level 3 alone gives true, while levels
	 * 3 and 7 give false at the second hit.
	 */
	public boolean hasOnlyOneSubtotal() {
		boolean hasOne = false;
		for(int i = 1;i < showTotal.length;i++) {
			if(showTotal[i] == 1) {
				if(hasOne) {
					hasOne = false;
					break;
				}
				else
					hasOne = true;
			}
		}
		return hasOne;
	}

	/**
	 * Either the detail sort column or the subtotal sort column being non-empty counts as having a
	 * sort.
	 */
	public boolean hasSortCol() {
		if(cur_sort_col.isEmpty() && cur_sort_col_subtotal.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * With sequenceby 0, or with no subtotal level set at all, every key is included; otherwise
	 * only keys whose own level is shown. keySeqno must be a valid showTotal index.
	 */
	public boolean includeKey(int keySeqno) {
		if(appConfig.sequenceby == 0)
			return true;
		boolean hasTot = false;
		for(int i = 1;i < showTotal.length;i++) {
			if(showTotal[i] == 1) {
				hasTot = true;
				break;
			}
		}
		if(!hasTot)
			return true;
		boolean includeKey = false;
		if(showTotal[keySeqno] == 1)
			includeKey = true;
		return includeKey;
	}

	/**
	 * Returns the same largest set index as lowestTotLevel, but -1 instead of 0 when no level is
	 * set.
	 */
	public int getHighestShowLevel() {
		int highestShowTotalLevel = -1;
		for(int i = 1;i < showTotal.length;i++) {
			if(showTotal[i] == 1) {
				highestShowTotalLevel = i;
			}
		}
		return highestShowTotalLevel;
	}

	/**
	 * Unlike includeKey there is no fallback for "no levels set", so with sequenceby non-zero and
	 * no levels shown every key is excluded.
	 */
	public boolean includeKeyInGroupBy(int keySeqno) {
		if(appConfig.sequenceby == 0)
			return true;
		boolean includeKey = false;
		if(showTotal[keySeqno] == 1)
			includeKey = true;
		return includeKey;
	}
	
	/**
	 * Any one of the three listed object locations recorded during the run disables group by; an
	 * empty or null set allows it.
	 */
	public boolean objAllowGroupBy() {
		boolean allow = true;
		
		if(objectLocationsUsed != null && objectLocationsUsed.size() != 0) {
			String[] disAllowLocs = {"*CALCOBJ", "*JCALCOBJ", "*JREADRCRD"};
			for(int i = 0; i < disAllowLocs.length; i++) {
				if(objectLocationsUsed.contains(disAllowLocs[i])) {
					allow = false;
					break;
				}
			}
		}
		
		return allow;
	}

	/**
	 * The useGroupby or report-designer flag forces true before anything else; otherwise group by
	 * needs SQL field functions, no blocking object location and the caller's calculation flag all
	 * at once.
	 */
	public boolean canUseGroupby(boolean calcAllowGroupby) {
		if(appConfig.useGroupby == 1 || appConfig.isReportDesigner == 1)
			return true;
		Map<String, String> funcs = appConfig.fldSqlFunctions;
		if(funcs == null || funcs.size() == 0)
			return false;
		boolean objAllowGroupBy = this.objAllowGroupBy();
		return (objAllowGroupBy & calcAllowGroupby);
	}

	public PageAttrRpt reportAttr() {
		return this;
	}

	public List sqlFiles() {
		return sqlFiles;
	}

	public String[] sqlJoins() {
		return sqlJoins;
	}

	public String[][] sqlWhereArrary() {
		return sqlWhere;
	}

	// false == run (no having sql), true == having
	public String[][] sqlWhereArrary(boolean doHaving) {
		// Null or empty input is returned as is. The first row's length decides the layout: rows
		// shorter than 9 columns carry no HAVING flag, so a HAVING request gets null and a run
		// request gets the whole array.
		if(sqlWhere == null || sqlWhere.length == 0)
			return sqlWhere;
		int numCells = sqlWhere[0].length;
		if(numCells < 9 && doHaving)
			return null;
		else if(numCells < 9 && !doHaving)
			return sqlWhere;
		else {
			// Rows are split on column 8: "Y" rows go to the HAVING result and all others to the
			// run result; an empty split returns null, not an empty array.
			List<String[]> finalArray = new ArrayList<>();
			for(int i = 0; i < sqlWhere.length; i++) {
				if((doHaving && sqlWhere[i][8].equals("Y")) || (!doHaving && !sqlWhere[i][8].equals("Y")))
					finalArray.add(sqlWhere[i]);
			}
			if(finalArray.size() == 0)
				return null;
			else
				return finalArray.toArray(new String[0][0]);
		}
	}

	public String sqlJoinType() {
		return sqlJoinType;
	}

	public String[] sqlJoinTypes(){
		return sqlJoinTypes;
	}

	public String[] logicals() {
		return logicals;
	}

	public String[] logicalFields() {
		return logicalFields;
	}

	public int getMax_rows() {
		return max_rows;
	}

	public void setMax_rows(int max_rows) {
		this.max_rows = max_rows;
	}

	public String getPageFoot() {
		return pageFoot;
	}

	public void setPageFoot(String pageFoot) {
		this.pageFoot = pageFoot;
	}

	public String getPageHead() {
		return pageHead;
	}

	public void setPageHead(String pageHead) {
		this.pageHead = pageHead;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public int getTotal_rows() {
		return total_rows;
	}

	public void setTotal_rows(int total_rows) {
		this.total_rows = total_rows;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public void setFirstResult(int firstResult) {
		this.firstResult = firstResult;
	}

	public int getAdvancedSort() {
		return advancedSort;
	}

	public void setAdvancedSort(int advancedSort) {
		this.advancedSort = advancedSort;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSlnk() {
		return slnk;
	}

	public void setSlnk(int slnk) {
		this.slnk = slnk;
	}

	public String getSort_column() {
		return sort_column;
	}

	public void setSort_column(String sort_column) {
		this.sort_column = sort_column;
	}

	public String getAdvSearchSeleled() {
		return advSearchSeleled;
	}

	public void setAdvSearchSeleled(String advSearchSeleled) {
		this.advSearchSeleled = advSearchSeleled;
	}

	public int getDebug() {
		return debug;
	}

	public void setDebug(int debug) {
		this.debug = debug;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public String getPageStyle() {
		return pageStyle;
	}

	public void setPageStyle(String pageStyle) {
		this.pageStyle = pageStyle;
	}

	public String getGreyNames() {
		return greyNames;
	}

	public void setGreyNames(String greyNames) {
		this.greyNames = greyNames;
	}

	public String getGreyNames2() {
		return greyNames2;
	}

	public void setGreyNames2(String greyNames2) {
		this.greyNames2 = greyNames2;
	}

	public String getCur_sort_col() {
		return cur_sort_col;
	}

	public void setCur_sort_col(String cur_sort_col) {
		this.cur_sort_col = cur_sort_col;
	}

	public String getMax_rowsp() {
		// The returned text always comes from max_rows.
		max_rowsp = max_rows + max_rowsp;
		return "" + max_rows;
	}

	public void setMax_rowsp(String max_rowsp) {
		this.max_rowsp = max_rowsp;
	}

	/**
	 * Rows shown is the smaller of page size and total rows: max_rows 10 with total_rows 4 gives
	 * "4".
	 */
	public String getRows_shown() {
		return "" + Math.min(max_rows, total_rows);
	}

	public int getPreview() {
		return preview;
	}

	public void setPreview(int preview) {
		this.preview = preview;
	}

	public int getSort_type() {
		return sort_type;
	}

	public void setSort_type(int sort_type) {
		this.sort_type = sort_type;
	}

	public int getRun() {
		return run;
	}

	public void setRun(int run) {
		this.run = run;
	}

	public String getFoPage() {
		return foPage;
	}

	public void setFoPage(String foPage) {
		this.foPage = foPage;
	}

	/**
	 * Blank or null names give "". When the pagename_extensions property is set, the name must end
	 * with one of its comma-separated entries, compared without case.
	 */
	public String getRptPage() {
		if(rptPage == null || rptPage.isBlank()) {
			return "";
		}
		else {
			String extensions = AppRuntimeProperties.getProperty("pagename_extensions", "");
			if(extensions.equals(""))
				return rptPage;
			else {
				// With the property ".jsp,.html", "Sales.JSP" is returned, while "sales.txt" is
				// logged to standard output and replaced by "".
				String[] extAy = extensions.split(",");
				for(String ext : extAy) {
					if(rptPage.toLowerCase().endsWith(ext.toLowerCase()))
						return rptPage;
				}
				System.out.println("Report Page: " + rptPage + " contains an unauthorized extension per the pagename_extensions property list");
				return "";
			}
		}
	}

	public void setRptPage(String rptPage) {
		this.rptPage = rptPage;
	}

	public String getXmlPage() {
		return xmlPage;
	}

	public void setXmlPage(String xmlPage) {
		this.xmlPage = xmlPage;
	}

	public List<RuntimeSequence> getRuntimeSequences() {
		return runtimeSequences;
	}
	
	/**
	 * Keeps the null placeholder as well as the entries whose HAVING flag matches, so index 0
	 * stays null; after filtering, sequence numbers no longer need to equal list positions.
	 */
	public List<RuntimeSequence> getRuntimeSequences(boolean doHaving) {
		return runtimeSequences.stream().filter(s -> s == null || s.isHaving == doHaving).collect(Collectors.toList());
	}

	public void setRuntimeSequences(List<RuntimeSequence> runtimeSeqquences) {
		this.runtimeSequences = runtimeSeqquences;
	}

	/**
	 * Reads through appConfig, so appConfig must be set before this and the other config-backed
	 * getters are called.
	 */
	public int getEmail() {
		return appConfig.email;
	}

	public String getEmail_cc() {
		return email_cc;
	}

	public void setEmail_cc(String email_cc) {
		this.email_cc = email_cc;
	}

	public int getEmail_send() {
		return email_send;
	}

	public void setEmail_send(int email_send) {
		this.email_send = email_send;
	}

	public String getEmail_subject() {
		return email_subject;
	}

	public void setEmail_subject(String email_subject) {
		this.email_subject = email_subject;
	}

	public String getEmail_text() {
		return email_text;
	}

	public void setEmail_text(String email_text) {
		this.email_text = email_text;
	}

	public String getEmail_to() {
		return email_to;
	}

	public void setEmail_to(String email_to) {
		this.email_to = email_to;
	}

	public int getHas_total() {
		return has_total;
	}

	public void setHas_total(int has_total) {
		this.has_total = has_total;
	}

	public String getEmail_send_checked() {
		return email_send_checked;
	}

	public void setEmail_send_checked(String email_send_checked) {
		this.email_send_checked = email_send_checked;
	}

	public int getShowDetails() {
		return showDetails;
	}

	public void setShowDetails(int showDetails) {
		this.showDetails = showDetails;
	}

	public int getTop10() {
		return top10;
	}

	public void setTop10(int top10) {
		this.top10 = top10;
	}

	public String getWorkLib() {
		return workLib;
	}

	/**
	 * A session library that is non-blank after trimming wins; otherwise the given library is
	 * used, even when it is null.
	 */
	public void setWorkLib(String sessionLib, String _library) {
		if(sessionLib != null && sessionLib.trim().length() > 0)
			this.workLib = sessionLib;
		else
			this.workLib = _library;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public int getSubtotCount() {
		return subtotCount;
	}

	public void setSubtotCount(int subtotCount) {
		this.subtotCount = subtotCount;
	}

	public String getEditok() {
		return editok;
	}

	public void setEditok(String editok) {
		this.editok = editok;
	}

	public String getSumfile() {
		return sumfile;
	}

	public void setSumfile(String sumfile) {
		this.sumfile = sumfile;
	}

	public String getSumflib() {
		return sumflib;
	}

	public void setSumflib(String sumflib) {
		this.sumflib = sumflib;
	}

	public String getCleantable() {
		return cleantable;
	}

	public void setCleantable(String cleantable) {
		this.cleantable = cleantable;
	}

	public String getChecked() {
		return checked;
	}

	/**
	 * "A" or null clears the flag and "R" sets "checked"; any other value leaves the previous
	 * state unchanged.
	 */
	public void setChecked(String rorA) {
		if(rorA == null || rorA.equals("A"))
			this.checked = "";
		else if(rorA.equals("R"))
			this.checked = "checked";
	}

	/**
	 * Null is turned into "" so templates can print the key directly.
	 */
	public String getGoogleMapKey() {
		return googleMapKey == null ? "" : googleMapKey;
	}

	public void setGoogleMapKey(String googleMapKey) {
		this.googleMapKey = googleMapKey;
	}

	public String getrefreshSelections() {
		return this.appConfig.refresh_selections;
	}

	public int getHideRunReportButton() {
		return this.appConfig.hideRunReportButton;
	}

	public int getShow_dimensions_onload() {
		return this.appConfig.show_dimensions_onload;
	}

	public int getShow_dimension_toggle_button() {
		return this.appConfig.show_dimension_toggle_button;
	}

	public int getAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(int autoRefresh) {
		this.autoRefresh = autoRefresh;
	}

	public int getLoad_rule() {
		return load_rule;
	}

	public void setLoad_rule(int load_rule) {
		this.load_rule = load_rule;
	}

	public int getUpdatedCount() {
		return updatedCount;
	}

	public void setUpdatedCount(int updatedCount) {
		this.updatedCount = updatedCount;
	}

	public int getSkippedCount() {
		return skippedCount;
	}

	public void setSkippedCount(int skippedCount) {
		this.skippedCount = skippedCount;
	}

	public int getCsvdelimiter() {
		return csvdelimiter;
	}

	public void setCsvdelimiter(int csvdelimiter) {
		this.csvdelimiter = csvdelimiter;
	}

	public int getTopLineIsHead() {
		return topLineIsHead;
	}

	public void setTopLineIsHead(int topLineIsHead) {
		this.topLineIsHead = topLineIsHead;
	}

	public String getExcelFile() {
		return excelFile;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public LocaleMsg getLocaleMsg() {
		return localeMsg;
	}

	public List getVarHeaders() {
		return varHeaders;
	}

	public void setVarHeaders(List varHeaders) {
		this.varHeaders = varHeaders;
	}

	public String getDimCol() {
		String dimCol = "";
		if(pivotColAry[0] != null)
			dimCol = pivotColAry[0];
		return dimCol;
	}

	public int getAdvancedOptions() {
		return advancedOptions;
	}

	public void setAdvancedOptions(int advancedOptions) {
		this.advancedOptions = advancedOptions;
	}

	public int getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(int isSingle) {
		this.isSingle = isSingle;
	}

	public int getSheetNumber() {
		return excelSheetIndex;
	}

	public List<AppField> getAppfields() {
		return appfields;
	}

	public int getAjaxForm() {
		return ajaxForm;
	}

	public void setAjaxForm(int ajaxForm) {
		this.ajaxForm = ajaxForm;
	}

	public int getAdditionalSelections() {
		return additionalSelections;
	}

	public void setAdditionalSelections(int additionalSelections) {
		this.additionalSelections = additionalSelections;
	}

	public int getShowExcelIcon() {
		return showExcelIcon;
	}

	public void setShowExcelIcon(int showExcelIcon) {
		this.showExcelIcon = showExcelIcon;
	}

	public int getTemplateVersion() {
		return templateVersion;
	}

	public void setTemplateVersion(int templateVersion) {
		this.templateVersion = templateVersion;
	}

	/**
	 * Builds a JavaScript statement listing the shown levels: detail, grand total, then one "S_"
	 * entry per key field whose level is set. With detail on and key CUST at level 1 shown, the
	 * list is ['D_DETAIL','S_CUST'].
	 */
	public String getSelectedLevels() {
		String expr = " var selected_levels = [";
		String comma = "";
		if(showDetail == 1) {
			expr += comma + "'D_DETAIL'";
			comma = ",";
		}
		if(showTotal[0] == 1) {
			expr += comma + "'G_TOTAL'";
			comma = ",";
		}
		// Iterates appfields directly, so addLogicals or another setter must have filled it first.
		for(int i = 0;i < appfields.size();i++) {
			AppField fld = appfields.get(i);
			if(fld.key != null) {
				int seq = fld.key.getSeqno();
				if(showTotal[seq] == 1) {
					expr += comma + "'S_" + fld.realName() + "'";
					comma = ",";
				}
			}
		}
		expr += "];";
		String formId = "FORM_" + _appName;
		expr += "selectedLevels(selected_levels,'" + formId + "');";
		// The separator is still empty only if nothing was listed, in which case the whole script
		// is dropped rather than calling selectedLevels with an empty list.
		if(comma.equals(""))
			expr = "";
		return expr;
	}

	/**
	 * Always emits a setRankingLevels call with the current sort column, the top10 value, the
	 * first subtotal key name, the sort type and the form id.
	 */
	public String getRankingLevels() {
		String expr = "  setRankingLevels(";
		expr += "'" + cur_sort_col + "',";
		expr += top10 + ",";
		String subtotField = "";
		// The first non-zero level whose key field exists supplies the subtotal field; when no
		// such level exists the argument is an empty string.
		for(int i = 1;i < showTotal.length;i++) {
			if(showTotal[i] != 0) {
				AppKey key = AppField.key(appfields, i);
				if(key != null) {
					subtotField = key.getName();
					break;
				}
			}
		}
		expr += "'" + subtotField + "',";
		expr += sort_type + ",";
		expr += "'FORM_" + _appName + "'";
		expr += ");";
		return expr;
	}

	public String get_appName() {
		return _appName;
	}

	public void set_appName(String _appName) {
		this._appName = _appName;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public int getHideHeaderFooter() {
		return hideHeaderFooter;
	}

	public void setHideHeaderFooter(int hideHeaderFooter) {
		this.hideHeaderFooter = hideHeaderFooter;
	}

	public String getFixed() {
		return fixedTableHeader;
	}

	public String getFixedCSS() {
		return this.fixedTableHeaderCSS;
	}

	/**
	 * Only a value of 1 yields the CSS class name; any other value clears it. setFixed follows the
	 * same rule.
	 */
	public void setFixedCSS(int fixed) {
		this.fixedTableHeaderCSS = "";
		if(fixed == 1)
			this.fixedTableHeaderCSS = "tableFixHead";
	}

	public void setFixed(int fixed) {
		this.fixedTableHeader = "";
		if(fixed == 1)
			this.fixedTableHeader = "fixed";
	}

	public Map<String, Object> getPageData() {
		return pageData;
	}

	public void setPageData(Map<String, Object> pageData) {
		this.pageData = pageData;
	}

	public int getOutfmt() {
		return outfmt;
	}

	public void setOutfmt(int outfmt) {
		this.outfmt = outfmt;
	}

	public CheckDataCust getCustChecker() {
		return custChecker;
	}

	public void setCustChecker(CheckDataCust custChecker) {
		this.custChecker = custChecker;
	}

	public String getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(String loginUser) {
		this.loginUser = loginUser;
	}

	public int getShowExpandSubtotals() {
		return showExpandSubtotals;
	}

	public void setShowExpandSubtotals(int showExpandSubtotals) {
		this.showExpandSubtotals = showExpandSubtotals;
	}

	public int getShowReorderSubtotals() {
		return showReorderSubtotals;
	}

	public void setShowReorderSubtotals(int showReorderSubtotals) {
		this.showReorderSubtotals = showReorderSubtotals;
	}

	/**
	 * Defaults to portrait "8.5in 11in" when there is no config or no orientation; only the value
	 * "2" swaps it to landscape.
	 */
	public String getOrientation() {
		String orien = "8.5in 11in";
		if(appConfig == null)
			return orien;
		if(appConfig.pageOrientation == null)
			return orien;
		String pageOrientation = appConfig.pageOrientation;
		if(pageOrientation.equals("2"))
			orien = "11in 8.5in";
		return orien;
	}

	public boolean isHasRecords() {
		return hasRecords;
	}

	public void setHasRecords(boolean hasRecords) {
		this.hasRecords = hasRecords;
	}

	public int getRemoveQuotesSql() {
		return removeQuotesSql;
	}

	public void setRemoveQuotesSql(int removeQuotesSql) {
		this.removeQuotesSql = removeQuotesSql;
	}

	public String getUse_udview() {
		return use_udview;
	}

	public void setUse_udview(String use_udview) {
		this.use_udview = use_udview;
	}

	public int getUserAction() {
		return userAction;
	}

	public void setUserAction(int userAction) {
		this.userAction = userAction;
	}

	public UserSpec getUserSpec() {
		return userSpec;
	}

	public void setUserSpec(UserSpec userSpec) {
		this.userSpec = userSpec;
	}

	public HashMap<String, String> getConditionalClasses() {
		return this.conditionalClasses;
	}

	public void setConditionalClasses(HashMap<String, String> conditionalClasses) {
		this.conditionalClasses = conditionalClasses;
	}

	public String getUdapplication() {
		return udapplication;
	}

	public void setUdapplication(String udapplication) {
		this.udapplication = udapplication;
	}

	public CommonConfig getConfig() {
		return commConfig;
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	/**
	 * Despite the name, this both rebuilds and returns seqAry: non-empty row dimensions first,
	 * then non-empty column dimensions. A null row array returns the previous seqAry untouched.
	 */
	public String[] setSeqAry() {
		if(pivotRowAry == null)
			return seqAry;
		List<String> list = new ArrayList<String>();
		for(String str : pivotRowAry) {
			if(str != null && str.length() > 0)
				list.add(str);
		}
		for(String str : pivotColAry) {
			if(str != null && str.length() > 0)
				list.add(str);
		}
		seqAry = list.toArray(new String[0]);
		return seqAry;
	}

	public boolean isCascadeDD() {
		return isCascadeDD;
	}

	public void setCascadeDD(boolean isCascadeDD) {
		this.isCascadeDD = isCascadeDD;
	}

	/**
	 * Returns 0 without a request. The first call for a given seq within one request stores the
	 * attribute "cascadeOrder"+seq and returns 1; later calls for that seq return 2.
	 */
	public int cascadeOrder(int seq) {
		HttpServletRequest req = this.httpRequest;
		String cascadeOrder = "0";
		if(req != null) {
			String key = "cascadeOrder" + seq;
			// The request attribute acts as a per-request marker shared by every caller that uses
			// the same seq.
			cascadeOrder = (String)req.getAttribute(key);
			if(cascadeOrder == null) {
				cascadeOrder = "1";
				req.setAttribute(key, cascadeOrder);
			} else
				cascadeOrder = "2";
		}
		return Integer.parseInt(cascadeOrder);
	}

	public String[][] getSqlWhere() {
		return sqlWhere;
	}

	public void setSqlWhere(String[][] sqlWhere) {
		this.sqlWhere = sqlWhere;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	public UserSessionPrivileges privileges() {
		return privileges;
	}

	public void setPrivileges(UserSessionPrivileges privileges) {
		this.privileges = privileges;
	}

	public boolean isHasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}

	public int getReorderColumns() {
		return reorderColumns;
	}

	public void setReorderColumns(int reorderColumns) {
		this.reorderColumns = reorderColumns;
	}

	public int getEnableChart() {
		return enableChart;
	}

	public void setEnableChart(int enableChart) {
		this.enableChart = enableChart;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * Keeps the string mirror used by templates in step with the boolean.
	 */
	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
		this.userAuthorized = authorized ? "true" : "false";
	}

	public String getUserAuthorized() {
		return this.userAuthorized;
	}

	/**
	 * An unauthorized user always gets the removal class, whatever value was set.
	 */
	public String getRemoveIfUnauthorized() {
		if(!authorized)
			return "mrc-remove-element";
		else
			return removeIfUnauthorized;
	}

	public void setRemoveIfUnauthorized(String removeIfUnauthorized) {
		this.removeIfUnauthorized = removeIfUnauthorized;
	}

	public AppModel getAppModel() {
		return appModel;
	}

	public void setAppModel(AppModel appModel) {
		this.appModel = appModel;
	}

	public String getWebserviceEndpointKey() {
		return webserviceEndpointKey;
	}

	public void setWebserviceEndpointKey(String webserviceEndpointKey) {
		this.webserviceEndpointKey = webserviceEndpointKey;
	}

	public boolean isRedirected() {
		return redirected;
	}

	public void setRedirected(boolean redirected) {
		this.redirected = redirected;
	}

	public String getGraphDescSep() {
		return graphDescSep;
	}

	public void setGraphDescSep(String graphDescSep) {
		this.graphDescSep = graphDescSep;
	}

	public String getGraphGroupSep() {
		return graphGroupSep;
	}

	public void setGraphGroupSep(String graphGroupSep) {
		this.graphGroupSep = graphGroupSep;
	}

	public boolean isStaticRequest() {
		return staticRequest;
	}

	public void setStaticRequest(boolean staticRequest) {
		this.staticRequest = staticRequest;
	}

	public String getSaveAs() {
		return saveAs;
	}

	public void setSaveAs(String saveAs) {
		this.saveAs = saveAs;
	}

	public String getCompareOn() {
		return compareOn;
	}

	public void setCompareOn(String compareOn) {
		this.compareOn = compareOn;
	}

	/**
	 * Only null entries are skipped here, so empty strings become dimensions, unlike in setSeqAry.
	 */
	public List<String> getDimensions() {
		List<String> dimensions = new ArrayList<>();
		if(pivotRowAry != null) {
			for(int i = 0;i < pivotRowAry.length;i++) {
				String dim = pivotRowAry[i];
				if(dim != null)
					dimensions.add(dim);
			}
		}
		return dimensions;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}	

	/**
	 * Builds JSON-style text of the prompt state, with run fixed to "1" and one extra entry per
	 * field that has a sysval, then Base64-encodes it from the platform's default charset bytes.
	 */
	public String getPromptInfo() {
		String encrypted  = "{";
		encrypted += "\"rptPage\": \"" + this.getRptPage() + "\","
				+ "\"xmlPage\": \"" + this.getXmlPage() + "\","
				+ "\"sort_col\": \"" + this.getSort_column() + "\","
				+ "\"sort_typ\": \"" + this.getSort_type() + "\","
				+ "\"cur_sort_col\": \"" + this.getCur_sort_col() + "\","
				+ "\"pageName\": \"" + this.getPageName() + "\","
				+ "\"debug\": \"" + this.getDebug() + "\","
				+ "\"run\": \"1\","
				+ "\"compare_on\": \"" + this.getPeriodType() + "\",";
		for(AppField field : appfields) {
			if(field.sysval != null) {
				encrypted += "\"" + field.name + "\": \"" + field.sysval + "\",";
			}
		}
		// total_rows is appended last with no trailing comma, which closes the object.
		encrypted += "\"total_rows\": \"" + getTotal_rows() + "\"}";
		encrypted = Base64.getEncoder().encodeToString(encrypted.getBytes());
		return encrypted;
	}

	/**
	 * Serializes run state into JSON-style text in a fixed order: base settings, sysval fields,
	 * runtime selections, optional period comparison, subtotal flags and finally outfmt. It is
	 * then Base64-encoded from default charset bytes.
	 */
	public String getInfo() {
		String encrypted = "{";
		encrypted += "\"rptPage\": \"" + this.getRptPage() + "\","
				+ "\"D_DETAIL\": \"" + this.getShowDetails() + "\","
				+ "\"sort_typ\": \"" + this.getSort_type() + "\","
				+ "\"cur_sort_col\": \"" + this.getCur_sort_col() + "\","
				+ "\"reorder\": \"N\","
				+ "\"pageName\": \"" + this.getPageName() + "\","
				+ "\"debug\": \"" + this.getDebug() + "\","
				+ "\"run\": \"" + this.getRun() + "\","
				+ "\"has_total\": \"" + this.getHas_total() + "\","
				+ "\"G_TOTAL\": \"" + this.showTotal[0] + "\","
				+ "\"ajax_form\": \"" + this.getAjaxForm() + "\","
				+ "\"auto_refresh\": \"" + this.getAutoRefresh() + "\","
				+ "\"top10\": \"" + this.getTop10() + "\",";
		for(AppField field : appfields) {
			if(field.sysval != null) {
				encrypted += "\"" + field.name + "\": \"" + field.sysval + "\",";
			}
		}
		// Reads runtimeSequences unguarded, so setRuntimeSeq or setRuntimeSequences must have run;
		// the null placeholder is skipped.
		for(RuntimeSequence sel : runtimeSequences) {
			if(sel == null)
				continue;
			// Pads the sequence to three digits: seq 4 gives "R004" and seq 12 gives "R012". The
			// relation key uses the same width, giving "rls_R004".
			String reqKey = (sel.getSeq() > 9) ? "R0" + sel.getSeq() : "R00" + sel.getSeq();
			encrypted += "\"" + reqKey + "\": \"" + (sel.val_ != null ? sel.val_ : "") + "\",";
			// Relations containing RG, NR, RT or P1 also carry a second value under the "_2" key;
			// a null relation matches none of them.
			if(StringUtils.indexOfAny(sel.rel_, new String[]{"RG", "NR", "RT", "P1"}) >= 0)
				encrypted += "\"" + reqKey + "_2\": \"" + (sel.getValue2() != null ? sel.getValue2() : "") + "\",";
			String rls = sel.rel_;
			if(rls != null && !rls.isEmpty()) {
				String rlsKey = "rls_R" + String.format("%03d", sel.getSeq());
				// An RT relation is written out as EQ, while its second value is still written
				// above.
				rls = rls.equals("RT") ? "EQ" : rls;
				encrypted += "\"" + rlsKey + "\": \"" + rls + "\",";
			}
		}
		// Comparison entries appear only when a period type is set, and the comparison values are
		// never null because their getters return "".
		if(this.getPeriodType() != null && !this.getPeriodType().isEmpty()) {
			encrypted += "\"compareOn\": \"" + this.getPeriodType() + "\",";
			encrypted += "\"compVal1\": \"" + this.getCompVal1() + "\",";
			encrypted += "\"compVal2\": \"" + this.getCompVal2() + "\",";
		}
		// Each key field reports its level's showTotal flag under "S_" plus its real name.
		for(AppField field : appfields) {
			if(field.key != null) {
				encrypted += "\"S_" + field.realName() + "\": \"" + showTotal[field.key.getSeqno()] + "\",";
			}
		}
		// outfmt is last and has no trailing comma, so every earlier entry can end with one.
		encrypted += "\"outfmt\": \"" + this.getOutfmt() + "\"";
		encrypted += "}";
		encrypted = Base64.getEncoder().encodeToString(encrypted.getBytes());
		return encrypted;
	}

	/**
	 * Eight characters of a random UUID, generated once per instance and reused afterwards.
	 */
	public String getRandom() {
		if(random == null)
			random = UUID.randomUUID().toString().substring(0, 8);
		return random;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public String getSessionDataSource() {
		return sessionDataSource;
	}

	public void setSessionDataSource(String sessionDataSource) {
		this.sessionDataSource = sessionDataSource;
	}

	/**
	 * Null comparison values read as "" so they can be concatenated directly into getInfo's text.
	 */
	public String getCompVal1() {
		return compVal1 == null ? "" : compVal1;
	}

	public void setCompVal1(String compVal1) {
		this.compVal1 = compVal1;
	}

	public String getCompVal2() {
		return compVal2 == null ? "" : compVal2;
	}

	public void setCompVal2(String compVal2) {
		this.compVal2 = compVal2;
	}

	public String getWithSQLClause() {
		return withSQLClause;
	}

	public void setWithSQLClause(String withSQLClause) {
		this.withSQLClause = withSQLClause;
	}

	public boolean isSqlOnlyRequest() {
		return sqlOnlyRequest;
	}

	public void setSqlOnlyRequest(boolean sqlOnlyRequest) {
		this.sqlOnlyRequest = sqlOnlyRequest;
	}

	public String getCur_sort_col_subtotal() {
		return cur_sort_col_subtotal;
	}

	public void setCur_sort_col_subtotal(String cur_sort_col_subtotal) {
		this.cur_sort_col_subtotal = cur_sort_col_subtotal;
	}

	public int getSort_type_subtotal() {
		return sort_type_subtotal;
	}

	public void setSort_type_subtotal(int sort_type_subtotal) {
		this.sort_type_subtotal = sort_type_subtotal;
	}

	public String getOrigLibrary() {
		return origLibrary;
	}

	public void setOrigLibrary(String origLibrary) {
		this.origLibrary = origLibrary;
	}

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public boolean isShowHighestLevelOnly() {
		return showHighestLevelOnly;
	}

	public void setShowHighestLevelOnly(boolean showHighestLevelOnly) {
		this.showHighestLevelOnly = showHighestLevelOnly;
	}

}
