/*
 * Hashes the "pwd" request parameter with SHA-256 through SHAHash and stores the result in the
 * session as encrypted_password. It then forwards to the encryptPassword page.
 */
package GARTANIA;

import com.jaldelor.http.security.SHAHash;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;

public class MRCEncrypt extends GARTANIABaseServlet
{

	public void doPost (HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException
	{
	 	doGet(req,res);	
	}
	public void doGet (HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException
	{
		String pwd = this.getRequestParam(req, "pwd", "");
		String encryptedPassword = null;
		// An empty or missing pwd stores null, which the servlet API treats as removing the
		// attribute.
		if (!pwd.equals("")) {
			SHAHash hash = new SHAHash();
			encryptedPassword = hash.hash(pwd,"SHA-256");
		}
		HttpSession session = req.getSession();
		session.setAttribute("encrypted_password", encryptedPassword);
		gotoPage( "/screens/encryptPassword.jsp", req, res);
	}

}
