/*
 * Handles a request according to its FUNC parameter, with POST treated the same as GET: "D"
 * redirects, "S" returns the text from procCreator.getScript as JSON, and any other value runs
 * procCreator.create and reports the outcome as JSON. Database work runs on a connection from
 * getConn, with the request attribute "request-key-licensed-db" set during the work and cleared
 * afterwards. In embedded mode the db type is read from the licensed session attribute, and create
 * also receives a second connection for "licensed-db".
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import mrc.procedure.ProcCreator;

public class Procedure extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;
	public static final String SES_KEY = "ses-key-proc";
	private ProcCreator procCreator = new ProcCreator();
	
	public static class Field {
		/**
		 * The create result replaces this value before it is read. A null there marks success.
		 */
		public String error = "opop";
	}

	public Procedure() {
		super();
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		HttpSession ses = req.getSession();
		Field fld = new Field();		
		String objnam = req.getParameter("OBJNAM");
		String func = req.getParameter("FUNC");
		// "D" redirects before the session db type is read or any connection is opened.
		if (func != null && func.equals("D")) {
			final String url = "GARTANIA.I00041s";
			res.sendRedirect(res.encodeRedirectURL(url));
			return;
		}
		
		String qli = Application.getUserLibFileQualifier(req);
		Integer dbTypeObj = (Integer) ses.getAttribute("db-type-of-session");
		// Unboxing requires the session to hold "db-type-of-session". A missing value throws
		// NullPointerException here for every FUNC except "D".
		int dbtype = dbTypeObj;
		List<Object> data = new ArrayList<>();
		if(func != null && func.equals("S")) {
			Connection conn = this.getConn(req, "");
			req.setAttribute("request-key-licensed-db", "licensed-db");
			if(Embedded.isEmbedded()) {
				// For script generation in embedded mode, the licensed db type replaces the
				// session one.
				dbtype = (int)ses.getAttribute("db-type-of-session_licensed") ;
			}
			String msg = procCreator.getScript(qli, objnam, conn, dbtype);
			data = new ArrayList<>();
			data.add(msg);
			ResponseJson jResponse = new ResponseJson("success", "", data);
			sendJsonData(req, res, jResponse);
			disconnect(conn, req);
			req.setAttribute("request-key-licensed-db",null);
			return;
		}
		
		Connection conn = this.getConn(req, "");
		req.setAttribute("request-key-licensed-db", "licensed-db");
		if(func != null && func.equals("S")) {
			String msg = procCreator.getScript(qli, objnam, conn, dbtype);
		}
		
		Connection connLic = null;
		if(Embedded.isEmbedded()) {
			dbtype = (int)ses.getAttribute("db-type-of-session_licensed") ;
			connLic = this.getConn(req, "licensed-db");
		}
		// connLic stays null unless embedded, so create receives one or two connections depending
		// on the mode.
		fld.error = procCreator.create(qli, objnam, conn, connLic, dbtype);
		this.disconnect(conn,req);
		req.setAttribute("request-key-licensed-db",null);
		// The Field is stored in the session under SES_KEY on both failure and success.
		ses.setAttribute(Procedure.SES_KEY, fld);
		if (fld.error != null) {
			ResponseJson jResponse = new ResponseJson("error", fld.error, data);
			sendJsonData(req, res, jResponse);
			return;
		}

		String error = "Stored procedure created for object "+objnam; 
		data = new ArrayList<>();
		data.add(error);
		ResponseJson jResponse = new ResponseJson("success", "", data);
		sendJsonData(req, res, jResponse); 
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		doGet(req, res);
	}
}
