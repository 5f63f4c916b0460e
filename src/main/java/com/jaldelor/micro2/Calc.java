/*
 * FreeMarker transform that collects everything written inside its block and, on close, evaluates
 * the collected text with TotalCalc and writes only the result to the enclosing output.
 */
package com.jaldelor.micro2;

import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.report.output.TotalCalc;

import freemarker.template.TemplateTransformModel;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class Calc implements TemplateTransformModel {
	
	private TotalCalc totalCalc;

    public Writer getWriter(Writer out, Map args) {
        return new CalcWriter(out);
    }

	public Calc(PageAttrRpt attr) {
		this.totalCalc = new TotalCalc(attr);
	}
	
	private class CalcWriter extends Writer
    {
        private Writer out;
        /**
         * Holds the rewritten chunks until close evaluates them as one expression.
         */
        private StringBuffer sb = new StringBuffer();
        
        CalcWriter(Writer out) {
            this.out = out;
        }

        public void write(char cbuf[], int off, int len)
                throws IOException {
            String expr = new String(cbuf, off, len);

			// Both checks apply per chunk passed to write. Commas are stripped as thousands
			// separators unless the chunk contains "EXPR[", so "1,234" becomes "1234"; a comma at
			// position 0 does not trigger stripping.
			if(expr.indexOf(",")>0 && expr.indexOf("EXPR[")<0)
				expr = StringUtils.replace(expr,",","");
		
			// A chunk that is entirely a negative number, such as "-3.5", is wrapped as "(-3.5)"
			// so that it stays one operand once joined to the surrounding expression.
			if(expr!=null && expr. matches("-\\d+(\\.\\d+)?"))
				expr = "(" + expr + ")";
            sb.append(expr);
        }

        public void flush() throws IOException {
            out.flush();
        }

        public void close() {			
			String exprStr = sb.toString();
			String v = totalCalc.value(exprStr);
			
			int pos = exprStr.indexOf("<!--");
			int pos1 = exprStr.indexOf("-->");
			// HTML comment markers present in the collected text are restored around the computed
			// value: a closing marker is put before it and an opening marker after it.
			if(pos1>=0)  v = "-->" + v ;
			if(pos >=0) v =  v + "<!--";
			
			try{
				out.write(v);
			}catch(IOException ex){
				ex.printStackTrace();
			}
        }
    }
}
