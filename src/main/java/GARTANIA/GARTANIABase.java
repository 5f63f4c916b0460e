package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class GARTANIABase {
	protected static final String SES_SYNONYM = "ses-synonym"; //key name for synonym table in SESSION

	public String getQualifiedTable(String table, HttpServletRequest request) {
		return Application.getQualifiedTable(table, request);
	}

	public static String getUserLibFileQualifier(HttpServletRequest request) {
		return Application.getUserLibFileQualifier(request);
	}

	public String checkPound(String sql, HttpServletRequest request) {
		return Application.checkPound(sql, request);
	}

	/**
	 * A null or blank input becomes a single space rather than an empty string.
	 */
	public static String nothing(String s) {
		if (s == null || s.trim().length() == 0)
			s = " ";
		return s;
	}

	// prepare not null string
	public String ridNull(String s) {
		if (s == null)
			s = "";
		return s;
	}

	// replace every occurrence of find in output
	public String varReplace(String output, String find, String replace) {
		if (find == null || find == "")
			return output;
		if (replace == null) {
			prtWarning("GARTANIABase.varReplace(): find=" + find + ",replace=null!");
			return output + "replace is null!";
		}
		if (output == null || output == "")
			return "";

		StringBuffer outputBuffer = new StringBuffer(output);
		int start = output.indexOf(find, 0);
		while (start >= 0) {
			int starte = start + find.length();
			outputBuffer.replace(start, starte, replace);
			start = (start + replace.length());
			start = outputBuffer.toString().indexOf(find, start);

		} // end while (start>=0 )
		return outputBuffer.toString();
	} // end varReplace

	// returns the dct file name for the header
	public static String getHeaderDCT(String qtype) {
		String dct = "";
		if (qtype.equals("I") || qtype.equals("G"))
			dct = "FENNELIN14";
		else if (qtype.equals("R"))
			dct = "FENNELIN24";
		else if (qtype.equals("S"))
			dct = "FENNELIN40";
		else if (qtype.equals("M"))
			dct = "FENNELIN50";
		return dct;
	} // end getHeaderDCT()

	public static String getFieldsDCT(String qtype) {
		String dct = "";
		if (qtype.equals("I") || qtype.equals("G"))
			dct = "FENNELIN15";
		else if (qtype.equals("R"))
			dct = "FENNELIN25";
		else if (qtype.equals("S"))
			dct = "FENNELIN42";
		else if (qtype.equals("M"))
			dct = "FENNELIN52";
		return dct;
	} // end getFieldsDCT()

	public static String getJoinDCT(String qtype) {
		String joinDct = "";
		// get dct name for joins
		if (qtype.equals("I"))
			joinDct = "FENNELIN16";
		else if (qtype.equals("R"))
			joinDct = "FENNELIN23";
		else if (qtype.equals("S"))
			joinDct = "FENNELIN41";
		else if (qtype.equals("M"))
			joinDct = "FENNELIN51";
		return joinDct;
	} // end getJoinDCT()

	// return an appropriate number with the zeros added the front
	protected String getCounter(int cnt) {
		String s = "0001";
		if (cnt < 10) {
			s = "000" + cnt;
			return s;
		}
		if (cnt < 100) {
			s = "00" + cnt;
			return s;
		}
		if (cnt < 1000) {
			s = "0" + cnt;
			return s;
		}
		return s;
	}

	public void prt(String msg, boolean prt) {
		GARTANIAUtil.logInfo(getClass().getName(), msg);
	} // end prt

	public void prtWarning(String msg) {
		GARTANIAUtil.logWarning(getClass().getName(), msg);
	}

	public void prt(String msg, Exception e, boolean prt) {
		GARTANIAUtil.logerr(getClass().getName(), msg, e);
	} // end prt

	/**
	 * Gets synonym table from the session. If table does not exist creates and loads items
	 * into synonym table from file FENNELIN11.
	 * @param request the current request
	 * @param conn the database connection
	 * @return the synonym table
	 * @throws SQLException
	 */
	protected Hashtable getSynonymFile(HttpServletRequest request, Connection conn) throws SQLException {
		// The table is loaded once per session, so FENNELIN11 changes are not seen until a new
		// session starts. Column 1 is the key and column 2 the value, and a later duplicate key
		// overwrites an earlier one.
		HttpSession ses = request.getSession();
		Hashtable synonymTable = (Hashtable) ses.getAttribute(SES_SYNONYM);
		if (synonymTable != null)
			return synonymTable;

		// now load the synonyms
		synonymTable = new Hashtable();
		Statement stmt = conn.createStatement();
		String dct11  = getQualifiedTable("FENNELIN11", request);
		ResultSet rs = stmt.executeQuery("SELECT * FROM " + dct11);
		while (rs.next())
			synonymTable.put(rs.getString(1), rs.getString(2));
		rs.close();
		stmt.close();
		ses.setAttribute(SES_SYNONYM, synonymTable);
		return synonymTable;
	}

	/**
	 * The container login takes precedence over the user stored in the session.
	 */
	String getUserFromSession(HttpServletRequest request) {
	      String loginUser = request.getRemoteUser();
	      if (loginUser != null){
	        return loginUser;
	        }
		HttpSession ses = request.getSession();
		MRCConnUser user = (MRCConnUser) ses.getAttribute("mrc-user-pswd");
		if (user != null)
			return user.getUser();
		return "no-user-in-session";
	}

	public String getAppNumber(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		// A missing attribute yields a sentinel string rather than null.
		String num = (String) ses.getAttribute("keyappnumber001");
		if (num == null)
			return "NUM_IS_NULL";
		return num;
	}

	public String getAppQtype(HttpServletRequest request) {
		HttpSession ses = request.getSession();
		String qtype = (String) ses.getAttribute("keyqtype001");
		if (qtype == null)
			return "QTYPE_IS_NULL";
		return qtype;
	}

	/**
	 * The trimmed value is left-padded to five digits, so "42" becomes "00042". An empty value or
	 * one longer than five characters gives "".
	 */
	public String make5digit(String s) {
		String sr = "";
		int len = s.trim().length();
		switch (len) {
			case 1 :
				sr = "0000" + s.trim();
				break;
			case 2 :
				sr = "000" + s.trim();
				break;
			case 3 :
				sr = "00" + s.trim();
				break;
			case 4 :
				sr = "0" + s.trim();
				break;
			case 5 :
				sr = s.trim();
				break;
			default :
				sr = "";
				break;
		}
		return sr;
	} // end make5digit

	public static String getOption(String value, String selectedVal) {
		String selected = "";
		// The comparison is trimmed and case-insensitive. A null selectedVal marks nothing as
		// selected.
		if (selectedVal != null && value.trim().equalsIgnoreCase(selectedVal.trim()))
			selected = "selected";

		return "<option " + selected + " value=\"" + value + "\">" + value + "</option> \n";
	} // end getOption

} // end GARTANIABase
