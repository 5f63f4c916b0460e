package com.jaldelor.messaging;

import com.jaldelor.model.AppConfigGrid;
import org.eclipse.angus.mail.imap.IMAPFolder;

import jakarta.mail.Address;
import jakarta.mail.BodyPart;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.NoSuchProviderException;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.search.ComparisonTerm;
import jakarta.mail.search.FlagTerm;
import jakarta.mail.search.ReceivedDateTerm;
import jakarta.mail.search.SearchTerm;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * getMessages is the entry point that will select the current messages from the inbox.
 * The config stored in AppConfigGrid will provide various search criteria used when retrieving
 * the messages.
 * 
 * The processInbox function will return the current list of messages
 *
 */

public class EmailInboxProcessor {

	/**
	 * Connects over IMAPS with the credentials in config, reads the messages chosen by getMessages
	 * and copies each into an EmailObj. On a mail or IO exception it prints the trace and returns
	 * whatever was collected before the failure, which may be an empty list.
	 */
	public static List<EmailObj> processInbox(AppConfigGrid config, int maxEmailID) {
		String host = config.email_server;
		String username = config.email_user;
		String password = config.email_password;

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

		// These are the JVM-wide system properties, so setting the store protocol here affects
		// every other user of them in the process.
		Properties props = System.getProperties();
		props.setProperty("mail.store.protocol", "imaps");

		List<EmailObj> mailList = new ArrayList<EmailObj>();
		Store myStore = null;

		try {
			// getDefaultInstance returns a shared session; the properties passed in take effect
			// only when it is first created.
			Session mySession = Session.getDefaultInstance(props, null);
			myStore = mySession.getStore("imaps");
			myStore.connect(host, username, password);
			IMAPFolder inbox = (IMAPFolder) myStore.getFolder("Inbox");
			// The folder is opened read-write, so fetching a body marks the message seen on the
			// server, and retrieve method 1 will not return it again.
			inbox.open(Folder.READ_WRITE);
			Message[] messages = getMessages(config, inbox, maxEmailID);
			if (messages == null) {
				messages = new Message[0];
			}

			for (Message mess : messages) {

				EmailObj mail = new EmailObj();
				Object content = mess.getContent();
				String mymessage = "";

				if (content instanceof Multipart) {
				  Multipart mp = (Multipart)content;

				  // Only top-level parts are checked, and the last text/html part wins. A
				  // non-multipart message or a text/plain-only one keeps an empty body.
				  for (int i = 0; i < mp.getCount(); i++) {
				      BodyPart bp = mp.getBodyPart(i);
				      //html
				      if (Pattern.compile(Pattern.quote("text/html"), Pattern.CASE_INSENSITIVE).matcher(bp.getContentType()).find()) {
				         mymessage= (String)bp.getContent();
				      }
				  }
				}
				String subject = mess.getSubject();
				Date d = mess.getSentDate();

				String from = InternetAddress.toString(mess.getFrom());
	
				Address addrs[] = mess.getRecipients(Message.RecipientType.TO);
				String to = InternetAddress.toString(addrs);
				addrs = mess.getRecipients(Message.RecipientType.CC);
				String cc = "";
				int UID = mess.getMessageNumber();
				// No CC recipients leaves cc as "" rather than null.
				if(addrs != null && addrs.length > 0){
					cc = InternetAddress.toString(addrs);
				}


				mail.setId(UID);
				mail.setTo(to);
				mail.setCc(cc);
				mail.setSubject(subject);
				mail.setDate(d);
				mail.setFrom(from);
				mail.setMessage(mymessage);

				mailList.add(mail);

			}
			String abc = "";
			// Passing false keeps messages flagged as deleted instead of expunging them.
			inbox.close(false);
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (MessagingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (myStore != null) {
				try {
					myStore.close();
				} catch (MessagingException e) {
					e.printStackTrace();
				}
			}
		}
		return mailList;
	}

	/**
	 * This method will search the message using the search criteria
	 *  1 - Read New Messages - UNSEEN flag
	 *  2 - Search by Last UID Processed - UID match / Dated match
	 *  Any other value - no search, null is returned
	 * @param config
	 * @param inbox
	 * @param maxEmailID
	 * @return the matching messages, or null
	 */
	public static Message[ ] getMessages(AppConfigGrid config, IMAPFolder inbox, int maxEmailID) {
		Message[] messages = null;
		
		Flags seen = new Flags(Flags.Flag.SEEN);
		FlagTerm unseenFlagTerm = new FlagTerm(seen, false);
		
		try {
			if(config.retrieve_method.equals("1")){ //select only new messages
				messages = inbox.search(unseenFlagTerm);
			}else if(config.retrieve_method.equals("2")){ //select from last processed uid
				//Look up the last processed message by uid, get the sentdate, then search the inbox based on the date
				Message mess = inbox.getMessageByUID(maxEmailID);
				if (mess == null) {
					return null;
				}

				Date d = mess.getSentDate();
				// IMAP date searches compare whole days, so this returns every message received on
				// or after that day, including the one at maxEmailID itself.
				SearchTerm st = new ReceivedDateTerm(ComparisonTerm.GE, d);

				messages = inbox.search(st);
			}
			
		} catch (MessagingException e) {
			e.printStackTrace();
		}
		
		// Null when retrieve_method is neither "1" nor "2", or when the search throws.
		return messages;
	}
}
