package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;

import testsupport.Program;

/**
 * J12: an administrator assigns a dictionary to a developer (REST POST /GARTANIA/assignDictionary, the developer's
 * dictionaries in MRCAPPLLIB.MRCPRDCT), finds it among the developer's dictionaries (GET /GARTANIA/userDictionaries)
 * and takes it away again (POST /GARTANIA/unassignDictionary). Creating or copying a dictionary needs the
 * serialized table definitions (fennelin.ser), which the tree lacks. The builder's REST resources sit behind the
 * builder sign-on (MRC001, licence) and AuthorizationFilter: the test begins behind them, with the session the
 * sign-on leaves (Program.builderSession) and the resource the Jersey servlet hands the requests to.
 */
class DictionariesJobTest {

    Dictionaries resource = new Dictionaries();

    @BeforeEach
    void signOn() throws Exception {
        MockHttpSession session = Program.builderSession();
        resource.context = session.getServletContext();
        resource.request = Program.request(session, "POST", "/rest/GARTANIA/assignDictionary");
    }

    @AfterEach
    void removeAssignment() throws Exception {
        try (Connection db = Program.db("MRCAPPLLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("DELETE FROM MRCAPPLLIB.MRCPRDCT WHERE USRPRF = 'TDJ12'");
        }
    }

    @Test
    void anAssignedDictionaryIsAmongTheDevelopersUntilUnassigned() {
        Map<String, String> assignment = Map.of("user", "TDJ12", "lib", "MRCDATA");
        ResponseJson assigned = resource.assignDictionary(assignment);
        assertEquals("success", assigned.getStatus(), assigned.getMessage());
        assertEquals(List.of("MRCDATA"), resource.getDictionaries("TDJ12").getData());

        ResponseJson unassigned = resource.unassignDictionary(assignment);
        assertEquals("success", unassigned.getStatus(), unassigned.getMessage());
        ResponseJson none = resource.getDictionaries("TDJ12");
        assertEquals("There are no dictionaries assigned to this user", none.getMessage());
    }

    @Test
    void aDictionaryIsNotAssignedTwiceToTheSameDeveloper() {
        Map<String, String> assignment = Map.of("user", "TDJ12", "lib", "MRCDATA");
        assertEquals("success", resource.assignDictionary(assignment).getStatus());
        ResponseJson again = resource.assignDictionary(assignment);
        assertEquals("error", again.getStatus());
        assertEquals("Dictionary is already assigned to user TDJ12", again.getMessage());
    }
}
