/*
 * Checks values a user has typed for dictionary entries. Each method returns an error message
 * built with the caller's label, or null when the value passes.
 */
package mrc.dictionary;

public class FENNELINEdit {

  /**
   * Characters that editSpecialChar rejects. Characters not in this array, such as '#' and '_',
   * pass.
   */
  private static final String[] forbidden =
    { " ", "'", "!", "@", "%", "^", "*", "(", ")", "-", "+", "=", "|", "[", "]", "{",
      "}", "~", ":", ";", ",", "<", ">", "/", "?" ,"`"
    };

 public static String editSpecialChar(String name, String what) {
   String error = null;
   // Blank input is reported first. After that, the first entry in array order that occurs is
   // reported, not the first one in the name. For example, "A-B C" reports the space because " "
   // comes before "-" in the array.
   if (name == null || name.trim().length() == 0) {
     return what + " cannot be blank.";
   } else {
     for (int i=0; i<forbidden.length; i++) {
        int pos = name.indexOf(forbidden[i]);
        if (pos >= 0) {
          error = "\""+forbidden[i]+"\" not allowed in "+what+".";
          break;
        }
     }
   }
   return error;
 }

 public static String editBlank_SingleQuote(String name, String what) {
   String error = null;
   if (name == null || name.trim().length() == 0) {
     return what + " cannot be blank.";
   } else {
        int pos = name.indexOf("'");
        if (pos >= 0) {
          error = "\"'\" not allowed in "+what+".";
        }
   }
   return error;
 }


 /**
  * Text that is not an integer, such as "7a" or "", gets the numeric message. After parsing, only
  * a negative number is reported.
  */
 public static String editFLDLN(String fldln, String what) {
   String error = null;
   int len = 0;
   try {
     len = Integer.parseInt(fldln);
   } catch (Exception e) {
     error = what + " must be numeric.";
     return error;
   }
   if (len < 0) {
      error = what+" must be greater than zero.";
   }
   return error;
 }


 /**
  * An alpha field must have a blank decimal. A numeric field's decimal must parse as 0 to 9, and
  * parseInt does not trim, so " 2" is reported as incorrect. flddc must not be null.
  */
 public static String editFLDDC(String flddc, boolean isAlpha) {
   String error = null;
   int dc = 0;
   if (isAlpha && flddc.trim().length() > 0) {
     return "Decimal must be blank for character field.";
   }
   if (!isAlpha) {
     try {
       dc = Integer.parseInt(flddc);
     } catch (Exception e) {
       error = "Incorrect decimal entered.";
       return error;
     }
     if (dc <0 || dc>9) {
         error = "Decimal must be between 0 - 9.";
         return error;
     }
     if (flddc.trim().length()==1) {
         flddc = "0"+flddc.trim();
     }
   }
   return error;
 }

}
