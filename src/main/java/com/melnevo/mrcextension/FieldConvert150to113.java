package com.melnevo.mrcextension;

/**
 * Accepts up to 11 digits, at most 3 after the decimal point.
 */
public class FieldConvert150to113 extends FieldConvert150toOther {
	public FieldConvert150to113() {
		super(11, 3);
	}
}
