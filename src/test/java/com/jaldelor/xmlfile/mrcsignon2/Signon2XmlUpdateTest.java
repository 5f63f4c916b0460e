/*
 * Writes a copy of a test resource to a temp folder, updates it through Signon2XmlUpdate with one
 * jsonstr2 entry, and compares the whole file afterwards, so any change outside the
 * additional-applications section fails the test.
 */
package com.jaldelor.xmlfile.mrcsignon2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The builder's sign-on dialog (mPainter, updMrcsignon2) saves a library's mrcSignon2.xml through
 * Signon2XmlUpdate: the additional applications (jsonstr2) replace only their own section.
 */
class Signon2XmlUpdateTest {

	@Test
	void savingAdditionalAppsChangesOnlyTheirSection(@TempDir Path dir) throws Exception {
		String xml;
		try (InputStream in = getClass().getResourceAsStream("/com/jaldelor/http/security/mrcSignon2-test.xml")) {
			xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Path file = dir.resolve("mrcSignon2.xml");
		Files.write(file, xml.getBytes(StandardCharsets.UTF_8));

		List<String[]> props = new ArrayList<>();
		// Each entry is key, value and a third empty string; the value maps ordinal keys to one
		// app each.
		props.add(new String[] { "jsonstr2",
				"{\"0\": {\"name\": \"LIB.I00090s\", \"vali\": \"6\", \"loc\": \"LIB\", \"order\": \"1\"}}", "" });
		new Signon2XmlUpdate(dir.toString()).updateXml(props);

		// name, loc, vali and order become the name, location, validationType and order
		// attributes; the replace finds the empty section only if the resource holds it with
		// exactly this newline and indentation.
		String expected = xml.replace(
				"<applications-addtional-signon>\n  </applications-addtional-signon>",
				"<applications-addtional-signon>\n<app name=\"LIB.I00090s\" location=\"LIB\" validationType=\"6\" order=\"1\" />\n"
						+ "</applications-addtional-signon>");
		assertEquals(expected, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
	}
}
