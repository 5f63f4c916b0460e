/*
 * Geocodes the "address" request parameter by sending it to a Nominatim-style JSON search endpoint
 * and replying in plain text with "lat,lon" taken from the first result. Answers are cached in
 * memory per servlet instance and checked before any network call. "no-results" is sent for a
 * missing or too-short address, an empty result list or a failed fetch. Only a fetch that
 * completed without error is cached, so failures are retried on the next request; doPost does the
 * same as doGet.
 */
package mrc;

import com.jaldelor.http.Util;
import com.jaldelor.util.AppRuntimeProperties;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GeoCoderNominatim extends HttpServlet {
	private static final Logger log = LogManager.getLogger(GeoCoderNominatim.class);
	/**
	 * Shared by all requests to this servlet instance; entries are only ever added, never removed,
	 * and the "no-results" answer is cached too.
	 */
	private Hashtable<String,String> savedPonits = new  Hashtable<String,String>();
	
	@Override
	public void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		String address = Util.getRequestParam(req, "address",null);
		// The trimmed address needs at least 2 characters; "a" or blank falls through to
		// "no-results" without a lookup.
		if(address!= null && address.trim().length()> 1){
				String point = savedPonits.get(address);
				if(point != null){
					sendText(res, point);
					return;
				}
                // The address is URL-encoded as UTF-8 so spaces and non-ASCII text survive the
                // query string.
                // The search address is the run-time setting nominatim_url, OpenStreetMap's by default.
                String urlstr = AppRuntimeProperties.getProperty("nominatim_url", "http://nominatim.openstreetmap.org/search") + "?format=json&q="
                        + URLEncoder.encode(address, StandardCharsets.UTF_8);
                
                URL url;
      
                String page = "";
                boolean fetched = false;
                try {
                        url = new URL(urlstr);

                        // Response lines are concatenated with no separator and echoed to standard
                        // output; InputStreamReader uses the platform default charset.
                        DataInputStream dis = new DataInputStream(url.openConnection().getInputStream());

                        BufferedReader in = new BufferedReader(new InputStreamReader(dis));
                        String line = "";

                        while ((line = in.readLine()) != null) {
                                page += line;
                                System.out.println(line);
                        }
                        in.close();
                        dis.close();
                        fetched = true;

                } catch (Exception e) {
                  	// On any failure, page keeps what was read so far and fetched stays false.
                  	log.error(e.getMessage(),e);
                }
                
                // An empty page parses to null, which gives empty arrays, so a failed fetch ends
                // in "no-results".
                String[] lats = jsonToStringArr(page, "lat");
                String[] lngs = jsonToStringArr(page, "lon");
                if(lats.length == 0){
                	sendText(res, "no-results");
                	// Only a completed fetch caches "no-results", so a network failure is not
                	// remembered for that address.
                	if(fetched){
                		savedPonits.put(address, "no-results");
                	}
                }else{
                	String latLng = lats[0] + "," + lngs[0];
                	savedPonits.put(address, latLng);
                	sendText(res, latLng);
                }
                return;
		}
		sendText(res, "no-results");
	}
	
	
	
	private void sendText(HttpServletResponse res,String text){
		res.setContentType("text/html");
		try {
			PrintWriter out = res.getWriter();
			out.println(text);
		} catch (IOException e) {
	      log.error(e);
		}
	}
	
	
	/**
	 * Returns one entry per array element: the named property's text, or the whole element's text
	 * when propertyName is null or empty. Elements without the property stay null, and unparsable
	 * input gives an empty array.
	 */
	private  String[] jsonToStringArr(String inputString, String propertyName) {
	    JSONArray jsonArr = (JSONArray) JSONValue.parse(inputString);
	    // empty or unparsable response
	    if (jsonArr == null) {
	        return new String[0];
	    }
	    String[] values = new String[jsonArr.size()];
	    int i = 0;
	    for (Object obj : jsonArr) {
	        if (propertyName == null || propertyName.isEmpty()) {
	            values[i] = obj.toString();
	        } else {
	            JSONObject json = (JSONObject) obj;
	            if (json.containsKey(propertyName)) {
	                values[i] = json.get(propertyName).toString();
	            }
	        }
	        i++;
	    }
	    return values;
	}
	
	public void doPost(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException {
		doGet(req,res);
	}
	

}
