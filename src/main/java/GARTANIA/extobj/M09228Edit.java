/*
 * Servlet that checks a from/to range entered for a dictionary field and answers with one line of
 * text, "EDITOK" or a message. It reads the field's FENNELIN02 record from the user's library to
 * get its type and date-format code. Type "L" values are checked as dates against a pattern taken
 * from the configuration XML. Every other type gets a plain string comparison. doPost sets UTF-8
 * and delegates to doGet.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIABaseServlet;
import GARTANIA.oth.Application;

import com.jaldelor.generator2.DateFormat;
import com.jaldelor.http.EditDate2;
import com.jaldelor.http.Util;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN02;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M09228Edit extends GARTANIABaseServlet {
	private Logger log = LogManager.getLogger(this.getClass());
	private static final long serialVersionUID = -8568318698824941903L;
	private static String sep = File.separator;

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession ses = request.getSession();
		String libName = (String) ses.getAttribute("keymrcdct");
		String fieldName = Util.getRequestParam(request, "fieldName", "");
		String relation = Util.getRequestParam(request, "relation", "");
		String v1 = Util.getRequestParam(request, "v1", "");
		String v2 = Util.getRequestParam(request, "v2", "");

	    response.setContentType("text/html");
	    response.setHeader("Cache-Control", "no-cache");
	    PrintWriter out = response.getWriter();
		String msg = "EDITOK";
		// Without a field name no dictionary lookup is possible, so the request stops here with a
		// message instead of EDITOK.
		if (fieldName.equals("")) {
			msg = "Parm not found.";
			out.println(msg);
			return;
		}		

		Connection conn = getConn(request, " ");
		String qli = Application.getUserLibFileQualifier(request);
		FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, fieldName, conn);
		// The connection is released as soon as the single dictionary read is done; the rest of
		// the work needs no database.
		disconnect(conn, request);		
		String fmtcode = "";
		String fldtp = "";
		// When the field has no dictionary record, fldtp stays empty and the string comparison
		// below is used.
		if(dct02!=null) {
			fmtcode = dct02.FLDDT;
			fldtp = dct02.FLDTP;
		}	
		
		if(!fldtp.equals("L")) {//other types: plain string comparison of the range
			// compareTo orders the values character by character, so "9" to "10" is rejected
			// because '9' sorts after '1'.
			int comp = v1.trim().compareTo(v2.trim());
			if(comp>0) {
				msg = "Please enter correct values for range selection.";
			}
			out.println(msg);
			return;
		}
		
		ServletContext context = getServletContext();
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);
		String loc = mpowerRoot+sep+"proddata"+sep+"conf";
		DateFormat dateFmt = new DateFormat();
		String xpath = "//dateFormat";
		List<XmlElement> dateFmtList = dateFmt.elementObject(loc, xpath);			
		// FLDDT selects which dateFormat entry from the XML under proddata/conf supplies the
		// pattern.
		String fmtPat = dateFmt.datePattern(dateFmtList, fmtcode);
		// Spaces inside each value become a placeholder, which keeps the single space added next
		// as the only space in the combined string.
		v1 = StringUtils.replace(v1, " ", "%space%");
		v2 = StringUtils.replace(v2, " ", "%space%");
		String date = v1+" "+v2;
		String msg2 = EditDate2.editDate(date, fmtPat, relation, 0, 0);
		// A null result, or any message other than the two recognised ones, leaves msg as EDITOK.
		if(msg2!=null) {
			if(msg2.indexOf("invalid-date-time")>=0) {
				msg = "Please enter a valid date in format: \""+fmtPat+"\"" ;					
			}else if(msg2.indexOf("invalid-range")>=0) {
				msg = "Please enter valid range for date.";
			}
		}
		out.println(msg);
	    return;		
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException{
		try {
			// The encoding must be set before doGet reads any parameter, or the parameters are
			// decoded without it.
			req.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		doGet(req, res);
	}
}
