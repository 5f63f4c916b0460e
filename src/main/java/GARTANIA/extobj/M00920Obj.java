/*
 * Decides whether a record's fields overlap the fields used by one retrieval, and writes the
 * answer back into the caller's params array. filterDCT01 calls appFields to gather the
 * retrieval's field names, loads every FENNELIN03 row through the library qualifier from getQli,
 * and scans the rows for the requested record. Both lists are cached in instance fields on the
 * first call, so later calls on the same object reuse them.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIABase;
import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN03;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00920Obj {
	private Logger log = LogManager.getLogger(M00920Obj.class);
	/**
	 * Field names of the retrieval, trimmed; filled on the first filterDCT01 call from that call's
	 * arguments and never refreshed.
	 */
	private List<String> appFields;
	/**
	 * All FENNELIN03 rows read on the first filterDCT01 call; filterDCT01 filters them by record
	 * on each pass.
	 */
	private List<FENNELIN03> dct03s;
	
	/**
	 * params holds qtype, retrieval number and record name in slots 0 to 2, and slot 3 receives
	 * the result; the array needs at least four elements.
	 */
	public void filterDCT01(int dbtype, String lib, HttpServletRequest request, String ds, Connection conn, String[] params) {
		String qtype = params[0];
		String retrnp = params[1];
		String recrd = params[2];		
		//params[3]: stays null, or "Y" when the record has a field used in the app
		params[3] = null;
		String qli = getQli(lib, dbtype);
		if(appFields == null) {
			appFields = appFields(dbtype, lib, request, ds, conn, params);
			dct03s = FENNELIN03.records(qli, conn);
		}
		for(FENNELIN03 dct03: dct03s) {
			String rcd = dct03.RECRD;
			// A null RECRD is treated as an empty name, so it matches only a blank requested
			// record.
			rcd = rcd==null ? "" : rcd.trim();
			if(!rcd.equals(recrd.trim())) continue; //skip fields of other records
			String fld = dct03.FIELD;
			// The first matching field ends the scan; if no field matches, params[3] stays null.
			if(appFields.contains(fld)) {
				params[3] = "Y";
				break;
			}
		}			
	}
	
	/**
	 * Collects the retrieval's own fields plus each FENNELIN11 FIELD1 joined to one of them; on an
	 * SQL error it logs and returns what was gathered so far.
	 */
	public ArrayList<String> appFields(int dbtype, String lib, HttpServletRequest request, String ds, Connection conn, String[] params){
		String qtype = params[0];
		String retrnp = params[1];
		String qli = getQli(lib, dbtype);
		// The fields table name comes from the query type, prefixed with the qualifier, e.g.
		// "MYLIB.dbo." on SQL Server.
		String pgm = qli+GARTANIABase.getFieldsDCT(qtype);
		String dct11 = qli+Application.getQualifiedTable("FENNELIN11", request);
		String sql = "";
		ArrayList<String> appFields = new ArrayList<String>();
		try {
			sql = "select RETRN, FIELD from "+pgm+" where RETRN=?";
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, retrnp);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()) {
				appFields.add(rs.getString(2).trim());
			}
			rs.close();
			stmt.close();
			
			// Adds each FENNELIN11 FIELD1 whose FIELD is one of the retrieval's fields, so a name
			// can appear twice if it is reached both ways.
			sql = "SELECT X.FIELD1 FROM  "+dct11+" X join "+pgm+" Y on X.FIELD=Y.FIELD WHERE RETRN=?";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, retrnp);
			rs = stmt.executeQuery();
			while(rs.next()) {
				appFields.add(rs.getString(1).trim());
			}
			rs.close();
			stmt.close();
		}catch(SQLException sqle){
			log.warn("sql="+sql+"--->"+sqle.getMessage());
		}
		return appFields;
	}
	
	/**
	 * Builds "lib." or, on SQL Server, "lib.dbo."; for example "MYLIB" with SQL Server gives
	 * "MYLIB.dbo.".
	 */
	public String getQli(String lib, int dbtype) {
		String dbo = (dbtype==Platform.MS_SQL_SERVER) ? "dbo." : "";
		return lib+"."+dbo;
	}
	
}
