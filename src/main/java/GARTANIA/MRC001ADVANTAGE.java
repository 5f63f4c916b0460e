/*
 * Signs a user on to a database reached through a driver built from the session's
 * ses_key_mrc001_dbprop properties, then opens the main menu JSP. A MRC007_jsp request saves a new
 * library for the signed-on user; a session already holding SES_KEY_APPLICATION goes straight to
 * the menu. A login looks the user up in MRCPRFIL, sets up a pool with the library found, then
 * opens the menu. Each failing step redraws the form through the inherited doHTML with its error
 * text. The overriding checkUserAndGetLib stores the db type, target location and compile
 * classpath in the session before querying.
 */
package GARTANIA;

import GARTANIA.oth.Application;
import GARTANIA.oth.MRCCRTDCT;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import mrc.common.DBConnProperties;

@SuppressWarnings("serial")
public class MRC001ADVANTAGE extends MRC001Base {
	
	private static final long serialVersionUID = 1L;
	private static final String classname = "MRC001ADVANTAGE";

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException {
		
		String program=request.getParameter("program");  String errors=null;
		GARTANIAUtil.logFine(getClass().getName(), " This is ADVANTAGE DB.");
		// This branch runs before the application check, so a library change works for a session
		// that is already signed on.
		if (program!=null&&program.equals("MRC007_jsp")) {
			String userLib=request.getParameter("MRC007_lib");
			String user=getUserFromSession(request);
			updateLib(user, userLib, request);
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}
		
		HttpSession ses=request.getSession();
		Application application = (Application) ses.getAttribute("SES_KEY_APPLICATION");
		// An application object in the session means sign-on is done, so any login parameters are
		// ignored.
		if (application != null) {
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}
		
		if (program!=null&&program.equals("login")) {
			String user=request.getParameter("MRCUSER");
			String  pswd=request.getParameter("MRCPSWD");
	
			DBConnProperties dbprop=(DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
			AbstractDriver driver=DriverFactory.getDriver( dbprop, ""); 
			// Without a driver no connection can be made, so the form is redrawn with a message
			// asking for the properties to be checked and the server restarted.
			if (driver==null) {
				errors="Driver is null. Check /proddata/conf/advantage.properties. <br> Re-start server after making changes.";
				doHTML(request, response, errors, classname);
				return;
			}
			// The one-element array lets checkUserAndGetLib hand the library back as an out value;
			// the qualifier is put in front of the table name in its query.
			String[] lib={""};
			String libql="MRCAPPLLIB.";
			errors=checkUserAndGetLib(user, pswd, lib, driver, libql, request, 7);
			// The text "appllib_created" is handled as a signal rather than an error and sends the
			// browser to GARTANIA.MRC001Init.
			if (errors!=null&&errors.equals("appllib_created")) {
				String url="GARTANIA.MRC001Init";
				 response.sendRedirect(response.encodeRedirectURL(url));
				 return;
			}
			else if (errors!=null) {
				doHTML(request, response, errors, classname);				
				return;
			}
			
			String userLib=lib[0];
			
			// setPool gets the library read from the profile, or MRCMPOWER when that library was
			// not found.
			errors=setPool(user, pswd, userLib, request, driver);
			if (errors!=null) {
				doHTML(request, response, errors, classname);				
				return;
			}
			
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}
		
		
		
		doHTML(request, response, errors, classname);			
		
	
	
	
	}
     
     
     /**
      * Saves the db type, target location and compile classpath in the session, then reads the
      * user's profile row and fills userLib[0] from its fourth column, trimmed. Null means
      * success; any other result is an error message for the form.
      */
     @Override
     protected String checkUserAndGetLib(String user, String pswd, String userLib[], AbstractDriver driver,
    		 String appQualifier, HttpServletRequest request, int dbtype){
 		HttpSession ses = request.getSession();
 		ses.setAttribute("db-type-of-session", Integer.valueOf(dbtype));
 		String targetLoc=driver.getTargetLoc();
 		
 		ses.setAttribute("target_location", targetLoc);
 		
 		String classpath=driver.getDBClasspath();
 		ses.setAttribute("compile-classpath", classpath);

 		String errors=null;
 		java.sql.Connection conn=null;
 		String sql="";
 	    int progress=0;
 		try {
 			String DERBYUser = "sa";
			String DERBYPswd = "<derby-password>";
			// The connection uses fixed credentials rather than the signing-on user's, and it is
			// closed in finally on every path.
			conn = driver.getConnection(DERBYUser, DERBYPswd);
			log.info(" Connecting for checking user and getting userLib.");
			// progress records how far the work got, so an exception thrown during the profile
			// lookup adds the SQL text to the message.
			progress=1;
			// With appQualifier "MRCAPPLLIB." the text becomes "SELECT * FROM MRCAPPLLIB. MRCPRFIL
			// WHERE USRPRF=?", and the user is bound upper-cased.
			sql="SELECT * FROM "+appQualifier+" MRCPRFIL WHERE USRPRF=?";
			PreparedStatement stmt=conn.prepareStatement(sql);
			stmt.setString(1, user.toUpperCase());
			ResultSet rs=stmt.executeQuery();
			if (rs.next()){
				userLib[0]=(rs.getString(4)).trim();
			}
			else {
				// An unknown user leaves userLib[0] empty, and the schema check below still runs
				// on that value.
				errors="User \""+user+"\" is not setup as an m-Power user";
			}
			progress=2;
			 
			MRCCRTDCT crtdct= new MRCCRTDCT();
			boolean exist= crtdct.schemaExists("Library", userLib[0], conn, dbtype);
			// If the library named in the profile does not exist, MRCMPOWER is used in its place.
			if (!exist) {
				userLib[0]="MRCMPOWER";
				//if user lib doesn't exist, try m-Power lib
			}
			
		}
		catch (Exception e) {
 			errors=e.getMessage();
 			if (progress==1) errors=errors+"<br> query string = "+sql;
 			log.error(errors, e);
 			return errors;
 		}
         finally
         {
           //try-catch is necessary since we dont want sqlexceptions here
           try { 
             // This runs after the return in the catch as well; a failed close is only logged and
             // does not change the result.
             if (conn != null) {
               conn.close();
               log.info("Close connection.");
             }
           } catch (SQLException sqle) {
        	   String s="error";
         	  log.error(s, sqle);
           }
         }
 		
 		return errors;
 	}
     
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException {

		doGet(request, response);

	}
	
	
    

}
