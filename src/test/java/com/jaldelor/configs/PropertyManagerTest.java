/*
 * Checks PropertyManager.checkEnvironmentVariables: every ${NAME} that names a set variable
 * becomes its value, while plain text, unset names and null come back unchanged.
 */
package com.jaldelor.configs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Property values and data source passwords may name an environment variable as ${NAME}.
 */
class PropertyManagerTest {

	@Test
	void environmentReferencesAreResolved() {
		// Takes any variable the running process has whose name fits the ${NAME} form, so no setup
		// is needed; get() fails the test if there is none.
		Map.Entry<String, String> env = System.getenv().entrySet().stream()
				.filter(e -> e.getKey().matches("[A-Za-z_][A-Za-z0-9_]*")).findFirst().get();
		// Two references to the same variable check that every occurrence is replaced, not just
		// the first.
		assertEquals("a" + env.getValue() + "b" + env.getValue(),
				PropertyManager.checkEnvironmentVariables("a${" + env.getKey() + "}b${" + env.getKey() + "}"));
	}

	@Test
	void otherValuesStayAsTheyAre() {
		assertEquals("plain $value", PropertyManager.checkEnvironmentVariables("plain $value"));
		// A reference to an unset variable stays as literal text rather than becoming empty.
		assertEquals("${MRC_NOT_SET_VARIABLE_4711}", PropertyManager.checkEnvironmentVariables("${MRC_NOT_SET_VARIABLE_4711}"));
		assertNull(PropertyManager.checkEnvironmentVariables(null));
	}
}
