/*
 * Serves a grid over the table RALVOLIO.QUEUES with two stored columns, QUEUNAME and QUEUE, and
 * one calculated column, CALCULA001. doGet builds a Page holding the field definitions and search
 * criteria, wraps it in a PageAttrGrid, and sends it to doMaintainer, doRetrieval or both,
 * depending on work_with and action_mode. Mapper turns each result row into a Field holding raw
 * "_o" values, and formatResult later copies formatted display values beside them. After an
 * action, userMethod1 calls OutputQueueObj once per record and writes the returned value into
 * CALCULA001. initApplicationAttributes sets _appName and _library, which skeletonMnt and the
 * session keys are built from.
 */
package RALVOLIO;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.messaging.OutputQueueObj;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Servlet for the RALVOLIO.QUEUES grid, with fields QUEUNAME, QUEUE and the calculated
 * CALCULA001.
 */
public class M00081s extends MaintainerServlet {
	private Logger log = LogManager.getLogger(M00081s.class);

	/**
	 * Dispatch summary: work_with 0 runs maintenance only; no action_mode with work_with other
	 * than 1 runs retrieval only; no action_mode with work_with 1 runs maintenance then retrieval;
	 * action_mode with work_with 1 reruns both on the refresh grid; any other case runs
	 * maintenance only.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
			log.info("=====> " + this._library + "/" + this._appName
				+ " starts...");

		// One blank row instance is shared by every handler called in this request.
		Field blankField = new Field();

		// Defaults to 0 when the parameter is missing, so the refresh shortcut runs only for an
		// explicit refresh=1.
		int refresh = MUtil.getRequestParam(request, "refresh", 0);

		
		// When checkRefreshList supplies a grid, retrieval uses that grid's own field list and
		// returns early, skipping cleanup and the closing log line. When it returns null, the full
		// page is built as usual.
		if(refresh == 1) {	
			PageAttrGrid refreshAttrmnt = checkRefreshList(request, response);
			if (refreshAttrmnt != null) {
				doRetrieval(request, response, refreshAttrmnt,
					refreshAttrmnt.getAppfieldsData(), blankField);
				return;
			}		
				
		}

		Page attr = new Page();
		List<AppField> appfields = this.applyRequestsToAppfields(request, response, attr);

		String requestMsg = getRequests(request, response, attr);
		// A non-null message ends the request here, before cleanup.
		if (requestMsg != null)	return;
				
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// The grid gets its own new blank Field, separate from blankField.
		attrmnt.setFieldMntBlank(new Field());		
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		
		// Request values are read into the grid only after initMnt has prepared it.
		MUtil.getRequests(request, attrmnt);
		
		String action = MUtil.getRequestParam(request, "action_mode", null);

		int workWith = attrmnt.getWork_with();
		if (workWith == 0) {
			doMaintainer(request, response, attrmnt, appfields, blankField);

		} else if (action == null && workWith != 1) {

			doRetrieval(request, response, attrmnt, appfields, blankField);

		} else if (action == null && workWith == 1) {
			doMaintainer(request, response, attrmnt, appfields, blankField);

			doRetrieval(request, response, attrmnt, appfields, blankField);

		} else if (action != null && workWith == 1) {
			// If no refresh grid is found, this branch does nothing, and only cleanup follows.
			PageAttrGrid refreshAttrmnt = checkRefreshList(request, response);
			if (refreshAttrmnt != null) {
				// The refresh grid is initialised and reloaded from the request before
				// maintenance. Maintenance gets the freshly built appfields, while retrieval gets
				// the refresh grid's stored list.
				initMnt(request, refreshAttrmnt);
				MUtil.getRequests(request, refreshAttrmnt);
				doMaintainer(request, response, refreshAttrmnt, appfields, blankField);
				doRetrieval(request, response, refreshAttrmnt,
					refreshAttrmnt.getAppfieldsData(), blankField);
			}

		}		
		else {
			doMaintainer(request, response, attrmnt, appfields, blankField);

		}	
		
		// Reached on every path except the early returns after refresh retrieval and after a
		// request message.
		cleanup(request, response);
		
		
		log.info("  -----> " + this._library + "/" + this._appName + " ends.");				
	}

	
	/**
	 * Puts the ConditionalNav entries, with the constant 3, into dataMap before the base class
	 * fills it. The shorter overload below does the same, so both rendering paths get it.
	 */
	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map dataMap, java.util.List appfields, PageAttr attr, SqlStatement sqlstmt) {
		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(dataMap, request, 3, null);


		super.setVariables(request, response, dataMap, appfields, attr, sqlstmt);
	}

	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {
		ConditionalNav nav = new ConditionalNav();
		nav.setNavobj(dataMap, request, 3, null);

		super.setVariables(request, response, dataMap);
	}
	
	/**
	 * Delegates unchanged to the base class and is kept as an override point; doMaintainer below
	 * does the same.
	 */
	@Override
	protected void doRetrieval (HttpServletRequest request, HttpServletResponse response, 
										PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField)
			throws ServletException, IOException {
	
		
		super.doRetrieval(request, response, attrmnt, appfields, blankField);

	}
	
	
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, 
				PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt blankField)
			throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, blankField);

	}
 
	/**
	 * With _appName "M00081" this returns "M00081m.html".
	 */
	protected String skeletonMnt(PageAttrGrid attr) {
		String userSkeleton = null;
		
		
		userSkeleton = _appName + "m.html";
		return userSkeleton;
	}	


	


	/**
	 * Has an empty body, as do editFormApp, doCALCOBJ, doREADRECRD and doADVRECSEC.
	 */
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {

	
	}
	
		
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
			FieldMnt defaultFld, PageAttrGrid attrmnt, String inputs) {
		
	
	}


	
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {


	
		actionMode(attrmnt);
		
		List records = attrmnt.getRecords();

	}


	
	/**
	 * Always returns true after running actionMode.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt)  {

		actionMode(attrmnt);	

		List records = attrmnt.getRecords();

		return true;

	}

	
	
	/**
	 * Runs the object registered for "*AFTERACT" (userMethod1) over the grid's records, then lets
	 * MUtil.checkFormRedirect act on the response.
	 */
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {


		actionMode(attrmnt);

		List<FieldMnt> records = attrmnt.getRecords();

		userMethod1(attrmnt, records, request, response);
		
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if (url != null) return;

}

		
		
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {


	}
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {


	}


	
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, 
				SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}

	
	
	/**
	 * The session keys concatenate library and app name. For example, sessionKeyForGridStmt
	 * becomes "grid_sqlstmtRALVOLIOM00081", so each app gets its own session entries.
	 */
	public void initApplicationAttributes() {		
		_appName = "M00081";
		_appNumber = 81;
		_library = "RALVOLIO";

		// Mapper is an inner class, so the query's row mapping is bound to this servlet instance.
		_query = new DbQuery(new Mapper());
		

		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

		_objectLocations = new ArrayList<String>();
		_objectLocations.add("*AFTERACT");
	}



	/**
	 * Calling appFields() builds a new field list and replaces attr.fieldsMnt. Each rls_/val_
	 * search parameter defaults to "" when it is absent.
	 */
	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {

		List<AppField> appfields = attr.appFields();
		
		setFieldsAttr(req, attr, appfields);
						
		attr.setRls_QUEUNAME(getRequestParam(req, "rls_QUEUNAME", ""));
		attr.setVal_QUEUNAME(getRequestParam(req, "val_QUEUNAME", ""));
		
		attr.setRls_QUEUE(getRequestParam(req, "rls_QUEUE", ""));
		attr.setVal_QUEUE(getRequestParam(req, "val_QUEUE", ""));
		
		attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001", ""));
		attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001", ""));
		
		// Must follow the six setters above, since it reads the rls_/val_ values they just stored.
		attr.setAdvSearchValues(appfields);
		
		Iterator iter = appfields.iterator();
		while(iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// Each field's value is the request parameter of the same name, or null when that
			// parameter is absent.
			fld.value = getRequestParam(req, fld.name, null);
		}
		
		return appfields;

	}



	/**
	 * The working value starts empty and is reset to empty, so every row's CALCULA001_o becomes
	 * util.htmlChar(""). Rows are cast to Field, so any other FieldMnt subtype would throw a
	 * ClassCastException.
	 */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil util = new CalcUtil();

		String workFld = "";
	
			
		String CALCULA001 = "";

		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			Field row = (Field) iter.next();
			
			
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
			CALCULA001 = "";
			row.setCALCULA001_o(util.htmlChar(CALCULA001));
		}
	}

	/**
	 * Only the CalcSystemValue call has an effect; it places calculated values for appfields into
	 * the SQL statement.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil util = new CalcUtil();
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);


	}


	/**
	 * Copies each raw "_o" value, formatted by field name and trimmed, into the display property.
	 * Mapper never fills CALCULA001_o, so its source stays "" unless doCalculation or userMethod1
	 * stored something.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Field row;
		Iterator iter = rows.iterator();
		while(iter.hasNext()) {
			row = (Field) iter.next();
			
			row.setQUEUNAME(fmt.format(row.getQUEUNAME_o(), "QUEUNAME", appfields).trim());
			
			row.setQUEUE(fmt.format(row.getQUEUE_o(), "QUEUE", appfields).trim());
			
			row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields).trim());
		
		}

	}



	/**
	 * Returns display values, not raw ones. An unknown name is logged and yields "", unlike
	 * Field.fldValue, which returns "Not found". A null name throws a NullPointerException at the
	 * first equals call.
	 */
	String fieldValue (String name, Field row) {
	
		if(name.equals("QUEUNAME")) {
			return row.getQUEUNAME();
		}
		if(name.equals("QUEUE")) {
			return row.getQUEUE();
		}
		if(name.equals("CALCULA001")) {
			return row.getCALCULA001();
		}

		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}

	private  boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response)  {
	
	boolean result = true;
	
	if(records == null) return result;
	
	ServletContext context = getServletContext();
	String contextName = context.getContextPath();
	String server =  Utils.getLocalServerString(request, context);
	server = server + contextName + "/servlet/";
	String pName1[] = new String[1];
	String pName[] = new String[1];			
	String pValue[] = new String[1];
	new OutputQueueObj();	
				
	int n = records.size();
	for (int i=0; i < n; i++) {
		Field field = (Field) records.get(i);

		pName1[0] = "CALCULA001";						
		pName[0] = "SERVER";
		pValue[0] = server;		
				
		// The array is passed so the callee can write into pValue[0]. Whatever pValue[0] holds
		// afterwards, which is the server URL if unchanged, becomes both CALCULA001 and
		// CALCULA001_o for this record.
		OutputQueueObj.main(pValue, request);

		log.info("called obj OUTPUTDIST - Output Distributions (com.jaldelor.messaging.OutputQueueObj()) at: *AFTERACT.");	
 		
		field.setValue("CALCULA001", pValue[0]);
		field.setValue_o("CALCULA001", pValue[0]);
	}

    		
	return result;
	}

	

	
	/**
	 * Reads columns by position, 1 into QUEUNAME_o and 2 into QUEUE_o, so the query's column order
	 * must match. The index argument is not used.
	 */
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			Field row = new Field();
			
			row.setQUEUNAME_o(mntutil.checkNull(rs.getString(1)));
			row.setQUEUE_o(mntutil.checkNull(rs.getString(2))); 
		
			return (Object) row;
		}
	}

	/**
	 * Each column keeps three strings: a display value, a message, and a raw "_o" value. All of
	 * them start as "".
	 */
	public static class Field extends FieldMnt implements Cloneable {
	private String QUEUNAME = "";
private String msgQUEUNAME = "";
private String QUEUNAME_o = "";
private String QUEUE = "";
private String msgQUEUE = "";
private String QUEUE_o = "";
private String CALCULA001 = "";
private String msgCALCULA001 = "";
private String CALCULA001_o = "";



public String getQUEUNAME() {
	return QUEUNAME;
}
public void setQUEUNAME(String value) {
	this.QUEUNAME = value;
}
public String getMsgQUEUNAME() {
	return msgQUEUNAME;
}
public void setMsgQUEUNAME(String value) {
	this.msgQUEUNAME = value;
}
public String getQUEUNAME_o() {
	return QUEUNAME_o;
}
public void setQUEUNAME_o(String value) {
	this.QUEUNAME_o = value;
}
public String getQUEUE() {
	return QUEUE;
}
public void setQUEUE(String value) {
	this.QUEUE = value;
}
public String getMsgQUEUE() {
	return msgQUEUE;
}
public void setMsgQUEUE(String value) {
	this.msgQUEUE = value;
}
public String getQUEUE_o() {
	return QUEUE_o;
}
public void setQUEUE_o(String value) {
	this.QUEUE_o = value;
}
public String getCALCULA001() {
	return CALCULA001;
}
public void setCALCULA001(String value) {
	this.CALCULA001 = value;
}
public String getMsgCALCULA001() {
	return msgCALCULA001;
}
public void setMsgCALCULA001(String value) {
	this.msgCALCULA001 = value;
}
public String getCALCULA001_o() {
	return CALCULA001_o;
}
public void setCALCULA001_o(String value) {
	this.CALCULA001_o = value;
}

/**
 * Names are matched case-sensitively, and an unknown name is silently ignored; setValue_o and
 * setMsg below follow the same rule.
 */
@Override
public void setValue(String name, String value) {
if (name.equals("QUEUNAME")) 
	QUEUNAME = value;
if (name.equals("QUEUE")) 
	QUEUE = value;
if (name.equals("CALCULA001")) 
	CALCULA001 = value;

}
@Override
public void setValue_o(String name, String value) {
if (name.equals("QUEUNAME")) 
	QUEUNAME_o = value;
if (name.equals("QUEUE")) 
	QUEUE_o = value;
if (name.equals("CALCULA001")) 
	CALCULA001_o = value;

}
/**
 * Unknown names yield the literal "Not found" rather than null.
 */
@Override
public String fldValue(String name){
if (name.equals("QUEUNAME")) 
	return QUEUNAME;
if (name.equals("QUEUE")) 
	return QUEUE;
if (name.equals("CALCULA001")) 
	return CALCULA001;

return "Not found";
}
@Override
public String fldValue0(String name){
// Concatenating with "" turns a null raw value into the string "null", while an unknown name keeps
// "Not found".
String value = "Not found";
if (name.equals("QUEUNAME")) 
	value = ""  + QUEUNAME_o;
if (name.equals("QUEUE")) 
	value = ""  + QUEUE_o;
if (name.equals("CALCULA001")) 
	value = ""  + CALCULA001_o;

return value;
}
@Override
public void setMsg(String name, String value) {
if (name.equals("QUEUNAME")) 
	msgQUEUNAME = value;
if (name.equals("QUEUE")) 
	msgQUEUE = value;
if (name.equals("CALCULA001")) 
	msgCALCULA001 = value;

}
}
	

	/**
	 * A non-static inner class, because setFiles reads the servlet's _appConfigGrid. The
	 * constructor configures the SQL tables immediately.
	 */
	public class Page extends PageAttr {
		private String rls_QUEUNAME = "";
		private String val_QUEUNAME = "";
		private String rls_QUEUE = "";
		private String val_QUEUE = "";
		private String rls_CALCULA001 = "";
		private String val_CALCULA001 = "";

		/**
		 * Null until appFields() runs, and replaced on each call; doGet reads it directly.
		 */
		private List<AppFieldMnt> fieldsMnt;
				
		public Page () { this.setFiles();}

		
		public void setAdvSearchValues(List<AppField> fields){
			setSearchValue(fields, "QUEUNAME", rls_QUEUNAME, val_QUEUNAME);
			setSearchValue(fields, "QUEUE", rls_QUEUE, val_QUEUE);
			setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);

		}		
	
	
		public String getRls_QUEUNAME () { return this.rls_QUEUNAME; }
		
		public void setRls_QUEUNAME (String rls) { this.rls_QUEUNAME = rls;	}

		public String getVal_QUEUNAME () { return this.val_QUEUNAME; }
		
		public void setVal_QUEUNAME (String val) { this.val_QUEUNAME = val;	}
		
		public String getRls_QUEUE () { return this.rls_QUEUE; }
		
		public void setRls_QUEUE (String rls) { this.rls_QUEUE = rls;	}

		public String getVal_QUEUE () { return this.val_QUEUE; }
		
		public void setVal_QUEUE (String val) { this.val_QUEUE = val;	}
		
		public String getRls_CALCULA001 () { return this.rls_CALCULA001; }
		
		public void setRls_CALCULA001 (String rls) { this.rls_CALCULA001 = rls;	}

		public String getVal_CALCULA001 () { return this.val_CALCULA001; }
		
		public void setVal_CALCULA001 (String val) { this.val_CALCULA001 = val;	}

	  	/**
	  	 * Each call returns new lists and adds logicals last. QUEUNAME is the only field given key
	  	 * position 1 in ascending order, and CALCULA001 is the only one marked as calculated.
	  	 */
	  	public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();

			fieldsMnt = new ArrayList<AppFieldMnt>(); 
			
			
			
fld = new AppField("QUEUNAME", 30, "  ", "B", "", "", 1, "", "QUEUNAME", "");
fldMnt = new AppFieldMnt(fld);
fld.setKey(1, "ASC", null, null);

fldMnt.setMntAttr("", false, "", "", false, false);
fields.add(fld);
fieldsMnt.add(fldMnt);

fld = new AppField("QUEUE", 300, "  ", "B", "", "", 1, "", "QUEUE", "");
fldMnt = new AppFieldMnt(fld);

fldMnt.setMntAttr("", false, "", "", false, false);
fields.add(fld);
fieldsMnt.add(fldMnt);

fld = new AppField("CALCULA001", 100, "  ", "O", "", "", 0, "", "Dummy", "");
fldMnt = new AppFieldMnt(fld);
{
fld.setCalc(false, "Regular Calc", "exp", "N");


}
fldMnt.setMntAttr("", false, "", "", false, false);
fields.add(fld);
fieldsMnt.add(fldMnt);

		  			
			addLogicals(fields);

			return fields;
		
		}
			
		/**
		 * With hasJoinFile false, sqlFiles holds only "RALVOLIO.QUEUES T01". The else branch would
		 * need a non-null sqlJoinFile. The join type stays null unless matching_records is 1, in
		 * which case it becomes " inner join".
		 */
		void setFiles() {		

			String sqlFile = "RALVOLIO.QUEUES T01";
			boolean hasJoinFile = false;			
			String[] sqlJoinFile  = null;	
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[]  logicalFields = new String[0];
			String [][] sqlWhere = null;


			if (!hasJoinFile) {
				this.sqlFiles = new ArrayList<String>();
				this.sqlFiles.add(0, sqlFile);
				
			} else {
				int n = sqlJoinFile.length;
				this.sqlFiles = new ArrayList<String>(n+1);
				this.sqlFiles.add(0, sqlFile);
				for (int i = 0; i < n; i++) {
					this.sqlFiles.add(i+1, sqlJoinFile[i]);
				}
			}

			this.sqlJoinType = sqlJoinType;			
			if (_appConfigGrid.matching_records == 1 ) {
				this.sqlJoinType = " inner join";			
			}

			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields= logicalFields;
		}		

			
	
	}


}
