/*
 * Saves and reads the filter criteria of a dashboard selection as JSON in the FILTER column of the
 * DBDSELECT table, keyed by dashboard name, library and selection id. Saving goes through
 * setFilterCol(FilterCriteria, request), which builds the JSON from request parameters with json
 * and then runs the UPDATE in the string overload. getFilterCol parses one stored row back with
 * the Gson object from ReqUtil, and getFilterCols walks all rows of a dashboard. Each database
 * method opens its own connection, releases it in finally, and prints an SQL error rather than
 * throwing it.
 */
package app.events.retrieval;

import GARTANIA.GARTANIABaseServlet;

import com.google.gson.Gson;
import com.jaldelor.analytic.ReqUtil;
import com.jaldelor.dashboard.FilterCriteria;
import com.jaldelor.dashboard.FilterListener;
import com.jaldelor.http.Util;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.jfree.util.Log;

public class DBDSELECT {
	String uniqueId;
	String fieldName;

	/**
	 * Only updates an existing row; when none matches, nothing is written. The input JSON is
	 * returned whether the update succeeded, matched no row or failed.
	 */
	static String setFilterCol(String filterJson, String name, String DBDLIB, String SELID, HttpServletRequest request) {
		String qtable = qtable(request);
		String sql = "UPDATE " + qtable + " SET FILTER=? " + "WHERE DBDNAME=? "
				+ "AND DBDLIB=? " + "AND SELID=?";

		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, "");

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, filterJson);
			stmt.setString(2, name);
			stmt.setString(3, DBDLIB);
			stmt.setString(4, SELID);

			stmt.executeUpdate();
		} catch (SQLException e) {
			e.printStackTrace();
			return filterJson;
		} finally {
			serv.disconnect(conn, request);
		}

		return filterJson;
	}

	/**
	 * Only the first matching row is read, and the result is null when no row matches, FILTER is
	 * null or blank, or the query fails. A JSON parse error is not caught here, but finally still
	 * releases the connection.
	 */
	static FilterCriteria getFilterCol(String dbdname, String DBDLIB, String SELID, HttpServletRequest request) {
		FilterCriteria fc = null;
		String qtable = qtable(request);
		String sql = "SELECT * FROM " + qtable + " " + " WHERE DBDNAME=? " + "AND DBDLIB=? " + "AND SELID=?";

		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, "");

		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, dbdname);
			stmt.setString(2, DBDLIB);
			stmt.setString(3, SELID);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				String fcjson = rs.getString("FILTER");
				if (fcjson != null && fcjson.trim().length() > 0) {
					fc = ReqUtil.gsonobj().fromJson(fcjson, FilterCriteria.class);
				}
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			Log.info("sql=" + sql);
			e.printStackTrace();
			return fc;
		} finally {
			serv.disconnect(conn, request);
		}

		return fc;
	}

	/**
	 * Returns one element per row matching the dashboard name and library; on a query error the
	 * rows gathered so far are returned.
	 */
	static List<DBDSELECT> getFilterCols(String dbdname, String DBDLIB, HttpServletRequest request) {
		FilterCriteria fc = null;
		String qtable = qtable(request);
		String sql = "SELECT * FROM " + qtable + " " + " WHERE DBDNAME=? " + "AND DBDLIB=?";

		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, "");
		List<DBDSELECT> list = new ArrayList<DBDSELECT>();
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, dbdname);
			stmt.setString(2, DBDLIB);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				DBDSELECT sel = new DBDSELECT();
				String fcjson = rs.getString("FILTER");
				if (fcjson != null && fcjson.trim().length() > 0) {
					fc = ReqUtil.gsonobj().fromJson(fcjson, FilterCriteria.class);
				}
				list.add(sel);
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			Log.info("sql=" + sql);
			e.printStackTrace();
			return list;
		} finally {
			serv.disconnect(conn, request);
		}

		return list;
	}

	/**
	 * Requires an Integer session attribute db-type-of-session; on MS SQL Server sessions the name
	 * gains the dbo part.
	 */
	static String qtable(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		String qtable = "DORRELIO.DBDSELECT";
		if (dbtype == Platform.MS_SQL_SERVER)
			qtable = "DORRELIO.dbo.DBDSELECT";
		return qtable;
	}

	/**
	 * When old_dash is y, nothing is written and an empty string returns. Otherwise fc must
	 * already carry its name, library and id, which select the row by DBDNAME, DBDLIB and SELID.
	 */
	static String setFilterCol(FilterCriteria fc, HttpServletRequest request) {
		String oldDash = Util.getRequestParam(request, "old_dash", "");
		if (oldDash.equals("y"))
			return "";
		String filterJson = json(fc, request);
		String name = fc.getName();
		String DBDLIB = fc.getLibrary();
		String SELID = fc.getId();

		setFilterCol(filterJson, name, DBDLIB, SELID, request);

		return filterJson;
	}

	/**
	 * Copies the form choices into fc, which is changed in place, then serializes it. A default
	 * flag of 0 clears the default value, and selection rule 4 replaces it with pastNumber and
	 * pastmeasure, so 7 and Days give 7 Days. Styles 2 and 3 then replace it with DBDLIB and
	 * dropselect joined by a dot, such as LIB.ITEM, winning over rule 4 because they run later.
	 */
	static String json(FilterCriteria fc, HttpServletRequest request) {
		List<FilterListener> listeners = new ArrayList<FilterListener>();
		String seq = fc.getId();
		String fldType = Util.getRequestParam(request, "fieldType", "");
		String selType = Util.getRequestParam(request, "SELRLS", "");
		String fldStyle = Util.getRequestParam(request, "selectionStyle", "");
		String dftValue = Util.getRequestParam(request, "dftValue", "");
		String pastNumber = Util.getRequestParam(request, "pastNumber", "");
		String pastmeasure = Util.getRequestParam(request, "pastmeasure", "");
		String chartClickApp = Util.getRequestParam(request, "appDropdown", "");
		String dropselect = Util.getRequestParam(request, "dropselect", "");
		String lib = Util.getRequestParam(request, "DBDLIB", "");
		String noDft = Util.getRequestParam(request, "default", "");
		dftValue = (noDft.equals("0")) ? "" : dftValue;
		if (selType.equals("4")) {
			dftValue = pastNumber + " " + pastmeasure;
		}

		if (fldStyle.equals("2") || fldStyle.equals("3")) {
			dftValue = lib + "." + dropselect;
		}
		fc.setId(seq);
		fc.setFieldType(fldType);
		fc.setSelectionType(selType);
		fc.setSelectionStyle(fldStyle);
		fc.setDefaultValue(dftValue);
		fc.setChartClickApp(chartClickApp);
		// Listeners pair parameters by suffix: fldName2 takes its unique id from uniqueID2, and a
		// field name without that partner is dropped.
		Enumeration<?> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			if (name.indexOf("fldName") == 0) {
				String index = StringUtils.replace(name, "fldName", "");
				String uidp = "uniqueID" + index;
				String value = request.getParameter(name);
				String uid = Util.getRequestParam(request, uidp, null);
				if (uid != null) {
					FilterListener fl = new FilterListener();
					fl.setField(value);
					fl.setUniqueID(uid);
					listeners.add(fl);
				}
			}
		}

		// The listener list is replaced, not merged, so a listener absent from the request
		// disappears from the stored filter.
		fc.setListeners(listeners);

		Gson gson = ReqUtil.gsonobj();

		String json = gson.toJson(fc);

		return json;
	}
}
