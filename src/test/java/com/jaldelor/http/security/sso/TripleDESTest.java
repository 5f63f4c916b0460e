/*
 * Round-trips text through TripleDES with an explicit key and with the no-argument constructor's
 * key, and checks that a different key, or input that is not Base64, never gives the plaintext
 * back.
 */
package com.jaldelor.http.security.sso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.GeneralSecurityException;

import org.junit.jupiter.api.Test;

/**
 * Passwords encrypted into configuration files (data sources, e-mail, {{encrypt()}} tokens) must
 * decrypt with the same key only.
 */
class TripleDESTest {

	@Test
	void decryptGivesBackWhatWasEncrypted() throws Exception {
		TripleDES des = new TripleDES("REPLACE_WITH_24_CHAR_KEY_");
		// The text contains non-ASCII letters, so the round trip also covers the string-to-bytes
		// encoding on both sides.
		String encrypted = des.encrypt("mrcspringpswdencryptprefixpässwörd");
		assertNotEquals("mrcspringpswdencryptprefixpässwörd", encrypted);
		assertEquals("mrcspringpswdencryptprefixpässwörd", new TripleDES("REPLACE_WITH_24_CHAR_KEY_").decrypt(encrypted));

		TripleDES dflt = new TripleDES();
		// Two separately constructed default instances are used, so the default key must be the
		// same in each.
		assertEquals("smtp-secret", new TripleDES().decrypt(dflt.encrypt("smtp-secret")));
	}

	@Test
	void sixteenByteKeyIsTheTwoKeyForm() throws Exception {
		String encrypted = new TripleDES("0123456789abcdef").encrypt("value");
		// A 16-byte key behaves like the 24-byte key whose last 8 bytes repeat its first 8, which
		// is the two-key form of Triple DES.
		assertEquals("value", new TripleDES("0123456789abcdef01234567").decrypt(encrypted));
	}

	@Test
	void otherKeyCanNotDecrypt() throws Exception {
		String encrypted = new TripleDES("first-key-of-24-bytes!!!").encrypt("password");
		TripleDES other = new TripleDES("other-key-of-24-bytes!!!");
		// A wrong key usually fails the padding and throws, but may also decode to other bytes;
		// either outcome passes, and only getting the plaintext back fails.
		try {
			assertNotEquals("password", other.decrypt(encrypted));
		} catch (GeneralSecurityException expected) {
			// bad padding: the usual outcome with a wrong key
		}
		// Input that is not Base64 surfaces as a GeneralSecurityException.
		assertThrows(GeneralSecurityException.class, () -> other.decrypt("not base64 !"));
	}
}
