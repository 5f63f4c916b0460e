/*
 * Connects with the configured protocol, opens the folder read-write and returns one EmailMessage
 * per new message. For POP3 the UIDs in the app's UID file are loaded into a UIDStore and those
 * messages are skipped; for other protocols only messages without the SEEN flag are searched. Each
 * message is walked recursively by readPart, which keeps the first body part of the wanted type
 * and saves attachments. A MessagingException or IOException is logged, and the messages collected
 * up to that point are still returned.
 */
package com.jaldelor.email;

import com.jaldelor.mnt_upload.UploadUtil;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.search.FlagTerm;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.angus.mail.pop3.POP3Folder;

/**
 * Reads a mail box over IMAP or POP3 (protocol "imaps" when blank), e.g. a Gmail account. IMAP
 * gives the unseen messages; POP3 gives the messages whose UID the app has not taken yet. The
 * folder stays open so that the caller can flag the messages it takes as seen.
 */
public class ReadGmail extends ReadEmailAbs {
	private static final Logger log = LogManager.getLogger(ReadGmail.class);

	private String protocol;
	private String emailServer;
	private String emailAccount;
	private String emailPswd;
	private String contentType;
	private String otherProperties;

	public ReadGmail(String protocol, String emailServer, String emailAccount, String emailPswd,
			String contentType, String otherProperties) {
		// The value is trimmed and lowercased so it serves both as the store name and as the
		// property prefix, e.g. " POP3S " becomes pop3s, which the startsWith("pop3") test below
		// then recognises.
		this.protocol = protocol == null || protocol.trim().length() == 0 ? "imaps" : protocol.trim().toLowerCase();
		this.emailServer = emailServer;
		this.emailAccount = emailAccount;
		this.emailPswd = emailPswd;
		this.contentType = contentType;
		this.otherProperties = otherProperties;
	}

	public List<EmailMessage> getMessages(String folderName, boolean saveAttachments, String saveFolder) {
		List<EmailMessage> emails = new ArrayList<>();
		// A trailing ":port" is split off the server, e.g. "imap.gmail.com:993".
		String host = emailServer.trim();
		int port = -1;
		int pos = host.lastIndexOf(":");
		// Splits only when the colon is neither first nor last: "host:993" gives host and 993,
		// while ":993" or "host:" keep the whole string and port -1, the store's default. A port
		// that is not a number throws NumberFormatException, which the catch below does not
		// handle.
		if (pos > 0 && pos < host.length() - 1) {
			port = Integer.parseInt(host.substring(pos + 1));
			host = host.substring(0, pos);
		}
		Properties props = new Properties();
		// read without setting the seen flag: only the messages taken are flagged
		props.put("mail." + protocol + ".peek", "true");
		// extra properties as "name:value" pairs separated by ";"
		if (otherProperties != null && otherProperties.trim().length() > 0) {
			for (String pv : otherProperties.split(";")) {
				// Each pair is split at every ":", so a value that itself contains ":" gives more
				// than two pieces and the whole pair is ignored; "a:b" is kept as property a with
				// value b.
				String[] pvar = pv.split(":");
				if (pvar.length == 2) {
					props.put(pvar[0].trim(), pvar[1].trim());
				}
			}
		}
		Session session = Session.getInstance(props);
		session.setDebug(debug > 0);
		try {
			Store store = session.getStore(protocol);
			store.connect(host, port, emailAccount, emailPswd);
			String name = folderName == null || folderName.trim().length() == 0 ? "INBOX" : folderName.trim();
			Folder folder = store.getFolder(name);
			// READ_WRITE rather than READ_ONLY because flags are set on these messages after this
			// method has returned.
			folder.open(Folder.READ_WRITE);

			boolean pop3 = protocol.startsWith("pop3");
			UIDStore taken = new UIDStore();
			// Without attrmnt there is no UID file to read, so the store stays empty and every
			// POP3 message is returned.
			if (pop3 && attrmnt != null) {
				taken.load(uidFile());
			}
			// POP3 fetches every message and filters by UID below; other protocols search for
			// messages whose SEEN flag is false.
			Message[] messages = pop3 ? folder.getMessages()
					: folder.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
			for (Message m : messages) {
				String id = messageId(folder, m);
				if (pop3 && taken.contains(id)) continue;
				EmailMessage email = new EmailMessage(m, id);
				readPart(m, email, saveAttachments, saveFolder);
				emails.add(email);
			}
			log.info(emails.size() + " new messages in " + name + " of " + emailAccount);
		} catch (MessagingException | IOException e) {
			// Both connection and parsing failures end here, so the caller never sees an
			// exception, only a shorter or empty list.
			log.error("Cannot read e-mail of " + emailAccount + " from " + emailServer, e);
		}
		return emails;
	}

	/**
	 * Prefers the folder's numeric UID (UIDFolder, as for IMAP), then the POP3 string UID, then
	 * the first Message-ID header, and last the message number within the folder.
	 */
	private String messageId(Folder folder, Message m) throws MessagingException {
		if (folder instanceof UIDFolder) {
			return String.valueOf(((UIDFolder) folder).getUID(m));
		}
		if (folder instanceof POP3Folder) {
			return ((POP3Folder) folder).getUID(m);
		}
		String[] ids = m.getHeader("Message-ID");
		return ids == null || ids.length == 0 ? String.valueOf(m.getMessageNumber()) : ids[0];
	}

	/** body type wanted: a MIME type, or "1" for HTML, else plain text */
	private String bodyType() {
		if (contentType != null && contentType.contains("/")) return contentType.trim();
		// E.g. "text/html" is used as given, "1" gives text/html, and null or any other value
		// without "/" gives text/plain.
		return "1".equals(contentType) ? "text/html" : "text/plain";
	}

	/** Takes the first body part of the wanted type as content and saves the attachments. */
	private void readPart(Part part, EmailMessage email, boolean saveAttachments, String saveFolder)
			throws MessagingException, IOException {
		String fileName = part.getFileName();
		// A part counts as an attachment when its disposition is attachment, or when it has a file
		// name and is not itself multipart; such parts are never searched for body text.
		if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || (fileName != null && !part.isMimeType("multipart/*"))) {
			if (saveAttachments && fileName != null && part instanceof MimeBodyPart) {
				// Backslashes become slashes and only the last path element is kept, so
				// "a\b\c.pdf" is written as c.pdf inside saveFolder.
				fileName = new File(fileName.replace('\\', '/')).getName();
				new File(saveFolder).mkdirs();
				// The name returned by UploadUtil.checkFile is both the file written and the name
				// recorded in the EmailMessage.
				fileName = UploadUtil.checkFile(saveFolder, fileName);
				((MimeBodyPart) part).saveFile(new File(saveFolder, fileName));
				email.getAttachments().add(fileName);
			}
			// Returns even when nothing was saved, so an attachment is never taken as the body.
			return;
		}
		if (part.isMimeType("multipart/*")) {
			Multipart mp = (Multipart) part.getContent();
			for (int i = 0; i < mp.getCount(); i++) {
				readPart(mp.getBodyPart(i), email, saveAttachments, saveFolder);
			}
		} else if (part.isMimeType("message/rfc822")) {
			readPart((Part) part.getContent(), email, saveAttachments, saveFolder);
		} else if (email.getContent() == null && part.isMimeType(bodyType())) {
			email.setContent(String.valueOf(part.getContent()));
		}
	}
}
