/*
 * Returns the 15 most recent history rows for a user in one library, newest first by HID. The rows
 * are joined with app and template tables to add a template file name. The GET handler resolves
 * the data source from the request and delegates to the overload. The overload checks the library
 * name, runs the query and returns each row as a map from column name to value.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

@Path("/{mrclib}/recentlyModified")
public class RecentHistory {
    @Context ServletContext context;
    @Context HttpServletRequest request;
    
    /**
     * Library names must start with a letter, underscore, #, $ or @, and continue with those or
     * digits. The name is concatenated into the SQL text rather than bound as a parameter.
     */
    private static final Pattern SCHEMA_NAME = Pattern.compile("[A-Za-z_#$@][A-Za-z0-9_#$@]*");
    
    @GET
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getHistory(@QueryParam("user") String user, @PathParam("mrclib") String mrclib) {
        String status = "success";
        String message = "";
        String ds = MetaUtil.dsFromAppContext(request);
        List<Map<String, Object>> history = getHistory(ds, user, mrclib);
        List<Object> historyList = new ArrayList<Object>();
        historyList.addAll(history);
        
        return new ResponseJson(status, message, historyList);
    }
    
    public List<Map<String, Object>> getHistory(String datasource, String user, String lib) {
        // A null or non-matching library yields an empty list, which the handler reports as
        // success.
        if (lib == null || !SCHEMA_NAME.matcher(lib).matches()) {
            return new ArrayList<Map<String, Object>>();
        }
        String sql = "SELECT A.QTYPE, A.RETRN, A.APPDESC, A.USERPRF, D.FTLFILE FROM " + lib + ".MRCDCTHST A left outer join "
                + lib + ".MRCDCTAPPS B ON A.QTYPE = B.APP_TYPE and " 
                + "A.RETRN = B.RETRN left OUTER JOIN MRCAPPLLIB.FENNELIN88 C ON B.APP_TYPE = C.CSMODL AND "
                + "B.TEMPLATE_NUM = C.\"CSAPP#\" left OUTER JOIN MRCAPPLLIB.MRCTPLFILE D ON C.CSMODL = D.CSMODL AND "
                + "C.\"CSAPP#\" = D.CSAPPNUM AND D.MRCFILTYPE = 1 WHERE UPPER(A.USERPRF) = ? ORDER BY A.HID DESC FETCH FIRST 15 ROWS ONLY";
        // The user is the only bound parameter. It is upper-cased and compared with
        // UPPER(A.USERPRF), so the match ignores case.
        Object[] values = {user.toUpperCase()};
        
        try {
            List<Map<String, Object>> resultSet = DataModelUtil.getJdbcTpl(datasource).queryForList(sql, values);
            
            return resultSet;
        } catch (Exception e) {
            e.printStackTrace();
            
            return new ArrayList<Map<String, Object>>();
        }
    }
}
