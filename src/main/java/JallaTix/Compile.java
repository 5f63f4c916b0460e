/*
 * Exposes two JSON endpoints for an application named in the request: one converts the
 * application's JSON spec into database form, forwards the request to the compiler servlet and
 * then reports whether the application's files exist on the server; the other only performs that
 * existence check. Conversion happens in convertJSONToDB, which reads the app metadata for the
 * library, picks a query type and hands the app model to ConvertJsonToDB. The class also satisfies
 * the MaintainerRESTful contract, and most of those hooks are left empty or simply delegate to the
 * superclass.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.data_json.ConvertJsonToDB;
import com.jaldelor.data_json.MrcDataJsonUtil2;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.ServerProperties;
import com.jaldelor.workflow.ApplicationMetadata;

import jakarta.servlet.RequestDispatcher;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;

/**
 * The library segment of the path is bound to mrclib in both endpoints and passed through as the
 * current library for metadata lookup and the existence check.
 */
@Path("/{mrclib}/compiler")
public class Compile extends MaintainerRESTful
{
	
	private static final long serialVersionUID = 1L;
	/**
	 * These are injected per request; request and response are reused for the servlet forward, and
	 * context resolves the root folder and initialises server properties.
	 */
	@Context HttpServletRequest request;
	@Context HttpServletResponse response;
	@Context ServletContext context;

	@SuppressWarnings("unchecked")
	@GET
	@Path("/compile")
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	public ResponseJson compile (@PathParam("mrclib") String mrclib, @QueryParam("name") String name,
                               @QueryParam("propsOnly") String propsOnly)
	{
		// A null or empty propsOnly gives 0; any other value must be an integer, or parseInt
		// throws before any conversion work starts.
		int doPropsOnly = propsOnly==null || propsOnly.isEmpty() ? 0 : Integer.parseInt(propsOnly);
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil dmUtil = new DataModelUtil(mpowerRoot,context);
		// A non-null result means the app specs could not be loaded, so the endpoint stops with an
		// error before forwarding anything.
		String error = convertJSONToDB(name,mrclib,mpowerRoot);
		if (error != null){
			return new ResponseJson("error",error,null);
		}
		// The application name is appended to the forward target unchanged as the jsonFile query
		// value.
		RequestDispatcher dispatcher = this.request.getRequestDispatcher("/servlet/GARTANIA.MRC901?jsonFile=" + name);
		try	{
			dispatcher.forward(this.request, this.response);
		}
		catch (ServletException | IOException e)	{
			e.printStackTrace();
		}

		// The existence check runs after the conversion and the forward, so filesExist reflects
		// whatever those steps left on the server.
		boolean appFilesExist = dmUtil.appExistsOnServer(name,mrclib);
		List<Object> data = new ArrayList<Object>();
		Map<String,Boolean> fileExists = new HashMap<String,Boolean>();
		fileExists.put("filesExist",false);
		if (appFilesExist){
			fileExists.put("filesExist",true);
		}
		data.add(fileExists);
		return new ResponseJson("success","",data);

	}

	/**
	 * Performs the same existence check as compile without converting or forwarding, and always
	 * reports success with a single filesExist flag.
	 */
	@GET
	@Path("/checkExists")
	@Produces(MediaType.APPLICATION_JSON+";charset=UTF-8")
	public ResponseJson checkExists (@PathParam("mrclib") String mrclib, @QueryParam("name") String name,
																	 @QueryParam("propsOnly") String propsOnly) {

		List<Object> data = new ArrayList<>();
		Map<String, Boolean> fileExists = new HashMap<>();
		String mpowerRoot = MetaUtil.mpowerRoot(context);
		DataModelUtil dmUtil = new DataModelUtil(mpowerRoot,context);
		boolean appFilesExist = dmUtil.appExistsOnServer(name,mrclib);
		fileExists.put("filesExist", false);
		if (appFilesExist) {
			fileExists.put("filesExist", true);
		}
		data.add(fileExists);
		return new ResponseJson("success", "", data);
	}

	/**
	 * Returns null on success and a message only when the metadata or its app model is missing;
	 * conversion errors raised by ConvertJsonToDB are not caught here.
	 */
	public String convertJSONToDB(String jsonFileName,String curLib, String mpowerRoot) {
		String err = null;
		// The configuration location is set from the root before appMeta runs, so the metadata
		// lookup sees that configuration.
		MrcUtilComm.setMrc_conf_location(true,false, mpowerRoot);
		ApplicationMetadata meta = MrcDataJsonUtil2.appMeta(jsonFileName, curLib, mpowerRoot);
		if(meta == null || meta.getAppModel() == null){
			err = "App Specs not found";
			return err;
		}

		// Server properties are initialised only once the specs are known to exist, so a missing
		// spec leaves them untouched.
		ServerProperties.init(this.context);

		AppModel appSpecs = meta.getAppModel();

		String embedDs = MetaUtil.dsFromAppContext(this.request);
		String qtype = appSpecs.getQTYPE();
		// A name starting with "D" overrides the model's query type: for "DORDERS" qtype becomes
		// "D" whatever getQTYPE returned.
		if(jsonFileName.startsWith("D")) {
			qtype = "D";
		}
		int retrn = appSpecs.getNumber();
		// The converter is built from the request's data source, the library, the app number and
		// the chosen query type, then given the whole app model.
		ConvertJsonToDB convert= new ConvertJsonToDB(embedDs, curLib, retrn, qtype);
		convert.convertToDB(appSpecs);
		return err;
	}

	/**
	 * Both overrides only delegate to the superclass.
	 */
	@Override
	protected void doRetrieval (HttpServletRequest request,
			HttpServletResponse response,
			PageAttrGrid attrmnt,
			List<AppField> appfields,
			FieldMnt field0) throws ServletException, IOException {
		super.doRetrieval(request,response,attrmnt,appfields,field0);
	}
	@Override
	protected void doMaintainer (HttpServletRequest request,
			HttpServletResponse response,
			PageAttrGrid attrmnt,
			List<AppField> appfields,
			FieldMnt field0) throws ServletException, IOException {
		super.doMaintainer(request,response,attrmnt,appfields,field0);
	}
	/**
	 * Builds the maintainer template name from the inherited _appName; for "ABC" this gives
	 * "ABCm.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr){
		return _appName + "m.html";
	}
	protected void doSTRADVSCH(HttpServletRequest request,List<AppField> appfields)
	{
		
	}
	protected void editFormApp (HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}
	protected void editFormAppAdd (HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}
	protected void editFormAppUpd (HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}
	protected void editFormAppDel (HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}
	protected void initAction (HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
	}
	/**
	 * Always returns true.
	 */
	protected boolean beforeAction (HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
		return true; 
	}
	protected void afterAction (HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt) {
	}
	protected void doCALCOBJ (HttpServletRequest request,
			PageAttrGrid attrmnt,
			List<AppField> appfields) {
	}
	protected void doREADRECRD(HttpServletRequest request,PageAttrGrid attrmnt,
			List<AppField> appfields) {
	}
	protected void doADVRECSEC (HttpServletRequest request, HttpServletResponse response,
			SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}
	
	protected void doCalculation(HttpServletRequest req,List<FieldMnt> rows,List<AppField> appfields) { 
	}

	@Override
	protected void outputRet(HttpServletRequest request,HttpServletResponse response,PageAttrGrid attrmnt,
			List<AppField> appfields,
			SqlStatement sqlstmtCopy,
			String dspsql,
			Map<String, Object> pageDataMap) throws IOException, ServletException {
	}
	/**
	 * Each call returns a new, empty MobileModel.
	 */
	public MobileModel getMobileModel () {
		return new MobileModel();
	}
	String firstRow (List<FieldRet> rows, List<AppField> appfields)
	{
		return "" ;
	}

	
	public void initApplicationAttributes() {
	}

	protected void setSystemValues (HttpServletRequest req, List<AppField> appfields,
			SqlStatement sqlstmt) {
		
	}

	protected void formatResult (List<FieldMnt> rows, List<AppField> appfields) {
		
	}
	
	
}
