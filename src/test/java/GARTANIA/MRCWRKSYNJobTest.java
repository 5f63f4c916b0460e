/*
 * Seeds three dictionary fields in FENNELIN02 and then takes the synonym servlet through its two
 * steps. A GET names the field and leaves the candidate fields in the session; a POST picks one of
 * them. The POST carries no FIELD parameter and takes the first field from what the GET stored, so
 * the two calls must run in this order on the same session. Cleanup deletes every FENNELIN11 and
 * FENNELIN02 row whose field starts with TDSYN.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import testsupport.Program;

/**
 * A developer gives a dictionary field a synonym (GARTANIA.MRCWRKSYN, field synonyms in FENNELIN11): the
 * synonym page offers the fields of the same length and decimals, and the one chosen is written both ways, so
 * each field names the other. The builder's servlets sit behind the builder sign-on (MRC001, licence): the test
 * begins behind it, with the session the sign-on leaves (Program.builderSession). The fields are the test's own.
 */
class MRCWRKSYNJobTest {

    @BeforeEach
    void addFields() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // TDSYNCUST and TDSYNCUSNO share length 7 and decimals '00', while TDSYNNAME has
            // length 40 and blank decimals, so only TDSYNCUSNO may be offered.
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN02 (FIELD, FLDLN, FLDDC) VALUES ('TDSYNCUST', 7, '00'),"
                    + " ('TDSYNCUSNO', 7, '00'), ('TDSYNNAME', 40, '  ')");
        }
    }

    @AfterEach
    void removeFields() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // Both fields of the pair start with TDSYN, so this one pattern removes the rows of
            // both directions.
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN11 WHERE FIELD LIKE 'TDSYN%'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD LIKE 'TDSYN%'");
        }
    }

    @Test
    void theFieldChosenAmongThoseOfTheSameSizeBecomesASynonymBothWays() throws Exception {
        MockHttpSession session = Program.builderSession();
        MRCWRKSYN servlet = new MRCWRKSYN();
        servlet.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest page = Program.request(session, "GET", "/servlet/GARTANIA.MRCWRKSYN");
        page.addParameter("FIELD", "TDSYNCUST");
        servlet.doGet(page, new MockHttpServletResponse());
        // What the GET offered is read from the session under REQ_KEY_FLD rather than from the
        // page, and the candidate list is the failure message.
        MRCWRKSYN.Field offered = (MRCWRKSYN.Field) session.getAttribute(MRCWRKSYN.REQ_KEY_FLD);
        assertTrue(offered.fldList.contains("TDSYNCUSNO"), offered.fldList);
        assertFalse(offered.fldList.contains("TDSYNNAME"), offered.fldList);

        MockHttpServletRequest add = Program.request(session, "POST", "/servlet/GARTANIA.MRCWRKSYN");
        // FUNC A1 with FIELD1 adds the chosen synonym to the field the GET left in the session.
        add.addParameter("FUNC", "A1");
        add.addParameter("FIELD1", "TDSYNCUSNO");
        MockHttpServletResponse added = new MockHttpServletResponse();
        servlet.doPost(add, added);
        assertEquals("OK", added.getContentAsString().trim());

        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // Ordering by FIELD puts TDSYNCUSNO first: the two names match up to the ninth
            // character, where 'N' sorts before 'T'.
            ResultSet pairs = sql.executeQuery("SELECT FIELD, FIELD1 FROM FENNELIN11 WHERE FIELD LIKE 'TDSYN%'"
                    + " ORDER BY FIELD");
            assertTrue(pairs.next());
            // Values are trimmed before joining so that any padding in the stored values does not
            // enter the comparison.
            assertEquals("TDSYNCUSNO=TDSYNCUST", pairs.getString(1).trim() + "=" + pairs.getString(2).trim());
            assertTrue(pairs.next());
            assertEquals("TDSYNCUST=TDSYNCUSNO", pairs.getString(1).trim() + "=" + pairs.getString(2).trim());
            // Exactly two rows, one per direction, so no pair is written twice.
            assertFalse(pairs.next());
        }
    }
}
