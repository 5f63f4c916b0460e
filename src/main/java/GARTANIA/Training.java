/*
 * Handles requests to set up a training library, and POST is handled the same way as GET. The
 * request first has to pass a session check on the stored database type and a rights check on
 * "ALLCRTDD". After that, the "regenerate" parameter can remove an old library or test for an
 * existing one, and both of these paths then ask for creation by setting "generate" to "1".
 * Install does the library work, and any outcome message is stored in the session under SES_DCTMSG
 * before the screen is shown.
 */
package GARTANIA;

import com.jaldelor.http.Util;
import com.jaldelor.training.Install;
import com.jaldelor.util.UserSessionPrivileges;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Training extends GARTANIABaseServlet {

  private static Logger log = LogManager.getLogger(Training.class);

  private static final long serialVersionUID = -5600378158389336587L;

  /**
   * Session key under which status and error messages for the screens are stored.
   */
  public static final String SES_DCTMSG = "dctmsg";

  /**
   * Session key that receives the library name when regenerate mode "3" finds the library already
   * present.
   */
  public static final String SES_TRAINING_LIB = "trainingLibName";

  public void doPost(HttpServletRequest req,
                     HttpServletResponse res)
      throws ServletException, IOException {

    doGet(req, res);
  }

  @Override
  public void doGet(HttpServletRequest req,
                    HttpServletResponse res)
      throws ServletException, IOException {

    HttpSession session  = req.getSession(true);
    UserSessionPrivileges rights = (UserSessionPrivileges)session.getAttribute("user_rights");
    Integer               dbType = (Integer)session.getAttribute( "db-type-of-session");
    String                generateData = req.getParameter("generate");
    String                regenerateData = req.getParameter("regenerate");
    String                loginUser = getUserFromSession(req);
    String                newLib = Util.getRequestParam(req, "library", null);
    // A null parameter falls back to MRCWORKLIB; any other value is trimmed and upper-cased, so "
    // lib1 " becomes "LIB1".
    newLib = (newLib == null) ? "MRCWORKLIB" :newLib.trim().toUpperCase();
    
    log.info("Training servlet started");
    
    Install installer = new Install(req, newLib);

    // The session check comes before rights is used; when the session has no db-type-of-session
    // the request is sent to MRC001 with timeout=1.
    if(dbType == null) {
      String url = "GARTANIA.MRC001?timeout=1";
      res.sendRedirect(url);
      return;
    }
    
    String auth=rights.propertyHref("ALLCRTDD","OK","NO");
    // Access is granted only when the returned value is exactly "OK".
    if (!auth.equals("OK")) {
      String userMsg = SES_DCTMSG;
      String msg = "   *** User "+loginUser+" not authorized to this feature. ***";
      prt(msg);
      session.setAttribute(userMsg,msg);
      gotoPage("/screens/systemmanagement.jsp",req,res);
      return;
    }

    // Missing parameters become "0", which matches none of the branches below, so a plain request
    // only shows the training screen.
    if (generateData == null) {
      generateData = "0";
    }
     if (regenerateData == null) {
       regenerateData = "0";
    }
     
     // Mode "2" removes the old library first. A non-empty error stops the request here; otherwise
     // generate is forced to "1" so the library is recreated below.
     if (regenerateData.equals("2")) {
       String error = installer.removeOld();
       if (error.length() > 0) {
         session.setAttribute(SES_DCTMSG, error);
         gotoPage("/screens/training.jsp", req, res);
         return;
       }
       generateData = "1";
     }
     else if (regenerateData.equals("3")) {
       
       if (newLib == null || newLib.trim().length() == 0) {
         session.setAttribute(SES_DCTMSG, "Library name must not be blank");
         gotoPage("/screens/training.jsp", req, res);
         return;
       }

       // In mode "3" an existing library is not recreated: its name is stored in the session and
       // the screen is shown without a new message.
       if (installer.hasTrainingLibrary()) {
         session.setAttribute(SES_TRAINING_LIB, newLib);
         log.warn("Library " + newLib + " already exists, redirecting to training screen...");
           gotoPage("/screens/training.jsp", req, res);
           return;
       }

       //Does not already exists so go on
       generateData = "1";
     }

     if (generateData.equals("1")) {
       // createLib returns error text, which is empty on success; on success the message reads,
       // for example, "MRCWORKLIB created successfully!".
       String error = installer.createLib();
       if (error.length() > 0) {
         session.setAttribute(SES_DCTMSG, error);
         gotoPage("/screens/training.jsp", req, res);
         return;
       }
       session.setAttribute(SES_DCTMSG, newLib + " created successfully!");
     }

     gotoPage("/screens/training.jsp",req,res);
  }
}
