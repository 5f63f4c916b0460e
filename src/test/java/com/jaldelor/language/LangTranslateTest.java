/*
 * Builds LangTranslate from two in-memory bundles, the first holding whole-label keys and the
 * second word keys, and checks a lookup in each.
 */
package com.jaldelor.language;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

/**
 * Template text translation: label keys are looked up, and a key found inside a longer word is
 * skipped without dropping the other keys of the block.
 */
class LangTranslateTest {

    /**
     * A ListResourceBundle over the given pairs, so no properties file is needed.
     */
    private static ResourceBundle bundle(final Object[][] contents) {
        return new ListResourceBundle() {
            @Override
            protected Object[][] getContents() {
                return contents;
            }
        };
    }

    @Test
    void aLabelKeyIsTranslated() {
        LangTranslate translator = new LangTranslate(
                bundle(new Object[][] {{"Customer", "Kunde"}}), bundle(new Object[][] {}), null);
        assertEquals("Kunde", translator.translate("Customer"));
    }

    @Test
    void aKeyInsideALongerWordDoesNotStopTheOtherKeys() {
        LangTranslate translator = new LangTranslate(bundle(new Object[][] {}),
                bundle(new Object[][] {{"Order", "Auftrag"}, {"Date", "Datum"}}), null);
        // Order occurs inside Orders but is not replaced there, while Date, a separate word,
        // becomes Datum; skipping the first key must not end the scan of the remaining keys.
        assertEquals("Orders Datum", translator.translate("Orders Date"));
    }
}
