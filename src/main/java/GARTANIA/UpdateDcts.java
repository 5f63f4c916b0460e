/*
 * Applies pending product updates to the session's database, then redirects to MRC002 option 102
 * with a status message in the session. doGet derives the install directory, selects the update
 * property file for the session's datasource and calls applyUpdate. applyUpdate checks each named
 * update with UpdateUtil.needUpdate, runs it, and for most of them records it with
 * updateCustomerDate only when it reports no error. Dictionary, data and script files are handled
 * in addAndUpdateFENNELIN, and only its message reaches the user. The lists newData and newOBJ01
 * are instance fields, reset at the start of applyUpdate and read by the record helpers.
 */
package GARTANIA;

import GARTANIA.helper.UpdatePluginApps;
import GARTANIA.oth.Application;
import GARTANIA.oth.UpdateTplTables;

import LORBEVAN.SassUtil;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Visitor;
import com.jaldelor.upddct.XmlDbUpdate;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.UpdateUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN88;
import mrc.dictionary.MRCDCTHEADUpd;
import mrc.dictionary.MRCDCTJOINCvt;
import mrc.dictionary.MRCDFT;
import mrc.dictionary.MRCOBJ01;
import mrc.dictionary.UpdateFENNELIN99;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet implementation class UpdateDcts
 */
public class UpdateDcts extends GARTANIABaseServlet {
  private static final long serialVersionUID = 1L;

  private final Logger log = LogManager.getLogger(UpdateDcts.class);

  /**
   * SQL fragments not yet present in the database; insertRecordsToDB prefixes each one with an
   * INSERT INTO MRCAPPLLIB clause.
   */
  private List<String> newData;

  /**
   * Object names queued by doOBJfiles; doOBJ03 uses them to pick the matching MRCOBJ03 lines.
   */
  private List<String> newOBJ01;
  
  
  @Override
  public void doGet(HttpServletRequest req,
		          HttpServletResponse res)
	throws ServletException, IOException {

    log.info("\n\n");
    log.info("Applying updates start...");
    ServletContext context = getServletContext();
    String dir = context.getRealPath("");
    // Cuts "mrcwebgui" plus one separator from the end. For example, "/opt/mp/mrcwebgui" (17
    // chars) gives end 7 and "/opt/mp"; the cut assumes the path ends in that folder name.
    int end = dir.length() - "mrcwebgui".length() - 1;
    
    //strip the trailing mrcwebgui folder unless the path contains "n_"
    if (dir.indexOf("n_") < 0) {
      dir = dir.substring(0, end);
    }
    log.info("m-power dir is: " + dir);
    
    
    String qualifier = Application.getAPPLLIBFileQualifier(req);
    Connection conn = getConn(req, "");
    HttpSession ses = req.getSession();
    String lib = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
    // The visitor is stored under the user library name followed by "ses-key-visitor", and its
    // datasource name identifies the customer's update records.
    String sesKeyVisitor = lib + "ses-key-visitor";
    Visitor visitor =  (Visitor)ses.getAttribute(sesKeyVisitor);
    String ds = visitor.getSessionDs();
    
    // Runs before any needUpdate or updateCustomerDate call made during this request.
    UpdateUtil.setPropertyFile(ds);
    String rtn_msg =  applyUpdate(req,res,qualifier,conn,ds,dir,getServletContext() );
    // The connection is released before the optional mrcx install, which gets only the request,
    // response and context.
    disconnect(conn, req);
    
    boolean install_mrcx = UpdateUtil.needUpdate("install_mrcx");
    // The mrcx install uses the fixed schema WELTEVAN and is recorded as done straight after the
    // call returns.
    if (install_mrcx) {
      int dbType = getDbtype(req);  
      String schema = "WELTEVAN";
      InstallApplication.installApp(req, res, context, dbType, schema);
      UpdateUtil.updateCustomerDate("install_mrcx", ds);
    }
    // Runs on every request; it returns early once the driver jar is in place.
    copyDerbyDriver(context);
    String msg = "The update process has completed. ";
    // rtn_msg comes only from addAndUpdateFENNELIN, so results of the template and conversion
    // steps do not change this message.
    if(rtn_msg != null) {
      msg = "Applying update completed with error: " + rtn_msg;
    }
    
    log.info(msg);
				
   ses.setAttribute("dctmsg", msg);

	res.sendRedirect(	res.encodeRedirectURL("GARTANIA.MRC002?option=102"));
  }
  
 
	public String  applyUpdate(HttpServletRequest req, HttpServletResponse res, String qualifier, Connection conn, String ds, String dir, ServletContext  context) {
	 
	  	// Fresh lists on each call, so lines collected by an earlier call are dropped.
	  	newData = new ArrayList<String>();
		newOBJ01 = new ArrayList<String>();
		HttpSession ses = req.getSession();

		// Unboxed directly, so the session must hold db-type-of-session or a NullPointerException
		// is thrown.
		int dbtype = (Integer)ses.getAttribute("db-type-of-session");
        String rtn_msg = null;
		log.info("Modify DCT Files"); 	 
		boolean updateDD = UpdateUtil.needUpdate("mrcUpdateDD.xml");
		boolean DBData   = UpdateUtil.needUpdate("mrcDBData.xml");
		boolean DBScripts   = UpdateUtil.needUpdate("mrcDBScripts.xml");

		// Any one of the three flags is enough; addAndUpdateFENNELIN re-reads each flag and runs
		// only the parts that are due.
		if (updateDD || DBData || DBScripts) {
	    	 rtn_msg = addAndUpdateFENNELIN(req, context, conn);
        }
		  
		//Update templates 
        boolean install_template = UpdateUtil.needUpdate("install_new_template");
        // Template tables are updated first, then SYS2 rows are inserted and their defaults
        // updated, and only then is the step recorded.
        if (install_template) {
        	
          UpdateTplTables updTpl = new UpdateTplTables();
          updTpl.update(context, conn, qualifier, dbtype);
          MRCDFT.insertSYS2(qualifier, conn);
          MRCDFT.updateSYS2Dft(qualifier, conn);
          UpdateUtil.updateCustomerDate("install_new_template", ds);
        }
		
          //Update func file
          checkFuncXmlFile(req, context);
        
        
        //update object-location file
        boolean update_object_location = UpdateUtil.needUpdate("update_object_location");
        if (update_object_location) {
           // Updates the object-location data for this qualifier, then records the step.
           mrc.common.MRCUPDTPL updtpl =  new mrc.common.MRCUPDTPL(conn,qualifier);
           updtpl.updateTPL();
           UpdateUtil.updateCustomerDate("update_object_location", ds);
        }
				
        boolean lastrun_conversion = UpdateUtil.needUpdate("lastrun_conversion");
        // The lastrun, fennelin99 and join conversions each return null on success, and only then
        // is the step recorded, so a failed conversion is tried again on the next run.
        if (lastrun_conversion) {
          String msg = MRCDCTHEADUpd.convertLastrunAll(conn, dbtype);
          if(msg == null) {
            UpdateUtil.updateCustomerDate("lastrun_conversion", ds);
          }
        }
				  
        boolean dct99_conversion = UpdateUtil.needUpdate("fennelin99_conversion");
        if (dct99_conversion) {
          String msg = UpdateFENNELIN99.updateAllDD(conn, dbtype);
          if(msg == null) {
            UpdateUtil.updateCustomerDate("fennelin99_conversion", ds);
          }
         }
				  
        boolean dctjoin_conversion =  UpdateUtil.needUpdate("dctjoin_conversion");
        String dctjoin_conversion_d = UpdateUtil.strProperty("dctjoin_conversion_d");
        // A dctjoin_conversion_d property forces the join conversion even when it is already
        // recorded, and its value is passed to the converter.
        if (dctjoin_conversion_d != null) {
          dctjoin_conversion = true;
        }
        if (dctjoin_conversion) {
          // For example, dir "/opt/mp" and ds "DS1" give
          // "/opt/mp/DS1-mrc-join-table-conversion-log.txt" where the separator is "/".
          String fil = dir + File.separator + ds + "-mrc-join-table-conversion-log.txt";
          File logfile = new File(fil);
          MRCDCTJOINCvt cvt = new MRCDCTJOINCvt(dbtype, logfile, dctjoin_conversion_d);
          String msg = cvt.convertAll(conn);
          if(msg == null) {
            UpdateUtil.updateCustomerDate("dctjoin_conversion", ds);
         }
				  
        }

       	// Marks this database as updated: the license description with spaces replaced, so "My DB"
       	// becomes "My_DB", is set to "true" and the properties are written back. The session must
       	// hold license-description, or replaceAll fails on null.
       	Properties prop = MRC001.getUpdateProperties(context);
       	ses = req.getSession();
       	String licDbDesc = (String)ses.getAttribute("license-description");
       	licDbDesc = licDbDesc.replaceAll(" ", "_");
       	prop.setProperty(licDbDesc, "true");
       	ses.setAttribute("db-has-update", "true");
       	MRC001.setUpdateProperties(context, prop);
		    
	return rtn_msg;			
 }

 private void doDCT88(String sql,  List<FENNELIN88>  existDCT88 ) {

   // Keeps the text from the comma of the second "','" onward, for example "V('A','BB','CC')"
   // gives ",'CC')". This matches the ",'x'" form built by quoteTpl. Because the second search
   // starts five past the first, a second field shorter than two characters is skipped over.
   int pos = sql.indexOf("','");
   // move on to the next field separator
   pos = sql.indexOf("','", pos + 5 );
   String existSql = sql.substring(pos + 1);
    

   boolean alreadyShipped = alreadyShipped( existSql,  existDCT88 );
   if (!alreadyShipped) {
     log.info("Not shiped: " + sql);
     newData.add(sql);
   }
   
 }
 
 private boolean  alreadyShipped(String sqlsp,  List<FENNELIN88>  existDCT88 ){
	// Returns true at the first existing row whose rebuilt prefix the tail starts with; an empty
	// list gives false.
	boolean shipped = false;
   Iterator<FENNELIN88>  iter = existDCT88.iterator();
   
    while (iter.hasNext()){
      FENNELIN88 dct = iter.next();
	  
	  String tpls = quoteTpl(dct.CSICFT) + quoteTpl(dct.CSVBF1) + quoteTpl(dct.CSVBF2);
	  // "PREVIEW" counts only past the first character. Such lines compare CSVBBT in the fourth
	  // slot, and all other lines compare a blank there.
	  if (sqlsp.indexOf("PREVIEW") > 0) {
		tpls += quoteTpl(dct.CSVBBT) + quoteTpl(dct.CSVBMT);
	  } else {  	
		tpls += quoteTpl("") + quoteTpl(dct.CSVBMT);
	  }  

	  if (sqlsp.startsWith(tpls)) {
        log.info("shipped: " + tpls + ",  " + sqlsp);
        shipped = true;
        break;
      }
   }
		
  return shipped;
 }

 private String quoteTpl(String tpl){
     

  // For example, "ABC" gives ",'ABC'", while null or all-blank text gives ",' '".
  String s = ",'" + tpl + "'";
  if(tpl == null || tpl.trim().length() == 0) {
    s = ",' '";
  }
  return s;
 }
 
 private void doOBJfiles(String sql,  List<MRCOBJ01>  existOBJ01 ){
	int p1 = sql.indexOf("',");
    // The object name runs from fixed index 17 to the first "',", which must occur after that
    // index or substring throws.
    String objnam = sql.substring(17, p1);
	// A new object queues its line and its name, so doOBJ03 can add the matching MRCOBJ03 lines.
	if (!MRCOBJ01.recordInFile(objnam, existOBJ01)) {
      newData.add(sql); 
	  newOBJ01.add(objnam);
      
    }
 }

 private void doOBJ03(Vector<String> allData
	){
   for (int i = 0; i < allData.size(); i++) {
     String sql = allData.elementAt(i);
     // Only MRCOBJ03 lines for names queued by doOBJfiles are added, so doOBJfiles must run first
     // for the same batch.
     if (sql.startsWith("MRCOBJ03")){
	   int p1 = sql.indexOf("',");
       String objnam = sql.substring(17, p1);
       if (newOBJ01.contains(objnam)) {
         newData.add(sql); 
	   }
     }	 
   }

 }

 
   /**
   * Insert records into DB
   */
   private String insertRecordsToDB(HttpServletRequest req, Connection conn) {
    	String msg = null;
		HttpSession ses = req.getSession();
    	int    dbtype    = (Integer)ses.getAttribute("db-type-of-session");
    	String dbo = "";
    	String slashDot = ".";
    	String appnp = null;
    	// SQL Server gets a " dbo." qualifier after the library name.
    	if (dbtype == Platform.MS_SQL_SERVER) {
    		dbo = " dbo.";
    	}
    	
        // && binds tighter than ||, so local OS400 access always uses "/", while client access
        // uses it only for M-Power users.
        if (MrcUtilComm.isM_PowerUser && dbtype == Platform.DB2_OS400_CLIENT_ACCESS ||
             dbtype == Platform.DB2_OS400_LOCAL_ACCESS ) {
          slashDot = "/";
        }
    	
    	String qualifier = Application.getAPPLLIBFileQualifier( req);
    	
      	int size = newData.size();
      	String sql = "";
      	
      	// All inserts share one Statement, and the first failure ends the loop; this method does
      	// no rollback of rows already inserted.
      	try ( Statement stmt = conn.createStatement();){
        	for (int i = 0; i < size; i++) {
          		String sql0 = newData.get(i);
          		// The character at index 17 is the type, and the app number runs from index 20 to
          		// the first ",'". If nextAppnum returns 41, the number is rewritten to 42.
          		String qtype = sql0.substring(17, 18);
          		int nextNum = FENNELIN88.nextAppnum(qualifier, qtype, dbtype, conn);
          		nextNum++;
          		int p1 = sql0.indexOf(",'");
            	 appnp = sql0.substring(20, p1);
            	// validates the app number
            	Integer.parseInt(appnp);
          		sql0 = sql0.substring(0, 20) + nextNum + sql0.substring(p1);
          		sql = "INSERT INTO MRCAPPLLIB" + slashDot + dbo + sql0;
          		log.info("sql = " + sql);
          		stmt.executeUpdate(sql);
        	}
      	} catch (SQLException ex) {
        	log.error("Failed to insert records with sql: " + sql, ex);
        	msg = ex.getMessage();
      	} catch (NumberFormatException ex) {
        	log.error("Failed to parse app number " + appnp, ex);
       	 	msg = ex.getMessage();
      	}
		// null means every queued line was inserted; otherwise the exception's message is
		// returned.
		return msg;
       
    }
    /**
     * Applies the data dictionary, data and script updates.
     */
    private String addAndUpdateFENNELIN(HttpServletRequest req, ServletContext context, Connection conn) {

        SassUtil sass = new SassUtil();
        String rtn_msg = null;
        String msg = null;
        HttpSession ses = req.getSession();
        int    dbtype =     (Integer)ses.getAttribute("db-type-of-session");
        // Two database types are read: the session type for dictionary and data updates, and the
        // licensed type for security tables and scripts.
        int    dbtypeLic =  (Integer)ses.getAttribute("db-type-of-session_licensed");
    	
        String lib = ((Application) ses.getAttribute("SES_KEY_APPLICATION")).getUserLib();
        String sesKeyVisitor = lib + "ses-key-visitor";
        Visitor visitor =  (Visitor)ses.getAttribute(sesKeyVisitor);
        Connection connLic = null;
    
        try {
          log.info("Update Process: Got Connection");
          List<String> schemas = new ArrayList<String>();
          schemas.add("TEST.");
          String path0 = context.getRealPath("");
          String sep = File.separator;
          String path = path0 + sep + "WEB-INF" + sep + "classes";
          String xmlUpd = path + sep + "mrcUpdateDD.xml";
          String xmlUpdSec = path + sep + "mrcUpdateSec.xml";
          String xmlData = path + sep + "mrcDBData.xml";
          String xmlScript = path + sep + "mrcDBScripts.xml";
          XmlDbUpdate xmlupd = new XmlDbUpdate();
          // The record of SQL already run is loaded before the flags are read again.
          UpdateUtil.loadSqlRan();
          boolean updateDD = UpdateUtil.needUpdate("mrcUpdateDD.xml");
          boolean DBData   = UpdateUtil.needUpdate("mrcDBData.xml");
          boolean DBScripts   = UpdateUtil.needUpdate("mrcDBScripts.xml");
        
          log.info("Update Process: getUpdateProperties");
        
          String ds = visitor.getSessionDs();		  
		  if (updateDD) {
            // The main dictionary runs on conn, then the security tables use a second connection
            // from the licensed datasource. Only the main result sets rtn_msg, and the CSS upload
            // runs whatever that result is.
            msg = xmlupd.dbUpdate(xmlUpd, conn, dbtype, req);
            log.info("Update Process: xmlupd.dbUpdate");
            String datasource = visitor.getSessionDsLicensed();
            connLic = MrcConnection.getConnection(datasource);
            xmlupd.dbUpdateSecTables(xmlUpdSec, connLic, conn, dbtypeLic, dbtype, req);
            log.info("Update Process: xmlupdSec.dbUpdate");
            rtn_msg = msg;
            if(msg == null) {
             UpdateUtil.updateCustomerDate("mrcUpdateDD.xml", ds);
            }
            
            sass.uploadAllExistingCSS(req, conn);
          }
          
         
          if (DBData) {
        	  msg = xmlupd.runDbInserts(xmlData, conn, dbtype, 999);
        	  // The first non-null message is kept, and later ones are logged only through their
        	  // own callers.
        	  rtn_msg = (rtn_msg == null) ? msg : rtn_msg;
                  log.info("Update Process: xmlupd.runDbInserts");
        	  if(msg == null) {
        	    UpdateUtil.updateCustomerDate("mrcDBData.xml", ds);
        	  }
          }
		  
		
          log.info("Update Process: disconnect");
          
          if (updateDD){  //If any dd has been changed, update plugin applications forcefully.
  	    
            String guipath = context.getRealPath("");
            String appDir = guipath + sep + "utilities";
          
            UpdatePluginApps up = new UpdatePluginApps(appDir, dbtype);
          
            up.updateAll(req, conn);
             
            log.info("Update Process: update plugin applications");
          }
          
          //If embedded, reconnect with the licensed datasource here
          if(Embedded.isEmbedded()) {
            String datasource = visitor.getSessionDsLicensed();
            // Replaces the passed connection, so scripts run on the licensed datasource and the
            // finally block closes this new connection, not the caller's.
            conn = MrcConnection.getConnection(datasource);
          }
          
          if(DBScripts) {
        	  msg = xmlupd.runDbScripts(xmlScript, conn, dbtypeLic);
        	  rtn_msg = (rtn_msg == null) ? msg : rtn_msg;
        	  if(rtn_msg != null) {
        		 // The message is also stored under dctmsg here, but doGet later overwrites that
        		 // attribute with its own summary.
        		 ses.setAttribute("dctmsg", rtn_msg);
        	  }
        	  log.info("Update Process: runDbScripts");
        	  if(msg == null) {
        	    UpdateUtil.updateCustomerDate("mrcDBScripts.xml", ds);
        	  }
          }

          if(!(Embedded.isEmbedded())) {

          }
        } catch(Exception e) {
          // Exceptions are printed, not returned, so rtn_msg keeps whatever was set before the
          // failure and doGet may report success.
          e.printStackTrace();
        }finally {
          try {
            // Connections are closed here only in embedded mode; otherwise conn is left for
            // doGet's disconnect.
            if (Embedded.isEmbedded()) {
              if (conn != null) {
                conn.close();
              }

              if(connLic != null) {
                connLic.close();
              }
            }
          }catch(Exception e) {
            e.printStackTrace();
          }

        }

        return rtn_msg;

    }
    
    
    public static void copyDerbyDriver(ServletContext context) {
    	String sep = File.separator;   	
    	String mpowerRoot = MrcUtilComm.mpowerRoot(context);
    	// Copies derbyclient.jar from proddata/lib to tomcat/lib under the product root when
    	// missing; a copy failure is printed, not thrown.
    	String fil = mpowerRoot + "tomcat" + sep + "lib" + sep + "derbyclient.jar";
    	File tgt = new File(fil);
    	if (tgt.exists()) {
    		return; // File already exists
    	}
        File src = new File(mpowerRoot + sep + "proddata" + sep + "lib" + sep + "derbyclient.jar");
    	try {
    	    FileUtils.copyFile(src, tgt);
    	} catch (IOException e) {
    	    e.printStackTrace();
    	}
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
    	doGet(req, res);
    }
}
