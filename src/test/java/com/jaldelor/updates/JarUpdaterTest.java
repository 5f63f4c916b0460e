/*
 * Lays out a context folder holding a jar manifest whose only version entry is 11, plus one
 * installed jar, then runs moveJars and checks that it neither throws nor removes the jar. The jar
 * is listed both in allKnownJars and in the shared group that version 11 adds. The test expects
 * the running JDK not to match that entry, so nothing applies and the jar must stay.
 */
package com.jaldelor.updates;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jar updater of a context whose manifest has no definition for the JDK in use leaves the installed jars alone.
 */
class JarUpdaterTest {

    @TempDir
    Path root;

    @Test
    void aManifestWithoutAMatchingVersionKeepsTheInstalledJars() throws Exception {
        Path meta = Files.createDirectories(root.resolve("mrcjava").resolve("META-INF"));
        Files.writeString(meta.resolve("jar-manifest-mrcjava.json"),
                "{\"versions\": [{\"version\": 11, \"add\": [\"shared\"]}],"
                        + " \"jarGroups\": [{\"name\": \"allKnownJars\", \"jarList\": [\"app-lib.jar\"]},"
                        + " {\"name\": \"shared\", \"jarList\": [\"app-lib.jar\"]}]}",
                StandardCharsets.UTF_8);
        Path jar = Files.createDirectories(root.resolve("mrcjava").resolve("WEB-INF").resolve("lib"))
                .resolve("app-lib.jar");
        Files.write(jar, new byte[] {1, 2, 3});

        // The arguments are the root folder and the context name, matching the mrcjava folder
        // created above.
        assertDoesNotThrow(() -> new JarUpdater(new String[] {root.toString(), "mrcjava"}).moveJars());
        assertTrue(Files.exists(jar));
    }
}
