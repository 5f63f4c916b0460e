/*
 * Builds HSQLDB SQL text by string concatenation: SELECT, INSERT, UPDATE and DELETE statements
 * made from parallel arrays of field names, values, type codes and key flags. The select builders
 * assemble SELECT, FROM, joins and WHERE, then hand off to getNewSqlStatement, which adds key
 * conditions and ORDER BY. Every builder ends with the same pound-sign pass (MrcUtilComm.qtpound,
 * qtpound2, then ChangeForPound.quotePound) and prints the result to standard output. The insert,
 * update and delete builders quote values by type code and write defaults for blank values back
 * into the caller's inValues array.
 */
package rendanix;

import com.jaldelor.sqlstmt.dmsql.ChangeForPound;

import java.sql.Connection;
import java.sql.ResultSet;

import mrc.common.MrcUtilComm;

public class SQLHSQLDB extends AbstractSQL0
{

    @Override
    public String getSqlStatement2(int DBType, String[] fieldName, int[] dType, String tableName, String[] condition,
            String[] keyFieldName, String[] KeyConditions, String[] sortType, String table_names, int table_index)
    {
        // The field loop stops at the first null, so {"A","B",null} gives "SELECT A, B".
        String s = "SELECT";
        for (int i = 0; i < fieldName.length && fieldName[i] != null; i++)
        {
            if (i > 0)
                s += ",";
            s += " " + fieldName[i];
        }

        // The trailing space after the table name lets "WHERE (" be appended directly.
        s = (new StringBuilder(String.valueOf(s))).append(" FROM ").append(tableName.trim()).append(" ").toString();
        boolean whereKeyword = true;
        // All condition strings go into one parenthesized group, and whereKeyword becomes false so
        // that getNewSqlStatement joins KeyConditions with AND instead of opening a second WHERE;
        // no entry of condition may be null, since each is trimmed.
        if (condition != null)
        {
            whereKeyword = false;
            s += "WHERE (";
            for (int i = 0; i < condition.length; i++)
                s = (new StringBuilder(String.valueOf(s))).append(condition[i].trim()).append(" ").toString();

            s += ") ";
        }
        // Counts non-null key names anywhere in the array, but the copy below takes the first k
        // entries by position, so non-null names are expected to lead.
        int k = 0;
        for (int i = 0; i < keyFieldName.length; i++)
            if (keyFieldName[i] != null)
                k++;

        String keyFieldName1[] = new String[k];
        String sortType1[] = null;
        if (sortType == null)
        {
            sortType1 = new String[k];
            for (int i = 0; i < sortType1.length; i++)
                sortType1[i] = "";

        }
        for (int i = 0; i < keyFieldName1.length; i++)
            keyFieldName1[i] = keyFieldName[i];

        // The original sortType is passed on; when it is null, the keys are ordered with no
        // direction.
        s = getNewSqlStatement(DBType, whereKeyword, s, KeyConditions, keyFieldName1, sortType);
        return s;
    }

    @Override
    public String getAddSqlStatement(int connectionType, String libName, String tableName, String inFields[],
            String inValues[], int inTypes[])
    {
        String sql;
        String quote;
        // Produces "INSERT INTO lib.table(f1, f2)  VALUES(v1, v2)  "; the substring calls strip
        // the last ", " before each closing parenthesis.
        sql = "INSERT INTO ";
        sql = (new StringBuilder(String.valueOf(sql))).append(libName).append(".").append(tableName).append("(")
                .toString();
        for (int i = 0; i < inFields.length; i++)
            sql = (new StringBuilder(String.valueOf(sql))).append(inFields[i]).append(", ").toString();

        sql = (new StringBuilder(String.valueOf(sql.substring(0, sql.length() - 2)))).append(")  ").toString();
        sql = (new StringBuilder(String.valueOf(sql))).append("VALUES(").toString();
        for (int i = 0; i < inValues.length; i++)
        {
            // Type codes of 0 or less are written unquoted and positive codes get single quotes;
            // for example, inTypes {0,1} with inValues {" ","O'Neil"} gives VALUES(0, 'O''Neil').
            quote = inTypes[i] <= 0 ? "" : "'";
            // A blank value with type 0 becomes "0" in the caller's array; blank values of other
            // types are kept.
            if (inValues[i].trim().length() == 0 && inTypes[i] == 0)
                inValues[i] = "0";
            sql = (new StringBuilder(String.valueOf(sql))).append(quote).append(quoteValue(inValues[i], quote))
                    .append(quote).append(", ").toString();
        }

        sql = (new StringBuilder(String.valueOf(sql.substring(0, sql.length() - 2)))).append(")  ").toString();
        // The same pound-sign pass as every other builder here, run on the finished statement.
        sql = MrcUtilComm.qtpound(sql, 8);
        sql = MrcUtilComm.qtpound2(sql, 8);
        ChangeForPound CFP = new ChangeForPound(null, null);
        sql = CFP.quotePound(sql);
        System.out.println((new StringBuilder("Add sql=")).append(sql).toString());
        return sql;
    }

    @Override
    public String getUpdateFieldNames(int driverType, String fieldNames[], boolean primaryKeys[])
    {
        return "";
    }

    @Override
    public String getUpdateSqlStatement(int connectionType, String libName, String tableName, String inFields[],
            String inValues[], int inTypes[], boolean primaryKeys[], ResultSet rs, boolean updatable)

    {
        String sql;
        String quote;
        sql = "UPDATE ";
        sql = (new StringBuilder(String.valueOf(sql))).append(libName).append(".").toString();
        sql = (new StringBuilder(String.valueOf(sql))).append(tableName).append(" SET ").toString();
        // count tracks how many non-key fields entered the SET list; with none, null is returned
        // instead of an UPDATE that has nothing to set.
        int count = 0;
        for (int i = 0; i < inFields.length; i++)
        {
            quote = inTypes[i] <= 0 ? "" : "'";
            if (!primaryKeys[i])
            {
                count++;
                if (inValues[i].trim().length() == 0 && inTypes[i] == 0)
                    inValues[i] = "0";
                sql = (new StringBuilder(String.valueOf(sql))).append(inFields[i]).append("=").append(quote)
                        .append(quoteValue(inValues[i], quote)).append(quote).append(", ").toString();
            }
        }

        if (count == 0)
            return null;
        sql = sql.substring(0, sql.length() - 2);
        String pkCondition = "";
        for (int i = 0; i < inFields.length; i++)
        {
            quote = inTypes[i] <= 0 ? "" : "'";
            if (primaryKeys[i])
            {
                // Blank key values become "0" for type 0 and a single space for type 1, so the
                // WHERE clause still compares against a value.
                if (inValues[i].trim().length() == 0)
                    if (inTypes[i] == 0)
                        inValues[i] = "0";
                    else if (inTypes[i] == 1)
                        inValues[i] = " ";
                pkCondition = (new StringBuilder(String.valueOf(pkCondition))).append(inFields[i]).append("=")
                        .append(quote).append(quoteValue(inValues[i], quote)).append(quote).append(" AND ").toString();
            }
        }

        // With no key fields, null is returned, so this builder never produces an UPDATE without a
        // WHERE clause.
        if (pkCondition.length() == 0) return null;
        if (pkCondition.length() > 0)
        {
            // Drops 4 of the 5 characters of the last " AND ", so "ID=5 AND " becomes "ID=5 ".
            pkCondition = pkCondition.substring(0, pkCondition.length() - 4);
            sql = (new StringBuilder(String.valueOf(sql))).append(" WHERE ").append(pkCondition).toString();
        }
        sql = MrcUtilComm.qtpound(sql, 8);
        sql = MrcUtilComm.qtpound2(sql, 8);
        ChangeForPound CFP = new ChangeForPound(null, null);
        sql = CFP.quotePound(sql);
        System.out.println((new StringBuilder("Update sql=")).append(sql).toString());
        return sql;
    }

    @Override
    public String getDeleteSqlStatement(int connectionType, String libName, String tableName, String inFields[],
            String inValues[], int inTypes[], boolean primaryKeys[], ResultSet rs, boolean updatable)

    {
        String sql;
        String quote;
        // Builds "DELETE FROM lib.table WHERE k1=v1 AND k2=v2", using the same key handling as the
        // update builder.
        sql = "DELETE FROM ";
        sql = (new StringBuilder(String.valueOf(sql))).append(libName).append(".").toString();
        sql = (new StringBuilder(String.valueOf(sql))).append(tableName).toString();
        String pkCondition = "";
        for (int i = 0; i < inFields.length; i++)
        {
            quote = inTypes[i] <= 0 ? "" : "'";
            if (primaryKeys[i])
            {
                if (inValues[i].trim().length() == 0)
                    if (inTypes[i] == 0)
                        inValues[i] = "0";
                    else if (inTypes[i] == 1)
                        inValues[i] = " ";
                pkCondition = (new StringBuilder(String.valueOf(pkCondition))).append(inFields[i]).append("=")
                        .append(quote).append(quoteValue(inValues[i], quote)).append(quote).append(" AND ").toString();
            }
        }

        // Returns null when no field is flagged as a key, so no unconditional DELETE is produced.
        if (pkCondition.length() == 0) return null;
        if (pkCondition.length() > 0)
        {
            pkCondition = pkCondition.substring(0, pkCondition.length() - 4);
            sql = (new StringBuilder(String.valueOf(sql))).append(" WHERE ").append(pkCondition).toString();
        }
        // The same pound-sign pass as the other builders, applied before printing.
        sql = MrcUtilComm.qtpound(sql, 8);
        sql = MrcUtilComm.qtpound2(sql, 8);
        ChangeForPound CFP = new ChangeForPound(null, null);
        sql = CFP.quotePound(sql);
        System.out.println((new StringBuilder("Delete sql=")).append(sql).toString());
        return sql;
    }

    @Override
    public boolean containFORUPDATE(String sql)
    {
        // Answers true for every input, including null.
        return true;
    }

    @Override
    public String getSqlStatement(int DBType, Connection connection, String fieldName[], String libName[],
            String tableName[], String condition[], String keyFieldName[], String sortType[],
            boolean isCalculation[], String dbName, String table_names, String temp)
    {

        /* Variable declarations */
        String SELECT = "SELECT"; //select statement
        String FROM = "FROM"; //from statement
        String sqlStatement = "";
        int i = 0;

        sqlStatement += SELECT;

        // Calculated fields are skipped, and a comma is added only once something follows SELECT,
        // so a skipped first field leaves no leading comma.
        for (i = 0; i < fieldName.length; i++)
            if (!isCalculation[i])
            {
                if (!sqlStatement.equals(SELECT))
                    sqlStatement += ",";
                sqlStatement += " " + fieldName[i].trim();
            }

        sqlStatement += " " + FROM;

        // Lists libName[i].tableName[i] pairs driven by the length of libName, so tableName needs
        // at least as many entries.
        for (i = 0; i < libName.length; i++)
        {
            if (i > 0)
                sqlStatement += ",";

            sqlStatement += " " + libName[i].trim() + "." + tableName[i].trim();

        }
        // Passes whereKeyword true because this builder writes no WHERE of its own.
        sqlStatement = getNewSqlStatement(DBType, true, sqlStatement, condition, keyFieldName, sortType);

        return sqlStatement;
    }

    @Override
    public String getSqlStatement1(int type, String fieldNames[], int dType[], boolean isCalculation[],
            String tableName, boolean joined, String joinedTableNames[], String joinType, String sql_JoinCondition[],
            String sql_WhereCondition[], String keyFields[], String KeyConditions[], String sortType[],
            String table_names)
    {

        /* Variable declarations */
        String SELECT = "SELECT"; //select statement
        String FROM = "FROM"; //from statement
        String WHERE = "WHERE"; //where statement
        String ON = "ON"; //on statement
        String newsqlStatement = "";

        newsqlStatement += SELECT;

        for (int i = 0; i < fieldNames.length; i++)
        {
            if (i > 0)
                newsqlStatement += ",";
            newsqlStatement += " " + fieldNames[i];
        }

        newsqlStatement += " " + FROM + " " + tableName.trim() + " ";

        // For each joined table, appends "<joinType> <table> ON <condition>", with
        // joinedTableNames and sql_JoinCondition read in parallel.
        if (joined)
            for (int i = 0; i < joinedTableNames.length; i++)
                newsqlStatement += joinType.trim() + " " + joinedTableNames[i].trim() + " " + ON + " "
                        + sql_JoinCondition[i].trim() + " ";

        boolean whereKeyword = true;
        if (sql_WhereCondition != null)
        {
            String whereCondition = "";
            // Null or empty entries are skipped; if every entry is skipped, whereKeyword stays
            // true and no WHERE is written.
            for (int i = 0; i < sql_WhereCondition.length; i++)
                if (sql_WhereCondition[i] != null && sql_WhereCondition[i].length() > 0)
                {
                    whereCondition += sql_WhereCondition[i].trim() + " ";
                    whereKeyword = false;
                }

            whereCondition = whereCondition.trim();

            // Removes a trailing connector along with the space before it, so "A=1 AND" becomes
            // "A=1" and "A=1 OR" becomes "A=1".
            if (whereCondition.endsWith("AND"))
                whereCondition = whereCondition.substring(0, whereCondition.length() - 4);
            if (whereCondition.endsWith("OR"))
                whereCondition = whereCondition.substring(0, whereCondition.length() - 3);

            if (!whereKeyword)
                newsqlStatement += WHERE + " (" + whereCondition + ") ";
        }
        newsqlStatement = getNewSqlStatement(type, whereKeyword, newsqlStatement, KeyConditions, keyFields, sortType);
        return newsqlStatement;
    }

    /**
     * Appends key conditions and ORDER BY, then applies the pound-sign pass and prints; every
     * select builder here returns its text through this method.
     */
    String getNewSqlStatement(int type, boolean whereKeyword, String newsqlStatement, String condition[],
            String keyFieldName[], String sortType[])
    {
        /* Variable declarations */
        String WHERE = "WHERE"; //where statement
        String ORDERBY = "ORDER BY"; //order by statement
        int i = 0;
        String wherePhase = "";
        int k, l;
        // The whole condition array is ignored when its first entry is null or empty.
        if (condition != null && condition[0] != null && condition[0].length() > 0)
        {
            if (whereKeyword)
                wherePhase += " " + WHERE;
            else
                wherePhase += " " + "AND";
            // The AND is chosen by index rather than by what was appended: {"A=1","B=2"} gives "
            // WHERE A=1 AND B=2", or " AND A=1 AND B=2" when whereKeyword is false.
            for (i = 0; i < condition.length; i++)
                if (condition[i] != null && condition[i].length() > 0)
                {
                    if (i > 0)
                        wherePhase += " AND";
                    wherePhase += " " + condition[i].trim();
                }
        }

        newsqlStatement += wherePhase;

        // Key names must be non-null; a non-null sortType needs at least as many entries as
        // keyFieldName.
        if (keyFieldName != null && keyFieldName.length > 0)
        {
            newsqlStatement += " " + ORDERBY;

            String orderbyPhase1[] = new String[keyFieldName.length];
            String orderbyPhase2[] = new String[keyFieldName.length];

            // Keys whose trimmed name occurs as a substring of the condition text come first,
            // keeping their order, and the rest follow. For example, keys {"NAME","ID"} with "
            // WHERE ID=3" give " ORDER BY ID, NAME".
            if (wherePhase.length() > 0)
            {
                for (k = 0, l = 0, i = 0; i < keyFieldName.length; i++)
                {
                    String sortTypeTemp = sortType != null ? " " + sortType[i] : "";
                    if (wherePhase.indexOf(keyFieldName[i].trim()) >= 0)
                        orderbyPhase1[k++] = " " + keyFieldName[i].trim() + sortTypeTemp;
                    else
                        orderbyPhase2[l++] = " " + keyFieldName[i].trim() + sortTypeTemp;
                }
                for (i = 0; i < k; i++)
                {
                    if (i > 0)
                        newsqlStatement += ",";
                    newsqlStatement += orderbyPhase1[i];
                }
                // A comma between the two groups is written only when both are non-empty.
                if (k > 0 && l > 0)
                    newsqlStatement += ",";
                for (i = 0; i < l; i++)
                {
                    if (i > 0)
                        newsqlStatement += ",";
                    newsqlStatement += orderbyPhase2[i];
                }
            }
            else
            {
                String sortTypeTemp;
                // Without conditions, keys keep their given order; after the loop, i is the last
                // index, so the last key is written without a trailing comma.
                for (i = 0; i < keyFieldName.length - 1; i++)
                {
                    sortTypeTemp = sortType != null ? " " + sortType[i] : "";
                    newsqlStatement += " " + keyFieldName[i].trim() + sortTypeTemp + ",";
                }

                sortTypeTemp = sortType != null ? " " + sortType[i] : "";
                newsqlStatement += " " + keyFieldName[i].trim() + sortTypeTemp;
            }
        }

        newsqlStatement = MrcUtilComm.qtpound(newsqlStatement, 8);
        newsqlStatement = MrcUtilComm.qtpound2(newsqlStatement, 8);

        ChangeForPound CFP = new ChangeForPound(null, null);
        newsqlStatement = CFP.quotePound(newsqlStatement);
        System.out.println("sql=" + newsqlStatement);
        return newsqlStatement;
    }

    String getNewSqlStatement(boolean whereKeyword, String newsqlStatement, String condition[], String keyFieldName[],
            String sortType[])
    {
        // Delegates with type 0.
        return getNewSqlStatement(0, whereKeyword, newsqlStatement, condition, keyFieldName, sortType);
    }

    /**
     * Doubles single quotes only when the value will be wrapped in quotes, so "O'Neil" becomes
     * "O''Neil"; unquoted values and null pass through unchanged.
     */
    private static String quoteValue(String value, String quote)
    {
        if (value == null || quote.length() == 0)
            return value;
        return value.replace("'", "''");
    }

}
