package rendanix;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Map;

import jakarta.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The legacy servlets' settings: the property file, the preview page, logical fields, the message of a failed
 * value check (servlet_errmsg.txt of the install root's run-time classes); their paging, ordinal dates and rounding.
 */
class MrcServletTest {

    private final MrcServlet app = new MrcServlet() {};

    @Test
    void propertiesComeFromThePropertyFileWhenNoLineIsGiven(@TempDir File dir) throws Exception {
        File xml = new File(dir, "R00010p.xml");
        Files.writeString(xml.toPath(),
                "<properties><max_items value=\"25\"/><connect_ID value=\"SALES\"/></properties>");
        assertTrue(app.setPropXmlDoc(xml.getPath(), false));
        assertFalse(app.setPropXmlDoc(xml.getPath(), false), "read once unless reloadprop");
        assertTrue(app.hasSuchProperty("max_items"));
        assertFalse(app.hasSuchProperty("host_name"));
        assertEquals(25, app.getValue("max_items", null, 20));
        assertEquals(20, app.getValue("go_lastpage", null, 20));
        assertEquals("SALES", app.getStringValue("connect_ID", null, "x"));
        assertEquals("x", app.getStringValue("connect_PW", null, "x"));
    }

    @Test
    void previewPageIsTakenFromTheDesignFolderByFileNameOnly() {
        app.library = "SALES";
        HttpServletRequest req = request(Map.of("pageName", "../../conf/secret.html"));
        assertEquals("/mrcjava/editor/design/SALES/secret.html", app.getPageName(req, 1, "pageName", "R00010.html"));
        assertEquals("R00010.html", app.getPageName(req, 0, "pageName", "R00010.html"));
    }

    @Test
    void logicalFieldsUsedByOtherLogicalFieldsAreExpanded() {
        String[] exp = app.get_exp_LogicalField(new String[] {"NET", "GROSS"},
                new String[] {"GROSS-TAX", "PRICE*QTY"});
        assertEquals("(PRICE*QTY)-TAX", exp[0]);
        assertEquals("PRICE*QTY", exp[1]);
    }

    @Test
    void aValueOutsideItsCheckIsToldTheCheck() {
        assertEquals("must be greater than 5", app.getErrMsg("GT", "5"));
    }

    @Test
    void nextPageStartsAfterTheRowsShown() {
        assertEquals(20, app.getRecPos(1, 20, 10), "Next from record 20 with 10 rows a page");
        assertEquals(0, app.getRecPos(2, 20, 10), "Previous goes back to the first page");
    }

    @Test
    void anOrdinalDateGivesItsDayOfTheMonth() {
        assertArrayEquals(new int[] {2024, 2, 14}, app.getYMDValues("2024/045", 23));
    }

    @Test
    void aHalfCentIsRoundedUp() {
        assertEquals("1.01", new MrcNumericFormat().format("1.005", "#,##0.00", 2));
    }

    @Test
    void aWholeNumberGetsTheDecimalsOfATextPattern() {
        assertEquals("1,234.00", new MrcNumericFormat().format("1234", "#,##0.00 EUR", 2));
    }

    private static HttpServletRequest request(Map<String, String> params) {
        return (HttpServletRequest) Proxy.newProxyInstance(MrcServletTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, args) ->
                        method.getName().equals("getParameterValues") && params.containsKey(args[0])
                                ? new String[] {params.get(args[0])} : null);
    }
}
