/*
 * Holds the fields shared by dictionary record classes and static helpers for them. quoteForPound
 * and checkPound quote names that contain '#' in the style of the target database. nu turns a null
 * into an empty trimmed string.
 */
package mrc.dictionary;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;

public abstract class FENNELINBase {

  public String lib;
  public String user;
  public String appdesc;
  public String qtype;
  public int retrn;
  public String func;
  public String error;
  public String focus;
  public String workField1;
  public String workField2;
  public boolean test1;
  public boolean isInMetadata;

  /**
   * A name without '#' is returned unchanged. Otherwise MySQL gets backticks, PostgreSQL gets
   * double quotes with lowercase, and Progress and Derby get plain double quotes. For example,
   * "CUS#NO" on PostgreSQL becomes "\"cus#no\"". Other platforms get the name unchanged.
   */
  public static String quoteForPound(String fld, int dbtype) {
    if (fld.indexOf('#') < 0) {
      return fld;
    } else if (dbtype == Platform.MYSQL) {
      return "`" + fld + "`";
    } else if (dbtype == Platform.POSTGRESQL) {
      return "\"" + fld.toLowerCase() + "\"";
    } else if (dbtype == Platform.PROGRESS) {
      return "\"" + fld + "\"";
    } else if (dbtype == Platform.DERBY) {
      return "\""+fld+"\"";
    }
    return fld;
  }

  /**
   * SQL without '#' is returned unchanged. Otherwise it goes through MrcUtilComm.qtpound3, and for
   * PostgreSQL also through MrcUtilComm.toLower.
   */
  public static String checkPound(String sql, int dbtype) {
    String s = sql;
    if (s.indexOf('#') < 0) {
      return s;
    }
    // else put in quotes
    s = MrcUtilComm.qtpound3(s, dbtype);

    if (dbtype == Platform.POSTGRESQL) {
      s = MrcUtilComm.toLower(s);
    }
    return s;
  }

  /**
   * nu(null) returns "" and nu(" A ") returns "A".
   */
  public static String nu(String input) {
    String s = input;
    if (s == null) {
      s = "";
    }
    return s.trim();
  }

  public String getAppdesc() {
    return appdesc;
  }

  public int getRetrn() {
    return retrn;
  }
}
