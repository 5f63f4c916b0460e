/*
 * Serves a grid page that lists rows from a three-table join, lets the user filter and sort them,
 * and applies grid edits and deletes posted back from an earlier page. A GET request runs through
 * doGet. Request values go into a fresh field list and Page. An optional maintenance pass
 * (mntAction) applies posted changes. The SQL statement is either built fresh or taken from the
 * session and adjusted. Query rows become Field beans through Mapper, and those beans are
 * calculated, passed to an exit program, formatted and rendered by output. The grid that
 * saveRecords stores under seskeyAttr at the end of one request is what mntAction reads at the
 * start of the next, so a page must be shown before edits are posted.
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
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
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
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Works with inherited members such as _library, _appName, _appConfig and the session keys, which
 * it sets and reads. Field and Mapper are inner classes, so each Field and each mapped row reaches
 * this servlet's mntutil through the enclosing instance. Neither can be created without an
 * instance of this servlet.
 */
public class M00122s extends GridMaintainer {
    
	/**
	 * Written to for the start and end lines of each request, and when fieldValue meets a name it
	 * does not know.
	 */
	private Logger log=LogManager.getLogger(this.getClass());
	/**
	 * One MntUtil per servlet instance. Field display getters use its strValue, Mapper applies its
	 * checkNull to every column, and mntAction uses it for audit values and redirect checks.
	 */
	private MntUtil mntutil=new MntUtil();

    /**
     * Several early returns end the request before a page is built here: a non-null result from
     * getRequests, a non-zero result from the user-defined view, a failed form edit in mntAction,
     * a configuration error, a dropdown request with no ajax items, and a string request that is
     * not a dropdown. Otherwise the query path ends with output and then saveRecords.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	
    	// With the values set in initApplicationAttributes, this line reads "=====>
    	// GARTANIA/M00122 starts...".
    	log.info("=====> "+_library+"/"+_appName+" starts...");
        // A new Page is made for each request, so its rls_/val_ pairs start empty. Its constructor
        // reads _appConfigGrid.matching_records, so the join type follows the grid configuration
        // as it stands before any reload later in this method.
        Page attr = new Page();
    
    	// Builds this request's field list. Through Page.appFields it also fills attr.fieldsMnt,
    	// which pageAttrGrid reads later, so this call must come before pageAttrGrid.
    	List appfields=applyRequestsToAppfields(request, response, attr);
    	
        // Only null versus non-null matters here; doGet does not use the text that comes back.
        String msg0=getRequests( request, response, attr);

        if(msg0!=null) return;
    	
        /**************** User defined view***************************************** */
        HttpSession session = request.getSession();
    	ServletContext context=this.getServletContext();
    	// The view key is the library, the application name and "s", giving "GARTANIA.M00122s"
    	// with the values from initApplicationAttributes. The login user comes from this request's
    	// visitor.
    	UserDefinedView myView = new UserDefinedView(request,response, context, _library+"."+_appName+"s",getVisitor(request).getLoginUser());
    	// Any non-zero result ends doGet at once, before maintenance, query or output.
    	int redirected=myView.runUserDefinedView(session);
        if(redirected!=0) return;
		    	
        /**************** Run mnt action******************************************** */
    	// btn_mnt might be null if it is for dropdown popup
    	// mnt action might cause 'form' editor failed due to invalid user input, 
    	// in which case html response was sent directly to request, 
        // and the continuation of the application will stop
    	String mntAction=Util.getRequestParam(request,"btn_mnt",null);
    	// Stays null unless the maintenance block runs. The grid shown at the end is built
    	// separately by pageAttrGrid.
    	PageAttrGrid attrmnt=null;
        // Maintenance actions run only for a full page request from a user who passes the
        // application security check. String requests never add, change or delete rows.
        if(mntAction!=null && !Constants.stringRequest(attr.requestType)
        		&& appSec(request, _library, _appName).equals("OK")){
        	// appSec is called here and again further down. A maintenance action runs only when
        	// this call returns "OK", and the query runs only when the later call also returns
        	// "OK".
        	attrmnt=mntAction(request,response);
        	// When the form edit fails, mntAction has already written the response, so processing
        	// stops here to avoid sending a second page.
        	if(attrmnt.hasFormError) return;
        }

    	/**************************** check init****** ******************** */ 
        if(session.isNew()) attr.isFirstTime=true;
        
        // When init is 1, the page maker is reset and the application configuration is reloaded
        // before checkReload runs.
        if(attr.init==1) {
        	PageMaker.reset();
            loadAppConfig(null, null);
        }
        
        // Runs after the optional PageMaker reset and loadAppConfig call above, and receives this
        // request's Page.
        checkReload(attr, request);

        // A configuration error ends the request with HTTP 500 before any query is run.
        if(_appConfig.errorMsg!=null){
        	// The text sent is the fixed prefix followed by _appConfig.errorMsg. Nothing is
        	// rendered through PageMaker in this case.
        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+_appConfig.errorMsg);
        	return;
        }
        
        // Only non-dropdown string requests are answered by doStringRequest. Dropdown requests
        // continue through the normal query path below.
        if (Constants.stringRequest(attr.requestType)){
            /**************** String Request *********************************************** */ 
        	if(attr.requestType==Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems==0) return; // if no connected appliction at all, then return now

        	if(!Constants.dropdownRequest(attr.requestType)) {
        		// Answers the request and returns, so none of the statement, query or page steps
        		// below run for these requests.
        		doStringRequest(request,response,attr, appfields);   
        		return;
            }
        }
        
        // An import forces first-time handling, so a fresh initial statement is built and no user
        // action is applied.
        String isImport=getRequestParam(request,"isimport",null);
        // Only the exact lowercase value "y" counts. "Y" or any other value leaves the user action
        // and the first-time flag unchanged.
        if(isImport!=null && isImport.equals("y")){
        	attr.userAction=0;
        	attr.isFirstTime=true;
        }
    	
        /**************** Start Security check ********************************************** */
        boolean authorized=true;
        // The returned string doubles as the message shown when access is refused.
        String appSec=appSec(request, _library, _appName);
        // Any result other than "OK" is shown as the message, and the query below is skipped.
        if(!appSec.equals("OK")){
        	authorized=false;
          	attr.setMessage(appSec);
          	// doGet makes this same setImageButtons(attr, 1, 1, 1, 1) call in each case where no
          	// rows are fetched: refused access, a field edit error and suppressed data.
          	setImageButtons(attr, 1, 1, 1, 1);    	
        }
        
        /**************** get sql statement   ********************************************** */  
    	boolean hasError=false;
        // sqlstmt is the statement kept in the session, and sqlstmtCopy is the one changed for
        // this request and passed to the query. They are the same object on a first request and
        // separate objects afterwards.
        SqlStatement sqlstmt=null;
        SqlStatement sqlstmtCopy=null;
    	// Which builder instance is used depends on the configured database type.
    	SqlBuilder sqlbuilder=SqlBuilderFactory.instance(_appConfig.dbtype);

    	// isFirstTime, which the lines above set for a new session or an import, chooses between
    	// building the initial statement and reusing the one stored in the session.
    	if (attr.isFirstTime){
            
    		// getInitSql builds the statement from this request's Page.
    		sqlstmt=getInitSql(attr);
            // On the first request the copy is the same object as the stored statement, not a
            // clone, so changeForUrl also changes the statement kept in the session.
            sqlstmtCopy=sqlstmt;
        	// The URL change uses the request values already placed in appfields, the configured
        	// case sensitivity and the page's slnk value.
        	sqlbuilder.changeForUrl(appfields, sqlstmtCopy,_appConfig.caseSensitive,attr.getSlnk());
            // Stored so that later requests in this session take the else branch and start from
            // this statement.
            session.setAttribute(_sessionKeyForStmt, sqlstmt);

        	/* set sort col for the first time */
        	AppField firstKey=AppField.firstKey(appfields);
        	// The sort column starts on a key field. appFields calls setKey only for RETRN
        	// (position 1) and SCRSQ (position 2).
        	attr.setSort_column(firstKey.name);
        }
        else {
            // This can be a statement stored by an earlier first request, by a reset below, or by
            // a reorder.
            sqlstmt=(SqlStatement)session.getAttribute(_sessionKeyForStmt);
        	// Later requests need the statement stored in the session by an earlier request. It is
        	// cloned so that changeForPost leaves the stored original unchanged.
        	sqlstmtCopy=(SqlStatement)sqlstmt.clone();
        	String ajaxFld=null;   	
        	// Applies the posted values in appfields to the clone. ajaxFld is passed as null.
        	sqlbuilder.changeForPost(appfields,sqlstmtCopy,ajaxFld, _appConfig.caseSensitive);
        	//hasInput means that we could not do anything until user made an input selection
        	//so in this case, reset to initial selection sql unless user did search(slnk!=0) or user used external sql 
        	//or the getInitSql would set the selection, in which case we have set the new sql statement, no need to reset it.
        	if(!sqlstmtCopy.hasInput && attr.getSlnk()==0 && sqlstmtCopy.extSql==null
        			&& (!sqlstmtCopy.storedForOrderby || getAction(request, 99)==0)){
        		// Example: a statement saved after a reorder has storedForOrderby set. With no
        		// input, no search link and no external SQL, it is kept when getAction(request,
        		// 99) is non-zero and replaced by the initial statement when that value is 0.
        		sqlstmtCopy=getInitSql(attr);
        		if(getAction(request, 99)==0){
        		}
                // After this save, the next request clones the initial statement instead of the
                // earlier one.
                session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        	}
        	// A field edit error blocks the query, shows the first failing field's message, and
        	// sets the image buttons.
        	hasError=_formEditor.check(appfields);
        	// Edit errors are checked only on the reuse branch. A first-time request goes straight
        	// to the query.
        	if(hasError) {
        		AppField fld=AppField.errorField(appfields);
        		attr.setMessage(msgContent(fld.editError,fld.desc));
              	setImageButtons(attr, 1, 1, 1, 1);
        	}
        }
                
        // The sort type returned by changeOrderby becomes the page's sort type. The statement is
        // saved so later requests keep the new order.
        if(attr.reorder!=null && attr.reorder.equals("Y")){  
        	String lastSortType=sqlbuilder.changeOrderby(appfields, sqlstmtCopy,attr.getCur_sort_col(),attr.getSort_column(),attr.getSort_type());
        	// The stored sort column is replaced by the current one only after changeOrderby has
        	// read both values.
        	attr.setSort_column(attr.getCur_sort_col());
        	attr.setSort_type(lastSortType);
        	session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
        }        
        /**
         * set comparing value for calc in sqlstmt
         * */
        setSystemValues(request,appfields, sqlstmtCopy);
        
        // Marks search selections from the rls_/val_ pairs that applyRequestsToAppfields placed on
        // attr.
        setSelectedForAdvSearch(appfields, attr);

        setGreyNames(appfields, attr);
        
        // Starts empty. If no query runs, the later row loops do nothing, and output receives
        // blank Field objects for row0 and row.
        List records=new ArrayList();

        // The stored statement's text is shown unless a query runs. If one runs, the SQL actually
        // executed is shown instead.
        String dspsql=sqlstmt.sqlstmt;
        // Both conditions come from earlier steps: hasError from the field edit check on the reuse
        // branch, and authorized from appSec.
        if(!hasError && authorized){

            /******************* authority check**************************** */

            CheckSecureBy(request, sqlstmtCopy, attr);

            // Created before the suppress check, so getError below can be read whether or not a
            // query ran.
            QueryObj queryobj=new QueryObj();
            
            // With data suppressed, no query runs and records stays empty, so the page shows the
            // "please-make-selection" message.
            boolean suppressData=Utils.suppressData(request,_appConfig.suppressDataOnStartup);
                if(suppressData){
                	setImageButtons(attr, 1, 1, 1, 1);
                }
                else {            
                    // Later steps cast every returned element to Field, so the query must produce
                    // Field rows. initApplicationAttributes gives _query a Mapper that builds such
                    // rows.
                    runQuery2(queryobj,sqlstmtCopy,attr, mntAction);
                    records=queryobj.getListResult();    	 
                    // Replaces the stored statement text with the SQL that the query object
                    // reports, so the debug data shows what was executed.
                    dspsql=queryobj.getSql().sqlstmt;
                }

            //store statement in session
            session.setAttribute(sessionKeyForGridStmt, sqlstmtCopy);
            // Read after the grid statement has been stored, so the statement is saved even when
            // the query reports an error.
            String runError=queryobj.getError();
            // A query error message takes precedence over the empty-result message.
            if(runError!=null && runError.trim().length()>0){
              	attr.setMessage(msgContent(queryobj.getError(),null));               	
            }
            else if(records.size()==0){
            	// With data suppressed, an empty list is expected. The user is asked to make a
            	// selection instead of being told that no record exists.
            	if(!suppressData)
                    attr.setMessage(msgContent("record-does-not-exist",null));
            	else
            		attr.setMessage(msgContent("please-make-selection",null));
            } 
            
        }
        
        // The grid copies are made here from the raw rows, before calculation, the exit program
        // and formatting change them. Field.clone is shallow, but its own fields hold Strings and
        // BigDecimals that the later setters replace rather than change, so the saved copies keep
        // the pre-calculation values.
        PageAttrGrid attrmnt1=pageAttrGrid(request, response, attr, records);
        // Carries the user-defined view's select list into the grid attributes, which output
        // passes to the template as view_select_list.
        attrmnt1.setView_select_list(myView.viewSelectList);
        
        // Order matters. doCalculation fills the CALCULA*_o raw values, userMethod1 hands raw
        // values to the preformat exit and takes back its results, formatResult turns the raw _o
        // values into display strings, and setReturnData reads those display strings. Moving a
        // step reorders which values each one sees.
        doCalculation(request, records, appfields);      
        
        // Rows are changed in place, so formatResult sees the values the exit program returned
        // rather than those doCalculation set.
        userMethod1(records, request, appfields);  

        formatResult(records, appfields);         

        // Does nothing unless the page's return data setup asks for it.
        setReturnData(records, attr); 
        
        Map pageDataMap=setDataForPage(records, request, response);
        int rows=records.size();
        Field f0= rows>0?(Field)records.get(0):new Field();
        Field fl= rows>0?(Field)records.get(rows-1):new Field();
        pageDataMap.put("row0",f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        // dspsql is the stored statement text unless a query ran. output passes it to
        // setDebugData.
        output(request,response,attrmnt1,records,dspsql);
        // Stores the grid attributes under seskeyAttr. mntAction on the next request with btn_mnt
        // reads them back, so edits are compared against the rows shown on this page.
        saveRecords(request,records,attrmnt1);
        

        // Not reached after an early return, so a request that stopped early logs a start line
        // with no matching end line.
        log.info("  -----> "+_library+"/"+_appName+" ends.");
    }

    
    /**
     * Builds the page data for the template and sends the rendered page. A page name set on the
     * attributes replaces the default skeleton.
     */
    void output(HttpServletRequest request,HttpServletResponse response, PageAttrGrid attrmnt1,List records, String dspsql) throws IOException {
        // The page attributes come from the grid object passed in. On the normal path that is the
        // grid from pageAttrGrid; after a failed edit it is the grid that mntAction read from the
        // session.
        PageAttr attr=attrmnt1.getAttr();
    	// Fills the map from the rows passed in. These are the database rows on the normal path
    	// and the posted form rows when mntAction shows the form again.
    	Map pageDataMap=setDataForPage(records, request, response);
    	// Adds further entries to the same map before the fixed entries below are put in.
    	setVariables(request,response,pageDataMap);
        int rows=records.size();
        // With no rows, row0 and row are blank Field objects, so template lookups on them still
        // find their getters. With exactly one row, both entries are that row.
        Field f0= rows>0?(Field)records.get(0):new Field();
        Field fl= rows>0?(Field)records.get(rows-1):new Field();
        pageDataMap.put("row0",f0);
        pageDataMap.put("row", fl);
        pageDataMap.put("page", attr);
        attrmnt1=attrmnt1==null?new PageAttrGrid(attr):attrmnt1;
        pageDataMap.put("pagemnt", attrmnt1);
        // These helper objects let the template mark radio buttons, checkboxes and select options.
        // Checked(true) is used for both the radio and the default checkbox entries.
        pageDataMap.put("checked", new Checked(true));//for radio button checked 
        pageDataMap.put("checkeddft", new Checked(true));//for default checked for checkbox 
        pageDataMap.put("selected", new Selected());
    	pageDataMap.put("selecteddft", new Selected());
        // Built from the grid attributes, so the template can decide for each input whether it is
        // disabled.
        DisableInput disableinp=new DisableInput(attrmnt1);
        pageDataMap.put("disabled", disableinp);//for input/radio disabled checked 
        // On the normal path this is the list doGet copied from the user-defined view. After a
        // failed edit it is whatever the saved grid holds.
        pageDataMap.put("view_select_list", attrmnt1.getView_select_list());
        ConditionalNav nav=new ConditionalNav();
        // Adds navigation objects for this request to the map that the template reads.
        nav.setNavobj(pageDataMap,request,2,null);
        setDebugData(dspsql, attr, request);
        PageMaker pageMaker=new PageMaker();
        String userSkeleton=_skeleton;
        // A blank or whitespace-only page name keeps the default skeleton; for example, "  " trims
        // to length 0.
        if(attr.getPageName()!=null && attr.getPageName().trim().length()>0) {
        	// The custom page name replaces _skeleton for this response only. _skeleton itself is
        	// not changed.
        	userSkeleton=attr.getPageName(); 
            nav.setNavobj(pageDataMap,request,2,null);
        }
        StringWriter writer=new StringWriter();
        // The real path of the web application's root is passed to makePage together with the
        // library name and this class.
        String path=getServletContext().getRealPath("");
        // The page is rendered into a StringWriter first, so nothing from the template reaches the
        // response until the checks below have run.
        String msg=pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(), writer,path,attr.getPreview());
        // A 500 error is sent only when rendering reported a message and produced no output.
        // Partial output with a message is still sent.
        if(msg!=null && writer.toString().length()==0){
        	// Uses the same message prefix as the configuration error in doGet.
        	response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
        	return;
        }
        
        // Sends the rendered text with the debug flag taken from the page attributes.
        Utils.sendPage(writer.toString(),request,response,getServletContext(),attr.getDebug());
        
        // Runs only after a page has been sent.
        cleanup(request, response); 
    }
    
    /**
     * Only the grid object is stored. records is not stored separately, because pageAttrGrid
     * already set those rows on attrmnt1 in doGet. The store replaces any grid this application
     * saved earlier in the same session.
     */
    protected void saveRecords(HttpServletRequest request,List records, PageAttrGrid attrmnt1){
      	HttpSession ses=request.getSession();
    	ses.setAttribute(seskeyAttr, attrmnt1);
    }
    /**
     * Copies each row with the shallow Field.clone. Setters on a copy replace references and do
     * not affect the original.
     */
    protected List copyRecords(List records){
    	// The copy has the same size and order as the input, and an empty input gives an empty
    	// list.
    	List saveRecords=new ArrayList();
    	int n=records.size();
    	for(int i=0;i<n;i++){
    		Field fld=(Field)records.get(i);
    		saveRecords.add(fld.clone());
    	}
    	return saveRecords;
    }
    /**
     * Builds the grid attributes from the fetched rows. It adds rows_for_add blank rows for the
     * add section, so a value of 3 gives three empty Field rows. setDefaultValue runs after those
     * rows exist.
     */
    protected PageAttrGrid pageAttrGrid(HttpServletRequest request,HttpServletResponse response, Page attr, List records) throws IOException{
    	// Wraps this request's Page. rows_for_add below is read from appConfigMnt after initMnt
    	// has run.
    	PageAttrGrid attrmnt=new PageAttrGrid(attr);
    	initMnt(request,attrmnt);
    	attrmnt.setRecords(records); 
    	// attr.fieldsMnt was filled when applyRequestsToAppfields called appFields, in the same
    	// order as the field list.
    	attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    	/* add new rcds for for 'add more' section*/
    	for(int i=0;i<attrmnt.appConfigMnt.rows_for_add;i++){
    		// A rows_for_add of 0 adds no blank rows.
    		attrmnt.getRecordsAdd().add(new Field());
    	}
    	// Runs after the blank rows have been added, so those rows are present when the defaults
    	// are applied.
    	attrmnt.setDefaultValue();
    	List recordsSave=copyRecords(records);
    	// recordsSave holds clones taken before doGet runs calculation, the exit program and
    	// formatting on the rows.
    	attrmnt.setRecordsSave(recordsSave);
    	return attrmnt;
    }
    /**
     * Applies the posted grid edits in a fixed order: form edit, audit values, picking deleted and
     * changed rows, change check, delete, delete messaging and exit, update, then redirects. After
     * any step that sets hasFormError, the form is shown again with the posted rows and the method
     * returns at once, so later steps never run on bad input.
     */
    protected PageAttrGrid mntAction(HttpServletRequest request,HttpServletResponse response) throws IOException{
    
    	// This is the same session that saveRecords wrote to when the last page was shown.
    	HttpSession session = request.getSession();
    	// The session must still hold the grid attributes saved by saveRecords when the page was
    	// last shown.
    	PageAttrGrid attrmnt=(PageAttrGrid)session.getAttribute(seskeyAttr);
    	// These are the rows the last page was built from.
    	List dbRecords=attrmnt.getRecords();
    	// The request values go into copies, so the rows as read from the database stay available
    	// for comparison.
    	List formRecords=copyRecords(dbRecords);
    	attrmnt.setRecordsForm(formRecords);
    	// Reads the posted grid values into the form copies held by attrmnt.
    	getRequestsMnt(request, attrmnt);   	

        /******************* form edit**************************** */
    	GridFormEditor formEdit=new GridFormEditor(FormEditor.instance());
        // editRecords sets hasFormError on attrmnt when a posted value fails its field edit.
        formEdit.editRecords(attrmnt);

        if(attrmnt.hasFormError) {
        	// The form rows, not the database rows, are shown, so the user sees what was entered.
        	// dspsql is passed as "".
        	output(request,response, attrmnt,formRecords,"");
        	return attrmnt;
        }

        if(attrmnt.hasFormError) {
        	output(request,response, attrmnt,formRecords,"");
        	return attrmnt;
        } 
        
        // Audit values are set only after the form edit has passed.
        mntutil.setAuditValue(request,attrmnt);
    	// One GridProcess handles both the delete and the update below.
    	GridProcess gridproc=new GridProcess();

        
        /******************* delete**************************** */
        List dltRecprds=attrmnt.deleteRecords();
        /******************* update**************************** */
        List updRecprds=attrmnt.changedRecords();
        
        /** this should do after others check finished, which might go to form for user input, then may jump out before check changes  */
        checkRecordChanged(request, attrmnt);
        // Example: if checkRecordChanged sets hasFormError, nothing has been deleted or updated
        // yet, because doDelete and doUpdate come after this check.
        if(attrmnt.hasFormError) {
        	output(request,response, attrmnt,formRecords,"");
        	return attrmnt;
        }              
        
 
        
        /******************* delete**************************** */
        gridproc.doDelete(request, dltRecprds, attrmnt);
        // A failed delete stops here, before delete messaging, the after-delete exit and any
        // update.
        if(attrmnt.hasFormError) {
        	output(request,response, attrmnt,formRecords,"");
        	return attrmnt;
        }      
        
    	// Delete messaging and the delete call-app check run whenever doDelete set no form error,
    	// whatever the size of the delete list.
    	MUtil.checkMessaging(request, attrmnt,getVisitor(request),"delete", getServletContext());
    	MUtil.checkCallApp(request, attrmnt, "delete");
        
        // Receives the same list that was passed to doDelete, after the delete has run.
        userMethod5(attrmnt, dltRecprds, request, response);
        
        /******************* update**************************** */
        if(attrmnt.appConfigMnt.skip_update==0){
            // Updates run only when skip_update is 0. Any other value skips the update, its
            // messaging and its call-app check.
            gridproc.doUpdate(request, updRecprds, attrmnt);
            if(attrmnt.hasFormError) {
            	output(request,response, attrmnt,formRecords,"");
            	return attrmnt;
            }      
            
        	// Runs only after an update that set no form error.
        	MUtil.checkMessaging(request, attrmnt,getVisitor(request),"update", getServletContext());
        	MUtil.checkCallApp(request, attrmnt, "update");	
        }
        
    	// Redirect checks run in this order: all, update, then delete.
    	mntutil.checkFormRedirect(response, "all_redir", attrmnt);    		
    	mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
    	mntutil.checkFormRedirect(response, "dlt_redir", attrmnt);
    	
    	// A returned grid with hasFormError false lets doGet go on to the query and the page.
    	return attrmnt;

    }    


	/**
	 * Session keys include the library and application name, so grids of other applications do not
	 * share stored statements or rows.
	 */
	public void initApplicationAttributes() {
	     // These values feed the log lines, the user-defined view key and the session keys built
	     // below.
	     this._appName="M00122";       
	     this._appNumber=122;
	     _library="GARTANIA";
	     // The query object is given this servlet's Mapper, which turns result columns 1 to 18
	     // into Field rows.
	     _query=new DbQuery(new Mapper());
	 	 // With these values, the key is ConstMnt.SES_RECORDS_PRX followed by
	 	 // "attrGARTANIAM00122".
	 	 seskeyAttr=ConstMnt.SES_RECORDS_PRX+"attr"
			+_library
			+_appName;
	 	 // This gives "grid_sqlstmtGARTANIAM00122". doGet stores the statement used for the query
	 	 // under this key.
	 	 sessionKeyForGridStmt="grid_sqlstmt"+_library+_appName;
 	
	     // A new list is made on each call and holds two entries.
	     _objectLocations=new ArrayList();
	     _objectLocations.add("*CALCOBJ");
	     _objectLocations.add("*AFTERDLT");

	     
	}


    /**
     * Reads an rls_/val_ pair for each field, with a missing parameter becoming "". The request
     * name "FILE#" maps to FILEP_ because # cannot appear in a Java name.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res,Page attr){
    	// appFields builds a new list each time, so the values set below belong to this request
    	// only.
    	List appfields=attr.appFields();
    	setFieldsAttr(req, attr, appfields);
  
        // Each of the 24 columns gets an rls_ and a val_ parameter, 48 in all. An absent parameter
        // is stored as "", never as null.
        attr.setRls_RETRN(getRequestParam(req,"rls_RETRN",""));
        attr.setVal_RETRN(getRequestParam(req,"val_RETRN",""));
        attr.setRls_SCRSQ(getRequestParam(req,"rls_SCRSQ",""));
        attr.setVal_SCRSQ(getRequestParam(req,"val_SCRSQ",""));
        attr.setRls_MEMBR(getRequestParam(req,"rls_MEMBR",""));
        attr.setVal_MEMBR(getRequestParam(req,"val_MEMBR",""));
        attr.setRls_PROFL(getRequestParam(req,"rls_PROFL",""));
        attr.setVal_PROFL(getRequestParam(req,"val_PROFL",""));
        attr.setRls_SEQNO(getRequestParam(req,"rls_SEQNO",""));
        attr.setVal_SEQNO(getRequestParam(req,"val_SEQNO",""));
        attr.setRls_RECRD(getRequestParam(req,"rls_RECRD",""));
        attr.setVal_RECRD(getRequestParam(req,"val_RECRD",""));
        attr.setRls_FIELD(getRequestParam(req,"rls_FIELD",""));
        attr.setVal_FIELD(getRequestParam(req,"val_FIELD",""));
        attr.setRls_FLDDS(getRequestParam(req,"rls_FLDDS",""));
        attr.setVal_FLDDS(getRequestParam(req,"val_FLDDS",""));
        attr.setRls_SPECO(getRequestParam(req,"rls_SPECO",""));
        attr.setVal_SPECO(getRequestParam(req,"val_SPECO",""));
        attr.setRls_RPTLN(getRequestParam(req,"rls_RPTLN",""));
        attr.setVal_RPTLN(getRequestParam(req,"val_RPTLN",""));
        attr.setRls_RPTDC(getRequestParam(req,"rls_RPTDC",""));
        attr.setVal_RPTDC(getRequestParam(req,"val_RPTDC",""));
        attr.setRls_FILEP_(getRequestParam(req,"rls_FILE#",""));
        attr.setVal_FILEP_(getRequestParam(req,"val_FILE#",""));
        attr.setRls_EDTCD(getRequestParam(req,"rls_EDTCD",""));
        attr.setVal_EDTCD(getRequestParam(req,"val_EDTCD",""));
        attr.setRls_QTYPE(getRequestParam(req,"rls_QTYPE",""));
        attr.setVal_QTYPE(getRequestParam(req,"val_QTYPE",""));
        attr.setRls_OFLDDS(getRequestParam(req,"rls_OFLDDS",""));
        attr.setVal_OFLDDS(getRequestParam(req,"val_OFLDDS",""));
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
        attr.setRls_CALCULA006(getRequestParam(req,"rls_CALCULA006",""));
        attr.setVal_CALCULA006(getRequestParam(req,"val_CALCULA006",""));
        attr.setRls_FLDLN(getRequestParam(req,"rls_FLDLN",""));
        attr.setVal_FLDLN(getRequestParam(req,"val_FLDLN",""));

        // Must follow the setters above, since it reads the rls_/val_ values they set.
        attr.setAdvSearchValues(appfields);
    	Iterator iter=appfields.iterator();
    	// Covers every entry in the list, including any that addLogicals added.
    	while(iter.hasNext()){
    		AppField fld=(AppField)iter.next();
    	    // Each field's value is the raw request parameter, or null when the parameter is
    	    // absent.
    	    fld.value=getRequestParam(req,fld.name,null);
    	}
    	// This is the same list whose fieldsMnt counterpart is now on attr.
    	return appfields;
    }
    
	/**
	 * Every row ends with CALCULA001_o set to "R", CALCULA006_o set to "desc", and CALCULA002_o to
	 * CALCULA005_o empty. Each value passes through htmlChar before it is stored.
	 */
	void doCalculation(HttpServletRequest req,List rows,List appfields){
		CalcUtil util=new CalcUtil();
		String workFld="";
		String CALCULA001 = "";
		String CALCULA002 = "";
		String CALCULA003 = "";
		String CALCULA004 = "";
		String CALCULA005 = "";
		String CALCULA006 = "";
		Iterator iter=rows.iterator();
		while(iter.hasNext()){
			Field row=(Field)iter.next();	
			// The first six setters store what the locals held from the previous row, which is
			// empty text for the first row. The six assignments below replace those values at
			// once, so every row ends with the same values. An empty rows list sets nothing.
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			row.setCALCULA004_o(util.htmlChar(CALCULA004));
			row.setCALCULA005_o(util.htmlChar(CALCULA005));
			row.setCALCULA006_o(util.htmlChar(CALCULA006));
			// Example: on the second row, CALCULA001_o is first set to the "R" left over from row
			// one, then set to "R" again here.
			CALCULA001= "R" ;
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA002= "" ;
			row.setCALCULA002_o(util.htmlChar(CALCULA002));
			CALCULA003= "" ;
			row.setCALCULA003_o(util.htmlChar(CALCULA003));
			CALCULA004= "" ;
			row.setCALCULA004_o(util.htmlChar(CALCULA004));
			CALCULA005= "" ;
			row.setCALCULA005_o(util.htmlChar(CALCULA005));
			CALCULA006= "desc" ;
			row.setCALCULA006_o(util.htmlChar(CALCULA006));
		}
	}



	/**
	 * Copies the calculated-field values into the statement. This must run before the query is
	 * built from it.
	 */
	void setSystemValues(HttpServletRequest req,List appfields,SqlStatement sqlstmt){
		CalcUtil util=new CalcUtil();
		String val="";
		// Receives the statement copy that the query will use, together with the field list.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);

		}
    
	/**
	 * Turns each raw _o value into its display string using the format attributes in appfields.
	 * Display getters return these strings after the call.
	 */
	protected void formatResult(List rows,List appfields){
		// One formatter serves all rows.
		IFormatNumber fmt= new NumberFormat();
		Iterator iter=rows.iterator();
		while(iter.hasNext()){
			Field row=(Field)iter.next();
			// Each setter receives a column's raw _o value, the column's field name and the field
			// list, so the formatter can find that field's format.
			row.setRETRN(fmt.format(row.getRETRN_o(),"RETRN",appfields));
			row.setSCRSQ(fmt.format(row.getSCRSQ_o(),"SCRSQ",appfields));
			row.setMEMBR(fmt.format(row.getMEMBR_o(),"MEMBR",appfields));
			row.setPROFL(fmt.format(row.getPROFL_o(),"PROFL",appfields));
			row.setSEQNO(fmt.format(row.getSEQNO_o(),"SEQNO",appfields));
			row.setRECRD(fmt.format(row.getRECRD_o(),"RECRD",appfields));
			row.setFIELD(fmt.format(row.getFIELD_o(),"FIELD",appfields));
			row.setFLDDS(fmt.format(row.getFLDDS_o(),"FLDDS",appfields));
			row.setSPECO(fmt.format(row.getSPECO_o(),"SPECO",appfields));
			row.setRPTLN(fmt.format(row.getRPTLN_o(),"RPTLN",appfields));
			row.setRPTDC(fmt.format(row.getRPTDC_o(),"RPTDC",appfields));
			// The field name passed is "FILE#", as in appFields, while the Field members use
			// FILEP_.
			row.setFILEP_(fmt.format(row.getFILEP__o(),"FILE#",appfields));
			row.setEDTCD(fmt.format(row.getEDTCD_o(),"EDTCD",appfields));
			row.setQTYPE(fmt.format(row.getQTYPE_o(),"QTYPE",appfields));
			row.setOFLDDS(fmt.format(row.getOFLDDS_o(),"OFLDDS",appfields));
			row.setOEDTCD(fmt.format(row.getOEDTCD_o(),"OEDTCD",appfields));
			row.setOUSRDF(fmt.format(row.getOUSRDF_o(),"OUSRDF",appfields));
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(),"CALCULA001",appfields));
			row.setCALCULA002(fmt.format(row.getCALCULA002_o(),"CALCULA002",appfields));
			row.setCALCULA003(fmt.format(row.getCALCULA003_o(),"CALCULA003",appfields));
			row.setCALCULA004(fmt.format(row.getCALCULA004_o(),"CALCULA004",appfields));
			row.setCALCULA005(fmt.format(row.getCALCULA005_o(),"CALCULA005",appfields));
			row.setCALCULA006(fmt.format(row.getCALCULA006_o(),"CALCULA006",appfields));
			row.setFLDLN(fmt.format(row.getFLDLN_o(),"FLDLN",appfields));
		}
	}
	/**
	 * Needs display values, which is why doGet runs it after formatResult.
	 */
	void setReturnData(List rows, PageAttr attr){
		/* fills each row's return data from the configured return fields */
		if(!attr.returnData.needReturnData()) return;
		 // The same ReturnDataField objects are reused for every row, so arrayData must be taken
		 // right after that row's values are set.
		 List returnFlds=attr.returnData.getReturnData();
		 Iterator iter=rows.iterator();
		 while(iter.hasNext()){
				Field row=(Field)iter.next();
				// The size is read again for each row, but the list is the same every time.
				int n=returnFlds.size();
				for(int i=0;i<n;i++){
					ReturnDataField rdf=(ReturnDataField)returnFlds.get(i);
					// fieldValue turns the configured name into the row's display value, or "" for
					// an unknown name.
					rdf.setValue(fieldValue(rdf.getSafieldName(),row));		
				}
				// Rows that are never reached here keep the default "[]".
				row.setRtndata(attr.returnData.arrayData());
		}
	}
	 /**
	  * Returns the formatted display value. An unknown name is logged and yields "".
	  */
	 String fieldValue(String name,Field row){
		  // name must not be null, because the first comparison calls equals on it. The names
		  // match those in appFields, with "FILE#" handled below.
		  if (name.equals("RETRN")){
			  return row.getRETRN();
		  }
		  if (name.equals("SCRSQ")){
			  return row.getSCRSQ();
		  }
		  if (name.equals("MEMBR")){
			  return row.getMEMBR();
		  }
		  if (name.equals("PROFL")){
			  return row.getPROFL();
		  }
		  if (name.equals("SEQNO")){
			  return row.getSEQNO();
		  }
		  if (name.equals("RECRD")){
			  return row.getRECRD();
		  }
		  if (name.equals("FIELD")){
			  return row.getFIELD();
		  }
		  if (name.equals("FLDDS")){
			  return row.getFLDDS();
		  }
		  if (name.equals("SPECO")){
			  return row.getSPECO();
		  }
		  if (name.equals("RPTLN")){
			  return row.getRPTLN();
		  }
		  if (name.equals("RPTDC")){
			  return row.getRPTDC();
		  }
		  if (name.equals("FILE#")){
			  return row.getFILEP_();
		  }
		  if (name.equals("EDTCD")){
			  return row.getEDTCD();
		  }
		  if (name.equals("QTYPE")){
			  return row.getQTYPE();
		  }
		  if (name.equals("OFLDDS")){
			  return row.getOFLDDS();
		  }
		  if (name.equals("OEDTCD")){
			  return row.getOEDTCD();
		  }
		  if (name.equals("OUSRDF")){
			  return row.getOUSRDF();
		  }
		  if (name.equals("CALCULA001")){
			  return row.getCALCULA001();
		  }
		  if (name.equals("CALCULA002")){
			  return row.getCALCULA002();
		  }
		  if (name.equals("CALCULA003")){
			  return row.getCALCULA003();
		  }
		  if (name.equals("CALCULA004")){
			  return row.getCALCULA004();
		  }
		  if (name.equals("CALCULA005")){
			  return row.getCALCULA005();
		  }
		  if (name.equals("CALCULA006")){
			  return row.getCALCULA006();
		  }
		  if (name.equals("FLDLN")){
			  return row.getFLDLN();
		  }
		  // The log line names the unknown field, so a return field set up under the wrong name
		  // shows in the log.
		  log.info("no such fld: "+name+" in retrieval. return blank.");
		  return "";//return nothing
	}
	 /**
	  * Returns one two-element array per row. When only one entry is set, it is copied into the
	  * other, so no pair keeps a single null.
	  */
	 List dropdownColumn(List rows, List appfields){
		    // Builds one array per row, so an empty rows list gives an empty list.
		    List cols=new ArrayList();
			Iterator iter=rows.iterator();
			while(iter.hasNext()){
				String[] arr=new String[2];
				Field row=(Field)iter.next();
			
	        	if(arr[0]!=null && arr[1]!=null) cols.add(arr);
	        	else if(arr[0]==null && arr[1]!=null){
	        	    arr[0]=arr[1];
	        	    cols.add(arr);
	        	}
	        	else if(arr[1]==null && arr[0]!=null){
	        	    arr[1]=arr[0];
	        	    cols.add(arr);
	        	}
	        	else {
	        	    // Entry 0 takes the formatted RETRN and entry 1 the formatted SCRSQ, the two
	        	    // fields that appFields marks as keys 1 and 2.
	        	    arr[0]=row.getRETRN();
	        	    arr[1]=row.getSCRSQ();
	        	    cols.add(arr);
	        	}
	    	}
			return cols;
	}
	 /**
	  * Must run before formatResult, because the exit program changes the raw values that
	  * formatting reads.
	  */
	 private void userMethod1(List rows, HttpServletRequest req,List appfields){
		 /* runs the preformat exit program on every row before formatting */
			IFormatNumber format= new NumberFormat();
			// Each row is passed on its own, together with the request and the field list.
			Iterator iter=rows.iterator();
			while(iter.hasNext()){
				Field row=(Field)iter.next();
				userMethod1C(row, req,appfields);
			}
	}
	 /**
	  * The slot positions are the exit program's parameter order. For example, CALCULA002 goes in
	  * slot 0 and RETRN in slot 4. Slots 13 to 15, 17 and 19 to 21 are passed as null. A null raw
	  * value becomes the text "null" through the string concatenation.
	  */
	 private void userMethod1C(Field row, HttpServletRequest req,List appfields){
		 /* passes the row's raw values to the preformat exit program and takes back its results */
			IFormatNumber format= new NumberFormat();

			// The array has 22 slots, of which 15 are filled below; the others stay null.
			String pValue[]=new String[22];
			// The getters return the raw _o values, so the exit program sees unformatted data.
			pValue[0]=""+row.getCALCULA002_o();
			pValue[1]=""+row.getCALCULA003_o();
			pValue[2]=""+row.getCALCULA004_o();
			pValue[3]=""+row.getCALCULA001_o();
			// Example: a raw RETRN_o of 7 becomes "7" in slot 4.
			pValue[4]=""+row.getRETRN_o();
			pValue[5]=""+row.getRECRD_o();
			pValue[6]=""+row.getFIELD_o();
			pValue[7]=""+row.getSPECO_o();
			pValue[8]=""+row.getRPTLN_o();
			pValue[9]=""+row.getRPTDC_o();
			pValue[10]=""+row.getEDTCD_o();
			pValue[11]=""+row.getOUSRDF_o();
			pValue[12]=""+row.getCALCULA005_o();
			pValue[16]=""+row.getCALCULA006_o();
			pValue[18]=""+row.getFLDDS_o();
			
	        ExtObjPreformat extobj=new ExtObjPreformat();
			// Works on the array in place. The results are read back from the same slots.
			extobj.fieldType(_appConfig.dbtype,_appConfig.workLib,_appConfig.sessionDataSource,pValue);
			// Only the 15 filled slots are read back. SCRSQ, MEMBR, PROFL, SEQNO, FILEP_, QTYPE,
			// OFLDDS, OEDTCD and FLDLN keep the values Mapper gave them.
			row.setCALCULA002_o(pValue[0]);
			row.setCALCULA003_o(pValue[1]);
			row.setCALCULA004_o(pValue[2]);
			row.setCALCULA001_o(pValue[3]);
			// RETRN and RPTLN are numeric, so their returned text is turned back into BigDecimal.
			// Every other slot is stored as text.
			row.setRETRN_o(Utils.getBigDecimal(pValue[4]));
			row.setRECRD_o(pValue[5]);
			row.setFIELD_o(pValue[6]);
			row.setSPECO_o(pValue[7]);
			row.setRPTLN_o(Utils.getBigDecimal(pValue[8]));
			row.setRPTDC_o(pValue[9]);
			row.setEDTCD_o(pValue[10]);
			row.setOUSRDF_o(pValue[11]);
			row.setCALCULA005_o(pValue[12]);
			row.setCALCULA006_o(pValue[16]);
			// FLDDS comes back from slot 18, the slot it was sent in.
			row.setFLDDS_o(pValue[18]);
	}	
	private boolean userMethod5(PageAttrGrid myPage,List rcdList,HttpServletRequest request, HttpServletResponse response) {
		/* runs the after-delete exit program for each deleted record */
		boolean result=true;
		// A null list runs nothing and returns true. The result is always true.
		if(rcdList==null) return result;
        String[] pName1=new String[4];
        String[] pName=new String[4];//userfield name
        String[] pValue=new String[4];
        // One exit object is reused for every deleted row.
        ExtObjPreformat3 extobj=new ExtObjPreformat3();
        String selectStr="";
        int n=rcdList.size();
        // pValue is shared across rows, but each row overwrites all four slots before the call.
        for (int i=0;i<n;i++){
        	Field rcdbean=(Field)rcdList.get(i);
            // The exit program receives the CALCULA001, RETRN, RECRD and FIELD values of the
            // deleted row. Whatever it returns is written back into that row.
            pName1[0]="CALCULA001";pName[0]="QTYPE";pValue[0]=""+rcdbean.fldValue("CALCULA001");
            // fldValue returns the display member as stored, without strValue, and ""+ turns a
            // null into "null".
            pName1[1]="RETRN";pName[1]="RETRN";pValue[1]=""+rcdbean.fldValue("RETRN");
            pName1[2]="RECRD";pName[2]="RECRD";pValue[2]=""+rcdbean.fldValue("RECRD");
            pName1[3]="FIELD";pName[3]="FIELD";pValue[3]=""+rcdbean.fldValue("FIELD");
            // The four slots go to the exit program in the order CALCULA001, RETRN, RECRD, FIELD.
            extobj.update(_appConfig.dbtype,_appConfig.workLib,_appConfig.sessionDataSource,pValue);
			// setValue writes only the display members. The deleted row's raw _o values stay as
			// they were.
			rcdbean.setValue("CALCULA001", pValue[0]);
			rcdbean.setValue("RETRN", pValue[1]);
			rcdbean.setValue("RECRD", pValue[2]);
			rcdbean.setValue("FIELD", pValue[3]);
        }
        return result;
	}



	/* row mapper */

	class Mapper extends ResultMapper {
		/**
		 * Column positions 1 to 18 must match the order of the selected columns. The CALCULA
		 * fields are not read here, because doCalculation sets them.
		 */
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			// Each result row gets a new Field.
			Field row=new Field();
	         // checkNull is applied to each column before it is stored. Columns 1, 2, 5, 10, 12
	         // and 18 are read as BigDecimal to match the BigDecimal _o members; the others are
	         // read as String.
	         row.setRETRN_o(mntutil.checkNull(rs.getBigDecimal(1)));
	         row.setSCRSQ_o(mntutil.checkNull(rs.getBigDecimal(2)));
	         row.setMEMBR_o(mntutil.checkNull(rs.getString(3)));
	         row.setPROFL_o(mntutil.checkNull(rs.getString(4)));
	         row.setSEQNO_o(mntutil.checkNull(rs.getBigDecimal(5)));
	         row.setRECRD_o(mntutil.checkNull(rs.getString(6)));
	         row.setFIELD_o(mntutil.checkNull(rs.getString(7)));
	         row.setFLDDS_o(mntutil.checkNull(rs.getString(8)));
	         row.setSPECO_o(mntutil.checkNull(rs.getString(9)));
	         row.setRPTLN_o(mntutil.checkNull(rs.getBigDecimal(10)));
	         row.setRPTDC_o(mntutil.checkNull(rs.getString(11)));
	         row.setFILEP__o(mntutil.checkNull(rs.getBigDecimal(12)));
	         row.setEDTCD_o(mntutil.checkNull(rs.getString(13)));
	         row.setQTYPE_o(mntutil.checkNull(rs.getString(14)));
	         row.setOFLDDS_o(mntutil.checkNull(rs.getString(15)));
	         row.setOEDTCD_o(mntutil.checkNull(rs.getString(16)));
	         row.setOUSRDF_o(mntutil.checkNull(rs.getString(17)));
	         row.setFLDLN_o(mntutil.checkNull(rs.getBigDecimal(18)));
			return row;
		}
	}
    
	  // Row bean class for each record (row) returned from database query
	  public class Field extends FieldMnt implements Cloneable
{
	      	/**
	      	 * Each column has three members: a display string set by formatResult, a message
	      	 * string set through setMsg, and a raw _o value filled by Mapper. Numeric columns keep
	      	 * _o as a BigDecimal starting at 0, and text columns keep it as a String starting at
	      	 * "".
	      	 */
	      	private String RETRN="";
	      	private String msgRETRN="";
	        private java.math.BigDecimal RETRN_o=new java.math.BigDecimal(0);
	      	private String SCRSQ="";
	      	private String msgSCRSQ="";
	        private java.math.BigDecimal SCRSQ_o=new java.math.BigDecimal(0);
	      	private String MEMBR="";
	      	private String msgMEMBR="";
	        private String MEMBR_o="";
	      	private String PROFL="";
	      	private String msgPROFL="";
	        private String PROFL_o="";
	      	private String SEQNO="";
	      	private String msgSEQNO="";
	        private java.math.BigDecimal SEQNO_o=new java.math.BigDecimal(0);
	      	private String RECRD="";
	      	private String msgRECRD="";
	        private String RECRD_o="";
	      	private String FIELD="";
	      	private String msgFIELD="";
	        private String FIELD_o="";
	      	private String FLDDS="";
	      	private String msgFLDDS="";
	        private String FLDDS_o="";
	      	private String SPECO="";
	      	private String msgSPECO="";
	        private String SPECO_o="";
	      	private String RPTLN="";
	      	private String msgRPTLN="";
	        private java.math.BigDecimal RPTLN_o=new java.math.BigDecimal(0);
	      	private String RPTDC="";
	      	private String msgRPTDC="";
	        private String RPTDC_o="";
	      	private String FILEP_="";
	      	private String msgFILEP_="";
	        private java.math.BigDecimal FILEP__o=new java.math.BigDecimal(0);
	      	private String EDTCD="";
	      	private String msgEDTCD="";
	        private String EDTCD_o="";
	      	private String QTYPE="";
	      	private String msgQTYPE="";
	        private String QTYPE_o="";
	      	private String OFLDDS="";
	      	private String msgOFLDDS="";
	        private String OFLDDS_o="";
	      	private String OEDTCD="";
	      	private String msgOEDTCD="";
	        private String OEDTCD_o="";
	      	private String OUSRDF="";
	      	private String msgOUSRDF="";
	        private String OUSRDF_o="";
	      	private String CALCULA001="";
	      	private String msgCALCULA001="";
	        private String CALCULA001_o="";
	      	private String CALCULA002="";
	      	private String msgCALCULA002="";
	        private String CALCULA002_o="";
	      	private String CALCULA003="";
	      	private String msgCALCULA003="";
	        private String CALCULA003_o="";
	      	private String CALCULA004="";
	      	private String msgCALCULA004="";
	        private String CALCULA004_o="";
	      	private String CALCULA005="";
	      	private String msgCALCULA005="";
	        private String CALCULA005_o="";
	      	private String CALCULA006="";
	      	private String msgCALCULA006="";
	        private String CALCULA006_o="";
	      	private String FLDLN="";
	      	private String msgFLDLN="";
	        private java.math.BigDecimal FLDLN_o=new java.math.BigDecimal(0);
	  	
	  	/**
	  	 * Holds "[]" until setReturnData sets the row's array text.
	  	 */
	  	private String rtndata="[]";

	      	
	      	/**
	      	 * Leaves every member at its initial value. The blank add rows from pageAttrGrid and
	      	 * the blank row0/row entries in output are Field objects in this state.
	      	 */
	      	public Field(){
	        }
	         /* getter and setter */  
	      	    
	      public String getRETRN(){
	       // Display getters pass the stored text through mntutil.strValue, while the _o getters
	       // return the raw value unchanged.
	       return mntutil.strValue(RETRN);
	      }
	      public java.math.BigDecimal getRETRN_o(){
	       return RETRN_o;
	      }	 
	      public void setRETRN(String value){
	       RETRN=value;
	      }  
	      public void setRETRN_o(java.math.BigDecimal value){
	       RETRN_o=value;
	      }            
	      public String getMsgRETRN(){
	       return msgRETRN;
	      }
	      public void setMsgRETRN(String value){
	       msgRETRN=value;
	      }
	    
	      public String getSCRSQ(){
	       return mntutil.strValue(SCRSQ);
	      }
	      public java.math.BigDecimal getSCRSQ_o(){
	       return SCRSQ_o;
	      }	 
	      public void setSCRSQ(String value){
	       SCRSQ=value;
	      }  
	      public void setSCRSQ_o(java.math.BigDecimal value){
	       SCRSQ_o=value;
	      }            
	      public String getMsgSCRSQ(){
	       return msgSCRSQ;
	      }
	      public void setMsgSCRSQ(String value){
	       msgSCRSQ=value;
	      }
	    
	      public String getMEMBR(){
	       return mntutil.strValue(MEMBR);
	      }
	      public String getMEMBR_o(){
	       return MEMBR_o;
	      }	 
	      public void setMEMBR(String value){
	       MEMBR=value;
	      }  
	      public void setMEMBR_o(String value){
	       MEMBR_o=value;
	      }            
	      public String getMsgMEMBR(){
	       return msgMEMBR;
	      }
	      public void setMsgMEMBR(String value){
	       msgMEMBR=value;
	      }
	    
	      public String getPROFL(){
	       return mntutil.strValue(PROFL);
	      }
	      public String getPROFL_o(){
	       return PROFL_o;
	      }	 
	      public void setPROFL(String value){
	       PROFL=value;
	      }  
	      public void setPROFL_o(String value){
	       PROFL_o=value;
	      }            
	      public String getMsgPROFL(){
	       return msgPROFL;
	      }
	      public void setMsgPROFL(String value){
	       msgPROFL=value;
	      }
	    
	      public String getSEQNO(){
	       return mntutil.strValue(SEQNO);
	      }
	      public java.math.BigDecimal getSEQNO_o(){
	       return SEQNO_o;
	      }	 
	      public void setSEQNO(String value){
	       SEQNO=value;
	      }  
	      public void setSEQNO_o(java.math.BigDecimal value){
	       SEQNO_o=value;
	      }            
	      public String getMsgSEQNO(){
	       return msgSEQNO;
	      }
	      public void setMsgSEQNO(String value){
	       msgSEQNO=value;
	      }
	    
	      public String getRECRD(){
	       return mntutil.strValue(RECRD);
	      }
	      public String getRECRD_o(){
	       return RECRD_o;
	      }	 
	      public void setRECRD(String value){
	       RECRD=value;
	      }  
	      public void setRECRD_o(String value){
	       RECRD_o=value;
	      }            
	      public String getMsgRECRD(){
	       return msgRECRD;
	      }
	      public void setMsgRECRD(String value){
	       msgRECRD=value;
	      }
	    
	      public String getFIELD(){
	       return mntutil.strValue(FIELD);
	      }
	      public String getFIELD_o(){
	       return FIELD_o;
	      }	 
	      public void setFIELD(String value){
	       FIELD=value;
	      }  
	      public void setFIELD_o(String value){
	       FIELD_o=value;
	      }            
	      public String getMsgFIELD(){
	       return msgFIELD;
	      }
	      public void setMsgFIELD(String value){
	       msgFIELD=value;
	      }
	    
	      public String getFLDDS(){
	       return mntutil.strValue(FLDDS);
	      }
	      public String getFLDDS_o(){
	       return FLDDS_o;
	      }	 
	      public void setFLDDS(String value){
	       FLDDS=value;
	      }  
	      public void setFLDDS_o(String value){
	       FLDDS_o=value;
	      }            
	      public String getMsgFLDDS(){
	       return msgFLDDS;
	      }
	      public void setMsgFLDDS(String value){
	       msgFLDDS=value;
	      }
	    
	      public String getSPECO(){
	       return mntutil.strValue(SPECO);
	      }
	      public String getSPECO_o(){
	       return SPECO_o;
	      }	 
	      public void setSPECO(String value){
	       SPECO=value;
	      }  
	      public void setSPECO_o(String value){
	       SPECO_o=value;
	      }            
	      public String getMsgSPECO(){
	       return msgSPECO;
	      }
	      public void setMsgSPECO(String value){
	       msgSPECO=value;
	      }
	    
	      public String getRPTLN(){
	       return mntutil.strValue(RPTLN);
	      }
	      public java.math.BigDecimal getRPTLN_o(){
	       return RPTLN_o;
	      }	 
	      public void setRPTLN(String value){
	       RPTLN=value;
	      }  
	      public void setRPTLN_o(java.math.BigDecimal value){
	       RPTLN_o=value;
	      }            
	      public String getMsgRPTLN(){
	       return msgRPTLN;
	      }
	      public void setMsgRPTLN(String value){
	       msgRPTLN=value;
	      }
	    
	      public String getRPTDC(){
	       return mntutil.strValue(RPTDC);
	      }
	      public String getRPTDC_o(){
	       return RPTDC_o;
	      }	 
	      public void setRPTDC(String value){
	       RPTDC=value;
	      }  
	      public void setRPTDC_o(String value){
	       RPTDC_o=value;
	      }            
	      public String getMsgRPTDC(){
	       return msgRPTDC;
	      }
	      public void setMsgRPTDC(String value){
	       msgRPTDC=value;
	      }
	    
	      /**
	       * The FILEP_ members hold the column that the field list, setValue, fldValue and setMsg
	       * call "FILE#".
	       */
	      public String getFILEP_(){
	       return mntutil.strValue(FILEP_);
	      }
	      public java.math.BigDecimal getFILEP__o(){
	       return FILEP__o;
	      }	 
	      public void setFILEP_(String value){
	       FILEP_=value;
	      }  
	      public void setFILEP__o(java.math.BigDecimal value){
	       FILEP__o=value;
	      }            
	      public String getMsgFILEP_(){
	       return msgFILEP_;
	      }
	      public void setMsgFILEP_(String value){
	       msgFILEP_=value;
	      }
	    
	      public String getEDTCD(){
	       return mntutil.strValue(EDTCD);
	      }
	      public String getEDTCD_o(){
	       return EDTCD_o;
	      }	 
	      public void setEDTCD(String value){
	       EDTCD=value;
	      }  
	      public void setEDTCD_o(String value){
	       EDTCD_o=value;
	      }            
	      public String getMsgEDTCD(){
	       return msgEDTCD;
	      }
	      public void setMsgEDTCD(String value){
	       msgEDTCD=value;
	      }
	    
	      public String getQTYPE(){
	       return mntutil.strValue(QTYPE);
	      }
	      public String getQTYPE_o(){
	       return QTYPE_o;
	      }	 
	      public void setQTYPE(String value){
	       QTYPE=value;
	      }  
	      public void setQTYPE_o(String value){
	       QTYPE_o=value;
	      }            
	      public String getMsgQTYPE(){
	       return msgQTYPE;
	      }
	      public void setMsgQTYPE(String value){
	       msgQTYPE=value;
	      }
	    
	      public String getOFLDDS(){
	       return mntutil.strValue(OFLDDS);
	      }
	      public String getOFLDDS_o(){
	       return OFLDDS_o;
	      }	 
	      public void setOFLDDS(String value){
	       OFLDDS=value;
	      }  
	      public void setOFLDDS_o(String value){
	       OFLDDS_o=value;
	      }            
	      public String getMsgOFLDDS(){
	       return msgOFLDDS;
	      }
	      public void setMsgOFLDDS(String value){
	       msgOFLDDS=value;
	      }
	    
	      public String getOEDTCD(){
	       return mntutil.strValue(OEDTCD);
	      }
	      public String getOEDTCD_o(){
	       return OEDTCD_o;
	      }	 
	      public void setOEDTCD(String value){
	       OEDTCD=value;
	      }  
	      public void setOEDTCD_o(String value){
	       OEDTCD_o=value;
	      }            
	      public String getMsgOEDTCD(){
	       return msgOEDTCD;
	      }
	      public void setMsgOEDTCD(String value){
	       msgOEDTCD=value;
	      }
	    
	      public String getOUSRDF(){
	       return mntutil.strValue(OUSRDF);
	      }
	      public String getOUSRDF_o(){
	       return OUSRDF_o;
	      }	 
	      public void setOUSRDF(String value){
	       OUSRDF=value;
	      }  
	      public void setOUSRDF_o(String value){
	       OUSRDF_o=value;
	      }            
	      public String getMsgOUSRDF(){
	       return msgOUSRDF;
	      }
	      public void setMsgOUSRDF(String value){
	       msgOUSRDF=value;
	      }
	    
	      public String getCALCULA001(){
	       return mntutil.strValue(CALCULA001);
	      }
	      public String getCALCULA001_o(){
	       return CALCULA001_o;
	      }	 
	      public void setCALCULA001(String value){
	       CALCULA001=value;
	      }  
	      public void setCALCULA001_o(String value){
	       CALCULA001_o=value;
	      }            
	      public String getMsgCALCULA001(){
	       return msgCALCULA001;
	      }
	      public void setMsgCALCULA001(String value){
	       msgCALCULA001=value;
	      }
	    
	      public String getCALCULA002(){
	       return mntutil.strValue(CALCULA002);
	      }
	      public String getCALCULA002_o(){
	       return CALCULA002_o;
	      }	 
	      public void setCALCULA002(String value){
	       CALCULA002=value;
	      }  
	      public void setCALCULA002_o(String value){
	       CALCULA002_o=value;
	      }            
	      public String getMsgCALCULA002(){
	       return msgCALCULA002;
	      }
	      public void setMsgCALCULA002(String value){
	       msgCALCULA002=value;
	      }
	    
	      public String getCALCULA003(){
	       return mntutil.strValue(CALCULA003);
	      }
	      public String getCALCULA003_o(){
	       return CALCULA003_o;
	      }	 
	      public void setCALCULA003(String value){
	       CALCULA003=value;
	      }  
	      public void setCALCULA003_o(String value){
	       CALCULA003_o=value;
	      }            
	      public String getMsgCALCULA003(){
	       return msgCALCULA003;
	      }
	      public void setMsgCALCULA003(String value){
	       msgCALCULA003=value;
	      }
	    
	      public String getCALCULA004(){
	       return mntutil.strValue(CALCULA004);
	      }
	      public String getCALCULA004_o(){
	       return CALCULA004_o;
	      }	 
	      public void setCALCULA004(String value){
	       CALCULA004=value;
	      }  
	      public void setCALCULA004_o(String value){
	       CALCULA004_o=value;
	      }            
	      public String getMsgCALCULA004(){
	       return msgCALCULA004;
	      }
	      public void setMsgCALCULA004(String value){
	       msgCALCULA004=value;
	      }
	    
	      public String getCALCULA005(){
	       return mntutil.strValue(CALCULA005);
	      }
	      public String getCALCULA005_o(){
	       return CALCULA005_o;
	      }	 
	      public void setCALCULA005(String value){
	       CALCULA005=value;
	      }  
	      public void setCALCULA005_o(String value){
	       CALCULA005_o=value;
	      }            
	      public String getMsgCALCULA005(){
	       return msgCALCULA005;
	      }
	      public void setMsgCALCULA005(String value){
	       msgCALCULA005=value;
	      }
	    
	      public String getCALCULA006(){
	       return mntutil.strValue(CALCULA006);
	      }
	      public String getCALCULA006_o(){
	       return CALCULA006_o;
	      }	 
	      public void setCALCULA006(String value){
	       CALCULA006=value;
	      }  
	      public void setCALCULA006_o(String value){
	       CALCULA006_o=value;
	      }            
	      public String getMsgCALCULA006(){
	       return msgCALCULA006;
	      }
	      public void setMsgCALCULA006(String value){
	       msgCALCULA006=value;
	      }
	    
	      public String getFLDLN(){
	       return mntutil.strValue(FLDLN);
	      }
	      public java.math.BigDecimal getFLDLN_o(){
	       return FLDLN_o;
	      }	 
	      public void setFLDLN(String value){
	       FLDLN=value;
	      }  
	      public void setFLDLN_o(java.math.BigDecimal value){
	       FLDLN_o=value;
	      }            
	      public String getMsgFLDLN(){
	       return msgFLDLN;
	      }
	      public void setMsgFLDLN(String value){
	       msgFLDLN=value;
	      }
	    
	      /**
	       * An unknown name changes nothing. "FILE#" maps to FILEP_.
	       */
	      public void setValue(String name,String value){
	    
	         // The checks are separate ifs, so all 24 comparisons run. The names are distinct, so
	         // at most one member changes, and only display members are set.
	         if(name.equals("RETRN")) RETRN=value;

	         if(name.equals("SCRSQ")) SCRSQ=value;

	         if(name.equals("MEMBR")) MEMBR=value;

	         if(name.equals("PROFL")) PROFL=value;

	         if(name.equals("SEQNO")) SEQNO=value;

	         if(name.equals("RECRD")) RECRD=value;

	         if(name.equals("FIELD")) FIELD=value;

	         if(name.equals("FLDDS")) FLDDS=value;

	         if(name.equals("SPECO")) SPECO=value;

	         if(name.equals("RPTLN")) RPTLN=value;

	         if(name.equals("RPTDC")) RPTDC=value;

	         if(name.equals("FILE#")) FILEP_=value;

	         if(name.equals("EDTCD")) EDTCD=value;

	         if(name.equals("QTYPE")) QTYPE=value;

	         if(name.equals("OFLDDS")) OFLDDS=value;

	         if(name.equals("OEDTCD")) OEDTCD=value;

	         if(name.equals("OUSRDF")) OUSRDF=value;

	         if(name.equals("CALCULA001")) CALCULA001=value;

	         if(name.equals("CALCULA002")) CALCULA002=value;

	         if(name.equals("CALCULA003")) CALCULA003=value;

	         if(name.equals("CALCULA004")) CALCULA004=value;

	         if(name.equals("CALCULA005")) CALCULA005=value;

	         if(name.equals("CALCULA006")) CALCULA006=value;

	         if(name.equals("FLDLN")) FLDLN=value;	
	      }  
	      
	   	  /**
	   	   * Returns display values, or "Not found" for an unknown name.
	   	   */
	   	  public String fldValue(String name){ 
		
		           // Returns the stored display member directly, without the strValue step that
		           // the getters apply.
		           if(name.equals("RETRN")) return RETRN;

		           if(name.equals("SCRSQ")) return SCRSQ;

		           if(name.equals("MEMBR")) return MEMBR;

		           if(name.equals("PROFL")) return PROFL;

		           if(name.equals("SEQNO")) return SEQNO;

		           if(name.equals("RECRD")) return RECRD;

		           if(name.equals("FIELD")) return FIELD;

		           if(name.equals("FLDDS")) return FLDDS;

		           if(name.equals("SPECO")) return SPECO;

		           if(name.equals("RPTLN")) return RPTLN;

		           if(name.equals("RPTDC")) return RPTDC;

		           if(name.equals("FILE#")) return FILEP_;

		           if(name.equals("EDTCD")) return EDTCD;

		           if(name.equals("QTYPE")) return QTYPE;

		           if(name.equals("OFLDDS")) return OFLDDS;

		           if(name.equals("OEDTCD")) return OEDTCD;

		           if(name.equals("OUSRDF")) return OUSRDF;

		           if(name.equals("CALCULA001")) return CALCULA001;

		           if(name.equals("CALCULA002")) return CALCULA002;

		           if(name.equals("CALCULA003")) return CALCULA003;

		           if(name.equals("CALCULA004")) return CALCULA004;

		           if(name.equals("CALCULA005")) return CALCULA005;

		           if(name.equals("CALCULA006")) return CALCULA006;

		           if(name.equals("FLDLN")) return FLDLN;	

		           return "Not found";
		}
	   	  
	   	  /**
	   	   * Returns raw values as text, or "Not found" for an unknown name.
	   	   */
	   	  public String fldValue0(String name){ 
			        // Example: a new row's RETRN_o of BigDecimal 0 gives "0", and a null text _o
			        // gives "null".
			        String value="Not found";
			           if(name.equals("RETRN")) value=""+RETRN_o;

			           if(name.equals("SCRSQ")) value=""+SCRSQ_o;

			           if(name.equals("MEMBR")) value=""+MEMBR_o;

			           if(name.equals("PROFL")) value=""+PROFL_o;

			           if(name.equals("SEQNO")) value=""+SEQNO_o;

			           if(name.equals("RECRD")) value=""+RECRD_o;

			           if(name.equals("FIELD")) value=""+FIELD_o;

			           if(name.equals("FLDDS")) value=""+FLDDS_o;

			           if(name.equals("SPECO")) value=""+SPECO_o;

			           if(name.equals("RPTLN")) value=""+RPTLN_o;

			           if(name.equals("RPTDC")) value=""+RPTDC_o;

			           if(name.equals("FILE#")) value=""+FILEP__o;

			           if(name.equals("EDTCD")) value=""+EDTCD_o;

			           if(name.equals("QTYPE")) value=""+QTYPE_o;

			           if(name.equals("OFLDDS")) value=""+OFLDDS_o;

			           if(name.equals("OEDTCD")) value=""+OEDTCD_o;

			           if(name.equals("OUSRDF")) value=""+OUSRDF_o;

			           if(name.equals("CALCULA001")) value=""+CALCULA001_o;

			           if(name.equals("CALCULA002")) value=""+CALCULA002_o;

			           if(name.equals("CALCULA003")) value=""+CALCULA003_o;

			           if(name.equals("CALCULA004")) value=""+CALCULA004_o;

			           if(name.equals("CALCULA005")) value=""+CALCULA005_o;

			           if(name.equals("CALCULA006")) value=""+CALCULA006_o;

			           if(name.equals("FLDLN")) value=""+FLDLN_o;	

			           return value;
			}
	   	  public void setMsg(String name,String value){
		    
		         // Sets the message for a column. An unknown name changes nothing, and the names
		         // follow the same list as setValue.
		         if(name.equals("RETRN")) msgRETRN=value;

		         if(name.equals("SCRSQ")) msgSCRSQ=value;

		         if(name.equals("MEMBR")) msgMEMBR=value;

		         if(name.equals("PROFL")) msgPROFL=value;

		         if(name.equals("SEQNO")) msgSEQNO=value;

		         if(name.equals("RECRD")) msgRECRD=value;

		         if(name.equals("FIELD")) msgFIELD=value;

		         if(name.equals("FLDDS")) msgFLDDS=value;

		         if(name.equals("SPECO")) msgSPECO=value;

		         if(name.equals("RPTLN")) msgRPTLN=value;

		         if(name.equals("RPTDC")) msgRPTDC=value;

		         if(name.equals("FILE#")) msgFILEP_=value;

		         if(name.equals("EDTCD")) msgEDTCD=value;

		         if(name.equals("QTYPE")) msgQTYPE=value;

		         if(name.equals("OFLDDS")) msgOFLDDS=value;

		         if(name.equals("OEDTCD")) msgOEDTCD=value;

		         if(name.equals("OUSRDF")) msgOUSRDF=value;

		         if(name.equals("CALCULA001")) msgCALCULA001=value;

		         if(name.equals("CALCULA002")) msgCALCULA002=value;

		         if(name.equals("CALCULA003")) msgCALCULA003=value;

		         if(name.equals("CALCULA004")) msgCALCULA004=value;

		         if(name.equals("CALCULA005")) msgCALCULA005=value;

		         if(name.equals("CALCULA006")) msgCALCULA006=value;

		         if(name.equals("FLDLN")) msgFLDLN=value;	
		      }  		      

	  	public Object clone() {
			try {
			return (Field) super.clone();
			} catch (CloneNotSupportedException e) {
			// This should never happen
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
	   * Holds per-request page state: the rls_/val_ search pairs for the 24 columns, the field
	   * list builder, and the table and join setup for the query.
	   */
	  public class Page extends PageAttr
{
	      	/**
	      	 * Every pair starts as "", the same value applyRequestsToAppfields stores for an
	      	 * absent parameter.
	      	 */
	      	private String rls_RETRN="";
	        private String val_RETRN="";
	      	private String rls_SCRSQ="";
	        private String val_SCRSQ="";
	      	private String rls_MEMBR="";
	        private String val_MEMBR="";
	      	private String rls_PROFL="";
	        private String val_PROFL="";
	      	private String rls_SEQNO="";
	        private String val_SEQNO="";
	      	private String rls_RECRD="";
	        private String val_RECRD="";
	      	private String rls_FIELD="";
	        private String val_FIELD="";
	      	private String rls_FLDDS="";
	        private String val_FLDDS="";
	      	private String rls_SPECO="";
	        private String val_SPECO="";
	      	private String rls_RPTLN="";
	        private String val_RPTLN="";
	      	private String rls_RPTDC="";
	        private String val_RPTDC="";
	      	private String rls_FILEP_="";
	        private String val_FILEP_="";
	      	private String rls_EDTCD="";
	        private String val_EDTCD="";
	      	private String rls_QTYPE="";
	        private String val_QTYPE="";
	      	private String rls_OFLDDS="";
	        private String val_OFLDDS="";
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
	      	private String rls_CALCULA006="";
	        private String val_CALCULA006="";
	      	private String rls_FLDLN="";
	        private String val_FLDLN="";
	        /**
	         * Filled by each appFields call and read by pageAttrGrid through attr.fieldsMnt. It is
	         * null until appFields runs.
	         */
	        private List fieldsMnt;
	      	
	      	/**
	      	 * setFiles runs in the constructor, so the table and join setup exists before any
	      	 * query is built for this page.
	      	 */
	      	public Page(){
	      		setFiles();
	      	}
	      	/**
	      	 * Must run after the rls_/val_ setters, as applyRequestsToAppfields does. Each pair
	      	 * goes to setSearchValue under its field name.
	      	 */
	      	public void setAdvSearchValues(List fields){
	            setSearchValue(fields,"RETRN",rls_RETRN,val_RETRN);
	            setSearchValue(fields,"SCRSQ",rls_SCRSQ,val_SCRSQ);
	            setSearchValue(fields,"MEMBR",rls_MEMBR,val_MEMBR);
	            setSearchValue(fields,"PROFL",rls_PROFL,val_PROFL);
	            setSearchValue(fields,"SEQNO",rls_SEQNO,val_SEQNO);
	            setSearchValue(fields,"RECRD",rls_RECRD,val_RECRD);
	            setSearchValue(fields,"FIELD",rls_FIELD,val_FIELD);
	            setSearchValue(fields,"FLDDS",rls_FLDDS,val_FLDDS);
	            setSearchValue(fields,"SPECO",rls_SPECO,val_SPECO);
	            setSearchValue(fields,"RPTLN",rls_RPTLN,val_RPTLN);
	            setSearchValue(fields,"RPTDC",rls_RPTDC,val_RPTDC);
	            // The FILEP_ pair is handed over under the field name "FILE#".
	            setSearchValue(fields,"FILE#",rls_FILEP_,val_FILEP_);
	            setSearchValue(fields,"EDTCD",rls_EDTCD,val_EDTCD);
	            setSearchValue(fields,"QTYPE",rls_QTYPE,val_QTYPE);
	            setSearchValue(fields,"OFLDDS",rls_OFLDDS,val_OFLDDS);
	            setSearchValue(fields,"OEDTCD",rls_OEDTCD,val_OEDTCD);
	            setSearchValue(fields,"OUSRDF",rls_OUSRDF,val_OUSRDF);
	            setSearchValue(fields,"CALCULA001",rls_CALCULA001,val_CALCULA001);
	            setSearchValue(fields,"CALCULA002",rls_CALCULA002,val_CALCULA002);
	            setSearchValue(fields,"CALCULA003",rls_CALCULA003,val_CALCULA003);
	            setSearchValue(fields,"CALCULA004",rls_CALCULA004,val_CALCULA004);
	            setSearchValue(fields,"CALCULA005",rls_CALCULA005,val_CALCULA005);
	            setSearchValue(fields,"CALCULA006",rls_CALCULA006,val_CALCULA006);
	            setSearchValue(fields,"FLDLN",rls_FLDLN,val_FLDLN);
	        }
	      	    
	      	public String getRls_RETRN(){
	       		return rls_RETRN;
	      	}
	      	public void setRls_RETRN(String rls){
	        	rls_RETRN=rls;
	      	} 
	        public String getVal_RETRN(){
	       		return val_RETRN;
	      	}
	      	public void setVal_RETRN(String val){
	        	val_RETRN=val;
	      	} 
	      
	      	public String getRls_SCRSQ(){
	       		return rls_SCRSQ;
	      	}
	      	public void setRls_SCRSQ(String rls){
	        	rls_SCRSQ=rls;
	      	} 
	        public String getVal_SCRSQ(){
	       		return val_SCRSQ;
	      	}
	      	public void setVal_SCRSQ(String val){
	        	val_SCRSQ=val;
	      	} 
	      
	      	public String getRls_MEMBR(){
	       		return rls_MEMBR;
	      	}
	      	public void setRls_MEMBR(String rls){
	        	rls_MEMBR=rls;
	      	} 
	        public String getVal_MEMBR(){
	       		return val_MEMBR;
	      	}
	      	public void setVal_MEMBR(String val){
	        	val_MEMBR=val;
	      	} 
	      
	      	public String getRls_PROFL(){
	       		return rls_PROFL;
	      	}
	      	public void setRls_PROFL(String rls){
	        	rls_PROFL=rls;
	      	} 
	        public String getVal_PROFL(){
	       		return val_PROFL;
	      	}
	      	public void setVal_PROFL(String val){
	        	val_PROFL=val;
	      	} 
	      
	      	public String getRls_SEQNO(){
	       		return rls_SEQNO;
	      	}
	      	public void setRls_SEQNO(String rls){
	        	rls_SEQNO=rls;
	      	} 
	        public String getVal_SEQNO(){
	       		return val_SEQNO;
	      	}
	      	public void setVal_SEQNO(String val){
	        	val_SEQNO=val;
	      	} 
	      
	      	public String getRls_RECRD(){
	       		return rls_RECRD;
	      	}
	      	public void setRls_RECRD(String rls){
	        	rls_RECRD=rls;
	      	} 
	        public String getVal_RECRD(){
	       		return val_RECRD;
	      	}
	      	public void setVal_RECRD(String val){
	        	val_RECRD=val;
	      	} 
	      
	      	public String getRls_FIELD(){
	       		return rls_FIELD;
	      	}
	      	public void setRls_FIELD(String rls){
	        	rls_FIELD=rls;
	      	} 
	        public String getVal_FIELD(){
	       		return val_FIELD;
	      	}
	      	public void setVal_FIELD(String val){
	        	val_FIELD=val;
	      	} 
	      
	      	public String getRls_FLDDS(){
	       		return rls_FLDDS;
	      	}
	      	public void setRls_FLDDS(String rls){
	        	rls_FLDDS=rls;
	      	} 
	        public String getVal_FLDDS(){
	       		return val_FLDDS;
	      	}
	      	public void setVal_FLDDS(String val){
	        	val_FLDDS=val;
	      	} 
	      
	      	public String getRls_SPECO(){
	       		return rls_SPECO;
	      	}
	      	public void setRls_SPECO(String rls){
	        	rls_SPECO=rls;
	      	} 
	        public String getVal_SPECO(){
	       		return val_SPECO;
	      	}
	      	public void setVal_SPECO(String val){
	        	val_SPECO=val;
	      	} 
	      
	      	public String getRls_RPTLN(){
	       		return rls_RPTLN;
	      	}
	      	public void setRls_RPTLN(String rls){
	        	rls_RPTLN=rls;
	      	} 
	        public String getVal_RPTLN(){
	       		return val_RPTLN;
	      	}
	      	public void setVal_RPTLN(String val){
	        	val_RPTLN=val;
	      	} 
	      
	      	public String getRls_RPTDC(){
	       		return rls_RPTDC;
	      	}
	      	public void setRls_RPTDC(String rls){
	        	rls_RPTDC=rls;
	      	} 
	        public String getVal_RPTDC(){
	       		return val_RPTDC;
	      	}
	      	public void setVal_RPTDC(String val){
	        	val_RPTDC=val;
	      	} 
	      
	      	public String getRls_FILEP_(){
	       		return rls_FILEP_;
	      	}
	      	public void setRls_FILEP_(String rls){
	        	rls_FILEP_=rls;
	      	} 
	        public String getVal_FILEP_(){
	       		return val_FILEP_;
	      	}
	      	public void setVal_FILEP_(String val){
	        	val_FILEP_=val;
	      	} 
	      
	      	public String getRls_EDTCD(){
	       		return rls_EDTCD;
	      	}
	      	public void setRls_EDTCD(String rls){
	        	rls_EDTCD=rls;
	      	} 
	        public String getVal_EDTCD(){
	       		return val_EDTCD;
	      	}
	      	public void setVal_EDTCD(String val){
	        	val_EDTCD=val;
	      	} 
	      
	      	public String getRls_QTYPE(){
	       		return rls_QTYPE;
	      	}
	      	public void setRls_QTYPE(String rls){
	        	rls_QTYPE=rls;
	      	} 
	        public String getVal_QTYPE(){
	       		return val_QTYPE;
	      	}
	      	public void setVal_QTYPE(String val){
	        	val_QTYPE=val;
	      	} 
	      
	      	public String getRls_OFLDDS(){
	       		return rls_OFLDDS;
	      	}
	      	public void setRls_OFLDDS(String rls){
	        	rls_OFLDDS=rls;
	      	} 
	        public String getVal_OFLDDS(){
	       		return val_OFLDDS;
	      	}
	      	public void setVal_OFLDDS(String val){
	        	val_OFLDDS=val;
	      	} 
	      
	      	public String getRls_OEDTCD(){
	       		return rls_OEDTCD;
	      	}
	      	public void setRls_OEDTCD(String rls){
	        	rls_OEDTCD=rls;
	      	} 
	        public String getVal_OEDTCD(){
	       		return val_OEDTCD;
	      	}
	      	public void setVal_OEDTCD(String val){
	        	val_OEDTCD=val;
	      	} 
	      
	      	public String getRls_OUSRDF(){
	       		return rls_OUSRDF;
	      	}
	      	public void setRls_OUSRDF(String rls){
	        	rls_OUSRDF=rls;
	      	} 
	        public String getVal_OUSRDF(){
	       		return val_OUSRDF;
	      	}
	      	public void setVal_OUSRDF(String val){
	        	val_OUSRDF=val;
	      	} 
	      
	      	public String getRls_CALCULA001(){
	       		return rls_CALCULA001;
	      	}
	      	public void setRls_CALCULA001(String rls){
	        	rls_CALCULA001=rls;
	      	} 
	        public String getVal_CALCULA001(){
	       		return val_CALCULA001;
	      	}
	      	public void setVal_CALCULA001(String val){
	        	val_CALCULA001=val;
	      	} 
	      
	      	public String getRls_CALCULA002(){
	       		return rls_CALCULA002;
	      	}
	      	public void setRls_CALCULA002(String rls){
	        	rls_CALCULA002=rls;
	      	} 
	        public String getVal_CALCULA002(){
	       		return val_CALCULA002;
	      	}
	      	public void setVal_CALCULA002(String val){
	        	val_CALCULA002=val;
	      	} 
	      
	      	public String getRls_CALCULA003(){
	       		return rls_CALCULA003;
	      	}
	      	public void setRls_CALCULA003(String rls){
	        	rls_CALCULA003=rls;
	      	} 
	        public String getVal_CALCULA003(){
	       		return val_CALCULA003;
	      	}
	      	public void setVal_CALCULA003(String val){
	        	val_CALCULA003=val;
	      	} 
	      
	      	public String getRls_CALCULA004(){
	       		return rls_CALCULA004;
	      	}
	      	public void setRls_CALCULA004(String rls){
	        	rls_CALCULA004=rls;
	      	} 
	        public String getVal_CALCULA004(){
	       		return val_CALCULA004;
	      	}
	      	public void setVal_CALCULA004(String val){
	        	val_CALCULA004=val;
	      	} 
	      
	      	public String getRls_CALCULA005(){
	       		return rls_CALCULA005;
	      	}
	      	public void setRls_CALCULA005(String rls){
	        	rls_CALCULA005=rls;
	      	} 
	        public String getVal_CALCULA005(){
	       		return val_CALCULA005;
	      	}
	      	public void setVal_CALCULA005(String val){
	        	val_CALCULA005=val;
	      	} 
	      
	      	public String getRls_CALCULA006(){
	       		return rls_CALCULA006;
	      	}
	      	public void setRls_CALCULA006(String rls){
	        	rls_CALCULA006=rls;
	      	} 
	        public String getVal_CALCULA006(){
	       		return val_CALCULA006;
	      	}
	      	public void setVal_CALCULA006(String val){
	        	val_CALCULA006=val;
	      	} 
	      
	      	public String getRls_FLDLN(){
	       		return rls_FLDLN;
	      	}
	      	public void setRls_FLDLN(String rls){
	        	rls_FLDLN=rls;
	      	} 
	        public String getVal_FLDLN(){
	       		return val_FLDLN;
	      	}
	      	public void setVal_FLDLN(String val){
	        	val_FLDLN=val;
	      	} 

	      
		     /**
		      * Builds a new field list and a new fieldsMnt list on every call. The two lists are
		      * kept in the same order.
		      */
		     public List appFields(){
		    	    
				AppField fld=null;
				AppFieldMnt fldMnt=null;
			     
				// The 24 fields are built here, each paired with an AppFieldMnt at the same index.
				// The order matches Mapper's column positions, except that the six CALCULA fields
				// come before FLDLN.
				List fields=new ArrayList();
			     
		     	 /**
		     	  * this is for maintenance page
		     	  * */
			     fieldsMnt=new ArrayList();
			     
				fld=new AppField("RETRN",5,"00","B"," "," ",1,"","Retrieval #","####");
				fldMnt=new AppFieldMnt(fld);
				// RETRN and SCRSQ are the only fields given setKey, at positions 1 and 2, both
				// "ASC".
				fld.setKey(1,"ASC",null,null);
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("SCRSQ",5,"00","B"," "," ",1,"","Retrieval sequence nubmer","####");
				fldMnt=new AppFieldMnt(fld);
				fld.setKey(2,"ASC",null,null);
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("MEMBR",10,"  ","N"," "," ",1,"","Member name or *ALL","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("PROFL",10,"  ","N"," "," ",1,"","Profile","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("SEQNO",3,"00","N"," "," ",1,"","Sequence Number","####");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("RECRD",50,"  ","O"," "," ",1,"","Table","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("FIELD",50,"  ","O"," "," ",1,"","Field","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("FLDDS",30,"  ","O"," "," ",2,"","FLDDS","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("SPECO",1,"  ","O"," "," ",1,"","Display","");
				fldMnt=new AppFieldMnt(fld);
				// SPECO, RPTLN, RPTDC and OUSRDF are the only fields whose setMntAttr call passes
				// a value list: "RD" with "Y N" here, and "LS" for the other three.
				fldMnt.setMntAttr("",false,"RD","Y N",true,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("RPTLN",3,"00","O"," "," ",1,"","Size","####");
				fldMnt=new AppFieldMnt(fld);
				// The maintenance form offers these values as a list.
				fldMnt.setMntAttr("",true,"LS","1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 25 30",true,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("RPTDC",2,"  ","O"," "," ",1,"","Dec","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"LS","0 1 2 3 4 5 6 7 8 9 10 11 12 13 14 15 16 17 18 19",true,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("FILE#",2,"00","N"," "," ",1,"","File number: 1-32","####");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("EDTCD",1,"  ","O"," "," ",2,"","Format","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("QTYPE",1,"  ","N"," "," ",3,"","Query type: I/R/G/S/M","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("OFLDDS",30,"  ","N"," "," ",3,"","Field description","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("OEDTCD",1,"  ","N"," "," ",3,"","Format","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("OUSRDF",1,"  ","O"," "," ",3,"","User Def","");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",false,"LS","A B C D",true,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("CALCULA001",1,"  ","N"," "," ",0,"","qtype","");
				fldMnt=new AppFieldMnt(fld);
				// CALCULA001 to CALCULA006 are the only fields given setCalc, each with the same
				// arguments. Their values come from doCalculation and the exit program, not from
				// Mapper.
				fld.setCalc(false,"Regular Calc","exp","N");
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("CALCULA002",10,"  ","O"," "," ",0,"","seq","");
				fldMnt=new AppFieldMnt(fld);
				fld.setCalc(false,"Regular Calc","exp","N");
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("CALCULA003",10,"  ","O"," "," ",0,"","Join","");
				fldMnt=new AppFieldMnt(fld);
				fld.setCalc(false,"Regular Calc","exp","N");
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("CALCULA004",10,"  ","O"," "," ",0,"","Sel","");
				fldMnt=new AppFieldMnt(fld);
				fld.setCalc(false,"Regular Calc","exp","N");
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("CALCULA005",10,"  ","O"," "," ",0,"","Allow Delete","");
				fldMnt=new AppFieldMnt(fld);
				fld.setCalc(false,"Regular Calc","exp","N");
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("CALCULA006",30,"  ","O"," "," ",0,"","App Desc","");
				fldMnt=new AppFieldMnt(fld);
				fld.setCalc(false,"Regular Calc","exp","N");
				fldMnt.setMntAttr("",false,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				fld=new AppField("FLDLN",10,"00","O"," "," ",2,"","FLDLN","####");
				fldMnt=new AppFieldMnt(fld);
				fldMnt.setMntAttr("",true,"","",false,false);
				fields.add(fld);fieldsMnt.add(fldMnt);

				// Appended after the 24 built fields. No fieldsMnt entries are added for them
				// here.
				addLogicals(fields);
			
			     return fields;
			 }
		     /**
		      * sqlFiles index 0 is the base table, and index i+1 holds join file i. sqlJoins[i] is
		      * the join condition for sqlJoinFile[i]: T02 joins on FIELD, and T03 joins on both
		      * RETRN and FIELD.
		      */
		     void setFiles(){
			     	// Takes no arguments. All table, join and filter values are fixed below and
			     	// then copied to the inherited members.
			     	boolean hasJoinFile=true;
			     	String sqlJoins[]=null;
			     	String[][] sqlWhere=null;//where criteria
			     	String sqlFile=null;
			     	String sqlJoinType="";
			    	String[] sqlJoinFile=null;
				    String[] logicals=new String[0];
				    String[] logicalFields=new String[0];
				    
			     	

			     		// The base table carries the alias T01, which both join conditions refer
			     		// to.
			     		sqlFile="GARTANIA.FENNELIN25 T01";
			     		hasJoinFile=true;
			     		// A single join type string is kept for both joined tables.
			     		sqlJoinType=" left outer join";
			     		
			     		sqlJoinFile=new String[2];
			     		sqlJoinFile[0]="GARTANIA.FENNELIN02 T02";
			     		sqlJoinFile[1]="GARTANIA.FENNELIN99 T03";

			     		sqlJoins=new String[2];
			     		sqlJoins[0]="T01.FIELD=T02.FIELD ";
			     		sqlJoins[1]="T01.RETRN=T03.RETRN AND T01.FIELD=T03.FIELD ";

			     		logicals=new String[0];
			     		logicalFields= new String[0];
			     		// No fixed where criteria are set.
			     		sqlWhere=null;
				    
			     



			     // Example result: index 0 is "GARTANIA.FENNELIN25 T01", index 1 is
			     // "GARTANIA.FENNELIN02 T02" and index 2 is "GARTANIA.FENNELIN99 T03".
			     sqlFiles=new ArrayList();
			     sqlFiles.add(0,sqlFile);
			     if(sqlJoinFile!=null) 
			     	for(int i=0;i<sqlJoinFile.length;i++) sqlFiles.add(i+1,sqlJoinFile[i]);
			     // Set to the left outer join first; the matching_records check below may replace
			     // it.
			     this.sqlJoinType=sqlJoinType;
			     // When matching_records is 1, the left outer join becomes an inner join, so only
			     // rows with matches in every joined table are returned.
			     if(_appConfigGrid.matching_records==1) this.sqlJoinType=" inner join";
			     // sqlJoins and sqlJoinFile are kept in step, with two entries each.
			     this.sqlJoins=sqlJoins;
			     this.sqlWhere=sqlWhere;
			     // Both logical arrays are empty, so this page has no logical files set up.
			     this.logicals=logicals;
			     this.logicalFields=logicalFields;
		     }

	  }

}
