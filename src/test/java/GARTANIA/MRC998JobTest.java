/*
 * Drives the SQL workbench servlet as a browser would: each test posts one statement through run
 * to a workbench bound to a signed-on builder session, then reads the returned HTML and the
 * statement history kept in the session. The setup has to run first, because run needs both the
 * session and the initialised servlet. A fresh session is made for each test, so the history one
 * test writes is never seen by the other.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import testsupport.Program;

/**
 * The SQL workbench (GARTANIA.MRC998) runs an entered statement on the builder's data source, shows the
 * result as a table and keeps the statements that ran in the session's history. It sits behind the builder
 * sign-on (MRC001, licence): the test begins behind it, with the session the sign-on leaves.
 */
class MRC998JobTest {

    MockHttpSession session;
    MRC998 workbench;

    @BeforeEach
    void signedOn() throws Exception {
        // A new builder session per test keeps each test's statement history apart.
        session = Program.builderSession();
        workbench = new MRC998();
        // The config takes the session's servlet context, so the servlet works in the same
        // application context the sign-on filled.
        workbench.init(new MockServletConfig(session.getServletContext()));
    }

    MockHttpServletResponse run(String sql) throws Exception {
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/GARTANIA.MRC998");
        request.addParameter("sql", sql);
        MockHttpServletResponse response = new MockHttpServletResponse();
        workbench.doPost(request, response);
        // A status of 200 is required even when the statement fails, since the failure is reported
        // inside the page; the error message is passed in so that any other status shows why.
        assertEquals(200, response.getStatus(), response.getErrorMessage());
        return response;
    }

    @Test
    void aQueryShowsItsRowsAndGoesIntoTheHistory() throws Exception {
        String sql = "SELECT CUSNO, CUSNAME FROM MRCDATA.CUSTOMERS WHERE STATE = 'WI' ORDER BY CUSNO";
        String page = run(sql).getContentAsString();

        assertTrue(page.contains("<th>CUSNO</th><th>CUSNAME</th>"), page);
        assertTrue(page.contains("<td>1001</td><td>Northwind Supplies</td>"), page);
        assertTrue(page.contains("<td>1002</td><td>Lakeside Hardware</td>"), page);
        assertTrue(page.contains("2 rows"), page);
        // The history is a list of the exact statement text, and it must equal a one-element list:
        // the statement was added once and unchanged.
        assertEquals(List.of(sql), session.getAttribute("MRC998SQL"));
    }

    @Test
    void aFailingStatementShowsTheErrorAndStaysOutOfTheHistory() throws Exception {
        String page = run("SELECT NOSUCHCOLUMN FROM MRCDATA.CUSTOMERS").getContentAsString();

        assertTrue(page.contains("sql failed"), page);
        assertTrue(page.contains("NOSUCHCOLUMN"), page);
        // The attribute must equal an empty list rather than be null, so a failed run still leaves
        // a history in the session, with nothing in it.
        assertEquals(List.of(), session.getAttribute("MRC998SQL"));
    }
}
