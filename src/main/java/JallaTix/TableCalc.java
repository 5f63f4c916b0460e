/*
 * Serves one calculation for a library. GET looks a calculation up by name through a CalcModelUtil
 * rooted at the mpower root. POST saves a posted JField with the given action. Each request builds
 * its own CalcModelUtil, so the two calls share no state.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.CalcModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.JField;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.util.ArrayList;
import java.util.List;

@Path("/{mrclib}/tableCalc")
public class TableCalc {
    @Context ServletContext context;
    @Context HttpServletRequest request;
    
    @GET
    @Produces("application/json;charset=UTF-8")    
    public ResponseJson getModels(@PathParam("mrclib") String mrclib, @QueryParam("table") String table, @QueryParam("calcName") String calcName) {
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        CalcModelUtil modelUtil = new CalcModelUtil(mpowerRoot);
        JField field = modelUtil.getCalc(calcName, mrclib);
        List<Object> calcList = new ArrayList<Object>();
        String status = "success";
        String message = "";
        
        // A missing calculation gives "error" with an empty list; otherwise the list holds exactly
        // the one field.
        if (field == null) {
            status = "error";
            message = "The calculation could not be found";
        } else {
            calcList.add(field);
        }
                
        ResponseJson response = new ResponseJson(status, message, calcList);
        
        return response;
    }
    
    @POST
    @Produces("application/json;charset=UTF-8")
    @Consumes("application/json")
    public ResponseJson saveCalc(JField jCalcField, @PathParam("mrclib") String mrclib, @QueryParam("action") String action) {
        
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        // The datasource returned here is not used by this method.
        MetaUtil.dsFromAppContext(request);
        CalcModelUtil calcUtil = new CalcModelUtil(mpowerRoot);
        // Status, message and data all come from saveCalc unchanged.
        ResponseJson response = calcUtil.saveCalc(jCalcField, mrclib, action);
        
        return response;
        
    }
}
