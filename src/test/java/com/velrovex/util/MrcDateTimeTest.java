/*
 * Converts the same 12-hour text twice with different third arguments: with 30 it becomes the
 * 24-hour 15:15:00, and with 31, equal to the second argument, it comes back unchanged.
 */
package com.velrovex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A 12-hour time with AM/PM keeps its afternoon hour when converted. */
class MrcDateTimeTest {

    @Test
    void aPmTimeKeepsItsHour() {
        MrcDateTime dt = new MrcDateTime(0, 0);
        assertEquals("15:15:00", dt.getDefaultDatetime("03:15 PM", 31, 30, 0));
        assertEquals("03:15 PM", dt.getDefaultDatetime("03:15 PM", 31, 31, 0));
    }
}
