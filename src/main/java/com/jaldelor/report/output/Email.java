/*
 * Builds and sends one multipart HTML message over SMTP, without authentication, through the host
 * given at construction. send checks the host and the To list first, and returns an error string
 * without touching the network when either is missing. It then fills the headers and adds the main
 * HTML part. Next it can add the report string as a named attachment, then each extra
 * EmailAttachment held by the instance, before handing the message to Transport. The returned
 * string is null on success and otherwise the reason for failure, so callers test it instead of
 * catching exceptions.
 */
package com.jaldelor.report.output;

import com.jaldelor.messaging.EmailAttachment;
import com.jaldelor.report.ReportSender;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends an HTML email, with the given content either as the body or as an
 * attachment, plus optional additional attachments.
 */
public class Email {
    private static final Logger log = LogManager.getLogger(Email.class);
    private String emailHost;
    /**
     * Extra attachments added after the main content. It stays null with the one-argument
     * constructor, and send treats null the same as an empty list.
     */
    private List<EmailAttachment> attachments;

    public Email(String emailHost){
        this.emailHost = emailHost;
    }
    public Email(String emailHost, List<EmailAttachment> attachments){
        this.emailHost = emailHost;
        this.attachments = attachments; 
    }

    /*
     * Helper to send a message
     */
    public String send (String from, List tolist, List cclist, String attachmentStr, String attachmentName, String subject, String textmsg, 
    		String contentType, boolean asAttachment) {
    	// Stays null through a successful send. Each early return and the catch block set it to a
    	// reason, which becomes the return value.
    	String msg = null;

        // A null or whitespace-only host stops here, and the message includes the raw value, e.g.
        // "email server is null".
        if (emailHost == null || emailHost.trim().length() == 0) {
            log.error(msg = "Cannot send email: email server is " + emailHost);
            return msg;
        }

        if (tolist == null || tolist.size() == 0) {
            msg = "Cannot send email: no email to address.";
            log.error(msg);
            return msg;
        }

        // A per-send copy of the System properties, so the host and auth values written here do not
        // leak to other callers in the process.
        Properties props = new Properties(System.getProperties());
        props.put ("mail.smtp.host", emailHost);
        // No SMTP AUTH is attempted, and no authenticator is passed to the session either.
        props.put ("mail.smtp.auth", false);

        Session session = Session.getInstance(props, null);
        Message message = new MimeMessage(session);
        try {

           // From
            message.setFrom(new InternetAddress(from));

            // To
            int n = tolist.size();
            for (int i=0; i<n; i++) {
                // Elements are cast to String, so the list must hold only strings. An address that
                // InternetAddress cannot parse jumps to the catch and aborts the whole send.
                String to = (String)tolist.get(i);
                log.info("Sent email to: " + to);
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(to));
            }
            
            // cclist is read without a null check, so pass an empty list when there are no CC
            // addresses.
            n = cclist.size();
            for (int i=0; i<n; i++) {
            	String to = (String)cclist.get(i);
            	log.info("CC email to: " + to);
            	message.addRecipient(Message.RecipientType.CC, new InternetAddress(to));
            }

            // Subject
            message.setSubject(subject);

            // Send Date
            message.setSentDate(new Date());
            
            BodyPart messageBodyPart1 = new MimeBodyPart();
            
            String textOnly = textmsg;
            // asAttachment decides the body. When false, the report string itself becomes the HTML
            // body and textmsg is not sent. When true, textmsg is the body and the report string
            // goes into the second part below.
            if(!asAttachment) textOnly = attachmentStr;
            messageBodyPart1.setContent(textOnly, "text/html");
            
            // Attach
            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart1);

            if(asAttachment) {
                // Part two is attachment
                BodyPart messageBodyPart = new MimeBodyPart();
                String contentType2 = contentType;
                // The attachment part is built from the report string and the caller's
                // contentType, and attachmentName is the file name the recipient sees.
                DataSource source = new EmailStringDataSource(attachmentStr, contentType2);
                messageBodyPart.setDataHandler(new DataHandler(source));
                messageBodyPart.setFileName(attachmentName);
                multipart.addBodyPart(messageBodyPart);
            }

            // Attach other files
            if(attachments != null && attachments.size() > 0){
                for(EmailAttachment file : attachments){
                    // Each attachment has its own try, so a failure on one is logged and skipped
                    // while the rest are still attached and the message is still sent.
                    try {
                        BodyPart messageBodyPart = new MimeBodyPart();
                        String attachmentNameFromListObject = file.getFileName();

                        // Determine attachment source: byte array first, then file location
                        DataSource attachSource = null;
                        // Bytes take precedence: when getBytes is non-null, the file location is
                        // ignored.
                        if(file.getBytes() != null){
                            // Use the given MIME type, or default to generic binary if not set
                            String mimeType = file.getMimeType();
                            if(mimeType == null || mimeType.isEmpty()){
                                // Example: bytes with a null or empty MIME type are attached as
                                // application/octet-stream.
                                mimeType = "application/octet-stream";
                            }
                            attachSource = new ByteArrayDataSource(file.getBytes(), mimeType);
                            log.info("Attaching from byte array: " + attachmentNameFromListObject + " (MIME: " + mimeType + ")");
                        } else {
                            // Location and original name are joined with no separator, so the
                            // location must end with one, e.g. "/data/out/" + "r.pdf".
                            String filename = file.getFileLocation() + file.getOriginalFilename();
                            File attachmentFile = new File(filename);
                            // A missing, non-regular or unreadable file is skipped with a warning
                            // instead of failing the send.
                            if(!attachmentFile.exists() || !attachmentFile.isFile()){
                                log.warn("Attachment file not found: " + filename);
                                continue;
                            }
                            if(!attachmentFile.canRead()){
                                log.warn("Cannot read attachment file: " + filename);
                                continue;
                            }
                            // FileDataSource derives the content type from the file name, which
                            // the log line below reports.
                            attachSource = new FileDataSource(attachmentFile);
                            log.info("Attaching from file: " + filename);
                        }

                        log.info("The Content Type is: " + attachSource.getContentType());
                        messageBodyPart.setDataHandler(new DataHandler(attachSource));
                        // The visible name comes from getFileName and may differ from the name on
                        // disk.
                        messageBodyPart.setFileName(attachmentNameFromListObject);
                        multipart.addBodyPart(messageBodyPart);

                        log.info("Successfully attached: " + attachmentNameFromListObject);
                    } catch (MessagingException me){
                        log.error("Failed to attach file: " + file.getFileName(), me);
                    } catch (Exception e){
                        log.error("Unexpected error attaching file: " + file.getFileName(), e);
                    }
                }
            }

            message.setContent(multipart);

            // Transport.send connects using the properties of the message's session, so the host
            // set above is the one used.
            Transport.send(message);

        } catch (Exception e) {
            // Any failure from address parsing through delivery lands here. The exception message
            // is returned, and it can be null for exceptions that carry none.
            log.error("emailhost: " + emailHost);

            log.error(e.getMessage(), e);
            msg = e.getMessage();
        }
        return msg;
    }

    public static void main (String args[]) throws Exception {
        String from = "alice@company.example";
        List tolist = new ArrayList();
        tolist.add("alice@company.example");
        tolist.add("carol@mail.example");
        String attach = "FRE TEST  dghsg sdgh dg hdsggg";
        String attachName = "uiui.txt";
        String text = "text body";
        String subj = "subject test 3";

        ReportSender.type(0, null);
        Email emails = new Email("smtp.example");
    }
}
