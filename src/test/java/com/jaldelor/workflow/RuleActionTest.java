package com.jaldelor.workflow;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletContext;

import com.google.gson.Gson;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.jaldelor.http.Constants;
import com.jaldelor.messaging.MessageProcessor;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;

import jakarta.mail.Part;
import jakarta.mail.internet.MimeMultipart;
import testsupport.Program;

/**
 * The e-mail action of a run-time workflow (RuleAction.email) attaches the files its entries name, with the
 * form's field values filled in: "queue_Reports/M00001s.FILE.alpha" is the file the field FILE names in the queue
 * Reports (the message queue job_streams/queue, with no message-queue.properties). The mail goes to the SMTP
 * server of job_streams/messaging.properties, GreenMail here.
 */
class RuleActionTest {

    static final String ACTION = "{\"name\":\"Mail report\",\"actionType\":\"email\",\"emailFrom\":\"\",\"emailSubject\":\"Report\","
            + "\"emailTo\":{\"emailAddresses\":[\"ada@localhost\"],\"emailAddressesCC\":[]},\"emailBody\":{\"emailContent\":\"The report\"},"
            + "\"emailAttachments\":[\"queue_Reports/M00001s.FILE.alpha\"]}";

    @Test
    void theFieldNamesAnAttachmentOnlyInsideTheQueueTheEntryNames() throws Exception {
        MockServletContext context = Program.context("mrcjava");
        Path queue = Path.of(context.getRealPath("/" + Constants.MESSAGE_QUEUE));
        Files.createDirectories(queue);
        Path report = Files.writeString(queue.resolve("ruleaction-report.txt"), "report");
        Path beside = Files.writeString(queue.resolveSibling("ruleaction-beside.txt"), "not a report");
        String smtp = MessageProcessor.getGlobalProperties(context).getString("email_server");
        GreenMail mail = new GreenMail(new ServerSetup(Integer.parseInt(smtp.substring(smtp.indexOf(':') + 1)), "127.0.0.1", "smtp"));
        mail.setUser("mrc@localhost", "mrc", "mrc");
        mail.start();
        try {
            assertEquals(List.of("ruleaction-report.txt"), attached(context, mail, "ruleaction-report.txt", 1));
            assertEquals(List.of(), attached(context, mail, "../ruleaction-beside.txt", 2));
        } finally {
            mail.stop();
            Files.deleteIfExists(report);
            Files.deleteIfExists(beside);
        }
    }

    /** Runs the action on a form whose field FILE holds the value; the names of the n-th mail's attachments. */
    static List<String> attached(MockServletContext context, GreenMail mail, String value, int n) throws Exception {
        PageAttr attr = new PageAttr();
        attr.setApp("M00001s");
        PageAttrGrid form = new PageAttrGrid(attr);
        AppFieldMnt file = new AppFieldMnt(new AppField("FILE", 50, "", "A", "", 1, "", "File", ""));
        file.value1 = value;
        form.appConfigMnt = new AppConfigGrid();
        form.setAppfieldsMnt(List.of(file));
        form.setRecords(List.of(new Object())); // a form with a record: the fields' value1 are its values
        MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/servlet/MRCWORKLIB.M00001s");
        new RuleAction(request, new MockHttpServletResponse(), form, context, "MRCWORKLIB", "C", false)
                .email(new Gson().fromJson(ACTION, Action.class));

        assertTrue(mail.waitForIncomingEmail(10000, n));
        List<String> names = new ArrayList<>();
        Object content = mail.getReceivedMessages()[n - 1].getContent();
        if (content instanceof MimeMultipart) {
            MimeMultipart parts = (MimeMultipart) content;
            for (int i = 0; i < parts.getCount(); i++) {
                if (Part.ATTACHMENT.equalsIgnoreCase(parts.getBodyPart(i).getDisposition())) {
                    names.add(parts.getBodyPart(i).getFileName());
                }
            }
        }
        return names;
    }
}
