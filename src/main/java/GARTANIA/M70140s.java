/*
 * Serves one list-and-maintain page over the columns OBJID, OBJDESC and MRCOBJNAM. doGet reads
 * request flags and sends each request into the inherited retrieval and maintainer flows, and the
 * nested classes supply the per-app pieces those flows call. Page builds the field definitions and
 * the single-table source. Mapper turns each result row into a Field holding raw values in its _o
 * members, and formatResult fills the display strings from those raw values. outputRet either
 * hands the page to the base renderer or, with mobiledata=1, writes the rows plus the
 * getMobileModel description as JSON.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.google.gson.Gson;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tools.ant.util.StringUtils;

/**
 * Servlet for app M70140 in library GARTANIA. It lists and maintains rows of GARTANIA.MRCEXTOBJ through
 * the MaintainerServlet flow. It can also answer with JSON when mobiledata=1.
 */
public class M70140s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;

	/**
	 * Built from getClass(), so a subclass logs under its own class name.
	 */
	private Logger log = LogManager.getLogger(this.getClass());

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> "+_library+"/"+_appName+" starts...");
		// Field extends FieldMnt
		Field blankRow = new Field();

		// check if form was submitted or not.
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		// refresh=1 means the form button was submitted. A non-null grid from checkRefreshList
		// goes straight to retrieval with that grid's own stored appfields and skips all setup
		// below. A null result falls through to the normal path.
		if (refresh == 1) { // button clicked. check if we need to go to maintain or retrieval
			PageAttrGrid refreshAttr = checkRefreshList(request, response);
			if (refreshAttr!=null) {
				doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), blankRow);
				return;
			}
		}

		// set all app attributes
		// 1. local
		Page attr = new Page();
		// Must run before attrmnt.setAppfieldsMnt below, because Page.appFields() called inside it
		// is what fills attr.fieldsMnt.
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg = getRequests(request, response, attr);
		// A non-null message ends the request here, so cleanup and the end log line are skipped.
		if (msg!=null) return;
		//
		// 2. set mnt for app attributes
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		// Every maintainer path gets an empty Field as its blank-row template.
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);

		// set requests data
		MUtil.getRequests(request, attrmnt);

		// check sync mode
		int datasync = Util.getRequestParam(request, "datasync", 0);
		// Sync mode returns before the routing below and before cleanup.
		if (datasync==1) { doDataSync(request, response, attrmnt, appfields, blankRow); return; }

		String action = MUtil.getRequestParam(request, "action_mode", null);
		int workWith = attrmnt.getWork_with();

		// Routing by work_with and action_mode: work_with 0 only maintains; no action with
		// work_with other than 1 only lists; no action with work_with 1 maintains then lists; an
		// action with work_with 1 reloads the stored grid first; any other case, such as an action
		// with work_with 2, only maintains.
		if (workWith==0) {
			doMaintainer(request, response, attrmnt, appfields, blankRow);	// maintainer mode
		} else if (action==null && workWith!=1) {
			doRetrieval(request, response, attrmnt, appfields, blankRow);	// first time
		} else if (action==null && workWith==1) {
			doMaintainer(request, response, attrmnt, appfields, blankRow);
			doRetrieval(request, response, attrmnt, appfields, blankRow);	// from list maintain link
		} else if (action!=null && workWith==1) {
			// If checkRefreshList returns null, neither flow runs and the request goes on to
			// cleanup.
			PageAttrGrid refreshedAttr = checkRefreshList(request, response);
			if (refreshedAttr!=null) {
				// The reloaded grid gets initMnt and this request's values, as attrmnt did above.
				// Maintainer then uses this request's appfields, while retrieval uses the fields
				// stored with the grid.
				initMnt(request, refreshedAttr);
				MUtil.getRequests(request, refreshedAttr);
				doMaintainer(request, response, refreshedAttr, appfields, blankRow);
				doRetrieval(request, response, refreshedAttr, refreshedAttr.getAppfieldsData(), blankRow);
			}
		} else {
			doMaintainer(request, response, attrmnt, appfields, blankRow);	// maintainer mode
		}
		// Reached only by the routed paths; the early returns above leave without it.
		cleanup(request, response);
		log.info("  -----> "+_library+"/"+_appName+" ends.");
	}

	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		super.doRetrieval(request, response, attrmnt, appfields, field0);
	}

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		super.doMaintainer(request, response, attrmnt, appfields, field0);
	}

	protected String skeletonMnt(PageAttrGrid attr) {
		// For this app the template name is "M70140m.html".
		return _appName + "m.html";
	}

	  protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) { }

	  protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) { }

	// for add item
	  protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) { }

	// for update item
	  protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) { }

	// for delete item
	  protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) { }

	  protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) { }

	// action may be Add, Update, Delete etc.
	  protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) { return true; }

	  protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
	      String url = MUtil.checkFormRedirect(response, attrmnt);
	      if (url != null) { return; }
	  }
	  protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) { }
	  protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) { }

	  protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) { }

	@Override
	protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String,Object> dataMap) {
		ConditionalNav navObj = new ConditionalNav();
		// Navigation entries go into dataMap before the base class adds its own variables.
		navObj.setNavobj(dataMap, request, 2, null);
		super.setVariables(request, response, dataMap);
	}

	@Override
	protected void outputRet(HttpServletRequest request, HttpServletResponse response,
			PageAttrGrid attrmnt, List<AppField> appfields, 
			SqlStatement sqlstmtCopy, String dspsql, Map<String,Object> pageDataMap)  
	throws IOException, ServletException {
		
		ConditionalNav navObj = new ConditionalNav();
		// Filled even on the JSON path, although that path copies only table_rows from
		// pageDataMap.
		navObj.setNavobj(pageDataMap, request, 2, null); 

		// A missing or 0 mobiledata keeps the normal page output.
		int dodata = Util.getRequestParam(request, "mobiledata", 0);
		if (dodata == 0) { 
			super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
			return;
		}
		// Here pageDataMap must carry table_rows as a list of rows, since rows.size() below reads
		// it directly.
		List<FieldMnt> rows = (List) pageDataMap.get("table_rows"); 

		Map<String,Object> mymap = new HashMap<String,Object>();
		Map<String,String> extra = new HashMap<String,String>();

		MobileModel mm = this.getMobileModel();
		Object obj = new Object();

		mymap.put("table_rows", rows);
		// A bare Object, which Gson writes as {}.
		mymap.put("page", obj);		
		mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
		
		mymap.put("model", mm);
		// With zero rows "row" is the empty string rather than an object, so a client must handle
		// both shapes.
		if (rows.size()>0)		
			mymap.put("row", rows.get(0));
		else
			mymap.put("row", "");

		Gson gson = new Gson();
        // Gson writes each Field from its declared fields, private and inherited ones included, so
        // the raw _o values, the msg strings and the stored javaObjName field all appear;
        // getJavaObjName() is not called.
        String json = gson.toJson(mymap);
              
        // The JSON goes out as text/json through the response writer.
        response.setContentType("text/json");  
        PrintWriter writer = response.getWriter();
        writer.print(json);	    
	}	
	
	/**
	 * Describes the table to mobile clients: three fields whose types line up by position with the
	 * fields array, OBJID as the only key and ascending sort order, and autoseq passed as the
	 * string "true".
	 */
	public MobileModel
	getMobileModel() {
	    MobileModel mm = new MobileModel();
	    
	    String[] fields = {"OBJID","OBJDESC","MRCOBJNAM"};
	    String[] fieldTypes = {"NUMERIC","TEXT","TEXT"};
	    String[] keys = {"OBJID"};
	    String[] sort = {"OBJID ASC"};
	    String autoseq = "true";
	        
	    mm.setModel("GARTANIA_M70140s");
	    mm.setFields(fields);
	    mm.setFieldTypes(fieldTypes);
	    mm.setKeys(keys);
	    mm.setSort(sort);
	    mm.setAutoseq(autoseq);    
	    
	    return mm;
	}	
	

	public void initApplicationAttributes() {
		// Sets the values used in log lines and session key names. For example, seskeyAttr becomes
		// SES_RECORDS_PRX + "attrGARTANIAM70140" and sessionKeyForGridStmt becomes
		// "grid_sqlstmtGARTANIAM70140".
		_appName = "M70140";
		_appNumber = 70140;
		_library = "GARTANIA";
		_tplDescr = "Display and Maintain Rows";
		// Query results are turned into Field rows by the Mapper below.
		_query = new DbQuery(new Mapper());	// sql for selecting data
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
	}

	List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		// Each call builds a fresh field list and also replaces attr.fieldsMnt.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);
		// Each column reads an rls_ and a val_ request value, both defaulting to "" when absent.
		attr.setRls_OBJID(getRequestParam(req, "rls_OBJID", ""));
		attr.setVal_OBJID(getRequestParam(req, "val_OBJID", ""));
		attr.setRls_OBJDESC(getRequestParam(req, "rls_OBJDESC", ""));
		attr.setVal_OBJDESC(getRequestParam(req, "val_OBJDESC", ""));
		attr.setRls_MRCOBJNAM(getRequestParam(req, "rls_MRCOBJNAM", ""));
		attr.setVal_MRCOBJNAM(getRequestParam(req, "val_MRCOBJNAM", ""));
		// Must follow the six setters, because it reads the values they just stored.
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			// A field with no request parameter of its own name gets null, not "".
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}

	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil cu = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field field = (Field)iter.next();
		}
	}

	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil cu = new CalcUtil();
		String val = "";
		// Passes the field definitions into the SQL statement object.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	// format number - no editing - results are displayed as character
protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {

         // Display values are produced through the FormatNumber interface.
         FormatNumber fmt = new NumberFormat();
         Field row;
         for (Iterator iter = rows.iterator() ;iter.hasNext();) {
                 // The cast means every element of rows must be a Field, or a ClassCastException
                 // is thrown.
                 row = (Field)iter.next();

         		// Each display string is the raw _o value formatted by the definition of the named
         		// field in appfields, with trailing whitespace then trimmed.
         		row.setOBJID(MntUtil.trimRight(fmt.format(row.getOBJID_o(), "OBJID", appfields)) );
         		row.setOBJDESC(MntUtil.trimRight(fmt.format(row.getOBJDESC_o(), "OBJDESC", appfields)) );
         		row.setMRCOBJNAM(MntUtil.trimRight(fmt.format(row.getMRCOBJNAM_o(), "MRCOBJNAM", appfields)) );
         	}
         }

	// use for displaying records
	String fieldValue(String name, Field row) {
		// Returns the formatted display strings, not the raw _o values.
		if (name.equals("OBJID")) {
			return row.getOBJID();
		} else if (name.equals("OBJDESC")) {
			return row.getOBJDESC();
		} else if (name.equals("MRCOBJNAM")) {
			return row.getMRCOBJNAM();
		} else {
			// An unknown name is only logged, and the row shows blank for it.
			log.info("no such fld: " + name+ " in retrieval. return blank.");
			return "";
		}
	}

	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int index) throws SQLException {
			// Columns are read by position, so the query must select OBJID, OBJDESC and MRCOBJNAM
			// in that order.
			Field row = new Field();
			// get data from database
			row.setOBJID_o(mntutil.checkNull(rs.getBigDecimal(1)));
			row.setOBJDESC_o(mntutil.checkNull(rs.getString(2)));
			row.setMRCOBJNAM_o(mntutil.checkNull(rs.getString(3)));
			return row;
		}
	}

	// Edit fields in this class
	public static class Field extends FieldMnt implements Cloneable {
		/**
		 * Each column has three members: the display string, a message string and the raw value.
		 * Raw OBJID starts as a BigDecimal of 0, and the others start as "".
		 */
		private String OBJID = "";
		private String msgOBJID = "";
		private BigDecimal OBJID_o = new BigDecimal(0);
		private String OBJDESC = "";
		private String msgOBJDESC = "";
		private String OBJDESC_o = "";
		private String MRCOBJNAM = "";
		private String msgMRCOBJNAM = "";
		private String MRCOBJNAM_o = "";
		private String childUrl = "";
		private String javaObjName = "";
		public String getOBJID() { return OBJID; } public void setOBJID(String s) { OBJID = s; } public String getMsgOBJID() { return msgOBJID; } public void setMsgOBJID(String msg) { msgOBJID = msg; } public BigDecimal getOBJID_o() { return OBJID_o; } public void setOBJID_o(BigDecimal objid) { OBJID_o = objid; }
		public String getOBJDESC() { return OBJDESC; } public void setOBJDESC(String s) { OBJDESC = s; } public String getMsgOBJDESC() { return msgOBJDESC; } public void setMsgOBJDESC(String msg) { msgOBJDESC = msg; } public String getOBJDESC_o() { return OBJDESC_o; } public void setOBJDESC_o(String s) { OBJDESC_o = s; }
		public String getMRCOBJNAM() { return MRCOBJNAM; } public void setMRCOBJNAM(String s) { MRCOBJNAM = s; } public String getMsgMRCOBJNAM() { return msgMRCOBJNAM; } public void setMsgMRCOBJNAM(String msg) { msgMRCOBJNAM = msg; } public String getMRCOBJNAM_o() { return MRCOBJNAM_o; } public void setMRCOBJNAM_o(String s) { MRCOBJNAM_o = s; }

		// object name with first letter capitalized and without spaces
		public String getJavaObjName() {
			// Works from the display string MRCOBJNAM, not the raw value. For example, "order
			// item" becomes "Order item" and then "Orderitem". Only the first character is
			// uppercased, and a null or empty name gives "".
			String javaObjName = this.MRCOBJNAM;
			if (javaObjName == null || javaObjName.isEmpty()) {
				return "";
			}
			char first = Character.toUpperCase(javaObjName.charAt(0));
			javaObjName = first + javaObjName.substring(1);
			// remove all spaces
			javaObjName = StringUtils.replace(javaObjName, " ", "");
			return javaObjName;
		}

		@Override
		public void setValue(String mrcFldName_, String value) {
			// Names match case-sensitively through equals. An unknown name changes nothing, and a
			// null name throws NullPointerException.
			if (mrcFldName_.equals("OBJID")) {
				this.OBJID = value;
			}
			if (mrcFldName_.equals("OBJDESC")) {
				this.OBJDESC = value;
			}
			if (mrcFldName_.equals("MRCOBJNAM")) {
				this.MRCOBJNAM = value;
			}
		}

		@Override
		public void setValue_o(String mrcFldName, String value) {
			if (mrcFldName.equals("OBJID")) {
				// Only OBJID is converted, through MUtil.stringToNumber; the other raw values are
				// stored as given.
				this.OBJID_o = MUtil.stringToNumber(value);
			}
			if (mrcFldName.equals("OBJDESC")) {
				this.OBJDESC_o = (value);
			}
			if (mrcFldName.equals("MRCOBJNAM")) {
				this.MRCOBJNAM_o = (value);
			}
		}
		/**
		 * Gives "Not found" for an unknown name, while the outer fieldValue gives "" in that case.
		 */
		@Override public String fldValue(String mrcFldName_) {
			if ( (mrcFldName_.equals("OBJID")) ) return this.OBJID;
			if ( (mrcFldName_.equals("OBJDESC")) ) return this.OBJDESC;
			if ( (mrcFldName_.equals("MRCOBJNAM")) ) return this.MRCOBJNAM;
			return "Not found";
		}
		@Override public String fldValue0(String mrcFldName_) {
			String value = "Not found";
			// Raw values are turned into text by string concatenation, so a raw OBJID of 0 gives
			// "0" and a null raw string gives "null".
			if ( (mrcFldName_.equals("OBJID")) ) value = "" + this.OBJID_o;
			if ( (mrcFldName_.equals("OBJDESC")) ) value = "" + this.OBJDESC_o;
			if ( (mrcFldName_.equals("MRCOBJNAM")) ) value = "" + this.MRCOBJNAM_o;
			return value;
		}
		// msg NOT FIELD. could be used for anything
		@Override public void setMsg(String mrcFldName_, String value) {
			// As in setValue, an unknown name is ignored.
			if ( mrcFldName_.equals("OBJID") ) msgOBJID = value;
			if ( mrcFldName_.equals("OBJDESC") ) msgOBJDESC = value;
			if ( mrcFldName_.equals("MRCOBJNAM") ) msgMRCOBJNAM = value;
		}
	}
    /**
     * An inner class, so each Page belongs to a servlet instance and can read its fields, such as
     * _appConfigGrid.
     */
    public class Page extends PageAttr {
	  private String rls_OBJID = "";
	  private String val_OBJID = "";
	  private String rls_OBJDESC = "";
	  private String val_OBJDESC = "";
	  private String rls_MRCOBJNAM = "";
	  private String val_MRCOBJNAM = "";
	  private List<AppFieldMnt> fieldsMnt;

	  public Page() {
		  // setFiles reads _appConfigGrid, so that object must be set before a Page is built.
		  setFiles();
	  }

	  public void setAdvSearchValues(List<AppField> fields) {
		  // Each column passes its rls_ and val_ pair, so these must be set before this call.
		  setSearchValue(fields, "OBJID", rls_OBJID, val_OBJID);
		  setSearchValue(fields, "OBJDESC", rls_OBJDESC, val_OBJDESC);
		  setSearchValue(fields, "MRCOBJNAM", rls_MRCOBJNAM, val_MRCOBJNAM);
	  }
	  public String getRls_OBJID() { return rls_OBJID; } public void setRls_OBJID(String rls) {rls_OBJID = rls;}
	  public String getVal_OBJID() { return val_OBJID; } public void setVal_OBJID(String val) {val_OBJID = val;}
	  public String getRls_OBJDESC() { return rls_OBJDESC; } public void setRls_OBJDESC(String rls) {rls_OBJDESC = rls;}
	  public String getVal_OBJDESC() { return val_OBJDESC; } public void setVal_OBJDESC(String val) {val_OBJDESC = val;}
	  public String getRls_MRCOBJNAM() { return rls_MRCOBJNAM; } public void setRls_MRCOBJNAM(String rls) {rls_MRCOBJNAM = rls;}
	  public String getVal_MRCOBJNAM() { return val_MRCOBJNAM; } public void setVal_MRCOBJNAM(String val) {val_MRCOBJNAM = val;}
	  // define AppField here for each record field
	  public List<AppField> appFields() {
		  AppField fld = null;
		  AppFieldMnt fldMnt = null;
		  List<AppField> fields = new ArrayList<AppField>();
		  
		  // Rebuilt on every call so it matches the returned list one for one and in the same
		  // order.
		  fieldsMnt = new ArrayList<AppFieldMnt>();

		  // OBJID is the only key field, ascending. Its maintenance attributes differ from the
		  // other two fields only in the second setMntAttr argument.
		  fld = new AppField("OBJID", 8, "00", "B", " ", " ", 1, "", "OBJID *AUTOSEQ","####");
		  fldMnt = new AppFieldMnt(fld);
		  fld.setKey(1,"ASC", null, null);

		  fldMnt.setMntAttr("", true, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);

		  fld = new AppField("OBJDESC", 200, "  ", "B", " ", " ", 1, "", "Description","");
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", false, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		  
		  fld = new AppField("MRCOBJNAM", 50, "  ", "B", " ", " ", 1, "", "MRCOBJNAM","" );
		  fldMnt = new AppFieldMnt(fld);
		  fldMnt.setMntAttr("", false, "", "", false, false);
		  fields.add(fld);
		  fieldsMnt.add(fldMnt);
		  
		  // Runs after the three column fields are in the list.
		  addLogicals(fields);
		  
		  return fields;
	  }
	  
	  void setFiles() {

		  // One table with alias T01. The join settings below are all null, so sqlFiles ends up
		  // holding only this entry.
		  String sqlFile = "GARTANIA.MRCEXTOBJ T01";
		  boolean hasJoinFile = false;
		  String[] sqlJoinFile = null;
		  String sqlJoinType = null;	// inner join, left outer join, right outer join
		  String[] sqlJoins = null;		// {"cust=cust", "mainbus=mainbus"} etc.
		  // set logicals
		  String[] logicals = {};
		  String[] logicalFields = {};
		  String[][] sqlWhere = null;

		  sqlFiles = new ArrayList<String>();
		  sqlFiles.add(0, sqlFile);
		  //
		  if (sqlJoinFile != null) {
			  for (int i = 0; i < sqlJoinFile.length; i++) {
				  sqlFiles.add(i+1, sqlJoinFile[i]);
			  }
		  }
		  //
		  this.sqlJoinType = sqlJoinType;
		  // matching_records == 1 replaces the null join type with " inner join", leading space
		  // included, even though no join file or join condition is set.
		  if (_appConfigGrid.matching_records == 1) {
			  this.sqlJoinType = " inner join";
		  }
		  this.sqlJoins    =  sqlJoins;
		  this.sqlWhere    =  sqlWhere;
		  this.logicals    =  logicals;
		  this.logicalFields = logicalFields;
	  }

	}
}
