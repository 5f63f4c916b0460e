/*
 * Runs a configured web service endpoint by key for one library and returns its log and error as
 * JSON. The GET handler passes the service query value and the library path segment to
 * doWebServiceCall. That method builds a processor over the current request, context and response
 * with an empty parameter map and invokes it once.
 */
package JallaTix;

import com.google.gson.Gson;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.webservice.WebServiceProcessor;
import com.jaldelor.webservice.WebServiceResponse;
import com.jaldelor.webservice.auth.WebServiceAuthNotAvailableException;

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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Path("/{mrclib}/webServices/test")
public class WebServiceTester {
	@Context ServletContext context;
	@Context HttpServletRequest request;
    @Context HttpServletResponse httpResponse;
	private final String SEP = File.separator;
	Gson gson = new Gson();

	@GET //GET - Read operation
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
    @Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson testWebService(@QueryParam("service") String service, @PathParam("mrclib") String mrclib) {	
		return doWebServiceCall(service, mrclib);
	}

	public ResponseJson doWebServiceCall(String endpointKey, String lib) {
		Map<String, Object> parms = new HashMap<>();
        List<Object> data = new ArrayList<>();
		String error = "";
		String status = "success";

		WebServiceProcessor serviceProcessor = new WebServiceProcessor(endpointKey, request, context, parms, httpResponse, lib);
		WebServiceResponse response = null;

		try {
			// A 401 status or a missing auth setup both hand off to handleUnauthorized and then
			// return null, so no ResponseJson is built in those cases.
			response = serviceProcessor.processEndpoint(null);
			if (response != null && response.getStatusCode() == 401) {
				response = serviceProcessor.handleUnauthorized(null);
				return null;
			}
		} catch (WebServiceAuthNotAvailableException e) {
			response = serviceProcessor.handleUnauthorized(null);
			return null;
		}

        // The processor's log is added before the null check, so data holds it whether or not a
        // response came back.
        String logger = serviceProcessor.getLogger().toString();//captures all of the info on successes and failures all in one might be too much info for some
        data.add(logger);

		if (response == null) {
            status = "error";
			error = "an unknown error occurred while retrieve service data";
            return new ResponseJson(status, error, data);
		}

		String responseError = response.getError();
		// A non-blank response error is copied into the message while the status stays "success".
		// A blank or whitespace-only error leaves the message empty.
		if (responseError != null && ! responseError.trim().isEmpty()){
            error = responseError;
        }

        ResponseJson jresponse;
        jresponse  = new ResponseJson(status, error, data);
		return jresponse;
	}
}
