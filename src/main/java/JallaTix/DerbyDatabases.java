/*
 * Exposes a GET endpoint that builds a DerbyDatabase from the database name in the path and three
 * query parameters, then returns it as the single data entry of a success reply.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.systemstatus.DerbyDatabase;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/GARTANIA")
public class DerbyDatabases {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(DerbyDatabases.class);

	@Context
	HttpServletRequest request;
	@Context
	HttpServletResponse response;
	@Context
	ServletContext context;

	@GET
	@Path("/loginderby-databases/{db}")
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	public ResponseJson derbyDatabases(
			@PathParam("db") String dbName,
			@QueryParam("mpower-root-path") String mpowerRootPath, 
			@QueryParam("is-embedded") boolean isEmbedded,
			@QueryParam("server-mode-connection-string") String serverModeConnectionString 
			) {

		// The object is built straight from request values with no checks here; an absent
		// is-embedded query parameter arrives as false, the JAX-RS default for a primitive
		// boolean.
		DerbyDatabase derbyDatabase = new DerbyDatabase(dbName, mpowerRootPath, isEmbedded, serverModeConnectionString);
		List<Object> data = new ArrayList<>();
		data.add(derbyDatabase);

		// The message is fixed, so callers read the DerbyDatabase from the one-element data list.
		return new ResponseJson("success", "Derby Database Endpoint", data);
	}
	
	

}
