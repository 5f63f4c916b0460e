package mrc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.LoginConfig;

/** An app without validation types of its own is signed on by the regular sign-on logic. */
class LoginMore2Test {

    @Test
    void anAppWithoutItsOwnValidationUsesTheRegularSignOn() {
        Visitor visitor = new Visitor(null);
        visitor.setLoginConfig(new LoginConfig());

        assertEquals(LoginMore2.USE_REGULAR_SIGNON_LOGIC,
                new LoginMore2().checkUser(visitor, null, null, "MRC", "mrc", false, false));
    }
}
