/*
 * Renders an interpretive preview of a grid maintenance application whose model is read from a
 * JSON file, and handles the maintenance posts made from that preview. doGet checks the requested
 * library and JSON file against the root folder, loads the model, and builds the field list
 * through the inner Page class. It then builds or restores the SQL statement kept in the session
 * and runs it, with Mapper turning each result row into a Field. The rows then pass through object
 * calls, calculation, formatting and return data before output renders the page. The PageAttrGrid
 * saved in the session at the end is what mntAction reads back on the next post that carries
 * btn_mnt.
 */
package GARTANIA;

import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data_json.ConvertJsonToDB;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.Checked;
import com.jaldelor.micro2.DisableInput;
import com.jaldelor.micro2.Selected;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FormEditor;
import com.jaldelor.mnt.GridFormEditor;
import com.jaldelor.mnt.GridMaintainer;
import com.jaldelor.mnt.GridProcess;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CalcElement;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.model.PageAttr;
import com.jaldelor.preview.CalcEvalGrid;
import com.jaldelor.preview.ExtObjectsGrid;
import com.jaldelor.preview.grid.Field;
import com.jaldelor.sqlexpr.Join;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.InterpretiveUtil;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.Application;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Grid maintainer servlet; the underscore-prefixed fields it sets in doGet (_appName, _library,
 * _skeleton, _query, _mrcDatasource) are instance state shared by the methods below during a
 * request.
 */
public class PREVIEWGRD extends GridMaintainer {

    private Logger log = LogManager.getLogger ( getClass () );
	/**
	 * Helper used by mntAction for audit values and for the redirects after a successful update or
	 * delete.
	 */
	private MntUtil mntutil = new MntUtil();

	/**
	 * Platform path separator used to build the class folder and the temporary-file folder paths.
	 */
	public String sep = File.separator;

	  /**
	   * Serves both the first display and later posts; request parameters pick the library, app,
	   * return number and query type, with defaults when absent.
	   */
	  public void doGet ( HttpServletRequest request,
                          HttpServletResponse response ) throws ServletException, IOException {
      log.info ( "=====> " + _library + "/" + _appName +  " starts..."  );
      _isInterpretivePreview = true;
		String appDictionary = Util.getRequestParam(request, "lib", "MYLIB");
		String appName = Util.getRequestParam(request, "app", "M00010s");	
		String origAppname = appName;
		int retrn = Util.getRequestParam(request, "retrn", 10);
		String qtype = Util.getRequestParam(request, "qtype", "R");
		// The JSON file is named by the full app parameter, while the skeleton and the preview
		// helper use the name without its final character, e.g. "M00010s" gives "M00010".
		appName = appName.substring(0, appName.length() - 1); // remove last char

		ServletContext context = getServletContext();
		String embedDs = MetaUtil.dsFromAppContext(request);
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		// A null root becomes an empty path, so both folder checks then resolve against the
		// process working directory.
		File rootDir = new File(mpowerRoot == null ? "" : mpowerRoot);
		// Both the library folder under the root and the JSON file under the library must resolve
		// inside their parent; anything escaping through ".." or links gets the error page and no
		// model is loaded.
		if (!staysInFolder(rootDir, appDictionary)
				|| !staysInFolder(new File(rootDir, appDictionary), origAppname + ".json")) {
			response.sendRedirect ( "/webapp/mrc/screens/preview_error.jsp?error_type=error" );
			return;
		}
		ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(origAppname + ".json", appDictionary, mpowerRoot);
		//this updates database if needed for modeled application
		ConvertJsonToDB convert = new ConvertJsonToDB(embedDs, appDictionary, retrn, qtype);
		convert.convertToDB(meta.getAppModel());

		// Builds the AppData for the preview from the model; the servlet name, retrn and qtype
		// passed here also appear in the skeleton name and the app number below.
		InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary,response, appName, context, "PREVIEWGRD", 
		true, false, false, retrn, qtype);
		iUtil.setModel(meta.getAppModel());
		AppData app = iUtil.getAppData();
		_appName = "PREVIEWGRD";
		_appNumber = app.getAppl().getRetrn();
		_library = appDictionary;
		// Skeleton name example: app "M00010s" with ssid S gives "PREVIEWGRDs_M00010_S.html";
		// output uses it unless the page attributes name another page.
		_skeleton =  _appName + "s_" + appName + "_" + app.getApplication().getSsid() + ".html";
		_query = new DbQuery(new Mapper(app));
		
		// Outside the cloud the class folder is the real WEB-INF/classes path with "mrcwebgui"
		// replaced by "mrcjava"; in the cloud it comes from CloudUtil instead, and the library
		// subfolder of it is where temporary preview files are cleared.
		String path = context.getRealPath("/WEB-INF" + sep  + "classes").replace("mrcwebgui", "mrcjava");
		if (CloudUtil.isCloud()) {
			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
		}
		String deleteFilePath = path + sep + _library;
		loadAppConfig(path, null);
		_mrcDatasource = MrcDataSource.getInstance(path, _library,  _appName);


		
		// An app with no fields cannot build a query, so the error page is sent and the temporary
		// files are cleared before returning.
		if ( app.getFields().size() == 0 ) {
			response.sendRedirect ( "/webapp/mrc/screens/preview_error.jsp?error_type=error" );
			iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
		    return;
	    } 


		// Constructing Page reads the join, selection and logical settings from the application
		// through setFiles.
		Page attr = new Page ( app );

		// Also fills Page.fieldsMnt, which pageAttrGrid needs later, so this must run before any
		// maintenance processing.
		List appfields = applyRequestsToAppfields ( request, response, attr, app );


        // A non-null result from getRequests ends the request here with no further output from
        // this method.
        String msg0 = getRequests(request, response, attr);
        if (msg0 != null) {
            return;
        }


        HttpSession session = request.getSession ();

		String mntAction = Util.getRequestParam(request, "btn_mnt", null);
		// Maintenance runs only when a btn_mnt parameter is posted and the request is not a string
		// request; a form error sends the error page and clears the temporary files.
		if (mntAction != null &&	! Constants.stringRequest ( attr.requestType ) ) {
			PageAttrGrid attrmnt = mntAction(request, response);
			if (attrmnt.hasFormError) {
				sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
				return;
			}
		}

        // A new session or an init value of 1 restarts processing; init 1 also resets the page
        // maker and reloads the app configuration.
        if ( session.isNew () ) {attr.isFirstTime = true;}
        if (attr.init == 1) {
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        checkReload(attr, request);
		if (_appConfig.errorMsg != null) {
			sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			return;
		}


        // An ajax dropdown request gets no response at all when the configuration allows no ajax
        // items.
        if (Constants.stringRequest ( attr.requestType ) ) {
        	if (attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN && _appConfig.ajaxitems == 0) {
				return;
			}
            // dropdown requests fall through to the normal page processing
            if (!Constants.dropdownRequest(attr.requestType) ) {
                doStringRequest ( request, response, attr, appfields );
                return;
            }
        }

		// An import request (isimport=y) is treated as a first display with no user action, so the
		// initial SQL is rebuilt below.
		String isImport = getRequestParam( request,  "isimport", null );		
		if (isImport != null && isImport.equals("y")) {
		   attr.userAction = 0 ;
	       attr.isFirstTime = true;
		}

        // An app security result other than "OK" keeps the query from running, sets the message,
        // and changes the image buttons.
        boolean authorized = true;
        String appSec = appSec ( request, _library, _appName );
        if ( ! appSec.equals ( "OK" ) ) {
            authorized = false;
			attr.setMessage ( appSec );
			setImageButtons(attr,1,1,1,1);
        }
  // Embedded Module starts
		Visitor visitor = getVisitor(request);
		// The licensed database type and data source from the visitor can replace the configured
		// ones before the SQL builder is chosen.
		int dbtype = Embedded.swapDbtype (visitor.getDbtypeLicensed(), _appConfig.dbtype);
		_appConfig.dbtype = dbtype;
		String ds = Embedded.swapDatasource (visitor.getSessionDsLicensed(), 
		attr.sessionDataSource);
		attr.sessionDataSource = ds;
  // Embedded Module ends

        boolean hasError = false;
  
		
		SqlStatement sqlstmt = null;
		SqlStatement sqlstmtCopy = null;
		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        // On a first display the statement stored in the session and the working copy are the same
        // object, so changeForUrl also changes what is stored, and sorting starts on the first key
        // field.
        if ( attr.isFirstTime ) {

			sqlstmt = 	getInitSql ( attr );
			sqlstmtCopy = sqlstmt;
			sqlbuilder.changeForUrl (appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
            session.setAttribute ( _sessionKeyForStmt, sqlstmt );
			AppField firstKey = AppField.firstKey(appfields);
			attr.setSort_column(firstKey.name);
        } else {

			// On a post, the stored statement is cloned so posted values change only the copy. The
			// copy is reset to the initial SQL when it has no input, no slnk, no external SQL, and
			// it is either not stored for order by or action 99 is 0.
			sqlstmt = (SqlStatement) session.getAttribute ( _sessionKeyForStmt );
			sqlstmtCopy = (SqlStatement) sqlstmt.clone();
			String ajaxFld = null;
			sqlbuilder.changeForPost ( appfields, sqlstmtCopy,  ajaxFld, _appConfig.caseSensitive );
			if ( ! sqlstmtCopy.hasInput  && attr.getSlnk() == 0
					&& sqlstmtCopy.extSql == null
					&& ( ! sqlstmtCopy.storedForOrderby || getAction (request, 99) == 0 ) ) {
				sqlstmtCopy = getInitSql ( attr );
				if (getAction (request, 99) == 0 ) {
				}
				session.setAttribute ( _sessionKeyForStmt, sqlstmtCopy);
			}
			// The field edit check runs only on posts; the first field in error supplies the
			// message and the query is skipped.
			hasError = _formEditor.check(appfields);
			if ( hasError ) {
				AppField fld = AppField.errorField(appfields);
				attr.setMessage ( msgContent ( fld.editError, fld.desc ) );
				setImageButtons(attr,1, 1, 1, 1);
	      }
		}

		// A reorder request sorts by the column just picked; changeOrderby returns the sort type
		// now in effect, and the reordered copy replaces the session statement.
		if (attr.reorder != null && attr.reorder.equals("Y") ) {
			String lastSortType = sqlbuilder.changeOrderby (appfields, sqlstmtCopy, 
				attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());  //write attribute
			attr.setSort_type(lastSortType);	
			session.setAttribute ( _sessionKeyForStmt, sqlstmtCopy );
		}
		setSystemValues ( request, appfields, sqlstmtCopy );
		
        setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);




		List records = new ArrayList();

		// Shows the stored statement text by default; once the query runs, it shows the SQL that
		// was actually executed.
		String dspsql = sqlstmt.sqlstmt;

		if ( ! hasError && authorized ) {

			CheckSecureBy ( request, sqlstmtCopy, attr ) ;
			QueryObj queryobj = new QueryObj();

			// The executed statement is kept under the grid statement key, separate from the base
			// statement key.
			runQuery2(queryobj, sqlstmtCopy, attr, mntAction);
			session.setAttribute ( sessionKeyForGridStmt , sqlstmtCopy );
			records = queryobj.getListResult();

			String runError = queryobj.getError();
			// A non-blank run error sends the error page; a query that runs but returns no rows
			// only sets a not-found message.
			if (runError != null && runError.trim().length() > 0) {
				sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
			} else
			if ( records.size() == 0 ) {
		 		attr.setMessage ( msgContent("record-does-not-exist", null) );
			}
			dspsql = queryobj.getSql().sqlstmt;


		}

		PageAttrGrid attrmnt = pageAttrGrid(request, response, attr, records);
		attrmnt.setView_select_list( "" );


		 ////////////  Read Object  ////////////////
		 ExtObjectsGrid object = new ExtObjectsGrid();
		 // Rows go through *READRECRD objects, then calculation, then *CALCOBJ objects, then
		 // formatting, then return data, in that order.
		 object.callObjects ( "*READRECRD", getVisitor(request), records,
			 request, appfields, app, _appConfig.procNameFmt, _appConfig.datasourceType, _mrcDatasource );

		doCalculation ( request, records, appfields, app ); //  calculation
			 ////////////  Write Object  ////////////////
		object.callObjects ( "*CALCOBJ", getVisitor(request), records,
			 request, appfields, app, _appConfig.procNameFmt, _appConfig.datasourceType, _mrcDatasource  );
        formatResult ( records, appfields, app  );//format
        setReturnData ( records, attr, app );
		
			Map pageDataMap = setDataForPage ( records, request, response );		
		 List gridrows = (ArrayList)pageDataMap.get("table_rows");
		 // Every grid row gets a blank message entry for each model field that has none.
		 gridrows = setFieldMsg(gridrows, app);

        int rows = records.size();
        Field firstRow = rows > 0 ? (Field)records.get(0) : new Field();
        Field lastRow = rows > 0 ? (Field)records.get(rows - 1) : new Field();
        pageDataMap.put ( "row0", firstRow );
        pageDataMap.put ( "row", lastRow );
        pageDataMap.put ( "page", attr );

		// After the page is rendered, the PageAttrGrid is saved in the session so the next
		// maintenance post can compare the form against these records.
		output(request, response, attrmnt, records, dspsql);			
		saveRecords(request, records, attrmnt);								
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());

		log.info ( "  -----> " + _library + "/" + _appName +  " ends."  );



	}
	
	/**
	 * Canonical files resolve ".." and symbolic links, and Path.startsWith compares whole name
	 * elements, so "/a/bc" does not count as inside "/a/b". For example, "../x.json" under "/a/b"
	 * resolves to "/a/x.json" and fails.
	 */
	private static boolean staysInFolder(File folder, String name) throws IOException {
		File base = folder.getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		return target.toPath().startsWith(base.toPath());
	}

	/**
	 * Redirects to the preview error page and removes the temporary preview files for the given
	 * ssid.
	 */
	public void sendPreviewErrorPage(HttpServletResponse response, InterpretiveUtil iUtil, String deleteFilePath, String ssid) throws IOException {
		response.sendRedirect ( "/webapp/mrc/screens/preview_error.jsp?error_type=error" );
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
	}
	
	/**
	 * Also used by mntAction to redisplay the form records after an edit or database error, with
	 * an empty SQL text.
	 */
	void output(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List records,
	                    String dspsql  ) throws IOException {				
        PageAttr attr = attrmnt.getAttr();
		ServletContext context = getServletContext();
		// The page data map is built from the records passed in, which are the form records when
		// called from mntAction.
		Map pageDataMap = setDataForPage ( records, request, response );
		setVariables(request, response, pageDataMap);

        int rows = records.size();
        Field firstRow = rows > 0 ? (Field)records.get(0) : new Field();
        Field lastRow = rows > 0 ? (Field)records.get(rows - 1) : new Field();
        pageDataMap.put ( "row0", firstRow );
        pageDataMap.put ( "row", lastRow );
        pageDataMap.put ( "page", attr );

		
		attrmnt = attrmnt == null ? new PageAttrGrid(attr) : attrmnt;
        pageDataMap.put ( "pagemnt", attrmnt );
        // Helper objects for the checked, selected and disabled markup are made available to the
        // page template together with the preview flags and request values.
        pageDataMap.put ("checked", new Checked(true));
        pageDataMap.put ("checkeddft", new Checked(true));
        pageDataMap.put ("selected", new Selected());
        pageDataMap.put ("selecteddft", new Selected());
        DisableInput disableinp = new DisableInput(attrmnt);
        pageDataMap.put ( "disabled", disableinp );
		pageDataMap.put ( "view_select_list", "" );
		
		pageDataMap.put ("isInterpretivePreview", true);
		pageDataMap.put("appName", Util.getRequestParam(request, "app", "M00010s"));
		pageDataMap.put("appLib",Util.getRequestParam(request, "lib", "MRCWORKLIB"));
		pageDataMap.put("qtype", Util.getRequestParam(request, "qtype", "M"));
		pageDataMap.put("retrn", Util.getRequestParam(request, "retrn", 10));
		pageDataMap.put("context", context);
		if (CloudUtil.isCloud()) {
			String clsdir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, _library);
			pageDataMap.put("cloud_app_class_dir", clsdir);
		}
		setDebugData ( dspsql, attr, request );

        PageMaker pageMaker = new PageMaker();
		String userSkeleton =  _skeleton;
		// A non-blank page name in the attributes replaces the default skeleton.
		if ( attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
            userSkeleton = attr.getPageName();
		}

        StringWriter writer = new StringWriter ();
		String path = getServletContext().getRealPath("");
		String msg = pageMaker.makePage ( pageDataMap,_library,
			userSkeleton, getClass(), writer, path, attr.getPreview() );
		// The error page is sent only when makePage returns a message and also wrote nothing; a
		// message with partial output still sends that output.
		if ( msg != null && writer.toString().length() == 0) {
			response.sendRedirect ( "/webapp/mrc/screens/preview_error.jsp?error_type=error" );
			return;
		}
        Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
        cleanup ( request, response );

	}
	

	/**
	 * Keys are "msg" plus each field's getName_fi value, e.g. "msgCUST" for CUST, so the template
	 * finds an entry even for fields that have no message; existing messages are kept.
	 */
	private List setFieldMsg(List rows, AppData app)	{
		Iterator itr1 = rows.iterator();		
		while (itr1.hasNext()) {
			Field row = (Field) itr1.next();
			Iterator itr = app.getFields().iterator();		
			while(itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
				if (row.getFIELD("msg" + fld.getName_fi()) == null ) {
					 row.setFIELD("msg" + fld.getName_fi(), "");
				}		
			}
		}
		return rows;
	}


	//utility and mnt methods   ///////////////////////////////////

	protected void saveRecords( HttpServletRequest request, 
			List records, PageAttrGrid attrmnt )  {
		// The record list argument is not stored; only the PageAttrGrid, which already holds the
		// records, goes into the session under seskeyAttr.
		HttpSession ses = request.getSession();
		ses.setAttribute ( seskeyAttr, attrmnt );
	}

    /**
     * Returns a new list of Field.clone copies in the same order, so edits made to the copy list
     * do not replace entries in the original list.
     */
    protected List copyRecords ( List records ) {
		List saveRecords = new ArrayList();
		int n = records.size();
		for ( int i=0; i < n ; i ++ ) {
			Field fld = (Field)records.get(i);
			saveRecords.add (  (Field)fld.clone() );
		}
		return saveRecords;
	}

    /**
     * Needs Page.fieldsMnt from Page.appFields. It adds rows_for_add blank rows for new records,
     * applies default values, and keeps a cloned copy of the records as the saved set.
     */
    protected PageAttrGrid pageAttrGrid(HttpServletRequest request,
            HttpServletResponse response, Page attr, List records )
            	throws IOException {

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		initMnt( request, attrmnt);
        attrmnt.setRecords ( records );
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

        for ( int i = 0; i < attrmnt.appConfigMnt.rows_for_add; i++ ) {
			attrmnt.getRecordsAdd().add ( new Field() );
		}
		attrmnt.setDefaultValue();
		List recordsSave = copyRecords ( records );
		attrmnt.setRecordsSave(recordsSave);
        return attrmnt;
	}



	/**
	 * Reads the PageAttrGrid saved by the previous render, copies its records as form records, and
	 * applies and edits the posted values. It then sets audit values, deletes, and updates,
	 * stopping at the first form error after redisplaying the form records.
	 */
	protected PageAttrGrid mntAction(HttpServletRequest request, 
			HttpServletResponse response) throws IOException {
		
		HttpSession session = request.getSession();
		PageAttrGrid attrmnt = (PageAttrGrid)session.getAttribute ( seskeyAttr );
        List dbRecords= attrmnt.getRecords ();

		List formRecords = copyRecords ( dbRecords );
		attrmnt.setRecordsForm (formRecords);

		getRequestsMnt ( request, attrmnt );
		GridFormEditor formEdit = new GridFormEditor(FormEditor.instance());
		formEdit.editRecords(attrmnt);

		 if (attrmnt.hasFormError) {
			 output(request, response, attrmnt, formRecords, "");
			 return attrmnt;
		 }


		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}

		


		mntutil.setAuditValue(request, attrmnt);


		GridProcess gridproc = new GridProcess();
		
		// The deleted and changed lists are taken before checkRecordChanged and the database
		// calls, and those calls use them.
		List dltRecprds = attrmnt.deleteRecords();
		List updRecprds = attrmnt.changedRecords();

		checkRecordChanged(request, attrmnt);
		if (attrmnt.hasFormError) {
			output(request, response, attrmnt, formRecords, "");
			return attrmnt;
		}

		gridproc.doDelete(request, dltRecprds, attrmnt);
		if (attrmnt.hasFormError) {
			 output(request, response, attrmnt, formRecords, "");
			 return attrmnt;
		}
		// A nonzero skip_update makes the grid delete-only; changed rows are not written.
		if ( attrmnt.appConfigMnt.skip_update == 0 )  {
    		gridproc.doUpdate(request, updRecprds, attrmnt);
    		if (attrmnt.hasFormError) {
    			 output(request, response, attrmnt, formRecords, "");
    			 return attrmnt;
    		}
		} 

		// Checks the general, update and delete redirect settings in turn, after the database work
		// succeeded.
		mntutil.checkFormRedirect(response, "all_redir", attrmnt);
		mntutil.checkFormRedirect(response, "upd_redir", attrmnt);
		mntutil.checkFormRedirect(response, "dlt_redir", attrmnt);
  
		return attrmnt;

	}

    //   end  of   utility and mnt methods


	public void initApplicationAttributes() {
		// Session keys combine the current library and app name, so two previewed apps in one
		// session keep separate records and statements.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;


	}

	/**
	 * Fields calculated by something other than a simple calculation are skipped for filters.
	 * Filter parameters are read by field name but stored under the getName_fi key, with blank as
	 * the default. Each field's value is then the request parameter of the same name, or null when
	 * absent.
	 */
	List applyRequestsToAppfields ( HttpServletRequest req, 
			HttpServletResponse res, Page attr, AppData app ) {

		List appfields = attr.appFields();		

		Iterator itr = app.getFields().iterator();
		while((itr.hasNext())) {
			com.jaldelor.generator2.model.AppField fld = 
								(com.jaldelor.generator2.model.AppField) itr.next();
			if (!fld.getIsSimpleCalc() && fld.getIsCalc()) {continue;}
			attr.setRls_FIELD("rls_" + fld.getName_fi() , 
			    		getRequestParam( req,  ("rls_" + fld.getName()) , ""  ));
			attr.setVal_FIELD("val_" + fld.getName_fi() , 
			    		getRequestParam( req,  ("val_" + fld.getName()) , ""  ));
		}

        attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while ( iter.hasNext() ) {
			AppField fld = (AppField) iter.next();
			fld.value = getRequestParam( req, fld.name, null );
	    }
		return appfields;
	}
	
	/**
	 * Runs the calculations on the mapped rows using the request, the visitor and the configured
	 * data source.
	 */
	void doCalculation ( HttpServletRequest req, List rows, List appfields, AppData app ) {

		 CalcEvalGrid eval = new CalcEvalGrid();
		 eval.doCalcGrid(rows, app, appfields, req,  getVisitor(req), _appConfig.procNameFmt, _appConfig.datasourceType, _mrcDatasource);
	}
	
	/**
	 * Only CalcSystemValue.setCalcInSqlObj acts on the statement; the helper and value made before
	 * it are not used.
	 */
	void setSystemValues ( HttpServletRequest req,  List appfields, SqlStatement sqlstmt ) {
		CalcUtil cutil = new CalcUtil () ;
		String val = "";
		CalcSystemValue.setCalcInSqlObj ( appfields, sqlstmt );
		
	}



	/**
	 * The branches match Mapper.mapRow: date type L, timestamp type Z, a decimal of two blanks for
	 * plain text, and all others numeric. Each value is read as an object and replaced in the row
	 * by its formatted text.
	 */
	protected void formatResult ( List rows, List appfields, AppData app ) {
		IFormatNumber fmt = new NumberFormat ();
    	Iterator iter = rows.iterator();
    	while ( iter.hasNext() ) {
        	Field row = (Field) iter.next();
			
			Iterator itr = app.getFields().iterator();		
			while(itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();

			  if ( fld.getType().equals("L" )) {
				row.setFIELD ( fld.getName_fi(),
					fmt.format (  row.getFIELD_o(fld.getName_fi(), true), fld.getName(), appfields ) );
			  } else
			  if ( fld.getType().equals("Z" )) {
				row.setFIELD ( fld.getName_fi(),
					fmt.format (  row.getFIELD_o(fld.getName_fi(), false, false, true), fld.getName(), appfields ) );
			  } else
			  if ( fld.getDecimal().equals("  ")) {
				row.setFIELD ( fld.getName_fi(),
					fmt.format (  row.getFIELD_o(fld.getName_fi()), fld.getName(), appfields ) );
			  } else {
				row.setFIELD ( fld.getName_fi(),
					fmt.format (  row.getFIELD_o(fld.getName_fi(), false, true), fld.getName(), appfields  ) );
			  }
			}

        }

	}




   
    /**
     * Nothing happens unless return data is requested. For each row, every return field takes that
     * row's value, and the resulting array is attached to the row.
     */
    void setReturnData ( List rows, PageAttr attr, AppData app ) {
        if ( ! attr.returnData.needReturnData() ) { return; }

        List returnFlds = attr.returnData.getReturnData();
        Iterator iter = rows.iterator();
    	while ( iter.hasNext() ) {
			Field row = (Field) iter.next();
            int n = returnFlds.size();
			for ( int i = 0 ; i < n ; i++ ) {
				ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
				rdf.setValue ( fieldValue(rdf.getSafieldName(), row, app) );
			}
			row.setRtndata(attr.returnData.arrayData());
		}
	}

	/**
	 * Linear search over the model fields by getName_fi; an unknown name is logged and yields an
	 * empty string.
	 */
	String fieldValue ( String name, Field row, AppData app ) {
		Iterator itr = app.getFields().iterator();		
		while(itr.hasNext()) {
			com.jaldelor.generator2.model.AppField fld = (com.jaldelor.generator2.model.AppField) itr.next();
			if ( name.equals ( fld.getName_fi() ) ) {
				return row.getFIELD( fld.getName_fi());
			}
		}
		log.info ( "no such fld: " + name + " in retrieval. return blank." );
		return "";
	}


	List dropdownColumn ( List rows, List appfields ) {
		List cols = new ArrayList();
    	Iterator iter = rows.iterator();		
    	while ( iter.hasNext() ) {
			String arr[] = new String[2];	
            Field row = (Field) iter.next();
			if ( arr[0] != null && arr[1] != null ) { 
				cols.add ( arr );
			} else
			if ( arr[0] == null && arr[1] != null ) {
				arr[0] = arr[1];
				cols.add ( arr );
			} else
			if ( arr[1] == null && arr[0] != null ) {
				arr[1] = arr[0];
				cols.add ( arr );
			}
		}
		return cols;
	}

	/**
	 * Hook run after the page is sent; it does nothing here.
	 */
	protected void cleanup ( HttpServletRequest req,
                          HttpServletResponse res ) {
	}


    /**
     * Maps one result row to a Field keyed by getName_fi, reading each column at the field's SQL
     * index.
     */
    class Mapper extends ResultMapper {
        AppData app;
        public Mapper(AppData app) {
			this.app = app;
        }

       public Object mapRow(ResultSet rs, int index) throws SQLException {
			 Field row = new Field ();
            Iterator itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			while(itr.hasNext()) {
				com.jaldelor.generator2.model.AppField fld = 
					(com.jaldelor.generator2.model.AppField)itr.next();

				// Fields calculated by something other than a simple calculation have no column in
				// the result, so no column is read for them.
				if (fld.getIsCalc() &&  ! fld.getIsSimpleCalc() ) {
						 continue;
				}

				if ( fld.getType().equals("L")) {
 			 		row.setFIELD_o ( fld.getName_fi(), rs.getDate ( fld.getSqlIndex() ) );
				} else
				if ( fld.getType().equals("Z")) {
			 		row.setFIELD_o ( fld.getName_fi(), rs.getTimestamp ( fld.getSqlIndex()) );

				} else
			    if ( fld.getDecimal().equals("  ")) {
					row.setFIELD_o ( fld.getName_fi() , rs.getString ( fld.getSqlIndex() ) );
                 } else {
                    // Numeric columns use BigDecimal so decimals are kept exactly; SQL NULL
                    // becomes 0, e.g. a null amount shows as 0.
                    d =  rs.getBigDecimal ( fld.getSqlIndex() );
					d = checkNull (d);
					row.setFIELD_o ( fld.getName_fi(), d);
			     }

				
			}
             return row;
        }

		BigDecimal checkNull(BigDecimal bd) {
			return bd == null ? new BigDecimal(0) : bd;
		}
    
    }


	 /**
	  * Page attributes built from the model. rls_ and val_ entries share one filter map, and their
	  * prefixes keep them apart.
	  */
	 public class Page extends PageAttr {
        private List fieldsMnt;
        public HashMap filterMap = new HashMap();

        public AppData app;
        public Page(AppData app) {
			this.app = app;
		 	setFiles(app);
    	}

        public void setAdvSearchValues(List fields) {
            Iterator iterapp = app.getFields().iterator();		
        } 

		public String getRls_FIELD ( String field ) {  
			return (String)filterMap.get(field); 
		} 
        
        public HashMap getFilterMap() { return  filterMap; } 

		public void setRls_FIELD ( String field, String rls ) {   
				filterMap.put ( field,  rls ); 
		} 

		public String getVal_FIELD ( String field ) {  return (String)filterMap.get(field); } 
		public void setVal_FIELD ( String field, String val ) {   filterMap.put ( field,  val ); } 

		/**
		 * Lower-cases only the lookup key, so an entry is found only when it was stored in lower
		 * case; a missing key gives "".
		 */
		public String find ( String key ) {
			String returnStr =  (String)filterMap.get ( key.toLowerCase()); 
			if ( returnStr == null ) {  returnStr = ""; }
			return returnStr;
		}
            

         /**
          * Makes two passes over the model fields. The first only checks whether any field is a
          * key; the second builds each AppField and its AppFieldMnt in model order. Calling this
          * again replaces fieldsMnt.
          */
         public List appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
            List fields = new ArrayList();
            fieldsMnt = new ArrayList();

			boolean hasKey = false;
            Iterator itr = app.getFields().iterator();		
			while(itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
				if (appfld.getIsKey() ) {
					hasKey = true;
				}
			}

    		 itr = app.getFields().iterator();
			BigDecimal d = new BigDecimal(0);
			int i = 1;
			while (itr.hasNext()) {
				com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();

				fld = new AppField(appfld.getName(), appfld.getLength(), 
	                   appfld.getDecimal(), appfld.getOtype(), appfld.getType(), appfld.getDatefmt(),  
	                   appfld.getFileNumber(), appfld.getUserDef(),
	                   appfld.getDesc(), appfld.getPattern());
            	fldMnt = new AppFieldMnt(fld);
				// without any key field the first field acts as the ascending key
				if (! hasKey  && i == 1 ) {
					i++;
					fld.setKey(1, "ASC", null, null);
				}
				else 
				if ( appfld.getIsKey() ) {
					fld.setKey(appfld.getKseqno(), appfld.getKaord(), null, null);

				} 
				fldMnt.setMntAttr(appfld.getUserDef(), appfld.getLowercase(), "", "",false, false);
				
				
				// Simple calculations carry their expression and each case's condition and
				// expression with surrounding quotes removed; other calculations get only the
				// "Regular Calc" marker, flagged as not simple.
				if ( appfld.getIsSimpleCalc() ) {

					fld.setCalc (true, removeCalcQuotes(appfld.getCalcExpr()), appfld.getCalcType(), appfld.getRound());
					Iterator itr1 = appfld.getCalcCases().iterator();
					while (itr1.hasNext()) {
						CalcElement calc = (CalcElement)itr1.next();
						
						fld.setCalc (removeCalcQuotes(calc.getConditionsString()),
							removeCalcQuotes(calc.getCalcExpr()));
					}


				} 


				if ( ! appfld.getIsSimpleCalc() && appfld.getIsCalc() ) {

					fld.setCalc (false, "Regular Calc", appfld.getCalcType(), appfld.getRound());
				
				}

				if ( appfld.getIsLogical() ) {
					fld.setLogical(removeCalcQuotes(appfld.getLogicalField()));
				}
				if ( appfld.getIsUdf() ) {
					// The UDF parameters go in as a single string with array syntax removed,
					// wrapped in a one-element array.
					String[] udfParms = {PREVIEWRPT.removeArraySyntax(appfld.getUdfParms())};
					fld.setUdf(appfld.getUdfName(), udfParms);
				}

				if ( appfld.getIsConvert() ) {
					fld.setConvert(appfld.getConvertClass());
				}

				fields.add ( fld );
				fieldsMnt.add ( fldMnt );
			}
			addLogicals(fields);
			return fields;
		}
		
		/**
		 * Copies the main file, join files, join conditions, join type, selections and logical
		 * settings from the application into the page attributes used to build SQL.
		 */
		void setFiles(AppData app) {
			Application application = app.getApplication();
			Join[] joins = application.getJoins();
			String sqlFile = application.getSqlFile();
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			// Join details are read only when there is more than one join entry.
			if (joins.length > 1) {
                hasJoinFile = true;
				sqlJoinType = application.getSqlJoinType();
				sqlJoinFile = application.getSqlJoinFile();
				String[] appjoins = application.getSqlJoins();
				List joinList = new ArrayList();
				String save = "";
				// join conditions ending in "AND " are concatenated with the following parts
				for (int i=0; i<appjoins.length; i++) {
					String joinPart =  appjoins[i];
					// A part with "AND " after its first character is cut just after that "AND "
					// and held. The next part without one closes the condition: "A.X=B.X AND "
					// then "A.Y=B.Y" gives "A.X=B.X AND A.Y=B.Y".
					int pos = joinPart.indexOf("AND ");
					if (pos > 0) {
						joinPart = joinPart.substring(0, pos + 4);
						save = save + joinPart;
					} else {
						String joinedPart =  save + joinPart;
						joinList.add(joinedPart);
						save = "";
					}

				}
				sqlJoins = (String[])joinList.toArray(new String[0]);
			}

			String[] logicals = application.getLogicals();
			String[] logicalFields = application.getLogicalFields();

			com.jaldelor.data.SelectionCriteria[] selections = 
					application.getSelections();
			String[][] sqlWhere = null;
			// Where clauses are read only when the application has selections; otherwise sqlWhere
			// stays null.
			if ( selections.length != 0 ) {
               sqlWhere = application.getSqlWhere();
            }

			// The primary file is always at index 0, followed by the join files in order.
			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i<sqlJoinFile.length; i++) {
					sqlFiles.add(i + 1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;
			// The matching records setting forces an inner join whatever join type the application
			// gives.
			if ( _appConfigGrid.matching_records == 1) {
				this.sqlJoinType = " inner join"; 
			}
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		
		
		}


    }
 
	 /**
	  * Removes a leading double quote, and then a trailing one if present, e.g. "\"A+B\"" gives
	  * A+B; text not starting with a quote is returned unchanged.
	  */
	 public String removeCalcQuotes(String calcExpr) {
		if (calcExpr.length() > 0 && calcExpr.charAt(0) == '"') {
			calcExpr = calcExpr.substring(1);
			if (calcExpr.charAt(calcExpr.length() - 1) == '"') {
			calcExpr = calcExpr.substring(0, calcExpr.length() - 1);}
		}
		return calcExpr;

	}

	/**
	 * Two-argument overload with no effect; doGet uses the three-argument version above.
	 */
	protected void formatResult ( List rows, List appfields ) {}


}
