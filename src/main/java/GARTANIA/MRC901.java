/*
 * Serves the compile page for one application. The first non-ajax request runs the checks: the
 * license procedure, the sequencing and graph specs, and the required template options. It then
 * loads the application from its JSON model and dictionary tables, and either renders an overwrite
 * prompt or starts a background MRC901bz build whose connections stay in the session. Later
 * requests with ajax=y poll that builder and get JSON status 0 (building), 1 (error) or 2
 * (finished). A non-ajax request after the build ends closes the connections, drops the copied
 * global calc tables and redirects to the application list. Session attributes under the SES_ and
 * KEY_ constants carry the builder, connections, error text and ajax step from one request to the
 * next.
 */
package GARTANIA;

import com.google.gson.Gson;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.APIUtil;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.data_json.VersionUtil;
import com.jaldelor.generator2.CompileApp2;
import com.jaldelor.generator2.JsonTplUtil;
import com.jaldelor.generator2.MpowerConfig;
import com.jaldelor.generator2.Util;
import com.jaldelor.generator2.model.TemplateFile;
import com.jaldelor.globalcalc.CopyGlobalCalc;
import com.jaldelor.langu.LangSkeletonOverride;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.XmlElement;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.xmlfile.TplOptionValue;
import com.jaldelor.xmlfile.appspecs.AppSpecMsg;
import com.jaldelor.xmlfile.template_data.TemplateData;
import com.jaldelor.xmlfile.template_data.Templates;
import com.jaldelor.xmlfile.template_options.FieldType;
import com.jaldelor.xmlfile.template_options.FieldsType;
import com.jaldelor.xmlfile.template_options.PropertiesType;
import com.jaldelor.xmlfile.template_options.PropertyType;
import com.jaldelor.xmlfile.template_options.TemplateOptions;
import com.jaldelor.xmlfile.template_options.TemplateType;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import mrc.common.Application;
import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN88;
import mrc.dictionary.FENNELIN97;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTPROP;
import mrc.web20.TemplateStore;

import org.apache.commons.lang.StringUtils;
import org.jfree.util.Log;

/**
 * Checks and compiles an application; the build runs in the background and
 * its status is polled through ajax requests.
 */
public class MRC901 extends GARTANIABaseServlet {

    private static final long serialVersionUID = 1L;
    /**
     * The builder and both connections are stored under these keys when a build starts and read
     * back on each later poll. Within this class, checkAndCloseConn and compileError are the only
     * places that disconnect the connections kept under SES_CONN and SES_CONN_LIC.
     */
    final static String SES_BUILDER = "ses_builder_mrc901bz"; // compile builder
    final static String SES_CONN = "ses_conn_mrc901bz"; // compile db connection
    final static String SES_CONN_LIC = "ses_conn_mrc901bz-lic"; // compile db connection
    /**
     * SES_TARGET_LOC is written by needPrompt once it has resolved the classes directory, and read
     * by setOverwriteIndicator to place the marker file.
     */
    final static String SES_TARGET_LOC = "ses_target_location"; //target directory
    private static final String sep = File.separator;
    /**
     * Holds the Integer step that ajaxText advances on every poll; a missing value means the next
     * poll starts again at step 2.
     */
    private static final String KEY_SES_STATUS = "key-ses-status901"; // ajax page step
    /**
     * Holds error text from checkpd, from a failed TemplateStore.run, or the "WBS" marker from
     * checkWebService. The ajax branch of doGet reports this text once and then clears it.
     */
    private static final String KEY_SES_SPEC = "key-ses-specs901"; // application specs error
    /**
     * checkWebService stores the posted service sample here on a WBS-submit, and doGet copies it
     * into Strut.jsonStr just before the builder is submitted.
     */
    private static final String KEY_SES_JSONDATA = "key-ses-jsondata"; // application jsonData
    /**
     * Holds the set of global calc table names copied for this build, so that checkAndCloseConn
     * can delete the same tables when the build is over.
     */
    private static final String CALC_NAMES = "global-table-calc-names";
    /**
     * The prompt path stores the AppSpecMsg both as a request attribute, which doHTML and doJSON
     * read, and as a session attribute, which the next build start hands to the builder.
     */
    private static final String KEY_APPSPECOBJ = "appspecObj";

    /**
     * Assigned on every call to checkTemplateOptions from the conf directory; nothing else in this
     * class reads it.
     */
    TemplateData templateData;

    /**
     * Dispatches on the request. resetProps=Y recompiles properties only and returns a JSON map.
     * ajax=y returns build status JSON. Otherwise the request either starts a build (when no
     * builder is in the session), shows the waiting page (while the builder runs), or finishes up
     * once the builder is done.
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        String qtype = getAppQtype(req);
        String retrnp = getAppNumber(req);
        String ajax = getRequestParam(req, "ajax", ""); //y,n
        String resetProps = getRequestParam(req, "resetProps", "N"); //Y,N
        String retrnParm = getRequestParam(req, "retrn", null);//if use 'slnk'
        String lib = getFenneLin(req);
        String libParm = getRequestParam(req, "LIB", null);
        String qtypeParm = getRequestParam(req, "qtype", null);//if use diffferent web page
        getRequestParam(req, "test", null);
        String jsonFile = getRequestParam(req, "jsonFile", "");
        // The lowercase retrn/qtype parameters win over the uppercase RETRNP/QTYPE ones, and
        // either pair wins over the values from getAppNumber and getAppQtype.
        retrnParm = (retrnParm == null) ? getRequestParam(req, "RETRNP", null) : retrnParm;
        qtypeParm = (qtypeParm == null) ? getRequestParam(req, "QTYPE", null) : qtypeParm;

        HttpSession ses = req.getSession(true);
        //===select different appl
        retrnp = (retrnParm == null) ? retrnp : retrnParm;
        qtype = (qtypeParm == null) ? qtype : qtypeParm;
        lib = (libParm == null) ? lib : libParm;
        // A non-numeric application number makes parseInt throw NumberFormatException here, before
        // any build state is touched.
        int retrn = Integer.parseInt(retrnp);

        // Only when both the number and the type arrive as parameters does this application become
        // the session's current one, under keyappnumber001 and keyqtype001.
        if ((retrnParm != null) && (qtypeParm != null)) //from MRC901 with different application
        {
            ses.setAttribute("keyappnumber001", retrnp);
            ses.setAttribute("keyqtype001", qtype);
        }
        // The reset path always ends the request with a JSON body holding "success" and "error"
        // keys; it never touches the builder or the ajax state.
        if(resetProps.equals("Y")){
            Map<String, String> result = new HashMap<>();
            String qtypeReset = getRequestParam(req,"QTYPE","I");
            String retrnpReset = getRequestParam(req, "RETRNP", null);
            // For qtype D the reset compiles the data model file named by APIUtil.getModelFilename
            // through MrcDataJsonUtil2.compileApp. Any exception only sets the error text.
            if(qtypeReset.equals("D")){
                ServletContext sContext = this.getServletContext();
                MrcDataJsonUtil2 util = new MrcDataJsonUtil2();
                result.put("success", "Application properties have been successfully reset");
                result.put("error", "");
                // The number comes from RETRNP alone on this path, so a reset request without
                // RETRNP fails in parseInt.
                retrn = Integer.parseInt(retrnpReset);
                try {
                    String modelFilename = APIUtil.getModelFilename(retrn, "D");
                    String mpowerRoot = MetaUtil.mpowerRoot(sContext);
                    util.compileApp(modelFilename, lib, mpowerRoot, sContext, 1,req);

                }catch (Exception e) {
                    result.put("error", "An error occurred while resetting properties");
                }
            }else{

                // For other types resetAppProperties recompiles and returns error text. An error
                // whose text contains "no longer exist" is still reported as success.
                String err = resetAppProperties(req);
                result.put("success", "");
                result.put("error", "");
                if (err != null && !err.contains("no longer exist")) {
                    result.put("error", err);
                } else
                    result.put("success", "Application properties have been successfully reset");
            }

            // Gson turns the two-key map into the body, for example {"success":"","error":"An
            // error occurred while resetting properties"}. A failure while writing is only
            // printed.
            try{
                Gson gson = new Gson();
                res.setContentType("text/json; charset=UTF-8");
                res.setStatus(HttpServletResponse.SC_OK);
                PrintWriter writer = res.getWriter();
                writer.print(gson.toJson(result));
                writer.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return;

        }
        String datasource = MetaUtil.dsFromAppContext(req);
        MRC901bz buildertest = (MRC901bz) ses.getAttribute("ses_builder_mrc901bz");
        List<Object> responseData = new ArrayList<>();
        Map<String, Integer> successData = new HashMap<>();
        // The poll client receives these codes under "status": 0 while the build runs, 1 with an
        // error message, 2 when the builder is gone.
        Integer STILL_BUILDING = 0;
        Integer COMPILE_ERROR = 1;
        Integer COMPILE_FINISHED = 2;
        // Poll path. It never starts a build; it only reads the builder and error text that a
        // build-start request left in the session.
        if (ajax.equals("y")) //ajax poll...return build status as json
        {
            MRC901bz builder = (MRC901bz) ses.getAttribute("ses_builder_mrc901bz");
            // A null builder means compileError has already cleared it after the thread finished,
            // or no build was started. checkAndCloseConn releases whatever connection and calc
            // tables are still recorded, and status 2 is returned.
            if (builder == null) //builder & conn already desposed in checkAndCloseConn(req,res);)
            {
                checkAndCloseConn(req, retrn, qtype);
                successData.put("status", COMPILE_FINISHED);
                responseData.add(successData);
                ResponseJson jResponse = new ResponseJson("success", "", responseData);
                sendJsonData(req, res, jResponse);
                return;
            }
            // The stored error is removed before it is reported, so the next poll does not report
            // it again.
            String specErr = (String) ses.getAttribute(KEY_SES_SPEC); //if there is an error
            if (specErr != null) {
                String text;
                ses.setAttribute(KEY_SES_SPEC, null);
                text = "var step=1;error1=<span id=\"ajaxerr\">" + specErr + "</span>";
                sendAjaxText(req, res, text);
                successData.put("status", COMPILE_ERROR);
                responseData.add(successData);
                ResponseJson jResponse = new ResponseJson("error", specErr, responseData);
                sendJsonData(req, res, jResponse);
                return;
            }
            // ajaxText moves the step counter and, at step 5, asks compileError for the builder's
            // error. Any stored spec error is appended. Non-blank text ends the poll with status
            // 1.
            String ajaxtext = ajaxText(req, res);
            ajaxtext += ajaxError(req);
            if (!ajaxtext.trim().isEmpty()) {
                successData.put("status", COMPILE_ERROR);
                responseData.add(successData);
                ResponseJson jResponse = new ResponseJson("error", ajaxtext, responseData);
                sendJsonData(req, res, jResponse);
                return;

            }
            // Blank text covers every other case: steps before 5, a build still running at step 5,
            // and the steps after a clean finish.
            successData.put("status", STILL_BUILDING);
            responseData.add(successData);
            ResponseJson jResponse = new ResponseJson("success", "", responseData);
            sendJsonData(req, res, jResponse);
            return;
        }
        //ajax="n" first time here,initiate all
        // convert the json model of the application
        int dbtype = (Integer) ses.getAttribute("db-type-of-session");
        if (jsonFile.isEmpty()) // the old builder's Compile names the app only
            jsonFile = new DataModelUtil(MetaUtil.mpowerRoot(getServletContext())).modelFile(retrn, qtype, lib, datasource);
        // The application's JSON model is loaded here, and its AppModel feeds checkSpecs and the
        // Application object below.
        ApplicationMetadata appMeta = MrcDataJsonUtil2.convertJSONToDB(jsonFile, lib, getServletContext(), datasource);

        AppModel appSpecs = appMeta.getAppModel();
        MRC901bz builder = (MRC901bz) ses.getAttribute("ses_builder_mrc901bz");
        setNoCache(res);
        // Clearing the spec error first keeps a message from an earlier attempt from showing up in
        // this build's polls.
        ses.setAttribute(KEY_SES_SPEC, null); //no error yet
        Set<String> globalCalcTableNames = new HashSet<>();
        List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles = new ArrayList<>();
        // No builder in the session means this request starts a build. Every path below either
        // renders a page, redirects, or stores a new builder and returns status 0.
        if (builder == null) {
            //=====1st time here...normal build usage (restart)
            String err0;
            // checkpd also stores any license error under KEY_SES_SPEC itself, so the next poll
            // reports it as well.
            err0 = checkpd(req); //write msg on error...
            if (err0 != null) {
                ses.setAttribute(KEY_SES_SPEC, err0);
                successData.put("status", COMPILE_ERROR);
                responseData.add(successData);
                ResponseJson jResponse = new ResponseJson("error", err0, responseData);
                sendJsonData(req, res, jResponse);
            }
            // checkSpecs returns the first rule the dictionary data breaks, such as missing
            // sequencing or a second period field.
            err0 = checkSpecs(req, appSpecs); //check specs
            if (err0 != null) {
                successData.put("status", COMPILE_ERROR);
                responseData.add(successData);
                ResponseJson jResponse = new ResponseJson("error", err0, responseData);
                sendJsonData(req, res, jResponse);
                return;
            }
            // Besides returning the first missing required template option, this fills htmlfiles
            // from the template data; the prompt page and the per-file overwrite parameters rely
            // on that list.
            err0 = checkTemplateOptions(req, htmlfiles);
            if (err0 != null) {
                successData.put("status", COMPILE_ERROR);
                responseData.add(successData);
                ResponseJson jResponse = new ResponseJson("error", err0, responseData);
                sendJsonData(req, res, jResponse);
                return;
            }

            DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
            // Strut gathers every setting the builder needs. It is filled step by step below and
            // passed unchanged to builder.submit.
            Strut str = new Strut();
            str.htmlfiles = htmlfiles;
            MRCConnUser mrcUser = (MRCConnUser) ses.getAttribute("mrc-user-pswd");
            str.pswd = mrcUser.getPswd();
            str.user = getUserFromSession(req);
            String cp = (String) ses.getAttribute("compile-classpath");
            // str.targetLoc keeps this database-derived location even in cloud mode; the cloud
            // location computed further down is used only for the convert and prompt checks.
            String targetLoc = MRC934.getTargetLocationForDB(dbprop);
            String dct = getFenneLin(req);
            str.classpath = cp;
            str.dbtype = dbtype;
            // Only embedded installs have a separate licensed database, so dbtypeLic stays 0
            // elsewhere.
            if (Embedded.isEmbedded()) {
                str.dbtypeLic = (Integer) ses.getAttribute("db-type-of-session_licensed");
            }
            str.qtype = qtype;
            str.retrnp = retrnp;
            str.targetLoc = targetLoc;
            str.host = dbprop.HostIP;
            str.hostDb = dbprop.sid;
            str.hostPort = dbprop.port;
            str.dbSeq = dbprop.portDsp;
            TemplateStore store = new TemplateStore();
            // The license template string is also the input that store.run checks further down.
            String tplStr = store.tpl(MRC934.getDbProps(), dbprop, MRC934.getLicTplString());
            str.licTplString = tplStr;
            String ds = CreateTable2.sessionDs(req);
            str.datasource = ds;

            ServletContext context = getServletContext();
            // This connection serves only loadApplication and is released in the finally block,
            // whatever the outcome.
            Connection conn1 = getConn(req, "");

            Application application = new Application(conn1, "", str.qtype, retrn);
            application.setAppSpecs(appSpecs);
            String dbo = "";
            // On SQL Server, table references get a ".dbo" schema suffix; every other platform
            // gets an empty suffix.
            if (str.dbtype == Platform.MS_SQL_SERVER) {
                dbo = ".dbo";
            }
            application.setDbo(dbo);
            application.wrklib = dct;
            application.setDbtype(str.dbtype);
            application.setHost(str.host);
            application.setHostDb(str.hostDb);
            application.setHostPort(str.hostPort);
            application.setTarget_loc(str.targetLoc);
            application.setClasspath(str.classpath);
            application.setUser(str.user);
            application.setPswd(str.pswd);
            application.setDatasource(MetaUtil.dsFromAppContext(req));

            try {
                // A SQLException is printed and the request goes on with whatever the Application
                // has loaded; template names such as tplCSVBMT come from this call.
                application.loadApplication();

            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                disconnect(conn1, req);
            }
            // Once loaded, the application's own template files replace the list that
            // checkTemplateOptions built, but only if it has any.
            setHtmlFilesFromDBTable(htmlfiles, application);

            String mpowerRoot = MrcUtilComm.mpowerRoot(context);
            String tplName = application.tplCSVBMT;
            // Both values depend on the main template name tplCSVBMT, so they must be read after
            // loadApplication.
            int apptype = Util.appType(tplName, qtype, mpowerRoot);
            str.appType = apptype;
            int tplDate = Util.tplVersionDate(tplName, qtype, mpowerRoot);
            str.tplVersionDate = tplDate;
            // A non-null message from the template store stops the build: it is shown in red on
            // the waiting page and also reported by the next poll through KEY_SES_SPEC.
            String msg = store.run(mpowerRoot, str.licTplString, application.mainTpl(), application.qtype);
            if (msg != null) {
                msg = "<p style=\"color:red\">" + msg + "</p>";
                ses.setAttribute(KEY_SES_SPEC, msg);
                boolean appOk = true;
                doHTML(req, res, null, appOk, false, null);
                return;
            }
            str.context = context;
            String sep = File.separator;
            // For example, with root /opt/app on Unix this gives /opt/app/proddata/languages/.
            str.bundleLoc = mpowerRoot + sep + "proddata" + sep + "languages" + sep;
            String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
            MpowerConfig mconf = new MpowerConfig();
            str.devicesToSupport = mconf.deviceToCreate(mpowerConf, dct);

            String propName = "DB_Options.alpha_type[@value]";
            // Each device option falls back to 1 when the configuration has no value for the
            // library.
            str.alphaType = mconf.intProperty(mpowerConf, dct, propName, 1);

            propName = "Mobile_Options.device_options_pc[@value]";
            str.device_options_pc = mconf.intProperty(mpowerConf, dct, propName, 1);
            propName = "Mobile_Options.device_options_tablet[@value]";
            str.device_options_tablet = mconf.intProperty(mpowerConf, dct, propName, 1);
            propName = "Mobile_Options.device_options_smartphone[@value]";
            str.device_options_smartphone = mconf.intProperty(mpowerConf, dct, propName, 1);

            // The search type is kept as a string because the configuration stores it as a
            // character; it defaults to "0".
            String searchOpt = mconf.stringProperty(mpowerConf, dct, "Application_Options.advanced_search_type[@value]", "0");//advanced_search_type is char
            str.advancedSelect = searchOpt;

            // When the licensed db type is 13 and the configuration names a non-empty ads_db_add
            // value, that value replaces the host database name.
            if (str.dbtypeLic == 13) {
                String sid = mconf.stringProperty(mpowerConf, dct, "Application_Options.ads_db_add[@value]", "");
                if (!Objects.equals(sid, "")) {
                    str.hostDb = sid;
                }
            }
            // The builder gets the port and scheme that the browser used to reach this servlet.
            String port = "" + req.getServerPort();
            str.urlPort = port;
            str.urlScheme = req.getScheme();
            String xpathExpr = MpowerConfig.XPATH_LANGS;
            com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
            // These languages drive both the per-language file checks in needPrompt and the
            // language rows on the prompt page.
            str.enabledLangs = mconf2.elementObject(mpowerConf, dct, xpathExpr);
            str.isMemoryMode = isMemoryMode(req, qtype, retrn);
            //check if this is cloud version.
            if (CloudUtil.isCloud()) {
                targetLoc = ServerProperties.mpowerRoot;
                targetLoc = CloudUtil.appLocationRoot(targetLoc, dct);
                targetLoc = targetLoc + sep + "WEB-INF";
            }
            //only qtype Retrieval/Report (I/R) may need conversion
            boolean needConvert = needConvert(req, qtype, retrn, dct, targetLoc);
            // A conversion need sends the browser to MRC903, and no build state is stored.
            if (needConvert) {
                String pgm = "GARTANIA.MRC903"; //conversion prompt
                res.sendRedirect(res.encodeRedirectURL(pgm));
                return;
            }

            String primaryTemplate = TemplateFile.getPrimaryTemplateFile(application.templateFiles);
            // Applications whose primary template path contains "report_designer" are never
            // prompted.
            boolean isReportDesigner = primaryTemplate != null && primaryTemplate.contains("report_designer");

            // Besides its result, needPrompt sets str.neenPromptMob and str.neenPromptTab and
            // stores SES_TARGET_LOC, which setOverwriteIndicator relies on.
            boolean needPrompt = needPrompt(req, qtype, retrn, dct, targetLoc, str);
            String func = getRequestParam(req, "FUNC", "");
            boolean wsNeedPrompt = true;
            // A WBS-submit is the answer to the web-service prompt, so it goes straight to the
            // build.
            if (func.equals("WBS-submit")) {
                wsNeedPrompt = false;
            }
            // Any existing PC, mobile, tablet or language output triggers the prompt, unless it is
            // a WBS-submit or a report-designer app.
            boolean needPrp = wsNeedPrompt && (needPrompt || str.neenPromptMob || str.neenPromptTab) && !isReportDesigner;
            if (needPrp) {
                //=====================need prompt=========================
                boolean displayPromt = true;
                // Prompt path: one CompileApp2 pass runs with the template fields blanked,
                // tplCSVBMT set to INQHTM-APP and appSpecXml on; after it, AppSpecMsg is built for
                // the page. No builder is stored, so the user's answer starts a fresh build
                // request.
                CompileApp2 compile2 = new CompileApp2();
                application.setStrut(str);
                application.setOverwriteHTML("Y");
                // html_tpl must be copied from tplCSRPGT before that field is blanked on the next
                // lines.
                application.setHtml_tpl(application.tplCSRPGT);
                application.tplCSICFT = "";
                application.tplCSRPGT = "";
                application.tplCSVBBT = "";
                application.tplCSVBF1 = "";
                application.tplCSVBF2 = "";
                application.tplCSVBMT = "INQHTM-APP";
                application.appSpecXml = true;
                // These connections live only for this pass and are released in the finally block.
                // The licensed one is opened only when embedded.
                Connection conn = getConn(req, "");
                Connection connLic = null;
                if (Embedded.isEmbedded()) {
                    connLic = getConn(req, "licensed-db");
                    application.setDbtype(str.dbtype);

                }
                application.conn = conn;
                application.setConnLic(connLic);
                //=====tpl file properties get values or names
                application.initTplOptionValue();
                str.tplOptionValue = application.getTplOptionValue();

                try {
                    compile2.compile(application);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    disconnect(conn, req);
                    if (Embedded.isEmbedded()) {
                        // request-key-licensed-db is set before connLic is disconnected, the same
                        // way checkAndCloseConn does it.
                        req.setAttribute("request-key-licensed-db", "licensed-db");
                        disconnect(connLic, req);
                    }
                }

                // show appl spec msg on the prompt page as one string
                AppSpecMsg amsg = new AppSpecMsg(mpowerRoot, dct);
                amsg.htmlStr(application.RPTNAM, qtype);
                // The request copy feeds the page rendered now; the session copy is picked up when
                // the user's answer starts the build.
                req.setAttribute(KEY_APPSPECOBJ, amsg); //setup the doHTML()
                ses.setAttribute(KEY_APPSPECOBJ, amsg); //setup the doHTML()

                // err0 is null here because every check above passed, so the prompt skeleton
                // MRC901PR.html is used in both forms.
                if (getRequestParam(req, "json", 0) == 1) { // JSON request
                    doJSON(req, res, err0, false, displayPromt, str);
                } else {
                    doHTML(req, res, err0, false, displayPromt, str);
                }
                return;
            }

            // The version record is written only when no prompt is needed, right before the build
            // settings are gathered.
            VersionUtil.writeVersion(mpowerRoot, retrn, qtype, lib, appMeta);

            //==============no need to prompt...get on..............
            String overwritehtml = getRequestParam(req, "OVRWRT", ""); //N, Y
            // The XML overwrite choice defaults to "A" when the form does not send OVRWRTP.
            String overwritexml = getRequestParam(req, "OVRWRTP", "A");
            //==web service checking
            if (overwritehtml.equals("Y") || (!needPrp)) {
                err0 = checkWebService(req);
                // The "WBS" result makes doHTML choose MRC901PR-WS.html. The XML choice is saved
                // in the session so it survives the resubmit that answers that page.
                if (err0 != null) //use html overwrite selection page
                {
                    ses.setAttribute(KEY_SES_SPEC, err0);
                    ses.setAttribute("overwritexml", overwritexml);
                    boolean appOk = true;
                    doHTML(req, res, err0, appOk, false, null);

                    return;
                }
            }

            str.overwriteHTML = overwritehtml;
            // Creates donot_overwrite.txt in the stored target location unless OVRWRT is "Y", in
            // which case any such file is deleted.
            setOverwriteIndicator(req, str.overwriteHTML, "donot_overwrite.txt");
            str.overwriteXML = overwritexml;
            // A choice saved during an earlier web-service prompt wins over the request value.
            String savedOverwriteXml = (String) ses.getAttribute("overwritexml");
            if (savedOverwriteXml != null)
            {
                str.overwriteXML = savedOverwriteXml;
            }
            str.overwriteHTML_pc = getRequestParam(req, "OVRWRT_PC", "N");
            str.overwriteHTML_mob = "Y";
            str.overwriteHTML_tab = "Y";

            // With no submit button (btn_submit absent), all four default HTML flags become "Y".
            // After a submitted form with a file list, each flag and each overwritable template
            // file is read from a parameter named after the file. Otherwise all four follow
            // OVRWRT.
            String btn_submit = getRequestParam(req, "btn_submit", "N");
            if (btn_submit.equals("N")) {
                str.overshtml = "Y";
                str.overdhtml = "Y";
                str.overmhtml = "Y";
                str.overhtml = "Y";
            } else if (htmlfiles != null && !htmlfiles.isEmpty()) {
                str.overshtml = getRequestParam(req, "99999s.html", "N");
                str.overdhtml = getRequestParam(req, "99999d.html", "N");
                str.overmhtml = getRequestParam(req, "99999m.html", "N");
                str.overhtml = getRequestParam(req, "99999.html", "N");
                for (TemplateFile templateFile : application.templateFiles) {
                    if (templateFile.hasOverwriteOption == 1) {
                        // The parameter name is the file's FTL path, the same name that
                        // setHtmlFilesFromDBTable gave the page's checkbox, so a checked box
                        // arrives as "Y".
                        String overwriteVal = getRequestParam(req, templateFile.getFtlFilePath(), "N");
                        if (overwriteVal.equals("Y")) {
                            str.overwriteFiles.add(templateFile);
                        }
                    }
                }
            } else {
                str.overshtml = str.overwriteHTML;
                str.overdhtml = str.overwriteHTML;
                str.overmhtml = str.overwriteHTML;
                str.overhtml = str.overwriteHTML;
            }

            // With only one device configured, the mobile and tablet flags simply copy the main
            // HTML choice.
            if (str != null && MobileConfig.supportOneDevice(str.devicesToSupport)) {
                str.overwriteHTML_mob = str.overwriteHTML;
                str.overwriteHTML_tab = str.overwriteHTML;
            }
            String hasmob = getRequestParam(req, "hasmob", "N"); //supports mobile
            // When the form reports mobile support and OVRWRT is not "N", the per-device
            // parameters decide, and the main flag takes the PC value.
            if (hasmob.equals("Y")) {
                if (!overwritehtml.equals("N")) {
                    str.overwriteHTML = str.overwriteHTML_pc;
                    str.overwriteHTML_mob = getRequestParam(req, "OVRWRT_MOB", "N");
                    str.overwriteHTML_tab = getRequestParam(req, "OVRWRT_TAB", "N");
                }
            }
            str.datasourceEmbedded = datasource;
            //=======lang override====
            LangSkeletonOverride ov = new LangSkeletonOverride();
            func = getRequestParam(req, "FUNC", ""); //=checker if inquiry
            // The FUNC=checker call takes the language overrides from the request; every other
            // call marks all enabled languages for overwrite.
            if (func.equals("checker")) {
                ov.setOverride(req);
            } else {
                ov.setOverrideDefault(str.enabledLangs); //overwrite all L
            }
            str.langOverride = ov;

            //=======copy global calc tables for user query
            Connection conn = getConn(req, "");
            Connection connLic = null;
            if (Embedded.isEmbedded()) {
                connLic = getConn(req, "licensed-db");
            }
            CopyGlobalCalc copy = new CopyGlobalCalc();
            // The copied table names are kept in the session so checkAndCloseConn can delete
            // exactly these tables with the matching library qualifier.
            globalCalcTableNames = copy.copy(req, retrn, qtype, conn);
            ses.setAttribute(CALC_NAMES, globalCalcTableNames);

            String qli = GARTANIA.oth.Application.getUserLibFileQualifier(req);
            builder = new MRC901bz(); //init builder...
            builder.setGlobalCalcTableNames(globalCalcTableNames);
            builder.setQli(qli);

            // This may be null when no prompt was shown in this session, or it may be the object
            // left by the last prompt.
            AppSpecMsg appspcObj = (AppSpecMsg) ses.getAttribute(KEY_APPSPECOBJ);
            builder.setAppspcObj(appspcObj);
            // The builder and connections must be in the session before submit, so the first poll
            // finds them even if it arrives at once.
            ses.setAttribute(SES_BUILDER, builder);
            ses.setAttribute(SES_CONN, conn);
            ses.setAttribute(SES_CONN_LIC, connLic);
            str.jsonStr = (String) ses.getAttribute(KEY_SES_JSONDATA);
            //=====start service====
            builder.submit(dct, conn, connLic, str);
            boolean appOk = true;
            Map<String, Integer> returnData = new HashMap<>();
            returnData.put("status", 0);
            responseData.add(returnData);
            ResponseJson jResponse = new ResponseJson("success", "", responseData);
            sendJsonData(req, res, jResponse);
            return;

        } //end of (builder==null)

        //========if busy building...return again page ajax="n"
        //  check build running status
        if (builder.isRunning()) //still building...return, and skeleton will call ajax="y"
        {
            boolean appOk = true;
            doHTML(req, res, null, appOk, false, null);
            return;
        }
        //=====================compile job already done
        checkAndCloseConn(req, retrn, qtype);
        ses.setAttribute(SES_BUILDER, null);

        // A build error is shown on the error skeleton; a clean build redirects to the application
        // list starting at this number.
        String err = builder.getErrMsg();
        if (err != null) {
            boolean appOk = true;
            doHTML(req, res, err, appOk, false, null);
        } else {
            String pgm = getAppListLink(qtype, retrn);
            res.sendRedirect(res.encodeRedirectURL(pgm));
        }
    }

    /**
     * reset application properties
     *
     * @param request
     * @return error message or null
     */
    private String resetAppProperties(HttpServletRequest request) {
        // Builds the same Strut and Application as a normal build start, but synchronously and
        // with HTML overwrite off. The result is a single CompileApp2 run whose error text, or
        // exception message, is returned.
        ServletContext context = request.getServletContext();
        HttpSession sess = request.getSession(true);
        DBConnProperties dbprop = (DBConnProperties) sess.getAttribute("ses_key_mrc001_dbprop");
        MRCConnUser mrcUser = (MRCConnUser) sess.getAttribute("mrc-user-pswd");
        Strut str = new Strut();
        CompileApp2 compile = new CompileApp2();
        Connection conn1 = getConn(request, "");
        Application app = null;
        List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles = new ArrayList<>();
        TemplateStore store = new TemplateStore();
        MpowerConfig mconf = new MpowerConfig();
        // RETRNP has no default, so a missing value fails in parseInt when the file name is built.
        String qtype = getRequestParam(request, "QTYPE", "I");
        String retrnp = getRequestParam(request, "RETRNP", null);
        String dct = getRequestParam(request, "LIB", null);
        String dbo = "";

        String targetLoc = MRC934.getTargetLocationForDB(dbprop);
        String tplStr = store.tpl(MRC934.getDbProps(), dbprop, MRC934.getLicTplString());
        String ds = CreateTable2.sessionDs(request);
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        String tplName = null;
        String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
        String propName = null;
        String err = null;

        String jsonFile = qtype + String.format("%05d", Integer.parseInt(retrnp)) + "s" + ".json";
        String embedDS = MetaUtil.dsFromAppContext(request);

        ApplicationMetadata appMeta = MrcDataJsonUtil2.convertJSONToDB(jsonFile, dct, getServletContext(), embedDS);
        AppModel appSpecs = appMeta.getAppModel();

        int dbtype = (Integer) sess.getAttribute("db-type-of-session");
        int retrn = Integer.parseInt(retrnp);

        str.context = context;
        str.htmlfiles = htmlfiles;
        str.pswd = mrcUser.getPswd();
        str.user = getUserFromSession(request);
        // The classpath is set to a fixed marker instead of the session's compile classpath.
        str.classpath = "reset-props-only";
        str.dbtype = dbtype;
        str.qtype = qtype;
        str.retrnp = retrnp;
        str.targetLoc = targetLoc;
        str.host = dbprop.HostIP;
        str.hostDb = dbprop.sid;
        str.hostPort = dbprop.port;
        str.dbSeq = dbprop.portDsp;
        str.licTplString = tplStr;
        str.datasource = ds;
        // Every HTML overwrite flag is "N" and only overwriteXML is "Y", on both the Strut and the
        // Application.
        str.overdhtml = "N";
        str.overhtml = "N";
        str.overmhtml = "N";
        str.overshtml = "N";
        str.overwriteHTML = "N";
        str.overwriteHTML_mob = "N";
        str.overwriteHTML_pc = "N";
        str.overwriteHTML_tab = "N";
        str.overwriteXML = "Y";

        str.devicesToSupport = mconf.deviceToCreate(mpowerConf, dct);
        propName = "DB_Options.alpha_type[@value]";
        str.alphaType = mconf.intProperty(mpowerConf, dct, propName, 1);
        propName = "Mobile_Options.device_options_pc[@value]";
        // The device option defaults here are 5, 7 and 6, while the build path in doGet uses 1 for
        // each.
        str.device_options_pc = mconf.intProperty(mpowerConf, dct, propName, 5);
        propName = "Mobile_Options.device_options_tablet[@value]";
        str.device_options_tablet = mconf.intProperty(mpowerConf, dct, propName, 7);
        propName = "Mobile_Options.device_options_smartphone[@value]";
        str.device_options_smartphone = mconf.intProperty(mpowerConf, dct, propName, 6);

        if (Embedded.isEmbedded()) {
            str.dbtypeLic = (Integer) sess.getAttribute("db-type-of-session_licensed");
        }

        // Same schema rule as the build path: only SQL Server gets ".dbo".
        if (str.dbtype == Platform.MS_SQL_SERVER) {
            dbo = ".dbo";
        }
        app = new Application(conn1, "", qtype, retrn);
        app.setAppSpecs(appSpecs);
        app.setDbo(dbo);
        app.wrklib = dct;
        app.setDbtype(str.dbtype);
        app.setHost(str.host);
        app.setHostDb(str.hostDb);
        app.setHostPort(str.hostPort);
        app.setTarget_loc(str.targetLoc);
        app.setClasspath(str.classpath);
        app.setUser(str.user);
        app.setPswd(str.pswd);
        app.setOverwriteHTML("N");
        app.setOverwriteXML("Y");
        app.initTplOptionValue();
        app.setDevicesToSupport(str.devicesToSupport);
        try {
            // A load failure is printed only; the template name read next then comes from whatever
            // was loaded.
            app.loadApplication();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        tplName = app.tplCSVBMT;
        // appType and tplVersionDate come from the template name the load produced, as in doGet.
        int apptype = Util.appType(tplName, qtype, mpowerRoot);
        int tplDate = Util.tplVersionDate(tplName, qtype, mpowerRoot);
        str.appType = apptype;
        str.tplVersionDate = tplDate;
        str.tplOptionValue = app.getTplOptionValue();
        app.setStrut(str);
        try {
            // An exception becomes the returned error text, and conn1 is disconnected in both
            // cases by the finally block.
            err = compile.compile(app);
        } catch (Exception ex) {
            ex.printStackTrace();
            return err = ex.getMessage();
        } finally {
            disconnect(conn1, request);
        }

        return err;

    }

    /**
     * Does nothing unless a build connection is recorded. The calc tables are deleted before the
     * disconnect because the delete needs that connection.
     */
    private void checkAndCloseConn(HttpServletRequest req, int retrn, String qtype) {
        HttpSession ses = req.getSession();
        Connection conn = (Connection) ses.getAttribute(SES_CONN);
        // The set was stored by doGet when the build started; an empty or missing set skips the
        // delete.
        Set<String> globalCalcTableNames = (Set<String>) ses.getAttribute(CALC_NAMES);

        if (conn != null) {
            //=== delete global calc tables from mpower library
            if (globalCalcTableNames != null && globalCalcTableNames.size() > 0) {
                CopyGlobalCalc copy = new CopyGlobalCalc();
                String qli = GARTANIA.oth.Application.getUserLibFileQualifier(req);
                int dbtype = getDbtype(req);
                // Deletes with the same library qualifier, number and type that were used for the
                // copy, plus the session's db type.
                copy.delete(qli, retrn, qtype, globalCalcTableNames, conn, dbtype);
                ses.setAttribute(CALC_NAMES, null);
            }
            disconnect(conn, req);
            if (Embedded.isEmbedded()) {
                Connection connLic = (Connection) ses.getAttribute(SES_CONN_LIC);
                // The request attribute is set only around the licensed disconnect and cleared
                // afterwards, so later disconnects in this request are not affected.
                req.setAttribute("request-key-licensed-db", "licensed-db");
                disconnect(connLic, req);
                req.setAttribute("request-key-licensed-db", null);
            }
        }
    }

    /**
     * Keeps a marker file in the target location: it exists when overwrite is anything but "Y",
     * and is removed when it is "Y". createNewFile leaves an existing file untouched, and IO
     * errors are only printed.
     */
    private void setOverwriteIndicator(HttpServletRequest req, String overwrite, String filename) {
        HttpSession ses = req.getSession();
        String loc = (String) ses.getAttribute(SES_TARGET_LOC);
        String tempfile = loc + sep + filename;
        try {
            File file = new File(tempfile);
            if (!overwrite.equals("Y")) {
                file.createNewFile();
            } else {
                file.delete();//just in case
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decides whether output already exists for this application. It checks the main page, then
     * the mobile and tablet pages, then per-language pages. Along the way it records the mobile
     * and tablet findings in str and stores the resolved target location in the session.
     */
    private boolean needPrompt(HttpServletRequest req, String qtype, int retrn, String lib,
                       String targetLocFile, Strut str) {
        boolean needPrompt = false;
        String func = getRequestParam(req, "FUNC", "");
        // The checker and dx calls never prompt, and they leave SES_TARGET_LOC unset.
        if (func.equals("checker")) {
            return needPrompt;
        }
        if (func.equals("dx")) {
            return needPrompt;
        }
        String qli = GARTANIA.oth.Application.getUserLibFileQualifier(req);
        Connection conn = this.getConn(req, " ");
        MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
        disconnect(conn, req);
        String loc = targetLocFile + sep + "classes" + sep + lib;
        File locDir = new File(loc);
        // A library classes directory that does not exist yet means nothing was ever built there,
        // so there is nothing to overwrite.
        if (!locDir.exists()) {
            return false; //very 1st time build, no class directory yet
        }
        loc = MrcUtil.checkTgtLocation(loc, lib);
        String file = loc + sep + head.RPTNAM.trim() + "s.html";
        if (qtype.equals("R")) {
            file = loc + sep + head.RPTNAM.trim() + ".html";
        }
        HttpSession ses = req.getSession();
        ses.setAttribute(SES_TARGET_LOC, loc); // target location
        boolean exists = (new File(file)).exists();
        if (exists) {
            needPrompt = true;
        }
        // has mobile file  XXXXX_mob.html
        if (str.devicesToSupport == 5) {
            return needPrompt;
        }

        int pos = file.lastIndexOf(".");
        // The extension is cut at the last dot, so /t/SALESs.html gives the root /t/SALESs, the
        // mobile file /t/SALESs_mob.html and the tablet file /t/SALESs_tab.html.
        String filename = file.substring(0, pos);
        String filemob = filename + "_mob.html";
        if (fileExist(filemob)) {
            str.neenPromptMob = true;
        }
        String filetab = filename + "_tab.html";
        if (fileExist(filetab)) {
            str.neenPromptTab = true;
        }
        if (str.enabledLangs.size() == 0) {
            return needPrompt;
        }
        // The first language with any existing page returns true, even when the main page itself
        // is missing.
        for (XmlElement ele : str.enabledLangs) {
            String lang = ele.getValue();
            boolean needPrompt0 = langFileExist(filename, lang, str);
            if (needPrompt0) {
                return needPrompt0;
            }
        }
        return needPrompt;
    }

    /**
     * Returns true when the plain, mobile or tablet page exists for this language. With root
     * /t/SALESs and lang EN, the candidates are SALESs_EN.html, SALESs_mob_EN.html and
     * SALESs_tab_EN.html.
     */
    boolean langFileExist(String fileroot, String lang, Strut str) {
        String file = fileroot + "_" + lang + ".html"; // XXXX_EN.html
        if (fileExist(file)) {
            return true;
        }
        file = fileroot + "_mob_" + lang + ".html"; // XXXX_mob_EN.html
        if (fileExist(file)) {
            return true;
        }
        file = fileroot + "_tab_" + lang + ".html"; // XXXX_tab_EN.html
        if (fileExist(file)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the plain File.exists result for the path.
     */
    boolean fileExist(String file) {
        boolean exists = (new File(file)).exists();
        if (exists) {
            exists = true;
        }
        return exists;
    }

    private boolean needConvert(HttpServletRequest req, String qtype, int retrn, String lib,
                        String targetLoc) {
        boolean needConvert = false;
        // Only inquiry (I) and report (R) applications are looked at; every other type returns
        // false at once.
        if (!qtype.equals("I") && !qtype.equals("R")) {
            return false;
        }
        String qli = GARTANIA.oth.Application.getUserLibFileQualifier(req);
        Connection conn = this.getConn(req, " ");
        MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
        disconnect(conn, req);
        String loc = targetLoc + sep + "classes" + sep + lib;
        // The file looked for is the app name plus "sb.class" in the library classes directory.
        String file = loc + sep + head.RPTNAM.trim() + "sb" + ".class";
        //check should file be converted to web20 format...
        FENNELIN88 dct88 = null;
        boolean compileWeb20 = false;
        boolean exists = (new File(file)).exists();
        if (exists && compileWeb20) {
            needConvert = true;
        }
        return needConvert;
    }

    /**
     * Renders one skeleton page from the class resources. Lines are streamed until BEGIN_PAGET,
     * collected until BEGIN_FILL_TABLE, skipped until END_FILL_TABLE, and then the collected block
     * is printed with its placeholders filled before the rest is streamed.
     */
    public void doHTML(HttpServletRequest request, HttpServletResponse response,
                       String error, boolean appOk, boolean displayPrompt, Strut str)
            throws IOException {
        response.setContentType("text/html");
        PrintWriter out = response.getWriter();


        String qtype = getAppQtype(request);
        String retrnp = getAppNumber(request);
        String retrnParm = getRequestParam(request, "retrn", null);//slnk or called
        String qtypeParm = getRequestParam(request, "qtype", null);//if use diffferent web page
        retrnp = (retrnParm == null) ? retrnp : retrnParm;
        qtype = (qtypeParm == null) ? qtype : qtypeParm;
        int retrn = Integer.parseInt(retrnp);

        boolean isTableStart = false;
        boolean isTableEnd = false;
        boolean isPaget = false;
        String output = "";
        String userfile_path = null;

        StringBuffer paget = new StringBuffer();
        //========user file standard message may or may not be used...depending on error msg required
        String skeleton = "MRC901ajax.html";
        // The skeleton is picked in order: the ajax page by default, MRC901E on an error, MRC901E2
        // if the app is not ok as well, MRC901PR when prompting, and MRC901PR-WS when the error is
        // exactly "WBS".
        if (error != null) {
            skeleton = "MRC901E.html";
            if (appOk == false) {
                skeleton = "MRC901E2.html";
            }
        }
        //===========if need prompt,,the use prompt skeleton
        if (displayPrompt) {
            skeleton = "MRC901PR.html";
        }
        if (error != null) {
            if (error.equals("WBS"))
                skeleton = "MRC901PR-WS.html";
        }
        // The skeleton is read from the same package as this class.
        InputStream is = this.getClass().getResourceAsStream(skeleton);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        // A line with userfile_path sets the path that later user_file lines use. The check needs
        // the marker past column 0, because indexOf must be greater than 0.
        while (br.ready() && isPaget == false) {
            output = br.readLine();
            if (output.indexOf("userfile_path") > 0) {
                userfile_path = getStringValue("userfile_path", output, "s");
                userfile_path = cutSpaces(userfile_path);
            } else if (output.indexOf("user_file") > 0) {
                insertUserFile("user_file", output, out, userfile_path, qtype);
            } else if (output.indexOf("BEGIN_PAGET") >= 0) {
                isPaget = true;
            } else {
                out.println(output);
            }
        }
        // Lines between BEGIN_PAGET and BEGIN_FILL_TABLE form the template block that all F_
        // placeholders are filled in.
        while (br.ready() && isPaget && !isTableStart) {
            output = br.readLine();
            if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
                isTableStart = true;
                isPaget = false;
            } else {
                paget = paget.append(output + "\n");
            }
        }
        // Fill Table start
        while (br.ready() && !isTableEnd && isTableStart) {
            output = br.readLine();
            if (output.indexOf("END_FILL_TABLE") >= 0) {
                isTableEnd = true;
            }
        }

        // PAGET
        String pt = varReplace(paget.toString(), "F_RETRN", "" + retrn);
        pt = varReplace(pt, "F_QTYPE", qtype);
        String desc = getAppDescription(request);
        // The description is passed through MrcUtil.desc30 before it is placed into F_DESC.
        desc = MrcUtil.desc30(desc);
        pt = varReplace(pt, "F_DESC", desc);
        String user = getUserFromSession(request);
        String dct = getFenneLin(request);
        pt = varReplace(pt, "mrc_USER", user);
        pt = varReplace(pt, "mrc_DCT", dct);
        String errText = (error != null) ? error : "";
        pt = varReplace(pt, "F_Error", errText);

        String link900 = getLink900(qtype);
        pt = varReplace(pt, "F_pgm", link900);
        String listLink = getAppListLink(qtype, retrn);
        String listDesc = getAppListdesc(qtype);
        pt = varReplace(pt, "F_List", listLink);
        pt = varReplace(pt, "F_Appdesc", listDesc);

        //=====================appl spec msg
        AppSpecMsg appspcObj = (AppSpecMsg) request.getAttribute(KEY_APPSPECOBJ);
        String overwriteTxt = "Overwrite recommended";
        String overwriteOptionalTxt = "Overwrite optional";
        String overwriteNotNeededTxt = "Overwrite not needed";
        if (appspcObj != null) {
            pt = varReplace(pt, "F_APPSPEC_REQUIRED", appspcObj.getOwRequiredStr());
            pt = varReplace(pt, "F_APPSPEC_PAINTER", appspcObj.getPainterActionStr());
            pt = varReplace(pt, "F_APPSPEC_NOT_REQUIRED", appspcObj.getOwNotRequiredStr());
            pt = varReplace(pt, "F_XML_APPSPEC_REQUIRED", appspcObj.getXmlOwRequiredStr());
            // Required overwrites win over painter actions, and either wins over the no-change
            // case. Each case shows one section, hides the other two with " hideme", and sets the
            // recommendation text.
            if (appspcObj.getOwRequired().size() > 0) {
                pt = varReplace(pt, "F_PAINTER_HIDE", " hideme");
                pt = varReplace(pt, "F_NOT_REQUIRED_HIDE", " hideme");
                pt = varReplace(pt, "F_REQUIRED_HIDE", "");
                pt = varReplace(pt, "F_APPSPEC_NO_CHANGES", "");
                pt = varReplace(pt, "F_RECOMMENDATION", overwriteTxt);
            } else if (appspcObj.getPainterAction().size() > 0) {
                pt = varReplace(pt, "F_PAINTER_HIDE", "");
                pt = varReplace(pt, "F_NOT_REQUIRED_HIDE", " hideme");
                pt = varReplace(pt, "F_REQUIRED_HIDE", " hideme");
                pt = varReplace(pt, "F_APPSPEC_NO_CHANGES", "");
                pt = varReplace(pt, "F_RECOMMENDATION", overwriteOptionalTxt);
            } else if (appspcObj.getOwNotRequired().size() >= 0) {
                pt = varReplace(pt, "F_PAINTER_HIDE", " hideme");
                pt = varReplace(pt, "F_NOT_REQUIRED_HIDE", "");
                pt = varReplace(pt, "F_REQUIRED_HIDE", " hideme");
                pt = varReplace(pt, "F_RECOMMENDATION", overwriteNotNeededTxt);
                if (appspcObj.getOwNotRequiredStr().trim().equals(""))
                    pt = varReplace(pt, "F_APPSPEC_NO_CHANGES", "There are no recent changes");
                else
                    pt = varReplace(pt, "F_APPSPEC_NO_CHANGES", "");
            }

            // XML specs check
            boolean foundSpecs = true;
            // A missing or empty status list throws here and leaves foundSpecs true, so the XML
            // section stays hidden with default "A".
            try {
                String status = appspcObj.getSpecStatus().get(0).getDescription();
                if (status.indexOf("HTML not found") != -1) {
                    foundSpecs = false;
                }
            } catch (Exception e) {
            }
            if (foundSpecs) {
                pt = varReplace(pt, "F_XML_SPECS_FOUND", " hideme");
                pt = varReplace(pt, "F_XML_DEF_VALUE", "A");
            } else {
                pt = varReplace(pt, "F_XML_SPECS_FOUND", "");  //do not hide anything
                pt = varReplace(pt, "F_XML_DEF_VALUE", "N");
            }
        }

        //========app nam
        String qli = GARTANIA.oth.Application.getUserLibFileQualifier(request);
        // A separate short connection reads the application header only to put its trimmed RPTNAM
        // into F_APPNUM.
        Connection conn = getConn(request, " ");
        MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
        disconnect(conn, request);
        String val = head.RPTNAM.trim();
        pt = varReplace(pt, "F_APPNUM", val);
        //=====
        String overwriteHTML = getRequestParam(request, "OVRWRT", "Y");
        String overwriteXML = getRequestParam(request, "OVRWRTP", "Y");
        String ovh = overwriteHTML.equals("Y") ? "true" : "false";
        String ovx = overwriteXML.equals("Y") ? "true" : "false";
        pt = varReplace(pt, "F_OVERHTML", ovh);
        pt = varReplace(pt, "F_OVERXML", ovx);
        //======languages===========
        String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
        String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
        String xpathExpr = MpowerConfig.XPATH_LANGS;
        com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
        List<XmlElement> enabledLangs = mconf2.elementObject(mpowerConf, dct, xpathExpr);
        //=====device columns=======
        String th = "";
        String td = "";
        String ltd = "";//Lang tds
        String col1th = "";//lang th col1
        String col1td = "";
        String langClass = "";
        boolean showMobile = true;
        if (str != null) {
            if (str.appType == 13)   //no mobile
            {
                showMobile = false;
            }
        }
        List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles = null;
        if (str != null) {
            htmlfiles = str.htmlfiles;
        }
        // Without a Strut or option values, searchOpt stays "1". A missing advanced_search_type
        // property becomes "" and hides no files.
        String searchOpt = "1";//advanced_search_type is char
        if (str != null) {
            if (str.tplOptionValue != null) {
                searchOpt = str.tplOptionValue.getProperty("advanced_search_type");//advanced_search_type is char
                searchOpt = (searchOpt == null) ? "" : searchOpt;
            }
        }
        String f_over = "";
        if ((htmlfiles != null) && (htmlfiles.size() > 0)) {
            for (Templates.Template.Htmlfiles.Htmlfile hf : htmlfiles) {
                // With search type "0", files whose names end in d.html get no column.
                if (searchOpt.equals("0") && hf.getName().endsWith("d.html")) {
                    continue;
                }
                String fileDesc = hf.getDesc();
                String fileIcon = "file-text-alt";
                if (fileDesc == null) fileDesc = hf.getName();

                // The icon only goes into the commented-out markup of the cell; the visible parts
                // are the description and the checkbox.
                if (fileDesc.equalsIgnoreCase("Data List") || fileDesc.equalsIgnoreCase("Report Output"))
                    fileIcon = "table";
                else if (fileDesc.equalsIgnoreCase("Selection Dialog") || fileDesc.equalsIgnoreCase("Report Prompt"))
                    fileIcon = "search";
                else if (fileDesc.equalsIgnoreCase("Maintainer Form")) {
                    fileIcon = "tasks";
                }

                String xtd = "<td data-id=\"$NAME\" class=\"overtd text-center\"><strong>" + fileDesc + "</strong><br><!-- i class=\"icon icon-" + fileIcon + "\"></i><br --><input type=\"hidden\" class=\"overmob overfiles\" id=\"$NAME\" name=\"$NAME\" value=\"\"><i class=\"icon icon-unchecked over-box\"></i></td>";
                // Each cell uses the file name as its id and form name, so the submitted value
                // comes back under that name.
                xtd = StringUtils.replace(xtd, "$NAME", hf.getName());
                f_over += xtd;
            }
        }

        // With any enabled language, a first column for the language name is added and every
        // device cell gets the lang-html class.
        if (enabledLangs.size() > 0) {
            col1th = "<td class=\"overtd lang-name\">&nbsp;</td>";
            col1td = "<td class=\"overtd lang-name\"><strong>English</strong></td>";
            langClass = " lang-html";
        }
        if (str != null && MobileConfig.supportPC(str.devicesToSupport))
        {
            th = "<td data-id=\"OVRWRT_PC\" class=\"overtd text-center" + langClass + "\"><strong>PC</strong></td>";
            td = "<td data-id=\"OVRWRT_PC\" class=\"overtd text-center" + langClass + "\"><input type=\"hidden\" class=\"overmob\" id=\"OVRWRT_PC\" name=\"OVRWRT_PC\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
            // In each language row the PC cell starts with the value "Y"; the tablet and
            // smartphone cells start empty.
            ltd = "<td data-id=\"F_LANG_OVRWRT_PC\" class=\"overtd text-center lang-html\"><input type=\"hidden\" class=\"overmob\" id=\"F_LANG_OVRWRT_PC\" name=\"F_LANG_OVRWRT_PC\" value=\"Y\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
        }
        // Tablet and smartphone columns are never offered for qtype S.
        if (!qtype.equals("S") && (str != null && MobileConfig.supportTablet(str.devicesToSupport))) {
            th = th + "\n<td data-id=\"OVRWRT_TAB\" class=\"overtd text-center" + langClass + "\"><strong>Tablet</strong></td>";
            td = td + "\n<td data-id=\"OVRWRT_TAB\" class=\"overtd text-center" + langClass + "\"><input type=\"hidden\" class=\"overmob\" id=\"OVRWRT_TAB\" name=\"OVRWRT_TAB\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
            ltd = ltd + "\n<td data-id=\"F_LANG_OVRWRT_TAB\" class=\"overtd text-center lang-html\"><input type=\"hidden\" class=\"overmob\" id=\"F_LANG_OVRWRT_TAB\" name=\"F_LANG_OVRWRT_TAB\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
        }
        if (!qtype.equals("S") && (str != null && MobileConfig.supportSmartphone(str.devicesToSupport))) {
            th = th + "\n<td data-id=\"OVRWRT_MOB\" class=\"overtd text-center" + langClass + "\"><strong>Smartphone</strong></td>";
            td = td + "\n<td data-id=\"OVRWRT_MOB\" class=\"overtd text-center" + langClass + "\"><input type=\"hidden\" class=\"overmob\" id=\"OVRWRT_MOB\" name=\"OVRWRT_MOB\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
            ltd = ltd + "\n<td data-id=\"F_LANG_OVRWRT_MOB\" class=\"overtd text-center lang-html\"><input type=\"hidden\" class=\"overmob\" id=\"F_LANG_OVRWRT_MOB\" name=\"F_LANG_OVRWRT_MOB\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
        }
        th = col1th + th;
        td = col1td + td;
        //======================Lang th
        String langTr = "";
        for (XmlElement ele : enabledLangs) {
            String lang = ele.getValue();
            langTr += "<tr><td class=\"overtd lang-name\"><strong>" + ele.getName() + "</strong></td>";
            // Every F_LANG_ prefix in the row's cells becomes the language code, so for EN the PC
            // cell id becomes ENOVRWRT_PC.
            String ltd0 = ltd.replaceAll("F_LANG_", lang);
            langTr += ltd0;
            langTr += "</tr>\n";
        }
        pt = varReplace(pt, "F_langtr", langTr);
        //======================
        if ((((str != null && MobileConfig.supportOneDevice(str.devicesToSupport))) || (!showMobile))
                && (enabledLangs.size() == 0)) {
            pt = varReplace(pt, "F_th", "");
            pt = varReplace(pt, "F_td", "");
        }
        // place hasmob in td
        int pos = td.lastIndexOf("</td>");
        if (pos > 0) {
            td = td.substring(0, pos) + "<input class=\"hasmob\"  type=\"hidden\" name=\"hasmob\" value=\"Y\"></td>";
        }
        // The device columns are filled in when devicesToSupport is not 5 or when languages exist.
        if ((str != null && str.devicesToSupport != 5) || (enabledLangs.size() > 0)) {
            pt = varReplace(pt, "F_th", th);
            pt = varReplace(pt, "F_td", td);
        }
        //===========register_to_server_time
        int regTime = 3011; //3 sec
        // A configured register_to_server_time replaces the default; an unparsable value is
        // ignored.
        String timep = MrcUtil.getMrcProperty().register_to_server_time;
        if (timep != null) {
            if (timep.length() > 0) {
                try {
                    regTime = Integer.parseInt(timep.trim());
                } catch (Exception exx) {
                    //nothing
                }
            }
        }
        pt = varReplace(pt, "F_REGTIME", "" + regTime);
        //============
        pt = varReplace(pt, "F_over", f_over);

        // The filled block is printed and the rest of the skeleton is streamed, with user_file
        // lines expanded from the path found at the top.
        out.println(pt);
        while (br.ready()) {
            output = br.readLine();
            if (output.indexOf("user_file") > 0) {
                insertUserFile("user_file", output, out, userfile_path);
            } else {
                out.println(output);
            }
        }
        is.close();
        br.close();
    }

    /**
     * Walks the same skeleton and checks as doHTML, and also collects the prompt's choices into
     * promptData. That map is written as JSON at the end, so a client can draw its own prompt.
     */
    public void doJSON(HttpServletRequest request, HttpServletResponse response,
                       String error, boolean appOk, boolean displayPrompt, Strut str)
            throws IOException {
        response.setContentType("text/html");
        Map<String, Object> promptData = new HashMap<>();
        PrintWriter out = response.getWriter();

        String qtype = getAppQtype(request);
        String retrnp = getAppNumber(request);
        String retrnParm = getRequestParam(request, "retrn", null);//slnk or called
        String qtypeParm = getRequestParam(request, "qtype", null);//if use diffferent web page

        retrnp = (retrnParm == null) ? retrnp : retrnParm;
        qtype = (qtypeParm == null) ? qtype : qtypeParm;
        int retrn = Integer.parseInt(retrnp);

        boolean isTableStart = false;
        boolean isTableEnd = false;
        boolean isPaget = false;
        String output = "";
        String userfile_path = null;
        StringBuffer paget = new StringBuffer();
        //========user file standard message may or may not be used...depending on error msg required
        String skeleton = "MRC901ajax.html";
        if (error != null) {
            skeleton = "MRC901E.html";
            if (appOk == false) {
                skeleton = "MRC901E2.html";
            }
        }
        //===========if need prompt,,the use prompt skeleton
        if (displayPrompt) {
            skeleton = "MRC901PR.html";
        }
        if (error != null) {
            if (error.equals("WBS"))
                skeleton = "MRC901PR-WS.html";
        }
        InputStream is = this.getClass().getResourceAsStream(skeleton);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        while (br.ready() && isPaget == false) {
            output = br.readLine();
            if (output.indexOf("userfile_path") > 0) {
                userfile_path = getStringValue("userfile_path", output, "s");
                userfile_path = cutSpaces(userfile_path);
            } else if (output.indexOf("user_file") > 0) {
                insertUserFile("user_file", output, out, userfile_path, qtype);
            } else if (output.indexOf("BEGIN_PAGET") >= 0) {
                isPaget = true;
            } else {
                out.println(output);
            }
        }
        while (br.ready() && isPaget && !isTableStart) {
            output = br.readLine();
            if (output.indexOf("BEGIN_FILL_TABLE") >= 0) {
                isTableStart = true;
                isPaget = false;
            } else {
                paget = paget.append(output + "\n");
            }
        }
        // Fill Table start
        while (br.ready() && !isTableEnd && isTableStart) {
            output = br.readLine();
            if (output.indexOf("END_FILL_TABLE") >= 0) {
                isTableEnd = true;
            }
        }

        // PAGET
        String pt = varReplace(paget.toString(), "F_RETRN", "" + retrn);
        pt = varReplace(pt, "F_QTYPE", qtype);
        String desc = getAppDescription(request);
        desc = MrcUtil.desc30(desc);
        pt = varReplace(pt, "F_DESC", desc);
        String user = getUserFromSession(request);
        String dct = getFenneLin(request);
        pt = varReplace(pt, "mrc_USER", user);
        pt = varReplace(pt, "mrc_DCT", dct);
        String errText = (error != null) ? error : "";
        pt = varReplace(pt, "F_Error", errText);

        String link900 = getLink900(qtype);
        pt = varReplace(pt, "F_pgm", link900);
        String listLink = getAppListLink(qtype, retrn);
        String listDesc = getAppListdesc(qtype);
        pt = varReplace(pt, "F_List", listLink);
        pt = varReplace(pt, "F_Appdesc", listDesc);

        //=====================appl spec msg
        AppSpecMsg appspcObj = (AppSpecMsg) request.getAttribute(KEY_APPSPECOBJ);
        String overwriteTxt = "Overwrite recommended";
        String overwriteOptionalTxt = "Overwrite optional";
        String overwriteNotNeededTxt = "Overwrite not needed";
        if (appspcObj != null) {
            pt = varReplace(pt, "F_APPSPEC_REQUIRED", appspcObj.getOwRequiredStr());
            pt = varReplace(pt, "F_APPSPEC_PAINTER", appspcObj.getPainterActionStr());
            pt = varReplace(pt, "F_APPSPEC_NOT_REQUIRED", appspcObj.getOwNotRequiredStr());
            pt = varReplace(pt, "F_XML_APPSPEC_REQUIRED", appspcObj.getXmlOwRequiredStr());
            if (appspcObj.getOwRequired().size() > 0) {
                pt = varReplace(pt, "F_PAINTER_HIDE", " hideme");
                pt = varReplace(pt, "F_NOT_REQUIRED_HIDE", " hideme");
                pt = varReplace(pt, "F_REQUIRED_HIDE", "");
                pt = varReplace(pt, "F_APPSPEC_NO_CHANGES", "");
                pt = varReplace(pt, "F_RECOMMENDATION", overwriteTxt);
                // compileHelpType carries the recommendation text and compileHelpMessage the
                // matching list from AppSpecMsg, using the same precedence as the page sections.
                promptData.put("compileHelpType", overwriteTxt);
                promptData.put("compileHelpMessage", appspcObj.getOwRequiredStr());
            } else if (appspcObj.getPainterAction().size() > 0) {
                pt = varReplace(pt, "F_PAINTER_HIDE", "");
                pt = varReplace(pt, "F_NOT_REQUIRED_HIDE", " hideme");
                pt = varReplace(pt, "F_REQUIRED_HIDE", " hideme");
                pt = varReplace(pt, "F_APPSPEC_NO_CHANGES", "");
                pt = varReplace(pt, "F_RECOMMENDATION", overwriteOptionalTxt);
                promptData.put("compileHelpType", overwriteOptionalTxt);
                promptData.put("compileHelpMessage", appspcObj.getPainterActionStr());
            } else if (appspcObj.getOwNotRequired().size() >= 0) {
                pt = varReplace(pt, "F_PAINTER_HIDE", " hideme");
                pt = varReplace(pt, "F_NOT_REQUIRED_HIDE", "");
                pt = varReplace(pt, "F_REQUIRED_HIDE", " hideme");
                pt = varReplace(pt, "F_RECOMMENDATION", overwriteNotNeededTxt);
                promptData.put("compileHelpType", overwriteNotNeededTxt);
                promptData.put("compileHelpMessage", appspcObj.getOwNotRequiredStr());
                // When the no-change list is blank, the message becomes "There are no recent
                // changes".
                if (appspcObj.getOwNotRequiredStr().trim().equals("")) {
                    pt = varReplace(pt, "F_APPSPEC_NO_CHANGES", "There are no recent changes");
                    promptData.put("compileHelpType", overwriteNotNeededTxt);
                    promptData.put("compileHelpMessage", "There are no recent changes");

                } else
                    pt = varReplace(pt, "F_APPSPEC_NO_CHANGES", "");
            }

            // XML specs check
            boolean foundSpecs = true;
            try {
                String status = appspcObj.getSpecStatus().get(0).getDescription();
                if (status.indexOf("HTML not found") != -1) {
                    foundSpecs = false;
                }
            } catch (Exception e) {
            }
            if (foundSpecs) {
                pt = varReplace(pt, "F_XML_SPECS_FOUND", " hideme");
                pt = varReplace(pt, "F_XML_DEF_VALUE", "A");
            } else {
                pt = varReplace(pt, "F_XML_SPECS_FOUND", "");  //do not hide anything
                pt = varReplace(pt, "F_XML_DEF_VALUE", "N");
            }
        }

        //========app nam
        String qli = GARTANIA.oth.Application.getUserLibFileQualifier(request);
        Connection conn = getConn(request, " ");
        MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
        disconnect(conn, request);
        String val = head.RPTNAM.trim();
        pt = varReplace(pt, "F_APPNUM", val);
        //=====
        String overwriteHTML = getRequestParam(request, "OVRWRT", "Y");
        String overwriteXML = getRequestParam(request, "OVRWRTP", "Y");
        String ovh = overwriteHTML.equals("Y") ? "true" : "false";
        String ovx = overwriteXML.equals("Y") ? "true" : "false";
        pt = varReplace(pt, "F_OVERHTML", ovh);
        pt = varReplace(pt, "F_OVERXML", ovx);
        //======languages===========
        String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
        String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;
        String xpathExpr = MpowerConfig.XPATH_LANGS;
        com.jaldelor.util.MpowerConfig mconf2 = new com.jaldelor.util.MpowerConfig();
        List<XmlElement> enabledLangs = mconf2.elementObject(mpowerConf, dct, xpathExpr);
        //=====device columns=======
        String th = "";
        String td = "";
        String ltd = "";//Lang tds
        String col1th = "";//lang th col1
        String col1td = "";
        String langClass = "";
        boolean showMobile = true;
        if (str != null) {
            if (str.appType == 13)   //no mobile
            {
                showMobile = false;
            }
        }
        List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles = null;
        if (str != null) {
            htmlfiles = str.htmlfiles;
        }
        String searchOpt = "1";//advanced_search_type is char
        if (str != null) {
            if (str.tplOptionValue != null) {
                searchOpt = str.tplOptionValue.getProperty("advanced_search_type");//advanced_search_type is char
                searchOpt = (searchOpt == null) ? "" : searchOpt;
            }
        }
        String f_over = "";
        List<Templates.Template.Htmlfiles.Htmlfile> files = new ArrayList<>();
        if ((htmlfiles != null) && (htmlfiles.size() > 0)) {
            for (Templates.Template.Htmlfiles.Htmlfile hf : htmlfiles) {
                // This filter differs from doHTML's: with search type "0" or "3", files whose
                // names start with selection_dialog are left out.
                if ((searchOpt.equals("0")) || (searchOpt.equals("3"))) {
                    if (hf.getName().startsWith("selection_dialog")) continue;
                }
                String fileDesc = hf.getDesc();
                String fileIcon = "file-text-alt";
                if (fileDesc == null) fileDesc = hf.getName();

                if (fileDesc.equalsIgnoreCase("Data List") || fileDesc.equalsIgnoreCase("Report Output"))
                    fileIcon = "table";
                else if (fileDesc.equalsIgnoreCase("Selection Dialog") || fileDesc.equalsIgnoreCase("Report Prompt"))
                    fileIcon = "search";
                else if (fileDesc.equalsIgnoreCase("Maintainer Form")) {
                    fileIcon = "tasks";
                }

                String xtd = "<td data-id=\"$NAME\" class=\"overtd text-center\"><strong>" + fileDesc + "</strong><br><!-- i class=\"icon icon-" + fileIcon + "\"></i><br --><input type=\"hidden\" class=\"overmob overfiles\" id=\"$NAME\" name=\"$NAME\" value=\"\"><i class=\"icon icon-unchecked over-box\"></i></td>";
                xtd = StringUtils.replace(xtd, "$NAME", hf.getName());
                f_over += xtd;
                files.add(hf);
            }
            // The files key appears only when there is a file list to show.
            promptData.put("files", files);
        }

        // These defaults stand unless a language or device below turns them on; OVRWRTP starts as
        // "A" and OVRWRT as "N".
        promptData.put("hasLangOptions", false);
        promptData.put("hasMobileOptions", false);
        promptData.put("hasmob", "n");
        promptData.put("supportPC", false);
        promptData.put("supportMob", false);
        promptData.put("supportTab", false);
        promptData.put("OVRWRTP", "A");
        promptData.put("OVRWRT", "N");
        if (enabledLangs.size() > 0) {
            col1th = "<td class=\"overtd lang-name\">&nbsp;</td>";
            col1td = "<td class=\"overtd lang-name\"><strong>English</strong></td>";
            langClass = " lang-html";
            promptData.put("hasLangOptions", true);
        }
        if (str != null && MobileConfig.supportPC(str.devicesToSupport))
        {
            th = "<td data-id=\"OVRWRT_PC\" class=\"overtd text-center" + langClass + "\"><strong>PC</strong></td>";
            td = "<td data-id=\"OVRWRT_PC\" class=\"overtd text-center" + langClass + "\"><input type=\"hidden\" class=\"overmob\" id=\"OVRWRT_PC\" name=\"OVRWRT_PC\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
            ltd = "<td data-id=\"F_LANG_OVRWRT_PC\" class=\"overtd text-center lang-html\"><input type=\"hidden\" class=\"overmob\" id=\"F_LANG_OVRWRT_PC\" name=\"F_LANG_OVRWRT_PC\" value=\"Y\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
            promptData.put("supportPC", true);
        }
        if (!qtype.equals("S") && (str != null && MobileConfig.supportTablet(str.devicesToSupport))) {
            th = th + "\n<td data-id=\"OVRWRT_TAB\" class=\"overtd text-center" + langClass + "\"><strong>Tablet</strong></td>";
            td = td + "\n<td data-id=\"OVRWRT_TAB\" class=\"overtd text-center" + langClass + "\"><input type=\"hidden\" class=\"overmob\" id=\"OVRWRT_TAB\" name=\"OVRWRT_TAB\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
            ltd = ltd + "\n<td data-id=\"F_LANG_OVRWRT_TAB\" class=\"overtd text-center lang-html\"><input type=\"hidden\" class=\"overmob\" id=\"F_LANG_OVRWRT_TAB\" name=\"F_LANG_OVRWRT_TAB\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
            promptData.put("supportTab", true);
            promptData.put("hasMobileOptions", true);
            // hasmob becomes "y" as soon as a tablet or smartphone column is offered.
            promptData.put("hasmob", "y");
        }
        if (!qtype.equals("S") && (str != null && MobileConfig.supportSmartphone(str.devicesToSupport))) {
            th = th + "\n<td data-id=\"OVRWRT_MOB\" class=\"overtd text-center" + langClass + "\"><strong>Smartphone</strong></td>";
            td = td + "\n<td data-id=\"OVRWRT_MOB\" class=\"overtd text-center" + langClass + "\"><input type=\"hidden\" class=\"overmob\" id=\"OVRWRT_MOB\" name=\"OVRWRT_MOB\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
            ltd = ltd + "\n<td data-id=\"F_LANG_OVRWRT_MOB\" class=\"overtd text-center lang-html\"><input type=\"hidden\" class=\"overmob\" id=\"F_LANG_OVRWRT_MOB\" name=\"F_LANG_OVRWRT_MOB\" value=\"\" /><i class=\"icon icon-unchecked over-box\"></i></td>";
            promptData.put("supportMob", true);
            promptData.put("hasMobileOptions", true);
            promptData.put("hasmob", "y");
        }
        th = col1th + th;
        td = col1td + td;
        //======================Lang th
        String langTr = "";
        List<String> langs = new ArrayList<>();
        for (XmlElement ele : enabledLangs) {
            String lang = ele.getValue();
            langTr += "<tr><td class=\"overtd lang-name\"><strong>" + ele.getName() + "</strong></td>";
            String ltd0 = ltd.replaceAll("F_LANG_", lang);
            langTr += ltd0;
            langTr += "</tr>\n";
            langs.add(ele.getName());
            promptData.put("hasLangOptions", true);
        }
        pt = varReplace(pt, "F_langtr", langTr);
        //======================
        promptData.put("OVRWRT_PC", "Y");
        promptData.put("OVRWRT_MOB", "Y");
        promptData.put("OVRWRT_TAB", "Y");

        if ((((str != null && MobileConfig.supportOneDevice(str.devicesToSupport))) || (!showMobile))
                && (enabledLangs.size() == 0)) {
            pt = varReplace(pt, "F_th", "");
            pt = varReplace(pt, "F_td", "");
        }
        // place hasmob in td
        int pos = td.lastIndexOf("</td>");
        if (pos > 0) {
            td = td.substring(0, pos) + "<input class=\"hasmob\"  type=\"hidden\" name=\"hasmob\" value=\"Y\"></td>";
        }
        if ((str != null && str.devicesToSupport != 5) || (enabledLangs.size() > 0)) {
            pt = varReplace(pt, "F_th", th);
            pt = varReplace(pt, "F_td", td);
        }
        //===========register_to_server_time
        int regTime = 3011; //3 sec
        String timep = MrcUtil.getMrcProperty().register_to_server_time;
        if (timep != null) {
            if (timep.length() > 0) {
                try {
                    regTime = Integer.parseInt(timep.trim());
                } catch (Exception exx) {
                    //nothing
                }
            }
        }
        pt = varReplace(pt, "F_REGTIME", "" + regTime);
        //============
        pt = varReplace(pt, "F_over", f_over);
        Gson gson = new Gson();
        String jsonData = gson.toJson(promptData);
        out.println(jsonData);


        is.close();
        br.close();
    }

    /**
     * Returns null right away for isM_PowerUser. Otherwise it calls the MRCRUNTIME procedure and
     * maps codes 801 to 805 to license messages; any other code means no error. Any error is also
     * stored under KEY_SES_SPEC.
     */
    String checkpd(HttpServletRequest request) //license check: returns error message on failure, else null
    {
        String error = null;
        if (MrcUtilComm.isM_PowerUser) {
            return null;
        }
        Connection conn = null;
        try {
            conn = getConn(request, " ");
            // The single parameter is both given 0 as input and registered as a DECIMAL output
            // that carries the result code back.
            CallableStatement cstmt = conn.prepareCall("CALL MRCRUNTIME(?)");
            cstmt.registerOutParameter(1, java.sql.Types.DECIMAL);
            cstmt.setInt(1, 0);
            cstmt.execute();
            BigDecimal parm = cstmt.getBigDecimal(1);
            System.out.println("MRC901.checkpd() reason from MRCRUNTIME=" + parm);
            int r = parm.intValue();
            switch (r) {
                case 801:
                    error = "mrc license checking: Call interface check-digit failed.";
                    break;
                case 802:
                    error = "mrc license checking: Serial does not match installed system.";
                    break;
                case 803:
                    error = "mrc license checking: Model# does not match installed system.";
                    break;
                case 804:
                    error = "mrc license checking: User Based pricing failed .";
                    break;
                case 805:
                    error = "mrc license checking: Temporary Authorization failed (past month/year).";
                    break;
            }
            cstmt.close();
        } catch (SQLException exc) {
            // A failing call, for example when the procedure is not found, becomes an error
            // message, so the build does not go on.
            error = "Calling procedure MRCRUNTIME failed: <br>" + exc.getMessage();
            System.out.println("Calling MRCRUNTIME failed");
            exc.printStackTrace();
        } finally {
            disconnect(conn, request);
        }
        if (error != null) {
            HttpSession ses = request.getSession(true);
            ses.setAttribute(KEY_SES_SPEC, error);
        }
        return error;
    }

    /**
     * Checks the dictionary rules for this application and returns the first one broken as HTML
     * text, or null.
     */
    String checkSpecs(HttpServletRequest request, AppModel model) {
        String error = null;
        Connection conn = getConn(request, " ");
        String qtype = getAppQtype(request);
        String retrnp = getAppNumber(request);
        String retrnParm = getRequestParam(request, "retrn", null);//if use 'slnk'
        String qtypeParm = getRequestParam(request, "qtype", null);//if use 'slnk'
        boolean usesCustomSQL = false;
        boolean isAIAssistant = false;
        boolean isContentRetriever = false;

        // If the model cannot answer, all three flags stay false and the sequencing rule applies
        // in full.
        try {
            usesCustomSQL = !model.getOriginalSQL().isEmpty();
            isAIAssistant = model.isAiAssistant();
            isContentRetriever = model.isContentRetriever();
        } catch (Exception e) {
        }


        retrnp = (retrnParm == null) ? retrnp : retrnParm;
        qtype = (qtypeParm == null) ? qtype : qtypeParm;
        int retrn = Integer.parseInt(retrnp);
        //======table name===
        String dct = getQualifiedTable("FENNELIN98", request);
        // The number is put straight into the SQL as an int, and the type is bound as a parameter.
        String sql = "SELECT SUBT FROM " + dct + "  WHERE RETRN=" + retrn + " AND QTYPE=?";
        try {
            Statement stmt = conn.createStatement();
            PreparedStatement pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, qtype);
            ResultSet rs = pstmt.executeQuery();
            if (!rs.next()) {
                // Applications with custom SQL, an AI assistant or a content retriever may have no
                // sequence rows.
                if ((!usesCustomSQL) && (!isAIAssistant) && (!isContentRetriever)) {
                    error = "Sequencing is required. Please specify sequence fields for this application.";
                    return error;
                }
            }
            // Summary apps without custom SQL need exactly one subtotal row. The query is narrowed
            // to SUBT='Y': no row gives the first error, a second row gives the "only one" error.
            if (qtype.equals("S") && (!usesCustomSQL)) {
                sql = sql + " AND SUBT='Y'";
                pstmt.close();
                pstmt = conn.prepareStatement(sql);
                pstmt.setString(1, qtype);
                rs = pstmt.executeQuery();
                if (!rs.next()) {
                    error = "At least one dimension must be marked Subtotal (Yes).";
                    return error;
                }
                if (rs.next()) {
                    error = "Only one sub-total break is allowed.";
                    return error;
                }
            }
            //=====GB:at least ones graphable field is required
            if (qtype.equals("I")) {
                dct = getQualifiedTable("FENNELIN14", request);
                sql = "select BLDAPG FROM " + dct + " WHERE BLDAPG='Y' AND RETRN=" + retrn;
                rs = stmt.executeQuery(sql);
                if (rs.next()) //have graphable
                {
                    dct = getQualifiedTable("FENNELIN15", request);
                    sql = "select GRPDC FROM " + dct + "  WHERE RETRN=" + retrn + " AND (GRPDC='G' OR GRPDC='B')";
                    rs = stmt.executeQuery(sql);
                    if (!rs.next()) {
                        dct = getQualifiedTable("FENNELIN96", request);
                        sql = "select FLDSUM FROM " + dct + " WHERE FLDSUM='G' AND QTYPE='I' AND RETRN=" + retrn;
                        rs = stmt.executeQuery(sql);
                        if (!rs.next()) {
                            error = "At least one numeric field must be 'graphable' if a graph is to be created.";
                            return error;
                        }
                    }
                }
            }
            //=====GB:more than one period field is not allowed
            dct = getQualifiedTable("FENNELIN97", request);
            // With two period fields named A and B, the message ends "You specified: A; B; ".
            List<String> list = FENNELIN97.periodFields(dct, retrn, qtype, conn);
            if (list.size() > 1) {
                error = "Only one field can be Period Analysis field. ";
                error += "You specified: ";
                for (String ss : list) {
                    error += ss.trim() + "; ";
                }
                return error;
            }
            rs.close();
            pstmt.close();
            stmt.close();
        } catch (SQLException sqle) {
            // SQL failures are logged with the statement text and returned as an error, which
            // stops the build.
            error = "Error " + sqle.getMessage() + " <br> Please Check logged messages. ";
            Log.error("sql = " + sql, sqle);
            return error;
        } finally {
            disconnect(conn, request);
        }
        return error;
    }  // end of check specs

    /**
     * On a WBS-submit, validates the posted service sample and stores it in the session for the
     * build. The sample is stored even when the check returns a message. Otherwise it looks up the
     * application's template record and returns "WBS" when its CSVBF1 field contains WBS.
     */
    String checkWebService(HttpServletRequest request) //write msg on error...
    {
        String func = getRequestParam(request, "FUNC", "");

        if (func.equals("WBS-submit")) //WBS Web Builder Service...check json data
        {
            String data = getRequestParam(request, "servicesample", "");
            String msg = JsonTplUtil.checkJsonWIthEval(data);
            HttpSession ses = request.getSession();
            ses.setAttribute(KEY_SES_JSONDATA, data);
            return msg;
        }
        Connection conn = this.getConn(request, " ");
        // Unlike checkSpecs, this uses getAppQtype and getAppNumber without the retrn/qtype
        // parameter overrides.
        String qtype = getAppQtype(request);
        String retrnp = getAppNumber(request);
        int retrn = Integer.parseInt(retrnp);
        int dbtype = getDbtype(request);
        String qli = getUserLibFileQualifier(request);
        MRCDCTHEAD dct = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
        int csAppNum = dct.CSAPPn;
        String qliapp = GARTANIA.oth.Application.getAPPLLIBFileQualifier(request);
        FENNELIN88 dct88 = FENNELIN88.recordByApp(qliapp, qtype, csAppNum, dbtype, conn);
        // With no template record there is nothing to check, so the method returns null.
        if (dct88 == null) {
            disconnect(conn, request);
            return null;
        }
        disconnect(conn, request);
        //======web services are indicated by CSVBF1
        String CSVBMT = dct88.CSVBF1;
        if (CSVBMT != null) {
            if (CSVBMT.contains("WBS")) {
                return "WBS"; //WBS=error
            }
        }
        return null;
    }

    /**
     * Fills htmlfiles from the template data matching the record's description, then checks the
     * template type's required fields and properties against the stored option values.
     */
    String checkTemplateOptions(HttpServletRequest request, List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles) //returns error message when a required template option is missing
    {
        String error = null;
        Connection conn = this.getConn(request, " ");
        String qtype = getAppQtype(request);
        String retrnp = getAppNumber(request);
        int retrn = Integer.parseInt(retrnp);
        int dbtype = getDbtype(request);
        String qli = getUserLibFileQualifier(request);
        MRCDCTHEAD dct = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
        int csAppNum = dct.CSAPPn;
        String qliapp = GARTANIA.oth.Application.getAPPLLIBFileQualifier(request);
        FENNELIN88 dct88 = FENNELIN88.recordByApp(qliapp, qtype, csAppNum, dbtype, conn);
        // Without a template record, htmlfiles stays empty and no options are checked.
        if (dct88 == null) {
            disconnect(conn, request);
            return null;
        }
        //=====template file name 
        String CSVBMT = dct88.CSVBMT;
        String mpowerRoot = MrcUtilComm.mpowerRoot(getServletContext());
        String loc = mpowerRoot + "proddata" + sep + "conf";
        TemplateOptions topt = new TemplateOptions(loc);
        TemplateType tpl1 = topt.templateType(CSVBMT);
        templateData = new TemplateData(loc);
        List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles0 = templateData.htmlfiles(dct88.CSDESC.trim());
        // The file list is added before the template-type check, so the prompt has its files even
        // when the type is not found.
        htmlfiles.addAll(htmlfiles0);

        if (tpl1 == null) {
            disconnect(conn, request);
            return null;
        }

        String dct1 = getFenneLin(request);
        //=====tpl file properties
        List<MRCDCTPROP> propRecords = MRCDCTPROP.records(qli, retrn, qtype, conn);
        List<String> fields = FENNELINField.appFields(qli, qtype, retrn, conn, "FIELD");
        disconnect(conn, request);
        //============compile check
        TplOptionValue tplOptVal = new TplOptionValue(loc + sep, dct1, propRecords, fields);
        String applicationSettings = getAppSettingsLink(qtype, retrn);

        error = checkRequiredOptions(tplOptVal, tpl1, applicationSettings);
        return error;
    }

    /**
     * Only entries whose optional value is "NO" in any case are checked, and a null or empty value
     * counts as missing. A missing field sets the message and stops the field loop, but the
     * properties are still checked. A missing property replaces that message and returns.
     */
    public String checkRequiredOptions(TplOptionValue tplOptVal, TemplateType tpl1, String link) {
        String error = null;
        FieldsType fieldList = tpl1.getFields();
        if (fieldList != null) {
            List<FieldType> fields = fieldList.getField();
            for (FieldType field : fields) {
                String optional = field.getOptional();
                if (optional.equalsIgnoreCase("NO")) {
                    String value = tplOptVal.propValue(field.getName());
                    if ((value == null) || (value.equals(""))) {
                        error = "Unable to compile application.<br/>";
                        error += "Reason: Template property \"" + field.getDescription() + "\" must be set.<br/>";
                        error += "Required Action: Review the template properties options from the Additional Options -> Template Properties screen<br/>";

                        break;
                    }
                }
            }
        }
        PropertiesType propertyList = tpl1.getProperties();
        if (propertyList != null) {
            List<PropertyType> properties = propertyList.getProperty();
            for (PropertyType property : properties) {
                String optional = property.getOptional();
                if (optional.equalsIgnoreCase("NO")) {
                    String value = tplOptVal.propValue(property.getName());
                    if ((value == null) || (value.equals(""))) {
                        error = "Unable to compile application.<br/>";
                        error += "Reason: Template property \"" + property.getDescription() + "\" must be set.<br/>";
                        error += "Required Action: Review template compile options from the Additional Options -> Template Properties screen<br/>";

                        return error;
                    }
                }
            }
        }
        return error;
    }

    /**
     * Builds the settings page link for the type. For qtype R and number 12 it returns
     * GARTANIA.M02008s?RETRN=12&slnk=1&action_mode=UVK; other types get just "GARTANIA.".
     */
    public String getAppSettingsLink(String qtype, int retrn) {
        String link = "GARTANIA.";
        if (qtype.equals("I")) {
            link = link + "M01008j?RETRN=" + Integer.toString(retrn) + "&QTYPE=I";
        } else if (qtype.equals("R")) {
            link = link + "M02008s?RETRN=" + Integer.toString(retrn) + "&slnk=1&action_mode=UVK";
        } else if (qtype.equals("S")) {
            link = link + "M04008s?RETRN=" + Integer.toString(retrn) + "&slnk=1&action_mode=UVK";
        } else if (qtype.equals("M")) {
            link = link + "M05008s?RETRN=" + Integer.toString(retrn) + "&slnk=1&action_mode=UVK";
        }
        return link;
    }

    /**
     * Returns the stored spec error, or "" when there is none; unlike the poll branch in doGet, it
     * leaves the value in place.
     */
    String ajaxError(HttpServletRequest req) {
        HttpSession ses = req.getSession(true);
        String err = (String) ses.getAttribute(KEY_SES_SPEC);
        if (err == null) {
            return "";
        }
        return err;
    }

    //==========================================================
    // Ajax Control -- returns error text, empty while building
    // status=null or first call --> 2
    // status=5 --> check compile error via compileError()
    // status advances step by step, removed after 8
    // compileError() returns null, "run" or the error
    //==========================================================
    String ajaxText(HttpServletRequest req, HttpServletResponse res) {
        // Worked sequence: the first call stores 2 and returns "". The next calls move it to 3, 4
        // and 5. At 5 it stays put while compileError returns "run" or an error. A null result
        // lets it go on to 6, 7 and 8, and at 8 the key is removed so the next call starts over.
        // firstTime=y always resets to 2.
        HttpSession ses = req.getSession(true);
        Integer statusObj = (Integer) ses.getAttribute(KEY_SES_STATUS);
        String firstTime = getRequestParam(req, "firstTime", ""); //y
        String err = "";
        String text = "";
        if ((statusObj == null) || (firstTime.equals("y"))) //begin ajax step=2
        {
            statusObj = new Integer(2); //first time 
            ses.setAttribute(KEY_SES_STATUS, statusObj);
            return text;
        }
        int step = statusObj.intValue();
        if (step == 5) {
            String error1 = compileError(req);
            if (error1 != null) {
                if (!error1.equals("run")) //error
                {
                    text = error1;
                }
                return text;
            }
        }
        int stepNext = step + 1;
        statusObj = new Integer(stepNext);
        if (step > 7) {
            ses.setAttribute(KEY_SES_STATUS, null); //ends ajax of text swap board and progress bar
        } else {
            ses.setAttribute(KEY_SES_STATUS, statusObj); //ajax step
        }
        return text;
    }

    /**
     * Returns null when no builder is stored and "run" while its thread runs. Once the thread is
     * done, it disconnects the session connections, removes the builder and returns the builder's
     * error, or null. The next poll then sees no builder and reports status 2.
     */
    String compileError(HttpServletRequest req) //check build running status 
    {
        //on compiling job finish...dispose conn   
        String err = null;
        HttpSession ses = req.getSession(true);
        MRC901bz builder = (MRC901bz) ses.getAttribute(SES_BUILDER);
        if (builder == null) //may be on quick call
        {
            return err;
        }
        if (builder.isRunning()) {
            err = "run";
        } else //build thread done,,get messages
        {
            Connection conn = (Connection) ses.getAttribute(SES_CONN);
            if (conn != null) {
                disconnect(conn, req);
                if (Embedded.isEmbedded()) {
                    Connection connLic = (Connection) ses.getAttribute(SES_CONN_LIC);
                    disconnect(connLic, req);
                    req.setAttribute("request-key-licensed-db", null);
                }
            }
            ses.setAttribute(SES_BUILDER, null);
            String err0 = builder.getErrMsg();
            if (err0 != null) {
                err = err0;
            }
        }
        return err;
    }

    //===========================================================================
    // get app select link
    //===========================================================================
    String getLink900(String qtype) {
        // Inquiry and any unknown type fall back to MRC900; R, S and M get their own selection
        // page.
        String pgm = "GARTANIA.MRC900";
        if (qtype.equals("R")) {
            pgm = "GARTANIA.MRC900R";
        } else if (qtype.equals("S")) {
            pgm = "GARTANIA.MRC900S";
        } else if (qtype.equals("M")) {
            pgm = "GARTANIA.MRC900M";
        }
        return pgm;
    }

    /**
     * For qtype S and number 7 this gives GARTANIA.M04000s?rls_RETRN=GE&val_RETRN=7, a list
     * starting at this number.
     */
    String getAppListLink(String qtype, int retrn) {
        String pgm = "GARTANIA.M01000s";
        if (qtype.equals("R")) {
            pgm = "GARTANIA.M02000s";
        } else if (qtype.equals("S")) {
            pgm = "GARTANIA.M04000s";
        } else if (qtype.equals("M")) {
            pgm = "GARTANIA.M05000s";
        }
        pgm = pgm + "?rls_RETRN=GE&val_RETRN=" + retrn;
        return pgm;
    }

    String getAppListdesc(String qtype) {
        // Any type other than R, S or M is labeled as retrievals and graphs.
        String pgm = "Retrievals & Graphs ";
        if (qtype.equals("R")) {
            pgm = "Reports";
        } else if (qtype.equals("S")) {
            pgm = "Summaries";
        } else if (qtype.equals("M")) {
            pgm = "Maintainers";
        }
        return pgm;
    }

    /**
     * Posts take the same path as gets, so the forms may use either method.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
        doGet(req, res);
    }

    /**
     * A mutable bag of build settings. doGet and resetAppProperties fill it, then hand it to the
     * builder or to CompileApp2 through Application.setStrut, and the prompt renderers read it
     * again.
     */
    public static class Strut {

        public String targetLoc;
        public String user;
        public String pswd;
        public String classpath;
        public String qtype;
        public String retrnp;
        public String host;
        public String hostDb;
        public String hostPort;
        public int dbtype;
        public int dbtypeLic;
        /**
         * overwriteHTML and the per-device flags hold "Y" or "N". The pc, mob and tab values are
         * set separately when the form reports mobile support.
         */
        public String overwriteHTML;//Y/N
        public String overwriteHTML_pc;
        public String overwriteHTML_mob;
        public String overwriteHTML_tab;
        public String overwriteXML;
        /**
         * Lists only the template files whose checkbox came back "Y"; it stays empty unless the
         * form was submitted with a file list.
         */
        public List<TemplateFile> overwriteFiles = new ArrayList<>();
        /**
         * These four default to "Y". The build path sets them from the named file parameters or
         * from OVRWRT; the reset path sets them all to "N".
         */
        public String overshtml = "Y";
        public String overdhtml = "Y";
        public String overmhtml = "Y";
        public String overhtml = "Y";
        /**
         * Read from the configuration for the library. needPrompt and the renderers compare it
         * with 5 and pass it to MobileConfig to decide which device columns to show.
         */
        public int devicesToSupport;
        public int device_options_pc;
        public int device_options_tablet;
        public int device_options_smartphone;
        public int alphaType;
        /**
         * Set by needPrompt when a _mob or _tab page exists. Either flag alone is enough to show
         * the prompt.
         */
        public boolean neenPromptMob;
        public boolean neenPromptTab;
        public List<XmlElement> enabledLangs;
        public String bundleLoc;
        public LangSkeletonOverride langOverride;
        public ServletContext context;
        public String licTplString;
        public String urlPort;
        public String urlScheme;
        public String advancedSelect;
        public int appType;
        public int tplVersionDate;
        public String dbSeq;
        public String datasource;
        public String datasourceEmbedded;
        /**
         * Carries the web-service sample saved on a WBS-submit, or null when none was posted in
         * this session.
         */
        public String jsonStr;
        public boolean isMemoryMode;
        /**
         * The files offered for overwrite on the prompt; doHTML and doJSON build one checkbox cell
         * per entry.
         */
        public List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles;
        /**
         * Filled from the Application only on the prompt path; the renderers read
         * advanced_search_type from it.
         */
        public TplOptionValue tplOptionValue;
    }

    /**
     * Replaces the caller's list only when the application has template files. Then only files
     * with the overwrite option are kept, each named by its FTL path, which is also the form
     * parameter doGet reads back. An empty template list leaves the list as it was.
     */
    public void setHtmlFilesFromDBTable(List<Templates.Template.Htmlfiles.Htmlfile> htmlfiles,Application application){

        List<TemplateFile> templateFiles = application.templateFiles;
        if (templateFiles == null || templateFiles.size() == 0) {
            return;
        } else {
            htmlfiles.clear();
            for (TemplateFile templateFile : templateFiles) {
                if(templateFile.getHasOverwriteOption()==1){
                    Templates.Template.Htmlfiles.Htmlfile file = new Templates.Template.Htmlfiles.Htmlfile();
                    file.setDesc(templateFile.getDescription());
                    file.setName(templateFile.getFtlFilePath());
                    htmlfiles.add(file);
                }
            }
        }
    }

}
