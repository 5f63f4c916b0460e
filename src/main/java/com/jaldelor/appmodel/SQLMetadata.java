/*
 * Reads column metadata over a JDBC connection and turns each column into a JField, either per
 * table through tablesColumn and tableColumn or for an arbitrary query through columnsBySQL. Both
 * paths execute a statement, walk ResultSetMetaData from column 1 and map the JDBC type to a small
 * internal code with getDatatype. The query path also renames expression-like columns with
 * mightBeCalcField and suffixes repeated names with countField, which relies on each earlier
 * JField already carrying its original name.
 */
package com.jaldelor.appmodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 *  Obtain table's column information
 */
public class SQLMetadata {
	private static final Logger log = LogManager.getLogger(SQLMetadata.class);

	/** Obtain tables columns */
	public static List<JField> tablesColumn(List<JTable> tables, Connection conn) throws SQLException {
		
		List<JField> list = new ArrayList<JField>();
		List<JField> listi;
		int i;
		try {
			for (i=0; i < tables.size(); i++) {
				// Table positions become 1-based file numbers, so the first table's fields get 1
				// and the second's get 2, and the result keeps table order, then column order.
				int filen = i+1;
				listi = tableColumn(tables.get(i), filen, conn);
				list.addAll(listi);
			}
		} catch(SQLException e) {
			// The stack trace is printed and the same exception is rethrown, so fields gathered
			// from earlier tables are lost on failure.
			e.printStackTrace();
			throw e;
		}
		return list;
	}
	
	/** Obtain one table's columns */
	static List<JField> tableColumn(JTable jtable, int fileNumber, Connection conn) throws SQLException {

		String qtable = jtable.getName()+" "+ jtable.getAlias();
		// The predicate 1=2 is never true, so no rows come back, yet the result set still carries
		// full column metadata.
		String sql = String.format("SELECT * FROM %s WHERE 1=2", qtable);
		Statement st = conn.createStatement();
		boolean isQuery = st.execute(sql);
		List<JField> list = new ArrayList<>();
		if (isQuery) {
			ResultSet rs = st.getResultSet();
			ResultSetMetaData rsmd = rs.getMetaData();
			int cols =rsmd.getColumnCount();
			for (int i=1; i<=cols; i++) {
				String name = rsmd.getColumnName(i);
				String label = rsmd.getColumnLabel(i);
				int length = rsmd.getPrecision(i);
				int scale = rsmd.getScale(i);
				int dataType = getDatatype(rsmd.getColumnType(i));
				String dc = "" + scale;
				// The decimal text keeps the column's scale except for the codes listed, where it
				// is blanked.
				if (dataType == 1 || dataType == 3 || dataType == 4 || dataType == 93) dc = "";
				label = (label == null || label.trim().length() == 0) ? name : label;

				JField fld = new JField(name, length, dc, "", "", "" + dataType, fileNumber, "ud", label, "");
				fld.setTableAlias(jtable.getAlias());
				fld.setTableName(jtable.getName());
				list.add(fld);
			}
			rs.close();
			st.close();
		}
		return list;
	}


    /** Parse sql columns */
	static List<JField> columnsBySQL(String sql, Connection conn) throws SQLException {
		Statement st = conn.createStatement();
		// Unlike tableColumn, the query runs exactly as given, so its rows are produced even
		// though only the metadata is read.
		boolean isQuery = st.execute(sql);
		List<JField> list = new ArrayList<JField>();
		if (isQuery) {
			ResultSet rs = st.getResultSet();
			ResultSetMetaData rsmd = rs.getMetaData();
			int cols =rsmd.getColumnCount();
			int calcFieldCount = 1;
			for (int i=1; i<=cols; i++) {
				String name = rsmd.getColumnName(i);
				// Expression-like names become CALCFIELD1, CALCFIELD2 and so on in column order;
				// for columns SUM(x), name and 2nd, the names are CALCFIELD1, name and CALCFIELD2.
				if(mightBeCalcField(name)){
					name = "CALCFIELD"+calcFieldCount;
					calcFieldCount = calcFieldCount +1;
				}

				// limit the label to 50 characters
				String label = rsmd.getColumnLabel(i);
				if (label.length() > 50) {
					label = label.substring(0,50);
				}
				int length = rsmd.getPrecision(i);
				int decimal = rsmd.getScale(i);
				int dataType = getDatatype(rsmd.getColumnType(i));
				String mrcFieldType = getFieldType(dataType);

				// A numeric column that reports precision 0 falls back to a length of 23 with 2
				// decimals.
				if (dataType==2 && length == 0) {
					length = 23;  decimal = 2;
				}

				String strdecimal = (dataType == 2) ? Integer.toString(decimal) : "  ";
				int fileNumber = 1;

				rsmd.getCatalogName(i);
				rsmd.getSchemaName(i);
				String table =rsmd.getTableName(i);

				label = (label == null || label.trim().length() == 0) ? name : label;

				JField fld = new JField(name, length, strdecimal, "", mrcFieldType, "", fileNumber, "ud", label, "");
				// The original name is set before the field joins the list, because countField
				// matches later columns against getOrigName.
				fld.setOrigName(name);
				fld.setTableName(table);

				int fieldInListCount = countField(name,list); // give repeated column names a distinct suffix
				if (fieldInListCount > 0){
					// For three columns named id, the first stays id, the second becomes id__X2
					// and the third id__X3.
					String aliasName = name + "__X"+(fieldInListCount+1);
					fld.setName(aliasName);
				}
				String dateFormat = "";
				if (dataType == 3 )	dateFormat = "yyyy-MM-dd";
				else if (dataType == 4 )	dateFormat = "HH:mm";
				else if (dataType == 5 )	dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";

				fld.setDateformat(dateFormat);
				fld.setSqlComposerSeq(i-1);

				list.add(fld);
			}
			rs.close();
			st.close();
		}
		return list;

	}


	/** Translate Database types to MRC data types */
	static int getDatatype(int tp) {
		// Any JDBC type not listed, such as CHAR or BOOLEAN, falls through to 1; numeric kinds map
		// to 2, DATE to 3, TIME to 4 and TIMESTAMP to 5.
		int type = 1;
		switch (tp) {
			case java.sql.Types.BIGINT:			type = 2;  break;
			case java.sql.Types.DATALINK:		type = 1;  break;
			case java.sql.Types.DATE:			type = 3;  break;
			case java.sql.Types.DECIMAL:		type = 2;  break;
			case java.sql.Types.DOUBLE:			type = 2;  break;
			case java.sql.Types.FLOAT:			type = 2;  break;
			case java.sql.Types.INTEGER:		type = 2;  break;
			case java.sql.Types.TIME:			type = 4;  break;
			case java.sql.Types.TIMESTAMP:		type = 5;  break;
			case java.sql.Types.JAVA_OBJECT:	type = 1;  break;
			case java.sql.Types.NULL:			type = 1;  break;
			case java.sql.Types.NUMERIC:		type = 2;  break;
			case java.sql.Types.OTHER:			type = 1;  break;
			case java.sql.Types.REAL:			type = 2;  break;
			case java.sql.Types.REF:			type = 1;  break;
			case java.sql.Types.SMALLINT:		type = 2;  break;
			case java.sql.Types.STRUCT:			type = 1;  break;
			case java.sql.Types.VARCHAR:		type = 1;  break;

		}

		return type;
	}

	public static String getFieldType(int type){
		// Only the date and time codes 3, 4 and 5 yield a letter; every other code yields an empty
		// string.
		if(type == 3) return "L";
		else if(type == 4)return "T";
		else if (type == 5) return "Z";

		return "";
	}

	/** Check whether is a Normal column or a Calculated column */
	public static boolean mightBeCalcField(String name){
		// A null or empty name counts as an expression, and this check must run first because
		// charAt(0) below would throw on an empty name.
		if (name == null || name.isEmpty()) {
			return true;
		}

		//if column name contains parentheses "(" and ")", it would be an expression like (unidecode(last_name))
		if (name.contains("(") && name.contains(")")) {
			return true;
		}

		//If it has "+", "\" or "/", it would be an expression like 'last_name + OrderNo'
		if (name.contains("+") || name.contains("/") || name.contains("\\") ) {
			return true;
		}

		//If first character is a digit
		char char1 = name.charAt(0);
		if(Character.isDigit(char1)){
			return true;
		}

		return false;
	}

    /** Count the fields in the list with the same original name */
	public static int countField(String name, List<JField> list){
		int count= 0;

		for(JField field : list) {
			if(field.getOrigName().equals(name))
				count= count + 1;
		}

		return count;
	}



	public static void main(String[] args) {
	}

}
