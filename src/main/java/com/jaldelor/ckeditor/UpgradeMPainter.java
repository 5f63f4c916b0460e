/*
 * Replaces the editor under mrcwebgui with the copy shipped in the versioned folder "ckeditor-"
 * plus MPAINTER_VERSION. When that folder exists, upgrade3To4 deletes the unversioned "ckeditor"
 * folder and renames the versioned one into its place. It returns true when there is nothing to do
 * or the rename worked. It returns false when deletion or renaming fails, after logging the manual
 * step that finishes the job.
 */
package com.jaldelor.ckeditor;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;

import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class UpgradeMPainter {
	private Logger log = LogManager.getLogger(UpgradeMPainter.class);
	private static final String SEP = File.separator;
	private static final String MPAINTER_VERSION = "4.7.1";
	
	private ServletContext context;
	
	public UpgradeMPainter(ServletContext context) {
		this.context = context;
	}

	public Boolean upgrade3To4() {	
		String mrcwebguiLoc = MrcUtilComm.mpowerRoot(this.context) + SEP + "mrcwebgui" + SEP;
		String oldMPainterLoc = mrcwebguiLoc + "ckeditor";
		String newMPainterLoc = mrcwebguiLoc + "ckeditor-" + MPAINTER_VERSION;
		
		File oldMPainter = new File(oldMPainterLoc);
		File newMPainter = new File(newMPainterLoc);
		
		// If the new version doesn't exist there is nothing to upgrade
		if(!newMPainter.isDirectory()) {
			return true;
		}
		log.info("Starting upgrade of m-Painter to version " + MPAINTER_VERSION);

		try {
			// A missing old folder is not an error; the rename still runs.
			if(oldMPainter.isDirectory()) {
				FileUtils.forceDelete(oldMPainter);
			}
		} catch (IOException ex) {
			log.error("Failed to delete old m-Painter (at " + oldMPainterLoc + "), please do this manually and then rename " + newMPainterLoc + " to " + oldMPainterLoc);
			return false;
		}
				

		// renameTo reports failure by returning false rather than throwing.
		Boolean renamed = newMPainter.renameTo(oldMPainter);
		if(!renamed) {
			log.error("Failed to rename m-Painter, please manually rename " + newMPainterLoc + " to " + oldMPainterLoc);
		}
		else {
			log.info("Successfully upgraded m-Painter to version " + MPAINTER_VERSION);
		}
		
		return renamed;
	}

	public ServletContext getContext() {
		return context;
	}

	public void setContext(ServletContext context) {
		this.context = context;
	}

}
