/*
 * FreeMarker method that evaluates a raw total expression and formats it with an edit code. The
 * constructor loads edit-code patterns from mrcclasses/editcode.txt under the web root and builds
 * a TotalCalc from the page attributes. exec parses the expression with the requested number of
 * decimals, picks a number pattern through getPattern and formats the value with NumberFormat.
 */
package com.jaldelor.micro2;

import com.jaldelor.http.NumberFormat;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.output.TotalCalc;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class CalcV2  implements TemplateMethodModel {

    private Properties editCodeProp;
    private NumberFormat numfmt = new NumberFormat();

    public TotalCalc totalCalc;

    public CalcV2(ServletContext context,PageAttrRpt attr){


        String file= context.getRealPath("")
                + File.separator +  "mrcclasses" + File.separator+ "editcode.txt";
        editCodeProp = new Properties();
        try {
            // A missing or unreadable file leaves the properties empty, so getPattern falls back
            // to its default pattern.
            editCodeProp.load(new FileInputStream(file));
        } catch (IOException e) {
        }
        this.totalCalc = new TotalCalc(attr);

    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {

        // Arguments are positional: expression, record count, decimals and edit code. The two
        // numeric ones must be integer strings.
        String value= (String) arguments.get(0);
        int totalRecords = Integer.parseInt((String) arguments.get(1));
        int decimal = Integer.parseInt((String) arguments.get(2));
        String code= (String) arguments.get(3);
		
      value = totalCalc.parseRawExpression(value,decimal);
	  
	  value = numfmt.format(value,  getPattern(code,decimal),decimal);
	  
	  // With zero decimals, any fractional part left by the formatter is cut off rather than
	  // rounded, so "1,234.56" becomes "1,234".
	  if(decimal==0){
			int pos = value.indexOf(".");
			  
			  if (pos>0){
					   value = value.substring(0,pos);
			  }
	  }

        return value;
    }

    /**
     * An edit code longer than one character is used directly as the pattern. A one-character code
     * is looked up in the properties: an unknown code or "#" gives "#,###.##", "(" and ")" are
     * built by handleNegParens, and any other found code returns its stored pattern.
     */
    public   String  getPattern(String editCode,int dec){
        if(  editCode!=null  && editCode.length()>1)
            return editCode;
        String pattern= editCodeProp.getProperty(editCode);

        if( pattern==null || pattern.equals("#"))
            pattern="#,###.##";
        else
        if( editCode.equals("(") || editCode.equals(")"))
            pattern= handleNegParens(editCode,dec);
        return pattern;

    }



     /**
      * Builds a positive;negative pattern that shows negatives in parentheses. "(" uses fixed
      * zeros after the point and ")" uses optional digits. With dec 2, "(" gives
      * "#,###.00;(#,###.00)" and ")" gives "#,###.##;(#,###.##)". With dec 0, "(" gives
      * "#,##0;(#,##0)" and ")" gives "#,###;(#,###)".
      */
     public  static String  handleNegParens(String code,int dec){
        String pattern="#,###";
        String p="";
        String zeros="";
        String pounds="";
        for(int i=0;i<dec;i++) {
            zeros+="0";
            pounds+="#";
        }

        if( code.equals("(")) p=zeros;
        else p= pounds;

        if( dec> 0 )
            pattern+="."+p;
        else {
            if (code.equals("("))
                pattern = "#,##0";
        }
        pattern+= ";(" + pattern+")";

        return pattern;
    }
}
