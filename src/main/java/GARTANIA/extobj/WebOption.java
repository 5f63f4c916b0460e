/*
 * Checks input in place: vals[1] is the description and vals[2] the program name. An error message
 * goes into vals[0], which stays untouched when both pass.
 */
package GARTANIA.extobj;

import com.jaldelor.util.MrcUtil;

import jakarta.servlet.ServletRequest;

import java.sql.Connection;

public class WebOption
{

  private ServletRequest req;
 
  public WebOption(ServletRequest req)
  {
    this.req = req;
  }

 
  public void edit(String[] vals, Connection conn, String loc)
  {
    String desc = vals[1];
    int pos = desc.indexOf("'");
    if (pos >= 0)
      vals[0] = "Description cannot contain an apostrophe.";
    else
    {
      // Checked only when the description passes, so at most one message is set.
      String badChar = MrcUtil.checkSpecialChar(vals[2]);
      if (badChar != null)
        vals[0] = "Character '" + badChar + "' is not allowed in program name.";
    }
  }
  
}
