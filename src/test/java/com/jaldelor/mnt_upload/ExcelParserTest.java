/*
 * Checks that a spreadsheet cell holding a number as text is turned into a decimal value for a
 * numeric field.
 */
package com.jaldelor.mnt_upload;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.math.BigDecimal;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;

/** Excel cells read into the values of an upload row by the field's type. */
class ExcelParserTest {

    @Test
    void aNumberHeldAsTextFillsANumericField() throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Cell cell = book.createSheet().createRow(0).createCell(0);
            cell.setCellValue("12.5");
            Object[] values = new Object[1];
            // The call returns null here and writes its result into values at index 0.
            assertNull(new ExcelParser().columnValue(0, 2, cell, values, 0));
            // BigDecimal.equals compares scale as well as value, so the stored value must be 12.50
            // with two decimals, not 12.5.
            assertEquals(new BigDecimal("12.50"), values[0]);
        }
    }
}
