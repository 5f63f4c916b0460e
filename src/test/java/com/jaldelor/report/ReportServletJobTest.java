/*
 * Builds a report app from a saved spec over MRCDATA.ORDERS and runs it as a batch job in each
 * output format. Before each test the builder row and the spec file are written; after each test
 * the builder rows, the generated app and any table made by a test are removed. Every test calls
 * build(), which compiles through a builder session, then runCmd(), which runs the generated
 * servlet's main with an output file, a format code and the prompt value 100. Order matters: the
 * spec must be saved before the build, and the build must succeed before the report can run.
 */
package com.jaldelor.report;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;

import testsupport.GeneratedApp;
import testsupport.Orders;
import testsupport.Program;

/**
 * A developer saves a report's spec over MRCDATA.ORDERS (its header, fields, a sort by customer with a
 * subtotal and by order, a prompt selection on the amount) and builds it with the generator (MrcDataJsonUtil2,
 * report template 1 of FENNELIN88/MRCTPLFILE: servlet, report page, prompt page, XML/CSV page, settings); the
 * report then runs from the command line as a generated report does (main -> runCmd, in WEB-INF/classes: output
 * file, output format, prompt value) and writes its rows, a subtotal per customer and the grand total as HTML, PDF,
 * Excel, CSV and JSON. The build sits behind the builder sign-on (MRC001, licence): the test begins behind it, with
 * the session the sign-on leaves (Program.builderSession). A rebuild after a change merges the app's settings.
 */
class ReportServletJobTest {

    /**
     * The app number names the generated files (R91901s.class and so on) and keys the rows the
     * cleanup deletes.
     */
    static final int APP = 91901;
    /**
     * The generated library folder, where the spec, the pages and the settings file are written
     * and read.
     */
    static final Path LIB = GeneratedApp.LIB;

    /**
     * The spec over ORDERS with unprefixed columns and the given heading for the amount.
     */
    static String spec(String amount) {
        return spec("ORDERS", "", amount);
    }

    /** The spec over a table whose columns are the prefix p and CUSNO, ORDNO, AMOUNT. */
    static String spec(String table, String p, String amount) {
        // Written with single quotes and turned into JSON by replacing each with a double quote,
        // so no value may contain an apostrophe. The "?" value makes the amount filter a prompt
        // filled at run time.
        return ("{'appModel': {'number': " + APP + ", 'name': 'Orders by customer', 'template': 'R1', 'QTYPE': 'R',"
                + " 'SUMDET': 'D', 'fields': ["
                + "  {'name': '" + p + "CUSNO', 'tableName': '" + table + "', 'length': 7, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1,"
                + "   'description': 'Customer', 'display': 'Y'},"
                + "  {'name': '" + p + "ORDNO', 'tableName': '" + table + "', 'length': 7, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 2,"
                + "   'description': 'Order', 'display': 'Y'},"
                + "  {'name': '" + p + "AMOUNT', 'tableName': '" + table + "', 'length': 11, 'decimals': '2', 'fileNumber': 1, 'SCRSQ': 3,"
                + "   'description': '" + amount + "', 'display': 'Y'}],"
                + " 'keys': [{'name': '" + p + "CUSNO', 'sequence': '1', 'sort': 'A', 'subtotal': 'Y'},"
                + "  {'name': '" + p + "ORDNO', 'sequence': '2', 'sort': 'A', 'subtotal': 'N'}],"
                + " 'filters': [{'field': '" + p + "AMOUNT', 'relation': 'GT', 'value': '?', 'andOr': 'and', 'beginGroup': '',"
                + "  'endGroup': '', 'defaultValue': ''}]}}").replace('\'', '"');
    }

    @BeforeEach
    void saveTheSpec() throws Exception {
        // The old row is deleted first, so one left over from an earlier run cannot get in the way
        // of the insert.
        GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCWORKLIB.FENNELIN24 WHERE RETRN = " + APP,
            "INSERT INTO MRCWORKLIB.FENNELIN24 (PROFL, RETRN, RETDS, SUMDET, RPTNAM, `CSAPP#`) VALUES ('', " + APP
                + ", 'Orders by customer', 'D', 'R" + APP + "', 1)");
        Orders.register();
        // The generator reads the spec from this file at build time, so it must be written before
        // build().
        Files.writeString(LIB.resolve("R" + APP + "s.json"), spec("Amount"));
    }

    @AfterEach
    void cleanUp() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCWORKLIB.FENNELIN24 WHERE RETRN = " + APP);
        // Deletes the rows the build wrote into the builder's tables under this app number.
        for (String table : new String[] {"FENNELIN25", "FENNELIN97", "FENNELIN98", "MRCDCTPROP"}) {
            GeneratedApp.sql("MRCWORKLIB", "DELETE FROM MRCWORKLIB." + table + " WHERE RETRN = " + APP);
        }
        Orders.unregister();
        GeneratedApp.remove("R" + APP, APP, "A8ORDERS");
        // Drops the table only the digit-column test creates; IF EXISTS covers the other tests.
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA.A8ORDERS");
    }

    @Test
    void aReportIsBuiltAndWritesItsRowsSubtotalsAndGrandTotalInEachFormat(@TempDir Path dir) throws Exception {
        assertEquals("success", build().getStatus());
        // The build writes the servlet class, the report page, the prompt page, the XML/CSV page
        // and the settings file.
        for (String file : new String[] {"s.class", ".html", "s.html", ".xml", "p.xml"}) {
            assertTrue(Files.isRegularFile(LIB.resolve("R" + APP + file)), file);
        }

        // Each run pairs a format code with the file extension of its output; the prompt 100 feeds
        // the AMOUNT GT filter, and order 5005 must be among the rows it drops.
        String json = Files.readString(runCmd(dir, "json", 23));
        assertTrue(json.contains("{\"type_\":\"D\",\"level_\":\"\",\"level_name_\":\"\",\"CUSNO\":\"1003\","
                + "\"ORDNO\":\"5004\",\"AMOUNT\":\"2,300.00\"}"), json);
        assertFalse(json.contains("\"5005\""), json);
        // A level-1 row is a customer subtotal: 1001's orders 1250.00 and 830.50 add up to
        // 2,080.50.
        assertTrue(json.contains("\"type_\":\"S\",\"level_\":\"1\",\"level_name_\":\"bnm\",\"CUSNO\":\"1001\","
                + "\"ORDNO\":\"\",\"AMOUNT\":\"2,080.50\"}"), json);
        // The level-0 row is the grand total of the subtotals: 2080.50 + 412.75 + 2300 + 150 +
        // 3865.25 = 8808.50.
        assertTrue(json.contains("\"type_\":\"S\",\"level_\":\"0\",\"level_name_\":\"bnm\",\"CUSNO\":\"\","
                + "\"ORDNO\":\"\",\"AMOUNT\":\"8,808.50\"}"), json);

        String html = Files.readString(runCmd(dir, "html", 0));
        assertTrue(html.contains("<td>1003</td><td>5004</td><td>2,300.00</td>"), html);
        // Subtotal and total rows carry the total class, with blank cells for the fields that are
        // not summed.
        assertTrue(html.contains("<tr class=\"total\"><td>1001</td><td></td><td>2,080.50</td></tr>"), html);
        assertTrue(html.contains("<tr class=\"total\"><td></td><td></td><td>8,808.50</td></tr>"), html);
        assertFalse(html.contains("96.40"), html);

        List<String> csv = Files.readAllLines(runCmd(dir, "csv", 12));
        assertTrue(csv.contains("\"1001\",\"5002\",\"830.50\""), csv.toString());
        assertTrue(csv.contains("\"1001\",\"\",\"2,080.50\""), csv.toString());
        assertTrue(csv.contains("\"\",\"\",\"8,808.50\""), csv.toString());

        try (PDDocument pdf = PDDocument.load(runCmd(dir, "pdf", 11).toFile())) {
            String text = new PDFTextStripper().getText(pdf);
            assertTrue(text.contains("2,080.50") && text.contains("8,808.50") && !text.contains("96.40"), text);
        }

        List<Double> amounts = new ArrayList<>();
        try (Workbook excel = WorkbookFactory.create(runCmd(dir, "xlsx", 13).toFile())) {
            // Only numeric cells of the third column are collected, so header and text cells drop
            // out.
            for (Row row : excel.getSheetAt(0)) {
                Cell amount = row.getCell(2);
                if (amount != null && amount.getCellType() == CellType.NUMERIC) {
                    amounts.add(amount.getNumericCellValue());
                }
            }
        }
        // Detail amounts are followed by their customer's subtotal, so a customer with one order
        // shows the same amount twice (412.75, 412.75); the last value is the grand total.
        assertEquals(List.of(1250.0, 830.5, 2080.5, 412.75, 412.75, 2300.0, 2300.0, 150.0, 150.0, 3120.0, 745.25,
                3865.25, 8808.5), amounts);
    }

    @Test
    void aRebuildAfterAChangeMergesTheAppsSettings() throws Exception {
        assertEquals("success", build().getStatus());
        // Changes a value in the settings file by hand, then changes the spec's heading, so the
        // rebuild has to keep the first change and still apply the second.
        Files.writeString(LIB.resolve("R" + APP + "p.xml"), Files.readString(LIB.resolve("R" + APP + "p.xml"))
                .replace("value=\"10000\"", "value=\"500\""));
        Files.writeString(LIB.resolve("R" + APP + "s.json"), spec("Order amount"));

        ResponseJson rebuilt = build();

        assertEquals("success", rebuilt.getStatus(), rebuilt.getMessage());
        assertTrue(Files.readString(LIB.resolve("R" + APP + ".html")).contains("<th>Order amount</th>"));
        // The rebuild takes the new heading from the spec but keeps the edited 500 instead of
        // writing back 10000.
        assertTrue(Files.readString(LIB.resolve("R" + APP + "p.xml")).contains("value=\"500\""));
    }

    /**
     * A total the developer calculates on the report page (the transform calc: F_EXPR[length,decimals,edit code])
     * is formatted by its one-letter edit code, from mrcjava/mrcclasses/editcode.txt: J puts the minus after.
     */
    @Test
    void aCalculatedTotalOnThePageTakesItsEditCode(@TempDir Path dir) throws Exception {
        assertEquals("success", build().getStatus());
        Path page = LIB.resolve("R" + APP + ".html");
        // Adds a calculation to the built page that takes 10000 from the grand total, for eleven
        // digits with two decimals and edit code J.
        Files.writeString(page, Files.readString(page).replace("</body>",
                "<p><@calc>F_EXPR[11,2,J]= ${grandTotal.AMOUNT} - 10000;</@calc></p>\n</body>"));

        String html = Files.readString(runCmd(dir, "html", 0));
        // 8808.50 − 10000 = −1191.50, written with a thousands separator and the minus at the end.
        assertTrue(html.contains("<p>1,191.50-</p>"), html);
    }

    /**
     * Columns whose second letter is a digit (A8CUSNO): the bean's property is a8CUSNO, which the report page and
     * the XML/CSV page name.
     */
    @Test
    void aReportOverColumnsWithADigitAsSecondLetterWritesItsRows(@TempDir Path dir) throws Exception {
        // Three orders, of which 5002 (80.00) falls under the prompt value 100.
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA.A8ORDERS (A8ORDNO DECIMAL(7,0) NOT NULL PRIMARY KEY,"
                + " A8CUSNO DECIMAL(7,0), A8AMOUNT DECIMAL(11,2))",
            "INSERT INTO MRCDATA.A8ORDERS VALUES (5001, 1001, 250.00), (5002, 1001, 80.00), (5003, 1002, 120.50)");
        GeneratedApp.register(Program.builderSession(), "A8ORDERS");
        // The same spec with every column named with the A8 prefix.
        Files.writeString(LIB.resolve("R" + APP + "s.json"), spec("A8ORDERS", "A8", "Amount"));
        assertEquals("success", build().getStatus());

        List<String> csv = Files.readAllLines(runCmd(dir, "csv", 12));
        assertTrue(csv.containsAll(List.of("\"1001\",\"5001\",\"250.00\"", "\"1002\",\"5003\",\"120.50\"",
                "\"\",\"\",\"370.50\"")), csv.toString());
        String html = Files.readString(runCmd(dir, "html", 0));
        assertTrue(html.contains("<td>1002</td><td>5003</td><td>120.50</td>") && !html.contains("80.00"), html);
    }

    static ResponseJson build() throws Exception {
        MockHttpSession session = Program.builderSession();
        // Compiles through a builder session; the returned status is "success" when the build
        // worked.
        return GeneratedApp.compile(session, "R" + APP);
    }

    /** The report run as a batch job: output file, output format, prompt value. */
    static Path runCmd(Path dir, String ext, int format) throws Exception {
        Path out = dir.resolve("R." + ext);
        // The batch must exit with 0; the prompt value is always 100, so every format drops the
        // same rows.
        assertEquals(0, Program.batch("MRCWORKLIB.R" + APP + "s", out.toString(), String.valueOf(format), "100"));
        return out;
    }
}
