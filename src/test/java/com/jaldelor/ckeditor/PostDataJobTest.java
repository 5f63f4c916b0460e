package com.jaldelor.ckeditor;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

import testsupport.Program;

/**
 * The source editor's Save (com.jaldelor.ckeditor.PostData, in the run-time context): the text (mrcEditor) of a
 * library's file (lib, file) goes to the folder the editor page names (baseRealPath1, the context's folder, and
 * baseSubDir1, its classes), or to the full path the page passes (path).
 */
class PostDataJobTest {

    @Test
    void theEditorSavesInTheRunTimeContextOnly() throws Exception {
        Path page = Program.ROOT.resolve("mrcjava/WEB-INF/classes/MRCWORKLIB/postdata_copy.html");
        Path outside = Files.createTempDirectory("postdata");
        try {
            save("lib", "MRCWORKLIB", "file", "postdata_copy.html", "baseRealPath1", Program.ROOT.resolve("mrcjava") + "/",
                    "baseSubDir1", "WEB-INF/classes/");
            assertEquals("<p>saved</p>", Files.readString(page));

            save("path", outside.resolve("postdata_copy.html").toString());
            assertFalse(Files.exists(outside.resolve("postdata_copy.html")));
        } finally {
            Files.deleteIfExists(page);
            FileUtils.deleteDirectory(outside.toFile());
        }
    }

    /** The editor's Save of the text "<p>saved</p>" with the parameters given (name, value...). */
    static void save(String... parameters) throws Exception {
        MockServletContext context = Program.context("mrcjava");
        MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", "/servlet/com.jaldelor.ckeditor.PostData");
        request.addParameter("mrcEditor", "<p>saved</p>");
        for (int i = 0; i < parameters.length; i += 2) {
            request.addParameter(parameters[i], parameters[i + 1]);
        }
        PostData editor = new PostData();
        editor.init(new MockServletConfig(context));
        editor.service(request, new MockHttpServletResponse());
    }
}
