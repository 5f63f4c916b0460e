package com.jaldelor.generator;

/**
 * Defines methods for substituting and test from a defined line
 */
public interface ITplBase extends IConstant{

	/**
	 * Fills text0 of a substitution line from counters and the current loop position.
	 */
	public void doSub(TemplateLine line, int[] counter, int index, int outerIndex
			, int loopIs); 
	
	public void doTest(TemplateLine line, int[] counter, int index, int outerIndex);
	
	/**
	 * Read after doTest on a 201 line.
	 */
	public int getLinesToSkip();
}
