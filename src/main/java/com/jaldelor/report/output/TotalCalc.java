package com.jaldelor.report.output;

import com.jaldelor.http.NumberFormat;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.MrcMethods;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class TotalCalc {

    private static final Logger log = LogManager.getLogger(TotalCalc.class);

    private MrcEvaluate evaluator;
    private Properties editCodeProp;

    private MrcMethods mrcMethod = new MrcMethods();
    private NumberFormat numfmt = new NumberFormat();
    /**
     * Divide-by-zero defaults go to the evaluator, and edit codes are loaded from
     * mrcclasses/editcode.txt under realPath. A read failure is only logged, so the properties may
     * stay empty and getPattern then falls back to its default pattern.
     */
    private TotalCalc(String dbyzExpr, String dbyzTerm, String realPath) {
        evaluator = new MrcEvaluate();
        evaluator.setDefaultWhenDivideByZero(dbyzExpr, dbyzTerm);
        String file = realPath + File.separator + "mrcclasses" + File.separator + "editcode.txt";
        this.editCodeProp = new Properties();
        try {
            this.editCodeProp.load(new FileInputStream(file));
        } catch (IOException e) {
            log.error(e);
        }
    }
    public TotalCalc(PageAttrRpt attr) {
        this(attr.appConfig.devideByZeroExpr, attr.appConfig.devideByZeroTerm, attr.realPath);
    }

    /**
     * evaluate a raw expression and format it to the given number of decimal places
     *
     * @param exprStr
     * @param decLen
     * @return
     *
     */
    public String parseRawExpression(String exprStr, int decLen) {
        // Commas are stripped before evaluation, so "944,9" is read as 9449, not as a decimal.
        double val = evaluator.eval(exprStr.replaceAll(",", ""));
        //  format the value to specified number of decimal points
        return mrcMethod.getBigDecimal(val, decLen);
    }


    /**
     * when value, format edit code processed expression.
     *
     * @param exprStr
     * @return
     *
     */
    public String value(String exprStr) {
        String expr = "";
        try {
            expr = getExpr(exprStr);
        } catch (FormatPageException e) {
            return (e.getMessage());
        }

        double val = evaluator.eval(expr.replaceAll(",", ""));

        // Tab separators inside the brackets are treated like commas before the field length,
        // decimal count and edit code are taken out.
        String exprStr2 = exprStr.replaceAll("\t", ",");
        String fmt[] = mrcMethod.getFormat(exprStr2, '[', ']');
        // A non-numeric length or decimal count throws NumberFormatException out of this method.
        int len = Integer.parseInt(fmt[0], 10);
        int decLen = Integer.parseInt(fmt[1], 10);

        //  format the value to specified number of decimal points
        String temp1 = mrcMethod.getBigDecimal(val, decLen);
        int tempLen = temp1.length();
        int ll = tempLen - len;
        // Example: [9,2] with 1234567899.24 gives "1234567899.24" (13 chars). extpos is 1 for the
        // '.', so ll = 13 - 10 = 3. Since 3 >= decLen, it is cut to 9 chars, "123456789". When ll
        // < decLen, only trailing decimals are dropped.
        if (ll > 0) {
            // truncate values longer than the field length
            int extpos = 0;
            if (val < 0.0)
                extpos++;  // allow for minus sign
            if (decLen > 0)
                extpos++;   // allow for .
            ll = tempLen - (len + extpos);
            if (ll > 0)
                temp1 = temp1.substring(0, len + extpos - (ll < decLen ? 0 : 1));
        }

        // The edit pattern is applied after truncation. With no decimals, any '.' the formatter
        // adds is cut off below.
        temp1 = numfmt.format(temp1, getPattern(fmt[2], decLen), decLen);

        if (decLen == 0) {  //remove decimal part
            int pos = temp1.indexOf(".");
            // pos > 0 leaves a value that starts with '.' untouched.
            if (pos > 0)
                temp1 = temp1.substring(0, pos);
        }
        return (temp1);
    }

    /**
     * extract the expr.. out of
     * F_EXPR[10,6,J]=  (944.9+166990)/2003.0  ;if divide by 0 enter 0.0 ;
     * extract (944.9+166990)/2003.0
     *
     * @param line
     * @return String
     * @throws FormatPageException
     */
    private String getExpr(String line) throws FormatPageException {
        int pos, pos1;

        // Takes the text between the first '=' and the first ';'. A ';' that comes before the '='
        // makes substring throw StringIndexOutOfBoundsException.
        pos = line.indexOf("=");
        pos1 = line.indexOf(";");

        if (pos < 0)
            throw new FormatPageException("No equal sign (=) in expression.");
        ;
        if (pos1 < 0)
            throw new FormatPageException("Expression should end with \";\".");
        ;

        String str = line.substring(pos + 1, pos1);

        return (str);
    }

    /**
     *
     * has edit Code
     * <p>Description: mapping edit code character into edit pattern</p>
     */
    public String getPattern(String editCode, int dec) {
        // check if any specified formatting
        if (editCode != null && editCode.length() > 1)
            return editCode;

        // Codes longer than one character are already patterns. A missing code or '#' gives
        // "#,###.##". '(' and ')' are built from the decimal count, but only when the file defines
        // them.
        String pattern = editCodeProp.getProperty(editCode);
        if (pattern == null || pattern.equals("#")) {
            pattern = "#,###.##";
        }
        else if(editCode.equals("(") || editCode.equals(")")){
            pattern=handleNegParens(editCode,dec);
        }
        return pattern;
    }

    /**
     *
     * has paren edit codes
     * <p>Description: checks and builds edit pattern for negative parens</p>
     */
    public static String handleNegParens(String code,int dec){
        // Examples: dec 2 with "(" gives "#,###.00;(#,###.00)", and with ")" gives
        // "#,###.##;(#,###.##)". dec 0 with "(" gives "#,##0;(#,##0)", and with ")" gives
        // "#,###;(#,###)".
        String pattern="#,###";
        String p="";
        String zeros="";
        String pounds="";

        for(int i=0;i<dec;i++){
            zeros+="0";
            pounds+="#";
        }
        if(code.equals("("))
            p=zeros;
        else
            p=pounds;
        if(dec>0)
            pattern=pattern+"."+p;
        else if(code.equals("(")) //if only left paren, show a leading zero
            pattern= "#,##0";
        pattern=pattern+";"+"("+pattern+")"; //format positive values then negative
        return pattern;
    }


    /**
     * Manual check of value(). The commas in the second and third expressions are stripped before
     * evaluation.
     */
    public static void main(String[] args) {

        TotalCalc t = new TotalCalc("10", "0", "c:/m-power/mrcjava");
        System.out.println("e=" + t.value("F_EXPR[12,2,J]=  abs(-1234567899.24) ;"));
        System.out.println("e=" + t.value("F_EXPR[9,2,J]=  944,9+166990 ;"));
        System.out.println("e=" + t.value("F_EXPR[9,2,J]=  (944,9+166990)+abs(-8888888) ;"));

    }

}
