package com.jaldelor.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers that pull level-2 "## " sections, fenced code and JSON out of a model reply.
 * Missing content comes back as "", except in extractJsonFromMarkdown, which returns null.
 */
public class MarkdownResponseParser {
    
    /**
     * Extract content for a specific markdown section from an LLM response
     * @param response The full LLM response text
     * @param sectionKey The section key to extract content for (e.g., "message", "code", "html")
     * @return The content under that section, or empty string if not found
     */
    public static String extractSection(String response, String sectionKey) {
        // Create regex pattern to find the section - case insensitive to handle variations
        String pattern = "## " + Pattern.quote(sectionKey) + "\\s*\\n(.*?)(?=\\n## |$)";
        // Pattern.quote makes keys with regex characters match literally. The key must be followed
        // only by whitespace and a newline, so key "Code" does not match "## Code block", and a
        // heading on the last line with no newline is never found. DOTALL plus the lazy body stops
        // at the next "\n## " or at the end of input, and the match ignores case ("data url" finds
        // "## Data URL").
        Pattern regex = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher matcher = regex.matcher(response);
        
        // Only the first matching heading is used, so a duplicate section is ignored.
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        // A missing section and an empty section both give ""; use hasSection to tell them apart.
        return "";
    }
    
    /**
     * Extract content from code blocks within a specific section
     * @param response The full LLM response text
     * @param sectionKey The section key to extract code from
     * @return The code content (cleaned of markdown formatting), or empty string if not found
     */
    public static String extractCode(String response, String sectionKey) {
        // The code block is searched only inside the named section, never across the whole reply.
        String sectionContent = extractSection(response, sectionKey);
        if (sectionContent.isEmpty()) {
            return "";
        }
        
        // Extract content from code blocks (```language ... ```)
        Pattern codeBlockPattern = Pattern.compile("```\\w*\\s*([\\s\\S]*?)\\s*```");
        // This takes the first fence in the section, with its optional language word dropped. For
        // example, "```javascript\nfetch(x)\n```" gives "fetch(x)". Later blocks in the same
        // section are not returned.
        Matcher matcher = codeBlockPattern.matcher(sectionContent);
        
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        
        // If no code blocks, return the raw content
        return sectionContent;
    }
    
    /**
     * Extract multiple sections at once
     * @param response The full LLM response text
     * @param sectionKeys Array of section keys to extract
     * @return Map of section keys to their content
     */
    public static Map<String, String> extractSections(String response, String... sectionKeys) {
        // HashMap iteration does not follow argument order. Keys keep the caller's casing, and a
        // missing section maps to "".
        Map<String, String> sections = new HashMap<>();
        for (String key : sectionKeys) {
            sections.put(key, extractSection(response, key));
        }
        return sections;
    }
    
    /**
     * Extract multiple code sections at once
     * @param response The full LLM response text
     * @param sectionKeys Array of section keys to extract code from
     * @return Map of section keys to their code content
     */
    public static Map<String, String> extractCodeSections(String response, String... sectionKeys) {
        // Same rules as extractSections, with values taken from extractCode.
        Map<String, String> codeSections = new HashMap<>();
        for (String key : sectionKeys) {
            codeSections.put(key, extractCode(response, key));
        }
        return codeSections;
    }
    
    /**
     * Check if a section exists in the response (case-insensitive)
     * @param response The full LLM response text
     * @param sectionKey The section key to check for
     * @return true if the section exists
     */
    public static boolean hasSection(String response, String sectionKey) {
        // This is the heading part of the extractSection pattern without a body, so it is true
        // even where extractSection returns "".
        String pattern = "## " + Pattern.quote(sectionKey) + "\\s*\\n";
        Pattern regex = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        return regex.matcher(response).find();
    }
    
    /**
     * Get all section names found in the response
     * @param response The full LLM response text
     * @return Array of section names found (preserving case from response)
     */
    public static String[] getAllSectionNames(String response) {
        // The match is not anchored to line starts, so "## " anywhere counts, and "### Foo" yields
        // "Foo". Names come in document order, and duplicates are kept.
        Pattern pattern = Pattern.compile("## ([^\\n]+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(response);
        
        return matcher.results()
                .map(result -> result.group(1).trim())
                .toArray(String[]::new);
    }
    
    /**
     * Extract JSON content from markdown code blocks
     * @param response The full LLM response text
     * @return The JSON content, or null if not found
     */
    public static String extractJsonFromMarkdown(String response) {
        // First try to find ```json blocks specifically
        Pattern jsonBlockPattern = Pattern.compile("```json\\s*([\\s\\S]*?)\\s*```", Pattern.CASE_INSENSITIVE);
        Matcher matcher = jsonBlockPattern.matcher(response);
        
        // The first ```json block anywhere wins, even if an untagged JSON block comes before it.
        if (matcher.find()) {
            return matcher.group(1).trim();
        }
        
        // If no ```json found, look for any code block that contains JSON
        Pattern codeBlockPattern = Pattern.compile("```\\s*([\\s\\S]*?)\\s*```");
        // Tagged blocks such as ```javascript keep their language word at the front of the
        // captured text, so they fail the "{" check. Only untagged blocks can match here, and
        // top-level arrays are never accepted.
        matcher = codeBlockPattern.matcher(response);
        
        while (matcher.find()) {
            String content = matcher.group(1).trim();
            // Check if this looks like JSON (starts with { and ends with })
            if (content.startsWith("{") && content.endsWith("}")) {
                return content;
            }
        }
        
        // Unlike the other extractors, a miss here yields null.
        return null;
    }
    
    // Main method for testing
    public static void main(String[] args) {
        String sampleResponse = """
            Some intro text here...
            
            ## Message
            Creating a sales bar chart with the specified parameters.
            
            ## data url
            /mrcjava/servlet/DEMOMP.R00050s?someparm=parmvalue&run=1
            
            ## Code
            ```javascript
            fetch('/api/data')
              .then(response => response.json())
              .then(data => {
                console.log('Data loaded');
              });
            ```
            
            ## HTML
            ```html
            <div id="chart">Chart goes here</div>
            ```
            
            ## Notes
            Additional implementation notes go here.
            """;
        
        // Test extracting individual sections
        System.out.println("Message: " + extractSection(sampleResponse, "message"));
        // Key casing differs from the heading on purpose, to exercise case-insensitive lookup.
        System.out.println("Data URL: " + extractSection(sampleResponse, "Data URL"));
        System.out.println("Notes: " + extractSection(sampleResponse, "NOTES"));
        
        // Test extracting code
        System.out.println("\\nJavaScript Code:");
        System.out.println(extractCode(sampleResponse, "code"));
        
        System.out.println("\\nHTML Code:");
        System.out.println(extractCode(sampleResponse, "html"));
        
        // Test extracting multiple sections
        System.out.println("\\nMultiple sections:");
        Map<String, String> sections = extractSections(sampleResponse, "message", "data url", "notes");
        sections.forEach((key, value) -> System.out.println(key + ": " + value));
        
        // Test extracting multiple code sections
        System.out.println("\\nMultiple code sections:");
        Map<String, String> codeSections = extractCodeSections(sampleResponse, "code", "html");
        codeSections.forEach((key, value) -> System.out.println(key + ":\\n" + value));
        
        // Test case-insensitive section checking
        System.out.println("\\nSection checks:");
        System.out.println("Has 'message' section: " + hasSection(sampleResponse, "message"));
        System.out.println("Has 'missing' section: " + hasSection(sampleResponse, "missing"));
        
        // Test getting all section names
        System.out.println("\\nAll sections found:");
        String[] allSections = getAllSectionNames(sampleResponse);
        for (String section : allSections) {
            System.out.println("- " + section);
        }
        
        System.out.println("\\n=== FusionCharts Usage ===");
        String message = extractSection(sampleResponse, "message");
        String dataURL = extractSection(sampleResponse, "data url");
        String jsCode = extractCode(sampleResponse, "code");
        
        System.out.println("Parsed FusionCharts Response:");
        System.out.println("Message: " + message);
        System.out.println("Data URL: " + dataURL);
        System.out.println("JavaScript Code: " + jsCode);
    }

}
