/*
 * Returns a library's system defaults record as JSON from a single GET endpoint. It picks the
 * record key from the template style version, opens a connection on the request's datasource and
 * loads MRCDFT with the application file qualifier. Any failure is returned as an error response
 * carrying the exception message.
 */
package JallaTix;

import GARTANIA.oth.Application;
import GARTANIA.oth.TemplateList;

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
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import mrc.dictionary.MRCDFT;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/systemDefaults")
public class SystemDefaults {
  private static final long serialVersionUID = 1L;
  
  private Logger log = LogManager.getLogger(SystemDefaults.class);

  @Context
  HttpServletRequest request;

  @Context
  HttpServletResponse response;

  @Context
  ServletContext context;

  @GET
  @Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
  @Consumes(MediaType.APPLICATION_JSON)
  public ResponseJson defaults(@PathParam(value = "mrclib") String lib) { 
    String ds = MetaUtil.dsFromAppContext(request);
    String mrckey = "SYS";

    // Style version 3 switches the record key from SYS to SYS2; every other version reads SYS.
    int styleVersion = TemplateList.tplStyleVersion(lib);

  	if (styleVersion == 3){
  	  mrckey = "SYS2"; 	 
  	}
    
    // The file qualifier is taken from the request and passed with the key to select the record.
    String qli = Application.getAPPLLIBFileQualifier(request);
  
    MRCDFT mrcdft = null;
    List<Object> data = new ArrayList<Object>();
    ResponseJson resp;

    // Try-with-resources closes the connection whether or not the load succeeds.
    try (Connection conn = MrcConnection.getConnection(ds);) {
      mrcdft = MRCDFT.getFennelin(qli, conn, mrckey);
      data.add(mrcdft);
      resp = new ResponseJson("success", "", data);
    } catch (Exception e) {
      // Failures, including connection errors, become an error response; the data list stays empty
      // in that case.
      resp = new ResponseJson("error", e.getMessage(), data);
    }
   return resp;
  }

}
