/*
 * Runs the IBM i tools against the program's MariaDB through the DB2Driver class, whose URL
 * setting is pointed at that server. One test makes a MariaDB procedure IBMPGM, lets
 * CreateSP_AS400 register it as IBMSP, calls IBMSP and drops it again. The other writes a report
 * template into a temporary folder, runs UPDTPL in its own JVM with the IBM i os.name, and reads
 * back the location row it recorded. cleanUp removes both procedures, the template's row and the
 * driver setting after every test, so a failed run leaves nothing behind for the next.
 */
package rendanix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ibm.db2.jdbc.app.DB2Driver;

import mrc.procedure.CreateSP_AS400;
import testsupport.Program;

/**
 * The IBM i tools, run as the README says, through the stand-in of the native driver (stubs/) against the
 * program's MariaDB, where the IBM i libraries are schemas. CreateSP_AS400 registers a program as the SQL
 * procedure MRCAPPLLIB.IBMSP (the program here: a MariaDB procedure of that name) and drops it again; UPDTPL, run
 * as on IBM i, records the object locations of the templates of a template folder in MRCAPPLLIB.FENNELIN86.
 */
class IbmiToolsJobTest {

    @AfterEach
    void cleanUp() throws Exception {
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            // IF EXISTS keeps the cleanup from failing when a test stopped before creating a
            // procedure or had already dropped it.
            sql.execute("DROP PROCEDURE IF EXISTS MRCAPPLLIB.IBMSP");
            sql.execute("DROP PROCEDURE IF EXISTS MRCAPPLLIB.IBMPGM");
            sql.executeUpdate("DELETE FROM FENNELIN86 WHERE OOPTPL = 'IBMTPL'");
        }
        // Clearing the property keeps the URL from reaching later tests that use the driver in
        // this JVM.
        System.clearProperty(DB2Driver.URL_PROPERTY);
    }

    @Test
    void createSPRegistersTheProgramAsAProcedureAndDropsIt() throws Exception {
        // CreateSP_AS400 runs in this JVM, so the driver's URL setting is given as a system
        // property here.
        System.setProperty(DB2Driver.URL_PROPERTY, server());
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            // P2 = P1 * 100 + 1, so the input 42 must come back as 4201 through IBMSP.
            sql.execute("CREATE PROCEDURE MRCAPPLLIB.IBMPGM (INOUT P1 DEC(6,0), INOUT P2 DEC(8,0)) SET P2 = P1 * 100 + 1");
        }

        // The arguments are, in order: the procedure's library and name, the program's library and
        // name, the parameter list written with spaced-out types, and RPGLE.
        CreateSP_AS400.main(new String[] {"MRCAPPLLIB", "IBMSP", "MRCAPPLLIB", "IBMPGM", "( INOUT P1 DEC (6 , 0), INOUT P2 DEC (8 , 0) )", "RPGLE"});

        try (Connection db = Program.db("MRCAPPLLIB"); CallableStatement call = db.prepareCall("{CALL MRCAPPLLIB.IBMSP(?, ?)}")) {
            call.setBigDecimal(1, new BigDecimal(42));
            call.registerOutParameter(1, Types.DECIMAL);
            call.setBigDecimal(2, BigDecimal.ZERO);
            call.registerOutParameter(2, Types.DECIMAL);
            call.execute();
            // 4201 = 42 * 100 + 1 shows that the call reached IBMPGM's body.
            assertEquals(4201, call.getBigDecimal(2).intValue());
        }
        // The same main, with DROP last and an empty parameter list, removes only the registered
        // procedure; IBMPGM must still exist.
        CreateSP_AS400.main(new String[] {"MRCAPPLLIB", "IBMSP", "MRCAPPLLIB", "IBMPGM", "()", "DROP"});
        assertFalse(procedure("IBMSP"));
        assertTrue(procedure("IBMPGM"));
    }

    @Test
    void updtplRecordsTheTemplatesObjectLocations(@TempDir Path templates) throws Exception {
        for (String folder : new String[] {"retrieval", "maintainer", "report", "summary"}) {
            // All four template folders are created, although only report holds a template.
            Files.createDirectories(templates.resolve(folder));
        }
        // The second line carries the location IBMLOC and its text, which the test later finds in
        // OOPLOC and OOPLCD.
        Files.writeString(templates.resolve("report/IBMTPL.ftl"), "<#-- a report -->\nD0304   IBMLOC     before the totals\n");
        Path classes = Program.ROOT.resolve("mrcjava/WEB-INF/classes");
        // The -D flags give the child JVM its own os.name, template location and driver URL
        // without touching this JVM's properties. The class path is the classes folder (the
        // working folder) plus every jar in ../lib.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Dos.name=OS/400",
                "-Dmrc.tpl.location=" + templates, "-D" + DB2Driver.URL_PROPERTY + "=" + server(),
                "-cp", "." + File.pathSeparator + "../lib/*", UPDTPL.class.getName())
                .directory(classes.toFile()).redirectErrorStream(true).start();
        // Output is read to its end before waitFor, so a full pipe cannot stall the child; stderr
        // is merged into it, so assertion messages show everything the child printed.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);

        assertTrue(out.contains("Template updated:\n   IBMTPL"), out);
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement();
                ResultSet row = sql.executeQuery("SELECT OOPLOC, OOPLCD FROM FENNELIN86 WHERE OOPTPL = 'IBMTPL'")) {
            assertTrue(row.next());
            assertEquals("IBMLOC", row.getString(1).trim());
            assertEquals("before the totals", row.getString(2));
        }
        // UPDTPL also writes mrcupdtpl.properties into the template folder, holding its last
        // update time.
        assertTrue(Files.readString(templates.resolve("mrcupdtpl.properties")).contains("last_update_time="));
    }

    /** The program's database server, as the stand-in driver's setting names it. */
    private static String server() throws Exception {
        try (Connection db = Program.db("MRCAPPLLIB")) {
            return db.getMetaData().getURL().replaceAll("/[^/]*$", "/") + "?user=mrc&password=mrc";
        }
    }

    /**
     * Answers whether information_schema lists a routine of that name in MRCAPPLLIB.
     */
    private static boolean procedure(String name) throws Exception {
        try (Connection db = Program.db("MRCAPPLLIB"); PreparedStatement sql = db.prepareStatement(
                "SELECT 1 FROM information_schema.ROUTINES WHERE ROUTINE_SCHEMA = 'MRCAPPLLIB' AND ROUTINE_NAME = ?")) {
            sql.setString(1, name);
            try (ResultSet row = sql.executeQuery()) {
                return row.next();
            }
        }
    }
}
