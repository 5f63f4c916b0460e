/*
 * Reads a test mrcSignon2 file, and a minimal one written at run time, through
 * LoginConfig.instance. It checks the public fields that instance fills, the defaults when
 * elements are missing, the loginSchema key, and the null answer for an absent file.
 */
package com.jaldelor.http.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * mrc.Login, MrcLogin, ValidatorStore, PasswordReset and TwoFactorAuthentication act on what
 * LoginConfig reads from a library's mrcSignon2.xml.
 */
class LoginConfigTest {

	/**
	 * instance() is handed this path as a plain string, the same way it is handed the absolute
	 * temp-file path below.
	 */
	private static final String RESOURCE = "utility_/com/jaldelor/http/security/mrcSignon2-test.xml";

	@Test
	void readsTheSignOnSettings() {
		LoginConfig lc = LoginConfig.instance(RESOURCE);
		assertNotNull(lc);
		assertEquals("5", lc.group_validationType);
		assertEquals("mysql1", lc.datasource);
		assertTrue(lc.doSignonSelection);
		assertEquals("/mrcjava/servlet/LIB.M00010s?a=1&b=2", lc.signonPassPage);
		assertTrue(lc.forceSignonPassPage);
		assertEquals(5, lc.tries_limit);
		assertEquals("1", lc.input_idcase);
		assertEquals(45, lc.session_timeout);
		assertEquals(Arrays.asList("user", "session", "remoteip"), lc.signParms);
		assertEquals("LIB.MRCSEC1", lc.validate_table);
		assertEquals("SHA-256", lc.validate_encryption_type);
		assertEquals(3, lc.webserviceValidationType);
		assertEquals("LIB.I00100s", lc.userPrivileges);
		assertEquals("2", lc.ssoType);
		assertEquals("MPSESSIONID", lc.ssoCookieName);
		assertEquals(1, lc.validationSources.size());
		assertEquals("ldap://localhost:389", lc.validationSources.get(0).getActiveDirectoryURL());
		assertTrue(lc.twoFactorAuthentication);
		assertEquals(-1, lc.expireInDays);
		assertEquals("email", lc.sendTextEmail);
		assertEquals("Your code ${CODE}", lc.emailSubject);
		assertEquals(15, lc.passwordResetTokenExpiryDuration);
		assertEquals(8, lc.passwordMinLength);
		assertTrue(lc.passwordRequiresSpecialChars);
		assertFalse(lc.passwordAllowsSpaces);
	}

	@Test
	void onlyAppsWithoutSignOnAreOptedOut() {
		LoginConfig lc = LoginConfig.instance(RESOURCE);
		// Exactly one entry is expected, so no other app named in the file may end up in this
		// list.
		assertEquals(Arrays.asList("LIB.I00010s"), lc.noSingonApps);
	}

	@Test
	void passwordResetNeedsTableValidation(@TempDir Path dir) throws Exception {
		assertTrue(LoginConfig.instance(RESOURCE).passwordResetAllowed);

		// Validation type 6 with reset enabled still yields passwordResetAllowed false, while the
		// resource's type 5 yields true. The file also leaves out the opt-out list and OAuth
		// settings, which come back as an empty list and an empty string rather than null.
		String xml = "<mrcsignon2><group validationType=\"6\"><datasource name=\"x\"/></group>"
				+ "<password_reset enabled=\"y\"><token expiry=\"15\"/></password_reset></mrcsignon2>";
		File file = dir.resolve("mrcSignon2.xml").toFile();
		Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		LoginConfig lc = LoginConfig.instance(file.getPath());
		assertFalse(lc.passwordResetAllowed);
		assertTrue(lc.noSingonApps.isEmpty());
		assertEquals("", lc.oauthName);
	}

	@Test
	void librariesValidatingAlikeShareTheLoginSchema() {
		LoginConfig lc = LoginConfig.instance(RESOURCE);
		// loginSchema joins the validation type, data source and validate table with colons, and
		// uses the argument when the configured datasource is empty. With mysql1 set the result is
		// 5:mysql1:LIB.MRCSEC1; after clearing it, the result is 5:postgresql1:LIB.MRCSEC1.
		assertEquals("5:mysql1:LIB.MRCSEC1", lc.loginSchema("postgresql1"));
		// This assignment changes the instance just read, and nothing in the test resets it.
		lc.datasource = "";
		assertEquals("5:postgresql1:LIB.MRCSEC1", lc.loginSchema("postgresql1"));
	}

	@Test
	void missingFileGivesNull(@TempDir Path dir) {
		// A missing file gives null rather than an empty configuration, so callers must check for
		// null before reading fields.
		assertNull(LoginConfig.instance(dir.resolve("mrcSignon2.xml").toString()));
	}
}
