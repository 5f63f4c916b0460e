package GARTANIA;

import GARTANIA.helper.CopyDDSpec;
import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.Application;
import GARTANIA.oth.MRCCRTAPPL;

import com.ibm.as400.access.AS400;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.generator2.AppProperty;
import com.jaldelor.http.Util;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcUtil;
import com.fennelin.MPowerDictionariesThread;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;

import mrc.common.AS400Obj;
import mrc.common.AS400ObjAut;
import mrc.common.DBConnProperties;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jfree.util.Log;

public class MRCCRTDCT extends GARTANIABaseServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(MRCCRTDCT.class);
	
	MRCCRTDCTbz mrcCRTDCTbz = new MRCCRTDCTbz();

    public static final String LIB_ALIAS = "libAlias";
    public static final String ERROR = "error";
  
    @Override
    public void doGet( HttpServletRequest req, HttpServletResponse res )
            throws ServletException, IOException {
        ServletContext context = getServletContext();

        HttpSession ses = req.getSession();
        
        int dbtype = (int) ses.getAttribute("db-type-of-session");
 
        String lib = req.getParameter("library");
        String usrprf = req.getParameter("USRPRF");
        String func = req.getParameter("FUNC");
        Connection conn;
        String libAlias = "Schema";
        String error = "";
        
        if (dbtype == Platform.MS_SQL_SERVER)
        	libAlias = "Database";
        
        req.setAttribute(LIB_ALIAS,libAlias);
        
        if (func != null && func.equals("appl")) {
        	conn = getConn(req, "");
        	
        	String mpowerLoc = MrcUtilComm.mpowerRoot(context) ;
        	MRCCRTAPPL crtdct = new MRCCRTAPPL(mpowerLoc);

        	String appl = "MRCAPPLLIB";
        	
        	lib = lib == null ? appl : lib;
        	String badChar = MrcUtil.checkSpecialChar(lib);
        	if (badChar != null) {
        		error = "Character '" + badChar + "' is not allowed in " + libAlias.toLowerCase() + " name.";
        	}
        	else {
        		error = crtdct.createSchema(libAlias, lib, conn, dbtype);
        	}
        
        	disconnect(conn, req);
	       	if (error.length() > 0) {
	       		req.setAttribute(ERROR,error);
                gotoPage("/screens/mrcadddct.jsp", req, res);
	       	}
            else {
                gotoPage("/screens/mrcadddct.jsp", req, res);
            }
            
        	return;
        }
        
        
        if ( usrprf != null ) {
        	conn = getConn(req, "");
        	String libs = mrcCRTDCTbz.getSchemas2(req, conn, lib, usrprf);
        	String libs3 = mrcCRTDCTbz.getSchemas3(req, conn, lib, usrprf);
        	disconnect(conn, req);
        	
        	if (lib != null) {
	            conn = getConn(req, "");
	            error = mrcCRTDCTbz.addLibForUser(req,conn, lib, usrprf);

	            disconnect(conn, req);
	            
                if (error.length() > 0) {
                	req.setAttribute(ERROR, error);
            		req.setAttribute("usrprf", usrprf);
            		req.setAttribute("libs", libs);
            		req.setAttribute("libs3", libs3);
                    gotoPage("/screens/mrcadddct.jsp", req, res);
                }
                else {                    

                    String url = "GARTANIA.I40008s?slnk=1&USRPRF=" + usrprf;
                    res.sendRedirect(res.encodeRedirectURL(url));
                }
                
                return;

        	}
        	else {                                
                req.setAttribute(ERROR, error);
        		req.setAttribute("libs", libs);
        		req.setAttribute("libs3", libs3);
        		req.setAttribute("usrprf", usrprf);
        		
                gotoPage("/screens/mrcadddct.jsp", req, res);                            	
                return;
        	}
        }
        
        if (lib != null)  {
        	if (lib.trim().length() == 0) {
        		error = "Enter a dictionary name.";
        		req.setAttribute(ERROR,error);
                req.setAttribute("libval", lib);
                gotoPage("/screens/mrccrtdct.jsp", req, res);    
                return;
        	}
        	
        	String badChar = MrcUtil.checkSpecialChar(lib);
        	if (badChar != null) {
        		if (badChar.equals(" ")) {
            		error = "Spaces are not allowed in the dictionary name. Please use only letters and numbers";
        			
        		}
        		else {
            		error = "Character '" + badChar + "' is not allowed in dictionary name.";
        		}
        		req.setAttribute(ERROR,error);
                req.setAttribute("libval", lib);
                gotoPage("/screens/mrccrtdct.jsp", req, res);    
                return;
        	}
        	
    		String targetLoc = (String)ses.getAttribute("target_location");
        	String loc = targetLoc + File.separator + "classes" + File.separator + lib.trim();
			boolean exist = new File(loc).exists();
			if (exist) {
        		error = "Dictionary name has been used: " + loc;
        		req.setAttribute(ERROR,error);
                req.setAttribute("libval", lib);
                gotoPage("/screens/mrccrtdct.jsp", req, res);    
                return;
			}
        	
            error = createNewDD(req);

        	if (error != null && error.trim().length() > 0){
        		log.error(error);
        		req.setAttribute(ERROR,error);
	    		req.setAttribute("libval", lib);
                gotoPage("/screens/mrccrtdct.jsp", req, res);    
                return;
        	}
        	else {
        		res.sendRedirect(res.encodeRedirectURL("GARTANIA.MRC002?option=102"));
       		 	return;
        	}
        }
        
        req.setAttribute(ERROR, error);
		req.setAttribute("libval", "");
        gotoPage("/screens/mrccrtdct.jsp", req, res);    
    }



    public String createNewDD(HttpServletRequest request ){

        HttpSession sess = request.getSession();

        int ddStyle = Util.getRequestParam(request,"dctstyle",3);

        ServletContext context = sess.getServletContext();

        Connection conn = null;
        GARTANIA.oth.MRCCRTDCT crtdct = new GARTANIA.oth.MRCCRTDCT();
        AppProperty appProp = new AppProperty(ddStyle);

        
        Application app = (Application)sess.getAttribute("SES_KEY_APPLICATION");
        
        DBConnProperties dbProp = (DBConnProperties)sess.getAttribute("ses_key_mrc001_dbprop");
        MRCConnUser mrcUser = (MRCConnUser)sess.getAttribute("mrc-user-pswd");
        int dbtype = (int) sess.getAttribute("db-type-of-session");
        
        int dbTypeLic = Embedded.isEmbedded() ? (int) sess.getAttribute("db-type-of-session_licensed") : 0;

        String lib = request.getParameter("library");
        String thisUser = getUserFromSession(request);
        
        String libAlias = "Schema";
        String err = null;
        String ds = null;
        
        String webinfDir  = MrcUtilComm.mpowerRoot(context) + "mrcjava" + sep + "WEB-INF";
        String host = dbProp.HostIP;
        String hostPort = dbProp.port;
        String hostDb = dbProp.sid;
        String dbSeq = dbProp.portDsp; 
        String pswd = mrcUser.getPswd();

        if ((lib == null || lib.trim().length() == 0) && app != null)
        	lib = app.getUserLib();

        if (lib == null || lib.trim().length() == 0) {
            err = "No library found in request!";
            return err;
        }
        
        lib = lib.toUpperCase();
        
        
        if(Embedded.isEmbedded()) {
        	conn = getConn(request, "");
        	err = crtdct.createSchema(libAlias, lib, conn, dbtype);
        	disconnect(conn, request);        	
        }
        else {
            ds = CreateTable2.sessionDs(request);
            
    		try {
    			conn = MrcConnection.getConnection(ds);
    			err = crtdct.createSchema(libAlias, lib, conn, dbtype);
    		} catch (SQLException e) {
    			Log.error("Failed to create schema for "+lib, e);
    		} finally {
    			if (conn != null)
					try {
						conn.close();
					} catch (SQLException e) {}
    		}
        }
        if(Embedded.isEmbedded() && dbTypeLic != 13) {
            conn = getConnAlt(request);
            log.info("Created DD in Licensed DB");
            crtdct.createSchemaOnly(libAlias, lib, conn, dbTypeLic);
            disConnAlt(conn, request);
        }
        
        if (err != null && err.trim().length() > 0) 
        	return err;

        MPowerDictionariesThread mPowerDicts = new MPowerDictionariesThread(request, "", true);
		mPowerDicts.start();
		       
        conn = getConn(request, "");
        mrcCRTDCTbz.addLibForUser(request, conn, lib, thisUser);
        disconnect(conn, request);
        
        //* Add new DD to FENNELIN file in new DD lib
		addAndUpdateFENNELIN(request , lib);
        
        //* run copy DD spec
        checkCopyData(request, lib, dbtype);
        
        try {
            conn = getConn(request,"");
            appProp.createDictOnServer(context,conn,lib,webinfDir,thisUser, host, hostPort, hostDb, pswd, dbSeq, dbtype, dbTypeLic);
        } catch (Exception ex) {
            err = ex.getMessage();
            log.error("Failed to fully create data dictionary "+lib, ex);
        } finally {
            if (conn != null)
				disconnect(conn, request);
        }
        
        return err;
        
    }


    private void changeObjAut(HttpServletRequest req, String lib) {
    	
		HttpSession ses = req.getSession();		
		AS400 as400 = null;
		AS400ObjAut aut = new AS400ObjAut();
		String files[] = {"FENNELIN02","FENNELIN96"};

		int dbtype = (int) ses.getAttribute("db-type-of-session");
		
		if (dbtype != Platform.DB2_OS400_LOCAL_ACCESS && dbtype != Platform.DB2_OS400_CLIENT_ACCESS) 
			return;
		
		if (MrcUtilComm.isRunningOnAS400) {
			as400 = AS400Obj.getAS400Instance();
		}
		else {
			DBConnProperties dbprop = (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
			String sys = dbprop.HostIP;
			MRCConnUser mrcuser = (MRCConnUser)ses.getAttribute("mrc-user-pswd");
			as400 = AS400Obj.getAS400Instance(sys, mrcuser.getUser(), mrcuser.getPswd());
		}
				
		for (int i = 0; i < files.length; i++) {
			String file = files[i];
			String qfile = "/QSYS.LIB/" + lib + ".LIB/" + file + ".FILE";
		
			aut.changeObjAuthority(qfile, "*PUBLIC", "*ALL", as400); 
			
		}
		
	}
    
	private void addAndUpdateFENNELIN(HttpServletRequest req, String schema) {
		ServletContext context = req.getSession().getServletContext();
		Connection conn;
		conn = getConn(req, "");
		HelperUtil.addAndUpdateFENNELIN(req, schema, conn, context);
		disconnect(conn, req);		
		return;
	}
    
    private void checkCopyData(HttpServletRequest req, String toDD, int dbtype) {

    	String copydata = Util.getRequestParam(req, "copydata", null);
    	String fromDD = Util.getRequestParam(req, "RXXX", null);
    	if (copydata != null && fromDD != null) {
    		Connection conn = getConn(req, "");
    		CopyDDSpec.copyData(fromDD, toDD, conn, dbtype);
        	disconnect(conn, req);		    		
    	}
    	return;
     }

    
    @Override
    public void doPost(HttpServletRequest req, HttpServletResponse res)
            throws ServletException, IOException {
    	
        doGet(req, res);

    }

}
