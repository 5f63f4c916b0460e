/*
 * Answers a GET with an HTML select element whose options come from MRCEditCd, using a connection
 * that is released before the response is written; list only checks that it got an argument.
 */
package GARTANIA.extobj;

import GARTANIA.MRCEditCd;
import GARTANIA.GARTANIABaseServlet;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Create edit code select list options.
 *
 *
 */
public class EditCodeList extends GARTANIABaseServlet {

	private Logger log = LogManager.getLogger(this.getClass());

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		request.getSession(true);

		Connection conn = getConn(request, " ");

		String editCode = "n";
		String edtcd = getRequestParam(request, "EDTCD", null);

		// A non-null EDTCD changes the code passed to getCode from "n" to an empty string.
		if (edtcd != null) {
			editCode = "";
		}

		MRCEditCd mrcEditCd = new MRCEditCd(conn, request);

		String options = mrcEditCd.getCode(editCode);

		// The id and name RXXX are fixed, so every response's select has the same identifier.
		String select = "<select  class=\"mrcselect RXXX\" id=\"RXXX\" name=\"RXXX\" >\n" + options + "</select>\n";

		// getCode is the last use of the connection, so it can be released before output.
		disconnect(conn, request);

		// Set the content-type
		response.setContentType("text/html");

		// Write the response to the client
		PrintWriter out = response.getWriter();

		out.println(select);

	}

	/**
	 * @param pvalue [0] edit code
	 */
	public void list(String[] pvalue) {
		if (pvalue.length < 1) {
			log.error("Must pass 1 parm!");
			return;
		}

		String editCode = pvalue[0];

	}

}
