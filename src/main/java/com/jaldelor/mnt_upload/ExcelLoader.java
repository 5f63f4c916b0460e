/*
 * Loads one sheet of an Excel file into a table: each row's cells are parsed into an Object array
 * indexed like appfields, audit columns are filled, the row is checked, and then, by load rule, it
 * is queued for insert, queued for update or counted as skipped. Queues are flushed through DBWork
 * every BATCH_NUM rows and once more after the last row, with progress written through
 * UploadUtil.updStatus. Rows failing parsing or checking collect in rowsWithError, capped at
 * attr.onepage_data.
 */
package com.jaldelor.mnt_upload;

import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.SqlStatement;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelLoader {
	private final static Logger log = LogManager.getLogger(ExcelLoader.class);
	
	/**
	 * A queue is flushed as soon as it holds this many rows.
	 */
	private static int BATCH_NUM = 200;
	
	/**
	 * attr.excelSheetIndex is one-based. Counts passed to updStatus are rows queued, not rows the
	 * database accepted.
	 */
	public void excelLoadViaPOI(List<AppField> appfields, PageAttrRpt attr, SqlStatement sqlstmt, String dsname,
			List<Object[]> rowsWithError) {

		DBWork dbwork = new DBWork();
		Object values[];
		values = new Object[appfields.size()];
		
		List<Object[]> rowsForInsert = new ArrayList<Object[]>();
		List<Object[]> rowsForUpdate = new ArrayList<Object[]>();
		CheckData checker = new CheckData();
		ExcelParser poiParser = new ExcelParser();
		Iterator<Row> rows;
		Iterator<Cell> cells;
		Cell cell;
		Row row;
		AppField fld;
		String msg, chkmsg;
		Workbook workBook = null; 
		try {
			workBook = poiParser.getWorkbook(attr.excelFile);
		} catch (IOException e) {
			log.error("Error loading " + attr.excelFile, e);
			String filename = attr.excelFile;
			int pos = filename.lastIndexOf(File.separator);
			// The kept separator makes the message start with it, followed by the bare file name.
			if (pos > 0) filename = filename.substring(pos);
			String msg0 = filename + " is not a valid Excel file.";
			attr.setMessage(msg0);
			attr.setEditok("y");
			UploadUtil.updStatus(attr, 0, 0, 0, 0, rowsWithError, true);
			
			return;
		}
		
		int sheetnum = attr.excelSheetIndex - 1;
		Sheet sheet = workBook.getSheetAt(sheetnum);
		rows = sheet.rowIterator();	
		// Used as the total in every status update; getLastRowNum is zero-based and counts a
		// header line too.
		int lastRow = sheet.getLastRowNum() + 1;
		
		int rowsCount = 0;
		int toInsert = 0;
		int toUpdate = 0;
		int inserted = 0;
		int updated = 0;
		int skipped = 0;
		int cellNum;
		int topLineHaed = attr.getTopLineIsHead();
		boolean firstTime = true;
		boolean hasRow = false;
		while (rows.hasNext()) {
			hasRow = true;
			
			row = rows.next();
			// Only the first row the iterator returns is treated as the header.
			if (topLineHaed == 1 && firstTime) {
				
				firstTime = false;
				continue;
			}
			cells = row.cellIterator();
			msg = null;
			boolean loadExcelError = false;
			
			while (cells.hasNext()) {
				cell = cells.next();
				cellNum = cell.getColumnIndex();
				// Cells beyond the last field are ignored; cells the iterator never returns stay
				// null until fixValues.
				if (cellNum >= appfields.size()) break;

				fld = appfields.get(cellNum);

				String cellMsg = poiParser.columnValue(fld.datatype, fld.decimalLength, cell, values, cellNum);
				
				if (cellMsg != null) {
					msg = cellMsg;
					loadExcelError = true;
					
				}
			}
			// Runs even on rows with parse errors and overwrites whatever the sheet held in audit
			// columns.
			setAudit(appfields, values, attr);
			
			if (!loadExcelError) {
				
				poiParser.fixValues(values, appfields);
				
				chkmsg = checker.check(values, appfields);
				if (chkmsg == null) {
					
					int existRows = 0; // row already exists:
										// with ADD_SKIP_EXISTING skip this line,
									    // with ADD_UPDATE_EXISTING update this record
					
					if (attr.getLoad_rule() == UploadUtil.ADD_SKIP_EXISTING ||
							attr.getLoad_rule() == UploadUtil.ADD_UPDATE_EXISTING) {
						// Under any other rule existRows stays 0, so every valid row is inserted;
						// rowExists also yields 0 when its query fails.
						existRows = dbwork.rowExists(sqlstmt, values, appfields, dsname);
					}
						
					if (existRows == 0) {
						rowsForInsert.add(values);
						toInsert++;
						inserted++;
					} 
						
					if (existRows > 0 && attr.getLoad_rule() == UploadUtil.ADD_UPDATE_EXISTING) {
						rowsForUpdate.add(values);
						toUpdate++;
						updated++;
					} 
					if (existRows > 0 && attr.getLoad_rule() == UploadUtil.ADD_SKIP_EXISTING)  {
						skipped++;
					} 
					 
		
				} else {
					// Once the error list is full the break ends the whole row loop, so later rows
					// are never read, though queued rows are still flushed below.
					if (rowsWithError.size() >= attr.onepage_data) break;
					rowsWithError.add(values);
				}
			
			}  else {
				// rowsCount is zero-based and excludes the header, so the first data row is
				// reported as row 0.
				msg = "row " + rowsCount +", " + msg;
				log.error(msg );
				if (rowsWithError.size() >= attr.onepage_data) break;
				rowsWithError.add(values);
				
			}
			// A fresh array per row is required because the queues hold references to the previous
			// one.
			values = new Object[appfields.size()];
			rowsCount++;
			if (toInsert >= BATCH_NUM) { 
				dbwork.insertDbBatch(sqlstmt, rowsForInsert, dsname, rowsWithError);
				
				UploadUtil.updStatus(attr, inserted, updated, 0, lastRow, rowsWithError, false);
				
				rowsForInsert = new ArrayList<Object[]>();
				toInsert = 0;
			}
			if (toUpdate >= BATCH_NUM) { 
				dbwork.updateDbBatch(sqlstmt, rowsForUpdate, dsname, appfields, rowsWithError);
				
				
				UploadUtil.updStatus(attr, inserted, updated, 0, lastRow, rowsWithError, false);
				
				rowsForUpdate = new ArrayList<Object[]>();
				toUpdate = 0;
			}
			// Under the skip rule status is rewritten after every row so the skipped count stays
			// current.
			if (attr.getLoad_rule() == UploadUtil.ADD_SKIP_EXISTING) {
				UploadUtil.updStatus(attr, inserted, updated, skipped, lastRow, rowsWithError, false);
			}
		}
		closeWorkbook(workBook);
		if (!hasRow) {
			attr.setMessage("There is no row in the file.");
			
			UploadUtil.updStatus(attr, 0, 0, 0, lastRow, rowsWithError, true);
			
			return ;
		} 
		 //insert/update the remaining records
		dbwork.insertDbBatch(sqlstmt, rowsForInsert, dsname, rowsWithError);
		dbwork.updateDbBatch(sqlstmt, rowsForUpdate, dsname, appfields, rowsWithError);
		
		log.info("Total rows inserted/updated: " + inserted);
		
		UploadUtil.updStatus(attr, inserted, updated, skipped, lastRow, rowsWithError, true);
		
		if (rowsWithError.size() > 0) UploadUtil.logBadData(rowsWithError, " data checking ", null, null);
	
	}
	private void closeWorkbook(Workbook wb) {
		try {
			wb.close();
		} catch (IOException e) {
			log.error("Error closing workbook", e);
		}
	}
	private final void setAudit(List<AppField> appfields, Object[] values, PageAttrRpt attr) {
		AppField fld;
		int i;
		String desc;
		for (i=0; i<appfields.size(); i++) {
			
			fld = appfields.get(i);
			desc = fld.desc;
			if (desc.indexOf("*ADDUSER") >= 0) {
				values[i] = attr.getLoginUser();
			} else if (desc.indexOf("*ADDDATE") >= 0) {
				java.util.Date udate = new Date();
				java.sql.Date sqlDate = new java.sql.Date(udate.getTime());
				values[i] = sqlDate;
			} else if (desc.indexOf("*ADDTIME") >= 0) {
				java.util.Date udate = new Date();
				Time time = new Time(udate.getTime());
				values[i] = time;
			} else if (desc.indexOf("*AUTOSEQ") >= 0) {
				values[i] = new BigDecimal(1);
			}
		}
	}
	
}
