/*
 * Lets a user list, add, change and delete the entries of an IBM i validation list through JSP
 * screens, with the FUNC request parameter choosing the action. A Field object kept in the session
 * under SES_KEY carries state between requests: the list path, the selected user and the rendered
 * HTML table rows. Because of that, FUNC=L must run first to set the list path that A1, U, U1 and
 * D read. Each change calls the MrcVLDL object from getMrcVLDL, rebuilds the rows with
 * getUsersInTableRows and forwards back to the list screen.
 */
package GARTANIA;

import GARTANIA.oth.MrcVLDL;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.util.List;

import mrc.common.AS400Obj;
import mrc.common.DBConnProperties;
import mrc.common.MrcUtilComm;

public class MRCVLDL extends GARTANIABaseServlet {

   /**
    * Session attribute name under which the page-scope Field is stored by one action and read back
    * by the later FUNC values.
    */
   public static final String SES_KEY = "MRCVLDL-field";
   /**
    * Created on first use by getMrcVLDL and kept on the servlet instance, so later requests reuse
    * the same object.
    */
   private MrcVLDL mrcVLDL;


   public MRCVLDL() {}

   public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
      String func = req.getParameter("FUNC");
      HttpSession ses = req.getSession();

      if (func != null && func.equals("L")) {
         Field fld = new Field(); 
         String vldlstring = req.getParameter("vldlname").trim(); 
         fld.vldlstring= vldlstring;
         // Expects LIB/NAME, and a value without a slash makes substring throw. For MYLIB/USERS
         // the lib is MYLIB, vldl is USERS and vldlname becomes /qsys.lib/MYLIB.lib/USERS.vldl.
         int pos = vldlstring.indexOf("/");
         fld.lib= vldlstring.substring(0,pos);
         fld.vldl= vldlstring.substring(pos+1);
         fld.vldlname= "/qsys.lib/" + fld.lib + ".lib/" + fld.vldl + ".vldl";
         if (func.equals("L")) {
            fld.func= "L";
            // Building the rows also sets dsplist, or fills fld.error when the list can't be read;
            // the Field is then stored so the add, change and delete actions find the list path.
            fld.tr = getUsersInTableRows(req, fld);
            ses.setAttribute(SES_KEY, fld);
            gotoPage("/screens/internet-users.jsp", req, res);
            return;
         }
      }

      if (func != null && func.equals("C")) {
         gotoPage("/screens/internet-users.jsp", req, res);    // cancel
         return; 
      }

      if (func != null && func.equals("A")) {
         gotoPage("/screens/internet-user-add.jsp", req, res); // prompt for add a new user
         return; 
      }

      if (func != null && func.equals("A1")) {
         // Reads the Field saved by the L action; the entry's password and comment come from the
         // add form, and 37 is passed unchanged here as it is to changeEntry and deleteEntry.
         Field fld = (Field) ses.getAttribute(SES_KEY);
         String user = getRequestParam(req, "USER", "");
         String pswd = getRequestParam(req, "PSWD", "");
         String cmnt = getRequestParam(req, "COMM", "");

         getMrcVLDL(req).addEntry(user, pswd, cmnt, 37, true, fld.vldlname);

         fld.tr = getUsersInTableRows(req, fld);
         ses.setAttribute(SES_KEY, fld); //save page-scope fields
         gotoPage("/screens/internet-users.jsp", req, res); // reprompt with table
         return; 
      }

      if (func != null && func.equals("U")) {
         Field fld = (Field) ses.getAttribute(SES_KEY);
         // Only remembers the chosen user in the session Field; U1 takes the user from there
         // rather than from its own form.
         fld.user = getRequestParam(req, "USER", "");

         gotoPage("/screens/internet-user-upd.jsp", req, res); // prompt for change a user
         return; 
      }


      if (func != null && func.equals("U1")) {
         Field fld = (Field) ses.getAttribute(SES_KEY);
         String user = fld.user;
         String pswd = getRequestParam(req, "PSWD", "");
         String cmnt = getRequestParam(req, "COMM", "");

         getMrcVLDL(req).changeEntry(user, pswd, cmnt, 37, true, fld.vldlname);

         // Re-reading the list after the change keeps the session's table rows in step with the
         // validation list.
         fld.tr = getUsersInTableRows(req, fld);
         ses.setAttribute(SES_KEY, fld); //save page-scope fields  
         gotoPage("/screens/internet-users.jsp", req, res); // reprompt with table
         return; 
      }   

      if (func != null && func.equals("D")) {
         Field fld = (Field) ses.getAttribute(SES_KEY);
         String user = getRequestParam(req, "USER", "");

         // The user arrives through the delete link built in getUsersInTableRows, which
         // URL-encodes it.
         getMrcVLDL(req).deleteEntry(user, 37, fld.vldlname);

         fld.tr = getUsersInTableRows(req, fld);
         ses.setAttribute(SES_KEY, fld); //save page-scope fields  
         gotoPage("/screens/internet-users.jsp", req, res); // reprompt with table
         return; 
      } 

      String error = "";
      // Replies with an HTML span fragment through sendAjaxText instead of forwarding to a page.
      if (func != null && func.equals("JAXADD")) {
         int[] fseq = new int[2];
         if (error.length() > 0) {
            error = "<span class=\"errmsg\">" + error + "</span>";
            sendAjaxText(req, res, error);
            return; 
         }
         if (error.length() > 0) {
            error = "<span class=\"errmsg\">" + error + "</span>";
            sendAjaxText(req, res, error);
            return; 
         }

         String okmsg = "<span class=\"infomsg\">table (" + fseq[1] + ") added to dictionary </span>";
         sendAjaxText(req, res, okmsg);
      
         return;
      }


         // Reached with no FUNC or an unrecognised one: starts a fresh Field with dsplist none, so
         // the list screen shows no table until L is run.
         Field fld = new Field();
         fld.func= "L";
         fld.dsplist= "none";
         ses.setAttribute(SES_KEY, fld); //save page-scope fields
         gotoPage("/screens/internet-users.jsp", req, res); // reprompt with table
         return; 
   }

      /**
       * Builds one HTML table row per validation list entry, each with a change link (FUNC=U) and
       * a delete link (FUNC=D) carrying the URL-encoded user, and returns the rows as one string.
       * It sets dsplist to block on entry. Any exception while reading or parsing switches dsplist
       * back to none, writes a not-found message into fld.error and returns an empty string, since
       * tr is only assigned after the whole loop finishes.
       */
      private String getUsersInTableRows(HttpServletRequest req, Field fld) {
         fld.dsplist= "block";
         String tr = "";
         try {
            List users = getMrcVLDL(req).displayEntries(fld.vldlname);

            String s = "";
            String cls = "two";
            for (int i = 0; i < users.size(); i++) { // one row for  user
               String u = (String) users.get(i);
               // Each entry is split at the first =}: for "JDOE=} sales desk " the user is JDOE
               // and the trimmed comment is "sales desk". An entry without =} gives -1, substring
               // throws, and control lands in the catch.
               int pos = u.indexOf("=}");
               String user = u.substring(0, pos);
               String comm = u.substring(pos + 2).trim();

               String userEncode = GARTANIAUtil.encodeForUrl(user);
               // User and comment are HTML-escaped before going into cell text and title
               // attributes, while the user is URL-encoded separately for the query string.
               String userHtml = escapeHtml(user);
               String commHtml = escapeHtml(comm);

               // cls starts as two, so the first row gets one and later rows alternate two, one,
               // two.
               cls = (cls.equals("one")) ? "two" : "one";
               s = s + "<tr>";
               s = s + "<td class=" + cls + "><a href=\"GARTANIA.MRCVLDL?FUNC=U&USER=" + userEncode + 
               "\" title=\"Change user " + userHtml + "\">" + userHtml + "</a></td>";
               s = s + "<td class=" + cls + ">" + commHtml + "</td>";
                  String desc = "<img src=\"/webapp/mrc/image/deleteb.gif\" border=\"0\" alt=\"Delete user\" align=\"center\">";
                  s = s + "<td align=center class=" + cls + "><a href=\"GARTANIA.MRCVLDL?FUNC=D&USER=" + userEncode + 
                  "\" title=\"Delete user " + userHtml + "\">" + desc + "</a></td>";
                
               s = s + "</tr>\n";
            }
            tr = s;
         } catch (Exception e) {
            e.printStackTrace();
            // Library and list names are escaped the same way as the row text.
            fld.error= "Validation list " + escapeHtml(fld.vldl) + " in library " + escapeHtml(fld.lib) + " not found";
            fld.dsplist= "none";
         }
         return tr;
      }

   /**
    * Replaces the five characters & < > " ' with entities so text can sit in element content or
    * quoted attributes; null gives an empty string. For a<b&c the result is a&lt;b&amp;c.
    */
   private static String escapeHtml(String s) {
      if (s == null) {
         return "";
      }
      StringBuilder sb = new StringBuilder(s.length());
      for (int i = 0; i < s.length(); i++) {
         char c = s.charAt(i);
         switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
         }
      }
      return sb.toString();
   }

   /**
    * Returns the cached MrcVLDL if one exists. On the AS400 itself it uses the default AS400Obj
    * instance. Otherwise it connects to the HostIP from the session's DBConnProperties, using the
    * user and password stored under mrc-user-pswd, so those session attributes must be set before
    * any list action runs off the system.
    */
   private MrcVLDL getMrcVLDL(HttpServletRequest req) {
      if (mrcVLDL != null) {
         return mrcVLDL;      
      }

      if (MrcUtilComm.isRunningOnAS400) {
         mrcVLDL = new MrcVLDL(AS400Obj.getAS400Instance()); 
         return mrcVLDL;
       }

      HttpSession ses= req.getSession();
      DBConnProperties dbprop= (DBConnProperties) ses.getAttribute("ses_key_mrc001_dbprop");
      String sys = dbprop.HostIP;
      MRCConnUser mrcuser = (MRCConnUser) ses.getAttribute("mrc-user-pswd");

      // per un login utente ....
      mrcVLDL = new MrcVLDL(AS400Obj.getAS400Instance(sys, mrcuser.getUser(), mrcuser.getPswd()));
      return mrcVLDL;
   }

   /**
    * POST is handled exactly like GET, so the screens may submit with either method.
    */
   public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException {
      doGet(req,res);
   }

   //private inner class
   private static class Vldl {
       public String vldlstring;
       public String lib;
       public String vldl;
       public String vldlname;

       Vldl(String vldlstring) {
          String vldl = vldlstring;
          int pos = vldl.indexOf("/");
          this.lib= vldl.substring(0,pos);
          this.vldl= vldl.substring(pos+1);
          this.vldlname= "/qsys.lib/" + this.lib + ".lib/" + this.vldl + ".vldl";
       }
   }


   /**
    * Page-scope state kept in the session between requests and read by the JSP screens.
    */
   public static class Field {
      /**
       * Defaults to "&nbsp;" so the page shows a blank placeholder when there is no error.
       */
      public String error= "&nbsp;"; // blank
      public String func= "";
      public String vldlstring= "";
      /**
       * HTML table rows built by getUsersInTableRows; empty when the list could not be read.
       */
      public String tr= "";
      /**
       * Set to block when rows were built and none otherwise.
       */
      public String dsplist= "";

      public String lib;
      public String vldl;
      /**
       * Path of the validation list, built by the L action and passed to every entry operation.
       */
      public String vldlname= "";
      /**
       * User picked by the U action and used by U1 for the change.
       */
      public String user= "";
      public String pswd= "";
      public String pswd2= "";
      public String comments= ""; 
   }
}//endclass
