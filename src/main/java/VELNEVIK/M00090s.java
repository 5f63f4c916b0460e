package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maintenance and grid query servlet over VELNEVIK.MRCFILES with the fields FILEPATH, FILEID,
 * FILEDESC and FILETYPE.
 */
public class M00090s extends MaintainerServlet {

	private Logger log = LogManager.getLogger(M00090s.class);

	/**
     * Handles the request: refreshes the grid list, or builds the page attributes
     * from the request and dispatches to maintenance and/or retrieval depending
     * on the work-with mode and the action mode.
     * @param request HttpServletRequest
     * @param response HttpServletResponse
     */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		log.info("=====> " + _library + "/" + _appName + " starts...");
		
		// A blank row, handed to every maintenance and retrieval call below.
		Field field0 = new Field(); 
		
		// Check 'refresh' - if a refreshable list is available, redisplay it
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
		// When refresh is 1 but no list is stored, processing falls through and builds the page
		// from scratch. The early return skips cleanup.
		if (refresh == 1) {
			PageAttrGrid attrg = checkRefreshList(request, response);
			if (attrg != null) {
				doRetrieval(request, response, attrg, attrg.getAppfieldsData(), field0);
				return;
			}
		}
		
		// Establish page attributes, init with defaults
		Page attr = new Page();
		// Apply any changes requesting from browser; list of field info will be returned
		List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
		// Check to see if there are any app specific requests, such as sorting sequence coming in
		String msg = getRequests(request, response, attr);
		// A non-null message means the request was re-issued. Cleanup is skipped here as well.
		if (msg != null) {
			// request was re-issued, quit this servlet
			return;
		}
		
		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		
		attrmnt.setFieldMntBlank(new Field());
		initMnt(request, attrmnt);
		// attr.fieldsMnt is only filled by appFields(), which applyRequestsToAppfields calls
		// above. Moving this line before that call would store null.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);

		// Apply any change requesting from browser
		MUtil.getRequests(request, attrmnt);

		String action = MUtil.getRequestParam(request, "action_mode", null);
		int workWith = attrmnt.getWork_with();

		// Dispatch works as follows. Mode 0 maintains only. No action with a mode other than 1
		// retrieves only. No action in mode 1 maintains, then retrieves. An action in mode 1
		// reuses the stored grid. An action in any other mode maintains only.
		if (workWith == 0) {  // Work with file-maintenance mode
			doMaintainer(request, response, attrmnt, appfields, field0);

		} else if (action == null && workWith != 1) { // reg. query mode
			doRetrieval(request, response, attrmnt, appfields, field0);

		} else if (action == null && workWith == 1) { // first time grid query load
			doMaintainer(request, response, attrmnt, appfields, field0);
			doRetrieval(request, response, attrmnt, appfields, field0);

		} else if (action != null && workWith == 1) { // on action call
			// Without a stored grid this branch renders nothing and goes straight to cleanup.
			PageAttrGrid attrg = checkRefreshList(request, response);
			if (attrg != null) {
				// process on ENTER for grid attribute update
				initMnt(request, attrg);
		        // Request changes are applied to the stored grid after initMnt, in the same order
		        // used for attrmnt above.
		        MUtil.getRequests(request, attrg);
				doMaintainer(request, response, attrg, appfields, field0);
				// Retrieval uses the stored grid's field list, not the one rebuilt from this
				// request.
				doRetrieval(request, response, attrg, attrg.getAppfieldsData(), field0);
			}
		} else { // default
			doMaintainer(request, response, attrmnt, appfields, field0);
		}	

		cleanup(request, response);
log.info("  -----> " + _library + "/" + _appName + " ends.");
	} // End of doGet method

	// delegates to MaintainerServlet.doRetrieval
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		
		super.doRetrieval(request, response, attrmnt, appfields, field0);

	}
	
	// delegates to MaintainerServlet.doMaintainer
	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, 
			List<AppField> appfields, FieldMnt field0) throws ServletException, IOException {
		
		super.doMaintainer(request, response, attrmnt, appfields, field0);		

	}
	
    protected String skeletonMnt(PageAttrGrid attr) {
		// For this app this gives M00090m.html.
		return _appName + "m.html";
	}		
	
	protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) { }
	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, PageAttrGrid attr, String inputs) { }

	
	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) { }
	
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) {
		return true;
	}

	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attr) {
		String url = MUtil.checkFormRedirect(response, attr);
		if (url != null) {
			return;
		}
	}	
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) { }
	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) { }
	
	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, 
									PageAttrGrid attrmnt) { }
	
	public void initApplicationAttributes() {
		_appName = "M00090";
		_appNumber = 90;
		_library = "VELNEVIK";
		// Results of this query are mapped to Field rows by Mapper.
		_query = new DbQuery(new Mapper());
		// Keys carry the library and app name, for example grid_sqlstmtMRCXPROMM00090, so each app
		// keeps its own session entries.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList<String>();
	}
	
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields();
		setFieldsAttr(req, attr, appfields);

		// Absent parameters become blank, matching the Page defaults.
		attr.setRls_FILEPATH(getRequestParam(req, "rls_FILEPATH", ""));
		attr.setVal_FILEPATH(getRequestParam(req, "val_FILEPATH", ""));
		attr.setRls_FILEID(getRequestParam(req, "rls_FILEID", ""));
		attr.setVal_FILEID(getRequestParam(req, "val_FILEID", ""));
		attr.setRls_FILEDESC(getRequestParam(req, "rls_FILEDESC", ""));
		attr.setVal_FILEDESC(getRequestParam(req, "val_FILEDESC", ""));
		attr.setRls_FILETYPE(getRequestParam(req, "rls_FILETYPE", ""));
		attr.setVal_FILETYPE(getRequestParam(req, "val_FILETYPE", ""));
		// Must follow the rls_ and val_ setters so the search uses this request's values.
		attr.setAdvSearchValues(appfields);

		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField)iter.next();
			// Every field's value is replaced by the request parameter of the same name, or by
			// null when that parameter is absent.
			fld.value = getRequestParam(req, fld.name, null); // select values
		}
		
		return appfields;
	} // end of applyRequestsToAppfields

	
	/**
     * Called from doRetrieval to calc user defined values on the data rows.
     * @param req HttpServletRequest
     * @param rows List of fields (type FieldMnt) data rows being output
     * @param appfields List fields of application fields definitions (type AppField)
     */
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field fields = (Field)iter.next();
		}		
	}
	
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil calc = new CalcUtil();
		// Apply system value calculations of the appfields to the sql statement
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}		
	
	/**
     * Format values being selected from database.
     * @param rows List of fields (type FieldMnt) data rows being output
     * @param appfields List of application field definitions (type AppField)
     */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		// Rows must be Field instances, as built by Mapper, or the cast throws ClassCastException.
		// Each display value is the formatted, trimmed original value.
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			FieldMnt row0 = (FieldMnt)iter.next();
			Field row = (Field)row0;
			row.setFILEPATH(fmt.format(row.getFILEPATH_o(), "FILEPATH", appfields).trim());
			row.setFILEID(fmt.format(row.getFILEID_o(), "FILEID", appfields).trim());
			row.setFILEDESC(fmt.format(row.getFILEDESC_o(), "FILEDESC", appfields).trim());
			row.setFILETYPE(fmt.format(row.getFILETYPE_o(), "FILETYPE", appfields).trim());
		}
	}	
	
	/**
     * Returns the formatted value of the named field in the given row,
     * or blank if there is no such field.
     * @param name String name of the field
     * @param row the row in which the field appears
     * @return String the formatted value
     */
	String fieldValue(String name, Field row) { 
		// Unknown names are logged and give blank here, whereas Field.fldValue gives "Not found".
		if (name.equals("FILEPATH")) {
			return row.getFILEPATH();
		}
		if (name.equals("FILEID")) {
			return row.getFILEID();
		}
		if (name.equals("FILEDESC")) {
			return row.getFILEDESC();
		}
		if (name.equals("FILETYPE")) {
			return row.getFILETYPE();
		}
		log.info("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}	
		
	class Mapper extends ResultMapper {
		@Override
		public Object mapRow(ResultSet rs, int number) throws SQLException {
			Field row = new Field();
			// Columns are read by position, so the query must return FILEPATH, FILEID, FILEDESC
			// and FILETYPE in that order. Values go into the _o fields, and formatResult later
			// builds the display values from them.
			row.setFILEPATH_o(M00090s.this.mntutil.checkNull(rs.getString(1)));
			row.setFILEID_o(M00090s.this.mntutil.checkNull(rs.getString(2)));
			row.setFILEDESC_o(M00090s.this.mntutil.checkNull(rs.getString(3)));
			row.setFILETYPE_o(M00090s.this.mntutil.checkNull(rs.getString(4)));
			return row;
		}
	}	

    // Page attributes: field definitions, selection values and sql files
	public class Page extends PageAttr {

		// rls_xyz holds field xyz's selection rule, val_xyz its selection value

		private String rls_FILEPATH = "";
		private String val_FILEPATH = "";
		private String rls_FILEID = "";
		private String val_FILEID = "";
		private String rls_FILEDESC = "";
		private String val_FILEDESC = "";
		private String rls_FILETYPE = "";
		private String val_FILETYPE = "";

		private List<AppFieldMnt> fieldsMnt;
		
		//constructor for Page
		public Page() {
			// The file list is built at construction, so every Page starts with VELNEVIK.MRCFILES
			// T01 as its main file.
			setFiles(); 
		}
		
    	// pass the selection values on to the application fields
		public void setAdvSearchValues(List<AppField> fields) {
		      setSearchValue(fields, "FILEPATH", rls_FILEPATH, val_FILEPATH);
		      setSearchValue(fields, "FILEID", rls_FILEID, val_FILEID);
		      setSearchValue(fields, "FILEDESC", rls_FILEDESC, val_FILEDESC);
		      setSearchValue(fields, "FILETYPE", rls_FILETYPE, val_FILETYPE);
		}
		
		public String getRls_FILEPATH() {
			return rls_FILEPATH;
		}
		public void setRls_FILEPATH(String rls) {
			rls_FILEPATH = rls;
		}
		public String getVal_FILEPATH() {
			return val_FILEPATH;
		}
		public void setVal_FILEPATH(String val) {
			val_FILEPATH = val;
		}

		public String getRls_FILEID() {
			return rls_FILEID;
		}
		public void setRls_FILEID(String rls) {
			rls_FILEID = rls;
		}
		public String getVal_FILEID() {
			return val_FILEID;
		}
		public void setVal_FILEID(String val) {
			val_FILEID = val;
		}

		public String getRls_FILEDESC() {
			return rls_FILEDESC;
		}
		public void setRls_FILEDESC(String rls) {
			rls_FILEDESC = rls;
		}
		public String getVal_FILEDESC() {
			return val_FILEDESC;
		}
		public void setVal_FILEDESC(String val) {
			val_FILEDESC = val;
		}

		public String getRls_FILETYPE() {
			return rls_FILETYPE;
		}
		public void setRls_FILETYPE(String rls) {
			rls_FILETYPE = rls;
		}
		public String getVal_FILETYPE() {
			return val_FILETYPE;
		}
		public void setVal_FILETYPE(String val) {
			val_FILETYPE = val;
		}

		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;

		    List<AppField> fields = new ArrayList<AppField>();
		    // Both lists are rebuilt on every call and kept in the same order, one AppFieldMnt per
		    // AppField.
		    fieldsMnt = new ArrayList<AppFieldMnt>();

	        // fields in db table
	    	fld = new AppField("FILEPATH", 200, "  ", "B", " ", " ", 1, "", "Relative File Path", "");
	    	fldMnt = new AppFieldMnt(fld);
	    	// Only FILEPATH is given a key (1, ASC); the other fields have none.
	    	fld.setKey(1, "ASC", null, null);
	    	fldMnt.setMntAttr("", false, "", "", false, false);
	    	fields.add(fld);
	    	fieldsMnt.add(fldMnt);
	    	
	    	// fields in db table
	    	fld = new AppField("FILEID", 100, "  ", "B", " ", " ", 1, "", "File ID", "");
	    	fldMnt = new AppFieldMnt(fld);
	    	fldMnt.setMntAttr("", false, "", "", false, false);
	    	fields.add(fld);
	    	fieldsMnt.add(fldMnt);
	    	
	    	// fields in db table
	    	fld = new AppField("FILEDESC", 200, "  ", "B", " ", " ", 1, "", "Description", "");
	    	fldMnt = new AppFieldMnt(fld);
	    	fldMnt.setMntAttr("", false, "", "", false, false);
	    	fields.add(fld);
	    	fieldsMnt.add(fldMnt);
	    	
	    	// fields in db table
	    	fld = new AppField("FILETYPE", 20, "  ", "B", " ", " ", 1, "", "File type", "");
	    	fldMnt = new AppFieldMnt(fld);
	    	fldMnt.setMntAttr("", false, "", "", false, false);
	    	fields.add(fld);
	    	fieldsMnt.add(fldMnt);
	    	
	    	// add logical fields

	        addLogicals(fields);

			return fields;

		} // end of appFields()
		
		void setFiles() { // constructor for Page calls setFiles
			String sqlFile = "VELNEVIK.MRCFILES T01";
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;

			String[][] sqlWhere = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];

			sqlFiles = new ArrayList<String>();
			// The main file stays at index 0, and join files, when defined, follow from index 1.
			sqlFiles.add(0, sqlFile);

			// sqlJoinFile is null here, so no join files are added.
			if (sqlJoinFile != null) {
				for (int i = 0; i < sqlJoinFile.length; i++)
					sqlFiles.add(i + 1, sqlJoinFile[i]);
			}

			this.sqlJoinType = sqlJoinType;
			// setFiles runs from the Page constructor, so _appConfigGrid must already be set
			// whenever a Page is built. With matching_records 1 the join type becomes inner join,
			// even though no join files are defined.
			if (M00090s.this._appConfigGrid.matching_records == 1)
				this.sqlJoinType = " inner join";
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}

	} // End of Page class
	

	// It 'extends FieldMnt' so it can be used for uniform process in base class
	public static class Field extends FieldMnt implements Cloneable {

	  // for each field: the value, a message for input errors, and the original value (_o)
	  private String FILEPATH = "";
	  private String msgFILEPATH = "";
	  private String FILEPATH_o = "";
	  private String FILEID = "";
	  private String msgFILEID = "";
	  private String FILEID_o = "";
	  private String FILEDESC = "";
	  private String msgFILEDESC = "";
	  private String FILEDESC_o = "";
	  private String FILETYPE = "";
	  private String msgFILETYPE = "";
	  private String FILETYPE_o = "";

	  public String getFILEPATH() { return FILEPATH;	}
	  public void setFILEPATH(String value) {FILEPATH = value;	}
	  public String getMsgFILEPATH() { return msgFILEPATH; }
	  public void setMsgFILEPATH(String value) { msgFILEPATH = value; }
	  public String getFILEPATH_o() { return FILEPATH_o;	}
	  public void setFILEPATH_o(String value) { FILEPATH_o = value;	}

	  public String getFILEID() { return FILEID;	}
	  public void setFILEID(String value) {FILEID = value;	}
	  public String getMsgFILEID() { return msgFILEID; }
	  public void setMsgFILEID(String value) { msgFILEID = value; }
	  public String getFILEID_o() { return FILEID_o;	}
	  public void setFILEID_o(String value) { FILEID_o = value;	}

	  public String getFILEDESC() { return FILEDESC;	}
	  public void setFILEDESC(String value) {FILEDESC = value;	}
	  public String getMsgFILEDESC() { return msgFILEDESC; }
	  public void setMsgFILEDESC(String value) { msgFILEDESC = value; }
	  public String getFILEDESC_o() { return FILEDESC_o;	}
	  public void setFILEDESC_o(String value) { FILEDESC_o = value;	}

	  public String getFILETYPE() { return FILETYPE;	}
	  public void setFILETYPE(String value) {FILETYPE = value;	}
	  public String getMsgFILETYPE() { return msgFILETYPE; }
	  public void setMsgFILETYPE(String value) { msgFILETYPE = value; }
	  public String getFILETYPE_o() { return FILETYPE_o;	}
	  public void setFILETYPE_o(String value) { FILETYPE_o = value;	}

	  @Override
	  public void setValue(String name, String value) {
			// Unknown names are ignored, as in setValue_o and setMsg.
			if (name.equals("FILEPATH")) {
				  FILEPATH = value;
			}
			if (name.equals("FILEID")) {
				  FILEID = value;
			}
			if (name.equals("FILEDESC")) {
				  FILEDESC = value;
			}
			if (name.equals("FILETYPE")) {
				  FILETYPE = value;
			}
	  }
	  @Override
	  public void setValue_o(String name, String value) {
			if (name.equals("FILEPATH")) {
				  FILEPATH_o = value;
			}
			if (name.equals("FILEID")) {
				  FILEID_o = value;
			}
			if (name.equals("FILEDESC")) {
				  FILEDESC_o = value;
			}
			if (name.equals("FILETYPE")) {
				  FILETYPE_o = value;
			}
	  }

	  @Override
	  public String fldValue(String name) {
			// Unknown names give "Not found" rather than blank.
			if (name.equals("FILEPATH")) {
				  return FILEPATH;
			}
			if (name.equals("FILEID")) {
				  return FILEID;
			}
			if (name.equals("FILEDESC")) {
				  return FILEDESC;
			}
			if (name.equals("FILETYPE")) {
				  return FILETYPE;
			}
			return "Not found";
	  }
	  @Override
	  public String fldValue0(String name) {
			// Because of the "" + concatenation, a null original value yields the text "null". An
			// unknown name yields "Not found".
			String value = "Not found";
			if (name.equals("FILEPATH")) {
				  value = "" + FILEPATH_o;
			}
			if (name.equals("FILEID")) {
				  value = "" + FILEID_o;
			}
			if (name.equals("FILEDESC")) {
				  value = "" + FILEDESC_o;
			}
			if (name.equals("FILETYPE")) {
				  value = "" + FILETYPE_o;
			}
			return value;
	  }
	  @Override
	  public void setMsg(String name, String value) {
			if (name.equals("FILEPATH")) {
				  msgFILEPATH = value;
			}
			if (name.equals("FILEID")) {
				  msgFILEID = value;
			}
			if (name.equals("FILEDESC")) {
				  msgFILEDESC = value;
			}
			if (name.equals("FILETYPE")) {
				  msgFILETYPE = value;
			}
	  }
	}	// End of Field class

}
