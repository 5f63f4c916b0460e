package GARTANIA;

import GARTANIA.oth.Application;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.Connection;
import java.util.Iterator;
import java.util.List;

/**
 * Servlet that runs the template update and lists the template names it returns.
 */
public class MRCUPDTPL extends GARTANIABaseServlet {
	
	// request attribute
    private static final String TPLLIST = "TPLLIST";

    public void doGet(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        	
        // Uses the application library qualifier, not the user's.
        String qualifier = Application.getAPPLLIBFileQualifier(req);
        Connection conn = getConn(req, "");
        //
        // Update list of templates
        //        	
        mrc.common.MRCUPDTPL updtpl = new mrc.common.MRCUPDTPL(conn, qualifier);
        List updTpl = null;
        updTpl = updtpl.updateTPL();
        int dbType = (Integer) req.getSession().getAttribute("db-type-of-session");
		
        // destroy JDBC connection
        disconnect(conn, req);
        
        // A null or empty result shows "None".
        if (updTpl != null && updTpl.size() != 0) {
        	String tpllist = "";
        	Iterator iter = updTpl.iterator();
        	while (iter.hasNext()) {
        		String tpl = (String)iter.next();  
        		// Template names are escaped because they are placed inside HTML markup.
        		tpllist+="<tr><td class=\"onefull\">"+escapeHtml(tpl)+"</td></tr>";
        	}
        	req.setAttribute(TPLLIST, tpllist);
        }
        else
        {
            req.setAttribute( TPLLIST, "None");        	
        }
        gotoPage("/screens/mrcupdtpl.jsp", req, res);
    }

    public void doPost(HttpServletRequest req, HttpServletResponse res)
        throws ServletException, IOException {
        // POST behaves exactly as GET.
        doGet(req, res);
    }

    private static String escapeHtml(String s) {
        if (s == null)
            return null;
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

}
