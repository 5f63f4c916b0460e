/*
 * Requests the RALVOLIO.I00140s page on the server in args[0] with save_file=1 and the file name
 * message-queue.properties, and discards the response.
 */
package com.jaldelor.messaging;

import com.jaldelor.util.URLContent;

import jakarta.servlet.http.HttpServletRequest;

public class OutputQueueObj {
	public static void main(String []args,HttpServletRequest request) {
		String server = args[0];
		String url = server+"RALVOLIO.I00140s?save_file=1&filename=message-queue.properties&pageName=I00140s_json.html";
		URLContent.httpContent(url, request);
	}
}
