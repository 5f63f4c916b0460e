/*
 * Serves the specification page for type "S" applications with the same request flow as the type
 * "R" page, but forwards to mrc900s.jsp. setMarker reads the description from FENNELIN40, writes a
 * history record and builds the eleven-slot marker array with getCommonMarker and
 * setSpecNavigation. It then stores the header and markers in the session. Unlike the "R" page, it
 * stores no preview settings and leaves slot 8 empty.
 */
package GARTANIA;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.dictionary.MRCDCTHST;

/**
 * Displays the specification page for applications of type "S".
 */

public class MRC900S extends MRC900Base {

	private static final long serialVersionUID = 1L;

	public void doPost( HttpServletRequest req, HttpServletResponse res )
	throws ServletException {
		doGet( req, res );
	}

	public void doGet( HttpServletRequest req, HttpServletResponse res )
	throws ServletException {
	    setAppDescAndNumInSession(req);

	    // A nonzero result returns without forwarding to the JSP.
	    int rc = checkSpecRedirect( req, res );
		if ( rc != 0 ) {
			return;
		}
		gotoPage("/screens/mrc900s.jsp", req, res);
	}
	/**
	 * Builds the markers for the specification pages of the application
	 * and stores them in the session as "marker".  Also stores the header
	 * in the session.
	 */

	@Override
	void setMarker( HttpServletRequest req, Connection conn ) {
		HttpSession session = req.getSession(true);
		String RETRN = getAppNumber(req);
		String QTYPE = "S";
		String qtype = QTYPE;
		String header[] = new String[2];
		// Slots 5, 8, 9 and 10 are never assigned here, so they stay empty strings, and slot 6
		// does too unless CSAPP matches.
		String chc[] = new String[11];
		for ( int i=0; i<11; i++ ) {
			chc[i] = "";
		}
		header[0] = RETRN;
		// Parsing happens outside the try, so a non-numeric number is not handled by the
		// SQLException catch.
		int retrn = Integer.parseInt( RETRN );
		String originalDescription = "";

		try {

			Statement stmt = conn.createStatement();
			String sqlString = "";
			String dct = getQualifiedTable("FENNELIN40", req);
			sqlString  = "SELECT RETDS FROM " + dct + " WHERE RETRN=" + retrn;
			ResultSet rs = stmt.executeQuery( sqlString );
			if ( rs.next() ) {
				// If no row matches, header[1] stays null and the history record gets an empty
				// description.
				header[1] = rs.getString(1);
				originalDescription = header[1];
				header[1] = MrcUtil.desc30( header[1].trim() );
			}

			/* get username */
			try{
				// If anything in this block throws, neither the history record nor the "header"
				// attribute is written.
				MRCConnUser mrcUser = (MRCConnUser)session.getAttribute("mrc-user-pswd");
				String username = mrcUser.getUser();
				dct = getQualifiedTable("MRCDCTHST", req);
				MRCDCTHST.writeHistoryRecord("S", retrn, conn, username, dct, originalDescription, session, req);
				session.setAttribute("header" , header );
			}catch(Exception e){}

			chc[0] = getCommonMarker( req, conn, retrn, "S", 42 );
			chc[1] = getCommonMarker( req, conn, retrn, qtype, 98 );
			chc[2] = getCommonMarker( req, conn, retrn, qtype, 96 );
			chc[3] = getCommonMarker( req, conn, retrn, qtype, 97 );
			chc[4] = getCommonMarker( req, conn, retrn, "S", 15254252 );

			chc[7] = getCommonMarker( req, conn, retrn, qtype, 81 );

			// Navigation is built before slot 6 is decided from CSAPP.
			setSpecNavigation(req, chc, session, RETRN, "S");

			dct = getQualifiedTable("FENNELIN40", req);
			sqlString  = "SELECT * FROM " + dct + " WHERE RETRN=" + retrn;
			rs.close();
			// Only the CSAPP column of this full-row query is used; values "Y" or "O" set slot 6
			// to ">".
			rs = stmt.executeQuery( sqlString );
			if ( rs.next() ) {
				String CSR = rs.getString( "CSAPP" );
				if ( CSR.equals( "Y" ) ||
						CSR.equals( "O" )) {
					chc[6] = ">";
				}
			}
			rs.close();

			session.setAttribute( "marker", chc );
			stmt.close();

		} catch ( SQLException sqle ) {
			// On a SQL error the "marker" attribute is not updated for this request.
			System.err.println( "MRC900S:sql error=" + sqle );
		}
	}
}
