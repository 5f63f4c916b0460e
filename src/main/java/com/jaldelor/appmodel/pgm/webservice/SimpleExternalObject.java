/*
 * A sample processor run over a batch of FieldMnt records. It logs the record count, library and
 * application name from state inherited from the base class, reads a request parameter and stores
 * the current time in the session. It then normalizes each record's NAME value in place by
 * trimming and upper-casing it.
 */
package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.interfaces.AbstractExternalObjectProcessor;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppField;

import jakarta.servlet.http.HttpServletRequest;

import java.time.Instant;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Example external object processor that demonstrates the basic functionality
 * of the external object system.
 * 
 * This class shows how to:
 * - Extend AbstractExternalObjectProcessor
 * - Process FieldMnt objects
 * - Access request parameters
 * - Modify field data
 */
public class SimpleExternalObject extends AbstractExternalObjectProcessor {
    
    /** Logger for this class */
    private static final Logger log = LogManager.getLogger(SimpleExternalObject.class);
    
    /**
     * Process the FieldMnt objects.
     * 
     * This example demonstrates:
     * - Logging the total number of records
     * - Accessing request parameters
     * - Modifying field values
     * - Using utility methods from the base class
     *
     * @param fieldMnts List of FieldMnt objects to process
     * @param request The HTTP servlet request for parameter access
     * @param appfields List of AppField objects for field metadata
     */
    @Override
    public void process(List<FieldMnt> fieldMnts, HttpServletRequest request, List<AppField> appfields) {
        // lib and model are inherited from AbstractExternalObjectProcessor and must be set before
        // process is called.
        log.info("Processing {} records in library: {}", fieldMnts.size(), this.lib);
        log.info("Application: {}", model.getName());
        getRequestParam("userInput", "default");
        // Store process time in session
        setSessionAttribute("lastProcess", Instant.now());
        
        // Process each record using the generic FieldMnt interface
        for (FieldMnt fieldMnt : fieldMnts) {
            // Records whose NAME is null are left alone; e.g. "  smith " becomes "SMITH", with
            // upper-casing in the default locale.
            String name = fieldMnt.fldValue("NAME");
            if (name != null) {
                // Trim and uppercase the name
                fieldMnt.setValue("NAME", name.trim().toUpperCase());
            }
        }
        
    }
}
