/*
 * Holds the state of one runtime selection for a report field (its values, relation code, HTML
 * dropdown fragments, error text and default) and offers static helpers that scan a list of these
 * objects by field name, list position or sequence number. Dropdown and options HTML is prepared
 * once per field and copied to each matching sequence, with the RXXX placeholder replaced by an id
 * built from the sequence number. Values set through the static setters go into both val_ and
 * value. insertValuesInExtSql then substitutes those values into the statement's extended SQL by
 * list position, and the default-value methods turn a configured default into one or two values
 * according to the relation.
 */
package com.jaldelor.report;

import com.jaldelor.http.Util;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class RuntimeSequence
{
   /**
    * Form-side values; the static setters keep value in step with val_, and value2 holds the
    * second (upper) value that SelectionValue reads for RG and NR relations.
    */
   private String  value         = "";
   private String  value2        = "";
   private String  dropdown      = "";
   private String  dropdown2     = "";
   private String  error         = "";  // user may have to correct
   /**
    * val_ is the value that getValue, getValueBySeq and insertValuesInExtSql read; it is only
    * filled by the static setters.
    */
   public  String  val_,val2_;
   /**
    * Relation code: LS and NS turn the dropdown into a multiple select, while RG and NG make the
    * default methods produce a pair of values.
    */
   public  String  rel_;
   public  String  andOr;
   /**
    * Sequence number used to build the RXXX element id and to match entries in getValueBySeq and
    * setValueBySeq.
    */
   private int     seq;
   private String  fldname, filen;
   public  String  optionsInJS;
   public  int     run;
   public  String  dateFormat;
   public  final static String MULTIPLE_TEXT="multiple_text";
   public  String  defaultValue; // allows setup of a default date/rule
   public  boolean isPeriodField;
   public  boolean isHaving=false; // set when processing HAVING clause

   /**
    * Prepares the dropdown HTML once, guaranteeing that it has an id attribute and a multiple_text
    * marker, then gives every sequence of the field its own copy with the id and marker resolved.
    * Like all the list scans here, the loop starts at index 1, so element 0 of the list is never
    * examined.
    */
   public static void setDropdowns(List runtimeSequences, String dropdownStr, String fldname)
   {
      dropdownStr = checkMultiple(dropdownStr);
      dropdownStr = insertId(dropdownStr);
      int n = runtimeSequences.size();
      for (int i=1;i<n; i++)
      {
         RuntimeSequence rseq = (RuntimeSequence) runtimeSequences.get(i);
         if (rseq.getFldname().equals(fldname)) {
            // Zero-pads the sequence into the id, e.g. seq 3 gives R003 and seq 12 gives R012.
            String rxxx = rseq.getSeq() > 9? "R0" + rseq.getSeq(): "R00" + rseq.getSeq();
            String dropdown = dropdownStr.replaceAll("RXXX", rxxx);
            String multText = "";
            // The marker becomes multiple size="5" for LS or NS and is otherwise removed, so a
            // single-value relation renders a plain single select.
            if (rseq.rel_ != null && (rseq.rel_.equals("LS") || rseq.rel_.equals("NS"))) {
               multText = " multiple size=\"5\"";
            }
            dropdown = dropdown.replaceAll(MULTIPLE_TEXT, multText);
            // dropdown is an html fragment
            rseq.setDropdown(dropdown);
            rseq.setDropdown2(dropdown);
         }
      }
   }

   /**
    * Returns the fragment unchanged when id= is found after its first character; otherwise it
    * places id="RXXX" just before name=, and when name= is not found either the fragment is
    * returned as it was.
    */
   public static String insertId(String dropdownStr) {
      int pos = dropdownStr.indexOf("id=");
      if (pos>0) {
         return dropdownStr;
      }
      else { /* insert id attrib if not already on dropdown string */
        String idAttr = " id=\"RXXX\" ";
        pos = dropdownStr.indexOf("name=");
        if (pos>0)
           dropdownStr = dropdownStr.substring(0,pos) + idAttr + dropdownStr.substring(pos);
      }
      return dropdownStr;
   }
   /**
    * Sets the options text, with RXXX replaced by the sequence id, on each runtime sequence of the field.
    * @param runtimeSequences
    * @param optStr
    * @param fldname
    */
   public static void setOptions(List runtimeSequences, String optStr, String fldname)
   {
      int n = runtimeSequences.size();
      for (int i=1;i<n; i++)
      {
         RuntimeSequence rseq = (RuntimeSequence) runtimeSequences.get(i);
         if (rseq.getFldname().equals(fldname)) {
            // Uses the same R00n or R0nn id format as setDropdowns, so option scripts and
            // dropdowns refer to the same element id.
            String rxxx = rseq.getSeq() > 9? "R0" + rseq.getSeq(): "R00" + rseq.getSeq();
            String options = optStr.replaceAll("RXXX", rxxx);
            rseq.optionsInJS = options; 
         }
      }
   }
   //--------------------------------------------------------------------
   // checks for multiple in dropdown
   // adds only if necessary and returns
   // html with 'multiple' marker if necessary
   //--------------------------------------------------------------------
   static Pattern patternM = Pattern.compile("<select .+multiple_text.*>");
   static Pattern pattern  = Pattern.compile("<select .+>");
   /**
    * When the fragment already carries the multiple_text marker it is returned as is; otherwise
    * the marker is placed inside the select tag so that setDropdowns always has a marker to
    * resolve, and text with no select tag is returned unchanged.
    */
   static public String checkMultiple(String select)
   {
      String select0 = select;
      Matcher matcher = patternM.matcher(select0);
      if (matcher.find()) {
         return select0;
      }
      StringBuffer sb = new StringBuffer(select0);
      matcher = pattern.matcher(select0);
      if ( matcher.find()) {
         int end = matcher.end();
         // The match ends on a '>', so inserting at end-1 puts " multiple_text" just before that
         // bracket, still inside the tag.
         sb.insert(end-1," " + MULTIPLE_TEXT);
         select0 = sb.toString();
      }
      return select0;
   }
   /**
    * Lists the runtime sequences.
    * @param runtimeSequences
    * @param fldname
    * @return a list of one or more  runtime sequences related to 1 field
    */
   public static List listByField(List runtimeSequences, String fldname)
   {
      List selections = new ArrayList();
      int n = runtimeSequences.size();
      // Returns an empty list, not null, when no sequence matches the field.
      for (int i=1;i<n; i++) {
         RuntimeSequence rseq = (RuntimeSequence) runtimeSequences.get(i);
         if (rseq.getFldname().equals(fldname))
            selections.add(rseq);
      }
      return selections;
   }
   /**
    * get Value of the first runtime sequence for the field
    * @param runtimeSequences
    * @param fldname
    * @return
    */
   public static String getValue(List runtimeSequences, String fldname)
   {
      // Returns "" when the field is not found, whereas getValueBySeq returns null in that case.
      String value = "";
      int n = runtimeSequences.size();
      for (int i=1;i<n; i++) {
          RuntimeSequence rseq = (RuntimeSequence) runtimeSequences.get(i);
          if (rseq.getFldname().equals(fldname)) {
              value = rseq.val_;
              break;
          }
      }
      return value;
  }
  /**
   * get Value by sequence.
   * 
   * @param runtimeSequences
   * @param fldname
   * @param seq
   * @return
   */
  public static String getValueBySeq(List runtimeSequences, String fldname, int seq) {
     // Needs both the field name and the seq number to match; for example, a field used twice with
     // seq 2 and seq 5 returns only the val_ of the seq 5 entry when asked for 5.
     String value = null;
     int n = runtimeSequences.size();
     for (int i=1;i<n; i++) {
         RuntimeSequence rseq = (RuntimeSequence) runtimeSequences.get(i);
         if (rseq.getFldname().equals(fldname)) {
             if (rseq.seq == seq) {
                value = rseq.val_;
                break;
             }
         }
     }
     return value;
    } 
  /**
   * set Value on all runtime sequences for the field
   * @param runtimeSequences
   * @param fldname
   */
  public static void setValue(List runtimeSequences, String fldname, String val)
  {
      // Sets every sequence of the field, not just the first one, which keeps all occurrences of a
      // field in a report equal.
      int n = runtimeSequences.size();
      for (int i=1;i<n; i++) {
              RuntimeSequence rseq = (RuntimeSequence) runtimeSequences.get(i);
              if (rseq.getFldname().equals(fldname)) {
                  rseq.val_  = val;
                  rseq.value = val;
              }
      }
  }
  /**
   * set Value by sequence
   * 
   * @param runtimeSequences
   * @param fldname
   * @param val
   * @param seq
   */
  public static void setValueBySeq(List runtimeSequences, String fldname, 
    String val, int seq)
  {
      int n = runtimeSequences.size();
      for (int i=1;i<n; i++) {
              RuntimeSequence rseq = (RuntimeSequence) runtimeSequences.get(i);
              if (rseq.getFldname().equals(fldname)) {
                 if (rseq.seq  == seq) {
                    rseq.val_  = val;
                    rseq.value = val;
                }
              }
      }
  }
  /**
   * set Value per index. (index is NOT 0 for 'ALL')
   * @param runtimeSequences
   * @param val
   * @param index
   */
  public static void setValue(List runtimeSequences, String val, int index) {
     // Blank or null values are ignored, so existing values survive an empty submission; an index
     // of 0 or one at or past the list size changes nothing.
     if (val==null || val.trim().length()==0) {
        return;
     }
     int n = runtimeSequences.size();
     for (int i=1; i<n; i++) {
        if (i == index) {
           RuntimeSequence rseq = (RuntimeSequence)runtimeSequences.get(i);
           rseq.val_  = val;
           rseq.value = val;
        }
     }
  }
  /**
   * get runtime sequences from list by index
   * @param runtimeSequences
   * @param index
   * @return
   */
  public static RuntimeSequence runtimeSequence(List runtimeSequences, int index) {
     RuntimeSequence rseq = null;
     int n = runtimeSequences.size();
     // Returns null when index is below 1 or not below the list size, and callers such as
     // SelectionValue dereference the result without a check.
     for (int i=1;i<n; i++) {
        if (i == index) {
           rseq = (RuntimeSequence) runtimeSequences.get(i);
           break;
        }
     }
     return rseq;
  }
  /**
   * get runtime sequences from list by index
   * @param runtimeSequences  list
   * @param index             index of rtseq
   * @param doHaving          not used
   * @return
   */
  public static RuntimeSequence runtimeSequence(List runtimeSequences,
      int index, boolean doHaving) {
    // Behaves exactly like the two-argument overload; the boolean never affects the result.
    RuntimeSequence rseq = null;
    int n = runtimeSequences.size();
    for (int i = 1; i < n; i++) {
      if (i == index) {
        rseq = (RuntimeSequence) runtimeSequences.get(i);
        break;
      }
    }
    return rseq;
  }

  /**
   * Checks whether any of the runtime sequences has an error
   * @param runtimeSequences
   * @return true if any runtime sequence in the list has an error cond
   */
  public static boolean hasError(List runtimeSequences)
  {
      // A null error is skipped and one made only of spaces does not count, so only visible error
      // text makes the list invalid.
      boolean hasErr = false;
      int n = runtimeSequences.size();
      for (int i=1;i<n; i++) {
              RuntimeSequence rseq = (RuntimeSequence) runtimeSequences.get(i);
              if (rseq.getError() == null)
                 continue;
              if (rseq.getError().trim().length() >0) {
                  hasErr = true;
                  break;
              }
      }
      return hasErr;
  }
  
  /**
   * A dropdown is actually a radio list transformed to a dropdown. Fill it with the current value.
   * The returnvalue holds fragments of HTML with the value preselected, or the text values for
   * fields without a dropdown
   */
  //--------------------------------------------------------------------
   public String[] getFilledValue()
   {
      // Element 0 belongs to the first value (dropdown/value) and element 1 to the second
      // (dropdown2/value2); when either dropdown exists, the plain text values are never returned.
      String[] Returnvalue = {"", ""};
      boolean isDropdown= false;
  
      if (dropdown != null && dropdown.trim().length() > 0) {
          // The stored dropdown field is overwritten with the marked-up HTML, so the preselection
          // stays in the object after this call.
          dropdown = insertChecked(dropdown, value);
          Returnvalue[0] = dropdown;
          isDropdown     = true;
      }
      if (dropdown2 != null && dropdown2.trim().length() > 0) {
          dropdown2= insertChecked(dropdown2, value2);
          Returnvalue[1] = dropdown2;
          isDropdown     = true;
      }
     if (error != null && error.length() > 0 && isDropdown) {
          return Returnvalue;
      }
      if (value != null && value.trim().length() > 0 && !isDropdown) {
              Returnvalue[0] = value;
      }
      if (value2 != null && value2.trim().length() > 0 && !isDropdown ) {
              Returnvalue[1] = value2;
      }
      return Returnvalue;
  }
  /**
   * Inserts the checked string in the dropdown based on the value. Inserts the "selected" string in
   * the correct position in the dropdown html string.
   * @param drop    fragment of html dropdown list
   * @param val     value to be marked as selected (default)
   * @return
   */
  private String insertChecked(String drop, String val)
  {
      // A blank value leaves the fragment untouched, so nothing is preselected.
      if (val == null || val.trim().length() == 0) {
          return drop;
      }
      String rep = "\"" + val +"\"";
      // First tries the whole value as one quoted attribute value; for example, val "New York"
      // marks "New York" when that quoted text appears after position 0.
      if (drop.indexOf(rep) > 0) {
        drop = Util.replace(drop, rep, rep + " selected ");
          return drop;
      }
      // Otherwise each space-separated word is marked on its own, so val "A B" adds selected after
      // both "A" and "B"; this is how several values of a multiple select get preselected.
      String[] vals = val.split(" ");
      for (int i=0;i<vals.length; i++)
      {
         String str = "\"" + vals[i].trim() +"\"";
         drop = Util.replace(drop, str, str + " selected ");
      }
      return drop;
  }
  /**
   * Tests if a field has a runtime sequence in the list.
   * @param runtimeSequences
   * @param fldname
   * @return
   */
  public static boolean fieldIsSelection(List<RuntimeSequence> runtimeSequences, String fldname) {
    // Reports a match as soon as one sequence at position 1 or later has the field name; position
    // 0 is never checked.
    boolean fieldIsSelection = false;
    int n = runtimeSequences.size();
    for (int i=1;i<n; i++) {
            RuntimeSequence rseq = runtimeSequences.get(i);
            if (rseq.getFldname().equals(fldname)) {
                fieldIsSelection = true;
                break;
            }
    }
    return fieldIsSelection;
  }
  /**
   *  Gets a runtime sequence by field name.
   * @param runtimeSequences runtime seq's
   * @param fldname          name of field to be searched
   * @return                 runtime seq for field (if found)
   */
  public static RuntimeSequence runtimeSeqByName(List<RuntimeSequence> runtimeSequences, String fldname) {
      // Returns the first matching sequence or null, so later occurrences of the same field are
      // reachable only through listByField or by seq.
      RuntimeSequence rseq0 = null;
      int n = runtimeSequences.size();
      for (int i=1;i<n; i++) {
              RuntimeSequence rseq = runtimeSequences.get(i);
              if (rseq.getFldname().equals(fldname)) {
                  rseq0 = rseq;
                  break;
              }
      }
      return rseq0;
  }
  /**
   * Replaces the parms in the extended statement. Precondition: The value has been formatted and cleaned
   * by Utils.cleanInput()
   * @param runtimeSequences
   * @param appfields
   * @param sqlstmt
   */
  public static void insertValuesInExtSql(List<RuntimeSequence> runtimeSequences, 
    List<AppField> appfields, SqlStatement sqlstmt) {
    // Returns without changes when there is no extended SQL or it contains neither ${R nor {{R
    // placeholders.
    String sql = sqlstmt.extSql;
    if (sql == null || sql.trim().length() == 0 ||
        (sql.indexOf("${R") < 0 && sql.indexOf("{{R") < 0)) {
      return;
    }
    String sql0 = sql;
    int n = runtimeSequences.size();
    // The placeholder number is the list position i, not the seq field, so the sequence at
    // position 2 replaces ${R002} and {{R002}}.
    for (int i = 1; i < n; i++) {
      RuntimeSequence rseq = runtimeSequences.get(i);
      String val  = rseq.val_;
      AppField fld = AppField.appFieldFromList(rseq.getFldname(), appfields);

      if (fld.isAlpha()) {
        // Alpha values are quoted and embedded single quotes doubled, e.g. O'Brien becomes
        // 'O''Brien'; a *rightjust description then pads the quoted value via
        // Utils.padLeadSpaceInSql using the field length.
        val = "'" + StringUtils.replace(val, "'", "''") + "'";
        String desc = fld.desc;
        if (desc != null && desc.toLowerCase().indexOf("*rightjust") >= 0) {
          val = Utils.padLeadSpaceInSql(val, fld.length, desc);
        }
      } else {
        // A blank numeric value becomes 0 so the SQL stays syntactically complete; any other value
        // goes through Utils.cleanInput with false.
        if (val == null || val.trim().length() == 0) {
           val = "0";
        }
        else {
           val = Utils.cleanInput(val, false);
        }
      }
      String ip = "";
      // Three-digit padding: i 7 gives 007 and i 15 gives 015.
      if (i < 10)
        ip = "00" + i;
      else
        ip = "0" + i;
      String search = "${R" + ip + "}";
      sql0 = StringUtils.replace(sql0, search, val);
      search = "{{R" + ip + "}}";
      sql0 = StringUtils.replace(sql0, search, val);
    }
    // The rewritten SQL is written back to the statement, so it holds the substituted values from
    // then on.
    sqlstmt.extSql = sql0;
  }
  //------------------------------------------------ get/set's ----------------------------------//
   public String getDropdown()
   {
      return dropdown;
  }
   public void setDropdown(String dropdown1)
  {
      this.dropdown = dropdown1;
  }
  public String getDropdown2()
  {
      return dropdown2;
  }

  public void setDropdown2(String dropdown2)
  {
      this.dropdown2 = dropdown2;
  }
  public String getError()
  {
      return error;
  }
  public void setError(String error)
  {
     // Null is stored as "", so getError returns "" and not null after any setError call.
     error = (error == null)?"": error;
      this.error = error;
  }
  public String getFldname()
  {
      return fldname;
  }
  public void setFldname(String fldname)
  {
      this.fldname = fldname;
  }
  public int getSeq()
  {
      return seq;
  }
  public void setSeq(int seq)
  {
      this.seq = seq;
  }
  public String getValue()
  {
      return value;
  }
  public void setValue(String value1)
  {
      this.value = value1;
  }
  public String getValue2()
  {
      return value2;
  }
  public void setValue2(String value2)
  {
      this.value2 = value2;
  }
  
  public String getFilen()
  {
      return filen;
  }
  
  public void setFilen(String filen)
  {
      this.filen = filen;
  }

  public String getDateFormat() {
     return dateFormat;
  }

  public void setDateFormat(String dateFormat){
    this.dateFormat = dateFormat;
  }

  public String getDefaultValue() {
     return defaultValue;
  }

  public void setDefaultValue(String defaultValue){
    this.defaultValue = defaultValue;
  }

  /**
     * Fills in the default value or date range for a report field. The field can be a date or
     * period field with range or single.
     *
     * @return string[]        rule pair, single date or single/range period
     */
    public String[] processDefaultValue(AppField fld)
    {
        // Returns null when no default is set; otherwise the result has two elements for a pair or
        // one element for a single value, depending on the relation and on the source of the
        // default.
        String[] defaultAry = null;

        String defaultValue = getDefaultValue();
        if (defaultValue == null || defaultValue.trim().isEmpty()) {
            return null;
        }
        /*
                        rls      ret val
        default period  RG      date range arry
                        LS      period (or dates)
        hard code       RG/NG   pair of hard coded values
                        other   single hard coded value
        */
        String  rls = rel_;
        if (rls != null && (rls.equals("RG") || rls.equals("NG"))) {
            defaultAry = new String[2];
        }

        // A default starting with mrcpa is a period code resolved to dates through
        // SqlUtil.daysToRange2; any other text is treated as literal values.
        if (defaultValue.startsWith("mrcpa")) {
            String code = getPeriodCode(defaultValue);
            defaultAry = getDateRange( code, fld, rel_);
        } else {
            defaultAry = getHardCodedValue(defaultValue, rls);
        }
        return defaultAry;
    }
/**
 * Processes the default rel.
 * @return
 */
public String processDefaultRls()
{
    // Returns RG whenever any non-blank default exists and null otherwise, whatever the default
    // contains.
    String defaultValue = getDefaultValue();
    if (defaultValue == null || defaultValue.trim().isEmpty()) {
        return null;
    }
    return "RG";
}

    /**
     * Extracts the period code from the default value, which starts with the prefix mrcpa.
     * @param defaultValue
     * @return the part of the value from the seventh character on
     */
    public String getPeriodCode(String defaultValue)
    {
        // Drops the first six characters; a value shorter than six characters makes substring
        // throw StringIndexOutOfBoundsException.
        return defaultValue.substring(6);
    }

    /**
     * Determines the date range for a report field.
     * @param code
     * @param fld
     * @param rls
     * @return
     */
    public String[] getDateRange(String code, AppField fld, String rls)
    {
        String[] range = null;

        // RG and NG keep the whole array that daysToRange2 returns; other relations get a
        // one-element array holding only its first date.
        if (rls != null && (rls.equals("RG") || rls.equals("NG"))) {
            range = SqlUtil.daysToRange2("", code, fld, "");
        } else {
            String[] tempRange = SqlUtil.daysToRange2("", code, fld, "");
            range      = new String[1];
            range[0]   = tempRange[0];
        }
        return range;
    }
   /**
    * Determines the default hard coded value. The value can be a set of keyword values, or a set of hard coded dates.
    * @param defaultValue
    * @param rls
    * @return
    */
   public String[] getHardCodedValue(String defaultValue, String rls)
   {
      String[] defaultAry = null;

      // For RG and NG the text is split on single spaces: "10 20" gives ["10","20"] and "10" gives
      // ["10","10"]; three or more words are kept as the returned array.
      if (rls != null && (rls.equals("RG") || rls.equals("NG"))) {
         String[] ary = defaultValue.split(" ");
         defaultAry = new String[2];
         if (ary.length > 1) {
            defaultAry = ary;
         } else {
            defaultAry[0] = ary[0];
            defaultAry[1] = ary[0];
         }
      } else {
         defaultAry = new String[1];
         String tst = defaultValue.toLowerCase();
         // The keyword *blank, matched without regard to case, yields an empty single value
         // instead of the literal text.
         if (tst.equals("*blank")) {
            defaultAry[0] = "";
         } else {
            defaultAry[0] = defaultValue;
         }
      }
      return defaultAry;
   }
}
