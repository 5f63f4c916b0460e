/*
 * Answers a GET request with a JSON report on whether one named data source can connect. The
 * handler takes the parent directory of the deployed app's real path as the root, builds a Service
 * on it, and picks the mrcwebgui or mrcjava connection test from the webapp path segment. Each
 * request builds its own Service, so no state carries over between calls.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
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
 * Rest System Status test functionality. This contains end points for testing to see if a data
 * source will work.
 *
 */
  @Path("/{mrclib}/" + "systemStatus/connection-test/{webapp}/{dataSource}")

public class SystemStatusConnectionTest {

  private static final long serialVersionUID = 1L;
  private Logger log = LogManager.getLogger(this.getClass());
  @Context

  HttpServletRequest request;

  @Context

  HttpServletResponse response;

  @Context

  ServletContext context;

  /**
   * JSON call to test a data source.
   *
   * @param webapp The webapp that should be used for the test. Acceptable values are only
   *        "mrcjava" or "mrcwebgui".
   * @param dataSource The name of the data source to test.
   * @return JSON object with the data source connection results for the display to the user.
   */
  @GET
  @Produces("application/json;charset=UTF-8")

  public ResponseJson getJson(
      @PathParam("mrclib") String mrclib,
      @PathParam("webapp") String webapp,
      @PathParam("dataSource") String dataSource) {
    // For a real path of /srv/app/mrcjava the root becomes /srv/app.
    String mpowerRoot = getMPowerRootPathFromContextPath(context.getRealPath("/"));
    Service service = new Service(mpowerRoot);
    List<Object> data = new ArrayList<Object>();
    // The match is exact and case-sensitive, so "MrcJava" falls to the unknown branch; putting the
    // literal first means a null webapp cannot throw here.
    if ("mrcwebgui".equals(webapp)) {
      data.add(service.testMrcwebguiConnection(dataSource));
    } else if ("mrcjava".equals(webapp)) {
      data.add(service.testMrcjavaConnection(dataSource));
    } else {
      // An unrecognised webapp still gets a success status, and this message as the single data
      // element is the only sign of it.
      data.add("Unknown webapp");
    }
    // The data list always holds exactly one element: either a test result or the unknown-webapp
    // message.
    return new ResponseJson("success", "Admin Menu System Status Connection Test", data);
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
    // getParent drops the last path component and returns null when the path has none above it,
    // such as a filesystem root.
    return (f != null) ? f.getParent() : "Unknown path";
  }
}
