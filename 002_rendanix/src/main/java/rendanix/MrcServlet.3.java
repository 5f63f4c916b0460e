package rendanix;
import jakarta.servlet.http.HttpServlet;
import java.util.StringTokenizer;

/**
 * <p> Abstract Title: MrcServlet </p>
 * <p> Description: abstract servlet </p>
 */

public abstract class MrcServlet extends HttpServlet {

  public int driverIndex;
  public boolean caseSensitive;

  /**
     field conditions...

     fieldValues are in the following form...

     field.value
     rls = GT    field.condition
     value 1     field.value
     AND         field.join condition
     field.value
     rls = LT    field.condition
     value 2     field.value

  */


  public String[] getFieldConditions(String[][] sqlWhere, String[] selectedFields, int[] dataType, int[] length, boolean[] criteriaByField, boolean caseSensitive) {
      int count = sqlWhere.length;
      if(criteriaByField == null)
          criteriaByField = new boolean[count];
      String[] result = new String[count];
      for (int i=0; i<count; i++) {
          String fname = sqlWhere[i][0];
          int pos = fname.indexOf(".");
          pos = (pos>=0)?pos:-1;
          int index = getField_Index(selectedFields, fname.substring(pos+1));
          String rls = sqlWhere[i][1].toUpperCase();
          // GT GE EQ NE LE LT LS NS RG NR SW CT MS OB
          if (rls.equals("OB")) {
              result[i] = "";
          }
          else if (rls.equals("RG") || rls.equals("NR")) {
              result[i] = getRangeString(sqlWhere[i][0], rls, sqlWhere[i][2], dataType[index], caseSensitive, criteriaByField[i]);
          }
          else if (rls.equals("LS") || rls.equals("NS")) {
              result[i] = getListString(sqlWhere[i][0], rls, sqlWhere[i][2], dataType[index], caseSensitive, criteriaByField[i]);
          }
          else if (rls.equals("SW") || rls.equals("CT") || rls.equals("MS")) {
              result[i] = getMaskString(sqlWhere[i][0], rls, sqlWhere[i][2], dataType[index], caseSensitive, criteriaByField[i]);
          }
          else {
              result[i] = getRelationString(sqlWhere[i][0], rls, sqlWhere[i][2], dataType[index], caseSensitive, criteriaByField[i]);
          }

      }

      for (int i=0; i<count-1; i++) {
          if (result[i].length() > 0) {
              result[i] = result[i] + " " + sqlWhere[i][3];
          }
      }
      return result;
  }

  String getBlank(String value) {
      if (value == null || value.equals("*BLANK")) value = " ";
      return (value.trim().length() == 0) ? " " : value;
  }

  String getRelationString(String field, String rls, String value, int type, boolean caseSensitive, boolean criteriaByField) {
      String quote = (type == 0 || criteriaByField)? "" : "'";

      if (value == null || value.length() <= 0) return "";

      value = quote + mrcReplace(getBlank(value), "'", "''") + quote;

      if(type == 1 && !caseSensitive && driverIndex != 2) {
          field = "UPPER("+field+")";
          value = "UPPER("+value+")";
      }

      return field + getRelationship(rls) + value;
  }


  // range value separated by a space
  String getRangeString(String field, String rls, String range, int type, boolean caseSensitive, boolean criteriaByField) {
      String quote = (type == 0 || criteriaByField)? "" : "'";
      String result="";
      range = range.trim();
      int seppos = range.indexOf(" ");
      if (seppos >= 0) {
          String value1 = quote + mrcReplace(getBlank(range.substring(0, seppos).trim()), "'", "''") + quote;
          String value2 = quote + mrcReplace(getBlank(range.substring(seppos).trim()), "'", "''") + quote;

          if(type == 1 && !caseSensitive && driverIndex != 2) {
              field = "UPPER("+field+")";
              value1 = value1.toUpperCase();
              value2 = value2.toUpperCase();
          }

          if (rls.equals("NR")) {
              result = field + " NOT " + "BETWEEN " + value1 + " AND " + value2;
          }
          else {
              result = field + " " + "BETWEEN " + value1 + " AND " + value2;
          }
      }
      return result;
  }

  // list value separated by a space
  String getListString(String field, String rls, String list, int type, boolean caseSensitive, boolean criteriaByField) {
      String quote = (type == 0 || criteriaByField)? "" : "'";
      String result="";

      if (list == null || list.length() == 0) return "";

      list = list.trim();
      StringTokenizer stk = new StringTokenizer(list, " ");
      int count = stk.countTokens();
      String[] values = new String[count];
      for (int i=0; i<count; i++) {
          values[i] = quote + mrcReplace(getBlank(stk.nextToken()), "'", "''") + quote;
      }

      if(type == 1 && !caseSensitive && driverIndex != 2) {
          field = "UPPER("+field+")";
          for (int i=0; i<count; i++)
              values[i] = values[i].toUpperCase();
      }

      for (int i=0; i<count; i++) {
          result = result + values[i] +",";
      }
      result = result.substring(0, result.length()-1);

      if (rls.equals("NS")) {
          result = field + " NOT IN (" + result + ")";
      }
      else {
          result = field + " IN (" + result + ")";
      }

      return result;
  }

  String getStartsWithString(String field, String strwth, int type) {
      String result="";
      if (type == 1 && (strwth != null && strwth.trim().length() > 0)) {
          result = field + " " + "LIKE '" + mrcReplace(getBlank(strwth), "'", "''") + "%'";
      }
      return result;
  }


String prepareMaskString(String fValue, boolean isNumber, boolean withLike,  boolean caseSensitive, boolean criteriaByField) {
	  if (fValue == null || fValue.length() == 0 || isNumber)
	  return fValue;

	  int fValueLen = fValue.length();
	  String quot = (isNumber || criteriaByField)? "" : "'";

	  char fc = fValue.charAt(0);
	  char lc = fValue.charAt(fValueLen-1);
	  String escapeStr = "";
	  char escapeChar = '\'';
	  String result="";


	  // escape % and _ with an escape char
	  if (fValue.indexOf("%") >= 0 || fValue.indexOf("_") >= 0) {

		  escapeChar = getEscapeChar(fValue);

		  if (escapeChar == ' ')
		  return "";

		  fValue = mrcReplace(fValue, "%", escapeChar + "%");
		  fValue = mrcReplace(fValue, "_", escapeChar + "_");
		  escapeStr = " ESCAPE '" + escapeChar + "'";
	  }

	  // double single quotes
	  fValue = mrcReplace(fValue, "'", "''");
	  if (fc == '*' || lc == '*' || fValue.indexOf("?") >= 0) {
		  fValueLen = fValue.length();

		  String newString = "";

		  for (int i = 0; i < fValueLen; i++) {
			  char c = fValue.charAt(i);

			  switch (c) {
			  case '*':
				  if (i == 0 || i == fValueLen - 1)
				  newString += "%";
				  else
				  newString += c;
				  break;
			  case '?':
				  newString += "_";
				  break;
			  default: newString += c;
			  }
		  }

		  fValue = rightTrim(newString);
	  }

	  if (withLike) {
		  if (caseSensitive || driverIndex == 2)
		  fValue = " LIKE " + quot + fValue + quot + escapeStr;
		  else
		  fValue = " LIKE UPPER(" + quot + fValue + quot + ")" + escapeStr;
	  }
	  else {
		  if (caseSensitive || driverIndex == 2)
		  fValue = quot + fValue + quot + escapeStr;
		  else
		  fValue = "UPPER(" + quot + fValue + quot + ")" + escapeStr;
	  }

	  return fValue;
}


  char getEscapeChar(String fValue) {
      // pick an escape char that does not occur in the value; ' ' if none is free
      char escapeChar = ' ';
      if (fValue.indexOf("%") >= 0 || fValue.indexOf("_") >= 0) {
          if (fValue.indexOf("@") < 0) {
              escapeChar = '@';
          }
          else if (fValue.indexOf("^") < 0) {
              escapeChar = '^';
          }
          else if (fValue.indexOf("~") < 0) {
              escapeChar = '~';
          }
          else if (fValue.indexOf("#") < 0) {
              escapeChar = '#';
          }
      }
      return escapeChar;
  }

  String getMaskString(String field, String rls, String fValue, int type, boolean caseSensitive, boolean criteriaByField) {
      String quote = (type == 0 || criteriaByField)? "" : "'";

      String escapeStr = "";
      char escapeChar = '\'';
      String result="";

      if (fValue == null || fValue.length() == 0 || type != 1) return "";
      String fValue1 = fValue;

      // escape % and _ with an escape char
      if (fValue.indexOf("%") >= 0 || fValue.indexOf("_") >= 0) {

          escapeChar = getEscapeChar(fValue);
          if (escapeChar == ' ') return "";

          fValue = mrcReplace(fValue, "%", escapeChar + "%");
          fValue = mrcReplace(fValue, "_", escapeChar + "_");
          escapeStr = " ESCAPE '" + escapeChar + "'";
      }
      fValue = mrcReplace(fValue, "'", "''" );

      if(rls.equals("CT")) {
          if(type == 1 && !caseSensitive && driverIndex != 2) {
              result += "UPPER(" + field + ")" + " LIKE UPPER('%" + fValue + "%')" + escapeStr;
           }
           else {
              result += field + " LIKE '%" + fValue + "%'" + escapeStr;
           }
      }
      else if(rls.equals("SW")) {
          if(type == 1 && !caseSensitive && driverIndex != 2) {
              result += "UPPER(" + field + ")" + " LIKE UPPER('" + fValue + "%')" + escapeStr;
           }
           else {
              result += field + " LIKE '" + fValue + "%'" + escapeStr;
           }
      }
      else {
          if(type == 1 && !caseSensitive && driverIndex != 2) {
               result += "UPPER(" + field + ") " + prepareMaskString(fValue1, false, true, caseSensitive, criteriaByField);
           }
           else {
               result += field + " LIKE " + prepareMaskString(fValue1, false, false, caseSensitive, criteriaByField);
           }
      }
      return result;
  }

  String getRelationship(String rls) {
      if (rls.equals("EQ")) {
          return "=";
      }
      else if (rls.equals("GE")) {
          return ">=";
      }
      else if (rls.equals("GT")) {
          return ">";
      }
      else if (rls.equals("LE")) {
          return "<=";
      }
      else if (rls.equals("LT")) {
          return "<";
      }
      else if (rls.equals("NE")) {
          return "<>";
      }
      else if (rls.equals("NG")) {
          return "<=";
      }
      else if (rls.equals("NL")) {
          return ">=";
      }
      return rls;
  }


  /** Gets value for key field
        @param fLength Key field length
        @param isNumber Flag, true if field is numeric
        @param fValue Field value
    */
  public String getKeyFieldValue(int fLength, boolean isNumber, String fValue) {
      return getInputValue(0, true, fLength, isNumber, fValue);
  }

  /** Get a numeric/character field value with length and data type for database.
        @param driverIndex Index of driver for given database
        @param forKey True, for key field
        @param fLength Key field length
        @param isNumber True if field is numeric
        @param fValue Field value
        @param relCode Condition code for the given field
    */

   public String getInputValue(int driverIndex, boolean forKey, int fLength, boolean isNumber, String fValue, int relCode) {
      this.driverIndex = driverIndex;
      if (isNumber) {
          String result = "";
          // relation codes 38..41 carry several space separated values
          if (relCode >= 38 && relCode <= 41) {
              if (fValue == null || fValue.length() <= 0) return result;

              String val[] = getTokens(fValue.trim(), " ");
              int size = val.length;

              for (int i=0; i<size; i++) {
                  val[i] = getInputValue(driverIndex, false, fLength, isNumber, val[i]);
                  result += getNumericString(val[i]) + " ";
              }
              result = result.substring(0, result.length()-1);
              return result;
          }
          else {
              result = getNumericString(fValue);
              return result == null ? "" : result;
          }
      }
      else {
          return fValue;
      }
  }

  /**
       Get an input value with length and data type ready for the database.
      @param driverIndex Index of driver for database
      @param forKey True for key field
      @param fLength Key field length
      @param isNumber True if field is numeric
      @param fValue Field value
   */

   public String getInputValue(int driverIndex, boolean forKey, int fLength, boolean isNumber, String fValue) {
      this.driverIndex = driverIndex;
      if (isNumber) {
          if(fValue == null) return "";
          fValue = fValue.trim();
          int len = fValue.length();
          char c='-';
          if ((len > 1) && fValue.charAt(len-1) == c)
             fValue = c + fValue.substring(0, len-1);
          if ((len == 1) && fValue.charAt(0) == c)
             fValue = "";

          return fValue;
      }

      int fValueLen = fValue.length();
      String fValue1 = fValue;
      fValue = mrcReplace(fValue, "'", "''");
      fLength += (fValue.length() - fValueLen);
      fValueLen = fValue.length();

      if (fValueLen == 0) return "";
      if (!forKey) return fValue;

      char fc = fValue.charAt(0);
      char lc = fValue.charAt(fValueLen-1);


      if ((fc == '*' || lc == '*' || fValue1.indexOf("?") >= 0) && fValue1.length() > 1) {
          fValue = prepareMaskString(fValue1, isNumber, true, caseSensitive, false);
      }
      else {
          fValue = getFinalFieldString(fValue.length(), fLength, fValue);
      }

      return fValue;
  }

  /** Getting final field string, for database with given length and data type.
         @param fvl Length of input field
         @param fLength Key filed length
         @param fValue Field value
      */
  public String getFinalFieldString(int fvl, int fLength, String fValue) {
      if (fvl < fLength) {
          String spaces = "";
          for (int i=fvl; i<fLength; i++)
              spaces += " ";
          fValue = fValue + spaces;
      }
      else {
          fValue = fValue.substring(0, fLength);
      }
      return fValue;
  }




 /**
       To build query condition string including relation.
       @param driverIndex Index of driver for database
      @param fName          Name of the field as it is in the SQL file
      @param rls            Relation(boolean relation) for the field.
                            rls is one of EQ,LT, GT, LE, GE, NE, NG, NL,LS, NS, SW, CT,MS, RG, NR
      @param fValue         The value of the field.
      @param dataType       The data type of the field. 0==Numeric, 1==String
      @param caseSensitive  ignored; the servlet's caseSensitive field is used
   */
  public String getConditionString(int driverIndex, String fName, String rls, String fValue,  int dataType,  boolean caseSensitive) {
      caseSensitive = this.caseSensitive;
      String result = "";
      String sqout = (dataType == 0)? "" : "'";

      if (fName == null || rls == null) return result;

      if (dataType == 0) {
          fName = fName.trim();
      }

      if (fValue != null && fValue.trim().length() > 0) {
          if (dataType == 0) {
              fValue = fValue.trim();
          }

          rls = rls.toUpperCase();

          if (rls.equals("RG") || rls.equals("NR")) {
              result = getRangeString(fName, rls, fValue, dataType, caseSensitive, false);
          }
          else if (rls.equals("LS") || rls.equals("NS")) {
              result = getListString(fName, rls, fValue, dataType, caseSensitive, false);
          }
          else if (rls.equals("SW") || rls.equals("CT") || rls.equals("MS")) {
              result = getMaskString(fName, rls, fValue, dataType, caseSensitive, false);
          }
          else {
              result = getRelationString(fName, rls, fValue, dataType, caseSensitive, false);
          }
      }
      return result;
  }

  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String
   * @param sortType String
   * @param isNumber boolean
   * @param isReadE int
   * @param isSLink int
   * @return String
   */
  public String getConditionString(int index, String fName, String fValue, String sortType, boolean isNumber, int isReadE, int isSLink){
    return getConditionString(index, fName, fValue, sortType, isNumber?0:1, isReadE, isSLink, 0);
  }

  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String
   * @param sortType String
   * @param isNumber boolean
   * @param isReadE int
   * @param isSLink int
   * @param rtndta int
   * @return String
   */
  public String getConditionString(int index, String fName, String fValue, String sortType, boolean isNumber, int isReadE, int isSLink, int rtndta) {
    return getConditionString(index, fName, fValue, sortType, isNumber?0:1, isReadE, isSLink, rtndta);
    }


  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String
   * @param sortType String
   * @param dataType int
   * @param isReadE int
   * @param isSLink int
   * @param rtndta int
   * @return String
   */
    public String getConditionString(int index, String fName, String fValue, String sortType, int dataType, int isReadE, int isSLink, int rtndta) {
      boolean isNumber = dataType ==0;
      String result = "";
      String sqout = (isNumber)? "" : "'";
      String tempValue = fValue;
      String notcaselL = "";
      String notcaselR = "";

      if (driverIndex != 2 && !caseSensitive) {
          notcaselL = "UPPER(";
          notcaselR = ")";
      }

      if(!isNumber && dataType == 1 && driverIndex != 2) {
        fName = notcaselL + fName.trim() + notcaselR;
      }
      else {
        fName = fName.trim();
      }

      if (fValue != null &&(fValue.length() > 0 || isReadE > 0)) {

        if(isReadE > 0 && isNumber && fValue.trim().length() == 0) {
          return null;
        }

        if (fValue.trim().startsWith("LIKE")) {

          result = fName + " LIKE " + notcaselL + fValue.substring(fValue.indexOf("LIKE") + 4) + notcaselR;
        }
        else if (isReadE == 0 && isSLink == 0) {
          if(dataType == 1) {
             result = fName + getRelation(index, sortType) + notcaselL + sqout + fValue + sqout +notcaselR;
          }
          else {
            result = fName + getRelation(index, sortType) + sqout + fValue + sqout;
          }
        }
        else if(isReadE > 0 && rtndta > 0) {
            if(tempValue.trim().length() > 0 && rtndta == 1) {
                if(!isNumber && dataType == 1) {
                   result = fName + "=" + notcaselL + sqout + fValue + sqout +notcaselR;
                }
                else {
                  result = fName + "=" + sqout + fValue + sqout;
                }
            }
            else {
                result = "";
            }
        }
        else {
          if(!isNumber && dataType == 1) {
             result = fName + "=" + notcaselL + sqout + fValue + sqout +notcaselR;
          }
          else {
            result = fName + "=" + sqout + fValue + sqout;
          }
        }
      }
      else if (fValue == null){
        result = null;
      }
      return result;
  }

  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String
   * @param sortType String
   * @param isNumber boolean
   * @param isReadE int
   * @param isSLink int
   * @param caseSensitive boolean
   * @return String
   */
  public String getConditionString(int index, String fName, String fValue, String sortType, boolean isNumber, int isReadE, int isSLink, boolean caseSensitive){
      return getConditionString(index, fName, fValue, sortType, isNumber?0:1, isReadE, isSLink, caseSensitive);
  }

  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String: value designated to put into the query string
   * @param sortType String
   * @param type int :( 0 - number, 1- string)
   * @param isReadE int
   * @param isSLink int
   * @param caseSensitive boolean
   * @return String
   */
  public String getConditionString(int index, String fName, String fValue, String sortType, int type, int isReadE, int isSLink, boolean caseSensitive){
    String result = "";
    String sqout = (type == 0)? "" : "'";
    String tempValue = fValue;

    if (fValue != null &&(fValue.length() > 0 || isReadE > 0)) {

      fValue = sqout + fValue + sqout;

      if(isReadE > 0 && type == 0 && fValue.trim().length() == 0) {
        return null;
      }

      if(type == 1 && !caseSensitive && driverIndex != 2) {
          fName = "UPPER(" + fName.trim() + ")";
          fValue = "UPPER(" + fValue + ")";
      }
      if (isReadE == 0 && isSLink == 0) {
        result = fName + getRelation(index, sortType) + fValue;
      }
      else if (isReadE > 0 && tempValue.trim().length() > 0){
        result = fName.trim() + "=" + fValue;
      }
    }
    else if (fValue == null){
        result = null;
    }

    return result;
  }

}
