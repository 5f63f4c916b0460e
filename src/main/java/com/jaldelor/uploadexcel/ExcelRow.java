/*
 * Carries one column definition between sheet inspection, the table form and CREATE TABLE
 * generation. It holds the name, length, decimals and type code, plus flddecp, other, flddesc and
 * seq, which the four-argument constructor leaves null or zero.
 */
package com.jaldelor.uploadexcel;

public class ExcelRow {
	
	
	public String fldname;
	public int fldlen;
	public int flddec;
	public int fldtype;
	public String flddecp;
	public String other;
	public String flddesc;
	public int seq;
	
	public ExcelRow() {
	}

	/**
	 * The upload code builds one row per inferred ColAttr with this constructor; flddecp stays
	 * null, so getColDefinitionE keeps flddec.
	 */
	public ExcelRow(String fldname, int fldlen, int flddec, int fldtype) {
		this.fldname = fldname;
		this.fldlen = fldlen;
		this.flddec = flddec;
		this.fldtype = fldtype;
	}

	public static void main(String[] args) {
	}
	public String getFldname() {
		return fldname;
	}
	public int getFldlen() {
		return fldlen;
	}
	public int getFlddec() {
		return flddec;
	}
	public int getFldtype() {
		return fldtype;
	}
	
	// maps the field type code to an SQL type code; other codes are returned unchanged
	public int sqlDataType() {
		if (fldtype == 1 ) {
			return 1;
		} else if (fldtype == 0) {
			return 2;
		} else if (fldtype == 24) {
			return 91;	
		} else if (fldtype == 30) {
			return 92;
		} else if (fldtype == 40) {
			return 93;			
		}
		return fldtype;
	}
}
