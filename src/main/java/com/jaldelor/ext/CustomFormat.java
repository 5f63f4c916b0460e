/*
 * Base for formatters that pass field values through a converter looked up by class name with
 * CustomCode.instance. Each delegating method has a fallback for when the lookup yields null: it
 * returns the input unchanged, except editInput and formatDisplay, which return null. The format
 * overloads are do-nothing defaults that subclasses override.
 */
package com.jaldelor.ext;

import com.jaldelor.model.AppField;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

abstract public class CustomFormat implements Serializable {

    private static final Logger log = LogManager.getLogger(CustomFormat.class);
    
    public BigDecimal format(BigDecimal number, String fld, List appfields) {
        // do nothing
        return null;
    }
    
    public double format(double numberd, String fld, List<AppField> appfields) {
        // do nothing
        return 0;
    }

    public String format(String string, String fldname, List appfields) {
        return null;
    }
    
    public String format(String string, com.dalvalix.sql.AppField appfld) {
        return null;
    }
    
    public String dbFormat(String string, String className, String rls) {
        // Relation codes whose input may hold several space-separated values, each converted on
        // its own.
        String[] listRls = {"LS", "NS","RG", "NR", "CT", "NC", "CA", "CO"};
        FieldConvertAbstract custCode = CustomCode.instance(className);
        if (custCode == null)
            return string;
        
        String[] vals = string.split(" ");
        String string0 = "";
        String space = "";
        
        // Under LS, "121109 122209" converts both tokens and rejoins them with single spaces;
        // under any other code, or a null rls, the whole string goes to dbValue at once.
        if (rls != null && Arrays.asList(listRls).contains(rls)) {
            for (int i=0; i<vals.length; i++) {
                String val = vals[i];
                string0 = string0 + space + custCode.dbValue(val);
                // The separator is set only after the first token, so the result has no leading
                // space.
                space = " ";
            }
        } else {
            string0 = custCode.dbValue(string);
        }
        return string0;
    }
    
    public BigDecimal customNumber(String className, BigDecimal number) {
        BigDecimal number0 = number;
        FieldConvertAbstract custCode = CustomCode.instance(className);
        if (custCode != null) {
            number0 = custCode.customNumber(number);
        }
        return number0;
    }    
    
    public String customString(String className, String string) {
        String string0 = string;
        FieldConvertAbstract custCode = CustomCode.instance(className);
        if (custCode != null) {
            string0 = custCode.customString(string);
        }
        return string0;
    }

    /**
     * A null return means no error, both when no converter is found and when the converter accepts
     * the value.
     */
    public String editInput(String value, String rls, String className) {
        String msg = null;
        FieldConvertAbstract custCode = CustomCode.instance(className);
        if (custCode == null)
            return msg;
        msg = custCode.editInput(value, rls);
        return msg;
    }
    
    public String formatDisplay(String className, BigDecimal number) {
        String fmtstr = null;
        FieldConvertAbstract custCode = CustomCode.instance(className);
        if (custCode != null) {
            fmtstr = custCode.formatDisplay(number);
        }
        return fmtstr;
    }

    /**
     * Runs dbFormat through CustomFormatRet with a single-value relation and then a list relation.
     */
    public static void main(String[] args) {
        String name = "com.jaldelor.ext.FieldConvertTest";
        CustomFormat fmt = new CustomFormatRet();
        String formatted = fmt.dbFormat("121109", name, "EQ");
        log.info(formatted);
        formatted = fmt.dbFormat("121109 122209", name, "LS");
        log.info(formatted);

    }

}
