/*
 * Stand-in for IBM's Lotus Notes/Domino Java API (lotus.domino, Notes.jar/NCSO.jar), which no
 * public registry serves. Only the members that belnelor's Domino bridge calls are here.
 */
package lotus.domino;

/**
 * An error of the Domino API: id is the Notes error number, text its message.
 */
public class NotesException extends Exception {
	private static final long serialVersionUID = 1L;

	/** the password or user name does not match a person of the directory */
	public static final int INVALID_USERNAME_PASSWD = 4486;
	/** the session token is not one that this server issued */
	public static final int INVALID_TOKEN = 4616;
	/** the session or object was recycled */
	public static final int OBJECT_RECYCLED = 4376;

	public int id;
	public String text;

	public NotesException(int id, String text) {
		super(id + " " + text);
		this.id = id;
		this.text = text;
	}
}
