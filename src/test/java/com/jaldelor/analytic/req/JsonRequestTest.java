/*
 * Checks JsonRequest as Gson reads the Data Explorer's posted JSON and writes the answer back.
 */
package com.jaldelor.analytic.req;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.jupiter.api.Test;

/** The Data Explorer request as the browser posts it and as it is answered. */
class JsonRequestTest {

    /**
     * With pretty printing, Gson writes "data": [] with a space after the colon, which the data
     * assertion below depends on.
     */
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    @Test
    void aFilterWithACompareOnAsksForAPeriodComparison() {
        String json = "{\"filters\":[{\"field\":\"REGION\",\"relation\":\"EQ\",\"value\":[\"East\"]},"
                + "{\"field\":\"SALEDATE\",\"relation\":\"RG\",\"value\":[\"2024-01-01\",\"2024-01-31\"],"
                + "\"compareOn\":\"prior-year\"}]}";
        // A filter with a compareOn value makes hasCompare return yes. A blank compareOn or no
        // filters at all return no.
        assertEquals("yes", gson.fromJson(json, JsonRequest.class).hasCompare());
        String noCompare = "{\"filters\":[{\"field\":\"REGION\",\"relation\":\"EQ\",\"value\":[\"East\"],\"compareOn\":\" \"}]}";
        assertEquals("no", gson.fromJson(noCompare, JsonRequest.class).hasCompare());
        assertEquals("no", gson.fromJson("{}", JsonRequest.class).hasCompare());
    }

    @Test
    void theAnswerAlwaysCarriesAnEmptyDataArrayToFillIn() {
        JsonRequest req = gson.fromJson("{\"action\":\"run\",\"loading\":1}", JsonRequest.class);
        String answer = gson.toJson(req);
        // The answer always includes the data array, even though the posted request had none.
        // saved starts as an empty list, while dimensions stays null when absent.
        assertTrue(answer.contains("\"data\": []"), answer);
        assertTrue(req.getSaved().isEmpty());
        assertNull(req.getDimensions());
    }

    @Test
    void dimensionsMissingFromTheJsonReadAsEmpty() {
        JsonRequest req = gson.fromJson("{\"dimensions\":{\"rows\":[{\"field\":\"REGION\",\"sortType\":\"ASC\"}]}}",
                JsonRequest.class);
        assertEquals("REGION", req.getDimensions().getRows().get(0).getField());
        // A dimensions object that gives only rows still returns empty lists for columns and
        // available.
        assertTrue(req.getDimensions().getColumns().isEmpty());
        assertTrue(req.getDimensions().getAvailable().isEmpty());
    }
}
