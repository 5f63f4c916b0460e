package rendanix;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Base64;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

abstract public class MrcServlet extends HttpServlet {

  public String errCodeFilePath = "/mrcjava/mrcclasses/servlet_errmsg.txt";
  public int forPortal = 0;

  public double dateCalcx(String dateValue, String cType, String dateValue1, String cType1, String sWhat, String cOperator) {
    // duration calculation
    int type;
    int dy, dd;
    // Blank type codes on both sides mean both values are hh:mm:ss times. A blank time is taken as
    // midnight.
    if ((cType.charAt(0) == ' ' && cType1.charAt(0) == ' ')) { // calculation of two time segments
      if (dateValue.trim().length() == 0) {
        dateValue = "00:00:00";
      }
      if (dateValue1.trim().length() == 0) {
        dateValue1 = "00:00:00";
      }
      String[] t1 = getTokens(dateValue.trim(), ":");
      String[] t2 = getTokens(dateValue1.trim(), ":");
      // Integer.parseInt throws NumberFormatException on a non-numeric part.
      int h1 = Integer.parseInt(t1[0], 10);
      int m1 = Integer.parseInt(t1[1], 10);
      int s1 = Integer.parseInt(t1[2], 10);
      int h2 = Integer.parseInt(t2[0], 10);
      int m2 = Integer.parseInt(t2[1], 10);
      int s2 = Integer.parseInt(t2[2], 10);
      if (sWhat.startsWith("*H")) {
        switch (cOperator.charAt(0)) {
          case '+': {
            // Integer arithmetic: seconds carry into minutes and minutes into hours, then
            // truncate. 01:50:00 + 00:20:00 gives 1 + 70 / 60 = 2 hours.
            return h1 + h2 + (m1 + m2 + (s1 + s2) / 60) / 60;
          }
          case '-': {
            return (h1 - h2) + (m1 - m2 + (s1 - s2) / 60) / 60;
          }
        }
      } else if (sWhat.startsWith("*M")) {
        switch (cOperator.charAt(0)) {
          case '+': {
            // Whole minutes. Leftover seconds are truncated, so 00:00:50 + 00:00:20 gives 1.
            return (h1 + h2) * 60 + m1 + m2 + (s1 + s2) / 60;
          }
          case '-': {
            return (h1 - h2) * 60 + m1 - m2 + (s1 - s2) / 60;
          }
        }
      } else if (sWhat.startsWith("*S")) {
        switch (cOperator.charAt(0)) {
          case '+': {
            return (h1 + h2) * 3600 + (m1 + m2) * 60 + (s1 + s2);
          }
          case '-': {
            return (h1 - h2) * 3600 + (m1 - m2) * 60 + (s1 - s2);
          }
        }
      }
      // An unrecognised unit or operator yields 0.0.
      return 0.0;
    }
    type = getDateFormatType(cType.charAt(0));
    Calendar cDate = getCalendar(dateValue, type);
    // An unparseable date on either side yields 0.0 rather than an exception.
    if (cDate == null) {
      return 0.0;
    }
    type = getDateFormatType(cType1.charAt(0));
    Calendar cDate1 = getCalendar(dateValue1, type);
    if (cDate1 == null) {
      return 0.0;
    }
    dy = cDate1.get(Calendar.YEAR) - cDate.get(Calendar.YEAR);
    dd = cDate1.get(Calendar.DAY_OF_YEAR) - cDate.get(Calendar.DAY_OF_YEAR);
    Calendar baseCalendar = cDate;
    Calendar targetCalendar = cDate1;
    int fromy = baseCalendar.get(Calendar.YEAR);
    int toy = targetCalendar.get(Calendar.YEAR);
    // Swap so the earlier year is the base, which keeps the day count non-negative whatever order
    // the dates are passed in.
    if (dy < 0) {
      dy = dy * -1;
      int temp = fromy;
      fromy = toy;
      toy = temp;
      baseCalendar = cDate1;
      targetCalendar = cDate;
    }
    if (dy == 0 && dd < 0) {
      dd = dd * -1;
    } else {
      // Day count is 365 per whole year plus leap days in years from fromy up to but not including
      // toy, minus the earlier day-of-year plus the later one. For example, day 365 of 2023 to day
      // 1 of 2024 gives 365 + 0 - 365 + 1 = 1, and day 1 of 2024 to day 1 of 2025 gives 365 + 1 -
      // 1 + 1 = 366. For a same-year pair with dd >= 0 this reduces to dd.
      dd = 365 * dy + getLeapYearCount(fromy, toy) - baseCalendar.get(Calendar.DAY_OF_YEAR) + targetCalendar.get(Calendar.DAY_OF_YEAR);
    }
    // Returns the day count.
    if (sWhat.startsWith("*D")) {
      return (dy = dd);
    }
    if (sWhat.startsWith("*M")) {
      // A month is taken as 30 days and a year as 365, truncated. 59 days gives 1 month, 364 days
      // gives 0 years.
      dy = dd / 30;
    } else {
      dy = dd / 365;
    }
    return dy;
  }

  /* number of leap years between the two dates (the smaller year is counted as the start) */
  int getLeapYearCount(int fromYear, int toYear) {
    int max, min;
    int count;
    max = Math.max(fromYear, toYear);
    min = Math.min(fromYear, toYear);
    GregorianCalendar gc = new GregorianCalendar();
    // Counts min inclusive to max exclusive. GregorianCalendar applies Julian leap rules to years
    // before its cutover.
    for (count = 0, fromYear = min; fromYear < max; fromYear++) {
      if (gc.isLeapYear(fromYear)) {
        count++;
      }
    }
    return count;
  }

  /* name for File [head_file | foot_file | user_file] = file_name */
  public void insertUserFile(String nameEqual, String lineString, PrintWriter pw, String default_Path) {
    String fl;
    fl = getUserFileAsStr(nameEqual, lineString, pw, default_Path);
    // An empty or unreadable file prints nothing.
    if (fl.length() > 0) {
      pw.println(fl);
    }
  }

  /* name for File [head_file | foot_file | user_file] = file_name */
  public String getUserFileAsStr(String nameEqual, String lineString, PrintWriter pw, String default_Path) {
    String line;
    String file_name = "";
    String file_name1 = "";
    // Head and foot files use default_Path itself as the file name.
    if (nameEqual.startsWith("head_file")) {
      file_name = default_Path;
    } else if (nameEqual.startsWith("foot_file")) {
      file_name = default_Path;
    } else if (nameEqual.startsWith("user_file")) {
      // user defined file
      file_name1 = file_name = getStringValue("user_file", lineString, "").trim();
      // file_name1 keeps the unresolved name for the fallback lookup below.
      file_name = getUserFile_URL(default_Path, file_name);
    }
    String result = "";
    if (file_name != null && file_name.length() > 0) {
      try {
        ClassLoader cl = this.getClass().getClassLoader();
        BufferedReader br1 = getBufferedReader1(cl, file_name);
        if (br1 == null) {
          // If the resolved path gives no reader, the raw user_file name is tried.
          br1 = getBufferedReader1(cl, file_name1);
        }
        if (br1 != null) {
          line = br1.readLine();
          if (line != null && file_name.endsWith(".xml")) {
            line = "";
          } else {
            result = result + line + "\r\n";
          }
          while (br1.ready()) {
            line = br1.readLine();
            if (line != null) {
              if (forPortal > 0 && (line.indexOf("REL=") < 0 || line.indexOf("HREF=") < 0) && line.indexOf("rel=") >= 0) {
                line.indexOf("href=");
              }
              result = result + line + "\r\n";
            }
          }
          br1.close();
          return result;
        }
      } catch (IOException e) {
      }
    }
    return result;
  }

  // join two seperate KEY and Value strings (not surrep by "'") into single strring
  public String getKeyValueString(String[] valueStr, int func) {

    // for func = 0, do spaces cutting
    String result = "";
    int i;

    for (i = 0; i < valueStr.length; i++) {
      result = result + valueStr[i];
    }
    if (func == 0) {
      // func 0 removes every space in the joined text.
      result = cutSpaces(result);
    }
    return result;
  }

  public String cutSpaces(String s) {
    String temps = "";
    char c;
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      if (c != ' ') {
        temps = temps + c;
      }
    }
    return temps;
  }

  // replace name for File [head_file | foot_file | user_file] = file_name
  public String getUserFile_URL(String default_Path, String urlString) {
    // cutSpaces removes every space inside the name, not just at the ends.
    urlString = cutSpaces(urlString.trim());
    if (urlString.length() > 0) {
      // A leading '/' or a colon after the first character marks the name as a full path or URL,
      // returned as is.
      if (urlString.charAt(0) == '/' || urlString.indexOf(":") > 0) {
        return urlString;
      } // physical/virtual path of absolute URL
      if (default_Path.length() > 0 && default_Path.charAt(default_Path.length() - 1) != '/' && urlString.charAt(0) != '/') {
        default_Path += "/";
      }
      // Joins with one '/'. "/hdr" and "top.html" give "/hdr/top.html".
      urlString = default_Path + urlString;
    }
    return urlString;
  }

  public String getCellValue(String[][] dataTable, int max_rows, int max_cols, int row, int col) {
    // Out-of-range cells read as "" instead of throwing.
    if (row < max_rows && col < max_cols && row >= 0 && col >= 0) {
      return dataTable[row][col];
    } else {
      return "";
    }
  }

  public String getGraphValues(int number, boolean[] isGraph, boolean[] isNumeric, String[] values, char seperator) {
    String s = "";
    for (int i = 0; i < number; i++) {
      if (isGraph[i] && isNumeric[i]) {
        // Empty values are written back into the caller's array: "0" with a space separator,
        // otherwise the column index.
        if (values[i] == null || values[i].length() == 0) {
          if (seperator == ' ') {
            values[i] = "0";
          } else {
            values[i] = "" + i;
          }
        }
        s = s + values[i] + seperator;
      }
    }
    return s;
  }

  /* check DATE time input, also for a range or list of values */
  public boolean checkDatetimeInput(String fValue, int dateType, String[] cause, int relCode) {
    boolean result = true;
    if (relCode >= 38 && relCode <= 41) {
      if (fValue != null && fValue.length() > 0) {
        String[] val = getTokens(fValue.trim(), " ");
        int size = val.length;
        // codes 39 and 41 need exactly two values
        if (!(size == 1 || size > 2) || !(relCode == 39 || relCode == 41)) {
          for (int i = 0; i < size; i++) {
            if (!checkDatetimeInput(val[i], dateType, cause)) {
              result = false;
              break;
            }
          }
          // additional operator checkings
          if (result) {
            if (size > 1) {
              if (relCode == 39 || relCode == 41) {
                int[] v1 = getYMDValues(val[0], dateType);
                int[] v2 = getYMDValues(val[1], dateType);
                String d1 = "", d2 = "";
                if (v1 != null && v2 != null) {
                  d1 = getDateString_ISO(dateType, v1);
                  d2 = getDateString_ISO(dateType, v2);
                  // The pair is a valid range only when the first ISO string does not sort after
                  // the second. Equal dates pass.
                  result = d1.compareTo(d2) <= 0;
                } else {
                  result = false;
                }
              }

            }
          }
        } else {
          result = false; // wrong number of values
        }
      }
      // cause[0] is set only on failure, using message code 24.
      if (!result) {
        cause[0] = "Invalid date values for range/list";
        cause[0] = getErrCodeMsg(24, cause[0], errCodeFilePath);
      }
      return result;
    } else {
      return checkDatetimeInput(fValue, dateType, cause);
    }
  }

  public boolean checkDatetimeInput(String fValue, int dateType, String[] cause) {

    boolean result = true;
    // fValue must not be null. A blank value is accepted below.
    fValue = fValue.trim();
    int vLen = fValue.length();
    String pattern = getDateFormatPattern(dateType);
    pattern.length();

    if (fValue.length() == 0) {
      return true;
    }

    cause[0] = "Invalid Format";

    char c;
    char seperator = 'n'; // no separator found
    String v1 = "";
    String v2 = "";
    String v3 = "";
    final char sep1 = '-';
    final char sep2 = '/';
    final char sep3 = '.';
    final char sep4 = ':';

    int countSep1 = 0;
    int countSep2 = 0;
    int countSep3 = 0;
    int countSep4 = 0;

    for (int i = 0; i < vLen; i++) {
      c = fValue.charAt(i);
      if (c == sep1) {
        countSep1++;
      } else if (c == sep2) {
        countSep2++;
      } else if (c == sep3) {
        countSep3++;
      } else if (c == sep4) {
        countSep4++;
      } else if ((c >= '0' && c <= '9') || (c == ' ' && dateType == 31)) {
      } else {
        return false;
      }
    }

    // Types 23 and 31 start with a default separator. When no single separator kind is found, that
    // default is kept instead of rejecting.
    if (dateType == 23) {
      seperator = '/';
    } else if (dateType == 31) { // Time
      seperator = ':';
    }

    if (countSep1 > 0 && countSep2 == 0 && countSep3 == 0 && countSep4 == 0) {
      seperator = sep1;
    } else if (countSep1 == 0 && countSep2 > 0 && countSep3 == 0 && countSep4 == 0) {
      seperator = sep2;
    } else if (countSep1 == 0 && countSep2 == 0 && countSep3 > 0 && countSep4 == 0) {
      seperator = sep3;
    } else if (countSep1 == 0 && countSep2 == 0 && countSep3 == 0 && countSep4 > 0) {
      seperator = sep4;
    }
    // For other types, no separator or a mix of separator kinds is rejected.
    if (seperator == 'n') {
      if (dateType == 23 || dateType == 31) {
      }
      else {
        return false;
      }
    }
    switch (seperator) {
      case sep1:
        if (countSep1 != 2) {
          return false;
        }
        break;
      case sep2:
        // Type 23 may hold any number of '/', and type 31 any number of ':'. The token count below
        // still has to be 2 or 3.
        if (countSep2 != 2 && dateType != 23) {
          return false;
        }
        break;
      case sep3:
        if (countSep3 != 2) {
          return false;
        }
        break;
      case sep4:
        if (countSep4 != 2 && dateType != 31) {
          return false;
        }
        break;
      default:
        break;
    }

    // StringTokenizer drops empty tokens, so adjacent separators collapse into one.
    StringTokenizer stk = new StringTokenizer(fValue, seperator + "");

    if (stk.countTokens() == 2) {
      v1 = stk.nextToken();
      v2 = stk.nextToken();
      if (v1.length() == 0 || v2.length() == 0) {
        return false;
      }
      // With only two time parts, the second part must be at least four characters long.
      if (dateType == 31 && v2.length() < 4) {
        return false; // time has hh:mm:ss
      }
    } else if (stk.countTokens() == 3) {
      v1 = stk.nextToken();
      v2 = stk.nextToken();
      v3 = stk.nextToken();

      if (v1.length() == 0 || v2.length() == 0 || v3.length() == 0) {
        return false;
      }

      // Type 24 needs a four-digit first part, and types 25 and 26 a four-digit last part. Other
      // types have no length rule.
      if (dateType == 24) { // year comes first
        if (v1.length() != 4) {
          return false;
        }
      } else if (dateType == 25 || dateType == 26) { // year comes last
        if (v3.length() != 4) {
          return false;
        }
      }
    } else {
      return false;
    }
    return result;
  }

  public void setErrMessage(String[][] message, int index, String fDesc, String typeFormat, String valueStr, String cause) {
    message[index][0] = fDesc;
    message[index][1] = typeFormat;
    message[index][2] = valueStr;
    message[index][3] = cause;
  }

  public boolean checkNumericInput(String valueStr, int len, int decpos, String[] cause) {
    return (checkNumericInput(valueStr, "(/,)", len, decpos, cause));
  }

  /* check Numeric input, also for a range or list of values */
  public boolean checkNumericInput(String valueStr, String patten, int len, int decpos, String[] cause, int relCode) {
    boolean result = true;
    if (relCode >= 38 && relCode <= 41) {
      if (valueStr != null && valueStr.length() > 0) {
        String[] val = getTokens(valueStr.trim(), " ");
        int size = val.length;
        // codes 39 and 41 need exactly two values
        if (!(size == 1 || size > 2) || !(relCode == 39 || relCode == 41)) {
          for (int i = 0; i < size; i++) {
            if (!checkNumericInput(val[i], patten, len, decpos, cause)) {
              result = false;
              break;
            }
          }
          // additional operator checkings
          if (result) {
            if (size > 1) {
              if (relCode == 39 || relCode == 41) {
                double d1 = val[0].trim().length() == 0 ? 0 : new Double(getNumericString(val[0].trim(), decpos, "0")).doubleValue();
                double d2 = val[1].trim().length() == 0 ? 0 : new Double(getNumericString(val[1].trim(), decpos, "0")).doubleValue();
                // Blank bounds count as zero. Equal bounds pass.
                result = d1 <= d2;
              }

            }
          }
        } else {
          result = false; // wrong number of values
        }
      }
      if (!result) {
        cause[0] = "Invalid values for range/list";
        cause[0] = getErrCodeMsg(24, cause[0], errCodeFilePath);
      }
      return result;
    } else {
      return checkNumericInput(valueStr, patten, len, decpos, cause);
    }
  }

  public boolean checkAlphaInput(String valueStr, int len, String[] cause, int relCode) {
    boolean result = true;
    if (relCode >= 38 && relCode <= 41) {
      if (valueStr != null && valueStr.length() > 0) {
        String[] val = getTokens(valueStr.trim(), " ");
        int size = val.length;
        // codes 39 and 41 need exactly two values
        if (!(size == 1 || size > 2) || !(relCode == 39 || relCode == 41)) {
        } else {
          result = false; // wrong number of values
        }
        // additional operator checkings
        if (result) {
          if (size > 1) {
            if (relCode == 39 || relCode == 41) {
              String d1 = rightTrim(val[0]);
              String d2 = rightTrim(val[1]);
              if (d1.length() > 0 && d2.length() > 0) {
                char c1 = d1.charAt(0);
                char c2 = d2.charAt(0);
                // A non-digit start followed by a digit start is accepted at once and skips the
                // per-value length check below.
                if ((c1 < '0' || c1 > '9') && (c2 >= '0' && c2 <= '9')) {
                  return true;
                }
              }
              result = d1.compareTo(d2) <= 0;
            }
          }
          // Every value, trimmed, must fit within len. Any value that does not fit fails the whole
          // list.
          for (int i = 0; i < size; i++) {
            if (val[i].trim().length() > len) {
              result = false;
            }
          }
        }
      }

    } else {
      // Outside range codes, valueStr must not be null, and its trimmed length must fit within
      // len.
      if (valueStr.trim().length() > len) {
        result = false;
      }
    }
    if (!result) {
      cause[0] = "Invalid values for range/list";
      cause[0] = getErrCodeMsg(24, cause[0], errCodeFilePath);
    }
    return result;
  }

  /* check Numeric (interger or decimal) */
  public boolean checkNumericInput(String valueStr, String patten, int len, int decpos, String[] cause) {
    boolean result = true;
    char c;
    int dotCount = 0;
    int signCount = 0; // allow none
    String val = "";
    valueStr = valueStr.trim();
    if (valueStr.length() == 0) {
      return result;
    }
    if (patten == null) {
      patten = "";
    }
    for (int i = 0; i < valueStr.length(); i++) {
      c = valueStr.charAt(i);
      if (c == '.') {
        dotCount++;
      }
      // A digit always passes. '.', '-', ',' or a pattern character passes only while at most one
      // dot has been seen, unless the pattern itself contains '.'.
      if ((c >= '0' && c <= '9') || (c == '.' || c == '-' || patten.indexOf(c + "") >= 0 || c == ',') && (dotCount <= 1 || patten.indexOf(".") >= 0) && signCount <= 1) {
        if ((c >= '0' && c <= '9') || c == '.') {
          // Only digits and dots are kept, so "-1,234.50" counts as "1234.50": 6 digits, 2
          // decimals.
          val = val + c;
        }
      } else { // invalid
        cause[0] = "Number contains invalid character(s)";
        cause[0] = getErrCodeMsg(25, cause[0], errCodeFilePath);
        return false;
      }
    }

    if (decpos == 0 && dotCount > 0) {
      if (patten.indexOf(".") < 0) {
        cause[0] = "Integer/Long value only";
        cause[0] = getErrCodeMsg(26, cause[0], errCodeFilePath);
        return false;
      }
    }

    // No digits, or a lone ".", counts as valid.
    if (val.length() == 0 || (val.length() == 1 && dotCount == 1)) {
      return result;
    } // zero

    // Digits exclude the dot. With len 5, "1234.50" gives 7 - 1 = 6 and fails.
    result = (val.length() - dotCount) <= len;
    if (!result) {
      cause[0] = "Number digits can not be more than " + len;
      cause[0] = getErrCodeMsg(27, cause[0], errCodeFilePath) + " " + len;
      return result;
    }
    if (dotCount == 1 && decpos > 0) {
      int pos = val.indexOf(".");
      // Length after the dot index includes the dot. With decpos 2, "12.345" gives 6 - 2 = 4 > 3
      // and fails.
      result = (val.length() - pos) <= decpos + 1;
      if (!result) {
        cause[0] = "Decimal positions can not be more than " + decpos;
        cause[0] = getErrCodeMsg(28, cause[0], errCodeFilePath) + " " + decpos;
      }
    }
    return result;
  }

  //===== Error code  =========
  public void sendError(int errCode, String message, HttpServletResponse res) {
    try {
      res.sendError(errCode, message);
    } catch (IOException e) {
    }
  }

  public void sendErrMsg(String[][] message, int count, PrintWriter pw, String title, String header, String backurl) {
    pw.println("<html>");
    pw.println("<head>");
    pw.println("<title>Invalid Input</title>");
    pw.println("<style>");
    pw.println("<!--");
    pw.println("H1 { color : #006478; background : transparent; font : bold 18pt/20pt Arial, sans-serif; text-align : center }");
    pw.println("TH { color : white; background : #006478; font : bold 9pt/12pt Verdana, Helvetica, sans-serif }");
    pw.println("TD { color : black; background : white; font : 9pt Verdana, Helvetica, sans-serif ;  border: 1px solid #006478 }");
    pw.println("TABLE.collapse { border-collapse: collapse; border: 1px solid #006478 }");
    pw.println("-->");
    pw.println("</style>");
    pw.println("</head>");
    pw.println("<body>");
    pw.println("<h1>Invalid Input</h1>");
    pw.println("<center>");
    if (message != null) {
      pw.println(getErrTable(message));
      // The return button appears only when there are messages to show.
      pw.println("<FORM><INPUT type=\"button\" VALUE=\"Please Click To Return\" onClick=\"javascript:window.history.back();\"></FORM>");
    }
    pw.println("</center>");
    pw.println("</body>");
    pw.println("</html>");
  }

  String getErrTable(String[][] message) {
    String ss = "<table border=\"0\" cellspacing=\"0\" cellpadding=\"4\" class=\"collapse\">\n<tr><th>&nbsp; Field Description &nbsp;<th>&nbsp; Type (Format) &nbsp;<th>&nbsp; Incorrect Input &nbsp;<th>&nbsp; Problem &nbsp;</tr>\n";

    for (int i = 0; i < message.length; i++) {
      // Rows with a null first column are skipped, so the array may hold more slots than errors.
      if (message[i][0] != null) {
        ss = ss + "<tr><td>" + message[i][0] + "</td>"
                + "<td>" + message[i][1] + "</td>"
                + "<td><font color=\"red\">" + escapeHtml(message[i][2]) + "</font </td>"
                + "<td>" + message[i][3] + "</td>" + "</tr>\n";
      }
    }
    ss = ss + "</table>\n";

    return ss;
  }

  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  //=== get password from the Basic authorization header
  public String getPassword(HttpServletRequest req) {
    String authorization = req.getHeader("Authorization");
    if (authorization == null) {
      return "";
    }
    // Skips the six-character "Basic " prefix. A header shorter than that throws, and bad Base64
    // throws IllegalArgumentException.
    String userInfo = authorization.substring(6).trim();
    String nameAndPassword = "";
    // Decodes with the platform default charset.
    nameAndPassword = new String(Base64.getDecoder().decode(userInfo));
    int index = nameAndPassword.indexOf(":");
    // The password is everything after the first colon. With no colon, index is -1 and the whole
    // decoded text is returned.
    return nameAndPassword.substring(index + 1);
  }

  public String getSubstring(String s, String before_sep, String after_sep) {
    if (s == null || s.length() == 0) {
      return "";
    }
    int pos = 0;
    if (after_sep != null) {
      pos = s.indexOf(after_sep);
      if (pos >= 0) {
        // pos + 1 skips one character only, so after_sep is taken as a single character. The
        // before_sep cut is then applied to what remains, e.g. "a=b;c" with "=" and ";" gives "b".
        s = s.substring(pos + 1);
      }
    }
    if (before_sep != null) {
      pos = s.indexOf(before_sep);
      if (pos >= 0) {
        s = s.substring(0, pos);
      }
    }
    return s;
  }
}
