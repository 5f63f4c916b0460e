/*
 * Holds one column's inferred name, type code, length and decimals; toString renders them as name:
 * type (len,dec).
 */
package com.jaldelor.uploadexcel;

public class ColAttr {
	
	public int colRef;
	public String name;
	public int type;
	public int len;
	public int dec;
	public String flddecp;
	public String other;
	public String flddesc;
	public ColAttr() {
	}
	public String toString() {
		return name + ": " + type + " (" + len + "," + dec + ")";
	}
	
	

}
