package com.jaldelor.micro2;

import com.jaldelor.http.MrcAppContent;
import com.jaldelor.util.URLContent;
import com.jaldelor.util.Utils;

import freemarker.template.TemplateMethodModel;
import freemarker.template.TemplateModelException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Template method that inlines another servlet's or URL's output. With type "assistant" it also
 * reduces that output to the chat container.
 */
public class Import implements TemplateMethodModel {

    private static final Logger log = LogManager.getLogger(Import.class);

    private HttpServletRequest request;
    private HttpServletResponse response;
    private ServletContext context;

    public Import(HttpServletRequest rquest, HttpServletResponse rsponse, ServletContext context) {
        this.request = rquest;
        this.response = rsponse;
        this.context = context;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object exec(List args) throws TemplateModelException {
        String returnValue = "";
        
        if (args.size() == 0) {
            return returnValue;
        }

        String app = (String) args.get(0);
        
        // Check if second parameter is specified
        String type = null;
        // The arguments are (application, type, expandOnLoad), and only the application is
        // required.
        if (args.size() > 1) {
            type = (String) args.get(1);
        }

        returnValue = makeUrlCall(app);
        
        // Process the content based on toolset type
        if ("assistant".equals(type)) {
            // Default openOnLoad to false if not specified
            boolean openOnLoad = false;
            
            // Check for third parameter if type is assistant
            if (args.size() > 2) {
                String expandOnLoad = (String) args.get(2);
                // Only "true", in any letter case, opens the assistant on load. Any other value or
                // a missing value leaves it closed.
                openOnLoad = "true".equalsIgnoreCase(expandOnLoad);
            }
            
            returnValue = processAssistantContent(returnValue, openOnLoad);
        }
        
        return returnValue;
    }

    /**
     * Make a call to servlet or URI with the servlet url
     * @param application servlet name or absolute URL
     * @return content
     */
    public String makeUrlCall(String application) {
        // This local servlet URL is used only when application is not an absolute URL.
        String url = Utils.getLocalServerString(request, context);
        String contextName = context.getContextPath();
        
        url += contextName + "/servlet/" + application;
        url = Utils.checkURIforServlet(request, url);
        
        
        String content = "";

        // A prefix of "http" also covers "https". Such values are fetched as given, and anything
        // else is resolved as a servlet under this context.
        if (application.startsWith("http")) {
            content = URLContent.httpContent(application, request);
        } else {
            content = MrcAppContent.get(request, response, url);
        }
        // Leading and trailing whitespace is removed from the fetched content.
        content = content.trim();
        return content;

    }
    
    /**
     * Process assistant content by extracting the chat container and wrapping it
     * @param htmlContent The full HTML content from the assistant servlet
     * @param openOnLoad Whether to expand the gadget on load
     * @return HTML with just the chat-container wrapped in fixed-page-assistant
     */
    private String processAssistantContent(String htmlContent, boolean openOnLoad) {
        // Only the first ".chat-container" element is kept, wrapped in a fixed-page-assistant div.
        // If no container is found or parsing throws, the unmodified content is returned.
        try {
            // Parse the HTML content
            Document doc = Jsoup.parse(htmlContent);
            
            // Find the div with class "chat-container"
            Element chatContainer = doc.selectFirst(".chat-container");
            
            if (chatContainer != null) {
                // Get the outer HTML of the chat container
                String chatContainerHtml = chatContainer.outerHtml();
                
                // Prepare the wrapper div with the open-on-load class if needed
                String openOnLoadClass = "";
                // The "open-on-load" class is added to the wrapper only when requested, giving
                // "fixed-page-assistant open-on-load".
                if (openOnLoad) {
                    openOnLoadClass = " open-on-load";
                }
                
                // Wrap the chat container in the fixed-page-assistant div
                String wrappedContent = "<div class=\"fixed-page-assistant" + openOnLoadClass + "\">\n" + 
                                       chatContainerHtml + "\n" + 
                                       "</div>";
                
                return wrappedContent;
            } else {
                log.warn("No element with class 'chat-container' found in assistant content");
                // If no chat-container found, return the original content
                return htmlContent;
            }
        } catch (Exception e) {
            log.error("Error processing assistant content: " + e.getMessage(), e);
            // Return original content if processing fails
            return htmlContent;
        }
    }

}
