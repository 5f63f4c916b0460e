/*
 * Signs a user on through a driver built from the session's connection properties, in the same
 * order as the other sign-on servlets. A MRC007_jsp request saves a new library, and an existing
 * SES_KEY_APPLICATION goes straight to the menu. A login looks up the user's library with db type
 * 5 and the "MRCAPPLLIB." qualifier, sets up the pool and opens the main menu JSP.
 * checkUserAndGetLib, setPool, updateLib and doHTML come from MRC001Base, and any error text they
 * return redraws the form with this class name.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.driver.AbstractDriver;
import com.jaldelor.driver.DriverFactory;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import mrc.common.DBConnProperties;

@SuppressWarnings("serial")
public class MRC001DB2A extends MRC001Base {

	private static final String classname = "MRC001DB2A";

	
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException {
		
		String program=request.getParameter("program");  String errors=null;
		GARTANIAUtil.logFine(getClass().getName(), " I am db2 net!");
		// The library change is handled before the application check, so it works for a session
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
		if (application != null) {
			gotoPage("/screens/mrcMainmenu.jsp", request, response);
			return;
		}
		
		if (program!=null&&program.equals("login")) {
			String user=request.getParameter("MRCUSER");
			String  pswd=request.getParameter("MRCPSWD");
			
			DBConnProperties dbprop=(DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
			AbstractDriver driver=DriverFactory.getDriver( dbprop, ""); 
			String[] lib={""};
			String libql="MRCAPPLLIB.";
			// A returned "appllib_created" is a cue to redirect to GARTANIA.MRC001Init rather than
			// an error to show.
			errors=checkUserAndGetLib(user, pswd, lib, driver, libql, request, 5);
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
			
			// The pool is set up only after the library lookup succeeded, using the library it
			// handed back.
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
     
     
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, java.io.IOException {

		doGet(request, response);

	}

	
	
}
