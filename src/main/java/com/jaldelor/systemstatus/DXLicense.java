/*
 * Records a licence file path, whether it is the private or public one, and whether that file
 * existed when the object was built.
 */
package com.jaldelor.systemstatus;

import java.io.File;

/**
 * Whether a Data Explorer licence file is in place: the private one (proddata/conf/
 * privatedx.license) or the public one (mrcjava/WEB-INF/classes/publicdx.license).
 */
public class DXLicense {
    private String filename;
    private boolean isPrivate;
    private boolean exists;

    public DXLicense(String filename, boolean isPrivate) {
        this.filename = filename;
        this.isPrivate = isPrivate;
        // Checked once here: isFile is false for a missing path or a directory, and later changes
        // to the file are not seen.
        this.exists = new File(filename).isFile();
    }

    public String getFilename() {
        return filename;
    }

    public boolean getIsPrivate() {
        return isPrivate;
    }

    public boolean getExists() {
        return exists;
    }
}
