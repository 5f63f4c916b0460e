/*
 * Answers a GET request with a JSON report of the data source checks for a webapp, data source and
 * dictionary named in the path. The handler takes the parent of the deployed app's real path as
 * the root directory, builds a Service on it, and passes all three path values to
 * performDataSourceChecks. The webapp value is not checked against known names here; it goes
 * through unchanged, and whatever the checks return becomes the single data element.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.systemstatus.DataSourceChecks;
import com.jaldelor.systemstatus.Service;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Rest System Status test functionality. This contains end points for testing to see if a supplied
 * data source and a supplied dictionary can both be used together.
 *
 */
  @Path("/{mrclib}/" + "systemStatus/connection-test-abilities/{webapp}/{dataSource}/{dataDictionary}")

public class SystemStatusConnectionTestAbilities {

  private static final long serialVersionUID = 1L;
  private Logger log = LogManager.getLogger(this.getClass());
  @Context

  HttpServletRequest request;

  @Context

  HttpServletResponse response;

  @Context

  ServletContext context;

  /**
   * JSON call to run the data source checks for a supplied data source and dictionary.
   *
   * @param webapp The webapp that should be used for the test.
   * @param dataSource The data source to test.
   * @param dataDictionary The dictionary name that should be used for the checks.
   * @return JSON object with the data source check results based on the arguments passed in.
   */
  @GET
  @Produces("application/json;charset=UTF-8")

  public ResponseJson getJson(
      @PathParam("mrclib") String mrclib,
      @PathParam("webapp") String webapp,
      @PathParam("dataSource") String dataSource,
      @PathParam("dataDictionary") String dataDictionary) {
    // For a real path of /srv/app/mrcwebgui the root becomes /srv/app.
    String mpowerRoot = getMPowerRootPathFromContextPath(context.getRealPath("/"));
    Service service = new Service(mpowerRoot);
    List<Object> data = new ArrayList<Object>();
    // The last argument is always false for this endpoint, so every caller gets the same kind of
    // check; what that flag controls is decided inside performDataSourceChecks.
    DataSourceChecks dsChecks = service
        .performDataSourceChecks(webapp, dataSource, dataDictionary, false);
    // The response data holds exactly one element, the DataSourceChecks result, under a success
    // status.
    data.add(dsChecks);
    ResponseJson r =
        new ResponseJson("success", "Admin Menu System Status Connection Test Abilities", data);
    return r;
  }

  /**
   * This gets the m-Power root path from the context path. This is called by
   * getJson.
   *
   * @param realContextPath String value for the "/" context path.
   * @return M-Power root path.
   */
  private String getMPowerRootPathFromContextPath(String realContextPath) {
    File f = new File(realContextPath);
    // getParent drops the last path component and returns null when the path has none above it.
    return (f != null) ? f.getParent() : "Unknown path";
  }
}
