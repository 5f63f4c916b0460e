/*
 * Servlet that shows and saves one link option record (MRCDCTLNK), chosen by SEQNO. A request
 * without FUNC=U loads the record by key, falls back to defaults when no FIELD is found, stores
 * the record in the session and forwards to the edit JSP. The FUNC=U submit takes that same
 * session record, applies the form values and stores it before redirecting. GET and POST run the
 * same logic.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;

import mrc.dictionary.MRCDCTLNK;

public class MRCLNKOPT extends GARTANIABaseServlet {
	
	public static final String SES_KEY="DCTLNK-ses-key-field";
	 
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException { 
			
			MRCDCTLNK fld= null;
			
			String func = req.getParameter("FUNC");
			// FUNC=U relies on the record that display left in the session under SES_KEY; without
			// it fld is null and getFormInput fails.
			if (func!=null && func.equals("U")){				
				fld=(MRCDCTLNK)req.getSession().getAttribute(SES_KEY);
				getFormInput(req, fld);				
				updateDb(req,fld);
				String url="GARTANIA.MRC9250";
				res.sendRedirect(res.encodeRedirectURL(url));
				return;
			}
			
			//request				
			fld = new MRCDCTLNK();
				
			setScreenAttr(fld, req);
			fld.func="U";
			//get form inputs
			String qli = Application.getUserLibFileQualifier(req);
			fld.error= "";
			fld.SEQNO=getRequestParam(req, "SEQNO", 0);
			
			Connection conn = getConn(req, " ");
			MRCDCTLNK.recordByKey(fld, qli, conn);
			// A null FIELD means no stored record matched the key, so the default record is loaded
			// into fld.
			if (fld.FIELD==null)
				MRCDCTLNK.defaultRecord(fld, qli, conn);
			disconnect(conn, req);
			
			fld.focus="VALUE";
			display(fld,req,res);
	}
	
	
	private void display(MRCDCTLNK fld,HttpServletRequest req ,HttpServletResponse res) throws ServletException 
	{
		
		HttpSession ses = req.getSession();

		//	header file for the query type
	    fld.headFile =  getHead(fld.qtype);
		
		// This is the same key as SES_KEY, which the FUNC=U branch reads back.
		ses.setAttribute("DCTLNK-ses-key-field", fld);
		gotoPage("/screens/mrclnkopt.jsp",req,res);
	}
	
	
	private String  updateDb(HttpServletRequest req, MRCDCTLNK fld)
	{
		String qli = Application.getUserLibFileQualifier(req);
		 Connection conn = getConn(req, " ");
		 MRCDCTLNK dftOpt = new MRCDCTLNK();
		 MRCDCTLNK.defaultRecord(dftOpt, qli, conn);
		 
		 // A record equal to the defaults is not stored: any existing row is deleted so that the
		 // defaults apply. Otherwise the row is replaced by a delete followed by an insert.
		 if (MRCDCTLNK.isSameAsDefault(fld, dftOpt))
		 {
			 MRCDCTLNK.deleteRecordByKey(qli, fld.qtype, fld.retrn, fld.SEQNO, conn);
			 
			 disconnect(conn, req);
			 return null;
		 }
		 MRCDCTLNK.deleteRecordByKey(qli, fld.qtype, fld.retrn, fld.SEQNO, conn);
		 MRCDCTLNK.insertRecord(qli, fld, conn);
		 
		 disconnect(conn, req);
		 
		 return null;
	}
	
	
	public static String getOption0(String value, String selectedVal) {
		String selected = "";
		// selected is added only when the trimmed values match ignoring case; a null selectedVal
		// never matches.
		if (selectedVal!=null && value.trim().equalsIgnoreCase(selectedVal.trim())) selected="selected";
		return "<option "+selected+" value=\""+value+"\">"+value+"</option> \n";
	}
	
	private String encodeString0(String str)
	{
		int pos;
		String s=str;
		pos = s.indexOf("'");
		// Only the first single quote is doubled, so a'b'c becomes a''b'c.
		if (pos >= 0) {  // dup single quote
			s = str.substring(0, pos+1) + "'" + str.substring(pos+1);
		}
		return s;
	}
	
	/**
	* check user input; currently accepts any input
	* @param fld link option record
	*/
	private String checkInput(HttpServletRequest req, MRCDCTLNK	 fld)
	{
		String error = null;
		
		return "";
	}
	
	
	public void getFormInput(HttpServletRequest req, MRCDCTLNK fld){		
		fld.FIELD=getRequestParam(req, "VALUE", "");
		// A blank VALUE is saved as NONE. When their parameters are absent, top, left, height and
		// width default to 10, 10, 300 and 400.
		if (fld.FIELD.trim().length()==0) fld.FIELD="NONE";
		fld.NEWWIN=getRequestParam(req, "NEWWIN", "");
		fld.TOP=getRequestParam(req, "TOP", 10);
		fld.LEFT=getRequestParam(req, "LEFT", 10);
		fld.HEIGHT=getRequestParam(req, "HEIGHT", 300);
		fld.WIDTH=getRequestParam(req, "WIDTH", 400);
		
	}
	
private String getHead(String qtype) {
		
		String head = "iheader.html";
				
		// M, R and S each pick their own header, and any other qtype gets iheader.html. A null
		// qtype throws NullPointerException.
		if (qtype.equals("M")) head="mheader.html";
		if (qtype.equals("R")) head="rheader.html";
		if (qtype.equals("S")) head="sheader.html";
		
		return head;
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException { 	
		doGet( req, res);
	}

}
