package mrc;

import com.jaldelor.api.model.ResponseJson;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/systemStatus")
public class SystemStatus {
	
	private static final long serialVersionUID = 1L;

	private static final Logger log = LogManager.getLogger(mrc.SystemStatus.class);

	@Context HttpServletRequest request;

	@Context HttpServletResponse response;
	
	@Context ServletContext context;

	/**
	 * System status.
	 * 
	 * @param mrclib         Not used here.
	 */
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getJson(@PathParam("mrclib") String mrclib) {
		return null;
	}
	
	/**
	 * User authority status.
	 */
	@Path("/{mrclib}/userAuthority")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson hasObjectAuthority(@PathParam("mrclib") String mrclib) {
		return null;
	}
	
	/**
	 * Test app template compile. 
	 */
	@Path("/{mrclib}/testCompile")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson testCompile(@PathParam("mrclib") String mrclib) {
		return null;
	}

	/**
	 * Test app. 
	 */
	@Path("/{mrclib}/testApp")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson testApplication(@PathParam("mrclib") String mrclib) {
		return null;
	}
	
	/**
	 * Test app feature. 
	 */
	@Path("/{mrclib}/featureStatus")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson featureStatus(@PathParam("mrclib") String mrclib) {
		return null;
	}
	
	/**
	 * Templates loaded status. 
	 */
	@Path("/{mrclib}/templatesLoaded")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson templateStatus(@PathParam("mrclib") String mrclib) {
		return null;
	}
	
	/**
	 * Datasources configured status. 
	 */
	@Path("/{mrclib}/datasourcesConfigured")
	@GET
	@Produces( MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson datasourceStatus(@PathParam("mrclib") String mrclib) {
		return null;
	}
	
}
