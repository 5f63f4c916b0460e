/*
 * Calls InsertWebXml.newContent with a target, a source, a section tag and its key tag, and
 * expects an empty string when the source's only listener is already in the target.
 */
package mrc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Merging one web.xml into another copies only the sections the target lacks; a listener that is a nested
 * class (its name has a $) is found in the target like any other.
 */
class InsertWebXmlTest {

    @Test
    void aNestedListenerClassInTheTargetIsNotCopiedAgain() {
        String listener = "<listener><listener-class>com.example.Startup$Listener</listener-class></listener>";
        String target = "<web-app>\n" + listener + "\n</web-app>";

        assertEquals("", InsertWebXml.newContent(target, "<web-app>" + listener + "</web-app>", "listener", "listener-class"));
    }
}
