/*
 * Produces Oracle DDL for creating and dropping tableLib.table from FENNELIN02 descriptors, and
 * rebuilds descriptors from an existing table's JDBC column metadata. Field names are wrapped in
 * double quotes, so Oracle keeps their exact case. Character fields choose VARCHAR2 or CHAR from
 * each descriptor's colType. Create, drop and the metadata lookup all use the same tableLib and
 * table members.
 */
package mrc.crtpf;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.FENNELIN02;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * CreatePF for Oracle
 *
 */
public class CreatePFOracle extends CreatePFBase{
	private static Logger log = LogManager.getLogger(CreatePFOracle.class);
	public CreatePFOracle(String lib, String table, List dct02fields, Connection conn)
	{
		super(lib, table, dct02fields, conn);
	}
	
	/**
	 * provide 1 sql statement needed for this oracle database
	 * to create table and its fields
	 */
	@Override
	String getSqlStatement() {
		StringBuffer sb = new StringBuffer();
		sb.append("CREATE TABLE " + tableLib + "." + table);

		sb.append("(");
		FENNELIN02 dct02 = null;
		for (int i=0; i<fields.size(); i++) {
			dct02 = (FENNELIN02)fields.get(i);			
			String fldname = "\"" +dct02.FIELD.trim() + "\"";//mysql use`,oracle/postgre use "
			
			sb.append(fldname);
			// Numeric fields are recognised by a non-blank FLDDC before FLDTP is consulted. FLDPK
			// "Y" maps to DECIMAL and "N" to NUMERIC.
			if (dct02.FLDDC != null &&  dct02.FLDDC.trim().length() != 0) {
				if (dct02.FLDPK.equals("Y")) {
					int dc = getDC(dct02.FLDDC);
					sb.append(" DECIMAL(" + dct02.FLDLN + "," + dc + ")");
				} else if (dct02.FLDPK.equals("N")) {
					int dc = getDC(dct02.FLDDC);
					sb.append(" NUMERIC(" + dct02.FLDLN + "," + dc + ")");
				}
			} else if (dct02.FLDTP.equals("L")) {
				sb.append(" DATE");
			} else if (dct02.FLDTP.equals("T")) {
				sb.append(" TIME");
			} else if (dct02.FLDTP.equals("Z")) {
				sb.append(" TIMESTAMP");
			} else {
				// colType equal to java.sql.Types.VARCHAR yields, for FLDLN 20, " VARCHAR2 (20)".
				// Every other value yields " CHAR (20)".
				var colType = " CHAR";
				if(dct02.colType == java.sql.Types.VARCHAR){
					colType = " VARCHAR2";
				}
				sb.append(colType + " (" + dct02.FLDLN + ")");
			}
			sb.append(",");
		}
		String str = sb.toString();
		// The final character is the last field's comma. It is swapped for the closing
		// parenthesis, which needs at least one field.
		str = str.substring(0, str.length()-1) + ")";
		return str;
	}
	
	@Override
	String getSqlStatementForDelete() {
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE " + tableLib + "." + table);
		return sb.toString();
	}
		
	@Override
	public String toString() {
		return "CreatePFMySQL (extends CreatePFBase)";
	}
	
	
	@Override
	List getExistTableFields(){
		List dct02s = new ArrayList();
		try{
		DatabaseMetaData dbMeta = conn.getMetaData();
		// Catalog tableLib, no schema filter and no column filter return one metadata row per
		// column of the table.
		ResultSet colInfo = dbMeta.getColumns(tableLib, null, table, null);
		while(colInfo.next()) {
			
			FENNELIN02 dct02 = new FENNELIN02();
			dct02.FIELD = colInfo.getString("COLUMN_NAME");
			dct02.FLDLN  = colInfo.getInt("COLUMN_SIZE");
			int type = colInfo.getShort("DATA_TYPE");
			// character and binary columns carry no decimal digits
			if(type == java.sql.Types.CHAR
					|| type == java.sql.Types.CLOB || type == java.sql.Types.BLOB
					|| type == -2
					|| type == java.sql.Types.VARCHAR
					|| type == java.sql.Types.DATE || type == java.sql.Types.TIME
					|| type == java.sql.Types.TIMESTAMP){
				dct02.FLDDC = " ";
			} else {
			var dc = colInfo.getInt("DECIMAL_DIGITS");
			// The digits count is padded to two characters, matching what FLDDC holds on the
			// create path: 3 becomes "03".
			if (dc == 0)
				dct02.FLDDC = "00";
			else if (dc > 9)
				dct02.FLDDC = ""+dc;
			else
				dct02.FLDDC = "0" + dc;
			}
			dct02s.add(dct02);
			
		}	
		colInfo.close();
		}catch(SQLException ex){
			// The failure is only printed. The partly filled list still goes back to the caller.
			System.out.println(" getExistTableFields()"+ ex );
			ex.printStackTrace();
		}
		return dct02s;
	}


}
