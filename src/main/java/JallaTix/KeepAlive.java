/*
 * Answers GET requests with a fixed success reply that carries no message or data and touches no
 * state, so calling it has no effect beyond the round trip itself.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.util.ArrayList;

@Path("/{mrclib}/keepAlive")
public class KeepAlive {

	@Context
	ServletContext context;
	@Context
	HttpServletRequest request;

	public static String sep = File.separator;

	@GET
	@Produces({ MediaType.APPLICATION_JSON + ";charset=UTF-8" })
	@Consumes({ MediaType.APPLICATION_JSON })
	public ResponseJson keepAlive() {
		// A new reply is built on each call; nothing is kept between requests.
		ResponseJson resp = new ResponseJson("success", "", new ArrayList());
		return resp;
	}

}
