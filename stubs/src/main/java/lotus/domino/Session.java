/*
 * Stand-in for IBM's Lotus Notes/Domino Java API (lotus.domino, Notes.jar/NCSO.jar), which no
 * public registry serves. Only the members that belnelor's Domino bridge calls are here.
 */
package lotus.domino;

import java.util.Vector;

/**
 * A session of one user with a Domino server, opened by NotesFactory against its in-memory
 * directory. It stays valid until it is recycled.
 */
public class Session {
	private final Name user;
	private final Vector<Name> groups;
	private final Vector<Database> addressBooks;
	private final String token;
	private boolean valid = true;

	Session(Name user, Vector<Name> groups, Vector<Database> addressBooks, String token) {
		this.user = user;
		this.groups = groups;
		this.addressBooks = addressBooks;
		this.token = token;
	}

	private void check() throws NotesException {
		if (!valid) {
			throw new NotesException(NotesException.OBJECT_RECYCLED, "Object has been removed or recycled");
		}
	}

	/** The user's canonical name. */
	public String getUserName() throws NotesException {
		check();
		return user.getCanonical();
	}

	public Name getUserNameObject() throws NotesException {
		check();
		return user;
	}

	/** The groups the user belongs to, as Name objects. */
	public Vector getUserGroupNameList() throws NotesException {
		check();
		return new Vector<Name>(groups);
	}

	/** The Domino Directories (address books) of the server, as Database objects. */
	public Vector getAddressBooks() throws NotesException {
		check();
		return new Vector<Database>(addressBooks);
	}

	/** The single sign-on (LtpaToken) value of this session; NotesFactory takes it back. */
	public String getSessionToken() throws NotesException {
		check();
		return token;
	}

	public boolean isValid() {
		return valid;
	}

	public void recycle() throws NotesException {
		// Only this session becomes unusable; the Name and Database objects it handed out keep
		// working, whereas Domino recycles a session's child objects with it.
		valid = false;
	}
}
