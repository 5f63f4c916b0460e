/*
 * Gives the Java compiler API source held in memory. The compiler reads the text through
 * getCharContent, and the URI built from the class name gives the file a name that matches the
 * class.
 */
package com.jaldelor.preview;

import java.net.URI;

import javax.tools.SimpleJavaFileObject;

/**
 * Java source held in a string, for compiling the preview's calculation classes without writing
 * the source to disk. The name is the qualified class name, e.g. pkg.Calc01.
 */
public class InMemoryJavaFile extends SimpleJavaFileObject {

	private final String code;

	public InMemoryJavaFile(String qualifiedName, String code) {
		super(URI.create("string:///" + qualifiedName.replace('.', '/') + Kind.SOURCE.extension), Kind.SOURCE);
		this.code = code;
	}

	@Override
	public CharSequence getCharContent(boolean ignoreEncodingErrors) {
		// The source is already a string, so the flag is ignored and no decoding can fail.
		return code;
	}
}
