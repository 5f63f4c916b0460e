package com.jaldelor.ext;

import java.math.BigDecimal;

// let user define a customized class to convert value between DB and display
// in the abstract class, 
//   define method to convert from display value to DB value; 
//   verify value;
//   method to convert between dsp value and value used to search
//   format output value

public abstract class FieldConvertAbstract {
    
    /**
     * Subclasses are created by class name through CustomCode, so each needs a public no-argument
     * constructor.
     */
    public FieldConvertAbstract() {
    }

    /**
     * Both defaults return their input unchanged. formatDisplay defaults to null.
     */
    public BigDecimal customNumber(BigDecimal value) {
        return value;
    }
    
    public String formatDisplay(BigDecimal value) {
        return null;
    }
    
    public String customString(String value) {
        return value;
    }
    
    public abstract String dbValue(String dspstr);
    
    /**
     * Must return null for valid input and an error message otherwise.
     */
    public abstract String editInput(String value, String rls);
}
