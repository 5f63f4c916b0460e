/*
 * Looks up a message by key in the application message bundle, for a locale given as a two-letter
 * language code or a five-character language_country code. main is a console check that prints two
 * sample French messages, the default file encoding, a round trip of accented text through UTF-8,
 * and the default writer encoding.
 */
package com.jaldelor.util;

import com.jaldelor.http.Constants;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.ResourceBundle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LocaleMessage {
    

    private static final Logger log = LogManager.getLogger(LocaleMessage.class);    

    
    public LocaleMessage() {
    }

    public String message(String msgkey, String substitute, String locale) {
        // Only lengths 2 and 5 are accepted, such as "fr" or "fr_FR"; any other length, and null,
        // is logged and yields null.
        if (locale != null && (locale.length() == 5 || locale.length() == 2)) {
            Locale aLocale = null;
            if (locale.length() == 2) {
                aLocale = new Locale(locale.substring(0));
            } else {
                // For five characters, the separator at index 2 is skipped, so "fr_FR" becomes
                // language fr and country FR; any character is accepted in that position.
                aLocale = new Locale(locale.substring(0, 2), locale.substring(3));
            }
            
            ResourceBundle messages = ResourceBundle.getBundle(Constants.APP_MESSAGES_FILE, aLocale);
            String message = null;
            message = messages.getString(msgkey);
            if (message == null) {
                log.error("Cannot find message for " + msgkey + " of locale: " + locale);
                return null;
            }
            
            try {
                byte[] utf8Bytes = message.getBytes("UTF8");
                String roundTrip = new String(utf8Bytes, "UTF8");
            } catch(Exception ex) {
                ex.printStackTrace();
            }
            
            return message;
        } else {
            log.error("invalide locale: " + locale);
        }
        return null;
    }

    public static void printBytes(byte[] array, String name) {
        for (int k = 0; k < array.length; k++) {
        }
    }

    public static void main(String args[]) {
        LocaleMessage mm = new LocaleMessage();

        System.out.println(mm.message("must-be-in-the-list", "XX", "fr_FR"));
        System.out.println(mm.message("user-is-disabled", "XX1", "fr_FR"));
        
        // Prints the JVM's default encoding, which decides how non-ASCII text appears on the
        // console.
        System.out.println(System.getProperty("file.encoding"));

        String original = new String("ê-ñ-ü-ö");

        System.out.println("original = " + original);
        System.out.println();
        try {
            byte[] utf8Bytes = original.getBytes("UTF8");
            
            String roundTrip = new String(utf8Bytes, "UTF8");
            System.out.println("roundTrip = " + roundTrip);
            System.out.println();
            System.out.println();
           
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A writer created without a charset uses the platform default, which getEncoding reports.
        OutputStreamWriter out = new OutputStreamWriter(new ByteArrayOutputStream());
        System.out.println(out.getEncoding());
    }
}
