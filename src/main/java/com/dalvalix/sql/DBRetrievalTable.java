/*
 * Holds the tables, join clause and result-set fields of a retrieval query. The constructor splits
 * each "schema.table alias" entry of sqlFiles into the parallel arrays schema, name and alias.
 * When join conditions are given, it builds one JOIN text for every table after the first. It then
 * selects the fields that belong in the result set and numbers them. The order matters: getJoinStr
 * reads the parsed arrays, and getJoinTypes reads sqlJoins. getQueryStrStmt passes the assembled
 * object to MrcSQLStmt.
 */
package com.dalvalix.sql;

import com.dalvalix.servlet.MrcPage;
import com.dalvalix.util.MrcMethod;

import java.util.ArrayList;
import java.util.List;

import mrc.common.Platform;

public class DBRetrievalTable {
    public String[]          schema;
    public String[]          name;
    public String[]          alias;
    public int               dbType;
    public int               columns;
    public int               rsCols;
    public int               caseSensitive;
    public int[]             rsColsType; 
    public List              fields;
    public List              resultSetFields;
    public int               numOfKeys;
    public String[][]        sqlWhere;
    public boolean           hasJion;
    public List              sqlFiles;
    public String[]          sqlJoins;
    public String[]          sqlJoinTypes;
    public String            join_libtbl_on_cond;
    public MrcPage           myPage;

    public DBRetrievalTable() {
    }

    public DBRetrievalTable(MrcPage myPage, List sqlFiles, 
        String[] sqlJoins, String sqlJoinType,
        String[][] sqlWhere, List fields, int caseSensitive) {
        this.myPage = myPage;
        this.sqlFiles = sqlFiles;
        // Parsing runs before the join is built because getJoinStr reads schema, name and alias.
        setScheme_tableNames();
        if (sqlJoins != null) {
            hasJion = true;
            // The field is assigned before getJoinTypes runs, since that method sizes its result
            // from sqlJoins.length; getJoinConditions returns the same array.
            this.sqlJoins = getJoinConditions(sqlJoins);
            sqlJoinTypes = getJoinTypes(sqlJoinType);
            join_libtbl_on_cond = getJoinStr();
        }
        this.fields = fields;
        this.caseSensitive = caseSensitive;
        // columns must be set first, because the counting loops below run to it.
        columns = fields.size();
        rsCols  = getRSColumns(fields);
        rsColsType = getRSColumnsType(fields);
        resultSetFields = getRSField(fields);
        this.sqlWhere = sqlWhere;
        setVars();
    }
    
    /**
     * Parses each entry the same way as the maintenance table, e.g. "LIB.CUST T02" gives schema
     * "LIB", name "CUST" and alias "T02"; myPage must be non-null here.
     */
    void setScheme_tableNames() {
        String lib_tbl;
        int num = sqlFiles.size();

        schema = new String[num];
        name = new String[num];
        alias = new String[num];
        for (int i = 0; i < num; i++) {
            lib_tbl = (String)sqlFiles.get(i);
            int pos = lib_tbl.indexOf(".");
            if (pos > 0) { 
                schema[i] = lib_tbl.substring(0,pos);
            }
            lib_tbl = lib_tbl.substring(pos + 1);
            pos = lib_tbl.lastIndexOf(" ");
            if (pos > 0) {
                name[i] = lib_tbl.substring(0,pos).trim();
            }
            alias[i] = lib_tbl.substring(pos + 1).trim();
            if (schema[i].equals(myPage.app._library)) {
                schema[i] = MrcMethod.getSessinoLibName(myPage.visitor, schema[i], name[i]);
            }
        }
    }

    String[] getJoinConditions(String[] sqlJoins) {
        return sqlJoins;
    }

    /**
     * When the number of ";"-separated tokens equals the number of joins, each join gets its own
     * token. Otherwise every join gets the whole uppercased string, so "left join" with three
     * joins gives "LEFT JOIN" for all three. A null type string returns null.
     */
    String[] getJoinTypes(String sqlJoinType) {
        if (sqlJoinType != null) {
            sqlJoinType = sqlJoinType.trim().toUpperCase();
            int len = sqlJoins.length;
            String[] types = new String[len];
            String[] tk = MrcMethod.getTokens(sqlJoinType, ";");
            if (tk.length == len) {
                for (int i = 0; i < len; i++) {
                    types[i] = tk[i];
                }
            } else {
                for (int i = 0; i < len; i++) {
                    types[i] = sqlJoinType;
                }
            }
            return types;
        } else {
            return null;
        }
    }

    /**
     * Join i applies to table i + 1, since table 0 is the FROM table. Each join appends "<type>
     * <table> <alias> ON <conditions> " with a trailing space. When tablename_fmt is 0, the schema
     * is prefixed; on SQL Server the table name is left unquoted, and "dbo." is inserted when the
     * name has no dot.
     */
    String getJoinStr() {
        String resultstr = "";
        String dbo = (this.myPage.app._appConfig.dbtype == Platform.MS_SQL_SERVER) ? "dbo." : "";
        for (int i = 0; i < sqlJoins.length; i++) {
            String lib_tbl = MrcMethod.getQuotedName(name[i + 1], myPage.app._appConfig.dbtype, false);
            if (this.myPage.app._appConfig.dbtype == Platform.MS_SQL_SERVER) {
                lib_tbl = name[i + 1];
            }
            if (this.myPage.app._appConfig.tablename_fmt == 0) {
                String lib = MrcMethod.getQuotedName(schema[i + 1], myPage.app._appConfig.dbtype, false);
                int pos = lib_tbl.indexOf(".");
                if (pos < 0) {
                    lib_tbl = lib + "." + dbo + lib_tbl;
                } else {
                    lib_tbl = lib + "." + lib_tbl;
                }
            }

            String sqlJoins1 = "";

            // Replace logical link fields without a UDF by their logical expression
            String[] tfldAnd = sqlJoins[i].split(" AND ");
            for (int k = 0; k < tfldAnd.length; k++) {
                String[] tfld = tfldAnd[k].split("=");
                for (int j = 0; j < tfld.length; j++) {
                    String fldtest = tfld[j].substring(tfld[j].indexOf(".") + 1);
                    fldtest = fldtest.replaceAll("\"", "").trim();
                    AppField appfld = AppField.appFieldFromList(fldtest, myPage.myAppFields);
                    if (appfld != null && appfld.isLogical && appfld.udfName == null) {
                        tfld[j] = appfld.logicalExpr;
                    }
                }
                // Only the first two sides are rebuilt, so each condition needs exactly one "=":
                // with none, tfld[1] is out of range.
                tfldAnd[k] = tfld[0] + "=" + tfld[1];
            }

            for (int k = 0; k < tfldAnd.length; k++) {
                sqlJoins1 = sqlJoins1 + (k == 0 ? "" : " AND ");
                sqlJoins1 = sqlJoins1 + tfldAnd[k];
            }

            resultstr = resultstr + sqlJoinTypes[i] + " " + lib_tbl + " " + alias[i + 1] + " ON " + sqlJoins1 + " ";
        }
        return resultstr;
    }

    void setVars() {
    }

	public int getRSColumns(List fields) {
		int counter = 0;
		for (int i = 0; i < columns; i++) {
		    AppField fld = (AppField)fields.get(i);
            // The same predicate appears in all three selectors, which keeps the count, the type
            // array and the field list aligned.
            if (!fld.isCalc || fld.isSimpleCalc) {
                counter++;
            }
		}
		return counter;
	}
	
	public int[] getRSColumnsType(List fields) {
		int[] type = new int[rsCols];
		int j = 0; 
		for (int i = 0; i < columns; i++) {
            AppField fld = (AppField)fields.get(i);
            if (!fld.isCalc || fld.isSimpleCalc) {
                type[j++] = fld.datatype;
            }
			if (fld.isKey) {
			    numOfKeys++;
			}
		}
		return type;
	}
	
	public List getRSField (List fields) {
		List rsFields = new ArrayList();
		int k = 0;
		for (int i = 0; i < columns; i++) {
            AppField fld = (AppField)fields.get(i);
			if (!fld.isCalc || fld.isSimpleCalc) {
			    // rsSeq is the zero-based position in the result set; for fields A, calculated B
			    // and C, A gets 0 and C gets 1.
			    fld.rsSeq = k++;
			    rsFields.add(fld);
			}
		}
		return rsFields;
	}
	
	public String getQueryStrStmt(MrcPage myPage, MrcSQLStmt stmtObject, int func, int fetchrows, boolean fsorting) {
		return stmtObject.getRetQueryStrStmt(myPage, this, func, fetchrows, fsorting);
	}
	
	public static void main(String[] args) {
	}
}
