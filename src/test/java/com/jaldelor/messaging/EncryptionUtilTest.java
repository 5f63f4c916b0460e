package com.jaldelor.messaging;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.jaldelor.http.MrcAppContent;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.MrcLogin;

/**
 * A server-side call (messaging, menus, imports) hands the app it runs a token in mrc_sec_val; the app's sign-on
 * check takes it, and a call the app makes in turn gets a new token. A token that was never issued gets none.
 */
class EncryptionUtilTest {

    @Test
    void onlyAnIssuedTokenIsPassedOnToTheNextCall() {
        MockHttpServletRequest stranger = new MockHttpServletRequest("GET", "/servlet/LIB.X");
        stranger.addParameter("mrc_sec_val", "abc");
        assertEquals("LIB.Y?a=1", EncryptionUtil.checkRequestForSecurity("LIB.Y?a=1", stranger));
        assertEquals("LIB.Y?a=1", MrcAppContent.setSecurityToken("LIB.Y?a=1", stranger));

        MockHttpServletRequest call = new MockHttpServletRequest("GET", "/servlet/LIB.X");
        call.addParameter("mrc_sec_val", EncryptionUtil.createToken());
        Visitor visitor = new Visitor(call);
        visitor.setLibrary("LIB");
        assertNull(new MrcLogin().checkLogin(call, visitor));
        String url = EncryptionUtil.checkRequestForSecurity("LIB.Y?a=1", call);
        assertTrue(EncryptionUtil.validateTokenAndDelete(url.substring(url.indexOf("&mrc_sec_val=") + 13)), url);
    }
}
