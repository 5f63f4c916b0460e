/*
 * FreeMarker method that chooses between two strings based on a comparison. With one argument it
 * tests whether the value is "true". With two it compares against a second value and yields the
 * CSS class mrc-show-element or mrc-remove-element, swapped when isNot is set. With three or four
 * arguments the caller supplies the result strings, and with three the false result is an empty
 * string.
 */
package com.jaldelor.micro2;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class Compare implements TemplateMethodModel
{
   private boolean isDefault;
   /**
    * When true, a match yields mrc-remove-element and a mismatch yields mrc-show-element.
    */
   private boolean isNot = false;
   
   public Compare (boolean isDefault)
   {
      this.isDefault = isDefault;
   }
   
   public Compare (boolean isDefault, boolean isNot)
   {
      this.isNot = isNot;
   }

   public void setDefault (boolean b) { this.isDefault = b; }
   
   public Object exec(List paramlist) throws TemplateModelException
   {
      // With one argument, "true" gives mrc-show-element and anything else gives
      // mrc-remove-element, or the reverse when isNot is set.
      if (paramlist.size() == 1)
      {
	 return getResult((String) paramlist.get(0), 
	                  (isNot) ? "mrc-remove-element" : "mrc-show-element", 
	                  (!isNot) ? "mrc-remove-element" : "mrc-show-element"
	      );
      }
      else if(paramlist.size()==2){
         return getResult((String) paramlist.get(0),(String) paramlist.get(1),
                 (isNot) ? "mrc-remove-element" : "mrc-show-element",
                 (!isNot) ? "mrc-remove-element" : "mrc-show-element"
         );
      }
      else if (paramlist.size() == 3)
      {
         return getResult((String) paramlist.get(0),
	                  (String) paramlist.get(1), 
	                  (String) paramlist.get(2), 
	            ""
	 );
      }
      else if (paramlist.size() == 4)
      {
	 return getResult((String) paramlist.get(0), 
	                  (String) paramlist.get(1), 
	                  (String) paramlist.get(2), 
	                  (String) paramlist.get(3)
	 );
      }
      else
      {
	 // Zero arguments or more than four reach this error.
	 throw new TemplateModelException("Compare function requires 2 , 3 or 4 arguments.");    
      }
      
   }
   
   String getResult(String val1, String trueVal, String falseVal)
   {
	   // Exact, case-sensitive match against "true", with no trimming, so "TRUE" or " true" gives
	   // the false value.
	   if (val1.equals("true"))
	      return trueVal;
	   return falseVal;
   }
   
   /**
    * Both values are trimmed first. A second value in square brackets is treated as a comma list,
    * so "b" matches "[a, B ,c]" case-insensitively and returns trueVal. Otherwise the two values
    * are compared for case-insensitive equality.
    */
   String getResult(String val1, String val2, String trueVal, String falseVal)
   {
	   val2 = val2.trim();
      val1 = val1.trim();
	   if (val2.startsWith("[") && val2.endsWith("]"))
	    {
	      val2 = val2.substring(1, val2.length()-1);
	      String[] ary = val2.split(",");
	      for (String item : ary)
	      {
	          if (val1.equalsIgnoreCase(item.trim())) return trueVal;
	      }
	      return falseVal; 
	    }
	    else
	    {
	      if (val1.equalsIgnoreCase(val2))
	       {
	          return trueVal;
	       }
	       return falseVal;
	    }	   
   }
}
