package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.fenmevo.MrcPainterPage;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jaldelor.messaging.MessageProcessor;
import com.jaldelor.xmlfile.mrcsignon2.Signon2XmlData;

import jakarta.mail.internet.MimeMultipart;

import testsupport.Program;

/**
 * An end user signs on to a run-time library through its Login URL (LoginFilter, mrc.Login). A library whose
 * security the builder turns on (Signon2XmlData: its sign-on pages from mrcjava/mrcclasses), with password reset
 * and two-factor codes by e-mail in its mrcSignon2.xml, mails its users a reset link (mrc.PasswordResetRequest,
 * mrc.PasswordReset) and a sign-on code (mrc.auth2); a signed-on user changes the password (mrc.ChangePassword).
 * The mail goes to the SMTP server of job_streams/messaging.properties, GreenMail here.
 */
class LoginJobTest {

    static final String FORM = "lib=MRCWORKLIB&app=&tries=0&mrcuser=MRC&mrcpswd=";
    static final String LIB = "MAILLIB";
    static final String SETTINGS = "<two_step_auth enabled=\"y\"><send type=\"email\"/>"
            + "<user_info tablename=\"" + LIB + ".MRCSEC1\" col_user=\"USERID\" col_email=\"USEREMAIL\" col_phone=\"USERLAST\"/>"
            + "<email_subject>Sign-on code</email_subject><email_body>Your code is ${CODE}</email_body></two_step_auth>"
            + "<password_reset enabled=\"y\"><email column=\"USEREMAIL\" subject=\"Reset\"/></password_reset></mrcsignon2>";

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

    @Test
    void aMailedLinkResetsThePasswordAMailedCodeSignsOnAndTheUserChangesThePassword() throws Exception {
        Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/" + LIB);
        GreenMail mail = null;
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            mail = library(sql, lib, SETTINGS);

            HttpClient browser = Program.browser();
            assertTrue(Program.get(browser, "/mrcjava/servlet/" + LIB + ".Login").body().contains(LIB + ".PasswordResetRequest"));
            assertTrue(Program.get(browser, "/mrcjava/servlet/" + LIB + ".PasswordResetRequest").body().contains("name=\"username\""));
            Program.post(browser, "/mrcjava/servlet/" + LIB + ".PasswordResetRequest", "dd=" + LIB + "&username=ADA");
            String link = find(mail(mail, 1), "href=\"" + Program.HTTP + "(/mrcjava/servlet/mrc\\.PasswordReset\\?[^\"]+)\"").replace("&amp;", "&");
            assertTrue(Program.get(browser, link).body().contains("name=\"password1\""));
            String reset = link.substring(link.indexOf('?') + 1) + "&password1=new1&password2=";
            String resetUrl = "/mrcjava/servlet/" + LIB + ".PasswordReset";
            assertTrue(Program.post(browser, resetUrl, reset + "other").body().contains("Passwords must be equal"));
            assertTrue(Program.post(browser, resetUrl, reset + "new1").body().contains("has been changed"));

            HttpResponse<String> signedOn = Program.post(browser, "/mrcjava/servlet/" + LIB + ".Login", "lib=" + LIB + "&mrcuser=ADA&mrcpswd=new1");
            assertTrue(signedOn.headers().firstValue("Location").orElse("").endsWith("mrc.auth2?mrclib=" + LIB));
            String verify = "/mrcjava/servlet/mrc.auth2";
            String page = Program.get(browser, verify + "?mrclib=" + LIB).body();
            page = Program.post(browser, verify, "mrclib=" + LIB + "&sendType=email&setmrctime1=" + time(page)).body();
            String code = find(mail(mail, 2), "Your code is (\\d+)");
            page = Program.post(browser, verify, "mrclib=" + LIB + "&vericode=1&setmrctime1=" + time(page)).body();
            assertTrue(page.contains("The code is incorrect"));
            HttpResponse<String> verified = Program.post(browser, verify, "mrclib=" + LIB + "&vericode=" + code + "&setmrctime1=" + time(page));
            assertTrue(verified.headers().firstValue("Location").orElse("").endsWith(LIB + ".mrcMenu"));

            assertTrue(Program.get(browser, "/mrcjava/servlet/mrc.ChangePassword").body().contains("name=\"mrcpswd1\""));
            assertEquals(302, Program.post(browser, "/mrcjava/servlet/mrc.ChangePassword", "mrcpswd=new1&mrcpswd1=new2").statusCode());
            ResultSet user = sql.executeQuery("SELECT USERPASS FROM " + LIB + ".MRCSEC1");
            assertTrue(user.next());
            assertEquals("new2", user.getString(1));
        } finally {
            remove(mail, lib);
        }
    }

    @Test
    void theMailedResetLinkNamesTheServerOfTheInstallNotTheAddressTheRequestCameBy() throws Exception {
        Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/" + LIB);
        GreenMail mail = null;
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            mail = library(sql, lib, SETTINGS);
            // the same server by its IP address; the link names it as mrctool.properties does (mpower_server)
            Program.browser().send(HttpRequest.newBuilder(URI.create(Program.HTTP.replace("localhost", "127.0.0.1")
                    + "/mrcjava/servlet/" + LIB + ".PasswordResetRequest")).header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString("dd=" + LIB + "&username=ADA")).build(), HttpResponse.BodyHandlers.ofString());
            String link = find(mail(mail, 1), "href=\"([^\"]+)\"");
            assertTrue(link.startsWith(Program.HTTP + "/mrcjava/servlet/mrc.PasswordReset?"), link);
        } finally {
            remove(mail, lib);
        }
    }

    @Test
    void aTotpSignOnTakesOnlyTheCodeThatWasSent() throws Exception {
        Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/" + LIB);
        GreenMail mail = null;
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            mail = library(sql, lib, SETTINGS.replace("<send type=\"email\"/>", "<send type=\"TOTP\"/>"));

            HttpClient browser = Program.browser();
            HttpResponse<String> signedOn = Program.post(browser, "/mrcjava/servlet/" + LIB + ".Login", "lib=" + LIB + "&mrcuser=ADA&mrcpswd=old");
            assertTrue(signedOn.headers().firstValue("Location").orElse("").endsWith("mrc.auth2?mrclib=" + LIB));
            String verify = "/mrcjava/servlet/mrc.auth2";
            String page = Program.get(browser, verify + "?mrclib=" + LIB).body();
            HttpResponse<String> other = Program.post(browser, verify, "mrclib=" + LIB + "&vericode=1&setmrctime1=" + time(page));
            assertTrue(other.body().contains("The code is incorrect"), other.statusCode() + " " + other.headers().map());
            page = Program.post(browser, verify, "mrclib=" + LIB + "&sendType=email&setmrctime1=" + time(other.body())).body();
            String code = find(mail(mail, 1), "Your code is (\\d+)");
            HttpResponse<String> verified = Program.post(browser, verify, "mrclib=" + LIB + "&vericode=" + code + "&setmrctime1=" + time(page));
            assertTrue(verified.headers().firstValue("Location").orElse("").endsWith(LIB + ".mrcMenu"));
        } finally {
            remove(mail, lib);
        }
    }

    /**
     * The library LIB with its security on and the given settings in its mrcSignon2.xml, its table MRCSEC1 with
     * the user ADA (password old), and GreenMail on the SMTP port the mail goes to.
     */
    static GreenMail library(Statement sql, Path lib, String settings) throws Exception {
        Files.createDirectories(lib);
        Files.copy(lib.resolveSibling("MRCWORKLIB/mrc_servlet_config.xml"), lib.resolve("mrc_servlet_config.xml"));
        new Signon2XmlData(lib.toString(), new MrcPainterPage()).toggleSecurityStatus("y", 1);
        Path xml = lib.resolve("mrcSignon2.xml");
        Files.writeString(xml, Files.readString(xml).replace("</mrcsignon2>", settings));
        sql.execute("CREATE DATABASE " + LIB);
        sql.execute("CREATE TABLE " + LIB + ".MRCSEC1 LIKE MRCSEC1");
        sql.execute("INSERT INTO " + LIB + ".MRCSEC1 (USERID, USERPASS, USEREMAIL) VALUES ('ADA', 'old', 'ada@localhost')");
        String smtp = MessageProcessor.getGlobalProperties(Program.context("mrcjava")).getString("email_server");
        GreenMail mail = new GreenMail(new ServerSetup(Integer.parseInt(smtp.substring(smtp.indexOf(':') + 1)), "127.0.0.1", "smtp"));
        mail.setUser("mrc@localhost", "mrc", "mrc");
        mail.start();
        return mail;
    }

    /** Stops GreenMail and removes the library's database and folder. */
    static void remove(GreenMail mail, Path lib) throws Exception {
        if (mail != null) {
            mail.stop();
        }
        try (Connection db = Program.db("MRCWORKLIB"); Statement sql = db.createStatement()) {
            sql.execute("DROP DATABASE IF EXISTS " + LIB);
        }
        FileUtils.deleteDirectory(lib.toFile());
    }

    /** The text of the n-th mail GreenMail received. */
    static String mail(GreenMail mail, int n) throws Exception {
        assertTrue(mail.waitForIncomingEmail(10000, n));
        return (String) ((MimeMultipart) mail.getReceivedMessages()[n - 1].getContent()).getBodyPart(0).getContent();
    }

    static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), text);
        return m.group(1);
    }

    /** The setmrctime1 of a two-factor page: each post answers the page it came from. */
    static String time(String page) {
        return find(page, "name=\"setmrctime1\" value=\"(\\d+)\"");
    }
}
