/*
 * Answers a GET request with a small JSON object saying whether the session id in the "session"
 * request parameter is registered in UserSessionStore and, if it is, which username and datasource
 * belong to it. doGet reads the parameter, looks the id up, builds the JSON text by hand and
 * writes it, with jsonEscape escaping the two string values.
 */
package com.jaldelor.session;

import com.jaldelor.http.Util;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;

public class CheckMpowerLogin extends HttpServlet {
    public CheckMpowerLogin() {}
    
    public void doGet(HttpServletRequest request, 
                      HttpServletResponse response) throws ServletException {
        
        String sessionid = Util.getRequestParam(request, "session", "");
        // An empty parameter ends the request before any content type is set or anything is
        // written.
        if (sessionid.equals("")) {
            return;
        }
        response.setContentType("application/json");        
        String jsonResponse = "";
        PrintWriter writer = null;
        try {
            writer = response.getWriter();
        }catch (IOException e) {
           e.printStackTrace();
        }
        MpowerUser user = UserSessionStore.lookupSessionId(sessionid);
        if (user==null && writer != null) {
            // An unknown id gives only responsecode 0, with no user fields.
            jsonResponse = "{\"responsecode\":\"0\"}";
        }else { //build json response
            String username = user.getUsername();
            String dbtype = user.getDatasource();
            // A known id gives responsecode 1 plus both values, each escaped so that embedded
            // quotes stay inside the JSON string.
            jsonResponse = "{\"responsecode\":\"1\",\"username\":\"" + jsonEscape(username)+"\",\"datasource\":\"" + jsonEscape(dbtype)+"\"}";
        }
        writer.write(jsonResponse);
    }

    private static String jsonEscape(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

 
}
