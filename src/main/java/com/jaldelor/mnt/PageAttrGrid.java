/*
 * Holds the state of a multi-row maintenance grid page and works out which posted rows are new,
 * changed or marked for deletion. The constructor wraps a PageAttr, takes its field list and
 * registers itself on it. Posted column values are spread across rows by setUpdateRecords and
 * setAddRecords. changedRecords then pairs recordsForm with recordsSave by index, using rowChanged
 * and fldChanged. setAppfieldsMnt reads date patterns from appConfigMnt, so that field must be
 * assigned first. Most remaining members are plain accessors, and several delegate to the wrapped
 * PageAttr.
 */
package com.jaldelor.mnt;

import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.UserAction;
import com.jaldelor.model.AppConfigGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.AppRuntimeProperties;
import com.jaldelor.workflow.ApplicationMetadata;
import com.dalvalix.common.FileUpload;
import com.dalvalix.common.MrcMsg;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Extends PageAttr but also wraps a separate PageAttr in attr, so page name, message, debug,
 * errors, locale, app and library are read from the wrapped object, not from inherited state.
 */
public class PageAttrGrid extends PageAttr {
	private static final long serialVersionUID = 2556232416702834011L;
	private PageAttr attr;
	private List<AppField> appfields; 
	private List<AppField> appfieldsData; 
	private List<AppFieldMnt> appfieldsMnt;	
	/**
	 * Rows as first loaded; changedRecords and setUpdateRecords use its size as the expected row
	 * count for the posted data.
	 */
	private List records ;
	/**
	 * Paired by index with recordsForm; rowChanged writes values back into these entries when a
	 * difference is found.
	 */
	private List<FieldMnt> recordsSave;	//need to save table records data, 
	private List<FieldMnt> recordsForm;	//need serialize for posted data, field value in form format 
	
	private List<FieldMnt> recordsAdd; //add page, so only add data not in db yet 
	/**
	 * Positions within recordsForm of the rows found changed; stays null until changedRecords
	 * passes its size check.
	 */
	private List<Integer> changedRecordIndexes;
	/**
	 * Entries must be strings such as "2", because deleteRecords looks each row up as "" + i.
	 */
	public List dltRowNum;
	public AppConfigGrid  appConfigMnt;
	public String mntAction;
	
	public String _library;
	public int _appNumber;
	public String _appName;
	public String _skeleton;
	public Visitor visitor;
	
	public MrcMsg mrcMsg;
	public boolean hasFormError; 
	
	private String all_redir;
	private String add_redir;
	private String upd_redir;
	private String dlt_redir;
	
	private String all_message;
	private String add_message;
	private String update_message;
	private String delete_message;
	
	public boolean redirected;
	
	public String view_select_list;
	public int templateVersion;
	public int ajaxForm;

	
	public boolean isAddGrid;
	/**
	 * Links itself back through attr.setAttrmnt so the wrapped attributes can reach this grid;
	 * recordsForm, recordsSave, records and appfieldsMnt stay null until their setters run.
	 */
	public PageAttrGrid(PageAttr attr) {
		this.attr=attr;
		appfields = attr.getAppfields();
		recordsAdd = new ArrayList<>();
		dltRowNum = new ArrayList<>();
		attr.setAttrmnt(this);
	}
	public List<AppField> appFields() {
		return appfields;
	}
	
	
	/**
	 * Keeps the add-page rows that have at least one non-blank editable value; for example, three
	 * rows of which only the second has a value yield a one-element list.
	 */
	public List<FieldMnt> addRecords(){
		List<FieldMnt> toAddRecords = new ArrayList<FieldMnt>();	
		int n = recordsAdd.size();
		for(int i=0;i<n;i++){
			FieldMnt fldForm=recordsAdd.get(i);
			if (rowBlank(fldForm)) continue;
			toAddRecords.add(fldForm);
		}
		return toAddRecords;
	}
	/**
	 * Looks values up by name(), not nameAlias(), and returns false at the first editable field
	 * with non-whitespace text; with no editable fields the row counts as blank.
	 */
	public boolean rowBlank(FieldMnt fldForm){
		  boolean blank = true;
		  int n = appfieldsMnt.size();
		  for(int i=0;i<n;i++){
			  AppFieldMnt appfldm = appfieldsMnt.get(i);
			  if (!appfldm.isEditable()) continue;
			  String valForm=fldForm.fldValue(appfldm.name());
			  if (valForm!=null && valForm.trim().length()>0) {
				  blank = false;
				  return blank;
			  }
		  }
		  return blank;
	}
	
	/**
	 * Filters the posted rows with rowToAdd, so a row whose values are only zeros or blanks is not
	 * returned.
	 */
	public List<FieldMnt> addedRecords(){
		List<FieldMnt> addRecords = new ArrayList<FieldMnt>();	
		int n = recordsForm.size();
		for(int i=0;i<n;i++){
			FieldMnt fldForm=recordsForm.get(i);
			if (rowToAdd(fldForm)) {
				addRecords.add(fldForm);
			}
		}
		return addRecords;
	}
	
	/**
	 * On a size mismatch it sets a generic page message and returns an empty list without touching
	 * changedRecordIndexes. recordsSave is read by the same index, so it must be at least as long
	 * as recordsForm.
	 */
	public List<FieldMnt> changedRecords(){
		
		List<FieldMnt> changedRecords = new ArrayList<FieldMnt>();
		if (records.size()!=recordsForm.size()) {
			this.getAttr().setMessage("Error occured. Check log for details." );
			return changedRecords;
		}
		
		List<Integer> changedIndexes = new ArrayList<Integer>();	
		int n = recordsForm.size();
		for(int i=0;i<n;i++){
			FieldMnt fldForm=recordsForm.get(i);
			FieldMnt fldDb=recordsSave.get(i);
			// rowChanged may write into fldDb as a side effect, so calling this and
			// changedRecordsBefore both repeats those writes.
			boolean changed=rowChanged(fldForm, fldDb);
			if (changed) {
				changedRecords.add(fldForm);
				changedIndexes.add(i);
			}
		}
		changedRecordIndexes=changedIndexes;
		return changedRecords;
	}
	
	/**
	 * Same pairing as changedRecords but returns the saved rows, for a before-image of each
	 * change; it does not update changedRecordIndexes.
	 */
	public List<FieldMnt> changedRecordsBefore(){
		List<FieldMnt> changedRecordsB = new ArrayList<FieldMnt>();	
		if (records.size()!=recordsForm.size()) {
			this.getAttr().setMessage("Error occured. Check log for details." );				
			return changedRecordsB;
		}
		int n = recordsForm.size();
		for(int i=0;i<n;i++){
			FieldMnt fldForm=recordsForm.get(i);
			FieldMnt fldDb=recordsSave.get(i);
			boolean changed=rowChanged(fldForm, fldDb);
			if (changed) {
				changedRecordsB.add(fldDb);
			}
		}
		return changedRecordsB;
	}

	
	/**
	 * The local list shadows the records field. With dltRowNum holding "0" and "2" and three
	 * posted rows, rows 0 and 2 are returned.
	 */
	public List<FieldMnt> deleteRecords(){
		List<FieldMnt> records = new ArrayList<FieldMnt>();		
		int n = recordsForm.size();
		for(int i=0;i<n;i++){
			if(dltRowNum.contains( "" + i)){
			    FieldMnt fldForm=recordsForm.get(i);
			    records.add(fldForm);
			    continue;
			}								
		}
		return records;
	}
	/**
	 * Joins the trimmed values of editable, non-audit fields, read by nameAlias(), and strips
	 * every '0' character; the row qualifies only if something remains. Values "0" and "" give ""
	 * and are skipped, while "10" leaves "1" and is added. Each value must be non-null, since it
	 * is trimmed directly.
	 */
	public boolean rowToAdd(FieldMnt fldForm){
		  boolean canAdd = false;
		  String valAll="";
		  int n = appfieldsMnt.size();
		  for(int i=0;i<n;i++){
			  AppFieldMnt appfldm = appfieldsMnt.get(i);
			  if (!appfldm.isEditable()) continue;
			  if (appfldm.isAuditField()) continue;
			  String valForm=fldForm.fldValue(appfldm.nameAlias()).trim();
			  valAll +=valForm;
		  }
		  String check = StringUtils.replace(valAll,"0", "");
		  if (!check.equals("")) {
			  canAdd = true;
		  }
		  return canAdd;
	}
	/**
	 * Skips key, non-editable and audit fields and compares the rest, reading form values with
	 * fldValue and saved values with fldValue0. It does not stop at the first difference, so every
	 * field is visited and each changed one has its saved string written back into fldDb.
	 */
	public boolean rowChanged(FieldMnt fldForm, FieldMnt fldDb ) {
		  boolean changed = false;		  
		  int n = appfieldsMnt.size();
		  for(int i=0;i<n;i++){
			  AppFieldMnt appfldm = appfieldsMnt.get(i);
			  if (appfldm.isKey()) continue;
			  if (!appfldm.isEditable()) continue;
			  if (appfldm.isAuditField()) continue;
			  String valForm=fldForm.fldValue(appfldm.nameAlias());
			  String valDb=fldDb.fldValue0(appfldm.nameAlias());
			  if (appfldm.isDate) {
				 Date datefr=fldForm.getDateFieldValue(appfldm.nameAlias());
				 Date datedb=fldDb.getDateFieldValue(appfldm.nameAlias());
				 // Both parsed values missing means no change for this field.
				 if (datefr==null && datedb==null) continue;
				 // When exactly one side parses, the empty branch falls through to the later type
				 // checks and finally to the text comparison in fldChanged.
				 if (datefr==null || datedb==null) {}
				 else {
					 int comp=datefr.compareTo(datedb);
					 boolean ifChanged =  comp==0 ? false : true; 				
					 if (ifChanged) {
						 fldDb.setValue(appfldm.nameAlias(), valDb);
						 changed=true;
					 }
					 // The parsed comparison decides date fields, so the text comparison below is
					 // not reached for them.
					 continue;
				 }
			  }
			  if (appfldm.isTime) {
					 Time datefr=fldForm.getTimeFieldValue(appfldm.nameAlias());
					 Time datedb=fldDb.getTimeFieldValue(appfldm.nameAlias());
					 if (datefr==null && datedb==null) continue;
					 if (datefr==null || datedb==null) {}
					 else {
						 int comp=datefr.compareTo(datedb);
						 boolean ifChanged =  comp==0 ? false : true; 						 
						 if (ifChanged) {
							 fldDb.setValue(appfldm.nameAlias(), valDb);
							 changed=true;
						 }
						 // Same parsed comparison as for dates, applied to time values.
						 continue;
					 }
				  }
			  if (appfldm.isTimestamp) {
					 Timestamp datefr=fldForm.getTimestampFieldValue(appfldm.nameAlias());
					 Timestamp datedb=fldDb.getTimestampFieldValue(appfldm.nameAlias());
					 if (datefr==null && datedb==null) continue;
					 if (datefr==null || datedb==null) {}
					 else {
						 int comp=datefr.compareTo(datedb);
						 boolean ifChanged =  comp==0 ? false : true; 						 
						 if (ifChanged) {
							 fldDb.setValue(appfldm.nameAlias(), valDb);
							 changed=true;
						 }
						 // Same parsed comparison again, applied to timestamp values.
						 continue;
					 }
				  }
			  boolean fldChanged = fldChanged(valForm, valDb, appfldm);			  
			  if (fldChanged) {
				  fldDb.setValue(appfldm.nameAlias(), valDb);
				  changed=true;
			  }
		 }
		  return changed;
	}
	/**
	 * A non-zero datatype is compared as trimmed text; datatype 0 is compared numerically. For
	 * datatype 40, a 19-character form value gets ".0" appended when the saved value is longer, so
	 * a 19-character value against a 21-character one matches if the rest agrees.
	 */
	public boolean fldChanged(String valForm, String valDb, AppFieldMnt appfldm) {
		  boolean changed = false;
		  int datatype=appfldm.datatype();
		  if (datatype!=0) {
			  valForm = valForm.trim();
			  valDb = valDb.trim();
			  if (datatype==40) {
				  if (valForm.length()==19 && valForm.length()<valDb.length()) valForm+=".0";
			  }
			  if (!valForm.equals(valDb)) changed=true;
			  return changed ;
		  }
		  // Blank input becomes "0", so an empty field equals a saved zero; valDb must be a valid
		  // number or the BigDecimal constructor throws NumberFormatException.
		  valForm= MntUtil.toNumber(valForm);
		  if ( valForm.trim().length() == 0 ) valForm = "0";
		  int decimal=appfldm.decimalLength();
		  BigDecimal numForm = new BigDecimal(valForm);
		  numForm.setScale(decimal, BigDecimal.ROUND_HALF_UP);
		  BigDecimal numDb = new BigDecimal(valDb);
		  numDb.setScale(decimal, BigDecimal.ROUND_HALF_UP);
		  // compareTo ignores scale, so "1.50" and "1.5" count as unchanged.
		  int comp=numForm.compareTo(numDb);
	      if (comp != 0) {
	    	  changed=true;
	      }
	      return changed;
	}
	
	/**
	 * Applies one column of posted values to recordsForm, row i getting formValues[i]. The array
	 * is ignored when null or when its length differs from records. Both value and value_o are set
	 * under nameAlias().
	 */
	public void setUpdateRecords(AppFieldMnt appfldmnt, String[] formValues){
		  if (formValues == null){ return;}
		  if (formValues.length != records.size()) { return; }
		  int n=formValues.length;
		  for (int i=0;i<n;i++) {
			  FieldMnt fldm = recordsForm.get(i);
			  String value = formValues[i];
			  fldm.setValue(appfldmnt.nameAlias(), value);
			  fldm.setValue_o(appfldmnt.nameAlias(), value);
		  }
	}
	/**
	 * Writes under name(), not nameAlias(); the array must not be longer than recordsAdd or get
	 * throws IndexOutOfBoundsException.
	 */
	public void setAddRecords(AppFieldMnt appfldmnt, String[] formValuesAdd){
		  if (formValuesAdd == null){ return;}
		  int n=formValuesAdd.length;
		  for (int i=0;i<n;i++) {
			  FieldMnt fldm = recordsAdd.get(i);
			  String value=formValuesAdd[i];
			  fldm.setValue(appfldmnt.name(), value);
		  }
         
	}

	/**
	 * Fills every add row with each editable field's non-blank default, overwriting earlier
	 * values; defaultValue must be non-null because it is trimmed.
	 */
	public void setDefaultValue(){		
		  int n = appfieldsMnt.size();
		  for(int i=0;i<n;i++){
			  AppFieldMnt appfldm = appfieldsMnt.get(i);
			  if (!appfldm.isEditable()) continue;
			  if (appfldm.defaultValue.trim().length()==0) continue;
			  int m = recordsAdd.size();
			  for(int j=0;j<m;j++) {
			      FieldMnt fldmnt=recordsAdd.get(j);
				  fldmnt.setValue(appfldm.name(), appfldm.defaultValue);
			  }  
		  }  
	}
	/**
	 * Only the value 2 disables; any other value, including 0, allows the action. The same rule
	 * applies to delete and view below.
	 */
	public Boolean getAllowUpdate(){
		if (appConfigMnt.allow_update==2) {
			return false;			
		}
		return true;
	}
	public Boolean getAllowDelete(){
		if (appConfigMnt.allow_delete==2) {
			return false;			
		}
		return true;
	}
	public Boolean getAllowView(){
		if (appConfigMnt.allow_view==2) {
			return false;			
		}
		return true;
	}

	
	 public int maxRows() {
		 return attr.getMax_rows();
	 }


	
	 
	 
	 public List<AppField> getAppfields() {
		return appfields;
	}

	public List<AppFieldMnt> getAppfieldsMnt(){
	  return appfieldsMnt;  
	}
	  
	/**
	 * Copies the database date, timestamp and time patterns from appConfigMnt onto each field's
	 * AppField, so appConfigMnt must be set before this call; a null list is stored and nothing
	 * else happens.
	 */
	public void setAppfieldsMnt(List<AppFieldMnt> appfieldsMnt) {
		this.appfieldsMnt = appfieldsMnt;
		if (appfieldsMnt==null) return;
		
		
		for (int i=0;i< appfieldsMnt.size(); i++) {
			AppFieldMnt fldm =appfieldsMnt.get(i);
			AppField appField = fldm.getAppField();
			appField.dBDatePattern = appConfigMnt.dBDatePattern;			
			appField.dBTimestampPattern = appConfigMnt.dBTimestampPattern;
			appField.dBTimePattern = appConfigMnt.dBTimePattern;
		}
	}
	/**
	 * Stops at the first auto-id field; a null field list yields false.
	 */
	public boolean hasIdentityCol(){
		boolean has = false;
		List<AppFieldMnt> appfieldsMnt=getAppfieldsMnt();
		if (appfieldsMnt==null) return has;
		for ( AppFieldMnt fld:appfieldsMnt) {
			if (fld.isAutoId()) {
				has=true;
				break;				
			}
		}
		return has;
	}

	public List getRecords() {
		return this.records;
	}

	public void setRecords(List objs) {
		this.records = objs;
	}

	public List getRecordsAdd() {
		return recordsAdd;
	}

	public void setRecordsAdd(List recordsAdd) {
		this.recordsAdd = recordsAdd;
	}
	public PageAttr getAttr() {
		return attr;
	}
	
	public List getRecordsForm() {
		return recordsForm;
	}
	public void setRecordsForm(List recordsForm) {
		this.recordsForm = recordsForm;
	}


	public String getAll_redir() {
		return all_redir;
	}
	public void setAll_redir(String all_redir) {
		this.all_redir = all_redir;
	}
	
	
	public String getUpd_redir() {
		return upd_redir;
	}
	public void setUpd_redir(String upd_redir) {
		this.upd_redir = upd_redir;
	}
	public String getDlt_redir() {
		return dlt_redir;
	}
	public void setDlt_redir(String dlt_redir) {
		this.dlt_redir = dlt_redir;
	}
	
	
	public String getAdd_redir() {
		return add_redir;
	}
	public void setAdd_redir(String add_redir) {
		this.add_redir = add_redir;
	}
	public List getRecordsSave() {
		return recordsSave;
	}
	public void setRecordsSave(List recordsSave) {
		this.recordsSave = recordsSave;
	}
	public String getView_select_list() {
		return view_select_list;
	}
	public void setView_select_list(String view_select_list) {
		this.view_select_list = view_select_list;
	}
	public int getTemplateVersion() {
		return templateVersion;
	}
	public void setTemplateVersion(int templateVersion) {
		this.templateVersion = templateVersion;
	}
	public int getAjaxForm() {
		return ajaxForm;
	}
	public void setAjaxForm(int ajaxForm) {
		this.ajaxForm = ajaxForm;
	}
	
	public int getOne_step() {
		return one_step;
	}
	public void setOne_step(int one_step) {
		this.one_step = one_step;
	}
	
	public int getAct_rule() {
		return act_rule;
	}
	public void setAct_rule(int act_rule) {
		this.act_rule = act_rule;
	}
	
	
	public int getRecpos() {
		return recpos;
	}
	public void setRecpos(int recpos) {
		this.recpos = recpos;
	}
	
	
	
	
	
	
	
	public int getWork_with() {
		return work_with;
	}
	public void setWork_with(int work_with) {
		this.work_with = work_with;
	}
	private String pageName1="";
	private int one_step=0;
	private int act_rule=0;
	private int recpos=0;
	private int work_with=0;
	private UserAction userAction;

	public String getPageName1() {
		// Null or blank names pass through unchanged, as does any name when the
		// pagename_extensions property is empty. Otherwise the comma-separated entries are matched
		// as case-insensitive suffixes without trimming, so with ".html,.jsp" the name "Main.JSP"
		// passes and "main.php" returns "". A space after a comma becomes part of the next entry.
		if (pageName1== null || pageName1.isBlank()) return pageName1;
			
		String extensions = AppRuntimeProperties.getProperty("pagename_extensions","");
		if (extensions.equals("")) return pageName1;
		String[] extAy =extensions.split(",");
		
		
		for (String ext:extAy) {
			if (pageName1.toLowerCase().endsWith(ext.toLowerCase())) return pageName1;			
		}
		System.out.println("Pagename: " + pageName1 + " contains an unauthorized extension per the pagename_extensions property list");
		return "";
	}
	public void setPageName1(String pageName1) {
		this.pageName1 = pageName1;
	}
	public String getPageName(){
		return getAttr().getPageName();
	}
	public String getMessage() {
		return getAttr().getMessage();
	}
	public int getDebug() {
		return getAttr().getDebug();
	}
	
	public String getDebugInfo() {
		return getAttr().getDebugInfo();
	}


	public UserAction getUserAction() {
		return userAction;
	}


	public void setUserAction(UserAction userAction) {
		this.userAction = userAction;
	}

	/**
	 * Needs userAction to be set first, or this throws NullPointerException.
	 */
	public String getAction_mode() {
		return userAction.getActionMode();
	}
	private FieldMnt fieldMntBlank;
	private SqlStatement sqlstmt;	
	public FieldMnt getFieldMntBlank() {
		return fieldMntBlank;
	}
	public void setFieldMntBlank(FieldMnt fieldMntBlank) {
		this.fieldMntBlank = fieldMntBlank;
	}
	public SqlStatement getSqlstmt() {
		return sqlstmt;
	}
	public void setSqlstmt(SqlStatement sqlstmt) {
		this.sqlstmt = sqlstmt;
	}

	public List<AppField> getAppfieldsData() {
		return appfieldsData;
	}
	public void setAppfieldsData(List<AppField> appfieldsData) {
		this.appfieldsData = appfieldsData;
	}
	public FileUpload fileUploader; 
	private Map<String, Object> pageDataMapMnt;
	public Map<String, Object> getPageDataMapMnt() {
		return pageDataMapMnt;
	}
	public void setPageDataMapMnt(Map<String, Object> pageDataMapMnt) {
		this.pageDataMapMnt = pageDataMapMnt;
	}
	private String radios="";
	public String getRadios() {
		return radios;
	}
	public void setRadios(String radios) {
		this.radios = radios;
	}
	private String sqlError;
	public String getSqlError() {
		return sqlError;
	}
	public void setSqlError(String sqlError) {
		this.sqlError = sqlError;
	}
	public int hideHeaderFooter;
	public int getHideHeaderFooter() {
	return hideHeaderFooter;
	 }
	public void setHideHeaderFooter(int hideHeaderFooter) {
	this.hideHeaderFooter = hideHeaderFooter;
	}
	
	private String message1;
	public String getMessage1() {
	return message1;
	 }
	public void setMessage1(String message1) {
	this.message1 = message1;
	}
	public int getAdvancedOptions(){
		return getAttr().getAdvancedOptions();
	}
	private String mpowerRoot;
	public String getMpowerRoot() {
		return mpowerRoot;
	}
	public void setMpowerRoot(String mpowerRoot) {
		this.mpowerRoot = mpowerRoot;
	}
	
	public String emailID;
	public String getEmailID() {
		return emailID;
	}
	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}
	
	
	
	
	
	public String getAll_message() {
		return all_message;
	}
	public void setAll_message(String all_message) {
		this.all_message = all_message;
	}
	public String getAdd_message() {
		return add_message;
	}
	public void setAdd_message(String add_message) {
		this.add_message = add_message;
	}
	public String getUpdate_message() {
		return update_message;
	}
	public void setUpdate_message(String update_message) {
		this.update_message = update_message;
	}
	public String getDelete_message() {
		return delete_message;
	}
	public void setDelete_message(String delete_message) {
		this.delete_message = delete_message;
	}
	public String[] secureDictionaryList;
	public String[] getSecureDictionaryList() {
		return secureDictionaryList;
	}
	public void setSecureDictionaryList(String[] secureDictionaryList) {
		this.secureDictionaryList = secureDictionaryList;
	}
	
	
	
	private boolean parentChildDelete;
	public boolean isParentChildDelete() {
		return parentChildDelete;
	}
	public void setParentChildDelete(boolean parentChildDelete) {
		this.parentChildDelete = parentChildDelete;
	}
	private String mode;
	public String getMode() {
		// An unset mode reads as "view".
		if (mode==null) return "view";
		return mode;
	}
	public void setMode(String mode) {
		this.mode = mode;
	}
	/**
	 * Errors live on the wrapped attributes, so whatever is recorded there shows up through this
	 * grid.
	 */
	public Map<String, String> getErrors(){
		return getAttr().getErrors();
		
	}
	public String getFieldErrors(){
		return getAttr().getFieldErrors();
		
	}
	private String auditAction;

	public String getAuditAction() {
		return auditAction;
	}
	/**
	 * Overrides the inherited value so locale follows the wrapped attributes.
	 */
	@Override
	public String getLocale() {
		return getAttr().getLocale();
	}
	public void setAuditAction(String auditAction) {
		this.auditAction = auditAction;
	}
	private String auditBeforeAfter;

	public String getAuditBeforeAfter() {
		return auditBeforeAfter;
	}
	public void setAuditBeforeAfter(String auditBeforeAfter) {
		this.auditBeforeAfter = auditBeforeAfter;
	}
	private long generatedId;

	public long getGeneratedId() {
		return generatedId;
	}
	public void setGeneratedId(long generatedId) {
		this.generatedId = generatedId;
	}
	private int gotoUpdate;

	public int getGotoUpdate() {
		return gotoUpdate;
	}
	public void setGotoUpdate(int gotoUpdate) {
		this.gotoUpdate = gotoUpdate;
	}
	private boolean parentChildCopy = false;
	
	public boolean isParentChildCopy() {
		return parentChildCopy;
	}
	public void setParentChildCopy(boolean parentChildCopy) {
		this.parentChildCopy = parentChildCopy;
	}
	
	private String parentChildPairs;
	public String getParentChildPairs() {
		return parentChildPairs;
	}
	public void setParentChildPairs(String parentChildPairs) {
		this.parentChildPairs = parentChildPairs;
	}
	private ApplicationMetadata appJsonObj;
	

	public ApplicationMetadata getAppJsonObj() {
		return appJsonObj;
	}
	public void setAppJsonObj(ApplicationMetadata appJsonObj) {
		this.appJsonObj = appJsonObj;
	}
	private String screenId="";

	public String getScreenId() {
		return screenId;
	}
	public void setScreenId(String screenId) {
		this.screenId = screenId;
	}
	/**
	 * Null until changedRecords completes a size-matched comparison or a caller sets it.
	 */
	public List<Integer> getChangedRecordIndexes() {
		return changedRecordIndexes;
	}
	public void setChangedRecordIndexes(List<Integer> changedRecordIndexes) {
		this.changedRecordIndexes = changedRecordIndexes;
	}
	
	/**
	 * Both overrides route to the wrapped attr, so app and library stored on this object's own
	 * inherited state are not returned.
	 */
	@Override
	public String getApp() {
		return attr.getApp();
	}
	@Override
	public String getLibrary() {
		return attr.getLibrary();
	}
	
	private String llmResponse;

	public String getLlmResponse() {
		return llmResponse;
	}
	public void setLlmResponse(String llmResponse) {
		this.llmResponse = llmResponse;
	}
	private boolean returnLLMMessage;
	public boolean isReturnLLMMessage() {
		return returnLLMMessage;
	}
	public void setReturnLLMMessage(boolean returnLLMMessage) {
		this.returnLLMMessage = returnLLMMessage;
	}


}
