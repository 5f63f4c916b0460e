/*
 * Builds a LoginConfig holding one ValidationSource whose only non-empty field is mysql1, attaches
 * it to a Visitor made with null, and calls checkUser with a wrong password. A non-null answer is
 * taken to mean the user is not signed on.
 */
package mrc;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.LoginConfig;
import com.jaldelor.http.security.ValidationSource;

/**
 * The additional validation sources of mrcSignon2.xml are tried after the sign-on check failed; a source
 * without a numeric validation type checks nothing, so it must not sign the user on.
 */
class LoginMore3Test {

    @Test
    void aSourceWithoutAValidationTypeDoesNotSignOn() {
        LoginConfig config = new LoginConfig();
        config.validationSources.add(new ValidationSource("", "mysql1", "", "", "", "", ""));
        Visitor visitor = new Visitor(null);
        visitor.setLoginConfig(config);

        assertNotNull(new LoginMore3().checkUser(visitor, null, null, "MRC", "wrong", false, false));
    }
}
