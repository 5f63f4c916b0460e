/*
 * Checks that MrcDateTime reads a year/day-of-year value of type 23 as year, month and day, and
 * formats it as an ISO date.
 */
package com.dalvalix.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Date values of the yy/ddd form (type 23) read through MrcDateTime. */
class MrcDateTimeTest {

    @Test
    void anOrdinalDateGivesItsDayOfTheMonth() {
        MrcDateTime datetime = new MrcDateTime(0, 0);
        // 2024 is a leap year, and January through August hold 244 days, so day 250 is 250 minus
        // 244, September 6.
        assertArrayEquals(new int[] {2024, 9, 6}, datetime.get_Y_M_D("2024/250", 23), "Day 250 of 2024");
        assertEquals("2024-09-06", datetime.getDefaultDatetime("2024/250", 23, 24));
    }
}
