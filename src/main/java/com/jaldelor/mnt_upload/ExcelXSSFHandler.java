/*
 * Logs every cell value of a worksheet as the SAX parser streams its XML. It keeps only the
 * current cell's reference, type flag and text between callbacks. startElement notes a cell's
 * reference and type, characters collects text, and endElement logs at the close of each <v>.
 */
package com.jaldelor.mnt_upload;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that walks a worksheet and logs each cell as reference = value, shared strings
 * resolved. ExcelXSSFLoader uses it to look at a sheet without loading it (processExcel,
 * processAllSheets); ExcelXSSFHandlerDB is the one that loads rows.
 */
public class ExcelXSSFHandler extends DefaultHandler {
	private static final Logger log = LogManager.getLogger(ExcelXSSFHandler.class);

	private SharedStringsTable sst;
	private StringBuilder cellVal = new StringBuilder();
	private String cellRef;
	private boolean nextIsString;

	public ExcelXSSFHandler(SharedStringsTable sst) {
		this.sst = sst;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (name.equals("c")) {
			cellRef = attributes.getValue("r");
			// t="s": the <v> text is an index into the shared strings table
			nextIsString = "s".equals(attributes.getValue("t"));
		}
		// Reset at every element start, so at </v> the buffer holds only the <v> text; in a
		// formula cell, the <f> text read earlier is dropped.
		cellVal.setLength(0);
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (name.equals("v")) {
			String value = cellVal.toString();
			if (nextIsString) {
				// A shared-string cell's <v> is a zero-based index, e.g. 3 logs the fourth entry
				// of the table.
				value = sst.getItemAt(Integer.parseInt(value)).getString();
			}
			log.info(cellRef + " = " + value);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		cellVal.append(ch, start, length);
	}
}
