/*
 * Builds one current-period calc element that pairs a numeric field with the selection's date
 * field, stores it on the field through setPeriodCalcs and returns a marker string. A null return
 * means nothing was set.
 */
package com.jaldelor.generator2.model;

import com.jaldelor.data.Field;
import com.jaldelor.data.SelectionCriteria;
import com.jaldelor.model.CalcElement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CalcCasePeriod {
    
    public String set(SelectionCriteria selection, AppField nfld, Field[] oflds) {
        if (selection == null) {
            return null;
        }
        // calc that is not a simple calc:
        Boolean oldCalc = nfld.getIsCalc() && !nfld.getIsSimpleCalc();
        
        // Key fields, fields whose decimal setting is two spaces, and calcs that are not simple
        // calcs get no period calc.
        Boolean simple = !(nfld.getIsKey()
        		|| nfld.getDecimal().equals("  ")
        		|| oldCalc);
        if (!simple) {
            return null;
        }
        List<CalcElement> calcElements = new ArrayList();
        String numFld = nfld.getName();
        numFld = com.jaldelor.model.AppField.originalName(numFld);
        int filen = nfld.getFileNumber();
        // The alias is "T" plus a two-digit file number, e.g. 3 gives T03 and 12 gives T12.
        String TX1 = filen > 9 ? "T" + filen : "T0" + filen;
        String dateFld = selection.FIELD.trim();
        int pos = dateFld.indexOf("__X");
        // Text from "__X" onward is dropped, e.g. ORDDT__X2 becomes ORDDT.
        dateFld = pos > 0 ? dateFld.substring(0, pos) : dateFld;
        
        // get TX of the date field
        String TX2 = "T01";
        for (Field fld : oflds) {
            if (fld.FIELD.trim().equals(dateFld)) {
                int filen2 = fld.FILEn;
                TX2 = filen2 > 9 ? "T" + filen2 : "T0" + filen2;
                break;
            }  
        }
        
        // example: T01.[Field1],,T02.[DateFld],,0,,0
        String expr0 = "%s.[%s],,%s.[%s],,0,,0";
        if (nfld.getIsSimpleCalc()){
            // A simple calc name is written without brackets.
            expr0 = "%s.%s,,%s.[%s],,0,,0";
        }
        String expr = String.format(expr0, 
                TX1, numFld, TX2, dateFld);
        // File number 0 gives the alias T00, so that prefix is removed and the bare field name is
        // left.
        expr = StringUtils.replace(expr, "T00.", "");
        
        CalcElement ele1 = new CalcElement();
        ele1.setDateRangeCalcType2("SqlPeriod.PERIOD_CURRENT");
        ele1.calcExpr = expr;
        
        calcElements.add(ele1);
        nfld.setPeriodCalcs(calcElements);
        return "set period";
    }// end set()
    
}
