/*
 * Screens a SQL query string in two passes. It first rejects comment markers found outside quoted
 * text. It then searches an uppercased copy for any listed keyword as a whole word. The result is
 * "comment", the first keyword that matches in list order, or null when nothing is found. The
 * keyword patterns are compiled once, in list order, so index i in one list pairs with index i in
 * the other.
 */
package GARTANIA.helper;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class SanitizeSql {
	/**
	 * Order decides which keyword is reported: "INSERT INTO t" returns "INSERT", because INSERT is
	 * checked before INSERT INTO.
	 */
	private static final List<String> MALICIOUS_KEYWORDS = Arrays.asList(
			"CREATE","DROP","ALTER","TRUNCATE","RENAME","INSERT","UPDATE","DELETE","MERGE",
			"COMMIT","ROLLBACK","SAVEPOINT","GRANT","REVOKE","EXEC","EXECUTE","CALL","UNION",
			"SELECT INTO","INSERT INTO","LOAD_FILE","INFORMATION_SCHEMA","SLEEP","XP_","DBMS_","UTL_",
			"SYS");

	// Compile a regex pattern for SQL comments
	private static final Pattern COMMENT_PATTERN = Pattern.compile("--|/\\*|\\*/", Pattern.CASE_INSENSITIVE);

	// One whole-word pattern per keyword, in the same order; a keyword ending in "_" is a prefix
	private static final List<Pattern> KEYWORD_WORD_PATTERNS = MALICIOUS_KEYWORDS.stream()
			.map(keyword -> Pattern.compile("(?<![A-Z0-9_])" + Pattern.quote(keyword.toUpperCase())
					+ (keyword.endsWith("_") ? "" : "(?![A-Z0-9_])")))
			.collect(Collectors.toList());

	/**
	 * Check for malicious SQL keywords or patterns. 
	 * @return the keyword that cause the error
	 *          
	 */
	public static String sanitizeCheck(String query) {
		Matcher commentMatcher = COMMENT_PATTERN.matcher(query);
		
		// Check for comments outside of quotes
		if (containsCommentsOutsideQuotes(query)) {
			// Comments are checked first, so a query with both a comment and a keyword reports
			// "comment".
			return "comment";
		}

		// Collapse whitespace to single spaces for keyword check
		String cleanedQuery = query.replaceAll("\\s+", " ").toUpperCase();

		// Check for malicious keywords (as whole words) using a simple loop
		for (int i = 0; i < MALICIOUS_KEYWORDS.size(); i++) {
			// Word boundaries stop "SYSDATE" from matching SYS, while the prefix form of "XP_"
			// still matches "XP_CMDSHELL".
			if (KEYWORD_WORD_PATTERNS.get(i).matcher(cleanedQuery).find()) {
				return MALICIOUS_KEYWORDS.get(i);
			}
		}
		

		return null;
	}
	
	private static boolean containsCommentsOutsideQuotes(String query) {
	    // Each quote flips its flag, so a doubled '' inside a literal leaves the state unchanged.
	    // Example: "a = 'x--y'" returns false, but "a -- b" returns true.
	    boolean inSingleQuote = false;
	    boolean inDoubleQuote = false;

	    // Iterate over the query characters to check for comment patterns outside of quotes
	    for (int i = 0; i < query.length(); i++) {
	        char c = query.charAt(i);

	        // Check for single quotes (used for string literals in SQL)
	        if (c == '\'' && !inDoubleQuote) {
	            inSingleQuote = !inSingleQuote;
	        }
	        // Check for double quotes (used for escaping strings in some SQL dialects)
	        else if (c == '"' && !inSingleQuote) {
	            inDoubleQuote = !inDoubleQuote;
	        }
	        // If we're not inside any quotes, check for comment patterns
	        else if (!inSingleQuote && !inDoubleQuote) {
	            // lookingAt tests only for a marker that starts exactly at position i. An unclosed
	            // quote hides everything after it from this check.
	            Matcher commentMatcher = COMMENT_PATTERN.matcher(query.substring(i));
	            if (commentMatcher.lookingAt()) {
	                return true;
	            }
	        }
	    }
	    return false;
	}

}
