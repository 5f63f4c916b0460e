/*
 * Builds SQL statement text by handing each request to an AbstractSQL0 that SQLFactory.getSQLStmt
 * chooses from a database type code. Every method asks the factory on each call, forwards all of
 * its arguments unchanged, passes the same type code on to the chosen object, and returns that
 * object's string. The class keeps no fields, so its methods may be called in any order and share
 * nothing between calls.
 */
package rendanix;

import java.sql.Connection;
import java.sql.ResultSet;

public class Test {

    public Test() {
    }

    /**
     * Produces a SELECT-style statement that may span joined tables. The parallel arrays are
     * passed through as given, so any check that their lengths match is left to the chosen
     * implementation.
     */
    public String getSqlStatement1(
            int DBType,
            String[] selectedFields,
            int[] dataType,
            boolean[] isCalculation,
            String primaryTable,
            boolean isJoined,
            String[] joinedTables,
            String joinType,
            String[] joinConditions,
            String[] fieldConditions,
            String[] keyFieldName,
            String[] keyConditions,
            String[] sortType,
            String table_names) {

        // DBType is used twice: once here to pick the implementation, and again as the first
        // argument below.
        AbstractSQL0 obj = SQLFactory.getSQLStmt(DBType);
        String sqlStmt =
                obj.getSqlStatement1(DBType,
                selectedFields,
                dataType,
                isCalculation,
                primaryTable,
                isJoined,
                joinedTables,
                joinType,
                joinConditions,
                fieldConditions,
                keyFieldName,
                keyConditions,
                sortType,
                table_names);
        return sqlStmt;
    }

    /**
     * Single-table variant of getSqlStatement1 with an added table_index, which is forwarded
     * without being read here.
     */
    public String getSqlStatement2(int DBType, String[] selectedFields, int[] dataType, String tableName, String[] fieldConditions, String[] keyFieldName, String[] keyConditions, 
String[] sortType,String table_names, int table_index) {
        AbstractSQL0 obj = SQLFactory.getSQLStmt(DBType);
        String sqlStmt = obj.getSqlStatement2(DBType, selectedFields, dataType, tableName, fieldConditions, keyFieldName, keyConditions, 
                sortType, table_names, table_index);
        return sqlStmt;
    }

    /**
     * driverType plays the same role as DBType in the select methods.
     */
    public String getAddSqlStatement(int driverType, String lName, String tName, String[] fName, String[] fValue, int[] dType) {
        AbstractSQL0 obj = SQLFactory.getSQLStmt(driverType);
        return obj.getAddSqlStatement(driverType, lName, tName, fName, fValue, dType);
    }

    /**
     * The result set and the positioned flag are passed through untouched.
     */
    public String getUpdateSqlStatement(int driverType, String lName, String tName,	String[] fName, String[] fValue, int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
        AbstractSQL0 obj = SQLFactory.getSQLStmt(driverType);
        return obj.getUpdateSqlStatement(driverType, lName, tName, fName, fValue, dType, dKey, rs, positioned);
    }

    public String getDeleteSqlStatement(int driverType, String lName, String tName, String[] fName, String[] fValue, int[] dType, boolean[] dKey, ResultSet rs, boolean positioned) {
        AbstractSQL0 obj = SQLFactory.getSQLStmt(driverType);
        return obj.getDeleteSqlStatement(driverType, lName, tName, fName, fValue, dType, dKey, rs, positioned);
    }

    public String getSqlStatement(int DBType, Connection connection, String[] fieldName, String[] libName, String[] tableName, String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation, String dbName, String table_names, String temp) {
        AbstractSQL0 obj = SQLFactory.getSQLStmt(DBType);
        return obj.getSqlStatement(DBType, connection, fieldName, libName, tableName, condition, keyFieldName, sortType, isCalculation, dbName, table_names, temp);
    }
}
