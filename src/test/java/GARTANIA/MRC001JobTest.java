package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import testsupport.Program;

/** J01: a developer opens the builder's sign-on; with no licence file the licence check refuses. */
class MRC001JobTest {

    @Test
    void builderSignOnStopsAtTheLicenceCheck() throws Exception {
        HttpResponse<String> page = Program.get(Program.browser(), "/mrcwebgui/servlet/GARTANIA.MRC001");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("License Error"), page.body());
        assertTrue(page.body().contains("mrclicense.txt"));
    }
}
