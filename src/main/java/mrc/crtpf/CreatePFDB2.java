/*
 * Builds DB2 CREATE and DROP statements for a table described by dictionary fields. The base
 * class's run decides whether they are executed. Both statements qualify the table as
 * schema.table.
 */
package mrc.crtpf;

import java.sql.Connection;
import java.util.List;

import mrc.dictionary.FENNELIN02;

/**
 * Create DB2 Table 
 */
public class CreatePFDB2 extends CreatePFBase {

	public CreatePFDB2(String lib, String table, List dct02fields, Connection conn) {
		super(lib, table, dct02fields, conn);
	}

	/* 
	 *  DB2 create table statement 
	 */
	@Override
	String getSqlStatement() {
		StringBuffer sb = new StringBuffer();
        // Produces, for example, "CREATE TABLE db2admin.sales(" ahead of the column list.
        sb.append("CREATE TABLE " + tableLib + "." + table); // db2 create table db2admin.sales ( ...
        sb.append("(");

        FENNELIN02 dct02 = null;

        for (int i = 0; i < fields.size(); i++) {
            dct02 = (FENNELIN02) fields.get(i);

            sb.append(dct02.FIELD.trim());     // field

		    // A blank FLDDC means a non-numeric field: FLDTP "L" gives DATE, "T" gives TIME, "Z"
		    // gives TIMESTAMP, and anything else gives CHAR of FLDLN.
		    if (dct02.FLDDC == null || dct02.FLDDC.trim().length() == 0) {    // ranges
		        if (dct02.FLDTP.equals("L")) {
		            sb.append( " DATE");          // date 
		        }
		        else
		        if (dct02.FLDTP.equals("T")) {
		            sb.append( " TIME");          // time
		        }
		        else
		        if (dct02.FLDTP.equals("Z")) {
		            sb.append( " TIMESTAMP");     // timestamp
		        }
		        else
		        	sb.append( " CHAR(" + dct02.FLDLN + ")");
		    }
		    else
		        if ( dct02.FLDPK.equals("Y")) {
		        	// FLDDC "02" parses to 2, so FLDLN 7 gives "DECIMAL(7,2)"; text that cannot be
		        	// parsed gives scale 0.
		        	int dc = getDC(dct02.FLDDC);
		            sb.append( " DECIMAL(" + dct02.FLDLN + "," + dc + ")");
		        }
		        else
		            if ( dct02.FLDPK.equals("N")) {
		            	int dc = getDC(dct02.FLDDC);
		                sb.append( " NUMERIC(" + dct02.FLDLN + "," + dc + ")");
		            }

	        sb.append(",");
		}
		
		String str = sb.toString();
		// Removes the comma left after the last column and closes the parenthesis.
		str = str.substring(0, str.length()-1) + ")";
		return str;
	}
	
	/*
	 * drop table sql statement when fields are not matching - including library 
	 */
	@Override
	String getSqlStatementForDelete() {
		StringBuffer sb = new StringBuffer();
        // Drops with the same schema-qualified name as the create statement.
        sb.append("DROP TABLE " + tableLib + "." + table);
        return sb.toString();
	}


	@Override
	public String toString() {
		return "CreatePFDB2 (extends CreatePFBase)";
	}

}
