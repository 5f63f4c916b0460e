/*
 * Shared settings for barcode images: the folder BarcodeUtil saves them in, the path separator, an
 * HTML img template, and the type keys that getBarcodeBinary switches on.
 */
package com.jaldelor.barcodes;

import java.io.File;

public class BCConstants {
	public static final String IMAGE_FOLDER = "temp/barcodes";
	public static final String SEP = File.separator;
	/**
	 * The braced names mark the values to substitute.
	 */
	public static final String IMG = "<img src=\"{src}\" height=\"{height}\" width=\"{width}\"/>";
	
	public static final String QR = "qr";
	public static final String CODE_128 = "code128";
	public static final String CODE_39 = "code39";
	public static final String CODE_93 = "code93";
	public static final String UPC_A = "upca";
	public static final String UPC_E = "upce";
	public static final String EAN_8 = "ean8";
	public static final String EAN_13 = "ean13";
	public static final String AZTEK = "aztec";
	public static final String DATA_MATRIX = "matrix";
	public static final String PDF_417 = "pdf417";
}
