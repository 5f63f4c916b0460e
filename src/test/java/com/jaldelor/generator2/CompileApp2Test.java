/*
 * Registers catalogue template 99, whose only file is mntprops.ftl written as p.xml, together with
 * table BLDNOSERVLET, a FENNELIN50 header row and a JSON spec for app M91502. It then compiles the
 * app and checks that p.xml exists while no s.class appears and web.xml does not name the servlet.
 * cleanUp runs after each test and removes the app's rows, the template 99 rows and the table, so
 * a rerun starts from nothing.
 */
package com.jaldelor.generator2;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * An error path of the build: an app whose servlet does not compile (here its catalogue template, a test's
 * own, has no servlet file, so javac finds no source) gets no entry in mrcjava's web.xml, which would name a class
 * that is not there.
 */
class CompileApp2Test {

    /**
     * The generated app is named "M" plus this number, and the files M91502s.json, M91502p.xml and
     * M91502s.class follow from that name.
     */
    static final int APP = 91502;
    static final String TABLE = "BLDNOSERVLET";

    @AfterEach
    void cleanUp() throws Exception {
        GeneratedApp.remove("M" + APP, APP, TABLE, "FENNELIN50", "FENNELIN52", "FENNELIN98");
        GeneratedApp.sql("MRCAPPLLIB", "DELETE FROM MRCAPPLLIB.FENNELIN88 WHERE CSMODL = 'M' AND `CSAPP#` = 99",
                "DELETE FROM MRCAPPLLIB.MRCTPLFILE WHERE CSMODL = 'M' AND CSAPPNUM = 99");
        GeneratedApp.sql("MRCDATA", "DROP TABLE IF EXISTS MRCDATA." + TABLE);
    }

    @Test
    void aServletThatDoesNotCompileIsNotPutIntoWebXml() throws Exception {
        GeneratedApp.sql("MRCDATA", "CREATE TABLE MRCDATA." + TABLE + " (CONTNO DECIMAL(5,0) NOT NULL PRIMARY KEY)");
        GeneratedApp.sql("MRCAPPLLIB", "INSERT INTO MRCAPPLLIB.FENNELIN88 VALUES ('M', 99, 'Settings only', '', '', '', '', '', 'mntpage')",
                "INSERT INTO MRCAPPLLIB.MRCTPLFILE VALUES ('M', 99, 'mntprops.ftl', 'p.xml', '', 0, 2, 0, 'Settings', 1, 'maintainer', 1)");
        MockHttpSession builder = Program.builderSession();
        GeneratedApp.register(builder, TABLE);
        // The header row ties the app to the table through RECRD and to template 99 through CSAT#.
        GeneratedApp.sql("MRCWORKLIB", "INSERT INTO MRCWORKLIB.FENNELIN50 (PROFL, RETRN, RETDS, PRGNAM, RECRD, NEWFL,"
                + " BLDCS, `CSAT#`) VALUES ('', " + APP + ", 'No servlet', 'M" + APP + "', '" + TABLE + "', 'N', 'N', 99)");
        // The spec is written with single quotes and made into JSON by replacing each one with a
        // double quote.
        Files.writeString(GeneratedApp.LIB.resolve("M" + APP + "s.json"), ("{'appModel': {'number': " + APP
                + ", 'name': 'No servlet', 'template': 'M99', 'QTYPE': 'M', 'fields': [{'name': 'CONTNO', 'tableName': '"
                + TABLE + "', 'length': 5, 'decimals': '0', 'fileNumber': 1, 'SCRSQ': 1}]}}").replace('\'', '"'));

        GeneratedApp.compile(builder, "M" + APP);

        // Asserting p.xml first shows the build did run, so the two absences that follow cannot
        // come from a build that did nothing at all.
        assertTrue(Files.isRegularFile(GeneratedApp.LIB.resolve("M" + APP + "p.xml")), "not generated");
        assertFalse(Files.exists(GeneratedApp.LIB.resolve("M" + APP + "s.class")));
        assertFalse(Files.readString(Program.ROOT.resolve("mrcjava/WEB-INF/web.xml")).contains("MRCWORKLIB.M" + APP + "s"));
    }
}
