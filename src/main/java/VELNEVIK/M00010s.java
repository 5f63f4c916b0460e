/*
 * Maintains and lists records of table VELNEVIK.PROJMAST (alias T01), which has the columns
 * PROJID, PROJDESC and DICTIONARY, with record-level security keyed on DICTIONARY. doGet builds a
 * Page from request parameters and wraps it in a PageAttrGrid. It then runs maintenance, retrieval
 * or both, chosen from work_with and action_mode; a refresh=1 shortcut reruns retrieval from a
 * stored grid. Mapper turns each result row into a Field holding raw (_o) values, and formatResult
 * copies formatted text into the display values. Security conditions come from VELNEVIK.I01030s by
 * URL: doADVRECSEC narrows queries (reqtype=2), and userMethod1 checks submitted records before an
 * action (reqtype=9).
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.CheckRecLvlSec;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.Utils;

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

public class M00010s extends MaintainerServlet {

	private Logger log = LogManager.getLogger(M00010s.class);
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{
		log.info("=====> " + _library + "/" + _appName + " starts...");
	
		// An empty Field passed as the FieldMnt argument of every retrieval and maintenance call
		// below.
		Field blankField = new Field();
		
		// With refresh=1 and a stored grid returned by checkRefreshList, retrieval reruns with
		// that grid's own appfields and returns before request parsing and cleanup.
		int refresh = MUtil.getRequestParam(request, "refresh", 0);
        if (refresh == 1) {
	        PageAttrGrid refreshAttr = checkRefreshList(request, response);
    		if (refreshAttr!= null) {
		        doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), blankField);
		        return;
		     }
		}
							
		Page attr = new Page();
		// appFields() inside this call also fills attr.fieldsMnt, which setAppfieldsMnt reads
		// below, so this call must come first.
		List <AppField> appfields = applyRequestsToAppfields(request, response, attr); 
		String requestError = getRequests(request, response, attr);
		if (requestError != null) return;

		PageAttrGrid attrmnt = new PageAttrGrid(attr);
		attrmnt.setFieldMntBlank(new Field());
				
		initMnt(request, attrmnt); //after getRequest()

		attrmnt.setAppfieldsMnt(attr.fieldsMnt);
		attrmnt.setAppfieldsData(appfields);
		MUtil.getRequests(request, attrmnt);
		
		String action = MUtil.getRequestParam(request, "action_mode", null);
		// Branches: work_with 0 maintains only; with no action_mode, 1 maintains then retrieves
		// and any other value retrieves only; with an action_mode, 1 reruns both on the stored
		// grid and any other nonzero value maintains only. For example, work_with=2 with
		// action_mode set reaches the final else.
		int workWith = attrmnt.getWork_with();
		
		// -- For Maintainer ---
		if (workWith==0) {
			doMaintainer(request, response, attrmnt, appfields, blankField);
		}
		// -- For Retrieval ---
		else if (action==null && workWith!=1) {
			doRetrieval(request, response, attrmnt, appfields, blankField);
		}
		else if (action==null && workWith==1) {
			doMaintainer(request, response, attrmnt, appfields, blankField);
			doRetrieval(request, response, attrmnt, appfields, blankField);
		}
		else if (action!=null && workWith==1) {
				// When no stored grid is returned, this branch renders nothing.
				PageAttrGrid refreshedAttr = checkRefreshList(request, response);
				if (refreshedAttr != null) {
					initMnt(request, refreshedAttr);
					MUtil.getRequests(request, refreshedAttr);
					doMaintainer(request, response, refreshedAttr, appfields, blankField);
			        doRetrieval(request, response, refreshedAttr, refreshedAttr.getAppfieldsData(), blankField);
			    }
		}
		else {
			doMaintainer(request, response, attrmnt, appfields, blankField);
		}

        // Reached on every path except the refresh shortcut and an early return after a request
        // error.
        cleanup(request, response);
		
		log.info("  -----> " + _library + "/" + _appName + " ends.");
	}		
		
	@Override
	protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, 
								 PageAttrGrid attrmnt, List <AppField> appfields, FieldMnt field) throws ServletException, IOException {
		
		super.doRetrieval(request, response, attrmnt, appfields, field);
	}		

	@Override
	protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, 
								 PageAttrGrid attrmnt, List <AppField> appfields, FieldMnt field) throws ServletException, IOException {
		
		super.doMaintainer(request, response, attrmnt, appfields, field);
	}		
    
	protected String skeletonMnt(PageAttrGrid attr) {
	   // For this application the skeleton is "M00010m.html".
	   String userSkeleton = _appName + "m.html";
      
		return userSkeleton;
    }
	
	protected void doSTRADVSCH(HttpServletRequest request, List <AppField> appfields) {
	}
	
	protected void editFormApp(HttpServletRequest request, HttpServletResponse response, 
									 FieldMnt row, PageAttrGrid attrmnt, String inputs) {
	}

	protected void initAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		
		List<FieldMnt> records = (List<FieldMnt>) attrmnt.getRecords();		
	}
	
	/**
	 * Returns false whenever hasFormError is set, which userMethod1 does for any record failing
	 * the security check.
	 */
	protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt); 
		List<FieldMnt> records = (List<FieldMnt>) attrmnt.getRecords();		
      
		userMethod1(attrmnt, records, request, response);

		if (attrmnt.hasFormError) return false;
		
		return true;
	}
	
	protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
		actionMode(attrmnt);
		
		List<FieldMnt> records = (List<FieldMnt>) attrmnt.getRecords();		
		
		// --- redirect for Grid ---
		String url =  MUtil.checkFormRedirect(response, attrmnt);
		if (url!=null) return ; 		
	}
	
	protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}
	
	protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields) {
	}

	protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,  
									SqlStatement sqlstmt, PageAttrGrid attrmnt) {
		
		// restrict the query by the DICTIONARY condition returned for the login user
   		List<AppField> appfields = (List) (attrmnt.getAppfields());
	  	// The SQL builder matches the configured database type.
	  	SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
        String url0 = "VELNEVIK.I01030s";
        int dttp0 = 1;
        String securityCol0 = "DICTIONARY".trim();
        // For a datatype of 1 this builds e.g.
        // VELNEVIK.I01030s?reqtype=2&mrcuser=<user>&datatype=1.
        url0 = url0 + "?reqtype=2" + "&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dttp0; 
	  	// The condition text returned by the URL is applied to sqlstmt together with the
	  	// DICTIONARY column and the current appfields.
	  	String condition0 = Utils.importForUrl(request, response, url0);
	  	sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition0, securityCol0)); 
	}

	public void initApplicationAttributes() {
		_appName = "M00010";
		_appNumber = 10;
		_library = "VELNEVIK";

		_query = new DbQuery(new Mapper());
		// Both session keys embed library and application name, such as
		// "grid_sqlstmtVELNEVIKM00010", which keeps them distinct per application.
		seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
		sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
		_objectLocations = new ArrayList <String>(); 
		// *ADVRECSEC is the only object location listed, and doADVRECSEC is the matching method
		// here.
		_objectLocations.add("*ADVRECSEC");
	}

    /**
     * Each column has an rls_ and a val_ request parameter that default to "", and each app
     * field's value is taken from the parameter with the field's own name.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
        List<AppField> appfields = attr.appFields();

		setFieldsAttr(req, attr, appfields);
		
		attr.setRls_PROJID(getRequestParam(req, "rls_PROJID", ""));
        attr.setVal_PROJID(getRequestParam(req, "val_PROJID", ""));
        attr.setRls_PROJDESC(getRequestParam(req, "rls_PROJDESC", ""));
        attr.setVal_PROJDESC(getRequestParam(req, "val_PROJDESC", ""));
        attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
        attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
        // This must follow the six setters above, because it reads the rls_ and val_ values they
        // store.
        attr.setAdvSearchValues(appfields);
        
        //read search fields value
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
			// A missing parameter leaves the value null, not "", unlike the rls_ and val_
			// defaults.
			fld.value = getRequestParam(req, fld.name, null);

		}

        return appfields;
    }

    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields) {
        CalcUtil calc = new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }        
    }
	
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        CalcUtil calc = new CalcUtil();
        String val = "";
         
        // System values are computed by CalcSystemValue and written into the SQL statement object.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt); 
    }    
	
	/**
	 * Each row's raw _o values are formatted against the app field definitions, trimmed, and
	 * stored as the display strings.
	 */
	protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {

            FormatNumber fmt = new NumberFormat();
            Iterator iter = rows.iterator();
            while (iter.hasNext()) {
                Field row = (Field) iter.next();
                row.setPROJID(fmt.format(row.getPROJID_o(), "PROJID", appfields).trim());				
                row.setPROJDESC(fmt.format(row.getPROJDESC_o(), "PROJDESC", appfields).trim());				
                row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields).trim());				
            }
	}
    
    /**
     * An unknown name is logged and yields "", whereas Field.fldValue yields "Not found".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("PROJID")) return row.getPROJID();
        if (name.equals("PROJDESC")) return row.getPROJDESC();
        if (name.equals("DICTIONARY")) return row.getDICTIONARY();
        
		log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }	

	// record-level security check of every record's DICTIONARY for the login user
	private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, 
		HttpServletRequest request, HttpServletResponse response) {
		
		boolean result = true;
		if (records==null || records.isEmpty()) return result;
		
		String[] pName1 = new String[1];
		String[] pName = new String[1];
		String[] pValue = new String[1];
		pName1[0] = "DICTIONARY";
		pName[0] = "WRKLIB";
		String user = getVisitor(request).getLoginUser();
		// A null login user, or one containing "NOT ", is sent as the text "null".
		user = (user!=null && user.indexOf("NOT ")<0) ? user : "null";
		String urlStr = "VELNEVIK.I01030s";
		// The base URL has no '?', so this always picks "?", giving e.g.
		// VELNEVIK.I01030s?reqtype=9&mrcuser=<user>&datatype=<field datatype>.
		String urlparm = urlStr.indexOf("?")>0 ? "&" : "?";
		urlStr = urlStr + urlparm + "reqtype=9";
		// The DICTIONARY field definition supplies the datatype for both the URL and each check.
		AppField fld = AppField.appFieldFromList(pName1[0], attrmnt.getAppfields());
		urlStr = urlStr + "&mrcuser=" + user + "&datatype=" + fld.datatype;
		// The condition is fetched once and reused for every record in the loop.
		String condStr = Utils.importForUrl(request, response, urlStr);
		// Every record is checked; a null or empty list passes with no error.
		int i = 0; int n = records.size (); 
		for (; i<n; i++) {
			Field field = (Field) (records.get(i));
			// The display value is checked, not the raw DICTIONARY_o; the "" prefix guarantees a
			// string.
			pValue[0] = "" + field.fldValue("DICTIONARY");
			boolean ok = CheckRecLvlSec.check(condStr, pValue[0], fld.datatype);
			if (!ok) {
				attrmnt.hasFormError = true;
				// default_mode "U" selects the update message and "D" the delete message; any
				// other mode, such as "A", keeps not-authorized-to-add.
				String dftMode = attrmnt.appConfigMnt.default_mode;				
				String msgkey = "not-authorized-to-add";
				if (dftMode.equals("U")) msgkey = "not-authorized-to-update";
				else if (dftMode.equals("D")) msgkey = "not-authorized-to-delete";

				String msg = attrmnt.mrcMsg.getMsg(msgkey, "Not authorized to this record.", null);
				// The denial message is attached to the DICTIONARY field of the denied record.
				field.setMsg(pName1[0], msg);
			}
		}
		// The caller decides from hasFormError, not from this return value.
		return result;
	}

    /**
     * Result columns are read by position: 1 is PROJID as BigDecimal, 2 is PROJDESC and 3 is
     * DICTIONARY, so the select list must keep this order.
     */
    class Mapper extends ResultMapper  {
	    @Override
	    public Object mapRow(ResultSet rs, int index) throws SQLException {
            Field row = new Field();

			row.setPROJID_o(mntutil.checkNull(rs.getBigDecimal(1))); 
			row.setPROJDESC_o(mntutil.checkNull(rs.getString(2))); 
			row.setDICTIONARY_o(mntutil.checkNull(rs.getString(3))); 

			return row;
	    }
    }
	
	/**
	 * Each column has a display string, a message string and a raw _o value; the defaults are ""
	 * and, for PROJID_o, zero.
	 */
	public static class Field extends FieldMnt implements Cloneable {
	private String PROJID="";
	private String msgPROJID=""; 
	private BigDecimal PROJID_o=new BigDecimal(0);
	private String PROJDESC="";
	private String msgPROJDESC=""; 
	private String PROJDESC_o="";
	private String DICTIONARY="";
	private String msgDICTIONARY=""; 
	private String DICTIONARY_o="";

		public String getPROJID() {
			return PROJID;
		}
			
		public void setPROJID(String str) {
			PROJID = str;
		}

		public String getMsgPROJID() {
			return msgPROJID;
		}
			
		public void setMsgPROJID(String str) {
			msgPROJID = str;
		}

		public BigDecimal getPROJID_o() {
			return PROJID_o;
		}

		public void setPROJID_o(BigDecimal l) {
			PROJID_o = l;
		}
		public String getPROJDESC() {
			return PROJDESC;
		}
			
		public void setPROJDESC(String str) {
			PROJDESC = str;
		}

		public String getMsgPROJDESC() {
			return msgPROJDESC;
		}
			
		public void setMsgPROJDESC(String str) {
			msgPROJDESC = str;
		}

		public String getPROJDESC_o() {
			return PROJDESC_o;
		}

		public void setPROJDESC_o(String str) {
			PROJDESC_o = str;
		}
		public String getDICTIONARY() {
			return DICTIONARY;
		}
			
		public void setDICTIONARY(String str) {
			DICTIONARY = str;
		}

		public String getMsgDICTIONARY() {
			return msgDICTIONARY;
		}
			
		public void setMsgDICTIONARY(String str) {
			msgDICTIONARY = str;
		}

		public String getDICTIONARY_o() {
			return DICTIONARY_o;
		}

		public void setDICTIONARY_o(String str) {
			DICTIONARY_o = str;
		}



		/**
		 * Unknown names are ignored; only the display value changes.
		 */
		@Override
		public void setValue(String name, String value) {
			if (name.equals("PROJID")) PROJID = value;
			if (name.equals("PROJDESC")) PROJDESC = value;
			if (name.equals("DICTIONARY")) DICTIONARY = value;
		}

		@Override
		public void setValue_o(String name, String value) {
			// PROJID text is converted to a number through MUtil.stringToNumber before it is
			// stored as the raw value.
			if (name.equals("PROJID")) PROJID_o = MUtil.stringToNumber(value);
			if (name.equals("PROJDESC")) PROJDESC_o = value;
			if (name.equals("DICTIONARY")) DICTIONARY_o = value;
		}

		@Override
		public String fldValue(String name) {
			if (name.equals("PROJID")) return PROJID;
			if (name.equals("PROJDESC")) return PROJDESC;
			if (name.equals("DICTIONARY")) return DICTIONARY;
			
			// An unknown name yields the text "Not found".
			return "Not found";
		}

		@Override
		public String fldValue0(String name) {
			String value = "Not found";
			// Raw values are returned as strings, so a default PROJID_o gives "0".
			if (name.equals("PROJID")) value = "" + PROJID_o;
			if (name.equals("PROJDESC")) value = "" + PROJDESC_o;
			if (name.equals("DICTIONARY")) value = "" + DICTIONARY_o;

			return value;
		}

		/**
		 * Messages for unknown names are dropped.
		 */
		@Override
		public void setMsg(String name, String value) {
			if (name.equals("PROJID")) msgPROJID = value;
			if (name.equals("PROJDESC")) msgPROJDESC = value;
			if (name.equals("DICTIONARY")) msgDICTIONARY = value;
		}
	}	

	//=======================================================
	// Application Page Attributes Class
	//=======================================================
	public class Page extends PageAttr {
	private String rls_PROJID="";
	private String val_PROJID="";
	private String rls_PROJDESC="";
	private String val_PROJDESC="";
	private String rls_DICTIONARY="";
	private String val_DICTIONARY="";
	private List <AppFieldMnt> fieldsMnt;

	public Page() {
		setFiles();
	}

	/**
	 * Copies each column's stored rls_ and val_ pair into the matching field of the list.
	 */
	public void setAdvSearchValues(List<AppField> fields) {
	            setSearchValue(fields, "PROJID", rls_PROJID,val_PROJID);
	            setSearchValue(fields, "PROJDESC", rls_PROJDESC,val_PROJDESC);
	            setSearchValue(fields, "DICTIONARY", rls_DICTIONARY,val_DICTIONARY);
	 }
		public String getRls_PROJID() {
			return rls_PROJID;
		}

		public void setRls_PROJID(String rls) {
			rls_PROJID = rls;
		}

		public String getVal_PROJID() {
			return val_PROJID;
		}

		public void setVal_PROJID(String val) {
			val_PROJID = val;
		}

		public String getRls_PROJDESC() {
			return rls_PROJDESC;
		}

		public void setRls_PROJDESC(String rls) {
			rls_PROJDESC = rls;
		}

		public String getVal_PROJDESC() {
			return val_PROJDESC;
		}

		public void setVal_PROJDESC(String val) {
			val_PROJDESC = val;
		}

		public String getRls_DICTIONARY() {
			return rls_DICTIONARY;
		}

		public void setRls_DICTIONARY(String rls) {
			rls_DICTIONARY = rls;
		}

		public String getVal_DICTIONARY() {
			return val_DICTIONARY;
		}

		public void setVal_DICTIONARY(String val) {
			val_DICTIONARY = val;
		}


		/**
		 * Each call rebuilds fieldsMnt in step with the returned list, so index i of both lists
		 * describes the same column.
		 */
		public List<AppField> appFields() {
			AppField fld = null;
            AppFieldMnt fldMnt = null;

			//appfields
			List<AppField> fields = new ArrayList<AppField>();
			fieldsMnt = new ArrayList<AppFieldMnt>();
			
            fld = new AppField("PROJID", 6, "00", "B", " ", " ", 1, "", "PROJID *AUTOSEQ", "####");
			fldMnt = new AppFieldMnt(fld);
			// PROJID is key 1 in ascending order.
			fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", true, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt); 
						
			fld = new AppField("PROJDESC", 100, "  ", "B", " ", " ", 1, "", "Project Description", "");
			fldMnt = new AppFieldMnt(fld);
			fldMnt.setMntAttr("", false, "NE", "*blank", true, false);
			fields.add(fld); fieldsMnt.add(fldMnt); 
						
			fld = new AppField("DICTIONARY", 50, "  ", "B", " ", " ", 1, "", "Dictionary", "");
			fldMnt = new AppFieldMnt(fld);
            fldMnt.setMntAttr("", false, "", "", false, false);
			fields.add(fld); fieldsMnt.add(fldMnt); 
						
			//for logical files
			addLogicals(fields);

       	return fields;
		}
		
		/**
		 * Index 0 of sqlFiles is always the main table, and join files would follow from index 1.
		 */
		void setFiles() {
			String sqlFile = "VELNEVIK.PROJMAST T01";

			boolean hasJoinFile = false;
			String[] sqlJoinFile = null;		
			String[] sqlJoins = null;

			String sqlJoinType = null;
			String[] logicals = {};
			String[] logicalFields = {};	
			String[][] sqlWhere = null;

			sqlFiles = new ArrayList();
			sqlFiles.add(0, sqlFile);
			// sqlJoinFile is null here, so sqlFiles holds only "VELNEVIK.PROJMAST T01".
			if (sqlJoinFile!=null) {	 
			  for (int i=0; i<sqlJoinFile.length; i++) {
				sqlFiles.add(i+1, sqlJoinFile[i]);
			  }
			}

			this.sqlJoinType = sqlJoinType;
			// When matching_records is 1, the join type is forced to inner join, replacing the
			// null set just above.
			if (_appConfigGrid.matching_records==1) {
			   this.sqlJoinType = " inner join";
			}
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
				
        
    }
}
