/*
 * Exposes two JSON GET endpoints under the path library. One lists every MRCEXTOBJ record for the
 * user's library qualifier. The other turns the MRCOBJTSK parameter records of one object into
 * ExtObjParm entries carrying a type label. Both open a connection from the application context's
 * data source and close it through try-with-resources. On any exception they return an error
 * response carrying the exception message.
 */
package JallaTix;

import GARTANIA.ExtObjParm;
import GARTANIA.oth.Application;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mrc.dictionary.MRCEXTOBJ;
import mrc.dictionary.MRCOBJTSK;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/businessRules")
public class BusinessRules 
{
    private static final long serialVersionUID = 1L;
    private  Logger log = LogManager.getLogger(BusinessRules.class);
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    @Context ServletContext context;
    
    @GET
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson getBusinessRules(@PathParam("mrclib") String mrclib) 
    {
        String datasource = MetaUtil.dsFromAppContext(request);
        List<Object> data = new ArrayList<Object>();
        ResponseJson jresponse = new ResponseJson("success", "", data);
        try (Connection conn = MrcConnection.getConnection(datasource))
        {
            String qualifier = Application.getUserLibFileQualifier(request);
            List<MRCEXTOBJ> custObjects = MRCEXTOBJ.allRecords(qualifier, conn);
            data.addAll(custObjects);
        }
        catch (Exception e)
        {
            // Any exception, including a failure to open the connection, replaces the success
            // response with an error holding the exception message.
            jresponse = new ResponseJson("error", e.getMessage(), data);
        } 
        
        return jresponse;
    }
    
    @GET
    @Path("/parameters")
    @Produces({ "application/json;charset=UTF-8" })
    @Consumes(MediaType.APPLICATION_JSON)
    public ResponseJson getParameters(@PathParam("mrclib") String mrclib, @QueryParam("objid") int objid) 
    {
        String datasource = MetaUtil.dsFromAppContext(request);
        List<Object> data = new ArrayList<Object>();
        ResponseJson jresponse = new ResponseJson("success", "", data);
        List<ExtObjParm> parms = new ArrayList<ExtObjParm>();
        try (Connection conn = MrcConnection.getConnection(datasource))
        {
            String qualifier = Application.getUserLibFileQualifier(request);
            List<MRCOBJTSK> objtsks = MRCOBJTSK.parmRecords(qualifier, objid, "1", conn);
            ExtObjParm parm = null;
            
            // Each task record becomes one parameter entry, in the order parmRecords returns them.
            for (MRCOBJTSK tsk: objtsks)
            {
                parm = new ExtObjParm();
                
                parm.OBJPDS = tsk.TSKPARM;
                parm.OBJLEN = 0;
                // tsk.TSKPRMTYP.equals throws NullPointerException when the type is null, which
                // turns the whole response into an error, unlike the null-safe checks below.
                parm.OBJDEC = tsk.TSKPRMTYP.equals("0") ? "0" : "";
                parm.OBJREQ = "No";
                parm.OBJDFT = "";
                parm.OOPPSQ = tsk.TSKID;
                parm.message = "";
                // The type code picks the label: "1" gives Alpha, "2" gives Date, "0" gives
                // Numeric, and any other code leaves message empty; for example, type "0" yields
                // OBJDEC "0" and message "Numeric".
                if (Objects.equals(tsk.TSKPRMTYP, "1"))
                    parm.message = "Alpha";
                else if (Objects.equals(tsk.TSKPRMTYP, "2"))
                    parm.message = "Date";
                else if (Objects.equals(tsk.TSKPRMTYP, "0"))
                    parm.message = "Numeric";
                
                parms.add(parm);
            }
            
            // Entries are added only after the loop finishes, so a failure partway through leaves
            // data empty.
            data.addAll(parms);
        }
        catch (Exception e)
        {
            jresponse = new ResponseJson("error", e.getMessage(), data);
        } 
        
        return jresponse;
    }
}
