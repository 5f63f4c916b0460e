/*
 * Checks that GoogleTranslate.encode turns HTML entities back into characters: &#39; to an
 * apostrophe, &quot; to a double quote, &lt; and &gt; to angle brackets, and &amp; to an
 * ampersand.
 */
package com.jaldelor.langu;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Google returns translated text with HTML entities; the labels written to the language files have them turned back. */
class GoogleTranslateTest {

    @Test
    void entitiesOfTheTranslatedTextBecomeCharacters() {
        assertEquals("l'application \"A\" <b> & c",
                GoogleTranslate.encode("l&#39;application &quot;A&quot; &lt;b&gt; &amp; c"));
    }
}
