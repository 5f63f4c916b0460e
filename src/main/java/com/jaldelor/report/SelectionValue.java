/*
 * Gives extended-SQL calculations typed access to a report's selection values. It captures the
 * report's runtime sequences once and looks each one up by list position, the loop counter of the
 * extended SQL, then converts its value to a double, a String or a Date, taking the date format
 * from the matching AppField. The plural methods return two elements for RG and NR or a split list
 * for list relations. The overloads that take an AppField list read the field's own value when no
 * runtime sequences hold the value.
 */
package com.jaldelor.report;

import com.jaldelor.http.FormatDate;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Provides support for extended sql. Gets the value(s) for a field in the report from the runtime sequence based
 * on the index. If requested by the relation, returns the array of values. Suitable for use in extended sql 
 * calculations or text-substituted (not extSql) calculations.
 * 
 * Types can be char, date or double.
 */
public class SelectionValue {
   /**
    * The page attributes supply the AppField list used for date formats; runs is taken from them
    * once in the constructor, so the sequences must already be in place when the object is built.
    */
   private PageAttrRpt          attr; //need appfields & runs
   private List<RuntimeSequence>runs;

   public SelectionValue(PageAttrRpt attr) {
      this.attr = attr;
      this.runs = attr.getRuntimeSequences();
   }
   public static void main(String[] args) {
   }
   /**
    * Returns a single double value.
    * @param seq - sequence of the report. This is the loop counter in the extended sql 
    * @return double value for the seq.
    */
   public double doubleValue(int seq) {
      // seq must be at least 1 and below the list size, otherwise runtimeSequence yields null and
      // getValue throws NullPointerException; a blank value gives NaN and non-numeric text makes
      // Double.valueOf throw NumberFormatException.
      RuntimeSequence rseq = RuntimeSequence.runtimeSequence(runs, seq);
      if (rseq.getValue().trim().equals("")) {
          return Double.NaN;
      }
      return Double.valueOf(rseq.getValue());
   }
   /**
    * Returns a list of double values for the different relations
    * RG or NR: Array of two elements, one for from, and one for to
    * LS, NS, CA or CO: Array of n elements
    * @param seq - sequence of the report. This is the loop counter in the extended sql 
    * @return array of values.
    */
   public List<Double> doubleValues(int seq) {
      // Returns null for a blank value and an empty list for relations other than RG, NR, LS, NS,
      // CA and CO.
      RuntimeSequence rseq = RuntimeSequence.runtimeSequence(runs, seq);
      if (rseq.getValue().trim().equals("")) {
         return null;
      }
      List<Double> list = new ArrayList<Double>();
      String rel = rseq.rel_;
      // Both value and value2 must be numeric for RG and NR, for example value 10 and value2 20
      // give [10.0, 20.0].
      if ( rel.equals("RG") || rel.equals("NR")) {
         double val1 = Double.valueOf(rseq.getValue());
         double val2 = Double.valueOf(rseq.getValue2());
         list.add(Double.valueOf(val1));
         list.add(Double.valueOf(val2));
      } else if ( rel.equals("LS") || rel.equals("NS") || rel.equals("CA") || rel.equals("CO")) {
          // The first element from Utils.getDelimiter is used as the split regex on the second;
          // when the first is null the list stays empty.
          String[] arr = Utils.getDelimiter(rseq.getValue());
          if (arr[0] != null) {
              String[] strs = arr[1].split(arr[0]);
             for (String st : strs) {
                 double val1 = Double.valueOf(st);
                 list.add(Double.valueOf(val1));
             }
          }
      }
     return list;
   }
   /**
    * Returns a single string value.
    * @param seq - sequence of the report. This is the loop counter in the extended sql 
    * @return value for the seq.
    */
   public String str(int seq) { 
      RuntimeSequence rseq = RuntimeSequence.runtimeSequence(runs, seq);
      // Only an exactly empty value gives null; unlike doubleValue, spaces are not trimmed first,
      // so "  " is returned as is.
      if (rseq.getValue().equals("")) {
         return null;
      }
      return rseq.getValue();
   }
   /**
    * Returns a list of string values for the different relations
    * RG or NR: Array of two elements, one for from, and one for to
    * LS, NS, CA or CO: Array of n elements
    * @param seq - sequence of the report. This is the loop counter in the extended sql 
    * @return array of values.
    */
   public List<String> strValues(int seq) {
     RuntimeSequence rseq = RuntimeSequence.runtimeSequence(runs, seq);
     // Entries split from list relations are trimmed, while the RG and NR pair is returned
     // untrimmed.
     if (rseq.getValue().equals("")) {
        return null;
     }
     List<String> list = new ArrayList<String>();
     String rel = rseq.rel_;
     if ( rel.equals("RG") || rel.equals("NR")) {
        list.add(rseq.getValue());
        list.add(rseq.getValue2());
     } else if ( rel.equals("LS") || rel.equals("NS") || rel.equals("CA") || rel.equals("CO")) {
         String[] arr = Utils.getDelimiter(rseq.getValue());
         if (arr[0] != null) {
             String[] strs = arr[1].split(arr[0]);
            for (String st : strs) {
               list.add(st.trim());
            }
         }
     }
    return list;
  }
   /**
    * Returns a single date value.
    * @param seq - sequence of the report. This is the loop counter in the extended sql 
    * @return Date object value for the seq.
    */
   public Date date(int seq) {
      RuntimeSequence rseq = RuntimeSequence.runtimeSequence(runs, seq);
      if (rseq.getValue().equals("")) {
         return null;
      }
      AppField fld = AppField.appFieldFromList(rseq.getFldname(), attr.getAppfields());
      String dateString = rseq.getValue();
      // Parses with the datefmt of the field the sequence belongs to, so the value must use that
      // field's format.
      return FormatDate.stringToDate2(dateString, fld.datefmt);
   }
   /**
    * Returns a list of date values for the different relations
    * RG or NR: Array of two elements, one for from, and one for to
    * LS, NS, CA or CO: Array of n elements
    * @param seq - sequence of the report. This is the loop counter in the extended sql 
    * @return array of values.
    */
   public List<Date> dates(int seq) {
      RuntimeSequence rseq = RuntimeSequence.runtimeSequence(runs, seq);
      if (rseq.getValue().equals("")) {
         return null;
      }
      AppField fld = AppField.appFieldFromList(rseq.getFldname(), attr.getAppfields());
      List<Date> list = new ArrayList<Date>();
      String rel = rseq.rel_;
      // Each from, to or list entry is parsed with the same field date format, and the Dates are
      // returned in their order in the value.
      if ( rel.equals("RG") || rel.equals("NR")) {
         String s1 = rseq.getValue();
         String s2 = rseq.getValue2();
         Date date1 = FormatDate.stringToDate2(s1, fld.datefmt); 
         Date date2 = FormatDate.stringToDate2(s2, fld.datefmt);
         list.add(date1);list.add(date2);
      } else if ( rel.equals("LS") || rel.equals("NS") || rel.equals("CA") || rel.equals("CO")) {
            String[] arr = Utils.getDelimiter(rseq.getValue());
            if (arr[0] != null) {
                String[] strs = arr[1].split(arr[0]);
               for (String st : strs) {
                  String s1 = st.trim();
                  Date date = FormatDate.stringToDate2(s1, fld.datefmt);
                  list.add(date);
               }
           }
      }
      return list;
   }
   
   /**
    * A double value for  the field. Used when rel not saved and so RTS values not present
    * @param appfields
    * @param name
    * @return double value for the field.
    */
  public double doubleValue(List<AppField> appfields, String name) {
    // Reads the AppField value itself; blank gives NaN, otherwise the text is cleaned by
    // Utils.cleanInput with the field datatype before parsing.
    AppField fld = AppField.appFieldFromList(name, appfields);
    String val = fld.value;
    if (val == null || val.trim().equals("")) {
      return Double.NaN;
    }
    val = Utils.cleanInput(val, fld.datatype);
    return Double.valueOf(val);
  }
  /**
   * A string value for  the field. Used when rel not saved and so RTS values not present
   * @param appfields
   * @param name
   * @return string value for the field.
   */
 public String str(List<AppField> appfields, String name) {
     AppField fld = AppField.appFieldFromList(name, appfields);
     // Returns the field value exactly as stored, with no blank-to-null conversion.
     return fld.value;
 }
 /**
  * Returns a single date value.
  * @param appfields
  * @param name
  * @return Date object value for the name (field).
  */
 public Date date( List<AppField> appfields, String name) {
    AppField fld = AppField.appFieldFromList(name, appfields);
    String dateString = fld.value;
    // No blank check is made here, so an empty or null value is passed straight to
    // FormatDate.stringToDate2.
    return FormatDate.stringToDate2(dateString, fld.datefmt);
 }
}
