/*
 * Lists, checks and adds field definitions for a table in the dictionary library named by curLib.
 * Each method opens an embedded dictionary connection through MetaUtil, and availableFields and
 * addDbField also take a pooled SpringStore connection. availableFields asks TableFields for
 * candidate FENNELIN02 rows and copies each one into a JField. checkDbField reports when
 * recordDiffAttr finds another definition of the field name. addDbField reuses or creates an
 * alias, or adds the field as it is, and then links the final name to the table through
 * FENNELIN03. Each method opens and closes its own connections, so the calls need no order.
 */
package com.jaldelor.api.utils;

import GARTANIA.MRCWRKFLD;

import com.jaldelor.appmodel.JField;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.SpringStore;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mrc.dictionary.FENNELIN01;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.FENNELIN03;
import mrc.dictionary.TableFields;

import org.apache.commons.lang.StringUtils;

public class MRCWRKFLD2 {

	
	/**
	 * The qualifier is curLib plus a dot, so "APPLIB" gives "APPLIB.". dbtype is the constant 11
	 * for the dictionary side, while dbtypeLic comes from ds. Both connections are released before
	 * the rows are converted. A null or empty result gives an empty list, because the message from
	 * setTableRows is dropped here.
	 */
	public List<JField> availableFields(String tableLib, String table,String curLib, String ds, String mpowerRoot){
		
		List<JField> fields = new ArrayList<JField>();
		
		
		final int dbtype = 11;
		
		int dbtypeLic = DbTypes.dbType(ds);
		String qli = curLib+".";
		
		Connection conn = MetaUtil.embeddedConn(ds, mpowerRoot);
		Connection connLic = SpringStore.getConn(ds);
		
		List<FENNELIN02> dct02s = TableFields.getAvailableFields(qli, dbtype, dbtypeLic, conn, connLic, tableLib, table, ds);
		MetaUtil.embeddedDisConn(conn);
		// Only a non-null connLic is handed back to SpringStore.
		if(connLic!= null)SpringStore.releaseConn(ds, connLic);

		setTableRows(dct02s, fields, table);
		
		return fields;
		
	}
	
	
	
	/**
	 * Appends one JField per row to the caller's list, so results build up in place. It returns a
	 * message for a null or empty list and null otherwise. The description is trimmed, the name is
	 * copied unchanged, and every field gets the same table name.
	 */
	String setTableRows(List<FENNELIN02> list, List<JField> fields, String table) {
		
		if (list == null || list.size() == 0){
			return "There is no field available for adding to this table.";
		}

		JField jfld;
		Iterator<FENNELIN02> iter = list.iterator();
		
		while (iter.hasNext()) {
			FENNELIN02 dct02 = iter.next();
			jfld = new JField();
			
			jfld.setName(dct02.FIELD);
			jfld.setDescription(dct02.FLDDS.trim());
			jfld.setTableName(table);
			jfld.setLength(dct02.FLDLN);
			jfld.setDecimals(dct02.FLDDC);
			
			
			fields.add(jfld);
		}

		return null;
	}
	
	
	/*
	 * returns message or null
	 */
	public String checkDbField(String tableLib, String table, String field, String fldln, String flddc,String curLib,String ds, String mpowerRoot){
		
		// fldln must be a decimal integer string, or Integer.parseInt throws NumberFormatException
		// before any connection is opened. flddc is passed on as a string.
		String qli = curLib+".";
		
		int fldlni = Integer.parseInt(fldln);
		
		//DB conn
		Connection conn = MetaUtil.embeddedConn(ds, mpowerRoot);
		
		//check if alternative definition exists

		FENNELIN02 dctdiff = FENNELIN02.recordDiffAttr(qli, field, fldlni, flddc, conn);
		
		// A non-null result leads to a message that gives the stored length and decimals, e.g.
		// "QTY(7,0)", followed by every library.table that uses the field.
		if(dctdiff != null){
			
			//there is alternative already, inform into which table
			List<FENNELIN01>lst = FENNELIN03.tablesByField(qli, field, conn);
			// This branch closes the connection here and the other branch closes it further down,
			// so each path closes it once.
			MetaUtil.embeddedDisConn(conn);
			
			String usedIn = "  " ; 
			for (FENNELIN01 dct01: lst){
				usedIn += dct01.LIBRA.trim()+"."+dct01.RECRD.trim() + ", ";
			}
			// stripEnd treats ", " as a set of characters, so trailing commas and spaces are
			// removed, e.g. "  L1.A, L2.B, " becomes "  L1.A, L2.B". With no tables, the two
			// leading spaces go as well.
			usedIn = StringUtils.stripEnd(usedIn, ", ");
				
			String existAttr = "("+dctdiff.FLDLN+","+dctdiff.FLDDC+")";		
			
			
			
			String msg = "Field definition "+field + existAttr+" already exists in this dictionary. Tables using this field: ";
			msg += usedIn;
			
			
			return msg;
			
		}
		
		MetaUtil.embeddedDisConn(conn);
		
		return null;
		
		
	}
	
	
	/**
	 * When creatAlias is "Y", an alias from existingAlias (given the requested length and
	 * decimals) is reused; otherwise newAlias makes one and stores a copy of the field's row under
	 * the alias name. Any other value adds fldname to the table through TableFields.addField. Both
	 * paths end with addDCT03 linking the table to the final name. The method returns an empty
	 * string when it completes.
	 */
	public String addDbField(String tableLib, String table, String fldname, String fldln, String flddc, String curLib,String ds, String mpowerRoot, String creatAlias) {
		
				int dbtype = 11;
				
				int dbtypeLic = DbTypes.dbType(ds);
				
				String qli = curLib+".";
				
				String mssqlDS = null;
				int fldlni = Integer.parseInt(fldln);
				
				Connection conn = MetaUtil.embeddedConn(ds, mpowerRoot);
				Connection connLic = SpringStore.getConn(ds);
				
				
				if (creatAlias.equals("Y")){// create new alias and use this in table
					String alias = FENNELIN02.existingAlias(qli, fldname, fldlni, flddc, conn);
					
					if(alias == null){
						
						alias = FENNELIN02.newAlias(qli, fldname, fldlni, flddc, conn);
						
						
						List<FENNELIN02> availables = TableFields.getAvailableFields(qli, dbtype, dbtypeLic, conn, connLic, curLib, table, mssqlDS);
						FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromList(fldname,availables);
						// If the field is not in the available list, its row is read from the
						// dictionary by name.
						if (dct02 == null){
							dct02 = FENNELIN02.recordByFIELDFromDB(qli, fldname, conn);
						}
						
							// The row is changed in place and stored as a new record, so the alias
							// keeps the source row's other attributes and takes the requested
							// length and decimals.
							dct02.FIELD = alias;
							dct02.FLDLN =fldlni;
							dct02.FLDDC =flddc;
							
				            FENNELIN02.addRecord(qli, dct02, conn);
					}
					
					// Reassigning fldname makes addDCT03 link the table to the alias instead of
					// the original field.
					fldname = alias;
					
				}else{ //re existing field, just add
					
					
					// Only RECRD and FIELD are set on the Field passed to addField.
					MRCWRKFLD.Field fld = new MRCWRKFLD.Field();
					fld.RECRD = table;
					fld.FIELD = fldname;
					
					TableFields.addField(qli, dbtype, dbtypeLic, conn, connLic, tableLib, fld, mssqlDS);
					
					
				}
				
				// This runs for both branches on the embedded connection, before both connections
				// are released.
				FENNELIN03.addDCT03(qli, table, fldname, conn);
				MetaUtil.embeddedDisConn(conn);
				if(connLic!= null)SpringStore.releaseConn(ds, connLic);
				
				
				
		return "";
	}

	
}
