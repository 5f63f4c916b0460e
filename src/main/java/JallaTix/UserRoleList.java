/*
 * Returns the MRCSEC6 role records stored in the path library as JSON. They are read through the
 * licensed datasource from the request's application context. The table qualifier is the library,
 * plus "dbo." on MS SQL Server. The list of records is the single element of the response data.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.MrcConnection;
import com.dalvalix.sql.DbTypes;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Platform;
import mrc.dictionary.MRCSEC6;

@Path("/{mrclib}/userroles")
public class UserRoleList {
    private static final long serialVersionUID = 1L;
    @Context ServletContext context;
    @Context HttpServletRequest request;

    @GET
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getUserRoles(@PathParam("mrclib") String mrclib) {
        
        List<Object> data = new ArrayList<Object>();
        String status = "error";
        String message = "";
        
        MetaUtil.mpowerRoot(context);
        // The licensed variant of the datasource lookup is used here, unlike the other endpoints.
        String datasource = MetaUtil.dsFromAppContextLicensed(request);
        
        String qli = mrclib + ".";
        int dbType = DbTypes.dbType(datasource);
        // This database type needs the dbo schema in the qualifier
        if (dbType == Platform.MS_SQL_SERVER) qli += "dbo.";
        Connection conn = null;
        try {
            // The library name qualifies the table in the SQL, so only plain identifiers are accepted
            if (mrclib != null && mrclib.matches("[A-Za-z0-9_$#@]+")) {
                conn = MrcConnection.getConnection(datasource);
                List<MRCSEC6> roles = MRCSEC6.records(qli, conn);
                data.add(roles);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            message = e.getMessage();
            // The response carries the exception message; the finally block still closes any open
            // connection before the return takes effect.
            return new ResponseJson(status, message, data);
        }
        finally {
            // The connection stays null when the name check fails or getConnection throws.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException e) {
                    // A failure while closing is only printed and does not change the response.
                    e.printStackTrace();
                }
            }
        }
        
        status = "success";
        
        return new ResponseJson(status, message, data);
    }
}
