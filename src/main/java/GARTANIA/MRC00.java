/*
 * Runs first-time setup of the dictionaries and application library for a licensed database from a
 * web form, and answers requests as JSON through doGet; doPost delegates to it. init runs once and
 * fills the configuration path and the static dbProps list that every later step indexes with
 * Field.keyi. A Field object kept in the session under SES_KEY_FLD carries form and driver values
 * between requests. An accept either takes the embedded branch (Embedded setup, MRCPRFSEC,
 * initAPPLFile2, runApplyUpdate) or the server branch (createInitLib, server dictionary creation,
 * FENNELIN updates). FUNC=U refreshes the Field, and FUNC=runmsg returns the shared progress text.
 */
package GARTANIA;

import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.Application;
import GARTANIA.oth.MRCCRTAPPL;
import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.dbo.DbTypes;
import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;
import com.jaldelor.generator2.AppProperty;
import com.jaldelor.http.Visitor;
import com.jaldelor.upddct.XmlDbUpdate;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.UpdateUtil;
import com.jaldelor.validation.IValidation;
import com.jaldelor.validation.Validation;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mrc.common.Constants;
import mrc.common.DBConnProperties;
import mrc.common.MRC934;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN88;
import mrc.dictionary.MRCPRFSEC;
import mrc.web20.SetWeb20;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRC00 extends GARTANIABaseServlet {
    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(getClass());

    /**
     * Session attribute name for the in-progress Field, so a later request reuses the entered
     * values instead of reloading them from the property files.
     */
    public final static String SES_KEY_FLD = "ses_key_mrc00";

    /**
     * Configuration directory taken from MrcUtilComm in init; mrctool.properties and the
     * per-database driver property files are resolved inside it.
     */
    private String propFilePath;
    private String mrctoolPropFile;
    /**
     * Static, so one list is shared by all instances and requests; Field.keyi indexes it, and
     * getFieldFromFile defaults to entry 0, so the list must not be empty.
     */
    private static DBConnProperties[] dbProps;
    private static String sep = File.separator;
    /**
     * Library name used in the visitor session key, in setSpring, and as the dictionary library
     * written by initAPPLFile2 and created by createInitLib2.
     */
    private String lib = "MRCMPOWER";

    /**
     * Public and static, so one value is shared by every session; doGet clears it when an accept
     * starts and returns it as plain text for FUNC=runmsg.
     */
    public static String runmsg;

    /**
     * Runs once when the container loads the servlet; the existence of the /mpower.txt resource
     * alone decides the mpower-user flag passed to setMrc_conf_location. dbProps and
     * mrctoolPropFile must be set here before any request is served.
     */
    @Override
    public void init() {
        boolean isMPowerUser = false;
        // Never set to true in this method, so setMrc_conf_location always receives false for it.
        boolean isBEDRemote = false;
        ServletContext context = getServletContext();
        ServerProperties.init(context);
        String resourcePath = "/mpower.txt";
        InputStream inputStream = context.getResourceAsStream(resourcePath);
        if (inputStream != null) {
            isMPowerUser = true;
        }
        String mpowerdir = MRC001.getMpowerDir(context);


        MrcUtilComm.setMrc_conf_location(isMPowerUser, isBEDRemote, mpowerdir);
        dbProps = MRC934.getLicensedDBProps();
        propFilePath = MrcUtilComm.getMrc_conf_location();
        mrctoolPropFile = propFilePath + sep + "mrctool.properties";
        String mpowerRoot = MrcUtilComm.mpowerRoot(context);
        MrcToolProperties.setupToolProperties(mpowerRoot);
        System.out.println("MRC00.init(): prop file location=" + propFilePath);
    }

    /**
     * Handles every request. The license check comes first, then runmsg polling, then accept,
     * refresh (FUNC=U) or the initial load. Each error path stores the Field in the session before
     * replying, so the next request starts from the same values.
     */
    @SuppressWarnings("null")
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        List<Object> jsonData = new ArrayList<>();
        HttpSession ses = req.getSession();
        String error;
        
        String btn = req.getParameter("btn_accept");
        // Cleared before the license check, so a poll made during this accept only sees text
        // written after it began.
        if (btn != null) { runmsg = ""; }
        
        // A non-null result means the license failed; the reply carries the message and no Field
        // is created.
        error = MRC001.checkLicense();
        if (error != null) {
            ses.setAttribute("ses_key_mrc001_error", error);
            doJSON(req, res, error, null, jsonData);
            return;
        }
        Field fld = null;
        String func = req.getParameter("FUNC");
        
        // Polling returns before the accept branch; if btn_accept is also present, the text was
        // just cleared, so an empty string is returned.
        if (func != null && func.equals("runmsg")) {
            sendAjaxText(req, res, runmsg); 
            log.info("dd"+ runmsg);
            return ;
        } 
        
        if (btn != null) { // Accept
            // Falls back to the property files when the session holds no Field yet, for example on
            // a first request or after the session expired.
            fld = (Field) ses.getAttribute(SES_KEY_FLD);
            if (fld == null) {
                fld = getFieldFromFile();
            }
            // getFormInput replaces keyi, user, password and the dictionary name, and resets error
            // through checkLicense.
            getFormInput(req, fld);
            
             // Hadoop entries skip editForm, so user, password and validator checks do not run for
             // them.
             if (dbProps[fld.keyi].dbtype != Platform.HADOOP) {
                editForm(fld);
            }
            
            // Stops on a license error or a validation error; a blank or null error lets the setup
            // continue.
            if (fld.error != null && fld.error.trim().length() > 0) {
                ses.setAttribute(SES_KEY_FLD, fld);
                doJSON(req, res, fld.error, null, jsonData);
                return;
            }

            storeProperties(fld);
            // getFormInput defaults FENNELIN to "", so initdct is non-null here; a blank name
            // stops the request with that blank text as the message, after storeProperties has
            // already run.
            if (fld.initdct != null && fld.initdct.trim().length() == 0) {
                ses.setAttribute(SES_KEY_FLD, fld);
                doJSON(req, res, fld.initdct, null, jsonData);
                return;
            }
            int dbseq = fld.keyi;
            ServletContext context = getServletContext();
            String mpowerRoot = MrcUtilComm.mpowerRoot(context);
            DBConnProperties dbprop = dbProps[dbseq];
            String dbSeq = dbprop.portDsp;
            // portDsp must parse as an int, or NumberFormatException leaves doGet; for "2", seq is
            // 2 and ds becomes the database name followed by 2.
            int seq = Integer.parseInt(dbSeq);
            Embedded.setup(mpowerRoot, seq, dbprop.dbtype);
            ses.setAttribute("db-type-of-session", dbprop.dbtype);
            String dbName = Platform.getDbNameFromTplDbType(dbprop.dbtype);
            String ds = dbName + seq;
            UpdateUtil.setPropertyFile(ds);
            UpdateDcts.copyDerbyDriver(context);

            // Which branch runs depends on the state left by Embedded.setup above.
            if (Embedded.isEmbedded()) {
                SetWeb20 web20 = new SetWeb20();
                web20.setMRC00Config(true);
                String mpowerClassLoc = context.getRealPath("/WEB-INF" + sep + "classes");
                web20.setSpring(dbprop, fld.user, fld.password, mpowerClassLoc, lib);

                // A non-blank return is setup error text; it gets the same three-space prefix as
                // the other error replies.
                fld.error = Embedded.setupEmbeddedDB(seq, dbprop.dbtype);
                if (fld.error != null && fld.error.trim().length() > 0) {
                    fld.error = "   " + fld.error;
                    ses.setAttribute(SES_KEY_FLD, fld);
                    doJSON(req, res, fld.error, null, jsonData);
                    return;
                }
                
                // Uses the same literal type 11 that runApplyUpdate stores as the session database
                // type; any exception here is ignored and the setup continues.
                try (Connection conn2 = Embedded.conn(dbSeq, dbprop.dbtype, fld.user)) {
                    MRCPRFSEC.create(conn2, 11);
                } catch (Exception e) {
                }
                // Create mrcprfil record
                String user = fld.user.toUpperCase();
                // Receives the upper-cased user and also creates the library schemas through
                // createInitLib2.
                initAPPLFile2(fld, user, dbprop); // create mrcprfil in applib
                // Runs only after the profile rows and schemas exist, because the update works on
                // that embedded connection.
                runApplyUpdate(req, res, dbprop, fld, context, ds);

                String url = "GARTANIA.MRC001";
                doJSON(req, res, "", null, jsonData);
                return;
            }
            
            // Non Embedded DB.
            fld.error = createInitLib(fld, fld.initdct);
            // Create dictionaries on the server.
            AppProperty serverDDCreate = new AppProperty(3);
            try (Connection conn2 = Embedded.conn(dbSeq, dbprop.dbtype, fld.user)) {
                String webinfDir = MrcUtilComm.mpowerRoot(context) + "mrcjava" + sep + "WEB-INF";
                serverDDCreate.createDictOnServer(context, conn2, ds, webinfDir, fld.user, fld.host, fld.port, fld.sid,
                        fld.password, dbSeq, 11, dbprop.dbtype);
            } catch (Exception e) {
            }

            // getFormInput set dbName from dbProps[keyi].dbtype, so this maps the name back to a
            // type code for MRCPRFSEC and the session.
            int dbtype = Platform.getTplDbTypeFromDbName(fld.dbName);
            ses.setAttribute("db-type-of-session", new Integer(dbtype));
            Connection conn = null;
            try {
                AbstractDriver driver = DriverFactory.getDriver(dbProps[fld.keyi], "");
                conn = driver.getConnection(fld.user, fld.password);
                MRCPRFSEC.create(conn, dbtype);
                HelperUtil.addAndUpdateFENNELIN(req, fld.initdct, conn, context);
                FENNELIN88.updateDCT88(req, conn);
            } catch (Exception e) {
                log.error(e);
                // Appends after any createInitLib error with two spaces, for example "E1" and an
                // SQLException give "E1  java.sql.SQLException: ...".
                fld.error = (fld.error == null ? "" : fld.error + "  ") + e;
            } finally {
                if (conn != null) {
                    try {
                        conn.close();
                        log.info(" Closed connection.");
                    } catch (SQLException sqle) {
                        log.error("error", sqle);
                    }
                }
            }

            // Covers both createInitLib errors and connection errors; success replies with an
            // empty message.
            if (fld.error != null && fld.error.trim().length() > 0) {
                fld.error = "   " + fld.error;
                ses.setAttribute(SES_KEY_FLD, fld);
                doJSON(req, res, fld.error, null, jsonData);
                return;
            }

            String url = "GARTANIA.MRC001?program=login&MRCUSER=" + fld.user + "&MRCPSWD=" + fld.password;

            doJSON(req, res, "", null, jsonData);
            return;
        } else if (func != null && func.equals("U")) {
            // On a refresh, the form may have selected another database, so the option list,
            // driver file name and driver values are rebuilt for the new keyi.
            fld = (Field) ses.getAttribute(SES_KEY_FLD);
            if (fld == null) {
                // nothing in the session yet: load from the property files
                fld = getFieldFromFile();
            } else {
                getFormInput(req, fld);
                getDBOptionList(fld);
                getDriverFileName(fld);
                // This resets user, password and sid to blanks after getFormInput read them, then
                // refills host, port and sid from dbProps.
                getDriverInfoFromFile(fld);
            }
            ses.setAttribute(SES_KEY_FLD, fld);
            doJSON(req, res, "", null, jsonData);
            return;
        } else {
            // The initial request loads the defaults into the session and writes no JSON reply.
            fld = getFieldFromFile();
            ses.setAttribute(SES_KEY_FLD, fld);
        }
    }

    /**
     * Builds the session state that UpdateDcts.applyUpdate reads (database type, Application,
     * Visitor), then applies the updates on an embedded connection. Exceptions are logged and not
     * rethrown. The Application attribute is cleared in finally, so it exists only during the
     * update.
     */
    public void runApplyUpdate(HttpServletRequest req, HttpServletResponse res, DBConnProperties dbprop,
            Field fld, ServletContext context, String ds) {
        String dbSeq = dbprop.portDsp;
        HttpSession ses = req.getSession();
        try (Connection conn2 = Embedded.conn(dbSeq, dbprop.dbtype, fld.user)) {
            ses.setAttribute("db-type-of-session", 11);
            ses.setAttribute("db-type-of-session_licensed", dbprop.dbtype);

            Application app = new Application();
            app.setUserLib("MRCMPOWER");
            ses.setAttribute("SES_KEY_APPLICATION", app);
            // With lib "MRCMPOWER" the key is "MRCMPOWERses-key-visitor".
            String sesKeyVisitor = lib + "ses-key-visitor";
            String dbname = DbTypes.dbName(dbprop.dbtype);
            // For dbSeq "2" this yields "mrcdb_" followed by the database name and 2; the licensed
            // name has no prefix.
            String dbfile = "mrcdb_" + dbname + dbSeq;

            Visitor vis = new Visitor(req);
            vis.setSessionDs(dbfile);
            vis.setSessionDsLicensed(dbname + dbSeq);
            ses.setAttribute(sesKeyVisitor, vis);
            // strip the trailing mrcwebgui directory from the real path
            String dir = context.getRealPath("");
            // Cuts "mrcwebgui" plus one separator character: "/opt/x/mrcwebgui" has length 16, so
            // end = 16 - 9 - 1 = 6 and dir becomes "/opt/x". The real path must end exactly with
            // that directory name.
            int end = dir.length() - "mrcwebgui".length() - 1;
            dir = dir.substring(0, end);
            String qualifier = Application.getAPPLLIBFileQualifier(req);
            UpdateUtil.setPropertyFile(ds);
            UpdateDcts updateServlet = new UpdateDcts();
            updateServlet.applyUpdate(req, res, qualifier, conn2, ds, dir, context);
        } catch (Exception e) {
            e.printStackTrace();
            log.error(e.getMessage());
        } finally {
            ses.setAttribute("SES_KEY_APPLICATION", null);
        }
    }

    /**
     * DATABASE must be an integer index into dbProps: a missing value parses "" and throws
     * NumberFormatException, and an out-of-range value throws ArrayIndexOutOfBoundsException.
     * checkLicense runs last and overwrites any earlier error.
     */
    private void getFormInput(HttpServletRequest req, Field fld) {
        String key = getRequestParam(req, "DATABASE", "");
        int keyi = Integer.parseInt(key);
        fld.keyi = keyi;
        fld.dbName = Platform.getDbNameFromTplDbType(dbProps[keyi].dbtype);
        fld.sid = getRequestParam(req, "SID", "");
        fld.targetLocaction = getRequestParam(req, "TARGETLOC", "");
        fld.initdct = getRequestParam(req, "FENNELIN", "");
        fld.user = getRequestParam(req, "MRCUSER", "");
        fld.password = getRequestParam(req, "MRCPSWD", "");

        checkLicense(fld);
    }

    /**
     * Checks run in order and the first failure is kept in fld.error. An existing error or a blank
     * dictionary name skips every check.
     */
    private void editForm(Field fld) {
        String error = null;
        if (fld.error != null && fld.error.trim().length() > 0) {
            return;
        }
        if (fld.initdct.trim().length() == 0) {
            return;
        }

        if (fld.user.trim().length() == 0) {
            fld.error = "Need userId to install mrc dictionary.";
            return;
        }

        // A blank password is accepted only when the driver class name contains "jdbc.advantage";
        // fld.driver is never null after getDriverInfoFromFile, which defaults it to "".
        if (fld.password.trim().length() == 0 && !fld.driver.contains("jdbc.advantage")) {
            fld.error = "Need password to install mrc dictionary.";
            return;
        }

        IValidation validator = Validation.getValidator(dbProps[fld.keyi]);
        // A null result from the validator leaves fld.error null, which doGet treats as success.
        fld.error = validator.validateUser(fld.user, fld.password);

        if (fld.error != null) {
            return;
        }

    }

    /**
     * Builds the HTML option list for every licensed entry in dbProps order; getOption also sets
     * driverFileName for the selected entry on each pass.
     */
    private void getDBOptionList(Field fld) {
        String op;
        String list = "";
        for (int i = 0; i < dbProps.length; i++) {
            op = getOption(dbProps[i], fld, i);
            list += op;
        }
        fld.dbList = list;

        getSIDDescription(fld);
    }

    private void getSIDDescription(Field fld) {
        fld.sidDesc = "SID";
        if (fld.dbName.startsWith("db2_win_app") || fld.dbName.startsWith("db2_win_net")) {
            // a DB2 alias is entered instead of a SID
            fld.sidDesc = "DB Alias";
        }
    }

    /**
     * Builds a default Field: keyi stays 0, so dbProps[0] is preselected and drives the driver
     * file choice. checkLicense must run before getDBOptionList, because getSIDDescription reads
     * the dbName set here.
     */
    private Field getFieldFromFile() {
        Properties mrctool = MrcUtilComm.getPropertiesFromFile(mrctoolPropFile);
        Field fld = new Field();
        fld.mrcHome = mrctool.getProperty("mrc_home", "");
        fld.dbName = Platform.getDbNameFromTplDbType(dbProps[0].dbtype);
        fld.supportedDB = mrctool.getProperty("supported_db", "");
        checkLicense(fld);
        getDBOptionList(fld);

        getDriverInfoFromFile(fld);
        return fld;
    }

    /**
     * Needs driverFileName already set, by getOption or getDriverFileName. Connection values come
     * from that file, while host, port and sid come from the dbProps entry at keyi.
     */
    private void getDriverInfoFromFile(Field fld) {

        // there is database configuration property file specific to a DB class
        String driverFile = propFilePath + File.separator + fld.driverFileName;
        Properties driverProp = MrcUtilComm.getPropertiesFromFile(driverFile);
        fld.host = "";
        fld.port = "";
        fld.sid = "";
        fld.url = driverProp.getProperty("url", "");
        fld.connection_properties = driverProp.getProperty("connection_properties", "");
        fld.driver = driverProp.getProperty("driver", "");
        fld.user = "";
        fld.password = "";
        fld.targetLocaction = driverProp.getProperty("target_location", "");
        fld.classpath = driverProp.getProperty("classpath", "");
        int dbtype = Platform.getTplDbTypeFromDbName(fld.dbName);
        // Only the entry at keyi is copied; if keyi matches no index, host, port and sid stay "".
        for (int i = 0; i < dbProps.length; i++) {
            if (i == fld.keyi) {
                fld.host = dbProps[i].HostIP;
                fld.port = dbProps[i].port;
                // A stored "b" means blank, for example port "b" becomes "".
                fld.port = fld.port.equals("b") ? "" : fld.port;
                fld.sid = dbProps[i].sid;
                fld.sid = fld.sid.equals("b") ? "" : fld.sid;
            }
        }
    }

    @SuppressWarnings("unused")
    private String getOption(DBConnProperties dbprop, Field fld, int keyIndex) {
        int dbtype = dbprop.dbtype;
        int dbSelected = dbProps[fld.keyi].dbtype;
        fld.driverFileName = Constants.dbDriverFile[dbSelected];
        String op = "";
        String sel = "";
        if (fld.keyi == keyIndex) {
            sel = " selected ";
        }
        op = "<option value=\"" + keyIndex + "\"" + sel + ">" + Constants.dbNameDesc[dbtype] + " ("
                + dbprop.description + ") </option>";
        return op;
    }

    /**
     * Linear search of Constants.dbNames by name; if no name matches, driverFileName keeps its
     * previous value.
     */
    private void getDriverFileName(Field fld) {
        for (int i = 0; i < Constants.dbNames.length; i++) {
            if (Constants.dbNames[i].equals(fld.dbName)) {
                fld.driverFileName = Constants.dbDriverFile[i];
                break;
            }
        }
    }

    /**
     * Copies the connection values from Field into a Properties set under the same keys that
     * getDriverInfoFromFile reads.
     */
    private void storeProperties(Field fld) {
        Properties properties = new Properties();
        String header = "-mrctool.properties-.";

        properties = new Properties();
        properties.setProperty("host", fld.host);
        properties.setProperty("port", fld.port);
        properties.setProperty("url", fld.url);
        properties.setProperty("driver", fld.driver);
        properties.setProperty("sid", fld.sid);
        properties.setProperty("connection_properties", fld.connection_properties);
        properties.setProperty("target_location", fld.targetLocaction);
        properties.setProperty("classpath", fld.classpath);
        header = "-" + fld.driverFileName + "-.";
        String driverPropFile = propFilePath + sep + fld.driverFileName;
    }

    /**
     * Write failures are printed to stderr and not thrown.
     */
    private void storePropertiesToFile(Properties prop, String propertyFile, String header) {
        try {
            prop.store(new FileOutputStream(propertyFile), header);
        } catch (IOException e) {
            System.err.println(getClass().getName() + ": io error :" + e);
        }
    }

    /**
     * Layout of the licensed array: index 0 holds a license error text when non-null, and entries
     * from 1 on are licensed database names. Error starts as "not licensed" and becomes "" only on
     * a match, for example {null, "x"} with dbName "x" gives "".
     */
    private void checkLicense(Field fld) {
        String[] licensedBD;
        licensedBD = MRC934.getLicensedDB();
        if (licensedBD == null) {
            fld.error = "mrc License Error: Call mrc.";
            return;
        }
        if (licensedBD[0] != null) {
            fld.error = "mrc License Error: " + licensedBD[0];
            return;
        }
        fld.error = "This database is not licensed.";
        for (int i = 1; i < licensedBD.length; i++) {
            if (licensedBD[i] != null && licensedBD[i].equals(fld.dbName)) {
                fld.error = "";
                break;
            }
        }
    }

    /**
     * Chains three steps, each run only when the previous one left no error: dictionary creation,
     * MRCAPPLLIB schema, then profile rows. An "exists" message from the first step is set aside
     * in error1 and counts as success. When everything succeeds, initAPPLFile returns "", so the
     * "exists" text is dropped.
     */
    public String createInitLib(Field fld, String lib) {
        Connection conn = null;
        String errors = null;
        try {
            AbstractDriver driver = DriverFactory.getDriver(dbProps[fld.keyi], "");
            conn = driver.getConnection(fld.user, fld.password);
            log.info("Got connection for creating MRCAPPLLIB and " + lib);

            int dbtype = Platform.getTplDbTypeFromDbName(fld.dbName);
            MRCCRTDCT crtdct = new MRCCRTDCT();

            errors = crtdct.createInitDD("Database", lib, conn, dbtype);

            String error1 = "";
            if (errors != null && errors.trim().length() > 0) {
                log.info(errors);
                // indexOf > 0 needs "exists" after the first character; a message starting with it
                // is treated as a real error.
                if (errors.indexOf("exists") > 0) {
                    error1 = errors;
                    errors = null;
                }
            }
            if (errors == null || errors.trim().length() == 0) {
                ServletContext context = getServletContext();
                String mpowerLoc = MrcUtilComm.mpowerRoot(context);
                MRCCRTAPPL crtappl = new MRCCRTAPPL(mpowerLoc);
                // Create MRCAPPLLIB
                errors = crtappl.createSchema("LIB", "MRCAPPLLIB", conn, dbtype);
            }

            if (errors == null || errors.trim().length() == 0) {
                errors = initAPPLFile(conn, fld);
            }

            if (errors != null && errors.trim().length() > 0) {
                log.info(errors); // dictionary Exists; some error on MRCCRTAPPL
                // The set-aside dictionary message is prepended only when a later step also
                // failed, as "E1  E2".
                if (error1.length() > 0) {
                    errors = error1 + "  " + errors; // include dictionary error
                }
            }
        } catch (Exception e) {
            log.error(e);
            errors = e.toString();
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                    log.info(" Closed connection.");
                } catch (SQLException sqle) {
                    log.error("error", sqle);
                }
            }
        }
        return errors;
    }

    // Insert row in mrcprfil file for user profile
    // and default library.
    // The table qualifier is MRCAPPLLIB. for M-Power users and empty otherwise;
    // DB types 0 and 1 use MRCAPPLLIB/ and DB type 3 uses MRCAPPLLIB.dbo.
    public String initAPPLFile(Connection conn, Field fld) {
        String user = fld.user;
        String pswd = fld.password;
        String appQualifier = "MRCAPPLLIB.";
        int dbtype = Platform.getTplDbTypeFromDbName(fld.dbName);
        String lib = fld.initdct;
        // Only the OS400 types upper-case the library name before it is stored.
        if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
            lib = fld.initdct.toUpperCase();
        }
        if (!MrcUtilComm.isM_PowerUser) {
            appQualifier = "";
        }
        if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
            appQualifier = "MRCAPPLLIB/";
        }
        if (dbtype == Platform.MS_SQL_SERVER) {
            appQualifier = "MRCAPPLLIB.dbo.";
        }

        String errors = "";
        String sql = "";
        try {
            // Store mrc permission information
            sql = "INSERT INTO " + appQualifier + " MRCPRFIL VALUES(?, 'QPRINT', 'QBATCH', ?, 'MRCJOBD',"
                    + "'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y')";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, user.toUpperCase());
            stmt.setString(2, lib.trim());
            int rows = stmt.executeUpdate();
            log.info(rows + " user inserted into MRCPRFIL.");

            // Store current dictionary information
            sql = "INSERT INTO " + appQualifier + " MRCPRDCT VALUES(?,?)";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, user.toUpperCase());
            stmt.setString(2, lib.trim());
            rows = stmt.executeUpdate();
            log.info(rows + " record inserted into MRCPRDCT.");
        } catch (Exception e) {
            errors = e.getMessage();
            log.info(" sql=" + sql, e);
        }
        return errors;
    }

    // Insert row in mrcprfil file for user profile
    // and default library
    void initAPPLFile2(Field fld, String user, DBConnProperties dbprop) {
        Connection conn = Embedded.conn(dbprop.portDsp, dbprop.dbtype, user);

        String sql = "SELECT * FROM MRCAPPLLIB.MRCPRFIL" +
                " WHERE USRPRF=?";
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, user);
            ResultSet rs = stmt.executeQuery();
            if (!rs.next()) {
                sql = "INSERT INTO MRCAPPLLIB.MRCPRFIL VALUES(";
                sql = sql + "?,";
                sql = sql + "' ',' ','" + lib + "',";
                sql = sql + "' ','Y','Y','Y','Y','Y','Y','Y','Y','Y','Y')";
                PreparedStatement insert = conn.prepareStatement(sql);
                insert.setString(1, user);
                insert.executeUpdate();
                insert.close();
                log.info("exec: " + sql);
                sql = "INSERT INTO MRCAPPLLIB.MRCPRDCT VALUES(";
                sql = sql + "?,'" + lib + "')";
                insert = conn.prepareStatement(sql);
                // The caller already upper-cased the user, so both rows hold the same key.
                insert.setString(1, user.toUpperCase());
                insert.executeUpdate();
                insert.close();
                log.info("exec: " + sql);
            }
            rs.close();
            stmt.close();
        } catch (SQLException e) {
            log.error("sql=" + sql);
            log.error(e.getMessage(), e);
        }
        createInitLib2(fld, lib, dbprop);
        if (dbprop.dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbprop.dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
            XmlDbUpdate xmlupd = new XmlDbUpdate();
            ServletContext context = getServletContext();
            String mpowerRoot = MrcUtilComm.mpowerRoot(context);
            String xmlData = mpowerRoot + "mrcwebgui" + sep + "WEB-INF" + sep + "classes" + sep
                    + "mrcDBData.xml";

            // Loads mrcDBData.xml over the same embedded connection for the OS400 types only.
            xmlupd.runDbInserts(xmlData, conn, 11, dbprop.dbtype);
        }
    }

    /**
     * Creates only the library schema, plus MRCAPPLLIB and the scripts in mrcDBScripts.xml for
     * OS400 types; an "exists" message counts as success. Exceptions are logged and leave errors
     * at its last value.
     */
    public String createInitLib2(Field fld, String lib, DBConnProperties dbprop) {
        Connection conn = null;
        String errors = null;
        try {
            AbstractDriver driver = DriverFactory.getDriver(dbProps[fld.keyi], "");
            int dbtype = Platform.getTplDbTypeFromDbName(fld.dbName);
            String pass = fld.password;
            // The Advantage adssys account connects with an empty password whatever was entered.
            if (dbtype == Platform.ADVANTAGE && fld.user.toLowerCase().trim().equals("adssys")) {
                pass = "";
            }
            conn = driver.getConnection(fld.user, pass);

            MRCCRTDCT crtdct = new MRCCRTDCT();
            errors = crtdct.createSchemaOnly("Database", lib, conn, dbtype);

            if (errors != null && errors.trim().length() > 0) {
                log.info(errors);
                if (errors.indexOf("exists") > 0) {
                    errors = null;
                }
            }
            else {
                log.info("Created "+lib+" in "+fld.dbName);
            }

            if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) {
                // create schema for MRCAPPLLIB.
                errors = crtdct.createSchemaOnly("Database", "MRCAPPLLIB", conn, dbtype);
                if (errors != null && errors.trim().length() > 0) {
                    log.info(errors);
                    if (errors.indexOf("exists") > 0) {
                        errors = null;
                    }
                }
                else {
                    log.info("Created MRCAPPLLIB in "+fld.dbName);
                }

                XmlDbUpdate xmlupd = new XmlDbUpdate();
                ServletContext context = getServletContext();
                String mpowerRoot = MrcUtilComm.mpowerRoot(context);
                String xmlData = mpowerRoot + "mrcwebgui" + sep + "WEB-INF" + sep + "classes" + sep
                        + "mrcDBScripts.xml";

                xmlupd.runDbScripts(xmlData, conn, dbprop.dbtype);
            }

        } catch (Exception e) {
            log.error(e);
            e.printStackTrace();
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                    log.info(" Closed connection.");
                } catch (SQLException sqle) {
                    log.error("error", sqle);
                }
            }
        }
        return errors;
    }

    /**
     * POST is handled exactly like GET.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
        doGet(req, res);
    }

    /**
     * Mutable holder for the form, driver-file and license values, kept in the session between
     * requests. initdct starts as "" because editForm trims it without a null check. The sid
     * default is replaced with "" by getDriverInfoFromFile.
     */
    public static class Field {
        public String error;

        /**
         * Index into dbProps taken from the DATABASE parameter; defaults to 0.
         */
        public int keyi;
        public String driverFileName;
        public String initdct = "";
        public String dbName;
        public String targetLocaction;
        public String classpath;
        public String mrcHome;
        public String supportedDB;
        public String dbList;

        public String host;
        public String port;
        public String url;
        public String connection_properties;
        public String driver;
        public String user;
        public String password;
        public String sid = "Not Used";
        public String sidDesc = "SID";
    }
}
