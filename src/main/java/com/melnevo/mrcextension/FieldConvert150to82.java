package com.melnevo.mrcextension;

public class FieldConvert150to82 extends FieldConvert150toOther {
	/**
	 * Accepts up to 8 digits, at most 2 after the decimal point.
	 */
	public FieldConvert150to82(){
		super(8,2);
	}
}
