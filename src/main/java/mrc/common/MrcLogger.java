/*
 * Configures a java.util.logging logger named "mrc" from a properties file and a size-rotating log
 * file, then writes messages at several levels through it. setMrcLogger must run first. While the
 * shared static logger is null, whether because setup failed or because it was cleared, every log
 * method prints to standard error instead. logErr also walks the chained SQLException list, so
 * each linked exception's message, SQL state and error code is recorded before the main message
 * and stack trace.
 */
package mrc.common;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class MrcLogger {
    /**
     * Shared by all methods. It stays null until setMrcLogger builds it, and setMrcLogger sets it
     * back to null on AIX.
     */
    private static Logger logger;

    /**
     * Overrides Java's default Log Configuration by setting custom options.
     * Reads mrclog.properties from the given folder and writes the log file
     * to logs/mrclog.txt beside that folder.
     * @param path folder containing mrclog.properties
     */
    public static void setMrcLogger(String path) {
        String sep = File.separator;
        String mrcLogPropFileName = "mrclog.properties";
        String mrcLogFileName = "mrclog.txt";

        String logPropFile = path + sep + mrcLogPropFileName;
        String logFile = "";
        int pos = path.lastIndexOf(sep);

        // The log file goes in a "logs" folder beside the given folder. For path "/app/conf" with
        // separator "/", pos is 4 and logFile becomes "/app/logs/mrclog.txt". With no separator,
        // or one only at index 0, logFile stays empty.
        if (pos > 0) {
        	logFile = path.substring(0, pos) + sep + "logs" + sep + mrcLogFileName;
        }

        // Setting this property before readConfiguration makes the LogManager reload from
        // mrclog.properties rather than the JVM's default configuration.
        System.setProperty("java.util.logging.config.file", logPropFile);

        try {
            // Refreshes logger so as changes would reflect
            LogManager.getLogManager().readConfiguration();
            File file = new File(logFile);
            // createNewFile does not create the logs folder. If that folder is absent, the
            // IOException is caught below and logger keeps its earlier value.
            file.createNewFile();
            // FileHandler(String pattern, int limit, int count, boolean append)
            FileHandler fileHandler = new FileHandler(logFile, 500_000, 9, true);
            logger = Logger.getLogger("mrc");
            // Logger.getLogger returns the same named instance each time, so every call of
            // setMrcLogger attaches one more FileHandler to it.
            logger.addHandler(fileHandler);
        } catch (IOException ioe) {
            // System out, not logged (yet)
            System.err.println("MrcLogger.setMrcLogger(): file=" + logFile);
            ioe.printStackTrace();
        }

        // Self-checking info
        String pf = System.getProperty("java.util.logging.config.file");

        // Needed because the try block can fail before logger is assigned.
        if (logger != null) {
            logger.config("Created a logger: " + logger);
            logger.config(" java.util.logging.config.file=" + pf);
        }

        String os = System.getProperty("os.name");

        // When os.name contains "AIX", the logger is dropped after setup, so the log methods print
        // to standard error even though a handler was created.
        if (os.indexOf("AIX") >= 0) {
            logger = null;
        }
    }

    public static void logErr(String msg, Throwable exception) {
        SQLException sqle = null;

        // Both branches follow getNextException until null, so every SQLException in the chain is
        // reported. A non-SQL exception skips the loop.
        if (logger == null) {
            if (exception instanceof SQLException) {
                sqle = (SQLException) exception;
            }

            while (sqle != null) {
                System.err.println("Exception occurred: ");
                System.err.println("Message: " + sqle.getMessage());
                System.err.println("SQL state: " + sqle.getSQLState());
                System.err.println("Error code: " + sqle.getErrorCode() + "\n-----------");
                sqle = sqle.getNextException();
            }

            exception.printStackTrace();
        } else {
            if (exception instanceof SQLException) {
                sqle = (SQLException) exception;
            }

            while (sqle != null) {
                logger.log(Level.SEVERE, "Exception occurred: ");
                logger.log(Level.SEVERE, "Message: " + sqle.getMessage());
                logger.log(Level.SEVERE, "SQL state: " + sqle.getSQLState());
                logger.log(Level.SEVERE, "Error code: " + sqle.getErrorCode() + "\n-----------");
                sqle = sqle.getNextException();
            }

            logger.log(Level.SEVERE, msg, exception);
        }
    }

    public static void logInfo(String msg) {
        if (logger == null) {
            // The "logger = null" prefix marks text that did not reach the log file. logConfig,
            // logWarning and logFine below follow the same pattern at their own levels.
            System.err.println("logger = null msg=" + msg);
        } else {
            logger.log(Level.INFO, msg);
        }
    }

    public static void logConfig(String msg) {
        if (logger == null) {
            System.err.println("logger = null msg=" + msg);
        } else {
            logger.log(Level.CONFIG, msg);
        }
    }

    public static void logWarning(String msg) {
        if (logger == null) {
            System.err.println("logger = null msg=" + msg);
        } else {
            logger.log(Level.WARNING, msg);
        }
    }

    public static void logFine(String msg) {
        if (logger == null) {
            System.err.println("logger = null msg=" + msg);
        } else {
            // FINE records are kept only if the logger and handler levels set by the configuration
            // allow them.
            logger.log(Level.FINE, msg);
        }
    }
} // End of class MrcLogger
