/*
 * Serves REST calls under /GARTANIA that assign, unassign, list and create dictionaries (schemas),
 * and clones one dictionary into another. Creation runs createNewDictionary, which builds the
 * schema in the embedded datasource, registers the user, seeds the schema and writes server files,
 * then adds the schema and a menu in the licensed datasource. When copyEverything is set, the
 * endpoint then calls copyEverythingInDictionary. That clone copies tables through
 * DatabaseAgnosticTableCopier and rewrites library names in the copied rows, messaging rows, CSS
 * rows and files on disk. It then runs an optional SQL script and compiles the copied Java sources
 * on a background thread. Within the clone, each step logs or prints its own failure, so later
 * steps still run after an earlier one fails.
 */
package JallaTix;

import GARTANIA.MRCCRTDCTbz;
import GARTANIA.helper.CopyDDSpec;
import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.MRCCRTDCT;
import GARTANIA.oth.MRCMENUCreator;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.generator2.AppProperty;
import com.jaldelor.generator2.CompileApp2;
import com.jaldelor.http.security.FieldSecurity;
import com.jaldelor.messaging.OutputDistributionObj;
import com.jaldelor.messaging.OutputJobsObj;
import com.jaldelor.upddct.XmlDbUpdate;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.CompileAppThread;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.NestedCopyFiles;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.util.Utils;
import com.fennelin.DatabaseAgnosticTableCopier;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mrc.common.DbTypes;
import mrc.common.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.DataAccessException;

@Path("/GARTANIA")
public class Dictionaries {
	/**
	 * Injected by JAX-RS for the current call; supplies the real path and context path, and is
	 * handed to the compile thread.
	 */
	@Context
	ServletContext context;

	/**
	 * Injected per call; every helper that finds a datasource through MetaUtil reads it, and
	 * createNewDictionary stores the embedded db type on it as attribute dbtype.
	 */
	@Context
	HttpServletRequest request;
	
	/**
	 * Names the same script file that runScripts reads through a literal path.
	 */
	public static final String COPY_DD_SCRIPT_FILE = "mrc-copy-dictionary-scripts.sql";
	

	private static Logger log = LogManager.getLogger(Dictionaries.class);


	/**
	 * A null message from addUserDictionary is the only success signal; any text, including a
	 * duplicate notice, becomes an error response.
	 */
	@POST
	@Path("/assignDictionary")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson assignDictionary(Map<String, String> params) {
		String user = FieldSecurity.clean("user", params.get("user"));
		String lib = FieldSecurity.clean("lib", params.get("lib"));

		ResponseJson response = null;
		String msg = addUserDictionary(user, lib);
		if (msg != null) {
			response = new ResponseJson("error", msg, new ArrayList());
			return response;
		}

		response = new ResponseJson("success", lib + " has been assigned to " + user, new ArrayList());
		return response;
	}

	/**
	 * Success is reported whenever the delete does not throw, even if no row matched, because
	 * deleteUserDictionary does not check the row count.
	 */
	@POST
	@Path("/unassignDictionary")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson unassignDictionary(Map<String, String> params) {
		String user = FieldSecurity.clean("user", params.get("user"));
		String lib = FieldSecurity.clean("lib", params.get("lib"));

		ResponseJson response = null;
		String msg = deleteUserDictionary(user, lib);
		if (msg != null) {
			response = new ResponseJson("error", msg, new ArrayList());
			return response;
		}

		response = new ResponseJson("success", lib + " has been unassigned from " + user, new ArrayList());
		return response;
	}

	/**
	 * The full copy runs only after createNewDictionary returned null or an empty message, and it
	 * always reads from the licensed datasource.
	 */
	@POST
	@Path("/createDictionary")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson createDictionary(Map<String, String> params) {
		String user = FieldSecurity.clean("user", params.get("user"));
		String lib = FieldSecurity.clean("lib", params.get("lib"));
		String dictionaryStyle = FieldSecurity.clean("style", params.get("style"));
		String copyFromLib = FieldSecurity.clean("copyFromLib", params.get("copyFromLib"));
		String copyEverything = FieldSecurity.clean("copyEverything", params.get("copyEverything"));
		String licensedDs = MetaUtil.dsFromAppContextLicensed(request);

		// Only the exact string true enables the copy; True or 1 leave it off.
		boolean copyEverythingBool = copyEverything != null && copyEverything.equals("true");
		copyFromLib = copyFromLib != null ? copyFromLib.trim() : copyFromLib;
		// A missing or blank style defaults to 3; a non-numeric one makes Integer.parseInt throw
		// NumberFormatException out of this method.
		int ddStyle = dictionaryStyle == null || dictionaryStyle.trim().isEmpty() ? 3 : Integer.parseInt(dictionaryStyle);

		ResponseJson response = null;
		String msg = createNewDictionary(user, lib, copyFromLib, ddStyle, copyEverythingBool);
		if (msg != null && !msg.isEmpty()) {
			response = new ResponseJson("error", msg, new ArrayList());
			return response;
		} else if (copyEverythingBool) {
			copyEverythingInDictionary(licensedDs, copyFromLib, lib);
		}

		response = new ResponseJson("success", lib + " has been created", new ArrayList());
		return response;
	}

	/**
	 * MetaUtil.getUserDictionaries fills dictionaryList, and a non-null message from it means
	 * failure.
	 */
	@GET
	@Path("/userDictionaries")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson getDictionaries(@QueryParam("user") String user) {
		user = FieldSecurity.clean("user", user);
		String datasource = MetaUtil.dsFromAppContext(request);
		ResponseJson response = null;
		List<Object> dictionaryList = new ArrayList<Object>();
		String msg = MetaUtil.getUserDictionaries(user, datasource, dictionaryList);
		if (msg != null) {
			response = new ResponseJson("error", msg, new ArrayList());
			return response;
		}
		// When the lookup succeeds but finds nothing, response stays null and null is returned.
		if (dictionaryList.size() > 0) {
			response = new ResponseJson("success", "", dictionaryList);
		}
		return response;
	}

	/**
	 * An empty list is reported as an error rather than as an empty success.
	 */
	@GET
	@Path("/availableUserDictionaries")
	@Produces("application/json;charset=UTF-8")
	@Consumes("application/json")
	public ResponseJson getAvailableDictionaries(@QueryParam("USRPRF") String user) {
		String datasource = MetaUtil.dsFromAppContext(request);
		ResponseJson response = null;
		List dictionaryList = getAvailableUserDictionaries(datasource, user);
		if (dictionaryList.size() > 0) {
			response = new ResponseJson("success", "", dictionaryList);
		} else {
			response = new ResponseJson("error", "No unassigned dictionaries were found", new ArrayList());
		}
		return response;
	}

	/**
	 * Reads the schema list through MRCCRTDCTbz with Embedded forced on. On SQLException the stack
	 * trace is printed and the empty list is returned.
	 */
	public List getAvailableUserDictionaries(String datasource, String user) {
		MRCCRTDCTbz mrcutil = new MRCCRTDCTbz();
		Connection conn = null;
		List schemas = new ArrayList();
		// the list is read as the embedded builder reads it; the builder's own mode is given back after it
		synchronized (Dictionaries.class) {
		// The class lock keeps two callers from interleaving their set and restore of this global
		// flag.
		boolean embedded = Embedded.isEmbedded();
		Embedded.setEmbedded(true);

		try {
			conn = MrcConnection.getConnection(datasource);
			int dbtype = DbTypes.dbType(datasource);
			schemas = mrcutil.schemaList(request, conn, "", user, dbtype);

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			Embedded.setEmbedded(embedded);
			try {
				// If getConnection threw, conn is still null here, and the resulting exception is
				// swallowed by the empty catch.
				conn.close();
			} catch (Exception e) {
			}
		}
		}
		return schemas;

	}

	/**
	 * Returns null on success, a duplicate notice, or exception text. A failed count query sets
	 * msg but the insert still runs, and that msg is returned whether or not the insert succeeds.
	 */
	public String addUserDictionary(String user, String lib) {

		String datasource = MetaUtil.dsFromAppContext(request);

		String msg = null;
		// The stored profile is upper-cased for the comparison while user is bound as given, so
		// only an upper-case user argument finds an existing row.
		String sql = "select count(*)  from MRCAPPLLIB.MRCPRDCT where UPPER(USRPRF) = ? AND WRKLIB = ?";
		Object[] values = new Object[] { user, lib };
		try {
			int count = DataModelUtil.getJdbcTpl(datasource).queryForObject(sql, Integer.class, values);
			if (count > 0) {
				msg = "Dictionary is already assigned to user " + user;
				return msg;
			}
		} catch (Exception e) {
			msg = e.getMessage();
		}
		// A positional insert: the table's two columns must be the user profile and then the
		// library, matching the order in values.
		sql = "INSERT INTO MRCAPPLLIB.MRCPRDCT VALUES( ?, ?)";

		try {
			DataModelUtil.getJdbcTpl(datasource).update(sql, values);
		} catch (Exception sqle) {
			msg = sqle.getMessage();
		}

		return msg;

	}

	/**
	 * user is upper-cased to match UPPER(USRPRF); a null user throws NullPointerException before
	 * any SQL runs.
	 */
	public String deleteUserDictionary(String user, String lib) {
		String datasource = MetaUtil.dsFromAppContext(request);

		String msg = null;
		String sql = "delete from MRCAPPLLIB.MRCPRDCT where UPPER(USRPRF) = ? AND WRKLIB = ?";
		Object[] values = new Object[] { user.toUpperCase(), lib };
		try {
			DataModelUtil.getJdbcTpl(datasource).update(sql, values);
		} catch (Exception e) {
			msg = e.getMessage();
		}
		return msg;

	}

	/**
	 * Each stage returns at once with its message if that message is non-empty, so later stages
	 * run only after earlier ones succeeded. A null return means the whole chain completed.
	 */
	public String createNewDictionary(String user, String lib, String copyFromLib, int dictionaryStyle, boolean copyEverything) {
		String msg = null;
		MRCCRTDCT crtdct = new MRCCRTDCT();

		AppProperty appProp = new AppProperty(dictionaryStyle);

		String embeddedDs = MetaUtil.dsFromAppContext(request);
		String licensedDs = MetaUtil.dsFromAppContextLicensed(request);
		int dbTypeLicensed = DbTypes.dbType(licensedDs);
		// the embedded database is Derby's (mrcdb_...); without one the builder keeps its dictionaries in the licensed one
		int dbTypeEmbedded = DbTypes.dbType(embeddedDs.startsWith("mrcdb_") ? "derby" : embeddedDs);
		
		// create dictionary in the embedded database
		try (Connection conn = MrcConnection.getConnection(embeddedDs)) {
			msg = crtdct.createSchema("Schema", lib, conn, dbTypeEmbedded);    // create schema

		} catch (SQLException e) {
			msg = e.getMessage();
			e.printStackTrace();
		}
		if (msg != null && !msg.isEmpty()) {
			return msg;
		}
		
		// The result is ignored, so a duplicate assignment or a failed insert does not stop
		// creation.
		addUserDictionary(user, lib);
		
		// Makes the embedded db type available as request attribute dbtype for the rest of this
		// request.
		request.setAttribute("dbtype", dbTypeEmbedded);

		try (Connection conn = MrcConnection.getConnection(embeddedDs)) {
		    

			HelperUtil.addAndUpdateFENNELIN(request, lib, conn, context);
			// A null or empty copyFromLib skips the spec copy.
			if (copyFromLib != null && !copyFromLib.isEmpty()) {
				CopyDDSpec.copyData(copyFromLib, lib, conn, dbTypeEmbedded);
			}
			if (copyEverything) {
				// The MRCDCTAA table is created in the new schema before copyAppData runs.
				createMRCDCTAA(copyFromLib, lib);
				CopyDDSpec.copyAppData(copyFromLib, lib, conn, dbTypeEmbedded);
			}
			
			
			String mpowerLoc = MetaUtil.mpowerRoot(context);
			String webInf = mpowerLoc + File.separator + "mrcjava" + File.separator + "WEB-INF";
			// Server-side files go under mrcjava/WEB-INF below the install root that
			// MetaUtil.mpowerRoot returns.
			appProp.createDictOnServer(context, conn, lib, webInf, user, null, null, null, null, null, dbTypeEmbedded ,  dbTypeLicensed);
		} catch (SQLException e) {
			msg = e.getMessage();
			e.printStackTrace();
		} catch (Exception e1) {
			msg = e1.getMessage();
			log.error("Failed to fully create data dictionary " + lib, e1);
		}
		if (msg != null && !msg.isEmpty()) {
			return msg;
		}
		
		
		// create dictionary in the licensed database, when that is another one
		try (Connection conn = MrcConnection.getConnection(licensedDs)) {
			// When both datasources are the same, msg becomes null and the connection opened here
			// is only closed.
			msg = !licensedDs.equals(embeddedDs) ? crtdct.createSchemaOnly("Schema", lib, conn, dbTypeLicensed) : null;
		} catch (SQLException e) {
			msg = e.getMessage();
			e.printStackTrace();
		}
		if (msg != null && !msg.isEmpty()) {
			return msg;
		}

		// The menu is always built in the licensed datasource, and its SQLException message
		// becomes the return value.
		try (Connection conn = MrcConnection.getConnection(licensedDs)) {
			MRCMENUCreator menuCreator = new MRCMENUCreator(lib);
			menuCreator.createMenu(context, request, conn);
		} catch (SQLException e) {
			msg = e.getMessage();
			e.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * Applies the updates in WEB-INF/classes/mrcUpdateDD.xml to one schema through XmlDbUpdate. It
	 * uses the db type of the derby datasource name, not that of the connection passed in. A
	 * returned message is logged as a warning, and any exception is logged, never thrown.
	 */
	public static void addAndUpdateFENNELIN(HttpServletRequest req, String schema, Connection conn, ServletContext context) {

		// getSession() creates a session for the request if none exists yet.
		req.getSession();
		List<String> schemas = new ArrayList<String>();
		int dbtype = DbTypes.dbType("derby");
		String dotSlash = ".";
		// The schema gets a trailing slash on the two OS400 types and a dot otherwise, so LIB1
		// becomes LIB1/ or LIB1.
		if (dbtype == Platform.DB2_OS400_LOCAL_ACCESS || dbtype == Platform.DB2_OS400_CLIENT_ACCESS) {
			dotSlash = "/";
		}

		try {
			// build schema list with os400 naming convention

			schemas.add(schema + dotSlash);

			String path0 = context.getRealPath("/");
			String sep = File.separator;

			String path = path0 + sep + "WEB-INF" + sep + "classes";

			String xmlfile = path + sep + "mrcUpdateDD.xml";
			String msg = new XmlDbUpdate().dbUpdate(schemas, xmlfile, conn, dbtype, req);
			if (msg != null) {
				log.warn(msg);
			}
		} catch (Exception ex) {
			log.error("Failed to add and update FENNELIN for " + schema , ex);
		}
	

	}
	
	
	/**
	 * Order matters. Tables are copied first because the FENNELIN01 and MRCDCTAA updates then edit
	 * the copies in toLib. Messaging, CSS rows and files follow, then the custom script, and
	 * compilation comes last so it sees the copied sources.
	 */
	public void copyEverythingInDictionary(String datasourceLic, String fromLib, String toLib) {
		DatabaseAgnosticTableCopier copier = new DatabaseAgnosticTableCopier(datasourceLic);
		List<String> tables = copier.getTableList(fromLib);
		log.info("Found " +  tables.size() + " tables in dictionary " + fromLib + " to copy");
		String dbo = ".";
		// A db type of 3 qualifies tables with .dbo., so table T of library SRC is read as
		// SRC.dbo.T instead of SRC.T.
		if (DbTypes.dbType(datasourceLic) == 3) {
			dbo = ".dbo.";
		}
		for (String table : tables) {
			String fromTable = fromLib + dbo + table;
			String toTable = toLib + dbo + table;
			copier.copyTable(fromTable, toTable);
		}
		
		copier.updateMRCSECData(fromLib, toLib);
		updateFENNELIN01Data(fromLib, toLib);
		updateMRCDCTAAData(fromLib, toLib);
		copyMessagingData(fromLib, toLib);
		copyCSSData(fromLib, toLib);
		copyDictionaryFiles(fromLib, toLib);
		// Each listed html, xml, java or json file is copied into toLib's class folder, with
		// fromLib replaced by toLib in its text.
		List<String> appfiles = appfiles(fromLib);
		for (String file : appfiles) {
			copy1AppFile(file, toLib, fromLib);
		}
		copyMrcdbfiles(fromLib, toLib);
		
		// The script runs against the licensed datasource after all copies, so it can refer to
		// toLib's tables.
		runScripts(fromLib, toLib, datasourceLic);
		
		String jarLib = CheckEmbedded.mPowerLoc + SEP + "mrcjava" + SEP + "WEB-INF" + SEP + "lib";
		// The classpath is every jar in mrcjava/WEB-INF/lib plus the global compile classpath from
		// the MrcUtil properties.
		String jars = CompileApp2.jarsInDirectory(jarLib) + MrcUtil.getMrcProperty().compileClasspathGloble;
		List<String> javaFiles = javaFiles(fromLib);
		log.info("Found " + javaFiles.size() + " java files to compile");
		 
		
		// The server port is read now, while the request is live. The thread is started and not
		// awaited, so this method returns before compilation ends.
		CompileAppThread compileThread = new CompileAppThread( javaFiles, toLib, jars, context, request.getServerPort());
		Thread thread = new Thread(compileThread);
		thread.start();
	
	}
	
	
	/**
	 * A missing file is a normal case, logged at info level. Statements are split on every
	 * semicolon, so a semicolon inside a string literal also splits its statement. Empty pieces
	 * are skipped, and one failing statement does not stop the rest.
	 */
	public void runScripts(String fromLib, String toLib, String datasource) {
		String path = CheckEmbedded.mPowerLoc + SEP + "mrcwebgui" + SEP + "WEB-INF" + SEP + "classes" + SEP + "mrc-copy-dictionary-scripts.sql";
		File f = new File(path);
		if (!f.exists()) {
			log.info("custom dictionary copy script does not exist");
			return;
		}
				
		
		String sqlScript = null;
		try {
			// The file is read with the platform default charset, and every placeholder is
			// replaced; with toLib NEW, ${toLib}.T becomes NEW.T.
			sqlScript = new String(Files.readAllBytes(Paths.get(path)));
			sqlScript = StringUtils.replace(sqlScript, "${fromLib}", fromLib);
		    sqlScript = StringUtils.replace(sqlScript, "${toLib}", toLib);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		// A read failure leaves sqlScript null, which ends the method here just as an empty file
		// does.
		if (sqlScript == null || sqlScript.isBlank()) {
			return;
		}
		String[] sqlStatements = sqlScript.split(";");

		for (String sql : sqlStatements) {
		    if (!sql.trim().isEmpty()) {
		    	try {
		    		log.info("Execute custom dictionary copy script:  " + sql.trim());
		    		SpringStore.getJdbcTpl(datasource).execute(sql.trim());
		    	}catch (Exception e) {
		    		e.printStackTrace();
		    		log.error(e.getMessage());
		    	}
		    }
		}
	}
	
	/**
	 * Clones every DISTRIBUTE row of fromLib, with its JOBLIST and SCHEDULER rows, in the embedded
	 * datasource. Each copy gets a new id from MAX(id)+1, and its library references are rewritten
	 * to toLib. The JSON output files are regenerated afterwards.
	 */
	public void copyMessagingData(String fromLib, String toLib){
		log.info("Copy messaging Data");
		String embeddedDs = MetaUtil.dsFromAppContext(request);
		// These INSERTs have no column list and bind by position, so each parameter array below
		// must keep its table's column order.
		String insertTaskGroupsSQL = "INSERT INTO RALVOLIO.DISTRIBUTE VALUES (?,?,?,?,?,?,?)";
		String insertTasksSQL = "INSERT INTO RALVOLIO.JOBLIST VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		String insertScheduledJobsSQL = "INSERT INTO RALVOLIO.SCHEDULER VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
		List<Map<String, Object>> taskGroups = getTaskGroups(embeddedDs, fromLib);
		// getTaskGroups returns an empty list on failure, and then the loop is skipped and only
		// the JSON output runs.
		if (taskGroups == null) {
			return;
		}
		
		// Ids are read once, before the loop, then counted up locally; MAX(DISTID)=12 gives the
		// copied groups 13, 14 and so on.
		BigDecimal nextTaskGroupID = getNextTaskGroupID(embeddedDs);
		BigDecimal nextTaskID = getNextTaskID(embeddedDs);

		try {
			log.info("Copy " + taskGroups.size() + " task groups");
			for (Map<String, Object> taskGroup : taskGroups) {
				// The old distid is kept only to look up this group's tasks and jobs; the copy is
				// inserted with nextTaskGroupID and WRKLIB set to toLib.
				BigDecimal distid = (BigDecimal) taskGroup.get("DISTID");
				String DISTNAME = (String) taskGroup.get("DISTNAME");
				String DISTDESC = (String) taskGroup.get("DISTDESC");
				BigDecimal ISGROUP = (BigDecimal) taskGroup.get("ISGROUP");
				BigDecimal TESTMODE = (BigDecimal) taskGroup.get("TESTMODE");
				String TESTEMAIL  = (String) taskGroup.get("TESTEMAIL");
				Object[] taskGroupsParms = {nextTaskGroupID, DISTNAME,  DISTDESC,  toLib,  ISGROUP,  TESTMODE,  TESTEMAIL};
				SpringStore.getJdbcTpl(embeddedDs).update(insertTaskGroupsSQL, taskGroupsParms);
				List<Map<String, Object>> tasks = getTasks(embeddedDs, distid);
				log.info("Copy " + tasks.size() + " tasks for group " + DISTNAME);
				for (Map<String, Object> task : tasks) {
					BigDecimal APPID = nextTaskID; 
					String DICTIONARY = (String) task.get("DICTIONARY");
					// Every occurrence of fromLib is replaced, so going from AB to CD turns
					// ABX/AB1 into CDX/CD1; a null becomes an empty string.
					DICTIONARY = DICTIONARY == null ? "" : StringUtils.replace(DICTIONARY, fromLib, toLib);
					String APPTYPE = (String) task.get("APPTYPE");
					String APP = (String) task.get("APP");
					String EXTRAPARMS = (String) task.get("EXTRAPARMS");
					String DISTAPP = (String) task.get("DISTAPP");
					DISTAPP = DISTAPP == null ? "" : StringUtils.replace(DISTAPP, fromLib, toLib);;
					String ADDLEMAIL = (String) task.get("ADDLEMAIL");
					BigDecimal MSGTYPE = (BigDecimal) task.get("MSGTYPE");
					BigDecimal ISATTACHMENT = (BigDecimal) task.get("ISATTACHMENT");
					BigDecimal SEQNO = (BigDecimal) task.get("SEQNO");
					BigDecimal EVENTID = (BigDecimal) task.get("EVENTID");
					BigDecimal PEREMAIL = (BigDecimal) task.get("PEREMAIL");
					// Each task is re-pointed at the new group id rather than at its original
					// DISTID.
					BigDecimal DISTID = nextTaskGroupID;
					String FILENAME = (String) task.get("FILENAME");
					String SENDER = (String) task.get("SENDER");
					String DISTGROUP = (String) task.get("DISTGROUP");
					String SUBJECT = (String) task.get("SUBJECT");
					String DISTAPPPARM = (String) task.get("DISTAPPPARM");
					BigDecimal OUTFMT = (BigDecimal) task.get("OUTFMT");
					String MESSAGE = (String) task.get("MESSAGE");
					BigDecimal MAPEVTKEYS = (BigDecimal) task.get("MAPEVTKEYS");
					BigDecimal MSGSRC = (BigDecimal) task.get("MSGSRC");
					String QUEUE = (String) task.get("QUEUE");
					String MSGDESC = (String) task.get("MSGDESC");
					BigDecimal MAPDISTKEY = (BigDecimal) task.get("MAPDISTKEY");
					String EXTDSTPARM = (String) task.get("EXTDSTPARM");
					String FORMDIST = (String) task.get("FORMDIST");
					String FORMAPPPRM = (String) task.get("FORMAPPPRM");
					String ADDRFLD = (String) task.get("ADDRFLD");
					BigDecimal MAPDISTAPP = (BigDecimal) task.get("MAPDISTAPP");
					String EMLADRFLD = (String) task.get("EMLADRFLD");
					String ATTCHMNT = (String) task.get("ATTCHMNT");
					String EMLADRFLDCC = (String) task.get("EMLADRFLDCC");
					String MAINTTASK = (String) task.get("MAINTTASK");
					Object[] taskParms = {APPID,  DICTIONARY,  APPTYPE,  APP,  EXTRAPARMS,  DISTAPP,  ADDLEMAIL,  MSGTYPE,  ISATTACHMENT,  SEQNO,  EVENTID,  PEREMAIL,  DISTID,  FILENAME,  SENDER,  DISTGROUP,  SUBJECT,  DISTAPPPARM,  OUTFMT,  MESSAGE,  MAPEVTKEYS,  MSGSRC,  QUEUE,  MSGDESC,  MAPDISTKEY,  EXTDSTPARM,  FORMDIST,  FORMAPPPRM,  ADDRFLD,  MAPDISTAPP,  EMLADRFLD,  ATTCHMNT,  EMLADRFLDCC,  MAINTTASK};
					SpringStore.getJdbcTpl(embeddedDs).update(insertTasksSQL, taskParms);
					nextTaskID = nextTaskID.add(new BigDecimal(1));
				}
					// Re-read for each group from MAX(SCHEDID), which already counts jobs inserted
					// for earlier groups, so ids keep rising across groups.
					BigDecimal  nextScheduledJobID = getNextScheduledJobID(embeddedDs);
					List<Map<String, Object>> jobs = getScheduledJobs(embeddedDs, distid, fromLib);
					log.info("Copy " + jobs.size() + " jobs for group " + DISTNAME);
					for (Map<String, Object> job : jobs) {
						 BigDecimal SCHEDID = nextScheduledJobID;
						 String CRON = (String) job.get("CRON");
						 BigDecimal SCHEDTYPE = (BigDecimal) job.get("SCHEDTYPE");
						 String FTPTYPE = (String) job.get("FTPTYPE");
						 String FTPADDRESS = (String) job.get("FTPADDRESS");
						 String FTPUSER = (String) job.get("FTPUSER");
						 String FTPPASSWORD = (String) job.get("FTPPASSWORD");
						 String KEYLOCATION = (String) job.get("KEYLOCATION");
						 String QUEUENAME = (String) job.get("QUEUENAME");
						 String FTPPORT = (String) job.get("FTPPORT");
						 String FTPLOC = (String) job.get("FTPLOC");
						 String KNOWNHOST = (String) job.get("KNOWNHOST");
						 // The copied job gets the new group id, and toLib replaces its original
						 // library.
						 Object[] jobParms = {SCHEDID,  nextTaskGroupID,  CRON,  toLib,  SCHEDTYPE,  FTPTYPE,  FTPADDRESS,  FTPUSER,  FTPPASSWORD,  KEYLOCATION,  QUEUENAME,  FTPPORT,  FTPLOC,  KNOWNHOST};
						 SpringStore.getJdbcTpl(embeddedDs).update(insertScheduledJobsSQL, jobParms);
						 nextScheduledJobID = nextScheduledJobID.add(new BigDecimal(1));
					}
				nextTaskGroupID = nextTaskGroupID.add(new BigDecimal(1));
			}
			// This runs only after all groups were copied; any exception above ends the copy and
			// skips it.
			outputMessagingJSONFiles(toLib, embeddedDs);
		} catch (DataAccessException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}


		

	}
	
	/**
	 * Replaces toLib's SASSFILES rows with copies of fromLib's. Existing toLib rows are deleted
	 * first, so a rerun does not duplicate them. Each source row is then inserted with a fresh
	 * FILEID and with FILEDD set to toLib. Any failure, including one after the delete, is only
	 * printed.
	 */
	public void copyCSSData(String fromLib, String toLib){
		
		String embeddedDs = MetaUtil.dsFromAppContext(request);
		String deleteSQL = "DELETE FROM LORBEVAN.SASSFILES WHERE FILEDD = ?" ;
		String selectSQL = "SELECT FILEID, FILENAME, FILEDESC, FILEDEF, FILEVERS, FILECONT, FILEDD, FILEUSERCT, FILEDATECT, FILEUSERMD, FILEDATEMD FROM LORBEVAN.SASSFILES WHERE FILEDD = ?" ;
		String insertIntoSQL = "INSERT INTO LORBEVAN.SASSFILES (FILEID, FILENAME, FILEDESC, FILEDEF, FILEVERS, FILECONT, FILEDD, FILEUSERCT, FILEDATECT, FILEUSERMD, FILEDATEMD) values (?,?,?,?,?,?,?,?,?,?,?)";
	

		try {
			SpringStore.getJdbcTpl(embeddedDs).update(deleteSQL, new Object[] { toLib });
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(selectSQL, new Object[] { fromLib });
			// The source FILEID is not reused; ids start at getNextFileID and rise by one per row.
			Integer nextid = getNextFileID(embeddedDs);
			for (Map<String, Object> row : rows) {
				Object[] parms = {nextid, row.get("FILENAME"), row.get("FILEDESC"), row.get("FILEDEF"), row.get("FILEVERS"), row.get("FILECONT"), toLib, row.get("FILEUSERCT"), row.get("FILEDATECT"), row.get("FILEUSERMD"), row.get("FILEDATEMD")};
				SpringStore.getJdbcTpl(embeddedDs).update(insertIntoSQL, parms);
				nextid += 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	/**
	 * Both writers get the same argument array: the local server string plus the context path and
	 * /servlet/, and an empty second value. The distribution writer also gets toLib, and the jobs
	 * writer gets the embedded datasource.
	 */
	public void outputMessagingJSONFiles(String toLib, String embeddedDS) {
		log.info("Output messaging JSON files");
		String contextName = context.getContextPath();
		String server = Utils.getLocalServerString(request ,  context);
		server = server + contextName + "/servlet/";
		String[]pValue = new String[2];
		pValue[0] = server;
		pValue[1] = "";
		OutputDistributionObj.main(pValue, request, toLib);
		OutputJobsObj.main(pValue, request, embeddedDS);
	}
	
	/**
	 * Returns MAX(DISTID)+1. An empty table (MAX is null), a failed query or a non-BigDecimal
	 * result yields 1.
	 */
	public BigDecimal getNextTaskGroupID(String embeddedDs) {
		BigDecimal nextID = BigDecimal.ZERO;
		String getNextTaskGroupIDSQL = "SELECT MAX(DISTID) as nextid FROM RALVOLIO.DISTRIBUTE";
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(getNextTaskGroupIDSQL);
			if (rows != null && !rows.isEmpty()) {
				nextID = (BigDecimal) rows.get(0).get("nextid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		nextID = nextID == null ? BigDecimal.ZERO : nextID;
		return nextID.add(new BigDecimal(1));
	}
	
	/**
	 * Follows the same rule for MAX(APPID) in JOBLIST: 41 gives 42, and no rows or a failure gives
	 * 1.
	 */
	public BigDecimal getNextTaskID(String embeddedDs) {
		BigDecimal nextID = BigDecimal.ZERO;
		String getNextTaskGroupIDSQL = "SELECT MAX(APPID) as nextid FROM RALVOLIO.JOBLIST";
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(getNextTaskGroupIDSQL);
			if (rows != null && !rows.isEmpty()) {
				nextID = (BigDecimal) rows.get(0).get("nextid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		nextID = nextID == null ? BigDecimal.ZERO : nextID;
		return nextID.add(new BigDecimal(1));
	}
	
	/**
	 * Follows the same rule for MAX(SCHEDID) in SCHEDULER.
	 */
	public BigDecimal getNextScheduledJobID(String embeddedDs) {
		BigDecimal nextID = BigDecimal.ZERO;
		String getNextScheduledJobIDSQL = "SELECT MAX(SCHEDID) as nextid FROM RALVOLIO.SCHEDULER";
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(getNextScheduledJobIDSQL);
			if (rows != null && !rows.isEmpty()) {
				nextID = (BigDecimal) rows.get(0).get("nextid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		nextID = nextID == null ? BigDecimal.ZERO : nextID;
		return nextID.add(new BigDecimal(1));
	}
	
	/**
	 * Returns MAX(FILEID)+1, so 7 gives 8. A null MAX is first set to 1, so an empty table yields
	 * 2. A failed query or a non-Integer result leaves 0 and yields 1.
	 */
	public Integer getNextFileID(String embeddedDs) {
		Integer nextID = 0;
		String getNextCSSIDSQL = "SELECT MAX(FILEID) as nextid FROM LORBEVAN.SASSFILES";
		try {
			List<Map<String, Object>> rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(getNextCSSIDSQL);
			if (rows != null && !rows.isEmpty()) {
				nextID = (Integer) rows.get(0).get("nextid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		nextID = nextID == null ? 1 : nextID;
		return nextID + 1;
	}
	
	/**
	 * Returns an empty list, never null, when the query fails.
	 */
	public List<Map<String, Object>> getTaskGroups(String embeddedDs, String fromLib) {
		String getTaskGroupsSQL = "SELECT * FROM RALVOLIO.DISTRIBUTE WHERE WRKLIB = ?";
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Object[] parms = {fromLib};
		try {
			 rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(getTaskGroupsSQL, parms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	/**
	 * Looks up by the original group id, so it returns the source group's tasks; an empty list on
	 * failure.
	 */
	public List<Map<String, Object>> getTasks(String embeddedDs, BigDecimal DISTID) {
		String getTaskGroupsSQL = "SELECT * FROM RALVOLIO.JOBLIST WHERE DISTID = ?";
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Object[] parms = {DISTID};
		try {
			 rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(getTaskGroupsSQL, parms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	/**
	 * Returns every scheduled job of the given group, or an empty list when the query fails.
	 */
	public List<Map<String, Object>> getScheduledJobs(String embeddedDs, BigDecimal DISTID, String fromLib) {
		String getScheduledJobsSQL = "SELECT * FROM RALVOLIO.SCHEDULER WHERE DISTID = ?";
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Object[] parms = {DISTID};
		try {
			 rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(getScheduledJobsSQL, parms);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		return rows;
	}
	
	/**
	 * Copies proddata/conf/mpower-config-<fromLib>.xml to the matching toLib name and copies the
	 * app folder's mrc_servlet_config.xml. It then copies the mrcclasses tree through
	 * NestedCopyFiles, leaving out any images folder.
	 */
	public void copyDictionaryFiles(String fromLib, String toLib) {
		
		log.info("Copy dictionary config and js/css files");
		String dir = CheckEmbedded.mPowerLoc + SEP + "proddata" + SEP + "conf";
		String file = "mpower-config-" + fromLib + ".xml";
		copy1File(dir, file, toLib, fromLib);
		file = "mrc_servlet_config.xml";
		copy1AppFile(file, toLib, fromLib);
		List<String> foldersToIgnore = List.of("images");
		dir = CheckEmbedded.mPowerLoc + SEP + "mrcjava" + SEP + "mrcclasses";
		try {
			NestedCopyFiles.copyAndReplace(dir, fromLib, toLib, foldersToIgnore);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads file from the fromlib folder under ServerProperties.mpowerMrcjavaClasses and writes
	 * it, under the same name, to the tolib folder. Every fromlib occurrence in the text is
	 * replaced. The library name is appended to that base directly, with no separator added. Read
	 * or write failures are logged and the file is skipped.
	 */
	public void copy1AppFile(String file, String tolib, String fromlib) {
		String sep = File.separator;
		String fromdir = ServerProperties.mpowerMrcjavaClasses + fromlib;
		File srcFile = new File(fromdir + sep + file);	
		try {
			String frStr = FileUtils.readFileToString(srcFile, "UTF-8");
			String toStr = frStr;
			if (!tolib.equals(fromlib)) {
				toStr = StringUtils.replace(toStr, fromlib, tolib);
			}
			String todir = ServerProperties.mpowerMrcjavaClasses + tolib;
			File destFile = new File(todir + sep + file);	
			FileUtils.write(destFile, toStr, "UTF-8");
			log.info("Copy " +  srcFile + " to: " + destFile);
			
		} catch (IOException e1) {
			log.error(e1.getMessage(), e1);
		}
	}
	
	
	/**
	 * Copies within one directory, renaming the file and rewriting its text;
	 * mpower-config-LIBA.xml becomes mpower-config-LIBB.xml, with LIBA replaced inside. A name
	 * without fromlib maps to itself, so the source is overwritten with its rewritten text.
	 */
	public void copy1File(String dir, String file, String tolib, String fromlib) {
		String toFile = StringUtils.replace(file, fromlib, tolib);
		File srcFile = new File(dir + SEP + file);
		File toF = new File(dir + SEP + toFile);		
		try {
			String frStr = FileUtils.readFileToString(srcFile, "UTF-8");
			String toStr = frStr;
			if (!tolib.equals(fromlib)) {
				toStr = StringUtils.replace(toStr, fromlib, tolib);
			}
			FileUtils.write(toF, toStr, "UTF-8");
		} catch (IOException e1) {
			log.error(e1.getMessage(), e1);
		}
	}
	
	/**
	 * The platform path separator used to build the install-relative paths in this class.
	 */
	public final String SEP = File.separator;
	
	/**
	 * Lists bare names, not paths, of the html, xml, java and json files directly in fromLib's app
	 * folder. Subfolders are not searched, and a missing folder (list returns null) gives an empty
	 * list.
	 */
	List<String> appfiles(String fromLib) {
		String libFolder = CheckEmbedded.appLocation(CheckEmbedded.mPowerLoc, fromLib);
		List<String> list = new ArrayList<String>();
		File dir = new File(libFolder);
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith(".html") || name.endsWith(".xml") || name.endsWith(".java") || name.endsWith(".json")) {
					return true;
				}
				return false;
			}
		};
		String[] children = dir.list(filter);
		if (children == null) {
			return list;
		}
		for (int i = 0; i < children.length; i++) {
			// Get filename of file or directory
			String filename = children[i];
			list.add(filename);
		}
		return list;
	}
	
	/**
	 * Copies every file in mrcjava/mrcdb whose name contains fromLib as a substring. With fromLib
	 * LIB1 and toLib NEW, LIB10.dat also matches and is copied to NEW0.dat.
	 */
	void copyMrcdbfiles(String fromLib, String toLib) {
		String mrcdbFolder = CheckEmbedded.mPowerLoc + SEP + "mrcjava" + SEP + "mrcdb";
		List<String> list = new ArrayList<String>();
		File dir = new File(mrcdbFolder);
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.contains(fromLib ) ) {
					return true;
				}
				return false;
			}
		};
		String[] children = dir.list(filter);
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.length; i++) {
			// Get filename of file or directory
			String filename = children[i];
			copy1File(mrcdbFolder, filename, toLib, fromLib);
		}
	}
	
	/**
	 * Lists only the .java names in fromLib's app folder; the compile thread receives these bare
	 * names together with toLib.
	 */
	List<String> javaFiles(String fromLib) {
		String libFolder = CheckEmbedded.appLocation(CheckEmbedded.mPowerLoc, fromLib);
		List<String> list = new ArrayList<String>();
		File dir = new File(libFolder);
		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				if (name.endsWith(".java")) {
					return true;
				}
				return false;
			}
		};
		String[] children = dir.list(filter);
		if (children == null) {
			return list;
		}
		for (int i = 0; i < children.length; i++) {
			// Get filename of file or directory
			String filename = children[i];
			list.add(filename);
		}
		return list;
	}
	
	/**
	 * Works on the copied table in toLib: rows whose LIBRA equals fromLib get LIBRA set to toLib,
	 * matched by RECRD. Because the filter is an exact match, the replace always yields toLib.
	 * Returns the rows as read before the update, or an empty list if the query failed.
	 */
	public List<Map<String, Object>> updateFENNELIN01Data(String fromLib, String toLib) {
		String embeddedDs = MetaUtil.dsFromAppContext(request);
		// The schema is concatenated into the SQL because a table name cannot be a bind parameter.
		String SQL = "SELECT * FROM " +  toLib + ".FENNELIN01 WHERE LIBRA = ?";
		String updateSQL = "UPDATE " +  toLib + ".FENNELIN01 SET LIBRA = ? WHERE RECRD = ?";
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Object[] parms = {fromLib};
		try {
			 rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(SQL, parms);
			 for (Map row : rows) {
					String libra = (String) row.get("LIBRA");
					String RECRD = (String) row.get("RECRD");
					libra = libra == null ? "" : StringUtils.replace(libra, fromLib, toLib);
					Object[] updateParms = {libra, RECRD};
					SpringStore.getJdbcTpl(embeddedDs).update(updateSQL, updateParms);
				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	/**
	 * Applies the same rewrite to MRCDCTAA, setting LIBNAME to toLib for rows matched by TBLNAME.
	 */
	public List<Map<String, Object>> updateMRCDCTAAData(String fromLib, String toLib) {
		String embeddedDs = MetaUtil.dsFromAppContext(request);
		String SQL = "SELECT * FROM " +  toLib + ".MRCDCTAA WHERE LIBNAME = ?";
		String updateSQL = "UPDATE " +  toLib + ".MRCDCTAA SET LIBNAME = ? WHERE TBLNAME = ?";
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Object[] parms = {fromLib};
		try {
			 rows = SpringStore.getJdbcTpl(embeddedDs).queryForList(SQL, parms);
			 for (Map row : rows) {
					String libra = (String) row.get("LIBNAME");
					String RECRD = (String) row.get("TBLNAME");
					libra = libra == null ? "" : StringUtils.replace(libra, fromLib, toLib);
					Object[] updateParms = {libra, RECRD};
					SpringStore.getJdbcTpl(embeddedDs).update(updateSQL, updateParms);
				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}
	
	/**
	 * Creates the MRCDCTAA table in the toLib schema of the embedded datasource. fromLib is not
	 * used, so a null one is harmless. Any failure, such as the table already existing, is only
	 * printed.
	 */
	public void createMRCDCTAA(String fromLib, String toLib) {
		String embeddedDs = MetaUtil.dsFromAppContext(request);
		String createSQL = "CREATE TABLE " + toLib + ".MRCDCTAA (USERNAME char(30), LIBNAME char(30), TBLNAME char(30) , TBLDESC char(50) ,  NUMCOLS decimal(4,0) ,  AUTHRTY decimal(2,0) ,CRTDATE date ,  NUMTEMP decimal(6,0) ,  STRTEMP char(50))" ;
		try {
			log.info("Do create MRCDCTAA");
			SpringStore.getJdbcTpl(embeddedDs).execute(createSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}
