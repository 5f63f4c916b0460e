/*
 * run looks the visitor up by user name and, failing that, by IP address together with user name.
 * When neither matches, it creates a visitor row with the next VISID; it then writes one action
 * row keyed by that VISID. Request details come from the ClientLoggerInfo passed in, and run
 * writes user, visid and device back into it. The stored date and time come from field
 * initializers, so they mark when the logger was built, not when run executes. Database failures
 * are printed and swallowed, with no retry.
 */
package com.jaldelor.util;

import com.jaldelor.dbo.SpringStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

/**
 * Logs information about a client visit to the MRCSEC5 and MRCSEC6 tables.
 * For a new visitor the country and city are looked up from
 * http://api.hostip.info/get_html.php based on the IP address.
 */

public class ClientLogger implements Runnable {
  ClientLoggerInfo info;

  int appNumber, deviceType;
  DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd");
  /**
   * Read once per logger; mydate and time format it for the MRCSEC6 row.
   */
  Date date = new Date();
  String mydate = dateFormat.format( date);
  DateFormat dateFormat2 = new SimpleDateFormat( "HH:mm:ss");
  String time = dateFormat2.format( date);

  public ClientLogger( ClientLoggerInfo info) {
    this.info = info;
  }

  @Override
  public void run() {
    // A null user becomes empty, so the equals calls below cannot fail on null, and an empty user
    // skips the name lookup.
    if ( info.user == null || info.user.equals( "")) {
      info.user = "";
    }
    String sqlQuery = "SELECT VISID FROM CBB2E.MRCSEC5 WHERE "
        + "VISUSER=?";
    String sqlQuery2 = "SELECT VISID FROM CBB2E.MRCSEC5 WHERE "
        + "VISIP=? and VISUSER=?";
    List list = new ArrayList();
    List list2 = new ArrayList();

    try {
      /*
       * check if visitor already exist in the table based on username
       */
      if ( !info.user.equals( "")) {
        list = SpringStore.getJdbcTpl( info.datasourceType).queryForList( sqlQuery, info.user);
      }
      // list stays empty when the user is blank or unmatched, and only then does the IP lookup
      // run.
      if ( list.size() == 0) {
        /*
         * check if visitor already exist in the table based on IP
         */
        list2 = SpringStore.getJdbcTpl( info.datasourceType).queryForList( sqlQuery2, info.host, info.user);
        if ( list2.size() == 0) {
          /*
           * new visitor: take the next free VISID
           */
          sqlQuery = "SELECT (MAX(VISID) + 1) FROM CBB2E.MRCSEC5";
          Integer maxVisid = SpringStore.getJdbcTpl( info.datasourceType).queryForObject( sqlQuery, Integer.class);
          // MAX+1 is null on an empty table, giving 0, which is raised to 1. The first visitor
          // thus gets VISID 1, and after a highest VISID of 41 the next is 42.
          int visid = maxVisid == null ? 0 : maxVisid;
          if ( visid == 0) {
            visid = 1;
          }
          info.visid = Integer.toString( visid);

          String[] location = ClientLogger.getLocation( info.host, info);
          String country;
          String city;
          // A null first entry means no lookup was made. Otherwise exactly three lines are
          // required, and the text after the first colon is kept, so "Label: Foo" gives "Foo".
          if ( location[0] != null && (location.length == 3)) {
            country = location[0].substring( location[0].indexOf( ":") + 1);
            country = country.trim();
            city = location[1].substring( location[1].indexOf( ":") + 1);
            city = city.trim();
          } else {
            country = "unknown";
            city = "unknown";
          }

          sqlQuery = "INSERT INTO CBB2E.MRCSEC5 Values("
              + visid + ",?,?,'Visitor " + visid + "',?,?,"
              + "''," + "'www.google.com'," + "'2011-01-01')";
          SpringStore.getJdbcTpl( info.datasourceType).update( sqlQuery, info.host, info.user, city, country);
        } else {
          info.visid = ((Map)list2.get( 0)).get( "VISID").toString();
        }
      }

      list2 = new ArrayList();
      // A user-name match fills list only in that case and overrides any visid set above.
      if ( list.size() != 0) {
        Map visRow = (Map)list.get( 0);
        info.visid = visRow.get( "VISID").toString();
      }

      info.device = ClientLogger.getDeviceName( info.deviceType);

      String actionQuery = "INSERT INTO CBB2E.MRCSEC6 VALUES("
          + info.visid + ",?,?,?,'I',"
          + 10 + ",?,?,"
          + "'" + "TEMP" + "'," + 0 + "," + 0 + ","
          + 0 + "," + 0 + "," + "'" + "US" + "',"
          + "'" + "TEST" + "',?," + "'" + "Windows" + "',"
          + "?, " + "'',?,"
          + "'" + "X" + "',?,?,?," + 0 + ","
          + 0 + "," + 0 + "," + 0 + ",'" + mydate
          + "','" + time + "')";

      // Arguments follow the placeholders left to right. String.valueOf turns null object fields
      // into the text "null".
      SpringStore.getJdbcTpl( info.datasourceType).update( actionQuery,
          String.valueOf( info.sessionID), String.valueOf( info.host), String.valueOf( info.library),
          String.valueOf( info.url), String.valueOf( info.appName), info.device,
          String.valueOf( info.browser), String.valueOf( info.lang), String.valueOf( info.query),
          String.valueOf( info.agent), String.valueOf( info.referer));

    } catch ( DataAccessException e) {
      e.printStackTrace();
    } catch ( Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same codes as ClientInfo's device type; any other value gives "unknown".
   */
  public static String getDeviceName( int deviceType) {
    String device = "unknown";
    if ( deviceType == 0) {
      device = "PC";
    } else if ( deviceType == 1) {
      device = "Smartphone";
    } else if ( deviceType == 2) {
      device = "Tablet";
    }

    return device;
  }

  /**
   * host must not be null. Addresses starting with 192 return three nulls without a request.
   * Otherwise the array length follows the response's line count and may differ from 3.
   */
  public static String[] getLocation( String host, ClientLoggerInfo info) {
    String[] location = new String[3];
    if ( host.startsWith( "192")) { // local address
      return location;
    }

    String locationInfo = null;
    locationInfo = URLContent.httpContent(
        "http://api.hostip.info/get_html.php?ip=" + host,
        info.sessionID, info.agent, info.lang);

    // one "Label: value" line each, the country first and the city second
    location = locationInfo.split( "\r\n");
    return location;
  }

  /**
   * The tests run in the order MSIE, Firefox, Chrome, Safari, and the first hit wins, so a Chrome
   * agent that also names Safari reports Chrome. For IE, six characters are kept, so "MSIE 9.0;"
   * gives "MSIE 9". Any agent containing Mobile gets " Mobile" appended.
   */
  public static String getBrowser( String agent) {
    int isIE = agent.indexOf( "MSIE");
    int isFF = agent.indexOf( "Firefox");
    int isChrome = agent.indexOf( "Chrome");
    int isApple = agent.indexOf( "Apple");
    int isSafari = agent.indexOf( "Safari");
    int isMobile = agent.indexOf( "Mobile");
    String browser = "unknown";

    if ( isIE >= 0) {
      browser = agent.substring( isIE, isIE + 6);
    } else if ( isFF >= 0) {
      browser = "Firefox";
    } else if ( isChrome >= 0) {
      browser = "Chrome";
    } else if ( isSafari >= 0) {
      browser = "Safari";
    }

    if ( isMobile >= 0) {
      browser += " Mobile";
    }

    return browser;
  }
}
