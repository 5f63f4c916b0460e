/*
 * Checks the menu a signed-on user gets. Before each test it inserts a group, two options in that
 * group and their role mappings into MRCWORKLIB's menu tables, and after each test it deletes
 * them, so the shared database keeps nothing between runs. The test signs on, follows mrcMenu's
 * redirect to Menu, and reads the page for the group and the one option the user's roles allow.
 */
package com.jaldelor.menuing;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * The run-time menu a user reaches after sign-on. MRCWORKLIB.mrcMenu, where the sign-on sends the user, has
 * no class of its own (menu version 4), so mrc.MenuFilter sends it on to MRCWORKLIB.Menu, which RuntimeMenu
 * builds from the menu tables: groups (MRCSEC7) holding the options (MRCSEC2) mapped (MRCSEC3) to the roles the
 * user has, here the role 'All Users' every user has. An option of another role is not shown.
 */
class RuntimeMenuJobTest {

    @BeforeEach
    void addMenu() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // Group 9035 is the parent of both options below, and its name is what the page must
            // show as the group heading.
            sql.executeUpdate("INSERT INTO MRCSEC7 (GROUPID, GROUPNAME, GROUPPARENT, GROUPORD, GROUPTYPE)"
                    + " VALUES (9035, 'Menu Sales', 0, 1, 'MAJOR')");
            sql.executeUpdate("INSERT INTO MRCSEC2 (OPTID, OPTURL, OPTDESC, OPTSEQ, GROUPID) VALUES"
                    + " ('MNUCUST', 'MRCWORKLIB.I99030s', 'Menu Customers', 1, 9035),"
                    + " ('MNUORD', 'MRCWORKLIB.I99031s', 'Menu Orders', 2, 9035)");
            // Only MNUCUST is mapped to role 0, the role the signed-on user has here; MNUORD goes
            // to role 9035, which the user lacks, so it must stay off the page.
            sql.executeUpdate("INSERT INTO MRCSEC3 (ROLEID, OPTID) VALUES (0, 'MNUCUST'), (9035, 'MNUORD')");
        }
    }

    @AfterEach
    void removeMenu() throws Exception {
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            // Rows are deleted in the reverse order of the inserts: the mappings first, then the
            // options, then the group they point to.
            sql.executeUpdate("DELETE FROM MRCSEC3 WHERE OPTID IN ('MNUCUST', 'MNUORD')");
            sql.executeUpdate("DELETE FROM MRCSEC2 WHERE OPTID IN ('MNUCUST', 'MNUORD')");
            sql.executeUpdate("DELETE FROM MRCSEC7 WHERE GROUPID = 9035");
        }
    }

    @Test
    void afterSignOnTheUserSeesTheOptionsOfHisRoles() throws Exception {
        HttpClient browser = Program.browser();
        // The same client is used for every request, so the session the sign-on opens reaches both
        // mrcMenu and Menu.
        Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login", "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=mrc");
        HttpResponse<String> mrcMenu = Program.get(browser, "/mrcjava/servlet/MRCWORKLIB.mrcMenu");
        // The sign-on's target has no page of its own and must answer with a redirect, whose
        // Location header names Menu.
        assertEquals(302, mrcMenu.statusCode());
        assertTrue(mrcMenu.headers().firstValue("Location").orElse("").endsWith("MRCWORKLIB.Menu"));

        HttpResponse<String> menu = Program.get(browser, "/mrcjava/servlet/MRCWORKLIB.Menu");
        assertEquals(200, menu.statusCode());
        // The body is passed as the failure message, so a failed check shows the page that was
        // built.
        assertTrue(menu.body().contains("Menu Sales"), menu.body());
        assertTrue(menu.body().contains("<a href=\"MRCWORKLIB.I99030s\">Menu Customers</a>"), menu.body());
        assertFalse(menu.body().contains("Menu Orders"));
    }
}
