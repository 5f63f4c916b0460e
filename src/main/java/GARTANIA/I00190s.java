package GARTANIA;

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

public class I00190s extends RetrievalServlet
{
  private Logger log = LogManager.getLogger(I00190s.class); 

  /**
   * <BR>Handle the retrieval request: build the query from the request, run it,
   * <BR>and send back the page, the dropdown list or the ajax data.
   * <BR>param request http request
   * <BR>param response http response
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response) 
             throws ServletException, IOException
  {
    log.info("=====> "+_library+"/"+_appName+" starts...");

    //<bd --- Build Page object --->
    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);

    String msg0 = getRequests(request, response, attr);
    // A non-null result means getRequests has already answered the request.
    if (msg0!=null) return;

    HttpSession session = request.getSession();

    //<bd --- Do user defined view --->
    ServletContext context = getServletContext();
    UserDefinedView myView = new UserDefinedView(request, response, context, _library+"."+_appName+"s", 
                                                 getVisitor(request).getLoginUser());
    int redirected = myView.runUserDefinedView(session);
    // A non-zero result means the user-defined view has redirected the response.
    if (redirected!=0) return;

    //<bd --- If this is the first time calling this application, init page attributes --->
    if (session.isNew()) attr.isFirstTime=true;
    // The statement is rebuilt when the session holds none, as on a new session.
    if (session.getAttribute(_sessionKeyForStmt) == null) attr.isFirstTime=true;

    //<bd --- If init, then set init stuffs --->
    if (attr.init==1)
    {
      // reset pagemaker template
      PageMaker.reset();
      // reload appconfig
      loadAppConfig(null,null);
    }
  
    //<bd --- Check app reload --->
    checkReload(attr, request);
    
    //<bd --- Check reload errors --->
    if (_appConfig.errorMsg != null)
    {
      // Stops before any query when the application configuration failed to load.
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg);
      return;
    }
    
    //<bd --- String request: autocompletion, dropdownlist --->
    if (Constants.stringRequest(attr.requestType))
    {
      // Request type 1 is autocompletion. It is refused when ajaxitems is 0.
      if ((attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN)&&(_appConfig.ajaxitems==0)) return; // Not allow autocompletion

      // Dropdown and autocompletion requests fall through to run the query. Every other string
      // request is answered by doStringRequest.
      if (Constants.dropdownRequest(attr.requestType)||(attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN)) // dropdownlist
      {
        // process below
      }
      else
      {
        doStringRequest(request, response, attr, appfields);
        return;
      }
    }

    //<bd --- If import scenario, then treat this as first time --->
    String isImport = getRequestParam(request, "isimport", null);
    // An import always takes the first-time path, which rebuilds the statement from the initial
    // SQL.
    if (isImport!=null&&isImport.equals("y"))
    {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }

    //<bd --- Check authority --->
    boolean authorized = true;
    String appSec = appSec(request, _library, _appName);
    // Without authority the page is still rendered with the message, but the query below is
    // skipped.
    if (!appSec.equals("OK"))
    {
      authorized = false;
      attr.setMessage(appSec);
      setImageButtons(attr,1,1,1,1);
    }

    //<bd --- If this is the first time, get sql statement, else set selections from appfields --->
    boolean hasError = false;

    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
    if (attr.isFirstTime)
    {
      sqlstmt = getInitSql(attr);
      // On the first call both names refer to one object. changeForUrl therefore also changes the
      // statement that is stored in the session on the next lines.
      sqlstmtCopy = sqlstmt;
      
      // URL conditions are not applied to ajax requests.
      if (attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN) sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());

      session.setAttribute(_sessionKeyForStmt, sqlstmt);
      
      // appFields gives a key only to MRCOBJNAM, in ascending order, so that field and order are
      // the starting sort.
      AppField firstKey = AppField.firstKey(appfields);
      attr.setSort_column(firstKey.name);
      attr.setSort_type(firstKey.key.getAscDesc());
    }
    else
    {
      sqlstmt = (SqlStatement)session.getAttribute(_sessionKeyForStmt);
      // Work on a clone so that the edits from this post do not alter the statement kept in the
      // session. The session copy is replaced only on a reset below or on a reorder.
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);

      // Go back to the initial SQL when the post carries no query input, no position link and no
      // extended SQL, unless an order-by is stored and action 99 is set. The reset statement
      // becomes the new session statement.
      if ((sqlstmtCopy.hasInput==false)&&(attr.getSlnk()==0)&&(sqlstmtCopy.extSql==null)&&(!sqlstmtCopy.storedForOrderby||(getAction(request,99)==0)))
      {
        // back to "empty" setting on these scenarios:
        // 1. empty query input is posted: Query By Example, no recent position, no recent sql generated
        // 2. no query, no reposition, have to (re)place order if no recent order scenario occured.
        
        sqlstmtCopy = getInitSql(attr);

        if (getAction(request,99)==0) ;

        session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
      }
        
      hasError = _formEditor.check(appfields);
      // An edit error shows the first field in error and skips the query.
      if (hasError)
      {
        AppField fld = AppField.errorField(appfields);
        attr.setMessage(msgContent(fld.editError, fld.desc));
        setImageButtons(attr, 1, 1, 1, 1);
      }
    }
    
    //<bd --- Reorder if necessary --->
    if (attr.reorder!=null&&attr.reorder.equals("Y"))
    {
      attr.setSort_type(getRequestParam(request, "sort_typ", ""));
      // changeOrderby gets the newly clicked column and the previous sort column and type. It
      // returns the sort type it applied, which is stored for the next request.
      String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
      attr.setSort_column(attr.getCur_sort_col());
      attr.setSort_type(lastSortType);
      // Stored so that later posts keep the new order.
      session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
    }

    //<bd --- System calculated values --->
    setSystemValues(request, appfields, sqlstmtCopy);
  
    //<bd --- Advanced search. set search text --->
    setSelectedForAdvSearch(appfields, attr);

    setGreyNames(appfields, attr);

    //<bd --- Get data from host --->
    List records = new ArrayList();
    // This starts as the session statement text. It is replaced by the SQL actually run when a
    // query executes.
    String dspsql = sqlstmt.sqlstmt;
    // The query runs only when there is no edit error, the user is authorized, and this is not an
    // ajax request. Otherwise records stays empty.
    if (hasError==false&&authorized==true&&(attr.requestType!=Constants.REQ_IS_AJAX_DROPDOWN))
    {
      //<bd --- Set update allowed according to security --->
      CheckSecureBy(request, sqlstmtCopy, attr);

      //<bd --- Query database --->
      QueryObj queryobj = new QueryObj();
      boolean suppressData = Utils.suppressData(request, _appConfig.suppressDataOnStartup);
      if (!suppressData)
      {
        runQuery(queryobj, sqlstmtCopy, attr);
        records = queryobj.getListResult();

        dspsql = queryobj.getSql().sqlstmt;
      }
      else setImageButtons(attr,1,1,1,1);

      String runError = queryobj.getError();
      // A query error message takes precedence over the no-data message.
      if (runError!=null&&runError.trim().length()>0) attr.setMessage(msgContent(queryobj.getError(),null));
      else
      {
        if (records.size()==0)
        {
          // no data
          if (!suppressData) attr.setMessage(msgContent("record-does-not-exist",null));
          else attr.setMessage(msgContent("please-make-selection",null));
		}
      }
    }

    //<bd --- Do calculation --->
    doCalculation(request, records, appfields);
  
    //<bd --- Format numbers as string --->
    formatResult(records, appfields);

    //<bd --- Return data. --->
    setReturnData(records, attr);
    
    //<bd --- Is ajax request --->
    if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN)
    {
      doAjaxRequest(request, response, attr, appfields);
      return;
    }
    
    //<bd --- Dropdown list --->
    if (Constants.stringRequest(attr.requestType))
    {
      List drops = dropdownColumn(records, appfields);
      String dropdownList = dropdownList(drops, request);
      sendStringToHttpRequester(response, dropdownList);
      return;
    }
  
    //<bd --- First row as string --->
    if (attr.requestType==Constants.REQ_SINGLE_ROW_IN_ARRAY)
    {
      String str = firstRow(records, appfields);
      sendStringToHttpRequester(response, str);
      return;
    }
    
    //<bd --- Set up variables for html output --->
    Map pageDataMap = setDataForPage(records,request,response);

    int rows = records.size();
    // Empty placeholder rows let the template refer to row0 and row even with no data.
    Field firstRecord = (rows>0)?(Field)records.get(0):new Field();
    Field lastRecord = (rows>0)?(Field)records.get(rows-1):new Field();
    pageDataMap.put("row0", firstRecord);pageDataMap.put("row", lastRecord);

    pageDataMap.put("page", attr);
    pageDataMap.put("view_select_list", myView.viewSelectList);
  
    setVariables(request,response, pageDataMap, appfields, attr, sqlstmtCopy);
    setDebugData(dspsql,attr,request);

    //<bd --- Output content --->
    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A page name from the request overrides the default skeleton.
    if (attr.getPageName()!=null&&attr.getPageName().trim().length()>0) userSkeleton = attr.getPageName();
    StringWriter writer = new StringWriter();

    String path = getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
    // This is treated as a failure only when nothing was written. A message that comes with output
    // does not stop the page.
    if (msg!=null&&writer.toString().length()==0)
    {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+msg);
      return;
    }

    String pageOutput = transformHtml(writer,attr,pageDataMap,request);

    Utils.sendPage(pageOutput, request, response, this.getServletContext(), attr.getDebug());
    
    cleanup(request,response);
    log.info("  -----> "+_library+"/"+_appName+" ends.");
  }

  public void initApplicationAttributes()
  {
    _appName = "I00190";
    _appNumber = 190;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());
  }

  /**
   * <BR>Apply the conditions from browser to Page, as well as appfields.
   * <BR>param req http resquest
   * <BR>param res http response
   * <BR>param attr Page
   * <BR>return The updated appfields list
   */
  List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr)
  {
    List appfields = attr.appFields();

    //<bd --- Set Page details from request --->
    setFieldsAttr(req, attr, appfields);

    // These operator and value pairs must be set before setAdvSearchValues, which reads them.
    attr.setRls_MRCOBJNAM(getRequestParam(req, "rls_MRCOBJNAM", ""));
    attr.setVal_MRCOBJNAM(getRequestParam(req, "val_MRCOBJNAM", ""));
    attr.setRls_OBJDESC(getRequestParam(req, "rls_OBJDESC", ""));
    attr.setVal_OBJDESC(getRequestParam(req, "val_OBJDESC", ""));
    attr.setRls_OBJID(getRequestParam(req, "rls_OBJID", ""));
    attr.setVal_OBJID(getRequestParam(req, "val_OBJID", ""));

    //<bd --- Get search values from request --->
    attr.setAdvSearchValues(appfields);

    Iterator iter = appfields.iterator();
    while (iter.hasNext())
    {
      AppField fld = (AppField)iter.next();
      // A field whose parameter is absent gets a null value.
      fld.value = getRequestParam(req, fld.name, null);
    }

    return appfields;
  }

  /**
   * <BR>Do calculation
   * <BR>param req http request
   * <BR>param rows The query result
   * <BR>param appfields The application fields
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields)
  {
    CalcUtil calculator = new CalcUtil();
    String workFld = "";
    Iterator iter = rows.iterator();
    while (iter.hasNext())
    {
      Field field = (Field)iter.next();
    }
  }

  /**
   * <BR>Pass system calculated parameters into SQL WHERE, which is accomplished by
   * <BR>calling setCalcInSqlObj defined in CalcSystemValue class.
   * <BR>param req http request
   * <BR>param appfields The application fields
   * <BR>param sqlstmt The sql statment to be executed
   */
  void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt)
  {
    CalcUtil calculator = new CalcUtil();
    String val = "";

    CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
  }

  /**
   * <BR>Convert numbers in the query result to string for output.
   * <BR>param rows The query result
   * <BR>param appfields The application fields
   */
  void formatResult(List rows, List appfields)
  {
    // This must run before setReturnData and the dropdown list, because fieldValue reads the
    // formatted fields. Those stay "" until this method fills them.
    FormatNumber fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while (iter.hasNext())
    {
      Field row = (Field)iter.next();
      row.setMRCOBJNAM(fmt.format(row.getMRCOBJNAM_o(), "MRCOBJNAM", appfields));
      row.setOBJDESC(fmt.format(row.getOBJDESC_o(), "OBJDESC", appfields));
      row.setOBJID(fmt.format(row.getOBJID_o(), "OBJID", appfields));
    }
  }

  /**
   * <BR>Return the first record as string
   * <BR>param rows The query result
   * <BR>param appfields The application fields
   * <BR>return String the first record in string format
   */
  String firstRow(List rows, List appfields)
  {
    FormatNumber fmt = new NumberFormat();
    String val = "";

    // Builds a script snippet, for example var
    // matchRow={"MRCOBJNAM":'A1',"OBJDESC":'Text',"OBJID":'7'};. Values are single-quoted, so each
    // one is escaped for JavaScript first.
    String str = "var matchRow={";
    Iterator iter = rows.iterator();
    if (iter.hasNext())
    {
      Field row = (Field)iter.next();
      
    val = fmt.format(row.getMRCOBJNAM_o(), "MRCOBJNAM", appfields);
    val = StringEscapeUtils.escapeJavaScript(val);
    str += "\"MRCOBJNAM\":'"+val+"',";
    
    val = fmt.format(row.getOBJDESC_o(), "OBJDESC", appfields);
    val = StringEscapeUtils.escapeJavaScript(val);
    str += "\"OBJDESC\":'"+val+"',";
    
    val = fmt.format(row.getOBJID_o(), "OBJID", appfields);
    val = StringEscapeUtils.escapeJavaScript(val);
    str += "\"OBJID\":'"+val+"',";
    
    }
    // Drops the trailing comma after the last pair. With no rows the result is var matchRow={};.
    str = str.trim();
    if (str.endsWith(",")) str = str.substring(0,str.length()-1);
    str += "};";

    return str;
  }
  
  /**
   * <BR>Set the return data of each row from its requested return fields.
   * <BR>param rows The query result
   * <BR>param attr Page attributes
   */
  void setReturnData(List rows, PageAttr attr)
  { 
    // No return fields were asked for, so every row keeps its default return data.
    if (attr.returnData.needReturnData()==false) return;

    List returnFlds = attr.returnData.getReturnData();
    Iterator iter = rows.iterator();
    while (iter.hasNext())
    {
      Field row = (Field)iter.next();

      int n = returnFlds.size();
      for (int i=0;i<n;i++)
      {
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        // The same ReturnDataField objects are overwritten for every row. arrayData must be read
        // for each row before the loop moves to the next one.
        rdf.setValue(fieldValue(rdf.getSafieldName(),row));
      }

      row.setRtndata(attr.returnData.arrayData());
    }
  }

  /**
   * Returns the formatted value, or "" for an unknown name.
   */
  String fieldValue(String name, Field row)
  {
    if (name.equals("MRCOBJNAM")) return row.getMRCOBJNAM();
    if (name.equals("OBJDESC")) return row.getOBJDESC();
    if (name.equals("OBJID")) return row.getOBJID();

    log.info("no such fld: "+name+" in retrieval. return blank.");
    return "";
  }
  
  List dropdownColumn(List rows, List appfields)
  {
    // Each entry is a pair of value and description. When only one side is found, it is copied
    // into the other, so both slots are always set.
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while (iter.hasNext())
    {
      String[] arr = new String[2];
      Field row = (Field)iter.next();
      if (_appConfig.listValue !=null) arr[0] = Utils.fldValue(fieldValue(_appConfig.listValue ,row));
      if (_appConfig.listDesc  !=null) arr[1] = Utils.fldValue(fieldValue(_appConfig.listDesc  ,row));

      if (arr[0]!=null&&arr[1]!=null) cols.add(arr);
      else
      {
        if (arr[0]==null&&arr[1]!=null)
        {
          arr[0] = arr[1];
          cols.add(arr);
        }
        else if (arr[0]!=null&&arr[1]==null)
        {
          arr[1] = arr[0];
          cols.add(arr);
        }
        else
        {
          if (arr[0]==null&&arr[1]==null)
          {
            if (arr[0]!=null&&arr[1]!=null) cols.add(arr);
            else
            {
              if (arr[0]==null&&arr[1]!=null)
              {
                arr[0] = arr[1];
                cols.add(arr);
              }
              else if (arr[0]!=null&&arr[1]==null)
              {
                arr[1] = arr[0];
                cols.add(arr);
              }
              else
              {
                // Reached when neither listValue nor listDesc produces a value. Name and
                // description are then used as the value and the text.
                arr[0] = row.getMRCOBJNAM();
                arr[1] = row.getOBJDESC();
                cols.add(arr);
              }
            }
          }
        }
      }
    }

    return cols;
  }

  /**
   * <BR>Each row in the ResultSet of the query gets converted to a Field object,
   * <BR>which is a JavaBean that holds the data.
   * <BR>Null numbers are stored as zero.
   */
  static class Mapper extends ResultMapper
  {
    public Object mapRow(ResultSet rs, int index) throws SQLException
    {
      Field row = new Field();

    // Columns are read by position, as 1 to MRCOBJNAM, 2 to OBJDESC and 3 to OBJID. The selected
    // column order must match.
    row.setMRCOBJNAM_o(rs.getString(1));
    
    row.setOBJDESC_o(rs.getString(2));
    
    row.setOBJID_o(checkNull(rs.getBigDecimal(3)));
    


      return row;
    }

    BigDecimal checkNull(BigDecimal bd)
    {
      // A null OBJID becomes 0, so it is formatted as a number instead of left blank.
      return (bd==null)?new BigDecimal(0):bd;
    }
  }

  /**
   * Fields ending in _o hold the raw database values. The fields without it hold the display
   * strings made by formatResult.
   */
  public static class Field
  {
    private String MRCOBJNAM = "";
    private String MRCOBJNAM_o = "";
    private String OBJDESC = "";
    private String OBJDESC_o = "";
    private String OBJID = "";
    private java.math.BigDecimal OBJID_o = new BigDecimal(0);

    public String getMRCOBJNAM(){return MRCOBJNAM;}
    public void setMRCOBJNAM(String str){MRCOBJNAM=str;}
    public String getMRCOBJNAM_o(){return MRCOBJNAM_o; }
    public void setMRCOBJNAM_o(String str){ MRCOBJNAM_o=str; }

    public String getOBJDESC(){return OBJDESC;}
    public void setOBJDESC(String str){OBJDESC=str;}
    public String getOBJDESC_o(){return OBJDESC_o; }
    public void setOBJDESC_o(String str){ OBJDESC_o=str; }

    public String getOBJID(){return OBJID;}
    public void setOBJID(String str){OBJID=str;}
    public BigDecimal getOBJID_o(){return OBJID_o;}
    public void setOBJID_o(BigDecimal l){OBJID_o=l;}

    /**
     * Stays "[]" when no return data is requested.
     */
    private String rtndata = "[]";
    public String getRtndata(){ return rtndata; }
    public void setRtndata(String rtndata){ this.rtndata=rtndata; }
  }

  public static class Page extends PageAttr
  {
    private String rls_MRCOBJNAM = "";
    private String val_MRCOBJNAM = "";
    private String rls_OBJDESC = "";
    private String val_OBJDESC = "";
    private String rls_OBJID = "";
    private String val_OBJID = "";
	
    /**
     * The file structure is set when the object is built, before any field list or query uses it.
     */
    public Page()
    {
      setFiles();
    }
	
    public void setAdvSearchValues(List fields)
    {
      setSearchValue(fields, "MRCOBJNAM", rls_MRCOBJNAM, val_MRCOBJNAM);
      setSearchValue(fields, "OBJDESC", rls_OBJDESC, val_OBJDESC);
      setSearchValue(fields, "OBJID", rls_OBJID, val_OBJID);
    }

    public String getRls_MRCOBJNAM(){ return rls_MRCOBJNAM; }
    public void setRls_MRCOBJNAM(String rls){ rls_MRCOBJNAM=rls; }
    public String getVal_MRCOBJNAM(){ return val_MRCOBJNAM; }
    public void setVal_MRCOBJNAM(String val){ val_MRCOBJNAM=val; }

    public String getRls_OBJDESC(){ return rls_OBJDESC; }
    public void setRls_OBJDESC(String rls){ rls_OBJDESC=rls; }
    public String getVal_OBJDESC(){ return val_OBJDESC; }
    public void setVal_OBJDESC(String val){ val_OBJDESC=val; }

    public String getRls_OBJID(){ return rls_OBJID; }
    public void setRls_OBJID(String rls){ rls_OBJID=rls; }
    public String getVal_OBJID(){ return val_OBJID; }
    public void setVal_OBJID(String val){ val_OBJID=val; }

    /**
     * <BR>Set up the attributes for each field in the flat file.
     * <BR>The method first creates a list of AppField objects. One AppField object is
     * <BR>defined for a field in code sequence.
     * <BR>return List of AppFields
     */
    public List appFields()
    {
      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField("MRCOBJNAM",50,"  " , "B","","",  1, "","MRCOBJNAM","");
      fld.setKey(1, "ASC", null, null);
      fields.add(fld);
    
      fld = new AppField("OBJDESC",200,"  " , "B","","",  1, "","OBJDESC","");
      fields.add(fld);
    
      
    // OBJID is the only field given an edit pattern.
    fld = new AppField("OBJID",8,"00" , "B","","",  1, "","OBJID","###0");
    fields.add(fld);
    

      addLogicals(fields);

      return fields;
    }

    /**
     * <BR>Set up file structure for the database query
     * <BR>sqlFile -- the main file ([schema.]filename alias)
     * <BR>sqlJoinFile -- the joined files, in join sequence ([schema.]filename alias)
     * <BR>sqlJoins -- the join conditions between joined files
     * <BR>sqlJoinType -- the join type
     * <BR>sqlWhere -- the where statement
     * <BR>sqlFiles -- the list of all files in the query, in join sequence
     * <BR>logicals -- logicals for special operational logic in a program
     */
    void setFiles()
    {
      String sqlFile = "GARTANIA.MRCEXTOBJ T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String sqlJoins[] = null;

      String sqlJoinType = null;
      String logicals[] = {};
      String[] logicalFields = {};
      String[][] sqlWhere = null;
      sqlFiles = new ArrayList();
      sqlFiles.add(0, sqlFile);
      // Index 0 is always the main file. Joined files follow in join order, and here there are
      // none.
      if (sqlJoinFile!=null) for(int i=0;i<sqlJoinFile.length;i++) sqlFiles.add(i+1, sqlJoinFile[i]);

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }
}
