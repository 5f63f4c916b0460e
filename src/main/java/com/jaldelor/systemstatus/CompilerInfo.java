/*
 * Runs javac -version once, in the constructor, and keeps only the first line of its combined
 * output as the version text, or a failure message.
 */
package com.jaldelor.systemstatus;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * The version of the javac on the PATH, the compiler the builder runs to compile generated apps.
 */
public class CompilerInfo {
    private String version;

    public CompilerInfo() {
        try {
            // Merging stderr into stdout matters because javac may print its version on either
            // stream, and reading only one would lose it.
            Process process = new ProcessBuilder("javac", "-version").redirectErrorStream(true).start();
            try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line = in.readLine();
                version = line == null ? "javac gave no version" : line.trim();
            }
            // Only the first line is read, so the process gets up to 30 seconds to exit and is
            // destroyed if it has not.
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroy();
            }
        } catch (Exception e) {
            version = "javac was not found on the PATH: " + e.getMessage();
        }
    }

    public String getVersion() {
        return version;
    }
}
