/*
 * Builds the IBM i CREATE and DROP statements for a table described by dictionary fields. The base
 * class's run decides whether they are executed. CREATE qualifies the table as lib.table, and DROP
 * qualifies it as lib/table.
 */
package mrc.crtpf;

import java.sql.Connection;
import java.util.List;

import mrc.dictionary.FENNELIN02;

/**
 * Create AS400 table
 */
public class CreatePFAS400 extends CreatePFBase {

	public CreatePFAS400(String lib, String table, List dct02fields, Connection conn) {
		super(lib, table, dct02fields, conn);
	}

	/* 
	 * Create table statement 
	 */
	@Override
	String getSqlStatement() {
		StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE " + tableLib + "." + table);
        sb.append("(");

        FENNELIN02 dct02 = null;

        for (int i = 0; i < fields.size(); i++) {
            dct02 = (FENNELIN02) fields.get(i);

            sb.append(dct02.FIELD.trim());     // field

		    // A blank FLDDC marks a non-numeric field: FLDTP "L" gives DATE, "T" gives TIME, "Z"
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
		        	// getDC parses the two-digit text, so "02" becomes 2 and unparsable text
		        	// becomes 0; field AMT with FLDLN 9 and FLDDC "02" becomes "AMT DECIMAL(9,2)".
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
		// Cuts the comma added after the last field and closes the column list.
		str = str.substring(0, str.length()-1) + ")";
		return str;
	}
	
	/*
	 * drop table sql statement when fields are not matching 
	 */
	@Override
	String getSqlStatementForDelete() {
		StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE " + tableLib + "/" + table);
        return sb.toString();
	}


	@Override
	public String toString() {
		return "CreatePFAS400 (extends CreatePFBase)";
	}

	
}
