/*
 * Evaluates spreadsheet-style IF, AND and OR formulas through a Nashorn engine. parse turns each
 * AND(...) and OR(...) into "true" or "false", then collapses innermost IF(...) calls into their
 * chosen branch until the text stops changing. It tries the outer IF once more and runs what is
 * left as a script.
 */
package com.jaldelor.analytic;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptException;

import org.apache.commons.lang.StringUtils;
import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class ExcelExprEvaluator {

	
	/**
	 * A fresh engine is built for each evaluation, so no script variables carry over between
	 * calls.
	 */
	private static ScriptEngine jsEngine() {
		String[] ops = { "--no-java" };
		ScriptEngine jsEngine = new NashornScriptEngineFactory().getScriptEngine(ops);

		Bindings bindings = jsEngine.getBindings(ScriptContext.ENGINE_SCOPE);
		bindings.remove("print");
		bindings.remove("load");
		bindings.remove("loadWithNewGlobal");
		bindings.remove("exit");
		bindings.remove("quit");
		
		return jsEngine;
	}
	
	public static String parse(String val) {
		
		String val2 = handleAndOr(val);
		
		String val3 = handleMath(val2);
		String val4 = val3; 
		do {
			val3 = val4;
			val4 = handleMath(val3);
		} while( !val4.equals(val3));
		
		val4 = evalMath(val4);
		val4 = ""+evalScript(val4);
		
		return val4;
	}
	
	
	public static String handleMath(String val) {
		
		String val3 = val;
		// The character class excludes both parentheses (and '|', 'I', 'F'), so a match is an IF(
		// call with no nested call, the innermost one.
		String regx = "IF\\([^\\)|IF\\(]+\\)";
	
		Pattern patt1 = Pattern.compile(regx);
		Matcher m2 = patt1.matcher(val);
		
		while(m2.find()) {
			String val0 = m2.group();
			
		
			String result = evalMath(val0);
			
			val3 = StringUtils.replace(val3, val0, result);
			
		}
		return val3;
	}
	
	public static String evalMath(String str) {
		
		// stripStart and stripEnd remove any leading run of 'I', 'F', '(' and any trailing ')'
		// characters. Splitting on commas then leaves input unchanged unless it has exactly three
		// parts: "IF(12 < 100,12345,'DD')" yields "12345".
		String str0 = StringUtils.stripStart(str, "IF(");
		str0 = StringUtils.stripEnd(str0, ")");
		
		String[] strs = str0.split(",");
		if (strs.length != 3) return str;
		
		String expr = strs[0].trim();
		Boolean tf = evalScriptBoolean(expr);
		
		// A condition whose result is not boolean or numeric, or whose evaluation fails, selects
		// the true branch.
		if (tf == null) return strs[1]+"";
		
		if (tf) return strs[1]+"";
		if (!tf) return strs[2]+"";
		
		return str;
		
	}
	
	public static String handleAndOr(String val) {
		
		String val2 = val;
		String regx = "(AND|OR)\\(.*?\\)";
	
		Pattern patt1 = Pattern.compile(regx);
		Matcher m2 = patt1.matcher(val);
		
		while(m2.find()) {
			String val0 = m2.group();
			
			String trueFalse = evalAndOr(val0);
			
			val2 = StringUtils.replace(val2, val0, trueFalse);
			
		}
		return val2;
	}
	
	public static String evalAndOr(String str) {
		
		String opr = "";
		
		// Arguments are joined with the operator: "OR(12 < 100, 5 != 5)" becomes "12 < 100 ||  5
		// != 5", which gives "true".
		if (str.startsWith("AND(")) {
			opr = " && ";
			str = StringUtils.stripStart(str, "AND(");
		} else if (str.startsWith("OR(")) {
			opr = " || ";
			str = StringUtils.stripStart(str, "OR(");
		} 
		 
		str = StringUtils.stripEnd(str, ")");
		
		String[] strs = str.split(",");
		
		String op = "";
		String expr = "";
		for(String exp : strs) {
			expr += op+exp;
			op = opr;
		}
		
		String tf = ""+evalScriptBoolean(expr);
		
		return tf;
	}

	private static Boolean evalScriptBoolean(String expr) {
		Boolean re = null;
		try {
			Object obj = jsEngine().eval(expr);
			
			if (obj instanceof Boolean) re = (Boolean) obj;
			else if (obj instanceof Integer){
				Integer IN = (Integer) obj;
				re = (IN.intValue() > 0);
			} else if (obj instanceof Double) {
				Double DB = (Double) obj;
				re = (DB <= 0) ? false : true;
			}
		} catch (ScriptException e1) {
			e1.printStackTrace();
		}
		return re;
	}
	
	static String evalScript(String expr) {
		String re = null;
		try {
			Object obj = jsEngine().eval(expr);
			
			if (obj instanceof Boolean) re = ""+((Boolean) obj);
			else if (obj instanceof Integer){
				Integer IN = (Integer) obj;
				re = ""+IN;
			} else if (obj instanceof Double) {
				Double DB = (Double) obj;
				double dbv = DB.doubleValue();
				// Doubles get grouping and two decimals, e.g. 1234.5 gives "1,234.50" in an
				// English locale; other types leave null, which parse turns into "null".
				re = String.format("%,.2f", dbv);
			} else if (obj instanceof String) {
				re = ""+((String) obj);
			}
		} catch (ScriptException e1) {
			e1.printStackTrace();
		}
		return re;
	}
	
	
	public static void main(String[] args) {

		// handleAndOr yields "IF(false,'AA',IF(true,12345,IF(33 == 500,'CC','DD')))", and
		// successive passes collapse it to 'DD', then 12345, then 12345.
		String result = parse("IF(AND(12 < 10,55 != 5),'AA',IF(OR(12 < 100, 5 != 5),12345,IF(33 == 500,'CC','DD')))");
		result = parse("1+4;");
		result = parse("1+4+10;");
		
String script ="print(java.lang.System.getProperty(\"java.home\"));"
				+ "print(\"Create file variable\");"
				+ "var File = Java.type(\"java.io.File\");";
		
		System.out.println(result);
	}

}
