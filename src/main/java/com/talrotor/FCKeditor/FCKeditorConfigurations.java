package com.talrotor.FCKeditor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This helper class is derived from a HashMap containing name and value strings for
 * arbitrary configuration pairs.
 */
public class FCKeditorConfigurations extends HashMap {
    /**
     * @return The configuration HashMap in the for of a string that can be passed on the query string with a URL.
     */
    public String getUrlParams() {
        // Each pair is prefixed with "&", so a non-empty result starts with "&"; an empty map
        // gives "". Order follows HashMap iteration, which is unspecified.
        StringBuffer oSParams = new StringBuffer();

        Iterator iterator = this.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            // Entries with a null value are left out; a null key would throw here.
            if (entry.getValue() != null) {
                oSParams.append("&" + encodeConfig(entry.getKey().toString()) + "="
                        + encodeConfig(entry.getValue().toString()));
            }
        }
        return oSParams.toString();
    }

    private String encodeConfig(String text) {
        String verStr = System.getProperty("java.version");
        // String.replaceAll only exists from Java 1.4, so older runtimes use mrcReplace instead.
        if (verStr != null && (verStr.indexOf("1.2") >= 0 || verStr.indexOf("1.3") >= 0)) {
            // using version prior 1.4
            text = mrcReplace(text, "&", "%26", 0);

            text = mrcReplace(text, "=", "%3D", 0);

            text = mrcReplace(text, "\"", "%22", 0);
        } else {
            // using ver 1.4+
            text = text.replaceAll("&", "%26");
            text = text.replaceAll("=", "%3D");
            text = text.replaceAll("\"", "%22");
        }
        return text;
    }

    /**
     * Replaces occurrences of pattern with replace; a limit of 0 replaces all of them.
     */
    public String mrcReplace(String source, String pattern, String replace, int limit) {
        String result = "";
        source = source + " ";

        // With limit 0, count starts at -1 and stays below the limit, so every match is replaced.
        // A negative limit stops after one replacement.
        int count = ((limit != 0) ? 0 : -1);
        int index = 0;
        do {
            index = source.indexOf(pattern);
            if (index >= 0) {
                if (limit > 0) {
                    ++count;
                }
                result = result + source.substring(0, index) + replace;
                source = source.substring(index + pattern.length());
            }
        } while ((index >= 0) && (count < limit));

        source = result + source;

        // Drops the trailing space added above, so the returned text matches the input apart from
        // the replacements.
        return source.substring(0, source.length() - 1);
    }

}
