/*
 * Posts an add of edit code J to M41000s and expects the refusal on the same form, with the error
 * and both inputs kept. J is in the list of refused codes that the message spells out.
 */
package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import testsupport.Program;

/**
 * The dictionary's edit codes (GARTANIA.M41000s, from the dictionary menu screens/fennelin.jsp): a code the
 * maintainer refuses (J is among the codes not to be used) is answered on its form, with the error and the user's
 * input. Begins behind the builder sign-on (MRC001, licence), with the session it leaves (Program.builderSession).
 */
class M41000sJobTest {

    @Test
    void aRefusedCodeIsAnsweredWithItsErrorAndTheInput() throws Exception {
        MockHttpSession session = Program.builderSession();
        M41000s app = new M41000s();
        app.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletRequest add = Program.request(session, "POST", "/servlet/GARTANIA.M41000s");
        add.addParameter("action_mode", "AUR");
        add.addParameter("EDTCD", "J");
        // The edit word carries apostrophes, so the answer shows whether they are escaped when
        // echoed into the value attribute; they are expected as &#039;.
        add.addParameter("EDTWD", "'  ,  '");
        add.addParameter("btn_accept", "Accept");
        MockHttpServletResponse response = new MockHttpServletResponse();
        app.doPost(add, response);

        String page = response.getContentAsString();
        // The expected text includes the full list of refused codes, so changing that list in the
        // maintainer changes this assert.
        assertTrue(page.contains("<input name=\"EDTCD\" value=\"J\"> must not be in the list *BLANK J K L M N O P Y Z"), page);
        assertTrue(page.contains("<input name=\"EDTWD\" value=\"&#039;  ,  &#039;\">"), page);
    }
}
