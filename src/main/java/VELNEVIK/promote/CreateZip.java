/*
 * Writes a zip archive of a file or a whole directory tree. createZip deletes any existing
 * archive, opens the stream chain and starts addFileToZip at the given path. addFileToZip recurses
 * and adds one entry for each directory and file. Entry names begin with the start folder's own
 * name. Errors are printed to standard error and not thrown, so callers cannot detect a failed or
 * partial archive.
 */
package VELNEVIK.promote;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CreateZip {
    Logger log = LogManager.getLogger(CreateZip.class);
    /**
     * Off by default; when set, each added file is logged.
     */
    private boolean printDetails;
    
    public void createZip(String directoryPath, String zipPath)  {
        FileOutputStream fOut = null;
        BufferedOutputStream bOut = null;
        ZipArchiveOutputStream tOut = null;
        File zip =  new File(zipPath);
        if (zip.exists()) {
        	zip.delete();
        }
        try {
            fOut = new FileOutputStream(zip);
            bOut = new BufferedOutputStream(fOut);
            tOut = new ZipArchiveOutputStream(bOut);
            // An empty base makes entry names start with the top folder's name, e.g.
            // "c:/temp/test/a.txt" is stored as "test/a.txt".
            addFileToZip(tOut, directoryPath, "");
            // finish writes the zip's central directory and must run before the streams close; the
            // finally block closes the streams again in case an exception skipped this step.
            tOut.finish();
            tOut.close();
            bOut.close();
            fOut.close();
            log.info("Created zip file: "+zipPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (tOut != null) {
                    tOut.close();
                }
                if (bOut != null) {
                    bOut.close();
                }
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
            }
        }
    }
    
    private void addFileToZip(ZipArchiveOutputStream zOut, String path, String base) throws IOException {
        File file = new File(path);
        String entryName = base + file.getName();
        // The directory's own entry is written and closed before its children, and each child's
        // name is prefixed with entryName plus "/".
        ZipArchiveEntry zipEntry = new ZipArchiveEntry(file, entryName);
        zOut.putArchiveEntry(zipEntry);
        if (file.isFile()) {
            FileInputStream fInputStream = null;
            try {
                fInputStream = new FileInputStream(file);
                // The entry must be closed after its data is copied and before the next entry is
                // started.
                IOUtils.copy(fInputStream, zOut);
                zOut.closeArchiveEntry();
                if (printDetails) {
                	log.info("Add to zip: "+entryName);
                }
            } finally {
                if (fInputStream != null) {
                    fInputStream.close();
                }
            }
        } else {
            zOut.closeArchiveEntry();
            // listFiles returns null on an I/O error, in which case no children are added; the
            // order of children depends on the file system.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                	addFileToZip(zOut, child.getAbsolutePath(), entryName + "/");
                }
            }
        }
    }
    
    public void setPrintDetails(boolean printDetails) {
		this.printDetails = printDetails;
	}
    
    // If you are using this as a standalone java application, you would call this method from your main method.
    public static void main(String args[]) {
        CreateZip cc = new CreateZip();
        cc.createZip("c:/temp/test", "c:/temp/test01.zip");
    }
}
