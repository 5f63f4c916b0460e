/*
 * Validates the values entered on a report prompt page before the report runs. Each
 * RuntimeSequence with a non-blank value is matched by field name to its AppField. It is then
 * checked by data type through the injected IInputFieldEditor: 1 is alpha, 0 is numeric and any
 * other value is date/time. The attribute-based variant can instead use a custom format class or
 * locale-aware editors. Error text is stored on the sequence or field, and the boolean result
 * tells whether any value failed. setMessages_mnt supplies the map that MsgKey uses to build
 * locale error messages.
 */
package com.jaldelor.report;

import com.jaldelor.ext.CustomFormat;
import com.jaldelor.ext.CustomFormatRet;
import com.jaldelor.http.EditDate2;
import com.jaldelor.http.IInputFieldEditor;
import com.jaldelor.http.LocaleEditDate;
import com.jaldelor.http.LocaleEditNumber;
import com.jaldelor.http.MsgKey;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttrRpt;
import com.jaldelor.util.Utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
  validate input at prompt page
*/
public class FormEditorRpt {
	/**
	 * Used only by the page-based check, and only for fields that have a convertClass.
	 */
	CustomFormat custFormat= new CustomFormatRet();

	/**
	 * Performs the alpha, numeric and date/time checks; it is set only by the public constructor.
	 */
	private IInputFieldEditor _fieldEditor ;
	/**
	 * used for application error message
	 */
	private Map messages_mnt;
	public FormEditorRpt(IInputFieldEditor _editor){
		this._fieldEditor=_editor;
	}
	/**
	 * Private, so an instance cannot be made without an editor.
	 */
	private FormEditorRpt(){};
	/**
	 * input validation; the first entry of selects is skipped
	 */
	public boolean checkPromptKeys(List selects, List appfields){
		boolean haserror=false;
		int n=selects.size();
		// Starts at index 1, so the first sequence is never validated.
		for(int i=1;i<n;i++){
			String error=null;
			RuntimeSequence rseq=(RuntimeSequence) selects.get(i);
			// Blank values are skipped, so an empty prompt never counts as an error.
			if(rseq.val_==null ||rseq.val_.trim().length()==0) continue;
			// The result is used without a null test, so every sequence name is expected to match
			// a field in appfields.
			AppField fld=AppField.appFieldFromList(rseq.getFldname(), appfields);
			if(fld.datatype==1){
				// Each "_%_" token counts as one space for the length check; for example "A_%_B"
				// is checked as "A B".
				String val_= rseq.val_.replaceAll("_%_", " ");
				error= _fieldEditor.checkAlpha(val_, fld.length, rseq.rel_);
			}else if(fld.datatype==0){
				error= _fieldEditor.checkNumeric(rseq.val_,fld.pattern, fld.length, fld.decimalLength, rseq.rel_);
			}else{//DateTime
				error= _fieldEditor.checkDatetime(rseq.val_, fld.datatype, rseq.rel_);
			}
			// The error is stored on the sequence and the loop goes on, so all failing prompts are
			// marked in one pass.
			if(error!=null){
				rseq.setError(error);
				haserror=true;
			}
		}
		return haserror;
	}

	/**
	 * validates the runtime sequences of the page, using locale and custom formats where set
	 */
	public boolean checkPromptKeys(PageAttrRpt attr,List appfields){
		boolean haserror=false;
		List selects=attr.getRuntimeSequences();
		
		int dbtype=attr.appConfig.dbtype;
		
		int n=selects.size();
		for(int i=1;i<n;i++){
			String error=null;
			RuntimeSequence rseq=(RuntimeSequence) selects.get(i);
			if(rseq.val_==null ||rseq.val_.trim().length()==0) continue;
			
			AppField fld=AppField.appFieldFromList(rseq.getFldname(), appfields);
			
			//append locale if present
			if(attr.getLocale()!=null && attr.getLocale().trim().length()>0){
				fld.localeStr= attr.getLocale();
			}
			
			// One-slot holder that the locale editors fill with a cause; MsgKey.message combines
			// it with the error key and messages_mnt.
			String[] cause= new String[1];
			// A custom conversion class takes precedence over the data type.
			if(fld.convertClass!=null){
				 
				String valueStr=rseq.val_;
				// When the value ends with "! !", the first occurrence of that text is removed
				// before the custom format checks it.
				if(valueStr!=null && valueStr.endsWith("! !")){
					valueStr=valueStr.replaceFirst("! !", "");
				}
				
				error= custFormat.editInput(valueStr, rseq.rel_, fld.convertClass);
			}
			else if(fld.datatype==1){
				String val_= rseq.val_.replaceAll("_%_", " ");
				error= _fieldEditor.checkAlpha(val_, fld.length, rseq.rel_);
				if(error!=null){
					error= TranslationStore.translateTextSearch(error, attr.getLocale(), attr.getOrigLibrary());
				}
			}else if(fld.datatype==0){
				int len=fld.length;
				int dec=fld.decimalLength;
				// Without a locale, the field's own pattern, length and decimal count drive the
				// editor.
				if(! fld.useLocale()){
					error= _fieldEditor.checkNumeric(rseq.val_,fld.pattern, len, dec, rseq.rel_);
				}else{
					LocaleEditNumber editNum= new LocaleEditNumber();
					error= editNum.checkNumber(rseq.val_,fld.pattern, len, dec, rseq.rel_,fld.localeStr,cause);
					if(error!=null){
						error=MsgKey.message(error, cause[0],this.messages_mnt);
						error= TranslationStore.translateTextSearch(error, attr.getLocale(), attr.getOrigLibrary());
					}
				}
				
			}else{//DateTime
				
				if(!fld.useLocale()){
					// An explicit date format is turned into a pattern for EditDate2; without one,
					// the editor checks the value with the configured database type.
					if(fld.datefmt!=null && fld.datefmt.trim().length()>0){
						String datePattern= EditDate2.getLocaleDatePattern(fld.datefmt, fld);
						error=EditDate2.editDate(rseq.val_, datePattern, rseq.rel_, fld.datatype, 0);
					}else{
						error= _fieldEditor.checkDatetime(rseq.val_, fld.datatype, rseq.rel_,dbtype);
					}
				
				}else{
					// With a locale, only data types 20 through 26 are checked; any other date
					// type passes with no error.
					if(fld.datatype>19 && fld.datatype<27){
						LocaleEditDate editLoc= new  LocaleEditDate();
						error= editLoc.checkDate(rseq.val_, fld.datatype, fld.localeStr, rseq.rel_, cause);
						if(error!=null){
							error=MsgKey.message(error, cause[0],this.messages_mnt);
							error= TranslationStore.translateTextSearch(error, attr.getLocale(), attr.getOrigLibrary());
						}
					}
				}
			}
			if(error!=null){
				rseq.setError(error);
				haserror=true;
			}
		}
		return haserror;
	}
	
	/**
	 * validates prompt keys, then the email settings if the keys are valid
	 */
	public boolean checkPromptKeys2(PageAttrRpt attr,List appfields){
		boolean haserror=false;
		// Email settings are checked only when every prompt key is valid, so the first kind of
		// failure is the only one reported.
		haserror=checkPromptKeys(attr,appfields);
		if(haserror){
			return haserror;
		}else{
			haserror=checkEmail(attr);
			return haserror;
		}
	}
	
	/**
	 * validates the values of the given fields and sets their editError
	 */
	public boolean checkFields(List appfields){
		// Checks each field's own value against its rls_ and stores the result in editError; blank
		// fields are skipped.
		boolean haserror=false;
		Iterator iter=appfields.iterator();
		while(iter.hasNext()){
			AppField fld=(AppField) iter.next();
			if(fld.val_==null ||fld.val_.trim().length()==0) continue;
			if(fld.datatype==1){
				fld.editError= _fieldEditor.checkAlpha(fld.val_, fld.length, fld.rls_);
			}else if(fld.datatype==0){
				
				int len=fld.length;
				int dec=fld.decimalLength;
				fld.editError= _fieldEditor.checkNumeric(fld.val_,fld.pattern, len, dec, fld.rls_);
			}else{
				fld.editError= _fieldEditor.checkDatetime(fld.val_, fld.datatype, fld.rls_);
			}
			if(fld.editError!=null){
				haserror=true;
			}
		}
		return haserror;
	}
	
	/**
	 * Returns false at once when email is disabled in the configuration or the page did not ask to
	 * send one. Otherwise it checks the sender, the server, the to address and then the cc
	 * address, in that order. It stops at the first failure, setting the page message and
	 * hasError. Messages are translated only when attr.localeMsg is non-null.
	 */
	public boolean checkEmail(PageAttrRpt attr){
		boolean haserror=false;
		if(attr.appConfig.email==0) return haserror;
		if(attr.getEmail_send()==0) return haserror;
		//email_sender & email_server from AppConfig, email FROM PAGEDATA
		
		if(attr.appConfig.email_sender==null||attr.appConfig.email_sender.trim().length()==0){
			String msg="email sender not configured in mrc_servlet_config.xml file.";
			if(attr.localeMsg!=null) msg=  com.jaldelor.language.TranslationStore.translateTextSearch(msg,attr.getLocale(), attr.getOrigLibrary());
			attr.setMessage(msg);
			attr.hasError=true;
			haserror=true;
			return true;
		}
		if(attr.appConfig.email_server==null || attr.appConfig.email_server.trim().length()==0){
			String msg="email server not configured in mrc_servlet_config.xml file.";
			if(attr.localeMsg!=null)  msg=  com.jaldelor.language.TranslationStore.translateTextSearch(msg,attr.getLocale(), attr.getOrigLibrary());
			attr.setMessage(msg);
			attr.hasError=true;
			haserror=true;
			return true;
		}
		String email=attr.getEmail_to();
		if(email==null || email.trim().length()==0){
			String msg="Please enter an email address.";
			if(attr.localeMsg!=null)  msg=  com.jaldelor.language.TranslationStore.translateTextSearch(msg,attr.getLocale(), attr.getOrigLibrary());
			attr.setMessage(msg);
			attr.hasError=true;
			haserror=true;
			return true;
		}
		if(email!=null && email.trim().length()!=0 ){
			boolean matchFound =  Utils.checkReportEmail( email );
			if(!matchFound ){
				String msg="email to address is incorrect.";
				if(attr.localeMsg!=null)  msg=  com.jaldelor.language.TranslationStore.translateTextSearch(msg,attr.getLocale(), attr.getOrigLibrary());
				attr.setMessage(msg);
				attr.hasError=true;
				haserror=true;
				return true;
			}
		}
		//cc
    	email=attr.getEmail_cc();
		// The cc address is optional and is validated only when it is not blank.
		if(email!=null && email.trim().length()!=0){
			boolean matchFound =  Utils.checkReportEmail( email );
			if(!matchFound ){
				String msg="email cc address is incorrect.";
				if(attr.localeMsg!=null)  msg=  com.jaldelor.language.TranslationStore.translateTextSearch(msg,attr.getLocale(), attr.getOrigLibrary());
				attr.setMessage(msg);
				attr.hasError=true;
				haserror=true;
				return true;
			}
		}
		
		return haserror;
	}

	
	public void setMessages_mnt(Map messages_mnt) {
		this.messages_mnt = messages_mnt;
	}
}
