package com.jaldelor.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

import com.google.gson.Gson;
import com.jaldelor.appmodel.charts.Chart;
import com.jaldelor.appmodel.charts.ChartCreator;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.util.CheckEmbedded;

import testsupport.Program;

/**
 * J29: run a report (R type) over MRCDATA.ORDERS with a prompt value, subtotals per customer and a grand total,
 * and export it (format 23, JSON). The app R99029s is written here the way the generator writes an R#####s app
 * (Page with a prompt on AMOUNT, Mapper, Field, doTotals; settings in MRCWORKLIB/R99029p.xml) and is run as a
 * generated report runs from the command line or as a delayed report: runCmd(file, format, prompt values), whose
 * path has no licence check (the servlet's doGet would pass getRequests and its ExternalCheck first).
 */
class ReportServletJobTest {

    @Test
    void writesTheOrdersOver100WithSubtotalsPerCustomerAndAGrandTotal(@TempDir Path dir) throws Exception {
        File out = dir.resolve("R99029.json").toFile();
        new R99029s().runCmd(new String[] {out.getPath(), "23", "100"});

        String json = Files.readString(out.toPath());
        assertTrue(json.contains("{\"type_\":\"D\",\"level_\":\"\",\"level_name_\":\"\",\"CUSNO\":\"1003\","
                + "\"ORDNO\":\"5004\",\"AMOUNT\":\"2,300.00\"}"), json);
        assertFalse(json.contains("\"5005\""), json);
        assertTrue(json.contains("\"type_\":\"S\",\"level_\":\"1\",\"level_name_\":\"bnm\",\"CUSNO\":\"1001\","
                + "\"ORDNO\":\"\",\"AMOUNT\":\"2,080.50\"}"), json);
        assertTrue(json.contains("\"type_\":\"S\",\"level_\":\"0\",\"level_name_\":\"bnm\",\"CUSNO\":\"1005\","
                + "\"ORDNO\":\"\",\"AMOUNT\":\"8,808.50\"}"), json);
    }

    /**
     * J33: a chart of the report's rows (ChartRender on its page, the chart's spec as the builder saves it): a bar for
     * each row of the orders over 1000 (their customers' totals among them), labelled by the customer, as the JSON of
     * the v2 chart template echarts.ftl.
     */
    @Test
    void chartsTheAmountsOfItsRowsByCustomer(@TempDir Path dir) throws Exception {
        R99029s report = new R99029s();
        report.runCmd(new String[] {dir.resolve("R99029.json").toString(), "23", "1000"});
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("report", report.sections);
        dataMap.put("appfields", new Page().appFields());
        Chart chart = new Gson().fromJson("{'id':1,'url':'','chartFields':[{'name':'AMOUNT','label':'CUSNO','labelType':2}],"
                + "'chartGroupFields':[{'name':'CUSNO','label':'CUSNO','labelType':2}],'properties':{'type':'column',"
                + "'caption':'Large orders','width':'600','height':'400','colors':[],'legend':{'position':'bottom'},"
                + "'valueLabels':{'position':'top'}}}",
                Chart.class);
        MockServletContext context = Program.context("mrcjava");
        CheckEmbedded.setup(context);
        String json = new ChartCreator(context, new MockHttpServletRequest(context), new MockHttpServletResponse(),
                dataMap, false).createChart(chart, "", false);

        JSONObject option = new JSONObject(json).getJSONObject("option");
        assertEquals("Large orders", option.getJSONObject("title").getString("text"));
        JSONArray customers = option.getJSONObject("xAxis").getJSONArray("data");
        JSONArray bars = option.getJSONArray("series").getJSONObject(0).getJSONArray("data");
        assertEquals(customers.length(), bars.length());
        assertEquals("1003", customers.getString(2));
        assertEquals("1003 2300.00 2,300.00", bars.getJSONObject(2).getString("name") + " "
                + bars.getJSONObject(2).getString("value") + " " + bars.getJSONObject(2).getString("formatted"));
    }

    /** A report as the generator writes it, over MRCDATA.ORDERS: level break on CUSNO, total of AMOUNT. */
    static class R99029s extends ReportServlet {
        private static final long serialVersionUID = 1L;

        @Override
        protected void initApplicationAttributes() {
            _appName = "R99029";
            _appNumber = 99029;
            _library = "MRCWORKLIB";
            _showDetailDft = 1;
            _showTotalDft[0] = 1;
            _showTotalDft[1] = 1;
            _newPage[1] = false;
        }

        /** The report's sections as runCmd leaves them: what the page and its charts get as "report". */
        List sections = new ArrayList();

        public void runCmd(String[] args) {
            PageAttrRpt attr = new Page();
            List<Field> report = new ArrayList<>();
            runFromCommand = true;
            initialization();
            List<AppField> appFields = attr.appFields();
            CalcSystemValue.setCalcInSqlObj(appFields, null);
            _query = new DbQuery(new Mapper());
            List records = runCmdInit(args, attr, appFields);
            FormatNumber fmt = new NumberFormat(attr.outfmt);
            for (Object row : records) {
                formatRow((Field) row, appFields, fmt);
            }
            doTotals(records, appFields, sections, attr);
            Map dataMap = new HashMap();
            UtilRpt.setforPDFGraph(dataMap, attr, _library, _appConfig, this);
            attr.emptyRow = new Field();
            writeReport(attr, dataMap, sections);
        }

        void formatRow(Field row, List appfields, FormatNumber fmt) {
            row.CUSNO = fmt.format(row.CUSNO_o, "CUSNO", appfields);
            row.ORDNO = row.dsp == 1 ? fmt.format(row.ORDNO_o, "ORDNO", appfields) : "";
            row.AMOUNT = fmt.format(row.AMOUNT_o, "AMOUNT", appfields);
        }

        void doTotals(List rows, List appfields, List report, PageAttrRpt attr) {
            List details = new ArrayList();
            Field[] totals = {new Field(0), new Field(0)};
            BigDecimal saveCUSNO = null;
            for (Object o : rows) {
                Field row = (Field) o;
                if (saveCUSNO != null && saveCUSNO.compareTo(row.CUSNO_o) != 0 && attr.includeKey(1)) {
                    addSection(details, totals, 1, appfields, report, attr);
                    details = new ArrayList();
                }
                details.add(row);
                for (Field total : totals) {
                    total.CUSNO_o = row.CUSNO_o;
                    total.AMOUNT_o = total.AMOUNT_o.add(row.AMOUNT_o);
                }
                saveCUSNO = row.CUSNO_o;
            }
            if (!rows.isEmpty()) {
                addSection(details, totals, 0, appfields, report, attr);
            }
        }

        void addSection(List details, Field[] totals, int level, List appfields, List report, PageAttrRpt attr) {
            FormatNumber fmt = new NumberFormat();
            TableSection section = new TableSection();
            section.setLevel(level);
            section.setLastDetail(details);
            if (attr.showDetail == 1) {
                section.setDelailRows(details);
            }
            section.setLastDetailBlank(new Field());
            for (int i = 0; i < level; i++) {
                section.getSubtotals().add(new Field(0));
                section.getSubtotalsc().add(new Field(0));
            }
            for (int i = level; i < totals.length; i++) {
                totals[i].dsp = attr.showTotal[i];
                formatRow(totals[i], appfields, fmt);
                section.getSubtotals().add(totals[i]);
                section.getSubtotalsc().add(totals[i]);
                totals[i] = new Field(0);
            }
            report.add(section);
        }
    }

    static class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            row.CUSNO_o = rs.getBigDecimal(1);
            row.ORDNO_o = rs.getBigDecimal(2);
            row.AMOUNT_o = rs.getBigDecimal(3);
            return row;
        }
    }

    public static class Field extends FieldRowAbs implements FieldRow {
        String CUSNO = "";
        BigDecimal CUSNO_o = BigDecimal.ZERO;
        String ORDNO = "";
        BigDecimal ORDNO_o = BigDecimal.ZERO;
        String AMOUNT = "";
        BigDecimal AMOUNT_o = BigDecimal.ZERO;
        int dsp;

        public Field() {
            dsp = 1;
        }

        public Field(int dsp) {
            this.dsp = dsp;
        }

        @Override
        public int getDsp() {
            return dsp;
        }

        @Override
        public List rowValues() {
            return List.of(CUSNO, ORDNO, AMOUNT);
        }

        @Override
        public String getFieldValue(String name) {
            return name.equals("CUSNO") ? CUSNO : name.equals("ORDNO") ? ORDNO : AMOUNT;
        }

        @Override
        public BigDecimal getNumFieldValue(String name) {
            return name.equals("CUSNO") ? CUSNO_o : name.equals("ORDNO") ? ORDNO_o : AMOUNT_o;
        }
    }

    public static class Page extends PageAttrRpt {
        private static final long serialVersionUID = 1L;

        public Page() {
            sqlFiles = new ArrayList();
            sqlFiles.add(0, "MRCDATA.ORDERS T01");
            sqlWhere = new String[][] {{"T01.AMOUNT", "GT", "?", "AND", " "}};
            logicals = new String[0];
            logicalFields = new String[0];
            setRuntimeSeq();
        }

        @Override
        public List appFields() {
            List fields = new ArrayList();
            AppField fld = new AppField("CUSNO", 7, "00", "", "", 1, "", "Customer", "#######");
            fld.setKey(1, "ASC", null, "Y");
            fields.add(fld);
            fld = new AppField("ORDNO", 7, "00", "", "", 1, "", "Order", "#######");
            fld.setKey(2, "ASC", null, null);
            fields.add(fld);
            fields.add(new AppField("AMOUNT", 11, "02", "", "", 1, "", "Amount", "#,###.00;#,###.00-"));
            addLogicals(fields);
            return fields;
        }
    }
}
