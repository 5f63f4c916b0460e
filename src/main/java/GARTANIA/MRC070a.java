/*
 * Builds the HTML option list from two queries. The first reads the user's WRKLIB from MRCPRFIL,
 * which marks the preselected entry. The second reads dictionary names from column 2 of the user's
 * MRCPRDCT rows, filtered through libExists, which calls the OCHKUSRLIB procedure outside M_Power
 * mode. On an SQL error one error option replaces the list, and the connection is released in
 * finally either way.
 */
package GARTANIA;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import mrc.common.MrcUtilComm;

public class MRC070a extends GARTANIABaseServlet {

	// Servlet GARTANIA.MRC070a:
	// Performs preliminary work preceding the dictionarySelect.jsp.
	// Queries the MRCPRDCT for data dictionaries, builds an option list
	// of the dictionaries, stores it in the session and forwards to
	// /screens/dictionarySelect.jsp.

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException {

		String loginUser = getUserFromSession(req);
		HttpSession session = req.getSession();

		String sel = getSelect(req);
		// The session key is the login user plus "lib", e.g. "USER1lib".
		String keyLib = loginUser + "lib";

		session.setAttribute(keyLib, sel);
		setNoCache(res);

		gotoPage("/screens/dictionarySelect.jsp", req, res);
	}
	
	/**
	 * Marks the option selected when the trimmed value equals the trimmed work library. For value
	 * "LIB1 " and lib "LIB1" it gives <option selected value="LIB1 ">LIB1 </option>.
	 */
	private String getOption(String value , String lib) {
		
		String selected = "";		
		if (value.trim().equals(lib.trim())) selected = "selected";						
		String s = "<option "+ selected + " value=\"" +
        			  value + "\">" + value + "</option> \n";
		return s;
	}

	private String getSelect(HttpServletRequest req) {

		String select = "";
		String temp ="";	
		String sqlString; 

		Connection conn = getConn(req," ");
		String loginUser = getUserFromSession(req);
	
		String initLib = "";
		
		String dct = getQualifiedTable("MRCPRFIL", req);
		
		try {
			String sql = "SELECT WRKLIB FROM "+dct + " WHERE USRPRF=?";		
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, loginUser);
			ResultSet rs = stmt.executeQuery();			
			// Only the first row is used; with no row initLib stays "", so normally nothing is
			// preselected.
			if (rs.next()) {
					initLib = rs.getString(1);									
			} 
			// Query MRCPRDCT for libraries to build screen dictionaries
			// Limit to libs not excluded for profile	
			
			dct = getQualifiedTable("MRCPRDCT", req);
			sqlString = "SELECT * FROM " + dct + " WHERE USRPRF=?";
			rs.close(); stmt.close();
			stmt = conn.prepareStatement(sqlString);
			stmt.setString(1, loginUser);
			rs = stmt.executeQuery();
			
			while (rs.next()) {				 
				// Column 2 is read by position from SELECT *, so the list depends on the table's
				// column order.
				temp = rs.getString(2);
				// Library exists on system and not excluded for profile
				if(libExists(temp, conn)){													
					select = select + getOption(temp, initLib);							
				} 	

			}			
			rs.close(); stmt.close();
		} catch (SQLException sqle) {
			System.err.println(this.getClass().getName() + ": sql- error" + sqle);
			sqle.printStackTrace();
			// The partly built list is discarded; the finally block still disconnects before this
			// value is returned.
			select = "<option> Error in MRC070a </option>";
			return select;
		} finally {
			this.disconnect(conn, req);
		}
		return select;		
	}
	
	/**
	 * In M_Power mode every library is accepted. Otherwise the procedure gets lib in parameter 1
	 * and reports in parameter 2. A trimmed "Yes" excludes the library, while any other reply, a
	 * null, or an SQLException keeps it.
	 */
	boolean libExists(String lib, Connection conn) {
		
		if (MrcUtilComm.isM_PowerUser) return true;
		
		try {
			// Call OCHKUSRLIB to check the profile's library access.
			CallableStatement cstmt = conn.prepareCall("CALL OCHKUSRLIB(?,?)");
			cstmt.registerOutParameter(1, Types.CHAR);
			cstmt.registerOutParameter(2, Types.CHAR);
			cstmt.setString(1, lib);
			// Parameter 2 is both sent empty and registered as an output, so the procedure's reply
			// is read back from it.
			cstmt.setString(2, "");
			cstmt.execute();
			String parm = cstmt.getString(2);
			if (parm != null && parm.trim().equals("Yes"))
				return false;
			cstmt.close();

		} catch (SQLException exc) {
			System.err.println("cstmt failed:'" + exc.getMessage() + "'");
			exc.printStackTrace();
		}
		return true;
	}
}
