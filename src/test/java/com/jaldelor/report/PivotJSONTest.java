/*
 * Checks that numeric pivot values sort by number, with a blank of spaces first and kept as
 * written.
 */
package com.jaldelor.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

/** Numeric pivot dimensions are sorted by value; blank values sort first and keep their text. */
class PivotJSONTest {

    @Test
    void blankOfSeveralSpacesSortsWithTheNumbers() {
        HashMap<Integer, String> values = new HashMap<>();
        values.put(0, "10");
        values.put(1, "   ");
        values.put(2, "2");
        // The sorted map gets keys 0, 1, 2 in sorted order; sorting by number puts 2 before 10,
        // which text order would not.
        HashMap<Integer, String> sorted = new PivotJSON(null, null, null, null).sortMap(values, 1);
        assertEquals("   ", sorted.get(0));
        assertEquals("2", sorted.get(1));
        assertEquals("10", sorted.get(2));
    }
}
