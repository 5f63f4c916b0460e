package com.jaldelor.webservice.adv;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.apache.calcite.adapter.java.ReflectiveSchema;
import org.apache.calcite.jdbc.CalciteConnection;
import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldelor.api.model.ResponseJson;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * J26: a developer builds a retrieval over an advanced web service (its answer parsed into tables by
 * WebServiceJsonParser, as REST /{mrclib}/webServices/sampleAdvanced does, and saved in the app's spec): the
 * generator (MrcDataJsonUtil2, AppData) renders the app's SQL over the service's Calcite schema (sql.ftl) into
 * the servlet, which compiles, and renders the schema class of the app (reflective_schema_target.ftl), which,
 * filled from an answer of the service, serves that SQL its joined rows. The builder sits behind the builder
 * sign-on (MRC001, licence): the test begins behind it, with the session the sign-on leaves.
 */
class AdvancedWebServiceJobTest {

    static final int APP = 92601;
    static final Path LIB = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB");
    static final String ANSWER = "{\"name\": \"Acme\", \"orders\": [{\"no\": 7, \"paid\": true}, {\"no\": 8, \"paid\": false}]}";

    @AfterEach
    void cleanUp() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            for (String table : new String[] {"FENNELIN14", "FENNELIN15", "FENNELIN98", "MRCDCTPROP"}) {
                sql.executeUpdate("DELETE FROM MRCWORKLIB." + table + " WHERE RETRN = " + APP);
            }
        }
        Files.deleteIfExists(LIB.resolve("I" + APP + "s.json"));
        FileUtils.deleteDirectory(LIB.resolveSibling("versions").resolve("MRCWORKLIB/I" + APP).toFile());
    }

    @Test
    void theAppOverTheServicesTablesIsGeneratedAndItsSchemaServesItsSql() throws Exception {
        WebServiceModel model = new WebServiceJsonParser().parse(ANSWER);
        JsonArray fields = new JsonArray();
        int file = 0;
        for (WebServiceModel.Table table : model.getTableList()) {
            file++;
            for (WebServiceModel.Column column : model.getTableColumns().get(table.getName())) {
                JsonObject field = new JsonObject();
                field.addProperty("name", column.getName());
                field.addProperty("tableName", table.getName());
                field.addProperty("length", column.getType() == WebServiceModel.Column.Type.STRING ? 30 : 9);
                field.addProperty("decimals", column.getType() == WebServiceModel.Column.Type.STRING ? "" : "0");
                field.addProperty("fileNumber", file);
                field.addProperty("SCRSQ", fields.size() + 1);
                field.addProperty("description", column.getName());
                fields.add(field);
            }
        }
        JsonObject app = new JsonObject();
        app.addProperty("number", APP);
        app.addProperty("name", "Customer orders");
        app.addProperty("template", "I1");
        app.addProperty("QTYPE", "I");
        app.addProperty("webServiceName", "customers");
        app.addProperty("isAdvancedWebService", true);
        app.add("schemaModel", new Gson().toJsonTree(model));
        app.add("fields", fields);
        JsonObject spec = new JsonObject();
        spec.add("appModel", app);
        Files.writeString(LIB.resolve("I" + APP + "s.json"), spec.toString());
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.executeUpdate("INSERT INTO MRCWORKLIB.FENNELIN14 (PROFL, RETRN, RETDS, RPTNAM, BLDCSG, `CSAT#R`) VALUES ('', "
                    + APP + ", 'Customer orders', 'I" + APP + "', 'N', 1)");
        }
        MockHttpSession session = Program.builderSession();

        ResponseJson built = GeneratedApp.compile(session, "I" + APP);

        assertEquals("success", built.getStatus(), built.getMessage());
        String servlet = Files.readString(LIB.resolve("I" + APP + "s.java"));
        String sql = new CalciteReflectiveSchemaSqlRenderer().render(model);
        assertTrue(servlet.contains(sql.trim()), servlet);
        assertTrue(Files.isRegularFile(LIB.resolve("I" + APP + "s.class")), "not compiled");

        assertEquals(List.of("Acme 7 true", "Acme 8 false"), rows(model, sql));
    }

    /**
     * The schema class and the SQL's tables and joins compiled together (into the test classes, on the class path
     * Calcite compiles its queries against, as a web app's classes are), the class filled from the answer and
     * handed to Calcite as the schema WebServiceSchema, and the app's join run over it.
     */
    static List<String> rows(WebServiceModel model, String sql) throws Exception {
        Path classes = Path.of(AdvancedWebServiceJobTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path src = classes.resolve("J26Probe.java");
        Files.writeString(src, "public class J26Probe {\n"
                + new CalciteReflectiveSchemaTargetRenderer().render(model)
                + "public static String query() {\n" + sql
                + "return \"SELECT T01.t001name, T02.t002no, T02.t002paid FROM \" + sqlFile + sqlJoinType + \" \" + sqlJoinFile[0]"
                + " + \" ON \" + sqlJoins[0] + \" ORDER BY T02.t002no\";\n}\n}\n");
        try {
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp",
                    System.getProperty("java.class.path"), "-d", classes.toString(), src.toString()));
            Object schema = Class.forName("J26Probe$ObjectSchema").getConstructor(String.class).newInstance(ANSWER);
            Properties info = new Properties();
            info.setProperty("lex", "JAVA");
            List<String> rows = new ArrayList<>();
            try (Connection calcite = DriverManager.getConnection("jdbc:calcite:", info)) {
                calcite.unwrap(CalciteConnection.class).getRootSchema().add("WebServiceSchema", new ReflectiveSchema(schema));
                ResultSet rs = calcite.createStatement().executeQuery((String) Class.forName("J26Probe").getMethod("query").invoke(null));
                while (rs.next()) {
                    rows.add(rs.getString(1) + " " + rs.getInt(2) + " " + rs.getBoolean(3));
                }
            }
            return rows;
        } finally {
            try (java.nio.file.DirectoryStream<Path> probe = Files.newDirectoryStream(classes, "J26Probe*")) {
                for (Path file : probe) {
                    Files.delete(file);
                }
            }
        }
    }
}
