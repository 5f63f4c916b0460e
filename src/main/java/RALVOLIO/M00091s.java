/*
 * Serves a grid maintainer over RALVOLIO.JOBLIST (alias T01), whose single field DISTID is also
 * its key. doGet builds a Page, whose constructor fixes the SQL file list, then copies request
 * parameters into the application fields and the DISTID advanced search. It then wraps the page in
 * a PageAttrGrid and hands control to the inherited doMaintainer. Rows come back through Mapper,
 * which fills only the unformatted DISTID_o, and formatResult later derives the display string
 * DISTID from it. The hooks editFormApp, initAction, doCALCOBJ, doREADRECRD and doADVRECSEC have
 * empty bodies.
 */
package RALVOLIO;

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
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maintainer servlet for RALVOLIO.JOBLIST (application M00091).
 * "T01" is the alias name of the primary file.
 */
public class M00091s extends MaintainerServlet {
	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

	public M00091s () {
	}
	
	/**
	 * First, standard set of variables and run basic methods:
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException { 
		log.info("=====> "+_library+"/"+_appName+" starts...");

		// Constructing Page already runs setFiles, so the SQL files and join type are set before
		// any field is built.
		Page attr = new Page();
		// Besides filling the fields, this call runs attr.appFields(), which is the only place
		// attr.fieldsMnt gets assigned; it must come before the setAppfieldsMnt call further down,
		// which would otherwise receive null.
		List<AppField> appfields = applyRequestsToAppfields(request,response,attr);	
		String msg = getRequests(request, response, attr);
		// A non-null message ends the request here, and this method writes nothing to the
		// response.
		if ( msg!=null ) {
			return;
		}
		PageAttrGrid attrmnt = new PageAttrGrid(attr);	
		attrmnt.setFieldMntBlank(new Field ());
		initMnt(request, attrmnt);
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		MUtil.getRequests(request, attrmnt);
		
//		First-time, one-time, only-once settings: 
		if ( attr.init == 1 ) {
			PageMaker.reset();
			loadAppConfig(null,null);
		}
		Field field = new Field();
		doMaintainer(request,response,attrmnt,appfields,field);
	}

	@Override
	/**
	 * Second, calling MAINTAINER METHOD.
	 */
	protected void doMaintainer(HttpServletRequest request,
			HttpServletResponse response, PageAttrGrid attrmnt,
			List<AppField> appfields, FieldMnt field) 
		throws ServletException, IOException {
		// All action dispatch happens in the base class, which calls back into the hooks and
		// overrides below.
		super.doMaintainer(request, response, attrmnt, appfields, field); 
	}
	
	@Override
	/**
	 * Overwrite to add your code.
	 */
	protected void editFormApp(HttpServletRequest request,
			HttpServletResponse response,
			FieldMnt row, 
			PageAttrGrid attrmnt,
			String inputs) {	
	}

	/**
	 * When user just come to the screen, the 1st time.
	 */
	@Override
	protected void initAction(HttpServletRequest request,
			HttpServletResponse response,
			PageAttrGrid attrmnt) {
	}
	
	@Override
	/**
	 * Overwrite for some tests before each action.
	 */
	protected boolean beforeAction(HttpServletRequest request,
			HttpServletResponse response,
			PageAttrGrid attrmnt) {
		// Returning true lets every action proceed; returning false is the way to veto one.
		return true;	
	}
	
	@Override
	/**
	 * Overwrite for some tests after each action.
	 */
	protected void afterAction(HttpServletRequest request,
			HttpServletResponse response,
			PageAttrGrid attrmnt) {
		String url = MUtil.checkFormRedirect(response, attrmnt);
		if ( url != null ) {
			return;
		}
	}
	
	@Override
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	@Override
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
		
	}

	@Override
	protected void doADVRECSEC (HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	}
	
	/**
	 * Sets the application's name, number, library, query and session keys.
	 */
	@Override
	public void initApplicationAttributes() {
		_appName = "M00091";
		_appNumber = 91;
		_library = "RALVOLIO";
		// The query maps each result row through Mapper, so grid rows are Field instances.
		_query = new DbQuery(new Mapper());
		// Both session keys end in library plus application name, e.g. "RALVOLIO" + "M00091", so
		// this screen's stored attributes and grid statement stay apart from other applications.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX+"attr"+_library+_appName;
		sessionKeyForGridStmt = "grid_sqlstmt"+_library+_appName;
		_objectLocations = new ArrayList<String>(); 
	}
	
//---------------------------------------------------------------------- Application

	/**
	 * Application fields, filled with the request values.
	 */
	List<AppField> applyRequestsToAppfields (HttpServletRequest req, HttpServletResponse res, Page attr) {
		// appFields builds new lists on every call, so field state from earlier requests is not
		// reused.
		List<AppField> appfields = attr.appFields();
		setFieldsAttr( req, attr, appfields);
		// Both search parameters default to blank and must be stored before setAdvSearchValues,
		// which reads them from the page.
		attr.setRls_DISTID(getRequestParam(req,"rls_DISTID",""));
		attr.setVal_DISTID(getRequestParam(req,"val_DISTID",""));
		attr.setAdvSearchValues(appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			AppField fld = (AppField) iter.next();
			// A field whose parameter is absent from the request gets null, not blank.
			fld.value = getRequestParam(req,fld.name,null);
		}
		return appfields;
	}
	
	protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
		CalcUtil cu = new CalcUtil();		
		String workFld = "";
		Iterator iter = rows.iterator();
		while ( iter.hasNext() ) {
			// Every row must be a Field, or this cast throws ClassCastException.
			Field field = (Field) iter.next();
		}
	}

	/**
	 * Set system values in the SQL statement.
	 */
	protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
		CalcUtil cu = new CalcUtil();		
		String val = "";
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
			Field row = (Field) iter.next();
			// The display value is produced from the unformatted BigDecimal using DISTID's entry
			// in appfields, then trimmed so any padding added by the formatter is dropped.
			row.setDISTID(fmt.format(row.getDISTID_o(),"DISTID", appfields).trim());
		}
	}

	
	/**
	 * Get the field's value from row, given name. 
	 */
	String fieldValue(String name, Field row) {
		// DISTID is the only name recognised; any other name is logged and yields an empty string.
		if ( name.equals("DISTID"))
			return row.getDISTID();
		log.info("no such fld: "+name+" in retrieval. return blank.");
		return "";
	}

	class Mapper extends ResultMapper  {
	        @Override
	        public Object mapRow(ResultSet rs, int index) throws SQLException {
	            Field row = new Field();
// DISTID is the first column, unformatted value:
	            row.setDISTID_o(mntutil.checkNull(rs.getBigDecimal(1)));
	            return row;
	        }	        
	}
	
	/**
	 * Row bean: field, setter and getter functions (postfix _o means without format).
	 */
	public static class Field extends FieldMnt implements Cloneable {
		/**
		 * DISTID is the formatted display text, msgDISTID a per-field message, and DISTID_o the
		 * raw number, which starts at zero so a new row still formats cleanly.
		 */
		private String DISTID = "";
		private String msgDISTID = "";
		private BigDecimal DISTID_o = new BigDecimal (0);

		public String getDISTID() { return this.DISTID; };
		public void setDISTID( String value) { this.DISTID = value; };
		public String getMsgDISTID() { return this.msgDISTID; };
		public void setMsgDISTID( String value) { this.msgDISTID = value; };
		public BigDecimal getDISTID_o() { return this.DISTID_o; };
		public void setDISTID_o( BigDecimal value) { this.DISTID_o = value; };

		/**
		 * Assigns a field value by field name. 
		 */
		public void setValue( String name, String value) {
			// Unknown names are ignored without any error.
			if ( name.equals("DISTID")) this.DISTID = value;
		}
		public void setValue_o( String name, String value) {
			if ( name.equals("DISTID"))
				this.DISTID_o = MUtil.stringToNumber(value);
		}	
		public String fldValue( String name) {
			if ( name.equals("DISTID")) return DISTID;
			// Unknown names give the literal "Not found" here, whereas the outer fieldValue
			// returns an empty string.
			return "Not found";
		}
		public String fldValue0( String name) {
			String value = "Not found";
			// Uses BigDecimal's string form, so a freshly created row yields "0".
			if ( name.equals("DISTID")) value =  ""+DISTID_o;
			return value;
		}	
		public void setMsg( String name, String value) {
			if ( name.equals("DISTID")) msgDISTID = value;
		}
	}
//-------------------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Input page for maintainer.
	 */
	public class Page extends PageAttr {
		/**
		 * These hold the rls_DISTID and val_DISTID request parameters, blank when absent;
		 * fieldsMnt stays null until appFields runs.
		 */
		private String rls_DISTID = "";
		private String val_DISTID = "";
		private List<AppFieldMnt> fieldsMnt;

		public Page () {
			setFiles ();
		}
		
		public void setAdvSearchValues (List<AppField> fields) {
			setSearchValue(fields, "DISTID",rls_DISTID,val_DISTID);
		}	
		
		public String getRls_DISTID () {
			return rls_DISTID;
		}
		public void setRls_DISTID (String rls) {
			rls_DISTID = rls;
		}
		public String getVal_DISTID () {
			return val_DISTID;
		}
		public void setVal_DISTID (String val) {
			val_DISTID = val;
		}
		public List<AppField> appFields() {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			// DISTID is the only application field; the setKey call below registers it as key 1,
			// ascending, and its maintenance twin goes into fieldsMnt at the same list position.
			fld = new AppField ("DISTID",   6,"00","B", "","",1, "","DISTID","####");
			fldMnt = new AppFieldMnt (fld);	
			fld.setKey (1, "ASC", null,null);
			fldMnt.setMntAttr("",true,"","",false,false);	
			fields.add(fld);	
			fieldsMnt.add(fldMnt); 
//			-- If any logical files
			addLogicals(fields);
			return fields;
		}	
		
	    /**
	     * Sets the SQL files, joins, where clauses and logicals of the page.
	     */
	    void setFiles () {    	
//			Primary should be first in the list:
			String sqlFile = "RALVOLIO.JOBLIST T01";
			// With no join file, the loop below is skipped and sqlFiles holds only the primary
			// entry at index 0.
			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;
			String[] sqlJoins = null;
			String sqlJoinType = null;
			String[] logicals = new String[0];
			String[] logicalFields = new String[0];
			String[][] sqlWhere = null;  	
			sqlFiles = new ArrayList<String>();
			sqlFiles.add(0,sqlFile);
			if ( sqlJoinFile != null ) {
				for (int i=0;i<sqlJoinFile.length;i++) {
					sqlFiles.add(i+1, sqlJoinFile[i]);  // 0 is primary, joins follow
				}
			}
			this.sqlJoinType = sqlJoinType;
			// When the grid configuration's matching_records equals 1, the join type is forced to
			// an inner join, replacing the null value set just above; this reads the servlet's
			// configuration at the moment the page is constructed.
			if ( _appConfigGrid.matching_records == 1 ) {
				this.sqlJoinType = " inner join";
			}
			this.sqlJoins = sqlJoins;
			this.sqlWhere =	sqlWhere;
			this.logicals =	logicals;
			this.logicalFields =	logicalFields;
	    }
	}
}
