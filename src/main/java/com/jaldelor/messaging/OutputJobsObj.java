/*
 * Requests the RALVOLIO.I00110s page on the server in args[0] with save_file=1 and a file name
 * built from the data source, and discards the response. It also holds a fixed-URL fetch used for
 * testing.
 */
package com.jaldelor.messaging;

import com.jaldelor.util.URLContent;

import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class OutputJobsObj {
	public static void main(String []args,HttpServletRequest request,String datasource) {
		String server = args[0];
		// For example, datasource "prod" gives mrc_distribution_jobs_prod.txt.
		String filename = "mrc_distribution_jobs_"+datasource+".txt";
		String url = server+"RALVOLIO.I00110s?save_file=1&filename="+filename+"&pageName=I00110s_json.html";
		URLContent.httpContent(url,request);
	}
	/**
	 * Opens the fixed URL, reads the whole response into a buffer that is then dropped, and
	 * silently ignores any IOException.
	 */
	public static void testUrlCall(String []args) {
		String urlString = "http://localhost:8011/mrcjava/servlet/EDB50.I00021s";
		
		// Unescaping "&amp;" and encoding spaces let a URL copied from HTML be opened.
		urlString = urlString.replaceAll("&amp;", "&");
		urlString = urlString.replaceAll(" ", "%20");
		URL url;
		try {
			url = new URL(urlString);
			HttpURLConnection uconn = (HttpURLConnection) url.openConnection();
			uconn.setDoOutput(true);
			uconn.setDoInput(true);
			String userAgent = "Mozilla";
			String lang = "en";
			uconn.setRequestProperty( "User-Agent", userAgent );
			uconn.setRequestProperty( "Accept-Language", lang );
			uconn.setRequestProperty( "Content-Type", "text/html; charset=utf-8" );
		    
			DataInputStream dis = new DataInputStream(uconn.getInputStream());
			
			InputStreamReader isr = new InputStreamReader(dis, "utf-8");
			BufferedReader in = new BufferedReader(isr); 
			String 	line = "";
			StringBuffer sb = new StringBuffer();
			while ( (line=in.readLine()) != null ) {
				sb.append(line);
				sb.append("\r\n");
			}
			in.close(); 
			isr.close();
			
			dis.close();
			uconn.disconnect();
		} catch (IOException e) {
		}
	}
}
