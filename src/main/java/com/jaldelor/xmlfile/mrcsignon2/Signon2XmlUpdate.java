package com.jaldelor.xmlfile.mrcsignon2;

import com.jaldelor.xmlfile.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.springframework.util.StringUtils;

/**
 * Updates the signon2 xml file by editing its content as a string.
 */
public class Signon2XmlUpdate
{
	/**
	 * Whole file content. Every set method edits this string and updateXml writes it back. It
	 * stays null if reading the file throws.
	 */
	private String fileStr;
	private String xmlfile;
	private Logger log = LogManager.getLogger(this.getClass());

	public Signon2XmlUpdate(String fileloc)
	{
		try
		{
			// Use mrcSignon2.xml if possible. If not get the 
			// mrcSignon2-disabled.xml file.
			String xfile = "mrcSignon2.xml";
			// mrcSignon2.xml is used before the disabled file. If neither exists, xmlfile is left
			// at the disabled name and the content is empty, so a later save creates that file.
			xmlfile = fileloc + File.separator + xfile;
			File xmlFile = new File(xmlfile);
			if(xmlFile.exists()){
				fileStr = FileUtils.readFileToString(new File(xmlfile));
			}else {
				xfile = "mrcSignon2-disabled.xml";
				xmlfile = fileloc + File.separator + xfile;
				xmlFile = new File(xmlfile);
				if(xmlFile.exists()){
					fileStr = FileUtils.readFileToString(new File(xmlfile));
				}else {
					fileStr = "";
				}
			}
		} catch (IOException e)
		{
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Applies each name/value pair in list order, so later pairs see the edits of earlier ones,
	 * then saves fileStr to xmlfile. Unknown names are ignored. Write errors are only logged, and
	 * the return is always null.
	 */
	public String updateXml(List<String[]> propList)
	{
		// Nothing is changed or saved when the file could not be read.
		if (fileStr == null)
			return null;
		for (String[] strs : propList)
		{
			String name = strs[0];
			String prop = strs[1];
			if (name.equals("jsonstr"))
			{
				List<Application> apps = getApps(prop);
				setApps(apps);
			}else if (name.equals("jsonstr2"))
			{
				List<Application2> apps2 = getApps2(prop);
				setApps2(apps2);
			}
			else if (name.equals("jsonstr3"))
			{
				List<Source> sources = getValidationSources(prop);
				setValidationSources(sources);
			}
			else if (name.startsWith("attr_"))
			{
				// "attr_<tag>__<attr>" is split at the first "__": "attr_group__name" gives tag
				// "group" and attribute "name". A name without "__" makes substring throw.
				String tagAttr = name.substring(5);
				int pos = tagAttr.indexOf("__");
				String tagName = tagAttr.substring(0, pos);
				String attrName = tagAttr.substring(pos + 2);
				setAttr(tagName, attrName, prop);
			}
			else if (name.startsWith("text_"))
			{
				String tagName = name.substring(5);
				setText(tagName, prop);
			}
		}

		// save the file string to the file
		File file = new File(xmlfile);
		try
		{
			FileUtils.writeStringToFile(file, fileStr);
		} catch (Exception ex)
		{
			log.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Get a list of applications from the JSON String <br>
	 * Name, dosignon and location
	 * @param value JSON String
	 * @return
	 */
	@SuppressWarnings("unchecked")
	List<Application> getApps(String value)
	{
		List<Application> apps = new ArrayList<>();

		// JSONValue.parse returns null for unparseable input, which is handled below. Keys are
		// never read, so the Integer key type is never checked. Each value must be an object whose
		// fields are strings.
		JSONObject jsonObj = (JSONObject) JSONValue.parse(value);
		Map<Integer, JSONObject> appsmap = jsonObj;
		// No applications if the JSON string could not be parsed.
		if(appsmap == null){
			return apps;
		}

		// JSONObject is a HashMap, so apps come out in hash order, not in the order of the keys in
		// the JSON.
		for (Map.Entry<Integer, JSONObject> entry : appsmap.entrySet())
		{
			JSONObject japp0 = entry.getValue();
			String name = (String) japp0.get("name");
			String dosign = (String) japp0.get("dosi");
			String loc = (String) japp0.get("loc");

			Application app = new Application();
			app.setName(name);
			app.setDosignon(dosign);
			app.setLocation(loc);
			apps.add(app);
		}
		return apps;
	}
	
	/**
	 * Set a list of applications to the xml <br>
	 * Name, dosignon, location, groupId, and resume
	 * @param apps
	 */
	void setApps(List<Application> apps)
	{
		String appStart="<applications>"; 
		String appEnd="</applications>";
		String appstr = "";
		// Replaced as a whole by appstr, which carries its own start and end tags. Spring's
		// replace leaves fileStr unchanged when appstr0 is null or empty, and otherwise replaces
		// every occurrence.
		String appstr0 = XmlUtil.sectionInc(fileStr, appStart, appEnd);
		
		for (Application app : apps)
		{
				// Every app gets groupid="1" and resume="0". Values are escaped because they go
				// inside double-quoted attributes.
				appstr += 
						"\n    <app name=\"" + 
						escapeXml(app.getName()) +
						"\" dosignon=\"" + 
						escapeXml(app.getDosignon()) + 
						"\" location=\"" + 
						escapeXml(app.getLocation()) + 
						"\" groupid=\"1\" resume=\"0\" />";
		}
		
		// add section start and end tags
		appstr = appStart + appstr + "\n  " + appEnd;
		
		fileStr = StringUtils.replace(fileStr, appstr0, appstr);
	}

	/**
	 * Get a list of additional applicatons from the JSON String <br>
	 * Name, validation type, location, and order 
	 * @param value JSON String
	 * @return
	 */
	@SuppressWarnings("unchecked")
	List<Application2> getApps2(String value)
	{
		List<Application2> apps = new ArrayList<>();
		JSONObject jsonObj = (JSONObject) JSONValue.parse(value);
		
		// No applications if the JSON string could not be parsed.
		Map<Integer, JSONObject> appsmap = jsonObj;
		if(appsmap == null){
			return apps;
		}

		for (Map.Entry<Integer, JSONObject> entry : appsmap.entrySet())
		{
			JSONObject japp0 = entry.getValue();
			String name = (String) japp0.get("name");
			String vali = (String) japp0.get("vali");
			String loc = (String) japp0.get("loc");
			String order = (String) japp0.get("order");

			Application2 app = new Application2();
			app.setName(name);
			app.setValidationType(vali);
			app.setLocation(loc);
			app.setOrder(order);
			apps.add(app);
		}
		return apps;
	}
	
	/**
	 * Set additional applications to the xml.<br>
	 * Name, validation type, location, and order 
	 * @param apps
	 */
	void setApps2(List<Application2> apps)  {
		String appstr="";
		for (Application2 app : apps)
		{
			appstr += 
					"\n<app name=\"" + 
					escapeXml(app.getName()) + 
					"\" location=\"" + 
					escapeXml(app.getLocation()) + 
					"\" validationType=\"" + 
					escapeXml(app.getValidationType()) + 
					"\" order=\"" + 
					escapeXml(app.getOrder()) + 
					"\" />";
			
		}
		// Keeps the closing tag on its own line. With no apps, the section content becomes just
		// this newline.
		appstr += "\n";

		// The whole section, tags included, is replaced so only this section changes. The tag name
		// must match the file exactly as spelled.
		String appStart = "<applications-addtional-signon>";
		String appEnd = "</applications-addtional-signon>";
		String appstr0 = XmlUtil.sectionInc(fileStr, appStart, appEnd);
		fileStr = StringUtils.replace(fileStr, appstr0, appStart + appstr + appEnd);
	}
	
	/**
	 * Set the value of an attribute of the first matching tag.
	 * @param tagname
	 * @param attrname
	 * @param value
	 */
	void setAttr(String tagname, String attrname, String value) {
		// Needs a space after the tag name, so it only matches a self-closing tag with attributes.
		// tagname and attrname go into regexes unescaped and must not hold regex metacharacters.
		String pat = "<" + tagname + " .*?/>";
		if (tagname.equals("group"))
			pat = "<" + tagname + " .*?>"; // group has child elements, so match its opening tag only

		String tagsold = XmlUtil.matchedString(fileStr, pat, -1);
		if(tagsold == null){
			return;
		}
		String patar = attrname + "=\".*?\"";
		String attrold = " " + XmlUtil.matchedString(tagsold, patar, -1);
		String attrnew = " " + attrname + "=\"" + escapeXml(value) + "\"";
		String tagnew = StringUtils.replace(tagsold, attrold, attrnew);
		// Replaces every identical copy of the old tag text in the file.
		fileStr = StringUtils.replace(fileStr, tagsold, tagnew);

	}

	
	/**
	 * Set the text content of the first matching tag.
	 * @param tagname
	 * @param value
	 */
	void setText(String tagname, String value) {
		// Group 1 is the opening tag and is kept as it is. Only the text up to the closing tag is
		// replaced. The opening tag must have an attribute.
		String pat = "(<" + tagname + " .*?>).*?</" + tagname + ">";
		String tagold = XmlUtil.matchedString(fileStr, pat, -1);
		if(tagold == null){
			return;
		}
		String tagbeg = XmlUtil.matchedString(fileStr, pat, 1);
		String tagnew = tagbeg + escapeXml(value) + "</" + tagname + ">";
		fileStr = StringUtils.replace(fileStr, tagold, tagnew);

	}
	
	
	/**
	 * Get an array of validation sources from the JSON String. <br>
	 * VALIDATION_TYPE,DATASOURCE,TABLENAME,COL_USER,COL_PASSWORD,ENCRYPTION_TYPE,ACTIVEDIRECTORYURL
	 * @param value JSON String.
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<Source> getValidationSources(String value)
	{
		List<Source> sources = new ArrayList<>();
		JSONObject jsonObj = (JSONObject) JSONValue.parse(value);
		
		// No sources if the JSON string could not be parsed.
		Map<Integer, JSONObject> sourcesMap = jsonObj;
		if(sourcesMap == null){
			return sources;
		}

		for (Map.Entry<Integer, JSONObject> entry : sourcesMap.entrySet())
		{
			JSONObject jsonSrc = entry.getValue();

			Source src = new Source();
			src.setValidationType((String)jsonSrc.get("validation_type"));
			src.setDatasource((String)jsonSrc.get("datasource"));
			src.setTablename((String)jsonSrc.get("tablename"));
			src.setColUser((String)jsonSrc.get("col_user"));
			src.setColPassword((String)jsonSrc.get("col_password"));
			src.setEncryption_type((String)jsonSrc.get("encryption_type"));
			src.setActiveDirectoryURL((String)jsonSrc.get("activeDirectoryURL"));
			sources.add(src);
		}
		return sources;
	}
	
	/**
	 * Set an array of validation sources to the xml. <br>
	 * VALIDATION_TYPE,DATASOURCE,TABLENAME,COL_USER,COL_PASSWORD,ENCRYPTION_TYPE,ACTIVEDIRECTORYURL
	 * @param sources
	 */
	public void setValidationSources(List<Source> sources)
	{
		String srcStart="<validation_sources>";
		String srcEnd="</validation_sources>";
		String srcStrNew = "";
		String srcStrOld = XmlUtil.sectionInc(fileStr, srcStart, srcEnd);
		
		for (Source src : sources)
		{
			srcStrNew += 
					"\n    <source validation_type=\"" + 
					escapeXml(src.getValidationType()) +
					"\" datasource=\"" + 
					escapeXml(src.getDatasource()) + 
					"\" tablename=\"" + 
					escapeXml(src.getTablename()) + 
					"\" col_user=\"" + 
					escapeXml(src.getColUser()) + 
					"\" col_password=\"" + 
					escapeXml(src.getColPassword()) + 
					"\" encryption_type=\"" + 
					escapeXml(src.getEncryption_type()) + 
					"\" activeDirectoryURL=\"" + 
					escapeXml(src.getActiveDirectoryURL()) + 
					"\" />";
		}
		
		// add start and end tags to the str
		srcStrNew = srcStart + srcStrNew + "\n  " + srcEnd;
		
		// replace the old section with the new section
		fileStr = StringUtils.replace(fileStr, srcStrOld, srcStrNew);
	}

	private static String escapeXml(String value)
	{
		// null stays null, and the callers' string concatenation then writes the text "null".
		if (value == null)
			return null;
		// & is replaced first; otherwise the & in &lt; and the others would be escaped again.
		// "a<b&c" becomes "a&lt;b&amp;c".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

}
