/*
 * Holds the state of one list page request: paging counters, sort and search settings, display
 * flags, user and session data, and the SQL join definition that the IPageAttr accessors hand out.
 * addLogicals installs the page's AppField list, fills each field from the AppModel and adds
 * logical fields, and setSearchValue writes request search values and relation codes into matching
 * fields. setFilterReview then turns the active filters into one readable line, and getInfo packs
 * paging, sort and selected field values into a Base64 string. Many getters turn stored flags into
 * strings for templates, such as CSS class names or "show"/"collapse". getWork_with, getPageName1
 * and getInfo read from the grid set by setAttrmnt, so that call must come first.
 */
package com.jaldelor.model;

import com.google.gson.Gson;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.JField;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.ReturnData;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.userspec.UserSpec;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.util.KeyValuePair;
import com.jaldelor.util.RelationCode;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;

import java.io.Serializable;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class PageAttr implements IPageAttr, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * setSearchValue writes this message into AppField.editError when a numeric field gets
	 * non-numeric text; it is static and not final, so reassigning it changes the message for
	 * every page.
	 */
	public static String ERR_INVALID_INPUT = "invalid input passed from val_FIELD";



	// SQL Join/Example
	public List<String> sqlFiles;
	public String sqlJoinType;
	public String [] sqlJoinTypes;
	/**
	 * These join settings are filled by callers or copied by the PageAttrRpt constructor, and the
	 * IPageAttr accessors below return the same array objects, not copies.
	 */
	public String[] sqlJoins;
	public String[][] sqlWhere;

	/**
	 * logicals and logicalFields are parallel arrays: addLogicals reads logicalFields[i] for
	 * logicals[i], so logicalFields must be at least as long as logicals.
	 */
	public String[] logicals;
	public String[] logicalFields; // Corresponding field info to above logicals field names
	
	/**
	 * Rows per page; getRows_shown caps this by total_rows, and getMax_rowsp returns it as text.
	 */
	private int max_rows = 10;
	private String max_rowsp;
	private int firstResult = 1;
	private int total_rows = 0;
	private int pageNum = 1;
	private int total_pages = 0;

	private String pageName;
	private String pageHead;
	private String pageFoot;
	private String pageStyle; // This is the name of the css page to include
	/**
	 * The four pager button states start as "disabled" and keep that value until a caller sets
	 * them, so a page whose paging was never computed shows no active navigation.
	 */
	private String disabledTop = "disabled";
	private String disabledBtm = "disabled";
	private String disabledNext = "disabled";
	private String disabledPrev = "disabled";
	private String img_prev;
	private String img_next;
	private String img_top;
	private String img_end;
	private int advancedSort;
	private int advancedSearch;
	private int advancedOptions;
	private String advSearchSeleled = "";
	private String advSearchSeleled2 = "";
	private String greyNames2 = "";
	private String greyNames = "";
	private String message;
	private String sort_column = "";
	private String sort_type = "";
  private int slnk ;
  private int debug ;
	private String debugInfo = "";
	private String cur_sort_col = "";
	public String reorder = "";
	private boolean caseSensitive ;
	private int preview ;
	public String user;
	public String requestUrl;
	private String queryString;
    public int userAction;
  public int init;
  public String securityUser;
  public int requestType;
  public String ajaxField;
  public String ajaxFieldVal;
  public boolean isFirstTime;
	/**
	 * Set to System.currentTimeMillis() by both constructors, so elapsed time can be measured from
	 * object creation unless setTimeStart replaces it.
	 */
	public long timeStart;
	public long timeQuery;
	public long timeCounter;
	public ReturnData returnData;
	public int outputBasic;
	public String sessionDataSource;
	public String sessionLib;
	private String workLib;
	private String googleMapKey;
	private String locale;
	private int displayPagination;
	public LocaleMsg localeMsg;
	public List<AppField> appfields;
	public int isSingle;
	public String sessionTemplateValue;
	public int ajaxForm;
	public int templateVersion;
	public int reorderColumns;
	public int autoRefresh;	
	public String filename;
	public String queue;
	/**
	 * Grid settings read by getWork_with, getPageName1, getAll_redir and getAdd_redir; only the
	 * two redirect getters tolerate it being null.
	 */
	private PageAttrGrid attrmnt;
	public int hideHeaderFooter;
	private String autoseq_fields = "";
	private String autoseq_num = "";
	private int outputToExcelButton;
	private int requestExcel;
	public String realPath;
	private int removeQuotesSql;
	public String finalSQL;
	public String use_udview;
	public UserSpec userSpec ;
	public HashMap<String,String> conditionalClasses; 
	public String udapplication;
	public String fixedTableHeaderCSS;
	public CommonConfig commConfig;
	public String filterReview = "";
	public String toggleFilterReview;
	public String contextName;
	public int getparent;
	public int showTopSelections;
	public UserSessionPrivileges privileges;
	public int detailPage;
	private int refresh;
	public String urlParmDateFormat;
	private String sortFields;
	/**
	 * Starts as an empty map, so getFieldErrors returns "{}" until entries are added.
	 */
	private Map<String, String> errors = new HashMap<String, String>();
	private String library;
	private String app;
	/**
	 * setAuthorized updates authorized and userAuthorized together; writing the public boolean
	 * directly leaves userAuthorized as it was.
	 */
	public boolean authorized = true;
	public String userAuthorized = "true";
	public String removeIfUnauthorized = "";
	/**
	 * Created on first use by getRandom and then reused, so every getProgram call on one object
	 * shares the same prefix.
	 */
	public String random;
	public String webserviceEndpointKey;
	public String webServiceMessage;
	/**
	 * Starts as a new AppModel, so addLogicals has a model to ask for fields even when setAppModel
	 * is never called.
	 */
	public AppModel appModel = new AppModel();
	public boolean isOptionList;
    public String withSQLClause;
    public boolean sqlOnlyRequest;
	public List<KeyValuePair> parentChildKeypairs;
    public String origLibrary;
    public boolean doDistinctRecords = false; // Do distinct records

	@Override
	public List<String> sqlFiles() {
		return sqlFiles;
	}

	@Override
	public String[] sqlJoins() {
		return sqlJoins;
	}

	@Override
	public String[][] sqlWhereArrary() {
		return sqlWhere;
	}

	@Override
	public String sqlJoinType() {
		return sqlJoinType;
	}

	@Override
	public String[] sqlJoinTypes() {
		return sqlJoinTypes;
	}

	/**
	 * Only the start time is recorded; every other field keeps its declared default.
	 */
	public PageAttr(){
		super();
		timeStart = System.currentTimeMillis();
	}
	/**
	 * Copies the field list and the join, where and logical settings from a report attribute
	 * object; lists and arrays are assigned by reference, so changes made through either object
	 * are visible in both.
	 */
	public PageAttr(PageAttrRpt attr) {
		super();
		timeStart = System.currentTimeMillis();
		this.appfields =attr.getAppfields();
		this.sqlFiles = attr.sqlFiles;
		this.sqlJoinType = attr.sqlJoinType;
		this.sqlJoinTypes = attr.sqlJoinTypes;
		this.sqlJoins = attr.sqlJoins;
		this.sqlWhere = attr.sqlWhere;
		this.logicals = attr.logicals;
		this.logicalFields = attr.logicalFields;
	}

   
  /**
   * Applies one search value and relation code to the first field that matches fldname and stops
   * there. A field matches when its name equals fldname and it has no alias, or when its alias
   * equals fldname; a field whose name matches but whose alias differs is passed over. Calculated
   * fields of type "sys", "exp" or "cst" are skipped, and the search goes on to later fields.
   */
  public void setSearchValue(List<AppField> fields, String fldname, String rls, String val) {
    Iterator<AppField> iter = fields.iterator();
    fldname:
    while (iter.hasNext()) {
      AppField fld = iter.next();
      // The outer test lets every aliased field through, and the inner test then keeps an aliased
      // field only when its alias, not its name, equals fldname.
      if (fld.name.equals(fldname) || fld.getAlias() != null) {
      
        if ( fld.getAlias() == null || (fld.getAlias().equals(fldname) ) ) { 
			if (fld.isCalc && ( (fld.calcType.equals("sys")) || ( fld.calcType.equals("exp")) || fld.calcType.equals("cst"))) continue fldname;
		     // Check to ensure number
			    if (!fld.isAlpha() && !fld.isTrueDate() && !fld.isTimestamp()) {
			    	
			    	// Numeric check for fields that are not alpha, date or timestamp: commas and
			    	// hyphens are removed first, so "-1,200" becomes "1200" and passes, while
			    	// "abc" sets editError. The value is still stored below even when the error is
			    	// set.
			    	String val0 = StringUtils.replace(val, ",", "");
			    	val0 = StringUtils.replace(val0, "-", "");
			    	if (val0 != null && !val0.equals("") &&
			    		    ( !StringUtils.isNumeric(val0) )) { // Check value
			    		fld.editError = ERR_INVALID_INPUT;
			    	}
			    	
			    }
			      // When rls is one of SqlUtil's listed codes, the relation is stored as given and
			      // the value is only touched if blank, where it becomes "none".
			      if ( SqlUtil.rlsList.contains(rls) ) {
			    	  fld.rls_ = rls;
			    	  if (val == null || val.trim().length() == 0) { // set val back to nothing
			    		  fld.val_ = "none";
			    	  }
			      }
			      else {

			    	  // With a URL date format configured, a date value is split on spaces, each
			    	  // part is converted by Utils.checkDateSelectionFormat for this field, and
			    	  // the parts are joined again with single spaces, so a two-date range keeps
			    	  // its shape.
			    	  if (getUrlParmDateFormat() != null && val != null) {
			    		  if (fld.isTrueDate() && !SqlUtil.rlsList.contains(rls)) { // Allow old date converting to it doesn't break on old links
			    			  String[] ary = val.split(" ");
			    			  String[] valAry = Utils.checkDateSelectionFormat(getUrlParmDateFormat(), ary, fld);
			    			  val = String.join(" ", (CharSequence[])valAry );
			    		  }
			    	  }
			      
			    	  // A non-empty value with an empty relation defaults to "EQ"; a non-blank
			    	  // relation missing from RelationCode.relationList is also replaced by "EQ".
			    	  // Example: rls "ZZ" with val "5" stores rls_ "EQ" and val_ "5".
			    	  if (val != null && !val.equals("")
				    			  && rls.equals("")) { rls = "EQ";}
				      else if (rls != null && ! rls.trim().equals(""))  {
				    	  if (!RelationCode.relationList.contains(rls)) rls = "EQ"; // Default incorect relation code
				      }
				      fld.rls_ = rls;
				      fld.val_ = val;
			      }
				  // Leaving after the first applied match means a second field with the same name
				  // or alias never receives the value.
				  break fldname;
        }
      }
    }
  }

  /**
   * Installs the field list for this page. Each field without its own list reference is pointed at
   * this list, then every field whose realName matches a JField from the AppModel takes that
   * JField's model attributes. After the list is stored, each logical name is matched to a field
   * by dropping its first four characters; a match gets logicalFields[i] as its logicalString, and
   * a miss adds a new AppField built from the full logical name, so the list passed in must accept
   * additions.
   */
  public void addLogicals(List<AppField> appfields) {
		for (Iterator<AppField> iter = appfields.iterator(); iter.hasNext(); ) {
			AppField field = iter.next();
			// Fields already holding a list keep it; only null references are filled.
			if (field.appFields == null) field.appFields = appfields;
		}
		   // When the model has no field list, model attributes are skipped and the logical
		   // processing below still runs.
		   List<JField> jFields = appModel.getAllFields();
           if (jFields != null) {
	           for (AppField appField : appfields) {
	        	   JField jField = JField.appFieldFromList(appField.realName(), jFields);
	        	   	if (jField != null) {
	        	   		appField.setModelAttributes(jField);
	        	   	}
	           }
           }
		   
		this.appfields = appfields;
		// Returns here after the list is stored, so getAppfields reflects the new list even with
		// no logicals.
		if (logicals == null || logicals.length == 0) return;
		for (int i = 0; i < logicals.length; i++) {
			String logical = logicals[i];
			// Example: a logical "ABCDNAME" is looked up as field "NAME"; a logical shorter than
			// four characters throws StringIndexOutOfBoundsException.
			String fld = logical.substring(4);
			AppField appfld = AppField.appFieldFromList(fld, appfields);
			if (appfld != null) {
				appfld.logicalString = logicalFields[i];
			} else {
				appfld = new AppField(logical, logicalFields[i]);
				appfields.add(appfld);
			}
		}
	}
	
	/**
	 * Builds a " | "-separated summary of every field with a non-empty val_, each part being the
	 * description cut at '*', the text for its relation code, and the value. Parts are appended to
	 * whatever filterReview already holds, which starts as "". When both localeMsg and locale are
	 * set, the whole line is passed through TranslationStore with the original library.
	 */
	public void setFilterReview() {
		if (appfields == null || appfields.size() == 0) return;
		for (AppField fld : appfields) {
			if (fld.val_ == null || fld.val_.isEmpty() ) continue;
			String rlsText = RelationCode.relationText(fld.rls_);
			// Example: desc "Amount*", rls_ "GT", val_ "100" gives "Amount", the relation text for
			// "GT", and "100" joined by single spaces.
			String filterString = replaceAudit(fld.desc) + " " + rlsText + " " + fld.val_;
			if (! filterReview.isEmpty() ) filterReview += " | ";
			filterReview += filterString;
		}
		
		if (this.localeMsg != null && this.getLocale() != null) {
			this.filterReview = TranslationStore.translateTextSearch(filterReview, this.getLocale(), this.getOrigLibrary() );
		}
	}

	/**
	 * Cuts a description at its first '*': "Qty*x" becomes "Qty"; null or star-free text comes
	 * back unchanged.
	 */
	public String replaceAudit(String str) {
		if (str != null && str.contains("*"))
			str = str.substring(0, str.indexOf('*') );
		return str;
	}
	
	public String getFilterReview() {
		return filterReview;
	}
	/**
	 * Returns the "d-none" class when the filter summary is blank and an empty class otherwise.
	 */
	public String getToggleFilterReview() {
		if (filterReview.trim().isEmpty() ) return "d-none";
		return "";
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

	/**
	 * Returns the page name only when it passes the checks below, otherwise "": blank names and
	 * names ending in ".java" are always refused.
	 */
	public String getPageName() {
		if (pageName == null || pageName.isBlank()) return "";
		if (pageName.toLowerCase().endsWith(".java")) return "";  // Prevent display of java source screen
		// An empty pagename_extensions property allows any other name; otherwise the
		// comma-separated entries are compared as written, untrimmed, against the lower-cased
		// name's ending.
		String extensions = AppRuntimeProperties.getProperty("pagename_extensions", "" );
		if (extensions.equals("") ) return pageName;
		// Example: property "html,htm" and name "Detail.HTM" returns "Detail.HTM"; name
		// "Detail.jsp" is logged to standard output and returns "".
		String[] extAy = extensions.split(",");
		for (String ext : extAy) {
			if (pageName.toLowerCase().endsWith(ext.toLowerCase() ) ) return pageName;
		}
		System.out.println("Pagename: "+pageName+" contains an unauthorized extension per the pagename_extensions property list");
		return "";
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getTotal_pages() {
		return total_pages;
	}

	public void setTotal_pages(int total_pages) {
		this.total_pages = total_pages;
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

	public int getAdvancedSearch() {
		return advancedSearch;
	}

	public void setAdvancedSearch(int advancedSearch) {
		this.advancedSearch = advancedSearch;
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

	public String getDisabledBtm() {
		return disabledBtm;
	}

	public void setDisabledBtm(String disabledBtm) {
		this.disabledBtm = disabledBtm;
	}

	public String getDisabledNext() {
		return disabledNext;
	}

	public void setDisabledNext(String disabledNext) {
		this.disabledNext = disabledNext;
	}

	public String getDisabledPrev() {
		return disabledPrev;
	}

	public void setDisabledPrev(String disabledPrev) {
		this.disabledPrev = disabledPrev;
	}

	public String getDisabledTop() {
		return disabledTop;
	}

	public void setDisabledTop(String disabledTop) {
		this.disabledTop = disabledTop;
	}

	public int getSlnk() {
		return slnk;
	}

	public void setSlnk(int slnk) {
		this.slnk = slnk;
	}

	public String getSort_type() {
		return sort_type;
	}

	public void setSort_type(String sort_type) {
		this.sort_type = sort_type;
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

	public String getAdvSearchSeleled2() {
		return advSearchSeleled2;
	}

	public void setAdvSearchSeleled2(String advSearchSeleled2) {
		this.advSearchSeleled2 = advSearchSeleled2;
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
	
	public void addDebugInfo(String debugInfo) {
		this.debugInfo += debugInfo;
	}

	public String getImg_end() {
		return img_end;
	}

	public void setImg_end(String img_end) {
		this.img_end = img_end;
	}

	public String getImg_next() {
		return img_next;
	}

	public void setImg_next(String img_next) {
		this.img_next = img_next;
	}

	public String getImg_prev() {
		return img_prev;
	}

	public void setImg_prev(String img_prev) {
		this.img_prev = img_prev;
	}

	public String getImg_top() {
		return img_top;
	}

	public void setImg_top(String img_top) {
		this.img_top = img_top;
	}

	@Override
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
	
	public String getGreyNames2() {
		return greyNames2;
	}
	public void setGreyNames2(String greyNames2) {
		this.greyNames2 = greyNames2;
	}
	public void setGreyNames(String greyNames) {
		this.greyNames = greyNames;
	}
	public String getCur_sort_col() {
		return cur_sort_col;
	}
	public void setCur_sort_col(String cur_sort_col) {
		this.cur_sort_col = cur_sort_col;
	}
	
	/**
	 * The returned text always comes from max_rows, not from a value given to setMax_rowsp.
	 */
	public String getMax_rowsp() {
		max_rowsp = max_rows + max_rowsp;
		return ""+max_rows;
	}
	public void setMax_rowsp(String max_rowsp) {
		this.max_rowsp = max_rowsp;
	}
	/**
	 * Rows visible on the current page as text: max_rows 10 and total_rows 4 gives "4"; with 25
	 * total rows it gives "10".
	 */
	public String getRows_shown() {
		return ""+Math.min(max_rows, total_rows);
	}
	public int getPreview() {
		return preview;
	}
	public void setPreview(int preview) {
		this.preview = preview;
	}

	public String getWorkLib() {
		return workLib;
	}
	/**
	 * A non-blank session library wins; otherwise the page library is used, even if that is null.
	 * Example: sessionLib "  " and _library "LIB1" gives "LIB1".
	 */
	public void setWorkLib(String sessionLib, String _library) {
		if (sessionLib != null && sessionLib.trim().length() > 0 ) {
			workLib = sessionLib;
		}
		else {
			workLib = _library;
		}
	}
	public String getGoogleMapKey() {
		return googleMapKey;
	}
	public void setGoogleMapKey(String googleMapKey) {
		this.googleMapKey = googleMapKey;
	}
	
	/**
	 * Always "false" for this page type.
	 */
	public String getrefreshSelections() {
		return "false";
	}
	@Override
	public String getLocale() {
		return locale;
	}
	public void setLocale(String locale) {
		this.locale = locale;
	}
	public int getDisplayPagination() {
		return displayPagination;
	}
	public void setDisplayPagination(int displayPagination) {
		this.displayPagination = displayPagination;
	}
	public String getReorder() {
		return reorder;
	}
	public void setReorder(String reorder) {
		this.reorder = reorder;
	}
	public int getAdvancedOptions() {
		return advancedOptions;
	}
	public void setAdvancedOptions(int advancedOptions) {
		this.advancedOptions = advancedOptions;
	}
	@Override
	public LocaleMsg getLocaleMsg() {
		return localeMsg;
	}

	public int getIsSingle() {
		return isSingle;
	}
	public void setIsSingle(int isSingle) {
		this.isSingle = isSingle;
	}
	@Override
	public List<AppField> getAppfields() {
		return appfields;
	}

	public int getAjaxForm() {
		return ajaxForm;
	}
	public void setAjaxForm(int ajaxForm) {
		this.ajaxForm = ajaxForm;
	}
	public int getTemplateVersion() {
		return templateVersion;
	}
	public void setTemplateVersion(int templateVersion) {
		this.templateVersion = templateVersion;
	}
	public String getSessionTemplateValue() {
		return sessionTemplateValue;
	}
	public void setSessionTemplateValue(String sessionTemplateValue) {
		this.sessionTemplateValue = sessionTemplateValue;
	}
	public int getReorderColumns() {
		return reorderColumns;
	}
	public void setReorderColumns(int reorderColumns) {
		this.reorderColumns = reorderColumns;
	}
	public int getAutoRefresh() {
		return autoRefresh;
	}
	public void setAutoRefresh(int autoRefresh) {
		this.autoRefresh = autoRefresh;
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setAttrmnt(PageAttrGrid attrmnt) {
		this.attrmnt = attrmnt;
	}
	/**
	 * Reads from the grid set by setAttrmnt and throws NullPointerException when none was set;
	 * getPageName1 behaves the same way.
	 */
	public int getWork_with() {
		return attrmnt.getWork_with() ;
	}
	public String getPageName1() {
		return attrmnt.getPageName1();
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
	public String getAutoseq_fields() {
		return autoseq_fields;
	}
	public void setAutoseq_fields(String autoseq_fields) {
		this.autoseq_fields = autoseq_fields;
	}
	public String getAutoseq_num() {
		return autoseq_num;
	}
	public void setAutoseq_num(String autoseq_num) {
		this.autoseq_num = autoseq_num;
	}
	public long getTimeStart() {
		return timeStart;
	}
	public void setTimeStart(long timeStart) {
		this.timeStart = timeStart;
	}
	public int getOutputToExcelButton() {
		return outputToExcelButton;
	}
	public void setOutputToExcelButton(int outputToExcelButton) {
		this.outputToExcelButton = outputToExcelButton;
	}

	@Override
	public int getRemoveQuotesSql() {
		return removeQuotesSql;
	}
	public void setRemoveQuotesSql(int removeQuotesSql) {
		this.removeQuotesSql = removeQuotesSql;
	}
	
	
	/**
	 * Unlike getWork_with, this and getAdd_redir return "" both when no grid is set and when the
	 * grid's value is null.
	 */
	public String getAll_redir() {
		if (attrmnt == null) return "";
		String allDir = attrmnt.getAll_redir();
		allDir = (allDir == null)? "" : allDir;
		return allDir;
	}
	
	public String getAdd_redir() {
		if (attrmnt == null) return "";
		String addDir =  attrmnt.getAdd_redir();
		addDir = (addDir == null)? "" : addDir;
		return addDir;
	}

	/**
	 * A missing setting reads as "0".
	 */
	public String getUse_udview() {
		if (use_udview == null) return "0";
		return use_udview;
	}
	public void setUse_udview(String use_udview) {
		this.use_udview = use_udview;
	}
	public UserSpec getUserSpec() {
		return userSpec;
	}
	public void setUserSpec(UserSpec  userSpec) {
		this.userSpec = userSpec;
	}
	public HashMap<String,String> getConditionalClasses() {
		return conditionalClasses;
	}
	public void setConditionalClasses(HashMap<String,String> conditionalClasses) {
		this.conditionalClasses = conditionalClasses;
	}
	public String getUdapplication() {
		return udapplication;
	}
	public void setUdapplication(String udapplication) {
		this.udapplication = udapplication;
	}

	@Override
	public CommonConfig getConfig() {
		return commConfig;
	}
	public String getContextName() {
		return contextName;
	}
	public void setContextName(String contextName) {
		this.contextName = contextName;
	}
	public int getGetparent() {
		return getparent;
	}
	public void setGetparent(int getparent) {
		this.getparent = getparent;
	}

	@Override
	public List<AppField> appFields() {
		return null;
	}

	public int getRequestExcel() {
		return requestExcel;
	}

	public void setRequestExcel(int requestExcel) {
		this.requestExcel = requestExcel;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getRequestUrl() {
		return requestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public String getQueryString() {
		return queryString;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	/**
	 * Maps 1 to "show" and any other value to "collapse" for the selection panel's class.
	 */
	public String getShowTopSelections() {
		if (showTopSelections == 1) return "show";
		return "collapse";
	}

	public void setShowTopSelections(int showTopSelections) {
		this.showTopSelections = showTopSelections;
	}

	@Override
	public UserSessionPrivileges privileges() {
		return privileges;
	}

	public void setPrivileges(UserSessionPrivileges privileges) {
		this.privileges = privileges;
	}

	public int getDetailPage() {
		return detailPage;
	}

	public void setDetailPage(int detailPage) {
		this.detailPage = detailPage;
	}

	public int getRefresh() {
		return refresh;
	}

	public void setRefresh(int refresh) {
		this.refresh = refresh;
	}

	public String getUrlParmDateFormat() {
		return urlParmDateFormat;
	}

	public void setUrlParmDateFormat(String urlParmDateFormat) {
		this.urlParmDateFormat = urlParmDateFormat;
	}

	public String getSortFields() {
		return sortFields;
	}

	public void setSortFields(String sortFields) {
		this.sortFields = sortFields;
	}

	public Map<String, String> getErrors() {
		return errors;
	}

	public void setErrors(Map<String, String> errors) {
		this.errors = errors;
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

	/**
	 * Serializes the error map with Gson; an empty map gives "{}", and setErrors(null) makes this
	 * return "null".
	 */
	public String getFieldErrors() {
		Gson gson = new Gson();	    
		return gson.toJson(errors);
	}

	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * Keeps the string form used by templates in step with the boolean.
	 */
	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
		this.userAuthorized = (authorized)? "true" : "false";
	}

	public String getUserAuthorized() {
		return userAuthorized;
	}

	/**
	 * An unauthorized page always returns "mrc-remove-element", overriding any value given to
	 * setRemoveIfUnauthorized.
	 */
	public String getRemoveIfUnauthorized() {
		if (!authorized) return "mrc-remove-element";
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

	public void setWorkLib(String workLib) {
		this.workLib = workLib;
	}

	public String getWebserviceEndpointKey() {
		return webserviceEndpointKey;
	}

	public void setWebserviceEndpointKey(String webserviceEndpointKey) {
		this.webserviceEndpointKey = webserviceEndpointKey;
	}

	public String getWebServiceMessage() {
		return webServiceMessage;
	}

	public void setWebServiceMessage(String webServiceMessage) {
		this.webServiceMessage = webServiceMessage;
	}

	public boolean isOptionList() {
		return isOptionList;
	}

	public void setOptionList(boolean isOptionList) {
		this.isOptionList = isOptionList;
	}

	public String getFixedTableHeaderCSS() {
		return fixedTableHeaderCSS;
	}

	public void setFixedTableHeaderCSS(String fixedTableHeaderCSS) {
		this.fixedTableHeaderCSS = fixedTableHeaderCSS;
	}
	public String getFixedCSS() {
		return fixedTableHeaderCSS;
	}
	/**
	 * Only 1 selects the "tableFixHead" class; every other value clears the class to "".
	 */
	public void setFixedCSS(int fixed) {
		this.fixedTableHeaderCSS = "";
		if (fixed == 1) this.fixedTableHeaderCSS = "tableFixHead";
	}

	/**
	 * Builds a JSON-style object by string concatenation and returns it Base64-encoded from the
	 * platform default charset bytes. Keys appear in a fixed order, "excel" is always "0", and
	 * "sortFields" always comes last and closes the brace. Needs the grid from setAttrmnt and a
	 * non-null appfields list, or it throws NullPointerException.
	 */
	public String getInfo() {
		String encrypted = "{";
		encrypted+= "\"slnk\": \""+getSlnk()+"\",";
		encrypted+= "\"work_with\": \""+getWork_with()+"\",";
		encrypted+= "\"pageName1\": \""+getPageName1()+"\",";
		encrypted+= "\"sort_col\": \""+getSort_column()+"\",";
		encrypted+= "\"sort_typ\": \""+getSort_type()+"\",";
		encrypted+= "\"cur_sort_col\": \""+getCur_sort_col()+"\",";
		encrypted+= "\"reorder\": \""+getReorder()+"\",";
		encrypted+= "\"pageName\": \""+getPageName()+"\",";
		encrypted+= "\"debug\": \""+getDebug()+"\",";
		encrypted+= "\"pageNum\": \""+getPageNum()+"\",";
		encrypted+= "\"total_pages\": \""+getTotal_pages()+"\",";
		encrypted+= "\"total_rows\": \""+getTotal_rows()+"\",";
		encrypted+= "\"ajax_form\": \""+getAjaxForm()+"\",";
		encrypted+= "\"excel\": \"0\",";
		encrypted+= "\"auto_refresh\": \""+getAutoRefresh()+"\",";
		// Fields with a sysval, or of calc type "cst", are added under their name; a "cst" field
		// with a null sysval is written as the text "null".
		for (AppField field : appfields) {
			if (field.sysval != null || (field.calcType != null && field.calcType.equals("cst") ))
				encrypted += "\""+field.name+"\": \""+field.sysval+"\",";
		}
		// Parent/child key pairs follow the field values; entries whose key repeats an earlier key
		// produce duplicate keys in the text.
		if (parentChildKeypairs != null) {
			for (KeyValuePair field : parentChildKeypairs) {
				encrypted += "\""+field.getKey()+"\": \""+field.getValue() +"\",";
			}
		}
		encrypted += "\"sortFields\": \""+getSortFields()+"\"}";
		encrypted =  Base64.getEncoder().encodeToString(encrypted.getBytes());
		return encrypted;
	}
	public List<KeyValuePair> getParentChildKeypairs() {
		return parentChildKeypairs;
	}
	public void setParentChildKeypairs(List<KeyValuePair> parentChildKeypairs) {
		this.parentChildKeypairs = parentChildKeypairs;
	}
	/**
	 * Example: random "1a2b3c4d", library "LIB" and app "ORD" gives "1a2b3c4d-LIB.ORDs"; a null
	 * library or app appears as "null".
	 */
	public String getProgram() {
		return getRandom() + "-" + library + "."+app+"s";
	}
	/**
	 * Takes the first eight characters of a random UUID, which are hexadecimal digits, on first
	 * call only.
	 */
	public String getRandom() {
		if (random == null ) random = UUID.randomUUID().toString().substring(0, 8);
		return random;
	}
	@Override
	public String getSessionDataSource() {
		return sessionDataSource;
	}
	public void setSessionDataSource(String sessionDataSource) {
		this.sessionDataSource = sessionDataSource;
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

	/**
	 * Null reads as "", so setFilterReview's translation call never receives a null library.
	 */
	public String getOrigLibrary() {
		if (origLibrary == null) return "";
		return origLibrary;
	}

	public void setOrigLibrary(String origLibrary) {
		this.origLibrary = origLibrary;
	}

	public boolean isDoDistinctRecords() {
		return doDistinctRecords;
	}

	public void setDoDistinctRecords(boolean doDistinctRecords) {
		this.doDistinctRecords = doDistinctRecords;
	}
	
}
