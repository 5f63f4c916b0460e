/*
 * Builds an FCKeditor from a mock request of the mrcjava context and checks the HTML its create
 * method returns. The order matters: the classes folder is set before loadFile reads the library's
 * file from it, and create runs last. The second test adds a Firefox user agent and edit_type 1,
 * and checks only that the edit type is carried into a link.
 */
package com.talrotor.FCKeditor;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import testsupport.Program;

/**
 * The editor helper, as a JSP of the run-time context makes it from its request (lib, file, pgm): it loads the
 * app file of the library from the context's classes and writes the source editor with the file in it.
 */
class FCKeditorJobTest {

    @Test
    void aJspRequestGetsTheEditorOfTheAppFile() {
        MockHttpServletRequest request = new MockHttpServletRequest(Program.context("mrcjava"), "GET", "/editor.jsp");
        request.setContextPath("/mrcjava");
        request.addParameter("lib", "MRCWORKLIB");
        request.addParameter("file", "mrcmenu.html");
        request.addParameter("pgm", "mrcMenus");

        FCKeditor editor = new FCKeditor(request, "source");
        editor.setFileRealPath1(Program.ROOT.resolve("mrcjava/WEB-INF/classes") + "/", "");
        editor.setFileName(request.getParameter("file"));
        editor.loadFile(request.getParameter("lib"), request.getParameter("file"), request.getParameter("pgm"), null);
        String html = editor.create();

        assertTrue(html.contains("<option value=\"mrcmenu.html\">mrcmenu.html</option>"), html);
        // Image paths carry the context path set on the request, so /mrcjava prefixes them.
        assertTrue(html.contains("src=\"/mrcjava/editor/images/save.gif\""), html);
        // The file's template markup appears HTML-escaped, which shows its text was loaded into
        // the editor as text.
        assertTrue(html.contains("&lt;#list majorGroups as major&gt;"), html);
    }

    @Test
    void aFirefoxRequestGetsThePageEditorWhenTheFolderOfItsLayoutsIsMissing() {
        MockHttpServletRequest request = new MockHttpServletRequest(Program.context("mrcjava"), "GET", "/editor.jsp");
        request.setContextPath("/mrcjava");
        request.addHeader("User-Agent", "Mozilla/5.0 (X11; Linux x86_64; rv:120.0) Gecko/20100101 Firefox/120.0");
        request.addParameter("lib", "MRCWORKLIB");
        request.addParameter("file", "mrcmenu.html");
        request.addParameter("pgm", "mrcMenus");
        request.addParameter("edit_type", "1");

        FCKeditor editor = new FCKeditor(request, "source");
        editor.setFileRealPath1(Program.ROOT.resolve("mrcjava/WEB-INF/classes") + "/", "");
        editor.setFileName(request.getParameter("file"));
        editor.loadFile(request.getParameter("lib"), request.getParameter("file"), request.getParameter("pgm"), null);

        String html = editor.create();
        // The ampersand is escaped as &amp; inside the attribute, and the value 1 comes from the
        // edit_type parameter.
        assertTrue(html.contains("&amp;editType=1\""), html);
    }
}
