/*
 * Runs the SQL stored procedures configured for a location against a set of maintenance records
 * and writes their results back into those records. The fields location, model, lib and request
 * are not declared here, so they come from AbstractExternalObjectProcessor. process picks every
 * external object of type "S" at the current location and calls each one once per record, with
 * procedures in the outer loop and records in the inner one. Because the same record object is
 * updated, outputs written by one procedure become inputs to the next. For each call, the object's
 * parameter list drives three aligned steps: SQL types from the page's app fields, input values
 * bound by 1-based position, and outputs read back by that same position.
 */
package com.jaldelor.appmodel.pgm.webservice;

import com.jaldelor.appmodel.ExternalObject;
import com.jaldelor.appmodel.ExternalObjectParameter;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.JField;
import com.jaldelor.appmodel.interfaces.AbstractExternalObjectProcessor;
import com.jaldelor.dbo.ProcedureAS400;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.util.Utils;
import com.jaldelor.webservice.WebServiceUtil;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SqlStoredProcedureProcessor extends AbstractExternalObjectProcessor {
    
    private static final Logger log = LogManager.getLogger(SqlStoredProcedureProcessor.class);
    
    @Override
    public void process(List<FieldMnt> records, HttpServletRequest request, List<AppField> appfields) {
        // An empty result makes the whole call do nothing.
        List<ExternalObject> sqlProcedures = findSqlProcedures(location);
        
        for (ExternalObject procedure : sqlProcedures) {
            for (FieldMnt record : records) {
                executeSqlProcedure(procedure, record, request, appfields);
            }
        }
    }
    
    @Override
    public void process(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
        // Grid entry point: it only takes the app fields from the page attributes and hands
        // everything to the list-based overload.
        List<AppField> appfields = attrmnt.getAppfields();
        process(records, request, appfields);
    }
    
    /**
     * Find external objects of type 'S' (SQL Stored Procedure) at the specified location
     */
    private List<ExternalObject> findSqlProcedures(String location) {
        // With no model or no external objects, the result is an empty immutable list, so process
        // loops zero times.
        if (model == null || model.getExternalObjects() == null) {
            return List.of();
        }
        
        // Both filters must pass: type exactly "S" and a location equal to the one passed in. The
        // model's list order is kept, and that order decides which procedure runs first.
        return model.getExternalObjects().stream()
            .filter(extObj -> "S".equals(extObj.getType()))
            .filter(extObj -> location.equals(extObj.getLocation()))
            .collect(Collectors.toList());
    }
    
    /**
     * Execute the SQL stored procedure
     */
    private void executeSqlProcedure(ExternalObject extObj, FieldMnt record, HttpServletRequest request, List<AppField> appfields) {
        try {
            // The visitor, looked up from the request and the inherited lib, supplies both the
            // datasource and the procedure name format used below.
            Visitor vis = WebServiceUtil.getVisitor(request, lib);
            
            // Build procedure name with schema if provided
            String procedureName = buildProcedureName(extObj);
            
            // Get datasource from session
            String sessionDs = vis.getDatasourceType();
            
            // Build parameter types
            int[] paramTypes = buildParameterTypes(extObj, appfields);
            
            // Apply procedure name formatting
            procedureName = Utils.fmtProcedure(procedureName, vis.getProcNameFmt());
            
            // Create and execute the procedure
            ProcedureAS400 proc = new ProcedureAS400(sessionDs, procedureName, paramTypes);
            
            // setSqlParm fills this map, and execute then reads it, so it must exist before the
            // parameters are mapped.
            Map<String, Object> inParams = new HashMap<>();
            
            // Map input parameters
            mapInputParameters(extObj, proc, record, inParams, paramTypes, appfields);
            
            // Execute the procedure
            Map<String, Object> outParams = proc.execute(inParams);
            
            // Map output parameters back to record
            mapOutputParameters(extObj, record, outParams, appfields);
            
            log.info("Executed SQL procedure {} at location {}", extObj.getName(), extObj.getLocation());
            
        } catch (Exception e) {
            // Any exception, including one raised while building the call, is logged with its
            // stack trace and swallowed, so the remaining records and procedures still run.
            log.error("Error executing SQL procedure {}: {}", extObj.getName(), e.getMessage(), e);
        }
    }
    
    /**
     * Build procedure name with optional schema prefix
     */
    private String buildProcedureName(ExternalObject procedure) {
        String schema = procedure.getSchema();
        String program = procedure.getProgram();
        
        // Example: schema "LIB" and program "CALC" give "LIB.CALC"; a null or empty schema gives
        // "CALC" alone.
        if (schema != null && !schema.isEmpty()) {
            return schema + "." + program;
        }
        
        return program;
    }
    
    /**
     * Build parameter types array for ProcedureAS400
     */
    private int[] buildParameterTypes(ExternalObject procedure, List<AppField> appfields) {
        // A missing parameter list gives a zero-length array, which matches the early returns in
        // mapInputParameters and mapOutputParameters.
        if (procedure.getParameters() == null) {
            return new int[0];
        }
        
        int[] types = new int[procedure.getParameters().size()];
        
        for (int i = 0; i < procedure.getParameters().size(); i++) {
            ExternalObjectParameter param = procedure.getParameters().get(i);
            String fieldName = param.getField();
            
            // Get field type from model
            int fieldType = getFieldType(fieldName, appfields);
            // Types are stored at index i in parameter-list order, and mapInputParameters reads
            // them back as paramTypes[i]. A field not found in the app fields gets type 1, which
            // maps to 1.
            types[i] = mapFieldTypeToProcedureType(fieldType);
        }
        
        return types;
    }
    
    /**
     * Map input parameters to procedure parameters
     */
    private void mapInputParameters(ExternalObject extObj, ProcedureAS400 proc, FieldMnt record, 
                                   Map<String, Object> inParams, int[] paramTypes, List<AppField> appfields) {
        List<ExternalObjectParameter> parameters = extObj.getParameters();
        
        if (parameters == null) {
            return;
        }
        
        for (int i = 0; i < parameters.size(); i++) {
            ExternalObjectParameter param = parameters.get(i);
            String fieldName = param.getField();
            String constant = param.getConstant();
            String defaultValue = param.getDefaultValue();
            
            Object value = null;
            
            // The precedence is constant, then record field, then default value, and an empty
            // string counts as absent. When none is set, the value stays null but the parameter is
            // still passed.
            if (constant != null && !constant.isEmpty()) {
                // Use constant value
                value = constant;
            } else if (fieldName != null && !fieldName.isEmpty()) {
                // Get value from record field
                value = getFieldValue(record, fieldName);
            } else if (defaultValue != null && !defaultValue.isEmpty()) {
                // Use default value
                value = defaultValue;
            }
            
            // Positions are 1-based: the first parameter goes in as position 1 with paramTypes[0].
            proc.setSqlParm(inParams, i + 1, paramTypes[i], value, fieldName, appfields);
        }
    }
    
    /**
     * Map output parameters back to FieldMnt record
     */
    private void mapOutputParameters(ExternalObject procedure, FieldMnt record, 
                                     Map<String, Object> outParams, List<AppField> appfields) {
        List<ExternalObjectParameter> parameters = procedure.getParameters();
        
        // A null result map from execute means nothing is written back.
        if (parameters == null || outParams == null) {
            return;
        }
        
        for (int i = 0; i < parameters.size(); i++) {
            ExternalObjectParameter param = parameters.get(i);
            String fieldName = param.getField();
            
            // Only parameters bound to a field are written back. Constant-only or default-only
            // parameters are skipped, but they still use up a position number.
            if (fieldName != null && !fieldName.isEmpty()) {
                // Output values are keyed by position: P1, P2, P3, ...
                String paramKey = "P" + (i + 1);
                // Example: the third parameter, i = 2, is read from key "P3". A null value leaves
                // the field unchanged.
                Object outputValue = outParams.get(paramKey);
                
                if (outputValue != null) {
                    setFieldValue(record, fieldName, outputValue, appfields);
                }
            }
        }
    }
    
    /**
     * Get field value from FieldMnt record
     */
    private Object getFieldValue(FieldMnt record, String fieldName) {
        try {
            // Try fldValue0 first
            String rawValue = record.fldValue0(fieldName);
            // Both null and the text "not found" count as a miss, and then fldValue is asked
            // instead. Any exception gives null, which is bound as a null input.
            if (rawValue != null && !rawValue.equals("not found")) {
                return rawValue;
            }
            
            // If not found, fall back to fldValue
            return record.fldValue(fieldName);
        } catch (Exception e) {
            log.debug("Could not get field value for {}: {}", fieldName, e.getMessage());
            return null;
        }
    }
    
    /**
     * Set field value in FieldMnt record
     */
    private void setFieldValue(FieldMnt record, String fieldName, Object value, List<AppField> appfields) {
        try {
            // Convert value to string
            String stringValue = value != null ? value.toString() : "";
            // Both the current value and the _o value are set, so the record holds the procedure's
            // output in each.
            record.setValue(fieldName, stringValue);
            
            // Also update the original value
            int fieldType = getFieldType(fieldName, appfields);
            // Type 2 is the field type that mapFieldTypeToProcedureType turns into 0. Only a
            // BigDecimal output for such a field goes through the typed setter.
            if (fieldType == 2 && value instanceof BigDecimal) {
                // Use the typed "_o" setter for decimal fields
                String setterMethod = "set" + fieldName.toUpperCase() + "_o";
                try {
                    record.getClass().getMethod(setterMethod, BigDecimal.class).invoke(record, value);
                } catch (Exception e) {
                    // If the typed setter doesn't exist, fall back to string version
                    record.setValue_o(fieldName, stringValue);
                }
            } else {
                record.setValue_o(fieldName, stringValue);
            }
        } catch (Exception e) {
            // Errors here are only logged at debug level, so a failed write is silent at normal
            // log levels.
            log.debug("Could not set field value for {}: {}", fieldName, e.getMessage());
        }
    }
    
    /**
     * Get field type from model
     */
    private int getFieldType(String fieldName, List<AppField> appfields) {
        // The first app field whose getName equals fieldName wins, and the model field is fetched
        // through its realName. A null list or a null fieldName gives the default 1.
        if (appfields != null) {
            for (AppField field : appfields) {
                JField jField = FieldModelUtil.getField(field.realName(), model);
                if (fieldName != null && fieldName.equals(field.getName())) {
                    return jField.getType();
                }
            }
        }
        
        // Default type if not found
        return 1;
    }
    
    /**
     * Map JField type to SQL procedure type constant
     */
    private int mapFieldTypeToProcedureType(int fieldType) {
        // Example: field type 3 gives 91, type 2 gives 0, and type 1 or any unlisted value gives
        // 1.
        switch (fieldType) {
            case 2:
                return 0;
            case 3:
                return 91;
            case 4:
                return 92;
            case 5:
                return 93;
            default:
                return 1;
        }
    }
    
    /**
     * Get session datasource
     */
    private String getSessionDataSource() {
        // Same lookup as in executeSqlProcedure, but it returns "default" when the visitor cannot
        // be obtained.
        try {
            Visitor vis = WebServiceUtil.getVisitor(request, lib);
            return vis.getDatasourceType();
        } catch (Exception e) {
            log.debug("Could not get session datasource, using default", e);
            return "default";
        }
    }
}
