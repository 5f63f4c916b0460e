package RALVOLIO;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * The log of the messaging scheduler (RALVOLIO.MessageLogger, page RALVOLIO/message.html): the page offers
 * the scheduler logs of Tomcat's log folder, and asking for one shows its lines, newest first or in order. The
 * log file is the test's own, as the scheduler's log4j settings would write it.
 */
class MessageLoggerJobTest {

    final Path log = Program.ROOT.resolve("tomcat/logs/test-scheduler.log");

    @AfterEach
    void removeLog() throws Exception {
        Files.deleteIfExists(log);
    }

    @Test
    void showsTheLinesOfASchedulerLog() throws Exception {
        Files.writeString(log, "task one started\ntask one ended\ntask two started\n");
        HttpClient browser = Program.browser();
        String page = Program.get(browser, "/mrcjava/servlet/RALVOLIO.MessageLogger").body();
        assertTrue(page.contains("<option value=\"test-scheduler.log\">test-scheduler.log</option>"), page);
        assertTrue(page.contains("<p class=\"error\"></p>"), page);

        String lines = Program.get(browser, "/mrcjava/servlet/RALVOLIO.MessageLogger?type=test-scheduler.log&lines=10&line_order=1").body();
        assertEquals("task one started<br/>task one ended<br/>task two started<br/>", lines.trim());
    }
}
