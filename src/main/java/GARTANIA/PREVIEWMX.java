package GARTANIA;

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
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.model.FieldRet;
import java.util.ArrayList;
import java.util.Iterator;
import org.apache.commons.lang.StringEscapeUtils;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.dbo.ResultMapper;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Date;
import org.apache.commons.lang.StringUtils;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.model.PageAttr;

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
	// Builds a JavaScript object literal from the first row's fields, each value formatted and escaped.
	String firstRow(List<FieldRet> rows, List<AppField> appfields) {
		// A new formatter is made on each call, so no formatter state is shared between requests.
		FormatNumber fmt = new NumberFormat();
		String val= "";
		String str = "var matchRow={";
 		for (Iterator<FieldRet> iter = rows.iterator(); iter.hasNext();) {
 			// Only the first element is read, and it must be a Field or the cast throws
 			// ClassCastException. With an empty list the loop body never runs and the result is
 			// "var matchRow={};".
 			Field row = (Field) iter.next();

			// Each block passes the same name to the formatter that it writes as the key. When
			// adding or renaming a field, change both literals together so the value is formatted
			// under the name it appears as.
			val = fmt.format(row.getSYSACCOUNT_o(),"SYSACCOUNT",appfields);
			// Each value lands inside a single-quoted JavaScript string, so it is escaped after
			// formatting. Without this, a quote, backslash or line break in the data would end the
			// literal early and break the emitted script.
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"SYSACCOUNT\":'"+val+"',";
    		val = fmt.format(row.getPOSID_o(),"POSID",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSID\":'"+val+"',";
    		val = fmt.format(row.getPOSTITLE_o(),"POSTITLE",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSTITLE\":'"+val+"',";
    		val = fmt.format(row.getPOSCTRLNUM_o(),"POSCTRLNUM",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCTRLNUM\":'"+val+"',";
    		val = fmt.format(row.getPOSNAME_o(),"POSNAME",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSNAME\":'"+val+"',";
    		val = fmt.format(row.getPOSCAT_o(),"POSCAT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCAT\":'"+val+"',";
    		val = fmt.format(row.getPOSPAYGRD_o(),"POSPAYGRD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPAYGRD\":'"+val+"',";
    		val = fmt.format(row.getPOSTYPE_o(),"POSTYPE",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSTYPE\":'"+val+"',";
    		val = fmt.format(row.getPOSEXEMPT_o(),"POSEXEMPT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSEXEMPT\":'"+val+"',";
    		val = fmt.format(row.getPOSPTFT_o(),"POSPTFT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPTFT\":'"+val+"',";
    		val = fmt.format(row.getPOSDEPTUSR_o(),"POSDEPTUSR",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDEPTUSR\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPER_o(),"POSSUPER",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPER\":'"+val+"',";
    		val = fmt.format(row.getPOSDESC_o(),"POSDESC",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDESC\":'"+val+"',";
    		val = fmt.format(row.getPOSCOMMREQ_o(),"POSCOMMREQ",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCOMMREQ\":'"+val+"',";
    		val = fmt.format(row.getPOSCUSTSERVREQ_o(),"POSCUSTSERVREQ",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCUSTSERVREQ\":'"+val+"',";
    		val = fmt.format(row.getPOSSCHEDREQ_o(),"POSSCHEDREQ",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSCHEDREQ\":'"+val+"',";
    		val = fmt.format(row.getPOSRESPONS_o(),"POSRESPONS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSRESPONS\":'"+val+"',";
    		val = fmt.format(row.getPOSAUTHRTY_o(),"POSAUTHRTY",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSAUTHRTY\":'"+val+"',";
    		val = fmt.format(row.getPOSEDUCATE_o(),"POSEDUCATE",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSEDUCATE\":'"+val+"',";
    		val = fmt.format(row.getPOSSKILLS_o(),"POSSKILLS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSKILLS\":'"+val+"',";
    		val = fmt.format(row.getPOSCERTLIC_o(),"POSCERTLIC",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSCERTLIC\":'"+val+"',";
    		val = fmt.format(row.getPOSPHYSICAL_o(),"POSPHYSICAL",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPHYSICAL\":'"+val+"',";
    		val = fmt.format(row.getPOSBUDGGET_o(),"POSBUDGGET",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSBUDGGET\":'"+val+"',";
    		val = fmt.format(row.getPOSFUND_o(),"POSFUND",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSFUND\":'"+val+"',";
    		val = fmt.format(row.getPOSORG_o(),"POSORG",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSORG\":'"+val+"',";
    		val = fmt.format(row.getPOSACCT_o(),"POSACCT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSACCT\":'"+val+"',";
    		val = fmt.format(row.getPOSPROGRAM_o(),"POSPROGRAM",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPROGRAM\":'"+val+"',";
    		val = fmt.format(row.getPOSPCTFUNDED_o(),"POSPCTFUNDED",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSPCTFUNDED\":'"+val+"',";
    		val = fmt.format(row.getPOSBENCHACCT_o(),"POSBENCHACCT",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSBENCHACCT\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPERJOBTITLE_o(),"POSSUPERJOBTITLE",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPERJOBTITLE\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPERJOBNUM_o(),"POSSUPERJOBNUM",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPERJOBNUM\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPERORG_o(),"POSSUPERORG",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPERORG\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPERNAME_o(),"POSSUPERNAME",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPERNAME\":'"+val+"',";
    		val = fmt.format(row.getPOSSUPEREMAIL_o(),"POSSUPEREMAIL",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSUPEREMAIL\":'"+val+"',";
    		val = fmt.format(row.getPOSSEATEDUSER_o(),"POSSEATEDUSER",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSEATEDUSER\":'"+val+"',";
    		val = fmt.format(row.getPOSSEATEDFIRST_o(),"POSSEATEDFIRST",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSEATEDFIRST\":'"+val+"',";
    		val = fmt.format(row.getPOSSEATEDLAST_o(),"POSSEATEDLAST",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSEATEDLAST\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC1_o(),"POSDOC1",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC1\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC2_o(),"POSDOC2",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC2\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC3_o(),"POSDOC3",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC3\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC4_o(),"POSDOC4",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC4\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC5_o(),"POSDOC5",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC5\":'"+val+"',";
    		val = fmt.format(row.getPOSDOC6_o(),"POSDOC6",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSDOC6\":'"+val+"',";
    		val = fmt.format(row.getPOSSTATUS_o(),"POSSTATUS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSSTATUS\":'"+val+"',";
    		val = fmt.format(row.getUSERADD_o(),"USERADD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"USERADD\":'"+val+"',";
    		val = fmt.format(row.getUSERMDF_o(),"USERMDF",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"USERMDF\":'"+val+"',";
    		val = fmt.format(row.getDATEADD_o(),"DATEADD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DATEADD\":'"+val+"',";
    		val = fmt.format(row.getDATEMDF_o(),"DATEMDF",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"DATEMDF\":'"+val+"',";
    		val = fmt.format(row.getTIMEADD_o(),"TIMEADD",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"TIMEADD\":'"+val+"',";
    		val = fmt.format(row.getTIMEMDF_o(),"TIMEMDF",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"TIMEMDF\":'"+val+"',";
    		val = fmt.format(row.getPOSREQJUSTIFY_o(),"POSREQJUSTIFY",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSREQJUSTIFY\":'"+val+"',";
    		val = fmt.format(row.getPOSREQREASON_o(),"POSREQREASON",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSREQREASON\":'"+val+"',";
    		val = fmt.format(row.getPOSREQSTATUS_o(),"POSREQSTATUS",appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			str += "\"POSREQSTATUS\":'"+val+"',";
			
			// only one row
			break;
		}
		// The string is trimmed first so that endsWith sees the comma and not trailing whitespace.
		str = str.trim();
		// Every field appends a trailing comma, so the last one is stripped here. For example,
		// "...\"POSREQSTATUS\":'A'," becomes "...\"POSREQSTATUS\":'A'". With no rows the string
		// ends in "{", so nothing is removed.
		if (str.endsWith(",")) str = str.substring(0,str.length()-1);
		// The closing brace and semicolon make the result a complete JavaScript statement that
		// assigns matchRow.
		str += "};"; //closing bracket
		 		 
		return str;
	}

	@Override
	public void initApplicationAttributes() {
		_appName = "M00010";
		_appNumber = 10;
		_library = "HR";
		_tplDescr = "Data List with Web Form";
		// The query is built around this application's Mapper, so rows come back in the shape
		// firstRow reads.
		_query = new DbQuery(new Mapper());	
		// The session keys end in library plus application name, so each application gets its own
		// entries. Here sessionKeyForGridStmt is "grid_sqlstmtHRM00010".
		seskeyAttr = com.jaldelor.mnt.ConstMnt.SES_RECORDS_PRX
				+ "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        // The list starts empty, and this method never adds to it.
        _objectLocations = new ArrayList<>();
	}
    /**
     * Order matters: field attributes first, then the rls_/val_ pairs, then the advanced-search
     * values, and each field's own value last. Returns the same list object obtained from
     * attr.appFields(), now filled in.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req,
            HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();
        // setFieldsAttr runs before any value is read, on the same list that is filled in below.
        setFieldsAttr(req, attr, appfields);

        // Each column is read as a pair, rls_NAME and val_NAME, both with "" as the fallback.
        // These columns and their order match the ones in formatResult, so a new column needs a
        // pair here and a formatted setter there.
        attr.setRls_SYSACCOUNT(getRequestParam(req, "rls_SYSACCOUNT", ""));
        attr.setVal_SYSACCOUNT(getRequestParam(req, "val_SYSACCOUNT", ""));
        attr.setRls_POSID(getRequestParam(req, "rls_POSID", ""));
        attr.setVal_POSID(getRequestParam(req, "val_POSID", ""));
        attr.setRls_POSTITLE(getRequestParam(req, "rls_POSTITLE", ""));
        attr.setVal_POSTITLE(getRequestParam(req, "val_POSTITLE", ""));
        attr.setRls_POSCTRLNUM(getRequestParam(req, "rls_POSCTRLNUM", ""));
        attr.setVal_POSCTRLNUM(getRequestParam(req, "val_POSCTRLNUM", ""));
        attr.setRls_POSNAME(getRequestParam(req, "rls_POSNAME", ""));
        attr.setVal_POSNAME(getRequestParam(req, "val_POSNAME", ""));
        attr.setRls_POSCAT(getRequestParam(req, "rls_POSCAT", ""));
        attr.setVal_POSCAT(getRequestParam(req, "val_POSCAT", ""));
        attr.setRls_POSPAYGRD(getRequestParam(req, "rls_POSPAYGRD", ""));
        attr.setVal_POSPAYGRD(getRequestParam(req, "val_POSPAYGRD", ""));
        attr.setRls_POSTYPE(getRequestParam(req, "rls_POSTYPE", ""));
        attr.setVal_POSTYPE(getRequestParam(req, "val_POSTYPE", ""));
        attr.setRls_POSEXEMPT(getRequestParam(req, "rls_POSEXEMPT", ""));
        attr.setVal_POSEXEMPT(getRequestParam(req, "val_POSEXEMPT", ""));
        attr.setRls_POSPTFT(getRequestParam(req, "rls_POSPTFT", ""));
        attr.setVal_POSPTFT(getRequestParam(req, "val_POSPTFT", ""));
        attr.setRls_POSDEPTUSR(getRequestParam(req, "rls_POSDEPTUSR", ""));
        attr.setVal_POSDEPTUSR(getRequestParam(req, "val_POSDEPTUSR", ""));
        attr.setRls_POSSUPER(getRequestParam(req, "rls_POSSUPER", ""));
        attr.setVal_POSSUPER(getRequestParam(req, "val_POSSUPER", ""));
        attr.setRls_POSDESC(getRequestParam(req, "rls_POSDESC", ""));
        attr.setVal_POSDESC(getRequestParam(req, "val_POSDESC", ""));
        attr.setRls_POSCOMMREQ(getRequestParam(req, "rls_POSCOMMREQ", ""));
        attr.setVal_POSCOMMREQ(getRequestParam(req, "val_POSCOMMREQ", ""));
        attr.setRls_POSCUSTSERVREQ(getRequestParam(req, "rls_POSCUSTSERVREQ", ""));
        attr.setVal_POSCUSTSERVREQ(getRequestParam(req, "val_POSCUSTSERVREQ", ""));
        attr.setRls_POSSCHEDREQ(getRequestParam(req, "rls_POSSCHEDREQ", ""));
        attr.setVal_POSSCHEDREQ(getRequestParam(req, "val_POSSCHEDREQ", ""));
        attr.setRls_POSRESPONS(getRequestParam(req, "rls_POSRESPONS", ""));
        attr.setVal_POSRESPONS(getRequestParam(req, "val_POSRESPONS", ""));
        attr.setRls_POSAUTHRTY(getRequestParam(req, "rls_POSAUTHRTY", ""));
        attr.setVal_POSAUTHRTY(getRequestParam(req, "val_POSAUTHRTY", ""));
        attr.setRls_POSEDUCATE(getRequestParam(req, "rls_POSEDUCATE", ""));
        attr.setVal_POSEDUCATE(getRequestParam(req, "val_POSEDUCATE", ""));
        attr.setRls_POSSKILLS(getRequestParam(req, "rls_POSSKILLS", ""));
        attr.setVal_POSSKILLS(getRequestParam(req, "val_POSSKILLS", ""));
        attr.setRls_POSCERTLIC(getRequestParam(req, "rls_POSCERTLIC", ""));
        attr.setVal_POSCERTLIC(getRequestParam(req, "val_POSCERTLIC", ""));
        attr.setRls_POSPHYSICAL(getRequestParam(req, "rls_POSPHYSICAL", ""));
        attr.setVal_POSPHYSICAL(getRequestParam(req, "val_POSPHYSICAL", ""));
        attr.setRls_POSBUDGGET(getRequestParam(req, "rls_POSBUDGGET", ""));
        attr.setVal_POSBUDGGET(getRequestParam(req, "val_POSBUDGGET", ""));
        attr.setRls_POSFUND(getRequestParam(req, "rls_POSFUND", ""));
        attr.setVal_POSFUND(getRequestParam(req, "val_POSFUND", ""));
        attr.setRls_POSORG(getRequestParam(req, "rls_POSORG", ""));
        attr.setVal_POSORG(getRequestParam(req, "val_POSORG", ""));
        attr.setRls_POSACCT(getRequestParam(req, "rls_POSACCT", ""));
        attr.setVal_POSACCT(getRequestParam(req, "val_POSACCT", ""));
        attr.setRls_POSPROGRAM(getRequestParam(req, "rls_POSPROGRAM", ""));
        attr.setVal_POSPROGRAM(getRequestParam(req, "val_POSPROGRAM", ""));
        attr.setRls_POSPCTFUNDED(getRequestParam(req, "rls_POSPCTFUNDED", ""));
        attr.setVal_POSPCTFUNDED(getRequestParam(req, "val_POSPCTFUNDED", ""));
        attr.setRls_POSBENCHACCT(getRequestParam(req, "rls_POSBENCHACCT", ""));
        attr.setVal_POSBENCHACCT(getRequestParam(req, "val_POSBENCHACCT", ""));
        attr.setRls_POSSUPERJOBTITLE(getRequestParam(req, "rls_POSSUPERJOBTITLE", ""));
        attr.setVal_POSSUPERJOBTITLE(getRequestParam(req, "val_POSSUPERJOBTITLE", ""));
        attr.setRls_POSSUPERJOBNUM(getRequestParam(req, "rls_POSSUPERJOBNUM", ""));
        attr.setVal_POSSUPERJOBNUM(getRequestParam(req, "val_POSSUPERJOBNUM", ""));
        attr.setRls_POSSUPERORG(getRequestParam(req, "rls_POSSUPERORG", ""));
        attr.setVal_POSSUPERORG(getRequestParam(req, "val_POSSUPERORG", ""));
        attr.setRls_POSSUPERNAME(getRequestParam(req, "rls_POSSUPERNAME", ""));
        attr.setVal_POSSUPERNAME(getRequestParam(req, "val_POSSUPERNAME", ""));
        attr.setRls_POSSUPEREMAIL(getRequestParam(req, "rls_POSSUPEREMAIL", ""));
        attr.setVal_POSSUPEREMAIL(getRequestParam(req, "val_POSSUPEREMAIL", ""));
        attr.setRls_POSSEATEDUSER(getRequestParam(req, "rls_POSSEATEDUSER", ""));
        attr.setVal_POSSEATEDUSER(getRequestParam(req, "val_POSSEATEDUSER", ""));
        attr.setRls_POSSEATEDFIRST(getRequestParam(req, "rls_POSSEATEDFIRST", ""));
        attr.setVal_POSSEATEDFIRST(getRequestParam(req, "val_POSSEATEDFIRST", ""));
        attr.setRls_POSSEATEDLAST(getRequestParam(req, "rls_POSSEATEDLAST", ""));
        attr.setVal_POSSEATEDLAST(getRequestParam(req, "val_POSSEATEDLAST", ""));
        attr.setRls_POSDOC1(getRequestParam(req, "rls_POSDOC1", ""));
        attr.setVal_POSDOC1(getRequestParam(req, "val_POSDOC1", ""));
        attr.setRls_POSDOC2(getRequestParam(req, "rls_POSDOC2", ""));
        attr.setVal_POSDOC2(getRequestParam(req, "val_POSDOC2", ""));
        attr.setRls_POSDOC3(getRequestParam(req, "rls_POSDOC3", ""));
        attr.setVal_POSDOC3(getRequestParam(req, "val_POSDOC3", ""));
        attr.setRls_POSDOC4(getRequestParam(req, "rls_POSDOC4", ""));
        attr.setVal_POSDOC4(getRequestParam(req, "val_POSDOC4", ""));
        attr.setRls_POSDOC5(getRequestParam(req, "rls_POSDOC5", ""));
        attr.setVal_POSDOC5(getRequestParam(req, "val_POSDOC5", ""));
        attr.setRls_POSDOC6(getRequestParam(req, "rls_POSDOC6", ""));
        attr.setVal_POSDOC6(getRequestParam(req, "val_POSDOC6", ""));
        attr.setRls_POSSTATUS(getRequestParam(req, "rls_POSSTATUS", ""));
        attr.setVal_POSSTATUS(getRequestParam(req, "val_POSSTATUS", ""));
        attr.setRls_USERADD(getRequestParam(req, "rls_USERADD", ""));
        attr.setVal_USERADD(getRequestParam(req, "val_USERADD", ""));
        attr.setRls_USERMDF(getRequestParam(req, "rls_USERMDF", ""));
        attr.setVal_USERMDF(getRequestParam(req, "val_USERMDF", ""));
        attr.setRls_DATEADD(getRequestParam(req, "rls_DATEADD", ""));
        attr.setVal_DATEADD(getRequestParam(req, "val_DATEADD", ""));
        attr.setRls_DATEMDF(getRequestParam(req, "rls_DATEMDF", ""));
        attr.setVal_DATEMDF(getRequestParam(req, "val_DATEMDF", ""));
        attr.setRls_TIMEADD(getRequestParam(req, "rls_TIMEADD", ""));
        attr.setVal_TIMEADD(getRequestParam(req, "val_TIMEADD", ""));
        attr.setRls_TIMEMDF(getRequestParam(req, "rls_TIMEMDF", ""));
        attr.setVal_TIMEMDF(getRequestParam(req, "val_TIMEMDF", ""));
        attr.setRls_POSREQJUSTIFY(getRequestParam(req, "rls_POSREQJUSTIFY", ""));
        attr.setVal_POSREQJUSTIFY(getRequestParam(req, "val_POSREQJUSTIFY", ""));
        attr.setRls_POSREQREASON(getRequestParam(req, "rls_POSREQREASON", ""));
        attr.setVal_POSREQREASON(getRequestParam(req, "val_POSREQREASON", ""));
        attr.setRls_POSREQSTATUS(getRequestParam(req, "rls_POSREQSTATUS", ""));
        attr.setVal_POSREQSTATUS(getRequestParam(req, "val_POSREQSTATUS", ""));

        /* ***********************************************
         * gets the values from the advance search panels
         ************************************************* */
        attr.setAdvSearchValues(appfields);

        /* *********************************
         * gets the values from fields
         ************************************ */
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            // The fallback here is null, not "" as for the rls_/val_ pairs, so a field missing
            // from the request ends up with a null value rather than an empty string. Every
            // field's value is overwritten, so anything the earlier steps put in it is replaced.
            fld.value = getRequestParam(req, fld.realName(), null);
        }
        return appfields;
    }

    /* *********************************
     * Handles all calculations
     ********************************** */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
            List<AppField> appfields) {
        CalcUtil calcUtil = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            // The cast throws ClassCastException for any row that is not a Field.
            Field field = (Field) iter.next();
        }
    }

    /* *********************************
     * Set System values
     ********************************** */
    protected void setSystemValues(HttpServletRequest req,List<AppField> appfields,SqlStatement sqlstmt) {
        CalcUtil calcUtil = new CalcUtil();
        String val = "";
        // CalcSystemValue receives both the field list and the statement. Because the method
        // returns nothing, its only effect is what this call changes in those objects.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /*
        Format the result to display
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        // The NumberFormat here is the com.jaldelor.http class imported above, not
        // java.text.NumberFormat. One instance serves every row and column.
        FormatNumber fmt = new NumberFormat();/* real number format */

        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            // Every row must be a Field even though the list is declared as FieldMnt. Otherwise
            // the cast throws ClassCastException, and rows after it stay unformatted while earlier
            // rows are already changed in place.
            Field row = (Field) iter.next();


            // Each column takes its raw value from the _o getter, formats it against appfields
            // under the column name given as a string, trims it on the right and stores it through
            // the plain setter. The string must name the same column as the getter and setter
            // around it.
            row.setSYSACCOUNT(MntUtil.trimRight(
                    fmt.format(row.getSYSACCOUNT_o(), "SYSACCOUNT", appfields)));
            row.setPOSID(MntUtil.trimRight(
                    fmt.format(row.getPOSID_o(), "POSID", appfields)));
            row.setPOSTITLE(MntUtil.trimRight(
                    fmt.format(row.getPOSTITLE_o(), "POSTITLE", appfields)));
            row.setPOSCTRLNUM(MntUtil.trimRight(
                    fmt.format(row.getPOSCTRLNUM_o(), "POSCTRLNUM", appfields)));
            row.setPOSNAME(MntUtil.trimRight(
                    fmt.format(row.getPOSNAME_o(), "POSNAME", appfields)));
            row.setPOSCAT(MntUtil.trimRight(
                    fmt.format(row.getPOSCAT_o(), "POSCAT", appfields)));
            row.setPOSPAYGRD(MntUtil.trimRight(
                    fmt.format(row.getPOSPAYGRD_o(), "POSPAYGRD", appfields)));
            row.setPOSTYPE(MntUtil.trimRight(
                    fmt.format(row.getPOSTYPE_o(), "POSTYPE", appfields)));
            row.setPOSEXEMPT(MntUtil.trimRight(
                    fmt.format(row.getPOSEXEMPT_o(), "POSEXEMPT", appfields)));
            row.setPOSPTFT(MntUtil.trimRight(
                    fmt.format(row.getPOSPTFT_o(), "POSPTFT", appfields)));
            row.setPOSDEPTUSR(MntUtil.trimRight(
                    fmt.format(row.getPOSDEPTUSR_o(), "POSDEPTUSR", appfields)));
            row.setPOSSUPER(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPER_o(), "POSSUPER", appfields)));
            row.setPOSDESC(MntUtil.trimRight(
                    fmt.format(row.getPOSDESC_o(), "POSDESC", appfields)));
            row.setPOSCOMMREQ(MntUtil.trimRight(
                    fmt.format(row.getPOSCOMMREQ_o(), "POSCOMMREQ", appfields)));
            row.setPOSCUSTSERVREQ(MntUtil.trimRight(
                    fmt.format(row.getPOSCUSTSERVREQ_o(), "POSCUSTSERVREQ", appfields)));
            row.setPOSSCHEDREQ(MntUtil.trimRight(
                    fmt.format(row.getPOSSCHEDREQ_o(), "POSSCHEDREQ", appfields)));
            row.setPOSRESPONS(MntUtil.trimRight(
                    fmt.format(row.getPOSRESPONS_o(), "POSRESPONS", appfields)));
            row.setPOSAUTHRTY(MntUtil.trimRight(
                    fmt.format(row.getPOSAUTHRTY_o(), "POSAUTHRTY", appfields)));
            row.setPOSEDUCATE(MntUtil.trimRight(
                    fmt.format(row.getPOSEDUCATE_o(), "POSEDUCATE", appfields)));
            row.setPOSSKILLS(MntUtil.trimRight(
                    fmt.format(row.getPOSSKILLS_o(), "POSSKILLS", appfields)));
            row.setPOSCERTLIC(MntUtil.trimRight(
                    fmt.format(row.getPOSCERTLIC_o(), "POSCERTLIC", appfields)));
            row.setPOSPHYSICAL(MntUtil.trimRight(
                    fmt.format(row.getPOSPHYSICAL_o(), "POSPHYSICAL", appfields)));
            row.setPOSBUDGGET(MntUtil.trimRight(
                    fmt.format(row.getPOSBUDGGET_o(), "POSBUDGGET", appfields)));
            row.setPOSFUND(MntUtil.trimRight(
                    fmt.format(row.getPOSFUND_o(), "POSFUND", appfields)));
            row.setPOSORG(MntUtil.trimRight(
                    fmt.format(row.getPOSORG_o(), "POSORG", appfields)));
            row.setPOSACCT(MntUtil.trimRight(
                    fmt.format(row.getPOSACCT_o(), "POSACCT", appfields)));
            row.setPOSPROGRAM(MntUtil.trimRight(
                    fmt.format(row.getPOSPROGRAM_o(), "POSPROGRAM", appfields)));
            row.setPOSPCTFUNDED(MntUtil.trimRight(
                    fmt.format(row.getPOSPCTFUNDED_o(), "POSPCTFUNDED", appfields)));
            row.setPOSBENCHACCT(MntUtil.trimRight(
                    fmt.format(row.getPOSBENCHACCT_o(), "POSBENCHACCT", appfields)));
            row.setPOSSUPERJOBTITLE(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPERJOBTITLE_o(), "POSSUPERJOBTITLE", appfields)));
            row.setPOSSUPERJOBNUM(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPERJOBNUM_o(), "POSSUPERJOBNUM", appfields)));
            row.setPOSSUPERORG(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPERORG_o(), "POSSUPERORG", appfields)));
            row.setPOSSUPERNAME(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPERNAME_o(), "POSSUPERNAME", appfields)));
            row.setPOSSUPEREMAIL(MntUtil.trimRight(
                    fmt.format(row.getPOSSUPEREMAIL_o(), "POSSUPEREMAIL", appfields)));
            row.setPOSSEATEDUSER(MntUtil.trimRight(
                    fmt.format(row.getPOSSEATEDUSER_o(), "POSSEATEDUSER", appfields)));
            row.setPOSSEATEDFIRST(MntUtil.trimRight(
                    fmt.format(row.getPOSSEATEDFIRST_o(), "POSSEATEDFIRST", appfields)));
            row.setPOSSEATEDLAST(MntUtil.trimRight(
                    fmt.format(row.getPOSSEATEDLAST_o(), "POSSEATEDLAST", appfields)));
            row.setPOSDOC1(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC1_o(), "POSDOC1", appfields)));
            row.setPOSDOC2(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC2_o(), "POSDOC2", appfields)));
            row.setPOSDOC3(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC3_o(), "POSDOC3", appfields)));
            row.setPOSDOC4(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC4_o(), "POSDOC4", appfields)));
            row.setPOSDOC5(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC5_o(), "POSDOC5", appfields)));
            row.setPOSDOC6(MntUtil.trimRight(
                    fmt.format(row.getPOSDOC6_o(), "POSDOC6", appfields)));
            row.setPOSSTATUS(MntUtil.trimRight(
                    fmt.format(row.getPOSSTATUS_o(), "POSSTATUS", appfields)));
            row.setUSERADD(MntUtil.trimRight(
                    fmt.format(row.getUSERADD_o(), "USERADD", appfields)));
            row.setUSERMDF(MntUtil.trimRight(
                    fmt.format(row.getUSERMDF_o(), "USERMDF", appfields)));
            row.setDATEADD(MntUtil.trimRight(
                    fmt.format(row.getDATEADD_o(), "DATEADD", appfields)));
            row.setDATEMDF(MntUtil.trimRight(
                    fmt.format(row.getDATEMDF_o(), "DATEMDF", appfields)));
            row.setTIMEADD(MntUtil.trimRight(
                    fmt.format(row.getTIMEADD_o(), "TIMEADD", appfields)));
            row.setTIMEMDF(MntUtil.trimRight(
                    fmt.format(row.getTIMEMDF_o(), "TIMEMDF", appfields)));
            row.setPOSREQJUSTIFY(MntUtil.trimRight(
                    fmt.format(row.getPOSREQJUSTIFY_o(), "POSREQJUSTIFY", appfields)));
            row.setPOSREQREASON(MntUtil.trimRight(
                    fmt.format(row.getPOSREQREASON_o(), "POSREQREASON", appfields)));
            row.setPOSREQSTATUS(MntUtil.trimRight(
                    fmt.format(row.getPOSREQSTATUS_o(), "POSREQSTATUS", appfields)));

        }
    }
    // Field class
    public static class Field extends FieldMnt implements Cloneable {

        /**
         * Each column is kept as three members: a String value, a msg-prefixed companion String,
         * and an _o member for the value as loaded from the database. The _o member is BigDecimal
         * for numeric columns and String otherwise.
         */
        private String SYSACCOUNT= "";
        private String msgSYSACCOUNT= "";
        /**
         * Numeric _o members start at zero and text ones at empty. A row that was never loaded
         * therefore reads as 0 or blank, not null.
         */
        private BigDecimal SYSACCOUNT_o= new BigDecimal(0);

        private String POSID= "";
        private String msgPOSID= "";
        private BigDecimal POSID_o= new BigDecimal(0);

        private String POSTITLE= "";
        private String msgPOSTITLE= "";
        private String POSTITLE_o= "";

        private String POSCTRLNUM= "";
        private String msgPOSCTRLNUM= "";
        private String POSCTRLNUM_o= "";

        private String POSNAME= "";
        private String msgPOSNAME= "";
        private String POSNAME_o= "";

        private String POSCAT= "";
        private String msgPOSCAT= "";
        private String POSCAT_o= "";

        private String POSPAYGRD= "";
        private String msgPOSPAYGRD= "";
        private String POSPAYGRD_o= "";

        private String POSTYPE= "";
        private String msgPOSTYPE= "";
        private BigDecimal POSTYPE_o= new BigDecimal(0);

        private String POSEXEMPT= "";
        private String msgPOSEXEMPT= "";
        private BigDecimal POSEXEMPT_o= new BigDecimal(0);

        private String POSPTFT= "";
        private String msgPOSPTFT= "";
        private BigDecimal POSPTFT_o= new BigDecimal(0);

        private String POSDEPTUSR= "";
        private String msgPOSDEPTUSR= "";
        private String POSDEPTUSR_o= "";

        private String POSSUPER= "";
        private String msgPOSSUPER= "";
        private String POSSUPER_o= "";

        private String POSDESC= "";
        private String msgPOSDESC= "";
        private String POSDESC_o= "";

        private String POSCOMMREQ= "";
        private String msgPOSCOMMREQ= "";
        private String POSCOMMREQ_o= "";

        private String POSCUSTSERVREQ= "";
        private String msgPOSCUSTSERVREQ= "";
        private String POSCUSTSERVREQ_o= "";

        private String POSSCHEDREQ= "";
        private String msgPOSSCHEDREQ= "";
        private String POSSCHEDREQ_o= "";

        private String POSRESPONS= "";
        private String msgPOSRESPONS= "";
        private String POSRESPONS_o= "";

        private String POSAUTHRTY= "";
        private String msgPOSAUTHRTY= "";
        private String POSAUTHRTY_o= "";

        private String POSEDUCATE= "";
        private String msgPOSEDUCATE= "";
        private String POSEDUCATE_o= "";

        private String POSSKILLS= "";
        private String msgPOSSKILLS= "";
        private String POSSKILLS_o= "";

        private String POSCERTLIC= "";
        private String msgPOSCERTLIC= "";
        private String POSCERTLIC_o= "";

        private String POSPHYSICAL= "";
        private String msgPOSPHYSICAL= "";
        private String POSPHYSICAL_o= "";

        private String POSBUDGGET= "";
        private String msgPOSBUDGGET= "";
        private BigDecimal POSBUDGGET_o= new BigDecimal(0);

        private String POSFUND= "";
        private String msgPOSFUND= "";
        private String POSFUND_o= "";

        private String POSORG= "";
        private String msgPOSORG= "";
        private String POSORG_o= "";

        private String POSACCT= "";
        private String msgPOSACCT= "";
        private String POSACCT_o= "";

        private String POSPROGRAM= "";
        private String msgPOSPROGRAM= "";
        private String POSPROGRAM_o= "";

        private String POSPCTFUNDED= "";
        private String msgPOSPCTFUNDED= "";
        private BigDecimal POSPCTFUNDED_o= new BigDecimal(0);

        private String POSBENCHACCT= "";
        private String msgPOSBENCHACCT= "";
        private String POSBENCHACCT_o= "";

        private String POSSUPERJOBTITLE= "";
        private String msgPOSSUPERJOBTITLE= "";
        private String POSSUPERJOBTITLE_o= "";

        private String POSSUPERJOBNUM= "";
        private String msgPOSSUPERJOBNUM= "";
        private String POSSUPERJOBNUM_o= "";

        private String POSSUPERORG= "";
        private String msgPOSSUPERORG= "";
        private String POSSUPERORG_o= "";

        private String POSSUPERNAME= "";
        private String msgPOSSUPERNAME= "";
        private String POSSUPERNAME_o= "";

        private String POSSUPEREMAIL = "";
        private String msgPOSSUPEREMAIL = "";
        private String POSSUPEREMAIL_o = "";
        private String POSSEATEDUSER = "";
        private String msgPOSSEATEDUSER = "";
        private String POSSEATEDUSER_o = "";
        private String POSSEATEDFIRST = "";
        private String msgPOSSEATEDFIRST = "";
        private String POSSEATEDFIRST_o = "";
        private String POSSEATEDLAST = "";
        private String msgPOSSEATEDLAST = "";
        private String POSSEATEDLAST_o = "";
        private String POSDOC1 = "";
        private String msgPOSDOC1 = "";
        private String POSDOC1_o = "";
        private String POSDOC2 = "";
        private String msgPOSDOC2 = "";
        private String POSDOC2_o = "";
        private String POSDOC3 = "";
        private String msgPOSDOC3 = "";
        private String POSDOC3_o = "";
        private String POSDOC4 = "";
        private String msgPOSDOC4 = "";
        private String POSDOC4_o = "";
        private String POSDOC5 = "";
        private String msgPOSDOC5 = "";
        private String POSDOC5_o = "";
        private String POSDOC6 = "";
        private String msgPOSDOC6 = "";
        private String POSDOC6_o = "";
        private String POSSTATUS = "";
        private String msgPOSSTATUS = "";
        private java.math.BigDecimal POSSTATUS_o = new java.math.BigDecimal(0);
        private String USERADD = "";
        private String msgUSERADD = "";
        private String USERADD_o = "";
        private String USERMDF = "";
        private String msgUSERMDF = "";
        private String USERMDF_o = "";
        private String DATEADD = "";
        private String msgDATEADD = "";

        /**
         * Unlike the other typed members, DATEADD_o has no initializer and starts as null. Code
         * reading it must allow for null until it has been set.
         */
        private java.util.Date DATEADD_o;
        private String DATEMDF = "";
        private String msgDATEMDF = "";

        /**
         * DATEMDF_o also starts as null, for the same reason as DATEADD_o.
         */
        private java.util.Date DATEMDF_o;
        private String TIMEADD = "";
        private String msgTIMEADD = "";

        /**
         * new Time(0) is the epoch instant, 00:00:00 UTC. In a JVM whose default zone is not UTC,
         * its toString shows the local offset rather than 00:00:00. For example, at UTC-5 it shows
         * 19:00:00.
         */
        private java.sql.Time TIMEADD_o = new java.sql.Time(0);
        private String TIMEMDF = "";
        private String msgTIMEMDF = "";

        /**
         * TIMEMDF_o has the same epoch default as TIMEADD_o, so both time members are non-null
         * from construction.
         */
        private java.sql.Time TIMEMDF_o = new java.sql.Time(0);
        private String POSREQJUSTIFY = "";
        private String msgPOSREQJUSTIFY = "";
        private String POSREQJUSTIFY_o = "";
        private String POSREQREASON = "";
        private String msgPOSREQREASON = "";
        private String POSREQREASON_o = "";
        private String POSREQSTATUS = "";
        private String msgPOSREQSTATUS = "";

        /**
         * POSREQSTATUS is numeric in its typed member while the entered text stays a String, so a
         * value such as "2" and BigDecimal 2 are held separately.
         */
        private java.math.BigDecimal POSREQSTATUS_o = new java.math.BigDecimal(0);
        private String childUrl = "";
        private String rowKey = "";

        /**
         * Returned data as a JSON array.
         */
        private String rtndata = "[]";

        public String getSYSACCOUNT() {
            return SYSACCOUNT;
        }

        /**
         * Stores the argument as given, with no trimming or null check. msgSYSACCOUNT and
         * SYSACCOUNT_o are left as they were.
         */
        public void setSYSACCOUNT(String value) {
            SYSACCOUNT = value;
        }

        public String getMsgSYSACCOUNT() {
            return msgSYSACCOUNT;
        }

        /**
         * The message member is only ever changed through this setter. Setting the value does not
         * clear an earlier message.
         */
        public void setMsgSYSACCOUNT(String value) {
            msgSYSACCOUNT = value;
        }

        /**
         * Returns the stored instance itself. BigDecimal is immutable, so a caller cannot change
         * this field through the returned reference.
         */
        public java.math.BigDecimal getSYSACCOUNT_o() {
            return SYSACCOUNT_o;
        }

        /**
         * Accepts null, which replaces the zero default. After that, getSYSACCOUNT_o returns null.
         */
        public void setSYSACCOUNT_o(java.math.BigDecimal value) {
            SYSACCOUNT_o = value;
        }

        public String getPOSID() {
            return POSID;
        }

        public void setPOSID(String value) {
            POSID = value;
        }

        public String getMsgPOSID() {
            return msgPOSID;
        }

        public void setMsgPOSID(String value) {
            msgPOSID = value;
        }

        /**
         * Returns the numeric typed counterpart of POSID. It is not derived from the POSID string,
         * so it stays at zero until a caller sets it.
         */
        public java.math.BigDecimal getPOSID_o() {
            return POSID_o;
        }

        public void setPOSID_o(java.math.BigDecimal value) {
            POSID_o = value;
        }

        public String getPOSTITLE() {
            return POSTITLE;
        }

        public void setPOSTITLE(String value) {
            POSTITLE = value;
        }

        public String getMsgPOSTITLE() {
            return msgPOSTITLE;
        }

        public void setMsgPOSTITLE(String value) {
            msgPOSTITLE = value;
        }

        public String getPOSTITLE_o() {
            return POSTITLE_o;
        }

        public void setPOSTITLE_o(String value) {
            POSTITLE_o = value;
        }

        public String getPOSCTRLNUM() {
            return POSCTRLNUM;
        }

        public void setPOSCTRLNUM(String value) {
            POSCTRLNUM = value;
        }

        public String getMsgPOSCTRLNUM() {
            return msgPOSCTRLNUM;
        }

        public void setMsgPOSCTRLNUM(String value) {
            msgPOSCTRLNUM = value;
        }

        public String getPOSCTRLNUM_o() {
            return POSCTRLNUM_o;
        }

        public void setPOSCTRLNUM_o(String value) {
            POSCTRLNUM_o = value;
        }

        public String getPOSNAME() {
            return POSNAME;
        }

        public void setPOSNAME(String value) {
            POSNAME = value;
        }

        public String getMsgPOSNAME() {
            return msgPOSNAME;
        }

        public void setMsgPOSNAME(String value) {
            msgPOSNAME = value;
        }

        public String getPOSNAME_o() {
            return POSNAME_o;
        }

        public void setPOSNAME_o(String value) {
            POSNAME_o = value;
        }

        public String getPOSCAT() {
            return POSCAT;
        }

        public void setPOSCAT(String value) {
            POSCAT = value;
        }

        public String getMsgPOSCAT() {
            return msgPOSCAT;
        }

        public void setMsgPOSCAT(String value) {
            msgPOSCAT = value;
        }

        public String getPOSCAT_o() {
            return POSCAT_o;
        }

        public void setPOSCAT_o(String value) {
            POSCAT_o = value;
        }

        public String getPOSPAYGRD() {
            return POSPAYGRD;
        }

        public void setPOSPAYGRD(String value) {
            POSPAYGRD = value;
        }

        public String getMsgPOSPAYGRD() {
            return msgPOSPAYGRD;
        }

        public void setMsgPOSPAYGRD(String value) {
            msgPOSPAYGRD = value;
        }

        public String getPOSPAYGRD_o() {
            return POSPAYGRD_o;
        }

        public void setPOSPAYGRD_o(String value) {
            POSPAYGRD_o = value;
        }

        public String getPOSTYPE() {
            return POSTYPE;
        }

        public void setPOSTYPE(String value) {
            POSTYPE = value;
        }

        public String getMsgPOSTYPE() {
            return msgPOSTYPE;
        }

        public void setMsgPOSTYPE(String value) {
            msgPOSTYPE = value;
        }

        public java.math.BigDecimal getPOSTYPE_o() {
            return POSTYPE_o;
        }

        public void setPOSTYPE_o(java.math.BigDecimal value) {
            POSTYPE_o = value;
        }

        public String getPOSEXEMPT() {
            return POSEXEMPT;
        }

        public void setPOSEXEMPT(String value) {
            POSEXEMPT = value;
        }

        public String getMsgPOSEXEMPT() {
            return msgPOSEXEMPT;
        }

        public void setMsgPOSEXEMPT(String value) {
            msgPOSEXEMPT = value;
        }

        public java.math.BigDecimal getPOSEXEMPT_o() {
            return POSEXEMPT_o;
        }

        public void setPOSEXEMPT_o(java.math.BigDecimal value) {
            POSEXEMPT_o = value;
        }

        public String getPOSPTFT() {
            return POSPTFT;
        }

        public void setPOSPTFT(String value) {
            POSPTFT = value;
        }

        public String getMsgPOSPTFT() {
            return msgPOSPTFT;
        }

        public void setMsgPOSPTFT(String value) {
            msgPOSPTFT = value;
        }

        public java.math.BigDecimal getPOSPTFT_o() {
            return POSPTFT_o;
        }

        public void setPOSPTFT_o(java.math.BigDecimal value) {
            POSPTFT_o = value;
        }

        public String getPOSDEPTUSR() {
            return POSDEPTUSR;
        }

        public void setPOSDEPTUSR(String value) {
            POSDEPTUSR = value;
        }

        public String getMsgPOSDEPTUSR() {
            return msgPOSDEPTUSR;
        }

        public void setMsgPOSDEPTUSR(String value) {
            msgPOSDEPTUSR = value;
        }

        public String getPOSDEPTUSR_o() {
            return POSDEPTUSR_o;
        }

        public void setPOSDEPTUSR_o(String value) {
            POSDEPTUSR_o = value;
        }

        public String getPOSSUPER() {
            return POSSUPER;
        }

        public void setPOSSUPER(String value) {
            POSSUPER = value;
        }

        public String getMsgPOSSUPER() {
            return msgPOSSUPER;
        }

        public void setMsgPOSSUPER(String value) {
            msgPOSSUPER = value;
        }

        public String getPOSSUPER_o() {
            return POSSUPER_o;
        }

        public void setPOSSUPER_o(String value) {
            POSSUPER_o = value;
        }

        public String getPOSDESC() {
            return POSDESC;
        }

        public void setPOSDESC(String value) {
            POSDESC = value;
        }

        public String getMsgPOSDESC() {
            return msgPOSDESC;
        }

        public void setMsgPOSDESC(String value) {
            msgPOSDESC = value;
        }

        public String getPOSDESC_o() {
            return POSDESC_o;
        }

        public void setPOSDESC_o(String value) {
            POSDESC_o = value;
        }

        public String getPOSCOMMREQ() {
            return POSCOMMREQ;
        }

        public void setPOSCOMMREQ(String value) {
            POSCOMMREQ = value;
        }

        public String getMsgPOSCOMMREQ() {
            return msgPOSCOMMREQ;
        }

        public void setMsgPOSCOMMREQ(String value) {
            msgPOSCOMMREQ = value;
        }

        public String getPOSCOMMREQ_o() {
            return POSCOMMREQ_o;
        }

        public void setPOSCOMMREQ_o(String value) {
            POSCOMMREQ_o = value;
        }

        public String getPOSCUSTSERVREQ() {
            return POSCUSTSERVREQ;
        }

        public void setPOSCUSTSERVREQ(String value) {
            POSCUSTSERVREQ = value;
        }

        public String getMsgPOSCUSTSERVREQ() {
            return msgPOSCUSTSERVREQ;
        }

        public void setMsgPOSCUSTSERVREQ(String value) {
            msgPOSCUSTSERVREQ = value;
        }

        public String getPOSCUSTSERVREQ_o() {
            return POSCUSTSERVREQ_o;
        }

        public void setPOSCUSTSERVREQ_o(String value) {
            POSCUSTSERVREQ_o = value;
        }

        public String getPOSSCHEDREQ() {
            return POSSCHEDREQ;
        }

        public void setPOSSCHEDREQ(String value) {
            POSSCHEDREQ = value;
        }

        public String getMsgPOSSCHEDREQ() {
            return msgPOSSCHEDREQ;
        }

        public void setMsgPOSSCHEDREQ(String value) {
            msgPOSSCHEDREQ = value;
        }

        public String getPOSSCHEDREQ_o() {
            return POSSCHEDREQ_o;
        }

        public void setPOSSCHEDREQ_o(String value) {
            POSSCHEDREQ_o = value;
        }

        public String getPOSRESPONS() {
            return POSRESPONS;
        }

        public void setPOSRESPONS(String value) {
            POSRESPONS = value;
        }

        public String getMsgPOSRESPONS() {
            return msgPOSRESPONS;
        }

        public void setMsgPOSRESPONS(String value) {
            msgPOSRESPONS = value;
        }

        public String getPOSRESPONS_o() {
            return POSRESPONS_o;
        }

        public void setPOSRESPONS_o(String value) {
            POSRESPONS_o = value;
        }

        public String getPOSAUTHRTY() {
            return POSAUTHRTY;
        }

        public void setPOSAUTHRTY(String value) {
            POSAUTHRTY = value;
        }

        public String getMsgPOSAUTHRTY() {
            return msgPOSAUTHRTY;
        }

        public void setMsgPOSAUTHRTY(String value) {
            msgPOSAUTHRTY = value;
        }

        public String getPOSAUTHRTY_o() {
            return POSAUTHRTY_o;
        }

        public void setPOSAUTHRTY_o(String value) {
            POSAUTHRTY_o = value;
        }

        public String getPOSEDUCATE() {
            return POSEDUCATE;
        }

        public void setPOSEDUCATE(String value) {
            POSEDUCATE = value;
        }

        public String getMsgPOSEDUCATE() {
            return msgPOSEDUCATE;
        }

        public void setMsgPOSEDUCATE(String value) {
            msgPOSEDUCATE = value;
        }

        public String getPOSEDUCATE_o() {
            return POSEDUCATE_o;
        }

        public void setPOSEDUCATE_o(String value) {
            POSEDUCATE_o = value;
        }

        public String getPOSSKILLS() {
            return POSSKILLS;
        }

        public void setPOSSKILLS(String value) {
            POSSKILLS = value;
        }

        public String getMsgPOSSKILLS() {
            return msgPOSSKILLS;
        }

        public void setMsgPOSSKILLS(String value) {
            msgPOSSKILLS = value;
        }

        public String getPOSSKILLS_o() {
            return POSSKILLS_o;
        }

        public void setPOSSKILLS_o(String value) {
            POSSKILLS_o = value;
        }

        public String getPOSCERTLIC() {
            return POSCERTLIC;
        }

        public void setPOSCERTLIC(String value) {
            POSCERTLIC = value;
        }

        public String getMsgPOSCERTLIC() {
            return msgPOSCERTLIC;
        }

        public void setMsgPOSCERTLIC(String value) {
            msgPOSCERTLIC = value;
        }

        public String getPOSCERTLIC_o() {
            return POSCERTLIC_o;
        }

        public void setPOSCERTLIC_o(String value) {
            POSCERTLIC_o = value;
        }

        public String getPOSPHYSICAL() {
            return POSPHYSICAL;
        }

        public void setPOSPHYSICAL(String value) {
            POSPHYSICAL = value;
        }

        public String getMsgPOSPHYSICAL() {
            return msgPOSPHYSICAL;
        }

        public void setMsgPOSPHYSICAL(String value) {
            msgPOSPHYSICAL = value;
        }

        public String getPOSPHYSICAL_o() {
            return POSPHYSICAL_o;
        }

        public void setPOSPHYSICAL_o(String value) {
            POSPHYSICAL_o = value;
        }

        public String getPOSBUDGGET() {
            return POSBUDGGET;
        }

        public void setPOSBUDGGET(String value) {
            POSBUDGGET = value;
        }

        public String getMsgPOSBUDGGET() {
            return msgPOSBUDGGET;
        }

        public void setMsgPOSBUDGGET(String value) {
            msgPOSBUDGGET = value;
        }

        /**
         * As with the other numeric columns, POSBUDGGET_o is independent of the POSBUDGGET string.
         * Comparing or summing should use whichever member the caller actually filled.
         */
        public java.math.BigDecimal getPOSBUDGGET_o() {
            return POSBUDGGET_o;
        }

        public void setPOSBUDGGET_o(java.math.BigDecimal value) {
            POSBUDGGET_o = value;
        }

        public String getPOSFUND() {
            return POSFUND;
        }

        public void setPOSFUND(String value) {
            POSFUND = value;
        }

        public String getMsgPOSFUND() {
            return msgPOSFUND;
        }

        public void setMsgPOSFUND(String value) {
            msgPOSFUND = value;
        }

        public String getPOSFUND_o() {
            return POSFUND_o;
        }

        public void setPOSFUND_o(String value) {
            POSFUND_o = value;
        }

        public String getPOSORG() {
            return POSORG;
        }

        public void setPOSORG(String value) {
            POSORG = value;
        }

        public String getMsgPOSORG() {
            return msgPOSORG;
        }

        public void setMsgPOSORG(String value) {
            msgPOSORG = value;
        }

        public String getPOSORG_o() {
            return POSORG_o;
        }

        public void setPOSORG_o(String value) {
            POSORG_o = value;
        }

        public String getPOSACCT() {
            return POSACCT;
        }

        public void setPOSACCT(String value) {
            POSACCT = value;
        }

        public String getMsgPOSACCT() {
            return msgPOSACCT;
        }

        public void setMsgPOSACCT(String value) {
            msgPOSACCT = value;
        }

        public String getPOSACCT_o() {
            return POSACCT_o;
        }

        public void setPOSACCT_o(String value) {
            POSACCT_o = value;
        }

        public String getPOSPROGRAM() {
            return POSPROGRAM;
        }

        public void setPOSPROGRAM(String value) {
            POSPROGRAM = value;
        }

        public String getMsgPOSPROGRAM() {
            return msgPOSPROGRAM;
        }

        public void setMsgPOSPROGRAM(String value) {
            msgPOSPROGRAM = value;
        }

        public String getPOSPROGRAM_o() {
            return POSPROGRAM_o;
        }

        public void setPOSPROGRAM_o(String value) {
            POSPROGRAM_o = value;
        }

        public String getPOSPCTFUNDED() {
            return POSPCTFUNDED;
        }

        public void setPOSPCTFUNDED(String value) {
            POSPCTFUNDED = value;
        }

        public String getMsgPOSPCTFUNDED() {
            return msgPOSPCTFUNDED;
        }

        public void setMsgPOSPCTFUNDED(String value) {
            msgPOSPCTFUNDED = value;
        }

        /**
         * POSPCTFUNDED_o holds whatever BigDecimal was supplied. Field applies no range or scale
         * to it, so 50 and 50.00 are both kept exactly as passed.
         */
        public java.math.BigDecimal getPOSPCTFUNDED_o() {
            return POSPCTFUNDED_o;
        }

        public void setPOSPCTFUNDED_o(java.math.BigDecimal value) {
            POSPCTFUNDED_o = value;
        }

        /**
         * Read-only access: callers cannot change POSBENCHACCT through Field.
         */
        public String getPOSBENCHACCT() {
            return POSBENCHACCT;
        }
        /**
         * POSBENCHACCT has a setter but no matching getter here. Its value is read back only
         * through getRowAsMap.
         */
        public void setPOSBENCHACCT(String POSBENCHACCT) {
            this.POSBENCHACCT=POSBENCHACCT;
        }

        public String getMsgPOSBENCHACCT() {
            return this.msgPOSBENCHACCT;
        }

        public void setMsgPOSBENCHACCT(String msgPOSBENCHACCT) {
            this.msgPOSBENCHACCT=msgPOSBENCHACCT;
        }

        public String getPOSBENCHACCT_o() {
            return POSBENCHACCT_o;
        }

        public void setPOSBENCHACCT_o(String POSBENCHACCT_o) {
            this.POSBENCHACCT_o=POSBENCHACCT_o;
        }

        public String getPOSSUPERJOBTITLE() {
            return POSSUPERJOBTITLE;
        }

        public void setPOSSUPERJOBTITLE(String POSSUPERJOBTITLE) {
            this.POSSUPERJOBTITLE=POSSUPERJOBTITLE;
        }

        public String getMsgPOSSUPERJOBTITLE() {
            return this.msgPOSSUPERJOBTITLE;
        }

        public void setMsgPOSSUPERJOBTITLE(String msgPOSSUPERJOBTITLE) {
            this.msgPOSSUPERJOBTITLE=msgPOSSUPERJOBTITLE;
        }

        public String getPOSSUPERJOBTITLE_o() {
            return POSSUPERJOBTITLE_o;
        }

        public void setPOSSUPERJOBTITLE_o(String POSSUPERJOBTITLE_o) {
            this.POSSUPERJOBTITLE_o=POSSUPERJOBTITLE_o;
        }

        public String getPOSSUPERJOBNUM() {
            return POSSUPERJOBNUM;
        }

        public void setPOSSUPERJOBNUM(String POSSUPERJOBNUM) {
            this.POSSUPERJOBNUM=POSSUPERJOBNUM;
        }

        public String getMsgPOSSUPERJOBNUM() {
            return this.msgPOSSUPERJOBNUM;
        }

        public void setMsgPOSSUPERJOBNUM(String msgPOSSUPERJOBNUM) {
            this.msgPOSSUPERJOBNUM=msgPOSSUPERJOBNUM;
        }

        public String getPOSSUPERJOBNUM_o() {
            return POSSUPERJOBNUM_o;
        }

        public void setPOSSUPERJOBNUM_o(String POSSUPERJOBNUM_o) {
            this.POSSUPERJOBNUM_o=POSSUPERJOBNUM_o;
        }

        public String getPOSSUPERORG() {
            return POSSUPERORG;
        }

        public void setPOSSUPERORG(String POSSUPERORG) {
            this.POSSUPERORG=POSSUPERORG;
        }

        public String getMsgPOSSUPERORG() {
            return this.msgPOSSUPERORG;
        }

        public void setMsgPOSSUPERORG(String msgPOSSUPERORG) {
            this.msgPOSSUPERORG=msgPOSSUPERORG;
        }

        public String getPOSSUPERORG_o() {
            return POSSUPERORG_o;
        }

        public void setPOSSUPERORG_o(String POSSUPERORG_o) {
            this.POSSUPERORG_o=POSSUPERORG_o;
        }

        public String getPOSSUPERNAME() {
            return POSSUPERNAME;
        }

        public void setPOSSUPERNAME(String POSSUPERNAME) {
            this.POSSUPERNAME=POSSUPERNAME;
        }

        public String getMsgPOSSUPERNAME() {
            return this.msgPOSSUPERNAME;
        }

        public void setMsgPOSSUPERNAME(String msgPOSSUPERNAME) {
            this.msgPOSSUPERNAME=msgPOSSUPERNAME;
        }

        public String getPOSSUPERNAME_o() {
            return POSSUPERNAME_o;
        }

        public void setPOSSUPERNAME_o(String POSSUPERNAME_o) {
            this.POSSUPERNAME_o=POSSUPERNAME_o;
        }

        public String getPOSSUPEREMAIL() {
            return POSSUPEREMAIL;
        }

        public void setPOSSUPEREMAIL(String POSSUPEREMAIL) {
            this.POSSUPEREMAIL=POSSUPEREMAIL;
        }

        public String getMsgPOSSUPEREMAIL() {
            return this.msgPOSSUPEREMAIL;
        }

        public void setMsgPOSSUPEREMAIL(String msgPOSSUPEREMAIL) {
            this.msgPOSSUPEREMAIL=msgPOSSUPEREMAIL;
        }

        public String getPOSSUPEREMAIL_o() {
            return POSSUPEREMAIL_o;
        }

        public void setPOSSUPEREMAIL_o(String POSSUPEREMAIL_o) {
            this.POSSUPEREMAIL_o=POSSUPEREMAIL_o;
        }

        public String getPOSSEATEDUSER() {
            return POSSEATEDUSER;
        }

        public void setPOSSEATEDUSER(String POSSEATEDUSER) {
            this.POSSEATEDUSER=POSSEATEDUSER;
        }

        public String getMsgPOSSEATEDUSER() {
            return this.msgPOSSEATEDUSER;
        }

        public void setMsgPOSSEATEDUSER(String msgPOSSEATEDUSER) {
            this.msgPOSSEATEDUSER=msgPOSSEATEDUSER;
        }

        public String getPOSSEATEDUSER_o() {
            return POSSEATEDUSER_o;
        }

        public void setPOSSEATEDUSER_o(String POSSEATEDUSER_o) {
            this.POSSEATEDUSER_o=POSSEATEDUSER_o;
        }

        public String getPOSSEATEDFIRST() {
            return POSSEATEDFIRST;
        }

        public void setPOSSEATEDFIRST(String POSSEATEDFIRST) {
            this.POSSEATEDFIRST=POSSEATEDFIRST;
        }

        public String getMsgPOSSEATEDFIRST() {
            return this.msgPOSSEATEDFIRST;
        }

        public void setMsgPOSSEATEDFIRST(String msgPOSSEATEDFIRST) {
            this.msgPOSSEATEDFIRST=msgPOSSEATEDFIRST;
        }

        public String getPOSSEATEDFIRST_o() {
            return POSSEATEDFIRST_o;
        }

        public void setPOSSEATEDFIRST_o(String POSSEATEDFIRST_o) {
            this.POSSEATEDFIRST_o=POSSEATEDFIRST_o;
        }

        public String getPOSSEATEDLAST() {
            return POSSEATEDLAST;
        }

        public void setPOSSEATEDLAST(String POSSEATEDLAST) {
            this.POSSEATEDLAST=POSSEATEDLAST;
        }

        public String getMsgPOSSEATEDLAST() {
            return this.msgPOSSEATEDLAST;
        }

        public void setMsgPOSSEATEDLAST(String msgPOSSEATEDLAST) {
            this.msgPOSSEATEDLAST=msgPOSSEATEDLAST;
        }

        public String getPOSSEATEDLAST_o() {
            return POSSEATEDLAST_o;
        }

        public void setPOSSEATEDLAST_o(String POSSEATEDLAST_o) {
            this.POSSEATEDLAST_o=POSSEATEDLAST_o;
        }

        public String getPOSDOC1() {
            return POSDOC1;
        }

        public void setPOSDOC1(String POSDOC1) {
            this.POSDOC1=POSDOC1;
        }

        public String getMsgPOSDOC1() {
            return this.msgPOSDOC1;
        }

        public void setMsgPOSDOC1(String msgPOSDOC1) {
            this.msgPOSDOC1=msgPOSDOC1;
        }

        public String getPOSDOC1_o() {
            return POSDOC1_o;
        }

        public void setPOSDOC1_o(String POSDOC1_o) {
            this.POSDOC1_o=POSDOC1_o;
        }

        public String getPOSDOC2() {
            return POSDOC2;
        }

        public void setPOSDOC2(String POSDOC2) {
            this.POSDOC2=POSDOC2;
        }

        public String getMsgPOSDOC2() {
            return this.msgPOSDOC2;
        }

        public void setMsgPOSDOC2(String msgPOSDOC2) {
            this.msgPOSDOC2=msgPOSDOC2;
        }

        public String getPOSDOC2_o() {
            return POSDOC2_o;
        }

        public void setPOSDOC2_o(String POSDOC2_o) {
            this.POSDOC2_o=POSDOC2_o;
        }

        public String getPOSDOC3() {
            return POSDOC3;
        }

        public void setPOSDOC3(String POSDOC3) {
            this.POSDOC3=POSDOC3;
        }

        public String getMsgPOSDOC3() {
            return this.msgPOSDOC3;
        }

        public void setMsgPOSDOC3(String msgPOSDOC3) {
            this.msgPOSDOC3=msgPOSDOC3;
        }

        public String getPOSDOC3_o() {
            return POSDOC3_o;
        }

        public void setPOSDOC3_o(String POSDOC3_o) {
            this.POSDOC3_o=POSDOC3_o;
        }

        public String getPOSDOC4() {
            return POSDOC4;
        }

        public void setPOSDOC4(String POSDOC4) {
            this.POSDOC4=POSDOC4;
        }

        public String getMsgPOSDOC4() {
            return this.msgPOSDOC4;
        }

        public void setMsgPOSDOC4(String msgPOSDOC4) {
            this.msgPOSDOC4=msgPOSDOC4;
        }

        public String getPOSDOC4_o() {
            return POSDOC4_o;
        }

        public void setPOSDOC4_o(String POSDOC4_o) {
            this.POSDOC4_o=POSDOC4_o;
        }

        public String getPOSDOC5() {
            return POSDOC5;
        }

        public void setPOSDOC5(String POSDOC5) {
            this.POSDOC5=POSDOC5;
        }

        public String getMsgPOSDOC5() {
            return this.msgPOSDOC5;
        }

        public void setMsgPOSDOC5(String msgPOSDOC5) {
            this.msgPOSDOC5=msgPOSDOC5;
        }

        public String getPOSDOC5_o() {
            return POSDOC5_o;
        }

        public void setPOSDOC5_o(String POSDOC5_o) {
            this.POSDOC5_o=POSDOC5_o;
        }

        public String getPOSDOC6() {
            return POSDOC6;
        }

        public void setPOSDOC6(String POSDOC6) {
            this.POSDOC6=POSDOC6;
        }

        public String getMsgPOSDOC6() {
            return this.msgPOSDOC6;
        }

        public void setMsgPOSDOC6(String msgPOSDOC6) {
            this.msgPOSDOC6=msgPOSDOC6;
        }

        public String getPOSDOC6_o() {
            return POSDOC6_o;
        }

        public void setPOSDOC6_o(String POSDOC6_o) {
            this.POSDOC6_o=POSDOC6_o;
        }

        public String getPOSSTATUS() {
            return POSSTATUS;
        }

        public void setPOSSTATUS(String POSSTATUS) {
            this.POSSTATUS=POSSTATUS;
        }

        public String getMsgPOSSTATUS() {
            return this.msgPOSSTATUS;
        }

        public void setMsgPOSSTATUS(String msgPOSSTATUS) {
            this.msgPOSSTATUS=msgPOSSTATUS;
        }

        public BigDecimal getPOSSTATUS_o() {
            return POSSTATUS_o;
        }

        public void setPOSSTATUS_o(BigDecimal POSSTATUS_o) {
            this.POSSTATUS_o=POSSTATUS_o;
        }

        public String getUSERADD() {
            return USERADD;
        }

        public void setUSERADD(String USERADD) {
            this.USERADD=USERADD;
        }

        public String getMsgUSERADD() {
            return this.msgUSERADD;
        }

        public void setMsgUSERADD(String msgUSERADD) {
            this.msgUSERADD=msgUSERADD;
        }

        public String getUSERADD_o() {
            return USERADD_o;
        }

        public void setUSERADD_o(String USERADD_o) {
            this.USERADD_o=USERADD_o;
        }

        public String getUSERMDF() {
            return USERMDF;
        }

        public void setUSERMDF(String USERMDF) {
            this.USERMDF=USERMDF;
        }

        public String getMsgUSERMDF() {
            return this.msgUSERMDF;
        }

        public void setMsgUSERMDF(String msgUSERMDF) {
            this.msgUSERMDF=msgUSERMDF;
        }

        public String getUSERMDF_o() {
            return USERMDF_o;
        }

        public void setUSERMDF_o(String USERMDF_o) {
            this.USERMDF_o=USERMDF_o;
        }

        public String getDATEADD() {
            return DATEADD;
        }

        public void setDATEADD(String DATEADD) {
            this.DATEADD=DATEADD;
        }

        public String getMsgDATEADD() {
            return this.msgDATEADD;
        }

        public void setMsgDATEADD(String msgDATEADD) {
            this.msgDATEADD=msgDATEADD;
        }

        /**
         * Returns the stored Date instance itself, not a copy. Changing it through the returned
         * reference changes this row's value.
         */
        public Date getDATEADD_o() {
            return DATEADD_o;
        }

        public void setDATEADD_o(Date DATEADD_o) {
            this.DATEADD_o=DATEADD_o;
        }

        public String getDATEMDF() {
            return DATEMDF;
        }

        public void setDATEMDF(String DATEMDF) {
            this.DATEMDF=DATEMDF;
        }

        public String getMsgDATEMDF() {
            return this.msgDATEMDF;
        }

        public void setMsgDATEMDF(String msgDATEMDF) {
            this.msgDATEMDF=msgDATEMDF;
        }

        public Date getDATEMDF_o() {
            return DATEMDF_o;
        }

        public void setDATEMDF_o(Date DATEMDF_o) {
            this.DATEMDF_o=DATEMDF_o;
        }

        public String getTIMEADD() {
            return TIMEADD;
        }

        public void setTIMEADD(String TIMEADD) {
            this.TIMEADD=TIMEADD;
        }

        public String getMsgTIMEADD() {
            return this.msgTIMEADD;
        }

        public void setMsgTIMEADD(String msgTIMEADD) {
            this.msgTIMEADD=msgTIMEADD;
        }

        /**
         * Returns the stored Time instance itself. Mutating it changes this row, and the same
         * holds for getTIMEMDF_o.
         */
        public Time getTIMEADD_o() {
            return TIMEADD_o;
        }

        public void setTIMEADD_o(Time TIMEADD_o) {
            this.TIMEADD_o=TIMEADD_o;
        }

        public String getTIMEMDF() {
            return TIMEMDF;
        }

        public void setTIMEMDF(String TIMEMDF) {
            this.TIMEMDF=TIMEMDF;
        }

        public String getMsgTIMEMDF() {
            return this.msgTIMEMDF;
        }

        public void setMsgTIMEMDF(String msgTIMEMDF) {
            this.msgTIMEMDF=msgTIMEMDF;
        }

        public Time getTIMEMDF_o() {
            return TIMEMDF_o;
        }

        public void setTIMEMDF_o(Time TIMEMDF_o) {
            this.TIMEMDF_o=TIMEMDF_o;
        }

        public String getPOSREQJUSTIFY() {
            return POSREQJUSTIFY;
        }

        public void setPOSREQJUSTIFY(String POSREQJUSTIFY) {
            this.POSREQJUSTIFY=POSREQJUSTIFY;
        }

        public String getMsgPOSREQJUSTIFY() {
            return this.msgPOSREQJUSTIFY;
        }

        public void setMsgPOSREQJUSTIFY(String msgPOSREQJUSTIFY) {
            this.msgPOSREQJUSTIFY=msgPOSREQJUSTIFY;
        }

        public String getPOSREQJUSTIFY_o() {
            return POSREQJUSTIFY_o;
        }

        public void setPOSREQJUSTIFY_o(String POSREQJUSTIFY_o) {
            this.POSREQJUSTIFY_o=POSREQJUSTIFY_o;
        }

        public String getPOSREQREASON() {
            return POSREQREASON;
        }

        public void setPOSREQREASON(String POSREQREASON) {
            this.POSREQREASON=POSREQREASON;
        }

        public String getMsgPOSREQREASON() {
            return this.msgPOSREQREASON;
        }

        public void setMsgPOSREQREASON(String msgPOSREQREASON) {
            this.msgPOSREQREASON=msgPOSREQREASON;
        }

        public String getPOSREQREASON_o() {
            return POSREQREASON_o;
        }

        public void setPOSREQREASON_o(String POSREQREASON_o) {
            this.POSREQREASON_o=POSREQREASON_o;
        }

        public String getPOSREQSTATUS() {
            return POSREQSTATUS;
        }

        public void setPOSREQSTATUS(String POSREQSTATUS) {
            this.POSREQSTATUS=POSREQSTATUS;
        }

        public String getMsgPOSREQSTATUS() {
            return this.msgPOSREQSTATUS;
        }

        public void setMsgPOSREQSTATUS(String msgPOSREQSTATUS) {
            this.msgPOSREQSTATUS=msgPOSREQSTATUS;
        }

        public BigDecimal getPOSREQSTATUS_o() {
            return POSREQSTATUS_o;
        }

        public void setPOSREQSTATUS_o(BigDecimal POSREQSTATUS_o) {
            this.POSREQSTATUS_o=POSREQSTATUS_o;
        }

        /**
         * Exports only the plain text value of each column. The msg strings and typed _o values
         * are not included. Each key is the field name spelled exactly as declared, including
         * POSBUDGGET.
         */
        @Override
        public java.util.HashMap<String,String> getRowAsMap()
        {
            // A new map is built on every call, so a caller may change it without affecting this
            // row. HashMap keeps no order, so iterating the result does not follow the order of
            // the put calls below.
            java.util.HashMap<String,String> map= new java.util.HashMap<String,String>();
            
            // Every value field starts as an empty string, so an entry is null only if a setter
            // was given null. No setter in this class rejects null. The map always holds all 53
            // keys, whether or not a value was ever set.
            map.put("SYSACCOUNT",SYSACCOUNT);
            map.put("POSID",POSID);
            map.put("POSTITLE",POSTITLE);
            map.put("POSCTRLNUM",POSCTRLNUM);
            map.put("POSNAME",POSNAME);
            map.put("POSCAT",POSCAT);
            map.put("POSPAYGRD",POSPAYGRD);
            map.put("POSTYPE",POSTYPE);
            map.put("POSEXEMPT",POSEXEMPT);
            map.put("POSPTFT",POSPTFT);
            map.put("POSDEPTUSR",POSDEPTUSR);
            map.put("POSSUPER",POSSUPER);
            map.put("POSDESC",POSDESC);
            map.put("POSCOMMREQ",POSCOMMREQ);
            map.put("POSCUSTSERVREQ",POSCUSTSERVREQ);
            map.put("POSSCHEDREQ",POSSCHEDREQ);
            map.put("POSRESPONS",POSRESPONS);
            map.put("POSAUTHRTY",POSAUTHRTY);
            map.put("POSEDUCATE",POSEDUCATE);
            map.put("POSSKILLS",POSSKILLS);
            map.put("POSCERTLIC",POSCERTLIC);
            map.put("POSPHYSICAL",POSPHYSICAL);
            map.put("POSBUDGGET",POSBUDGGET);
            map.put("POSFUND",POSFUND);
            map.put("POSORG",POSORG);
            map.put("POSACCT",POSACCT);
            map.put("POSPROGRAM",POSPROGRAM);
            map.put("POSPCTFUNDED",POSPCTFUNDED);
            map.put("POSBENCHACCT",POSBENCHACCT);
            map.put("POSSUPERJOBTITLE",POSSUPERJOBTITLE);
            map.put("POSSUPERJOBNUM",POSSUPERJOBNUM);
            map.put("POSSUPERORG",POSSUPERORG);
            map.put("POSSUPERNAME",POSSUPERNAME);
            map.put("POSSUPEREMAIL",POSSUPEREMAIL);
            map.put("POSSEATEDUSER",POSSEATEDUSER);
            map.put("POSSEATEDFIRST",POSSEATEDFIRST);
            map.put("POSSEATEDLAST",POSSEATEDLAST);
            map.put("POSDOC1",POSDOC1);
            map.put("POSDOC2",POSDOC2);
            map.put("POSDOC3",POSDOC3);
            map.put("POSDOC4",POSDOC4);
            map.put("POSDOC5",POSDOC5);
            map.put("POSDOC6",POSDOC6);
            map.put("POSSTATUS",POSSTATUS);
            map.put("USERADD",USERADD);
            map.put("USERMDF",USERMDF);
            map.put("DATEADD",DATEADD);
            map.put("DATEMDF",DATEMDF);
            map.put("TIMEADD",TIMEADD);
            map.put("TIMEMDF",TIMEMDF);
            map.put("POSREQJUSTIFY",POSREQJUSTIFY);
            map.put("POSREQREASON",POSREQREASON);
            map.put("POSREQSTATUS",POSREQSTATUS);
            
            return map;

        }
			/**
			 * Looks up the "_o" value of a text field by name; a null name throws
			 * NullPointerException. Numeric, date and time names, and names not listed here,
			 * return null. A listed name that has not been set returns "", its initial value, so
			 * "" and null mean different things.
			 */
			public String getFieldValue(String name) {
				if (name.equals("POSTITLE"))
					return POSTITLE_o;
				if (name.equals("POSCTRLNUM"))
					return POSCTRLNUM_o;
				if (name.equals("POSNAME"))
					return POSNAME_o;
				if (name.equals("POSCAT"))
					return POSCAT_o;
				if (name.equals("POSPAYGRD"))
					return POSPAYGRD_o;
				if (name.equals("POSDEPTUSR"))
					return POSDEPTUSR_o;
				if (name.equals("POSSUPER"))
					return POSSUPER_o;
				if (name.equals("POSDESC"))
					return POSDESC_o;
				if (name.equals("POSCOMMREQ"))
					return POSCOMMREQ_o;
				if (name.equals("POSCUSTSERVREQ"))
					return POSCUSTSERVREQ_o;
				if (name.equals("POSSCHEDREQ"))
					return POSSCHEDREQ_o;
				if (name.equals("POSRESPONS"))
					return POSRESPONS_o;
				if (name.equals("POSAUTHRTY"))
					return POSAUTHRTY_o;
				if (name.equals("POSEDUCATE"))
					return POSEDUCATE_o;
				if (name.equals("POSSKILLS"))
					return POSSKILLS_o;
				if (name.equals("POSCERTLIC"))
					return POSCERTLIC_o;
				if (name.equals("POSPHYSICAL"))
					return POSPHYSICAL_o;
				if (name.equals("POSFUND"))
					return POSFUND_o;
				if (name.equals("POSORG"))
					return POSORG_o;
				if (name.equals("POSACCT"))
					return POSACCT_o;
				if (name.equals("POSPROGRAM"))
					return POSPROGRAM_o;
				if (name.equals("POSBENCHACCT"))
					return POSBENCHACCT_o;
				if (name.equals("POSSUPERJOBTITLE"))
					return POSSUPERJOBTITLE_o;
				if (name.equals("POSSUPERJOBNUM"))
					return POSSUPERJOBNUM_o;
				if (name.equals("POSSUPERORG"))
					return POSSUPERORG_o;
				if (name.equals("POSSUPERNAME"))
					return POSSUPERNAME_o;
				if (name.equals("POSSUPEREMAIL"))
					return POSSUPEREMAIL_o;
				if (name.equals("POSSEATEDUSER"))
					return POSSEATEDUSER_o;
				if (name.equals("POSSEATEDFIRST"))
					return POSSEATEDFIRST_o;
				if (name.equals("POSSEATEDLAST"))
					return POSSEATEDLAST_o;
				if (name.equals("POSDOC1"))
					return POSDOC1_o;
				if (name.equals("POSDOC2"))
					return POSDOC2_o;
				if (name.equals("POSDOC3"))
					return POSDOC3_o;
				if (name.equals("POSDOC4"))
					return POSDOC4_o;
				if (name.equals("POSDOC5"))
					return POSDOC5_o;
				if (name.equals("POSDOC6"))
					return POSDOC6_o;
				if (name.equals("USERADD"))
					return USERADD_o;
				if (name.equals("USERMDF"))
					return USERMDF_o;
				if (name.equals("POSREQJUSTIFY"))
					return POSREQJUSTIFY_o;
				if (name.equals("POSREQREASON"))
					return POSREQREASON_o;

				return null;
			}

			/**
			 * java.sql.Time extends java.util.Date, which lets the time fields come back through
			 * this method. DATEADD and DATEMDF return null until setValue_o has parsed a value for
			 * them. The time fields return their initial Time(0) instance instead.
			 */
			public java.util.Date getDateFieldValue(String name) {
				if (name.equals("DATEADD"))
					return DATEADD_o;
				if (name.equals("DATEMDF"))
					return DATEMDF_o;
				if (name.equals("TIMEADD"))
					return TIMEADD_o;
				if (name.equals("TIMEMDF"))
					return TIMEMDF_o;
				return null;
			}

			/**
			 * Numeric counterpart of getFieldValue. A name not listed here returns a new zero
			 * rather than null, so the caller cannot tell an unknown name from a stored zero. A
			 * listed field that has not been set also reads as zero.
			 */
			public BigDecimal getNumFieldValue(String name) {
				if (name.equals("SYSACCOUNT"))
					return SYSACCOUNT_o;
				if (name.equals("POSID"))
					return POSID_o;
				if (name.equals("POSTYPE"))
					return POSTYPE_o;
				if (name.equals("POSEXEMPT"))
					return POSEXEMPT_o;
				if (name.equals("POSPTFT"))
					return POSPTFT_o;
				if (name.equals("POSBUDGGET"))
					return POSBUDGGET_o;
				if (name.equals("POSPCTFUNDED"))
					return POSPCTFUNDED_o;
				if (name.equals("POSSTATUS"))
					return POSSTATUS_o;
				if (name.equals("POSREQSTATUS"))
					return POSREQSTATUS_o;

				// A fresh zero on every miss, so a caller that changes it affects no field.
				return new BigDecimal(0);
			}

			public String getRtndata() {
				return rtndata;
			}

			public void setRtndata(String rtndata) {
				this.rtndata = rtndata;
				
			}

			/**
			 * Stores the raw string for the given name without parsing it. The branches are
			 * independent ifs, but the names are distinct, so at most one assignment runs. An
			 * unknown name changes nothing, and a null name throws. A null value is stored as null
			 * and replaces the initial "".
			 */
			@Override
			public void setValue(String mrcFldName_, String value) {
				if (mrcFldName_.equals("SYSACCOUNT"))
					SYSACCOUNT = value;
				if (mrcFldName_.equals("POSID"))
					POSID = value;
				if (mrcFldName_.equals("POSTITLE"))
					POSTITLE = value;
				if (mrcFldName_.equals("POSCTRLNUM"))
					POSCTRLNUM = value;
				if (mrcFldName_.equals("POSNAME"))
					POSNAME = value;
				if (mrcFldName_.equals("POSCAT"))
					POSCAT = value;
				if (mrcFldName_.equals("POSPAYGRD"))
					POSPAYGRD = value;
				if (mrcFldName_.equals("POSTYPE"))
					POSTYPE = value;
				if (mrcFldName_.equals("POSEXEMPT"))
					POSEXEMPT = value;
				if (mrcFldName_.equals("POSPTFT"))
					POSPTFT = value;
				if (mrcFldName_.equals("POSDEPTUSR"))
					POSDEPTUSR = value;
				if (mrcFldName_.equals("POSSUPER"))
					POSSUPER = value;
				if (mrcFldName_.equals("POSDESC"))
					POSDESC = value;
				if (mrcFldName_.equals("POSCOMMREQ"))
					POSCOMMREQ = value;
				if (mrcFldName_.equals("POSCUSTSERVREQ"))
					POSCUSTSERVREQ = value;
				if (mrcFldName_.equals("POSSCHEDREQ"))
					POSSCHEDREQ = value;
				if (mrcFldName_.equals("POSRESPONS"))
					POSRESPONS = value;
				if (mrcFldName_.equals("POSAUTHRTY"))
					POSAUTHRTY = value;
				if (mrcFldName_.equals("POSEDUCATE"))
					POSEDUCATE = value;
				if (mrcFldName_.equals("POSSKILLS"))
					POSSKILLS = value;
				if (mrcFldName_.equals("POSCERTLIC"))
					POSCERTLIC = value;
				if (mrcFldName_.equals("POSPHYSICAL"))
					POSPHYSICAL = value;
				if (mrcFldName_.equals("POSBUDGGET"))
					POSBUDGGET = value;
				if (mrcFldName_.equals("POSFUND"))
					POSFUND = value;
				if (mrcFldName_.equals("POSORG"))
					POSORG = value;
				if (mrcFldName_.equals("POSACCT"))
					POSACCT = value;
				if (mrcFldName_.equals("POSPROGRAM"))
					POSPROGRAM = value;
				if (mrcFldName_.equals("POSPCTFUNDED"))
					POSPCTFUNDED = value;
				if (mrcFldName_.equals("POSBENCHACCT"))
					POSBENCHACCT = value;
				if (mrcFldName_.equals("POSSUPERJOBTITLE"))
					POSSUPERJOBTITLE = value;
				if (mrcFldName_.equals("POSSUPERJOBNUM"))
					POSSUPERJOBNUM = value;
				if (mrcFldName_.equals("POSSUPERORG"))
					POSSUPERORG = value;
				if (mrcFldName_.equals("POSSUPERNAME"))
					POSSUPERNAME = value;
				if (mrcFldName_.equals("POSSUPEREMAIL"))
					POSSUPEREMAIL = value;
				if (mrcFldName_.equals("POSSEATEDUSER"))
					POSSEATEDUSER = value;
				if (mrcFldName_.equals("POSSEATEDFIRST"))
					POSSEATEDFIRST = value;
				if (mrcFldName_.equals("POSSEATEDLAST"))
					POSSEATEDLAST = value;
				if (mrcFldName_.equals("POSDOC1"))
					POSDOC1 = value;
				if (mrcFldName_.equals("POSDOC2"))
					POSDOC2 = value;
				if (mrcFldName_.equals("POSDOC3"))
					POSDOC3 = value;
				if (mrcFldName_.equals("POSDOC4"))
					POSDOC4 = value;
				if (mrcFldName_.equals("POSDOC5"))
					POSDOC5 = value;
				if (mrcFldName_.equals("POSDOC6"))
					POSDOC6 = value;
				if (mrcFldName_.equals("POSSTATUS"))
					POSSTATUS = value;
				if (mrcFldName_.equals("USERADD"))
					USERADD = value;
				if (mrcFldName_.equals("USERMDF"))
					USERMDF = value;
				if (mrcFldName_.equals("DATEADD"))
					DATEADD = value;
				if (mrcFldName_.equals("DATEMDF"))
					DATEMDF = value;
				if (mrcFldName_.equals("TIMEADD"))
					TIMEADD = value;
				if (mrcFldName_.equals("TIMEMDF"))
					TIMEMDF = value;
				if (mrcFldName_.equals("POSREQJUSTIFY"))
					POSREQJUSTIFY = value;
				if (mrcFldName_.equals("POSREQREASON"))
					POSREQREASON = value;
				if (mrcFldName_.equals("POSREQSTATUS"))
					POSREQSTATUS = value;
			}

			/**
			 * Converts the incoming text to each field's type. Numeric fields go through
			 * MUtil.stringToNumber. DATEADD and DATEMDF are parsed with the pattern yyyy-MM-dd.
			 * Text fields are stored as given. As in setValue, a name matching no branch leaves
			 * the record unchanged.
			 */
			@Override
			public void setValue_o(String mrcFldName, String value) {
				// Each branch below must match the type of its "_o" field. If a name moves between
				// the text, numeric and date groups, this method and the matching getter must
				// change together. Otherwise the getters will silently return null or zero for it.
				if (mrcFldName.equals("SYSACCOUNT"))
					SYSACCOUNT_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSID"))
					POSID_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSTITLE"))
					POSTITLE_o = value;
				if (mrcFldName.equals("POSCTRLNUM"))
					POSCTRLNUM_o = value;
				if (mrcFldName.equals("POSNAME"))
					POSNAME_o = value;
				if (mrcFldName.equals("POSCAT"))
					POSCAT_o = value;
				if (mrcFldName.equals("POSPAYGRD"))
					POSPAYGRD_o = value;
				if (mrcFldName.equals("POSTYPE"))
					POSTYPE_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSEXEMPT"))
					POSEXEMPT_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSPTFT"))
					POSPTFT_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSDEPTUSR"))
					POSDEPTUSR_o = value;
				if (mrcFldName.equals("POSSUPER"))
					POSSUPER_o = value;
				if (mrcFldName.equals("POSDESC"))
					POSDESC_o = value;
				if (mrcFldName.equals("POSCOMMREQ"))
					POSCOMMREQ_o = value;
				if (mrcFldName.equals("POSCUSTSERVREQ"))
					POSCUSTSERVREQ_o = value;
				if (mrcFldName.equals("POSSCHEDREQ"))
					POSSCHEDREQ_o = value;
				if (mrcFldName.equals("POSRESPONS"))
					POSRESPONS_o = value;
				if (mrcFldName.equals("POSAUTHRTY"))
					POSAUTHRTY_o = value;
				if (mrcFldName.equals("POSEDUCATE"))
					POSEDUCATE_o = value;
				if (mrcFldName.equals("POSSKILLS"))
					POSSKILLS_o = value;
				if (mrcFldName.equals("POSCERTLIC"))
					POSCERTLIC_o = value;
				if (mrcFldName.equals("POSPHYSICAL"))
					POSPHYSICAL_o = value;
				if (mrcFldName.equals("POSBUDGGET"))
					POSBUDGGET_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSFUND"))
					POSFUND_o = value;
				if (mrcFldName.equals("POSORG"))
					POSORG_o = value;
				if (mrcFldName.equals("POSACCT"))
					POSACCT_o = value;
				if (mrcFldName.equals("POSPROGRAM"))
					POSPROGRAM_o = value;
				if (mrcFldName.equals("POSPCTFUNDED"))
					POSPCTFUNDED_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("POSBENCHACCT"))
					POSBENCHACCT_o = value;
				if (mrcFldName.equals("POSSUPERJOBTITLE"))
					POSSUPERJOBTITLE_o = value;
				if (mrcFldName.equals("POSSUPERJOBNUM"))
					POSSUPERJOBNUM_o = value;
				if (mrcFldName.equals("POSSUPERORG"))
					POSSUPERORG_o = value;
				if (mrcFldName.equals("POSSUPERNAME"))
					POSSUPERNAME_o = value;
				if (mrcFldName.equals("POSSUPEREMAIL"))
					POSSUPEREMAIL_o = value;
				if (mrcFldName.equals("POSSEATEDUSER"))
					POSSEATEDUSER_o = value;
				if (mrcFldName.equals("POSSEATEDFIRST"))
					POSSEATEDFIRST_o = value;
				if (mrcFldName.equals("POSSEATEDLAST"))
					POSSEATEDLAST_o = value;
				if (mrcFldName.equals("POSDOC1"))
					POSDOC1_o = value;
				if (mrcFldName.equals("POSDOC2"))
					POSDOC2_o = value;
				if (mrcFldName.equals("POSDOC3"))
					POSDOC3_o = value;
				if (mrcFldName.equals("POSDOC4"))
					POSDOC4_o = value;
				if (mrcFldName.equals("POSDOC5"))
					POSDOC5_o = value;
				if (mrcFldName.equals("POSDOC6"))
					POSDOC6_o = value;
				if (mrcFldName.equals("POSSTATUS"))
					POSSTATUS_o = MUtil.stringToNumber(value);
				if (mrcFldName.equals("USERADD"))
					USERADD_o = value;
				if (mrcFldName.equals("USERMDF"))
					USERMDF_o = value;
				// The text must match yyyy-MM-dd, for example four-digit year, two-digit month and
				// two-digit day separated by hyphens. Whatever MUtil.stringToDate returns for
				// other input is stored as is, including null.
				if (mrcFldName.equals("DATEADD"))
					DATEADD_o = MUtil.stringToDate(value, "yyyy-MM-dd", "");
				if (mrcFldName.equals("DATEMDF"))
					DATEMDF_o = MUtil.stringToDate(value, "yyyy-MM-dd", "");
				if (mrcFldName.equals("TIMEADD"))
					;
				if (mrcFldName.equals("TIMEMDF"))
					;
				if (mrcFldName.equals("POSREQJUSTIFY"))
					POSREQJUSTIFY_o = value;
				if (mrcFldName.equals("POSREQREASON"))
					POSREQREASON_o = value;
				if (mrcFldName.equals("POSREQSTATUS"))
					POSREQSTATUS_o = MUtil.stringToNumber(value);

				
			}
      /**
       * The row key is POSID, an underscore, then SYSACCOUNT. For example, POSID "12" and
       * SYSACCOUNT "3" give "12_3".
       */
      public String getRowKey(){
         String retKey	 = POSID + "_" + SYSACCOUNT;
         // With every underscore removed, a key made only of separators, such as "_" when both
         // parts are empty, becomes "". A key with one empty part, such as "12_", is kept.
         if(retKey	 == null || StringUtils.replace(retKey	, "_", "").isEmpty()) retKey = "";
         return retKey;
      }

      @Override
      public String fldValue(String mrcFldName_){
         // Every test runs because there is no else, but the names are distinct, so at most one
         // assignment fires. Matching is exact and case-sensitive. An unknown name returns the
         // literal "Not found", which a caller cannot tell apart from a field that holds that
         // text. A null name throws NullPointerException.
         String retVal="Not found";
         // Field names here must match the strings used in fldValue0, so both methods answer for
         // the same set of names.
         if(mrcFldName_.equals("SYSACCOUNT")) retVal		 = SYSACCOUNT;
         if(mrcFldName_.equals("POSID")) retVal	 = POSID;
         if(mrcFldName_.equals("POSTITLE")) retVal		 = POSTITLE;
         if(mrcFldName_.equals("POSCTRLNUM")) retVal	 = POSCTRLNUM;

         if(mrcFldName_.equals("POSNAME")) retVal		 = POSNAME;
         if(mrcFldName_.equals("POSCAT")) retVal		 = POSCAT;
         if(mrcFldName_.equals("POSPAYGRD")) retVal		 = POSPAYGRD;
         if(mrcFldName_.equals("POSTYPE")) retVal		 = POSTYPE;
         if(mrcFldName_.equals("POSEXEMPT")) retVal	 = POSEXEMPT;
         if(mrcFldName_.equals("POSPTFT")) retVal	 = POSPTFT;
         if(mrcFldName_.equals("POSDEPTUSR")) retVal	 = POSDEPTUSR;
         if(mrcFldName_.equals("POSSUPER")) retVal	 = POSSUPER;
         if(mrcFldName_.equals("POSDESC")) retVal		 = POSDESC;
         if(mrcFldName_.equals("POSCOMMREQ")) retVal	 = POSCOMMREQ;
         if(mrcFldName_.equals("POSCUSTSERVREQ")) retVal = POSCUSTSERVREQ;
         if(mrcFldName_.equals("POSSCHEDREQ")) retVal	 = POSSCHEDREQ;
         if(mrcFldName_.equals("POSRESPONS")) retVal	 = POSRESPONS;
         if(mrcFldName_.equals("POSAUTHRTY")) retVal	 = POSAUTHRTY;
         if(mrcFldName_.equals("POSEDUCATE")) retVal	 = POSEDUCATE;
         if(mrcFldName_.equals("POSSKILLS")) retVal		 = POSSKILLS;
         if(mrcFldName_.equals("POSCERTLIC")) retVal	 = POSCERTLIC;
         if(mrcFldName_.equals("POSPHYSICAL")) retVal	 = POSPHYSICAL;
         if(mrcFldName_.equals("POSBUDGGET")) retVal	 = POSBUDGGET;

         if(mrcFldName_.equals("POSFUND")) retVal	 = POSFUND;
         if(mrcFldName_.equals("POSORG")) retVal	 = POSORG;
         if(mrcFldName_.equals("POSACCT")) retVal	 = POSACCT;
         if(mrcFldName_.equals("POSPROGRAM")) retVal	 = POSPROGRAM;

         if(mrcFldName_.equals("POSPCTFUNDED")) retVal	 = POSPCTFUNDED;

         if(mrcFldName_.equals("POSBENCHACCT")) retVal	 = POSBENCHACCT;
         if(mrcFldName_.equals("POSSUPERJOBTITLE")) retVal	 = POSSUPERJOBTITLE;
         if(mrcFldName_.equals("POSSUPERJOBNUM")) retVal	 = POSSUPERJOBNUM;
         if(mrcFldName_.equals("POSSUPERORG")) retVal	 = POSSUPERORG;
         if(mrcFldName_.equals("POSSUPERNAME")) retVal	 = POSSUPERNAME;
         if(mrcFldName_.equals("POSSUPEREMAIL")) retVal	 = POSSUPEREMAIL;
         if(mrcFldName_.equals("POSSEATEDUSER")) retVal	 = POSSEATEDUSER;
         if(mrcFldName_.equals("POSSEATEDFIRST")) retVal	 = POSSEATEDFIRST;
         if(mrcFldName_.equals("POSSEATEDLAST")) retVal	 = POSSEATEDLAST;

         if(mrcFldName_.equals("POSDOC1")) retVal	 = POSDOC1;
         if(mrcFldName_.equals("POSDOC2")) retVal	 = POSDOC2;
         if(mrcFldName_.equals("POSDOC3")) retVal	 = POSDOC3;
         if(mrcFldName_.equals("POSDOC4")) retVal	 = POSDOC4;
         if(mrcFldName_.equals("POSDOC5")) retVal	 = POSDOC5;
         if(mrcFldName_.equals("POSDOC6")) retVal	 = POSDOC6;

         if(mrcFldName_.equals("POSSTATUS")) retVal	 = POSSTATUS;
         if(mrcFldName_.equals("USERADD")) retVal		 = USERADD;
         if(mrcFldName_.equals("USERMDF")) retVal		 = USERMDF;
         if(mrcFldName_.equals("DATEADD")) retVal		 = DATEADD;
         if(mrcFldName_.equals("DATEMDF")) retVal		 = DATEMDF;
         if(mrcFldName_.equals("TIMEADD")) retVal		 = TIMEADD;
         if(mrcFldName_.equals("TIMEMDF")) retVal		 = TIMEMDF;

         if(mrcFldName_.equals("POSREQJUSTIFY")) retVal	 = POSREQJUSTIFY;
         if(mrcFldName_.equals("POSREQREASON")) retVal	 = POSREQREASON;
         if(mrcFldName_.equals("POSREQSTATUS")) retVal	 = POSREQSTATUS;
         return retVal;
      }

      @Override
      public String fldValue0(String mrcFldName_){
         // Same lookup rules as fldValue, but this reads the _o counterpart and turns it into text
         // by concatenation. BigDecimal fields give their toString, so the default new
         // BigDecimal(0) reads "0", and a null reference reads "null".
         String retVal="Not found";
         if(mrcFldName_.equals("SYSACCOUNT")) retVal		= SYSACCOUNT_o + "";
         if(mrcFldName_.equals("POSID")) retVal				= POSID_o      + "";
         if(mrcFldName_.equals("POSTITLE")) retVal			= POSTITLE_o   + "";
         if(mrcFldName_.equals("POSCTRLNUM")) retVal		= POSCTRLNUM_o + "";

         if(mrcFldName_.equals("POSNAME")) retVal		 = POSNAME_o + "";
         if(mrcFldName_.equals("POSCAT")) retVal		 = POSCAT_o + "";
         if(mrcFldName_.equals("POSPAYGRD")) retVal		 = POSPAYGRD_o + "";
         if(mrcFldName_.equals("POSTYPE")) retVal		 = POSTYPE_o + "";
         if(mrcFldName_.equals("POSEXEMPT")) retVal		 = POSEXEMPT_o + "";
         if(mrcFldName_.equals("POSPTFT")) retVal		 = POSPTFT_o + "";

         if(mrcFldName_.equals("POSDEPTUSR")) retVal	 = POSDEPTUSR_o + "";
         if(mrcFldName_.equals("POSSUPER")) retVal	 = POSSUPER_o + "";
         if(mrcFldName_.equals("POSDESC")) retVal		= POSDESC_o + "";
         if(mrcFldName_.equals("POSCOMMREQ")) retVal			 = POSCOMMREQ_o + "";
         if(mrcFldName_.equals("POSCUSTSERVREQ")) retVal		 = POSCUSTSERVREQ_o + "";
         if(mrcFldName_.equals("POSSCHEDREQ")) retVal			 = POSSCHEDREQ_o + "";
         if(mrcFldName_.equals("POSRESPONS")) retVal			 = POSRESPONS_o + "";
         if(mrcFldName_.equals("POSAUTHRTY")) retVal			 = POSAUTHRTY_o + "";
         if(mrcFldName_.equals("POSEDUCATE")) retVal			 = POSEDUCATE_o + "";
         if(mrcFldName_.equals("POSSKILLS")) retVal				 = POSSKILLS_o + "";
         if(mrcFldName_.equals("POSCERTLIC")) retVal			 = POSCERTLIC_o + "";
         if(mrcFldName_.equals("POSPHYSICAL")) retVal			 = POSPHYSICAL_o + "";
         if(mrcFldName_.equals("POSBUDGGET")) retVal			 = POSBUDGGET_o + "";


         if(mrcFldName_.equals("POSFUND")) retVal	= POSFUND_o	+ "";
         if(mrcFldName_.equals("POSORG")) retVal	= POSORG_o	+ "";
         if(mrcFldName_.equals("POSACCT")) retVal	= POSACCT_o	+ "";
         if(mrcFldName_.equals("POSPROGRAM")) retVal = POSPROGRAM_o + "";


         if(mrcFldName_.equals("POSPCTFUNDED")) retVal	= POSPCTFUNDED_o + "";

         if(mrcFldName_.equals("POSBENCHACCT")) retVal			= POSBENCHACCT_o + "";



         if(mrcFldName_.equals("POSSUPERJOBTITLE")) retVal   = POSSUPERJOBTITLE_o + "";
         if(mrcFldName_.equals("POSSUPERJOBNUM")) retVal     = POSSUPERJOBNUM_o   + "";
         if(mrcFldName_.equals("POSSUPERORG")) retVal        = POSSUPERORG_o      + "";
         if(mrcFldName_.equals("POSSUPERNAME")) retVal       = POSSUPERNAME_o   + "";
         if(mrcFldName_.equals("POSSUPEREMAIL")) retVal      = POSSUPEREMAIL_o + "";
         if(mrcFldName_.equals("POSSEATEDUSER")) retVal      = POSSEATEDUSER_o + "";
         if(mrcFldName_.equals("POSSEATEDFIRST")) retVal     = POSSEATEDFIRST_o + "";
         if(mrcFldName_.equals("POSSEATEDLAST")) retVal      = POSSEATEDLAST_o + "";


         if(mrcFldName_.equals("POSDOC1")) retVal	= POSDOC1_o + "";
         if(mrcFldName_.equals("POSDOC2")) retVal	= POSDOC2_o + "";
         if(mrcFldName_.equals("POSDOC3")) retVal	= POSDOC3_o + "";
         if(mrcFldName_.equals("POSDOC4")) retVal	= POSDOC4_o + "";
         if(mrcFldName_.equals("POSDOC5")) retVal	= POSDOC5_o + "";
         if(mrcFldName_.equals("POSDOC6")) retVal	= POSDOC6_o + "";

         if(mrcFldName_.equals("POSSTATUS")) retVal = POSSTATUS_o + "";

         if(mrcFldName_.equals("USERADD")) retVal   = USERADD_o + "";
         if(mrcFldName_.equals("USERMDF")) retVal   = USERMDF_o + "";
         // DATEADD_o has no initializer, so until it is set this returns the text "null". Once
         // set, it returns Date.toString output, not the format held in DATEADD.
         if(mrcFldName_.equals("DATEADD")) retVal   = DATEADD_o + "";
         // DATEMDF_o behaves the same way: "null" until set, then Date.toString output.
         if(mrcFldName_.equals("DATEMDF")) retVal   = DATEMDF_o + "";
         // Time.toString gives hh:mm:ss in the JVM default time zone, so the Time(0) default
         // prints "00:00:00" only where that zone is UTC.
         if(mrcFldName_.equals("TIMEADD")) retVal   = TIMEADD_o + "";
         if(mrcFldName_.equals("TIMEMDF")) retVal   = TIMEMDF_o + "";

         if(mrcFldName_.equals("POSREQJUSTIFY")) retVal = POSREQJUSTIFY_o + "";
         if(mrcFldName_.equals("POSREQREASON")) retVal  = POSREQREASON_o  + "";
         if(mrcFldName_.equals("POSREQSTATUS")) retVal  = POSREQSTATUS_o  + "";
         return retVal;
      }
        /**
         * setMsg maps a column name to its message slot. Names are compared with equals, so the
         * match is exact and case-sensitive: "posid" or " POSID" changes nothing. An unknown name
         * is ignored without error. A null name throws NullPointerException at the first
         * comparison, before any slot changes. The value is stored as given, so a null value
         * replaces the empty default with null.
         */
        @Override
        public void setMsg(String mrcFldName_, String value) {
            // These are separate ifs, not else-if, so every comparison runs even after a match.
            // The literals are all distinct, so at most one slot is set per call. A new column
            // needs its own slot, a line here and matching entries in Page, with the literal
            // spelled exactly as the callers spell it.
            if (mrcFldName_.equals("SYSACCOUNT")) msgSYSACCOUNT = value;
            if (mrcFldName_.equals("POSID")) msgPOSID = value;
            if (mrcFldName_.equals("POSTITLE")) msgPOSTITLE = value;
            if (mrcFldName_.equals("POSCTRLNUM")) msgPOSCTRLNUM = value;
            if (mrcFldName_.equals("POSNAME")) msgPOSNAME = value;
            if (mrcFldName_.equals("POSCAT")) msgPOSCAT = value;
            if (mrcFldName_.equals("POSPAYGRD")) msgPOSPAYGRD = value;
            if (mrcFldName_.equals("POSTYPE")) msgPOSTYPE = value;
            if (mrcFldName_.equals("POSEXEMPT")) msgPOSEXEMPT = value;
            if (mrcFldName_.equals("POSPTFT")) msgPOSPTFT = value;
            if (mrcFldName_.equals("POSDEPTUSR")) msgPOSDEPTUSR = value;
            if (mrcFldName_.equals("POSSUPER")) msgPOSSUPER = value;
            if (mrcFldName_.equals("POSDESC")) msgPOSDESC = value;
            if (mrcFldName_.equals("POSCOMMREQ")) msgPOSCOMMREQ = value;
            if (mrcFldName_.equals("POSCUSTSERVREQ")) msgPOSCUSTSERVREQ = value;
            if (mrcFldName_.equals("POSSCHEDREQ")) msgPOSSCHEDREQ = value;
            if (mrcFldName_.equals("POSRESPONS")) msgPOSRESPONS = value;
            if (mrcFldName_.equals("POSAUTHRTY")) msgPOSAUTHRTY = value;
            if (mrcFldName_.equals("POSEDUCATE")) msgPOSEDUCATE = value;
            if (mrcFldName_.equals("POSSKILLS")) msgPOSSKILLS = value;
            if (mrcFldName_.equals("POSCERTLIC")) msgPOSCERTLIC = value;
            if (mrcFldName_.equals("POSPHYSICAL")) msgPOSPHYSICAL = value;
            if (mrcFldName_.equals("POSBUDGGET")) msgPOSBUDGGET = value;
            if (mrcFldName_.equals("POSFUND")) msgPOSFUND = value;
            if (mrcFldName_.equals("POSORG")) msgPOSORG = value;
            if (mrcFldName_.equals("POSACCT")) msgPOSACCT = value;
            if (mrcFldName_.equals("POSPROGRAM")) msgPOSPROGRAM = value;
            if (mrcFldName_.equals("POSPCTFUNDED")) msgPOSPCTFUNDED = value;
            if (mrcFldName_.equals("POSBENCHACCT")) msgPOSBENCHACCT = value;
            if (mrcFldName_.equals("POSSUPERJOBTITLE")) msgPOSSUPERJOBTITLE = value;
            if (mrcFldName_.equals("POSSUPERJOBNUM")) msgPOSSUPERJOBNUM = value;
            if (mrcFldName_.equals("POSSUPERORG")) msgPOSSUPERORG = value;
            if (mrcFldName_.equals("POSSUPERNAME")) msgPOSSUPERNAME = value;
            if (mrcFldName_.equals("POSSUPEREMAIL")) msgPOSSUPEREMAIL = value;
            if (mrcFldName_.equals("POSSEATEDUSER")) msgPOSSEATEDUSER = value;
            if (mrcFldName_.equals("POSSEATEDFIRST")) msgPOSSEATEDFIRST = value;
            if (mrcFldName_.equals("POSSEATEDLAST")) msgPOSSEATEDLAST = value;
            if (mrcFldName_.equals("POSDOC1")) msgPOSDOC1 = value;
            if (mrcFldName_.equals("POSDOC2")) msgPOSDOC2 = value;
            if (mrcFldName_.equals("POSDOC3")) msgPOSDOC3 = value;
            if (mrcFldName_.equals("POSDOC4")) msgPOSDOC4 = value;
            if (mrcFldName_.equals("POSDOC5")) msgPOSDOC5 = value;
            if (mrcFldName_.equals("POSDOC6")) msgPOSDOC6 = value;
            if (mrcFldName_.equals("POSSTATUS")) msgPOSSTATUS = value;
            if (mrcFldName_.equals("USERADD")) msgUSERADD = value;
            if (mrcFldName_.equals("USERMDF")) msgUSERMDF = value;
            if (mrcFldName_.equals("DATEADD")) msgDATEADD = value;
            if (mrcFldName_.equals("DATEMDF")) msgDATEMDF = value;
            if (mrcFldName_.equals("TIMEADD")) msgTIMEADD = value;
            if (mrcFldName_.equals("TIMEMDF")) msgTIMEMDF = value;
            if (mrcFldName_.equals("POSREQJUSTIFY")) msgPOSREQJUSTIFY = value;
            if (mrcFldName_.equals("POSREQREASON")) msgPOSREQREASON = value;
            if (mrcFldName_.equals("POSREQSTATUS")) msgPOSREQSTATUS = value;
        }
    } //inner-class Field

	/**
	 * This name list and the one in the protected overload below must be kept in step. A name
	 * added to only one list resolves there but falls through to blank in the other. A call whose
	 * argument is statically typed Field binds to this overload; one typed FieldMnt binds to the
	 * protected one.
	 */
	String fieldValue(String name, Field row) {
    
		// Matching is exact and case sensitive. A null name throws NullPointerException on the
		// first equals call.
		if ( name.equals("SYSACCOUNT") ) return row.getSYSACCOUNT();
		if ( name.equals("POSID") ) return row.getPOSID();
		if ( name.equals("POSTITLE") ) return row.getPOSTITLE();
		if ( name.equals("POSCTRLNUM") ) return row.getPOSCTRLNUM();
		if ( name.equals("POSNAME") ) return row.getPOSNAME();
		if ( name.equals("POSCAT") ) return row.getPOSCAT();
		if ( name.equals("POSPAYGRD") ) return row.getPOSPAYGRD();
		if ( name.equals("POSTYPE") ) return row.getPOSTYPE();
		if ( name.equals("POSEXEMPT") ) return row.getPOSEXEMPT();
		if ( name.equals("POSPTFT") ) return row.getPOSPTFT();
		if ( name.equals("POSDEPTUSR") ) return row.getPOSDEPTUSR();
		if ( name.equals("POSSUPER") ) return row.getPOSSUPER();
		if ( name.equals("POSDESC") ) return row.getPOSDESC();
		if ( name.equals("POSCOMMREQ") ) return row.getPOSCOMMREQ();
		if ( name.equals("POSCUSTSERVREQ") ) return row.getPOSCUSTSERVREQ();
		if ( name.equals("POSSCHEDREQ") ) return row.getPOSSCHEDREQ();
		if ( name.equals("POSRESPONS") ) return row.getPOSRESPONS();
		if ( name.equals("POSAUTHRTY") ) return row.getPOSAUTHRTY();
		if ( name.equals("POSEDUCATE") ) return row.getPOSEDUCATE();
		if ( name.equals("POSSKILLS") ) return row.getPOSSKILLS();
		if ( name.equals("POSCERTLIC") ) return row.getPOSCERTLIC();
		if ( name.equals("POSPHYSICAL") ) return row.getPOSPHYSICAL();
		if ( name.equals("POSBUDGGET") ) return row.getPOSBUDGGET();
		if ( name.equals("POSFUND") ) return row.getPOSFUND();
		if ( name.equals("POSORG") ) return row.getPOSORG();
		if ( name.equals("POSACCT") ) return row.getPOSACCT();
		if ( name.equals("POSPROGRAM") ) return row.getPOSPROGRAM();
		if ( name.equals("POSPCTFUNDED") ) return row.getPOSPCTFUNDED();
		if ( name.equals("POSBENCHACCT") ) return row.getPOSBENCHACCT();
		if ( name.equals("POSSUPERJOBTITLE") ) return row.getPOSSUPERJOBTITLE();
		if ( name.equals("POSSUPERJOBNUM") ) return row.getPOSSUPERJOBNUM();
		if ( name.equals("POSSUPERORG") ) return row.getPOSSUPERORG();
		if ( name.equals("POSSUPERNAME") ) return row.getPOSSUPERNAME();
		if ( name.equals("POSSUPEREMAIL") ) return row.getPOSSUPEREMAIL();
		if ( name.equals("POSSEATEDUSER") ) return row.getPOSSEATEDUSER();
		if ( name.equals("POSSEATEDFIRST") ) return row.getPOSSEATEDFIRST();
		if ( name.equals("POSSEATEDLAST") ) return row.getPOSSEATEDLAST();
		if ( name.equals("POSDOC1") ) return row.getPOSDOC1();
		if ( name.equals("POSDOC2") ) return row.getPOSDOC2();
		if ( name.equals("POSDOC3") ) return row.getPOSDOC3();
		if ( name.equals("POSDOC4") ) return row.getPOSDOC4();
		if ( name.equals("POSDOC5") ) return row.getPOSDOC5();
		if ( name.equals("POSDOC6") ) return row.getPOSDOC6();
		if ( name.equals("POSSTATUS") ) return row.getPOSSTATUS();
		if ( name.equals("USERADD") ) return row.getUSERADD();
		if ( name.equals("USERMDF") ) return row.getUSERMDF();
		if ( name.equals("DATEADD") ) return row.getDATEADD();
		if ( name.equals("DATEMDF") ) return row.getDATEMDF();
		if ( name.equals("TIMEADD") ) return row.getTIMEADD();
		if ( name.equals("TIMEMDF") ) return row.getTIMEMDF();
		if ( name.equals("POSREQJUSTIFY") ) return row.getPOSREQJUSTIFY();
		if ( name.equals("POSREQREASON") ) return row.getPOSREQREASON();
		if ( name.equals("POSREQSTATUS") ) return row.getPOSREQSTATUS();
		
    	// An unknown name is not treated as an error. It is logged at info level and yields an
    	// empty string, so a misspelt field name shows up as blank output rather than a failure.
    	log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	protected String fieldValue(String name, FieldMnt rowMnt) {
		// The cast assumes the caller passes a PREVIEWMX.Field; any other FieldMnt subclass throws
		// ClassCastException here.
		Field row= (Field) rowMnt;
		
		if ( name.equals("SYSACCOUNT") ) return row.getSYSACCOUNT();
		if ( name.equals("POSID") ) return row.getPOSID();
		if ( name.equals("POSTITLE") ) return row.getPOSTITLE();
		if ( name.equals("POSCTRLNUM") ) return row.getPOSCTRLNUM();
		if ( name.equals("POSNAME") ) return row.getPOSNAME();
		if ( name.equals("POSCAT") ) return row.getPOSCAT();
		if ( name.equals("POSPAYGRD") ) return row.getPOSPAYGRD();
		if ( name.equals("POSTYPE") ) return row.getPOSTYPE();
		if ( name.equals("POSEXEMPT") ) return row.getPOSEXEMPT();
		if ( name.equals("POSPTFT") ) return row.getPOSPTFT();
		if ( name.equals("POSDEPTUSR") ) return row.getPOSDEPTUSR();
		if ( name.equals("POSSUPER") ) return row.getPOSSUPER();
		if ( name.equals("POSDESC") ) return row.getPOSDESC();
		if ( name.equals("POSCOMMREQ") ) return row.getPOSCOMMREQ();
		if ( name.equals("POSCUSTSERVREQ") ) return row.getPOSCUSTSERVREQ();
		if ( name.equals("POSSCHEDREQ") ) return row.getPOSSCHEDREQ();
		if ( name.equals("POSRESPONS") ) return row.getPOSRESPONS();
		if ( name.equals("POSAUTHRTY") ) return row.getPOSAUTHRTY();
		if ( name.equals("POSEDUCATE") ) return row.getPOSEDUCATE();
		if ( name.equals("POSSKILLS") ) return row.getPOSSKILLS();
		if ( name.equals("POSCERTLIC") ) return row.getPOSCERTLIC();
		if ( name.equals("POSPHYSICAL") ) return row.getPOSPHYSICAL();
		if ( name.equals("POSBUDGGET") ) return row.getPOSBUDGGET();
		if ( name.equals("POSFUND") ) return row.getPOSFUND();
		if ( name.equals("POSORG") ) return row.getPOSORG();
		if ( name.equals("POSACCT") ) return row.getPOSACCT();
		if ( name.equals("POSPROGRAM") ) return row.getPOSPROGRAM();
		if ( name.equals("POSPCTFUNDED") ) return row.getPOSPCTFUNDED();
		if ( name.equals("POSBENCHACCT") ) return row.getPOSBENCHACCT();
		if ( name.equals("POSSUPERJOBTITLE") ) return row.getPOSSUPERJOBTITLE();
		if ( name.equals("POSSUPERJOBNUM") ) return row.getPOSSUPERJOBNUM();
		if ( name.equals("POSSUPERORG") ) return row.getPOSSUPERORG();
		if ( name.equals("POSSUPERNAME") ) return row.getPOSSUPERNAME();
		if ( name.equals("POSSUPEREMAIL") ) return row.getPOSSUPEREMAIL();
		if ( name.equals("POSSEATEDUSER") ) return row.getPOSSEATEDUSER();
		if ( name.equals("POSSEATEDFIRST") ) return row.getPOSSEATEDFIRST();
		if ( name.equals("POSSEATEDLAST") ) return row.getPOSSEATEDLAST();
		if ( name.equals("POSDOC1") ) return row.getPOSDOC1();
		if ( name.equals("POSDOC2") ) return row.getPOSDOC2();
		if ( name.equals("POSDOC3") ) return row.getPOSDOC3();
		if ( name.equals("POSDOC4") ) return row.getPOSDOC4();
		if ( name.equals("POSDOC5") ) return row.getPOSDOC5();
		if ( name.equals("POSDOC6") ) return row.getPOSDOC6();
		if ( name.equals("POSSTATUS") ) return row.getPOSSTATUS();
		if ( name.equals("USERADD") ) return row.getUSERADD();
		if ( name.equals("USERMDF") ) return row.getUSERMDF();
		if ( name.equals("DATEADD") ) return row.getDATEADD();
		if ( name.equals("DATEMDF") ) return row.getDATEMDF();
		if ( name.equals("TIMEADD") ) return row.getTIMEADD();
		if ( name.equals("TIMEMDF") ) return row.getTIMEMDF();
		if ( name.equals("POSREQJUSTIFY") ) return row.getPOSREQJUSTIFY();
		if ( name.equals("POSREQREASON") ) return row.getPOSREQREASON();
		if ( name.equals("POSREQSTATUS") ) return row.getPOSREQSTATUS();
		
		// Same fallback as the package-private overload, but the log text differs, so a log search
		// for unknown names has to match both wordings.
		log.info("No such fld: "+name+" in retrieval, returning blank...");
		return "";
	}

	/**
	 * Builds one Field per result row, filling only the loaded-value members.
	 */
	class Mapper extends ResultMapper {
		
		/**
		 * The index argument is ignored; every row is mapped the same way whatever its position in
		 * the result.
		 */
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException 
		{
		// Only the _o setters are called, so the other members of a freshly mapped row keep their
		// initial empty strings.
		Field row= new Field();
		
			// Columns are read by position, 1 to 53, so the query feeding this mapper must select
			// them in exactly this order. Adding or removing a column shifts every later index and
			// loads values into the wrong fields without raising any error.
			row.setSYSACCOUNT_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setPOSID_o(mntutil.checkNull(rs.getBigDecimal(2)));
			row.setPOSTITLE_o(mntutil.checkNull(rs.getString(3)));
			row.setPOSCTRLNUM_o(mntutil.checkNull(rs.getString(4)));
			row.setPOSNAME_o(mntutil.checkNull(rs.getString(5)));
			row.setPOSCAT_o(mntutil.checkNull(rs.getString(6)));
			row.setPOSPAYGRD_o(mntutil.checkNull(rs.getString(7)));
			// Numeric columns go through getBigDecimal, so the scale stored in the database is
			// kept instead of passing through a double.
			row.setPOSTYPE_o(mntutil.checkNull(rs.getBigDecimal(8)));
			row.setPOSEXEMPT_o(mntutil.checkNull(rs.getBigDecimal(9)));
			row.setPOSPTFT_o(mntutil.checkNull(rs.getBigDecimal(10)));
			row.setPOSDEPTUSR_o(mntutil.checkNull(rs.getString(11)));
			row.setPOSSUPER_o(mntutil.checkNull(rs.getString(12)));
			row.setPOSDESC_o(mntutil.checkNull(rs.getString(13)));
			row.setPOSCOMMREQ_o(mntutil.checkNull(rs.getString(14)));
			row.setPOSCUSTSERVREQ_o(mntutil.checkNull(rs.getString(15)));
			row.setPOSSCHEDREQ_o(mntutil.checkNull(rs.getString(16)));
			row.setPOSRESPONS_o(mntutil.checkNull(rs.getString(17)));
			row.setPOSAUTHRTY_o(mntutil.checkNull(rs.getString(18)));
			row.setPOSEDUCATE_o(mntutil.checkNull(rs.getString(19)));
			row.setPOSSKILLS_o(mntutil.checkNull(rs.getString(20)));
			row.setPOSCERTLIC_o(mntutil.checkNull(rs.getString(21)));
			row.setPOSPHYSICAL_o(mntutil.checkNull(rs.getString(22)));
			row.setPOSBUDGGET_o(mntutil.checkNull(rs.getBigDecimal(23)));
			row.setPOSFUND_o(mntutil.checkNull(rs.getString(24)));
			row.setPOSORG_o(mntutil.checkNull(rs.getString(25)));
			row.setPOSACCT_o(mntutil.checkNull(rs.getString(26)));
			row.setPOSPROGRAM_o(mntutil.checkNull(rs.getString(27)));
			row.setPOSPCTFUNDED_o(mntutil.checkNull(rs.getBigDecimal(28)));
			row.setPOSBENCHACCT_o(mntutil.checkNull(rs.getString(29)));
			row.setPOSSUPERJOBTITLE_o(mntutil.checkNull(rs.getString(30)));
			row.setPOSSUPERJOBNUM_o(mntutil.checkNull(rs.getString(31)));
			row.setPOSSUPERORG_o(mntutil.checkNull(rs.getString(32)));
			row.setPOSSUPERNAME_o(mntutil.checkNull(rs.getString(33)));
			row.setPOSSUPEREMAIL_o(mntutil.checkNull(rs.getString(34)));
			row.setPOSSEATEDUSER_o(mntutil.checkNull(rs.getString(35)));
			row.setPOSSEATEDFIRST_o(mntutil.checkNull(rs.getString(36)));
			row.setPOSSEATEDLAST_o(mntutil.checkNull(rs.getString(37)));
			row.setPOSDOC1_o(mntutil.checkNull(rs.getString(38)));
			row.setPOSDOC2_o(mntutil.checkNull(rs.getString(39)));
			row.setPOSDOC3_o(mntutil.checkNull(rs.getString(40)));
			row.setPOSDOC4_o(mntutil.checkNull(rs.getString(41)));
			row.setPOSDOC5_o(mntutil.checkNull(rs.getString(42)));
			row.setPOSDOC6_o(mntutil.checkNull(rs.getString(43)));
			row.setPOSSTATUS_o(mntutil.checkNull(rs.getBigDecimal(44)));
			row.setUSERADD_o(mntutil.checkNull(rs.getString(45)));
			row.setUSERMDF_o(mntutil.checkNull(rs.getString(46)));
			// The date and time columns 47 to 50 skip checkNull, so a SQL NULL there reaches the
			// setter as null, unlike every other column read here.
			row.setDATEADD_o(rs.getDate(47));
			row.setDATEMDF_o(rs.getDate(48));
			row.setTIMEADD_o(rs.getTime(49));
			row.setTIMEMDF_o(rs.getTime(50));
			row.setPOSREQJUSTIFY_o(mntutil.checkNull(rs.getString(51)));
			row.setPOSREQREASON_o(mntutil.checkNull(rs.getString(52)));
			row.setPOSREQSTATUS_o(mntutil.checkNull(rs.getBigDecimal(53)));
			
		return row;
		}
	} //inner-class Mapper
    /**
     * Page holds, for each column, an rls_ string and a val_ string that are handed on together as
     * one search pair. It is an inner class, so it can only be created through an enclosing
     * PREVIEWMX instance, for example outer.new Page().
     */
    public class Page extends PageAttr {
        /**
         * All pairs start as empty strings, not null, so setAdvSearchValues can pass them before
         * any setter has run.
         */
        private String rls_SYSACCOUNT = "";
        private String val_SYSACCOUNT = "";
        private String rls_POSID = "";
        private String val_POSID = "";
        private String rls_POSTITLE = "";
        private String val_POSTITLE = "";
        private String rls_POSCTRLNUM = "";
        private String val_POSCTRLNUM = "";
        private String rls_POSNAME = "";
        private String val_POSNAME = "";
        private String rls_POSCAT = "";
        private String val_POSCAT = "";
        private String rls_POSPAYGRD = "";
        private String val_POSPAYGRD = "";
        private String rls_POSTYPE = "";
        private String val_POSTYPE = "";
        private String rls_POSEXEMPT = "";
        private String val_POSEXEMPT = "";
        private String rls_POSPTFT = "";
        private String val_POSPTFT = "";
        private String rls_POSDEPTUSR = "";
        private String val_POSDEPTUSR = "";
        private String rls_POSSUPER = "";
        private String val_POSSUPER = "";
        private String rls_POSDESC = "";
        private String val_POSDESC = "";
        private String rls_POSCOMMREQ = "";
        private String val_POSCOMMREQ = "";
        private String rls_POSCUSTSERVREQ = "";
        private String val_POSCUSTSERVREQ = "";
        private String rls_POSSCHEDREQ = "";
        private String val_POSSCHEDREQ = "";
        private String rls_POSRESPONS = "";
        private String val_POSRESPONS = "";
        private String rls_POSAUTHRTY = "";
        private String val_POSAUTHRTY = "";
        private String rls_POSEDUCATE = "";
        private String val_POSEDUCATE = "";
        private String rls_POSSKILLS = "";
        private String val_POSSKILLS = "";
        private String rls_POSCERTLIC = "";
        private String val_POSCERTLIC = "";
        private String rls_POSPHYSICAL = "";
        private String val_POSPHYSICAL = "";
        private String rls_POSBUDGGET = "";
        private String val_POSBUDGGET = "";
        private String rls_POSFUND = "";
        private String val_POSFUND = "";
        private String rls_POSORG = "";
        private String val_POSORG = "";
        private String rls_POSACCT = "";
        private String val_POSACCT = "";
        private String rls_POSPROGRAM = "";
        private String val_POSPROGRAM = "";
        private String rls_POSPCTFUNDED = "";
        private String val_POSPCTFUNDED = "";
        private String rls_POSBENCHACCT = "";
        private String val_POSBENCHACCT = "";
        private String rls_POSSUPERJOBTITLE = "";
        private String val_POSSUPERJOBTITLE = "";
        private String rls_POSSUPERJOBNUM = "";
        private String val_POSSUPERJOBNUM = "";
        private String rls_POSSUPERORG = "";
        private String val_POSSUPERORG = "";
        private String rls_POSSUPERNAME = "";
        private String val_POSSUPERNAME = "";
        private String rls_POSSUPEREMAIL = "";
        private String val_POSSUPEREMAIL = "";
        private String rls_POSSEATEDUSER = "";
        private String val_POSSEATEDUSER = "";
        private String rls_POSSEATEDFIRST = "";
        private String val_POSSEATEDFIRST = "";
        private String rls_POSSEATEDLAST = "";
        private String val_POSSEATEDLAST = "";
        private String rls_POSDOC1 = "";
        private String val_POSDOC1 = "";
        private String rls_POSDOC2 = "";
        private String val_POSDOC2 = "";
        private String rls_POSDOC3 = "";
        private String val_POSDOC3 = "";
        private String rls_POSDOC4 = "";
        private String val_POSDOC4 = "";
        private String rls_POSDOC5 = "";
        private String val_POSDOC5 = "";
        private String rls_POSDOC6 = "";
        private String val_POSDOC6 = "";
        private String rls_POSSTATUS = "";
        private String val_POSSTATUS = "";
        private String rls_USERADD = "";
        private String val_USERADD = "";
        private String rls_USERMDF = "";
        private String val_USERMDF = "";
        private String rls_DATEADD = "";
        private String val_DATEADD = "";
        private String rls_DATEMDF = "";
        private String val_DATEMDF = "";
        private String rls_TIMEADD = "";
        private String val_TIMEADD = "";
        private String rls_TIMEMDF = "";
        private String val_TIMEMDF = "";
        private String rls_POSREQJUSTIFY = "";
        private String val_POSREQJUSTIFY = "";
        private String rls_POSREQREASON = "";
        private String val_POSREQREASON = "";
        private String rls_POSREQSTATUS = "";
        private String val_POSREQSTATUS = "";        
        private List<AppFieldMnt> fieldsMnt; 
        
        /**
         * Java runs field initializers after the superclass constructor and before this body, so
         * every rls_ and val_ string is already "" when setFiles runs.
         */
        public Page() {
            setFiles();
        }
        
        /**
         * Passes each column name with its current pair to setSearchValue. The strings are read at
         * the moment of the call, so setters must run before this method for their values to take
         * effect. A setter called afterwards does not reach values already passed. Java passes
         * references by value, so setSearchValue cannot reassign these fields, and they keep their
         * contents after this call.
         */
        public void setAdvSearchValues(List<AppField> fields) {
            // The calls follow the declaration order of the pairs. Each literal must be the same
            // name that setMsg matches. Each call must pass the rls_ and val_ of that same column;
            // passing a neighbour's pair still compiles but searches on the wrong column.
            setSearchValue(fields, "SYSACCOUNT", rls_SYSACCOUNT, val_SYSACCOUNT);
            setSearchValue(fields, "POSID", rls_POSID, val_POSID);
            setSearchValue(fields, "POSTITLE", rls_POSTITLE, val_POSTITLE);
            setSearchValue(fields, "POSCTRLNUM", rls_POSCTRLNUM, val_POSCTRLNUM);
            setSearchValue(fields, "POSNAME", rls_POSNAME, val_POSNAME);
            setSearchValue(fields, "POSCAT", rls_POSCAT, val_POSCAT);
            setSearchValue(fields, "POSPAYGRD", rls_POSPAYGRD, val_POSPAYGRD);
            setSearchValue(fields, "POSTYPE", rls_POSTYPE, val_POSTYPE);
            setSearchValue(fields, "POSEXEMPT", rls_POSEXEMPT, val_POSEXEMPT);
            setSearchValue(fields, "POSPTFT", rls_POSPTFT, val_POSPTFT);
            setSearchValue(fields, "POSDEPTUSR", rls_POSDEPTUSR, val_POSDEPTUSR);
            setSearchValue(fields, "POSSUPER", rls_POSSUPER, val_POSSUPER);
            setSearchValue(fields, "POSDESC", rls_POSDESC, val_POSDESC);
            setSearchValue(fields, "POSCOMMREQ", rls_POSCOMMREQ, val_POSCOMMREQ);
            setSearchValue(fields, "POSCUSTSERVREQ", rls_POSCUSTSERVREQ, val_POSCUSTSERVREQ);
            setSearchValue(fields, "POSSCHEDREQ", rls_POSSCHEDREQ, val_POSSCHEDREQ);
            setSearchValue(fields, "POSRESPONS", rls_POSRESPONS, val_POSRESPONS);
            setSearchValue(fields, "POSAUTHRTY", rls_POSAUTHRTY, val_POSAUTHRTY);
            setSearchValue(fields, "POSEDUCATE", rls_POSEDUCATE, val_POSEDUCATE);
            setSearchValue(fields, "POSSKILLS", rls_POSSKILLS, val_POSSKILLS);
            setSearchValue(fields, "POSCERTLIC", rls_POSCERTLIC, val_POSCERTLIC);
            setSearchValue(fields, "POSPHYSICAL", rls_POSPHYSICAL, val_POSPHYSICAL);
            setSearchValue(fields, "POSBUDGGET", rls_POSBUDGGET, val_POSBUDGGET);
            setSearchValue(fields, "POSFUND", rls_POSFUND, val_POSFUND);
            setSearchValue(fields, "POSORG", rls_POSORG, val_POSORG);
            setSearchValue(fields, "POSACCT", rls_POSACCT, val_POSACCT);
            setSearchValue(fields, "POSPROGRAM", rls_POSPROGRAM, val_POSPROGRAM);
            setSearchValue(fields, "POSPCTFUNDED", rls_POSPCTFUNDED, val_POSPCTFUNDED);
            setSearchValue(fields, "POSBENCHACCT", rls_POSBENCHACCT, val_POSBENCHACCT);
            setSearchValue(fields, "POSSUPERJOBTITLE", rls_POSSUPERJOBTITLE, val_POSSUPERJOBTITLE);
            setSearchValue(fields, "POSSUPERJOBNUM", rls_POSSUPERJOBNUM, val_POSSUPERJOBNUM);
            setSearchValue(fields, "POSSUPERORG", rls_POSSUPERORG, val_POSSUPERORG);
            setSearchValue(fields, "POSSUPERNAME", rls_POSSUPERNAME, val_POSSUPERNAME);
            setSearchValue(fields, "POSSUPEREMAIL", rls_POSSUPEREMAIL, val_POSSUPEREMAIL);
            setSearchValue(fields, "POSSEATEDUSER", rls_POSSEATEDUSER, val_POSSEATEDUSER);
            setSearchValue(fields, "POSSEATEDFIRST", rls_POSSEATEDFIRST, val_POSSEATEDFIRST);
            setSearchValue(fields, "POSSEATEDLAST", rls_POSSEATEDLAST, val_POSSEATEDLAST);
            setSearchValue(fields, "POSDOC1", rls_POSDOC1, val_POSDOC1);
            setSearchValue(fields, "POSDOC2", rls_POSDOC2, val_POSDOC2);
            setSearchValue(fields, "POSDOC3", rls_POSDOC3, val_POSDOC3);
            setSearchValue(fields, "POSDOC4", rls_POSDOC4, val_POSDOC4);
            setSearchValue(fields, "POSDOC5", rls_POSDOC5, val_POSDOC5);
            setSearchValue(fields, "POSDOC6", rls_POSDOC6, val_POSDOC6);
            setSearchValue(fields, "POSSTATUS", rls_POSSTATUS, val_POSSTATUS);
            setSearchValue(fields, "USERADD", rls_USERADD, val_USERADD);
            setSearchValue(fields, "USERMDF", rls_USERMDF, val_USERMDF);
            setSearchValue(fields, "DATEADD", rls_DATEADD, val_DATEADD);
            setSearchValue(fields, "DATEMDF", rls_DATEMDF, val_DATEMDF);
            setSearchValue(fields, "TIMEADD", rls_TIMEADD, val_TIMEADD);
            setSearchValue(fields, "TIMEMDF", rls_TIMEMDF, val_TIMEMDF);
            setSearchValue(fields, "POSREQJUSTIFY", rls_POSREQJUSTIFY, val_POSREQJUSTIFY);
            setSearchValue(fields, "POSREQREASON", rls_POSREQREASON, val_POSREQREASON);
            setSearchValue(fields, "POSREQSTATUS", rls_POSREQSTATUS, val_POSREQSTATUS);
        }
        
    /**
     * Each setter stores its argument as given, null included. The stored value is what
     * setAdvSearchValues passes the next time it runs.
     */
    public String getRls_SYSACCOUNT() { return rls_SYSACCOUNT; }
    public void setRls_SYSACCOUNT(String rls) { this.rls_SYSACCOUNT = rls; }
    public String getVal_SYSACCOUNT() { return val_SYSACCOUNT; }
    public void setVal_SYSACCOUNT(String val) { this.val_SYSACCOUNT = val; }
    public String getRls_POSID() { return rls_POSID; }
    public void setRls_POSID(String rls) { this.rls_POSID = rls; }
    public String getVal_POSID() { return val_POSID; }
    public void setVal_POSID(String val) { this.val_POSID = val; }
    public String getRls_POSTITLE() { return rls_POSTITLE; }
    public void setRls_POSTITLE(String rls) { this.rls_POSTITLE = rls; }
    public String getVal_POSTITLE() { return val_POSTITLE; }
    public void setVal_POSTITLE(String val) { this.val_POSTITLE = val; }
    public String getRls_POSCTRLNUM() { return rls_POSCTRLNUM; }
    public void setRls_POSCTRLNUM(String rls) { this.rls_POSCTRLNUM = rls; }
    public String getVal_POSCTRLNUM() { return val_POSCTRLNUM; }
    public void setVal_POSCTRLNUM(String val) { this.val_POSCTRLNUM = val; }
    public String getRls_POSNAME() { return rls_POSNAME; }
    public void setRls_POSNAME(String rls) { this.rls_POSNAME = rls; }
    public String getVal_POSNAME() { return val_POSNAME; }
    public void setVal_POSNAME(String val) { this.val_POSNAME = val; }
    public String getRls_POSCAT() { return rls_POSCAT; }
    public void setRls_POSCAT(String rls) { this.rls_POSCAT = rls; }
    public String getVal_POSCAT() { return val_POSCAT; }
    public void setVal_POSCAT(String val) { this.val_POSCAT = val; }
    public String getRls_POSPAYGRD() { return rls_POSPAYGRD; }
    public void setRls_POSPAYGRD(String rls) { this.rls_POSPAYGRD = rls; }
        
		public String getVal_POSPAYGRD() { return val_POSPAYGRD; }
		public void setVal_POSPAYGRD(String val_POSPAYGRD) { this.val_POSPAYGRD = val_POSPAYGRD; }
		public String getRls_POSTYPE() { return rls_POSTYPE; }
		public void setRls_POSTYPE(String rls_POSTYPE) { this.rls_POSTYPE = rls_POSTYPE; }
		public String getVal_POSTYPE() { return val_POSTYPE; }
		public void setVal_POSTYPE(String val_POSTYPE) { this.val_POSTYPE = val_POSTYPE; }
		public String getRls_POSEXEMPT() { return rls_POSEXEMPT; }
		public void setRls_POSEXEMPT(String rls_POSEXEMPT) { this.rls_POSEXEMPT = rls_POSEXEMPT; }
		public String getVal_POSEXEMPT() { return val_POSEXEMPT; }
		public void setVal_POSEXEMPT(String val_POSEXEMPT) { this.val_POSEXEMPT = val_POSEXEMPT; }
		public String getRls_POSPTFT() { return rls_POSPTFT; }
		public void setRls_POSPTFT(String rls_POSPTFT) { this.rls_POSPTFT = rls_POSPTFT; }
		public String getVal_POSPTFT() { return val_POSPTFT; }
		public void setVal_POSPTFT(String val_POSPTFT) { this.val_POSPTFT = val_POSPTFT; }
		public String getRls_POSDEPTUSR() { return rls_POSDEPTUSR; }
		public void setRls_POSDEPTUSR(String rls_POSDEPTUSR) { this.rls_POSDEPTUSR = rls_POSDEPTUSR; }
		public String getVal_POSDEPTUSR() { return val_POSDEPTUSR; }
		public void setVal_POSDEPTUSR(String val_POSDEPTUSR) { this.val_POSDEPTUSR = val_POSDEPTUSR; }
		public String getRls_POSSUPER() { return rls_POSSUPER; }
		public void setRls_POSSUPER(String rls_POSSUPER) { this.rls_POSSUPER = rls_POSSUPER; }
		public String getVal_POSSUPER() { return val_POSSUPER; }
		public void setVal_POSSUPER(String val_POSSUPER) { this.val_POSSUPER = val_POSSUPER; }
		public String getRls_POSDESC() { return rls_POSDESC; }
		public void setRls_POSDESC(String rls_POSDESC) { this.rls_POSDESC = rls_POSDESC; }
		public String getVal_POSDESC() { return val_POSDESC; }
		public void setVal_POSDESC(String val_POSDESC) { this.val_POSDESC = val_POSDESC; }
		public String getRls_POSCOMMREQ() { return rls_POSCOMMREQ; }
		public void setRls_POSCOMMREQ(String rls_POSCOMMREQ) { this.rls_POSCOMMREQ = rls_POSCOMMREQ; }
		public String getVal_POSCOMMREQ() { return val_POSCOMMREQ; }
		public void setVal_POSCOMMREQ(String val_POSCOMMREQ) { this.val_POSCOMMREQ = val_POSCOMMREQ; }
		public String getRls_POSCUSTSERVREQ() { return rls_POSCUSTSERVREQ; }
		public void setRls_POSCUSTSERVREQ(String rls_POSCUSTSERVREQ) { this.rls_POSCUSTSERVREQ = rls_POSCUSTSERVREQ; }
		public String getVal_POSCUSTSERVREQ() { return val_POSCUSTSERVREQ; }
		public void setVal_POSCUSTSERVREQ(String val_POSCUSTSERVREQ) { this.val_POSCUSTSERVREQ = val_POSCUSTSERVREQ; }
		public String getRls_POSSCHEDREQ() { return rls_POSSCHEDREQ; }
		public void setRls_POSSCHEDREQ(String rls_POSSCHEDREQ) { this.rls_POSSCHEDREQ = rls_POSSCHEDREQ; }
		public String getVal_POSSCHEDREQ() { return val_POSSCHEDREQ; }
		public void setVal_POSSCHEDREQ(String val_POSSCHEDREQ) { this.val_POSSCHEDREQ = val_POSSCHEDREQ; }
		public String getRls_POSRESPONS() { return rls_POSRESPONS; }
		public void setRls_POSRESPONS(String rls_POSRESPONS) { this.rls_POSRESPONS = rls_POSRESPONS; }
		public String getVal_POSRESPONS() { return val_POSRESPONS; }
		public void setVal_POSRESPONS(String val_POSRESPONS) { this.val_POSRESPONS = val_POSRESPONS; }
		public String getRls_POSAUTHRTY() { return rls_POSAUTHRTY; }
		public void setRls_POSAUTHRTY(String rls_POSAUTHRTY) { this.rls_POSAUTHRTY = rls_POSAUTHRTY; }
		public String getVal_POSAUTHRTY() { return val_POSAUTHRTY; }
		public void setVal_POSAUTHRTY(String val_POSAUTHRTY) { this.val_POSAUTHRTY = val_POSAUTHRTY; }
		public String getRls_POSEDUCATE() { return rls_POSEDUCATE; }
		public void setRls_POSEDUCATE(String rls_POSEDUCATE) { this.rls_POSEDUCATE = rls_POSEDUCATE; }
		public String getVal_POSEDUCATE() { return val_POSEDUCATE; }
		public void setVal_POSEDUCATE(String val_POSEDUCATE) { this.val_POSEDUCATE = val_POSEDUCATE; }
		public String getRls_POSSKILLS() { return rls_POSSKILLS; }
		public void setRls_POSSKILLS(String rls_POSSKILLS) { this.rls_POSSKILLS = rls_POSSKILLS; }
		public String getVal_POSSKILLS() { return val_POSSKILLS; }
		public void setVal_POSSKILLS(String val_POSSKILLS) { this.val_POSSKILLS = val_POSSKILLS; }
		public String getRls_POSCERTLIC() { return rls_POSCERTLIC; }
		public void setRls_POSCERTLIC(String rls_POSCERTLIC) { this.rls_POSCERTLIC = rls_POSCERTLIC; }
		public String getVal_POSCERTLIC() { return val_POSCERTLIC; }
		public void setVal_POSCERTLIC(String val_POSCERTLIC) { this.val_POSCERTLIC = val_POSCERTLIC; }
		public String getRls_POSPHYSICAL() { return rls_POSPHYSICAL; }
		public void setRls_POSPHYSICAL(String rls_POSPHYSICAL) { this.rls_POSPHYSICAL = rls_POSPHYSICAL; }
		public String getVal_POSPHYSICAL() { return val_POSPHYSICAL; }
		public void setVal_POSPHYSICAL(String val_POSPHYSICAL) { this.val_POSPHYSICAL = val_POSPHYSICAL; }
		public String getRls_POSBUDGGET() { return rls_POSBUDGGET; }
		public void setRls_POSBUDGGET(String rls_POSBUDGGET) { this.rls_POSBUDGGET = rls_POSBUDGGET; }
		public String getVal_POSBUDGGET() { return val_POSBUDGGET; }
		public void setVal_POSBUDGGET(String val_POSBUDGGET) { this.val_POSBUDGGET = val_POSBUDGGET; }
		public String getRls_POSFUND() { return rls_POSFUND; }
		public void setRls_POSFUND(String rls_POSFUND) { this.rls_POSFUND = rls_POSFUND; }
		public String getVal_POSFUND() { return val_POSFUND; }
		public void setVal_POSFUND(String val_POSFUND) { this.val_POSFUND = val_POSFUND; }
		public String getRls_POSORG() { return rls_POSORG; }
		public void setRls_POSORG(String rls_POSORG) { this.rls_POSORG = rls_POSORG; }
		public String getVal_POSORG() { return val_POSORG; }
		public void setVal_POSORG(String val_POSORG) { this.val_POSORG = val_POSORG; }
		public String getRls_POSACCT() { return rls_POSACCT; }
		public void setRls_POSACCT(String rls_POSACCT) { this.rls_POSACCT = rls_POSACCT; }
		public String getVal_POSACCT() { return val_POSACCT; }
		public void setVal_POSACCT(String val_POSACCT) { this.val_POSACCT = val_POSACCT; }
		public String getRls_POSPROGRAM() { return rls_POSPROGRAM; }
		public void setRls_POSPROGRAM(String rls_POSPROGRAM) { this.rls_POSPROGRAM = rls_POSPROGRAM; }
		public String getVal_POSPROGRAM() { return val_POSPROGRAM; }
		public void setVal_POSPROGRAM(String val_POSPROGRAM) { this.val_POSPROGRAM = val_POSPROGRAM; }
		public String getRls_POSPCTFUNDED() { return rls_POSPCTFUNDED; }
		public void setRls_POSPCTFUNDED(String rls_POSPCTFUNDED) { this.rls_POSPCTFUNDED = rls_POSPCTFUNDED; }
		public String getVal_POSPCTFUNDED() { return val_POSPCTFUNDED; }
		public void setVal_POSPCTFUNDED(String val_POSPCTFUNDED) { this.val_POSPCTFUNDED = val_POSPCTFUNDED; }
		public String getRls_POSBENCHACCT() { return rls_POSBENCHACCT; }
		public void setRls_POSBENCHACCT(String rls_POSBENCHACCT) { this.rls_POSBENCHACCT = rls_POSBENCHACCT; }
		public String getVal_POSBENCHACCT() { return val_POSBENCHACCT; }
		public void setVal_POSBENCHACCT(String val_POSBENCHACCT) { this.val_POSBENCHACCT = val_POSBENCHACCT; }
		public String getRls_POSSUPERJOBTITLE() { return rls_POSSUPERJOBTITLE; }
		public void setRls_POSSUPERJOBTITLE(String rls_POSSUPERJOBTITLE) { this.rls_POSSUPERJOBTITLE = rls_POSSUPERJOBTITLE; }
		public String getVal_POSSUPERJOBTITLE() { return val_POSSUPERJOBTITLE; }
		public void setVal_POSSUPERJOBTITLE(String val_POSSUPERJOBTITLE) { this.val_POSSUPERJOBTITLE = val_POSSUPERJOBTITLE; }
		public String getRls_POSSUPERJOBNUM() { return rls_POSSUPERJOBNUM; }
		public void setRls_POSSUPERJOBNUM(String rls_POSSUPERJOBNUM) { this.rls_POSSUPERJOBNUM = rls_POSSUPERJOBNUM; }
		public String getVal_POSSUPERJOBNUM() { return val_POSSUPERJOBNUM; }
		public void setVal_POSSUPERJOBNUM(String val_POSSUPERJOBNUM) { this.val_POSSUPERJOBNUM = val_POSSUPERJOBNUM; }
		public String getRls_POSSUPERORG() { return rls_POSSUPERORG; }
		public void setRls_POSSUPERORG(String rls_POSSUPERORG) { this.rls_POSSUPERORG = rls_POSSUPERORG; }
		public String getVal_POSSUPERORG() { return val_POSSUPERORG; }
		public void setVal_POSSUPERORG(String val_POSSUPERORG) { this.val_POSSUPERORG = val_POSSUPERORG; }
		public String getRls_POSSUPERNAME() { return rls_POSSUPERNAME; }
		public void setRls_POSSUPERNAME(String rls_POSSUPERNAME) { this.rls_POSSUPERNAME = rls_POSSUPERNAME; }
		public String getVal_POSSUPERNAME() { return val_POSSUPERNAME; }
		public void setVal_POSSUPERNAME(String val_POSSUPERNAME) { this.val_POSSUPERNAME = val_POSSUPERNAME; }
		public String getRls_POSSUPEREMAIL() { return rls_POSSUPEREMAIL; }
		public void setRls_POSSUPEREMAIL(String rls_POSSUPEREMAIL) { this.rls_POSSUPEREMAIL = rls_POSSUPEREMAIL; }
		public String getVal_POSSUPEREMAIL() { return val_POSSUPEREMAIL; }
		public void setVal_POSSUPEREMAIL(String val_POSSUPEREMAIL) { this.val_POSSUPEREMAIL = val_POSSUPEREMAIL; }
		public String getRls_POSSEATEDUSER() { return rls_POSSEATEDUSER; }
		public void setRls_POSSEATEDUSER(String rls_POSSEATEDUSER) { this.rls_POSSEATEDUSER = rls_POSSEATEDUSER; }
		public String getVal_POSSEATEDUSER() { return val_POSSEATEDUSER; }
		public void setVal_POSSEATEDUSER(String val_POSSEATEDUSER) { this.val_POSSEATEDUSER = val_POSSEATEDUSER; }
		public String getRls_POSSEATEDFIRST() { return rls_POSSEATEDFIRST; }
		public void setRls_POSSEATEDFIRST(String rls_POSSEATEDFIRST) { this.rls_POSSEATEDFIRST = rls_POSSEATEDFIRST; }
		public String getVal_POSSEATEDFIRST() { return val_POSSEATEDFIRST; }
		public void setVal_POSSEATEDFIRST(String val_POSSEATEDFIRST) { this.val_POSSEATEDFIRST = val_POSSEATEDFIRST; }
		public String getRls_POSSEATEDLAST() { return rls_POSSEATEDLAST; }
		public void setRls_POSSEATEDLAST(String rls_POSSEATEDLAST) { this.rls_POSSEATEDLAST = rls_POSSEATEDLAST; }
		public String getVal_POSSEATEDLAST() { return val_POSSEATEDLAST; }
		public void setVal_POSSEATEDLAST(String val_POSSEATEDLAST) { this.val_POSSEATEDLAST = val_POSSEATEDLAST; }
		public String getRls_POSDOC1() { return rls_POSDOC1; }
		public void setRls_POSDOC1(String rls_POSDOC1) { this.rls_POSDOC1 = rls_POSDOC1; }
		public String getVal_POSDOC1() { return val_POSDOC1; }
		public void setVal_POSDOC1(String val_POSDOC1) { this.val_POSDOC1 = val_POSDOC1; }
		public String getRls_POSDOC2() { return rls_POSDOC2; }
		public void setRls_POSDOC2(String rls_POSDOC2) { this.rls_POSDOC2 = rls_POSDOC2; }
		public String getVal_POSDOC2() { return val_POSDOC2; }
		public void setVal_POSDOC2(String val_POSDOC2) { this.val_POSDOC2 = val_POSDOC2; }
		public String getRls_POSDOC3() { return rls_POSDOC3; }
		public void setRls_POSDOC3(String rls_POSDOC3) { this.rls_POSDOC3 = rls_POSDOC3; }
		public String getVal_POSDOC3() { return val_POSDOC3; }
		public void setVal_POSDOC3(String val_POSDOC3) { this.val_POSDOC3 = val_POSDOC3; }
		public String getRls_POSDOC4() { return rls_POSDOC4; }
		public void setRls_POSDOC4(String rls_POSDOC4) { this.rls_POSDOC4 = rls_POSDOC4; }
		public String getVal_POSDOC4() { return val_POSDOC4; }
		public void setVal_POSDOC4(String val_POSDOC4) { this.val_POSDOC4 = val_POSDOC4; }
		public String getRls_POSDOC5() { return rls_POSDOC5; }
		public void setRls_POSDOC5(String rls_POSDOC5) { this.rls_POSDOC5 = rls_POSDOC5; }
		public String getVal_POSDOC5() { return val_POSDOC5; }
		public void setVal_POSDOC5(String val_POSDOC5) { this.val_POSDOC5 = val_POSDOC5; }
		public String getRls_POSDOC6() { return rls_POSDOC6; }
		public void setRls_POSDOC6(String rls_POSDOC6) { this.rls_POSDOC6 = rls_POSDOC6; }
		public String getVal_POSDOC6() { return val_POSDOC6; }
		public void setVal_POSDOC6(String val_POSDOC6) { this.val_POSDOC6 = val_POSDOC6; }
		public String getRls_POSSTATUS() { return rls_POSSTATUS; }
		public void setRls_POSSTATUS(String rls_POSSTATUS) { this.rls_POSSTATUS = rls_POSSTATUS; }
		public String getVal_POSSTATUS() { return val_POSSTATUS; }
		public void setVal_POSSTATUS(String val_POSSTATUS) { this.val_POSSTATUS = val_POSSTATUS; }
		public String getRls_USERADD() { return rls_USERADD; }
		public void setRls_USERADD(String rls_USERADD) { this.rls_USERADD = rls_USERADD; }
		public String getVal_USERADD() { return val_USERADD; }
		public void setVal_USERADD(String val_USERADD) { this.val_USERADD = val_USERADD; }
		public String getRls_USERMDF() { return rls_USERMDF; }
		public void setRls_USERMDF(String rls_USERMDF) { this.rls_USERMDF = rls_USERMDF; }
		public String getVal_USERMDF() { return val_USERMDF; }
		public void setVal_USERMDF(String val_USERMDF) { this.val_USERMDF = val_USERMDF; }
		public String getRls_DATEADD() { return rls_DATEADD; }
		public void setRls_DATEADD(String rls_DATEADD) { this.rls_DATEADD = rls_DATEADD; }
		public String getVal_DATEADD() { return val_DATEADD; }
		public void setVal_DATEADD(String val_DATEADD) { this.val_DATEADD = val_DATEADD; }
		public String getRls_DATEMDF() { return rls_DATEMDF; }
		public void setRls_DATEMDF(String rls_DATEMDF) { this.rls_DATEMDF = rls_DATEMDF; }
		public String getVal_DATEMDF() { return val_DATEMDF; }
		public void setVal_DATEMDF(String val_DATEMDF) { this.val_DATEMDF = val_DATEMDF; }
		public String getRls_TIMEADD() { return rls_TIMEADD; }
		public void setRls_TIMEADD(String rls_TIMEADD) { this.rls_TIMEADD = rls_TIMEADD; }
		public String getVal_TIMEADD() { return val_TIMEADD; }
		public void setVal_TIMEADD(String val_TIMEADD) { this.val_TIMEADD = val_TIMEADD; }
		public String getRls_TIMEMDF() { return rls_TIMEMDF; }
		public void setRls_TIMEMDF(String rls_TIMEMDF) { this.rls_TIMEMDF = rls_TIMEMDF; }
		public String getVal_TIMEMDF() { return val_TIMEMDF; }
		public void setVal_TIMEMDF(String val_TIMEMDF) { this.val_TIMEMDF = val_TIMEMDF; }
		public String getRls_POSREQJUSTIFY() { return rls_POSREQJUSTIFY; }
		public void setRls_POSREQJUSTIFY(String rls_POSREQJUSTIFY) { this.rls_POSREQJUSTIFY = rls_POSREQJUSTIFY; }
		public String getVal_POSREQJUSTIFY() { return val_POSREQJUSTIFY; }
		public void setVal_POSREQJUSTIFY(String val_POSREQJUSTIFY) { this.val_POSREQJUSTIFY = val_POSREQJUSTIFY; }
		public String getRls_POSREQREASON() { return rls_POSREQREASON; }
		public void setRls_POSREQREASON(String rls_POSREQREASON) { this.rls_POSREQREASON = rls_POSREQREASON; }
		public String getVal_POSREQREASON() { return val_POSREQREASON; }
		public void setVal_POSREQREASON(String val_POSREQREASON) { this.val_POSREQREASON = val_POSREQREASON; }
		public String getRls_POSREQSTATUS() { return rls_POSREQSTATUS; }
		public void setRls_POSREQSTATUS(String rls_POSREQSTATUS) { this.rls_POSREQSTATUS = rls_POSREQSTATUS; }
    public List<AppField> appFields() { 
      // fld and fldMnt are reused for each field in turn. Every setKey and setMntAttr call must
      // come after that field's constructors and before the next reassignment, or the setting
      // lands on the wrong field.
      AppField fld      = null;
      AppFieldMnt    fldMnt = null;
      List<AppField> fields = new ArrayList<AppField>();
      // fieldsMnt gets a new list on every call, so repeated calls replace the maintenance
      // attributes rather than adding duplicates. It is filled in step with the returned list, so
      // entry i of fieldsMnt always belongs to entry i of fields.
      fieldsMnt = new ArrayList<AppFieldMnt>();
      //name,length,mask,type,align,format,derive,expression,title,edit
      fld = new AppField("SYSACCOUNT",	10	, "00", "B", " ", " ", 1,"", "*ADDXSYSACCOUNT *SECSYSACCOUNT","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      // SYSACCOUNT is key part 1 and POSID is key part 2, both ascending. The key order follows
      // these numbers, not the order in which the fields are listed.
      fld.setKey(1, "ASC", null,null); 
      // Every field built with the "00" mask passes true as the second setMntAttr argument, and
      // every "  " field passes false. A new numeric field should follow the same pairing.
      fldMnt.setMntAttr("",true,"","",false,false);
      // Both lists are appended together for every field. Adding to one without the other would
      // shift every later field against its maintenance attributes.
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSID",	10	, "00", "B", " ", "", 1,"", "Position ID *AUTOSEQ","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fld.setKey(2, "ASC", null,null); 
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSTITLE",	200	, "  ", "B", " ", "", 1,"", "Position Title","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCTRLNUM",	50	, "  ", "B", " ", "", 1,"", "Position  Number","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSNAME",	100	, "  ", "B", " ", "", 1,"", "Position Name","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCAT",	50	, "  ", "B", " ", "", 1,"", "Position Category","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPAYGRD",	20	, "  ", "B", " ", "", 1,"", "Position Pay Grade","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSTYPE",	10	, "00", "B", " ", "", 1,"", "Position Type","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSEXEMPT",	10	, "00", "B", " ", "", 1,"", "Exempt/Non Exempt","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPTFT",	10	, "00", "B", " ", "", 1,"", "Part Time/Full Time","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDEPTUSR",	100	, "  ", "B", " ", "", 1,"", "Department User","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPER",	150	, "  ", "B", " ", "", 1,"", "Supervisor","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      // Free-text fields like this one use a length of 999999, while short codes use 10 to 50.
      // Lowering it would cut off long descriptions.
      fld = new AppField("POSDESC",	999999	, "  ", "B", " ", "", 1,"", "Position Description","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCOMMREQ",	999999	, "  ", "B", " ", "", 1,"", "Communication Skills Reqd","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCUSTSERVREQ",	999999	, "  ", "B", " ", "", 1,"", "Customer Service Skills Reqd","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSCHEDREQ",	999999	, "  ", "B", " ", "", 1,"", "Scheduling Requirements","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSRESPONS",	999999	, "  ", "B", " ", "", 1,"", "Responsibilities","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSAUTHRTY",	999999	, "  ", "B", " ", "", 1,"", "Authority and Management","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSEDUCATE",	999999	, "  ", "B", " ", "", 1,"", "Required Education","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSKILLS",	999999	, "  ", "B", " ", "", 1,"", "Required Skills","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSCERTLIC",	999999	, "  ", "B", " ", "", 1,"", "Required Certifications","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPHYSICAL",	999999	, "  ", "B", " ", "", 1,"", "Physical Requirements","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      // This field uses a different edit pattern from the other numeric fields, with grouping and
      // a trailing sign section, so it is not interchangeable with the "-###0;###0" pattern.
      fld = new AppField("POSBUDGGET",	10	, "00", "B", " ", "", 1,"", "Budget for Position","#,##0;#,##0-");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSFUND",	20	, "  ", "B", " ", "", 1,"", "Organization Fund","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSORG",	20	, "  ", "B", " ", "", 1,"", "Organization","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSACCT",	20	, "  ", "B", " ", "", 1,"", "Org Account","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPROGRAM",	30	, "  ", "B", " ", "", 1,"", "Org Program","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSPCTFUNDED",	10	, "00", "B", " ", "", 1,"", "% Funded","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSBENCHACCT",	20	, "  ", "B", " ", "", 1,"", "Benchmark Account","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPERJOBTITLE",	200	, "  ", "B", " ", "", 1,"", "Supervisor Job Title","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPERJOBNUM",	50	, "  ", "B", " ", "", 1,"", "Supervisor Job Number","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPERORG",	20	, "  ", "B", " ", "", 1,"", "Supervisor Org","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPERNAME",	200	, "  ", "B", " ", "", 1,"", "Supervisor Name","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSUPEREMAIL",	200	, "  ", "B", " ", "", 1,"", "Supervisor Email","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSEATEDUSER",	100	, "  ", "B", " ", "", 1,"", "Seated User","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSEATEDFIRST",	50	, "  ", "B", " ", "", 1,"", "Seated First Name","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSEATEDLAST",	100	, "  ", "B", " ", "", 1,"", "Seated Last Name","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC1",	200	, "  ", "B", " ", "", 1,"", "Document 1","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC2",	200	, "  ", "B", " ", "", 1,"", "Document 2","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC3",	200	, "  ", "B", " ", "", 1,"", "Document 3","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC4",	200	, "  ", "B", " ", "", 1,"", "Document 4","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC5",	200	, "  ", "B", " ", "", 1,"", "Document 5","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSDOC6",	200	, "  ", "B", " ", "", 1,"", "Document 6","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSSTATUS",	10	, "00", "B", " ", "", 1,"", "Status","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("USERADD",	50	, "  ", "B", " ", "", 1,"", "Added By *ADDUSER","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("USERMDF",	50	, "  ", "B", " ", "", 1,"", "Last Modified By *MDFUSER","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      // The "yyyy-MM-dd" pattern always yields exactly 10 characters (4 + 1 + 2 + 1 + 2), which
      // matches the declared length of 10.
      fld = new AppField("DATEADD",	10	, "  ", "B", "L", "yyyy-MM-dd", 1,"", "Date Created *ADDDATE","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("DATEMDF",	10	, "  ", "B", "L", "yyyy-MM-dd", 1,"", "Date Last Modified *MDFDATE","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("TIMEADD",	8	, "  ", "B", "T", "", 1,"", "Time Added *ADDTIME","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("TIMEMDF",	8	, "  ", "B", "T", "", 1,"", "Time Last Modified *CHGTIME","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSREQJUSTIFY",	999	, "  ", "B", " ", " ", 1,"", "Position Request Reason","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      fld = new AppField("POSREQREASON",	999	, "  ", "B", " ", " ", 1,"", "Position Request Justification","");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",false,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 
      // The title here is the bare column name, and this is the column the where clause in
      // setFiles filters on.
      fld = new AppField("POSREQSTATUS",	10	, "00", "B", " ", " ", 1,"", "POSREQSTATUS","-###0;###0");
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setAutoId(false);
      fldMnt.setMntAttr("",true,"","",false,false);
      fields.add(fld); fieldsMnt.add(fldMnt); 

      //add Logicals to field List
      addLogicals(fields);
      return fields;
    }

    /**
    * set Generator files internal attribute
    */
    void setFiles() {
    // The alias T01 given to hr.positions here is what the where clause refers to as
    // T01.POSREQSTATUS, so renaming the alias without changing the where clause breaks the filter.
    String   sqlFile     = "hr.positions T01" ;
    boolean  hasJoinFile = false    ;
    String[] sqlJoinFile = null     ;
    String[] sqlJoins    = null     ;
    String   sqlJoinType = null     ;
    // Both are empty arrays rather than null, meaning there are no logical files or fields for
    // this page.
    String[] logicals    = new String[0] ;
    String[] logicalFields = new String[0] ;
    // Each row is one condition: column, operator, value, then the joining conjunction and further
    // unused slots. This single row limits the records to those whose POSREQSTATUS equals 1.
    String[][]sqlWhere   = {
        {"T01.POSREQSTATUS", "EQ", "1", "AND", " ", " ", " ", ""} ,
    } ;

       sqlFiles = new ArrayList<String>() ;
       int nFiles = 0 ;
       // The base table always sits at index 0. Any join files would follow in their array order,
       // and nFiles keeps the next insert position.
       sqlFiles.add(nFiles++, sqlFile) ;
       // sqlJoinFile is null here, so sqlFiles ends up holding only the base table.
       if (sqlJoinFile != null) {
         for (int i = 0; i < sqlJoinFile.length; i++)
         sqlFiles.add(nFiles++, sqlJoinFile[i]) ;
       }
       this.sqlJoinType = sqlJoinType ;
       // The grid setting takes precedence. When matching_records is 1, the join type becomes an
       // inner join whatever the local sqlJoinType holds.
       if ( _appConfigGrid.matching_records == 1)
         this.sqlJoinType = " inner join";
       this.sqlJoins = sqlJoins;
       this.sqlWhere = sqlWhere;
       this.logicals = logicals;
       this.logicalFields = logicalFields;
    }

  public String getVal_POSREQSTATUS()             
         { return val_POSREQSTATUS ; }

  public void setVal_POSREQSTATUS(String val) 
         { val_POSREQSTATUS = val ; }
    }
}
