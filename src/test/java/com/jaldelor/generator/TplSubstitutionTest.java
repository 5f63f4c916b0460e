/*
 * Calls TplSubstitution's specialCharXml by name through GeneratedApp.call and checks that
 * adjacent and repeated characters are each replaced, not only the first.
 */
package com.jaldelor.generator;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import testsupport.GeneratedApp;

/**
 * The generator's field name for XML (template variable FX): the characters @ # $ % become _a_ _p_ _d_ _c_, each
 * wherever it stands.
 */
class TplSubstitutionTest {

    @Test
    void everyForbiddenCharacterOfAFieldNameIsEncoded() throws Exception {
        TplSubstitution substitution = new TplSubstitution();

        // In "ORD#$" the # and $ sit side by side, giving _p_ and then _d_ with nothing between
        // them.
        assertEquals("ORD_p__d_", GeneratedApp.call(substitution, "specialCharXml", "ORD#$"));
        assertEquals("A_p_B_p_", GeneratedApp.call(substitution, "specialCharXml", "A#B#"));
    }
}
