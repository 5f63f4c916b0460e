/*
 * Stand-in for IBM's Lotus Notes/Domino Java API (lotus.domino, Notes.jar/NCSO.jar), which no
 * public registry serves. Only the members that belnelor's Domino bridge calls are here.
 */
package lotus.domino;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Opens sessions with "the Domino server", here an in-memory directory (names.nsf with its
 * ($Users) view). The directory is read once from the properties file that the system property
 * lotus.domino.directory names; without it the directory is empty and every sign-on fails. One
 * person per key prefix:
 * <pre>
 * jdoe.name=CN=Jane Doe/O=Acme
 * jdoe.password=secret
 * jdoe.groups=Sales,Admins
 * jdoe.InternetAddress=jdoe@acme.example   (any other key: an item of the Person document)
 * </pre>
 * A person signs on with the key prefix, the common name or the full name. Each session gets a
 * token that createSession(server, token) accepts again as long as the JVM runs.
 */
public class NotesFactory {
	public static final String DIRECTORY_PROPERTY = "lotus.domino.directory";

	private static Database names;
	private static View users;
	private static final Map<String, Properties> persons = new HashMap<String, Properties>();
	private static final Map<String, String> tokens = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	private static synchronized void load(String server) throws NotesException {
		// The directory is built once per JVM for whichever server the first call names, and later
		// calls with another server share it, whereas Domino opens a session with each server
		// named.
		if (names != null) {
			return;
		}
		names = new Database(server, "names.nsf");
		users = names.createView("($Users)");
		String file = System.getProperty(DIRECTORY_PROPERTY);
		if (file == null) {
			return;
		}
		Properties all = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			all.load(in);
		} catch (IOException e) {
			throw new NotesException(4005, "Cannot read the directory " + file + ": " + e.getMessage());
		}
		for (String key : all.stringPropertyNames()) {
			int dot = key.indexOf('.');
			if (dot <= 0) {
				continue;
			}
			String id = key.substring(0, dot);
			if (!persons.containsKey(id)) {
				persons.put(id, new Properties());
			}
			persons.get(id).setProperty(key.substring(dot + 1), all.getProperty(key));
		}
		for (Map.Entry<String, Properties> person : persons.entrySet()) {
			Properties p = person.getValue();
			Name name = new Name(p.getProperty("name", person.getKey()));
			Document doc = new Document(names);
			doc.appendItemValue("FullName", name.getCanonical());
			doc.appendItemValue("ShortName", person.getKey());
			for (String item : p.stringPropertyNames()) {
				if (!item.equals("name") && !item.equals("password") && !item.equals("groups")) {
					doc.appendItemValue(item, p.getProperty(item));
				}
			}
			users.addDocument(name.getCanonical(), doc);
		}
	}

	/** Signs on with a user name and Internet password. */
	public static Session createSession(String server, String user, String password) throws NotesException {
		load(server);
		for (Map.Entry<String, Properties> person : persons.entrySet()) {
			Properties p = person.getValue();
			Name name = new Name(p.getProperty("name", person.getKey()));
			boolean match = user.equalsIgnoreCase(person.getKey()) || user.equalsIgnoreCase(name.getCommon())
					|| user.equalsIgnoreCase(name.getCanonical()) || user.equalsIgnoreCase(name.getAbbreviated());
			if (match && password != null && password.equals(p.getProperty("password"))) {
				return open(person.getKey());
			}
		}
		// An empty user name and password give no anonymous session here, unlike Domino, which
		// opens an anonymous one for them.
		throw new NotesException(NotesException.INVALID_USERNAME_PASSWD, "Invalid user name/password");
	}

	/** Signs on with the token of an earlier session (the LtpaToken cookie). */
	public static Session createSession(String server, String token) throws NotesException {
		load(server);
		String id;
		synchronized (tokens) {
			id = tokens.get(token);
		}
		if (id == null) {
			throw new NotesException(NotesException.INVALID_TOKEN, "Could not open the session: the token is not valid");
		}
		return open(id);
	}

	private static Session open(String id) {
		Properties p = persons.get(id);
		Vector<Name> groups = new Vector<Name>();
		for (String group : p.getProperty("groups", "").split(",")) {
			if (group.trim().length() > 0) {
				groups.add(new Name(group.trim()));
			}
		}
		Vector<Database> books = new Vector<Database>();
		books.add(names);
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		String token = Base64.getEncoder().encodeToString(bytes);
		synchronized (tokens) {
			tokens.put(token, id);
		}
		return new Session(new Name(p.getProperty("name", id)), groups, books, token);
	}
}
