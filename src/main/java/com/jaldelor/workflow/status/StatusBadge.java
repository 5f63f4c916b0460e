/*
 * Renders a status badge for one record from inside a FreeMarker template. exec turns the first
 * argument, a dotted app id, into a path under CheckEmbedded.appWebinfClassesFolder. It reloads
 * that workflow JSON through status on every call and stores the Status in the status field, which
 * getBadge then reads. getBadge unwraps the second argument to a FieldMnt or a Map and finds the
 * option whose value equals the record's status value. It emits a span with that option's theme,
 * its translated description and the record's key string.
 */
package com.jaldelor.workflow.status;

import com.google.gson.Gson;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.MRCUserRoles;
import com.jaldelor.language.TranslationStore;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class StatusBadge implements TemplateMethodModelEx {
    private static Logger log = LogManager.getLogger(StatusBadge.class);
    private Visitor visitor;
    /**
     * Supplies the locale and original library used for translation, and the app field list that
     * keyValues walks.
     */
    private PageAttr attrmnt;
    private String appJsonFile;
    /**
     * Last Status loaded by exec; getBadge reads it, so exec must have set it first.
     */
    private Status status;
    private ServletContext context;
    /**
     * Role names fetched on the first getBadge call and reused for the life of this instance.
     */
    private List<String> visitorRoles;

    public StatusBadge(Visitor visitor, PageAttr attrmnt,String appJsonFile,ServletContext context) {
        this.visitor = visitor;
        this.attrmnt = attrmnt;
        this.appJsonFile = appJsonFile;
        this.context = context;
    }
    String sep = File.separator;
    public StatusBadge() {
    }

    @Override
    public Object exec(List args) throws TemplateModelException {
        // Needs at least the app id and the record; any further arguments are ignored here.
        if (args.size() < 2) {
            throw new TemplateModelException("Wrong arguments");
        }
        String DD_APP = args.get(0).toString();
        // Example: where File.separator is "/", the app id "lib.app" becomes "lib/app", and the
        // file read is the classes folder, "/", "lib/app" and WORKFLOW_JSON_FILE joined in that
        // order.
        String libApp = StringUtils.replace(DD_APP,".",sep);
        String mrcjavaCls = CheckEmbedded.appWebinfClassesFolder;
        String jsonFile = mrcjavaCls + sep + libApp + WorkflowUtil.WORKFLOW_JSON_FILE;
        status = status(jsonFile);
        // A missing or unreadable file yields null, and this message becomes the template output
        // instead of a badge.
        if (status==null) return "App json file not found.";
        return getBadge(args);
       
    }

    String getBadge(List args) {
        if (visitorRoles==null) {
            String lib  = visitor.getLibrary();
            visitorRoles = MRCUserRoles.roleNamesByUser(visitor, lib, context);
        }
         TemplateModel tmplObj = (TemplateModel) args.get(1);
         Object fieldRow = null;
         try {
             // DeepUnwrap turns the FreeMarker model back into the plain Java object the template
             // was given.
             fieldRow = DeepUnwrap.unwrap(tmplObj);
         } catch (freemarker.template.TemplateModelException e) {
            
             // An unwrap failure renders nothing rather than breaking the page.
             e.printStackTrace();
             return "";
         }
         // getFieldValue can only read FieldMnt rows and maps, so any other object renders an
         // empty string.
         if(!(fieldRow instanceof FieldMnt) && !(fieldRow instanceof Map)) return "";
        String statusFld = status.getStatusField();
        String statusFldName = RuleAction.fieldName(statusFld);        
        String fldVal = getFieldValue(fieldRow,statusFldName);
        StatusOption statusOption = statusOptionByValue(status,fldVal);
        // No matching option renders nothing, and that includes a record with no status value.
        if(statusOption==null) return "";
        String bsClass = "info";
        String theme = statusOption.getTheme();
        // A blank or missing theme falls back to "info", giving the class "badge badge-info".
        if(theme==null || theme.trim().isEmpty()) theme = bsClass;
        String keyValueStr = keyValues(fieldRow);
        String desc = statusOption.getDescription();
        desc = TranslationStore.translateText(desc, attrmnt.getLocale(), attrmnt.getOrigLibrary());
       // Example: theme "success", description "Open" and keys "id=7&code=A" give <span
       // data-keys="id=7&amp;code=A" class="badge badge-success">Open</span>, because escapeHtml
       // turns the ampersand into an entity.
       return "<span data-keys=\""+StringEscapeUtils.escapeHtml(keyValueStr)+"\" class=\"badge badge-"+theme+"\">"+desc+"</span>";
    }
    
    /**
     * FieldMnt answers through fldValue, and a map through its entry's toString. A missing map
     * entry, or any other row type, gives null.
     */
    private String getFieldValue(Object fieldObj, String fieldName) {
        if(fieldObj instanceof FieldMnt){
            return ((FieldMnt)fieldObj).fldValue(fieldName);
        }
        if(fieldObj instanceof Map<?, ?>){
            Map<String, Object> map = (Map<String, Object>)fieldObj;
            Object value = map.get(fieldName);
            return value != null ? value.toString() : null;
        }
        return null;
    }

    
    /**
     * Returns the first option whose value equals the given value. It returns null when the value
     * or the option list is null, or when nothing matches.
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
     * Returns the first option whose id, in string form, equals id. There is no null guard, so id
     * and the option list must both be set.
     */
    public static StatusOption statusOptionById(Status aStatus,String id){
        List<StatusOption> statusOptions =  aStatus.getStatusOptions();
        StatusOption opt = null;
        for (StatusOption op: statusOptions) {
            if (id.equals(op.getId().toString())){
              opt = op; break;
            }
        }
        return opt;
    }
    
    /**
     * A target id that matches no option is allowed. Otherwise at least one visitor role must
     * equal one authorized role, ignoring case.
     */
    private static boolean allowGoto(StatusTransition tran,int  stOptId,List<String> theVisitorRoles,Status aStatus){
        String transTo = tran.getTransitionTo();
        StatusOption trOptionTo = statusOptionById(aStatus,transTo);
        if(trOptionTo==null) return true;
        List<String> toRoles = trOptionTo.getAuthorizedRoles();
        for (String vRole: theVisitorRoles) {
            for (String toRole: toRoles) {
                // Example: the visitor role "Editor" matches the authorized role "EDITOR" because
                // both sides are lower-cased.
                if (vRole.toLowerCase().equals(toRole.toLowerCase())){
                  return true;
                }
            }
        }//for roles
        return false;
    }
    
    /**
     * Parses the file into ApplicationMetadata with Gson and keeps only its Status. A missing
     * file, a null parse result or a logged read error all return null.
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
     * Joins name=value pairs with "&" for each app field that has a key and a non-empty value in
     * the row. Example: keys id and code with values 7 and empty give "id=7"; the empty code is
     * skipped and adds no separator.
     */
    private String keyValues(Object fieldObj) {
        String kv = "";
        String amp = "";
        List<AppField> appfields = attrmnt.getAppfields();
        for (AppField fld : appfields) {
            if(fld.key==null) continue;
            String keyName = fld.key.getName();
            String fldVal = getFieldValue(fieldObj,keyName);
            if(fldVal==null || fldVal.isEmpty()) continue;
            kv += amp + keyName + "=" + fldVal;
            amp = "&";
        }
        return kv;
    }
    
}
