/*
 * Builds a retrieval into MRCWORKLIB using MrcDataJsonUtil2JobTest's spec and setup. It then runs
 * CopyDictionaryFiles in a child JVM to copy the library into DCTCPY and checks the copied source,
 * class and settings there. The cleanup removes the dictionary rows, the spec, the saved versions
 * and both DCTCPY folders.
 */
package com.jaldelor.data_json;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpSession;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.util.CopyDictionaryFiles;

import testsupport.GeneratedApp;
import testsupport.Program;

/**
 * A dictionary is copied from the command line (CopyDictionaryFiles, as the README starts it, with the install
 * root as the folder m-power of the current folder): the apps of MRCWORKLIB, here the retrieval the builder has just
 * built there (as in MrcDataJsonUtil2JobTest, behind the builder sign-on), land in the new library DCTCPY with its
 * name and are compiled there.
 */
class CopyDictionaryFilesJobTest {

    /**
     * The copy's class folder, where the repackaged source, compiled class and settings are
     * expected.
     */
    static final Path COPY = Program.ROOT.resolve("mrcjava/WEB-INF/classes/DCTCPY");

    @AfterEach
    void cleanUp() throws Exception {
        GeneratedApp.sql("MRCWORKLIB", MrcDataJsonUtil2JobTest.CLEANUP);
        Files.deleteIfExists(MrcDataJsonUtil2JobTest.LIB.resolve("I" + MrcDataJsonUtil2JobTest.APP + "s.json"));
        FileUtils.deleteDirectory(MrcDataJsonUtil2JobTest.LIB.resolveSibling("versions").resolve("MRCWORKLIB/I" + MrcDataJsonUtil2JobTest.APP).toFile());
        FileUtils.deleteDirectory(COPY.toFile());
        FileUtils.deleteDirectory(Program.ROOT.resolve("mrcjava/mrcclasses/DCTCPY").toFile());
    }

    @Test
    void theCopiedLibrarysAppsAreCompiled(@TempDir Path dir) throws Exception {
        String app = "I" + MrcDataJsonUtil2JobTest.APP + "s";
        // CLEANUP runs first so rows left by an earlier failed run do not collide with SETUP's
        // inserts.
        GeneratedApp.sql("MRCWORKLIB", MrcDataJsonUtil2JobTest.CLEANUP);
        GeneratedApp.sql("MRCWORKLIB", MrcDataJsonUtil2JobTest.SETUP);
        // The spec's single quotes become double quotes, as the build reads JSON.
        Files.writeString(MrcDataJsonUtil2JobTest.LIB.resolve(app + ".json"), MrcDataJsonUtil2JobTest.SPEC.replace('\'', '"'));
        MockHttpSession session = Program.builderSession();
        ResponseJson built = GeneratedApp.compile(session, "I" + MrcDataJsonUtil2JobTest.APP);
        assertEquals("success", built.getStatus(), built.getMessage());
        // the dictionary's js/css folder, which the copy starts with
        Files.createDirectories(Program.ROOT.resolve("mrcjava/mrcclasses/MRCWORKLIB"));
        // A link inside the temporary folder leads to the install root, so the folder passed to
        // the copy finds the install through it.
        Files.createSymbolicLink(dir.resolve("m-power"), Program.ROOT);

        Path lib = Program.ROOT.resolve("mrcjava/WEB-INF/lib");
        // The class path is the web app's classes folder plus every jar in WEB-INF/lib through the
        // "*" wildcard the java launcher expands. The arguments are the source library, the target
        // library, the folder, and two jar folders.
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                Program.ROOT.resolve("mrcjava/WEB-INF/classes") + File.pathSeparator + lib.resolve("*"),
                CopyDictionaryFiles.class.getName(), "MRCWORKLIB", "DCTCPY", dir.toString(), lib.toString(), "/usr/share/tomcat10/lib")
                .redirectErrorStream(true).start();
        // The output is read before waitFor so the child cannot stall on a full pipe; it becomes
        // the failure message.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);

        // The copied source must be rewritten into package DCTCPY.
        assertTrue(Files.readString(COPY.resolve(app + ".java")).contains("package DCTCPY;"), out);
        assertTrue(Files.isRegularFile(COPY.resolve(app + ".class")), out);
        // The max_rows value of 20 from the spec's template properties must survive the copy into
        // the settings file.
        assertTrue(Files.readString(COPY.resolve("I" + MrcDataJsonUtil2JobTest.APP + "p.xml")).contains("value=\"20\""));
    }
}
