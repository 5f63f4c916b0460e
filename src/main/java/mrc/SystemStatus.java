/*
 * Serves JSON status checks of the run time under a library path. The plain GET is inherited, and
 * each sub-path runs one check and wraps its results in a success ResponseJson through status().
 * Every call builds fresh Service or DictionaryService objects from the install root, which root()
 * derives from the servlet context's real path, so nothing is kept between requests. The library
 * name from the path picks the DictionaryService and, through its servlet config file, the data
 * source that the data-source checks connect to.
 */
package mrc;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.systemstatus.DictionaryService;
import com.jaldelor.systemstatus.Service;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The run time's system status: the builder's (JallaTix.SystemStatus, also its text forms) and the checks of
 * one library, from the same com.jaldelor.systemstatus services the builder's status pages use.
 */
@Path("/{mrclib}/systemStatus")
public class SystemStatus extends JallaTix.SystemStatus {
	
	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(mrc.SystemStatus.class);

	@Context HttpServletRequest request;

	@Context HttpServletResponse response;
	
	/**
	 * Injected per request; root() and featureStatus need it, so the helpers only work inside a
	 * request the container has prepared.
	 */
	@Context ServletContext context;

	/**
	 * System status.
	 * 
	 * @param mrclib         Not used here.
	 */
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib) {
		// Hands the path value to the inherited status unchanged; the subclass adds only the
		// sub-paths below.
		return super.getJson(mrclib);
	}
	
	/**
	 * User authority status: the library's data source connects, and its user may create and drop tables in the library.
	 */
	@Path("/{mrclib}/userAuthority")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson hasObjectAuthority(@PathParam("mrclib") String mrclib) {
		// The trailing true is the only difference from the call in testApplication, and it
		// selects the extra authority checks this endpoint reports.
		return status("User authority status", service().performDataSourceChecks(Service.MRCJAVA, dataSource(mrclib), mrclib, true));
	}
	
	/**
	 * Test app template compile: the compiler that compiles generated apps (javac on the PATH). 
	 */
	@Path("/{mrclib}/testCompile")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson testCompile(@PathParam("mrclib") String mrclib) {
		// The compiler check does not depend on the library, so mrclib only places the call under
		// the library's path.
		return status("Test app template compile", service().getCompilerInfo());
	}

	/**
	 * Test app: the library's data source connects and holds the library. 
	 */
	@Path("/{mrclib}/testApp")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson testApplication(@PathParam("mrclib") String mrclib) {
		return status("Test app", service().performDataSourceChecks(Service.MRCJAVA, dataSource(mrclib), mrclib, false));
	}
	
	/**
	 * Test app feature: the library's run-time menu, app security and sign-on security. 
	 */
	@Path("/{mrclib}/featureStatus")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson featureStatus(@PathParam("mrclib") String mrclib) {
		// One DictionaryService serves all three feature checks, so the root is resolved once for
		// them.
		DictionaryService library = library(mrclib);
		// The results land in the data list in this order: menu, app security, sign-on security.
		return status("Test app feature", library.getMenuingInformation(context, mrclib), library.getAppSecurity(),
				library.getDictionarySecurity());
	}
	
	/**
	 * Templates loaded status: the library's settings file of the templates its apps are built from. 
	 */
	@Path("/{mrclib}/templatesLoaded")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson templateStatus(@PathParam("mrclib") String mrclib) {
		return status("Templates loaded status", library(mrclib).getMPowerConfigXmlFile());
	}
	
	/**
	 * Datasources configured status: the data sources of the run time's Spring context. 
	 */
	@Path("/{mrclib}/datasourcesConfigured")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson datasourceStatus(@PathParam("mrclib") String mrclib) {
		// toArray gives an Object[], which Java passes as the varargs array itself, so each
		// configured data source becomes its own entry in the response's data list rather than one
		// nested list.
		return status("Datasources configured status", service().getDataSourceListForMrcjava().toArray());
	}
	

	/** The install root: the folder of the context, as the builder's status finds it. */
	private String root() {
		return getMPowerRootPathFromContextPath(context.getRealPath("/"));
	}

	private Service service() {
		// A new Service per call, so a changed install root is picked up on the next request.
		return new Service(root());
	}

	private DictionaryService library(String mrclib) {
		return new DictionaryService(mrclib, root());
	}

	/** The data source the library's mrc_servlet_config.xml names. */
	private String dataSource(String mrclib) {
		// Reads the library's servlet config file on every call; the endpoints that need the data
		// source call this once each.
		return library(mrclib).getServletConfigXmlFile().getDictionaryDataSource();
	}

	private static ResponseJson status(String message, Object... data) {
		// The status is always "success", whatever the checks found; the outcome travels only in
		// the data entries. Arrays.asList is copied into an ArrayList so the response holds a list
		// of its own.
		return new ResponseJson("success", message, new ArrayList<Object>(Arrays.asList(data)));
	}
}
