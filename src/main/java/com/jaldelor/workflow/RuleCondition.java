/*
 * Evaluates workflow rule conditions against the submitted page record, the saved database copy of
 * that record, the logged-in user and lookup data. checkCondition folds a list of Condition
 * objects from left to right and scores each one with oneCondition. oneCondition dispatches on the
 * condition type to one of four checks: record existence, field or value comparison, field change,
 * or status change. The change checks read the stored value through dbValue, which uses the saved
 * record from the PageAttrGrid or, when editing a grid, the original grid row. Values, dates and
 * the action mode all come from the RuleAction given to the constructor, so that object must
 * already hold the submitted data.
 */
package com.jaldelor.workflow;

import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.UserInfo;
import com.jaldelor.logicalruntime.BusinessRules;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.FieldRet;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The types of condition for functions in Rule Action
 * can be:
 * 1 - value compare, two or more values
 * 2 - value of a field in current or any other app changed
 * 3 - Status changed of current record
 * 4 - existence of lookup records or not
 * 
 */
public class RuleCondition implements Serializable {
	private static final long serialVersionUID = 1L;
	
	// Types of conditions
	public static String TYPE_IF = "if";		//	regular field value compare
	public static String TYPE_FLD_CHG = "fieldValueChange";
	public static String TYPE_STATUS_CHG = "statusChange";
	public static String TYPE_HAS_RCD = "hasRecords";
	public static String TYPE_NO_RCD = "hasNoRecords";
	
	/*
	 * You can check the mode of the page, by using the following:
	 * if action_mode = add do this, if action_mode = upd do that.
	 */
	public static String CHECK_ACTION_MODE = "action_mode";
	
	
	/*
	 * You can check the access of the logged in user
	 * by using rules like, if user_role = VENDOR do this, if user_role = PROGRAM_ADMIN do that.
	 */
	public static String CHECK_ROLE = "user_role";
	
	
	/*
	 * You can check any of the user's details / information by using following verb followed by the
	 * info key, for example user_privilege.first_name
	 */
	public static String CHECK_PRIVILEGE = "user_privilege";
	
	private HttpServletRequest request;
	private HttpServletResponse response;
	private PageAttrGrid attrmnt;
	private Visitor visitor;
	private RuleAction ruleAction;
	
	private CalcUtil calcUtil = new CalcUtil();
	/**
	 * Each instance has its own parser because SimpleDateFormat keeps mutable state; it reads
	 * typed dates in year-month-day form.
	 */
	SimpleDateFormat ISOParser = new SimpleDateFormat("yyyy-MM-dd");
	
	private static final Logger log = LogManager.getLogger(RuleCondition.class);

	public RuleCondition(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, RuleAction ruleAction, Visitor visitor) {
		this.request = request;
    	this.response= response;
		this.attrmnt = attrmnt;
		this.ruleAction = ruleAction;
		this.visitor = visitor;
	}

	/**
	 * Combines results strictly left to right with no precedence, so A, B(&&), C(||) gives (A &&
	 * B) || C. The andor of the first condition is never read, and any andor other than "&&",
	 * including null, means OR.
	 */
	public boolean checkCondition(List<Condition> conditions) {
		Boolean trueFalse = null;
		for (Condition cond: conditions) {
			boolean bo = oneCondition(cond);
			log.info(attrmnt.getAttr().getApp() + " single workflow condition: " + cond.getName() + ", result is: " + bo);
			if (trueFalse == null) {
				trueFalse = bo;
			} else {
				String andor = cond.getAndor();
				if (Objects.equals(andor, "&&")) {
					trueFalse = trueFalse && bo;
				} else {
					trueFalse = trueFalse || bo;
				}
			}
		}
		log.info(attrmnt.getAttr().getApp() + " action conditions evaluated to: " + trueFalse);
		// A null result means the list was empty, and an empty list counts as satisfied.
		return trueFalse == null || trueFalse;
	}
	
	/*
	 * Is this a table record count check, if it is, true
	 * Otherwise it is false
	 */
	boolean isCheckRecordCountCondition(List<Condition> conditions) {
		// Only the first condition decides, so a list that starts with any other type returns
		// false even if later entries are lookup checks.
		if (conditions == null || conditions.size() == 0) {
			return false;
		}
		Condition cond = conditions.get(0);
		if (Objects.equals(cond.getType(), TYPE_HAS_RCD) || Objects.equals(cond.getType(), TYPE_NO_RCD)) {
			return true;
		}
		return false;
	}
	
	/*
	 * Evaluates a single condition according to its type
	 */
	boolean oneCondition(Condition condition) {
		String type = condition.getType();		// condition types
		// Lookup checks return at once, and a null list counts the same as an empty one. For
		// example, hasNoRecords with zero records gives true, and hasRecords with three records
		// gives true.
		if (Objects.equals(type, TYPE_HAS_RCD) || Objects.equals(type, TYPE_NO_RCD)) {
			String lookupApp = condition.getLookup();
			List<FieldRet> records = ruleAction.getLookupData(lookupApp);
			if (records == null || records.size() == 0) {
				if (Objects.equals(type, TYPE_NO_RCD)) {
					return true;
				}
				return false;
			//	has records
			} else if (records != null && records.size() > 0) {
				if (Objects.equals(type, TYPE_NO_RCD)) {
					return false;
				}
				return true;
			}
		}
		// Stays false for unknown types, unknown relations and unhandled data types.
		boolean trueFalse = false;
		if (Objects.equals(type, TYPE_IF)) {
			String fld1 = condition.getField1();
			String fld2 = condition.getField2();
			String val1 = ruleAction.checkVariables(fld1);
			String val2 = ruleAction.checkVariables(fld2);
			String relation = condition.getRelation();
			int dataTp = RuleAction.fieldType(fld1);
			// An action-mode check ignores the relation and only tests whether the current mode
			// equals val2.
			if (fld1.endsWith(CHECK_ACTION_MODE)) {
				String appMode = ruleAction.getActionMode();
				if (appMode.equals(val2)) {
					trueFalse = true;
				}
			} else if(relation.equals("PW")){
				if(this.validatePassword(val1,fld2)){
					trueFalse = true;
				}
			} 
			else if(relation.equals("EM")){
				if(val1 == null || val1.trim().isEmpty()){
					trueFalse = true;
				}else{
					String[] parts = val1.split("@");  
					if(parts.length == 2){
						int len1 = parts[0].length();
						int len2 = parts[1].length();
						if(len1 > 0 && len2 > 0 && parts[1].contains(".")){
							trueFalse = true;
						}
					}
				}
			}
			
			else if(relation.equals("SN")){
				// Accepts nine bare digits, such as "123456789", or an 11-character dashed form
				// checked against SSN_PATT, such as "123-45-6789".
				val1 = val1.trim();
				if(val1.length() == 9){
					boolean isAllDigits = true;
					for (int i = 0; i < val1.length(); i++) {
						   // is this a digit char ?
						   char c = val1.charAt(i);
						   if (!Character.isDigit(c)) {
						      isAllDigits = false;
						      break;
						   }
					}
					if (isAllDigits) {
						trueFalse = true;
						return trueFalse;
					}
				}else if(val1.length() == 11){
					boolean bo = validateSSN(val1);
					if (bo) {
						trueFalse = true;
					}
				}
				
			} else if (fld1.contains(CHECK_ROLE)) {
				List<String> roles = visitor.getRoles();
				// The loop does not break, so every role is compared, and "ALL_USERS" as val2
				// matches any user who has at least one role.
				for (String role: roles) {
					log.debug("Compare role:" + role + "|val2:" + val2 + "|");
					boolean b = calcUtil.comp(role, relation, val2);
					if (b  || val2.equalsIgnoreCase("ALL_USERS")) {
						log.debug("User's role equals condition role, return true");
						trueFalse = true;
					}
				}
			} else if (fld1.contains(CHECK_PRIVILEGE)) {
				// The info key is the resolved value with the "user_privilege." prefix removed. A
				// UserInfo is built from the visitor when the session holds none.
				String key = StringUtils.replace(val1, RuleCondition.CHECK_PRIVILEGE+".", "");
				UserInfo userInfo = (UserInfo)request.getSession().getAttribute("user_info");
				if (userInfo == null) {
					userInfo = new UserInfo(visitor);
				}
				String value = userInfo.info(key);
				boolean b = calcUtil.comp(value, relation, val2);
				if (b) {
					trueFalse = true;
				}
			} else if(dataTp == 1) { // 1 is for string
				log.debug("Compare 2 values: val1:" + val1 + "|val2:" + val2 + "|");
				trueFalse = calcUtil.comp(val1, relation, val2);
			} else if(dataTp == 0) {		//	0 is for numeric
				// A blank side compares as zero. val2 is left unnormalised for multi-value
				// relations because it may hold several values that one number parse would lose.
				val1 = (val1 != null && !val1.isEmpty())  ? val1 : "0";
				val2 = (val2 != null && !val2.isEmpty())  ? val2 : "0";
				BigDecimal bd1 = MUtil.stringToNumber(val1);
				BigDecimal bd2 = MUtil.stringToNumber(val2);
				val1 = (bd1 != null) ? bd1.toString() : val1;
				if (!isMultiValueRelation(relation)) {
					val2 = (bd2 != null) ? bd2.toString() : val2;
				}
				trueFalse = calcUtil.checkValidValues(val1, relation, val2, 0);
			} else if(dataTp == 24) {			// 24 is for date, format
				try {
					Date date1 = ruleAction.dateFieldValue(fld1);
					Date date2 = null;
					// BL and NB only test whether the first date is present, so val2 is ignored.
					if (relation.equals("BL")) {
						if (date1 == null) {
							trueFalse = true;
						}
					} else if (relation.equals("NB")) {
						if (date1 != null) {
							trueFalse = true;
						}
					} else {
						if (val2.contains("compare_date")){
							//This will be a date that has been selected for a date picker field for comparison
							BusinessRules businessRules = ruleAction.getBusinessRules();
							date2 = businessRules.createUserDate(val2);
						}
						else{
							// The value is typed in the second field
							date2 = ruleAction.dateFieldValue(fld2);
							// Falls back to parsing the typed val2 as year-month-day when field2
							// is not a date field.
							date2 = (date2 == null) ? ISOParser.parse(val2) : date2;
						}
						if (date1 != null && date2 != null) {
							trueFalse = calcUtil.comp(date1, relation, date2);
						} else {
							trueFalse = false;
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (Objects.equals(type, TYPE_FLD_CHG)) {
			String fld1v = condition.getField1();
			String fieldName = RuleAction.fieldName(fld1v);
			trueFalse = dbChanged(fieldName, fld1v);
		} else if (Objects.equals(type, TYPE_STATUS_CHG)) {
			// Status change applies only in update modes. It is true only when the submitted
			// status equals field1, the stored status differs from field1, and field2 is either
			// empty or equals the stored status. For example, with field1 "Approved" and field2
			// "Pending", stored "Pending" and submitted "Approved" gives true, while stored
			// "Draft" gives false.
			if (ruleAction.getActionMode().toLowerCase().startsWith("u")) {
				String fld1v = condition.getField1();
				String fld2v = condition.getField2();
				ApplicationMetadata appJsonObj = attrmnt.getAppJsonObj();
				if (appJsonObj != null && appJsonObj.getStatus() != null) {
					String statusFld = appJsonObj.getStatus().getStatusField();
					String statusFldName = RuleAction.fieldName(statusFld);
					// Value submitted
					String submittedValue = ruleAction.fieldValue(statusFld);
					// value in db
					String valDb = dbValue(statusFldName);
					if (!submittedValue.equals(fld1v)) {
						return false;
					}

					if (Objects.equals(fld1v, valDb)) {
						return false;
					} else {
						// if second field empty, then change is true
						if (fld2v.isEmpty()) {
							trueFalse = true;
						} else if (Objects.equals(fld2v, valDb)) {
							trueFalse = true;						
						}
					}
				}
			}			
		}
		return trueFalse;
	}
	
	/**
	 * Rejects area 000, 666 or 9xx, group 00 and serial 0000.
	 */
	public static Pattern SSN_PATT = Pattern.compile("^(?!000|666)[0-8][0-9]{2}-(?!00)[0-9]{2}-(?!0000)[0-9]{4}$");
	
	public static boolean validateSSN(String input) {
		return SSN_PATT.matcher(input).matches();
	}
	
	//Checks if condition is for multiple criteria evaluation
	public boolean isMultiValueRelation(String relation) {
		
		String[] relations = {"RG", "NG", "LS", "NS", "CT", "NC", "CA", "CO"};
		
		if (Arrays.asList(relations).contains(relation)) {
		    return true;
		}
		return false;
	}
	
	/**
	 * Rules take the form "specials;;uppercase;;minLength;;charList". With "1;;2;;8;;!@#", the
	 * value "ABcdefg!" passes with length 8, 2 uppercase letters and 1 special character. Any
	 * exception, such as fewer than four parts or a non-numeric count, is logged and the method
	 * returns true.
	 */
	public boolean validatePassword(String value, String rules){
		try{
			String[] ruleAry = rules.split(";;");
			int numSpeciChar = Integer.parseInt(ruleAry[0]);
			int numUpperCase = Integer.parseInt(ruleAry[1]);
			int minLength = Integer.parseInt(ruleAry[2]);
			String charList = ruleAry[3];
			if(value == null){
				return false;
			}
			if(value.length() < minLength){
				return false;
			}
			if(numUpperCase > 0){
				int upperCount = 0;
				for (int i = 0; i < value.length(); i++) {
					   char c = value.charAt(i);
					   if (Character.isUpperCase(c)) {
						   upperCount++;
					   }
				}
				if(upperCount < numUpperCase){
					return false;
				}
			}
			// The special-character count is only taken when at least one special character is
			// required.
			if(numSpeciChar <= 0){
				return true;
			}
			int speciCount = 0;
			for (int i = 0; i < value.length(); i++) {
				   char c = value.charAt(i);
				   // is this one of the special chars ?
				   if (charList.indexOf(c) >= 0) {
					   speciCount++;
				   }
			}
			if(speciCount >= numSpeciChar){
				return true;
			}
			return false;
		}catch(Exception e){
			log.error("An error occurred while parsing the password validation rules.");
			log.error(e.getMessage());
		}
		return true;
	}
	/*
	 * On updates, check if value sent is different from value in the DB.
	 * If it is, then you are changing the field value.
	 */
	boolean dbChanged(String fieldName, String fld1v) {
		// Add mode never counts as a change, and in a grid the mode comes from ruleAction. The
		// result is true when a field whose alias matches fieldName has a submitted value that
		// differs from the stored one. A stored null against a submitted value counts as a change,
		// and a null submitted value returns false.
		boolean trueFalse = false;
		//	You cannot change field values on add
		String mode = attrmnt.getAction_mode();
		mode = (ruleAction.isGrid()) ? ruleAction.getActionMode() : mode;
		if (mode.toLowerCase().startsWith("a")) {
			return false;
		}
		List<AppFieldMnt> appfieldsMnt = attrmnt.getAppfieldsMnt();
		String valDb = dbValue(fieldName);
		for (AppFieldMnt field: appfieldsMnt) {
			if (field.nameAlias().equals(fieldName)) {
				String val1 = ruleAction.fieldValue(fld1v);
				if (val1 == null) { // Checking if field in the table at all
					return false;
				}
				if (!Objects.equals(val1, valDb)) {
					trueFalse = true;
					break;
				}
			}	
		}
		return trueFalse;
	}
	
	/**
	 * Returns null when no saved records exist. Otherwise it uses the first saved record, or the
	 * original grid row when a grid is being edited rather than added to.
	 */
	String dbValue(String fieldName) {
		List<FieldMnt> dBRecords = attrmnt.getRecordsSave();
		String mode = attrmnt.getAction_mode();
		mode = (ruleAction.isGrid()) ? ruleAction.getActionMode() : mode;
		String valDb = null;
		if (dBRecords != null && dBRecords.size() > 0) {
			FieldMnt field0 = dBRecords.get(0);
			if (ruleAction.isGrid() && !mode.toLowerCase().startsWith("a")) {  //	Not add on grid
				field0 = ruleAction.getOrigRow();
			}
			valDb = field0.fldValue(fieldName);
		}
		return valDb;
	}

}
