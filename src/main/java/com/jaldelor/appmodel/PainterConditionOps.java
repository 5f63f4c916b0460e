/*
 * Evaluates configured painter condition groups against the current request, user and data row,
 * and returns the CSS classes, style, text or show/remove keyword that the first satisfied
 * condition supplies. An instance is built per row with the request, model, rows and action mode,
 * and the constructor resolves the session visitor at once. processCondition and
 * processPivotCondition walk a group's conditions in sequence order; each condition's clauses go
 * through doCondition. doCondition expands placeholders with checkVariables, which reads values
 * from the row, last row, pivot subtotals, session privileges, visitor properties or request
 * parameters. processPivotCondition switches the instance into pivot mode, so later field lookups
 * read the subtotal map instead of rows.
 */
package com.jaldelor.appmodel;

import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.model.FieldRet;
import com.jaldelor.report.FieldRowAbs;
import com.jaldelor.util.UserSessionPrivileges;

import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Generic condition handling for painter to get correct values from workflow settings.
 */
public class PainterConditionOps {

    /**
     * Group types compared against JPainterConditionGroup.getType() to choose which attribute of
     * the winning condition is returned.
     */
    public static final String TYPE_STYLE ="style";
    public static final String TYPE_TEXT ="text";
    public static final String TYPE_CLASS ="class";
    public static final String TYPE_HTML ="html";
    public static final String TYPE_SHOW_WHEN ="show-when";
    public static final String TYPE_HIDE_WHEN ="hide-when";
    public static final String TYPE_VISIBILITY ="visibility";
    /**
     * Else-if type of a catch-all branch, which counts as true without evaluating any clauses.
     */
    public static final String ELSE_IF_TYPE_ELSE ="else";
    /**
     * Markers searched for as substrings of a condition's field text; action_mode and user_role
     * switch doCondition to dedicated checks.
     */
    public static String CHECK_ACTION_MODE = "action_mode";
    public static String CHECK_ROLE = "user_role";
    public static String CHECK_USERNAME = "user_name";
    public static String CHECK_SESSION_PROP = "session_property";
    public static String CHECK_PRIVILEGE = "user_privilege";
    public static String CHECK_CUSTOM_PARM = "custom_parm";

    /**
     * Keywords returned to the painter to drop or keep an element, for visibility groups and for
     * html groups queried by sequence.
     */
    public static String REMOVE_KEYWORD = "mrc-remove-element";
    public static String SHOW_KEYWORD = "mrc-show-element";

    private CalcUtil calcUtil = new CalcUtil();

    public AppModel model;
    public Visitor visitor;
    public HttpServletRequest request;
    public HttpServletResponse response;
    /**
     * Template-wrapped data rows; row is unwrapped as FieldRet for app fields or FieldRowAbs for
     * report fields, and lastRow is used for fields whose aggregate is "max".
     */
    public TemplateModel row;
    public TemplateModel lastRow;
    public TemplateModel previousRow;
    public TemplateModel previousLastRow;
    public String actionMode;
    public String lib;
    /**
     * Set only by processPivotCondition; pivot field values are looked up under pivotKeyPrefix
     * plus the field name.
     */
    HashMap<String, BigDecimal> subTotalMap;
    public String pivotKeyPrefix;
    /**
     * Once true it stays true for this instance, so every later fieldValue call reads from
     * subTotalMap rather than the rows.
     */
    public boolean isPivot = false;

    /**
     * Parses literal comparison dates in ISO year-month-day form when the value side of a date
     * condition is not a field reference.
     */
    SimpleDateFormat ISOParser = new SimpleDateFormat("yyyy-MM-dd");

    private static final Logger log = LogManager.getLogger( PainterConditionOps.class );

    public PainterConditionOps(HttpServletRequest request, AppModel model,
                               TemplateModel row, TemplateModel lastRow,
                               TemplateModel previousRow, TemplateModel previousLastRow, String lib, final String actionMode){
        this.model = model;
        this.lib = lib;
        this.request = request;
        // getVisitor reads request and lib, so both must be assigned before this call.
        this.visitor = getVisitor();
        this.actionMode = actionMode;
        this.row = row;
        this.lastRow = lastRow;
        this.previousRow = previousRow;
        this.previousLastRow = previousLastRow;
    }

    /**
     * Finds the group whose pivot target is applyField; returns null when none matches, otherwise
     * the classes or style of the first true condition, or "" when none holds or the type is
     * neither class nor style.
     */
    public String processPivotCondition(HashMap<String, BigDecimal> subTotalMap, String applyField, String keyPrefix){
        JPainterConditionGroup group = getGroup(applyField);
        if (group==null) return null;

        // These three fields must be set before evaluation so fieldValue resolves references
        // against the subtotal map.
        this.isPivot=true;
        this.subTotalMap = subTotalMap;
        this.pivotKeyPrefix = keyPrefix;
        List<JPainterCondition> pConditions = group.getPainterConditions();
        // Sorting by sequence makes evaluation order follow the configured seq, so the first true
        // branch in that order wins.
        pConditions.sort(Comparator.comparing(JPainterCondition::getSeq));
        String type = group.getType();
        String returnContents = "";

        /* process conditions validation */
        for (JPainterCondition pCondition : group.getPainterConditions()) {
            boolean trueFalse = false;
            // A clause's and/or flag joins it to the result of the clauses before it; the first
            // clause is always evaluated.
            if (!pCondition.getElseifType().equals(ELSE_IF_TYPE_ELSE)){
                // Once an "and" chain is false, later "and" conditions are skipped and the result
                // stays false. An "or" stops the loop once the result is already true.
                int count=0;
                for (GenericCondition cond : pCondition.getConditions()){
                    if(cond.getAndor().equals("or") && trueFalse){
                        break;
                    }
                    if (count==0 || cond.getAndor().equals("or") || trueFalse) {
                        trueFalse = doCondition(cond);
                    }
                    count++;
                }
            } else {
                trueFalse = true; // the `else` clause returns true
            }
            if(!trueFalse){
                continue;
            }

            // Only class and style types yield content here; the break stops at the first true
            // branch either way.
            if (type.equals(TYPE_CLASS)){
                returnContents = pCondition.getClasses();
            } else if (type.equals(TYPE_STYLE)){
                returnContents = pCondition.getStyle();
            }
            break;
        }

        return returnContents;
    }

    /**
     * Returns the content of the first true condition of the group in sequence order, or a
     * show/remove keyword for html and visibility types; "" when no condition holds.
     */
    public String processCondition(JPainterConditionGroup group, int seq){

        List<JPainterCondition> pConditions = group.getPainterConditions();
        pConditions.sort(Comparator.comparing(JPainterCondition::getSeq));
        String type = group.getType();
        String returnContents = "";

        /* process conditions validation */
        for (JPainterCondition pCondition : group.getPainterConditions()) {
            boolean trueFalse = false;
            if (!pCondition.getElseifType().equals(ELSE_IF_TYPE_ELSE)){
                int count=0;
                for (GenericCondition cond : pCondition.getConditions()){
                    if(cond.getAndor().equals("or") && trueFalse)break;

                    // An "and" clause after a false result is skipped, keeping the chain false;
                    // "or" clauses are evaluated only while the result is still false.
                    if (count==0 || cond.getAndor().equals("or") || (count>0 && trueFalse)) {
                        trueFalse = doCondition(cond);
                    }
                    count++;
                }
            } else {
                trueFalse = true; // the `else` clause returns true
            }
            
            // For html groups queried with a sequence, reaching that condition decides by its own
            // truth, e.g. seq 2 with condition 2 true returns SHOW_KEYWORD.
            if ( type.equals(TYPE_HTML) && seq>0 && pCondition.getSeq()==seq ) {
                return trueFalse ? SHOW_KEYWORD : REMOVE_KEYWORD;
            }

            if(!trueFalse){
                continue;
            }

            // Reached only for the first true condition, since false ones continue above.
            if (type.equals(TYPE_CLASS)){
                returnContents = pCondition.getClasses();
            } else if (type.equals(TYPE_STYLE)){
                returnContents = pCondition.getStyle();
            } else if (type.equals(TYPE_TEXT)){
                returnContents = pCondition.getText();
            } else if (type.equals(TYPE_VISIBILITY)){
                // For visibility groups a true condition means the element is removed.
                returnContents = REMOVE_KEYWORD;
            } else if (type.equals(TYPE_HTML) && seq>0 && pCondition.getSeq()<seq){
            	return REMOVE_KEYWORD;
            }
            break;
        }

        return returnContents;
    }


    /**
     * Linear search of the model's groups by id; null when absent.
     */
    public JPainterConditionGroup getGroup(int id){
        for ( JPainterConditionGroup group : model.getConditionGroups()){
            if (group.getId()==id) return group;
        }
        return null;
    }

    /**
     * Matches on the pivot apply-to field; groups without one are skipped and the first match is
     * returned.
     */
    public JPainterConditionGroup getGroup(String applyToField){
        for ( JPainterConditionGroup group : model.getConditionGroups()){
            if (group.getPivotApplyTo()!=null && group.getPivotApplyTo().equals(applyToField)) return group;
        }
        return null;
    }


    /**
     * Returns the condition with the given seq, or null; seq 0 is treated as 1.
     */
    public JPainterCondition getConditions(JPainterConditionGroup group, int seq){
    	if(seq==0) seq=1;
    	int count=1;
    	for ( JPainterCondition cond : group.getPainterConditions()){
        	// For seq 1 the first listed condition is returned whatever its own seq value, so this
        	// relies on list order.
        	if(seq==1 && count==1 )return cond;
            if (cond.getSeq()==seq) {
                return cond;
            }
            count++;
        }
        return null;
    }

    /**
     * Simple evaluate if single condition (field / relationship/ value) is true or false
     * Uses the same generic condition approach used by the workflow and other simple validations
     * allowing pivot condition tests and fields from rows and last rows fields
     */
    public boolean doCondition(GenericCondition cond){
        boolean trueFalse=false;

        String fld1 = cond.getField();
        String fld2 = cond.getValue();
        /* values can contain user_privilege("key"), session_property("key"), custom_parm("key"),
           user_name, current_date or field references such as R00013.date or R00013.number */
        String val1 = checkVariables(fld1);
        String val2 = checkVariables(fld2);
        // Both sides are upper-cased, so alphanumeric comparisons ignore case.
        val1 = val1.toUpperCase();
        val2 = val2.toUpperCase();
        String relation = cond.getRelation();
        // The type is taken from the field side only; the value side is compared using the same
        // type.
        int dataTp = fieldType(fld1);

        /* check if field1 contains string action_mode */
        if (fld1.contains(CHECK_ACTION_MODE)){
            String appMode = actionMode == null ? "" : actionMode;
            val2 = val2 == null ? "" : val2;
            // Only first letters are compared, ignoring case, e.g. actionMode "edit" and value "E"
            // match; an empty action mode or value never matches.
            if (!appMode.isEmpty() && !val2.isEmpty() && (appMode.toLowerCase().charAt(0) == val2.toLowerCase().charAt(0))) {
                trueFalse = true;
            }
        } else if (fld1.contains(CHECK_ROLE) ) {
            List<String> roles = visitor.getRoles();
            for (String role: roles){
                // True if any of the visitor's roles satisfies the relation, or unconditionally
                // when the value is ALL_USERS; the loop does not stop at the first match.
                if (calcUtil.comp(role.toUpperCase(), relation, val2) || val2.equalsIgnoreCase("ALL_USERS")) {
                    log.debug("User's role equals condition role, return true");
                    trueFalse = true;
                }
            }
        } else if ( dataTp == 1 ){ /* non numeric ie usernames   etc */
            trueFalse = calcUtil.comp(val1, relation, val2);
        } else if ( dataTp  == 0 ) { /* must be a numeric value */
            // Empty sides compare as zero, e.g. an empty field against "5" is checked as 0 against
            // 5.
            val1 = val1==null || val1.isEmpty() ? "0" :val1;
            val2 = val2==null || val2.isEmpty() ? "0" :val2;
            // Converting through a number removes formatting, so "1,200.00" and "1200" can compare
            // equal as strings.
            BigDecimal bd1 = MUtil.stringToNumber(val1);
            BigDecimal bd2 = MUtil.stringToNumber(val2);

            /* remove formatting */
            val1 = bd1 != null ? bd1.toString() : val1;
            // Multi-value relations keep the value side as written because it may hold several
            // values that would not parse as a single number.
            if( isMultiValueRelation(relation) == false ) {
                val2 = bd2 != null ? bd2.toString() : val2;
            }
            trueFalse = calcUtil.checkValidValues(val1, relation, val2, 0);

        } else if ( dataTp == 24 ) {

            try {
                Date date1 = fld1.equals("current_date") ? new Date() : getDateFieldValue(fld1);
                Date date2 = null;

                // BL and NB test only whether the first date is absent or present; the value side
                // is ignored.
                if ( relation.equals("BL")) {
                    if ( date1 == null ) trueFalse=true;
                } else if ( relation.equals("NB")) {
                    if ( date1 != null ) trueFalse=true;

                } else {

                    date2 = getDateFieldValue(fld2);
                    // If the value is not a date field reference it must be a literal such as
                    // "2024-01-31"; a parse failure is caught below and leaves the result false.
                    date2 = date2 == null ? ISOParser.parse(val2) : date2;

                    if (date1 != null && date2 != null )
                        trueFalse = calcUtil.comp(date1, relation, date2);
                    else
                        trueFalse = false;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        return trueFalse;
    }

    /**
     * Each pattern captures in group 1 the full placeholder including its type suffix, which is
     * replaced, and in group 2 the inner name or key used for the lookup.
     */
    public static String pstr1 = ".*?((\\w{1}\\d{5}s\\.(.+?))\\.[number|date|alpha]*).*?";
    public static String pstr2 = ".*?(user_privilege\\(\"(.+?)\"\\)\\.[number|date|alpha]*).*?";
    public static String pstr4 = ".*?(session_property\\(\"(.+?)\"\\)\\.[number|date|alpha]*).*?";
    public static String pstr5 = ".*?(custom_parm\\(\"(.+?)\"\\)\\.[number|date|alpha]*).*?";
    Pattern pat1 = Pattern.compile(pstr1);
    Pattern pat2 = Pattern.compile(pstr2);
    Pattern pat4 = Pattern.compile(pstr4);
    Pattern pat5 = Pattern.compile(pstr5);

    /**
     * Replaces field references, user_name and placeholders like user_privilege("key"),
     * session_property("key") or custom_parm("key") in the passed value with their current values
     */
    String checkVariables(String str) {
        String val0 = str;
        List<String> fldNames = new ArrayList<>();
        List<String> varNames = new ArrayList<>();
        // The privileges object comes from the "user_rights" session attribute; when it is absent,
        // user_privilege placeholders stay unreplaced.
        UserSessionPrivileges sessionPrivileges = (UserSessionPrivileges)request.getSession().getAttribute("user_rights");
        Matcher matcher = pat1.matcher(str);

        // Field references are collected from the original string first, then each is replaced by
        // its trimmed current value.
        while(matcher.find()) {
            varNames.add(matcher.group(1));
            fldNames.add(matcher.group(2));
        }

        for ( int i = 0; i < fldNames.size(); i++ ){
            String var = varNames.get(i);
            String name = fldNames.get(i);
            String val = fieldValue(var);
            checkAndLogReplacements(var, val);
            val0 = StringUtils.replace( val0, var, trimValue(val) );
        }

        // Checked on the original string; every occurrence of user_name is replaced with the login
        // user, or "" without a visitor.
        if ( str.contains(CHECK_USERNAME) ) {
            String user = getUsername();
            checkAndLogReplacements(CHECK_USERNAME, user);
            val0 = StringUtils.replace( val0, CHECK_USERNAME, trimValue(user)  );
        }

        List<String> keyNames = new ArrayList<>();
        List<String> subNames = new ArrayList<>();

        if ( sessionPrivileges != null ) {
            // Later patterns run on the partly substituted string, so values inserted by earlier
            // steps can themselves be matched.
            matcher = pat2.matcher(val0);

            while (matcher.find()) {
                subNames.add(matcher.group(1));
                keyNames.add(matcher.group(2));
            }

            for (int i = 0; i < keyNames.size(); i++) {

                String replaceSub = subNames.get(i);
                String key = keyNames.get(i);
                String value = sessionPrivileges.property(key);
                checkAndLogUserReplacements(key, value);
                // A null privilege value leaves the placeholder in the text rather than blanking
                // it.
                if (value != null) {
                    val0 = StringUtils.replace(val0, replaceSub, trimValue(value) );
                }
            }
        }
        matcher = pat4.matcher(val0);
        keyNames = new ArrayList<>();
        subNames = new ArrayList<>();

        while (matcher.find()) {
            subNames.add(matcher.group(1));
            keyNames.add(matcher.group(2));
        }
        
        for ( int i = 0; i < keyNames.size(); i++ ) {

            String replaceSub = subNames.get(i);
            String key = keyNames.get(i);
            // Session properties come from the visitor with "" as default.
            String value = visitor.property(key, "");
            checkAndLogUserReplacements(key, value);
            if ( value != null ) {
                val0 = StringUtils.replace(val0, replaceSub,trimValue( value ));
            }

        }

        
        matcher = pat5.matcher(val0);
        keyNames = new ArrayList<>();
        subNames = new ArrayList<>();

        while (matcher.find()) {
            subNames.add(matcher.group(1));
            keyNames.add(matcher.group(2));
        }
        
        for ( int i = 0; i < keyNames.size(); i++ ) {

            String replaceSub = subNames.get(i);
            String key = keyNames.get(i);
            // Custom parameters come from the current request, defaulting to "".
            String value = Util.getRequestParam(request,key, "");
            checkAndLogUserReplacements(key, value);
            if ( value != null ) {
                val0 = StringUtils.replace(val0, replaceSub,trimValue( value ));
            }

        }
        
        
        
        // Double square brackets are removed after all substitutions, so a bracketed placeholder
        // leaves only its value.
        val0 = StringUtils.replace(val0, "[[", "");
        val0 = StringUtils.replace(val0, "]]", "");

        return val0;
    }

    String fieldValue(String str){

        // Text without a .number, .alpha or .date suffix is returned unchanged as a literal.
        if ( StringUtils.indexOfAny(str, new String[] {".number",".alpha",".date"}) < 0 ) return str;

        String fldname = fieldName(str);
        int fldType = fieldType(str);
        String val = (fldType == 0 ) ? "0" : "";
        // Pivot mode wins over everything else; otherwise names starting with "R" are report
        // fields and the rest are app fields.
        if (isPivot){
            val = getPivotFieldValue(fldname, fldType);

        }else if ( str.trim().startsWith("R") ) {
            val = getReportFieldValue(fldname, fldType);

        } else {
            val = getAppFieldValue(fldname, fldType);
        }
        return val;
    }

    /**
     * Unwraps the current row as FieldRet; numeric and date values are converted with string
     * concatenation, and an unwrap failure returns "0" for numeric or "" otherwise.
     */
    String getAppFieldValue(String fldname, int fldType){
        FieldRet retRow;
        String val = (fldType == 0 ) ? "0" : "";
        try {
            retRow = (FieldRet)DeepUnwrap.unwrap(this.row);
            if ( fldType == 0 ){
                val = retRow.getNumFieldValue(fldname) + "";
            } else if (fldType == 1 ){
                val = retRow.getFieldValue(fldname);
            } else if (fldType == 24 ){
                val = retRow.getDateFieldValue(fldname) + "";
            }

        } catch (TemplateModelException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * Like getAppFieldValue but for report rows; fields not found in the model default to the
     * "sum" aggregate and so read the current row.
     */
    String getReportFieldValue(String fldname, int fldType){
        FieldRowAbs retRow;
        String val = (fldType == 0 ) ? "0" : "";
        JField jField = JField.appFieldFromList( fldname, model.getAllFields() );
        String aggregate =  jField != null ? jField.getAggregate() : "sum";
        try {
            // Fields aggregated with "max" read lastRow when one was supplied, otherwise the
            // current row.
            retRow = (aggregate != null && aggregate.equals("max") && lastRow != null ) ? (FieldRowAbs)DeepUnwrap.unwrap(this.lastRow) : (FieldRowAbs)DeepUnwrap.unwrap(this.row);
            if ( fldType == 0 ) {
                val = retRow.getNumFieldValue(fldname) + "";
            } else if (fldType == 1 ){
                val = retRow.getFieldValue(fldname);
            } else if (fldType == 24 ){
                val = retRow.getDateFieldValue(fldname) + "";
            }

        } catch (TemplateModelException e) {
            e.printStackTrace();
        }
        return val;
    }

    /**
     * A missing subtotal gives "0" for numeric fields and "" otherwise.
     */
    String getPivotFieldValue(String fldname, int fldType){
        String val = (fldType == 0 ) ? "0" : "";
        BigDecimal bd = subTotalMap.get( pivotKeyPrefix + fldname );
        if (bd!=null) val = bd.toString();
        return val;
    }

    /**
     * E.g. "R00003s.field1.number" splits into three parts and yields "field1"; a two-part string
     * not ending in "}" yields "".
     */
    public static String fieldName(String str){
        // str is of format  'r0003.date' or R0003.number or R00003s.field1 or current
        String fldName="";
        String[] strs = str.split("\\.");
        if ( strs.length == 3 ){	// R00003s.field1.type -- the middle part is the field name
            fldName = strs[1];
        } else if ( strs.length == 2 && str.endsWith("}") ) {	// r0003.date} -- strip the trailing }
        	int pos = str.lastIndexOf(".");
        	String name = str.substring(pos);
        	name = StringUtils.stripEnd(name, "}");
            fldName = name;
        }
        return fldName;
    }
  
    /**
     * Returns null for text without a type suffix, so doCondition can then parse the value as a
     * literal date.
     */
    Date getDateFieldValue(String str){

        if ( StringUtils.indexOfAny(str, new String[] {".number",".alpha",".date"}) < 0 ) return null;
        
        String fldname = fieldName(str);

        // Starts as the current time, which is what is returned if unwrapping the row fails.
        Date val = new Date();
        JField jField = JField.appFieldFromList( fldname, model.getAllFields() );
        String aggregate =  jField != null ? jField.getAggregate() : "sum";

        // Same split as fieldValue: names starting with "R" read report rows, honouring the "max"
        // aggregate; others read the app row.
        if ( str.trim().startsWith("R") ) {
            FieldRowAbs retRow;
            try {
                retRow = (aggregate != null && aggregate.equals("max") && lastRow != null ) ? (FieldRowAbs) DeepUnwrap.unwrap(this.lastRow) : (FieldRowAbs) DeepUnwrap.unwrap(this.row);
                val = retRow.getDateFieldValue(fldname);
            } catch (TemplateModelException e) {
                e.printStackTrace();
            }
        } else {
            FieldRet retRow;
            try {
                retRow = (FieldRet)DeepUnwrap.unwrap(this.row);
                val = retRow.getDateFieldValue(fldname);
            } catch (TemplateModelException e) {
                e.printStackTrace();
            }
        }
        return val;
    }

    /**
     * Returns 0 for numeric, 1 for alphanumeric and 24 for dates, as doCondition branches on these
     * codes.
     */
    public static int fieldType(String str){

        if ( str.endsWith(".number") ) return 0; /* numeric field */
        if ( str.endsWith(".date") || str.trim().equals("current_date") )  return 24; /* date field */
        if ( str.endsWith(".alpha") ) return 1;
        // An untyped literal that parses as a BigDecimal, e.g. "12.5", is numeric; anything else,
        // e.g. "abc", is alphanumeric.
        try {
            new BigDecimal(str);
            return 0; /* dealing with a number */
        } catch (Exception e){ }
        return 1;
    }

    /**
     * Only logs at debug level for null or empty substitutions; it does not change the value.
     */
    public void checkAndLogReplacements( String var, String val ){
        if ( val == null ) {
            log.debug("Workflow substitution for " + var + " was null ");
        } else if ( val.isEmpty() ) {
            log.debug("Workflow substitution for " + var + " was blank ");
        }

    }

    public String getUsername() {
        if ( visitor != null ) {
            return visitor.getLoginUser();
        }
        return "";
    }

    /**
     * Null becomes "" so substitution never inserts the text "null".
     */
    public String trimValue( String str ){
        return str==null ? "" : str.trim() ;
    }

    /**
     * Same debug logging as checkAndLogReplacements, with the login user added.
     */
    public void checkAndLogUserReplacements( String var, String val ){
        String user = getUsername();
        if ( val == null ) {
            log.debug("Workflow substitution for " + var + " was null for user: " + user);
        } else if ( val.isEmpty() ) {
            log.debug("Workflow substitution for " + var + " was blank for user: " + user);
        }

    }

    /**
     * Relation codes whose value side must be kept unconverted in numeric comparisons.
     */
    public boolean isMultiValueRelation(String relation ) {

        String[] relations = {"RG","NG","LS","NS","CT","NC","CA","CO"} ;
        if ( Arrays.asList(relations).contains(relation) ) return true;
        return false;
    }

    /**
     * Reuses the visitor stored in the session for this library, creating and storing one on first
     * use.
     */
    protected Visitor getVisitor() {
        HttpSession ses = request.getSession();
        String sesKeyVisitor = lib + "ses-key-visitor"; // one visitor per library kept in the session
        Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
        if ( visitor != null ) return visitor;
        visitor = new Visitor(request);
        visitor.setLibrary(lib);
        ses.setAttribute(sesKeyVisitor,visitor);
        return visitor;
    }



}
