/*
 * Edits web.xml files as plain text. appendString inserts a given string before the last closing
 * web-app tag. appendXml copies servlet, servlet-mapping, filter, filter-mapping and listener
 * sections from a source file into a target that lacks them. Sections are found with regular
 * expressions by tag name, and newContent keeps a source section only when content finds no
 * element with the same name in the target. Both public methods return null on success and an
 * error message otherwise.
 */
package mrc;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class InsertWebXml {
  private static final Logger log=LogManager.getLogger(InsertWebXml.class);

  public InsertWebXml() {
  }

  // Insert a string just before the closing web-app tag of web.xml in the given folder
  public static String appendString(  String location, String str ) {
    String sep = File.separator;
    // Makes the path end in a separator, so "WEB-INF" and "WEB-INF/" both resolve to the same
    // web.xml.
    String loc = location.endsWith(sep)?location:location+sep;
    File xml = new File( loc+"web.xml" );
    if ( !xml.exists() ) {
      String msg = "web.xml not found in "+location;
      log.error( msg );
      return msg;
    }

    String msg = null;
    try {
      String xmlstr = FileUtils.readFileToString( xml );
      int pos = xmlstr.lastIndexOf( "</web-app>" );
      if ( pos < 0 ) return "Not a valid web.xml. String not inserted.";
      // For example, "<web-app>A</web-app>" with str "B" becomes "<web-app>A" then a newline, B, a
      // newline and "</web-app>".
      String newstr = xmlstr.substring(0,pos)+"\n"+str+"\n"+xmlstr.substring(pos);
      FileUtils.write( xml, newstr );
    }
    catch ( IOException e ) {
      log.error( e.getMessage(), e );
      msg = e.getMessage();
    }
    return msg;
  }

  // Copy servlet, filter and listener sections of the source web.xml that the target lacks
  public static String appendXml(  String xmlsrc, String xmltgt ) {
    File xmls = new File( xmlsrc );
    if ( !xmls.exists() ) {
      String msg = "web.xml not found: "+xmlsrc;
      log.error( msg );
      return msg;
    }
    File xmlt = new File( xmltgt );
    if ( !xmlt.exists() ) {
      String msg = "web.xml not found: "+xmltgt;
      log.error( msg );
      return msg;
    }

    String msg = null;
    String newContent = "";
    try {
      String strSrc = FileUtils.readFileToString( xmls );
      String strTgt = FileUtils.readFileToString( xmlt );
      // The order of these calls sets the order of the inserted sections: servlets first, then
      // mappings, filters, filter mappings and listeners.
      newContent += newContent( strTgt, strSrc, "servlet", "servlet-name" ); 
      newContent += newContent( strTgt, strSrc, "servlet-mapping", "servlet-name" ); 
      newContent += newContent( strTgt, strSrc, "filter", "filter-name" ); 
      newContent += newContent( strTgt, strSrc, "filter-mapping", "filter-name" ); 
      newContent += newContent( strTgt, strSrc, "listener", "listener-class" ); 
      log.debug(newContent);
      // The target file is rewritten only when at least one section is new.
      if ( !newContent.equals("") ) {
        int pos = strTgt.lastIndexOf( "</web-app>" );
        if ( pos < 0 ) return "Not a valid web.xml. String not inserted.";
        String newstr = strTgt.substring(0,pos)+"\n"+newContent+"\n"+strTgt.substring(pos);
        FileUtils.write( xmlt, newstr );
      }
    }
    catch ( IOException e ) {
      log.error( e.getMessage(), e );
      msg = e.getMessage();
    }
    return msg;
  }

  public static List<String> tags( String str, String tag, int group) {
    List<String> tags = new ArrayList<String>();
    String tag1 = "<"+tag+">";
    String tag2= "</"+tag+">";
    String str0 = str;
    // (?s) lets the dot match newlines, so sections spanning lines are captured. The reluctant .*?
    // ends each match at the first closing tag. Because the pattern requires the bare tag,
    // "<servlet>" does not match "<servlet-mapping>", and tags carrying attributes are not found.
    String pat = "(?s)"+tag1+"(.*?)"+tag2;
    Pattern pat1 = Pattern.compile(pat);
    Matcher matcher = pat1.matcher(str);
    while ( matcher.find() ) {
      // Group 0 is the whole section including its tags, and group 1 is only the text between
      // them.
      str0 = matcher.group(group);
      tags.add(str0);
    }
    return tags;
  }

  static String newContent( String strTgt, String strSrc, String tag, String subtag ) {
    String content = "";
    List<String> list = tags( strSrc, tag, 0 ); 
    for ( String section : list ) {
      String str = content( strTgt, section, subtag );
      if ( str.equals("") ) continue;
      content += str+"\n\n";
    }
    return content;
  }

  static String content( String strTgt, String section, String tag ) {
    List<String> tags = tags( section, tag, 1 ); 
    // A section without a name element yields "" and is skipped by newContent.
    if ( tags.size() == 0 ) return "";
    String tag1 = "<"+tag+">";
    String tag2= "</"+tag+">";
    // Only the first name element is compared. For example, "<servlet-name> Foo </servlet-name>"
    // gives Foo, which matches "<servlet-name>Foo</servlet-name>" in the target with any
    // whitespace around Foo; Pattern.quote keeps characters in the name literal.
    String eleName = tags.get(0).trim();
    String pat = "(?s)"+tag1+"\\s*?"+Pattern.quote(eleName)+"\\s*?"+tag2;
    Pattern pat1 = Pattern.compile(pat);
    Matcher matcher = pat1.matcher(strTgt);
    // The whole target is searched, so a name found in any element counts; a servlet-mapping is
    // therefore skipped once the target declares a servlet with that servlet-name.
    if ( matcher.find() ) return "";
    return section;
  }

  /**
   * Runs appendXml on two fixed paths and prints the result, which is null on success.
   */
  public static void main(String[] args) {
    String yourXml = "C:/m-power_distribution/m-power/mrcjava/WEB-INF/web3.xml";
    String webXml = "C:/m-power_distribution/m-power/mrcjava/WEB-INF/web1.xml";
    String msg = appendXml( yourXml, webXml );
    System.out.println(msg);
  }
}
