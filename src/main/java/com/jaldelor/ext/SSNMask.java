/*
 * Three independent formatters that keep no state; each returns null for null input.
 */
package com.jaldelor.ext;

import java.math.BigDecimal;

/**
 * Masks sensitive values for display (runtime properties mask_ssn and mask_field): a social
 * security number shows only its last four digits, ***-**-6789; other values show only their last
 * n characters, the others replaced by *.
 */
public class SSNMask {

    private static final String SSN_MASK = "***-**-";

    /** SSN held as a number: leading zeros restored to nine digits, e.g. 12345678 gives ***-**-5678. */
    public String formatDisplay(BigDecimal value) {
        if (value == null) return null;
        // longValue drops any fraction and %09d pads to nine digits, e.g. 12345678 becomes
        // 012345678 before its last four digits are taken.
        String digits = String.format("%09d", value.longValue());
        return SSN_MASK + digits.substring(digits.length() - 4);
    }

    /** SSN held as text, with or without dashes: 123-45-6789 gives ***-**-6789. */
    public String formatDisplay(String value) {
        if (value == null) return null;
        String digits = value.replaceAll("[^0-9]", "");
        // Non-digits are removed first; with four or fewer digits all are shown, e.g. "12" gives
        // ***-**-12.
        if (digits.length() <= 4) return SSN_MASK + digits;
        return SSN_MASK + digits.substring(digits.length() - 4);
    }

    /** The value with all but its last visible characters replaced by *: ("4111222233334444", 4) gives ************4444. */
    public String customString(String value, int visible) {
        if (value == null) return null;
        String v = value.trim();
        // keep is clamped to 0..length: a negative visible masks every character, and one beyond
        // the length shows the whole trimmed value.
        int keep = Math.max(0, Math.min(visible, v.length()));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < v.length() - keep; i++) sb.append('*');
        return sb.append(v.substring(v.length() - keep)).toString();
    }
}
