/*
 * Lists applications by joining the apps table in a caller-named library with a template table,
 * filtered by application type. queryApplications builds the SQL and its bind values separately.
 * The number of "?" placeholders from buildQuery must therefore match the array from
 * buildParameters, and both branch on the same null-or-empty test. The JdbcTemplate for the
 * datasource id comes from SpringStore. ApplicationRowMapper turns each row into an Application
 * and stamps the library name onto every result.
 */
package com.jaldelor.api.utils;

import com.jaldelor.ai.pojo.Application;
import com.jaldelor.dbo.SpringStore;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Service;

@Service
public class ApplicationQueryService {
    /**
     * Queries applications from the database based on the specified parameters.
     *
     * @param mrclib The library name.
     * @param appTypeCodes Optional list of application type codes to filter.
     * @param datasourceId Optional datasource identifier.
     * @return List of Application objects.
     */
    public List<Application> queryApplications(String mrclib, String[] appTypeCodes, String datasourceId) {
        String sql = buildQuery(mrclib, appTypeCodes);
        Object[] parameters = buildParameters(appTypeCodes);
        try {
            // Any failure, including database errors, is rethrown wrapped in an unchecked
            // RuntimeException.
            return SpringStore.getJdbcTpl(datasourceId).query(sql, parameters, new ApplicationRowMapper(mrclib));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the SQL query string based on the provided parameters.
     *
     * @param mrclib The library name.
     * @param appTypeCodes Optional list of application type codes to filter.
     * @return The constructed SQL query string.
     */
    private String buildQuery(String mrclib, String[] appTypeCodes) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT a.APP_TYPE, a.RETRN, a.RETDS, m.CSAPPD ");
        // mrclib goes into the text as a schema qualifier, not as a bind value, because JDBC can
        // only bind values. The library of the joined template table is fixed.
        sql.append("FROM ").append(mrclib).append(".MRCDCTAPPS a ");
        // The double quotes keep the # character as part of the column name.
        sql.append("JOIN MRCAPPLLIB.FENNELIN88 m ON a.APP_TYPE = m.CSMODL AND a.TEMPLATE_NUM = m.\"CSAPP#\" ");
        sql.append("WHERE ");

        // If no app type codes are provided, default to fetching all applications with APP_TYPE != 'S'
        if (appTypeCodes == null || appTypeCodes.length == 0) {
            sql.append("a.APP_TYPE != ?");
        } else {
            // Create placeholders for the number of app type codes provided
            String placeholders = Arrays.stream(appTypeCodes)
                    .map(code -> "?")
                    .collect(Collectors.joining(","));
            sql.append("a.APP_TYPE IN (").append(placeholders).append(")");
        }
        return sql.toString();
    }

    /**
     * Builds the parameters array for the SQL query.
     *
     * @param appTypeCodes Optional list of application type codes to filter.
     * @return The array of parameters.
     */
    private Object[] buildParameters(String[] appTypeCodes) {
        if (appTypeCodes == null || appTypeCodes.length == 0) {
            // This is the value bound to the single "?" of the not-equal filter.
            return new Object[]{"S"};
        } else {
            // The caller's array is passed as it is, so its order and length line up with the
            // placeholders built from that same array.
            return appTypeCodes;
        }
    }

    /**
     * Retrieves the DataSource associated with the given datasourceId.
     * Implement this method based on your application's configuration.
     *
     * @param datasourceId The datasource identifier.
     * @return The DataSource object.
     */
    private DataSource getDataSourceById(String datasourceId) {
        // Implement your logic to resolve the datasource by its ID.
        throw new UnsupportedOperationException("Implement datasource resolution logic");
    }

    /**
     * RowMapper to map the result set to Application objects.
     */
    private static class ApplicationRowMapper implements RowMapper<Application> {
        /**
         * The library given at construction is copied into every mapped Application, because the
         * query does not select it.
         */
        String lib = "";
        public ApplicationRowMapper(String lib){
        	this.lib = lib;
        }
    	
        @Override
        public Application mapRow(ResultSet rs, int rowNum) throws SQLException {
            Application app = new Application();
            
            String appType = rs.getString("APP_TYPE");
            BigDecimal numericAppNumber = rs.getBigDecimal("RETRN");
            String name = rs.getString("RETDS");
            String template = rs.getString("CSAPPD");
            
            app.setAppType(appType);
            // RETRN is read as a BigDecimal and truncated to an int, so any fractional part is
            // dropped.
            app.setNumericAppNumber(numericAppNumber.intValue());
            app.setName(name);
            app.setTemplate(template);
            app.setLib(lib);
            
            // Generate appNumber in the format of appType + 5-digit numeric appNumber + 's'
            String formattedAppNumber = String.format("%s%05ds",appType, numericAppNumber.intValue()); // Pad with zeros to 5 digits
            app.setAppNumber(formattedAppNumber);

            return app;
        }
    }
}
