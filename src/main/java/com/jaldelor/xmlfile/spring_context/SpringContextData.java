/*
 * Reads the raw text of a spring context file and pulls beans out with regular expressions instead
 * of an XML parser. appList strips commented sections through XmlUtil.cutCommented, then finds
 * beans with a body and self-closing beans in two passes. For each one it builds a Beans.Bean from
 * its id, class and property/value pairs, decrypts the password of EncryptionDataSource beans, and
 * attaches the matching SupportedDB. The result is sorted by id. The two constructors differ only
 * in the file name they read.
 */
package com.jaldelor.xmlfile.spring_context;

import com.jaldelor.dbo.EncryptionDataSource;
import com.jaldelor.dbo.MrcSpringEncryptor;
import com.jaldelor.xmlfile.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpringContextData {

	/**
	 * Holds the whole file content and stays null when reading fails.
	 */
	private String fileStr;
	private Logger log = LogManager.getLogger(getClass());

	public SpringContextData(String fileloc){
		String xmlf = fileloc + File.separator + "mrc-spring-context.xml";
		try {
			fileStr = FileUtils.readFileToString(new File(xmlf));
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * dummy only selects this overload; its value is never read.
	 */
	public SpringContextData(String fileloc, String dummy){
		String xmlf = fileloc + File.separator + "mrc-spring-context-dist.xml";
		try {
			fileStr = FileUtils.readFileToString(new File(xmlf));
		} catch (IOException e) {
			log.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Return a list of the beans found in the spring context file, sorted by id
	 * */
	public List<Beans.Bean> appList(){
		List<Beans.Bean> apps = new ArrayList<Beans.Bean>();
		
		// The lazy body match ends a bean at the first </bean>. The attribute text before the
		// first > may not contain a slash, which keeps self-closing beans out of this pass.
		String patternStr = "<bean\\s+[^>\\/]*(?:>(.*?)<\\/bean>)";       //with body
		Pattern pattern = Pattern.compile(patternStr, Pattern.DOTALL);
		
		String fileStr0 = XmlUtil.cutCommented(fileStr);
		
		Matcher matcher = pattern.matcher(fileStr0);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			
			String pstr = fileStr0.substring(start, end);
			
			List<Beans.Bean.Property> props = propertyList(pstr);
			
			String id = getAttr(pstr, "id");
			String classname = getAttr(pstr, "class");

			// Decryption happens in place before the bean is built, so EncryptionDataSource beans
			// carry the decrypted password.
			deCryptPswd(props, classname);
			
			Beans.Bean bean = new Beans.Bean();
			bean.setId(id);
			bean.setClazz(classname);
			bean.property = props;
			// Sets the bean's db to the first supported database whose name is a prefix of the id,
			// or to an all-empty default.
			SupportedDBs dbs = new SupportedDBs();
			dbs.getDB(bean);
			apps.add(bean);
		}
		
		// This second pass catches <bean .../>. Such text has no <property> elements, so
		// propertyList returns an empty list for these beans.
		String patternStr1 = "<bean\\s+[^>]*\\/>";       //attr-only
		pattern = Pattern.compile(patternStr1, Pattern.DOTALL);
		fileStr0 = XmlUtil.cutCommented(fileStr);
		matcher = pattern.matcher(fileStr0);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			
			String pstr = fileStr0.substring(start, end);
			List<Beans.Bean.Property> props = propertyList(pstr);
			
			String id = getAttr(pstr, "id");
			String classname = getAttr(pstr, "class");

			deCryptPswd(props, classname);
			
			Beans.Bean bean = new Beans.Bean();
			bean.setId(id);
			bean.setClazz(classname);
			bean.property = props;
			SupportedDBs dbs = new SupportedDBs();
			dbs.getDB(bean);
			apps.add(bean);
		}	
		
    	// apply the sort
		Collections.sort(apps, new PropertiesSorter());

		return apps;
	}
	
	//decrypt mrcds password
	void deCryptPswd(List<Beans.Bean.Property>props, String classname) {
		// Only beans whose class attribute equals the EncryptionDataSource class name are touched,
		// and only the first property named exactly password. A null decrypt result becomes an
		// empty string.
		String encrypClass = EncryptionDataSource.class.getName();
		if(!encrypClass.equals(classname)) {
			return;
		}
		
		for(Beans.Bean.Property prop : props) {
			String name = prop.getName();
			if(!name.equals("password")) {
				continue;
			}
			
			String val = prop.getValue();
			
			String pswdEncrypt = MrcSpringEncryptor.decrypt(val);
			pswdEncrypt = (pswdEncrypt==null)?"":pswdEncrypt;
			
			prop.setValue(pswdEncrypt);
			
			break;
		}
	}
	
	public List<Beans.Bean.Property> propertyList(String pstr){
		List<Beans.Bean.Property> props = new ArrayList<Beans.Bean.Property>();
		// (?s) lets a property span several lines, and the lazy .*? stops at the first
		// </property>. A literal space must follow <property, so a tab or newline there is not
		// matched.
		String patternStr = "(?s)<property .*?</property>";
		Pattern pattern = Pattern.compile(patternStr);
		
		Matcher matcher = pattern.matcher(pstr);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			
			String str = pstr.substring(start, end);	
			
			String name = getAttr(str, "name");
			String value = getValue(str);
			
			Beans.Bean.Property prop = new Beans.Bean.Property();
			prop.setName(name);
			prop.setValue(value);
			props.add(prop);
		}
		
		return props;
	}
	
	
	/**
	 * Returns the content of the first name="..." found anywhere in the text, so in bean text it
	 * can come from a child element if the bean lacks the attribute. When there is no match the
	 * whole input is returned, not null. name goes into the regex unquoted.
	 */
	public String getAttr(String str0, String name){
		String str = str0;
		String patternStr = name + "=\"(.*?)\"";      
		Pattern pattern = Pattern.compile(patternStr);
		
		Matcher matcher = pattern.matcher(str0);
		if (matcher.find()) {
			str = matcher.group(1);
		}		
		
		return str;
	}
	
	/**
	 * Returns the first <value> content exactly as written, entities and whitespace included, or
	 * an empty string when there is none.
	 */
	public String getValue(String str){
		String val = "";
		String patternStr = "(?s)<value>(.*?)</value>";      
		Pattern pattern = Pattern.compile(patternStr);
		
		Matcher matcher = pattern.matcher(str);
		if (matcher.find()) {
			val = matcher.group(1);
		}		
		
		return val;
	}
	
	
	/**
	 * Performs the same reordering as SpringContext.sortProperties: properties prefixed driver,
	 * url, user and pass come first and the rest follow. The given lists are mutated as well.
	 */
	public void sortProperties(List<Beans.Bean> beans) {
		
		for(Beans.Bean bean : beans) {
			List<Beans.Bean.Property> props = bean.getProperty();
			List<Beans.Bean.Property> props1 = new ArrayList<Beans.Bean.Property>();
			
			String pname="driver";
			Beans.Bean.Property prop = getProp(pname, props);
			if(prop != null) props1.add(prop);
			props.remove(prop);
			
			pname="url";
			prop = getProp(pname, props);
			if(prop != null) props1.add(prop);
			props.remove(prop);
			
			pname="user";
			prop = getProp(pname, props);
			if(prop != null) props1.add(prop);
			props.remove(prop);
			
			pname="pass";
			prop = getProp(pname, props);
			if(prop != null) props1.add(prop);
			props.remove(prop);
			
			
			for(Beans.Bean.Property ps : props) {
				props1.add(ps);
			}
			
			bean.property = props1;
		}
		
	}
	
	Beans.Bean.Property getProp(String pname, List<Beans.Bean.Property> props) {
		Beans.Bean.Property prop0 = null;
		for(Beans.Bean.Property prop : props) {
			String name = prop.getName();
			if(name.startsWith(pname)){
				prop0 = prop;
				break;
			}
		}
		
		return prop0;
	}
	
	

	/**
	 * Prints the file without comments and two sample lookups done through XmlUtil.
	 */
	public static void main(String[] args) {
		
		String loc="C:/m-power_distribution/m-power/mrcjava/WEB-INF/classes";
		SpringContextData xx = new SpringContextData(loc);
		
		String str = XmlUtil.cutCommented(xx.fileStr);
		System.out.println(str);
		
		String aBean = XmlUtil.beanStr(xx.fileStr, "bean", "active_directory");
		System.out.println(aBean);
		
		String prop = XmlUtil.tagStr(xx.fileStr, "property", "username");
		System.out.println(prop);
	}
}
