package com.dalvalix.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Values of the run-time pages formatted by their field's edit pattern. */
class MrcNumericFormatTest {

    @Test
    void aWholeNumberGetsTheDecimalsOfATextPattern() {
        assertEquals("1,234.00", new MrcNumericFormat().format("1234", "#,##0.00 EUR", 2));
    }
}
