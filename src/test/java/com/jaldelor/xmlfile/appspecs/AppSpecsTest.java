/*
 * Builds two versions of an application spec from XML and checks which single change status
 * AppSpecs reports between them. Each test passes the older spec first and the newer second.
 * specStatus lists one SpecStatus per changed kind of spec, holding that kind and its overwrite
 * option. The cases are a field added or removed, a changed description, a changed length, a new
 * link and no older spec.
 */
package com.jaldelor.xmlfile.appspecs;

import static org.junit.jupiter.api.Assertions.*;

import jakarta.xml.bind.JAXBContext;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Saving an app model reports what the changed specs take: html overwrite, painting, xml overwrite. */
class AppSpecsTest {

    /**
     * Unmarshals through the JAXB context of the appspecs package, so that package must carry the
     * bindings for the application element; fields and links are spliced in as raw XML.
     */
    private static Application spec(String fields, String links) throws Exception {
        String xml = "<application><title>Orders</title><program>I00010</program><template>T1</template>"
                + "<jointype>I</jointype><fields>" + fields + "</fields><links>" + links + "</links></application>";
        return (Application) JAXBContext.newInstance("com.jaldelor.xmlfile.appspecs").createUnmarshaller()
                .unmarshal(new StringReader(xml));
    }

    private static String field(String name, String description, int length) {
        return "<field><seq>1</seq><name>" + name + "</name><type>A</type><length>" + length
                + "</length><decimal>0</decimal><relation>EQ</relation><description>" + description
                + "</description><pattern/></field>";
    }

    /**
     * Fails unless exactly one status was reported, then checks its kind and returns its option.
     */
    private static AppSpecs.OverWriteOption only(List<SpecStatus> status, AppSpecs.SPECS spec) {
        assertEquals(1, status.size(), status.toString());
        assertEquals(spec, status.get(0).getSpec());
        return status.get(0).getOverWriteOption();
    }

    @Test
    void addedOrRemovedFieldNeedsHtmlOverwrite() throws Exception {
        Application old = spec(field("CUSNO", "Customer", 7), "");
        Application now = spec(field("CUSNO", "Customer", 7) + field("NAME", "Name", 30), "");
        assertEquals(AppSpecs.OverWriteOption.OVERWRITE_REQUIRED,
                only(new AppSpecs(old, now, "I", true).specStatus(), AppSpecs.SPECS.FIELD));
        // Swapping the arguments turns the added NAME field into a removed one, and both need the
        // same overwrite.
        assertEquals(AppSpecs.OverWriteOption.OVERWRITE_REQUIRED,
                only(new AppSpecs(now, old, "I", true).specStatus(), AppSpecs.SPECS.FIELD));
    }

    @Test
    void changedDescriptionNeedsPainterAction() throws Exception {
        AppSpecs specs = new AppSpecs(spec(field("CUSNO", "Customer", 7), ""), spec(field("CUSNO", "Cust #", 7), ""), "I", true);
        assertEquals(AppSpecs.OverWriteOption.NEED_PAINTER_ACTION, only(specs.specStatus(), AppSpecs.SPECS.FIELD));
    }

    @Test
    void changedFieldAttributesNeedXmlOverwrite() throws Exception {
        AppSpecs specs = new AppSpecs(spec(field("CUSNO", "Customer", 7), ""), spec(field("CUSNO", "Customer", 9), ""), "I", true);
        // Only the length changes, from 7 to 9, and that maps to an XML overwrite rather than
        // painter action.
        assertEquals(AppSpecs.OverWriteOption.XML_OVERWRITE_REQUIRED, only(specs.specStatus(), AppSpecs.SPECS.FIELD));
    }

    @Test
    void newSmartlinkNeedsPainterAction() throws Exception {
        AppSpecs specs = new AppSpecs(spec("", ""), spec("", "<link><seq>1</seq><linkto>LIB.I00020s</linkto></link>"), "I", true);
        assertEquals(AppSpecs.OverWriteOption.NEED_PAINTER_ACTION, only(specs.specStatus(), AppSpecs.SPECS.SMARTLINK));
    }

    @Test
    void noChangesWithoutOldSpecs() throws Exception {
        // A null older spec leaves nothing to compare, so the list is empty.
        assertTrue(new AppSpecs(null, spec(field("CUSNO", "Customer", 7), ""), "I", true).specStatus().isEmpty());
    }
}
