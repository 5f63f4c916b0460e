/*
 * Serves the design menu for type M applications. GET and POST both fill the session through the
 * base class, redirect when the navigation state asks for it, and otherwise forward to
 * mrc900m.jsp. The setMarker override supplies the header, the spec marker array, the preview
 * settings and the link attributes the page shows, using the connection the base class opens.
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

import mrc.common.MrcUtilComm;
import mrc.dictionary.MRCDCTHST;

public class MRC900M extends MRC900Base {
	private static final long serialVersionUID = 1L;
	private static final String KEY_REQUEST_CROSSFILECHECK = "KEY_REQUEST_CROSSFILECHECK";
	
	public void doPost (HttpServletRequest  req, HttpServletResponse res) throws ServletException {

		doGet( req,  res);
	}

	public void doGet (HttpServletRequest  req, HttpServletResponse res) throws ServletException
	{
		
		setAppDescAndNumInSession(req);
		int redirect = checkSpecRedirect(req, res);
		// A nonzero result means checkSpecRedirect has already sent a redirect, so nothing more
		// may be written to the response.
		if (redirect!=0) return;
		
		gotoPage( "/screens/mrc900m.jsp", req, res );
	}
	
	
	// Get markers 
	@Override
	void setMarker(HttpServletRequest req, Connection conn)
	{
		HttpSession session = req.getSession(true);

		String RETRN=getAppNumber(req);
		String QTYPE="M";
		String qtype=QTYPE;

        // chc holds one marker per spec, ">" when present and empty otherwise; slots 5 and 10 are
        // never filled here.
        String header[] = new String[2];
        String chc[] = new String[11];
        for (int i = 0; i < 11; i++) chc[i] = "";

		header[0]=RETRN;
		int retrn = Integer.parseInt(RETRN);
    	try
    	{
			Statement stmt = conn.createStatement();
			String dct = getQualifiedTable("FENNELIN50", req);
		    // If no FENNELIN50 row exists, the header and CRTPF are not set for this request.
		    String sqlString = "SELECT RETDS, RECRD, NEWFL FROM " + dct + " WHERE RETRN="+retrn;

		    ResultSet rs = stmt.executeQuery( sqlString );
		    String newflag;
	    	String originalDescription = "";
		    if ( rs.next() )
    	    {
	            header[1]=rs.getString(1);
	            originalDescription = header[1].trim();
	            header[1]=MrcUtil.desc30(header[1].trim());
	            String recrd=rs.getString(2).trim();
	            newflag=rs.getString(3);
	            String newfllink="";
	            // A NEWFL of "Y" adds a link for defining the file named by RECRD.
	            if (newflag.equals("Y")) newfllink=" <a class=\"ao\" href=\"GARTANIA.I56004s?RECRD="+recrd+"&slnk=1\"> <b>Define file</b> </a>";
	            session.setAttribute("header",header);
				req.setAttribute("CRTPF", newfllink);

			}
		    try
		    {
		    	MRCConnUser mrcUser = (MRCConnUser)session.getAttribute("mrc-user-pswd");
		    	String username = mrcUser.getUser();
		    	dct = getQualifiedTable("MRCDCTHST", req);
		    	// Failures while writing history, including a missing user object, are ignored so
		    	// that marker lookup still runs.
		    	MRCDCTHST.writeHistoryRecord("M", retrn, conn, username, dct, originalDescription, session, req);
			 }
		    catch (Exception ignore) {}
		    
			chc[0]=getCommonMarker(req, conn, retrn, QTYPE, 52);
			chc[1]=getCommonMarker(req, conn, retrn, qtype, 98);
			chc[2]=getCommonMarker(req, conn, retrn, qtype, 96);
			chc[3]=getCommonMarker(req, conn, retrn, qtype, 97);

			chc[4]=getCommonMarker(req, conn, retrn, "M", APP_FILEDS_FILE);
			chc[7]=getCommonMarker(req,conn,retrn,qtype,81);
			chc[8]=getCommonMarker(req,conn,retrn,qtype,93);

			// setSpecNavigation reads only chc[0] and chc[1], so filling slots 6 and 9 afterwards
			// does not affect navigation; the full array is stored as "marker" further down.
			setSpecNavigation(req, chc, session, RETRN, "M");
			// Check preview type in FENNELIN50
			String previewType = "";
			String maxRows = "";
			
			dct = getQualifiedTable("FENNELIN50", req);
			sqlString = "SELECT * FROM " + dct + " WHERE RETRN="+retrn;
			
			rs.close(); 
			// The same Statement serves each query, and the previous result set is closed first.
			rs=stmt.executeQuery(sqlString);
		    if ( rs.next() )
    	    {
	            String CSR = rs.getString("BLDCS");
	            previewType = rs.getString("PREVTYP");
	            maxRows = rs.getString("PREVMAXROW"); 
	            
	           // A BLDCS of "Y" or "O" sets marker slot 6.
	           if (CSR.equals("Y") || CSR.equals("O"))
	            {
	            		chc[6]=">";
		        }
			}
			
			rs.close();
			dct = getQualifiedTable("FENNELIN51", req);
			sqlString = "select MSGID from " + dct + " where RETRN="+retrn+" AND MSGID<>'' ";
			rs=stmt.executeQuery(sqlString);
			if ( rs.next() )
    	    {
			    chc[9]=">";
			}
			rs.close();
			String userlib = ((Application)session.getAttribute("SES_KEY_APPLICATION")).getUserLib();
			int previewEnabled = MrcUtil.checkPreviewEnabled(req, session, getServletContext(), userlib);

			//get max rows for drop down list
			String[] max_rows = MrcUtil.checkMaxRows(req, session, getServletContext(), userlib);
			
			session.setAttribute("KEY_SES_PREVIEW_DISABLED", "");
			session.setAttribute("KEY_SES_PREVIEW_MAX_ROWS_OPTIONS", max_rows);
						
			previewType = Utils.checkNullBlank(previewType, "O");
			session.setAttribute("KEY_SES_PREVIEW_DD_DISABLED", previewEnabled);			
			// With preview disabled, the type is forced to "D" whatever FENNELIN50 holds.
			if (previewEnabled == 0) {
				previewType = "D";
				session.setAttribute("KEY_SES_PREVIEW_DISABLED", "none");
			}			
			// For example, a blank PREVMAXROW is stored as "10".
			maxRows = Utils.checkNullBlank(maxRows, "10");
			session.setAttribute("KEY_SES_PREVIEW", previewType);
			session.setAttribute("KEY_SES_MAXROWS", maxRows);

			session.setAttribute("marker",chc);
			String crossCheck = "";
			if (!MrcUtilComm.isM_PowerUser || MrcUtilComm.isBEDRunRemote) {
				crossCheck = "<a class=\"ao\" href=\"GARTANIA.I00501s?RETRN="+retrn+"&slnk=1\"> <b> Cross file check </b> </a>";
			}
			req.setAttribute(KEY_REQUEST_CROSSFILECHECK, crossCheck);
			stmt.close();
    	}
    	catch (SQLException sqle)
    	{
    		System.err.println("MRC900M:sql error="+sqle);
    		sqle.printStackTrace();
    	}
    }
}
