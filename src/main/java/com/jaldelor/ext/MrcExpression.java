/*
 * Applies the regular expression in args[1], with any surrounding slashes removed, to args[0] and
 * writes the result into args[2]; an array of fewer than three elements only logs an error.
 */
package com.jaldelor.ext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcExpression {

	private static final Logger log = LogManager.getLogger(MrcExpression.class);
	
	public void match(String[] args) {
		
		if(args.length < 3) {
			log.error("Need to pass 3 parms to this object");
			return;
		}
		
		String value = args[0];
		String expr = args[1];
		
		if(expr.startsWith("/")){
			expr = expr.substring(1);
		}
		
		if(expr.endsWith("/")) {
			expr = expr.substring(0,expr.length()-1);
		}
		
		log.debug("parse using expression "+ expr);
		log.debug("the value to parse is "+ value);
		Pattern pat = Pattern.compile(expr);
		Matcher mt = pat.matcher(value);
		String matched="";
		// Only the first match counts: its first group if the pattern has groups, otherwise the
		// whole match, so the sample yields 98765. No match writes an empty string.
		if(mt.find()){
			int groups=mt.groupCount();
			if(groups==0){
				matched=mt.group(0);
			}
			else{
				matched=mt.group(1);
			}
			
		}
		log.info("matched="+matched);
		args[2] = matched;
	}
	
	
	public static void main(String[] args) {
		MrcExpression tt =new MrcExpression();
		String[] aa={"Invoice # 98765","/^Invoice #\\s*(\\d*)/","00"};
		tt.match(aa);
		System.out.println(aa[2]);
	}
	
}
