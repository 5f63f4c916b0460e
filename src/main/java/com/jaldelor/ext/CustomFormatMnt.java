/*
 * Formatter whose list-based format overloads return their input, while the AppField overload
 * converts the value through the field's convertClass.
 */
package com.jaldelor.ext;

import com.dalvalix.sql.AppField;

import java.math.BigDecimal;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomFormatMnt extends CustomFormat {

    private static final Logger log = LogManager.getLogger(CustomFormatMnt.class);
    
    @Override
    public String format(String string, String fldname, List appfields) {
        return string;
    }
    
    @Override
    public String format(String string, AppField appfld) {
        String string0 = string;
        if (appfld.convertClass != null) {
            // Datatype 0 is handled as numeric: the string must parse as a BigDecimal and goes
            // through customNumber. Other types go through customString, and fields without a
            // convertClass are returned unchanged.
            if (appfld.datatype == 0) {
                BigDecimal number = new BigDecimal(string);
                BigDecimal number0 = customNumber(appfld.convertClass, number);
                string0 = number0.toString();
            } else {
                string0 = customString(appfld.convertClass, string);
            }
        }
        return string0;
    }
    
    @Override
    public BigDecimal format(BigDecimal number, String fld, List appfields) {
        return number;
    }

}
