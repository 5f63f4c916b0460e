/*
 * Runs a class whose name is given in the PGM request parameter and reports the outcome as JSON.
 * The class is loaded, instantiated as an MrcObjBase and handed the request, the response and a
 * connection from getConn. The connection is released whether or not the call succeeds.
 */
package GARTANIA;

import GARTANIA.extobj.MrcObjBase;

import com.google.gson.Gson;
import com.jaldelor.api.model.ResponseJson;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.util.ArrayList;

public class MRCobj extends GARTANIABaseServlet {
	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		ResponseJson jResponse;
		jResponse = new ResponseJson("success", "", new ArrayList());

		String PGM = req.getParameter("PGM");

		// With no PGM, the method returns before taking a connection and writes no response body.
		if (PGM == null) {
			prt("MRCobj.doGet(): No PGM specified. No object called");
			return;
		}

		Connection conn = getConn(req, " ");

		MrcObjBase obj = null;
		
		try {
			// The class is loaded without initialization; asSubclass throws if it does not extend
			// MrcObjBase, and that lands in the catch as an error response.
			Class<?> cls = Class.forName(PGM, false, MRCobj.class.getClassLoader());
			obj = cls.asSubclass(MrcObjBase.class).newInstance();
			obj.callObj(req, res, conn);

		} catch (Exception ex) {
			prt("MRCobj.doGet(): Error in calling object " + PGM);

			ex.printStackTrace();

			jResponse = new ResponseJson("error", "Error in calling object " + PGM, new ArrayList());
		} finally {
			disconnect(conn, req);
		}

		Gson gson = new Gson();
		String responseStr = gson.toJson(jResponse);

		// The JSON is printed after anything callObj has already written to the same response.
		PrintWriter writer = res.getWriter();
		writer.println(responseStr);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req, res);
	}
}
