/*
 * Keeps UIDs in an ordered set in memory: load adds the file's lines, addID and contains work on
 * the set, and store rewrites the whole file from the set.
 */
package com.jaldelor.email;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The UIDs of the messages already taken from a POP3 mail box (POP3 keeps no "seen" flag), kept
 * in a text file, one UID a line.
 */
public class UIDStore {

	/**
	 * A LinkedHashSet drops duplicates and keeps the order in which UIDs were loaded or added,
	 * which is the order store writes.
	 */
	private Set<String> ids = new LinkedHashSet<>();

	/** Adds the UIDs listed in the file; a file that does not exist yet adds none. */
	public void load(File f) throws IOException {
		if (!f.exists()) return;
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0) ids.add(line.trim());
		}
	}

	/**
	 * Creates missing parent folders, then overwrites the file with every UID held, one per line.
	 */
	public void store(File f) throws IOException {
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		Files.write(f.toPath(), ids, StandardCharsets.UTF_8);
	}

	public void addID(String id) {
		if (id != null) ids.add(id);
	}

	public boolean contains(String id) {
		return ids.contains(id);
	}
}
