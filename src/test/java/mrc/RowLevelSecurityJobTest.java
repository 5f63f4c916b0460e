package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * J06: row-level security. A run-time user of MRCWORKLIB.MRCSEC1 carries a row-level rule (USERRLS, RLSVALUE);
 * once signed on, the library's RowLevelSecurity URL (LoginFilter, mrc.RowLevelSecurity) answers the apps with
 * the condition that limits the rows the user sees.
 */
class RowLevelSecurityJobTest {

    static final String USER = "J06RLS";

    @BeforeEach
    void addUser() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); PreparedStatement add = db.prepareStatement(
                "INSERT INTO MRCSEC1 (USERID, USERPASS, USERRLS, RLSVALUE) VALUES (?, 'j06', 'CUSTNO', '1001')")) {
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
        assertEquals(302, Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login",
                "lib=MRCWORKLIB&app=&tries=0&mrcuser=" + USER + "&mrcpswd=j06").statusCode());

        String rule = Program.get(browser, "/mrcjava/servlet/MRCWORKLIB.RowLevelSecurity?reqtype=9").body();
        assertEquals("CUSTNO=1001", rule.trim());
    }

    @Test
    void aUserWithoutARuleSeesNoRows() throws Exception {
        HttpClient browser = Program.browser();
        Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login", "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=mrc");

        String rule = Program.get(browser, "/mrcjava/servlet/MRCWORKLIB.RowLevelSecurity?reqtype=9").body();
        assertEquals("rec-lvl-show-none", rule.trim());
    }
}
