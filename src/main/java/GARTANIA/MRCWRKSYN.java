/*
 * Handles synonym maintenance for a dictionary field, with the FUNC parameter choosing among
 * redirecting to related screens, adding or deleting a synonym through MRCWRKSYNbz, or showing the
 * mrcwrksyn.jsp form. Each request builds a new Field from the form and opens a connection with
 * getConn before dispatching. Every branch calls disconnect before it redirects, forwards or
 * replies. The field name that W stores in the session under SES_KEY_I70010 is what X later reads,
 * so W must come before X in the same session.
 */
package GARTANIA;

import GARTANIA.oth.Application;

import com.jaldelor.http.Util;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;

import mrc.dictionary.FENNELIN11;

/** Work with synonym CRUD: get existing Synonym and add/delete Synonym. */
public class MRCWRKSYN extends GARTANIABaseServlet {
	/**
	 * One helper instance shared by all requests handled by this servlet.
	 */
	MRCWRKSYNbz mrcWRKSYNbz= new MRCWRKSYNbz();
	public static final String REQ_KEY_FLD= "req-key-fieldsyn";

	public static final String SES_KEY_I70010= "ses_i70010";
	/**
	 * Session key under which X stores the query string built by synonymsQS before redirecting to
	 * I70010.
	 */
	public static final String SES_KEY_I70010_where= "ses_i70010_where";	
   public MRCWRKSYN() {
   }
   public void doGet(HttpServletRequest req,HttpServletResponse res) throws ServletException,IOException {
   	HttpSession ses=req.getSession();
      Field fld= new Field();
      getFormInput(req, fld);
      String error= "";
      Connection conn= getConn(req, "");
      	
      // RECRD is passed on, URL-encoded, in every redirect except the one from A2.
      String recrd= getRequestParam(req, "RECRD", "");

		// link a I00030
      if (fld.func!= null && (fld.func.equals("W"))) {
			disconnect(conn, req);
	   	// Although named REQ_KEY_FLD, this key is used for the session, not the request.
	   	ses.setAttribute(REQ_KEY_FLD, fld);
			ses.setAttribute(SES_KEY_I70010, fld.FIELD);
		 	String url= "GARTANIA.I00030s?slnk=1&FIELD=" + GARTANIAUtil.encodeForUrl(fld.FIELD)  + "&RECRD=" + GARTANIAUtil.encodeForUrl(recrd);
		 	res.sendRedirect(res.encodeRedirectURL(url));
		 	return;
      }

      if (fld.func!= null && (fld.func.equals("W1"))) {
	   	ses.setAttribute(REQ_KEY_FLD, fld);
			
			// si prepara a chiamare il programma M00035
		 	String url= "GARTANIA.M00035s?slnk=1&FIELD=" + GARTANIAUtil.encodeForUrl(fld.FIELD)  + "&RECRD=" + GARTANIAUtil.encodeForUrl(recrd);

			// Defaults to M00035 but switches to I00200 when the field has no synonym under the
			// user's library/file qualifier; the check needs the connection, so disconnect comes
			// after it.
			String qli= Application.getUserLibFileQualifier(req);
			if (!FENNELIN11.hasSynonym(qli, fld.FIELD, conn)) {
				// se non ha sinonimi va al pgm I00200
				url = "GARTANIA.I00200s?CALCULA001=" + GARTANIAUtil.encodeForUrl(fld.FIELD) + "&CALCULA002=" + GARTANIAUtil.encodeForUrl(recrd);
			}
			disconnect(conn, req);
			res.sendRedirect(res.encodeRedirectURL(url));
			return;
      }
      
      // X=WHERE Synonyms
      if (fld.func!= null && (fld.func.equals("X"))) {
			String field= (String) ses.getAttribute(SES_KEY_I70010);
			String[] where= new String[1];
			// Builds the query string for the field saved by W; it travels to I70010 through the
			// session rather than the URL.
			String qs= mrcWRKSYNbz.synonymsQS(req, conn, field, where);
			disconnect(conn, req);

			ses.setAttribute(SES_KEY_I70010_where, qs);
		   String url= "GARTANIA.I70010s?RECRD=" + GARTANIAUtil.encodeForUrl(recrd);
		   res.sendRedirect(res.encodeRedirectURL(url));
		   return;         
	   }
      // D=DELETE 
      if ((fld.func!= null) && (fld.func.equals("D"))) {
         // After deleting, returns to I00030 for the same field.
         mrcWRKSYNbz.deleteSynonym(req, conn, fld);
			disconnect(conn, req);		   
		 	String url= "GARTANIA.I00030s?slnk=1&FIELD=" + GARTANIAUtil.encodeForUrl(fld.FIELD)  + "&RECRD=" + GARTANIAUtil.encodeForUrl(recrd);
		 	res.sendRedirect(res.encodeRedirectURL(url));
		 	return;
      }
      // A=ADD
      if ((fld.func!= null) && (fld.func.equals("A"))) {
         mrcWRKSYNbz.addSynonym(req, conn, fld);
         // A non-empty error redisplays the form with the entered values instead of redirecting.
         if (fld.error.length() > 0) {
				disconnect(conn, req);		   
            fld.func= "A";
            ses.setAttribute(REQ_KEY_FLD, fld);
			   gotoPage("/screens/mrcwrksyn.jsp",  req,  res);
			   return;
         }
			disconnect(conn, req);		   
		 	String url= "GARTANIA.I00030s?slnk=1&FIELD=" + GARTANIAUtil.encodeForUrl(fld.FIELD)  + "&RECRD=" + GARTANIAUtil.encodeForUrl(recrd);
		 	res.sendRedirect(res.encodeRedirectURL(url));
		 	return;
      }
      
      // Same add as A, but replies with plain text: OK on success, otherwise the error message.
      if ((fld.func!= null) && (fld.func.equals("A1"))) { // ajax
         mrcWRKSYNbz.addSynonym(req, conn, fld);
			disconnect(conn, req);		   
		   String text= "OK";
		   if (fld.error.length() > 0) {
		   	text= fld.error;
		   }
		   sendAjaxText(req, res, text);
		   return;
      }

      if ((fld.func!= null) && (fld.func.equals("A2"))) {
         String field1= Util.getRequestParam(req, "FIELD1", "");
         String field2= Util.getRequestParam(req, "FIELD2", "");
         // Adds FIELD1 and FIELD2 as a synonym pair directly rather than through the Field, then
         // returns to I00920 using the application number and query type kept in the session.
         mrcWRKSYNbz.addSynonym(req, conn, field1, field2);
			disconnect(conn, req);		   
		   String text= "OK";
			// torna al loop di I00920 con le keys in sessione: keyappnumber e keyqtype
		   String num= (String) ses.getAttribute("keyappnumber001");
		   String qtype= (String) ses.getAttribute("keyqtype001");
		 	String url= "GARTANIA.I00920s?CALCULA002=" + qtype + "&CALCULA001=" + num;
		 	res.sendRedirect(res.encodeRedirectURL(url));
		 	return;
      }

		// No FUNC or an unknown one: getFields loads the form data, and the screen opens ready for
		// an add.
		mrcWRKSYNbz.getFields(req, conn, fld);
		disconnect(conn, req);		   
		fld.func= "A";
		ses.setAttribute(REQ_KEY_FLD, fld);
	   gotoPage("/screens/mrcwrksyn.jsp",  req,  res);
	   return;
   }//-
   
   /**
    * func stays null when FUNC is absent, which leads to the default form; FIELD and FIELD1
    * default to empty strings.
    */
   public void getFormInput(HttpServletRequest req, Field fld) {
   	fld.func= req.getParameter("FUNC");
   	fld.FIELD= getRequestParam(req, "FIELD", "");
   	fld.FIELD1= getRequestParam(req, "FIELD1", "");
   }
   /**
    * POST is handled exactly like GET.
    */
   public void doPost(HttpServletRequest req,HttpServletResponse res) throws ServletException,IOException {
      doGet(req,res);
   }
   /**
    * Form and screen data handed to mrcwrksyn.jsp through the session; error starts null and is
    * checked after addSynonym.
    */
   public static class Field {
      public String error;
      public String func;
      public String isAS400= "N";
      public String including;
      public String excluding;
      public String fldList; // full of options
      public int    size;    // max 10
      public String FIELD;
      public String FIELD1;
      public int    FLDLN;
      public String FLDDC;
   }
}//endclass
