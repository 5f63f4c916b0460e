/*
 * Lists rows of RALVOLIO.JOBLIST inner-joined to RALVOLIO.DISTRIBUTE on DISTID, filtered by search
 * values and by a condition fetched from RALVOLIO.I00160s. It answers with a rendered page, or
 * with a plain string for ajax, dropdown and hidden requests. doGet drives every step:
 * applyRequestsToAppfields turns request parameters into the field list and the Page search pairs,
 * the SQL statement is either built fresh or cloned from the one kept on the session, and the
 * query runs through DbQuery with Mapper turning result rows into Field objects. formatResult then
 * turns each raw _o value into its display string, which fieldValue, setReturnData and
 * dropdownColumn read, so formatting must come first. The statement stored under
 * _sessionKeyForStmt is the only state carried between requests, and its absence makes a request
 * count as a first visit.
 */
package RALVOLIO;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00010s extends RetrievalServlet {

  /**
   * One logger per servlet class. doGet logs a start line and an end line with library and
   * application name, so a start with no matching end marks a request that returned early or
   * failed.
   */
  private Logger log = LogManager.getLogger(I00010s.class);

  /****************************************************************************************************************************/

  // The exec function
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

    // initial setting
    log.info("=====> " + _library + "/" + _appName + " starts...");

    // get all Application Fields default initial Values
    Page attr = new Page();
    // Every request starts from a new Page and a fresh field list from Page.appFields, filled from
    // this request's parameters. Nothing in attr or appfields survives between requests; only the
    // statement kept on the session does. The steps below run in a fixed order, and each early
    // return skips everything after it, including cleanup and the closing log line.
    List appfields = applyRequestsToAppfields(request, response, attr);

    // get Request parameters override default values
    String requestError = getRequests(request, response, attr);
    // Any non-null result from getRequests ends the request here, and this method writes nothing
    // more to the response.
    if (requestError != null) {
      return;
    }

    // run user defined View
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();
    // With the attributes from initApplicationAttributes the view key is "RALVOLIO.I00010s".
    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", getVisitor(request).getLoginUser());
    // A non-zero result, held as redirected, ends the request here, before any session,
    // configuration or SQL work is done.
    int redirected = myView.runUserDefinedView(session);
    if (redirected != 0) {
      return;
    }

    // The following scenarios are when getInitSql(attr) should be executed
    if (session.isNew()) {
      // atach session if not existed
      // 1st time request
      attr.isFirstTime = true;
    }
    // A missing stored statement forces the first-visit path even for an old session. This also
    // guarantees that the else branch further down only runs when the attribute exists, so its
    // cast and clone always have an object to work on.
    if (session.getAttribute(_sessionKeyForStmt) == null) {
      // Application restart
      // GET refresh
      attr.isFirstTime = true;
    }
    // Re-Initialize Application when Init=1
    if (attr.init == 1 ) {
      // Reset and reload run before checkReload and before the _appConfig.errorMsg check, so that
      // check sees the configuration as it stands after any reload in this same request.
      PageMaker.reset();
      loadAppConfig(null, null);
    }

    // reload fm if necessary
    checkReload(attr,request);

    // error processing
    if (_appConfig.errorMsg != null) {
      // A configuration error ends the request with HTTP 500 and the error text; no statement is
      // built and no query runs.
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
      return;
    }

    // string requests, no need for application security check
    if (Constants.stringRequest(attr.requestType)) {
      // Trace of this branch. Type 1 with ajaxitems 0 returns with nothing written. Any other
      // string request that is neither a dropdown nor type 1 goes to doStringRequest and returns
      // before the security check. Dropdown requests, and type 1 with ajax items, fall through and
      // go through security, statement building and the query like a page request.
      if (attr.requestType == 1 && _appConfig.ajaxitems == 0) {
        return;
      }
      if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

    // reset 'isFirstTime' flag for import
    String isImport = getRequestParam(request, "isimport", null);
    // isimport=y clears userAction and forces the first-visit path, so an import always starts
    // from the statement getInitSql builds rather than from one filtered on an earlier request.
    if (isImport != null && isImport.equals("y")) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    // application security check
    boolean authorized = true;
    // appSec returns the text OK when access is allowed. Any other text becomes the page message,
    // all four image buttons are hidden, and authorized stays false, which skips the database
    // query further down while the page itself is still rendered.
    String appSec = appSec(request, _library, _appName);
    if (!appSec.equals("OK")) {
      authorized = false;

      // set message
      attr.setMessage(appSec);

      // hide all imagebuttons
      setImageButtons(attr, 1, 1, 1, 1);
    }

    // hasError and the two statements are filled in by whichever branch runs below. sqlstmt is
    // what stays on the session, while sqlstmtCopy is what this request filters, secures and
    // queries.
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    // The builder is chosen by the configured database type and is reused for every statement
    // change in this request: URL, post, reorder and the row-level condition.
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

    // Where to get the sql open statement
    if (attr.isFirstTime) {
      // primarily for initial request of application
      sqlstmt = getInitSql(attr);
      // Here the copy is the same object, not a clone, so the URL changes applied next also land
      // in the statement saved on the session. Type 1 requests skip those changes and store the
      // plain initial statement.
      sqlstmtCopy = sqlstmt;

      if (attr.requestType != 1) {
        sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
      }

      // save on session as sql memory
      session.setAttribute(_sessionKeyForStmt, sqlstmt);

      // set default sort column and type
      AppField firstKey = AppField.firstKey(appfields);
      // The default sort comes from the first key field. In Page.appFields only DISTNAME (key 1)
      // and SEQNO (key 2) carry keys, both ascending.
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());

    } else {
      // get earlier sqlstmt store on session
      // primarily for Click a button event
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      // Make a COPY for performing more advanced/client filtering
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();

      // modify Sql Stmt copy based on request params
      // use for filtering, ordering, maxnum etc.
      String ajaxFld = null;
      // changeForPost applies this request's field values to the clone only, so the session
      // statement keeps its earlier state. ajaxFld is always null on this path.
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
      // don't keep sqlstmt on session undefined
      if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null &&
          (!sqlstmtCopy.storedForOrderby || getAction(request, 99)==0) ) {
        // Worked case: a button click with no input values, slnk 0 and no extSql, where either the
        // statement was not stored for an order-by or action 99 is 0. The filtered clone is
        // dropped, a fresh getInitSql statement replaces it and is stored on the session. sqlstmt
        // still points at the older session object, so the debug SQL text defaults to that one
        // unless the query runs.
        sqlstmtCopy = getInitSql(attr);
        if (getAction(request, 99) == 0) {

        }
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }

      // edit check
      hasError = _formEditor.check(appfields);
      if (hasError) {
        // errorField is only called after check reported an error, so a field is expected here.
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));

        // hide all image buttons
        setImageButtons(attr, 1, 1, 1, 1);
      }

    }

    // Reorder on columns base ?reorder=Y
    if (attr.reorder != null && attr.reorder.equals("Y")) {
      // get sort type from browser to eliminate the toggle
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      // reorder and return last sort type
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      // set sort column/type as last
      attr.setSort_column(attr.getCur_sort_col());
      // changeOrderby gets the current column, the previous column and the browser's type, and
      // returns the type it applied. Storing that with the current column lets the next request
      // compare against this order. The reordered copy then replaces the session statement, so it
      // survives later button clicks.
      attr.setSort_type(lastSortType);
      // reset sqlstmt on session
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    // set system-generated values

    setSystemValues(request, appfields, sqlstmtCopy);
    // set indicators for advanced search params
    setSelectedForAdvSearch(appfields, attr);

    // set names to grey that are uneditable
    setGreyNames(appfields,attr);

    // records starts empty, so every later step, from doCalculation to the page map, still works
    // when the query is skipped by an edit error, a failed security check, a type 1 request or
    // suppressed data.
    List records = new ArrayList();
    // The SQL text shown for debug defaults to the session statement and is replaced by the
    // statement the query actually ran, when it runs.
    String dspsql = sqlstmt.sqlstmt;
    // Call db query and get records, if no error
    if (!hasError && authorized && attr.requestType != 1) {

      // url, dataType and securityCol feed the row-level condition. The text returned by
      // Utils.importForUrl for this url is passed with WRKLIB as the column to ChangeForAdvLvlSec.
      // The trim on the literal leaves WRKLIB unchanged.
      String url = "RALVOLIO.I00160s";
      int dataType = 1;
      String securityCol = "WRKLIB".trim();
      // With the attributes set in initApplicationAttributes this builds
      // "RALVOLIO.I00160s?reqtype=2&mrcuser=<login user>&datatype=1".
      url = url + "?reqtype=2&mrcuser=" +
          getVisitor(request).getLoginUser() +
          "&datatype=" + dataType;

      // defer loading to the FM configuration when a library is passed
      if(Util.getRequestParam(request,"lib",null) == null) {
        // Skipped when a lib parameter is present. In that case applyRequestsToAppfields has
        // already given the WRKLIB search the fallbacks EQ and the lib value, so the WRKLIB filter
        // comes from the search values instead.
        String condition = Utils.importForUrl(request, response, url);
        sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attr, sqlstmtCopy, condition, securityCol));
      }

      // Secure Mapping Logic
      CheckSecureBy(request, sqlstmtCopy, attr);

      // A fresh QueryObj per request carries the rows, the executed statement and any error text.
      // When data is suppressed, runQuery is not called, but getError is still read below.
      QueryObj queryobj = new QueryObj();
      // suppressData depends on the request and on the suppressDataOnStartup setting. When it is
      // true, no query runs, all image buttons are hidden, and an empty result is reported as
      // please-make-selection instead of record-does-not-exist.
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if (!suppressData) {
        // runQuery works on the filtered and secured copy, never on the session statement. The
        // rows and the SQL it ran are read back right after.
        runQuery(queryobj, sqlstmtCopy, attr);
        // get records
        records = queryobj.getListResult();
        // get Sql Open Statement
        dspsql = queryobj.getSql().sqlstmt;
      }
      else {

        setImageButtons(attr, 1, 1, 1, 1);

      }

      // set error message
      String runError = queryobj.getError();
      // Message precedence: non-blank error text from the query wins, and error text of spaces
      // only counts as none. Otherwise an empty result gets one of the two message keys, depending
      // on suppression. A non-empty result with no error leaves the message in attr as it was.
      if (runError != null && runError.trim().length() > 0) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else if (records.size() == 0) {
        if (!suppressData) {
          attr.setMessage(msgContent("record-does-not-exist", null));
        } else {
          attr.setMessage(msgContent("please-make-selection", null));
        }
      }
    }
    // do all data Calculation and Manipulation here, for all records
    doCalculation(request, records, appfields);

    formatResult(records, appfields);

    // Return selected result data
    setReturnData(records, attr);

    // handle String request types
    if (attr.requestType == 1) {
      // Type 1 requests answer through doAjaxRequest. Since the query is skipped for them, records
      // is always empty at this point.
      doAjaxRequest(request, response, attr, appfields);
      return;
    } else if (Constants.stringRequest(attr.requestType)) {
      // Dropdown string requests reach here with queried rows and answer with the list built from
      // listValue and listDesc instead of a page.
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      // Send string back
      sendStringToHttpRequester(response, dropdownList);
      return;
    } else if (attr.requestType == 101) {
      // Type 101 answers with a JavaScript assignment built from the first row, or an empty object
      // when no row matched.
      String script = firstRow(records, appfields);
      sendStringToHttpRequester(response, script);
      return;
    }


    // setDataForPage builds the map, and the entries below are added on top of whatever it
    // contains.
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // With no rows, both entries are new Field objects whose strings are empty and whose numbers
    // are zero, so the template never gets null for them. With a single row, row0 and row are the
    // same object.
    Field firstRecord = rows > 0 ? (Field) records.get(0) : new Field();
    Field lastRecord = rows > 0 ? (Field) records.get(rows - 1) : new Field();

    pageDataMap.put("row0", firstRecord);
    pageDataMap.put("row", lastRecord);
    // page hands the template the whole Page, including the search pairs and the PageAttr state
    // set during this request.
    pageDataMap.put("page", attr);

    // put userdefined view select list on interactive page
    pageDataMap.put("view_select_list", myView.viewSelectList);

    // setVariables runs after the map is filled and receives the filtered statement copy, not the
    // session one.
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

    // set Debug data for Debug and Interactive display
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();

    // allow user to use own skeleton files
    String userSkeleton = _skeleton;
    // A non-blank page name from attr replaces the configured skeleton. A name of spaces only
    // counts as blank and keeps _skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
      userSkeleton = attr.getPageName();
    }

    // pageMaker will make page based on the page_skeleton template
    StringWriter writer = new StringWriter();

    // getRealPath with an empty path gives the web application's root directory on disk, or null
    // when the container cannot map it to one.
    String path = getServletContext().getRealPath("");

    // makePage writes into the StringWriter and returns non-null text when something went wrong.
    // The request fails with 500 only when nothing at all was written, so a message that comes
    // with partial output still lets that output go out.
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview());
    if (msg != null) {
      if (writer.toString().length() == 0) {
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
        return;
      }
    }
    // Transform HTML code
    String pageOutput = transformHtml(writer, attr, pageDataMap, request);

    // Send the page back to the requester
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

    // Clean up used tmp objects in Iteration
    cleanup(request, response);

    // Reached only by requests that render a page. Every early return above skips this line and
    // cleanup.
    log.info("  -----> " + _library + "/" + _appName + " ends.");

  }

  /****************************************************************************************************************************/

  // Initialize Application Attributes
  public void initApplicationAttributes() {
    // Fixes this servlet's identity. _library and _appName appear in the log lines, build the user
    // view key and pick the template library for makePage. _query gets this class's Mapper, and
    // doGet casts each record to Field on that basis.
    _appName = "I00010";
    _appNumber = 10;
    _library = "RALVOLIO";
    _query = new DbQuery(new Mapper());
  }

  /****************************************************************************************************************************/
  // Aplply Requests from form to application fields
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
    // get all Application Fields default initial Values
    List appfields = attr.appFields();

    // apply the generic ones
    setFieldsAttr(req, attr, appfields);

    // Set advanced search Values
    // set response attributes
    attr.setRls_DISTNAME(getRequestParam(req, "rls_DISTNAME", ""));
    // Each column has a pair of parameters named rls_ and val_ followed by the column name. Each
    // is read with an empty string as the fallback argument, so an unused search stays empty
    // rather than null.
    attr.setVal_DISTNAME(getRequestParam(req, "val_DISTNAME", ""));

    attr.setRls_SEQNO(getRequestParam(req, "rls_SEQNO", ""));
    attr.setVal_SEQNO(getRequestParam(req, "val_SEQNO", ""));

    attr.setRls_DISTID(getRequestParam(req, "rls_DISTID", ""));
    attr.setVal_DISTID(getRequestParam(req, "val_DISTID", ""));

    attr.setRls_ISGROUP(getRequestParam(req, "rls_ISGROUP", ""));
    attr.setVal_ISGROUP(getRequestParam(req, "val_ISGROUP", ""));

    attr.setRls_APPID(getRequestParam(req, "rls_APPID", ""));
    attr.setVal_APPID(getRequestParam(req, "val_APPID", ""));

    attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
    attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));

    attr.setRls_APPTYPE(getRequestParam(req, "rls_APPTYPE", ""));
    attr.setVal_APPTYPE(getRequestParam(req, "val_APPTYPE", ""));

    attr.setRls_APP(getRequestParam(req, "rls_APP", ""));
    attr.setVal_APP(getRequestParam(req, "val_APP", ""));

    attr.setRls_EXTRAPARMS(getRequestParam(req, "rls_EXTRAPARMS", ""));
    attr.setVal_EXTRAPARMS(getRequestParam(req, "val_EXTRAPARMS", ""));

    attr.setRls_DISTAPP(getRequestParam(req, "rls_DISTAPP", ""));
    attr.setVal_DISTAPP(getRequestParam(req, "val_DISTAPP", ""));

    attr.setRls_ADDLEMAIL(getRequestParam(req, "rls_ADDLEMAIL", ""));
    attr.setVal_ADDLEMAIL(getRequestParam(req, "val_ADDLEMAIL", ""));

    attr.setRls_MSGTYPE(getRequestParam(req, "rls_MSGTYPE", ""));
    attr.setVal_MSGTYPE(getRequestParam(req, "val_MSGTYPE", ""));

    attr.setRls_ISATTACHMENT(getRequestParam(req, "rls_ISATTACHMENT", ""));
    attr.setVal_ISATTACHMENT(getRequestParam(req, "val_ISATTACHMENT", ""));

    attr.setRls_PEREMAIL(getRequestParam(req, "rls_PEREMAIL", ""));
    attr.setVal_PEREMAIL(getRequestParam(req, "val_PEREMAIL", ""));

    attr.setRls_FILENAME(getRequestParam(req, "rls_FILENAME", ""));
    attr.setVal_FILENAME(getRequestParam(req, "val_FILENAME", ""));

    attr.setRls_DISTDESC(getRequestParam(req, "rls_DISTDESC", ""));
    attr.setVal_DISTDESC(getRequestParam(req, "val_DISTDESC", ""));

    attr.setRls_SENDER(getRequestParam(req, "rls_SENDER", ""));
    attr.setVal_SENDER(getRequestParam(req, "val_SENDER", ""));

    attr.setRls_DISTGROUP(getRequestParam(req, "rls_DISTGROUP", ""));
    attr.setVal_DISTGROUP(getRequestParam(req, "val_DISTGROUP", ""));

    attr.setRls_SUBJECT(getRequestParam(req, "rls_SUBJECT", ""));
    attr.setVal_SUBJECT(getRequestParam(req, "val_SUBJECT", ""));

    attr.setRls_DISTAPPPARM(getRequestParam(req, "rls_DISTAPPPARM", ""));
    attr.setVal_DISTAPPPARM(getRequestParam(req, "val_DISTAPPPARM", ""));

    attr.setRls_OUTFMT(getRequestParam(req, "rls_OUTFMT", ""));
    attr.setVal_OUTFMT(getRequestParam(req, "val_OUTFMT", ""));

    attr.setRls_MESSAGE(getRequestParam(req, "rls_MESSAGE", ""));
    attr.setVal_MESSAGE(getRequestParam(req, "val_MESSAGE", ""));

    attr.setRls_MAPEVTKEYS(getRequestParam(req, "rls_MAPEVTKEYS", ""));
    attr.setVal_MAPEVTKEYS(getRequestParam(req, "val_MAPEVTKEYS", ""));

    attr.setRls_MSGSRC(getRequestParam(req, "rls_MSGSRC", ""));
    attr.setVal_MSGSRC(getRequestParam(req, "val_MSGSRC", ""));

    attr.setRls_QUEUE(getRequestParam(req, "rls_QUEUE", ""));
    attr.setVal_QUEUE(getRequestParam(req, "val_QUEUE", ""));

    attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", ""));
    attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", ""));
    // With a lib parameter, the WRKLIB pair is read again with new fallbacks: EQ for rls_WRKLIB
    // and the lib value for val_WRKLIB. Example: with lib=ABC and neither WRKLIB parameter sent,
    // the pair becomes EQ and ABC. Explicit rls_WRKLIB or val_WRKLIB parameters are still read
    // first.
    if (Util.getRequestParam(req,"lib",null) != null) {
      //defer load to fm
      attr.setRls_WRKLIB(getRequestParam(req, "rls_WRKLIB", "EQ"));
      attr.setVal_WRKLIB(getRequestParam(req, "val_WRKLIB", Util.getRequestParam(req, "lib", "")));
    }

    attr.setRls_MAPDISTKEY(getRequestParam(req, "rls_MAPDISTKEY", ""));
    attr.setVal_MAPDISTKEY(getRequestParam(req, "val_MAPDISTKEY", ""));

    attr.setRls_EXTDSTPARM(getRequestParam(req, "rls_EXTDSTPARM", ""));
    attr.setVal_EXTDSTPARM(getRequestParam(req, "val_EXTDSTPARM", ""));

    attr.setRls_EVENTID(getRequestParam(req, "rls_EVENTID", ""));
    attr.setVal_EVENTID(getRequestParam(req, "val_EVENTID", ""));

    attr.setRls_FORMDIST(getRequestParam(req, "rls_FORMDIST", ""));
    attr.setVal_FORMDIST(getRequestParam(req, "val_FORMDIST", ""));

    attr.setRls_FORMAPPPRM(getRequestParam(req, "rls_FORMAPPPRM", ""));
    attr.setVal_FORMAPPPRM(getRequestParam(req, "val_FORMAPPPRM", ""));

    attr.setRls_MAPDISTAPP(getRequestParam(req, "rls_MAPDISTAPP", ""));
    attr.setVal_MAPDISTAPP(getRequestParam(req, "val_MAPDISTAPP", ""));

    attr.setRls_ADDRFLD(getRequestParam(req, "rls_ADDRFLD", ""));
    attr.setVal_ADDRFLD(getRequestParam(req, "val_ADDRFLD", ""));

    attr.setRls_ATTCHMNT(getRequestParam(req, "rls_ATTCHMNT", ""));
    attr.setVal_ATTCHMNT(getRequestParam(req, "val_ATTCHMNT", ""));

    attr.setRls_TESTMODE(getRequestParam(req, "rls_TESTMODE", ""));
    attr.setVal_TESTMODE(getRequestParam(req, "val_TESTMODE", ""));

    attr.setRls_TESTEMAIL(getRequestParam(req, "rls_TESTEMAIL", ""));
    attr.setVal_TESTEMAIL(getRequestParam(req, "val_TESTEMAIL", ""));

    attr.setRls_EMLADRFLDCC(getRequestParam(req, "rls_EMLADRFLDCC", ""));
    attr.setVal_EMLADRFLDCC(getRequestParam(req, "val_EMLADRFLDCC", ""));

    // set search values to appfields
    attr.setAdvSearchValues(appfields);

    // setAdvSearchValues has already run with the pairs above. Each field's own value now comes
    // from the parameter named exactly like the field, for example SEQNO, with null as the
    // fallback when it is absent.
    Iterator iter = appfields.iterator();
    // Set application fields value and edit values
    while (iter.hasNext()) {
      AppField fld = (AppField) iter.next();
      fld.value = getRequestParam(req, fld.name, null);
    }

    return appfields;
  }

  /****************************************************************************************************************************/
  // Do column calculation for every row
  void doCalculation(HttpServletRequest req, List rows, List appfields) {
    // Runs after the query and before formatResult. Anything done per row here sees the raw _o
    // values, and changes made to them carry into the display strings formatResult builds.
    CalcUtil cu = new CalcUtil();

    String workFld = "";
    Iterator iter = rows.iterator();
    Field row = null;
    while (iter.hasNext()) {
      row = (Field) iter.next();

      // do calculation here

    }
  }

  /****************************************************************************************************************************/
  // Calculation based on Appfields and others
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
    // Of the statements here, only CalcSystemValue.setCalcInSqlObj acts, on the statement copy
    // doGet passes in, before the row-level condition is added and before the query runs.
    CalcUtil cu = new CalcUtil();
    String val = "";

    // set system calculation values
    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /****************************************************************************************************************************/
  // Format the result
  void formatResult(List rows, List appfields) {
    // One formatter serves every row and column. Each raw _o value is formatted with the pattern
    // found by column name in appfields and written to the row's display member, so after this
    // loop fieldValue returns real text instead of empty defaults.
    FormatNumber fmt = new NumberFormat();

    Field row = null;
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      row = (Field) iter.next();

      // All updatable versions of columns are in move value to its formatted
      // replicates
      row.setDISTNAME(fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields));
      // SEQNO and the other BigDecimal columns arrive as numbers, zero for SQL NULL thanks to
      // Mapper.checkNull. The text columns arrive as strings, which can be null.
      row.setSEQNO(fmt.format(row.getSEQNO_o(), "SEQNO", appfields));
      row.setDISTID(fmt.format(row.getDISTID_o(), "DISTID", appfields));
      row.setAPPID(fmt.format(row.getAPPID_o(), "APPID", appfields));
      row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
      row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields));
      row.setAPP(fmt.format(row.getAPP_o(), "APP", appfields));
      row.setEXTRAPARMS(fmt.format(row.getEXTRAPARMS_o(), "EXTRAPARMS", appfields));
      row.setDISTAPP(fmt.format(row.getDISTAPP_o(), "DISTAPP", appfields));
      row.setADDLEMAIL(fmt.format(row.getADDLEMAIL_o(), "ADDLEMAIL", appfields));
      row.setMSGTYPE(fmt.format(row.getMSGTYPE_o(), "MSGTYPE", appfields));
      row.setISATTACHMENT(fmt.format(row.getISATTACHMENT_o(), "ISATTACHMENT", appfields));
      row.setPEREMAIL(fmt.format(row.getPEREMAIL_o(), "PEREMAIL", appfields));
      row.setFILENAME(fmt.format(row.getFILENAME_o(), "FILENAME", appfields));
      row.setDISTDESC(fmt.format(row.getDISTDESC_o(), "DISTDESC", appfields));
      row.setSENDER(fmt.format(row.getSENDER_o(), "SENDER", appfields));
      row.setDISTGROUP(fmt.format(row.getDISTGROUP_o(), "DISTGROUP", appfields));
      row.setSUBJECT(fmt.format(row.getSUBJECT_o(), "SUBJECT", appfields));
      row.setDISTAPPPARM(fmt.format(row.getDISTAPPPARM_o(), "DISTAPPPARM", appfields));
      row.setOUTFMT(fmt.format(row.getOUTFMT_o(), "OUTFMT", appfields));
      row.setMESSAGE(fmt.format(row.getMESSAGE_o(), "MESSAGE", appfields));
      row.setMAPEVTKEYS(fmt.format(row.getMAPEVTKEYS_o(), "MAPEVTKEYS", appfields));
      row.setMSGSRC(fmt.format(row.getMSGSRC_o(), "MSGSRC", appfields));
      row.setQUEUE(fmt.format(row.getQUEUE_o(), "QUEUE", appfields));
      row.setWRKLIB(fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields));
      row.setMAPDISTKEY(fmt.format(row.getMAPDISTKEY_o(), "MAPDISTKEY", appfields));
      row.setEXTDSTPARM(fmt.format(row.getEXTDSTPARM_o(), "EXTDSTPARM", appfields));
      row.setEVENTID(fmt.format(row.getEVENTID_o(), "EVENTID", appfields));
      row.setFORMDIST(fmt.format(row.getFORMDIST_o(), "FORMDIST", appfields));
      row.setFORMAPPPRM(fmt.format(row.getFORMAPPPRM_o(), "FORMAPPPRM", appfields));
      row.setMAPDISTAPP(fmt.format(row.getMAPDISTAPP_o(), "MAPDISTAPP", appfields));
      row.setADDRFLD(fmt.format(row.getADDRFLD_o(), "ADDRFLD", appfields));
      row.setATTCHMNT(fmt.format(row.getATTCHMNT_o(), "ATTCHMNT", appfields));
      row.setISGROUP(fmt.format(row.getISGROUP_o(), "ISGROUP", appfields));
      // These three columns also have trailing spaces removed with MntUtil.trimRight after
      // formatting. The other columns keep whatever trailing padding the formatter or the database
      // returns.
      row.setTESTMODE(MntUtil.trimRight(fmt.format(row.getTESTMODE_o(), "TESTMODE", appfields)));
      row.setTESTEMAIL(MntUtil.trimRight(fmt.format(row.getTESTEMAIL_o(), "TESTEMAIL", appfields)));
      row.setEMLADRFLDCC(MntUtil.trimRight(fmt.format(row.getEMLADRFLDCC_o(), "EMLADRFLDCC", appfields)));
    }
  }

  /****************************************************************************************************************************/
  // Process results for Hidden request
  String firstRow(List rows, List appfields) {
    // Builds a JavaScript object literal from the first row only. Each raw value is formatted by
    // column and then escaped, and each key is the column name in double quotes with the value in
    // single quotes, in the order written below.
    FormatNumber fmt = new NumberFormat();

    // get the first row
    Field row = null;
    String val = "";
    String script = "var matchRow={";
    Iterator iter = rows.iterator();
    // Only the first row is read; with no rows the object stays empty.
    if (iter.hasNext()) {
      row = (Field) iter.next();

      val = fmt.format(row.getDISTNAME_o(), "DISTNAME", appfields);
      // escapeJavaScript keeps a quote in the data from ending the single-quoted value early; for
      // example, the text it's is written as it\'s.
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"DISTNAME\":'" + val + "',";
      val = fmt.format(row.getSEQNO_o(), "SEQNO", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"SEQNO\":'" + val + "',";
      val = fmt.format(row.getDISTID_o(), "DISTID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"DISTID\":'" + val + "',";
      val = fmt.format(row.getAPPID_o(), "APPID", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"APPID\":'" + val + "',";
      val = fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"DICTIONARY\":'" + val + "',";
      val = fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"APPTYPE\":'" + val + "',";
      val = fmt.format(row.getAPP_o(), "APP", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"APP\":'" + val + "',";
      val = fmt.format(row.getEXTRAPARMS_o(), "EXTRAPARMS", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"EXTRAPARMS\":'" + val + "',";
      val = fmt.format(row.getDISTAPP_o(), "DISTAPP", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"DISTAPP\":'" + val + "',";
      val = fmt.format(row.getADDLEMAIL_o(), "ADDLEMAIL", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"ADDLEMAIL\":'" + val + "',";
      val = fmt.format(row.getMSGTYPE_o(), "MSGTYPE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"MSGTYPE\":'" + val + "',";
      val = fmt.format(row.getISATTACHMENT_o(), "ISATTACHMENT", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"ISATTACHMENT\":'" + val + "',";
      val = fmt.format(row.getPEREMAIL_o(), "PEREMAIL", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"PEREMAIL\":'" + val + "',";
      val = fmt.format(row.getFILENAME_o(), "FILENAME", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"FILENAME\":'" + val + "',";
      val = fmt.format(row.getDISTDESC_o(), "DISTDESC", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"DISTDESC\":'" + val + "',";
      val = fmt.format(row.getSENDER_o(), "SENDER", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"SENDER\":'" + val + "',";
      val = fmt.format(row.getDISTGROUP_o(), "DISTGROUP", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"DISTGROUP\":'" + val + "',";
      val = fmt.format(row.getSUBJECT_o(), "SUBJECT", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"SUBJECT\":'" + val + "',";
      val = fmt.format(row.getDISTAPPPARM_o(), "DISTAPPPARM", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"DISTAPPPARM\":'" + val + "',";
      val = fmt.format(row.getOUTFMT_o(), "OUTFMT", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"OUTFMT\":'" + val + "',";
      val = fmt.format(row.getMESSAGE_o(), "MESSAGE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"MESSAGE\":'" + val + "',";
      val = fmt.format(row.getMAPEVTKEYS_o(), "MAPEVTKEYS", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"MAPEVTKEYS\":'" + val + "',";
      val = fmt.format(row.getMSGSRC_o(), "MSGSRC", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"MSGSRC\":'" + val + "',";
      val = fmt.format(row.getQUEUE_o(), "QUEUE", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"QUEUE\":'" + val + "',";
      val = fmt.format(row.getWRKLIB_o(), "WRKLIB", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"WRKLIB\":'" + val + "',";
      val = fmt.format(row.getMAPDISTKEY_o(), "MAPDISTKEY", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"MAPDISTKEY\":'" + val + "',";
      val = fmt.format(row.getEXTDSTPARM_o(), "EXTDSTPARM", appfields);
      val = StringEscapeUtils.escapeJavaScript(val);
      script += "\"EXTDSTPARM\":'" + val + "',";

    }
    // Worked trace: with no rows the text is var matchRow={, nothing is cut, and the result is var
    // matchRow={};. With rows, the last entry ends in a comma, which is removed before the closing
    // brace and semicolon are added.
    script = script.trim();
    if (script.endsWith(","))
      script = script.substring(0, script.length() - 1);
    script += "};";

    return script;
  }

  /****************************************************************************************************************************/
  // set value back as columns pass to service program for lookup
  void setReturnData(List rows, PageAttr attr) {
    // Returns at once when no return data is requested, leaving every row's rtndata at its
    // default.
    if (!attr.returnData.needReturnData()) {
      return;
    }

    // The same ReturnDataField objects are reused for every row. Their values are overwritten for
    // each row, and arrayData is called for that row before the next row overwrites them, so each
    // row stores the result built from its own values.
    List returnFlds = attr.returnData.getReturnData();

    Iterator iter = rows.iterator();
    Field row = null;
    ReturnDataField rdf = null;

    while (iter.hasNext()) {
      row = (Field) iter.next();

      int n = returnFlds.size();
      for (int i = 0; i < n; i++) {
        rdf = (ReturnDataField) returnFlds.get(i);

        // getSafieldName is matched against column names in fieldValue, so it gets the display
        // string. An unknown name gives an empty string and a log line.
        rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }

      // set back
      row.setRtndata(attr.returnData.arrayData());
    }
  }

  /****************************************************************************************************************************/
  // used by more than one function
  String fieldValue(String name, Field row) {
    // Maps a column name to the row's display string, not its raw _o value, so rows read before
    // formatResult give empty strings. Matching is exact and case-sensitive: a name such as seqno
    // in lower case matches nothing.
    if (name.equals("DISTNAME")) {
      return row.getDISTNAME();
    }
    if (name.equals("SEQNO")) {
      return row.getSEQNO();
    }
    if (name.equals("DISTID")) {
      return row.getDISTID();
    }
    if (name.equals("APPID")) {
      return row.getAPPID();
    }
    if (name.equals("DICTIONARY")) {
      return row.getDICTIONARY();
    }
    if (name.equals("APPTYPE")) {
      return row.getAPPTYPE();
    }
    if (name.equals("APP")) {
      return row.getAPP();
    }
    if (name.equals("EXTRAPARMS")) {
      return row.getEXTRAPARMS();
    }
    if (name.equals("DISTAPP")) {
      return row.getDISTAPP();
    }
    if (name.equals("ADDLEMAIL")) {
      return row.getADDLEMAIL();
    }
    if (name.equals("MSGTYPE")) {
      return row.getMSGTYPE();
    }
    if (name.equals("ISATTACHMENT")) {
      return row.getISATTACHMENT();
    }
    if (name.equals("PEREMAIL")) {
      return row.getPEREMAIL();
    }
    if (name.equals("FILENAME")) {
      return row.getFILENAME();
    }
    if (name.equals("DISTDESC")) {
      return row.getDISTDESC();
    }
    if (name.equals("SENDER")) {
      return row.getSENDER();
    }
    if (name.equals("DISTGROUP")) {
      return row.getDISTGROUP();
    }
    if (name.equals("SUBJECT")) {
      return row.getSUBJECT();
    }
    if (name.equals("DISTAPPPARM")) {
      return row.getDISTAPPPARM();
    }
    if (name.equals("OUTFMT")) {
      return row.getOUTFMT();
    }
    if (name.equals("MESSAGE")) {
      return row.getMESSAGE();
    }
    if (name.equals("MAPEVTKEYS")) {
      return row.getMAPEVTKEYS();
    }
    if (name.equals("MSGSRC")) {
      return row.getMSGSRC();
    }
    if (name.equals("QUEUE")) {
      return row.getQUEUE();
    }
    if (name.equals("WRKLIB")) {
      return row.getWRKLIB();
    }
    if (name.equals("MAPDISTKEY")) {
      return row.getMAPDISTKEY();
    }
    if (name.equals("EXTDSTPARM")) {
      return row.getEXTDSTPARM();
    }
    if (name.equals("EVENTID")) {
      return row.getEVENTID();
    }
    if (name.equals("FORMDIST")) {
      return row.getFORMDIST();
    }
    if (name.equals("FORMAPPPRM")) {
      return row.getFORMAPPPRM();
    }
    if (name.equals("MAPDISTAPP")) {
      return row.getMAPDISTAPP();
    }
    if (name.equals("ATTCHMNT")) {
      return row.getATTCHMNT();
    }
    if (name.equals("ADDRFLD")) {
      return row.getADDRFLD();
    }
    if (name.equals("ISGROUP")) {
      return row.getISGROUP();
    }
    if (name.equals("EMLADRFLDCC")) {
      return row.getEMLADRFLDCC();
    }

    // must be some field not in the Application, good to be blank
    log.info("no such fld: " + name + " in retrieval. return blank.");
    // Any unmatched name ends here. The log line names it, which shows when listValue, listDesc or
    // a return field points at a column this page does not know.
    return "";
  }

  /****************************************************************************************************************************/
  // this function populates the drop down column, using whole fields
  List dropdownColumn(List rows, List appfields) {
    // Builds one two-element array per row: index 0 is the list value and index 1 the description.
    // Both come from the columns named by listValue and listDesc, through fieldValue and
    // Utils.fldValue.
    Field row = null;
    List cols = new ArrayList();

    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String[] arr = new String[2];
      row = (Field) iter.next();

      // listValue and listDesc come from the application configuration. Either may be null, which
      // leaves that slot null for the checks below.
      if (_appConfig.listValue != null) {
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      }
      if (_appConfig.listDesc != null) {
        arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      }

      // When only one side is available, it is copied to the other. For example, listValue DISTID
      // with listDesc unset puts the DISTID display string in both slots.
      if (arr[0] != null && arr[1] != null) {
        cols.add(arr);
      } else if (arr[0] == null && arr[1] != null) {
        arr[0] = arr[1];
        cols.add(arr);
      } else if (arr[0] != null && arr[1] == null) {
        arr[1] = arr[0];
        cols.add(arr);
      } else if (arr[0] == null && arr[1] == null) {
        //if nothing else work, use default value
        if (arr[0] != null && arr[1] != null) {
          cols.add(arr);
        } else if (arr[0] == null && arr[1] != null) {
          arr[0] = arr[1];
          cols.add(arr);
        } else if (arr[0] != null && arr[1] == null) {
          arr[1] = arr[0];
          cols.add(arr);
        } else {
          // When neither side is available, the row falls back to DISTNAME as value and SEQNO as
          // description, using their display strings. The four outer cases cover every
          // combination, so each row adds exactly one entry.
          arr[0] = row.getDISTNAME();
          arr[1] = row.getSEQNO();
          cols.add(arr);
        }
      }
    }

    return cols;
  }

  /****************************************************************************************************************************/
  // mapping from select * statement to Field class
  static class Mapper extends ResultMapper {
    /**
     * Turns one result row into a Field by column position. The 37 positions line up one for one
     * with the order of Page.appFields, so adding, removing or moving a field there means shifting
     * these indices. Only the raw _o members are set; the display strings stay empty until
     * formatResult.
     */
    @Override
    public Object mapRow(ResultSet rs, int index) throws SQLException {
      // A new Field per row, so no two rows share members.
      Field row = new Field();

      // Under JDBC, getString returns null for SQL NULL, so a text _o member can be null. Numeric
      // columns wrapped in checkNull become zero instead; for example, a NULL SEQNO is stored as
      // 0.
      row.setDISTNAME_o(rs.getString(1));
      row.setSEQNO_o(checkNull(rs.getBigDecimal(2)));
      row.setDISTID_o(checkNull(rs.getBigDecimal(3)));
      row.setAPPID_o(checkNull(rs.getBigDecimal(4)));
      row.setDICTIONARY_o(rs.getString(5));
      row.setAPPTYPE_o(rs.getString(6));
      row.setAPP_o(rs.getString(7));
      row.setEXTRAPARMS_o(rs.getString(8));
      row.setDISTAPP_o(rs.getString(9));
      row.setADDLEMAIL_o(rs.getString(10));
      row.setMSGTYPE_o(checkNull(rs.getBigDecimal(11)));
      row.setISATTACHMENT_o(checkNull(rs.getBigDecimal(12)));
      row.setPEREMAIL_o(checkNull(rs.getBigDecimal(13)));
      row.setFILENAME_o(rs.getString(14));
      row.setDISTDESC_o(rs.getString(15));
      row.setSENDER_o(rs.getString(16));
      row.setDISTGROUP_o(rs.getString(17));
      row.setSUBJECT_o(rs.getString(18));
      row.setDISTAPPPARM_o(rs.getString(19));
      row.setOUTFMT_o(checkNull(rs.getBigDecimal(20)));
      row.setMESSAGE_o(rs.getString(21));
      row.setMAPEVTKEYS_o(checkNull(rs.getBigDecimal(22)));
      row.setMSGSRC_o(checkNull(rs.getBigDecimal(23)));
      row.setQUEUE_o(rs.getString(24));
      row.setWRKLIB_o(rs.getString(25));
      row.setMAPDISTKEY_o(checkNull(rs.getBigDecimal(26)));
      row.setEXTDSTPARM_o(rs.getString(27));
      row.setEVENTID_o(checkNull(rs.getBigDecimal(28)));
      row.setFORMDIST_o(rs.getString(29));
      row.setFORMAPPPRM_o(rs.getString(30));
      row.setMAPDISTAPP_o(checkNull(rs.getBigDecimal(31)));
      row.setADDRFLD_o(rs.getString(32));
      row.setATTCHMNT_o(rs.getString(33));
      row.setISGROUP_o(rs.getBigDecimal(34));
      row.setTESTMODE_o(checkNull(rs.getBigDecimal(35)));
      row.setTESTEMAIL_o(rs.getString(36));
      row.setEMLADRFLDCC_o(rs.getString(37));


      return row;
    }

    BigDecimal checkNull(BigDecimal bd) {
      // Replaces a null BigDecimal with zero, so formatting works on a number. A non-null value is
      // returned as it is.
      return bd == null ? new BigDecimal(0) : bd;
    }
  }

  /****************************************************************************************************************************/
  // Inner Class, holding every field for this display
  public static class Field {
    /**
     * Each column has two members. The _o member holds what Mapper read, a String or a BigDecimal
     * by column type, and the unsuffixed String holds the display text built by formatResult. All
     * start as empty strings or zero, which is what rows created without data, such as the empty
     * placeholders in doGet, show to the template.
     */
    private String DISTNAME = "";
    private String DISTNAME_o = "";
    private String SEQNO = "";
    private BigDecimal SEQNO_o = new BigDecimal(0);
    private String DISTID = "";
    private BigDecimal DISTID_o = new BigDecimal(0);
    private String ISGROUP = "";
    private BigDecimal ISGROUP_o = new BigDecimal(0);
    private String APPID = "";
    private BigDecimal APPID_o = new BigDecimal(0);
    private String DICTIONARY = "";
    private String DICTIONARY_o = "";
    private String APPTYPE = "";
    private String APPTYPE_o = "";
    private String APP = "";
    private String APP_o = "";
    private String EXTRAPARMS = "";
    private String EXTRAPARMS_o = "";
    private String DISTAPP = "";
    private String DISTAPP_o = "";
    private String ADDLEMAIL = "";
    private String ADDLEMAIL_o = "";
    private String MSGTYPE = "";
    private BigDecimal MSGTYPE_o = new BigDecimal(0);
    private String ISATTACHMENT = "";
    private BigDecimal ISATTACHMENT_o = new BigDecimal(0);
    private String PEREMAIL = "";
    private BigDecimal PEREMAIL_o = new BigDecimal(0);
    private String FILENAME = "";
    private String FILENAME_o = "";
    private String DISTDESC = "";
    private String DISTDESC_o = "";
    private String SENDER = "";
    private String SENDER_o = "";
    private String DISTGROUP = "";
    private String DISTGROUP_o = "";
    private String SUBJECT = "";
    private String SUBJECT_o = "";
    private String DISTAPPPARM = "";
    private String DISTAPPPARM_o = "";
    private String OUTFMT = "";
    private BigDecimal OUTFMT_o = new BigDecimal(0);
    private String MESSAGE = "";
    private String MESSAGE_o = "";
    private String MAPEVTKEYS = "";
    private BigDecimal MAPEVTKEYS_o = new BigDecimal(0);
    private String MSGSRC = "";
    private BigDecimal MSGSRC_o = new BigDecimal(0);
    private String QUEUE = "";
    private String QUEUE_o = "";
    private String WRKLIB = "";
    private String WRKLIB_o = "";
    private String MAPDISTKEY = "";
    private BigDecimal MAPDISTKEY_o = new BigDecimal(0);
    private String EXTDSTPARM = "";
    private String EXTDSTPARM_o = "";
    private String ATTCHMNT = "";
    private String ATTCHMNT_o = "";
    private String ADDRFLD = "";
    private String ADDRFLD_o = "";
    private String FORMAPPPRM = "";
    private String FORMAPPPRM_o = "";
    private String FORMDIST = "";
    private String FORMDIST_o = "";
    private String MAPDISTAPP = "";
    private BigDecimal MAPDISTAPP_o = new BigDecimal(0);
    private String EVENTID = "";
    private BigDecimal EVENTID_o = new BigDecimal(0);

    // if used by ajax
    private String rtndata = "[]";

    /**
     * TESTMODE, TESTEMAIL and EMLADRFLDCC are the three columns whose display strings formatResult
     * also right-trims.
     */
    private String TESTMODE= "";
    private String msgTESTMODE= "";
    private BigDecimal TESTMODE_o= new BigDecimal(0);
    private String TESTEMAIL= "";
    private String msgTESTEMAIL= "";
    private String TESTEMAIL_o= "";
    private String EMLADRFLDCC = "";
    private String msgEMLADRFLDCC = "";
    private String EMLADRFLDCC_o = "";

// getters and setters

    public String getDISTNAME() {
      // The accessors below are plain reads and writes with no checks. The setters accept null,
      // and Mapper passes null for text columns that are SQL NULL.
      return DISTNAME;
    }

    public void setDISTNAME(String value) {
      DISTNAME = value;
    }

    public String getDISTNAME_o() {
      return DISTNAME_o;
    }

    public void setDISTNAME_o(String value) {
      DISTNAME_o = value;
    }

    public String getSEQNO() {
      return SEQNO;
    }

    public void setSEQNO(String value) {
      SEQNO = value;
    }

    public BigDecimal getSEQNO_o() {
      return SEQNO_o;
    }

    public void setSEQNO_o(BigDecimal value) {
      SEQNO_o = value;
    }

    public String getDISTID() {
      return DISTID;
    }

    public void setDISTID(String value) {
      DISTID = value;
    }

    public BigDecimal getDISTID_o() {
      return DISTID_o;
    }

    public void setDISTID_o(BigDecimal value) {
      DISTID_o = value;
    }

    public String getISGROUP() {
      return ISGROUP;
    }

    public void setISGROUP(String value) {
      ISGROUP = value;
    }

    public BigDecimal getISGROUP_o() {
      return ISGROUP_o;
    }

    public void setISGROUP_o(BigDecimal value) {
      ISGROUP_o = value;
    }

    public String getAPPID() {
      return APPID;
    }

    public void setAPPID(String value) {
      APPID = value;
    }

    public BigDecimal getAPPID_o() {
      return APPID_o;
    }

    public void setAPPID_o(BigDecimal value) {
      APPID_o = value;
    }

    public String getDICTIONARY() {
      return DICTIONARY;
    }

    public void setDICTIONARY(String value) {
      DICTIONARY = value;
    }

    public String getDICTIONARY_o() {
      return DICTIONARY_o;
    }

    public void setDICTIONARY_o(String value) {
      DICTIONARY_o = value;
    }

    public String getAPPTYPE() {
      return APPTYPE;
    }

    public void setAPPTYPE(String value) {
      APPTYPE = value;
    }

    public String getAPPTYPE_o() {
      return APPTYPE_o;
    }

    public void setAPPTYPE_o(String value) {
      APPTYPE_o = value;
    }

    public String getAPP() {
      return APP;
    }

    public void setAPP(String value) {
      APP = value;
    }

    public String getAPP_o() {
      return APP_o;
    }

    public void setAPP_o(String value) {
      APP_o = value;
    }

    public String getEXTRAPARMS() {
      return EXTRAPARMS;
    }

    public void setEXTRAPARMS(String value) {
      EXTRAPARMS = value;
    }

    public String getEXTRAPARMS_o() {
      return EXTRAPARMS_o;
    }

    public void setEXTRAPARMS_o(String value) {
      EXTRAPARMS_o = value;
    }

    public String getDISTAPP() {
      return DISTAPP;
    }

    public void setDISTAPP(String value) {
      DISTAPP = value;
    }

    public String getDISTAPP_o() {
      return DISTAPP_o;
    }

    public void setDISTAPP_o(String value) {
      DISTAPP_o = value;
    }

    public String getADDLEMAIL() {
      return ADDLEMAIL;
    }

    public void setADDLEMAIL(String value) {
      ADDLEMAIL = value;
    }

    public String getADDLEMAIL_o() {
      return ADDLEMAIL_o;
    }

    public void setADDLEMAIL_o(String value) {
      ADDLEMAIL_o = value;
    }

    public String getMSGTYPE() {
      return MSGTYPE;
    }

    public void setMSGTYPE(String value) {
      MSGTYPE = value;
    }

    public BigDecimal getMSGTYPE_o() {
      return MSGTYPE_o;
    }

    public void setMSGTYPE_o(BigDecimal value) {
      MSGTYPE_o = value;
    }

    public String getISATTACHMENT() {
      return ISATTACHMENT;
    }

    public void setISATTACHMENT(String value) {
      ISATTACHMENT = value;
    }

    public BigDecimal getISATTACHMENT_o() {
      return ISATTACHMENT_o;
    }

    public void setISATTACHMENT_o(BigDecimal value) {
      ISATTACHMENT_o = value;
    }

    public String getPEREMAIL() {
      return PEREMAIL;
    }

    public void setPEREMAIL(String value) {
      PEREMAIL = value;
    }

    public BigDecimal getPEREMAIL_o() {
      return PEREMAIL_o;
    }

    public void setPEREMAIL_o(BigDecimal value) {
      PEREMAIL_o = value;
    }

    public String getFILENAME() {
      return FILENAME;
    }

    public void setFILENAME(String value) {
      FILENAME = value;
    }

    public String getFILENAME_o() {
      return FILENAME_o;
    }

    public void setFILENAME_o(String value) {
      FILENAME_o = value;
    }

    public String getDISTDESC() {
      return DISTDESC;
    }

    public void setDISTDESC(String value) {
      DISTDESC = value;
    }

    public String getDISTDESC_o() {
      return DISTDESC_o;
    }

    public void setDISTDESC_o(String value) {
      DISTDESC_o = value;
    }

    public String getSENDER() {
      return SENDER;
    }

    public void setSENDER(String value) {
      SENDER = value;
    }

    public String getSENDER_o() {
      return SENDER_o;
    }

    public void setSENDER_o(String value) {
      SENDER_o = value;
    }

    public String getDISTGROUP() {
      return DISTGROUP;
    }

    public void setDISTGROUP(String value) {
      DISTGROUP = value;
    }

    public String getDISTGROUP_o() {
      return DISTGROUP_o;
    }

    public void setDISTGROUP_o(String value) {
      DISTGROUP_o = value;
    }

    public String getSUBJECT() {
      return SUBJECT;
    }

    public void setSUBJECT(String value) {
      SUBJECT = value;
    }

    public String getSUBJECT_o() {
      return SUBJECT_o;
    }

    public void setSUBJECT_o(String value) {
      SUBJECT_o = value;
    }

    public String getDISTAPPPARM() {
      return DISTAPPPARM;
    }

    public void setDISTAPPPARM(String value) {
      DISTAPPPARM = value;
    }

    public String getDISTAPPPARM_o() {
      return DISTAPPPARM_o;
    }

    public void setDISTAPPPARM_o(String value) {
      DISTAPPPARM_o = value;
    }

    public String getOUTFMT() {
      return OUTFMT;
    }

    public void setOUTFMT(String value) {
      OUTFMT = value;
    }

    public BigDecimal getOUTFMT_o() {
      return OUTFMT_o;
    }

    public void setOUTFMT_o(BigDecimal value) {
      OUTFMT_o = value;
    }

    public String getMESSAGE() {
      return MESSAGE;
    }

    public void setMESSAGE(String value) {
      MESSAGE = value;
    }

    public String getMESSAGE_o() {
      return MESSAGE_o;
    }

    public void setMESSAGE_o(String value) {
      MESSAGE_o = value;
    }

    public String getMAPEVTKEYS() {
      return MAPEVTKEYS;
    }

    public void setMAPEVTKEYS(String value) {
      MAPEVTKEYS = value;
    }

    public BigDecimal getMAPEVTKEYS_o() {
      return MAPEVTKEYS_o;
    }

    public void setMAPEVTKEYS_o(BigDecimal value) {
      MAPEVTKEYS_o = value;
    }

    public String getMSGSRC() {
      return MSGSRC;
    }

    public void setMSGSRC(String value) {
      MSGSRC = value;
    }

    public BigDecimal getMSGSRC_o() {
      return MSGSRC_o;
    }

    public void setMSGSRC_o(BigDecimal value) {
      MSGSRC_o = value;
    }

    public String getQUEUE() {
      return QUEUE;
    }

    public void setQUEUE(String value) {
      QUEUE = value;
    }

    public String getQUEUE_o() {
      return QUEUE_o;
    }

    public void setQUEUE_o(String value) {
      QUEUE_o = value;
    }

    public String getWRKLIB() {
      return WRKLIB;
    }

    public void setWRKLIB(String value) {
      WRKLIB = value;
    }

    public String getWRKLIB_o() {
      return WRKLIB_o;
    }

    public void setWRKLIB_o(String value) {
      WRKLIB_o = value;
    }

    public String getMAPDISTKEY() {
      return MAPDISTKEY;
    }

    public void setMAPDISTKEY(String value) {
      MAPDISTKEY = value;
    }

    public BigDecimal getMAPDISTKEY_o() {
      return MAPDISTKEY_o;
    }

    public void setMAPDISTKEY_o(BigDecimal value) {
      MAPDISTKEY_o = value;
    }

    public String getEXTDSTPARM() {
      return EXTDSTPARM;
    }

    public void setEXTDSTPARM(String value) {
      EXTDSTPARM = value;
    }

    public String getEXTDSTPARM_o() {
      return EXTDSTPARM_o;
    }

    public void setEXTDSTPARM_o(String value) {
      EXTDSTPARM_o = value;
    }

    public String getEVENTID() {
      return EVENTID;
    }

    public void setEVENTID(String value) {
      EVENTID = value;
    }

    public BigDecimal getEVENTID_o() {
      return EVENTID_o;
    }

    public void setEVENTID_o(BigDecimal value) {
      EVENTID_o = value;
    }

    public String getFORMDIST() {
      return FORMDIST;
    }

    public void setFORMDIST(String value) {
      FORMDIST = value;
    }

    public String getFORMDIST_o() {
      return FORMDIST_o;
    }

    public void setFORMDIST_o(String value) {
      FORMDIST_o = value;
    }

    public String getFORMAPPPRM() {
      return FORMAPPPRM;
    }

    public void setFORMAPPPRM(String value) {
      FORMAPPPRM = value;
    }

    public String getFORMAPPPRM_o() {
      return FORMAPPPRM_o;
    }

    public void setFORMAPPPRM_o(String value) {
      FORMAPPPRM_o = value;
    }

    public String getMAPDISTAPP() {
      return MAPDISTAPP;
    }

    public void setMAPDISTAPP(String value) {
      MAPDISTAPP = value;
    }

    public BigDecimal getMAPDISTAPP_o() {
      return MAPDISTAPP_o;
    }

    public void setMAPDISTAPP_o(BigDecimal value) {
      MAPDISTAPP_o = value;
    }

    public String getADDRFLD() {
      return ADDRFLD;
    }

    public void setADDRFLD(String value) {
      this.ADDRFLD = value;
    }

    public String getADDRFLD_o() {
      return ADDRFLD_o;
    }

    public void setADDRFLD_o(String value) {
      this.ADDRFLD_o = value;
    }

    public String getATTCHMNT() {
      return ATTCHMNT;
    }

    public void setATTCHMNT(String value) {
      this.ATTCHMNT = value;
    }

    public String getATTCHMNT_o() {
      return ATTCHMNT_o;
    }

    public void setATTCHMNT_o(String value) {
      this.ATTCHMNT_o = value;
    }

    /**
     * @return Returns the rtndata.
     */
    public String getRtndata() {
      // rtndata starts as [] and is replaced by setReturnData only when return data is requested,
      // so otherwise every row carries [] to the page.
      return rtndata;
    }

    /**
     * @param rtndata The rtndata to set.
     */
    public void setRtndata(String rtndata) {
      this.rtndata = rtndata;
    }


    public String getTESTMODE() {
      return TESTMODE;
    }

    public void setTESTMODE(String value) {
      this.TESTMODE = value;
    }

    public String getMsgTESTMODE() {
      return msgTESTMODE;
    }

    public void setMsgTESTMODE(String value) {
      this.msgTESTMODE = value;
    }

    public BigDecimal getTESTMODE_o() {
      return TESTMODE_o;
    }

    public void setTESTMODE_o(BigDecimal value) {
      this.TESTMODE_o = value;
    }


    public String getTESTEMAIL() {
      return TESTEMAIL;
    }

    public void setTESTEMAIL(String value) {
      this.TESTEMAIL = value;
    }

    public String getMsgTESTEMAIL() {
      return msgTESTEMAIL;
    }

    public void setMsgTESTEMAIL(String value) {
      this.msgTESTEMAIL = value;
    }

    public String getTESTEMAIL_o() {
      return TESTEMAIL_o;
    }

    public void setTESTEMAIL_o(String value) {
      this.TESTEMAIL_o = value;
    }

    public String getEMLADRFLDCC() {
      return EMLADRFLDCC;
    }
    public void setEMLADRFLDCC(String value) {
      this.EMLADRFLDCC = value;
    }
    public String getMsgEMLADRFLDCC() {
      return msgEMLADRFLDCC;
    }
    public void setMsgEMLADRFLDCC(String value) {
      this.msgEMLADRFLDCC = value;
    }
    public String getEMLADRFLDCC_o() {
      return EMLADRFLDCC_o;
    }
    public void setEMLADRFLDCC_o(String value) {
      this.EMLADRFLDCC_o = value;
    }


    // end of getters and setters
  }

  /****************************************************************************************************************************/
  // Inner Class, holding extra fields for this display screen (unique to this script)
  public static class Page extends PageAttr {
    // for search values
    private String rls_DISTNAME = "";
    /**
     * Each column has an rls_ and a val_ member, both starting empty. They are set from the
     * request in applyRequestsToAppfields and passed in pairs to setSearchValue by
     * setAdvSearchValues. Sort, message, request type and the other state doGet uses through attr
     * come from PageAttr.
     */
    private String val_DISTNAME = "";
    private String rls_SEQNO = "";
    private String val_SEQNO = "";
    private String rls_DISTID = "";
    private String val_DISTID = "";
    private String rls_ISGROUP = "";
    private String val_ISGROUP = "";
    private String rls_APPID = "";
    private String val_APPID = "";
    private String rls_DICTIONARY = "";
    private String val_DICTIONARY = "";
    private String rls_APPTYPE = "";
    private String val_APPTYPE = "";
    private String rls_APP = "";
    private String val_APP = "";
    private String rls_EXTRAPARMS = "";
    private String val_EXTRAPARMS = "";
    private String rls_DISTAPP = "";
    private String val_DISTAPP = "";
    private String rls_ADDLEMAIL = "";
    private String val_ADDLEMAIL = "";
    private String rls_MSGTYPE = "";
    private String val_MSGTYPE = "";
    private String rls_ISATTACHMENT = "";
    private String val_ISATTACHMENT = "";
    private String rls_PEREMAIL = "";
    private String val_PEREMAIL = "";
    private String rls_FILENAME = "";
    private String val_FILENAME = "";
    private String rls_DISTDESC = "";
    private String val_DISTDESC = "";
    private String rls_SENDER = "";
    private String val_SENDER = "";
    private String rls_DISTGROUP = "";
    private String val_DISTGROUP = "";
    private String rls_SUBJECT = "";
    private String val_SUBJECT = "";
    private String rls_DISTAPPPARM = "";
    private String val_DISTAPPPARM = "";
    private String rls_OUTFMT = "";
    private String val_OUTFMT = "";
    private String rls_MESSAGE = "";
    private String val_MESSAGE = "";
    private String rls_MAPEVTKEYS = "";
    private String val_MAPEVTKEYS = "";
    private String rls_MSGSRC = "";
    private String val_MSGSRC = "";
    private String rls_QUEUE = "";
    private String val_QUEUE = "";
    private String rls_WRKLIB = "";
    private String val_WRKLIB = "";
    private String rls_MAPDISTKEY = "";
    private String val_MAPDISTKEY = "";
    private String rls_EXTDSTPARM = "";
    private String val_EXTDSTPARM = "";

    private String rls_EVENTID = "";
    private String val_EVENTID = "";
    private String rls_FORMDIST = "";
    private String val_FORMDIST = "";
    private String rls_FORMAPPPRM = "";
    private String val_FORMAPPPRM = "";
    private String rls_MAPDISTAPP = "";
    private String val_MAPDISTAPP = "";
    private String rls_ADDRFLD = "";
    private String val_ADDRFLD = "";
    private String rls_ATTCHMNT = "";
    private String val_ATTCHMNT = "";

    private String rls_TESTMODE = "";
    private String val_TESTMODE = "";


    private String rls_TESTEMAIL = "";
    private String val_TESTEMAIL = "";
    private String rls_EMLADRFLDCC = "";
    private String val_EMLADRFLDCC = "";

    public Page() {
      // The constructor sets the table, join and logical settings through setFiles, so they are in
      // place before appFields or any statement building uses the object.
      setFiles();
    }

    // function to set advanced search values
    public void setAdvSearchValues(List fields) {
      // Passes each pair's current strings, so it must run after the setters have been called; a
      // later setter call changes only the Page member, not what was passed here. Pairs reach the
      // fields by the column name given as the second argument.
      setSearchValue(fields, "DISTNAME", rls_DISTNAME, val_DISTNAME);
      setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
      setSearchValue(fields, "DISTID", rls_DISTID, val_DISTID);
      setSearchValue(fields, "ISGROUP", rls_ISGROUP, val_ISGROUP);
      setSearchValue(fields, "APPID", rls_APPID, val_APPID);
      setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
      setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
      setSearchValue(fields, "APP", rls_APP, val_APP);
      setSearchValue(fields, "EXTRAPARMS", rls_EXTRAPARMS, val_EXTRAPARMS);
      setSearchValue(fields, "DISTAPP", rls_DISTAPP, val_DISTAPP);
      setSearchValue(fields, "ADDLEMAIL", rls_ADDLEMAIL, val_ADDLEMAIL);
      setSearchValue(fields, "MSGTYPE", rls_MSGTYPE, val_MSGTYPE);
      setSearchValue(fields, "ISATTACHMENT", rls_ISATTACHMENT, val_ISATTACHMENT);
      setSearchValue(fields, "PEREMAIL", rls_PEREMAIL, val_PEREMAIL);
      setSearchValue(fields, "FILENAME", rls_FILENAME, val_FILENAME);
      setSearchValue(fields, "DISTDESC", rls_DISTDESC, val_DISTDESC);
      setSearchValue(fields, "SENDER", rls_SENDER, val_SENDER);
      setSearchValue(fields, "DISTGROUP", rls_DISTGROUP, val_DISTGROUP);
      setSearchValue(fields, "SUBJECT", rls_SUBJECT, val_SUBJECT);
      setSearchValue(fields, "DISTAPPPARM", rls_DISTAPPPARM, val_DISTAPPPARM);
      setSearchValue(fields, "OUTFMT", rls_OUTFMT, val_OUTFMT);
      setSearchValue(fields, "MESSAGE", rls_MESSAGE, val_MESSAGE);
      setSearchValue(fields, "MAPEVTKEYS", rls_MAPEVTKEYS, val_MAPEVTKEYS);
      setSearchValue(fields, "MSGSRC", rls_MSGSRC, val_MSGSRC);
      setSearchValue(fields, "QUEUE", rls_QUEUE, val_QUEUE);
      setSearchValue(fields, "WRKLIB", rls_WRKLIB, val_WRKLIB);
      setSearchValue(fields, "MAPDISTKEY", rls_MAPDISTKEY, val_MAPDISTKEY);
      setSearchValue(fields, "EXTDSTPARM", rls_EXTDSTPARM, val_EXTDSTPARM);
      setSearchValue(fields, "EVENTID", rls_EVENTID, val_EVENTID);
      setSearchValue(fields, "FORMDIST", rls_FORMDIST, val_FORMDIST);
      setSearchValue(fields, "FORMAPPPRM", rls_FORMAPPPRM, val_FORMAPPPRM);
      setSearchValue(fields, "MAPDISTAPP", rls_MAPDISTAPP, val_MAPDISTAPP);
      setSearchValue(fields, "ADDRFLD", rls_ADDRFLD, val_ADDRFLD);
      setSearchValue(fields, "ATTCHMNT", rls_ATTCHMNT, val_ATTCHMNT);
      setSearchValue(fields, "EMLADRFLDCC", rls_EMLADRFLDCC, val_EMLADRFLDCC);

    }

    // Getters and Setters

    public String getRls_DISTNAME() {
      // Plain accessors for the search pairs. The setters are called from
      // applyRequestsToAppfields, and the public getters make the values readable wherever the
      // Page goes, such as the page map under the key page.
      return rls_DISTNAME;
    }

    public void setRls_DISTNAME(String rls) {
      rls_DISTNAME = rls;
    }

    public String getVal_DISTNAME() {
      return val_DISTNAME;
    }

    public void setVal_DISTNAME(String val) {
      val_DISTNAME = val;
    }

    public String getRls_SEQNO() {
      return rls_SEQNO;
    }

    public void setRls_SEQNO(String rls) {
      rls_SEQNO = rls;
    }

    public String getVal_SEQNO() {
      return val_SEQNO;
    }

    public void setVal_SEQNO(String val) {
      val_SEQNO = val;
    }

    public String getRls_DISTID() {
      return rls_DISTID;
    }

    public void setRls_DISTID(String rls) {
      rls_DISTID = rls;
    }

    public String getVal_DISTID() {
      return val_DISTID;
    }

    public void setVal_DISTID(String val) {
      val_DISTID = val;
    }

    public String getRls_ISGROUP() {
      return rls_ISGROUP;
    }

    public void setRls_ISGROUP(String rls) {
      rls_ISGROUP = rls;
    }

    public String getVal_ISGROUP() {
      return val_ISGROUP;
    }

    public void setVal_ISGROUP(String val) {
      val_ISGROUP = val;
    }

    public String getRls_APPID() {
      return rls_APPID;
    }

    public void setRls_APPID(String rls) {
      rls_APPID = rls;
    }

    public String getVal_APPID() {
      return val_APPID;
    }

    public void setVal_APPID(String val) {
      val_APPID = val;
    }

    public String getRls_DICTIONARY() {
      return rls_DICTIONARY;
    }

    public void setRls_DICTIONARY(String rls) {
      rls_DICTIONARY = rls;
    }

    public String getVal_DICTIONARY() {
      return val_DICTIONARY;
    }

    public void setVal_DICTIONARY(String val) {
      val_DICTIONARY = val;
    }

    public String getRls_APPTYPE() {
      return rls_APPTYPE;
    }

    public void setRls_APPTYPE(String rls) {
      rls_APPTYPE = rls;
    }

    public String getVal_APPTYPE() {
      return val_APPTYPE;
    }

    public void setVal_APPTYPE(String val) {
      val_APPTYPE = val;
    }

    public String getRls_APP() {
      return rls_APP;
    }

    public void setRls_APP(String rls) {
      rls_APP = rls;
    }

    public String getVal_APP() {
      return val_APP;
    }

    public void setVal_APP(String val) {
      val_APP = val;
    }

    public String getRls_EXTRAPARMS() {
      return rls_EXTRAPARMS;
    }

    public void setRls_EXTRAPARMS(String rls) {
      rls_EXTRAPARMS = rls;
    }

    public String getVal_EXTRAPARMS() {
      return val_EXTRAPARMS;
    }

    public void setVal_EXTRAPARMS(String val) {
      val_EXTRAPARMS = val;
    }

    public String getRls_DISTAPP() {
      return rls_DISTAPP;
    }

    public void setRls_DISTAPP(String rls) {
      rls_DISTAPP = rls;
    }

    public String getVal_DISTAPP() {
      return val_DISTAPP;
    }

    public void setVal_DISTAPP(String val) {
      val_DISTAPP = val;
    }

    public String getRls_ADDLEMAIL() {
      return rls_ADDLEMAIL;
    }

    public void setRls_ADDLEMAIL(String rls) {
      rls_ADDLEMAIL = rls;
    }

    public String getVal_ADDLEMAIL() {
      return val_ADDLEMAIL;
    }

    public void setVal_ADDLEMAIL(String val) {
      val_ADDLEMAIL = val;
    }

    public String getRls_MSGTYPE() {
      return rls_MSGTYPE;
    }

    public void setRls_MSGTYPE(String rls) {
      rls_MSGTYPE = rls;
    }

    public String getVal_MSGTYPE() {
      return val_MSGTYPE;
    }

    public void setVal_MSGTYPE(String val) {
      val_MSGTYPE = val;
    }

    public String getRls_ISATTACHMENT() {
      return rls_ISATTACHMENT;
    }

    public void setRls_ISATTACHMENT(String rls) {
      rls_ISATTACHMENT = rls;
    }

    public String getVal_ISATTACHMENT() {
      return val_ISATTACHMENT;
    }

    public void setVal_ISATTACHMENT(String val) {
      val_ISATTACHMENT = val;
    }

    public String getRls_PEREMAIL() {
      return rls_PEREMAIL;
    }

    public void setRls_PEREMAIL(String rls) {
      rls_PEREMAIL = rls;
    }

    public String getVal_PEREMAIL() {
      return val_PEREMAIL;
    }

    public void setVal_PEREMAIL(String val) {
      val_PEREMAIL = val;
    }

    public String getRls_FILENAME() {
      return rls_FILENAME;
    }

    public void setRls_FILENAME(String rls) {
      rls_FILENAME = rls;
    }

    public String getVal_FILENAME() {
      return val_FILENAME;
    }

    public void setVal_FILENAME(String val) {
      val_FILENAME = val;
    }

    public String getRls_DISTDESC() {
      return rls_DISTDESC;
    }

    public void setRls_DISTDESC(String rls) {
      rls_DISTDESC = rls;
    }

    public String getVal_DISTDESC() {
      return val_DISTDESC;
    }

    public void setVal_DISTDESC(String val) {
      val_DISTDESC = val;
    }

    public String getRls_SENDER() {
      return rls_SENDER;
    }

    public void setRls_SENDER(String rls) {
      rls_SENDER = rls;
    }

    public String getVal_SENDER() {
      return val_SENDER;
    }

    public void setVal_SENDER(String val) {
      val_SENDER = val;
    }

    public String getRls_DISTGROUP() {
      return rls_DISTGROUP;
    }

    public void setRls_DISTGROUP(String rls) {
      rls_DISTGROUP = rls;
    }

    public String getVal_DISTGROUP() {
      return val_DISTGROUP;
    }

    public void setVal_DISTGROUP(String val) {
      val_DISTGROUP = val;
    }

    public String getRls_SUBJECT() {
      return rls_SUBJECT;
    }

    public void setRls_SUBJECT(String rls) {
      rls_SUBJECT = rls;
    }

    public String getVal_SUBJECT() {
      return val_SUBJECT;
    }

    public void setVal_SUBJECT(String val) {
      val_SUBJECT = val;
    }

    public String getRls_DISTAPPPARM() {
      return rls_DISTAPPPARM;
    }

    public void setRls_DISTAPPPARM(String rls) {
      rls_DISTAPPPARM = rls;
    }

    public String getVal_DISTAPPPARM() {
      return val_DISTAPPPARM;
    }

    public void setVal_DISTAPPPARM(String val) {
      val_DISTAPPPARM = val;
    }

    public String getRls_OUTFMT() {
      return rls_OUTFMT;
    }

    public void setRls_OUTFMT(String rls) {
      rls_OUTFMT = rls;
    }

    public String getVal_OUTFMT() {
      return val_OUTFMT;
    }

    public void setVal_OUTFMT(String val) {
      val_OUTFMT = val;
    }

    public String getRls_MESSAGE() {
      return rls_MESSAGE;
    }

    public void setRls_MESSAGE(String rls) {
      rls_MESSAGE = rls;
    }

    public String getVal_MESSAGE() {
      return val_MESSAGE;
    }

    public void setVal_MESSAGE(String val) {
      val_MESSAGE = val;
    }

    public String getRls_MAPEVTKEYS() {
      return rls_MAPEVTKEYS;
    }

    public void setRls_MAPEVTKEYS(String rls) {
      rls_MAPEVTKEYS = rls;
    }

    public String getVal_MAPEVTKEYS() {
      return val_MAPEVTKEYS;
    }

    public void setVal_MAPEVTKEYS(String val) {
      val_MAPEVTKEYS = val;
    }

    public String getRls_MSGSRC() {
      return rls_MSGSRC;
    }

    public void setRls_MSGSRC(String rls) {
      rls_MSGSRC = rls;
    }

    public String getVal_MSGSRC() {
      return val_MSGSRC;
    }

    public void setVal_MSGSRC(String val) {
      val_MSGSRC = val;
    }

    public String getRls_QUEUE() {
      return rls_QUEUE;
    }

    public void setRls_QUEUE(String rls) {
      rls_QUEUE = rls;
    }

    public String getVal_QUEUE() {
      return val_QUEUE;
    }

    public void setVal_QUEUE(String val) {
      val_QUEUE = val;
    }

    public String getRls_WRKLIB() {
      return rls_WRKLIB;
    }

    public void setRls_WRKLIB(String rls) {
      rls_WRKLIB = rls;
    }

    public String getVal_WRKLIB() {
      return val_WRKLIB;
    }

    public void setVal_WRKLIB(String val) {
      val_WRKLIB = val;
    }

    public String getRls_MAPDISTKEY() {
      return rls_MAPDISTKEY;
    }

    public void setRls_MAPDISTKEY(String rls) {
      rls_MAPDISTKEY = rls;
    }

    public String getVal_MAPDISTKEY() {
      return val_MAPDISTKEY;
    }

    public void setVal_MAPDISTKEY(String val) {
      val_MAPDISTKEY = val;
    }

    public String getRls_EXTDSTPARM() {
      return rls_EXTDSTPARM;
    }

    public void setRls_EXTDSTPARM(String rls) {
      rls_EXTDSTPARM = rls;
    }

    public String getVal_EXTDSTPARM() {
      return val_EXTDSTPARM;
    }

    public void setVal_EXTDSTPARM(String val) {
      val_EXTDSTPARM = val;
    }

    public String getRls_EVENTID() {
      return rls_EVENTID;
    }

    public void setRls_EVENTID(String value) {
      this.rls_EVENTID = value;
    }

    public String getVal_EVENTID() {
      return val_EVENTID;
    }

    public void setVal_EVENTID(String value) {
      this.val_EVENTID = value;
    }

    public String getRls_FORMAPPPRM() {
      return rls_FORMAPPPRM;
    }

    public void setRls_FORMAPPPRM(String value) {
      this.rls_FORMAPPPRM = value;
    }

    public String getVal_FORMAPPPRM() {
      return val_FORMAPPPRM;
    }

    public void setVal_FORMAPPPRM(String value) {
      this.val_FORMAPPPRM = value;
    }

    public String getRls_FORMDIST() {
      return rls_FORMDIST;
    }

    public void setRls_FORMDIST(String value) {
      this.rls_FORMDIST = value;
    }

    public String getVal_FORMDIST() {
      return val_FORMDIST;
    }

    public void setVal_FORMDIST(String value) {
      this.val_FORMDIST = value;
    }

    public String getRls_MAPDISTAPP() {
      return rls_MAPDISTAPP;
    }

    public void setRls_MAPDISTAPP(String value) {
      this.rls_MAPDISTAPP = value;
    }

    public String getVal_MAPDISTAPP() {
      return val_MAPDISTAPP;
    }

    public void setVal_MAPDISTAPP(String value) {
      this.val_MAPDISTAPP = value;
    }

    public String getRls_ADDRFLD() {
      return rls_ADDRFLD;
    }

    public void setRls_ADDRFLD(String value) {
      this.rls_ADDRFLD = value;
    }

    public String getVal_ADDRFLD() {
      return val_ADDRFLD;
    }

    public void setVal_ADDRFLD(String value) {
      this.val_ADDRFLD = value;
    }

    public String getRls_ATTCHMNT() {
      return rls_ATTCHMNT;
    }

    public void setRls_ATTCHMNT(String value) {
      this.rls_ATTCHMNT = value;
    }

    public String getVal_ATTCHMNT() {
      return val_ATTCHMNT;
    }

    public void setVal_ATTCHMNT(String value) {
      this.val_ATTCHMNT = value;
    }


    public String getRls_TESTMODE() {
      return rls_TESTMODE;
    }

    public void setRls_TESTMODE(String value) {
      this.rls_TESTMODE = value;
    }

    public String getVal_TESTMODE() {
      return val_TESTMODE;
    }

    public void setVal_TESTMODE(String value) {
      this.val_TESTMODE = value;
    }

    public String getRls_TESTEMAIL() {
      return rls_TESTEMAIL;
    }

    public void setRls_TESTEMAIL(String value) {
      this.rls_TESTEMAIL = value;
    }

    public String getVal_TESTEMAIL() {
      return val_TESTEMAIL;
    }

    public void setVal_TESTEMAIL(String value) {
      this.val_TESTEMAIL = value;
    }
    public String getRls_EMLADRFLDCC() {
      return rls_EMLADRFLDCC;
    }
    public void setRls_EMLADRFLDCC(String value) {
      this.rls_EMLADRFLDCC = value;
    }
    public String getVal_EMLADRFLDCC() {
      return val_EMLADRFLDCC;
    }
    public void setVal_EMLADRFLDCC(String value) {
      this.val_EMLADRFLDCC = value;
    }
    //end of getter and setters

    // appfields used by the interactive screen
    public List appFields() {
      // Builds one AppField per column, 37 in all, in the same order Mapper reads result columns.
      // Every field whose raw Field member is a BigDecimal carries a number pattern as its last
      // argument, except ISGROUP, whose pattern is empty; the text fields have empty patterns. The
      // list is new on each call, so values set on it in doGet never reach another request.
      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField("DISTNAME", 50, "  ", "B", "", "", 2, "", "DISTNAME", "");
      // DISTNAME and SEQNO are the only fields given keys, 1 and 2, both ascending. doGet takes
      // its default sort column and direction from AppField.firstKey over this list.
      fld.setKey(1, "ASC", null, null);

      fields.add(fld);

      fld = new AppField("SEQNO", 6, "00", "B", "", "", 1, "", "SEQNO", "-#,##0;#,##0");
      fld.setKey(2, "ASC", null, null);

      fields.add(fld);

      fld = new AppField("DISTID", 6, "00", "B", "", "", 1, "", "DISTID", "-#,##0;#,##0");
      fields.add(fld);

      fld = new AppField("APPID", 6, "00", "B", "", "", 1, "", "APPID", "-#,##0;#,##0");
      fields.add(fld);

      fld = new AppField("DICTIONARY", 50, "  ", "B", "", "", 1, "", "DICTIONARY", "");
      fields.add(fld);

      fld = new AppField("APPTYPE", 1, "  ", "B", "", "", 1, "", "Application Type", "");
      fields.add(fld);

      fld = new AppField("APP", 50, "  ", "B", "", "", 1, "", "APP", "");
      fields.add(fld);

      fld = new AppField("EXTRAPARMS", 200, "  ", "B", "", "", 1, "", "Extra Parameters", "");
      fields.add(fld);

      fld = new AppField("DISTAPP", 100, "  ", "B", "", "", 1, "", "DISTAPP", "");
      fields.add(fld);

      fld = new AppField("ADDLEMAIL", 250, "  ", "B", "", "", 1, "", "ADDLEMAIL", "");
      fields.add(fld);

      fld = new AppField("MSGTYPE", 1, "00", "B", "", "", 1, "", "MSGTYPE", "-#,##0;#,##0");
      fields.add(fld);

      fld = new AppField("ISATTACHMENT", 1, "00", "B", "", "", 1, "", "ISATTACHMENT", "-#,##0;#,##0");
      fields.add(fld);

      fld = new AppField("PEREMAIL", 1, "00", "B", "", "", 1, "", "PEREMAIL", "-#,##0;#,##0");
      fields.add(fld);

      fld = new AppField("FILENAME", 100, "  ", "B", "", "", 1, "", "Filename", "");
      fields.add(fld);

      fld = new AppField("DISTDESC", 200, "  ", "B", "", "", 2, "", "DISTDESC", "");
      fields.add(fld);

      fld = new AppField("SENDER", 100, "  ", "B", "", "", 1, "", "Sender", "");
      fields.add(fld);

      fld = new AppField("DISTGROUP", 100, "  ", "B", "", "", 1, "", "Distribution Group Name", "");
      fields.add(fld);

      fld = new AppField("SUBJECT", 100, "  ", "B", "", "", 1, "", "Email Subject", "");
      fields.add(fld);

      fld = new AppField("DISTAPPPARM", 200, "  ", "B", "", "", 1, "", "Map Email List Parms", "");
      fields.add(fld);

      // OUTFMT, MSGSRC, MAPDISTKEY, EVENTID and MAPDISTAPP use the pattern with the minus sign at
      // the end. The other patterned numeric fields, except TESTMODE, use the one with the minus
      // sign in front, and TESTMODE uses ###0 without grouping.
      fld = new AppField("OUTFMT", 2, "00", "B", "", "", 1, "", "OutputFormat", "#,##0;#,##0-");
      fields.add(fld);

      fld = new AppField("MESSAGE", 5000, "  ", "B", "", "", 1, "", "Message", "");
      fields.add(fld);

      fld = new AppField("MAPEVTKEYS", 1, "00", "B", "", "", 1, "", "Map Event Keys", "-#,##0;#,##0");
      fields.add(fld);

      fld = new AppField("MSGSRC", 1, "00", "B", "", "", 1, "", "Message Source", "#,##0;#,##0-");
      fields.add(fld);

      fld = new AppField("QUEUE", 300, "  ", "B", "", "", 1, "", "QUEUE", "");
      fields.add(fld);

      // WRKLIB is the column that both the lib parameter and the row-level condition in doGet work
      // on.
      fld = new AppField("WRKLIB", 50, "  ", "B", "", "", 2, "", "Working Dictionary", "");
      fields.add(fld);

      fld = new AppField("MAPDISTKEY", 1, "00", "B", "", "", 1, "", "Map Event Keys to Dist", "#,##0;#,##0-");
      fields.add(fld);

      fld = new AppField("EXTDSTPARM", 150, "  ", "B", "", "", 1, "", "Extra Distribution List Parms", "");
      fields.add(fld);

      fld = new AppField("EVENTID", 6, "00", "B", "", "", 1, "", "Template ID", "#,##0;#,##0-");
      fields.add(fld);
      fld = new AppField("FORMDIST", 200, "  ", "B", "", "", 1, "", "Form Parms To App", "");
      fields.add(fld);
      fld = new AppField("FORMAPPPRM", 200, "  ", "B", "", "", 1, "", "Form Parms To App", "");
      fields.add(fld);
      fld = new AppField("MAPDISTAPP", 1, "00", "B", "", "", 1, "", "Map Dist to App Chk", "#,##0;#,##0-");
      fields.add(fld);
      fld = new AppField("ADDRFLD", 50, "  ", "B", "", "", 1, "", "Addres Field From Form", "");
      fields.add(fld);

      fld = new AppField("ATTCHMNT", 250, "  ", "B", "", "", 1, "", "Attachment Files", "");
      fields.add(fld);

      fld = new AppField("ISGROUP", 1, "00", "B", "", "", 2, "", "iS gROUP", "");
      fields.add(fld);

      fld = new AppField("TESTMODE", 1, "00", "B", "", "", 2, "", "TESTMODE", "###0");
      fields.add(fld);


      fld = new AppField("TESTEMAIL", 200, "  ", "B", "", "", 2, "", "TESTEMAIL", "");
      fields.add(fld);

      fld = new AppField("EMLADRFLDCC", 50, "  ", "B", "", "", 1, "", "CC Email Address Field", "");
      fields.add(fld);

      // addLogicals runs after every column has been added; setFiles leaves the logicals and
      // logicalFields arrays empty for this page.
      addLogicals(fields);

      return fields;
    }

    void setFiles() {
      // Stores table, join and logical settings on the inherited members in one place. sqlWhere
      // stays null, so no fixed where clause is set here.
      String sqlFile = "RALVOLIO.JOBLIST T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " inner join";
      // One join file and one join condition are listed, at matching positions: DISTRIBUTE as T02
      // joined on T01.DISTID=T02.DISTID.
      String[] sqlJoinFile = new String[]{"RALVOLIO.DISTRIBUTE T02"};
      String[] sqlJoins = new String[]{"T01.DISTID=T02.DISTID "};
      String[] logicals = new String[]{};
      String[] logicalFields = new String[]{};
      String[][] sqlWhere = null;

      // if more than one file, insert to the list
      sqlFiles = new ArrayList();
      // The main file stays at index 0 and the join files follow from index 1, giving
      // ["RALVOLIO.JOBLIST T01", "RALVOLIO.DISTRIBUTE T02"].
      sqlFiles.add(0, sqlFile);
      // Join files are inserted after the main file in array order. The list is new on each call,
      // so calling setFiles again rebuilds it rather than adding entries twice.
      if (sqlJoinFile != null) {
        for (int i = 0; i < sqlJoinFile.length; i++) {
          sqlFiles.add(i + 1, sqlJoinFile[i]);
        }
      }

      // set join
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;

      // add the logicals and logicalField names
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }

  }

}
