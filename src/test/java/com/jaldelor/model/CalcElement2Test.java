/*
 * Checks how the YTD keyword turns a calculation's arguments into date conditions.
 */
package com.jaldelor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The date-range keywords of a calculation read their expression, date field and back count. */
class CalcElement2Test {

    @Test
    void aRangeWithDoubleCommasAndNoFourthPartGivesItsBounds() {
        // The text splits into SUM(AMT), an empty part, ORDDATE, an empty part and 1; the date
        // field must still be found, and it yields a lower bound (GE) and an upper bound (LE).
        List<CalcCondition> conditions = new CalcElement2().specialConditions("YTD", "SUM(AMT),,ORDDATE,,1");
        assertEquals(2, conditions.size());
        assertEquals("ORDDATE", conditions.get(0).fieldName);
        assertEquals("GE", conditions.get(0).relation);
        assertEquals("ORDDATE", conditions.get(1).fieldName);
        assertEquals("LE", conditions.get(1).relation);
    }
}
