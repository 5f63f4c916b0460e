/*
 * Sets up a dictionary library's working files on the server. It copies template HTML and config
 * files into the library folder, writes a per-library servlet config with the datasource name
 * filled in, registers the database user in the Spring context file, and builds the CSS and image
 * folders. setupAppProperties drives createDictOnServer, which calls setUpPropertyForTpl,
 * setUserInSpring and setupJQueryThemeFiles in that order; signon data and the dashboard page are
 * written only when the library folder is new. copyFile never overwrites a target and sets
 * needCheckSpringConfig when it creates a file, and that flag gates the Spring step.
 */
package com.jaldelor.generator2;

import LORBEVAN.SassUtil;

import com.fenmevo.MrcPainterPage;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.MrcSpringEncryptor;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.util.MrcUtil;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.xmlfile.SpringContextFile;
import com.jaldelor.xmlfile.mrcsignon2.Signon2XmlData;

import jakarta.servlet.ServletContext;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;

import mrc.common.Application;
import mrc.common.DbTypes;
import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.common.SetSpringDSProperties;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.util.StringUtils;

public class AppProperty implements IAppProperty {
	private Logger log = LogManager.getLogger(AppProperty.class);
	private static final String SEP = File.separator;

	// copied with a "_sky" suffixed source when the dictionary style is below 3
	private static final String[] styleSpecificFilesToCopy = { "mrc_servlet_foot.html", "mrc_servlet_head.html"
	};
	/**
	 * Copied under the same name from the template location; targets that already exist are kept
	 * as they are.
	 */
	private static final String[] filesToCopy = { "mrc_servlet_stylesheet_cal.html", "mrc_servlet_message.txt",
			"application_options.html", "column_reorder_dropdown.html", "saved_search_dropdown.html",
			"multiple_sort_dropdown.html" };
	/**
	 * Copied only when dictionaryStyle is below 3.
	 */
	private static final String[] MobilefilesToCopy = { "application_options_mobile.html",
			"mrc_servlet_head_mobile.html", "application_options_tablet.html", "mrc_servlet_head_tablet.html" };

	/**
	 * Set to true by copyFile after any successful copy and never cleared in this class, so once
	 * one file is created the Spring step stays enabled for this instance.
	 */
	private boolean needCheckSpringConfig;
	/**
	 * Stays 3 with the no-argument constructor; values below 3 select "_sky" templates, the mobile
	 * files and style version 2 in the mpower config.
	 */
	public int dictionaryStyle = 3;

	public AppProperty(int dictionaryStyle) {
		this.dictionaryStyle = dictionaryStyle;
	}

	public AppProperty() {

	}


	/**
	 * The target is <target>/classes/<wrklib>/<RPTNAM>p.xml; for example, an RPTNAM of "ORDERS "
	 * gives ORDERSp.xml after trimming.
	 */
	@Override
	public void setupAppConfigFile(Application app) {
		String tplLoc = MrcUtilComm.getMrc_tpl_location();
		String classLoc = app.getTarget_loc() + SEP + "classes" + SEP + app.wrklib;
		String toFile = app.RPTNAM.trim() + "p.xml";
		String frFile = "app_config.xml";
		String overXml = app.getOverwriteXML();
		String fileName = classLoc + SEP + toFile;
		boolean exists = new File(fileName).exists();

		// A null or "N" overwrite flag returns early on an existing file; copyFile itself also
		// skips any existing target.
		if (overXml == null || overXml.equals("N")) {
			if (exists) {
				return;
			}
		}
		copyFile(tplLoc, classLoc, frFile, toFile);
	}

	/**
	 * Gathers connection and host details from app and its strut, builds the dictionary, then
	 * removes the generated sb and sa files.
	 */
	@Override
	public void setupAppProperties(Application app) {
		ServletContext context = app.getStrut().context;
		Connection conn = app.getConn();
		int dbType = app.getDbtype();
		int dbTypeLic = app.getDbtypeLic();
		String lib = app.wrklib;
		String user = app.getUser();
		String webinfDir = app.getTarget_loc();
		String libDir = app.getApp_loc();
		String host = app.getHost();
		String hostPort = app.getHostPort();
		String hostDb = app.getHostDb();
		String pswd = app.getPswd();
		String dbSeq = app.getStrut().dbSeq;
		createDictOnServer(context, conn, lib, webinfDir, user, host, hostPort, hostDb, pswd, dbSeq, dbType, dbTypeLic);
		//delete the generated sb & sa class and source files
		String pgm = app.RPTNAM.trim();
		File classFile = new File(libDir + SEP + pgm + "sb.class");
		classFile.delete();
		classFile = new File(libDir + SEP + pgm + "sa.class");
		classFile.delete();
		classFile = new File(libDir + SEP + pgm + "sb.java");
		classFile.delete();
		classFile = new File(libDir + SEP + pgm + "sa.java");
		classFile.delete();
	}

	public void createDictOnServer(ServletContext context, Connection conn, String lib, String webinfDir, String user,
			String host, String hostPort, String hostDb, String pswd, String dbSeq, int dbType, int dbTypeLic) {
		String libDir = webinfDir + SEP + "classes" + SEP + lib;
		File libFolder = new File(libDir);
		// In cloud mode only libDir changes; the folder test and mkdir below still use the path
		// built from webinfDir.
		if (CloudUtil.isCloud()) {
			libDir = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, lib) + SEP + lib;
		}
		// Signon security data, the dashboard copy and the signon rename happen only in this
		// branch, when the folder did not exist yet.
		if (!libFolder.isDirectory()) {
			libFolder.mkdir();
			log.info("Created directory: " + libDir + ".");
			MrcPainterPage dummy = new MrcPainterPage();
			Signon2XmlData sx = new Signon2XmlData(libDir, dummy);
			if (CloudUtil.isCloud()) {
				sx.toggleSecurityStatus("y", dbTypeLic);
				sx.setTypeCloud("4");
			} else {
				sx.toggleSecurityStatus("n", dbTypeLic);
			}
			// A copy: the shared page stays in mrcclasses for the next dictionary and for
			// SavedDxDashUtil. The later copy of dx_dashboard.html in setUpPropertyForTpl then
			// skips, because the target exists.
			moveDxDashboardFiles(lib, libDir);
			if (dictionaryStyle < 3) {
				renameToSignonFile(lib, "mrcSignon2_sky.html");
			}
		}
		setUpPropertyForTpl(lib, user, libDir, dbType, dbTypeLic);
		// Runs only after copyFile created a file in this instance and only off cloud; embedded
		// installs pass the license database type instead.
		if (needCheckSpringConfig && !CloudUtil.isCloud()) {
			setUserInSpring(lib, user, webinfDir, host, hostPort, hostDb, pswd, dbSeq,
					Embedded.isEmbedded() ? dbTypeLic : dbType);
		}
		// Runs on every call; the method checks its own css and images folders before creating
		// anything.
		setupJQueryThemeFiles(context, conn, lib, dbType);
	}

	/**
	 * Returns null on success, and also when the target exists and overwrite is false; it returns
	 * an error message when the delete or the write fails. The template is read line by line and
	 * the rewritten lines are buffered before anything is written.
	 */
	public String moveGlobalConfig(String user, String lib, int dbType, int dbTypeLic, String libDir,
			boolean overwrite) {
		StringBuffer sb = new StringBuffer();
		String fromPath = MrcUtilComm.getMrc_tpl_location() + SEP + "mrc_servlet_config.xml";
		String toPath = libDir + SEP + "mrc_servlet_config.xml";
		String datasource = DbTypes.dataSourceName(dbType, lib, 1);
		String err = null;
		File fromFile = new File(fromPath);
		File toFile = new File(toPath);
		boolean exists = toFile.isFile();
		if (exists && overwrite) {
			if (!toFile.delete()) {
				return "Failed to delete existing file, please try again";
			}
		} else if (exists) {
			return err;
		}
		try (FileReader reader = new FileReader(fromFile); BufferedReader br = new BufferedReader(reader)) {
			String str;
			while ((str = br.readLine()) != null) {

				String s = str;
				// A line containing "<datasource" is replaced whole by one element holding the
				// computed name. The overrides run in order, so the cloud suffix comes last, e.g.
				// the name plus "_mrccloud_" plus the lowercased account.
				int pos = str.indexOf("<datasource");
				if (pos >= 0) {
					// For the client-access type on an OS whose name contains "400", the name for
					// type 0 is used instead.
					if (dbType == Platform.DB2_OS400_CLIENT_ACCESS) {
						String os = System.getProperty("os.name");
						if (os.indexOf("400") >= 0) {
							datasource = DbTypes.dataSourceName(0, lib, 1);
							log.info("dbtype=" + dbType + ", but on as400, set datasource to " + datasource);
						}
					}
					if (Embedded.isEmbedded()) {
						datasource = DbTypes.dataSourceName(dbTypeLic, lib, 1);
					}
					if (CloudUtil.isCloud()) {
						String acct = CloudUtil.accountByUser(user);
						datasource = datasource + "_mrccloud_" + acct.toLowerCase();
					}
					s = "<datasource pdesc=\"datasource\" value=\"" + datasource + "\"></datasource>";
				}
				// Only the first DICTIONARY.mrcMenu is renamed, while every ${DICTIONARY} on the
				// line is replaced by lib.
				pos = str.indexOf("DICTIONARY.mrcMenu");
				if (pos > 0) {
					s = s.replaceFirst("DICTIONARY.mrcMenu", lib + ".mrcMenu");
				}
				pos = str.indexOf("${DICTIONARY}");
				if (pos > 0) {
					s = StringUtils.replace(s, "${DICTIONARY}", lib);
				}

				// The test reads the original line, but the replacement works on s, so earlier
				// substitutions on the same line are kept.
				if (dictionaryStyle == 3 && str.indexOf("current_stylesheet_pc") >= 0) {
					pos = str.indexOf("mrc_default");
					if (pos > 0) {
						s = s.replaceFirst("mrc_default", "mrc_default_v3");
					}
				}
				// Lines are joined with CRLF whatever the platform.
				sb.append(s + "\r\n");

			}

			// The file is written only after the whole template is read; with overwrite set, the
			// old file was already deleted above.
			try (BufferedWriter out = new BufferedWriter(new FileWriter(toFile));) {
				out.write(sb.toString());
				log.info("Created " + toPath + ".");
			}
		} catch (Exception ex) {
			err = "Could not write mrc_servlet_config.xml";
			log.error(err, ex);
		}
		return err;
	}

	private void setUpPropertyForTpl(String lib, String user, String libdir, int dbType, int dbTypeLic) {
		String mrchome = MrcUtil.getMrc_home();

		String styleSuffix = dictionaryStyle < 3 ? "_sky" : "";
		String fromDir = mrchome + SEP + "proddata" + SEP + "templates";
		String mrcclassesDir = mrchome + SEP + "mrcjava" + SEP + "mrcclasses";
		// This overrides the proddata/templates path set above, so templates come from the
		// configured template location.
		fromDir = MrcUtilComm.getMrc_tpl_location();
		for (int i = 0; i < filesToCopy.length; i++) {
			copyFile(fromDir, libdir, filesToCopy[i], filesToCopy[i]);
		}
		for (int i = 0; i < styleSpecificFilesToCopy.length; i++) {
			String fileToCopy = styleSpecificFilesToCopy[i];
			// For style below 3, "mrc_servlet_foot.html" becomes "mrc_servlet_foot_sky.html" as
			// the source, while the target keeps the plain name.
			fileToCopy = StringUtils.replace(fileToCopy, ".", styleSuffix + ".");
			copyFile(fromDir, libdir, fileToCopy, styleSpecificFilesToCopy[i]);
		}
		String mpowerConf = CheckEmbedded.mPowerLoc + SEP + "proddata" + SEP + "conf";
		// Creates the mpower config under proddata/conf; for style below 3,
		// fixMopowerConfForDDStyle then rewrites its version from 3 to 2.
		MpowerConfig mconf = new MpowerConfig(dictionaryStyle);
		mconf.createMpowerConfig(mpowerConf, lib);
		if (dictionaryStyle < 3) {
			for (int i = 0; i < MobilefilesToCopy.length; i++) {
				copyFile(fromDir, libdir, MobilefilesToCopy[i], MobilefilesToCopy[i]);
			}
			copyFile(mrcclassesDir, libdir, "dx_dashboard_sky.html", "dx_dashboard.html");
			this.fixMopowerConfForDDStyle(mpowerConf, lib);
		} else {
			copyFile(mrcclassesDir, libdir, "dx_dashboard.html", "dx_dashboard.html");
		}

		// Overwrite is false, so an existing servlet config is kept, and the returned error text
		// is not used.
		moveGlobalConfig(user, lib, dbType, dbTypeLic, libdir, false);
	}

	/**
	 * Returns without copying when the target exists. An IOException, such as a missing source,
	 * ends the copy with no log entry and leaves the flag unchanged.
	 */
	private void copyFile(String fromDir, String todir, String frfile, String tofile) {
		String fromFile = fromDir + SEP + frfile;
		String outFileName = todir + SEP + tofile;
		boolean exists = new File(outFileName).exists();
		if (exists) {
			return;
		}
		try (FileInputStream input = new FileInputStream(fromFile);
				FileOutputStream output = new FileOutputStream(outFileName);
				FileChannel src = input.getChannel(); FileChannel dst = output.getChannel();) {
			// Copies the whole source in one transfer, from position 0 for the source's size at
			// open time.
			dst.transferFrom(src, 0, src.size());
			needCheckSpringConfig = true;
			log.info("Created file: " + outFileName);
		} catch (IOException e) {
		}
	}

	private void setUserInSpring(String lib, String user, String webinfDir, String host, String hostPort, String hostDb,
			String pswd, String dbSeq, int dbType) {
		// The tool property is trimmed without a null check, so it must be defined.
		String active_dir = MrcToolProperties.getToolProperty("active_directory").trim();
		// With active directory on embedded, the spring context is not set up for db type 3
		if (Embedded.isEmbedded() && active_dir.equals("true") && dbType == Platform.MS_SQL_SERVER) {
			return;
		}
		String spring = webinfDir + SEP + "classes" + SEP + "mrc-spring-context.xml";
		File springFile = new File(spring);
		// Seeds mrc-spring-context.xml from the -dist file in the same folder when it is missing.
		if (!springFile.isFile()) {
			String dir = webinfDir + SEP + "classes";
			copyFile(dir, dir, "mrc-spring-context-dist.xml", "mrc-spring-context.xml");
		}

		// Builds the connection host. For example, Oracle with host "db1", port "1521" and db
		// "ORCL" gives "db1:1521/ORCL"; PostgreSQL always uses port 5432, and other types keep the
		// bare host.
		if (dbType == Platform.ORACLE_THIN) {
			host = host + ":" + hostPort + "/" + hostDb;
		} else if (dbType == Platform.POSTGRESQL) {
			host = host + ":5432" + "/" + hostDb;
		} else if (dbType == Platform.PROGRESS)
			host = host + ":" + hostPort + ";databaseName=" + hostDb;

		SpringContextFile sp = new SpringContextFile();
		// For a dbSeq other than "1", a bean is added whose datasource and model id share one
		// name, and the method returns. The password is encrypted first if the file marks that
		// bean for encryption.
		if (dbSeq != null && !dbSeq.equals("1")) {
			SpringContextFile sc = new SpringContextFile();
			String datasource = DbTypes.dataSourceName(dbType, lib, 1);
			String modelBeanId = DbTypes.dataSourceName(dbType, lib, 1);
			String loc = webinfDir + SEP + "classes";
			boolean isEncrypt = sp.mrcEncrypt(loc, modelBeanId);
			if (isEncrypt) {
				pswd = MrcSpringEncryptor.encrypt(pswd);
			}
			sc.addBean(loc, datasource, modelBeanId, user, pswd, host);
			return;
		}
		String datasource = DbTypes.dataSourceName(dbType, lib, 1);
		String fileloc = webinfDir + SEP + "classes";
		// Advantage always gets a new bean, skipping the lookup below.
		if (dbType == Platform.ADVANTAGE) {
			String sid = hostDb;
			sp.setNewBean(fileloc, host, datasource, user, pswd, sid);
			return;
		}
		// With no model bean, a new one is created; otherwise user, password and host are updated
		// in place and saved only when setDsProperties returns true.
		String modelx = sp.getModelBean(fileloc, datasource);
		if (modelx == null || modelx.equals("")) {
			String sid = hostDb;
			sp.setNewBean(fileloc, host, datasource, user, pswd, sid);
		} else {
			boolean isEncrypt = sp.mrcEncrypt(fileloc, datasource);
			if (isEncrypt) {
				pswd = MrcSpringEncryptor.encrypt(pswd);
			}

			try {
				XMLConfiguration model = new XMLConfiguration(spring);
				SetSpringDSProperties setSpring = new SetSpringDSProperties();
				boolean setUser = setSpring.setDsProperties(model, datasource, user, pswd, host);
				if (setUser) {
					model.save();
				}
			} catch (ConfigurationException cex) {
				log.error("Failed to save model", cex);
			}

		}
	}

	//------------------------------------------------------------------------------
	// setupJQueryThemeFiles - setup JQuery theme CSS and Images
	//------------------------------------------------------------------------------
	public void setupJQueryThemeFiles(ServletContext context, Connection conn, String lib, int dbType) {
		// The root is concatenated with no separator added, so it must end with one for these
		// paths to resolve.
		String mPowerRoot = MrcUtilComm.mpowerRoot(context);
		String mrcjavaDir = mPowerRoot + "mrcjava";
		String libdir = mrcjavaDir + SEP + "mrcclasses" + SEP + lib;

		String fromDir = mPowerRoot + "proddata" + SEP + "templates";

		String cssPath = libdir + SEP + "css";
		String destImgdir = libdir + SEP + "images";
		String srcImgdir = fromDir + SEP + "images";

		File ddFolder = new File(libdir);
		File srcDir = new File(srcImgdir);
		File dstDir = new File(destImgdir);
		File cssDir = new File(cssPath);
		if (!ddFolder.isDirectory()) {
			ddFolder.mkdir();
			log.info("Created directory: " + libdir);

		}

		//Create CSS only if CSS folder does not yet exist
		if (!cssDir.isDirectory()) {
			log.info("No CSS found for " + lib + ", creating now...");
			try {
				// Inserts the CSS for the library, then runs the first Sass compile; any failure
				// is logged and image setup still proceeds.
				SassUtil.insertCSSFromServer(context, conn, dbType, lib, 1, null);
				SassUtil.firstCompileSass(context, conn, lib, dbType);
				log.info("CSS successfully created for " + lib);
			} catch (Exception ex) {
				log.error("Failed to generate CSS for " + lib, ex);
			}
		}

		//Create and fill Images only if image folder does not yet exist
		if (!dstDir.isDirectory()) {
			dstDir.mkdir();
			log.info("Created directory: " + dstDir);

			// list() returns null when the source folder is missing or unreadable.
			String[] children = srcDir.list();
			if (children == null) {
				log.error("Error: " + srcDir + " not found");
			} else {
				for (int i = 0; i < children.length; i++) {
					copyFile(srcImgdir, destImgdir, children[i], children[i]);
				}
			}
		}
	}

	/**
	 * Moves the given file onto mrcSignon2.html in WEB-INF/classes/<lib> under mPowerLoc; a
	 * failure prints the stack trace and leaves both files as they were.
	 */
	public void renameToSignonFile(String lib, String fileName) {
		String sep = File.separator;
		String path = CheckEmbedded.mPowerLoc + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;

		Path sourcePath = Paths.get(path + sep + fileName);
		Path destinationPath = Paths.get(path + sep + "mrcSignon2.html");
		try {
			Files.move(sourcePath, destinationPath, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same move as renameToSignonFile, but the target is dx_dashboard.html.
	 */
	public void renameToDXDashboard(String lib, String fileName) {
		String sep = File.separator;
		String path = CheckEmbedded.mPowerLoc + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib;

		Path sourcePath = Paths.get(path + sep + fileName);
		Path destinationPath = Paths.get(path + sep + "dx_dashboard.html");
		try {
			Files.move(sourcePath, destinationPath, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Matches the exact element text only, so different spacing or attribute order leaves the file
	 * content unchanged although it is still rewritten.
	 */
	public void fixMopowerConfForDDStyle(String mpowerConf, String lib) {
		File file = new File(mpowerConf + SEP + "mpower-config-" + lib + ".xml");
		try {
			String ostr = FileUtils.readFileToString(file);
			String find = "<template_style_version pdesc=\"template_style_version\" value=\"3\"/>";
			String replace = "<template_style_version pdesc=\"template_style_version\" value=\"2\"/>";
			ostr = StringUtils.replace(ostr, find, replace);
			FileUtils.writeStringToFile(file, ostr);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Files.copy without options throws when the target exists, so an existing dashboard is kept
	 * and only a stack trace is printed.
	 */
	public void moveDxDashboardFiles(String lib, String libFolder) {
		String sep = File.separator;
		String mrcclasses = CheckEmbedded.mPowerLoc + sep + "mrcjava" + sep + "mrcclasses";
		String suffix = "";
		if (dictionaryStyle < 3) {
			suffix = "_sky";
		}
		Path sourcePath = Paths.get(mrcclasses + sep + "dx_dashboard" + suffix + ".html");
		Path destinationPath = Paths.get(libFolder + sep + "dx_dashboard.html");
		try {
			Files.copy(sourcePath, destinationPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
