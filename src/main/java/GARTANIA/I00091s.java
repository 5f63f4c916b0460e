package GARTANIA;

import GARTANIA.extobj.I00200ExttObj;
import GARTANIA.oth.Application;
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
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.dictionary.MRCJNGTBLS;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Lists the field rows of one record, joined with their file data, for the application whose qtype
 * and number sit in the session. A record that is a prejoin table is redirected to prejoinI00093
 * instead.
 */
public class I00091s extends RetrievalServlet
{
   private Logger log = LogManager.getLogger(I00091s.class);
   public void doGet(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException
   {
      log.info("=====> "+_library+"/"+_appName+" starts...");

      // Decided before any page state is built so the redirect can happen without loading fields
      // or config. The connection is opened only for this check and released at once.
      boolean tablePrejoin = false;
      GARTANIABaseServlet serv = new GARTANIABaseServlet();
      String recrd = getRequestParam(request, "RECRD", "");
      String qli = Application.getUserLibFileQualifier(request);
      Connection conn = serv.getConn(request, " ");
      tablePrejoin = MRCJNGTBLS.isPrejoinTable(qli, recrd, conn);
      serv.disconnect(conn, request);

      if (tablePrejoin)
      {
         String qtype = this.getAppQtype(request);
         int retrn = this.getAppNumber(request, 0);

         // The encoded name goes into the query string below, so it must be encoded before the
         // format call.
         recrd=GARTANIAUtil.encodeForUrl(recrd); //record name may contain special characters

         // The session values travel as CALCULA002 (number) and CALCULA001 (qtype), matching the
         // calculated field names used on this page.
         String redUrl = String.format("prejoinI00093?CALCULA002=%s&CALCULA001=%s&JNNAME=%s&slnk=1&CALCULA005=1", "" + retrn, qtype,recrd);
         response.sendRedirect(redUrl);
         return;
      }

      Page attr = new Page();
      List appfields = applyRequestsToAppfields(request, response, attr);

      String msg0 = getRequests(request, response, attr); //getRequests after applyRequestsToAppfields()

      // A non-null message means getRequests has already handled the response, so nothing more may
      // be written.
      if (msg0 != null) return;
      //check first time...
      HttpSession session = request.getSession();
      if (session.isNew()) attr.isFirstTime = true;
      // init=1 clears the cached pages and reloads the app config before checkReload looks at it.
      if (attr.init == 1)
      {
         PageMaker.reset();
         loadAppConfig(null, null);
      }

      checkReload(attr, request);

      if (_appConfig.errorMsg != null)
      {
         response.sendError(response.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + _appConfig.errorMsg);
         return;
      }

      if (Constants.stringRequest(attr.requestType))
      {
         // Request type 1 with no ajax items ends with nothing written to the response.
         if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) return;
         // Dropdown requests fall through, run the full query and are answered after formatting,
         // further down.
         if (!Constants.dropdownRequest(attr.requestType))
         {
            doStringRequest(request, response, attr, appfields);
            return;
         }
      }
      String isImport = getRequestParam(request, "isimport", null);
      // An import is treated like a first visit, so the statement is rebuilt from getInitSql and
      // not taken from the session.
      if (isImport != null && isImport.equals("y"))
      {
         attr.userAction = 0;
         attr.isFirstTime = true;
      }

      boolean authorized = true;
      String appSec = appSec(request,_library,_appName);
      // An unauthorized user still gets the page, with the message and buttons set, but the query
      // below is skipped.
      if (!appSec.equals("OK"))
      {
         authorized = false;
         attr.setMessage(appSec);
         setImageButtons(attr, 1, 1, 1, 1);
      }
      boolean hasError = false;
      List records;
      SqlStatement sqlstmt = null, sqlstmtCopy = null;
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      String dspsql;
      // On a first visit sqlstmtCopy is the same object as sqlstmt, so changeForUrl also changes
      // the statement stored in the session.
      if (attr.isFirstTime)
      {
         sqlstmt = getInitSql(attr);
         sqlstmtCopy = sqlstmt;
         sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
         session.setAttribute(_sessionKeyForStmt, sqlstmt);
         AppField firstKey = AppField.firstKey(appfields);
         // Default sort is the first key field. In appFields key 1 is RECRD ascending.
         attr.setSort_column(firstKey.name);
         attr.setSort_type(firstKey.key.getAscDesc());
      } else
      {
         // Later requests work on a clone, so per-request filters do not change the stored
         // statement unless it is stored again below.
         sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
         sqlstmtCopy = (SqlStatement)sqlstmt.clone();
         String ajaxFld = null;
         sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
         // With no input, no link flag, no external SQL, and either no stored ordering or action
         // 0, the page reverts to its initial statement.
         if (!sqlstmtCopy.hasInput
         && attr.getSlnk() == 0
         && sqlstmtCopy.extSql == null
         && (!sqlstmtCopy.storedForOrderby
           || getAction(request, 99) == 0)) //for clear (restart ordering)
         {
            sqlstmtCopy = getInitSql(attr);
            if (getAction(request, 99) == 0) attr.setCur_sort_col(""); //clear orderby
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }
         // On an edit error the query is skipped and the first failing field's message is shown.
         hasError = _formEditor.check(appfields);
         if (hasError)
         {
            AppField fld = AppField.errorField(appfields);
            attr.setMessage(msgContent(fld.editError, fld.desc));
            setImageButtons(attr, 1, 1, 1, 1);
         }
         // A reorder resets to page 1 and stores the reordered statement, so following pages keep
         // the new order.
         if (attr.reorder != null && attr.reorder.equals("Y"))
         {
            String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
            attr.setSort_column(attr.getCur_sort_col());
            attr.setSort_type(lastSortType);
            attr.setPageNum(1);
            session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
         }
      }
      // Must run before runQuery, because it writes the request's calculated values into the
      // statement.
      setSystemValues(request, appfields, sqlstmtCopy);
      setSelectedForAdvSearch(appfields, attr);
      setGreyNames(appfields, attr);
      records = new ArrayList(); // for display
      // Shows the session statement text unless the query runs, in which case the SQL actually
      // executed replaces it.
      dspsql = sqlstmt.sqlstmt;
      if (!hasError && authorized)
      {
         CheckSecureBy(request, sqlstmtCopy, attr);
         QueryObj queryobj = new QueryObj();
         runQuery(queryobj, sqlstmtCopy, attr);
         records = queryobj.getListResult();
         String runError = queryobj.getError();
         // A run error takes precedence over the empty-result message.
         if (runError != null && runError.trim().length() > 0)
         {
            attr.setMessage(msgContent(queryobj.getError(), null));
         } else if (records.size() == 0)
         {
            attr.setMessage(msgContent("record-does-not-exist", null));
         }
         dspsql = queryobj.getSql().sqlstmt;
      }

      // Order matters. doCalculation fills the raw _o values, userMethod1 reads row 0 and
      // overrides CALCULA003/004, formatResult turns the raw values into display strings, and
      // setReturnData reads those display strings.
      doCalculation(request, records, appfields);
      userMethod1(records, request, appfields);
      formatResult(records, appfields);
      setReturnData(records, attr);

      if (Constants.stringRequest(attr.requestType))
      {
         List drops = dropdownColumn(records, appfields);
         String dropdownList = dropdownList(drops, request);
         sendStringToHttpRequester(response, dropdownList);
         return;
      }
      Map pageDataMap = setDataForPage(records, request, response);

      int rows = records.size();
      // With no rows, blank Field objects stand in so the template always has row0 and row.
      Field f0 = (rows > 0)? (Field)records.get(0) : new Field();
      Field fl = (rows > 0)? (Field)records.get(rows-1) : new Field();

      String qtype = this.getAppQtype(request);
      int retrn = this.getAppNumber(request, 0);

      String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
      // The key must match the one the navigation object was stored under, e.g. user lib LIB,
      // qtype Q, number 5 gives "keynav001_LIB_Q_5".
      String appKey = "keynav001_" + schema + "_" + qtype + "_" + retrn;

      ConditionalNav navObj = (ConditionalNav) session.getAttribute(appKey);
      navObj.setCurrentSettings(2);
      navObj.setNavobj(pageDataMap, request, 2, null);
      pageDataMap.put("nav", navObj);
      pageDataMap.put("row0", f0);
      pageDataMap.put("row", fl);
      pageDataMap.put("page", attr);

      setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);
      setDebugData(dspsql, attr, request);
      PageMaker pageMaker = new PageMaker();
      String userSkeleton = _skeleton;
      // A page name from the request replaces the default skeleton.
      if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
      {
         userSkeleton = attr.getPageName();
      }
      StringWriter writer = new StringWriter();
      String path=getServletContext().getRealPath("");
      String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),writer,path,attr.getPreview());
      // An error is sent only when makePage gave a message and wrote nothing. Partial output with
      // a message is still sent.
      if (msg != null && writer.toString().length() == 0)
      {
         response.sendError(response.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg);
         return;
      }
      Utils.sendPage(writer.toString(), request, response, getServletContext(),attr.getDebug());
      cleanup(request, response);
      log.info("  -----> "+_library+"/"+_appName+" ends.");
   }
   /**
    * Returns dft when the session has no number. A non-numeric value makes parseInt throw
    * NumberFormatException.
    */
   public int getAppNumber(HttpServletRequest request,int dft)
   {
       HttpSession ses=request.getSession();
       String num = (String)ses.getAttribute("keyappnumber001");
       if (num==null) return dft;
       return Integer.parseInt(num);
   }
   /**
    * Never returns null, so callers can concatenate or format the result directly.
    */
   public String getAppQtype(HttpServletRequest request)
   {
       HttpSession ses=request.getSession();
       String qtype = (String)ses.getAttribute("keyqtype001");
       if (qtype==null) return "QTYPE_IS_NULL";
       return qtype;
   }

public void initApplicationAttributes()
{
  _appName="I00091";
  _appNumber=91;
  _library="GARTANIA";
  _query = new DbQuery(new Mapper());
}
/**
 * Every rls_/val_ pair must be set before setAdvSearchValues, which reads them. Absent parameters
 * become "".
 */
List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
{
   List appfields = attr.appFields();
   attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
   attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
   attr.setRls_FLDRSQ(getRequestParam(req, "rls_FLDRSQ", ""));
   attr.setVal_FLDRSQ(getRequestParam(req, "val_FLDRSQ", ""));
   attr.setRls_NUMBR(getRequestParam(req, "rls_NUMBR", ""));
   attr.setVal_NUMBR(getRequestParam(req, "val_NUMBR", ""));
   attr.setRls_FIELD(getRequestParam(req, "rls_FIELD", ""));
   attr.setVal_FIELD(getRequestParam(req, "val_FIELD", ""));
   attr.setRls_FLDLN(getRequestParam(req, "rls_FLDLN", ""));
   attr.setVal_FLDLN(getRequestParam(req, "val_FLDLN", ""));
   attr.setRls_FLDDC(getRequestParam(req, "rls_FLDDC", ""));
   attr.setVal_FLDDC(getRequestParam(req, "val_FLDDC", ""));
   attr.setRls_FLDPK(getRequestParam(req, "rls_FLDPK", ""));
   attr.setVal_FLDPK(getRequestParam(req, "val_FLDPK", ""));
   attr.setRls_FLDDS(getRequestParam(req, "rls_FLDDS", ""));
   attr.setVal_FLDDS(getRequestParam(req, "val_FLDDS", ""));
   attr.setRls_FILNB(getRequestParam(req, "rls_FILNB", ""));
   attr.setVal_FILNB(getRequestParam(req, "val_FILNB", ""));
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
   attr.setRls_CALCULA004(getRequestParam(req, "rls_CALCULA004", ""));
   attr.setVal_CALCULA004(getRequestParam(req, "val_CALCULA004", ""));
   attr.setAdvSearchValues(appfields);
   Iterator iter = appfields.iterator();
   while (iter.hasNext())
   {
      AppField fld = (AppField)iter.next();
      // An absent parameter leaves the field value null, not "".
      fld.value = getRequestParam(req, fld.name, null);
   }
   return appfields;
}
/**
 * Per-request page state: advanced-search relation and value pairs plus the SQL files set up in
 * the constructor.
 */
public static class Page extends PageAttr
{
   private String rls_RECRD = "";
   private String val_RECRD = "";
   private String rls_FLDRSQ = "";
   private String val_FLDRSQ = "";
   private String rls_NUMBR = "";
   private String val_NUMBR = "";
   private String rls_FIELD = "";
   private String val_FIELD = "";
   private String rls_FLDLN = "";
   private String val_FLDLN = "";
   private String rls_FLDDC = "";
   private String val_FLDDC = "";
   private String rls_FLDPK = "";
   private String val_FLDPK = "";
   private String rls_FLDDS = "";
   private String val_FLDDS = "";
   private String rls_FILNB = "";
   private String val_FILNB = "";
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
   private String rls_CALCULA004 = "";
   private String val_CALCULA004 = "";
   public Page()
   {
      super();
      setFiles();
   }
   /**
    * CALCULA005 has no search pair and is not passed here.
    */
   public void setAdvSearchValues(List fields)
   {
      setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
      setSearchValue(fields, "FLDRSQ", rls_FLDRSQ, val_FLDRSQ);
      setSearchValue(fields, "NUMBR", rls_NUMBR, val_NUMBR);
      setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
      setSearchValue(fields, "FLDLN", rls_FLDLN, val_FLDLN);
      setSearchValue(fields, "FLDDC", rls_FLDDC, val_FLDDC);
      setSearchValue(fields, "FLDPK", rls_FLDPK, val_FLDPK);
      setSearchValue(fields, "FLDDS", rls_FLDDS, val_FLDDS);
      setSearchValue(fields, "FILNB", rls_FILNB, val_FILNB);
      setSearchValue(fields, "FILNM", rls_FILNM, val_FILNM);
      setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);

      setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
      setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
      setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
      setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);
   }
   public String getRls_RECRD()
   {
      return rls_RECRD;
   }
   public void setRls_RECRD(String rls)
   {
      rls_RECRD = rls;
   }
   public String getVal_RECRD()
   {
      return val_RECRD;
   }
   public void setVal_RECRD(String val)
   {
      val_RECRD = val;
   }
   public String getRls_FLDRSQ()
   {
      return rls_FLDRSQ;
   }
   public void setRls_FLDRSQ(String rls)
   {
      rls_FLDRSQ = rls;
   }
   public String getVal_FLDRSQ()
   {
      return val_FLDRSQ;
   }
   public void setVal_FLDRSQ(String val)
   {
      val_FLDRSQ = val;
   }
   public String getRls_NUMBR()
   {
      return rls_NUMBR;
   }
   public void setRls_NUMBR(String rls)
   {
      rls_NUMBR = rls;
   }
   public String getVal_NUMBR()
   {
      return val_NUMBR;
   }
   public void setVal_NUMBR(String val)
   {
      val_NUMBR = val;
   }
   public String getRls_FIELD()
   {
      return rls_FIELD;
   }
   public void setRls_FIELD(String rls)
   {
      rls_FIELD = rls;
   }
   public String getVal_FIELD()
   {
      return val_FIELD;
   }
   public void setVal_FIELD(String val)
   {
      val_FIELD = val;
   }
   public String getRls_FLDLN()
   {
      return rls_FLDLN;
   }
   public void setRls_FLDLN(String rls)
   {
      rls_FLDLN = rls;
   }
   public String getVal_FLDLN()
   {
      return val_FLDLN;
   }
   public void setVal_FLDLN(String val)
   {
      val_FLDLN = val;
   }
   public String getRls_FLDDC()
   {
      return rls_FLDDC;
   }
   public void setRls_FLDDC(String rls)
   {
      rls_FLDDC = rls;
   }
   public String getVal_FLDDC()
   {
      return val_FLDDC;
   }
   public void setVal_FLDDC(String val)
   {
      val_FLDDC = val;
   }
   public String getRls_FLDPK()
   {
      return rls_FLDPK;
   }
   public void setRls_FLDPK(String rls)
   {
      rls_FLDPK = rls;
   }
   public String getVal_FLDPK()
   {
      return val_FLDPK;
   }
   public void setVal_FLDPK(String val)
   {
      val_FLDPK = val;
   }
   public String getRls_FLDDS()
   {
      return rls_FLDDS;
   }
   public void setRls_FLDDS(String rls)
   {
      rls_FLDDS = rls;
   }
   public String getVal_FLDDS()
   {
      return val_FLDDS;
   }
   public void setVal_FLDDS(String val)
   {
      val_FLDDS = val;
   }
   public String getRls_FILNB()
   {
      return rls_FILNB;
   }
   public void setRls_FILNB(String rls)
   {
      rls_FILNB = rls;
   }
   public String getVal_FILNB()
   {
      return val_FILNB;
   }
   public void setVal_FILNB(String val)
   {
      val_FILNB = val;
   }
   public String getRls_FILNM()
   {
      return rls_FILNM;
   }
   public void setRls_FILNM(String rls)
   {
      rls_FILNM = rls;
   }
   public String getVal_FILNM()
   {
      return val_FILNM;
   }
   public void setVal_FILNM(String val)
   {
      val_FILNM = val;
   }
   public String getRls_FILDS()
   {
      return rls_FILDS;
   }
   public void setRls_FILDS(String rls)
   {
      rls_FILDS = rls;
   }
   public String getVal_FILDS()
   {
      return val_FILDS;
   }
   public void setVal_FILDS(String val)
   {
      val_FILDS = val;
   }
   public String getRls_CALCULA001()
   {
      return rls_CALCULA001;
   }
   public void setRls_CALCULA001(String rls)
   {
      rls_CALCULA001 = rls;
   }
   public String getVal_CALCULA001()
   {
      return val_CALCULA001;
   }
   public void setVal_CALCULA001(String val)
   {
      val_CALCULA001 = val;
   }
   public String getRls_CALCULA002()
   {
      return rls_CALCULA002;
   }
   public void setRls_CALCULA002(String rls)
   {
      rls_CALCULA002 = rls;
   }
   public String getVal_CALCULA002()
   {
      return val_CALCULA002;
   }
   public void setVal_CALCULA002(String val)
   {
      val_CALCULA002 = val;
   }
   public String getRls_CALCULA003()
   {
      return rls_CALCULA003;
   }
   public void setRls_CALCULA003(String rls)
   {
      rls_CALCULA003 = rls;
   }
   public String getVal_CALCULA003()
   {
      return val_CALCULA003;
   }
   public void setVal_CALCULA003(String val)
   {
      val_CALCULA003 = val;
   }
   public String getRls_CALCULA004()
   {
      return rls_CALCULA004;
   }
   public void setRls_CALCULA004(String rls)
   {
      rls_CALCULA004 = rls;
   }
   public String getVal_CALCULA004()
   {
      return val_CALCULA004;
   }
   public void setVal_CALCULA004(String val)
   {
      val_CALCULA004 = val;
   }

   /**
    * Field order here fixes column order. The database fields come first, in the order Mapper
    * reads columns 1 to 11. Logicals are appended last.
    */
   public List appFields()
   {
      AppField fld=null;
      List<AppField> fields=new ArrayList<>();
      // database fields
      fld=new AppField("RECRD",50,"  ","B"," "," ",1,""
         ,"Record Format","");
      // RECRD is key 1 and FLDRSQ key 2, so the default order is record, then resequence number.
      fld.setKey(1,"ASC",null,null);
      fields.add(fld);
      fld=new AppField("FLDRSQ",5,"00","B"," "," ",1,""
         ,"Field number resequence","####");
      fld.setKey(2,"ASC",null,null);
      fields.add(fld);
      fld=new AppField("NUMBR",5,"00","B"," "," ",1,""
         ,"Field Number","####");
      fields.add(fld);
      fld=new AppField("FIELD",50,"  ","B"," "," ",1,""
         ,"Field","");
      fields.add(fld);
      fld=new AppField("FLDLN",3,"00","B"," "," ",2,""
         ,"Field Length","####");
      fields.add(fld);
      fld=new AppField("FLDDC",2,"  ","B"," "," ",2,""
         ,"Decimals","");
      fields.add(fld);
      fld=new AppField("FLDPK",1,"  ","B"," "," ",2,""
         ,"Packed?","");
      fields.add(fld);
      fld=new AppField("FLDDS",30,"  ","B"," "," ",2,""
         ,"Field Description","");
      fields.add(fld);
      fld=new AppField("FILNB",5,"00","B"," "," ",3,""
         ,"File Number","####");
      fields.add(fld);
      fld=new AppField("FILNM",50,"  ","B"," "," ",3,""
         ,"File Name","");
      fields.add(fld);
      fld=new AppField("FILDS",30,"  ","B"," "," ",3,""
         ,"File Description","");
      fields.add(fld);
      // calculated fields
      fld=new AppField("CALCULA001",1,"  ","Y"," "," "
         ,0,"","QTYPE","");
      fld.setCalc(false,"Regular Calc","cst","N");
      fields.add(fld);
      fld=new AppField("CALCULA002",5,"00","Y"," "," "
         ,0,"","RETRN","-#,##0;#,##0");
      fld.setCalc(false,"Regular Calc","cst","Y");
      fields.add(fld);
      fld=new AppField("CALCULA003",10,"  ","Y"," "," "
         ,0,"","cls","");
      fld.setCalc(false,"Regular Calc","exp","N");
      fields.add(fld);
      fld=new AppField("CALCULA004",100,"  ","Y"," "," "
         ,0,"","APPDESC","");
      fld.setCalc(false,"Regular Calc","exp","N");
      fields.add(fld);
      fld=new AppField("CALCULA005",2,"00","Y"," "," "
         ,0,"","FILEN","-#,##0;#,##0");
      fld.setCalc(false,"Regular Calc","cst","Y");
      fields.add(fld);
      addLogicals(fields); //append logicals
      return fields;
   }
   /**
    * sqlFiles index 0 is the main table. Join files follow in the same order as sqlJoins: T02
    * joined on FIELD, T03 on RECRD, both left outer.
    */
   void setFiles()
   {
      String sqlFile = "GARTANIA.FENNELIN03 T01";
      boolean hasJoinFile = true;
      String sqlJoinType = " left outer join";
      String[] sqlJoinFile =
      {
         "GARTANIA.FENNELIN02 T02", "GARTANIA.FENNELIN01 T03"
      }
      ;
      String[] sqlJoins =
      {
         "T01.FIELD=T02.FIELD ", "T01.RECRD=T03.RECRD "
      }
      ;
      String[] logicals = // key field names
      {
      }
      ;
      String[] logicalFields = // all field names
      {
      }
      ;
       String[][] sqlWhere = null;

      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);

      if (sqlJoinFile != null)
      {
         for (int i = 0; i < sqlJoinFile.length; i++)
         {
            sqlFiles.add(i + 1, sqlJoinFile[i]);
         }
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
   }
}
/**
 * One result row. Each column has a display string and a raw _o value. Numeric raw values start at
 * 0, not null, so formatting never sees null from a fresh row.
 */
public static class Field
{
   private String RECRD = "";
   private String RECRD_o = ""; //ORIGINAL
   private String FLDRSQ = "";
   private BigDecimal FLDRSQ_o = new java.math.BigDecimal(0); //ORIGINAL
   private String NUMBR = "";
   private BigDecimal NUMBR_o = new java.math.BigDecimal(0); //ORIGINAL
   private String FIELD = "";
   private String FIELD_o = ""; //ORIGINAL
   private String FLDLN = "";
   private BigDecimal FLDLN_o = new java.math.BigDecimal(0); //ORIGINAL
   private String FLDDC = "";
   private String FLDDC_o = ""; //ORIGINAL
   private String FLDPK = "";
   private String FLDPK_o = ""; //ORIGINAL
   private String FLDDS = "";
   private String FLDDS_o = ""; //ORIGINAL
   private String FILNB = "";
   private BigDecimal FILNB_o = new java.math.BigDecimal(0); //ORIGINAL
   private String FILNM = "";
   private String FILNM_o = ""; //ORIGINAL
   private String FILDS = "";
   private String FILDS_o = ""; //ORIGINAL
   private String CALCULA001 = "";
   private String CALCULA001_o = ""; //ORIGINAL
   private String CALCULA002 = "";
   private BigDecimal CALCULA002_o = new java.math.BigDecimal(0); //ORIGINAL
   private String CALCULA003 = "";
   private String CALCULA003_o = ""; //ORIGINAL
   private String CALCULA004 = "";
   private String CALCULA004_o = ""; //ORIGINAL
   private String CALCULA005 = "";
   private BigDecimal CALCULA005_o = new java.math.BigDecimal(0); //ORIGINAL
   private String rtndata = "[]"; //json data...
   public Field()
   {
   }
   public String getRECRD()
   {
      return RECRD;
   }
   public void setRECRD(String value)
   {
      RECRD = value;
   }

   public String getRECRD_o()
   {
      return RECRD_o;
   }
   public void setRECRD_o(String value)
   {
      RECRD_o = value;
   }

   public String getFLDRSQ()
   {
      return FLDRSQ;
   }
   public void setFLDRSQ(String value)
   {
      FLDRSQ = value;
   }

   public BigDecimal getFLDRSQ_o()
   {
      return FLDRSQ_o;
   }
   public void setFLDRSQ_o(BigDecimal value)
   {
      FLDRSQ_o = value;
   }

   public String getNUMBR()
   {
      return NUMBR;
   }
   public void setNUMBR(String value)
   {
      NUMBR = value;
   }

   public BigDecimal getNUMBR_o()
   {
      return NUMBR_o;
   }
   public void setNUMBR_o(BigDecimal value)
   {
      NUMBR_o = value;
   }

   public String getFIELD()
   {
      return FIELD;
   }
   public void setFIELD(String value)
   {
      FIELD = value;
   }

   public String getFIELD_o()
   {
      return FIELD_o;
   }
   public void setFIELD_o(String value)
   {
      FIELD_o = value;
   }

   public String getFLDLN()
   {
      return FLDLN;
   }
   public void setFLDLN(String value)
   {
      FLDLN = value;
   }

   public BigDecimal getFLDLN_o()
   {
      return FLDLN_o;
   }
   public void setFLDLN_o(BigDecimal value)
   {
      FLDLN_o = value;
   }

   public String getFLDDC()
   {
      return FLDDC;
   }
   public void setFLDDC(String value)
   {
      FLDDC = value;
   }

   public String getFLDDC_o()
   {
      return FLDDC_o;
   }
   public void setFLDDC_o(String value)
   {
      FLDDC_o = value;
   }

   public String getFLDPK()
   {
      return FLDPK;
   }
   public void setFLDPK(String value)
   {
      FLDPK = value;
   }

   public String getFLDPK_o()
   {
      return FLDPK_o;
   }
   public void setFLDPK_o(String value)
   {
      FLDPK_o = value;
   }

   public String getFLDDS()
   {
      return FLDDS;
   }
   public void setFLDDS(String value)
   {
      FLDDS = value;
   }

   public String getFLDDS_o()
   {
      return FLDDS_o;
   }
   public void setFLDDS_o(String value)
   {
      FLDDS_o = value;
   }

   public String getFILNB()
   {
      return FILNB;
   }
   public void setFILNB(String value)
   {
      FILNB = value;
   }

   public BigDecimal getFILNB_o()
   {
      return FILNB_o;
   }
   public void setFILNB_o(BigDecimal value)
   {
      FILNB_o = value;
   }

   public String getFILNM()
   {
      return FILNM;
   }
   public void setFILNM(String value)
   {
      FILNM = value;
   }

   public String getFILNM_o()
   {
      return FILNM_o;
   }
   public void setFILNM_o(String value)
   {
      FILNM_o = value;
   }

   public String getFILDS()
   {
      return FILDS;
   }
   public void setFILDS(String value)
   {
      FILDS = value;
   }

   public String getFILDS_o()
   {
      return FILDS_o;
   }
   public void setFILDS_o(String value)
   {
      FILDS_o = value;
   }

   public String getCALCULA001()
   {
      return CALCULA001;
   }
   public void setCALCULA001(String value)
   {
      CALCULA001 = value;
   }

   public String getCALCULA001_o()
   {
      return CALCULA001_o;
   }
   public void setCALCULA001_o(String value)
   {
      CALCULA001_o = value;
   }

   public String getCALCULA002()
   {
      return CALCULA002;
   }
   public void setCALCULA002(String value)
   {
      CALCULA002 = value;
   }

   public BigDecimal getCALCULA002_o()
   {
      return CALCULA002_o;
   }
   public void setCALCULA002_o(BigDecimal value)
   {
      CALCULA002_o = value;
   }

   public String getCALCULA003()
   {
      return CALCULA003;
   }
   public void setCALCULA003(String value)
   {
      CALCULA003 = value;
   }

   public String getCALCULA003_o()
   {
      return CALCULA003_o;
   }
   public void setCALCULA003_o(String value)
   {
      CALCULA003_o = value;
   }

   public String getCALCULA004()
   {
      return CALCULA004;
   }
   public void setCALCULA004(String value)
   {
      CALCULA004 = value;
   }

   public String getCALCULA004_o()
   {
      return CALCULA004_o;
   }
   public void setCALCULA004_o(String value)
   {
      CALCULA004_o = value;
   }

   public String getCALCULA005()
   {
      return CALCULA005;
   }
   public void setCALCULA005(String value)
   {
      CALCULA005 = value;
   }

   public BigDecimal getCALCULA005_o()
   {
      return CALCULA005_o;
   }
   public void setCALCULA005_o(BigDecimal value)
   {
      CALCULA005_o = value;
   }

   public String getRtndata() {
       return rtndata;
   }
   public void setRtndata(String rtndata) {
       this.rtndata = rtndata;
   }
}
/**
 * Every row ends with the same values: request CALCULA001, CALCULA002 and CALCULA005, "addi" and
 * "appdesc". The first four setters are overwritten in the same pass.
 */
void doCalculation(HttpServletRequest request, List rows, List appfields)
{
   CalcUtil util = new CalcUtil();
   String CALCULA001 = "";
   double CALCULA002 = 0;
   String CALCULA003 = "";
   String CALCULA004 = "";
   double CALCULA005 = 0;

   Iterator iter = rows.iterator();
   while (iter.hasNext())
   {
      Field row = (Field)iter.next();
      row.setCALCULA001_o(util.htmlChar(CALCULA001));
      row.setCALCULA002_o(new BigDecimal(CALCULA002));
      row.setCALCULA003_o(util.htmlChar(CALCULA003));
      row.setCALCULA004_o(util.htmlChar(CALCULA004));

      CALCULA001 = getRequestParam(request, "CALCULA001", "");
      row.setCALCULA001_o(util.htmlChar(CALCULA001)); //new default
      // An absent or default parameter gives 0, so BigDecimal receives 0.
      CALCULA002 = getRequestParam(request, "CALCULA002", 0);
      row.setCALCULA002_o(new BigDecimal(CALCULA002));
      CALCULA005 = getRequestParam(request, "CALCULA005", 0);
      row.setCALCULA005_o(new BigDecimal(CALCULA005));
      CALCULA003="addi";
      row.setCALCULA003_o(util.htmlChar(CALCULA003)); //new default
      CALCULA004="appdesc";
      row.setCALCULA004_o(util.htmlChar(CALCULA004)); //new default
   }
}
/**
 * Only the "cst" fields are copied from the request into the field list and then into the
 * statement.
 */
void setSystemValues(HttpServletRequest request, List appfields, SqlStatement sqlstmt)
{
   CalcUtil util = new CalcUtil();
   String val = "";
   val = getRequestParam(request, "CALCULA001", "");
   CalcSystemValue.setValue(appfields,"CALCULA001",val);
   val = getRequestParam(request, "CALCULA002", "");
   CalcSystemValue.setValue(appfields,"CALCULA002",val);
   val = getRequestParam(request, "CALCULA005", "");
   CalcSystemValue.setValue(appfields,"CALCULA005",val);
   CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt); //sql value setting...
}
void formatResult(List rows, List appfields)
{
   IFormatNumber fmt = new com.jaldelor.http.NumberFormat();
   Iterator iter = rows.iterator();
   while (iter.hasNext())
   {
      Field row = (Field)iter.next();
      row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
      row.setFLDRSQ(fmt.format(row.getFLDRSQ_o(), "FLDRSQ", appfields));
      row.setNUMBR(fmt.format(row.getNUMBR_o(), "NUMBR", appfields));
      row.setFIELD(fmt.format(row.getFIELD_o(), "FIELD", appfields));
      row.setFLDLN(fmt.format(row.getFLDLN_o(), "FLDLN", appfields));
      row.setFLDDC(fmt.format(row.getFLDDC_o(), "FLDDC", appfields));
      row.setFLDPK(fmt.format(row.getFLDPK_o(), "FLDPK", appfields));
      row.setFLDDS(fmt.format(row.getFLDDS_o(), "FLDDS", appfields));
      row.setFILNB(fmt.format(row.getFILNB_o(), "FILNB", appfields));
      row.setFILNM(fmt.format(row.getFILNM_o(), "FILNM", appfields));
      row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));
      row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
      row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));
      row.setCALCULA003(fmt.format(row.getCALCULA003_o(), "CALCULA003", appfields));
      row.setCALCULA004(fmt.format(row.getCALCULA004_o(), "CALCULA004", appfields));
      row.setCALCULA005(fmt.format(row.getCALCULA005_o(), "CALCULA005", appfields));
   }
}
/**
 * Return field values are overwritten for each row, so arrayData must be read inside the loop to
 * snapshot that row.
 */
void setReturnData(List rows, PageAttr attr)
{
   if (!attr.returnData.needReturnData()) return;
   List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
   Iterator iter = rows.iterator();
   while (iter.hasNext())
   {
      Field row = (Field)iter.next();
      for (int i = 0, n = returnFlds.size(); i < n; i++)
      {
         ReturnDataField rdf = returnFlds.get(i);
         rdf.setValue(fieldValue(rdf.getSafieldName(), row));
      }
      row.setRtndata(attr.returnData.arrayData());
   }
}
/**
 * An unknown name is logged and yields "", so a misconfigured list or return field shows blank
 * rather than failing.
 */
String fieldValue(String name, Field row)
{
   if (name.equals("RECRD")) return row.getRECRD();
   if (name.equals("FLDRSQ")) return row.getFLDRSQ();
   if (name.equals("NUMBR")) return row.getNUMBR();
   if (name.equals("FIELD")) return row.getFIELD();
   if (name.equals("FLDLN")) return row.getFLDLN();
   if (name.equals("FLDDC")) return row.getFLDDC();
   if (name.equals("FLDPK")) return row.getFLDPK();
   if (name.equals("FLDDS")) return row.getFLDDS();
   if (name.equals("FILNB")) return row.getFILNB();
   if (name.equals("FILNM")) return row.getFILNM();
   if (name.equals("FILDS")) return row.getFILDS();
   if (name.equals("CALCULA001")) return row.getCALCULA001();
   if (name.equals("CALCULA002")) return row.getCALCULA002();
   if (name.equals("CALCULA003")) return row.getCALCULA003();
   if (name.equals("CALCULA004")) return row.getCALCULA004();
   if (name.equals("CALCULA005")) return row.getCALCULA005();
   log.info("no such fld: " + name + " in retrieval. return blank.");
   return "";
}
/**
 * Each entry is {value, description}. If only one is configured it fills both slots. If neither
 * is, RECRD and FLDRSQ are used.
 */
List dropdownColumn(List rows, List appfields)
{
   List cols = new ArrayList();
   Iterator iter = rows.iterator();
   while (iter.hasNext())
   {
      String[] arr = new String[2];
      Field row = (Field)iter.next();
      if (_appConfig.listValue != null)
         arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue, row));
      if (_appConfig.listDesc != null)
         arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc, row));
      if (arr[0] != null && arr[1] != null)
      {
         cols.add(arr);
      } else if (arr[0] == null && arr[1] != null)
      {
         arr[0] = arr[1];
         cols.add(arr);
      } else if (arr[0] != null && arr[1] == null)
      {
         arr[1] = arr[0];
         cols.add(arr);
      } else if (arr[0] == null && arr[1] == null)
      {
         if (arr[0] != null && arr[1] != null)
         {
            cols.add(arr);
         } else if (arr[0] == null && arr[1] != null)
         {
            arr[0] = arr[1];
            cols.add(arr);
         } else if (arr[0] != null && arr[1] == null)
         {
            arr[1] = arr[0];
            cols.add(arr);
         } else
         {
            arr[0] = row.getRECRD();
            arr[1] = row.getFLDRSQ();

            cols.add(arr);
         }
      }
   }
   return cols;
}
// Marks each row whose field is already used in the application or in one of its joins as "added".
private void userMethod1(List rows, HttpServletRequest req, List appfields)
{
   log.info("Call Object: GARTANIA.extobj.I00200ExttObj. "+rows.size()+" times."); 
   String qtype = "";
   int retrn = 0;
   // Returns before the external object opens its connection, so an empty result needs no disConn.
   if (rows.size() == 0) return;
   Field row0 = (Field) rows.get(0);
   // Row 0 is enough because doCalculation gave every row the same qtype, number and file values.
   qtype = row0.getCALCULA001_o();
   retrn = row0.getCALCULA002_o().intValue();
   String field=row0.getFIELD_o();
   String filenp=""+row0.getCALCULA005_o();
   String record = getRequestParam(req,"RECRD",null); 
   int filen=0;
   // String of the raw value, e.g. 3 gives "3". A fractional value such as 2.5 fails to parse and
   // leaves filen at 0.
   try
   {
       filen=Integer.parseInt(filenp);
   } catch(Exception e){}
    HttpSession ses=req.getSession();
    // May be null when the session lacks the description. It is stored in CALCULA004 as is.
    String desc = (String)ses.getAttribute("keyappdesc001");
   
   I00200ExttObj extobj1 = new I00200ExttObj();
   extobj1.setConn(req);
   List<String> fields = extobj1.appFields(req,qtype, retrn, record, filen);
   List<String> joins = extobj1.fieldInJoin(req,qtype, retrn, filen);

   NumberFormat fmt = new NumberFormat();
   Iterator iter = rows.iterator();
   while (iter.hasNext())
   {
      Field row = (Field) iter.next();
      // Reset on every row, so only rows matched below show "added".
      row.setCALCULA003_o("addi");
      row.setCALCULA004_o(desc);
      String fld = row.getFIELD_o().trim();
      boolean fldInApp=false;
      for (String appfld : fields) 
      {
         // Matches the exact name or a suffixed copy, e.g. field CUSNO matches an app field
         // "CUSNO__X1".
         if (appfld.equals(fld) || appfld.startsWith(fld+"__X")) {
           fldInApp=true;
           break;
         }
      }
      boolean fldInJon=false;
      if (joins.contains(fld)) fldInJon=true;
      if (!fldInJon) 
      {
              // also check the joins added during this session
              String joinkey2 = MRC920Cbz.SES_KEY_ADDJOINS+qtype+retrn+"2";
              List<String> joinFields=(List)req.getSession().getAttribute(joinkey2);
              if(joinFields!=null)
              {
                  if (joinFields.contains(field.trim())) fldInJon=true;
              }
      }

      if (fldInApp || fldInJon) {
         row.setCALCULA003_o("added");
      }
   }
   extobj1.disConn(req);
   log.info("Call Object: GARTANIA.extobj.I00200ExttObj done."); 
}
/**
 * Packs seven values in a fixed order for isInApplication, which may rewrite them in place. Slots
 * 0 to 4 are copied back. Slots 5 and 6 are inputs only.
 */
private void userMethod1C(Field row,HttpServletRequest req,List appfields, I00200ExttObj extobj1)
{
      NumberFormat fmt = new NumberFormat();
      String[] pValue = new String[7];
      pValue[0] = ""+row.getCALCULA001_o();
      pValue[1] = ""+row.getCALCULA002_o();
      pValue[2] = ""+row.getCALCULA003_o();
      pValue[3] = ""+row.getCALCULA004_o();
      pValue[4] = ""+row.getFIELD_o();
      pValue[5] = ""+row.getCALCULA005_o();
      String record = getRequestParam(req,"RECRD",null); 
      pValue[6] = record;
      extobj1.isInApplication(req,pValue);
      row.setCALCULA001_o(pValue[0]);
      row.setCALCULA002_o(Utils.getBigDecimal(pValue[1]));
      row.setCALCULA003_o(pValue[2]);
      row.setCALCULA004_o(pValue[3]);
      row.setFIELD_o(pValue[4]);
}
static class Mapper extends ResultMapper // Object mapping
{
   @Override
   public Object mapRow(ResultSet rs, int index) throws SQLException
   {
      Field row = new Field();
      row.setRECRD_o(rs.getString(1));
      row.setFLDRSQ_o(checkNull(rs.getBigDecimal(2)));
      row.setNUMBR_o(checkNull(rs.getBigDecimal(3)));
      row.setFIELD_o(rs.getString(4));
      row.setFLDLN_o(checkNull(rs.getBigDecimal(5)));
      row.setFLDDC_o(rs.getString(6));
      row.setFLDPK_o(rs.getString(7));
      row.setFLDDS_o(rs.getString(8));
      row.setFILNB_o(checkNull(rs.getBigDecimal(9)));
      row.setFILNM_o(rs.getString(10));
      row.setFILDS_o(rs.getString(11));
      return row;
   }
   BigDecimal checkNull(BigDecimal bd)
   {
      return (bd == null) ? new BigDecimal(0) : bd;
   }
}
}
