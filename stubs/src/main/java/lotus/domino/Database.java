/*
 * Stand-in for IBM's Lotus Notes/Domino Java API (lotus.domino, Notes.jar/NCSO.jar), which no
 * public registry serves. Only the members that belnelor's Domino bridge calls are here.
 */
package lotus.domino;

import java.util.HashMap;
import java.util.Map;

/**
 * A Domino database (an .nsf file on a server), kept in memory with its views.
 */
public class Database {
	private final String server;
	private final String filePath;
	private final Map<String, View> views = new HashMap<String, View>();
	private boolean open;

	Database(String server, String filePath) {
		this.server = server;
		this.filePath = filePath;
	}

	View createView(String name) {
		View view = new View();
		views.put(name, view);
		return view;
	}

	public boolean open() throws NotesException {
		open = true;
		return open;
	}

	/** The view of this name or alias, or null; the database must be open. */
	public View getView(String name) throws NotesException {
		if (!open) {
			throw new NotesException(4063, "Database " + filePath + " has not been opened yet");
		}
		// Only the exact view name matches, looked up in a plain map; Domino also finds a view by
		// its alias.
		return views.get(name);
	}

	public String getFilePath() throws NotesException {
		return filePath;
	}

	public String getServer() throws NotesException {
		return server;
	}
}
