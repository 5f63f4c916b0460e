package mrc.crtpf;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN02;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Physical file create as table
 */
public abstract class CreatePFBase {
	private static Logger log = LogManager.getLogger(CreatePFBase.class);
	
	String tableLib;  // table library / schema
	String table;     // table name
	List   fields;    // field list
	Connection conn;  // connection
	
	
	//--------------------
	// Constructor part 
	//--------------------
	private CreatePFBase() {};
	
	/**
	 * 
	 * @param lib table library / schema
	 * @param table table name without library
	 * @param dct02fields table fields
	 * @param conn connection 
	 */
	public CreatePFBase(String lib, String table, List dct02fields, Connection conn) {
		// The list is kept as given and must hold FENNELIN02 entries in column order.
		tableLib = lib;
		this.table = table;
		this.fields = dct02fields;
		this.conn = conn;
	}
	
	//--- constructor end ----
	
	
	/**
     * create table or recreate table
     * If table does not exist, create it; if changed, delete and recreate.
     * @return error message if any; null no error
     */
    public String run() {
    	// Order matters: read the existing columns, compare, drop only a non-empty table, then
    	// create. A failed drop is only logged, so the create still runs and reports its own
    	// error.
    	List existingFields = this.getExistTableFields();
    	
    	if (isTwoFileTheSame(this.fields, existingFields)) {
    		MrcUtilComm.log(" Table not changed, skip creation.");
    		return null; // no error message
    	}
    	else {
    		// Zero columns is taken to mean no table exists, so nothing is dropped.
    		if (existingFields.size() > 0)
                this.deleteTable();
    	}

        return this.createTable();
    }
	
	// private methods
	/**
     * fields name, decimals and length must be the same
     * @param fields fields to create
     * @param fieldsEx table existing fields
     * @return true if both field lists match
     */
    private boolean isTwoFileTheSame(List fields, List fieldsEx) {
    	boolean isSame = true;
    	if (fields.size() != fieldsEx.size()) {
    		isSame = false;
    		return isSame;
    	}
    	
    	for (int i=0; i<fields.size(); i++) {
    		FENNELIN02 fin = (FENNELIN02)fields.get(i);
    		FENNELIN02 fex = (FENNELIN02)fieldsEx.get(i);
    		System.out.println(" 1=" + fin + "   2=" + fex);
    		if (! (fin.FIELD.equals(fex.FIELD) &&
    			   fin.FLDDC.trim().equals(fex.FLDDC.trim()) &&
    			   fin.FLDLN == fex.FLDLN )) {
    			isSame = false;
    			break;
    		}
    	}
    	
    	return isSame;
    }
    
    /**
     * 
     * @return dct02s unqualified fields associated with table
     */
    List getExistTableFields(){
        List dct02s = new ArrayList();

        try {
            DatabaseMetaData dbMeta = conn.getMetaData();
          
            // tableLib and table are JDBC search patterns, so '_' and '%' in them act as
            // wildcards.
            ResultSet colInfo = dbMeta.getColumns(
            		null,          // catalog name
					tableLib,      // schema name maybe used
					table,         // table
					null);         // column name pattern
          
            while (colInfo.next()) {
            	FENNELIN02 dct02 = new FENNELIN02();
            	dct02.FIELD = colInfo.getString("COLUMN_NAME");
            	dct02.FLDLN = colInfo.getInt("COLUMN_SIZE");
            	
            	int type = colInfo.getShort("DATA_TYPE");
    	        if (type == Types.CHAR || type == Types.BLOB
    	                || type == Types.CLOB || type == Types.BINARY
    	                ||  type == Types.VARCHAR
    	                || type == Types.DATE || type == Types.TIME
    	                || type == Types.TIMESTAMP) {
    	        	dct02.FLDDC = " ";
    	        } else {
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
            System.out.println(" getExistTableFields()" + ex);
            ex.printStackTrace();
        }
		
		return dct02s;
    }
    
    // ----------------------------
	// abstract methods. must override
	// ----------------------------
	
	/*
	 * create table sql statement 
	 */
	abstract String getSqlStatement();
	
	
	/*
	 * drop table sql statement when fields are not matching 
	 */
	abstract String getSqlStatementForDelete();
	
	//--------------------------------
	// common methods to all sub-class
	//--------------------------------
	
	/**
	 * create physical file/table using prepared sql statement
	 * @return error message if any; null no error
	 */
    String createTable(){
		// The message uses <br> for HTML display and ends with the failing SQL.
		String err = null;

		Statement stmt = null;
		String sql = this.getSqlStatement();
		try {
			log.info("Create Table  using:" + sql);
			stmt = conn.createStatement();
			int irow = stmt.executeUpdate(sql);
			log.info("Table created. Affected: " + irow);

		} catch (SQLException sqle) {
			log.error("   sql=" + sql, sqle);
			err = "Create table failed due to error: <br> " + sqle.getMessage();
			err += "<br> " + sql;
		} finally {
		      if (stmt != null) {
		          try {
		              stmt.close();
		          } catch (SQLException sqle) {
		              log.error(sqle);
		          }
		      }
		 }

		return err;
    }
    
    /*
     * delete physical file if table structures are not matching. 
     */
    void deleteTable(){
		String err = null;

		Statement stmt = null;
		String sql = this.getSqlStatementForDelete();
		try {
			stmt = conn.createStatement();
			int irow = stmt.executeUpdate(sql);
			log.info(" deleteTable(): " + irow + " sql:" + sql);

		} catch (SQLException sqle) {
			log.info("   sql=" + sql + "\n  CreatePF.deleteTable():", sqle);
			err = " Error:" + sqle;
		} finally {
		      if (stmt != null) {
		          try {
		              stmt.close();
		          } catch (SQLException sqle) {
		              log.info("  CreatePF.deleteTable()", sqle);
		          }
		      }
		 }
    }
    
    // values and methods
    int getDC(String flddc) {
    	// Parses the dictionary's two-digit form, e.g. "04" gives 4. Null, blank or non-numeric
    	// input yields 0.
    	int dc = 0;
    	try {
    		dc = Integer.parseInt(flddc);    // if decimal, will be in "04" format
    	}
    	catch (Exception e) {}
    	return dc;
    }
}
