/*
 * Renders a live preview of a maintenance application that is described in JSON metadata. Each GET
 * or POST checks the library and application names, loads the JSON model, writes it to the
 * database, builds AppData from it, then reruns the servlet's configuration and field setup for
 * that application. Two Page objects are built from the same AppData: a retrieval page of type 11
 * and a maintenance page of type 10. The retrieval page's work_with value picks whether
 * MyMaintainer, MyRetrieval or both produce the HTML. The inner classes read the servlet's
 * _appConfig, _skeleton, _library, _appName and _formEditor, so appInit must finish before any
 * Page is constructed.
 */
package GARTANIA;

import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data_json.ConvertJsonToDB;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.generator2.model.AppData;
import com.jaldelor.generator2.model.TemplateFile;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.CalcElement;
import com.jaldelor.preview.CalcEvalMnt;
import com.jaldelor.preview.ExtObjectsMnt;
import com.jaldelor.preview.RecordBean;
import com.jaldelor.sqlexpr.Join;
import com.jaldelor.util.InterpretiveUtil;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.ApplicationMetadata;
import com.dalvalix.common.ActionButton;
import com.dalvalix.common.ActionMode;
import com.dalvalix.common.CalcUtil;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.freemarker.PageMaker;
import com.dalvalix.macro.EmptyTransform;
import com.dalvalix.servlet.Maintainer;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.servlet.MrcWebApp;
import com.dalvalix.servlet.Retrieval;
import com.dalvalix.sql.AppField;
import com.dalvalix.util.MrcMethod;
import com.jaldelor.http.Constants;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import mrc.common.Application;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PREVIEWMNT  extends MrcWebApp {
    private Logger log = LogManager.getLogger(PREVIEWMNT.class);
    /**
     * Set true at the end of appInit's guard; both renderers read it to choose the preview mode
     * passed to makePage, turning a preview value of 0 into 2.
     */
    private boolean reloaded;
    /**
     * When true, appInit loads the application XML from the design file path instead of the
     * classes directory; appInit resets it to false on each call.
     */
    private boolean forPreview;
    
    private static final String KEY_SES_SPEC = "key-ses-specs901";
    /**
     * Platform file separator used when building the classes and temporary-file paths.
     */
    private static final String sep             = File.separator;
    public static final String  BED_ONLY         = "*LOCAL";
    private static final String JAVA_HOME = System.getProperty("java.home");

    private String[] jars = {
        "spring",
        "mrcapps",
        "log4j",
        "obj",
        "mrc",
        "object",
        "mrctime"
    };
    
    /**
     * Runs the container's servlet setup first, then marks the inherited firstimeload flag so the
     * first request is treated as a fresh load.
     */
    @Override
	public void init() throws ServletException {    	
        super.init();                   // always do super stuff
        firstimeload = true;
    }



    /**
     * Rebuilds the servlet-wide identity and configuration for the application in the current
     * request, because one servlet instance serves previews of different applications. The
     * application type is 9, the number comes from the application's retrn, and the library comes
     * from the lib parameter with MRCWORKLIB as its default.
     */
    void appInit(HttpServletRequest request, HttpServletResponse response, AppData app) {
        forPreview     = false;
        reloaded       = false;
        firstimeload   = true;        

        if(!firstimeload && MrcMethod.getParamValue(request, "init", 0) == 0) {
            if(MrcMethod.getParamValue(request, "preview", 0) != 0) {
                forPreview = true;
            }
            else if(!reloaded && !forPreview) {
                return;
            }
        }
        // Recorded after the guard so later rendering knows configuration was loaded during this
        // servlet's life.
        reloaded = true;        

log.info("initialize... ");

        // These inherited fields are read by Page's constructor and by both renderers, which is
        // why doGet calls this method before creating any Page.
        _apptype     = 9;
        _appName     = "PREVIEWMNT";
        _appNumber   = app.getAppl().getRetrn();
        _library     = Util.getRequestParam(request, "lib", "MRCWORKLIB");
        _prefix      = "GARTANIA_" + _appName;
        _context     = getServletContext();

 // The app parameter loses its last character, so the value must be at least one character long.
 // For example, "M00040s" becomes "M00040", and with ssid 7 the skeleton becomes
 // "PREVIEWMNTs_M00040_7.html".
 String appName = Util.getRequestParam(request, "app", "M00040s");
            appName = appName.substring(0, appName.length() - 1);
        _skeleton    = _appName + "s_" + appName + "_" + app.getApplication().getSsid() + ".html";
    
        isInterpretivePreview  = true;
        
        // Both _realPath and the local path start as the real WEB-INF/classes directory with one
        // web-application directory name replaced by another in the path text.
        String _appPath =  _realPath = _context.getRealPath("/WEB-INF" + _sep + "classes").replace("mrcwebgui","mrcjava");
        // A preview request reads the application XML from the design file location instead of the
        // classes directory.
        if (forPreview){
        	_appPath = MrcMethod.getDesignFilePath(getServletContext().getRealPath(""), null);
        }
        // Loads the shared servlet config XML from _realPath and the application file
        // "PREVIEWMNTp.xml" from the chosen application path.
        _appConfig   = super.getConfiguration(_apptype, _realPath, "mrc_servlet_config.xml", true, _appPath, _appName + "p.xml", true);
        // setAppAttr must run before super.initialization. It fills sqlFiles, the join, where and
        // logical settings, and theAppFields from the AppData.
        setAppAttr(app);
        super.initialization(_appConfig, false, false);
  

log.info("initialization of " + _appName + " completed.");
    }

    /**
     * POST takes the same path as GET, so both verbs accept the same parameters.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException  {
        doGet(req, res);
    }

    /**
     * Handles each preview request. It validates the names, converts the JSON model into database
     * form, builds AppData, initialises the servlet, then creates the retrieval and maintenance
     * pages. The order matters: Page objects read configuration that appInit sets. The temporary
     * preview files under deleteFilePath are cleared at normal completion and on the empty-field,
     * error-page, dropdown and redirect exits.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException  {
        firstimeload   = true;        
        // Defaults apply when a parameter is absent: library MRCWORKLIB, app M00040s, retrn 10 and
        // qtype M.
        String appDictionary = Util.getRequestParam(request, "lib", "MRCWORKLIB");
        String appName = Util.getRequestParam(request, "app", "M00040s");
               String origAppname = appName;
        int retrn = Util.getRequestParam(request, "retrn", 10);
        String qtype = Util.getRequestParam(request, "qtype", "M");
        // Both names are later joined into file paths, such as "<app>.json" under the library. A
        // name with a path separator, a NUL or ".." gets a 400 response before any file is
        // touched.
        if (!isFileNameComponent(appDictionary) || !isFileNameComponent(origAppname)) {
            response.sendError(HttpServletResponse.SC_BAD_REQUEST);
            return;
        }
            // The trailing character is dropped as in appInit, so "M00040s" becomes "M00040". The
            // unstripped origAppname is still used to find the JSON file.
            appName = appName.substring(0, appName.length() - 1);        		
        ServletContext context = getServletContext();
        String embedDs = MetaUtil.dsFromAppContext(request);
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        // Reads "<original app name>.json" for the library under the product root and returns the
        // application model.
        ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(origAppname + ".json", appDictionary, mpowerRoot);
        ConvertJsonToDB convert = new ConvertJsonToDB(embedDs, appDictionary, retrn, qtype);

        // The model is written through the embedded data source before the interpretive utility is
        // built from the same model.
        convert.convertToDB(meta.getAppModel());
        InterpretiveUtil iUtil = new InterpretiveUtil(request, appDictionary, response, appName, context, "PREVIEWMNT", false, false, false, retrn, qtype);
        iUtil.setModel(meta.getAppModel());
      AppData app  = iUtil.getAppData(); 
        // Any error recorded while AppData was built ends the request with a 500 that carries that
        // error text.
        if (iUtil.error != null) {
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Preview failed for reason: " + iUtil.error);
            return;
        }
        // Temporary files live under the classes directory, or under the cloud class location for
        // the library when running in the cloud.
        String path = context.getRealPath("/WEB-INF" + sep + "classes").replace("mrcwebgui","mrcjava");
    		if (CloudUtil.isCloud())
    			path = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, appDictionary);
        String deleteFilePath = path + sep + this._library;
        // An application with no fields cannot be rendered, so the browser is sent to the preview
        // error page.
        if(app.getFields().size() == 0) {
        	sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
          	return;
        }
        // appInit must come before getRequests and Page construction. Page's constructor reads
        // _appConfig, _library and _appName, and the renderers read _skeleton.
        appInit(request, response, app);
        // A non-null result stops this method here without any further output from it.
        String msg0  = getRequests(request, response);
        if(msg0 != null)
            return;
        log.info("=====> " + _library + "/" + _appName + " starts...");
        // A configuration that loaded with an error message goes to the error page instead of
        // rendering.
        if (_appConfig.errorMsg != null){       	
        	sendPreviewErrorPage(response, iUtil, deleteFilePath, app.getApplication().getSsid());
          	return;
        }
        // Type 11 is the retrieval (list) page. getActionBySession1 returning 1 means the request
        // ends here.
        Page retPage = new Page(this, request, response, 11, app, appName, appDictionary);
        retPage.context = getServletContext();
        int escape =  retPage.getActionBySession1(request, firstimeload);
        if(escape == 1)
        	return;
            retPage.setProperties(request, response);
            setSystemValues(retPage.request, retPage.myAppFields);
        // When tryToLogin reports true, the login step has taken over the response.
        if(retPage.tryToLogin(request, response, retPage))
            return;
        MyRetrieval ret = new MyRetrieval();   
        // A dropdown AJAX call on the list is answered by the retrieval alone, with no maintenance
        // page built.
        if (retPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN && !retPage.ajaxStopped) {
            ret.doRetireval(retPage, null, app);
            iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
          return;
        }
        // Type 10 is the maintenance (single record) page, built from the same AppData as the list
        // page.
        Page mntPage = new Page(this, request, response, 10, app, appName, appDictionary);
        mntPage.context = getServletContext();
        mntPage.getActionBySession(request, firstimeload);
        mntPage.setProperties(request, response);
        MyMaintainer mnt = new MyMaintainer();   
        firstimeload = false;
        // work_with decides the output. 0 renders only the maintainer with its own page. 1 runs
        // the maintainer without sending its page, then renders the list with the maintainer's
        // data nested in it. 2 renders the maintainer for action 55 or a set action mode, and the
        // list otherwise. 3 renders only the list.
        if(retPage.work_with == 0) {
            mntPage.pageName = _appName + "m.html";
            mnt.doMaintainer(mntPage, true, app, response);
        }
        else if(retPage.work_with == 1) {
            if((mntPage.action == 55) || (mntPage.action_mode != null)) {
                if(firstimeload){
                	MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
                	iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
                	return;
                }
                // Action 9 makes the list refresh. It also makes doRetHTML skip saving values to
                // the session.
                retPage.action = 9;
                retPage.setRefreshProperties();
            }
            mnt.doMaintainer(mntPage, false, app, response);
            ret.doRetireval(retPage, mntPage, app);
        }
        else if(retPage.work_with == 2) {
            if((mntPage.action == 55) || (mntPage.action_mode != null)) {
            	if(firstimeload){
                	MrcMethod.redirectTo(response, _library + "." + _appName + "s", null, null);
                	iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
                	return;
                }
                // For action 55 the maintainer does not force page creation; doHTML still forces
                // it when a runtime message exists.
                mnt.doMaintainer(mntPage, mntPage.action != 55, app, response);
            }
            else
                ret.doRetireval(retPage, mntPage, app);
        }
        else if(retPage.work_with == 3) {
            // List-only mode does not pass a maintenance page, so doRetHTML nests no maintainer
            // data.
            ret.doRetireval(retPage, null, app);
        }
        if (firstimeload) firstimeload = false;
        
        // Temporary preview files for this ssid are removed once the response has been produced.
        iUtil.clearTemporaryPreviewFiles(deleteFilePath, app.getApplication().getSsid());
    }
    
    /**
     * Accepts a name only if it is not null and has no '/', '\\', NUL character or "..". For
     * example, "MRCWORKLIB" passes, while "a/b" and "x..y" fail. An empty string passes.
     */
    private static boolean isFileNameComponent(String name) {
        return name != null && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.indexOf('\0') < 0 && !name.contains("..");
    }

    /**
     * The redirect is issued first, then the temporary files for the ssid are cleared, so both
     * happen on this exit.
     */
    public void sendPreviewErrorPage(HttpServletResponse response, InterpretiveUtil iUtil, String deleteFilePath, String ssid) throws IOException {
    	response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
		iUtil.clearTemporaryPreviewFiles(deleteFilePath, ssid);
    }

    /**
     * Both renderers call this in their finally blocks; this servlet does no work there.
     */
    @Override
    protected void cleanup(HttpServletRequest req, HttpServletResponse res, String qtype) {
    }



 	
 	/**
 	 * Runs the list query for the retrieval page and renders it. It shares the servlet's form
 	 * editor, skeleton name and configuration.
 	 */
 	class MyRetrieval  {
     public MyRetrieval() {}

     /**
      * Runs the query only when retResetNew reports no problem. Otherwise, if no runtime message
      * is set yet, each field's edit error is written in turn. Later fields overwrite earlier
      * ones, so with errors on fields A and C only "C: ..." remains. Rendering happens in both
      * cases.
      */
     void doRetireval(Page retPage, Page mntPage, AppData appdata) {
         if(!retResetNew(retPage))
             init_Query(retPage, appdata);
         else if(retPage.errMsg.getRuntimemsg().length() == 0) {
             for(int i = 0; i < retPage.myAppFields.size(); i++) {
                 com.jaldelor.model.AppField fld = (com.jaldelor.model.AppField) retPage.myAppFields.get(i);
                 if(fld.editError != null && fld.editError.length() > 0)
                     retPage.errMsg.setRuntimemsg(fld.desc + ": " + fld.editError);
             }
         }
         doRetHTML(retPage, mntPage, appdata);
     }


     /**
      * Returns true when input is invalid or the application security check fails, and false when
      * the query may run. Only action 0 reads user input: slot 0 into the fields, slot 1 into
      * records1 and filterRecord1, then smartlinks are checked before the full form check.
      */
     boolean retResetNew(Page myPage) {
         myPage.inputOK   = true;
         myPage.gotoQuery = true;

         if(myPage.action == 0) {
             myPage.get_SetUserInputValues1(0);
             myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
             myPage.filterRecord1 = myPage.setFilterToRecord(myPage.myAppFields, 1);
             myPage.inputOK = _formEditor.checkSmartlink(myPage.myAppFields, myPage.errMsg);
             if(myPage.inputOK) {
                 myPage.inputOK = _formEditor.check(myPage.myAppFields, myPage.errMsg);
             }
         }
         // Any result other than "OK" from appSec becomes the runtime message and blocks the
         // query, whatever the input checks gave.
         String appSec = appSec(myPage.request);
         if(!appSec.equals("OK")) {
             myPage.errMsg.setRuntimemsg(appSec);
             return true;
         }
         return !myPage.inputOK;
     }



     /**
      * Runs the retrieval. Result 4 builds records from the returned rows, 5 leaves no records,
      * and 6 answers an AJAX request directly. The Retrieval object is destroyed in the finally
      * block on every path, including the AJAX return.
      */
     void init_Query(Page myPage, AppData appdata) {
          Retrieval rtrvl = new Retrieval(myPage);
         try {
             // A page not cleared for querying shows no records, has every access setting at 2,
             // and shows a not-authorized message.
             if(!myPage.gotoQuery) {
                 myPage.records = null;
                 myPage.authorized = false;
                 myPage.setAccessAbility(2, 2, 2, 2, 2);
                 myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
             }
             else {
                 // On a fresh action 0, field values are moved into their database work slot (2)
                 // before the retrieval is prepared.
                 if(myPage.action == 0)
                     rtrvl.setFieldDBWorkValue(myPage.myAppFields, 2);
                 myPage.prepareToStartRetrieval(rtrvl);
                 String[][] dataTable = null;
                 int result = rtrvl.process();
                 switch(result) {                  
                 // Record objects run after the rows become beans, calculations run next, and
                 // calculation objects run last, so the last step sees computed values.
                 case 4:
                     dataTable = rtrvl.getRecords();
                     myPage.records = myPage.createRecord(dataTable);                            
                     ExtObjectsMnt obj = new ExtObjectsMnt();
                     obj.callObjects("*READRECRD", myPage, myPage.records, appdata);
                     myPage.calcs = new Calcs(myPage, appdata);
                     myPage.calcs.doCalcs(myPage.records, 0, 0, 0);

                     obj.callObjects("*CALCOBJ", myPage, myPage.records, appdata);
                     break;
                 case 5:
                     myPage.records = null;
                     break;
                 case 6:
                     // the ajax response is already sent, so the records are not prepared for display
                     MrcMethod.sendBackToAjax(myPage, rtrvl.getAjaxSet(), 0);
                     return;
                 }
             }
         }
         catch(Exception e) {                                
             // A failed retrieval is recorded as a caught message and logged. Display preparation
             // below still runs with whatever records were set.
             e.printStackTrace();
             MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Retrieval in init_Query", e);
         }
         finally {
             // Cleared in the finally block so the retrieval is released even after an exception
             // or the AJAX return.
             rtrvl.destroy();
             rtrvl = null;
         }
         // Copies each record's raw value into its display value and adds field edit errors, once
         // per field for each record.
         myPage.setRecordsToDisplay(myPage.records, myPage.myAppFields);
     }

     
     /**
      * Builds the FreeMarker-style data tree for the list page and renders it with the preview
      * skeleton. The tree holds visitor, toblank, search, link, row0, row, table_rows, page,
      * myView and view_select_list. When a maintenance page is given, its data tree goes under
      * "maintainer".
      */
     @SuppressWarnings("unchecked")
     void doRetHTML(Page myPage, Page mntPage, AppData app) {
         if ((myPage.requestType == Constants.REQ_IS_AJAX_DROPDOWN)) {
             if (!myPage.ajaxStopped)
                 MrcMethod.sendBackToAjax(myPage, null, 1);
             return;
         }
                 
         myPage.setButtonView();
         myPage.message = myPage.errMsg.getRuntimemsg();              
         // Missing records are replaced by an empty list so the row count below is 0 and not a
         // null dereference.
         if(myPage.records == null || myPage.records.size() == 0)
             myPage.records = new ArrayList<RecordBean>();                 
         myPage.pageDataTree = new HashMap<String, Object>();
         Visitor visitor = getVisitor(myPage.request);
         visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
         myPage.pageDataTree.put("visitor", visitor);
         myPage.pageDataTree.put("toblank", new EmptyTransform());
         int rows = myPage.records.size();                

         // Expects filterRecord1 and records1 to hold at least one bean each, as retResetNew
         // builds them on action 0.
         RecordBean  searchBean = (RecordBean) myPage.filterRecord1.get(0);
         searchBean.setOption(myPage, false);
         
         RecordBean  slinkBean = (RecordBean) myPage.records1.get(0);
         slinkBean.setOption(myPage, false);
         List  RecordBeanList = new ArrayList();
         // row0 is the first record and row is the last. With 3 rows, row0 is index 0 and row is
         // index 2. With 1 row, both are the same bean.
         for (int i=0; i<rows; i++) {
             RecordBean tableBean = (RecordBean) myPage.records.get(i);
             tableBean.setOption(myPage, true);
             
             RecordBeanList.add(tableBean);
             if(i==0) myPage.pageDataTree.put("row0", tableBean);
             if(i==rows-1) myPage.pageDataTree.put("row", tableBean);
         }
         myPage.pageDataTree.put("search", searchBean);
         myPage.pageDataTree.put("link", slinkBean);
         // With no rows, "row" falls back to the link bean so the template still has a record.
         if(rows==0) myPage.pageDataTree.put("row", slinkBean);
         myPage.pageDataTree.put("table_rows", RecordBeanList);
         myPage.pageDataTree.put("page", myPage);
         myPage.pageDataTree.put("myView", myPage.session.getAttribute("currentview"));
         myPage.pageDataTree.put("view_select_list", "");
         
         // The list page takes the maintainer's debug and caught messages, then both pages share
         // one message object, so later messages show on either page.
         if(mntPage!=null) {
             myPage.errMsg.setDebugmsg(mntPage.errMsg.getDebugmsg());
             myPage.errMsg.setCatchedmsg(mntPage.errMsg.getCatchedmsg());
             mntPage.errMsg = myPage.errMsg;
             myPage.pageDataTree.put("maintainer", mntPage.pageDataTree);
         }
         PageMaker pageMaker = new PageMaker(myPage, mntPage,  myPage.pageDataTree);

         String userSkeleton = _skeleton;
         // The skeleton's text before its first dot gets the preview app and ssid appended. With
         // _skeleton "PREVIEWMNTs_M00040_7.html", app M00040 and ssid 7, the result is
         // "PREVIEWMNTs_M00040_7_M00040_7.html".
         userSkeleton = userSkeleton.substring(0, userSkeleton.indexOf(".")) + "_" + myPage.previewApp + "_" + app.getApplication().getSsid() + ".html";
         
         if(myPage.pageName != null && myPage.pageName.trim().length() > 0) {
         }
         StringWriter writer = new StringWriter();

         String path = getServletContext().getRealPath("");
         // After a reload, a preview value of 0 is sent as 2 and any other value is kept. Without
         // a reload, the page's preview value is passed unchanged.
         pageMaker.makePage(myPage, myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, (reloaded ? myPage.preview != 0 ? myPage.preview : 2 : myPage.preview));
         
         try {
             StringBuffer htmlstrbuf = writer.getBuffer();
             String page = htmlstrbuf.toString();
          
             // Send failures are only logged; cleanup still runs in the finally block.
             Utils.sendPage(page, myPage.request, myPage.response, getServletContext(), myPage.debug);
         } catch (IOException e) {
             e.printStackTrace();
         } finally {
             cleanup(myPage.request, myPage.response, "M");
         }
         // A refresh (action 9) does not save the page's values into the session.
         if (myPage.action != 9)
             myPage.putValuesToSession1();
     }
     
 }



 /**
  * Handles one-record maintenance: works out the action, validates input, runs the maintenance
  * SQL, and renders the form.
  */
 class MyMaintainer {
     /**
      * Set on each doMaintainer call. doHTML turns it on when a runtime message exists, so errors
      * are always shown.
      */
     private boolean makepage;

     public MyMaintainer() {}
     
     /**
      * Works out the action from the action mode, validates, updates, and renders unless a
      * redirect happened. An action mode, when present, must have at least two characters, because
      * its second character is inspected.
      */
     void doMaintainer(Page myPage, boolean makepage, AppData appdata, HttpServletResponse response) {
         this.makepage = makepage;
         boolean hasErrMsg = false;                
         
         myPage.max_rows = 1;   
                 
         try {                                
             // No mode reads the action from the request with 0 as default. A mode whose second
             // character is not '_' on a non-smartlink page defaults to 55, except that action 3
             // is kept. Any other mode forces action 0.
             if(myPage.action_mode == null)
                 myPage.action = ActionButton.getAction(myPage.request, 0);
             else if(myPage.action_mode.charAt(1) != '_' && myPage.isSLink != 1){
                 if (myPage.action != 3)
                     myPage.action = ActionButton.getAction(myPage.request, 55);
             }
             else {
                 myPage.action = 0;
             }
                                             
             // One-step mode compresses the read and update into a single request. Mode 'A' or 'a'
             // becomes "AUR" with action 55, so the add is checked and written at once.
             if(myPage.one_step && myPage.action_mode != null && myPage.action_mode.charAt(1) != '_' && myPage.action != 3) {
                 char mode = myPage.action_mode.charAt(0);
                 if(mode == 'A' || mode == 'a') {
                     myPage.action_mode = "AUR";
                     myPage.action = 55;
                     hasErrMsg = resetNew(myPage);
                     if(!hasErrMsg)
                         init_Query_Update(myPage, appdata);
                 }
                 else {
                     // For other one-step modes, the key is first read with mode "<m>VK" and
                     // action 0. Only when that produced records other than the input does it
                     // continue with "<m>UR" and action 55. For example, 'U' runs "UVK" and then
                     // "UUR".
                     myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
                     myPage.action_mode = mode +"VK";
                     myPage.action = 0;
                     hasErrMsg = resetNew(myPage);
                     if(!hasErrMsg) {
                         init_Query_Update(myPage, appdata);
                         // records equal to records1 means the read fell back to the user's input,
                         // so no update is attempted.
                         if(myPage.records != null && myPage.records != myPage.records1) {
                             myPage.action_mode = mode +"UR";
                             myPage.action = 55;
                             hasErrMsg =  resetNew( myPage);
                             if(!hasErrMsg)
                                 init_Query_Update(myPage, appdata);
                         }
                     }
                 }
             }
             else {
                 // Normal path: validation first, edit errors copied onto the input bean, and the
                 // SQL step only when validation found nothing.
                 hasErrMsg =  resetNew(myPage);
                 myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
                 if(!hasErrMsg)
                     init_Query_Update(myPage, appdata);
             }                    
         }
         catch(Exception e) {
             // Any exception is treated as an input error, so the finally block redisplays the
             // user's input.
             e.printStackTrace();
             hasErrMsg = true;
             MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doMaintainer", e);    
         }
         finally {  
             // A redirect has already answered, so no HTML is produced then. On error, records are
             // reset to records1 so the form shows what the user entered, with "Invalid Input
             // Found" when no other message exists.
             if (!myPage.redirected) {
                 if(!hasErrMsg)
                     myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
                 else {
                     myPage.setUserInputErrMsg(myPage, (RecordBean) myPage.records1.get(0));
                     myPage.records = myPage.records1;
                     if(myPage.errMsg.getRuntimemsg().length() == 0)
                         myPage.errMsg.setRuntimemsg("invalid-input-found", "Invalid Input Found");
                 }
                 try {
                     doHTML(myPage, appdata, response);
                 }
                 catch(Exception e) {
                     e.printStackTrace();
                     MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in doHTML", e);    
                 }
             }
         }
     }

     /**
      * Reads the user input into the fields and records1, then validates according to action and
      * mode. It returns true when the security check fails or the page is not accessible.
      * Validation only sets inputOK and the field edit errors; the return value comes from appSec
      * and checkAccessibility.
      */
     boolean resetNew(Page myPage) {     
         myPage.prepareToStartMaintainer();
         int counter = myPage.get_SetUserInputValues();
         myPage.records1 = myPage.setFieldToRecord(myPage.myAppFields, 1);
         myPage.inputOK = true;

         myPage.gotoQuery = true;
         // Validation applies to action 0 and to actions above 3; actions 1 to 3 skip it.
         if(myPage.action == 0 || myPage.action > 3) {
             if(myPage.action_mode != null && !myPage.switch_mode){ 
                 if(myPage.action_mode.startsWith("A")){
                     if(myPage.action_mode.startsWith("AUR")){
                         // The non-short-circuit & runs both checks, so key and non-key fields all
                         // get their edit errors even when the key check fails.
                         myPage.inputOK = validityCheck(myPage, true) & validityCheck(myPage, false);
                     }
                 }
                 else if(myPage.action_mode.endsWith("VK") || myPage.action_mode.startsWith("D")) {
                     // Key-only checks apply to modes ending in "VK" and to modes starting with
                     // "D".
                     myPage.inputOK = validityCheck(myPage,true);
                 }
                 else if(myPage.inputOK && counter > 0 && myPage.action_mode.endsWith("UR")) {
                     // Non-key checks for "UR" modes run only when at least one input value was
                     // read.
                     myPage.inputOK = validityCheck(myPage, false);
                 }
             }
             else if(myPage.switch_mode && !myPage.action_mode.startsWith("A")){
                 // On a mode switch other than add, keys are checked first and non-keys only if
                 // the keys pass.
                 myPage.inputOK = validityCheck(myPage,true);
                 if (myPage.inputOK)
                     myPage.inputOK = validityCheck(myPage, false);
             }
         }
         String appSec = appSec(myPage.request);
         if(!appSec.equals("OK")) {
             myPage.errMsg.setRuntimemsg(appSec);
             return true;
         }
         return !myPage.checkAccessibility();
     }

     /**
      * Runs the maintenance SQL and decides which records to show, with fall-backs to the user's
      * input on failure. The Maintainer object is destroyed in the finally block, even on redirect
      * returns.
      */
     void init_Query_Update(Page myPage, AppData appdata) {
         Maintainer mt = new Maintainer(myPage);
         try {
             if(myPage.gotoQuery) {
                 // With no mode, action 3, or a mode switch that does not query to update, records
                 // are initialised from the input without running SQL.
                 if(myPage.action_mode == null || myPage.action == 3 || (!myPage._queryto_update  && myPage.switch_mode)) {
                     myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                 }
                 else if((myPage.one_step == true || !myPage.action_mode.startsWith("AVK"))) { 
                     // SQL runs in one-step mode or when the mode does not start with "AVK". Field
                     // values go to their database work slot before process.
                     mt.setFieldDBWorkValue(myPage.myAppFields);
                     myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);

                     if(myPage.action > 3){                              
                     }
                     String[][] dataTable = null;
                       // process result codes: 5, 1 and 2 show the input, 3 retries as action 0, 4
                       // shows the returned rows, and 0 redirects or resets to blank records.
                       int result = mt.process();
                       myPage.sqlStatement = mt.stmtStr.clone();
                       myPage.records = myPage.setFieldToRecord(myPage.myAppFields, 2);
                     switch(result) {
                     case 5:
                         myPage.records = myPage.records1;
                         break;
                     // Action 3 is retried as action 0. If that returns 4, control falls through
                     // into case 4 to build the rows; otherwise the switch ends.
                     case 3:
                         mt.action = 0;
                         myPage.action = 0;
                         if(mt.process() != 4)
                             break;
                     case 4:
                         dataTable = mt.getRecords();
                         myPage.records = myPage.createRecord(dataTable);
                         myPage.calcs = new Calcs(myPage, appdata);
                         myPage.calcs.doCalcs(myPage.records, 0, 0, 0);
                         break;
                     case 0:
                       // A successful redirect marks the page so doMaintainer's finally block
                       // skips doHTML.
                       if(mt.tryToRedirect(myPage.action_mode.charAt(0))){
                         myPage.redirected = true;
                         return;
                       }
                         myPage.actionmode.setAction_Modes(myPage.action, "VK");                                 
                           // In list-and-maintain mode with debug below 2, the browser goes back
                           // to the list with a refresh, for example
                           // "MRCWORKLIB.PREVIEWMNTs?refresh=1".
                           if(myPage.work_with == 2 && myPage.debug < 2){
                               String url = _library + "." + _appName+ "s?refresh=1";
                               MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
                               return;
                           }
                       dataTable = mt.getRecords();
                       myPage.records = myPage.getInitializedRecords(mt, null, false);
                       break;
                     case 1:
                         myPage.actionmode.setAction_Modes(myPage.action, "VK");
                       myPage.records = myPage.records1;
                       break;
                     // Codes 1 and 2 keep the user's input on screen; code 1 also switches the
                     // mode to its "VK" form.
                     case 2:
                         myPage.records = myPage.records1;
                         break;
                     default:
                     }
                 }                      
                 else{              
                     // An add-view mode ("AVK...") outside one-step shows initialised records from
                     // the input without running SQL.
                     myPage.records = myPage.getInitializedRecords(mt, myPage.records1, false);
                 }
             }
             else {
                 // A page not cleared for querying shows the input with every access setting at 2
                 // and a not-authorized message.
                 myPage.records = myPage.records1;
                 myPage.authorized = false;
                 myPage.setAccessAbility(2, 2, 2, 2, 2);
                 myPage.errMsg.setRuntimemsg("not-authorized-view", "Not authorized to view this page");
             }
         }
         catch(Exception e) {
             // After a caught failure in mode 2 with debug below 2, the browser is sent back to
             // the list with a refresh and no form is prepared.
             e.printStackTrace();
             MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "Maintainer in init_Query_Update", e);
             if(myPage.work_with == 2 && myPage.debug < 2){
                 String url = _library + "." + _appName + "s?refresh=1";
                 MrcMethod.redirectTo(myPage.response, url.trim(), null, null);
                 return;
             }
         }                    
         finally {
             mt.destroy();
             mt = null;
         }
         myPage.setRecordsToDisplay(myPage.records, myPage.myAppFields);
     }

     /**
      * Checks key fields or non-key fields as asked, then uploads only when that check passed.
      * Edit errors go into the form fields and the message object.
      */
     boolean validityCheck(Page myPage, boolean keyOnly) {
         boolean inputOK = true;
         if(keyOnly) {
             inputOK = _formEditor.checkKeys(myPage.myAppFields, myPage.errMsg);
         }
         else {
             inputOK = _formEditor.checkNonKeys(myPage.myAppFields, myPage.errMsg);
         }
         if(inputOK){
             inputOK = _formEditor.checkUpload(myPage, keyOnly);
         }
       return inputOK;
     }
     
     /**
      * Builds the maintenance data tree and renders the form when makepage is set. Empty records
      * switch the mode to its "VK" form and show records1. The row bean is the first record, or a
      * new blank bean when even records1 is empty.
      */
     @SuppressWarnings("unchecked")
     void doHTML(Page myPage, AppData appdata, HttpServletResponse response) {
         myPage.message = myPage.errMsg.getRuntimemsg();              
         if(myPage.message != null && myPage.message.length() > 0) makepage = true;

         
         if(myPage.records == null || myPage.records.size() == 0) {
             myPage.actionmode.setAction_Modes(myPage.actionmode.getUpdateAction(myPage.action_mode), "VK");
             myPage.records = myPage.records1;
         }                
         myPage.pageDataTree = new HashMap<String, Object>();
         Visitor visitor = getVisitor(myPage.request);
         visitor.setUser(visitor.getLoginUser() == null ? "" : visitor.getLoginUser());
         myPage.pageDataTree.put("visitor", visitor);
         myPage.pageDataTree.put("toblank", new EmptyTransform());
         int rows = myPage.records.size();                
         RecordBean  outputrcdbean = (rows > 0) ? (RecordBean) myPage.records.get(0) : new RecordBean(0, myPage.action_mode, appdata);
         outputrcdbean.setOption(myPage, !myPage.errMsg.hasRuntimeErr);
         myPage.pageDataTree.put("row", outputrcdbean);


         myPage.pageDataTree.put("page", myPage);
         myPage.pageDataTree.put("view_select_list", "");

         myPage.pageDataTree.put("headerMenuType", "");
         myPage.pageDataTree.put("leftNavMenu", "");
         myPage.pageDataTree.put("fieldErrors", "");
         myPage.pageDataTree.put("encryptedSSID", "");
     
            if (CloudUtil.isCloud()) {
         	String clsdir = CloudUtil.appClassLocation(com.jaldelor.util.ServerProperties.mpowerRoot, _library);
         	myPage.pageDataTree.put("cloud_app_class_dir", clsdir);
            }
         
         // The skeleton name is the form page name when a form template exists, otherwise
         // _skeleton, always followed by app and ssid. For example, "PREVIEWMNTm.html" becomes
         // "PREVIEWMNTm_M00040_7.html". A non-blank pageName1 replaces the result.
         if(makepage) {
             PageMaker pageMaker = new PageMaker(myPage,  myPage.pageDataTree);
             String userSkeleton = _skeleton;
             // A template list's maintainer has its form apart from its list: the m_ page HTMLGenerator writes.
             if(TemplateFile.getFormTemplate(appdata.getApplication().templateFiles) != null)
                 userSkeleton = _appName + "m.html";
                 userSkeleton = userSkeleton.substring(0, userSkeleton.indexOf(".")) + "_" + myPage.previewApp + "_" + appdata.getApplication().getSsid() + ".html";
             if(myPage.pageName1 != null && myPage.pageName1.trim().length() > 0)
                 userSkeleton = myPage.pageName1;                
             StringWriter writer = new StringWriter();

             String path = getServletContext().getRealPath("");

             String msg = pageMaker.makePage(myPage.pageDataTree, _library, userSkeleton, this.getClass(), writer, path, (reloaded ? myPage.preview != 0 ? myPage.preview : 2 : myPage.preview));
         
             try {
            	 // A message together with empty output means the template failed, so the browser
            	 // goes to the preview error page instead.
            	 if ((msg !=null) && (writer.toString().length() == 0)){
                 	response.sendRedirect("/webapp/mrc/screens/preview_error.jsp?error_type=error");
                 	return;
                 }
                 StringBuffer htmlstrbuf = writer.getBuffer();
                 String page = htmlstrbuf.toString();
                 // In mode 1 the form is not sent, because the list page embeds this page's data
                 // tree.
                 if (myPage.work_with != 1)
                    Utils.sendPage(page, myPage.request, myPage.response, getServletContext(), myPage.debug);
             } catch (IOException e) {
                 e.printStackTrace();
             } finally {
                 cleanup(myPage.request, myPage.response, "M");
             }
         }
         // Session values are saved except for actions 1 to 3.
         if (myPage.action < 1  ||  myPage.action > 3) 
            myPage.putValuesToSession();
     }
 }

 
 void setSystemValues(HttpServletRequest req, List appfields) {
     CalcUtil util = new CalcUtil();
     String val = "";
 }
 
     
 /**
  * Per-request page state built from the preview AppData. It fills the inherited fields the
  * renderers and templates read, and maps between AppData fields, application fields and
  * RecordBean values. The bean keys are name_fi for display, name_fi plus "_o" for the raw value,
  * "msg" plus name_fi for errors, and "rls_"/"val_" for filters.
  */
 public class Page extends MrcPage {
    
     Calcs calcs = null;
     public AppData appdata;
     /**
      * Must be created after appInit, because it reads the servlet's _appName, _library and
      * _appConfig. Each page gets its own message object, field list, action-mode helper and
      * Calcs.
      */
     public Page(PREVIEWMNT app, HttpServletRequest request, HttpServletResponse response, int app_type, AppData appdata, String appName, String lib) {
         this.app         = app;
         this.appdata     = appdata;
         this.request     = request;                
         this.response    = response;
         session          = request.getSession();
         userName         = app.getVisitor(request).getLoginUser();
         this.appName     = app._appName;        
         errMsg = new MrcMsg(app._library, app._appName, app._appConfig.messages, app._appConfig.dbtype);
         this.app_type    = app_type;
         // A new field list is built for every page, so the list and maintenance pages do not
         // share field values.
         this.myAppFields = appFields(appdata);                
         actionmode       = new ActionMode(this);
         calcs            = new Calcs(this, appdata);        
         isInterpretivePreview  = true;
         previewApp        = appName;
         previewLib        = lib;
 
         config = PREVIEWMNT.this._appConfig.config;
     }
     
     public List appFields(AppData appdata) {
         return PREVIEWMNT.this.getInitAppFields(app_type, appdata);
     }

     /**
      * These page properties return empty text whatever the page state.
      */
     public String getDisabledTop() {
         return "";
     }

     public String getDisabledPrev() {
         return "";
     }

     public String getDisabledNext() {
         return "";
     }

     public String getDisabledBtm() {
         return "";
     }

     /**
      * Gives max_rows as text; doMaintainer sets it to 1.
      */
     public String getMax_rowsp() {
         return "" + max_rows;
     }
 
     public String getRadios() {
         return "";
     }
 
     public String getAdd_message() {
         return "";
     }
 
     public String getUpdate_message() {
         return "";
     }
 
     public String getDelete_message() {
         return "";
     }
 
     public String getAll_message() {
         return "";
     }
 
     /**
      * Returns num new beans indexed 0 to num-1 with the current action mode.
      */
     List getBlankRecords(int num) {
             List rcdls = new ArrayList();
             for (int i = 0; i < num; i++)
                     rcdls.add(new RecordBean(i, action_mode, appdata));
             return rcdls;
     }
 
     /**
      * Sets the action mode after a maintenance step and returns the records to show. A successful
      * step clears the mode, so the default mode is used. With no input, max_rows blank beans are
      * calculated and written back into the fields. With input, the given list is recalculated
      * with fresh Calcs.
      */
     @SuppressWarnings("unchecked")
     List getInitializedRecords(Maintainer mt, List rcd, boolean forInput) {
         char initMode = 'A';
 
         if(mt.successful)
             action_mode = null;
 
         if(action_mode == null) {
             actionmode.setDefaultAction_Modes(default_mode);
             initMode   = default_mode.charAt(0);
         }
         else {
             actionmode.setAction_Modes(actionmode.getUpdateAction(action_mode), "VK");
             initMode = action_mode.charAt(0);
         }
         action_mode  = actionmode.action_mode;
         if (rcd == null)
             records = getBlankRecords(max_rows);
         else
             records = rcd;

         if(rcd != null)
             records = rcd;

         if(rcd == null)
             calcs.doCalcs(records, 0, 0, 0);
         else {
             calcs = new Calcs(this, appdata);
             calcs.doCalcs(records, 0, 0, 0);
         }

         if (rcd == null)
             setRecordToAppField(records, 0);
         
         return records;
     }
     
 
     /**
      * Turns each result row into a bean. Column k moves forward for every field in AppData order,
      * including calculated ones, but calculated fields are not assigned. For fields A, B (calc)
      * and C, A takes column 0 and C takes column 2, so each row needs a column per field.
      */
     public List createRecord(String[][] dataTable) {
         List rcd = new ArrayList();        
         for (int i = 0; i < dataTable.length; i++) {
             int k=0;
             RecordBean rcdbean = new RecordBean(i, action_mode, appdata);
             Iterator itr = appdata.getFields().iterator();
             while (itr.hasNext()) {
                 com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
                 if (appfld.getIsCalc() == false)
                     rcdbean.setFIELD_o(appfld.getName_fi(), dataTable[i][k]);
                 k++;
             }
             rcd.add(rcdbean);
         }
         return rcd;
     }
 
     /**
      * Copies every record's raw values into slot tovalue of the fields. Records are written in
      * order, so with several records the last one's values remain.
      */
     void setRecordToAppField(List rcds, int tovalue) {
         if (rcds == null)
             return ;
         int size = rcds.size();
         for (int i = 0; i < size; i++) {
             RecordBean rcdbean = (RecordBean) rcds.get(i);
             Iterator itr = appdata.getFields().iterator();
             while (itr.hasNext()) {
                 com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
                 MrcMethod.setAppFieldValue(myAppFields,
                   appfld.getName(), rcdbean.getFIELD(appfld.getName_fi() + "_o"), tovalue);
             }
         }
     }
 
     /**
      * Builds a one-bean list from field values in slot fromvalue, keyed by each field's name_fi.
      */
     @SuppressWarnings("unchecked")
     List setFieldToRecord(List fields, int fromvalue) {
         RecordBean rcdbean = new RecordBean(0, action_mode, appdata);
         Iterator itr = appdata.getFields().iterator();
         NumberFormat numProc = new NumberFormat();        
         while (itr.hasNext()) {
             com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
             if (appfld.getType().equals("L"))
                 rcdbean.setFIELD(appfld.getName_fi(), MrcMethod.getAppFieldValue(fields, appfld.getName(), fromvalue));             
             else if (appfld.getDecimal().equals("  "))
                 rcdbean.setFIELD(appfld.getName_fi(), MrcMethod.getAppFieldValue(fields, appfld.getName(), fromvalue));
             else {
                 rcdbean.setFIELD(appfld.getName_fi(), MrcMethod.getAppFieldValue(fields, appfld.getName(), fromvalue));
             }             
         }
         List rcd = new ArrayList();
         rcd.add(rcdbean);
         return rcd;
     }
 
     public void setDropdown(List fields) {
     }

     /**
      * Builds a one-bean filter record. Each field gets its relation (variant 2) and value
      * (variant 1) under "rls_" and "val_" keys, and the value becomes its display form. Fields
      * whose decimal attribute is two spaces keep the value as is for the raw entry; others are
      * formatted through getNumericString.
      */
     @SuppressWarnings("unchecked")
     List setFilterToRecord(List fields, int fromvalue) {
         RecordBean rcdbean = new RecordBean(0, null, appdata);
         Iterator itr = appdata.getFields().iterator();
         while (itr.hasNext()) {
             com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
             rcdbean.setRls_FIELD("rls_" + appfld.getName_fi(), MrcMethod.getAppFieldValue(fields, appfld.getName(), fromvalue, 2));
             rcdbean.setVal_FIELD("val_" + appfld.getName_fi(), MrcMethod.getAppFieldValue(fields, appfld.getName(), fromvalue, 1));
             rcdbean.setFIELD(appfld.getName_fi(), rcdbean.getVal_FIELD("val_" + appfld.getName_fi()));
             
             if (appfld.getDecimal().equals("  "))
                 rcdbean.setFIELD_o(appfld.getName_fi(), rcdbean.getVal_FIELD("val_" + appfld.getName_fi()));
             else  {
                 rcdbean.setFIELD_o(appfld.getName_fi(), MrcMethod.getNumericString(fields, appfld.getName(), rcdbean.getVal_FIELD("val_" + appfld.getName_fi()), ""));
             }             
         }
         List rcd = new ArrayList();
         rcd.add(rcdbean);
         return rcd;
     }
     
     
     /**
      * Copies each field's current edit error onto the bean under "msg" plus name_fi, matched by
      * field name.
      */
     @SuppressWarnings("unchecked")
     void setUserInputErrMsg(Page myPage, RecordBean rcdbean) {
         Iterator itr = appdata.getFields().iterator();
         while (itr.hasNext()) {
             com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
             rcdbean.setMsgFIELD("msg" + appfld.getName_fi(),  MrcMethod.getFieldByName(myAppFields, appfld.getName()).editError);
         }
     }
 
     /**
      * Null records are ignored. Otherwise each field's raw value replaces its display value on
      * every bean, and each field's edit error is copied alongside it.
      */
     @SuppressWarnings("unchecked")
     void setRecordsToDisplay(List records, List fields) {
         NumberFormat numProc = new NumberFormat();        
         if (records == null)
             return;
         Iterator iter = records.iterator();
         while (iter.hasNext()) {
             RecordBean rcdbean = (RecordBean) iter.next();
             Iterator itr = appdata.getFields().iterator();
             while (itr.hasNext()) {
                 com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
                 if (appfld.getType().equals("L"))
                     rcdbean.setFIELD(appfld.getName_fi(), rcdbean.getFIELD_o(appfld.getName_fi()));

                 else if (appfld.getDecimal().equals("  "))
                     rcdbean.setFIELD(appfld.getName_fi(), rcdbean.getFIELD_o(appfld.getName_fi()));

                 else {
                     rcdbean.setFIELD(appfld.getName_fi(), rcdbean.getFIELD_o(appfld.getName_fi()));
                 }

                 rcdbean.setMsgFIELD("msg" + appfld.getName_fi(), MrcMethod.getFieldByName(myAppFields, appfld.getName()).editError);
             }
         }
     }
 }
   
    /**
     * Runs calculated fields for a page's records and writes the results back into the page's
     * fields.
     */
    class Calcs {
        Page myPage;
        boolean  sqlcal_isCalc;
        /**
         * Makes the constant-calculation step run at most once per Calcs instance. Pages create
         * new instances in several places, which resets it.
         */
        boolean  constcalsdone;
        CalcUtil util = new CalcUtil(); 
        AppData app;
        /**
         * sqlcal_isCalc is set only for page types 10 and 5.
         */
        public Calcs(Page myPage, AppData appdata) {
            this.myPage = myPage;
            if(myPage.app_type == 10 || myPage.app_type == 5)
                sqlcal_isCalc = true;
            app = appdata;
        }
        
        void initCalcs(){}
        
        /**
         * A flag of 0 runs that step: f1 the constant calculations, f2 the record calculations. f3
         * is the field slot the results are written to. Every caller here passes 0, 0, 0.
         */
        void doCalcs(List rcd, int f1, int f2, int f3) {
            if(f1 == 0)
                setConstantCalcs();
            if(f2 == 0)
                setCalcsToRecord(rcd);

            myPage.setRecordToAppField(rcd, f3);
        }
        
        @SuppressWarnings("unchecked")
        void setConstantCalcs() {                
            String calcValStr = "";
            if(constcalsdone)
               return;
            constcalsdone = true;

          
            if((_apptype != 5 || myPage.action_mode == null || myPage.action == 0)
                    && (_apptype != 9 || myPage.action != 9
                    && (myPage.action_mode == null || myPage.action == 0 && myPage.action != 7 && myPage.action != 8))) {
                Object o = null;
            }
        }

        /**
         * Evaluates the application's calculations over the given records for this page's request.
         */
        void setCalcsToRecord(List records) {
            CalcEvalMnt eval = new CalcEvalMnt();
            eval.doCalcMnt(records, app, myPage.request, myPage);
        }

        void setCalcsFromRecord(List records) {                
            Iterator iter = records.iterator();
            while (iter.hasNext()) {
                RecordBean bean = (RecordBean) iter.next();
            }
        }
    }

   /**
    * Moves SQL settings from the application into inherited servlet fields and builds
    * theAppFields. Join data is only read when there is more than one join.
    */
   @SuppressWarnings("unchecked")
void setAppAttr(AppData appdata) {
     Application application = appdata.getApplication();
     Join[] joins = application.getJoins();
     String sqlFile = application.getSqlFile();
     boolean hasJoinFile = false;
     String[] sqlJoinFile = null;
     String[] sqlJoins = null;
     String sqlJoinType = null;
     if(joins.length > 1) {
         hasJoinFile = true;
         sqlJoinType = application.getSqlJoinType();
         sqlJoinFile = application.getSqlJoinFile();
         String[] appjoins = application.getSqlJoins();
         List joinList = new ArrayList();
         String save = "";
         for(int i = 0; i < appjoins.length; i++) {
             String joi = appjoins[i];
             // A join text containing "AND " after its start is cut to end after "AND " and kept
             // for the next one. For ["A=B AND ", "C=D"], the first is saved and the second
             // becomes "A=B AND C=D".
             int pos = joi.indexOf("AND ");
             if(pos > 0) {
                 joi = joi.substring(0, pos + 4);
                 save += joi;
             }
             else {
                 joi = save + joi;
                 joinList.add(joi);
                 save = "";
             }                
         }
         sqlJoins = (String[]) joinList.toArray(new String[0]);
     }
     String[] logicals = application.getLogicals();
     String[] logicalFields = application.getLogicalFields();
     com.jaldelor.data.SelectionCriteria[] selections = application.getSelections();
     String[][] sqlWhere1 = null;
     // The where array is only read when the application has selection criteria.
     if(selections.length != 0)
         sqlWhere1 = application.getSqlWhere();
     // The primary SQL file is at index 0, and the join files follow in order from index 1.
     sqlFiles = new ArrayList<String>();
     sqlFiles.add(0,sqlFile);
     if (sqlJoinFile!=null)
         for (int i = 0; i < sqlJoinFile.length ; i++){
             sqlFiles.add(i+1, sqlJoinFile[i]);
         }

     super.sqlJoinType = sqlJoinType;
     super.sqlJoins = sqlJoins;
     super.sqlWhere = sqlWhere1;
     super.logicals = logicals;
     super.logicalFields = logicalFields;

     // Built with the servlet's app type 9, separate from the per-page lists that Page builds with
     // its own type.
     theAppFields = getInitAppFields(_apptype, appdata);
 }

    
    
/**
 * Builds one application field for each AppData field, in order, with position i. It adds key,
 * calculation, logical, user-function and conversion settings as the model flags say, then passes
 * the list to addLogicals.
 */
@SuppressWarnings("unchecked")
    List getInitAppFields(int app_type, AppData app) {
         List   appflds = new ArrayList();
         AppField fld = null;
         int dbType = _appConfig.dbtype;
         Iterator itr= app.getFields().iterator();
         BigDecimal temp = new BigDecimal(0);
         int i = 0;
         while (itr.hasNext()) {
             com.jaldelor.generator2.model.AppField appfld = (com.jaldelor.generator2.model.AppField) itr.next();
             appfld.getFileNumber();
             appfld.getKseqno();
             appfld.getName();

             fld = new AppField(dbType, app_type, appfld.getFileNumber(), i, appfld.getName(), appfld.getName_fi(),
               appfld.getDesc(), "", appfld.getPattern(), appfld.getLength(), appfld.getOrig_length(), appfld.getDecimal(),
               appfld.getOtype(), appfld.getUserDef(), appfld.getType(), appfld.getDatefmt(), appfld.getDefaultValue(),
               false, appfld.getRelation(), appfld.getConditionValue(), false,  datetime, _appConfig.rightalign);
                i++;

                if (appfld.getIsKey() == true) {
                    fld.setKey(appfld.getKseqno(), appfld.getKaord(), null, null);
                }

                // A simple calculation gets its base expression first, then one
                // condition-and-expression pair per case, with the quotes removed from each.
                if (appfld.getIsSimpleCalc() == true) {
                    fld.setCalc(false, false, false, appfld.getCalcExpr(), appfld.getCalcType(), "Y");
                    Iterator itr1 = appfld.getCalcCases().iterator();
                    while (itr1.hasNext()) {
                        CalcElement calc = (CalcElement) itr1.next();
                        fld.setCalc(removeCalcQuotes(calc.getConditionsString()), removeCalcQuotes(calc.getCalcExpr()));
                    }
                }
                // A calculation that is not simple carries only its expression, with the quotes
                // removed.
                if (appfld.getIsSimpleCalc() == false && appfld.getIsCalc() == true) {
                    fld.setCalc(false, false, false, removeCalcQuotes(appfld.getCalcExpr()), appfld.getCalcType(), "Y");                                          
                }

                if (appfld.getIsLogical() == true) {
                    fld.setLogical(appfld.getFileNumber(),
                      removeCalcQuotes(appfld.getLogicalField()), dbType);
                }

                // The UDF parameters are passed as a one-element array holding the processed
                // parameter string.
                if (appfld.getIsUdf()) {
                    String[] udfParms = new String[] { PREVIEWRPT.removeArraySyntax(appfld.getUdfParms()) };
                    fld.setUdf(appfld.getUdfName(), udfParms);
                }
                
                if (appfld.getIsConvert()){
                    fld.setConvert(removeCalcQuotes(appfld.getConvertClass()));
                }

                appflds.add(fld);
         }
         addLogicals(appflds);
         return appflds;
     }

    
    
/**
 * Returns "" for null. Otherwise a leading double quote is dropped, and a trailing one is dropped
 * only when a leading one was. For example, "\"A+B\"" gives A+B and "A+B\"" stays unchanged.
 */
public static String removeCalcQuotes(String calcExpr) {
        if(calcExpr == null)
            return "";
        if(calcExpr.length() > 0 && calcExpr.charAt(0) == '"') {
            calcExpr = calcExpr.substring(1);
            if(calcExpr.charAt(calcExpr.length() -1) == '"')
                calcExpr = calcExpr.substring(0, calcExpr.length() - 1);
        }
        return calcExpr;
    }
}
