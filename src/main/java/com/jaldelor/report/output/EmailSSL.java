/*
 * Builds and sends an HTML email with optional attachments on top of the validated message from
 * EmailSSLBase. The body is either textmsg or attachmentStr, a string can be added as a named
 * attachment of a given content type, and each entry of the attachments list passed to the
 * constructor is added from its bytes or from a file. Parts go into one multipart in the order
 * body, string attachment, list attachments, and then Transport.send delivers it. Like the PDF
 * variant, send returns null on success and the error text otherwise.
 */
package com.jaldelor.report.output;

import com.jaldelor.messaging.EmailAttachment;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;
import jakarta.activation.FileDataSource;
import jakarta.mail.BodyPart;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Transport;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * send an email message
 */
public  class EmailSSL extends EmailSSLBase{

    private static final Logger log = LogManager.getLogger(EmailSSL.class);

    public EmailSSL(String emailHost) {
        super(emailHost);
    }
    /**
     * The list is stored in the base class field and read on every send, so the same attachments
     * go with each message this instance sends.
     */
    public EmailSSL(String emailHost, List<EmailAttachment> attachments)
    {
        super(emailHost, attachments);
    }
    /*
     * asAttachment = true: attachmentStr is sent as an attachment, textmsg is the body;
     * asAttachment = false: attachmentStr is sent as the body
     */
    public String send(String from, List tolist, List cclist, String attachmentStr,
                       String attachmentName, String subject, String textmsg, String contentType, boolean asAttachment,
                       String user, String pswd, String otherProperties) {

        // A non-null getMsg after this call means validation or address parsing failed, and
        // nothing is sent.
        Message message = emailMessage(from, tolist, cclist, user, pswd,otherProperties);
        String msg = getMsg();
        if (msg != null)
            return msg;
        else {
            try {
                // Set message headers
                message.setSubject(subject);
                message.setSentDate(new Date());

                //Set email body content
                // need this to seperate to text and attachment
                BodyPart textPart = new MimeBodyPart();

                // set message text
                String text = textmsg;
                // When asAttachment is false the string itself becomes the HTML body, and textmsg,
                // contentType and attachmentName go unused.
                if(!asAttachment)
                    text = attachmentStr;

                // The UTF-8 charset is declared so that non-ASCII text in the HTML body is encoded
                // as UTF-8.
                textPart.setContent(text, "text/html; charset=UTF-8");
                Multipart multipart = new MimeMultipart();
                multipart.addBodyPart(textPart);

                if(asAttachment)
                {
                    // create a second body part
                    textPart = new MimeBodyPart();

                    // create the datasource
                    String type= contentType;
                    // EmailStringDataSource wraps the string so it can be attached without a
                    // temporary file; contentType, for example "text/xml", is the type the
                    // receiving client sees.
                    DataSource source = new EmailStringDataSource(attachmentStr, type);

                    // add the data to the BodyPart
                    textPart.setDataHandler(new DataHandler(source));

                    // set the filename of the attachment
                    textPart.setFileName(attachmentName);

                    multipart.addBodyPart(textPart);

                }
                // Add attachments from the attachments list
                if (attachments != null && attachments.size() > 0) {
                    for (EmailAttachment file : attachments) {
                        try {
                            MimeBodyPart messageBodyPart = new MimeBodyPart();
                            String attachmentNameFromListObject = file.getFileName();
                            DataSource source;

                            // Check if attachment has byte array
                            if (file.getBytes() != null) {
                                // Use ByteArrayDataSource for in-memory byte array
                                String mimeType = file.getMimeType();
                                if (mimeType == null || mimeType.isEmpty()) {
                                    mimeType = "application/octet-stream"; // Default for binary data
                                }
                                source = new ByteArrayDataSource(file.getBytes(), mimeType);
                                log.info("Attaching from byte array: " + attachmentNameFromListObject +
                                        " (MIME: " + mimeType + ")");
                            } else {
                                // Use FileDataSource for file-based attachment
                                String filename = file.getFileLocation() + file.getOriginalFilename();
                                File attachmentFile = new File(filename);

                                // Check if file exists before attempting to attach
                                if (!attachmentFile.exists() || !attachmentFile.isFile()) {
                                    log.warn("Attachment file not found: " + filename);
                                    continue;
                                }

                                // Check if file is readable
                                if (!attachmentFile.canRead()) {
                                    log.warn("Cannot read attachment file: " + filename);
                                    continue;
                                }

                                source = new FileDataSource(attachmentFile);
                                log.info("Attaching from file: " + filename);
                            }

                            log.info("The Content Type is: " + source.getContentType());
                            messageBodyPart.setDataHandler(new DataHandler(source));
                            // The name the recipient sees comes from getFileName, which can differ
                            // from the original filename used to build the path.
                            messageBodyPart.setFileName(attachmentNameFromListObject);
                            multipart.addBodyPart(messageBodyPart);
                            log.info("Successfully attached: " + attachmentNameFromListObject);
                        } catch (MessagingException e) {
                            log.error("Failed to attach file: " + file.getFileName(), e);
                            // Continue with other attachments instead of failing completely
                        } catch (Exception e) {
                            log.error("Unexpected error attaching file: " + file.getFileName(), e);
                            // Continue with other attachments
                        }
                    }
                }
                // Send the complete message parts
                message.setContent(multipart);

                // Send the message
                Transport.send(message);  // send message
                // Recipients are logged only after Transport.send returns without throwing; CC
                // addresses are logged with the same wording as TO addresses here.
                int n = tolist.size();
                for (int i=0; i<n; i++) {
                    String to = (String) tolist.get(i);
                    log.info("Sent email to: " + to);
                }
                int n1 = cclist.size();
                for (int i=0; i<n1; i++) {
                    String to = (String) cclist.get(i);
                    log.info("Sent email to: " + to);
                }
            }
            catch (Exception e) {
                // Errors from setting headers, building the string attachment or sending end up
                // here and become the return value; errors on single list attachments were already
                // handled inside the loop.
                msg = e.getMessage();
                log.error(msg, e);
            }
        }
        return msg;
    }

}
