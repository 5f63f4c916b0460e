/*
 * Writes a two-row workbook whose heading cells are both Name, reads it back with POIExcel and
 * collects the names columnAttrName returns. The first Name keeps its text and the repeat gets the
 * suffix _2.
 */
package com.jaldelor.uploadexcel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An uploaded sheet's heading row names the columns of the table made from it (ExcelFile,
 * RegisterTableExcel): equal headings must still give distinct column names.
 */
class POIExcelTest {

	@Test
	void equalHeadingsGiveDistinctColumnNames(@TempDir Path dir) throws Exception {
		Path xlsx = dir.resolve("parts.xlsx");
		try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(xlsx)) {
			Sheet sheet = wb.createSheet();
			Row head = sheet.createRow(0);
			head.createCell(0).setCellValue("Name");
			head.createCell(1).setCellValue("Name");
			Row row = sheet.createRow(1);
			row.createCell(0).setCellValue("Bolt");
			row.createCell(1).setCellValue("Steel");
			// The workbook is written and both resources closed before POIExcel opens the path, so
			// the file on disk is complete.
			wb.write(out);
		}

		List<String> names = new ArrayList<>();
		for (ColAttr col : new POIExcel(xlsx.toString()).columnAttrName(true)) {
			names.add(col.name);
		}
		assertEquals(List.of("Name", "Name_2"), names);
	}
}
