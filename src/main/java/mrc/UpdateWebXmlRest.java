/*
 * Edits a web.xml file as plain text so it declares a Jersey servlet whose package list begins
 * with the $LIB marker and holds com.jaldelor.db, mrc and a given library. createRESTful reads the
 * whole file, then either appends the block from stringRESTful before the closing web-app tag or
 * patches the existing param-value in place, calling writeFile after each change. The synchronized
 * methods only serialize calls made on the same instance, and main runs one pass against a fixed
 * install path.
 */
package mrc;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Update web.xml rest service definition 
 */
public class UpdateWebXmlRest {
	static String sep = File.separator;
	
	public static void main(String[] args) {
		UpdateWebXmlRest con = new UpdateWebXmlRest();
		String mpowerRoot = "C:/m-power_distribution/m-power";
		String xmlfile = mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "web.xml";
		con.createRESTful(xmlfile,"MRCJAVA2X");
	}
	
	/**
	 * Inserts the RESTful servlet definition into web.xml, or adds lib to its package list.
	 * @param file path of web.xml
	 * @param lib library to register
	 */
	public synchronized void createRESTful(String file,String lib) {
		String xmlString = "";
		try {
			xmlString = FileUtils.readFileToString(new File(file));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		String endTag = "</web-app>";
		// The first occurrence of this marker anchors every later edit; each edit inserts text
		// after it, so pos stays valid across them.
		int pos = xmlString.indexOf("<param-value>$LIB");
		if (pos < 0) {
			String restStr = stringRESTful();
			// The block already lists com.jaldelor.db and mrc, so only lib is added: for MRCJAVA2X
			// the value becomes $LIB;MRCJAVA2X;com.jaldelor.db;mrc.
			restStr = StringUtils.replace(restStr, "$LIB", "$LIB;" + lib);
			xmlString = StringUtils.replace(xmlString, endTag, (restStr + "\n" + endTag));
			writeFile(xmlString,file);
			System.out.println("RESTful servlet definition inserted into web.xml");
			return;
		}
		
		// com.jaldelor.db must be in the package list
		String restServiceDb = "com.jaldelor.db";
		int pos3 = xmlString.indexOf(restServiceDb);
		if (pos3 < 0) {		
			// get libraries param value
			int pos2 = xmlString.indexOf("</param-value>",pos);		
			// libparm runs from the opening param-value tag up to, not including, its closing tag;
			// because it starts with the first anchor, the replace below cannot touch any text
			// before pos.
			String libparm = xmlString.substring(pos,pos2);		
			// insert into library list
			String libparm2 = StringUtils.replace(libparm, "$LIB", "$LIB;" + restServiceDb);
			xmlString = StringUtils.replace(xmlString,libparm,libparm2);
			writeFile(xmlString,file);
		}
		
		// mrc must be in the package list
		restServiceDb = ";mrc";
		pos3 = xmlString.indexOf(restServiceDb);
		if (pos3 < 0) {		
			// get libraries param value
			int pos2 = xmlString.indexOf("</param-value>",pos);		
			String libparm = xmlString.substring(pos,pos2);		
			// insert into library list
			String libparm2 = StringUtils.replace(libparm, "$LIB", "$LIB;" + "mrc");
			xmlString = StringUtils.replace(xmlString,libparm,libparm2);
			writeFile(xmlString,file);
		}
		
		// get libraries param value
		int pos2 = xmlString.indexOf("</param-value>",pos);		
		String libparm = xmlString.substring(pos,pos2);		
		
		// test if this lib in library list, and add if not
		if (libparm.matches(".*?\\b" + lib + "\\b.*?")) {
			return;
		}		
		// New entries go directly after $LIB, so the most recently added library is listed first.
		String libparm2 = StringUtils.replace(libparm, "$LIB", "$LIB;" + lib);
		xmlString = StringUtils.replace(xmlString,libparm,libparm2);
		
		writeFile(xmlString,file);
		System.out.println(lib + " inserted into RESTful servlet definition in web.xml");
	}
	
	String InsertUrlPatternXXX(String xmlString,String lib) {
		String mrcRest = "<servlet-name>mrc-REST-Service</servlet-name>";
		int pos = xmlString.indexOf(mrcRest);
		if (pos < 0) return xmlString;
		
		String pattern = "<url-pattern>/rest/$LIB/*</url-pattern>";
		pattern = StringUtils.replace(pattern, "$LIB", lib);
		int pos1 = xmlString.indexOf(pattern,pos);
		if (pos1 > 0) return xmlString;
		
		int pos2 = xmlString.indexOf("</servlet-mapping>", pos);
		String s1 = xmlString.substring(0,pos2);
		String s2 = xmlString.substring(pos2);
		String ss = s1 + "    " + pattern + "\n  " + s2;
		
		return ss;
	}
		
	/**
	 * Failures are only printed, so callers carry on as if the write succeeded.
	 */
	synchronized void writeFile(String xmlString,String file) {
        try { 
        	FileUtils.write(new File(file), xmlString); 
        }catch(IOException e) {e.printStackTrace();}
	}
	String stringRESTful() {
		String str = "<servlet>\n<servlet-name>mrc-REST-Service</servlet-name>\n";
		str += "  <servlet-class>org.glassfish.jersey.servlet.ServletContainer</servlet-class>\n";
		str += "  <init-param>\n";
		str += "   <param-name>jersey.config.server.provider.packages</param-name>\n";
		str += "   <param-value>$LIB;com.jaldelor.db;mrc</param-value>\n";
		str += "  </init-param>\n";
		str += "  <load-on-startup>1</load-on-startup>\n";
		str += "</servlet>\n";
		
		str += "<servlet-mapping>\n";
		str += "  <servlet-name>mrc-REST-Service</servlet-name>\n";
		str += "  <url-pattern>/rest/*</url-pattern>\n";
		str += "</servlet-mapping>\n";
		return str;
	}
}
