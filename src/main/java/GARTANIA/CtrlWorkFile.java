/*
 * Dispatches on the pgm request parameter and answers almost every path with a redirect.
 * func=rowlevelsecapps returns text from RecLevelSecApps. All other requests need the
 * db-type-of-session attribute, or they go to the timeout page. Some targets first check the
 * user's MRCPRFIL flags, some run DLTAPP actions, one stores record data in the session for later
 * pages, and the rest forward the query string to the named target. Each branch sends one response
 * and returns at once.
 */
package GARTANIA;

import GARTANIA.extobj.DLTAPP;
import GARTANIA.helper.RecLevelSecApps;
import GARTANIA.oth.Application;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.sql.Connection;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN01;
import mrc.dictionary.MRCPRFIL;

// control work file when called

public class CtrlWorkFile extends GARTANIABaseServlet
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Session key under which the I00041_I00060 branch stores the dictionary record as text.
     */
    public static final String SES_FILE_NAME = "file_name_for_I00060";
    
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
    {
        ServletContext context = getServletContext();
        
        // This check runs before the session check, so it works without the db-type attribute.
        String func = getRequestParam(req, "func", "");
        if (func.equals("rowlevelsecapps"))
        {
            int dbtype = getDbtype(req);
            String lib = getFenneLin(req); 
            RecLevelSecApps secapps = new RecLevelSecApps();
            
            Connection conn = getConn(req, "");
            String text = secapps.secApps(req, context, dbtype, lib, conn);
            disconnect(conn, req);
            
            sendAjaxText(req, res, text);
            
            return;
        }

        String program = req.getParameter("pgm");
        String queryString = req.getQueryString();
        
        HttpSession session = req.getSession();
        Integer dbTypeObj = (Integer) session.getAttribute("db-type-of-session");
        // A missing db-type attribute is handled as an expired session and redirects with
        // timeout=1.
        if (dbTypeObj == null)
        {
            String url = "GARTANIA.MRC001?timeout=1";
            res.sendRedirect(url);
            return;            
        }
        
        if (program != null && program.equals("R30000s") ||
            program.equals("M70010s") || 
            program.equals("I41000s") ||
            program.equals("M70041s") ||
            program.equals("I40000s") || 
            program.equals("I40001s"))
        {
            String qli = Application.getAPPLLIBFileQualifier(req);
            MRCConnUser mrcuser = (MRCConnUser) session.getAttribute("mrc-user-pswd");
            String user = mrcuser.getUser();
            Connection conn = getConn(req, "");
            MRCPRFIL prf = MRCPRFIL.userProfile(qli, user, conn);
            disconnect(conn, req);

            String url = "GARTANIA." + program;
            String alwcode = null;
            
            // a missing profile is handled as not authorized below
            if (prf != null)
            {
                // alwcode defaults to getAlwdct, which applies to M70010s and I41000s. The other
                // gated programs map to their own flags.
                alwcode = prf.getAlwdct();
                if (program.equals("R30000s"))
                    alwcode = prf.getAlwadm();
                else if (program.equals("M70041s"))
                    alwcode = prf.getAlwoop();
                else if (program.equals("I40000s"))
                    alwcode = prf.getAlwprf();
                else if (program.equals("I40001s"))
                    alwcode = prf.getAlwprf();
            }

            // I40000s and I40001s redirect to the M40000s and M40001s pages. M70041s and M70010s
            // add resort parameters for their sort columns.
            if (program.equals("I40000s"))
            {
                url = "GARTANIA.M40000s";
            }
            else if (program.equals("M70041s"))
                url = url + "?resort=1&sort_col=OBJRSQ";
            else if (program.equals("M70010s"))
                url = url + "?resort=1&sort_col=FILRSQ";
            else if (program.equals("I40001s"))
                url = "GARTANIA.M40001s";
    
            // prf is tested first, so a missing profile never reaches alwcode. A denial stores a
            // message in the session and redirects to MRC002 option 81.
            if (prf == null || alwcode.equals("N"))
            {
                session.setAttribute(MRC002.SES_DCTMSG, user+" not authorized to this function.");
                url = "GARTANIA.MRC002?option=81";
            }
            res.sendRedirect(res.encodeRedirectURL(url));
            return;
        }

        if (program != null && (program.equals("I01000s") || program.equals("I02000s") || program.equals("I04000s") || program.equals("I05000s")))
        {
            DLTAPP dltapp = new DLTAPP();
            Connection conn = getConn(req, "");
            // callObj1 runs before the redirect back to the same program.
            dltapp.callObj1(context, req, res, conn);
            disconnect(conn, req);            

            String url = "GARTANIA." + program;
            res.encodeRedirectURL(url);
            res.sendRedirect(url);
            return;
        }    
        
        if (program != null && program.equals("M43004"))
        {
            DLTAPP dltapp = new DLTAPP();
            String qtype = getRequestParam(req, "QTYPE", "");
            // RETRN defaults to 0 when absent or non-numeric. The app type is deleted before
            // returning to I43004s.
            int retrn = getRequestParam(req, "RETRN", 0);
            
            Connection conn = getConn(req, "");
            dltapp.deleteAppType(req, qtype, retrn, conn);
            disconnect(conn, req);
            
            String url = "GARTANIA.I43004s";
            res.encodeRedirectURL(url);
            res.sendRedirect(url);
            return;
        }    
        
        if (program != null && program.equals("I00041_I00060"))
        {
            String recrd = req.getParameter("RECRD");
            String filelib = req.getParameter("filelib");
                         
            // The raw RECRD value is kept for the dictionary lookup. The URL-encoded copy goes
            // into the session and the redirect.
            String recrd0 = recrd;
            recrd = GARTANIAUtil.encodeForUrl(recrd);
            
            
            String qli = Application.getUserLibFileQualifier(req);
            Connection conn = getConn(req, "");
            FENNELIN01 dictRecord = FENNELIN01.recordByKey1(qli, recrd0, conn);
            disconnect(conn, req);
            
            // String concatenation turns a record that was not found into the text "null" rather
            // than failing.
            session.setAttribute(SES_FILE_NAME, ""+dictRecord);
            session.setAttribute("SES_I60_RECRD", recrd);
            session.setAttribute("SES_I60_FILLB", filelib);
            
            String url = "GARTANIA."+"M70022s?resort=1&sort_col=FLDRSQ&rls_RECRD=EQ&val_RECRD="+GARTANIAUtil.encodeForUrl(recrd);
            res.sendRedirect(res.encodeRedirectURL(url));
            return;
        }

        if (queryString != null)
        {
            // Everything from "&pgm=" on is dropped, so "a=1&pgm=X&b=2" becomes "a=1". Parameters
            // after pgm are lost as well.
            int pos = queryString.indexOf("&pgm=");
            if (pos >= 0)
                queryString = queryString.substring(0, pos);
        }
        
        String url = program + "?" + queryString;
        
        // M00110s is sent to MRCWRKF with FUNC=R and does not forward the query string.
        if (program.equals("GARTANIA.M00110s"))
        {
            program = "GARTANIA.MRCWRKF?FUNC=R";
            url = program;
        }
        
        // Only when isM_PowerUser is set are these targets rerouted. I00050s and M00190s change
        // only when isBEDRunRemote is false.
        if (MrcUtilComm.isM_PowerUser)
        {
            if (program.equals("GARTANIA.I00050s"))
            {
                 if (!MrcUtilComm.isBEDRunRemote)
                 {
                     program = "GARTANIA.I00041s";
                     url = program;
                 }
            }
            
            if (program.equals("GARTANIA.M00041s"))
            {
               program = "GARTANIA.MRCWRKF";
               String table = req.getParameter("RECRD"); 
               table = GARTANIAUtil.encodeForUrl(table);
               // The target becomes MRCWRKF?FUNC=U&table= followed by the encoded RECRD value.
               url = program+"?FUNC=U&table="+table;
            }
            
            if (program.equals("GARTANIA.M00190s"))
            {
                if (!MrcUtilComm.isBEDRunRemote)
                {
                    program = "GARTANIA.MRCCRTDCT";
                    url = program;
                }
            }
        }
    
        res.encodeRedirectURL(url);
        res.sendRedirect(url);
    }

    /**
     * POST follows the same dispatch as GET.
     */
    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException 
    {
        doGet(req, res);
    }
}
