/*
 * Finds text in a page's HTML that does not appear in the most recently modified file of that
 * program's version folder. Each such text is inserted into the MRCAPPLLIB.MRCLANG table when no
 * row already holds it. parseNewTextNodes runs the whole flow. It returns early unless both
 * language flags are on, then reads the newest file. It extracts trimmed, non-blank text nodes
 * from both HTML strings, with FreeMarker tags and ${} substitutions removed, and passes the
 * unmatched ones to addNewTextToTranslationTable. Database and file errors are printed or
 * swallowed, not thrown.
 */
package com.jaldelor.languagev2;

import com.fenmevo.MrcPostData;
import com.jaldelor.appmodel.AppModelUtil;
import com.jaldelor.dbo.SpringStore;
import com.jaldelor.language.LanguageProperties;
import com.jaldelor.util.CheckEmbedded;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.NodeVisitor;
import org.springframework.dao.DataAccessException;

public class LanguageUtil {
	/**
	 * Non-greedy, so each <#...> is removed on its own instead of everything from the first <# to
	 * the last >.
	 */
	private static final Pattern FREEMARKER_TAG_PATTERN = Pattern.compile("<#.*?>");
    /**
     * Also non-greedy: in "${a} and ${b}" the two substitutions go separately, leaving " and ",
     * which is kept untrimmed.
     */
    private static final Pattern FREEMARKER_SUBSTITUTION_PATTERN = Pattern.compile("\\$\\{.*?\\}");
	public static void parseNewTextNodes(String lib,int retrn,String qtype,String html, String ds) {
		if (!LanguageProperties.langEnabled() || !LanguageProperties.langAutoSave()) {
			return;
		}
		
		// Padded program number built from retrn and qtype; it selects the version folder to
		// compare against.
		String pgmName = AppModelUtil.getPaddedAppNumber(retrn, qtype);
		
		// Open working dir (latest file version)
		String versionFolder = MrcPostData.versionFolder(CheckEmbedded.mPowerLoc, lib, pgmName);
		// Yields "" when the folder is missing or empty, in which case versionTexts is empty and
		// every primary text counts as new.
		String versionHTML = getMostRecentFileContent(versionFolder);
		// Get text from nodes
		List<String> versionTexts = extractText(versionHTML);
		List<String> primaryTexts = extractText(html);
		
		//Find out if there are new text nodes
		List<String> newTexts = new ArrayList<String>();
		
		// Exact, case-sensitive comparison of each primary text against every version text. A text
		// repeated in html is added once per occurrence, but the COUNT check in
		// addNewTextToTranslationTable skips the later copies once the first is inserted.
		for (String search:primaryTexts) {
			boolean found = false;
			for (String finding:versionTexts) {
				if (finding.equals(search)) {
					found = true;
				}
			}
			if (found == false) {
				newTexts.add(search);
			}	
		}
		
		// Add new text nodes to translation table
		addNewTextToTranslationTable(newTexts, lib, pgmName, ds);
	}
	
	/**
	 * For each non-blank text, counts MRCLANG rows with the same LANG_DFT and inserts only when
	 * the count is 0. The inserted row holds LANG_TYPE 1, empty LANG_LIB and LANG_APP, the text,
	 * and a random value from getUniqueID as LANG_HASH.
	 */
	public static void addNewTextToTranslationTable(List<String> newTextList, String lib, String pgm, String datasource) {
		
		String querySQL = "SELECT COUNT(*) from MRCAPPLLIB.MRCLANG WHERE LANG_DFT = ?";
		String insertSQL = "INSERT INTO MRCAPPLLIB.MRCLANG (LANG_TYPE,LANG_LIB,LANG_APP,LANG_DFT,LANG_HASH) values (?,?,?,?,?)";
		for(String text:newTextList) {
			if (text == null || text.trim().isEmpty()) {
				continue;
			}
			Object[] args = {text};
			// A failed query or insert for one text is printed and the loop moves on, so one bad
			// text does not stop the rest.
			try {
				int count = SpringStore.getJdbcTpl(datasource).queryForObject(querySQL, args, Integer.class);
				if (count == 0) {
					Object[] insertArgs = {1,"","",text,LanguageUtil.getUniqueID()};
					try {
						SpringStore.getJdbcTpl(datasource).update(insertSQL, insertArgs);
					} catch (DataAccessException e) {
						 e.printStackTrace();
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
					
				}
			} catch (DataAccessException e) {
				 e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Picks the entry with the latest modification time and reads it as UTF-8. Returns "" for a
	 * missing or empty folder, and also when reading fails, for example when the newest entry is a
	 * subdirectory.
	 */
	public static String getMostRecentFileContent(String folderPath) {
		File folder = new File(folderPath);
		String contents = "";
		
		 // Get the list of files in the folder
        File[] files = folder.listFiles();
        
        // listFiles returns null when the path is not a directory or cannot be listed.
        if (files == null || files.length == 0) {
        	return contents;
        }
        
        // Sort the files by last modified date in descending order
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed());

        // Get the most recent file
        File mostRecentFile = files[0];

        // Read the content of the most recent file
        try {
            // Using Apache Commons IO to read the file content
            contents = FileUtils.readFileToString(mostRecentFile, StandardCharsets.UTF_8);
        } catch (IOException e) {
        }
		return contents;
	}
	
	/**
	 * Collects, in document order, every text node whose whitespace-normalised, trimmed text is
	 * non-blank after FreeMarker markup is stripped. Script and style contents are DataNodes in
	 * jsoup, so the TextNode test skips them.
	 */
	public static List<String> extractText(String html) {
		
		Document doc = Jsoup.parse(html);
        List<String> textNodes = new ArrayList<>();
        
        doc.traverse(new NodeVisitor() {
			@Override
            public void tail(Node node, int depth) {
                // No action needed on tail in this context
            }

            @Override
            public void head(Node node, int depth) {
                if (node instanceof TextNode) {
                	
                    // Cast the node to TextNode and get the text
                    String text = ((TextNode) node).text().trim();
                    
                    if (!text.isEmpty()) {
                    	// Remove FreeMarker tags and ${} substitutions
                        text = FREEMARKER_TAG_PATTERN.matcher(text).replaceAll("");
                        text = FREEMARKER_SUBSTITUTION_PATTERN.matcher(text).replaceAll("");
                        
                        // A node holding only markup, e.g. "${name}", becomes empty and is
                        // dropped; otherwise the stripped text is added without another trim.
                        if (text.trim().isEmpty()) {
                        	return; // don't process empty text
                        }
                        
                        textNodes.add(text);
                        
                    }
                }
            }
        });
		
		return textNodes;
	}
	private static final String ALPHANUMERIC_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Builds a 10-character string, each character drawn uniformly by SecureRandom from the 62
     * letters and digits, giving 62^10 possible values, e.g. "aZ3k9QmP0x".
     */
    public static String getUniqueID() {
        StringBuilder result = new StringBuilder(10);
        for (int i = 0; i < 10; i++) {
            int index = RANDOM.nextInt(ALPHANUMERIC_CHARACTERS.length());
            result.append(ALPHANUMERIC_CHARACTERS.charAt(index));
        }
        return result.toString();
    }
}
