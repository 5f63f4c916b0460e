/*
 * Renders, inside a FreeMarker template, the controls that move a record from its current workflow
 * status to the next ones, and rebuilds them for a JSON reply. exec locates and loads the app's
 * workflow JSON as StatusBadge does and stores its Status. getButton reads the record's status
 * value, finds the matching option and hands it to html. html emits one button, or one dropdown
 * link, for each transition of that option that allowGoto permits. jsonResponse reuses html after
 * a transition, and canGoto checks a requested target value against the roles held in
 * ApplicationMetadata.
 */
package com.jaldelor.workflow.status;

import com.google.gson.Gson;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.MRCUserRoles;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.workflow.ApplicationMetadata;
import com.jaldelor.workflow.RuleAction;
import com.jaldelor.workflow.WorkflowUtil;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.utility.DeepUnwrap;

import jakarta.servlet.ServletContext;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONValue;

public class StatusButtons implements TemplateMethodModelEx {
    private static Logger log = LogManager.getLogger(StatusButtons.class);
    private Visitor visitor;
    /**
     * App fields whose key entries name the record's key fields for keyValues and keyStr.
     */
    private List<AppField> appfields0;
    private String appJsonFile;
    /**
     * Set by each exec call before getButton reads it.
     */
    private Status status;
    private ServletContext context;
    /**
     * Role names looked up on the first getButton call and kept for the life of this instance, so
     * role changes only show up in a new instance.
     */
    private List<String> visitorRoles;

    public StatusButtons(Visitor visitor, List<AppField> appfields0,String appJsonFile,ServletContext context) {
        this.visitor = visitor;
        this.appfields0 = appfields0;
        this.appJsonFile = appJsonFile;
        this.context = context;
    }
    String sep = File.separator;
    public StatusButtons() {
    }

    @Override
    public Object exec(List args) throws TemplateModelException {
        // Arguments are the app id, the record, then an optional display type and label; fewer
        // than two is an error.
        if (args.size() < 2) {
            throw new TemplateModelException("Wrong arguments");
        }
        String DD_APP = args.get(0).toString();
        // Dots in the app id become path separators; for example "lib.app" becomes "lib/app" where
        // the separator is "/".
        String libApp = StringUtils.replace(DD_APP,".",sep);
        String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
        String jsonFile = mrcjavaCls + sep + libApp + WorkflowUtil.WORKFLOW_JSON_FILE;
        status = status(jsonFile);
        // A missing or unreadable workflow file shows this text in place of the controls.
        if (status==null) return "App json file not found.";
        return getButton(args,DD_APP);
       
    }

    String getButton(List args,String ddApp) {
        if (visitorRoles==null) {
            String lib  = visitor.getLibrary();
            visitorRoles = MRCUserRoles.roleNamesByUser(visitor, lib, context);
        }
         TemplateModel tmplObj = (TemplateModel) args.get(1);
         FieldMnt fieldRow = null;
         try {
             // The second argument is expected to unwrap to a FieldMnt row.
             fieldRow = (FieldMnt) DeepUnwrap.unwrap(tmplObj);
         } catch (freemarker.template.TemplateModelException e) {
            
             e.printStackTrace();
         }
        String statusFld = status.getStatusField();
        String statusFldName = RuleAction.fieldName(statusFld);        
        String fldVal = fieldRow.fldValue(statusFldName);
        StatusOption statusOption = statusOptionByValue(status,fldVal);
        // A record whose status value matches no option gets no controls.
        if(statusOption==null) return "";
        // The display type defaults to "button", and only "dropdown" changes the layout in html.
        // The label defaults to "Change Status".
        String dspType = "button"; 
        if(args.size()>2) dspType = args.get(2).toString();
        String chgText = "Change Status";
        if(args.size()>3) chgText = args.get(3).toString();
        String keyValues = keyValues(fieldRow);
        return html(statusOption,dspType,visitorRoles,status ,keyValues,chgText,ddApp);
    }

    /**
     * In dropdown mode the header shows chgText on a toggle styled with the option's theme; in
     * button mode the group holds only the buttons. Each template has $-placeholders, replaced for
     * each transition, plus %s slots filled by String.format.
     */
    static String html(StatusOption statusOption,String dspType,List<String>  aVisitorRoles,Status aStatus,String keyValues,String chgText,String DD_APP) {
        String bsClass = "info";
        String theme = statusOption.getTheme();
        if(theme!=null && !theme.trim().isEmpty()) bsClass = theme;
        String txt = statusOption.getDescription();
        if(txt!=null && !txt.trim().isEmpty()) {
            // The option description replaces the label when the label is blank or is the literal
            // "Status Button". Example: label "Status Button" and description "Open" give the
            // header text "Open".
            if(chgText==null || chgText.trim().isEmpty() || chgText.equals("Status Button") ) {
                chgText = txt;
            }
        }
        String html ="";
        String divB  = "\n<div class=\"btn-group\" role=\"group\" aria-label=\"\">";
        String divE  = "\n</div>";
        // The three %s slots take the escaped key string, the target value and the label, in that
        // order.
        String btnMod = "<button $NOTESFLD data-libApp=\"$LIBAPP\" data-key_val=\"%s\" type=\"button\" value=\"%s\" class=\"$trans-btn $NOTESCLS btn btn-secondary\"> <span class=\"spinner-grow spinner-grow-sm\" role=\"status\" aria-hidden=\"true\"></span> %s</button>\n";
        if(dspType!=null && dspType.equals("dropdown")){
            divB += "\n<a aria-expanded=\"false\" aria-haspopup=\"true\" class=\"menu-title menu-title-section dropdown-toggle btn-$CLS btn\" data-toggle=\"dropdown\" href=\"#\"><span class=\"spinner-grow spinner-grow-sm\" role=\"status\" aria-hidden=\"true\"></span> $CHGSTS</a>";
            // The header is not passed through String.format, so the label goes in here unchanged.
            divB = StringUtils.replace(divB,"$CHGSTS",chgText);
            divB = StringUtils.replace(divB,"$CLS",bsClass);
            divB += "\n<div class=\"dropdown-menu\">\n";
            divE += "\n</div>\n";
            btnMod = "\n<a class=\"dropdown-item $trans-sel $NOTESCLS\" data-chgtext=\"$CHGSTS\" $NOTESFLD data-libApp=\"$LIBAPP\" data-key_val=\"%s\" href=\"%s\">%s</a>";
            // This label does go through String.format, so each % is doubled to stay literal; a
            // single % would be read as a format specifier.
            btnMod = StringUtils.replace(btnMod,"$CHGSTS",StringUtils.replace(chgText,"%","%%"));
        }
        List<StatusTransition> trans = statusOption.getStatusTransitions();
        for (StatusTransition tran : trans) {
            // Transitions the visitor's roles do not permit are left out of the output.
            boolean allowGoto = allowGoto(tran,statusOption.getId(),aVisitorRoles,aStatus);
            if(!allowGoto) continue;
            String notes = tran.getNotes();
            String dataNotes = "";
            String notesClass = "";
            String transBtn = "trans-btn";
            String transSel = "trans-sel";
            // a notes value of the form "appbase.field" names the field that takes the transition notes
            if (notes!=null && notes.indexOf(".")>0) {
                String noteFldName = RuleAction.fieldName(notes);
                dataNotes = String.format("data-notes=\"%s\"",noteFldName);
                notesClass = "hasNotes";
                // Elements tied to a notes field get the hasNotes class in place of trans-btn or
                // trans-sel, and a data-notes attribute holding the name RuleAction.fieldName
                // derives from the notes value.
                transBtn = "";
                transSel = "";                
            }
            // Replacing on a copy keeps btnMod intact for the next transition.
            String btnMod0 = StringUtils.replace(btnMod,"$NOTESFLD",dataNotes); 
            btnMod0 = StringUtils.replace(btnMod0,"$NOTESCLS",notesClass); 
            btnMod0 = StringUtils.replace(btnMod0,"$trans-btn",transBtn); 
            btnMod0 = StringUtils.replace(btnMod0,"$trans-sel",transSel); 
            btnMod0 = StringUtils.replace(btnMod0,"$LIBAPP",DD_APP);
            String transTo = tran.getTransitionTo();
            StatusOption trOptionTo = statusOptionById(aStatus,transTo);
            String opt = tran.getTransitionOption();
            String badgeCls = "info";
            // Only dropdown links show the target. Example: option "Approve" leading to a target
            // with theme "success" and description "Approved" gives Approve &rarr; <span
            // class="badge badge-success">Approved</span>; an empty theme keeps "info".
            if(trOptionTo!=null && dspType.equals("dropdown")) {
                String theme0 = trOptionTo.getTheme();
                if(theme0!=null && !theme0.trim().isEmpty()) badgeCls = theme0;
                String toName = trOptionTo.getDescription();
                opt += " &rarr; <span class=\"badge badge-"+badgeCls+"\">"+toName+"</span>";
            }
                
            // Templates with a data-key attribute take the escaped key string as the first
            // argument. escapeHtml turns each & in it into an entity so the attribute stays well
            // formed.
            if(btnMod0.contains("data-key")) {
                html += String.format(btnMod0, StringEscapeUtils.escapeHtml(keyValues), transTo, opt);
            } else {
                html += String.format(btnMod0, transTo, opt);
            }
        }
        // Wrapping comes last so the group, or the dropdown header and menu, encloses every
        // generated element. With no permitted transitions, only the wrapper remains.
        html = divB + html + divE;
        return html;
    }
    
    /**
     * Same first-match lookup by value as in StatusBadge; a null value or option list gives null.
     */
    public static StatusOption statusOptionByValue(Status aStatus,String value){
        List<StatusOption> statusOptions =  aStatus.getStatusOptions();
        StatusOption opt = null;
        if(value==null || statusOptions==null) return opt;
        for (StatusOption op: statusOptions) {
            String ival = op.getValue();
            if (java.util.Objects.equals(ival,value)) {
                opt = op; break;
            }
        }
        return opt;
    }
    
    /**
     * Matches id against the string form of each option id; id and the option list must be
     * non-null.
     */
    public static StatusOption statusOptionById(Status aStatus,String id){
        List<StatusOption> statusOptions =  aStatus.getStatusOptions();
        StatusOption opt = null;
        for (StatusOption op: statusOptions) {
            if (id.equals(""+op.getId())){
              opt = op; break;
            }
        }
        return opt;
    }
    /**
     * Resolves the target by option value. The move is allowed when the target is unknown, when
     * its role list is empty or holds "all", "ALL", "ALL USERS" or "all users", or when a visitor
     * role equals an authorized role, ignoring case. The role list must be non-null here.
     */
    private static boolean allowGoto(StatusTransition tran,int  stOptId,List<String> theVisitorRoles,Status aStatus){
        String transTo = tran.getTransitionTo();
        StatusOption trOptionTo = statusOptionByValue(aStatus,transTo);
        if(trOptionTo==null) return true;
        List<String> toRoles = trOptionTo.getAuthorizedRoles();
        if(toRoles.size()==0 || toRoles.contains("all") || toRoles.contains("ALL") || toRoles.contains("ALL USERS") || toRoles.contains("all users")) return true;
        for (String vRole: theVisitorRoles) {
            for (String toRole: toRoles) {
                if (vRole.toLowerCase().equals(toRole.toLowerCase())){
                  return true;
                }
            }
        }//for roles
        return false;
    }
    /**
     * Missing status or roles refuse the move, and a status with no options allows anything. An
     * unknown target refuses, while a null or empty role list, or the markers "all", "ALL USERS"
     * or "all users", allow it. Otherwise one role must match, ignoring case. Example: roles
     * ["Editor"] against authorized ["editor"] return true.
     */
    public static boolean canGoto(ApplicationMetadata appJsonObj,String gotoValue){
        Status aStatus = appJsonObj.getStatus();
        List<String> theVisitorRoles = appJsonObj.getVisitorRoles();
        if(aStatus==null || theVisitorRoles==null) return false;
        if(aStatus.getStatusOptions().size()==0) return true;
        StatusOption trOptionTo = statusOptionByValue(aStatus,gotoValue);
        if(trOptionTo==null) return false;
        List<String> toRoles = trOptionTo.getAuthorizedRoles();
        if(toRoles==null || toRoles.size()==0 || toRoles.contains("all") || toRoles.contains("ALL USERS") || toRoles.contains("all users")) return true;
        for (String vRole: theVisitorRoles) {
            for (String toRole: toRoles) {
                if (vRole.toLowerCase().equals(toRole.toLowerCase())){
                  return true;
                }
            }
        }//for roles
        return false;
    }
    
    /**
     * @param appJson
     * @param dspType
     * @param err in case of error
     * @param keyValues keys field=value&
     * @param libApp
     * @return the JSON response text
     */
    public static String jsonResponse(ApplicationMetadata appJson,String dspType,String err,String keyValues,String libApp) {
        // String.format does not parse the values it inserts for specifiers, so they need only
        // JSON escaping.
        String json0 = "{\"error\":\"%s\",\"html\":\"%s\",\"keys\":\"%s\",\"newStatus\":\"%s\",\"newTheme\":\"%s\"}";
        // An error reply carries only the error text, and every other field is empty.
        if(err!=null) {
            return String.format(json0,err,"","","","");
        }
        Status aStatus = appJson.getStatus();
        String fldVal =  appJson.getTransitionToValue();
        StatusOption statusOption = statusOptionByValue(aStatus,fldVal);
        if(statusOption==null) {
            // The option for the new status value must exist to rebuild the controls; otherwise an
            // error reply is returned.
            return String.format(json0,"transition-to value not found","","","","");
        }
        String chgText = appJson.getChgText();
        String html0 = html(statusOption,dspType,appJson.getVisitorRoles(),aStatus,keyValues,chgText,libApp);
        // JSONValue.escape keeps the quotes and newlines in the generated HTML, the keys and the
        // description from breaking the JSON string literals.
        String html = JSONValue.escape(html0);
        String escapeKeys = JSONValue.escape(keyValues);
        String escapeStatusDescription = JSONValue.escape(statusOption.getDescription());
        String newTheme = statusOption.getTheme();
        // A missing theme is sent as an empty string; String.format would otherwise write the text
        // null.
        newTheme = newTheme==null ? "" : newTheme;
        return String.format(json0,"",html,escapeKeys,escapeStatusDescription,newTheme);
    }   
    
    /**
     * Same loading as StatusBadge.status: it returns null on a missing file, a null parse result
     * or a logged read error.
     */
    Status status(String jsonFile) {
        File file = new File(jsonFile);
        if(!file.exists()) return null;
        Status status = null;
        try {            
            String json = FileUtils.readFileToString(file);
            Gson gson = new Gson();
            ApplicationMetadata metadata = gson.fromJson(json, ApplicationMetadata.class);
            if(metadata!=null) status = metadata.getStatus();
        } catch (IOException e) {
            log.error(e.getMessage(),e);
        }
        return status;
    }

    /**
     * Joins name=value pairs with "&" for each keyed app field that has a non-empty value, and
     * URL-encodes only the name. Example: key "order no" with value 5 gives "order+no=5".
     */
    private String keyValues(FieldMnt fieldRow) {
        String kv = "";
        String amp = "";
        List<AppField> appfields = appfields0;
        for (AppField fld : appfields) {
            if(fld.key==null) continue;
            String keyName = fld.key.getName();
            String fldVal = fieldRow.fldValue(keyName);
            if(fldVal==null || fldVal.isEmpty()) continue;
            try {
                String keyNameEn = URLEncoder.encode(keyName, "UTF-8");
                kv += amp + keyNameEn + "=" + fldVal;
                amp = "&";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return kv;
    }
    /**
     * Joins only the non-empty key values, separated by ";". Example: values 7 and A give "7;A".
     */
    private String keyStr(FieldMnt fieldRow) {
        String kv = "";
        String amp = "";
        List<AppField> appfields = appfields0;
        for (AppField fld : appfields) {
            if(fld.key==null) continue;
            String keyName = fld.key.getName();
            String fldVal = fieldRow.fldValue(keyName);
            if(fldVal==null || fldVal.isEmpty()) continue;
            kv += amp + fldVal;
            amp = ";";
        }
        return kv;
    }
    
    public static void main(String[] args) {
        String file="C:\\temp\\M00230s.json";
        StatusButtons ss = new StatusButtons(null,null,file,null);
        System.out.println(ss.status.getStatusField());
    }
}
