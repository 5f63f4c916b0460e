/*
 * Holds one external-object parameter: name, description, length, decimals, mapping, default and
 * type.
 */
package com.jaldelor.data;

public class ExtObjParm{
	public String OBJPNM;
	public String OBJDEC;
	public String OBJPDS;
	public int OBJLEN;
	public int OBJPSQ;
	public String OOPMAP;
	public String OOPDFT;
	public String OOPTYP;
	
	@Override
	public String toString(){
		return "  ";
		}
	}
