/*
 * Reads a dictionary's signon XML, preferring mrcSignon2.xml over mrcSignon2-disabled.xml, and
 * exposes its sections as Application, Application2, Source and GroupTag lists for the dialog. The
 * constructor fixes securityStatus and loads the file text once. Every reader returns an empty
 * list when neither file existed, and otherwise slices fileStr with XmlUtil and regular
 * expressions. toggleSecurityStatus and resetMrcSignon2XML change files on disk but leave
 * securityStatus and fileStr as they were, so a new instance is needed to see the new state.
 */
package com.jaldelor.xmlfile.mrcsignon2;

import com.fenmevo.MrcPainterPage;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.util.MrcToolProperties;
import com.jaldelor.xmlfile.DiskFiles;
import com.jaldelor.xmlfile.XmlUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mrc.TwoFactorAuthentication;
import mrc.common.Platform;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class Signon2XmlData
{
	/**
	 * Whole text of the file the constructor found; stays null when neither file exists.
	 */
	private String fileStr;
	/**
	 * Dictionary folder holding the signon files; its last path segment becomes the library name
	 * substituted into templates.
	 */
	private String fileLoc;
	public static final int MRCSIGNON2_ENABLED = 1;
	public static final int MRCSIGNON2_DISABLED = 2;
	public static final int MRCSIGNON2_NOT_EXIST = 3;
	public static final String MRCSIGNON2_XML = "mrcSignon2.xml";
	public static final String MRCSIGNON2_XML_DISABLED = "mrcSignon2-disabled.xml";
	private int securityStatus;
	private String sep = File.separator;
	
	private Logger log = LogManager.getLogger(this.getClass());

	public Signon2XmlData(String fileloc, MrcPainterPage page)
	{
		fileLoc = fileloc;
		String xfile = MRCSIGNON2_XML;
		String xmlf = fileloc + sep + xfile;
		File xmlFile = new File(xmlf);
		try
		{
			// The enabled name is checked first, so when both files exist the enabled one is read
			// and the status is ENABLED.
			if (xmlFile.exists())
			{
				securityStatus = MRCSIGNON2_ENABLED;
				// securityStatus is already set here, so if reading fails the IOException is only
				// logged and fileStr stays null while the status still names a file.
				fileStr = FileUtils.readFileToString(xmlFile);
				page.setFile(xfile);
			}
			else 
			{
				xfile = MRCSIGNON2_XML_DISABLED;
				xmlf = fileloc + sep + xfile;
				xmlFile = new File(xmlf);
				if (xmlFile.exists())
				{
					securityStatus = MRCSIGNON2_DISABLED;
					fileStr = FileUtils.readFileToString(xmlFile);
					page.setFile(xfile);
				}
				else
				{
					securityStatus = MRCSIGNON2_NOT_EXIST;
					page.setFile("mrcsignon2.xml or mrcsignon2-disabled.xml does not exist");
				}
				
			}
		}
		catch (IOException e)
		{
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Rebuilds the file matching the current status: that file is deleted, then
	 * toggleSecurityStatus runs with the same state. With status ENABLED, "y" then recreates
	 * mrcSignon2.xml from the templates, or renames the disabled file if one exists. Returns null
	 * on success, else a message.
	 */
	public String resetMrcSignon2XML(int dbType)
	{
		File xml = null;
		String enabled = "n";
		String msg = null;
		String fileName = MRCSIGNON2_XML_DISABLED;
		String path = fileLoc + sep;
		if (securityStatus == MRCSIGNON2_ENABLED)
		{
			enabled = "y";
			fileName = MRCSIGNON2_XML;
		}
		xml = new File (path + fileName);
		try
		{
			if(xml.isFile())
			{
				xml.delete();
			}
			msg = toggleSecurityStatus(enabled, dbType);
		}
		catch (Exception ex)
		{
			msg = ex.getMessage();
			log.error("Error in resetting " + fileName + ": " + msg, ex);
		}
		return msg;
	}
	
	public List<Application> appList()
	{
		List<Application> apps = new ArrayList<Application>();
		// Returns before touching fileStr, which is null in this case.
		if (securityStatus == MRCSIGNON2_NOT_EXIST)
		{
			return apps;
		}
		String section = XmlUtil.section(fileStr, "<applications>", "</applications>");
		// Lazy match of each self-closing app element; . does not match line breaks, so an element
		// must sit on one line to be found.
		String pattern = "<app .*?/>";
		Pattern pa = Pattern.compile(pattern);
		Matcher m = pa.matcher(section);
		while (m.find())
		{
            int start = m.start();
            int end = m.end();
            String str = section.substring(start, end);
            Application app = new Application();
            app.setName(getAttr(str, "name"));
            app.setDosignon(getAttr(str, "dosignon"));
            app.setGroupid(getAttr(str, "groupid"));
            app.setLocation(getAttr(str,  "location"));
            app.setResume(getAttr(str, "resume"));
            apps.add(app);
		}
		return apps;
	}
	public List<Application2> appList2()
	{
		List<Application2> apps = new ArrayList<Application2>();
		if (securityStatus == MRCSIGNON2_NOT_EXIST)
		{
			return apps;
		}
		// Same extraction as appList but over the additional-signon section, reading order and
		// validationType instead of dosignon, groupid and resume.
		String section = XmlUtil.section(fileStr, "<applications-addtional-signon>", "</applications-addtional-signon>");
		String pattern = "<app .*?/>";
		Pattern pa = Pattern.compile(pattern);
		Matcher m = pa.matcher(section);
		while (m.find())
		{
            int start = m.start();
            int end = m.end();
            String str = section.substring(start, end);
            Application2 app = new Application2();
            app.setName(getAttr(str, "name"));
            app.setOrder(getAttr(str, "order"));
            app.setLocation(getAttr(str, "location"));
            app.setValidationType(getAttr(str, "validationType"));
            apps.add(app);
		}
		return apps;
	}
	
	public List<Source> validationList()
	{
		List<Source> sources = new ArrayList<Source>();
		if (securityStatus == MRCSIGNON2_NOT_EXIST)
		{
			return sources;
		}
		String section = XmlUtil.section(fileStr, "<validation_sources>", "</validation_sources>");
		String pattern = "<source .*?/>";
		Pattern pa = Pattern.compile(pattern);
		Matcher m = pa.matcher(section);
		while (m.find())
		{
            int start = m.start();
            int end = m.end();
            String str = section.substring(start, end);
            Source src = new Source();
            src.setValidationType(getAttr(str, "validation_type"));
            src.setDatasource(getAttr(str, "datasource"));
            src.setTablename(getAttr(str, "tablename"));
            src.setColUser(getAttr(str, "col_user"));
            src.setColPassword(getAttr(str, "col_password"));
            src.setEncryption_type(getAttr(str, "encryption_type"));
            src.setActiveDirectoryURL(getAttr(str, "activeDirectoryURL"));
            sources.add(src);
		} 
		return sources;
	}
	
	public List<GroupTag> tags()
	{
		List<GroupTag> tags = new ArrayList<GroupTag>();
		if (securityStatus == MRCSIGNON2_NOT_EXIST)
		{
			return tags;
		}
		// The first tab lists the group tag first, then the closed tags, then the open tags.
		tags.addAll(tags1());
		tags.addAll(tags2());
		return tags;
	}
	/*
	 * return tags with single level, closed tags of groups.
	 */
	public List<GroupTag> tags1()	
	{
		List<GroupTag> tags = new ArrayList<GroupTag>();
		if (securityStatus == MRCSIGNON2_NOT_EXIST)
		{
			return tags;
		}
		// Pick groups section out from file
		String section = XmlUtil.section(fileStr, "<group ", "</group>");
		tags = XmlUtil.tagsClosed(section);
		tags.add(0, getGroupTag());	// Group tag is not included in XmlUtil process
		return tags;
	}
	
	/*
	 * return tags with double level, open tags of groups.
	 */
	public List<GroupTag> tags2()
	{
		List<GroupTag> tags = new ArrayList<GroupTag>();
		if (securityStatus == MRCSIGNON2_NOT_EXIST)
		{
			return tags;
		}
		// Pick groups section out from file
		String section = XmlUtil.section(fileStr, "<group ", "</group>");
		tags = XmlUtil.tagsOpen(section);
		return tags;
	}
	
	public List<GroupTag> tagsTwoFactorAuth()
	{
		List<GroupTag> tags = new ArrayList<GroupTag>();
		if (securityStatus == MRCSIGNON2_NOT_EXIST)
		{
			return tags;
		}
		String section = XmlUtil.section(fileStr, "<two_step_auth", "</two_step_auth>");
		tags = XmlUtil.tagsOpen(section);
		tags.addAll(XmlUtil.tagsClosed(section));
		return tags;
	}
	
	public List<GroupTag> tagsPasswordReset()
	{
		List<GroupTag> tags = new ArrayList<GroupTag>();
		if (securityStatus == MRCSIGNON2_NOT_EXIST)
		{
			return tags;
		}
		String section = XmlUtil.section(fileStr, "<password_reset", "</password_reset>");
		tags = XmlUtil.tagsOpen(section);
		tags.addAll(XmlUtil.tagsClosed(section));
		return tags;
	}
	
	public List<GroupTag> tagSSO()
	{
		List<GroupTag> tags = new ArrayList<GroupTag>();
		if (securityStatus == MRCSIGNON2_NOT_EXIST)
		{
			return tags;
		}
		String section = XmlUtil.section(fileStr, "<group ", "</group>");
		tags = XmlUtil.tagSSO(section);
		return tags;
	}
	
	public GroupTag getGroupTag()
	{
		GroupTag tag = new GroupTag("group");
		// Needs 1 to 15 whitespace characters after <group and a digits-only value: <group
		// validationType="3" gives "3", while a non-numeric value or a different first attribute
		// leaves the value empty.
		String pattern = "<group\\s{1,15}validationType=\"(\\d+)\"";
		Pattern pa = Pattern.compile(pattern);
		// Searches the whole file text, so the first matching group element wins; callers reach
		// this only after the NOT_EXIST check.
		Matcher m = pa.matcher(fileStr);
		List<Attr> attrs = new ArrayList<Attr>();
		if (m.find())
		{
			String id = m.group(1);
	        Attr attr = new Attr("validationType", id);
	        attrs.add(attr);
		}
		else
		{
			Attr attr = new Attr("validationType", "");
			attrs.add(attr);
		}
        tag.setAttrs(attrs);
        return tag;
	}
	
	/**
	 * Returns the quoted value of the first name="..." in input, stopping at the next quote: ("
	 * name=\"a\" order=\"2\"", "order") gives "2". When nothing matches, the whole input comes
	 * back, never null. name is used as a regex as is, so it must hold no regex metacharacters.
	 */
	public String getAttr(String input, String name)
	{
		String value = input;
		String pattern = name + "=\"(.*?)\"";
		Pattern pa = Pattern.compile(pattern);
		Matcher m = pa.matcher(input);
		if (m.find())
		{
            value = m.group(1);
		}
		return value;
	}
	
	public int getSecurityStatus()
	{
		return this.securityStatus;
	}
	
	/**
	 * Renames the signon file between the enabled ("y") and disabled ("n") names, first building
	 * it from templates when neither exists. Returns a message for null enable, "enabled" when the
	 * enabled file already exists, and otherwise null, even after a logged exception. Other enable
	 * values change nothing.
	 */
	public String toggleSecurityStatus(String enable, int dbtype)
	{
		String xmlEn = fileLoc + sep + MRCSIGNON2_XML;
		String xmlDis = fileLoc + sep + MRCSIGNON2_XML_DISABLED;
		File fileEn = new File(xmlEn);
		File fileDis = new File(xmlDis);
		if (enable == null)
		{
			String msg = "'enable' must be y or n";
			log.warn(msg);
			return msg;
		}
		if (enable.equals("y") && fileEn.exists())
		{
			log.info(MRCSIGNON2_XML + " already exists.");
			return "enabled";
		}
		try
		{
			// jhome ends right after the 7 characters of "mrcjava":
			// ".../mrcjava/WEB-INF/classes/LIB" gives ".../mrcjava"; on cloud the part before
			// "tomcat" plus "mrcjava" is used instead.
			int pos = fileLoc.indexOf("mrcjava");
			String jhome = fileLoc.substring(0, pos+7);
			if (CloudUtil.isCloud())
			{
				pos = fileLoc.indexOf("tomcat");
				jhome = fileLoc.substring(0, pos) + "mrcjava";
			}
			String fhome = jhome + sep + "mrcclasses";
			if (enable.equals("y"))
			{
				// Enabling also puts the two-factor skeleton file in the dictionary folder,
				// copying it from mrcclasses only when it is absent.
				String twoFactorFile = TwoFactorAuthentication.TWO_FACTOR_AUTH_SKELETON;
				File twoInDD = new File(fileLoc + sep + twoFactorFile);
				if (!twoInDD.exists())
				{
					File twoDist = new File(fhome + sep + twoFactorFile);
					try
					{
						FileUtils.copyFile(twoDist, twoInDD);
					}
					catch (FileNotFoundException e)
					{
						// A missing skeleton file is ignored
					}
				}
			}
			// With neither file present, every mrcSignon2*, mrcSignonPasswordReset* and mrcChangePswd*
			// file is copied from mrcclasses with ${DICTIONARY} substituted. For "n" the new enabled file
			// is then renamed.
			if ((enable.equals("y") || enable.equals("n")) && !fileEn.exists()
				&& !fileDis.exists())
			{
				// mrcSignon2*.xml
				List<String> files = DiskFiles.files(fhome, "mrcSignon2", true);
				// mrcSignonPasswordReset*.xml
				List<String> passwordResetFiles = DiskFiles.files(fhome, "mrcSignonPasswordReset", true);
				files.addAll(passwordResetFiles);
				files.addAll(DiskFiles.files(fhome, "mrcChangePswd", true));
				String lib = "MRCWORKLIB";
				// ".../classes/MRCJAVA2" gives MRCJAVA2; MRCWORKLIB is kept when no separator is
				// found after position 0.
				int pos2 = fileLoc.lastIndexOf(sep);
				if (pos2 > 0)
				{
					lib = fileLoc.substring(pos2+1);
				}
				for (String fil: files)
				{
					File oFile = new File (fhome + sep + fil);
					String ostr = FileUtils.readFileToString(oFile);
					File nFile = new File (fileLoc + sep + fil);
					// Only Snowflake reaches this branch; it inserts the configured schema
					// (default DBO), so with lib MRCJAVA2 "${DICTIONARY}.MRCSEC1" ends as
					// "MRCJAVA2.DBO.MRCSEC1" after the substitution below.
					if (dbtype != Platform.MS_SQL_SERVER && dbtype == Platform.SNOWFLAKE)
					{
						String schema = MrcToolProperties.getToolProperty("default_snowflake_schema", "DBO");
						ostr = StringUtils.replace(ostr, "${DICTIONARY}.MRCSEC1", "${DICTIONARY}." + schema + ".MRCSEC1");
					}
					// Advantage drops the qualifier entirely, the dotted form first so no stray
					// dot is left; every other database gets the library name.
					if (dbtype == Platform.ADVANTAGE)
					{
						ostr = StringUtils.replace(ostr, "${DICTIONARY}.", "");
						ostr = StringUtils.replace(ostr, "${DICTIONARY}", "");
					}
					else
					{
						ostr = StringUtils.replace(ostr, "${DICTIONARY}", lib);
					}
					FileUtils.writeStringToFile(nFile, ostr);
				}
				// The templates are written under the enabled name, so disabling moves that file
				// to the disabled name.
				if (enable.equals("n"))
				{
					FileUtils.moveFile(fileEn, fileDis);
				}
				return null;
			}
			if (enable.equals("y") && !fileEn.exists() && fileDis.exists())
			{
				FileUtils.moveFile(fileDis, fileEn);
				log.info("renamed " + MRCSIGNON2_XML_DISABLED + " to " + MRCSIGNON2_XML);
				return null;
			}
			if (enable.equals("n") && fileEn.exists() && !fileDis.exists())
			{
				FileUtils.moveFile(fileEn, fileDis);
				log.info("renamed " + MRCSIGNON2_XML + " to " + MRCSIGNON2_XML_DISABLED);
				return null;
			}
			// The disabled file is deleted first because FileUtils.moveFile fails when its target
			// already exists.
			if (enable.equals("n") && fileEn.exists() && fileDis.exists())
			{
				fileDis.delete();
				FileUtils.moveFile(fileEn, fileDis);
				log.info("renamed " + MRCSIGNON2_XML + " to " + MRCSIGNON2_XML_DISABLED);
				return null;
			}
		}
		catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
		}
		return null;
	}
	
	/**
	 * Rewrites every validationType="5" in the enabled file to the given type; the disabled file
	 * is left as it is, and failures are only printed.
	 */
	public void setTypeCloud(String type)
	{
		String xmlEn = fileLoc + sep + MRCSIGNON2_XML;
		File fileEn = new File(xmlEn);
		try
		{
			String find = "validationType=\"5\"";
			String repl = "validationType=\""+type+"\"";
			String filestr = FileUtils.readFileToString(fileEn);
			filestr = StringUtils.replace(filestr, find, repl);
			FileUtils.write(fileEn, filestr);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public static void main(String[] args)
	{
		String loc = "C:/m-power_distribution/m-power/mrcjava/WEB-INF/classes/MRCJAVA2";
		MrcPainterPage page = new MrcPainterPage();
		Signon2XmlData xx = new Signon2XmlData(loc, page);
		// Prints "==" because an empty quoted value yields an empty capture rather than the whole
		// input.
		String atr = xx.getAttr(" ooo ppp=\"\"", "ppp");
		System.out.println("="+atr+"=");
	}
	
}
