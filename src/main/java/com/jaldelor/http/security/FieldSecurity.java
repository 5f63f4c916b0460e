/*
 * Cleans request field values before use: it optionally decrypts them, strips blacklisted phrases
 * and characters, enforces maximum lengths and removes path characters from file-related fields.
 * setup loads two optional files from WEB-INF under the install folder into static maps. Each
 * feature stays off while its map is null, so setup must run before clean or cleanEncrypted for
 * any filtering to happen. sanitizeBasic is independent and uses a fixed list of patterns.
 */
package com.jaldelor.http.security;

import com.jaldelor.http.MrcBadRequestException;
import com.jaldelor.http.Util;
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

public class FieldSecurity {

  /**
   * Non-null only once the security file has been read; clean uses this as the switch for phrase
   * and character filtering.
   */
  private static List<String> blacklistWords;
  private static Set<String> blacklistChars;
  private static Map<String, List<String>> fieldValues;
  /**
   * Maximum trimmed lengths keyed by exact field name; while null, no length checks are made.
   */
  private static Map<String, Integer> fieldDefinitions;

  private static final Logger log = LogManager.getLogger(FieldSecurity.class);
  private static final String SEP = File.separator;
  private static final String FIELD_SECURITY = "mrc-field-security.properties";
  private static final String FIELD_DEFINITIONS = "mrc-field-definitions.properties";
  /**
   * Matched case-insensitively in clean; values of these fields lose every / and every ..
   * sequence.
   */
  private static final List<String> FILE_PROTECTION_FIELDS = Arrays
      .asList(new String[] { "file", "filename", "pagename", "rptpage", "pagename1", "xmlpage",
          "lib", "libname", "model", "component", "resource" });

  private FieldSecurity() {
    // Static utility class
  }

  /**
   * Each loader reruns on every call until its file is found, since a missing file leaves its map
   * null; once loaded, the maps are not reloaded.
   */
  public static void setup() {
    log.debug("Checking field security setup...");
    if (blacklistWords == null) setupBlacklist();
    if (fieldDefinitions == null) setupFieldDefinitions();
    log.debug("Field security setup complete!");
  }

  private static void setupBlacklist() {
    String folder = CheckEmbedded.mrcJavaFolder;
    String file = folder + "WEB-INF" + SEP + FIELD_SECURITY;
    File fieldSecurity = new File(file);

    if (!fieldSecurity.isFile()) return;
    log.debug("Found file " + file + ", now reading in properties...");

    blacklistWords = new ArrayList<String>();
    blacklistChars = new HashSet<String>();
    fieldValues = new HashMap<String, List<String>>();
    try {
      List<String> lines = FileUtils.readLines(fieldSecurity);
      for (String line : lines) {
        Struc pair = new Struc(line);
        // Lines without '=' are ignored. The two keys are matched on the raw line, so they must
        // start the line; any other name=value line becomes a field whitelist.
        if (pair.name == null) continue;

        if (line.startsWith("BLACKLIST_CHARACTERS")) {
          // split("") yields single characters, so "<>;" becomes {"<", ">", ";"}; a later line
          // with the same key replaces earlier ones.
          blacklistChars = new HashSet<String>(Arrays.asList(pair.value.split("")));
        }
        else if (line.startsWith("BLACKLIST_PHRASES")) {
          // Phrases are comma-separated and not trimmed, so spaces around the commas become part
          // of each phrase.
          blacklistWords = pair.values;
        }
        else {
          // Per-field whitelist of characters
          List<String> chars = Arrays.asList(pair.value.split(""));
          String name = pair.name.toUpperCase();
          fieldValues.put(name, chars);
        }
      }
      log.debug("Successfully read in file " + file);
    }
    catch (FileNotFoundException ex) {
      log.error("File " + file + " not found", ex);
    }
    catch (IOException ex) {
      log.error("Error when reading file " + file, ex);
    }
  }

  private static void setupFieldDefinitions() {
    String folder = CheckEmbedded.mrcJavaFolder;
    String file = folder + "WEB-INF" + SEP + FIELD_DEFINITIONS;
    File fieldDefinitionFile = new File(file);

    if (!fieldDefinitionFile.isFile()) return;
    log.debug("Found file " + file + ", now reading in properties...");

    fieldDefinitions = new HashMap<String, Integer>();
    try {
      List<String> lines = FileUtils.readLines(fieldDefinitionFile);
      for (String line : lines) {
        int pos = line.indexOf('=');
        if (pos == -1) continue;

        String fieldName = line.substring(0, pos).trim();
        String fieldLengthStr = line.substring(pos + 1).trim();
        try {
          // Lengths are parsed as decimal; a bad number is logged and only that line is skipped.
          fieldDefinitions.put(fieldName, Integer.parseInt(fieldLengthStr, 10));
        }
        catch (NumberFormatException ex) {
          log.error("Invalid field length found for field " + fieldName + ": " + fieldLengthStr, ex);
        }
      }
      
      log.debug("Successfully read in file " + file);
    }
    catch (FileNotFoundException ex) {
      log.error("File " + file + " not found", ex);
    }
    catch (IOException ex) {
      log.error("Error when reading file " + file, ex);
    }
  }

  private static class Struc {
    String name;
    String value;
    List<String> values;

    /**
     * Splits on the first '=' and trims both sides; name stays null when the line has no '='.
     */
    public Struc(String line) {
      int pos = line.indexOf('=');
      if (pos >= 0) {
        name = line.substring(0, pos).trim();
        value = line.substring(pos + 1).trim();
        String[] vals = value.split(",");
        values = Arrays.asList(vals);
      }
    }
  }

  public static String clean(String name, String value) {
    // Decrypt
    String decrypted = value;
    if (value == null) return value;
    // Only values ending in the fixed suffix marker are decrypted here; cleanEncrypted decrypts
    // every value.
    if (value.endsWith("C87RrZX4wT")) {
      decrypted = decryptValue(value);
    }

    String cleaned;

    if (blacklistWords != null) {
      cleaned = cleanValue(name.trim(), decrypted);
      if (!cleaned.equals(decrypted)) {
        log.info("Found invalid char/word in " + Util.scrubParmName(name)
            + " The character has been stripped out for security purposes");
      }
    }
    else {
      cleaned = decrypted;
    }

    // Validate field lengths
    if (fieldDefinitions != null) {
      // Throws MrcBadRequestException when a value is too long, so the request is rejected rather
      // than the value truncated.
      validateFieldLength(name.trim(), cleaned);
    }

    // "/" is removed before "..", so "../../x" becomes "....x" and then "x", while "..." leaves a
    // single ".".
    if (FILE_PROTECTION_FIELDS.contains(name.toLowerCase())) {
      String find = "/";
      cleaned = StringUtils.replace(cleaned, find, "");
      find = "..";
      cleaned = StringUtils.replace(cleaned, find, "");
    }
    return cleaned;
  }

  /**
   * Follows the same steps as clean, but the value is always decrypted, whether or not it carries
   * the marker.
   */
  public static String cleanEncrypted(String name, String value) {
    if (value == null) return value;
    
    // Decrypt
    String decrypted = decryptValue(value);

    String cleaned;
    if (blacklistWords != null) {
      cleaned = cleanValue(name.trim(), decrypted);
      if (!cleaned.equals(decrypted)) {
        log.info("Found invalid char/word in  " + Util.scrubParmName(name)
            + " The character has been stripped out for security purposes");
      }
    }
    else {
      cleaned = decrypted;
    }

    // Validate field lengths
    if (fieldDefinitions != null) {
      validateFieldLength(name.trim(), cleaned);
    }

    if (FILE_PROTECTION_FIELDS.contains(name.toLowerCase())) {
      String find = "/";
      cleaned = StringUtils.replace(cleaned, find, "");
      find = "..";
      cleaned = StringUtils.replace(cleaned, find, "");
    }
    return cleaned;
  }

  public static String decryptValue(String value) {
    String decrypted = value;
    try {
      TripleDES decryptor = new TripleDES("<TRIPLE_DES_KEY>");
      if (decrypted.endsWith("C87RrZX4wT")) {
        decrypted = decrypted.substring(0, decrypted.indexOf("C87RrZX4wT"));
      }
      // Steps run in a fixed order: cut at the first marker, Base64-decode, read the bytes as
      // UTF-8, then TripleDES decrypt.
      byte[] valBytes = Base64.getDecoder().decode(decrypted);
      decrypted = new String(valBytes, "UTF-8");
      decrypted = decryptor.decrypt(decrypted);
    } catch (Exception ex) {
      // On any failure the value reached so far is returned, for example the marker-stripped text
      // if Base64 decoding fails, so callers never get an exception.
      log.error("Failed to decrypt value " + value, ex);
    }
    return decrypted;
  }

  private static String cleanValue(String name, String value) {
    String cleaned = value;

    // Strip out blacklisted phrases, case-insensitively
    for (String word : blacklistWords) {
      // Pattern.quote makes each phrase literal and (?i) makes removal case-insensitive; phrases
      // are removed in file order.
      String regex = Pattern.quote(word);
      regex = "(?i)" + regex;
      cleaned = cleaned.replaceAll(regex, "");
    }
    
    // The rls_ and val_ prefixes are dropped only for the whitelist lookup, so rls_NOTES uses the
    // NOTES whitelist, while length checks still use the full name.
    if (name.length() > 4 && (name.startsWith("rls_") || name.startsWith("val_"))) {
      // Strip standard prefix from field name
      name = name.substring(4);
    }

    List<String> whiteList = fieldValues.get(name.toUpperCase());
    Set<String> blackList;
    List<String> replaceList;
    // Without a whitelist every blacklisted character is removed; with one, whitelisted characters
    // are kept. For example, blacklist {<, >, &} with whitelist {&} turns "a&<b>" into "a&b".
    if (whiteList == null) {
      blackList = blacklistChars;
      replaceList = new ArrayList<String>(Collections.nCopies(blacklistChars.size(), ""));
    }
    else {
      blackList = new HashSet<String>();
      replaceList = new ArrayList<String>();
      for (String ch : blacklistChars) {
        if (!whiteList.contains(ch)) {
          blackList.add(ch);
          replaceList.add("");
        }
      }
    }
    // Both arrays hold one entry per removed character, giving the equal lengths
    // replaceEachRepeatedly requires.
    cleaned = StringUtils.replaceEachRepeatedly(cleaned, blackList.toArray(new String[0]),
        replaceList.toArray(new String[0]));
    return cleaned;
  }

  private static void validateFieldLength(String fieldName, String fieldValue) {
    // The lookup uses the trimmed name exactly as written in the definitions file, so case must
    // match.
    Integer expectedLength = fieldDefinitions.get(fieldName);
    if (expectedLength == null || fieldValue == null) return;
    
    // Length is measured after trimming, so a limit of 5 accepts " abcde " but rejects "abcdef".
    Integer fieldLength = fieldValue.trim().length();
    if (fieldLength > expectedLength) {
      throw new MrcBadRequestException("Field " + fieldName  + " expected to have a length of " +
          expectedLength + " but has a length of " + fieldLength + " (" + fieldValue + ")");
    }
  }

  public static String sanitizeBasic(String input, String fieldName) {
    if (input == null) return input;
    String[] badWords = { "../", "./", "<script", "</script", "alert(" };
    List<String> badWordList = Arrays.asList(badWords);
    String previous;
    // Repeats until nothing changes, so nested input such as "<scr<scriptipt" becomes "<script"
    // after one pass and an empty string after the next.
    do {
      previous = input;
      for (String search : badWordList) {
        input = input.replaceAll("(?i)" + Pattern.quote(search), "");
      }
    } while (!input.equals(previous));

    return input;
  }
}
