/*
 * Reads QTYPE, RETRN and the session's dictionary library, then opens a database connection
 * through the base servlet and releases it again before the request ends.
 */
package GARTANIA;

import com.jaldelor.generator.CompileApp;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.Connection;

public class CompileApplication extends GARTANIABaseServlet {
     
  private CompileApp compileApp = new CompileApp();

    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

        String qtype = request.getParameter("QTYPE");
        String retrnp = request.getParameter("RETRN");
        // RETRN must be present and numeric, or parseInt throws NumberFormatException.
        int retrn = Integer.parseInt(retrnp);
                
        String lib = getFenneLin(request);
        // Every connection from getConn here must reach the disconnect call below, so new steps
        // need to keep that pairing.
        Connection conn = getConn(request, " ");
        
        disconnect(conn, request);
    }
    
}
