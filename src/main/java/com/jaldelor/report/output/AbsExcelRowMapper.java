/*
 * Declares one abstract hook that maps a report row onto a POI sheet, given the row before it, its
 * index and the field list, and returns an Object.
 */
package com.jaldelor.report.output;

import com.jaldelor.model.AppField;
import com.jaldelor.report.FieldRow;

import java.util.List;

import org.apache.poi.ss.usermodel.Sheet;

public abstract class AbsExcelRowMapper {
	
    public abstract Object mapRow(XlsxFormat xlsx, Sheet sheetPainter, FieldRow fr, FieldRow frPrev,  
    		int index, List<AppField> fields, int bodersLen);
    
}
