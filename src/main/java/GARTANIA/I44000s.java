/*
 * Serves a retrieval page for one table. doGet copies request parameters into a Page and its
 * AppField list, checks configuration and user security, then builds or restores an SqlStatement
 * and runs it through a DbQuery whose Mapper turns each result row into a Field. Rows then pass in
 * order through doCalculation, userMethod1, formatResult and setReturnData, and are sent either as
 * a dropdown string or merged into a page skeleton by PageMaker. The base statement is kept in the
 * session under _sessionKeyForStmt, so later posts work on a clone of it. Each Field carries both
 * raw values (suffix _o) and their formatted strings.
 */
package GARTANIA;

import GARTANIA.extobj.I44000;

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

public class I44000s extends RetrievalServlet 
{
/**
 * Logs the start and end of each request, and any unknown field name asked for in return data.
 */
private Logger log = LogManager.getLogger(I44000s.class);

/**
 * Sets the name, number and library that appear in the log lines and are passed to the security
 * check. It also gives DbQuery the Mapper that turns result rows into Field objects.
 */
public void initApplicationAttributes() 
{
    _appName = "I44000";
    _appNumber = 44000;
    _library = "GARTANIA";
    _query = new DbQuery(new Mapper());
}

/**
 * The order of steps matters: request values are applied before the security check and before the
 * SQL is changed, since the SQL builders read the AppField values. Processing ends early when
 * request parsing fails, when the configuration has an error, or when a non-dropdown string
 * request is answered.
 */
public void doGet(HttpServletRequest request, HttpServletResponse response)
throws ServletException, IOException 
{
   log.info("=====> " + _library + "/" + _appName + " starts...");
   //---------------
   //define parameters
   //---------------
   Page attr;
   attr = new Page();
   List appfields;
   QueryObj queryobj;
   SqlStatement sqlstmt = null;
   SqlStatement sqlstmtCopy = null;
   List records;
   List drops;
   HttpSession session;

   // Fills the advanced-search pairs on attr and each AppField value from the request before
   // anything below reads them.
   appfields = applyRequestsToAppfields(request, response, attr);
   //---------------
   //get ui requests
   //---------------
   String requestError = getRequests(request, response, attr);
   // A non-null result ends the request here, before the session is touched or any SQL is built.
   if(requestError != null)
       return;

   session = request.getSession();

   // A new session has no stored statement, so it is treated as a first visit and takes the
   // initial-SQL path below instead of reading the session.
   if(session.isNew())
       attr.isFirstTime = true;

   //---------------
   //general initialization
   //---------------
   if(attr.init == 1)
   {
	   // A request with init set to 1 resets the page maker and reloads the application
	   // configuration before checkReload runs.
	   PageMaker.reset();
       loadAppConfig(null, null);
   }
   checkReload(attr, request);
   // Any configuration error stops processing with a 500 response that carries the message.
   if(_appConfig.errorMsg != null)
   {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
 	      "Application failed for reason: " + _appConfig.errorMsg);
      return;
   }

   if(Constants.stringRequest(attr.requestType))
   {
	   // Ajax dropdown requests return with no output when the configuration sets ajaxitems to 0.
	   if(attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0)
		   return;                //do nothing for ajax request when turned off
	   // Other string requests skip the security check and are answered in full by
	   // doStringRequest. Dropdown requests fall through and are answered after the query, near
	   // the end of doGet.
	   if(!Constants.dropdownRequest(attr.requestType))
	   {    //no need to verify application security for these ajax request
		   doStringRequest(request, response, attr, appfields);
           return;
	   }
   }

   String isImport = getRequestParam(request, "isimport", null);
   // An import request clears the user action and takes the first-visit path, so the statement is
   // rebuilt from getInitSql and the sort goes back to the first key.
   if(isImport != null && isImport.equals("y"))
   {
       attr.userAction = 0;
       attr.isFirstTime = true;
   }

   //---------------
   //check user-level security
   //---------------
   boolean authorized = true;
   String appSec = appSec(request, _library, _appName);
   // Any answer other than "OK" still renders the page, but with authorized false. The database
   // read below is then skipped and the security message is shown.
   if(!appSec.equals("OK"))
   {
       authorized = false;
       attr.setMessage(appSec);
       setImageButtons(attr, 1, 1, 1, 1);
   }

   //---------------
   //init
   //---------------
   boolean hasError = false;

   SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
   // On a first visit sqlstmtCopy is the same object as sqlstmt, not a clone. Any change
   // changeForUrl makes to it therefore also reaches the statement stored in the session.
   if(attr.isFirstTime)
   {
	   sqlstmt = getInitSql(attr);
       sqlstmtCopy = sqlstmt;
       sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, 
           attr.getSlnk());
       session.setAttribute(_sessionKeyForStmt, sqlstmt);
       // The default sort is the first key field. appFields gives a key only to OBJRSQ, with ASC.
       AppField firstKey = AppField.firstKey(appfields);
       attr.setSort_column(firstKey.name);
       attr.setSort_type(firstKey.key.getAscDesc());
   }
   else
   {
       // Later posts clone the stored statement, so the edits made by changeForPost apply to this
       // request only, unless the code below stores the copy back.
       sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
       sqlstmtCopy = (SqlStatement) sqlstmt.clone();
       String ajaxFld = null;
       sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
       // The initial SQL replaces the copy and is stored when the post brought no input, no slnk
       // and no external SQL, and either no ordering was stored or action 99 is 0. Action 99 equal
       // to 0 also clears the current sort column.
       if(!sqlstmtCopy.hasInput
           && attr.getSlnk() == 0
           && sqlstmtCopy.extSql == null
           && (!sqlstmtCopy.storedForOrderby 
               || getAction(request, 99) == 0))
       {
		   sqlstmtCopy = getInitSql(attr);
           if(getAction(request, 99) == 0)
               attr.setCur_sort_col("");
           session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
       }

       // Field edit errors block the query below, and the message of the field that errorField
       // picks is shown.
       hasError = _formEditor.check(appfields);
       if(hasError)
       {
           AppField fld = AppField.errorField(appfields);
           attr.setMessage(msgContent(fld.editError, fld.desc));
           setImageButtons(attr, 1, 1, 1, 1);
       }
       // With reorder set to Y, changeOrderby switches the ORDER BY to the chosen column and
       // returns the sort type now in effect, which attr keeps. The page number goes back to 1,
       // and the reordered copy is stored so later requests keep the new order.
       if(attr.reorder != null && attr.reorder.equals("Y"))
       {
           String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy, 
               attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
           attr.setSort_column(attr.getCur_sort_col());
           attr.setSort_type(lastSortType);
           attr.setPageNum(1);
           session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
       }
   }

   // Calculated fields are written into the statement about to run. On a first visit that is also
   // the stored statement.
   setSystemValues(request, appfields, sqlstmtCopy);
   setSelectedForAdvSearch(appfields, attr);
   setGreyNames(appfields, attr);

   records = new ArrayList();   //put here in case error occurs.
   String dspsql;

   //---------------
   //read db
   //---------------
   dspsql = sqlstmt.sqlstmt;
   // dspsql starts as the SQL of the stored statement. It is replaced by the SQL the query
   // actually ran only when the read happens.
   if(!hasError && authorized)
   {
	   //set CheckSecure
	   CheckSecureBy(request, sqlstmtCopy, attr);

       queryobj = new QueryObj(); 
       runQuery(queryobj, sqlstmtCopy, attr);
       records = queryobj.getListResult();
       String runError = queryobj.getError();
       // A non-blank query error takes the place of the empty-result message. The record list is
       // still passed through the rest of the flow.
       if(runError != null && runError.trim().length() > 0)
           attr.setMessage(msgContent(queryobj.getError(),null));
       else if(records.size() == 0)  
           attr.setMessage(msgContent("record-does-not-exist",null));
       dspsql = queryobj.getSql().sqlstmt;
   }

   //---------------
   //do calculation
   //---------------
   doCalculation(request, records, appfields);

   //---------------
   //customized calculation
   //---------------
   userMethod1(records, request, appfields);

   //---------------
   //format result
   //---------------
   formatResult(records, appfields);

   //---------------
   //get data to be returned to client
   //---------------
   setReturnData(records, attr);

   // Only dropdown string requests reach this point, because other string requests returned
   // earlier. They receive the rows as value/display pairs and no page.
   if(Constants.stringRequest(attr.requestType)) //return data directly to browser     
   {
       drops = dropdownColumn(records, appfields);
       String dropdownList = dropdownList(drops, request);
       sendStringToHttpRequester(response, dropdownList);
       return;
   }

   //---------------
   //set data for page display
   //---------------
   Map pageDataMap = setDataForPage(records, request, response);
   int rows = records.size();
   // With no rows, empty Field objects keep row0 and row defined for the skeleton. With one row,
   // both point to the same Field.
   Field firstRow = rows > 0 ? (Field) records.get(0) : new Field();
   Field lastRow  = rows > 0 ? (Field) records.get(rows - 1) : new Field();
   pageDataMap.put("row0", firstRow);
   pageDataMap.put("row",  lastRow);
   pageDataMap.put("page", attr);

   setDebugData(dspsql, attr, request);

   //---------------
   //process skeleton
   //---------------

   PageMaker pageMaker = new PageMaker();

   // A page name sent with the request replaces the default skeleton.
   String userSkeleton = _skeleton;
   if(attr.getPageName() != null && attr.getPageName().trim().length() > 0)
       userSkeleton = attr.getPageName();
   StringWriter writer = new StringWriter();
   String path = getServletContext().getRealPath("");
   String msg = pageMaker.makePage(
	   pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview());
   // Failure is judged only when makePage returned a message and wrote nothing. A message with
   // some output still sends that output.
   if(msg != null && writer.toString().length() == 0)
   {     //skeleton process failed. Send appropriate error to browser
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, 
	       "Application failed for reason: " + msg);
       return;
   }

   Utils.sendPage(writer.toString(), request, response, 
       getServletContext(), attr.getDebug());
   cleanup(request, response);
   log.info("  -----> " + _library + "/" + _appName + " ends.");
}

/**
 * Search rule/value pairs default to empty strings. Each AppField value is the raw request
 * parameter of the same name, or null when it is absent.
 */
List applyRequestsToAppfields(HttpServletRequest req, 
           HttpServletResponse res, Page attr)
{
   List appfields = attr.appFields();

   attr.setRls_OBJRSQ(getRequestParam(req, "rls_OBJRSQ", ""));
   attr.setVal_OBJRSQ(getRequestParam(req, "val_OBJRSQ", ""));

   attr.setRls_OBJNAM(getRequestParam(req, "rls_OBJNAM", ""));
   attr.setVal_OBJNAM(getRequestParam(req, "val_OBJNAM", ""));

   attr.setRls_OBJDSC(getRequestParam(req, "rls_OBJDSC", ""));
   attr.setVal_OBJDSC(getRequestParam(req, "val_OBJDSC", ""));

   attr.setRls_OBJWAV(getRequestParam(req, "rls_OBJWAV", ""));
   attr.setVal_OBJWAV(getRequestParam(req, "val_OBJWAV", ""));

   attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
   attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));

   attr.setRls_OBJPRM(getRequestParam(req, "rls_OBJPRM", ""));
   attr.setVal_OBJPRM(getRequestParam(req, "val_OBJPRM", ""));

   // Must run after the setters above, because it reads the rule/value pairs just stored on attr.
   attr.setAdvSearchValues(appfields);
   Iterator iter = appfields.iterator();
   while(iter.hasNext())
   {
        AppField fld = (AppField) iter.next();
        fld.value = getRequestParam(req, fld.name, null);
    }
   return appfields;
}

/**
 * Reads columns by position, so the select list has to keep the order OBJRSQ, OBJNAM, OBJDSC,
 * OBJWAV, CALCULA001, OBJPRM. The two numeric columns pass through checkNull, so an SQL NULL
 * becomes 0 instead of null in the Field.
 */
static class Mapper extends ResultMapper
{
	@Override
	public Object mapRow(ResultSet rs, int index) throws SQLException
	{
	   Field row = new Field();
         row.setOBJRSQ_o(checkNull(rs.getBigDecimal(1)));
         row.setOBJNAM_o(rs.getString(2));
         row.setOBJDSC_o(rs.getString(3));
         row.setOBJWAV_o(rs.getString(4));
         row.setCALCULA001_o(rs.getString(5));
         row.setOBJPRM_o(checkNull(rs.getBigDecimal(6)));
        return row;
	}
    BigDecimal checkNull(BigDecimal bd)  
	{    
		return bd == null ? new BigDecimal(0) : bd; 
	}
}

/**
 * get value for calculated fields
 */
void doCalculation(HttpServletRequest req, List rows, List appfields)
{
   // Walks every row reading its raw CALCULA001 value; the rows themselves are not changed here.
   CalcUtil calcUtil = new CalcUtil();   //prep for calc
   String CALCULA001 = "";
   Iterator iter = rows.iterator();
   while(iter.hasNext())
   {
       Field row = (Field) iter.next();
         CALCULA001 = row.getCALCULA001_o();
   }
}

/*-----------set calculated fields for sql ----------------*/
void setSystemValues(HttpServletRequest req, List appfields, 
        SqlStatement sqlstmt)
{
   // CalcSystemValue applies the calculated-field settings from appfields, such as the SQL
   // calculation on CALCULA001, to the statement.
   CalcUtil calcUtil = new CalcUtil();   //prep for calc
   String val = "";
   CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
}

/**
 * Runs after userMethod1, so the display strings reflect the external edit of OBJWAV and
 * CALCULA001. NumberFormat looks up each field by name in appfields to format its raw _o value.
 */
void formatResult(List rows, List appfields)
{
   IFormatNumber fmt = new NumberFormat();
   Iterator iter = rows.iterator();
   while(iter.hasNext())
   {
       Field row = (Field) iter.next();
         row.setOBJRSQ(fmt.format(row.getOBJRSQ_o(),"OBJRSQ",appfields));
         row.setOBJNAM(fmt.format(row.getOBJNAM_o(),"OBJNAM",appfields));
         row.setOBJDSC(fmt.format(row.getOBJDSC_o(),"OBJDSC",appfields));
         row.setOBJWAV(fmt.format(row.getOBJWAV_o(),"OBJWAV",appfields));
         row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
         row.setOBJPRM(fmt.format(row.getOBJPRM_o(),"OBJPRM",appfields));
   }
}

/*-----------set data for return ----------------*/
void setReturnData(List rows, PageAttr attr)
{
    // Rows keep the default rtndata of "[]" when no return data is asked for.
    if(!attr.returnData.needReturnData())
        return;
    List returnFlds = attr.returnData.getReturnData();

    // The same ReturnDataField objects are refilled for every row, so arrayData has to be read
    // into the row before the next row overwrites their values.
    Iterator iter = rows.iterator();
    while(iter.hasNext())
    {
        Field row = (Field) iter.next();
        int n = returnFlds.size();
        for(int i = 0; i < n; i++)
        {
            ReturnDataField rdf = (ReturnDataField) returnFlds.get(i);
            rdf.setValue(fieldValue(rdf.getSafieldName(), row));
        }
        row.setRtndata(attr.returnData.arrayData());
    }
}

/**
 * Returns the formatted value, not the raw one. An unknown name is logged and gives an empty
 * string instead of failing.
 */
String fieldValue(String name, Field row)
{
    if(name.equals("OBJRSQ"))
        return row.getOBJRSQ();
    else if(name.equals("OBJNAM"))
        return row.getOBJNAM();
    else if(name.equals("OBJDSC"))
        return row.getOBJDSC();
    else if(name.equals("OBJWAV"))
        return row.getOBJWAV();
    else if(name.equals("CALCULA001"))
        return row.getCALCULA001();
    else if(name.equals("OBJPRM"))
        return row.getOBJPRM();
    else
    {
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
     }
}

//returns a list of 2-element arrays(String[]) for Drop Down List. 
//the first element is the value, the 2nd is the display string.
List dropdownColumn(List rows, List appfields)
{
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while(iter.hasNext())
    {
        // The array is new for each row, so both slots start null and the last branch runs,
        // setting the value from the formatted OBJRSQ and the display from OBJNAM.
        String[] arr = new String[2];
        Field row = (Field) iter.next();
        if(arr[0] != null && arr[1] != null)
            cols.add(arr);
        else if(arr[0] == null && arr[1] != null)
        {   //only one element in arr, so add the 2nd to arr
            arr[0] = arr[1]; 
            cols.add(arr);
        }
        else if(arr[1] == null && arr[0] != null)
        {   //only one element in arr, so add the 1st to arr
            arr[1] = arr[0]; 
            cols.add(arr);
        }
        else
        {
                arr[0] = row.getOBJRSQ();
                arr[1] = row.getOBJNAM();
            cols.add(arr);
        }
    }
    return cols;
}

/**
 * Applies the external edit to each row in place, before formatResult turns the raw values into
 * display strings.
 */
private void userMethod1(List rows, HttpServletRequest req, List appfields )
{
    NumberFormat fmt = new NumberFormat();
    Iterator iter = rows.iterator();
    while(iter.hasNext())
    {
        Field row = (Field) iter.next();
        userMethod1C(row, req, appfields);
    }
}

/**
 * The raw OBJWAV and CALCULA001 values go to I44000.edit in a two-slot array, and whatever it
 * leaves in the slots replaces them. Because of the "" + concatenation, a null raw value is passed
 * as the text "null".
 */
private void userMethod1C(Field row, HttpServletRequest req, List appfields )
{
    NumberFormat fmt = new NumberFormat();
    String [] pValue = new String[2];
        pValue[0] = "" + row.getOBJWAV_o();
        pValue[1] = "" + row.getCALCULA001_o();
    I44000 extObj = new I44000();
    extObj.edit(pValue, null);
        row.setOBJWAV_o(pValue[0]);
        row.setCALCULA001_o(pValue[1]);
}

/**
 * Holds the request state for this application: a search rule and value for each of the six
 * fields, plus the table and field definitions.
 */
public static class Page extends PageAttr 
{
   /**
    * Each rls_/val_ pair holds a field's search rule and value as sent in the request. An empty
    * string means none was given.
    */
   private String rls_OBJRSQ = "";
   private String val_OBJRSQ = "";
   private String rls_OBJNAM = "";
   private String val_OBJNAM = "";
   private String rls_OBJDSC = "";
   private String val_OBJDSC = "";
   private String rls_OBJWAV = "";
   private String val_OBJWAV = "";
   private String rls_CALCULA001 = "";
   private String val_CALCULA001 = "";
   private String rls_OBJPRM = "";
   private String val_OBJPRM = "";

   /**
    * The constructor sets the table definitions, so every Page already has sqlFiles before
    * appFields or any SQL building is used.
    */
   public Page() 
   {
       setFiles();
   }

   /**
    * Copies each rule/value pair onto the AppField of the same name. It reads the current values,
    * so it should be called after the setters.
    */
   public void setAdvSearchValues(List fields)
   {
       setSearchValue(fields, "OBJRSQ", rls_OBJRSQ, val_OBJRSQ);
       setSearchValue(fields, "OBJNAM", rls_OBJNAM, val_OBJNAM);
       setSearchValue(fields, "OBJDSC", rls_OBJDSC, val_OBJDSC);
       setSearchValue(fields, "OBJWAV", rls_OBJWAV, val_OBJWAV);
       setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
       setSearchValue(fields, "OBJPRM", rls_OBJPRM, val_OBJPRM);
  }
   
   //Advanced search fields
    public String getRls_OBJRSQ() 
    {
        return rls_OBJRSQ;
    }

    public void setRls_OBJRSQ(String rls) 
    {
        this.rls_OBJRSQ = rls;
    }

    public String getVal_OBJRSQ() 
    {
        return val_OBJRSQ;
    }

    public void setVal_OBJRSQ(String val) 
    {
        this.val_OBJRSQ = val;
    }

    public String getRls_OBJNAM() 
    {
        return rls_OBJNAM;
    }

    public void setRls_OBJNAM(String rls) 
    {
        this.rls_OBJNAM = rls;
    }

    public String getVal_OBJNAM() 
    {
        return val_OBJNAM;
    }

    public void setVal_OBJNAM(String val) 
    {
        this.val_OBJNAM = val;
    }

    public String getRls_OBJDSC() 
    {
        return rls_OBJDSC;
    }

    public void setRls_OBJDSC(String rls) 
    {
        this.rls_OBJDSC = rls;
    }

    public String getVal_OBJDSC() 
    {
        return val_OBJDSC;
    }

    public void setVal_OBJDSC(String val) 
    {
        this.val_OBJDSC = val;
    }

    public String getRls_OBJWAV() 
    {
        return rls_OBJWAV;
    }

    public void setRls_OBJWAV(String rls) 
    {
        this.rls_OBJWAV = rls;
    }

    public String getVal_OBJWAV() 
    {
        return val_OBJWAV;
    }

    public void setVal_OBJWAV(String val) 
    {
        this.val_OBJWAV = val;
    }

    public String getRls_CALCULA001() 
    {
        return rls_CALCULA001;
    }

    public void setRls_CALCULA001(String rls) 
    {
        this.rls_CALCULA001 = rls;
    }

    public String getVal_CALCULA001() 
    {
        return val_CALCULA001;
    }

    public void setVal_CALCULA001(String val) 
    {
        this.val_CALCULA001 = val;
    }

    public String getRls_OBJPRM() 
    {
        return rls_OBJPRM;
    }

    public void setRls_OBJPRM(String rls) 
    {
        this.rls_OBJPRM = rls;
    }

    public String getVal_OBJPRM() 
    {
        return val_OBJPRM;
    }

    public void setVal_OBJPRM(String val) 
    {
        this.val_OBJPRM = val;
    }

   //For entry fields
    public List appFields() 
    {
        // Builds new AppField objects on each call. OBJRSQ is the only field given a key here, and
        // CALCULA001 is the only one marked as calculated.
        AppField fld = null;
        List fields = new ArrayList();

        fld = new AppField("OBJRSQ", 5, "00", "B", " ", " ",
               1, "","Seq", "####");
        fld.setKey(1, "ASC", null, null);
        fields.add(fld);

        fld = new AppField("OBJNAM", 50, "  ", "B", " ", " ",
               1, "","Object", "");
        fields.add(fld);

        fld = new AppField("OBJDSC", 30, "  ", "B", " ", " ",
               1, "","Description", "");
        fields.add(fld);

        fld = new AppField("OBJWAV", 1, "  ", "O", " ", " ",
               1, "","Object where available", "");
        fields.add(fld);

        fld = new AppField("CALCULA001", 10, "  ", "Y", " ", " ",
               0, "","Available", "");
        // CALCULA001 is marked as an SQL calculation. The second call supplies its expression, a
        // quoted string constant.
        fld.setCalc(true, "sql calc", "sql");
        fld.setCalc("", "\'AAA\'");
        fields.add(fld);

        fld = new AppField("OBJPRM", 3, "00", "B", " ", " ",
               1, "","# parms", "####");
        fields.add(fld);

        addLogicals(fields);
        return fields;
    }  

   void setFiles()
   {
      // Uses a single main table with alias T01 at index 0 of sqlFiles. The join, where and
      // logical settings are all left empty or null.
      String sqlFile = "MRCAPPLLIB.MRCOBJ01 T01";
      boolean hasJoinFile = false;
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[0];
      String[] logicalFields  = new String[0];
     String[][] sqlWhere = null;

      //set files
      sqlFiles = new ArrayList<>();
      sqlFiles.add(0, sqlFile);   
      // Any join tables would follow the main table, from index 1 onward, in array order.
      if(sqlJoinFile != null)
      {
         for(int i = 0; i < sqlJoinFile.length; i++)
         {
            sqlFiles.add(i+1, sqlJoinFile[i]);
         }
      }

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins    = sqlJoins;
      this.sqlWhere    = sqlWhere;
      this.logicals    = logicals;
      this.logicalFields = logicalFields;
   }
}
/**
 * Holds one result row. Each column has a raw _o value, read by Mapper and edited by userMethod1,
 * and a display string set by formatResult.
 */
public static class Field  
{
   private String OBJRSQ = "";
   private BigDecimal OBJRSQ_o = new BigDecimal(0);
   private String OBJNAM = "";
   private String OBJNAM_o = "";
   private String OBJDSC = "";
   private String OBJDSC_o = "";
   private String OBJWAV = "";
   private String OBJWAV_o = "";
   private String CALCULA001 = "";
   private String CALCULA001_o = "";
   private String OBJPRM = "";
   private BigDecimal OBJPRM_o = new BigDecimal(0);
   private String rtndata = "[]";

   public String getOBJRSQ() { return OBJRSQ; }
   public void   setOBJRSQ(String value) { this.OBJRSQ = value; } 
   public BigDecimal   getOBJRSQ_o() { return OBJRSQ_o; }
   public void   setOBJRSQ_o(BigDecimal value) { this.OBJRSQ_o = value; } 
   public String getOBJNAM() { return OBJNAM; }
   public void   setOBJNAM(String value) { this.OBJNAM = value; } 
   public String   getOBJNAM_o() { return OBJNAM_o; }
   public void   setOBJNAM_o(String value) { this.OBJNAM_o = value; } 
   public String getOBJDSC() { return OBJDSC; }
   public void   setOBJDSC(String value) { this.OBJDSC = value; } 
   public String   getOBJDSC_o() { return OBJDSC_o; }
   public void   setOBJDSC_o(String value) { this.OBJDSC_o = value; } 
   public String getOBJWAV() { return OBJWAV; }
   public void   setOBJWAV(String value) { this.OBJWAV = value; } 
   public String   getOBJWAV_o() { return OBJWAV_o; }
   public void   setOBJWAV_o(String value) { this.OBJWAV_o = value; } 
   public String getCALCULA001() { return CALCULA001; }
   public void   setCALCULA001(String value) { this.CALCULA001 = value; } 
   public String   getCALCULA001_o() { return CALCULA001_o; }
   public void   setCALCULA001_o(String value) { this.CALCULA001_o = value; } 
   public String getOBJPRM() { return OBJPRM; }
   public void   setOBJPRM(String value) { this.OBJPRM = value; } 
   public BigDecimal   getOBJPRM_o() { return OBJPRM_o; }
   public void   setOBJPRM_o(BigDecimal value) { this.OBJPRM_o = value; } 


   public String getRtndata() 
    {
        return rtndata;
    }

    public void setRtndata(String rtndata) 
    {
        this.rtndata = rtndata;
    }
}
}
