/*
 * Turns a text value into a barcode image of a chosen symbology using ZXing writers, and can store
 * it as a PNG file. createBarcode picks a generator through getBarcodeBinary, names the result
 * with a random UUID, and optionally writes it under the barcode folder through saveToDisk. Each
 * generator encodes the value into a BitMatrix with its format's writer and converts that into a
 * BufferedImage. On failure, most generators return null after logging or printing the error.
 */
package com.jaldelor.barcodes;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.aztec.AztecWriter;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.oned.Code39Writer;
import com.google.zxing.oned.Code93Writer;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.oned.EAN8Writer;
import com.google.zxing.oned.UPCAWriter;
import com.google.zxing.oned.UPCEWriter;
import com.google.zxing.pdf417.PDF417Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jaldelor.util.CheckEmbedded;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.UUID;

import javax.imageio.ImageIO;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BarcodeUtil {
	
	private Logger log = LogManager.getLogger(BarcodeUtil.class);
	
	/** Create a barcode image, optionally save it on disk, and return its file name or null */
	public String createBarcode(String type, String value, int height, int width, boolean saveToDisk){
		// A null image ends the call here with null, so no file name is made for an unknown type
		// or for a value the writer rejects.
		BufferedImage image = getBarcodeBinary(type, value, height, width);
		if (image == null) {
			return null;
		}
		// The name is returned even when saveToDisk is false, and also when writing fails, because
		// saveToDisk does not report errors.
		String fileName = getFileName();
		
		if(saveToDisk){
			saveToDisk(image, fileName);
		}
		return fileName;
	}

	/** Create the barcode image of the given type, or return null for an unknown type */
	public BufferedImage getBarcodeBinary(String type, String value, int height, int width){
		// The case labels are the same strings as the BCConstants type keys. A null type makes the
		// string switch throw NullPointerException, while any other unknown string falls to the
		// default.
		switch (type) {
		case "qr":
		{	/** created the qrcode and return it */
			return getQR(value, height, width);
		}
		case "code128":
		{	/** created the code128 and return it */
			return getCode128(value, height, width);
		}
		case "code93":
		{	/** created the code93 and return it */
			return getCode93(value, height, width);
		}
		case "code39":
		{	/** created the code39 and return it */
			return getCode39(value, height, width);
		}
		case "upca":
		{	/** created the upc_a and return it */
			return getUPCA(value, height, width);
		}
		case "upce":
		{	/** created the upc_e and return it */
			return getUPCE(value, height, width);
		}
		case "ean13":
		{	/** created the ean13 and return it */
			return getEAN13(value, height, width);
		}
		case "ean8":
		{	/** created the ean8 and return it */
			return getEAN8(value, height, width);
		}
		case "aztec":
		{	/** created the aztec and return it */
			return getAztec(value, height, width);
		}
		case "pdf417":
		{	/** created the pdf417 and return it */
			return getPDF417(value, height, width);
		}
		case "matrix":
		{	/** created the matrix and return it */
			return getDataMatrix(value, height, width);
		}
		default:
			return null;
		}

	}
	
	/** return EAN 13 image */
	public BufferedImage getEAN13(String value, int height, int width) {
		EAN13Writer barcodeWriter = new EAN13Writer();
		try {
			// encode takes width before height, so the arguments are swapped from this method's
			// own order. Content the writer rejects, such as non-digit text, raises an exception
			// that is caught below and gives null.
			BitMatrix bitMatrix = barcodeWriter.encode(value,
					BarcodeFormat.EAN_13, width, height);
			// MatrixToImageWriter draws each set bit as a dark pixel and each clear bit as a light
			// one.
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			// A NumberFormatException is printed to standard error rather than logged; both catch
			// paths end in null.
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	/** return EAN 8 image */
	public BufferedImage getEAN8(String value, int height, int width) {
		EAN8Writer barcodeWriter = new EAN8Writer();
		try {
			BitMatrix bitMatrix = barcodeWriter.encode(value,
					BarcodeFormat.EAN_8, width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	/** return CODE 93 image */
	public BufferedImage getCode93(String value, int height, int width) {
		Code93Writer barcodeWriter = new Code93Writer();
		try {
			BitMatrix bitMatrix = barcodeWriter.encode(value,
					BarcodeFormat.CODE_93, width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	/** return CODE 39 image */
	public BufferedImage getCode39(String value, int height, int width) {
		Code39Writer barcodeWriter = new Code39Writer();
		try {
			BitMatrix bitMatrix = barcodeWriter.encode(value,
					BarcodeFormat.CODE_39, width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	/** return UPC A image */
	public BufferedImage getUPCA(String value, int height, int width) {
		UPCAWriter barcodeWriter = new UPCAWriter();
		try {
			BitMatrix bitMatrix = barcodeWriter.encode(value, BarcodeFormat.UPC_A,
					width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	/** return UPC E image */
	public BufferedImage getUPCE(String value, int height, int width) {
		UPCEWriter barcodeWriter = new UPCEWriter();
		try {
			BitMatrix bitMatrix = barcodeWriter.encode(value, BarcodeFormat.UPC_E,
					width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	/** return PDF417 image */
	public BufferedImage getPDF417(String value, int height, int width) {
		PDF417Writer barcodeWriter = new PDF417Writer();
		try {
			BitMatrix bitMatrix = barcodeWriter.encode(value,
					BarcodeFormat.PDF_417, width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	/** return AZTEK Code image */
	public BufferedImage getAztec(String value, int height, int width) {
		AztecWriter barcodeWriter = new AztecWriter();
		try {
			// Only NumberFormatException is caught here, so any other runtime exception from
			// encode reaches the caller instead of turning into null.
			BitMatrix bitMatrix = barcodeWriter.encode(value, BarcodeFormat.AZTEC,
					width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** return DataMatrix image */
	public BufferedImage getDataMatrix(String value, int height, int width) {
		DataMatrixWriter barcodeWriter = new DataMatrixWriter();
		try {
			BitMatrix bitMatrix = barcodeWriter.encode(value,
					BarcodeFormat.DATA_MATRIX, width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}

		return null;
	}

	/** return Code 128 image */
	public BufferedImage getCode128(String value, int height, int width) {
		Code128Writer barcodeWriter = new Code128Writer();
		try {
			BitMatrix bitMatrix = barcodeWriter.encode(value,
					BarcodeFormat.CODE_128, width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	/** return QR Code image */
	public BufferedImage getQR(String value, int height, int width) {
		QRCodeWriter barcodeWriter = new QRCodeWriter();
		
		try {
			BitMatrix bitMatrix = barcodeWriter.encode(value, BarcodeFormat.QR_CODE,
					width, height);
			return MatrixToImageWriter.toBufferedImage(bitMatrix);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return null;
	}

	/** generate a unique file name */
	public String getFileName() {
		// A random UUID makes name clashes between calls practically impossible, and the .png
		// ending matches the format saveToDisk writes.
		return UUID.randomUUID().toString() + ".png";		
	}

	/** save an barcode image on disk */
	public void saveToDisk(BufferedImage image, String fileName) {
		// The base folder from CheckEmbedded is joined to IMAGE_FOLDER by plain concatenation,
		// with no separator added in between.
		String folder = CheckEmbedded.mrcJavaFolder + BCConstants.IMAGE_FOLDER;
		File directory = new File(folder);
		// if the directory does not exist, create it
		if (!directory.exists()) {
			// mkdirs also creates any missing parent folders. Its result is not checked, so a
			// failure shows up only as an IOException from the write.
			directory.mkdirs();
		}

		try {
			// An IOException is printed to standard error and not rethrown, so callers cannot tell
			// a saved image from a failed one.
			ImageIO.write(image, "png", new File(folder + BCConstants.SEP
					+ fileName));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
