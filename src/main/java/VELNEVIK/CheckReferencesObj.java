package VELNEVIK;

import com.jaldelor.util.URLContent;

import jakarta.servlet.http.HttpServletRequest;

public class CheckReferencesObj {
	public static void main(String[] args, String server, HttpServletRequest request){
		//The first argument is Project ID
		//The second argument is the application ID
		
		
		String appid = args[1];
        // args[0] is the project ID and args[1] the application ID, so args needs at least two
        // entries.
        String projid = args[0];
        // server is prepended as is, so it must end where the servlet class name begins.
        String url = server+
        "VELNEVIK.promote.PromoteServlet?"+
        "PROMTYPE=1"+
        "&PROJID="+projid+
        "&APPID="+appid;
        URLContent.httpContent(url, request);

		}
}
