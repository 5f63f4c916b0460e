/*
 * Checks that MUtil.stringToTime keeps hour 12 as 12, so its text form reads back unchanged.
 */
package com.jaldelor.maintainer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Time values read from text keep their 24-hour hour, so the noon hour stays noon.
 */
class MUtilTest {

    @Test
    void aNoonTimeIsParsedAsNoon() {
        assertEquals("12:30:00", MUtil.stringToTime("12:30:00").toString());
    }
}
