/*
 * Signs a user on through a driver built from the session's connection properties and then opens
 * the main menu JSP, using a library qualifier that ends in a slash and db type 1. A MRC007_jsp
 * request that switches to a different library rebuilds the pool with the password held in the
 * session's MRCConnUser before saving the library. Both that path and login end with
 * checkLibForUpdate on the chosen library. Errors from the inherited steps redraw the form with
 * this class name.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.ibm.as400.access.AS400;
import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import mrc.common.DBConnProperties;

@SuppressWarnings("serial")
public class MRC001DB2C extends MRC001Base {

	protected static final String classname = "MRC001DB2C";
	
	AS400 as400=new AS400();

	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException {
		
		String program=request.getParameter("program");  String errors=null;
		HttpSession ses=request.getSession(); 
		if (program!=null&&program.equals("MRC007_jsp")) {
			String userLib=request.getParameter("MRC007_lib"); //used by userLibJspKey=MRC007_lib
			//may be same, may be different from lib used to call sign_on_server
			
			String oldLib=(String) ses.getAttribute("keymrcdct");
			String user=getUserFromSession(request);
			// The session value under keymrcdct is compared, trimmed, with the requested library;
			// only a change rebuilds the pool and saves the library.
			if (!userLib.trim().equals(oldLib.trim())) {
				MRCConnUser mrcUser=(MRCConnUser) ses.getAttribute("mrc-user-pswd");
				// The form sends only the library, so the password is taken from the MRCConnUser
				// in the session.
				String pswd=mrcUser.getPswd();
				
				DBConnProperties dbprop=(DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
				AbstractDriver driver=DriverFactory.getDriver( dbprop, "");
				
				// setPool runs before updateLib, so a failed pool leaves the saved library as it
				// was and redraws the form.
				errors=setPool(user, pswd, userLib, request, driver);
				if (errors!=null) {
					doHTML(request, response, errors, classname);
					return;
				}
				
				updateLib(user, userLib, request);
			}
			// checkLibForUpdate runs for the chosen library even when it did not change.
			checkLibForUpdate(request, userLib);
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}
		
		Application application = (Application) ses.getAttribute("SES_KEY_APPLICATION");
		if (application != null) {
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}
		
		if (program!=null&&program.equals("login")) {
			// Only the user is upper-cased; the password is passed on as typed.
			String user=request.getParameter("MRCUSER").toUpperCase();
			String  pswd=request.getParameter("MRCPSWD"); //this is actual password
			
			DBConnProperties dbprop=(DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
			AbstractDriver driver=DriverFactory.getDriver( dbprop, ""); 
			String[] lib={""};
			String libql="MRCAPPLLIB/";
			errors=checkUserAndGetLib(user, pswd, lib, driver, libql, request, 1);
			// Any non-null result, including "appllib_created", redraws the form here.
			if (errors!=null) {
				doHTML(request, response, errors, classname);				
				return;
			}
			String userLib=lib[0];
						
			errors=setPool(user, pswd, userLib, request, driver);
			if (errors!=null) {
				doHTML(request, response, errors, classname);				
				return;
			}
			
			checkLibForUpdate(request, userLib);
						
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}
		
		
		
		doHTML(request, response, errors, classname);			
		
	
	
	
	}
			
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException {
		doGet(request, response);
	}
	
	
	
	
    	

}
