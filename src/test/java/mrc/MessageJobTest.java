package mrc;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jaldelor.messaging.MessageProcessor;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.internet.MimeMessage;
import testsupport.Program;

/**
 * A task group runs through mrc.Task (mrc.message) of the running program: the distributions of library
 * MSGTASKS (WEB-INF/classes/MSGTASKS/mrc_distributions.txt, as the RALVOLIO distributions app saves them) hold an
 * e-mail and an SMS for the group; the e-mail goes to the SMTP server of job_streams/messaging.properties (GreenMail
 * there), the SMS through Tomcat's Nexmo client to the receiver on this machine that start.sh names to it
 * (nexmo.sms.url, port MRC_SMS_PORT).
 */
class MessageJobTest {

    static final String DIST = "[{\"DISTNAME\":\"TSKGROUP\",\"WRKLIB\":\"MSGTASKS\",\"DICTIONARY\":\"MSGTASKS\",\"APP\":\"R00010s\","
            + "\"APPTYPE\":\"R\",\"SENDER\":\"tasks@localhost\",\"ADDLEMAIL\":\"alice@localhost\",\"SUBJECT\":\"Daily orders\","
            + "\"MESSAGE\":\"Orders are in.\",\"MSGTYPE\":\"0\",\"PEREMAIL\":\"0\",\"ISATTACHMENT\":\"0\",\"MAPEVTKEYS\":\"0\","
            + "\"OUTFMT\":\"0\",\"MSGSRC\":\"1\",\"MAPDISTKEY\":\"0\",\"EVENTID\":\"1\"},"
            + "{\"DISTNAME\":\"TSKGROUP\",\"WRKLIB\":\"MSGTASKS\",\"DICTIONARY\":\"MSGTASKS\",\"APP\":\"R00010s\",\"APPTYPE\":\"R\","
            + "\"ADDLEMAIL\":\"15551230000\",\"MESSAGE\":\"Orders are in.\",\"MSGTYPE\":\"1\",\"PEREMAIL\":\"0\",\"ISATTACHMENT\":\"0\","
            + "\"MAPEVTKEYS\":\"0\",\"OUTFMT\":\"0\",\"MSGSRC\":\"1\",\"MAPDISTKEY\":\"0\",\"EVENTID\":\"5\"},"
            + "{\"DISTNAME\":\"OTHER\",\"WRKLIB\":\"MSGTASKS\",\"DICTIONARY\":\"MSGTASKS\",\"APP\":\"R00010s\",\"APPTYPE\":\"R\","
            + "\"ADDLEMAIL\":\"bob@localhost\",\"SUBJECT\":\"Not this group\",\"MSGTYPE\":\"0\",\"PEREMAIL\":\"0\",\"ISATTACHMENT\":\"0\","
            + "\"MAPEVTKEYS\":\"0\",\"OUTFMT\":\"0\",\"MSGSRC\":\"1\",\"MAPDISTKEY\":\"0\",\"EVENTID\":\"1\"}]";

    @Test
    void aTaskGroupSendsItsEmailAndSms() throws Exception {
        Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MSGTASKS");
        Files.createDirectories(lib);
        Files.writeString(lib.resolve("mrc_distributions.txt"), DIST);

        String smtp = MessageProcessor.getGlobalProperties(Program.context("mrcjava")).getString("email_server");
        GreenMail mail = new GreenMail(new ServerSetup(Integer.parseInt(smtp.substring(smtp.indexOf(':') + 1)), "127.0.0.1", "smtp"));
        mail.setUser("mrc@localhost", "mrc", "mrc");
        List<String> sms = new ArrayList<>();
        HttpServer nexmo = HttpServer.create(new InetSocketAddress("127.0.0.1", Program.SMS_PORT), 0);
        nexmo.createContext("/sms/json", exchange -> {
            sms.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
            byte[] reply = "{\"message-count\":\"1\",\"messages\":[{\"status\":\"0\",\"message-id\":\"1\"}]}".getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        mail.start();
        nexmo.start();
        try {
            String page = Program.get(Program.browser(), "/mrcjava/servlet/mrc.Task?lib=MSGTASKS&group=TSKGROUP").body();

            assertTrue(page.contains("Task Group TSKGROUP has been processed."), page);
            MimeMessage[] received = mail.getReceivedMessages();
            assertEquals(1, received.length);
            assertEquals("Daily orders", received[0].getSubject());
            assertEquals("alice@localhost", received[0].getAllRecipients()[0].toString());
            assertEquals(1, sms.size());
            assertTrue(sms.get(0).contains("to=15551230000") && sms.get(0).contains("text=Orders are in."), sms.get(0));
        } finally {
            mail.stop();
            nexmo.stop(0);
            FileUtils.deleteDirectory(lib.toFile());
        }
    }

    /** A static e-mail sent one message per address (PEREMAIL 1), through mrc.Task (mrc.message). */
    @Test
    void aStaticMessageSentPerAddressReachesEveryAddress() throws Exception {
        Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MSGTASKS");
        Files.createDirectories(lib);
        Files.writeString(lib.resolve("mrc_distributions.txt"), "[{\"DISTNAME\":\"PERADDR\",\"WRKLIB\":\"MSGTASKS\","
                + "\"DICTIONARY\":\"MSGTASKS\",\"APP\":\"R00010s\",\"APPTYPE\":\"R\",\"SENDER\":\"tasks@localhost\","
                + "\"ADDLEMAIL\":\"alice@localhost,carol@localhost\",\"SUBJECT\":\"Daily orders\",\"MESSAGE\":\"Orders are in.\","
                + "\"MSGTYPE\":\"0\",\"PEREMAIL\":\"1\",\"ISATTACHMENT\":\"0\",\"MAPEVTKEYS\":\"0\",\"OUTFMT\":\"0\","
                + "\"MSGSRC\":\"1\",\"MAPDISTKEY\":\"0\",\"EVENTID\":\"1\"}]");

        String smtp = MessageProcessor.getGlobalProperties(Program.context("mrcjava")).getString("email_server");
        GreenMail mail = new GreenMail(new ServerSetup(Integer.parseInt(smtp.substring(smtp.indexOf(':') + 1)), "127.0.0.1", "smtp"));
        mail.setUser("mrc@localhost", "mrc", "mrc");
        mail.start();
        try {
            String page = Program.get(Program.browser(), "/mrcjava/servlet/mrc.Task?lib=MSGTASKS&group=PERADDR").body();

            assertTrue(page.contains("Task Group PERADDR has been processed."), page);
            List<String> recipients = new ArrayList<>();
            for (MimeMessage received : mail.getReceivedMessages()) {
                recipients.add(received.getAllRecipients()[0].toString());
            }
            assertEquals(List.of("alice@localhost", "carol@localhost"), recipients);
        } finally {
            mail.stop();
            FileUtils.deleteDirectory(lib.toFile());
        }
    }
}
