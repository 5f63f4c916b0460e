/*
 * Checks TextQuery.test, which takes a value, a relation code, a compare value and a flag, over
 * text and numeric relations; a flag of 0 makes text comparison ignore case and 1 makes it exact.
 */
package com.jaldelor.email;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The selections an e-mail reader app applies to the messages it reads. */
class TextQueryTest {

    private final TextQuery q = new TextQuery();

    @Test
    void textRelationsIgnoreCaseUnlessCaseSensitive() {
        assertTrue(q.test("Invoice 42", "CT", "invoice", 0));
        assertFalse(q.test("Invoice 42", "CT", "invoice", 1));
        assertTrue(q.test("Re: order", "SW", "RE:", 0));
        // LS is given its list as one space-separated string, and "b" is one of its items.
        assertTrue(q.test("b", "LS", "a b c", 0));
        assertFalse(q.test("", "NB", "", 0));
    }

    @Test
    void numbersCompareAsNumbers() {
        // As strings "10" sorts before "9", so this passes only when both sides are compared as
        // numbers.
        assertTrue(q.test("10", "GT", "9", 0));
        // RG takes its bounds as one space-separated string, low then high, so 11 falls outside 1
        // to 10.
        assertTrue(q.test("5", "RG", "1 10", 0));
        assertFalse(q.test("11", "RG", "1 10", 0));
    }
}
