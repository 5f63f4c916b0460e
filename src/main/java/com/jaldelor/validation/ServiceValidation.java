/*
 * Sanitizes request field values using rules read from two optional files under WEB-INF. setup
 * loads, once each, a blacklist file and a field-length file into static state. The blacklist file
 * gives forbidden characters, forbidden phrases and per-field allowed characters. clean and
 * cleanEncrypted then optionally decrypt the value, strip blacklisted phrases and characters,
 * reject over-long values and strip path separators from file-like fields. When a file is absent
 * its state stays null and that step is skipped, so setup must run before cleaning for any rule to
 * apply.
 */
package com.jaldelor.validation;

import com.jaldelor.http.MrcBadRequestException;
import com.jaldelor.http.security.sso.TripleDES;
import com.jaldelor.util.CheckEmbedded;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Users will setup files with allowable and blacklisted special characters for any field they desire.
 * This security is then applied in the service.
 */
public class ServiceValidation {
    /**
     * Stays null until the blacklist file is read; clean treats it as the sign that blacklistChars
     * and fieldValues are filled too, since setupBlacklist assigns all three together.
     */
    private static List<String> blacklistWords = null;
    private static Set<String> blacklistChars = null;
    /**
     * Keys are upper-cased field names; values are the single characters that field may keep even
     * when they are blacklisted.
     */
    private static Map<String, List<String>> fieldValues = null;
    /**
     * Maps each field name, exactly as written in the file, to the maximum length of its trimmed
     * value.
     */
    private static Map<String, Integer> fieldDefinitions = null;

    private static final Logger log = LogManager.getLogger(ServiceValidation.class);
    private static final String SEP = File.separator;
    private static final String FIELD_SECURITY = "service-validation.properties";
    private static final String FIELD_DEFINITIONS = "mrc-field-definitions.properties";

    // Any field name found in this list has special characters removed to help stop path changes
    private static final List<String> FILE_PROTECTION_FIELDS = Arrays.asList("file", "filename", "pagename", "rptpage", "pagename1", "xmlpage", "lib", "libname");


    private ServiceValidation() { }

    /**
     * Each loader runs only while its state is null, and a missing file leaves it null, so later
     * setup calls look for that file again.
     */
    public static void setup() {
        log.debug("Checking field security setup...");
        if (blacklistWords == null) {
            setupBlacklist();
        }
        if (fieldDefinitions == null) {
            setupFieldDefinitions();
        }
        log.debug("Field security setup complete!");
    }

    private static void setupBlacklist() {
        String folder = CheckEmbedded.mrcJavaFolder;
        String file = folder + "WEB-INF" + SEP + FIELD_SECURITY;
        File fieldSecurity = new File(file);

        if (!fieldSecurity.isFile()) {
            return;
        }

        log.debug("Found file " + file + ", now reading in properties...");

        blacklistWords = new ArrayList<>();
        blacklistChars = new HashSet<>();
        fieldValues = new HashMap<>();

        try {
            List<String> lines = FileUtils.readLines(fieldSecurity);
            // A line without '=' gives a Struc with a null name and is skipped, which also covers
            // blank lines.
            for (String line: lines) {
                Struc pair = new Struc(line);
                if (pair.name == null) {
                    continue;    
                }
                // The keyword test uses the raw line, so these keywords must start at the first
                // column.
                if (line.startsWith("BLACKLIST_CHARACTERS")) {
                    // split("") turns the value into one-character strings, so "<>;" gives "<",
                    // ">" and ";"; a later BLACKLIST_CHARACTERS line replaces the earlier set.
                    blacklistChars = new HashSet<>(Arrays.asList(pair.value.split("")));
                } else if (line.startsWith("BLACKLIST_PHRASES")) {
                    // Phrases are the comma-separated parts, untrimmed, so "drop, select" yields
                    // "drop" and " select" with its leading space.
                    blacklistWords = pair.values;
                } else {
                    // Any other key names a field, and its value lists the characters that field
                    // is allowed to keep.
                    List<String> chars = Arrays.asList(pair.value.split(""));
                    String name = pair.name.toUpperCase();
                    fieldValues.put(name, chars);
                }
            }
            log.debug("Successfully read in file " + file);
        } catch (FileNotFoundException ex) {
            log.error("File " + file + " not found", ex);
        } catch (IOException ex) {
            log.error("Error when reading file " + file, ex);
        }
    }

    private static void setupFieldDefinitions() {
        String folder = CheckEmbedded.mrcJavaFolder;
        String file = folder + "WEB-INF" + SEP + FIELD_DEFINITIONS;
        File fieldDefinitionFile = new File(file);

        if (!fieldDefinitionFile.isFile()) {
            return;
        }

        log.debug("Found file " + file + ", now reading in properties...");

        fieldDefinitions = new HashMap<>();

        try {
            List<String> lines = FileUtils.readLines(fieldDefinitionFile);
            for (String line: lines) {
                // The line is split on its first '='; lines without one are ignored.
                int pos = line.indexOf('=');
                if (pos == -1) {
                    continue;
                }

                String fieldName = line.substring(0, pos).trim();
                String fieldLengthStr = line.substring(pos + 1).trim();

                try {
                    // A repeated field name keeps the last valid length; a non-numeric length is
                    // logged and skipped.
                    fieldDefinitions.put(fieldName, Integer.parseInt(fieldLengthStr, 10));
                } catch (NumberFormatException ex) {
                    log.error("Invalid field length found for field " + fieldName + ": " + fieldLengthStr, ex);
                }
            }
            log.debug("Successfully read in file " + file);
        } catch (FileNotFoundException ex) {
            log.error("File " + file + " not found", ex);
        } catch (IOException ex) {
            log.error("Error when reading file " + file, ex);
        }
    }

    /**
     * Returns null for null input. A value ending with the fixed marker suffix is decrypted first,
     * and any other value is cleaned as given. It may throw MrcBadRequestException from the length
     * check.
     */
    public static String clean(String name, String value) {

        String decrypted = value;
        if (value == null) {
        	return value;
        }
        
        if (value.endsWith("C87RrZX4wT")) {
            decrypted = decryptValue(value);
        }

        String cleaned;
        if (blacklistWords != null) {
            cleaned = cleanValue(name.trim(), decrypted);
            // The difference is only logged; the cleaned value is still what gets returned.
            if (!cleaned.equals(decrypted)) {
                log.info("Found invalid char/word in  |" + decrypted + "| does not match |" + cleaned + "|");
            }
        } else {
            cleaned = decrypted;
        }

        if (fieldDefinitions != null) {
            // Runs after cleaning, so it measures the cleaned text, and the name must match the
            // definition file exactly, case included.
            validateFieldLength(name.trim(), cleaned);
        }

        // The match uses the lower-cased name, so "FileName" hits "filename".
        if (FILE_PROTECTION_FIELDS.contains(name.toLowerCase())) {
            // remove / and ..
            String find = "/";
            // Removing "/" before ".." turns "../a/b" into "..ab" and then into "ab".
            cleaned = StringUtils.replace(cleaned, find, "");
            find = "..";
            cleaned = StringUtils.replace(cleaned, find, "");
        }

        return cleaned;
    }

    /**
     * Same steps as clean, except that every non-null value is decrypted whether or not it carries
     * the marker suffix.
     */
    public static String cleanEncrypted(String name, String value) {

        if (value == null) {
        	return value;
        }
        String decrypted = decryptValue(value);

        String cleaned;
        if (blacklistWords != null) {
            cleaned = cleanValue(name.trim(), decrypted);
            if (!cleaned.equals(decrypted)) {
                log.info("Found invalid char/word in  |" + decrypted + "| does not match |" + cleaned + "|");
            }
        } else {
            cleaned = decrypted;
        }

        if (fieldDefinitions != null) {
            validateFieldLength(name.trim(), cleaned);
        }

        if (FILE_PROTECTION_FIELDS.contains(name.toLowerCase())) {
            // remove / and ..
            String find = "/";
            cleaned = StringUtils.replace(cleaned, find, "");
            find = "..";
            cleaned = StringUtils.replace(cleaned, find, "");
        }

        return cleaned;
    }

    /**
     * Strips the marker suffix, Base64-decodes the rest, reads the bytes as UTF-8 and hands that
     * text to TripleDES. On any failure it logs and returns the value as far as it got, which is
     * the unchanged input if Base64 decoding fails.
     */
    private static String decryptValue(String value) {
        String decrypted = value;

        try {
            TripleDES decryptor = new TripleDES("<TRIPLE_DES_KEY>");
            if (decrypted.endsWith("C87RrZX4wT")) {
	            // Cuts at the first occurrence of the marker; the endsWith test guarantees there
	            // is at least one.
	            decrypted = decrypted.substring(0, decrypted.indexOf("C87RrZX4wT"));
            }
            byte[] valBytes = Base64.getDecoder().decode(decrypted);
            decrypted = new String(valBytes, "UTF-8");
            decrypted = decryptor.decrypt(decrypted);
        } catch (Exception ex) {
            log.error("Failed to decrypt value " + value, ex);
        }
        return decrypted;
    }

    /**
     * Removes each blacklisted phrase case-insensitively as literal text, then removes blacklisted
     * characters except those the field's allow-list keeps.
     */
    private static String cleanValue(String name, String value) {
        String cleaned = value;

        for (String word: blacklistWords) {
            // Quoting makes regex metacharacters match literally, so the phrase "a.b" removes only
            // "a.b" and not "axb".
            String regex = Pattern.quote(word);

            regex = "(?i)" + regex; // case-insensitive regex

            cleaned = cleaned.replaceAll(regex, "");
        }

        // The "rls_" and "val_" prefixes are dropped so that "val_NAME" uses the allow-list of
        // NAME; the length test leaves a bare "rls_" as it is.
        if (name.length() > 4 && (name.startsWith("rls_") || name.startsWith("val_"))) {
            name = name.substring(4);
        }

        List<String> whiteList = fieldValues.get(name.toUpperCase());
        Set<String> blackList;
        List<String> replaceList;
        // Without an allow-list every blacklisted character is removed. The replacement list has
        // the same length as the search list because replaceEachRepeatedly pairs them by position.
        if (whiteList == null) {
            blackList = blacklistChars;
            replaceList = new ArrayList<>(Collections.nCopies(blacklistChars.size(), ""));
        } else {
            blackList = new HashSet<>();
            replaceList = new ArrayList<>();
            // With blacklist {"<", ">", ";"} and allow-list [";"] for NAME, only "<" and ">" are
            // removed, so "a<b;c" becomes "ab;c".
            for (String ch: blacklistChars) {
                if (!whiteList.contains(ch)) {
                    blackList.add(ch);
                    replaceList.add("");
                }
            }
        }

        // Replacement repeats until the text stops changing; with an empty search array the value
        // comes back unchanged.
        cleaned = StringUtils.replaceEachRepeatedly(cleaned, blackList.toArray(new String[0]), replaceList.toArray(new String[0]));
        return cleaned;
    }

    /**
     * Throws when the trimmed value is longer than the defined length: a definition of 10 and the
     * value "abcdefghijk" (11 characters) fail. Fields with no definition always pass.
     */
    private static void validateFieldLength(String fieldName, String fieldValue) {
        Integer expectedLength = fieldDefinitions.get(fieldName);
        if (expectedLength == null || fieldValue == null) {
            return;
        }
        Integer fieldLength = fieldValue.trim().length();
        if (fieldLength > expectedLength) {
            throw new MrcBadRequestException("Field " + fieldName + " expected to have a length of " + expectedLength + " but has a length of " + fieldLength + " (" + fieldValue + ")");
        }
    }

    /**
     * Holds one "name=value" line split at its first '=', with both sides trimmed; values is the
     * value split on commas. With no '=' all three fields stay null.
     */
    private static class Struc {
        String name;
        String value;
        List<String> values;

        public Struc(String line) {
            int pos = line.indexOf('=');
            if (pos >= 0) {
                name = line.substring(0, pos).trim();
                value = line.substring(pos + 1).trim();
                String [] vals = value.split(",");
                values = Arrays.asList(vals);
            }
        }
    }
}
