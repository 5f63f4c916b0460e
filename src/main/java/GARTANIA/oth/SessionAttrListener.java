/*
 * Writes the user and connection pool to standard output when SES_KEY_APPLICATION is added to a
 * session. Other attributes, removals and replacements are ignored.
 */
package GARTANIA.oth;

import jakarta.servlet.http.HttpSession;
import jakarta.servlet.http.HttpSessionAttributeListener;
import jakarta.servlet.http.HttpSessionBindingEvent;

import java.util.Date;

public class SessionAttrListener implements  HttpSessionAttributeListener
  {
  public void attributeAdded(HttpSessionBindingEvent event) 
    {
   HttpSession ses=event.getSession();
   String attrName=event.getName();
  
    // Replacing an existing value fires attributeReplaced rather than this method, so only the
    // first binding is logged.
    if (attrName.equals("SES_KEY_APPLICATION"))
    {
      Application app=(Application)ses.getAttribute("SES_KEY_APPLICATION");
      String user=app.getUser();
      System.out.println(user +  " logged in with conn pool ="+(app.getConnPool())+"  at: "+ new Date());
        }
    }
  
 public void attributeRemoved(HttpSessionBindingEvent event) 
    {  
    }
  
  public void attributeReplaced(HttpSessionBindingEvent event) 
    {}
  }
