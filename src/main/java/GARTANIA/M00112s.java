/*
 * Serves one grid page that lists rows from a joined pair of tables, lets the user edit them in
 * place and renders the result through a page template. doGet reads search and field values from
 * the request into a Page, then builds or restores an SqlStatement kept in the session. It runs
 * the query through Mapper into Field rows, fills the calculated columns, formats every column and
 * renders the page through output. A maintenance post (btn_mnt) first goes through mntAction,
 * which relies on the PageAttrGrid that saveRecords stored in the session at the end of the
 * previous request. Three session keys carry state between requests: the base statement, the last
 * executed grid statement and the grid attributes.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.mnt.SortableMaintainer;
import com.jaldelor.mnt.SortableProcess;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.jaldelor.xmlfile.XmlUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

/**
 * Grid maintainer for application M00112; the sortable-grid machinery it relies on (getRequests,
 * runQuery2, initMnt, getRequestsMnt and the rest) comes from SortableMaintainer.
 */
public class M00112s extends SortableMaintainer {

	private Logger log = LogManager.getLogger(this.getClass());
	/**
	 * Shared with the inner Mapper and Field classes, which use it for null checks on database
	 * values and for the display-string conversion in every getter.
	 */
	private MntUtil mntutil = new MntUtil();

  /**
   * Each request follows a fixed order: collect request values, optionally apply a maintenance
   * post, settle which SQL to run, query, build the grid state, calculate, format, render, then
   * store the grid state for the next post. Reordering these steps changes what the page and the
   * next post see.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException {

    log.info("=====> " + _library + "/" + _appName + " starts...");
    // A fresh Page per request; its constructor runs setFiles, so the join type is read from the
    // grid configuration each time.
    Page attr = new Page();
    // Runs before getRequests so the Page's search values and the field list are already filled
    // when the shared request handling looks at them.
    List appfields = applyRequestsToAppfields(request, response, attr);
    
    
    String msg0 = getRequests(request, response, attr);
    // Any non-null result ends the request here, and nothing more is written by this method.
    if (msg0 != null) return;
		String mntAction = Util.getRequestParam(request, "btn_mnt", null);
		// Maintenance runs only when a btn_mnt value is posted and Constants.stringRequest does
		// not report the request type as a string request.
		if (mntAction != null && !Constants.stringRequest(attr.requestType)) {
			PageAttrGrid attrmnt = mntAction(request, response);
		 	// On a validation error mntAction has already rendered the page with the form records
		 	// and messages, so rendering again would write a second response.
		 	if (attrmnt.hasFormError) return;
		}
    
    HttpSession session = request.getSession();
    // A new session has no stored statement, so it must take the first-time branch below, which
    // builds one.
    if (session.isNew()) attr.isFirstTime = true;
    // An init value of 1 clears PageMaker's state and reloads the application configuration before
    // the reload check and the error check below.
    if (attr.init==1) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    
    checkReload(attr, request);
    
    // A configuration error found during load or reload stops the request with a 500 before any
    // SQL is built.
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        "Application failed for reason: " +  _appConfig.errorMsg);
    	return;
    }
                
    String isImport = getRequestParam(request, "isimport", null);
    // isimport=y forces the first-time path, so the initial SQL replaces whatever statement the
    // session held, and userAction is reset to 0.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }


    boolean hasError = false;
    boolean authorized=true;

  	String appSec=appSec(request,_library,_appName);
  	// Any answer other than "OK" is shown as the page message and turns off the query below, so
  	// the page renders with an empty grid.
  	if (!appSec.equals("OK")) {
  		authorized=false;
  		attr.setMessage(appSec);
      setImageButtons(attr,1,1,1,1);
  	}

    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy  = null;

    // The SQL builder is chosen by the configured database type; both branches below use it to
    // apply request values to the statement.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      // This assigns the same object, not a copy, so changeForUrl also alters the statement saved
      // to the session on the next line.
      sqlstmtCopy  = sqlstmt;
      sqlbuilder.changeForUrl(appfields, sqlstmtCopy , _appConfig.caseSensitive, attr.getSlnk());
      session.setAttribute(_sessionKeyForStmt, sqlstmt);
    }
    else {
        // Later requests start from the statement saved in the session and work on a clone, so
        // posted search values change only the copy and the stored base statement stays as it was.
        sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
        sqlstmtCopy  = (SqlStatement) sqlstmt.clone();
        String ajaxFld = null;
        sqlbuilder.changeForPost(appfields, sqlstmtCopy , ajaxFld, _appConfig.caseSensitive);

        // When the post gave no search input, no slnk value and no external SQL, the initial SQL
        // is rebuilt and stored, which resets the grid to its starting query.
        if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 && sqlstmtCopy.extSql==null) {
        	sqlstmtCopy = getInitSql(attr);
          // if not an advanced search action, clear the current sort column
        	if (getAction(request, 99) == 0) attr.setCur_sort_col("");
          session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }
      
    }
    
    // These three calls prepare the copy and the field list before the query: calculated values go
    // into the SQL object, advanced-search selections are marked, and grey names are set on the
    // page.
    setSystemValues(request, appfields, sqlstmtCopy);    
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);    
    
    List records = new ArrayList();
    // Starts as the stored statement's text and is replaced by the SQL actually run when the query
    // executes; output only passes it to setDebugData.
    String dspsql = sqlstmt.sqlstmt;
    if (!hasError && authorized) {
    	// Applied to the copy just before it runs, so the secured form is what executes and is
    	// saved under the grid key.
    	CheckSecureBy(request, sqlstmtCopy, attr);
      QueryObj queryobj = new QueryObj();
      runQuery2(queryobj, sqlstmtCopy, attr, mntAction);

      // The executed statement is kept under a separate key from the base statement, so later
      // posts still start from the unfiltered base.
      session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);
      records = queryobj.getListResult();
      String runError = queryobj.getError();
      // A query error takes priority over the empty-result message; an error string that is blank
      // after trimming counts as no error.
      if (runError != null && runError.trim().length() > 0) {
      	String msg = msgContent(queryobj.getError(),null);
      	attr.setMessage(msg);
      } else if (records.size() == 0) {
      	String msg = msgContent("record-does-not-exist",null);
      	attr.setMessage(msg);
      }
      dspsql = queryobj.getSql().sqlstmt;
    }
		// Built from the raw query rows before calculation and formatting, so the saved copy
		// inside it holds the database values as mapped, while the displayed rows get the
		// calculated and formatted values.
		PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
    
    // Calculation must come first because formatResult builds the CALCULA display strings from the
    // _o values that doCalculation sets.
    doCalculation(request, records, appfields);
    formatResult(records, appfields);
    
		Map pageDataMap = setDataForPage(records, request, response);
    
		int rows = records.size(); 
    // With no rows, blank Field objects are supplied so the template still finds row0 and row
    // objects.
    Field f0 = (rows > 0 ? (Field) records.get(0) : new Field());
    Field fl = (rows > 0 ? (Field) records.get(rows - 1) : new Field());
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
        
    output(request, response, attrmnt, records, dspsql);
    // record is displayed, then save to session
    saveRecords(request, records, attrmnt);
    
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Renders the grid page for both the normal path and the maintenance error path. On the error
   * path dspsql is empty and records are the edited form records rather than query rows.
   */
  void output(HttpServletRequest request,HttpServletResponse response, PageAttrGrid attrmnt, List records, String dspsql) throws IOException {
		// apply user method to output
	  	userMethod1(attrmnt, records, request, response);
    
    PageAttr attr=attrmnt.getAttr();
		Map pageDataMap = setDataForPage(records, request, response);
		
    // conditional navigation
    ConditionalNav nav = new ConditionalNav();
    // Conditional navigation reads the page data map and the request.
    nav.setNavobj(pageDataMap, request, 3, null);
    
		int rows = records.size(); 
    Field f0 = (rows > 0 ? (Field) records.get(0) : new Field());
    Field fl = (rows > 0 ? (Field) records.get(rows - 1) : new Field());
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    // When attrmnt is null a new PageAttrGrid wrapping attr stands in, so the template always
    // receives a pagemnt entry.
    attrmnt=(attrmnt==null?new PageAttrGrid(attr):attrmnt);
    pageDataMap.put("pagemnt", attrmnt);
    
    pageDataMap.put("checked", new Checked(true));
    pageDataMap.put("selected", new Selected());
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton=_skeleton;
    // A non-blank page name on the attributes chooses the template instead of the default
    // skeleton.
    if (attr.getPageName()!=null && attr.getPageName().trim().length()>0) userSkeleton=attr.getPageName();
    StringWriter writer = new StringWriter();
    String path=getServletContext().getRealPath("");    
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    // A message from makePage is fatal only when nothing was written; if the writer holds output,
    // the page is sent anyway.
    if (msg != null &&  writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " +  msg);
    	return;
    }
    String form = writer.toString();
    String async = getRequestParam(request, "async", "");
    if (async.equals("1")) {
    	// For async=1 only the part from the main content div to the closing form and div is kept,
    	// so the caller receives just the grid section.
    	form = XmlUtil.sectionInc(form, "<div class=\"ajax_content\" id=\"mrcMainContent\">", "</form></div>");
    }
    
   // replace $URL in the page with the inquiry url for the query type
   Page page = (Page)attr;
   // The cast needs attr to be a Page. That holds for doGet's own Page and for the grid state read
   // back in mntAction, which was built from a Page in an earlier request.
   String qtype=page.getVal_QTYPE();
   String retrnp=page.getVal_RETRN();
   // Both values are URL-encoded as UTF-8; applyRequestsToAppfields stores an empty string when
   // the parameter is absent. Example: val_QTYPE "R" and val_RETRN "12" give
   // GARTANIA.MRC922R?QTYPE=R&RETRN=12.
   String qtypeParam=URLEncoder.encode(qtype, StandardCharsets.UTF_8);
   String retrnParam=URLEncoder.encode(retrnp, StandardCharsets.UTF_8);
   String redirectUrl="GARTANIA.MRC922I?QTYPE="+qtypeParam+"&RETRN="+retrnParam;
   // Query type R links to MRC922R and S to MRC922S; every other value, including an empty one,
   // keeps the MRC922I link built above.
   if (qtype.equals("R"))	
	   redirectUrl="GARTANIA.MRC922R?QTYPE="+qtypeParam+"&RETRN="+retrnParam;	   
   else if(qtype.equals("S"))
	   redirectUrl="GARTANIA.MRC922S?QTYPE="+qtypeParam+"&RETRN="+retrnParam;
   
   // Spring's StringUtils.replace substitutes every occurrence of $URL in the rendered page, not
   // only the first.
   form = StringUtils.replace(form, "$URL", redirectUrl);
   
    Utils.sendPage(form, request, response, getServletContext(), attr.getDebug());
    cleanup(request, response);
  }
  
  /**
   * Only the grid attributes are stored; they carry both the displayed records and the saved copy,
   * which is all that mntAction reads back.
   */
  protected void saveRecords(HttpServletRequest request, List records, PageAttrGrid attrmnt) {
		HttpSession ses=request.getSession();
  	ses.setAttribute(seskeyAttr, attrmnt);
  }
  
  /**
   * Makes one Field.clone per row, so an empty list gives an empty list and a non-Field entry
   * fails the cast. Because Field's members are Strings and BigDecimals that setters replace,
   * later setter calls on a clone never change the original.
   */
  protected List copyRecords(List records) {	// copy Field records (or object)
  	List saveRecords = new ArrayList();
  	int n=records.size();
  	for (int i=0; i<n; i++) {
  		Field fld=(Field)records.get(i);
  		saveRecords.add(fld.clone());
  	}
  	return saveRecords;
  }
  
  /**
   * Builds the grid state a maintenance post will need: the shown records, the maintenance field
   * list, the blank add rows, the defaults and a separate copy of the records.
   */
  protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response, Page attr, List records) throws IOException {
  	PageAttrGrid attrmnt = new PageAttrGrid(attr);
  	initMnt(request, attrmnt);
  	attrmnt.setRecords(records);
  	// attr.fieldsMnt is filled by Page.appFields, which applyRequestsToAppfields calls at the
  	// start of doGet, so this must run after that call.
  	attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    // Appends one blank Field per configured add row. For example, rows_for_add of 3 gives three
    // empty rows to fill in.
    for (int i=0; i<attrmnt.appConfigMnt.rows_for_add; i++) {
    	attrmnt.getRecordsAdd().add(new Field());
    }
  	
  	attrmnt.setDefaultValue();
  	
  	// save to "save" for later update  	
  	List recordsSave = copyRecords(records);
  	attrmnt.setRecordsSave(recordsSave);
  	
  	return attrmnt;
  }
  
  /**
   * Handles a posted grid edit against the grid state the previous request stored in the session.
   * Edits go into copies of the session records, and these are validated, then passed to the two
   * reorder calls, then checked for a redirect.
   */
  protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response) throws IOException {
  	
		HttpSession session=request.getSession();
  	PageAttrGrid attrmnt = (PageAttrGrid)session.getAttribute(this.seskeyAttr);
  	List dbRecords = attrmnt.getRecords();  	
  	
  	// create records for form from session records, for any single field error on form
  	List formRecords = copyRecords(dbRecords);  	
  	attrmnt.setRecordsForm(formRecords);
  	
  	// set posting into form records
  	this.getRequestsMnt(request, attrmnt);
  	
  	// validate form entry, look for error on each change record
    SortableProcess sortproc = new SortableProcess();    
    // doUpdate validates the changed rows and sets hasFormError; on an error the page is shown
    // again from the form records and doGet stops.
    sortproc.doUpdate(request, formRecords, attrmnt);
    if (attrmnt.hasFormError) {
      this.output(request, response, attrmnt, formRecords, "");
      return attrmnt;
    }
    
    // The two reorder calls run one after the other on the same form records, so userMethod3 sees
    // any values userMethod2 wrote back.
    userMethod2(attrmnt, formRecords, request, response);
    
    this.userMethod3(attrmnt, formRecords, request, response);
    
    // Passes the response and the grid state to checkFormRedirect under the upd_redir name after
    // the updates.
    mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
    
  	return attrmnt;
  }
  
  /**
   * Sets this application's identity and query, and builds the session keys from the library and
   * the application name. For example, the grid key becomes grid_sqlstmtGARTANIAM00112, so other
   * applications' keys differ.
   */
  public void initApplicationAttributes() {
    _appName = "M00112";
    _appNumber = 112;
    _library = "GARTANIA";

    // The query maps each result row through Mapper, so every record in this servlet is a Field.
    _query = new DbQuery(new Mapper());

    seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
    sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;    
  }
    
  /**
   * Copies every rls_ and val_ request parameter into the Page, with an empty default when absent,
   * and only then runs setAdvSearchValues. That method reads those Page members, so the order
   * matters.
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    List appfields = attr.appFields();
    
    attr.setRls_RETRN(getRequestParam(req, "rls_RETRN", ""));
    attr.setVal_RETRN(getRequestParam(req, "val_RETRN", ""));
    attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
    attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));
    attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
    attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
    attr.setRls_PROFL(getRequestParam(req, "rls_PROFL", ""));
    attr.setVal_PROFL(getRequestParam(req, "val_PROFL", ""));
    attr.setRls_ASDEC(getRequestParam(req, "rls_ASDEC", ""));
    attr.setVal_ASDEC(getRequestParam(req, "val_ASDEC", ""));
    attr.setRls_SUBT(getRequestParam(req, "rls_SUBT", ""));
    attr.setVal_SUBT(getRequestParam(req, "val_SUBT", ""));
    attr.setRls_AVG(getRequestParam(req, "rls_AVG", ""));
    attr.setVal_AVG(getRequestParam(req, "val_AVG", ""));
    attr.setRls_QTYPE(getRequestParam(req, "rls_QTYPE", ""));
    attr.setVal_QTYPE(getRequestParam(req, "val_QTYPE", ""));
    attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
    attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
    attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
    attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
    attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
    attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));
    attr.setRls_CALCULA004(getRequestParam(req, "rls_CALCULA004", ""));
    attr.setVal_CALCULA004(getRequestParam(req, "val_CALCULA004", ""));
    attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
    attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
    attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
    attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
    attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
    attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));

    attr.setAdvSearchValues(appfields);
    
    Iterator iter = appfields.iterator();
    while (iter.hasNext()) {
      AppField fld = (AppField)iter.next();
      // Each field's value is the request parameter of the same name, or null when it was not
      // posted.
      fld.value = getRequestParam(req, fld.name, null);
    }
    return appfields;
  }
  
  /**
   * Fills the four calculated raw values on every row. The locals keep their values from one row
   * to the next, but each row's final values are the ones set after they are recomputed in the
   * same pass.
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    CalcUtil util = new CalcUtil();
  	
  	String CALCULA001=""; //Regular Calc
  	String CALCULA002=""; //Regular Calc
  	String CALCULA003=""; //Regular Calc
  	String CALCULA004=""; //Regular Calc
    
  	Iterator iter = rows.iterator();
    while(iter.hasNext()) {
      Field row = (Field)iter.next();
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      row.setCALCULA002_o(util.htmlChar(CALCULA002));
      row.setCALCULA003_o(util.htmlChar(CALCULA003));
      row.setCALCULA004_o(util.htmlChar(CALCULA004));
               			    
					// An ASDEC_o that util.comp reports EQ to "A" gives Ascending; anything else,
					// including blank, gives Descending. Example: "D" becomes Descending.
					if(util.comp(row.getASDEC_o (),"EQ","A"))
							CALCULA001 = "Ascending";
					else
							CALCULA001 = "Descending";

				row.setCALCULA001_o(util.htmlChar(CALCULA001));
               			    //Regular Calc for CALCULA002
							CALCULA002 = "";  //SUBTOTAL FIELD NEEDED
                    
				row.setCALCULA002_o(util.htmlChar(CALCULA002));
               			    //Regular Calc for CALCULA003
							CALCULA003 = "APP DESC";  //eXTENAL OBJECT OR SQL JOIN NEEDED
                    
				row.setCALCULA003_o(util.htmlChar(CALCULA003));
               			    //Regular Calc for CALCULA004
							CALCULA004 = "HEADER";  //eXTENAL OBJECT OR SQL JOIN NEEDED
                    
				row.setCALCULA004_o(util.htmlChar(CALCULA004));
    }
    
  }
  
  /**
   * Pushes calculated values into the SQL object that is about to run, through
   * CalcSystemValue.setCalcInSqlObj.
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    CalcUtil util = new CalcUtil();
    String CALCULA001="";  //Regular Calc
    
    //Hidden, parameter, calc 
              {
    				 CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
			  }
    
  }
  
  
  /**
   * Builds each display string from its raw _o value through NumberFormat, using the field list to
   * find the field by name. Raw values are left as they are, so fldValue0 still returns the
   * unformatted data.
   */
  protected void formatResult(List rows, List appfields) {
    IFormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while(iter.hasNext()) {
      Field row = (Field)iter.next();
      row.setRETRN(fmt.format(row.getRETRN_o(), "RETRN", appfields));
      row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
      row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
      row.setPROFL(fmt.format(row.getPROFL_o(), "PROFL", appfields));
      row.setASDEC(fmt.format(row.getASDEC_o(), "ASDEC", appfields));
      row.setSUBT(fmt.format(row.getSUBT_o(), "SUBT", appfields));
      row.setAVG(fmt.format(row.getAVG_o(), "AVG", appfields));
      row.setQTYPE(fmt.format(row.getQTYPE_o(), "QTYPE", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
      row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
      row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
      row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
      row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
      row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
    }
  }
    
  /**
   * Returns the display value by column name. An unknown name is logged and gives an empty string,
   * unlike Field.fldValue, which returns Not found.
   */
  String fieldValue(String name, Field row) {
    if (name.equals("RETRN")) return row.getRETRN();
    if (name.equals("SEQNO")) return row.getSEQNO();
    if (name.equals("FIELD")) return row.getFIELD();
    if (name.equals("PROFL")) return row.getPROFL();
    if (name.equals("ASDEC")) return row.getASDEC();
    if (name.equals("SUBT")) return row.getSUBT();
    if (name.equals("AVG")) return row.getAVG();
    if (name.equals("QTYPE")) return row.getQTYPE();
    if (name.equals("CALCULA001")) return row.getCALCULA001();
    if (name.equals("CALCULA002")) return row.getCALCULA002();
    if (name.equals("CALCULA003")) return row.getCALCULA003();
    if (name.equals("CALCULA004")) return row.getCALCULA004();
    if (name.equals("FLDLN")) return row.getFLDLN();
    if (name.equals("FLDDC")) return row.getFLDDC();
    if (name.equals("FLDDS")) return row.getFLDDS();
    
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }
  
  
/**
 * Looks up a description for the first record only, because it uses if rather than a loop; an
 * empty list leaves everything unchanged. The result is always true.
 */
private boolean userMethod1(PageAttrGrid myPage, List rcdList, HttpServletRequest request, HttpServletResponse response)    
{
    boolean result = true;

	if (rcdList == null) 
	{ 
		return result;
	}

	String[] pName1 = new String[5];
    String[] pName = new String[5];
	String[] pValue = new String[5];
    AppDescription extobj1 = new AppDescription();

    Iterator iter = rcdList.iterator();

    if(iter.hasNext())
    {
        Field rcdbean = (Field) iter.next();

        //call external object for appdescription
      	
  		pName1[0]="QTYPE";         		//parameter name for extObj
  		pName[0]="QTYPE";         		//parameter name passed by field
  		// The slots hold display values, not raw _o values, and a null display value would turn
  		// into the text null through the string concatenation.
  		pValue[0]=""+rcdbean.fldValue("QTYPE");		//parameter value passed by field

  		pName1[1]="RETRN";         		//parameter name for extObj
  		pName[1]="RETRN";         		//parameter name passed by field
  		pValue[1]=""+rcdbean.fldValue("RETRN");		//parameter value passed by field

  		pName1[2]="CALCULA003";         		//parameter name for extObj
  		pName[2]="APPDESC";         		//parameter name passed by field
  		pValue[2]=""+rcdbean.fldValue("CALCULA003");		//parameter value passed by field

  		pName1[3]="CALCULA004";         		//parameter name for extObj
  		pName[3]="";         		//parameter name passed by field
  		pValue[3]=""+rcdbean.fldValue("CALCULA004");		//parameter value passed by field

  		pName1[4]="QTYPE";         		//parameter name for extObj
  		pName[4]="qtypeps";         		//parameter name passed by field
  		pValue[4]=""+rcdbean.fldValue("QTYPE");		//parameter value passed by field

        // Only the value array goes to the external object, together with the database type, work
        // library and session data source; any results come back through the same array.
        extobj1.description(this._appConfig.dbtype,
                            this._appConfig.workLib,
      						this._appConfig.sessionDataSource,
                            pValue);

  		// Writes the slots back as display values. QTYPE is set twice and ends with slot 4, so a
  		// change made there wins over slot 0.
  		rcdbean.setValue("QTYPE",pValue[0]);

  		rcdbean.setValue("RETRN",pValue[1]);

  		rcdbean.setValue("CALCULA003",pValue[2]);

  		rcdbean.setValue("CALCULA004",pValue[3]);

  		rcdbean.setValue("QTYPE",pValue[4]);

    }
    return result;
}


/**
 * Passes every record's QTYPE and RETRN display values to update1 and writes the array back into
 * the row afterwards. Records are handled in list order, and the result is always true.
 */
private boolean userMethod2(PageAttrGrid myPage, List rcdList, HttpServletRequest request, HttpServletResponse response)    
{
    boolean result = true;

	if (rcdList == null) 
	{ 
		return result;
	}

	String[] pName1 = new String[2];
    String[] pName = new String[2];
	String[] pValue = new String[2];
    ExtObjReorderSeq extobj2 = new ExtObjReorderSeq();

    Iterator iter = rcdList.iterator();

    while(iter.hasNext())
    {
        Field rcdbean = (Field) iter.next();

        //call external object for reorder sequence number
      	
  		pName1[0]="QTYPE";         		//parameter name for extObj
  		pName[0]="QTYPE";         		//parameter name passed by field
  		pValue[0]=""+rcdbean.fldValue("QTYPE");		//parameter value passed by field

  		pName1[1]="RETRN";         		//parameter name for extObj
  		pName[1]="RETRN";         		//parameter name passed by field
  		pValue[1]=""+rcdbean.fldValue("RETRN");		//parameter value passed by field

        extobj2.update1(this._appConfig.dbtype,
                            this._appConfig.workLib,
      						this._appConfig.sessionDataSource,
                            pValue);

  		rcdbean.setValue("QTYPE",pValue[0]);

  		rcdbean.setValue("RETRN",pValue[1]);

    }
    return result;
}


/**
 * Same pattern as userMethod2 but calls update2, and runs after it on the same records, so it gets
 * the QTYPE and RETRN values update1 wrote back.
 */
private boolean userMethod3(PageAttrGrid myPage, List rcdList, HttpServletRequest request, HttpServletResponse response)    
{
    boolean result = true;

	if (rcdList == null) 
	{ 
		return result;
	}

	String[] pName1 = new String[2];
    String[] pName = new String[2];
	String[] pValue = new String[2];
    ExtObjReorderSeq extobj3 = new ExtObjReorderSeq();

    Iterator iter = rcdList.iterator();

    while(iter.hasNext())
    {
        Field rcdbean = (Field) iter.next();

        //call external object for reorder seqence number
      	
  		pName1[0]="QTYPE";         		//parameter name for extObj
  		pName[0]="QTYPE";         		//parameter name passed by field
  		pValue[0]=""+rcdbean.fldValue("QTYPE");		//parameter value passed by field

  		pName1[1]="RETRN";         		//parameter name for extObj
  		pName[1]="RETRN";         		//parameter name passed by field
  		pValue[1]=""+rcdbean.fldValue("RETRN");		//parameter value passed by field

        extobj3.update2(this._appConfig.dbtype,
                            this._appConfig.workLib,
      						this._appConfig.sessionDataSource,
                            pValue);

  		rcdbean.setValue("QTYPE",pValue[0]);

  		rcdbean.setValue("RETRN",pValue[1]);

    }
    return result;
}
  
  
  //--- Objects required ---------------------------------------------------

  class Mapper extends ResultMapper {
    /**
     * Reads the eleven columns by position, so the select list built from the table setup must
     * keep this order. RETRN, SEQNO and FLDLN are read as BigDecimal and the rest as strings. The
     * CALCULA raw values are not set here and stay empty until doCalculation.
     */
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {

      Field row = new Field();

      row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
      row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(2)));
      row.setFIELD_o(mntutil.checkNull(rs.getString(3)));
      row.setPROFL_o(mntutil.checkNull(rs.getString(4)));
      row.setASDEC_o(mntutil.checkNull(rs.getString(5)));
      row.setSUBT_o(mntutil.checkNull(rs.getString(6)));
      row.setAVG_o(mntutil.checkNull(rs.getString(7)));
      row.setQTYPE_o(mntutil.checkNull(rs.getString(8)));
      row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(9)));
      row.setFLDDC_o(mntutil.checkNull(rs.getString(10)));
      row.setFLDDS_o(mntutil.checkNull(rs.getString(11)));

      return row;
    }
  }


  /**
   * Holds one grid row as a triple per column: a display string, a field message and a raw _o
   * value. The raw value comes from Mapper, the display value from formatResult or setValue, and
   * the message from validation through setMsg.
   */
  public class Field extends FieldMnt implements Cloneable {
    private String RETRN = "";
    private String msgRETRN = "";  
    private BigDecimal RETRN_o = new BigDecimal(0);
    private String SEQNO = "";
    private String msgSEQNO = "";  
    private BigDecimal SEQNO_o = new BigDecimal(0);
    private String FIELD = "";
    private String msgFIELD = "";  
    private String FIELD_o = "";
    private String PROFL = "";
    private String msgPROFL = "";  
    private String PROFL_o = "";
    private String ASDEC = "";
    private String msgASDEC = "";  
    private String ASDEC_o = "";
    private String SUBT = "";
    private String msgSUBT = "";  
    private String SUBT_o = "";
    private String AVG = "";
    private String msgAVG = "";  
    private String AVG_o = "";
    private String QTYPE = "";
    private String msgQTYPE = "";  
    private String QTYPE_o = "";
    private String CALCULA001 = "";
    private String msgCALCULA001 = "";  
    private String CALCULA001_o = "";
    private String CALCULA002 = "";
    private String msgCALCULA002 = "";  
    private String CALCULA002_o = "";
    private String CALCULA003 = "";
    private String msgCALCULA003 = "";  
    private String CALCULA003_o = "";
    private String CALCULA004 = "";
    private String msgCALCULA004 = "";  
    private String CALCULA004_o = "";
    private String FLDLN = "";
    private String msgFLDLN = "";  
    private BigDecimal FLDLN_o = new BigDecimal(0);
    private String FLDDC = "";
    private String msgFLDDC = "";  
    private String FLDDC_o = "";
    private String FLDDS = "";
    private String msgFLDDS = "";  
    private String FLDDS_o = "";

    /**
     * Starts as an empty JSON-style array text.
     */
    private String rtndata="[]"; 


    /**
     * Each display getter passes the stored value through mntutil.strValue, so templates can see a
     * different value from the one fldValue returns for the same column.
     */
    public String getRETRN() {			return mntutil.strValue(RETRN);		}
		public void setRETRN(String value) { this.RETRN = value; }
    public String getMsgRETRN() { return msgRETRN; }
    public void setMsgRETRN(String value) { msgRETRN = value; }
    public BigDecimal getRETRN_o() { return RETRN_o; }
    public void setRETRN_o(BigDecimal value) { this.RETRN_o = value; }





    public String getSEQNO() {			return mntutil.strValue(SEQNO);		}
		public void setSEQNO(String value) { this.SEQNO = value; }
    public String getMsgSEQNO() { return msgSEQNO; }
    public void setMsgSEQNO(String value) { msgSEQNO = value; }
    public BigDecimal getSEQNO_o() { return SEQNO_o; }
    public void setSEQNO_o(BigDecimal value) { this.SEQNO_o = value; }





    public String getFIELD() {			return mntutil.strValue(FIELD);		}
		public void setFIELD(String value) { this.FIELD = value; }
    public String getMsgFIELD() { return msgFIELD; }
    public void setMsgFIELD(String value) { msgFIELD = value; }
    public String getFIELD_o() { return FIELD_o; }
    public void setFIELD_o(String value) { this.FIELD_o = value; }





    public String getPROFL() {			return mntutil.strValue(PROFL);		}
		public void setPROFL(String value) { this.PROFL = value; }
    public String getMsgPROFL() { return msgPROFL; }
    public void setMsgPROFL(String value) { msgPROFL = value; }
    public String getPROFL_o() { return PROFL_o; }
    public void setPROFL_o(String value) { this.PROFL_o = value; }





    public String getASDEC() {			return mntutil.strValue(ASDEC);		}
		public void setASDEC(String value) { this.ASDEC = value; }
    public String getMsgASDEC() { return msgASDEC; }
    public void setMsgASDEC(String value) { msgASDEC = value; }
    public String getASDEC_o() { return ASDEC_o; }
    public void setASDEC_o(String value) { this.ASDEC_o = value; }





    public String getSUBT() {			return mntutil.strValue(SUBT);		}
		public void setSUBT(String value) { this.SUBT = value; }
    public String getMsgSUBT() { return msgSUBT; }
    public void setMsgSUBT(String value) { msgSUBT = value; }
    public String getSUBT_o() { return SUBT_o; }
    public void setSUBT_o(String value) { this.SUBT_o = value; }





    public String getAVG() {			return mntutil.strValue(AVG);		}
		public void setAVG(String value) { this.AVG = value; }
    public String getMsgAVG() { return msgAVG; }
    public void setMsgAVG(String value) { msgAVG = value; }
    public String getAVG_o() { return AVG_o; }
    public void setAVG_o(String value) { this.AVG_o = value; }





    public String getQTYPE() {			return mntutil.strValue(QTYPE);		}
		public void setQTYPE(String value) { this.QTYPE = value; }
    public String getMsgQTYPE() { return msgQTYPE; }
    public void setMsgQTYPE(String value) { msgQTYPE = value; }
    public String getQTYPE_o() { return QTYPE_o; }
    public void setQTYPE_o(String value) { this.QTYPE_o = value; }





    public String getCALCULA001() {			return mntutil.strValue(CALCULA001);		}
		public void setCALCULA001(String value) { this.CALCULA001 = value; }
    public String getMsgCALCULA001() { return msgCALCULA001; }
    public void setMsgCALCULA001(String value) { msgCALCULA001 = value; }
    public String getCALCULA001_o() { return CALCULA001_o; }
    public void setCALCULA001_o(String value) { this.CALCULA001_o = value; }





    public String getCALCULA002() {			return mntutil.strValue(CALCULA002);		}
		public void setCALCULA002(String value) { this.CALCULA002 = value; }
    public String getMsgCALCULA002() { return msgCALCULA002; }
    public void setMsgCALCULA002(String value) { msgCALCULA002 = value; }
    public String getCALCULA002_o() { return CALCULA002_o; }
    public void setCALCULA002_o(String value) { this.CALCULA002_o = value; }





    public String getCALCULA003() {			return mntutil.strValue(CALCULA003);		}
		public void setCALCULA003(String value) { this.CALCULA003 = value; }
    public String getMsgCALCULA003() { return msgCALCULA003; }
    public void setMsgCALCULA003(String value) { msgCALCULA003 = value; }
    public String getCALCULA003_o() { return CALCULA003_o; }
    public void setCALCULA003_o(String value) { this.CALCULA003_o = value; }





    public String getCALCULA004() {			return mntutil.strValue(CALCULA004);		}
		public void setCALCULA004(String value) { this.CALCULA004 = value; }
    public String getMsgCALCULA004() { return msgCALCULA004; }
    public void setMsgCALCULA004(String value) { msgCALCULA004 = value; }
    public String getCALCULA004_o() { return CALCULA004_o; }
    public void setCALCULA004_o(String value) { this.CALCULA004_o = value; }





    public String getFLDLN() {			return mntutil.strValue(FLDLN);		}
		public void setFLDLN(String value) { this.FLDLN = value; }
    public String getMsgFLDLN() { return msgFLDLN; }
    public void setMsgFLDLN(String value) { msgFLDLN = value; }
    public BigDecimal getFLDLN_o() { return FLDLN_o; }
    public void setFLDLN_o(BigDecimal value) { this.FLDLN_o = value; }





    public String getFLDDC() {			return mntutil.strValue(FLDDC);		}
		public void setFLDDC(String value) { this.FLDDC = value; }
    public String getMsgFLDDC() { return msgFLDDC; }
    public void setMsgFLDDC(String value) { msgFLDDC = value; }
    public String getFLDDC_o() { return FLDDC_o; }
    public void setFLDDC_o(String value) { this.FLDDC_o = value; }





    public String getFLDDS() {			return mntutil.strValue(FLDDS);		}
		public void setFLDDS(String value) { this.FLDDS = value; }
    public String getMsgFLDDS() { return msgFLDDS; }
    public void setMsgFLDDS(String value) { msgFLDDS = value; }
    public String getFLDDS_o() { return FLDDS_o; }
    public void setFLDDS_o(String value) { this.FLDDS_o = value; }


		
		// generic method for calc field using fieldName
		
		@Override
		public void setValue(String name, String value) {
			if (name.equals("RETRN")) { RETRN = value; }
			if (name.equals("SEQNO")) { SEQNO = value; }
			if (name.equals("FIELD")) { FIELD = value; }
			if (name.equals("PROFL")) { PROFL = value; }
			if (name.equals("ASDEC")) { ASDEC = value; }
			if (name.equals("SUBT")) { SUBT = value; }
			if (name.equals("AVG")) { AVG = value; }
			if (name.equals("QTYPE")) { QTYPE = value; }
			if (name.equals("CALCULA001")) { CALCULA001 = value; }
			if (name.equals("CALCULA002")) { CALCULA002 = value; }
			if (name.equals("CALCULA003")) { CALCULA003 = value; }
			if (name.equals("CALCULA004")) { CALCULA004 = value; }
			if (name.equals("FLDLN")) { FLDLN = value; }
			if (name.equals("FLDDC")) { FLDDC = value; }
			if (name.equals("FLDDS")) { FLDDS = value; }
		}
		@Override
		public String fldValue(String name) {
			if (name.equals("RETRN")) return RETRN;
			if (name.equals("SEQNO")) return SEQNO;
			if (name.equals("FIELD")) return FIELD;
			if (name.equals("PROFL")) return PROFL;
			if (name.equals("ASDEC")) return ASDEC;
			if (name.equals("SUBT")) return SUBT;
			if (name.equals("AVG")) return AVG;
			if (name.equals("QTYPE")) return QTYPE;
			if (name.equals("CALCULA001")) return CALCULA001;
			if (name.equals("CALCULA002")) return CALCULA002;
			if (name.equals("CALCULA003")) return CALCULA003;
			if (name.equals("CALCULA004")) return CALCULA004;
			if (name.equals("FLDLN")) return FLDLN;
			if (name.equals("FLDDC")) return FLDDC;
			if (name.equals("FLDDS")) return FLDDS;
			return "Not found";
		}
		@Override
		public String fldValue0(String name) {
			String value = "Not found";
			if (name.equals("RETRN")) value = ""+RETRN_o;
			if (name.equals("SEQNO")) value = ""+SEQNO_o;
			if (name.equals("FIELD")) value = ""+FIELD_o;
			if (name.equals("PROFL")) value = ""+PROFL_o;
			if (name.equals("ASDEC")) value = ""+ASDEC_o;
			if (name.equals("SUBT")) value = ""+SUBT_o;
			if (name.equals("AVG")) value = ""+AVG_o;
			if (name.equals("QTYPE")) value = ""+QTYPE_o;
			if (name.equals("CALCULA001")) value = ""+CALCULA001_o;
			if (name.equals("CALCULA002")) value = ""+CALCULA002_o;
			if (name.equals("CALCULA003")) value = ""+CALCULA003_o;
			if (name.equals("CALCULA004")) value = ""+CALCULA004_o;
			if (name.equals("FLDLN")) value = ""+FLDLN_o;
			if (name.equals("FLDDC")) value = ""+FLDDC_o;
			if (name.equals("FLDDS")) value = ""+FLDDS_o;
			return value;
		}
		@Override
		public void setMsg(String name, String value) {
			if (name.equals("RETRN")) { msgRETRN = value; }
			if (name.equals("SEQNO")) { msgSEQNO = value; }
			if (name.equals("FIELD")) { msgFIELD = value; }
			if (name.equals("PROFL")) { msgPROFL = value; }
			if (name.equals("ASDEC")) { msgASDEC = value; }
			if (name.equals("SUBT")) { msgSUBT = value; }
			if (name.equals("AVG")) { msgAVG = value; }
			if (name.equals("QTYPE")) { msgQTYPE = value; }
			if (name.equals("CALCULA001")) { msgCALCULA001 = value; }
			if (name.equals("CALCULA002")) { msgCALCULA002 = value; }
			if (name.equals("CALCULA003")) { msgCALCULA003 = value; }
			if (name.equals("CALCULA004")) { msgCALCULA004 = value; }
			if (name.equals("FLDLN")) { msgFLDLN = value; }
			if (name.equals("FLDDC")) { msgFLDDC = value; }
			if (name.equals("FLDDS")) { msgFLDDS = value; }
		}






		/**
		 * A shallow copy, enough here because every member is an immutable String or BigDecimal;
		 * the InternalError path cannot run because Field implements Cloneable.
		 */
		@Override
		public Object clone() { try { return (Field)super.clone(); } catch (CloneNotSupportedException e) { throw new InternalError(e.toString()); }
		}
		public String getRtndata() {
			return rtndata;
		}
		public void setRtndata(String rtndata) { this.rtndata = rtndata; }
		

  }
  
  /**
   * Page attributes for this grid: a rls_ and val_ pair of request values per column, the
   * maintenance field list built by appFields, and the table setup from setFiles.
   */
  public class Page extends PageAttr {     
  
    private String rls_RETRN = "";
    private String val_RETRN = "";
    private String rls_SEQNO = "";
    private String val_SEQNO = "";
    private String rls_FIELD = "";
    private String val_FIELD = "";
    private String rls_PROFL = "";
    private String val_PROFL = "";
    private String rls_ASDEC = "";
    private String val_ASDEC = "";
    private String rls_SUBT = "";
    private String val_SUBT = "";
    private String rls_AVG = "";
    private String val_AVG = "";
    private String rls_QTYPE = "";
    private String val_QTYPE = "";
    private String rls_CALCULA001 = "";
    private String val_CALCULA001 = "";
    private String rls_CALCULA002 = "";
    private String val_CALCULA002 = "";
    private String rls_CALCULA003 = "";
    private String val_CALCULA003 = "";
    private String rls_CALCULA004 = "";
    private String val_CALCULA004 = "";
    private String rls_FLDLN = "";
    private String val_FLDLN = "";
    private String rls_FLDDC = "";
    private String val_FLDDC = "";
    private String rls_FLDDS = "";
    private String val_FLDDS = "";
    /**
     * Rebuilt on every appFields call and read by pageAttrGrid, so it is only filled after
     * appFields has run for this Page.
     */
    private List fieldsMnt;
        
    /**
     * The table setup is fixed at construction, so a change to matching_records takes effect on
     * the next request's Page.
     */
    public Page() {
      setFiles(); 
    }
    
    /**
     * Hands each column's pair to the field with that name in the list; the pairs must already
     * hold this request's values.
     */
    public void setAdvSearchValues(List fields) {
      setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
      setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
      setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
      setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
      setSearchValue(fields, "ASDEC", rls_ASDEC, val_ASDEC);
      setSearchValue(fields, "SUBT", rls_SUBT, val_SUBT);
      setSearchValue(fields, "AVG", rls_AVG, val_AVG);
      setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
      setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
      setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
      setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);
      setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
      setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
      setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
    }

    public String getRls_RETRN() { return rls_RETRN; }
    public void setRls_RETRN(String rls) { rls_RETRN = rls; }
    public String getVal_RETRN() { return val_RETRN; }
    public void setVal_RETRN(String val) { val_RETRN = val; }
    public String getRls_SEQNO() { return rls_SEQNO; }
    public void setRls_SEQNO(String rls) { rls_SEQNO = rls; }
    public String getVal_SEQNO() { return val_SEQNO; }
    public void setVal_SEQNO(String val) { val_SEQNO = val; }
    public String getRls_FIELD() { return rls_FIELD; }
    public void setRls_FIELD(String rls) { rls_FIELD = rls; }
    public String getVal_FIELD() { return val_FIELD; }
    public void setVal_FIELD(String val) { val_FIELD = val; }
    public String getRls_PROFL() { return rls_PROFL; }
    public void setRls_PROFL(String rls) { rls_PROFL = rls; }
    public String getVal_PROFL() { return val_PROFL; }
    public void setVal_PROFL(String val) { val_PROFL = val; }
    public String getRls_ASDEC() { return rls_ASDEC; }
    public void setRls_ASDEC(String rls) { rls_ASDEC = rls; }
    public String getVal_ASDEC() { return val_ASDEC; }
    public void setVal_ASDEC(String val) { val_ASDEC = val; }
    public String getRls_SUBT() { return rls_SUBT; }
    public void setRls_SUBT(String rls) { rls_SUBT = rls; }
    public String getVal_SUBT() { return val_SUBT; }
    public void setVal_SUBT(String val) { val_SUBT = val; }
    public String getRls_AVG() { return rls_AVG; }
    public void setRls_AVG(String rls) { rls_AVG = rls; }
    public String getVal_AVG() { return val_AVG; }
    public void setVal_AVG(String val) { val_AVG = val; }
    public String getRls_QTYPE() { return rls_QTYPE; }
    public void setRls_QTYPE(String rls) { rls_QTYPE = rls; }
    public String getVal_QTYPE() { return val_QTYPE; }
    public void setVal_QTYPE(String val) { val_QTYPE = val; }
    public String getRls_CALCULA001() { return rls_CALCULA001; }
    public void setRls_CALCULA001(String rls) { rls_CALCULA001 = rls; }
    public String getVal_CALCULA001() { return val_CALCULA001; }
    public void setVal_CALCULA001(String val) { val_CALCULA001 = val; }
    public String getRls_CALCULA002() { return rls_CALCULA002; }
    public void setRls_CALCULA002(String rls) { rls_CALCULA002 = rls; }
    public String getVal_CALCULA002() { return val_CALCULA002; }
    public void setVal_CALCULA002(String val) { val_CALCULA002 = val; }
    public String getRls_CALCULA003() { return rls_CALCULA003; }
    public void setRls_CALCULA003(String rls) { rls_CALCULA003 = rls; }
    public String getVal_CALCULA003() { return val_CALCULA003; }
    public void setVal_CALCULA003(String val) { val_CALCULA003 = val; }
    public String getRls_CALCULA004() { return rls_CALCULA004; }
    public void setRls_CALCULA004(String rls) { rls_CALCULA004 = rls; }
    public String getVal_CALCULA004() { return val_CALCULA004; }
    public void setVal_CALCULA004(String val) { val_CALCULA004 = val; }
    public String getRls_FLDLN() { return rls_FLDLN; }
    public void setRls_FLDLN(String rls) { rls_FLDLN = rls; }
    public String getVal_FLDLN() { return val_FLDLN; }
    public void setVal_FLDLN(String val) { val_FLDLN = val; }
    public String getRls_FLDDC() { return rls_FLDDC; }
    public void setRls_FLDDC(String rls) { rls_FLDDC = rls; }
    public String getVal_FLDDC() { return val_FLDDC; }
    public void setVal_FLDDC(String val) { val_FLDDC = val; }
    public String getRls_FLDDS() { return rls_FLDDS; }
    public void setRls_FLDDS(String rls) { rls_FLDDS = rls; }
    public String getVal_FLDDS() { return val_FLDDS; }
    public void setVal_FLDDS(String val) { val_FLDDS = val; }


    /**
     * Builds the fifteen column definitions in the same order as the Mapper columns, each paired
     * with a maintenance wrapper that goes into fieldsMnt. addLogicals runs on the plain field
     * list only, after fieldsMnt is complete.
     */
    public List appFields() {
      AppField fld = null;
      AppFieldMnt fldMnt=null;
      List fields = new ArrayList();
      fieldsMnt=new ArrayList();
      
      fld = new AppField("RETRN",5,"00","B", " "," ",1,"","Retrieval #","####");
      fldMnt=new AppFieldMnt(fld);
      // RETRN, SEQNO and FIELD are the only columns given setKey calls, with positions 1, 2 and 3
      // and ASC.
      fld.setKey(1,"ASC",null,null);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("SEQNO",3,"00","B", " "," ",1,"S","Sequence Number","####");
      fldMnt=new AppFieldMnt(fld);
      fld.setKey(2,"ASC",null,null);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("FIELD",50,"  ","B", " "," ",1,"","Field","");
      fldMnt=new AppFieldMnt(fld);
      fld.setKey(3,"ASC",null,null);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("PROFL",10,"  ","N", " "," ",1,"","Profile","");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("ASDEC",1,"  ","N", " "," ",1,"","Ascend/Descend","");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("SUBT",1,"  ","N", " "," ",1,"","Subtotal?","");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("AVG",1,"  ","N", " "," ",1,"","New page?","");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("QTYPE",1,"  ","N", " "," ",1,"","Query type: I/R/G/S/M","");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      // The four CALCULA columns are flagged as calculated, and their values come from
      // doCalculation rather than from the query.
      fld = new AppField("CALCULA001",10,"  ","O", " "," ",0,"","Ascending/Desceding","");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("CALCULA002",10,"  ","O", " "," ",0,"","Subtotal","");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("CALCULA003",30,"  ","O", " "," ",0,"","App Desc","");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("CALCULA004",99,"  ","O", " "," ",0,"","APP HEADER","");
      fldMnt=new AppFieldMnt(fld);
      fld.setCalc(false, "Regular Calc", "exp", "N");
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("FLDLN",3,"00","B", " "," ",2,"","Field Length","####");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("FLDDC",2,"  ","B", " "," ",2,"","Decimals","");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      fld = new AppField("FLDDS",30,"  ","B", " "," ",2,"","Field Description","");
      fldMnt=new AppFieldMnt(fld);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld);
      fieldsMnt.add(fldMnt);
      
      addLogicals(fields);
      return fields;
    }
    
    /**
     * Sets up the tables for the generated SQL: a base table T01 and one join to T02 matching on
     * FIELD, with no where clause and no logicals.
     */
    void setFiles() {
      
      
      String sqlFile = "GARTANIA.FENNELIN98 T01";	
      boolean hasJoinFile = true;
			String sqlJoinType=" left outer join";
      String[] sqlJoinFile = {"GARTANIA.FENNELIN02 T02"};
      String[] sqlJoins = {"T01.FIELD=T02.FIELD "};
      	
      String[] logicals = new String[] {};
      String[] logicalFields = new String[] {};
      
      String[][] sqlWhere = null;
      sqlFiles = new ArrayList();
      // The base table goes at index 0 and each join table follows in order. Here that gives
      // GARTANIA.FENNELIN98 T01, then GARTANIA.FENNELIN02 T02.
      sqlFiles.add(0, sqlFile);
      if (sqlJoinFile != null) for (int i=0; i<sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);

      this.sqlJoinType = sqlJoinType;
      // A matching_records setting of 1 switches the join from left outer to inner, so rows
      // without a match in T02 drop out of the grid.
      if (_appConfigGrid.matching_records==1)	this.sqlJoinType=" inner join";
      
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      
      this.logicals = logicals;
      this.logicalFields = logicalFields;
      
    }
  
  }
  
}
