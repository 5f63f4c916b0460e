/*
 * Serves a page built from request parameters, and can instead answer a status poll or add a text
 * entry to the language files and redirect. doGet takes one of three paths: it returns statusMsg,
 * it adds a translation entry and redirects, or it builds the page. To build the page, request
 * values go into the Page attributes and field list, the first request of a session stores an
 * initial SQL statement in the session, rows pass through doCalculation and formatResult, and
 * PageMaker renders the chosen skeleton. Mapper turns table-metadata rows into Field objects.
 * Field keeps raw values in its _o members and formatted text in the plain ones.
 */
package GARTANIA;

import GARTANIA.oth.ConditionalNav;

import com.jaldelor.dbo.MrcRowMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.IFormatNumber;
import com.jaldelor.http.LangCode;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.langu.LangUtil;
import com.jaldelor.langu.TranslateProvider;
import com.jaldelor.langu.TranslateService;
import com.jaldelor.langu.WorkPropertyFile;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.MpowerConfig;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;
import com.jaldelor.util.XmlElement;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN01;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M70036s extends RetrievalServlet {
      
   private Logger log = LogManager.getLogger(M70036s.class);
   public static String SES_LANG_ROWS = "ses-list-of-language";
   /**
    * Sent as the whole response body when a request carries status=y. Because it is public and
    * static, every request shares it, and any code that assigns it changes what later polls
    * receive.
    */
   public static String statusMsg = "Translation in progress...";
   public static String statusName = "";

   // doGet
   public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
   {      

	  log.info("=====> "+_library+"/"+_appName+" starts...");
	  Page attr = new Page();
	  String status = getRequestParam(request, "status", "");
	  // A status poll ends here, before any field, session or SQL work.
	  if (status.equals("y")) {
		  sendStringToHttpRequester(response, statusMsg);
		  return;
	  }
	  
	  // This must run before getRequests and setVariables, because it builds the field list and
	  // fills each field's value and search pair from the request.
	  List appfields = applyRequestsToAppfields(request, response, attr);

	  String msg0 = getRequests(request, response, attr);
	  // Any non-null message from getRequests stops processing here without this method sending a
	  // page.
	  if (msg0 != null) {
	      return;
      }
	  HttpSession session = request.getSession();
	  // A new session forces the first-time path below.
	  if (session.isNew()) {
		  attr.isFirstTime = true;
      }    	        

	  boolean hasError = false;
      SqlStatement sqlstmt = null;
      SqlStatement sqlstmtCopy = null;
      SqlBuilder sqlbuilder = SqlBuilderFactory.instance(_appConfig.dbtype);
      if (attr.isFirstTime) {
	      sqlstmt = getInitSql(attr);
	      // sqlstmtCopy is the same object as sqlstmt, so changeForUrl alters the statement that
	      // is then stored in the session. On later requests both stay null.
	      sqlstmtCopy = sqlstmt;
	      sqlbuilder.changeForUrl(appfields, sqlstmtCopy, _appConfig.caseSensitive, attr.getSlnk());
	      session.setAttribute(_sessionKeyForStmt, sqlstmt);
          AppField firstKey = AppField.firstKey(appfields);
          // Page.appFields gives RECRD key 1 ascending, so the first key taken from these fields
          // names the initial sort column.
          attr.setSort_column(firstKey.name);
      } 
	  // Nothing is added to records before doCalculation and formatResult, so in this method their
	  // loops run over no rows.
	  List records = new ArrayList();
	  ServletContext context = this.getServletContext();
	  String sep = File.separator;
	  String mpowerRoot = MrcUtilComm.mpowerRoot(context);
	  // Configuration is read from root/proddata/conf/ and language bundles from
	  // root/proddata/languages/. Both paths end with the platform separator, so file names can be
	  // appended directly.
	  String mpowerConf = mpowerRoot  + sep + "proddata" + sep + "conf" + sep;
	  String bundleLoc  = mpowerRoot  + sep + "proddata" + sep + "languages" + sep;
	  String worklib = attr.getWorkLib();
	  String func = this.getRequestParam(request, "func", "");
	  String lang = this.getRequestParam(request, "lang", "");
	  String entext = this.getRequestParam(request, "entext", "");
	  // func=trans adds the entext label to the work bundle for each language enabled in the
	  // configuration for this work library. It then redirects and renders no page.
	  if (func.equals("trans")) {
          MpowerConfig mconf2 = new MpowerConfig();
          List<XmlElement> enabled = mconf2.elementObject(mpowerConf, worklib, com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);
          List<String> langus = new ArrayList();
          for (XmlElement ele: enabled) {
        	  langus.add(ele.getValue());
          }
          String[] langs = langus.toArray(new String[0]);
    	  List<String> labels = new ArrayList<>();
    	  labels.add(entext);
          TranslateService service = TranslateProvider.serviceProvider(bundleLoc);
          WorkPropertyFile workBundle = new WorkPropertyFile(service);
          String[] countris = null;
          workBundle.addEntries(labels, LangUtil.APP_CONST, langs, countris, bundleLoc);
          // lang is appended to the URL without encoding, so it must already be URL-safe. An empty
          // lang gives an empty CALCULA001 parameter.
          String url = "GARTANIA.I70040s?func=start&langfile=constants&CALCULA001="+lang;

          response.sendRedirect(url);
          return;
	  }
	  com.jaldelor.generator2.MpowerConfig conf = new com.jaldelor.generator2.MpowerConfig();
	  conf.elementNames(mpowerConf, worklib, com.jaldelor.generator2.MpowerConfig.XPATH_LANGS);

      doCalculation(request, records, appfields);
      formatResult(records, appfields);

	  //////////////////////////////////////////////////////
	  //
	  //  PREPARE AND RESPONSE
	  //
	  //////////////////////////////////////////////////////
	  
	  Map pageDataMap = setDataForPage(records, request, response);		  

      // lango carries the country code derived from lang, and langcode carries the raw value.
      pageDataMap.put("lango", LangCode.countryCode(lang));
      pageDataMap.put("langcode", lang);
      pageDataMap.put("page", attr);

      // conditional nav object
      ConditionalNav navObj = new ConditionalNav();
      navObj.setNavobj(pageDataMap, request, 2, null);
      
      // sqlstmtCopy is non-null only on the first request of a session, as set above.
      setVariables(request, response, pageDataMap, appfields, attr, sqlstmtCopy);

      PageMaker pageMaker = new PageMaker();
      String userSkeleton = _skeleton;
      // A non-blank page name from the attributes replaces the default skeleton. A null or blank
      // name keeps _skeleton.
      if (attr.getPageName() != null && attr.getPageName().trim().length() > 0) {
          userSkeleton = attr.getPageName();
      }
      
      StringWriter writer = new StringWriter();
	  String path = this.getServletContext().getRealPath("");
	  String msg = pageMaker.makePage(pageDataMap, 
				  						_library, 
				  						userSkeleton, 
				  						this.getClass(), 
				  						writer, 
				  						path,
				  						attr.getPreview());

      // An error message fails the request only when nothing was rendered. If the writer holds
      // output, the page is sent despite the message.
      if (msg != null && writer.toString().length() == 0) {
         response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: "+msg);
         return;
      }

      Utils.sendPage(writer.toString(), request, response, getServletContext(), attr.getDebug());
      
      //////////////////////////////////////////////////////
      //
      // CLEANUP
      //
      //////////////////////////////////////////////////////

      cleanup(request, response);

      log.info("  -----> "+_library+"/"+_appName+" ends.");
   }
   
   
   public void initApplicationAttributes()
   {
       _appName = "M70036";
       _appNumber = 70036;
       _library = "GARTANIA";

   }
   
  
   /**
    * Builds a fresh field list from Page.appFields and copies the rls_/val_ pair for each of the
    * four columns into the Page. A missing parameter becomes an empty string.
    */
   List applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr) {
	   
	  List appfields = attr.appFields();
      attr.setRls_RECRD(getRequestParam(req, "rls_RECRD",""));
	  attr.setVal_RECRD(getRequestParam(req, "val_RECRD",""));
	  attr.setRls_FILDS(getRequestParam(req, "rls_FILDS",""));
	  attr.setVal_FILDS(getRequestParam(req, "val_FILDS",""));
	  attr.setRls_CALCULA001(getRequestParam(req, "rls_CALCULA001",""));
	  attr.setVal_CALCULA001(getRequestParam(req, "val_CALCULA001",""));
	  attr.setRls_CALCULA002(getRequestParam(req, "rls_CALCULA002",""));
	  attr.setVal_CALCULA002(getRequestParam(req, "val_CALCULA002",""));
	  // This must follow the eight setters, because setAdvSearchValues reads the Page's current
	  // pairs.
	  attr.setAdvSearchValues(appfields);
	  
      Iterator iter = appfields.iterator();
	  while (iter.hasNext()) {
	         AppField fld = (AppField) iter.next();
	             // The default here is null, not empty, so a field absent from the request gets a
	             // null value. This covers every field in the list, including any that addLogicals
	             // appends.
	             fld.value = getRequestParam(req, fld.name, null);
	  }
	  return appfields;
	}

   /**
    * Each row ends with CALCULA001_o holding the request's CALCULA001 value passed through
    * htmlChar, and that value is the same for every row. For example, CALCULA001=abc gives
    * htmlChar("abc") on each row, because the second setter call replaces the first.
    */
   void doCalculation(HttpServletRequest req, List rows, List appfields) {
        CalcUtil util = new CalcUtil();
        String CALCULA001 = "";
        String CALCULA002 = "";
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            // html output
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA001 = this.getRequestParam(req, "CALCULA001", "");
            row.setCALCULA001_o(util.htmlChar(CALCULA001));
            CALCULA002 = "addi";
        }
    }
   
    /**
     * Puts the request's CALCULA001 value into the matching field through
     * CalcSystemValue.setValue. setCalcInSqlObj then applies the calculated fields to the
     * statement, in that order.
     */
    void setSystemValues(HttpServletRequest req, List appfields, SqlStatement sqlstmt) {
        CalcUtil util = new CalcUtil();
        String val = "";
        val = this.getRequestParam(req, "CALCULA001", "");
        CalcSystemValue.setValue(appfields, "CALCULA001", val);  
        
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
    }

   /**
    * Fills each display member from its raw _o value, formatted by NumberFormat using that
    * column's definition in appfields. CALCULA003 is left as it is.
    */
   void formatResult(List rows, List appfields) {
        IFormatNumber fmt = new NumberFormat();
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            Field row = (Field) iter.next();
            row.setRECRD(fmt.format(row.getRECRD_o(), "RECRD", appfields));
            row.setFILDS(fmt.format(row.getFILDS_o(), "FILDS", appfields));

             // calc field
             row.setCALCULA001(fmt.format(row.getCALCULA001_o(), "CALCULA001", appfields));
             row.setCALCULA002(fmt.format(row.getCALCULA002_o(), "CALCULA002", appfields));


        }
    }

   /**
    * Returns a row's formatted display value by column name. Names are compared case-sensitively,
    * a null name throws NullPointerException, and an unknown name is logged and gives an empty
    * string.
    */
   String fieldValue(String name, Field row) {
        if (name.equals("RECRD")) return row.getRECRD();
        if (name.equals("FILDS")) return row.getFILDS();
        if (name.equals("CALCULA001")) return row.getCALCULA001();
        if (name.equals("CALCULA002")) return row.getCALCULA002();
        
        log.info("no such fld: "+name+" in retrieval. return blank.");
        return "";
  }
   
   ///////////////////////////////////////////////////////////
   //
   // Mapper
   //
   ///////////////////////////////////////////////////////////
   static class Mapper implements MrcRowMapper {


        /**
         * Turns one metadata row into a Field, or returns null to leave out a system schema.
         */
        @Override
        public Object mapRow(ResultSet rs, List dct01s, int index, String tableType) throws SQLException {
            Field row = new Field();
            String table = rs.getString("TABLE_NAME");
            
            // system check
            if (index == 3) {
                // The schema is read only when index is 3. Any other index keeps the bare table
                // name.
                String schem = rs.getString("TABLE_SCHEM");
                
                // only wants user libraries
                if (schem != null && schem.trim().length() > 0) {
                    // startsWith is case-sensitive, so a schema such as sysx is skipped while SYSX
                    // is kept and qualified.
                    if (schem.startsWith("sys")) {
                        return null;
                    }
                    if (schem.startsWith("INFORMATION_SCHEMA")) {
                        return null;
                    }
                    // For example, schema APP and table ORDERS give APP.ORDERS. This qualified
                    // name is what gets stored and checked against dct01s.
                    table = schem+"."+table;
                }
            }
            
            row.setRECRD_o(table);
            // getString returns null for an SQL NULL REMARKS value, and that null replaces the
            // empty default.
            row.setFILDS_o(rs.getString("REMARKS"));
            // tableType goes straight into the display member CALCULA003 rather than a raw _o
            // value.
            row.setCALCULA003(tableType);
            String cls = "addi";
            // The class name is added when FENNELIN01.isTableInDCT01 finds the table in dct01s,
            // and addi otherwise. formatResult later formats it into CALCULA002.
            if (FENNELIN01.isTableInDCT01(table, dct01s)) {
                cls = "added";
            }
            row.setCALCULA002_o(cls);
            return row;
        }

        /**
         * A null value becomes zero, so callers can do arithmetic without a null check.
         */
        BigDecimal checkNull(BigDecimal bd) {
            return ((bd == null) ? new BigDecimal(0) : bd);
        } 
  }
   
   ///////////////////////////////////////////////////////////////////////////
   //
   //  C L A S S 
   //
   ///////////////////////////////////////////////////////////////////////////
    
   public static class Field {
       
        /**
         * Each column has a raw _o member, set from data or calculation, and a display member that
         * formatResult sets. All start as empty strings, so the getters return non-null until a
         * setter stores null.
         */
        private String RECRD = "";
        private String RECRD_o = "";
        private String FILDS = "";
        private String FILDS_o = "";
        private String CALCULA001 = "";
        private String CALCULA001_o = "";
        private String CALCULA002 = "";
        private String CALCULA002_o = "";
        private String CALCULA003 = "";
        private String CALCULA003_o = "";
        private String rtndata = "[]";

        public Field() {
            super();
        }

        
        public String getRECRD() {
                return RECRD;
        }

        public void setRECRD(String RECRD)  {

           this.RECRD = RECRD;
        }

        public String getRECRD_o()   {
                return RECRD_o;
        }

        public void setRECRD_o(String RECRD_o)   {
                this.RECRD_o = RECRD_o;
        }

        public String getFILDS() {
                return FILDS;
        }

        public void setFILDS(String FILDS)  {
           this.FILDS = FILDS;
        }

        public String getFILDS_o()   {
                return FILDS_o;
        }

        public void setFILDS_o(String FILDS_o)   {
                this.FILDS_o = FILDS_o;
        }


        public String getCALCULA001() {
                return this.CALCULA001;
        }

        public void setCALCULA001(String value)   {
            this.CALCULA001 = value;
        }

        public String getCALCULA001_o() {
            return this.CALCULA001_o;
        }

        public void setCALCULA001_o(String value) {
            this.CALCULA001_o = value;
        }

        public String getCALCULA002() {
            return this.CALCULA002;
        }

        public void setCALCULA002(String value) {
            this.CALCULA002 = value;
        }

        public String getCALCULA002_o() {
            return this.CALCULA002_o;
        }

        public void setCALCULA002_o(String value) {
            this.CALCULA002_o = value;
        }


        public String getCALCULA003() {
            return this.CALCULA003;
        }

        public void setCALCULA003(String value) {
            this.CALCULA003 = value;
        }

        public String getCALCULA003_o() {
            return this.CALCULA003_o;
        }

        public void setCALCULA003_o(String value) {
            this.CALCULA003_o = value;
        }


        public String getRtndata() {
            return rtndata;
        }

        public void setRtndata(String rtndata) {
            this.rtndata = rtndata;
        }
   }

   // C L A S S
    public static class Page extends PageAttr {
       /**
        * One rls_ and val_ pair per column. They are filled from the request parameters of the
        * same names and applied by setAdvSearchValues.
        */
       private String rls_RECRD = "";
       private String val_RECRD = "";
       private String rls_FILDS = "";
       private String val_FILDS = "";
       private String rls_CALCULA001 = "";
       private String val_CALCULA001 = "";
       private String rls_CALCULA002 = "";
       private String val_CALCULA002 = "";

       // constructor
       public Page() {
           // setFiles runs in the constructor, so the SQL source and join settings are in place as
           // soon as a Page exists.
           setFiles();
       }

       /**
        * Reads the current pairs, so the setters must already have run. Each pair is applied to
        * the field of the same name.
        */
       public void setAdvSearchValues(List fields) {       
          setSearchValue(fields, "RECRD", rls_RECRD, val_RECRD);
          setSearchValue(fields, "FILDS", rls_FILDS, val_FILDS);
          setSearchValue(fields, "CALCULA001", rls_CALCULA001, val_CALCULA001);
          setSearchValue(fields, "CALCULA002", rls_CALCULA002, val_CALCULA002);
       }

       public String getRls_RECRD() {
           return rls_RECRD;
       }

       public void setRls_RECRD(String rls) {
           this.rls_RECRD = rls;
       }

       public String getVal_RECRD() {
           return val_RECRD;
       }

       public void setVal_RECRD(String val) {
           this.val_RECRD = val;
       }

       public String getRls_FILDS() {
           return rls_FILDS;
       }

       public void setRls_FILDS(String rls) {
           this.rls_FILDS = rls;
       }

       public String getVal_FILDS() {
           return val_FILDS;
       }

       public void setVal_FILDS(String val) {
           this.val_FILDS = val;
       }


       public String getRls_CALCULA001() {
           return this.rls_CALCULA001;
       }

       public void setRls_CALCULA001(String rls) {
           this.rls_CALCULA001 = rls;
       }

       public String getVal_CALCULA001() {
           return this.val_CALCULA001;
       }

       public void setVal_CALCULA001(String val) {
           this.val_CALCULA001 = val;
       }

       public String getRls_CALCULA002() {
           return this.rls_CALCULA002;
       }

       public void setRls_CALCULA002(String rls) {
           this.rls_CALCULA002 = rls;
       }

       public String getVal_CALCULA002() {
           return this.val_CALCULA002;
       }

       public void setVal_CALCULA002(String val) {
           this.val_CALCULA002 = val;
       }




       /**
        * Creates new AppField objects on every call, so values set on one list do not reach
        * another. The columns come in the order RECRD, FILDS, CALCULA001, CALCULA002, followed by
        * anything addLogicals appends.
        */
       public List appFields() {
           AppField fld = null;
           List fields = new ArrayList();

           fld = new AppField("RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "");
           // RECRD is the only one of these four columns given a key, at position 1 and ascending.
           fld.setKey(1, "ASC", null, null);
           fields.add(fld);
           fld = new AppField("FILDS", 30, "  ", "B", " ", " ", 1, "", "File Description", "");
           fields.add(fld);
           fld = new AppField("CALCULA001", 50, "  ", "Y", " ", " ", 0, "", "Dictionary", "");
            // CALCULA001 and CALCULA002 are both set as calculated columns, marked cst and exp.
            fld.setCalc(false,"Regular Calc","cst","N");
           fields.add(fld);
           fld = new AppField("CALCULA002", 10, "  ", "Y", " ", " ", 0, "", "clsname", "");
            fld.setCalc(false,"Regular Calc","exp","N");
           fields.add(fld);

           addLogicals(fields);

           return fields;
       }

       void setFiles() {
           // The only source is FENNELIN01 under the alias T01. There are no joins, logicals or
           // where clauses.
           String sqlFile = "GARTANIA.FENNELIN01 T01";
           boolean hasJoinFile = false;
           String[] sqlJoinFile = null;
           String[] sqlJoins = null;
           String sqlJoinType = null;

           String[] logicals = {};
           String[] logicalFields = {};
           String[][] sqlWhere = null;

           // add select file first
           sqlFiles = new ArrayList();
           // The main file sits at index 0 and any join files follow from index 1. With
           // sqlJoinFile null, the list holds only this one entry.
           sqlFiles.add(0, sqlFile);

           // add join files
           if (sqlJoinFile != null) {
               for (int i = 0; i < sqlJoinFile.length; i++) {
                   sqlFiles.add(i + 1, sqlJoinFile[i]);
               }
           }

           this.sqlJoinType = sqlJoinType;
           this.sqlJoins = sqlJoins;
           this.sqlWhere = sqlWhere;
           this.logicals = logicals;
           this.logicalFields = logicalFields;
       }
   }  // C L A S S  page


}
