/*
 * Serves a JSON GET endpoint that returns the audit history of one application, identified by the
 * qtype and retrn query values, within the library named in the path. getAuditDetails builds a
 * Form with getForm, which also stores qtype and retrn in the HTTP session. It then loads an
 * MRCAUDIT record through getHistory. getAuditJson packs the form, the application description,
 * the session library and the audit details into one map inside a success ResponseJson. If loading
 * fails, an error response with an empty data list is returned instead. The other protected
 * overrides of MaintainerRESTful do nothing or return false.
 */
package JallaTix;

import GARTANIA.GARTANIAUtil;
import GARTANIA.oth.Application;

import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.http.Visitor;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.Embedded;
import com.dalvalix.sql.MrcConnection;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mrc.common.AuditDetail;
import mrc.common.Auditing;
import mrc.dictionary.MRCAUDIT;
import mrc.dictionary.MRCDCTHEAD;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Path("/{mrclib}/appAudit")
public class AppAudit extends MaintainerRESTful {
    private  Logger log = LogManager.getLogger(AppAudit.class);
    private static final long serialVersionUID = 1L;
    
    @Context ServletContext context;
    @Context HttpServletRequest request;

    /**
     * Holds the request values placed in the JSON payload: getForm sets schema from the path
     * library and sets qtype and retrn from the query, while tableName, tableDesc and dltTable
     * keep their defaults here.
     */
    public static class Form {
        // Get the MRCREF from the appliation dictionary for the
        // Schema parameter.
        String schema     = "";
        String tableName  = "";
        String tableDesc  = "";
        String msg        = "";
        int    dltTable    ;
        String qtype      = "";
        int retrn        ;

        /**
         * @return the schema
         */
        public String getSchema() {
            return schema;
        }


        /**
         * @return the tableName
         */
        public String getTableName() {
            return tableName;
        }

        /**
         * @return the tableDesc
         */
        public String getTableDesc() {
            return tableDesc;
        }

        /**
         * @return the msg
         */
        public String getMsg() {
            return msg;
        }

        /**
         * @return the dltTable
         */
        public int getDltTable() {
            return dltTable;
        }

        /**
         * @return the qtype
         */
        public String getQtype() {
            return qtype;
        }

        public void setQtype(String qtype) {
            this.qtype = qtype;
        }

        public int getRetrn() {
            return retrn;
        }

        public void setRetrn(int retrn) {
            this.retrn = retrn;
        }

    }

    
    protected void initApplicationAttributes() {

    }

    protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields)  {
    }

    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {

    }

    protected void doCALCOBJ(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields)  {

    }

    protected void doREADRECRD(HttpServletRequest req, PageAttrGrid attrmnt, List<AppField> appfields)  {

    }
    
    @GET
    @Produces({"application/json;charset=UTF-8"})
    public ResponseJson getAuditDetails(@PathParam("mrclib") String mrclib,
                                        @QueryParam("qtype") String qtype,
                                        @QueryParam("retrn") String retrn
                                        ) throws ServletException, IOException {
        
        // retrn is parsed before anything else, so a missing or non-numeric value such as "abc"
        // throws NumberFormatException here, while "12" becomes 12.
        Form form      = getForm(request, qtype, Integer.parseInt(retrn), mrclib);
        MRCAUDIT mrcAudit = getHistory(request, form); 
        
        // getHistory yields null only after an SQLException, so a non-null value means the audit
        // row was loaded.
        if(mrcAudit != null) {
                form.msg       = "";
                return this.getAuditJson(request, form, mrcAudit);
        }
        else {
            // The error response carries an empty list, so callers see no form or details on
            // failure.
            ResponseJson response = new ResponseJson("error", "An error occurred while retrieving application history", new ArrayList<>());
            return response;
        }
    }
    
    ResponseJson getAuditJson(HttpServletRequest request, Form form, MRCAUDIT mrcAudit) {
        // Hashtable rejects null values, so qtype, desc, lib and the audit detail list must all be
        // non-null or the matching put throws NullPointerException.
        Map<String, Object> pageDataMap = new Hashtable<String, Object>();
        pageDataMap.put("form", form);
        HttpSession ses = request.getSession();
        String sesKeyVisitor = "MRCPSses-key-visitor";
        // The visitor must already be in the session; without it getSessionLib below throws
        // NullPointerException.
        Visitor visitor  = (Visitor)ses.getAttribute(sesKeyVisitor);
        pageDataMap.put("qtype", form.qtype);
        pageDataMap.put("retrn", form.retrn);
        pageDataMap.put("mrcAudit", mrcAudit);
        
        String desc = "";
        String datasource = MetaUtil.dsFromAppContext(request);
        // The connection is closed by try-with-resources; if the description lookup fails, desc
        // stays empty and the response still reports success.
        try (Connection conn = MrcConnection.getConnection(datasource)) {
            desc = GARTANIAUtil.getAppDesc(conn, form.qtype, form.retrn, request);
        }
        catch (SQLException e) {
            e.printStackTrace();
        }      
        pageDataMap.put("desc", desc);
        
        
        
        
        // Audit details are read for the library held in the session, not for the library given in
        // the path.
        String lib = visitor.getSessionLib();
        pageDataMap.put("lib", lib);
        
        
        String app = mrcAudit.getApp();       
        List<AuditDetail> auditDetails = Auditing.auditDetails(app, lib);
        Stream<AuditDetail> stream = auditDetails.stream();
        // Collecting the stream produces a new list holding the same elements in the same order.
        auditDetails = stream.collect(Collectors.toList());
        pageDataMap.put("auditDetails", auditDetails);
           
        
        // The data list always holds exactly one element, the page map.
        List<Object> data = new ArrayList<>();
        data.add(pageDataMap);
        ResponseJson response = new ResponseJson("success", "", data);

        return response;
    }
    
    /**
     * The db argument becomes both the library and the schema, so the path value decides which
     * schema MRCAUDIT uses.
     */
    public Form getForm(HttpServletRequest request, String qtype, int retrn, String db) {
        
        Form form = new Form();
        String lib = db;
        String schema = lib;
        form.schema    = schema;        
        form.qtype     = qtype;
        form.retrn     = retrn;
        
        HttpSession ses = request.getSession();
        // retrn is stored as text, so 12 is saved as "12" for later requests in the same session.
        ses.setAttribute("keyappnumber001",  ""+ form.retrn);
        ses.setAttribute("keyqtype001", form.qtype);
        return form;

    }
    
    /**
     * Returns a loaded record or null, and it opens and closes its own connection rather than
     * sharing one with getAuditJson.
     */
    MRCAUDIT getHistory(HttpServletRequest request, Form form) {
        MRCAUDIT mrcAudit = null;     
        String datasource = MetaUtil.dsFromAppContext(request);
        try (Connection conn = MrcConnection.getConnection(datasource)){       
            // The record is keyed by schema, qtype and retrn, but the load below reads from the
            // application library taken from the request.
            mrcAudit = new MRCAUDIT(form.schema, form.qtype, form.retrn);
            String appSchema = Application.getAPPLLIB(request);
            mrcAudit.loadResultSetForApp(conn, appSchema);
            
            if(mrcAudit.getAPPCRTUSR() == null || mrcAudit.getAPPCRTUSR().isEmpty() ) {
               // Fall back to the creating user from the application header
               String qli = Application.getUserLibFileQualifier(request);
               MRCDCTHEAD phead = MRCDCTHEAD.appHead(qli, form.qtype, form.retrn, conn); 
               // If no header is found, the creating user is left empty and the record is still
               // returned.
               if (phead != null)  {
                    mrcAudit.setOrigAPPCRTUSR(phead.user);                  
               }
            }         

        }
        catch (SQLException e) {
            e.printStackTrace();
            // Any partly built record is discarded, so the caller treats a failed load the same as
            // a failed connection.
            mrcAudit = null;
        }
        return mrcAudit;
    }

    protected void initAction(HttpServletRequest request, HttpServletResponse response, com.jaldelor.mnt.PageAttrGrid attrmnt) {

    }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, FieldMnt row, com.jaldelor.mnt.PageAttrGrid attrmnt, String mode) {

    }

    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, com.jaldelor.mnt.PageAttrGrid attrmnt) {
        return false;
    }

    protected void afterAction(HttpServletRequest request, HttpServletResponse response, com.jaldelor.mnt.PageAttrGrid attrmnt) {

    }

    protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response, SqlStatement sqlstmt, com.jaldelor.mnt.PageAttrGrid attrmnt) {

    }
    
    /**
     * Returns the licensed data source when running embedded and the normal session data source
     * otherwise; the visitor must exist in the session.
     */
    public static String sessionDs(HttpServletRequest request) {
        HttpSession ses = request.getSession();
        String sesKeyVisitor = "MRCPSses-key-visitor";
        Visitor visitor  = (Visitor)ses.getAttribute(sesKeyVisitor);
        String ds = visitor.getSessionDs();
        if (Embedded.isEmbedded()) {
            ds = visitor.getSessionDsLicensed();
        }
        return ds;
    }
}
