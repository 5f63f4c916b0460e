/*
 * Serves a POST endpoint that checks a calculation by running its SQL against the request's
 * datasource. validate finds the database type and the calc's field type, has CalcValidator build
 * the expression, and strips group prefixes from it. testSql then limits the query to one row in
 * the dialect of that database, runs it, and reads the first column in the calc's type. Any
 * failure becomes a message, and the caller wraps it as status "error", or as "success" with an
 * empty message when testSql returns null.
 */
package JallaTix;

import GARTANIA.helper.SQLErrorIngore;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.appmodel.FieldModelUtil;
import com.jaldelor.appmodel.pgm.CalcValidator;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import mrc.common.Platform;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/validateCalc")
public class CalcValidation {

    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    @Context ServletContext context;
    
    private static final Logger log = LogManager.getLogger(CalcValidation.class);
    
    @POST    
    @Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson validate(ApplicationMetadata dataModel, 
            @PathParam("mrclib") String mrclib,
            @QueryParam("calcName") String calcName ) {
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        String datasource = MetaUtil.dsFromAppContextLicensed(request);        
        dataModel.getAppModel().getQTYPE();
        int dbtype = DbTypes.dbType(datasource);
        
        AppModel model = dataModel.getAppModel();
        // This field type later picks the column getter in testSql: 1 reads a string, 2 a double
        // and 3 a date.
        int fieldType = FieldModelUtil.getFieldType(calcName, model);
        
        
        // Builds the model name from QTYPE and the number left-padded with zeros to five digits,
        // so number 42 becomes "00042" after the QTYPE.
        String modelName = model.getQTYPE() + StringUtils.leftPad(Integer.toString(model.getNumber()), 5, "0");
        CalcValidator validator = new CalcValidator(model, modelName, mrclib, 1, calcName);
        
        String expr = validator.getCalcString(dbtype);
        
        // rectify the result to normal view 
        // (remove mrc data dictionary special group indicator prefix)
        expr = expr.replaceAll("__X\\d+", "");
        
        // A null result means the query ran, or that the database type has no row-limit rule.
        String errMsg = testSql(expr, dbtype, fieldType, datasource, mpowerRoot);
        String status = errMsg == null ? "success" : "error";
        // Turns null into an empty string so the response message is never null.
        errMsg = (errMsg == null ? "" : errMsg);
        ResponseJson jresponse = new ResponseJson(status, errMsg, new ArrayList<>());
        return jresponse;
    }    
    
    
    
    /**
     * Returns null on success, or an HTML-formatted error text that the caller shows as is.
     */
    private String testSql(String sql, int dbtype, int calcType, String datasource, String mpowerRoot) {
        String errmsg = null;
        String dbsql  = sql;
        String fetch  = "";       

        // pick the row-limiting clause for the database type
        switch(dbtype) {
        case Platform.DB2_OS400_LOCAL_ACCESS: 
        case Platform.DB2_OS400_CLIENT_ACCESS:
        case Platform.DB2_WINDOWS_NET: 
        case Platform.DB2_WINDOWS_APP:
        case Platform.DERBY:
            fetch  = " FETCH FIRST 1 ROWS ONLY";
            break;
        case Platform.ORACLE_THIN:
            fetch  = " WHERE ROWNUM<=1";
            break;
        case Platform.MYSQL:   
            fetch  = " LIMIT 1";
            break;
        case Platform.POSTGRESQL:   
            fetch  = " LIMIT 1";
            break;
        case Platform.MS_SQL_SERVER:
        case Platform.PROGRESS:
        case Platform.ADVANTAGE:
            fetch  = " TOP 1";
            break;
        // For an unlisted database type no query is run and null comes back, which validate
        // reports as success.
        default: return errmsg;
        }
        
        // TOP goes right after SELECT; the other clauses are appended
        if(dbtype == Platform.MS_SQL_SERVER || dbtype == Platform.PROGRESS || dbtype == Platform.ADVANTAGE) {
            // Requires the SQL to start with the six-character SELECT keyword, for example "SELECT
            // a FROM t" becomes "SELECT TOP 1 a FROM t".
            dbsql  = "SELECT" + fetch + sql.substring(6);
        } else {
            // The clause is added at the end, for example "SELECT a FROM t" becomes "SELECT a FROM
            // t LIMIT 1" on MySQL.
            dbsql += fetch;
        }
        
        // try-with-resources closes the connection on both success and exception.
        try (Connection conn = MrcConnection.getConnection(datasource)) {
            Statement stmt = conn.createStatement();
            log.info("check calc SQL: " + dbsql);
            ResultSet rs = stmt.executeQuery(dbsql);
            // The value read is thrown away; the getter call is there only to force conversion
            // into the calc type, so a type mismatch surfaces as one of the exceptions caught
            // below.
            if (rs.next()) {
                if (calcType == 1) {
                    rs.getString(1);
                } else if (calcType == 2) {
                    rs.getDouble(1);
                } else if (calcType == 3) {
                    rs.getDate(1);
                }
            }
            
            rs.close();
            stmt.close();
        } catch (SQLException sqle) {
            errmsg =  "SQL Expression is invalid. Please check syntax.<br>" + sqle.getMessage();
            // Cuts the message at "(For input string" so the converter's detail after it is
            // dropped.
            int pos = errmsg.indexOf("(For input string");
            if(pos >= 0)
            {
                errmsg = errmsg.substring(0,pos); // revised error message to substring this "(For input string" text
            }
            int vendorCode = sqle.getErrorCode(); // vendor code
            String SQLState = sqle.getSQLState(); // get SQLState including some vendor error code
            errmsg = errmsg + ". Error code: " + vendorCode; // append first vendor code for error message
            errmsg = errmsg + ". SQL State: " +  SQLState; // append sql error state for validate with error code
            // check if error code and SQL state exist in the ignore list.
            String fileLoc = mpowerRoot + "proddata"+File.separator+"conf";
            SQLErrorIngore sqlIgnore = new SQLErrorIngore(fileLoc);
            
            // A vendor code and SQL state pair found in the ignore list adds a hint that saving
            // the calculation again will ignore this error.
            if(sqlIgnore.isIgnore(vendorCode, SQLState))
            {   
                // if exist then show click save again to ignore this check.
                errmsg = errmsg + "<br/><br/>Click 'Save Calculation' again to ignore this error.";
            }

            log.error(sqle.getMessage() + "\n" +dbsql);
        } catch(NumberFormatException e) {
            // Reached when the column value cannot be parsed into the calc type, so the message
            // blames the type instead of the syntax.
            errmsg = "SQL Expression is invalid. The calc type is not suitable for the expression.";
            log.error(e.getMessage() + "\n" +dbsql);
        }
        return errmsg;
    }
}
