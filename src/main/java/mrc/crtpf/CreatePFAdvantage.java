/*
 * Builds Advantage CREATE and DROP statements with an unqualified table name and quoted column
 * names. It also reads the existing columns through JDBC metadata without a schema filter. The
 * base class's run compares those columns with the dictionary fields and calls the statements only
 * when the two differ.
 */
package mrc.crtpf;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.FENNELIN02;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * create Advantage table
 */
public class CreatePFAdvantage extends CreatePFBase {

	static private Logger log = LogManager.getLogger(CreatePFAdvantage.class); 
	
	public CreatePFAdvantage(String lib, String table, List dct02fields, Connection conn) {
		super(lib, table, dct02fields, conn);
	}

	/* 
	 * Create table statement 
	 */
	@Override
	String getSqlStatement() {
		StringBuffer sb = new StringBuffer();
        // The library passed to the constructor is ignored here and in the DROP statement.
        sb.append("CREATE TABLE " + table);  // no lib used
        sb.append("(");

        FENNELIN02 dct02 = null;

        for (int i = 0; i < fields.size(); i++) {
            dct02 = (FENNELIN02) fields.get(i);

            // Quoting keeps the field name exactly as written, e.g. CUSTNO becomes "CUSTNO".
            String fldname = "\"" + dct02.FIELD.trim() + "\""; // quoted field name
            sb.append(fldname);                                // field

		    // Type rules match the other builders, except that CHAR is written with a space before
		    // its length, as in " CHAR (10)".
		    if (dct02.FLDDC == null || dct02.FLDDC.trim().length() == 0) {    // ranges
		        if (dct02.FLDTP.equals("L")) {
		            sb.append( " DATE");   // date 
		        }
		        else
		        if (dct02.FLDTP.equals("T")) {
		            sb.append( " TIME");   // time
		        }
		        else
		        if (dct02.FLDTP.equals("Z")) {
		            sb.append( " TIMESTAMP");
		        }
		        else {
		        	String colType = " CHAR";
		        	sb.append(colType + " (" + dct02.FLDLN + ")");
		        }
		    }
		    else
		        if ( dct02.FLDPK.equals("Y")) {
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
		// Drops the trailing comma after the last column and closes the list.
		str = str.substring(0, str.length()-1) + ")";
		return str;
	}
	
	/*
	 * drop table sql statement when fields are not matching 
	 */
	@Override
	String getSqlStatementForDelete() {
		StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE " + table);   // no lib used
        return sb.toString();
	}


	@Override
	public String toString() {
		return "CreatePFAdvantage";
	}

	
	/**
	 * Get an existing table's info for comparison
	 * @return unqualified fields, no file and library  
	 */
	@Override
	List<FENNELIN02> getExistTableFields(){
        List<FENNELIN02> dct02s = new ArrayList<FENNELIN02> ();

        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
          
            // With schema null, columns of a table with this name in any schema are returned.
            ResultSet colInfo = dbMeta.getColumns(
            		null,  // catalog name
					null,  // schema name not used
					table, // table
					null); //column name pattern
          
            while (colInfo.next()) {
            	FENNELIN02 dct02 = new FENNELIN02();
            	// Column name and size map straight onto FIELD and FLDLN, which the base class
            	// compares exactly with the dictionary.
            	dct02.FIELD = colInfo.getString("COLUMN_NAME");
            	dct02.FLDLN = colInfo.getInt("COLUMN_SIZE");
            	
            	int type = colInfo.getShort("DATA_TYPE");
    	        // Character, LOB, binary and date/time columns get FLDDC " ", which trims to blank
    	        // and so matches dictionary fields that have no decimals.
    	        if (type == Types.CHAR || type == Types.BLOB
    	                || type == Types.CLOB || type == Types.BINARY
    	                || type == Types.VARCHAR
    	                || type == Types.DATE || type == Types.TIME
    	                || type == Types.TIMESTAMP) {
    	        	dct02.FLDDC = " ";
    	        } else {
    	            // Numeric scale is padded to two digits to match dictionary text: 0 gives
    	            // "00", 2 gives "02", and 12 gives "12".
    	            int dc = colInfo.getInt("DECIMAL_DIGITS");
    	        	if (dc == 0)
            			dct02.FLDDC = "00";
            		else
            		if (dc > 9)
		            	dct02.FLDDC = "" + dc;
	            	else
	            		dct02.FLDDC = "0" + dc;
    	        }
    	        
            	dct02s.add(dct02);
            }
            
            colInfo.close();
    		    	
        }
        catch (SQLException ex) {
        	// On an SQL error, the columns read so far are returned; an empty list makes run skip
        	// the drop and go straight to create.
        	log.error(ex.getMessage(), ex);
        }
		
		return dct02s;
	}
}
