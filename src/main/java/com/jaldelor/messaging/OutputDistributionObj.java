/*
 * Requests the RALVOLIO.I00010s page on the server given in args[0], passing save_file=1, the lib,
 * the file name mrc_distributions.txt and the page name I00010s_json.html, and discards the
 * response.
 */
package com.jaldelor.messaging;

import com.jaldelor.util.URLContent;

import jakarta.servlet.http.HttpServletRequest;

public class OutputDistributionObj {
	public static void main(String []args,HttpServletRequest request,String lib) {
		String server = args[0];
		String filename = "mrc_distributions.txt";
		String url = server+"RALVOLIO.I00010s?save_file=1&lib="+lib+"&filename="+filename+"&pageName=I00010s_json.html";
		URLContent.httpContent(url,request);
	}
}
