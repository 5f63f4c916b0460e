package com.dalvalix.image;

import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

/**
 * Writes charts into a temporary directory and arranges their later deletion.
 */
public class MyServletUtilities {

    /** The default prefix for temporary files. */
    private static String tempFilePrefix = "jfreechart-";
    /** for one time */
    private static String tempOneTimeFilePrefix = "jfreechart-onetime-";
	
    /**
     * Saves a chart to a temporary file.
     *
     * @param chart  the chart.
     * @param width  the chart width.
     * @param height  the chart height.
     * @param info  the chart rendering info.
     * @param session  the HTTP session information.
     * @param tempDir  the base directory for temporary files.
     * @param deleteMode  1 deletes on exit (and MrcGetImage for the session), 2 deletes with the session.
     *
     * @return The filename.
     *
     * @throws IOException if there is a problem saving the file.
     */
    public static String saveChartAsPNG(JFreeChart chart,
            										int width, int height,
            										ChartRenderingInfo info,
            										HttpSession session,
            										String tempDir,
            										int deleteMode) throws IOException {
    	tempDir = getTempDir(tempDir);
        if (chart == null) {
            throw new IllegalArgumentException("Null 'chart' argument.");
        }
        
        // Without a session the one-time prefix is used, and deletion mode 2 cannot register the
        // file.
        String prefix = MyServletUtilities.tempFilePrefix;
        if (session==null) {
        	prefix = MyServletUtilities.tempOneTimeFilePrefix;
        }

        MyServletUtilities.createTempDir(tempDir);

        // unique temporary file to write the chart into
        File tempFile = File.createTempFile(prefix, ".png", new File(tempDir));
        
        ChartUtilities.saveChartAsPNG(tempFile, chart, width, height, info);
        
        // Any mode other than 1 or 2 leaves the file in place.
        if (deleteMode==1) {
        	tempFile.deleteOnExit();  //when exit will delete
        	// and MrcGetImage deletes it for the session that made it
        	if (session != null) {
        		MyServletUtilities.registerChartForDeletion(tempFile, tempDir, session);
        	}
        } else if (deleteMode==2){
            // delete after completing the session or in time out.
            if (session != null) {
                MyServletUtilities.registerChartForDeletion(tempFile, tempDir, session);
            }
        }
        
        // Only the bare name is returned; the caller must resolve it against the same temp
        // directory.
        return tempFile.getName();
    }

    /**
     * A null value gives java.io.tmpdir. Otherwise a "temp" subdirectory is appended unless the
     * path already ends in "temp", so "base" becomes "base/temp".
     */
    public static String getTempDir(String tempDir) {
		if (tempDir == null) {
			tempDir = System.getProperty("java.io.tmpdir");
		} else {
			if (!tempDir.endsWith("temp")) {
				tempDir = tempDir + File.separator + "temp";
			}
		}
			
		return tempDir;
	}
    
    protected static void createTempDir(String tempDirName) {
        if (tempDirName == null) {
            throw new RuntimeException("Temporary directory system property "
                + "(java.io.tmpdir) is null.");
        }
        File tempDir = new File(tempDirName);
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
    }
    
    protected static void registerChartForDeletion(File tempFile, String tempDir, HttpSession session) {
        if (session!=null){
            // There is one deleter per session, created on first use and bound to the directory
            // passed at that time.
            MrcChartDeleter chartDeleter = (MrcChartDeleter)session.getAttribute("JFreeChart_Deleter");
        
            if (chartDeleter == null) {
            	chartDeleter = new MrcChartDeleter(tempDir);
                session.setAttribute("JFreeChart_Deleter", chartDeleter);
            }
            chartDeleter.addChart(tempFile.getName());
        }else{
        	System.out.println("Session is null - chart will not be deleted");
        }
    }
    
    /**
     * Sets the temporary file prefix for the servlet utilities.  This method
     * can be called to override the default prefix ("jfreechart-").
     *
     * @param prefix  the prefix (<code>null</code> not permitted).
     */
    public static void setTempFilePrefix(String prefix) {
        if (prefix == null) {
            throw new IllegalArgumentException("Null 'prefix' argument.");
        }
        MyServletUtilities.tempFilePrefix = prefix;
    }
    
    
    public static String saveChartAsJPEG(JFreeChart chart,
    										 int width,
    										 int height,
                                             ChartRenderingInfo info,
                                             HttpSession session,
                                             String tempDir,
                                             int deleteMode) throws IOException {
        if (chart == null) {
            throw new IllegalArgumentException("Null 'chart' argument.");
        }
        
    	tempDir = getTempDir(tempDir);
        
        String prefix = tempFilePrefix;
        if (session==null) {
        	prefix = tempOneTimeFilePrefix;
        }        
        
        MyServletUtilities.createTempDir(tempDir);
        File tempFile = File.createTempFile(prefix, ".png", new File(tempDir));

        ChartUtilities.saveChartAsJPEG(tempFile, chart, width, height, info);
        
        // Here mode 2 means deletion on exit. Separately, the file is registered with the session
        // whenever there is a session, whatever the mode.
        if (deleteMode==2) {
        	tempFile.deleteOnExit();  //when exit will delete
        }
        
        if (session != null) {
            MyServletUtilities.registerChartForDeletion(tempFile, tempDir, session);
        }
        
        return tempFile.getName();
    }

}
