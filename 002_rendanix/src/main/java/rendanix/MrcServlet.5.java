package rendanix;

import jakarta.servlet.http.HttpServlet;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.StringTokenizer;
import java.util.TimeZone;

public abstract class MrcServlet extends HttpServlet {

  /**
   * Hour offset that getCalendar passes to getDefaultCalendar. It only has an effect on OS/400
   * under UTC.
   */
  public int h_offset = 0;

  // Gets the default calendar
  public Calendar getDefaultCalendar(int offset) {
    
    // 0. get default TimeZone 
    TimeZone tz = TimeZone.getDefault();
    String tzid = tz.getID();
    String osname = System.getProperty("os.name");
    
    Calendar cDate = null;

    // 1. Check operating system 
    if (osname.indexOf("OS/400") >= 0 && tzid.equals("UTC")) {
      cDate = Calendar.getInstance();
      // On OS/400 with a UTC zone id, the offset is added to the 12-hour HOUR field instead of
      // using a zone. The calendar is lenient, so values out of range roll over: offset -5 at
      // 03:00 gives 22:00 of the previous day.
      cDate.set(Calendar.HOUR, cDate.get(Calendar.HOUR) + offset);
    } else {
      cDate = Calendar.getInstance(tz);
    }

    return cDate;

  }

  // Gets year, month and day from whatever the type is.
  public int[] get_Y_M_D(String fValue, int dateType) {
    int[] ymd = new int[3];

    /* Handle Number Date Table */
    if (dateType >= 10 && dateType < 20) {
      ymd = getYMD_NumDate(fValue, dateType);
    } else if (dateType >= 20 && dateType <= 26) {
      ymd = getYMDValues(fValue, dateType);
      if (ymd != null) {
        // The parsed fields are re-read from the ISO string, split on '-'. That string must yield
        // exactly three tokens, or the result is null.
        StringTokenizer stk = new StringTokenizer(getDateString_ISO(dateType,
            ymd), "-");

        if (stk.countTokens() == 3) {
          ymd[0] = Integer.parseInt(stk.nextToken(), 10); // YYYY
          ymd[1] = Integer.parseInt(stk.nextToken(), 10); // MM
          ymd[2] = Integer.parseInt(stk.nextToken(), 10); // DD
        } else {
          ymd = null;
        }

      }
    }

    return ymd;
  }

  // Gets year, month and day from whatever the format type is.
  public int[] getYMDValues(String fValue, int dateType) {

    // 1) check function date or not
    String pattern = getDateFormatPattern(dateType);

    char seperator = 'n';

    int vLen = fValue.length();
    int[] ymd = new int[3];

    // indexOf > 0, so an ordinal pattern is recognised only when ddd/nnn is not at the start.
    // Input must then be digits with exactly one inner '/', e.g. "99/365".
    if (pattern.indexOf("ddd") > 0 || pattern.indexOf("nnn") > 0) {

      if (vLen < 3) {
        return null;
      }

      // 3. Check Discrete Number
      int countSep = 0;
      for (int i = 0; i < vLen; i++) {
        char c = fValue.charAt(i);
        if (c == '/')
          countSep++;
        else if (c < '0' || c > '9') {
          return null;
        }
      }

      // 4. check first separator - all is right
      int sepP = fValue.indexOf("/");
      if (sepP <= 0 || sepP >= vLen - 1 || countSep != 1)
        return null;

      // 5. split
      Calendar cDate = Calendar.getInstance();

      // YEAR is set literally with no handle2000, so "99/10" stays in year 99. A day of year past
      // the year's end rolls into the next year.
      cDate.set(Calendar.YEAR, Integer.parseInt(fValue.substring(0, sepP), 10));

      cDate.set(Calendar.DAY_OF_YEAR, Integer.parseInt(fValue.substring(sepP + 1), 10));

      // ymd[2] holds the day of the year, not the day of the month. For example, "2024/60" gives
      // {2024, 2, 60}.
      ymd[0] = cDate.get(Calendar.YEAR);
      ymd[1] = cDate.get(Calendar.MONTH) + 1;
      ymd[2] = cDate.get(Calendar.DAY_OF_YEAR);
      return ymd;

    }

    // 2. Check Length
    if (dateType < 30) {
      if (vLen < 5) return null;
    } else if (dateType >= 30 && dateType < 40) {
      // Time type
      if (vLen < 5) return null;
    } else if (dateType == 40) { // Timestamp
      return null;
    }

    // 3. Check Vaildity
    char sep1 = '-';
    char sep2 = '/';
    char sep3 = '.';
    char sep4 = ':';
    
    int countSep1 = 0;
    int countSep2 = 0;
    int countSep3 = 0;
    int countSep4 = 0;
    
    // Only digits and the four separators are allowed. Any other character rejects the whole
    // value.
    for (int i = 0; i < vLen; i++) {
      char c = fValue.charAt(i);
      if (c == sep1) {
        countSep1++;
      } else if (c == sep2) {
        countSep2++;
      } else if (c == sep3) {
        countSep3++;
      } else if (c == sep4) {
        countSep4++;
      } else if (c >= '0' && c <= '9')
        ;
      else {
        return null;
      }
    }

    // 4. Get Numeric format type
    if (countSep1 == 2 && countSep2 == 0 && countSep3 == 0 && countSep4 == 0)
      seperator = sep1;
    else if (countSep1 == 0 && countSep2 == 2 && countSep3 == 0
        && countSep4 == 0)
      seperator = sep2;
    else if (countSep1 == 0 && countSep2 == 0 && countSep3 == 2
        && countSep4 == 0)
      seperator = sep3;
    else if (countSep1 == 0 && countSep2 == 0 && countSep3 == 0
        && countSep4 == 2)
      seperator = sep4;

    if (seperator == 'n')
      return null;

    // 5. Get Values

    StringTokenizer stk = new StringTokenizer(fValue, "" + seperator);

    // StringTokenizer skips empty tokens, so "12//31" yields two tokens and is rejected. Fields
    // are returned in input order with no range check: "99-13-45" gives {99, 13, 45}.
    if (stk.countTokens() == 3) {

      ymd[0] = Integer.parseInt(stk.nextToken(), 10);
      ymd[1] = Integer.parseInt(stk.nextToken(), 10);
      ymd[2] = Integer.parseInt(stk.nextToken(), 10);
      return ymd;
    } else {
      return null;
    }

  }

  // Gets field value from result set
  public String getFieldValue(int type, int col, ResultSet rs) {
    // The driver defaults to 1, so types 25 and 26 read through getDate first.
    return getFieldValue(type, col, rs, 1);
  }

  // Gets the field value from result set
  public String getFieldValue(int type, int col, ResultSet rs,
      int driver) {

    String fieldValue = "";
    Date tempStr = null;

    try {
      switch (type) {

        case 1:
          fieldValue = rightTrim(rs.getString(col));
          break;

        case 20:
          if ((tempStr = rs.getDate(col)) != null) {
            // java.sql.Date.toString gives yyyy-mm-dd, which is the form mrcDateFormat parses as
            // type 24.
            fieldValue = mrcDateFormat(tempStr.toString(), "mm/dd/yy");
          }
          break;

        case 21:
          if ((tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(), "dd/mm/yy");
          }
          break;

        case 22:
          if ((tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(), "yy/mm/dd");
          }
          break;

        case 23:
          if ((tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(), "yy/ddd");
          }
          break;

        case 24:
          if ((tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(), "yyyy-mm-dd");
          }
          break;

        case 25:

          // With driver <= 0, or a null date, the column is read as a string. That string is then
          // parsed as yyyy-mm-dd.
          if (driver > 0 && (tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(),
                "mm/dd/yyyy");
          } else {
            if ((fieldValue = rs.getString(col)) != null) {
              fieldValue = mrcDateFormat(fieldValue, "mm/dd/yyyy");
            }
          }
          break;

        case 26:

          if (driver > 0 && (tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(),
                "dd.mm.yyyy");
          } else {
            if ((fieldValue = rs.getString(col)) != null) {
              fieldValue = mrcDateFormat(fieldValue, "dd.mm.yyyy");
            }
          }
          break;

        case 30:
          if (rs.getTime(col) != null)
            fieldValue = rs.getTime(col).toString();
          break;

        case 40:
          // The driver's string form takes priority. The timestamp is used only when getString
          // returns null.
          if ((fieldValue = rs.getString(col)) == null) {
            if (rs.getTimestamp(col) != null)
              fieldValue = rs.getTimestamp(col).toString();
          }

          break;

        default:
          fieldValue = rs.getString(col);
          break;

      } // end of switch
    } catch (SQLException e) {
      System.err.println("err11=" + e);
    }

    if (fieldValue == null) fieldValue = "";

    return fieldValue;
  }

  // Gets the date time field value
  public String getDefaultDatetime(String valueStr, int type,
      int type1, int offset) {

    String fieldValue = "";

    Calendar cDate = getDefaultCalendar(offset);
    String tempStr = cDate.get(Calendar.YEAR) + "-"
        + (cDate.get(Calendar.MONTH) + 1) + "-"
        + cDate.get(Calendar.DAY_OF_MONTH);
    // The hour is rebuilt on a 24-hour clock: 3 PM gives 3 + 12 = 15. Parts are unpadded, e.g.
    // "15.4.7"; mrcTimeFormat pads them.
    String tempStr1 = (cDate.get(Calendar.HOUR)
        + 12 * cDate.get(Calendar.AM_PM))
        + "." + cDate.get(Calendar.MINUTE) + "."
        + cDate.get(Calendar.SECOND);

    // valueStr replaces the date part for types 2..29 and the time part for 30..32. Type 40 is
    // returned unchanged.
    if (valueStr != null) {
      if (type > 1 && type < 30) {
        cDate = getCalendar(valueStr, type);
        tempStr = cDate.get(Calendar.YEAR)
            + "-" + (cDate.get(Calendar.MONTH) + 1) + "-"
            + cDate.get(Calendar.DAY_OF_MONTH);
      } else if (type >= 30 && type < 33) {
        tempStr1 = valueStr;
      } else if (type == 40) {
        return valueStr;
      }
    }

    // A type1 not listed here leaves the result "".
    switch (type1) {

      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20: // mm/dd/yy
      case 21: // dd/mm/yy
      case 22: // yy/mm/dd
      case 23: // yy/ddd
      case 24: // yyyy-mm-dd
      case 25: // mm/dd/yyyy
      case 26: // dd.mm.yyyy

        fieldValue = mrcDateFormat(tempStr, getDateFormatPattern(type1));
        break;
      case 30:
      case 32:
        fieldValue = mrcTimeFormat(tempStr, tempStr1, null, type, type1);
        break;
      case 31: // hh:mm AM/PM

        fieldValue = mrcTimeFormat(tempStr, tempStr1, null, type, type1);
        break;

      case 33: // hh:mm
      case 34: // hhmmss
      case 35: // hh
      case 36: // mm
      case 37: // hhmm

        // These types are first formatted as hh:mm:ss and then cut. "15:04:07" gives 33 "15:04",
        // 34 "150407", 35 "15", 36 "04", 37 "1504".
        fieldValue = mrcTimeFormat(tempStr, tempStr1, null, 30,
            30);
        switch (type1) {

          case 33:
            fieldValue = fieldValue.substring(0, 5);
            break;

          case 34:
            fieldValue = mrcReplace(fieldValue, ":", "");
            break;

          case 35:
            fieldValue = fieldValue.substring(0, 2);
            break;

          case 36:
            fieldValue = fieldValue.substring(3, 5);
            break;

          case 37:
            fieldValue = fieldValue.substring(0, 5);
            fieldValue = mrcReplace(fieldValue, ":", "");
            break;

          default:
            break;
        }

        break;

      case 40:

        // The milliseconds always come from the current calendar and are not padded.
        fieldValue = mrcTimeFormat(tempStr, tempStr1, cDate.get(Calendar.MILLISECOND) + "", type, type1);
        break;

    } // end of switch

    if (fieldValue == null) fieldValue = "";
    return fieldValue;

  }

  char getDatetimeSeparator(int type) {
    char ch = ' ';

    switch (type) {

      case 20:
      case 21:
      case 22:
      case 23:
      case 25:
        ch = '/';
        break;
      case 24:
        ch = '-';
      case 26:
      case 30:
      case 31:
        ch = ':';
        break;
      case 32:
        ch = '.';
        break;
      default:
        break;
    }
    return ch;

  }

  String mrcTimeFormat(String dateStr, String timeStr, String stampStr,
      int type, int type1) {

    String result = timeStr;

    // 1. get separator
    String separator = ".";

    // The separator is the first non-digit character, or '.' if there is none. If the hour or
    // minute part is empty, timeStr is returned unchanged.
    for (int i = 0; i < timeStr.length(); i++) {
      char c = timeStr.charAt(i);
      if (c < '0' || c > '9') {
        separator = c + "";
        break;
      }
    }

    int sepPos = timeStr.indexOf(separator);
    if (sepPos <= 0) return result;

    String h = timeStr.substring(0, sepPos);

    timeStr = timeStr.substring(sepPos + 1);
    // For type 31 the minutes end at the space, and the rest (the AM/PM text) becomes s.
    if (type == 31) { // h:mm AM/PM
      sepPos = timeStr.indexOf(" ");
    } else
      sepPos = timeStr.indexOf(separator);

    if (sepPos <= 0) return result;

    String m = timeStr.substring(0, sepPos);
    String s = timeStr.substring(sepPos + 1);

    // 2. set enclosed zero, if necessary.
    h = "0" + h;
    // Padding keeps the last two characters, so "7" becomes "07" and "123" becomes "23".
    h = h.substring(h.length() - 2);

    m = "0" + m;
    m = m.substring(m.length() - 2);
    if (type != 31) {
      s = "0" + s;
      s = s.substring(s.length() - 2);
    }

    // 3. another type
    if (type1 == 31) { // AM
      // Converts 24-hour to 12-hour and puts AM/PM in s. 0 gives "00 AM", 12 gives "12 PM", 15
      // gives "03 PM".
      int ih = Integer.parseInt(h, 10);

      if (ih - 12 >= 0) {
        if (ih - 12 == 0) h = "12";
        else
          h = "0" + (ih - 12);
        h = h.substring(h.length() - 2);
        s = "PM";
      } else {
        h = "0" + ih;
        h = h.substring(h.length() - 2);
        s = "AM";
      }
    }

    separator = getDatetimeSeparator(type1) + "";
    // Any other type1 returns the original timeStr.
    switch (type1) {
      case 30: // hh:mm:ss
      case 32: // hh.mm.ss
        result = h + separator + m + separator + s;
        break;
      case 31: // hh:mm AM/PM
        result = h + separator + m + " " + s;
        break;
      case 40: // yyyy-mm-dd-hh.mm.ss.ms
        dateStr = mrcDateFormat(dateStr, "yyyy-mm-dd");
        result = dateStr + "-" + h + "." + m + "." + s + "." + stampStr;
        break;
    } // end of switch

    return result;

  }

  // Converts a date value into the given pattern (dd, mm, yy, yyyy, ddd, nnn).
  public String mrcDateFormat(String fieldValue, String pattern) {
    int[] y_m_d = getYMDValues(fieldValue, 24);
    fieldValue = getDateString_ISO(24, y_m_d);

    pattern = pattern.toLowerCase();
    // Relies on the ISO string holding the year at 0-3, the month at 5-6 and the day at 8-9.
    String year = fieldValue.substring(0, 4);
    String month = fieldValue.substring(5, 7);
    String day = fieldValue.substring(8, 10);

    if (pattern.indexOf("nnn") < 0 && pattern.indexOf("ddd") < 0) {
      // e.g. mm/dd/yy : 12/31/99
      pattern = mrcReplace(pattern, "dd", day);
      pattern = mrcReplace(pattern, "mm", month);
      // yyyy is checked first, because replacing "yy" inside "yyyy" would print the two-digit year
      // twice.
      if (pattern.indexOf("yyyy") >= 0) {
        pattern = mrcReplace(pattern, "yyyy", year);
      } else {
        year = year.substring(2);
        pattern = mrcReplace(pattern, "yy", year);
      }
    } else {
      Calendar cDate = getCalendar(fieldValue, 24);

      // yyyy is replaced before yy so a four-digit year is not split into two copies.
      pattern = mrcReplace(pattern, "yyyy", year);
      pattern = mrcReplace(pattern, "yy", year.substring(2));

      // day of year, padded to three digits
      String ds = cDate.get(Calendar.DAY_OF_YEAR) + "";
      ds = "00" + ds;
      // The day of the year is padded to three digits: "2024-02-29" with "yy/ddd" gives "24/060".
      ds = ds.substring(ds.length() - 3);

      if (pattern.indexOf("nnn") > 0)
        pattern = mrcReplace(pattern, "nnn", ds);
      else
        pattern = mrcReplace(pattern, "ddd", ds);

    }

    return pattern;
  }

  /**
   * Maps a one-letter format code to a date type. An unknown letter gives 0.
   */
  public int getDateFormatType(char c) {

    switch (c) {
      case 'Y':
        return 22;
      case 'I':
        return 24;
      case 'M':
        return 20;
      case 'D':
        return 21;
      case 'J':
        return 23;
      case 'E':
        return 26;
      case 'U':
        return 25;
      default:
        return 0;
    }

  }

  /**
   * Keeps every digit in the string, wherever it appears.
   */
  String getNumStr(String expr2) {
    String temp = "";
    int len = expr2.length();
    for (int i = 0; i < len; i++) {
      char c = expr2.charAt(i);
      if (c >= '0' && c <= '9') temp += c;
    }

    return temp.trim();
  }

  String getNumStr(String expr2, int start) {
    return getNumStr(expr2, start, 0);
  }

  // expr=19da, start=0, resultLen=2 --> 19
  String getNumStr(String expr2, int start, int resultLen) {
    String temp = "";
    int len = expr2.length();
    for (int i = start; i < len; i++) {
      char c = expr2.charAt(i);
      if (c >= '0' && c <= '9') temp += c;
      else
        break;
    }

    temp = temp.trim();
    if (resultLen > 0) {
      temp = "0000000000" + temp;
      temp = temp.substring(temp.length() - resultLen);
    }

    return temp;
  }

  // Rebuilds a date/time string of the given type from its leading digits,
  // zero-padding each part to the type's width.
  String getDateTimeStr(String dateValue, int dateType) {
    String pattern = "";

    String tokens[] = null;
    int len = 0;
    int pos = 0;

    // 1. date type
    switch (dateType) {

      case 20:
      case 21:
      case 22:
        tokens = getTokens(dateValue, "/");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + "/"
              + getNumStr(tokens[1], 0, 2) + "/" + getNumStr(tokens[2], 0, 2);
        }
        break;

      case 23:
        tokens = getTokens(dateValue, "/");
        if (tokens.length > 1) {
          pattern = getNumStr(tokens[0], 0, 2) + "/"
              + getNumStr(tokens[1], 0, 3);
        }
        break;
      case 24:
        tokens = getTokens(dateValue, "-");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 4) + "-"
              + getNumStr(tokens[1], 0, 2) + "-" + getNumStr(tokens[2], 0, 2);
        }
        break;
      case 25:
        tokens = getTokens(dateValue, "/");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + "/"
              + getNumStr(tokens[1], 0, 2) + "/" + getNumStr(tokens[2], 0, 4);
        }
        break;
      case 26:
        tokens = getTokens(dateValue, ".");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + "."
              + getNumStr(tokens[1], 0, 2) + "." + getNumStr(tokens[2], 0, 4);
        }
        break;

      case 30:
        tokens = getTokens(dateValue, ":");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + ":"
              + getNumStr(tokens[1], 0, 2) + ":" + getNumStr(tokens[2], 0, 2);
        }
        break;
      case 31:
        pattern = dateValue;
        break;
      case 32:
        tokens = getTokens(dateValue, ".");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + "."
              + getNumStr(tokens[1], 0, 2) + "." + getNumStr(tokens[2], 0, 2);
        }
        break;
      case 40:

        pattern = dateValue;

        break;

    } // end of switch

    return pattern;

  }

  // gets Calendar from input format.
  Calendar getCalendar(String dateValue, int type) {

    // 0. get format pattern
    dateValue = getDateTimeStr(dateValue, type);

    // 1. get default Calendar
    Calendar cDate = getDefaultCalendar(h_offset);

    // 2. get year/month/day from inputted type and input date
    int[] y_m_d = getYMDValues(dateValue, type);
    if (y_m_d == null) {
      return null;
    }

    // 3. convert y/m/d to ISO type String.
    String y_m_dString = getDateString_ISO(type, y_m_d);

    // 4. get year/month/day from ISO type String.
    y_m_d = getYMDValues(y_m_dString, 24);

    // 5. set year/month/day at Calendar
    cDate.set(handle2000(y_m_d[0]), y_m_d[1] - 1, y_m_d[2]);

    return cDate;
  }

  public int handle2000(int y) {
    // Years 0-39 become 2000s and 40-99 become 1900s; all others are unchanged. 39 gives 2039, 40
    // gives 1940.
    if (y < 40) {
      y += 2000;
    } else if (y < 100) {
      y += 1900;
    }
    return y;
  }

  String handle2000(String ys) {
    int y = handle2000(Integer.parseInt(ys));
    return y + "";
  }

  String getYMDString(Calendar cDate, int type) {
    int y = cDate.get(Calendar.YEAR);
    int m = cDate.get(Calendar.MONTH) + 1;
    int d = cDate.get(Calendar.DAY_OF_MONTH);

    if (type < 24) {
      y = handle2000(y);
    }

    // The year is padded to four digits, and a longer year keeps only its last four.
    String ys = "0000" + y;
    ys = ys.substring(ys.length() - 4);

    String ms = "0" + m;
    ms = ms.substring(ms.length() - 2);

    String ds = "0" + d;
    ds = ds.substring(ds.length() - 2);

    return ys + "-" + ms + "-" + ds;
  }

  // gets the dateCalc with input values.
  public String dateCalc(String dateValue, String cType, String cType1, int val,
      String sWhat, String cOperator) {

    // Only the first letter of cType is used. An empty string throws.
    int type = getDateFormatType(cType.charAt(0));

    Calendar cDate = getCalendar(dateValue, type);

    if (cDate == null) {
      // An unparsable input yields the literal "ERROR" instead of a date.
      return "ERROR";
    }

    int cInt = 0;

    // "*D" adds days and "*M" adds months; anything else adds years. Calendar.add clamps the day,
    // so Jan 31 plus one month gives the last day of February.
    if (sWhat.startsWith("*D")) {
      cInt = Calendar.DAY_OF_MONTH;
    } else if (sWhat.startsWith("*M")) {
      cInt = Calendar.MONTH;
    } else {
      cInt = Calendar.YEAR;
    }

    if (cOperator.equals("-")) {
      val *= -1;
    }
    cDate.add(cInt, val);
    String y_m_d = getYMDString(cDate, type);

    type = getDateFormatType(cType1.charAt(0));
    return mrcDateFormat(y_m_d, getDateFormatPattern(type));
  }

  // get dateCalc with input values
  public double dateCalcx(String dateValue, String cType, String sWhat) {

    int type = getDateFormatType(cType.charAt(0));

    Calendar cDate = getCalendar(dateValue, type);
    if (cDate == null) {
      return 0.0;
    }

    int cInt = 0;

    // Returns the day of month, the month (1-12) or the year as a double. It returns 0.0 when the
    // input cannot be parsed.
    if (sWhat.startsWith("*D")) {
      cInt = cDate.get(Calendar.DAY_OF_MONTH);
    } else if (sWhat.startsWith("*M")) {
      cInt = cDate.get(Calendar.MONTH) + 1;
    } else
      cInt = cDate.get(Calendar.YEAR);

    return cInt;
  }

  // get dateCalcx with input values
  public double dateCalcx(String dateValue, String cType, String dateValue1,
      String cType1, String sWhat) {
    // Passes "-" as the operator.
    return dateCalcx(dateValue, cType, dateValue1, cType1, sWhat, "-");
  }

}
