/*
 * Holds the generator's static helpers and loads mrctool.properties once, when the class loads,
 * into the shared mrcProp that the getters read. splitSkeleton(app, srcName) picks the target
 * folder and passes the generated file to splitSkeleton2 for qtype "M" or to the four-argument
 * splitSkeleton for every other qtype. Both split the file's lines into sections inside and
 * outside BEGIN_EXT_FILE/END_EXT_FILE markers, save a version copy through writeVersionFile, and
 * then write outputs according to the app's overwrite flags. startTag and endTag are shared by
 * createSearchDialogFile, which cuts the search dialog out of a generated page, and by
 * writeVersionFile. The remaining methods read preview options, resolve paths and handle strings
 * and files.
 */
package com.jaldelor.util;

import com.fenmevo.MrcPostData;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.generator2.TplParser;
import com.jaldelor.generator2.model.TemplateOptionsTplModel;
import com.jaldelor.xmlfile.TplOptionValue;
import com.jaldelor.xmlfile.XmlUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import mrc.common.Application;
import mrc.common.MrcUtilComm;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcUtil {

	private static Logger log = LogManager.getLogger(MrcUtil.class);

	/**
	 * Created by the static initializer even when the properties file can't be read, so the
	 * getters never see null; in that case its fields keep their MrcProperty defaults.
	 */
	private static MrcProperty mrcProp;
	private static final String PROP_FILE_NAME = "mrctool.properties";
	/**
	 * Overwritten on every successful getDriverPropFile call, so it holds only the most recent
	 * path.
	 */
	private static String driverPropFile; // set in getDriverPropFile()

	/**
	 * Levels for prt(int, String): FINE and INFO log at info, WARNING logs at warn, and SEVERE
	 * falls into the final branch, which also logs at info.
	 */
	public final static int FINE = 100;
	public final static int INFO = 101;
	public final static int WARNING = 102;
	public final static int SEVERE = 103;

	private static final String sep = File.separator;

	static {
		String sep = File.separator;
		String propFile = "";

		// With no configured conf location, a fixed default directory is used so that a properties
		// path can still be built.
		String mrc_conf_location = MrcUtilComm.getMrc_conf_location();
		if (mrc_conf_location == null) {
			mrc_conf_location = "c:/m-power/proddata/conf";
		}
		log.info("mrc_conf_location: " + mrc_conf_location);

		propFile = mrc_conf_location + sep + PROP_FILE_NAME;
    	log.info("Load mrc properties from: " + propFile);

		// Any failure to open or parse the file is caught and logged below, so class loading still
		// succeeds with whatever fields were set before the failure.
		Properties prop = new Properties();
		mrcProp = new MrcProperty();
		InputStream is = null;
		try {
			is =  new FileInputStream(propFile);

			if (is != null) {
				prop.load(is);
				mrcProp.target_location = prop.getProperty("target_location");
				mrcProp.compileClasspathGloble = prop.getProperty("classpath");
				String info = prop.getProperty("log_level_info");
				// A flag changes only when its key is present, and only the exact lowercase "true"
				// sets it; "TRUE" or "yes" set it false.
				if (info != null)
					mrcProp.log_level_info = info.equals("true");
				info = prop.getProperty("log_level_warning");
				if (info != null)
					mrcProp.log_level_warning = info.equals("true");

				info = prop.getProperty("database_name");
				if (info != null)
					mrcProp.database_name = info;

				// if OS is AS400, use the native DB2 database name
				String os = System.getProperty("os.name");
				// An os.name containing "400" (e.g. "OS/400") overrides any database_name read
				// from the file.
				int pos = os.indexOf("400");
				if (pos >= 0){
					mrcProp.database_name = "db2_native";
					log.info("OS is: " + os + " Set mrcProp.database_name to " + mrcProp.database_name);
				}

				info = prop.getProperty("mrc_home");
				log.info("mrc_home property in mrctool.properties= " + info);
				// A missing key leaves mrc_home null, so getMrc_home falls back to
				// MrcUtilComm.getMrcDir().
				if (info != null)
					mrcProp.mrc_home = info;
				else
					mrcProp.mrc_home = null;

				info = prop.getProperty("supported_db");
				if (info != null)
					mrcProp.supported_db = info;
				else
					mrcProp.supported_db = null;

				info = prop.getProperty("register_to_server_time");
				if (info != null)
					mrcProp.register_to_server_time = info;
				else
					mrcProp.register_to_server_time = null;

			}
		} catch (Exception ex) {
			log.error("error in getMrcProperty()", ex);
		} finally {
			if (is != null)
				try {
					is.close();
				}
				catch(Exception e) {
					;
				}
		}


	}

	/**
	 * Returns null and leaves driverPropFile untouched when no conf location is set; otherwise
	 * joins that location and the given name.
	 */
	public static String getDriverPropFile(String driverFileName) {
		String sep = File.separator;
		String mrc_conf_location = MrcUtilComm.getMrc_conf_location();
		String mrcdir = mrc_conf_location;
		if (mrcdir == null) {
			return null;
		}
		driverPropFile = mrc_conf_location + sep + driverFileName;
		log.info("Load driver properties from: " + driverPropFile);
		return driverPropFile;
	}

	/**
	 * A plain name is looked up in the app's category folder from tplFolder (a report's "x.tpl"
	 * becomes <tpl>/report/x.tpl). A name with either kind of slash is taken relative to the
	 * template root. Returns null when the file is missing or can't be opened, and the caller must
	 * close the reader.
	 */
	public static BufferedReader getTplReader(Application app, String tplName) throws IOException {
		String tpldir = tplFolder(app);
		BufferedReader in = null;

		String tpl_loc = MrcUtilComm.getMrc_tpl_location();
		String tplfile = tpl_loc + sep + tpldir + sep + tplName;
		if (tplName.contains("/") || tplName.contains("\\")){
			tplfile = tpl_loc + sep + tplName;	// it is a tpl under Mrc templates
		}

		boolean fileExist = new File(tplfile).exists();
		if (!fileExist) {
			log.info(tplfile + " does not exist.  ");
			return in;
		}

		try {
			in = new BufferedReader(new FileReader(tplfile));
		} catch (IOException ioe) {
			log.error("MrcUtil.getTplReader error:",ioe);
		}

		return in;
	}

	public static void splitSkeleton(Application app, String srcName) {

		// The target is <target_loc>/classes/<wrklib>, or wrklib under the cloud class location;
		// spec XML sources are then redirected into the specs subfolder.
		String tgtfile = app.getTarget_loc() + sep + "classes" + sep + app.wrklib;
		if (CloudUtil.isCloud()) {
			tgtfile = CloudUtil.appClassLocation(ServerProperties.mpowerRoot, app.wrklib);
			tgtfile += sep + app.wrklib;
		}

		if (srcName.endsWith("_.xml") || srcName.endsWith("_tmp.xml")) {
			tgtfile = specsDir(tgtfile);
		}
		// The trimmed report name becomes the stem of every output file name the split methods
		// build.
		String appName = app.RPTNAM.trim();

		if (app.qtype.equals("M")) {
			splitSkeleton2(tgtfile, appName, srcName, app);
			return;
		}

		splitSkeleton(tgtfile, appName, srcName, app);

	}

	/**
	 * Handles qtype "M" pages, which may hold several blocks, each named by getFileName on its
	 * BEGIN line. A block is written to <appName>p.xml when it closes, and only if its name ends
	 * in "xml"; lines outside all blocks form the HTML.
	 */
	public static void splitSkeleton2(String srcDir, String appName, String srcName, Application app) {
		// checkTgtLocation returns its input unchanged, so srcDirh equals srcDir.
		String srcDirh = checkTgtLocation(srcDir, app.wrklib);
		String tgtfileh = srcDirh + sep + srcName;
		String extFilename = "";
		try {
			StringBuffer extFile = new StringBuffer();
			StringBuffer htmlFile = new StringBuffer();

			FileReader fileReader = new FileReader(tgtfileh);
			BufferedReader br = new BufferedReader(fileReader);
			String str;
			boolean isExtFile = false;
			boolean hasExtFile = false;
			String ovxml = app.getOverwriteXML();
			String tplNameFor = app.tplNameFor;

			// Lines are re-joined with "\r", whatever line terminator the source used.
			while ((str = br.readLine()) != null) {
				int pos = str.indexOf("END_EXT_FILE");
				// When a block closes it is emitted and then cleared, so each block is handled on
				// its own; hasExtFile records that at least one block closed.
				if (pos >= 0) {
					isExtFile = false;
					if (ovxml != null && extFilename.endsWith("xml")) {
						String outFileName = srcDir + sep + appName + "p.xml";
						// "Y" overwrites outright. For PREVIEW apps the name is srcName up to its
						// first dot plus "p.xml", with every "m_" in the resulting path turned
						// into "s_" (e.g. "m_ABC.html" gives "s_ABCp.xml").
						if (ovxml.equals("Y")) {

							if (appName.startsWith("PREVIEW")) {
								outFileName = srcDir + sep + srcName.substring(0, srcName.indexOf(".")) + "p.xml";
								outFileName = outFileName.replace("m_", "s_");
							}

							writeFile(outFileName, extFile.toString());
						} else if (ovxml.equals("A") && !tplNameFor.equalsIgnoreCase("m.html")) {
							File newProps = new File(outFileName);
							String newXml = XmlUtil.diffXMLDocs(XmlUtil.getDocFromString(extFile.toString()),
									XmlUtil.getDocFromFile(newProps), true);
							if (newXml != null)
								writeFile(outFileName, newXml);
						}

					}
					extFile.setLength(0);
					hasExtFile = true;
					continue;
				}

				pos = str.indexOf("BEGIN_EXT_FILE");
				if (pos >= 0) {
					isExtFile = true;
					extFilename = getFileName(str);
					continue;
				}

				if (isExtFile) {
					extFile.append(str + "\r");
				} else
					htmlFile.append(str + "\r");
			}
			br.close();

			// A "-temp" source (not at index 0) is deleted once read; its content is already held
			// in memory for the version copy and any rewrite.
			if (srcName.indexOf("-temp") > 0 ){
				File file  = new File(tgtfileh);
				if (file.exists())
					file.delete();
			}
			writeVersionFile(srcName, htmlFile.toString(), app);

			// With no closed block the source file is left as generated.
			if (!hasExtFile)
				return;

			String ovhtml = app.getOverwriteHTML2();
			if (ovhtml != null) {
				// "Y" or "R" rewrites the source in place with only its HTML part, which removes
				// the block contents and marker lines.
				if (ovhtml.equals("Y") || ovhtml.equals("R")) {
					String outFileName = tgtfileh;
					writeFile(outFileName, htmlFile.toString());

				}
			}

		} catch (Exception ex) {
			log.error("splitSkeleton() ", ex);
		}
	}

	/**
	 * Single-config variant: all lines inside any BEGIN/END pair join one config buffer, and every
	 * other line goes to the HTML buffer.
	 */
	public static void splitSkeleton(String srcDir, String appName, String srcName, Application app) {
		String srcDirh = checkTgtLocation(srcDir, app.wrklib);
		String tgtfileh = srcDirh + sep + srcName;

		try {
			StringBuffer confFile = new StringBuffer();
			StringBuffer htmlFile = new StringBuffer();

			FileReader fileReader = new FileReader(tgtfileh);
			BufferedReader br = new BufferedReader(fileReader);
			String str;
			boolean isConfig = false;

			while ((str = br.readLine()) != null) {
				int pos = str.indexOf("END_EXT_FILE");
				if (pos >= 0) {
					isConfig = false;
					continue;
				}

				pos = str.indexOf("BEGIN_EXT_FILE");
				if (pos >= 0) {
					isConfig = true;
					continue;
				}

				if (isConfig) {
					confFile.append(str + "\r");
				} else
					htmlFile.append(str + "\r");
			}

			br.close();

			if (srcName.indexOf("-temp") > 0 ){
				File file  = new File(tgtfileh);
				if (file.exists())
					file.delete();
			}
			writeVersionFile(srcName, htmlFile.toString(), app);

			// An empty config section ends processing here, so neither the XML nor the HTML output
			// is written.
			if (confFile.length() == 0)
				return;

			String ovxml = app.getOverwriteXML();
			if (ovxml != null) {
				// The XML output rules match splitSkeleton2, except that PREVIEW names keep "m_"
				// and "A" merges for every template.
				String outFileName = srcDir + sep + appName + "p.xml";
				if (ovxml.equals("Y")) {
					if (appName.startsWith("PREVIEW"))
						outFileName = srcDir + sep + srcName.substring(0, srcName.indexOf(".")) + "p.xml";
					writeFile(outFileName, confFile.toString());
				} else if (ovxml.equals("A")) {
					File newProps = new File(outFileName);
					String newXml = XmlUtil.diffXMLDocs(XmlUtil.getDocFromString(confFile.toString()),
							XmlUtil.getDocFromFile(newProps), true);
					if (newXml != null)
						writeFile(outFileName, newXml);
				}

			}

			String ovhtml = app.getOverwriteHTML2();
			if (ovhtml == null)
				return;

			if (ovhtml.equals("Y") || ovhtml.equals("R")) {
				// A non-retrieval app of qtype "R" or "S", or a PREVIEW app, writes <name>.html;
				// any other app writes <name>s.html. For example, app "ABC" of qtype "I" gives
				// ABCs.html.
				String dothtml = "s.html";

				if ((app.qtype.equals("R") || app.qtype.equals("S") || appName.startsWith("PREVIEW")) && !app.isRetrieval)
					dothtml = ".html";

				String outFileName = srcDirh + sep + appName + dothtml;
				if (appName.startsWith("PREVIEW"))
					outFileName = srcDir + sep + srcName.substring(0, srcName.indexOf(".")) + ".html";

				// Summary apps never get an HTML file here. A report whose HTML part is blank has
				// its .html output deleted, and an s.html target is skipped unless overShtml()
				// allows it.
				if (app.isSummary)
					return;
				else if (app.isReport && htmlFile.toString().trim().length() == 0 && outFileName.endsWith(".html")) { // htmlFile may only contains \r
					new File(outFileName).delete();
					return;
				}
				else if (outFileName.endsWith("s.html") && !app.overShtml())
					return;

				// A "-temp.html" source only writes to a target that also ends "-temp.html". For
				// example, source "ABC-temp.html" with target ".../ABC.html" is skipped.
				String tempSuffix = "-temp.html";
				if (outFileName.endsWith(tempSuffix) || !srcName.endsWith(tempSuffix)) {
					writeFile(outFileName, htmlFile.toString());
				}
			}

		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}

	}

	/**
	 * Truncates and overwrites outFile; failures are only logged, so callers can't tell whether
	 * the write succeeded.
	 */
	public static void writeFile(String outFile, String content) {
		BufferedWriter out = null;
		try {
			out = new BufferedWriter(new FileWriter(outFile));
			out.write(content);
		} catch (Exception ex) {
			log.error("MrcUtil.writeFile() failed",ex );
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					;
				}
			}
		}

	}

	/**
	 * Runs only when overDhtml() is set, for non-PREVIEW HTML sources of qtype "I" or "M". It cuts
	 * the block between startTag and endTag out of the generated page, leaving a marker comment.
	 * When advanced_search_type is set and isn't "0", it also writes the block, with its tags, to
	 * <RPTNAM>d.html and saves a version copy.
	 */
	public static void createSearchDialogFile(Application app, String tplFile, String srcName, String uploadDir, TplParser tplparser) {
		if (!app.overDhtml())
			return;

		// the search dialog is cut out of the generated html and written to <RPTNAM>d.html in the wrklib folder
		if (!srcName.endsWith("html") || srcName.indexOf("PREVIEW") >= 0)
			return;
		if (!(app.qtype.equals("I") ||app.qtype.equals("M")))
			return;

		String mpowerRoot = MrcUtilComm.mpowerRoot(app.getStrut().context);
		String lib = app.wrklib;

		TplOptionValue tplOpt = app.getTplOptionValue();
		TemplateOptionsTplModel tplObj = new TemplateOptionsTplModel(tplOpt);
		String searchOpt = tplObj.getTemplateOption("advanced_search_type");

		String mrcjavaCls = MrcUtilComm.mrcjavaClassFolder(app.getStrut().context);
		if (CloudUtil.isCloud()) {
			mrcjavaCls = CloudUtil.appClassLocation(mpowerRoot, lib) + sep;
		}

		String file = mrcjavaCls + app.wrklib + sep + srcName;

		// temp file or srcName.html
		if (app.overShtml() == false) {
			// When s.html mustn't be overwritten, the template is re-parsed into a sibling "x"
			// file and the dialog is taken from that copy; the original page keeps its dialog and
			// the copy is deleted in finally.
			file = file + "x";

			String srcNamex = srcName + "x";
			// regenerate into a temporary x file so the dialog can be taken from it
			try {
				tplparser.parse(tplFile, srcNamex, uploadDir);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		File appFile = new File(file);
		try {
			String appStr = FileUtils.readFileToString(appFile);
			// Without a start tag nothing is cut or written; a start tag without an end tag is
			// logged as an error.
			int pos = appStr.indexOf(startTag);
			if (pos < 0)
				return;
			int pos2 = appStr.indexOf(endTag);
			if (pos2 < 0) {
				log.error("Template missing " + endTag);
				return;
			}

			// "A<!--SEARCH_DIALOG_START-->B<!--SEARCH_DIALOG_END-->C" becomes "A", the cut marker
			// and "C", and the dialog is the tagged "B" block.
			String str1 = appStr.substring(0, pos);
			String str2 = appStr.substring(pos2 + endTag.length());
			String newAppStr = str1 + "\n<!-- search dialog cut from here -->\n" + str2;
			if (!file.endsWith("x"))
				FileUtils.writeStringToFile(appFile, newAppStr);

			if (searchOpt == null || searchOpt.equals("0"))
				return;

			String searchDialog = appStr.substring(pos, pos2 + endTag.length());

			String vfile = app.RPTNAM.trim() + "d.html";

			String searchFile = mrcjavaCls + app.wrklib + sep + vfile;

			File sFile = new File(searchFile);
			FileUtils.writeStringToFile(sFile, searchDialog);
			writeVersionFile(vfile, searchDialog, app);

		} catch (IOException ex) {
			log.error("file=" + file, ex);
		} finally {
			// delete the temporary x file
			if (app.overShtml() == false && file.endsWith("x"))

				appFile.delete();
		}

	}

	/**
	 * Skips .xml and PREVIEW names. For HTML whose start tag lies past position 100 and whose end
	 * tag is found, the text between the tags is dropped and both tags are kept: a start at 200
	 * and an end at 500 keep [0, 200+tag length) plus everything from 500. The result is saved
	 * through MrcPostData.saveVersion with suffix "_o".
	 */
	public static void writeVersionFile(String outFile, String htmlFile, Application app) {
		if (!outFile.endsWith(".xml") && outFile.indexOf("PREVIEW") < 0) {
			if (outFile.endsWith("html")) {
				int pos = htmlFile.indexOf(startTag);
				if (pos > 100) {
					int pos1 = htmlFile.indexOf(endTag);
					if (pos1 > 0) {
						int len = startTag.length();
						htmlFile = htmlFile.substring(0, pos + len) + htmlFile.substring(pos1);
					}
				}

			}

			String mpowerRoot = MrcUtilComm.mpowerRoot(app.getStrut().context);
			String libName = app.wrklib;
			String user = app.getUser();
			String pgm = app.RPTNAM;
			String suffix = "_o";
			MrcPostData.saveVersion(mpowerRoot, libName, htmlFile, outFile, user, pgm, suffix);
		}
	}

	public static String getFileName(String str) {
		String filename = "";
		// Returns the trimmed text between "file=" and the first "-->", e.g. "<!-- BEGIN_EXT_FILE
		// file=abcp.xml -->" gives "abcp.xml". It returns "" when "file=" is absent or at index 0,
		// or when there is no "-->".
		int pos = str.indexOf("file=");
		if (pos > 0) {
			int pos1 = str.indexOf("-->");
			if (pos1 > 0)
				filename = str.substring(pos + 5, pos1);
		}
		return filename.trim();
	}

	public static String tplFolder(Application app) {
		// The first set flag wins, checked in the order retrieval, report, summary, maintainer;
		// when none is set the folder is "retrieval".
		String tpldir = "retrieval";
		if (app.isRetrieval) {
			tpldir = "retrieval";
		} else if (app.isReport) {
			tpldir = "report";
		}
		else if (app.isSummary) {
			tpldir = "summary";
		}
		else if (app.isMaintainer) {
			tpldir = "maintainer";
		}

		return tpldir;
	}

	public static BufferedWriter getOutWriter(Application app, String fileName) throws IOException {
		BufferedWriter out = null;
		// Always builds the path under target_loc/classes/wrklib, even in cloud mode; an open
		// failure is logged and rethrown, and the caller must close the writer.
		fileName = app.getTarget_loc() + sep + "classes" + sep + app.wrklib + sep + fileName;
		try {
			out = new BufferedWriter(new FileWriter(fileName));
		} catch (IOException ioe) {
			prt("MrcUtil.getOutWriter error:", ioe);
			throw ioe;
		}

		return out;
	}

	public static String getMrc_home() {
		String mrchome = mrcProp.mrc_home;
		// A blank or missing mrc_home property defers to MrcUtilComm.getMrcDir().
		if (mrchome == null || mrchome.trim().length() == 0){
			mrchome = MrcUtilComm.getMrcDir();
			log.debug("mrchome=MrcUtilComm.getMrcDir()=" + mrchome);
		}
		return mrchome;
	}

	public static String getDatabaseName() {
		return mrcProp.database_name;
	}

	public static void prt(String msg, Throwable e) {
		log.error(msg, e);
	}

	public static void prt(int level, String msg) {
		if (level == INFO){
			log.info(msg);
		}
		else if (level == FINE){
			log.info(msg);
		}
		else if (level == WARNING){
			log.warn(msg);
		}
		else
			log.info(msg);
	}

	public static MrcProperty getMrcProperty() {
		return mrcProp;
	}

	/**
	 * Literal, non-regex replacement that scans left to right without overlap: replace("aaa",
	 * "aa", "b") gives "ba".
	 */
	public static String replace(String source, String pattern, String replace) {
		if (source == null) {
			return source;
		}
		final int len = pattern.length();
		final StringBuffer sb = new StringBuffer();
		int found = -1;
		int start = 0;

		while ((found = source.indexOf(pattern, start)) != -1) {
			sb.append(source.substring(start, found));
			sb.append(replace);
			start = found + len;
		}

		sb.append(source.substring(start));

		return sb.toString();
	}


	public static String replaceField(String source, String pattern, String replace) {
		if (source == null) {
			return source;
		}

		// The pattern is matched as a regex between word boundaries and replaced by a placeholder,
		// which is then swapped literally, so "$" or "\" in replace are not treated as group
		// references. replaceField("A AB A", "A", "X") gives "X AB X".
		String fakeReplace = "abcxyz123";

		String source0 = source.replaceAll("\\b" + pattern + "\\b", fakeReplace);
		source0 = replace(source0, fakeReplace, replace);

		return source0;
	}


	/**
	 * Markers around the search dialog, read by createSearchDialogFile and writeVersionFile.
	 */
	static String startTag = "<!--SEARCH_DIALOG_START-->";
	static String endTag = "<!--SEARCH_DIALOG_END-->";

	public static int checkPreviewEnabled(HttpServletRequest request, HttpSession session, ServletContext context,
			String userlib) {
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);

		com.jaldelor.generator2.MpowerConfig mconf = new com.jaldelor.generator2.MpowerConfig();
		String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;

		// Reads preview_type for userlib from <mpowerRoot>/proddata/conf through MpowerConfig, and
		// returns 0 when it isn't set.
		int previewEnabled = mconf.intProperty(mpowerConf, userlib, "Application_Preview_Options.preview_type[@value]", 0);

		return previewEnabled;
	}

	public static String[] checkMaxRows(HttpServletRequest request, HttpSession session, ServletContext context,
			String userlib) {
		String mpowerRoot = MrcUtilComm.mpowerRoot(context);

		com.jaldelor.generator2.MpowerConfig mconf = new com.jaldelor.generator2.MpowerConfig();
		String mpowerConf = mpowerRoot + sep + "proddata" + sep + "conf" + sep;

		// Holds the five preview row-limit choices in option order, defaulting to 10, 100, 500,
		// 1000 and 5000.
		String[] strAry = new String[5];
		strAry[0] = mconf.stringProperty(mpowerConf, userlib, "Application_Preview_Options.preview_max_rows_1[@value]", "10");
		strAry[1] = mconf.stringProperty(mpowerConf, userlib, "Application_Preview_Options.preview_max_rows_2[@value]", "100");
		strAry[2] = mconf.stringProperty(mpowerConf, userlib, "Application_Preview_Options.preview_max_rows_3[@value]", "500");
		strAry[3] = mconf.stringProperty(mpowerConf, userlib, "Application_Preview_Options.preview_max_rows_4[@value]", "1000");
		strAry[4] = mconf.stringProperty(mpowerConf, userlib, "Application_Preview_Options.preview_max_rows_5[@value]", "5000");

		return strAry;
	}

	public static String checkTgtLocation(String tgtFile, String lib) {
		return tgtFile;
	}

	public static String checkNull(String str) {
		if (str == null)
			return "";
		// A null input gives "", so callers can chain string calls without a null check.
		return str.trim();
	}

	// recursively delete a directory and its contents
	public static boolean deleteDir(File dir) {
		// Children are deleted depth-first, and the first failure returns false at once, leaving
		// later entries in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	// check Java special character
	public static String speicalChars[] = { "~", "`", "!", "@", "#", "%", "^", "&", "*", " ", "(", ")", "-", "+", "=", "{", "}", "[", "]", "|",
			"\\", ":", "\"", ";", "'", "<", ">", ",", ".", "/", "?", "$" };

	/**
	 * Returns the first entry of speicalChars, in array order, that occurs in str, or null if none
	 * does. For "a b.c" it returns the space, because space comes before "." in the array.
	 */
	public static String checkSpecialChar(String str) {
		String badChar = null;
		for (int i = 0; i < speicalChars.length; i++) {
			if (str.indexOf(speicalChars[i]) >= 0) {
				badChar = speicalChars[i];
				break;
			}
		}
		return badChar;
	}

	public static int appType(String xmlfile) {
		// Returns 99 when the file is missing, shorter than 10 characters, has no "<app_type"
		// after index 0, or has no parsable value. The value runs from value=" up to the next
		// "\">". If that span is 10 or more characters long (as when the tag closes with "/>"), it
		// retries with "\" />" and then "\"/>".
		int type = 99;
		File file = new File(xmlfile);
		if (!file.exists())
			return type;

		try {
			String page = FileUtils.readFileToString(file);
			if (page == null || page.length() < 10)
				return type;

			int pos = page.indexOf("<app_type");
			if (pos > 0) {
				int pos2 = page.indexOf("value=\"", pos);
				if (pos2 > 0) {
					int pos3 = page.indexOf("\">", pos2);
					if (pos3 > 0) {
						String typep = page.substring(pos2 + 7, pos3);
						if (typep != null && typep.length() < 10) {
							try {
								type = Integer.parseInt(typep, 10);
							} catch (Exception ex) {
							}
						} else {
							pos3 = page.indexOf("\" />", pos2);
							if (pos3 > 0) {
								typep = page.substring(pos2 + 7, pos3);
								try {
									type = Integer.parseInt(typep, 10);
								} catch (Exception ex) {
								}
							} else {
								pos3 = page.indexOf("\"/>", pos2);
								if (pos3 > 0) {
									typep = page.substring(pos2 + 7, pos3);
									try {
										type = Integer.parseInt(typep, 10);
									} catch (Exception ex) {
									}
								}
							}
						}
					}

				}

			}

		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return type;
	}

	public static String desc30(String desc) {
		desc = (desc == null) ? "" : desc;
		String desc30 = desc.trim();
		// Text over 30 characters is cut to 30 plus "...", and the full, untrimmed description is
		// placed in the span's title attribute.
		if (desc30.length() > 30) {
			String descshort = desc30.substring(0, 30) + "...";
			desc30 = "<span title=\"" + desc + "\">" + descshort + "</span>";
		}
		return desc30;
	}

	// insert a "specs" folder right after the "classes" folder of the target path
	public static String specsDir(String targetDir) {
		String clsdir = targetDir;
		// "classes" must be found after index 0; pos + 8 skips the word and one separator.
		// "/t/classes/LIB" becomes "/t/classes/specs/LIB", and the folder is created if it is
		// missing.
		int pos = targetDir.indexOf("classes");
		if (pos > 0) {
			clsdir = targetDir.substring(0, pos + 8) + "specs" + sep + targetDir.substring(pos + 8);
			File specsDir = new File(clsdir);
			if (!specsDir.exists())
				specsDir.mkdirs();
		}
		return clsdir;
	}

	// Fixed size chopping
	public static <T> List<List<T>> chopped(List<T> list, final int L) {
		// Returns copied consecutive slices of size L, with a shorter last slice when needed: 5
		// items with L = 2 give sizes 2, 2, 1.
		List<List<T>> parts = new ArrayList<List<T>>();
		final int N = list.size();
		for (int i = 0; i < N; i += L) {
			parts.add(new ArrayList<T>(
				list.subList(i, Math.min(N, i + L)))
			);
		}
		return parts;
	}

	public static boolean isFirstCompile(Application app){
		File clsFile = null;
		// The app counts as compiled once <app_loc>/<RPTNAM>s.class exists as a regular file.
		String cls = app.getApp_loc() + sep + app.RPTNAM + "s.class";
		clsFile = new File(cls);
		return !clsFile.isFile();
	}

	public static void main(String[] args) {
		String srcDir = "C:/m-power/mrcjava/WEB-INF/classes/MRCJAVA4";
		checkTgtLocation(srcDir, "MRCJAVA4");

	}

	public static Connection getAlternateSummaryDBConnection(Application app){
		Connection conn = null;
		// Returns null when summary_target_datasource is blank or the connection fails (the
		// SQLException is printed); the caller owns and must close any connection returned.
		TplOptionValue tplOpt = app.getTplOptionValue();
		String targetDatasource = tplOpt.getProperty("summary_target_datasource");
		if (targetDatasource != null && !targetDatasource.trim().isEmpty()) {
			try {
				conn = MrcConnection.getConnection(targetDatasource);
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return conn;
	}

}
