/*
 * Feeds ParameterProcessor.buildQueryParameters an OData in-list filter and checks the parameters
 * it yields: the values under the field name, and the relation LS under "rls_" plus the field
 * name.
 */
package com.jaldelor.appmodel.pgm.webservice;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** The OData $filter of a REST list request becomes the app's selection parameters (value and rls_ relation). */
class ParameterProcessorTest {

    @Test
    void anInListSelectsTheListedValues() {
        Hashtable<String, String> parms = ParameterProcessor.buildQueryParameters("CUSNO in (1001, 1003)", null, null,
                10, 0, null);
        // The list "(1001, 1003)" loses its parentheses and commas, leaving "1001 1003" with one
        // space between the values.
        assertEquals("1001 1003", parms.get("CUSNO"));
        assertEquals("LS", parms.get("rls_CUSNO"));
    }
}
