/*
 * Reads the query type, return number and function from the request, stores them in the session
 * for the detail page, and forwards to a JSP picked by query type; POST is handled the same way as
 * GET.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

public class AppDetailReport extends GARTANIABaseServlet {
	public static final String REQ_KEY_FLD = "AppDetailReport-key";

	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {

		HttpSession ses = req.getSession();
		Field fld = new Field();
		getFormInput(req, fld);
		ses.setAttribute(REQ_KEY_FLD, fld);

		String url = "/screens/detail_ret.jsp";
		// R, S and M each have their own page; any other query type falls back to detail_ret.jsp.
		if (fld.QTYPE.equals("R")) {
			url = "/screens/detail_rpt.jsp";
		} else if (fld.QTYPE.equals("S")) {
			url = "/screens/detail_sum.jsp";
		} else if (fld.QTYPE.equals("M")) {
			url = "/screens/detail_mnt.jsp";
		}

		gotoPage(url, req, res);
	}

	public void getFormInput(HttpServletRequest req, Field fld) {
		fld.func = req.getParameter("FUNC");
		fld.QTYPE = getRequestParam(req, "QTYPE", "");
		fld.RETRN = getRequestParam(req, "RETRN", "");
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req, res);
	}

	/**
	 * Carrier for the request values read by getFormInput(), kept in the session under
	 * REQ_KEY_FLD.
	 */
	public static class Field {
		public String error;
		public String func;
		public String RETRN;
		public String QTYPE;
	}
}
