/*
 * Serves as the abstract base for database-specific SQL generation: subclasses implement the
 * statement, DDL and insert methods, while the concrete methods here turn stored and user-entered
 * filters into WHERE text, build select-list items and merge the result into configured extension
 * SQL. Filter rows flow from getFieldConditions to getFieldCondStr, which resolves '&' references
 * and reformats the value, then dispatches on the relation code to the range, list, mask, contains
 * or comparison builders that quote, escape and upper-case per platform. setDbAttr stores the
 * database type and column quotes both on the instance and in static fields. Static helpers such
 * as getColName and calcExpr read the static copies, so setDbAttr must run first, and its most
 * recent call applies to every instance.
 */
package com.dalvalix.sql;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.FormatDate;
import com.jaldelor.http.LocaleFormat;
import com.jaldelor.http.Util;
import com.jaldelor.sqlstmt.CalcExprBuilder;
import com.jaldelor.sqlstmt.CalcExprBuilderImpl;
import com.jaldelor.sqlstmt.LocaleFormatDb;
import com.jaldelor.sqlstmt.OracleUtil;
import com.jaldelor.sqlstmt.SqlStatement;
import com.dalvalix.common.DescContains;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.util.MrcDataTypes;
import com.dalvalix.util.MrcMethod;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//-----------------------------------------------------------------------------
//Purpose: Abstract class defining the SQL stmt creation methods
//-----------------------------------------------------------------------------
abstract public class MrcSQLStmt {
    private static final Logger log = LogManager.getLogger(MrcSQLStmt.class);
    private int dbtype;
    /**
     * Static copies of the database type and column quotes. getColName, calcExprBuilder and the
     * other static helpers read these, so they reflect whichever instance called setDbAttr last.
     */
    private static int dbtypes;//static version

    private String leftc;	//left quote for column: i.e. "ABC"
    private String rightc;	//right quote for column: i.e. "ABC"
    /**
     * Static quote characters passed to every CalcExprBuilderImpl built by calcExprBuilder.
     */
    private static String leftcs;
    private static String rightcs;
    public MrcSQLStmt() {
	}
    /**
     * Must run before any SQL is built: it sets the instance fields used by setDropdownSql and
     * replaceUdf and the static copies used by the static helpers. The static copies belong to the
     * class, so a later call on any instance replaces the values that the static helpers of every
     * instance see.
     */
    void setDbAttr(int dbtype, String leftc, String rightc) {
	    this.dbtype = dbtype;
	    this.leftc = leftc;
	    this.rightc = rightc;

	    dbtypes = dbtype;//static version...
	    leftcs = leftc;
	    rightcs = rightc;
	}
    /**
     * Empty in this class; subclasses may override it to take page-specific values before building
     * statements.
     */
    void setVaraibles(MrcPage myPage, Object extra1, Object extra2, Object extra3) {
		//hook for subclasses
    }

    //-----------------------------------------------------------------------------------------
    //Purpose: return SQL statement for Maintainer
    //-----------------------------------------------------------------------------------------
    public abstract String getMntQueryStrStmt(MrcPage myPage, DBMaintainerTable tblobj, int table_index, boolean unPositioned, int totalRows);
    public abstract String getRetQueryStrStmt(MrcPage myPage, DBRetrievalTable tblobj, int action, int upperThreshold,
			boolean saveResort);
    public abstract String changeStmtFetchRows(String stmtStr, int action, int totalrows, int recpos, int fetchRows);
    public abstract PreparedStatement getprepareStatement(MrcPage myPage, Connection con, String stmtStr,
    		String fetch, boolean scrollable, int fetchRows);
	public abstract String getAddSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int tblIndex);
    public abstract String getUpdateSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int tblIndex, ResultSet rs, boolean unPositioned);
    public abstract String getDeleteSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int tblIndex, ResultSet rs, boolean unPositioned);
    public abstract String getQuotedName(MrcPage myPage, String name);
    public abstract String getQuotedName(MrcPage myPage, String name, boolean udfFromZipXbrl);
    public abstract boolean absolute(MrcPage myPage, ResultSet rs, int recpos);

    /**
        Add autoSequence statement
        @return string sql statement
    */
 	public abstract String getAutoSeqStmt(MrcPage myPage, String fileName, String fldName, int startValue);
    public abstract void createDBFile(MrcPage myPage, Connection con, String tableName, String filePath,
    	    String libName, Object colNames, String[] colNames0, int[] colTypes, int[] colLengths,
    	    int[] colDecimals, String[] colHeadings, boolean[] colKeys, String[] colDefaults, boolean sysFlds, int autoseq,
    	    int dbDownKind);
 	public abstract String getInsertStatement(MrcPage myPage, String[][] values, String tableName, String line,
 			 boolean[] notNulls, int[] colTypes);
 	public abstract boolean insertOneRecord(MrcPage myPage, String[][] values, Clob[] dusum, PreparedStatement prep, boolean[] allowNulls, int[] param);
 	public abstract void insertRecords(MrcPage myPage, Connection con, String[][] values,
            String tableName, boolean[] allowNulls, int[] param);
 	public abstract boolean createTable(MrcPage myPage, Connection con, String fileName, int recordCounts) ;
 	public abstract void doDropTable(MrcPage myPage, Connection con, String fileName, int MAXBATCH) ;
 	public abstract String getColumnDefinition(MrcPage myPage, String[] colNames, int[] colTypes, int[] colLengths,
			int[] colDecimals, String[] colDefaults, boolean[] isnns);
	public abstract String getDataTypeDef(MrcPage myPage, int dataType, int prec, int scale, String NameString);

    /**
     * Builds the WHERE text, without the keyword, that pins an update or delete to the current row
     * of rs. Each result-set column is read from rs at JDBC position i+1, so resultSetFields must
     * be in select-list order and rsCols must not exceed the columns of rs.
     */
    String getUpdateWhere(MrcPage myPage, DBMaintainerTable tblobj, ResultSet rs, boolean positioned) {
   	    String where="";//"update ...SET ...(C=?) WHERE (c1=?) and (c2=?)...":
   		int i;
   		// Table 1 is the primary table: its conditions come from the row's own values, its
   		// record-level conditions and the table's fixed sqlWhere.
   		if(tblobj.table_index == 1) {
   		    for(i=0; i<tblobj.rsCols; i++) {
   			    // The field is cloned so that storing the row value with setValue2 leaves the
   			    // shared entry in resultSetFields untouched.
   			    AppField fld = (AppField) ((AppField)tblobj.resultSetFields.get(i)).clone();

   			    fld.setValue2(MrcResultSet.getFieldValue(rs, i+1, fld, myPage.app.datetime));
   			    // Each clause added here is followed by " AND ". The trailing one is cut off
   			    // later, either by getMergedWhereCondition or at the end of this method.
   			    if(fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.length() > 0) {
   			        where += "(" + fld.rcdlvlCondStr.replaceAll(fld.tablealias + ".", "") + ") AND ";
   			    }//i.e (T01.PARM1 < 'C') AND (T01.PARM1 > 'B')...
   			    // Key columns always take part; when positioned is true every non-null column
   			    // does, so the statement matches the whole row. Null values are skipped rather
   			    // than written as IS NULL.
   			    if(fld.value2 != null && (fld.isKey || positioned)) {
   	   			    String val = fld.value2;
	   	            // Locale-formatted values are converted back with formatDateMnt before the
	   	            // comparison is built.
	   	            if(fld.useLocale()) {
	       	    	    LocaleFormat localeFormat=new LocaleFormat();
	       	    	    val=localeFormat.formatDateMnt(fld.localeStr, 3, val, fld.datatype);
		    	    }
   			        if(fld.isLogical)
   			           where += fld.getValue2ConditionStr(null, fld.logicalExpr, "EQ", val, " AND ");
   			        else
   			           where += fld.getValue2ConditionStr(null, fld.name, "EQ", val, " AND ");
   			    }
   		    }
   		   // The table's fixed conditions are turned into SQL and joined to the row conditions as
   		   // "(row) AND (fixed)".
   		   if(tblobj.sqlWhere != null) {
   			    String fieldCond[] = getFieldConditions(tblobj.sqlWhere,
   					             tblobj.fields, myPage.app._appConfig.dbtype);
   			    where = getMergedWhereCondition(where, fieldCond);
   		    }
       	}else{
   		    // Secondary tables: k walks linkFields in step with the key columns, so linkFields
   		    // must hold one entry per key column in result-set order.
   		    int k=0;
   		    for(i=0; i<tblobj.rsCols; i++) {
			    AppField fld = (AppField)((AppField)tblobj.resultSetFields.get(i)).clone();
			    fld.setValue2(MrcResultSet.getFieldValue(rs, i+1, fld, myPage.app.datetime));

			    // Non-key columns are added only when positioned, and then with their raw row
			    // value and no locale conversion.
			    if(fld.value2 != null) {
			        if(fld.isKey) {
			           AppField lfld = (AppField) tblobj.linkFields.get(k++);
			           if(lfld.value2 != null) {
				          // For key columns the compared value comes from the link field, not from
				          // the row just read.
				          String value2 = MrcMethod.getValue2(lfld.value, lfld, tblobj.table_index);
				          if(fld.isLogical) where += fld.getValue2ConditionStr(null, fld.logicalExpr, "EQ", value2, " AND ");
				          else where += fld.getValue2ConditionStr(null, fld.name, "EQ", value2, " AND ");
			           }
			        }else if(positioned) {
				          where += fld.getValue2ConditionStr(null, fld.name, "EQ", fld.value2, " AND ");
			        }
			    }
		        }
       	    }
       	    // Removes the last " AND " (five characters). The table alias prefix is then stripped
       	    // so the text fits an unqualified UPDATE or DELETE.
       	    if(where.length() > 0 && where.endsWith("AND ")) where = where.substring(0, where.length()-5);
   		    where = Util.replace(where, tblobj.alias+".", "");
   		    return where;
   	    }

    /**
     * Expects where0 to end with " AND ", whose five characters are cut off. The field conditions
     * are joined with blanks, and each one already carries its connector. Example: where0 "A=1 AND
     * " and conditions {"B=2 AND", "C=3"} give "(A=1) AND (B=2 AND C=3)". With no conditions only
     * "A=1" is returned, and with both inputs empty the result is empty.
     */
    String getMergedWhereCondition(String where0, String[] fieldConditions) {
		String where="", val="";
		if(where0 != null && where0.length() > 0) where = where0.substring(0,where0.length()-5);

		if(fieldConditions != null) {
			for(int i=0; i<fieldConditions.length; i++) {
				val += " " + fieldConditions[i];
			}
			val = val.trim();
		}

		if(where.length() > 0 && val.length() > 0)
			val = "("+where+") AND ("+val+")";
		else if(where.length() > 0 && val.length() == 0) {
			val = where;
		}
		return val;
    }

    /**
     * Prefixes a non-empty clause with one blank so clauses can be concatenated; null or empty
     * input yields "".
     */
    String getClause(String s) {
		if(s != null && s.length() != 0) return " " + s;
		return "";
    }

    //record level condition: entries "RR=value" separated by ';', joined with OR
    public String getFieldRcdLvlCondStr(AppField fld, List fields) {
		String resultStr = "";
		// Returns null when the field has no record-level condition; otherwise the result ends
		// with a blank.
		if(fld.rcdlvlCondStr == null || fld.rcdlvlCondStr.length() == 0) return null;
		String[] valStr = MrcMethod.getTokens(fld.rcdlvlCondStr.trim(), ";");
		int len = valStr.length;
		// A single entry without '=' is treated as EQ, so "ABC" becomes "EQ=ABC".
		if(len == 1 && valStr[0].indexOf("=") < 0) valStr[0] = "EQ=" + valStr[0];//default relation
		String[][] sqlWhere1 = new String[len][4];
		for(int i=0; i<len; i++) {
		    sqlWhere1[i][0] = fld.tablealias + "." + fld.name;
		    // The relation code is the first two characters and the value starts after the third,
		    // so "GT=5" gives GT and 5. Entries shorter than three characters throw
		    // StringIndexOutOfBoundsException.
		    sqlWhere1[i][1] = valStr[i].substring(0, 2);
		    String val = valStr[i].substring(3);
		    // For right-aligned fields the value is first adjusted by
		    // MrcMethod.getRightAlignValue, using the field's rightalignLen and length.
		    if(fld.isRightAlign) val = MrcMethod.getRightAlignValue(val, fld.rightalignLen, fld.length);
		    sqlWhere1[i][2] = val;
		    sqlWhere1[i][3] = "OR";
		}
		// Every row is connected with OR, so "GT=5;LT=9" yields two conditions joined as "... OR
		// ...". A null from getFieldConditions, which happens when the field is not in fields,
		// yields an empty string.
		String[] fieldConditions = getFieldConditions(sqlWhere1, fields, fld.dbType);
		for(int i=0; fieldConditions != null && i<fieldConditions.length; i++) {
		    resultStr += fieldConditions[i] + " ";
		}
		return resultStr;
    }

    /**
     * Appends one select-list item followed by a comma to select and returns the result.
     * Calculated fields that are neither logical nor simple calculations add nothing.
     */
    String getRetSelectClause(MrcPage myPage, AppField fld, String select, String sortColAs, boolean resort) {
		if(fld.isLogical || fld.isSimpleCalc || !fld.isCalc) {
		    String expr = getColName(fld, 0);
		    expr = replaceUdf(expr, myPage.myAppFields);
		    // When resorting, only fields with a sort type get the alias sortColAs plus sequence;
		    // for example, sortColAs "S" and sequence 3 give "T01.ID AS S3,". When not resorting,
		    // key fields get the alias.
		    if(resort) {
		        if(fld.sortType != null && fld.sortType.length() > 0)
		            select += expr + " AS " + sortColAs + fld.sequence + ",";
		        else
		            select += expr + ",";
		    }else if(fld.isKey) {
		        select += expr + " AS " + sortColAs + fld.sequence + ",";
		    }else{
		        select += expr + ",";
		    }
		}
		return select;
    }

    //calculated fields which are not logical are not selected
    static String getMntSelectClause(MrcPage myPage, AppField fld, String sb, String sortCol, int tblIndex, boolean isLinkKey) {
		// Only logical or non-calculated fields are selected. On table 1 the key columns are
		// aliased as sortCol plus sequence. On other tables the link keys are aliased and lose
		// their table alias prefix, and every other column is added as is, each item followed by a
		// comma.
		if(fld.isLogical || !fld.isCalc) {
	        String colName = getColName(fld, 0);
			if(tblIndex == 1) {
			     if(fld.isKey) sb += (colName + " AS "+sortCol+fld.sequence + ",");
			     else sb += (colName + ",");
		    }else if(isLinkKey) {
		        colName = colName.replaceAll(fld.tablealias+".", "");
				sb += (colName + " AS "+sortCol+fld.sequence + ",");
		    }else{
		   		sb += (colName + ",");
		    }
		}
		return sb;
	}

	/**
	 * Returns the SQL expression for a field, in this order of precedence: the UDF expression
	 * (returned at once), the logical expression or simple calculation in parentheses, or the
	 * quoted qualified column. The what argument only reaches MrcDateSqlStmt for numeric-date
	 * fields; getFieldCondStr passes 1 for SW and EW and 0 otherwise.
	 */
	static String getColName(AppField fld, int what) {//static version
			String colName = null;
			if(fld.udfName != null) {
			    colName = fld.udfFieldFull();
			    return colName;
		    }
			if(fld.isLogical) {
			    colName = "(" + fld.logicalExpr + ")";
		    }else if(fld.isSimpleCalc) {
			    String calcExpr = calcExpr(fld);
			    colName = "(" + calcExpr + ")";
		    }else{
		            // Quoting uses the static dbtypes, so setDbAttr must already have run.
		            colName = MrcMethod.getQuotedName(fld.tablealias + "." + fld.name, dbtypes);
		    }
		   // Numeric-date fields are wrapped again in the expression from MrcDateSqlStmt, around
		   // whichever form was chosen above.
		   if(fld.isNumDate) {
			    colName = "(" + MrcDateSqlStmt.getDateSqlStmt(fld, colName, what, 0) + ")";
		    }
		    return colName;
	}

	/**
	 * Each row of sqlWhere0 is {field, relation, value, connector}, with an optional fifth
	 * delimiter. Returns null for null or empty input, or when any field name is not found in
	 * fields. Otherwise it returns the non-empty conditions; each one except the last ends in a
	 * blank and the column-3 connector of the input row at the same index.
	 */
	public String[] getFieldConditions(String[][] sqlWhere0, List fields, int dbtype) {
        if(sqlWhere0 == null || sqlWhere0.length == 0) return null;//->null
        int len = sqlWhere0.length;

        String[] fieldCond = new String[len];
        for(int i=0; i<len; i++) {
            String f = sqlWhere0[i][0];//field name
            // A qualified name such as "T01.FLIGHT_DATE" is looked up as "FLIGHT_DATE".
            if(f.length() > 4 && f.charAt(0) == 'T' && f.charAt(3) == '.')// Txx.ColumnName
                         f = sqlWhere0[i][0].substring(4);
            AppField fld = MrcMethod.getFieldByName(fields, f);
            if(fld == null) return null;
            // Setting hardCodeSelect makes getFieldCondStr skip the LocaleFormatDb conversion for
            // this field; the change is made on the shared AppField in fields.
            if(fld.useLocale() ) fld.hardCodeSelect=true;
            String rls = sqlWhere0[i][1].toUpperCase();

            // The left side of the condition becomes the UDF expression, the logical expression or
            // the calculation. Plain fields keep the name as given, and system-value calculations
            // keep the unqualified name.
            if(fld.udfName != null) {
				 f = fld.udfFieldFull();
            }else if(fld.isLogical) {
                    f = fld.logicalExpr;
            }else if(fld.isSimpleCalc) {
                    String calcExpr = calcExpr(fld);
                    f = calcExpr;
            }else if(!fld.isSystemValueCalc()) {
                    f = sqlWhere0[i][0];//i.e. T01.Flight_date
            }
            int  Allows = sqlWhere0[i].length;
            String delimit= Allows == 5 ? sqlWhere0[i][4] : null;

		    // readOnly 2 stops getFieldCondStr from replacing numeric-date values with the field's
		    // own value or a default datetime.
		    fieldCond[i] = getFieldCondStr(fld, f, rls, sqlWhere0[i][2], 2, delimit, fields);

            fieldCond[i] = replaceUdf(fieldCond[i], fields);
        }
        //drop empty conditions
        List fieldCond0=new ArrayList();
        // Blank conditions, such as those from OB relations or empty values, are dropped before
        // connectors are attached.
        for(int i=0; i<fieldCond.length; i++) {
        	if(fieldCond[i].trim().length() > 0) fieldCond0.add(fieldCond[i]);
        }
        fieldCond=new String[fieldCond0.size()];
        for(int i=0; i<fieldCond0.size(); i++) {
        	fieldCond[i]=(String)fieldCond0.get(i);
        }
        // The connector goes on every condition but the last, so ["A=1","B=2"] with AND becomes
        // ["A=1 AND","B=2"].
        for(int i=0; i<fieldCond.length-1; i++) {
            if(fieldCond[i].length() > 0) fieldCond[i] += (" " + sqlWhere0[i][3]);//"AND"
        }

		return fieldCond;
    }
	/**
	 * A value counts as a field reference when it starts with '&' or is one or more Txx.name
	 * tokens separated by blanks, ';' or ','. Such values are not quoted.
	 */
	static boolean isField(String val) {//ie T05.chkid or &BIfield
		if(val != null && val.startsWith("&")) return true;
        if(val != null && val.matches("T\\d\\d\\.[\\w$@]+([\\s;,]+T\\d\\d\\.[\\w$@]+)*\\s*")) return true;//one, or a range or list of them
	    return false;
	}

	/**
	 * Matches an optionally signed decimal or exponent number with surrounding blanks, such as "
	 * -1.5e3 ", ".5" or "7.".
	 */
	private static final Pattern NUMERIC_VALUE =
	        Pattern.compile("\\s*[+-]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][+-]?\\d+)?\\s*");

	//value as SQL literal: unquoted numbers stay as they are, other text is quoted
	private static String literal(String val, String quot, boolean isField) {
	    // Single quotes are doubled in all cases. With an empty quot, numbers and field references
	    // stay bare while other text is quoted: "12.5" stays 12.5, "abc" becomes 'abc' and "it's"
	    // becomes 'it''s'.
	    String escaped = MrcMethod.mrcReplace(val, "\'", "''");
	    if(quot.length() == 0 && !isField && !NUMERIC_VALUE.matcher(val).matches()) quot = "\'";
	    return quot + escaped + quot;
	}

//----------------------------------------------------------------------------------------
// Build the condition string of one field for relation rls and the given value
//----------------------------------------------------------------------------------------
public static String getFieldCondStr(AppField fld, String fname, String rls,
    String value, int readOnly, String delimit, List fields) {
// Returns null only for a null field. The value then passes through these steps in order: it is
// resolved or reformatted, numeric dates are adapted, and the builder for the relation produces
// the condition.
if(fld == null) return null;
int dbtype = fld.dbType;
String result;
// isField is decided on the raw value, before any '&' reference is resolved below.
boolean isField = isField(value);
// caseSensitive values 1 and 2, or an upper-case or lower-case field, suppress UPPER() around the
// column and the value.
boolean caseSensitive = (fld.caseSensitive == 1 || fld.caseSensitive == 2);
if(fld.upperCase || fld.lowerCase) caseSensitive = true;

rls = rls.toUpperCase();
boolean isField0 = false;
// An '&name' value refers to another field: a constant (calcType cst) supplies its value, a system
// value (sys) supplies the bare name, and any other field supplies a column reference.
if(value.length() > 1 && value.charAt(0) == '&' && fields != null) {
    String fldname = value.substring(1);
    AppField searchFld = MrcMethod.getFieldByName(fields, fldname);
    // An unknown field name yields an empty condition, which getFieldConditions then drops.
    if(searchFld == null) return "";//->
    if(searchFld != null){
        if(searchFld.calcType != null && searchFld.calcType.equals("cst")) {
            value = searchFld.value;
        }else if(searchFld.calcType != null && searchFld.calcType.equals("sys")){
            value = fldname;
        }else{
            isField0 = true;
            int filen = searchFld.fileNumber;
            // File number 3 gives "T03" and 12 gives "T12".
            String Txx = filen < 10 ? "T0"+filen : "T"+filen;

            String sname = MrcMethod.getQuotedName(searchFld.name, dbtype);
            value = Txx+"."+sname;
        }
    }
}else if(fld.convertClass != null && !fld.isAjax && !isField0) {
    // The branches are exclusive: an '&' reference skips all conversion, a custom converter class
    // wins over locale formatting, and locale formatting wins over the default pattern conversion
    // in FormatDate.dbPattern.
    CustomFormat custFormat = new CustomFormatRet();
    value = custFormat.dbFormat(value, fld.convertClass, rls);
}else if(fld.useLocale() && !fld.isAjax && !isField0 ) {
    // Skipped when hardCodeSelect is set, which getFieldConditions does for every locale field.
    if(!fld.hardCodeSelect) {
        LocaleFormatDb locFmt = new LocaleFormatDb();
        value = locFmt.dbFormat(value, fld.datatype, fld.length,
   				 fld.decimalLength, null, rls, fld.localeStr, fld.pattern);
        fld.hardCodeSelect = false;
    }
}else{
    value = FormatDate.dbPattern(fld.datatype, value, fld.datefmt, fld.dBDatePattern,
  									    fld.dBTimestampPattern, rls, " ", fld.dBTimePattern);
}

// Numeric-date values are turned into a digit string with the field's DB pattern. For Ajax fields
// with readOnly 0 or 1 the value is instead taken from fld.value or fld.val_str. In other cases a
// default datetime is filled in, unless readOnly is 2.
if(fld.isNumDate && !isField0) {
    value = MrcMethod.getNumericString(value, fld.datetimePatternDB, 0, "0");
    if(fld.isAjax && readOnly < 2) {
        if(readOnly == 0){
            value = fld.value;
        }else{
            value = fld.val_str;
        }
        value=MrcMethod.getNumericString(value, fld.datetimePatternIO, 0, "0");
    }else if(readOnly != 2) {
        value=fld.datetime.getDefaultDatetime(value, fld.datetimeTypeDB, fld.datetimeTypeIO);
    }
// SW and EW compare against the expression from getColName with what 1. Other relations use what 0
// and convert the value from the IO datetime type to the result-set type.
if(!rls.equals("SW") && !rls.equals("EW")) {
    fname = getColName(fld, 0);
	value = fld.datetime.getDefaultDatetime(value, fld.datetimeTypeIO, fld.datetimeTypeRS);
}else{
   fname = getColName(fld, 1);
}
}

// OB adds no condition. RG/NR, LS/NS, SW/CT/MS and CA/CO go to their own builders, and any other
// code, such as EQ or GT, becomes a simple comparison.
if(rls.equals("OB")) {
    result = "";
}else if(rls.equals("RG") || rls.equals("NR")) {
    result = getRangeString(fld, fname, rls, value, fld.datatype, caseSensitive, isField, dbtype, delimit);
}else if(rls.equals("LS") || rls.equals("NS")) {
    result = getListString(fld, fname, rls, value, fld.datatype, caseSensitive, isField, dbtype, delimit);
}else if(rls.equals("SW") || rls.equals("CT") || rls.equals("MS")) {
    result = getMaskString(fld, fname, rls, value, fld.datatype, caseSensitive, isField, dbtype);
}else if(rls.equals("CA") || rls.equals("CO")) {
    result = getCaCoString(fld, fname, rls, value, fld.datatype, caseSensitive, isField, dbtype, delimit);
}else{
    result = getRelationString(fld, fname, rls, value, fld.datatype, caseSensitive, isField, dbtype);
}
  return result;
}
/**
 * Same dispatch as getFieldCondStr, but for a bare column name with no AppField: the value is used
 * as given and driverIndex selects the platform.
 */
public static String getFieldCondStr1(String fname, String rls,
	String value, int datatype, int driverIndex, 
	boolean caseSensitive, String delimit) {
	String result;
	boolean isField = isField(value);
	rls = rls.toUpperCase();

	if(rls.equals("OB")) {
	    result = "";
	}else if(rls.equals("RG") || rls.equals("NR")) {
	    result = getRangeString(null, fname, rls, value, datatype, caseSensitive, isField, driverIndex, delimit);
	}else if(rls.equals("LS") || rls.equals("NS")) {
	    result = getListString(null, fname, rls, value, datatype, caseSensitive, isField, driverIndex, delimit);
	}else if(rls.equals("SW") || rls.equals("CT") || rls.equals("MS")) {
	    result = getMaskString(null, fname, rls, value, datatype, caseSensitive, isField, driverIndex);
	}else if(rls.equals("CA") || rls.equals("CO")) {
	    result = getCaCoString(null, fname, rls, value, datatype, caseSensitive, isField, driverIndex, delimit);
	}else{
	    result = getRelationString(null, fname, rls, value, datatype, caseSensitive, isField, driverIndex);
	}
	return result;
}

/**
 * Builds "field BETWEEN v1 AND v2", or NOT BETWEEN for NR, from a two-value range. A range with no
 * separator gives an empty string, and any values after the second are ignored.
 */
static String getRangeString(AppField fld, String field, String rls, String range, int datatype,
	boolean caseSensitive, boolean isField, int driverIndex, String delimit) {
	// Type 0 values get no fixed quote, so literal() quotes them only when they are not numeric;
	// other types are always quoted. Field references are never quoted.
	String quot = (datatype == 0 || isField) ? "" : "\'";
	String result="";
	int pos;
	String v1, v2, sep = " ";
	range = range.trim();
	// For non-zero types ';' is the separator when present, otherwise a blank; an explicit delimit
	// overrides both. Example: type 1 with "A;Z", not case-sensitive, gives UPPER(<quoted column>)
	// BETWEEN 'A' AND 'Z'.
	sep = getSeparator(range, datatype);
	if (delimit != null) sep = delimit;
	range = trimSeparator(range, sep);
	pos = range.indexOf(sep);
	// Only plain columns are quoted; numeric-date, logical, calculated and system-value fields
	// already hold an SQL expression.
	if((fld == null) || (!fld.isNumDate && !fld.isLogical && !fld.isSimpleCalc && !fld.isSystemValueCalc())){
	     field = MrcMethod.getQuotedName(field, driverIndex);
	}
	if(pos >= 0) {
	     StringTokenizer stk = new StringTokenizer(range, sep);
	     v1 = literal(MrcMethod.getBlank(stk.nextToken()), quot, isField);
	     v2 = literal(MrcMethod.getBlank(stk.nextToken()), quot, isField);
	     // Type 1 compares without regard to case: both literals are upper-cased, and the column
	     // is wrapped in UPPER() unless the comparison is case-sensitive or the platform is MS
	     // Access or MySQL.
	     if(datatype == 1) {
	    	field = getUPPERStr(field, driverIndex, caseSensitive); 
		 	v1 = v1.toUpperCase();
		 	v2 = v2.toUpperCase();
             }
	     //Oracle: wrap date values in TO_DATE
	     if (driverIndex == Platform.ORACLE_THIN && MrcDataTypes.isRealDate(datatype)) {
		     v1 = OracleUtil.wrapTO_DATE(v1, datatype);
		     v2 = OracleUtil.wrapTO_DATE(v2, datatype);
		 }
		 if(rls.equals("NR")) {
		         result = field + " NOT BETWEEN " + v1 + " AND " + v2;
		 }else{
		         result = field + " BETWEEN " + v1 + " AND " + v2;
		  }
	}
	return result;
}
/**
 * Builds IN or NOT IN over a value list, turning null entries into IS NULL or IS NOT NULL. An
 * empty or null list gives an empty string.
 */
static String getListString(AppField fld, String field, String rls, String list, int datatype,
	boolean caseSensitive, boolean isField, int driverIndex, String delimit) {
	String quot = (datatype == 0 || isField) ? "" : "\'";
	String result="", result1;
	String values[];
	String sep = " ";
	if((fld == null) || (!fld.isNumDate && !fld.isLogical && !fld.isSimpleCalc && !fld.isSystemValueCalc())){
		 field = MrcMethod.getQuotedName(field, driverIndex);
	}
	if(list != null && list.length() != 0) {
		 list = list.trim();
		 sep = getSeparator(list, datatype);
		 if (delimit != null) sep = delimit;
		 list = trimSeparator(list, sep);
		 StringTokenizer stk = new StringTokenizer(list, sep);
		 int count = stk.countTokens();
		 values = new String[count];
		 for(int i=0; i<count; i++) {
		     // For unquoted types, null tokens are kept as they are; every other token goes
		     // through literal().
		     String token = MrcMethod.getBlank(stk.nextToken());
		     if(quot.length() == 0 && MrcMethod.isNull(token))
		         values[i] = MrcMethod.mrcReplace(token, "\'", "''");
		     else
		         values[i] = literal(token, quot, isField);
		 }
		 if(datatype == 1) {
			 field = getUPPERStr(field, driverIndex, caseSensitive);
			 for(int i=0; i<count; i++)
			 	values[i] = values[i].toUpperCase();
			}
	     // Null entries are first written as a "*NULL," marker and then removed, so only real
	     // values end up in the IN list.
	     boolean withnull = false;
	     for(int i=0; i<count; i++) {
		        if(MrcMethod.isNull(values[i])) {
				withnull = true;
				result += "*NULL,";
			}else {
	     	        if (driverIndex == Platform.ORACLE_THIN && MrcDataTypes.isRealDate(datatype)) {
			    	values[i] = OracleUtil.wrapTO_DATE(values[i], datatype);
		    	        }
		    	        result += (values[i]+",");
	     	}
	     }
	     // Drops the trailing comma left by the loop.
	     result = result.substring(0, result.length() - 1);
	     if(withnull) {
			result = MrcMethod.mrcReplace(result, "*NULL,", "", 0);
	     }
	     result1 = result;
	     result = "";
	     // Example: LS on type 0 with tokens 1, a null token and 2 gives "col IS NULL OR col IN
	     // (1,2)". With NS the parts become IS NOT NULL and AND NOT IN. A list holding one null
	     // token gives only the IS NULL part.
	     if(rls.equals("NS")) {
		 	if(withnull) {
				result += field + " IS NOT NULL ";
				if(count > 1) result += "AND " + field + " NOT IN (" + result1 + ")";
		 	}else
				result = field + " NOT IN (" + result1 + ")";
		 }else{
			if(withnull) {
				result += field + " IS NULL ";
				if(count > 1) result += "OR " + field + " IN (" + result1 + ")";
		 	}else 
				result = field + " IN (" + result1 + ")";
		 }
	 }
	return result;
}
/**
 * Builds one comparison "field op value"; an empty or null value gives an empty string.
 */
static String getRelationString(AppField fld, String field, String rls, String value, int datatype,
	boolean caseSensitive, boolean isField, int driverIndex) {
    String quot = (datatype == 0 || isField) ? "" : "\'";
    if (value != null && value.length() > 0)  {
	 if((fld == null) || (!fld.isNumDate && !fld.isLogical && !fld.isSimpleCalc && !fld.isSystemValueCalc())){
	     field = MrcMethod.getQuotedName(field, driverIndex);
	 }
	 // IN and NN, or a null value, produce IS NULL or IS NOT NULL with no value; EQ and NE with a
	 // null value are mapped to those two.
	 if(rls.equals("IN") || rls.equals("NN") || MrcMethod.isNull(value)) {
		if(rls.equals("EQ")) rls = "IN";
		else if(rls.equals("NE")) rls = "NN";
		return field +getRelationship(rls);//dont quote value
	 }else{
	     String val = MrcMethod.getBlank(value);
	     // On PostgreSQL a single blank is compared as an empty string.
	     if(driverIndex == Platform.POSTGRESQL && val.equals(" ")) val = "";
	     // Example: EQ with "abc" on type 1, not case-sensitive, gives UPPER(col)=UPPER('abc').
	     value = literal(val, quot, isField);
	     if(datatype == 1) {
	         field = getUPPERStr(field, driverIndex, caseSensitive);
	         value = getUPPERStr(value, driverIndex, caseSensitive);
	     }
	     //Oracle: wrap date value in TO_DATE
	     if (driverIndex == Platform.ORACLE_THIN && MrcDataTypes.isRealDate(datatype)) {
		    	value = OracleUtil.wrapTO_DATE(value, datatype);
	     }
	     return field +getRelationship(rls)+ value;
	 }
    }
    return "";
}

/*
* LIKE conditions for SW (starts with), CT (contains) and MS (mask with * and ?)
*/
static String getMaskString(AppField fld, String field, String rls, String fValue, int datatype,
	boolean caseSensitive, boolean isField, int driverIndex) {
	// escapeStr stays empty unless the value holds % or _.
	String escapeStr = "";
	char escapeChar = 39;
	String result = "";
	// An empty value gives no condition.
	if(fValue == null || fValue.length() == 0) return "";
	if((fld == null) || (!fld.isNumDate && !fld.isLogical && !fld.isSimpleCalc && !fld.isSystemValueCalc())){
	     field = MrcMethod.getQuotedName(field, driverIndex);
	}
	String fValue1 = fValue;
	// Literal % and _ are prefixed with an escape character that does not occur in the value and
	// declared with ESCAPE. When all four candidates occur, no condition is built. Example: "5%"
	// becomes "5@%" with ESCAPE '@'.
	if (fValue.indexOf("%") >= 0 || fValue.indexOf("_") >= 0) {
	        escapeChar=getEscapeChar(fValue);
	        if (escapeChar == ' ') return "";

		fValue = MrcMethod.mrcReplace(fValue, "%", escapeChar+"%");	
		fValue = MrcMethod.mrcReplace(fValue, "_", escapeChar+"_");
		escapeStr = " ESCAPE '"+ escapeChar +"'";
	}
	// Quotes are doubled after escaping. fValue1 keeps the raw value for the MS branch, which does
	// its own escaping in prepareMaskString.
	fValue = MrcMethod.mrcReplace(fValue, "\'", "''");
	// CT wraps the value as '%v%'. Columns that are not text are converted first: type 0 through
	// CHAR() on driver indexes below 2 and on DB2_WINDOWS_NET, and types 20-29 and 40 through
	// OracleUtil.wrapField on Oracle or dateToString elsewhere.
	if(rls.equals("CT")) {
	    if(datatype == 1) result += getUPPERStr(field, driverIndex, caseSensitive) + " LIKE " +
		  getUPPERStr( "'%" + fValue + "%'", driverIndex, caseSensitive) + escapeStr;
	    else if(datatype == 0 && (driverIndex < 2 || driverIndex == Platform.DB2_WINDOWS_NET )) 
		result += "CHAR("+field+") LIKE '%" + fValue + "%'"+ escapeStr;
	    else if((datatype >= 20 && datatype < 30) || datatype == 40) { 
		if(driverIndex == Platform.ORACLE_THIN) {
		    field = OracleUtil.wrapField(field, datatype);
		    result += field + " LIKE '%" + fValue + "%'"+ escapeStr;
		}else
                    result += dateToString(field, driverIndex) + " LIKE '%" + fValue + "%'"+ escapeStr;
	    }else{
		    result += field + " LIKE '%" + fValue + "%'"+ escapeStr;
	    }
	}else if(rls.equals("SW")) {
	    // SW uses the pattern 'v%' with the same conversions. For type 0 columns it also uses a "
	    // '' || " concatenation on PostgreSQL and CAST AS CHAR(length) on Progress.
	    if(datatype == 1) result += getUPPERStr(field, driverIndex, caseSensitive) + " LIKE " +
		  getUPPERStr("'" + fValue + "%'", driverIndex, caseSensitive) + escapeStr;
	    else if(datatype == 0 && (driverIndex < 2 || driverIndex == Platform.DB2_WINDOWS_NET )) 
				result += "CHAR("+field+")" + " LIKE '" + fValue + "%'"+ escapeStr;
	    else if(datatype == 0 && driverIndex == Platform.POSTGRESQL) 
				result += " '' || " +field+ " LIKE '" + fValue + "%'"+ escapeStr;
        else if(datatype == 0 && driverIndex == Platform.PROGRESS && fld != null) 
                result += "CAST ("+field+" AS CHAR("+fld.length +")) LIKE '" + fValue + "%'"+ escapeStr;
	    else if((datatype >= 20 && datatype < 30) || datatype == 40) { 
		if(driverIndex == Platform.ORACLE_THIN) {
		    field = OracleUtil.wrapField(field, datatype);
		    result += field + " LIKE '" + fValue + "%'"+ escapeStr;
		}else
		    result += dateToString(field, driverIndex) + " LIKE '" + fValue + "%'"+ escapeStr;
	    }else
	        result += field + " LIKE '" + fValue + "%'"+ escapeStr;
	 }else{//MS
	     // MS builds the pattern with prepareMaskString, which turns a leading or trailing * into
	     // % and ? into _. Type 0 on PostgreSQL uses the already escaped value, and type 0 on
	     // Progress uses a starts-with pattern like SW.
	     if(datatype == 1) {
			 result += getUPPERStr(field, driverIndex, caseSensitive) + " "+
				prepareMaskString(fValue1, false, true, caseSensitive, isField, driverIndex);
	     }else if(datatype == 0 && (driverIndex < 2 || driverIndex == Platform.DB2_WINDOWS_NET )) {
	    	 result += "CHAR("+field+") LIKE \'" + 
					prepareMaskString(MrcMethod.mrcReplace(fValue1, "\'", "''"), true, false, caseSensitive, isField, driverIndex) + "\'";
	     }else if(datatype == 0 && driverIndex == Platform.POSTGRESQL)
	    	 result += " '' || " + field + " LIKE '" +
	    			prepareMaskString(fValue, true, false, caseSensitive, isField, driverIndex) + "'" + escapeStr;
         else if(datatype == 0 && driverIndex == Platform.PROGRESS) 
                result += "CAST ("+field+" AS CHAR("+fld.length +")) LIKE '" + fValue + "%'"+ escapeStr;
	     else result += field + " LIKE " +
				prepareMaskString(fValue1, false, false, caseSensitive, isField, driverIndex);
	}

	return result;

}
/*
* CA (contains all) and CO (contains one of) conditions over a list of values
*/
static String getCaCoString(AppField fld, String field, String rls, String list, int datatype,
	boolean caseSensitive, boolean isField, int driverIndex, String delimit) {
	// Builds "( field LIKE '%v1%' AND field LIKE '%v2%' )" for CA, or the same with OR for CO. An
	// empty or null list gives an empty string.
	String quot = (datatype == 0 || isField) ? "" : "\'";
	String result="";
	String values[]; 
	String sep = " ";
	if((fld == null) || (!fld.isNumDate && !fld.isLogical && !fld.isSimpleCalc && !fld.isSystemValueCalc())){
	     field = MrcMethod.getQuotedName(field, driverIndex);
	}
	if(list != null && list.length() != 0) {
	     list = list.trim();
	     sep = getSeparator(list, datatype);
	     if (delimit != null) sep = delimit;
	     list = trimSeparator(list, sep);
	     StringTokenizer stk = new StringTokenizer(list, sep);
	     int count = stk.countTokens();
	     values = new String[count];
		 String val = "";
	     for(int i=0; i<count; i++) {
		 	val = MrcMethod.getBlank(stk.nextToken());
		 	val = MrcMethod.mrcReplace(val, "\'", "''");

		 	// Quotes are doubled, but % and _ inside a value are not escaped, so they keep their
		 	// LIKE meaning.
		 	values[i] = quot + "%" + val + "%" + quot;
	     }

	     // Type 1 upper-cases the patterns and, except for logical fields, the column. Type 0
	     // columns are converted to text per platform, and types 20-29 and 40 go through
	     // OracleUtil.wrapField or dateToString.
	     if(datatype == 1) {
		 	if (fld == null || !fld.isLogical) field = getUPPERStr(field, driverIndex, caseSensitive);
		 	for(int i=0; i<count; i++)
		 	 values[i] = values[i].toUpperCase();
	     }else if(datatype == 0 && (driverIndex < 2 || driverIndex == Platform.DB2_WINDOWS_NET )) 
		 	field = "CHAR(" + field + ")";
             else if(datatype == 0 && driverIndex == Platform.POSTGRESQL)
                 field = " '' || "+field;
             else if(datatype == 0 && driverIndex == Platform.PROGRESS)
                field = " CAST(" +field+" AS CHAR("+fld.length+"))";

	     else if((datatype >= 20 && datatype < 30) || datatype == 40) {
		        if(driverIndex == Platform.ORACLE_THIN)
		    	    field = OracleUtil.wrapField(field, datatype);
		        else
		            field = dateToString(field, driverIndex);
	     }
	     String andOr=" AND ";
	     if(rls.equals("CO")) andOr = " OR ";
	     result += "( ";
	     for(int i=0; i<count; i++) {
	         result += ((i>0 ? andOr : "") + field + " LIKE ");
	         // Type 0 patterns were built without quotes, so they are quoted here. Example: CO
	         // with "red blue" on type 1, not case-sensitive, gives "( UPPER(col) LIKE '%RED%' OR
	         // UPPER(col) LIKE '%BLUE%' )".
	         if(datatype == 0) result += "'" + values[i] + "'";
	         else result += values[i];
	     }
	     result += " )";
	 }
	return result;
}
/**
 * Turns a date expression into text so LIKE can be applied: CHAR() on the DB2 variants, CONVERT
 * style 112 (yyyymmdd) on SQL Server, TO_CHAR with yyyy-mm-dd on Oracle and CAST AS CHAR(10) on
 * MySQL. Other platforms get the expression unchanged.
 */
static String dateToString(String datefld, int driverIndex) {
	String field = datefld;
	switch(driverIndex) {
		case Platform.DB2_OS400_LOCAL_ACCESS:
		case Platform.DB2_OS400_CLIENT_ACCESS:
		case Platform.DB2_WINDOWS_NET:
            		field = "CHAR("+datefld+")";
            		break;
		case Platform.MS_SQL_SERVER:
            		field = "CONVERT(varchar, " + datefld + ", 112)";
	    		break;
            	case Platform.ORACLE_THIN:
            	field = "TO_CHAR("+datefld+", 'yyyy-mm-dd')";
            		break;
            	case Platform.MYSQL:
            		field = "CAST("+datefld+" AS CHAR(10))";
            		break;
            	default:
            		break;
	}
	return field;
}
/**
 * Case-sensitive comparisons, and the MS Access and MySQL platforms, leave the text as is;
 * otherwise it is wrapped in UPPER().
 */
static String getUPPERStr(String valStr, int driverIndex, boolean caseSensitive) {
	if(caseSensitive || driverIndex == Platform.MS_ACCESS || driverIndex == Platform.MYSQL) return valStr;
	else return "UPPER("+valStr+")";
}
/**
* Map a relation code to its SQL operator
*/
static String getRelationship(String rls) {
   // NG (not greater) maps to <= and NL (not less) to >=. IN and NN carry surrounding blanks
   // because no value follows them. Unknown codes are returned unchanged.
   if(rls.equals("EQ")) return "=";
   else if(rls.equals("GE")) return ">=";
   else if(rls.equals("GT")) return ">";
   else if(rls.equals("LE")) return "<=";
   else if(rls.equals("LT")) return "<";
   else if(rls.equals("NE")) return "<>";
   else if(rls.equals("NG")) return "<=";
   else if(rls.equals("NL")) return ">=";
   else if(rls.equals("IN")) return " IS NULL ";
   else if(rls.equals("NN")) return " IS NOT NULL ";
   else return rls;
}
		        
/*
* Compose mask string: leading/trailing * becomes %, ? becomes _
* @param withLike - prepend "LIKE"
*/
static String prepareMaskString(String fValue, boolean isNumber, boolean withLike, boolean caseSensitive, boolean isField, int driverIndex)  {
	// Null or empty input is returned as is. With isNumber, only * and ? are swapped for % and _,
	// with no quoting or escaping.
	if(fValue == null || fValue.length() == 0) return fValue;
	if(isNumber) return fValue.replace('*', '%').replace('?', '_');
	int fValueLen = fValue.length();
	String quot = (isNumber || isField) ? "" : "\'";
	char fc = fValue.charAt(0);
	char lc = fValue.charAt(fValueLen - 1);
	String newString = "";
	String escapeStr="";
	char escapeChar=39;
	// The first and last characters were taken before escaping, so the * checks below refer to the
	// value as entered.
	if(fValue.indexOf("%") >= 0 || fValue.indexOf("_") >= 0) {
	        escapeChar=getEscapeChar(fValue);
	        if (escapeChar == ' ') return "";
		fValue = MrcMethod.mrcReplace(fValue, "%", escapeChar+"%");	
		fValue = MrcMethod.mrcReplace(fValue, "_", escapeChar+"_");
		escapeStr = " ESCAPE '"+ escapeChar +"'";
	}
	fValue = MrcMethod.mrcReplace(fValue, "\'", "''");
	// fValueLen is read again because escaping and quote doubling may have lengthened the text.
	// Only a * in the first or last position becomes %; an inner * stays literal and every ?
	// becomes _, so "*ab?" gives "%ab_".
	if(fc == '*' || lc == '*' || fValue.indexOf("?") >= 0) {
	    fValueLen = fValue.length();
	    for(int i=0; i<fValueLen; i++) {
		char c = fValue.charAt(i);
		switch(c) {
		   case '*':
			if(i == 0 || i == fValueLen - 1) newString += "%";
			else newString += c;
			break;
		   case '?':
			newString += "_";
			break;
		   default:
			newString += c;
			break;
		}
	    }
	    // Trailing blanks are removed only when the pattern was rewritten.
	    fValue = MrcMethod.rightTrim(newString);
	}
	// The pattern is quoted unless it is a field reference, and wrapped in UPPER() unless
	// case-sensitive; withLike prefixes " LIKE ".
	if(withLike) fValue = " LIKE " + getUPPERStr(quot+fValue+quot, driverIndex, caseSensitive) + escapeStr;
	else fValue = getUPPERStr(quot+fValue+quot, driverIndex, caseSensitive) + escapeStr;
	return fValue;
	
}
//first of @ ^ ~ # not in the value; blank if none is free
static char getEscapeChar(String fValue) {
    // Returns the first of @, ^, ~ and # that is missing from the value, so "50%@" gives '^'. A
    // blank result means the value has no % or _, or all four candidates occur; callers then build
    // no condition.
    char escapeChar=' ';
    if (fValue.indexOf("%") >= 0 || fValue.indexOf("_") >= 0) {
		    if(fValue.indexOf("@") >= 0) {
		    	if(fValue.indexOf("^") >= 0) {
		    		if(fValue.indexOf("~") >= 0) {
		    			if(fValue.indexOf("#") < 0) escapeChar = '#';
		    		}else
		    			escapeChar = '~';
		    	}else
		    		escapeChar = '^';
		    }else
		    	escapeChar = '@';

    }
    return escapeChar;
}
/**
 * Computes the row position to fetch up to. Actions 1, 2 and 9 advance one page, action 7 ends at
 * the first page, and action 8 ends one page past the last full page: 45 rows with 10 per page
 * give 4*10+10 = 50. Other actions return recpos unchanged, and action 8 with rows1pg 0 throws
 * ArithmeticException.
 */
static int getFetchRows(int action, int totalrows, int recpos, int rows1pg) {
	if(action == 1 || action == 2 || action == 9)
                recpos += rows1pg;
    else if(action == 7) {
    	recpos = rows1pg;
    }else if(action == 8){
    	int pages = totalrows/rows1pg;
    	recpos = pages * rows1pg + rows1pg;
    }
    return recpos;
} 
//returns the text after fetch up to its second word
static String getFetchRowStr(String stmtStr, String fetch, int fetchRows) {
    // Scanning starts right after the first occurrence of fetch. Example: "... FETCH FIRST 20 ROWS
    // ONLY" with fetch "FETCH" returns " FIRST ", the text up to the second word.
    int pos = stmtStr.indexOf(fetch) + fetch.length();
    int pos1 = 0;
    int counter = 0;
    char c;
    for(int i=pos; i<stmtStr.length(); i++) {
            if((c=stmtStr.charAt(i)) != ' ') {
                    if(++counter == 2) {
                        pos1 = i;
                        break;
                    }
		    // Skips the rest of the current word; i-- makes the outer loop land on the blank that
		    // follows it.
		    for(i++; i<stmtStr.length(); i++) {
			   if((c=stmtStr.charAt(i)) == ' ') {
				   i--;
				   break;
			   }
		   }
            }
    }
    // When only one word follows fetch, the rest of the statement is returned.
    if(counter == 1) return stmtStr.substring(pos);
    return stmtStr.substring(pos, pos1);
}
//------------------------------------------------------------------------------
//Purpose: Build the SQL, using the application's extension SQL if configured
//------------------------------------------------------------------------------
public String checkExtSql0(MrcPage myPage, String select, String from, String join_libtbl_on_cond,
              String where, String orderby, String fetch ) {
  // Reads the extension SQL from the application config and the user name and work library from
  // the page, then delegates to checkExtSql.
  String extsql = myPage.app._appConfig.extSql;
 String user    = myPage.getUserName();
 String seslib  = myPage.getWorkLib();
 return this.checkExtSql(extsql,user,seslib,select,from,join_libtbl_on_cond,where,orderby,fetch );
			   }

/**
 * Assembles select, from, join, where, order by and fetch into one statement. That plain SQL is
 * returned when it contains DISTINCT after its first character or when no extension SQL is
 * configured; otherwise the extension SQL is returned with its placeholders filled in.
 */
public String checkExtSql(String extsql, String user, String sesLib,
	 String select, String from, String join_libtbl_on_cond, String where, String orderby, String fetch) {
String sql = select +
	  getClause(from) + getClause(join_libtbl_on_cond) + getClause(where) + getClause(orderby);
if(fetch != null) sql += getClause(fetch);

if(sql.indexOf("DISTINCT") > 0) return sql;

if(extsql == null || extsql.trim().length() == 0) return sql;

// _where_ receives the where clause unchanged.
if(extsql.indexOf("_where_") > 0) extsql = MrcMethod.mrcReplace(extsql,"_where_", where);
// _andwhere_ receives the where text without the word WHERE, as " AND (...)", or nothing when that
// text is empty, so it can extend an existing WHERE in the extension SQL. Example: "WHERE A=1"
// gives " AND ( A=1)".
if(extsql.indexOf("_andwhere_") > 0) {
    where = where == null ? "" : where.replaceAll("WHERE", "");
    if(where.trim().length() > 0) where = " AND (" + where + ")";
    extsql = MrcMethod.mrcReplace(extsql,"_andwhere_", where);
}
if(extsql.indexOf("_orderby_") > 0)  extsql = MrcMethod.mrcReplace(extsql,"_orderby_", orderby);
// _orderbynoq_ receives the order-by clause with its T01. to T09. prefixes removed by replaceTxx.
if(extsql.indexOf("_orderbynoq_") > 0) {
    orderby = replaceTxx(orderby, "");
    extsql = MrcMethod.mrcReplace(extsql, "_orderbynoq_", orderby);
}
// The user keyword is replaced by the upper-cased user name, and the session library keyword by
// the work library.
if(extsql.indexOf(DescContains.KW_CALC_OBJPRM_USER) > 0){
    String userup=user.toUpperCase();
    extsql = MrcMethod.mrcReplace(extsql, DescContains.KW_CALC_OBJPRM_USER, userup);
}
if(extsql.indexOf(DescContains.KW_CALC_OBJPRM_SSLIB) > 0)
 extsql = MrcMethod.mrcReplace(extsql, DescContains.KW_CALC_OBJPRM_SSLIB, sesLib);
// Last step: a per-database hook, which in this class returns the text unchanged.
extsql = this.CheckDBSpecific(extsql);

return extsql;
}
/**
 * Removes or replaces T0n. prefixes where n is one digit, so T10. and above are left alone.
 * Example: "T01.NAME, T02.ID" with "" gives "NAME, ID".
 */
public String replaceTxx(String sql, String replacement) {
// An empty replacement is always found at index 0, so the empty case always goes on to the regex.
if (sql.indexOf(replacement) < 0) return sql;
Pattern pat = Pattern.compile("T0\\d\\.");
Matcher matcher = pat.matcher(sql);
return matcher.replaceAll(replacement);
}

/**
 * Returns its input; subclasses may override it to rewrite extension SQL for their database.
 */
public String CheckDBSpecific(String sql1){
return sql1;
}

/**
 * Fills select, group by and order by so the statement returns the distinct values of the page's
 * dropdown field. Example: field NAME in file 2 with userDef "D" gives SELECT T02. followed by the
 * quoted NAME, grouped by it and ordered DESC.
 */
public void setDropdownSql(MrcPage myPage, SqlStatement sql){
	AppField dropFld = myPage.dropFld;
	int filen = dropFld.fileNumber;
	String Txx = filen < 10 ? "T0"+filen : "T"+filen;
	String fldname = Txx+"."+getLeftc()+ dropFld.name +getRightc();
	// A simple calculation uses calcCaseExpr, which calcExpr fills in; a UDF expression takes
	// precedence over both.
	if(dropFld.isSimpleCalc) fldname = dropFld.calcCaseExpr;
    	if(dropFld.udfName != null) fldname = dropFld.udfFieldFull();

    sql.select  = "SELECT "+fldname;
    sql.groupby = " GROUP BY "+fldname;
    String ud = dropFld.userDef;
    String ascDesc = " ASC";
    // userDef "D" sorts in descending order; any other value sorts in ascending order.
    if(ud.equals("D")) ascDesc = " DESC ";
    sql.orderby = " ORDER BY "+fldname+ascDesc;
}
//';' separates the list when present for non character types, else blank
static String getSeparator(String list, int dataType) {
    // Type 0 lists are always separated by blanks. For other types ';' is used when it starts,
    // ends or occurs anywhere in the list, so "A;B" gives ";".
    String sep = " ";
    if (dataType != 0 && list.length() > 0) {
		char c0 = list.charAt(0);
		char c1 = list.charAt(list.length()-1);
		if(c0 == ';' || c1 == ';') sep = ";";
		if(list.indexOf(";") > 0) sep = ";";
    }
    return sep;
}

/**
 * Removes one separator at each end after trimming, so ";a;b;" becomes "a;b". Only one character
 * is cut at each end, which matches the single-character separators returned by getSeparator.
 */
static String trimSeparator(String list, String sep) {
	list = list.trim();
	if (list.startsWith(sep)) list = list.substring(1);
	int len = list.length();
	if (list.endsWith(sep)) list = list.substring(0, len-1);
	return list;
}
public int getDbtype() {return dbtype;}
public String getLeftc() {return leftc;}
public String getRightc() {return rightc;}
//replace references to udf fields (Txx.name, quoted Txx.name, &name) with the udf expression
public String replaceUdf(String expr, List appfields){
	    // Returns null for null input. For each UDF field whose name occurs in expr, the forms
	    // Txx.name, quoted Txx.name and &name, for T01 to T19, are replaced by the full UDF
	    // expression. For each Txx, only the first form found is replaced.
	    String fld = expr;
		if(fld == null) return fld;
	    List udfs = AppField.udfFields(appfields);
	    int n = udfs.size();
	    for(int i=0; i<n; i++){
	    	AppField afld = (AppField)udfs.get(i);
	    	if( expr.indexOf(afld.name)>=0 ){
	    		String udf = afld.udfFieldFull();
	    		String replace1 = "";
				String replace2 = "";
				String replace3 = "";
	    		for (int j = 1; j<20; j++){
	    			String dd = j > 9 ? ""+j : "0"+j;
	    			replace1 = "T"+dd+"."+afld.name;
	    			replace2 = "T"+dd+"."+getLeftc()+afld.name+getRightc();
	    			replace3 = "&"+afld.name;

	    			if(fld.indexOf(replace1)>=0)
	    				fld = fld.replaceAll(replace1,udf);
	    			else if( fld.indexOf(replace2)>=0 )
	    				fld = fld.replaceAll(replace2,udf);
	    			else if( fld.indexOf(replace3)>=0 )
	    				fld = fld.replaceAll(replace3,udf);
	    		}
	    		
	    	}
	    }
	    return fld;
}
/**
 * Uses the static quotes and database type from the most recent setDbAttr call. The first case
 * flag is always true, and the field's caseSensitive value is passed separately.
 */
protected static CalcExprBuilder calcExprBuilder(int caseSensitive, AppField appfld) {
	    boolean isCaseSensitive = true;
	    return new CalcExprBuilderImpl(leftcs, rightcs, isCaseSensitive, caseSensitive, dbtypes, appfld);
}
	    /**
	     * SQL-type calculations are built from calcElements by a CalcExprBuilder, which then
	     * reports its use to the field through checkCalcUsed; other calculations use the stored
	     * calcExpr. In both cases the result is stored in calcCaseExpr, which setDropdownSql
	     * reads.
	     */
	    protected static String calcExpr(AppField appfld) {
		    String expr = "";
		    int caseSensitive = appfld.caseSensitive;
			    if (appfld.calcType != null && appfld.calcType.equals("sql")) {
			        CalcExprBuilder builder = calcExprBuilder(caseSensitive,appfld);
			        expr = builder.calcExpr(appfld.calcElements);
			        appfld.calcCaseExpr = expr;
				appfld.checkCalcUsed( builder );
			   }else{
			        expr = appfld.calcExpr;
			        appfld.calcCaseExpr=expr;
			   }
			   return expr;
	    }
}
