/*
 * Builds SQL text for one database platform and runs table maintenance over JDBC: retrieval and
 * maintenance SELECTs, INSERT/UPDATE/DELETE statements with values written inline, prepared
 * statements, cursor positioning, and creating and loading tables from string arrays. The query
 * builders walk the page's AppField lists and append one clause fragment per field, then strip the
 * trailing separators and join the clauses. getprepareStatement applies checkForLIBL again, so
 * every prepared statement sees the same name rewriting as the built queries. createDBFile drives
 * table setup: getCreateTableStatemet with getColumnDefinition and getDataTypeDef, then a drop,
 * purge or create step, then insertRecords with getInsertStatement. The column arrays (names,
 * lengths, types, toWrite) must be index-aligned for all of these.
 */
package com.dalvalix.sql;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatMnt;
import com.jaldelor.http.Util;
import com.jaldelor.sqlstmt.LocaleFormatDb;
import com.jaldelor.sqlstmt.SqlStatement;
import com.dalvalix.common.MrcMsg;
import com.dalvalix.servlet.MrcPage;
import com.dalvalix.util.MrcDataTypes;
import com.dalvalix.util.MrcMethod;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcDB2AS400 extends MrcSQLStmt {

    /**
     * Used only by getprepareStatement, to log the SQL that failed to prepare.
     */
    private static final Logger log = LogManager.getLogger(MrcDB2AS400.class);

    /**
     * Helper whose checkOBJSql post-processes every FROM, INSERT INTO, UPDATE and DELETE FROM
     * prefix built here.
     */
    private UtilMpower utilm = new UtilMpower();
    /**
     * Column names from the most recent createDBFile call; each call overwrites them, and nothing
     * else in this class reads them.
     */
    String[] fName;

    /**
     * Create SQL statement to retrieve data.
     */
    @Override
    public String getRetQueryStrStmt(MrcPage myPage, DBRetrievalTable tblobj,
                                     int func, int fetchrows, boolean resort) {

        // getRetSelectClause appends each field with a trailing comma; the last comma is removed
        // after the loop.
        String select = "SELECT ";
        String from = "FROM ";
        String join_libtbl_on_cond = tblobj.join_libtbl_on_cond;
        // Any user-defined field references in the join text are replaced from the page's fields
        // before the join is used.
        join_libtbl_on_cond = replaceUdf(join_libtbl_on_cond, myPage.myAppFields);
        String where = "";
        String orderby = "";

        // fetchrows only gives the optimizer a hint and does not cap the rows returned; 50 gives
        // "OPTIMIZE FOR 50 ROWS".
        String fetch = "OPTIMIZE FOR " + fetchrows + " ROWS";

        // ORDER BY refers to columns as this prefix plus the field sequence, e.g. SORT_COL_3, so
        // the select fragments built with the same prefix must expose those aliases.
        String sortColAs = "SORT_COL_";

        int cols = tblobj.resultSetFields.size();
        for (int i = 0; i < cols; i++) {
            AppField fld = (AppField) tblobj.resultSetFields.get(i);
            // In Ajax mode only fields flagged isAjax enter the select list, with DISTINCT written
            // in front of each one; all other modes select every result-set field.
            if (func == 1) {        // Pure Ajax
                if (fld.isAjax) {
                    select = select + "DISTINCT ";
                    select = getRetSelectClause(myPage, fld, select, sortColAs, resort);
                }
            } else {
                select = getRetSelectClause(myPage, fld, select, sortColAs, resort);
            }

            // A re-sort orders by each field's chosen sortType; otherwise key fields are ordered
            // by keysortType. Calculated fields are skipped unless they are logical or simple
            // calculations, because only those have an SQL expression.
            if (resort) {
                if (fld.sortType != null && fld.sortType.length() > 0) {
                    if (fld.isLogical || fld.isSimpleCalc || !fld.isCalc) {
                        orderby = orderby + sortColAs + fld.sequence + " " + fld.sortType + ",";
                    }
                }
            } else {
                if (fld.isKey) {
                    if (fld.isLogical || fld.isSimpleCalc || !fld.isCalc) {
                        orderby = orderby + sortColAs + fld.sequence + " " + fld.keysortType + ",";
                    }
                }
            }

            if (fld.value != null && fld.value.trim().length() > 0) {
                // The start-value relation is GE (rows from the given value onward) when neither
                // slnk nor isReadE is positive, and EQ otherwise; slnk=0 and isReadE=0 give GE.
                String rls = ((myPage.slnk <= 0) && (myPage.isReadE <= 0)) ? "GE" : "EQ";
                // Logical fields filter on their expression in parentheses, simple calculations on
                // calcExpr, and plain columns on the alias-qualified name; other calculated fields
                // get no condition.
                if (fld.isLogical) {
                    where = where + fld.getValue2ConditionStr(null, "(" + fld.logicalExpr + ")", rls, fld.value2, " AND ");
                } else if (fld.isSimpleCalc) {
                    String calcExpr = calcExpr(fld);
                    where = where + fld.getValue2ConditionStr(null, "(" + calcExpr + ")", rls, fld.value2, " AND ");
                } else if (!fld.isCalc) {
                    where = where + fld.getValue2ConditionStr(fld.tablealias, fld.name, rls, fld.value2, " AND ");
                }
            }

            // The second condition comes from val_str and uses the field's own relation rls_str
            // instead of the GE/EQ choice above.
            if (fld.val_str != null && fld.val_str.trim().length() > 0) {

                if (fld.isLogical) {
                    where = where + fld.getVal_Str2ConditionStr(null, "(" + fld.logicalExpr + ")", fld.rls_str, fld.val_str2, " AND ");
                } else if (fld.isSimpleCalc) {
                    String calcExpr = calcExpr(fld);
                    where = where + fld.getVal_Str2ConditionStr(null, "(" + calcExpr + ")", fld.rls_str, fld.val_str2, " AND ");
                } else if (!fld.isCalc) {
                    where = where + fld.getVal_Str2ConditionStr(fld.tablealias, fld.name, fld.rls_str, fld.val_str2, " AND ");
                }
            }

            // The record-level condition is wrapped in parentheses so that any OR inside it cannot
            // bind with the surrounding ANDs. Like every piece here, it ends with " AND "; the
            // whole string goes to getMergedWhereCondition below.
            if (fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.length() > 0) {
                where = where + "(" + getFieldRcdLvlCondStr(fld, tblobj.fields) + ") AND ";
            }
        }

        // Drops the final comma: "SELECT A,B," becomes "SELECT A,B".
        select = select.substring(0, select.length() - 1);

        // tablename_fmt 0 gives a schema-qualified name; any other value gives the bare name. Only
        // the first entry of the schema, name and alias arrays is used; other tables come in
        // through the join text.
        if (myPage.app._appConfig.tablename_fmt == 0) {
            from = from + getQuotedName(myPage, tblobj.schema[0], false) + "."
                    + getQuotedName(myPage, tblobj.name[0], false) + " " + tblobj.alias[0];
        } else {
            from = from + getQuotedName(myPage, tblobj.name[0], false) + " " + tblobj.alias[0];
        }

        from = utilm.checkOBJSql(from, myPage);

        // Configured sqlWhere conditions are computed before the drop-down case clears the
        // per-field conditions, so drop-down queries still keep them.
        String[] fieldConditions = getFieldConditions(tblobj.sqlWhere, tblobj.fields, myPage.app._appConfig.dbtype);
        if (func == 11) {   // Drop down query: field values are not used as conditions
            where = "";
        }

        String condtionStr = getMergedWhereCondition(where, fieldConditions);
        if (condtionStr.length() > 0) {
            where = "WHERE " + condtionStr;
        }

        if (orderby.length() > 0) {
            // Strips the trailing comma left by the loop.
            orderby = "ORDER BY " + orderby.substring(0, orderby.length() - 1);
        }

        // The drop-down query takes its select, group by and order by from setDropdownSql, so the
        // select and orderby built above are not used. It also returns before checkForLIBL.
        if (func == 11) {
            SqlStatement sqlstmt = new SqlStatement(99);
            setDropdownSql(myPage, sqlstmt);
            String dropsql = sqlstmt.select + getClause(from) + getClause(join_libtbl_on_cond)
                    + getClause(where) + sqlstmt.groupby + sqlstmt.orderby + getClause(fetch);
            return dropsql;
        }

        // checkExtSql0 assembles the final statement from the separate clauses.
        String sql = checkExtSql0(myPage, select, from, join_libtbl_on_cond, where, orderby, fetch);
        sql = checkForLIBL(sql, myPage);
        return sql;
    }

    /**
     * Name rewriting only applies in the unqualified-name format (tablename_fmt not 0).
     */
    String checkForLIBL(String sql, MrcPage myPage) {
        if (myPage.app._appConfig.tablename_fmt == 0) {
            return sql;
        }
        return checkForLIBL1(sql, myPage.myAppFields);
    }

    /**
     * Replace qualified UDF field names in the SQL with their unqualified form.
     */
    String checkForLIBL1(String sql, List fields) {
        // For a field whose udfName is LIB.FUNC, every occurrence of "LIB.FUNC" in the SQL becomes
        // "FUNC". Names without a dot are left as they are.
        String sql0 = sql;
        int n = fields.size();
        for (int i = 0; i < n; i++) {
            AppField afld = (AppField) fields.get(i);
            if (afld.udfName != null) {
                int pos = afld.udfName.indexOf(".");
                if (pos >= 0) {
                    String udfname = afld.udfName.substring(pos + 1);
                    sql0 = Util.replace(sql0, afld.udfName, udfname);
                }
            }
        }
        return sql0;
    }

    /**
     * Paging is not written into the statement text. The text comes back unchanged, and rows are
     * reached through the scrollable cursor and absolute.
     */
    @Override
    public String changeStmtFetchRows(String stmtStr, int action,
                                      int totalrows, int recpos, int pagerows) {
        return stmtStr;
    }

    @Override
    public String getMntQueryStrStmt(MrcPage myPage, DBMaintainerTable tblobj, int fetchrows, boolean fupd, int caseSensitive) {
        String select = "SELECT ";
        String from = "FROM ";
        String where = "";
        String orderby = "";
        String forupdate = "";
        // As in retrieval, fetchrows is only an optimizer hint.
        String fetch = "OPTIMIZE FOR " + fetchrows + " ROWS";
        int cols = tblobj.fields.size();

        String sortColAs = "SORT_COL_";

        for (int i = 0; i < cols; i++) {
            AppField fld = (AppField) tblobj.fields.get(i);
            // The first numOfKeys fields are treated as keys, so the field list must hold the key
            // fields first.
            select = getMntSelectClause(myPage, fld, select, sortColAs, tblobj.table_index, i < tblobj.numOfKeys);
            if (!fld.isKey && (fld.toEdit || (!fupd && fld.isEditable)))
            {
                forupdate = forupdate + getQuotedName(myPage, fld.name) + ",";
            }

            // Table index 1 is the primary table: its key fields give the sort order and EQ
            // conditions from value2. Higher indexes match their first numOfKeys fields against
            // the link field at the same position.
            if (tblobj.table_index == 1) {
                if (fld.isKey) {
                    if (fld.isLogical || !fld.isCalc) {
                        orderby = orderby + sortColAs + fld.sequence + " " + fld.keysortType + ",";
                    }
                    if (fld.value2 != null) {
                        if (fld.isLogical) {
                            where = where + fld.getValue2ConditionStr(null, "(" + fld.logicalExpr + ")", "EQ",
                                    fld.value2, " AND ");
                        } else {
                            where = where + fld.getValue2ConditionStr(tblobj.alias, fld.name, "EQ",
                                    fld.value2, " AND ");
                        }
                    }
                    if (fld.rcdlvlCondStr != null && fld.rcdlvlCondStr.length() > 0) {
                        where = where + "(" + getFieldRcdLvlCondStr(fld, tblobj.fields) + ") AND ";
                    }
                }
            } else if (tblobj.table_index > 1) {

                if (i < tblobj.numOfKeys) {
                    orderby = orderby + sortColAs + fld.sequence + ",";

                    // linkFields must hold at least numOfKeys entries. The value compared is
                    // derived by MrcMethod.getValue2 from the link field's value for this table
                    // index.
                    AppField lfld = (AppField) tblobj.linkFields.get(i);
                    if (lfld.value2 != null) {
                        String value2 = MrcMethod.getValue2(lfld.value, lfld, tblobj.table_index);
                        if (fld.isLogical) {
                            where = where + fld.getValue2ConditionStr(null, fld.name, "EQ", value2, " AND ");
                        } else {
                            where = where + fld.getValue2ConditionStr(tblobj.alias, fld.name, "EQ",
                                    value2, " AND ");
                        }
                    }
                }
            }
        }


        // Removes the trailing comma from the select list.
        select = select.substring(0, select.length() - 1);

        // The same qualified or bare naming rule as in retrieval, here on single schema, name and
        // alias values.
        if (myPage.app._appConfig.tablename_fmt == 0) {
            from = from + getQuotedName(myPage, tblobj.schema, false) + "."
                    + getQuotedName(myPage, tblobj.name, false) + " " + tblobj.alias;
        } else {
            from = from + getQuotedName(myPage, tblobj.name, false) + " " + tblobj.alias;
        }

        from = utilm.checkOBJSql(from, myPage);

        // Extract "sqlWhere" for MNT - skip conditions whose value starts with "&"
        String[][] sqlwhere2 = null;

        // Keeps only configured conditions whose third entry is non-null and does not start with
        // "&", so a row with value "&KEY" is left out. The result stays null when the table has no
        // sqlWhere.
        if (tblobj.sqlWhere != null) {
            int whereSize = tblobj.sqlWhere.length;
            // Defaults to 4 columns per condition row when the array is empty; otherwise the width
            // of the first row is used.
            int w2 = 4;
            if (whereSize > 0) {
                w2 = tblobj.sqlWhere[0].length;
            }
            String[][] sqlwhere1 = new String[99][w2];
            int newsize = 0;
            for (int i = 0; i < whereSize; i++) {
                if ((tblobj.sqlWhere[i][2] != null) && (!tblobj.sqlWhere[i][2].startsWith("&"))) {
                    sqlwhere1[newsize] = tblobj.sqlWhere[i];
                    newsize++;
                }
            }
            // Copies the kept row references into an array of exact size; the row contents are
            // shared with tblobj.sqlWhere.
            sqlwhere2 = new String[newsize][w2];
            for (int i = 0; i < newsize; i++) {
                sqlwhere2[i] = sqlwhere1[i];
            }
        }


        String[] fieldConditions = getFieldConditions(sqlwhere2, tblobj.fields, myPage.app._appConfig.dbtype);

        String condtionStr = getMergedWhereCondition(where, fieldConditions);
        if (condtionStr.length() > 0) {
            where = "WHERE " + condtionStr;
        }

        if (orderby.length() > 0) {
            orderby = "ORDER BY " + orderby.substring(0, orderby.length() - 1);
        }
        forupdate = "";
        if (forupdate.length() > 0) {
            forupdate = "FOR UPDATE OF " + forupdate.substring(0, forupdate.length() - 1);
        } else {
            forupdate = "";
        }

        // getClause joins each non-empty clause to the statement.
        String sql = select + getClause(from) + getClause(where) + getClause(orderby) + getClause(fetch) + getClause(forupdate);

        // Removes every "alias." prefix after assembly; with alias T01, "T01.NAME" becomes "NAME".
        // Any other text containing that prefix is changed as well.
        sql = MrcMethod.mrcReplace(sql, tblobj.alias + ".", "");

        return sql;
    }

    @Override
    public String getAddSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int caseSensitive) {

        // These quote with with_T01 true, unlike the FROM names in the queries.
        String lName = getQuotedName(myPage, tblobj.schema);
        String tName = getQuotedName(myPage, tblobj.name);
        String sql = "INSERT INTO ";
        if (myPage.app._appConfig.tablename_fmt == 0) {
            sql = sql + lName + ".";
        }
        sql = sql + tName;
        sql = utilm.checkOBJSql(sql, myPage);

        String fnames = "";
        String values = "";
        // Only fields flagged both isEditable and toEdit become columns. The loop covers the first
        // tblobj.columns fields.
        for (int i = 0; i < tblobj.columns; i++) {
            AppField fld = (AppField) tblobj.fields.get(i);
            if (fld.isEditable && fld.toEdit) {
                fnames = fnames + getQuotedName(myPage, fld.name) + ", ";

                // datatype 0, which getDataTypeDef maps to DECIMAL, is written bare; all other
                // types are quoted.
                String quote = (fld.datatype != 0) ? "'" : "";

                String valStr = fld.value2;
                // Audit-date fields skip the custom conversion even when they have a convertClass;
                // getUpdateSqlStatement has no such exception.
                if ((fld.convertClass != null) && !fld.isAuditDate()) {   // AUDITDATE skips CustomFormat
                    CustomFormat custFormat = new CustomFormatMnt();
                    valStr = custFormat.dbFormat(valStr, fld.convertClass, null);
                } else {
                    // Character fields are either right-aligned to the field length or stripped of
                    // trailing blanks. Both paths require value2 to be non-null.
                    if (fld.datatype == 1) {
                        if (fld.isRightAlign) {
                            valStr = MrcMethod.getRightAlignValue(valStr.trim(), fld.rightalignLen, fld.length);
                        } else {
                            valStr = MrcMethod.rightTrim(valStr);
                        }
                    }
                }

                // An empty value becomes DEFAULT for datatype 0 or 20 and above (numeric, date,
                // time, timestamp), and a single blank for 1 to 19; an empty datatype 1 value
                // becomes ' '.
                if (valStr.length() == 0) {
                    if (fld.datatype >= 20 || fld.datatype < 1) {
                        values = values + "DEFAULT, ";
                    } else {
                        values = values + "' ', ";
                    }
                } else {
                    // A date or time marked as default is replaced by a generated value. With
                    // local access and isRealDate1, the value is requested in form 24 instead of
                    // the field's own type.
                    if (MrcDataTypes.isRealDate(fld.datatype) || MrcDataTypes.isRealTime(fld.datatype)) {
                        if (MrcMethod.isDefault(valStr)) {
                            if ((myPage.app._appConfig.dbtype == Platform.DB2_OS400_LOCAL_ACCESS) && MrcDataTypes.isRealDate1(fld.datatype)) {
                                valStr = myPage.app.datetime.getDefaultDatetime(valStr, fld.datatype, 24, myPage.app._h_offset);
                            } else {
                                valStr = myPage.app.datetime.getDefaultDatetime(null, fld.datatype, fld.datatype, myPage.app._h_offset);
                            }
                        }
                    }

                    // Locale-formatted values are converted to database form, unless the field
                    // uses a custom pattern.
                    if (fld.useLocale() && !fld.useCustPattern()) {
                        LocaleFormatDb locFmt = new LocaleFormatDb();
                        valStr = locFmt.dbFormat(valStr, fld.datatype, fld.length,
                                fld.decimalLength, null, "EQ", fld.localeStr, fld.pattern);
                    }
                    values = values + sqlLiteral(fld.datatype, valStr, quote) + ", ";
                }
            }
        }
        // Strips the final ", " from both lists. The values are written into the statement as
        // literals, not as parameters.
        fnames = fnames.substring(0, fnames.length() - 2);
        values = values.substring(0, values.length() - 2);
        sql = sql + "(" + fnames + ") VALUES(" + values + ")  ";
        return sql;
    }

    @Override
    public String getUpdateSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int caseSensitive, ResultSet rs, boolean positioned) {

        String lName = getQuotedName(myPage, tblobj.schema);
        String tName = getQuotedName(myPage, tblobj.name);
        String sql = "UPDATE ";
        if (myPage.app._appConfig.tablename_fmt == 0) {
            sql = sql + lName + ".";
        }
        sql = sql + tName + " SET ";
        sql = utilm.checkOBJSql(sql, myPage);

        // Skips the leading fields that correspond to linkFields, so a child table's link columns
        // are never set. With no linkFields, the loop starts at 0.
        int start = (tblobj.linkFields == null) ? 0 : tblobj.linkFields.size();

        String fname_value = "";

        for (int i = start; i < tblobj.columns; i++) {
            AppField fld = (AppField) tblobj.fields.get(i);
            if (!fld.isKey) {
                if (fld.isEditable && fld.toEdit) {

                    String fname = getQuotedName(myPage, fld.name) + "=";

                    String quote = (fld.datatype != 0) ? "'" : "";

                    String valStr = fld.value2;
                    // Unlike the insert, the custom conversion runs for every field with a
                    // convertClass.
                    if (fld.convertClass != null) {   // CustomFormat
                        CustomFormat custFormat = new CustomFormatMnt();
                        valStr = custFormat.dbFormat(valStr, fld.convertClass, null);
                    } else {
                        if (fld.datatype == 1) {
                            if (fld.isRightAlign) {
                                valStr = MrcMethod.getRightAlignValue(valStr.trim(), fld.rightalignLen, fld.length);
                            } else {
                                valStr = MrcMethod.rightTrim(valStr);
                            }
                        }
                    }

                    if (valStr.length() == 0) {
                        // The same empty-value rule as the insert: DEFAULT for datatype 0 or 20
                        // and above, a blank for the rest.
                        if (fld.datatype >= 20 || fld.datatype < 1) {
                            fname_value = fname_value + fname + "DEFAULT, ";
                        } else {
                            fname_value = fname_value + fname + "' ', ";
                        }
                    } else {
                        if (MrcDataTypes.isRealDate(fld.datatype) || MrcDataTypes.isRealTime(fld.datatype)) {
                            if (MrcMethod.isDefault(valStr)) {
                                if ((myPage.app._appConfig.dbtype == Platform.DB2_OS400_LOCAL_ACCESS) && MrcDataTypes.isRealDate1(fld.datatype)) {
                                    valStr = myPage.app.datetime.getDefaultDatetime(valStr, fld.datatype, 24, myPage.app._h_offset);
                                } else {
                                    valStr = myPage.app.datetime.getDefaultDatetime(null, fld.datatype, fld.datatype, myPage.app._h_offset);
                                }
                            }
                        }
                        if (fld.useLocale() && !fld.useCustPattern()) {
                            LocaleFormatDb locFmt = new LocaleFormatDb();
                            valStr = locFmt.dbFormat(valStr, fld.datatype, fld.length,
                                    fld.decimalLength, null, "EQ", fld.localeStr, fld.pattern);
                        }
                        fname_value = fname_value + fname + sqlLiteral(fld.datatype, valStr, quote) + ", ";
                    }
                }
            }
        }

        // A null return means no editable non-key field was found; callers must handle null before
        // executing.
        if (fname_value.length() == 0) { // No fields to update
            return null;
        }

        fname_value = fname_value.substring(0, fname_value.length() - 2);

        // getUpdateWhere supplies the row condition. When it is empty, the statement has no WHERE
        // and applies to every row.
        String where = getUpdateWhere(myPage, tblobj, rs, positioned);
        if (where.length() > 0) {
            sql = sql + " " + fname_value + " WHERE " + where;
        } else {
            sql = sql + " " + fname_value;
        }

        return sql;
    }

    /**
     * Return a field value as an SQL literal: numeric values as they are,
     * all other values quoted with embedded quotes doubled.
     */
    private String sqlLiteral(int datatype, String valStr, String quote) {
        // A numeric value is passed through unquoted only if it parses as a BigDecimal after
        // commas become dots. "1234,5" passes and is returned as written; "ABC" falls back to
        // quoting.
        if (datatype == 0) {
            try {
                new BigDecimal(valStr.trim().replace(',', '.'));
                return valStr;
            } catch (NumberFormatException e) {
                quote = "'";
            }
        }
        // Doubles embedded quotes, so O'Brien becomes 'O''Brien'. The quote passed in is empty
        // only for datatype 0.
        return quote + MrcMethod.mrcReplace(valStr, "'", "''") + quote;
    }

    @Override
    public String getDeleteSqlStatement(MrcPage myPage, DBMaintainerTable tblobj, int caseSensitive, ResultSet rs, boolean positioned) {

        String lName = getQuotedName(myPage, tblobj.schema);
        String tName = getQuotedName(myPage, tblobj.name);
        String sql = "DELETE FROM ";
        if (myPage.app._appConfig.tablename_fmt == 0) {
            sql = sql + lName + ".";
        }
        sql = sql + tName;
        sql = utilm.checkOBJSql(sql, myPage);

        // With an empty condition from getUpdateWhere, the DELETE has no WHERE and removes every
        // row.
        String where = getUpdateWhere(myPage, tblobj, rs, positioned);
        if (where.length() > 0) {
            sql = sql + " WHERE " + where;
        }

        return sql;
    }

    @Override
    public PreparedStatement getprepareStatement(MrcPage myPage, Connection connection, String sql,
                                                 String action_mode, boolean upd, int index) {
        if (connection == null) {
            return null;
        }
        // Applies the same UDF name rewriting as the query builders, so hand-built SQL is covered
        // too.
        sql = checkForLIBL(sql, myPage);

        try {
            // For modes starting with "D" and no FOR UPDATE OF, the text from " ORDER BY" onward
            // is cut off. "... WHERE X=1 ORDER BY SORT_COL_1 OPTIMIZE FOR 10 ROWS" becomes "...
            // WHERE X=1", dropping the optimizer hint as well.
            if ((action_mode != null) && (action_mode.startsWith("D"))) {
                int pos = sql.indexOf("FOR UPDATE OF");
                if (pos < 0) {
                    pos = sql.indexOf(" ORDER BY");  // without any criteria, drop the ORDER BY clause
                    if (pos > 0) {
                        sql = sql.substring(0, pos);
                    }
                }
            }

            upd = false;
            if (upd) {
                return connection.prepareStatement(sql,
                        ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
            } else {
                // The scroll-sensitive type is what lets absolute1 jump to any row.
                return connection.prepareStatement(sql,
                        ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY);
            }
        } catch (SQLException e) {
            // On failure the SQL is logged and the error is recorded on the page; the caller then
            // receives null.
            log.error("Errored: sql=" + sql);
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "getprepareStatement", e);
        }
        return null;
    }

    @Override
    public boolean absolute(MrcPage myPage, ResultSet rs, int row) {
        return absolute1(myPage, rs, row);
    }

    private boolean absolute1(MrcPage myPage, ResultSet rs, int row) {
        boolean result = true;

        if (rs == null) {
            return false;
        }

        try {
            // Row 0 places the cursor before the first row, so the next call to next() returns row
            // 1. Other values go to ResultSet.absolute, where negative numbers count from the end.
            // The result is false when the position lies outside the rows, or on error.
            if (row == 0) {
                rs.beforeFirst();
            } else {
                result = rs.absolute(row);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "absolute1", e);
            result = false;
        }

        return result;
    }

    @Override
    public String getAutoSeqStmt(MrcPage myPage, String filename, String fldname, int increment) {
        // Produces the next key value, e.g. increment 1 gives MAX+1. On an empty table MAX is
        // NULL, so the result is NULL. filename is used as given, without quoting.
        return "SELECT MAX(" + getQuotedName(myPage, fldname) + ") + " + increment + " FROM " + filename;
    }

    /**
     * Return quoted name, with_T01 defaulting to true.
     */
    @Override
    public String getQuotedName(MrcPage myPage, String name) {
        return getQuotedName(myPage, name, true);
    }

    /**
     * Return quoted name.
     */
    @Override
    public String getQuotedName(MrcPage myPage, String name, boolean with_T01) {
        // How names are quoted depends on the configured database type.
        return MrcMethod.getQuotedName(name, myPage.app._appConfig.dbtype, with_T01);
    }

    @Override
    public void createDBFile(MrcPage myPage, Connection connection, String schema, String fileName, String fileDesc,
                             Object table, String[] fName, int[] fieldLength,
                             int[] decimalLength, int[] dataType, String[] fieldDescription, boolean[] toWrite,
                             String[] primaryKey, boolean setPrimaryKey, int dltTable, int replace) {
        this.fName = fName;

        // A fileName such as LIB.FILE or LIB/FILE overrides the schema argument: the schema
        // becomes LIB and the file FILE. Because pos must be above 0, a leading separator is not
        // treated as a split.
        int pos = fileName.indexOf(".");
        if (pos < 0) {
            pos = fileName.indexOf("/");
        }
        if (pos > 0) {
            schema = fileName.substring(0, pos).trim();
            fileName = fileName.substring(pos + 1).trim();
        }
        schema = getQuotedName(myPage, schema);
        fileName = getQuotedName(myPage, fileName);
        // The table name here is always schema-qualified, whatever tablename_fmt says.
        String tableName = schema + "." + fileName;

        // The CREATE statement is built once, before the branches, because several branches may
        // need it.
        String crtTableStmt = getCreateTableStatemet(myPage, tableName, fileDesc, fName, fieldLength,
                decimalLength, dataType, fieldDescription, toWrite, primaryKey, setPrimaryKey);


        // dltTable 2 only drops the table. Values above 2 drop it and recreate it empty. Neither
        // loads any data.
        if (dltTable > 1) {
            doDropTable(myPage, connection, tableName, 0);
            if (dltTable == 2) {
                return; // Do not recreate
            }
            // Otherwise recreate
            createTable(myPage, connection, crtTableStmt, 1);
            return;
        }

        // With no data, nothing more happens; a missing table is not created.
        if (table == null) {
            return;   // Nothing to load
        }

        // Existence is checked by probing the table with a SELECT.
        boolean isNewTable = !checkTableExists(connection, tableName);
        if (isNewTable) {
            createTable(myPage, connection, crtTableStmt, 0);    // 0 ==> createTable
        }

        // With dltTable 1, an existing table is dropped and recreated, so the load starts from an
        // empty table.
        if (dltTable == 1) {                // If Drop Table => Recreate
            if (!isNewTable) {
                doDropTable(myPage, connection, tableName, 0);
                createTable(myPage, connection, crtTableStmt, 1);
            }
        } else {                            // If Table Exists => "replace" or not:
            // Otherwise an existing table is purged only when replace is 1; any other value
            // appends the rows to the existing data.
            if (!isNewTable) {
                if (replace == 1) {
                    deleteRecords(myPage, connection, tableName);   // if Table exists, purge all records
                }
            }
        }

        // Only String[][] data is loaded; other table objects are ignored.
        if (table instanceof String[][]) {
            insertRecords(myPage, connection, (String[][]) table, tableName, toWrite, dataType);
        }
    }

    public String getCreateTableStatemet(MrcPage myPage, String tableName, String fileDesc, String[] fName,
                                         int[] fieldLength, int[] decimalLength, int[] dataType, String[] fieldDescription,
                                         boolean[] toWrite, String[] primaryKey, boolean setPrimaryKey) {
        String crtTableStmt = "CREATE TABLE " + tableName + " ("
                + getColumnDefinition(myPage, fName, fieldLength, decimalLength, dataType, fieldDescription, toWrite);
        // add primary key if requested
        if (setPrimaryKey) {
            int len = 0;
            // The key list ends at its first null entry, so {"A","B",null,"C"} gives PRIMARY
            // KEY(A,B) with the names quoted.
            for (int i = 0; i < primaryKey.length && (primaryKey[i] != null); i++) {
                len++;
            }
            if (len > 0) {
                crtTableStmt += ", PRIMARY KEY(";
                for (int i = 0; i < len; i++) {
                    crtTableStmt += getQuotedName(myPage, primaryKey[i]);            // add field name
                    if (i < len - 1) {
                        crtTableStmt += ",";   // add separator
                    }
                }
                crtTableStmt += ")";    // append end of primary key
            }
        }
        // Closes the column list opened in the CREATE TABLE text.
        crtTableStmt += " )";   // append end of "create table"
        return crtTableStmt;
    }

    /**
     * Generate the INSERT statement.
     */
    @Override
    public String getInsertStatement(MrcPage myPage, String[][] table, String schema,
                                     String tableName, boolean[] toWrite, int[] dataType) {

        // The table must have at least one row, because the column count comes from row 0. No
        // column list is written, so the toWrite columns must match the created table's columns in
        // order, as getColumnDefinition produces them.
        int cols = table[0].length;
        if (schema != null && schema.length() > 0) {
            tableName = schema + "." + tableName;
        }
        String insertStatement = "INSERT INTO " + tableName + " VALUES(";
        // Writes one placeholder per written column: three columns with toWrite {true,false,true}
        // give "VALUES(?, ?)".
        for (int j = 0; j < cols; j++) {
            if (toWrite[j]) {
                insertStatement = insertStatement + "?, ";
            }
        }
        insertStatement = insertStatement.substring(0, insertStatement.length() - 2);
        insertStatement = insertStatement + ")";

        return insertStatement;
    }

    @Override
    public boolean createTable(MrcPage myPage, Connection conn, String stmt, int afterdrop) {
        boolean result = true;
        try {
            Statement ostmt = conn.createStatement();
            if (ostmt.execute(stmt)) {
                ostmt.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // A failure is reported on the page together with the statement text, and the method
            // returns false.
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "createTable", "sql", stmt, e);
            result = false;
        }
        return result;
    }

    /**
     * Drop a table.
     */
    @Override
    public void doDropTable(MrcPage myPage, Connection conn, String tableName, int debug) {
        try {
            Statement ostmt = conn.createStatement();
            // Failures, such as a missing table, are reported to the page and not rethrown, so
            // createDBFile goes on to its next step.
            ostmt.execute("DROP TABLE " + tableName);
            ostmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "doDropTable(" + tableName + ")", e);
        }
    }

    /**
     * check if table or file exists?
     */
    boolean checkTableExists(Connection connection, String tableName) {
        boolean exist = true;
        try {
            // Any SQLException, including one for a table that does not exist, counts as not
            // existing.
            PreparedStatement sql1 = connection.prepareStatement("SELECT (1) FROM " + tableName);
            exist = sql1.execute();
            sql1.close();
        } catch (SQLException e) {
            exist = false;
        }
        return exist;
    }

    /**
     * Delete all records in a table.
     */
    public void deleteRecords(MrcPage myPage, Connection conn, String tableName) {
        try {
            Statement ostmt = conn.createStatement();
            // Deletes every row, with no condition, and keeps the table definition.
            ostmt.execute("DELETE FROM " + tableName);
            ostmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "deleteRecords(" + tableName + ")", e);
        }
    }

    @Override
    public boolean insertOneRecord(MrcPage myPage, String[][] table, Clob[] clobs, PreparedStatement ostmt,
                                   boolean[] toWrite, int[] dataType) {
        int rows = table.length;
        // Same conversions as insertRecords, but with a statement already prepared by the caller.
        // Every row in the table goes through the one statement.
        int cols = table[0].length;

        try {
            for (int i = 0; i < rows; i++) {
                // JDBC parameter numbers start at 1 and advance only for written columns, matching
                // the placeholders of getInsertStatement.
                int k = 1;
                for (int j = 0; j < cols; j++) {
                    if (toWrite[j]) {
                        String tsv = table[i][j].trim();
                        switch (dataType[j]) {
                            case 10:
                                ostmt.setString(k, tsv);
                                break;
                            case 20:     // date types
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                            case 25:
                            case 26:
                                // An empty date becomes 1900-01-01. Any other value is converted
                                // to form 24, which Date.valueOf requires as yyyy-[m]m-[d]d, or it
                                // throws IllegalArgumentException.
                                if (tsv.length() == 0) {
                                    tsv = "1900-01-01";
                                } else {
                                    tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 24, myPage.app._h_offset);
                                }
                                ostmt.setDate(k, Date.valueOf(tsv));
                                break;
                            case 30:     // time types
                            case 31:
                            case 32:
                                // An empty time becomes 00:00:00; otherwise the value is converted
                                // to form 30 for Time.valueOf.
                                if (tsv.length() == 0) {
                                    tsv = "00:00:00";
                                } else {
                                    tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 30, myPage.app._h_offset);
                                }
                                ostmt.setTime(k, Time.valueOf(tsv));
                                break;
                            case 40:     // timestamp
                                if (tsv.length() == 0) {
                                    tsv = "1900-01-10 00:00:00.000000";
                                } else {
                                    tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 40, myPage.app._h_offset);
                                    // Changes the separators: yyyy-mm-dd-hh.mm.ss.ffffff becomes
                                    // yyyy-mm-dd:hh:mm:ss:ffffff. Then index 10 becomes a space
                                    // and index 19 a dot, giving yyyy-mm-dd hh:mm:ss.ffffff for
                                    // Timestamp.valueOf.
                                    tsv = tsv.replace('.', ':');     // Convert from MPower format to TS format
                                    StringBuffer sb = new StringBuffer(tsv);
                                    sb = sb.replace(10, 11, " ");
                                    sb = sb.replace(19, 20, ".");
                                    tsv = sb.toString();
                                }
                                ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
                                break;
                            default:
                                // Other types receive the original cell text untrimmed, while type
                                // 10 receives the trimmed text.
                                ostmt.setString(k, table[i][j]);
                                break;
                        } // End of switch block
                        k++;
                    }   // End of toWrite
                }
                // Runs one insert per row. The first SQLException stops the remaining rows, and
                // the method returns false.
                ostmt.execute(); //add record to table
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "insertOneRecord", e);
        }
        return false;
    }

    /**
     * Insert records into DB table.
     */
    @Override
    public void insertRecords(MrcPage myPage, Connection conn, String[][] table,
                              String tableName, boolean[] toWrite, int[] dataType) {
        // An empty table returns early, so table[0] below is safe.
        if (table.length == 0) return;
        int rows = table.length;
        int cols = table[0].length;

        // No schema is passed, so tableName must already be qualified; createDBFile passes
        // schema.table.
        String insertStatement = getInsertStatement(myPage, table, null, tableName, toWrite, dataType);

        try {
            // One prepared statement is reused for all rows, and its parameters are overwritten
            // for each row.
            PreparedStatement ostmt = conn.prepareStatement(insertStatement);
            for (int i = 0; i < rows; i++) {
                int k = 1; // JDBC parameter indexes start at 1
                for (int j = 0; j < cols; j++) {
                    if (toWrite[j]) {
                        String tsv = table[i][j].trim();// remove both leading and trailing white spaces
                        switch (dataType[j]) {
                            case 10:
                                ostmt.setString(k, tsv);
                                break;
                            case 20:     // date types
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                            case 25:
                            case 26:
                                if (tsv.length() == 0) {
                                    tsv = "1900-01-01";
                                } else {
                                    tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 24, myPage.app._h_offset);
                                }
                                ostmt.setDate(k, Date.valueOf(tsv));
                                break;
                            case 30:     // time types
                            case 31:
                            case 32:
                                if (tsv.length() == 0) {
                                    tsv = "00:00:00";
                                } else {
                                    tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 30, myPage.app._h_offset);
                                }
                                ostmt.setTime(k, Time.valueOf(tsv));
                                break;
                            case 40:     // Timestamp
                                if (tsv.length() == 0) {
                                    tsv = "1900-01-10 00:00:00.000000";
                                } else {
                                    tsv = myPage.app.datetime.getDefaultDatetime(tsv, dataType[j], 40, myPage.app._h_offset);
                                    tsv = tsv.replace('.', ':');     // Convert from MPower format to TS format
                                    StringBuffer sb = new StringBuffer(tsv);
                                    sb = sb.replace(10, 11, " ");
                                    sb = sb.replace(19, 20, ".");
                                    tsv = sb.toString();
                                }

                                ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
                                break;
                            default:
                                ostmt.setString(k, table[i][j]);
                                break;
                        }
                        k++;
                    }
                }
                ostmt.execute(); //add record to table
            }
            ostmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
            // The first failing row ends the load; the error is reported with the insert text.
            MrcMsg.setCatchedMsg(myPage.debug, myPage.errMsg, "insertRecords", "slq", insertStatement, e);
        }
    }

    /**
     * generate the column definition
     */
    @Override
    public String getColumnDefinition(MrcPage myPage, String[] fName, int[] fieldLength, int[] decimalLength,
                                      int[] dataType, String[] fieldDescription, boolean[] toWrite) {

        String result = "";
        int len = fName.length;
        for (int i = 0; i < len; i++) {
            // Only toWrite columns are defined. All arrays must be at least as long as fName.
            if (toWrite[i]) {
                result = result + getQuotedName(myPage, fName[i])
                        + " " + getDataTypeDef(myPage, fieldLength[i],
                        decimalLength[i], dataType[i],
                        fieldDescription[i]) + ", ";
            }
        }
        if (len > 0) {
            // Removes the last ", " separator.
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    /**
     * DataType definition
     */
    @Override
    public String getDataTypeDef(MrcPage myPage, int fieldLength, int decimalLength,
                                 int dataType, String fieldDescription) {

        String result = "";
        // 0 gives DECIMAL(length, decimals), 1 and any unlisted type give CHAR(length), 10 gives
        // CLOB, 20–26 DATE, 30–32 TIME and 40 TIMESTAMP.
        switch (dataType) {
            case 0:
                result += "DECIMAL (" + fieldLength + "," + decimalLength + ")";
                break;
            case 1:
                result += "CHAR (" + fieldLength + ")";
                break;
            case 10:
                result += "CLOB ";
                break;
            case 20:     // date types
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
                result += "DATE";
                break;
            case 30:     // time types
            case 31:
            case 32:
                result += "TIME";
                break;
            case 40:
                result += "TIMESTAMP";
                break;
            default:
                result += "CHAR (" + fieldLength + ")";
                break;
        }

        // Every column is NOT NULL WITH DEFAULT; for that reason, the loaders give empty date,
        // time and timestamp cells fixed values instead of null.
        result += " NOT NULL WITH DEFAULT";

        return result;
    }
}
