/*
 * Finds the first regular file named wkhtmltopdf or wkhtmltopdf.exe, searching the install's
 * wkhtmltopdf/bin folder and then each PATH entry, and keeps its path.
 */
package com.jaldelor.systemstatus;

import java.io.File;

/**
 * Whether the Javascript-enabled PDF renderer (wkhtmltopdf, used by apps whose dictionary sets
 * pdf_renderer_version 2) is installed: in the install root's wkhtmltopdf/bin folder or on the
 * PATH.
 */
public class PdfRendererInfo {
    private static final String[] EXECUTABLES = { "wkhtmltopdf", "wkhtmltopdf.exe" };

    private String filepath;
    private boolean exists;

    public PdfRendererInfo(String mpowerRoot) {
        String path = System.getenv("PATH");
        // The install folder goes first, so it wins over PATH; with root /opt/m and PATH
        // /usr/bin:/bin, the folders are /opt/m/wkhtmltopdf/bin, /usr/bin, /bin.
        String folders = new File(new File(mpowerRoot, "wkhtmltopdf"), "bin").getPath()
                + (path == null ? "" : File.pathSeparator + path);
        for (String folder : folders.split(File.pathSeparator)) {
            for (String executable : EXECUTABLES) {
                File file = new File(folder, executable);
                // The first hit stops the whole search; with no hit, filepath stays null and
                // exists false.
                if (file.isFile()) {
                    filepath = file.getPath();
                    exists = true;
                    return;
                }
            }
        }
    }

    public String getFilepath() {
        return filepath;
    }

    public boolean getExists() {
        return exists;
    }
}
