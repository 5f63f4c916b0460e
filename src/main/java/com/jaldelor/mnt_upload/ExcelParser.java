/*
 * Opens workbooks through Apache POI and converts single cells into the types the loader binds:
 * String for text fields, BigDecimal scaled to the field's decimals for numbers, java.sql.Date for
 * dates. columnValue writes into the caller's row array and returns a message instead of throwing;
 * fixValues then fills slots no cell reached. displayFromExcel and main only open a file and walk
 * its first rows.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.model.AppField;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExcelParser {
	private final static Logger log = LogManager.getLogger(ExcelParser.class);
	
	/**
	 * fldtype 1 is text, 0 a number and anything above 20 a date; other codes leave the slot
	 * untouched. Returns null on success.
	 */
	public String columnValue(int fldtype, int dec, Cell cell, Object values[], int valIdx) {
		String msg = null;
		
		if (cell.getCellType() == CellType.BLANK) {

			if (fldtype == 1) { // char
				values[valIdx] = "";	
			}
			else if (fldtype == 0) { // decimal/number
				values[valIdx] = new BigDecimal(0);
			} else if (fldtype > 20) { // date field
				// This deprecated constructor counts years from 1900 and months from 0, so a blank
				// date cell becomes 1 January 1901, local time.
				java.util.Date udate = new Date(1,0,1);
				java.sql.Date sqlDate = new java.sql.Date(udate.getTime());
				values[valIdx] = sqlDate;
			}
			return msg;
		}
		try {
			
			
			if (fldtype == 1) {
				String str = "";
				if (cell.getCellType() == CellType.NUMERIC) {
					// Switching the type makes POI render the number as text, letting a numeric
					// cell fill a text field; the loaded cell itself is changed.
					cell.setCellType(CellType.STRING);
				}
				str = cell.getStringCellValue();
		
				values[valIdx] = str;
			}
			else if (fldtype == 0) {
				 
				BigDecimal bd0 = new BigDecimal(0);
				if (cell.getCellType() == CellType.STRING) {
					String str = cell.getStringCellValue();
					if (str != null && str.trim().length() > 0) {
						bd0 = new BigDecimal(str.trim());
					}
				} else {
					// Built from the double, so its exact binary value is what setScale rounds.
					bd0 = new BigDecimal(cell.getNumericCellValue());
				}
				
				// HALF_UP at dec places: text "12.345" with dec 2 gives 12.35, and dec 0 turns 7.5
				// into 8.
				BigDecimal bd = bd0.setScale(dec, BigDecimal.ROUND_HALF_UP);
						
				values[valIdx] = bd;
			}  else if (fldtype > 20) { // date field
				java.util.Date udate = cell.getDateCellValue();
				java.sql.Date sqlDate = new java.sql.Date(udate.getTime());
				values[valIdx] = sqlDate;
			} 
		} catch (java.lang.IllegalStateException | NumberFormatException e) {
			// On a type mismatch or unparsable number the raw text is stored and "text: reason"
			// returned, which the loader treats as a row error.
			cell.setCellType(CellType.STRING);
			values[valIdx] = cell.getStringCellValue();
			msg = values[valIdx] + ": " + e.getMessage();
		}
		return msg;
	}
	/**
	 * Fills null slots: "" for text fields and 0 for numbers; dates and other types stay null.
	 */
	public void fixValues(Object[] values, List appfields) {
		AppField fld;
		for (int i=0; i<values.length; i++) {
			if (values[i] == null) {
				fld = (AppField) appfields.get(i);
				if (fld.datatype == 1) {
					values[i] = "";
				} else if (fld.datatype == 0) {
					values[i] = new BigDecimal(0);
				}
			}
		}
		
	}
	public Workbook getWorkbook(String excelPath) 
	    throws IOException {
		
		Workbook book = null;
		
		long t0 = System.currentTimeMillis();
		// The check is case-sensitive; any other name, ".XLSX" included, is opened as the older
		// binary format.
		if (excelPath.endsWith(".xlsx")) {
			book = new XSSFWorkbook(excelPath);
		} else {
			InputStream inFile = new FileInputStream(excelPath);
			InputStream in = new BufferedInputStream(inFile);
			POIFSFileSystem fileSystem = new POIFSFileSystem(in);
			book = new HSSFWorkbook(fileSystem);
			// The streams are closed only after HSSFWorkbook has been built from the file system.
			in.close();
			inFile.close();
			fileSystem.close();
		}
		long t1 = System.currentTimeMillis();
		
		log.info("time used in getting Excel book: " + ((t1 - t0) / 1000.0) + " ms");
		
		return book;
	}
	public void displayFromExcel(String xlsPath) {
		
		Workbook workBook = null; 
		try {
			workBook = getWorkbook(xlsPath);
		} catch (IOException e) {e.printStackTrace();}
		Sheet sheet = workBook.getSheetAt(0);
		Iterator<Row> rows = sheet.rowIterator();
		//read the first rows and their cells
		int cnt = 0;
		// cnt is tested before it increments, so up to 11 rows are visited; the string values read
		// are discarded.
		while (rows.hasNext() && cnt++ <= 10) {
			Row row = rows.next();
		        
			//iterate all the cells across 
			Iterator<Cell> cells = row.cellIterator();
	
			while (cells.hasNext()) {
				Cell cell = cells.next();
		          
				int cellNum = cell.getColumnIndex();
				
				switch (cell.getCellType())
		          	{
		         		case STRING   :
		         		{
		         			cell.getRichStringCellValue();
		         			break;
		         		}
		         		default:
		         			break;
		          	}
			}
		}
	}
	
	public static void main(String[] args) {
	    //create our object
		ExcelParser poiExample = new ExcelParser();
		String excelPath = "c://temp//R00301sa.xls";
		// Only this second path is used.
		excelPath = "c://temp//test01.xls";
	    
		poiExample.displayFromExcel(excelPath);
	}	
	
}
