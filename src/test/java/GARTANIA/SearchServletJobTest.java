/*
 * Seeds three synonym rows in MRCWORKLIB.FENNELIN11: two keyed by TDSRCCUST and one keyed the
 * other way round. It then runs SearchServlet.doGet for field TDSRCCUST with slnk=1 and checks
 * that the page lists exactly the two rows whose FIELD is TDSRCCUST. The after-each hook deletes
 * the seeded rows so they never outlive the test.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import testsupport.Program;

/**
 * The synonyms of a dictionary field (GARTANIA.SearchServlet, one of the older screens: page I00030s, rows of
 * FENNELIN11) list a row for each synonym of the field asked for, and those only. The builder's screens sit behind
 * the builder sign-on (MRC001, licence): the test begins behind it. The fields are the test's own.
 */
class SearchServletJobTest {

    @AfterEach
    void removeSynonyms() throws Exception {
        // The LIKE pattern matches both seeded FIELD values, TDSRCCUST and TDSRCCUSNO, so a
        // failing test still leaves no rows behind for the next run.
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN11 WHERE FIELD LIKE 'TDSRC%'");
        }
    }

    @Test
    void theSynonymsOfTheFieldAreListed() throws Exception {
        MockHttpSession session = Program.builderSession();
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN11 (FIELD, FIELD1) VALUES ('TDSRCCUST', 'TDSRCCUSNO'),"
                    + " ('TDSRCCUST', 'TDSRCCNO'), ('TDSRCCUSNO', 'TDSRCCUST')");
        }
        SearchServlet servlet = new SearchServlet();
        servlet.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest request = Program.request(session, "GET", "/servlet/GARTANIA.SearchServlet");
        request.addParameter("slnk", "1");
        request.addParameter("FIELD", "TDSRCCUST");
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.doGet(request, response);

        String page = response.getContentAsString();
        assertTrue(page.contains("<td>TDSRCCUST</td><td>TDSRCCNO</td>"), page);
        assertTrue(page.contains("<td>TDSRCCUST</td><td>TDSRCCUSNO</td>"), page);
        // The reverse row, FIELD TDSRCCUSNO with FIELD1 TDSRCCUST, must be absent. This proves the
        // listing filters on FIELD alone rather than matching the asked name in either column.
        assertFalse(page.contains("<td>TDSRCCUSNO</td><td>TDSRCCUST</td>"), page);
    }
}
