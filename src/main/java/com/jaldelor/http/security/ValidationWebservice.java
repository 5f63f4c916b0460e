/*
 * Validates a login by calling a web service whose URL contains ${user} and ${password}
 * placeholders, filled with URL-encoded credentials. A nonzero status code returns the service's
 * message as the error. On success, fields from the first record are copied into a
 * WebserviceVisitor, which is stored in the session as webservice_visitor, and null is returned.
 */
package com.jaldelor.http.security;

import com.jaldelor.webservice.WebServiceQuery;
import com.jaldelor.webservice.WebserviceVisitor;
import com.jaldelor.webservice.XmlRecords;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

public class ValidationWebservice implements IValidation {

	private String serviceUrl;
	private int vltype;
	private HttpServletRequest req;

	public ValidationWebservice( String url, HttpServletRequest req){
		this.serviceUrl = url;
		this.req = req;
	}

	public String validateUser(String user, String pswd, boolean idcase,
			boolean pswdcase) {
		String msg=null;
		HttpSession session = req.getSession();

		WebServiceQuery wsQuery = new WebServiceQuery();
		// The serviceUrl field itself is overwritten. A later call on the same instance finds no
		// placeholders left and resends the first credentials.
		serviceUrl = replaceUrlParams(serviceUrl, user, pswd);
		XmlRecords xmlRecords = wsQuery.getXmlRecords(serviceUrl);

		if (xmlRecords != null) {
			int code = xmlRecords.getStatusCode();
			if (code != 0) {
				msg = xmlRecords.getMessage();
			}
			else{
				List<HashMap<String, String>> records = xmlRecords.getRecords();

				if (records != null) {

					// Only the first record is read; a non-null list is taken to hold at least one
					// record.
					HashMap<String, String> record = records.get(0);
					WebserviceVisitor wsVisitor = new WebserviceVisitor();
					wsVisitor.setSecrid(checkNull(record.get("secrid")));
					wsVisitor.setSecuid(checkNull(record.get("secuid")));
					wsVisitor.setSup_ip_address(checkNull(record.get("sup_ip_address")));
					String supCode = checkNull(record.get("sup_code"));
					// Spaces in sup_code become plus signs, e.g. ab cd becomes ab+cd.
					supCode = supCode.replaceAll(" ", "+");
					wsVisitor.setSup_code(supCode);
					session.setAttribute("webservice_visitor", wsVisitor);
				}
			}
		}
		else{
			// A null result from the query yields this generic message.
			msg="An error has occured";
		}
		return msg;
	}

	public String checkNull(String str){
		if(str==null){
			return "";
		}
		else
			return str;
	}

	public String replaceUrlParams(String url, String user, String password){
		// Form encoding in UTF-8, so a password a b&c becomes a+b%26c before substitution.
		user = URLEncoder.encode(user, StandardCharsets.UTF_8);
		password = URLEncoder.encode(password, StandardCharsets.UTF_8);
		url = url.replace("${user}",user);
		url = url.replace("${password}",password);
		return url;
	}

	public static void main(String str[]){

	}


}
