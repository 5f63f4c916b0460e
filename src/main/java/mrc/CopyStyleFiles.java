/*
 * Command-line tool that walks each subdirectory of mrcjava/WEB-INF/classes under the root given
 * as the only argument and copies three stylesheet HTML files into the same-named directory under
 * mrcjava/mrcclasses as .css files. After each copy the source is renamed with an _obsolete
 * suffix, and only the main stylesheet also gets the shared append file added. Missing sources and
 * existing targets are skipped, so a second run copies nothing already done.
 */
package mrc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CopyStyleFiles {

	private static final Logger log = LogManager.getLogger(CopyStyleFiles.class);

	static String sep = File.separator;

	/**
	 * Set only when exactly one argument is given; otherwise it stays null and every path begins
	 * with "null".
	 */
	static String mpowerRoot;

	public static void main(String [] args) {

		CopyStyleFiles con = new CopyStyleFiles();
		con.doAllDictionaries(args);
	}

	void doAllDictionaries(String [] args) {

	    if (args.length==1) {
	    	mpowerRoot = args[0];
	    }

		log.info("m-Power location=" + mpowerRoot);

		String classDir = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes";

		List<String> dirs = getDictionaries(classDir);

		for (String ddName : dirs) {

		    String sourceDir = classDir + sep + ddName ;
		    String targetDir = mpowerRoot + sep + "mrcjava" + sep + "mrcclasses" + sep + ddName ;

		    String srcFile = sourceDir + sep  + "mrc_servlet_stylesheet_css.html";
		    String tgtFile = targetDir + sep + "mrc_servlet_stylesheet.css";

		    // Example: mrc_servlet_stylesheet_css.html becomes
		    // mrc_servlet_stylesheet_css_obsolete.html.
		    String rename = StringUtils.replace( "mrc_servlet_stylesheet_css.html", "_css.html", "_css_obsolete.html");

		    boolean doAppend = true;

		    copyOne(sourceDir, targetDir, srcFile, tgtFile, rename, doAppend);

		    // The mobile and tablet copies get no appended styles.
		    doAppend = false;

			srcFile = sourceDir + sep  + "mrc_servlet_stylesheet_css_mobile.html";
			tgtFile = targetDir + sep + "mrc_servlet_stylesheet_mobile.css";

		    rename = StringUtils.replace( "mrc_servlet_stylesheet_css_mobile.html", "_mobile.html", "_mobile_obsolete.html");

			copyOne(sourceDir, targetDir, srcFile, tgtFile, rename, doAppend);

			srcFile = sourceDir + sep  + "mrc_servlet_stylesheet_css_tablet.html";
			tgtFile = targetDir + sep + "mrc_servlet_stylesheet_tablet.css";

		    rename = StringUtils.replace( "mrc_servlet_stylesheet_css_tablet.html", "_tablet.html", "_tablet_obsolete.html");

			copyOne(sourceDir, targetDir, srcFile, tgtFile, rename, doAppend);
		}

		log.info("Done copying files.");
	}

	void copyOne(String sourceDir, String targetDir, String srcFile, String tgtFile, String rename, boolean doAppend) {

		String srcFileRename = sourceDir + sep + rename;

		File src = new File(srcFile);
		if (!src.exists()) {
			return;
		}

		File tgt = new File(tgtFile);
		// An existing target is left alone and its source is not renamed.
		if (tgt.exists()) {
			return;
		}
		try {
			FileUtils.copyFile(src, tgt);

			log.info("copied " + srcFile + " to " + tgtFile);

			String newStyle = mpowerRoot + sep + "mrcjava" + sep + "mrcclasses" + sep + "mrc-new-styles-for-append.css";

			File file = new File(newStyle);
			// The extra styles are appended after the copy, so they follow the copied rules.
			if (file.exists() && doAppend) {
				 String newStyles = FileUtils.readFileToString(file);
				 FileUtils.writeStringToFile(tgt, newStyles, true);
				 log.info("Appended style to " + tgtFile);
			}

			File ofile = new File(srcFile);
			File nfile = new File(srcFileRename);

			// The rename result is only logged; if it fails the source stays, but the target now
			// exists so later runs skip it.
			boolean ok = ofile.renameTo(nfile);

			log.info(srcFile + " renamed to " + rename + " sucssesful = " + ok);

		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}

	}

	List<String> getDictionaries(String classDir) {

		List<String> list = new ArrayList<>();

	    File dir = new File(classDir);
	    // list returns null when the path is not a readable directory, which yields an empty list.
	    String [] dirs = dir.list();
	    if (dirs==null) {return list;}
	    for (int i=0; i<dirs.length; i++) {
	    	String file = dirs[i];
	    	File filedir = new File(classDir + sep + file);

	    	if (!filedir.isDirectory()) {
	    		continue;
	    	}
        	list.add(file);
	    }
		return list;
	}
}
