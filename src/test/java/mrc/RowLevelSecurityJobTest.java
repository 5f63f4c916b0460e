/*
 * Before each test it adds user RLSUSR to MRCWORKLIB's MRCSEC1 with a rule, and after each test it
 * removes the user again. Two tests sign on through the running program and read the rule with
 * reqtype=9. The other two run in-process with a builder session from Program.builderSession. Each
 * inserts a catalogue or data-model row, calls the builder code directly, and deletes the row in
 * finally on a fresh connection.
 */
package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

import mrc.dictionary.MRCDATAMOD;
import testsupport.Program;

/**
 * Row-level security. A run-time user of MRCWORKLIB.MRCSEC1 carries a row-level rule (USERRLS, RLSVALUE);
 * once signed on, the library's RowLevelSecurity URL (LoginFilter, mrc.RowLevelSecurity) answers the apps with
 * the condition that limits the rows the user sees. A data model the builder saves with no roles (GARTANIA.M00340s,
 * saved-data-models.json) is listed to every signed-on user by the run-time data explorer (App, ModelUtil).
 */
class RowLevelSecurityJobTest {

    static final String USER = "RLSUSR";

    @BeforeEach
    void addUser() throws Exception {
        // USERRLS holds the column and RLSVALUE the value; the expected rule joins them as
        // CUSTNO=1001.
        try (Connection db = Program.db("MRCWORKLIB"); PreparedStatement add = db.prepareStatement(
                "INSERT INTO MRCSEC1 (USERID, USERPASS, USERRLS, RLSVALUE) VALUES (?, 'rls', 'CUSTNO', '1001')")) {
            add.setString(1, USER);
            add.executeUpdate();
        }
    }

    @AfterEach
    void removeUser() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB");
                PreparedStatement delete = db.prepareStatement("DELETE FROM MRCSEC1 WHERE USERID = ?")) {
            delete.setString(1, USER);
            delete.executeUpdate();
        }
    }

    @Test
    void theSignedOnUsersRuleIsTheRowCondition() throws Exception {
        HttpClient browser = Program.browser();
        // The sign-on must succeed with 302 before the rule is read, since the rule belongs to the
        // signed-on user.
        assertEquals(302, Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login",
                "lib=MRCWORKLIB&app=&tries=0&mrcuser=" + USER + "&mrcpswd=rls").statusCode());

        // With reqtype=9 the answer is the condition as text; trim drops surrounding whitespace.
        String rule = Program.get(browser, "/mrcjava/servlet/MRCWORKLIB.RowLevelSecurity?reqtype=9").body();
        assertEquals("CUSTNO=1001", rule.trim());
    }

    @Test
    void aUserWithoutARuleSeesNoRows() throws Exception {
        HttpClient browser = Program.browser();
        // MRC is the user without a rule here, and the answer for it is the marker that no row may
        // be shown.
        Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login", "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=mrc");

        String rule = Program.get(browser, "/mrcjava/servlet/MRCWORKLIB.RowLevelSecurity?reqtype=9").body();
        assertEquals("rec-lvl-show-none", rule.trim());
    }

    /**
     * The builder's data models page (MRC002 option 104) lists the retrievals built on the data model template (the
     * catalogue's INQJAV-ANA), each with its link to assign it to roles (M00340s).
     */
    @Test
    void theDataModelsPageListsTheRetrievalsBuiltOnTheDataModelTemplate() throws Exception {
        MockHttpSession builder = Program.builderSession();
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // CSAT#R is quoted with backticks because # would start a comment in a bare MySQL
            // name; RETRN 90601 is the key the finally block deletes.
            sql.execute("INSERT INTO FENNELIN14 (PROFL, RETRN, RETDS, RPTNAM, BLDCSG, `CSAT#R`) VALUES"
                    + " ('', 90601, 'RLS orders data set', 'I90601', 'N', 10)");
            // stringDisplay is called directly with a mock builder request and the open
            // connection, and the page must link the retrieval by RPTNAM and RETDS, here I90601
            // and RLS orders data set.
            String page = MRCDATAMOD.stringDisplay(Program.request(builder, "GET", "/servlet/GARTANIA.MRC002"), db).toString();
            assertTrue(page.contains("DMODEL=I90601&DMODELNM=RLS orders data set"), page);
        } finally {
            try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
                // A fresh connection, because the try's connection is closed by the time finally
                // runs.
                sql.execute("DELETE FROM FENNELIN14 WHERE RETRN = 90601");
            }
        }
    }

    @Test
    void aDataModelSavedWithoutRolesIsListedToEveryUser() throws Exception {
        MockHttpSession builder = Program.builderSession();
        new GARTANIA.oth.MRCMENUCreator().checkMenuVersion(builder, "MRCWORKLIB");
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // The insert has no column list, so it depends on MRCDATAMOD's column order; DMODEL
            // comes first, as the cleanup's WHERE shows.
            sql.execute("INSERT INTO MRCDATAMOD VALUES ('I99901', '', 'Orders by region', 'Sales', 'RLS open model', '')");
            // saveJson gets a builder POST; the saved-data-models.json it leaves under MRCWORKLIB
            // is removed in finally.
            GARTANIA.M00340s.saveJson(Program.request(builder, "POST", "/servlet/GARTANIA.M00340s"));

            HttpClient browser = Program.browser();
            Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login", "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=mrc");
            // App is asked with an empty load parameter, and its answer must include the model's
            // text.
            String models = Program.get(browser, "/mrcjava/servlet/App?lib=MRCWORKLIB&load=").body();
            assertTrue(models.contains("RLS open model"), models);
        } finally {
            try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
                sql.execute("DELETE FROM MRCDATAMOD WHERE DMODEL = 'I99901'");
            }
            // Removes the saved file so the installed library's model list is as it was before.
            Files.deleteIfExists(Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB/saved-data-models.json"));
        }
    }
}
