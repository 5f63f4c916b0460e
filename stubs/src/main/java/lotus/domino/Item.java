/*
 * Stand-in for IBM's Lotus Notes/Domino Java API (lotus.domino, Notes.jar/NCSO.jar), which no
 * public registry serves. Only the members that belnelor's Domino bridge calls are here.
 */
package lotus.domino;

/**
 * One field (item) of a document, held as text.
 */
public class Item {
	private final String name;
	private final String value;

	Item(String name, String value) {
		this.name = name;
		this.value = value;
	}

	String getName() {
		return name;
	}

	public String getValueString() throws NotesException {
		return value;
	}
}
