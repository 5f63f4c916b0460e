/*
 * Turns a string into a lower-case hex digest using a named MessageDigest algorithm. It returns
 * null for a null value, a blank algorithm or an algorithm the platform does not provide.
 * hashDeprecated delegates to hash, so both entry points give identical output.
 */
package com.jaldelor.http.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One-way hashes of passwords, API keys and session ids. The algorithm is the digest name kept in
 * the configuration (encryption_type in mrcSignon2.xml, hash_password in the mpower config), e.g.
 * SHA-1, SHA-256, SHA-384 or SHA-512. The hash is the digest of the UTF-8 bytes as lower-case hex,
 * 2 characters per byte (SHA-1: 40, SHA-256: 64, SHA-512: 128), so a value hashed when stored
 * matches the same value hashed at sign-on.
 */
public class SHAHash {
	private static final Logger log = LogManager.getLogger(SHAHash.class);

	/**
	 * Returns null for a null value, or when the algorithm is not known (logged), so that nothing
	 * can match it.
	 */
	public String hash(String value, String algorithm) {
		if (value == null) {
			return null;
		}
		if (algorithm == null || algorithm.trim().isEmpty()) {
			log.error("No hash algorithm given");
			return null;
		}
		try {
			// A new MessageDigest on each call, so concurrent callers share no digest state. The
			// name is trimmed, so " sha-256 " is accepted.
			MessageDigest md = MessageDigest.getInstance(algorithm.trim().toUpperCase());
			byte[] digest = md.digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Each byte gives two hex digits, and the mask removes the sign extension from the
				// shift. For example, byte 0xAB (-85) gives 'a' then 'b'. forDigit returns lower
				// case, and leading zeros are kept, so 0x05 gives "05".
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			log.error("Unknown hash algorithm " + algorithm);
			return null;
		}
	}

	/**
	 * Kept for the ENCODE database function (SHAEncode.encode), created before ENCODE2; it gives
	 * the same hash as hash, so values stored through either function compare equal.
	 */
	public String hashDeprecated(String value, String algorithm) {
		return hash(value, algorithm);
	}
}
