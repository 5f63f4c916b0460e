/*
 * Copies the rows of one sheet of an .xlsx workbook into a database table through a batched
 * PreparedStatement and returns a summary message. insertData opens a connection for the data
 * source and passes it to insertData2. insertData2 counts the existing rows, builds the INSERT
 * from the form's field list, and converts each cell according to the ColAttr list held by the
 * POIExcel instance, which must be populated beforehand. Insertion stops once the table reaches
 * the account's per-table record limit. Rows or batches that fail are listed in an HTML-formatted
 * error text appended to the message.
 */
package com.jaldelor.uploadexcel;

import com.jaldelor.cloud.AccountProperty;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.http.FormatDate;
import com.jaldelor.model.AppField;
import com.jaldelor.util.MrcToolProperties;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import mrc.common.Delimiter;
import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;

public class POI2Db {
	private POIExcel poi;
	/**
	 * Platform code compared against Platform constants and passed to Delimiter.delimiters; values
	 * below 2 make table and column names uppercase.
	 */
	private int dbtype;
	private String ds;
	private FormData form;
	private AccountProperty acctprop;
	private static Logger log = LogManager.getLogger(POI2Db.class);

	public POI2Db(POIExcel poi, int dbtype, String ds, FormData form, AccountProperty acctprop) {
		this.poi = poi;
		this.dbtype = dbtype;
		this.ds = ds;
		this.form = form;
		this.acctprop = acctprop;
	}

	/**
	 * The connection is closed in the finally block whether or not the insert succeeds; if getting
	 * the connection throws, the stack trace is printed and null is returned because msg is never
	 * assigned.
	 */
	public String insertData(int sheetNumber) {
		Connection conn = null;
		String msg = null;
		try {
			conn = MrcConnection.getConnection(ds);
			msg = insertData2(sheetNumber, conn);

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		return msg;
	}

	public String insertData2(int sheetNumber, Connection conn) {

		// rowsInTable returns 0 when its query fails, so in that case this capacity check passes.
		int rowsInTable = rowsInTable(conn);
		if (rowsInTable >= acctprop.records_per_table()) {
			return "Table already in capacity. Consider use option 'Clear Table & Insert Data'.";

		}
		String insertSql = insertStr();
		log.info("insert sql=" + insertSql);
		List<ColAttr> attrs = poi.getAttrs();
		XSSFSheet sheet = poi.excelSheet(sheetNumber);
		Iterator<Row> rows = sheet.rowIterator();
		boolean firstTime = true;
		Object values[] = null;
		int count = 0;
		int batchNum = 0;
		int tableTot = 0;
		String error = "";
		int rownum = 0;
		int batchFirst = 0;
		String rowRange = "";
		
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(insertSql);
		} catch (SQLException e1) {
			e1.printStackTrace();
			return "Insert into table " + tableName() + " failed: " + e1.getMessage();
		}
		int errcnt = 0;
		String err0 = null;
		String err2 = null;
		// Each row runs in its own try block, so an SQL, number-parse or cell-type error skips
		// only that row (or batch), records its line number and lets the loop go on.
		while (rows.hasNext()) {
			try {
			Row row = rows.next();
			Iterator<Cell> cells = row.cellIterator();
			// Only the first row the iterator yields is treated as the header; rownum counts data
			// rows only, so reported line numbers start at 1 after the header.
			if (poi.isFirstRowHead() && firstTime) {
				firstTime = false;
				continue;
			}
			// Slots are filled by the cell's column index, and columns with no cell in this row
			// stay null.
			values = new Object[attrs.size()];
			int index = 0;
			rownum++;
			while (cells.hasNext()) {
				Cell cell = cells.next();
				int colref = cell.getColumnIndex();
				ColAttr mrow = poi.getAttrFromList(attrs, colref);
				if (index++ > attrs.size() || mrow == null) {
					continue;
				}
		
				CellType cellType = cell.getCellType();
				// For date and time columns, blank or text cells become null, which is later bound
				// as SQL NULL.
				if (mrow.type == Types.DATE || mrow.type == Types.TIME || mrow.type == Types.TIMESTAMP) {
					if (cellType == CellType.BLANK) {
						values[colref] = null;
						continue;
					}
					if (cellType == CellType.STRING) {
						values[colref] = null;
						continue;
					}
					
					Date date = cell.getDateCellValue();
					values[colref] = date;
					continue;

				}
				// handle numeric data
				if (mrow.type == Types.NUMERIC) {
					if (cellType == CellType.BLANK) {
						values[colref] = new BigDecimal(0);
						continue;
					}
					// Empty or whitespace text becomes "0"; any other non-numeric text throws
					// NumberFormatException, and the row is reported as ignored.
					if (cellType == CellType.STRING) {
						String cellText = cell.getStringCellValue();
						cellText = cellText.trim().length() == 0 ? "0" : cellText.trim();
						values[colref] = new BigDecimal(cellText);
						continue;
					}
					if (cellType == CellType.NUMERIC) {
						double db = cell.getNumericCellValue();
						values[colref] = new BigDecimal(db);
						continue;
					}
					// A formula whose cached result is text makes getNumericCellValue throw
					// IllegalStateException, which is caught for the whole row.
					if (cellType == CellType.FORMULA) {
						double db = cell.getNumericCellValue();
						values[colref] = new BigDecimal(db);
						continue;

					}
					// Boolean and other cell types leave the slot null, which the binding loop
					// turns into 0.
					continue;

				}

				if (cellType == CellType.BLANK) {
					values[colref] = "";
					continue;
				}
				// In text columns, numbers are stored as text: a string-result formula keeps its
				// trimmed text, date-formatted cells go through fmtDate, and other numbers through
				// fmtNumber, so 3.0 becomes "3" and 12.50 becomes "12.5".
				if (cellType == CellType.NUMERIC || cellType == CellType.FORMULA) {
					CellType formulaType = null;
					if (cellType == CellType.FORMULA) {
						formulaType = cell.getCachedFormulaResultType();
					}
					if (cellType == CellType.FORMULA && formulaType == CellType.STRING) {
						String sval = cell.getStringCellValue().trim();
						values[colref] = sval;
						continue;						
					}
					if (DateUtil.isCellDateFormatted(cell)) {
						String str = fmtDate(cell.getDateCellValue());
						values[colref] = str;
						continue;							
					}
					double number = cell.getNumericCellValue();
					values[colref] = POIExcel.fmtNumber(number);					
						
	
					continue;

				}
				if (cellType == CellType.BOOLEAN) {
					boolean boo = cell.getBooleanCellValue();
					String sval = boo ? "TRUE" : "FALSE";
					values[colref] = sval;
				} else {
					// String
					String sval = cell.getStringCellValue().trim();
					values[colref] = sval;
				}

			} // end of cell loop

			// A row with nothing but null or blank values is skipped without being counted, but
			// rownum has already advanced, so later line numbers still match the sheet.
			boolean allNull = true;
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null && (values[i] + "").trim().length() > 0) {
					allNull = false;
					break;
				}
			}
			if (allNull) {
				continue;
			}

			// Parameters are bound by attrs position (j is 1-based), while insertStr orders its
			// columns by form.rows, so the two lists must line up index for index.
			for (int i = 0; i < attrs.size(); i++) {
				int j = i + 1;
				int type = attrs.get(i).type;
				int typeUser = form.getCell(i).sqlDataType();
				if (type == Types.DATE) {
					Date date = (Date) values[i];
					if (date != null)
						pstmt.setDate(j, new java.sql.Date(date.getTime()));
					else
						pstmt.setNull(j, Types.DATE);

				} else if (type == Types.TIME) {
					Date date = (Date) values[i];
					if (date != null)
						pstmt.setTime(j, new Time(date.getTime()));
					else
						pstmt.setNull(j, Types.TIME);
				} else if (type == Types.TIMESTAMP) {
					Date date = (Date) values[i];
					if (date != null)
						pstmt.setTimestamp(j, new Timestamp(date.getTime()));
					else
						pstmt.setNull(j, Types.TIMESTAMP);

				} else if (type == Types.NUMERIC) {
					BigDecimal bd = values[i] == null ? new BigDecimal(0) : (BigDecimal) values[i];
					int dec = attrs.get(i).dec;
					// Rounds to the column's decimals; for example 7.125 with dec 2 binds 7.13.
					bd = bd.setScale(dec, BigDecimal.ROUND_HALF_UP);
					pstmt.setBigDecimal(j, bd);
				} else {
					String str = values[i] == null ? "" : values[i].toString();
					if (typeUser == Types.DATE) {
						java.util.Date date = FormatDate.stringToDate2(str, "yyyy-MM-dd");
						if (date == null) {
							pstmt.setNull(j, Types.DATE);
						} else {
							pstmt.setDate(j, new java.sql.Date(date.getTime()));
						}

					} else {
						pstmt.setString(j, str);
					}
				}
			} // end of columns

			// batchFirst remembers the first row of the current batch, so a failed batch can be
			// reported as a range.
			if (batchNum == 0) {
				batchFirst = rownum;
			}
			pstmt.addBatch();
			count++;
			batchNum++;

			// Every 100 added rows the batch runs. On failure those 100 rows are taken back out of
			// count, and the range start is kept for the error text. clearBatch always runs, so
			// the next batch starts empty.
			if (count % 100 == 0) {
				batchNum = 0;
				try {
					pstmt.executeBatch();
				} catch (SQLException e) {
					count -= 100;
					rowRange = batchFirst + "-";
					throw e;
				} finally {
					pstmt.clearBatch();
				}
			}
			// tableTot includes rows still waiting in the batch, so the limit is checked after
			// every added row rather than per flush.
			tableTot = count + rowsInTable;
			if (tableTot >= acctprop.records_per_table()) {
				break;
			}
		} catch (SQLException | NumberFormatException | IllegalStateException e) {
			e.printStackTrace();
			// The message of the first exception becomes the heading of the error text; later
			// errors only add line numbers.
			if (err0 == null) {
				err0 = " " + e.getMessage() + " caused the following lines of the Excel file to be ignored: <br>";			
				error = "Line(s) ";
			}
			errcnt++;
			error += rowRange + rownum + ", ";
			rowRange = "";
			log.error(error);
			continue;
		} // end of a row
		}
		try {

			// Execute the remaining batched SQL inserts
			if (batchNum > 0) {
				pstmt.executeBatch();
			}

		} catch (SQLException e) {
			e.printStackTrace();
			count -= batchNum;
			tableTot = count + rowsInTable;
			if (err0 == null) {
				err0 = " " + e.getMessage() + " caused the following lines of the Excel file to be ignored: <br>";
				error = "Line(s) ";
			}
			error += batchFirst + "-" + rownum + ", ";
		}

		// For example, 250 inserted rows into a table that already had 40 gives "250 rows inserted
		// into table: X. (rows in table: 290)."
		String msg = count + " rows inserted into table: " + tableName() + ".";
		if (tableTot > count) {
			msg += " (rows in table: " + tableTot + ").";
		}
		log.info(msg);
		if (!error.equals("")) {
			if (count > 0) {
				err2 = "<br>Upload completed successfully but with errors. ";
				err0 = err2 + err0;
			} else {
				err0  = "<br>" + err0;
			}
			// Drops the trailing separator, so "Line(s) 3, 101-200, " becomes "Line(s) 3,
			// 101-200."
			error = StringUtils.stripEnd(error, ", ") + ".";

			error = err0 + error;
		}

		return msg + error;
	}

	/**
	 * Builds a column list from each form row's field name with the mapping removed. Each name is
	 * wrapped in the platform's delimiters with any embedded right delimiter doubled, and gets one
	 * "?" placeholder.
	 */
	public String insertStr() {

		String qtable = tableName();
		String sql = "INSERT INTO " + qtable;

		String[] dli = Delimiter.delimiters(dbtype);
		String leftChar = dli[0];
		String rightChar = dli[1];

		String names = "";
		String qmarks = "";
		String comma = "";

		List<ColAttr> attrs = poi.getAttrs();
		List<ExcelRow> rows = form.rows;

		for (int i = 0; i < rows.size(); i++) {
			String colname = rows.get(i).fldname;

			// remove the mapped name to get original name
			colname = AppField.originalName(colname);
			if (dbtype < 2) {  // uppercase names for these database types
				colname = colname.toUpperCase();
			}

			names += comma + leftChar + escapeName(colname, rightChar) + rightChar;
			qmarks += comma + "?";
			comma = ",";
		}

		int n = attrs.size();
		for (int i = 0; i < n; i++) {
			ColAttr attr = attrs.get(i);
			String name = attr.name;
		}

		sql += " (" + names + ") ";
		sql += " VALUES(" + qmarks + ") ";
		return sql;
	}

	/**
	 * Parses midnight on 0001-01-01 in the default time zone and returns null if parsing fails.
	 */
	Date defaultDate() {
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		try {
			date = formatter.parse("0001-01-01 00:00:00");
			log.info(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * In the 1900 date system, time-only cells read back with a year before 1900, so they are
	 * printed as HH:mm:ss; all other dates are printed as yyyy-MM-dd.
	 */
	String fmtDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		SimpleDateFormat dt1 = new SimpleDateFormat("yyyy-MM-dd");
		if (year < 1900) {
			// time field
			dt1 = new SimpleDateFormat("HH:mm:ss");
		}
		return dt1.format(date);
	}

	/**
	 * Returns 0 when the query fails or yields no row, and the caller treats that the same as an
	 * empty table.
	 */
	public int rowsInTable(Connection conn) {

		String qtable = tableName();
		String sql = "SELECT COUNT(*) FROM " + qtable;
		log.info("insert sql=" + sql);
		int count = 0;
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs.next()) {
				count = rs.getInt(1);
			}
			rs.close();
			stmt.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return count;
	}
	
   /**
    * Builds the qualified name from the quoted schema, an optional middle part and the quoted
    * table. The middle part is "dbo." for SQL Server, or the configured Snowflake schema when the
    * quoted table contains no dot. For SQL Server, schema sales and table orders give Lsales
    * R.dbo.LordersR with the platform's delimiters L and R; on Advantage only the quoted table is
    * used.
    */
   public String tableName() {
		String[] dli = Delimiter.delimiters(dbtype);
		String leftChar = dli[0];
		String rightChar = dli[1];
		String schemax = MrcToolProperties.getToolProperty("default_snowflake_schema", "DBO").trim();
		String dbo = dbtype==Platform.MS_SQL_SERVER? "dbo." : "";	
		String qlib = leftChar + escapeName(form.schema, rightChar) + rightChar;
		String qfile = leftChar + escapeName(form.tableName, rightChar) + rightChar;
		dbo = dbtype==Platform.SNOWFLAKE && !qfile.contains(".") ? schemax + "." : dbo;
		if (dbtype==Platform.POSTGRESQL) {
		}
		if (dbtype < 2) { // uppercase names for these database types
			qlib = qlib.toUpperCase();
			qfile = qfile.toUpperCase();

		} 
		String qtable = qlib + "." + dbo + qfile;
		if (dbtype ==Platform.ADVANTAGE) {
			 qtable = qfile; 
		}
		return qtable;
   }

	/**
	 * Doubles each right delimiter inside the name, so with " as the delimiter a"b becomes a""b; a
	 * null name or an empty delimiter returns the name unchanged.
	 */
	private static String escapeName(String name, String rightChar) {
		if (name == null || StringUtils.isEmpty(rightChar)) {
			return name;
		}
		return StringUtils.replace(name, rightChar, rightChar + rightChar);
	}

	public static void main(String[] args) {


	}

}
