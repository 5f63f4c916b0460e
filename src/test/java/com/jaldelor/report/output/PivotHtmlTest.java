/*
 * Builds a small PivotHtml tree of table, body, row and cells and serialises it with Gson,
 * checking the JSON keys the browser reads: tag, attributes, style, rowValues, content and
 * children. The second test checks the list a drill request answers, which is the body's children
 * serialised on their own.
 */
package com.jaldelor.report.output;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;

/** A pivot table goes to the browser as a tree of elements written by Gson. */
class PivotHtmlTest {

    @Test
    void tableIsWrittenAsNestedElements() {
        PivotHtml table = new PivotHtml("table");
        table.setAttribute("id", "pvTable");
        table.setStyleAttr("borderCollapse", "collapse");
        PivotHtml tbody = new PivotHtml("tbody");
        PivotHtml tr = new PivotHtml("tr");
        tr.setRowValue("REGION", "East");
        tr.setLevelName("REGION");
        PivotHtml td = new PivotHtml("td");
        td.setAttribute("colSpan", 2);
        td.setContent("East");
        tr.addChild(td);
        tr.addChild(new PivotHtml("td"));
        tbody.addChild(tr);
        table.addChild(tbody);

        JsonObject json = new Gson().toJsonTree(table).getAsJsonObject();
        assertEquals("table", json.get("tag").getAsString());
        assertEquals("pvTable", json.getAsJsonObject("attributes").get("id").getAsString());
        assertEquals("collapse", json.getAsJsonObject("style").get("borderCollapse").getAsString());
        JsonObject row = json.getAsJsonArray("children").get(0).getAsJsonObject()
                .getAsJsonArray("children").get(0).getAsJsonObject();
        assertEquals("East", row.getAsJsonObject("rowValues").get("REGION").getAsString());
        JsonArray cells = row.getAsJsonArray("children");
        assertEquals(2, cells.size());
        JsonObject cell = cells.get(0).getAsJsonObject();
        assertEquals(2, cell.getAsJsonObject("attributes").get("colSpan").getAsJsonPrimitive().getAsInt());
        // getAsInt would also accept the string "2", so isNumber is what proves colSpan keeps the
        // numeric type it was set with.
        assertTrue(cell.getAsJsonObject("attributes").get("colSpan").getAsJsonPrimitive().isNumber());
        assertEquals("East", cell.get("content").getAsString());
        // A cell that never had a child added must have no children key at all, while getChildren
        // on an empty body still serialises as [] in the next test.
        assertFalse(cells.get(1).getAsJsonObject().has("children"));
    }

    @Test
    void drillAnswerIsTheRowsOfTheBody() {
        PivotHtml tbody = new PivotHtml("tbody");
        assertEquals("[]", new Gson().toJson(tbody.getChildren()));
        tbody.addChild(new PivotHtml("tr"));
        // The added tr has only its tag set, so it must serialise to that single key; any field
        // written for an unset value would break this exact string match.
        assertEquals("[{\"tag\":\"tr\"}]", new Gson().toJson(tbody.getChildren()));
    }
}
