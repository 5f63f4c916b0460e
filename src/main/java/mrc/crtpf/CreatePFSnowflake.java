/*
 * Builds Snowflake CREATE TABLE and DROP TABLE text using the three-part name
 * tableLib.schema.table, and reads an existing table's columns into FENNELIN02 descriptors. schema
 * comes from a tool property and is shared by both statements, so create and drop target the same
 * place. Column types follow the dictionary fields, with character data as CHAR and FLDTP "Z" as
 * DATETIME.
 */
package mrc.crtpf;

import com.jaldelor.util.MrcToolProperties;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.FENNELIN02;

public class CreatePFSnowflake extends CreatePFBase{

	/**
	 * Read once per instance from the default_snowflake_schema property, falling back to "DBO",
	 * and trimmed so stray blanks do not enter the generated name.
	 */
	public String schema = MrcToolProperties.getToolProperty("default_snowflake_schema", "DBO").trim();
	public CreatePFSnowflake(String lib, String table, List dct02fields, Connection conn)
	{
		super(lib, table, dct02fields, conn);
	}
	
	/**
	 * provide 1 sql statement needed for this snowflake database
	 * to create table and its fields
	 */
	@Override
	String getSqlStatement() {
		StringBuffer sb = new StringBuffer();
		// The table is qualified by database, schema and name, for example SALES.DBO.ORDERS when
		// tableLib is SALES, schema is DBO and table is ORDERS.
		sb.append("CREATE TABLE " + tableLib + "." + schema + "." + table);

		sb.append("(");
		FENNELIN02 dct02 = null;
		for (int i=0; i<fields.size(); i++) {
			dct02 = (FENNELIN02)fields.get(i);			
			sb.append(dct02.FIELD.trim());
			// A non-blank FLDDC means numeric and takes priority over FLDTP. FLDPK "Y" gives
			// DECIMAL and "N" gives NUMERIC.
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
				sb.append(" DATETIME");
			} else {
				sb.append(" CHAR(" + dct02.FLDLN + ")");
			}
			sb.append(",");
		}
		String str = sb.toString();
		// Strips the comma after the final field and closes the column list. This depends on at
		// least one field.
		str = str.substring(0, str.length()-1) + ")";
		return str;
	}
	
	@Override
	String getSqlStatementForDelete() {
		StringBuffer sb = new StringBuffer();
		sb.append("DROP TABLE " + tableLib + "." + schema + "." + table);
		return sb.toString();
	}
		
	@Override
	public String toString() {
		return "CreatePFMSSQL (extends CreatePFBase)";
	}	
	
	@Override
	List getExistTableFields(){
		List dct02s = new ArrayList();
		try{
		DatabaseMetaData dbMeta = conn.getMetaData();
		// Unlike the create and drop text, this lookup passes null for the schema, so same-named
		// tables in any schema of catalog tableLib contribute rows.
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
			int dc = colInfo.getInt("DECIMAL_DIGITS");
			// DECIMAL_DIGITS becomes two-digit text: 0 gives "00", 6 gives "06".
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
			System.out.println(" getExistTableFields()"+ ex );
			ex.printStackTrace();
		}
		return dct02s;
	}


}
