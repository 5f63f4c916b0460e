/*
 * Generates and edits SQL text for one database dialect, and runs table-maintenance statements
 * over JDBC, as a subclass of MrcSQLStmt that relies on the shared app settings. getSqlStatement,
 * getSqlStatement1 and getSqlStatement2 assemble the SELECT and FROM parts and pass the rest to
 * getNewSqlStatement, which adds WHERE and ORDER BY. insertCondition, setOrderBySql and
 * resetOrderbySql later edit a finished statement by finding the marker texts " WHERE ", " ORDER
 * BY ", " OPTIMIZE FOR " and " FOR UPDATE OF ". The insert, update and delete builders read
 * parallel arrays of names, values, type codes and key flags: type 0 is numeric, 1 is text, and
 * the 20s, 30s and 40 are date, time and timestamp kinds. createDBFile drives table setup through
 * getCreateTableStatemet, createTable, doDropTable, deleteRecords and insertRecords, and it stores
 * the column names in the fName field that insertRecords reads afterwards.
 */
package rendanix;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Manage SQL statements for Access database.
 */
public class MrcSQLMSAccess extends MrcSQLStmt {

    // rewrites short date literals of date keys into the database date format
    @Override
    public String getFinalSql(int what, int driverIndex, int n, int[] datatype, String[] keyname, String sqlStatement) {
        // Only driverIndex 0 is rewritten; any other index returns sqlStatement unchanged. For
        // each key whose datatype is 20 to 22, the code finds each occurrence of name=' and reads
        // the literal up to a quote or a space, at most 10 characters. It converts the literal
        // with getDefaultDatetime using target type 24 and swaps name+old for name+new through
        // mrcReplace. Example: keyname D in "... D='123456' ..." reads 123456 and replaces it with
        // the converted text.
        switch (driverIndex) {
            case 0:
                for (int i = 0; i < n; i++) {
                    if (datatype[i] < 20 || datatype[i] > 22) {
                        continue;
                    }
                    int pos = 0;
                    String name = keyname[i] + "='";
                    do {
                        // The search starts at pos, and pos moves past the name after each
                        // replacement so the same match is not handled twice. When nothing more is
                        // found, pos is -1 and continue goes to the loop test, which ends the scan
                        // for this key.
                        pos = sqlStatement.indexOf(name, pos);
                        int len = name.length();
                        if (pos < 0) {
                            continue;
                        }
                        int pos1 = pos + len;
                        char c;
                        String dateVal = "";
                        for (int j = pos1; j < pos1 + 10; j++) {
                            c = sqlStatement.charAt(j);
                            if (c == '\'' || c == ' ') {
                                break;
                            }
                            dateVal += c;
                        }
                        // A literal longer than 8 characters ends the search for this key
                        // completely, because break leaves the do-while, so later occurrences of
                        // that key are not examined.
                        if (dateVal.length() > 8) {
                            break;
                        }
                        String newDateVal = getDefaultDatetime(dateVal, datatype[i], 24, h_offset);
                        sqlStatement = mrcReplace(sqlStatement, name + dateVal, name + newDateVal);
                        pos += len;
                    } while (pos >= 0);
                }
                break;
            default:
                break;
        }
        return sqlStatement;
    }

    @Override
    public PreparedStatement getprepareStatement(Connection connection, String sql, boolean upd, int index) {
        // Everything from "FOR UPDATE OF" onward is cut before the statement is prepared, which
        // removes the marker that getSelect_FOR_OPTION appends. The statement is prepared
        // scroll-sensitive and updatable so that absolute can reposition it. The method returns
        // null for a null connection or when preparation throws, so callers must test the result.
        if (connection == null) {
            return null;
        }
        try {
            int pos = sql.indexOf("FOR UPDATE OF");
            if (pos >= 0) {
                sql = sql.substring(0, pos);
            }
            return connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
        } catch (SQLException sqlexception) {
            return null;
        }
    }

    @Override
    public ResultSet getResultSet(ResultSet rs, PreparedStatement pstmt) {
        // The rs passed in only serves as a fallback. On success it is replaced by the new query's
        // result. On SQLException the same rs comes back unchanged, possibly null or an older
        // result set, and the error is not reported.
        try {
            rs = pstmt.executeQuery();
        } catch (SQLException e) {
        }
        return rs;
    }

    @Override
    public boolean absolute(ResultSet rs, int row) {
        return absolute1(rs, row);
    }

    /**
     * Row 0 means before the first row, so the next call to next() lands on row 1. Any other row
     * goes to ResultSet.absolute, where JDBC counts negative numbers from the end. The returned
     * flag starts as true and is never changed; a failure is only printed to pw.
     */
    private boolean absolute1(ResultSet rs, int row) {
        boolean result = true;
        try {
            if (row == 0) {
                rs.beforeFirst();
            } else {
                rs.absolute(row);
            }
        } catch (SQLException e) {
            pw.println("absolute1():" + e);
        }
        return result;
    }

    @Override
    public String getAutoSeqStmt(String filename, String fldname, int increment) {
        // Produces the next sequence value as the column maximum plus increment. Example: field N,
        // increment 1 and table T give SELECT MAX(quoted N) + 1 FROM T. On an empty table MAX
        // yields NULL, so the query returns NULL rather than a number.
        return "SELECT MAX(" + getQuotedName(fldname) + ") + " + increment + " FROM " + filename;
    }

    @Override
    public String getQuotedName(String name, boolean with_T01) {
        // Quoting is delegated to app with the current app.driverIndex. The one-argument form
        // below always passes true for with_T01.
        return app.getQuotedName(name, app.driverIndex, with_T01);
    }

    @Override
    public String getQuotedName(String name) {
        return getQuotedName(name, true);
    }

    @Override
    public String getAddSqlStatement(int i, String lName, String tName, String[] fName, String[] fValue, int[] dType) {
        // Columns with a null name are left out of both the column list and the value list. The
        // same k walks fName, fValue and dType, so all three arrays must have the same length.
        // Each fValue entry is overwritten in place with its normalised form, so the caller sees
        // the converted values afterwards.
        String sql = "INSERT INTO ";
        if (withLib) {
            sql += lName + ".";
        }
        sql += tName + "(";

        for (int k = 0; k < fName.length; k++) {

            if (fName[k] != null) {
                sql += getQuotedName(fName[k]) + ", ";
            }
        }
        // Drops the trailing ", " left by the last column; the VALUES list is trimmed the same way
        // further down.
        sql = sql.substring(0, sql.length() - 2);
        sql += ")  ";
        sql += "VALUES(";

        for (int k = 0; k < fName.length; k++) {

            if (fName[k] != null) {
                // Only dType 0 is written without quotes; every other type is quoted. A blank
                // numeric becomes 0, a blank value of type above 1 gets getDefaultDatetime's
                // result for a null input, and blank text (type 1) stays blank inside the quotes.
                // Example: names {A,B}, types {0,1} and values {"", "O'K"} give VALUES(0, 'O''K').
                String quote = dType[k] > 0 ? "'" : "";
                if (fValue[k].trim().length() == 0) {
                    if (dType[k] == 0) {
                        fValue[k] = "0";
                    } else if (dType[k] > 1) {
                        fValue[k] = getDefaultDatetime(null, dType[k], dType[k], h_offset);
                    }
                } else if (dType[k] == 1) {
                    // Text values go through mrcReplace with ' and '' so that an embedded quote is
                    // written doubled, as an SQL string literal requires.
                    fValue[k] = mrcReplace(fValue[k], "'", "''");
                } else if (dType[k] > 1) {
                    fValue[k] = getDefaultDatetime(fValue[k], dType[k], dType[k], h_offset);
                }
                // When i is 0, types 20 to 22 get a second conversion to target type 24 after the
                // first conversion to their own type. For any other i the value from the first
                // conversion is kept.
                if (i == 0 && dType[k] >= 20 && dType[k] <= 22) {
                    fValue[k] = getDefaultDatetime(fValue[k], dType[k], 24, h_offset);
                }
                sql += quote + fValue[k] + quote + ", ";
            }

        }
        sql = sql.substring(0, sql.length() - 2);
        sql += ")  ";
        return sql;
    }

    @Override
    public String getUpdateSqlStatement(int i, String lName, String tName, String[] fName, String[] fValue, int[] dType,
            boolean[] dKey, ResultSet rs, boolean positioned) {

        // SET lists every named non-key column, normalised exactly as in getAddSqlStatement and
        // likewise written back into fValue. Key columns (dKey true) form the WHERE instead. dKey
        // must be at least as long as fName.
        String sql = "UPDATE ";
        if (withLib) {
            sql += lName + ".";
        }
        sql += tName + " SET ";

        int count = 0;
        for (int k = 0; k < fName.length; k++) {
            String quote = dType[k] > 0 ? "'" : "";
            if (!dKey[k] && fName[k] != null) {
                count++;
                if (fValue[k].trim().length() == 0) {
                    if (dType[k] == 0) {
                        fValue[k] = "0";
                    } else if (dType[k] > 1) {
                        fValue[k] = getDefaultDatetime(null, dType[k], dType[k], h_offset);
                    }
                } else if (dType[k] == 1) {
                    fValue[k] = mrcReplace(fValue[k], "'", "''");
                } else if (dType[k] > 1) {
                    fValue[k] = getDefaultDatetime(fValue[k], dType[k], dType[k], h_offset);
                }
                if (i == 0 && dType[k] >= 20 && dType[k] <= 22) {
                    fValue[k] = getDefaultDatetime(fValue[k], dType[k], 24, h_offset);
                }
                sql += getQuotedName(fName[k]) + "=" + quote + fValue[k] + quote + ", ";
            }
        }

        // When there is no non-key column there is nothing to set, so the method returns null
        // instead of a statement, and callers must check for null.
        if (count == 0) {
            return null;
        }

        sql = sql.substring(0, sql.length() - 2);
        String where = "";
        for (int k = 0; k < fName.length; k++) {
            String quote = dType[k] > 0 ? "'" : "";
            if (dKey[k] && fName[k] != null) {
                // Key values follow their own rules: a blank numeric becomes 0, blank text becomes
                // a single space, and text is escaped. Date types are used as given, without
                // getDefaultDatetime.
                if (fValue[k].trim().length() == 0) {
                    if (dType[k] == 0) {
                        fValue[k] = "0";
                    } else if (dType[k] == 1) {
                        fValue[k] = " ";
                    }
                } else if (dType[k] == 1) {
                    fValue[k] = mrcReplace(fValue[k], "'", "''");
                }
                where += getQuotedName(fName[k]) + "=" + quote + fValue[k] + quote + " AND ";
            }
        }
        // Removing 4 characters takes off "AND " and leaves a trailing space, so "A=1 AND B='x'
        // AND " becomes "A=1 AND B='x' ". With no key column no WHERE is added, and the UPDATE
        // covers every row.
        if (where.length() > 0) {
            where = where.substring(0, where.length() - 4);
            sql += " WHERE " + where;
        }

        return sql;
    }

    @Override
    public String getDeleteSqlStatement(int i, String lName, String tName, String[] fName, String[] fValue, int[] dType,
            boolean[] dKey, ResultSet rs, boolean positioned) {

        // The WHERE is built from the key columns with the same blank and quote rules as the
        // UPDATE's key part. If no column is marked as a key, the DELETE has no WHERE and removes
        // all rows.
        String sql = "DELETE FROM ";
        if (withLib) {
            sql += lName + ".";
        }
        sql += tName;
        String where = "";
        for (int k = 0; k < fName.length; k++) {
            String quote = dType[k] > 0 ? "'" : "";
            if (dKey[k] && fName[k] != null) {
                if (fValue[k].trim().length() == 0) {
                    if (dType[k] == 0) {
                        fValue[k] = "0";
                    } else if (dType[k] == 1) {
                        fValue[k] = " ";
                    }
                } else if (dType[k] == 1) {
                    fValue[k] = mrcReplace(fValue[k], "'", "''");
                }
                where += getQuotedName(fName[k]) + "=" + quote + fValue[k] + quote + " AND ";
            }
        }
        if (where.length() > 0) {
            where = where.substring(0, where.length() - 4);
            sql += " WHERE " + where;
        }
        return sql;
    }

    @Override
    public String getUpdateFieldNames(int i, String[] fName, boolean[] dKey) {
        // Returns the quoted names of non-key columns with non-empty names, separated by commas.
        // Example: names {K,A,B} with dKey {true,false,false} give "quoted A, quoted B". A null
        // fName or no qualifying column gives "".
        String s = "";
        if (fName != null) {
            for (int k = 0; k < fName.length; k++) {
                if (!dKey[k] && fName[k] != null && fName[k].length() != 0) {
                    s += getQuotedName(fName[k]) + ", ";
                }
            }
        }
        if (s.length() > 0) {
            s = s.substring(0, s.length() - 2);
        }
        return s;
    }

    @Override
    public String getSelect_FOR_OPTION(String sql, String flist) {
        // Only the marker " FOR UPDATE OF " is appended, without flist. getprepareStatement cuts
        // the statement at this marker and setOrderBySql keeps it at the end, so the marker never
        // reaches the driver. A null or blank flist leaves sql unchanged.
        if (flist == null || flist.trim().length() == 0) {
            return sql;
        }
        return sql + " FOR UPDATE OF ";
    }

    @Override
    public String getSelect_OPTIMIZE_OPTION(String sql, String flist) {
        return sql;
    }

    @Override
    public String getSqlStatement(int j, Connection connection, String[] fName, String[] libName, String[] tableName, String[] sqlDB, String[] ds_keys, String[] seq,
            boolean[] sqlCalc, String dbName, String table_names, String temp) {
        // When j is 2 and table_names is not blank, the first library and table entries in the
        // caller's arrays are replaced by dbName and table_names.
        if (j == 2
                && table_names != null && table_names.trim().length() != 0) {
            libName[0] = dbName;
            tableName[0] = table_names;
        }
        String select = "SELECT";
        String from = "FROM";
        String newsqlStatement = "";
        int i = 0;
        newsqlStatement += select;
        // Calculated fields (sqlCalc true) are left out of this select list, and the remaining
        // names are trimmed but not quoted. Example: fName {" A","B"} with sqlCalc {false,true}
        // and one table L.T gives "SELECT A FROM L.T".
        for (i = 0; i < fName.length; i++) {
            if (!sqlCalc[i]) {
                if (newsqlStatement.length() > select.length()) {
                    newsqlStatement += ",";
                }
                newsqlStatement += " " + fName[i].trim();
            }
        }
        newsqlStatement += " " + from;
        for (i = 0; i < libName.length; i++) {
            if (i > 0) {
                newsqlStatement += ",";
            }
            newsqlStatement += " " + libName[i].trim() + "." + tableName[i].trim();
        }
        // Without a library prefix, only the text "library.table" of the first table is reduced to
        // the bare table name; later tables in the FROM list keep their prefix.
        if (!withLib) {
            newsqlStatement = mrcReplace(newsqlStatement, libName[0] + "." + tableName[0], tableName[0]);
        }

        // Passes needWhere as true, so any conditions in sqlDB start a new WHERE, and ds_keys with
        // seq form the ORDER BY.
        return getNewSqlStatement(j, true, newsqlStatement, sqlDB, ds_keys, seq);
    }

    // key names are remapped to the selected fields before building ORDER BY
    @Override
    public String getSqlStatement1(
            int j,
            String[] selectedFields,
            int[] datatype,
            boolean[] sqlCalc,
            String mrcFile,
            boolean JoinVrt,
            String[] l_tableName, String L_join_operator,
            String[] join_operator2,
            String[] sqlDB,
            String[] ds_keys,
            String[] keyConditions,
            String[] seq,
            String table_names
    ) {

        // When j is 2 and table_names is given, the first table gets alias T01, and table i
        // (counting from 1) goes into l_tableName[i-1] with alias getTableAlias("T", i+1).
        // l_tableName must therefore have at least one slot fewer than the number of tables.
        // Without table_names and without a library, mrcFile, and for joins every l_tableName
        // entry, are passed through getSubstring with ".".
        if (j == 2) {
            if (table_names != null && table_names.trim().length() != 0) {
                String[] tables = getTokens(table_names.trim(), ",");

                mrcFile = tables[0] + " T01";
                for (int i = 1; i < tables.length; i++) {
                    l_tableName[i - 1] = tables[i] + " " + getTableAlias("T", i + 1);
                }
            } else if (!withLib) {
                mrcFile = getSubstring(mrcFile, null, ".");
                if (JoinVrt) {
                    for (int i = 0; i < l_tableName.length; i++) {
                        l_tableName[i] = getSubstring(l_tableName[i], null, ".");
                    }
                }
            }
        }

        String result = "SELECT";

        for (int i = 0; i < selectedFields.length; i++) {
            if (i > 0) {
                result += ",";
            }
            // Calculated entries are written as given because they are expressions; plain field
            // names are quoted.
            if (sqlCalc[i]) {
                result += " " + selectedFields[i];
            } else {
                result += " " + getQuotedName(selectedFields[i]);
            }
        }
        result += " FROM " + mrcFile.trim() + " ";

        // Every joined table uses the same join keyword from L_join_operator, with its own ON
        // condition taken from join_operator2 at the same index.
        if (JoinVrt) {
            for (int i = 0; i < l_tableName.length; i++) {
                result += (L_join_operator.trim()) + " " + (l_tableName[i].trim()) + " ON " + (join_operator2[i].trim()) + " ";
            }
        }
        boolean needWhere = true;
        // Non-empty sqlDB entries are joined with spaces, and a trailing AND or OR is cut so the
        // condition in parentheses is complete. Example: {"A=1 AND", "B=2 AND"} gives "A=1 AND B=2
        // AND", trimmed to "A=1 AND B=2" and written as WHERE (A=1 AND B=2). needWhere turns false
        // only when at least one entry is non-empty.
        if (sqlDB != null) {
            String result1 = "";
            for (int i = 0; i < sqlDB.length; i++) {
                if (sqlDB[i] != null && sqlDB[i].length() > 0) {
                    result1 += sqlDB[i].trim() + " ";
                    needWhere = false;
                }
            }

            result1 = result1.trim();
            if (result1.endsWith("AND")) {
                // Cutting length-4 removes " AND", and the OR case below cuts length-3 to remove "
                // OR".
                result1 = result1.substring(0, result1.length() - 4);
            }
            if (result1.endsWith("OR")) {
                result1 = result1.substring(0, result1.length() - 3);
            }

            if (!needWhere) {
                result += "WHERE (" + result1 + ") ";
            }

        }

        // keyConditions are passed as the condition list of getNewSqlStatement. They are therefore
        // joined with AND after the WHERE built here, or start a new WHERE when needWhere is still
        // true.
        String[] sql_keyFieldName = resetKeyNames(ds_keys, selectedFields);
        return getNewSqlStatement(j, needWhere, result, keyConditions, sql_keyFieldName, seq);
    }

    @Override
    public String getSqlStatement2(
            int j,
            String[] selectedFields,
            int[] datatype,
            String mrcFile,
            String[] sqlDB,
            String[] ds_keys,
            String[] keyConditions,
            String[] seq,
            String table_names,
            int table_index
    ) {
        // The short overload passes an empty action_mode and zero for all three allow flags.
        return getSqlStatement2(j, selectedFields, datatype, mrcFile, sqlDB, ds_keys, keyConditions, seq, table_names, table_index, "", 0, 0, 0);
    }

    @Override
    public String getSqlStatement2(
            int j,
            String[] fName,
            int[] datatype,
            String mrcFile,
            String[] sqlDB,
            String[] ds_keys,
            String[] keyConditions,
            String[] seq,
            String table_names,
            int table_index,
            String action_mode,
            int allow_add,
            int allow_update,
            int allow_delete) {

        // table_index counts from 1. Example: table_names "A,B" with table_index 2 sets mrcFile to
        // "B " followed by getTableAlias("T", 2).
        if (j == 2) {
            if (table_names != null && table_names.trim().length() != 0) {
                String[] tables = getTokens(table_names.trim(), ",");
                mrcFile = tables[table_index - 1] + " " + getTableAlias("T", table_index);
            } else if (!withLib) {
                mrcFile = getSubstring(mrcFile, null, ".");
            }
        }

        String result = "SELECT";

        // The select list ends at the first null name, so names after a null are ignored. Every
        // name here is quoted; this method has no case for calculated fields.
        for (int i = 0; i < fName.length && fName[i] != null; i++) {
            if (i > 0) {
                result += ",";
            }
            result += " " + getQuotedName(fName[i]);
        }
        result += " FROM " + mrcFile.trim() + " ";

        boolean needWhere = true;
        // When sqlDB is non-null, every entry is trimmed and placed inside WHERE ( ), so no entry
        // may be null. needWhere becomes false, so keyConditions are joined with AND.
        if (sqlDB != null) {
            needWhere = false;
            result += "WHERE (";
            for (int i = 0; i < sqlDB.length; i++) {
                result += sqlDB[i].trim() + " ";
            }
            result += ") ";
        }

        // Counts the non-null keys, then copies the first size entries, which assumes the non-null
        // keys come first: {K1,K2,null} gives {K1,K2}. When seq is null, an array of empty sort
        // words of the same size is built so getNewSqlStatement can index it.
        int size = 0;
        for (int i = 0; i < ds_keys.length; i++) {
            if (ds_keys[i] != null) {
                size++;
            }
        }
        String[] tempkeyFieldName = new String[size];
        String[] tempsortType = null;
        if (seq == null) {
            tempsortType = new String[size];
            for (int i = 0; i < tempkeyFieldName.length; i++) {
                tempsortType[i] = "";
            }
        }
        for (int i = 0; i < tempkeyFieldName.length; i++) {
            tempkeyFieldName[i] = ds_keys[i];
        }
        String[] sql_keyFieldName = resetKeyNames(tempkeyFieldName, fName);

        return getNewSqlStatement(j, needWhere, result, keyConditions, sql_keyFieldName, seq == null ? tempsortType : seq);
    }

    /**
     * Appends the conditions from sqlDB, then an ORDER BY built from ds_keys and seq. Conditions
     * are added only when the first sqlDB entry is non-empty. They start with " WHERE" when
     * needWhere is true and with " AND" when the statement already has a WHERE, and the non-empty
     * entries are joined with AND.
     */
    String getNewSqlStatement(int j, boolean needWhere, String newsqlStatement, String[] sqlDB, String[] ds_keys, String[] seq) {
        
        String where = "WHERE";
        String orderby = "ORDER BY";
        
        String wherePhase1 = "";
        int i = 0;
        if (sqlDB != null && sqlDB[0] != null && sqlDB[0].length() > 0) {
            if (needWhere) {
                wherePhase1 += " " + where;
            } else {
                wherePhase1 += " AND";
            }
            
            for (i = 0; i < sqlDB.length; i++) { 
                if (sqlDB[i] != null && sqlDB[i].length() > 0) {
                    if (i > 0) {
                        wherePhase1 += " AND";
                    }
                    wherePhase1 += " " + sqlDB[i].trim();
                }
            }
        }
        
        newsqlStatement += wherePhase1;

        // An ORDER BY is added only when hasKeyName finds a key in ds_keys. In both branches, a
        // key flagged in app.keyIsCalc at the same index is written as an expression, other keys
        // are quoted, and null keys are skipped.
        if (hasKeyName(ds_keys)) {
            newsqlStatement += " " + orderby;
            String[] orderbyPhase1 = new String[ds_keys.length];
            String[] orderbyPhase2 = new String[ds_keys.length];
            // When conditions are present, a null seq means no sort word; the entries are
            // collected and then joined with commas. Example: ds_keys {A,null,B} with seq
            // {ASC,"",DESC} give " ORDER BY quoted A ASC, quoted B DESC".
            if (wherePhase1.length() > 0) {
                int kk = 0;
                int ll = 0;

                String sort;
                for (i = 0; i < ds_keys.length; i++) {
                    sort = seq == null ? "" : " " + seq[i];
                    if (ds_keys[i] == null) {
                        continue;
                    }
                    if (app.keyIsCalc != null && app.keyIsCalc[i]) {
                        orderbyPhase2[ll++] = " " + ds_keys[i].trim() + sort;
                    } else {
                        orderbyPhase2[ll++] = " " + getQuotedName(ds_keys[i].trim()) + sort;
                    }
                }
                for (i = 0; i < kk; i++) {
                    if (i > 0) {
                        newsqlStatement += ",";
                    }
                    newsqlStatement += orderbyPhase1[i];
                }
                if (kk > 0 && ll > 0) {
                    newsqlStatement += ",";
                }
                for (i = 0; i < ll; i++) {
                    if (i > 0) {
                        newsqlStatement += ",";
                    }
                    newsqlStatement += orderbyPhase2[i];
                }
                return newsqlStatement;
            } else {

                // Without conditions, each key is followed by its seq entry and a comma, and the
                // last comma is cut afterwards. This branch reads seq[i] for every non-null key.
                for (i = 0; i < ds_keys.length; i++) {
                    if (ds_keys[i] == null) {
                        continue;
                    }
                    if (app.keyIsCalc != null && app.keyIsCalc[i]) {
                        newsqlStatement += " " + ds_keys[i].trim() + " " + seq[i] + ",";
                    } else {
                        newsqlStatement += " " + getQuotedName(ds_keys[i].trim()) + " " + seq[i] + ",";
                    }
                }

                if (newsqlStatement.charAt(newsqlStatement.length() - 1) == ',') {
                    newsqlStatement = newsqlStatement.substring(0, newsqlStatement.length() - 1);
                }
                return newsqlStatement;
            }
        }
        return newsqlStatement;
    }

    // Create a new WHERE Clause wth the sqlDB
    // append new WHERE Clause to the exist WHERE
    @Override
    public String insertCondition(String sqlStatement, String[] sqlDB, String[] andor) {
        // A null sqlDB or sqlStatement leaves the statement unchanged. Each non-empty entry is
        // followed by two spaces and its connector from andor at the same index, or AND when the
        // connector is missing.
        if (sqlDB == null || sqlStatement == null) {
            return sqlStatement;
        }
        String sqlw = "";
        for (int i = 0; i < sqlDB.length; i++) {
            if (sqlDB[i] == null || sqlDB[i].length() <= 0) {
                continue;
            }
            sqlw += " " + sqlDB[i] + "  " + (andor == null || andor[i] == null || andor[i].length() <= 0 ? "AND" : andor[i]);
        }
        if (sqlw.length() > 0) {
            // Cutting 4 characters removes the last connector whether it is AND or OR: "A=1  AND"
            // loses " AND" and "A=1  OR" loses "  OR". Example: {"A=1","B=2"} with no andor gives
            // " A=1  AND B=2 ".
            sqlw = sqlw.substring(0, sqlw.length() - 4);
            int wherePos = sqlStatement.indexOf(" WHERE ");
            int orderbyPos = sqlStatement.indexOf(" ORDER BY ");
            int optPos = sqlStatement.indexOf(" OPTIMIZE FOR ");
            // When a WHERE exists, the new conditions join it as a group in parentheses followed
            // by AND. Otherwise a WHERE goes before ORDER BY, else before OPTIMIZE FOR, else at
            // the end. Positions are tested with > 0, so a marker at index 0 counts as not found.
            if (wherePos > 0) {
                sqlStatement = mrcReplace(sqlStatement, " WHERE ", " WHERE (" + sqlw + ") AND ");
            } else if (orderbyPos > 0) {
                sqlStatement = mrcReplace(sqlStatement, " ORDER BY ", " WHERE (" + sqlw + ")" + " ORDER BY ");
            } else if (optPos > 0) {
                sqlStatement = mrcReplace(sqlStatement, " OPTIMIZE FOR ", " WHERE (" + sqlw + ")" + " OPTIMIZE FOR ");
            } else {
                sqlStatement += " WHERE " + sqlw;
            }
        }
        return sqlStatement;
    }

    @Override
    public String setOrderBySql(String sql, String[] fldName, String[] sqlFieldName, int[] type, int keyIndex, int riskNo, int keyDown) {
        // Turns keyIndex from a position in fldName into a position in sqlFieldName. When the
        // field is not found, the method returns an empty string, not sql.
        keyIndex = app.getField_Index(sqlFieldName, fldName[keyIndex]);
        if (keyIndex < 0) {
            return "";
        }
        return setOrderBySql(sql, sqlFieldName, type, keyIndex, riskNo, keyDown);
    }

    @Override
    public String setOrderBySql(String sql, String[] sqlFieldName, int[] type, int keyIndex, int riskNo, int keyDown) {
        // riskNo 0 sorts ascending and any other value sorts descending. When there is no ORDER
        // BY, the field is appended as the only sort key.
        int j = sql.indexOf(" ORDER BY ");
        String fldName = getQuotedName(sqlFieldName[keyIndex]);
        String seq = riskNo == 0 ? " ASC " : " DESC ";
        if (j >= 0) {
            // A trailing OPTIMIZE FOR or FOR UPDATE OF clause after the ORDER BY is cut off and
            // put back after the sort list, so the new sort key always lands before it.
            int OptPos = sql.indexOf(" OPTIMIZE FOR ", j);
            if (OptPos < 0) {
                OptPos = sql.indexOf(" FOR UPDATE OF ", j);
            }
            String avail_opt_sql = "";
            if (OptPos >= 0) {
                avail_opt_sql = sql.substring(OptPos);
            }

            if (OptPos >= 0) {
                // keyDown 1 replaces the whole sort list with this field alone. Otherwise the
                // field is appended, or its existing direction is flipped when it differs.
                // Example: "S ORDER BY quoted A ASC " with field B and riskNo 1 becomes "S ORDER
                // BY quoted A ASC , quoted B DESC ".
                if (keyDown == 1) {
                    sql = sql.substring(0, j) + " ORDER BY " + fldName + seq + avail_opt_sql;
                } else {
                    sql = sql.substring(0, OptPos);
                    if (sql.indexOf(fldName + " ASC") < 0 && sql.indexOf(fldName + " DESC") < 0) {
                        sql += ", " + fldName + seq;
                    } else if (sql.indexOf(fldName + " ASC") >= 0 && riskNo == 1) {
                        sql = mrcReplace(sql, fldName + " ASC", fldName + seq);
                    } else if (sql.indexOf(fldName + " DESC") >= 0 && riskNo == 0) {
                        sql = mrcReplace(sql, fldName + " DESC", fldName + seq);
                    }
                    sql += avail_opt_sql;
                }
            } else {
                if (keyDown == 1) {
                    sql = sql.substring(0, j) + " ORDER BY " + fldName + seq;
                } else {
                    if (sql.indexOf(fldName + " ASC") < 0 && sql.indexOf(fldName + " DESC") < 0) {
                        sql += ", " + fldName + seq;
                    } else if (sql.indexOf(fldName + " ASC") >= 0 && riskNo == 1) {
                        sql = mrcReplace(sql, fldName + " ASC", fldName + seq);
                    } else if (sql.indexOf(fldName + " DESC") >= 0 && riskNo == 0) {
                        sql = mrcReplace(sql, fldName + " DESC", fldName + seq);
                    }
                }
            }
        } else {
            sql += " ORDER BY " + fldName + seq;
        }
        return sql;
    }

    @Override
    public int getReportColResortType(boolean showDetail, boolean[] doTotalLevel) {
        // Entry 0 of doTotalLevel is ignored, and any true entry from index 1 on counts as a
        // sub-level. The result is 1 for detail without sub-levels, 2 for detail with them, 3 for
        // sub-levels without detail, and 0 when neither is present.
        int reportSortType = 0;
        int len = doTotalLevel.length;
        boolean withsub = false;
        if (len > 1) {
            for (int i = 1; i < len; i++) {
                if (doTotalLevel[i]) {
                    withsub = true;
                    break;
                }
            }
        }
        if (showDetail && !withsub) {
            reportSortType = 1;
        } else if (showDetail && withsub) {
            reportSortType = 2;
        } else if (!showDetail && withsub) {
            reportSortType = 3;
        }
        return reportSortType;
    }

    @Override
    public String[] getReportSequenceKeys(String[] keyFieldName2, boolean[] doTotalLevel) {
        // Key i is paired with doTotalLevel[i+1], so doTotalLevel must be at least one entry
        // longer than keyFieldName2. In a clone, keys whose level is off become null: {A,B} with
        // levels {x,false,true} give {null,B}. When every key would become null, the original
        // array is returned instead.
        String[] sequenceKeys = keyFieldName2.clone();
        int count = 0;
        int len = sequenceKeys.length;
        for (int i = 0; i < len; i++) {
            if (!doTotalLevel[i + 1]) {
                count++;
                sequenceKeys[i] = null;
            }
        }
        if (count == len) {
            sequenceKeys = keyFieldName2;
        }
        return sequenceKeys;
    }

    @Override
    public String resetOrderbySql(String sqlstmt, String orderby_sql) {
        // The trimmed orderby_sql is classified by its first and last character. A leading comma
        // appends keys to the end of the existing ORDER BY, before any OPTIMIZE FOR. No comma at
        // either end replaces the existing sort list or adds one. A trailing comma puts the keys
        // first, right after "ORDER BY ". Example: ",C DESC" turns "S ORDER BY A" into "S ORDER BY
        // A,C DESC".
        if (orderby_sql == null || orderby_sql.length() == 0) {
            return sqlstmt;
        }
        orderby_sql = orderby_sql.trim();
        char fc = orderby_sql.charAt(0);
        char lc = orderby_sql.charAt(orderby_sql.length() - 1);
        int orderbyPos = sqlstmt.indexOf(" ORDER BY ");
        // When there is no ORDER BY, orderbyPos is -1, and String.indexOf treats a negative start
        // as 0, so the search covers the whole statement.
        int optPos = sqlstmt.indexOf(" OPTIMIZE FOR ", orderbyPos);
        if (fc == ',') {
            if (optPos >= 0) {
                sqlstmt = mrcReplace(sqlstmt, " OPTIMIZE FOR ", orderby_sql + " OPTIMIZE FOR ");
            } else {
                sqlstmt += orderby_sql;
            }
        } else if (fc != ',' && lc != ',') {
            if (orderbyPos < 0) {
                sqlstmt = optPos >= 0 ? mrcReplace(sqlstmt, " OPTIMIZE FOR ", " ORDER BY " + orderby_sql + " OPTIMIZE FOR ") : sqlstmt + " ORDER BY " + orderby_sql;
            } else if (optPos >= 0) {
                sqlstmt = mrcReplace(sqlstmt, sqlstmt.substring(orderbyPos, optPos), " ORDER BY " + orderby_sql + " ");
            } else {
                sqlstmt = sqlstmt.substring(0, orderbyPos) + " ORDER BY " + orderby_sql;
            }
        } else if (fc != ',' && lc == ',') {
            sqlstmt = mrcReplace(sqlstmt, "ORDER BY ", "ORDER BY " + orderby_sql);
        }
        return sqlstmt;
    }

    @Override
    public String getConditionString(int type, String fName, String fValue, String rltn, int datype, int iskeyed, int isparm, int ispopN, boolean isS) {
        // Builds one condition on fName. Only datype 0 is unquoted; other values are quoted with
        // embedded quotes doubled. A null fValue gives null, and an empty fValue gives "" unless
        // the field is keyed. A keyed numeric with a blank value also gives null, so callers must
        // accept both null and "".
        boolean isNumber = datype == 0;
        boolean isDate = false;
        isS = true;
        String result = "";
        String sqout = isNumber || isDate ? "" : "'";
        String tempValue = fValue;

        String notcaselL = "";
        String notcaselR = "";
        fName = getQuotedName(fName.trim());
        if (!isS) {
            notcaselL = "UPPER(";
            notcaselR = ")";

        }
        if (!isNumber && datype == 1) {
            fName = notcaselL + fName + notcaselR;
        }
        if (fValue == null || fValue.length() <= 0 && iskeyed <= 0) {
            return fValue == null ? null : result;
        }

        if (fValue.length() > 0 && isDate) {
            fValue = "TO_DATE(" + "'" + fValue + "','" + app.getDateFormatPattern(datype) + "')";
        }
        if (iskeyed > 0 && isNumber && fValue.trim().length() == 0) {
            return null;
        }

        String litValue = sqout.length() > 0 ? mrcReplace(fValue, "'", "''") : fValue;
        // A value starting with LIKE becomes a LIKE condition through app.likeLiteral. An unkeyed,
        // non-parameter value uses the operator from app.getRelation(type, rltn). Example: text
        // field NAME with value O'K gives quoted NAME, then that operator, then 'O''K'.
        if (fValue.trim().startsWith("LIKE")) {
            result = fName + " LIKE " + notcaselL + app.likeLiteral(fValue) + notcaselR;
        } else if (iskeyed == 0 && isparm == 0) {
            if (datype == 1) {
                result = fName + app.getRelation(type, rltn) + notcaselL + sqout + litValue + sqout + notcaselR;
            } else {
                result = fName + app.getRelation(type, rltn) + sqout + litValue + sqout;
            }
        } else if (iskeyed > 0
                && ispopN > 0) {
            // For keyed fields with ispopN above 0, an equality is produced only when the value as
            // received was not blank and ispopN is 1; otherwise the result is empty. tempValue
            // keeps the received value for this test.
            if (tempValue.trim().length() > 0 && ispopN == 1) {
                if (!isNumber && datype == 1) {
                    result = fName + "=" + notcaselL + sqout + litValue + sqout + notcaselR;
                } else {
                    result = fName + "=" + sqout + litValue + sqout;
                }
            } else {
                result = "";
            }
        } else {
            // Every remaining case, a keyed field without ispopN or a parameter, becomes a plain
            // equality.
            if (!isNumber && datype == 1) {
                result = fName + "=" + notcaselL + sqout + litValue + sqout + notcaselR;

            } else {
                result = fName + "=" + sqout + litValue + sqout;
            }

        }
        return result;
    }

    /**
     * Column names stored by createDBFile and read by insertRecords to name the INSERT columns, so
     * insertRecords depends on createDBFile having run first for the same column layout.
     */
    String[] fName;

    @Override
    public void createDBFile(Connection connection, String lName, String tName, String tableDesc, String[][] table, String[] fName1, int[] fLength, int[] dLength, int[] dType, String[] fTitle1, boolean[] fGroup, String[] keyName, int k) {
        // These overloads fill in pk false, j 0 and k, or pass k as 0. They all reach the full
        // createDBFile below that takes table as an Object, since a String[][] is passed as an
        // Object.
        createDBFile(connection, lName, tName, tableDesc, table, fName1, fLength, dLength, dType, fTitle1, fGroup, keyName, false, 0, k);
    }

    @Override
    public void createDBFile(Connection connection, String lName, String tName, String tableDesc, String[][] table, String[] fName1, int[] fLength, int[] dLength, int[] dType, String[] fTitle1, boolean[] fGroup, String[] keyName, boolean pk, int j) {
        createDBFile(connection, lName, tName, tableDesc, table, fName1, fLength, dLength, dType, fTitle1, fGroup, keyName, pk, j, 0);
    }

    @Override
    public void createDBFile(Connection connection, String lName, String tName, String tableDesc, Object table, String[] fName1, int[] fLength, int[] dLength, int[] dType, String[] fTitle1, boolean[] fGroup, String[] keyName, int k) {
        createDBFile(connection, lName, tName, tableDesc, table, fName1, fLength, dLength, dType, fTitle1, fGroup, keyName, false, 0, k);
    }

    @Override
    public void createDBFile(Connection connection, String lName, String tName, String tableDesc, Object table, String[] fName1, int[] fLength, int[] dLength, int[] dType, String[] fTitle1, boolean[] fGroup, String[] keyName, boolean pk, int j) {
        createDBFile(connection, lName, tName, tableDesc, table, fName1, fLength, dLength, dType, fTitle1, fGroup, keyName, pk, j, 0);
    }

    @Override
    public void createDBFile(Connection connection, String lName, String tName, String tableDesc, Object table, String[] fName1, int[] fLength, int[] dLength, int[] dType, String[] fTitle1, boolean[] fGroup, String[] keyName, boolean pk,
            int j, // 1= recreate an existing table, 2= drop table only, >2= recreate table without records
            int k // 1= delete records of an existing table
    ) {
        // fName is stored first because insertRecords reads it later. A name such as "LIB.TAB" or
        // "LIB/TAB" is split at the first separator found after position 0, and the statements
        // then use only the quoted table name.
        fName = fName1;

        int pos;
        pos = tName.indexOf(".");
        if (pos < 0) {
            pos = tName.indexOf("/");
        }
        if (pos > 0) {
            lName = tName.substring(0, pos).trim();
            tName = tName.substring(pos + 1).trim();
        }

        lName = getQuotedName(lName);
        tName = getQuotedName(tName);

        String tableName = tName;
        String crtTableStmt = getCreateTableStatemet(tableName, tableDesc, fName1, fLength, dLength, dType, fTitle1, fGroup, keyName, pk);
        if (app.debug == 1) {
            System.err.println("Create Table sql=" + crtTableStmt);
        }
        // A j above 1 drops the table without checking that it exists; a missing table only logs
        // an error. j 2 stops there. Any other value above 1 creates an empty table and returns
        // without inserting records.
        if (j > 1) {
            doDropTable(connection, tableName, 0);
            if (j == 2) {
                return;
            }
            createTable(connection, crtTableStmt, 1);
            return;
        }

        // For j 0 or 1, a missing table is created. j 1 drops and recreates an existing table.
        // Otherwise, k 1 with a non-null table deletes the existing rows. In every case rows are
        // inserted afterwards when table is a String[][].
        boolean isNewTable = !checkTableExists(connection, tableName);
        if (isNewTable) {
            createTable(connection, crtTableStmt, 0);
        }

        if (j == 1) { // recreate the table if it is not a new table
            if (!isNewTable) {
                doDropTable(connection, tableName, 0);
                createTable(connection, crtTableStmt, 1);
            }
        } else if (!isNewTable && k == 1 && table != null) // delete records if k==1 and it is not a new table
        {
            deleteRecords(connection, tableName);
        }
        if (table instanceof String[][]) {
            insertRecords(connection, (String[][]) table, tableName, fGroup, dType);
        }

    }

    public String getCreateTableStatemet(String tableName, String tableDesc, String[] fName1, int[] fLength, int[] dLength, int[] dType, String[] fTitle1, boolean[] fGroup, String[] keyName, boolean pk) {
        // Column definitions come from getColumnDefinition. With pk set, the primary key takes
        // keyName entries up to the first null: keyName {A,B,null,C} gives ", PRIMARY KEY(quoted
        // A,quoted B)" and C is ignored.
        String crtTableStmt = "CREATE TABLE " + tableName + " (";
        crtTableStmt += getColumnDefinition(fName1, fLength, dLength, dType, fTitle1, fGroup);
        if (pk) {
            int len = 0;
            for (int i = 0; i < keyName.length; i++) {
                if (keyName[i] == null) {
                    break;
                } else {
                    len++;
                }
            }

            if (len > 0) {
                crtTableStmt += ", PRIMARY KEY(";
                for (int i = 0; i < len; i++) {
                    crtTableStmt += getQuotedName(keyName[i]);
                    if (i < len - 1) {
                        crtTableStmt += ",";
                    }
                }
                crtTableStmt += ")";
            }
        }
        crtTableStmt += " )";
        return crtTableStmt;
    }

    @Override
    public String getInsertStatement(String[][] table, String lName, String tName, boolean[] fGroup, int[] dType) {
        // Writes one ? per grouped column, counted over the width of the first row. The VALUES
        // list has no column names, so the placeholders must follow the table's column order.
        // insertOneRecord binds values in the same grouped-column order.
        int cols = table[0].length;

        if (lName != null && lName.length() > 0) {
            tName = lName + "." + tName;
        }
        String insertStatement = "INSERT INTO " + tName + " VALUES(";
        for (int j = 0; j < cols; j++) {
            if (fGroup[j]) {
                insertStatement += "?, ";
            }
        }
        insertStatement = insertStatement.substring(0, insertStatement.length() - 2);
        insertStatement += ")";
        if (app.debug == 1) {
            System.err.println("Insert Record sql=" + insertStatement);
        }
                
        return insertStatement;
    }

    @Override
    public boolean createTable(Connection conn, String stmt, int times) {
        // A failure is logged to pw, or to standard error when pw is null, and reported by
        // returning false; createDBFile does not read that result.
        boolean result = true;
        try {
            Statement ostmt = conn.createStatement();
            boolean retcd = ostmt.execute(stmt);
            if (retcd) {
                ostmt.close();
            }
            if (app.debug == 1) {
                System.err.println("New table has been created(" + stmt + ")");
            }
        } catch (SQLException sqlexe) {
            if (pw == null) {
                System.err.println("create table failed-" + sqlexe);
            } else {
                pw.println("create table failed-" + sqlexe);
            }
            result = false;
        }

        return result;
    }

    @Override
    public void doDropTable(Connection conn, String tableName, int debug) {
        // Errors, including a table that does not exist, are only logged, and the caller continues
        // either way.
        try {
            Statement ostmt = conn.createStatement();
            ostmt.execute("DROP TABLE " + tableName);
            if ((debug == 1 || app.debug == 1) && pw != null) {
                pw.println("doDropTable(" + tableName + ")-OK");
            }
            ostmt.close();
        } catch (SQLException sqlexe) {
            if (pw != null) {
                pw.println("doDropTable(" + tableName + ")-" + sqlexe);
            } else {
                System.err.println("doDropTable(" + tableName + ")-" + sqlexe);
            }
        }
    }

    // return true if table exist
    boolean checkTableExists(Connection connection, String tableName) {
        // A table counts as present when preparing SELECT (1) FROM it succeeds. Any SQLException
        // at prepare time, whatever its cause, counts as absent. Nothing is executed.
        boolean exist = true;
        try {
            PreparedStatement pstmt = connection.prepareStatement("SELECT (1) FROM " + tableName);
            pstmt.close();
        } catch (SQLException sqlexe) {
            exist = false;

        }
        return exist;
    }

    public void deleteRecords(Connection conn, String tableName) {
        try {
            // Removes all rows. An error is logged only when pw is set and is dropped otherwise.
            Statement ostmt = conn.createStatement();
            ostmt.execute("DELETE FROM " + tableName);
            if ((debug == 1 || app.debug == 1) && pw != null) {
                pw.println("deleteRecords(" + tableName + ")-OK");

            }
            ostmt.close();
        } catch (SQLException sqlexe) {
            if (pw != null) {
                pw.println("deleteRecords(" + tableName + ")-" + sqlexe);

            }
        }
    }

    // insert all rows through the given prepared statement
    @Override
    public boolean insertOneRecord(String[][] table, Clob[] oClb, PreparedStatement ostmt, boolean[] fGroup, int[] dType) {
        // Each row is bound and executed on the same statement. k counts only grouped columns, so
        // parameter numbers skip columns whose fGroup is false. The first SQLException ends the
        // loop and returns false, and rows already executed stay in place. table needs at least
        // one row because the width is read from table[0].
        int rows = table.length;
        int cols = table[0].length;

        try {

            for (int i = 0; i < rows; i++) {
                int k = 1;
                for (int j = 0; j < cols; j++) {
                    if (fGroup[j]) {
                        String tsv = table[i][j].trim();
                        switch (dType[j]) {
                            // Type 10 is bound as a trimmed string, while the default case binds
                            // the untrimmed cell.
                            case 10:
                                ostmt.setString(k, tsv);
                                break;
                            case 20:
                            case 21:
                            case 22:
                            case 23:
                            case 24:
                            case 25:
                            case 26:
                                // Date types 20 to 26 are converted with target type 24 and bound
                                // through Date.valueOf, which accepts only yyyy-[m]m-[d]d, so
                                // getDefaultDatetime must return that form. A blank cell gets a
                                // fixed default instead.
                                if (tsv.length() == 0) {
                                    tsv = "1900-01-01";
                                } else
                                    tsv = getDefaultDatetime(tsv, dType[j], 24, h_offset);
                                ostmt.setDate(k, Date.valueOf(tsv));
                                break;
                            case 30:
                            case 31:
                            case 32:
                                // Time types 30 to 32 are converted with target 30 and bound
                                // through Time.valueOf, which needs hh:mm:ss.
                                if (tsv.length() == 0) {
                                    tsv = "00:00:00";
                                } else
                                    tsv = getDefaultDatetime(tsv, dType[j], 30, h_offset);
                                ostmt.setTime(k, Time.valueOf(tsv));
                                break;

                            case 40:
                                // Type 40 is converted with target 40 and bound through
                                // Timestamp.valueOf, which needs yyyy-mm-dd hh:mm:ss with an
                                // optional fraction.
                                if (tsv.length() == 0) {
                                    tsv = "1900-01-10 00:00:00.000000";
                                } else
                                    tsv = getDefaultDatetime(tsv, dType[j], 40, h_offset);
                                ostmt.setTimestamp(k, Timestamp.valueOf(tsv));
                                break;
                        
                            default: 
                                ostmt.setString(k, table[i][j]);
                            
                        }
                        k++;
                    }
                }
                ostmt.execute(); 
            
            
            }
        } catch (SQLException e) { 
        
            if (pw != null) {
                pw.println("insertRecords int table--" + e);
            } else
                System.err.println("insertOneRecord into DB(" + app.driverIndex + ")-" + e);

            return false;
        }
        return true;
    }

    @Override
    public void insertRecords(Connection conn, String[][] table, String tName, boolean[] fGroup, int[] dType) {

        // Builds and runs one literal INSERT per row, naming every grouped column with the fName
        // field. A failing row is logged together with its statement, and the loop goes on to the
        // next row.
        int rows = table.length;
        int cols = table[0].length;

        String prestmt = "";
        for (int i = 0; i < rows; i++) {
            prestmt = "INSERT INTO " + tName + " (";
            for (int j = 0; j < cols; j++) {

                if (fGroup[j]) {
                    prestmt += getQuotedName(fName[j]) + ", ";
                }
            }
            prestmt = prestmt.substring(0, prestmt.length() - 2);
            prestmt += ") VALUES(";
            for (int j = 0; j < cols; j++) {
                if (fGroup[j]) {
                    String tsv = table[i][j].trim();
                    // Date and time types are written quoted as given, and a blank is replaced by
                    // getDefaultDatetime's conversion of a fixed default. Type 0 is written
                    // without quotes. Every other type is quoted, taken from the untrimmed cell,
                    // with quotes doubled.
                    if (dType[j] >= 20 && dType[j] <= 26) {
                        if (tsv.length() == 0) {
                            tsv = getDefaultDatetime("1900-01-01", 24, dType[j], h_offset);
                        }
                        prestmt += "'" + tsv + "', ";
                    } else if (dType[j] >= 30 && dType[j] <= 32) {
                        if (tsv.length() == 0) {
                            tsv = getDefaultDatetime("00:00:00", 30, dType[j], h_offset);
                        }
                        prestmt += "'" + tsv + "', ";
                    } else if (dType[j] == 0) {
                        prestmt += tsv + ", ";
                    } else {
                        prestmt += "'" + mrcReplace(table[i][j], "'", "''") + "', ";
                    }
                }

            }
            prestmt = prestmt.substring(0, prestmt.length() - 2);
            prestmt += ")";
            try {
                PreparedStatement ostmt = conn.prepareStatement(prestmt);
                ostmt.execute();
                ostmt.close();
            } catch (SQLException sqlexe) {
                if (pw != null) {
                    pw.println("<br>insertRecords in table--" + sqlexe);
                    pw.println("<br>its statement--" + prestmt);
                } else {
                    System.err.println("insertRecords in table--" + sqlexe);
                }
            }
        }
    }

    @Override
    public String getColumnDefinition(String[] fName1, int[] fLength, int[] dLength, int[] dType, String[] fTitle1, boolean[] fGroup
    ) {
        String result = "";
        // Each grouped column becomes its quoted name, a space and its type, joined by ", ".
        // Example: name A, length 10 and type 1 give "quoted A VARCHAR (10)".
        int len = fName1.length;
        for (int i = 0; i < len; i++) {
            if (fGroup[i]) {
                result += getQuotedName(fName1[i]) + " " + getDataTypeDef(fLength[i], dLength[i], dType[i], fTitle1[i]) + ", ";
            }
        }
        if (len > 0) {
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    @Override
    public String getDataTypeDef(int fLength, int dLength, int datatype, String fDesc) {
        String result = "";
        switch (datatype) {
            case 0: // numeric
                // DOUBLE is used for numerics with decimals (dLength > 0) and LONG for whole
                // numbers.
                if (dLength > 0) {
                    result += "DOUBLE";
                } else {
                    result += "LONG";
                }
                break;
            case 1: // alpha
                result += "VARCHAR (" + fLength + ")";
                break;
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 30:
            case 31:
            case 32:
                // All date and time codes map to the single column type DATETIME; unknown codes
                // fall back to VARCHAR like type 1.
                result += "DATETIME";
                break;

            default:
                result += "VARCHAR (" + fLength + ")";
                break;
        }
        return result;
    }

    @Override
    public String getCalendarSqlStr_byField(int driverType, int DE, String RnumStr, int sqlFromDate, int sqlUptoDate,
            int index, String mrcDTfmt) {
        // Index 0 returns a BETWEEN condition that compares the field, either used directly or
        // reshaped into one number, against sqlFromDate and sqlUptoDate. Any other index returns
        // select-list expressions aliased JIANHUA1 and JIANHUA2. For DE 0 the bounds are formatted
        // by getYMD; for date types they are used as raw numbers. An unlisted mrcDTfmt or DE, or
        // an index other than 0 or 1 for date types, leaves the result null.
        String conditionStr = null;
        RnumStr = getQuotedName(RnumStr);
        if (DE == 0) {
            // For DE 0, STR turns the numeric field into text of width 6, or 8 for the formats
            // with four-digit years, and SUBSTRING picks the parts by position. Example for yymmdd
            // with a stored 123456: the parts 12+40, 34 and 56 give 52*10000 + 34*100 + 56 =
            // 523456.
            if (mrcDTfmt.equals("mmddyy")) {
                if (index == 0) {
                    conditionStr = "(CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,5,2) AS INTEGER)+40)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,1,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,3,2) AS INTEGER) "
                            + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,5,2) AS INTEGER)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,1,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,3,2) AS INTEGER) AS JIANHUA1,"
                            + "(CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,5,2) AS INTEGER)+40)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,1,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,3,2) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yymmdd")) {
                if (index == 0) {
                    conditionStr = "(CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,1,2) AS INTEGER)+40)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,3,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,5,2) AS INTEGER) "
                            + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,1,6) AS INTEGER) AS JIANHUA1,"
                            + "(CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,1,2) AS INTEGER)+40)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,3,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,5,2) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("ddmmyy")) {
                if (index == 0) {
                    conditionStr = "(CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,5,2) AS INTEGER)+40)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,3,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,1,2) AS INTEGER) "
                            + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,5,2) AS INTEGER)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,3,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,1,2) AS INTEGER) AS JIANHUA1,"
                            + "(CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,5,2) AS INTEGER)+40)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",6,0) ,3,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",6,0) ,1,2) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("mmddyyyy")) {
                if (index == 0) {
                    conditionStr = "CAST( SUBSTRING(STR(" + RnumStr + ",8,0) ,5,4) AS INTEGER)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",8,0) ,1,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",8,0) ,3,2) AS INTEGER) "
                            + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR("
                            + RnumStr + ",8,0) ,5,4) AS INTEGER)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",8,0) ,1,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",8,0) ,3,2) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyyymmdd")) {
                // The formats yyyymmdd, yyyyddd, cyymmdd and cyyddd compare the stored number
                // directly, without reshaping it.
                if (index == 0) {
                    conditionStr = RnumStr + " " + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {
                    conditionStr = RnumStr + " AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("ddmmyyyy")) {
                if (index == 0) {
                    conditionStr = "CAST( SUBSTRING(STR(" + RnumStr + ",8,0) ,5,4) AS INTEGER)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",8,0) ,3,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",8,0) ,1,2) AS INTEGER) "
                            + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {
                    conditionStr = "CAST( SUBSTRING(STR("
                            + RnumStr + ",8,0) ,5,4) AS INTEGER)*10000 + " + "CAST( SUBSTRING(STR("
                            + RnumStr + ",8,0) ,3,2) AS INTEGER)*100 + " + "CAST( SUBSTRING(STR(" + RnumStr + ",8,0) ,1,2) AS INTEGER) AS JIANHUA2";
                }
            } else if (mrcDTfmt.equals("yyddd")) {
                if (index == 0) {
                    conditionStr = RnumStr + " " + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {

                    conditionStr = RnumStr + " AS JIANHUA1,"
                            + "CAST(SUBSTRING( STR(CAST( SUBSTRING(STR(" + RnumStr + ",5,0) ,1,2) "
                            + "AS INTEGER)+ 40),9,2) AS INTEGER)*1000 + "
                            + "CAST( SUBSTRING(STR(" + RnumStr + ",5,0) ,3,3) AS INTEGER) AS JIANHUA2";

                }
            } else if (mrcDTfmt.equals("yyyyddd")) {
                if (index == 0) {
                    conditionStr = RnumStr + " " + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {

                    conditionStr = RnumStr + " AS JIANHUA2";

                }
            } else if (mrcDTfmt.equals("cyymmdd")) {
                if (index == 0) {
                    conditionStr = RnumStr + " " + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {

                    conditionStr = RnumStr + " AS JIANHUA2";

                }
            } else if (mrcDTfmt.equals("cyyddd")) {
                if (index == 0) {
                    conditionStr = RnumStr + " " + "BETWEEN " + getYMD(sqlFromDate, mrcDTfmt, false) + " AND " + getYMD(sqlUptoDate, mrcDTfmt, false);
                } else {

                    conditionStr = RnumStr + " AS JIANHUA2";

                }
            }

        } else {
            switch (DE) {
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 40:

                    if (index == 0) {
                        // For date-typed fields, year Y, month M and day D are reduced to Y*10000
                        // + M*100 + D and compared with the raw sqlFromDate and sqlUptoDate
                        // values. Index 1 returns the same number as JIANHUA2.
                        conditionStr = "YEAR(" + RnumStr + ")*10000 + MONTH(" + RnumStr + ")*100 + DAY("
                                + RnumStr + ") " + "BETWEEN  "
                                + sqlFromDate + " AND " + sqlUptoDate;
                    } else if (index == 1) {
                        conditionStr = "YEAR(" + RnumStr + ")*10000 + MONTH(" + RnumStr + ")*100 + DAY("
                                + RnumStr + ") AS JIANHUA2";
                    }
                    break;

                default:
                    break;
            }
        }
        return conditionStr;
    }

}
