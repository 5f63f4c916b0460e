/*
 * Works on template XML both as raw text and as XOM documents. Regex helpers pull tags and
 * attributes out of strings into GroupTag and Attr objects, and cut sections, comments or one
 * element out of a file's text. Loaders build documents from a file or a string and return null on
 * failure. diffXMLDocs merges a master property document into another one in place: it walks
 * master tabs, then their properties, and adds what is missing. It checks AppProperties for
 * opt-out flags, can then prune extras, and serializes the result through getFormattedXML.
 */
package com.jaldelor.xmlfile;

import com.fenmevo.DefaultProperties;
import com.jaldelor.appProperties.AppProperties;
import com.jaldelor.appProperties.Templates;
import com.jaldelor.xmlfile.mrcsignon2.Attr;
import com.jaldelor.xmlfile.mrcsignon2.GroupTag;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Serializer;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class XmlUtil {
	private static Logger log = LogManager.getLogger(XmlUtil.class);
	
	
	/**
	 * A match like `<val tablename="X" />` yields GroupTag "val" with Attr tablename=X, parsed
	 * from the whole match by attrs. Names starting with "sso" are left to tagSSO.
	 */
	public static List<GroupTag> tagsClosed(String section){
		List<GroupTag> tags =  new ArrayList<GroupTag>();
		
		// A space must follow the tag name, so "<br/>" is not matched. [^>] lets one tag span
		// several lines.
		String patternStr = "<([\\w_]*?) [^>]*?/>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(section);
		
		while(matcher.find()){
			String str = matcher.group(0);
			String tagname = matcher.group(1);
			if(tagname.startsWith("sso")) continue;
			GroupTag tag = new GroupTag(tagname);
			List<Attr> attrs =  XmlUtil.attrs(str);
			tag.setAttrs(attrs);
			
			tags.add(tag);
		}
		
		log.info(tags.size()+" tags found.");
		
		return tags;
	}
	
	
	public static List<GroupTag> tagSSO(String section){
		List<GroupTag> tags =  new ArrayList<GroupTag>();
		
		// Uses `.*?` instead of `[^>]*?`, and there is no DOTALL flag, so an sso tag written
		// across several lines is not matched here.
		String patternStr = "<([\\w_]*?) .*?/>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(section);
		
		while(matcher.find()){
			String str = matcher.group(0);
			String tagname = matcher.group(1);
			if(! tagname.startsWith("sso")) continue;
			
			GroupTag tag = new GroupTag(tagname);
			List<Attr> attrs =  XmlUtil.attrs(str);
			tag.setAttrs(attrs);
			
			tags.add(tag);
		}
		
		log.info(tags.size()+" SSO tags found");
		
		return tags;
	}
	
	
	public static List<GroupTag> tagsOpen(String section){
		List<GroupTag> tags =  new ArrayList<GroupTag>();
		
		// The backreference \1 requires a closing tag of the same name, and the lazy match pairs
		// it with the first such closing tag. An opening tag with no space after its name, such as
		// `<a>`, is not matched. Without DOTALL, the whole element must sit on one line.
		String patternStr = "<([\\w_]*?) .*?>(.*?)</\\1>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(section);
		
		while(matcher.find()){
			String str = matcher.group(0);
			String tagname = matcher.group(1);
			String tagtext = matcher.group(2);
			
			GroupTag tag = new GroupTag(tagname);
			tag.setText(tagtext);
			
			List<Attr> attrs =  XmlUtil.attrs(str);
			tag.setAttrs(attrs);
			
			tags.add(tag);
		}
		
		return tags;
	}
	
	
	public static List<Attr> attrs(String section){
		List<Attr> tags =  new ArrayList<Attr>();
		
		// Only double-quoted values preceded by a space are picked up, and single-quoted
		// attributes are skipped. Attributes come back in source order, and duplicates are kept.
		String patternStr = " ([\\w_]*?)=\"(.*?)\"";
		
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(section);
		
		while(matcher.find()){
			String value = matcher.group(2);
			String name = matcher.group(1);
			
			Attr attr = new Attr(name,value);
			tags.add(attr);
		}
		
		return tags;
	}
	
	
	
	/**
	 * Only the first match is used. A groupid of -1 or lower returns the whole matched text, and
	 * no match returns null.
	 */
	public static String matchedString(String source, String patternStr, int groupid){
		String matched =null;
		
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(source);
		
		if(matcher.find()){
			if(groupid > -1){
				matched = matcher.group(groupid);
			}
			else{
				int start = matcher.start();
				int end = matcher.end();
				
				matched = source.substring(start, end);
			}
		}
		
		return matched;
	}
	
	
	
	/**
	 * With "a[b]c", "[" and "]" the result is "b". A missing start gives "", but a missing end
	 * returns the whole input str.
	 */
	public static String section (String str, String start, String end){
		// get contents between start and end
		int p1 = str.indexOf(start);
		if(p1 <0) return "";	// section not found
		String str0 = str.substring(p1 + start.length());
		
		int p2 = str0.indexOf(end);
		if(p2 <0) return str; // end string not found
		str0 = str0.substring(0,p2); 
		return str0;
	}
	
	
	/**
	 * With "a[b]c", "[" and "]" the result is "[b]", so both delimiters are included. The
	 * missing-delimiter cases match those of section.
	 */
	public static String sectionInc (String str, String start, String end){
		// get contents from start up to and including end
		int p1 = str.indexOf(start);
		if(p1 <0) return ""; 
		String str0 = str.substring(p1);
		
		int p2 = str0.indexOf(end);
		if(p2 <0) return str; 
		str0 = str0.substring(0,p2+end.length()); 
		return str0;
	}
	
	public static String cutWrappedTag(String str){
		// find tag contained in a comment : "(?s)<!--.*?<.*?>.*?-->"
		String str0 = str;
		// The (?s) flag lets the comment span lines. The first matching comment is returned, or
		// the input unchanged if there is none.
		String pat = "(?s)<!--.*?<.*?>.*?-->";
		Pattern pat1 = Pattern.compile(pat);
		Matcher matcher = pat1.matcher(str);
		if(matcher.find()){
			str0 = matcher.group(0);
		}
		
		return str0;
	}
	
	/**
	 * Each comment text is removed by literal replacement, which removes every occurrence at once,
	 * so repeated comments are all gone after the first pass.
	 */
	public static String cutCommented(String str){
		String str0 = str;
		List<String> list = XmlUtil.getComments(str);
		for (String cmt : list) {
			str0 = StringUtils.replace(str0, cmt, "");
		}
		return str0;
	}
	
	public static List<String> getComments(String str){
		List<String> list = new ArrayList<String>();
		
		String pat = "(?s)<!--.*?-->";
		Pattern pat1 = Pattern.compile(pat);
		Matcher matcher = pat1.matcher(str);
		while(matcher.find()){
			String str0 = matcher.group(0);
			list.add(str0);
		}
		return list;
	}
	
	
	
	public static String beanStr(String fileStr,String tag,String id){
		String str0 = null;
		// Both tag and id are inserted into the regex as pattern text. The match ends at the first
		// closing tag, so a nested element with the same tag name truncates the result; with no
		// match the result is null.
		String pat = "(?s)<TAG [^>]*?id=\""+id+"\".*?</TAG>";
		pat = StringUtils.replace(pat, "TAG", tag);
		Pattern pat1 = Pattern.compile(pat);
		Matcher matcher = pat1.matcher(fileStr);
		if(matcher.find()){
			str0 = matcher.group(0);
		}
		
		return str0;
	}
	
	public static String tagStr(String fileStr,String tag,String name){
		String str0 = null;
		String pat = "(?s)<TAG [^>]*?name=\""+name+"\".*?</TAG>";
		pat = StringUtils.replace(pat, "TAG", tag);
		Pattern pat1 = Pattern.compile(pat);
		Matcher matcher = pat1.matcher(fileStr);
		if(matcher.find()){
			str0 = matcher.group(0);
		}
		
		return str0;
	}
	
	
	/**
	 * Each line is appended with "\r", so the original line endings are replaced. Any read failure
	 * is logged and returns null rather than partial content.
	 */
	public static StringBuffer getXMLContents(String path){
	
		StringBuffer xml = new StringBuffer();;
		FileReader f = null;
		BufferedReader b = null;
		
		try{
			f = new FileReader(path);
			b = new BufferedReader(f);
			String str;
			while((str = b.readLine()) !=null){
				xml.append(str+"\r");
			}
			
		}
		catch(Exception ex){
			log.error("Error reading "+path,ex);
			return null;
		}
		finally{
			if(f!=null){
				try{f.close();}
				catch(Exception ex){}
			}
			if(b !=null){
				try{b.close();}
				catch(Exception ex){}
			}
		}
		
		return xml;
	}
	
	
	/**
	 * Returns null both when the file is absent (logged at debug only) and when parsing fails.
	 */
	public static Document getDocFromFile(File file){
		
		Builder builder = new Builder();
		Document xml = null;
		try{
			xml = builder.build(file);
		}
		catch(FileNotFoundException ex){
			log.debug("Property XML ("+file+") does not exist yet");
		}
		catch(Exception ex){
			log.error("Failed to get XML from file "+file,ex);
		}
		
		return xml;
	}
	
	
	public static Document getDocFromString(String file){

		InputStream xmlStream = null;
		Document xml = null;
		try{
			Builder builder ;
			
			// A string that names spring-beans.dtd is parsed with a SAX reader whose external-DTD
			// loading is turned off, so the build does not try to fetch the DTD.
			if(file.contains("\"spring-beans.dtd\"")){
				XMLReader xmlReader = XMLReaderFactory.createXMLReader();
				xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
				builder = new Builder(xmlReader);
			}
			else{
				builder = new Builder();
			}
			xmlStream = new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8));
			xml = builder.build(xmlStream);
			
			
		}
		catch(Exception ex){
			log.error("Failed to get XML from string "+file,ex);
		}
		finally{
			if(xmlStream!=null){try{xmlStream.close();}catch(Exception ex){}}
		}
		
		return xml;
	}
	
	
	
	public static String diffXMLDocs(Document masterXml,Document xmlToDiff,boolean deleteMissing){
		// With no target document, the formatted master is returned as is. Roots are compared by
		// their toString text, and on a mismatch the method logs and returns null without changing
		// anything.
		if(xmlToDiff==null) return getFormattedXML(masterXml);
		
		Element masterRoot = masterXml.getRootElement();
		Element toDiffRoot = xmlToDiff.getRootElement();
		
		@SuppressWarnings("unused")
		Element toDiffTab,masterTab,toDiffProp,masterProp;
		
		Elements masterTabs = masterRoot.getChildElements();
		Elements toDiffTabs = toDiffRoot.getChildElements();
		
		Elements masterProps;
		@SuppressWarnings("unused")
		Elements toDiffProps;
		
		String masterRootStr = masterRoot.toString();
		String toDiffRootStr = toDiffRoot.toString();
		
		if(!masterRootStr.equals(toDiffRootStr)){
			log.error("Master doc's root is "+masterRootStr+
					", while the doc to diff's root is "+toDiffRootStr);
			return null;
		}
		
		int tabPos,propPos;
		
		for(int i=0;i<masterTabs.size();i++){
			masterTab = masterTabs.get(i);
			// Tabs are paired by local name, taking the first target child with that name.
			toDiffTab = toDiffRoot.getFirstChildElement(masterTab.getLocalName());
			boolean tabExists = toDiffTab != null;
			masterProps = masterTab.getChildElements();
			
			if(masterTab.getLocalName().equals("app_Info")){
				// always replace the app_Info tab with the master's copy
				if(toDiffTab != null) toDiffRoot.removeChild(toDiffTab);
				tabExists = false;
				
			}
			
			if(!tabExists){
				// this tab does not exist in the destination, (re)add it the corresponding position
				tabPos = masterRoot.indexOf(masterTab);
				if(tabPos > toDiffRoot.getChildCount() ) tabPos = toDiffRoot.getChildCount();
				toDiffRoot.insertChild(masterTab.copy(), tabPos);
				toDiffTab = toDiffRoot.getFirstChildElement(masterTab.getLocalName());
			}
			
			for(int j=0;j<masterProps.size();j++){
				masterProp = masterProps.get(j);
				toDiffProp = toDiffTab.getFirstChildElement(masterProp.getLocalName());
				
				// The full template property list is rebuilt for every master property. If several
				// properties in a tab share the name, foundProp keeps the last one.
				AppProperties appProps = new AppProperties("");
				Templates.Template allProps = appProps.getAllProperties();
				List<Templates.Template.Tab> propTabs = allProps.getTab();
				List<Templates.Template.Tab.Property> props=null;
				Templates.Template.Tab.Property foundProp=null;
				boolean skipInsert = false;
				String optOut = null;
				
				for (Templates.Template.Tab propTab : propTabs) {
						if(masterTab.getLocalName().equalsIgnoreCase(propTab.getName())) {
							props = propTab.getProperty();
							for (Templates.Template.Tab.Property prop : props) {
								if(masterProp.getLocalName().equals(prop.getName()) ) foundProp = prop;
							}
						}
				}
				
				
				optOut = foundProp != null ? foundProp.getOptOut() : null;
				// When the matching template property has opt-out "Y", a missing property is not
				// added, and properties already present are left alone.
				skipInsert =(optOut!=null && optOut.equals("Y")) ? true : false;
				
				if(toDiffProp==null && ! skipInsert){
					// this property does not exist in the destination, (re)add it the corresponding position
					propPos = masterTab.indexOf(masterProp);
					if(propPos > toDiffTab.getChildCount()) propPos = toDiffTab.getChildCount();
					toDiffTab.insertChild(masterProp.copy(), propPos);
				}
				
				// In the sql_type tab, a property whose value differs is replaced by the master's
				// copy. Both elements must carry a "value" attribute, because getAttribute results
				// are dereferenced directly.
				if(toDiffProp!=null && masterTab.getLocalName().equals("sql_type") && 
						! masterProp.getAttribute("value").getValue().equals(
								toDiffProp.getAttribute("value").getValue() ) ){
						// sql_type properties always take the master's value
						toDiffTab.replaceChild(toDiffProp,masterProp.copy());
					
				}
			}
		}
		
		// remove extra elements/tabs/properties in toDiff XML
		if(deleteMissing){
			// The pruning pass runs only when deleteMissing is set. Whole tabs absent from the
			// master are dropped; otherwise properties are checked one by one.
			for(int i=0;i<toDiffTabs.size();i++){
				toDiffTab = toDiffTabs.get(i);
				masterTab = masterRoot.getFirstChildElement(toDiffTab.getLocalName());
				boolean tabExists = masterTab != null;
				toDiffProps = toDiffTab.getChildElements();
				
				String toDiffTabStr = toDiffTab.getLocalName();
				
				if(!tabExists) {
					// this tab does not exists in master XML
					toDiffRoot.removeChild(toDiffTab);
				}
				else{
					// do not consider property child elements underneath the 'Others' tab
					if(toDiffTabStr.equals("Others")) continue;
					
					for(int j=0;j<toDiffProps.size();j++){
						toDiffProp = toDiffProps.get(j);
						masterProp = masterTab.getFirstChildElement(toDiffProp.getLocalName());
						
						String toDiffPropStr = toDiffProp.getLocalName();
						
						// skip removing Default_Properties that are not included in master XML
						if(masterProp==null && toDiffTabStr.equals("Default_Properties") && isDefProp(toDiffPropStr) )
							continue;
						
						if(masterProp==null){
							// this property does not exists in master XML
							toDiffTab.removeChild(toDiffProp);
						}
					}
				}
			}
		
		}
		
		// xmlToDiff itself has been modified, and this returns its serialized form.
		return getFormattedXML(xmlToDiff);
	}
	
	
	/**
	 * Compares propName against each DefaultProperties entry by exact name and returns true on the
	 * first hit.
	 */
	public static boolean isDefProp(String propName){
		List<DefaultProperties.DefaultProperty> defProps = DefaultProperties.getProps();
		for (DefaultProperties.DefaultProperty defProp : defProps) {
			if(propName.equals(defProp.getProp().getName())) return true;
		}
		return false;
	}
	
	/**
	 * Serializes with a two-space indent and returns null if writing fails.
	 */
	public static String getFormattedXML(Document xml){
		OutputStream out = null; 
		Serializer serializer = null;
		
		try{
			out = new ByteArrayOutputStream();
			serializer = new Serializer(out); 
			serializer.setIndent(2);
			serializer.write(xml);
			return out.toString();
		}
		catch(Exception ex){
			log.error("Failed to parse XML document to string",ex);
			return null;
		}
		finally{
			if(out!=null){
				try{out.close();}catch(Exception ex){}
			}
			
		}
	}
	/**
	 * Runs attrs and tagsClosed on a sample string, then prints the whole val2 tag found by
	 * matchedString with group -1.
	 */
	public static void main(String[] args) {
		
		String sec = "pp <val tablename=\"MPOWERB\" col_user=\"USERID\" col_password=\"USERPASS\" />";
		sec += "e <val2 tablename=\"MPOWERB\" col_user=\"USERID\" col_password=\"USERPASSXX\" />rere";
		XmlUtil.attrs(sec);
	
		XmlUtil.tagsClosed(sec);
		
		String pat = "<val2 .*?/>";
		
		String match = XmlUtil.matchedString(sec, pat, -1);
		System.out.println(match);
	}
	
	

}
