package mrc.dictionary;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * A pre-join table of the dictionary MRCWORKLIB: its joins in MRCJNGTBLS, its description in FENNELIN01 as the
 * builder registers it (com.jaldelor.globaljoin.CreateJoinTable). The join screen (GARTANIA.MRC920B) shows it as
 * the app's file with that description.
 */
class MRCJNGTBLSTest {

    @AfterEach
    void removeTable() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM FENNELIN01 WHERE RECRD = 'T53JOIN'");
            sql.executeUpdate("DELETE FROM MRCJNGTBLS WHERE JNNAME = 'T53JOIN'");
        }
    }

    @Test
    void thePrejoinTableHasTheDescriptionItIsRegisteredWith() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO FENNELIN01 (RECRD, FILNB, FILNM, LIBRA, FILDS, FILRSQ, CORETBL)"
                    + " VALUES ('T53JOIN', 9053, 'T53JOIN', 'MRCWORKLIB', 'Orders with customers', 9053, 'N')");
            sql.executeUpdate("INSERT INTO MRCJNGTBLS VALUES ('T53JOIN', 9053, 2, 'ORDERS', 'CUSTNO', 'CUSTOMERS', 'CUSTNO')");

            assertEquals("Orders with customers", MRCJNGTBLS.prejoinTableDesc("MRCWORKLIB.", "T53JOIN", db));
        }
    }
}
