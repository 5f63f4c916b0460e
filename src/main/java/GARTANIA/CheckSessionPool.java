/*
 * Diagnostic page that prints the user, library and connection pool of the Application kept in the
 * session under SES_KEY_APPLICATION, or a note when none is stored. With op=kill the session is
 * invalidated after those details are printed, so the next request starts without that
 * Application.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * This servlet is for testing session and pool parameters
 **/
public class CheckSessionPool extends GARTANIABaseServlet {
   public void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {

      //  Retrieve a Writer from the Response
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();

      //  Start the HTML in the output page
      out.println("<html> <body bgcolor=\"#FDf5e6\"> <head>");
      out.println("<title> Check Pool </title>  </head> <body>");

      String realname = "";
      // getSession() creates a session when none exists, so a first visit reports a null
      // Application.
      HttpSession ses = request.getSession();

      Application app = (Application)ses.getAttribute("SES_KEY_APPLICATION");
      if (app != null)  {
         out.println("User is: "+ app.getUser() + "<br>");
         out.println("Lib  is: "+ app.getUserLib() + "<br>");
         out.println("Pool is: " + app.getConnPool() + "<br>");
      }
      else
         out.println("Application is null.<br>");

      out.println("?op=kill to kill session. <br>");
      String op = request.getParameter("op");
      // The comparison is case-sensitive; only lowercase "kill" invalidates the session.
      if (op!=null && op.equals("kill"))
      {
         ses.invalidate();
         out.println("Session invalidated. ");
      }
      out.println("</body>");
      out.println(" </html>");

   }

}
