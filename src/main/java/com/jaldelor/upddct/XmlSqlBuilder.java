/*
 * Turns table definitions read from XML into SQL text: CREATE TABLE, dialect-specific ALTER TABLE,
 * and INSERT statements. getSql picks create or alter from the table action. createTable and the
 * alter methods probe the live connection with tableExists and fieldExists, so tables and columns
 * that already exist get no statement. getInsertSql first checks rowExists, then formats each
 * value through getFieldValue, which can compute a next sequence value from the table's current
 * maximum. The dbType set at construction picks the dialect branch and is passed to
 * getFieldDatatype for every column type, and Derby and Progress join their statements with "::".
 */
package com.jaldelor.upddct;

import com.jaldelor.util.UpdateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import mrc.common.Platform;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class XmlSqlBuilder {

    /**
     * Platform constant fixed by the constructor; it drives the dialect switch in alterTable, the
     * dbo handling in createTable, and every call to getFieldDatatype.
     */
    int dbType;

    private Logger log = LogManager.getLogger(XmlSqlBuilder.class);

    public XmlSqlBuilder(int aDbType) {
        dbType = aDbType;
    }

    /**
     * Calls the appropriate method to create SQL to either create a table or
     * alter the table depending on the action in XML. A tableAction of 'A'
     * means to add the table. A tableAction of 'U' or 'D' means to alter the
     * table.
     */
    public String getSql(XmlDbTable table, String prefix, Connection aConn) {
        // Actions other than A, U and D leave ddl empty. It is also empty when the table already
        // exists, when every added column already exists, or when dbType has no alter branch, and
        // all of these return null.
        String ddl = "";

        if (table.tableAction.equals("A")) {
            ddl = createTable(table, prefix, aConn);
        } else if (table.tableAction.equals("U")
                || table.tableAction.equals("D")) {
            ddl = alterTable(table, prefix, aConn);
        }

        if (ddl.equals("")) {
            ddl = null;
        }
        return ddl;
    }

    /**
     * Creates an insert sql statement for inserting a row into table defined in
     * the XML.
     */
    public String getInsertSql(XmlDbTable table, String prefix, Connection aConn) {
        String sql = "";
        String cols = "";
        String values = "";
        // Schema, prefix and table name are joined with no separator, so schema and prefix must
        // carry their own dots, e.g. "LIB." + "" + "T" gives "LIB.T". Only inserts and rowExists
        // put the schema in front; create and alter use prefix alone.
        String fullTableName = table.schema + prefix + table.tableName;

        // check if row exists in table
        if (!rowExists(table, prefix, aConn)) {
            // process each field
            for (int i = 0; i < table.fields.size(); i++) {
                // A separator goes before every item but the first, so two fields give "A, B" and
                // "'x', 5" with no trailing comma.
                if (i > 0) {
                    cols = cols + ", ";
                    values = values + ", ";
                }
                XmlDbField field = (XmlDbField) table.fields.get(i);
                cols = cols + field.fieldName;
                // For sequence fields this runs a max() query against the table, so each INSERT
                // built for such a table queries it first.
                values = values + getFieldValue(fullTableName, field, aConn);
            }
            sql = "INSERT INTO " + fullTableName;
            sql = sql + " ( " + cols + " ) \n"; // new line
            sql = sql + "VALUES ( " + values + " )";
        }

        // sql is still empty only when the keyed row already exists, and the caller then receives
        // null.
        if (sql.equals("")) {
            sql = null;
        }
        return sql;
    }

    /**
     * Create SQL to add a table based on a dbType selected. Columns will be
     * added based on XML definition.
     */
    public String createTable(XmlDbTable table, String prefix, Connection aConn) {
        String ddl = "";

        // MS SQL Server: add .dbo if not already added, for the existence check and the statement
        if (dbType == Platform.MS_SQL_SERVER && prefix.indexOf(".dbo") < 0) {
            prefix = prefix + "dbo.";
        }
        if (!tableExists(table.tableName, prefix, aConn)) {
            ddl = "\nCREATE TABLE " + prefix + table.tableName + " (";

            for (int i = 0; i < table.fields.size(); i++) {
                XmlDbField field = (XmlDbField) table.fields.get(i);
                ddl = ddl + "\n  " + field.fieldName + " "
                        + field.getFieldDatatype(dbType);
                ddl = ddl + ", ";
            }
            // Drops the ", " left after the last column before closing the parenthesis, e.g. "(\n
            // A INT, \n  B INT, " ends as "(\n  A INT, \n  B INT)".
            ddl = ddl.substring(0, ddl.length() - 2) + ")";
        }
        return ddl;
    }

    /**
     * Create SQL to alter a table definition based on a dbType selected. The
     * columns will be added or modified depending on the action specified
     * in the XML.
     */
    public String alterTable(XmlDbTable table, String prefix, Connection aConn) {
        String ddl = "";

        // A dbType not listed here falls to default and returns "", which getSql turns into null.
        switch (dbType) {
            case Platform.DB2_OS400_LOCAL_ACCESS:
            case Platform.DB2_OS400_CLIENT_ACCESS:
            case Platform.DB2_WINDOWS_NET:
            case Platform.DB2_WINDOWS_APP:
                ddl = alterTableDb2(table, prefix, aConn);
                break;
            case Platform.MS_SQL_SERVER:
                ddl = alterTableMsSqlServer(table, prefix, aConn);
                break;
            case Platform.ORACLE_THIN:
                ddl = alterTableOracle(table, prefix, aConn);
                break;
            case Platform.MYSQL:
                ddl = alterTableMySql(table, prefix, aConn);
                break;
            case Platform.POSTGRESQL:
                ddl = alterTablePostgresql(table, prefix, aConn);
                break;
            case Platform.PROGRESS:
                ddl = alterTableProgress(table, prefix, aConn);
                break;
            case Platform.DERBY:
                ddl = alterTableDerby(table, prefix, aConn);
                break;
            default:
                break;
        }
        return ddl;
    }

    String alterTableDb2(XmlDbTable table, String prefix, Connection aConn) {
        String ddl = "";
        
        // A schema equal to "mrcappllib", ignoring case and surrounding spaces, gets no DB2 alter
        // DDL at all. The Progress branch applies the same rule.
        if (table.schema.trim().equalsIgnoreCase("mrcappllib")) {
            return "";
        }

        for (int i = 0; i < table.fields.size(); i++) {
            String alter_text = "";
            XmlDbField field = (XmlDbField) table.fields.get(i);

            // only use ALTER TABLE  when ddl string is empty
            if (ddl == "") {
                alter_text = "\nALTER TABLE " + prefix + table.tableName;
            }

            if (field.fieldAction.equals("A")) { // add
                if (!fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl = ddl + alter_text;

                    ddl = ddl + "\nADD COLUMN ";
                    ddl = ddl + field.fieldName + " "
                            + field.getFieldDatatype(dbType);
                    // "NODEFAULT" is the marker for no DEFAULT clause. Any other fieldDefault is
                    // pasted verbatim, so string defaults must already include their quotes.
                    if (!field.fieldDefault.equals("NODEFAULT")) {
                        ddl = ddl + " DEFAULT " + field.fieldDefault;
                    }
                }
            } else if (field.fieldAction.equals("U")) { // update
                String datatype = field.getFieldDatatype(dbType);

                // VALUE3 keeps a VARCHAR type
                if (field.fieldName.equals("VALUE3")) {
                    // e.g. "CHAR(20)" becomes "VARCHAR(20)". replaceAll treats "CHAR" as a regular
                    // expression and replaces every match.
                    datatype = datatype.replaceAll("CHAR", "VARCHAR");
                }

                ddl = ddl + alter_text;
                ddl = ddl + "\nALTER COLUMN " + field.fieldName;
                ddl = ddl + " SET DATA TYPE " + datatype;
            }
        }
        return ddl;
    }

    String alterTableMsSqlServer(XmlDbTable table, String prefix,
            Connection aConn) {
        String ddl = "";

        for (int i = 0; i < table.fields.size(); i++) {
            XmlDbField field = (XmlDbField) table.fields.get(i);

            // add dbo
            if (prefix.indexOf(".dbo") < 0) {
                prefix = prefix + "dbo.";
            }

            // Unlike the DB2, MySQL and Oracle branches, SQL Server gives each column change its
            // own complete ALTER TABLE statement.
            String altTable = "\nALTER TABLE " + prefix + table.tableName;

            if (field.fieldAction.equals("A")) { // add
                if (!fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl = ddl + altTable;

                    ddl = ddl + "\nADD " + field.fieldName + " "
                            + field.getFieldDatatype(dbType);
                    if (!field.fieldDefault.equals("NODEFAULT")) {
                        // NOT NULL is added only together with a default; a column with NODEFAULT
                        // is added without it.
                        ddl = ddl + " DEFAULT " + field.fieldDefault
                                + " NOT NULL";
                    }

                    // re-declare the column type after adding it
                    ddl = ddl + altTable;
                    // An added column therefore produces two statements: the ADD, then an ALTER
                    // COLUMN with the same type.
                    ddl = ddl + "\nALTER COLUMN " + field.fieldName + " "
                            + field.getFieldDatatype(dbType);
                }
            } else if (field.fieldAction.equals("U")) { // update
                ddl = ddl + altTable;

                ddl = ddl + "\nALTER COLUMN " + field.fieldName + " "
                        + field.getFieldDatatype(dbType);
            }
        }
        return ddl;
    }

    String alterTableMySql(XmlDbTable table, String prefix, Connection aConn) {
        String ddl = "";

        for (int i = 0; i < table.fields.size(); i++) {
            String alter_text = "";
            XmlDbField field = (XmlDbField) table.fields.get(i);

            // only use ALTER TABLE  when ddl string is empty
            if (ddl == "") {
                // As in the DB2 branch, one ALTER TABLE header is shared by all changes. Here each
                // clause ends with ", " so the clauses form a comma-separated list.
                alter_text = "\nALTER TABLE " + prefix + table.tableName;
            }

            if (field.fieldAction.equals("A")) { // add
                if (!fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl = ddl + alter_text;
                    ddl = ddl + "\nADD " + field.fieldName + " "
                            + field.getFieldDatatype(dbType);
                    if (!field.fieldDefault.equals("NODEFAULT")) {
                        ddl = ddl + " DEFAULT " + field.fieldDefault + ", ";
                    } else {
                        ddl = ddl + ", ";
                    }
                }
            } else if (field.fieldAction.equals("U")) { // update
                String datatype = field.getFieldDatatype(dbType);

                // VALUE3 keeps a VARCHAR type
                if (field.fieldName.equals("VALUE3")) {
                    datatype = datatype.replaceAll("CHAR", "VARCHAR");
                }

                ddl = ddl + alter_text;
                ddl = ddl + "\nMODIFY " + field.fieldName + " " + datatype + ", ";
            }
        }

        // remove the last comma
        if (ddl != "") {
            // Cuts at the last ", " to drop the final separator, e.g. "\nALTER TABLE T\nADD A INT,
            // \nMODIFY B CHAR(5), " ends at "CHAR(5)".
            ddl = ddl.substring(0, ddl.lastIndexOf(", "));
        }

        return ddl;
    }

    String alterTableOracle(XmlDbTable table, String prefix, Connection aConn) {
        String ddl = "";

        for (int i = 0; i < table.fields.size(); i++) {
            String alter_text = "";
            XmlDbField field = (XmlDbField) table.fields.get(i);

            // if ddl string is empty, reset up ALTER TABLE
            if (ddl == "") {
                // Only the first change gets the ALTER TABLE header. Later ADD and MODIFY clauses
                // follow it, separated by newlines only.
                alter_text = "\nALTER TABLE " + prefix + table.tableName;
            }

            if (field.fieldAction.equals("A")) { // add
                if (!fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl = ddl + alter_text;

                    ddl = ddl + "\nADD " + field.fieldName + " "
                            + field.getFieldDatatype(dbType);

                    if (!field.fieldDefault.equals("NODEFAULT")) {
                        ddl = ddl + " DEFAULT " + field.fieldDefault;
                    }
                }
            } else if (field.fieldAction.equals("U")) { // update
                ddl = ddl + alter_text;

                ddl = ddl + "\nMODIFY " + field.fieldName + " "
                        + field.getFieldDatatype(dbType);
            }
        }
        return ddl;
    }

    String alterTablePostgresql(XmlDbTable table, String prefix,
            Connection aConn) {
        String ddl = "";
        // comma stays empty until a clause is written, so later clauses are comma-separated, e.g.
        // "\nALTER TABLE T\n ADD COLUMN A INT\n, ADD COLUMN B INT".
        String comma = "";

        for (int i = 0; i < table.fields.size(); i++) {
            String alter_text = "";
            XmlDbField field = (XmlDbField) table.fields.get(i);

            // only use ALTER TABLE while ddl string is empty
            if (ddl == "") {
                alter_text = "\nALTER TABLE " + prefix + table.tableName;
            }

            if (field.fieldAction.equals("A")) { // add
                if (!fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl = ddl + alter_text;

                    ddl = ddl + "\n" + comma + " ADD COLUMN ";
                    ddl = ddl + field.fieldName + " "
                            + field.getFieldDatatype(dbType);
                    if (!field.fieldDefault.equals("NODEFAULT")) {
                        ddl = ddl + " DEFAULT " + field.fieldDefault;
                    }
                    comma = ",";
                }
            } else if (field.fieldAction.equals("U")) { // modify
                String datatype = field.getFieldDatatype(dbType);

                ddl = ddl + alter_text;
                ddl = ddl + comma + "\nALTER COLUMN " + field.fieldName;
                ddl = ddl + "  TYPE " + datatype;
                comma = ",";
            }
        }
        return ddl;
    }

    String alterTableDerby(XmlDbTable table, String prefix, Connection aConn) {
        String ddl = "";
        // "::" goes between statements once ddl holds text, and each change is its own ALTER
        // TABLE, e.g. "ALTER TABLE T ADD COLUMN A INT::ALTER TABLE T DROP COLUMN B".
        String deli = "";

        for (int i = 0; i < table.fields.size(); i++) {
            if (!ddl.trim().equals("")) {
                ddl += deli;
            }
            deli = "::";

            String alter_text = "ALTER TABLE " + prefix + table.tableName;
            XmlDbField field = (XmlDbField) table.fields.get(i);
            // origDatatype is the raw XML type, tested below for "TIMESTAMP_DATETIME", while
            // fldtype is the dialect type after the renames that follow.
            String origDatatype = field.fieldDatatype;
            String fldtype = field.getFieldDatatype(dbType);

            // Renames apply only when the type starts with the keyword, e.g. "CHAR(10)" becomes
            // "VARCHAR(10)" and "NUMERIC(9,2)" becomes "DECIMAL(9,2)". Because the rename happens
            // first, NUMERIC types count as DECIMAL in the checks below.
            if (fldtype.startsWith("CHAR")) {
                fldtype = StringUtils.replace(fldtype, "CHAR", "VARCHAR");
            } else if (fldtype.startsWith("NUMERIC")) {
                fldtype = StringUtils.replace(fldtype, "NUMERIC", "DECIMAL");
            }
            if (field.fieldAction.equals("A")) { // add
                if (!fieldExists(table.tableName, prefix, field.fieldName, aConn)) {

                    ddl = ddl + alter_text;
                    ddl = ddl + " ADD COLUMN ";
                    ddl = ddl + field.fieldName + " " + fldtype;
                    boolean b1 = fldtype.contains("DECIMAL")
                            || fldtype.contains("BIGINT");
                    boolean b2 = field.fieldDefault.equals("' '");

                    // no default for numeric columns with a ' ' default,
                    // timestamp columns or NODEFAULT
                    if ((!b1 || !b2) && !origDatatype.equals("TIMESTAMP_DATETIME") && !field.fieldDefault.equals("NODEFAULT")) {
                        // e.g. DECIMAL(9,2) with default "' '" gets no DEFAULT, while the same
                        // column with default 0 gets "DEFAULT 0".
                        ddl = ddl + " DEFAULT " + field.fieldDefault;
                    }
                }
            } else if (field.fieldAction.equals("U")) { // update
                // A type change to DECIMAL is not generated; earlier fields' statements stay.
                if (fldtype.indexOf("DECIMAL") < 0) {
                    ddl = ddl + alter_text;
                    ddl = ddl + " ALTER COLUMN " + field.fieldName + " SET DATA TYPE "
                            + fldtype;
                }
            } else if (field.fieldAction.equals("D")) { // drop
                // This Derby branch is the only one that handles the D field action; every other
                // dialect ignores it.
                ddl = ddl + alter_text;

                ddl = ddl + " DROP COLUMN " + field.fieldName;
            }
        }
        return ddl;
    }

    String alterTableProgress(XmlDbTable table, String prefix, Connection aConn) {
        String ddl = "";
        String deli = "";

        if (table.schema.trim().equalsIgnoreCase("mrcappllib")) {
            return "";
        }

        for (int i = 0; i < table.fields.size(); i++) {
            String alter_text = "";
            XmlDbField field = (XmlDbField) table.fields.get(i);

            // Every iteration after the first opens with "::", whether or not the field emits a
            // statement. An update then adds deli once more before its ALTER TABLE.
            ddl = ddl + deli;
            deli = "::";

            alter_text = "ALTER TABLE " + prefix + table.tableName;
            if (field.fieldAction.equals("A")) { // add
                if (!fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl = ddl + alter_text;

                    ddl = ddl + " ADD COLUMN ";
                    ddl = ddl + field.fieldName + " "
                            + field.getFieldDatatype(dbType);
                    if (!field.fieldDefault.equals("NODEFAULT")) {
                        ddl = ddl + " DEFAULT " + field.fieldDefault;
                    }
                }
            } else if (field.fieldAction.equals("U")) { // update
                String datatype = field.getFieldDatatype(dbType);

                ddl = ddl + deli + alter_text;

                // A Progress update changes only the SQL width, taken from the type's parentheses:
                // "CHAR(30)" gives "30", and a type with no parentheses gives "1".
                String len = getLen(datatype);
                ddl = ddl + " ALTER COLUMN " + field.fieldName
                        + " SET PRO_SQL_WIDTH " + len;
            }
        }
        return ddl;
    }

    /**
     * Check to see if table already exist in database.
     *
     * @param tablename Table to check
     * @return True if table exist in database; false if table is not in
     * database.
     */
    boolean tableExists(String tablename, String prefix, Connection aConn) {
        boolean isTable = false;
        Statement stmt = null;
        // WHERE 1=2 returns no rows, so the query only has to compile. Success means the table
        // exists, and any SQLException counts as absent. A successful probe is recorded with
        // UpdateUtil, so the same SQL later returns true without touching the database.
        String sql = "SELECT count(*) FROM " + prefix + tablename + " WHERE 1=2";

        boolean sqlRan = UpdateUtil.sqlWasRun(sql);
        if (sqlRan) {
            return true;
        }

        try {
            stmt = aConn.createStatement();
            stmt.executeQuery(sql);
            isTable = true;
            log.info("Table " + prefix + tablename + " already exists.");
            UpdateUtil.checkAndAddSqlRan(sql);
        } catch (SQLException ex) {
            isTable = false;
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                log.error(ex);
            }
        }
        return isTable;
    }

    boolean fieldExists(String tablename, String prefix, String fieldname,
            Connection aConn) {
        boolean isField = false;
        Statement stmt = null;
        // Works like tableExists, but the SELECT names the column, so it fails when either the
        // table or the column is missing.
        String sql = "SELECT " + fieldname + " FROM " + prefix + tablename + " WHERE 1=2";

        boolean sqlRan = UpdateUtil.sqlWasRun(sql);
        if (sqlRan) {
            return true;
        }

        try {
            stmt = aConn.createStatement();
            stmt.executeQuery(sql);
            isField = true;
            log.info("Field " + prefix + tablename + "." + fieldname
                    + " already exists.");
            UpdateUtil.checkAndAddSqlRan(sql);
        } catch (SQLException ex) {
            isField = false;
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                log.error(ex);
            }
        }
        return isField;
    }

    boolean rowExists(XmlDbTable table, String prefix, Connection aConn) {
        boolean isRow = false;
        Statement stmt = null;
        String whereKeys = "";
        String fullTableName = table.schema + prefix + table.tableName;

        // determine the where statement for table keys
        for (int i = 0; i < table.keyCols.length; i++) {
            if (i > 0) {
                whereKeys = whereKeys + " AND ";
            }
            // find the key column in the field section
            for (int j = 0; j < table.fields.size(); j++) {
                XmlDbField checkField = (XmlDbField) table.fields.get(j);
                if (checkField.fieldName.equals(table.keyCols[i])) {
                    whereKeys = whereKeys + "(" + checkField.fieldName;
                    whereKeys = whereKeys + " = "
                            + getFieldValue(fullTableName, checkField, aConn) + ")";
                    break;
                }
            }
        }

        // check table for row based on table keys
        try {
            stmt = aConn.createStatement();
            String sql = "SELECT 1 FROM " + fullTableName + " WHERE "
                    + whereKeys;
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                isRow = true;
                log.info("Row already exists in " + fullTableName + " where "
                        + whereKeys + ".");
            }
            rs.close();
        } catch (SQLException ex) {
            // A failing lookup is logged and leaves isRow false, so getInsertSql goes on and
            // builds the INSERT.
            log.error(ex);
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                log.error(ex);
            }
        }
        return isRow;
    }

    String getFieldValue(String fullTableName, XmlDbField field,
            Connection aConn) {
        String dataType = field.fieldDatatype;
        String value = field.fieldValue;
        boolean autoseq = field.fieldSeq;
        String fmtValue = "";

        // Sequence fields come first, whatever their datatype. An empty datatype quotes the value,
        // "num" uses it bare, and "date" wraps it in date('...'). Matching ignores case, and any
        // other datatype yields "".
        if (autoseq) {
            fmtValue = getNextSeqValue(fullTableName, field.fieldName, aConn);
        } else if (dataType.equals("")) {
            fmtValue = "'" + value + "'";
        } else if (dataType.toLowerCase().equals("num")) {
            // An empty value yields a null String, which concatenation in getInsertSql renders as
            // the SQL keyword null, e.g. "VALUES ( 'A', null )".
            fmtValue = (value.equals("") ? null : value);
        } else if (dataType.toLowerCase().equals("date")) {
            fmtValue = (value.equals("") ? null : "date('" + value + "')");
        }
        return fmtValue;
    }

    String getNextSeqValue(String fullTableName, String fieldName,
            Connection aConn) {
        Statement stmt = null;
        int value = 0;

        try {
            stmt = aConn.createStatement();
            // The next value is the current maximum plus 10, e.g. max 40 gives "50". A max over an
            // empty table is SQL NULL, which getInt reads as 0, so the first value is "10". On an
            // SQLException the value stays 0 and "0" is returned.
            String sql = "SELECT max(" + fieldName + ") FROM " + fullTableName;
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                value = rs.getInt(1);
                value += 10;
            } else {
                value = 10;
            }
            rs.close();
        } catch (SQLException ex) {
            log.error(ex);
        } finally {
            try {
                stmt.close();
            } catch (SQLException ex) {
                log.error(ex);
            }
        }
        return value + "";
    }

    String getLen(String data) {
        String len = "1";
        int pos = data.indexOf("(");
        int pos1 = data.indexOf(")");

        // Takes the text between the first "(" and the first ")", and needs "(" after position 0,
        // e.g. "DECIMAL(9,2)" gives "9,2" and "INTEGER" keeps "1".
        if (pos > 0 && pos1 > pos) {
            len = data.substring(pos + 1, pos1);
        }

        return len;
    }
}
