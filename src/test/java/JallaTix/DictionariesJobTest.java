/*
 * Drives the Dictionaries REST resource directly on a signed-on builder session. Before every
 * test, signOn gives the shared resource a fresh session, its servlet context and a POST request.
 * After every test, removeAssignment deletes what the test left in the database and the file tree.
 * One test creates dictionary TDDCTLIB for user MRC, checks its tables, menu servlet and work
 * library against MRCWORKLIB, and then works in it. The other two assign and unassign MRCDATA for
 * user TDDCT, and columns compares two schemas table by table.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.util.FileSystemUtils;

import GARTANIA.oth.Application;

import com.jaldelor.api.model.ResponseJson;

import testsupport.Program;

/**
 * An administrator assigns a dictionary to a developer (REST POST /GARTANIA/assignDictionary, the developer's
 * dictionaries in MRCAPPLLIB.MRCPRDCT), finds it among the developer's dictionaries (GET /GARTANIA/userDictionaries)
 * and takes it away again (POST /GARTANIA/unassignDictionary); a developer creates a dictionary (POST
 * /GARTANIA/createDictionary, after an administrator opened the list of available ones: its tables from the definitions
 * FennelinMeta wrote at start, GARTANIA/oth/fennelin.ser, then the dictionary update mrcUpdateDD.xml, and its run-time
 * menu from proddata/distribution/runtime-menu/menuv4) and works in it. The builder's REST resources sit behind the
 * builder sign-on (MRC001, licence) and AuthorizationFilter: the test begins behind them, with the session the
 * sign-on leaves (Program.builderSession) and the resource the Jersey servlet hands the requests to.
 */
class DictionariesJobTest {

    /**
     * JUnit makes a new test instance for each test, so this resource is new every time and signOn
     * sets its context and request again.
     */
    Dictionaries resource = new Dictionaries();

    MockHttpSession session;

    @BeforeEach
    void signOn() throws Exception {
        // The request below is built on this session, so every resource call runs as the signed-on
        // builder.
        session = Program.builderSession();
        resource.context = session.getServletContext();
        // All three tests use this one request, whichever resource method they call.
        resource.request = Program.request(session, "POST", "/rest/GARTANIA/assignDictionary");
    }

    @AfterEach
    void removeAssignment() throws Exception {
        // Runs after every test, passed or failed, so a later run finds neither TDDCT's rows nor a
        // TDDCTLIB left over.
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            // Removes the assignment tests' rows for user TDDCT and any developer row pointing at
            // the created library, whoever it was given to.
            sql.executeUpdate("DELETE FROM MRCAPPLLIB.MRCPRDCT WHERE USRPRF = 'TDDCT' OR WRKLIB = 'TDDCTLIB'");
            // Sets MRC's work library back to MRCWORKLIB, so the first test's choice of TDDCTLIB
            // does not carry into later runs.
            sql.executeUpdate("UPDATE MRCAPPLLIB.MRCPRFIL SET WRKLIB = 'MRCWORKLIB' WHERE USRPRF = 'MRC'");
            // IF EXISTS keeps the cleanup from failing after the assignment tests, which create no
            // database.
            sql.executeUpdate("DROP DATABASE IF EXISTS TDDCTLIB");
        }
        // Removes the compiled menu classes that the first test checks for, so that check cannot
        // pass on an earlier run's files.
        FileSystemUtils.deleteRecursively(Program.ROOT.resolve("mrcjava/WEB-INF/classes/TDDCTLIB"));
    }

    @Test
    void aCreatedDictionaryHasTheTablesOfMRCWORKLIBAndTheDeveloperWorksInIt() throws Exception {
        // an administrator has opened the list of the dictionaries still to assign
        assertEquals("success", resource.getAvailableDictionaries("MRC").getStatus());
        // The message argument on the next line shows the resource's reason when creation fails.
        ResponseJson created = resource.createDictionary(Map.of("user", "MRC", "lib", "TDDCTLIB"));
        assertEquals("success", created.getStatus(), created.getMessage());
        // the dictionary tables, the view of all app headers and the run-time security tables (MRCSEC*, made by
        // MRCMENUCreator); not the theme previews' sample table
        assertEquals(columns("MRCWORKLIB"), columns("TDDCTLIB"));
        // The new library is among MRC's dictionaries, so creating it also assigned it to MRC.
        assertTrue(resource.getDictionaries("MRC").getData().contains("TDDCTLIB"));
        // the dictionary's run-time menu: its menu servlet compiled from the distribution, and the menu its user sees
        assertTrue(Files.isRegularFile(Program.ROOT.resolve("mrcjava/WEB-INF/classes/TDDCTLIB/mrcMenu.class")));
        // The menu is fetched over HTTP from the running program, so the servlet compiled into
        // TDDCTLIB is the one that answers.
        HttpResponse<String> menu = Program.get(Program.browser(), "/mrcjava/servlet/TDDCTLIB.Menu");
        assertEquals(200, menu.statusCode());
        assertTrue(menu.body().contains("There are no menu options set up for this menu"), menu.body());

        // Choosing a library on the sign-on servlet (program MRC007_jsp) should make it the
        // session's work library, as the Application in SES_KEY_APPLICATION then reports.
        MockHttpServletRequest choose = Program.request(session, "POST", "/servlet/GARTANIA.MRC001MYSQL");
        choose.addParameter("program", "MRC007_jsp");
        choose.addParameter("MRC007_lib", "TDDCTLIB");
        new GARTANIA.MRC001MYSQL().doPost(choose, new MockHttpServletResponse());
        assertEquals("TDDCTLIB", ((Application) session.getAttribute("SES_KEY_APPLICATION")).getUserLib());
        AllAppHeaders apps = new AllAppHeaders();
        apps.context = session.getServletContext();
        apps.request = Program.request(session, "GET", "/rest/TDDCTLIB/appList/nextNumber");
        assertEquals("success", apps.nextAvailableAppNumber("TDDCTLIB", "I", null).getStatus());
    }

    /** Each table's columns: name, character or number type, length (a CHAR and a VARCHAR column alike). */
    static Map<String, String> columns(String lib) throws Exception {
        // TreeMap keeps the tables sorted by name, so two maps compare equal whatever order the
        // query returns the rows in.
        Map<String, String> tables = new TreeMap<>();
        // One row per table holds the uppercased name and its columns joined in ordinal order as
        // name and type. For example, a column CUSTNM varchar(30) reads as CUSTNM char(30),
        // matching a CHAR(30) column. Table BASEBALL is left out of both schemas.
        try (Connection db = Program.db("MRCAPPLLIB"); ResultSet rs = db.createStatement().executeQuery(
                "SELECT UPPER(TABLE_NAME), GROUP_CONCAT(COLUMN_NAME, ' ', REPLACE(COLUMN_TYPE, 'varchar', 'char')"
                + " ORDER BY ORDINAL_POSITION) FROM information_schema.COLUMNS WHERE TABLE_SCHEMA = '" + lib
                + "' AND TABLE_NAME <> 'BASEBALL' GROUP BY TABLE_NAME")) {
            while (rs.next()) {
                tables.put(rs.getString(1), rs.getString(2));
            }
        }
        return tables;
    }

    @Test
    void anAssignedDictionaryIsAmongTheDevelopersUntilUnassigned() {
        // The same map is passed to assign and unassign, so both calls name the same user and
        // library.
        Map<String, String> assignment = Map.of("user", "TDDCT", "lib", "MRCDATA");
        ResponseJson assigned = resource.assignDictionary(assignment);
        assertEquals("success", assigned.getStatus(), assigned.getMessage());
        // The list must be exactly MRCDATA, so TDDCT has to start the test with no dictionaries.
        assertEquals(List.of("MRCDATA"), resource.getDictionaries("TDDCT").getData());

        ResponseJson unassigned = resource.unassignDictionary(assignment);
        assertEquals("success", unassigned.getStatus(), unassigned.getMessage());
        ResponseJson none = resource.getDictionaries("TDDCT");
        // Once nothing is assigned, the lookup answers with this message rather than an empty
        // list.
        assertEquals("There are no dictionaries assigned to this user", none.getMessage());
    }

    @Test
    void aDictionaryIsNotAssignedTwiceToTheSameDeveloper() {
        Map<String, String> assignment = Map.of("user", "TDDCT", "lib", "MRCDATA");
        assertEquals("success", resource.assignDictionary(assignment).getStatus());
        // Assigning the same pair a second time is refused, and the row from the first call stays
        // for removeAssignment to delete.
        ResponseJson again = resource.assignDictionary(assignment);
        assertEquals("error", again.getStatus());
        assertEquals("Dictionary is already assigned to user TDDCT", again.getMessage());
    }
}
