/*
 * Loads an .xlsx workbook and infers a column layout (name, SQL type, length and decimals) from
 * its first sheet into a ColAttr list that POI2Db then uses to convert and insert rows. As main
 * shows, columnAttrName runs first and stores the list on the instance. columnAttrType then types
 * each column from the first data row, reading further rows while a column is still blank.
 * columnLength then widens lengths and may retype columns over up to 5001 data rows. Cells are
 * matched to columns by column index through getAttrFromList.
 */
package com.jaldelor.uploadexcel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class POIExcel {
	private XSSFWorkbook workBook;
	private List<ColAttr> attrs;
	/**
	 * Read by POI2Db and set only through its setter; the analysis methods take their own
	 * firstRowHead argument instead.
	 */
	private boolean firstRowHead;
	private final int ROWS_TO_CHECK = 5000;

	private static Logger log = LogManager.getLogger(POIExcel.class);
	/**
	 * Reads the whole workbook into memory; I/O and format errors propagate to the caller.
	 */
	public POIExcel(String fileName) throws IOException {

		InputStream is = new FileInputStream(fileName);

		workBook = new XSSFWorkbook(is);

	}

	public XSSFSheet excelSheet(int sheetNumber) {

		return workBook.getSheetAt(sheetNumber);

	}

	public static void main(String[] args) throws Exception {

		String fileName = "c:/temp/excel-files/test_date.xlsx";
		fileName = "c:/temp/excel-files/main3.xlsx";
		POIExcel poi = new POIExcel(fileName);
		
		boolean firstRowHead = true;		
        List<ColAttr> attrs = poi.columnAttrName(firstRowHead);
		
		poi.columnAttrType(attrs, firstRowHead);

		poi.columnLength(attrs, firstRowHead);
	
	
		for (ColAttr col : attrs) {
			log.info(col);
		}

	}

	/**
	 * Only cells present in the first row become columns. Header text is cleaned with fixName;
	 * otherwise names come from separate counters per kind, such as char1, number1, date1. A
	 * repeated name gets the first free suffix, so two "Total" headings give Total and Total_2.
	 * Every column starts with length 10.
	 */
	List<ColAttr> columnAttrName(boolean firstRowHead) {

		XSSFSheet sheet0 = workBook.getSheetAt(0);

		Iterator<Row> rows = sheet0.rowIterator();
		Row row = rows.next();
		Iterator<Cell> cells = row.cellIterator();
		List<ColAttr> attrs = new ArrayList<ColAttr>();
		int ichr = 1;
		int inum = 1;
		int idate = 1;
		List<String> names = new ArrayList<>();
		while (cells.hasNext()) {
			ColAttr mrow = new ColAttr();

			Cell cell = cells.next();
			mrow.colRef = cell.getColumnIndex();

			CellType cellType = cell.getCellType();
			String colname = "";
			if (cellType == CellType.BLANK) {
				colname = "char" + ichr++;
			} else if (cellType == CellType.STRING) {
				if (firstRowHead) {
					colname = cell.getStringCellValue().trim();
					colname = fixName(colname);
				} else {
					colname = "char" + ichr++;
				}
			} else if (cellType == CellType.NUMERIC) {	
				if (DateUtil.isCellDateFormatted(cell)) {
					colname = "date" + idate++;
				}
				else {
					colname = "number" + inum++;					
				}

			} else {
				colname = "char" + ichr++;
			}

			// check for repeats
			if (names.contains(colname)) {
				int k = 2;
				while (names.contains(colname + "_" + k)) {
					k++;
				}
				colname = colname + "_" + k;
			}
			names.add(colname);
			mrow.name = colname;
			mrow.len = 10;
			attrs.add(mrow);

		}

		this.attrs = attrs;
		return attrs;

	}

	/**
	 * Cells of every scanned row set the type, so a typed cell in a later row overrides an earlier
	 * one. A formula whose result is neither number nor text leaves the type unchanged but still
	 * clears the blank flag.
	 */
	void columnAttrType(List<ColAttr> attrs, boolean firstRowHead) {

		XSSFSheet sheet0 = workBook.getSheetAt(0);

		Iterator<Row> rows = sheet0.rowIterator();
		Row row = rows.next();
		Iterator<Cell> cells = row.cellIterator();

		if (firstRowHead) {
			row = rows.next();
			cells = row.cellIterator();
		}
		List<Integer> blankType = new ArrayList<>();
		boolean doSearch = true;
		int cc = 0;
		while (true) {
			while (cells.hasNext()) {
				Cell cell = cells.next();
				int colref = cell.getColumnIndex();
				ColAttr mrow = getAttrFromList(attrs, colref);
				if (mrow == null) {
					continue;
				}
				// Boxed so that blankType.remove removes this column value rather than the element
				// at that index.
				Integer In = new Integer(colref);

				CellType cellType = cell.getCellType();
				if (cellType == CellType.FORMULA) {
					CellType formulaType = cell.getCachedFormulaResultType();
					if (formulaType == CellType.NUMERIC) {
						if (DateUtil.isCellDateFormatted(cell)) {
							Date date = cell.getDateCellValue();
							int dateType = dateType(date);
							mrow.type = dateType;


						} else {
							mrow.type = Types.NUMERIC;
						}
					} else if (formulaType == CellType.STRING) {
						mrow.type = Types.VARCHAR;
					}
					blankType.remove(In);
					continue;

				}
				if (cellType == CellType.BLANK) {
					blankType.add(In);
					mrow.type = Types.VARCHAR;
					continue;
				}
				if (cellType == CellType.STRING) {
					mrow.type = Types.VARCHAR;
					blankType.remove(In);
					continue;
				}
				if (cellType == CellType.NUMERIC) {
					if (DateUtil.isCellDateFormatted(cell)) {
						Date date = cell.getDateCellValue();
						int dateType = dateType(date);						
						mrow.type = dateType;

						blankType.remove(In);
						continue;
					}
					mrow.type = Types.NUMERIC;
					blankType.remove(In);
					continue;

				}
				mrow.type = Types.OTHER;
				blankType.remove(In);
			}
			// Stops once no column is waiting on a blank cell or the sheet runs out of rows.
			if (blankType.size() == 0) {
				doSearch = false;
			} else {
				if (rows.hasNext()) {
					row = rows.next();
					cells = row.cellIterator();
				} else {
					doSearch = false;
				}
			}
			if (!doSearch) {
				break;
			}
		}
	}

	void columnLength(List<ColAttr> attrs, boolean firstRowHead) {

		XSSFSheet sheet0 = workBook.getSheetAt(0);

		Iterator<Row> rows = sheet0.rowIterator();

		int maxrows = 0;
		boolean firstTime = true;
		while (rows.hasNext()) {
			Row row = rows.next();
			Iterator<Cell> cells = row.cellIterator();
			if (firstRowHead && firstTime) {
				firstTime = false;
				continue;
			}

			// maxrows is compared before it is incremented, so data rows 1 through 5001 are
			// scanned and the 5002nd stops the loop.
			if (maxrows++ > ROWS_TO_CHECK) {
				break; // break out of while loop
			}
			while (cells.hasNext()) {
				Cell cell = cells.next();
				int colref = cell.getColumnIndex();
				ColAttr mrow = getAttrFromList(attrs, colref);
				if (mrow == null) {
					continue;
				}
				CellType cellType = cell.getCellType();

				if (cellType == CellType.BLANK) {
					mrow.len = Math.max(10, mrow.len);
				} else if (cellType == CellType.STRING) {
					String sval = cell.getStringCellValue().trim();
					lengthString(mrow, sval);
					// Any non-empty text makes the column CHAR with no decimals; after that,
					// numbers in the same column are measured as text.
					if (!sval.equals("")) {
						mrow.type = Types.CHAR;
						mrow.dec = 0;
					}
				} else if (cellType == CellType.NUMERIC) {

					if (mrow.type == Types.CHAR) {
						String sval = fmtNumber(cell.getNumericCellValue());
						lengthString(mrow, sval);
					} else if ((!DateUtil.isCellDateFormatted(cell))
							|| (mrow.type == Types.NUMERIC)) {
						lengthNumber(mrow,cell.getNumericCellValue(),firstRowHead);
						mrow.type = Types.NUMERIC;
					} else {	
						mrow.len = Math.max(10, mrow.len);	
						int dateType = dateType(cell.getDateCellValue());
						// Date cells keep a length of at least 10, and a value with a time of day
						// turns the column into TIMESTAMP with length 26.
						if (dateType == Types.TIMESTAMP) {
							mrow.type = dateType;
							mrow.len = 26;
                        }		            
					}

				} else {
					mrow.len = Math.max(10, mrow.len);
				}
			} // end of a column
		}

	}
	
	/**
	 * Linear search returning the first attribute with this column index, or null when none
	 * matches.
	 */
	public ColAttr getAttrFromList(List<ColAttr>attrs, int colref) {
		ColAttr col = null;
		for (ColAttr attr: attrs) {
			if (attr.colRef == colref) {
				col = attr;
				break;
			}
		}
		return col;
	}

	/**
	 * Rounds the text length up to a bucket of 10, 100, 1000 or 10000, keeps longer lengths as
	 * they are, and only ever grows the column; 37 characters give 100.
	 */
	void lengthString(ColAttr mrow, String str) {
		int len = str.length();
		if (len <= 10) {
			len = 10;
		} else if (len <= 100) {
			len = 100;
		} else if (len <= 1000) {
			len = 1000;
		} else if (len <= 10000) {
			len = 10000;
		}
		if (len > mrow.len) {
			mrow.len = len;
		}
	}

	/**
	 * Integer digits (including any minus sign) are bucketed and the decimals are added, for
	 * example 12345.678 gives 5 digits → 9, plus 3 → length 12 with dec 3. Without a header the
	 * column is renamed, here number12_3.
	 */
	void lengthNumber(ColAttr mrow, Double number, boolean firstRowHead) {
		String nump = fmtNumber(number);
		String[] ss = nump.split(Pattern.quote(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator())));
		int len = ss[0].length();
		int dec = 0;
		if (ss.length == 2) {
			dec = ss[1].length();
		}
		
		if (len <= 4) {
			len = 6;
		} else if (len <= 7) {
			len = 9;
		} else if (len <= 10) {
			len = 12;
		} else {
			len += 2;
		}
		len += dec;
		mrow.len = Math.max(len, mrow.len);
		mrow.dec = Math.max(dec, mrow.dec);
        if (!firstRowHead) {
        	mrow.name = "number" + mrow.len + "_" + mrow.dec;          		
        }
		
	}

	/**
	 * Uses the first row of sheet 0 like columnAttrName, but does not de-duplicate names, does not
	 * detect dates and stores nothing.
	 */
	List<String> header(boolean firstRowHead) {

		XSSFSheet sheet0 = workBook.getSheetAt(0);

		Iterator<Row> rows = sheet0.rowIterator();
		Row row = rows.next();
		Iterator<Cell> cells = row.cellIterator();

		List<String> heads = new ArrayList<>();

		while (cells.hasNext()) {
			Cell cell = cells.next();
			String name = "";
			int ichr = 1;
			int inum = 1;

			CellType cellType = cell.getCellType();
			if (cellType == CellType.BLANK) {
				name = "char" + ichr++;
			} else if (cellType == CellType.STRING) {
				if (firstRowHead) {
					name = cell.getStringCellValue().trim();
					name = fixName(name);
				} else {
					name = "char" + ichr++;
				}
			} else if (cellType == CellType.NUMERIC) {
				name = "number" + inum++;
			} else {
				name = "char" + ichr++;
			}
			heads.add(name);

		}
		return heads;

	}

	/**
	 * The marker is made of letters and digits so it survives the filter: "Unit  Price ($)"
	 * becomes "Unit_Price", "1st Qtr" becomes "f1st_Qtr", and a name with no letters or digits
	 * becomes "char".
	 */
	String fixName(String name) {
		name = StringUtils.replace(name, "  ", " ");
		name = StringUtils.replace(name, " ", "ABCXYZ123");
		String notLetterDigit = "[^a-zA-Z0-9]";
		name = name.replaceAll(notLetterDigit, "");
		name = StringUtils.replace(name, "ABCXYZ123", "_");
		name = StringUtils.stripEnd(name, "_");
		name = name.trim();
		if (name.equals("")) {
			name = "char";
		} else if (Character.isDigit(name.charAt(0))) {
			name = "f" + name;
		}
		return name;
	}	
	/**
	 * No grouping, at least one integer digit and up to 30 decimals in the default locale, so 3.0
	 * gives "3" and 0.25 gives "0.25".
	 */
	public static String fmtNumber(double number) {


		NumberFormat formatter = new DecimalFormat("#0.##############################");
		return formatter.format(number);

	}
	/**
	 * A year of 1899 means a time-only value and gives TIME; midnight gives DATE; any other time
	 * of day gives TIMESTAMP, all judged in the default time zone.
	 */
	public static int dateType(Date date) {
		SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm:ss");
		SimpleDateFormat formatYearOnly = new SimpleDateFormat("yyyy");
		String dateStamp = formatYearOnly.format(date);
		if (dateStamp.equals("1899")) {
			return Types.TIME;
		}
		// handle date belongs to a timestamp
		String timeStamp = formatTime.format(date);
		if (timeStamp.equals("00:00:00")) {
			return Types.DATE;
		}
		return Types.TIMESTAMP;
	}

	public List<ColAttr> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<ColAttr> attrs) {
		this.attrs = attrs;
	}

	public boolean isFirstRowHead() {
		return firstRowHead;
	}

	public void setFirstRowHead(boolean firstRowHead) {
		this.firstRowHead = firstRowHead;
	}

}
