/*
 * Exception whose getError returns its message, or Error Unknown when built without one.
 */
package com.jaldelor.generator;

/**
 *         CompileException<br>
 */
public class CompileException extends Exception{
	String errMsg;
	public CompileException(){
		errMsg = "Error Unknown";
	}
	
	public CompileException(String arg0){
		super(arg0);
		errMsg= arg0;
	}
	
	public String getError(){
		return errMsg;
	}


}
