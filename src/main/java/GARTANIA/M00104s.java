/*
 * Serves one grid maintenance screen: it lists rows from a main table joined to a second table,
 * lets the user edit or delete them in the grid, and renders the result through a page template.
 * In doGet, request values go into a Page and its AppField list, a pending grid post is applied by
 * mntAction, the session's SQL statement is rebuilt or reused and run through Mapper into Field
 * rows, calculated and formatted columns are filled, and output renders the page. The PageAttrGrid
 * that saveRecords stores at the end of one request is what mntAction reads at the start of the
 * next, so a grid post depends on an earlier page from this servlet in the same session.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.DisableInput;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.GridMaintainer;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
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

/* SOURCE FILE NAME: M00104s */
public class M00104s extends GridMaintainer
{
	private Logger log=LogManager.getLogger(this.getClass());		
	/**
	 * Shared helper used by this servlet and by the inner Mapper and Field classes, which as
	 * non-static inner classes reach it through their enclosing instance: Mapper passes each
	 * column through checkNull, Field display getters pass their strings through strValue, and
	 * mntAction uses it for audit values, the edit code select and redirects.
	 */
	private MntUtil mntutil=new MntUtil();
	/**
	 *Constructor - M00104s
	 */
	public M00104s()
	{
	}

	 /**
	  *  doGet - main entry method for retrieval
	  * @param request HttpServletRequest
	  * @param response HttpServletResponse
	  * @exception  ServletException,IOException
	  */
	 public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
		 // Request values are copied into the Page and its field list first; a non-null result
		 // from getRequests ends the request here, before any maintenance, query or rendering in
		 // this method.
		 log.info("=====> "+_library+"/"+_appName+" starts...");
	     Page attr = new Page();
	     List<AppField> appfields = applyRequestsToAppfields(request,response,attr);
	     String msg0 = getRequests(request,response,attr);
	     if (msg0!=null)
	         return;

	     // maintenance support
	     String mntAction=Util.getRequestParam(request,"btn_mnt",null);
	     // A grid post is applied only when the btn_mnt parameter is present and the request is
	     // not one of the string request types handled further down, so an AJAX call that happens
	     // to carry btn_mnt does not reach mntAction.
	     if (mntAction!=null && !Constants.stringRequest(attr.requestType))
	     {
	         PageAttrGrid attrmnt=mntAction(request,response);
	         // When mntAction finds an error it has already rendered the page with the posted rows
	         // and their messages, so returning here keeps a second page from being written;
	         // without an error the flow goes on to re-query and show the data as it now stands.
	         if (attrmnt.hasFormError)
	         {
	             // TODO: no update if any line has error
	             return;
	         }
	     }


	     // session support
	     HttpSession session = request.getSession();
	     // A new session has no statement stored under _sessionKeyForStmt, so it is treated as a
	     // first visit and takes the branch below that builds the initial SQL.
	     if (session.isNew())
	         attr.isFirstTime = true;
	     // An init value of 1 clears the page maker state and reloads the application
	     // configuration, before the configuration error check below reads it.
	     if (attr.init==1)
	     {
	         PageMaker.reset();
	        loadAppConfig(null, null);
	     }
	     checkReload(attr,request);

	     // Any error recorded while loading the configuration ends the request with a 500 status
	     // carrying that message, before any SQL is built.
	     if (_appConfig.errorMsg!=null)
	    {
	         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
	                            "Application failed for reason: "+_appConfig.errorMsg);
	         return;
	     }

	     // String requests are answered without the grid page: an AJAX dropdown request returns
	     // with nothing written when the configuration has no AJAX items, other non-dropdown
	     // string requests go to doStringRequest, and dropdown requests fall through to the normal
	     // query path below.
	     if (Constants.stringRequest(attr.requestType))
	     {
	         if (attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0)
	         	return ;
	         if (!Constants.dropdownRequest(attr.requestType))
	         {
	             doStringRequest(request,response,attr,appfields);
	             return;
	         }
	     }

	     // An import request with isimport=y clears the user action and forces the first-visit
	     // branch, so the statement is rebuilt from the initial SQL rather than taken from the
	     // session.
	     String isImport = getRequestParam(request, "isimport", null);
	     if (isImport != null && isImport.equals("y"))
	     {
	         attr.userAction = 0;
	         attr.isFirstTime = true;
	     }
	     // A failed security check still renders the page with the returned message, but
	     // authorized being false skips the query block below, so the grid has no fetched rows.
	     boolean authorized = true; /* add security support */
	     String appSec = appSec(request, _library, _appName);
	     if (!appSec.equals("OK"))
	     {
	         authorized = false;
	         attr.setMessage(appSec);
	         setImageButtons(attr, 1, 1, 1, 1);
	     }
	     boolean hasError = false;
	     SqlStatement sqlstmt=null;
	     SqlStatement sqlstmtCopy=null;
	     SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);
	     // Here sqlstmtCopy is the same object as sqlstmt, so whatever changeForUrl changes also
	     // lands in the statement stored in the session. The default sort comes from the first
	     // key; in the list from Page.appFields RETRN is both the first field and key order 1,
	     // ascending.
	     if (attr.isFirstTime)
	     {
	     	 sqlstmt=this.getInitSql(attr);
	         sqlstmtCopy=sqlstmt;
	         sqlbuilder.changeForUrl(appfields,sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
	         session.setAttribute(_sessionKeyForStmt, sqlstmt);
	         AppField firstKey=AppField.firstKey(appfields);
	         attr.setSort_column(firstKey.name);
	         attr.setSort_type(firstKey.key.getAscDesc());
	     }
	     else
	     {
	         // sort
	         sqlstmt=(SqlStatement)session.getAttribute(_sessionKeyForStmt);
	         // Later requests work on a clone so that changes made by changeForPost for this
	         // request stay out of the session copy unless it is stored again below; this branch
	         // relies on an earlier first-visit request having put a statement under
	         // _sessionKeyForStmt.
	         sqlstmtCopy=(SqlStatement)sqlstmt.clone();

	         String ajaxFld=null;
	         sqlbuilder.changeForPost(appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive);
	         // When the post produced no input, no link selection and no external SQL, and the
	         // statement is either not kept for ordering or no action 99 was given, the initial
	         // SQL replaces the copy and is stored in the session for later requests.
	         if (!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null
	        	 && (!sqlstmtCopy.storedForOrderby || this.getAction(request, 99)==0))
	         {
	             // set default sql logic in case no sql statement is built.
	             sqlstmtCopy=this.getInitSql(attr);
	             // reset the current sort column when no action is given
	             if (this.getAction(request, 99)==0)
	                 attr.setCur_sort_col("");
	             session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
	         }
	         // A field edit error sets hasError, which skips the query below, and shows the
	         // message built from the failing field's edit error and description.
	         hasError=_formEditor.check(appfields);
	         if (hasError)
	         {
	             // TODO: handle errors id defined via user method.
	             AppField fld = AppField.errorField(appfields);
	             attr.setMessage(msgContent(fld.editError, fld.desc));
	             setImageButtons(attr, 1, 1, 1, 1);
	         }

	         // A reorder request sorts by the column in cur_sort_col, passing the previous sort
	         // column and type so changeOrderby can pick the new direction, which it returns. The
	         // page goes back to 1 and the reordered statement is stored so later paging keeps the
	         // new order.
	         if (attr.reorder!=null && attr.reorder.equals("Y"))
	         {
	             String lastSortType=sqlbuilder.changeOrderby(appfields, sqlstmtCopy, attr.getCur_sort_col(),
	            		 										attr.getSort_column(), attr.getSort_type());
	             attr.setSort_column(attr.getCur_sort_col());
	             attr.setSort_type(lastSortType);
	             attr.setPageNum(1);
	             session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
	         }

	     }
	     // System values and advanced-search selections are applied to this request's statement
	     // and field list before the query runs, so the query sees them.
	     setSystemValues(request,appfields, sqlstmtCopy);
	     this.setSelectedForAdvSearch(appfields, attr);
	     this.setGreyNames(appfields, attr);
	     List<Field> records=new ArrayList<Field> ();
	     // The displayed SQL defaults to the session statement's text and is replaced below by the
	     // statement actually run when the query executes.
	     String dspsql=sqlstmt.sqlstmt;
	     if (!hasError && authorized)
	     {
	     	 // The secure-by check works on the copy that is run, after all of the sort and search
	     	 // changes above.
	     	 this.CheckSecureBy(request, sqlstmtCopy, attr);
	         // A fresh QueryObj per request collects the rows, any error text and the statement
	         // that ran.
	         QueryObj queryobj = new QueryObj();
	         this.runQuery2(queryobj,sqlstmtCopy,attr,mntAction);  /* run select sql*/
	         // The statement that ran is kept under the grid key, apart from the base statement
	         // under _sessionKeyForStmt.
	         session.setAttribute(sessionKeyForGridStmt,sqlstmtCopy);
	         records = queryobj.getListResult();
	         String runError = queryobj.getError();
	         // A query error message wins over the empty-result message; "record-does-not-exist"
	         // is shown only when the query ran without error and returned zero rows.
	         if (runError != null && runError.trim().length() > 0)
	         {
	             attr.setMessage(msgContent(queryobj.getError(), null));
	         }
	         else
	         {
	             if (records.size() == 0)
	             {
	                 attr.setMessage(msgContent("record-does-not-exist", null));
	             }
	         }
	         dspsql=queryobj.getSql().sqlstmt;
	     }
	     // The grid attributes and their comparison copies are built here, before the calculation
	     // and formatting steps below, so the copies hold the values as mapped from the result
	     // set.
	     PageAttrGrid attrmnt=pageAttrGrid(request, response, attr, records);
         // The order matters: doCalculation and userMethod1 fill and rewrite the original-value
         // fields, formatResult turns those into display strings, and setReturnData reads the
         // display strings, so moving a step earlier would make a later one see values not yet
         // filled.
         doCalculation(request, records, appfields); // user customized calculation record by record
         this.userMethod1(records, request, appfields); // general user code for post processing, no screen output
         formatResult(records,appfields); // number edit format
         setReturnData(records, attr);
	        
	     Map<String,Object> pageDataMap=setDataForPage(records, request, response);
	     int rows=records.size();
	     // An empty result still gives the template row0 and row entries, each a blank Field;
	     // otherwise they are the first and the last record.
	     Field f0=rows>0? records.get(0) : new Field();
	     Field fl=rows>0? records.get(rows-1) : new Field();
	     pageDataMap.put("row0",f0);
	     pageDataMap.put("row",fl);
	     pageDataMap.put("page", attr);
	     // The PageAttrGrid is saved only after rendering, and the next grid post's mntAction
	     // reads exactly this object from the session.
	     output(request,response,attrmnt, records,dspsql);
	     saveRecords(request,records,attrmnt);
	     log.info("  -----> "+_library+"/"+_appName+" ends.");
	}

	/**
	 *  output
	 */

	void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
			List<Field> records,String dspsql)
		throws IOException
	{
		// userMethod2 runs before the page data map is built, so each row's FEDIT display value
		// has already been replaced by select markup when the template reads it.
		userMethod2(attrmnt,records,request,response);
		PageAttr attr = attrmnt.getAttr();
        // output builds its own page data map, so it renders the same way whether it is called
        // from doGet with fetched rows or from mntAction's error paths with form rows.
        Map<String,Object> pageDataMap=setDataForPage(records, request, response);
        int rows=records.size();
        Field f0=rows>0? records.get(0) : new Field();
        Field fl=rows>0? records.get(rows-1) : new Field();
        pageDataMap.put("row0",f0);
        pageDataMap.put("row",fl);
        pageDataMap.put("page", attr);
	   	attrmnt=(attrmnt==null)? new PageAttrGrid(attr): attrmnt;
		// With no application number in the session retrn is 0, and with no query type qtype is
		// "QTYPE_IS_NULL", so for user library GARTANIA the navigation key becomes
		// "keynav001_GARTANIA_QTYPE_IS_NULL_0".
		String qtype=this.getAppQtype(request);
		int retrn=this.getAppNumber(request,0);
		String retrnp=Integer.toString(retrn);
		HttpSession session=request.getSession();
		String desc=(String)session.getAttribute("keyappdesc001");
		// The session must hold an Application under SES_KEY_APPLICATION; its user library, not
		// _library, goes into the navigation key below.
		String schema = ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
		// The navigation object is keyed by user library, query type and application number. For
		// example, library GARTANIA, qtype S and number 12 give "keynav001_GARTANIA_S_12". It must
		// already be in the session under that key.
		String appKey="keynav001_"+schema+"_"+qtype+"_"+retrn;
		ConditionalNav navObj=(ConditionalNav)session.getAttribute(appKey);
		navObj.setCurrentSettings(4);
		navObj.setNavPills(pageDataMap,request,null,navObj);
		pageDataMap.put("nav", navObj);
		pageDataMap.put("qtype", qtype);
		// The application number is handed to the template as text, so 12 is stored as "12".
		pageDataMap.put("retrn",retrnp);
		pageDataMap.put("desc", desc);
        setVariables(request, response, pageDataMap, null, attr, null);
			   pageDataMap.put("pagemnt", attrmnt); /* mnt variables*/
		      	// Checked, Selected and DisableInput helpers are added for the maintenance
		      	// template; DisableInput is built from the grid attributes of this request.
		      	pageDataMap.put("checked", new Checked(true));
		   	pageDataMap.put("checkeddft", new Checked(true));
		   	pageDataMap.put("selected", new Selected());
		   	pageDataMap.put("selecteddft", new Selected());
		   	DisableInput disableinp= new DisableInput(attrmnt);
		   	pageDataMap.put("disabled",disableinp);
        
        // mntAction's error paths pass an empty string, so the debug data then carries no SQL
        // text.
        setDebugData(dspsql,attr,request); /* debug support */

        PageMaker pageMaker = new PageMaker();
        // A page name set on the attributes overrides the default skeleton; a null, empty or
        // whitespace-only name keeps _skeleton.
        String userSkeleton = _skeleton;
        if (attr.getPageName() != null && attr.getPageName().trim().length() > 0)
            userSkeleton = attr.getPageName();

        // The page is rendered into memory first, so a template failure that produced no output
        // becomes a 500 response instead of a partial page; if makePage returns a message but did
        // write something, that output is still sent.
        StringWriter writer= new StringWriter();
        String path=this.getServletContext().getRealPath("");
        String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton,this.getClass(),
                                            writer,path,attr.getPreview());
        if (msg != null && writer.toString().length()==0)
        {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
                               "Application failed for reason: "+msg);
            return;
        }
        Utils.sendPage(writer.toString(),request,response,getServletContext(),attr.getDebug());
        // cleanup runs only after a page was sent; the 500 path above returns before reaching it.
        cleanup(request, response);
	}
	/**
	 * Reads the application number, kept as a string in the session; a missing value returns dft,
	 * and "12" returns 12. A value that is not a whole number makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int getAppNumber(HttpServletRequest request,int dft)
	{
		HttpSession ses=request.getSession();
		String num=(String)ses.getAttribute("keyappnumber001");
		if (num==null)
			return dft;
		return Integer.parseInt(num);
	}
	/**
	 * Reads the query type from the session and returns the marker "QTYPE_IS_NULL" when none is
	 * stored, so callers always get a non-null string for building keys.
	 */
	public String getAppQtype(HttpServletRequest request)
	{
		HttpSession ses=request.getSession();
		String qtype=(String)ses.getAttribute("keyqtype001");
		if (qtype==null)
			return "QTYPE_IS_NULL";
		return qtype;
	}

	/**
	 *  saveRecords
	 *  @param request HttpServletRequest
	  */
	 protected void saveRecords(HttpServletRequest request,List<Field>records, PageAttrGrid attrmnt)
	 {
	  	 // Stores the grid attributes, with their records and saved copies, under seskeyAttr,
	  	 // where mntAction finds them on the next post.
	  	 HttpSession ses=request.getSession();
		 ses.setAttribute(seskeyAttr,attrmnt);
    }

	/**
	 *  clone records
	 *  @param records List<Field>
	  */
	 protected List<Field> copyRecords(List<Field>records)
	 {
		 // Builds a list of shallow clones, one per record in the same order; because the members
		 // declared in Field are Strings and BigDecimals, which cannot change, setting a value on
		 // a copy leaves the original as it was. An empty list gives an empty list.
		 List<Field> saveRecords=new ArrayList<Field>();
		 int n=records.size();
		 for (int i=0;i<n;i++)
		 {
			 Field fld=records.get(i);		
			 saveRecords.add((Field)(fld.clone()));
		 }
		 return saveRecords;
	 }

	/**
	 *  pageAttrGrid
	 * @param request HttpServletRequest
	 */

	 protected PageAttrGrid pageAttrGrid(HttpServletRequest request, HttpServletResponse response,Page attr, List<Field>records)
	 	throws IOException
	 {
		 // Wraps the page attributes for grid maintenance, adding the records, the maintenance
		 // field list built by Page.appFields, and rows_for_add blank Fields for new entries, so a
		 // setting of 3 gives three empty rows. Default values are applied after those rows exist,
		 // and clones of the fetched records are kept for the next post's comparison.
		 PageAttrGrid attrmnt=new PageAttrGrid(attr);
         initMnt(request,attrmnt);
         attrmnt.setRecords(records);
         attrmnt.setAppfieldsMnt(attr.fieldsMnt);
         for (int i=0;i<attrmnt.appConfigMnt.rows_for_add;i++)
         	attrmnt.getRecordsAdd().add(new Field());
     	 attrmnt.setDefaultValue();
         /* save original records for compare*/
         List<Field>recordsSave=this.copyRecords(records);
         attrmnt.setRecordsSave(recordsSave);
		 return attrmnt;
	 }
	 /**
	 *  mntAction
	 *  @param request HttpServletRequest
	  */
	 protected PageAttrGrid mntAction(HttpServletRequest request, HttpServletResponse response)
		 	throws IOException
	 {
		 // Applies one grid post. The attributes saved by the previous request supply the
		 // displayed records; their clones take the form values and are edited, passed to
		 // userMethod4, stamped with audit values, checked for changes by others, then deleted and
		 // updated through GridProcess, with user hooks in between. After each step that can set
		 // hasFormError the page is rendered with the form rows and the method returns at once, so
		 // no later database step runs.
		 HttpSession session = request.getSession();
		 PageAttrGrid attrmnt=(PageAttrGrid)session.getAttribute(seskeyAttr);
		 List<Field> dbRecords=attrmnt.getRecords(); /* records from db table*/
		 // The form rows start as clones so that the stored records are not changed by the posted
		 // values and remain available for comparison.
		 List<Field> formRecords=this.copyRecords(dbRecords);
		 attrmnt.setRecordsForm(formRecords);
		 getRequestsMnt(request,attrmnt);  /* records from html form */
		 GridFormEditor formEdit=new GridFormEditor(FormEditor.instance());
		 // GridFormEditor wraps the shared FormEditor instance and checks every form row; any
		 // failure shows up as hasFormError on the grid attributes.
		 formEdit.editRecords(attrmnt);
		 if (attrmnt.hasFormError)
		 {
			 // Error pages are rendered with the form rows, so the user sees the values they
			 // posted together with the messages, and with an empty SQL string.
			 output(request,response,attrmnt,formRecords,"");
			 return attrmnt;
		 }
		 /* hook for user processing records in form b4 compare*/
		 userMethod4(attrmnt,formRecords,request,response);
		 if (attrmnt.hasFormError)
		 {
			 output(request,response,attrmnt,formRecords,"");
			 return attrmnt;
		 }
		 // Audit values are set only after the form edits and the userMethod4 check have both
		 // passed.
		 this.mntutil.setAuditValue(request, attrmnt);
		 GridProcess gridproc=new GridProcess();
		 // The delete and change lists are collected before the check for changes by others; if
		 // that check reports an error, neither list reaches GridProcess.
		 List dltRecprds=attrmnt.deleteRecords();  /* marked for delete */
		 List updRecprds=attrmnt.changedRecords();   /* marked for update */
		 /* check record changed by others */
		 checkRecordChanged(request,attrmnt);
		 if (attrmnt.hasFormError)
		 {
			 output(request,response,attrmnt,formRecords,"");
			 return attrmnt;
		 }
		 // Deletes run before updates; a delete error stops the post before userMethod5, the
		 // update or userMethod3 runs.
		 gridproc.doDelete(request,dltRecprds,attrmnt);
		 if (attrmnt.hasFormError)
		 {
			 output(request,response,attrmnt,formRecords,"");
			 return attrmnt;
		 }
		 // userMethod5 also runs when nothing was deleted; with an empty list its loop makes no
		 // passes.
		 userMethod5(attrmnt,dltRecprds,request,response); /* hook for user processing records after delete*/
		 // With skip_update set to anything other than 0 the update step is skipped, but
		 // userMethod3 still runs on the changed records.
		 if (attrmnt.appConfigMnt.skip_update==0)
		 {
			 gridproc.doUpdate(request,updRecprds,attrmnt);
			 if (attrmnt.hasFormError)
			 {
				 output(request,response,attrmnt,formRecords,"");
				 return attrmnt;
			 }
		 }
		 userMethod3(attrmnt,updRecprds,request,response); /* hook for user processing records after db update*/
		 // The three redirect checks run in this order, all, update, then delete, each given its
		 // own key name.
		 mntutil.checkFormRedirect(response, "all_redir",attrmnt);
		 mntutil.checkFormRedirect(response, "upd_redir",attrmnt);
		 mntutil.checkFormRedirect(response, "dlt_redir",attrmnt);
		 return attrmnt;
		 
	 }

	 /**
	  *  initApplicationAttributes - static resources
	  */
	 public void initApplicationAttributes()
	 {
		 // Sets this application's identity. Both session keys include the library and application
		 // name, giving for example "grid_sqlstmtGARTANIAM00104", which keeps them apart from keys
		 // built the same way for other applications. The DbQuery turns each result row into a
		 // Field through Mapper.
		 _appName = "M00104";
         _appNumber = 104;
         _library = "GARTANIA";
         _query = new DbQuery(new Mapper());
         seskeyAttr=ConstMnt.SES_RECORDS_PRX +"attr"+_library+_appName;
	     sessionKeyForGridStmt="grid_sqlstmt"+_library+_appName;
	 }


	  /**
	   *  apply request parameters to appFields object
	   * @param req HttpServletRequest
	   * @param appfields List of elements of class AppField
	   */
	  List<AppField> applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr)
	  {
	  	// Reads the advanced-search rule and value pair for every column, each defaulting to an
	  	// empty string, pushes them into the field list, then sets each field's value from the
	  	// parameter of the same name, which is null when absent. attr.appFields also rebuilds
	  	// attr.fieldsMnt, which pageAttrGrid reads later, so this has to run early in the request.
	  	List<AppField> appfields = attr.appFields();
	  	attr.setRls_RETRN(getRequestParam(req,"rls_RETRN",""));
	    attr.setVal_RETRN(getRequestParam(req,"val_RETRN",""));
	    attr.setRls_SCRSQ(getRequestParam(req,"rls_SCRSQ",""));
	    attr.setVal_SCRSQ(getRequestParam(req,"val_SCRSQ",""));
	    attr.setRls_PROFL(getRequestParam(req,"rls_PROFL",""));
	    attr.setVal_PROFL(getRequestParam(req,"val_PROFL",""));
	    attr.setRls_SEQNO(getRequestParam(req,"rls_SEQNO",""));
	    attr.setVal_SEQNO(getRequestParam(req,"val_SEQNO",""));
	    attr.setRls_RECRD(getRequestParam(req,"rls_RECRD",""));
	    attr.setVal_RECRD(getRequestParam(req,"val_RECRD",""));
	    attr.setRls_FIELD(getRequestParam(req,"rls_FIELD",""));
	    attr.setVal_FIELD(getRequestParam(req,"val_FIELD",""));
	    attr.setRls_FDNAME(getRequestParam(req,"rls_FDNAME",""));
	    attr.setVal_FDNAME(getRequestParam(req,"val_FDNAME",""));
	    attr.setRls_FTEXT(getRequestParam(req,"rls_FTEXT",""));
	    attr.setVal_FTEXT(getRequestParam(req,"val_FTEXT",""));
	    attr.setRls_MEMBR(getRequestParam(req,"rls_MEMBR",""));
	    attr.setVal_MEMBR(getRequestParam(req,"val_MEMBR",""));
	    attr.setRls_FLDSUM(getRequestParam(req,"rls_FLDSUM",""));
	    attr.setVal_FLDSUM(getRequestParam(req,"val_FLDSUM",""));
	    attr.setRls_SPECO(getRequestParam(req,"rls_SPECO",""));
	    attr.setVal_SPECO(getRequestParam(req,"val_SPECO",""));
	    attr.setRls_LENGTH(getRequestParam(req,"rls_LENGTH",""));
	    attr.setVal_LENGTH(getRequestParam(req,"val_LENGTH",""));
	    attr.setRls_DECIMA(getRequestParam(req,"rls_DECIMA",""));
	    attr.setVal_DECIMA(getRequestParam(req,"val_DECIMA",""));
	    attr.setRls_CALCULA006(getRequestParam(req,"rls_CALCULA006",""));
	    attr.setVal_CALCULA006(getRequestParam(req,"val_CALCULA006",""));
	    attr.setRls_PCKED(getRequestParam(req,"rls_PCKED",""));
	    attr.setVal_PCKED(getRequestParam(req,"val_PCKED",""));
	    attr.setRls_FEDIT(getRequestParam(req,"rls_FEDIT",""));
	    attr.setVal_FEDIT(getRequestParam(req,"val_FEDIT",""));
	    // The FILE# column is carried in parameters named rls_FILE# and val_FILE#, while the Java
	    // members use FILEP_ because # cannot appear in an identifier.
	    attr.setRls_FILEP_(getRequestParam(req,"rls_FILE#",""));
	    attr.setVal_FILEP_(getRequestParam(req,"val_FILE#",""));
	    attr.setRls_QTYPE(getRequestParam(req,"rls_QTYPE",""));
	    attr.setVal_QTYPE(getRequestParam(req,"val_QTYPE",""));
	    attr.setRls_OEDTCD(getRequestParam(req,"rls_OEDTCD",""));
	    attr.setVal_OEDTCD(getRequestParam(req,"val_OEDTCD",""));
	    attr.setRls_OUSRDF(getRequestParam(req,"rls_OUSRDF",""));
	    attr.setVal_OUSRDF(getRequestParam(req,"val_OUSRDF",""));
	    attr.setRls_CALCULA001(getRequestParam(req,"rls_CALCULA001",""));
	    attr.setVal_CALCULA001(getRequestParam(req,"val_CALCULA001",""));
	    attr.setRls_CALCULA002(getRequestParam(req,"rls_CALCULA002",""));
	    attr.setVal_CALCULA002(getRequestParam(req,"val_CALCULA002",""));
	    attr.setRls_CALCULA003(getRequestParam(req,"rls_CALCULA003",""));
	    attr.setVal_CALCULA003(getRequestParam(req,"val_CALCULA003",""));
	    attr.setRls_CALCULA004(getRequestParam(req,"rls_CALCULA004",""));
	    attr.setVal_CALCULA004(getRequestParam(req,"val_CALCULA004",""));
	    attr.setRls_CALCULA005(getRequestParam(req,"rls_CALCULA005",""));
	    attr.setVal_CALCULA005(getRequestParam(req,"val_CALCULA005",""));
	    attr.setRls_CALCULA007(getRequestParam(req,"rls_CALCULA007",""));
	    attr.setVal_CALCULA007(getRequestParam(req,"val_CALCULA007",""));
	    attr.setRls_CALCULA008(getRequestParam(req,"rls_CALCULA008",""));
	    attr.setVal_CALCULA008(getRequestParam(req,"val_CALCULA008",""));
	    attr.setRls_CALCULA009(getRequestParam(req,"rls_CALCULA009",""));
	    attr.setVal_CALCULA009(getRequestParam(req,"val_CALCULA009",""));
	    attr.setRls_CALCULA010(getRequestParam(req,"rls_CALCULA010",""));
	    attr.setVal_CALCULA010(getRequestParam(req,"val_CALCULA010",""));
	    attr.setAdvSearchValues(appfields);
	    Iterator<AppField> iter = appfields.iterator();//apply user-entered value from html form
	    while (iter.hasNext())
	    {
	        AppField fld = iter.next();
	        // A field with no parameter of its name gets null here, not an empty string.
	        fld.value = getRequestParam(req, fld.name,null);
	    }
	    return appfields;
	  }

	/**
	* doCalculation: user customized calculation, record-by-record or per table basis
	* @param req HttpServletRequest
	* @param rows List<Field>
	* @param appfields List<AppField>
	*/
	void doCalculation(HttpServletRequest req,List<Field> rows,List<AppField> appfields)
	{
    	// Fills the calculated columns of each row. The locals keep the previous row's values, so
    	// each pass first writes the previous row's results into the row, then overwrites every
    	// one with this row's values; the net result per row is the second set. For a row with
    	// DECIMA_o of 2, CALCULA006_o comes from "2.0", CALCULA001_o from "S" and CALCULA009_o
    	// from "desc", each through htmlChar.
    	CalcUtil util=new CalcUtil();
    	String CALCULA006="";
    	String CALCULA001="";
    	String CALCULA002="";
    	String CALCULA003="";
    	String CALCULA004="";
    	String CALCULA005="";
    	String CALCULA007="";
    	String CALCULA008="";
    	String CALCULA009="";
    	String CALCULA010="";

         Iterator<Field> iter=rows.iterator();
         while (iter.hasNext()){
			Field row=iter.next();
			// On the first row these writes use the empty initial strings; on later rows they use
			// the values computed for the row before.
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			row.setCALCULA004_o(util.htmlChar(CALCULA004));
			row.setCALCULA005_o(util.htmlChar(CALCULA005));
			row.setCALCULA006_o(util.htmlChar(CALCULA006));
			row.setCALCULA007_o(util.htmlChar(CALCULA007));
			row.setCALCULA008_o(util.htmlChar(CALCULA008));
			row.setCALCULA009_o(util.htmlChar(CALCULA009));
			row.setCALCULA010_o(util.htmlChar(CALCULA010));
			CALCULA001="S";  /* qtype*/
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA002="";  /* Seq*/
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			CALCULA003="";  /* Join*/
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			CALCULA004="";  /* Sel*/
			row.setCALCULA004_o(util.htmlChar(CALCULA004));
			CALCULA005="";  /* Allow Delete*/
			row.setCALCULA005_o(util.htmlChar(CALCULA005));
			// doubleValue gives the decimal count a fraction in text form, so 2 becomes "2.0" and
			// 0 becomes "0.0".
			CALCULA006=""+row.getDECIMA_o().doubleValue();  /* Dis. Dec*/
			row.setCALCULA006_o(util.htmlChar(CALCULA006));
			// PROFL_o and FTEXT_o go through checkVal before being stored as the DEC and FLDDS
			// columns.
			CALCULA007=""+util.checkVal(row.getPROFL_o());  /* DEC*/
			row.setCALCULA007_o(util.htmlChar(CALCULA007));
			CALCULA008="";  /* Hide*/
			row.setCALCULA008_o(util.htmlChar(CALCULA008));
			CALCULA009="desc";  /* App desc*/
			row.setCALCULA009_o(util.htmlChar(CALCULA009));
			CALCULA010=""+util.checkVal(row.getFTEXT_o());  /* FLDDS*/
			row.setCALCULA010_o(util.htmlChar(CALCULA010));			

         }	
	}
	

	 /**
	  *  setSystemValues
	 * @param req HttpServletRequest
	 */
	 void setSystemValues(HttpServletRequest req,List<AppField> appfields,SqlStatement sqlstmt)
	 {
	    // Hands the field list and the given statement to CalcSystemValue; in doGet this is the
	    // per-request copy, which on a first visit is the same object as the statement stored in
	    // the session.
	    CalcUtil util = new CalcUtil();
	    String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	 }
	 /**
	  *  formatResult
	  * @param rows List<Field>
	  * @param appfields List<AppField>
	  */
	 protected void formatResult(List rows,List appfields)
	 {
	     // Turns each row's original values into display strings, one column at a time; the column
	     // name lets the formatter find that field's edit pattern in the list, such as "####" for
	     // RETRN or "-###0;###0" for DECIMA.
	     IFormatNumber fmt=new NumberFormat();
         Iterator<Field> iter = rows.iterator();
         while (iter.hasNext())
         {
             Field row=iter.next();
              row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
              row.setSCRSQ(fmt.format(row.getSCRSQ_o(),"SCRSQ",appfields));
              row.setPROFL(fmt.format(row.getPROFL_o(),"PROFL",appfields));
              row.setSEQNO(fmt.format(row.getSEQNO_o(),"SEQNO",appfields));
              row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
              row.setFIELD(fmt.format(row.getFIELD_o(),"FIELD",appfields));
              row.setFDNAME(fmt.format(row.getFDNAME_o(),"FDNAME",appfields));
              row.setFTEXT(fmt.format(row.getFTEXT_o(),"FTEXT",appfields));
              row.setMEMBR(fmt.format(row.getMEMBR_o(),"MEMBR",appfields));
              row.setFLDSUM(fmt.format(row.getFLDSUM_o(),"FLDSUM",appfields));
              row.setSPECO(fmt.format(row.getSPECO_o(),"SPECO",appfields));
              row.setLENGTH(fmt.format(row.getLENGTH_o(),"LENGTH",appfields));
              row.setDECIMA(fmt.format(row.getDECIMA_o(),"DECIMA",appfields));
              row.setCALCULA006(fmt.format(row.getCALCULA006_o(),"CALCULA006",appfields));
              row.setPCKED(fmt.format(row.getPCKED_o(),"PCKED",appfields));
              row.setFEDIT(fmt.format(row.getFEDIT_o(),"FEDIT",appfields));
              // FILEP__o is formatted under the name FILE#, the name its AppField carries.
              row.setFILEP_(fmt.format(row.getFILEP__o(),"FILE#",appfields));
              row.setQTYPE(fmt.format(row.getQTYPE_o(),"QTYPE",appfields));
              row.setOEDTCD(fmt.format(row.getOEDTCD_o(),"OEDTCD",appfields));
              row.setOUSRDF(fmt.format(row.getOUSRDF_o(),"OUSRDF",appfields));
              row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
              row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields));
              row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields));
              row.setCALCULA004(fmt.format(row.getCALCULA004_o(),"CALCULA004",appfields));
              row.setCALCULA005(fmt.format(row.getCALCULA005_o(),"CALCULA005",appfields));
              row.setCALCULA007(fmt.format(row.getCALCULA007_o(),"CALCULA007",appfields));
              row.setCALCULA008(fmt.format(row.getCALCULA008_o(),"CALCULA008",appfields));
              row.setCALCULA009(fmt.format(row.getCALCULA009_o(),"CALCULA009",appfields));
              row.setCALCULA010(fmt.format(row.getCALCULA010_o(),"CALCULA010",appfields));
         }	

	 }
	 /**
	  *  setReturnData:  rtndata
	  * @param rows List<Field>
	  */
	 void setReturnData(List<Field> rows,PageAttr attr)
	 {
		 // Does nothing unless return data is configured. For each row, every configured return
		 // field takes the row's display value for its named column, and the array form is stored
		 // on the row before moving on, because the same ReturnDataField objects are reused and
		 // the next row overwrites their values.
		 if (!attr.returnData.needReturnData())
			 return;
		 List<ReturnDataField> returnFlds=attr.returnData.getReturnData();
         Iterator<Field> iter = rows.iterator();
         while (iter.hasNext())
         {
             Field row=iter.next();
     		int n=returnFlds.size();
			for(int i=0;i<n;i++)
			{
				ReturnDataField rdf=returnFlds.get(i);
				rdf.setValue(fieldValue(rdf.getSafieldName(),row));
			}
            row.setRtndata(attr.returnData.arrayData());
         }
	 }
	 /**
	  * Maps a column name to the row's display string; an unknown name is logged and gives an
	  * empty string, unlike Field.fldValue, which returns "Not found".
	  */
	 String fieldValue(String name,Field row)
	 {
		if (name.equals("RETRN"))
			return row.getRETRN();
		if (name.equals("SCRSQ"))
			return row.getSCRSQ();
		if (name.equals("PROFL"))
			return row.getPROFL();
		if (name.equals("SEQNO"))
			return row.getSEQNO();
		if (name.equals("RECRD"))
			return row.getRECRD();
		if (name.equals("FIELD"))
			return row.getFIELD();
		if (name.equals("FDNAME"))
			return row.getFDNAME();
		if (name.equals("FTEXT"))
			return row.getFTEXT();
		if (name.equals("MEMBR"))
			return row.getMEMBR();
		if (name.equals("FLDSUM"))
			return row.getFLDSUM();
		if (name.equals("SPECO"))
			return row.getSPECO();
		if (name.equals("LENGTH"))
			return row.getLENGTH();
		if (name.equals("DECIMA"))
			return row.getDECIMA();
		if (name.equals("CALCULA006"))
			return row.getCALCULA006();
		if (name.equals("PCKED"))
			return row.getPCKED();
		if (name.equals("FEDIT"))
			return row.getFEDIT();
		if (name.equals("FILE#"))
			return row.getFILEP_();
		if (name.equals("QTYPE"))
			return row.getQTYPE();
		if (name.equals("OEDTCD"))
			return row.getOEDTCD();
		if (name.equals("OUSRDF"))
			return row.getOUSRDF();
		if (name.equals("CALCULA001"))
			return row.getCALCULA001();
		if (name.equals("CALCULA002"))
			return row.getCALCULA002();
		if (name.equals("CALCULA003"))
			return row.getCALCULA003();
		if (name.equals("CALCULA004"))
			return row.getCALCULA004();
		if (name.equals("CALCULA005"))
			return row.getCALCULA005();
		if (name.equals("CALCULA007"))
			return row.getCALCULA007();
		if (name.equals("CALCULA008"))
			return row.getCALCULA008();
		if (name.equals("CALCULA009"))
			return row.getCALCULA009();
		if (name.equals("CALCULA010"))
			return row.getCALCULA010();
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	 }


	/**
	 *  dropdownColumn
	 * @param rows List<Field> of db result
	 */
	List<String[]> dropdownColumn(List<Field> rows, List<AppField> appfields)
	{
		// Builds one value and label pair per row for a dropdown. Each pass starts with a new
		// two-element array whose entries are both null, so the final branch is the one taken,
		// setting the pair to the row's SCRSQ and SPECO display strings. An empty row list gives
		// an empty list.
		List<String[]> cols= new ArrayList<String[]> ();
		 Iterator<Field> iter = rows.iterator();
         while (iter.hasNext())
         {
             String[] arr=new String[2];
        	 Field row=iter.next();
         	if(arr[0]!=null && arr[1]!=null)
         		cols.add(arr);
         	else if(arr[0]==null && arr[1]!=null)
             {
         		arr[0]=arr[1];
         		cols.add(arr);
             }
             else if(arr[1]==null && arr[0]!=null)
             {
             	arr[1]=arr[0];
             	cols.add(arr);
             }
             else{
		    arr[0]=row.getSCRSQ();
		    arr[1]=row.getSPECO();
            cols.add(arr);
             }
         }	
		return cols;

	}
	/**
	 * Runs userMethod1C on each row in order; the rows are changed in place and nothing is written
	 * to the response.
	 */
	private void userMethod1(List<Field> rows, HttpServletRequest req,List<AppField> appfields){
		IFormatNumber fmt =new NumberFormat();
 		Iterator<Field> iter= rows.iterator();
 		while(iter.hasNext()){
 			Field row=iter.next();
 			userMethod1C(row,req,appfields);
 		}
 }
 	/**
	 *  userMethod1C: a place to insert program logic
 	* @param row Field record
	 */
 private void userMethod1C(Field row,HttpServletRequest req,List<AppField> appfields)
	{
	    // Copies the row's original values into fixed slots of a 22-element array, lets
	    // ExtObjPreformat.fieldType rewrite them, and copies them back. Slots 9, 11, 13, 15, 18
	    // and 21 are never set and stay null. Prepending "" turns a BigDecimal 5 into "5" and a
	    // null member into the text "null".
	    IFormatNumber fmt =new NumberFormat();
 		String[] pValue=new String[22];
 		pValue[0]="" + row.getCALCULA002_o(); 
 		pValue[1]="" + row.getCALCULA003_o(); 
 		pValue[2]="" + row.getCALCULA004_o(); 
 		pValue[3]="" + row.getCALCULA001_o(); 
 		pValue[4]="" + row.getRETRN_o(); 
 		pValue[5]="" + row.getRECRD_o(); 
 		pValue[6]="" + row.getFIELD_o(); 
 		pValue[7]="" + row.getSPECO_o(); 
 		pValue[8]="" + row.getSEQNO_o(); 
 		pValue[10]="" + row.getFEDIT_o(); 
 		pValue[12]="" + row.getCALCULA005_o(); 
 		pValue[14]="" + row.getCALCULA007_o(); 
 		pValue[16]="" + row.getCALCULA009_o(); 
 		pValue[17]="" + row.getSCRSQ_o(); 
 		pValue[19]="" + row.getCALCULA006_o(); 
 		pValue[20]="" + row.getCALCULA008_o(); 
 		
 		ExtObjPreformat extobj1=new ExtObjPreformat();
 		// The slot positions are the contract with fieldType: slot 3 carries CALCULA001, 4 RETRN,
 		// 17 SCRSQ and so on, and the write-back below must use the same positions.
 		extobj1.fieldType(_appConfig.dbtype,_appConfig.workLib,_appConfig.sessionDataSource,pValue);
        row.setCALCULA002_o(pValue[0]);
        row.setCALCULA003_o(pValue[1]);
        row.setCALCULA004_o(pValue[2]);
        row.setCALCULA001_o(pValue[3]);
        // Numeric columns go back through Utils.getBigDecimal, since their original-value members
        // are BigDecimals while the slots hold text.
        row.setRETRN_o(Utils.getBigDecimal(pValue[4]));
        row.setRECRD_o(pValue[5]);
        row.setFIELD_o(pValue[6]);
        row.setSPECO_o(pValue[7]);
        row.setSEQNO_o(Utils.getBigDecimal(pValue[8]));
        row.setFEDIT_o(pValue[10]);
        row.setCALCULA005_o(pValue[12]);
        row.setCALCULA007_o(pValue[14]);
        row.setCALCULA009_o(pValue[16]);
        row.setSCRSQ_o(Utils.getBigDecimal(pValue[17]));
        row.setCALCULA006_o(pValue[19]);
        row.setCALCULA008_o(pValue[20]);
         				 		
 	}
/**
 * Replaces each row's FEDIT display value with select markup built from a list fetched once, on
 * the first row, from the EditCodeList import. Each row passes its own FEDIT value to setSelect1,
 * and because selectStr is reassigned, the next row works on the string returned for the previous
 * row rather than on the fetched list. The method returns true in every case.
 */
private boolean userMethod2(PageAttrGrid myPage, List<Field> rcdList,HttpServletRequest request,HttpServletResponse response)
{
	boolean result=true;
	if (rcdList==null)
		return result;
	String[] pName1=new String[1];
	String[] pName=new String[1];
	String[] pValue=new String[1];
	String selectStr="";
	int n=rcdList.size();
	for(int i=0;i<n;i++)
	{
		Field rcdbean=rcdList.get(i);
		//put your logic in the section
		pName1[0]="FEDIT";
		pName[0]="EDITCD";
		// The value is the display string from fldValue, so in doGet it is the FEDIT text set by
		// formatResult.
		pValue[0]=""+rcdbean.fldValue("FEDIT");
		String urlStr="GARTANIA.extobj.EditCodeList";
		// Whatever queryParm returns is appended unchanged after reqtype=5.
		String method=Utils.queryParm("");
		// urlStr contains no "?", so "?" is chosen. The request becomes
		// "GARTANIA.extobj.EditCodeList?reqtype=5" followed by whatever queryParm returned.
		String urlparm=(urlStr.indexOf("?")>0)?"&":"?";
		urlStr +=urlparm+"reqtype=5"+method;
		// the select list is fetched once and reused for every row
		if (i==0)
		{
			selectStr=Utils.importForUrl(request, response, urlStr);
		}
		selectStr=mntutil.setSelect1(pValue[0], pName1[0], selectStr);
		// Only the display member changes; FEDIT_o keeps the value mapped from the database.
		rcdbean.setValue("FEDIT", selectStr);
		// end usercode area
	}
	return result;
}
 	/**
 	 * Runs after the database update on the records marked as changed, handing their display
 	 * values in fixed slots of a 19-element array to ExtObjPreformat2.update and writing the slots
 	 * back by name. Slots 8, 9 and 12 to 16 are never set and are not written back.
 	 */
 	private boolean userMethod3(PageAttrGrid myPage, List<Field> rcdList,HttpServletRequest request,HttpServletResponse response)
 {
 	boolean result=true;
  	if (rcdList==null)
 		return result;
 	String[] pName1=new String[19];
 	String[] pName=new String[19];
 	String[] pValue=new String[19];
 	ExtObjPreformat2 extobj3=new ExtObjPreformat2();
 	String selectStr="";
 	int n=rcdList.size();
 	for(int i=0;i<n;i++)
 	{
 		Field rcdbean=rcdList.get(i);
 		//put your logic in the section
 				pName1[0]="CALCULA002";
 		pName[0]="SEQ";
 		pValue[0]=""+rcdbean.fldValue("CALCULA002");
 		pName1[1]="CALCULA003";
 		pName[1]="JOIN";
 		pValue[1]=""+rcdbean.fldValue("CALCULA003");
 		pName1[2]="CALCULA004";
 		pName[2]="ISSEL";
 		pValue[2]=""+rcdbean.fldValue("CALCULA004");
 		pName1[3]="CALCULA001";
 		pName[3]="QTYPE";
 		pValue[3]=""+rcdbean.fldValue("CALCULA001");
 		pName1[4]="RETRN";
 		pName[4]="RETRN";
 		pValue[4]=""+rcdbean.fldValue("RETRN");
 		pName1[5]="RECRD";
 		pName[5]="RECRD";
 		pValue[5]=""+rcdbean.fldValue("RECRD");
 		pName1[6]="FIELD";
 		pName[6]="FIELD";
 		pValue[6]=""+rcdbean.fldValue("FIELD");
 		pName1[7]="SPECO";
 		pName[7]="SPECO";
 		pValue[7]=""+rcdbean.fldValue("SPECO");
 		pName1[10]="FEDIT";
 		pName[10]="EDTCD";
 		pValue[10]=""+rcdbean.fldValue("FEDIT");
 		pName1[11]="OUSRDF";
 		pName[11]="USERDRF";
 		pValue[11]=""+rcdbean.fldValue("OUSRDF");
 		pName1[17]="SCRSQ";
 		pName[17]="CSRSQ";
 		pValue[17]=""+rcdbean.fldValue("SCRSQ");
 		pName1[18]="CALCULA010";
 		pName[18]="FLDDS";
 		pValue[18]=""+rcdbean.fldValue("CALCULA010");
 		
 		// The setValue calls change only the row objects, and they run after GridProcess.doUpdate
 		// has finished.
 		extobj3.update(_appConfig.dbtype,_appConfig.workLib,_appConfig.sessionDataSource,pValue);
 		rcdbean.setValue("CALCULA002",pValue[0]);
 		rcdbean.setValue("CALCULA003",pValue[1]);
 		rcdbean.setValue("CALCULA004",pValue[2]);
 		rcdbean.setValue("CALCULA001",pValue[3]);
 		rcdbean.setValue("RETRN",pValue[4]);
 		rcdbean.setValue("RECRD",pValue[5]);
 		rcdbean.setValue("FIELD",pValue[6]);
 		rcdbean.setValue("SPECO",pValue[7]);
 		rcdbean.setValue("FEDIT",pValue[10]);
 		rcdbean.setValue("OUSRDF",pValue[11]);
 		rcdbean.setValue("SCRSQ",pValue[17]);
 		rcdbean.setValue("CALCULA010",pValue[18]);
 		
 		// end usercode area
 	}
 	return result;
 }
 	/**
 	 * Runs on the form rows before any delete or update; ExtObjPreformat.afterdsp receives the
 	 * posted values in fixed slots and may rewrite them, and slot 0 carries back any error message
 	 * for the row. An error sets hasFormError and attaches the message to CALCULA001, which makes
 	 * mntAction render the page and stop before auditing or writing.
 	 */
 	private boolean userMethod4(PageAttrGrid myPage, List<Field> rcdList,HttpServletRequest request,HttpServletResponse response)
 {
 	boolean result=true;
 	if (rcdList==null)
 		return result;
 	String[] pName1=new String[19];
 	String[] pName=new String[19];
 	String[] pValue=new String[19];
 	ExtObjPreformat extobj4=new ExtObjPreformat();
 	String selectStr="";
 	int n=rcdList.size();
 	for(int i=0;i<n;i++)
 	{
 		Field rcdbean=rcdList.get(i);
 		//put your logic in the section
 				pName1[3]="CALCULA001";
 		pName[3]="QTYPE";
 		pValue[3]=""+rcdbean.fldValue("CALCULA001");
 		pName1[4]="RETRN";
 		pName[4]="RETRN";
 		pValue[4]=""+rcdbean.fldValue("RETRN");
 		pName1[5]="RECRD";
 		pName[5]="RECRD";
 		pValue[5]=""+rcdbean.fldValue("RECRD");
 		pName1[6]="FIELD";
 		pName[6]="FIELD";
 		pValue[6]=""+rcdbean.fldValue("FIELD");
 		pName1[7]="SPECO";
 		pName[7]="SPECO";
 		pValue[7]=""+rcdbean.fldValue("SPECO");
 		pName1[10]="FEDIT";
 		pName[10]="EDTCD";
 		pValue[10]=""+rcdbean.fldValue("FEDIT");
 		pName1[11]="OUSRDF";
 		pName[11]="USERDRF";
 		pValue[11]=""+rcdbean.fldValue("OUSRDF");
 		pName1[17]="SCRSQ";
 		pName[17]="SCRSQ";
 		pValue[17]=""+rcdbean.fldValue("SCRSQ");
 		// Slot 0 is reset for every row, so a message left from an earlier row is not taken as
 		// this row's error.
 		pValue[0]="";
 		extobj4.afterdsp(_appConfig.dbtype,_appConfig.workLib,_appConfig.sessionDataSource,pValue); 		
 		// The rewritten values are stored before the error check, so a row with an error still
 		// shows the values afterdsp returned.
 		rcdbean.setValue("CALCULA001",pValue[3]);
 		rcdbean.setValue("RETRN",pValue[4]);
 		rcdbean.setValue("RECRD",pValue[5]);
 		rcdbean.setValue("FIELD",pValue[6]);
 		rcdbean.setValue("SPECO",pValue[7]);
 		rcdbean.setValue("FEDIT",pValue[10]);
 		rcdbean.setValue("OUSRDF",pValue[11]);
 		rcdbean.setValue("SCRSQ",pValue[17]);
 		
 		// a non-blank pValue[0] is an error message for the row
 		if (pValue[0]!=null && pValue[0].trim().length()>0)
 	    {
 	    	myPage.hasFormError = true;
 	    	String fldname="";
 			fldname="CALCULA001";
 					 	    	rcdbean.setMsg(fldname,pValue[0]);
 		}
 		 
 		// end usercode area
 	}
 	return result;
 }
 	/**
 	 * Runs after deletes, on the deleted records, passing CALCULA001, RETRN, RECRD and FIELD in
 	 * slots 0 to 3 to ExtObjPreformat3.update and writing them back to the rows.
 	 */
 	private boolean userMethod5(PageAttrGrid myPage, List<Field> rcdList,HttpServletRequest request,HttpServletResponse response)
 {
 	boolean result=true;
 	if (rcdList==null)
 		return result;
 	String[] pName1=new String[4];
 	String[] pName=new String[4];
 	String[] pValue=new String[4];
 	ExtObjPreformat3 extobj5=new ExtObjPreformat3();
 	String selectStr="";
 	int n=rcdList.size();
 	for(int i=0;i<n;i++)
 	{
 		Field rcdbean=rcdList.get(i);
 		//put your logic in the section
 				pName1[0]="CALCULA001";
 		pName[0]="QTYPE";
 		pValue[0]=""+rcdbean.fldValue("CALCULA001");
 		pName1[1]="RETRN";
 		pName[1]="RETRN";
 		pValue[1]=""+rcdbean.fldValue("RETRN");
 		pName1[2]="RECRD";
 		pName[2]="RECRD";
 		pValue[2]=""+rcdbean.fldValue("RECRD");
 		pName1[3]="FIELD";
 		pName[3]="FIELD";
 		pValue[3]=""+rcdbean.fldValue("FIELD");
 		
 		extobj5.update(_appConfig.dbtype,_appConfig.workLib,_appConfig.sessionDataSource,pValue);
 		rcdbean.setValue("CALCULA001",pValue[0]);
 		rcdbean.setValue("RETRN",pValue[1]);
 		rcdbean.setValue("RECRD",pValue[2]);
 		rcdbean.setValue("FIELD",pValue[3]);
 		
 		// end usercode area
 	}
 	return result;
 }

	/**
	 * Mapper
	 */

	class Mapper extends ResultMapper
	{
		/**
		 * Reads result columns 1 to 19 by position, so their order must match the select list of
		 * the statement that ran; the CALCULA columns are not read here and are filled later by
		 * doCalculation. Numeric columns use getBigDecimal and text columns getString, each passed
		 * through checkNull.
		 */
		@Override
		public Object mapRow(ResultSet rs,int index) throws SQLException
		{
			Field row=new Field();
			row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setSCRSQ_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setPROFL_o(mntutil.checkNull(rs.getString(3)));
			row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(4)));
			row.setRECRD_o(mntutil.checkNull(rs.getString(5)));
			row.setFIELD_o(mntutil.checkNull(rs.getString(6)));
			row.setFDNAME_o(mntutil.checkNull(rs.getString(7)));
			row.setFTEXT_o(mntutil.checkNull(rs.getString(8)));
			row.setMEMBR_o(mntutil.checkNull(rs.getString(9)));
			row.setFLDSUM_o(mntutil.checkNull(rs.getString(10)));
			row.setSPECO_o(mntutil.checkNull(rs.getString(11)));
			row.setLENGTH_o(mntutil.checkNull(rs.getBigDecimal(12)));
			row.setDECIMA_o(mntutil.checkNull(rs.getBigDecimal(13)));
			row.setPCKED_o(mntutil.checkNull(rs.getString(14)));
			row.setFEDIT_o(mntutil.checkNull(rs.getString(15)));
			row.setFILEP__o(mntutil.checkNull(rs.getBigDecimal(16)));
			row.setQTYPE_o(mntutil.checkNull(rs.getString(17)));
			row.setOEDTCD_o(mntutil.checkNull(rs.getString(18)));
			row.setOUSRDF_o(mntutil.checkNull(rs.getString(19)));
			
			return row;
		}
	}

    /**
	 * VM data class for displayed fields
	 */
	public class Field extends FieldMnt implements Cloneable
	{
    	/**
    	 * Holds one grid row, with three members per column: the display string that is shown and
    	 * posted, an error message, and the original typed value (the _o member) from the database
    	 * or the calculations. The name-based setValue, fldValue, fldValue0 and setMsg let the
    	 * framework and the hook methods reach columns by name, with FILE# mapped to the FILEP_
    	 * members.
    	 */
    	private String RETRN="";     /* Retr #*/
		private String msgRETRN="";  /* Retr #*/
		/**
		 * Numeric original values start at BigDecimal 0, so a row that never had one set still
		 * formats and prints as zero.
		 */
		private BigDecimal RETRN_o=new BigDecimal(0);  /* Retr #*/
		private String SCRSQ="";     /* Retr seq*/
		private String msgSCRSQ="";  /* Retr seq*/
		private BigDecimal SCRSQ_o=new BigDecimal(0);  /* Retr seq*/
		private String PROFL="";     /* Profile*/
		private String msgPROFL="";  /* Profile*/
		private String PROFL_o="";  /* Profile*/
		private String SEQNO="";     /* Seq nbr*/
		private String msgSEQNO="";  /* Seq nbr*/
		private BigDecimal SEQNO_o=new BigDecimal(0);  /* Seq nbr*/
		private String RECRD="";     /* Table*/
		private String msgRECRD="";  /* Table*/
		private String RECRD_o="";  /* Table*/
		private String FIELD="";     /* Field*/
		private String msgFIELD="";  /* Field*/
		private String FIELD_o="";  /* Field*/
		private String FDNAME="";     /* Name*/
		private String msgFDNAME="";  /* Name*/
		private String FDNAME_o="";  /* Name*/
		private String FTEXT="";     /* Description*/
		private String msgFTEXT="";  /* Description*/
		private String FTEXT_o="";  /* Description*/
		private String MEMBR="";     /* Mbr*/
		private String msgMEMBR="";  /* Mbr*/
		private String MEMBR_o="";  /* Mbr*/
		private String FLDSUM="";     /* Sum*/
		private String msgFLDSUM="";  /* Sum*/
		private String FLDSUM_o="";  /* Sum*/
		private String SPECO="";     /* Wr*/
		private String msgSPECO="";  /* Wr*/
		private String SPECO_o="";  /* Wr*/
		private String LENGTH="";     /* Lngth*/
		private String msgLENGTH="";  /* Lngth*/
		private BigDecimal LENGTH_o=new BigDecimal(0);  /* Lngth*/
		private String DECIMA="";     /* Dec*/
		private String msgDECIMA="";  /* Dec*/
		private BigDecimal DECIMA_o=new BigDecimal(0);  /* Dec*/
		private String CALCULA006="";     /* Dis. Dec*/
		private String msgCALCULA006="";  /* Dis. Dec*/
		private String CALCULA006_o="";  /* Dis. Dec*/
		private String PCKED="";     /* Pk*/
		private String msgPCKED="";  /* Pk*/
		private String PCKED_o="";  /* Pk*/
		private String FEDIT="";     /* Edit*/
		private String msgFEDIT="";  /* Edit*/
		private String FEDIT_o="";  /* Edit*/
		private String FILEP_="";     /* File #*/
		private String msgFILEP_="";  /* File #*/
		private BigDecimal FILEP__o=new BigDecimal(0);  /* File #*/
		private String QTYPE="";     /* TYPE*/
		private String msgQTYPE="";  /* TYPE*/
		private String QTYPE_o="";  /* TYPE*/
		private String OEDTCD="";     /* Edit*/
		private String msgOEDTCD="";  /* Edit*/
		private String OEDTCD_o="";  /* Edit*/
		private String OUSRDF="";     /* User Def*/
		private String msgOUSRDF="";  /* User Def*/
		private String OUSRDF_o="";  /* User Def*/
		private String CALCULA001="";     /* qtype*/
		private String msgCALCULA001="";  /* qtype*/
		private String CALCULA001_o="";  /* qtype*/
		private String CALCULA002="";     /* Seq*/
		private String msgCALCULA002="";  /* Seq*/
		private String CALCULA002_o="";  /* Seq*/
		private String CALCULA003="";     /* Join*/
		private String msgCALCULA003="";  /* Join*/
		private String CALCULA003_o="";  /* Join*/
		private String CALCULA004="";     /* Sel*/
		private String msgCALCULA004="";  /* Sel*/
		private String CALCULA004_o="";  /* Sel*/
		private String CALCULA005="";     /* Allow Delete*/
		private String msgCALCULA005="";  /* Allow Delete*/
		private String CALCULA005_o="";  /* Allow Delete*/
		private String CALCULA007="";     /* DEC*/
		private String msgCALCULA007="";  /* DEC*/
		private String CALCULA007_o="";  /* DEC*/
		private String CALCULA008="";     /* Hide*/
		private String msgCALCULA008="";  /* Hide*/
		private String CALCULA008_o="";  /* Hide*/
		private String CALCULA009="";     /* App desc*/
		private String msgCALCULA009="";  /* App desc*/
		private String CALCULA009_o="";  /* App desc*/
		private String CALCULA010="";     /* FLDDS*/
		private String msgCALCULA010="";  /* FLDDS*/
		private String CALCULA010_o="";  /* FLDDS*/
		/**
		 * Stays "[]" unless setReturnData stores the array form of the configured return fields.
		 */
		private String rtndata="[]";  /* return data for the row*/


	    /**
	    * get_field methods
	    */
		public String getRETRN(){
    		// Display getters return mntutil.strValue of the member, whereas fldValue returns the
    		// member itself.
    		return mntutil.strValue(RETRN);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setRETRN(String value){
    		RETRN = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgRETRN(){
    		return msgRETRN;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgRETRN(String value){
    		msgRETRN = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public BigDecimal getRETRN_o(){
    		// Original-value getters return the stored object as is, without passing it through
    		// strValue.
    		return RETRN_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setRETRN_o(BigDecimal value){
    		RETRN_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getSCRSQ(){
    		return mntutil.strValue(SCRSQ);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setSCRSQ(String value){
    		SCRSQ = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgSCRSQ(){
    		return msgSCRSQ;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgSCRSQ(String value){
    		msgSCRSQ = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public BigDecimal getSCRSQ_o(){
    		return SCRSQ_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setSCRSQ_o(BigDecimal value){
    		SCRSQ_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getPROFL(){
    		return mntutil.strValue(PROFL);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setPROFL(String value){
    		PROFL = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgPROFL(){
    		return msgPROFL;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgPROFL(String value){
    		msgPROFL = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getPROFL_o(){
    		return PROFL_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setPROFL_o(String value){
    		PROFL_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getSEQNO(){
    		return mntutil.strValue(SEQNO);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setSEQNO(String value){
    		SEQNO = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgSEQNO(){
    		return msgSEQNO;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgSEQNO(String value){
    		msgSEQNO = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public BigDecimal getSEQNO_o(){
    		return SEQNO_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setSEQNO_o(BigDecimal value){
    		SEQNO_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getRECRD(){
    		return mntutil.strValue(RECRD);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setRECRD(String value){
    		RECRD = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgRECRD(){
    		return msgRECRD;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgRECRD(String value){
    		msgRECRD = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getRECRD_o(){
    		return RECRD_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setRECRD_o(String value){
    		RECRD_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getFIELD(){
    		return mntutil.strValue(FIELD);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setFIELD(String value){
    		FIELD = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgFIELD(){
    		return msgFIELD;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgFIELD(String value){
    		msgFIELD = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getFIELD_o(){
    		return FIELD_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setFIELD_o(String value){
    		FIELD_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getFDNAME(){
    		return mntutil.strValue(FDNAME);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setFDNAME(String value){
    		FDNAME = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgFDNAME(){
    		return msgFDNAME;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgFDNAME(String value){
    		msgFDNAME = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getFDNAME_o(){
    		return FDNAME_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setFDNAME_o(String value){
    		FDNAME_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getFTEXT(){
    		return mntutil.strValue(FTEXT);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setFTEXT(String value){
    		FTEXT = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgFTEXT(){
    		return msgFTEXT;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgFTEXT(String value){
    		msgFTEXT = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getFTEXT_o(){
    		return FTEXT_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setFTEXT_o(String value){
    		FTEXT_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getMEMBR(){
    		return mntutil.strValue(MEMBR);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setMEMBR(String value){
    		MEMBR = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgMEMBR(){
    		return msgMEMBR;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgMEMBR(String value){
    		msgMEMBR = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getMEMBR_o(){
    		return MEMBR_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setMEMBR_o(String value){
    		MEMBR_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getFLDSUM(){
    		return mntutil.strValue(FLDSUM);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setFLDSUM(String value){
    		FLDSUM = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgFLDSUM(){
    		return msgFLDSUM;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgFLDSUM(String value){
    		msgFLDSUM = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getFLDSUM_o(){
    		return FLDSUM_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setFLDSUM_o(String value){
    		FLDSUM_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getSPECO(){
    		return mntutil.strValue(SPECO);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setSPECO(String value){
    		SPECO = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgSPECO(){
    		return msgSPECO;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgSPECO(String value){
    		msgSPECO = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getSPECO_o(){
    		return SPECO_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setSPECO_o(String value){
    		SPECO_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getLENGTH(){
    		return mntutil.strValue(LENGTH);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setLENGTH(String value){
    		LENGTH = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgLENGTH(){
    		return msgLENGTH;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgLENGTH(String value){
    		msgLENGTH = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public BigDecimal getLENGTH_o(){
    		return LENGTH_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setLENGTH_o(BigDecimal value){
    		LENGTH_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getDECIMA(){
    		return mntutil.strValue(DECIMA);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setDECIMA(String value){
    		DECIMA = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgDECIMA(){
    		return msgDECIMA;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgDECIMA(String value){
    		msgDECIMA = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public BigDecimal getDECIMA_o(){
    		return DECIMA_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setDECIMA_o(BigDecimal value){
    		DECIMA_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA006(){
    		return mntutil.strValue(CALCULA006);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA006(String value){
    		CALCULA006 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA006(){
    		return msgCALCULA006;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA006(String value){
    		msgCALCULA006 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA006_o(){
    		return CALCULA006_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA006_o(String value){
    		CALCULA006_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getPCKED(){
    		return mntutil.strValue(PCKED);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setPCKED(String value){
    		PCKED = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgPCKED(){
    		return msgPCKED;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgPCKED(String value){
    		msgPCKED = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getPCKED_o(){
    		return PCKED_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setPCKED_o(String value){
    		PCKED_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getFEDIT(){
    		return mntutil.strValue(FEDIT);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setFEDIT(String value){
    		FEDIT = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgFEDIT(){
    		return msgFEDIT;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgFEDIT(String value){
    		msgFEDIT = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getFEDIT_o(){
    		return FEDIT_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setFEDIT_o(String value){
    		FEDIT_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getFILEP_(){
    		return mntutil.strValue(FILEP_);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setFILEP_(String value){
    		FILEP_ = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgFILEP_(){
    		return msgFILEP_;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgFILEP_(String value){
    		msgFILEP_ = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public BigDecimal getFILEP__o(){
    		return FILEP__o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setFILEP__o(BigDecimal value){
    		FILEP__o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getQTYPE(){
    		return mntutil.strValue(QTYPE);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setQTYPE(String value){
    		QTYPE = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgQTYPE(){
    		return msgQTYPE;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgQTYPE(String value){
    		msgQTYPE = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getQTYPE_o(){
    		return QTYPE_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setQTYPE_o(String value){
    		QTYPE_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getOEDTCD(){
    		return mntutil.strValue(OEDTCD);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setOEDTCD(String value){
    		OEDTCD = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgOEDTCD(){
    		return msgOEDTCD;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgOEDTCD(String value){
    		msgOEDTCD = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getOEDTCD_o(){
    		return OEDTCD_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setOEDTCD_o(String value){
    		OEDTCD_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getOUSRDF(){
    		return mntutil.strValue(OUSRDF);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setOUSRDF(String value){
    		OUSRDF = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgOUSRDF(){
    		return msgOUSRDF;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgOUSRDF(String value){
    		msgOUSRDF = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getOUSRDF_o(){
    		return OUSRDF_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setOUSRDF_o(String value){
    		OUSRDF_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA001(){
    		return mntutil.strValue(CALCULA001);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA001(String value){
    		CALCULA001 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA001(){
    		return msgCALCULA001;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA001(String value){
    		msgCALCULA001 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA001_o(){
    		return CALCULA001_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA001_o(String value){
    		CALCULA001_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA002(){
    		return mntutil.strValue(CALCULA002);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA002(String value){
    		CALCULA002 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA002(){
    		return msgCALCULA002;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA002(String value){
    		msgCALCULA002 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA002_o(){
    		return CALCULA002_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA002_o(String value){
    		CALCULA002_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA003(){
    		return mntutil.strValue(CALCULA003);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA003(String value){
    		CALCULA003 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA003(){
    		return msgCALCULA003;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA003(String value){
    		msgCALCULA003 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA003_o(){
    		return CALCULA003_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA003_o(String value){
    		CALCULA003_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA004(){
    		return mntutil.strValue(CALCULA004);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA004(String value){
    		CALCULA004 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA004(){
    		return msgCALCULA004;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA004(String value){
    		msgCALCULA004 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA004_o(){
    		return CALCULA004_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA004_o(String value){
    		CALCULA004_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA005(){
    		return mntutil.strValue(CALCULA005);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA005(String value){
    		CALCULA005 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA005(){
    		return msgCALCULA005;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA005(String value){
    		msgCALCULA005 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA005_o(){
    		return CALCULA005_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA005_o(String value){
    		CALCULA005_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA007(){
    		return mntutil.strValue(CALCULA007);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA007(String value){
    		CALCULA007 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA007(){
    		return msgCALCULA007;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA007(String value){
    		msgCALCULA007 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA007_o(){
    		return CALCULA007_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA007_o(String value){
    		CALCULA007_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA008(){
    		return mntutil.strValue(CALCULA008);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA008(String value){
    		CALCULA008 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA008(){
    		return msgCALCULA008;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA008(String value){
    		msgCALCULA008 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA008_o(){
    		return CALCULA008_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA008_o(String value){
    		CALCULA008_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA009(){
    		return mntutil.strValue(CALCULA009);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA009(String value){
    		CALCULA009 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA009(){
    		return msgCALCULA009;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA009(String value){
    		msgCALCULA009 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA009_o(){
    		return CALCULA009_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA009_o(String value){
    		CALCULA009_o = value;
    	}
	    /**
	    * get_field methods
	    */
		public String getCALCULA010(){
    		return mntutil.strValue(CALCULA010);
    	}
		/**
    	* set_field methods
    	*/
	
		public void setCALCULA010(String value){
    		CALCULA010 = value;
    	}
		/**
    	* get_msg methods
    	*/
	
		public String getMsgCALCULA010(){
    		return msgCALCULA010;
    	}
		/**
    	* set_msg methods
    	*/
	
		public void setMsgCALCULA010(String value){
    		msgCALCULA010 = value;
    	}  
	    /**
    	* get_fieldo methods
    	*/
    
		public String getCALCULA010_o(){
    		return CALCULA010_o;
    	}
		/**
    	* set_fieldo methods
    	*/
	
		public void setCALCULA010_o(String value){
    		CALCULA010_o = value;
    	}

	/**
	* Setter: set a object to data fields
	*/
	@Override
	public void setValue(String name,String value){
    	// Assigns a value to the display member of the named column; the names are distinct, so at
    	// most one branch matches, and an unknown name changes nothing. The original-value members
    	// are untouched, so a value set here is not seen by fldValue0.
    	if (name.equals("RETRN"))
            RETRN = value;
		if (name.equals("SCRSQ"))
    	        SCRSQ = value;
		if (name.equals("PROFL"))
    	        PROFL = value;
		if (name.equals("SEQNO"))
    	        SEQNO = value;
		if (name.equals("RECRD"))
    	        RECRD = value;
		if (name.equals("FIELD"))
    	        FIELD = value;
		if (name.equals("FDNAME"))
    	        FDNAME = value;
		if (name.equals("FTEXT"))
    	        FTEXT = value;
		if (name.equals("MEMBR"))
    	        MEMBR = value;
		if (name.equals("FLDSUM"))
    	        FLDSUM = value;
		if (name.equals("SPECO"))
    	        SPECO = value;
		if (name.equals("LENGTH"))
    	        LENGTH = value;
		if (name.equals("DECIMA"))
    	        DECIMA = value;
		if (name.equals("CALCULA006"))
    	        CALCULA006 = value;
		if (name.equals("PCKED"))
    	        PCKED = value;
		if (name.equals("FEDIT"))
    	        FEDIT = value;
		if (name.equals("FILE#"))
    	        FILEP_ = value;
		if (name.equals("QTYPE"))
    	        QTYPE = value;
		if (name.equals("OEDTCD"))
    	        OEDTCD = value;
		if (name.equals("OUSRDF"))
    	        OUSRDF = value;
		if (name.equals("CALCULA001"))
    	        CALCULA001 = value;
		if (name.equals("CALCULA002"))
    	        CALCULA002 = value;
		if (name.equals("CALCULA003"))
    	        CALCULA003 = value;
		if (name.equals("CALCULA004"))
    	        CALCULA004 = value;
		if (name.equals("CALCULA005"))
    	        CALCULA005 = value;
		if (name.equals("CALCULA007"))
    	        CALCULA007 = value;
		if (name.equals("CALCULA008"))
    	        CALCULA008 = value;
		if (name.equals("CALCULA009"))
    	        CALCULA009 = value;
		if (name.equals("CALCULA010"))
    	        CALCULA010 = value;

    }

	/**
	* Getter: get a named data field object
	*/
	@Override
	public String fldValue(String name){
    	// Returns the raw display member, not passed through strValue; an unknown name gives the
    	// text "Not found" rather than null or an empty string.
    	if (name.equals("RETRN"))
            return RETRN;
		if (name.equals("SCRSQ"))
    	        return SCRSQ;
		if (name.equals("PROFL"))
    	        return PROFL;
		if (name.equals("SEQNO"))
    	        return SEQNO;
		if (name.equals("RECRD"))
    	        return RECRD;
		if (name.equals("FIELD"))
    	        return FIELD;
		if (name.equals("FDNAME"))
    	        return FDNAME;
		if (name.equals("FTEXT"))
    	        return FTEXT;
		if (name.equals("MEMBR"))
    	        return MEMBR;
		if (name.equals("FLDSUM"))
    	        return FLDSUM;
		if (name.equals("SPECO"))
    	        return SPECO;
		if (name.equals("LENGTH"))
    	        return LENGTH;
		if (name.equals("DECIMA"))
    	        return DECIMA;
		if (name.equals("CALCULA006"))
    	        return CALCULA006;
		if (name.equals("PCKED"))
    	        return PCKED;
		if (name.equals("FEDIT"))
    	        return FEDIT;
		if (name.equals("FILE#"))
    	        return FILEP_;
		if (name.equals("QTYPE"))
    	        return QTYPE;
		if (name.equals("OEDTCD"))
    	        return OEDTCD;
		if (name.equals("OUSRDF"))
    	        return OUSRDF;
		if (name.equals("CALCULA001"))
    	        return CALCULA001;
		if (name.equals("CALCULA002"))
    	        return CALCULA002;
		if (name.equals("CALCULA003"))
    	        return CALCULA003;
		if (name.equals("CALCULA004"))
    	        return CALCULA004;
		if (name.equals("CALCULA005"))
    	        return CALCULA005;
		if (name.equals("CALCULA007"))
    	        return CALCULA007;
		if (name.equals("CALCULA008"))
    	        return CALCULA008;
		if (name.equals("CALCULA009"))
    	        return CALCULA009;
		if (name.equals("CALCULA010"))
    	        return CALCULA010;
        return "Not found";
    }

	/**
	* Get as "0" field: get a named data field object
	*/
	@Override
	public String fldValue0(String name)	{
		// Returns the original value as text by string concatenation, so a BigDecimal RETRN_o of
		// 12 gives "12" and a null member gives "null"; an unknown name gives "Not found".
		String value="Not found";
    	if (name.equals("RETRN"))
            value="" + RETRN_o;
		if (name.equals("SCRSQ"))
            value="" + SCRSQ_o;
		if (name.equals("PROFL"))
            value="" + PROFL_o;
		if (name.equals("SEQNO"))
            value="" + SEQNO_o;
		if (name.equals("RECRD"))
            value="" + RECRD_o;
		if (name.equals("FIELD"))
            value="" + FIELD_o;
		if (name.equals("FDNAME"))
            value="" + FDNAME_o;
		if (name.equals("FTEXT"))
            value="" + FTEXT_o;
		if (name.equals("MEMBR"))
            value="" + MEMBR_o;
		if (name.equals("FLDSUM"))
            value="" + FLDSUM_o;
		if (name.equals("SPECO"))
            value="" + SPECO_o;
		if (name.equals("LENGTH"))
            value="" + LENGTH_o;
		if (name.equals("DECIMA"))
            value="" + DECIMA_o;
		if (name.equals("CALCULA006"))
            value="" + CALCULA006_o;
		if (name.equals("PCKED"))
            value="" + PCKED_o;
		if (name.equals("FEDIT"))
            value="" + FEDIT_o;
		if (name.equals("FILE#"))
            value="" + FILEP__o;
		if (name.equals("QTYPE"))
            value="" + QTYPE_o;
		if (name.equals("OEDTCD"))
            value="" + OEDTCD_o;
		if (name.equals("OUSRDF"))
            value="" + OUSRDF_o;
		if (name.equals("CALCULA001"))
            value="" + CALCULA001_o;
		if (name.equals("CALCULA002"))
            value="" + CALCULA002_o;
		if (name.equals("CALCULA003"))
            value="" + CALCULA003_o;
		if (name.equals("CALCULA004"))
            value="" + CALCULA004_o;
		if (name.equals("CALCULA005"))
            value="" + CALCULA005_o;
		if (name.equals("CALCULA007"))
            value="" + CALCULA007_o;
		if (name.equals("CALCULA008"))
            value="" + CALCULA008_o;
		if (name.equals("CALCULA009"))
            value="" + CALCULA009_o;
		if (name.equals("CALCULA010"))
            value="" + CALCULA010_o;
        return value;
    }


	/**
	* Setter: set a error message for field
	*/
	@Override
	public void setMsg(String name,String value){
    	// Stores an error message for the named column; userMethod4 uses it to attach its message
    	// to CALCULA001. Unknown names are ignored.
    	if (name.equals("RETRN"))
            msgRETRN = value;
		if (name.equals("SCRSQ"))
    	        msgSCRSQ = value;
		if (name.equals("PROFL"))
    	        msgPROFL = value;
		if (name.equals("SEQNO"))
    	        msgSEQNO = value;
		if (name.equals("RECRD"))
    	        msgRECRD = value;
		if (name.equals("FIELD"))
    	        msgFIELD = value;
		if (name.equals("FDNAME"))
    	        msgFDNAME = value;
		if (name.equals("FTEXT"))
    	        msgFTEXT = value;
		if (name.equals("MEMBR"))
    	        msgMEMBR = value;
		if (name.equals("FLDSUM"))
    	        msgFLDSUM = value;
		if (name.equals("SPECO"))
    	        msgSPECO = value;
		if (name.equals("LENGTH"))
    	        msgLENGTH = value;
		if (name.equals("DECIMA"))
    	        msgDECIMA = value;
		if (name.equals("CALCULA006"))
    	        msgCALCULA006 = value;
		if (name.equals("PCKED"))
    	        msgPCKED = value;
		if (name.equals("FEDIT"))
    	        msgFEDIT = value;
		if (name.equals("FILE#"))
    	        msgFILEP_ = value;
		if (name.equals("QTYPE"))
    	        msgQTYPE = value;
		if (name.equals("OEDTCD"))
    	        msgOEDTCD = value;
		if (name.equals("OUSRDF"))
    	        msgOUSRDF = value;
		if (name.equals("CALCULA001"))
    	        msgCALCULA001 = value;
		if (name.equals("CALCULA002"))
    	        msgCALCULA002 = value;
		if (name.equals("CALCULA003"))
    	        msgCALCULA003 = value;
		if (name.equals("CALCULA004"))
    	        msgCALCULA004 = value;
		if (name.equals("CALCULA005"))
    	        msgCALCULA005 = value;
		if (name.equals("CALCULA007"))
    	        msgCALCULA007 = value;
		if (name.equals("CALCULA008"))
    	        msgCALCULA008 = value;
		if (name.equals("CALCULA009"))
    	        msgCALCULA009 = value;
		if (name.equals("CALCULA010"))
    	        msgCALCULA010 = value;

    }
	/**
	*	Clone all data members
	*/
	@Override
	public Object clone()
	{
		// Object.clone copies each member by reference, which gives independent rows here because
		// the members declared in Field are Strings and BigDecimals; since Field implements
		// Cloneable, the catch is not reached for this class.
		try
		{
			return (Field) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.toString());
		}
	}
	public String getRtndata() {
		return rtndata;
	}
	public void setRtndata(String rtndata) {
		this.rtndata = rtndata;
	}
}


	/**
     * Business data class for page
     */
	public class Page extends PageAttr
	{
		/**
		 * Holds the page attributes plus an advanced-search rule and value pair per column, filled
		 * from the request by applyRequestsToAppfields, together with the column definitions and
		 * the table and join setup read when the SQL is built.
		 */
		private String rls_RETRN="";
    	private String val_RETRN="";
		private String rls_SCRSQ="";
    	private String val_SCRSQ="";
		private String rls_PROFL="";
    	private String val_PROFL="";
		private String rls_SEQNO="";
    	private String val_SEQNO="";
		private String rls_RECRD="";
    	private String val_RECRD="";
		private String rls_FIELD="";
    	private String val_FIELD="";
		private String rls_FDNAME="";
    	private String val_FDNAME="";
		private String rls_FTEXT="";
    	private String val_FTEXT="";
		private String rls_MEMBR="";
    	private String val_MEMBR="";
		private String rls_FLDSUM="";
    	private String val_FLDSUM="";
		private String rls_SPECO="";
    	private String val_SPECO="";
		private String rls_LENGTH="";
    	private String val_LENGTH="";
		private String rls_DECIMA="";
    	private String val_DECIMA="";
		private String rls_CALCULA006="";
    	private String val_CALCULA006="";
		private String rls_PCKED="";
    	private String val_PCKED="";
		private String rls_FEDIT="";
    	private String val_FEDIT="";
		private String rls_FILEP_="";
    	private String val_FILEP_="";
		private String rls_QTYPE="";
    	private String val_QTYPE="";
		private String rls_OEDTCD="";
    	private String val_OEDTCD="";
		private String rls_OUSRDF="";
    	private String val_OUSRDF="";
		private String rls_CALCULA001="";
    	private String val_CALCULA001="";
		private String rls_CALCULA002="";
    	private String val_CALCULA002="";
		private String rls_CALCULA003="";
    	private String val_CALCULA003="";
		private String rls_CALCULA004="";
    	private String val_CALCULA004="";
		private String rls_CALCULA005="";
    	private String val_CALCULA005="";
		private String rls_CALCULA007="";
    	private String val_CALCULA007="";
		private String rls_CALCULA008="";
    	private String val_CALCULA008="";
		private String rls_CALCULA009="";
    	private String val_CALCULA009="";
		private String rls_CALCULA010="";
    	private String val_CALCULA010="";
    	
		/**
		 * Maintenance definitions kept in the same order as the list from appFields; each
		 * appFields call replaces this list, and pageAttrGrid reads it.
		 */
		private List<AppFieldMnt> fieldsMnt;
    	public Page(){
        	super();
        	// The tables and join are set as soon as a Page exists, so every Page carries them
        	// before appFields is called.
        	this.setFiles();
        }

    	/**
    	 * Pushes each column's rule and value pair into the AppField of the same name, with FILE#
    	 * taking the FILEP_ pair; it has to be given the list built by appFields, as
    	 * applyRequestsToAppfields does.
    	 */
    	public void setAdvSearchValues(List<AppField> fields){
			this.setSearchValue(fields, "RETRN", rls_RETRN, val_RETRN);
			this.setSearchValue(fields, "SCRSQ", rls_SCRSQ, val_SCRSQ);
			this.setSearchValue(fields, "PROFL", rls_PROFL, val_PROFL);
			this.setSearchValue(fields, "SEQNO", rls_SEQNO, val_SEQNO);
			this.setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
			this.setSearchValue(fields, "FIELD", rls_FIELD, val_FIELD);
			this.setSearchValue(fields, "FDNAME", rls_FDNAME, val_FDNAME);
			this.setSearchValue(fields, "FTEXT", rls_FTEXT, val_FTEXT);
			this.setSearchValue(fields, "MEMBR", rls_MEMBR, val_MEMBR);
			this.setSearchValue(fields, "FLDSUM", rls_FLDSUM, val_FLDSUM);
			this.setSearchValue(fields, "SPECO", rls_SPECO, val_SPECO);
			this.setSearchValue(fields, "LENGTH", rls_LENGTH, val_LENGTH);
			this.setSearchValue(fields, "DECIMA", rls_DECIMA, val_DECIMA);
			this.setSearchValue(fields, "CALCULA006", rls_CALCULA006, val_CALCULA006);
			this.setSearchValue(fields, "PCKED", rls_PCKED, val_PCKED);
			this.setSearchValue(fields, "FEDIT", rls_FEDIT, val_FEDIT);
			this.setSearchValue(fields, "FILE#", rls_FILEP_, val_FILEP_);
			this.setSearchValue(fields, "QTYPE", rls_QTYPE, val_QTYPE);
			this.setSearchValue(fields, "OEDTCD", rls_OEDTCD, val_OEDTCD);
			this.setSearchValue(fields, "OUSRDF", rls_OUSRDF, val_OUSRDF);
			this.setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
			this.setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
			this.setSearchValue(fields, "CALCULA003", rls_CALCULA003, val_CALCULA003);
			this.setSearchValue(fields, "CALCULA004", rls_CALCULA004, val_CALCULA004);
			this.setSearchValue(fields, "CALCULA005", rls_CALCULA005, val_CALCULA005);
			this.setSearchValue(fields, "CALCULA007", rls_CALCULA007, val_CALCULA007);
			this.setSearchValue(fields, "CALCULA008", rls_CALCULA008, val_CALCULA008);
			this.setSearchValue(fields, "CALCULA009", rls_CALCULA009, val_CALCULA009);
			this.setSearchValue(fields, "CALCULA010", rls_CALCULA010, val_CALCULA010);
		}
	    /**
	     * Plain accessors for the rule and value pairs; applyRequestsToAppfields calls the
	     * setters, while setAdvSearchValues reads the members directly.
	     */
	    public String getRls_RETRN(){
    	    return rls_RETRN;
    	}	
    
    	public void setRls_RETRN(String rls){
    	    rls_RETRN = rls;
    	}
    	public String getVal_RETRN(){
    	    return val_RETRN;
    	}	
    
    	public void setVal_RETRN(String val){
    	    val_RETRN = val;
    	}
	    public String getRls_SCRSQ(){
    	    return rls_SCRSQ;
    	}	
    
    	public void setRls_SCRSQ(String rls){
    	    rls_SCRSQ = rls;
    	}
    	public String getVal_SCRSQ(){
    	    return val_SCRSQ;
    	}	
    
    	public void setVal_SCRSQ(String val){
    	    val_SCRSQ = val;
    	}
	    public String getRls_PROFL(){
    	    return rls_PROFL;
    	}	
    
    	public void setRls_PROFL(String rls){
    	    rls_PROFL = rls;
    	}
    	public String getVal_PROFL(){
    	    return val_PROFL;
    	}	
    
    	public void setVal_PROFL(String val){
    	    val_PROFL = val;
    	}
	    public String getRls_SEQNO(){
    	    return rls_SEQNO;
    	}	
    
    	public void setRls_SEQNO(String rls){
    	    rls_SEQNO = rls;
    	}
    	public String getVal_SEQNO(){
    	    return val_SEQNO;
    	}	
    
    	public void setVal_SEQNO(String val){
    	    val_SEQNO = val;
    	}
	    public String getRls_RECRD(){
    	    return rls_RECRD;
    	}	
    
    	public void setRls_RECRD(String rls){
    	    rls_RECRD = rls;
    	}
    	public String getVal_RECRD(){
    	    return val_RECRD;
    	}	
    
    	public void setVal_RECRD(String val){
    	    val_RECRD = val;
    	}
	    public String getRls_FIELD(){
    	    return rls_FIELD;
    	}	
    
    	public void setRls_FIELD(String rls){
    	    rls_FIELD = rls;
    	}
    	public String getVal_FIELD(){
    	    return val_FIELD;
    	}	
    
    	public void setVal_FIELD(String val){
    	    val_FIELD = val;
    	}
	    public String getRls_FDNAME(){
    	    return rls_FDNAME;
    	}	
    
    	public void setRls_FDNAME(String rls){
    	    rls_FDNAME = rls;
    	}
    	public String getVal_FDNAME(){
    	    return val_FDNAME;
    	}	
    
    	public void setVal_FDNAME(String val){
    	    val_FDNAME = val;
    	}
	    public String getRls_FTEXT(){
    	    return rls_FTEXT;
    	}	
    
    	public void setRls_FTEXT(String rls){
    	    rls_FTEXT = rls;
    	}
    	public String getVal_FTEXT(){
    	    return val_FTEXT;
    	}	
    
    	public void setVal_FTEXT(String val){
    	    val_FTEXT = val;
    	}
	    public String getRls_MEMBR(){
    	    return rls_MEMBR;
    	}	
    
    	public void setRls_MEMBR(String rls){
    	    rls_MEMBR = rls;
    	}
    	public String getVal_MEMBR(){
    	    return val_MEMBR;
    	}	
    
    	public void setVal_MEMBR(String val){
    	    val_MEMBR = val;
    	}
	    public String getRls_FLDSUM(){
    	    return rls_FLDSUM;
    	}	
    
    	public void setRls_FLDSUM(String rls){
    	    rls_FLDSUM = rls;
    	}
    	public String getVal_FLDSUM(){
    	    return val_FLDSUM;
    	}	
    
    	public void setVal_FLDSUM(String val){
    	    val_FLDSUM = val;
    	}
	    public String getRls_SPECO(){
    	    return rls_SPECO;
    	}	
    
    	public void setRls_SPECO(String rls){
    	    rls_SPECO = rls;
    	}
    	public String getVal_SPECO(){
    	    return val_SPECO;
    	}	
    
    	public void setVal_SPECO(String val){
    	    val_SPECO = val;
    	}
	    public String getRls_LENGTH(){
    	    return rls_LENGTH;
    	}	
    
    	public void setRls_LENGTH(String rls){
    	    rls_LENGTH = rls;
    	}
    	public String getVal_LENGTH(){
    	    return val_LENGTH;
    	}	
    
    	public void setVal_LENGTH(String val){
    	    val_LENGTH = val;
    	}
	    public String getRls_DECIMA(){
    	    return rls_DECIMA;
    	}	
    
    	public void setRls_DECIMA(String rls){
    	    rls_DECIMA = rls;
    	}
    	public String getVal_DECIMA(){
    	    return val_DECIMA;
    	}	
    
    	public void setVal_DECIMA(String val){
    	    val_DECIMA = val;
    	}
	    public String getRls_CALCULA006(){
    	    return rls_CALCULA006;
    	}	
    
    	public void setRls_CALCULA006(String rls){
    	    rls_CALCULA006 = rls;
    	}
    	public String getVal_CALCULA006(){
    	    return val_CALCULA006;
    	}	
    
    	public void setVal_CALCULA006(String val){
    	    val_CALCULA006 = val;
    	}
	    public String getRls_PCKED(){
    	    return rls_PCKED;
    	}	
    
    	public void setRls_PCKED(String rls){
    	    rls_PCKED = rls;
    	}
    	public String getVal_PCKED(){
    	    return val_PCKED;
    	}	
    
    	public void setVal_PCKED(String val){
    	    val_PCKED = val;
    	}
	    public String getRls_FEDIT(){
    	    return rls_FEDIT;
    	}	
    
    	public void setRls_FEDIT(String rls){
    	    rls_FEDIT = rls;
    	}
    	public String getVal_FEDIT(){
    	    return val_FEDIT;
    	}	
    
    	public void setVal_FEDIT(String val){
    	    val_FEDIT = val;
    	}
	    public String getRls_FILEP_(){
    	    return rls_FILEP_;
    	}	
    
    	public void setRls_FILEP_(String rls){
    	    rls_FILEP_ = rls;
    	}
    	public String getVal_FILEP_(){
    	    return val_FILEP_;
    	}	
    
    	public void setVal_FILEP_(String val){
    	    val_FILEP_ = val;
    	}
	    public String getRls_QTYPE(){
    	    return rls_QTYPE;
    	}	
    
    	public void setRls_QTYPE(String rls){
    	    rls_QTYPE = rls;
    	}
    	public String getVal_QTYPE(){
    	    return val_QTYPE;
    	}	
    
    	public void setVal_QTYPE(String val){
    	    val_QTYPE = val;
    	}
	    public String getRls_OEDTCD(){
    	    return rls_OEDTCD;
    	}	
    
    	public void setRls_OEDTCD(String rls){
    	    rls_OEDTCD = rls;
    	}
    	public String getVal_OEDTCD(){
    	    return val_OEDTCD;
    	}	
    
    	public void setVal_OEDTCD(String val){
    	    val_OEDTCD = val;
    	}
	    public String getRls_OUSRDF(){
    	    return rls_OUSRDF;
    	}	
    
    	public void setRls_OUSRDF(String rls){
    	    rls_OUSRDF = rls;
    	}
    	public String getVal_OUSRDF(){
    	    return val_OUSRDF;
    	}	
    
    	public void setVal_OUSRDF(String val){
    	    val_OUSRDF = val;
    	}
	    public String getRls_CALCULA001(){
    	    return rls_CALCULA001;
    	}	
    
    	public void setRls_CALCULA001(String rls){
    	    rls_CALCULA001 = rls;
    	}
    	public String getVal_CALCULA001(){
    	    return val_CALCULA001;
    	}	
    
    	public void setVal_CALCULA001(String val){
    	    val_CALCULA001 = val;
    	}
	    public String getRls_CALCULA002(){
    	    return rls_CALCULA002;
    	}	
    
    	public void setRls_CALCULA002(String rls){
    	    rls_CALCULA002 = rls;
    	}
    	public String getVal_CALCULA002(){
    	    return val_CALCULA002;
    	}	
    
    	public void setVal_CALCULA002(String val){
    	    val_CALCULA002 = val;
    	}
	    public String getRls_CALCULA003(){
    	    return rls_CALCULA003;
    	}	
    
    	public void setRls_CALCULA003(String rls){
    	    rls_CALCULA003 = rls;
    	}
    	public String getVal_CALCULA003(){
    	    return val_CALCULA003;
    	}	
    
    	public void setVal_CALCULA003(String val){
    	    val_CALCULA003 = val;
    	}
	    public String getRls_CALCULA004(){
    	    return rls_CALCULA004;
    	}	
    
    	public void setRls_CALCULA004(String rls){
    	    rls_CALCULA004 = rls;
    	}
    	public String getVal_CALCULA004(){
    	    return val_CALCULA004;
    	}	
    
    	public void setVal_CALCULA004(String val){
    	    val_CALCULA004 = val;
    	}
	    public String getRls_CALCULA005(){
    	    return rls_CALCULA005;
    	}	
    
    	public void setRls_CALCULA005(String rls){
    	    rls_CALCULA005 = rls;
    	}
    	public String getVal_CALCULA005(){
    	    return val_CALCULA005;
    	}	
    
    	public void setVal_CALCULA005(String val){
    	    val_CALCULA005 = val;
    	}
	    public String getRls_CALCULA007(){
    	    return rls_CALCULA007;
    	}	
    
    	public void setRls_CALCULA007(String rls){
    	    rls_CALCULA007 = rls;
    	}
    	public String getVal_CALCULA007(){
    	    return val_CALCULA007;
    	}	
    
    	public void setVal_CALCULA007(String val){
    	    val_CALCULA007 = val;
    	}
	    public String getRls_CALCULA008(){
    	    return rls_CALCULA008;
    	}	
    
    	public void setRls_CALCULA008(String rls){
    	    rls_CALCULA008 = rls;
    	}
    	public String getVal_CALCULA008(){
    	    return val_CALCULA008;
    	}	
    
    	public void setVal_CALCULA008(String val){
    	    val_CALCULA008 = val;
    	}
	    public String getRls_CALCULA009(){
    	    return rls_CALCULA009;
    	}	
    
    	public void setRls_CALCULA009(String rls){
    	    rls_CALCULA009 = rls;
    	}
    	public String getVal_CALCULA009(){
    	    return val_CALCULA009;
    	}	
    
    	public void setVal_CALCULA009(String val){
    	    val_CALCULA009 = val;
    	}
	    public String getRls_CALCULA010(){
    	    return rls_CALCULA010;
    	}	
    
    	public void setRls_CALCULA010(String rls){
    	    rls_CALCULA010 = rls;
    	}
    	public String getVal_CALCULA010(){
    	    return val_CALCULA010;
    	}	
    
    	public void setVal_CALCULA010(String val){
    	    val_CALCULA010 = val;
    	}

		/**
		 * Builds a fresh column list and, in step, a fresh maintenance list, so index i in both
		 * describes the same column. RETRN and SCRSQ are the key columns, order 1 and 2, both
		 * ascending, and every CALCULA column is marked with setCalc.
		 */
		public List<AppField> appFields(){
        	AppField fld=null;
        	AppFieldMnt fldMnt=null;
        	List<AppField> fields=new ArrayList<AppField>();
        	fieldsMnt=new ArrayList<AppFieldMnt>();
			// field definitions
       		fld=new AppField("RETRN",5,"00","O"," "," ",1,"",
	           "Retrieval #","####");
       		fldMnt=new AppFieldMnt(fld);
    	    fld.setKey(1,"ASC",null,null);
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("SCRSQ",5,"00","B"," "," ",1,"",
	           "Retrieval sequence nubmer","####");
       		fldMnt=new AppFieldMnt(fld);
    	    fld.setKey(2,"ASC",null,null);
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("PROFL",10,"  ","N"," "," ",1,"",
	           "Profile","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("SEQNO",3,"00","N"," "," ",1,"",
	           "Sequence Number","####");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("RECRD",50,"  ","O"," "," ",1,"",
	           "Table","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("FIELD",50,"  ","O"," "," ",1,"",
	           "Field Name","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("FDNAME",50,"  ","O"," "," ",1,"",
	           "New Name","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("FTEXT",30,"  ","O"," "," ",1,"",
	           "Description","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("MEMBR",10,"  ","N"," "," ",1,"",
	           "Member name or *ALL","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("FLDSUM",1,"  ","O"," "," ",1,"",
	           "Sum/Average","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("SPECO",1,"  ","B"," "," ",1,"",
	           "Write","");
       		fldMnt=new AppFieldMnt(fld);
			// SPECO and OUSRDF are the only columns given non-empty maintenance type and value
			// strings, "RD" with "Y N" and "LS" with "A C D"; every other column passes empty
			// strings there.
			fldMnt.setMntAttr("",false,"RD","Y N",true,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("LENGTH",3,"00","O"," "," ",1,"",
	           "Size","####");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("DECIMA",2,"00","N"," "," ",1,"",
	           "Dec","-###0;###0");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA006",2,"  ","O"," "," ",0,"",
	           "Decimal for display","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("PCKED",1,"  ","N"," "," ",1,"",
	           "Packed?","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("FEDIT",1,"  ","B"," "," ",1,"",
	           "Edit code","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("FILE#",2,"00","N"," "," ",1,"",
	           "File number: 1-32","####");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("QTYPE",1,"  ","N"," "," ",2,"",
	           "Query type: I/R/G/S/M","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("OEDTCD",1,"  ","N"," "," ",2,"",
	           "Edit code","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("OUSRDF",1,"  ","B"," "," ",2,"",
	           "User Def","");
       		fldMnt=new AppFieldMnt(fld);
			fldMnt.setMntAttr("",false,"LS","A C D",true,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA001",1,"  ","N"," "," ",0,"",
	           "qtype","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA002",10,"  ","O"," "," ",0,"",
	           "Seq","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA003",10,"  ","O"," "," ",0,"",
	           "Join","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA004",10,"  ","O"," "," ",0,"",
	           "Sel","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA005",10,"  ","O"," "," ",0,"",
	           "Allow Delete","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA007",2,"  ","N"," "," ",0,"",
	           "DEC","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA008",10,"  ","O"," "," ",0,"",
	           "Hide/disable edit column","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA009",100,"  ","O"," "," ",0,"",
	           "App desc","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
       		fld=new AppField("CALCULA010",30,"  ","O"," "," ",0,"",
	           "FLDDESC","");
       		fldMnt=new AppFieldMnt(fld);
       		fld.setCalc(false,"Regular Calc","exp","N");
			fldMnt.setMntAttr("",true,"","",false,false);
        	fields.add(fld);fieldsMnt.add(fldMnt);
        	// grid support
            addLogicals(fields);
        	return fields;
        }
	    //---table-join------------------------------------------
        void setFiles()
        {
            // Puts the main table as T01 at index 0 of sqlFiles and each join table after it,
            // joined by a left outer join on matching FIELD and RETRN values. No where clause,
            // logical files or logical fields are set.
            String sqlFile="GARTANIA.FENNELIN42 T01";
            boolean hasJoinFile=true;
            String sqlJoinType=" left outer join";
            String[] sqlJoinFile=new String[]{"GARTANIA.FENNELIN99 T02"};
            String[] sqlJoins=new String[]{"T01.FIELD=T02.FIELD AND T01.RETRN=T02.RETRN "};
            String[] logicals=new String[]{};
            String[] logicalFields=new String[]{};
            String[][] sqlWhere=null;

            this.sqlFiles=new ArrayList<String>();
            this.sqlFiles.add(0,sqlFile);
            if (sqlJoinFile!=null){
                for (int i=0;i<sqlJoinFile.length;i++){
                    this.sqlFiles.add(i+1,sqlJoinFile[i]);
                }
            }
            this.sqlJoinType=sqlJoinType;

            // When the grid configuration has matching_records set to 1, the join becomes an inner
            // join, so main rows without a matching row in the second table are left out.
            if (_appConfigGrid.matching_records==1)
                this.sqlJoinType=" inner join";  /* inner join files when only matching records are shown */
            this.sqlJoins=sqlJoins;
            this.sqlWhere=sqlWhere;

            this.logicals=logicals;
            this.logicalFields=logicalFields;
        }
	}
}
