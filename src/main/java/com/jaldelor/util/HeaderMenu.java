/*
 * Builds the application header menu HTML by fetching a generated menu page through MrcAppContent,
 * and caches the result in the HTTP session under a key made from the library and page name. The
 * three-argument headerMenuString stores a page name as a request attribute, and the two-argument
 * form reads that attribute in place of the default page name. httpContent fetches a URL over HTTP
 * or HTTPS and returns the body as text. It forwards the caller's session id as a cookie, along
 * with the browser's User-Agent and Accept-Language headers.
 */
package com.jaldelor.util;

import com.jaldelor.http.MrcAppContent;
import com.jaldelor.http.Util;
import com.jaldelor.messaging.EncryptionUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class HeaderMenu {
    
    private static final Logger log = LogManager.getLogger(HeaderMenu.class);    

    
    /**
     * Page names of the menu layouts; only mrcMenuPagename is read in this class, as the default
     * page, and all four are public and reassignable.
     */
    public static String mrcMenuPagename = "mrcmenu-for-app-header.html";
    public static String mrcMenuPagenameMegaMenu = "mrcmenu-for-app-header-mega-menu.html";
    public static String mrcMenuHeaderClickNav = "mrcmenu-for-right-header-menu.html";
    public static String mrcMenuLeftNavAccordion = "mrcmenu-for-left-accordion-nav.html";
    
    /**
     * Name of a request attribute, not a session attribute, holding a page name that overrides the
     * default menu page for the current request only.
     */
    public static final String CONFIG_HEADER_MENU_SES_KEY = "configed-header-menu-page";
    
    public static String headerMenuString(String lib, HttpServletRequest request) {
        
        String menuPageName = mrcMenuPagename;
        
        // Any init value other than 0 forces a fresh fetch even when a cached menu exists; when
        // the parameter is absent it defaults to 0.
        int init = Util.getRequestParam(request, "init", 0);
        
        String configuredPageName = (String) request.getAttribute(CONFIG_HEADER_MENU_SES_KEY);
        if( configuredPageName!=null ) menuPageName = configuredPageName;
        
        
        // Example: lib "abc" with the default page gives
        // "mrcMenu-string-abc-mrcmenu-for-app-header.html", so each library and page pair is
        // cached separately within a session.
        String key = "mrcMenu-string-" + lib + "-" + menuPageName;
        HttpSession ses = request.getSession();
        String menu = (String) ses.getAttribute(key);
        
        // An empty string also counts as cached, so a failed or still-running fetch is not retried
        // until a request sends init.
        if (menu != null && init == 0) {
            return menu;
        }
        String app = lib + ".mrcMenu?devicetype=pctemp&headermenu=1&rptPage=" + menuPageName;
        
        String token = EncryptionUtil.createToken();
        app += "&mrc_sec_val=" + token;
        
        // Storing an empty entry before the fetch means another request in the same session that
        // arrives meanwhile returns the empty string instead of starting a second fetch.
        ses.setAttribute(key, "");
        menu = MrcAppContent.get(request, app);

        // A null result is cached as an empty string but returned as null to this caller.
        if (menu != null) {
            ses.setAttribute(key, menu);
        } else {
            ses.setAttribute(key, "");
        }
        
        return menu;
    }
    
    public static String headerMenuString(String lib, HttpServletRequest request, String pageName) {
        // A null or empty pageName leaves any existing attribute in place, so the default page or
        // an earlier override applies.
        if( pageName!=null && !pageName.isEmpty() ) 
            request.setAttribute(CONFIG_HEADER_MENU_SES_KEY, pageName);

        return headerMenuString(lib, request);
    }
    
    public static String httpContent(String urlString, HttpServletRequest request) {
        String incoming = "";
        try {
            URL url = new URL(urlString);
            URLConnection xconn = url.openConnection();
            HttpURLConnection uconn;
            if (xconn instanceof HttpsURLConnection) {
                uconn = URLContent.handleSSL(urlString, xconn);
            } else {
                uconn = (HttpURLConnection) xconn;
            }

            // Sending the caller's JSESSIONID lets the fetched page run within the same server
            // session as the current request.
            String sess = request.getSession().getId();
            String cookieString = "JSESSIONID=" + sess;
            
            // setup other dummy cookies
            cookieString += ";MPSESSIONID=1";
            log.debug("Session cookie set for content request");

            if (cookieString != null) {
                uconn.setRequestProperty("Cookie", cookieString);
            }

            uconn.setDoOutput(true);
            uconn.setDoInput(true);

            String userAgent = "Mozilla";
            String lang = "en";
            
            // These replace the defaults above with the browser's own headers, which are null when
            // the client sent none.
            userAgent = request.getHeader("User-Agent");
            lang = request.getHeader("Accept-Language");

            uconn.setRequestProperty("User-Agent", userAgent);
            uconn.setRequestProperty("Accept-Language", lang);
            
            uconn.setRequestProperty("Content-Type", "text/html; charset=utf-8");
            
            DataInputStream dis = new DataInputStream(uconn.getInputStream());
            InputStreamReader isr = new InputStreamReader(dis, "utf-8");
            BufferedReader in = new BufferedReader(isr);
            String line = "";
            StringBuilder sb = new StringBuilder();;
            // A CRLF is appended after each line read, so line endings in the result are
            // normalized to CRLF.
            while ((line = in.readLine()) != null) {
                sb.append(line);
                sb.append("\r\n");
            }
            
            incoming = sb.toString();
            
            in.close();
            isr.close();
            dis.close();
            uconn.disconnect();
        } catch (IOException ex) {
            // On an I/O failure the method returns text starting with "error:" instead of
            // throwing, so callers must inspect the returned string.
            incoming = "error:  " + ex.getMessage();
            log.error("", ex);
        }
        return incoming;
    }


}
