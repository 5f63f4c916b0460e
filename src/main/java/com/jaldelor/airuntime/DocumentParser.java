package com.jaldelor.airuntime;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Parses LLM responses containing documents in the delimiter format.
 * Extracts document metadata and content from the response.
 */
public class DocumentParser {
	
	private static final Logger log = LogManager.getLogger(DocumentParser.class);
	
	// Delimiter patterns
	private static final String DOCUMENT_START = "=====DOCUMENT START=====";
	private static final String DOCUMENT_END = "=====DOCUMENT END=====";
	private static final String CONTENT_MARKER = "=====CONTENT=====";
	
	// Regex patterns for metadata extraction (compiled once for efficiency)
	private static final Pattern TYPE_PATTERN = Pattern.compile("TYPE:\\s*([\\w]+)", Pattern.CASE_INSENSITIVE);
	/**
	 * TYPE keeps only word characters after the colon, so "TYPE: text/html" yields "text", which
	 * is stored as "txt". FILENAME takes the rest of the line and is trimmed later. Both match
	 * case-insensitively, and the first match wins.
	 */
	private static final Pattern FILENAME_PATTERN = Pattern.compile("FILENAME:\\s*([^\\n\\r]+)", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Parses LLM response text and extracts all documents found in the delimiter format.
	 * 
	 * @param response The LLM response containing documents
	 * @return List of parsed GeneratedDocument objects
	 */
	public static List<GeneratedDocument> parseDocuments(String response) {
		List<GeneratedDocument> documents = new ArrayList<>();
		
		// Blank input returns a new empty list rather than null.
		if (response == null || response.trim().isEmpty()) {
			return documents;
		}
		
		// Find all documents by tracking positions
		int startIndex = 0;
		// Each search resumes after the previous END. A START with no later END stops the loop,
		// keeping documents already parsed and dropping the unterminated tail.
		while (true) {
			int docStart = response.indexOf(DOCUMENT_START, startIndex);
			if (docStart == -1) {
				break; // No more documents found
			}
			
			// END is searched from this START, so a second START before it ends up inside this
			// block's metadata or content.
			int docEnd = response.indexOf(DOCUMENT_END, docStart);
			if (docEnd == -1) {
				log.warn("Found DOCUMENT START without matching DOCUMENT END");
				break;
			}
			
			// Extract the document block (everything between START and END)
			String documentBlock = response.substring(docStart + DOCUMENT_START.length(), docEnd);
			
			// Parse the document block
			GeneratedDocument doc = parseDocumentBlock(documentBlock);
			if (doc != null) {
				documents.add(doc);
				log.debug("Parsed document: " + doc.getName() + " (type: " + doc.getType() + ")");
			}
			
			// Move past this document end
			startIndex = docEnd + DOCUMENT_END.length();
		}
		
		if (!documents.isEmpty()) {
			log.info("Parsed " + documents.size() + " document(s) from LLM response");
		}
		
		return documents;
	}
	
	/**
	 * Parses a single document block between START and END markers.
	 * 
	 * @param documentBlock The content between START and END delimiters
	 * @return GeneratedDocument or null if parsing fails
	 */
	private static GeneratedDocument parseDocumentBlock(String documentBlock) {
		if (documentBlock == null || documentBlock.trim().isEmpty()) {
			return null;
		}
		
		// Find the CONTENT marker to split metadata from content
		int contentIndex = documentBlock.indexOf(CONTENT_MARKER);
		if (contentIndex == -1) {
			log.warn("Document block missing CONTENT marker");
			return null;
		}
		
		// Extract metadata section (before CONTENT marker)
		String metadataSection = documentBlock.substring(0, contentIndex);
		
		// Extract content section (after CONTENT marker)
		String contentSection = documentBlock.substring(contentIndex + CONTENT_MARKER.length());
		
		// Extract type from metadata
		String type = extractType(metadataSection);
		
		// Extract filename from metadata
		String filename = extractFilename(metadataSection);
		
		if (filename == null || filename.trim().isEmpty()) {
			log.warn("Document block missing FILENAME");
			return null;
		}
		
		// Clean up the content (trim whitespace but preserve internal formatting)
		String content = contentSection.trim();
		
		// Create and return the GeneratedDocument
		GeneratedDocument doc = new GeneratedDocument(filename, content, type);
		
		return doc;
	}
	
	/**
	 * Extracts the document type from metadata section.
	 * Looks for "TYPE: <value>" pattern and normalizes to lowercase.
	 * 
	 * @param metadata The metadata section text
	 * @return Document type (html, pdf, txt, markdown, etc.) or "txt" if not found
	 */
	private static String extractType(String metadata) {
		Matcher matcher = TYPE_PATTERN.matcher(metadata);
		if (matcher.find()) {
			String type = matcher.group(1).toLowerCase();
			// Normalize common type variations
			switch (type) {
				// Normalization examples: "MD" becomes "markdown" and "Text" becomes "txt". The
				// other listed types pass through lowercased.
				case "html":
				case "pdf":
				case "txt":
				case "text":
				case "markdown":
				case "md":
				case "csv":
				case "json":
				case "xml":
					// Normalize to standard types
					return type.equals("text") ? "txt" : (type.equals("md") ? "markdown" : type);
				// Unknown types degrade to "txt", so the type is never null.
				default:
					log.warn("Unknown document type: " + type + ", defaulting to txt");
					return "txt";
			}
		}
		
		// Default to txt if not specified
		return "txt";
	}
	
	/**
	 * Extracts the filename from metadata section.
	 * Looks for "FILENAME: <value>" pattern.
	 * 
	 * @param metadata The metadata section text
	 * @return Filename or null if not found
	 */
	private static String extractFilename(String metadata) {
		Matcher matcher = FILENAME_PATTERN.matcher(metadata);
		if (matcher.find()) {
			return matcher.group(1).trim();
		}
		return null;
	}
	
	/**
	 * Checks if the response contains any document markers.
	 * Useful for quickly determining if parsing is needed.
	 * 
	 * @param response The LLM response
	 * @return true if response contains document markers
	 */
	public static boolean containsDocuments(String response) {
		// This only checks that both markers are present. True does not ensure parseDocuments
		// finds a document, for example when END comes before START or a block has no FILENAME.
		return response != null 
				&& response.contains(DOCUMENT_START) 
				&& response.contains(DOCUMENT_END);
	}
}
