package rendanix;
import jakarta.servlet.http.HttpServlet;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

abstract public class MrcServlet extends HttpServlet {

  public String library;
  public int h_offset = 0;
  public String userName = "";
  public String location;

  public String getSelect_HtmlStr(String defDesc, String name, String[] value, String[] desc,
    String currentVal, String type, int numofline) {
    return getSelect_HtmlStr(defDesc, name, value, desc, currentVal, type, numofline, -1);
  }

  public String getSelect_HtmlStr(String defDesc, String name, String[] value, String[] desc,
    String currentVal, String type, int numofline, int max_items) {
    String htmlStr = "";
    int len;

    if ((value != null) && (value.length != 0)) {
      makeDistinct(value, desc);
    } else {

      value = desc = new String[] {""};
    }
    len = value.length;

    if (max_items >= 0) {
      len = Math.min(len, max_items);
    }
    boolean matched = false, withblank = false;
    if (numofline == 0) {
      numofline = 1;
    }

    currentVal = rightTrim(currentVal);
    for (int i = 0; i < len; i++) {
      if (value[i] == null) {
        len = i;
        break;
      }
      if (value[i].trim().length() == 0) {
        withblank = true;
      }
    }
    for (int i = 0; i < len; i++) {
      if (currentVal.equalsIgnoreCase(value[i])) {
        matched = true;
        break;
      }
    }
    if (type.equalsIgnoreCase("radio")) {
      htmlStr += "\n   <table border=0 cellpadding=0 cellspacing=0>\n";
      for (int i = 0; i < len; i++) {
        htmlStr += "      <TR>\n";
        int end = numofline;
        if (len - i < numofline) {
          end = len - i;
        }
        for (int j = 0; j < end; j++, i++) {
          htmlStr += "        <TD>";
          htmlStr += "<INPUT TYPE=radio  NAME=" + name + " VALUE=\"" + mrcEncode3(value[i])
              + "\"";
          if (currentVal.equalsIgnoreCase(value[i])) {
            htmlStr += " CHECKED ";
          }
          htmlStr += ">" + desc[i];
          htmlStr += "</TD>\n";
        }
        i--;
        htmlStr += "      </TR>\n";
      }
      htmlStr += "   </table>\n";
      return htmlStr;
    } else {
      boolean isList = false;
      if (type.equalsIgnoreCase("list")) {
        isList = true;
        htmlStr = "\n   <SELECT NAME=" + name + " multiple size="
            + numofline + " >\n";
      } else {
        htmlStr = "\n   <SELECT NAME=" + name + " >\n";
      }

      if (!withblank && (!matched || defDesc.length() > 0)) {
        htmlStr += "      <OPTION VALUE=\"\" >" + defDesc + "\n";
      }
      for (int i = 0; i < len; i++) {
        if (isList || (!currentVal.equalsIgnoreCase(value[i]))) {
          htmlStr += "      <OPTION VALUE=\"" + mrcEncode3(value[i]) + "\">" + desc[i] + "\n";
        } else {
          htmlStr += "      <OPTION VALUE=\"" + mrcEncode3(value[i]) + "\" selected>" + desc[i]
              + "\n";
        }
      }
      htmlStr += "   </SELECT>\n";
    }
    return htmlStr;

  }

  public int getH_offset(int errCode, String errMsg, String errCodeFilePath) {
    String vstr = getErrCodeMsg(errCode, errMsg, errCodeFilePath);
    if (vstr == null) {
      return 0;
    }
    return Integer.parseInt(vstr);
  }

  public String getErrCodeMsg(int errCode, String errMsg, String errCodeFilePath) {

    if (errCode > 0) {

      if (errCode == 21 && errMsg == null) {
        return "";
      }
      Properties err = getPropertiesBy(this.getClass().getClassLoader(), errCodeFilePath);
      if (err == null) {
        return null;
      }
      String msg = err.getProperty(errCode + "");

      if (msg != null) {
        errMsg = msg;
      } else if (errCode < errorMessage.length) {
        errMsg = errorMessage[errCode];
      } else {
        errMsg = "Error Code:" + errCode;
      }
    }
    return (errMsg != null && errMsg.length() > 0 ? errMsg : null);
  }

  Properties getPropertiesBy(ClassLoader cl, String filename) {
    InputStream in = getInputStream(cl, filename);
    if (in == null && filename.indexOf("/") >= 0) {
      int pos = filename.lastIndexOf("/");
      in = getInputStream(cl, filename.substring(pos + 1));
    }
    Properties p = new Properties();
    if (in == null) {
      p = null;
    } else {
      try {
        p.load(in);
      } catch (IOException e) {
      }
    }
    return p;
  }

  //filename: for Unix/Linux/windows folders: "/client_config/doctype.properties"
  public InputStream getInputStream(ClassLoader cl, String filename) {

    if (cl == null) {
      cl = this.getClass().getClassLoader();
    }

    InputStream in = null;
    String fielname1 = filename;
    for (int k = 0; k < 2; k++) {
      for (int i = 0; i < 6; i++) {

        if (cl != null) {
          in = cl.getResourceAsStream(filename);
        } else {
          in = cl.getResourceAsStream(filename);
        }

        if (in == null) {
          try {
            in = new FileInputStream(getFilepathname(System.getProperty("user.dir"), filename));
          } catch (FileNotFoundException e) {
            in = null;
          }
        }

        if (filename.length() > 2 && filename.charAt(1) != ':') { // not windows
          if (in == null && cl != null && location != null) {
            in = cl.getResourceAsStream((location + "/" + filename));
          }
          if (in == null && cl != null && library != null) {
            in = cl.getResourceAsStream((library + "/" + filename));
          }
        }

        if (in != null) {
          break;
        }
        int pos = filename.lastIndexOf("/");
        if (pos < 0) {
          if (i == 0) {
            filename = (fielname1.toUpperCase());
          } else if (i == 1) {
            filename = (fielname1.toLowerCase());
          } else {
            break;
          }
        } else {
          if (i == 0) {
            filename = (fielname1.substring(0, pos + 1).toUpperCase() +
                fielname1.substring(pos + 1));
          } else if (i == 1) {
            filename = (fielname1.substring(0, pos + 1).toUpperCase() +
                fielname1.substring(pos + 1).toLowerCase());
          } else if (i == 2) {
            filename = (fielname1.toUpperCase());
          } else if (i == 3) {
            filename = (fielname1.toLowerCase());
          } else if (i == 4) {
            filename = (fielname1.substring(0, pos + 1) +
                fielname1.substring(pos + 1).toLowerCase());
          } else if (i == 5) {
            filename = (fielname1.substring(0, pos + 1) +
                fielname1.substring(pos + 1).toUpperCase());
          }
        }
      }

      if (in != null) {
        break;
      }
      if (fielname1.length() > 2 && fielname1.charAt(1) == ':') {
        filename = fielname1 = fielname1.substring(2);
      }
    }
    return in;
  }

  public String getFilepathname(String currentDir, String path) {
    if (path.length() > 3 && path.charAt(1) == ':') {
      return path;
    }
    if (currentDir.length() > 1 && currentDir.charAt(1) == ':') {
      path = (path.charAt(0) == '/' ? (currentDir.charAt(0) + ":" + path) : path);
    }
    return path;
  }

  public String clearEscChar(String input) {
    if (input != null && input.length() > 0) {
      String v = "";
      char c;
      for (int j = 0; j < input.length(); j++) {
        c = input.charAt(j);
        if (c != 10 && c != 12 && c != 13) {
          v = v + c;
        }
      }
      input = v;
    }
    return input;
  }

  public int getHourOffset() {
    return h_offset;
  }

  public String getUsername() {
    return userName;
  }

  public String getPlateform() {
    return System.getProperty("os.name");
  }

  public boolean createFile(byte[] content, String filename) {
    try {
      // using the Streams API
      FileOutputStream fos = new FileOutputStream(filename);
      fos.write(content);
      fos.close();
    } catch (IOException se) {
      return false;
    }

    return true;
  }

  public String insertCondition(String sqlStatement, String[] condition1) {
    return insertCondition(sqlStatement, condition1, null);
  }

  public String insertCondition(String sqlStatement, String[] condition1, String[] andor) {

    if (condition1 == null || sqlStatement == null) {
      return sqlStatement;
    }
    String sqlw = "";
    for (int i = 0; i < condition1.length; i++) {
      if (condition1[i] != null && condition1[i].length() > 0) {
        sqlw += " " + condition1[i] + "  " +
            (andor != null && andor[i] != null && andor[i].length() > 0 ? andor[i] : "AND");
      }
    }
    if (sqlw.length() > 0) {
      sqlw = sqlw.substring(0, sqlw.length() - 4);
    } else {
      return sqlStatement;
    }
    int wherePos = sqlStatement.indexOf(" WHERE ");
    int orderbyPos = sqlStatement.indexOf(" ORDER BY ");
    int optPos = sqlStatement.indexOf(" OPTIMIZE FOR ");

    if (wherePos > 0) {
      sqlStatement = mrcReplace(sqlStatement, " WHERE ", (" WHERE (" + sqlw + ") AND "));
    } else if (orderbyPos > 0) {
      sqlStatement = mrcReplace(sqlStatement, " ORDER BY ",
          (" WHERE (" + sqlw + ")" + " ORDER BY "));

    } else if (optPos > 0) {
      sqlStatement = mrcReplace(sqlStatement, " OPTIMIZE FOR ",
          (" WHERE (" + sqlw + ")" + " OPTIMIZE FOR "));

    } else {
      sqlStatement = sqlStatement + " WHERE " + sqlw;
    }
    return sqlStatement;
  } // insertCondition

  //s: string
  //dataType: 0: numeric, 1: string
  //len: allowed total length
  //from: 0: reserving last len string, 1: reserving the first len string
  public String getResizedString(String s, int dataType, int len, int decLen, int from) {
    if (s == null) {
      return "";
    }
    if (dataType == 0) {
      s = s.trim();
    }
    if (s.length() == 0) {
      return s;
    }
    int i;
    int realLen = s.length();
    if (dataType == 0) {
      if (s.charAt(realLen - 1) == '-') {
        s = "-" + s.substring(0, realLen - 1);
      }
      s = getBigDecimal(Double.parseDouble(s), decLen);
      //remove unwanted 0 at the end
      realLen = s.length();
      if (decLen > 0) {
        for (i = realLen - 1; i >= 1; i--) {
          if (s.charAt(i) != '0') {
            s = s.substring(0, i + 1);
            realLen = s.length();
            break;
          }
        }
      }
    }

    if (realLen > len) {
      if (dataType == 0) { // for numerical data, keep len digits excluding the dot.
        char c;
        int numCounter = 0;
        String sign = (s.charAt(0) == '-') ? "-" : "";
        if (from == 0) {
          for (i = realLen - 1; i >= 0; i--) { // counts the digits
            c = s.charAt(i);
            if (c >= '0' && c <= '9') {
              numCounter++;
            }
            if (numCounter == len) {
              break;
            }
          }
          if (numCounter == len) {
            s = sign + s.substring(i);
          }
          if (decLen == len && s.indexOf(".") < 0) {
            return s = sign + "0." + s;
          }
          return s;
        } else { // from==1
          i = 0;
          int dotp = s.indexOf(".");
          if (dotp >= 0 && (s.charAt(0) == '0' || s.charAt(0) == '.')) {
            i = dotp + 1;
          }
          for (; i < realLen; i++) { // counts the digits
            if (numCounter == len) {
              break;
            }
            c = s.charAt(i);
            if (c >= '0' && c <= '9') {
              numCounter++;
            }
          }

          s = s.substring(0, i);
          if (dotp > len) {
            for (int k = 0; k < dotp - len; k++) {
              s += "0";
            }
            return s;
          }
          if (decLen == 0) {
            int sLen = s.length();
            for (int k = 0; k < realLen - sLen; k++) {
              s += "0";
            }
          }

          return s;
        }
      } else {
        s = s.substring(0, len);
      }
    } // if (realLen>len)
    return s;
  }

  public String editWordPattern(String word) {

    if (word == null || word.trim().length() == 0) {
      return "";
    }

    StringBuffer sb = new StringBuffer(word);
    word = rightTrim(sb.reverse().toString());
    sb = new StringBuffer(word.replace(' ', '9'));
    return sb.reverse().toString();
  }

  public String getPatternBy(String editCode, String editCodeFilePath) {
    if (editCode != null && editCode.length() > 1) {
      return editCode;
    }
    Properties p = getPropertiesBy(this.getClass().getClassLoader(), editCodeFilePath);

    String pattern = p.getProperty(editCode);
    if (pattern == null) {
      pattern = "#,###.##";
    }
    return pattern;
  }

  public String[][] sortingTable(String[][] sourceTable, int sortCol, int sort_type, int data_type,
      int decpos) {
    double d1, d2;
    String[][] resultData = null;

    if (sortCol < 0) {
      return sourceTable;

    }
    if (sourceTable == null || sourceTable[0] == null) {
      return resultData;
    }
    resultData = sourceTable.clone();

    int i, k;

    boolean swap;
    int rows = resultData.length;
    int columns = resultData[0].length;

    String[] data = new String[rows];
    String[] temp1;

    for (i = 0; i < resultData.length; i++) {

      data[i] = resultData[i][sortCol];

      if (data_type == 0) {
        data[i] = getNumericString(data[i], "0");
        int len = data[i].length();
        if (len > 0 && data[i].charAt(len - 1) == '-') { // sign at the end
          data[i] = '-' + data[i].substring(0, len - 1);
        }
        if (decpos == 0) {
          data[i] = mrcReplace(data[i], ".", "");
        }
      }
    }

    String temp;

    int j = 0;
    while (j < rows) {
      temp = data[j];
      swap = false;
      k = j;
      for (i = j + 1; i < rows; i++) {
        switch (sort_type) {
          case 0: // ascending
            if (data_type == 0) {

              d1 = (temp.trim().length() == 0) ? 0 : (new Double(temp.trim())).doubleValue();
              d2 = (data[i].trim().length() == 0) ? 0 :
                  (new Double(data[i].trim())).doubleValue();
              if (d1 > d2) {
                temp = data[i];
                k = i; /* position of value */
                swap = true;
              }

            } else { /* data_type==string */
              if (temp.compareTo(data[i]) > 0) {
                /* is actual value greater than new_value */
                temp = data[i];
                k = i;
                swap = true;
              }
            }
            break;

          default: // descending
            if (data_type == 0) {

              d1 = (temp.trim().length() == 0) ? 0 : (new Double(temp.trim())).doubleValue();
              d2 = (data[i].trim().length() == 0) ? 0 :
                  (new Double(data[i].trim())).doubleValue();
              if (d1 < d2) {
                temp = data[i];
                k = i; /* position of value */
                swap = true;
              }

            } else { /* data_type==string */
              if (temp.compareTo(data[i]) < 0) {
                /* is actual value less than new_value */
                temp = data[i];
                k = i;
                swap = true;
              }
            }
            break; /* descending */
        } /* switch */
      } /* for */

      if (swap) {

        String temp2;
        temp2 = data[j];
        data[j] = temp;
        data[k] = temp2;
        temp1 = resultData[j];
        resultData[j] = resultData[k];
        resultData[k] = temp1;
      }
      j++;
    } /* while */
    return resultData;
  }

  //delete the duplicated value and make it distinct
  public void makeDistinct(String[] values, String[] desc) {

    if (values == null) {
      return;
    }
    int rows = values.length;
    int cols = 2;

    String[][] tb = new String[rows][cols];
    int i;
    for (i = 0; i < rows; i++) {
      tb[i][0] = values[i];
      tb[i][1] = desc[i];
    }
    tb = makeDistinct(tb);

    if (tb == null || tb.length <= 0) {
      return;
    }

    int rows1 = tb.length;
    for (i = 0; i < rows1; i++) {
      values[i] = tb[i][0];
      desc[i] = tb[i][1];
    }
    if (rows1 < rows) {
      for (i = rows1; i < rows; i++) {
        values[i] = null;
        desc[i] = null;
      }
    }
    return;
  }

  //delete the duplicated records from the given two-dimensional array and make it distinct
  String[][] makeDistinct(String[][] tb) {
    if (tb == null || tb[0].length <= 0) {
      return tb;
    }
    String[][] temp = tb.clone();
    int rows = tb.length;
    int cols = tb[0].length;
    int i, j, k;

    String[] recStr = new String[rows];
    for (i = 0; i < rows; i++) {
      recStr[i] = "";
      for (k = 0; k < cols; k++) {
        recStr[i] += tb[i][k];
      }
    }
    int finalRows = rows;
    for (i = 0; i < rows - 1; i++) {
      if (recStr[i] != null) {
        for (j = i + 1; j < rows; j++) {
          if (recStr[j] != null) {

            if (recStr[i].equals(recStr[j])) {
              recStr[j] = null;
              finalRows--;
            }
          }
        }
      }
    }

    tb = new String[finalRows][cols];
    int kk = 0;
    for (i = 0; i < rows; i++) {
      if (recStr[i] != null) {
        for (j = 0; j < cols; j++) {
          tb[kk][j] = temp[i][j];
        }
        kk++;
      }
    }
    return tb;
  }
} // MrcServlet
