/*
 * Loads a key store from a file path, choosing the store type from the file extension and
 * unlocking it with the given password.
 */
package com.jaldelor.http.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * Opens the Java key store that holds the SAML signing key (runtime property SAML_JKS).
 */
public class KeystoreUtil {

	/**
	 * A file ending in .p12 or .pfx is read as PKCS12, any other as JKS.
	 */
	public static KeyStore getKeyStore(String file, String password) throws IOException, GeneralSecurityException {
		String lower = file.toLowerCase();
		// The check ignores case, so "keys.PFX" is read as PKCS12. Any other name, including
		// ".keystore", is opened as JKS.
		String type = (lower.endsWith(".p12") || lower.endsWith(".pfx")) ? "PKCS12" : "JKS";
		KeyStore keyStore = KeyStore.getInstance(type);
		char[] pass = password == null ? null : password.toCharArray();
		// The stream is closed by try-with-resources even when load throws for a wrong password or
		// a corrupt file.
		try (InputStream in = new FileInputStream(file)) {
			keyStore.load(in, pass);
		}
		return keyStore;
	}
}
