/*
 * Serialises a FilterCriteria with Gson and reads the result back with json-simple to check the
 * key names the dashboard page reads. It also checks the input id built from the criteria id.
 */
package com.jaldelor.dashboard;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

/** The selection filter saved by the dashboard builder is read back by the dashboard page. */
class FilterCriteriaTest {

    @Test
    void savedFilterHasTheKeysTheDashboardReads() throws Exception {
        List<FilterListener> listeners = new ArrayList<>();
        listeners.add(new FilterListener("opt1", "CUSTNO"));
        FilterCriteria fc = new FilterCriteria("3", "Customer", "1", "2", "1", "", listeners);
        fc.setChartClickApp("opt2");
        // Reading the JSON through a different parser checks the keys as saved text, not as Gson
        // would map them back.
        JSONObject obj = (JSONObject) new JSONParser().parse(new Gson().toJson(fc));
        assertEquals("3", obj.get("id"));
        assertEquals("2", obj.get("selectionType"));
        // The key is all lower case even though the setter is setChartClickApp.
        assertEquals("opt2", obj.get("chartclickapp"));
        JSONObject listener = (JSONObject) ((List<?>) obj.get("listeners")).get(0);
        assertEquals("opt1", listener.get("uniqueID"));
        assertEquals("CUSTNO", listener.get("field"));
    }

    @Test
    void inputIdIsTheSelectionNameOnThePage() {
        // The id is padded to three digits after R: "3" gives R003 and "12" gives R012.
        assertEquals("R003", new FilterCriteria("3", "", "", "", "", "", null).getInputId());
        assertEquals("R012", new FilterCriteria("12", "", "", "", "", "", null).getInputId());
    }
}
