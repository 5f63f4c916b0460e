/*
 * Serves a paged list of rows read from MRCAPPLLIB.MRCPRFIL, showing USRPRF and WRKLIB plus a
 * computed CALCULA001 value obtained through constCalc for *USER, with a where condition that
 * compares T01.USRPRF against &CALCULA001. doGet reads the request into a Page and a list of
 * AppField objects, then builds or reuses a SqlStatement kept in the session under
 * _sessionKeyForStmt. It applies posted filters and sort changes to a clone of that statement,
 * runs it through DbQuery with Mapper, and has Mapper fill Field rows. The rows are then
 * calculated, formatted and sent back as an AJAX reply, a dropdown string, a first-row script or a
 * rendered page. Each Field keeps raw values in its _o members and formatted values in the plain
 * members, and later steps read only the formatted side.
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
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

/**
 * Retrieval servlet for application I01020; doGet drives each request, while the nested Field,
 * Mapper and Page classes carry rows, map query columns and hold page state.
 */
public class I01020s extends RetrievalServlet
{
   /**
    * Used for the start and end lines of each request and for unknown names asked of fieldValue.
    */
   private Logger log = LogManager.getLogger(I01020s.class);
 
   /**
    * Runs the whole request in a fixed order: parse input, set up the SQL statement, validate,
    * reorder, query, calculate, format, then answer in the form the request type asks for.
    */
   @Override
   public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
   {
      log.info("=====> "+_library+"/"+_appName+" starts..." );

      Page                 attr = new Page();
      List                 appfields = applyRequestsToAppfields(request,response,attr);
      // A non-null result ends the request here, before any session or SQL work.
      String               msg0 = getRequests(request,response,attr);           //Parse URL parameters, initialize associated attr values.
      if (msg0 != null) return;

      HttpSession          session = request.getSession();
      ServletContext       context = getServletContext();

      // The view is looked up by library and app name plus "s", here "VELNEVIK.I01020s", for the
      // logged-in user.
      UserDefinedView      myView = new UserDefinedView(request,response,context,_library+"."+_appName+"s",getVisitor(request).getLoginUser());
      int                  redirected = myView.runUserDefinedView(session);
      if (redirected != 0) return;                                              //return if redirected to a user-defined page.

      // The statement is treated as first-time either on a new session or when no statement is
      // saved yet, so the post branch below can always read one back from the session.
      if (session.isNew()) attr.isFirstTime = true;
      if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime = true;
      // init=1 resets PageMaker and reloads the application config before anything reads
      // _appConfig.
      if (attr.init == 1) {PageMaker.reset(); loadAppConfig(null,null);}        //refresh application settings.
      checkReload(attr,request);
      // A config load error stops the request with HTTP 500 and the stored message.
      if (_appConfig.errorMsg != null) {response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg); return;}



      //Outside calls
      if (Constants.stringRequest(attr.requestType))
      {
            // Request type 1 is the AJAX path; it is dropped entirely when the config sets
            // ajaxitems to 0.
            if (attr.requestType == 1 && _appConfig.ajaxitems == 0) return;

            // String requests other than dropdowns and AJAX are answered by doStringRequest;
            // dropdown requests carry on, because the list is built from the query result further
            // down.
            if (!Constants.dropdownRequest(attr.requestType) && attr.requestType != 1){doStringRequest(request,response,attr,appfields); return;}
      }


      String               isImport = getRequestParam(request,"isimport",null);
      // An import forces the first-time path with userAction 0, so any filter saved in the session
      // is replaced by the initial statement.
      if (isImport != null && isImport.equals("y")){attr.userAction = 0; attr.isFirstTime = true;}

      //application security check
      boolean              authorized = true;
      String               appSec = appSec(request, _library, _appName);
      // On a failed security check the page is still rendered with the message, but the query
      // below is skipped because authorized is false.
      if (!appSec.equals("OK"))
      {
            authorized = false;
            attr.setMessage(appSec);
            setImageButtons(attr, 1, 1, 1, 1);
      }

      //buildup sql statements
      boolean              hasError = false;
      SqlStatement         sqlstmt = null, sqlstmtCopy = null;
      // The builder is chosen by the configured database type and is used for URL, post and
      // order-by changes.
      SqlBuilder           sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);

      /* case 1: first time entrance to page */
      if (attr.isFirstTime)
      {
            sqlstmt = getInitSql(attr);
            // Both names point to one object here, so the changes made by changeForUrl are also
            // what gets saved in the session.
            sqlstmtCopy = sqlstmt;
            if (attr.requestType != 1) sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
            session.setAttribute(_sessionKeyForStmt,sqlstmt);                               //save sql for future

            // USRPRF is the only field given a key in Page.appFields, with "ASC", so a first visit
            // sorts by USRPRF ascending.
            AppField        firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
      }

      /* case 2: post request */
      else
      {
            sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);               //get the sql statement from last time
            // Working on a clone keeps this request's filter changes out of the saved statement
            // unless it is explicitly stored again below.
            sqlstmtCopy = (SqlStatement)sqlstmt.clone();                                    //clone it

            String      ajaxFld = null;
            sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld,_appConfig.caseSensitive);//change sql statement

            // With no input, no sequence link and no external SQL, the filter is reset to the
            // initial statement, unless the statement was stored for an order-by and action 99 is
            // nonzero.
            if (!sqlstmtCopy.hasInput && attr.getSlnk() == 0 &&sqlstmtCopy.extSql == null && (!sqlstmtCopy.storedForOrderby || getAction(request,99) == 0))   //clear filter when there is no input and no sequence link.
            {
               sqlstmtCopy = getInitSql(attr);
               if (getAction(request,99) == 0);
               session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
            }

            /* user input validation */
            hasError = _formEditor.check(appfields);
            // Only the first field in error is reported, and all four image buttons are set to 1.
            if (hasError){AppField fld = AppField.errorField(appfields); attr.setMessage(msgContent(fld.editError,fld.desc)); setImageButtons(attr, 1, 1, 1, 1);}
      }


      /* not matter 1st time or not, we recalculate orderby if there is request for it */
      if (attr.reorder != null && attr.reorder.equals("Y"))
      {
            // The order-by is rebuilt from the current and previous sort columns; the sort type it
            // returns becomes the new one, and the statement is saved so later posts keep the
            // order.
            attr.setSort_type(getRequestParam(request,"sort_typ",""));
            String            lastSortType = sqlbuilder.changeOrderby(appfields,sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);

            session.setAttribute(_sessionKeyForStmt,sqlstmtCopy);
      }

      /* run sql against database unless there are errors */
      setSystemValues(request,appfields,sqlstmtCopy);
      setSelectedForAdvSearch(appfields,attr);
      setGreyNames(appfields,attr);

      // records stays empty and dspsql keeps the saved statement text whenever the query is
      // skipped.
      List        records = new ArrayList();
      String      dspsql = sqlstmt.sqlstmt;

      // The query runs only without input errors, with authorization and outside AJAX requests.
      if (!hasError && authorized && attr.requestType != 1)
      {
         // CheckSecureBy works on the copy, just before the query, so its changes reach the SQL
         // that runs.
         CheckSecureBy(request,sqlstmtCopy,attr);

         QueryObj         queryobj = new QueryObj();
         // When data is suppressed on startup, no query runs and the user is asked to make a
         // selection.
         boolean          suppressData = Utils.suppressData(request,_appConfig.suppressDataOnStartup);

         if (!suppressData)
         {
            runQuery(queryobj,sqlstmtCopy,attr);
            records = queryobj.getListResult();
            dspsql = queryobj.getSql().sqlstmt;
         }
         else
         {
            setImageButtons(attr, 1, 1, 1, 1);
         }

         // A run error takes priority over the empty-result messages; with no error and no rows
         // the message depends on whether data was suppressed.
         String      runError = queryobj.getError();
         if (runError != null && runError.trim().length() > 0) attr.setMessage(msgContent(queryobj.getError(),null));
         else if (records.size() == 0) {if (!suppressData) attr.setMessage(msgContent("record-does-not-exist",null)); else attr.setMessage(msgContent("please-make-selection",null));}
      }

      /* database data (records) calculation */
      doCalculation(request,records,appfields);

      /* database data (records) format */
      formatResult(records,appfields);

      setReturnData(records,attr);

      /* return back */
      if (attr.requestType == 1) {doAjaxRequest(request,response,attr,appfields);  return;}  //AJAX request
      // Dropdown requests get value and description pairs built from the formatted rows.
      if (Constants.stringRequest(attr.requestType))                            //send the dropdown list as a string.
      {
            List     drops = dropdownColumn(records,appfields);
            String   dropdownList = dropdownList(drops,request);

            sendStringToHttpRequester(response,dropdownList);
            return;
      }
      // Request type 101 gets only the first row, as a script assignment.
      if (attr.requestType == 101)                                              //return 1st row of results as string.
      {
            String   str = firstRow(records,appfields);

            sendStringToHttpRequester(response,str);
            return;
      }

      /* set data for page to render */
      Map         pageDataMap = setDataForPage(records,request,response);
      int         rows = records.size();
      // row0 is the first record and row is the last; an empty Field stands in when there are no
      // rows, so the template reads blanks instead of failing.
      Field       f0 = rows > 0 ? (Field)records.get(0) : new Field();
      Field       fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
      pageDataMap.put("row0",f0);
      pageDataMap.put("row",fl);
      pageDataMap.put("page",attr);
      pageDataMap.put("view_select_list",myView.viewSelectList);
      setVariables(request,response,pageDataMap,appfields,attr,sqlstmtCopy);     //set application communication variables.
      setDebugData(dspsql,attr,request);                                         //set data for debugging.


      /* send out page */
      PageMaker      pageMaker = new PageMaker();
      String         userSkeleton = _skeleton;
      // A non-blank page name from the request replaces the default skeleton.
      if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) userSkeleton = attr.getPageName();

      StringWriter   writer = new StringWriter();
      String         path = getServletContext().getRealPath("");
      String         msg = pageMaker.makePage(pageDataMap,_library,userSkeleton,this.getClass(),writer,path,attr.getPreview());
      // A message from makePage counts as a failure only when nothing was written to the writer.
      if (msg != null && writer.toString().length() == 0) {response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg); return;}
      String         pageOutput = transformHtml(writer,attr,pageDataMap,request);
      Utils.sendPage(pageOutput,request,response,getServletContext(), attr.getDebug());

      cleanup(request,response);
      log.info("  -----> "+_library+"/"+_appName+" ends." );
   }

   @Override
   public void initApplicationAttributes()
   {
      // Sets the names, number and library used by logging, the view key and page building; the
      // DbQuery maps each result row through Mapper.
      _appName = "I01020";
      _appNumber = 1020;
      _library = "VELNEVIK";
      _query = new DbQuery(new Mapper());
   }

   /**
    * Builds the field list, stores the advanced-search rule and value pairs in the Page, then sets
    * each field's value from the request parameter of the same name, or null when it is absent.
    */
   List applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res, Page attr)
   {
      List        appfields = attr.appFields();
      setFieldsAttr(req,attr,appfields);

      attr.setRls_USRPRF(getRequestParam(req,"rls_USRPRF",""));          //for advanced search
      attr.setVal_USRPRF(getRequestParam(req,"val_USRPRF",""));          //for advanced search
      attr.setRls_WRKLIB(getRequestParam(req,"rls_WRKLIB",""));          //for advanced search
      attr.setVal_WRKLIB(getRequestParam(req,"val_WRKLIB",""));          //for advanced search
      attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));          //for advanced search
      attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));          //for advanced search

      // Called after all six setters so the Page passes the values just read from the request.
      attr.setAdvSearchValues(appfields);                                  //fields to hold user input values on page.

      //set field values
      Iterator       iter = appfields.iterator();
      while (iter.hasNext())
      {
         AppField    fld = (AppField)iter.next();
         fld.value = getRequestParam(req,fld.name,null);
      }

      return appfields;
   }




   /* calculation for CALCULA001 in each record */
   void doCalculation(HttpServletRequest req, List rows, List appfields)
   {
      // Each row gets the HTML-escaped result of constCalc for *USER in CALCULA001_o, so every row
      // carries the same value; Mapper never reads a CALCULA001 column from the query.
      CalcUtil      util = new CalcUtil();
      String        workFld = "";
      String        CALCULA001 = "";

      Iterator      iter = rows.iterator();
      while (iter.hasNext())
      {
         Field        row = (Field)iter.next();
         row.setCALCULA001_o(util.htmlChar(CALCULA001));
         CALCULA001 = util.constCalc(req,"*USER",_library);
         row.setCALCULA001_o(util.htmlChar(CALCULA001));
      }
   }

   /* Default:  calculation for CALCULA001 */
   void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
   {
      CalcUtil      util = new CalcUtil();
      String        val = "";

      // Computes the *USER value once, stores it in the CALCULA001 field, then has CalcSystemValue
      // carry calculated fields into the statement.
      val = util.constCalc(req,"*USER",_library);
      CalcSystemValue.setValue(appfields,"CALCULA001",val);
      CalcSystemValue.setCalcInSqlObj(appfields,sqlstmt);
   }




   /* format database records. */
   void formatResult(List rows, List appfields)
   {
      // Copies each raw _o value into its display member after formatting it by field name against
      // the app fields.
      FormatNumber   fmt = new NumberFormat();
      Iterator       iter = rows.iterator();

      while (iter.hasNext())
      {
         Field        row = (Field)iter.next();
         row.setUSRPRF(fmt.format(row.getUSRPRF_o(),"USRPRF",appfields));
         row.setWRKLIB(fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields));
         row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
            
      }
   }

   /* Return the first record as a javascript object string. */
   String firstRow(List rows, List appfields)
   {
      // Builds a script object from the first row only, each value formatted and
      // JavaScript-escaped; with values A, B and C it returns var
      // matchRow={"USRPRF":'A',"WRKLIB":'B',"CALCULA001":'C'}; and with no rows var matchRow={};.
      FormatNumber   fmt = new NumberFormat();
      String         val = "";
      String         str = "var matchRow={";

      Iterator       iter = rows.iterator();
      if (iter.hasNext())
      {
         Field        row = (Field)iter.next();

         val = fmt.format(row.getUSRPRF_o(),"USRPRF",appfields);                   val = StringEscapeUtils.escapeJavaScript(val);
         str += "\"USRPRF\":\'"+val+"\',";
         val = fmt.format(row.getWRKLIB_o(),"WRKLIB",appfields);                   val = StringEscapeUtils.escapeJavaScript(val);
         str += "\"WRKLIB\":\'"+val+"\',";
         val = fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields);                   val = StringEscapeUtils.escapeJavaScript(val);
         str += "\"CALCULA001\":\'"+val+"\',";
            
      }

      str = str.trim();
      // Drops the trailing comma left after the last property, so "...'C'," becomes "...'C'".
      if (str.endsWith(",")) str = str.substring(0,str.length()-1);
      str += "};";
      return str;
   }

   void setReturnData(List rows, PageAttr attr)
   {
      // Nothing happens unless the page asked for return data.
      if (!attr.returnData.needReturnData()) return;

      // These ReturnDataField objects are reused for every row, so arrayData must be read into the
      // row before the next row overwrites the values.
      List     returnFlds = attr.returnData.getReturnData();      //all rtn fields.
      Iterator iter = rows.iterator();
      while (iter.hasNext())
      {
         Field     row = (Field)iter.next();
         int       n = returnFlds.size();
         for (int i = 0; i < n; i++)
         {
            ReturnDataField      rdf = (ReturnDataField)returnFlds.get(i);
            rdf.setValue(fieldValue(rdf.getSafieldName(),row));
         }
         row.setRtndata(attr.returnData.arrayData());
      }
   }

   /**
    * Returns the formatted value, not the raw _o one, for the three known names; any other name is
    * logged and gives "".
    */
   String fieldValue(String name, Field row)
   {
      if (name.equals("USRPRF")) return row.getUSRPRF();
      if (name.equals("WRKLIB")) return row.getWRKLIB();
      if (name.equals("CALCULA001")) return row.getCALCULA001();
      log.info("no such fld: " + name+" in retrieval. return blank.");
      return "";
   }

   /**
    * Turns each row into a value and description pair taken from the fields named by listValue and
    * listDesc in the config.
    */
   List dropdownColumn(List rows, List appfields)
   {
      List           cols = new ArrayList();
      Iterator       iter = rows.iterator();
      while (iter.hasNext())
      {
         String[]       arr = new String[2];
         Field          row = (Field)iter.next();
         if (_appConfig.listValue != null)      arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue,row));
         if (_appConfig.listDesc != null)       arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc,row));

              // If only one side is present it is copied to the other, so with only listValue
              // naming WRKLIB a row gives [WRKLIB, WRKLIB]; if neither is present the pair falls
              // back to USRPRF and WRKLIB.
              if (arr[0] != null && arr[1] != null)     cols.add(arr);
         else if (arr[0] == null && arr[1] != null) {arr[0] = arr[1]; cols.add(arr);}   //fill missing value from description
         else if (arr[0] != null && arr[1] == null) {arr[1] = arr[0]; cols.add(arr);}   //fill missing description from value
         else if (arr[0] == null && arr[1] == null)
         {
                  if (arr[0] != null && arr[1] != null)     cols.add(arr);
            else if (arr[0] == null && arr[1] != null) {arr[0] = arr[1]; cols.add(arr);}
            else if (arr[0] != null && arr[1] == null) {arr[1] = arr[0]; cols.add(arr);}
            else {arr[0] = row.getUSRPRF(); arr[1] = row.getWRKLIB(); cols.add(arr);}
         }
      }

      return cols;
   }





   /* Field is the database records after java calc and format. */
   public static class Field
   {
      /**
       * Members ending in _o hold raw values from the query or calculation; the plain members hold
       * formatted text for display.
       */
      private String CALCULA001;
      private String CALCULA001_o;
      private String USRPRF;
      private String USRPRF_o;
      private String WRKLIB;
      private String WRKLIB_o;
      /**
       * Starts as "[]" so a row without return data still yields an empty array string.
       */
      private String rtndata;

      /* constructor, and get set methods */
      public Field()
      {
         USRPRF = "";
         USRPRF_o = "";
         WRKLIB = "";
         WRKLIB_o = "";
         CALCULA001 = "";
         CALCULA001_o = "";
         rtndata = "[]";
      }

      public String getUSRPRF(){return USRPRF;}
      public void setUSRPRF(String str){USRPRF = str;}
      public String getUSRPRF_o(){return USRPRF_o;}
      public void setUSRPRF_o(String str){USRPRF_o = str;}
      public String getWRKLIB(){return WRKLIB;}
      public void setWRKLIB(String str){WRKLIB = str;}
      public String getWRKLIB_o(){return WRKLIB_o;}
      public void setWRKLIB_o(String str){WRKLIB_o = str;}
      public String getCALCULA001(){return CALCULA001;}
      public void setCALCULA001(String str){CALCULA001 = str;}
      public String getCALCULA001_o(){return CALCULA001_o;}
      public void setCALCULA001_o(String str){CALCULA001_o = str;}

      public String getRtndata(){return rtndata;}
      public void setRtndata(String rtndata){this.rtndata = rtndata;}
   }

   /* Mapper is query output and java calc */
   /* Same as the sequences defined in sql statement. */
   static class Mapper extends ResultMapper
   {
      /**
       * Columns are read by position, so the select list must keep USRPRF first and WRKLIB second;
       * CALCULA001 is filled later by doCalculation.
       */
      public Object mapRow(ResultSet rs, int index) throws SQLException
      {
         Field        row = new Field();

         row.setUSRPRF_o(rs.getString(1));
         row.setWRKLIB_o(rs.getString(2));

         return row;
      }
      /**
       * Turns a null BigDecimal into zero.
       */
      BigDecimal checkNull(BigDecimal bd)
      {
         return bd == null?new BigDecimal(0):bd;
      }
   }


   /**
    * Adds advanced-search rule and value pairs for the three fields and the file and where
    * settings used to build the SQL.
    */
   public static class Page extends PageAttr {

      private String rls_CALCULA001;
      private String val_CALCULA001;
      private String rls_USRPRF;
      private String val_USRPRF;
      private String rls_WRKLIB;
      private String val_WRKLIB;

      /* constructor, and get set methods */
      public Page()
      {
         rls_USRPRF = "";
         val_USRPRF = "";
         rls_WRKLIB = "";
         val_WRKLIB = "";
         rls_CALCULA001 = "";
         val_CALCULA001 = "";
         // Running setFiles in the constructor makes the file, join and where settings ready as
         // soon as a Page exists.
         setFiles();
      }
      /**
       * Passes the current rule and value of each field to setSearchValue, so it gives the
       * request's input only after the setters have run.
       */
      public void setAdvSearchValues(List fields)
      {
         setSearchValue(fields,"USRPRF",rls_USRPRF,val_USRPRF);
         setSearchValue(fields,"WRKLIB",rls_WRKLIB,val_WRKLIB);
         setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
      }

      public String getRls_USRPRF(){return rls_USRPRF;}
      public void setRls_USRPRF(String rls){rls_USRPRF = rls;}
      public String getVal_USRPRF(){return val_USRPRF;}
      public void setVal_USRPRF(String val){val_USRPRF = val;}
      public String getRls_WRKLIB(){return rls_WRKLIB;}
      public void setRls_WRKLIB(String rls){rls_WRKLIB = rls;}
      public String getVal_WRKLIB(){return val_WRKLIB;}
      public void setVal_WRKLIB(String val){val_WRKLIB = val;}
      public String getRls_CALCULA001(){return rls_CALCULA001;}
      public void setRls_CALCULA001(String rls){rls_CALCULA001 = rls;}
      public String getVal_CALCULA001(){return val_CALCULA001;}
      public void setVal_CALCULA001(String val){val_CALCULA001 = val;}


      /**
       * USRPRF and WRKLIB are plain columns, with USRPRF the ascending key; CALCULA001, described
       * as "User", is marked as a calculation from *USER.
       */
      public List appFields()
      {
         AppField       fld = null;
         List           fields = new ArrayList();

         fld = new AppField("USRPRF",50,"  ","B"," "," ",1,"","USRPRF","");
         fld.setKey(1,"ASC",null,null); fields.add(fld);

         fld = new AppField("WRKLIB",50,"  ","B"," "," ",1,"","WRKLIB","");
         fields.add(fld);

         fld = new AppField("CALCULA001",50,"  ","Y"," "," ",0,"","User","");
         fld.setCalc(false,"*USER","sys","N");
         fields.add(fld);

         addLogicals(fields);                                               //Add logical fields

         return fields;
      }

      /* PF/LF files in app */
      /* format: lib/file alias */
      void setFiles()
      {
         // The main table is given alias T01, which the where condition below uses.
         String      sqlFile = "MRCAPPLLIB.MRCPRFIL T01";
         boolean     hasJoinFile = false;
         String[]    sqlJoinFile = null;
         String[]    sqlJoins = null;
         String      sqlJoinType = null;
         String      logicals[] = new String[0];
         String      logicalFields[] = new String[0];
         // One condition: T01.USRPRF equal to &CALCULA001, joined with AND.
         String      sqlWhere[][] = {{"T01.USRPRF","EQ","&CALCULA001","AND"," "}};


         sqlFiles = new ArrayList();
         sqlFiles.add(0, sqlFile);
         // Join files, if any, follow the main file from index 1; here there are none, so sqlFiles
         // holds only the main table.
         if (sqlJoinFile != null) for (int i = 0; i < sqlJoinFile.length; i++) sqlFiles.add(i+1, sqlJoinFile[i]);
         this.sqlJoinType = sqlJoinType;
         this.sqlJoins = sqlJoins;
         this.sqlWhere = sqlWhere;
         this.logicals = logicals;
         this.logicalFields = logicalFields;
      }

   }



}
