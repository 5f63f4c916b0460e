/*
 * Creates, resets, reads and edits per-library XML settings files named
 * mpower-config-<userLib>.xml inside a given directory. A file is created by copying a "-dist.xml"
 * template chosen by templateVersion. It is read either through Commons Configuration keys or
 * through an XPath query over a parsed DOM. Edits take two routes: DOM changes loaded and saved
 * through AppServletConfig, and raw text splices that insert a fixed XML block before a closing
 * tag when a marker tag is absent. Each method that touches a file opens it afresh, so parsed
 * content is never shared between calls; the only instance state is templateVersion.
 */
package com.jaldelor.generator2;

import com.jaldelor.util.ServerProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import mrc.common.MrcUtilComm;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MpowerConfig {

	/**
	 * Per-instance logger named after the runtime class, so a subclass logs under its own name.
	 */
	private  Logger         log   = LogManager.getLogger(this.getClass());
	 
	/**
	 * Used as the file name prefix, and also as the root element name that the DOM edits look up
	 * and the closing tag the text splices search for.
	 */
	public static String MPOWER_CONFIG = "mpower-config";
	public static String MPOWER_CONFIG_SKY = "mpower-config-sky";
	/**
	 * Matches any element under a languages element that carries pdesc="select". Country elements
	 * built by addLanguage carry that attribute, so elementNames with this expression returns
	 * their tag names.
	 */
	public static String XPATH_LANGS = "//languages//*[@pdesc='select']";
	
	/**
	 * Selects the template in createMpowerConfig: 3 picks the mpower-config template, and any
	 * other value picks the mpower-config-sky template.
	 */
	public int templateVersion = 3;
	
	public MpowerConfig() {
		
	}
	
	public MpowerConfig(int templateVersion) {
			this.templateVersion = templateVersion;
			log.info("Constructor style is : " + templateVersion);
	}
	/**
	 * Example: templateVersion 4 and userLib "ABC" give fromFile "mpower-config-sky-dist.xml" and
	 * toFile "mpower-config-ABC.xml". Both names are passed to MrcUtilComm.copyFile with fileloc
	 * as both source and target directory.
	 */
	public void createMpowerConfig(String fileloc, String userLib) {
		
		String baseFile = templateVersion == 3 ? MPOWER_CONFIG : MPOWER_CONFIG_SKY;
		String fromFile = baseFile + "-dist.xml";
		String toFile = MPOWER_CONFIG + "-" + userLib + ".xml";
		
		String sep = File.separator;
		String file = fileloc + sep + toFile;
		File config = new File(file);
		// An existing target is never overwritten, so calling this again is a no-op.
		// resetMpowerConfig deletes the file first to force a fresh copy.
		if (config.isFile()) 
			return;
		
		log.info("Creating mpower config file: " + toFile);

		log.info("template Type is: " + templateVersion);
		log.info("Base File is: " + fromFile);

		MrcUtilComm.copyFile(fileloc, fileloc ,fromFile,  toFile);
		
	}
	/**
	 * Returns null on success and a user-facing message only when the delete fails. A missing file
	 * counts as success and is simply created.
	 */
	public String resetMpowerConfig(String fileLoc, String lib) {
		
		String fileName = MPOWER_CONFIG + "-" + lib + ".xml";

		String sep = File.separator;
		String filePath = fileLoc + sep + fileName;
		File config = new File(filePath);
		// Starts true so that a missing file skips straight to re-creation.
		boolean ok  = true;

		if (config.isFile()) {
			ok = config.delete();
		}
		if (!ok) {
			return "File failed to delete.  Please try again";
		}

		createMpowerConfig(fileLoc, lib);
		return null;
	}

	/**
	 * Unlike createMpowerConfig, the file name is appended to fileloc with no separator, so
	 * fileloc must already end with one. Any exception, including a missing file or a non-numeric
	 * value, is logged and yields 0.
	 */
	public int deviceToCreate(String fileloc, String userLib) {
		
		int devicesToSupport = 0;
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml"; 
		
		XMLConfiguration model = null;
		try {
			model = new XMLConfiguration(mpowerConf);
            String propName = "Mobile_Options.devices_to_support[@value]";
   
            devicesToSupport = model.getInt(propName, 0);
		} catch (ConfigurationException cex) {
			log.error(cex);
		} catch (Exception cex) {
			log.error(cex);
		}

		return devicesToSupport;

	}

	/**
	 * fileloc must end with a separator here too. Only a regular file counts, so a directory with
	 * the same name gives false.
	 */
	public boolean  configExists(String fileLocation, String userLib) {
		String mpowerConfPath = fileLocation +  MPOWER_CONFIG + "-" + userLib + ".xml";
		File mpowerConf = new File(mpowerConfPath);
		return mpowerConf.isFile();
	}
	
	public int intProperty(String userLib, String propName, int  dft) {
		
		// The conf directory under ServerProperties.mpowerProddata, ending with a separator,
		// matching what the overload below expects.
		String fileloc = ServerProperties.mpowerProddata +  "conf" + File.separator;
		return  intProperty(fileloc, userLib, propName, dft);

	}
	/**
	 * Returns dft when the key is absent or the file cannot be loaded. Only ConfigurationException
	 * is caught, so a runtime exception thrown while converting a non-numeric value passes to the
	 * caller.
	 */
	public int intProperty(String fileloc, String userLib, String propName, int  dft) {
		
		int property = dft;
		String mpowerConf =  fileloc +  MPOWER_CONFIG + "-" + userLib + ".xml";
		XMLConfiguration model = null;
		
		
		try {
			model = new XMLConfiguration(mpowerConf);
			property = model.getInt(propName, dft);
		} catch (ConfigurationException cex) {
			log.error("Failed to get property " + propName, cex);
		} 

		return property;

	}
	
	/**
	 * Same lookup as the int overload, but returns the raw string, or dft when the key is absent
	 * or loading fails.
	 */
	public String intProperty(String fileloc, String userLib, String propName, String  dft) {
		
		String property = dft;
		String mpowerConf =  fileloc +  MPOWER_CONFIG + "-" + userLib + ".xml";
		XMLConfiguration model = null;
		
		try {
			model = new XMLConfiguration(mpowerConf);
			property = model.getString(propName, dft);
		} catch (ConfigurationException cex) {
			log.error("Failed to get property " + propName, cex);
		} 

		return property;

	}


	/**
	 * Returns element tag names, not their values or text. The list is empty when the document
	 * cannot be loaded, when nothing matches, or when the expression fails to compile, in which
	 * case the stack trace is printed.
	 */
	public List<String> elementNames(String fileloc, String userLib, String xpathExpr) {
		
		List<String> langs = new ArrayList<String>();
		AppServletConfig xmlCofg = new AppServletConfig();
		
		String mpowerConf =  fileloc +  MPOWER_CONFIG + "-" + userLib + ".xml";
		Document doc = xmlCofg.appConfigDoc(mpowerConf);
		
		// Returning before the XPath work keeps a null document from reaching evaluate.
		if (doc == null) { return langs ; }
		          
		  XPathFactory factory = XPathFactory.newInstance();
		  XPath xpath = factory.newXPath();

		  try {
			  XPathExpression expr  = xpath.compile(xpathExpr); 
			  Object result = expr.evaluate(doc, XPathConstants.NODESET);
			  NodeList nodes = (NodeList) result;
			  for (int i = 0; i < nodes.getLength(); i++) {

				  Node node = nodes.item(i);
				  String name = node.getNodeName();
				  langs.add(name);
			  }
		  
		  	} catch (XPathExpressionException ex) {
		  		ex.printStackTrace();
		  	}

		
		return langs;

	}

	/*
	 * Returns a single value as is; multiple values are joined with commas,
	 * skipping blank ones.
	 */
	public String stringProperty(String fileloc, String userLib, String propName, String  dft) {
		
		// Stays dft when the key has no values or loading fails, since the ConfigurationException
		// is swallowed.
		String property = dft;
		String mpowerConf =  fileloc +  MPOWER_CONFIG + "-" + userLib + ".xml";
		XMLConfiguration model = null;
		
		try {
			model = new XMLConfiguration(mpowerConf);

			@SuppressWarnings("unchecked")
			List<Object> vals0 = model.getList(propName);
			List<String> vals = new ArrayList<String>();
			for (Object obj : vals0) {
				// Concatenating with "" turns every element into a string, so a null element
				// becomes "null" rather than being skipped.
				vals.add("" + obj );
			}
			
			if (vals.size() == 1) {
				property = vals.get(0);
			}
			
			String prop = "";
			// Example: values "a", " ", "b" give "a,b", with the blank one skipped. If every value
			// is blank the result is "" rather than dft. A single blank value is still returned as
			// is, by the branch above.
			if (vals.size() > 1) {
				String comma = "";
				Iterator<String> iter = vals.iterator();
				while (iter.hasNext()) {
					String val = iter.next();
					if (val == null || val.trim().length() == 0) continue;
					prop = prop + comma + val;
					
					comma = ",";
					
				}
				property = prop;
			}
			
			
		} catch (ConfigurationException e) {
		}
		
		return property;
	}
	/*
	 * <languages pdesc="select">
		<english value="en">
			<option value="en" tdesc="English">Enabled</option>
		</english>
		</languages>
	 */
	public void addLanguage(String fileloc, String userLib, String lang, String country) {
		
		// Assumes the file loads; the document is used without a null check.
		AppServletConfig xmlCofg = new AppServletConfig();
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
		Document doc = xmlCofg.appConfigDoc(mpowerConf);
		// The country name becomes the tag name and lang becomes its value attribute.
		// pdesc="select" is what makes it match XPATH_LANGS.
		Element countryNode = doc.createElement(country);
        countryNode.setAttribute("pdesc", "select");
        countryNode.setAttribute("value", lang);
        Element option1 = xmlCofg.createElement(doc, "option", lang, "Enabled");
        countryNode.appendChild(option1);

        NodeList langNodes = doc.getElementsByTagName("languages");
        Node langNode = null;
        // Reuses the first languages element when one exists, otherwise builds a new one that is
        // attached below.
        if (langNodes.getLength() == 0 ) {
        	langNode = doc.createElement("languages");
        	
        } else {
        	langNode = langNodes.item(0);
        	
        	
        }
        langNode.appendChild(countryNode);
        
        Node rootnd = doc.getElementsByTagName("mpower-config").item(0);
		// Appending a node that is already in the tree moves it in DOM, so an existing languages
		// element ends up as the root's last child rather than being duplicated.
		rootnd.appendChild(langNode);
		
		xmlCofg.saveDoc(mpowerConf, doc);
		
	}
	
	/**
	 * The three text splices run first and write the file before the DOM is loaded below, so the
	 * later save keeps their additions. advancedSearchType must run before pdfVersion, because
	 * pdfVersion inserts before the closing Application_Options tag that advancedSearchType may
	 * have just created.
	 */
	public void addPreviewOptions(String fileloc, String userLib) {
		
		advancedSearchType( fileloc,  userLib);
		hashPassword( fileloc,  userLib);
		pdfVersion( fileloc,  userLib);
		
		String prop = "";

		// The preview block is built only when preview_type is absent. Here a null default means
		// "not found".
		prop = stringProperty(fileloc, userLib, "Application_Preview_Options.preview_type[@value]", null);
		if (prop != null) return;


		AppServletConfig xmlCofg = new AppServletConfig();
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
		Document doc = xmlCofg.appConfigDoc(mpowerConf);

		// Either the existing Application_Preview_Options element or a new detached one with a
		// tabDescription attribute.
		Element outNodeNode = getOutNode("Application_Preview_Options", doc, "Application Preview Options");
        
		Element subNode1 = previewType(doc);
        outNodeNode.appendChild(subNode1);
        
        Element subNode2 = defaultCalendarDatePattern(doc);
        outNodeNode.appendChild(subNode2);
        
        // Five menu sizes are added in order: 1→10, 2→100, 3→500, 4→1000 and 5→5000.
        Element subNode3 = preview_max_rows(doc,1, 10, 
        		"This property sets the first number that can be selected on the application preview \"max rows\" menu.");
        outNodeNode.appendChild(subNode3);
        
        Element subNode3a = preview_max_rows(doc,2, 100, 
        		"This property sets the second number that can be selected on the application preview \"max rows\" menu.");
        outNodeNode.appendChild(subNode3a);
        
        Element subNode4 = preview_max_rows(doc,3, 500, 
        		"This property sets the third number that can be selected on the application preview \"max rows\" menu.");
        outNodeNode.appendChild(subNode4);
        Element subNode5 = preview_max_rows(doc,4, 1000, 
        		"This property sets the fourth number that can be selected on the application preview \"max rows\" menu.");
        outNodeNode.appendChild(subNode5);
        
        Element subNode5a = preview_max_rows(doc,5, 5000, 
        		"This property sets the fifth number that can be selected on the application preview \"max rows\" menu.");
        outNodeNode.appendChild(subNode5a);
                
        Node rootnd = doc.getElementsByTagName("mpower-config").item(0);
		// Attaches a new section, or moves an existing one to the end of the root.
		rootnd.appendChild(outNodeNode);
		
		xmlCofg.saveDoc(mpowerConf, doc);

	}
	
	/**
	 * Builds a select element with value "1", so the preview starts enabled. Its options "0"
	 * (Disabled) and "1" (Enabled) and a comment are added as children. The element is returned
	 * unattached for the caller to place.
	 */
	public Element previewType(Document doc) {
        AppServletConfig xmlCofg = new AppServletConfig();
        Element subNode = doc.createElement("preview_type");
        subNode.setAttribute("pdesc", "select");
        subNode.setAttribute("value", "1");
        
        Element option1 = xmlCofg.createElement(doc, "option", "0", "Disabled");
        subNode.appendChild(option1);
        Element option2 = xmlCofg.createElement(doc, "option", "1", "Enabled");
        subNode.appendChild(option2);
        
        Element comment = xmlCofg.createElement(doc, "comment", null, 
        		"Setting this property will enable or disabled the application preview feature on the Application Menu screens.");
        subNode.appendChild(comment);
        
        return subNode;
	}
	
	/**
	 * Returns an unattached element whose value attribute holds the default pattern "yyyymmdd",
	 * plus a comment child.
	 */
	public Element defaultCalendarDatePattern(Document doc) {
        AppServletConfig xmlCofg = new AppServletConfig();
        Element subNode = doc.createElement("defaultCalendarDatePattern");
        subNode.setAttribute("pdesc", "defaultCalendarDatePattern");
        subNode.setAttribute("value", "yyyymmdd");
        
        Element comment = xmlCofg.createElement(doc, "comment", null,
          		"Default calendar date pattern used in m-Power preview.");
        subNode.appendChild(comment);
        
        return subNode;
	}
	
	/**
	 * Example: index 3 and max 500 give element preview_max_rows_3 with pdesc "preview_max_rows_3"
	 * and value "500", plus a comment child holding commentText.
	 */
	public Element preview_max_rows(Document doc, int index, int max, String commentText) {
		AppServletConfig xmlCofg = new AppServletConfig();
		String nodeName = "preview_max_rows_" + index;
        Element subNode = doc.createElement(nodeName);
        subNode.setAttribute("pdesc", nodeName);
        subNode.setAttribute("value", "" + max);
        
        Element comment = xmlCofg.createElement(doc, "comment", null, commentText);
        subNode.appendChild(comment);
        
        return subNode;
	}
	/**
	 * A newly created element is not attached to the document; the caller must append it. tabDesc
	 * is applied only to a new element, so an existing one keeps its attributes.
	 */
	public Element getOutNode(String outNodeName, Document doc, String tabDesc) {
        NodeList outNodes = doc.getElementsByTagName(outNodeName);
        Element  outNodeNode = null;
        if (outNodes.getLength() == 0 ) {
        	outNodeNode = doc.createElement(outNodeName);
        	if (tabDesc != null) {
        		outNodeNode.setAttribute("tabDescription", tabDesc);
        	}
        	
        } else {
        	outNodeNode = (Element) outNodes.item(0);
        	
        }
        
        return outNodeNode;
	}
	
	/**
	 * Removes only the first element with that tag name. When none exists the method returns
	 * without rewriting the file.
	 */
	public void removeNode(String fileloc, String userLib, String nodeName) {
		AppServletConfig xmlCofg = new AppServletConfig();
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
		Document doc = xmlCofg.appConfigDoc(mpowerConf);

        NodeList langNodes = doc.getElementsByTagName(nodeName);
        if (langNodes.getLength() == 0 ) {
        	return;
        }

    	
		Node langNode = langNodes.item(0);
		langNode.getParentNode().removeChild(langNode);
		
		xmlCofg.saveDoc(mpowerConf, doc);
	}
	
	/* add advanced search type, defaults to 0 which is 'Advanced Search Row'
	 * <Application_Options tabDescription="Application Options">
  		<advanced_search_type pdesc="advanced search type" value="0">
      	<option value="0">Advanced Search Row</option>
      	<option value="1">Advanced Search Dialog</option>
      	<comment>Specify if Advanced Search Row or Advanced Search Dialog should be used in Work-With Maintainer, Grid Maintainer, Calendar, and Multiple Record Retrievals.</comment>
      	</advanced_search_type>
      	</Application_Options>
	 */
	public void advancedSearchType(String fileloc, String userLib) {

		// Works on the raw text rather than a DOM, so the file's existing formatting and comments
		// are kept as written.
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
		File file = new File(mpowerConf);
		if (!file.exists()) {
			log.info("file does not exist: " + mpowerConf);
			return;
		}
		
		String mPowerConfig = "";
		
		try {
			// Reads with the platform default charset. On failure mPowerConfig stays "", so the
			// blank check below stops the method.
			mPowerConfig = FileUtils.readFileToString(file);
		} catch (IOException cex) {
			log.error("error:", cex);
		}

		if (mPowerConfig == null || mPowerConfig.trim().length() == 0) {
			log.warn("Cannot insert m-Power property");
			return;
		}


		// The space after the tag name keeps a longer tag that shares the prefix from counting as
		// a match. Any match means the entry already exists and nothing is written.
		int pos = mPowerConfig.indexOf("<advanced_search_type ");
		if (pos > 0) {
			return;
		}
		
		// The block goes just before the root's closing tag. Without that tag the file is left
		// unchanged.
		pos = mPowerConfig.indexOf("</mpower-config>");
		if (pos < 0) {
			return;
		}
		
		String prop = " <Application_Options tabDescription=\"Application Options\">\n";
		prop +=   "   <advanced_search_type pdesc=\"advanced search type\" value=\"0\">\n";
		prop +=   "     <option value=\"0\">Advanced Search Row</option>\n";
		prop +=   "     <option value=\"1\">Advanced Search Dialog</option>\n";
		prop +=   "     <comment>Specify if Advanced Search Row or Advanced Search Dialog should be used in Work-With Maintainer, Grid Maintainer, Calendar, and Multiple Record Retrievals.</comment>\n";
		prop +=   "   </advanced_search_type>\n";		
		prop +=   " </Application_Options>\n\n";

		
		// Example: for text "<mpower-config>X</mpower-config>", pos is 16, s1 is
		// "<mpower-config>X" and s2 is "</mpower-config>", so the new block lands between them.
		String s1 = mPowerConfig.substring(0,pos);
		String s2 = mPowerConfig.substring(pos);
		String newStr = s1 + prop + s2;
		
		try {
			FileUtils.writeStringToFile(file, newStr);
		} catch (IOException cex) {
			log.error("error:", cex);
		}
		
	}
	/*
	 * add hash password
	 * <hash_password pdesc="hash_password" value="">
       <comment>Hash password in Manage Application Users screen. (SHA-256, SHA-384, SHA-512 etc.)</comment>
      </hash_password>
	 */
	public void hashPassword(String fileloc, String userLib) {

		// Same read, check and splice steps as advancedSearchType, but the block is a single
		// hash_password element placed directly under the root with an empty value.
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
		File file = new File(mpowerConf);
		if (!file.exists()) {
			log.info("file does not exist: " + mpowerConf);
			return;
		}
		
		String mPowerConfig = "";
		
		try {
			mPowerConfig = FileUtils.readFileToString(file);
		} catch (IOException cex) {
			log.error("error:", cex);
		}

		if (mPowerConfig == null || mPowerConfig.trim().length() == 0) {
			log.warn("Cannot insert m-Power property");
			return;
		}


		// With a match the file is left as is, so an existing value is never reset.
		int pos = mPowerConfig.indexOf("<hash_password ");
		if (pos > 0) {
			return;
		}
		
		pos = mPowerConfig.indexOf("</mpower-config>");
		if (pos < 0) {
			return;
		}
		
		String prop =   " <hash_password pdesc=\"hash_password\" value=\"\">\n";
		prop +=   "   <comment>Hash password in Manage Application Users screen. (SHA-256, SHA-384, SHA-512 etc.)</comment>\n";
		prop +=   " </hash_password>\n\n";

        
		String s1 = mPowerConfig.substring(0,pos);
		String s2 = mPowerConfig.substring(pos);
		String newStr = s1 + prop + s2;
		
		try {
			FileUtils.writeStringToFile(file, newStr);
		} catch (IOException cex) {
			log.error("error:", cex);
		}
		
	}

	/*
	 * add pdf version
	 *	<pdf_renderer_version pdesc="PDF renderer version" value="1">
      	<option value="1">Legacy</option>
      	<option value="2">Javascript Enabled</option>
      </pdf_renderer_version>

	 */
	public void pdfVersion(String fileloc, String userLib) {

		// Unlike the two splices above, this one inserts inside the first Application_Options
		// section, before its closing tag. It does nothing if that section is absent.
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
		File file = new File(mpowerConf);
		if (!file.exists()) {
			log.info("file does not exist: " + mpowerConf);
			return;
		}
		
		String mPowerConfig = "";
		
		try {
			mPowerConfig = FileUtils.readFileToString(file);
		} catch (IOException cex) {
			log.error("error:", cex);
		}

		if (mPowerConfig == null || mPowerConfig.trim().length() == 0) {
			log.warn("Cannot insert m-Power property");
			return;
		}


		// No trailing space here, so any tag starting with this name counts as present.
		int pos = mPowerConfig.indexOf("<pdf_renderer_version");
		if (pos > 0) {
			return;
		}
		
		pos = mPowerConfig.indexOf("</Application_Options>");
		if (pos < 0) {
			return;
		}
		
		String prop =   " <pdf_renderer_version pdesc=\"PDF renderer version\" value=\"1\">\n";
		prop +=   "   <option value=\"1\">Legacy</option>\n";
		prop +=   "   <option value=\"2\">Javascript Enabled</option>\n";
		prop +=   "   <comment>Please see documentation for additional information. http://docs.vendor.example/pdf-size</comment>\n";
		prop +=   " </pdf_renderer_version>\n\n";

        
		String s1 = mPowerConfig.substring(0,pos);
		String s2 = mPowerConfig.substring(pos);
		String newStr = s1 + prop + s2;
		
		try {
			FileUtils.writeStringToFile(file, newStr);
		} catch (IOException cex) {
			log.error("error:", cex);
		}
		
	}

	/*
	 * ads_db_add property in mpower-config; returns the existing value if present
	 */
	public String adsDbAdd(String fileloc, String userLib, String dbAdd) {

		// Inserts an ads_db_add element with value dbAdd into Application_Options, or returns the
		// value already there without writing. It returns null when the file is missing or blank
		// or has no closing Application_Options tag; that check runs before the lookup for an
		// existing entry.
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
		File file = new File(mpowerConf);
		if (!file.exists()) {
			log.info("file does not exist: " + mpowerConf);
			return null ;
		}
		
		String mPowerConfig = "";
		
		try {
			mPowerConfig = FileUtils.readFileToString(file);
		} catch (IOException cex) {
			log.error("error:", cex);
		}

		if (mPowerConfig == null || mPowerConfig.trim().length() == 0) {
			log.warn("Cannot insert m-Power property");
			return null;
		}


		int pos = mPowerConfig.indexOf("</Application_Options>");
		if (pos < 0) {
			return null;
		}
		
		int pos3 = mPowerConfig.indexOf("<ads_db_add");
		if (pos3 > 0) {
			// Adding 7 skips the seven characters of value=" to reach the first character of the
			// value. Example: for ...value="abc"..., p2 points at v, p2+7 at a, p3 at the closing
			// quote, and the method returns "abc".
			int p2 = mPowerConfig.indexOf("value=\"", pos3);
			int p3 = mPowerConfig.indexOf("\"",p2 +7);
			return mPowerConfig.substring(p2+7, p3);  // ads_db
		}

		
		// dbAdd goes into the attribute exactly as given.
		String prop = " <ads_db_add pdesc=\"ads_db_add\" value=\"" + dbAdd +  "\">\n";
		prop +=   "   <comment>Advantage Database</comment>\n";
		prop +=   " </ads_db_add>\n\n";
        
		String s1 = mPowerConfig.substring(0,pos);
		String s2 = mPowerConfig.substring(pos);
		String newStr = s1 + prop + s2;
		
		try {
			FileUtils.writeStringToFile(file, newStr);
		} catch (IOException cex) {
			log.error("error:", cex);
		}
		
		// Returned even when the write fails, because the IOException is only logged.
		return dbAdd;
	}

	/*
	 * <postgres_db_name pdesc="postgres_db_name" value="adsdemo ">
    <comment>Postgres Database Name</comment>
   </postgres_db_name>
	 */
	public String addPostgresDbName(String fileloc, String userLib, String beanid) {

		// Same flow as adsDbAdd for a postgres_db_name entry holding beanid. It returns the
		// existing value if the tag is found, otherwise inserts beanid before the closing
		// Application_Options tag and returns it.
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
		File file = new File(mpowerConf);
		if (!file.exists()) {
			log.info("file does not exist: " + mpowerConf);
			return null ;
		}
		
		String mPowerConfig = "";
		
		try {
			mPowerConfig = FileUtils.readFileToString(file);
		} catch (IOException cex) {
			log.error("error:", cex);
		}

		if (mPowerConfig == null || mPowerConfig.trim().length() == 0) {
			log.warn("Cannot insert m-Power property");
			return null;
		}


		int pos = mPowerConfig.indexOf("</Application_Options>");
		if (pos < 0) {
			return null;
		}
		
		int pos3 = mPowerConfig.indexOf("<postgres_db_name");
		if (pos3 > 0) {
			// Same offset arithmetic as in adsDbAdd: 7 is the length of value=".
			int p2 = mPowerConfig.indexOf("value=\"", pos3);
			int p3 = mPowerConfig.indexOf("\"",p2 +7);
			return mPowerConfig.substring(p2+7, p3);  // postgres_db_name
		}

		String prop = " <postgres_db_name pdesc=\"postgres_db_name\" value=\"" + beanid +  "\">\n";
		prop +=   "   <comment>Postgres Database Name</comment>\n";
		prop +=   " </postgres_db_name>\n\n";
        
		String s1 = mPowerConfig.substring(0,pos);
		String s2 = mPowerConfig.substring(pos);
		String newStr = s1 + prop + s2;
		
		try {
			FileUtils.writeStringToFile(file, newStr);
		} catch (IOException cex) {
			log.error("error:", cex);
		}
		
		return beanid;
	}

	/*
	 * <postgres_db_bean pdesc="postgres_db_bean" value="adsdemo ">
    <comment>Postgres Database Bean</comment>
   </postgres_db_bean>
	 */
	public String addPostgresDbBean(String fileloc, String userLib, String beanid) {

		// Same flow as adsDbAdd for a postgres_db_bean entry. It returns any existing value
		// unchanged, otherwise inserts beanid and returns it.
		String mpowerConf = fileloc + MPOWER_CONFIG + "-" + userLib + ".xml";
		File file = new File(mpowerConf);
		if (!file.exists()) {
			log.info("file does not exist: " + mpowerConf);
			return null ;
		}
		
		String mPowerConfig = "";
		
		try {
			mPowerConfig = FileUtils.readFileToString(file);
		} catch (IOException cex) {
			log.error("error:", cex);
		}

		if (mPowerConfig == null || mPowerConfig.trim().length() == 0) {
			log.warn("Cannot insert m-Power property");
			return null;
		}


		int pos = mPowerConfig.indexOf("</Application_Options>");
		if (pos < 0) {
			return null;
		}
		
		int pos3 = mPowerConfig.indexOf("<postgres_db_bean");
		if (pos3 > 0) {
			// Extracts the quoted text after the first value=" that follows the tag.
			int p2 = mPowerConfig.indexOf("value=\"", pos3);
			int p3 = mPowerConfig.indexOf("\"",p2 +7);
			return mPowerConfig.substring(p2+7, p3);  // postgres_db_bean
		}

		String prop = " <postgres_db_bean pdesc=\"postgres_db_bean\" value=\"" + beanid +  "\">\n";
		prop +=   "   <comment>Postgres Database Bean</comment>\n";
		prop +=   " </postgres_db_bean>\n\n";
        
		String s1 = mPowerConfig.substring(0,pos);
		String s2 = mPowerConfig.substring(pos);
		String newStr = s1 + prop + s2;
		
		try {
			FileUtils.writeStringToFile(file, newStr);
		} catch (IOException cex) {
			log.error("error:", cex);
		}
		
		return beanid;
	}

	
	/**
	 * Sample run that reads two integer keys from a local settings file and prints them, using 0
	 * as the default.
	 */
	public static void main(String[] args) {
		
		String fileloc = "C:/m-power/proddata/conf";
		String lib = "MRCJAVA6";

		MpowerConfig test = new MpowerConfig();
		// The trailing slash is needed because intProperty appends the file name to fileloc
		// directly.
		fileloc = fileloc + "/";
        int prop = test.intProperty(fileloc, lib, "DB_Options.alpha_type[@value]", 0);
      	System.out.println("prop=" + prop);

        prop = test.intProperty(fileloc, lib, "Mobile_Options.devices_to_support[@value]", 0);
		System.out.println("prop=" + prop);
	}

}
