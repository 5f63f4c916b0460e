/*
 * Stores per-dashboard display settings as key and value rows in the DBDSETTING table, keyed by
 * dashboard name and library. insert(request) gathers six fixed keys from request parameters and
 * passes them to insert(list), which deletes the dashboard's rows and inserts the list. record
 * reads the rows back, setVariables turns them into template values with a readable text for each,
 * and settings renders them as a JSON-like string. Each database call opens its own connection and
 * releases it in finally, and qtable picks the table name from the session's database type.
 */
package app.events.retrieval;

import GARTANIA.GARTANIABaseServlet;

import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DBDSETTING {
	private static final Logger log = LogManager.getLogger(DBDSETTING.class);
	/**
	 * One object mirrors one table row: library, dashboard name, setting key and value.
	 */
	String DBDLIB;
	String DBDNAME;
	String SETKEY;
	String SETVALUE;

	/**
	 * The library comes last here, unlike the table column order that insert relies on.
	 */
	public DBDSETTING(String DBDNAME, String SETKEY, String SETVALUE, String lib) {
		this.DBDNAME = DBDNAME;
		this.SETKEY = SETKEY;
		this.SETVALUE = SETVALUE;
		this.DBDLIB = lib;
	}

	@Override
	public String toString() {
		return this.DBDNAME + " " + this.SETKEY + " " + this.SETVALUE;
	}

	/**
	 * Returns every row of the dashboard in database order; on a query error the rows read so far
	 * are returned.
	 */
	public static List<DBDSETTING> record(String id, String lib, HttpServletRequest request) {
		List<DBDSETTING> list = new ArrayList<DBDSETTING>();
		String qtable = qtable(request);
		String sql = "SELECT * FROM " + qtable + " WHERE DBDNAME=? AND DBDLIB=?";
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, "");
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, id);
			stmt.setString(2, lib);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				String key = rs.getString("SETKEY");
				String val = rs.getString("SETVALUE");
				DBDSETTING set = new DBDSETTING(id, key, val, lib);
				list.add(set);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return list;
		} finally {
			serv.disconnect(conn, request);
		}
		return list;
	}

	/**
	 * Absent parameters become empty strings, so all six keys are always written, even when blank.
	 */
	public static String insert(HttpServletRequest request) {
		String lib = MUtil.getRequestParam(request, "DBDLIB", "");
		String id = MUtil.getRequestParam(request, "DBDNAME", "");

		String selection_type = MUtil.getRequestParam(request, "selection_type", "");
		String user_saving = MUtil.getRequestParam(request, "user_saving", "");
		String lock = MUtil.getRequestParam(request, "lock", "");
		String app_selection_list = MUtil.getRequestParam(request, "app_selection_list", "");
		String disable_tabs = MUtil.getRequestParam(request, "disable_tabs", "");
		String theme = MUtil.getRequestParam(request, "theme", "");

		List<DBDSETTING> sets = new ArrayList<DBDSETTING>();
		sets.add(new DBDSETTING(id, "selection_type", selection_type, lib));
		sets.add(new DBDSETTING(id, "lock", lock, lib));
		sets.add(new DBDSETTING(id, "user_saving", user_saving, lib));
		sets.add(new DBDSETTING(id, "app_selection_list", app_selection_list, lib));
		sets.add(new DBDSETTING(id, "disable_tabs", disable_tabs, lib));
		sets.add(new DBDSETTING(id, "theme", theme, lib));
		return insert(sets, request);

	}

	/**
	 * Returns null on success or for a null or empty list, and otherwise the SQL error message.
	 * The dashboard name and library come from the first element only, and every stored row for
	 * that pair is deleted before the list is inserted, so a save replaces the whole set. An
	 * insert error stops the loop, and later settings are not written.
	 */
	public static String insert(List<DBDSETTING> sets, HttpServletRequest request) {
		if (sets == null || sets.size() == 0)
			return null;
		String msg = null;
		String qtable = qtable(request);
		String id = sets.get(0).DBDNAME;
		String lib = sets.get(0).DBDLIB;
		String sqld = "DELETE FROM " + qtable + " WHERE DBDNAME=? AND DBDLIB=?";
		// VALUES has no column list, so the table's columns must be in the order library,
		// dashboard name, key, value.
		String sqlu = "INSERT INTO " + qtable + " VALUES(?,?,?, ?)";
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, "");
		try {
			PreparedStatement stmt = conn.prepareStatement(sqld);
			stmt.setString(1, id);
			stmt.setString(2, lib);
			int del = stmt.executeUpdate();
			log.info(del + " deleted, . sqld=" + sqld);

			PreparedStatement ins = conn.prepareStatement(sqlu);
			for (DBDSETTING set : sets) {
				// String.valueOf turns a null field into the text null, not SQL NULL.
				ins.setString(1, String.valueOf(set.DBDLIB));
				ins.setString(2, String.valueOf(set.DBDNAME));
				ins.setString(3, String.valueOf(set.SETKEY));
				ins.setString(4, String.valueOf(set.SETVALUE));

				int upd = ins.executeUpdate();
				log.info(upd + " inserted. sqlu=" + sqlu);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			msg = e.getMessage();
			log.error("sqld=" + sqld);
			log.error("sqlu=" + sqlu);
			return msg;
		} finally {
			serv.disconnect(conn, request);
		}
		return msg;
	}

	static String qtable(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		String qtable = "DORRELIO.DBDSETTING";
		if (dbtype == Platform.MS_SQL_SERVER)
			qtable = "DORRELIO.dbo.DBDSETTING";
		return qtable;
	}

	/**
	 * Defaults are put first, so keys missing from the table keep them and stored rows overwrite
	 * them. Each key also gets a text under key plus tx. For the other five keys, value 0 chooses
	 * the first text and any other value the second, so theme 0 gives White and theme 5 gives
	 * Grey. For selection_type, 1 and 2 choose the panel and menu texts and anything else gives
	 * Popup-Dialog. Keys outside these six are copied without a text.
	 */
	static void setVariables(HttpServletRequest request, Map<String, Object> dataMap) {
		String id = Util.getRequestParam(request, "DBDNAME", "");
		String lib = Util.getRequestParam(request, "DBDLIB", "");
		dataMap.put("selection_type", "0");
		dataMap.put("lock", "0");
		dataMap.put("user_saving", "0");
		dataMap.put("app_selection_list", "0");
		dataMap.put("disable_tabs", "1");
		dataMap.put("theme", "1");
		dataMap.put("selection_typetx", "Popup-Dialog");
		dataMap.put("locktx", "Allow user definied customizations");
		dataMap.put("user_savingtx", "Allow users to save Dashboard Layouts");
		dataMap.put("app_selection_listtx", "Allow user application selection");
		dataMap.put("disable_tabstx", "Disable Multiple Dashboard Tabs");
		dataMap.put("themetx", "Grey");
		List<DBDSETTING> list = record(id, lib, request);
		for (DBDSETTING set : list) {
			// Key and value are trimmed before comparison, so padded column values still match.
			String key = set.SETKEY.trim();
			String val = set.SETVALUE.trim();
			dataMap.put(key, val);
			if (key.equals("selection_type")) {
				String txt = "Popup-Dialog";
				if (val.equals("1"))
					txt = "Left Side Panel";
				else if (val.equals("2"))
					txt = "Top Pulldown Menu";
				dataMap.put(key + "tx", txt);
			}
			if (key.equals("lock")) {
				String txt = (val.equals("0")) ? "Allow user definied customizations" : "Disable user defined customizations";
				dataMap.put(key + "tx", txt);
			}
			if (key.equals("user_saving")) {
				String txt = (val.equals("0")) ? "Allow user definied layout saving" : "Prevent users from saving dashboard layouts";
				dataMap.put(key + "tx", txt);
			}
			if (key.equals("app_selection_list")) {
				String txt = (val.equals("0")) ? "Allow user application selection" : "Do not allow users to select from application list";
				dataMap.put(key + "tx", txt);
			}
			if (key.equals("disable_tabs")) {
				String txt = (val.equals("0")) ? "Enable multiple dashboard tabs" : "Disable multiple dashboard tabs";
				dataMap.put(key + "tx", txt);
			}
			if (key.equals("theme")) {
				String txt = (val.equals("0")) ? "White" : "Grey";
				dataMap.put(key + "tx", txt);
			}
		}
	}

	/**
	 * Joins the rows into a JSON-like object with each value quoted as stored, so rows theme 1 and
	 * lock 0 give {"theme":"1","lock":"0"}; no rows give {}.
	 */
	public static String settings(HttpServletRequest request, String id, String lib) {
		String setting = "{";
		List<DBDSETTING> list = record(id, lib, request);
		String comma = "";
		for (DBDSETTING se : list) {
			String key = se.getSETKEY();
			String val = se.getSETVALUE();
			String str = comma + "\"" + key + "\":\"" + val + "\"";
			comma = ",";
			setting += str;
		}
		setting += "}";
		return setting;
	}

	/**
	 * Removes every setting of the dashboard; an SQL error is only printed.
	 */
	public static void delete(String id, String lib, HttpServletRequest request) {
		String qtable = qtable(request);
		String sql = "DELETE FROM " + qtable + " WHERE DBDNAME=? AND DBDLIB=?";
		GARTANIABaseServlet serv = new GARTANIABaseServlet();
		Connection conn = serv.getConn(request, "");
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, id);
			stmt.setString(2, lib);
			int aa = stmt.executeUpdate();
			log.info(aa + " record deleted. sql=" + sql);
		} catch (SQLException e) {
			e.printStackTrace();
			return;
		} finally {
			serv.disconnect(conn, request);
		}
	}

	public String getSETKEY() {
		return SETKEY;
	}

	public void setSETKEY(String sETKEY) {
		SETKEY = sETKEY;
	}

	public String getSETVALUE() {
		return SETVALUE;
	}

	public void setSETVALUE(String sETVALUE) {
		SETVALUE = sETVALUE;
	}

	/**
	 * There is no getter for the library; code in this class reads the field directly.
	 */
	public void setDBDLIB(String dBDLIB) {
		DBDLIB = dBDLIB;
	}
}
