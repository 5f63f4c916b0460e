/*
 * Holds process-wide settings and helpers shared across the tool. These are static flags
 * describing how it runs, the configuration and template folders, logging wrappers over Log4j, and
 * SQL text helpers that wrap names containing '#' in database-specific delimiters. One of the two
 * setMrc_conf_location overloads should run before getMrc_conf_location, getMrc_tpl_location or
 * getMrctoolProperties, since those read the static fields it fills. Both overloads end with
 * setLoggerLoc, which starts MrcLogger with the conf folder when the static initializer allows it.
 * The remaining methods read serialized data and property files, copy files and derive folders
 * from a servlet context.
 */
package mrc.common;

import com.jaldelor.sqlstmt.dmsql.ChangeForPound;
import com.jaldelor.util.ServerProperties;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.channels.FileChannel;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcUtilComm {
    private static Logger log = LogManager.getLogger(MrcUtilComm.class);
    /**
     * isM_PowerUser and isBEDRunRemote are read by Platform.getParseUse to choose the parser, so
     * the way they are set here decides which parser runs.
     */
    public static boolean isM_PowerUser= false;
    public static boolean isBEDRunRemote = false;
    public static boolean isBEDCallCL = false;
    public static boolean isRunningOnAS400 = false;	//Special case, not one of above. 
    /**
     * When equal to "rpg", Platform.getParseUse forces the RPG parser regardless of the other
     * flags.
     */
    public static String testCode;

    private static String mrc_conf_location;		 //used to find mrcfields & mrctypes
    private static String mrc_tpl_location;		 //used to find templates
    public static String dft_mpower_target_location; //used to store selected applications

    /**
     * Decided once in the static block. It gates whether setLoggerLoc starts MrcLogger.
     */
    private static boolean JDKSupportsLogger = false;
    private static String sep = File.separator;

    static {
        String javaVersion = System.getProperty("java.version");
        
        // Tests substrings of java.version, so MrcLogger is enabled only when that string contains
        // "1.4", "1.5" or "1.6".
        if (javaVersion.indexOf("1.4") >= 0 
        		|| javaVersion.indexOf("1.5") >= 0 
        		|| javaVersion.indexOf("1.6") >= 0) {
            JDKSupportsLogger = true;
        } else {
            JDKSupportsLogger = false;
        }

        //AS400 doesn't support logging
        String os = System.getProperty("os.name");
        // Runs after the version test, so an os.name containing "400" turns MrcLogger off whatever
        // the version.
        if (os.indexOf("400") >= 0) {
            isRunningOnAS400 = true;
            JDKSupportsLogger = false;
        }
    }


    /**********************************************************
     * Convenience methods
     *********************************************************/
    public static void log(String msg, Throwable ex) {
        // Each link in an SQLException chain has its message, SQL state and error code logged at
        // info level. The stack trace then goes to standard error, not to the Log4j logger.
        SQLException sqle = null;

        // Sql exceptions have sub-messages in them. 
        // In the case,  print the sub-messages.
        if (ex instanceof SQLException) {
            sqle = (SQLException) ex;
        }

        while (sqle != null) {
        	log.info("Exception occurred: ");
        	log.info("Message: " + sqle.getMessage());
        	log.info("SQL state: " + sqle.getSQLState());
        	log.info("Error code: " + sqle.getErrorCode() + "\n---------");
            sqle = sqle.getNextException();
        }

        ex.printStackTrace();
    }

    public static void log(String msg) {    	
    	log.info(msg);
    }

    public static void logWarning(String msg) { //Used for developer to log certain msgs 
    	log.warn("Warning: " + msg);
    }

    public static void logFine(String msg) //Used for developer to log certain msgs 
    {
    	// Logged at info level with a "FINE: " prefix, so it appears whenever info is enabled.
    	log.info("FINE: " + msg);
    }

    public static String getMrcDir() {
        // Ends with a separator, so callers append names directly. setMrc_conf_location, for
        // example, appends "proddata".
        return ServerProperties.mpowerRoot + sep;
    }

    // Allows stack trace to be placed into database column
    public static String stackToString(Exception ex) {
        // The text is read before the writers close. Any failure returns a fixed message instead
        // of throwing, so a caller storing it in a column always gets a string.
        try {
            try (StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);) {
                ex.printStackTrace(pw);
                return sw.toString();
            }
        } catch (Exception e) {
            return "Error in  MrcUtilComm.stackToString().";
        }
    }

    public static String getMrc_conf_location() {
        return mrc_conf_location;
    }

    public static void setMrc_conf_location(InputStream inputStream) {
        Properties prop = new Properties();
        // This overload always marks the run as remote before reading. If load fails, the
        // properties stay empty and both locations become null.
        isBEDRunRemote = true;

        try {
            prop.load(inputStream);
        } catch (IOException ex) {
            log.info("setMrc_conf_location(): error: " + ex);
            ex.printStackTrace();
        }

        String conf_loc = prop.getProperty("conf_location");
        String tpl_loc = prop.getProperty("tpl_location");
        String useCL = prop.getProperty("use_cl_to_gen_app");

        mrc_conf_location = conf_loc;
        mrc_tpl_location = tpl_loc;

        // Only "Y", in any case, turns the CL flag on. Any other value leaves its current setting.
        if (useCL != null && useCL.equalsIgnoreCase("Y")) {
            isBEDCallCL = true;
        }

        log.info("mrc_conf_location="+mrc_conf_location);
        log.info("mrc_tpl_location="+mrc_tpl_location);
        log.info("use CL to gen app="+isBEDCallCL);
        setLoggerLoc();
    }

    /*********************************************************************************
     * Sets location of mrcfields, mrctypes files and templates.
     * Supports two types of users
     * which have different path/folders for source of mrcfields, mrctypes etc.
     * 
     * Non m-power user locations:
     * /mrcjava/proddata/conf and /mrcjava/proddata/templates
     * <br>
     * m-power user locations:
     * &lt;mpowerDir&gt;proddata/conf and &lt;mpowerDir&gt;proddata/templates
     * @param isMPowerUser
     * @param isBEDRemote
     * @param mpowerDir Location of mpower files such as confs and templates
     */
    public static void setMrc_conf_location(boolean isMPowerUser, boolean isBEDRemote, String mpowerDir) {
        isM_PowerUser = isMPowerUser;
        isBEDRunRemote = isBEDRemote;

        if (mpowerDir == null) {
        	mpowerDir = getMrcDir();
        }
         
        // 1. Determine the location of 
        // mrcfields, mrctypes and templates files
        if(!isMPowerUser)	{
        	mrc_conf_location = "/mrcjava/proddata/conf";
            
        	mrc_tpl_location = "/mrcjava/proddata/templates";
        }
        else if(mpowerDir == null){
            mrc_conf_location = null;
            
        }
        else {  mrc_conf_location = mpowerDir + "proddata" + sep + "conf";
                mrc_tpl_location  = mpowerDir + "proddata" + sep + "templates";                
        }

        // 2. Location of users selected apps = <mpowerDir>mrcjava\WEB-INF
        dft_mpower_target_location = mpowerDir + "mrcjava" + sep + "WEB-INF";
        setLoggerLoc();
    }

    public static void setLoggerLoc() {
        if (JDKSupportsLogger) {
        	// Passes the conf folder, so MrcLogger reads mrclog.properties there and writes to a
        	// "logs" folder beside it.
        	MrcLogger.setMrcLogger(getMrc_conf_location());
        }
    }


    public static String getMrc_tpl_location() {
        return mrc_tpl_location;
    }

    //Used to replaceing variables.
    public static String varReplace(String output, String find, String replace) {
        // An empty find would match at every position and the loop below would never end, so it
        // returns output unchanged.
        if (find == null || find.isEmpty()) {
            return output;
        }
        
        if (replace == null) {
        	log.info("find="+find + "   replace"+replace);
            
// A null replacement returns output with "replace is null!" appended, rather than throwing.
return output + "replace is null!";
        }

        if (output == null || (output == "")) {
            return "";
        }

        StringBuffer outputBuffer = new StringBuffer(output);
        int findLength = find.length();
        int start = output.indexOf(find, 0);

        // Searching resumes just past the inserted text, so a replacement containing find is not
        // replaced again. Example: "a#b#" with find "#" and replace "##" matches at 1, giving
        // "a##b#". The search restarts at 3, finds 4, and the result is "a##b##".
        while (start >= 0) {
            int starte = start + findLength;

            outputBuffer.replace(start, starte, replace);

            start = start + replace.length();
            start = outputBuffer.toString().indexOf(find, start);
        }

        return outputBuffer.toString();
    }

    /*****************************************
     *
     *    Get data like mrcappllib_data.ser file
     */
    public static Vector<?> getAppllibData2(String dir) {
        Vector<?> vec = null;
        String inFile = "mrcappllib_data.ser";
        String mrcDir = dir;
        String sep = File.separator;
        String file = mrcDir + sep + "proddata" + sep + "conf" + sep + inFile;
        
        try(ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {            
            vec = (Vector<?>) in.readObject();
        } catch (ClassNotFoundException | IOException ex) {
            log.error("Error in getting mrcappllib_data.ser", ex);
        }

        if (vec == null) {
            log.info("No file info loaded from " + inFile);
        }

        return vec;
    }

    public static Vector<?> getAppllibData(String mpowerLoc) {
        Vector<?> vec = null;
        String inFile = "mrcappllib_data.ser";
        String mrcDir = getMrcDir();

        // Same read as getAppllibData2, except the folder defaults to getMrcDir when mpowerLoc is
        // null.
        if (mpowerLoc != null) {
        	mrcDir = mpowerLoc;
        }
        
        String sep = File.separator;
        String file = mrcDir + sep + "proddata" + sep + "conf" + sep + inFile;
        
        try(ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {            
            vec = (Vector<?>) in.readObject();
        } catch (ClassNotFoundException| IOException ex) {
            log.error("Error in readin mrcappllib_data.ser", ex);
        }
        
        if (vec == null) {
            log.info("No file info loaded from " + inFile);
        }

        return vec;
    }

    /*** End get data ****************************************/


    /**
     * Loads mrctool.properties from the conf location.
     * @return properties for mrctool.
     */
    public static Properties getMrctoolProperties() {

        String mrc_conf_loc = getMrc_conf_location();
        // If no conf location has been set, concatenation gives a path starting with "null". The
        // load then fails and empty properties come back.
        String mrctool_loc = mrc_conf_loc + File.separator + "mrctool.properties";

        return getPropertiesFromFile(mrctool_loc);
    }

    /**
     * Never returns null. A failed load is logged, and whatever was loaded, possibly nothing, is
     * returned.
     */
    public static Properties getPropertiesFromFile(String propertyFile) {
        Properties prop = new Properties();

        try(FileInputStream input = new FileInputStream(propertyFile)){            
            prop.load(input);
        } catch (IOException ex) {
            log.error("Failed to load property file "+propertyFile, ex);
        }

        return prop;
    }

    /**
     * Wraps '#' names that follow a correlation prefix of T, two digits and a dot, using the left
     * and right strings from Delimiter.delimiters. The pattern needs a trailing comma, '=', space
     * or '$'; the space appended to s gives a name at the very end a terminator. s1 gets one more
     * space, so output with a '#' gains two trailing spaces.
     */
    public static String qtpound(String s, int dbtype) {
        if (s == null) {
            return s;
        }

        if (s.indexOf('#') < 0) {
            return s;
        }

        String[] dli = Delimiter.delimiters(dbtype);
        String cl = dli[0]; 
        String cr = dli[1];
        s = s + " ";

        String s1 = s + " ";
        String patrn = "T\\d{2}\\.\\w*#\\w*[,= $]";
        Pattern pat = Pattern.compile(patrn);
        Matcher matcher = pat.matcher(s);

        // Matching runs over s while edits go into s1, so earlier edits never shift later match
        // positions. Example: "T01.TAPPL#, X" matches "T01.TAPPL#,", so Txx is "T01." and fld is
        // "TAPPL#". That becomes T01. plus cl, TAPPL#, cr.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String fld = s.substring(start + 4, end - 1);
            String Txx = s.substring(start, start + 4);

            if (fld.indexOf('#') < 0) {
                //No need to process
            } else {
                // The (?!\w) lookahead stops a shorter name from also rewriting a longer one that
                // shares its start, such as TAPPL# inside TAPPL#X.
                s1 = s1.replaceAll(Txx + fld + "(?!\\w)", Txx + cl + fld + cr);
            }
        }

        return s1;
    }

    // Addresses the FILE# problem with MySQL and similar databases
    public static String qtpound2(String s, int dbtype) {
        if (s == null) {
            return s;
        }

        if (s.indexOf("#") < 0) {
            return s;
        }

        String[] dli = Delimiter.delimiters(dbtype);
        String cl = dli[0];//left delimiter
        String cr = dli[1];//right delimiter
        s = s + " ";

        String s1 = s + " ";
        String patrn = "[ ,]\\w*#\\w*[,= $]";
        Pattern pat = Pattern.compile(patrn);
        Matcher matcher = pat.matcher(s);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String fld = s.substring(start + 1, end - 1);
            String f0 = s.substring(start, start + 1);

    s1 = s1.replaceAll(f0 + fld + "(?!\\w)", f0 + cl + fld + cr);
        }


        // For MySQL, PostgreSQL, Progress and Derby, it also wraps the first FILE# in each of four
        // contexts. replaceFirst leaves later occurrences as they are, and the "FILE#," form gains
        // a leading space.
        if ((dbtype != Platform.MYSQL) && (dbtype != Platform.POSTGRESQL) 
        		&& (dbtype != Platform.PROGRESS)
        		&& (dbtype != Platform.DERBY)) {
            return s1;
        } else {
            String filenameo = ".FILE#=";
            String filenamer = "." + cl + "FILE#" + cr + "=";

            s1 = s1.replaceFirst(filenameo, filenamer);

            filenameo = " FILE#=";
            filenamer = " " + cl + "FILE#" + cr + "=";
            s1 = s1.replaceFirst(filenameo, filenamer);

            filenameo = "FILE#,";
            filenamer = " " + cl + "FILE#" + cr + ",";
            s1 = s1.replaceFirst(filenameo, filenamer);

            filenameo = ".FILE# ";
            filenamer = "." + cl + "FILE#" + cr + " ";
            s1 = s1.replaceFirst(filenameo, filenamer);

            return s1;
        }
    }

    public static String qtpound3(String s, int dbtype) {
        if (s == null) {
            return s;
        }
        if (s.indexOf('#') < 0) {
            return s;
        }

        String[] dli = Delimiter.delimiters(dbtype);
        String cl = dli[0]; //left delimiter
        String cr = dli[1]; //right delimiter

        int p1 = s.indexOf(' ');
        int p2 = s.indexOf(',');

        // Text with no space or comma is taken as a single name and wrapped whole, so "RRR#"
        // becomes cl, RRR#, cr. Otherwise it applies qtpound then qtpound2.
        if (p1 < 0 && p2 < 0) {
            return cl + s + cr;
        }

        s = qtpound(s, dbtype);
        s = qtpound2(s, dbtype);

        return s;
    }

    public static void copyFile(String fromDir, String todir, String frfile, String tofile) {
        String fromFile = fromDir + sep + frfile;
        String outFileName = todir + sep + tofile;

        File file = new File(outFileName);

        // An existing target file is never overwritten. The method returns before opening
        // anything.
        if (file.isFile()) {
            return;
        }

        // The source opens first, so a missing source fails before the output stream is created
        // and no empty target is left. The error is logged, not thrown.
        try(FileInputStream inputSrc = new FileInputStream(fromFile);
            FileOutputStream outputDst = new FileOutputStream(outFileName);
            FileChannel src = inputSrc.getChannel();
            FileChannel dst = outputDst.getChannel()){
            dst.transferFrom(src, 0, src.size());
            
            log.info("Created file: " + outFileName);
            
        } catch (IOException ex) {
        log.error("Error copying file " + frfile + " from " + fromDir, ex);
        }
    }

    //
    // Convert poundfields  in the upper case to in the lower case
    //
    public static String toLower(String sql) {
        String sql0 = sql;

        // sql must be non-null. Each poundFields entry is used as a regular expression to turn its
        // upper-case form back into the stored spelling. The three CSAT# forms are then handled
        // separately.
        if (sql0.indexOf('#') < 0) {
            return sql0;
        }

        String[] poundFields = ChangeForPound.poundFields;

        for (int i = 0; i < poundFields.length; i++) {
            String fld = poundFields[i].toUpperCase();
            sql0 = sql0.replaceAll(fld, poundFields[i]);
        }

        sql0 = sql0.replaceAll("CSAT#,", "csat#,");
        sql0 = sql0.replaceAll("CSAT#=", "csat#=");
        sql0 = sql0.replaceAll("\"CSAT#\"", "\"csat#\"");

        return sql0;
    }


    /*
     * Determines root of mpower source by using ServletContext
     */
    public static String mpowerRoot(ServletContext context) {
        // Keeps everything in the web app's real path before "mrcwebgui", so "/srv/mrcwebgui/"
        // gives "/srv/". When that text is absent or at index 0, this fixed default is returned.
        String mpowerRoot = "c:\\m-power\\proddata\\conf\\";
        String path0 = context.getRealPath("/");

        int pos = path0.indexOf("mrcwebgui");

        if (pos > 0) {
            mpowerRoot = path0.substring(0, pos);
        }

        return mpowerRoot;
    }

    public static String mrcjavaClassFolder(ServletContext context) {
        String mpowerRoot = "";
        // Uses the same prefix rule with an empty default. When "mrcwebgui" is not found, the
        // result is the relative "mrcjava/WEB-INF/classes/" with the platform separator.
        String path0 = context.getRealPath("");
        int pos = path0.indexOf("mrcwebgui");

        if (pos > 0) {
            mpowerRoot = path0.substring(0, pos);
        }

        return mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep;
    }

    public static String mrcjavaLibFolder(ServletContext context) {
        String mpowerRoot = "";
        // Unlike mrcjavaClassFolder, the returned folder has no trailing separator.
        String path0 = context.getRealPath("");
        int pos = path0.indexOf("mrcwebgui");

        if (pos > 0) {
            mpowerRoot = path0.substring(0, pos);
        }

        return mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "lib";
    }


    public static void main(String args[]) {
        String s = "ttt T01.\"TOBSQ#\", T01.TOBSQ#,  T01.GRPNAM, T01.TAPPL#, T01.CSAT#R, T02.TAPPL#, T01.TOBSQ#='P#PP' FROM FENNELIN14 BY TTT#";
        String s1;

        // Prints qtpound3 output for sample SQL under types 7 and 0. It then covers the
        // single-token path, with '#' at the end and then in the middle.
        s1 = qtpound3(s, 7);
        System.out.println("s00=" + s1);

        s = "GRPNAM#, CSAT#G ,CSAT#G, YYR#=opop FROM FENNELIN14 oRDER BY IOIO#";

        s1 = qtpound3(s, 0);

        System.out.println("s22=" + s1);

        s1 = qtpound3("RRR#", 0);
        System.out.println("s11=" + s1);

        s1 = qtpound3("RRR#OO", 0);
        System.out.println("s11=" + s1);
    }
}
