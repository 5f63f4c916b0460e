/*
 * Stand-in for IBM's Lotus Notes/Domino Java API (lotus.domino, Notes.jar/NCSO.jar), which no
 * public registry serves. Only the members that belnelor's Domino bridge calls are here.
 */
package lotus.domino;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A view of a database: its documents sorted by the key of the view's first column.
 */
public class View {
	private final Map<String, Document> documents = new LinkedHashMap<String, Document>();

	void addDocument(String key, Document doc) {
		documents.put(key, doc);
	}

	/**
	 * The first document whose key equals key (exact) or starts with it; keys compare without
	 * case. Null when none matches.
	 */
	public Document getDocumentByKey(Object key, boolean exact) throws NotesException {
		String k = String.valueOf(key).toLowerCase();
		// Documents are searched in the order they were added, not sorted, so with a partial key
		// the match is the first added rather than the first in the view's sort order as in
		// Domino.
		for (Map.Entry<String, Document> entry : documents.entrySet()) {
			String docKey = entry.getKey().toLowerCase();
			if (exact ? docKey.equals(k) : docKey.startsWith(k)) {
				return entry.getValue();
			}
		}
		return null;
	}
}
