/*
 * Builds SQL text (CREATE TABLE, ALTER TABLE and INSERT) from XmlDbTable and XmlDbField
 * descriptions, in the dialect picked by the integer dbType given to the constructor. getSql
 * routes on the table action to createTable or to alterTable, which hands off to one per-dialect
 * builder, while getInsertSql assembles an INSERT row from getFieldValue. Before emitting anything
 * the code probes the live connection with throwaway queries and treats a SQLException as "not
 * there", so existing tables, columns and rows are skipped. The generated statements are returned
 * as strings for the caller to run. Some dialects pack several statements into one string joined
 * by "::".
 */
package com.jaldelor.tablebuilder.upddct;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class XmlSqlBuilder
{    
    /**
     * Dialect code that drives every branch below: 0, 1, 5 and 6 are handled as DB2, 3 as SQL
     * Server, 4 as Oracle, 7 as MySQL, 8 as PostgreSQL, 9 as Progress and 11 as Derby, going by
     * the case labels in alterTable.
     */
    int dbType = 0; 
    private Logger log = LogManager.getLogger(XmlSqlBuilder.class);
    
    public XmlSqlBuilder(int aDbType) {
        dbType = aDbType;
    }
    
    //--------------------------------------------------------
    /** returns the SQL string 
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    public String getSql(XmlDbTable table, String prefix, Connection aConn)
    {
        String ddl = "";
        
        // Action "A" creates the table, while "U" and "D" both go through alterTable. Per-column
        // actions then decide between adding, changing and dropping. Any other action leaves ddl
        // empty.
        if (table.tableAction.equals("A")) //-add
        {
            ddl = createTable(table, prefix, aConn);
        }
        else
        if (table.tableAction.equals("U") //-update
                || table.tableAction.equals("D")) //-delete
        {
            ddl = alterTable(table, prefix, aConn);
        }
        
        // The empty string becomes null, so callers get null for "nothing to run". That happens
        // for an unknown action, a table that already exists, or an alter that produced no clause.
        if (ddl.equals(""))
            ddl = null;
        
        return ddl;
    }

    //--------------------------------------------------------
    /** returns the SQL string 
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    public String getInsertSql(XmlDbTable table, String prefix, Connection aConn)
    {
        String sql = "";
        String cols = "";
        String values = "";
        
        // The parts are joined with no separator, so schema and prefix must already end in their
        // own dots, e.g. "APP." + "" + "ORDERS" gives "APP.ORDERS".
        String fullTableName = table.schema + prefix + table.tableName;

        //--only insert if row doesn't already exist
        if (!rowExists(table, prefix, aConn))
        {
            // Column names and values are built in step, in field order, so position i in each
            // list refers to the same field. For example, fields A (num "1") and B (text "x") give
            // "A, B" and "1, 'x'".
            for (int i = 0; i < table.fields.size(); i++) 
            {
                if (i > 0) 
                {
                  cols += ", ";
                  values += ", ";
                }
                
                XmlDbField field = (XmlDbField) table.fields.get(i);
                cols += getQuote(field.fieldName, dbType);
                // For a sequenced field this queries the table for its current maximum, so the
                // value reflects the table's contents when the statement is built.
                values += getFieldValue(fullTableName, field, aConn);
            }

            sql = "INSERT INTO " +  fullTableName;
            sql += " ( " + cols + " ) \n";

            sql += "VALUES ( " + values + " )";
        }
        
        // sql is still empty only when rowExists found a matching row, so null tells the caller to
        // skip this row.
        if (sql.equals(""))
            sql = null;

        return sql;
    }

    //--------------------------------------------------------
    /** get the DDL to create a table 
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    public String createTable(XmlDbTable table, String prefix, Connection aConn) {
        
        String ddl = "";
        
        // On SQL Server the prefix gains "dbo." when it lacks ".dbo", e.g. "sales." becomes
        // "sales.dbo.", for the existence check and the statement alike.
        if (dbType == 3 && prefix.indexOf(".dbo") < 0) // MS SQL Server
        {
            prefix += "dbo.";
        }
        // The existence probe uses the adjusted prefix, so on SQL Server it checks the same
        // dbo-qualified name that the CREATE statement will use.
        if (!tableExists(table.tableName, prefix, aConn)) 
        {
            ddl = "\nCREATE TABLE " +  prefix + table.tableName + " (";
            
            for (int i = 0; i < table.fields.size(); i++) 
            {
                XmlDbField field = (XmlDbField) table.fields.get(i);
                
                String type = field.fieldDatatype;
                // SQL Server columns declared as DATE are written as DATETIME. The comparison
                // trims the type first, so " DATE " also matches.
                if (dbType == 3) {
                    //-use DATETIME instead of DATE
                    if (type.trim().equals("DATE"))
                        type = "DATETIME";
                }
                
                ddl += "\n  " + getQuote(field.fieldName, dbType) + " " + type;
                // Every column ends with ", " and the last two characters are cut after the loop.
                // With fields A CHAR(10) and B DATE on SQL Server and prefix "sales.", the result
                // is "\nCREATE TABLE sales.dbo.T (\n  A CHAR(10), \n  B DATETIME)".
                ddl += ", ";
            }
            //-get rid of the last comma
            ddl = ddl.substring(0, ddl.length() - 2) + ")";
        }
        
        return ddl;
    }
    
    //---------------------------------------------------------
    /** add the back quote for MySql, as needed */
    //--------------------------------------------------------
    public String getQuote(String field, int dbType) {
      // Only MySQL (7) gets backquotes, e.g. order becomes `order`. Every other code returns the
      // name unchanged. The dbType parameter, not the field, decides this.
      if (dbType == 7) // MySQL
          field = "`" + field + "`";
      
      return field;
    }
    
    //--------------------------------------------------------
    /** get the sql to alter a table - add or update a column 
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    public String alterTable(XmlDbTable table, String prefix, Connection aConn)  {
        
        String ddl = "";
        
        // Codes with no case here, such as 2 or 10, leave ddl empty, so getSql turns them into
        // null.
        switch (dbType)
        {
            case 0:
            case 1:
            case 5:
            case 6: // DB2 variants
                ddl = alterTableDb2(table, prefix, aConn);
                break;

            case 3: // MS SQL Server
                ddl = alterTableMsSqlServer(table, prefix, aConn);
                break;

            case 4: // Oracle
                    ddl = alterTableOracle(table, prefix, aConn);
                    break;

            case 7: // MySQL
                ddl = alterTableMySql(table, prefix, aConn);
                break;
                
            case 8: // PostgreSQL
                ddl = alterTablePostgresql(table, prefix, aConn);
                break;
                
            case 9: // Progress
                ddl = alterTableProgress(table, prefix, aConn);
                break;

            case 11: // Derby
                ddl = alterTableDerby(table, prefix, aConn);
                break;

            default:
                break;
        }       
        
        return ddl;

    }
    
    //--------------------------------------------------------
    /** get the sql to alter a DB2 table - add or update a column 
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    String alterTableDb2(XmlDbTable table, String prefix, Connection aConn) {
        
        String ddl = "";
        for (int i = 0; i < table.fields.size(); i++) 
        {
            String alter_text ="";

            XmlDbField field = (XmlDbField) table.fields.get(i);

            // While nothing has been appended, ddl still holds the initial empty literal and the
            // comparison is true. The ALTER TABLE header is therefore prefixed only to the first
            // clause actually emitted, and later clauses extend the same statement.
            if (ddl == "") 
                alter_text = "\nALTER TABLE " + prefix + table.tableName;

            if (field.fieldAction.equals("A")) { //-add column
                
                // The column is added only when the probe query fails, so rerunning the same
                // definition does not add it twice.
                if (!this.fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl += alter_text;
                    ddl += "\nADD COLUMN ";
                    ddl += field.fieldName + " " + field.fieldDatatype;
                    // fieldDefault is copied in verbatim, so it must already be a valid SQL
                    // literal such as 0 or ''.
                    ddl += " DEFAULT " + field.fieldDefault;
                }
            } else if (field.fieldAction.equals("U")) { //-update
                
                String datatype = field.fieldDatatype;
                // Only the column named VALUE3 has CHAR rewritten to VARCHAR on update, e.g.
                // "CHAR(40)" becomes "VARCHAR(40)". All other columns keep their declared type.
                if (field.fieldName.equals("VALUE3")) {
                    datatype = datatype.replaceAll("CHAR", "VARCHAR");
                }
                // DB2 clauses follow one another with no separator under the single header, e.g.
                // "ALTER TABLE p.T ADD COLUMN X INT DEFAULT 0 ALTER COLUMN Y SET DATA TYPE
                // VARCHAR(20)".
                ddl += alter_text;
                ddl += "\nALTER COLUMN " + field.fieldName;
                ddl += " SET DATA TYPE " + datatype;
                
            }
        }
        
        return ddl;
    }

    //--------------------------------------------------------
    /** alter table ms sql server
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    String alterTableMsSqlServer(XmlDbTable table, String prefix, Connection aConn) {
        
        String ddl = "";
        
        for (int i = 0; i < table.fields.size(); i++) 
        {
            XmlDbField field = (XmlDbField) table.fields.get(i);
            
            // The "dbo." schema is appended when ".dbo" is missing, e.g. "sales." becomes
            // "sales.dbo.". This changes prefix for the fieldExists probe below as well.
            if (prefix.indexOf(".dbo") < 0) {
                prefix += "dbo." ;
            }
            // Unlike the DB2, MySQL, Oracle and PostgreSQL builders, SQL Server repeats the full
            // ALTER TABLE header for every clause, so each clause is its own statement.
            String altTable = "\nALTER TABLE " + prefix + table.tableName;

            //- ALTER TABLE <table name> ADD <column name> <Data type>
            //- ALTER TABLE <table name>  ALTER COLUMN <column name> <Data type>
            
            if (field.fieldAction.equals("A")) {    //-add
                
                if (!this.fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl += altTable;
                    ddl += "\nADD " + field.fieldName + " " + field.fieldDatatype;
                    // On SQL Server, a column added with a DEFAULT and NOT NULL has that default
                    // written into existing rows. The next statement then re-declares the column
                    // with just its datatype.
                    ddl += " DEFAULT " + field.fieldDefault + " NOT NULL";
                    ddl += altTable;
                    ddl += "\nALTER COLUMN " + field.fieldName + " " + field.fieldDatatype;
                }
                
            } else if (field.fieldAction.equals("U")) {
                ddl += altTable;
                ddl += "\nALTER COLUMN " + field.fieldName 
                        + " " + field.fieldDatatype;
            }

        }
        
        return ddl;
    }
    
    //--------------------------------------------------------
    /** alter a mysql table, using modify
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    String alterTableMySql(XmlDbTable table, String prefix, Connection aConn)  {

        String ddl = "";
        for (int i = 0; i < table.fields.size(); i++) 
        {
            String alter_text ="";
            
            XmlDbField field = (XmlDbField) table.fields.get(i);
            
            // Same single-header rule as DB2: the header is attached only to the first clause that
            // is emitted.
            if (ddl == "") 
                alter_text = "\nALTER TABLE " + prefix + table.tableName;

            if (field.fieldAction.equals("A")) { //-add column
                
                
                if (!this.fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl += alter_text;
                    // MySQL names go through getQuote, so reserved words can be used as column
                    // names in both ADD and MODIFY clauses.
                    ddl += "\nADD " + getQuote(field.fieldName, dbType) 
                                + " " + field.fieldDatatype;
                    ddl += " DEFAULT " + field.fieldDefault;
                    // Each MySQL clause ends in ", " so that all clauses form one comma-separated
                    // ALTER TABLE, and the last separator is removed after the loop.
                    ddl += ", ";
                    
                }
                
            } else if (field.fieldAction.equals("U")) { //-update
                
                String datatype = field.fieldDatatype;

                if (field.fieldName.equals("VALUE3")) {
                    datatype = datatype.replaceAll("CHAR", "VARCHAR");
                }
                
                ddl += alter_text;
                ddl += "\nMODIFY " + getQuote(field.fieldName, dbType)  
                                + " " + datatype + ", ";
                
            }
        }
        
        //-strip the trailing comma
        if (ddl != "") 
        {
            // Everything from the last ", " onward is cut. For example, "\nALTER TABLE p.T\nADD
            // `A` INT DEFAULT 0, \nMODIFY `B` VARCHAR(9), " becomes "...\nMODIFY `B` VARCHAR(9)".
            ddl = ddl.substring(0, ddl.lastIndexOf(", "));
        }
        
        return ddl;
    }

    //--------------------------------------------------------
    /** alter an oracle table */
    //--------------------------------------------------------
    String alterTableOracle(XmlDbTable table, String prefix, Connection aConn)  {
        
        String ddl = "";
        for (int i = 0; i < table.fields.size(); i++) 
        {
            String alter_text ="";
            
            XmlDbField field = (XmlDbField) table.fields.get(i);
            
            // Oracle also gets one header, with the ADD and MODIFY clauses following it without
            // separators.
            if (ddl == "") 
                alter_text = "\nALTER TABLE " + prefix + table.tableName;

            if (field.fieldAction.equals("A")) { //-add column
                
                if (!this.fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl += alter_text;
                    ddl += "\nADD " + field.fieldName 
                                + " " + field.fieldDatatype;
                    ddl += " DEFAULT " + field.fieldDefault;
                }
                
            } else if (field.fieldAction.equals("U")) { //-update
                
                ddl += alter_text;
                // Oracle changes a column type with MODIFY, using the declared datatype unchanged.
                ddl += "\nMODIFY " + field.fieldName 
                                + " " + field.fieldDatatype;
                
            }
        }
        
        return ddl;
    }

    //--------------------------------------------------------
    /** alter a postgreSql table 
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    String alterTablePostgresql(XmlDbTable table, String prefix, Connection aConn) {

        /*
ALTER TABLE "posting_sheet_line" 
  ADD COLUMN "treasury_pn__to_po" numeric(10,0) DEFAULT 0,
  ADD COLUMN "discrepency_amt" numeric(20,4) DEFAULT 0,
  ADD COLUMN "discrepency_reason" "char"(254) DEFAULT ' ';
          
ALTER TABLE posting_sheet_line  ALTER COLUMN attachment_fl TYPE "char"(512);

         */
        String ddl = "";
        // comma stays empty until the first clause is emitted, then becomes ",". This makes every
        // later clause start with a separator while the first one does not.
        String comma = "";
        for (int i = 0; i < table.fields.size(); i++) 
        {
            String alter_text ="";

            XmlDbField field = (XmlDbField) table.fields.get(i);

            if (ddl == "") 
                alter_text = "\nALTER TABLE " + prefix + table.tableName;

            if (field.fieldAction.equals("A")) {
                
                if (!this.fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl += alter_text;
                    // The comma goes after the newline for adds, giving "\n ADD COLUMN A ..." for
                    // the first clause and "\n, ADD COLUMN B ..." for later ones, as in the sample
                    // statement above.
                    ddl += "\n" + comma + " ADD COLUMN ";
                    ddl += field.fieldName + " " + field.fieldDatatype;
                    ddl += " DEFAULT " + field.fieldDefault;
                    comma = ",";
                }
            } else if (field.fieldAction.equals("U")) {
                
                String datatype = field.fieldDatatype;

                ddl += alter_text;
                // For type changes the comma comes before the newline, e.g. ",\nALTER COLUMN C
                // TYPE numeric(10,0)".
                ddl += comma + "\nALTER COLUMN " + field.fieldName;
                ddl += "  TYPE " + datatype;
                comma = ",";
                
            }

        }
        
        return ddl;
    }    

    //--------------------------------------------------------
    /** progress sql integration 
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    String alterTableProgress(XmlDbTable table, String prefix, Connection aConn) {
        
        /*
            -- adding column
            ALTER TABLE poconhdr
             ADD COLUMN elect_type CHARACTER
             DEFAULT '';

            -- alter column size
             ALTER TABLE buyseat
              ALTER COLUMN billable_days SET
              PRO_SQL_WIDTH 6
              */

        String ddl = "";
        // Progress output is a list of separate statements joined by "::". The delimiter is added
        // at the top of every pass after the first, whether or not the previous field emitted
        // anything.
        String deli = "";
        for (int i = 0; i < table.fields.size(); i++) 
        {
            String alter_text ="";

            ddl = ddl + deli;
            deli = "::";
            
            XmlDbField field = (XmlDbField) table.fields.get(i);
            
            // Each Progress statement carries its own full ALTER TABLE header, with no leading
            // newline.
            alter_text = "ALTER TABLE " + prefix + table.tableName;

            if (field.fieldAction.equals("A")) {
                
                if (!this.fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl += alter_text;
                    ddl += " ADD COLUMN ";
                    ddl += field.fieldName + " " + field.fieldDatatype;
                    ddl += " DEFAULT " + field.fieldDefault;
                }
            } else if (field.fieldAction.equals("U")) {
                
                String datatype = field.fieldDatatype;

                // Update statements also put the delimiter in front of their ALTER TABLE header.
                ddl += deli + alter_text;
                // Progress resizes a column by width, not by type, so the size is taken from
                // inside the parentheses, e.g. "CHARACTER(6)" gives "SET PRO_SQL_WIDTH 6".
                String len = getLen(datatype);
                ddl += " ALTER COLUMN " + field.fieldName + " SET PRO_SQL_WIDTH " + len;
                
            }

        }
        
        return ddl;
    }
    
    //--------------------------------------------------------
    /** does a table exist 
     * @param tablename 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    boolean tableExists(String tablename, String prefix, Connection aConn) {
        boolean isTable = false;
        Statement stmt = null;
        try {
            stmt = aConn.createStatement();

            // The query is only a probe. WHERE 1=2 matches nothing, and success alone marks the
            // table as present.
            String sql = "SELECT count(*) FROM " + prefix + tablename 
                    + " WHERE 1=2";
            stmt.executeQuery(sql);
            // This line is reached only if executeQuery did not throw. Any SQLException, whatever
            // its cause, leaves isTable false.
            isTable = true;

            log.info("Table " + prefix + tablename + " already exists.");
        } 
        catch (SQLException ex) 
        {
            //-query failed, so the table does not exist
        } 
        finally 
        {
            // The statement is closed on both paths, and a failure to close is only logged.
            try { stmt.close(); } catch (SQLException e) { log.error(e); }
        }
        return isTable;
    }

    //--------------------------------------------------------
    /** does a field exist in a table
     * @param tablename 
     * @param prefix 
     * @param fieldname 
     * @param aConn */
    //--------------------------------------------------------
    boolean fieldExists(String tablename, String prefix, String fieldname, Connection aConn) {
        boolean isField = false;
        Statement stmt = null;
        try {
            stmt = aConn.createStatement();

            // Same probe technique as tableExists, applied to one column: a query that runs means
            // the column exists.
            String sql = "SELECT " + fieldname + " FROM " + prefix + tablename 
                    + " WHERE 1=2";
            stmt.executeQuery(sql);
            isField = true;

            log.info("Field " + prefix + tablename + "." + fieldname + " already exists.");
        } 
        catch (SQLException ex) 
        {
            //-query failed, so the field does not exist
        } 
        finally 
        {
            try { stmt.close(); } catch (SQLException e) { log.error(e); }
        }
        return isField;
    }

    //--------------------------------------------------------
    /** is there a row already in the table
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    boolean rowExists(XmlDbTable table, String prefix, Connection aConn) {
        boolean isRow = false;
        Statement stmt = null;

        String whereKeys = "";
        
        String fullTableName = table.schema + prefix + table.tableName;

        // Builds "(KEY = value)" terms joined by AND, one per key column, using the value of the
        // field whose name matches that key. For example, keys ID and CODE give "(ID = 5) AND
        // (CODE = 'X')".
        for (int i = 0; i < table.keyCols.length; i++) 
        {
            if (i > 0) 
                whereKeys += " AND ";

            for (int j = 0; j < table.fields.size(); j++) 
            {
                XmlDbField checkField = (XmlDbField) table.fields.get(j);
                if (checkField.fieldName.equals(table.keyCols[i])) 
                {
                    whereKeys += "(" + checkField.fieldName;
                    // Values are formatted by getFieldValue exactly as in the INSERT. A sequenced
                    // key therefore compares against the freshly computed max+10.
                    whereKeys += " = " + getFieldValue(fullTableName, checkField, aConn) + ")";
                    break;
                }
            }
        }
        try {
            stmt = aConn.createStatement();
            String sql = "SELECT 1 FROM " + fullTableName
                    + " WHERE " + whereKeys;
            ResultSet rs = stmt.executeQuery(sql);
            // One returned row is enough to report the row as present.
            if (rs.next()) {
                isRow = true;

                log.info("Row already exists in " + fullTableName + " where " + whereKeys + ".");
            }
            rs.close();
        } 
        catch (SQLException ex) {
            // If the lookup fails, the error is logged and isRow stays false, so getInsertSql goes
            // on to build the INSERT.
            log.error(ex);
        } 
        finally 
        {
            try { stmt.close(); } catch (SQLException e) { log.error(e); }
        }
        return isRow;
    }

    //--------------------------------------------------------
    /** get a field value for an insert statement 
     * @param fullTableName 
     * @param field 
     * @param aConn */
    //--------------------------------------------------------
    String getFieldValue(String fullTableName, XmlDbField field, Connection aConn) {
        
        //---NUM, DATE, or none
        String dataType = field.fieldDatatype;
        // fieldValue is the raw text from the definition. The branches below turn it into a SQL
        // literal according to fieldDatatype.
        String value = field.fieldValue;
        
        boolean autoseq = field.fieldSeq;
        String fmtValue = "";
        
        // Sequenced fields ignore fieldValue and take the next value computed from the table.
        if (autoseq)
            fmtValue = getNextSeqValue(fullTableName, field.fieldName, aConn);
        else if (dataType.equals("")) {
          // An empty datatype means plain text, which is always quoted.
          fmtValue = quoteLiteral(value);
        }
        else if (dataType.toLowerCase().equals("num")) {
            
            // Thousands separators are removed first, e.g. "1,234.50" becomes "1234.50".
            value = value.replaceAll(",", "");
            
            // A blank number becomes Java null. When the callers concatenate it, it appears as the
            // SQL keyword null.
            if (value.equals("")) {
                fmtValue = null;
            } else {
                try {
                    // BigDecimal is used only as a parse check. A parsable value is emitted
                    // unquoted as written, e.g. 1234.50.
                    new java.math.BigDecimal(value.trim());
                    fmtValue = value;
                } catch (NumberFormatException e) {
                    // Text that does not parse as a number, e.g. "12a", is emitted as the string
                    // literal '12a' rather than dropped.
                    fmtValue = quoteLiteral(value);
                }
            }
        }
        else if (dataType.toLowerCase().equals("date")) {
            // A date becomes date('...') around the quoted text, or null when blank. Datatypes
            // other than none, num and date leave fmtValue empty.
            fmtValue = (value.equals("") ? null : "date(" + quoteLiteral(value) + ")");
        }
        // For PostgreSQL (8) and MySQL (7) every backslash is doubled after quoting, so 'C:\dir'
        // becomes 'C:\\dir'.
        if (dbType == 8 || dbType == 7) {
            //-postgresql and mysql require x'5C' or '\\' for backslash '\'
            fmtValue = StringUtils.replace(fmtValue, "\\", "\\\\");
        }
        
        return fmtValue;
    }

    //--------------------------------------------------------
    /** wrap a value as a SQL string literal */
    //--------------------------------------------------------
    private String quoteLiteral(String value) {
        // Embedded single quotes are doubled before wrapping, e.g. O'Brien becomes 'O''Brien'.
        return "'" + StringUtils.replace(value, "'", "''") + "'";
    }

    //--------------------------------------------------------
    /** get the next value  
     * @param fullTableName 
     * @param fieldName 
     * @param aConn */
    //--------------------------------------------------------
    String getNextSeqValue(String fullTableName, String fieldName, Connection aConn) {
        Statement stmt = null;
        int value = 0;
        try 
        {
            stmt = aConn.createStatement();
            // The next value is the column's current maximum plus a step of 10.
            String sql = "SELECT max(" + fieldName + ") FROM " + fullTableName;
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                // When the table is empty, max is SQL NULL and getInt returns 0, so the first
                // value is 10. A maximum of 40 gives 50.
                value = rs.getInt(1);
                value += 10;
            } else {
                value = 10;
            }
            rs.close();
        } 
        catch (SQLException ex) {
            // If the query fails, value keeps its initial 0 and "0" is returned.
            log.error(ex);
        } 
        finally 
        {
            try { stmt.close(); } catch (SQLException e) { log.error(e); }
        }
        
        return value + "";
    }
    
    //--------------------------------------------------------
    /** get length, as needed for progress alter statement 
     * @param data */
    //--------------------------------------------------------
    String getLen(String data) {
        String len = "1"; // minimum size
        
        // Text between the first "(" and the first ")" is returned only when "(" is not the first
        // character and ")" comes after it. "NUMERIC(10,2)" gives "10,2", and "INTEGER" keeps the
        // default "1".
        int pos = data.indexOf("(");
        int pos1= data.indexOf(")");
        if (pos>0 && (pos1>pos)) {
            len = data.substring(pos+1, pos1);
        }
        return len;
    }
    
    //--------------------------------------------------------
    /** alter table derby
     * @param table 
     * @param prefix 
     * @param aConn */
    //--------------------------------------------------------
    String alterTableDerby(XmlDbTable table, String prefix, Connection aConn)  {
        
        String ddl = "";
        String deli = "";
        for (int i = 0; i < table.fields.size(); i++) 
        {
            String alter_text ="";

            // The "::" delimiter is added only once ddl holds non-blank text, so the first
            // statement emitted has no leading delimiter.
            if (!ddl.trim().equals(""))
                ddl += deli;
            deli = "::";
            
            alter_text = "ALTER TABLE " + prefix + table.tableName;
            XmlDbField field = (XmlDbField) table.fields.get(i);

            String fldtype = field.fieldDatatype;
            // Types are mapped for Derby, with CHAR becoming VARCHAR and NUMERIC becoming DECIMAL.
            // For example, "CHAR(10)" becomes "VARCHAR(10)" and "NUMERIC(10,2)" becomes
            // "DECIMAL(10,2)".
            if (fldtype.startsWith("CHAR")) {
                fldtype = StringUtils.replace(fldtype, "CHAR", "VARCHAR");
            } else if (fldtype.startsWith("NUMERIC")) {
                fldtype = StringUtils.replace(fldtype, "NUMERIC", "DECIMAL");
            }

            if (field.fieldAction.equals("A")) {
                
                if (!this.fieldExists(table.tableName, prefix, field.fieldName, aConn)) {
                    ddl += alter_text;
                    ddl += " ADD COLUMN ";
                    ddl += field.fieldName + " " + fldtype;
                    ddl += " DEFAULT " + field.fieldDefault;
                }
            } else if (field.fieldAction.equals("U")) {

                //-- DECIMAL datatype changes are not generated
                if (fldtype.indexOf("DECIMAL")<0) {
                    // This point is reached only for non-DECIMAL types, so a NUMERIC column mapped
                    // above never gets a type change here.
                    ddl += alter_text;
                    ddl += " ALTER COLUMN " + field.fieldName 
                            + " SET DATA TYPE " + fldtype;
                }
            } else if (field.fieldAction.equals("D")) {

                // The alter builders in this class emit a drop only here, for Derby and for
                // columns marked "D". No existence check is made first.
                ddl += alter_text;
                ddl += " DROP COLUMN " + field.fieldName;
                
            }

        }
        
        return ddl;
    }
   
}
