/*
 * Runs a JavaScript snippet through the standard javax.script engine and returns the string the
 * snippet returns.
 */
package com.jaldelor.report;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class JSEval {
	static private ScriptEngineManager mgr = new ScriptEngineManager();
	/**
	 * One engine is shared by every call; getEngineByName returns null when no JavaScript engine
	 * is available.
	 */
	static private ScriptEngine engine = mgr.getEngineByName("JavaScript");
	
	/**
	 * wraps jsString in a function body, runs it and returns its String result
	 */
	public static String stringResult(String jsString){
		String result=null;
		// The snippet must end with a return; for example "return 'a';" becomes "function xxx()
		// {return 'a';}", which is then redefined on each call.
		String jsStr="function xxx() {"+jsString+"}";
		try {
			engine.eval(jsStr);
			 Invocable inv = (Invocable) engine;
			 // The cast expects a string result; a script error or a missing function is printed
			 // and gives null.
			 result=(String) inv.invokeFunction("xxx");
		} catch (ScriptException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return result;
		
	}
		
	
	
	
	
	public static void main(String[] args) throws Exception {
		String jsString="FIELD1=8885; FIELD2=345;  FIELD2=12345;";
		jsString +="if ( FIELD1==888 && FIELD1!=345 || FIELD2!=12345 || FIELD2!=666) { className='classO'; } else if ( FIELD2==999) { className='classx'; } else if ( FIELD4>=5 && FIELD2<10) { className='class2'; }return className;";
		String result =  stringResult(jsString);
		System.out.println(result);
	}

}
