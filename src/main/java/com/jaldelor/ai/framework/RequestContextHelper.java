/*
 * Wraps a JAX-RS operation with chat service startup and a request context that is set before it
 * runs and cleared after. executeWithContext initialises ChatService, stores a RequestData built
 * from the servlet objects, runs the supplied operation and clears the holder in a finally block,
 * so the clear happens whether the operation returns or throws. The shorter overload passes no
 * chat request.
 */
package com.jaldelor.ai.framework;

import com.jaldelor.ai.chat.ChatRequest;
import com.jaldelor.ai.chat.ChatService;
import com.jaldelor.api.utils.RequestData;
import com.jaldelor.api.utils.RequestDataHolder;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.core.Response;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RequestContextHelper {
    
    private static final Logger log = LogManager.getLogger(RequestContextHelper.class);
    
    public static Response executeWithContext(
            HttpServletRequest request,
            HttpServletResponse servletResponse,
            ServletContext context,
            String mrclib,
            ChatRequest chatRequest,
            Supplier<Response> operation) {
        
        // Initialize service
        try {
            ChatService.init();
        } catch (Exception e) {
            log.error("Failed to initialize ChatService", e);
            // This failure returns a plain string entity rather than a ResponseJson error body,
            // and the operation never runs.
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR)
                .entity("Service initialization failed")
                .build();
        }
        
        // Set request context
        try {
            RequestDataHolder.set(new RequestData(
                request, 
                servletResponse, 
                context, 
                mrclib, 
                chatRequest != null ? chatRequest.getChatContext() : null
            ));
        } catch (Exception e) {
            log.error("Failed to set request context", e);
            // Continue - this shouldn't block the request
        }
        
        try {
            // Exceptions from the operation reach the caller after the holder is cleared.
            return operation.get();
        } finally {
            // Clean up
            RequestDataHolder.clear();
        }
    }
    
    public static Response executeWithContext(
            HttpServletRequest request,
            HttpServletResponse servletResponse,
            ServletContext context,
            String mrclib,
            Supplier<Response> operation) {
        
        return executeWithContext(request, servletResponse, context, mrclib, null, operation);
    }
}
