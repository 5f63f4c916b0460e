/*
 * Converts a cell given as text plus its reference into a row value, as ExcelParser does for POI
 * cells, and also fills a parallel array where each value is prefixed by the cell reference and an
 * HTML line break for display.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.model.AppField;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ExcelParserXSSF {
	private final static Logger log = LogManager.getLogger(ExcelParserXSSF.class);
	
	
	/**
	 * cellVal must not be null. An unparsable number returns no message: the raw text stays in the
	 * slot in place of a BigDecimal.
	 */
	public String columnValue(int fldtype, int dec, String cellVal, Object values[], Object valuesWithRef[], String cellRef, int valIdx) {
		String msg = null;
		
		// Blank text leaves valuesWithRef untouched.
		if (cellVal.trim().length() == 0) {

			if (fldtype == 1) { // char
				values[valIdx] = "";	
			}
			else if (fldtype == 0) { // decimal/number
				values[valIdx] = new BigDecimal(0);
			} else if (fldtype > 20) { // date field
				java.util.Date udate = new Date(1,0,1);
				java.sql.Date sqlDate = new java.sql.Date(udate.getTime());
				values[valIdx] = sqlDate;
			}
			return msg;
		}
		
		
		if (fldtype == 1) {
			values[valIdx] = cellVal;
			valuesWithRef[valIdx] = cellRef + ":<br>" + cellVal;
		}
		else if (fldtype == 0) {
			 
			BigDecimal bd0;
			try {
				bd0 = new BigDecimal(cellVal);
			} catch (NumberFormatException e) {
				values[valIdx] = cellVal;
				valuesWithRef[valIdx] = cellRef + ":<br>" + cellVal;
				return msg;
			}  
			BigDecimal bd = bd0.setScale(dec, BigDecimal.ROUND_HALF_UP);
					
			values[valIdx] = bd;
			valuesWithRef[valIdx] = cellRef + ":<br>" + bd;
		} else if (fldtype == 30) { // time field
			java.util.Date udate = ExcelSerialDate.strToDate(cellVal);
			Time sqlDate = null;
			// Text that strToDate cannot convert leaves null in the slot.
			if (udate != null) sqlDate = new Time(udate.getTime());
			values[valIdx] = sqlDate;
			valuesWithRef[valIdx] = cellRef + ":<br>" + cellVal;
		}  else if (fldtype > 20) { // date field
			java.util.Date udate = ExcelSerialDate.strToDate(cellVal);
			java.sql.Date sqlDate = null;
			if (udate != null) sqlDate = new java.sql.Date(udate.getTime());
			values[valIdx] = sqlDate;
			
			valuesWithRef[valIdx] = cellRef + ":<br>" + cellVal;
		} 
		
		return msg;
	}
	/**
	 * Same as ExcelParser.fixValues except that null date slots are explicitly left null.
	 */
	public void fixValues(Object[] values, List appfields) {
		AppField fld;
		for (int i=0; i<values.length; i++) {
			if (values[i] == null) {
				fld = (AppField) appfields.get(i);
				if (fld.datatype == 1) {
					values[i] = "";
				} else if (fld.datatype == 0) {
					values[i] = new BigDecimal(0);
				} else if (fld.datatype > 20) { // date field
					values[i] = null;
				}
			}
		}
		
	}
	
}
