/*
 * Applies a field's convertClass to values, whether BigDecimal, double or string. The field is
 * looked up by name in a list of AppField records, and the value goes to the inherited
 * customNumber or customString helpers, which use the converter cached by CustomCode. Fields with
 * no convertClass pass through unchanged, and so does the value when no converter loads. The
 * overloads differ only in the value type they convert.
 */
package com.jaldelor.ext;

import com.jaldelor.model.AppField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CustomFormatRet extends CustomFormat implements Serializable {

    private static final Logger log = LogManager.getLogger(CustomFormatRet.class);
    
    @Override
    public BigDecimal format(BigDecimal number, String fld, List appfields) {
        
        AppField appfld = AppField.appFieldFromList(fld, appfields);
        if (appfld.convertClass != null) {
            return customNumber(appfld.convertClass, number);
        }
        return number;
    }
    
    @Override
    public double format(double numberd, String fld, List<AppField> appfields) {
        // The double constructor keeps the exact binary value: 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625 before conversion.
        BigDecimal number = new BigDecimal(numberd);
        AppField appfld = AppField.appFieldFromList(fld, appfields);
        if (appfld.convertClass != null) {
            BigDecimal number0 = customNumber(appfld.convertClass, number);
            // The converted BigDecimal is narrowed back to a double, so any precision beyond what
            // a double holds is lost.
            return number0.doubleValue();
        }

        return numberd;
    }

    
    @Override
    public String format(String string, String fldname, List appfields) {
        AppField appfld = AppField.appFieldFromList(fldname, appfields);
        
        if (appfld.convertClass != null) {
            return customString(appfld.convertClass, string);
        }
        return string;
    }
    
    /**
     * Alpha fields go through customString. All other fields must hold text that parses as a
     * BigDecimal.
     */
    public String format(String string, AppField appfld) {
        String string0;
        // Checked first, so a field without a converter skips both the alpha test and the
        // BigDecimal parse, and non-numeric text comes back as it was.
        if (appfld.convertClass == null)
            return string;
        string0 = string;
        
        if (appfld.isAlpha()) {
            string0 = customString(appfld.convertClass, string);
        } else {
            // Text that is not a valid decimal throws NumberFormatException here, and nothing in
            // this method catches it.
            BigDecimal number = new BigDecimal(string);
            BigDecimal number0 = customNumber(appfld.convertClass, number);
            // With decimal "00" the result is printed through intValue, which drops any fraction:
            // 12.50 prints as "12".
            if (appfld.decimal.equals("00")) {
                string0 = "" + number0.intValue();
            } else {
                string0 = number0.toString();
            }
        }
        return string0;
    }

    public static void main(String[] args) {
        CustomFormatRet test = new CustomFormatRet();
        String name = "com.jaldelor.ext.FieldConvertTest";
        BigDecimal bd = new BigDecimal(110100);
        // The demo converts through the class named above; if CustomCode returns null for it, the
        // number comes back unchanged.
        BigDecimal dspstr = test.customNumber(name, bd);
        log.info(dspstr);
        bd = new BigDecimal(98111);
        dspstr = test.customNumber(name, bd);
        log.info(dspstr);
    }

}
