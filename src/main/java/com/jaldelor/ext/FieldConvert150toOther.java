/*
 * Converts numbers stored as whole hundredths to a display value with a configured precision and
 * scale, and validates search input against them. dbValue multiplies the display value by 100 and
 * truncates it. customNumber divides by 100 and rounds half up to scale, and formatDisplay only
 * rounds. editInput checks the value count for the relation code, then each value's digit counts,
 * then the order of range bounds.
 */
package com.jaldelor.ext;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

//value stored in database: 10000 for 100.00
//  display value would be 100.00
public class FieldConvert150toOther extends FieldConvertAbstract {

    private int precision;
    private int scale;
    private BigDecimal oneHundred;
    
    /**
     * Convert value stored with two implied decimal places to
     *  another precision and scale
     * @param precision
     * @param scale
     */
    public FieldConvert150toOther(int precision, int scale) {
        this.precision = precision;
        this.scale = scale;
        // The factor is always 100, computed as a double power and cast to int.
        int factor = (int)Math.pow(10, 2);
        oneHundred = new BigDecimal(factor);
    }

    /**
     * Leaves oneHundred null and precision and scale at zero, so dbValue and customNumber need the
     * two-argument constructor.
     */
    public FieldConvert150toOther() {
    }

    /**
     * "1222.98" stores 122298. longValue truncates any digits beyond two decimals: "1222.986" also
     * stores 122298.
     */
    @Override
    public String dbValue(String dspstr) {
        if (dspstr == null || dspstr.toUpperCase().indexOf("*BLANK") >= 0)
            dspstr = "0";
        BigDecimal val = new BigDecimal(dspstr);
        val = val.multiply(oneHundred);
        return val.longValue() + "";
    }

    @Override
    public BigDecimal customNumber(BigDecimal value) {
        // Division by 100 always terminates, so no rounding mode is needed there; 123456 becomes
        // 1234.56, then 1234.560 at scale 3.
        return value.divide(oneHundred).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }


    @Override
    public String formatDisplay(BigDecimal value) {
            value = value.setScale(scale, BigDecimal.ROUND_HALF_UP);
            return value.toString();
    }

    @Override
    public String editInput(String value, String rls) {
        String msg = null;
        if (value == null)
            return "invalid input";
        String[] vals = value.split(" ");
        if ((rls.equals("RG") || rls.equals("NR")) && vals.length != 2) {
            return "RG or NR require 2 values";
        } 
        // Contains-type relations skip all numeric checks and return no message.
        if (rls.equals("CT") || rls.equals("CA") || rls.equals("CO") || rls.equals("SW"))
            return null;
        
        if (vals.length > 1 && 
                (rls.equals("EQ") || rls.equals("NE") || 
                    rls.equals("LT") || rls.equals("GT") ||
                    rls.equals("LE") || rls.equals("GE") ||
                    rls.equals("CT") || rls.equals("SW"))) {
            return "Enter one value for relation " + rls;
        }

        DateFormat formatter = new SimpleDateFormat("MM/dd/yy");
        formatter.setLenient(false);
        BigDecimal[] num2 = new BigDecimal[2];
        for (int i=0; i<vals.length; i++) {
            String val = vals[i];
            try {
                BigDecimal bd = new BigDecimal(val);
                // Precision counts every significant digit: "-91235.55" has precision 7 and scale
                // 2, within (11,3), while "-9129909.58" has precision 9 and fails (8,2).
                int proc = bd.precision();
                int dc = bd.scale();
                if ((proc > precision) || dc > scale)
                    msg = "Enter a number of (" + precision + "," + scale + ") ";
                    // The unbraced if guards only the message, so num2 is filled either way; a
                    // message then ends the loop right after.
                    if (i < 2)
                       num2[i] = bd; 
            } catch (Exception e) {
                msg = "Invalid input: " + val;
            }
            if (msg != null)
                break;
        }
        // A range whose second bound is below the first is rejected; "-3234.55 2345.44" passes.
        if (msg == null && (rls.equals("RG") || rls.equals("NR")) &&
                num2[1].compareTo(num2[0]) < 0) {
            msg = "First number must be smaller than the second";
        }
        return msg;
    }

    /**
     * Exercises conversions and checks with (11,3), then with FieldConvert150to82, whose (8,2)
     * limits reject the last value.
     */
    public static void main(String[] args) {
        FieldConvert150toOther test = new FieldConvert150toOther(11, 3);
        BigDecimal bd = new BigDecimal(123456);
        BigDecimal bd0 = test.customNumber(bd);
        System.out.println("123456 ---> " + bd0);
        System.out.println("123456 ---> " + test.formatDisplay(bd0));
        String dsp = "1222.98";
        System.out.println(dsp + " ---> " + test.dbValue(dsp));
        dsp = "-3234.55 2345.44";
        System.out.println(dsp + " ---> " + test.editInput(dsp, "RG"));
        dsp = "-91235.55";
        System.out.println(dsp + " ---> " + test.editInput(dsp, "EQ"));

        test = new FieldConvert150to82();
        bd = new BigDecimal(123456);
        bd0 = test.customNumber(bd);
        System.out.println("123456 ---> " + bd0);
        dsp = "1222.986";
        System.out.println(dsp + " ---> " + test.dbValue(dsp));
        dsp = "-3234.55 2345.44";
        System.out.println(dsp + " ---> " + test.editInput(dsp, "RG"));
        dsp = "-9129909.58";
        System.out.println(dsp + " ---> " + test.editInput(dsp, "EQ"));
    }

}
