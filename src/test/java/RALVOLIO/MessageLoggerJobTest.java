package RALVOLIO;

import static org.junit.jupiter.api.Assertions.*;

import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import testsupport.Program;

/**
 * J37: the log of the messaging scheduler (RALVOLIO.MessageLogger, page RALVOLIO/message.html): the page offers
 * the scheduler logs of Tomcat's log folder, and asking for one shows its lines, newest first or in order. The
 * log file is the test's own, as the scheduler's log4j settings would write it.
 */
class MessageLoggerJobTest {

    final Path log = Program.ROOT.resolve("tomcat/logs/j37-scheduler.log");

    @AfterEach
    void removeLog() throws Exception {
        Files.deleteIfExists(log);
    }

    @Test
    void showsTheLinesOfASchedulerLog() throws Exception {
        Files.writeString(log, "task j37a started\ntask j37a ended\ntask j37b started\n");
        HttpClient browser = Program.browser();
        String page = Program.get(browser, "/mrcjava/servlet/RALVOLIO.MessageLogger").body();
        assertTrue(page.contains("<option value=\"j37-scheduler.log\">j37-scheduler.log</option>"), page);
        assertTrue(page.contains("<p class=\"error\"></p>"), page);

        String lines = Program.get(browser, "/mrcjava/servlet/RALVOLIO.MessageLogger?type=j37-scheduler.log&lines=10&line_order=1").body();
        assertEquals("task j37a started<br/>task j37a ended<br/>task j37b started<br/>", lines.trim());
    }
}
