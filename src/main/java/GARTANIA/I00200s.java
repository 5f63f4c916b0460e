/*
 * Answers a GET for a three-table retrieval page, or for a dropdown string built from the same
 * rows, by turning request parameters into a Page and a list of AppField objects and then
 * building, reusing or re-sorting a SqlStatement kept in the session under _sessionKeyForStmt. A
 * new session or an import request builds and stores the initial statement, and later requests
 * clone the stored one so that their changes stay off it unless it is stored again. After the
 * query, each Field row passes in a fixed order through doCalculation, userMethod1, formatResult
 * and setReturnData, because each step reads what the one before it wrote. The rows are then
 * rendered through a PageMaker template, or turned into value/description pairs for a dropdown
 * reply.
 */
package GARTANIA;

import GARTANIA.extobj.I00200ExttObj;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Fixed to ten fields: seven database columns read by Mapper and three CALCULA fields filled from
 * request parameters and by the extension object in userMethod1C.
 */
public class I00200s extends RetrievalServlet {

   private Logger log = LogManager.getLogger(I00200s.class);

   public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	  log.info("=====> "+_library+"/"+_appName+" starts...");

      // The Page constructor runs setFiles, so the table, join and where settings exist before
      // applyRequestsToAppfields calls appFields on it.
      Page      attr      = new Page();
      List      appfields = applyRequestsToAppfields(request, response, attr);

      // Any non-null message from getRequests ends this method at once, with no query and no page.
      String requestMsg = getRequests(request, response, attr);
      if (requestMsg != null) { return; }

      HttpSession session = request.getSession();
      // A new session has nothing stored under _sessionKeyForStmt yet, so it is handled as a first
      // visit, which builds and stores a statement for later requests to clone.
      if (session.isNew() ) { attr.isFirstTime = true; }

      // init set to 1 resets PageMaker and reloads the application config before checkReload and
      // the config error test.
      if (attr.init == 1) {
         PageMaker.reset();
         loadAppConfig(null,null);
      }
      checkReload(attr,request);

      if (_appConfig.errorMsg != null) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                            "Application failed for reason: "+_appConfig.errorMsg);
         return;
      }

      // String requests split three ways: an ajax dropdown with ajaxitems at 0 gets no reply,
      // other non-dropdown string requests go to doStringRequest, and dropdown requests fall
      // through and are answered after the query.
      if (Constants.stringRequest(attr.requestType)) {

         if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
            return;
         }
         if (!Constants.dropdownRequest(attr.requestType)) {
             doStringRequest(request,response, attr, appfields);
             return;
         }
      }


      String isImport = getRequestParam(request, "isimport", null);
      // isimport=y forces the first-visit branch below and resets userAction to 0, so the stored
      // statement is rebuilt from the initial SQL.
      if (isImport != null && isImport.equals("y")) { attr.userAction = 0;   attr.isFirstTime = true; }

      boolean authorized = true;
      // Anything other than "OK" leaves authorized false: the query is skipped, but the page is
      // still rendered with the message and the image button settings.
      String appSec = appSec(request, _library, _appName);// return OK or message
      if (!appSec.equals("OK")) {
          authorized = false;
          attr.setMessage(appSec);
          setImageButtons(attr, 1, 1, 1, 1);
      }

      boolean hasError = false;
      SqlStatement sqlstmt = null, sqlstmtCopy = null;
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      if (attr.isFirstTime) {
         // On the first visit sqlstmtCopy is the same object as sqlstmt, so changeForUrl also
         // changes the statement stored in the session.
         sqlstmt = getInitSql(attr);
         sqlstmtCopy = sqlstmt;
         sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive,attr.getSlnk());
         session.setAttribute(_sessionKeyForStmt, sqlstmt);
         // Sorting starts on the first key field; with appFields as built this is FIELD, whose key
         // was set with "ASC", so the sort column becomes "FIELD".
         AppField firstKey = AppField.firstKey(appfields);
         attr.setSort_column(firstKey.name);
         attr.setSort_type(firstKey.key.getAscDesc());

      } else {
         sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
         // Later requests work on a clone, so that changeForPost leaves the session statement
         // alone unless one of the branches below stores the copy again.
         sqlstmtCopy = (SqlStatement)sqlstmt.clone();
         String ajaxFld = null;
         sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

         // With no input, slnk at 0, no extSql, and either no stored order-by or action 99 at 0,
         // the query falls back to the initial SQL, and that fresh statement replaces the stored
         // one.
         if (!sqlstmtCopy.hasInput && attr.getSlnk()==0
             && sqlstmtCopy.extSql == null
             && (!sqlstmtCopy.storedForOrderby || getAction(request,99)==0)) {
             sqlstmtCopy = getInitSql(attr);
             if (getAction(request, 99) == 0) {
                 attr.setCur_sort_col("");
             }
             session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }

         // An edit error sets the message from the first failing field and makes hasError true,
         // which skips the query further down.
         hasError = _formEditor.check(appfields);
         if (hasError)  {
            AppField fld = AppField.errorField(appfields);
            attr.setMessage(msgContent(fld.editError,fld.desc));
            setImageButtons(attr, 1, 1, 1, 1);
         }

         // A reorder returns the new sort type from changeOrderby, moves back to page 1 and stores
         // the reordered copy, so later pages keep that order.
         if (attr.reorder != null && attr.reorder.equals("Y")) {
            String lastSortType = sqlbuilder.changeOrderby(appfields,sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            attr.setPageNum(1); // reorder shd go to page 1
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }
      }

      // Runs before the query because it places the CALCULA values into sqlstmtCopy, the statement
      // that runQuery executes.
      setSystemValues(request, appfields, sqlstmtCopy);
      setSelectedForAdvSearch(appfields, attr);
      setGreyNames(appfields, attr);

      List records = new ArrayList();
      // The debug SQL stays as the stored statement's text unless the query runs, in which case
      // the SQL that queryobj actually executed replaces it.
      String dspsql = sqlstmt.sqlstmt;
      if (!hasError && authorized) {
		 CheckSecureBy(request,sqlstmtCopy,attr);
         QueryObj queryobj = new QueryObj();
         runQuery(queryobj, sqlstmtCopy, attr);

         records = queryobj.getListResult();

         // A run error takes priority, so the no-record message is shown only when the query
         // succeeded and returned zero rows.
         String runError = queryobj.getError();
         if (runError != null && runError.trim().length()>0) {
            attr.setMessage(msgContent(queryobj.getError(), null));
         }
         else if (records.size() == 0 ) {
            attr.setMessage(msgContent("record-does-not-exist", null));
         }

         dspsql = queryobj.getSql().sqlstmt;
      }

      // The order matters: doCalculation fills the CALCULA raw values, userMethod1 may rewrite
      // FIELD_o, CALCULA001_o and CALCULA003_o, formatResult turns raw values into display
      // strings, and setReturnData reads those display strings.
      doCalculation(request, records, appfields);
      userMethod1(records, request, appfields);

      formatResult(records, appfields);
      setReturnData(records, attr);

      // Dropdown string requests end here with pairs built from the formatted rows instead of a
      // rendered page.
      if (Constants.stringRequest(attr.requestType)) {
          List drops = dropdownColumn(records,appfields);
          String dropdownList = dropdownList(drops,request);
          sendStringToHttpRequester(response, dropdownList);
          return;
      }

      Map pageDataMap = setDataForPage(records, request, response);
      int rows = records.size();
      // With zero rows, blank Field objects stand in for row0 and row, so the template still gets
      // an object for each of these keys.
      Field firstRow = rows>0 ? (Field) records.get(0) : new Field();
      Field lastRow  = rows>0 ? (Field) records.get(rows-1) : new Field();
      pageDataMap.put("row0", firstRow);
      pageDataMap.put("row", lastRow);
      pageDataMap.put("page", attr);

      ConditionalNav navObj = new ConditionalNav();
      navObj.setNavobj(pageDataMap, request, 2,null);

      setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

      setDebugData(dspsql, attr, request);

	  PageMaker pageMaker = new PageMaker();
      String userSkeleton = _skeleton;
      // A non-blank page name from the request replaces the configured skeleton template.
      if (attr.getPageName()!= null && attr.getPageName().trim().length()>0) { userSkeleton = attr.getPageName(); }

      StringWriter writer = new StringWriter();
      String path= getServletContext().getRealPath("");
      String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer,path,attr.getPreview());

      // The error reply is sent only when makePage returned a message and wrote nothing; a message
      // that comes with some output still sends the page.
      if ( msg != null && writer.toString().length()==0) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                            "Application failed for reason: "+ msg);
         return;
      }

      Utils.sendPage(writer.toString(),request,response,getServletContext(),attr.getDebug());

	  cleanup(request, response);

      log.info("  -----> "+_library+"/"+_appName+" ends.");
   }

   /**
    * Names the application and sets up the query object with this class's Mapper, which turns
    * result rows into Field objects.
    */
   public void initApplicationAttributes() {
	  _appName = "I00200";
	  _appNumber = 200;
	  _library = "GARTANIA";
	  _query = new DbQuery(new Mapper());
   }

   /**
    * Each rls_/val_ pair defaults to "" and is stored on the Page before setAdvSearchValues reads
    * the pairs back out into the field list.
    */
   List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	  List appfields = attr.appFields();
      attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
      attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
      attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
      attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));
      attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
      attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
      attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
      attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
      attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
      attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
      attr.setRls_FILNM(getRequestParam(req, "rls_FILNM", ""));
      attr.setVal_FILNM(getRequestParam(req, "val_FILNM", ""));
      attr.setRls_FILDS(getRequestParam(req, "rls_FILDS", ""));
      attr.setVal_FILDS(getRequestParam(req, "val_FILDS", ""));
      attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
      attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
      attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002", ""));
      attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002", ""));
      attr.setRls_CALCULA003(getRequestParam(req, "rls_CALCULA003", ""));
      attr.setVal_CALCULA003(getRequestParam(req, "val_CALCULA003", ""));

      attr.setAdvSearchValues(appfields);

      Iterator iter = appfields.iterator();
      while(iter.hasNext()) {
		  AppField fld = (AppField) iter.next();
		  // A missing parameter leaves the field value null rather than "".
		  fld.value = getRequestParam(req, fld.name,null);
      }
      return appfields;
   }

   /**
    * Within each iteration the later setters replace the earlier ones, so every row ends with the
    * escaped CALCULA001 and CALCULA002 request values and an escaped "" for CALCULA003; for
    * example, CALCULA001=ABC gives each row htmlChar("ABC") in CALCULA001_o.
    */
   void doCalculation(HttpServletRequest req, List rows, List appfields) {
	  CalcUtil util = new CalcUtil();
	  String CALCULA001 = "";
	  String CALCULA002 = "";
	  String CALCULA003 = "";
	  Iterator iter = rows.iterator();
	  while (iter.hasNext()) {
		 Field row = (Field)iter.next();
		 row.setCALCULA001_o(util.htmlChar(CALCULA001));
		 row.setCALCULA002_o(util.htmlChar(CALCULA002));
		 row.setCALCULA003_o(util.htmlChar(CALCULA003));

		 CALCULA001 = getRequestParam(req, "CALCULA001","");
		 row.setCALCULA001_o(util.htmlChar(CALCULA001));
		 CALCULA002 = getRequestParam(req, "CALCULA002","");
		 row.setCALCULA002_o(util.htmlChar(CALCULA002));
		 CALCULA003 = "";
		 row.setCALCULA003_o(util.htmlChar(CALCULA003));

      }
   }

   /**
    * Copies the CALCULA001 and CALCULA002 request values (default "") into their AppFields and
    * then into the statement; CALCULA003 is not set here but per row, in userMethod1C.
    */
   void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
	  CalcUtil util = new CalcUtil();
      String val = "";
      val = getRequestParam(req, "CALCULA001","");
      CalcSystemValue.setValue(appfields, "CALCULA001", val);
      val = getRequestParam(req, "CALCULA002","");
      CalcSystemValue.setValue(appfields, "CALCULA002", val);
      CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
   }

   /**
    * Builds each display string from its raw "_o" value through NumberFormat, keyed by field name
    * and the field list; FLDLN is the only field with a BigDecimal raw value and the only one
    * given an edit pattern ("####") in appFields.
    */
   void formatResult(List rows, List appfields) {
	  IFormatNumber fmt = new NumberFormat();
	  Iterator iter = rows.iterator();
	  while (iter.hasNext()) {
		 Field row = (Field)iter.next();
		 row.setFIELD(fmt.format(row.getFIELD_o(),"FIELD", appfields));
		 row.setFLDDS(fmt.format(row.getFLDDS_o(),"FLDDS", appfields));
		 row.setFLDLN(fmt.format(row.getFLDLN_o(),"FLDLN", appfields));
		 row.setFLDDC(fmt.format(row.getFLDDC_o(),"FLDDC", appfields));
		 row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD", appfields));
		 row.setFILNM(fmt.format(row.getFILNM_o(),"FILNM", appfields));
		 row.setFILDS(fmt.format(row.getFILDS_o(),"FILDS", appfields));
		 row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001", appfields));
		 row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002", appfields));
		 row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003", appfields));

      }
   }

   /**
    * Does nothing unless return data is needed; the ReturnDataField objects are shared across
    * rows, so arrayData must be read inside the loop, before the next row overwrites their values.
    */
   void setReturnData(List rows, PageAttr attr) {
      if (!attr.returnData.needReturnData()) { return; }

      List returnFlds = attr.returnData.getReturnData();
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
	     Field row = (Field) iter.next();
	     int n = returnFlds.size();
	     for(int i=0; i<n;i++) {
		    ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
			rdf.setValue(fieldValue(rdf.getSafieldName(),row));
		 }
		 row.setRtndata(attr.returnData.arrayData());
	  }
   }

   /**
    * Matches the name exactly against the ten field names and returns the formatted value, not the
    * raw one; any other name is logged and yields "".
    */
   String fieldValue(String name, Field row) {
      if (name.equals("FIELD")) { return row.getFIELD(); }
      if (name.equals("FLDDS")) { return row.getFLDDS(); }
      if (name.equals("FLDLN")) { return row.getFLDLN(); }
      if (name.equals("FLDDC")) { return row.getFLDDC(); }
      if (name.equals("RECRD")) { return row.getRECRD(); }
      if (name.equals("FILNM")) { return row.getFILNM(); }
      if (name.equals("FILDS")) { return row.getFILDS(); }
      if (name.equals("CALCULA001")) { return row.getCALCULA001(); }
      if (name.equals("CALCULA002")) { return row.getCALCULA002(); }
      if (name.equals("CALCULA003")) { return row.getCALCULA003(); }
	  log.info("no such fld: "+name+" in retrieval. return blank.");
	  return "";
   }

   /**
    * Each row gives a two-element array of value and description taken from the configured
    * listValue and listDesc fields, with a missing side copied from the other; for example, with
    * only listValue set, a row whose FIELD is "A" gives {"A","A"}.
    */
   List dropdownColumn(List rows, List appfields) {
      List cols = new ArrayList();
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
		 String arr[] = new String[2];
	     Field row = (Field) iter.next();
		 if (_appConfig.listValue != null) { arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row)); }
		 if (_appConfig.listDesc  != null) { arr[1]  = Utils.fldValue(fieldValue(_appConfig.listDesc,row)); }

	     if (arr[0] !=null && arr[1] !=null) { cols.add(arr);}
	     else if (arr[0] ==null && arr[1] !=null) {arr[0]=arr[1];cols.add(arr);}
	     else if (arr[0] !=null && arr[1] ==null) {arr[1] =arr[0];cols.add(arr);}
	     else if (arr[0] ==null && arr[1] ==null) {
	         // When neither configured value is available, the row falls back to its formatted
	         // FIELD as value and FLDDS as description.
	         if (arr[0] !=null && arr[1] !=null) {cols.add(arr);}
	         else if (arr[0] ==null && arr[1] !=null) {arr[0]=arr[1];cols.add(arr);}
	         else if (arr[0] !=null && arr[1] ==null) {arr[1] =arr[0];cols.add(arr);}
	         else {arr[0]=row.getFIELD();arr[1] =row.getFLDDS();cols.add(arr);}
	     }
      }
	  return cols;
   }

///// user's personal method, called after doCalculation()

   private void userMethod1(List rows, HttpServletRequest req, List appfields)  {
      IFormatNumber fmt = new NumberFormat();
      // Runs after doCalculation, so CALCULA001_o already holds the escaped request value when the
      // extension object sees it.
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
         Field row = (Field)iter.next();
         userMethod1C(row,req, appfields);
      }
   }
   /**
    * Packs FIELD_o, CALCULA003_o and CALCULA001_o into a three-element array, lets isSynonym work
    * on it, and copies the three slots back in the same order; "" + value turns a null into the
    * text "null".
    */
   private void userMethod1C(Field row,HttpServletRequest req, List appfields)  {
      IFormatNumber fmt = new NumberFormat();
      String[] pValue = new String[3];
      pValue[0] = ""+row.getFIELD_o();
      pValue[1] = ""+row.getCALCULA003_o();
      pValue[2] = ""+row.getCALCULA001_o();
      // A new extension object is made for each row.
      I00200ExttObj extobj1 = new I00200ExttObj();
      extobj1.isSynonym(req,pValue);
      row.setFIELD_o(pValue[0]);
      row.setCALCULA003_o(pValue[1]);
      row.setCALCULA001_o(pValue[2]);

   }


   /**
    * Reads columns by position, so the query's select list must return FIELD, FLDDS, FLDLN, FLDDC,
    * RECRD, FILNM and FILDS as columns 1 to 7; the CALCULA fields are not read from the result.
    */
   static class Mapper extends ResultMapper {
	  @Override
	  public Object mapRow(ResultSet rs, int index) throws SQLException {
		 Field row = new Field();
		 row.setFIELD_o(rs.getString(1));
		 row.setFLDDS_o(rs.getString(2));
		 // A null FLDLN becomes zero through checkNull, so formatResult never receives a null
		 // BigDecimal for that field.
		 row.setFLDLN_o(checkNull(rs.getBigDecimal(3)));
		 row.setFLDDC_o(rs.getString(4));
		 row.setRECRD_o(rs.getString(5));
		 row.setFILNM_o(rs.getString(6));
		 row.setFILDS_o(rs.getString(7));
		 return row;
      }
      BigDecimal checkNull (BigDecimal bd) { return (bd == null ? new BigDecimal(0) : bd); }
   }

   /**
    * One result row: each field has a raw "_o" value from the database or the calculation steps,
    * and a display string that formatResult derives from it.
    */
   public static class Field {

      private String FIELD = ""; // for field FIELD as string
      private String FIELD_o = ""; // for field FIELD as is
      private String FLDDS = ""; // for field FLDDS as string
      private String FLDDS_o = ""; // for field FLDDS as is
      private String FLDLN = ""; // for field FLDLN as string
      /**
       * FLDLN is the only field whose raw value is numeric; it starts at zero, matching what
       * Mapper stores for a null column.
       */
      private BigDecimal FLDLN_o = new BigDecimal(0); // for field FLDLN as is
      private String FLDDC = ""; // for field FLDDC as string
      private String FLDDC_o = ""; // for field FLDDC as is
      private String RECRD = ""; // for field RECRD as string
      private String RECRD_o = ""; // for field RECRD as is
      private String FILNM = ""; // for field FILNM as string
      private String FILNM_o = ""; // for field FILNM as is
      private String FILDS = ""; // for field FILDS as string
      private String FILDS_o = ""; // for field FILDS as is
      private String CALCULA001 = ""; // for field CALCULA001 as string
      private String CALCULA001_o = ""; // for field CALCULA001 as is
      private String CALCULA002 = ""; // for field CALCULA002 as string
      private String CALCULA002_o = ""; // for field CALCULA002 as is
      private String CALCULA003 = ""; // for field CALCULA003 as string
      private String CALCULA003_o = ""; // for field CALCULA003 as is
      /**
       * Holds the return data array for this row, set by setReturnData; it stays "[]" when no
       * return data is needed.
       */
      private String rtndata = "[]";

      /// setters and getters
      public String getFIELD() { return FIELD ;}
      public void setFIELD(String value) { FIELD = value; }

      public String getFIELD_o() { return FIELD_o ;}
      public void setFIELD_o(String value) { FIELD_o = value; }

      public String getFLDDS() { return FLDDS ;}
      public void setFLDDS(String value) { FLDDS = value; }

      public String getFLDDS_o() { return FLDDS_o ;}
      public void setFLDDS_o(String value) { FLDDS_o = value; }

      public String getFLDLN() { return FLDLN ;}
      public void setFLDLN(String value) { FLDLN = value; }

      public BigDecimal getFLDLN_o() { return FLDLN_o ;}
      public void setFLDLN_o(BigDecimal value) { FLDLN_o = value; }

      public String getFLDDC() { return FLDDC ;}
      public void setFLDDC(String value) { FLDDC = value; }

      public String getFLDDC_o() { return FLDDC_o ;}
      public void setFLDDC_o(String value) { FLDDC_o = value; }

      public String getRECRD() { return RECRD ;}
      public void setRECRD(String value) { RECRD = value; }

      public String getRECRD_o() { return RECRD_o ;}
      public void setRECRD_o(String value) { RECRD_o = value; }

      public String getFILNM() { return FILNM ;}
      public void setFILNM(String value) { FILNM = value; }

      public String getFILNM_o() { return FILNM_o ;}
      public void setFILNM_o(String value) { FILNM_o = value; }

      public String getFILDS() { return FILDS ;}
      public void setFILDS(String value) { FILDS = value; }

      public String getFILDS_o() { return FILDS_o ;}
      public void setFILDS_o(String value) { FILDS_o = value; }

      public String getCALCULA001() { return CALCULA001 ;}
      public void setCALCULA001(String value) { CALCULA001 = value; }

      public String getCALCULA001_o() { return CALCULA001_o ;}
      public void setCALCULA001_o(String value) { CALCULA001_o = value; }

      public String getCALCULA002() { return CALCULA002 ;}
      public void setCALCULA002(String value) { CALCULA002 = value; }

      public String getCALCULA002_o() { return CALCULA002_o ;}
      public void setCALCULA002_o(String value) { CALCULA002_o = value; }

      public String getCALCULA003() { return CALCULA003 ;}
      public void setCALCULA003(String value) { CALCULA003 = value; }

      public String getCALCULA003_o() { return CALCULA003_o ;}
      public void setCALCULA003_o(String value) { CALCULA003_o = value; }

      public String getRtndata() { return rtndata; }
      public void setRtndata(String rtndata) { this.rtndata = rtndata; }
   }

   /**
    * Page attributes for this retrieval, including an rls_/val_ pair per field that carries the
    * advanced search input from the request.
    */
   public static class Page extends PageAttr  {
      private String rls_FIELD = "";
      private String val_FIELD = "";
      private String rls_FLDDS = "";
      private String val_FLDDS = "";
      private String rls_FLDLN = "";
      private String val_FLDLN = "";
      private String rls_FLDDC = "";
      private String val_FLDDC = "";
      private String rls_RECRD = "";
      private String val_RECRD = "";
      private String rls_FILNM = "";
      private String val_FILNM = "";
      private String rls_FILDS = "";
      private String val_FILDS = "";
      private String rls_CALCULA001 = "";
      private String val_CALCULA001 = "";
      private String rls_CALCULA002 = "";
      private String val_CALCULA002 = "";
      private String rls_CALCULA003 = "";
      private String val_CALCULA003 = "";

      /**
       * setFiles runs here, so every Page carries its table, join and where settings from
       * construction.
       */
      public  Page() { setFiles(); }

	  /**
	   * Reads the current pair values, so it must run after the rls_/val_ setters have been called
	   * with the request values.
	   */
	  public void setAdvSearchValues(List fields) {
         setSearchValue(fields,"FIELD",rls_FIELD,val_FIELD);
         setSearchValue(fields,"FLDDS",rls_FLDDS,val_FLDDS);
         setSearchValue(fields,"FLDLN",rls_FLDLN,val_FLDLN);
         setSearchValue(fields,"FLDDC",rls_FLDDC,val_FLDDC);
         setSearchValue(fields,"RECRD",rls_RECRD,val_RECRD);
         setSearchValue(fields,"FILNM",rls_FILNM,val_FILNM);
         setSearchValue(fields,"FILDS",rls_FILDS,val_FILDS);
         setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
         setSearchValue(fields,"CALCULA002",rls_CALCULA002,val_CALCULA002);
         setSearchValue(fields,"CALCULA003",rls_CALCULA003,val_CALCULA003);

	  }

      public String getRls_FIELD () { return rls_FIELD; }
      public void   setRls_FIELD(String rls) { this.rls_FIELD = rls; }
      public String getVal_FIELD () { return val_FIELD; }
      public void   setVal_FIELD(String val) { this.val_FIELD = val; }
      public String getRls_FLDDS () { return rls_FLDDS; }
      public void   setRls_FLDDS(String rls) { this.rls_FLDDS = rls; }
      public String getVal_FLDDS () { return val_FLDDS; }
      public void   setVal_FLDDS(String val) { this.val_FLDDS = val; }
      public String getRls_FLDLN () { return rls_FLDLN; }
      public void   setRls_FLDLN(String rls) { this.rls_FLDLN = rls; }
      public String getVal_FLDLN () { return val_FLDLN; }
      public void   setVal_FLDLN(String val) { this.val_FLDLN = val; }
      public String getRls_FLDDC () { return rls_FLDDC; }
      public void   setRls_FLDDC(String rls) { this.rls_FLDDC = rls; }
      public String getVal_FLDDC () { return val_FLDDC; }
      public void   setVal_FLDDC(String val) { this.val_FLDDC = val; }
      public String getRls_RECRD () { return rls_RECRD; }
      public void   setRls_RECRD(String rls) { this.rls_RECRD = rls; }
      public String getVal_RECRD () { return val_RECRD; }
      public void   setVal_RECRD(String val) { this.val_RECRD = val; }
      public String getRls_FILNM () { return rls_FILNM; }
      public void   setRls_FILNM(String rls) { this.rls_FILNM = rls; }
      public String getVal_FILNM () { return val_FILNM; }
      public void   setVal_FILNM(String val) { this.val_FILNM = val; }
      public String getRls_FILDS () { return rls_FILDS; }
      public void   setRls_FILDS(String rls) { this.rls_FILDS = rls; }
      public String getVal_FILDS () { return val_FILDS; }
      public void   setVal_FILDS(String val) { this.val_FILDS = val; }
      public String getRls_CALCULA001 () { return rls_CALCULA001; }
      public void   setRls_CALCULA001(String rls) { this.rls_CALCULA001 = rls; }
      public String getVal_CALCULA001 () { return val_CALCULA001; }
      public void   setVal_CALCULA001(String val) { this.val_CALCULA001 = val; }
      public String getRls_CALCULA002 () { return rls_CALCULA002; }
      public void   setRls_CALCULA002(String rls) { this.rls_CALCULA002 = rls; }
      public String getVal_CALCULA002 () { return val_CALCULA002; }
      public void   setVal_CALCULA002(String val) { this.val_CALCULA002 = val; }
      public String getRls_CALCULA003 () { return rls_CALCULA003; }
      public void   setRls_CALCULA003(String rls) { this.rls_CALCULA003 = rls; }
      public String getVal_CALCULA003 () { return val_CALCULA003; }
      public void   setVal_CALCULA003(String val) { this.val_CALCULA003 = val; }

	  /**
	   * Builds a new list on each call; FIELD is the only field given a key, which makes it the
	   * sort column doGet picks on a first visit.
	   */
	  public List appFields() {
	 	 AppField fld = null;
	 	 List fields = new ArrayList();

	 	 fld = new AppField("FIELD",50,"  ", "B", " "," ", 1, "", "Field", "");
		 fld.setKey(1,"ASC",null,null);
		 fields.add(fld);

	 	 fld = new AppField("FLDDS",30,"  ", "B", " "," ", 1, "", "Field Description", "");
		 fields.add(fld);

	 	 fld = new AppField("FLDLN",3,"00", "B", " "," ", 1, "", "Field Length", "####");
		 fields.add(fld);

	 	 fld = new AppField("FLDDC",2,"  ", "B", " "," ", 1, "", "Decimals", "");
		 fields.add(fld);

	 	 fld = new AppField("RECRD",50,"  ", "O", " "," ", 2, "", "Record Format", "");
		 fields.add(fld);

	 	 fld = new AppField("FILNM",50,"  ", "B", " "," ", 3, "", "File Name", "");
		 fields.add(fld);

	 	 fld = new AppField("FILDS",30,"  ", "B", " "," ", 3, "", "File Description", "");
		 fields.add(fld);

	 	 // The three CALCULA fields are set up through setCalc; CALCULA001 and CALCULA002 use
	 	 // "cst", while CALCULA003 uses "exp".
	 	 fld = new AppField("CALCULA001",50,"  ", "N", " "," ", 0, "", "Current Field", "");
		 fld.setCalc(false,"Regular Calc"  ,"cst","N");
		 fields.add(fld);

	 	 fld = new AppField("CALCULA002",50,"  ", "Y", " "," ", 0, "", "Current Table", "");
		 fld.setCalc(false,"Regular Calc"  ,"cst","N");
		 fields.add(fld);

	 	 fld = new AppField("CALCULA003",10,"  ", "Y", " "," ", 0, "", "is synonym", "");
		 fld.setCalc(false,"Regular Calc"  ,"exp","N");
		 fields.add(fld);

		 // addLogicals runs after the ten fields are in the list and before the list is returned.
		 addLogicals(fields);
		 return fields;
      }

      /**
       * Sets up the main file at index 0 of sqlFiles, followed by the join files in order, so the
       * list becomes FENNELIN02 T01, FENNELIN03 T02, FENNELIN01 T03; sqlJoins[i] goes with join
       * file i.
       */
      void setFiles() {

		String sqlFile = "GARTANIA.FENNELIN02 T01";
		boolean hasJoinFile = true;
		String sqlJoinType = " inner join";
		String[] sqlJoinFile = {"GARTANIA.FENNELIN03 T02","GARTANIA.FENNELIN01 T03"};
		String[] sqlJoins = {"T01.FIELD=T02.FIELD ","T02.RECRD=T03.RECRD "};

	    String[] logicals = {};
		String[] logicalFields = {};

		// The where entry ties T01.FIELD to the value of &CALCULA001 with the operator NE, which
		// is why setSystemValues must load CALCULA001 into the statement before the query runs.
		String[][] sqlWhere = {{"T01.FIELD","NE","&CALCULA001","AND"," "}};

		sqlFiles = new ArrayList();
		sqlFiles.add(0,sqlFile);
		// Each join file goes in at index i+1, behind the main file at index 0.
		if (sqlJoinFile != null) {
		    for(int i = 0; i<sqlJoinFile.length;i++) {
			   sqlFiles.add(i+1,sqlJoinFile[i]);
		    }
		}

		this.sqlJoinType = sqlJoinType;
		this.sqlJoins = sqlJoins;
		this.sqlWhere = sqlWhere;
		this.logicals = logicals;
		this.logicalFields = logicalFields;
      }
   }
}
