package GARTANIA;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The helpers the builder screens build program names and page values with. */
class GARTANIAUtilTest {

    @Test
    void programNumbersArePaddedToFiveDigits() {
        assertEquals("00027", GARTANIAUtil.make5digit("27"));
        assertEquals("12345", GARTANIAUtil.make5digit(" 12345 "));
    }

    @Test
    void valuesWrittenIntoPagesAreEscaped() {
        assertEquals("&lt;script&gt;x&lt;/script&gt; &amp; &quot;",
                GARTANIAUtil.encodeForHtml("<script>x</script> & \""));
    }

    @Test
    void urlEncodingRoundTrips() {
        String recrd = "MY FILE#1/é";
        String enc = GARTANIAUtil.encodeForUrl(recrd);
        assertFalse(enc.contains(" ") || enc.contains("#") || enc.contains("/"));
        assertEquals(recrd, GARTANIAUtil.decodeForUrl(enc));
    }
}
