/*
 * Prints the working directory from main, while checkLic runs MRC934.check against the web
 * application's root folder and forwards the request to mrc.License when a message comes back.
 */
package mrc;

import com.jaldelor.util.MRC934;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.io.IOException;

public class Test {

	public static void main(String[] args) {


		System.out.println(new java.io.File("").getAbsolutePath());

	}

	public static String checkLic(HttpServletRequest req, HttpServletResponse res, ServletContext context, String dbip, String dbipEncode) {

    	String licLoc = context.getRealPath("");
    	String sep = File.separator;
    	licLoc = licLoc+sep;

    	MRC934 mrc1 = new MRC934();
    	// A one-element array serves as an out parameter that check may fill with a day count for
    	// the forward URL.
    	String[] cc = new String[1];
    	String msg = mrc1.check(licLoc, dbip, dbipEncode, cc, req);

    	// Any non-blank message triggers the forward, with days appended only when set; the
    	// message is returned either way.
    	if(msg != null && msg.trim().length() > 0) {
    		try {
    			String url = "mrc.License?msg="+msg;
    			if(cc[0] != null)
    				url += "&days=" + cc[0];
    			RequestDispatcher dispatcher = req.getRequestDispatcher(url);
    			dispatcher.forward(req,res);
    			
    		} catch(IOException e) { e.printStackTrace();
    		} catch(ServletException e) { e.printStackTrace(); }
        }

    	return msg;
	}
}
