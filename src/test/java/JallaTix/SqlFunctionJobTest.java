/*
 * Calls two builder resources with a session from the builder sign-on and checks their lists by
 * content. The function names must include some the dictionary's database offers and leave out one
 * from another database. The date format codes must include two known code and pattern pairs.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.appmodel.JEditCodes;

import testsupport.Program;

/**
 * A developer building a calculation lists the SQL functions of the dictionary's database (REST
 * /{mrclib}/sqlFunctions: proddata/conf/mrcSqlFns.xml, which the builder sign-on copies from the shipped
 * mrcSqlFns-dist.xml) and the format codes of a field (REST /{mrclib}/editcode), whose date formats come from
 * mpower-date-format.xml (copied from mpower-date-format-dist.xml). The builder's REST resources sit behind the
 * builder sign-on (MRC001, licence) and AuthorizationFilter: the test begins behind them, with the session the
 * sign-on leaves, calling the resources the Jersey servlet hands the request to.
 */
class SqlFunctionJobTest {

    @Test
    void theDatabasesSqlFunctionsAndTheDateFormatsAreListed() throws Exception {
        MockHttpSession session = Program.builderSession();
        SqlFunction functions = new SqlFunction();
        functions.context = session.getServletContext();
        functions.request = Program.request(session, "GET", "/rest/MRCWORKLIB/sqlFunctions");
        // The data elements are GARTANIA.helper.SqlFunction objects, not the resource class of the
        // same simple name, hence the full name in the cast.
        List<String> names = functions.functions("MRCWORKLIB").getData().stream()
                .map(f -> ((GARTANIA.helper.SqlFunction) f).getName()).collect(Collectors.toList());
        assertTrue(names.contains("UPPER( )") && names.contains("CONCAT( , )"), names.toString());
        // Finding GETDATE() would mean the list was not limited to this dictionary's database.
        assertFalse(names.contains("GETDATE()"), "a function of another database");

        EditCode codes = new EditCode();
        codes.context = session.getServletContext();
        codes.request = Program.request(session, "GET", "/rest/MRCWORKLIB/editcode");
        // The first data element holds all the format codes; each date format becomes
        // "code=description" so a whole pair is checked at once.
        JEditCodes formats = (JEditCodes) codes.update("MRCWORKLIB", null).getData().get(0);
        List<String> dates = formats.getDateFmt().stream().map(d -> d.getCode() + "=" + d.getDescription())
                .collect(Collectors.toList());
        assertTrue(dates.contains("I=yyyy-MM-dd") && dates.contains("U=MM/dd/yyyy"), dates.toString());
    }
}
