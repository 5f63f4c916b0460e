/*
 * Builds report rows from MRCDATA orders over 1000, wraps them in a table section with field
 * definitions, and has ChartCreator render a saved column chart spec into ECharts JSON. The
 * assertions check the title, the customer labels on the x axis, and a bar's name, raw value and
 * formatted value. Order supplies each field both as display text and as a number, and the chart
 * output uses both.
 */
package com.jaldelor.appmodel.charts;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

import com.google.gson.Gson;
import com.jaldelor.model.AppField;
import com.jaldelor.report.FieldRow;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.report.TableSection;
import com.jaldelor.util.CheckEmbedded;

import testsupport.Program;

/**
 * A chart of a report's rows, as ChartRender on the report's page hands them to ChartCreator (the chart's spec
 * as the builder saves it in the app model, no URL: the report's sections and fields): one bar per order over 1000
 * of MRCDATA.ORDERS, labelled by its customer, as the JSON of the v2 chart template echarts.ftl (ChartFTLProcessor,
 * mrcclasses/mrc-graph-templates/v2). The rows are the report's rows of that query, in a row of the report's shape.
 */
class ChartCreatorJobTest {

    @Test
    void chartsTheAmountsOfAReportsRowsByCustomer() throws Exception {
        List<FieldRow> rows = new ArrayList<>();
        // Each of customers 1001, 1003 and 1005 has an order over 1000, which is what the x axis
        // assertion expects.
        try (Connection db = Program.db("MRCDATA"); ResultSet rs = db.createStatement()
                .executeQuery("SELECT CUSNO, ORDNO, AMOUNT FROM ORDERS WHERE AMOUNT > 1000 ORDER BY CUSNO, ORDNO")) {
            while (rs.next()) {
                rows.add(new Order(rs.getBigDecimal(1), rs.getBigDecimal(2), rs.getBigDecimal(3)));
            }
        }
        TableSection section = new TableSection();
        // The section's detail rows are the rows that ChartCreator reads for the chart.
        section.setDelailRows(rows);
        // Each AppField gives length, decimals, label and edit pattern. AMOUNT has 2 decimals and
        // the #,###.00 pattern.
        List<AppField> fields = List.of(new AppField("CUSNO", 7, "00", "", "", 1, "", "Customer", "#######"),
                new AppField("ORDNO", 7, "00", "", "", 1, "", "Order", "#######"),
                new AppField("AMOUNT", 11, "02", "", "", 1, "", "Amount", "#,###.00"));
        Map<String, Object> dataMap = new HashMap<>();
        // ChartCreator finds the report sections under report and the field definitions under
        // appfields.
        dataMap.put("report", List.of(section));
        dataMap.put("appfields", fields);
        // Gson reads the single-quoted spec. The chart plots AMOUNT with CUSNO as its label and
        // groups by CUSNO.
        Chart chart = new Gson().fromJson("{'id':1,'url':'','chartFields':[{'name':'AMOUNT','label':'CUSNO','labelType':2}],"
                + "'chartGroupFields':[{'name':'CUSNO','label':'CUSNO','labelType':2}],'properties':{'type':'column',"
                + "'caption':'Large orders','width':'600','height':'400','colors':[],'legend':{'position':'bottom'},"
                + "'valueLabels':{'position':'top'}}}", Chart.class);
        MockServletContext context = Program.context("mrcjava");
        // Points CheckEmbedded at the install's context before ChartCreator is built, so it finds
        // the v2 chart templates there.
        CheckEmbedded.setup(context);

        String json = new ChartCreator(context, new MockHttpServletRequest(context), new MockHttpServletResponse(),
                dataMap, false).createChart(chart, "", false);

        JSONObject option = new JSONObject(json).getJSONObject("option");
        assertEquals("Large orders", option.getJSONObject("title").getString("text"));
        assertEquals("[\"1001\",\"1003\",\"1005\"]", option.getJSONObject("xAxis").getJSONArray("data").toString());
        JSONArray bars = option.getJSONArray("series").getJSONObject(0).getJSONArray("data");
        assertEquals(3, bars.length());
        JSONObject bar = bars.getJSONObject(1);
        // For customer 1003, the value 2300.00 is the number's plain form, and 2,300.00 comes from
        // getFieldValue's grouped two-decimal text.
        assertEquals("1003 2300.00 2,300.00", bar.getString("name") + " " + bar.getString("value") + " "
                + bar.getString("formatted"));
    }

    /** A row of the report: its fields formatted and as numbers. */
    static class Order extends FieldRowAbs implements FieldRow {
        /**
         * Holds each field as the BigDecimal read from the database.
         */
        final Map<String, BigDecimal> values = new HashMap<>();

        Order(BigDecimal cusno, BigDecimal ordno, BigDecimal amount) {
            values.put("CUSNO", cusno);
            values.put("ORDNO", ordno);
            values.put("AMOUNT", amount);
        }

        @Override
        public String getFieldValue(String name) {
            // AMOUNT is given with thousands grouping and two decimals, for example 2300.00
            // becomes 2,300.00. Other fields are given in plain form.
            return name.equals("AMOUNT") ? String.format("%,.2f", values.get(name)) : values.get(name).toPlainString();
        }

        @Override
        public BigDecimal getNumFieldValue(String name) {
            return values.get(name);
        }

        @Override
        public int getDsp() {
            return 1;
        }
    }
}
