/*
 * Builds HTML fragments for choosing templates. FENNELIN89 records supply the image sources and
 * FENNELIN88 records the descriptions, both read through the given connection. tplPanel lists
 * every template for a query type, tplDisplay shows a single one, and getDCT89 returns the raw
 * image record.
 */
package GARTANIA;

import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

import mrc.dictionary.FENNELIN88;
import mrc.dictionary.FENNELIN89;

/**
 * Builds HTML for choosing and showing templates from FENNELIN89 image records and FENNELIN88
 * descriptions.
 */
public class MRCTPLSEL {
  /**
   * Each FENNELIN89 record gives a div whose id joins qtype and SPCCSAPPN, an image that calls
   * selecttp on click, and the matching description from the FENNELIN88 list fetched once up
   * front. The finished panel is also printed to standard output.
   */
  public static String tplPanel(String qli, String qtype, String qtype_g, Connection conn) {
    String panel = "<br/><br/>";
    List dct88s = FENNELIN88.recordsByQtype(qli, qtype, conn);
    List dct89s = FENNELIN89.recordsByQtype(qli, qtype, qtype_g, conn);
    Iterator iter = dct89s.iterator();
    while (iter.hasNext()) {
      FENNELIN89 dct89 = (FENNELIN89)iter.next();
      panel += "<div id=\"" + dct89.qtype + dct89.SPCCSAPPN + "\">";
      panel += "<img src=\"" + dct89.SPCIMAGE + "\" onclick=\"selecttp(this)\";>";
      panel += "<br/>";
      String desc = FENNELIN88.descFromList(dct89.qtype, dct89.SPCCSAPPN, dct88s);
      panel += desc + "</div><br/>\n";
    }
    System.out.println("panel=" + panel);
    return panel;
  }
  
  /**
   * @return tplDsp html showing the template image and the app type description
   */
  public static String tplDisplay(String qli, String qtype, int csappn, int dbtype, Connection conn) {
    
    String tplDsp = "";
    
    // Image and description are looked up separately, so either fallback text can appear next to a
    // found value.
    FENNELIN89 dct89 = FENNELIN89.recordByKeyInFile(qli, qtype, csappn, conn);
    
    if (dct89 == null) {
      tplDsp = "No image found.";
    } else {
      tplDsp = "<img src=\"" + dct89.SPCIMAGE + "\">";
    }
    
    FENNELIN88 dct88 = FENNELIN88.recordByApp(qli, qtype, csappn, dbtype, conn);
    String appTypeDesc = dct88 == null 
	   ? "No DCT88 record" : dct88.CSDESC;
    
    tplDsp = tplDsp + "<br/>" + appTypeDesc;
    return tplDsp;
  }
  
  public static FENNELIN89 getDCT89(String qli, String qtype, int csappn, int dbtype, Connection conn) {
    FENNELIN89 dct89 = FENNELIN89.recordByKeyInFile(qli, qtype, csappn, conn);
    
    return dct89;
  }
}
