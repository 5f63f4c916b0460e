package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.util.FileSystemUtils;

import com.jaldelor.TrainingStructure.Column;
import com.jaldelor.TrainingStructure.Table;
import testsupport.Program;

/**
 * A developer has GARTANIA.Training make a training library: a new dictionary (its tables from
 * GARTANIA/oth/fennelin.ser) filled with the sample tables of Training.xml. Behind the builder sign-on (licence),
 * as Program.builderSession leaves it.
 */
class TrainingJobTest {

    @AfterEach
    void removeLibrary() throws Exception {
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DROP DATABASE IF EXISTS TDTRNLIB");
            sql.executeUpdate("DELETE FROM MRCAPPLLIB.MRCPRDCT WHERE WRKLIB = 'TDTRNLIB'");
        }
        FileSystemUtils.deleteRecursively(Program.ROOT.resolve("mrcjava/WEB-INF/classes/TDTRNLIB"));
    }

    @Test
    void aTrainingLibraryGetsTheDictionaryAndTheSampleData() throws Exception {
        removeLibrary();
        MockHttpSession session = Program.builderSession();
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/GARTANIA.Training");
        request.addParameter("library", "tdtrnlib");
        request.addParameter("generate", "1");
        Training training = new Training();
        training.init(new MockServletConfig(session.getServletContext()));
        training.doPost(request, new MockHttpServletResponse());

        assertEquals("TDTRNLIB created successfully!", session.getAttribute(Training.SES_DCTMSG));
        try (Connection db = Program.db("TDTRNLIB"); ResultSet counts = db.createStatement().executeQuery(
                "SELECT (SELECT COUNT(*) FROM TDTRNLIB.CUSTMAST), (SELECT COUNT(*) FROM TDTRNLIB.ORDHEAD),"
                + " (SELECT COUNT(*) FROM TDTRNLIB.FENNELIN14), (SELECT COUNT(*) FROM TDTRNLIB.FENNELIN02)")) {
            assertTrue(counts.next());
            assertEquals(25, counts.getInt(1));
            assertEquals(100, counts.getInt(2));
            assertEquals(0, counts.getInt(3), "a new dictionary has no apps");
            assertTrue(counts.getInt(4) > 0, "the sample tables' fields are in the dictionary");
        }
    }

    /** A year column of Training.xml whose date field is named in lower case, as year(orderdate). */
    @Test
    void aYearColumnGetsTheYearOfItsDateField() {
        Table orders = new Table("TDTRNLIB", "ORDHEAD", "Order Header", 1, new ArrayList<>(), 0);
        orders.addColumn(new Column("orderdate", "Order Date", "date", "date", null));
        orders.addColumn(new Column("ORDYEAR", "Order Year", "4,0", "year(orderdate)", null));
        orders.generateData();

        Calendar date = Calendar.getInstance();
        date.setTime((Date) orders.getColumns().get(0).getData().get(0));
        assertEquals(date.get(Calendar.YEAR), orders.getColumns().get(1).getData().get(0));
    }
}
