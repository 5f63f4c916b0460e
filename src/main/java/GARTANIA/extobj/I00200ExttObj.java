/*
 * Answers dictionary questions for one servlet request: whether a field is a synonym of another
 * field, whether a field is already in an application or its joins, which fields an application or
 * its joins hold, and the application description. isSynonym opens and releases its own
 * connection. isInApplication, appFields and fieldInJoin use the shared conn field, so setConn
 * must run before them and disConn after. Results go back through the caller's String array or a
 * returned list, and SQL failures are logged with the defaults left in place.
 */
package GARTANIA.extobj;

import GARTANIA.MRC920Cbz;
import GARTANIA.GARTANIABaseServlet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.FENNELINBase;
import mrc.dictionary.FENNELINField;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTJOIN2;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I00200ExttObj extends GARTANIABaseServlet {
	private static final long serialVersionUID = 1L;

	private Logger log = LogManager.getLogger(I00200ExttObj.class);

	/**
	 * Shared connection set by setConn and released by disConn; it stays null until setConn runs.
	 */
	private Connection conn;

	/**
	 * Checks whether str[2] is a synonym of the field str[0] and sets
	 * str[1] to "issyn" or "addi".
	 * 
	 * @param request
	 * @param str
	 *            str[0] field; str[1] result; str[2] synonym field
	 */
	public void isSynonym(HttpServletRequest request, String[] str) {
		StringBuffer sb = new StringBuffer();
		String dct11 = this.getQualifiedTable("FENNELIN11", request);

		String sql = "";
		String field = str[0];
		String field1 = str[2];
		// Default answer; it stays "addi" when no row matches or the query fails.
		str[1] = "addi";

		Connection conn = null;
		try {
			conn = this.getConn(request, " ");
			sb.append("SELECT FIELD FROM " + dct11 + " WHERE FIELD=");
			sb.append("? AND FIELD1=");
			sb.append("?");
			sql = sb.toString();

			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, field);
			stmt.setString(2, field1);
			ResultSet rs = stmt.executeQuery();
			// Any matching row marks a synonym; only whether a row exists is checked, not the
			// value it returns.
			if (rs.next()) {
				str[1] = "issyn";
			}

			rs.close();
			stmt.close();

		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		} finally {
			// Runs on both success and failure, so the connection opened above is handed back on
			// every path.
			this.disconnect(conn, request);
		}
	}

	public void setConn(HttpServletRequest request) {
		conn = this.getConn(request, " ");
	}

	public void disConn(HttpServletRequest request) {
		this.disconnect(conn, request);
	}


	/**
	 * Reads qtype from str[0], the application number from str[1], the field from str[4], the file
	 * number from str[5] and the record from str[6]; writes getAppDescription's result to str[3]
	 * and "added" or "addi" to str[2].
	 */
	public void isInApplication(HttpServletRequest request, String[] str) {
		String qtype = str[0];
		String retrnp = str[1];
		String field = str[4];
		String filenp = str[5];
		String record = str[6];
		
		int retrn = 0;
		int filen = 0;
		// A non-numeric application or file number leaves 0 instead of failing.
		try {
			retrn = Integer.parseInt(retrnp);
		} catch (Exception obe) {
		}
		try {
			filen = Integer.parseInt(filenp);
		} catch (Exception obe) {
		}
		HttpSession ses = request.getSession();
		// The session must hold an Integer under this key, and both dictionary checks take it.
		int dbtype = ((Integer) ses.getAttribute("db-type-of-session"))
				.intValue();
		String qli = getUserLibFileQualifier(request);
		
		str[3] = getAppDescription(request);
		str[2] = "addi";
		boolean fldInApp = FENNELINField.fieldInApp(qli, qtype, retrn, field,
				 conn, dbtype, filen, record);
		boolean fldInJon = MRCDCTJOIN2.fieldInJoin(qli, qtype, retrn, field,
				 conn, dbtype, filen);
		if(!fldInJon){
			// Fields added to joins during this session also count; e.g. qtype "I" and str[1] "40"
			// give the key SES_KEY_ADDJOINS + "I402", and the field is trimmed before matching.
			String joinkey2 = MRC920Cbz.SES_KEY_ADDJOINS + qtype + retrnp + "2";
			@SuppressWarnings("unchecked")
			List<String> joinFields = (List<String>) ses.getAttribute(joinkey2);
			if (joinFields != null && joinFields.contains(field.trim()))
				fldInJon = true;
		}

		if (fldInApp || fldInJon) {
			str[2] = "added";
		}
	}

	/***************************************************************************
	 * get list of fields in application
	 * 
	 */
	public List<String> appFields(HttpServletRequest request, String qtype,
			int retrn, String record, int filen) {
		List<String> fields = new ArrayList<String>();
		String fieldFile = FENNELINField.getFieldDCT(qtype);
		String qli = this.getUserLibFileQualifier(request);
		String sql = "";
		try {
			// Application and file numbers are concatenated as integers; only the record is bound
			// as a parameter, quoted by dbtype for FILE#.
			sql = "SELECT FIELD FROM " + qli + fieldFile + " WHERE RETRN="
					+ retrn;
			if (filen > 0) {
				HttpSession ses = request.getSession();
				int dbtype = ((Integer) ses.getAttribute("db-type-of-session"))
						.intValue();
				String filenn = FENNELINBase.quoteForPound("FILE#", dbtype);
				sql = sql + " AND " + filenn + "=" + filen;
			}
			if (record != null) {
				sql = sql + " AND RECRD=?";
			}

			PreparedStatement stmt = conn.prepareStatement(sql);
			if (record != null) {
				stmt.setString(1, record);
			}
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				fields.add(rs.getString(1).trim());
			}

			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return fields;
	}

	/***************************************************************************
	 * get list of fields in join
	 * 
	 */
	public List<String> fieldInJoin(HttpServletRequest request, String qtype,
			int retrn, int filen) {
		List<String> fields = new ArrayList<String>();
		String qli = this.getUserLibFileQualifier(request);
		// Lists TOFIELD from join rows for this application and qtype, narrowed to TOFILE when
		// filen is positive; uses the shared conn.
		String sql = "SELECT TOFIELD FROM " + qli
				+ " MRCDCTJOIN WHERE RETRN=" + retrn + " AND QTYPE=?";
		if (filen > 0) {
			sql = sql + " AND TOFILE=" + filen;
		}
		try {
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, qtype);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				fields.add(rs.getString(1).trim());
			}

			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("sql=" + sql, sqle);
		}
		return fields;
	}
	
	public String getAppdesc(HttpServletRequest request, Connection conn,
			String qli, String qtype, int retrn) {		
		String desc = "";


		HttpSession ses = request.getSession();
		// Caches the description in the session per qtype and application number for 10 seconds:
		// if it was saved at time t, a call at t+9999 ms reuses it and a call at t+10000 ms reads
		// the header again.
		String seskey = "I00200obj" + qtype + retrn;
		long timnow = System.currentTimeMillis();
		AppDesc appdesc = (AppDesc) ses.getAttribute(seskey);
		if (appdesc != null) {
			long timspan = timnow - appdesc.savetime;
			if (timspan < 10000) {
				desc = appdesc.desc;
				return desc;
			}
		}

		MRCDCTHEAD head = MRCDCTHEAD.appHead(qli, qtype, retrn, conn);
		// With no header, "" is returned and nothing is cached, so the next call queries again.
		if (head != null) {
			desc = head.RETDS;
			long tim = System.currentTimeMillis();
			ses.setAttribute(seskey, new AppDesc(desc, tim));
		}
		
		
		return desc;
	}
	
    /**
     * Session cache entry that pairs a description with the millisecond time it was saved.
     */
    static class AppDesc {
    	public AppDesc(String desc, long savetime){
    		this.desc = desc;
    		this.savetime = savetime;
    	}
    	String desc;
    	long savetime;
    }
}
