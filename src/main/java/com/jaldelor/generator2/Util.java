/*
 * Static helpers for the generators. They turn raw field names into Java-safe identifiers by
 * replacing punctuation with a letter plus underscore, build getter and setter call text from
 * them, and URL-encode names. They also read values from template .ftl files and from
 * PropertyList.xml under an mpowerRoot folder. The .ftl readers pick the folder from a query-type
 * code ("M", "R", "S", otherwise retrieval) and scan the raw text for a tag followed by
 * value="...". getAppType keeps appType results in a static table keyed by template name.
 */
package com.jaldelor.generator2;

import com.jaldelor.appProperties.AppProperties;
import com.jaldelor.appProperties.Templates;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Util 
{
	
	private static Logger log = LogManager.getLogger(Util.class);
	
	public static String field_oGetter(String name)
	{
		String name_en = encodeForAccessor(name);
		// Builds call text from the encoded name, e.g. "a#b" becomes "aP_b", then "AP_b", then
		// "getAP_b_o()".
		return "get" + name_en + "_o()";
	}
	
	public static String field_oSetter(String name)
	{
		String name_en = encodeForAccessor(name);
		// The setter text has empty parentheses just like the getter, so callers must add any
		// argument themselves.
		return "set" + name_en + "_o()";
	}
	
	public static String fieldGetter(String name)
	{
		String name_en = encodeForAccessor(name);
		return "get" + name_en + "()";
	}
	
	public static String encodeForAccessor(String name)
	{
		String name_en = encodeFieldName(name);
		
		// Capitalizes only the first character, e.g. "x" gives "X"; an empty or whitespace-only
		// name throws at substring(0, 1).
		String c1 = name_en.substring(0, 1).toUpperCase();
		name_en = name_en.length() >1 ? c1 + name_en.substring(1) : c1;
		
		return name_en;
	}
	
	public static String encodeFieldForHtm(String name)
	{
		String name_en = encodeFieldName(name);
		
		if (name_en.length() == 1)
		{
			name_en =  name_en.toLowerCase();
			return name_en;
		}
		
		char c1 = name_en.charAt(0); 
		char c2 = name_en.charAt (1);
	
		// Only the case of the first character changes, and only when the first two differ in
		// case: "Cxxx" gives "cxxx", "cXXXX" gives "CXXXX", while "ccXXX" and "CCx" stay as they
		// are.
		if (Character.isUpperCase(c1) && ! Character.isUpperCase(c2))
		{
			name_en = name_en.substring(0, 1).toLowerCase() + name_en.substring(1);
		}
		else if ( ! Character.isUpperCase(c1) && Character.isUpperCase(c2) )
		{
			name_en =  name_en.substring(0, 1).toUpperCase() + name_en.substring(1);
		}
		
		return name_en;
	}
	
	public static String encodeFieldName(String name)
	{
		// Each symbol maps to a letter plus "_", e.g. "OPPO#" gives "OPPOP_"; "$", "(", ")" and
		// "?" are escaped because replaceAll takes a regex, and no replacement produces a symbol
		// that a later rule matches.
		String name_en = name.trim();
		
		name_en = name_en.replaceAll("#", "P_");
		name_en = name_en.replaceAll("@", "A_");
		name_en = name_en.replaceAll(" ", "S_");
		name_en = name_en.replaceAll(">", "G_");
		name_en = name_en.replaceAll("/", "L_");
		name_en = name_en.replaceAll("\\$", "D_");
		name_en = name_en.replaceAll("&", "M_");
		name_en = name_en.replaceAll("-", "Q_");
		name_en = name_en.replaceAll("%", "C_");
		name_en = name_en.replaceAll("\\(", "R_");
		name_en = name_en.replaceAll("\\)", "E_");
		name_en = name_en.replaceAll("\\?", "U_");
		name_en = name_en.replaceAll(":", "O_");
		
		return name_en;
	}
	
	public static String encodeFieldNameURL(String name)
	{
		String name_en = name;
		
		try 
		{
			// Standard form encoding, e.g. "VV#YY" gives "VV%23YY"; encoding again turns "%" into
			// "%25", which main shows. On failure the input comes back unchanged.
			name_en = URLEncoder.encode(name, "UTF-8");
		} catch (Exception e) 
		{
			e.printStackTrace();
		} 
		
		return name_en;
	}
	
	/**
	 * to get the value attribute of a property from templates under folders: maintainer, retrieval, report, summary
	 */
	public static String tplPropertyXXX(String propName, String tplName, String qtype, String mpowerRoot)
	{
		String sep = File.separator;
		String folder = "retrieval";
		
		// qtype must not be null; any code other than "M", "R" or "S" falls back to the retrieval
		// folder.
		if (qtype.equals("M"))
		{
			folder =  "maintainer";
		}
		else if (qtype.equals("R"))
		{
			folder =  "report";
		}
		else if (qtype.equals("S"))
		{
			folder =  "summary";
		}
		
		// mpowerRoot is joined with no separator after it, so it must end with one.
		String file = mpowerRoot + "proddata" + sep + "templates" + sep + folder;
		file += sep + tplName + ".ftl";
		
		File tplfile = new File(file);
		
		String apptype = "";
		try 
		{
			String content = FileUtils.readFileToString(tplfile);
			
			String propertyName = "<" + propName;
			int pos = content.indexOf(propertyName);
			if (pos > 0)
			{
				 // The search for value=" starts at the tag; adding 7 skips those seven
				 // characters, so `<app_type value="3"/>` yields "3".
				 int pos1 = content.indexOf("value=\"", pos);
				 if (pos1 > 0)
				 {
					 String val = content.substring(pos1+7);					 
					 pos = val.indexOf("\"");
					 val = val.substring(0, pos);
					 apptype = val;
				 }
			}
		} 
		catch (IOException e) 
		{
			// A read failure is printed and the method returns "".
			e.printStackTrace();
		}
		
		return apptype;
	}
	
	/**
	 * to get the template version from the properties XML, "0" if the template is not listed
	 */
	public static String tplProperty2(String propName, String tplName, String mpowerRoot)
	{
		String sep = File.separator;
		
		String pfile = mpowerRoot + "proddata" + sep + "templates" + sep + "all" + sep + "properties" + sep + "PropertyList.xml";
		AppProperties aprop = new AppProperties(pfile);
				
		// ".ftl" is appended because the properties list keys templates by file name.
		Templates.Template template = aprop.getTemplate(tplName + ".ftl");
		
		String version = "0";
		if (template != null)
		{
			version = template.getVersion();
		}
		
		return version;
	}
	
	/**
	 * to get app type as int parsed from template
	 * 
	 * @param tplName
	 * @param qtype
	 * @return
	 */
	public static int appType(String tplName, String qtype, String mpowerRoot)
	{
		String sep = File.separator;
		String folder = "retrieval";
		
		if (qtype.equals("M"))
		{
			folder =  "maintainer";
		}
		else if (qtype.equals("R"))
		{
			folder =  "report";
		}
		else if (qtype.equals("S"))
		{
			folder =  "summary";
		}
		
		String file = mpowerRoot + "proddata" + sep + "templates" + sep + folder;
		file += sep + tplName + ".ftl";
		
		File tplfile = new File(file);
		
		// 99 comes back when the file cannot be read or the tag or value is missing; a non-numeric
		// value throws NumberFormatException.
		int apptype = 99;
		try 
		{
			String content = FileUtils.readFileToString(tplfile);
			
			int pos = content.indexOf("<app_type");
			if (pos > 0)
			{
				 int pos1 = content.indexOf("value=\"", pos);
				 if (pos1 > 0)
				 {
					 String val = content.substring(pos1+7);					 
					 pos = val.indexOf("\"");
					 val = val.substring(0, pos);
					 apptype = Integer.parseInt(val);
				 }
			}
		} 
		catch (IOException e) 
		{
		}
		
		return apptype;
	}
	
	/**
	 * read template version date from template...
	 * 
	 * @param tplName
	 * @param qtype
	 * @return
	 */
	public static int tplVersionDate(String tplName, String qtype, String mpowerRoot)
	{
		String sep = File.separator;
		String folder = "retrieval";
		
		if (qtype.equals("M"))
		{
			folder =  "maintainer";
		}
		else if (qtype.equals("R"))
		{
			folder =  "report";
		}
		else if (qtype.equals("S"))
		{
			folder =  "summary";
		}
		
		String file = mpowerRoot + "proddata" + sep + "templates" + sep + folder;
		file += sep + tplName + ".ftl";
		
		File tplfile = new File(file);
		
		// As in appType, 99 is the default and a non-numeric value throws.
		int tpldate = 99;
		try 
		{
			String content = FileUtils.readFileToString(tplfile);
			
			int pos = content.indexOf("<app_template_version");
			if (pos > 0)
			{
				 int pos1 = content.indexOf("value=\"", pos);
				 if (pos1 > 0)
				 {
					 String val = content.substring(pos1+7);					 
					 pos = val.indexOf("\"");
					 val = val.substring(0, pos);
					 tpldate = Integer.parseInt(val);
				 }
			}
		} 
		catch (IOException e) 
		{
		}
		
		return tpldate;
	}
	
	/**
	 * Entries are never removed, so each value holds for the life of the class, including a
	 * default of 99.
	 */
	private static Hashtable<String, Integer> apptypes = new Hashtable<String, Integer>();
	
	public static int getAppType(String tplName,String qtype, String mpowerRoot)
	{
		int apptype = 0;
		
		// The cache key is only tplName, so the first call's qtype and mpowerRoot decide the value
		// stored for that name.
		Integer cachedType = apptypes.get(tplName);
		if (cachedType == null)
		{
			apptype = appType(tplName, qtype, mpowerRoot);
			apptypes.put(tplName, apptype);
		}
		else
		{
			apptype = cachedType;
		}
		
		return apptype;
	}
	
	
	public static void main(String[] args) 
	{
		String name = "OPPO#";
		System.out.println("name=" + name + ", en=" + encodeFieldName(name));
		
		name = "#opop";
		System.out.println("name=" + name + ", en=" + encodeFieldName(name));
		
		name = "P";
		System.out.println("name=" + name + ", en=" + encodeFieldName(name));
		
		name = "Cxxx";
		System.out.println("name=" + name + ", en=" + encodeFieldForHtm(name));
		name = "cXXXX";
		System.out.println("name=" + name + ", en=" + encodeFieldForHtm(name));
		name = "ccXXX";
		System.out.println("name=" + name + ", en=" + encodeFieldForHtm(name));
		
		name = "VV#YY";
		System.out.println("name=" + name + ", en=" + encodeFieldNameURL(name));
		name = encodeFieldNameURL(name);
		System.out.println("name=" + name + ", en=" + encodeFieldNameURL(name));

	}

}
