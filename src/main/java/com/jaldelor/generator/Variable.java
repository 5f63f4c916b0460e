/*
 * Records one ${...} marker: index of "${", index of "}", and its name.
 */
package com.jaldelor.generator;

class Variable{
	int beginPos,endPos;
	String value; 
	
	Variable(int bpos, int epos, String value){
		this.beginPos=bpos;this.endPos=epos;this.value=value;
	}
 
}
