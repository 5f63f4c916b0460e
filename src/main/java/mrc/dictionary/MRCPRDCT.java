/*
 * Maps users to work libraries through the MRCPRDCT table. Lookups upper-case the user name and
 * compare it with UPPER(USRPRF), so profile case does not matter. libSelect takes the list from
 * userLibs and renders it as an HTML drop-down of target libraries.
 */
package mrc.dictionary;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mrc.common.MrcUtilComm;

public class MRCPRDCT extends FENNELINBase {
	private String usrprf;
	private String wrklib;

	/**
	 * user must not be null, because toUpperCase is called on it. Returns a raw list of MRCPRDCT,
	 * sorted by WRKLIB, and empty on error.
	 */
	public static List userLibs(String qli, String user, Connection conn) {
		List dcts = new ArrayList();
		MRCPRDCT dct = null;
		String sqlString = "SELECT *  FROM " + qli + "MRCPRDCT WHERE UPPER(USRPRF)=? ORDER BY WRKLIB ASC";
		String upperUser = user.toUpperCase();
		try {
			PreparedStatement stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, upperUser);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				dct = new MRCPRDCT();
				dct.setUsrprf(rs.getString(1));
				dct.setWrklib(rs.getString(2));
				dcts.add(dct);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			MrcUtilComm.log("MRCPRFIL.userProfile(): " + sqlString);
			sqle.printStackTrace();
		}

		return dcts;
	}

	/**
	 * True when at least one row pairs the user with the library. The library is compared exactly,
	 * without case folding or trimming.
	 */
	public static boolean checkLib4User(String qli, String user, String lib, Connection conn) {
		boolean ok = false;
		String sqlString = "SELECT *  FROM " + qli + "MRCPRDCT WHERE UPPER(USRPRF)=? AND WRKLIB=?";
		String upperUser = user.toUpperCase();
		try {
			PreparedStatement stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, upperUser);
			stmt.setString(2, lib);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				ok = true;
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			sqle.printStackTrace();
		}

		return ok;
	}

	/**
	 * Starts with a blank option, then adds one option per library in list order, trimmed,
	 * skipping curLib. For libraries A, B and C with curLib "B", the options are blank, A and C. A
	 * null curLib keeps every library. Each list item must be an MRCPRDCT.
	 */
	public static String libSelect(List libs, String curLib) {
		String selectStr = "<select id=\"tolib\" name=\"TOLIB\">";
		selectStr += "<option value=\"\"></option> \n";
		int n = libs.size();
		for (int i = 0; i < n; i++) {
			MRCPRDCT dct = (MRCPRDCT) libs.get(i);
			String lib = dct.getWrklib().trim();
			if (curLib == null || !curLib.equals(lib)) {
				String selected = "";
				selectStr += "<option " + selected + " value=\"" + lib + "\">" + lib + "</option> \n";
			}
		}
		selectStr += "</select>";
		return selectStr;
	}

	public String getUsrprf() {
		return usrprf;
	}

	public void setUsrprf(String usrprf) {
		this.usrprf = usrprf;
	}

	public String getWrklib() {
		return wrklib;
	}

	public void setWrklib(String wrklib) {
		this.wrklib = wrklib;
	}
}
