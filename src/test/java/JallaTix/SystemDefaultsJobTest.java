/*
 * Asks the systemDefaults resource for MRCWORKLIB with a signed-on request and checks the MRCDFT
 * row at the head of its data.
 */
package JallaTix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;

import mrc.dictionary.MRCDFT;
import testsupport.Program;

/**
 * The builder asks for its system defaults (REST /{mrclib}/systemDefaults): the row of MRCAPPLLIB.MRCDFT for
 * the library's template style (SYS2 for style 3, as proddata/conf/mpower-config-dist.xml sets it), the template
 * each new app type starts with. Behind the builder sign-on (licence) and AuthorizationFilter, with the session the
 * sign-on leaves and the resource the Jersey servlet hands the request to.
 */
class SystemDefaultsJobTest {

    @Test
    void theDefaultsNameTheTemplatesNewAppsStartWith() throws Exception {
        MockHttpSession session = Program.builderSession();
        SystemDefaults defaults = new SystemDefaults();
        // Only the request is set; this resource is given no servlet context here.
        defaults.request = Program.request(session, "GET", "/rest/MRCWORKLIB/systemDefaults");
        ResponseJson answer = defaults.defaults("MRCWORKLIB");
        assertEquals("success", answer.getStatus(), answer.getMessage());
        // The first data element is the defaults row itself.
        MRCDFT row = (MRCDFT) answer.getData().get(0);
        // The key must be SYS2, the one for template style 3, and CSAPPN_RET must be 1.
        assertEquals("SYS2", row.MRCKEY);
        assertEquals(1, row.CSAPPN_RET);
    }
}
