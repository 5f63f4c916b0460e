package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import testsupport.Program;

/** J02: an end user signs on to a run-time library through its Login URL (LoginFilter, mrc.Login). */
class LoginJobTest {

    static final String FORM = "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=";

    @Test
    void signOnWithTheUserOfMRCSEC1GoesToTheLibraryMenu() throws Exception {
        HttpClient browser = Program.browser();
        HttpResponse<String> page = Program.get(browser, "/mrcjava/servlet/mrc.Login?lib=MRCWORKLIB");
        assertEquals(200, page.statusCode());
        assertTrue(page.body().contains("name=\"mrcpswd\""));

        HttpResponse<String> signedOn = Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login", FORM + "mrc");
        assertEquals(302, signedOn.statusCode());
        assertTrue(signedOn.headers().firstValue("Location").orElse("").endsWith("MRCWORKLIB.mrcMenu"));
    }

    @Test
    void aWrongPasswordShowsTheSignOnPageAgainWithTheMessage() throws Exception {
        HttpClient browser = Program.browser();
        HttpResponse<String> refused = Program.post(browser, "/mrcjava/servlet/MRCWORKLIB.Login", FORM + "wrong");
        assertEquals(200, refused.statusCode());
        assertTrue(refused.body().contains("Invalid user id or password"));
    }
}
