package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.interfaces.AbstractExternalObjectProcessor;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppField;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * External object that sets the CNUM field (CALCULA002) to a fixed value for all records
 */
public class CnumFieldProcessor extends AbstractExternalObjectProcessor {
    
    private static final Logger log = LogManager.getLogger(CnumFieldProcessor.class);
    private static final String CNUM_FIELD = "CALCULA002";
    private static final String CNUM_VALUE = "300";
    
    @Override
    public void process(List<FieldMnt> records, HttpServletRequest request, List<AppField> appfields) {
        log.debug("Processing records - setting CNUM to 100");
        
        // Set the CNUM field value for all records
        setCnumValue(records);
    }
    
    /**
     * Sets the CNUM field to CNUM_VALUE for all records
     */
    private void setCnumValue(List<FieldMnt> records) {
        // A null or empty list is a no-op.
        if (records == null || records.isEmpty()) {
            log.debug("No records to process");
            return;
        }

        // Set the CNUM field value for all records
        int processedCount = 0;
        for (FieldMnt record : records) {
            // A failure on one record is logged and the loop continues. processedCount counts only
            // the records that succeeded.
            try {
                record.setValue(CNUM_FIELD, CNUM_VALUE);
                // The raw value is set as well as the display value, so both views of the record
                // carry CNUM_VALUE.
                record.setValue_o(CNUM_FIELD, CNUM_VALUE);
                processedCount++;
            } catch (Exception e) {
                log.error("Error setting CNUM field for record: " + e.getMessage(), e);
            }
        }
        log.info("Successfully processed {} records - set CNUM field to 100", processedCount);
    }
    
    /**
     * Checks if the CNUM field is present in the field list
     */
    private boolean hasCnumField(List<AppField> appfields) {
        if (appfields == null) return false;
        
        for (AppField field : appfields) {
            if (CNUM_FIELD.equalsIgnoreCase(field.getName())) {
                return true;
            }
        }
        return false;
    }
}
