/*
 * Deletes a generated application, identified by type QTYPE and number RETRN, then sets
 * redirectUrl to the list page for that type. For m-Power users not running remotely, rows are
 * deleted with SQL across the FENNELIN, join and dictionary tables. Otherwise the MRC900WI program
 * is called with the type, number and session user. callObj1 first removes the generated program
 * files through DLTAPPObj.deleteObj and then deletes the database rows.
 */
package GARTANIA.extobj;

import GARTANIA.GARTANIABase;
import GARTANIA.oth.Application;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import mrc.common.MrcUtilComm;

public class DLTAPP extends MrcObjBase {
	
	
	/**
	 * QTYPE defaults to "X" and RETRN to 0 when they are absent from the request.
	 */
	@Override
	public void callObj(HttpServletRequest request, HttpServletResponse response,
			Connection conn) {
		Model model = new Model();
		model.QTYPE = getParm(request, "QTYPE",	"X");
		model.RETRN	= getParm(request, "RETRN",	0);
		String func = getParm(request, "FUNC", "");
		
		// FUNC=DLT_TYPE returns before any deletion and leaves redirectUrl unchanged.
		if(func.equals("DLT_TYPE")) {
			return ;
		}
		
		HttpSession ses = request.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		
{
		
			if(MrcUtilComm.isM_PowerUser && !MrcUtilComm.isBEDRunRemote)
			   deleteApp(request, model, conn);
			else	
		     deleteAppAS400(request, model, conn);
		}
		
		// Only types I, R, S and M set a redirect; any other type leaves redirectUrl as it was.
		if(model.QTYPE.equals("I"))
			redirectUrl = "GARTANIA.I01000s";
		else if(model.QTYPE.equals("R"))
			redirectUrl = "GARTANIA.I02000s";
		else if(model.QTYPE.equals("S"))
			redirectUrl = "GARTANIA.I04000s";
		else if(model.QTYPE.equals("M"))
			redirectUrl = "GARTANIA.I05000s";
	}

	public void callObj1(ServletContext context, HttpServletRequest request, HttpServletResponse response,
			Connection conn) {
		Model model = new Model();
		model.QTYPE = getParm(request, "QTYPE",	"X");
		model.RETRN	= getParm(request, "RETRN",	0);
		String func = getParm(request, "FUNC", "");
		
		if(func.equals("DLT_TYPE")) {
			return ;
		}
		
		// Program files are removed before the database rows, because deleteObj looks up the
		// program name in the application's header record.
		DLTAPPObj.deleteObj(context, request, conn);
		
		HttpSession ses = request.getSession();
		int dbtype = (Integer) ses.getAttribute("db-type-of-session");
		
{
		
			if(MrcUtilComm.isM_PowerUser && !MrcUtilComm.isBEDRunRemote)
			   deleteApp(request, model, conn);
			else	
		     deleteAppAS400(request, model, conn);
		}
		
		if(model.QTYPE.equals("I"))
			redirectUrl = "GARTANIA.I01000s";
		else if(model.QTYPE.equals("R"))
			redirectUrl = "GARTANIA.I02000s";
		else if(model.QTYPE.equals("S"))
			redirectUrl = "GARTANIA.I04000s";
		else if(model.QTYPE.equals("M"))
			redirectUrl = "GARTANIA.I05000s";
	}

	/**
	 * Every delete uses one Statement. deleteRecord catches its own SQL errors, so one failing
	 * table does not stop the tables after it.
	 */
	void deleteApp(HttpServletRequest request, Model model,Connection conn) {

		try {
			Statement stmt = conn.createStatement();
			// the application type comes from the request, so quotes are doubled before it goes into SQL
			String qtype = model.QTYPE.replace("'", "''");

			// For QTYPE "I" and RETRN 12, this gives " WHERE OOPTYP='I' AND OOPNUM=12".
			String sufix = " WHERE OOPTYP='" + qtype +"'" +" AND OOPNUM=" + model.RETRN;
			deleteRecord("FENNELIN81", sufix, stmt, request);
			deleteRecord("FENNELIN82", sufix, stmt, request);

			sufix = " WHERE SATYPE='" + qtype + "' AND SAPPL#="+ model.RETRN;
			sufix = Application.checkPound(sufix, request);
			deleteRecord("FENNELIN93", sufix, stmt, request);
			deleteRecord("FENNELIN94", sufix, stmt, request);

			sufix = " WHERE RETRN="+ model.RETRN +" AND QTYPE='" + qtype + "'";
			deleteRecord("FENNELIN95", sufix, stmt, request);
			
			deleteRecord("FENNELIN96", sufix, stmt, request);
			deleteRecord("FENNELIN97", sufix, stmt, request);
			deleteRecord("FENNELIN98", sufix, stmt, request);
			deleteRecord("FENNELIN99", sufix, stmt, request);
		
			deleteRecord("MRCDCTJOIN", sufix, stmt, request);
			
			// The header and field dictionary tables depend on the type and are matched by RETRN
			// alone.
			String headFile = GARTANIABase.getHeaderDCT(model.QTYPE);
			String fldFile = GARTANIABase.getFieldsDCT(model.QTYPE);
			sufix = " WHERE RETRN="+ model.RETRN;
			deleteRecord(headFile, sufix, stmt, request);
			deleteRecord(fldFile, sufix, stmt, request);
		} catch (SQLException sqle) {
			prt(sqle.getMessage(), sqle);
		} catch (Exception e) {
			prt(e.getMessage(), e);
		}
	}
	/**
	 * The session must hold an Application under SES_KEY_APPLICATION, which supplies the user as
	 * the third argument.
	 */
	public void deleteAppAS400(HttpServletRequest request, Model model,Connection conn) {

		CallableStatement cstmt = null;
		try {
			cstmt = conn.prepareCall("CALL MRC900WI" + "(?,?,?)");
			cstmt.registerOutParameter(1, java.sql.Types.CHAR);
			cstmt.registerOutParameter(2, java.sql.Types.DECIMAL);
			cstmt.registerOutParameter(3, java.sql.Types.CHAR);
			
			
			cstmt.setString(1, model.QTYPE);
			cstmt.setInt(2, model.RETRN);
			
			HttpSession ses = request.getSession();
			Application app = (Application)ses.getAttribute("SES_KEY_APPLICATION");
			cstmt.setString(3, app.getUser());
			
			cstmt.execute();
		} catch (SQLException sqle) {
			prt(sqle.getMessage(), sqle);
		}
	}
	/**
	 * The table name is qualified from the request before the DELETE runs. On failure the SQL is
	 * logged and the call returns normally.
	 */
	public void deleteRecord(String file, String where, Statement stmt, HttpServletRequest request) {
		String dct = Application.getQualifiedTable(file, request);
		String sql = "DELETE FROM " + dct + where;
		try {
			int row = stmt.executeUpdate(sql);
			prtFine(row + " records deleted from " +file);
		} catch (SQLException e) {
			prt("sql=" + sql);
			prt(e.getMessage(), e);
		}
	}
	
	/**
	 * Removes FENNELIN88 rows for one model type and application number.
	 */
	public void deleteAppType(HttpServletRequest request,String qtype, int retrn, Connection conn) {

		try {
			Statement stmt = conn.createStatement();

			String sufix = " WHERE CSMODL='" + qtype +"'" +" AND CSAPP#=" + retrn;
			sufix = Application.checkPound(sufix, request);
			deleteRecord("FENNELIN88", sufix, stmt, request);

		} catch (SQLException sqle) {
			prt(sqle.getMessage(), sqle);
		} catch (Exception e) {
			prt(e.getMessage(), e);
		}
	}

	/**
	 * Holds the request's application number and type while they are passed between the delete
	 * steps.
	 */
	static class Model {
		int RETRN;
		String QTYPE;
	}
}
