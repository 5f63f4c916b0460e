/*
 * Serves a grid maintenance page for the VELNEVIK.PROJECTAPP table (alias T01). doGet first builds
 * the six field definitions through a Page, then fills them from request parameters, wires them
 * into a PageAttrGrid and hands control to the inherited doMaintainer. Rows read by the Mapper
 * carry only raw values in their _o members, and formatResult later turns those into display
 * strings. The base class invokes the action hooks, and afterAction runs the per-record helpers,
 * passing each record's PROJID and APPID in a two-slot array that is copied back into the record
 * afterwards.
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.MrcConnection;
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
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maintenance servlet over VELNEVIK.PROJECTAPP, keyed by PROJID and APPID; after a delete it also
 * removes the matching REFAPPS record, and after every action it checks app references.
 */
public class M00020s extends MaintainerServlet {

	private static final long serialVersionUID = 1L;
	private Logger log = LogManager.getLogger(this.getClass());

	/**
	 * The calls run in a fixed order: applyRequestsToAppfields builds the field list and fills
	 * attr.fieldsMnt, then getRequests runs, and any non-null message from it ends the method
	 * before the grid is built.
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
             throws ServletException, IOException {
		log.info("=====> " + _library + "/" + _appName + " starts...");
		// The Page constructor calls setFiles, which reads _appConfigGrid.matching_records, so
		// that configuration must already be in place when a request arrives.
		Page attr = new Page ();
		List <AppField> appfields = applyRequestsToAppfields(request, response, attr);
		String msg0 = getRequests (request, response, attr);
		if (msg0 != null) {
			return;
		}
		// A new Field with all members at their defaults is handed to the grid as the blank row
		// object.
		PageAttrGrid attrmnt = new PageAttrGrid (attr);
		attrmnt.setFieldMntBlank(new Field ());
		initMnt(request,attrmnt);		
		// attr.fieldsMnt is only assigned inside Page.appFields, which ran during
		// applyRequestsToAppfields above; if that call moved below this line, the grid would
		// receive null.
		attrmnt.setAppfieldsMnt(attr.fieldsMnt);

		MUtil.getRequests (request, attrmnt);
		
		// When init is 1, the page maker is reset and the application configuration is reloaded
		// with null arguments before the maintainer runs.
		if (attr.init == 1) {
			PageMaker.reset();
			loadAppConfig (null,null);
		}
 
		Field field0 = new Field ();
		doMaintainer (request, response, attrmnt,  appfields, field0);
	}


/**
 * Adds nothing to the inherited behaviour and forwards every argument unchanged.
 */
protected void doMaintainer (HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List <AppField> appfields, FieldMnt field0)  
			throws ServletException, IOException {
	super.doMaintainer (request, response, attrmnt,  appfields, field0);
}

protected void editFormApp(HttpServletRequest request,
		HttpServletResponse response, FieldMnt row, PageAttrGrid attrmnt, String inputs) {

}


protected void initAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
	String dftMode = actionMode( attrmnt);
	List <FieldMnt> records = attrmnt.getRecords();
}

/**
 * Always returns true, whatever the mode or records.
 */
protected boolean beforeAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
	String dftMode = actionMode( attrmnt);
	List <FieldMnt> records = attrmnt.getRecords();
	return true;
}

/**
 * In mode "D" the REFAPPS deletion runs for every record before the reference check, so the check
 * sees the keys as they stand after the deletes; every other mode goes straight to the reference
 * check.
 */
protected void afterAction(HttpServletRequest request,
		HttpServletResponse response, PageAttrGrid attrmnt) {
	String dftMode = actionMode( attrmnt);
	List <FieldMnt> records = attrmnt.getRecords();
	if (dftMode.equals("D")) {
		 userMethod1(attrmnt, records, request, response);
	}
	userMethod2(attrmnt, records, request, response);
	
	// A non-null URL only makes the method return early, and no further statements follow in
	// either case.
	String url  = MUtil.checkFormRedirect (response,attrmnt);
	if (url != null) {
		return;
	}
}

protected void doCALCOBJ (HttpServletRequest request, PageAttrGrid attrmnt, List <AppField> appfields) {

}
protected void doREADRECRD (HttpServletRequest request, PageAttrGrid attrmnt, List <AppField> appfields) {

}
protected void doADVRECSEC  (HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, PageAttrGrid attrmnt) {

}
/**
 * The session keys are built from library plus app name: sessionKeyForGridStmt becomes
 * "grid_sqlstmtVELNEVIKM00020", and seskeyAttr is ConstMnt.SES_RECORDS_PRX followed by
 * "attrVELNEVIKM00020".
 */
public void initApplicationAttributes() {			
	_appName = "M00020";
	_appNumber = 20;
	_library = "VELNEVIK";
	_query = new DbQuery (new Mapper());
	seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library+_appName;
	sessionKeyForGridStmt = "grid_sqlstmt" + _library+_appName;
	_objectLocations = new ArrayList();
// Registers "*AFTERDLT" as the only object location, which matches the point at which userMethod1
// is triggered.
_objectLocations.add("*AFTERDLT");}

	/**
	 * attr.appFields() builds a fresh field list and also replaces attr.fieldsMnt, so each call
	 * resets the field definitions before the request values are applied to them.
	 */
	List <AppField> applyRequestsToAppfields(HttpServletRequest req,
			HttpServletResponse res, Page attr) {
		List<AppField> appfields = attr.appFields ();
		setFieldsAttr(req, attr, appfields);
		// Every rls_/val_ parameter defaults to "" when absent, so the search setters never
		// receive null from this method.
		attr.setRls_PROJID(getRequestParam(req, "rls_PROJID", ""));
		attr.setVal_PROJID(getRequestParam(req, "val_PROJID", ""));
		attr.setRls_APPID(getRequestParam(req, "rls_APPID", ""));
		attr.setVal_APPID(getRequestParam(req, "val_APPID", ""));
		attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
		attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
		attr.setRls_APPTYPE(getRequestParam(req, "rls_APPTYPE", ""));
		attr.setVal_APPTYPE(getRequestParam(req, "val_APPTYPE", ""));
		attr.setRls_APPNUM(getRequestParam(req, "rls_APPNUM", ""));
		attr.setVal_APPNUM(getRequestParam(req, "val_APPNUM", ""));
		attr.setRls_APPDESC(getRequestParam(req, "rls_APPDESC", ""));
		attr.setVal_APPDESC(getRequestParam(req, "val_APPDESC", ""));

		// Must follow the twelve setters, because setAdvSearchValues reads the rls_ and val_
		// members at the moment it is called.
		attr.setAdvSearchValues (appfields);
		Iterator iter = appfields.iterator();
		while (iter.hasNext()) {
			final AppField fld = (AppField) iter.next();
			// The default here is null rather than "", so a field whose parameter is absent ends
			// up with a null value, unlike the search members above.
			fld.value = getRequestParam(req, fld.name, null);
		}
		return appfields;
	}	

	/**
	 * Each row is cast to Field, so any row of another FieldMnt subtype would raise
	 * ClassCastException here.
	 */
	protected void doCalculation(HttpServletRequest req, List <FieldMnt> rows, List<AppField> appfields) {
		CalcUtil calc = new CalcUtil();
		String workFld = "";
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
		   Field field = (Field) iter.next();
		}
	}

	protected void setSystemValues(HttpServletRequest req,  List<AppField> appfields, SqlStatement sqlstmt){
		CalcUtil calc = new CalcUtil();
		String val = "";
		// Hands the field list and statement to CalcSystemValue.setCalcInSqlObj, and that call is
		// the only work done here.
		CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
	}

	/**
	 * Reads each raw _o value, formats it through NumberFormat using the matching entry in
	 * appfields looked up by column name, trims the result and stores it as the display string.
	 * Until this runs, the display strings keep the "" left by the Mapper.
	 */
	protected void formatResult(List <FieldMnt> rows, List<AppField> appfields) {
		FormatNumber fmt = new NumberFormat ();
		Iterator iter = rows.iterator();
		while (iter.hasNext()) {
		    Field row = (Field) iter.next();				
			row.setPROJID(fmt.format(row.getPROJID_o(),"PROJID",appfields).trim());
			row.setAPPID(fmt.format(row.getAPPID_o(),"APPID",appfields).trim());
			row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(),"DICTIONARY",appfields).trim());
			row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(),"APPTYPE",appfields).trim());
			row.setAPPNUM(fmt.format(row.getAPPNUM_o(),"APPNUM",appfields).trim());
			row.setAPPDESC(fmt.format(row.getAPPDESC_o(),"APPDESC",appfields).trim());
		}
	}  

	/**
	 * Returns the display string, not the raw value. An unknown name is logged and yields "",
	 * unlike Field.fldValue, which yields "Not found".
	 */
	String fieldValue (String name, Field row) {
		if (name.equals("PROJID")) {
			return row.getPROJID ();
		} 
		if (name.equals("APPID")) {
			return row.getAPPID ();
		} 
		if (name.equals("DICTIONARY")) {
			return row.getDICTIONARY ();
		} 
		if (name.equals("APPTYPE")) {
			return row.getAPPTYPE ();
		} 
		if (name.equals("APPNUM")) {
			return row.getAPPNUM ();
		} 
		if (name.equals("APPDESC")) {
			return row.getAPPDESC ();
		} 
		log.info ("no such fld: " + name + " in retrieval. return blank.");
		return "";
	}


	/**
	 * For each record, this copies the PROJID and APPID display strings into pValue and deletes
	 * through REFAPPSObj.delete on a new connection. Any exception is logged rather than rethrown,
	 * so the loop moves on to the next record. It returns true on every path.
	 */
	private boolean userMethod1(PageAttrGrid attrmnt, List <FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
        boolean result = true;
             // With null records nothing is deleted, and the method still reports true.
             if (records == null) {
			return result;
		}
		int dbtype = attrmnt.appConfigMnt.appConfigRet.dbtype;
              
        String[] pName1  = new String[2];
        String[] pName   = new String[2];  
        String[] pValue  = new String[2];
   
        REFAPPSObj obj = new REFAPPSObj ();
   
        int n = records.size();
        for (int i = 0; i < n; i++) {
    		Field field = (Field) records.get(i); 
            pName1[0] = "PROJID";
            pName[0] = "PROJID";
            // String concatenation turns a null member into the text "null", so pValue never holds
            // a null reference.
            pValue[0] =  "" + field.fldValue("PROJID");
            pName1[1] = "APPID";
            pName[1] = "APPID";
            pValue[1] =  "" + field.fldValue("APPID");

							   Connection aConnection = null;
							   // The configured datasource type is the default, and a non-null
							   // session data source on the page attributes replaces it.
							   String sessionDatasource = attrmnt.appConfigMnt.appConfigRet.datasourceType;
							   if (attrmnt.getAttr().sessionDataSource !=null) {
									sessionDatasource = attrmnt .getAttr().sessionDataSource;
								}
									try {
									   // Each record gets its own connection, and the finally
									   // block closes it even when the delete throws; a failure
									   // during close is logged as well.
									   aConnection = MrcConnection.getConnection(sessionDatasource);

					              REFAPPSObj.delete (pValue, aConnection, dbtype);
					              log.info ("called obj DELREFAPPS - Delete REFAPPS record (VELNEVIK.REFAPPSObj) at: *AFTERDLT.");
								   } catch (Exception e) {
								     log.error (e);
								   }  finally{
								   try {
									   if (aConnection != null) {
										   aConnection.close (); 
									   }
									  }
									  catch (SQLException e) {
									  	 log.error (e);
									   }
									} 
        	  // pValue is passed by reference, so any change the callee made is written back here;
        	  // setValue_o parses each key with MUtil.stringToNumber into the BigDecimal raw
        	  // members.
        	  field.setValue("PROJID",pValue[0]);
       field.setValue_o("PROJID",pValue[0]);
       
        	  field.setValue("APPID",pValue[1]);
       field.setValue_o("APPID",pValue[1]);
       
        }  
              return result;
    }

	/**
	 * Works like userMethod1 but needs no database connection: for each record it passes the two
	 * keys, a base servlet URL and the request to CheckReferencesObj.main, then copies the keys
	 * back. It always returns true.
	 */
	private boolean userMethod2(PageAttrGrid attrmnt, List <FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
        boolean result = true;
             if (records == null) {
			return result;
		}
				ServletContext context = getServletContext();
		String contextName = context.getContextPath ();
		// The base URL is the local server string, then the context path, then "/servlet/". For
		// example, server string S and context path "/ctx" give "S/ctx/servlet/".
		String server = Utils.getLocalServerString(request, context);
		// The base URL is built once before the loop and reused for every record.
		server += contextName + "/servlet/";
              
        String[] pName1  = new String[2];
        String[] pName   = new String[2];  
        String[] pValue  = new String[2];
   
        CheckReferencesObj obj = new CheckReferencesObj ();
   
        int n = records.size();
        for (int i = 0; i < n; i++) {
    		Field field = (Field) records.get(i); 
            pName1[0] = "PROJID";
            pName[0] = "PROJID";
            pValue[0] =  "" + field.fldValue("PROJID");
            pName1[1] = "APPID";
            pName[1] = "APPID";
            pValue[1] =  "" + field.fldValue("APPID");

	          // Called once per record with the same array instance, so values left by a previous
	          // record are overwritten at both indexes before each call.
	          obj.main (pValue, server, request);
	          log.info ("called obj CHKOBJREF - Check App References (CheckReferencesObj) at: *AFTERACT.");
	  	      field.setValue("PROJID",pValue[0]);
       field.setValue_o("PROJID",pValue[0]);
       
        	  field.setValue("APPID",pValue[1]);
       field.setValue_o("APPID",pValue[1]);
       
        }  
              return result;
    }

			/**
			 * Columns are read by position, so the select list must return PROJID, APPID,
			 * DICTIONARY, APPTYPE, APPNUM and APPDESC in that order. Only the raw _o members are
			 * set here; the display strings remain "" until formatResult.
			 */
			class Mapper extends ResultMapper {
				public Object mapRow (ResultSet rs, int index) throws SQLException {
					Field row = new Field ();
					row.setPROJID_o( mntutil.checkNull(rs.getBigDecimal(1)));
					row.setAPPID_o( mntutil.checkNull(rs.getBigDecimal(2)));
					row.setDICTIONARY_o( mntutil.checkNull(rs.getString(3)));
					row.setAPPTYPE_o( mntutil.checkNull(rs.getString(4)));
					row.setAPPNUM_o( mntutil.checkNull(rs.getBigDecimal(5)));
					row.setAPPDESC_o( mntutil.checkNull(rs.getString(6)));
					return row;
				}
			} //end of Mapper class


/**
 * Each column has three members: a display string, a message string and a raw value. The raw value
 * is a BigDecimal starting at 0 for PROJID, APPID and APPNUM, and a String starting at "" for the
 * other three.
 */
public static class Field extends FieldMnt implements Cloneable {
    private String PROJID = "";
        private String msgPROJID = "";
         private BigDecimal PROJID_o = new BigDecimal(0); 
    private String APPID = "";
        private String msgAPPID = "";
         private BigDecimal APPID_o = new BigDecimal(0); 
    private String DICTIONARY = "";
        private String msgDICTIONARY = "";
         private String DICTIONARY_o = ""; 
    private String APPTYPE = "";
        private String msgAPPTYPE = "";
         private String APPTYPE_o = ""; 
    private String APPNUM = "";
        private String msgAPPNUM = "";
         private BigDecimal APPNUM_o = new BigDecimal(0); 
    private String APPDESC = "";
        private String msgAPPDESC = "";
         private String APPDESC_o = ""; 

    public String getPROJID() {
        return PROJID;
    }
    public void setPROJID(String str) {
        this.PROJID = str;
    }
    public String getMsgPROJID() {
        return msgPROJID;
    }
    public void setMsgPROJID(String str) {
        this.msgPROJID = str;
    }
     public BigDecimal getPROJID_o() {
        return PROJID_o;
    }
    public void setPROJID_o(BigDecimal value) {
         PROJID_o =value;
    }
    
    public String getAPPID() {
        return APPID;
    }
    public void setAPPID(String str) {
        this.APPID = str;
    }
    public String getMsgAPPID() {
        return msgAPPID;
    }
    public void setMsgAPPID(String str) {
        this.msgAPPID = str;
    }
     public BigDecimal getAPPID_o() {
        return APPID_o;
    }
    public void setAPPID_o(BigDecimal value) {
         APPID_o =value;
    }
    
    public String getDICTIONARY() {
        return DICTIONARY;
    }
    public void setDICTIONARY(String str) {
        this.DICTIONARY = str;
    }
    public String getMsgDICTIONARY() {
        return msgDICTIONARY;
    }
    public void setMsgDICTIONARY(String str) {
        this.msgDICTIONARY = str;
    }
     public String getDICTIONARY_o() {
        return DICTIONARY_o;
    }
    public void setDICTIONARY_o(String str) {
         this.DICTIONARY_o = str;
    }
    
    public String getAPPTYPE() {
        return APPTYPE;
    }
    public void setAPPTYPE(String str) {
        this.APPTYPE = str;
    }
    public String getMsgAPPTYPE() {
        return msgAPPTYPE;
    }
    public void setMsgAPPTYPE(String str) {
        this.msgAPPTYPE = str;
    }
     public String getAPPTYPE_o() {
        return APPTYPE_o;
    }
    public void setAPPTYPE_o(String str) {
         this.APPTYPE_o = str;
    }
    
    public String getAPPNUM() {
        return APPNUM;
    }
    public void setAPPNUM(String str) {
        this.APPNUM = str;
    }
    public String getMsgAPPNUM() {
        return msgAPPNUM;
    }
    public void setMsgAPPNUM(String str) {
        this.msgAPPNUM = str;
    }
     public BigDecimal getAPPNUM_o() {
        return APPNUM_o;
    }
    public void setAPPNUM_o(BigDecimal value) {
         APPNUM_o =value;
    }
    
    public String getAPPDESC() {
        return APPDESC;
    }
    public void setAPPDESC(String str) {
        this.APPDESC = str;
    }
    public String getMsgAPPDESC() {
        return msgAPPDESC;
    }
    public void setMsgAPPDESC(String str) {
        this.msgAPPDESC = str;
    }
     public String getAPPDESC_o() {
        return APPDESC_o;
    }
    public void setAPPDESC_o(String str) {
         this.APPDESC_o = str;
    }
    

	/**
	 * Names are matched exactly and case-sensitively against the six column names, and an unknown
	 * name changes nothing.
	 */
	public  void setValue(String name, String value){
		 if (name.equals("PROJID")) {
			PROJID = value;
		 } 
		 if (name.equals("APPID")) {
			APPID = value;
		 } 
		 if (name.equals("DICTIONARY")) {
			DICTIONARY = value;
		 } 
		 if (name.equals("APPTYPE")) {
			APPTYPE = value;
		 } 
		 if (name.equals("APPNUM")) {
			APPNUM = value;
		 } 
		 if (name.equals("APPDESC")) {
			APPDESC = value;
		 } 
	}

	/**
	 * The numeric columns go through MUtil.stringToNumber, while the text columns store the string
	 * unchanged; an unknown name is ignored.
	 */
	public  void setValue_o(String name, String value){
		 if (name.equals("PROJID")) {
			PROJID_o = MUtil.stringToNumber(value);
		 } 
		 if (name.equals("APPID")) {
			APPID_o = MUtil.stringToNumber(value);
		 } 
		 if (name.equals("DICTIONARY")) {
			DICTIONARY_o = value ;
		 } 
		 if (name.equals("APPTYPE")) {
			APPTYPE_o = value;
		 } 
		 if (name.equals("APPNUM")) {
			APPNUM_o = MUtil.stringToNumber(value);
		 } 
		 if (name.equals("APPDESC")) {
			APPDESC_o = value;
		 } 
	}

	/**
	 * An unknown name returns the literal "Not found" instead of null or "".
	 */
	public  String fldValue(String name){
		 if (name.equals("PROJID")) {
			return PROJID ;
		 } 
		 if (name.equals("APPID")) {
			return APPID ;
		 } 
		 if (name.equals("DICTIONARY")) {
			return DICTIONARY ;
		 } 
		 if (name.equals("APPTYPE")) {
			return APPTYPE ;
		 } 
		 if (name.equals("APPNUM")) {
			return APPNUM ;
		 } 
		 if (name.equals("APPDESC")) {
			return APPDESC ;
		 } 
		return "Not found";
	}

	/**
	 * Converts the raw value with string concatenation, so a default BigDecimal gives "0" and a
	 * null raw value gives "null". An unknown name returns "Not found".
	 */
	public  String fldValue0(String name){
		String value = "Not found";
		 if (name.equals("PROJID")) {
			value = ""+PROJID_o ;
		 } 
		 if (name.equals("APPID")) {
			value = ""+APPID_o ;
		 } 
		 if (name.equals("DICTIONARY")) {
			value = ""+DICTIONARY_o ;
		 } 
		 if (name.equals("APPTYPE")) {
			value = ""+APPTYPE_o ;
		 } 
		 if (name.equals("APPNUM")) {
			value = ""+APPNUM_o ;
		 } 
		 if (name.equals("APPDESC")) {
			value = ""+APPDESC_o ;
		 } 
		return value;
	}

	/**
	 * Stores a message for the named column; an unknown name is ignored.
	 */
	public  void setMsg(String name, String value) {
		 if (name.equals("PROJID")) {
			msgPROJID = value;
		 } 
		 if (name.equals("APPID")) {
			msgAPPID = value;
		 } 
		 if (name.equals("DICTIONARY")) {
			msgDICTIONARY = value;
		 } 
		 if (name.equals("APPTYPE")) {
			msgAPPTYPE = value;
		 } 
		 if (name.equals("APPNUM")) {
			msgAPPNUM = value;
		 } 
		 if (name.equals("APPDESC")) {
			msgAPPDESC = value;
		 } 
	}

     } // end of Field class


 /**
  * Holds one rls_/val_ pair per column, taken from the request, and the fieldsMnt list that runs
  * parallel to the AppField list built by appFields. The constructor sets up the table sources
  * immediately through setFiles.
  */
 public class Page extends PageAttr {

		private String rls_PROJID =  ""; 
		private String val_PROJID =  ""; 
		private String rls_APPID =  ""; 
		private String val_APPID =  ""; 
		private String rls_DICTIONARY =  ""; 
		private String val_DICTIONARY =  ""; 
		private String rls_APPTYPE =  ""; 
		private String val_APPTYPE =  ""; 
		private String rls_APPNUM =  ""; 
		private String val_APPNUM =  ""; 
		private String rls_APPDESC =  ""; 
		private String val_APPDESC =  ""; 
		private List <AppFieldMnt> fieldsMnt;

		public Page () { 
			setFiles();
		}

		/**
		 * Each column is passed with its name and its current rls_ and val_ strings; columns left
		 * blank still get a call with "" values.
		 */
		public void setAdvSearchValues (List <AppField> fields) {
			setSearchValue (fields, "PROJID", rls_PROJID,val_PROJID);
			setSearchValue (fields, "APPID", rls_APPID,val_APPID);
			setSearchValue (fields, "DICTIONARY", rls_DICTIONARY,val_DICTIONARY);
			setSearchValue (fields, "APPTYPE", rls_APPTYPE,val_APPTYPE);
			setSearchValue (fields, "APPNUM", rls_APPNUM,val_APPNUM);
			setSearchValue (fields, "APPDESC", rls_APPDESC,val_APPDESC);
		}

		public String getRls_PROJID () {
			return rls_PROJID;
		}
		public void setRls_PROJID ( String rls) {
			 rls_PROJID = rls;
		}
		public String getVal_PROJID () {
			return val_PROJID;
		}
		public void setVal_PROJID ( String val) {
			 val_PROJID = val;
		}
		public String getRls_APPID () {
			return rls_APPID;
		}
		public void setRls_APPID ( String rls) {
			 rls_APPID = rls;
		}
		public String getVal_APPID () {
			return val_APPID;
		}
		public void setVal_APPID ( String val) {
			 val_APPID = val;
		}
		public String getRls_DICTIONARY () {
			return rls_DICTIONARY;
		}
		public void setRls_DICTIONARY ( String rls) {
			 rls_DICTIONARY = rls;
		}
		public String getVal_DICTIONARY () {
			return val_DICTIONARY;
		}
		public void setVal_DICTIONARY ( String val) {
			 val_DICTIONARY = val;
		}
		public String getRls_APPTYPE () {
			return rls_APPTYPE;
		}
		public void setRls_APPTYPE ( String rls) {
			 rls_APPTYPE = rls;
		}
		public String getVal_APPTYPE () {
			return val_APPTYPE;
		}
		public void setVal_APPTYPE ( String val) {
			 val_APPTYPE = val;
		}
		public String getRls_APPNUM () {
			return rls_APPNUM;
		}
		public void setRls_APPNUM ( String rls) {
			 rls_APPNUM = rls;
		}
		public String getVal_APPNUM () {
			return val_APPNUM;
		}
		public void setVal_APPNUM ( String val) {
			 val_APPNUM = val;
		}
		public String getRls_APPDESC () {
			return rls_APPDESC;
		}
		public void setRls_APPDESC ( String rls) {
			 rls_APPDESC = rls;
		}
		public String getVal_APPDESC () {
			return val_APPDESC;
		}
		public void setVal_APPDESC ( String val) {
			 val_APPDESC = val;
		}


		/**
		 * Builds the six AppField entries in column order, each paired with an AppFieldMnt at the
		 * same index in fieldsMnt. PROJID and APPID get key positions 1 and 2, both "ASC". APPTYPE
		 * gets "LS" with "I R S M D O", and APPNUM gets "NE" with "*blank". The finished list is
		 * then passed to addLogicals.
		 */
		public List <AppField> appFields () {
			AppField fld = null;
			AppFieldMnt fldMnt = null;
			final List <AppField> fields = new ArrayList<AppField> ();
			// fieldsMnt is replaced on every call, so the grid sees only the most recent set of
			// definitions.
			fieldsMnt = new ArrayList <AppFieldMnt> ();
			fld = new AppField ("PROJID", 6, "00", "B", " "," ", 1, "", "Project ID","####");
fldMnt = new AppFieldMnt (fld);
fld.setKey(1,"ASC",null,null);

fldMnt.setMntAttr ("",true,"","",false,false);
 fields.add(fld);
 fieldsMnt.add (fldMnt);
			fld = new AppField ("APPID", 6, "00", "B", " "," ", 1, "", "APPID *AUTOSEQ","####");
fldMnt = new AppFieldMnt (fld);
fld.setKey(2,"ASC",null,null);

fldMnt.setMntAttr ("",true,"","",false,false);
 fields.add(fld);
 fieldsMnt.add (fldMnt);
			fld = new AppField ("DICTIONARY", 50, "  ", "B", " "," ", 1, "", "Dictionary","");
fldMnt = new AppFieldMnt (fld);
fldMnt.setMntAttr ("",false,"","",false,false);
 fields.add(fld);
 fieldsMnt.add (fldMnt);
			fld = new AppField ("APPTYPE", 1, "  ", "B", " "," ", 1, "", "APPTYPE","");
fldMnt = new AppFieldMnt (fld);
fldMnt.setMntAttr ("",false,"LS","I R S M D O",true,false);
 fields.add(fld);
 fieldsMnt.add (fldMnt);
			fld = new AppField ("APPNUM", 5, "00", "B", " "," ", 1, "", "APPNUM","####");
fldMnt = new AppFieldMnt (fld);
fldMnt.setMntAttr ("",true,"NE","*blank",false,false);
 fields.add(fld);
 fieldsMnt.add (fldMnt);
			fld = new AppField ("APPDESC", 100, "  ", "B", " "," ", 1, "", "APPDESC","");
fldMnt = new AppFieldMnt (fld);
fldMnt.setMntAttr ("",false,"","",false,false);
 fields.add(fld);
 fieldsMnt.add (fldMnt);
			addLogicals (fields);
			return fields;
		}
		/**
		 * Puts the base table at index 0 of sqlFiles. Because sqlJoinFile is null, no joined files
		 * are added, and the joins, where clauses and logical lists stay null or empty.
		 */
		void setFiles() {
			final String sqlFile = "VELNEVIK.PROJECTAPP T01";
				boolean hasJoinFile = false;
				String [] sqlJoinFile = null;
				String [] sqlJoins = null;
				String [][] sqlWhere = null;
				String sqlJoinType = null;
				String [] logicals = {};
				String [] logicalFields = {};
			sqlFiles = new ArrayList <String> ();
			sqlFiles.add (0, sqlFile);
			if (sqlJoinFile != null) {
				for (int i=0; i< sqlJoinFile.length; i++) {
					sqlFiles.add (i+1,sqlJoinFile[i]);
				}
			}
			this.sqlJoinType = sqlJoinType;
			// The join type stays null unless matching_records is 1, in which case it becomes "
			// inner join", with a leading space.
			if ( _appConfigGrid.matching_records  == 1) { 
				this.sqlJoinType =  " inner join"; 
			}
			this.sqlJoins = sqlJoins;
			this.sqlWhere = sqlWhere;
			this.logicals = logicals;
			this.logicalFields = logicalFields;
		}
 } // end of Page class

} // end of MAINTAINER SERVLET
