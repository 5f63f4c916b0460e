/*
 * Stand-in for IBM's Lotus Notes/Domino Java API (lotus.domino, Notes.jar/NCSO.jar), which no
 * public registry serves. Only the members that belnelor's Domino bridge calls are here.
 */
package lotus.domino;

/**
 * A Domino user or group name. A hierarchical name is given in canonical form
 * ("CN=Jane Doe/OU=Sales/O=Acme") or abbreviated form ("Jane Doe/Sales/Acme"); a flat name
 * ("Sales Team") has a single part.
 */
public class Name {
	private static final String[] KEYS = {"CN=", "OU=", "OU=", "OU=", "OU=", "O=", "C="};
	private final String[] parts;
	private final String[] keys;

	Name(String name) {
		parts = name.trim().split("/");
		keys = new String[parts.length];
		for (int i = 0; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			if (eq > 0) {
				keys[i] = parts[i].substring(0, eq + 1).toUpperCase();
				parts[i] = parts[i].substring(eq + 1);
			} else if (parts.length > 1) {
				// abbreviated: first part the common name, last the organization, the rest units
				keys[i] = i == 0 ? "CN=" : (i == parts.length - 1 ? "O=" : KEYS[Math.min(i, 4)]);
			}
		}
	}

	public boolean isHierarchical() throws NotesException {
		return parts.length > 1;
	}

	public String getCommon() throws NotesException {
		return parts[0];
	}

	public String getCanonical() throws NotesException {
		if (parts.length == 1) {
			return parts[0];
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			sb.append(i > 0 ? "/" : "").append(keys[i]).append(parts[i]);
		}
		return sb.toString();
	}

	public String getAbbreviated() throws NotesException {
		return String.join("/", parts);
	}

	@Override
	public String toString() {
		return String.join("/", parts);
	}
}
