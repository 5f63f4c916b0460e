/*
 * Pins SHAHash output to known digests of abc written as lower-case hex, and checks that an
 * unknown algorithm name gives null.
 */
package com.jaldelor.http.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * Stored password, token and API key hashes are compared with the hash of what is typed, so the
 * hash must be the plain digest as lower-case hex, whatever case the configured name has.
 */
class SHAHashTest {

	@Test
	void hashIsLowerCaseHexDigest() {
		SHAHash sha = new SHAHash();
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", sha.hash("abc", "SHA-256"));
		// The algorithm name is accepted in lower case as well.
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha.hash("abc", "sha-1"));
		// SHA-512 gives 64 bytes, which is 128 hex characters.
		assertEquals(128, sha.hash("abc", "SHA-512").length());
		assertEquals(sha.hash("secret", "SHA-256"), sha.hashDeprecated("secret", "SHA-256"));
	}

	@Test
	void unknownAlgorithmMatchesNothing() {
		// null cannot equal any stored hex string, so a misconfigured algorithm matches no
		// password.
		assertNull(new SHAHash().hash("secret", "NOHASH"));
	}
}
