package com.fenmevo;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

import jakarta.servlet.http.HttpServlet;

import testsupport.Program;

/**
 * The page designer (mPainter) loading the file it edits and saving it (save_src=y, the text in editor1): the
 * data sources' file of a context (mrc-spring-context.xml) sits in that context's classes folder, which the
 * designer names in springpath (GARTANIA.MRC002Paint, spring/newspring). The designer's screens sit behind
 * the builder sign-on (MRC001, licence): the test begins behind it, with the session the sign-on leaves.
 */
class MrcPainterUtilJobTest {

    static final Path CLASSES = Program.ROOT.resolve("mrcjava/WEB-INF/classes");

    @Test
    void theSpringContextIsLoadedFromAContextsClassesFolderOnly() throws Exception {
        MockHttpSession session = Program.builderSession();
        Path outside = Files.createTempDirectory("painter");
        Files.writeString(outside.resolve("mrc-spring-context.xml"), "<beans id=\"elsewhere\"/>");
        try {
            assertFalse(load(session, outside + "/").contains("elsewhere"));
            assertEquals(Files.readString(CLASSES.resolve("mrc-spring-context.xml")), load(session, CLASSES + "/"));
            Path builder = Program.ROOT.resolve("mrcwebgui/WEB-INF/classes");
            assertEquals(Files.readString(builder.resolve("mrc-spring-context.xml")), load(session, builder + "/"));
        } finally {
            FileUtils.deleteDirectory(outside.toFile());
        }
    }

    @Test
    void theSpringContextIsSavedInAContextsClassesFolderOnly() throws Exception {
        MockHttpSession session = Program.builderSession();
        Path outside = Files.createTempDirectory("painter");
        Path saved = CLASSES.resolve("copy-mrc-spring-context.xml");
        try {
            String refused = save(session, outside + "/");
            assertFalse(Files.exists(outside.resolve("copy-mrc-spring-context.xml")), refused);
            assertTrue(refused.contains("Invalid file location"), refused);

            save(session, CLASSES + "/");
            assertEquals("<beans/>", Files.readString(saved));
        } finally {
            FileUtils.deleteDirectory(outside.toFile());
            Files.deleteIfExists(saved);
            // the designer keeps a version of each file it saves (no app: the folder "null" of the library)
            File folder = CLASSES.resolve("versions/MRCWORKLIB/null").toFile();
            File[] versions = folder.listFiles((dir, name) -> name.startsWith("copy-mrc-spring-context_"));
            for (File version : versions == null ? new File[0] : versions) {
                Files.delete(version.toPath());
            }
            folder.delete(); // when empty
        }
    }

    /** The designer's text of the data sources' file in the folder named. */
    static String load(MockHttpSession session, String springpath) {
        MockHttpServletRequest request = Program.request(session, "GET", "/mPainter.jsp");
        request.addParameter("lib", "MRCWORKLIB");
        request.addParameter("file", "mrc-spring-context.xml");
        request.addParameter("springpath", springpath);
        return new MrcPainterUtil().fileString2(session.getServletContext(), request, "mrc-spring-context.xml");
    }

    /** The designer's Save of a copy of the data sources' file in the folder named. */
    static String save(MockHttpSession session, String springpath) throws Exception {
        MockHttpServletRequest request = Program.request(session, "POST", "/servlet/mPainter");
        request.addParameter("save_src", "y");
        request.addParameter("lib", "MRCWORKLIB");
        request.addParameter("file", "copy-mrc-spring-context.xml");
        request.addParameter("springpath", springpath);
        request.addParameter("editor1", "<beans/>");
        HttpServlet painter = (HttpServlet) Class.forName("mPainter").getConstructor().newInstance();
        painter.init(new MockServletConfig(session.getServletContext()));
        MockHttpServletResponse response = new MockHttpServletResponse();
        painter.service(request, response);
        return response.getContentAsString();
    }
}
