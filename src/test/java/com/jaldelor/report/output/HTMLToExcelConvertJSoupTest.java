package com.jaldelor.report.output;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.junit.jupiter.api.Test;

/** The formatted Excel export takes cell borders from the page's styles. */
class HTMLToExcelConvertJSoupTest {

    @Test
    void borderColoursAsNamesOrShortHexAreExported() throws Exception {
        String html = "<table class=\"excel-table\"><tr>"
                + "<td style=\"border: 1px solid #f00\">Red</td>"
                + "<td style=\"border: 1px solid black\">Black</td></tr></table>";
        Workbook wb = new HTMLToExcelConvertJSoup(null, null).createExcel(html, "");
        XSSFCell red = (XSSFCell) wb.getSheetAt(0).getRow(0).getCell(0);
        XSSFCell black = (XSSFCell) wb.getSheetAt(0).getRow(0).getCell(1);
        assertEquals("Red", red.getStringCellValue());
        assertEquals("Black", black.getStringCellValue());
        XSSFCellStyle style = red.getCellStyle();
        assertEquals(BorderStyle.THIN, style.getBorderLeft());
        assertArrayEquals(new byte[] {(byte) 0xff, 0, 0}, style.getLeftBorderXSSFColor().getRGB());
        assertEquals(BorderStyle.THIN, black.getCellStyle().getBorderTop());
    }

    @Test
    void textBeginningWithEqualsThatIsNoFormulaIsExportedAsText() throws Exception {
        String html = "<table class=\"excel-table\"><tr><td>== Summary ==</td><td>=1+2</td></tr></table>";
        Workbook wb = new HTMLToExcelConvertJSoup(null, null).createExcel(html, "");
        assertEquals("== Summary ==", wb.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
        assertEquals("1+2", wb.getSheetAt(0).getRow(0).getCell(1).getCellFormula());
    }
}
