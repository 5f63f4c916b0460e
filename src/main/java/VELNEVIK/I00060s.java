package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.SpringStore;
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
import java.util.Iterator;
import java.util.List;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class I00060s extends RetrievalServlet
{
	private Logger log = LogManager.getLogger(I00060s.class);
	public String sep = File.separator;

	public void doGet (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");

		// Instantiate a pageAttr object
		//--------------------------------
		Page attr = new Page( );
		applyRequestsToAppfields(request, response, attr);

		// Get request parameters, any errors return
		//------------------------------------------
		String msg0 = getRequests( request, response, attr );

		// A non-null message ends the request before any options are written.
		if (msg0 != null)
		  return ;

		// Initialize printWriter
		//-----------------------
		PrintWriter out = response.getWriter( );

		// Context methods for retrieving paths and resources
		//---------------------------------------------------
		ServletContext context = getServletContext( );

		// request parameters
		//-------------------
		String lib     = request.getParameter("lib");
		String appType = request.getParameter("app_type");
		String getEmails = Util.getRequestParam(request, "get_email_apps", "");
		int app_num      = Util.getRequestParam(request, "app_num", 0);
		boolean getEmailsApps = false;
		// Any non-empty value, even "0", turns on the email distribution filter.
		if (!getEmails.equals(""))
			getEmailsApps = true;

		// datasource of the visitor's session
		//------------------------------------
		Visitor visitor = getVisitor(request);
		String datasource = visitor.getSessionDs( );

		String options = "";

		// A missing app_num defaults to 0 and selects program-name option values.
		if (app_num == 0)
		{
			options = getAppList(lib, appType, request, context, datasource, getEmailsApps);
		}
		else
		{
			options = getAppNumList(lib, appType, request, context, datasource, getEmailsApps);
		}

		// Only option elements are written, with no enclosing select.
		out.println(options);
	}

	public String getAppList(String lib, String appType, HttpServletRequest req, ServletContext context, String datasource, boolean isForEmailDist)
	{
		String headTbl = getHeaderDCT(appType);
		if (lib != null && !lib.equals(""))
		{
			// qualify the header table with the library
			headTbl = replaceSchema(lib, req, headTbl);
		}

		// Context methods for retrieving paths and resources
		//---------------------------------------------------
		String path = context.getRealPath("") + sep + "WEB-INF" + sep + "classes" + sep;
		// The app XML files are looked up with "mrcwebgui" in the path swapped for "mrcjava".
		path = path.replaceAll("mrcwebgui", "mrcjava");

		List allApps = runQuery(req, headTbl, appType, datasource);
		StringBuffer sb = new StringBuffer();

 		// loop through the apps, keeping those whose xml has an app type
		//-----------------------------------------------------------------
		Iterator iter = allApps.iterator();
		while (iter.hasNext())
		{
			AppData app = (AppData) iter.next();
			String typ = checkXml(app, path, lib, appType, req);
			// An empty type means the XML was missing, outside the classes folder or unparsable,
			// so the app is dropped. With the email filter on, only apps of type "16" are kept.
			if (typ.equals("") || (isForEmailDist && !typ.equals("16")))
				continue;

			// The option value is the program name plus "s", e.g. "I00060" becomes "I00060s".
			sb.append("<option value=\"" + app.prgName + "s\">"
			+ app.appNum + " - " + app.appName + "</option>\n");
		}
		return sb.toString();
	}

	private String replaceSchema(String lib, HttpServletRequest req, String tbl)
	{
		HttpSession ses = req.getSession();
		// The session must hold this attribute; a missing value fails on unboxing.
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");

		String dbo = "";
		// db type 3 uses the dbo schema
		if (dbtype == Platform.MS_SQL_SERVER)
			dbo = ".dbo";

		// For example, "VELNEVIK" with type 3 gives "VELNEVIK.dbo.FENNELIN24", otherwise
		// "VELNEVIK.FENNELIN24".
		return lib + dbo + "." + tbl;
	}

	public String getAppNumList(String lib, String appType, HttpServletRequest req, ServletContext context, String datasource, boolean isForEmailDist)
	{
		String headTbl = getHeaderDCT(appType);
		if (lib != null && !lib.equals(""))
		{
			// qualify the header table with the library
			headTbl = replaceSchema(lib, req, headTbl);
		}

		// Context methods for retrieving paths and resources
		//---------------------------------------------------
		String path = context.getRealPath("") + sep + "WEB-INF" + sep + "classes" + sep;
		path = path.replaceAll("mrcwebgui", "mrcjava");

		List allApps = runQuery( req, headTbl, appType, datasource);
		StringBuffer sb = new StringBuffer();

		// loop through the apps, keeping those whose xml has an app type
		//-----------------------------------------------------------------
		Iterator iter = allApps.iterator();
		while (iter.hasNext())
		{
			AppData app = (AppData) iter.next();
			String typ = checkXml(app, path, lib, appType, req);
			if (typ.equals("") || (isForEmailDist && !typ.equals("16")))
				continue;

			// Here the option value is the bare app number instead of a program name.
			sb.append("<option value=\"" + app.appNum + "\">"
			+ app.appNum + " - " + app.appName + "</option>\n");
		}
		return sb.toString();
	}

	private String checkXml(AppData app, String path, String libName, String appType, HttpServletRequest req)
	{
		try
		{
			// For example, lib "VELNEVIK" and program "I00060" give
			// ".../classes/VELNEVIK/I00060p.xml".
			String newPath = path + libName + File.separator + app.prgName + "p.xml";
			newPath = Util.replace(newPath, "\\", File.separator);

			// the xml must stay inside the classes folder
			File base = new File(Util.replace(path, "\\", File.separator)).getCanonicalFile();
			File file = new File(newPath).getCanonicalFile();
			// Canonical forms resolve ".." and links before comparing, so a library or program
			// name that climbs out of the classes folder is rejected.
			if (!file.toPath().startsWith(base.toPath()))
			{
				log.error("Invalid app xml path: " + newPath);
				return "";
			}
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// no external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(file);

			doc.getDocumentElement().normalize();

			NodeList list1 = doc.getElementsByTagName("app_type");
			String val = "";
			// If several app_type elements exist, the last one wins; none leaves "".
			for (int i = 0; i < list1.getLength(); i++)
			{
				Element element = (Element) list1.item(i);
				val = element.getAttribute("value");
			}
			return val;
		}
		catch (FileNotFoundException e)
		{
			// A missing XML quietly drops the app without logging.
			return "";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}

	public static String getHeaderDCT(String qtype)
	{
		String dct = "";
		// "I" and "G" share one table; any other type yields "", and a null type throws.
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

	/**
	 * @param dctTbl: app header table, e.g. FENNELIN24
	 * @param appType: R - report
	 *                 S - screen
	 *                 M - Maintenance
	 * @return list of AppData ordered by RETRN
	 */
	private List runQuery(HttpServletRequest req, String dctTbl, String appType, String datasource)
	{
		List<AppData> results = new ArrayList<AppData>();
		// Maintenance apps keep their program name in PRGNAM, all others in RPTNAM.
		String nameFld = appType.equals("M") ? "PRGNAM" : "RPTNAM";

		Connection conn = null;
		try
		{
			// the table name is built from request input and cannot be a bind parameter
			if (!dctTbl.matches("[\\w$#@.]+"))
			{
				log.error("Invalid app header table: " + dctTbl);
				return results;
			}

			DataSource ds = (DataSource)SpringStore.instance().getBean(datasource);
			conn = ds.getConnection();

			String sql = "";
			Statement stmt = conn.createStatement( );
			sql = "SELECT RETRN, RETDS, " + nameFld + " FROM " + dctTbl
				  + " ORDER BY RETRN";
			ResultSet rs = stmt.executeQuery(sql);

			while (rs.next())
			{
				// Each column is trimmed, so all three are expected to be non-null.
				results.add(new AppData(rs.getString(1).trim(),
										rs.getString(2).trim(),
										rs.getString(3).trim()));
			}

			rs.close( );
			stmt.close( );
		}
		catch (SQLException sqle)
		{
			// On failure the rows read so far are still returned.
			log.error("Error retrieving app list: " + sqle);
		}
		finally
		{
			if(conn != null)
			{
				try
				{
					conn.close();
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
		// The count includes a partial list after an SQL error.
		System.out.println("Total apps(" + appType + "): " + results.size());

		return results;
	}

 	class AppData
	{
		/* App number (RETRN) */
		String appNum;

		/* App description (RETDS) */
		String appName;

		/* Program name (PRGNAM or RPTNAM) */
		String prgName;

		AppData(String num, String name, String program)
		{
			this.appNum   = num;
			this.appName  = name;
			this.prgName = program;
		}
	}

	public void initApplicationAttributes( ) {

		_appName 		= "I00060";
		_appNumber   	= 70;
		_library     	= "VELNEVIK";
		_query = new DbQuery (null);

	}

	/*
	 * Reads the search field values from the request into the page attributes.
	 */
	List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		List appfields = attr.appFields( );
		setFieldsAttr(req, attr, appfields);
		attr.setRls_PROJID(getRequestParam(req, "rls_PROJID", ""));
		attr.setVal_PROJID(getRequestParam(req, "val_PROJID", ""));
		// This must follow the two setters, since it reads rls_PROJID and val_PROJID.
		attr.setAdvSearchValues(appfields);

		// Loop for all search fields...
		Iterator iter = appfields.iterator( );
		while (iter.hasNext( )) {

			AppField fld = (AppField) iter.next( );
			// Fields absent from the request get a null value.
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;

	}




	public static class Page extends PageAttr
	{
		private String rls_PROJID   	    = "";
		private String val_PROJID          	= "";

		public Page( ) {
			// Files are set in the constructor so the query tables exist before any field is used.
			setFiles( );
		}

		// Sets the search value of each search field: field name, relation, value
		//------------------------------------------------------------------------
		public void setAdvSearchValues(List fields) {

			setSearchValue(fields, "PROJID",   rls_PROJID, val_PROJID);
		}

		/*
		 * Accessor functions...
		 */
		public String getRls_PROJID( )           		{ return rls_PROJID            ; }
		public void   setRls_PROJID(String rls)  		{ rls_PROJID   	= rls          ; }
		public String getVal_PROJID( )           		{ return val_PROJID            ; }
		public void   setVal_PROJID(String val)  		{ val_PROJID   	= val          ; }

		public List appFields( )
		{
			AppField fld = null;
			List fields = new ArrayList( );

           	fld = new AppField ("PROJID", 6, "00", "B", " ", " ", 1, "", "PROJID", "####");
			fld.setKey(1, "ASC", null, null);
			fields.add(fld);

			addLogicals(fields);
			return fields;
		}

		// Sets the files, joins, where conditions and logicals for the SELECT

		void setFiles( )
		{
			String sqlFile = "VELNEVIK.fennelin01 T01";

			boolean hasJoinFile     = false;

			String[]   sqlJoinFile   = null;   // joined sql files
			String[]   sqlJoins      = null; // joins for the above joined files
			String     sqlJoinType   = null;   // left, inner or right
			String[]   logicals      	 = new String[0];
			String[]   logicalFields 	 = new String[0];
			String[] [] sqlWhere 	 	= null;  // optional where conditions
			//----------------------------------------------------

			sqlFiles = new ArrayList( );
			// The base file sits at index 0 and joined files follow at 1 to n.
			sqlFiles.add(0, sqlFile);

			// Only when joined files exist...
			if (sqlJoinFile != null) {

				for (int i = 0; i < sqlJoinFile.length; i++) {

					sqlFiles.add(i+1, sqlJoinFile[i]);
				}
		    }
			this.sqlJoinType = sqlJoinType;
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;

			this.logicals      = logicals;
		    this.logicalFields = logicalFields;
	     } //End set Files ...
	}
}
