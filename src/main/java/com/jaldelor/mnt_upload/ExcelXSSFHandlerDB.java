package com.jaldelor.mnt_upload;

import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.xssf.model.SharedStringsTable;
import org.apache.poi.xssf.usermodel.XSSFRichTextString;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for one worksheet. It builds one Object[] per row, indexed by position in appfields.
 * Every BATCH_NUM rows it validates the rows and writes them to the database.
 */
public class ExcelXSSFHandlerDB extends DefaultHandler {
	private SharedStringsTable sst;
	private List<AppField> appfields;
	private PageAttrRpt attr;
	private SqlStatement sqlstmt;
	private String dsname;
	private List<Object []> rowsWithError;
	private static final Logger log = LogManager.getLogger(ExcelXSSFHandlerDB.class);
	private ExcelParserXSSF xssfCellParser = new ExcelParserXSSF();
	private DBWork dbwork = new DBWork();
	private static int BATCH_NUM = 200;

	private String cellVal;
	private String cellRef;
	private boolean nextIsString;
	private int rownum;
	private int cellnum = -1;

	private boolean firstTime = true;
	int rowsCount = 0;
	int toInsert = 0;
	int toUpdate = 0;
	int inserted = 0;
	int updated = 0;
	int skipped = 0;
	private int autoseq;

	private Object [] values;
	private Object [] valuesWithRef;
	private List<Object []> rows = new ArrayList();
	private List<Object []> rowsWithRef = new ArrayList();
	private List<Object []> rowsForInsert = new ArrayList();
	private List<Object []> rowsForUpdate = new ArrayList();
	private int rowcount;


	public ExcelXSSFHandlerDB(SharedStringsTable sst, List<AppField> appfields, 
			PageAttrRpt attr, SqlStatement sqlstmt, String dsname, List<Object []> rowsWithError) {
		this.sst = sst;
		this.appfields = appfields;
		this.attr = attr;
		this.sqlstmt = sqlstmt;
		this.dsname = dsname;
		this.rowsWithError = rowsWithError;
		// The next auto-sequence number is read once here; setAudit then increments it once per
		// row.
		autoseq = dbwork.autoseqNum0(sqlstmt, appfields, dsname);
		String sep = File.separator;
		String filePath = attr.realPath + sep + "WEB-INF" + sep + "classes" + sep + attr.getWorkLib() + sep +  
        attr.get_appName();
		// The custom checker is loaded from realPath/WEB-INF/classes/<workLib>/<appName>.
		attr.setCustChecker(CheckDataCust.checker(filePath));
	}


	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		if (name.equals("c")) {
			cellRef = attributes.getValue("r");
			cellnum++;
			String cellType = attributes.getValue("t");
			// t="s" means the <v> text is an index into the shared strings table; endElement
			// resolves it.
			if (cellType != null && cellType.equals("s")) {
				nextIsString = true;
			} else {
				nextIsString = false;
			}
		}

		if (name.equals("row")) {
			// Fresh arrays are made for each row. A cell with no <v> element leaves its slot null.
			values = new Object[appfields.size()];
			valuesWithRef = new Object[appfields.size()];
			String rowp = attributes.getValue("r");
			rownum = Integer.parseInt(rowp);
		}
		// This is reset on every start tag, so only text inside the innermost element reaches
		// endElement.
		cellVal = "";

	}

	@Override
	public void endElement(String uri, String localName, String name) {
		/**
		 * Let the CellParser decide the value to give the current cell
		 */
		if (name.equals("row")) {
			// Only the first row is skipped. Its cells have already been parsed, and the results
			// are discarded here.
			if (attr.getTopLineIsHead() == 1 && firstTime) {
				// skip columns definition row 
				firstTime = false;
				return;
			}
			rowsCount++;
			this.cellnum = -1;
			// Audit and AUTOSEQ values are filled for every row, including rows that later fail
			// validation, so sequence numbers can have gaps.
			setAudit();
			rows.add(values);
			rowsWithRef.add(valuesWithRef);
			if (rows.size() == BATCH_NUM) {
				processBatch();
				rows = new ArrayList();
				rowsWithRef = new ArrayList();
			}
			return;
		}
		if (name.equals("sheetData")) {
			// the last few rows in a sheet
			processBatch();
			skipped = 0;
			UploadUtil.updStatus(attr, inserted, updated, skipped, rowsCount, rowsWithError, true);
			return;
		} 
		if (!name.equals("v")) {
			return;
		}
			
			// Process the last contents as required.Do now, as characters() may be called more than once
			if (nextIsString) {
				int idx = Integer.parseInt(cellVal);
				cellVal = new XSSFRichTextString(sst.getItemAt(idx).toString()).toString().trim();
			}
			
			
			// 1-based index to 0-based index
			/*
			 * Expect cellRef to be like A1, BC15. 
			 * We cannot rely on data definition to tell how many columns format 
			 * file has, we will need to run through all columns from A (or 1) 
			 * to non-"*" columns to figure out where a certain column value
			 * sits.
			 */
			int cellIndex = UploadUtil.cellNum(cellRef);  // eg Z to 26  AA to 27
			cellIndex--;
			// This compares against all fields, audit ones included, while nextFld counts only
			// data fields. A column falling in that gap gets the mismatch error.
			if (cellIndex >= appfields.size()) return;  //ignore columns after defined ones
			
			AppField fld = nextFld(cellIndex);
			if (fld == null) {
				String error = "Columns in Excel must match that in application definition";
				this.values[0] = "";
				this.valuesWithRef[0] = cellRef + ":<br>" + error;
				return;
			}
			
			// The slot in values is the field's position in appfields, set by nextFld, not the
			// Excel column.
			int cellnum = fld.getDspseq();
			String cellValue = cellVal;
			if (fld.upperCase && cellValue != null) cellValue = cellValue.toUpperCase();

			xssfCellParser.columnValue(fld.datatype, fld.decimalLength, cellValue, 
					values, valuesWithRef, cellRef, cellnum);

	}

	/*
	 * Captures the contents between the opening and closing tags. As a SAX
	 * event, you are only guaranteed to receive "chunk" of text (like being
	 * called every 4K) versus the entire string at once. That's why we need to
	 * append to the cellVal variable
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		cellVal = cellVal + new String(ch, start, length);
	}

	/**
	 * Element in appfields that matches a column in excel, skipping the
	 * audit and auto sequence fields. cellIndex 0 matches column A.
	 * Returns null if not found.
	 */
	private final AppField nextFld(int cellIndex) {
		// Example: fields [*AUTOSEQ, NAME, *ADDUSER, QTY] map column A to NAME (dspseq 1) and B to
		// QTY (dspseq 3). The matched AppField itself is modified.
		int index = 0;
		for (int i=0; i<appfields.size(); i++) {
			AppField fld = appfields.get(i);
			String desc = fld.desc;
			if (desc.indexOf("*AUTOSEQ") < 0 && desc.indexOf("*ADDUSER") < 0
				&& desc.indexOf("*ADDDATE") < 0 && desc.indexOf("*ADDTIME") < 0) {
				if (cellIndex == index) {
					fld.setDspseq(i);
					return fld;
				}
				index ++;
			}
		}
		return null;
	}
	private final void setAudit() {
		for (int i=0; i<appfields.size(); i++) {
			AppField fld = appfields.get(i);
			String desc = fld.desc;
			if (desc.indexOf("*ADDUSER") >= 0) 
				values[i] = attr.getLoginUser();
			else if (desc.indexOf("*ADDDATE") >= 0) {
				java.util.Date udate = new java.util.Date();
				java.sql.Date sqlDate = new java.sql.Date(udate.getTime());
				values[i] = sqlDate;
			}
			else if (desc.indexOf("*ADDTIME") >= 0) {
				java.util.Date udate = new java.util.Date();
				java.sql.Time time = new java.sql.Time(udate.getTime());
				values[i] = time;
			}
			else if (desc.indexOf("*AUTOSEQ") >= 0) {
				values[i] = new BigDecimal(autoseq);
				autoseq++;
			}
		}
	}

	void processBatch() {
		int n = rows.size();
		for (int i=0; i<n; i++) {
			Object [] vals = rows.get(i);
			// The custom check runs only when the standard check passes. It receives the reference
			// array in place of the second values argument.
			String chkmsg = CheckData.check2(vals, vals, appfields, attr);
			if (chkmsg == null) {
				chkmsg = CheckDataCust.check2(vals, rowsWithRef.get(i), appfields, attr);
			}
			if (chkmsg != null) {
				log.info("Error processing upload row: " + chkmsg);
				// add the row and error message rowsWithError List if under max errors
				int maxError = 10000000;
				if (rowsWithError.size() < maxError) {
					// The reference array is stored for the error, not the values array.
					rowsWithError.add(rowsWithRef.get(i));
				}
				else if (rowsWithError.size() == maxError) {
					Object [] errRow = new Object[vals.length];
					for (int j=0; j<errRow.length; j++) errRow[j]="";
					errRow[0] = " only " +  maxError + " errors shown.";
					rowsWithError.add(errRow);
				}
			}
			else {
				// decide whether the row is inserted, updated or skipped
				int existRows = 0;
				// Only these two rules look up existing rows. Under any other rule, every valid
				// row is inserted.
				if (attr.getLoad_rule() == UploadUtil.ADD_SKIP_EXISTING 
						|| attr.getLoad_rule() == UploadUtil.ADD_UPDATE_EXISTING)
						existRows = dbwork.rowExists(sqlstmt, vals, appfields, dsname);
				if (existRows == 0) {
					rowsForInsert.add(vals);
					// Counts are taken at classification time, before the batch write runs.
					inserted ++;
				}
				if (existRows > 0 && attr.getLoad_rule() == UploadUtil.ADD_UPDATE_EXISTING) {
					rowsForUpdate.add(vals);
					updated ++;
				}
				if (existRows > 0 && attr.getLoad_rule() == UploadUtil.ADD_SKIP_EXISTING) {
					skipped ++;

				}
			}
		}

		// update tables
		if (rowsForInsert.size() > 0) {
			String msg = dbwork.insertDbBatch(sqlstmt, rowsForInsert, dsname, rowsWithError);
			if (msg == null) 
				UploadUtil.updStatus(attr, inserted, updated, 0, rowsCount, rowsWithError, false);
			else {
				attr.setMessage(msg);
				attr.setEditok("y");
				UploadUtil.updStatus(attr, 0, 0, 0, 0, rowsWithError, true);
			}
			rowsForInsert = new ArrayList();
		}

		if (rowsForUpdate.size() > 0) {
			dbwork.updateDbBatch(sqlstmt, rowsForUpdate, dsname, appfields, rowsWithError);
			UploadUtil.updStatus(attr, inserted, updated, 0, rowsCount, rowsWithError, false);
			rowsForUpdate = new ArrayList();
		}

		log.info("processed batch of " + rows.size() + " rows.");
		rowcount += rows.size();
		// rowcount can only be 0 at the sheetData flush, because size-triggered flushes carry
		// BATCH_NUM rows.
		if (rowcount == 0) {
			attr.setMessage("Data not found in data sheet " + attr.excelSheetIndex);
			UploadUtil.updStatus(attr, inserted, updated, 0, 0, rowsWithError, true);
		}
	}
}
