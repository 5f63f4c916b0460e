/*
 * FreeMarker method that returns the attribute checked="checked" when a box value matches a field
 * value, and an empty string otherwise. Without a delimiter it compares against the single field
 * value. With a delimiter it splits the field value and checks each part. Matching is
 * case-insensitive in both modes.
 */
package com.jaldelor.micro2;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;
import java.util.regex.Pattern;

public class Checked implements TemplateMethodModelEx
{

   /**
    * When true and splitting the field value yields no parts, the box is reported as checked
    * anyway.
    */
   private boolean isDefault;

   private String delim = null;
   private final String NO_MATCH = "";
   
   public Checked (boolean isDefault)
   {
      setDefault(isDefault);
   }
   
   public Checked (boolean isDefault, String delim)
   {
      setDefault(isDefault);
      setDelim(delim);
   }

   public Object exec(List args) throws TemplateModelException
   {
      // Expects field name, field value and box value, in that order; extra arguments are ignored.
      if (args.size() < 3)
      {
	 throw new TemplateModelException("3 arguments are required, only "+args.size()+" given.");
      }

      String fldName = FreeMarkerUtil.getString(args.get(0), true);
      String fldVal  = FreeMarkerUtil.getString(args.get(1), true);
      String boxVal  = FreeMarkerUtil.getString(args.get(2), true);
      
      // The delimiter given at construction fixes the mode for every call on this instance.
      if (getDelim() == null)
      {
	 return getResultSingle(fldName, fldVal, boxVal);
      }
      else
      {
	 return getResult(fldVal, boxVal);
      }
   }
   
   private String getResultSingle(String fldName, String fldValue, String boxValue)
   {
      // A null field value or box value yields an empty string rather than an error.
      if (fldValue != null && boxValue != null)
      {
	 if (fldValue.equalsIgnoreCase(boxValue))
	 {
	    return "checked=\"checked\"";
	 }
	 
	 return NO_MATCH;
      }
      return "";
   }

   private String getResult(String fldValue, String boxValue)
   {
      String[] vals = null;
      if (fldValue != null && boxValue != null)
      {
	 // The delimiter is quoted so that characters such as "|" match literally; "a|B|c" with
	 // delimiter "|" and box value "b" returns the checked attribute.
	 vals = fldValue.split(Pattern.quote(getDelim()));
	 // only default check if there are no values
	 if (vals.length == 0 && isDefault())
	 {
	    return "checked=\"checked\"";
	 }
	 for (String val : vals)
	 {
	    if (val.equalsIgnoreCase(boxValue))
	    {
	       return "checked=\"checked\"";
	    }
	 }
	 return NO_MATCH;
      }
      return "";
   }
   
   public boolean isDefault() { return isDefault; }
   public void setDefault(boolean isDefault) { this.isDefault = isDefault; }

   public String getDelim() { return delim; }
   public void setDelim(String delim) {this.delim = delim;}
}
