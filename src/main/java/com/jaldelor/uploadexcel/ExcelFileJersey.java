/*
 * Performs the same workbook checks and column inference as the servlet path, but the caller
 * passes in the file name, size, header flag and any posted rows. The caller also owns the
 * ExcelHead that is filled in. excelAttr reads the file from the directory that uploadExcelToDisk
 * writes to, so the upload has to be stored first. The POIExcel is returned to the caller instead
 * of being placed in a session.
 */
package com.jaldelor.uploadexcel;

import GARTANIA.CreateTableExcel2;

import com.jaldelor.cloud.AccountProperty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class ExcelFileJersey {
	private AccountProperty acctprop;
	private String mpowerRoot;
	private String sep = File.separator;
	private Logger log = LogManager.getLogger(getClass());
	
	public ExcelFileJersey(String mpowerRoot, AccountProperty acctprop) {
		this.mpowerRoot = mpowerRoot;
		this.acctprop = acctprop;
	}
	
	/**
	 * Returns null after setting head's msg on any rejection; on success it fills head's file
	 * name, dirfile and rows and returns the parsed workbook.
	 */
	public POIExcel excelAttr(String excelName, long excelSize,
			ExcelHead head,
			String first,
			List<ExcelRow> postedRows) {
		
		String excelDir = excelDir();
		File excelDirF = new File(excelDir);
		if (! excelDirF.exists()) {
			excelDirF.mkdir();
		}
		// Only File.separator is searched, and pos > 0 leaves a name that begins with the
		// separator unchanged.
		int pos = excelName.lastIndexOf(sep);
		if (pos > 0) {
			excelName = excelName.substring(pos + 1);
		}
		if ( excelName == null || !excelName.endsWith(".xlsx")) {
			
			head.setMsg("File must be in form of Excel Workbook (.xlsx)");
			return null;
		}
		int acctLimit = 2000;  // 2 MB
		if (acctprop.excel_file_size() > 0 ) 
			acctLimit = acctprop.excel_file_size();
		// excelSize is a long compared against the int limit, which is the account's
		// excel_file_size when positive, otherwise 2000.
		if (excelSize > acctLimit) {
			head.setMsg("File size must be " + acctLimit
					+ "Kb or less. The size of " + excelName + " is " 
					+ excelSize + " KB");
			return null;
		}

		String file = excelDir + sep + excelName;
		String msg = null;
		POIExcel poi = null;
		try {
			poi = new POIExcel(file);
		} catch (Exception e) {
			msg = "The first sheet of Excel does not seem to be "
					+ "in tabulated format.";
			msg += e.getMessage();
			log.error(msg, e);
		}
		if (msg != null) {
			head.setMsg(msg);
			return null;
		}
		try {
			POIExcelCheck poiCheck = new POIExcelCheck(file);
			// As in the servlet path, the type check assumes a header row, and more than one type
			// set rejects the sheet.
			boolean firstRowHeadX = true;
			Set<Integer> types = poiCheck.types(firstRowHeadX);
			if (poiCheck.getErrorMsg() != null ) {
				head.setMsg(poiCheck.getErrorMsg());
				return null;
			} else if ( types.size() > 1) {
				System.out.println("types=" + types.size());
				msg = "The first sheet of Excel does not seem to be "
						+ "in tabulated format.";
				head.setMsg(msg);
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		XSSFSheet sheet = poi.excelSheet(0);

		// getLastRowNum is zero-based, so the compared count is one less than the number of
		// physical rows.
		int rownum = sheet.getLastRowNum();
		if (rownum > acctprop.records_per_upload()) {
			String msg0 = "Rows in file must be " + acctprop.records_per_upload() + " or fewer. ";
			msg0 += " (rows in file: " + rownum + ").";
			head.setMsg(msg0);
			return null;
		}
		// first must not be null; only the exact value y marks the top row as headings.
		boolean firstRowHead = first.equals("y");
		poi.setFirstRowHead(firstRowHead);
		List<ColAttr> attrs = poi.columnAttrName(firstRowHead);
		poi.columnAttrType(attrs, firstRowHead);
		poi.columnLength(attrs, firstRowHead);
		List<ExcelRow> rows = new ArrayList<ExcelRow>();
		// Posted rows replace the inferred ones, although the column inference above still runs on
		// the workbook.
		if (postedRows == null) {
			for (ColAttr col : attrs) {
				ExcelRow row = new ExcelRow(col.name, col.len, col.dec, col.type);
				rows.add(row);
			}		
		} else {
			rows.addAll(postedRows);
		}

		String filename = CreateTableExcel2.cleanFileName(excelName);
		// removeEnd drops only the literal suffix xlsx, unlike the stripEnd used in the servlet
		// path.
		filename = StringUtils.removeEnd(filename, "xlsx");
		filename += ".xlsx";
			
		// setFileName stores the name with its extension, unlike the constructor, which drops it;
		// dirfile keeps the uncleaned name under which the file is stored.
		head.setFileName(filename);
		head.setDirfile(excelName);
		head.setRows(rows);
		return poi;
	}
	
	/**
	 * Copies the stream in 1024-byte chunks into the excel-upload directory, creating it if
	 * needed. The file is written only when its canonical path lies inside that directory.
	 * IOExceptions are printed, and the completion line is printed even after a failure.
	 */
	public static void uploadExcelToDisk(String mpowerRoot0, String excelName, 
			InputStream uploadedInputStream)
	{
		String sep = File.separator;
		String uploaddir= mpowerRoot0 + "mrcwebgui" + sep + "excel-upload";
		String excelfil = uploaddir + sep + excelName;
		try {
			File excelFile = new File(excelfil);
			new File(uploaddir).mkdirs();
			if (!isInsideDir(new File(uploaddir), excelFile)) {
				throw new IOException("File name is not within the upload folder: " + excelName);
			}
			FileOutputStream out = new FileOutputStream(excelFile);
			int read = 0;
			byte[] bytes = new byte[1024];

			while ((read = uploadedInputStream.read(bytes)) != -1) {
				out.write(bytes, 0, read);
			}
			out.flush();
			out.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
		System.out.println("File uploaded to : " + excelfil);
		
	}
	
	/**
	 * Canonical paths resolve .. segments and symbolic links before the prefix test, so ../a.xlsx
	 * resolves outside and fails; the directory itself is also rejected.
	 */
	private static boolean isInsideDir(File dir, File file) throws IOException {
		java.nio.file.Path base = dir.getCanonicalFile().toPath();
		java.nio.file.Path target = file.getCanonicalFile().toPath();
		return target.startsWith(base) && !target.equals(base);
	}
	

	
	String excelDir() {
		String sep = File.separator;
		return mpowerRoot + "mrcwebgui" + sep + "excel-upload";
	}

}
