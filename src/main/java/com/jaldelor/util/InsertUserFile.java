/*
 * Expands include directives written as HTML comments in a template, replacing each directive with
 * the contents of a resource file loaded relative to a given class. insertUserFile runs four
 * passes in a fixed order: link, header, footer, then plain user_file directives. Each pass goes
 * through insertUserFile2, which takes the quoted file name from the directive with userFileName
 * and substitutes the file text obtained from Utils.resourceFile.
 */
package com.jaldelor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

///////////////////////////////////////////////////////////////////
//  Template processing utilities.
///////////////////////////////////////////////////////////////////
public class InsertUserFile {

    private static final Logger log = LogManager.getLogger(InsertUserFile.class);        
    
    /**
     * Matches, for example, <!-- insert user_file="inc/top.html" here -->; a literal space is
     * required just before the attribute name.
     */
    private String patstr = "<!--\\s*insert\\s* user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
    private Pattern pat = Pattern.compile(patstr);
    private String patstrHead = "<!--\\s*insert\\s* header_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
    private Pattern patHead = Pattern.compile(patstrHead);
    private String patstrFoot = "<!--\\s*insert\\s* footer_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
    private Pattern patFoot = Pattern.compile(patstrFoot);
    
    private String patstrLink = "<!--\\s*insert\\s* link_user_file=\"\\S+.\\w+\"\\s*here\\s*-->";
    private Pattern patLink = Pattern.compile(patstrLink);
    
    
    /**
     * Finds the quoted file name inside a matched directive; userFileName then strips the quotes.
     */
    private String patstr2 = "\"\\S+.\\w+\"";
    private Pattern pat2 = Pattern.compile(patstr2);

    public InsertUserFile() {
    }

    public String insertUserFile(String tplstr, Class cls) {
        String tplsrc = tplstr;
        // Each pass builds its matcher on the output of the previous pass, so text inserted
        // earlier can be expanded later; for example, a header file that contains a plain
        // user_file directive gets that directive filled in by the last pass.
        Matcher matcher = patLink.matcher(tplsrc);
        tplsrc = insertUserFile2(tplsrc, cls, matcher);
        
        matcher = patHead.matcher(tplsrc);
        tplsrc = insertUserFile2(tplsrc, cls, matcher);
        
        matcher = patFoot.matcher(tplsrc);
        tplsrc = insertUserFile2(tplsrc, cls, matcher);

        matcher = pat.matcher(tplsrc);
        tplsrc = insertUserFile2(tplsrc, cls, matcher);
        return tplsrc;
    }

    private String insertUserFile2(String tplstr, Class cls, Matcher matcher) {
        String tplsrc = tplstr;
        // Matching runs over the input string, while replacements build up in tplsrc; replace
        // swaps every identical occurrence at once, so repeated identical directives all receive
        // the same content.
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String commentStr = tplstr.substring(start, end);
            String fileName = userFileName(commentStr);
            String userFile = Utils.resourceFile(fileName, cls);
            // A missing or blank file leaves a visible "Can not find file" marker in the output
            // instead of an empty gap.
            if (userFile == null || userFile.trim().length() == 0) {
                userFile = "Can not find file: " + fileName;
            }
            log.debug("Insert user file: " + fileName);
            tplsrc = tplsrc.replace(commentStr, userFile);
        }
        return tplsrc;
    }

    private String userFileName(String commentStr) {
        String fileName = "";
        Matcher matcher = pat2.matcher(commentStr);
        if (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Moving start forward one character and end back one character drops the surrounding
            // quotes, so "\"a.html\"" yields a.html; when nothing matches, the name stays empty.
            start++;
            end--;
            fileName = commentStr.substring(start, end);
        }
        return fileName;
    }

    public static void main(String[] args) {
    }
}
