/*
 * Stand-in for IBM's Lotus Notes/Domino Java API (lotus.domino, Notes.jar/NCSO.jar), which no
 * public registry serves. Only the members that belnelor's Domino bridge calls are here.
 */
package lotus.domino;

import java.util.ArrayList;
import java.util.List;

/**
 * A document of a Domino database, kept in memory: its items in the order they were added.
 */
public class Document {
	private final Database parent;
	private final List<Item> items = new ArrayList<Item>();

	Document(Database parent) {
		this.parent = parent;
	}

	void appendItemValue(String name, String value) {
		items.add(new Item(name, value));
	}

	/** The first item of this name (names compare without case), or null. */
	public Item getFirstItem(String name) throws NotesException {
		for (Item item : items) {
			if (item.getName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	public Database getParentDatabase() throws NotesException {
		return parent;
	}

	/** Documents in memory are never deleted. */
	public boolean isDeleted() throws NotesException {
		return false;
	}

	/**
	 * Always true here; in Domino a document that has been removed reports false.
	 */
	public boolean isValid() {
		return true;
	}
}
