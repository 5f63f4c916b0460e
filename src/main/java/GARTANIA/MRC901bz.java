/*
 * Compiles an application on a background thread so the caller can return while the work runs. The
 * caller sets the optional global-calculation table names, qli and audit message object, then
 * calls submit. submit stores the connections and settings and starts a thread that executes run.
 * run flags the job as running, builds and compiles the Application, then clears the flag. The
 * caller polls isRunning and reads getErrMsg, where null means the compile succeeded and the audit
 * entry was written.
 */
package GARTANIA;

import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.data_json.MrcDataJsonUtil;
import com.jaldelor.generator.CompileApp;
import com.jaldelor.globalcalc.CopyGlobalCalc;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.xmlfile.appspecs.AppSpecMsg;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;

import mrc.common.Application;
import mrc.common.Auditing;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.web20.TemplateStore;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

class MRC901bz implements Runnable {

	private String lib;
	private Connection conn;
	private Connection connLic;
	/**
	 * Supplies the application number and type, target database and connection settings, licensed
	 * template string and device list used by the compile.
	 */
	private MRC901.Strut strut;

	private Set<String>  globalCalcTableNames;
	private String        qli;

	private boolean      running;
	private String       errMsg;
	
	private AppSpecMsg appspcObj;

	private Logger log  =  LogManager.getLogger(this.getClass());

	/**
	 * Call the setters before this, because the new thread reads those fields once it starts.
	 */
	void submit(String m_userlib, Connection m_conn, Connection m_connLic, MRC901.Strut s ) {

		lib               = m_userlib;
		conn           = m_conn;
		strut            = s;
		connLic       = m_connLic;

		Thread t = new Thread( this );
		//run the compile at normal priority
		t.setPriority( Thread.NORM_PRIORITY );

		//starts a new thread and calls method run()
		t.start();
	}

	public void run() {

		// The flag becomes true only once the thread enters run, so a check made right after
		// submit can still see false.
		running = true;

		if (MrcUtilComm.isBEDRunRemote) {
			compileForOtherPlatforms();
		} else {
			compileForOtherPlatforms();
		}

		running = false;
	}

	private void compileForOtherPlatforms() {
		String dbo = "";
		if ( strut.dbtype == Platform.MS_SQL_SERVER ) {
			// this database type needs the dbo schema qualifier
			dbo = ".dbo";
		}

		int retrn = Integer.parseInt( strut.retrnp );

		Application app = new Application(conn, "", strut.qtype, retrn);

		String mpowerRoot = MetaUtil.mpowerRoot(strut.context);
		ApplicationMetadata meta = MrcDataJsonUtil.appMeta(strut.qtype, retrn, lib, mpowerRoot);
		AppModel model = meta.getAppModel();
		// The app model comes from the stored JSON metadata for this type, number and library
		// before any other setting is applied.
		app.setAppSpecs(model);

		try {
			CompileApp compile = new CompileApp();

			// init with values
			app.wrklib                      =  lib;
			app.setDbo(dbo);

			app.setDbtype(strut.dbtype);
			app.setHost(strut.host);
			app.setHostDb(strut.hostDb);
			app.setHostPort(strut.hostPort);
			app.setTarget_loc(strut.targetLoc);
			app.setClasspath(strut.classpath);
			app.setUser(strut.user);
			app.setPswd(strut.pswd);
			app.setOverwriteHTML(strut.overwriteHTML);
			app.setOverwriteXML(strut.overwriteXML);
			app.setDatasource(strut.datasourceEmbedded);

			// Loading comes after the connection and target settings are set, and before template
			// options, devices, the strut and licence settings are added.
			app.loadApplication();

			app.initTplOptionValue();
			app.setDevicesToSupport( strut.devicesToSupport );
			app.setStrut(strut);

			app.setConnLic(connLic);

			app.setDbtypeLic(strut.dbtypeLic);

			// check the licensed templates before compiling
			TemplateStore store = new TemplateStore();
			// A non-null message stops the compile and becomes the job's error wrapped in red
			// HTML; the finally block still runs.
			String msg = store.run(mpowerRoot, strut.licTplString, app.mainTpl(), app.qtype);
			if (msg != null) {
				errMsg = "<p style=\"color:red\">" + msg + "</p>";
				return;
			}
			// !!! main call of compile !!!
			// !!! may throw exceptions
			errMsg = compile.compile( app );

			// ----- audit message
			if (errMsg == null) {
				// The audit extra data is the plain text "App compiled" unless an audit message
				// object was supplied.
				Object extraData  =   "App compiled";
				if (appspcObj != null) {
					extraData          = appspcObj.auditMsg();
				}
				// With SQL Server this gives "MRCAPPLLIB.dbo.", otherwise "MRCAPPLLIB.".
				String  appSchema = "MRCAPPLLIB"+dbo +".";

				Auditing.auditAppChange(conn, app.qtype, app.retrn, "COMPILE", extraData,
						strut.user, lib, appSchema);
			}
		} catch ( SQLException sqle ) {
			// Exceptions do not leave the thread: they become the error message with this prefix,
			// and the stack trace goes to the log.
			errMsg = "Error in compiling application. " + sqle.getMessage();
			log.error( "SQL error:", sqle );
		} catch ( Exception e ) {
			errMsg = "Error in compiling application. " +  e.getMessage();
			log.error( "error:", e );
		} finally {
			// will run in all cases.
			// drop the temporary tables of the global calculations
			if (globalCalcTableNames !=null && globalCalcTableNames.size()>0 ) {
				// Temporary tables are dropped only when a non-empty name set was supplied, using
				// qli, the application number and type, and the same connection.
				CopyGlobalCalc copy  =  new CopyGlobalCalc();
				copy.delete(qli,  retrn,  strut.qtype,  globalCalcTableNames, conn,  strut.dbtype);
			}
		}
	}

	boolean isRunning() {
		return running;
	}
	String getErrMsg() {
		return errMsg;
	}

	public void setGlobalCalcTableNames(final Set<String> globalCalcTableNames) {
		this.globalCalcTableNames = globalCalcTableNames;
	}

	public void setQli(final String qli) {
		this.qli              =  qli;
	}

	public void setAppspcObj(final AppSpecMsg appspcObj) {
		this.appspcObj  =  appspcObj;
	}
}
