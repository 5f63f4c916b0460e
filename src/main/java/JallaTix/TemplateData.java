/*
 * Returns template information as JSON through TemplateUtil. The datasource comes from the query
 * string, or from the request's application context when it is absent or empty. The root GET
 * returns either one template or the full set for the library. The /forApp GET first finds an
 * application by number and then returns that application's template. The class extends
 * MaintainerRESTful, but its maintainer hooks either pass straight to the superclass or do
 * nothing, so this resource adds no behaviour to that lifecycle.
 */
package JallaTix;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.DataModelUtil;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.api.utils.TemplateUtil;
import com.jaldelor.appmodel.AppModel;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.MobileModel;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;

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

import java.io.IOException;
import java.util.List;
import java.util.Map;

@Path("/{mrclib}/templateData")
public class TemplateData extends MaintainerRESTful {
    private static final long serialVersionUID = 1L;
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    @Context ServletContext context;
    
    @GET
    @Produces("application/json;charset=UTF-8")    
    public ResponseJson templateInfo(@PathParam("mrclib") String mrclib,@QueryParam("datasource") String datasource,
            @QueryParam("qtype") String qtype, @QueryParam("retrn") String retrnp) {
        // An empty string is treated like a missing datasource.
        if (datasource==null || datasource.isEmpty())
            datasource=MetaUtil.dsFromAppContext(request);
       
        TemplateUtil util =new TemplateUtil();
        ResponseJson response = null;
        
        
        // A missing retrn becomes 0, and non-numeric text throws NumberFormatException before any
        // lookup.
        int retrn=retrnp == null ? 0 : Integer.parseInt(retrnp);
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        // Both values are needed for the single-template path. For example, qtype "X" with no
        // retrn gives 0, so the whole set is loaded, and retrn 5 with no qtype also loads the
        // whole set.
        if (qtype != null && retrn!=0)
            response =util.oneTpl(datasource,mpowerRoot,qtype,retrn);
        else
            response =util.load(datasource,mrclib,mpowerRoot, context);
        return response;
    }
   
    @GET
    @Path("/forApp") 
    @Produces("application/json;charset=UTF-8")    

    public ResponseJson templateInfoForApp(@PathParam("mrclib") String mrclib,@QueryParam("datasource") String datasource,
            @QueryParam("qtype") String qtype, @QueryParam("retrn") String retrnp) {
        if (datasource==null || datasource.isEmpty())
            datasource=MetaUtil.dsFromAppContext(request);
    
        // The model utility is rooted at CheckEmbedded.mPowerLoc, while the template lookup below
        // uses mpowerRoot from the servlet context.
        DataModelUtil dataModelUtil =new DataModelUtil(CheckEmbedded.mPowerLoc, context);
        TemplateUtil util =new TemplateUtil();
        ResponseJson response = null;
        
        
        int retrn=retrnp == null ? 0 : Integer.parseInt(retrnp);
        String mpowerRoot = MetaUtil.mpowerRoot(context);
        // Here retrn identifies the application, not a template. It is looked up together with
        // mrclib and qtype.
        ApplicationMetadata metaData = dataModelUtil.getModel(retrn,mrclib,qtype);
        if (metaData == null){
            // The data is null here, unlike the empty lists used elsewhere.
            return new ResponseJson("error","App not found", null);
        }
        AppModel model = metaData.getAppModel();
        // The template number is stored on the application model as text and parsed here.
        // Non-numeric text throws NumberFormatException.
        response =util.oneTpl(datasource,mpowerRoot,qtype,Integer.parseInt(model.getTemplateNum()));
        return response;
    }
 

	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		// Passes through to the superclass unchanged.
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		// Passes through to the superclass unchanged.
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	protected String skeletonMnt(PageAttrGrid attr) {
		// The skeleton name is the inherited _appName plus "m.html", so an _appName of "ORD" gives
		// "ORDm.html".
		return _appName+'m'+".html";
		
	}

	/**
	 * Intentionally empty.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
	}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row,
			PageAttrGrid attrmnt, String inputs) {
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	/**
	 * Always returns true, with no check of its own.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	}

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt,
			PageAttrGrid attrmnt) {
	}

	/**
	 * Empty, so this class writes no retrieval output itself.
	 */
	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap)
			throws IOException, ServletException {
	}

	public MobileModel getMobileModel() {

		// A new, empty MobileModel is built on every call.
		return new MobileModel();
	}

	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// Always returns an empty string, whatever the rows are.
		return "";
	}

	/**
	 * No attributes are initialised here.
	 */
	public void initApplicationAttributes() {
	}

	/**
	 * No calculations are applied to the rows.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
	}

	/**
	 * No system values are set.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
	}

	/**
	 * The rows are left unformatted.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
	}
}
