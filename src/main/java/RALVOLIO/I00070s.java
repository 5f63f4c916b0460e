/*
 * Lists the applications of one type, either as HTML option lines or as a JSON response, for the
 * request's app_type, lib and filter parameters. doGet runs the shared request handling with a
 * Page, then calls getAppListHTML or getAppList depending on the json parameter. Both list methods
 * follow the same path: getHeaderDCT picks the header table, replaceSchema optionally qualifies
 * it, runQuery reads the rows, and checkXml reads each app's XML header to get its type. An app is
 * kept only when it has a non-empty type that passes the email and temptype filters.
 */
package RALVOLIO;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This servlet returns an HTML string or JSON listing of all applications
 * of a particular class.  It pulls the information on the application
 * classes from the header general control table.  It then pulls the information
 * on the app type from the XML file for the app and displays only apps in the
 * requested application class.
 */
public class I00070s extends RetrievalServlet {

    private Logger log = LogManager.getLogger(I00070s.class);
    /**
     * Separator used to build the WEB-INF/classes path where the per-app XML headers are looked
     * up.
     */
    public String sep = File.separator;

    public void doGet ( HttpServletRequest request, HttpServletResponse response )
    	throws ServletException, IOException {
	// _library and _appName are the values set in initApplicationAttributes, so this logs
	// "RALVOLIO/I00070 starts...".
	log.info("=====> "+_library+"/"+_appName+" starts...");
        Page attr = new Page();
        // run common checks for all servlets based on RetrievalServlet -- and will
        // return if response has been generated with results from this call.
        applyRequestsToAppfields(request, response, attr);
        String msg = getRequests(request, response, attr);
        if (msg != null)
            return;

        ServletContext context = this.getServletContext();
        
        String lib = request.getParameter("lib");        
        String appType = request.getParameter("app_type");

        // Any non-empty value turns the email filter on, including "0" or "false"; only an absent
        // or empty parameter leaves it off.
        String getEmails = Util.getRequestParam(request, "get_email_apps", "");
        boolean getEmailsApps = false;
        if (!getEmails.equals(""))
            getEmailsApps = true;

        Visitor visitor = getVisitor(request);
        // This name is later used as a Spring bean name in runQuery to obtain the DataSource.
        String    datasource = visitor.getSessionDs();   
        
        // json != 0 returns the list of apps as JSON instead of HTML options
        int json = Util.getRequestParam(request, "json", 0);

        if ( json == 0 ) {
            PrintWriter      out     = response.getWriter();
            String str = getAppListHTML(lib, appType, request, context, datasource, getEmailsApps);
            out.println(str);
            return;
        }
        
        response.setContentType("text/json");
        PrintWriter      out     = response.getWriter();
        // Each map becomes one element of the JSON data array with "value" and "text" keys; the
        // status is "success" even when no app passed the filters.
        List<Map<String,String>> apps = getAppList(lib, appType, request, context, datasource, getEmailsApps);
        // fill response
        List<Object> data = new ArrayList<>();
        data.addAll(apps);
        ResponseJson jResponse = new ResponseJson("success", "", data);
        Gson gson = new Gson();
        String str = gson.toJson(jResponse);
        out.println(str);
        
    }
    
    public List<Map<String,String>> getAppList(String lib, String appType, HttpServletRequest req, 
    	ServletContext context, String datasource, boolean isForEmailDist) {
    	
	    // An app_type outside I, G, R, S and M gives an empty table name, so the SQL is malformed,
	    // the SQLException is logged and the list comes back empty.
	    String headTbl = getHeaderDCT(appType);
        if ( lib != null && !lib.equals("") ) 
            headTbl = replaceSchema(lib, req, headTbl);
        List<Map<String,String>> apps = new ArrayList<>();
        String path = context.getRealPath("") +sep+ "WEB-INF" +sep+ "classes" +sep;
        // Every occurrence of mrcwebgui in the path is replaced, so
        // ".../mrcwebgui/WEB-INF/classes/" becomes ".../mrcjava/WEB-INF/classes/" and the XML
        // headers are read from there.
        path = path.replaceAll("mrcwebgui", "mrcjava");
        List allApps = runQuery(req, headTbl, appType, datasource);

        // -1 is the default when temptype is absent and means no type filter.
        int temptype = Util.getRequestParam(req, "temptype", -1);

        for (Iterator iter=allApps.iterator(); iter.hasNext();) {
            AppData app = (AppData)iter.next();
            // checkXml returns "" for a missing, unreadable or out-of-directory header file, and
            // such apps are skipped below.
            String typ = checkXml(app, path, lib, appType, req);

            if ( typ.equals("") )
                continue;
            else if ( isForEmailDist && !typ.equals("16") )
                continue;
            // With a temptype, only apps of that type are listed.
            if ( temptype != -1 && !typ.equals(Integer.toString(temptype)) )
                continue;
            Map<String,String> appMap = new HashMap<String,String>();
            // The program name gets an "s" suffix, e.g. prgName "I00123" gives "I00123s", the same
            // naming form as this servlet's own class.
            appMap.put("value", app.prgName + "s");
            // Shown text joins number and description, e.g. RETRN "123" and RETDS "Orders" give
            // "123 - Orders".
            appMap.put("text", app.appNum+" - "+app.appName);
            apps.add(appMap);
        }
	
    	return apps;
    }

    
    public String getAppListHTML(String lib, String appType, HttpServletRequest req, 
	    	ServletContext context, String datasource, boolean isForEmailDist) {
    	
	    String headTbl = getHeaderDCT(appType);
        if ( lib != null && !lib.equals("") )
            headTbl = replaceSchema(lib, req, headTbl);
        String path = context.getRealPath("") +sep+ "WEB-INF" +sep+ "classes" +sep;
        path = path.replaceAll("mrcwebgui", "mrcjava");

        List allApps = runQuery(req, headTbl, appType, datasource);

        StringBuffer sb = new StringBuffer();
        
        int temptype = Util.getRequestParam(req, "temptype", -1);
        Iterator iter = allApps.iterator();
        
        while( iter.hasNext()) {
            AppData app = (AppData)iter.next();
            String typ = checkXml(app, path, lib, appType, req);

            if ( typ.equals("") )
                continue;
            else if ( isForEmailDist && !typ.equals("16") )
                continue;
            // With a temptype, a matching app is written with a single-quoted value and every app
            // then skips the general append below, so no app is listed twice.
            if ( temptype != -1) {
	            if ( typ.equals(Integer.toString(temptype)))
                   sb.append("<option value='" + app.prgName + "s'>"+ app.appNum+" - "+app.appName +"</option>\n");
                continue;
            }
            
            sb.append("<option value=\"" + app.prgName + "s\">"+ app.appNum+" - "+app.appName +"</option>\n");
        }
	
    	return sb.toString();
    }
    
    private String replaceSchema(String lib, HttpServletRequest req, String tbl) {
        // get session from the HttpRequest object.
        HttpSession ses = req.getSession();
        // The cast unboxes the attribute, so a session without "db-type-of-session" throws a
        // NullPointerException here.
        int dbtype = (Integer) ses.getAttribute("db-type-of-session");
        String dbo = "";
        // database type 3 needs the ".dbo" owner between schema and table
        if ( dbtype == Platform.MS_SQL_SERVER )
            dbo = ".dbo";
        // For lib "EVENTS" and table FENNELIN14 this gives "EVENTS.dbo.FENNELIN14" on type 3, else
        // "EVENTS.FENNELIN14".
        return lib + dbo + "." + tbl;
    }

    /** Return the value of an attribute in the header xml file for the application.
     */
    private String checkXml(AppData app, String path, String libName, String appType, HttpServletRequest req) {
        try {
    		
    		// For lib "EVENTS" and program "I00123" this is "<classes path>EVENTS/I00123p.xml".
    		String newPath = path + libName + File.separator + app.prgName + "p.xml";
            newPath = Util.replace(newPath, "\\", File.separator); 
    		File file = new File(newPath);
            // Canonical paths resolve any ".." in lib or the program name; a file that resolves
            // outside the classes directory is treated as having no type.
            File baseDir = new File(Util.replace(path, "\\", File.separator)).getCanonicalFile();
            if (!file.getCanonicalPath().startsWith(baseDir.getPath() + File.separator))
                return "";
        	DocumentBuilderFactory dbf =
                DocumentBuilderFactory.newInstance();
             // Disabling external entities keeps the parser from loading files or URLs referenced
             // inside the XML.
             dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
             dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             DocumentBuilder db = dbf.newDocumentBuilder();
             Document doc = db.parse(file);
             doc.getDocumentElement().normalize();
            // If several app_type elements exist, the value of the last one is returned; with
            // none, the result stays "".
            NodeList typeNodes = doc.getElementsByTagName("app_type");
            String val = "";
            for (int i = 0; i < typeNodes.getLength(); i++) {
               Element element = (Element)typeNodes.item(i);
               val = element.getAttribute("value");
            }

            return val;
    	} catch(FileNotFoundException fnfe) {
    	   return "";
        }

        catch(Exception ex) {
    	    ex.printStackTrace();
    	    return "";
    	}
    }

    public static String getHeaderDCT(String qtype) {
        String dct = "";
    	if (qtype.equals("I") || qtype.equals("G"))
    	    dct = "FENNELIN14";
    	else if (qtype.equals("R"))
    	    dct = "FENNELIN24";
    	else if (qtype.equals("S"))
    	    dct = "FENNELIN40";
    	else if (qtype.equals("M"))
    	    dct = "FENNELIN50";
		return dct;
    }

    private List runQuery(HttpServletRequest req, String dctTbl, String appType, String datasource) {
    	List results = new ArrayList();
    	// the table name is built from request input and cannot be bound as a parameter
    	if (!dctTbl.matches("[\\w.$#@]*"))
    	    return results;
    	// Type M tables hold the program name in PRGNAM, and all other types use RPTNAM.
    	String nameFld = (appType.equals("M") ?  "PRGNAM" : "RPTNAM");
        Connection conn = null;
        try {
            DataSource ds = (DataSource) SpringStore.instance().getBean(datasource);
            conn = ds.getConnection();
            String sql = "";
       	    Statement stmt = conn.createStatement();
            sql = "SELECT RETRN, RETDS, " + nameFld + " FROM " + dctTbl + " ORDER BY RETRN";

    		ResultSet rs = stmt.executeQuery(sql);
    		while (rs.next())
                results.add(new AppData(rs.getString(1).trim(),
                	rs.getString(2).trim(), rs.getString(3).trim()));

            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
    		log.error("Error retrieving app list: "+sqle);
        }
        // The connection is closed after the try block, so it is also released when the query
        // throws an SQLException.
        if ( conn != null ) {
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

    	return results;
    }

    /**
     * One header-table row: RETRN as appNum, RETDS as appName, and PRGNAM or RPTNAM as prgName.
     */
    class AppData {
    	String appNum, appName, prgName;

    	AppData(String num, String name, String program) {
    		appNum = num;
    		appName = name;
    		prgName = program;
    	}
    }
    
    /**
     * Identity values read by the logging in doGet.
     */
    public void initApplicationAttributes() {
        _appName = "I00070";
        _appNumber = 70;
        _library = "RALVOLIO";
        _query = new DbQuery(null);
    }

    /**
     * Builds the field list, applies the request's field attributes and the RECRD search rule and
     * value, then sets each field's value from the parameter of the same name, or null when the
     * parameter is absent; doGet ignores the returned list.
     */
    List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

        List appfields = attr.appFields();

        setFieldsAttr(req, attr, appfields);

        attr.setRls_RECRD(getRequestParam(req, "rls_RECRD", ""));
        attr.setVal_RECRD(getRequestParam(req, "val_RECRD", ""));
        attr.setAdvSearchValues(appfields);
        for (Iterator iter = appfields.iterator(); iter.hasNext();) {
            AppField fld = (AppField)iter.next();
            fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }


    public static class Page extends PageAttr {

        private String rls_RECRD = "";
        private String val_RECRD = "";

        public Page() {
            // The table setup runs in the constructor, so sqlFiles and the join settings are
            // filled before any caller uses the Page.
            setFiles();
        }

        public void setAdvSearchValues(List fields) {
            setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
        }

        public String getRls_RECRD() { return rls_RECRD; }
        public void setRls_RECRD(String rls) { rls_RECRD = rls; }

        public String getVal_RECRD() { return val_RECRD; }
        public void setVal_RECRD(String val) { val_RECRD = val; }

        public List appFields() {
            AppField fld = null;
            List fields = new ArrayList();

            // RECRD is the only field, 50 long, and is made key 1 in ascending order.
            fld = new AppField("RECRD" , 50, "  ", "B", "", "", 1, "", "RECRD", "");
            fld.setKey(1, "ASC", null, null);
            fields.add(fld);

            addLogicals(fields);

            return fields;
        }

        void setFiles() {
        
            // Base table with alias T01; because sqlJoinFile is null, the join loop below adds
            // nothing and sqlFiles holds just this entry.
            String sqlFile = "events.fennelin01 T01";
            
            boolean hasJoinFile = false;
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;
            
            String[] logicals = {};
            String[] logicalFields = {};
            String[][] sqlWhere = null;

            sqlFiles = new ArrayList();
            sqlFiles.add(0, sqlFile);
            if ( sqlJoinFile != null )
                for(int i=0; i<sqlJoinFile.length; i++)
                    sqlFiles.add(i+1, sqlJoinFile[i]);
            this.sqlJoinType = sqlJoinType;
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
