/*
 * Feeds oneRow a hand-made row and two field definitions for report type 26, then parses the
 * result with Jackson, so malformed JSON fails at readTree. The text field's value must read back
 * as O'Brien with its apostrophe, and the numeric field with no number must appear as JSON null
 * under its name with the suffix _o.
 */
package com.jaldelor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jaldelor.model.AppField;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A row of a JSON report (type 26) is valid JSON: a name with an apostrophe and an amount without a numeric value.
 */
class OutputJsonReportTest {

    @Test
    void aRowWithAnApostropheAndNoAmountIsValidJson() throws Exception {
        AppField name = new AppField();
        name.name = "CUSNM";
        name.desc = "Customer";
        name.decimal = "";
        AppField amount = new AppField();
        amount.name = "AMOUNT";
        amount.desc = "Amount";
        amount.decimal = "2";

        String json = new OutputJsonReport(null).oneRow(new Row(), List.of(name, amount), 26).toString();

        JsonNode row = new ObjectMapper().readTree(json);
        assertEquals("O'Brien", row.get("CUSNM").get("value").asText());
        assertTrue(row.get("AMOUNT_o").isNull());
    }

    /**
     * Returns O'Brien only for CUSNM and null for every numeric lookup, which leaves AMOUNT with
     * no numeric value.
     */
    static class Row extends FieldRowAbs implements FieldRow {
        @Override
        public String getFieldValue(String name) {
            return name.equals("CUSNM") ? "O'Brien" : "";
        }

        @Override
        public BigDecimal getNumFieldValue(String name) {
            return null;
        }
    }
}
