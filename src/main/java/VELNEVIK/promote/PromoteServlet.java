/*
 * Promotes apps, dictionaries, files and CSS from the development root to one or more production
 * roots, and can also record which apps an app uses. doGet picks one path from the request
 * parameters: a search from one app or from a whole project, copying a library's apps into the
 * project table, moving all apps to the cart, or promoting the rows in the session's cart. Roots
 * come from promote.properties via getPromoteProperties. promote calls promoteOne once per
 * production root, plus once more for a zip's temporary folder, and promoteOne hands app rows to
 * promoteApp. promoteApp either adds procedure or UDF creation scripts to lists owned by doGet, or
 * copies the app's files. PromUtil's class-level head and loop counter are reset at the start of
 * each request and are shared by the whole recursive search.
 */
package VELNEVIK.promote;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;
import GARTANIA.oth.UdfCreator;
import GARTANIA.oth.UdfCreatorStore;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import mrc.common.Platform;
import mrc.dictionary.FENNELIN81;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTHEAD2;
import mrc.dictionary.MRCUDF01;
import mrc.procedure.ProcCreator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PromoteServlet extends GARTANIABaseServlet 
{
	private static final long serialVersionUID = 1L;
	private Logger      log = LogManager.getLogger(getClass());
	/**
	 * Separator used to build every file path below, so the same property values work on any
	 * platform.
	 */
	String sep=File.separator;

   public void doGet(HttpServletRequest request, HttpServletResponse response)
   {
	   log.info("PromoteServlet start.");
	   // PROJID defaults to 0, which each branch treats as "not passed".
	   int dbtype = getDbtype(request);
	   int projid = getRequestParam(request,"PROJID",0);
	   String ssid = request.getSession().getId();
	   Connection conn = getConn(request,"");
	   String msg = null;
	try
	{
		// Reset before any branch runs, because searchAndWriteList increments this class-level
		// counter at every recursion depth and stops once it passes 1000.
		PromUtil.setHead2(null);
		PromUtil.setLoopCounter(0);

		String promtype = getRequestParam(request,"PROMTYPE",null);
		// PROMTYPE "1" searches from one app and "2" from every app in the project; neither branch
		// promotes anything. A null result sends nothing, and the early return also skips the
		// final "OK", leaving the body empty.
		if (promtype!=null && promtype.equals("1"))
		{
			msg = searchAndWrite(request,response,conn);
			if (msg!=null) sendResponse(msg, response);
			return;
		}
		else if (promtype!=null && promtype.equals("2"))
		{
			msg = searchAndWriteProject(request,response,conn);
			if (msg!=null) sendResponse(msg, response);
			return;
		}
		
		// Move apps from library to PROJECTAPP
		String lib = getRequestParam(request,"dictionary", null);
		// Only apps that pass PromUtil.filterExist against the development root are inserted, and
		// this branch writes no response body.
		if (projid>0 && lib!=null)
		{
			MRCDCTHEAD2 head2 = new MRCDCTHEAD2(dbtype);
			List<MRCDCTHEAD> allHeads0 = head2.allHeads(lib,conn);
			Properties properties = getPromoteProperties();
			String mpowerRootDev = properties.getProperty("development");
			List<MRCDCTHEAD> allHeads =  PromUtil.filterExist(allHeads0,mpowerRootDev,lib);
			PROJECTAPP.insertApps(conn,allHeads,projid,lib,dbtype);
			return;
		}

		// Move all apps to the cart.
		String function = getRequestParam(request,"function", null);
		if (function!=null && function.equals("movealltocart") && projid>0) 
		{
			MoveCart move = new MoveCart(dbtype);
			move.moveToCart(ssid,projid,conn);
			return;
		}
		
		log.info("SSID="+ssid);
		// Cart rows are keyed by the HTTP session ID, so only this session's selections are
		// promoted.
		List<PROMCART> list = PROMCART.recordsInSession(conn,ssid,dbtype);
		List<String> scripts = new ArrayList<String>();
		List<String> scriptsUdf = new ArrayList<String>();
		msg = promote(conn, list, request, scripts, scriptsUdf);
		if (msg!=null && msg.trim().length()>0) 
		{
			// Each error normally adds two "<br>" tags, so the count is halved. For example, four
			// tags show "2 Errors", while the empty-cart message has no tag and shows "0 Errors".
			int errs = StringUtils.countMatches(msg, "<br>");
			errs=errs/2;
			sendResponse("<u>"+ (errs==1 ? "1 Error" : (errs + " Errors")) +" Found:</u>"+msg, response);
			return;
		}
		
		String msg1 = "";
		if (scripts.size()>0)
		{
			// Builds a JavaScript assignment whose entries each end in a comma. For example,
			// entries "P1":"s1", and "P2":"s2", become var
			// procedure_script='{"P1":"s1","P2":"s2"}'; once stripEnd drops the trailing comma.
			// "<br>" is removed from procedure scripts only.
			msg1 = "var procedure_script='{";
			for (String str : scripts) msg1 += str;
			msg1 = StringUtils.stripEnd(msg1, ",");
			msg1 += "}';";
			msg1 = StringUtils.replace(msg1, "<br>", "");
		}
		
		if (scriptsUdf.size()>0)
		{
			String msg2 = "var udf_scripts='{";
			for (String str : scriptsUdf) msg2 += str;
			msg2 = StringUtils.stripEnd(msg2, ",");
			msg2 += "}';";
			msg1+=msg2;
		}
		
		if (!msg1.equals("")) 
		{
			sendResponse(msg1,response);
			msg = msg1;
		}
		// The cart is cleared after a promotion with no errors, and msg takes this result. "OK" is
		// sent at the end only when no scripts were sent and this call returns null.
		msg = PROMCART.delete(conn,ssid,dbtype);
		if (!msg1.equals("")) return;
	}
	catch (Exception e)
	{
		msg = e.getMessage();
		log.error(e.getMessage(), e);
		sendResponse(msg, response);
	} 
	finally { if (conn != null) disconnect(conn, request); }
	if (msg==null) sendResponse("OK", response);
  }   

/**
 * Search all apps referred to by this app and write directly to table. Don't promote anything
 */
	public String searchAndWrite(HttpServletRequest request, HttpServletResponse res, Connection conn) 
	{
		String msg = null;
		int projid = getRequestParam(request,"PROJID",0);
		int appid  = getRequestParam(request,"APPID",0);
		// Both IDs are required; a zero means the parameter was missing or defaulted.
		if (projid==0 || appid==0) return "Need to pass PROJID and APPID.";

		int dbtype = getDbtype(request);
		PROJECTAPP projapp = PROJECTAPP.appById(conn,projid,appid,dbtype);
		if (projapp==null) return "Record not found in VELNEVIK.PROJECTAPP for APPID="+appid;

		String lib = projapp.DICTIONARY;
		String qtype = projapp.APPTYPE;
		int retrn  = projapp.APPNUM;
		// APPNUM 0 marks an object, such as a procedure or UDF in promoteApp, which uses no other
		// apps and is not searched.
		if (retrn==0) return "This is an object. APPID="+appid;
		ServletContext context = getServletContext();

		PromUtil pu = new PromUtil(dbtype);
		// Apps used by this app are written against this APPID. The apps found are then searched
		// level by level with a fresh PromUtil.
		List<AppUsed> list =  pu.appsInApp(request,context,conn,lib,qtype,retrn,dbtype);
		pu.writeToTable(list,conn,projid,appid,qtype,retrn);
		List<PROJECTAPP> appsFound = pu.getApps();
		
		PromUtil pu1 = new PromUtil(dbtype);
		searchAndWriteList(request,conn,appsFound,pu1,projid);
		return msg;
	}

/**
 * Search all apps in project and write directly to table. Don't promote anything
 */
	public String searchAndWriteProject(HttpServletRequest request, HttpServletResponse res, Connection conn) 
	{
		String msg = null;
		int projid = getRequestParam(request,"PROJID",0);
		if (projid==0) return "PROJID not passed";

		int dbtype = getDbtype(request);
		PromUtil pu = new PromUtil(dbtype);
		try 
		{
			// Every project app is a starting point here. Exceptions are turned into the returned
			// message instead of reaching doGet.
			List<PROJECTAPP> apps = PROJECTAPP.projectApps(conn, projid, dbtype);
			searchAndWriteList(request,conn,apps,pu,projid);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
			msg = e.getMessage();
		}
		return msg;
	 }

	
/**
 * Search all apps in list and write directly to table. Don't promote anything
 */
public void searchAndWriteList(HttpServletRequest request, Connection conn, List<PROJECTAPP> apps, PromUtil pu, int projid) 
{
	ServletContext context = getServletContext();
	int dbtype = getDbtype(request);
	
	for (PROJECTAPP app : apps)
	{
		String lib = app.DICTIONARY;
		String qtype = app.APPTYPE;
		int retrn  = app.APPNUM;
		int appid  = app.APPID;
		
		List<AppUsed> list =  pu.appsInApp(request,context,conn,lib,qtype,retrn,dbtype);
		// Only apps not yet found in this search are written; an app with nothing new is skipped.
		List<AppUsed> list0 = pu.newAppsFound(list,request);
		if (list0.size()==0) continue;
		pu.writeToTable(list0,conn,projid,appid,qtype,retrn);
	}

	// Apps found at this level are searched again with a new PromUtil until a level finds none.
	// The counter is class-level and shared by all recursion depths, so the cap of 1000 counts
	// iterations across the whole search, not per level.
	List<PROJECTAPP> appsFound = pu.getApps();
	while (appsFound.size()>0)
	{
		PromUtil pu1 = new PromUtil(dbtype);
		searchAndWriteList(request,conn,appsFound,pu1,projid);
		appsFound = pu1.getApps();
		int cnt = PromUtil.getLoopCounter()+1;
		PromUtil.setLoopCounter(cnt);
		log.info("Iteration "+cnt+": "+appsFound.size()+" apps found in search.");
		if (cnt>1000) break;
	}
}

 
  /**
   * The "production" parameter holds property keys separated by dashes. For example, "prod1-prod2"
   * promotes to the roots stored under keys prod1 and prod2. The result concatenates error text
   * and is "" when everything succeeded.
   */
  public String promote(Connection conn, List<PROMCART> list, HttpServletRequest request, List<String> scripts, List<String> scriptsUdf)
  {
	  String msg = "";
	  // doGet treats this non-blank text as an error report.
	  if (list.size()==0) 
	  {
		    msg="No app found in PROMCART.";
		    log.info(msg);
		    return msg;
	  }

	  String mpowerRootDev = "";
	  String mpowerRootProd = "";
	  String zipLoc = "";
	  List<String> productions = new ArrayList<String>();
	  String prods = getRequestParam(request,"production", null);
	  if (prods!=null)
	  {
		  String[] strs=prods.split("-");
		  for (String str : strs) productions.add(str.trim());
	  }
		
	  try 
	  {
		// An IOException, such as a missing properties file, stops the promotion before any copy
		// and returns the messages gathered so far.
		Properties properties = getPromoteProperties();
		mpowerRootDev = properties.getProperty("development");
		zipLoc = properties.getProperty("zip_location");
	
		// Promote to each requested production location
		for (String prod : productions)
		{
			mpowerRootProd = properties.getProperty(prod);
			if (mpowerRootProd==null || mpowerRootProd.trim().length()==0) continue;
			String msg1 = promoteOne(conn, list, request, mpowerRootDev, mpowerRootProd,scripts,scriptsUdf);
			if (msg1!=null) msg +=msg1;
		}
	}
	catch (IOException e)
	{
		msg +=e.getMessage();
		log.error(msg,e);
		return msg;
	}

	String zip = getRequestParam(request,"zip", null);
	// A zip is built only when zip=1, and it is in addition to any production roots.
	if (zip==null || !zip.equals("1")) return msg;
	// This return drops any error text already collected from the production passes.
	if (zipLoc==null || zipLoc.trim().length()==0) return "<br> zip file location not specified in 'promote.properties' file.";

	int debug = getRequestParam(request,"debug",0);
	
	// Promote to zip file
	String mpowerTemp0=zipLoc.trim()+sep+"mrc_zip_temp";
	String mpowerTemp = mpowerTemp0+sep+"m-power";
	String mpowerTempJ = mpowerTemp+sep+"mrcjava";
	Format formatter = new SimpleDateFormat("yyyyMMdd-HHmmss");
	// The name carries a yyyyMMdd-HHmmss stamp, so two zips made in the same second get the same
	// name.
	String stamp = formatter.format(new Date());
	String zipFile = zipLoc.trim()+sep+"mpower-promote"+stamp+".zip";
	// This pass calls promoteApp again, so procedure and UDF scripts are added to the lists once
	// more for the zip.
	String msg1 = promoteOne(conn, list, request, mpowerRootDev, mpowerTempJ, scripts,scriptsUdf);
	if (msg1!=null) msg +=msg1;
	CreateZip cz = new CreateZip();
	if (debug==1) cz.setPrintDetails(true);
	cz.createZip(mpowerTemp,zipFile);
	// The temporary tree is deleted after zipping; a failed delete is only printed, not reported.
	File tmp = new File(mpowerTemp0);
	if (tmp.exists()) 
	{
		try 
		{
			FileUtils.deleteDirectory(tmp);
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	return msg;
}
  
  
  /**
   * Each cart row is handled by its PROMTYPE: "1" app, "2" dictionary, "3" file, "4" CSS; any
   * other value is ignored. Failures are appended to the returned text, which is "" when there are
   * none.
   */
  String promoteOne(Connection conn, List<PROMCART> list, HttpServletRequest request, String mpowerRootDev, String mpowerRootProd, List<String> scripts, List<String> scriptsUdf)
  {
	  CopyApp copy = new CopyApp();
	  String msg = "";
	  for (PROMCART cart : list)
	  {
		  if (cart.PROMTYPE.equals("1"))
		  {
			  String error = promoteApp(mpowerRootDev, mpowerRootProd, cart, request, conn, scripts,scriptsUdf);
			  if (error!=null && !error.equals(""))
			  {
				  msg+="Error in promoting app: "+cart.APPID+"<br>";
				  msg+=error;
			  }
			  continue;
		  }
			  
		else if (cart.PROMTYPE.equals("2"))
		{
			  String dd = cart.DICTIONARY;
			  String error = copy.copyDictionary(mpowerRootDev, mpowerRootProd,dd);
			  if (error!=null)
			  {
				  msg+="Error in promote dictionary: "+dd+"<br>";
				  msg+=error;
			  }
			  continue;
		}
			  
		else if (cart.PROMTYPE.equals("3"))
		{
			// Promote a file
			String fileid = cart.FILEID;
	    	int dbtype = getDbtype(request);
	    	MRCFILES file = MRCFILES.mrcfile(conn,fileid,dbtype);
			if (file==null) 
			{
				msg+="<br> file "+fileid+" not found in table VELNEVIK.MRCFILES";
				continue;
			}
			
			// Stored paths use backslashes and a "\DD" placeholder for the dictionary. For
			// example, "\DD\x.js" with dictionary LIB1 on a "/" system becomes "/LIB1\x.js", then
			// "/LIB1/x.js".
			String filePath = StringUtils.replace( file.FILEPATH, "\\DD", sep+cart.DICTIONARY);
			filePath = StringUtils.replace( filePath, "\\", sep);
			String filename = file.FILEID;
			
			// Menu and security classes go into WEB-INF/classes/<dictionary>. The menu is copied
			// under both spellings of its name.
			if (filename.equals("mrcmenu") || filename.equals("MrcAppSecurity"))
			{
				String lib = cart.DICTIONARY;
				String dest = mpowerRootProd+sep+"WEB-INF"+sep+"classes"+sep+lib;
				File destDir = new File (dest);
				if (filename.equals("mrcmenu"))
				{
					copy.copyApp(mpowerRootDev,destDir,lib,"mrcmenu");  // May be in lower or upper case.
					copy.copyApp(mpowerRootDev,destDir,lib,"mrcMenu");
				}
				else if (filename.equals("MrcAppSecurity")) copy.copyApp(mpowerRootDev,destDir,lib,"MrcAppSecurity");
			}
			
			else if (filename.equals("mrc-graph-templates")) 
			{
				// The whole template folder is copied with file dates kept. Copy errors are only
				// printed and do not reach the returned message.
				String dest = mpowerRootProd+sep+"mrcclasses"+sep+"mrc-graph-templates";
				String srce = mpowerRootDev+sep+"mrcclasses"+sep+"mrc-graph-templates";
				File srceDir = new File(srce);
				File destDir = new File(dest);
				try 
				{
					FileUtils.copyDirectory(srceDir, destDir, true);
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			
			else
			{
				String error = copy.copyFile(mpowerRootDev, mpowerRootProd,file.FILEID,filePath);
				if (error!=null)
				{
					msg+="<br>Error in promoting: "+fileid+"<br>";
					msg+=error;
				}
			}
		}
		else if (cart.PROMTYPE.equals("4"))
		{
			// Promote CSS
			String fileName = cart.FILEID;
			String lib = cart.DICTIONARY;
			// CSS records are looked up by request and dictionary, not by the connection used for
			// other files.
			MRCFILES file = MRCFILES.mrcfile(request,fileName,lib);
			if (file==null) 
			{
				msg +="<br> File "+fileName+".css not found in dictionary "+lib;
				continue;
			}

			String filePath = StringUtils.replace( file.FILEPATH, "\\", sep);
			String err = copy.copyFile(mpowerRootDev, mpowerRootProd,file.FILEID,filePath);
			if (err!=null)
			{
				msg+="<br>Error in promoting: "+fileName+".css<br>";
				msg+=err;
			}
		}
	  }
	  return msg;
  }
  
  /**
   * Returns "" on success or an error text that promoteOne appends after its own heading.
   */
  String promoteApp(String mpowerRootDev, String mpowerRootProd, PROMCART cart, HttpServletRequest request, Connection conn, List<String> scripts, List<String> scriptsUdf)
  {
	  String msg = "";
			  
	int projid = cart.PROJID;
	int appid  = cart.APPID;
	int dbtype = getDbtype(request);
	PROJECTAPP projapp = PROJECTAPP.appById(conn,projid,appid,dbtype);
	if (projapp==null) return "Record not found in VELNEVIK.PROJECTAPP.";
	
	String qtype = projapp.APPTYPE;
	int retrn  = projapp.APPNUM;
	// APPNUM 0 with type "P" is a stored procedure. Its name is the APPDESC text before the first
	// dash, so "MYPROC-Orders" gives "MYPROC". Only a script entry "MYPROC":"<script>", is added;
	// no files are copied.
	if (retrn==0 && qtype!=null && qtype.equals("P"))
	{
		ProcCreator procCreator = new ProcCreator();
		String qli=Application.getUserLibFileQualifier(request); 
		String objnam = projapp.APPDESC;
   		int pos =   objnam.indexOf("-");
		if (pos<0) return "object does not have a name.";
		objnam=objnam.substring(0,pos);
    	String script=procCreator.getScript(qli, objnam, conn,dbtype);
    	// Quotes and line breaks are escaped so the script fits inside the quoted values.
    	script = PromUtil.quoteScript(script);
    	String nam_property = "\""+objnam+"\":\""+script+"\",";
    	scripts.add(nam_property);
		return msg;
	}

	String qli=Application.getUserLibFileQualifier(request); 
	// Type "F" is handled the same way as a UDF, but fails when no UdfCreator exists for this
	// database type.
	if (retrn==0 && qtype!=null && qtype.equals("F"))
	{
		String udf = projapp.APPDESC;
		int pos =   udf.indexOf("-");
		if (pos<0) return "UDF does not have a name.";
		String udfName=udf.substring(0,pos);
		UdfCreator udfCreator = new UdfCreatorStore().instance(dbtype);
		if (udfCreator==null) return "Create UDF not supported for this database (dbtype="+dbtype+").";
		MRCUDF01 udf01 = MRCUDF01.recordByName(qli, udfName, conn);
    	String script=udfCreator.getScript(udf01);
    	script = PromUtil.quoteScript(script);
    	String nam_property = "\""+udfName+"\":\""+script+"\",";
    	scriptsUdf.add(nam_property);
		return msg;
	}
	
	// Loads the app definition from the cart row's dictionary. SQL errors are only logged, and the
	// RPTNAM check below then reports the app as not found.
	mrc.common.Application app = new mrc.common.Application(conn,"",qtype,retrn);
	app.setConnectionIncludeLibraries(false);
	app.setDbtype(dbtype);
	app.wrklib = cart.DICTIONARY;
	app.setDotSlash(dbtype);
	String dbo="";
	// SQL Server needs the ".dbo" qualifier on table names.
	if (dbtype==Platform.MS_SQL_SERVER) 
	{
		dbo=".dbo";
		app.setDbo(dbo);
	}
	try 
	{
		app.loadApplication();
	}
	catch (SQLException e) 
	{
		log.error(e);
	}
	if (app.RPTNAM==null) return "Apptype="+qtype+", App number="+retrn+" not found in dictionary "+cart.DICTIONARY;
	
	String dest = mpowerRootProd+sep+"WEB-INF"+sep+"classes"+sep+cart.DICTIONARY;
	File destDir = new File (dest);
	CopyApp copy = new CopyApp();
	
	// Directory does not exist yet. Put in ALL files.
	if (!destDir.exists())
	{
		destDir.mkdirs();
		if (mpowerRootProd.indexOf("mrc_zip_temp")<0) // Not writing to zip file.
		{
			String lib = cart.DICTIONARY;
			List<MRCFILES> allRecords = MRCFILES.allRecords(conn,dbtype);
			copy.copyFileAll(mpowerRootDev, mpowerRootProd, lib, allRecords);
		}
	}

	copy.copyApp(mpowerRootDev, mpowerRootProd, destDir,cart.DICTIONARY, app.RPTNAM);
	
    // Look for any CustomObject on this app
	List<FENNELIN81> objects = FENNELIN81.customObjectsByApp(qli, retrn, qtype, conn);
    if (objects.size()>0)
    {
    	for (FENNELIN81 dct81 : objects)
    	{
    		String objname = "MrcCustomObj"+dct81.objid();
    		copy.copyAppCustomObject(mpowerRootDev, destDir,cart.DICTIONARY,objname);
    	}
    }
	
	return msg;
  }
  
  /**
   * Writes the text as HTML with a trailing line break. A write failure is only logged, so the
   * client may get an empty body.
   */
  public void sendResponse(String text, HttpServletResponse response)
  {
		response.setContentType("text/html");
	 	try 
	 	{
			PrintWriter out = response.getWriter();
		    out.println(text);
		} 
	 	catch (IOException e) 
	 	{
	 		log.error(e.getMessage(), e);
		}
  }
  

	/**
	 * Reads promote.properties from the deployed application's WEB-INF/classes. The keys used are
	 * "development", "zip_location" and the production names passed in requests.
	 */
	public Properties getPromoteProperties() throws IOException 
	{
		ServletContext context = getServletContext();
		String mpowerRoot = context.getRealPath("");
		String propfile="promote.properties";
		String file = mpowerRoot + sep+"WEB-INF"+sep+"classes"+sep+propfile;
		Properties props = new Properties();
		InputStream is = new FileInputStream(new File(file));
		props.load(is);
		is.close();
		return props;
	}


}
