/*
 * Creates a user-defined function in the licensed database from the MRCUDF01 definition named in
 * the request. The definition is read over a user-database connection and written through a
 * database-specific UdfCreator over a second connection. The request then redirects to M44001s,
 * with any message passed as URL-encoded CALCULA001.
 */
package GARTANIA;

import GARTANIA.oth.UdfCreator;
import GARTANIA.oth.UdfCreatorStore;

import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;

import mrc.dictionary.MRCUDF01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MRCUDFCRT extends GARTANIABaseServlet {
	
	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 1L;	
	private Logger log = LogManager.getLogger(MRCUDFCRT.class);

	@Override
  public void doGet(HttpServletRequest req, HttpServletResponse res) 
  throws ServletException, IOException {	  	
		  
		//get post data
		String udfName = getRequestParam(req, "UDFNAM", "");
		
		// A null result means no message; any other string is shown on the target page.
		String msg = createUdf(req, udfName);
		
		String url = "GARTANIA.M44001s";
		if (msg != null)
			url = "GARTANIA.M44001s?CALCULA001=" + URLEncoder.encode(msg, StandardCharsets.UTF_8);
		
		res.sendRedirect(url);
	}
	
	String createUdf(HttpServletRequest req, String udfName) {
		String msg = null;
		
		String qli = getUserLibFileQualifier(req);
		int dbtype = getDbtype(req);
		HttpSession ses = req.getSession();
		// In embedded mode the database type comes from the session's licensed type, so the
		// creator matches the licensed database, not the user one.
		if (Embedded.isEmbedded())
			dbtype = (int)ses.getAttribute("db-type-of-session_licensed");
		
		UdfCreator udfCreator = (new UdfCreatorStore()).instance(dbtype);
		// Returns early before any connection is opened when no creator exists for the type.
		if (udfCreator == null)
			return "Create UDF not supported for this database.";
		
		//now get MRCUDF01 from user db
		Connection conn = getConn(req, "");
		// The definition is read from the user library and that connection is closed before the
		// licensed one is opened.
		MRCUDF01 udf01 = MRCUDF01.recordByName(qli, udfName, conn);
		log.info("Got MRCUDF01 from DB: " + conn);
		disconnect(conn, req);
		
		//now create UDF to licensed-db
		Connection conn2 = getConn(req, "licensed-db");
		// The attribute stays set while the UDF is created and the connection is released, and is
		// then cleared so later calls in this request are not affected.
		req.setAttribute("request-key-licensed-db", "licensed-db");
		msg = udfCreator.createUdf(udf01, conn2);
		log.info("Created UDF in DB: " + conn2);
		disconnect(conn2, req);
		req.setAttribute("request-key-licensed-db", null); //use it only one call
		
		return msg;
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res) 
    throws ServletException, java.io.IOException  {
		// POST is handled exactly like GET.
		doGet(req, res);
	}
}
