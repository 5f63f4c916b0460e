/*
 * Checks how ReqUtil turns Data Explorer filters into where rows for the report query, dropping a
 * filter that has no values.
 */
package com.jaldelor.analytic;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.jaldelor.analytic.req.JsonRequest;
import com.jaldelor.model.AppField;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The Data Explorer filters as they become the where rows of the report query. */
class ReqUtilTest {

    @Test
    void aFilterLeftWithoutValuesIsLeftOutOfTheWhere() {
        String json = "{\"filters\":[{\"field\":\"REGION\",\"relation\":\"EQ\",\"value\":[\"East\"],\"andor\":\"and\"},"
                + "{\"field\":\"CITY\",\"relation\":\"EQ\",\"value\":[],\"andor\":\"and\"}]}";
        JsonRequest jreq = new Gson().fromJson(json, JsonRequest.class);
        List<AppField> appfields = List.of(new AppField("REGION", 10, "", "", "", 1, "", "Region", ""),
                new AppField("CITY", 10, "", "", "", 1, "", "City", ""));

        // Only REGION has a value, so CITY's filter produces no row.
        String[][] where = ReqUtil.addFilterSelection(jreq, appfields, null);

        assertEquals(1, where.length);
        // Each row holds the T01-qualified column at index 0, the value at 2, and opening and
        // closing parentheses at 5 and 6.
        assertEquals("T01.REGION", where[0][0]);
        assertEquals("East", where[0][2]);
        assertEquals("(", where[0][5]);
        assertEquals(")", where[0][6]);
    }
}
