package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.interfaces.AbstractExternalObjectProcessor;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppField;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Simple example external object that processes records
 * Demonstrates the basic structure without model-specific logic
 */
public class ExampleExternalObject extends AbstractExternalObjectProcessor {
    
    private static final Logger log = LogManager.getLogger(ExampleExternalObject.class);
    
    @Override
    public void process(List<FieldMnt> records, HttpServletRequest request, List<AppField> appfields) {
        // records.size() dereferences the list, so a null list throws here before any record is
        // touched.
        log.info("Processing {} records in library: {}", records.size(), lib);
        
        // Get optional request parameters
        getRequestParam("customParam", "default");
        
        // Access model information
        if (model != null) {
            log.debug("Processing for application: {}", model.getName());
        }
        
        // Set session attributes if needed
        setSessionAttribute("lastProcessedCount", records.size());
        
        // Process each record
        for (FieldMnt record : records) {
            processRecord(record);
        }
    }
    
    /**
     * Only the display value is changed through setValue; the raw value stays as it was. The
     * parameter must equal "true" exactly, including case. Records without a NAME value are left
     * unchanged.
     */
    private void processRecord(FieldMnt record) {
        // Example: modify existing data
        if ("true".equals(getRequestParam("uppercase"))) {
            // Uppercase the NAME field if it exists
            String nameValue = record.fldValue("NAME");
            if (nameValue != null) {
                record.setValue("NAME", nameValue.toUpperCase());
            }
        }
    }
    
}
