/*
 * Builds a retrieval from a JSON spec and checks two outcomes. In the first, the build succeeds
 * and writes the servlet, page and settings, and the server later answers with the app's licence
 * refusal. In the second, the build fails and the compiler's error comes back in the response.
 * SPEC, SETUP, CLEANUP, APP and LIB are shared with CopyDictionaryFilesJobTest. CLEANUP runs
 * before SETUP and again after each test, so rows and the table never carry over between runs.
 */
package com.jaldelor.data_json;

import static org.junit.jupiter.api.Assertions.*;
import static testsupport.GeneratedApp.dct02;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A developer builds a retrieval from its JSON spec (the app designer's save-and-build,
 * MrcDataJsonUtil2.compileApp): the spec goes into the dictionary, the generator (CompileApp2, retrieval template 1
 * of FENNELIN88/MRCTPLFILE) writes the app's servlet, page and settings into the run time's library folder and
 * javac compiles the servlet. The new app then answers at /mrcjava/servlet/MRCWORKLIB.I91501s, where a generated
 * app's licence check (ExternalCheck, licence library stand-in) refuses it, as expected. The build sits behind the
 * builder sign-on (MRC001, licence): the test begins behind it, with the session the sign-on leaves
 * (Program.builderSession).
 */
class MrcDataJsonUtil2JobTest {

    static final int APP = 91501;
    static final Path LIB = GeneratedApp.LIB;

    /**
     * The two fields match the dictionary rows SETUP writes. The max_rows property of 20 is what
     * the settings file is later checked for.
     */
    static final String SPEC = "{'appModel': {'number': " + APP + ", 'name': 'Items', 'template': 'I1', 'QTYPE': 'I',"
            + " 'fields': ["
            + "  {'name': 'TBITMNO', 'tableName': 'TBITEMS', 'length': 7, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1,"
            + "   'description': 'Item number'},"
            + "  {'name': 'TBITMDS', 'tableName': 'TBITEMS', 'length': 30, 'decimals': '', 'fileNumber': 1, 'SCRSQ': 2,"
            + "   'description': 'Description'}],"
            + " 'keys': [{'name': 'TBITMNO', 'sequence': '1', 'sort': 'A'}],"
            + " 'templateProperties': [{'PROPTYPE': 'P', 'PROPKEY': 'max_rows', 'PROPVALUE': '20'}]}}";

    /**
     * Creates the table with two rows and describes it in the dictionary: the file in FENNELIN01,
     * its fields in FENNELIN02 and FENNELIN03, and the retrieval in FENNELIN14. The field lengths
     * and descriptions match SPEC.
     */
    static final String[] SETUP = {
        "CREATE TABLE MRCDATA.TBITEMS (TBITMNO DECIMAL(7,0) NOT NULL PRIMARY KEY, TBITMDS VARCHAR(30))",
        "INSERT INTO MRCDATA.TBITEMS VALUES (1, 'Bolt'), (2, 'Nut')",
        "INSERT INTO MRCWORKLIB.FENNELIN01 (RECRD, FILNB, FILNM, LIBRA, FILDS) VALUES ('TBITEMS', 0, 'TBITEMS', 'MRCDATA', 'Items')",
        "INSERT INTO MRCWORKLIB.FENNELIN02 VALUES " + dct02("TBITMNO", 7, "00", "Item number", "") + ", "
            + dct02("TBITMDS", 30, "  ", "Description", ""),
        "INSERT INTO MRCWORKLIB.FENNELIN03 (RECRD, NUMBR, FIELD, FLDRSQ) VALUES ('TBITEMS', 1, 'TBITMNO', 1), ('TBITEMS', 2, 'TBITMDS', 2)",
        "INSERT INTO MRCWORKLIB.FENNELIN14 (PROFL, RETRN, RETDS, RPTNAM, BLDCSG, `CSAT#R`) VALUES ('', " + APP
            + ", 'Items', 'I" + APP + "', 'N', 1)"};

    /**
     * The table is dropped and every dictionary row keyed by the table, its fields or APP is
     * deleted. This includes 2TBQTY, which only the failing-build test inserts.
     */
    static final String[] CLEANUP = {
        "DROP TABLE IF EXISTS MRCDATA.TBITEMS",
        "DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD = 'TBITEMS'",
        "DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD IN ('TBITMNO', 'TBITMDS', '2TBQTY')",
        "DELETE FROM MRCWORKLIB.FENNELIN03 WHERE RECRD = 'TBITEMS'",
        "DELETE FROM MRCWORKLIB.FENNELIN14 WHERE RETRN = " + APP,
        "DELETE FROM MRCWORKLIB.FENNELIN15 WHERE RETRN = " + APP,
        "DELETE FROM MRCWORKLIB.FENNELIN98 WHERE RETRN = " + APP,
        "DELETE FROM MRCWORKLIB.MRCDCTPROP WHERE RETRN = " + APP};

    /**
     * The spec, its dictionary rows and the table go; the built app stays in the run time's library folder as
     * the builder leaves it (the build put its servlet into mrcjava's web.xml, which must find its class).
     */
    @AfterEach
    void cleanUp() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", CLEANUP);
        Files.deleteIfExists(LIB.resolve("I" + APP + "s.json"));
        // Removes the saved versions of the app that the build keeps beside the library folder.
        FileUtils.deleteDirectory(LIB.resolveSibling("versions").resolve("MRCWORKLIB/I" + APP).toFile());
    }

    @Test
    void aRetrievalIsGeneratedCompiledAndRunsUpToItsLicenceCheck() throws Exception {
        // CLEANUP runs first so leftovers from a failed run do not break SETUP's inserts.
        GeneratedApp.sql("MRCWORKLIB", CLEANUP);
        GeneratedApp.sql("MRCWORKLIB", SETUP);
        Files.writeString(LIB.resolve("I" + APP + "s.json"), SPEC.replace('\'', '"'));
        MockHttpSession session = Program.builderSession();
        // a file the library lacks, which the build copies in (AppProperty.createDictOnServer), leaves the run
        // time's Spring context as it is: the build's database is the session's, whose bean is there
        Path spring = LIB.resolveSibling("mrc-spring-context.xml");
        // The Spring context is read before the build so it can be compared unchanged afterwards.
        String beans = Files.readString(spring);
        // Files.delete throws if the file is absent, so the library must hold dx_dashboard.html
        // before the test; the build must then copy it back.
        Files.delete(LIB.resolve("dx_dashboard.html"));

        ResponseJson built = GeneratedApp.compile(session, "I" + APP);

        assertEquals("success", built.getStatus(), built.getMessage());
        assertTrue(Files.isRegularFile(LIB.resolve("dx_dashboard.html")));
        assertEquals(beans, Files.readString(spring));
        String servlet = Files.readString(LIB.resolve("I" + APP + "s.java"));
        // The generated servlet reads MRCDATA.TBITEMS under the alias T01.
        assertTrue(servlet.contains("String sqlFile = \"MRCDATA.TBITEMS T01\""), servlet);
        assertTrue(Files.isRegularFile(LIB.resolve("I" + APP + "s.class")), "not compiled");
        String page = Files.readString(LIB.resolve("I" + APP + "s.html"));
        // The page's column header comes from the field description, and the rows are rendered
        // through a FreeMarker list over table_rows.
        assertTrue(page.contains("<th>Item number</th>") && page.contains("<#list table_rows as row>"), page);
        assertTrue(Files.readString(LIB.resolve("I" + APP + "p.xml")).contains("value=\"20\""));

        HttpResponse<String> run = null;
        // Retries up to 60 times, one second apart, until the new app answers with its licence
        // refusal. After that, the checks below report the last response.
        for (int i = 0; i < 60; i++) {
            run = Program.get(Program.browser(), "/mrcjava/servlet/MRCWORKLIB.I" + APP + "s");
            if (run.body().contains("No licence for MRCWORKLIB.I" + APP)) {
                break;
            }
            Thread.sleep(1000);
        }
        assertEquals(500, run.statusCode());
        assertTrue(run.body().contains("No licence for MRCWORKLIB.I" + APP), run.body());
    }

    @Test
    void aBuildThatDoesNotCompileAnswersTheCompilersError() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", CLEANUP);
        GeneratedApp.sql("MRCWORKLIB", SETUP);
        // a column whose name is no Java name: the servlet generated with it can't compile
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO MRCWORKLIB.FENNELIN02 VALUES " + dct02("2TBQTY", 5, "00", "Quantity", ""),
            "INSERT INTO MRCWORKLIB.FENNELIN03 (RECRD, NUMBR, FIELD, FLDRSQ) VALUES ('TBITEMS', 3, '2TBQTY', 3)");
        // The spec's second field becomes 2TBQTY; the dictionary gives it length 5 while the spec
        // keeps 30.
        Files.writeString(LIB.resolve("I" + APP + "s.json"), SPEC.replace("TBITMDS", "2TBQTY").replace('\'', '"'));
        MockHttpSession session = Program.builderSession();

        ResponseJson built = GeneratedApp.compile(session, "I" + APP);

        assertEquals("error", built.getStatus());
        // The message must name the generated source file and carry javac's "error:" text.
        assertTrue(built.getMessage().contains("I" + APP + "s.java") && built.getMessage().contains("error:"),
                built.getMessage());
    }
}
