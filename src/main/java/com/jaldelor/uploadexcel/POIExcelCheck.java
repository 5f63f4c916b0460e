/*
 * Opens an .xlsx workbook and profiles its first sheet. columnAttrName turns each cell of the
 * first row into a ColAttr, named from header text or from a per-kind counter. columnAttrType2
 * then reads the rows below it to give each ColAttr a type code, and collects the distinct cell
 * counts seen. types() runs the two steps in that order, because the scan needs the list that the
 * first step builds. The workbook is parsed once in the constructor, and all reads go through it.
 */
package com.jaldelor.uploadexcel;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class POIExcelCheck extends POIExcel
{
  /**
   * The whole file is parsed into this in the constructor, and only sheet 0 is read by the scans.
   */
  private XSSFWorkbook workBook;
  private List<ColAttr> attrs;
  /**
   * Set only by columnAttrType2, when firstRowHead is true and the sheet has no row after the
   * header, and otherwise stays null.
   */
  private String errorMsg;
  private Logger log = LogManager.getLogger(getClass());

  /**
   * The superclass and this class both get the same path, and the workbook is read from a stream
   * opened on that path.
   */
  public POIExcelCheck(String fileName)
    throws IOException   {
    super(fileName);
    InputStream is = new FileInputStream(fileName);
    this.workBook = new XSSFWorkbook(is);
  }

  @Override
  public XSSFSheet excelSheet(int sheetNumber) {
    return this.workBook.getSheetAt(sheetNumber);
  }
  
  public static void main(String[] args) throws Exception {
    String fileName = "";
    fileName = "c:/temp/excel-files/SH1 LISTA versio2.xlsx";
    fileName = "c:/temp/excel-files/Shipment Template.xlsx";
    fileName = "c:/temp/excelfiles/0LOSSES AREA-MKSUTR-2017.xlsx";
    fileName = "c:/temp/excelfiles/";
    fileName = "c:/temp/excelfiles/01_Unos osnovnih podataka OKTOBAR 2017 (Responses) (1).xlsx";
    fileName = "c:/temp/excelfiles/1 CIVIL HOSPITAL.xlsx";
    fileName = "c:/temp/excelfiles/1. Financial plan for the remaining period of 2014(Indonesia).xlsx";
    fileName = "c:/temp/excel-files/main3.xlsx";
    fileName = "c:/temp/excel-files/formulas.xlsx";

    // Each earlier assignment is overwritten, so only the last path is opened.
    POIExcelCheck poi = new POIExcelCheck(fileName);
    boolean firstRowHead = true;
    Set<Integer> types = poi.types(firstRowHead);
    if (types == null) {
      System.out.println("bad excel");
    }
    System.out.println("types=" + types.size());
  }

  /**
   * The returned set holds the header cell count, plus any larger cell count found in a scanned
   * row, for example {4, 6}.
   */
  Set<Integer> types(boolean firstRowHead) {
    Set<Integer> types = new HashSet();
    List<ColAttr> attrs = columnAttrName(firstRowHead);
    if ((attrs != null) && (attrs.size() != 0))
    {
      types = columnAttrType2(attrs, firstRowHead);
      return types;
    }
    // This is the fallback when sheet 0 has no rows, or when its first row has no cells.
    types.add(Integer.valueOf(2));
    types.add(Integer.valueOf(1));
    return types;
  }

  @Override
  List<ColAttr> columnAttrName(boolean firstRowHead)
  {
	  XSSFSheet sheet0 = workBook.getSheetAt(0);
	  Iterator<Row> rows = sheet0.rowIterator();
	  // An empty sheet stores and returns an empty list, so types() takes its fallback.
	  if (!rows.hasNext()) {
		  this.attrs = new ArrayList();
		  return this.attrs;
	  }
	  Iterator<Cell> cells = rows.next().cellIterator();
	  List<ColAttr> attrs = new ArrayList();
	  // Each counter starts at 1 and grows only when a name of its kind is made, so a first row
	  // [blank, 5, date, blank] gives char1, number1, date1, char2.
	  int ichr = 1;
	  int inum = 1;
	  int idate = 1;
	  List<String> names = new ArrayList();
	  while (cells.hasNext()) {
		  ColAttr mrow = new ColAttr();
		  Cell cell = cells.next();
		  mrow.colRef = cell.getColumnIndex();
		  CellType cellType = cell.getCellType();
		  String colname = "";
		  if (cellType == CellType.BLANK) {
			  colname = "char" + ichr++;
		  } else if (cellType == CellType.STRING) {
			  // Header text is trimmed and then passed through fixName. When firstRowHead is
			  // false, text cells get generic char names instead.
			  if (firstRowHead) {
				  colname = cell.getStringCellValue().trim();
				  colname = fixName(colname);
			  } else {
				  colname = "char" + ichr++;
			  }
		  } else if (cellType == CellType.NUMERIC) {
			  if (DateUtil.isCellDateFormatted(cell)) {
				  colname = "date" + idate++;
			  } else {
				  colname = "number" + inum++;
			  }
		  } else {
			  colname = "char" + ichr++;
		  }
		  if (names.contains(colname)) {
			  names.add(colname);
		  } else {
			  names.add(colname);
		  }

		  mrow.name = colname;
		  // Every column gets the same length of 10, whatever the content.
		  mrow.len = 10;
		  attrs.add(mrow);
	  }
	  this.attrs = attrs;
	  return attrs;
  }

  Set<Integer> columnAttrType2(List<ColAttr> attrs, boolean firstRowHead)
  {
    Set<Integer> uniqueTypes = new HashSet();

    XSSFSheet sheet0 = this.workBook.getSheetAt(0);
    Iterator<Row> rows = sheet0.rowIterator();
    // This consumes the first row. types() calls this only after columnAttrName found cells, so
    // the row exists.
    Iterator<Cell> cells = rows.next().cellIterator();
    if (firstRowHead) {
      try {
        // If no second row exists, errorMsg is set and cells still iterates the header row, so
        // that row is scanned as data.
        cells = rows.next().cellIterator();
      } catch (NoSuchElementException nsee) {
        this.errorMsg = "There is no data in Excel file.";
      }
    }
    // A column index is added each time one of its cells is blank, and one entry is removed when a
    // later cell in that column has a value.
    List<Integer> blankType = new ArrayList();
    boolean doSearch = true;
    int rowNum = 0;
    this.log.info("cells in head row=" + attrs.size());
    // The header cell count is always in the result.
    uniqueTypes.add(Integer.valueOf(attrs.size()));
    do {
      rowNum++;
      int cellNum = 0;
      while (cells.hasNext()) {
        cellNum++;
        Cell cell = cells.next();
        cell.getRow().getLastCellNum();
        int colref = cell.getColumnIndex();
        // Cells in columns that the header lacks are skipped, but cellNum still counts them.
        ColAttr mrow = getAttrFromList(attrs, colref);
        if (mrow == null) {
        }
        else{
        Integer colRefKey = Integer.valueOf(colref);
        CellType cellType = cell.getCellType();
        if (cellType == CellType.BLANK) {
          blankType.add(colRefKey);
          continue;
        }if (cellType == CellType.STRING) {
          mrow.type = 12;
          blankType.remove(colRefKey);
        } else if (cellType == CellType.NUMERIC) {
          if (DateUtil.isCellDateFormatted(cell)) {
            Date date = cell.getDateCellValue();
            // Date cells take the code that dateType returns for the cell's date value, not a
            // fixed one.
            int dateType = dateType(date);
            mrow.type = dateType;
            blankType.remove(colRefKey);
          } else {
            mrow.type = 2;
            blankType.remove(colRefKey);
          }
        } else {
          mrow.type = 1111;
          blankType.remove(colRefKey); }
      }
      }
      // cellNum counts only the cells present in the row, not the column span.
      if (cellNum > attrs.size()) {
        uniqueTypes.add(Integer.valueOf(cellNum));
        this.log.info("cells in row=" + cellNum);
      }
      // With no pending blanks, scanning stops after 10 rows or at the sheet's end. While blanks
      // remain, it goes on until the rows run out.
      if (blankType.size() == 0)
      {
        if ((rowNum < 10) && (rows.hasNext())) {
          cells = rows.next().cellIterator();
        }
        else {
          doSearch = false;
        }

      }
      else if (rows.hasNext())
        cells = rows.next().cellIterator();
      else {
        doSearch = false;
      }
    }
    while (doSearch);

    return uniqueTypes;
  }

  /**
   * This is a linear search that returns the first ColAttr with a matching colRef, or null if none
   * matches.
   */
  @Override
  public ColAttr getAttrFromList(List<ColAttr> attrs, int colref) {
    ColAttr col = null;
    for (ColAttr attr : attrs) {
      if (attr.colRef == colref)
      {
        col = attr;
        break;
      }
    }
    return col;
  }

  public String getErrorMsg() {
    return this.errorMsg;
  }
}
