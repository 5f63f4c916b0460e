/*
 * Builds and runs SQL text for one database dialect on top of the inherited MrcSQLStmt framework.
 * It assembles SELECT, INSERT, UPDATE and DELETE strings from parallel arrays of field names,
 * values and integer type codes, quoting identifiers through app.getQuotedName and normalising
 * date values through getDefaultDatetime. The statement builders feed getNewSqlStatement, which
 * appends WHERE, ORDER BY and a row-optimisation clause. insertCondition, setOrderBySql and
 * resetOrderbySql later splice more clauses into that finished text by searching for those
 * keywords with surrounding spaces. A second group creates, drops or empties tables and inserts
 * rows through prepared statements, sharing inherited state such as app, pw, h_offset, withLib,
 * finalStmt and debug.
 */
package rendanix;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import mrc.common.Platform;

public class MrcSQLDB2NET extends MrcSQLStmt 
{
    /**
     * Holds the column names last passed to the full createDBFile overload, which assigns it
     * before building the table.
     */
    String fName[];
    
    /**
     * Only driverIndex 0 rewrites anything. For each column with type code 20 to 22 it scans the
     * SQL for every occurrence of name=' and reads the literal up to a quote, a space or 10
     * characters. It hands that literal to getDefaultDatetime with target code 24 and splices the
     * result back in. For example, with column DT, name1 is "DT='" of length 4, so a match at
     * position 10 means reading starts at position 14.
     */
    @Override
    public String getFinalSql(int what, int driverIndex, int columns,
        int[] dataType, String[] fieldName1, String sqlStatement) {

       switch (driverIndex) {
        case 0:
            for(int i=0; i<columns; i++) {
                // Codes 20 to 22 are among the codes getDataTypeDef maps to DATE, so only those
                // columns have their literals converted.
                if (dataType[i]>=20 && dataType[i]<=22) {
                    int pos = 0;
                    String name1 = fieldName1[i]+"='";
                    while(true) {
                        pos = sqlStatement.indexOf(name1, pos);
                        int len = name1.length();
                        if (pos<0) 
                            break;
                        int pos1 = pos + len;
                        String dateVal = "";
                        // At most ten characters are collected, and a closing quote or a space
                        // ends the literal early.
                        for(int j=pos1; j<pos1+10; j++) {
                            char c = sqlStatement.charAt(j);
                            if (c=='\'' || c==' ') break;
                            dateVal = dateVal + c;
                        }
                        // A literal longer than eight characters ends the search for this column
                        // altogether, so later occurrences of the same column stay as written.
                        if (dateVal.length()>8) 
                            break;
                        String newDateVal = 
                            getDefaultDatetime(dateVal, dataType[i], 
                                    24, h_offset);
                        // The pair name=' plus the old literal is the text substituted, which
                        // keeps the column name anchored in the match.
                        sqlStatement = mrcReplace(sqlStatement, 
                                        name1+dateVal, name1+newDateVal);
                        // Moving past the matched name stops indexOf from finding the same
                        // occurrence again. Because the search resumes just after name=', a
                        // replacement of a different length does not shift the next search out of
                        // place.
                        pos += len;
                    }
                }
            }
            break;
        default:
            break;
       }
       return sqlStatement;
    }
    
    /**
     * Returns null when there is no connection or when preparing fails, logging the SQLException
     * to pw. An updatable request gets a scroll-sensitive, updatable statement; any other request
     * gets a scroll-insensitive, read-only one. Both are scrollable, which absolute1 needs in
     * order to move to a row number.
     */
    @Override
    public PreparedStatement getprepareStatement(Connection connection, 
                                      String sql, boolean upd, int index) {
        if (connection == null) {
            return null ;
        }
        try {
            // Everything from "FOR UPDATE OF" onward is cut off, so the suffix that
            // getSelect_FOR_OPTION appends is never sent; for example, "SELECT A FROM L.T FOR
            // UPDATE OF " becomes "SELECT A FROM L.T ".
            int pos = sql.indexOf("FOR UPDATE OF");
            if (pos>=0)
                sql = sql.substring(0, pos);
            // finalStmt keeps the exact text that was prepared, after the suffix is removed.
            finalStmt = sql;
            if (upd)
                return connection.prepareStatement(sql, 
                                ResultSet.TYPE_SCROLL_SENSITIVE, 
                                ResultSet.CONCUR_UPDATABLE);
            else
                return connection.prepareStatement(sql, 
                                ResultSet.TYPE_SCROLL_INSENSITIVE, 
                                ResultSet.CONCUR_READ_ONLY);
        } catch(SQLException e) {
            pw.println("err="+e);
            return null;
        }
    }
    
    /**
     * The incoming rs is ignored and replaced by a fresh executeQuery result, or by null when the
     * query throws.
     */
    @Override
    public ResultSet getResultSet(ResultSet rs, PreparedStatement pstmt) {
        try {
            rs = pstmt.executeQuery();
        } catch(SQLException e){
            if (pw != null) pw.println("err="+e);
            rs = null;
        }
            return rs;
    }

    @Override
    public boolean absolute(ResultSet rs, int row)
        { return absolute1(rs, row); }

    /**
     * flist is not used; only the bare " FOR UPDATE OF " marker is appended, and
     * getprepareStatement strips it again before preparing.
     */
    @Override
    public String getSelect_FOR_OPTION( String sql, String flist)
        { return sql+" FOR UPDATE OF "; }

    /**
     * flist is joined with no separator, so the caller must supply any leading space.
     */
    @Override
    public  String getSelect_OPTIMIZE_OPTION( String sql, String flist)
        { return sql+flist; }

    /**
     * A null result set yields false. Row 0 is treated as "before the first row" and returns true;
     * any other row goes to ResultSet.absolute, where negative numbers count back from the end
     * under JDBC rules. A failed move is logged and reported as false.
     */
    private boolean absolute1(ResultSet rs, int row) {
        boolean result = true;
        if (rs == null) return false;
        try {
            if (row==0) rs.beforeFirst(); 
            else result = rs.absolute(row);
        } catch (SQLException e) {
            pw.println("absolute1():"+e);
            result = false;
        }
        return result;
    }

    /**
     * Type 0 values are parsed as BigDecimal and printed in plain form, so " 12.50 " becomes
     * "12.50" and "1E+3" becomes "1000". A non-numeric value throws NumberFormatException to the
     * caller. Types above 1 have each single quote doubled, and type 1 is returned unchanged.
     */
    private String escapedSqlValue(String value, int dType) {
        if (dType==0) return new java.math.BigDecimal(value.trim()).toPlainString();
        if (dType>1) return mrcReplace(value, "'", "''");
        return value;
    }
        
    /**
     * The name is quoted but filename is used as given; for example, SEQ, 1 and LIB.T give "SELECT
     * MAX(quoted SEQ) + 1 FROM LIB.T". Under standard SQL an empty table makes MAX, and so the
     * sum, NULL.
     */
    @Override
    public  String getAutoSeqStmt( String filename, String fldname,
                                           int increment) { 
        return "SELECT MAX("+getQuotedName(fldname)+") + "+increment+" FROM "+filename;
    }

    @Override
    public String getQuotedName(String name) {
        return getQuotedName(name, true);
    }

    /**
     * Quoting is delegated to app using the current app.driverIndex; the one-argument form always
     * passes with_T01 as true.
     */
    @Override
    public String getQuotedName(String name, boolean with_T01) {
        return app.getQuotedName(name, app.driverIndex,
                    with_T01);
    }
    
    /**
     * Builds "INSERT INTO lib.table(cols) VALUES(vals)" from the parallel arrays. Null names are
     * skipped in both loops, so columns and values stay aligned. Entries of fValue are rewritten
     * in place, so the caller sees the defaulted and converted values afterwards.
     */
    @Override
    public String getAddSqlStatement(int driverIndex,
                      String lName, String tName,
                      String[] fName, String[] fValue, int[] dType) {
        lName = getQuotedName(lName);
        tName = getQuotedName(tName);
        String sql = "INSERT INTO ";
        // The library prefix is left out only when driverIndex equals Platform.MS_ACCESS.
        if (driverIndex != Platform.MS_ACCESS)
            sql += lName+".";
        sql += tName+"(";
        for (int i=0; i<fName.length; i++) {
            if (fName[i] != null)
                sql += getQuotedName(fName[i])+", ";
        }
        // Cutting two characters removes the trailing ", " left by the loop.
        sql = sql.substring(0, sql.length()-2)+")  ";
        sql += "VALUES(";
        for (int i=0; i<fName.length; i++) {
            if (fName[i] != null) {
                // Every type above 0 is quoted, so only type 0 values go in as bare numbers.
                String quote = dType[i]>0 ? "'":"";
                // A blank value becomes "0" for type 0, or the getDefaultDatetime result for a
                // null input for types above 1. A blank type 1 value is kept as it is.
                if (fValue[i].trim().length()==0) {
                    if (dType[i]==0) fValue[i] = "0";
                    else if (dType[i]>1) {
                        if (dType[i]>1)
                            fValue[i] = getDefaultDatetime(null, 
                                            dType[i], dType[i], h_offset);
                    }
                }
                else if (dType[i]==1)
                    fValue[i] = mrcReplace(fValue[i], "'", "''");
                else if (dType[i]>1)
                    fValue[i] = getDefaultDatetime(fValue[i], dType[i],
                                                   dType[i], h_offset);
                // For Platform.DB2_OS400_LOCAL_ACCESS, types 20 to 22 are converted a second time
                // with target code 24, after the type-specific conversion above.
                if (driverIndex==Platform.DB2_OS400_LOCAL_ACCESS && dType[i]>=20 && dType[i]<=22) {
                    fValue[i] = getDefaultDatetime(fValue[i], dType[i],
                                    24, h_offset);
                }
                // escapedSqlValue runs last: type 0 " 5 " becomes 5, and a type 1 value it's,
                // already doubled above, goes in as 'it''s'.
                sql += quote+escapedSqlValue(fValue[i], dType[i])+quote+", ";
            }
        }
        sql = sql.substring(0, sql.length()-2)+")  ";
        return sql;
    }    
    
    /**
     * Non-key, non-null fields form the SET list, and key fields form the WHERE clause joined by
     * AND. The library prefix is always added here, unlike in getAddSqlStatement. Values are
     * defaulted and converted as in the insert builder, and fValue is rewritten in place.
     */
    @Override
    public String getUpdateSqlStatement(int driverIndex, 
                            String lName, String tName,
                            String[] fName, String[] fValue, int dType[], 
                            boolean dKey[], ResultSet rs, boolean positioned) {
        lName = getQuotedName(lName);
        tName = getQuotedName(tName);
        String sql = "UPDATE ";
        sql += lName+".";
        sql += tName+" SET ";
        int count = 0;
        for (int i=0; i<fName.length; i++) {
            String quote = dType[i]>0 ? "'":"";
            if (!dKey[i] && fName[i] != null) {
                count++;
                if (fValue[i].trim().length()==0) {
                    if (dType[i]==0) fValue[i] = "0";
                    else if (dType[i]>1) {
                        if (dType[i]>1)
                            fValue[i] = getDefaultDatetime(null, 
                                            dType[i], dType[i], h_offset);
                    }
                }
                else if (dType[i]==1) 
                    fValue[i] = mrcReplace(fValue[i], "'", "''");
                else if (dType[i]>1)
                    fValue[i] = getDefaultDatetime(fValue[i], dType[i],
                                                   dType[i], h_offset);
                if (driverIndex==Platform.DB2_OS400_LOCAL_ACCESS && dType[i]>=20 && dType[i]<=22) {
                    fValue[i] = getDefaultDatetime(fValue[i], dType[i],
                                    24, h_offset);
                }
                sql += getQuotedName(fName[i])+"="+quote+escapedSqlValue(fValue[i], dType[i])+
                        quote+", ";
            }
        }
        // Returns null when no non-key field exists, because there would be nothing to SET.
        if (count==0) return null;
        sql = sql.substring(0, sql.length()-2);
        String where = "";
        for (int i=0; i<fName.length; i++) {
            String quote = dType[i]>0 ? "'":"";
            if (dKey[i] && fName[i] != null) {
                // Blank key values become "0" for type 0 or a single space for type 1. Date types
                // are not converted in the WHERE clause, so their values are compared as given.
                if (fValue[i].trim().length()==0) {
                    if (dType[i]==0) fValue[i] = "0";
                    else if (dType[i]==1) fValue[i] = " ";
                }
                else if (dType[i]==1) 
                    fValue[i] = mrcReplace(fValue[i], "'", "''");
                where += getQuotedName(fName[i])+"="+quote+escapedSqlValue(fValue[i], dType[i])+quote+" AND ";
            }
        }
        // Cutting four characters removes the final "AND " while keeping one space: "A=1 AND B='x'
        // AND " becomes "A=1 AND B='x' ". Without any key field no WHERE is added, so the
        // statement covers every row.
        if (where.length()>0) {
            where = where.substring(0, where.length()-4);
            sql += " WHERE "+where;
        }
        return sql;
    }

    /**
     * Builds the WHERE clause from key fields exactly as getUpdateSqlStatement does, also
     * rewriting fValue in place. If no key field is marked, the result is a bare "DELETE FROM
     * lib.table", which matches every row.
     */
    @Override
    public String getDeleteSqlStatement(int driverIndex, 
                                          String lName, String tName,
                                          String[] fName, String[] fValue, int dType[], 
                                          boolean dKey[], ResultSet rs, boolean positioned) {
        String cursorName = "";
        lName = getQuotedName(lName);
        tName = getQuotedName(tName);
        String sql = "DELETE FROM ";
        sql += lName+".";
        sql += tName+"";
        String where = "";
        for (int i=0; i<fName.length; i++) {
            String quote = dType[i]>0 ? "'":"";
            if (dKey[i] && fName[i] != null) {
                if (fValue[i].trim().length()==0) {
                    if (dType[i]==0) fValue[i] = "0";
                    else if (dType[i]==1) fValue[i] = " ";
                }
                else if (dType[i]==1) 
                    fValue[i] = mrcReplace(fValue[i], "'", "''");
                where += getQuotedName(fName[i])+"="+quote+escapedSqlValue(fValue[i], dType[i])+quote+" AND ";
            }
        }
        if (where.length()>0) {
            where = where.substring(0, where.length()-4);
            sql += " WHERE "+where;
        }
        return sql;
    }
    
    // returns as "FIELD1, FIELD2, FIELD3" etc
    @Override
    public String getUpdateFieldNames(int driverIndex, String fName[], boolean dKey[]) {
        // Lists the columns that getUpdateSqlStatement puts in its SET clause, skipping key
        // fields, null names and empty names. A null fName gives "". dKey must be at least as long
        // as fName.
        String s = "";
        if (fName != null) {
            for (int i=0; i<fName.length; i++) {
                if (!dKey[i] && fName[i] != null && fName[i].length()!=0)
                    s = s.concat(getQuotedName(fName[i])+", ");
            }
        }
        if (s.length()>0) s = s.substring(0, s.length()-2);
        return s;
    }
    
    /**
     * Builds a plain multi-table SELECT and hands it to getNewSqlStatement with needWhere true.
     * libName and tableName are changed in place: either every library is quoted, or slot 0 is set
     * to the quoted dbName and the literal table_names list. Fields flagged in isCalculation are
     * left out of the column list entirely.
     */
    @Override
    public String getSqlStatement(int DBType,
                    Connection connection, String[] fName, 
                    String[] libName, String[] tableName, 
                    String[] condition, String[] keyFieldName, String[] sortType,
                    boolean[] isCalculation, String dbName, String table_names, String temp) {
        if (table_names==null || table_names.trim().length()==0) {
            for (int i=0; i<libName.length; i++)
                libName[i] = getQuotedName(libName[i]);
        } else {
            libName[0] = getQuotedName(dbName);
            tableName[0] = table_names;
        }
        String select = "SELECT";
        String from = "FROM";
        String newsqlStatement = "";
        int i = 0;
        newsqlStatement += select;
        for (i=0; i<fName.length; i++) {
            if (!isCalculation[i]) {
                // A comma is added once anything has followed "SELECT", so the first column gets
                // none.
                if (!newsqlStatement.equals(select)) {
                    newsqlStatement += ",";
                }
                newsqlStatement += " "+getQuotedName(fName[i].trim());
            }
        }
        newsqlStatement += " "+from;
        // Every libName entry is paired with the tableName at the same index, so tableName must be
        // at least as long.
        for (i=0; i<libName.length; i++) {
            if (i>0) {
                newsqlStatement += ",";
            }
            newsqlStatement += " "+libName[i].trim()+"."+tableName[i].trim();
        }
        // When withLib is false, the first "lib.table" text is reduced to the bare table name
        // through mrcReplace.
        if (!withLib) 
            newsqlStatement = mrcReplace(newsqlStatement,
                       libName[0]+"."+tableName[0], tableName[0]);    
         return getNewSqlStatement(DBType, true, newsqlStatement, 
                 condition, keyFieldName, sortType);
    }
    
    /**
     * Produces a SELECT with optional joins and field filters, then delegates key conditions and
     * sorting to getNewSqlStatement. One of three table modes is chosen. An explicit table_names
     * list gets aliases: the first table is T01, and the rest come from getTableAlias("T", n).
     * Otherwise the tables are named either without or with their library, depending on withLib.
     */
    @Override
    public String getSqlStatement1(int DBType, String fName[], int dataType[], boolean sqlFieldIsCalc[], 
                           String primaryTable, boolean isJoined, String jtables[], 
                           String joinType, String joinConditions[], String fieldConditions[], 
                           String keyFieldName[], String keyConditions[], 
                           String sortType[], String table_names)
    {
        // The join table array is cloned so the caller's jtables stays untouched while names are
        // rewritten; when isJoined is false it stays null.
        String[] jtables0 = isJoined ? jtables.clone() : null;   
        String lName = getQuotedName(getSubstring(primaryTable, ".", null));
        String tName = getQuotedName(getSubstring(primaryTable, null, "."));
        if (table_names!=null && table_names.trim().length()!=0) {
            String tables[] = getTokens(table_names.trim(), ",");
            primaryTable = tables[0] + " T01";
            // Table i of the list (counting from 0) fills join slot i-1 with alias
            // getTableAlias("T", i+1), so the second listed table gets alias number 2.
            for (int i=1; i<tables.length; i++)
                jtables0[i-1] = tables[i]+" "+getTableAlias("T", i+1);
        } else if (!withLib) {
            // Without libraries the primary table and each joined table are reduced to their
            // quoted table part.
            primaryTable = tName;
            if (isJoined) {
                for (int i=0; i<jtables0.length; i++) {
                    tName = getSubstring(jtables0[i], null, ".");
                    jtables0[i] = getQuotedName(tName);
                }
            }
        } else {
            primaryTable = lName+"."+tName;
            if (isJoined) {
                for (int i=0; i<jtables0.length; i++) {
                    lName = getQuotedName(getSubstring(jtables0[i], ".", null));
                    tName = getQuotedName(getSubstring(jtables0[i], null, "."));
                    jtables0[i] = lName+"."+tName;
                }
            }
        }
        String result = "SELECT";
        for(int i=0; i<fName.length; i++) {
            if (i>0) result += ",";
            if (sqlFieldIsCalc[i]) {               // for Total() etc.
                result += " "+fName[i];
            }
            else result += " "+getQuotedName(fName[i]);
        }
        // Each joined table is followed by "joinType table ON condition", so joinConditions needs
        // one entry per joined table, each passed through getJoinCondition.
        result += " FROM "+primaryTable.trim()+" ";
        if (isJoined) {
            for(int i=0; i<jtables0.length; i++) {
                result += joinType.trim()+" "+jtables0[i].trim()+
                          " ON "+getJoinCondition(joinConditions[i].trim())+" ";

            }  
        }
        boolean needWhere = true;
        // Non-empty field conditions are concatenated as written; needWhere turns false as soon as
        // one exists, telling getNewSqlStatement to extend with AND rather than start a WHERE.
        if (fieldConditions != null) {
            String result1 = "";
            for(int i=0; i<fieldConditions.length; i++) {
                if (fieldConditions[i] != null && fieldConditions[i].length()>0) {
                    result1 += fieldConditions[i].trim()+" ";
                    needWhere = false;
                }
            }
            // A dangling connective is trimmed: "A=1 AND B=2 AND" (15 chars) loses its last 4 to
            // give "A=1 AND B=2", and "A=1 OR" loses 3 to give "A=1".
            result1 = result1.trim(); 
            if (result1.endsWith("AND"))
                result1 = result1.substring(0, result1.length()-4);
            if (result1.endsWith("OR"))
                result1 = result1.substring(0, result1.length()-3);
            if (!needWhere)
                result += "WHERE ("+result1+") ";
        }
        // Key names go through resetKeyNames together with fName before they are used for
        // conditions and ordering.
        String sql_keyFieldName[] = resetKeyNames(keyFieldName, fName);
        return getNewSqlStatement(DBType, needWhere, result, keyConditions, 
                        sql_keyFieldName, sortType);
    }
    
    @Override
    public String getSqlStatement2(int DBType, String[] selectedFields,
        int[] dataType, String tableName, String[] fieldConditions,
        String[] keyFieldName, String[] keyConditions, String[] sortType,
        String table_names, int table_index) {
        // Calls the full overload with an empty action mode and zero allow flags.
        return getSqlStatement2(DBType, selectedFields, dataType, tableName, fieldConditions,
                    keyFieldName, keyConditions, sortType, 
                    table_names, table_index, "", 0,0,0);
    }

    /**
     * Builds a single-table SELECT. table_index counts from 1 into table_names, so index 2 picks
     * the second listed table and gives it alias getTableAlias("T", 2). A non-null fieldConditions
     * always opens "WHERE (" and closes it with ")" around the trimmed entries. The key and sort
     * arrays are then prepared for getNewSqlStatement.
     */
    @Override
    public String getSqlStatement2(int DBType, String fName[], int dataType[],
            String tableName, String[] fieldConditions,
            String[] keyFieldName, String[] keyConditions,
            String[] sortType, String table_names, int table_index,
            String action_mode, int allow_add, int allow_update, int allow_delete) {
        String lName = getQuotedName(getSubstring(tableName, ".", null));
        String tName = getQuotedName(getSubstring(tableName, null, "."));
        if (table_names!=null && table_names.trim().length()!=0) {
            String tables[] = getTokens(table_names.trim(), ",");
            tableName = tables[table_index-1]+" "+getTableAlias("T", table_index);
        } else if (!withLib)
            tableName = tName;
        else
            tableName = lName+"."+tName;
        String result = "SELECT";
        for(int i=0; i<fName.length; i++) {
            // For example, fName {A, B, null, C} yields only " A, B" (quoted), because names after
            // the first null are never read.
            if (fName[i] == null) break; // stop at the first undefined field
            if (i>0) result += ",";
            result += " "+getQuotedName(fName[i]);
        }
        result += " FROM "+tableName.trim()+" ";
        boolean needWhere = true;
        if (fieldConditions != null) {
            needWhere = false;
            result += "WHERE (";
            for(int i=0; i<fieldConditions.length; i++)
                result += fieldConditions[i].trim()+" ";
            result += ") ";  
        }
        int size = 0;
        // Only the first size entries are copied, so the non-null key names are expected at the
        // front of keyFieldName.
        for(int i=0; i<keyFieldName.length; i++) {
            if (keyFieldName[i]!=null) size++;
        }
        String tempkeyFieldName[] = new String[size];
        String tempsortType[] = (String[])null;
        // When sortType is null, a matching array of empty strings is supplied, because the
        // no-WHERE branch of getNewSqlStatement concatenates sortType[i] directly.
        if (sortType==null) {
            tempsortType = new String[size];
            for(int i=0; i<tempkeyFieldName.length; i++) tempsortType[i]="";
        }
        for(int i=0; i<tempkeyFieldName.length; i++) {
            tempkeyFieldName[i] = keyFieldName[i];
        }
        
        String[] sql_keyFieldName = resetKeyNames(tempkeyFieldName, fName);
        result = getNewSqlStatement(DBType, needWhere, result, keyConditions, 
                                        sql_keyFieldName, sortType==null ? tempsortType : sortType);
        return result;
    }

    /**
     * Appends key conditions, an ORDER BY list and, unless DBType is 2, a row-optimisation clause
     * to the statement text. Conditions are added only when condition[0] is non-empty. needWhere
     * decides whether they start a new " WHERE" or extend an existing one with " AND".
     */
    String getNewSqlStatement(int DBType, boolean needWhere, String newsqlStatement, 
                                  String condition[], String keyFieldName[], String sortType[]) {
        String where = "WHERE", orderby = "ORDER BY";
        int i = 0;
        String wherePhase = "";
        if (condition != null && condition[0] != null && condition[0].length() > 0) {
            if (needWhere)
                wherePhase += " "+where;
            else
                wherePhase += " AND";
            // For example, needWhere true and {"A=1", "", "B=2"} give " WHERE A=1 AND B=2", since
            // empty entries are skipped and " AND" comes before each later one.
            for (i=0; i<condition.length; i++) {
                if (condition[i] != null && condition[i].length() > 0) {
                    if (i > 0) {
                        wherePhase += " AND";
                    }
                    wherePhase += " "+condition[i].trim();
                }
            }
        }
        newsqlStatement += wherePhase;
        // ORDER BY is emitted only when hasKeyName reports a usable key name.
        if (hasKeyName(keyFieldName)) {
            newsqlStatement += " "+orderby;
            String orderbyPhase1[] = new String[keyFieldName.length];
            String orderbyPhase2[] = new String[keyFieldName.length];
            if (wherePhase.length() > 0) {
                int kk = 0, ll = 0;
                // With a WHERE fragment, each non-null key is collected in order. Keys flagged in
                // app.keyIsCalc are used raw and the others are quoted. A null sortType here
                // simply leaves the direction off.
                for (i = 0; i < keyFieldName.length; i++) {
                    String sort = sortType == null ? "" : " "+sortType[i];
                    if (keyFieldName[i] != null) {
                        if (app.keyIsCalc!=null && 
                            app.keyIsCalc[i]) {
                            orderbyPhase2[ll++] =
                                " "+keyFieldName[i].trim()+sort;
                        }
                        else {
                            orderbyPhase2[ll++]=" "+
                                    getQuotedName(keyFieldName[i].trim())+sort;
                        }
                    }
                }
                for (i=0; i < kk; i++) {
                    if (i > 0) {
                        newsqlStatement += ",";
                    }
                    newsqlStatement += orderbyPhase1[i];
                }
                if (kk>0 && ll>0) 
                    newsqlStatement += ",";
                // Collected entries are joined by commas: keys {A, null, B} with sorts {ASC, "",
                // DESC} give " ORDER BY A ASC, B DESC" (names quoted).
                for (i=0; i < ll; i++) {
                    if (i > 0) {
                        newsqlStatement += ",";
                    }
                    newsqlStatement += orderbyPhase2[i];
                }
            } else {
                // Without a WHERE fragment, each key is followed by its sortType entry and a
                // comma, so sortType must not be null here; {A} with {""} gives " ORDER BY A ,"
                // before the final comma is removed.
                for (i = 0; i < keyFieldName.length; i++) {
                    if (keyFieldName[i] != null) {
                        if (app.keyIsCalc!=null && 
                            app.keyIsCalc[i])
                            newsqlStatement += " "+keyFieldName[i].trim()
                                                  +" "+sortType[i]+",";
                        else
                            newsqlStatement += " "+
                                  getQuotedName(keyFieldName[i].trim())+" "
                                  +sortType[i]+",";
                    }
                }
                // Only the very last comma is dropped, leaving any space before it.
                if (newsqlStatement.charAt(
                        newsqlStatement.length()-1) == ',')
                    newsqlStatement = newsqlStatement.substring(
                        0, newsqlStatement.length()-1);

            }
        }
        // The clause carries two spaces before 100; the splicing methods search for " OPTIMIZE FOR
        // ", which still matches.
        if (DBType != 2) {
            newsqlStatement += " OPTIMIZE FOR  100 ROWS";
        }
        return newsqlStatement;
    }
    
    /**
     * Returns the input unchanged when either argument is null or no condition is non-empty.
     * Otherwise the new conditions go in, in parentheses, at the first place found: in front of an
     * existing WHERE list joined by AND, before ORDER BY, before OPTIMIZE FOR, or at the end.
     */
    @Override
    public String insertCondition(String sqlStatement, String[] condition1, String[] andor) {
        if (condition1==null || sqlStatement==null)
            return sqlStatement;
        String sqlw = "";
        // Each condition is followed by two spaces and its andor entry, with AND as the default:
        // {A=1, B=2} builds " A=1  AND B=2  AND".
        for(int i=0; i<condition1.length; i++) 
            if (condition1[i]!=null && condition1[i].length()>0)
                sqlw += " "+condition1[i]+
                        "  "+((andor!=null && andor[i]!=null && andor[i].length()>0) ? 
                           andor[i] : "AND");
        if (sqlw.length()>0) {
            // Dropping four characters removes " AND" to leave " A=1  AND B=2 ". A final "  OR" is
            // removed whole, because OR is two letters shorter.
            sqlw = sqlw.substring(0, sqlw.length()-4);
            // The keywords are searched with surrounding spaces so that identifiers merely
            // containing those letters are not matched.
            int wherePos = sqlStatement.indexOf(" WHERE ");
            int orderbyPos = sqlStatement.indexOf(" ORDER BY ");
            int optPos = sqlStatement.indexOf(" OPTIMIZE FOR ");
            if (wherePos > 0) {
                sqlStatement = mrcReplace(sqlStatement, " WHERE ", " WHERE ("+sqlw+") AND ");
                return sqlStatement;
            }
            if (orderbyPos > 0) {
                sqlStatement = mrcReplace(sqlStatement, " ORDER BY ",
                                 " WHERE ("+sqlw+")"+" ORDER BY ");
                return sqlStatement;				
            }
            if (optPos > 0) {
                sqlStatement = mrcReplace(sqlStatement, " OPTIMIZE FOR ",
                                 " WHERE ("+sqlw+")"+" OPTIMIZE FOR ");
                return sqlStatement;				
            }
            sqlStatement += " WHERE "+sqlw;
        }
        return sqlStatement;
    }

    
    @Override
    public String setOrderBySql(String sql,
                            String names[], String sqlFields[],
                            int dataType[], int sort_col, int sort_typ, int type) {
        // names[sort_col] is mapped to its position in sqlFields through app.getField_Index. An
        // empty string, not the original SQL, is returned when the name is not found.
        sort_col = app.getField_Index(sqlFields, names[sort_col]);
        if (sort_col < 0) return "";
        return setOrderBySql(sql, sqlFields, dataType, sort_col, sort_typ, type);
        
    }
    
    /**
     * sort_typ 0 means ascending and anything else descending. type 1 replaces the whole ORDER BY
     * list with this one column. Other types append the column, or flip its direction if it is
     * already listed. Any trailing OPTIMIZE FOR or FOR UPDATE OF clause is cut off first and put
     * back after the change.
     */
    @Override
    public String setOrderBySql(String sql,
                            String names[], int dataType[], int sort_col, int sort_typ, int type) {
        int orderbyPos = sql.indexOf(" ORDER BY ");
        String name = getQuotedName(names[sort_col]);
        String srttyp = sort_typ==0 ? " ASC " : " DESC ";
        if (orderbyPos>=0) {
            int optPos = sql.indexOf(" OPTIMIZE FOR ", orderbyPos);
            if (optPos<0) optPos = sql.indexOf(" FOR UPDATE OF ", orderbyPos);
            String optStr = "";
            // optStr keeps the tail from the clause onward, so it can be appended unchanged after
            // the edited ORDER BY.
            if (optPos>=0) optStr = sql.substring(optPos);

            if (optPos>=0) {
                if (type==1) {   // replace the key entry
                    sql = sql.substring(0,orderbyPos)+
                            " ORDER BY "+name+srttyp+optStr;
                } else {
                    sql = sql.substring(0,optPos);
                    // Presence is tested textually as name+" ASC" or name+" DESC". For example,
                    // "... ORDER BY A ASC OPTIMIZE FOR  100 ROWS" with B, descending and type 0
                    // becomes "... ORDER BY A ASC, B DESC  OPTIMIZE FOR  100 ROWS".
                    if (sql.indexOf(name+" ASC")<0 && 
                        sql.indexOf(name+" DESC")<0) {
                        sql += ", "+name+srttyp;
                    } else if (sql.indexOf(name+" ASC")>=0 &&
                        sort_typ==1) {
                        sql = mrcReplace(sql,name+" ASC",name+srttyp);
                    } else if (sql.indexOf(name+" DESC")>=0 &&
                        sort_typ==0) {
                        sql = mrcReplace(sql,name+" DESC",name+srttyp);
                    }
                    sql += optStr;
                }
            } else {
                if (type==1) {
                    sql = sql.substring(0,orderbyPos)+
                            " ORDER BY "+name+srttyp;
                } else {
                    if (sql.indexOf(name+" ASC")<0 && 
                        sql.indexOf(name+" DESC")<0) {
                        sql += ", "+name+srttyp;
                    } else if (sql.indexOf(name+" ASC")>=0 &&
                        sort_typ==1) {
                        sql = mrcReplace(sql,name+" ASC",name+srttyp);
                    } else if (sql.indexOf(name+" DESC")>=0 &&
                        sort_typ==0) {
                        sql = mrcReplace(sql,name+" DESC",name+srttyp);
                    }
                }
            }
        } else {
            // With no ORDER BY present, the clause is appended at the very end of the text.
            sql += " ORDER BY "+name+srttyp;
        }
        return sql;        
    }

    /**
     * doTotalLevel[0] is ignored; any true entry from index 1 on sets withsub. The result is 1 for
     * detail only, 2 for detail with subtotals, 3 for subtotals only, and 0 for neither. For
     * example, showDetail false with {true, false, true} gives 3.
     */
    @Override
    public int getReportColResortType(boolean showDetail, boolean[] doTotalLevel) { 
        int reportSortType = 0;
        int len = doTotalLevel.length;
        boolean withsub = false;
        if (len > 1) {
            for(int i=1; i<len; i++) {
                if (doTotalLevel[i])
                    { withsub = true; break; }
            }
        }
        if (showDetail && !withsub) reportSortType = 1;
        else if (showDetail && withsub) reportSortType = 2;
        else if (!showDetail && withsub) reportSortType = 3;
        return reportSortType;
    }

    /**
     * Key i is paired with doTotalLevel[i+1], so doTotalLevel must be one longer than the key
     * array. Keys with no total level are nulled in a copy: keys {A, B} with levels {x, false,
     * true} give {null, B}. When no key has a total level, the caller's own array is returned.
     */
    @Override
    public String[] getReportSequenceKeys(String[] keyFieldName2, boolean[] doTotalLevel) { 
        String sequenceKeys[] = keyFieldName2.clone();
        int count = 0;
        int len = sequenceKeys.length;
        for(int i=0; i<len; i++) {
            if (!doTotalLevel[i+1]) {
                count++; sequenceKeys[i] = null;
            }
        }
        if (count==len)  // no key has a total level
            return keyFieldName2;
        else
           return sequenceKeys;
    }

    /**
     * A null or empty orderby_sql leaves the statement as it is. Otherwise the leading and
     * trailing characters decide the edit. A leading comma appends to the existing ORDER BY list,
     * and a trailing comma puts the text at the front of the list. No comma at either end replaces
     * the list's contents.
     */
    @Override
    public String resetOrderbySql(String sqlstmt, String orderby_sql) { 
        if (orderby_sql==null || orderby_sql.length()==0) 
            return sqlstmt;
        orderby_sql = orderby_sql.trim();
        char fc = orderby_sql.charAt(0), lc = orderby_sql.charAt(orderby_sql.length()-1);
        int orderbyPos = sqlstmt.indexOf(" ORDER BY ");
        // When there is no ORDER BY, orderbyPos is -1 and String.indexOf treats the negative start
        // as 0, so the whole text is searched.
        int optPos = sqlstmt.indexOf(" OPTIMIZE FOR ", orderbyPos);
        if (orderbyPos<0) {
            // One leading and one trailing comma are stripped, so ",B," becomes "B". The new
            // clause goes before OPTIMIZE FOR when that exists, or at the end.
            String ob = " ORDER BY "+orderby_sql.replaceAll("^,|,$", "").trim();
            return optPos>=0 ? sqlstmt.substring(0, optPos)+ob+sqlstmt.substring(optPos) : sqlstmt+ob;
        }
        // A leading comma as in ", B" turns "ORDER BY A OPTIMIZE FOR ..." into "ORDER BY A, B
        // OPTIMIZE FOR ...".
        if (fc==',') {
            if (optPos>=0) 
                sqlstmt = mrcReplace(sqlstmt, " OPTIMIZE FOR ", orderby_sql+" OPTIMIZE FOR ");
            else sqlstmt += orderby_sql;
        } else if (fc!=',' && lc!=',') {
            if (optPos>=0) {
                sqlstmt = mrcReplace(sqlstmt, sqlstmt.substring(orderbyPos, optPos),
                                     " ORDER BY "+orderby_sql+" ");
            } else {
                sqlstmt = sqlstmt.substring(0, orderbyPos) + " ORDER BY "+orderby_sql;
            }
        } else if (fc!=',' && lc==',') {
            sqlstmt = mrcReplace(sqlstmt, "ORDER BY ","ORDER BY "+orderby_sql);
        }
        return sqlstmt;
    }
    
    /**
     * Builds one comparison for a field. Type 0 values are unquoted plain BigDecimal text. Every
     * other type is quoted with its quotes doubled. When caseSensitive is false, type 1 columns
     * and values are wrapped in UPPER(). The result is null when fValue is null, or when isReadE
     * is set and a numeric value is blank. It is "" when fValue is empty and isReadE is 0.
     */
    @Override
    public String getConditionString(int index, String fName, String fValue,String sortType,
                                   int dataType, int isReadE, int isSLink, 
                                   int rtndta, boolean caseSensitive) {
        boolean isNumber = dataType == 0;
        // isDate is never set true, so every non-numeric type gets quotes.
        boolean isDate = false;
        String result = "";
        String sqout = !isNumber && !isDate ? "'" : "";
        String tempValue = fValue;
        String sqValue = (fValue != null && sqout.length()>0) ?
                            mrcReplace(fValue, "'", "''") : fValue;
        String notcaselL = "", notcaselR = "";
        fName = getQuotedName(fName.trim());

        if (!caseSensitive) {
            notcaselL = "UPPER("; notcaselR = ")";
        }
        if (!isNumber && dataType == 1)
            fName = notcaselL+fName.trim()+notcaselR;
        else
            fName = fName.trim();
        if (fValue != null && (fValue.length()>0 || isReadE>0)) {
            if (isReadE>0 && isNumber && fValue.trim().length()==0) return null;
            // A numeric value such as " 007 " becomes "7"; text that is not a number throws
            // NumberFormatException.
            if (isNumber && !fValue.trim().startsWith("LIKE"))
                sqValue = new java.math.BigDecimal(fValue.trim()).toPlainString();
            // The LIKE test uses the trimmed value, but app.likeLiteral receives the untrimmed
            // fValue. For a type 1 column CODE, value "ab", case-insensitive, normal filtering
            // produces UPPER(CODE), the operator from app.getRelation, then UPPER('ab').
            if (fValue.trim().startsWith("LIKE")) {
                result = fName+" LIKE "+notcaselL+app.likeLiteral(fValue)+notcaselR;
            } else if (isReadE == 0 && isSLink == 0) {
                if (dataType == 1) {
                    result = fName+app.getRelation(index,sortType)+
                            notcaselL+sqout+sqValue+sqout+notcaselR;
                } else {
                 result = fName+app.getRelation(index,sortType)+
                            sqout+sqValue+sqout;
                }
            } else {
                // With isReadE and rtndta both positive, an equality forms only for a non-blank
                // value and rtndta 1; every other combination leaves the result as "".
                if (isReadE>0 && rtndta>0) {
                  if (tempValue.trim().length()>0 && rtndta==1)
                    if (!isNumber && dataType == 1)
                        result = fName+"="+notcaselL+sqout+sqValue+sqout+notcaselR;
                    else
                        result = fName+"="+sqout+sqValue+sqout;
                }
                else
                if (!isNumber && dataType == 1)
                    result = fName+"="+notcaselL+sqout+sqValue+sqout+notcaselR;
                else
                    result = fName+"="+sqout+sqValue+sqout;
            }
        } else if (fValue==null) // skip the field
            result = null;

        return result;
    }
    
    /**
     * Supplies setPrimaryKey false and dltTable 0. Like the other short overloads, it ends up in
     * the fifteen-parameter version that takes table as Object.
     */
    @Override
    public void createDBFile(Connection connection, String schema, 
                         String fileName, String fileDesc, String[][] table, 
                         String[] fieldName, int[] fieldLength, int[] decimalLength, 
                         int[] dataType, String[] fieldDescription, 
                         boolean[] toWrite, String[] primaryKey, int replace) {
        createDBFile(connection, schema, fileName, fileDesc, table, 
                   fieldName, fieldLength, decimalLength, dataType, 
                   fieldDescription, toWrite, primaryKey, 
                   false, 0, replace);
    }

    @Override
    public void createDBFile(Connection connection, String schema, 
                         String fileName, String fileDesc, String[][] table, 
                         String[] fName, int[] fieldLength, int[] decimalLength, 
                         int[] dataType, String[] fieldDescription, 
                         boolean[] toWrite, String[] primaryKey, 
                         boolean setPrimaryKey, int dltTable) {
        createDBFile(connection, schema, fileName, fileDesc, table, 
                 fName, fieldLength, decimalLength, dataType, 
                 fieldDescription, toWrite, primaryKey, 
                 setPrimaryKey, dltTable, 0);
    }
    
    @Override
    public void createDBFile(Connection connection, String schema, 
                         String fileName, String fileDesc, Object table, 
                         String[] fieldName, int[] fieldLength, int[] decimalLength, 
                         int[] dataType, String[] fieldDescription, 
                         boolean[] toWrite, String[] primaryKey, int replace) {
        createDBFile(connection, schema, fileName, fileDesc, table, 
                   fieldName, fieldLength, decimalLength, dataType, 
                   fieldDescription, toWrite, primaryKey, 
                   false, 0, replace);
    }

    @Override
    public void createDBFile(Connection connection, String schema, 
                         String fileName, String fileDesc, Object table, 
                         String[] fName, int[] fieldLength, int[] decimalLength, 
                         int[] dataType, String[] fieldDescription, 
                         boolean[] toWrite, String[] primaryKey, 
                         boolean setPrimaryKey, int dltTable) {
        createDBFile(connection, schema, fileName, fileDesc, table, 
                 fName, fieldLength, decimalLength, dataType, 
                 fieldDescription, toWrite, primaryKey, 
                 setPrimaryKey, dltTable, 0);
    }

    /**
     * Creates a table and optionally fills it. A schema given inside fileName before the first "."
     * or "/" overrides the schema argument, so "LIB/T" gives schema LIB and file T. A separator at
     * position 0 is not split.
     */
    @Override
    public void createDBFile(Connection connection, String schema, 
                         String fileName, String fileDesc, Object table, 
                         String[] fName, int[] fieldLength, int[] decimalLength, 
                         int[] dataType, String[] fieldDescription, 
                         boolean[] toWrite, String[] primaryKey, 
                         boolean setPrimaryKey, int dltTable, int replace) {
        this.fName = fName;
        int pos = fileName.indexOf(".");
        if (pos<0) pos = fileName.indexOf("/");
        if (pos>0) {
            schema = fileName.substring(0, pos).trim();
            fileName = fileName.substring(pos+1).trim();
        }
        schema = getQuotedName(schema);
        fileName = getQuotedName(fileName);
        String tableName = schema+"."+fileName;
        String crtTableStmt = 
            getCreateTableStatemet(tableName, fileDesc, fName, fieldLength,
                             decimalLength, dataType, fieldDescription, toWrite,
                             primaryKey, setPrimaryKey);
        if (app.debug==1) System.err.println("Create Table sql="+crtTableStmt);
        // dltTable 2 only drops the table. Values above 2 drop it and then create it again without
        // checking existence.
        if (dltTable>1) {
            doDropTable(connection, tableName, 0);
            if (dltTable==2) return;
            createTable(connection, crtTableStmt, 1);
            return;
        }
        // Existence is decided by probing the table with a query, so a table that cannot be read
        // also counts as new.
        boolean isNewTable = !checkTableExists(connection, tableName);

        if (isNewTable)
            createTable(connection, crtTableStmt, 0);
        // dltTable 1 rebuilds an existing table. Otherwise replace 1 with row data empties an
        // existing table before inserting, so rows are replaced rather than added.
        if (dltTable==1) {
            if (!isNewTable) {
                doDropTable(connection, tableName, 0);
                createTable(connection, crtTableStmt, 1);
            }
        } else {
            if (!isNewTable && replace==1 && table != null)
                deleteRecords(connection, tableName);
        }

        // insert the table rows
        if (table instanceof String[][])
            insertRecords(connection, (String[][]) table, tableName, toWrite, dataType);
    }

    /**
     * The primary key names are counted up to the first null. For example, {ID, SEQ, null} adds ",
     * PRIMARY KEY(ID,SEQ)" with the names quoted, and only when setPrimaryKey is true.
     */
    public String getCreateTableStatemet(String tableName, String fileDesc, String[] fName, 
	                             int[] fieldLength, int[] decimalLength, int[] dataType,
	                             String[] fieldDescription, boolean[] toWrite, 
	                             String[] primaryKey, boolean setPrimaryKey) {
	    String crtTableStmt = "CREATE TABLE "+tableName+" ("+
	          getColumnDefinition(fName, fieldLength, decimalLength, dataType, 
	                                                     fieldDescription, toWrite);
	      if (setPrimaryKey) {
	          int len = 0;
	          for(int i=0; i<primaryKey.length && primaryKey[i]!=null; i++) len++;
	          if (len>0) {
	              crtTableStmt += ", PRIMARY KEY(";
	              for(int i=0; i<len; i++) {
	                  crtTableStmt += getQuotedName(primaryKey[i]);
	                  if (i<len-1) crtTableStmt += ",";
	              }
	              crtTableStmt += ")";
	          }
	      }
	      crtTableStmt += " )";
	      return crtTableStmt;
	  }

    /**
     * The number of columns comes from the first row, so table needs at least one row. There is
     * one "?" per column flagged in toWrite: 3 columns with {true, false, true} give "VALUES(?,
     * ?)". The schema prefix is added only when it is non-empty.
     */
    @Override
	  public String getInsertStatement(String[][] table, String schema, String tableName,
	                                   boolean[] toWrite, int[] dataType) {
	      int cols = table[0].length;
	      if (schema!=null && schema.length()>0)
	          tableName = schema+"."+tableName;
	      String insertStatement = "INSERT INTO "+tableName+" VALUES(";
	      for (int j=0; j<cols; j++) {
	          if (!toWrite[j]) continue;
	          insertStatement += "?, ";
	      }
	      insertStatement = insertStatement.substring(0,insertStatement.length()-2);
	      insertStatement +=")";
	      if (app.debug==1) System.err.println("Insert Record sql="+insertStatement);
	      return insertStatement;
	  }


    /**
     * Returns false after logging when execution throws; a successful run returns true.
     */
    @Override
	  public boolean createTable(Connection conn, String stmt, int afterdrop) {
	      boolean result = true;
	      try {
	          Statement ostmt=conn.createStatement();
	          ostmt.execute(stmt);
	          ostmt.close();
	          if (app.debug==1) System.err.println("New table has been created("+stmt+")");
	      } catch(SQLException e) {
	          if (pw == null)
	              System.err.println("create table failed-"+e);
	          else
	              pw.println("create table failed-"+e);
	          result = false;
	      }
	      return result;
	  }

    /**
     * Failures are only logged; the caller gets no result to test whether the drop happened.
     */
    @Override 
	  public void doDropTable(Connection conn, String tableName, int debug) {
	      try {
	          Statement ostmt=conn.createStatement();
	          ostmt.execute("DROP TABLE "+tableName);
	          if (debug==1 || this.debug==1) if (pw!=null)
	                            pw.println("doDropTable("+tableName+")-OK");
	          ostmt.close();
	       } catch(SQLException e) {
	           if (pw != null)
	               pw.println("doDropTable("+tableName+")-"+e);
	           else System.err.println("doDropTable("+tableName+")-"+e);
	       }
	   }

	  /**
	   * Runs "SELECT (1) FROM table" and treats success as existence. Any SQLException, whatever
	   * its cause, is taken to mean the table is absent.
	   */
	  boolean checkTableExists(Connection connection, String tableName) {
	      boolean exist = true;
	      try {
	          PreparedStatement pstmt = connection.prepareStatement(
	                          "SELECT (1) FROM "+tableName);
	          exist = pstmt.execute();
	          pstmt.close();
	      } catch(SQLException e) {
	          exist = false;
	      }
	      return exist;
	  }

    /**
     * Removes every row of the table; errors are logged only when pw is set.
     */
    public void deleteRecords(Connection conn, String tableName) {
        try {
            Statement ostmt=conn.createStatement();
            ostmt.execute("DELETE FROM "+tableName);
            if (debug==1 || debug==1) if (pw!=null)
                pw.println("deleteRecords("+tableName+")-OK");
            ostmt.close();
         } catch(SQLException e) {
            if (pw != null)
                pw.println("deleteRecords("+tableName+")-"+e);
        }
    }
   
    /**
     * Binds and runs every row of table through the caller's prepared statement, whose text
     * getInsertStatement can supply. Parameter numbers count only written columns: with toWrite
     * {true, false, true}, column 0 binds parameter 1 and column 2 binds parameter 2. The method
     * returns false at the first SQLException, and rows already run are not undone.
     */
    @Override
    public boolean insertOneRecord(String[][] table, Clob [] clobs, 
                PreparedStatement ostmt, boolean[] toWrite, int[] dataType) {
        int rows = table.length;
        int cols = table[0].length;
        try {
            for (int i=0; i<rows; i++) {
                int k = 1;
                for (int j=0; j<cols; j++) {
                    if (!toWrite[j]) continue;
                    String tsv = table[i][j].trim();
                    switch (dataType[j]) {
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                            // A blank date column gets a fixed default; any other value is
                            // converted by getDefaultDatetime with target code 24 and bound as a
                            // string.
                            if (tsv.length()==0)
                                tsv = "1900-01-01";
                            else 
                                tsv = getDefaultDatetime(tsv, dataType[j], 
                                    24, h_offset);
                            ostmt.setString(k, tsv);
                            break;
                    case 30:
                    case 31:
                    case 32:
                            if (tsv.length()==0)
                                tsv = "00:00:00";
                            else
                                tsv = getDefaultDatetime(tsv, dataType[j], 
                                        30, h_offset);
                            // Time.valueOf needs the hh:mm:ss form, so the conversion to target
                            // code 30 must produce it, or an IllegalArgumentException escapes the
                            // SQLException handler.
                            ostmt.setTime(k, Time.valueOf(tsv)); 
                            break;
                    case 40:
                            if (tsv.length()==0)
                                tsv = "1900-01-10 00:00:00.000000";
                            else
                                tsv = getDefaultDatetime(tsv, dataType[j], 
                                        40, h_offset);
                            // Timestamp.valueOf needs the JDBC timestamp escape form, so a value
                            // that cannot be parsed throws IllegalArgumentException rather than
                            // returning false.
                            ostmt.setTimestamp(k, 
                                Timestamp.valueOf(tsv)); 
                            break;
                    case 10:
                            ostmt.setString(k, tsv); 
                            break;
                    default:  
                            // Other types are bound untrimmed from the original cell, while type
                            // 10 is bound trimmed.
                            ostmt.setString(k, table[i][j]); 
                            break;
                    }
                    k++;
                }
                ostmt.execute();
            }
            return true;
        } catch(SQLException e) {
            if (pw != null)
                pw.println("insertRecords int table--"+e);
            else System.err.println("insertOneRecord into DB("+
                                        app.driverIndex+")-"+e);
        }
        return false;
    }

    /**
     * Builds its own placeholder INSERT for the unquoted tableName and binds every row. Unlike
     * insertOneRecord, time values are bound as strings and type 40 falls through to the plain
     * string case. On failure the error and the statement text are written to pw with <br> markup.
     */
    @Override
    public void insertRecords(Connection conn, String[][] table, 
                        String tableName, boolean[] toWrite, int[] dataType) {
        int rows = table.length;
        int cols = table[0].length;
        String prestmt = "INSERT INTO "+tableName+" VALUES(";
        for (int j=0; j<cols; j++) {
            if (!toWrite[j]) continue;
            prestmt += "?, ";
        }
        prestmt = prestmt.substring(0,prestmt.length()-2);
        prestmt +=")";
        try {
            PreparedStatement ostmt=conn.prepareStatement(prestmt);
            for (int i=0; i<rows; i++) {
                int k = 1;
                for (int j=0; j<cols; j++) {
                    if (!toWrite[j]) continue;
                    String tsv = table[i][j].trim();
                    switch (dataType[j]) {
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                            if (tsv.trim().length()==0)
                                tsv = "1900-01-01";
                            else 
                                tsv = getDefaultDatetime(tsv, dataType[j], 
                                    24, h_offset);
                            ostmt.setString(k, tsv);
                            break;
                    case 30:
                    case 31:
                    case 32:
                            if (tsv.trim().length()==0)
                                tsv = "00:00:00";
                            else
                                tsv = getDefaultDatetime(tsv, dataType[j], 
                                        30, h_offset);
                            ostmt.setString(k, tsv);
                            break;
                        default:  ostmt.setString(k, table[i][j]); break;
                    }
                    k++;
                }
                ostmt.execute();
            }
            ostmt.close();
         } catch(SQLException e) {
            if (pw != null) {
                pw.println("<br>insertRecords int table--"+e);
                pw.println("<br>its statement--"+prestmt);
            } else System.err.println("insertRecords int table--"+e);
        }
    }

    @Override
    public String getColumnDefinition(String[] fName, int[] fieldLength, int[] decimalLength, 
                               int[] dataType, String[] fieldDescription, boolean[] toWrite) {
        String result = "";
        int len = fName.length;
        for (int i=0; i<len; i++) {
            if (!toWrite[i]) continue;
            // Each written column becomes "quoted name, type, NOT NULL WITH DEFAULT", followed by
            // a comma and space that are stripped once the loop ends.
            result += getQuotedName(fName[i])+" "+
                      getDataTypeDef(fieldLength[i], decimalLength[i], dataType[i],
                                            fieldDescription[i])+", ";
        }
        if (len>0)
            result = result.substring(0, result.length()-2);
        return result;
    }

    @Override
	public String getDataTypeDef(int fieldLength, int decimalLength, int dataType, String fieldDescription) {
        // Maps type codes to column types: 0 is DECIMAL(length, scale), 1 and any unknown code are
        // CHAR(length), 20 to 26 are DATE, 30 to 32 are TIME, and 40 is TIMESTAMP. For example,
        // length 7, scale 2 and code 0 give "DECIMAL (7,2) NOT NULL WITH DEFAULT".
        String result = "";
        switch (dataType) {
        case 0: // DECIMAL
            result += "DECIMAL ("+fieldLength+","+decimalLength+")";
            break;
        case 1: // CHAR
	          result += "CHAR ("+fieldLength+")";
	          break;
	      case 20: case 21: 
	      case 22: case 23: 
	      case 24: case 25:
	      case 26:
	          result += "DATE";
	          break;
	      case 30: case 31: case 32: 
	          result += "TIME";
	          break;
	      case 40:
	          result += "TIMESTAMP";
	          break;
	      default:
	          result += "CHAR ("+fieldLength+")";
	          break;
	      }
          result += " NOT NULL WITH DEFAULT";
	      return result;
    }
    
    
    /**
     * For type 0, the field holds a date as a number laid out by mrcDTfmt. what 0 gives a BETWEEN
     * test against getYMD of from and upto; any other value gives select-list expressions aliased
     * CALKEY1 and CALKEY2. For date and timestamp types, YEAR, MONTH and DAY are combined instead.
     * An unmatched format or type leaves the result null.
     */
    @Override
    public String getCalendarSqlStr_byField(int driverType,
        int type, String fName, int from, int upto, int what, String mrcDTfmt) {
        String conditionStr = null;
        fName = getQuotedName(fName);
        if (type == 0) {
            if (mrcDTfmt.equals("mmddyy")) {
            // Pieces are cut at fixed positions from the character form of the field after a
            // constant is added, cast to INTEGER and weighted 10000, 100 and 1. For mmddyy those
            // positions are 9, 5 and 7, and in the BETWEEN form the first piece is transformed
            // once more before weighting.
            if (what == 0)
              conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,9,2) "+
                             "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                 " AND "+getYMD(upto, mrcDTfmt, false);
            else
              conditionStr =
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,9,2) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,2) AS INTEGER) AS CALKEY1,"+
                 "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,9,2) "+
                             "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,2) AS INTEGER) AS CALKEY2"; 
            } else if (mrcDTfmt.equals("yymmdd")) {
            // yymmdd takes its pieces from positions 5, 7 and 9, in that order of weight.
            if (what == 0)
                conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+
                                   ") ,5,2) "+
                               "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "+
                   "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                   ") ,7,2) AS INTEGER)*100 + "+
                   "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                   ") ,9,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                   " AND "+getYMD(upto, mrcDTfmt, false);
            else
                conditionStr =
                   "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                   ") ,5,2) AS INTEGER)*10000 + "+
                   "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                   ") ,7,2) AS INTEGER)*100 + "+
                   "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                   ") ,9,2) AS INTEGER) AS CALKEY1,"+
                   "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+
                                   ") ,5,2) "+
                               "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "+
                   "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                   ") ,7,2) AS INTEGER)*100 + "+
                   "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                   ") ,9,2) AS INTEGER) AS CALKEY2"; 
            } else if (mrcDTfmt.equals("ddmmyy")) {
            // ddmmyy takes its pieces from positions 9, 7 and 5, in that order of weight.
            if (what == 0)
              conditionStr = "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,9,2) "+
                             "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                 " AND "+getYMD(upto, mrcDTfmt, false);
            else
              conditionStr =
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,9,2) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER) AS CALKEY1,"+
                 "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,9,2) "+
                             "AS INTEGER)+40),2,2) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER) AS CALKEY2"; 
            } else if (mrcDTfmt.equals("mmddyyyy")) {
            // Four-digit-year layouts take a 4-character piece at position 7 as the
            // highest-weighted part; here CALKEY1 and CALKEY2 are the same expression.
            if (what == 0)
              conditionStr =
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,4) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,3,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                 " AND "+getYMD(upto, mrcDTfmt, false);
            else
              conditionStr =
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,4) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,3,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER) AS CALKEY1,"+      
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,4) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,3,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER) AS CALKEY2"; 
            } else if (mrcDTfmt.equals("yyyymmdd")) {
            // The yyyymmdd layout is compared directly, and its select form has only CALKEY2,
            // which is the column itself.
            if (what == 0)
              conditionStr = fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                    " AND "+getYMD(upto, mrcDTfmt, false);
            else
              conditionStr = fName+" AS CALKEY2"; 
            } else if (mrcDTfmt.equals("ddmmyyyy")) {
            if (what == 0)
              conditionStr =
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,4) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,3,2) AS INTEGER) "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                 " AND "+getYMD(upto, mrcDTfmt, false);
            else
              conditionStr =
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,4) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,3,2) AS INTEGER) AS CALKEY1,"+      
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,7,4) AS INTEGER)*10000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,5,2) AS INTEGER)*100 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,3,2) AS INTEGER) AS CALKEY2"; 
            } else if (mrcDTfmt.equals("yyddd")) {
            // For yyddd, CALKEY1 is the raw column. CALKEY2 is a transformed 2-character piece
            // from position 6 times 1000, plus the 3-character piece from position 8.
            if (what == 0)
              conditionStr = fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                    " AND "+getYMD(upto, mrcDTfmt, false);
            else
              conditionStr =  fName+" AS CALKEY1,"+
                 "CAST(SUBSTR(CHAR(100+CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,6,2) "+
                             "AS INTEGER)+40),2,2) AS INTEGER)*1000 + "+
                 "CAST(SUBSTR(CHAR(1000000000+"+fName+
                                 ") ,8,3) AS INTEGER) AS CALKEY2";   
            } else if (mrcDTfmt.equals("yyyyddd")) {
            // The yyyyddd, cyymmdd and cyyddd layouts are all compared directly and select the
            // column itself as CALKEY2.
            if (what == 0)
              conditionStr = fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                    " AND "+getYMD(upto, mrcDTfmt, false);
            else
              conditionStr = fName+" AS CALKEY2"; 
            } else if (mrcDTfmt.equals("cyymmdd")) {
            if (what == 0)
              conditionStr = fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                    " AND "+getYMD(upto, mrcDTfmt, false);
            else
              conditionStr = fName+" AS CALKEY2";
            } else if (mrcDTfmt.equals("cyyddd")) {
            if (what == 0)
              conditionStr = fName+" "+"BETWEEN "+getYMD(from, mrcDTfmt, false)+
                                    " AND "+getYMD(upto, mrcDTfmt, false);
            else
              conditionStr = fName+" AS CALKEY2"; 
            }
        } else {
            switch (type) {
                case 20:    case 21:
                case 22:  case 23:
                case 24: case 25: case 26:
                case 40:
                // Here from and upto are placed as given integers, without getYMD; what values
                // other than 0 and 1 leave the result null.
                if (what == 0)
                  conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+
                                     ")*100 + DAY("+fName+") "+
                                    "BETWEEN  "+from+" AND "+upto;            
                else if (what == 1) {
                  conditionStr = "YEAR("+fName+")*10000 + MONTH("+fName+")*100 + DAY("+
                                                              fName+") AS CALKEY2";             
                }
                break;
  
                default:
                break;
            }
        }
        return conditionStr;
    }
}
