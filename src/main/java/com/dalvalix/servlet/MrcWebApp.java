package com.dalvalix.servlet;

import com.jaldelor.http.AbstractAppSecurity;
import com.jaldelor.http.AppSecurity;
import com.jaldelor.http.LocaleMsg;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.ILogin;
import com.jaldelor.http.security.MrcLogin;
import com.jaldelor.model.ConfigCache;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.dalvalix.common.FormEditor;
import com.dalvalix.common.MrcLastRun;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.common.MsgKey;
import com.dalvalix.conf.AppConfig;
import com.dalvalix.conf.ConfigStore;
import com.dalvalix.sql.AppField;
import com.dalvalix.sql.LogicalExpr;
import com.dalvalix.util.MrcDateTime;
import com.dalvalix.util.MrcMethod;
import com.dalvalix.util.MrcNumericFormat;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class MrcWebApp extends HttpServlet  {
    Logger log = LogManager.getLogger(MrcWebApp.class);
    final static public String version = "2007.05.28";
    final static public int appVer = 5; //MRC application version
    MrcDataSource _mrcDataSource;
    public boolean firstimeload;
    public int _apptype;
    public FormEditor _formEditor;
    public MrcNumericFormat fmt = new MrcNumericFormat();
    public String _library;
    public int _appNumber;
    public String _appName;
    public String _skeleton;
    public String _sessionKeyForStmt;
    public ServletContext _context;
    public String _realPath;
    public ILogin _ilogin = new MrcLogin();

    public int _debug;
    public int _tablename_fmt;
    public String _mail_server;
    public String _sender;
    public String _sep = File.separator;
    public int _h_offset;
    final public char _nbspChar = (char) 160;
    public int _driverIndex;
    public String _prefix;
    public List theAppFields = new ArrayList();
    public List sqlFiles = new ArrayList();
    public String sqlJoinType;
    public String[] sqlJoins;
    public String[][] sqlWhere;
    public String[] logicals;
    public String[] logicalFields;
    public String[] keyFieldName1;
    public int searchKeysNumber;
    public int numOfTable;
    public MrcDateTime datetime;
    public boolean isInterpretivePreview = false;
    public AppConfig _appConfig;
    public String linkDateValue;
    protected List<String> _objectLocations;

    /**
     * Checks a signon.
     * It can be redefined in an application.
     */
    public void checkSignon(){
    };

    /**
     * Sets up the per-application state from the loaded configuration.
     * @param config
     * @param reloadSchema
     * @param reloadApp
     */
    protected void initialization(AppConfig config, boolean reloadSchema,
            boolean reloadApp) {

        _formEditor = FormEditor.instance();

        _skeleton = _appName + "s.html";
        _sessionKeyForStmt = _library + _appName;

        // This reads _appConfig, not the config argument, so _appConfig must be assigned before
        // this runs.
        _h_offset = _appConfig.h_offset;
        _driverIndex = _appConfig.dbtype;
        // Built once only. Later changes to h_offset or dbtype do not rebuild it.
        if (datetime == null)
            datetime = new MrcDateTime(_appConfig.h_offset, _appConfig.dbtype);

        // theAppFields must be filled before this call. searchKeysNumber is the count of fields
        // with isKey set.
        keyFieldName1 = getKeyFieldNames(theAppFields);
        searchKeysNumber = keyFieldName1.length;
        numOfTable = sqlFiles.size();

        _mrcDataSource = MrcDataSource.getInstance(_context, _library, _appName);
    }

    /*
     * To put config from different applications in one common config file mrc_servlet_config.xml,
     * application can call this function to specify config file.
     */
    protected AppConfig getConfiguration(int apptype, String schemaPath,
            String schemaConfName,
            boolean reloadSchema,
            String appPath,
            String appConfName,
            boolean reloadApp) {
        
        try{
            // Every call waits 200 ms, including those that return the held config. An interrupt
            // is ignored.
            Thread.sleep(200);
        } catch (Exception e) {}        

        String schemaConfFile = schemaConfName == null ? "mrc_servlet_config.xml" : schemaConfName;
        String appConfFile = appConfName == null ? _appName + "p.xml" : appConfName;
        
        // This returns early only when neither reload is asked for and a config is already held.
        // With no config yet, both flags are forced true below.
        if (!reloadSchema && !reloadApp && _appConfig != null)
            return _appConfig;
        
        if(_appConfig == null){
            reloadApp = true;
            reloadSchema = true;
        }

        AppConfig appconf = null;		
        String sep = File.separator;
        
        if(isInterpretivePreview){
            // The name is cut at the first dot, so a skeleton "ORDERSs.html" gives "ORDERSsp.xml".
            appConfFile = _skeleton.substring(0,_skeleton.indexOf(".")) + "p.xml"; 
        }
        
        //Use the configs copied to conf/design/LIB, multiple html there				
        if(appPath!=null  &&  appPath.indexOf(sep+"design") > 0){
            // The file checked is, for example, ".../design" + sep + "LIB" + "ORDERSp.xml". If it
            // is missing, the app config is read from schemaPath instead.
            String tempfile = appPath+sep+_library+appConfFile;
            File tempF = new File(tempfile);
            if(!tempF.exists())
                appPath = schemaPath;  //use appConfFile from conf, still use schemaConfFile from design
        }
        
        String sessionKey = _library + _appName;
        try {
          // The cache, keyed by library plus app name, wins over the reload flags: a cached config
          // is returned even when reloadSchema or reloadApp is true. Only a cache miss reaches
          // ConfigStore.
          AppConfig _appConfigSave = ConfigCache.getCacheConfigmrc2(sessionKey);
          if (_appConfigSave == null) {

            appconf = (AppConfig) ConfigStore.instance(schemaPath, appPath, 
                    schemaConfFile, appConfFile,
                    reloadSchema, reloadApp, _library, apptype);

            ConfigCache.setCacheConfigmrc2(sessionKey, appconf);
            log.info("Loaded app config and set in Cache for: "+sessionKey);
            
            // The reset runs only after a fresh load, not on a cache hit.
            PageMaker.reset();
          } 
          else {
              appconf = _appConfigSave;
		  }
		}
		catch(Exception e){
			// A failed load returns an empty AppConfig carrying the exception message in errorMsg,
			// never null, so callers must check errorMsg.
			appconf = new AppConfig();
			appconf.errorMsg = e.getMessage();
			e.printStackTrace();
		}

        return appconf;
    }
  
    /**
     * Common interface to send non-html result string to http requester, use this method.
     * 
     * @param response
     * @param String result
     */
	protected void sendStringToHttpRequester(HttpServletResponse response, String result){
        // The content type is always text/html. println also appends a line separator.
        response.setContentType("text/html");
        try {
            PrintWriter out = response.getWriter();
            out.println(result);
        } catch (IOException e) {
            e.printStackTrace();
            log.error(e);
        }  
	}
     
    /**
     * Use visitor to store session, represent login/logoff process and saved visitor data.
     * @param HttpServletRequest req
     * @return Visitor
     */
    protected Visitor getVisitor(HttpServletRequest req){
        HttpSession ses = req.getSession();
        // The key depends only on the library, so all apps in one library share one Visitor. Its
        // library and app name are those of the first app that created it.
        String sesKeyVisitor = _library+"ses-key-visitor"; //always store visitor under 'ses-key-visitor'
        Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
        if(visitor!=null)
            return visitor;
        else{           
            visitor = new Visitor(req);
            visitor.setLibrary(_library); //It would be override if crossing library call.
            visitor.setAppName(_appName); //It would be override if crossing APP call.
            ses.setAttribute(sesKeyVisitor, visitor);
        }
        return visitor;
    }    
    
    /*
     * Records the last run of the application, except for the GARTANIA and MRCX libraries.
     */
    protected void cleanup(HttpServletRequest req, HttpServletResponse res, String type) {
        // The GARTANIA library and any library starting with MRCX record no last run.
        if(_library.equals("GARTANIA") || _library.startsWith("MRCX"))
            return;         
        Visitor visitor = getVisitor(req);
        String ds = MrcMethod.getSessinoDS(visitor, _appConfig.datasourceName);
        if (CheckEmbedded.isEmbedded()) {
            Utils.updateEmbeddedMntDep(req,_library,type, _appNumber, ds);
        }
        else{
            MrcLastRun.update1(_library,type, _appNumber, ds);
        }
    }
    
    /*
     * Use to set designTime, when clean to LIC. In design time, there is no datasource setup
     */
    protected void cleanup2(HttpServletRequest req, HttpServletResponse res,String type, String datasourceType){
        MrcLastRun.update1(_library,type, _appNumber, datasourceType);
    }
    
    protected String getMsg(MrcMsg errMsg, String msgkey, String defaultmsg, String sub) {
        // An unknown key returns the default without touching errMsg.
        if(MsgKey.getKey(msgkey) == null)  //no key found
            return defaultmsg;
        
        // Messages are filled in only when errMsg has none yet.
        if(errMsg.getMessages() == null)
           errMsg.setMessages(_appConfig.messages); //Set runtime messages to the errMsg
        
        return MrcMsg.getMsg(errMsg, msgkey, defaultmsg, sub);        
    }
    
    /**
     * Key names keep the order of the fields list. An empty list gives an empty array.
     */
    String[] getKeyFieldNames(List fields) {
        //Pickup key fields names
        ArrayList names = new ArrayList();
        Iterator iter = fields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            if (fld.isKey) {
                names.add(fld);
            }
        }
        int size = names.size();
        String[] keynames = new String[size];
        for (int i = 0; i < size; i++) {
            keynames[i] = ((AppField) names.get(i)).name;
        }
        return keynames;
    }
    
    /*	
     *  See if allow application,
     *  return "OK" (or null) when allowed, otherwise, return not allow message
     */
    protected String appSec(HttpServletRequest req){	
        
        AppSecurity appsec = new AppSecurity();
        
        String lib = _library;
        
        String appSec = appsec.appSec(req, lib, _appName); 
        Visitor visitor = getVisitor(req);
        // The skip-signon check runs before the appSec result is looked at, so a skipped app
        // returns OK even when appSec gave a message.
        if(appsec.skipSingon(visitor, lib, _appName)){
            return "OK"; //Do not need authentication check
        }
        
        if (appSec != null) {
            return appSec;
        } 
        //Then check MrcAppSecurity
        AbstractAppSecurity secpgm = appsec.appSecPgm2(lib + ".MrcAppSecurity");
        if (secpgm == null)
            return "OK";
       
        //Get local messages and action for not authorized app
        String langRoot = Utils.langRoot(getServletContext());
        LocaleMsg localeMsg = new LocaleMsg(langRoot);
        String localeStr = Util.locale(req);       

        String user = visitor.getLoginUser(); 
        
        if(user==null || user.trim().length()==0){
            String msg = "Need user login to utilize application security.";
            msg = localeMsg.appMsg(LocaleMsg.need_user_login_for_appsec, msg, localeStr, "");
            return msg;                        
        }
    
        //Pass over int dbtype, and datasourceName
        int dbtype = _appConfig.dbtype;
        String ds = _appConfig.datasourceName;
        secpgm.setTable_format(_appConfig.tablename_fmt);    //Pass over table_format                 
        String msg = secpgm.allowApp(user,"M", _appNumber, dbtype,ds);
           
        // A null or "OK" result from allowApp means the app is allowed. Any other text is replaced
        // by the localized not-authorized message.
        if(msg==null || msg.equals("OK"))
            ; //OK, allowed
        else {
           String key = LocaleMsg.user_not_authorize_toapp + "[" + user + "]";
           msg = localeMsg.appMsg(key, msg, localeStr, ""); 
 
        }   
        // Only the allowApp outcome is stored in the session. The earlier returns leave the
        // session untouched, and a null result is stored as null.
        HttpSession session = req.getSession();
        String sesKey = AppSecurity.SES_APP_SEC + "-" + lib + "-" + _appName;
        session.setAttribute(sesKey,msg);

        return msg;    
    }
    
    /*
     * Used for logical expression at compile time *LCC*HOSPITAL_NAME
     */
    protected void addLogicals(List appfields){
        // Each field is linked back to its list even when there are no logicals.
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField field = (AppField) iter.next();
            if(field.appFields==null)
                field.appFields = appfields;
        }   
        if(logicals==null||logicals.length==0)
            return;
        
        for (int i = 0; i < logicals.length; i++) {

            String logical = logicals[i];
            // This drops the first four characters, so "*LCC*HOSPITAL_NAME" is looked up as
            // "*HOSPITAL_NAME". logicals and logicalFields are parallel arrays indexed by i.
            String fld = logical.substring(4);//after *lcc*
            AppField appfld = AppField.appFieldFromList(fld, appfields);
            
            //It can be set after appfields put together
            if(appfld != null){ //Set it up
                appfld.logicalExpr = LogicalExpr.getLogicalExpr(appfld.fileNumber,
                        logicalFields[i], _appConfig.dbtype);
            }
            else{
                appfld = new AppField(logical, logicalFields[i]);
                appfld.setLogical(appfld.fileNumber,appfld.logicalExpr, _appConfig.dbtype);
                // The sequence is the list size before the add, which is the new field's index.
                appfld.sequence = appfields.size();     //set AppField.sequence
                appfields.add(appfld); //the logical fieldname does not have different name                  
            }
        }
    }
    
    protected String getRequestParmes(HttpServletRequest req, HttpServletResponse res) {
        ServletContext context = getServletContext();
        String msg = Utils.checkLic(req, res, context, dbip(), dbip2());
        return msg;
    }
    
    //Do not change level, protected
    protected String getRequests(HttpServletRequest req, HttpServletResponse res){
        return null;
    }
    
    protected String dbip() {
        return "";
    }
    protected String dbip2() {
        return "";
    }    
    
  public void setServletContext(ServletContext context) {
    _context = context;
  }
	
	/**
	 * An injected context takes priority over the container's own.
	 */
	public ServletContext getServletContext() {
        if(_context == null)
            return super.getServletContext();
	    return _context;
	}  
  
  
  /**
    *  Re-runs the servlet init and marks the first time load.
    */
  public void importInit(){
    try{
      super.init();
      // This is set only when init succeeds.
      firstimeload = true;
    }
    catch (ServletException e) {
        e.printStackTrace();
    }
  }

}
