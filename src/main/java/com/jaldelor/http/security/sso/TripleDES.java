/*
 * Turns configuration secrets into Base64 cipher text and back, with one key fixed per instance.
 * The constructor derives the 24 byte key once. Encrypt and decrypt each build a new Cipher from
 * that key, so calls share no cipher state. Text must be decrypted by an instance made from the
 * same key string that encrypted it.
 */
package com.jaldelor.http.security.sso;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede, ECB, PKCS5 padding) for the secrets kept in configuration files: e-mail and
 * SMS passwords, data source passwords, {{encrypt(...)}} tokens and field values. The cipher text
 * is Base64 text, so it can be stored in a properties or XML file. The key is the UTF-8 bytes of
 * the key string, repeated or cut to the 24 bytes of a DESede key (a 16 byte key so becomes the
 * two-key form K1 K2 K1).
 */
public class TripleDES {

	private static final String ALGORITHM = "DESede";
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final int KEY_LENGTH = 24;

	/**
	 * Key of the e-mail and SMS passwords of the messaging properties, which the builder encrypts
	 * and the runtime decrypts.
	 */
	private static final String DEFAULT_KEY = "<TRIPLE_DES_DEFAULT_KEY>";

	private SecretKeySpec key;

	public TripleDES() {
		this(DEFAULT_KEY);
	}

	public TripleDES(String keyString) {
		byte[] keyBytes = keyString.getBytes(StandardCharsets.UTF_8);
		// Refused here because the modulo below would otherwise divide by zero.
		if (keyBytes.length == 0) {
			throw new IllegalArgumentException("Triple DES key is empty");
		}
		byte[] desKey = new byte[KEY_LENGTH];
		// Example: the 10 byte key 0123456789 fills desKey as 0123456789 0123456789 0123, and a
		// key over 24 bytes keeps only its first 24 bytes.
		for (int i = 0; i < KEY_LENGTH; i++) {
			desKey[i] = keyBytes[i % keyBytes.length];
		}
		key = new SecretKeySpec(desKey, ALGORITHM);
	}

	/**
	 * Returns the Base64 cipher text of the UTF-8 bytes of value; null stays null.
	 */
	public String encrypt(String value) throws GeneralSecurityException {
		if (value == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS5 pads to whole 8 byte blocks: a 5 byte value gives 8 bytes of cipher text (12
		// Base64 characters), and an 8 byte value gives 16 bytes (24 characters).
		byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(encrypted);
	}

	/**
	 * Reverses encrypt; null stays null. Text that is not Base64, or was encrypted with another key,
	 * throws.
	 */
	public String decrypt(String value) throws GeneralSecurityException {
		if (value == null) {
			return null;
		}
		byte[] encrypted;
		try {
			// Trimming lets a value read from a file carry outer spaces or a line end.
			encrypted = Base64.getDecoder().decode(value.trim());
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("Value is not Triple DES cipher text", e);
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
	}
}
