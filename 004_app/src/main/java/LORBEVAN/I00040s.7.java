package LORBEVAN;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00040s extends RetrievalServlet
{
  private Logger log = LogManager.getLogger( I00040s.class );

  void doCalculation( HttpServletRequest req, List rows, List appfields ) {
    CalcUtil calculation = new CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while( iter.hasNext() ) {
      Field field = (Field)iter.next();
    }
  }
  
  public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
  {
    log.info("=====> " + _library + "/" + _appName + " starts...");
    Page attr = new Page();
    List appfields = applyRequestsToAppfields( request, response, attr );
    String msg0 = getRequests( request, response, attr );
    if ( msg0 != null )
      return;
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();

    UserDefinedView myView = new UserDefinedView(request, response, context, _library + "." + _appName + "s", 
                                                 getVisitor(request).getLoginUser());
    // A non-zero result means the user-defined view has already redirected the response.
    int redirected = myView.runUserDefinedView(session);
    if ( redirected != 0 )
      return;

    // A new session, or one without a stored statement, takes the initial-SQL path. The else
    // branch below reads that stored statement and needs it present.
    if (session.isNew())
      attr.isFirstTime = true;
    if (session.getAttribute(_sessionKeyForStmt) == null)
      attr.isFirstTime = true;
    
    // init=1 resets PageMaker and reloads the app config before checkReload runs.
    if ( attr.init == 1 ) {
      PageMaker.reset();
      loadAppConfig(null, null);
    }
    checkReload( attr, request );
    if (_appConfig.errorMsg != null) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + 
                         _appConfig.errorMsg);
      return;
    }

    // AjaxTable requests or Dropdown requests
    if ( Constants.stringRequest(attr.requestType)) {
      // Type 1 is the ajax table request. When ajaxitems is 0 it ends here with nothing written by
      // this method.
      if ( attr.requestType == 1 && _appConfig.ajaxitems == 0 ) 
        return;
      // ajax and dropdown requests go on to the query below
      if ( ! Constants.dropdownRequest(attr.requestType) && attr.requestType != 1 ) {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

    String isImport =  getRequestParam(request, "isimport", null);
    // An import request is treated as a fresh start with no user action.
    if ( isImport != null && isImport.equals("y") ) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    // app security
    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    // An unauthorized user still gets the page, with the security message, but the query below is
    // skipped.
    if ( ! appSec.equals("OK")) {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons( attr, 1, 1, 1, 1 );
    }

    boolean hasError = false;

    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    if (attr.isFirstTime) {
      sqlstmt = getInitSql(attr);
      // On the first request the copy is the same object as sqlstmt, so changeForUrl also changes
      // the statement stored in the session just below.
      sqlstmtCopy = sqlstmt;

     if ( attr.requestType != 1 ) {              // not ajax
       sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,attr.getSlnk() );
     }
      session.setAttribute(_sessionKeyForStmt, sqlstmt );
      AppField firstKey = AppField.firstKey(appfields);
      // The default sort is the first key field, so appfields must contain one.
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    } else {
      sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
      // Later requests work on a clone, so changeForPost leaves the session statement untouched
      // unless the copy is stored back explicitly.
      sqlstmtCopy = (SqlStatement) sqlstmt.clone();
      String ajaxFld = null;                       
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, 
                               _appConfig.caseSensitive );
      // When the post adds no input, no link value and no extra SQL, the query falls back to the
      // initial SQL, and that becomes the stored statement.
      if (sqlstmtCopy.hasInput == false && attr.getSlnk() == 0 && 
          sqlstmtCopy.extSql == null && 
          ( sqlstmtCopy.storedForOrderby == false || 
            getAction(request, 99) == 0 )) {   // enforce suppressDataOnStartup if changeForPost is not done
        sqlstmtCopy = getInitSql(attr);
        if ( getAction(request, 99) == 0 ) {
        }        
        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy );
      }

      // Edit checks run only on later requests, never on the initial-SQL path.
      hasError = _formEditor.check(appfields);
      if (hasError) {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons( attr, 1, 1, 1, 1 );
      } 
    }
    /*
     * reorder request: let SqlBuilder change the order-by.
     */
    if ( attr.reorder != null && attr.reorder.equals("Y")) {

      // A missing sort_typ parameter becomes "".
      attr.setSort_type( getRequestParam(request, "sort_typ", "") );

      // The previous column and sort type go in before they are overwritten below. The returned
      // sort type is the one actually applied and becomes the page state.
      String lastSortType = sqlbuilder.changeOrderby(
              appfields, sqlstmtCopy, attr.getCur_sort_col(), 
              attr.getSort_column(), attr.getSort_type());

      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      // The reordered copy is stored so later paging keeps the new order.
      session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
    }

    setSystemValues(request, appfields, sqlstmtCopy);
    setSelectedForAdvSearch(appfields, attr);
    setGreyNames(appfields, attr);

    List records = new ArrayList();
    // This shows the session statement's text until a query runs, and is then replaced by the SQL
    // actually executed.
    String dspsql = sqlstmt.sqlstmt;
    // No query runs after an edit error, for an unauthorized user or for an ajax request (type 1),
    // so records stays empty and no empty-result message is set.
    if ( ! hasError && authorized && attr.requestType != 1) {
      CheckSecureBy( request, sqlstmtCopy, attr );
      QueryObj queryobj = new QueryObj();
      // With data suppressed the query is skipped, and an empty list asks the user to make a
      // selection.
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup );
      if ( ! suppressData ) {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      } else 
        setImageButtons( attr, 1, 1, 1, 1 );
      // A query error message takes precedence over the empty-result messages.
      String runError = queryobj.getError();
      if ( runError != null && runError.trim().length() > 0 ) {
        attr.setMessage(msgContent(queryobj.getError(), null));
      } else if ( records.size() == 0 ) {
        if ( ! suppressData )
          attr.setMessage(msgContent("record-does-not-exist", null));
        else 
          attr.setMessage(msgContent("please-make-selection", null));
      }
    }

    doCalculation( request, records, appfields);
    formatResult(records, appfields);                 
    setReturnData(records, attr);
    // call dropdownList if in dropdown mode, either search or view:
    if (attr.requestType == 1) {
      doAjaxRequest(request, response, attr, appfields);
      return;
    }
    // Only dropdown requests get here, since the other string requests returned earlier.
    if (Constants.stringRequest(attr.requestType)) {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return; 
    }
    // Type 101 returns only the first row's text.
    if (attr.requestType == 101) {
      String str = firstRow(records, appfields);
      sendStringToHttpRequester(response, str);
      return;
    }
    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    // An empty result gets blank rows so the template always finds row0 and row. With one record
    // both keys hold the same row.
    Field f0 = rows > 0 ? (Field) records.get(0) : new Field();
    Field fl = rows > 0 ? (Field)records.get(rows - 1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
    
    setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql, attr, request);

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name replaces the default skeleton.
    if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
      userSkeleton = attr.getPageName();
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer, path, attr.getPreview() );
    // A message from makePage is an error only when nothing was written. With output present,
    // rendering continues.
    if (msg != null && writer.toString().length() == 0) {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
      return;
    }
    String pageOutput = transformHtml(writer, attr, pageDataMap, request);
    Utils.sendPage(pageOutput, request, response, getServletContext(), attr.getDebug());

    // Early returns above skip cleanup and the end log line.
    cleanup(request, response);
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  // drop down list and ajax.
  List dropdownColumn( List rows, List appfields ) {
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext()) {
      String [] arr = new String[2];
      Field row = (Field) iter.next();
      if ( _appConfig.listValue != null )
        arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      if ( _appConfig.listDesc != null )
        arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      // handle empty column:
      if ( arr[0] == null || arr[1] == null ) {
        if ( arr[0] == null && arr[1] == null )
          {arr[0] = row.getTHEMEID(); arr[1] = row.getBCOLOR1();}
        else if ( arr[0] == null && arr[1] != null )
          arr[0] = arr[1];
        else if ( arr[0] != null && arr[1] == null )
          arr[1] = arr[0];
      }
      cols.add(arr);
    }
    return cols;
  }

  /**
   * Returns the row value for a column name. Matching is exact and case-sensitive, so "themeid" is
   * not found.
   */
  String fieldValue( String name, Field row ) {
      if (name.equals("THEMEID"))
       return row.getTHEMEID();
      if (name.equals("BCOLOR1"))
       return row.getBCOLOR1();
      if (name.equals("BCOLOR2"))
       return row.getBCOLOR2();
      if (name.equals("BFONTSTYL"))
       return row.getBFONTSTYL();
      if (name.equals("BFONTCOL"))
       return row.getBFONTCOL();
      if (name.equals("BFONT"))
       return row.getBFONT();
      if (name.equals("BFONTSZ"))
       return row.getBFONTSZ();
      if (name.equals("BALIGN"))
       return row.getBALIGN();
      if (name.equals("TBCOLOR"))
       return row.getTBCOLOR();
      if (name.equals("TPADDING"))
       return row.getTPADDING();
      if (name.equals("TFONT"))
       return row.getTFONT();
      if (name.equals("TFONTSTYL"))
       return row.getTFONTSTYL();
      if (name.equals("TFONTCOL"))
       return row.getTFONTCOL();
      if (name.equals("TALIGNMNT"))
       return row.getTALIGNMNT();
      if (name.equals("TFONTSZ"))
       return row.getTFONTSZ();
      if (name.equals("HBCOLOR1"))
       return row.getHBCOLOR1();
      if (name.equals("HBCOLOR2"))
       return row.getHBCOLOR2();
      if (name.equals("HFONT"))
       return row.getHFONT();
      if (name.equals("HFONTSTYL"))
       return row.getHFONTSTYL();
      if (name.equals("HFONTCOLOR"))
       return row.getHFONTCOLOR();
      if (name.equals("HBORDERC"))
       return row.getHBORDERC();
      if (name.equals("HBORDTH"))
       return row.getHBORDTH();
      if (name.equals("HFONTSZ"))
       return row.getHFONTSZ();
      if (name.equals("ONEBCOLOR"))
       return row.getONEBCOLOR();
      if (name.equals("ONEBORDC"))
       return row.getONEBORDC();
      if (name.equals("ONEBORDTH"))
       return row.getONEBORDTH();
      if (name.equals("DATAFONT"))
       return row.getDATAFONT();
      if (name.equals("DATAFNTSZ"))
       return row.getDATAFNTSZ();
      if (name.equals("DATAFNTSTY"))
       return row.getDATAFNTSTY();
      if (name.equals("DATAPAD"))
       return row.getDATAPAD();
      if (name.equals("TWOBCOLOR"))
       return row.getTWOBCOLOR();
      if (name.equals("TWOBORDC"))
       return row.getTWOBORDC();
      if (name.equals("TWOBORDTH"))
       return row.getTWOBORDTH();
      if (name.equals("TENBCOLOR"))
       return row.getTENBCOLOR();
      if (name.equals("TENBORDC"))
       return row.getTENBORDC();
      if (name.equals("TENBORDTH"))
       return row.getTENBORDTH();
      if (name.equals("S1FONTC"))
       return row.getS1FONTC();
      if (name.equals("S1BCOLOR"))
       return row.getS1BCOLOR();
      if (name.equals("S2FONTC"))
       return row.getS2FONTC();
      if (name.equals("S2BCOLOR"))
       return row.getS2BCOLOR();
      if (name.equals("S3FONTC"))
       return row.getS3FONTC();
      if (name.equals("S3BCOLOR"))
       return row.getS3BCOLOR();
      if (name.equals("S4FONTC"))
       return row.getS4FONTC();
      if (name.equals("S4BCOLOR"))return row.getS4BCOLOR();     
      if (name.equals("S5FONTC"))
       return row.getS5FONTC();
      if (name.equals("S5BCOLOR"))
       return row.getS5BCOLOR();
      if (name.equals("S6FONTC"))
       return row.getS6FONTC();
      if (name.equals("S6BCOLOR"))
       return row.getS6BCOLOR();
      if (name.equals("HVBCOLOR"))
       return row.getHVBCOLOR();
      if (name.equals("HVFONT"))
       return row.getHVFONT();
      if (name.equals("HVFONTCOL"))
       return row.getHVFONTCOL();
      if (name.equals("HVFONTSTYL"))
       return row.getHVFONTSTYL();
      if (name.equals("HVBORDSZ"))
       return row.getHVBORDSZ();
      if (name.equals("HVBORDC"))
       return row.getHVBORDC();
      if (name.equals("ACOLOR"))
       return row.getACOLOR();
      if (name.equals("AHCOLOR"))
       return row.getAHCOLOR();
      if (name.equals("AVCOLOR"))
       return row.getAVCOLOR();
      if (name.equals("AACTCOLOR"))
       return row.getAACTCOLOR();
      if (name.equals("SHADOWC"))
       return row.getSHADOWC();
      if (name.equals("SHADOW1"))
       return row.getSHADOW1();
      if (name.equals("SHADOW2"))
       return row.getSHADOW2();
      if (name.equals("SHADOW3"))
       return row.getSHADOW3();
      if (name.equals("TFOOTDISP"))
       return row.getTFOOTDISP();
      if (name.equals("HEADC1"))
       return row.getHEADC1();
      if (name.equals("HEADC2"))
       return row.getHEADC2();
      if (name.equals("ERRCOLOR"))
       return row.getERRCOLOR();
      if (name.equals("ERRFONTSZ"))
       return row.getERRFONTSZ();
      if (name.equals("OTHER1"))
       return row.getOTHER1();
      if (name.equals("OTHER2"))
       return row.getOTHER2();
      if (name.equals("OTHER3"))
       return row.getOTHER3();
      if (name.equals("OTHER4"))
       return row.getOTHER4();
      if (name.equals("CSSNAME"))
       return row.getCSSNAME();
      if (name.equals("FORMONEC"))
       return row.getFORMONEC();
      if (name.equals("FORMONEFS"))
       return row.getFORMONEFS();
      if (name.equals("FORMONEPAD"))
       return row.getFORMONEPAD();
      if (name.equals("FORMTWOC"))
       return row.getFORMTWOC();
      if (name.equals("FORMTWOFS"))
       return row.getFORMTWOFS();
      if (name.equals("FORMTWOPAD"))
       return row.getFORMTWOPAD();
      if (name.equals("ONEFONTC"))
       return row.getONEFONTC();
      if (name.equals("TWOFONTC"))
       return row.getTWOFONTC();
      if (name.equals("GRBCOLOR"))
       return row.getGRBCOLOR();
      if (name.equals("TPADV"))
       return row.getTPADV();
      if (name.equals("TPADH"))
       return row.getTPADH();
      if (name.equals("TMARGV"))
       return row.getTMARGV();
      if (name.equals("TMARGH"))
       return row.getTMARGH();
      if (name.equals("PAGPADV"))
       return row.getPAGPADV();
      if (name.equals("PAGPADH"))
       return row.getPAGPADH();
      if (name.equals("HFONTC"))
       return row.getHFONTC();
      if (name.equals("REPFONTC"))
       return row.getREPFONTC();
      if (name.equals("INPBORDTH"))
       return row.getINPBORDTH();
      if (name.equals("INPBORDC"))
       return row.getINPBORDC();
      if (name.equals("INPPAD"))
       return row.getINPPAD();
      if (name.equals("INPFONTSZ"))
       return row.getINPFONTSZ();
      if (name.equals("INPBCOL"))
       return row.getINPBCOL();
      if (name.equals("PAGBCOL1"))
       return row.getPAGBCOL1();
      if (name.equals("PAGBCOL2"))
       return row.getPAGBCOL2();
      
      // An unknown name is logged and yields "", not null.
      log.info("no such fld: " + name + " in retrieval. return blank.");
      return "";
  }
}
