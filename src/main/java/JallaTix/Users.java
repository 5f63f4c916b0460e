/*
 * Serves a REST resource that lists and maintains the rows of the user security table MRCSEC1 in
 * the library named by the path. A GET goes through getDataList. It reads the table's column
 * names, builds a Page of field definitions from them, runs the query in getData through Mapper
 * and copies the stored values into display values with formatResult, then blanks the passwords
 * and tokens. A POST hashes any token, then doAction turns the requested action into a maintainer
 * code for doMaintainerREST, and beforeAction hashes the password. The built SQL statement is kept
 * in the HTTP session between reads.
 */
package JallaTix;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jaldelor.api.model.ResponseJson;
import com.jaldelor.api.utils.MetaUtil;
import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.DbTypes;
import com.jaldelor.dbo.MrcConnection;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.http.security.SHAHash;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerRESTful;
import com.jaldelor.menuing.MenuUtil;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.MntUtil;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.FieldRet;
import com.jaldelor.model.IPageAttr;
import com.jaldelor.model.MobileModel;
import com.jaldelor.model.PageAttr;
import com.jaldelor.model.RESTfulResponse;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.RestfulUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;

import mrc.LoginRESTful;
import mrc.common.Platform;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The mrclib path segment names the library that holds MRCSEC1. Every endpoint passes it to
 * doSecurityMetaData and RestfulUtil.setLibrary, so one class serves the same table in different
 * libraries.
 */
@Path("/{mrclib}/users")
public class Users extends MaintainerRESTful {
    private static final long serialVersionUID = 1L;

    /**
     * Instance logger that doAction and both fieldValue overloads write through.
     */
    private Logger log = LogManager.getLogger(getClass());

    /**
     * JAX-RS injects these per request. doSecurityMetaData, doAction and getDataList read the data
     * source from this request, so those paths only work while a request is being served.
     */
    @Context HttpServletRequest request;
    @Context HttpServletResponse response;
    /**
     * Handed to setServletContext before initialization in updateState and getDataList, and to the
     * login check in checkLogin.
     */
    @Context ServletContext context;
    
    /**
     * Holds one table row. Each column has three strings: a display value filled by formatResult
     * or the request, a message slot filled through setMsg, and an _o value holding what Mapper
     * read from the database. The private _o and message getters stay reachable from the enclosing
     * class, which is how formatResult and firstRow read them.
     */
    public static class Field extends FieldMnt implements Cloneable {
        
        /**
         * Starts empty, so a row never read from the database gives "" rather than null.
         */
        private String USERID = "";
        private String msgUSERID = "";
        /**
         * Holds the value as Mapper read it; formatResult derives USERID from it.
         */
        private String USERID_o = "";

        public String getUSERID() {
            return this.USERID;
        }

        public void setUSERID(String value) {
            this.USERID = value;
        }

        private String getMsgUSERID() {
            return this.msgUSERID;
        }

        public void setMsgUSERID(String value) {
            this.msgUSERID = value;
        }

        private String getUSERID_o() {
            return this.USERID_o;
        }

        public void setUSERID_o(String value) {
            this.USERID_o = value;
        }
        
        private String USERPASS = "";
        private String msgUSERPASS = "";
        private String USERPASS_o = "";

        public String getUSERPASS() {
            return this.USERPASS;
        }

        public void setUSERPASS(String value) {
            this.USERPASS = value;
        }

        private String getMsgUSERPASS() {
            return this.msgUSERPASS;
        }

        public void setMsgUSERPASS(String value) {
            this.msgUSERPASS = value;
        }

        private String getUSERPASS_o() {
            return this.USERPASS_o;
        }

        public void setUSERPASS_o(String value) {
            this.USERPASS_o = value;
        }
        
        private String USERFIRST = "";
        private String msgUSERFIRST = "";
        private String USERFIRST_o = "";

        public String getUSERFIRST() {
            return this.USERFIRST;
        }

        public void setUSERFIRST(String value) {
            this.USERFIRST = value;
        }

        private String getMsgUSERFIRST() {
            return this.msgUSERFIRST;
        }

        public void setMsgUSERFIRST(String value) {
            this.msgUSERFIRST = value;
        }

        private String getUSERFIRST_o() {
            return this.USERFIRST_o;
        }

        public void setUSERFIRST_o(String value) {
            this.USERFIRST_o = value;
        }
        
        private String USERLAST = "";
        private String msgUSERLAST = "";
        private String USERLAST_o = "";

        public String getUSERLAST() {
            return this.USERLAST;
        }

        public void setUSERLAST(String value) {
            this.USERLAST = value;
        }

        private String getMsgUSERLAST() {
            return this.msgUSERLAST;
        }

        public void setMsgUSERLAST(String value) {
            this.msgUSERLAST = value;
        }

        private String getUSERLAST_o() {
            return this.USERLAST_o;
        }

        public void setUSERLAST_o(String value) {
            this.USERLAST_o = value;
        }
        
        private String USEREMAIL = "";
        private String msgUSEREMAIL = "";
        private String USEREMAIL_o = "";

        public String getUSEREMAIL() {
            return this.USEREMAIL;
        }

        public void setUSEREMAIL(String value) {
            this.USEREMAIL = value;
        }

        private String getMsgUSEREMAIL() {
            return this.msgUSEREMAIL;
        }

        public void setMsgUSEREMAIL(String value) {
            this.msgUSEREMAIL = value;
        }

        private String getUSEREMAIL_o() {
            return this.USEREMAIL_o;
        }

        public void setUSEREMAIL_o(String value) {
            this.USEREMAIL_o = value;
        }
        
        /**
         * Filled only when the table has a TOKEN column. formatResult never copies TOKEN_o into
         * TOKEN, so the display value stays "" unless a request sets it.
         */
        private String TOKEN = "";
        private String msgTOKEN = "";
        private String TOKEN_o = "";

        public String getTOKEN() {
            return this.TOKEN;
        }

        public void setTOKEN(String value) {
            this.TOKEN = value;
        }

        private String getMsgTOKEN() {
            return this.msgTOKEN;
        }

        public void setMsgTOKEN(String value) {
            this.msgTOKEN = value;
        }

        private String getTOKEN_o() {
            return this.TOKEN_o;
        }

        public void setTOKEN_o(String value) {
            this.TOKEN_o = value;
        }
        
        /**
         * USERRLS, RLSVALUE and USERLANG are optional columns; Mapper fills their _o values only
         * when MRCSEC1 reports them.
         */
        private String USERRLS = "";
        private String msgUSERRLS = "";
        private String USERRLS_o = "";

        public String getUSERRLS() {
            return this.USERRLS;
        }

        public void setUSERRLS(String value) {
            this.USERRLS = value;
        }

        private String getMsgUSERRLS() {
            return this.msgUSERRLS;
        }

        public void setMsgUSERRLS(String value) {
            this.msgUSERRLS = value;
        }

        private String getUSERRLS_o() {
            return this.USERRLS_o;
        }

        public void setUSERRLS_o(String value) {
            this.USERRLS_o = value;
        }
        
        private String RLSVALUE = "";
        private String msgRLSVALUE = "";
        private String RLSVALUE_o = "";

        public String getRLSVALUE() {
            return this.RLSVALUE;
        }

        public void setRLSVALUE(String value) {
            this.RLSVALUE = value;
        }

        private String getMsgRLSVALUE() {
            return this.msgRLSVALUE;
        }

        public void setMsgRLSVALUE(String value) {
            this.msgRLSVALUE = value;
        }

        private String getRLSVALUE_o() {
            return this.RLSVALUE_o;
        }

        public void setRLSVALUE_o(String value) {
            this.RLSVALUE_o = value;
        }
        
        private String USERLANG = "";
        private String msgUSERLANG = "";
        private String USERLANG_o = "";

        public String getUSERLANG() {
            return this.USERLANG;
        }

        public void setUSERLANG(String value) {
            this.USERLANG = value;
        }

        private String getMsgUSERLANG() {
            return this.msgUSERLANG;
        }

        public void setMsgUSERLANG(String value) {
            this.msgUSERLANG = value;
        }

        private String getUSERLANG_o() {
            return this.USERLANG_o;
        }

        public void setUSERLANG_o(String value) {
            this.USERLANG_o = value;
        }

        private String childUrl = "";
        private String rowKey = "";

        /**
         * Returns the stored _o value, not the display value, for the nine known names, and null
         * for any other name.
         */
        public String getFieldValue(String name) {
            if (name.equals("USERID")) {
                return USERID_o;
            }
            if (name.equals("USERPASS")) {
                return USERPASS_o;
            }
            if (name.equals("USERFIRST")) {
                return USERFIRST_o;
            }
            if (name.equals("USERLAST")) {
                return USERLAST_o;
            }
            if (name.equals("USEREMAIL")) {
                return USEREMAIL_o;
            }
            if (name.equals("TOKEN")) {
                return TOKEN_o;
            }
            if (name.equals("USERRLS")) {
                return USERRLS_o;
            }
            if (name.equals("RLSVALUE")) {
                return RLSVALUE_o;
            }
            if (name.equals("USERLANG")) {
                return USERLANG_o;
            }
            
            return null;
        }

        /**
         * No date, numeric or blob columns exist here, so these return null or zero for every
         * name; getNumFieldValue builds a new zero BigDecimal on each call.
         */
        public Date getDateFieldValue(String name) {
            return null;
        }

        public BigDecimal getNumFieldValue(String name) {
            return new BigDecimal(0);
        }

        public Blob getBlobFieldValue(String name) {
            return null;
        }

        /**
         * Sets the display value. Every branch is tested even after a match, and a name outside
         * the nine leaves the row unchanged.
         */
        @Override
        public void setValue(String mrcFldName_, String value) {
            if (mrcFldName_.equals("USERID")) {
                USERID = value;
            }
            if (mrcFldName_.equals("USERPASS")) {
                USERPASS = value;
            }
            if (mrcFldName_.equals("USERFIRST")) {
                USERFIRST = value;
            }
            if (mrcFldName_.equals("USERLAST")) {
                USERLAST = value;
            }
            if (mrcFldName_.equals("USEREMAIL")) {
                USEREMAIL = value;
            }
            if (mrcFldName_.equals("TOKEN")) {
                TOKEN = value;
            }
            if (mrcFldName_.equals("USERRLS")) {
                USERRLS = value;
            }
            if (mrcFldName_.equals("RLSVALUE")) {
                RLSVALUE = value;
            }
            if (mrcFldName_.equals("USERLANG")) {
                USERLANG = value;
            }
            
        }

        /**
         * Counterpart of setValue for the _o values, which Mapper fills and getFieldValue returns.
         */
        @Override
        public void setValue_o(String mrcFldName, String value) {
            if (mrcFldName.equals("USERID")) {
                USERID_o = value;
            }
            if (mrcFldName.equals("USERPASS")) {
                USERPASS_o = value;
            }
            if (mrcFldName.equals("USERFIRST")) {
                USERFIRST_o = value;
            }
            if (mrcFldName.equals("USERLAST")) {
                USERLAST_o = value;
            }
            if (mrcFldName.equals("USEREMAIL")) {
                USEREMAIL_o = value;
            }
            if (mrcFldName.equals("TOKEN")) {
                TOKEN_o = value;
            }
            if (mrcFldName.equals("USERRLS")) {
                USERRLS_o = value;
            }
            if (mrcFldName.equals("RLSVALUE")) {
                RLSVALUE_o = value;
            }
            if (mrcFldName.equals("USERLANG")) {
                USERLANG_o = value;
            }
          
        }

        /**
         * Returns the display value, or the literal text "Not found" rather than null for an
         * unknown name.
         */
        @Override
        public String fldValue(String mrcFldName_) {
            if (mrcFldName_.equals("USERID")) {
                return USERID;
            }
            if (mrcFldName_.equals("USERPASS")) {
                return USERPASS;
            }
            if (mrcFldName_.equals("USERFIRST")) {
                return USERFIRST;
            }
            if (mrcFldName_.equals("USERLAST")) {
                return USERLAST;
            }
            if (mrcFldName_.equals("USEREMAIL")) {
                return USEREMAIL;
            }
            if (mrcFldName_.equals("TOKEN")) {
                return TOKEN;
            }
            if (mrcFldName_.equals("RLSVALUE")) {
                return RLSVALUE;
            }
            if (mrcFldName_.equals("USERRLS")) {
                return USERRLS;
            }
            if (mrcFldName_.equals("USERLANG")) {
                return USERLANG;
            }
            
            return "Not found";
        }

        /**
         * Reads the same _o values as getFieldValue but returns "Not found" for unknown names;
         * concatenating with "" turns a null _o into the text "null".
         */
        @Override
        public String fldValue0(String mrcFldName_) {
            String value = "Not found";
            if (mrcFldName_.equals("USERID")) {
                value = "" + USERID_o;
            }
            if (mrcFldName_.equals("USERPASS")) {
                value = "" + USERPASS_o;
            }
            if (mrcFldName_.equals("USERFIRST")) {
                value = "" + USERFIRST_o;
            }
            if (mrcFldName_.equals("USERLAST")) {
                value = "" + USERLAST_o;
            }
            if (mrcFldName_.equals("USEREMAIL")) {
                value = "" + USEREMAIL_o;
            }
            if (mrcFldName_.equals("TOKEN")) {
                value = "" + TOKEN_o;
            }
            if (mrcFldName_.equals("RLSVALUE")) {
                value = "" + RLSVALUE_o;
            }
            if (mrcFldName_.equals("USERRLS")) {
                value = "" + USERRLS_o;
            }
            if (mrcFldName_.equals("USERLANG")) {
                value = "" + USERLANG_o;
            }
            
            return value;
        }

        /**
         * Stores a per-column message; names outside the nine are ignored.
         */
        @Override
        public void setMsg(String mrcFldName_, String value) {
            if (mrcFldName_.equals("USERID")) {
                msgUSERID = value;
            }
            if (mrcFldName_.equals("USERPASS")) {
                msgUSERPASS = value;
            }
            if (mrcFldName_.equals("USERFIRST")) {
                msgUSERFIRST = value;
            }
            if (mrcFldName_.equals("USERLAST")) {
                msgUSERLAST = value;
            }
            if (mrcFldName_.equals("USEREMAIL")) {
                msgUSEREMAIL = value;
            }
            if (mrcFldName_.equals("TOKEN")) {
                msgTOKEN = value;
            }
            if (mrcFldName_.equals("USERRLS")) {
                msgUSERRLS = value;
            }
            if (mrcFldName_.equals("RLSVALUE")) {
                msgRLSVALUE = value;
            }
            if (mrcFldName_.equals("USERLANG")) {
                msgUSERLANG = value;
            }
            
        }

        private String rtndata = "[]";

    }

    /**
     * Adds, updates or deletes one row from a JSON body whose action_mode picks the operation. Any
     * TOKEN is replaced by its SHA-256 digest before the body reaches updateState.
     */
    @POST
    @Produces({"application/json;charset=UTF-8"})
    @Consumes({"application/json" })
    public ResponseJson create(Hashtable<String,String> parms, @PathParam("mrclib") String mrclib){
        handleAPIToken(parms);
        String action = parms.get("action_mode");
        return updateState(action, parms, mrclib);
    }

    /**
     * Lists rows. storeParms passes on only the five plain column parameters as field values;
     * applyRequestsToAppfields reads the rls_ and val_ search values from the request again.
     */
    @GET
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getJson (@PathParam("mrclib") String mrclib, @QueryParam("rls_USERID") String rlsUserId, 
                                                    @QueryParam("val_USERID") String valUserId,
                                                    @QueryParam("rls_USERPASS") String rlsUserPass,
                                                    @QueryParam("val_USERPASS") String valUserPass,
                                                    @QueryParam("rls_USERFIRST") String rlsUserFirst,
                                                    @QueryParam("val_USERFIRST") String valUserFirst,
                                                    @QueryParam("rls_USERLAST") String rlsUserLast,
                                                    @QueryParam("val_USERLAST") String valUserLast,
                                                    @QueryParam("rls_USEREMAIL") String rlsUserEmail,
                                                    @QueryParam("val_USEREMAIL") String valUserEmail,
                                                    @QueryParam("USERID") String userId,
                                                    @QueryParam("USERPASS") String userPass,
                                                    @QueryParam("USERFIRST") String userFirst,
                                                    @QueryParam("USERLAST") String userLast,
                                                    @QueryParam("USEREMAIL") String userEmail){
        // Order must match storeParms, which reads index 0 as USERID through index 4 as USEREMAIL.
        String[] values = {userId,userPass,userFirst,userLast,userEmail};
        Hashtable<String,String> parms = storeParms(values, false);

        Hashtable<String,String> searches = new Hashtable<String,String>();
        storeParmsSearch("rls_USERID", rlsUserId, searches);
        storeParmsSearch("val_USERID", valUserId, searches);
        storeParmsSearch("USERID", userId, searches);
        storeParmsSearch("rls_USERPASS", rlsUserPass, searches);
        storeParmsSearch("val_USERPASS", valUserPass, searches);
        storeParmsSearch("USERPASS", userPass, searches);
        storeParmsSearch("rls_USERFIRST", rlsUserFirst, searches);
        storeParmsSearch("val_USERFIRST", valUserFirst, searches);
        storeParmsSearch("USERFIRST", userFirst, searches);
        storeParmsSearch("rls_USERLAST", rlsUserLast, searches);
        storeParmsSearch("val_USERLAST", valUserLast, searches);
        storeParmsSearch("USERLAST", userLast, searches);
        storeParmsSearch("rls_USEREMAIL", rlsUserEmail, searches);
        storeParmsSearch("val_USEREMAIL", valUserEmail, searches);
        storeParmsSearch("USEREMAIL", userEmail, searches);
        
        ResponseJson resp = null;
        List<Object> data = new ArrayList<Object>();
        
        // getDataList returns an empty list when the request checks fail or the query throws, so
        // the reply is then "success" with no data.
        List<Field> records = getDataList(parms, mrclib);
        for (Field record : records) { // no password or token hashes in the answer
            record.setUSERPASS("");
            record.setTOKEN("");
        }
        data.addAll(records);
        
        // Status here is always "success"; getData records query errors only as a message on the
        // page attributes, and they do not reach this reply.
        resp = new ResponseJson("success", "", data);
        return resp;
    }

    /**
     * Returns the column names of MRCSEC1 in the given library, the same list that decides which
     * optional fields Page defines. An invalid library name or a failed query gives an empty list.
     */
    @GET
    @Path("/mrcsecCols")
    @Produces("application/json;charset=UTF-8")
    public ResponseJson getColumns(@PathParam("mrclib") String mrclib){

        List<String> metadataFields = doSecurityMetaData(mrclib);

        ResponseJson resp = null;
        List<Object> data = new ArrayList<Object>();
        data.addAll(metadataFields);
        resp = new ResponseJson("success", "", data);
        return resp;
    }
    
    
    // Methods
    public void handleAPIToken(Hashtable<String,String> parms) {
        // A non-empty token is hashed with SHA-256 and written back. A null or empty token is
        // removed from parms, so for example {TOKEN=""} leaves no TOKEN entry to pass on.
        String token = parms.get("TOKEN");
        if (!Objects.equals(token, "") && token != null) {
            SHAHash hasher = new SHAHash();
            token = hasher.hash(token, "SHA-256");
            parms.put("TOKEN", token);
        }
        else {
            parms.remove("TOKEN");
        }
        
    }
    
    /**
     * Runs a SELECT * on the table only to read its column names, which Page and Mapper use to
     * decide whether TOKEN, USERRLS, RLSVALUE and USERLANG exist. Example: lib "APPLIB" on SQL
     * Server gives "SELECT * from APPLIB.dbo.MRCSEC1", and on other platforms "SELECT * from
     * APPLIB.MRCSEC1".
     */
    public List<String> doSecurityMetaData(String lib){

        Statement stmt;
        ResultSet rs;

        // The data source comes from the licensed app context of the injected request, not from
        // lib; lib only sets the schema prefix in the SQL text.
        String licDS = MetaUtil.dsFromAppContextLicensed(request);

        int dbType = DbTypes.dbType(licDS);

        String dbo = "";
        List<String> metadataFields = new ArrayList<String>();

        // the library name goes straight into the SQL text, so only plain names are accepted
        if (lib == null || !lib.matches("[A-Za-z0-9_$#@]+")) {
            return metadataFields;
        }

        // The {dbo} placeholder is replaced after the platform check below: with ".dbo" for SQL
        // Server and with nothing otherwise.
        String sql = "SELECT * from " + lib + "{dbo}.MRCSEC1";

        if (dbType == Platform.MS_SQL_SERVER) {
            dbo = ".dbo";
        }
        sql = StringUtils.replace(sql, "{dbo}", dbo);
        
        // Try-with-resources closes the connection. Any exception leaves the empty list created
        // above, so callers then see a table with none of the optional columns.
        try (final Connection conn = MrcConnection.getConnection(licDS);) {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);
            metadataFields = getColumnsFromRS(rs);
          } catch (Exception e) {}
          
        return metadataFields;
    }

    /**
     * Returns the column names in metadata order. On SQLException the stack trace is printed and
     * the names collected so far are returned. The names are returned as the driver reports them,
     * and later contains checks compare them exactly.
     */
    public List<String> getColumnsFromRS(ResultSet rs){

        List<String> metadataFields = new ArrayList<String>();

        try {
          ResultSetMetaData rsmd = rs.getMetaData();
          int columnCount = rsmd.getColumnCount();

          // the column count starts from 1
          for (int i = 1; i <= columnCount; i++ ) {
            String name = rsmd.getColumnName(i);

            metadataFields.add(name);
          }
        } catch (SQLException e) {
            e.printStackTrace();
          }
        
        return metadataFields;
    }
    
    /**
     * Maps positional values to field names and skips nulls, so absent query parameters are not
     * added. With deleteMode true only USERID is kept; getJson always passes false.
     */
    private Hashtable<String,String> storeParms(String[] values, boolean deleteMode){
        Hashtable<String,String> parms = new Hashtable<String,String>();
        if (values[0] != null){
            parms.put("USERID", values[0]);
        }
        if (!deleteMode){
            if (values[1] != null){
                parms.put("USERPASS", values[1]);
            }
            if (values[2] != null){
                parms.put("USERFIRST", values[2]);
            }
            if (values[3] != null){
                parms.put("USERLAST", values[3]);
            }
            if (values[4] != null){
                parms.put("USEREMAIL", values[4]);
            }
        }
        return parms;
    }
    
    /**
     * Skips null values because Hashtable.put throws NullPointerException on a null value.
     */
    private void storeParmsSearch(String key, String value, Hashtable<String,String> searches){
        if (value != null){
            searches.put(key, value);
        }
    }
    
    /**
     * Runs doAction and turns its result into the JSON reply, where a null result means success.
     * The label uses the caller's original action text, not the code doAction derives: text
     * starting with "U" gives "Update", "D" gives "Delete", and anything else "Add".
     */
    private ResponseJson updateState(String action, Hashtable<String,String> parms, String mrclib){
        
        ResponseJson res = null;
        List<Object> data = new ArrayList<Object>();

        // The servlet context is set and initialization run before doAction builds on the
        // maintainer state.
        setServletContext(context);
        init();

        RESTfulResponse resp = doAction(request, response, action, parms, mrclib);
        if (resp == null){
            String desc = "Add ";
            if (action.toUpperCase().startsWith("U")) {
                desc = "Update ";
            }
            else if (action.toUpperCase().startsWith("D")) {
                desc = "Delete ";
            }

            res = new ResponseJson("success", desc + " completed", data);
        }
        else{
            res = new ResponseJson("error", resp.getMessage(), data);
        }
        return res;
    }
    
    /**
     * Builds the page attributes for one add, update or delete and hands them to doMaintainerREST.
     * Returns null on success or a RESTfulResponse with the message. action must not be null,
     * because it is lower-cased below.
     */
    RESTfulResponse doAction(HttpServletRequest request, HttpServletResponse response, String action, Hashtable<String,String> parms, String mrclib){
        log.info("=====> " + this._library + "/" + this._appName + " starts...");

        // The metadata decides which optional columns Page defines, so it is read before Page is
        // built.
        List<String> metadataFields = doSecurityMetaData(mrclib);
        
        Page attr = new Page(metadataFields);
        // Rewrites the default file list for the library named in the path.
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        
        // appFields() rebuilds attr.fieldsMnt as a side effect, so this call has to come before
        // setAppfieldsMnt below.
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
        // A non-null message from getRequests stops the action before any database work and
        // becomes the error reply.
        String msg = getRequests(request, response, attr);
        if (msg != null){
            return new RESTfulResponse(msg, null);
        }
        
        attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);
	    PageAttrGrid attrmnt = new PageAttrGrid(attr);

        // Gives the maintainer an empty instance of this Field class as its blank record.
        attrmnt.setFieldMntBlank(new Field());
        
        initMnt(request, attrmnt);
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);

        // Copies the JSON body values into the maintainer attributes after the field list has been
        // set on attrmnt.
        getRequestsREST(attrmnt, parms);

        // beforeAction reads only records.get(0), which fits this one-row mode.
        attrmnt.setOne_step(1); // always add one by one
        // convert add/update/delete actions to maintainer codes

        if (action.toLowerCase().contains("add")){
            // Words are matched as substrings in this order, so "add" wins: "addupdate" becomes
            // "AUR". Text containing none of the three words is passed on unchanged.
            action = "AUR";
        }
        else if (action.toLowerCase().contains("update")){
            action = "URD";
        }
        else if (action.toLowerCase().contains("delete")){
            action = "DDR";
        }
        // The maintainer code replaces the user action that the maintainer will act on.
        attrmnt.getUserAction().setUserAction(action);
        
        Field field = new Field();
        RESTfulResponse resp = null;
        
		// Servlet and IO failures are printed and returned as a response carrying the exception
		// message, which updateState reports as "error".
		try {
            resp = this.doMaintainerREST(request, response, attrmnt, appfields, field);
        }
        catch (ServletException e) {
            e.printStackTrace();
            resp = new RESTfulResponse(e.getMessage(), null);
        }
        catch (IOException e) {
            e.printStackTrace();
            resp = new RESTfulResponse(e.getMessage(), null);
        }        
        return resp;
    }

    /**
     * Read path with the same setup as doAction, except that it also sets the data fields and
     * calls getData instead of the maintainer. Returns an empty list when getRequests reports a
     * message or getData throws.
     */
    private List<Field> getDataList(Hashtable<String,String> parms, String mrclib){
        List<Field> objects = new ArrayList<Field>();

        // Set servletcontext
		setServletContext(context);
        // As in updateState, the context and initialization come before any attributes are built.
        super.init();
        
        Field field = new Field();

        List<String> metadataFields = doSecurityMetaData(mrclib);
        
        Page attr = new Page(metadataFields);
        attr.sqlFiles = RestfulUtil.setLibrary(attr.sqlFiles, mrclib);
        
        List<AppField> appfields = applyRequestsToAppfields(request, response, attr);
    
        String msg = getRequests(request, response, attr);
        if (msg != null){
            return new ArrayList<Field>();
        }
        
        PageAttrGrid attrmnt = new PageAttrGrid(attr);
        attrmnt.setFieldMntBlank(new Field());
        initMnt(request, attrmnt);
        
        // The data source is set before getData, which picks the SQL dialect and builder from it.
        attr.sessionDataSource = MetaUtil.dsFromAppContextLicensed(request);	    
        attrmnt.setAppfieldsMnt(attr.fieldsMnt);
        attrmnt.setAppfieldsData(appfields);
        
        getRequestsREST(attrmnt, parms);

        try {
            objects = getData(request, response, attrmnt, appfields, field);
        }
        catch (ServletException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }        
        return objects;
    }

    /**
     * Builds or reuses the query, runs it through the DbQuery and Mapper pair set in
     * initApplicationAttributes, then formats the rows. The first request builds the SQL and
     * caches it in the session under _sessionKeyForStmt; later requests read it back, so the
     * session must carry over between calls. Rows are returned as Field objects in query order.
     */
    protected List<Field> getData(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field) 
		 throws ServletException, IOException {
		PageAttr attr = attrmnt.getAttr();
        HttpSession session = request.getSession();
		boolean hasError = false;

		// sqlstmtCopy is assigned the same object as sqlstmt, not a copy, so changes made through
		// it also change the statement kept in the session.
		SqlStatement sqlstmt = null, sqlstmtCopy = null;
        int dbtype = DbTypes.dbType(attr.sessionDataSource);

		SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);

		// The first request also sets sorting to the first key column, which Page.appFields makes
		// USERID, ascending.
		if (attr.isFirstTime) { // initialize sql statements
			sqlstmt = getInitSql(attr, dbtype);
			sqlstmtCopy = sqlstmt;
			// requestType 1 skips this URL adjustment and the query below, and then returns an
			// empty list.
			if (attr.requestType != 1) {
				sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk()); // fix case sensitive for SqlObj vars
			}
			session.setAttribute(_sessionKeyForStmt, sqlstmt); // keep original statement
            // USERID is the only field given a key in Page.appFields, so it becomes the initial
            // sort column.
            AppField firstKey = AppField.firstKey(appfields);
            attr.setSort_column(firstKey.name);
            attr.setSort_type(firstKey.key.getAscDesc());
		} else {
			sqlstmt = (SqlStatement) session.getAttribute(_sessionKeyForStmt);
			sqlstmtCopy = sqlstmt;
		}

		// On a re-sort, the requested sort type is applied and the ORDER BY rewritten for the
		// current column. The changed statement is saved back so later requests keep that order.
		if (attr.reorder != null && attr.reorder.equals("Y")) {
			attr.setSort_type(getRequestParam(request, "sort_typ", ""));
			String lastSortType = sqlbuilder.changeOrderby(appfields, sqlstmtCopy,
					attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type());
			attr.setSort_column(attr.getCur_sort_col());
			attr.setSort_type(lastSortType);
			session.setAttribute(_sessionKeyForStmt, sqlstmtCopy);
		}

		setSystemValues(request, appfields, sqlstmtCopy);
        setSelectedForAdvSearch(appfields, attr);
		setGreyNames(appfields, attr);

        List records = new ArrayList(); 
        attrmnt.setRecords(records);

		// Starts as the cached SQL text and is replaced by the SQL actually run once the query
		// executes.
		String dspsql = sqlstmt.sqlstmt;
		if (!hasError && attr.requestType != 1) {
			/**
			 * 1. Query record list and its error message
			 */
			doADVRECSEC(request, response, sqlstmtCopy, attrmnt);
			// Both record-security steps receive the statement before runQuery uses it.
			CheckSecureBy(request, sqlstmtCopy, attr);
			QueryObj queryobj = new QueryObj();

            // Mapper turns each result row into a Field; runQuery reports failures through
            // getError instead of throwing.
            runQuery(queryobj, sqlstmtCopy, attr);
			records = queryobj.getListResult();
			attrmnt.setRecords(records);
			dspsql = queryobj.getSql().sqlstmt;

            String runError = queryobj.getError();
            // A query error takes precedence; an empty result gets the "record-does-not-exist"
            // message key instead.
            if (runError != null && runError.trim().length() > 0) {
                attr.setMessage(msgContent(queryobj.getError(), null));
            } else if (records.size() == 0) {
                attr.setMessage(msgContent("record-does-not-exist", null));
            }

		}

        // The hooks and formatting below also run when no query ran, on the empty list.
        postQueryProcess(records, appfields);

        doREADRECRD(request, attrmnt, appfields); // extension point
        doCalculation(request, records, appfields); // extension point
        doCALCOBJ(request, attrmnt, appfields);

		/**
		 * 2. Format the result records
		 */
		formatResult(records, appfields);

        // Each element is cast to Field; the rows come from Mapper, so the cast holds for this
        // resource.
        List<Field> recordf = new ArrayList<Field>(); 

        ListIterator li = records.listIterator();
        while (li.hasNext()) {
            Object obj = li.next();
            Field row = (Field)obj;
            recordf.add(row);
        }
        return recordf;
    }

    /**
     * Builds the base SELECT over all files (primaryFileOnly is false) and attaches the extension
     * SQL, work library and locale settings. whereOrig keeps the where clause as first built,
     * before any later change.
     */
    protected SqlStatement getInitSql(IPageAttr attr, int dbtype) {
        boolean primaryFileOnly = false;

        SqlBuilder sqlbuilder = SqlBuilderFactory.instance(dbtype);

        SqlStatement sqlstmt = sqlbuilder.querySql(attr, primaryFileOnly);
        sqlstmt.whereOrig = sqlstmt.where;
        sqlstmt.extSql = _appConfig.sqlStmt.extSql;
        sqlstmt.extSqlVars = _appConfig.sqlStmt.extSqlVars;
        sqlstmt.workLibrary = _library;
        sqlstmt.localeStr = attr.getLocale();
        sqlstmt.localeMsg = attr.getLocaleMsg();
        return sqlstmt;
    } 

    /**
     * Checks the visitor's login for this library. Returns null when the check passes, or else a
     * one-element list whose Field carries the error message.
     */
    public List<Field> checkLogin(HttpServletRequest request, HttpServletResponse response, Visitor visitor) {
        LoginRESTful lr = new LoginRESTful();
        visitor.setDatasourceType(_appConfig.datasourceType);

        String msg = lr.check(visitor, "JallaTix", response, request, this.context); 
        if (msg != null) {
            Field fld = new Field();
            fld.setError(msg);
            List<Field> list = new ArrayList<Field>();
            list.add(fld);
            return list;
        }
            
        return null;
    }

    /**
     * Delegates unchanged to the parent, leaving an override point for retrieval.
     */
    @Override
    protected void doRetrieval(HttpServletRequest request, 
                                HttpServletResponse response, PageAttrGrid attrmnt, 
                                List<AppField> appfields, FieldMnt filed)
            throws ServletException, IOException {
        
        super.doRetrieval(request, response, attrmnt, appfields, filed);
    }
    
    @Override
    protected void doMaintainer(HttpServletRequest request, 
                                HttpServletResponse response, PageAttrGrid attrmnt, 
                                List<AppField> appfields, FieldMnt field)
            throws ServletException, IOException {
        super.doMaintainer(request, response, attrmnt, appfields, field);
    }
    
    /**
     * Returns the skeleton file name for the maintenance page.
     */
    protected String skeletonMnt(PageAttrGrid attr) {
        // With _appName "M00400" this gives "M00400m.html".
        return _appName + "m.html";
    }

    /**
     * Extension point for changing the advanced search selection.
     */
    protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields) {
    }

    protected void editFormApp(HttpServletRequest request, HttpServletResponse response, 
                        FieldMnt record, PageAttrGrid attr, String mode) {
        return; // extension point
    }

    protected void editFormAppAdd(HttpServletRequest request, HttpServletResponse response, 
                        FieldMnt record, PageAttrGrid attr, String mode) {
        return; // extension point
    }

    protected void editFormAppUpd(HttpServletRequest request, HttpServletResponse response, 
                        FieldMnt record, PageAttrGrid attr, String mode) {
        return; // extension point
    }

    protected void editFormAppDel(HttpServletRequest request, HttpServletResponse response, 
                        FieldMnt record, PageAttrGrid attr, String mode) {
        return; // extension point
    }

    protected void initAction(HttpServletRequest request, 
                            HttpServletResponse response,
                            PageAttrGrid attr) {
        return; 
    }

    /**
     * Hashes the password of the first record unless the action is a delete.
     * @param request
     * @param response
     * @param attrmnt 
     */
    protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response,
                                PageAttrGrid attrmnt) {
        // Only the first record is read, which fits the one-row mode set in doAction; an empty
        // list would make get(0) throw.
        HttpSession session = request.getSession();
        List<FieldMnt> records = attrmnt.getRecords();
        FieldMnt record = records.get(0);
        
        String mode = actionMode(attrmnt);
        // Passwords are hashed for every mode except "D", so adds and updates store the hash while
        // a delete passes the record through as sent.
        if (!mode.equals("D")) {
            MenuUtil.hashPassword(session, record, getServletContext());
        }
        
        // Always returns true, so the action always goes ahead.
        return true;
    }

    /**
     * Checks for a form redirect after the action.
     * @param request
     * @param response
     * @param attrmnt
     */
    protected void afterAction(HttpServletRequest request, HttpServletResponse response,
                                PageAttrGrid attrmnt) {

        // The method ends the same way whether or not a redirect URL comes back.
        String url = MUtil.checkFormRedirect(response, attrmnt);
        if (url != null){
            return;
        }

    }

    /**
     * Extension point for 
     * 1) formatting column, 
     * 2) set some system values or colors
     */
    protected void doCalculation(HttpServletRequest request, List<FieldMnt> rows, List<AppField> appfields) {
        // Casts each row to Field without changing it; per-row calculations go inside this loop.
        new CalcUtil();
        String workFld = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field field = (Field) iter.next();
        }
    }

    /**
     * Extension point for 
     * get system value after sqlstmt.query()
     */
    protected void doCALCOBJ(HttpServletRequest request, 
                            PageAttrGrid attrmnt, List<AppField> appfields) {
    }
    
    /**
     * Extension point (READRECRD)
     */
    protected void doREADRECRD(HttpServletRequest request, 
                            PageAttrGrid attrmnt, List<AppField> appfields) {
    }
    
    /**
     * Extension point for advanced record security.
     */
    protected void doADVRECSEC(HttpServletRequest request, 
                                HttpServletResponse response, 
                                SqlStatement sqlstmt, PageAttrGrid attrmnt) {
        return;
    }

    /*************************************************************/
    // OUTPUT methods
    /*************************************************************/

    /**
     * Writes the grid result, or the mobile JSON data when requested.
     */
    @Override
    protected void outputRet(HttpServletRequest request, HttpServletResponse response, 
                            PageAttrGrid attrmnt, List<AppField> appfields, 
                            SqlStatement sqlstmtCopy, String dspsql, Map<String, Object> pageDataMap) 
                              throws IOException, ServletException {

        // for download file	
		int download = Util.getRequestParam(request, "downloadbinary", 0);
		// With downloadbinary=1 a file download is tried first, and normal output continues only
		// when nothing was downloaded.
		if (download == 1) {
            boolean downloaded = doFileDownload(request, response, pageDataMap);
			if (downloaded){
				return;
			}
        }

        // mobiledata defaults to 0, which hands off to the standard grid output with the mobile
        // model attached under "dataModel".
        int dodata = Util.getRequestParam(request, "mobiledata", 0);

        MobileModel mm = getMobileModel();

        if (dodata == 0){
            pageDataMap.put("dataModel", mm);
            super.outputRet(request, response, attrmnt, appfields, sqlstmtCopy, dspsql, pageDataMap);
            return;
        }
        
        // Expects the rows under "table_rows"; a missing key gives null, and rows.size() below
        // would then throw.
        List<FieldMnt> rows = (List<FieldMnt>)pageDataMap.get("table_rows");        

        Map<String, Object> mymap =new HashMap<String, Object>();
        Map<String, String> page = new HashMap<String, String>();
        // Gson writes this plain Object as {} under the "page" key.
        Object obj = new Object();

        mymap.put("table_rows", rows);

        // add dummy pager
        mymap.put("page", obj);
        mymap.put("mobile_menuurl", "GARTANIA.mrcMenu");
        mymap.put("model", mm);
        // "row" is the first row, or "" when there are none, so clients always find the key.
        if (rows.size() > 0){
            mymap.put("row", (FieldMnt)rows.get(0));
        }
        else {
            mymap.put("row", "");
        }
        
        // serializeNulls keeps null fields in the output as JSON null instead of dropping them.
        Gson gson =new GsonBuilder().serializeNulls().create();
        String json = gson.toJson(mymap);
        response.setContentType("text/json");
        PrintWriter writer = response.getWriter();
        writer.print(json);
    }

    /**
     * Describes the grid for mobile clients: five text columns with display labels, USERID as the
     * only key, and USERID ASC as the default sort. The optional columns never appear here, and
     * autoseq is passed as the text "false".
     */
    public MobileModel getMobileModel(){
        MobileModel mm = new MobileModel();

        String[] fields = {"USERID","USERPASS","USERFIRST","USERLAST","USEREMAIL"};
        String[] fieldTypes = {"TEXT", "TEXT", "TEXT", "TEXT", "TEXT"};
        String[] fieldDescs = {"User", "Password", "First Name", "Last Name", "E-mail"};
        String[] sortFields = {"USERID","USERPASS","USERFIRST","USERLAST","USEREMAIL"};
        String[] sortFieldDescs = {"User", "Password", "First Name", "Last Name", "E-mail"};
        String[] displayFields = {"USERID","USERPASS","USERFIRST","USERLAST","USEREMAIL"};
        String[] displayFieldDescs = {"User", "Password", "First Name", "Last Name", "E-mail"};
        String[] keys = {"USERID"};
        String[] sort = {"USERID ASC"};
        String autoseq = "false";

        mm.setModel("GARTANIA_M00400s");
        mm.setFields(fields);
        mm.setFieldTypes(fieldTypes);
        mm.setKeys(keys);
        mm.setSort(sort);
        mm.setAutoseq(autoseq);
        mm.setFieldDescs(fieldDescs);
        mm.setSortFields(sortFields);
        mm.setSortFieldDescs(sortFieldDescs);
        mm.setDisplayFields(displayFields);
        mm.setDisplayFieldDescs(displayFieldDescs);
        return mm;
    }


	/**
	 * Builds a JavaScript object literal from the first row.
	 * @param rows
	 * @return 
	 */
	String firstRow(List<FieldRet> rows, List<AppField> appfields){
		String val = "";
		FormatNumber fmt = new NumberFormat();

		// Builds text such as var matchRow={"USERID":'u1',"USERPASS":'...'}; where each value is
		// formatted and then escaped for JavaScript. With no rows the block is skipped and the
		// steps below yield "var matchRow={};".
		String matchRow = "var matchRow={";
		Iterator<FieldRet> iter = rows.iterator();
		if (iter.hasNext()){
			Field row = (Field)iter.next();

			val = fmt.format(row.getUSERID_o(), "USERID", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"USERID\":" + "'" + val + "',"; 
		 
			val = fmt.format(row.getUSERPASS_o(), "USERPASS", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"USERPASS\":" + "'" + val + "',"; 
		 
			val = fmt.format(row.getUSERFIRST_o(), "USERFIRST", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"USERFIRST\":" + "'" + val + "',"; 
		 
			val = fmt.format(row.getUSERLAST_o(), "USERLAST", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"USERLAST\":" + "'" + val + "',"; 
		 
			val = fmt.format(row.getUSEREMAIL_o(), "USEREMAIL", appfields);
			val = StringEscapeUtils.escapeJavaScript(val);
			matchRow += "\"USEREMAIL\":" + "'" + val + "',"; 
		}
		matchRow = matchRow.trim();
		// Drops the comma after the last pair, so a text ending in 'x', ends in 'x' before "};" is
		// added.
		if (matchRow.endsWith(",")) {
			matchRow = matchRow.substring(0, matchRow.length() - 1);
		}
		matchRow += "};";

		return matchRow;
	}

    /**
     * Maps one result row to a Field. The first five columns are read by position, so MRCSEC1 must
     * start with USERID, USERPASS, USERFIRST, USERLAST and USEREMAIL in that order. Optional
     * columns are read only when the result set reports them: TOKEN by position, the others by
     * name.
     */
    class Mapper extends ResultMapper {

        @Override
        public Object mapRow(ResultSet rs, int index) throws SQLException {

            Field row = new Field();
            List<String> metadataFields = new ArrayList<String>();

            // The column names are read again from this result set for every row.
            metadataFields = getColumnsFromRS(rs);
            

            row.setUSERID_o(mntutil.checkNull(rs.getString(1)));
            row.setUSERPASS_o(mntutil.checkNull(rs.getString(2)));
            row.setUSERFIRST_o(mntutil.checkNull(rs.getString(3)));
            row.setUSERLAST_o(mntutil.checkNull(rs.getString(4)));
            row.setUSEREMAIL_o(mntutil.checkNull(rs.getString(5)));

            // TOKEN is read from position 6, which is correct only when it is the sixth column.
            if (metadataFields.contains("TOKEN")){
                row.setTOKEN_o(mntutil.checkNull(rs.getString(6)));
            }

            if (metadataFields.contains("USERRLS")){
                row.setUSERRLS_o(mntutil.checkNull(rs.getString("USERRLS")));
            }

            if (metadataFields.contains("RLSVALUE")){
                row.setRLSVALUE_o(mntutil.checkNull(rs.getString("RLSVALUE")));
            }

            if (metadataFields.contains("USERLANG")){
                row.setUSERLANG_o(mntutil.checkNull(rs.getString("USERLANG")));
            }

            return row;
        }
    }
    
    /**
     * Sets this maintainer's identity, from which its session keys are built. For example,
     * sessionKeyForGridStmt is "grid_sqlstmt" + "JallaTix" + "M00400" =
     * "grid_sqlstmtJallaTixM00400", which keeps this app's cached statement apart from others.
     * DbQuery gets a Mapper, so query rows become Field objects.
     */
    public void initApplicationAttributes() {
        this._appName = "M00400";
        this._appNumber = 400;
        this._library = "JallaTix";
        this._tplDescr = "Display and Maintain Rows - GARTANIA";
        this._query = new DbQuery(new Mapper());
        this.seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + this._library + this._appName;
        this.sessionKeyForGridStmt = "grid_sqlstmt" + this._library + this._appName;
        this._objectLocations = new ArrayList<>();
    }

    /**
     * Builds the field list for this request and copies search and field values from the request
     * parameters. The ten rls_ and val_ values default to "", and setAdvSearchValues must run
     * after them because it reads those fields. A field's value stays null when its parameter is
     * absent.
     */
    List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){
        List<AppField> appfields = attr.appFields();
        setFieldsAttr(req, attr, appfields);
        attr.setRls_USERID(getRequestParam(req, "rls_USERID", ""));
        attr.setVal_USERID(getRequestParam(req, "val_USERID", ""));
        attr.setRls_USERPASS(getRequestParam(req, "rls_USERPASS", ""));
        attr.setVal_USERPASS(getRequestParam(req, "val_USERPASS", ""));
        attr.setRls_USERFIRST(getRequestParam(req, "rls_USERFIRST", ""));
        attr.setVal_USERFIRST(getRequestParam(req, "val_USERFIRST", ""));
        attr.setRls_USERLAST(getRequestParam(req, "rls_USERLAST", ""));
        attr.setVal_USERLAST(getRequestParam(req, "val_USERLAST", ""));
        attr.setRls_USEREMAIL(getRequestParam(req, "rls_USEREMAIL", ""));
        attr.setVal_USEREMAIL(getRequestParam(req, "val_USEREMAIL", ""));
        attr.setAdvSearchValues(appfields);

        // copy the request value of each field into its app field
        Iterator iter = appfields.iterator();
        while (iter.hasNext()) {
            AppField fld = (AppField) iter.next();
            fld.value = getRequestParam(req, fld.realName(), null);
        }
        return appfields;
    }

    /**
     * Passes the fields and the statement to CalcSystemValue.setCalcInSqlObj.
     */
    protected void setSystemValues(HttpServletRequest req, List<AppField> appfields, SqlStatement sqlstmt) {
        new CalcUtil();
        String val = "";
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

    /**
     * Fills each row's display values from its _o values, formatted per app field and then
     * right-trimmed. USERRLS and RLSVALUE are formatted only when the USERRLS field exists, and
     * USERLANG only when its own field exists. TOKEN is never copied.
     */
    protected void formatResult(List<FieldMnt> rows, List<AppField> appfields) {
        AppField appfld = AppField.appFieldFromList("USERRLS", appfields);
        AppField appfld2 = AppField.appFieldFromList("USERLANG", appfields);
        FormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setUSERID(MntUtil.trimRight(fmt.format(row.getUSERID_o(), "USERID", appfields)));
            row.setUSERPASS(MntUtil.trimRight(fmt.format(row.getUSERPASS_o(), "USERPASS", appfields)));
            row.setUSERFIRST(MntUtil.trimRight(fmt.format(row.getUSERFIRST_o(), "USERFIRST", appfields)));
            row.setUSERLAST(MntUtil.trimRight(fmt.format(row.getUSERLAST_o(), "USERLAST", appfields)));
            row.setUSEREMAIL(MntUtil.trimRight(fmt.format(row.getUSEREMAIL_o(), "USEREMAIL", appfields)));
            // RLSVALUE depends on USERRLS being present, not on its own field.
            if (appfld != null) {
                row.setUSERRLS(MntUtil.trimRight(fmt.format(row.getUSERRLS_o(), "USERRLS", appfields)));
                row.setRLSVALUE(MntUtil.trimRight(fmt.format(row.getRLSVALUE_o(), "RLSVALUE", appfields)));
            }
            if (appfld2 != null) {
                row.setUSERLANG(MntUtil.trimRight(fmt.format(row.getUSERLANG_o(), "USERLANG", appfields)));
            }
        }
    }

    /**
     * Maps a name to the row's display value; unknown names are logged and give "".
     */
    String fieldValue(String name, Field row) {
        if (name.equals("USERID")) {
            return row.getUSERID();
        }
        if (name.equals("USERPASS")) {
            return row.getUSERPASS();
        }
        if (name.equals("USERFIRST")) {
            return row.getUSERFIRST();
        }
        if (name.equals("USERLAST")) {
            return row.getUSERLAST();
        }
        if (name.equals("USEREMAIL")) {
            return row.getUSEREMAIL();
        }
        if (name.equals("TOKEN")) {
            return row.getTOKEN();
        }
        if (name.equals("USERRLS")) {
            return row.getUSERRLS();
        }
        if (name.equals("RLSVALUE")) {
            return row.getRLSVALUE();
        }
        if (name.equals("USERLANG")) {
            return row.getUSERLANG();
        }
        log.info("no such fld: " + name + " in retrieval. return blank.");
        return "";
    }

    /**
     * Casts the FieldMnt to Field, so a row of any other type throws ClassCastException; otherwise
     * it behaves like the overload above.
     */
    protected String fieldValue(String name, FieldMnt rowMnt) {
        Field row = (Field) rowMnt;
        if (name.equals("USERID")) {
            return row.getUSERID();
        }
        if (name.equals("USERPASS")) {
            return row.getUSERPASS();
        }
        if (name.equals("USERFIRST")) {
            return row.getUSERFIRST();
        }
        if (name.equals("USERLAST")) {
            return row.getUSERLAST();
        }
        if (name.equals("USEREMAIL")) {
            return row.getUSEREMAIL();
        }
        if (name.equals("TOKEN")) {
            return row.getTOKEN();
        }
        if (name.equals("USERRLS")) {
            return row.getUSERRLS();
        }
        if (name.equals("RLSVALUE")) {
            return row.getRLSVALUE();
        }
        if (name.equals("USERLANG")) {
            return row.getUSERLANG();
        }
        log.info("No such fld: " + name + " in retrieval, returning blank...");
        return "";
    }
    
    /**
     * Holds the page attributes for this table. It keeps the advanced-search operator (rls_) and
     * value (val_) for each searchable column, the table's column names, and the maintainer field
     * list built by appFields. The constructor stores the metadata and sets the SQL files at once.
     */
    public class Page extends PageAttr {

        public Page(List<String> metadataFields){
            // metadataFields is assigned before setFiles, and appFields reads it later.
            this.metadataFields = metadataFields;
            setFiles();
        }
        
        private String rls_USERID = ""; 
        private String val_USERID = ""; 
        private String rls_USERPASS = ""; 
        private String val_USERPASS = ""; 
        private String rls_USERFIRST = ""; 
        private String val_USERFIRST = ""; 
        private String rls_USERLAST = ""; 
        private String val_USERLAST = ""; 
        private String rls_USEREMAIL = ""; 
        private String val_USEREMAIL = ""; 
        /**
         * Rebuilt on every appFields call; doAction and getDataList read it after that call.
         */
        private List<AppFieldMnt> fieldsMnt;
        private List<String> metadataFields = new ArrayList<String>();
        
        /**
         * Only the five base columns take search values, so the optional columns cannot be
         * searched. The rls_ and val_ values must already be set, as applyRequestsToAppfields does
         * before calling this.
         */
        public void setAdvSearchValues(List<AppField> fields){
            setSearchValue(fields, "USERID", rls_USERID, val_USERID);
            setSearchValue(fields, "USERPASS", rls_USERPASS, val_USERPASS);
            setSearchValue(fields, "USERFIRST", rls_USERFIRST, val_USERFIRST);
            setSearchValue(fields, "USERLAST", rls_USERLAST, val_USERLAST);
            setSearchValue(fields, "USEREMAIL", rls_USEREMAIL, val_USEREMAIL);
        }

        public String getRls_USERID() {
            return rls_USERID;
        }
        
        public void setRls_USERID(String rls) {
            this.rls_USERID = rls;
        }
        
        public String getVal_USERID() {
            return val_USERID;
        }
        
        public void setVal_USERID(String val) {
            this.val_USERID = val;
        }
        
        public String getRls_USERPASS() {
            return rls_USERPASS;
        }
        
        public void setRls_USERPASS(String rls) {
            this.rls_USERPASS = rls;
        }
        
        public String getVal_USERPASS() {
            return val_USERPASS;
        }
        
        public void setVal_USERPASS(String val) {
            this.val_USERPASS = val;
        }
        
        public String getRls_USERFIRST() {
            return rls_USERFIRST;
        }
        
        public void setRls_USERFIRST(String rls) {
            this.rls_USERFIRST = rls;
        }
        
        public String getVal_USERFIRST() {
            return val_USERFIRST;
        }
        
        public void setVal_USERFIRST(String val) {
            this.val_USERFIRST = val;
        }
        
        public String getRls_USERLAST() {
            return rls_USERLAST;
        }
        
        public void setRls_USERLAST(String rls) {
            this.rls_USERLAST = rls;
        }
        
        public String getVal_USERLAST() {
            return val_USERLAST;
        }
        
        public void setVal_USERLAST(String val) {
            this.val_USERLAST = val;
        }
        
        public String getRls_USEREMAIL() {
            return rls_USEREMAIL;
        }
        
        public void setRls_USEREMAIL(String rls) {
            this.rls_USEREMAIL = rls;
        }
        
        public String getVal_USEREMAIL() {
            return val_USEREMAIL;
        }
        
        public void setVal_USEREMAIL(String val) {
            this.val_USEREMAIL = val;
        }

        /**
         * Defines the maintainer fields. The five base columns always get size 50, while TOKEN
         * (5000), USERRLS (10), RLSVALUE (1000) and USERLANG (10) are added only when the table
         * metadata lists them. Each AppField gets an AppFieldMnt twin in fieldsMnt in the same
         * order, and none uses an auto ID.
         */
        public List<AppField> appFields() {
        	AppField fld = null;
            AppFieldMnt fldMnt = null;
        	List<AppField> fields = new ArrayList<AppField>();
            fieldsMnt = new ArrayList<AppFieldMnt>();
        	
            fld = new AppField("USERID", 50, "  ", "B", " ", " ", 1, "","User", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            // USERID is the only key field and sorts ascending; getData sorts by it on the first
            // load.
            fld.setKey(1, "ASC", null, null);
            fldMnt.setMntAttr("", false, "", "", false, false);
        	fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField("USERPASS", 50, "  ", "B", " ", " ", 1, "","Password", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
        	fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField("USERFIRST", 50, "  ", "B", " ", " ", 1, "","First Name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
        	fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField("USERLAST", 50, "  ", "B", " ", " ", 1, "","Last Name", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
        	fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            fld = new AppField("USEREMAIL", 50, "  ", "B", " ", " ", 1, "","E-mail", "");
            fldMnt = new AppFieldMnt(fld);
            fldMnt.setAutoId(false);
            fldMnt.setMntAttr("", false, "", "", false, false);
        	fields.add(fld);
            fieldsMnt.add(fldMnt);
            
            // contains compares names exactly, so a column reported under a different case is left
            // out.
            if (this.metadataFields.contains("TOKEN")){
                fld = new AppField("TOKEN", 5000, "  ", "B", " ", " ", 1, "","Token", "");
                fldMnt = new AppFieldMnt(fld);
                fldMnt.setAutoId(false);
                fldMnt.setMntAttr("", false, "", "", false, false);
                fields.add(fld);
                fieldsMnt.add(fldMnt);
            }

            if (this.metadataFields.contains("USERRLS")){
                fld = new AppField("USERRLS", 10, "  ", "B", " ", " ", 1, "","User Relation", "");
                fldMnt = new AppFieldMnt(fld);
                fldMnt.setAutoId(false);
                fldMnt.setMntAttr("", false, "", "", false, false);
                fields.add(fld);
                fieldsMnt.add(fldMnt);
            }

            if (this.metadataFields.contains("RLSVALUE")){
                fld = new AppField("RLSVALUE", 1000, "  ", "B", " ", " ", 1, "","RLS Value", "");
                fldMnt = new AppFieldMnt(fld);
                fldMnt.setAutoId(false);
                fldMnt.setMntAttr("", false, "", "", false, false);
                fields.add(fld);
                fieldsMnt.add(fldMnt);
            }

            if (this.metadataFields.contains("USERLANG")){
                fld = new AppField("USERLANG", 10, "  ", "B", " ", " ", 1, "","Language", "");
                fldMnt = new AppFieldMnt(fld);
                fldMnt.setAutoId(false);
                fldMnt.setMntAttr("", false, "", "", false, false);
                fields.add(fld);
                fieldsMnt.add(fldMnt);
            }
	        addLogicals(fields);
        	return fields;
        }
        
        /**
         * Points the query at a single file with alias T01 and no joins; the join, where and
         * logical settings stay null or empty. The join type becomes " inner join" when
         * matching_records is 1, and null otherwise.
         */
        void setFiles() {        
            String sqlFile = "GARTANIA.MRCSEC1 T01"; // use only first file id if no joins
            boolean hasJoinFile = false;
        
            String[] sqlJoinFile = null;
            String[] sqlJoins = null;
        
            String sqlJoinType = null;
        
            String[] logicals = {};
            String[] logicalFields = {};
        
            String[][] sqlWhere = null;
        
            sqlFiles = new ArrayList<String>();
            // The primary file goes at index 0, with any join files after it from index 1.
            // doAction and getDataList later rewrite this list for the requested library.
            sqlFiles.add(0, sqlFile);
            if (sqlJoinFile != null) { // can be null
                for (int i = 0; i < sqlJoinFile.length; i++) {
                    sqlFiles.add(i+1, sqlJoinFile[i]);
                }
            }
        
            this.sqlJoinType = sqlJoinType;
            if (_appConfigGrid.matching_records == 1) {
                this.sqlJoinType = " inner join";
            }
        
            this.sqlJoins = sqlJoins;
            this.sqlWhere = sqlWhere;
            this.logicals = logicals;
            this.logicalFields = logicalFields;
        }
    }
}
