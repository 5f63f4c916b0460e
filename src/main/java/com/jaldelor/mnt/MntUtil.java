/*
 * Copies a grid maintenance form's posted values into the per-row FieldMnt records and the
 * AppFieldMnt definitions held by a PageAttrGrid. It also stamps audit columns, marks the chosen
 * option in select HTML, normalizes number and blank strings, and redirects the response. It
 * computes auto-sequence key values by running each field's SQL through a JDBC template from
 * SpringStore, using the datasource in the grid's AppConfigRet. All state lives in the
 * PageAttrGrid passed in; the only instance field is the MrcDateTime used by the audit date and
 * time branches, so the static helpers need no instance.
 */
package com.jaldelor.mnt;

import com.jaldelor.dbo.SpringStore;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.UserAction;
import com.jaldelor.mnt_upload.UploadUtil;
import com.jaldelor.mntsql.SqlBuilderAutoseq;
import com.jaldelor.mntsql.SqlBuilderCheckAutoseq;
import com.jaldelor.model.AppConfigRet;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.sqlstmt.SqlUtil;
import com.jaldelor.sqlstmt.dmsql.IClientSqlBuilder;
import com.jaldelor.util.UserSessionPrivileges;
import com.jaldelor.util.Utils;
import com.dalvalix.common.DescContains;
import com.dalvalix.common.FileUpload;
import com.dalvalix.util.MrcDateTime;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;

/** 
 * Mnt Utilities 
 */
public class MntUtil implements Serializable{
	
	private final static Logger log = LogManager.getLogger(MntUtil.class);
	
	/**
	 * Shared by both setAuditValue overloads to work out a date/time type from a field's
	 * description, datatype and length and to build its default current value.
	 */
	private MrcDateTime mrcDateTime = new MrcDateTime();
	
	/** 
	 * get the data maintenance form requests entered by the user.
	 * @param  request HttpServletRequest
	 * @param  attrmnt page attribute object
	 */
	public void getRequests(HttpServletRequest request,PageAttrGrid attrmnt){
		MUtil.setRedirectFromFormAndProperty(request,attrmnt);
		// Each posted deleterow value is appended to attrmnt.dltRowNum as a row-number string; a
		// missing parameter adds nothing, and a repeated number is appended again.
		String  dltRows[]  = com.jaldelor.http.Util.getRequestParams(request,"deleterow",null);
		if(dltRows!=null && dltRows.length>0){
			for(int i=0;i<dltRows.length;i++){
				String num=dltRows[i];
				attrmnt.dltRowNum.add(num);
			}
		}
		List<AppFieldMnt> appfieldsMnt=attrmnt.getAppfieldsMnt();
		int n=appfieldsMnt.size();
		for(int i=0;i<n;i++){
			AppFieldMnt appfldmnt=appfieldsMnt.get(i);
			String nameUpd=appfldmnt.nameAlias();
			// All values posted under the field's alias go to setUpdateRecords as one array, or
			// null when the field was not posted.
			String formValuesUpd[]= com.jaldelor.http.Util.getRequestParams(request,nameUpd,null);
			attrmnt.setUpdateRecords(appfldmnt,formValuesUpd);
		}
		//setting form field values from html to FieldMnts
		List<FieldMnt> recordsForm=attrmnt.getRecordsForm();
		int n1=recordsForm.size();
		for(int i=0;i<n1;i++){
			FieldMnt fldm=recordsForm.get(i);
			int m=appfieldsMnt.size();
			for(int j=0;j<m;j++){
				AppFieldMnt appfldmnt=appfieldsMnt.get(j);
				// Row values are posted as alias + "_row" + row index, so field CUSNO in the third
				// record is read from "CUSNO_row2"; the index is the record's position in
				// recordsForm.
				String nameplus=appfldmnt.nameAlias()+"_row"+i;
				String formValue= com.jaldelor.http.Util.getRequestParam(request,nameplus,null);
				String rls=appfldmnt.relation;
				// A radio button or check box that was not posted becomes a single space, and a
				// check box posted with an empty value becomes "Y"; both the current and original
				// values get the same text.
				if(rls.equals("RD") || rls.equals("CK")){  //radio button & check box
					if(formValue==null){
						formValue=" ";
					}else if(rls.equals("CK") && formValue.equals("")){
						formValue="Y";
					}
					fldm.setValue(appfldmnt.nameAlias(),formValue);
					fldm.setValue_o(appfldmnt.nameAlias(),formValue);
				}else{
					// Other field types are overwritten only when their row parameter is present,
					// so records keep their existing values otherwise.
					if(formValue!=null){
						fldm.setValue(appfldmnt.nameAlias(),formValue);
						fldm.setValue_o(appfldmnt.nameAlias(),formValue);
					}
				}
			}
		}
		//if locale was set up then pass the locale to the fields
		String localeStr=Util.locale(request);
		// The locale and the requested library are pushed to the AppFields only when a non-blank
		// locale is set.
		if(localeStr.trim().length()>0){
			int n2=appfieldsMnt.size();
			for(int i=0;i<n2;i++){
				AppFieldMnt appfldmnt=appfieldsMnt.get(i);
				AppField fld=appfldmnt.getAppField();
				fld.localeStr=localeStr;
				fld.setOrigLibrary(Util.getRequestedLibrary(request));
			}
		}
	}
	
	/**
	 * get the data maintenance form requests entered by the user.
	 * @param  request HttpServletRequest
	 * @param  attrmnt page attribute object
	 */
	public void getRequestsAdd(HttpServletRequest request,PageAttrGrid attrmnt){
		attrmnt.setAll_redir(UploadUtil.getRequestParam(request,"all_redir",null));
		MUtil.setRedirectFromFormAndProperty(request,attrmnt);
		List<AppFieldMnt> appfieldsMnt=attrmnt.getAppfieldsMnt();
		List<FieldMnt> recordsForm=attrmnt.getRecordsForm();
		int n=appfieldsMnt.size();
		for(int i=0;i<n;i++){
			AppFieldMnt appfldmnt=appfieldsMnt.get(i);
			String name=appfldmnt.nameAlias();
			// The k-th posted value goes to the k-th record, so recordsForm must hold at least as
			// many records as values posted for any one field, or get(k) throws
			// IndexOutOfBoundsException; fields not posted are skipped.
			String formValues[]= UploadUtil.getRequestParams(request,name,null);
			if(formValues==null){
				continue;
			}
			int m=formValues.length;
			for(int k=0;k<m;k++){
				FieldMnt fldm=recordsForm.get(k);
				String value=formValues[k];
				fldm.setValue(appfldmnt.nameAlias(),value);
			}
		}
		//setting form field values from html to FieldMnts
		int n1=recordsForm.size();
		for(int i=0;i<n1;i++){
			FieldMnt fldm=recordsForm.get(i);
			int m=appfieldsMnt.size();
			for(int j=0;j<m;j++){
				AppFieldMnt appfldmnt=appfieldsMnt.get(j);
				// This second pass handles only radio buttons and check boxes, overwriting what
				// the first pass set with the row-suffixed parameter; unlike getRequests, the
				// original value is not set here.
				if(appfldmnt.relation.equals("RD") || appfldmnt.relation.equals("CK")){
					String nameplus=appfldmnt.nameAlias()+"_row"+i;
					String formValue= UploadUtil.getRequestParam(request,nameplus,null);
					if(formValue==null){
						formValue=" ";
					}else if(appfldmnt.relation.equals("CK") && formValue.equals("")){
						formValue="Y";
					}
					fldm.setValue(appfldmnt.nameAlias(),formValue);
				}
			}
		}
		//if locale was set up then pass the locale to the fields
		String localeStr=Util.locale(request);
		if(localeStr.trim().length()>0){
			int n2=appfieldsMnt.size();
			for(int i=0;i<n2;i++){
				AppFieldMnt appfldmnt=appfieldsMnt.get(i);
				AppField fld=appfldmnt.getAppField();
				fld.localeStr=localeStr;
				fld.setOrigLibrary(Util.getRequestedLibrary(request));
			}
		}
		// A FileUpload is created only when some field is an upload field, using the configured
		// directory and maximum size, and it then reads the upload items from this request.
		if(AppField.hasUpload(attrmnt.getAppfields())){
			String uploadDir  = attrmnt.appConfigMnt.upload_dir;
			int allowedSize   = attrmnt.appConfigMnt.upload_max_size;
			attrmnt.fileUploader = new FileUpload(uploadDir,allowedSize);			
			attrmnt.fileUploader.setUploadItems(request);		
			attrmnt.fileUploader.setUpload_auto_rename(attrmnt.appConfigMnt.upload_auto_rename);
		}
	}

	/** set value for audit fields (user, ip, program, date, time, custom)
	 */
	public void setAuditValue(HttpServletRequest request,PageAttrGrid attrmnt){
		List auditFields=AppFieldMnt.auditFields(attrmnt.getAppfieldsMnt());
		if(auditFields.size()==0){
			return;
		}
		// h_offset stays 0 here and is passed unchanged to getDefaultDatetime.
		int h_offset=0;
		int n=auditFields.size();
		for(int i=0;i<n;i++){
			AppFieldMnt appfldmnt=(AppFieldMnt)auditFields.get(i);
			String desc=appfldmnt.desc();
			// Keywords are tested in the order user, IP, program, date, time, custom; the first
			// group found in the description decides the value, and add, change and modify
			// keywords are treated alike in this overload.
			if(desc.indexOf(DescContains.KW_ADDUSER)>=0 || desc.indexOf(DescContains.KW_CHGUSER)>=0|| desc.indexOf(DescContains.KW_MDFUSER)>=0){
				appfldmnt.value1=attrmnt.visitor.getUser();
			}else if(desc.indexOf(DescContains.KW_ADDIP)>=0 || desc.indexOf(DescContains.KW_CHGIP)>=0|| desc.indexOf(DescContains.KW_MDFIP)>=0){
				appfldmnt.value1=attrmnt.visitor.getRemoteHost();
			}else if(desc.indexOf(DescContains.KW_ADDPGM)>=0 || desc.indexOf(DescContains.KW_CHGPGM)>=0|| desc.indexOf(DescContains.KW_MDFPGM)>=0){
				appfldmnt.value1=attrmnt._appName;
			}else if(desc.indexOf(DescContains.KW_ADDDATE)>=0 || desc.indexOf(DescContains.KW_CHGDATE)>=0|| desc.indexOf(DescContains.KW_MDFDATE)>=0){
				// The date and time branches differ only in the flag passed to getDatetimeType (0
				// for date, 1 for time) and the number passed to getDefaultDatetime.
				int datetimeType=mrcDateTime.getDatetimeType(desc,appfldmnt.datatype(),appfldmnt.length(),0);
				appfldmnt.value1=mrcDateTime.getDefaultDatetime(null,24,datetimeType,h_offset);
			}else if(desc.indexOf(DescContains.KW_ADDTIME)>=0 || desc.indexOf(DescContains.KW_CHGTIME)>=0|| desc.indexOf(DescContains.KW_MDFTIME)>=0){
				int datetimeType=mrcDateTime.getDatetimeType(desc,appfldmnt.datatype(),appfldmnt.length(),1);
				appfldmnt.value1=mrcDateTime.getDefaultDatetime(null,30,datetimeType,h_offset);
			}else if(desc.indexOf(DescContains.KW_ADDCUSTOM)>=0 || desc.indexOf(DescContains.KW_CHGCUSTOM)>=0|| desc.indexOf(DescContains.KW_MDFCUSTOM)>=0){
				// Search 0 makes getUserProperty take the property key from the text after the
				// first '*' in the description.
				appfldmnt.value1=getUserProperty(request, desc, attrmnt._appName, attrmnt.visitor,0);
			}
		}
	}
	
	
	/** set value for audit fields (user, ip, program, date, time, custom, action)
	 */
	public void setAuditValue(HttpServletRequest request,PageAttrGrid attrmnt, String userAction){
		List auditFields=AppFieldMnt.auditFields(attrmnt.getAppfieldsMnt());
		if(auditFields.size()==0){
			return;
		}
		String auditAction=attrmnt.getAuditAction();
		// Both audit settings are compared as trimmed upper case, and null counts as an empty
		// string.
		auditAction=(auditAction==null) ? "" : auditAction.trim().toUpperCase();
		String auditBeforeAfter=attrmnt.getAuditBeforeAfter();
		auditBeforeAfter=(auditBeforeAfter==null) ? "" : auditBeforeAfter.trim().toUpperCase();
		String beforeAfter="";
		// The before/after flag becomes a prefix on the action text, so an audit action "upd" with
		// flag "a" yields "after upd".
		if(auditBeforeAfter.equals("B")){
			beforeAfter="before ";
		}else if(auditBeforeAfter.equals("A")){
			beforeAfter="after ";
		}
		int h_offset=0;
		int n=auditFields.size();
		for(int i=0;i<n;i++){
			AppFieldMnt appfldmnt=(AppFieldMnt)auditFields.get(i);
			String desc=appfldmnt.desc();
			// The add-user keyword is filled only for add, add-key, copy and copy-to-add actions,
			// and the change-user keyword only for update actions, while modify-user is always
			// filled; a user field that does not qualify goes on to the remaining keyword tests
			// and is left unchanged unless its description matches one of them.
			if((desc.indexOf(DescContains.KW_ADDUSER)>=0 && (userAction.equals(UserAction.ADD_RECORD) || userAction.equals(UserAction.ADD_VERIFY_KEY) || userAction.equals(UserAction.COPY_RECORD) || userAction.equals(UserAction.COPY_TO_ADD_RECORD)))|| 
			   (desc.indexOf(DescContains.KW_CHGUSER)>=0 && (userAction.equals(UserAction.UPD_RECORD) || userAction.equals(UserAction.UPD_VERIFY_KEY)))|| 
			   (desc.indexOf(DescContains.KW_MDFUSER)>=0)){
				appfldmnt.value1=attrmnt.visitor.getUser();
			}else if(desc.indexOf(DescContains.KW_ADDIP)>=0 || desc.indexOf(DescContains.KW_CHGIP)>=0|| desc.indexOf(DescContains.KW_MDFIP)>=0){
				appfldmnt.value1=attrmnt.visitor.getRemoteHost();
			}else if(desc.indexOf(DescContains.KW_ADDPGM)>=0 || desc.indexOf(DescContains.KW_CHGPGM)>=0|| desc.indexOf(DescContains.KW_MDFPGM)>=0){
				appfldmnt.value1=attrmnt._appName;
			}else if(desc.indexOf(DescContains.KW_ADDDATE)>=0 || desc.indexOf(DescContains.KW_CHGDATE)>=0|| desc.indexOf(DescContains.KW_MDFDATE)>=0){
				int datetimeType=mrcDateTime.getDatetimeType(desc,appfldmnt.datatype(),appfldmnt.length(),0);
				// For type 40 the field's own DB timestamp pattern is used; if SimpleDateFormat
				// rejects that pattern, the value falls back to java.sql.Timestamp.toString, i.e.
				// yyyy-mm-dd hh:mm:ss.fffffffff.
				if(datetimeType==40){  //db timestamp
					String pat=appfldmnt.getAppField().dBTimestampPattern();
					try{
						SimpleDateFormat sdf=new SimpleDateFormat(pat);
						appfldmnt.value1=sdf.format(new Date());
					}catch(Exception e){
						log.info("Could not create date format for db timestamp pattern: "+pat + " Please check mrc_servlet_config.xml");
						appfldmnt.value1=new Timestamp((new Date()).getTime()).toString();
					}
				}else{
					appfldmnt.value1=mrcDateTime.getDefaultDatetime(null,24,datetimeType,h_offset);
				}
			}else if(desc.indexOf(DescContains.KW_ADDTIME)>=0 || desc.indexOf(DescContains.KW_CHGTIME)>=0|| desc.indexOf(DescContains.KW_MDFTIME)>=0){
				int datetimeType=mrcDateTime.getDatetimeType(desc,appfldmnt.datatype(),appfldmnt.length(),1);
				appfldmnt.value1=mrcDateTime.getDefaultDatetime(null,30,datetimeType,h_offset);
			}else if(desc.indexOf(DescContains.KW_ADDCUSTOM)>=0 || desc.indexOf(DescContains.KW_CHGCUSTOM)>=0|| desc.indexOf(DescContains.KW_MDFCUSTOM)>=0){
				appfldmnt.value1=getUserProperty(request, desc, attrmnt._appName, attrmnt.visitor,0);
			}else if(desc.indexOf(DescContains.KW_ACTION)>=0){
					// A configured audit action wins by its first letter (A, U or D) and carries
					// the before/after prefix; otherwise the user action decides, with no prefix,
					// so a blank audit action with DLT_RECORD gives "delete". Any other action
					// leaves value1 untouched.
					if(auditAction.startsWith("A")){
						appfldmnt.value1=beforeAfter+"add";
					}else if(auditAction.startsWith("U")){
						appfldmnt.value1=beforeAfter+"upd";							
					}else if(auditAction.startsWith("D")){
						appfldmnt.value1=beforeAfter+"del";
					}else if(userAction.equals(UserAction.ADD_RECORD)){
						appfldmnt.value1="add";
					}else if(userAction.equals(UserAction.UPD_RECORD)){
						appfldmnt.value1="update";
					}else if(userAction.equals(UserAction.DLT_RECORD)){
						appfldmnt.value1="delete";
					}
			}
		}
	}

	
	
	
	/** 
	 * set the option value to be selected
	 */
	public void setSelect(List records, String fldName, String selectStr){ 
		// The RXXX placeholder is replaced by the field name once, before the per-record loop.
		selectStr=Util.replace(selectStr,"RXXX",fldName);
		int n=records.size();
		for(int i=0;i<n;i++){
			FieldMnt fldm=(FieldMnt)records.get(i);
			String fldval=fldm.fldValue(fldName);
			String selectStr0=selectStr;
			// Each record gets its own copy of the HTML with " selected " inserted before the
			// first value="..." matching its current value, so value B turns <option value="B">
			// into <option  selected value="B">. A match at position 0 is ignored, and the
			// record's value is replaced by the HTML.
			String search="value=\""+fldval+"\"";
			int pos=selectStr.indexOf(search);
			if(pos>0){
				selectStr0=selectStr.substring(0, pos)+" selected "+selectStr.substring(pos);
			}
			fldm.setValue(fldName,selectStr0);
		}
	}
	
	/** 
	 * set the option value to be selected
	 */
	public String setSelect1(String fldval, String fldName, String selectStr){ 
		String selectStr0=selectStr;
		// Existing "selected " marks are removed first, so reused HTML does not keep an earlier
		// choice alongside the new one.
		selectStr0=Util.replace(selectStr0,"selected "," ");	
		selectStr0=Util.replace(selectStr0,"RXXX", fldName);	
		String search="value=\""+fldval+"\"";
		int pos=selectStr0.indexOf(search);
		if(pos>0){
			selectStr0=selectStr0.substring(0, pos)+" selected "+selectStr0.substring(pos);
		}
		return selectStr0;
	}
	
	/** get strings of right number.
	 * The number str may contain currency or other string format.
	 * @return number String
	 */
	public static String toNumber(String numstr){
		// Null or blank input gives "0".
		if(numstr==null||numstr.trim().length()==0){
			return "0";
		}
		String sign="";
		// A leading minus is removed and remembered; a trailing minus also sets the sign and is
		// then dropped by the pattern.
		if(numstr.startsWith("-")){
			numstr=numstr.substring(1);
			sign="-";
		}else if(numstr.endsWith("-")){
			sign="-";
		}
		// The pattern removes every character that is neither a digit nor a dot, so "$1,234.50-"
		// becomes "-1234.50".
		String pat="[\\D&&[^\\.]]";
		String numberStr=numstr.replaceAll(pat,"");
		numberStr=sign+numberStr;	
		return numberStr;
	}

	/** get string value using  converting BigDecimal to String
	 * @return String
	 */
	public String strValue(BigDecimal num){
		// String concatenation is used, so null gives the text "null".
		return num+"";
	}

	/** get string value, blank if null or blank
	 * @return String
	 */
	public String strValue(String str){
		if(str==null||str.trim().length()==0){
			return "";
		}
		return str;
	}
	
	/**
	 * check if the form designation on the html form
	 * is redirection from the add, update, or delete pages.
	 * @return String redirection
	 */
	public String checkFormRedirect(HttpServletResponse res,String dir_mode,PageAttrGrid attrmnt){
		String url=null;
		// dir_mode selects which stored redirect target is used; an unknown mode leaves url null
		// and nothing is sent.
		if(dir_mode.equals("dlt_redir")){
			url=attrmnt.getDlt_redir();
		}else if(dir_mode.equals("upd_redir")){
			url=attrmnt.getUpd_redir();
		}else if(dir_mode.equals("add_redir")){
			url=attrmnt.getAdd_redir();
		}else if(dir_mode.equals("all_redir")){
			url=attrmnt.getAll_redir();
		}
		// A target is dropped unless isLocalUrl accepts it.
		if(url!=null && !isLocalUrl(url)){
			url=null;
		}
		// The redirect is sent only for a non-blank target. The method returns the target sent,
		// null or blank when nothing was sent, or the exception text when sendRedirect fails.
		if(url!=null && url.trim().length()>0){
			try{
				res.sendRedirect(url);
			}catch(Exception e){
				e.printStackTrace();
				url=e+"";	
			}			
		}
		return url;
	}
	
	/**
	 * check that the url stays on this site (no scheme and no host part)
	 */
	public static boolean isLocalUrl(String url){
		// Control characters and spaces (0x00 to 0x20) are removed and backslashes are turned into
		// slashes before testing, so "/ /host" and "\\host" are judged as "//host".
		String u=url.replaceAll("[\\x00-\\x20]","").replace('\\','/');
		// A protocol-relative "//host" address leaves the site, so it is rejected.
		if(u.startsWith("//")){
			return false;
		}
		int colon=u.indexOf(':');
		int stop=StringUtils.indexOfAny(u,"/?#");
		return colon<0 || (stop>=0 && stop<colon);
	}
	
	/**
	 * Redirect to url 
	 */
	public String redirectTo(HttpServletResponse res,String paramName[],String paramValue[]){
		// Element 0 of paramValue is the base URL and paramName[0] is ignored; the remaining pairs
		// shift down one place. Both arrays need at least one element, and paramValue must be at
		// least as long as paramName.
		String baseurl=paramValue[0];
		int len=paramName.length;
		String name[]=new String[len-1];
		String value[]=new String[len-1];
		for(int i=0;i<len-1;i++){
			name[i]=paramName[i+1];
			value[i]=paramValue[i+1];
		}
		// With only a base URL, null arrays mean no query string is added.
		if(len==1){
			value=null;
			name=null;
		}
		return redirectTo(res,baseurl,name,value);
	}

	/**
	 * Redirect to url 
	 */
	public String redirectTo(HttpServletResponse res,String baseurl,String paramName[],String paramValue[]){
		String result="";		
		// A blank base, or one ending with '.', returns "" without redirecting.
		if(baseurl==null || baseurl.trim().length()==0 || baseurl.trim().endsWith(".")){
			return "";
		}
		baseurl=baseurl.trim();
		if(baseurl.indexOf("://")<0 && baseurl.charAt(0)!='/' && baseurl.indexOf("www.")==0){
			baseurl="http://"+baseurl;
		}
		if(paramValue!=null){
			for(int i=0;i<paramValue.length;i++){
				if(paramValue[i]!=null){
					// Pairs with a null value are skipped; names are only trimmed, while values
					// are URL-encoded.
					result+="&"+paramName[i].trim()+"="+encodeUrl(paramValue[i]);
				}
			}
			if(result.length()>0){
				// If the base already has a '?' after position 0, the pairs are appended with
				// their leading '&'; otherwise the first '&' becomes '?', so "/p" with a=1 and
				// b="x y" gives "/p?a=1&b=x+y".
				if(baseurl.indexOf("?")>0){
					baseurl=baseurl+result;
				}else{
					baseurl=baseurl+"?"+result.substring(1);					
				}
			}
			// The query text is cleared, so the method returns "" on success and the exception
			// text when sendRedirect fails.
			result="";
		}
		try{
			res.sendRedirect(baseurl);
		}catch(IOException e){
			e.printStackTrace();
			result=""+e;	
		}
		return result;
	}
	
	/**
	 * convert string for use in url.
	 * @return String for use in url
	 */
	public String encodeUrl(String s){
		// Null gives ""; otherwise the output is form encoding, with spaces as '+'.
		String result="";
		if(s==null){
			return "";
		}
		try{
			result=URLEncoder.encode(s,"UTF-8");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace(); // encoding not supported. This error should not occur.
		}
		return result;
	}
	
	/**
	 * if BigDecimal is null then return it as zero.
	 * @return nonnull(bd)
	 */
	public  BigDecimal checkNull(BigDecimal bd){
		return (bd==null) ? new BigDecimal(0) : bd;
	}

	/**
	 * if String str is blank then return it as zero.
	 * @return nonblank(str)
	 */
	public  String blankToZero(String str){
		// Whitespace-only strings count as blank; other strings are returned untrimmed.
		return (str==null||str.trim().isEmpty()) ? "0" : str;
	}
	
	/**
	 * if String is null then return it as blank.
	 * @return nonnull(bd)
	 */
	public String checkNull(String bd){
		return (bd==null) ? "" : bd;
	}
	
	/**
	 * Set autoseq values for each field in 'records'
	 * @param attrmnt
	 * @param records
	 */
	public static void setAutoseq(PageAttrGrid attrmnt, List records){
		int dbtype=attrmnt.appConfigMnt.appConfigRet.dbtype;
		SqlStatement sqlstmt=  new SqlStatement(dbtype);
		SqlBuilder sqlbuilder=SqlBuilderFactory.instance(dbtype);
		// SqlBuilderAutoseq writes its statement into sqlstmt through the database-specific
		// SqlBuilder before checkForInterface adjusts it for the table name format.
		IClientSqlBuilder sqlBuilder=new SqlBuilderAutoseq(attrmnt,sqlstmt);
		sqlbuilder.clientSql(sqlBuilder);
		int tableNameFmt=attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		SqlUtil.checkForInterface(sqlstmt,attrmnt.getAttr(),tableNameFmt,dbtype);	
		String sessionDatasource = attrmnt.appConfigMnt.appConfigRet.datasourceType;
		//use the session datasource if one is set
		if(attrmnt.getAttr().sessionDataSource != null){
			sessionDatasource = attrmnt.getAttr().sessionDataSource;
		}
		String ds = sessionDatasource;
		String autoseqFields="";
		String autoseqNum="";
		List appfieldsmnt=attrmnt.getAppfieldsMnt();
		int n=appfieldsmnt.size();
		for(int i=0;i<n;i++){
			AppFieldMnt appfld=(AppFieldMnt)appfieldsmnt.get(i);
			String sql=appfld.getAutoSeqSQL();
			if(sql!=null){
				try{
					int interval=autoseqInterval(appfld.getAppField().desc);
					// Records are numbered one apart from the current maximum whatever the
					// interval, so max 41 with three records gives 42, 43 and 44; the interval is
					// only recorded in autoseq_num.
					long max=(long)SpringStore.getJdbcTpl(ds).queryForObject(sql, Long.class);
					for(int k=0;k<records.size();k++){
						FieldMnt fld=(FieldMnt)records.get(k);
						long autoseq=max+1+k;
						fld.setValue_o(appfld.nameAlias(),autoseq+"");
						fld.setValue(appfld.nameAlias(),autoseq+"");				
					}
					autoseqFields+=appfld.nameAlias()+",";
					autoseqNum+=interval+",";
				}catch(Exception e){
					log.error("sql="+sql,e);
				}
			}
		}
		// After the trailing commas are stripped, the two lists stay index-aligned, e.g. fields
		// "ID,LINE" with intervals "1,5".
		autoseqFields=StringUtils.stripEnd(autoseqFields,",");
		autoseqNum=StringUtils.stripEnd(autoseqNum,",");
		attrmnt.getAttr().setAutoseq_fields(autoseqFields);
		attrmnt.getAttr().setAutoseq_num(autoseqNum);
	}
	
	/**
	 * get next auto seq for an AppField using db max
	 * Return value may be different from db seq value
	 * @param attrmnt
	 * @param appfld
	 * @param value current value
	 * @return next auto seq, or the original value if it cannot be bumped
	 */
	public static String bumpAutoseq(PageAttrGrid attrmnt,AppFieldMnt appfld,String value){
		String newSeq=value;
		long val=0;
		try{
			// A value that does not parse as a long, including null, is returned unchanged.
			val=Long.parseLong(value.trim());
		}catch(Exception e){
			return value;
		}
		String sql=appfld.getAutoSeqSQL();
		if(sql==null){
			return value;
		}			
		int dbtype=attrmnt.appConfigMnt.appConfigRet.dbtype;
		SqlStatement sqlstmt=  new SqlStatement(dbtype);
		SqlBuilder sqlbuilder=SqlBuilderFactory.instance(dbtype);
		IClientSqlBuilder checkBuilder=new SqlBuilderCheckAutoseq(attrmnt,sqlstmt,appfld);
		sqlbuilder.clientSql(checkBuilder);
		int tableNameFmt=attrmnt.appConfigMnt.appConfigRet.tableNameFmt;
		SqlUtil.checkForInterface(sqlstmt,attrmnt.getAttr(),tableNameFmt,dbtype);	
		// SqlBuilderCheckAutoseq leaves its check query in sqlstmt.updateSql.
		String checkSql=sqlstmt.updateSql;
		String ds=attrmnt.appConfigMnt.appConfigRet.datasourceType;
		try{
			// Spring's queryForObject throws EmptyResultDataAccessException when the check returns
			// no rows; in that case the current value is kept. When a row comes back, the new
			// value is the maximum plus the interval whatever the count, so max 120 with
			// *AUTOSEQ10 gives 130.
			long countDupl=(long)SpringStore.getJdbcTpl(ds).queryForObject(checkSql, Long.class);
			long interval=autoseqInterval(appfld.getAppField().desc);
				long max=(long)SpringStore.getJdbcTpl(ds).queryForObject(sql, Long.class);
				val=max + interval;
		}catch(EmptyResultDataAccessException eme){ //original value is good
			return value;
		}catch(Exception e){
			// After any other failure, val is still the parsed input, so the result is that number
			// re-rendered, e.g. " 007" becomes "7".
			log.error(e.getMessage(),e);
		}
		// A result of zero becomes 1, e.g. when the maximum is 0 and the interval is 0.
		if(val==0){
			val=1;
		}
		newSeq=val+"";
		return newSeq;
	}
	
	/**
	 * get autoseq interval from a string like '... *AUTOSEQ3 ...'
	 * if not available then interval=1
	 * @param fldDesc
	 */
	public static int autoseqInterval(String fldDesc){
		int interval=1;
		// "*AUTOSEQ" is 8 characters long, so digits are read from pos+8 until the first character
		// outside '0' to '9' (48 to 57). "*AUTOSEQ12 X" gives 12, and a bare "*AUTOSEQ" or
		// "*AUTOSEQ X" gives 1; a digit run too large for an int makes parseInt throw
		// NumberFormatException.
		int pos=fldDesc.indexOf("*AUTOSEQ");
		if(pos<0){
			return 1;
		}
		if(fldDesc.length()>pos+8){
			String numStr="";
			for(int j=pos+8;j<fldDesc.length();j++){
				char c=fldDesc.charAt(j);
				if(c<48||c>57){
					break;
				}
				numStr+=c;
			}
			if(numStr.length()>0){
				interval=Integer.parseInt(numStr);
			}
			return interval;
		}else{
			return interval;
		}		
	}
	
	/** set values of records from AppField or AppFieldMnt objects
	 */
	public static void setValuesInRecotds(List<FieldMnt> records,List<AppField> appfields, List<AppFieldMnt> fieldsMnt,HttpServletRequest request) {
		// Every record first gets each maintenance field's non-blank default value, keyed by
		// alias.
		for(FieldMnt fm:records){
			for(AppFieldMnt appfldmnt:fieldsMnt){
				String name=appfldmnt.nameAlias();
				String value=appfldmnt.defaultValue;
				if(value!=null && value.trim().length()!=0){
					fm.setValue(name,value);
				}	
			}
		}		
		String method=request.getMethod();
		// For POST requests only the defaults are applied; other methods also copy each AppField's
		// non-blank value, keyed by real name, overwriting a default already set under the same
		// name.
		if(method!=null && method.equals("POST")){
			return;
		}
		for(FieldMnt fm:records){
			for(AppField appfld:appfields){
				String name=appfld.realName();
				String value=appfld.value;
				if(value!=null && value.trim().length()!=0){
					fm.setValue(name,value);
				}	
			}
		}
	}
	
	public static String[] REDIRECT_LOCATIONS={"*REDIRECT","*AFTADDRE","*AFTUPDRE","*AFTDLTRE"};
	
	/**
	 * Returns true when any of the four redirect markers is an exact element of locations; null
	 * gives false.
	 */
	public static boolean containsRedirect(List<String> locations){
		if(locations==null){
			return false;
		}
		boolean yesno=false;
		for(String loc:REDIRECT_LOCATIONS){
			if(locations.contains(loc)){
				yesno=true;
				break;
			}
		}
		return yesno;
	}
	
	public static String trimRight(String str){
		// Null or whitespace-only input gives ""; otherwise only trailing spaces are removed, so "
		// ab  " becomes "  ab".
		String str2=(str==null||str.trim().length()==0) ? "" : str;
		str2=StringUtils.stripEnd(str2," ");
		return str2;
	}
	
	/**
	 * get the user property from request and session
	 * @param description
	 * @return the property value
	 */
	public static String getUserProperty(HttpServletRequest request,String description,String appName,Visitor vis,int search){
		// With search 0 the key starts five characters after the first '*'; otherwise search is
		// the start index. For "*ABCDREGION x" the text "REGION x" is trimmed and cut at the first
		// space, giving "REGION".
		int idx=(search==0) ? description.indexOf("*")+5 : search;		
		String key=description.substring(idx);
		key=key.trim();
		if(key.contains(" ")){
			key=key.substring(0,key.indexOf(" "));
		}
		return getUserProperty(request,key,appName,vis);
	}
	
	/**
	 * get the user property from request and session using the key
	 * @param key
	 * @return the property value
	 */
	public static String getUserProperty(HttpServletRequest request,String key,String appName,Visitor vis){
		// Lookup order is the visitor's own property, then its global property, then the session
		// privileges for appName; the first non-empty value wins, and the last lookup is returned
		// even when empty. vis.property must not return null, since isEmpty is called on it.
		String value=vis.property(key);
		if(!value.isEmpty()){
			return value;
		}
		value=vis.globalProperty(key);  //user property can get also global.properties
		if(!value.isEmpty()){
			return value;
		}
		UserSessionPrivileges privileges=Utils.getUserSessionPrivileges(request);
		privileges.setPrivilegeMap(appName);
		value=privileges.property(key);
		return value;
	}
	
}
