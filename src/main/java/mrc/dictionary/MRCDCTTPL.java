/*
 * Builds a list of application header rows and filters it by application type. appHead joins the
 * header table chosen by qtype with FENNELIN88 on the application number and keeps one object per
 * RETRN. Each kept object gets RPTNAM, RETDS and a FENNELIN88 holding CSVBMT. appsOfType filters
 * that list using the CSVBMT template name, and appsOfType2 filters it by the app_type value read
 * from each program's "<RPTNAM>p.xml" file. Both filters need objects produced by appHead.
 */
package mrc.dictionary;

import com.jaldelor.generator2.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MRCDCTTPL extends MRCDCTHEAD {

  private Logger log = LogManager.getLogger(MRCDCTTPL.class);
  /**
   * Set only in appHead. Instances made otherwise have null here, so getDct88 returns null for
   * them.
   */
  private FENNELIN88 dct88;
  public MRCDCTTPL() {
  }

   /**
    * Joins header rows to FENNELIN88 on the application number. Its column is CSAT#R for type I,
    * CSAT# for M, and CSAPP# otherwise. Each name contains '#', so it is adapted to the database
    * type.
    */
   public List<MRCDCTTPL> appHead(String qli, String qliapp, String qtype, int dbtype, Connection conn) {
    List<MRCDCTTPL> list = new ArrayList<MRCDCTTPL>();

    String headfile = getHeaderDCT(qtype);
    String CSAPP = "CSAPP#";
    String rptnam = "RPTNAM";

    if (qtype.equals("I")) {
      CSAPP = "CSAT#R";
    } else if (qtype.equals("M")) {
      CSAPP = "CSAT#";
    }

    CSAPP = quoteForPound(CSAPP,dbtype);

    // The FENNELIN88 side always uses CSAPP#, whichever column the header side uses.
    String CSAPP2 = quoteForPound("CSAPP#",dbtype);

    try {
      Statement stmt = conn.createStatement();
      String sql = "SELECT * FROM " + qli + headfile + " A JOIN " + qliapp + "FENNELIN88" + " B "+
                   "ON A."+CSAPP+"=B."+CSAPP2;

       ResultSet rs = stmt.executeQuery(sql);
       // Holds the RETRN values already seen. The query has no ORDER BY, so which joined row
       // survives for an application depends on the database's row order; for example, with two
       // rows for RETRN 5 the second one is skipped.
       Set<Integer> set = new HashSet<Integer>();
       while(rs.next()) {
        MRCDCTTPL dct = new MRCDCTTPL();
        dct.dct88 = new FENNELIN88();
        dct.retrn = rs.getInt("RETRN");
        // keep only the first row for each application
        if (set.contains(dct.retrn)) {
          continue;
        } else {
          set.add(dct.retrn);
        }
        dct.RPTNAM = rs.getString(rptnam);
        dct.RETDS = rs.getString("RETDS");
        dct.dct88.CSVBMT = rs.getString("CSVBMT");
        list.add(dct);
       }
       rs.close();
       stmt.close();
    } catch (SQLException sqle) {
      log.error(sqle.getMessage(), sqle);
    }
    return list;
  }

  /**
   * Keeps objects whose CSVBMT template maps to appType through Util.getAppType. Every object must
   * carry dct88, which means the list must come from appHead.
   */
  public static List<MRCDCTTPL> appsOfType(List<MRCDCTTPL> list, int appType, String qtype, String mpowerRoot) {
    List<MRCDCTTPL> apps = new ArrayList<MRCDCTTPL>();
    for (MRCDCTTPL dct : list) {
      String tplName = dct.getDct88().CSVBMT;
      int apptype = Util.getAppType(tplName, qtype, mpowerRoot);
      if (apptype == appType) {
        apps.add(dct);
      }
    }
    return apps;
  }

  /**
   * Builds the class folder by plain concatenation, so mpowerRoot must end with a separator. For
   * example, "/m/" with lib "L" and RPTNAM "R1" reads "/m/mrcjava/WEB-INF/classes/L/R1p.xml".
   */
  public static List<MRCDCTTPL> appsOfType2(List<MRCDCTTPL> list, int appType, String mpowerRoot, String lib) {
    List<MRCDCTTPL> apps = new ArrayList<MRCDCTTPL>();
    String sep = File.separator;
    for (MRCDCTTPL dct : list) {
      String prgName = dct.RPTNAM.trim();
      String path = mpowerRoot + "mrcjava" + sep + "WEB-INF" + sep + "classes";
      String apptyp = getAppType(prgName, path, lib);

      int apptype = 0;
      try {
        // An empty or non-numeric app type, including a missing file, leaves apptype at 0. An
        // appType of 0 therefore selects those programs.
        apptype = Integer.parseInt(apptyp);
      } catch (Exception e) {
      }
      if (apptype == appType) {
        apps.add(dct);
      }
    }
    return apps;
  }



 /**
  * Returns "" when the file is missing, cannot be parsed, or has no app_type element.
  */
 private static String  getAppType(String prgName, String path, String libName) {
  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
  DocumentBuilder db = null;
  Document doc = null;
  NodeList list1 = null;
  Element a = null;
  String sep = File.separator;
  String newPath = path + sep + libName + sep + prgName + "p.xml";
  String val = "";
  File file = new File(newPath);
  try {
    // do not resolve external entities
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    dbf.setExpandEntityReferences(false);
    db = dbf.newDocumentBuilder();
    doc = db.parse(file);
    doc.getDocumentElement().normalize();
    list1 = doc.getElementsByTagName("app_type");
    // Overwrites val on each pass, so the value attribute of the last app_type element wins.
    for (int i = 0; i < list1.getLength(); i++) {
      a = (Element) list1.item(i);
      val = a.getAttribute("value");
    }
    return val;
  } catch (FileNotFoundException e){
  }catch (Exception ex) {
    (ex).printStackTrace();
  }

  return "";
 }

 public FENNELIN88 getDct88() {
   return dct88;
 }

} // class
