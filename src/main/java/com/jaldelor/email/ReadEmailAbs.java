/*
 * Fixes the contract of a mail reader and the state its implementations share: page attributes
 * that locate the UID file, a debug level and the attachment flag. All three are set through the
 * setters before getMessages is called.
 */
package com.jaldelor.email;

import com.jaldelor.mnt.PageAttrGrid;

import java.io.File;
import java.util.List;

/**
 * Reads the new messages of a mail box folder for an e-mail reader app.
 */
public abstract class ReadEmailAbs {

	protected PageAttrGrid attrmnt;
	protected int debug;
	protected boolean saveAttachments;

	/**
	 * New messages of the folder (INBOX when blank); with saveAttachments their attachments are
	 * written to saveFolder.
	 */
	public abstract List<EmailMessage> getMessages(String folder, boolean saveAttachments, String saveFolder);

	/**
	 * The file of the UIDs already taken by the app (see ReadEmailServlet):
	 * <root>/mrcjava/WEB-INF/classes/<library>/<app>_uidlist.txt.
	 */
	protected File uidFile() {
		String sep = File.separator;
		// Built from attrmnt, so setAttrmnt must have been called first; with a null attrmnt this
		// line throws NullPointerException.
		return new File(attrmnt.getMpowerRoot() + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes"
				+ sep + attrmnt._library + sep + attrmnt._appName + "_uidlist.txt");
	}

	public void setAttrmnt(PageAttrGrid attrmnt) {
		this.attrmnt = attrmnt;
	}

	public void setDebug(int debug) {
		this.debug = debug;
	}

	public void setSaveAttachments(boolean saveAttachments) {
		this.saveAttachments = saveAttachments;
	}
}
