/*
 * Previews a maintainer from its spec in three requests, all sent to one PREVIEWMNT instance on
 * one builder session. The first runs before the app's header row exists in FENNELIN50 and must
 * end with status 500 and a reason. Once the header is inserted, the same servlet answers with the
 * list page and with the form for key 1003. The preview helper adds the app and retrn parameters
 * every request needs, plus any name and value pairs it is given.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A developer previews a maintainer (template M1) from its JSON spec before building it (GARTANIA.PREVIEWMNT,
 * behind the builder sign-on: Program.builderSession): the spec goes into the dictionary, the maintainer templates
 * give the preview's list and form pages and settings (InterpretiveUtil, HTMLGenerator, nothing compiled), and the
 * app runs interpretively over its table (MRCDATA.PRVCUSTOMER). A spec without its app header can't be generated:
 * the preview answers why.
 */
class PREVIEWMNTJobTest {

    /**
     * The table name is shared by the created table, the spec's fields and the removal after the
     * test.
     */
    static final String TABLE = "PRVCUSTOMER";
    static final int APP = 91602;

    @AfterEach
    void removeApp() throws Exception {
        // Removes the app's files and its rows in the named dictionary tables, then drops the data
        // table.
        GeneratedApp.remove("M" + APP, APP, TABLE, "FENNELIN50", "FENNELIN52", "FENNELIN98");
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA." + TABLE);
    }

    @Test
    void aMaintainerIsPreviewedWithItsListAndFormPages() throws Exception {
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA." + TABLE + " (CUSNO DECIMAL(7,0) NOT NULL PRIMARY KEY,"
                + " CUSNAME VARCHAR(40))", "INSERT INTO MRCDATA." + TABLE + " VALUES (1001, 'Northwind'), (1003, 'Prairie Foods')");
        MockHttpSession builder = Program.builderSession();
        GeneratedApp.register(builder, TABLE);
        // The spec has CUSNO as its ascending key and the two fields built by field, and is
        // written with double quotes in place of the single ones.
        Files.writeString(GeneratedApp.LIB.resolve("M" + APP + "s.json"), ("{'appModel': {'number': " + APP
                + ", 'name': 'Customers', 'template': 'M1', 'QTYPE': 'M', 'keys': [{'name': 'CUSNO', 'sequence': '1',"
                + " 'sort': 'A'}], 'fields': [" + field("CUSNO", 7, "00", 1) + ", " + field("CUSNAME", 40, "  ", 2)
                + "]}}").replace('\'', '"'));
        PREVIEWMNT preview = new PREVIEWMNT();
        preview.init(new MockServletConfig(builder.getServletContext()));

        // No FENNELIN50 row exists yet, so generation fails and the error message must start with
        // the preview's fixed prefix.
        MockHttpServletResponse failed = preview(preview, builder);
        assertEquals(500, failed.getStatus());
        assertTrue(failed.getErrorMessage().startsWith("Preview failed for reason: "), failed.getErrorMessage());

        // The header row names the program "M" + APP and the record PRVCUSTOMER, which the spec
        // alone does not give.
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO MRCWORKLIB.FENNELIN50 (PROFL, RETRN, RETDS, PRGNAM, RECRD, NEWFL,"
                + " BLDCS, `CSAT#`) VALUES ('', " + APP + ", 'Customers', 'M" + APP + "', '" + TABLE + "', 'N', 'N', 1)");
        String list = preview(preview, builder, "work_with", "2").getContentAsString();
        // The list page puts each cell on its own line and gives every row a Change link carrying
        // its key, checked here for 1003.
        assertTrue(list.contains("<td>1001</td>\n<td>Northwind</td>") && list.contains("CUSNO=1003\">Change"), list);
        String form = preview(preview, builder, "action_mode", "UVK", "CUSNO", "1003").getContentAsString();
        // The form's CUSNAME input holds the value stored for key 1003.
        assertTrue(form.contains("name=\"CUSNAME\" value=\"Prairie Foods\""), form);
        assertFalse(Files.exists(GeneratedApp.LIB.resolve("M" + APP + "s.class")));
    }

    /**
     * Extra parameters must come as name and value pairs; an odd count leaves the last name
     * without a value and fails with an index error.
     */
    static MockHttpServletResponse preview(PREVIEWMNT preview, MockHttpSession builder, String... parameters)
            throws Exception {
        MockHttpServletRequest request = Program.request(builder, "GET", "/servlet/GARTANIA.PREVIEWMNT");
        request.addParameter("app", "M" + APP + "s");
        request.addParameter("retrn", String.valueOf(APP));
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter(parameters[i], parameters[i + 1]);
        }
        MockHttpServletResponse response = new MockHttpServletResponse();
        preview.doGet(request, response);
        return response;
    }

    static String field(String name, int length, String decimals, int seq) {
        // The field type follows the decimals: CUSNO with "00" gets "P", and CUSNAME with two
        // spaces is blank, so it gets "A".
        return "{'name': '" + name + "', 'tableName': '" + TABLE + "', 'length': " + length + ", 'decimals': '" + decimals
                + "', 'fieldType': '" + (decimals.isBlank() ? "A" : "P") + "', 'fileNumber': 1, 'SCRSQ': " + seq + "}";
    }
}
