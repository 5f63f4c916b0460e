/*
 * Serves list and single-record maintenance pages for DORRELIO.DBD. doGet fills a Page with search
 * criteria and field definitions from the request, wraps it in a PageAttrGrid, and sends it to
 * doMaintainer, doRetrieval or both, depending on work_with and action_mode. Mapper builds Field
 * rows from query results, and formatResult turns their raw values into display values. Around
 * saves, beforeAction and afterAction call the private userMethod helpers, while doADVRECSEC
 * narrows retrieval SQL by record-level security. Most hooks read the library name from the
 * session attribute keymrcdct; the helpers that read it fall back to MRCWORKLIB when it is
 * missing.
 */
package app.events.retrieval;

import GARTANIA.extobj.DBDM00010ExtObj;
import GARTANIA.oth.ConditionalNav;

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
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.dmsql.ChangeForAdvLvlSec;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maintenance servlet for the DORRELIO.DBD table. Add-mode saves validate the dashboard name, every
 * save checks record-level security on DBDLIB, and after-action hooks regenerate the dashboard
 * output and create or delete its files.
 */
public class M00010s extends MaintainerServlet {
private Logger log = LogManager.getLogger(M00010s.class);

public M00010s() {
    super();
}


public void doGet(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
{ 
   // The start and end log lines both carry library and application name, so one request can be
   // matched in the log; the early returns below skip the end line.
   log.info("=====> "+_library+"/"+_appName+" starts...");
   Field blankRow= new Field(); 
    // refresh defaults to 0 when the parameter is absent, so only an explicit refresh=1 takes this
    // shortcut.
    int refresh= MUtil.getRequestParam(request, "refresh", 0);
    if (refresh==1) {
      // A null result means there is no grid to refresh, and the request then falls through to the
      // normal flow below.
      PageAttrGrid refreshAttr= checkRefreshList(request, response);
      if (refreshAttr!=null) {
         // The refresh reuses the appfields stored with the refreshed grid instead of rebuilding
         // them from this request, and returns before cleanup.
         doRetrieval(request, response, refreshAttr, refreshAttr.getAppfieldsData(), blankRow); //refresh
         return;
      }
    }
    Page attr= new Page();
    List<AppField> appfields= applyRequestsToAppfields(request, response, attr);
    String msg= getRequests(request, response, attr);
    // A non-null message from getRequests ends the request right away, with no maintenance,
    // retrieval or cleanup.
    if (msg!=null)  return;
    PageAttrGrid attrmnt= new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request, attrmnt);
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    attrmnt.setAppfieldsData(appfields);
    MUtil.getRequests(request, attrmnt);
    
    //get action mode from jsp form
    String action = MUtil.getRequestParam(request, "action_mode", null);
    // Dispatch table: work_with 0 goes to maintenance only; no action with work_with other than 1
    // goes to retrieval only; no action with work_with 1 goes to maintenance and then retrieval;
    // an action with work_with 1 reloads the stored grid first; any other action goes to
    // maintenance only.
    int workWith = attrmnt.getWork_with();
    //work with 0 : one record
    if(workWith == 0) {
    	doMaintainer(request, response, attrmnt, appfields, blankRow);
    //work with several
    } else if(action == null && workWith!=1) {
    	//apply filter etc - retrieval
    	doRetrieval(request, response, attrmnt, appfields, blankRow);
    } else if(action==null && workWith == 1) {
    	//add a record
    	doMaintainer(request, response, attrmnt, appfields, blankRow);
    	//retrieval
    	doRetrieval(request, response, attrmnt, appfields, blankRow);
    } else if(action!=null && workWith == 1) {
    	//update
    	//get list
    	attrmnt= checkRefreshList(request, response);
    	// If no stored grid is found, nothing is maintained or retrieved, but cleanup still runs.
    	if (attrmnt!=null) {
	      // initMnt and the request copy are applied again because attrmnt now points to the
	      // stored grid, not the one built above.
	      initMnt(request, attrmnt);
	      MUtil.getRequests(request, attrmnt); //get MaintainerHome_grid attr from jsp
	      doMaintainer(request, response, attrmnt, appfields, blankRow);
	      // The list is rebuilt from the stored grid's appfields, so it shows the rows as they are
	      // after the update.
	      doRetrieval(request, response, attrmnt, attrmnt.getAppfieldsData(), blankRow); //refresh
    	}
    } else {
    	doMaintainer(request, response, attrmnt, appfields, blankRow);
    }
    
   cleanup(request, response);
   log.info("  -----> "+_library+"/"+_appName+" ends.");
}

@Override
protected void doRetrieval(HttpServletRequest request, HttpServletResponse response, 
           PageAttrGrid attrmnt, List<AppField> appfields, 
           FieldMnt blankRow) throws ServletException, IOException {
  super.doRetrieval(request, response, attrmnt, appfields, blankRow);
}

@Override
protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map dataMap, List appfields,
                                PageAttr attr, SqlStatement sqlstmt) {                                   
   HttpSession ses= request.getSession();
   // The cast gives null when the session has no keymrcdct, and wrklib is then put into the map as
   // null, since there is no fallback here.
   String lib= (String)ses.getAttribute("keymrcdct");
   // wrklib is put into the map before the super call, so it is already there while the base class
   // fills the map.
   dataMap.put("wrklib", lib);
   super.setVariables(request, response,dataMap, appfields, attr, sqlstmt);
   
   //nav
   ConditionalNav nav= new ConditionalNav();
   // Navigation data is added after the base variables, in both setVariables overloads, with the
   // same argument 4.
   nav.setNavobj(dataMap, request, 4, null);
}

@Override
protected void setVariables(HttpServletRequest request, HttpServletResponse response, Map<String, Object> dataMap) {                                   
	   super.setVariables(request, response,dataMap);
	   ConditionalNav nav= new ConditionalNav();
	   nav.setNavobj(dataMap, request, 4, null);
	}
@Override
protected void doMaintainer(HttpServletRequest request, HttpServletResponse response, 
                            PageAttrGrid attrmnt, List<AppField> appfields,
		                   FieldMnt blankRow) throws ServletException, IOException {
  super.doMaintainer(request, response, attrmnt, appfields, blankRow);
}

protected String skeletonMnt(PageAttrGrid attr) {
   // For _appName M00010 this gives the template name M00010m.html.
   return _appName+"m.html";
}

protected void doSTRADVSCH(HttpServletRequest request,
                           List<AppField> appfields) {
}

protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
                             FieldMnt row, PageAttrGrid attrmnt, String inputs){	
	// The name is checked only when adding; updates and deletes skip userMethod4.
	String dftMode = actionMode(attrmnt);

		// Mode Add
		if(dftMode.equals("A")){
			userMethod4(attrmnt, attrmnt.getRecords(), request, response);
		}
		
		
		if (attrmnt.hasFormError) return;
	
}

protected void initAction(HttpServletRequest request, HttpServletResponse response,
		PageAttrGrid attrmnt) {
	String dftMode = actionMode(attrmnt);
	List<FieldMnt> records= attrmnt.getRecords();
}	

protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response,
		PageAttrGrid attrmnt) {
	// Every action passes the record-level security check before it runs.
	String dftMode = actionMode(attrmnt);
	List<FieldMnt> records= attrmnt.getRecords();
	
	//validate visitor is authorized to this record
	userMethod2(attrmnt, records, request, response);
	// A false return reports that the action must not go on; it follows the form-error flag, which
	// userMethod2 sets when any record is denied.
	if (attrmnt.hasFormError)  return false;
	
	return true;
}



protected void afterAction(HttpServletRequest request, HttpServletResponse response,
		PageAttrGrid attrmnt) {
	String dftMode = actionMode(attrmnt);
	List<FieldMnt> records= attrmnt.getRecords();
	// The output list is regenerated after every action; the add and delete steps below run after
	// it, and their results are not checked.
	boolean ok1 = userMethod1(attrmnt, records, request, response);
	if (dftMode.equals("A")){
		ok1 = userMethod3(attrmnt, records, request, response);
	}
	if (dftMode.equals("D")){
		ok1 = userMethod5(attrmnt, records, request, response);
	}
	
	
	// The redirect check runs last, after the file work for add and delete is done.
	String url= MUtil.checkFormRedirect(response, attrmnt);
	if (url!=null) {
	  return;
	}
}

protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,
		List<AppField> appfields) {
}

protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
		   List<AppField> appfields) {
}

/**
 * Restricts retrieval to the rows whose DBDLIB satisfies the condition returned by DORRELIO.I00160s
 * for the logged-in user, using datatype 1.
 */
protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, 
		SqlStatement sqlstmt, PageAttrGrid attrmnt) {
	List<AppField> appfields= attrmnt.getAppfields();
	SqlBuilder sqlbuilder= SqlBuilderFactory.instance(_appConfig.dbtype);
	// With datatype 1 the request built here reads DORRELIO.I00160s?reqtype=2&mrcuser=<login
	// user>&datatype=1.
	String url1 = "DORRELIO.I00160s";
	int dttp1 = 1;
	String securityCol1 = "DBDLIB".trim();
	url1 += "?reqtype=2&mrcuser=" + getVisitor(request).getLoginUser() + "&datatype=" + dttp1;
	// The text returned by that request is the condition that ChangeForAdvLvlSec applies to the
	// DBDLIB column of the statement.
	String condition1 = Utils.importForUrl(request, response, url1);
	sqlbuilder.clientSql(new ChangeForAdvLvlSec(appfields, attrmnt.getAttr(), sqlstmt, condition1, securityCol1));
	
}
public void initApplicationAttributes() {
  _appName="M00010";
  _appNumber= 10;
  _library= "DORRELIO";
  // Rows for this query are built by the Mapper class defined below.
  _query= new DbQuery(new Mapper());
  
  // For this application both session keys end in DORRELIOM00010, for example
  // grid_sqlstmtDORRELIOM00010, which keeps them apart from other applications in the same
  // session.
  seskeyAttr= ConstMnt.SES_RECORDS_PRX +"attr"+ _library+ _appName;  
  sessionKeyForGridStmt= "grid_sqlstmt"+_library+_appName;
  _objectLocations= new ArrayList<String>();
  // The two locations match the hooks in this class: *AFTERACT appears in the afterAction log
  // lines, and *ADVRECSEC matches doADVRECSEC.
  _objectLocations.add("*AFTERACT");  
  _objectLocations.add("*ADVRECSEC");
 
  
}

List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
  List<AppField> appfields= attr.appFields();
  setFieldsAttr(req, attr, appfields);  
  // Each column has a relation and a value parameter, rls_<name> and val_<name>; an absent
  // parameter becomes an empty string.
  attr.setRls_DBDNAME(getRequestParam(req, "rls_DBDNAME", ""));
  attr.setVal_DBDNAME(getRequestParam(req, "val_DBDNAME", ""));
  attr.setRls_DBDLIB(getRequestParam(req, "rls_DBDLIB", ""));
  attr.setVal_DBDLIB(getRequestParam(req, "val_DBDLIB", ""));
  attr.setRls_DBDID(getRequestParam(req, "rls_DBDID", ""));
  attr.setVal_DBDID(getRequestParam(req, "val_DBDID", ""));
  attr.setRls_DBDDESC(getRequestParam(req, "rls_DBDDESC", ""));
  attr.setVal_DBDDESC(getRequestParam(req, "val_DBDDESC", ""));
  attr.setRls_SELLOC(getRequestParam(req, "rls_SELLOC", ""));
  attr.setVal_SELLOC(getRequestParam(req, "val_SELLOC", ""));
  attr.setRls_DBDDFT(getRequestParam(req, "rls_DBDDFT", ""));
  attr.setVal_DBDDFT(getRequestParam(req, "val_DBDDFT", ""));
  attr.setRls_DBDDFTMOB(getRequestParam(req, "rls_DBDDFTMOB", ""));
  attr.setVal_DBDDFTMOB(getRequestParam(req, "val_DBDDFTMOB", ""));
  
  // This must come after the setters above, because setAdvSearchValues reads the rls and val
  // fields they fill.
  attr.setAdvSearchValues(appfields);
  
  Iterator iter= appfields.iterator();
  while (iter.hasNext()) {
    AppField fld= (AppField)iter.next();
    // A field whose parameter is missing gets null here, not an empty string.
    fld.value= getRequestParam(req, fld.name, null);
  }
  return appfields;
}

protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
		List<AppField> appfields) {
  CalcUtil calc= new CalcUtil();
  String workFld= "";
  Iterator iter= rows.iterator();
  while (iter.hasNext()) {
	Field field= (Field)iter.next();
  }
}

protected void setSystemValues(HttpServletRequest req, List<AppField> appfields,
                               SqlStatement sqlstmt) {
  CalcUtil calc= new CalcUtil();
  String val= "";
  // Calculated values from the field list are moved into the SQL statement before it runs.
  CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
} 
 

protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
 FormatNumber fmt= new NumberFormat();
  Iterator iter= rows.iterator();
  while (iter.hasNext()) {
    Field row= (Field)iter.next();
    // Each display value is the raw _o value, formatted by field name against appfields and then
    // right-trimmed; DBDID starts from a BigDecimal, the others from strings.
    row.setDBDNAME(MntUtil.trimRight(fmt.format(row.getDBDNAME_o(), "DBDNAME", appfields))); 
    row.setDBDLIB(MntUtil.trimRight(fmt.format(row.getDBDLIB_o(), "DBDLIB", appfields))); 
    row.setDBDID(MntUtil.trimRight(fmt.format(row.getDBDID_o(), "DBDID", appfields))); 
    row.setDBDDESC(MntUtil.trimRight(fmt.format(row.getDBDDESC_o(), "DBDDESC", appfields))); 
    row.setSELLOC(MntUtil.trimRight(fmt.format(row.getSELLOC_o(), "SELLOC", appfields))); 
    row.setDBDDFT(MntUtil.trimRight(fmt.format(row.getDBDDFT_o(), "DBDDFT", appfields))); 
    row.setDBDDFTMOB(MntUtil.trimRight(fmt.format(row.getDBDDFTMOB_o(), "DBDDFTMOB", appfields))); 
   }
}

String fieldValue(String name, Field row) {
  if (name.equals("DBDNAME")) return row.getDBDNAME();
  if (name.equals("DBDLIB")) return row.getDBDLIB();
  if (name.equals("DBDID")) return row.getDBDID();
  if (name.equals("DBDDESC")) return row.getDBDDESC();
  if (name.equals("SELLOC")) return row.getSELLOC();
  if (name.equals("DBDDFT")) return row.getDBDDFT();
  if (name.equals("DBDDFTMOB")) return row.getDBDDFTMOB();
  // Unknown names are logged and give an empty string, unlike Field.fldValue, which gives "Not
  // found".
  log.info("no such fld: "+name+" in retrieval. return blank.");
  return "";
}

//local inner class resultset mapper
class Mapper extends ResultMapper {
    @Override
    public Object mapRow(java.sql.ResultSet rs, int index)  
                       throws java.sql.SQLException
    {
      // Columns are read by position, 1 to 7, in the same order as appFields declares the fields,
      // so that order and the selected column order must agree.
      Field row= new Field();
      row.setDBDNAME_o(mntutil.checkNull(rs.getString(1)));
      row.setDBDLIB_o(mntutil.checkNull(rs.getString(2)));
      // DBDID is the only numeric column, read as a BigDecimal into a BigDecimal field.
      row.setDBDID_o(mntutil.checkNull(rs.getBigDecimal(3)));
      row.setDBDDESC_o(mntutil.checkNull(rs.getString(4)));
      row.setSELLOC_o(mntutil.checkNull(rs.getString(5)));
      row.setDBDDFT_o(mntutil.checkNull(rs.getString(6)));
      row.setDBDDFTMOB_o(mntutil.checkNull(rs.getString(7)));
      return row;
    }
}

/**
 * Each column has three values: the edited or display string, a message for that field, and the
 * raw _o value loaded from the database.
 */
public static class Field extends FieldMnt implements Cloneable {
   private String DBDNAME= "";
   private String msgDBDNAME= "";
   private String DBDNAME_o= "";
   private String DBDLIB= "";
   private String msgDBDLIB= "";
   private String DBDLIB_o= "";
   private String DBDID= "";
   private String msgDBDID= "";
   /**
    * The raw DBDID starts at zero, not an empty string, because it is numeric.
    */
   private BigDecimal DBDID_o= new BigDecimal(0);
   private String DBDDESC= "";
   private String msgDBDDESC= "";
   private String DBDDESC_o= "";
   private String SELLOC= "";
   private String msgSELLOC= "";
   private String SELLOC_o= "";
   private String DBDDFT= "";
   private String msgDBDDFT= "";
   private String DBDDFT_o= "";
   private String DBDDFTMOB= "";
   private String msgDBDDFTMOB= "";
   private String DBDDFTMOB_o= "";

    public Field() {
      super();
    }
  public String getDBDNAME() { return DBDNAME; }      
  public void setDBDNAME(String value) { DBDNAME= value; }
  public String getMsgDBDNAME() { return msgDBDNAME; }      
  public void setMsgDBDNAME(String value) { msgDBDNAME= value; }
  public String getDBDNAME_o() { return DBDNAME_o; }      
  public void setDBDNAME_o(String value) { DBDNAME_o= value; }
  public String getDBDLIB() { return DBDLIB; }      
  public void setDBDLIB(String value) { DBDLIB= value; }
  public String getMsgDBDLIB() { return msgDBDLIB; }      
  public void setMsgDBDLIB(String value) { msgDBDLIB= value; }
  public String getDBDLIB_o() { return DBDLIB_o; }      
  public void setDBDLIB_o(String value) { DBDLIB_o= value; }
  public String getDBDID() { return DBDID; }      
  public void setDBDID(String value) { DBDID= value; }
  public String getMsgDBDID() { return msgDBDID; }      
  public void setMsgDBDID(String value) { msgDBDID= value; }
  public BigDecimal getDBDID_o() { return DBDID_o; }      
  public void setDBDID_o(BigDecimal value) { DBDID_o= value; }
  public String getDBDDESC() { return DBDDESC; }      
  public void setDBDDESC(String value) { DBDDESC= value; }
  public String getMsgDBDDESC() { return msgDBDDESC; }      
  public void setMsgDBDDESC(String value) { msgDBDDESC= value; }
  public String getDBDDESC_o() { return DBDDESC_o; }      
  public void setDBDDESC_o(String value) { DBDDESC_o= value; }
  public String getSELLOC() { return SELLOC; }      
  public void setSELLOC(String value) { SELLOC= value; }
  public String getMsgSELLOC() { return msgSELLOC; }      
  public void setMsgSELLOC(String value) { msgSELLOC= value; }
  public String getSELLOC_o() { return SELLOC_o; }      
  public void setSELLOC_o(String value) { SELLOC_o= value; }
  public String getDBDDFT() { return DBDDFT; }      
  public void setDBDDFT(String value) { DBDDFT= value; }
  public String getMsgDBDDFT() { return msgDBDDFT; }      
  public void setMsgDBDDFT(String value) { msgDBDDFT= value; }
  public String getDBDDFT_o() { return DBDDFT_o; }      
  public void setDBDDFT_o(String value) { DBDDFT_o= value; }
  public String getDBDDFTMOB() { return DBDDFTMOB; }      
  public void setDBDDFTMOB(String value) { DBDDFTMOB= value; }
  public String getMsgDBDDFTMOB() { return msgDBDDFTMOB; }      
  public void setMsgDBDDFTMOB(String value) { msgDBDDFTMOB= value; }
  public String getDBDDFTMOB_o() { return DBDDFTMOB_o; }      
  public void setDBDDFTMOB_o(String value) { DBDDFTMOB_o= value; }

  @Override
  public void setValue(String mrcFldName_, String value) {
   // Names that match no column change nothing.
   if (mrcFldName_.equals("DBDNAME")) DBDNAME= value;
   if (mrcFldName_.equals("DBDLIB")) DBDLIB= value;
   if (mrcFldName_.equals("DBDID")) DBDID= value;
   if (mrcFldName_.equals("DBDDESC")) DBDDESC= value;
   if (mrcFldName_.equals("SELLOC")) SELLOC= value;
   if (mrcFldName_.equals("DBDDFT")) DBDDFT= value;
   if (mrcFldName_.equals("DBDDFTMOB")) DBDDFTMOB= value;
   if (mrcFldName_.equals("SELLOC")) SELLOC= value;
  }
  @Override
  public void setValue_o(String mrcFldName, String value) {
   if (mrcFldName.equals("DBDNAME")) DBDNAME_o= value;
   if (mrcFldName.equals("DBDLIB")) DBDLIB_o= value;
   // The raw DBDID is stored as a number, so the incoming string goes through
   // MUtil.stringToNumber.
   if (mrcFldName.equals("DBDID")) DBDID_o= MUtil.stringToNumber(value);
   if (mrcFldName.equals("DBDDESC")) DBDDESC_o= value;
   if (mrcFldName.equals("SELLOC")) SELLOC_o= value;
   if (mrcFldName.equals("DBDDFT")) DBDDFT_o= value;
   if (mrcFldName.equals("DBDDFTMOB")) DBDDFTMOB_o= value;
  }
  @Override
  public String fldValue(String mrcFldName_) {
   if (mrcFldName_.equals("DBDNAME")) return DBDNAME;
   if (mrcFldName_.equals("DBDLIB")) return DBDLIB;
   if (mrcFldName_.equals("DBDID")) return DBDID;
   if (mrcFldName_.equals("DBDDESC")) return DBDDESC;
   if (mrcFldName_.equals("SELLOC")) return SELLOC;
   if (mrcFldName_.equals("DBDDFT")) return DBDDFT;
   if (mrcFldName_.equals("DBDDFTMOB")) return DBDDFTMOB;
   // Unknown names give the text "Not found" instead of null.
   return "Not found";
  }
  @Override
  public String fldValue0(String mrcFldName_) {
   String value= "Not found";
   // Joining with "" turns a null raw value into the text null, and DBDID's BigDecimal into its
   // decimal text.
   if (mrcFldName_.equals("DBDNAME")) value= ""+DBDNAME_o;
   if (mrcFldName_.equals("DBDLIB")) value= ""+DBDLIB_o;
   if (mrcFldName_.equals("DBDID")) value= ""+DBDID_o;
   if (mrcFldName_.equals("DBDDESC")) value= ""+DBDDESC_o;
   if (mrcFldName_.equals("SELLOC")) value= ""+SELLOC_o;
   if (mrcFldName_.equals("DBDDFT")) value= ""+DBDDFT_o;
   if (mrcFldName_.equals("DBDDFTMOB")) value= ""+DBDDFTMOB_o;
   return value;
  }
  
  @Override
  public void setMsg(String mrcFldName_, String value) {
   // Each message is stored per column, next to the value it describes.
   if (mrcFldName_.equals("DBDNAME")) msgDBDNAME= value;
   if (mrcFldName_.equals("DBDLIB")) msgDBDLIB= value;
   if (mrcFldName_.equals("DBDID")) msgDBDID= value;
   if (mrcFldName_.equals("DBDDESC")) msgDBDDESC= value;
   if (mrcFldName_.equals("SELLOC")) msgSELLOC= value;
   if (mrcFldName_.equals("DBDDFT")) msgDBDDFT= value;
   if (mrcFldName_.equals("DBDDFTMOB")) msgDBDDFTMOB= value;
  } 
  
}

public class Page extends PageAttr {
 private String rls_DBDNAME= "";
 private String val_DBDNAME= "";
 private String rls_DBDLIB= "";
 private String val_DBDLIB= "";
 private String rls_DBDID= "";
 private String val_DBDID= "";
 private String rls_DBDDESC= "";
 private String val_DBDDESC= "";
 private String rls_SELLOC= "";
 private String val_SELLOC= "";
 private String rls_DBDDFT= "";
 private String val_DBDDFT= "";
 private String rls_DBDDFTMOB= "";
 private String val_DBDDFTMOB= "";
 /**
  * fieldsMnt is created again on each appFields() call and holds one maintenance entry for each
  * AppField, in the same order.
  */
 private java.util.List<AppFieldMnt> fieldsMnt;

 public Page() {
   super();
   // setFiles runs in the constructor, so every Page has its file list before any query is built.
   setFiles();
 } 
  
 public void setAdvSearchValues(List<AppField> fields) {
   // Each call passes one column's relation and value pair, read at call time, so the fields must
   // already be set.
   setSearchValue(fields, "DBDNAME", rls_DBDNAME, val_DBDNAME);
   setSearchValue(fields, "DBDLIB", rls_DBDLIB, val_DBDLIB);
   setSearchValue(fields, "DBDID", rls_DBDID, val_DBDID);
   setSearchValue(fields, "DBDDESC", rls_DBDDESC, val_DBDDESC);
   setSearchValue(fields, "SELLOC", rls_SELLOC, val_SELLOC);
   setSearchValue(fields, "DBDDFT", rls_DBDDFT, val_DBDDFT);
   setSearchValue(fields, "DBDDFTMOB", rls_DBDDFTMOB, val_DBDDFTMOB);
 }

 public String getRls_DBDNAME() { return rls_DBDNAME; }
 public void setRls_DBDNAME(String rls) { rls_DBDNAME= rls; }
 public String getVal_DBDNAME() { return val_DBDNAME; }
 public void setVal_DBDNAME(String val) { val_DBDNAME= val; }
 public String getRls_DBDLIB() { return rls_DBDLIB; }
 public void setRls_DBDLIB(String rls) { rls_DBDLIB= rls; }
 public String getVal_DBDLIB() { return val_DBDLIB; }
 public void setVal_DBDLIB(String val) { val_DBDLIB= val; }
 public String getRls_DBDID() { return rls_DBDID; }
 public void setRls_DBDID(String rls) { rls_DBDID= rls; }
 public String getVal_DBDID() { return val_DBDID; }
 public void setVal_DBDID(String val) { val_DBDID= val; }
 public String getRls_DBDDESC() { return rls_DBDDESC; }
 public void setRls_DBDDESC(String rls) { rls_DBDDESC= rls; }
 public String getVal_DBDDESC() { return val_DBDDESC; }
 public void setVal_DBDDESC(String val) { val_DBDDESC= val; }
 public String getRls_SELLOC() { return rls_SELLOC; }
 public void setRls_SELLOC(String rls) { rls_SELLOC= rls; }
 public String getVal_SELLOC() { return val_SELLOC; }
 public void setVal_SELLOC(String val) { val_SELLOC= val; }
 public String getRls_DBDDFT() { return rls_DBDDFT; }
 public void setRls_DBDDFT(String rls) { rls_DBDDFT= rls; }
 public String getVal_DBDDFT() { return val_DBDDFT; }
 public void setVal_DBDDFT(String val) { val_DBDDFT= val; }
 public String getRls_DBDDFTMOB() { return rls_DBDDFTMOB; }
 public void setRls_DBDDFTMOB(String rls) { rls_DBDDFTMOB= rls; }
 public String getVal_DBDDFTMOB() { return val_DBDDFTMOB; }
 public void setVal_DBDDFTMOB(String val) { val_DBDDFTMOB= val; }
 
   public List<AppField> appFields() {
     AppField fld= null;
     AppFieldMnt fldMnt= null;
     List<AppField> fields= new ArrayList<AppField>();
     fieldsMnt= new ArrayList<AppFieldMnt>();

	 // DBDNAME and DBDLIB get key positions 1 and 2, both ascending; the other fields get no key.
	 fld = new AppField("DBDNAME", 40, "  ",  "B", " ", " ", 1, "", "DBDNAME", "");
     fldMnt= new AppFieldMnt(fld);
     fld.setKey(1, "ASC", null, null);
     // DBDNAME is the only field with a check in its maintenance attributes ("NE" against
     // "*blank").
     fldMnt.setMntAttr("", false, "NE", "*blank", true, false); 
     fields.add(fld);
     fieldsMnt.add(fldMnt);
     
	 fld = new AppField("DBDLIB", 50, "  ",  "B", " ", " ", 1, "", "Dictionary", "");
     fldMnt= new AppFieldMnt(fld);
     fld.setKey(2, "ASC", null, null);
     fldMnt.setMntAttr("", false, "", "", false, false); 
     fields.add(fld);
     fieldsMnt.add(fldMnt);
     
	 // DBDID is the only numeric field and the only one with a "####" edit word; it is also the
	 // only one whose second maintenance attribute is true.
	 fld = new AppField("DBDID", 6, "00",  "B", " ", " ", 1, "", "DBDID *AUTOSEQ", "####");
     fldMnt= new AppFieldMnt(fld);
     fldMnt.setMntAttr("", true, "", "", false, false); 
     fields.add(fld);
     fieldsMnt.add(fldMnt);
     
	 fld = new AppField("DBDDESC", 100, "  ",  "B", " ", " ", 1, "", "DBDDESC", "");
     fldMnt= new AppFieldMnt(fld);
     fldMnt.setMntAttr("", false, "", "", false, false); 
     fields.add(fld);
     fieldsMnt.add(fldMnt);
     
	 fld = new AppField("SELLOC", 1, "  ",  "B", " ", " ", 1, "", "Selection Location", "");
     fldMnt= new AppFieldMnt(fld);
     fldMnt.setMntAttr("", false, "", "", false, false); 
     fields.add(fld);
     fieldsMnt.add(fldMnt);
     
	 // Both layout fields are given a length of 70000, far above the other columns.
	 fld = new AppField("DBDDFT", 70000, "  ",  "B", " ", " ", 1, "", "Default Layout", "");
     fldMnt= new AppFieldMnt(fld);
     fldMnt.setMntAttr("", false, "", "", false, false); 
     fields.add(fld);
     fieldsMnt.add(fldMnt);
     
	 fld = new AppField("DBDDFTMOB", 70000, "  ",  "B", " ", " ", 1, "", "Mobile Default Layout", "");
     fldMnt= new AppFieldMnt(fld);
     fldMnt.setMntAttr("", false, "", "", false, false); 
     fields.add(fld);
     fieldsMnt.add(fldMnt);
     
     // Logical fields are added after the seven columns, so positions 1 to 7 stay as Mapper reads
     // them.
     addLogicals(fields);
     return fields;
   }
   
   /**
    * The only file is DORRELIO.DBD with alias T01. There are no join files, joins, where clauses or
    * logicals.
    */
   void setFiles() {
     String sqlFile= "DORRELIO.DBD T01";
     boolean hasJoinFile=false;
     String[] sqlJoinFile= null;
     String[] sqlJoins= null;
     String sqlJoinType= null;
     String[] logicals= new String[0];
     String[] logicalFields= new String[0];
     String[][] sqlWhere= null;

     sqlFiles= new ArrayList<String>();
     // The main file is always at index 0; join files, when there are any, would follow from index
     // 1.
     sqlFiles.add(0, sqlFile);
     if (sqlJoinFile!=null) {
       for(int i=0; i<sqlJoinFile.length; i++) {
         sqlFiles.add(i+1, sqlJoinFile[i]);
       }
     }
     this.sqlJoinType= sqlJoinType;
     // When matching_records is 1 the join type becomes inner join, even though this table has no
     // join files.
     if (_appConfigGrid.matching_records==1) this.sqlJoinType= " inner join";
     this.sqlJoins= sqlJoins;
     this.sqlWhere= sqlWhere;
     this.logicals= logicals;
     this.logicalFields= logicalFields;
   }
 }

/*-------------------------------------------------
Validates the dashboard name through the external
object; a returned message marks a form error.
-------------------------------------------------*/
private boolean userMethod4(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
	boolean result = true;
	// A null record list skips the check and counts as valid.
	if (records==null)  return result;
	
	ServletContext context= this.getServletContext();
	String contextName = context.getContextPath();
	String server = Utils.getLocalServerString(request, context);
    HttpSession ses= request.getSession();
	String lib= (String)ses.getAttribute("keymrcdct");
	// Without a keymrcdct in the session, the library defaults to MRCWORKLIB, as in the other
	// helpers.
	if (lib==null) lib = "MRCWORKLIB";
	// For a local server string S and context path /ctx, this gives S/ctx/servlet/.
	server = server+contextName+"/servlet/";
	
	String[] pName1= new String[3];
	String[] pName= new String[3];
	String[] pValue= new String[3];
	DBDM00010ExtObj obj = new DBDM00010ExtObj();
	

	
	//fields validation
	//loop for lines, if grid
	int n = records.size();
	for (int i=0; i < n; i++) {
		Field field= (Field)records.get(i);
		
		
		pName1[2] = "DBDNAME";
		pName[2] = "DBDNAME";
		pValue[2] = ""+field.fldValue("DBDNAME");
		pName1[1] = "SERVER";
		pName[1] = "SERVER";
		pValue[1] = server;
		
		
		
		// Slot 0 is cleared before each call because the validator writes its message there; slot
		// 1 carries the servlet base URL and slot 2 the name.
		pValue[0] = "";
		DBDM00010ExtObj.validateName(pValue, request, lib);
		
		log.info("called obj TSTOBJ - Test Object (com.jaldelor.obj.TestObject) at: *FLDVALID.");
		// A blank or null message means the name passed; any other text sets the form error, and
		// with several records the last message replaces earlier ones.
		if (pValue[0] != null && pValue[0].trim().length() > 0) {
		  attrmnt.hasFormError= true;
		  attrmnt.getAttr().setMessage(pValue[0]);
		}
	}
	
	// This always returns true; failures are reported only through hasFormError and the message.
	return result;
}

/*-------------------------------------------------
Outputs the dashboard html for each added record.
-------------------------------------------------*/
private boolean userMethod3(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
	boolean result = true;
	ServletContext context= this.getServletContext();
    HttpSession ses= request.getSession();
	String lib= (String)ses.getAttribute("keymrcdct");
	if (lib==null) lib = "MRCWORKLIB";
	
	// The session library is read before this check, but nothing is called when records is null.
	if (records==null)  return result;
	
	String[] pName1= new String[1];
	String[] pName= new String[1];
	String[] pValue= new String[1];
	DBDM00010ExtObj obj = new DBDM00010ExtObj();
	int n = records.size();
	//loop for lines, if grid
	for (int i=0; i < n; i++) {
		Field field= (Field)records.get(i);
		
        pName1[0] = "DBDID";
		pName[0] = "TEST";
		// Only the record's DBDNAME is passed, together with the library and the servlet context.
		pValue[0]= field.getDBDNAME();
		DBDM00010ExtObj.addNew(pValue, request, lib, context);
		log.info("called obj to output dashboard html (GARTANIA.extobj.DBDM00010ExtObj) at: *AFTERACT.");
	}
	
	return result;
}

/*-------------------------------------------------
Checks record level security on the dictionary of
every record; sets a form error if denied.
-------------------------------------------------*/
private boolean userMethod2(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
	boolean result = true;
	// A null or empty list passes without asking for a security condition.
	if (records==null || records.isEmpty())  return result;
	
	
	String[] pName1= new String[1];
	String[] pName= new String[1];
	String[] pValue= new String[1];
	
	pName1[0] = "DBDLIB";
	pName[0] = "WRKLIB";
	String user = getVisitor(request).getLoginUser();
	// A missing login user, or one that contains "NOT ", is sent as the text null.
	user = (user!=null && user.indexOf("NOT ")<0) ? user : "null";
	String urlStr = "RALVOLIO.I00160s";
	// The base name has no "?", so the separator here is "?" and the result reads
	// RALVOLIO.I00160s?reqtype=9&mrcuser=<user>&datatype=<DBDLIB datatype>.
	String urlparm = (urlStr.indexOf("?") > 0) ? "&" : "?";
	urlStr+= urlparm+"reqtype=9";
	AppField fld = AppField.appFieldFromList(pName1[0], attrmnt.getAppfields());
	// Unlike doADVRECSEC, which fixes datatype at 1, this takes the datatype from the DBDLIB field
	// definition.
	urlStr += "&mrcuser=" + user + "&datatype=" + fld.datatype;
	// The condition is fetched once and then used for every record below.
	String condStr= Utils.importForUrl(request, response, urlStr);
	int i = 0;
	int n = records.size();
	// Every record in the grid is checked.
	for( ; i <  n; i++) {
		Field field= (Field)records.get(i);
		
		pValue[0] = ""+field.fldValue("DBDLIB");
		boolean ok = com.jaldelor.mnt.CheckRecLvlSec.check(condStr, pValue[0], fld.datatype);

		if (ok == false){
			attrmnt.hasFormError= true;
			String dftMode = attrmnt.appConfigMnt.default_mode;
			String msgkey="not-authorized-to-add";
			// Mode U picks the update message and mode D the delete message; any other mode,
			// including A, keeps the add message.
			if(dftMode.equals("U")){
				msgkey="not-authorized-to-update";
			}else if(dftMode.equals("D")){
				msgkey="not-authorized-to-delete";
			}
			// The text given here is used when no message is found for the key; with several
			// denied records the last message stays.
			String msg=attrmnt.mrcMsg.getMsg(msgkey,"Not authorized to this record.",null);
			attrmnt.getAttr().setMessage(msg);
		}
			
		
	}
	return result;
}

/*-------------------------------------------------
Regenerates the dashboard output list after any
action.
-------------------------------------------------*/
private boolean userMethod1(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
	boolean result = true;
	ServletContext context= this.getServletContext();
	String contextName = context.getContextPath();
	String server = Utils.getLocalServerString(request, context);
    HttpSession ses= request.getSession();
	String lib= (String)ses.getAttribute("keymrcdct");
	if (lib==null) lib = "MRCWORKLIB";
	server = server+contextName+"/servlet/";
	
	if (records==null)  return result;
	
	String[] pName1= new String[1];
	String[] pName= new String[1];
	String[] pValue= new String[1];
	DBDM00010ExtObj obj = new DBDM00010ExtObj();
	int n = records.size();
	//loop for lines, if grid
	for (int i=0; i < n; i++) {
		Field field= (Field)records.get(i);
		
        pName1[0] = "DBDID";
		pName[0] = "TEST";
		
		// Only the servlet base URL is passed; the record's own values are not used, so the same
		// call runs once per record, and not at all for an empty list.
		pValue[0]= server;
		
		DBDM00010ExtObj.main(pValue, request, lib);
		
		log.info("called obj DBDLIST - Dashboard Output List (GARTANIA.extobj.DBDM00010ExtObj) at: *AFTERACT.");
	}
	
	return result;
}

/*-------------------------------------------------
Deletes the dashboard settings and its generated
html files for each deleted record.
-------------------------------------------------*/
private boolean userMethod5(PageAttrGrid attrmnt, List<FieldMnt> records, HttpServletRequest request, HttpServletResponse response) {
		String sep = File.separator;
		ServletContext context= this.getServletContext();
		String contextName = context.getContextPath();
		String server = Utils.getLocalServerString(request, context);
		HttpSession ses= request.getSession();
		String lib= (String)ses.getAttribute("keymrcdct");
		if (lib==null) lib = "MRCWORKLIB";
		// The folder is WEB-INF/classes/<lib> under the web application's real path, with one
		// directory name then swapped by the replace below.
		String path = context.getRealPath("/WEB-INF"+sep+"classes"+sep+lib);
	    path = path.replace("mrcwebgui", "mrcjava");
		int n = records.size();
		//loop for lines, if grid
		for (int i=0; i < n; i++) {
			Field field= (Field)records.get(i);
			String dbdName = field.fldValue("DBDNAME");
			// For the name SALES the two files are SALES_d.html and SALES_dashboard.html in that
			// folder.
			File selectionDialog = new File(path + sep + dbdName+"_d" + ".html");
			File dbdHtml = new File(path + sep  + dbdName+ "_dashboard" + ".html");
			//db
			DBDSETTING.delete(dbdName, lib, request);
			// If either file resolves outside the folder, both file deletions for that record are
			// skipped.
			if (!insideFolder(path, dbdHtml) || !insideFolder(path, selectionDialog)) {
				continue;
			}
			
			//dashboard html
		    try {
		    	// forceDelete throws an IOException when the file is missing; it is printed and
		    	// the loop goes on with the selection dialog file.
		    	FileUtils.forceDelete(dbdHtml);
			} catch (IOException e) {
				e.printStackTrace();
			}
		    
		    //selection dialog html
		    try {
		    	FileUtils.forceDelete(selectionDialog);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// This always returns true, whatever the deletes did.
		return true;
}

private static boolean insideFolder(String base, File file) {
	try {
		// The trailing separator stops a sibling folder from matching: with base /w/lib,
		// /w/lib/x.html passes but /w/lib2/x.html fails, and a name that resolves upward through
		// .. also fails.
		String dir = new File(base).getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dir);
	} catch (IOException e) {
		// A path that cannot be made canonical counts as outside, so its file is not deleted.
		return false;
	}
}


} //end of class
