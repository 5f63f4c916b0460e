/*
 * Calls LocaleEditNumber.editNumber with the entered text, an empty second argument, length 6, 2
 * decimals, relation EQ and locale enUS. It returns a message key naming the limit when the
 * decimals exceed it, and null when the number is valid.
 */
package com.jaldelor.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** The decimal-places check of a number entered on a form. */
class LocaleEditNumberTest {

    @Test
    void aValueBelowOneWithTooManyDecimalsFails() {
        String[] cause = new String[1];
        assertEquals("decimal-cannot-more-than[2]",
                new LocaleEditNumber().editNumber("0.123", "", 6, 2, "EQ", "enUS", cause));
        assertNull(new LocaleEditNumber().editNumber("0.12", "", 6, 2, "EQ", "enUS", cause));
    }
}
