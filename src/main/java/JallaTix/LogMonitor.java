/*
 * Provides a REST service for listing, reading and emptying Tomcat log files in the logs directory
 * under the folder that getTomcatFolder returns. getLogFiles scans that directory and its ai
 * subdirectory and returns each chosen file's name, absolute path, size and category. The client
 * passes one of those paths back to getLogContent: the first call returns a tail of the file, and
 * later calls pass the returned byte offset to get only the bytes added since. clearLogFile
 * truncates a file. Both endpoints that take a path canonicalize it and refuse anything outside
 * the logs directory before touching the file.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.MrcToolProperties;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * REST API for monitoring Tomcat log files.
 * 
 * Tomcat log file locations: see getTomcatFolder()
 * - The tomcat folder is read through MrcToolProperties (key: tomcat_folder)
 * - Log files are located in: {tomcatFolder}/logs/
 * 
 * Log files include:
 * - catalina.out (main log)
 * - localhost.{date}.log
 * - stdout.{date}.log
 * - stderr.{date}.log
 */
@Path("/{mrclib}/logMonitor")
public class LogMonitor {
    private static final Logger log = LogManager.getLogger(LogMonitor.class);

    @Context
    HttpServletRequest request;
    @Context
    HttpServletResponse response;
    @Context
    ServletContext context;

    /**
     * GET /files
     * Get list of available Tomcat log files
     * 
     * @return ResponseJson with array of log file names and metadata
     */
    @GET
    @Path("/files")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getLogFiles() {
        // Any exception during the scan is logged and returned as an error response, so the client
        // never receives a partial list.
        try {
            String tomcatPath = getTomcatFolder();
            String logsPath = tomcatPath + File.separator + "logs";
            String aiLogsPath = logsPath + File.separator + "ai";

            List<Object> data = new ArrayList<>();
            Map<String, Object> result = new HashMap<>();
            List<Map<String, String>> files = new ArrayList<>();

            // Get today's date
            LocalDate today = LocalDate.now();
            // LocalDate.now uses the server's default time zone, and toString gives the
            // year-month-day form used in the daily file names. Just after midnight, the previous
            // day's rotated files therefore drop out of the list.
            String dateStr = today.toString(); // yyyy-MM-dd format

            // Main log directory files (catalina.out + daily rotated logs)
            File catalinaOut = new File(logsPath, "catalina.out");
            // catalina.out is checked on its own and added first. It matches none of the suffixes
            // below, so it cannot appear twice.
            if (catalinaOut.exists()) {
                Map<String, String> fileInfo = new HashMap<>();
                fileInfo.put("name", "catalina.out");
                fileInfo.put("path", catalinaOut.getAbsolutePath());
                fileInfo.put("size", String.valueOf(catalinaOut.length()));
                fileInfo.put("category", "main");
                files.add(fileInfo);
            }

            // Get today's rotated log files, mrc-messaging.log, mrc-workflow.log and today's access log
            File logsDir = new File(logsPath);
            if (logsDir.exists() && logsDir.isDirectory()) {
                // Names are matched with endsWith rather than equality, so any prefix before these
                // texts is accepted. The two mrc files carry no date and are listed whatever their
                // age.
                String[] suffixPatterns = {
                    "stdout." + dateStr + ".log",
                    "stderr." + dateStr + ".log",
                    "localhost." + dateStr + ".log",
                    "mrc-messaging.log",
                    "mrc-workflow.log",
                    "localhost_access_log." + dateStr + ".txt"
                };
                
                // listFiles returns null on an I/O error, hence the null check. Its order is not
                // defined, so the list follows whatever order the file system gives.
                File[] allLogFiles = logsDir.listFiles();
                if (allLogFiles != null) {
                    for (File logFile : allLogFiles) {
                        String fileName = logFile.getName();
                        // Check if file matches any of our target patterns
                        for (String suffix : suffixPatterns) {
                            if (fileName.endsWith(suffix)) {
                                Map<String, String> fileInfo = new HashMap<>();
                                fileInfo.put("name", fileName);
                                fileInfo.put("path", logFile.getAbsolutePath());
                                fileInfo.put("size", String.valueOf(logFile.length()));
                                fileInfo.put("category", "main");
                                files.add(fileInfo);
                                // The break stops a file from being added once for every suffix it
                                // matches.
                                break;
                            }
                        }
                    }
                }
            }

            // Get ai sub-directory log files
            File aiLogsDir = new File(aiLogsPath);
            if (aiLogsDir.exists() && aiLogsDir.isDirectory()) {
                // Only names ending in .log are kept, and subdirectories of ai are not searched.
                // Each name gets an ai/ prefix so it stays distinct from a file of the same name
                // in the main directory.
                File[] aiLogFiles = aiLogsDir.listFiles((dir, name) -> name.endsWith(".log"));
                if (aiLogFiles != null) {
                    for (File aiLog : aiLogFiles) {
                        Map<String, String> fileInfo = new HashMap<>();
                        fileInfo.put("name", "ai/" + aiLog.getName());
                        fileInfo.put("path", aiLog.getAbsolutePath());
                        fileInfo.put("size", String.valueOf(aiLog.length()));
                        fileInfo.put("category", "ai");
                        files.add(fileInfo);
                    }
                }
            }

            // The resolved paths are returned with the list, so an empty files list without an
            // error means either nothing matched or the directories are absent at those paths.
            result.put("files", files);
            result.put("tomcatPath", tomcatPath);
            result.put("logsPath", logsPath);
            data.add(result);

            return ResponseJson.success(result);
        } catch (Exception e) {
            log.error("Error getting log files", e);
            return ResponseJson.error("Error retrieving log files: " + e.getMessage());
        }
    }

    /**
     * GET /content
     * Get last N lines from a specific log file OR get incremental content
     * 
     * Two modes:
     * 1. If offset is 0 or not provided: returns last N lines (default 1000)
     * 2. If offset > 0: returns content from that byte offset (for streaming/incremental reading)
     * 
     * @param filePath The path to the log file (absolute path within tomcat logs directory)
     * @param lines Number of lines to retrieve (default: 1000)
     * @param offset Byte offset to start reading from (0 = read last N lines, >0 = incremental from offset)
     * @return ResponseJson with log file content, new offset, and metadata
     */
    @GET
    @Path("/content")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getLogContent(
            @QueryParam("filePath") String filePath,
            @QueryParam("lines") @DefaultValue("1000") int lines,
            @QueryParam("offset") @DefaultValue("0") long offset) {
        try {
            if (filePath == null || filePath.isEmpty()) {
                return ResponseJson.error("File path is required");
            }

            File logFile = new File(filePath);

            // Verify file is within tomcat logs directory (security check)
            String logsPath = getTomcatFolder() + File.separator + "logs";
            // Canonical forms resolve .. segments and symbolic links, so the test compares real
            // locations, not the spelling the client sent. Appending the separator means a sibling
            // such as logs2/x fails the prefix test, and the logs directory itself is rejected
            // too.
            String canonicalLogPath = logFile.getCanonicalPath();
            String canonicalLogsPath = new File(logsPath).getCanonicalPath();

            if (!canonicalLogPath.startsWith(canonicalLogsPath + File.separator)) {
                return ResponseJson
                        .error("Access denied: File must be within tomcat logs directory");
            }

            // This test runs after the directory test, so a path outside logs gets the
            // access-denied message whether or not the file exists.
            if (!logFile.exists() || !logFile.canRead()) {
                return ResponseJson
                        .error("File does not exist or cannot be read");
            }

            Map<String, Object> result = new HashMap<>();
            String content;
            long newOffset;
            boolean hasNewContent = false;
            // The size is read once and returned as the next offset in both modes. The client
            // sends it back so the next call reads only bytes added after this point.
            long fileSize = logFile.length();

            // If offset is beyond file size, no new content
            if (offset > 0 && offset >= fileSize) {
                result.put("content", "");
                result.put("offset", fileSize);
                result.put("fileSize", fileSize);
                result.put("hasNewContent", false);
                return ResponseJson.success(result);
            }

            // Only a positive offset selects incremental mode; zero and negative values both fall
            // through to the tail read.
            if (offset > 0) {
                // INCREMENTAL MODE: Read from offset to end of file
                content = readFromOffset(logFile, offset);
                newOffset = fileSize;
                // This is always true here, because offsets at or past the size were answered
                // above.
                hasNewContent = fileSize > offset;
            } else {
                // INITIAL MODE: Read last N lines
                content = readLastLines(logFile, lines);
                newOffset = fileSize;
                // The first read is a snapshot, so the flag tells the client that nothing has been
                // added yet.
                hasNewContent = false; // First read is not "new content"
            }

            result.put("content", content);
            result.put("offset", newOffset);
            result.put("fileSize", fileSize);
            result.put("hasNewContent", hasNewContent);
            result.put("fileName", logFile.getName());
            result.put("lastModified", logFile.lastModified());

            return ResponseJson.success(result);
        } catch (Exception e) {
            log.error("Error reading log file", e);
            return ResponseJson.error("Error reading log file: " + e.getMessage());
        }
    }

    /**
     * Get the Tomcat folder path via MrcToolProperties (key: tomcat_folder).
     * Defaults to {mPowerLoc}/tomcat.
     */
    public String getTomcatFolder() {
        // The value comes from the tomcat_folder tool property, with the tomcat folder under
        // CheckEmbedded.mPowerLoc as the fallback. Every endpoint resolves the root through this
        // method on each request, so the listing and the path checks use the same folder.
        String mPowerLoc = CheckEmbedded.mPowerLoc;
        return MrcToolProperties.getToolProperty("tomcat_folder", 
                mPowerLoc + File.separator + "tomcat");
    }

    /**
     * Read file content from a specific byte offset to end of file
     * Handles character encoding properly to avoid corrupting UTF-8 multi-byte characters
     * 
     * @param file The log file to read
     * @param offset Byte offset to start reading from
     * @return Content from offset to end of file
     */
    private String readFromOffset(File file, long offset) throws IOException {
        // readLine strips each line's terminator (\n, \r or \r\n), and every line is re-ended with
        // a single \n. Windows line endings are therefore normalized, and a non-empty result
        // always ends in a newline.
        StringBuilder content = new StringBuilder();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            // The offset is a byte position. Reading starts there even if it falls inside a line
            // or inside a multi-byte character, so the first returned line may be a fragment.
            raf.seek(offset);
            String line;
            // readLine maps each byte to one char of the same value. Encoding that char back with
            // ISO-8859-1 recovers the original bytes, which are then decoded as UTF-8.
            while ((line = raf.readLine()) != null) {
                // Convert from ISO-8859-1 (used by RandomAccessFile.readLine()) to UTF-8
                content.append(new String(line.getBytes("ISO-8859-1"), "UTF-8")).append("\n");
            }
        }
        return content.toString();
    }

    /**
     * Read last N lines from file efficiently
     * Handles character encoding properly to avoid corrupting UTF-8 multi-byte characters
     * 
     * Note: RandomAccessFile.readLine() reads bytes as ISO-8859-1 (Latin-1), which corrupts
     * UTF-8 multi-byte sequences. To fix this, we:
     * 1. Read the line as bytes (stored internally as ISO-8859-1 String)
     * 2. Convert to byte array using ISO-8859-1 encoding
     * 3. Create a UTF-8 String from those bytes
     */
    private String readLastLines(File file, int numberOfLines) throws IOException {
        // Use 1000 lines when no positive count is given
        if (numberOfLines <= 0) {
            numberOfLines = 1000;
        }

        List<String> lines = new ArrayList<>();
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            long fileLength = raf.length();

            // Files under 10000 bytes are read whole, and every line is returned regardless of
            // numberOfLines.
            if (fileLength < 10000) { // Small file, read all
                raf.seek(0);
                String line;
                while ((line = raf.readLine()) != null) {
                    // Convert from ISO-8859-1 (used by RandomAccessFile) to UTF-8
                    lines.add(new String(line.getBytes("ISO-8859-1"), "UTF-8"));
                }
            } else {
                // Read backwards
                StringBuilder sb = new StringBuilder();
                // The backward scan seeks and reads one byte at a time from the end. The bytes of
                // the current line collect in sb in reverse order; each \n flushes the text that
                // followed it, and reversing restores the byte order. Trace for a file ending in
                // ab\ncd\n: the last \n adds an empty line, the next \n adds cd, giving [cd,
                // empty], which joins to cd followed by a newline.
                long pointer = fileLength;
                int lineCount = 0;

                // The loop stops when numberOfLines entries have been collected, counting the
                // empty entry after a final newline, or when it reaches the start of the file.
                while (pointer > 0 && lineCount < numberOfLines) {
                    pointer--;
                    raf.seek(pointer);
                    int c = raf.read();

                    // Position 0 has no newline before it, so reaching the start of the file
                    // flushes whatever sb holds as the first line.
                    if (c == '\n' || pointer == 0) {
                        // The first byte of the file belongs to the first line
                        if (c != '\n' && c != '\r') {
                            sb.append((char) c);
                        }
                        if (sb.length() > 0 || c == '\n') {
                            String line = sb.reverse().toString();
                            // An empty segment is kept only when a \n produced it. Blank lines
                            // survive, while reaching the start of the file with nothing pending
                            // adds no extra entry.
                            if (!line.isEmpty() || c == '\n') {
                                // Convert from ISO-8859-1 to UTF-8
                                lines.add(0,
                                        new String(line.getBytes("ISO-8859-1"), "UTF-8"));
                                lineCount++;
                            }
                            sb = new StringBuilder();
                        }
                    } else if (c != '\r') {
                        // Carriage returns are dropped. (char) c keeps the byte value 0 to 255 as
                        // one char, which the later ISO-8859-1 step turns back into the original
                        // byte.
                        sb.append((char) c);
                    }
                }
            }
        }

        // The lines are joined without a trailing newline, unlike readFromOffset, which ends every
        // line with one.
        return String.join("\n", lines);
    }

    /**
     * POST /clear
     * Clear the contents of a specific log file
     * 
     * @param filePath The path to the log file (absolute path within tomcat logs directory)
     * @return ResponseJson with success or error message
     */
    @POST
    @Path("/clear")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson clearLogFile(@QueryParam("filePath") String filePath) {
        try {
            if (filePath == null || filePath.isEmpty()) {
                return ResponseJson.error("File path is required");
            }

            File logFile = new File(filePath);

            // Verify file is within tomcat logs directory (security check)
            String logsPath = getTomcatFolder() + File.separator + "logs";
            // This is the same canonical prefix test as in getLogContent, so only files inside the
            // logs directory can be truncated.
            String canonicalLogPath = logFile.getCanonicalPath();
            String canonicalLogsPath = new File(logsPath).getCanonicalPath();

            if (!canonicalLogPath.startsWith(canonicalLogsPath + File.separator)) {
                return ResponseJson
                        .error("Access denied: File must be within tomcat logs directory");
            }

            if (!logFile.exists()) {
                return ResponseJson
                        .error("File does not exist");
            }

            // Writability is checked separately so the client gets a specific message rather than
            // the exception text from opening the writer.
            if (!logFile.canWrite()) {
                return ResponseJson
                        .error("File is not writable");
            }

            // Clear the file by writing empty content
            try (PrintWriter writer = new PrintWriter(logFile)) {
                // Opening a PrintWriter on a File already truncates it to zero length, and the
                // empty print and flush write nothing more. The file is emptied, not deleted.
                writer.print("");
                writer.flush();
            }

            log.info("Log file cleared: " + logFile.getName());

            Map<String, Object> result = new HashMap<>();
            result.put("message", "Log file cleared successfully");
            result.put("fileName", logFile.getName());
            // The path echoed back is the one the client sent, not the canonical form used for the
            // check.
            result.put("filePath", filePath);

            return ResponseJson.success(result);
        } catch (Exception e) {
            log.error("Error clearing log file", e);
            return ResponseJson.error("Error clearing log file: " + e.getMessage());
        }
    }

}
