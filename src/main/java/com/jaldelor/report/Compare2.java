/*
 * Evaluates filter conditions: each check overload tests a value against one operand or a list of
 * operands, choosing the comparison from a two-letter relation code. The list helpers turn a
 * space-separated string into the operand lists those overloads take. A null or NaN operand makes
 * the value pass. For String and Date values, a null value against a present operand fails. A
 * relation code the overload does not handle yields false. Every method is static, so no state is
 * shared between calls.
 */
package com.jaldelor.report;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Compare2
  {
    public static void main(String[] args)
    {
      
    }

    /**
     * A null value passes; otherwise it is widened to double, so any precision beyond a double is
     * lost before comparing.
     */
    public static boolean check(BigDecimal d1, double d2, String relation)
    {
      if (d1 == null)
        return true;
      return check(d1.doubleValue(), d2, relation);
    }

    public static boolean check(double d1, double d2, String relation)
    {
      // A NaN operand makes every value pass before the relation is even looked at.
      if (Double.isNaN(d2))
        return true;
       
      
      boolean yesno = false;
      String d1s = "";
      String d2s = "";
      //eq,ne,gt,ge,lt,le,ct,nc,sw,nw,in,nn,ib,nb,
      if (relation.equals("EQ"))
        yesno = d1 == d2;
      else if (relation.equals("NE"))
        yesno = d1 != d2;
      else if (relation.equals("GT"))
        yesno = d1 > d2;
      else if (relation.equals("GE"))
        yesno = d1 >= d2;
      else if (relation.equals("LT"))
        yesno = d1 < d2;
      else if (relation.equals("LE"))
        yesno = d1 <= d2;
      else if (relation.equals("CT"))
      {
        // Contains-style codes compare the decimal text from Double.toString: d1 = 12.5 and d2 =
        // 2.5 give "12.5" containing "2.5", so true.
        d1s = "" + d1;
        d2s = "" + d2;
        yesno = d1s.indexOf(d2s) >= 0;
      }
      else if (relation.equals("NC"))
        {
          d1s = "" + d1;
          d2s = "" + d2;
          yesno = d1s.indexOf(d2s) < 0;
      }
      else if (relation.equals("SW"))
      {
        // Because the text keeps the ".0", d1 = 25 and d2 = 2 give "25.0" and "2.0", and
        // "25.0".indexOf("2.0") is -1, so SW is false.
        d1s = "" + d1;
        d2s = "" + d2;
        yesno = d1s.indexOf(d2s) == 0;
      }
      else if (relation.equals("NW"))
      {
        d1s = "" + d1;
        d2s = "" + d2;
        yesno = d1s.indexOf(d2s) != 0;
      }
      else if (relation.equals("IN"))
      {
        d1s = "" + d1;
        d2s = "" + d2;
        yesno = d1s == null;
      }
      else if (relation.equals("NN"))
      {
        d1s = "" + d1;
        d2s = "" + d2;
        yesno = d1s != null;
      }
      else if (relation.equals("IB"))
      {
        d1s = "" + d1;
        d2s = "" + d2;
        yesno = d1s.trim().length() == 0;
      }
      else if (relation.equals("NB"))
      {
        d1s = "" + d1;
        d2s = "" + d2;
        yesno = d1s.trim().length() > 0;
      }
      return yesno;
    }

    public static boolean check(double d1, List<Double> list,
                                String relation)
    {
      // A null list passes, the same as a missing single operand.
      if (list == null)
        return true;
      boolean yesno = false;
      double v1 = 0, v2 = 0;
      // RG and NR read the first two elements as lower and upper bound, and a shorter list throws
      // IndexOutOfBoundsException. RG includes both ends, so d1 = 10 with [1, 10] is in range and
      // NR is false.
      if (relation.equals("RG"))
      {
        v1 = list.get(0);
        v2 = list.get(1);
        yesno = d1 >= v1 && d1 <= v2;
      }
      else if (relation.equals("LS"))
      {
        // contains boxes d1 and uses Double.equals, which compares bit patterns, so 0.0 and -0.0
        // do not match while NaN matches NaN.
        yesno = list.contains(d1);
      }
      else if (relation.equals("NR"))
      {
        v1 = list.get(0);
        v2 = list.get(1);
        yesno = d1 < v1 || d1 > v2;
      }
      else if (relation.equals("NS"))
      {
        yesno = !list.contains(d1);
      }
      else if (relation.equals("CA"))
      {
        yesno = true;
        for (double d : list)
        { // check not implemented 
          
        }
      }
      else if (relation.equals("CO"))
      {
        for (double d : list)
        { // check not implemented 
          
        }        
      }
      return yesno;
    }

    public static boolean check(String d1, String d2, String relation)
    {
      // A null operand passes; after that, a null value fails.
      if (d2 == null)
        return true;
      if (d1 == null && d2 != null)
        return false;
      //eq,ne,gt,ge,lt,le,ct,nc,sw,nw,in,nn,ib,nb,
      d1 = d1.trim();
      boolean yesno = false;
      // Ordering is lexicographic by character, so "10" GT "9" is false because '1' sorts before
      // '9'.
      if (relation.equals("EQ"))
        yesno = d1.equals(d2);
      else if (relation.equals("NE"))
        yesno = !d1.equals(d2);
      else if (relation.equals("GT"))
        yesno = d1.compareTo(d2) > 0;
      else if (relation.equals("GE"))
        yesno = d1.compareTo(d2) >= 0;
      else if (relation.equals("LT"))
        yesno = d1.compareTo(d2) < 0;
      else if (relation.equals("LE"))
        yesno = d1.compareTo(d2) <= 0;
      else if (relation.equals("CT"))
        yesno = d1.indexOf(d2) >= 0;
      else if (relation.equals("NC"))
        yesno = d1.indexOf(d2) < 0;
      else if (relation.equals("SW"))
        yesno = d1.indexOf(d2) == 0;
      else if (relation.equals("NW"))
        yesno = d1.indexOf(d2) != 0;
      else if (relation.equals("IN"))
        yesno = d1 == null;
      else if (relation.equals("NN"))
        yesno = d1 != null;
      else if (relation.equals("IB"))
        yesno = d1.trim().length() == 0;
      else if (relation.equals("NB"))
        yesno = d1.trim().length() > 0;
      return yesno;
    }

    public static boolean check(String d1, List<String> list,
                                String relation)
    {
      if (list == null)
        return true;
      if (d1 == null && list != null)
        return false;
      // Trimming lets padded values match list entries from listStrings, which are trimmed too.
      d1 = d1.trim();
      boolean yesno = false;
      if (relation.equals("RG"))
      {
        String v1 = list.get(0);
        String v2 = list.get(1);
        // Bounds are inclusive and lexicographic: "b" with ["a", "c"] is in range, but "ca" is not
        // because "c" sorts before "ca".
        yesno = d1.compareTo(v1) >= 0 && v2.compareTo(d1) >= 0;
      }
      else if (relation.equals("LS"))
        yesno = list.contains(d1);
      else if (relation.equals("NR"))
      {
        String v1 = list.get(0);
        String v2 = list.get(1);
        yesno = v1.compareTo(d1) > 0 || d1.compareTo(v2) > 0;
      }
      else if (relation.equals("NS"))
      {
        yesno = !list.contains(d1);
      }
      else if (relation.equals("CA"))
      {
        // CA starts true and clears on any list entry not found in d1, so an empty list yields
        // true; CO starts false and sets on any hit, so an empty list yields false. With "red
        // apple" and [red, pie], CA is false and CO is true.
        yesno = true;
        for (String str : list)
        {
          if (d1.indexOf(str) < 0)
            yesno = false;
        }
      }
      else if (relation.equals("CO"))
      {
        for (String str : list)
        {
          if (d1.indexOf(str) >= 0)
            yesno = true;
        }
      }
      return yesno;
    }

    public static boolean check(Date d1, Date d2, String relation)
    {
      if (d2 == null)
        return true;
      if (d1 == null && d2 != null)
        return false;
      //eq,ne,gt,ge,lt,le,ct,nc,sw,nw,in,nn,ib,nb,
      boolean yesno = false;
      // Dates compare by millisecond instant, so EQ needs the same millisecond, not just the same
      // day.
      if (relation.equals("EQ"))
        yesno = d1.compareTo(d2) == 0;
      else if (relation.equals("NE"))
        yesno = d1.compareTo(d2) != 0;
      else if (relation.equals("GT"))
        yesno = d1.compareTo(d2) > 0;
      else if (relation.equals("GE"))
        yesno = d1.compareTo(d2) >= 0;
      else if (relation.equals("LT"))
        yesno = d1.compareTo(d2) < 0;
      else if (relation.equals("LE"))
        yesno = d1.compareTo(d2) <= 0;
      else if (relation.equals("CT"))
      {
      }
      else if (relation.equals("NC"))
      {
      }
      else if (relation.equals("SW"))
      {
      }
      else if (relation.equals("NW"))
      {
      }
      else if (relation.equals("IN"))
        yesno = d1 == null;
      else if (relation.equals("NN"))
        yesno = d1 != null;
      else if (relation.equals("IB"))
        yesno = ("" + d1).trim().length() == 0;
      else if (relation.equals("NB"))
        yesno = ("" + d1).trim().length() > 0;
      return yesno;
    }

    public static boolean check(Date d1, List<Date> list,
                                String relation)
    {
      if (list == null)
        return true;
      if (d1 == null && list != null)
        return false;
      boolean yesno = false;
      if (relation.equals("RG"))
      {
        Date v1 = list.get(0);
        Date v2 = list.get(1);
        // Both bounds are inclusive instants, and the list needs at least two elements.
        yesno = d1.compareTo(v1) >= 0 && v2.compareTo(d1) >= 0;
      }
      else if (relation.equals("LS"))
      {
        // Date.equals also compares milliseconds, so a list date matches only at the exact same
        // instant.
        yesno = list.contains(d1);
      }
      else if (relation.equals("NR"))
      {
        Date v1 = list.get(0);
        Date v2 = list.get(1);
        yesno = v1.compareTo(d1) > 0 || d1.compareTo(v2) > 0;
      }
      else if (relation.equals("NS"))
      {
        yesno = !list.contains(d1);
      }
      else if (relation.equals("CA"))
      {
        yesno = true;
        for (Date date : list)
        { // check not implemented 
          
        }
      }
      else if (relation.equals("CO"))
      {
        for (Date date : list)
        {
        }
      }
      return yesno;
    }

    public static List<String> listStrings(String s1)
    {
      // Splitting on a single space leaves empty tokens between runs of spaces, and these are
      // skipped: "  a  b " becomes [a, b]. Blank input gives an empty list, and null input throws
      // at trim.
      s1 = s1.trim();
      String[] strs = s1.split(" ");
      List<String> list = new ArrayList<String>();
      for (String str : strs)
      {
        str = str.trim();
        if (!(str.equals("")))
          list.add(str);
      }
      return list;
    }

    public static List<Double> listDoubles(String s1)
    {
      s1 = s1.trim();
      String[] strs = s1.split(" ");
      List<Double> list = new ArrayList<Double>();
      for (String str : strs)
      {
        str = str.trim();
        if (!(str.equals("")))
        {
          // Parsing follows Double.parseDouble rules, and one non-numeric token throws
          // NumberFormatException for the whole list.
          Double db = new Double(str);
          list.add(db);
        }
      }
      return list;
    }

    public static List<Date> listDates(String s1)
    {
      s1 = s1.trim();
      String[] strs = s1.split(" ");
      List<Date> list = new ArrayList<Date>();
      for (String str : strs)
      {
        str = str.trim();
        if (!(str.equals("")))
        {
          // Date(String) parses with the Date.parse rules, in local time unless a zone is given,
          // and throws IllegalArgumentException on bad text. Since tokens are split on spaces, no
          // date text here can contain a space.
          Date db = new Date(str);
          list.add(db);
        }
      }
      return list;
    }

  }
