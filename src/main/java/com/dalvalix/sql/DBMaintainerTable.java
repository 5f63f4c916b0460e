/*
 * Describes one table of a maintenance page from a "schema.table alias" string and a list of
 * AppField objects, and works out its result-set columns, their datatypes, its editable-column
 * count and its key count. The constructor computes these counts in a fixed order, then parses the
 * table string in setVars. getQueryStrStmt hands the finished object, with its case-sensitivity
 * setting, to an MrcSQLStmt that builds the SQL text.
 */
package com.dalvalix.sql;

import com.dalvalix.servlet.MrcPage;
import com.dalvalix.util.MrcMethod;

import java.util.ArrayList;
import java.util.List;

public class DBMaintainerTable{

	public String    schema;
	public String    name;
	public String    alias;
	public int       dbType;
	public int       columns;
	public int       rsCols;
	public int       editCols;
	public int[] 	 rsColsType; 
	public List      fields;
	public List      resultSetFields;
	public List      linkFields;
	public int       table_index;
	public int       numOfKeys;
	public String[][] sqlWhere;
	public int       caseSensitive;
    public MrcPage  myPage;
	
	public DBMaintainerTable(String lib_tbl, List fields, List linkFields, int caseSensitive) {
		this(null, lib_tbl, fields, linkFields, caseSensitive);
	}
	
	/**
	 * @param myPage current page
	 * @param linkFields null if it's a master table
	 */
	public DBMaintainerTable(MrcPage myPage, String lib_tble, List fields, List linkFields, int caseSensitive) {
        this.myPage  = myPage;
		this.fields  = fields;
		this.linkFields = linkFields;
		this.caseSensitive = caseSensitive;
		// columns must be set before the counting methods run, because their loops stop at columns
		// rather than at fields.size().
		columns = fields.size();
		rsCols  = getRSColumns(fields);
		editCols= getEditColumns(fields);
		// rsCols sizes the array filled here, so this call must follow getRSColumns; it also
		// counts key fields into numOfKeys.
		rsColsType = getRSColumnsType(fields);
		resultSetFields = getRSField(fields);
		// setVars runs last because it may overwrite the key count gathered above.
		setVars(lib_tble);
	}
	
	public int getRSColumns(List fields) {
		int counter = 0;
		for (int i = 0; i < columns; i++) {
		    if (!((AppField)fields.get(i)).isCalc) {
		        counter++;
		    }
		}
		return counter;
	}
	
	public int[] getRSColumnsType(List fields) {
		int[] type = new int[rsCols];
		int j = 0;
		for (int i = 0; i < columns; i++) {
	        AppField fld = (AppField)fields.get(i);
            if (!fld.isCalc) {
                type[j++] = fld.datatype;
            }
            // numOfKeys rises once per field whose isKey is true.
            if (fld.isKey) {
                numOfKeys++;
            }
		}
		return type;
	}
	
	public List getRSField (List fields) {
		List rsFields = new ArrayList();
		for (int i = 0; i < columns; i++) {
		    AppField fld = (AppField)fields.get(i);
			if (!fld.isCalc) {
			    rsFields.add(fld);
			}
		}
		return rsFields;
	}
	
	public int getEditColumns(List fields) {
		int counter = 0;
		for (int i = 0; i < columns; i++) {
			if (((AppField)fields.get(i)).toEdit) {
			    counter++;
			}
		}
		return counter;
	}
	
    /**
     * Trace: "LIB.ORDERS T01" gives schema "LIB", remainder "ORDERS T01", name "ORDERS", alias
     * "T01" and table_index 1. With no dot, indexOf returns -1, so substring(0) keeps the whole
     * string and schema stays null. With no space, name stays null and the alias is the whole
     * remainder.
     */
    void setVars(String lib_tble) {
		int pos = lib_tble.indexOf(".");
		if (pos > 0) { 
			schema = lib_tble.substring(0,pos);
		}
		lib_tble = lib_tble.substring(pos + 1);
		pos = lib_tble.lastIndexOf(" ");
		if (pos > 0) {
			name = lib_tble.substring(0,pos).trim();
		}
		alias = lib_tble.substring(pos + 1).trim(); // get alias
		// The alias after its first character must be an integer, or parseInt throws
		// NumberFormatException.
		table_index = Integer.parseInt(alias.substring(1));
		// For a table index above 1, the key count becomes the number of link fields, so
		// linkFields must be non-null there.
		if (table_index > 1) {
			numOfKeys = linkFields.size();
		}
        // A schema equal to the application library is replaced by the name
        // MrcMethod.getSessinoLibName returns for this visitor and table.
        if (myPage != null && schema != null && schema.equals(myPage.app._library)) {
            schema = MrcMethod.getSessinoLibName(myPage.visitor, schema, name);
        }
	}
    
	public String getQueryStrStmt(MrcPage myPage, MrcSQLStmt stmtObject, int rows, boolean upd) {
		return stmtObject.getMntQueryStrStmt(myPage, this, rows, upd,caseSensitive);
	}
	
	public static void main(String[] args) {
	}
}
