/*
 * Reads .xlsx workbooks as streams of sheet XML. XSSFReader opens the package and its
 * shared-strings table, and a SAX parser pushes each sheet's elements into a content handler
 * instead of loading the whole workbook into memory. excelLoadViaPOI wires in ExcelXSSFHandlerDB,
 * so rows are checked and written to the database while they are parsed. processExcel drives
 * ExcelXSSFHandler for one sheet, and processAllSheets drives it for every sheet. Each method
 * turns off external entities on its parser before parsing.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ExcelXSSFLoader {
	private static final Logger log = LogManager.getLogger(ExcelXSSFLoader.class);
	
	/**
	 * Streams one sheet of an .xlsx through ExcelXSSFHandlerDB. Results reach the caller through
	 * attr and rowsWithError, and a failure is logged and rethrown as a RuntimeException.
	 */
	public void excelLoadViaPOI(List appfields, PageAttrRpt attr, SqlStatement sqlstmt, 
	String dsname, List<Object []> rowsWithError) {
		String filename = attr.excelFile;
		// getSheet finds a sheet by its package relationship id, so attr.excelSheetIndex becomes
		// an id such as rId2.
		String sheetNum = "rId" + attr.excelSheetIndex;
		try {
			OPCPackage pkg = OPCPackage.open(filename);
			XSSFReader r = new XSSFReader(pkg);
			// The handler constructor takes the concrete table and looks up cells of type s by
			// index in it.
			SharedStringsTable sst = (SharedStringsTable) r.getSharedStringsTable();
			XMLReader parser = XMLReaderFactory.createXMLReader();
			// no external entities from uploaded workbooks
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Building the handler already reads the next auto-sequence number from the database
			// and loads the custom checker, so this must come before parse. All row handling then
			// runs inside parse.
			ContentHandler handler = new ExcelXSSFHandlerDB(sst, appfields, 
					attr, sqlstmt, dsname, rowsWithError);
			parser.setContentHandler(handler);
			
			InputStream sheet = r.getSheet(sheetNum);
			InputSource sheetSource = new InputSource(sheet);
			// Returns after the whole sheet has been streamed and the handler has flushed its last
			// batch at the end of sheetData.
			parser.parse(sheetSource);
			
			sheet.close();
			pkg.close();
			sst.close();
		} catch (Exception e) {
			log.error("error", e);
			throw new RuntimeException(e);
		}
	}

	public void processExcel(String filename, int sheetNumber) throws Exception {
		  OPCPackage pkg = OPCPackage.open(filename);
		  XSSFReader r = new XSSFReader( pkg );
		  SharedStringsTable sst = (SharedStringsTable) r.getSharedStringsTable();
				XMLReader parser = XMLReaderFactory.createXMLReader();
		  parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		    // ExcelXSSFHandler gets only the shared strings, with no field list or database
		    // settings.
		    ContentHandler handler = new ExcelXSSFHandler( sst);
		  parser.setContentHandler(handler);
		  // POI sheet number is 1-based
		  String sheetNum = "rId" + sheetNumber;
		  InputStream sheet = r.getSheet(sheetNum);
		  InputSource sheetSource = new InputSource(sheet);
		  parser.parse(sheetSource);
		  sheet.close();
	}
	public void processAllSheets(String filename) throws Exception {
		  OPCPackage pkg = OPCPackage.open(filename);
		  XSSFReader r = new XSSFReader( pkg );
		  SharedStringsTable sst = (SharedStringsTable) r.getSharedStringsTable();
		  
		  XMLReader parser = XMLReaderFactory.createXMLReader();
		  parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		  parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		  // One parser and one handler serve every sheet, so any state the handler keeps carries
		  // over from one sheet to the next.
		  ContentHandler handler = new ExcelXSSFHandler( sst);
		  parser.setContentHandler(handler);
		  
		  // getSheetsData yields each sheet stream in turn, and each one is parsed fully and
		  // closed before the next is taken.
		  Iterator<InputStream> sheets = r.getSheetsData();
		  while(sheets.hasNext()) {
		    InputStream sheet = sheets.next();
		    InputSource sheetSource = new InputSource(sheet);
		    parser.parse(sheetSource);
		    sheet.close();
		  }
	}
	
	/**
	 * Runs processExcel on the first sheet of a fixed local file.
	 */
	public static void main(String[] args) throws Exception {
		ExcelXSSFLoader howto = new ExcelXSSFLoader();
		String file = "C:/temp/5columns.xlsx";
		howto.processExcel(file, 1);

	}


}
