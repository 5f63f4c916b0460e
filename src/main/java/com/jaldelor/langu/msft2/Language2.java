/*
 * Enum whose toString gives the language code, e.g. FRENCH gives "fr", which Translate2 sends.
 */
package com.jaldelor.langu.msft2;

/**
 * Languages by their Translator code.
 */
public enum Language2 {
	ENGLISH("en"),
	FRENCH("fr");

	private final String code;

	Language2(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
