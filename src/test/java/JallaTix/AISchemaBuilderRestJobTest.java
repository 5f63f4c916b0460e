package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import testsupport.Program;

/**
 * J08: a developer builds the tables of a diagram with the AI schema builder (REST /{mrclib}/schemabuilder/build):
 * its two related tables are created in the dictionary library, registered in the dictionary and their relation
 * recorded (MRCDCTREL); the builder then draws the diagram again (.../diagram). The tables are the test's own.
 * The builder's REST resources sit behind the builder sign-on (MRC001, licence) and AuthorizationFilter: the test
 * begins behind them, with the session the sign-on leaves, calling the resource the Jersey servlet hands the
 * request to.
 */
class AISchemaBuilderRestJobTest {

    static final String DIAGRAM = String.join("\n", "erDiagram",
            "    J08CUST ||--o{ J08ORDER : places",
            "    %% Customers",
            "    J08CUST {",
            "        int J08CUSNO PK",
            "        string J08CUSNAME \"display\"",
            "    }",
            "    %% Orders",
            "    J08ORDER {",
            "        int J08ORDNO PK",
            "        int J08CUSNO FK",
            "        decimal J08AMOUNT",
            "    }");

    final Path diagramFile = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB/mermaidContent.mmd");

    @AfterEach
    void dropTables() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DROP TABLE IF EXISTS MRCWORKLIB.J08CUST, MRCWORKLIB.J08ORDER");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.MRCDCTREL WHERE FROMRECORD LIKE 'J08%'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN01 WHERE RECRD LIKE 'J08%'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN03 WHERE RECRD LIKE 'J08%'");
            sql.executeUpdate("DELETE FROM MRCWORKLIB.FENNELIN02 WHERE FIELD LIKE 'J08%'");
        }
        Files.deleteIfExists(diagramFile);
    }

    @Test
    void theDiagramsTablesAreBuiltRelatedAndTheDiagramDrawn() throws Exception {
        MockHttpSession session = Program.builderSession();
        AISchemaBuilderRest builder = new AISchemaBuilderRest();
        builder.context = session.getServletContext();
        builder.request = Program.request(session, "POST", "/rest/MRCWORKLIB/schemabuilder/build");

        builder.buildSchema("MRCWORKLIB", Map.of("diagram", DIAGRAM));

        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            ResultSet columns = sql.executeQuery("SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                    + " WHERE TABLE_SCHEMA = 'MRCWORKLIB' AND TABLE_NAME LIKE 'J08%' ORDER BY TABLE_NAME, ORDINAL_POSITION");
            StringBuilder made = new StringBuilder();
            while (columns.next()) {
                made.append(columns.getString(1).toUpperCase()).append('.').append(columns.getString(2)).append(' ');
            }
            assertEquals("J08CUST.J08CUSNO J08CUST.J08CUSNAME J08ORDER.J08ORDNO J08ORDER.J08CUSNO J08ORDER.J08AMOUNT ",
                    made.toString());
            ResultSet registered = sql.executeQuery("SELECT COUNT(*) FROM MRCWORKLIB.FENNELIN01 WHERE RECRD IN ('J08CUST', 'J08ORDER')");
            registered.next();
            assertEquals(2, registered.getInt(1));
            ResultSet relation = sql.executeQuery("SELECT FROMRECORD, TORECORD, FROMFIELD, TOFIELD FROM MRCWORKLIB.MRCDCTREL"
                    + " WHERE FROMRECORD LIKE 'J08%'");
            assertTrue(relation.next());
            assertEquals("J08CUST J08ORDER J08CUSNO J08CUSNO", relation.getString(1) + " " + relation.getString(2) + " "
                    + relation.getString(3) + " " + relation.getString(4));
        }

        assertEquals(DIAGRAM, builder.getSchemaDiagram("MRCWORKLIB", null).getData().get(0));
    }
}
