/*
 * Fetches email messages through EmailWorker and maps them into FieldMntEmail records. It then
 * runs defaults, subclass calculations, formatting, auto-sequencing and audit values over those
 * records and calls beforeAction. Next it narrows the records with eWorker.query, marks those
 * messages SEEN, records their UIDs and inserts them into the database. The follow-up steps
 * (messaging, call-app, afterAction and redirects) run only when the insert returns no message.
 * loadAppConfig and loadAppConfigRet read the application's "p.xml" configuration into _appConfig
 * and _appConfigGrid.
 */
package com.jaldelor.email;

import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppConfig;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MrcDataSource;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Utils;

import jakarta.mail.Flags;
import jakarta.mail.MessagingException;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

// doCalculation, formatResult, afterAction,  beforeAction
public abstract class ReadEmailServlet extends RetrievalServlet {

	private static final long serialVersionUID = 1L;
	private static final Logger log = LogManager.getLogger(ReadEmailServlet.class);
	protected String seskeyAttr;
	protected String sessionKeyForGridStmt;
	protected AppConfigGrid _appConfigGrid;
	protected String sep = File.separator;

	protected abstract void initApplicationAttributes();

	protected void getEmailAndInsertToDB(PageAttrGrid attrmnt, EmailMapper emapper, HttpServletRequest request,
			HttpServletResponse response) {

		logApp("add", "EMail_Reader", "");
		// A missing "debug" request parameter falls back to 0.
		int debug = this.getRequestParam(request, "debug", 0);
		attrmnt.getAttr().setDebug(debug);
		String mPowerRoot = Utils.mpowerRoot(this.getServletContext());
		attrmnt.setMpowerRoot(mPowerRoot);

		EmailWorker eWorker = new EmailWorker(attrmnt);

		boolean saveAttachments = true;
		// Passing true makes the worker save attachments while it fetches the messages.
		List<EmailMessage> emails = eWorker.messages(saveAttachments);

		List<FieldMntEmail> records = eWorker.mapRecords(emails, emapper);

		// Defaults are applied first, so doCalculation and formatResult see records that already
		// carry them.
		for (FieldMnt fldm : records) {
			MUtil.setDefaultValues(fldm, attrmnt);
		}

		// application and default calculations
		doCalculation(null, records, attrmnt.getAppfields());

		// doCalculation above gets a null request, so its implementations cannot read request data
		// on this path.
		formatResult(records, attrmnt.getAppfields());

		MUtil.setAutoseq(attrmnt, records);

		MntUtil mntutil = new MntUtil();
		mntutil.setAuditValue(null, attrmnt);

		// The records are set on attrmnt before beforeAction, so that hook can inspect or change
		// them.
		attrmnt.setRecords(records);

		beforeAction(request, response, attrmnt);

		// Every later step (SEEN flag, UID list, insert) works only on this returned subset, not
		// on all fetched records.
		List<FieldMntEmail> record2 = eWorker.query(records);

		// save uid
		UIDStore uids = new UIDStore();
		// For example, an application "Inbox" in library "LIB" uses
		// <root>/mrcjava/WEB-INF/classes/LIB/Inbox_uidlist.txt.
		String filename = attrmnt._appName + "_uidlist.txt";
		String path=attrmnt.getMpowerRoot() + sep + "mrcjava" + sep+"WEB-INF"+ sep +"classes"+
				  sep +attrmnt._library + sep + filename;
		File f = new File(path);
		String emailProtocol = attrmnt.appConfigMnt.appConfigRet.emailProtocol;
		// The match ignores case and accepts any name containing "pop3", so "POP3S" also loads the
		// file. For other protocols the UIDs are collected only in memory.
		if (emailProtocol.toLowerCase().contains("pop3")) {
			try {
				uids.load(f);
			} catch (IOException e1) {

				e1.printStackTrace();
			}
		}

		for (FieldMntEmail fldeml : record2) {

			try {
				// Messages are flagged SEEN before the insert runs. A failure on one message is
				// printed and the loop moves on to the next.
				fldeml.getMessage().setFlag(Flags.Flag.SEEN ,true);
				String id = fldeml.getUid();
				uids.addID(id);
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		}
		// The UID file is written back only for POP3, after all IDs from this run have been added.
		if (emailProtocol.toLowerCase().contains("pop3")) {
			try {
				uids.store(f);
			} catch (IOException e) {

				e.printStackTrace();
			}
		}
		
		log.info(records.size() + " filtered to " + record2.size());
		
		// A non-null message skips every follow-up step. The "remove" log entry is still written.
		String msg = eWorker.insertToDB(record2);

		if (msg != null) {
			logApp("remove", "EMail_Reader", "");
			return;
		}

		Visitor visitor = getVisitor(request);
		MUtil.checkMessaging(request, attrmnt, visitor, "add",
				this.getServletContext());
		MUtil.checkCallApp(request, attrmnt, "add");
		afterAction(request, response, attrmnt);
		MUtil.setRedirectFromFormAndProperty(request, attrmnt);
		mntutil.checkFormRedirect(response, "add_redir", attrmnt);

		logApp("remove", "EMail_Reader", "");

	}

	/**
	 * loadAppConfigRet runs first so that _appConfig is ready to attach to the grid config. The
	 * file name is the app name plus "p.xml", e.g. "Orders" gives "Ordersp.xml". In preview, the
	 * skeleton name up to its first dot is used instead, e.g. "tmpl.html" gives "tmplp.xml".
	 */
	protected void loadAppConfig(String path, String pathApp) {
		this.loadAppConfigRet(path, pathApp);
		String appConf = _appName + "p.xml";
		if (_isInterpretivePreview)
			appConf = _skeleton.substring(0, _skeleton.indexOf(".")) + "p.xml";
		log.debug("Load config file: " + appConf);
		ServletContext context = this.getServletContext();
		if (path == null)
			path = context.getRealPath("/WEB-INF" + sep + "classes");

		AppConfigGrid appconfGrid = null;
		try {
			this._mrcDatasource = MrcDataSource.getInstance(context, _library,
					_appName);
			appconfGrid = (AppConfigGrid) AppConfig.instance(path, pathApp,
					_library, appConf, "GM");
			appconfGrid.setAppConfigRet(_appConfig);

		} catch (Exception e) {

			e.printStackTrace();
		}
		// If loading failed, the previous _appConfigGrid is kept.
		if (appconfGrid != null)
			_appConfigGrid = appconfGrid;
	}

	protected void loadAppConfigRet(String path, String pathApp) {
		String appConf = _appName + "p.xml";
		if (_isInterpretivePreview)
			appConf = _skeleton.substring(0, _skeleton.indexOf(".")) + "p.xml";
		log.debug("Load config file: " + appConf);
		String qtype = "I";
		boolean isDesign = false;
		// A non-null pathApp means design mode. In that mode a load error is dropped and
		// _appConfig stays as it was.
		if (pathApp != null) {
			isDesign = true;
		}
		if (path == null) {
			ServletContext context = this.getServletContext();
			path = context.getRealPath("/WEB-INF" + sep + "classes");
		}
		
		AppConfigRet appconf = null;
		try {
			appconf = (AppConfigRet) AppConfig.instance(path, pathApp, _library,
					appConf, qtype);
		} catch (Exception e) {
			if (!isDesign) {
				// Outside design mode, a fresh AppConfigRet that carries the error message
				// replaces _appConfig.
				if (appconf == null)
					appconf = new AppConfigRet();
				appconf.errorMsg = e.getMessage();
				e.printStackTrace();
			}
		}
		
		if (appconf != null)
			_appConfig = appconf;
	}

	// below methods are those which can be overriden by application using it
	protected abstract void doCalculation(HttpServletRequest request,
			List<FieldMntEmail> records, List<AppField> appfields);

	protected abstract void formatResult(List<FieldMntEmail> records,
			List<AppField> appfields);

	/**
	 * This hook and setSystemValues are empty by default, so subclasses override them only when
	 * needed.
	 */
	protected void postQueryProcess(List<FieldMnt> rows,
			List<AppField> appfields) {

	}

	protected void setSystemValues(HttpServletRequest req,
			List<AppField> appfields, SqlStatement sqlstmt) {

	}

	/**
	 * This hook is called after the records are prepared and before eWorker.query filters them.
	 */
	protected abstract boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt);

	protected abstract void afterAction(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt);

}
