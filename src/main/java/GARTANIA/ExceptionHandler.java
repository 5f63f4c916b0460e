/*
 * Turns a servlet container error dispatch into session attributes for an error page. processError
 * reads the standard error request attributes, renders the throwable's stack trace to a string,
 * works out a displayable servlet name and passes control to /screens/errordisplay.jsp. The GET
 * and POST handlers both route to checkIfSignedIn, which compares the session user with the
 * no-user marker.
 */
package GARTANIA;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
    
    public ExceptionHandler() {
        super();
    }

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		checkIfSignedIn(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		checkIfSignedIn(request, response);
	}

	/**
	 * Compares the user obtained from the base servlet's session lookup with the literal marker
	 * string used for an absent user.
	 */
	private void checkIfSignedIn(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
		String currUser = getUserFromSession(request);
		if (currUser.equals("no-user-in-session")) {
		}
	}
	
	/**
	 * Values come from the jakarta.servlet.error.* request attributes that the container sets when
	 * it dispatches to an error handler. The type, message and stack fields stay empty strings
	 * when no throwable was attached.
	 */
	private void processError(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        HttpSession session = request.getSession();
        Throwable throwable = (Throwable) request.getAttribute(RequestDispatcher.ERROR_EXCEPTION);
        Integer statusCode = (Integer) request.getAttribute(RequestDispatcher.ERROR_STATUS_CODE);
        StringWriter sw = null;
        PrintWriter pw = null;
        String servletName = (String) request.getAttribute(RequestDispatcher.ERROR_SERVLET_NAME);
        String exceptionName = (String) request.getAttribute(RequestDispatcher.ERROR_MESSAGE);
        String exceptionType = "";
        String exceptionMsg= "";
        String exceptionStack = "";
        String requestUri = (String) request.getAttribute(RequestDispatcher.ERROR_REQUEST_URI);
        
        // printStackTrace writes into the StringWriter through the PrintWriter, so the whole
        // trace, causes included, ends up as one string for the page.
        if (throwable != null) {
            sw = new StringWriter();
            pw = new PrintWriter(sw);            
            throwable.printStackTrace(pw);
            exceptionStack = sw.toString();
            pw.close();
            sw.close();
            exceptionType = throwable.getClass().getName();
            exceptionMsg = throwable.getMessage();
        }
        
        if (servletName == null) {
            servletName = "Unknown";
        }
        else if (servletName.equalsIgnoreCase("default")) {
        	int startOfName = requestUri.lastIndexOf("/");
        	String s;
        	if (startOfName > -1) {
        		startOfName++;
        		s = requestUri.substring(startOfName);
        	}
        	else {
        		s = requestUri;
        	}
        	servletName = s;
        }
        
        if (requestUri == null) {
            requestUri = "Unknown";
        }
         
        // Stored in the session rather than the request, so the values outlive this call and are
        // overwritten by the next error handled here.
        session.setAttribute("statusCode", statusCode);
        session.setAttribute("servletName", servletName);
        session.setAttribute("exceptionName", exceptionName);
        session.setAttribute("exceptionType", exceptionType);
        session.setAttribute("exceptionMsg", exceptionMsg);
        session.setAttribute("exceptionStack", exceptionStack);

        gotoPage("/screens/errordisplay.jsp", request, response);
	}
	
}
