package com.jaldelor.appmodel.pgm.webservice;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks API endpoint methods or classes that do not require authentication.
 * 
 * Usage example:
 * <pre>
 * @Path("/public-endpoint")
 * @NoAuthentication(reason = "Public informational endpoint")
 * public class PublicInfoEndpoint {
 *     // No authentication required for these endpoints
 * }
 * </pre>
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface NoAuthentication {
    
    /**
     * Optional reason why this endpoint doesn't require authentication.
     * 
     * @return explanation for public access
     */
    String reason() default "";
}
