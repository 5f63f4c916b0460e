package com.jaldelor.globalcalc;

import GARTANIA.helper.SQLErrorIngore;
import GARTANIA.helper.SanitizeSql;
import GARTANIA.oth.Application;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.util.Embedded;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import mrc.calcparser.Calc;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SqlExprCheck {

	private Logger log = LogManager.getLogger(getClass());
	private SQLErrorIngore sqlIgnore;

	public String editExpr(HttpServletRequest request, Connection conn, Calc calc, String[] fldList) {
		String errmsg = null;
		String qualifier = Application.getUserLibFileQualifier(request);
		HttpSession ses = request.getSession();
		int dbtype = (int) ses.getAttribute("db-type-of-session");
		int dbtypeLic = dbtype;
		if (Embedded.isEmbedded()) {
			dbtypeLic = (int) ses.getAttribute("db-type-of-session_licensed");
		}
		String userLib = (String) ses.getAttribute("keymrcdct");
		// the key to get visitor
		String sesKeyVisitor = userLib + "ses-key-visitor";
		Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
		String datasource = visitor.getSessionDs();
		if (getCalcDatatype(calc).equals("A") && isDB2(dbtype) && calc.STRING.indexOf("+") >= 0) {
			calc.STRING = MrcUtilComm.varReplace(calc.STRING, "+", " || ");
		}
		// replace calc field by its calculation expression
		String calcExpr = calc.STRING.trim();
		String expr = null;
		// Check each field in expression to see if any calc expression as well
		// replace those calc expressions in calc expression
		boolean calcUsedInCalc;
		Set<String> seenFields = new HashSet<>();
		int passes = 0;
		do {
			calcUsedInCalc = false;
			seenFields.addAll(Arrays.asList(MRC924Nck.getFields(calcExpr)));
			// Check each field in expression to see if any calc expression as
			// well
			expr = replaceFields(calcExpr, qualifier, calc.PROFL, conn);
			if (!expr.equals(calcExpr)) {
				// replace calc expression in calc expression
				calcUsedInCalc = true;
				calcExpr = expr;
				if (++passes > seenFields.size()) {
					return "Calculation expression refers to itself.";
				}
			}
		} while (calcUsedInCalc);

		// get the file shown in calc expression
        String table = calc.PROFL;
        List<String> fields0 = FENNELIN03.fieldsInUse(qualifier, conn);
		// must do longest field name first, do one field at a time
		// this prevents substring field matching
		List<String> fields = fields0.stream().sorted(Comparator.comparing(String::length).reversed())
				.collect(Collectors.toList());

		// join field may not shown in field list. Must do it.
		List<MRCJNGFLDS> jfields = MRCJNGFLDS.records(qualifier, table, conn);
		FENNELIN01 dct01 = FENNELIN01.recordByKey1(qualifier, table, conn);
		String lib = dct01.LIBRA.trim();
		// the expression with each field as 1, for the keyword check
		String calcExprForSanitization = calcExpr;
		
		for (String fld : fields) {
			String fld0 = fld;
			if (AppField.isAlias(fld)) {
				fld = AppField.originalName(fld);
			}
			String qfld=fld;
			MRCJNGFLDS jfld = MRCJNGFLDS.recordByFieldFromList(fld, jfields);
			if (jfld!=null) {
				// qualify join field by its table, without a leading dbo.
				String qtable = jfld.RECRD;
				if (qtable.startsWith("dbo.")) {
					qtable = qtable.substring(4);
				}
				qfld = qtable+"."+fld;
			}
			calcExpr = StringUtils.replace(calcExpr, "&" + fld0, qfld);
			calcExprForSanitization = StringUtils.replace(calcExprForSanitization, "&" + fld0, "1");
		}
		// qualify table for sql
		String dbo = "";
		if (dbtypeLic == Platform.MS_SQL_SERVER) {
			// mssql add dbo.
			dbo = ".dbo";
		}
		String qtable = lib + dbo +"."+table;
		// if table dbo.table
		if (table.toLowerCase().contains("dbo.")) {
			qtable=lib+"."+table;
		}
		// if join, need to do multiple tables
		String qli = Application.getUserLibFileQualifier(request);
		boolean tablePrejoin = MRCJNGTBLS.isPrejoinTable(qli, table, conn);
		if (tablePrejoin) {
		List<String[]> recrds= MRCJNGFLDS.recordsUsed(qualifier, table,conn);
		String comma="";
		qtable="";
		for (String[] strs:recrds) {
			String tbname = strs[0];
			if (tbname.contains("dbo.")){
				// dbo.dlk910
				qtable+=comma+strs[1].trim()+"."+tbname;
			}else {
				// reglib.dlk910
				qtable+=comma+strs[1].trim()+dbo+"."+tbname;
			}
			comma=",";
			}
		}
		String sql = "SELECT " + calcExpr.trim()+ " FROM " + qtable;
		// use where false for db type 9
		if (dbtypeLic==Platform.PROGRESS) {
			sql+=" WHERE 1=2";
		}
		// check {protected text}
		sql = replaceProtectedText(sql);
		ServletContext context = ses.getServletContext();
		String mPowerRoot = MrcUtilComm.mpowerRoot(context);
		String fileLoc = mPowerRoot + "proddata" +File.separator+"conf";
		sqlIgnore = new SQLErrorIngore(fileLoc);
		// an expression with a statement, clause or comment beyond it is not run, unless the keyword is ignored
		String badKeyword = SanitizeSql.sanitizeCheck(calcExprForSanitization);
		if (badKeyword != null && !sqlIgnore.isIgnore(badKeyword)) {
			return "Calc expression contains \"" + badKeyword + "\" keyword that is not allowed in the calc screen";
		}
		// if sql error, return error message
		dbtype = Embedded.swapDbtype(visitor.getDbtypeLicensed(), dbtype);
		datasource = Embedded.swapDatasource(visitor.getSessionDsLicensed(), datasource);
		errmsg = testSql(sql, dbtype, calc, datasource);
		return errmsg;
	}

	// fnname and expression(NUMST($Z.NET))
	private String replaceProtectedText(String sql) {
		// change any string in {}, such as {NUMST($Z.NET)}, to identity (0)
		// those fields will be replaced later
		Pattern pat=Pattern.compile("\\{(.*?)\\}");
		Matcher matcher = pat.matcher(sql);
		while (matcher .find()) {
			String protectedText = matcher.group(1);
			String value="(0)";
			String oldPattern = "{"+protectedText+"}";
			String newPattern = value;
			sql=StringUtils.replace(sql, oldPattern, newPattern);
		}
		return sql;
	}

	// replace each field appear as & in calcExpr of table by fld expression
	String replaceFields(String calcExpr, String qli, String table, Connection conn) {
		// Check each field in expression to see if any calc expression as well
		String expr = calcExpr;
		String[] cfields = MRC924Nck.getFields(calcExpr);
		for (String fld : cfields) {
			FENNELIN96 calcRec = FENNELIN96G.record(qli, table, fld, conn);
			if (calcRec != null) {
				// replace calc expression in calc expression
				expr = StringUtils.replace(expr, "&" + fld, calcRec.STRING.trim());
			}
		}
		return expr;
	}

	private String testSql(String sql, int dbtype, Calc calc, String datasource) {
		// test sql
		String errmsg = null;
		Connection conn;
		String dbsql = sql;
		String fetch = "";
		conn = null;
		String datatype = getCalcDatatype(calc);
		switch (dbtype) {
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.DERBY:
			fetch = " FETCH FIRST 1 ROWS ONLY";
			break;
		case Platform.MS_SQL_SERVER:
		case Platform.PROGRESS:
		case Platform.ADVANTAGE:
			fetch = " TOP 1";
			break;
		case Platform.ORACLE_THIN:
			fetch = " WHERE ROWNUM<=1";
			break;
		case Platform.MYSQL:
			fetch = " LIMIT 1";
			break;
		case Platform.POSTGRESQL:
			fetch = " LIMIT 1";
			break;
		default:
			return errmsg;
		}
		if (dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.PROGRESS || dbtype == Platform.ADVANTAGE) {
			dbsql = "SELECT" + fetch + sql.substring(6);
		} else {
			dbsql = dbsql + fetch;
		}
		// if expression is invalid, exception shown
		try {
			conn = MrcConnection.getConnection(datasource);
			Statement stmt = conn.createStatement();
			log.info("check calc SQL: " + dbsql);
			ResultSet rs = stmt.executeQuery(dbsql);
			if (rs.next()) {
				if (datatype.equals("A")) {
					rs.getString(1);
				} else if (datatype.equals("N")) {
					rs.getDouble(1);
				} else if (datatype.equals("L")) {
					rs.getDate(1);
				} else if (datatype.equals("T")) {
					rs.getTime(1);
				} else if (datatype.equals("Z")) {
					rs.getTimestamp(1);
				}
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			errmsg = "SQL Expression is invalid. Please check syntax.<br>" + sqle.getMessage();
			int pos = errmsg.indexOf("(For input string");
			if (pos >= 0) {
				errmsg = errmsg.substring(0, pos);
			}
			// sql exception error
			int vendorCode = sqle.getErrorCode();
			String SQLState = sqle.getSQLState();
			errmsg += ". Error code: " + vendorCode;
			errmsg += ". SQL State: " + SQLState;
			if (sqlIgnore.isIgnore(vendorCode, SQLState)) {
				calc.ignore_error = "yes";
				errmsg += "<br>Click 'Save and Review Calculation' to ignore this error.";
			}
			log.error(sqle.getMessage()+"\n"+dbsql);
		} finally {
			// connection close under finally
			try {
				if (conn != null && !conn.isClosed())
					conn.close();
			} catch (SQLException e) {
				log.error("SQL error in checkSqlExpr:", e);
			}
		}
		return errmsg;
	}

	private String getCalcDatatype(Calc calc) {
		String datatype = calc.CALCTP;
		String dec = calc.FLDDC;
		// if datatype is null, assign using dec
		if (datatype == null || datatype.trim().length() == 0) {
			if (dec == null || dec.trim().length() == 0) {
				datatype = "A";
			} else {
				datatype = "N";
			}
		}
		return datatype;
	}

    private boolean isDB2(int dbtype) {
        return (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS || dbtype == Platform.DB2_WINDOWS_APP || dbtype == Platform.DB2_WINDOWS_NET);
    }

}
