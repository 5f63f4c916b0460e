/*
 * Checks SSNMask's masked display: formatDisplay accepts a BigDecimal or a string and keeps only
 * the last four digits behind ***-**-, while customString stars every character but the given
 * count at the end.
 */
package com.jaldelor.ext;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import org.junit.jupiter.api.Test;

/** Masked display of the fields listed in mask_ssn and mask_field. */
class SSNMaskTest {

    @Test
    void ssnShowsOnlyLastFourDigits() {
        SSNMask mask = new SSNMask();
        // The number has only eight digits, yet the result keeps the full ***-**- pattern with
        // 5678.
        assertEquals("***-**-5678", mask.formatDisplay(new BigDecimal("12345678")));
        assertEquals("***-**-6789", mask.formatDisplay("123-45-6789"));
    }

    @Test
    void customMaskKeepsTheGivenNumberOfLastCharacters() {
        assertEquals("************4444", new SSNMask().customString("4111222233334444", 4));
    }
}
