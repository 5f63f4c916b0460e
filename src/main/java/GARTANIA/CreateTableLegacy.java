/*
 * Creates a database table from a submitted form whose columns arrive as a JSON object, and
 * records each new table in MRCDCTAA. doGet routes three ways: edit_field=y checks one field
 * against the dictionary, a missing jsonstr renders the page through doHTML, and anything else is
 * a table submission. A submission passes through getForm and getRows, then editForm and
 * checkField, then the drop or exists handling, then createTable and writeDCTAA. The session
 * supplies the database type and data source, and the licensed values replace them when
 * Embedded.isEmbedded() is true.
 */
package GARTANIA;

import GARTANIA.helper.HelperUtil;
import GARTANIA.oth.Application;
import GARTANIA.oth.HelpSlider;

import com.jaldelor.http.Visitor;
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

public class CreateTableLegacy extends GARTANIABaseServlet
{
    private static final long serialVersionUID = 1L;
    private Logger log = LogManager.getLogger(CreateTableLegacy.class);
    
    /**
     * The edit_field test comes first, so a field check is answered even when jsonstr is also
     * present.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        log.info("Create table start...");
        String editField = getRequestParam(request, "edit_field", "");
        if (editField.equals("y"))
        {
            // editField returns null when it has nothing to report, and null is sent to the client
            // as "ok".
            String msg = editField(request);
            msg = msg == null ? "ok" : msg;
            output(request, response, msg);
            return;
        }
        
        String jsonstr = getRequestParam(request, "jsonstr", null);
        // Without jsonstr the request is a page load rather than a submission.
        if (jsonstr == null)
        {
            doHTML(request, response);
            return;
        }
        
        // form
        CreateTable2.Form form = getForm(request);
        // editForm returns exactly "ok" on success. Any other result is either a plain message or
        // a serialized JSON object, and outputJson passes the JSON through unchanged.
        String msg = editForm(request, form);
        if (!msg.equals("ok"))
        {
            outputJson(request, response, msg);
            return;
        }
        
        CreateDBTable2A ct = tableCreator(request);
        // The schema-qualified name serves both the existence check and the DROP statement below.
        String tableName = ct.fullTableName(form.schema, form.tableName);
        
        String ds = sessionDs(request);

        // dltTable 3, which is also getForm's default, refuses to replace an existing table. Value
        // 1 drops the table first. Any other value goes straight to createTable.
        if (form.dltTable == 3)
        {
            boolean exist = HelperUtil.checkTableExists(ds, tableName);
            if (exist)
            {
                msg = "Table already exists.";
                outputJson(request, response, msg);
                return;
            }
        }

        try { Thread.sleep(800); } catch (InterruptedException e) { e.printStackTrace(); }

        if (form.dltTable == 1)
        {
            boolean printError = false;
            String delete= "DROP TABLE "+tableName;
            // With printError false the DROP result is ignored, so a table that is not there does
            // not stop the create step.
            HelperUtil.runSql(ds, delete, printError);
        }

        msg = createTable(request, form);
        
        outputJson(request, response, msg);
    }
    
    /**
     * Builds the template data for CreateTableLegacy.html and sends the rendered text as plain
     * output. The session must already hold the visitor attribute, or getSessionLib throws
     * NullPointerException.
     */
    void doHTML(HttpServletRequest request, HttpServletResponse response)
    {
        Map<String, Object> pageDataMap = new Hashtable<String, Object>();
        HttpSession ses = request.getSession();
        String sesKeyVisitor = "MRCPSses-key-visitor";      
        Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);

        String library = visitor.getSessionLib();
        int dbtype = getDbtype(request);
        
        // embedded
        if (Embedded.isEmbedded())
            dbtype = ((Integer) ses.getAttribute("db-type-of-session_licensed")).intValue();

        // "lib" keeps the library as stored, while "lib2" is lower-cased only for PostgreSQL. For
        // example, "APPLIB" becomes "applib".
        if (dbtype == Platform.POSTGRESQL)
            library = library.toLowerCase();

        pageDataMap.put("lib", visitor.getSessionLib());
        pageDataMap.put("lib2", library);
        pageDataMap.put("user", visitor.getLoginUser());
        pageDataMap.put("visitor", visitor);
        HelpSlider hh = new HelpSlider(ses);
        pageDataMap.put("InterfaceHelp", hh);

        pageDataMap.put("hide", "");
        // For Advantage the template receives the marker "hide"; every other type gets an empty
        // string.
        if (dbtype == Platform.ADVANTAGE)
            pageDataMap.put("hide", "hide");
        
        PageMaker pageMaker = new PageMaker();
        StringWriter writer = new StringWriter();
        String skeleton = "CreateTableLegacy.html";
        String lib0     = "GARTANIA";  
        String realpath = ServerProperties.mpowerWEB_INF;
        String msg = pageMaker.appPage(pageDataMap, lib0, skeleton, getClass(), writer, realpath);
        output(request, response, writer.toString());
        if (msg != null)
        {
            if (writer.toString().length() == 0)
            {
            }
        }
    }
    
    /**
     * Holds one submission: schema, table name, description, drop mode and ordered column rows.
     * rows starts as an empty list, so it is never null.
     */
    public static class Form 
    { 
        String schema;
        String tableName; 
        String tableDesc;
        int dltTable;
        List<Row> rows = new ArrayList<Row>();
    }
    
    /**
     * Defaults: the schema falls back to getFenneLin, the description falls back to the table
     * name, and dltTable falls back to 3.
     */
    public CreateTable2.Form getForm(HttpServletRequest request)
    {
        CreateTable2.Form form = new CreateTable2.Form();
        
        String schema = getFenneLin(request);
        form.schema = getRequestParam(request, "schema", schema);
        form.tableName = getRequestParam(request, "tableName", "");
        form.tableDesc = getRequestParam(request, "tableDesc", form.tableName);
        form.dltTable = getRequestParam(request, "dltTable", 3);

        String jsonstr = getRequestParam(request, "jsonstr", "");
        List<CreateTable2.Row> rows = getRows(jsonstr);
        form.rows = rows;
        return form;
    }

    /**
     * Expects an object keyed by sequence numbers, each value holding the string members name,
     * len, dec, typ and oth. Input that is not such an object, or has non-numeric keys, throws
     * instead of giving rows.
     */
    List<CreateTable2.Row> getRows(String value)
    {
        List<CreateTable2.Row> rows = new ArrayList<CreateTable2.Row>();
        
        JSONObject jsonObj = (JSONObject)JSONValue.parse(value);
        Map<String, JSONObject> appsmap = jsonObj;
        for (Map.Entry<String, JSONObject> entry : appsmap.entrySet()) 
        {
            String seq = entry.getKey();
            JSONObject japp0 = entry.getValue();
            String name  = (String) japp0.get("name");
            String len   = (String) japp0.get("len");
            String dec   = (String) japp0.get("dec");
            String type  = (String) japp0.get("typ");
            String other = (String) japp0.get("oth");
            
            CreateTable2.Row app = new CreateTable2.Row();
            app.seq = Integer.parseInt(seq);
            app.fldname = name;
            // NumberUtils.toInt gives 0 for missing or non-numeric text, so an absent len becomes
            // 0. flddecp keeps the raw decimal text.
            app.fldlen = NumberUtils.toInt(len, 0);
            app.flddec = NumberUtils.toInt(dec, 0);
            app.flddecp= dec;
            app.fldtype = NumberUtils.toInt(type, 0);
            app.other = other;
            rows.add(app);
       }

        // sort
        Collections.sort(rows, new Comparator<CreateTable2.Row>()
        {
            @Override
            public int compare(CreateTable2.Row o1, CreateTable2.Row o2)
            {
               if (o1.seq == o2.seq)
                   return 0;
               return (o1.seq > o2.seq) ? 1 : -1;
            }
        });       

        return rows;
    }

    /**
     * The first pass stops at the first blank name, missing length or duplicate. Only a form that
     * passes it reaches the second pass, which queries the dictionary for every row and gathers
     * all mismatches at once.
     */
    String editForm(HttpServletRequest request, CreateTable2.Form form)
    {
        if (StringUtils.isBlank(form.tableName))
            return "Please enter a table name.";
        
        if (StringUtils.isBlank(form.schema))
            return "Please enter a schema name.";
        
        List<String> names = new ArrayList<String>();
        for(CreateTable2.Row row : form.rows)
        {
            if (StringUtils.isBlank(row.fldname))
                return "Field name cannot be blank.";

            // Type 99 is the only type allowed a zero length.
            if (row.fldlen == 0 && row.fldtype != 99)
                return "Field length cannot be blank.";
        
            // Names are compared upper-cased, so "Amount" and "AMOUNT" count as duplicates.
            if (names.contains(row.fldname.toUpperCase()))
                return "Field name cannot be the same.";
            names.add(row.fldname.toUpperCase());
        }

        JSONObject obj = new JSONObject();
        List<List<String>> flds = new ArrayList<List<String>>();
        
        for(CreateTable2.Row row : form.rows)
        {
            List<String> fld = checkField(request, row);
            if (fld != null)
                flds.add(fld);
        }
        // The reply has the form {"msg":..., "fields":[[name, oldLen, oldDec, alias, newLen,
        // newDec], ...]}, one entry per row that checkField flagged.
        if (flds.size() > 0)
        {
            obj.put("msg", "Fields already exist with different attributes.");
            obj.put("fields", flds);
            return obj.toJSONString();
        }
        
        return "ok";
    }
    
    /**
     * Returns null when the field is missing from the dictionary or matches it in length and
     * decimals. Otherwise it returns the six-value list used by editForm. It opens its own
     * connection and disconnects on every return path.
     */
    List<String> checkField(HttpServletRequest request, CreateTable2.Row row)
    {
        List<String> list = null;
        Connection conn = getConn(request, " ");

        String qli = Application.getUserLibFileQualifier(request);

        String name = row.fldname;
        int dbtype = getDbtype(request);
        HttpSession ses = request.getSession();
        
        // embedded
        if (Embedded.isEmbedded())
            dbtype = ((Integer) ses.getAttribute("db-type-of-session_licensed")).intValue();
        
        if (dbtype < 2)
            name = name.toUpperCase();
                
        FENNELIN02 dictField = FENNELIN02.recordByFIELDFromDB(qli, name, conn);
        if (dictField == null)
        {
            disconnect(conn, request);
            return null;            
        }
        // rowdc is two spaces for non-zero types. Type 0 gets two-digit decimals, for example
        // flddec 2 gives "02" and 12 gives "12", to match the FLDDC text compared below.
        String rowdc = "  ";
        if (row.fldtype == 0)
            rowdc = row.flddec < 10 ? "0"+row.flddec : ""+row.flddec;
        
        if (dictField.FLDLN == row.fldlen &&
            dictField.FLDDC.equals(rowdc))
        {
            disconnect(conn, request);
            return null;
        }
        
        list = new ArrayList<String>(); 
        list.add(name);
        list.add(""+dictField.FLDLN);
        String dc = dictField.FLDDC;
        // One leading zero is stripped for display, so "02" becomes "2" and two spaces stay as
        // they are.
        dc = dc.startsWith("0") ? dc.substring(1) : dc;
        list.add(dc);
        // An alias that already has the new length and decimals is reused; only when none exists
        // is one made by newAlias.
        String alias = FENNELIN02.existingAlias(qli, name, row.fldlen, rowdc, conn);
        if (alias == null)
        {
             alias = FENNELIN02.newAlias(qli, name, row.fldlen, rowdc, conn);
        }    
            
        list.add(alias);
        list.add(""+row.fldlen);
        dc = rowdc.startsWith("0") ? rowdc.substring(1) : rowdc;
        list.add(dc);
        
        disconnect(conn, request);
        
        return list;
    }
    
    /**
     * Returns null, which is later reported as "ok", when name, len or dec is missing or the field
     * is not in the dictionary. dec is normalised the same way as checkField's rowdc: two spaces
     * for a type other than "0", and "5" becomes "05" for type "0".
     */
    String editField(HttpServletRequest request)
    {
        String msg = null;

        String name = getRequestParam(request, "name", null);
        String lenp  = getRequestParam(request, "len", null);
        String dec  = getRequestParam(request, "dec", null);
        String type  = getRequestParam(request, "type", "");
            
        if (name == null || 
            dec == null ||
            lenp == null)
            return null;
        
        if (!type.equals("0"))
            dec = "  ";
        else if (dec.trim().length() == 1)
            dec = "0"+dec.trim();
        
        Connection conn = getConn(request, " ");
        String qli = Application.getUserLibFileQualifier(request);

        int dbtype = getDbtype(request);
        if (dbtype < 2)
            name = name.toUpperCase();
        
        boolean exist = FENNELIN02.recordExist(qli, name, conn);
        if (!exist)
        {
            disconnect(conn, request);
            return null;
        }

        // A non-numeric len throws NumberFormatException here.
        int len = Integer.parseInt(lenp);
        msg = FENNELIN02.fieldHasDiffAttr(qli, name, len, dec, conn);
        disconnect(conn, request);
        return msg;
    }
    
    /**
     * A non-null result from runSql is the error text and returns before MRCDCTAA is written. A
     * null result from writeDCTAA gives "Created table".
     */
    String createTable(HttpServletRequest request, CreateTable2.Form form)
    {
        CreateDBTable2A ct = tableCreator(request);
        String crtSql = ct.createTableStr(form.schema, form.tableName, form.tableDesc, form.rows);
        String ds = sessionDs(request);

        String msg = HelperUtil.runSql(ds, crtSql, true);
        if (msg != null)
            return msg;
        
        msg = writeDCTAA(request, form);
        msg = (msg == null ? "Created table" : msg);
        
        return msg;
    }
  
    /**
     * checkCreate must return null before the insert runs. The inserted row holds the user,
     * schema, table name, description, column count, 0, current date, 0 and an empty string, in
     * that order.
     */
    String writeDCTAA(HttpServletRequest request, CreateTable2.Form form)
    {
        HttpSession ses = request.getSession();
        String sesKeyVisitor = "MRCPSses-key-visitor";      
        Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);

        String ds = visitor.getSessionDs();
        
        int dbtype = getDbtype(request);
        String lib = getFenneLin(request);
        
        String msg = MRCDCTAA.checkCreate(ds, lib, dbtype);
        if (msg != null)
            return msg;
        
        // SQL Server puts .dbo between library and table, so "APP" gives APP.dbo.MRCDCTAA; other
        // types give APP.MRCDCTAA.
        String dbo = (dbtype == Platform.MS_SQL_SERVER) ? ".dbo" : "";
        String qtable = lib+dbo+".MRCDCTAA";     
        
        String insert = "INSERT INTO " + qtable + " VALUES(";
        insert = insert + "'" + visitor.getLoginUser() + "', ";
        insert = insert + "'" + StringUtils.replace(form.schema, "'", "''") + "', ";
        
        String name = form.tableName;
        if (dbtype == Platform.DB2_OS400_CLIENT_ACCESS || dbtype == Platform.DB2_OS400_LOCAL_ACCESS)
            name = form.tableName.toUpperCase();
        
        // quotes in user input are doubled so they stay inside the SQL literals
        insert = insert + "'" + StringUtils.replace(name, "'", "''") + "', ";
        insert = insert + "'" + StringUtils.replace(form.tableDesc, "'", "''") + "', ";
        
        // The column count is written unquoted as a number, for example 3 rows give ",3,".
        insert = insert + form.rows.size() + ",";
        insert = insert + "0, '" + visitor.getCurDate() + "', 0, '')";

        msg = HelperUtil.runSql(ds, insert, true);
        
        return msg;
    }
    
    /**
     * Uses the licensed data source in embedded mode and the plain session data source otherwise.
     */
    public static String sessionDs(HttpServletRequest request)
    {
        HttpSession ses = request.getSession();
        String sesKeyVisitor = "MRCPSses-key-visitor";      
        Visitor visitor = (Visitor) ses.getAttribute(sesKeyVisitor);
        String ds = visitor.getSessionDs();
        
        if (Embedded.isEmbedded())
            ds = visitor.getSessionDsLicensed();
        
        return ds;
    }
    
    /**
     * Picks the SQL generator from the session database type, or from the licensed type when
     * embedded.
     */
    CreateDBTable2A tableCreator(HttpServletRequest request)
    {
        int dbtype = getDbtype(request);
        
        // embedded
        if (Embedded.isEmbedded())
        {
            HttpSession ses = request.getSession(); 
            dbtype = ((Integer) ses.getAttribute("db-type-of-session_licensed")).intValue();
        }
        
        return new CreateDBTable2A(dbtype);
    }
  
    public static class Row
    {
        public Row() {}
        public Row(String fldname, int fldlen, int flddec, int fldtype, String other, String flddesc)
        {
            this.fldname = fldname;
            this.fldlen = fldlen;
            this.flddec = flddec;
            this.fldtype = fldtype;
            this.other = other;
            this.flddesc = flddesc;
        }
        public String fldname;
        public int fldlen;
        public int flddec;
        public String flddecp;
        public int fldtype;
        public String other;
        public String flddesc;
        public int seq;
    }
    
    /**
     * An IOException while sending is logged and not rethrown, so the caller always returns
     * normally.
     */
    public void output(HttpServletRequest request, HttpServletResponse response, String out)
    {
        try
        {
            sendAjaxText(request, response, out);
        }
        catch (IOException e)
        {
            log.error(e.getMessage(), e);
        }
    }
    
    /**
     * Text starting with "{" counts as finished JSON, such as editForm's field list. Any other
     * text is wrapped as {"msg":"..."}, with quotes escaped by JSONObject.
     */
    public void outputJson(HttpServletRequest request, HttpServletResponse response, String out)
    {
        if (!out.startsWith("{"))
        {
            JSONObject obj = new JSONObject();
            obj.put("msg", out);
            out = obj.toJSONString();
        }
        
        try
        {
            sendAjaxText(request, response, out);
        }
        catch (IOException e)
        {
            log.error(e.getMessage(), e);
        }
    }
 
    /**
     * POST follows the same routing as GET.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
    {
        doGet(request, response);       
    }
}
