/*
 * Serves a single-row maintainer page over table GARTANIA.MRCOBJTSK, whose two numeric columns
 * OBJID and TSKCONDID form the ascending key. doGet builds a Page holding the query files and
 * field list, copies request search values into it, wraps it in a PageAttrGrid and hands control
 * to the inherited maintainer. Mapper turns each result row into a Field holding numeric
 * originals, and formatResult later fills the matching display strings. outputRet either renders
 * through the base class or, for mobile requests, writes the rows and a MobileModel as JSON. Most
 * action hooks here are empty, so the base class decides the behaviour.
 */
package GARTANIA;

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
import com.jaldelor.util.PageMaker;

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

public class M70160s extends MaintainerServlet {
    private static final long serialVersionUID = 1L;

    private Logger log = LogManager.getLogger(this.getClass());
    
    /**
     * Order matters: the field list must exist before getRequests and the grid setup, because
     * appFields() is what creates attr.fieldsMnt.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response)
    		throws ServletException, IOException { 
        // Logs the library and application name assigned in initApplicationAttributes.
        log.info("=====> " + _library + "/" + _appName + " starts...");
        
        // get attributes for the page.
        Page attr = new Page();		
        // Builds the field list, which also fills attr.fieldsMnt, and copies request search
        // parameters into the page.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

        String msg0 = getRequests(request, response, attr);
        // A non-null result ends this request before any grid is built or the maintainer runs.
        if (msg0 != null) return;
        
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        // Gives the grid an empty Field of this page's own row type.
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        // attr.fieldsMnt is non-null here only because appFields() already ran at the start of
        // doGet.
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        MUtil.getRequests(request, attrmnt);

        // Initialize page data...
        if (attr.init == 1) {
            // With init set to 1, the page maker is reset and the application config reloaded
            // before the maintainer runs.
            PageMaker.reset();
            loadAppConfig(null, null);
        }
        
        Field field = new Field();
        // A new Field is passed as the row object for this request's maintainer run.
        doMaintainer(request, response, attrmnt, appfields, field);
    }

    @Override
    protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
    		PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field0)
    		throws ServletException, IOException
    {
        // Only delegates; the override exists so this class can be extended at this point.
        super.doMaintainer(request, response, attrmnt, appfields, field0);
    }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
			FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
    
    protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response,
			FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
    
    protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response,
			FieldMnt row, PageAttrGrid attrmnt, String inputs) {}
    
    protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response,
			FieldMnt row, PageAttrGrid attrmnt, String inputs) {}

    protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {}
    
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        return true;
    }

    protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
        // Lets MUtil check the form for a redirect once an action has finished.
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null) return;
    }

    protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,
			List<AppField> appfields) {}
    	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,
			SqlStatement sqlstmt, PageAttrGrid attrmnt) {}
	
    
    // With request parameter "mobiledata" set, the page data is written as JSON.
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response,
            PageAttrGrid attrmnt, List<AppField> appfields, SqlStatement sqlstmtCopy,
            String dspsql, Map<String, Object> pageDataMap) throws IOException, ServletException
    {	
        // A missing parameter or the value 0 keeps the normal page output; any other number
        // switches to JSON.
        int dodata = Util.getRequestParam(request, "mobiledata", 0);
        if (dodata == 0) {
            super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
            return;
        }
        // The rows come from the "table_rows" entry that the maintainer put into pageDataMap.
        List<FieldMnt> rows = (List)pageDataMap.get("table_rows");
        Map<String,Object> mymap = new HashMap<String,Object>();
        Map<String,Object> pageMap = new HashMap<String,Object>();
        MobileModel mm = getMobileModel(); 
        // The "page" entry holds a bare Object, which Gson writes as an empty JSON object.
        Object pageObj = new Object();
        mymap.put("table_rows", rows);
        mymap.put("page", pageObj);
        mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
        mymap.put("model", mm);
        // "row" carries the first row for single-row display, for example rows.get(0) when three
        // rows came back, and an empty string when none did.
        if (rows.size() > 0) {
            mymap.put("row", rows.get(0));
        } else {
            mymap.put("row", "");
        }
        Gson gson = new Gson();
        String json = gson.toJson(mymap);
        // The response body is the whole map serialized in one piece by Gson.
        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);
    }

    /**
     * Describes the table to the mobile client: both columns numeric, both part of the key, sorted
     * ascending, with no automatic sequence.
     */
    public MobileModel getMobileModel() {
    	MobileModel mm = new MobileModel();
        String[] fields =  {"OBJID","TSKCONDID"};
        String[] fieldTypes = {"NUMERIC","NUMERIC"};
        String[] keys = {"OBJID","TSKCONDID"};
        String[] sort = {"OBJID ASC","TSKCONDID ASC"};
        String autoseq = "false";
        mm.setModel("GARTANIA_M70160s");
        mm.setFields(fields);
        mm.setFieldTypes(fieldTypes);
        mm.setKeys(keys);
        mm.setSort(sort);
        mm.setAutoseq(autoseq);
		return mm;
    }
    
    
    /**
     * Sets the names used in logging and session keys, and binds the query to Mapper so result
     * rows become Field objects.
     */
    public void initApplicationAttributes() {
        _appName = "M70160";
        _appNumber = 70160;
        _library = "GARTANIA";

      	_tplDescr = "Single Row Maintainer";
      	_query = new DbQuery(new Mapper());
      	
      	// For example, the grid statement key becomes "grid_sqlstmtGARTANIAM70160"; both keys are
      	// unique per library and application.
      	seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
        
        _objectLocations = new ArrayList<String>();
    }

	// Companion class PageAttr
    public class Page extends PageAttr {
     	private String rls_OBJID = "";
    	private String val_OBJID = "";
     	private String rls_TSKCONDID = "";
    	private String val_TSKCONDID = "";
    	
    	private List<AppFieldMnt> fieldsMnt;												// each AppField's MntAttr object.
    	
    	public Page() {
    		super();
    		// setFiles runs during construction and reads the outer servlet's _appConfigGrid, so a
    		// Page needs a servlet instance that already has its config loaded.
    		setFiles();
    	}
    	
    	/**
    	 * Must run after the rls and val setters, since it passes the current strings into each
    	 * field's search settings.
    	 */
    	public void setAdvSearchValues(List<AppField> fields) {
    		setSearchValue(fields, "OBJID", rls_OBJID, val_OBJID);
    		setSearchValue(fields, "TSKCONDID", rls_TSKCONDID, val_TSKCONDID);
    	}
    	
    	
    	public String getRls_OBJID() {
			return rls_OBJID;
		}
    	public void setRls_OBJID(String value) {
    		rls_OBJID = value;
    	}
    	
		public String getVal_OBJID() {
			return val_OBJID;
		}
		public void setVal_OBJID(String value) {
			val_OBJID = value;
		}
		
    	public String getRls_TSKCONDID() {
			return rls_TSKCONDID;
		}
    	public void setRls_TSKCONDID(String value) {
    		rls_TSKCONDID = value;
    	}
    	
		public String getVal_TSKCONDID() {
			return val_TSKCONDID;
		}
		public void setVal_TSKCONDID(String value) {
			val_TSKCONDID = value;
		}
		
    	/**
    	 * Each call builds new field lists and replaces fieldsMnt, so the AppField and AppFieldMnt
    	 * lists always match one to one and in the same order.
    	 */
    	public List<AppField> appFields() {
    		AppField fld = null;
    		AppFieldMnt fld_mnt = null;
            List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();

            fld = new AppField("OBJID", 8, "00", "B", " ", " ", 1, "", "OBJID", "####");														// fill content.
            fld_mnt = new AppFieldMnt(fld);
            // OBJID is key position 1, ascending; TSKCONDID below is position 2, giving the sort
            // OBJID then TSKCONDID.
            fld.setKey(1, "ASC", null, null);
        	fld_mnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fld_mnt);
            
            fld = new AppField("TSKCONDID", 8, "00", "B", " ", " ", 1, "", "TSKCONDID", "####");														// fill content.
            fld_mnt = new AppFieldMnt(fld);
            fld.setKey(2, "ASC", null, null);
        	fld_mnt.setMntAttr("", true, "", "", false, false);
            fields.add(fld);
            fieldsMnt.add(fld_mnt);
            
            // The logicals set in setFiles are empty arrays for this page.
            addLogicals(fields);
            
            return fields;
    	}
    	
    	// Sql files
    	void setFiles() {
            // The base table, aliased T01 for the generated SQL.
            String   sqlFile = "GARTANIA.MRCOBJTSK T01";
            boolean  hasJoinFile = false;							// no join file
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
            String sqlJoinType = null;

            String[] logicals = new String[0];						// logical-fields
            String[] logicalFields = new String[0];					// logical-field-sources

            String[][] sqlWhere = null;
            sqlFiles = new ArrayList<String>();
            // Index 0 is always the base table, and any join files would follow at positions 1 to
            // n. With sqlJoinFile null, the list holds exactly one entry.
            sqlFiles.add(0, sqlFile);
    		if (sqlJoinFile != null) {
    			for (int i = 0; i < sqlJoinFile.length; i++)
    				sqlFiles.add(i+1, sqlJoinFile[i]);
    		}
            this.sqlJoinType = sqlJoinType;
            // When the grid config asks for matching records only, the join type becomes an inner
            // join, overriding the null set just above.
            if (_appConfigGrid.matching_records == 1) 
              this.sqlJoinType = " inner join";
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
    		this.logicals = logicals;
    		this.logicalFields = logicalFields;
    	}
    	
    
    } // end of Attr class
    
    
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();

        // Runs before the explicit rls and val reads so the general field attributes are in place
        // first.
        setFieldsAttr(req, attr, appfields);			// advanced search fields' attr (rls & val).

		// every field selection.
		attr.setRls_OBJID(getRequestParam(req, "rls_OBJID", "" ));
		// Each search string defaults to an empty string when its parameter is absent.
		attr.setVal_OBJID(getRequestParam(req, "val_OBJID", "" ));
		attr.setRls_TSKCONDID(getRequestParam(req, "rls_TSKCONDID", "" ));
		attr.setVal_TSKCONDID(getRequestParam(req, "val_TSKCONDID", "" ));
        
        attr.setAdvSearchValues(appfields);

        // ============= other fields ================ 
        Iterator iter = appfields.iterator();
        // Every field gets the request parameter of the same name as its value, or null when the
        // request lacks it.
        while (iter.hasNext()) {
        	AppField fld = (AppField)iter.next();
        	fld.value = getRequestParam(req, fld.name, null);
        }
        return appfields;
    }
	
	
    /**
     * Do calculation.
     * @param req
     * @param rows
     * @param appfields
     */
    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil util = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            // Each row must be a Field; the cast fails for any other FieldMnt subtype.
            Field field = (Field)iter.next();
		}
    }
    
    /*
     * System related value items can be set in the sql object before query execution.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";
        // Puts system-calculated values for the fields into the statement; this has to happen
        // before the query runs.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt); 
    }
    
    /**
     * IMPORTANT: NUMBER TO STRING formatting...
     * @param rows
     * @param appfields
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        // Converts each row's numeric originals into display strings, trimming trailing spaces.
        // Until this runs, OBJID and TSKCONDID hold only their initial empty strings, since Mapper
        // sets just the numeric values.
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field)iter.next();
        	row.setOBJID(MntUtil.trimRight(fmt.format(row.getOBJID_o(), "OBJID", appfields)));
        	row.setTSKCONDID(MntUtil.trimRight(fmt.format(row.getTSKCONDID_o(), "TSKCONDID", appfields)));
        }
    }
    
    /**
     * Returns the display string. An unknown name is logged and yields an empty string, unlike
     * Field.fldValue, which yields "Not found".
     */
    String fieldValue(String name, Field row) {
    	if (name.equals("OBJID")) return row.getOBJID();
    	if (name.equals("TSKCONDID")) return row.getTSKCONDID();
    	log.info("no such fld: " + name + " in retrieval. return blank.");
    	return "";
    }
    
    // Companion class for grid table rows
    public static class Field extends FieldMnt implements Cloneable {
    	// object fields
    	private String OBJID = "";
        private String msgOBJID = "";
        /**
         * The original starts at zero, so formatting has a number even for a row that was never
         * filled from the database.
         */
        private BigDecimal OBJID_o = new BigDecimal(0);
   	private String TSKCONDID = "";
        private String msgTSKCONDID = "";
        private BigDecimal TSKCONDID_o = new BigDecimal(0);
      
    	// other items
    	private String childUrl = "";
    	
    	public String getOBJID() { return OBJID; }

        public void setOBJID(String value) {
            OBJID = value;
        }
        public String getMsgOBJID() { return msgOBJID; }
        public void setMsgOBJID(String value) {
        	msgOBJID = value;
        }

        public BigDecimal getOBJID_o() { return OBJID_o;}

        public void setOBJID_o(BigDecimal value) {
        	OBJID_o = value;
        }
    	
    	public String getTSKCONDID() { return TSKCONDID; }

        public void setTSKCONDID(String value) {
            TSKCONDID = value;
        }
        public String getMsgTSKCONDID() { return msgTSKCONDID; }
        public void setMsgTSKCONDID(String value) {
        	msgTSKCONDID = value;
        }

        public BigDecimal getTSKCONDID_o() { return TSKCONDID_o;}

        public void setTSKCONDID_o(BigDecimal value) {
        	TSKCONDID_o = value;
        }
        
        /**
         * Set the input string to the named field.
         * @param mrcFldName_ MRC defined field name.
         * @param value 
         */
        @Override
        public void setValue(String mrcFldName_, String value) {
            if (mrcFldName_.equals("OBJID")) {
            	OBJID = value;
            }
            if (mrcFldName_.equals("TSKCONDID")) {
            	TSKCONDID = value;
            }
        }
        /**
         * Set the numeric value of the named field from a string.
         * @param mrcFldName MRC defined field name.
         * @param value 
         */
        @Override
        public void setValue_o(String mrcFldName, String value) {
            if (mrcFldName.equals("OBJID")) {
            	// The text is parsed by MUtil.stringToNumber into the numeric original, leaving
            	// the display string untouched.
            	OBJID_o = MUtil.stringToNumber(value);
            }
            if (mrcFldName.equals("TSKCONDID")) {
            	TSKCONDID_o = MUtil.stringToNumber(value);
            }
        }
        
    	/**
    	 * Get value formatted for display.
    	 * @param mrcFldName_
    	 * @return
    	 */	
    	@Override
    	public String fldValue(String mrcFldName_) { 
            // An unknown name returns the literal "Not found" rather than null.
            if (mrcFldName_.equals("OBJID")) return OBJID;
            if (mrcFldName_.equals("TSKCONDID")) return TSKCONDID;
    		return "Not found";
    	}
    	
    	/**
    	 * Get original value.
    	 * @param mrcFldName_
    	 * @return 
    	 */
    	@Override
    	public String fldValue0(String mrcFldName_) {
    		String value = "Not found";
            // String concatenation uses BigDecimal's own text form, so an original of 12 gives
            // "12".
            if (mrcFldName_.equals("OBJID")) value = ""+ OBJID_o;
            if (mrcFldName_.equals("TSKCONDID")) value = ""+ TSKCONDID_o;
    		return value;
    	}
    	  
    	@Override
    	public void setMsg(String mrcFldName_, String value) {
            // Messages for unknown names are dropped without notice.
            if (mrcFldName_.equals("OBJID")) msgOBJID = value;
            if (mrcFldName_.equals("TSKCONDID")) msgTSKCONDID = value;
    	}
    	  
    } // end of inner class
    
    /**
     * Reads columns by position, so the first two selected columns must be OBJID and then
     * TSKCONDID, in that order.
     */
    class Mapper extends ResultMapper {
        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();
            // Values go through mntutil.checkNull before they are stored.
            row.setOBJID_o(mntutil.checkNull(rs.getBigDecimal(1)));									// fill result.
            row.setTSKCONDID_o(mntutil.checkNull(rs.getBigDecimal(2)));									// fill result.
            return row;
        }
    }
 
} // end of class
