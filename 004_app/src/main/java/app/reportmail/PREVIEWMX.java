package app.reportmail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PREVIEWMX extends MaintainerServlet
{
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");
		Field field = new Field();
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		
		// A refresh request reuses the grid attributes kept from the previous retrieval
		if (refresh == 1) {
			// If no grid was kept, control falls through and the page is built from the request as
			// on a first visit.
			PageAttrGrid refreshed = checkRefreshList(request, response);
			if (refreshed != null) {
				doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), field);
				return;
			}
		}

		Page attr = new Page();
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

		String msg = getRequests(request, response, attr);
		// A non-null message ends the request here, before cleanup and the end log line.
		if (msg != null) {
			return;
		}

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);		
		
		// Get Requests for the not found parameters in session
		MUtil.getRequests(request, attrmnt);
		
		int datasync = Util.getRequestParam(request, "datasync", 0);
		// Data sync returns directly, so cleanup below does not run for it.
		if (datasync == 1) {
			doDataSync(request, response, attrmnt, appfields, field);
			return;
		}
		
		String action = MUtil.getRequestParam(request, "action_mode", null);
		int workWith = attrmnt.getWork_with();
		// Work-with modes 0 and 4 run only the maintainer step. Mode 1 runs the maintainer step
		// and then re-lists the grid. Any other mode lists rows unless an action is posted.
		if (workWith == 0
				|| workWith == 4
				) {
			doMaintainer(request, response, attrmnt, appfields, field);
		} else {
			if (action == null && workWith != 1) {
				doRetrieval(request, response, attrmnt, appfields, field);
			} else {
				if (action == null && workWith == 1) {
					doMaintainer(
							request
							, response
							, attrmnt
							, appfields
							, field);
					doRetrieval(request, response, attrmnt, appfields, field);
				} else {
					// An action in mode 1 works on the grid kept from the last listing. If no grid
					// was kept, nothing is rendered for this request.
					if (action != null && workWith == 1) {
						PageAttrGrid refreshed = checkRefreshList(request, response);
						if (refreshed != null) {
							
							initMnt(request, refreshed);
							// Get Requests for the not found parameters in session
							MUtil.getRequests(request, refreshed);
							
							doMaintainer(request, response, refreshed, appfields, field);
							// The kept grid's own field list is used rather than the one built for
							// this request, so the re-listing matches what was shown before.
							doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), field);
						}
					} else {
						doMaintainer(
								request
								, response
								, attrmnt
								, appfields
								, field);
					}
				}
			}
		}
		// Reached by every branch above, including the mode-1 action whose kept grid was missing.
		cleanup(request, response);
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}

	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field);
	}

	protected String skeletonMnt(PageAttrGrid attr)
	{
		// For example, an application name of ABC gives ABCm.html.
		String userSkeleton = _appName + "m.html";

		return userSkeleton;
	}

	/**
	 * The hooks below are left empty, so this servlet adds no step of its own at these points.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields)
	{
	}

	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs)
	{
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
	}

	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)
	{
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) {
			return;
		}
	}

	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
	}

	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields)
	{
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt)
	{
	}

	/**
	 * Writes the retrieved rows as JSON when mobile data is requested, otherwise renders the page with the data model.
	 */
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	protected void outputRet(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException
	{
		// Zero or absent renders the normal page. Any other value returns the rows as JSON
		// instead.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		MobileModel mm = getMobileModel();
		if (dodata == 0) {
			pageDataMap.put("dataModel", mm);
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		// The rows must be present in the page data, since size() is called on them below.
		List<FieldMnt> rows = (List) pageDataMap.get("table_rows");
		Map<String,Object> result = new HashMap<String,Object>();
		new HashMap<String,Object>();
		Object page = new Object();
		result.put("table_rows", rows);
		result.put("page", page);
		result.put("mobile_menuurl", "HR.mrcMenu");
		result.put("model", mm);
		// An empty result sends "row" as an empty string, not null or an object, so clients must
		// accept both shapes.
		if(rows.size()>0) {
			result.put("row", rows.get(0));
		} else {
			result.put("row", "");
		}
		
        // With serializeNulls, null fields are written as JSON null instead of being left out, so
        // every key appears in each row.
        Gson gson = new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(result);
        
        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);

		return;
	}
	
	/**
	 * Builds a new model on every call, so callers may change the result without affecting other
	 * requests.
	 */
	public MobileModel getMobileModel() {
		MobileModel mm = new MobileModel();
		// fields, fieldTypes and fieldDescs are index-aligned and all hold 53 entries. For
		// example, index 22 is POSBUDGGET with type NUMERIC and description "Budget for Position".
		// Adding, removing or reordering a field means editing all three at the same position.
		String[] fields = new String[] {"SYSACCOUNT","POSID","POSTITLE","POSCTRLNUM","POSNAME","POSCAT","POSPAYGRD","POSTYPE","POSEXEMPT","POSPTFT","POSDEPTUSR","POSSUPER","POSDESC","POSCOMMREQ","POSCUSTSERVREQ","POSSCHEDREQ","POSRESPONS","POSAUTHRTY","POSEDUCATE","POSSKILLS","POSCERTLIC","POSPHYSICAL","POSBUDGGET","POSFUND","POSORG","POSACCT","POSPROGRAM","POSPCTFUNDED","POSBENCHACCT","POSSUPERJOBTITLE","POSSUPERJOBNUM","POSSUPERORG","POSSUPERNAME","POSSUPEREMAIL","POSSEATEDUSER","POSSEATEDFIRST","POSSEATEDLAST","POSDOC1","POSDOC2","POSDOC3","POSDOC4","POSDOC5","POSDOC6","POSSTATUS","USERADD","USERMDF","DATEADD","DATEMDF","TIMEADD","TIMEMDF","POSREQJUSTIFY","POSREQREASON","POSREQSTATUS"}; 
		String[] fieldTypes = new String[] {"NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","NUMERIC","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","TEXT","NUMERIC","TEXT","TEXT","DATE","DATE","TEXT","TEXT","TEXT","TEXT","NUMERIC"}; 
		String[] fieldDescs = new String[] {"SYSACCOUNT *SECSYSACCOUNT","Position ID  ","Position Title","Position  Number","Position Name","Position Category","Position Pay Grade","Position Type","Exempt/Non Exempt","Part Time/Full Time","Department User","Supervisor","Position Description","Communication Skills Reqd","Customer Service Skills Reqd","Scheduling Requirements","Responsibilities","Authority and Management","Required Education","Required Skills","Required Certifications","Physical Requirements","Budget for Position","Organization Fund","Organization","Org Account","Org Program","% Funded","Benchmark Account","Supervisor Job Title","Supervisor Job Number","Supervisor Org","Supervisor Name","Supervisor Email","Seated User","Seated First Name","Seated Last Name","Document 1","Document 2","Document 3","Document 4","Document 5","Document 6","Status","Added By ","Last Modified By ","Date Created ","Date Last Modified ","Time Added ","Time Last Modified ","Position Request Reason","Position Request Justification","POSREQSTATUS"}; 
		// The sort choices leave out SYSACCOUNT, so they hold 52 entries. sortFieldDescs must stay
		// aligned with this list and not with fields.
		String[] sortFields = new String[] {"POSID" , "POSTITLE" , "POSCTRLNUM" , "POSNAME" , "POSCAT" , "POSPAYGRD" , "POSTYPE" , "POSEXEMPT" , "POSPTFT" , "POSDEPTUSR" , "POSSUPER" , "POSDESC" , "POSCOMMREQ" , "POSCUSTSERVREQ" , "POSSCHEDREQ" , "POSRESPONS" , "POSAUTHRTY" , "POSEDUCATE" , "POSSKILLS" , "POSCERTLIC" , "POSPHYSICAL" , "POSBUDGGET" , "POSFUND" , "POSORG" , "POSACCT" , "POSPROGRAM" , "POSPCTFUNDED" , "POSBENCHACCT" , "POSSUPERJOBTITLE" , "POSSUPERJOBNUM" , "POSSUPERORG" , "POSSUPERNAME" , "POSSUPEREMAIL" , "POSSEATEDUSER" , "POSSEATEDFIRST" , "POSSEATEDLAST" , "POSDOC1" , "POSDOC2" , "POSDOC3" , "POSDOC4" , "POSDOC5" , "POSDOC6" , "POSSTATUS" , "USERADD" , "USERMDF" , "DATEADD" , "DATEMDF" , "TIMEADD" , "TIMEMDF" , "POSREQJUSTIFY" , "POSREQREASON" , "POSREQSTATUS"};
			String[] sortFieldDescs = new String[] {"Position ID  " , "Position Title" , "Position  Number" , "Position Name" , "Position Category" , "Position Pay Grade" , "Position Type" , "Exempt/Non Exempt" , "Part Time/Full Time" , "Department User" , "Supervisor" , "Position Description" , "Communication Skills Reqd" , "Customer Service Skills Reqd" , "Scheduling Requirements" , "Responsibilities" , "Authority and Management" , "Required Education" , "Required Skills" , "Required Certifications" , "Physical Requirements" , "Budget for Position" , "Organization Fund" , "Organization" , "Org Account" , "Org Program" , "% Funded" , "Benchmark Account" , "Supervisor Job Title" , "Supervisor Job Number" , "Supervisor Org" , "Supervisor Name" , "Supervisor Email" , "Seated User" , "Seated First Name" , "Seated Last Name" , "Document 1" , "Document 2" , "Document 3" , "Document 4" , "Document 5" , "Document 6" , "Status" , "Added By " , "Last Modified By " , "Date Created " , "Date Last Modified " , "Time Added " , "Time Last Modified " , "Position Request Reason" , "Position Request Justification" , "POSREQSTATUS"};
			// Display fields repeat the full field list in the same order, and their descriptions
			// mirror fieldDescs.
			String[] displayFields = new String[] {"SYSACCOUNT" , "POSID" , "POSTITLE" , "POSCTRLNUM" , "POSNAME" , "POSCAT" , "POSPAYGRD" , "POSTYPE" , "POSEXEMPT" , "POSPTFT" , "POSDEPTUSR" , "POSSUPER" , "POSDESC" , "POSCOMMREQ" , "POSCUSTSERVREQ" , "POSSCHEDREQ" , "POSRESPONS" , "POSAUTHRTY" , "POSEDUCATE" , "POSSKILLS" , "POSCERTLIC" , "POSPHYSICAL" , "POSBUDGGET" , "POSFUND" , "POSORG" , "POSACCT" , "POSPROGRAM" , "POSPCTFUNDED" , "POSBENCHACCT" , "POSSUPERJOBTITLE" , "POSSUPERJOBNUM" , "POSSUPERORG" , "POSSUPERNAME" , "POSSUPEREMAIL" , "POSSEATEDUSER" , "POSSEATEDFIRST" , "POSSEATEDLAST" , "POSDOC1" , "POSDOC2" , "POSDOC3" , "POSDOC4" , "POSDOC5" , "POSDOC6" , "POSSTATUS" , "USERADD" , "USERMDF" , "DATEADD" , "DATEMDF" , "TIMEADD" , "TIMEMDF" , "POSREQJUSTIFY" , "POSREQREASON" , "POSREQSTATUS"}; 
			String[] displayFieldDescs = new String[] {"SYSACCOUNT *SECSYSACCOUNT" , "Position ID  " , "Position Title" , "Position  Number" , "Position Name" , "Position Category" , "Position Pay Grade" , "Position Type" , "Exempt/Non Exempt" , "Part Time/Full Time" , "Department User" , "Supervisor" , "Position Description" , "Communication Skills Reqd" , "Customer Service Skills Reqd" , "Scheduling Requirements" , "Responsibilities" , "Authority and Management" , "Required Education" , "Required Skills" , "Required Certifications" , "Physical Requirements" , "Budget for Position" , "Organization Fund" , "Organization" , "Org Account" , "Org Program" , "% Funded" , "Benchmark Account" , "Supervisor Job Title" , "Supervisor Job Number" , "Supervisor Org" , "Supervisor Name" , "Supervisor Email" , "Seated User" , "Seated First Name" , "Seated Last Name" , "Document 1" , "Document 2" , "Document 3" , "Document 4" , "Document 5" , "Document 6" , "Status" , "Added By " , "Last Modified By " , "Date Created " , "Date Last Modified " , "Time Added " , "Time Last Modified " , "Position Request Reason" , "Position Request Justification" , "POSREQSTATUS"};
			// Rows are identified by the pair SYSACCOUNT and POSID, and the default sort below
			// follows the same two columns in ascending order.
			String[] keys = new String[] {"SYSACCOUNT","POSID"}; 
		String[] sort = new String[] {"SYSACCOUNT ASC","POSID ASC"}; 
		String autoseq = "true" ;

		mm.setModel("HR_M00010s");
		mm.setFields(fields);
		mm.setFieldTypes(fieldTypes);
		mm.setKeys(keys);
		mm.setSort(sort);
		mm.setAutoseq(autoseq);
		mm.setFieldDescs(fieldDescs);
		mm.setSortFields(sortFields);
		mm.setSortFieldDescs(sortFieldDescs);
		mm.setDisplayFields(displayFields);
		mm.setDisplayFieldDescs(displayFieldDescs);

		return mm;
	}
}
