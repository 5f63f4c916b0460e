/*
 * Serves as an error page: it reads the exception and the failing URI from the standard servlet
 * error attributes, logs runtime exceptions, and forwards to rt_error.jsp with "error" and "pgm"
 * request attributes.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

public class MRCExceptionHandler extends GARTANIABaseServlet {
	
	private static final long serialVersionUID = 1L;
	
	@SuppressWarnings("deprecation")
	@Override
	public void service(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

		Object obj = request.getAttribute("jakarta.servlet.error.exception");
		String uri = (String)request.getAttribute("jakarta.servlet.error.request_uri");
		String str = request.getQueryString();
		String err = "";
		// For example, uri "/app/x" and query "a=1" give pgm "/app/x?a=1".
		String pgm = str == null? uri : uri + "?" + str;
		// Checked exceptions and Errors are not logged, and they leave err as the empty string.
		if ( obj != null && obj instanceof RuntimeException ) {
			Exception exc = (Exception)obj;
			err = "" + exc;
			prt("Error in " + pgm + " \n Error is: " + err, exc );
		}
		request.setAttribute("error", err);
		request.setAttribute("pgm", pgm);
		gotoPage("/screens/rt_error.jsp",request, response);
	}

}
