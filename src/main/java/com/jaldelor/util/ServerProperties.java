/*
 * Works out the install root folder from the web application's real path at startup and builds the
 * other folder paths from it as static fields, which other classes read after init has run.
 * Property lookups read mrctool.properties from the proddata conf folder again on every call. A
 * small static string cache is created on its first write.
 */
package com.jaldelor.util;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ServerProperties {

    private static Logger log = LogManager.getLogger(ServerProperties.class);

    public static String mpowerRoot;
    public static String mpowerProddata;
    public static String mpowerWEB_INF;
    public static String mpowerMrcjava;
    public static String mpowerMrcjavaClasses;
    private static String sep = File.separator;

    private static ConcurrentMap<String, String> serverCache;

    /**
     * The later mrcwebgui check wins when both names occur: a real path
     * "/opt/x/mrcjava/mrcwebgui/" gives root "/opt/x/mrcjava/". If neither name is found past
     * index zero, mpowerRoot keeps its previous value, which is null on the first call, and the
     * derived paths then begin with "null".
     */
    public static void init(ServletContext context) {
        String realPath = context.getRealPath("/");
        int pos = realPath.indexOf("mrcjava");
        if (pos > 0) {
            mpowerRoot = realPath.substring(0, pos);
        }
        pos = realPath.indexOf("mrcwebgui");
        if (pos > 0) {
            mpowerRoot = realPath.substring(0, pos);
        }

        log.info("m-Power root folder is: " + mpowerRoot);

        mpowerWEB_INF = mpowerRoot + "mrcwebgui" + sep + "WEB-INF" + sep;
        mpowerProddata = mpowerRoot + "proddata" + sep;
        mpowerMrcjava = mpowerRoot + "mrcjava" + sep;
        mpowerMrcjavaClasses = mpowerMrcjava + "WEB-INF" + sep + "classes" + sep;
    }

    public static Properties mrctoolPropertyFile() {
        String mrctool = mpowerProddata + "conf" + sep + "mrctool.properties";

        Properties prop = new Properties();

        // A missing or unreadable file is only logged and gives an empty Properties, so
        // mrctoolProperty then returns null or the given default.
        try (InputStream is = new FileInputStream(mrctool)) {
            if (is != null) {
                prop.load(is);
            }
        } catch (IOException e) {
            log.error("error:", e);
        }

        return prop;
    }

    public static String mrctoolProperty(String propName) {
        Properties propf = mrctoolPropertyFile();
        return propf.getProperty(propName);
    }

    public static String mrctoolProperty(String propName, String dft) {
        Properties propf = mrctoolPropertyFile();
        String prop = propf.getProperty(propName);
        return prop == null ? dft : prop;
    }

    public static String getCache(String key) {
        if (serverCache == null) {
            return null;
        }
        return serverCache.get(key);
    }

    /**
     * The map is created on the first write, so getCache returns null for every key until setCache
     * has run once.
     */
    public static String setCache(String key, String value) {
        if (serverCache == null) {
            serverCache = new ConcurrentHashMap<>();
        }
        serverCache.put(key, value);
        return value;
    }

    /**
     * Calls getSession(), which creates a session if none exists. The result is the mrcjava
     * classes folder plus the session's keymrcdct attribute, so a missing attribute makes the path
     * end in "null".
     */
    public static String DDLocation(HttpServletRequest request) {
        HttpSession session = request.getSession();
        String path = mpowerMrcjava;
        String lib = (String) session.getAttribute("keymrcdct");
        String sep = File.separator;
        return path + "WEB-INF" + sep + "classes" + sep + lib;
    }

}
