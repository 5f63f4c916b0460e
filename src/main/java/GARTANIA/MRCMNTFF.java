/*
 * Servlet steps for adding, changing and deleting a field of a record: FENNELIN02 holds the field
 * definition and FENNELIN03 links it to a record. FUNC selects the step. A03 opens the add screen
 * with the next sequence, A checks the field name and A1 saves the link and definition; U opens
 * the change screen and U1 saves it; D03 removes a link. Steps A, A1 and U1 continue with the
 * FENNELIN02 held in the session under MNTFF-ses-key-field. Each completed change redirects to
 * I56004s for the same record, and a missing or unknown FUNC writes nothing.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELINEdit;
import mrc.dictionary.FENNELINUpd;

/**
*  Maintenance of FENNELIN02
*/
public class MRCMNTFF extends MRCCRTMNTFF{
	
	private final static String SCREEN0="/screens/mrcmntff0.jsp";
	private static String SCREEN1="/screens/mrcmntff1400.jsp";
	private final static String SCREENu="/screens/mrcmntffu.jsp";
	static {
		// SCREEN1 stays the 1400 screen unless isM_PowerUser is true and isBEDRunRemote is false.
		if (MrcUtilComm.isM_PowerUser && !MrcUtilComm.isBEDRunRemote) SCREEN1 = "/screens/mrcmntff1.jsp";
	}
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException { 				
		HttpSession ses = req.getSession();
		FENNELIN02 dct02 = new FENNELIN02();
		dct02.func=req.getParameter("FUNC");
		
		if (dct02.func!=null && dct02.func.equals("D03"))
		{
			//GET form inputs
			String recrd=getRequestParam(req, "RECRD","");				
			String field=getRequestParam(req, "FIELD","");
			
			String qli = Application.getUserLibFileQualifier(req);
			Connection conn = getConn(req, " ");
			FENNELIN03.deleteRecordByKey(qli, recrd, field, conn);
			// The field definition is deleted only when no record still uses the field after this
			// link is removed.
			if (!FENNELIN03.fieldUsed(qli, recrd, field, conn)){
				FENNELIN02.deleteRecordByKey(qli, field, conn);
			}

			disconnect(conn, req);
			
			String url = "GARTANIA.I56004s?slnk=1&RECRD="+recrd;		
			res.sendRedirect(res.encodeRedirectURL(url));
			return;
		}
		else if (dct02.func!=null && dct02.func.equals("U")) //select
		{
			//GET form inputs
			dct02.FLDC0=getRequestParam(req, "RECRD","");				
			dct02.FIELD=getRequestParam(req, "FIELD","");
			// FLDRSQ defaults to 999 when it is not supplied.
			dct02.FLDRSQ=getRequestParam(req, "FLDRSQ",999);

			Application.getUserLibFileQualifier(req);
			getFieldAttr(req,  dct02);
			dct02.func = "U1";
			dct02.focus = "FLDDS"; 					
			dispScreen(req, res, dct02, MRCMNTFF.SCREENu);
			return;
		}
		else if (dct02.func!=null && dct02.func.equals("U1"))
		{
			//get form input
			dct02= (FENNELIN02)ses.getAttribute("MNTFF-ses-key-field");
			// FLDC0 is read before the form is applied and is put back on error, so the
			// redisplayed screen keeps its record.
			String recrd=dct02.FLDC0;

			getFormInput1(req,  dct02);
			editScreen1(req, dct02);

			if (!(dct02.error==null || dct02.error.length()==0)) {
				dct02.FLDC0 = recrd;
				dispScreen(req, res, dct02, MRCMNTFF.SCREENu);
				return;
			}
			
			String qli = Application.getUserLibFileQualifier(req);
			//update DCT02
			Connection conn = getConn(req, " ");
			
			FENNELIN02.UpdateRecord(qli, dct02, conn);			
			
			disconnect(conn, req);
			
			String url = "GARTANIA.I56004s?slnk=1&RECRD="+recrd;		
			res.sendRedirect(res.encodeRedirectURL(url));
			return;
			
		}
		else if (dct02.func!=null && dct02.func.equals("A03"))
		{
			//GET form inputs
			String recrd = getRequestParam(req, "RECRD","");					
			
			String qli = Application.getUserLibFileQualifier(req);
			Connection conn = getConn(req, " ");
			
			// The new field gets the next sequence number for the record.
			dct02.FLDRSQ = FENNELIN03.nextSeq(qli, recrd, conn);

			disconnect(conn, req);
			dct02.FLDC0=recrd;
			dct02.FIELD = "";
			dct02.error = "";
			dct02.func = "A";
			dct02.focus = "FIELD"; 					
			dispScreen(req, res,dct02,MRCMNTFF.SCREEN0);
			return;
		}
		else if (dct02.func!=null && dct02.func.equals("A"))
		{				
			//GET form inputs
			dct02= (FENNELIN02)ses.getAttribute("MNTFF-ses-key-field");
			getFormInput0(req, dct02);
			editScreen0(req,dct02);
			// editScreen0 sets error to empty on success, so length() does not meet a null here.
			if (dct02.error.length()>0)
			{
				dispScreen(req, res, dct02, SCREEN0);
				return;
			}
			getFieldAttr(req,  dct02);
			dct02.func = "A1";
			dct02.focus = "FLDDS"; 				
			dispScreen(req, res, dct02, SCREEN1);
			return;
		}	
		else if (dct02.func!=null && dct02.func.equals("A1"))
		{				
			//GET form inputs
			dct02= (FENNELIN02)ses.getAttribute("MNTFF-ses-key-field");
			String recrd=dct02.FLDC0;
			getFormInput1(req, dct02);
			editScreen1(req, dct02);
			if (!(dct02.error==null || dct02.error.length()==0)) {
				dct02.FLDC0 = recrd;
				dispScreen(req, res, dct02, SCREEN1);
				return;
			}
			String qli = Application.getUserLibFileQualifier(req);
			// The link row is always added in this step. The definition is added only when the
			// field name is new, so a field shared by several records keeps one FENNELIN02 row.
			FENNELIN03 dct03 = new FENNELIN03(recrd, 0, dct02.FIELD, 0);
			Connection conn = getConn(req, " ");
			FENNELIN03.addDCT03(qli, dct03, conn);
			// add a new DCT02 if not exist
			if (!FENNELIN02.recordExist(qli, dct02.FIELD, conn)){
				List list = new java.util.ArrayList();
				list.add(dct02);
				FENNELINUpd.addDCT02(qli, list, conn);
			}			

			disconnect(conn, req);

			String url = "GARTANIA.I56004s?slnk=1&RECRD="+recrd;		
			res.sendRedirect(res.encodeRedirectURL(url));
			return;
		}				
		
				
	}
	
	
	@Override
	public void editScreen0(HttpServletRequest req, FENNELIN02 fld) {
		
		// editSpecialChar returns null when the name passes; any other value is the message shown,
		// with focus on FIELD.
		fld.error = FENNELINEdit.editSpecialChar(fld.FIELD, "Field name");
		if (fld.error!=null) {
			fld.focus="FIELD";
			return;
		}
		
		// Error is reset to empty rather than left null because the A step calls error.length().
		fld.error = "";
		
	}
	

	

}
