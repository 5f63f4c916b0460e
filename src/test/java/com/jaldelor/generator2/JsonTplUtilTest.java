package com.jaldelor.generator2;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The web service builder's check of the sample data a developer gives (GARTANIA.MRC901, WBS-submit,
 * servicesample): JSON passes, other text is told as an error; the text is data, so it instantiates no class.
 */
class JsonTplUtilTest {

    @Test
    void theSampleIsReadAsJsonAndInstantiatesNoClass() {
        assertNull(JsonTplUtil.checkJsonWIthEval("{\"items\": [{\"id\": 1, \"name\": \"Pen\"}], \"total\": 1}"));
        String msg = JsonTplUtil.checkJsonWIthEval("\"freemarker.template.SimpleHash\"?new()");
        assertNotNull(msg);
        assertTrue(msg.startsWith("<br><br>"), msg);
    }
}
