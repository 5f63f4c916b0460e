/*
 * Copies a table between two connections to the same database in three ways. The first runs the
 * command-line Main2 in a child JVM, the second calls CopyTable directly twice, and the third
 * copies a table containing a null. The row counts show the data arrived, and the status returned
 * tells a new table from one already there. Every target is dropped after each test.
 */
package com.jaldelor.copydata;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.jaldelor.dbo.DbTypes;

import testsupport.Program;

/**
 * Copy a table with its data from one database to another (com.jaldelor.copydata, as the builder's
 * work-file copy GARTANIA.MRCWRKF hands it over): the target is created with the source's columns and filled;
 * a second copy finds the same table there and copies nothing. Source MRCDATA.CUSTOMERS, target a table of
 * the test's own. The builder servlet sits behind the builder sign-on (MRC001, licence): the test begins
 * behind it, with the class the servlet hands the copy to.
 */
class CopyTableJobTest {

    @AfterEach
    void dropCopy() throws Exception {
        // Drops all three possible targets, each with IF EXISTS, because any one test creates only
        // one of them.
        try (Connection conn = Program.db("MRCDATA"); Statement stmt = conn.createStatement()) {
            stmt.executeUpdate("DROP TABLE IF EXISTS MRCDATA.COPYTBL");
            stmt.executeUpdate("DROP TABLE IF EXISTS MRCDATA.CUSTOMERS_COPY");
            stmt.executeUpdate("DROP TABLE IF EXISTS MRCDATA.COPYNULL");
        }
    }

    /**
     * The command-line copy (Main2), started in the install folder, takes its settings from
     * proddata/conf/mrc-copy-db.properties as the install ships it: MRCDATA.CUSTOMERS to MRCDATA.CUSTOMERS_COPY.
     */
    @Test
    void theCommandLineCopyTakesItsSettingsFromTheInstall() throws Exception {
        // Starts a new JVM from the same java.home and with the same class path. Its working
        // directory is the install root, so the relative settings path resolves there.
        Process copy = new ProcessBuilder(java.nio.file.Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), Main2.class.getName())
                .directory(Program.ROOT.toFile()).redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so the child cannot block on a full pipe;
        // stderr is merged into it.
        String output = new String(copy.getInputStream().readAllBytes());
        // Exit code 0 is required, and the child's output serves as the failure message.
        assertEquals(0, copy.waitFor(), output);
        try (Connection conn = Program.db("MRCDATA")) {
            assertEquals(count(conn, "CUSTOMERS"), count(conn, "CUSTOMERS_COPY"), output);
        }
    }

    @Test
    void copiesTheTableOnceAndThenFindsItTheSame() throws Exception {
        // Two connections to the same database act as source and target.
        try (Connection from = Program.db("MRCDATA"); Connection to = Program.db("MRCDATA")) {
            CopyTable copy = new CopyTable();
            assertEquals(CopyTable.TABLE_STATUS.TABLE_CREATED,
                    copy.copyTable(DbTypes.MYSQL, from, to, "MRCDATA", "MRCDATA", "CUSTOMERS", "COPYTBL"));
            assertEquals(count(to, "CUSTOMERS"), count(to, "COPYTBL"));
            // Guards against both counts being 0, which would still be equal.
            assertTrue(count(to, "COPYTBL") > 0);
            try (Statement stmt = to.createStatement();
                    ResultSet rs = stmt.executeQuery("SELECT CUSNAME FROM MRCDATA.COPYTBL WHERE CUSNO = 1001")) {
                assertTrue(rs.next());
            }

            // A second copy onto the now existing COPYTBL returns TABLES_SAME instead of creating
            // it again.
            assertEquals(CopyTable.TABLE_STATUS.TABLES_SAME,
                    copy.copyTable(DbTypes.MYSQL, from, to, "MRCDATA", "MRCDATA", "CUSTOMERS", "COPYTBL"));
        }
    }

    /** An INTEGER column's missing value is copied as missing, not as 0. */
    @Test
    void copiesAMissingNumberAsMissing() throws Exception {
        try (Connection from = Program.db("MRCDATA"); Connection to = Program.db("MRCDATA")) {
            try (Statement stmt = from.createStatement()) {
                // QTY is nullable, so row 1 can hold a real NULL.
                stmt.executeUpdate("CREATE TABLE MRCDATA.COPYNULL (ID INT NOT NULL, QTY INT)");
                stmt.executeUpdate("INSERT INTO MRCDATA.COPYNULL VALUES (1, NULL), (2, 5)");
            }
            assertEquals(CopyTable.TABLE_STATUS.TABLE_CREATED,
                    new CopyTable().copyTable(DbTypes.MYSQL, from, to, "MRCDATA", "MRCDATA", "COPYNULL", "COPYTBL"));
            try (Statement stmt = to.createStatement();
                    ResultSet rs = stmt.executeQuery("SELECT ID, QTY FROM MRCDATA.COPYTBL ORDER BY ID")) {
                assertTrue(rs.next());
                // getBigDecimal returns null for SQL NULL where getInt would give 0, so this tells
                // a missing value from zero.
                assertNull(rs.getBigDecimal("QTY"));
                assertTrue(rs.next());
                // Row 2 keeps its 5, showing that non-null values are still copied.
                assertEquals(5, rs.getInt("QTY"));
            }
        }
    }

    /**
     * The table name is joined into the SQL; callers pass only the test's own constants.
     */
    static int count(Connection conn, String table) throws Exception {
        try (Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM MRCDATA." + table)) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
