/*
 * Runs an LLM tool that is backed by a stored procedure. execute checks that the tool names a
 * library and a program. executeProcedure then builds a JDBC call escape for library.program with
 * one placeholder per declared tool argument, and runs it through the JDBC template that
 * SpringStore returns for the datasource. Inside the callback, in and inout arguments are bound,
 * out and inout arguments are registered, and after execution any returned rows and out values are
 * gathered into a map. execute serializes that map with Gson, and any failure becomes the
 * status/message error JSON.
 */
package com.jaldelor.airuntime;

import com.google.gson.Gson;
import com.jaldelor.dbo.SpringStore;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.springframework.jdbc.core.CallableStatementCallback;

public class AIProcedureToolExecutor {

    private static final Logger log = Logger.getLogger(AIProcedureToolExecutor.class);
    private static final Gson gson = new Gson();

    public static String execute(AITool aiToolConfig, String datasource, Map<String, Object> paramValues) {
        try {
            log.debug("Executing external object procedure: " + aiToolConfig.getName());

            if(aiToolConfig.getObjectLib() == null || aiToolConfig.getObjectLib().trim().isEmpty()) {
                return createErrorResponse("Object library not specified for tool: " + aiToolConfig.getName());
            }
            if(aiToolConfig.getObjectProgram() == null || aiToolConfig.getObjectProgram().trim().isEmpty()) {
                return createErrorResponse("Object program not specified for tool: " + aiToolConfig.getName());
            }

            Map<String, Object> result = executeProcedure(aiToolConfig, datasource, paramValues);

            String jsonResponse = gson.toJson(result);
            log.debug("Procedure execution completed successfully for: " + aiToolConfig.getName());

            return jsonResponse;

        } catch(Exception e) {
            log.error("Error executing external object procedure: " + aiToolConfig.getName(), e);
            return createErrorResponse("Procedure execution failed: " + e.getMessage());
        }
    }

    private static Map<String, Object> executeProcedure(AITool aiToolConfig, String datasource, Map<String, Object> paramValues) {
        String procName = aiToolConfig.getObjectLib() + "." + aiToolConfig.getObjectProgram();
        List<AITool.ToolArgument> params = aiToolConfig.getArguments();

        // For example, library LIB, program PGM and three arguments give {call LIB.PGM(?,?,?)},
        // and placeholder i+1 always belongs to argument i.
        String sql = "{call " + procName + "(" + String.join(",", Collections.nCopies(params.size(), "?")) + ")}";

        try {
            return SpringStore.getJdbcTpl(datasource).execute(sql, (CallableStatementCallback<Map<String, Object>>) cs -> {
                Map<String, Object> output = new HashMap<>();

                for(int i = 0; i < params.size(); i++) {
                    AITool.ToolArgument param = params.get(i);
                    String direction = param.getInout();
                    String type = param.getDataType();

                    // JDBC parameter indexes start at 1.
                    int paramIndex = i + 1;

                    if("in".equals(direction) || "inout".equals(direction)) {
                        Object value = paramValues.get(param.getName());
                        String val = value == null ? "" : value.toString();

                        // Values arrive as text. A number argument that is missing or blank is
                        // sent as 0, while a non-numeric value makes the BigDecimal constructor
                        // throw, which ends the call with an error response.
                        if("number".equals(type)) {
                            if(val == null || val.trim().isEmpty()) val = "0";
                            cs.setObject(paramIndex, new BigDecimal(val));
                        } else {
                            cs.setObject(paramIndex, val);
                        }
                    }

                    // An inout argument goes through both steps, so it is bound and also
                    // registered for output at the same index.
                    if("out".equals(direction) || "inout".equals(direction)) {
                        cs.registerOutParameter(paramIndex, getSqlType(type));
                    }
                }

                // execute returns true only when the first result is a result set, and only that
                // first set is read, each row becoming a map from column name to value.
                boolean hasResults = cs.execute();

                if(hasResults) {
                    List<Map<String, Object>> resultSet = new ArrayList<>();
                    try(ResultSet rs = cs.getResultSet()) {
                        ResultSetMetaData meta = rs.getMetaData();
                        while(rs.next()) {
                            Map<String, Object> row = new HashMap<>();
                            for(int i = 1; i <= meta.getColumnCount(); i++) {
                                row.put(meta.getColumnName(i), rs.getObject(i));
                            }
                            resultSet.add(row);
                        }
                    }
                    output.put("resultSet", resultSet);
                }

                for(int i = 0; i < params.size(); i++) {
                    AITool.ToolArgument param = params.get(i);
                    String direction = param.getInout();
                    if("out".equals(direction) || "inout".equals(direction)) {
                        // Each out value is stored under its argument's own name, next to any
                        // resultSet key.
                        output.put(param.getName(), cs.getObject(i + 1));
                    }
                }

                return output;
            });
        } catch(Exception e) {
            // Wrapping the exception lets execute's catch turn it into error JSON.
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps a tool data type to a JDBC type when an out parameter is registered. The match ignores
     * case, and anything other than NUMBER, ALPHA included, registers as VARCHAR. Binding above
     * compares against lowercase number exactly, so a type written NUMBER is bound as text but
     * registered as DECIMAL.
     */
    private static int getSqlType(String type) {
        switch(type.toUpperCase()) {
            case "ALPHA":
                return Types.VARCHAR;
            case "NUMBER":
                return Types.DECIMAL;
            default:
                return Types.VARCHAR;
        }
    }

    private static String createErrorResponse(String message) {
        JSONObject error = new JSONObject();
        error.put("status", "error");
        error.put("message", message);
        return error.toJSONString();
    }
}
