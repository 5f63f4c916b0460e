/*
 * Drops each of three library schemas, then reinstalls it through InstallApplication.installApp,
 * the same call the builder's menu makes. It then counts the columns information_schema holds for
 * those schemas. Dropping first forces the first-time install, so the fixed counts show that the
 * install created the tables and that they are not left over from an earlier run.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import testsupport.Program;

/**
 * The builder's Messaging, Documentation and Dashboards menus open GARTANIA.InstallApplication?lib=
 * RALVOLIO (WELTEVAN, DORRELIO), which installs the library's tables from mrcwebgui/utilities/LIB/dbtableupdate.xml
 * the first time. Behind the builder sign-on (licence), as Program.builderSession leaves it.
 */
class InstallApplicationJobTest {

    @Test
    void theMenuInstallsTheTablesOfMessagingDocumentationAndDashboards() throws Exception {
        MockHttpSession session = Program.builderSession();
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            for (String lib : new String[] {"RALVOLIO", "WELTEVAN", "DORRELIO"}) {
                // Without this drop, a schema left by an earlier run would already hold its
                // columns, and the count would pass even if the install did nothing.
                sql.executeUpdate("DROP DATABASE IF EXISTS " + lib);
                MockHttpServletRequest menu = Program.request(session, "GET", "/servlet/GARTANIA.InstallApplication");
                menu.addParameter("lib", lib);
                InstallApplication.installApp(menu, new MockHttpServletResponse(), session.getServletContext(), 7, lib);
            }
            // A schema with no columns is missing from the result rather than listed with zero, so
            // a failed install shows up as an absent entry in the string.
            ResultSet tables = sql.executeQuery("SELECT TABLE_SCHEMA, COUNT(*) FROM information_schema.COLUMNS"
                    + " WHERE TABLE_SCHEMA IN ('RALVOLIO', 'WELTEVAN', 'DORRELIO') GROUP BY TABLE_SCHEMA ORDER BY 1");
            StringBuilder counts = new StringBuilder();
            while (tables.next()) {
                // The rows come ordered by schema name, which is why the expected string runs
                // DORRELIO, RALVOLIO, WELTEVAN. Upper-casing keeps the comparison the same if the
                // server reports schema names in lower case.
                counts.append(tables.getString(1).toUpperCase()).append(' ').append(tables.getInt(2)).append(' ');
            }
            assertEquals("DORRELIO 28 RALVOLIO 64 WELTEVAN 25 ", counts.toString());
        }
    }
}
