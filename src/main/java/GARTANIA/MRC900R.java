/*
 * Serves the specification page for type "R" applications and prepares the session data that page
 * reads. doGet stores the application description and number, stops when checkSpecRedirect returns
 * nonzero, and otherwise forwards to mrc900r.jsp. setMarker reads the application's row from
 * FENNELIN24 and writes a history record. It then fills an eleven-slot marker array through
 * getCommonMarker and setSpecNavigation. Last, it stores the header, the markers and the preview
 * settings as session attributes.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.Utils;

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
 * Displays the specification page for applications of type "R".
 */

public class MRC900R extends MRC900Base {

	private static final long serialVersionUID = 1L;

	public void doPost( HttpServletRequest req, HttpServletResponse res )
	throws ServletException {
		// POST requests get exactly the same handling as GET.
		doGet( req, res );
	}

	public void doGet( HttpServletRequest req, HttpServletResponse res )
	throws ServletException {
	    setAppDescAndNumInSession(req);

		// Any nonzero result returns here without forwarding, so the response is whatever
		// checkSpecRedirect produced.
		int rc = checkSpecRedirect( req, res );
		if ( rc != 0 ) {
			return;
		}
		gotoPage("/screens/mrc900r.jsp", req, res);
	}
	/**
	 * Builds the markers for the specification pages of the application
	 * and stores them in the session as "marker".  Also stores the header
	 * and the preview settings in the session.
	 */

	@Override
	void setMarker( HttpServletRequest req, Connection conn ) {
		HttpSession session = req.getSession(true);
		String RETRN = getAppNumber(req);
		String QTYPE = "R";
		String qtype = QTYPE;
		String header[] = new String[2];
		// Every slot starts as an empty string, so slots never assigned below reach the session as
		// "" instead of null. Slot 6 stays "" too unless CSAPP matches.
		String chc[] = new String[11];
		for ( int i=0; i<11; i++ ) {
			chc[i] = "";
		}
		header[0] = RETRN;
		// A non-numeric application number throws NumberFormatException, which the SQLException
		// handler below does not catch.
		int retrn = Integer.parseInt( RETRN );
		String originalDescription = "";

		try {

			Statement stmt = conn.createStatement();
			String sqlString = "";
			String dct = getQualifiedTable("FENNELIN24", req);
			sqlString  = "SELECT RETDS FROM " + dct + " WHERE RETRN=" + retrn;

			ResultSet rs = stmt.executeQuery( sqlString );
			// With no matching row, header[1] stays null and originalDescription stays empty, and
			// those values are what the history write receives.
			if ( rs.next() ) {
				header[1] = rs.getString(1);
				originalDescription = header[1];
				header[1] = MrcUtil.desc30( header[1].trim() );
			}

			/* get username */
			try{
				// Any exception in this block skips both the history record and the "header"
				// attribute, including a missing or differently typed session user.
				MRCConnUser mrcUser = (MRCConnUser)session.getAttribute("mrc-user-pswd");
				String username = mrcUser.getUser();
				dct = getQualifiedTable("MRCDCTHST", req);
				MRCDCTHST.writeHistoryRecord("R", retrn, conn, username, dct, originalDescription, session, req);
				session.setAttribute("header" , header );
			}catch(Exception e){}

			chc[0] = getCommonMarker( req, conn, retrn, "R", 25 );
			chc[1] = getCommonMarker( req, conn, retrn, qtype, 98 );
			chc[2] = getCommonMarker( req, conn, retrn, qtype, 96 );
			chc[3] = getCommonMarker( req, conn, retrn, qtype, 97 );
			chc[4] = getCommonMarker( req, conn, retrn, "R", 15254252 );

			chc[7] = getCommonMarker( req, conn, retrn, qtype, 81 );
			chc[8] = getCommonMarker( req, conn, retrn, qtype, 93 );

			// Slot 6 is still empty when navigation is built; it is set only afterwards from
			// CSAPP.
			setSpecNavigation(req, chc, session, RETRN, "R");

			String previewType = "";
			String maxRows     = "";
			dct = getQualifiedTable("FENNELIN24", req);
			sqlString  = "SELECT * FROM " + dct + " WHERE RETRN=" + retrn;
			// The first result set is closed before the same Statement runs the second query.
			rs.close();

			rs = stmt.executeQuery( sqlString );
			if ( rs.next() ) {
				String CSR = rs.getString( "CSAPP" );
				previewType = rs.getString( "PREVTYP");
				maxRows =rs.getString( "PREVMAXROW");
				// Only CSAPP values "Y" or "O" mark slot 6 with ">".
				if ( CSR.equals( "Y" ) ||
						CSR.equals( "O" )) {
					chc[6] = ">";
				}
			}
			rs.close();

			session.setAttribute( "marker", chc );

			//check default preview settings 
			String userlib = ((Application)session.getAttribute( "SES_KEY_APPLICATION")).getUserLib();
			int previewEnabled = MrcUtil.checkPreviewEnabled(req, session,getServletContext(), userlib);
			String[] max_rows= MrcUtil.checkMaxRows(req, session,getServletContext(), userlib);
			session.setAttribute( "KEY_SES_PREVIEW_DISABLED", "");
			session.setAttribute( "KEY_SES_PREVIEW_MAX_ROWS_OPTIONS",max_rows);
                        
			//if the db preview from the table is null, use the default setting
                        previewType =Utils.checkNullBlank(previewType, "O");
			session.setAttribute( "KEY_SES_PREVIEW_DD_DISABLED", previewEnabled);
			// When preview is disabled, the stored type is forced to "D" whatever PREVTYP held.
			// For example, PREVTYP "O" with previewEnabled 0 stores "D" and sets
			// KEY_SES_PREVIEW_DISABLED to "none"; otherwise that attribute stays "".
			if(previewEnabled ==0){
				previewType = "D";
				session.setAttribute( "KEY_SES_PREVIEW_DISABLED", "none");
			}
			// A null or blank PREVMAXROW falls back to "100".
			maxRows= Utils.checkNullBlank(maxRows, "100");

                        session.setAttribute( "KEY_SES_PREVIEW", previewType);
			session.setAttribute( "KEY_SES_MAXROWS", maxRows);
			stmt.close();

		} catch ( SQLException sqle ) {
			// A SQL failure is only printed, and attributes that would have been set after the
			// failing query keep whatever values the session already had.
			System.err.println( "MRC900R:sql error=" + sqle );
		}
	}
}
