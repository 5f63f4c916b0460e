/*
 * Validates calculation and condition text and pulls out the names written after each '&'.
 * checkCondVal and XXXXXcheckSpace return an empty string when the text passes, or else the first
 * error message found. The getFields overloads scan for names using the shared delimiter table
 * sym. The request-based overload keeps only those names that appear in the field and calc name
 * lists for the request's qualifier, QTYPE and RETRN.
 */
package com.jaldelor.globalcalc;

import GARTANIA.oth.Application;

import jakarta.servlet.http.HttpServletRequest;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mrc.calcparser.Calc;
import mrc.dictionary.FENNELIN96;
import mrc.dictionary.FENNELINField;

public class MRC924Nck {
 /**
  * sym holds the same tokens as sym0 plus carriage return and space, so it also serves as the set
  * of characters that end a field name.
  */
 final static String sym0[]= {"*","+","-","/",")","(",":",",",".","||"};
 final static String sym[]= { "\r", "*","+","-","/",")","(",":",",",".","||"," "};
 final static List syml0 = Arrays.asList(sym0);
 final static List syml = Arrays.asList(sym);
 final static String rel1[] = {"EQ","GE","GT","LE","LT","NE","NG","NL","SW"};
 final static List rel1List = Arrays.asList(rel1);
 
 
 /**
  * The second assignment replaces the first sample. "1 i2 " trims to "1 i2", and the numeric check
  * then stops at 'i' with the alpha message.
  */
 public static void main(String args[]) {
  String c="&OPOP- &A100 ** &B1009+IO - p +    &B222/20*&R888/ PP- &C99 ";
   c="1 i2 ";

  String msg = checkCondVal (c,"RG",true);
  System.out.println("msg="+msg);
  
 }

 /**
  * Quotes are refused first. For numeric fields only digits and spaces pass, so "-5" and "1.5" are
  * rejected. LS, NS and RG need a space between values, and RG needs exactly one.
  */
 static String checkCondVal (String text, String rel, boolean isNum) {
  
  text= text.trim();
  int len=text.length();
  int p=text.indexOf("'");
  if (p>=0) return "VALUE field does not need quotes for ALPHA or NUMERIC fields. ";
  if (isNum) {
    for (int i=0;i<text.length();i++) {
      char ch1=text.charAt(i);
      if (  ch1!=' ' &&  !Character.isDigit(ch1)) {
            return "Condition value field can not contain alpha value for numeric field.";
      }
    }
   
  }
  p=text.indexOf(" ");
  if (rel.equals("LS") || rel.equals("NS") || rel.equals("RG")) {
    if (p<0) return "Condition value field needs more than one values for this operation.";
    if (rel.equals("RG")) {
      // The search starts right after the first space, so "1  2" with two spaces also counts as a
      // third value.
      p=text.indexOf(" ", p+1);
      if (p>=0) return "RG operation must have only 2 condition values.";
    }
  }
  return ""; 
 }

 /**
  * The text must not be empty after trimming, because the last character is read before any other
  * check.
  */
 static String XXXXXcheckSpace(String c) {
  c=c.trim();
  int len=c.length();
  String ch0,ch;
  ch0="";
  ch= c.substring(len-1);
  if (syml.contains(ch))  return "Invalid character entered: "+ch ;
  int p=c.indexOf("  ");
  // collapse runs of spaces into single spaces
  while (p>0) {
   c=c.substring(0,p)+c.substring(p+1);
   // Searching again from p catches longer runs: "a   b" becomes "a  b" and then "a b".
   p=c.indexOf("  ",p);
  }
  // Only the first occurrence of each operator is examined. A following symbol other than space or
  // "*" fails, so "**" passes.
  for (int i=0;i<sym0.length; i++) {
    p=c.indexOf(sym0[i]);
    if (p>0) {
      ch= c.substring(p+1,p+2);
      if (  syml.contains(ch)  && ch.trim().length()!=0 &&  !ch.equals("*")  ) return "Invalid calculation entered : "+c.substring(p+1);
    }
  }
  p=c.indexOf("***");
  if (p>0) return "Invalid calculation entered: \"***\" ";
  p=c.indexOf("&&");
  if (p>0) return "Invalid calculation entered: \"&&\" ";
  p=c.indexOf(" ");
  // Each space must sit between one delimiter and one non-delimiter: "a + b" passes, but "a b" and
  // "+ (" fail.
  while (p>0) {
   String bf=c.substring(p-1,p);
   String af=c.substring(p+1,p+2);
   if (syml.contains(bf) && syml.contains(af)) {
    return "Invalid calculations entered: "+c.substring(p);
   }
   else if (!syml.contains(bf) && !syml.contains(af)) {
    return "Invalid calculations entered: "+c.substring(p);
   }
   p++;
   p=c.indexOf(" ",p); 
  }
  return "";
 }
 
 // Collects the names that follow each '&' up to the nearest delimiter.
 static String[] getFields(Calc calc) {

  List fldList=new ArrayList();
  String calcString=calc.STRING;
  // The appended space ends a name at the end of the text, so "&A1" yields "A1".
  calcString=calcString+" ";
  int calcStringLen=calcString.length();
  String f=null;
  int p=calcString.indexOf("&");
  while (p>=0) {
   int p1=-1;
   int p1x=999;
   f="";
   for (int i=0;i<sym.length;i++) {
    
     // p1x keeps the nearest delimiter at or after p. Because it starts at 999, delimiters at
     // index 999 or later are never taken.
     p1=calcString.indexOf(sym[i],p);
     if (p1>0 && p1<p1x) {
      if (p1+1<calcStringLen) {
        String s=calcString.substring(p1,p1+1);
        char c1=calcString.charAt(p1+1); 
        // The operators group as (non-sql and space before a letter) or (slash before a letter). A
        // skipped symbol is not searched for again, so its later occurrences are ignored.
        if (!calc.calctype().equals("sql") && s.equals(" ") && Character.isLetter(c1) || s.equals("/") && Character.isLetter(c1)) continue;
         
      }  
      p1x=p1;
     }
   }
   
   StringBuffer sb=new StringBuffer();
   sb.append(calcString);
   if (p1x<999 && p1x>0) {
    f=calcString.substring(p+1,p1x);
    sb.replace(p+1,p1x, f);
    fldList.add(f);
   }
   // The replace writes back the same characters, so the only change to calc.STRING is the
   // appended space.
   calc.STRING=sb.toString();
   p++;
   p=calcString.indexOf("&",p);
  }
  
  String s[]=(String[])fldList.toArray(new String[0]); 
  return s;  
 }
   /**
    * Does the same scan as the Calc version but applies only the slash rule and leaves the input
    * unchanged.
    */
   public static String[] getFields(String STRG2) {
     List fldList=new ArrayList();
     String calcString=STRG2;
     calcString=calcString+" ";
     int calcStringLen=calcString.length();
     String f=null;
     int p=calcString.indexOf("&");
     while (p>=0) {
      int p1=-1;
      int p1x=999;
      f="";
      for (int i=0;i<sym.length;i++) {
        p1=calcString.indexOf(sym[i],p);
        if (p1>0 && p1<p1x) {
         if (p1+1<calcStringLen) {
           String s=calcString.substring(p1,p1+1);
           char c1=calcString.charAt(p1+1); 
           if ( s.equals("/") && Character.isLetter(c1)) continue;
         }  
           p1x=p1;
        }
      }
      StringBuffer sb=new StringBuffer();
      sb.append(calcString);
      if (p1x<999 && p1x>0) {
       f=calcString.substring(p+1,p1x);
       sb.replace(p+1,p1x, f);
       fldList.add(f);
      }
      p++;
      p=calcString.indexOf("&",p);
     }
    return (String[])fldList.toArray(new String[0]);
  }
  
  
  public static String[] getFields(HttpServletRequest request, Connection conn, String calcString) {
   String qualifier = Application.getUserLibFileQualifier(request);     
   String retrnp=request.getParameter("RETRN");
   // A missing or non-numeric RETRN makes Integer.parseInt throw NumberFormatException.
   int retrn=Integer.parseInt(retrnp);
   String qtype=request.getParameter("QTYPE");
   List<String> names = new ArrayList();
   List<String> fields=FENNELINField.appFields(qualifier,qtype,retrn,conn,"SEQNO");
   List<String> used=Arrays.asList(getFields(calcString));
   // Application fields come first in their returned order, then calc names. A name found in both
   // lists appears twice, and a name found in neither list is dropped.
   for (String fld : fields) {
     if (used.contains(fld)) {
       names.add(fld);
     }
   }
   List<String> calcs=FENNELIN96.calcNames(qualifier,retrn,qtype, conn);
   for (String fld : calcs) {
     if (used.contains(fld)) {
       names.add(fld);
     }
   }
   return names.toArray(new String[0]);
  }




}
