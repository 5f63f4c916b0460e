/*
 * Fetches related field values over HTTP from the same server and copies them into an argument
 * array. get builds a URL from the request's local address, port and path directory plus app,
 * passing one field name with args[0] as the query. parse then reads "NAME":'value' pairs from the
 * reply and fills args[1] onward by name.
 */
package com.jaldelor.ext;

import com.jaldelor.util.URLContent;

import jakarta.servlet.http.HttpServletRequest;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MrcReturnData {
    private static final Logger log = LogManager.getLogger(MrcReturnData.class);
    private String app;

    private HttpServletRequest request;

	public MrcReturnData(String app, HttpServletRequest request) {
		this.app = app;
		this.request = request;
	}

    public void get(String[] args, String[] pName, String[] pName1) {

	    if(args.length < 2) {
		    log.error("Need to pass at least 2 parms to this object");
		    return;
	    }

        String fldname = pName[0];
        // A blank name in pName falls back to pName1 at the same index; parse applies the same
        // rule for each later index.
        if(fldname==null||fldname.trim().length()==0)
            fldname=pName1[0];
	    String fldval = args[0];

        String requestUrl = request.getRequestURI();
        int pos = requestUrl.lastIndexOf("/");
        String localAddr = request.getLocalAddr();
        // IPv6 addresses contain colons and need brackets to serve as a URL host.
        if(localAddr.indexOf(':')>=0)
            localAddr = "["+localAddr+"]";
        String urlString = request.getScheme()+"://"+localAddr+":"+request.getLocalPort()
                +requestUrl.substring(0, pos)+"/";

        String url = urlString+app+"?reqtype=101&"+URLEncoder.encode(String.valueOf(fldname), StandardCharsets.UTF_8)
                +"="+URLEncoder.encode(String.valueOf(fldval), StandardCharsets.UTF_8);
        String data = URLContent.httpContent(url);
        parse(data, args, pName, pName1);
        log.debug("Received data: "+data);
	
    }
	
	void parse(String data, String[] args, String[] pName, String[] pName1) {
	
		Hashtable<String, String> values = new Hashtable<>();
		String expr = "\"(.*?)\":'(.*?)'";
		Pattern pat = Pattern.compile(expr);
		Matcher mt = pat.matcher(data);
		// Each pair ends at the first following quote, and a repeated name keeps its last value.
		while(mt.find()){
			values.put(mt.group(1),mt.group(2));
		}
		
		for(int i=1; i<args.length; i++) {
			String name = pName[i];
			if(name==null||name.trim().length()==0)
			    name=pName1[i].trim();
			String val = values.get(name);
			// Names absent from the reply clear the argument to an empty string rather than
			// leaving its old value.
			if(val!=null)
				args[i]=val;
			else
				args[i]="";
		}
		
	}

    public static void main(String[] args) {
        String data = "var matchRow={\"ORDNUM\":'(81',\"ORDL_IN\":'9(1',\"PRDNO\":'A1000',\"QTYORD\":'123',\"PRIPER\":'12.50',\"LSTPC\":'120.000',\"CLASS\":' ',\"REGON\":'',\"SALNO\":'('}; ";
        String[] ar = new String[23];
        new MrcReturnData("",null).parse(data, ar, ar, ar);
    }

}
