/*
 * Answers a POST that lists library/table pairs with whether each pair can be altered. It reads
 * every LIBNAME/TBLNAME row from the MRCDCTAA table of the path library, using the datasource
 * taken from the request's application context. It then maps each requested table name to whether
 * its library plus table appears among those rows. The map is returned as the single element of
 * the data list in a "success" response.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

@Path("/{mrclib}/checkalterable")
public class TableAlter {
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    @Context ServletContext context;
    
    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson checkAlter(List<Hashtable<String,String>> tables, 
            @PathParam("mrclib") String mrclib){
        String datasourceID = MetaUtil.dsFromAppContext(request);
        
        // The SQL text is built before the library name is checked, but it only runs when the name
        // passes.
        String sql = "SELECT LIBNAME, TBLNAME FROM " + mrclib + ".MRCDCTAA";
        
        List<Map<String, Object>> rows = null;
        // The library name is concatenated into the SQL, so only plain identifiers are accepted
        if (mrclib != null && mrclib.matches("[A-Za-z0-9_$#@]+")) {
            try {
                // Any exception leaves rows null, which yields an empty result map while the
                // status stays "success".
                rows = DataModelUtil.getJdbcTpl(datasourceID).queryForList(sql);
            } catch (Exception e) {
                
            }
        }
        
        // Put table/library in a map for quick retrieval
        Map<String,Boolean> result = new HashMap<>();
        if (rows != null && !rows.isEmpty()) {
            Map<String,Boolean> lookupMap = new HashMap<>();
            for(Map<String, Object> row: rows) {
                
                String lib = row.get("LIBNAME").toString().trim();
                String table = row.get("TBLNAME").toString().trim();
                // Stored names are trimmed and joined with no separator, so LIBNAME "LIB1 " and
                // TBLNAME "ORDERS" give the key "LIB1ORDERS".
                lookupMap.put(lib + table, true);
            }
            
            // Lookup
            for(Hashtable<String,String> table: tables) {
                String tableName = table.get("table");
                // Request values are neither trimmed nor case-folded, so they must match the
                // trimmed stored names exactly.
                String key = table.get("lib") + table.get("table");
                if (lookupMap.get(key) == null ? false : lookupMap.get(key)) {
                    // The result is keyed by table name alone, so a later pair with the same table
                    // in another library overwrites the earlier answer.
                    result.put(tableName, true);
                } else {
                    result.put(tableName, false);
                }
            }
            
        }
        
        
        List<Object> data = new ArrayList<Object>();
        data.add(result);
        
        return new ResponseJson("success", "", data);
        
    }
}
