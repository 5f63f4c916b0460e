/*
 * Serves a page and an AJAX endpoint that turn an uploaded Excel sheet into a database table.
 * doGet picks one of three paths: show the file's column header on the page, show an empty page,
 * or act on a field layout posted as jsonstr. For a posted layout it builds a FormData, checks it
 * against the field dictionary, and then drops and recreates, empties, creates or keeps the table
 * according to dltTable. It then loads the spreadsheet rows held in the session and replies with
 * JSON. Every helper reads the Visitor from the session under the same key. When
 * Embedded.isEmbedded() is true, the helpers swap in the licensed database type and, where a data
 * source is used, the licensed data source.
 */
package GARTANIA;

import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.Application;
import GARTANIA.oth.HelpSlider;

import com.jaldelor.cloud.AccountProperty;
import com.jaldelor.cloud.CloudUtil;
import com.jaldelor.http.Visitor;
import com.jaldelor.mnt_upload.UploadUtil;
import com.jaldelor.uploadexcel.CreateDBTable2Excel;
import com.jaldelor.uploadexcel.ExcelFile;
import com.jaldelor.uploadexcel.ExcelHead;
import com.jaldelor.uploadexcel.ExcelRow;
import com.jaldelor.uploadexcel.FileUpload;
import com.jaldelor.uploadexcel.FormData;
import com.jaldelor.uploadexcel.POI2Db;
import com.jaldelor.uploadexcel.POIExcel;
import com.jaldelor.util.Embedded;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.ServerProperties;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import mrc.common.MrcUtilComm;
import mrc.common.Platform;
import mrc.dictionary.FENNELIN02;
import mrc.dictionary.MRCDCTAA;
import mrc.servlet.CreateDBTable2A;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CreateTableExcel extends GARTANIABaseServlet {

    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(CreateTableExcel.class);
    
    @Override
    public void doGet(HttpServletRequest  request,HttpServletResponse response) throws ServletException, IOException {
        
        log.info("Create tableExcel start...");
                
        FileUpload fileUploader = new FileUpload("", 100000);
        // Upload items are registered from the request before any parameter lookup in this method.
        fileUploader.setUploadItems(request);
        
        String excel = UploadUtil.getRequestParam(request,"excelname","");
        // An empty-named head is the default, so doHTML always receives a non-null head even when
        // no Excel file is named.
        ExcelHead head = new ExcelHead("");
        
        String sesKeyVisitor = "MRCPSses-key-visitor";
        HttpSession ses = request.getSession();
        // Precondition: the session must hold a Visitor under this key, because it is dereferenced
        // without a check.
        Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
        //Get mrc root folder
        String mpowerRoot = MrcUtilComm.mpowerRoot(this.getServletContext());
        //Load the excel upload properties of the login user
        Properties acctProp = CloudUtil.excelUploadProperty(mpowerRoot,visitor.getLoginUser());
        AccountProperty acctprop = new AccountProperty(acctProp);
            
        // A non-empty excelname only asks for the file's column attributes: the head read by
        // ExcelFile is rendered and no table work happens.
        if (!excel.equals("")) {     //Excel file attribute 
            ExcelFile excelfile = new ExcelFile(mpowerRoot,acctprop);
            head = excelfile.excelAttr(request);
            doHTML(request,response,head);
            return;
        }
        
        String jsonstr = UploadUtil.getRequestParam(request,"jsonstr",null);
        // The null default separates an absent jsonstr, which just renders the page, from a posted
        // field layout.
        if (jsonstr == null) {
            doHTML(request,response,head);
            return;
        }

        FormData form = getForm(request);
        // editForm returns the literal "ok", a plain error text, or a JSON object string listing
        // conflicting fields; outputJson sends the last one through unchanged.
        String msg = editForm(request,form);
        if (!msg.equals("ok")) {
            outputJson( request,  response, msg);  //Error message
            return;
        }
        // The CreateDBTable2Excel from tableCreator is held through the CreateDBTable2A type, and
        // it builds the schema-qualified name used by the existence check and the DROP and DELETE
        // statements.
        CreateDBTable2A ct = tableCreator(request);
        String tableName = ct.fullTableName(form.schema,form.tableName);
        
        String ds = sessionDs(request);
        
        // Mode 3, the default from getForm, refuses to go on when the table already exists, before
        // any statement runs.
        if (form.dltTable == 3) {   //Create a new table only
            boolean exist = HelperUtil.checkTableExists(ds, tableName);
            if (exist) {
                msg = "Table already exists."; 
                outputJson( request,  response, msg);  //Error message
                return ;
            }
        }
        
        try {
            Thread.sleep(80);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        
        boolean printError = false;
        
        // Mode 1 creates the table only when the DROP returned null; otherwise the drop's message
        // stays in msg and no data is loaded.
        if (form.dltTable == 1) {    //Delete and create table
            
            String delete = "DROP TABLE "+tableName;
            msg = HelperUtil.runSql(ds, delete,printError);
            if (msg == null) {
                msg = createTable(request,form);
             }
        }
        else if (form.dltTable == 2) {    // Delete all data in table 
           
            // Mode 2 keeps the table structure and ignores the DELETE result, forcing msg to
            // "Created table" so the insert step below runs.
            String delete = "DELETE  FROM "+tableName;  
            HelperUtil.runSql(ds, delete,printError);
            
            msg = "Created table";
        }
        else if (form.dltTable == 3) {     //Create a new table only
            msg = createTable(request,form);
        }
        // Rows are inserted only after a successful table step, or in mode 4, which does no table
        // work and adds rows to the existing table; any other dltTable value leaves msg as "ok"
        // and replies {"msg":"ok"}.
        if (msg.equals("Created table") || form.dltTable == 4) {
            
            int dbtype = getDbtype(request);
            if (Embedded.isEmbedded()) dbtype =  (int) ses.getAttribute("db-type-of-session_licensed");
            
            // The spreadsheet rows come from the POIExcel stored in the session under
            // ExcelHead.SES_POI_EXCEL, not from this request.
            POIExcel poi = (POIExcel)ses.getAttribute(ExcelHead.SES_POI_EXCEL);
            POI2Db poi2Db = new POI2Db(poi, dbtype,ds,form,acctprop);
            String msg0 = poi2Db.insertData(0);
            
            // The insert result replaces the table message, so the client sees the outcome of the
            // data load.
            msg = msg0;
         }
        
        outputJson( request,  response, msg);  //Result message
    }
    
    /**
     * Builds the page model from the session Visitor and the Excel head, renders
     * CreateTableExcel.html through PageMaker into a StringWriter, and sends the result as AJAX
     * text.
     */
    void doHTML(HttpServletRequest  request,HttpServletResponse response, ExcelHead head ) {
        
        Map<String,Object> pageDataMap = new Hashtable<>();
        
        HttpSession ses  = request.getSession();
        String sesKeyVisitor = "MRCPSses-key-visitor";
        Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
        pageDataMap.put("lib", visitor.getSessionLib());  
        pageDataMap.put("lib2", visitor.getSessionLib());
        pageDataMap.put("user", visitor.getLoginUser());
        pageDataMap.put("visitor", visitor);
        
        HelpSlider hh = new HelpSlider(ses);		     
        pageDataMap.put("InterfaceHelp", hh);
        
        pageDataMap.put("rowhead", head);
        pageDataMap.put("msg","");
        // msg defaults to an empty string and is replaced by the head's message only when one is
        // set.
        if (head != null && head.getMsg() !=null) pageDataMap.put("msg",head.getMsg());
        
        
        int dbtype = getDbtype(request);
        if (Embedded.isEmbedded()) dbtype =  (int) ses.getAttribute("db-type-of-session_licensed");
        pageDataMap.put("hide","");
        // hide is "hide" only when the effective database type, after the embedded swap, is
        // Platform.ADVANTAGE; otherwise it is empty.
        if (dbtype == Platform.ADVANTAGE) pageDataMap.put("hide","hide");
        
        //Instance of PageMaker. Get the page and replace with values. 
        PageMaker pageMaker = new PageMaker();
        
        StringWriter writer = new StringWriter();
        String skeleton = "CreateTableExcel.html";
        String lib0 = "GARTANIA";
        String realpath = ServerProperties.mpowerWEB_INF;
        
        String msg = pageMaker.appPage(pageDataMap,lib0, skeleton, this.getClass(),writer,realpath);
        output(request,response,writer.toString());
    
                
        if (msg != null && writer.toString().length() == 0) {
        }
        
        log.info("Create tableExcel ends...");
    
    }
    
   
    /**
     * The defaults are: schema from getFenneLin, description equal to the table name, and dltTable
     * 3 (create only).
     */
    public FormData getForm(HttpServletRequest request) {
     FormData form = new FormData();
     
        String schema = getFenneLin(request);
        form.schema = UploadUtil.getRequestParam(request,"schema",schema);  //System attribute
        form.tableName = UploadUtil.getRequestParam(request,"tableName","");
        form.tableDesc = UploadUtil.getRequestParam(request,"tableDesc",form.tableName);
        form.dltTable = UploadUtil.getRequestParam(request,"dltTable",3);
        
        String jsonstr = UploadUtil.getRequestParam(request,"jsonstr","");
        List<ExcelRow> rows = getRows(jsonstr); 
        
        // A json-simple JSONObject is a HashMap, so entries arrive in no set order; sorting by seq
        // restores the client's field order, for example keys "2","0","1" become FIELD1, FIELD2,
        // FIELD3.
        Collections.sort(rows, new SeqComparator());
        
        form.rows = rows;
        
        
        return form;
        
    }
    /**
     * Orders rows by seq ascending. It returns 1 when o1.seq is larger and -1 in every other case.
     */
    public class SeqComparator implements Comparator<ExcelRow> {
    	
    	public SeqComparator() {
    		
    	}
    	
        @Override
        public int compare(ExcelRow o1, ExcelRow  o2) {
        	int diff = 0;
            if(o1.seq > o2.seq) {
                diff = 1;
            } else {
                diff = -1;
            }
            return diff;
        }
    }
    public List<ExcelRow> getRows(String value) {
        //{"0":{"id":"0","name":"FIELD1","len":"2","dec":"0","typ":"20"},"1":{"id":"1","name":"FIELD2","len":"3","dec":"0","typ":"20"},"2":{"id":"2","name":"FIELD3","len":"5","dec":"0","typ":"20"}}        
        List<ExcelRow> rows = new ArrayList<>();
        
        //Now each JSON object 
        JSONObject jsonObj=(JSONObject) JSONValue.parse(value);
        // Each map key is the field's position and each value holds name, len, dec, typ and the
        // optional oth as strings.
        Map<String, JSONObject> appsmap = (Map<String, JSONObject>) jsonObj;
        for (Map.Entry<String, JSONObject>  entry: appsmap.entrySet()){
            String key = entry.getKey();   
            JSONObject japp0 = entry.getValue();
            //{"id":0,"name":"FIELD1","len":"2","dec":"0","typ":"20"},
            String name = (String)japp0.get("name");
            String len = (String)japp0.get("len");
            String dec = (String)japp0.get("dec");
            String type = (String)japp0.get("typ");
            String other = (String)japp0.get("oth");
            
            ExcelRow app = new ExcelRow();
            app.fldname = name;
            // Thousands separators are stripped before parsing, so "1,000" becomes 1000; text that
            // cannot be parsed, or a missing value, becomes 0.
            len = StringUtils.replace(len, ",", "");
            app.fldlen = NumberUtils.toInt(len,0);
            app.flddec = NumberUtils.toInt(dec,0);
            
            // flddecp keeps the raw decimal text next to the parsed flddec.
            app.flddecp = dec;
            app.fldtype = NumberUtils.toInt(type,0);
            app.other = other;
            // A key that is not an integer throws NumberFormatException here.
            app.seq = Integer.parseInt(key);
            
            rows.add(app);
        }
        
        return rows;

    }

    public String editForm(HttpServletRequest request,FormData form) {  //Return string OK if success.
        // Checks run in order and the first failure wins. Names are compared case-insensitively,
        // so "Amount" after "AMOUNT" is rejected. Type 99 is the only type exempt from the length
        // check.
        if (StringUtils.isBlank(form.tableName)) return "Please enter a table name.";
        if (StringUtils.isBlank(form.schema)) return "Please enter a schema name.";
    // Fields
        List<String> names = new ArrayList<>();
        for (ExcelRow row : form.rows) {
            if (StringUtils.isBlank(row.fldname)) return "Field name cannot be blank."; 
            if (row.fldlen == 0 && row.fldtype != 99) return "Field length cannot be blank.";
        
            if (names.contains(row.fldname.toUpperCase())) return "Field name cannot be the same.";
            names.add(row.fldname.toUpperCase());
            
        }
    // Check the fields 
        JSONObject obj = new JSONObject();
        List<List<String>> flds = new ArrayList<>();
        for (ExcelRow row : form.rows) {
            List<String> fld = checkField(request,row);   //For changed definition only 
            if (fld != null) flds.add(fld);
        }   
        // All dictionary conflicts are collected before replying, so the client gets every
        // mismatched field at once under "fields".
        if (flds.size() > 0) {
            obj.put("msg", "Fields already exist with different attributes.");
            obj.put("fields", flds);
            return obj.toJSONString();
        }
        
        return "ok";
    }
    /*
     * Check the field dictionary definition    
     */
    List<String> checkField(HttpServletRequest request, ExcelRow row) {
        List<String> list = null;
        // Type 40 fields skip the dictionary comparison entirely.
        if (row.fldtype == 40) return null;
        
        //Check in DB
        Connection conn = getConn(request," ");
        String qli = Application.getUserLibFileQualifier(request);  //Get Physical library qualifier 
        String name = row.fldname; 
        
        int dbtype = getDbtype(request);
        HttpSession ses = request.getSession();
        if (Embedded.isEmbedded()) dbtype =  (int) ses.getAttribute("db-type-of-session_licensed");
        
        // For database types below 2 the name is uppercased before the lookup, and the uppercased
        // form is also what gets reported.
        if (dbtype < 2) name = name.toUpperCase();
        
        FENNELIN02 dct02 = FENNELIN02.recordByFIELDFromDB(qli, name, conn);
        // A field not found in the dictionary cannot conflict. The connection is released on every
        // return path.
        if (dct02 == null) {
            disconnect(conn,request);
            return null;  
        }
        
        String rowdc = "  ";
        // For type 0 the decimals are a two-digit string, so 2 gives "02" and 12 gives "12"; other
        // types use blanks, which trim to empty for the comparison.
        if (row.fldtype == 0) rowdc = (row.flddec < 10) ? "0"+row.flddec : ""+ row.flddec;
        
        if (dct02.FLDLN == row.fldlen && dct02.FLDDC.trim().equals(rowdc.trim())) {    // OK same field name same definition
            disconnect(conn,request);
            return null;
        }
        //List of field names with different attributes.
            list = new ArrayList<>();
            // Conflict entry layout: name, dictionary length, dictionary decimals, alias, new
            // length, new decimals; for example dictionary 7/"02" against a row of 9 with 2
            // decimals gives [NAME,"7","2",alias,"9","2"].
            list.add(name);
            list.add("" + dct02.FLDLN);
            String dc = dct02.FLDDC;
            // Only one leading zero is removed, so "02" becomes "2" and "00" becomes "0".
            dc = (dc.startsWith("0")) ? dc.substring(1) : dc;
            list.add(dc);
            
            String alias = FENNELIN02.existingAlias(qli, name, row.fldlen, rowdc,conn);
            // An alias that already matches the new length and decimals is reused; only when none
            // exists is a new one requested.
            if (alias == null) alias = FENNELIN02.newAlias(qli, name, row.fldlen, rowdc, conn); 
            list.add(alias);
            list.add("" + row.fldlen);
            dc = rowdc.startsWith("0") ? rowdc.substring(1) : rowdc;
            list.add(dc);
            
            disconnect(conn,request);
            return list;
    }

    /**
     * Create table 
     * @param request
     * @param form
     */
    String createTable(HttpServletRequest  request,FormData form) {
    
        // The CREATE statement runs with error printing on; only after it succeeds is the MRCDCTAA
        // row written.
        CreateDBTable2Excel ct = tableCreator(request);
        String crtSql = ct.createTableStrExcel(form.schema,form.tableName,form.tableDesc,form.rows); //Build the create statement for the session's database type
        
        String ds = sessionDs(request);
        String msg = HelperUtil.runSql(ds,crtSql,true);  //Create Table
        if (msg != null) return msg;
        
        msg = writeDCTAA(request,form);
        // "Created table" is the exact text doGet matches to start the data load, so a failed
        // dictionary write also stops the insert.
        msg = msg == null ? "Created table" : msg;
        return msg;
    }
    
    /**
     * Write or rewrite  DCTAA
     * @param request
     * @param form
     * @return error message, or null on success
     */
    public  String  writeDCTAA( HttpServletRequest  request ,FormData form) {
        
        HttpSession ses  = request.getSession();
        String sesKeyVisitor = "MRCPSses-key-visitor";
        Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
    
        String ds = visitor.getSessionDs();
        
        int dbtype = getDbtype(request);
        String lib = getFenneLin(request);
         
        // checkCreate runs before the insert, and any message from it aborts the write.
        String msg = MRCDCTAA.checkCreate(ds, lib, dbtype);
        if (msg != null) return msg;
        
        // On SQL Server the table is qualified through dbo, so lib "ABC" gives "ABC.dbo.MRCDCTAA".
        String dbo = (dbtype == Platform.MS_SQL_SERVER) ? ".dbo" : "";  //SQL server
        String qtable = lib + dbo + ".MRCDCTAA";
        
        String insert = "INSERT INTO " + qtable + " VALUES(";
        insert += "'" + visitor.getLoginUser() + "', ";
        insert += "'" + StringUtils.replace(form.schema, "'", "''") + "', ";
        String name = form.tableName;
        if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS  || dbtype == Platform.DB2_OS400_LOCAL_ACCESS) name = form.tableName.toUpperCase();
        
        // Precondition: the licensed database type must be in the session, because it is unboxed
        // to int without a check.
        int licDbType = (int) ses.getAttribute("db-type-of-session_licensed");
        
        if (licDbType == 3) name = "dbo."+ name;
        
        //Single quotes are doubled so the values stay inside the SQL literals
        insert += "'" + StringUtils.replace(name, "'", "''") + "', ";
        insert += "'" + StringUtils.replace(form.tableDesc, "'", "''") + "', ";
        // No column list is given, so the values must follow the table's column order: user,
        // schema, name, description, field count, 0, current date, 0 and an empty string; three
        // rows give "3,".
        insert += form.rows.size() + ",";  //number of fields
        insert += "0, '" + visitor.getCurDate() + "', 0, '')";
        msg = HelperUtil.runSql(ds,insert,true);
        return msg;
    
    }
    
    /**
     * The data source used for table DDL and for the data load; in embedded mode it is the
     * licensed one.
     */
    String sessionDs(HttpServletRequest request) {
        HttpSession ses  = request.getSession();
        String sesKeyVisitor = "MRCPSses-key-visitor";
        Visitor visitor = (Visitor)ses.getAttribute(sesKeyVisitor);
        String ds = visitor.getSessionDs();
        if (Embedded.isEmbedded()) ds = visitor.getSessionDsLicensed();
        return ds;
    }


    public CreateDBTable2Excel tableCreator(HttpServletRequest  request) {
        
        int dbtype = getDbtype(request);
        if (Embedded.isEmbedded()) {
            HttpSession ses  = request.getSession();
            dbtype =  (int) ses.getAttribute("db-type-of-session_licensed");
        }
        
        // The creator is built for the effective database type, so the generated SQL follows the
        // licensed type when embedded.
        CreateDBTable2Excel ct = new CreateDBTable2Excel(dbtype);
        
        return ct;
        
    }
    
    public  void output( HttpServletRequest  request ,HttpServletResponse response, String out ) {
         try {
            sendAjaxText(request, response, out);
        } catch (IOException e) {
            // A write failure is only logged, so callers carry on without an exception.
            log.error(e.getMessage(),e);
        }
     }

    // It is json output. If out is not in json format out is sent to msg. If out is in json format, output is out
    //out = "xxx" for message
    public  void outputJson( HttpServletRequest  request ,HttpServletResponse response, String out ) {
        
        // Plain text is wrapped as a msg property, so "Table already exists." is sent as
        // {"msg":"Table already exists."}; text that already starts with "{" is sent as it is.
        if (!out.startsWith("{")) {
            JSONObject obj = new JSONObject();
            obj.put("msg", out);  
            out = obj.toJSONString();
        }
        
        try {
           sendAjaxText(request, response, out);
            } catch (IOException e) {
            
            log.error(e.getMessage(),e);
            }
    }
    
    /**
     * POST requests, which carry the multipart upload, take exactly the same path as GET.
     */
    public void doPost(HttpServletRequest  request,HttpServletResponse response) throws ServletException, IOException {

        doGet(request, response);
    }
  
}
