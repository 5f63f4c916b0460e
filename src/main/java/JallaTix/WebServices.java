/*
 * Serves a REST resource that reads and writes one JSON file of web service settings per library,
 * holding service endpoints, authentication methods and base URLs. Each request finds the root
 * through MetaUtil.mpowerRoot and loads the file through getConfig, which decrypts tokens. GET
 * handlers filter one list by name into a ResponseJson. POST handlers change the loaded config and
 * hand it to writeServiceConfig, which refuses the write when the file on disk has a later
 * last-modified stamp; otherwise it stamps the current time, encrypts tokens and writes the file.
 * The inherited maintainer hooks are empty.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.webservice.AuthenticationMethod;
import com.jaldelor.webservice.BaseURL;
import com.jaldelor.webservice.ServiceEndpoint;
import com.jaldelor.webservice.WebServiceConfig;
import com.jaldelor.webservice.WebServiceUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.File;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * The mrclib path segment names the library, and it becomes a folder name in getFilePath.
 */
@Path("/{mrclib}/webServices")
public class WebServices extends MaintainerRESTful {
	@Context
	ServletContext context;
	@Context
	HttpServletRequest request;

	private final String SEP = File.separator;
	/**
	 * Pretty printing keeps the saved file readable; the same instance both reads and writes the
	 * file.
	 */
	Gson gson = new GsonBuilder().setPrettyPrinting().create();

	@Override
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid pageAttrGrid) {
	}

	@Override
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid pageAttrGrid) {
	}

	@Override
	protected void initApplicationAttributes() {
	}

	@Override
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid pageAttrGrid) {
		return false;
	}

	@Override
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt fieldMnt,
			PageAttrGrid pageAttrGrid, String color) {
	}

	@Override
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid pageAttrGrid, List<AppField> appFields) {
	}

	@Override
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid pageAttrGrid, List<AppField> appFields) {
	}

	@Override
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlStatement,
			PageAttrGrid pageAttrGrid) {
	}

	@Override
	protected void formatResult(List<FieldMnt> fieldMnts, List<AppField> appFields) {
	}

	@Override
	protected void doCalculation(HttpServletRequest request, List<FieldMnt> fieldMnts, List<AppField> appFields) {
	}

	/**
	 * Returns the whole config as the single data element. Because getConfig substitutes an empty
	 * WebServiceConfig when the file is missing or unreadable, callers get an empty config rather
	 * than an error.
	 */
	@GET
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getWebServiceConfig(@PathParam("mrclib") String mrclib) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		WebServiceConfig config = getConfig(mpowerRoot, mrclib);
		String status = "success";
		String message = "";

		List<Object> data = new ArrayList<Object>();
		if (config != null) {
			data.add(config);
		}
		return new ResponseJson(status, message, data);
	}

	@GET
	@Path("/serviceEndpoint")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getWebService(@QueryParam("service") String serviceName, @PathParam("mrclib") String mrclib) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		String status = "success";
		String message = "";

		List<Object> data = new ArrayList<Object>();

		WebServiceConfig config = getConfig(mpowerRoot, mrclib);

		// Every endpoint whose name equals the query value is added, so duplicate names all appear
		// in data. No match yields status "error" with an empty list.
		for (ServiceEndpoint endpoint : config.getServiceEndpoints()) {
			if (endpoint.getName().equals(serviceName)) {
				data.add(endpoint);
			}
		}
		if (data.size() == 0) {
			status = "error";
			message = "Unable to retrieve service endpoint";
		}
		return new ResponseJson(status, message, data);
	}

	@GET
	@Path("/authMethod")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getAuthMethod(@QueryParam("method") String authName, @PathParam("mrclib") String mrclib) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		String status = "success";
		String message = "";

		List<Object> data = new ArrayList<Object>();

		WebServiceConfig config = getConfig(mpowerRoot, mrclib);

		// Matching works the same way as for endpoints: each method with an equal name is
		// returned, and no match gives an error status.
		for (AuthenticationMethod auth : config.getAuthenticationMethods()) {
			if (auth.getName().equals(authName)) {
				data.add(auth);
			}
		}
		if (data.size() == 0) {
			status = "error";
			message = "Unable to retrieve authentication method";
		}
		return new ResponseJson(status, message, data);
	}

	@GET
	@Path("/baseURL")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getBaseURL(@QueryParam("urlName") String baseURLName, @PathParam("mrclib") String mrclib) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		String status = "success";
		String message = "";

		List<Object> data = new ArrayList<Object>();

		WebServiceConfig config = getConfig(mpowerRoot, mrclib);

		// Base URLs are looked up by exact, case-sensitive name, using String.equals.
		for (BaseURL url : config.getBaseURLs()) {
			if (url.getName().equals(baseURLName)) {
				data.add(url);
			}
		}
		if (data.size() == 0) {
			status = "error";
			message = "Unable to retrieve base URL";
		}
		return new ResponseJson(status, message, data);
	}

	@GET
	@Path("/enabled")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	public ResponseJson getEnabled(@QueryParam("urlName") String baseURLName, @PathParam("mrclib") String mrclib) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		String status = "success";
		String message = "";

		List<Object> data = new ArrayList<Object>();
		WebServiceConfig config = getConfig(mpowerRoot, mrclib);
		if (config == null || config.getServiceEndpoints().size() == 0) {
			data.add(0);
		} else {
			if (config.getServiceEndpoints().size() > 0) {
				data.add(1);
			}
		}
		return new ResponseJson(status, message, data);
	}

	@POST
	@Path("/serviceEndpoint")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson saveServiceEndpoint(ServiceEndpoint service, @PathParam("mrclib") String mrclib,
			@QueryParam("action") String action) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		WebServiceConfig config = getConfig(mpowerRoot, mrclib);
		boolean isUpdate = false;
		List<ServiceEndpoint> endpoints = config.getServiceEndpoints();
		int itemIndex = -1;
		// Only the first entry with the posted name is located, and its position decides which
		// entry update or delete touches.
		for (ServiceEndpoint endpoint : endpoints) {
			if (endpoint.getName().equals(service.getName())) {
				itemIndex = endpoints.indexOf(endpoint);
				isUpdate = true;
				break;
			}
		}

		// The outcome follows action and match. For example, with endpoints [A, B] and B posted
		// with action=delete, itemIndex is 1 and the list becomes [A]. Posting a new C with
		// action=update finds no match, so C is appended. Posting an existing name with no action
		// leaves the list unchanged, but the file is still rewritten and restamped.
		if (action != null && action.equals("update") && itemIndex >= 0) {
			endpoints.set(itemIndex, service);
		} else if (action != null && action.equals("delete") && itemIndex >= 0) {
			endpoints.remove(itemIndex);
		} else if (!isUpdate) {
			endpoints.add(service);
		}
		// The config passed on still carries the stamp read from disk, so the date check in
		// writeServiceConfig only fails if the file was rewritten with a later stamp between the
		// two reads.
		return writeServiceConfig(config, mpowerRoot, mrclib);
	}

	@POST
	@Path("/authMethod")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson saveAuthMethod(AuthenticationMethod authMethod, @PathParam("mrclib") String mrclib, @QueryParam("action") String action) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		WebServiceConfig config = getConfig(mpowerRoot, mrclib);
		boolean isUpdate = false;
		int itemIndex = -1;
		List<AuthenticationMethod> methods = config.getAuthenticationMethods();
		for (AuthenticationMethod savedAuth : methods) {
			if (savedAuth.getName().equals(authMethod.getName())) {
				itemIndex  = methods.indexOf(savedAuth);
				isUpdate = true;
				break;
			}
		}
		// Follows the same update, delete or append rules as saveServiceEndpoint, keyed on the
		// method name.
		if (action != null && action.equals("update") && itemIndex >= 0) {
			methods.set(itemIndex, authMethod);
		} else if (action != null && action.equals("delete") && itemIndex >= 0) {
			methods.remove(itemIndex);
		} else if (!isUpdate) {
			methods.add(authMethod);
		}
		return writeServiceConfig(config, mpowerRoot, mrclib);
	}

	@POST
	@Path("/baseURL")
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson saveBaseURL(BaseURL baseURL, @PathParam("mrclib") String mrclib, @QueryParam("action") String action) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		WebServiceConfig config = getConfig(mpowerRoot, mrclib);
		
		boolean isUpdate = false;
		int itemIndex = -1;
		List<BaseURL> urls = config.getBaseURLs();
		for (BaseURL saveURL : urls) {
			if (saveURL.getName().equals(baseURL.getName())) {
				itemIndex = urls.indexOf(saveURL);
				isUpdate = true;
				break;
			}
		}
		// Follows the same update, delete or append rules as saveServiceEndpoint, keyed on the URL
		// name.
		if (action != null && action.equals("update") && itemIndex >= 0) {
			urls.set(itemIndex, baseURL);
		} else if (action != null && action.equals("delete") && itemIndex >= 0) {
			urls.remove(itemIndex);
		} else if (!isUpdate) {
			urls.add(baseURL);
		}
		
		return writeServiceConfig(config, mpowerRoot, mrclib);
	}

	@POST
	@Produces(MediaType.APPLICATION_JSON + ";charset=UTF-8")
	@Consumes(MediaType.APPLICATION_JSON)
	public ResponseJson saveWebServiceConfig(WebServiceConfig serviceConfig, @PathParam("mrclib") String mrclib,
			@QueryParam("saveHeader") boolean saveHeader) {
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		return writeServiceConfig(serviceConfig, mpowerRoot, mrclib);
	}
	/**
	 * Uses optimistic concurrency. If the file on disk is stamped strictly later than the
	 * submitted config, nothing is written and the disk version comes back with status "error" so
	 * the client can reload it.
	 */
	public ResponseJson writeServiceConfig(WebServiceConfig serviceConfig, String mpowerRoot, String lib) {
		String jsonFile = getFilePath(mpowerRoot, lib);
		WebServiceConfig configOnDisk = getConfig(mpowerRoot, lib);
		List<Object> data = new ArrayList<Object>();
		ResponseJson resp = null;
		if (configOnDisk != null) {
			String lastModified = serviceConfig.getLastModifiedDate();
			// A submitted config without a stamp skips the check entirely and overwrites the file.
			// An unparsable submitted stamp becomes the current time in string2Date, so it almost
			// always passes.
			if (configOnDisk != null && lastModified != null) {
				Date dateNew = string2Date(lastModified);

				String oldModified = configOnDisk.getLastModifiedDate();
				Date dateOld = string2Date(oldModified);

				// The stamps have one-second resolution, and equal stamps pass, so two saves
				// within the same second do not block each other.
				if (dateOld.compareTo(dateNew) > 0) {
					data.add(configOnDisk);
					String msg = "Web services have been modfied " + dateOld + " by "
							+ configOnDisk.getLastModifiedUser();
					resp = new ResponseJson("error", msg, data);
					return resp;
				}
			}
		}

		Date dateNow = new Date();
		// The new stamp is set on the caller's object, so the returned data carries it and a
		// client that resends it will pass the next check.
		serviceConfig.setLastModifiedDate(date2String(dateNow));
		File f = new File(jsonFile);

		try {			
			// Serialization happens before encryption, so only the text on disk is encrypted; the
			// serviceConfig object returned in data keeps its plain values.
			String contents = gson.toJson(serviceConfig);
			contents = WebServiceUtil.replaceEncryptTokens(contents); // encrypt token values before saving
			FileUtils.write(f, contents);
		} catch (Exception e) {
			e.printStackTrace();
			// On a write failure the response has an error status, the exception message and empty
			// data.
			return new ResponseJson("error", "Unable to save web services: " + e.getMessage(), data);
		}
		data.add(serviceConfig);
		resp = new ResponseJson("success", "", data);
		return resp;
	}

	/**
	 * Never returns null. A missing file, a read error or a parse error each yield a fresh
	 * WebServiceConfig, and errors are only printed.
	 */
	public WebServiceConfig getConfig(String mpowerRoot, String lib) {
		String jsonFile = getFilePath(mpowerRoot, lib);
		WebServiceConfig config = null;

		File file = new File(jsonFile);
		if (!file.exists()) {
			return new WebServiceConfig();
		}
		try {
			String json = FileUtils.readFileToString(file);
			// Tokens must be decrypted before parsing, mirroring the encryption applied in
			// writeServiceConfig.
			json = WebServiceUtil.replaceDecryptTokens(json);
			config = gson.fromJson(json, WebServiceConfig.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (config == null) {
			config = new WebServiceConfig();
		}
		return config;
	}

	/**
	 * Uses the same pattern as date2String, so stamps written by this class parse back exactly.
	 */
	DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * On a ParseException this returns the current time instead of failing, which makes a
	 * malformed stamp look brand new.
	 */
	Date string2Date(String dates) {
		Date date = new Date();
		try {
			date = formatter.parse(dates);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Being static, this builds its own formatter on each call instead of using the instance
	 * field.
	 */
	public static String date2String(Date date) {
		DateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dates = "" + date;
		dates = formatter2.format(date);
		return dates;
	}

	/**
	 * Builds root/mrcjava/WEB-INF/classes/<lib>/mrc-webservices.json.
	 */
	public String getFilePath(String mpowerRoot, String lib) {

		String classesDir = mpowerRoot + SEP + "mrcjava" + SEP + "WEB-INF" + SEP + "classes";
		String jsonFile = classesDir + SEP + lib + SEP
				+ "mrc-webservices.json";
		// Both paths are made absolute and normalized so that ".." segments are resolved before
		// comparing. For example, lib "../../other" normalizes to a path outside classes, fails
		// startsWith, and throws IllegalArgumentException before any file is touched.
		java.nio.file.Path base = Paths.get(classesDir).toAbsolutePath().normalize();
		java.nio.file.Path target = Paths.get(jsonFile).toAbsolutePath().normalize();
		if (!target.startsWith(base)) {
			throw new IllegalArgumentException("Invalid library name: " + lib);
		}
		return jsonFile;
	}
}
