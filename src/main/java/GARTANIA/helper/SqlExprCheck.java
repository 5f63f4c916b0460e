/*
 * Checks a user-entered calculation by expanding it into real SQL and running it once against the
 * database. editExpr inlines other calculations referenced as &NAME, then turns each remaining
 * &field into a qualified column, a UDF call or a literal. A parallel copy of the expression gets
 * 1 in place of each field, so the keyword scan sees the user's operators and functions rather
 * than column names. The keyword scan and testSql both read sqlIgnore, which editExpr creates
 * before calling either, and both can set calc.ignore_error so that a second save goes through.
 * The request must carry the RETRN and QTYPE parameters, and the session must hold the database
 * type and visitor attributes.
 */
package GARTANIA.helper;

import GARTANIA.MRC924Nck;
import GARTANIA.MRCExprCheck;
import GARTANIA.GARTANIABase;
import GARTANIA.oth.Application;

import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.globalcalc.FENNELIN96G;
import com.jaldelor.http.Visitor;
import com.jaldelor.model.AppField;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.StringLengthSorter;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.calcparser.Calc;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN02U;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.MRCJNGFLDS;
import mrc.dictionary.MRCJNGTBLS;
import mrc.dictionary.MRCUDF01;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SqlExprCheck {
	private Logger log = LogManager.getLogger(getClass());
	/**
	 * Created anew on each editExpr call from the conf folder under the root path, before
	 * sanitizeCalcExpression and testSql read it; calling those two first would find it null.
	 */
	private SQLErrorIngore sqlIgnore;
	
	private static final List<String> MALICIOUS_KEYWORDS = Arrays.asList(
			"CREATE","DROP","ALTER","TRUNCATE","RENAME","INSERT","UPDATE","DELETE","MERGE",
			"REPLACE","COMMIT","ROLLBACK","SAVEPOINT","GRANT","REVOKE","EXEC","EXECUTE","CALL",
			"SELECT INTO","INSERT INTO","LOAD_FILE","INFORMATION_SCHEMA","SLEEP","XP_","DBMS_","UTL_",
			"SYS");

	/**
	 * Returns null when the expression passes both the keyword scan and the trial query, otherwise
	 * a message for the user. fldList holds the field names referenced in calc.STRING without
	 * their leading &. calc.STRING may be rewritten for DB2, and calc.ignore_error may be set.
	 */
	public String editExpr(HttpServletRequest request, Connection conn, Calc calc, String[] fldList) {
		String[] flds = fldList;
		String errmsg = null;
		String qualifier = Application.getUserLibFileQualifier(request);
		
		HttpSession ses = request.getSession();
		// The cast unboxes the session value, so db-type-of-session must be present. When
		// embedded, the licensed type replaces it for delimiters, field discovery and the type-9
		// branches, while dbtype still drives the DB2 check and, after the swap, testSql.
		int dbtype=(Integer)ses.getAttribute("db-type-of-session");
		int dbtypeLic = dbtype;
		
		if (Embedded.isEmbedded()) {
			dbtypeLic=(Integer)ses.getAttribute("db-type-of-session_licensed");
		}
		
		String userLib=(String)ses.getAttribute("keymrcdct");
		String sesKeyVisitor = userLib+"ses-key-visitor";
		Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
		String datasource=visitor.getSessionDs();
		
		
		
		//convert DB2 concat operator || from a +
		if (getCalcDatatype(calc).equals("A") &&  isDB2(dbtype) && (calc.STRING.indexOf("+") >= 0)) {
			// On DB2, text concatenation needs || instead of +, so for alphanumeric calcs every +
			// is rewritten, e.g. &A+&B becomes &A || &B; numeric calcs keep +.
			calc.STRING = MrcUtilComm.varReplace(calc.STRING,"+"," || ");
		}
		
		String calcExpr = calc.STRING.trim();
		String calcExprForSanitization=calcExpr;
		//扩展calc. calc的expr中可能又是另外一个calc（又是别及中的calc）
		Map allCalcs = getCalcExprList(request, conn);
		
		// A referenced calc of this application is inlined in parentheses so its operators keep
		// their precedence. \b stops &AB from matching inside &ABC, and quoteReplacement keeps $
		// or \ in the inlined text from being read as group references.
		for (int i = 0; i < flds.length; i++) {
			String field=flds[i];
			if (allCalcs.containsKey(field)) {
				String newCalcExpr = (String)allCalcs.get(field);
				String replace = Matcher.quoteReplacement(newCalcExpr);
				calcExpr=calcExpr.replaceAll("&\\b"+field+"\\b","("+replace+")"); 
				calcExprForSanitization=calcExpr.replaceAll("&\\b"+field+"\\b","(1)");
			}
			else {
				
				// A name that is not one of the application's calcs is looked up through
				// FENNELIN96G.recordByCALC; when found, its STRING with every & removed is inlined
				// without parentheses.
				FENNELIN96 D96g = FENNELIN96G.recordByCALC(qualifier, field, conn);
				if (D96g != null) {
					String exp = StringUtils.replace(D96g.STRING, "&", ""); 
					calcExpr=calcExpr.replaceAll("&\\b"+field+"\\b",exp);
					calcExprForSanitization=calcExpr.replaceAll("&\\b"+field+"\\b","1");
				}
			}
		}
		
		// The field list is rebuilt from the expanded text, because inlined calcs bring in fields
		// that fldList lacked. With licensed type 9, the request-aware getFields on the original
		// calc.STRING is used instead.
		flds = MRC924Nck.getFields(calcExpr);
		if (dbtypeLic==9) {	 flds = MRC924Nck.getFields(request,conn,calc.STRING);}
		Map fldFileMap = getFldFileMap(request, conn);
		Arrays.sort(flds, new StringLengthSorter());

		for (int i = 0; i < flds.length; i++) {
			String field=flds[i];
			String qualifiedField=field;
	
			String originalField = AppField.originalName(field);
			// When AppField.originalName differs, the original name becomes the column name.
			if (!originalField.equals(field))
				qualifiedField = originalField;

			// txx is the file correlation prefix from getFldFileMap, e.g. T03., or empty when the
			// field is not mapped to a file.
			String  txx = fldFileMap.containsKey(field) ? ((String)fldFileMap.get(field))+"." : "";

			FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qualifier,field,conn);
			// Logical dictionary fields are not columns. A UDF field becomes a call built by
			// getUdfExpr, and any other logical field becomes the literal from getReplaceVal, e.g.
			// 'NAME' or 0.
			if (dct02 != null && dct02.isLogical()) {
				//UDF
				if (dct02.isLogicalUDF()) {
					qualifiedField = getUdfExpr(request,dct02,field,conn);
				} else {
					qualifiedField = getReplaceVal(dct02.FLDDC, dct02.FLDTP, field);
				}
			} else	{
				// A physical field is wrapped in the licensed type's quote pair and prefixed with
				// its correlation, e.g. T03. followed by the quoted name.
				String[] qts = mrc.common.Delimiter.delimiters(dbtypeLic); 
				String fieldq = qts[0]+ originalField +qts[1];

				qualifiedField=txx+fieldq;
			}
			// The scan copy gets 1 wherever a field stood, so neither qualifiers nor quoted names
			// reach the keyword check.
			calcExprForSanitization=MrcUtilComm.varReplace(calcExprForSanitization,"&"+field,"1");   			
			calcExpr=MrcUtilComm.varReplace(calcExpr,"&"+field,qualifiedField);   	
		}
		
		// The ignore list is reloaded from proddata/conf under the root path on every check.
		ServletContext context=ses.getServletContext();
		String mPowerRoot = MrcUtilComm.mpowerRoot(context);
		String fileLoc  = mPowerRoot+"proddata"+File.separator+"conf";
		sqlIgnore = new SQLErrorIngore(fileLoc);
		
		errmsg=sanitizeCalcExpression(calc,calcExprForSanitization);
		if (errmsg != null )
			return errmsg;
		
		// RETRN must parse as an integer; a missing or non-numeric value throws
		// NumberFormatException.
		String retrnp = request.getParameter("RETRN");
		int retrn=Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");
	
		MRCExprCheck exprCheck  = new MRCExprCheck();
		// checkExpression supplies the FROM part for the application's files, which is appended
		// directly after the expression.
		String from = exprCheck.checkExpression(request, userLib, "DUMMY-PGM", retrn, qtype);
		
		String sql=  "SELECT "+calcExpr.trim()+from;

		sql= replaceProtectedText(sql);	

		if (dbtypeLic==9 ){
			sql=sql+" WHERE 1=2";// return no rows, only the syntax is checked
		}

		// The trial query uses the licensed database type and datasource wherever Embedded swaps
		// them, so the row-limit syntax in testSql follows that type.
		dbtype=Embedded.swapDbtype(visitor.getDbtypeLicensed(),dbtype);
		datasource=Embedded.swapDatasource(visitor.getSessionDsLicensed(),datasource);
		errmsg = testSql(sql, dbtype, calc,datasource);
		return errmsg;
	}

	/**
	 * Returns null when SanitizeSql.sanitizeCheck finds nothing. A finding listed in the ignore
	 * file sets calc.ignore_error and asks for a second save, and the special result "comment"
	 * gets its own message.
	 */
	private String sanitizeCalcExpression(Calc calc,String sql) {
		String badKeyword= SanitizeSql.sanitizeCheck(sql);
		if (badKeyword != null) {
			if(sqlIgnore.isIgnore(badKeyword)) {
				calc.ignore_error ="yes";
				return "Click 'Save Calculation' again to ignore this error.";
			}
			if (badKeyword.equals("comment"))
				return "Calc expression contains comment tags not allowed in the calc screen"; 
			else
				return  "Calc expression contains \""+badKeyword+"\" keyword that is not allowed in the calc screen"; 
		}
		else
			return null;
	}
	
	/**
	 * Each brace span, matched lazily so that {a}+{b} gives two spans, is replaced everywhere by
	 * (0); e.g. SELECT {x}*2 FROM F becomes SELECT (0)*2 FROM F.
	 */
	private String replaceProtectedText(String sql) {
		String newText;
		Pattern pat = Pattern.compile("\\{(.*?)\\}");
		Matcher m2 = pat.matcher(sql);
		while (m2.find()) {
		   String protectedText = m2.group(1);
		   String value="(0)";
		   String oldPattern = "{"+protectedText+"}";
		   String newPattern = value;
		   newText=StringUtils.replace(sql,oldPattern,newPattern);
		   sql=newText;
		}
		return sql;
	}

	/**
	 * Builds a comma-separated list such as LIB.FILE T01, LIB2.OTHER T02 from the distinct
	 * library, file and file-number rows of the application, ordered by file number. On an SQL
	 * error it returns a string starting with " Error:" instead of throwing.
	 */
	private String getFileList(HttpServletRequest request, Connection conn) {
		String retrnp = request.getParameter("RETRN");
		int retrn=Integer.parseInt(retrnp);
		String qtype = request.getParameter("QTYPE");
		HttpSession ses = request.getSession();
		int dbtype=(Integer)ses.getAttribute("db-type-of-session");

		String filesDct = Application.getQualifiedTable("FENNELIN01", request); 
		String fldsDct  = Application.getQualifiedTable(GARTANIABase.getFieldsDCT(qtype), request); 
		String fileList ="";

		String filen = "FILE#";
					
		String sql = "SELECT DISTINCT LIBRA, B.FILNM, "+filen+" "+
		"FROM "+fldsDct +" A, "+filesDct +" B "+
		"WHERE A.RECRD = B.RECRD AND RETRN = "+retrn+" "+
		"ORDER BY " + filen;
		sql = Application.checkPound(sql, request); 

		try {
			Statement stmt=conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()){
				String lib = rs.getString(1).trim();
				String filename = rs.getString(2).trim();
				int fileno = rs.getInt(3);
				
				fileList += (fileList.length()>0?", ":"");
				// Numbers below 10 are zero-padded: 3 gives T03 and 12 gives T12, the same scheme
				// getFldFileMap uses, so the correlations match.
				String txx = fileno > 9 ? "T"+fileno: "T0"+fileno;
				
				lib=lib+".";
				// On SQL Server a file name without a dot gets the dbo schema, e.g. LIB.dbo.FILE;
				// a name that already has a dot is kept as it is.
				if (dbtype==Platform.MS_SQL_SERVER){  //file name may contain .
					int pos= filename.indexOf(".");
					if (pos<0)
						lib=lib+"dbo.";
				}
				if (dbtype==Platform.PROGRESS){
					String[] qts = mrc.common.Delimiter.delimiters(dbtype);
					filename = qts[0]+filename+qts[1];
				}
				
				fileList += lib+filename+" "+ txx;
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("SQL error in checkSqlExpr:",sqle);
			return " Error:"+sqle;          
		}
		return fileList;
	}


	/**
	 * Returns a map from calc name to fully expanded expression. The whole substitution pass is
	 * repeated once per calc, so a chain of nested calcs as deep as the number of calcs is
	 * expanded in any order. The loaded records' STRING values are overwritten in place as the
	 * passes run.
	 */
	private Map getCalcExprList(HttpServletRequest request, Connection conn) {
		int retrn=Integer.parseInt(request.getParameter("RETRN"));
		String qtype = request.getParameter("QTYPE");
		String qualifier = Application.getUserLibFileQualifier(request);

		List dct96s = new ArrayList();
		dct96s = FENNELIN96.recordsByApp(qualifier, retrn, qtype, conn);

		sortCalcsD(dct96s);

		for (int i=0;i<dct96s.size();i++) {
			for (int j=0;j<dct96s.size();j++) {
				FENNELIN96 dct96 = (FENNELIN96)dct96s.get(j);
				String calcExpr = dct96.STRING.trim();				
				if (i==0) {
					String pfx = dct96.PFX.trim();
					if (pfx.equals("sys") || pfx.equals("cst")) {
						calcExpr = getReplaceVal(dct96.FLDDC,  dct96.CALCTP, dct96.STRING);  
					}
				}	

				String[] flds = MRC924Nck.getFields(calcExpr);
				HttpSession ses = request.getSession();
				int dbtype=(Integer)ses.getAttribute("db-type-of-session");
				if (dbtype==Platform.PROGRESS) {	
					 flds = MRC924Nck.getFields(request,conn,calcExpr);
				}

				for (int k = 0; k < flds.length; k++) {
					String field=flds[k];
					// Each referenced name is looked up with recordByName. A sys or cst match
					// becomes its literal, any other match is replaced by its trimmed STRING, and
					// names with no record are left as written.
					FENNELIN96 fieldAsDct96 = FENNELIN96.recordByName(qualifier, retrn, qtype, field, conn);
					if (fieldAsDct96 != null) {
						String pfx = fieldAsDct96.PFX.trim();
						if (pfx.equals("sys") || pfx.equals("cst")) {
							String replVal = getReplaceVal(fieldAsDct96.FLDDC, fieldAsDct96.CALCTP, fieldAsDct96.STRING);
							String replace = Matcher.quoteReplacement(replVal);
							calcExpr=calcExpr.replaceAll("&\\b"+field+"\\b",replace);  
						} else {
							String replace = Matcher.quoteReplacement(fieldAsDct96.STRING.trim());
							calcExpr=calcExpr.replaceAll("&\\b"+field+"\\b",replace);   
						}
					}
				}
				dct96.STRING = calcExpr;
			}
		}

		//build pair of cal name and expression
		Map<String,String> allCalcs = new HashMap<String,String>();
		for (int i=0;i<dct96s.size();i++) {
			FENNELIN96 dct96 = (FENNELIN96)dct96s.get(i);
			allCalcs.put(dct96.CALC, dct96.STRING);
		}

		return allCalcs;
	}

	/**
	 * Empty decimals mean text, so the trimmed string with & removed is quoted: &CUST gives
	 * 'CUST'. Any decimals value gives 0.
	 */
	private String getReplaceVal(String fldDc, String fldTp, String fldString) {
		String retVal = "";
		if (fldDc == null || fldDc.trim().length() == 0){
				// strip the special char
				retVal = "'" + fldString.trim().replaceAll("&","") + "'";
		} else {
			//numerics
			retVal = "0";
		}
		return retVal;
	}

	/**
	 * Builds UDFLIB.UDFPGM(p1, p2) from the MRCUDF01 record named by FLDUDFNAM and the FENNELIN02U
	 * parameter rows in list order. A parameter that names an application field gets its
	 * correlation, e.g. T02.QTY; with no parameter rows the result is UDFLIB.UDFPGM().
	 */
	String getUdfExpr(HttpServletRequest request, FENNELIN02 dct02, String fieldname, Connection conn) {
		String udfExpr = "";
		String qualifier = Application.getUserLibFileQualifier(request);

		String udfName=dct02.FLDUDFNAM;
		MRCUDF01 udf01=MRCUDF01.recordByName(qualifier, udfName, conn);
		udfName=udf01.UDFLIB+"."+udf01.UDFPGM; 

		List dct02us = FENNELIN02U.recordByFIELD(qualifier, fieldname, conn);
		String parms="";
		String comma="";
		int numOfParms = dct02us.size();
		if (numOfParms > 0) {
			Map fldFiles = getFldFileMap(request, conn); 
			for (int i = 0; i < numOfParms; i++) {
				FENNELIN02U oneparm = (FENNELIN02U)dct02us.get(i);
				String parmValue = oneparm.mapValue(); 
				if (fldFiles.containsKey(parmValue)) 
					parmValue = ((String)fldFiles.get(parmValue)) + "."+ parmValue;

				parms=parms+comma+parmValue;
				comma=", ";
			}
		}
		udfExpr = (udfName) +"(" + parms + ")";
		return udfExpr; 
	}

	/**
	 * Adds a one-row limit for the database type, runs the query on a new connection from the
	 * datasource, and reads column 1 with the getter matching the calc type. Returns null on
	 * success, or when the type is not listed, in which case nothing runs.
	 */
	private String testSql(String sql, int dbtype, Calc calc, String datasource) {
		String errmsg = null;
		String dbsql = sql;
		String fetch= "";
		Connection conn = null;
		String datatype = getCalcDatatype(calc);

		// row limit clause per database type
		switch(dbtype) {
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
		case Platform.DB2_WINDOWS_NET:
		case Platform.DB2_WINDOWS_APP:
		case Platform.DERBY:
			fetch = " FETCH FIRST 1 ROWS ONLY"; break;
		case Platform.MS_SQL_SERVER:
		case Platform.PROGRESS:
		case Platform.ADVANTAGE:
			fetch = " TOP 1"; break;
		case Platform.MYSQL:
			fetch = " LIMIT 1"; break;
		case Platform.POSTGRESQL:
			fetch = " LIMIT 1"; break;
		case Platform.ORACLE_THIN:
			fetch = " WHERE ROWNUM<=1"; break;
		default: return errmsg;
		}

		// TOP must follow SELECT: substring(6) drops the leading SELECT, so SELECT A FROM F
		// becomes SELECT TOP 1 A FROM F. Other limits are appended at the end.
		if(dbtype==Platform.MS_SQL_SERVER || dbtype==Platform.PROGRESS || dbtype==Platform.ADVANTAGE) 
			dbsql= "SELECT"+fetch+ sql.substring(6);  
		else 
			dbsql= dbsql + fetch;  

		  try{
			conn = MrcConnection.getConnection(datasource);
			Statement stmt=conn.createStatement();
			
			log.info("check calc SQL: "+ dbsql);
			ResultSet rs = stmt.executeQuery(dbsql);

			// Reading the value with the typed getter forces a conversion, so a text result for an
			// N calc fails here as an SQLException rather than passing.
			if (rs.next()) {
				if      (datatype.equals("A")) rs.getString(1);
				else if (datatype.equals("N")) rs.getDouble(1);
				else if (datatype.equals("L")) rs.getDate(1);
				else if (datatype.equals("T")) rs.getTime(1);
				else if (datatype.equals("Z")) rs.getTimestamp(1);				
		}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			errmsg = "SQL Expression is invalid. Please check syntax.<br>" +sqle.getMessage();

			// The message is cut before any "(For input string" detail, then the vendor code and
			// SQLState are appended. A pair listed in the ignore file sets calc.ignore_error.
			int pos = errmsg.indexOf("(For input string");
			if (pos>=0) errmsg = errmsg.substring(0, pos);
			
			int vendorCode = sqle.getErrorCode();
			String SQLState= sqle.getSQLState();
			errmsg+=". Error code: "+ vendorCode;
			errmsg+=". SQL State: "+SQLState;
			if (sqlIgnore.isIgnore(vendorCode,SQLState)) {
				calc.ignore_error ="yes";
				errmsg+= "<br>Click 'Save Calculation' again to ignore this error.";
			}
				
			log.error(sqle.getMessage()+"\n"+dbsql);
		} finally {
			try{
				if (conn != null && !conn.isClosed()) conn.close();
			}catch(SQLException sqle){
				log.error("SQL error in checkSqlExpr:",sqle);
			}		
		}
		return errmsg;
	}

	/**
	 * An explicit CALCTP wins; otherwise empty decimals give A and any decimals give N.
	 */
	private String getCalcDatatype(Calc calc) {
		String datatype = calc.CALCTP;
		String dec  = calc.FLDDC;
		if (datatype == null || datatype.trim().length() == 0 ) {
			if (dec == null || dec.trim().length() == 0) 
				datatype = "A";
			else 
				datatype = "N";
		}
		return datatype;
	}

	/**
	 * Maps each field name to its file correlation, e.g. T01. When MRCJNGTBLS.prejoinTable names a
	 * join table, the map comes from MRCJNGFLDS instead, and an SQLException there yields an empty
	 * map. In the dictionary query, a field listed under several files keeps the last one in
	 * file-number order, because put overwrites.
	 */
	Map<String, String> getFldFileMap(HttpServletRequest request, Connection conn) {
		Map<String, String> fldFiles = new HashMap<String, String>();

		//get fields of files
		int retrn = Integer.parseInt(request.getParameter("RETRN"));
		String qtype = request.getParameter("QTYPE");
		
		String qualifier = Application.getUserLibFileQualifier(request);
		HttpSession ses = request.getSession();
		int dbtype=(Integer)ses.getAttribute("db-type-of-session");
		String jnname = MRCJNGTBLS.prejoinTable(qualifier, retrn, qtype, dbtype, conn);
		if (jnname != null) {
			try { 

				fldFiles = MRCJNGFLDS.fieldNameFilen2(qualifier, jnname, conn);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return fldFiles; 
		}
		
		String filen = "FILE#";


		String fldsDct  = qualifier+GARTANIABase.getFieldsDCT(qtype);
		String sql = "SELECT FIELD, "+filen+" "+
		"FROM "+fldsDct+" "+
		"WHERE RETRN = "+retrn+" "+
		"ORDER BY 2"; // FILE#
		
		sql = Application.checkPound(sql, request); 

		try {
			Statement stmt=conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			while(rs.next()){
				String fieldname = rs.getString(1).trim();
				int fileno = rs.getInt(2);
				String txx = fileno > 9 ? "T"+fileno: "T0"+fileno;
				fldFiles.put(fieldname, txx);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			log.error("SQL error in checkSqlExpr:",sqle);
		}
		return fldFiles; 
	}

	private void sortCalcsD(List dct96s) {
		Collections.sort(dct96s, new  Comparator() {
					@Override
					public int compare(  Object o1, Object o2 )  {
						FENNELIN96 calc1 = (FENNELIN96) o1;
						FENNELIN96 calc2 = (FENNELIN96) o2;
						
						// Descending by RESEQn, e.g. 5 sorts before 2.
						return calc2.RESEQn-calc1.RESEQn;
					}} );
	}

	/**
	 * Derby is not counted here, although testSql groups it with DB2 for the row limit.
	 */
	private boolean isDB2(int dbtype) {
		return dbtype==Platform.DB2_OS400_CLIENT_ACCESS || dbtype==Platform.DB2_OS400_LOCAL_ACCESS || dbtype==Platform.DB2_WINDOWS_APP || dbtype==Platform.DB2_WINDOWS_NET; 
	}

}
