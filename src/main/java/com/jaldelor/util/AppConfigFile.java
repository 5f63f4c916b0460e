/*
 * Reads or rewrites the value attribute of one named tag in a text config file, using plain string
 * search rather than an XML parser. setAppProp and getAppProp build the directory from
 * ServerProperties.mpowerMrcjavaClasses plus lib, then delegate to the *2 variants, which take the
 * directory directly.
 */
package com.jaldelor.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AppConfigFile
{
  private Logger log = LogManager.getLogger(getClass());

  public String setAppProp(String lib, String appConfigFile, String propName, String value)
  {
    // No separator is added between the base path and lib.
    String appLoc = ServerProperties.mpowerMrcjavaClasses + lib;
    return setAppProp2(appLoc, appConfigFile, propName, value);
  }

  public String getAppProp(String lib, String appConfigFile, String propName)
  {
    String appLoc = ServerProperties.mpowerMrcjavaClasses + lib;
    return getAppProp2(appLoc, appConfigFile, propName);
  }

  /**
   * This returns true only for an existing regular file. Here a separator is put between lib and
   * the file name.
   */
  public boolean configExists(String lib, String appConfigFile)
  {
    String appConfigPath = ServerProperties.mpowerMrcjavaClasses + lib + File.separator + appConfigFile;
    File appConfig = new File(appConfigPath);
    return appConfig.isFile();
  }

  /**
   * Returns null on success, or a message if the file or property is missing or the file cannot
   * be written. Read errors are only logged. After a failed read the property is reported as missing.
   */
  public String setAppProp2(String appLoc, String appConfigFile, String propName, String value) {
    String msg = null;
    String appConfig = appLoc + File.separator + appConfigFile;
    File file = new File(appConfig);
    if (!file.exists()) {
      msg = appConfig + " not found";
      return msg;
    }
    String filestr = "";
    try {
      filestr = FileUtils.readFileToString(file);
    } catch (IOException cex) {
      this.log.error("error:", cex);
    }
    // The trailing space means only an opening tag with attributes matches, and only its first
    // occurrence is used.
    int pos = filestr.indexOf("<" + propName + " ");
    if (pos < 0) {
      return "property '" + propName + "' does not exist.";
    }
    int pos2 = filestr.indexOf(">", pos + 2);
    // tag0 spans from '<' to the first following '>', which is the whole opening tag.
    String tag0 = filestr.substring(pos, pos2 + 1);
    pos = tag0.indexOf("value=\"");
    pos2 = tag0.indexOf("\"", pos + 7);
    // For example, tag0 <debug value="0" /> gives oldPre <debug value=" and oldsuf " />, so value
    // 1 yields <debug value="1" />.
    String oldPre = tag0.substring(0, pos + 7);
    String oldsuf = tag0.substring(pos2);
    String newTag = oldPre + value + oldsuf;
    // This replaces every identical copy of tag0 in the file, not only the first one.
    String filestrNew = StringUtils.replace(filestr, tag0, newTag);
    try {
      FileUtils.writeStringToFile(file, filestrNew);
    } catch (IOException cex) {
      this.log.error("error:", cex);
      msg = appConfig + " could not be written";
    }

    return msg;
  }

  /**
   * The result is the attribute value, or a "not found" or "does not exist" message. Both are
   * plain strings.
   */
  public String getAppProp2(String appLoc, String appConfigFile, String propName)
  {
    String msg = null;
    String appConfig = appLoc + File.separator + appConfigFile;
    File file = new File(appConfig);
    if (!file.exists()) {
      msg = appConfig + " not found";
      return msg;
    }
    // If the read fails, filestr stays empty, so the property is reported as missing.
    String filestr = "";
    try {
      filestr = FileUtils.readFileToString(file);
    } catch (IOException cex) {
      this.log.error("error:", cex);
    }
    int pos = filestr.indexOf("<" + propName + " ");
    if (pos < 0) {
      return "property '" + propName + "' does not exist.";
    }
    int pos2 = filestr.indexOf(">", pos + 2);
    String tag0 = filestr.substring(pos, pos2 + 1);
    pos = tag0.indexOf("value=\"");
    pos2 = tag0.indexOf("\"", pos + 7);
    // For example, <child_key_pairs value="a,b"> returns a,b.
    return tag0.substring(pos + 7, pos2);
  }

  public static void main(String[] args)
  {
    String apploc = "C:/m-power_distribution/m-power/mrcjava/WEB-INF/classes/MRCJAVA4/";
    AppConfigFile aa = new AppConfigFile();
    String vv = aa.getAppProp2(apploc, "M00030p.xml", "child_key_pairs");
    System.out.println(vv);
    String msg = aa.setAppProp2(apploc, "M00030p.xml", "debug", "1");
    System.out.println(msg);
  }
}
