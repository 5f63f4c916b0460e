/*
 * Loads the field, second field, link, external-object and selection arrays from MrcData once in
 * the constructor, for subclasses to index; the no-argument constructor leaves them null. doSub,
 * doTest and getLinesToSkip are empty defaults. getVar finds the next ${...} marker at or after
 * startPos and returns its positions and name, or null when no "}" follows a "${".
 */
package com.jaldelor.generator;

import com.jaldelor.data.ExtObj;
import com.jaldelor.data.Field;
import com.jaldelor.data.MrcData;
import com.jaldelor.data.SelectionCriteria;
import com.jaldelor.data.Slink;

abstract class TplBase implements ITplBase {
	MrcData data;
	Field[] fields;
	Field[] fieldso;
	Slink[] links;
	ExtObj[] extObjs;
	SelectionCriteria[] selections;
	
	TplBase(MrcData data){
		this.data=data;
		fields=data.getField().getFields();
		fieldso=data.getField().getFieldso();
		links=data.getSlinks();
		extObjs=data.getExtObjs();
		selections=data.getSelectionCriteria();
	}
	TplBase(){
	}
	public void doSub(TemplateLine line, int[] counter,int AA, int outerIndex, int loopnum) {
		
	}
	public void doTest(TemplateLine tline, int[] counter,int AA, int outerIndex) {
		
	}	
	public int getLinesToSkip() {
	
		return 0;
	}

	protected Variable getVar(String row, int startPos) {
		String val;
		Variable Vrbl;
		int pos, pos1, posv;

		pos = row.indexOf("${", startPos);
		if (pos < 0)
			return null;
		pos1 = row.indexOf("}", pos);
		if (pos1 < 0)
			return null;

		// we have a variable container in the row
		posv = pos + "${".length();
		// Takes the two chars after "${" and keeps one when the second is "}", so "${S}" gives "S"
		// and "${FI}" gives "FI"; "${}" at the row end makes substring throw.
		val = row.substring(posv, posv + 2);
		if( val.indexOf("}")==1)
			val = val.substring(0,1);  //just a 1 variable char 
		Vrbl = new Variable(pos, pos1, val);

		return Vrbl;
	}

	
}
