/*
 * Checks three upload helpers: the one-based column number of a cell reference, the filling of
 * field values into an upload path, and the choice of a file name that is still free.
 */
package com.jaldelor.mnt_upload;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Excel column numbers and upload file locations. */
class UploadUtilTest {

    @Test
    void cellReferenceGivesOneBasedColumn() {
        // Letters count in base 26 with A as 1 and digits are ignored: AA is 26 + 1 = 27, and BC
        // is 2 × 26 + 3 = 55.
        assertEquals(1, UploadUtil.cellNum("A1"));
        assertEquals(26, UploadUtil.cellNum("Z9"));
        assertEquals(27, UploadUtil.cellNum("AA10"));
        assertEquals(55, UploadUtil.cellNum("BC15"));
    }

    @Test
    void fieldValuesInLocationCannotLeaveIt() {
        Hashtable<String, String> values = new Hashtable<>();
        values.put("CUST", "../../etc");
        // The "../" segments of the value are dropped, so only "etc" is placed where ${CUST}
        // stood.
        assertEquals("/up/etc/x", UploadUtil.checkUploadLocation("/up/${CUST}/x", values));
    }

    @Test
    void existingFileGetsTheNextFreeName(@TempDir Path dir) throws Exception {
        Files.createFile(dir.resolve("a.pdf"));
        Files.createFile(dir.resolve("a_1.pdf"));
        String loc = dir.toString();
        // a.pdf and a_1.pdf both exist, so the counter goes on to 2; a name that is still free is
        // returned as it is.
        assertEquals("a_2.pdf", UploadUtil.checkFile(loc, "a.pdf"));
        assertEquals("b.pdf", UploadUtil.checkFile(loc, "b.pdf"));
        // checkFile only picks the name; it must not create the file.
        assertFalse(new File(loc, "a_2.pdf").exists());
    }
}
