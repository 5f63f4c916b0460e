package com.melnevo.mrcextension;

public class FieldConvert150to72 extends FieldConvert150toOther {
	/**
	 * Accepts up to 7 digits, at most 2 after the decimal point.
	 */
	public FieldConvert150to72(){
		super(7,2);
	}
}
