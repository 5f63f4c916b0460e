/*
 * Collects development apps, dictionaries, files and stylesheets into a project, moves chosen
 * items into a promotion cart keyed by HTTP session id, and copies the cart's contents from the
 * development root to one or more production roots or into a zip file. The reference endpoints
 * find dependencies with PromUtil and write them to PROJECTAPP; the cart endpoints hand off to
 * MoveCart; cartToProduction reads the session's PROMCART rows and sends each through promoteOne
 * for every chosen location. Stored procedures and UDFs are returned as script text rather than
 * copied. Each dependency search resets PromUtil's static state first, and every database call
 * uses the session's db type.
 */
package JallaTix;

import GARTANIA.oth.Application;
import GARTANIA.oth.UdfCreator;
import GARTANIA.oth.UdfCreatorStore;

import VELNEVIK.promote.AppUsed;
import VELNEVIK.promote.CopyApp;
import VELNEVIK.promote.CreateZip;
import VELNEVIK.promote.MRCFILES;
import VELNEVIK.promote.MoveCart;
import VELNEVIK.promote.PROJECTAPP;
import VELNEVIK.promote.PROMCART;
import VELNEVIK.promote.PromUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.db.JsonKeyString;
import com.jaldelor.db.Saved;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

import mrc.common.PropertyFile;
import mrc.common.PropertyRow;
import mrc.common.PropertyRowSorter;
import mrc.dictionary.FENNELIN81;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTHEAD2;
import mrc.dictionary.MRCUDF01;
import mrc.procedure.ProcCreator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JAX-RS resource under /{mrclib}/promote/projects; from MaintainerRESTful it uses getVisitor,
 * getRequestParam and the _library field, and its maintenance hooks below are left empty.
 */
@Path("/{mrclib}/promote/projects")
public class PromoteOperations extends MaintainerRESTful {
    /**
     * Used for errors in the project search, the iteration count of the dependency search, and
     * failures reading promote.properties.
     */
    private static final Logger log = LogManager.getLogger(PromoteOperations.class);
    /**
     * Injected per request by JAX-RS; supplies the data source, the session id that keys the cart,
     * and the session's db type.
     */
    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    /**
     * Used to resolve promote.properties and the running app's own root on disk.
     */
    @Context
    ServletContext context;

    /**
     * Parses dashboard JSON in processDashboard.
     */
    Gson gson = new Gson();

    private static final long serialVersionUID = 1L;
    /**
     * Platform path separator used to build every development, production and zip path.
     */
    String sep = File.separator;

    /**
     * Finds, transitively, the apps called by the app in APPID and stores them under PROJID;
     * searchAndWrite returns null on success, so a null or empty message gives "success" and any
     * text gives "error".
     */
    @Path("/appReferences")
    @POST
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson appReferences(Hashtable<String, String> parms) {
        String ds = MetaUtil.dsFromAppContext(request);
        String message = "";
        try (Connection conn = MrcConnection.getConnection(ds);) {
            message = searchAndWrite(conn, parms);
        } catch (Exception e) {
            e.printStackTrace();
            message = "An error occurred while searching app references";
        }
        // Any exception from the search is replaced by one generic message, so the client never
        // sees the cause.
        String status = (message != null && !message.isEmpty()) ? "error" : "success";
        ResponseJson resp = new ResponseJson(status, message, new ArrayList<>());
        return resp;
    }

    @Path("/projectReferences")
    @POST
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson allProjectAppReferences(Hashtable<String, String> parms) {
        String ds = MetaUtil.dsFromAppContext(request);
        String message = "";
        try (Connection conn = MrcConnection.getConnection(ds);) {
            message = searchAndWriteProject(conn, parms);
        } catch (Exception e) {
            message = "An error occurred while searching project references";
        }
        String status = (message != null && !message.isEmpty()) ? "error" : "success";
        ResponseJson resp = new ResponseJson(status, message, new ArrayList<>());
        return resp;
    }

    @Path("/dictionaryAppsToProject")
    @POST
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson allDictionaryAppReferences(Hashtable<String, String> parms) {
        int dbtype = getDbtype(request);
        String ds = MetaUtil.dsFromAppContext(request);
        // PROJID is parsed before the try block, so a missing or non-numeric value throws out of
        // the method instead of becoming an error response; the cart endpoints below parse their
        // ids the same way.
        int projid = Integer.parseInt(parms.get("PROJID"));
        String lib = parms.get("DICTIONARY");
        String message = "";
        MRCDCTHEAD2 head2 = new MRCDCTHEAD2(dbtype);
        try (Connection conn = MrcConnection.getConnection(ds);) {
            List<MRCDCTHEAD> allHeads0 = head2.allHeads(lib, conn);
            // Fails with IOException, reported by the generic message, if promote.properties
            // cannot be read.
            Properties properties = getPromoteProperties();
            String mpowerRootDev = properties.getProperty("development");
            List<MRCDCTHEAD> allHeads = PromUtil.filterExist(allHeads0, mpowerRootDev, lib);
            PROJECTAPP.insertApps(conn, allHeads, projid, lib, dbtype);
        } catch (Exception e) {
            e.printStackTrace();
            message = "An unknown error occured while getting dictionary references.";
        }
        String status =  message.isEmpty() ? "success" : "error";
        ResponseJson resp = new ResponseJson(status, message, new ArrayList<>());
        return resp;
    }

    @Path("/projectToCart")
    @POST
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson moveProjectToCart(Hashtable<String, String> parms) {
        int projid = Integer.parseInt(parms.get("PROJID"));
        String ds = MetaUtil.dsFromAppContext(request);
        // The session id ties cart rows to this browser session; promoteToProduction later reads
        // and deletes rows by the same id.
        String ssid = request.getSession().getId();
        int dbtype = getDbtype(request);
        String message = "";
        try (Connection conn = MrcConnection.getConnection(ds);) {
        	MoveCart move = new MoveCart(dbtype);
            move.moveToCart(ssid, projid, conn);
        } catch (Exception e) {
            e.printStackTrace();
            message = "An unknown error occured while moving app to promotion.";
        }
        String status =  message.isEmpty() ? "success" : "error";
        ResponseJson resp = new ResponseJson(status, message, new ArrayList<>());
        return resp;
    }

    @Path("/dictionaryToCart")
    @POST
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson moveDictionaryToCart(Hashtable<String, String> parms) {
        int projid = Integer.parseInt(parms.get("PROJID"));
        String dictionary = parms.get("DICTIONARY");
        String ds = MetaUtil.dsFromAppContext(request);
        String ssid = request.getSession().getId();
        int dbtype = getDbtype(request);
        String message = "";
        try (Connection conn = MrcConnection.getConnection(ds);) {
            MoveCart move = new MoveCart(dbtype);
            move.moveDictionaryToCart(ssid, projid, dictionary, conn);
        } catch (Exception e) {
            e.printStackTrace();
            message = "An unknown error occured while moving app to promotion.";
        }
        String status =  message.isEmpty() ? "success" : "error";
        ResponseJson resp = new ResponseJson(status, message, new ArrayList<>());
        return resp;
    }

    @Path("/appToCart")
    @POST
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson moveAppToCart(Hashtable<String, String> parms) {
        int projid = Integer.parseInt(parms.get("PROJID"));
        int appid = Integer.parseInt(parms.get("APPID"));
        String ds = MetaUtil.dsFromAppContext(request);
        String ssid = request.getSession().getId();
        int dbtype = getDbtype(request);
        String message = "";
        try (Connection conn = MrcConnection.getConnection(ds);) {
            MoveCart move = new MoveCart(dbtype);
            move.moveAppToCart(ssid, projid, appid, conn);
        } catch (Exception e) {
            e.printStackTrace();
            message = "An unknown error occured while moving app to promotion.";
        }
        String status =  message.isEmpty() ? "success" : "error";
        ResponseJson resp = new ResponseJson(status, message, new ArrayList<>());
        return resp;
    }

    @Path("/fileToCart")
    @POST
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson moveFileToCart(Hashtable<String, String> parms) {
        int projid = Integer.parseInt(parms.get("PROJID"));
        String dictionary = parms.get("DICTIONARY");
        String fileid = parms.get("FILEID");
        String ds = MetaUtil.dsFromAppContext(request);
        String ssid = request.getSession().getId();
        int dbtype = getDbtype(request);
        String message = "";
        try (Connection conn = MrcConnection.getConnection(ds)) {
            MoveCart move = new MoveCart(dbtype);
            move.moveFileToCart(ssid, projid, fileid, dictionary, conn);
        } catch (Exception e) {
            e.printStackTrace();
            message = "An unknown error occured while moving app to promotion.";
        }
        String status =  message.isEmpty() ? "success" : "error";
        ResponseJson resp = new ResponseJson(status, message, new ArrayList<>());
        return resp;
    }

    @Path("/stylesheetToCart")
    @POST
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson moveStylesheetToCart(Hashtable<String, String> parms) {
        int projid = Integer.parseInt(parms.get("PROJID"));
        String dictionary = parms.get("DICTIONARY");
        String fileid = parms.get("FILEID");
        String ds = MetaUtil.dsFromAppContext(request);
        String ssid = request.getSession().getId();
        int dbtype = getDbtype(request);
        String message = "";
        try (Connection conn = MrcConnection.getConnection(ds)) {
            MoveCart move = new MoveCart(dbtype);
            move.moveStylesheetToCart(ssid, projid, fileid, dictionary, conn);
        } catch (Exception e) {
            e.printStackTrace();
            message = "An unknown error occured while moving app to promotion.";
        }
        String status =  message.isEmpty() ? "success" : "error";
        ResponseJson resp = new ResponseJson(status, message, new ArrayList<>());
        return resp;
    }

    @Path("/cartToProduction")
    @POST
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson promoteCartToProduction(Hashtable<String, String> parms) {
        // Sets the inherited _library field before promotion runs.
        initApplicationAttributes();
        int projid = Integer.parseInt(parms.get("PROJID"));
        String ds = MetaUtil.dsFromAppContext(request);
        int dbtype = getDbtype(request);
        String message = "";
        List<Object> data = new ArrayList();
        try (Connection conn = MrcConnection.getConnection(ds)) {
            message = promoteToProduction(conn, projid, dbtype, parms);
        } catch (Exception e) {
            e.printStackTrace();
            message = "An unknown error occured while moving app to promotion.";
        }
        String status =  "success";
        // A message holding "procedure_script" or "udf_scripts" is the script string built by
        // promoteToProduction, not an error, so it goes into data with status "success"; any other
        // non-empty text is an error.
        if (message != null && (message.contains("procedure_script") || message.contains("udf_scripts"))) {
            data.add(message);
            message = "";
        } else if (message!=null && !message.isEmpty()){
            status = "error";
        }
        return new ResponseJson(status, message, data);
    }

    @Path("/locations")
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes({ "application/json" })
    public ResponseJson getLocations(Hashtable<String, String> parms) {
        String propFile = "promote.properties";
        List<Object> data = new ArrayList();
        PropertyFile pf = new PropertyFile();
        String sep = File.separator;
        String webroot = context.getRealPath("/WEB-INF");
        String proploc = webroot + sep + "classes";
        List<PropertyRow> rows0 = pf.rows(proploc, propFile);
        Collections.sort(rows0, new PropertyRowSorter(0));
        data.addAll(rows0);
        String status =  "success";
        return new ResponseJson(status, "", data);
    }

    /**
     * Promotes all files and apps found in table PROMCART for the current session.
     * See method 'promote'.
     *
     * @param conn
     * @param projid
     * @param dbtype
     * @param parms
     * @return
     */
    public String promoteToProduction(Connection conn, int projid, int dbtype, Hashtable<String, String> parms) {
        // Cart rows are read, and later deleted, by session id, so each session promotes only what
        // it put in its own cart.
        String ssid = request.getSession().getId();
        String msg = null;
        List<PROMCART> list = PROMCART.recordsInSession(conn, ssid, dbtype);
        List<String> scripts = new ArrayList();
        List<String> scriptsUdf = new ArrayList();
        // promote appends errors to its result and appends collected script entries to the two
        // lists.
        msg = promote(conn, list, request, scripts, scriptsUdf,parms);
        if (msg != null && msg.trim().length() > 0) {
            // Each error entry from promoteOne carries two "<br>" tags, so half their count is the
            // number of errors; for example "<br>Invalid dictionary: A<br><br>Invalid dictionary:
            // B<br>" has four tags, giving "2 Errors Found: ...".
            int errs = StringUtils.countMatches(msg, "<br>")/2;
            msg = (errs == 1 ? "1 Error" : (errs + " Errors")) + " Found: " + msg;
            // On any error the cart is kept, so the user can fix the problem and promote the same
            // rows again.
            return msg;
        }
        String msg1 = "";
        String msg2;
        // Entries look like "NAME":"script", and are joined into one string; the trailing comma is
        // stripped so scripts ["\"P1\":\"x\","] become var procedure_script='{"P1":"x"}';.
        if (scripts.size() > 0) {
            msg1 = "var procedure_script='{";
            for (String str : scripts) {
                msg1 += str;
            }
            msg1 = StringUtils.stripEnd(msg1, ",");
            msg1 = msg1 + "}';";
            // Only the procedure part has "<br>" tags removed; it is done before the UDF part is
            // appended.
            msg1 = StringUtils.replace(msg1, "<br>", "");
        }
        // The UDF part is built the same way and appended to msg1 even if there are no procedure
        // scripts.
        if (scriptsUdf.size() > 0) {
            msg2 = "var udf_scripts='{";
            for (String str : scriptsUdf) {
                msg2 += str;
            }
            msg2 = StringUtils.stripEnd(msg2, ",");
            msg2 = msg2 + "}';";
            msg1 += msg2;
        }
        // Without scripts msg keeps the empty string from promote, which the endpoint reports as
        // success with no data.
        if (!msg1.equals("")) {
            msg = msg1;
        }
        // Reached only when promote reported nothing, so the cart empties only after an error-free
        // run.
        PROMCART.delete(conn, ssid, dbtype);
        return msg;
    }

    /**
     * This method takes APPID passed in parms, and searches for all apps that it calls.
     * Stores them in table PROJECTAPP with PROJID passed in parms.
     *
     * @param conn
     * @param parms
     * @return
     */
    public String searchAndWrite(Connection conn, Hashtable<String, String> parms) {
    	// PromUtil keeps static state across calls; it is reset here so a search does not start
    	// from an earlier search's head cache or iteration count.
    	PromUtil.setHead2(null);
    	PromUtil.setLoopCounter(0);

        String msg = null;
        // Integer.parseInt throws NumberFormatException on a missing value, which the endpoint
        // turns into its generic error, so the check below only catches an explicit 0.
        int projid = Integer.parseInt(parms.get("PROJID"));
        int appid = Integer.parseInt(parms.get("APPID"));
        if (projid == 0 || appid == 0) {
            return "Need to pass PROJID and APPID.";
        }
        int dbtype = getDbtype(request);
        PROJECTAPP projapp = PROJECTAPP.appById(conn, projid, appid, dbtype);
        if (projapp == null) {
            return "Record not found in VELNEVIK.PROJECTAPP for APPID=" + appid;
        }
        String lib = projapp.DICTIONARY;
        String qtype = projapp.APPTYPE;
        int retrn = projapp.APPNUM;
        // An APPNUM of 0 marks an object (procedure or UDF) rather than an app, and objects have
        // no called apps to search.
        if (retrn == 0) {
            return "This is an object. APPID=" + appid;
        }
        PromUtil pu = new PromUtil(dbtype);
        // First pass: apps used by this one app are written under this PROJID and APPID, then the
        // apps this pass found are searched in turn with a fresh PromUtil.
        List<AppUsed> list = pu.appsInApp(request, context, conn, lib, qtype, retrn, dbtype);
        pu.writeToTable(list, conn, projid, appid, qtype, retrn);
        List<PROJECTAPP> appsFound = pu.getApps();
        PromUtil pu1 = new PromUtil(dbtype);
        searchAndWriteList(request, conn, appsFound, pu1, projid);
        return msg;
    }

    /**
     * This method takes PROJID passed in parms, and searches for all apps and their dependencies and store them in table PROJECTAPP
     *
     * @param conn
     * @param parms
     * @return
     */
    public String searchAndWriteProject(Connection conn, Hashtable<String, String> parms) {
    	// Same reset as searchAndWrite, as both entry points share PromUtil's static fields.
    	PromUtil.setHead2(null);
    	PromUtil.setLoopCounter(0);
        String msg = null;
        int projid = Integer.parseInt(parms.get("PROJID"));
        if (projid == 0) {
            return "PROJID not passed";
        }
        int dbtype = getDbtype(request);
        PromUtil pu = new PromUtil(dbtype);
        try {
            // Every app stored for the project is a starting point; exceptions become the returned
            // message, which the endpoint reports as the error text.
            List<PROJECTAPP> apps = PROJECTAPP.projectApps(conn, projid, dbtype);
            searchAndWriteList(request, conn, apps, pu, projid);

        } catch (Exception e) {
        	log.error(e.getMessage(), e);
            msg = e.getMessage();
        }
        return msg;
    }

    /**
     * For each app, looks up the apps it uses, keeps only those newAppsFound returns, and writes
     * them under the calling app's APPID. Apps collected by pu in this pass become the input of
     * the next pass, each with a new PromUtil so that its getApps holds only that pass's finds.
     */
    public void searchAndWriteList(HttpServletRequest request, Connection conn, List<PROJECTAPP> apps, PromUtil pu, int projid) {
        int dbtype = getDbtype(request);
        for (PROJECTAPP app : apps) {
            String lib = app.DICTIONARY;
            String qtype = app.APPTYPE;
            int retrn = app.APPNUM;
            int appid = app.APPID;
            List<AppUsed> list = pu.appsInApp(request, context, conn, lib, qtype, retrn, dbtype);
            // An app with nothing left after filtering is skipped without writing rows.
            List<AppUsed> list0 = pu.newAppsFound(list, request);
            if (list0.size() == 0) {
                continue;
            }
            pu.writeToTable(list0, conn, projid, appid, qtype, retrn);
        }
        List<PROJECTAPP> appsFound = pu.getApps();
        // Repeats while a pass still yields apps; each nested call runs its own loop, and all of
        // them bump the one static counter.
        while(appsFound.size() > 0) {
            PromUtil pu1 = new PromUtil(dbtype);
            searchAndWriteList(request, conn, appsFound, pu1, projid);
            appsFound = pu1.getApps();
            int cnt = PromUtil.getLoopCounter() + 1;
            PromUtil.setLoopCounter(cnt);
            log.info("Iteration "+cnt+": " + appsFound.size() + " apps found in search.");
            // Once the shared counter passes 1000, any loop that finishes an iteration stops,
            // capping the search if new apps keep appearing.
            if(cnt>1000)
            	break;
        }
    }

    /**
     * Reads root paths from promote.properties and runs promoteOne once per requested location,
     * then, if zip is "1", once more into a temporary tree that is zipped and removed. Errors from
     * all runs are concatenated into the returned string; an empty string means none.
     */
    public String promote(Connection conn, List<PROMCART> list, HttpServletRequest request, List<String> scripts, List<String> scriptsUdf,Hashtable<String, String> parms) {
        String msg = "";
        // An empty cart returns a message, which promoteToProduction counts as an error, so the
        // cart is not deleted.
        if (list.size() == 0) {
            msg = "No app found in PROMCART.";
            log.info(msg);
            return msg;
        }
        String mpowerRootDev = "";
        String mpowerRootProd = "";
        String zipLoc = "";
        List<String> productions= new ArrayList();
        String prods = parms.get("locations");
        if (prods != null) {
            // Location names are separated by "-" and trimmed: "prod1 - prod2" gives keys "prod1"
            // and "prod2", each looked up in promote.properties.
            String[] strs = prods.split("-");
            for (String str : strs) productions.add(str.trim());
        }

        try {
            Properties properties = getPromoteProperties();
            mpowerRootDev = properties.getProperty("development");
            zipLoc = properties.getProperty("zip_location");
            for (String prod : productions) {
            mpowerRootProd = properties.getProperty(prod);
                // A name that has no property or a blank one is skipped without an error.
                if (mpowerRootProd != null && mpowerRootProd.trim().length() != 0) {
                String msg1 = promoteOne(conn, list, request, mpowerRootDev, mpowerRootProd, scripts, scriptsUdf);
                msg = (msg1 == null) ? msg : msg + msg1;
            }
            }
        } catch (java.io.IOException e) {
            // An unreadable promote.properties stops the whole promotion before the zip step.
            msg = msg+ e.getMessage();
            log.error(msg, e);
            return msg;
        }
        String zip = parms.get("zip");
        if (zip != null && zip.equals("1")) {
            if (zipLoc == null || zipLoc.trim().length() == 0) return "<br> zip file location not specified in 'promote.properties' file.";
            int debug = getRequestParam(request, "debug", 0);
            // The cart is copied into zip_location/mrc_zip_temp/m-power/mrcjava; the
            // "mrc_zip_temp" segment is what promoteApp and the audit methods test to detect a zip
            // run.
            String mpowerTemp0 = zipLoc.trim() + sep + "mrc_zip_temp";
            String mpowerTemp = mpowerTemp0 + sep + "m-power";
            String mpowerTempJ = mpowerTemp + sep + "mrcjava";
            Format formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
            String stamp = formatter.format(new Date());
            // The zip name carries a yyyyMMdd-HHmmss stamp, so separate runs write separate files.
            String zipFile = zipLoc.trim() + sep + "mpower-promote" + stamp + ".zip";
            String msg1 = promoteOne(conn, list, request, mpowerRootDev, mpowerTempJ, scripts, scriptsUdf);
            msg = (msg1 == null) ? msg : msg + msg1;
            CreateZip cz = new CreateZip();
            if(debug==1) cz.setPrintDetails(true);
            // Only the m-power folder is zipped, so archive entries start under m-power; the
            // request parameter debug=1 makes CreateZip print details.
            cz.createZip(mpowerTemp, zipFile);
            // The temporary tree is deleted after zipping; a failed delete is only printed.
            File tmp = new File(mpowerTemp0);
            if (tmp.exists()) {
                try {
                    FileUtils.deleteDirectory(tmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return msg;
    }


    /**
     * Copies each cart row from the development root to one target root, choosing the work by
     * PROMTYPE: 1 app, 2 whole dictionary, 3 MRCFILES entry, 4 stylesheet. Rows with another
     * PROMTYPE are passed over. Errors are appended to the returned string and the loop goes on
     * with the next row.
     */
    String promoteOne(Connection conn, List<PROMCART> list, HttpServletRequest request, String mpowerRootDev, String mpowerRootProd, List<String> scripts, List<String> scriptsUdf) {
        CopyApp copy = new CopyApp();
        String msg = "";
        Visitor visitor = this.getVisitor(request);
    	String user = visitor.getLoginUser();

        for (PROMCART cart : list) {
            String classesDir = mpowerRootProd + sep + "WEB-INF" + sep + "classes";
            // The dictionary name is joined onto target/WEB-INF/classes, so a name like "../other"
            // that resolves outside that folder rejects the row before anything is copied.
            if (cart.DICTIONARY != null && !staysInside(classesDir, cart.DICTIONARY)) {
                msg = msg + "<br>Invalid dictionary: " + cart.DICTIONARY + "<br>";
                continue;
            }
            if (cart.PROMTYPE.equals("1")) {
                String error = promoteApp(mpowerRootDev, mpowerRootProd, cart, request, conn, scripts, scriptsUdf);
                if (error != null && !error.equals("")) {
                    msg = msg + "Error in promoting app: " + cart.APPID + "<br>";
                    msg = msg + error;
                }
            } else if (cart.PROMTYPE.equals("2")) {
                String dd = cart.DICTIONARY;
                String error = copy.copyDictionary(mpowerRootDev, mpowerRootProd, dd);
                if (error != null) {
                    msg = msg + "Error in promote dictionary: " + dd + "<br>";
                    msg = msg + error;
                }
            } else if (cart.PROMTYPE.equals("3")) {

                // Get file path
                String fileid = cart.FILEID;
                int dbtype = getDbtype(request);
                MRCFILES file = MRCFILES.mrcfile(conn, fileid, dbtype);
                if (file == null) {
                    msg = msg + "<br> file " + fileid + " not found in table VELNEVIK.MRCFILES";
                    continue;
                }
                // "\DD" in the stored path stands for the dictionary: FILEPATH
                // "WEB-INF\classes\DD" with dictionary LIB1 becomes "WEB-INF\classes/LIB1" and,
                // after backslashes are swapped, "WEB-INF/classes/LIB1" on a "/" platform.
                String filePath = StringUtils.replace(file.FILEPATH, "\\DD", sep + cart.DICTIONARY);
                filePath = StringUtils.replace(filePath, "\\", sep);

                // Some files need special processing
                String filename = file.FILEID;
                // Menu and app-security files are copied into the dictionary folder under classes
                // instead of their stored path, and no audit row is updated for them.
                if (filename.equals("mrcmenu") || filename.equals("MrcAppSecurity")) {
                    String lib = cart.DICTIONARY;
                    String dest = mpowerRootProd + sep + "WEB-INF" + sep + "classes" + sep + lib;
                    File destDir = new File(dest);
                    if (filename.equals("mrcmenu")) {
                        // Both "mrcmenu" and "mrcMenu" names are copied.
                        copy.copyApp(mpowerRootDev, destDir, lib, "mrcmenu");
                        copy.copyApp(mpowerRootDev, destDir, lib, "mrcMenu");
                    } else if (filename.equals("MrcAppSecurity")) {
                        copy.copyApp(mpowerRootDev, destDir, lib, "MrcAppSecurity");
                    }
                    continue;
                } else if (filename.equals("mrc-graph-templates")) {
                    // Copy mrc-graph-templates
                    String dest = mpowerRootProd + sep + "mrcclasses" + sep + "mrc-graph-templates";
                    String srce = mpowerRootDev + sep + "mrcclasses" + sep + "mrc-graph-templates";
                    File srceDir = new File(srce);
                    File destDir = new File(dest);
                    try {
                        FileUtils.copyDirectory(srceDir, destDir, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else if (filename.equals("languages")) {
                    // The source is the running application's own proddata/languages, not the
                    // development root, and the target is found by replacing "mrcjava" in the
                    // target root: "/srv/mrcjava" gives "/srv/proddata/languages".
                    String srce = MetaUtil.mpowerRoot(context) + sep + "proddata" + sep + "languages";
                    String dest = StringUtils.replace(mpowerRootProd, "mrcjava", "proddata") + sep + "languages";
                    File srceDir = new File(srce);
                    File destDir = new File(dest);
                    try {
                        FileUtils.copyDirectory(srceDir, destDir, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    continue;
                } else if (filename.equals("dashboard.json")) {
                    // The file actually copied is the dictionary's dashboard file, named by
                    // prefixing the dictionary to "dxdashboard-vue.json".
                    filename = cart.DICTIONARY+"dxdashboard-vue.json";
                    String error = copy.copyFile(mpowerRootDev, mpowerRootProd, filename, filePath);
                    if (error != null) {
                        msg = msg + "<br>Error in promoting: " + fileid + "<br>";
                        msg = msg + error;
                    }
                    updateFileAuditInfo(fileid, user, mpowerRootProd, cart.DICTIONARY , conn);
                    // Runs after the copy and reads the development copy, so charts referenced by
                    // the dashboard are copied to the same target.
                    processDashboard(filename, file.FILEPATH, mpowerRootDev, mpowerRootProd, cart.DICTIONARY);

                } else {
                    // Copy the file
                    String error = copy.copyFile(mpowerRootDev, mpowerRootProd, file.FILEID, filePath);
                    // A non-null result from copyFile is error text; the audit row is updated
                    // whether or not the copy worked.
                    if (error != null) {
                        msg = msg + "<br>Error in promoting: " + fileid + "<br>";
                        msg = msg + error;
                    }
                    updateFileAuditInfo(fileid, user, mpowerRootProd, cart.DICTIONARY, conn);
                }

            } else if (cart.PROMTYPE.equals("4")) {
                // FILEID holds the stylesheet name without ".css"; the file is found by name
                // within the dictionary rather than by the MRCFILES id lookup used for PROMTYPE 3.
                String fileName = cart.FILEID;
                String lib = cart.DICTIONARY;
                MRCFILES file = MRCFILES.mrcfile(request, fileName, lib);
                if (file == null) {
                    msg = msg + "<br> File " + fileName + ".css not found in dictionary " + lib;
                    continue;
                }
                // Only backslashes are swapped here; no "\DD" replacement is applied to stylesheet
                // paths.
                String filePath = StringUtils.replace(file.FILEPATH, "\\", sep);
                String err = copy.copyFile(mpowerRootDev, mpowerRootProd, file.FILEID, filePath);
                if (err != null) {
                    msg = msg + "<br>Error in promoting: " + fileName + ".css<br>";
                    msg = msg + err;
                }
            }
        }
        return msg;
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes "." and ".." parts, and accepts the
     * name only if the result is the base folder or lies below it.
     */
    private boolean staysInside(String baseDir, String name) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(baseDir, name).getCanonicalPath();
            // The added separator blocks a sibling folder sharing the prefix: base "/p/classes"
            // does not accept "/p/classes2", since that does not start with "/p/classes/". An
            // IOException while resolving counts as outside.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Promotes one cart app. An APPNUM of 0 with APPTYPE P or F is a stored procedure or UDF whose
     * script is only collected for the response; any other app folder is copied into the target
     * dictionary folder, its audit row updated, and its custom objects copied.
     */
    String promoteApp(String mpowerRootDev, String mpowerRootProd, PROMCART cart, HttpServletRequest request, Connection conn, List<String> scripts, List<String> scriptsUdf) {
        String msg = "";
        int projid = cart.PROJID;
        int appid = cart.APPID;
        int dbtype = getDbtype(request);
        PROJECTAPP projapp = PROJECTAPP.appById(conn, projid, appid, dbtype);
        if (projapp == null) {
            return "Record not found in VELNEVIK.PROJECTAPP.";
        }
        Visitor visitor = this.getVisitor(request);
        String user = visitor.getLoginUser();
        String qtype = projapp.APPTYPE;
        int retrn = projapp.APPNUM;
        // The object name is the part of APPDESC before the first "-": "ORDPROC-Order update"
        // gives ORDPROC; no "-" means no name and an error.
        if (retrn == 0 && (qtype!=null && qtype.equals("P"))) {
            ProcCreator procCreator = new ProcCreator();
            String qli = Application.getUserLibFileQualifier(request);
            String objnam = projapp.APPDESC;
            int pos = objnam.indexOf("-");
            if (pos < 0) {
                return "object does not have a name.";
            }
            objnam = objnam.substring(0, pos);
            String script = procCreator.getScript(qli, objnam, conn, dbtype);
            // Quotes and line breaks are escaped so the script fits as a quoted value in the
            // '{"name":"script",...}' literal built in promoteToProduction.
            script = PromUtil.quoteScript(script);
            String nam_property = "\"" + objnam + "\":\"" + script + "\",";
            // The entry ends with a comma because promoteToProduction joins entries and strips
            // only the final comma.
            scripts.add(nam_property);
            return msg;
        }

        String qli = Application.getUserLibFileQualifier(request);
        if(retrn==0 && (qtype != null &&qtype.equals("F"))){
            String udf = projapp.APPDESC;
            int pos = udf.indexOf("-");
            if (pos < 0) {
                return "UDF does not have a name.";
            }
            String udfName = udf.substring(0, pos);
            // The creator is chosen by db type; a null creator means this database has none and
            // the UDF is reported as an error.
            UdfCreator udfCreator = new UdfCreatorStore().instance(dbtype);
            if(udfCreator==null){
                return "Create UDF not supported for this database (dbtype="+dbtype+").";
            }
            // The UDF definition is read by name from the library qualifier of the current user.
            MRCUDF01 udf01 = MRCUDF01.recordByName(qli, udfName, conn);
            String script = udfCreator.getScript(udf01);
            script = PromUtil.quoteScript(script);
            String nam_property = "\"" + udfName + "\":\"" + script + "\",";
            scriptsUdf.add(nam_property);
            return msg;
        }
        // Does this folder exist in destination?
        String dest = mpowerRootProd + sep + "WEB-INF" + sep + "classes" + sep + cart.DICTIONARY;
        File destDir = new File(dest);
        CopyApp copy = new CopyApp();
        // A new dictionary folder in the target also needs the library's MRCFILES copied into it.
        if (!destDir.exists()) {
            // Copy MRCFILES if destination folder does not exist
            destDir.mkdirs();
            // In a zip run the target is the temporary tree, and those library files are not
            // copied into it.
            if(mpowerRootProd.indexOf("mrc_zip_temp")<0){ //mpowerRootProd does not contain path to zip file
                String lib = cart.DICTIONARY;
                List<MRCFILES> allRecords = MRCFILES.allRecords(conn, dbtype);
                copy.copyFileAll(mpowerRootDev, mpowerRootProd, lib, allRecords);
            }
        }

    	// copy folder
    	String pgmName = AppModelUtil.getPaddedAppNumber(retrn, qtype);
        // The app folder name comes from getPaddedAppNumber on APPNUM and APPTYPE.
        copy.copyApp(mpowerRootDev, mpowerRootProd, destDir, cart.DICTIONARY, pgmName);
        // Runs once the copy is made, with no check of whether copyApp succeeded.
        updateAppAuditInfo(projid, appid, user, mpowerRootProd, conn);

        // Custom objects
        List<FENNELIN81> objects = FENNELIN81.customObjectsByApp(qli, retrn, qtype, conn);
        if (objects.size() > 0) {
            for (FENNELIN81 dct81 : objects) {
                String objname = "MrcCustomObj" + dct81.objid();
                copy.copyAppCustomObject(mpowerRootDev, destDir, cart.DICTIONARY, objname);
            }
        }

        return msg;
    }

    /**
     * Records time, user and location of the last promotion on the PROJECTAPP row; SQL failures
     * are only printed, so a failed audit never fails the promotion.
     */
    public void updateAppAuditInfo(int projid, int appid, String user, String location, Connection conn) {
    	// A zip run passes the temporary folder path, which is recorded as "Zip Folder" instead.
    	if(location.contains("mrc_zip_temp")) {
    		location = "Zip Folder";
    	}
        String sql = "update velnevik.projectapp set LSTPROMTM = ?, LSTPROMUSR = ?, LSTPROMLOC = ? WHERE PROJID = ? AND APPID = ?";
        Date now = new Date();
        Timestamp tmStmp = new Timestamp(now.getTime());
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setTimestamp(1, tmStmp);
            stmt.setString(2, user);
            stmt.setString(3, location);
            stmt.setInt(4, projid);
            stmt.setInt(5, appid);
            stmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the last promotion on the MRCFILES row, keyed by FILEID alone, with the dictionary
     * stored in LSTPROMDD; SQL errors are printed and ignored.
     */
    public void updateFileAuditInfo(String fileid, String user, String location, String dd, Connection conn) {
    	if(location.contains("mrc_zip_temp")) {
    		location = "Zip Folder";
    	}
        String sql = "update velnevik.mrcfiles set LSTPROMTM = ?, LSTPROMUSR = ?, LSTPROMLOC = ? , LSTPROMDD = ? WHERE FILEID = ?";
        Date now = new Date();
        Timestamp tmStmp = new Timestamp(now.getTime());
        try {
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setTimestamp(1, tmStmp);
            stmt.setString(2, user);
            stmt.setString(3, location);
            stmt.setString(4, dd);
            stmt.setString(5, fileid);
            stmt.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes text as an HTML response; IO errors are logged, not thrown.
     */
    public void sendResponse(String text, HttpServletResponse response) {
        response.setContentType("text/html");
        try {
            PrintWriter out = response.getWriter();
            out.println(text);
        } catch (IOException e) {
        	log.error(e.getMessage(), e);
        }
    }


    /**
     * Loads WEB-INF/classes/promote.properties from this web app's real path. Keys read in this
     * class are "development" for the source root, "zip_location" for zip output, and the location
     * names the client sends. A missing file throws IOException to the caller.
     */
    public Properties getPromoteProperties() throws IOException {
        String mpowerRoot = context.getRealPath("");
        String propfile = "promote.properties";
        String file = mpowerRoot + sep + "WEB-INF" + sep + "classes" + sep + propfile;
        Properties props = new Properties();
        InputStream is = new FileInputStream(new File(file));
        props.load(is);
        is.close();
        return props;
    }


    /**
     * Init the generic class variables.
     */
    @Override
    protected void initApplicationAttributes() {
        // Sets the inherited library field to this package name.
        _library = "JallaTix";
    }

    @Override
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
    }

    @Override
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
    }

    @Override
    protected void doCALCOBJ(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    @Override
    protected void doREADRECRD(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields) {
    }

    @Override
    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

    }

    @Override
    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String mode) {

    }

    /**
     * Returns false; the inherited code that reads this hook decides its effect.
     */
    @Override
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        return false;
    }

    @Override
    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {

    }

    @Override
    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {

    }

    /**
     * Reads the database type stored in the session under "db-type-of-session"; each data class
     * here is built or called with it.
     */
    public int getDbtype(HttpServletRequest request){
		HttpSession ses = request.getSession();
		Integer dbtypeAttr = (Integer) ses.getAttribute("db-type-of-session");
		return dbtypeAttr.intValue();
	}

    /**
     * Reads the dashboard file from the development root and, for each saved item, parses its data
     * as JSON and copies each option's chart url and template to the target through
     * copyChartDependencies.
     */
    public void processDashboard(String filename, String filepath, String mpowerRootDev, String mpowerRootProd, String lib) {
        CopyApp copy = new CopyApp();
        String file = mpowerRootDev + sep + filepath + sep + filename;
        Type token = new TypeToken<JsonKeyString>(){}.getType();
        try {
            // Any exception, such as a missing file or a missing "options", "chart", "url" or
            // "template" key (org.json's getters throw on missing keys), ends processing of the
            // remaining items and is only printed.
            String contents = FileUtils.readFileToString(new File(file), "UTF-8");
            JsonKeyString dashboardObj = gson.fromJson(contents, token);
            for (Saved item: dashboardObj.getSaved()) {
                JSONObject jsonObject = new JSONObject(item.getData());
                JSONArray optionAry = jsonObject.getJSONArray("options");
                for (int i = 0; i < optionAry.length(); i++) {
                    JSONObject option = optionAry.getJSONObject(i);
                    JSONObject chart = option.getJSONObject("chart");
                    // Every option must hold a "chart" object; getJSONObject throws if it is
                    // absent, which the catch below handles.
                    if (chart != null) {
                        String url = chart.getString("url");
                        String template = chart.getString("template");
                        copy.copyChartDependencies(url, template, mpowerRootDev, mpowerRootProd);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
