/*
 * Serves a maintenance grid over the rows of VELNEVIK.PROJECTAPP, twelve columns wide. On each
 * GET, doGet has the Page collect the advanced-search rule and value pairs and the plain field
 * values from the request. It builds a PageAttrGrid from that Page and passes everything to the
 * superclass maintainer. Query rows come back through Mapper as Field records holding raw database
 * values. formatResult then turns those raw values into display strings, and Field exposes its
 * values by name for the framework. The order matters: Page.appFields() must run before
 * attr.fieldsMnt is handed to the grid, because only appFields() fills that list.
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.maintainer.MUtil;
import com.jaldelor.maintainer.MaintainerServlet;
import com.jaldelor.mnt.AppFieldMnt;
import com.jaldelor.mnt.ConstMnt;
import com.jaldelor.mnt.FieldMnt;
import com.jaldelor.mnt.PageAttrGrid;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Maintenance screen for library VELNEVIK, app M00021, over the table VELNEVIK.PROJECTAPP. doGet
 * builds the page and grid attributes and then hands off to the superclass doMaintainer. The event
 * hooks below keep the default outcomes.
 */
public class M00021s extends MaintainerServlet {

   private static final long serialVersionUID = 1L;
   /**
    * One logger per servlet instance, named after the runtime class.
    */
   private Logger log = LogManager.getLogger(this.getClass());

   public M00021s() {
   }

   @Override
   public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
      // _library and _appName are the values assigned in initApplicationAttributes, so the log
      // line reads as library, slash, app name.
      log.info("=====> " + _library + "/" + _appName + " starts...");
      //1. application attributes
      Page attr = new Page();
      // By this point the Page constructor has already run setFiles. This call also fills
      // attr.fieldsMnt as a side effect of building the field list.
      List<AppField> appfields = applyRequestsToAppfields(request, response, attr);

      //2. additional request attributes
      String msg0 = getRequests(request, response, attr);
      // Any non-null result from getRequests ends the request here, before the grid is built or
      // the maintainer runs.
      if (msg0 != null) {
         return;
      }

      //3. grid attributes
      PageAttrGrid attrmnt = new PageAttrGrid(attr);

      //4. maintenance fields and request values
      attrmnt.setFieldMntBlank(new Field());  // set db table FieldMnt
      // initMnt runs after the blank Field is set on the grid, so it sees this screen's record
      // type and not a generic one.
      initMnt(request, attrmnt);

      // attr.fieldsMnt is assigned only inside Page.appFields(), which step 1 called. If step 1
      // ran after this line, a null list would be set on the grid.
      attrmnt.setAppfieldsMnt(attr.fieldsMnt);
      // Request values are read into the grid only after its maintenance field list is in place.
      MUtil.getRequests(request, attrmnt);

      // Only an init value of exactly 1 resets PageMaker and reloads the app config; any other
      // value skips both calls.
      if (attr.init == 1) {
         PageMaker.reset();
         loadAppConfig(null, null); //load appconfig
      }

      // A fresh, empty Field is passed as field0, with every display and message string "" and
      // every BigDecimal original 0.
      Field field0 = new Field();
      doMaintainer(request, response, attrmnt, appfields, field0);

      return;
   }

   @Override
   protected void doMaintainer(HttpServletRequest request, HttpServletResponse response,
               PageAttrGrid attrmnt,
               List<AppField> appfields,
               FieldMnt field0) throws ServletException, IOException {
      // Delegates unchanged; the override is kept as the place to add screen-specific steps around
      // the superclass flow.
      super.doMaintainer(request, response, attrmnt, appfields, field0);
      return;
   }

   //=============================================app events
   protected void initAction(HttpServletRequest request, HttpServletResponse response,
               PageAttrGrid attrmnt) {
      // No setup is done for this screen before an action.
      return;
   }

   protected void editFormApp(HttpServletRequest request, HttpServletResponse response,
               FieldMnt row, PageAttrGrid attrmnt, String inputs) {
      // Form edits pass through without change.
      return;
   }

   protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response,
               PageAttrGrid attrmnt) {
      // Always returns true; this screen adds no check of its own before an action.
      return true;
   }

   protected void afterAction(HttpServletRequest request, HttpServletResponse response,
               PageAttrGrid attrmnt) {

      // The checkFormRedirect call is the only work here, and both of its outcomes end the method.
      String url = MUtil.checkFormRedirect(response, attrmnt);
      if (url != null) {
         return;
      }

      return;
   }

   /**
    * No calculated objects are built for this screen.
    */
   protected void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt,
               List<AppField> appFields) {
      return;
   }

   /**
    * Nothing is done per record read.
    */
   protected void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt,
               List<AppField> appfields) {
      return;
   }

   //-------------------------------------------------advsearch
   protected void doADVRECSEC(HttpServletRequest request, HttpServletResponse response,
               SqlStatement sqlstmt, PageAttrGrid attrmnt) {

      // The advanced-search statement is left as the superclass built it.
      return;
   }

   /**
    * Sets the identity of this screen and its session keys. _library and _appName must be set
    * before the two key strings below are built from them.
    */
   public void initApplicationAttributes() {
      _appName = "M00021";
      _appNumber = 21;
      _library = "VELNEVIK";
      // The query is built with this screen's Mapper, so each row it returns is an M00021s.Field.
      _query = new DbQuery(new Mapper());

      // Both keys end in library plus app name, e.g. "grid_sqlstmt" + "VELNEVIK" + "M00021". This
      // keeps this screen's session entries apart from those of other screens.
      seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
      sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

      // Starts with an empty list of object locations.
      _objectLocations = new ArrayList<String>();
   }

   //=======================================================request values
   List<AppField> applyRequestsToAppfields(HttpServletRequest req,
                                           HttpServletResponse res, Page attr) {
      // Each call builds a new field list and also replaces attr.fieldsMnt.
      List<AppField> appfields = attr.appFields();
      setFieldsAttr(req, attr, appfields);

      // Every rls_ and val_ parameter is read with "" as its default, so an absent parameter
      // leaves the matching Page field as "".
      attr.setRls_PROJID(getRequestParam(req, "rls_PROJID", ""));
      attr.setVal_PROJID(getRequestParam(req, "val_PROJID", ""));
      attr.setRls_APPID(getRequestParam(req, "rls_APPID", ""));
      attr.setVal_APPID(getRequestParam(req, "val_APPID", ""));
      attr.setRls_DICTIONARY(getRequestParam(req, "rls_DICTIONARY", ""));
      attr.setVal_DICTIONARY(getRequestParam(req, "val_DICTIONARY", ""));
      attr.setRls_APPTYPE(getRequestParam(req, "rls_APPTYPE", ""));
      attr.setVal_APPTYPE(getRequestParam(req, "val_APPTYPE", ""));
      attr.setRls_APPNUM(getRequestParam(req, "rls_APPNUM", ""));
      attr.setVal_APPNUM(getRequestParam(req, "val_APPNUM", ""));
      attr.setRls_APPDESC(getRequestParam(req, "rls_APPDESC", ""));
      attr.setVal_APPDESC(getRequestParam(req, "val_APPDESC", ""));
      attr.setRls_LASTPROMDT(getRequestParam(req, "rls_LASTPROMDT", ""));
      attr.setVal_LASTPROMDT(getRequestParam(req, "val_LASTPROMDT", ""));
      attr.setRls_LASTPROMTM(getRequestParam(req, "rls_LASTPROMTM", ""));
      attr.setVal_LASTPROMTM(getRequestParam(req, "val_LASTPROMTM", ""));
      attr.setRls_LASTPROMUS(getRequestParam(req, "rls_LASTPROMUS", ""));
      attr.setVal_LASTPROMUS(getRequestParam(req, "val_LASTPROMUS", ""));
      attr.setRls_PROMREQUS(getRequestParam(req, "rls_PROMREQUS", ""));
      attr.setVal_PROMREQUS(getRequestParam(req, "val_PROMREQUS", ""));
      attr.setRls_PROMREQDT(getRequestParam(req, "rls_PROMREQDT", ""));
      attr.setVal_PROMREQDT(getRequestParam(req, "val_PROMREQDT", ""));
      attr.setRls_PROMREQTM(getRequestParam(req, "rls_PROMREQTM", ""));
      attr.setVal_PROMREQTM(getRequestParam(req, "val_PROMREQTM", ""));

      // Must follow all twelve setter pairs above. setAdvSearchValues passes the Page's current
      // rls_ and val_ values, which would all still be "" if it ran first.
      attr.setAdvSearchValues(appfields);
      // Each AppField gets the request parameter whose name matches the field name. PROJID, for
      // example, is read from the parameter "PROJID".
      Iterator iter = appfields.iterator();
      while (iter.hasNext()) {
         AppField fld = (AppField) iter.next();
         fld.value = getRequestParam(req, fld.name, null); //null when not on the request
      }
      return appfields;
   }

   /**
    * Walks the rows with no other work done per row. The cast means every element of rows must be
    * an M00021s.Field, or a ClassCastException is thrown.
    */
   protected void doCalculation(HttpServletRequest req, List<FieldMnt> rows,
               List<AppField> appfields) {
      CalcUtil calc = new CalcUtil();
      String workFld = "";
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
         M00021s.Field row = (M00021s.Field) iter.next();
      }
      return;
   }

   /**
    * Only the CalcSystemValue call does any work here. It hands the app fields to the SQL
    * statement object.
    */
   protected void setSystemValues(HttpServletRequest req, List<AppField> appfields,
               SqlStatement sqlstmt) {
      CalcUtil calc = new CalcUtil();
      String val = "";

      //system values
      CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);
   }

   //formats the original values into the display fields
   protected void formatResult(java.util.List<FieldMnt> rows, List<AppField> appfields) {
      // A single formatter is reused for every row and field.
      FormatNumber fmt = new NumberFormat();
      Iterator iter = rows.iterator();
      while (iter.hasNext()) {
         // As in doCalculation, each row must be an M00021s.Field, or the cast fails.
         Field row = (M00021s.Field) iter.next();

         //1. main fields
         row.setPROJID(fmt.format(row.getPROJID_o(), "PROJID", appfields));
         row.setAPPID(fmt.format(row.getAPPID_o(), "APPID", appfields));
         row.setDICTIONARY(fmt.format(row.getDICTIONARY_o(), "DICTIONARY", appfields));
         row.setAPPTYPE(fmt.format(row.getAPPTYPE_o(), "APPTYPE", appfields));
         // APPNUM has a BigDecimal original but a String display field; PROJID and APPID follow
         // the same pattern.
         row.setAPPNUM(fmt.format(row.getAPPNUM_o(), "APPNUM", appfields));
         row.setAPPDESC(fmt.format(row.getAPPDESC_o(), "APPDESC", appfields));
         // LASTPROMDT and PROMREQDT pass a Date original, which can be null when the column was
         // null in the database.
         row.setLASTPROMDT(fmt.format(row.getLASTPROMDT_o(), "LASTPROMDT", appfields));
         row.setLASTPROMTM(fmt.format(row.getLASTPROMTM_o(), "LASTPROMTM", appfields));
         row.setLASTPROMUS(fmt.format(row.getLASTPROMUS_o(), "LASTPROMUS", appfields));
         row.setPROMREQUS(fmt.format(row.getPROMREQUS_o(), "PROMREQUS", appfields));
         row.setPROMREQDT(fmt.format(row.getPROMREQDT_o(), "PROMREQDT", appfields));
         row.setPROMREQTM(fmt.format(row.getPROMREQTM_o(), "PROMREQTM", appfields));
      }

      return;
   }

   /**
    * Returns the formatted display value for a field name. An unknown name is logged and returns
    * "", unlike Field.fldValue, which returns "Not found".
    */
   String fieldValue(String name, Field row) {
      // Names are compared case-sensitively with equals, so "projid" falls through to the blank
      // result. A null name throws a NullPointerException.
      if (name.equals("PROJID")) {
         return row.getPROJID();
      }
      if (name.equals("APPID")) {
         return row.getAPPID();
      }
      if (name.equals("DICTIONARY")) {
         return row.getDICTIONARY();
      }
      if (name.equals("APPTYPE")) {
         return row.getAPPTYPE();
      }
      if (name.equals("APPNUM")) {
         return row.getAPPNUM();
      }
      if (name.equals("APPDESC")) {
         return row.getAPPDESC();
      }
      if (name.equals("LASTPROMDT")) {
         return row.getLASTPROMDT();
      }
      if (name.equals("LASTPROMTM")) {
         return row.getLASTPROMTM();
      }
      if (name.equals("LASTPROMUS")) {
         return row.getLASTPROMUS();
      }
      if (name.equals("PROMREQUS")) {
         return row.getPROMREQUS();
      }
      if (name.equals("PROMREQDT")) {
         return row.getPROMREQDT();
      }
      if (name.equals("PROMREQTM")) {
         return row.getPROMREQTM();
      }
      // Reached only when none of the twelve names matched.
      log.info("no such fld: " + name + " in retrieval. return blank.");
      return "";
   }

   //maps a result set row to a Field record
   class Mapper extends ResultMapper {

      /**
       * Builds one Field per result set row and fills only its original (_o) values; the display
       * strings stay "" until formatResult runs.
       */
      @Override
      public Object mapRow(ResultSet rs, int index) throws SQLException {
         Field row = new M00021s.Field();

         //columns in select order, stored as original values
         row.setPROJID_o(mntutil.checkNull(rs.getBigDecimal(1)));
         row.setAPPID_o(mntutil.checkNull(rs.getBigDecimal(2)));
         row.setDICTIONARY_o(mntutil.checkNull(rs.getString(3)));
         row.setAPPTYPE_o(mntutil.checkNull(rs.getString(4)));
         row.setAPPNUM_o(mntutil.checkNull(rs.getBigDecimal(5)));
         row.setAPPDESC_o(mntutil.checkNull(rs.getString(6)));
         // The two date columns skip checkNull, so a null date in the database leaves a null Date
         // in the record.
         row.setLASTPROMDT_o(rs.getDate(7));
         row.setLASTPROMTM_o(mntutil.checkNull(rs.getString(8)));
         row.setLASTPROMUS_o(mntutil.checkNull(rs.getString(9)));
         row.setPROMREQUS_o(mntutil.checkNull(rs.getString(10)));
         row.setPROMREQDT_o(rs.getDate(11));
         row.setPROMREQTM_o(mntutil.checkNull(rs.getString(12)));
         return row;
      }
   }

   //=================================================Field record
   /**
    * <pre>
    * Record of one row: formatted display value, message and
    * original (xxx_o) value of each field.
    * </pre>
    */
   public static class Field extends FieldMnt implements Cloneable {
      //1. fields, messages and original values
      private String PROJID = "";
      /**
       * Message strings start as "" for every field.
       */
      private String msgPROJID = "";
      /**
       * Numeric originals start at BigDecimal zero rather than null.
       */
      private BigDecimal PROJID_o = new BigDecimal(0);
      private String APPID = "";
      private String msgAPPID = "";
      private BigDecimal APPID_o = new BigDecimal(0);
      private String DICTIONARY = "";
      private String msgDICTIONARY = "";
      private String DICTIONARY_o = "";
      private String APPTYPE = "";
      private String msgAPPTYPE = "";
      private String APPTYPE_o = "";
      private String APPNUM = "";
      private String msgAPPNUM = "";
      private BigDecimal APPNUM_o = new BigDecimal(0);
      private String APPDESC = "";
      private String msgAPPDESC = "";
      private String APPDESC_o = "";
      private String LASTPROMDT = "";
      private String msgLASTPROMDT = "";
      /**
       * Date originals have no initializer, so they stay null until set through Mapper or
       * setValue_o.
       */
      private Date LASTPROMDT_o;
      private String LASTPROMTM = "";
      private String msgLASTPROMTM = "";
      private String LASTPROMTM_o = "";
      private String LASTPROMUS = "";
      private String msgLASTPROMUS = "";
      private String LASTPROMUS_o = "";
      private String PROMREQUS = "";
      private String msgPROMREQUS = "";
      private String PROMREQUS_o = "";
      private String PROMREQDT = "";
      private String msgPROMREQDT = "";
      private Date PROMREQDT_o;
      private String PROMREQTM = "";
      private String msgPROMREQTM = "";
      private String PROMREQTM_o = "";

      //2. getters/setters of fields
      public String getPROJID() {
         return PROJID;
      }

      public void setPROJID(String value) {
         PROJID = value;
      }

      public String getMsgPROJID() {
         return msgPROJID;
      }

      public void setMsgPROJID(String value) {
         msgPROJID = value;
      }

      public BigDecimal getPROJID_o() {
         return PROJID_o;
      }

      public void setPROJID_o(BigDecimal value) {
         PROJID_o = value;
      }

      public String getAPPID() {
         return APPID;
      }

      public void setAPPID(String value) {
         APPID = value;
      }

      public String getMsgAPPID() {
         return msgAPPID;
      }

      public void setMsgAPPID(String value) {
         msgAPPID = value;
      }

      public BigDecimal getAPPID_o() {
         return APPID_o;
      }

      public void setAPPID_o(BigDecimal value) {
         APPID_o = value;
      }

      public String getDICTIONARY() {
         return DICTIONARY;
      }

      public void setDICTIONARY(String value) {
         DICTIONARY = value;
      }

      public String getMsgDICTIONARY() {
         return msgDICTIONARY;
      }

      public void setMsgDICTIONARY(String value) {
         msgDICTIONARY = value;
      }

      public String getDICTIONARY_o() {
         return DICTIONARY_o;
      }

      public void setDICTIONARY_o(String value) {
         DICTIONARY_o = value;
      }

      public String getAPPTYPE() {
         return APPTYPE;
      }

      public void setAPPTYPE(String value) {
         APPTYPE = value;
      }

      public String getMsgAPPTYPE() {
         return msgAPPTYPE;
      }

      public void setMsgAPPTYPE(String value) {
         msgAPPTYPE = value;
      }

      public String getAPPTYPE_o() {
         return APPTYPE_o;
      }

      public void setAPPTYPE_o(String value) {
         APPTYPE_o = value;
      }

      public String getAPPNUM() {
         return APPNUM;
      }

      public void setAPPNUM(String value) {
         APPNUM = value;
      }

      public String getMsgAPPNUM() {
         return msgAPPNUM;
      }

      public void setMsgAPPNUM(String value) {
         msgAPPNUM = value;
      }

      public BigDecimal getAPPNUM_o() {
         return APPNUM_o;
      }

      public void setAPPNUM_o(BigDecimal value) {
         APPNUM_o = value;
      }

      public String getAPPDESC() {
         return APPDESC;
      }

      public void setAPPDESC(String value) {
         APPDESC = value;
      }

      public String getMsgAPPDESC() {
         return msgAPPDESC;
      }

      public void setMsgAPPDESC(String value) {
         msgAPPDESC = value;
      }

      public String getAPPDESC_o() {
         return APPDESC_o;
      }

      public void setAPPDESC_o(String value) {
         APPDESC_o = value;
      }

      public String getLASTPROMDT() {
         return LASTPROMDT;
      }

      public void setLASTPROMDT(String value) {
         LASTPROMDT = value;
      }

      public String getMsgLASTPROMDT() {
         return msgLASTPROMDT;
      }

      public void setMsgLASTPROMDT(String value) {
         msgLASTPROMDT = value;
      }

      public Date getLASTPROMDT_o() {
         return LASTPROMDT_o;
      }

      public void setLASTPROMDT_o(Date value) {
         LASTPROMDT_o = value;
      }

      public String getLASTPROMTM() {
         return LASTPROMTM;
      }

      public void setLASTPROMTM(String value) {
         LASTPROMTM = value;
      }

      public String getMsgLASTPROMTM() {
         return msgLASTPROMTM;
      }

      public void setMsgLASTPROMTM(String value) {
         msgLASTPROMTM = value;
      }

      public String getLASTPROMTM_o() {
         return LASTPROMTM_o;
      }

      public void setLASTPROMTM_o(String value) {
         LASTPROMTM_o = value;
      }

      public String getLASTPROMUS() {
         return LASTPROMUS;
      }

      public void setLASTPROMUS(String value) {
         LASTPROMUS = value;
      }

      public String getMsgLASTPROMUS() {
         return msgLASTPROMUS;
      }

      public void setMsgLASTPROMUS(String value) {
         msgLASTPROMUS = value;
      }

      public String getLASTPROMUS_o() {
         return LASTPROMUS_o;
      }

      public void setLASTPROMUS_o(String value) {
         LASTPROMUS_o = value;
      }

      public String getPROMREQUS() {
         return PROMREQUS;
      }

      public void setPROMREQUS(String value) {
         PROMREQUS = value;
      }

      public String getMsgPROMREQUS() {
         return msgPROMREQUS;
      }

      public void setMsgPROMREQUS(String value) {
         msgPROMREQUS = value;
      }

      public String getPROMREQUS_o() {
         return PROMREQUS_o;
      }

      public void setPROMREQUS_o(String value) {
         PROMREQUS_o = value;
      }

      public String getPROMREQDT() {
         return PROMREQDT;
      }

      public void setPROMREQDT(String value) {
         PROMREQDT = value;
      }

      public String getMsgPROMREQDT() {
         return msgPROMREQDT;
      }

      public void setMsgPROMREQDT(String value) {
         msgPROMREQDT = value;
      }

      public Date getPROMREQDT_o() {
         return PROMREQDT_o;
      }

      public void setPROMREQDT_o(Date value) {
         PROMREQDT_o = value;
      }

      public String getPROMREQTM() {
         return PROMREQTM;
      }

      public void setPROMREQTM(String value) {
         PROMREQTM = value;
      }

      public String getMsgPROMREQTM() {
         return msgPROMREQTM;
      }

      public void setMsgPROMREQTM(String value) {
         msgPROMREQTM = value;
      }

      public String getPROMREQTM_o() {
         return PROMREQTM_o;
      }

      public void setPROMREQTM_o(String value) {
         PROMREQTM_o = value;
      }

      //3. setValues by fields
      @Override
      public void setValue(String name, String value) {
         if (name.equals("PROJID")) {
            PROJID = value;
         }
         if (name.equals("APPID")) {
            APPID = value;
         }
         if (name.equals("DICTIONARY")) {
            DICTIONARY = value;
         }
         if (name.equals("APPTYPE")) {
            APPTYPE = value;
         }
         if (name.equals("APPNUM")) {
            APPNUM = value;
         }
         if (name.equals("APPDESC")) {
            APPDESC = value;
         }
         if (name.equals("LASTPROMDT")) {
            LASTPROMDT = value;
         }
         if (name.equals("LASTPROMTM")) {
            LASTPROMTM = value;
         }
         if (name.equals("LASTPROMUS")) {
            LASTPROMUS = value;
         }
         if (name.equals("PROMREQUS")) {
            PROMREQUS = value;
         }
         if (name.equals("PROMREQDT")) {
            PROMREQDT = value;
         }
         if (name.equals("PROMREQTM")) {
            PROMREQTM = value;
         }
      }

      /**
       * Parses text into the typed original. PROJID, APPID and APPNUM go through
       * MUtil.stringToNumber, the two date fields through MUtil.stringToDate, and the rest are
       * stored as given.
       */
      @Override
      public void setValue_o(String name, String value) {
         if (name.equals("PROJID")) {
            PROJID_o = MUtil.stringToNumber(value);
         }
         if (name.equals("APPID")) {
            APPID_o = MUtil.stringToNumber(value);
         }
         if (name.equals("DICTIONARY")) {
            DICTIONARY_o = value;
         }
         if (name.equals("APPTYPE")) {
            APPTYPE_o = value;
         }
         if (name.equals("APPNUM")) {
            APPNUM_o = MUtil.stringToNumber(value);
         }
         if (name.equals("APPDESC")) {
            APPDESC_o = value;
         }
         if (name.equals("LASTPROMDT")) {
            LASTPROMDT_o = MUtil.stringToDate(value);
         }
         if (name.equals("LASTPROMTM")) {
            LASTPROMTM_o = value;
         }
         if (name.equals("LASTPROMUS")) {
            LASTPROMUS_o = value;
         }
         if (name.equals("PROMREQUS")) {
            PROMREQUS_o = value;
         }
         if (name.equals("PROMREQDT")) {
            PROMREQDT_o = MUtil.stringToDate(value);
         }
         if (name.equals("PROMREQTM")) {
            PROMREQTM_o = value;
         }
      }

      /**
       * Returns the display value for a name. An unknown name returns the literal "Not found",
       * which a caller cannot tell apart from a field that actually holds that text.
       */
      @Override
      public String fldValue(String name) {
         if (name.equals("PROJID")) {
            return PROJID;
         }
         if (name.equals("APPID")) {
            return APPID;
         }
         if (name.equals("DICTIONARY")) {
            return DICTIONARY;
         }
         if (name.equals("APPTYPE")) {
            return APPTYPE;
         }
         if (name.equals("APPNUM")) {
            return APPNUM;
         }
         if (name.equals("APPDESC")) {
            return APPDESC;
         }
         if (name.equals("LASTPROMDT")) {
            return LASTPROMDT;
         }
         if (name.equals("LASTPROMTM")) {
            return LASTPROMTM;
         }
         if (name.equals("LASTPROMUS")) {
            return LASTPROMUS;
         }
         if (name.equals("PROMREQUS")) {
            return PROMREQUS;
         }
         if (name.equals("PROMREQDT")) {
            return PROMREQDT;
         }
         if (name.equals("PROMREQTM")) {
            return PROMREQTM;
         }
         return "Not found";
      }

      //original values as text
      @Override
      public String fldValue0(String name) {
         // Starts with the not-found text, so an unknown name returns it unchanged.
         String value = "Not found";
         if (name.equals("PROJID")) {
            // String concatenation renders the value. A PROJID_o of zero becomes "0", and a null
            // date original becomes "null", not "".
            value = "" + PROJID_o;
         }
         if (name.equals("APPID")) {
            value = "" + APPID_o;
         }
         if (name.equals("DICTIONARY")) {
            value = "" + DICTIONARY_o;
         }
         if (name.equals("APPTYPE")) {
            value = "" + APPTYPE_o;
         }
         if (name.equals("APPNUM")) {
            value = "" + APPNUM_o;
         }
         if (name.equals("APPDESC")) {
            value = "" + APPDESC_o;
         }
         if (name.equals("LASTPROMDT")) {
            // For a date, the text comes from Date.toString, not from the yyyy-MM-dd pattern given
            // to the field in Page.appFields().
            value = "" + LASTPROMDT_o;
         }
         if (name.equals("LASTPROMTM")) {
            value = "" + LASTPROMTM_o;
         }
         if (name.equals("LASTPROMUS")) {
            value = "" + LASTPROMUS_o;
         }
         if (name.equals("PROMREQUS")) {
            value = "" + PROMREQUS_o;
         }
         if (name.equals("PROMREQDT")) {
            value = "" + PROMREQDT_o;
         }
         if (name.equals("PROMREQTM")) {
            value = "" + PROMREQTM_o;
         }
         return value;
      }

      /**
       * Sets a field's message by name, with the same matching rules as setValue: unknown names
       * are ignored, and a null name throws a NullPointerException.
       */
      @Override
      public void setMsg(String name, String value) {
         if (name.equals("PROJID")) {
            msgPROJID = value;
         }
         if (name.equals("APPID")) {
            msgAPPID = value;
         }
         if (name.equals("DICTIONARY")) {
            msgDICTIONARY = value;
         }
         if (name.equals("APPTYPE")) {
            msgAPPTYPE = value;
         }
         if (name.equals("APPNUM")) {
            msgAPPNUM = value;
         }
         if (name.equals("APPDESC")) {
            msgAPPDESC = value;
         }
         if (name.equals("LASTPROMDT")) {
            msgLASTPROMDT = value;
         }
         if (name.equals("LASTPROMTM")) {
            msgLASTPROMTM = value;
         }
         if (name.equals("LASTPROMUS")) {
            msgLASTPROMUS = value;
         }
         if (name.equals("PROMREQUS")) {
            msgPROMREQUS = value;
         }
         if (name.equals("PROMREQDT")) {
            msgPROMREQDT = value;
         }
         if (name.equals("PROMREQTM")) {
            msgPROMREQTM = value;
         }
      }

   }

   //===================================================advance search...
   public static class Page extends PageAttr {

      /**
       * Each pair defaults to "" and is overwritten from the request in applyRequestsToAppfields.
       */
      private String rls_PROJID = "", val_PROJID = "";
      private String rls_APPID = "", val_APPID = "";
      private String rls_DICTIONARY = "", val_DICTIONARY = "";
      private String rls_APPTYPE = "", val_APPTYPE = "";
      private String rls_APPNUM = "", val_APPNUM = "";
      private String rls_APPDESC = "", val_APPDESC = "";
      private String rls_LASTPROMDT = "", val_LASTPROMDT = "";
      private String rls_LASTPROMTM = "", val_LASTPROMTM = "";
      private String rls_LASTPROMUS = "", val_LASTPROMUS = "";
      private String rls_PROMREQUS = "", val_PROMREQUS = "";
      private String rls_PROMREQDT = "", val_PROMREQDT = "";
      private String rls_PROMREQTM = "", val_PROMREQTM = "";
      /**
       * Stays null until appFields() runs; doGet reads it directly after that call.
       */
      private List<AppFieldMnt> fieldsMnt;

      public Page() {
         // Runs in the constructor, so sqlFiles and the join and logical settings are in place
         // before any other method of the Page is used.
         setFiles();
      }

      //advanced search values
      public void setAdvSearchValues(List<AppField> fields) {
         // Passes each column's current pair. The field names must match the names built in
         // appFields() for the values to reach the right AppField.
         setSearchValue(fields, "PROJID", rls_PROJID, val_PROJID);
         setSearchValue(fields, "APPID", rls_APPID, val_APPID);
         setSearchValue(fields, "DICTIONARY", rls_DICTIONARY, val_DICTIONARY);
         setSearchValue(fields, "APPTYPE", rls_APPTYPE, val_APPTYPE);
         setSearchValue(fields, "APPNUM", rls_APPNUM, val_APPNUM);
         setSearchValue(fields, "APPDESC", rls_APPDESC, val_APPDESC);
         setSearchValue(fields, "LASTPROMDT", rls_LASTPROMDT, val_LASTPROMDT);
         setSearchValue(fields, "LASTPROMTM", rls_LASTPROMTM, val_LASTPROMTM);
         setSearchValue(fields, "LASTPROMUS", rls_LASTPROMUS, val_LASTPROMUS);
         setSearchValue(fields, "PROMREQUS", rls_PROMREQUS, val_PROMREQUS);
         setSearchValue(fields, "PROMREQDT", rls_PROMREQDT, val_PROMREQDT);
         setSearchValue(fields, "PROMREQTM", rls_PROMREQTM, val_PROMREQTM);
      }

      //===============Advsearch attributes
      public String getRls_PROJID() {
         return rls_PROJID;
      }

      public void setRls_PROJID(String rls) {
         rls_PROJID = rls;
      }

      public String getVal_PROJID() {
         return val_PROJID;
      }

      public void setVal_PROJID(String val) {
         val_PROJID = val;
      }

      public String getRls_APPID() {
         return rls_APPID;
      }

      public void setRls_APPID(String rls) {
         rls_APPID = rls;
      }

      public String getVal_APPID() {
         return val_APPID;
      }

      public void setVal_APPID(String val) {
         val_APPID = val;
      }

      public String getRls_DICTIONARY() {
         return rls_DICTIONARY;
      }

      public void setRls_DICTIONARY(String rls) {
         rls_DICTIONARY = rls;
      }

      public String getVal_DICTIONARY() {
         return val_DICTIONARY;
      }

      public void setVal_DICTIONARY(String val) {
         val_DICTIONARY = val;
      }

      public String getRls_APPTYPE() {
         return rls_APPTYPE;
      }

      public void setRls_APPTYPE(String rls) {
         rls_APPTYPE = rls;
      }

      public String getVal_APPTYPE() {
         return val_APPTYPE;
      }

      public void setVal_APPTYPE(String val) {
         val_APPTYPE = val;
      }

      public String getRls_APPNUM() {
         return rls_APPNUM;
      }

      public void setRls_APPNUM(String rls) {
         rls_APPNUM = rls;
      }

      public String getVal_APPNUM() {
         return val_APPNUM;
      }

      public void setVal_APPNUM(String val) {
         val_APPNUM = val;
      }

      public String getRls_APPDESC() {
         return rls_APPDESC;
      }

      public void setRls_APPDESC(String rls) {
         rls_APPDESC = rls;
      }

      public String getVal_APPDESC() {
         return val_APPDESC;
      }

      public void setVal_APPDESC(String val) {
         val_APPDESC = val;
      }

      public String getRls_LASTPROMDT() {
         return rls_LASTPROMDT;
      }

      public void setRls_LASTPROMDT(String rls) {
         rls_LASTPROMDT = rls;
      }

      public String getVal_LASTPROMDT() {
         return val_LASTPROMDT;
      }

      public void setVal_LASTPROMDT(String val) {
         val_LASTPROMDT = val;
      }

      public String getRls_LASTPROMTM() {
         return rls_LASTPROMTM;
      }

      public void setRls_LASTPROMTM(String rls) {
         rls_LASTPROMTM = rls;
      }

      public String getVal_LASTPROMTM() {
         return val_LASTPROMTM;
      }

      public void setVal_LASTPROMTM(String val) {
         val_LASTPROMTM = val;
      }

      public String getRls_LASTPROMUS() {
         return rls_LASTPROMUS;
      }

      public void setRls_LASTPROMUS(String rls) {
         rls_LASTPROMUS = rls;
      }

      public String getVal_LASTPROMUS() {
         return val_LASTPROMUS;
      }

      public void setVal_LASTPROMUS(String val) {
         val_LASTPROMUS = val;
      }

      public String getRls_PROMREQUS() {
         return rls_PROMREQUS;
      }

      public void setRls_PROMREQUS(String rls) {
         rls_PROMREQUS = rls;
      }

      public String getVal_PROMREQUS() {
         return val_PROMREQUS;
      }

      public void setVal_PROMREQUS(String val) {
         val_PROMREQUS = val;
      }

      public String getRls_PROMREQDT() {
         return rls_PROMREQDT;
      }

      public void setRls_PROMREQDT(String rls) {
         rls_PROMREQDT = rls;
      }

      public String getVal_PROMREQDT() {
         return val_PROMREQDT;
      }

      public void setVal_PROMREQDT(String val) {
         val_PROMREQDT = val;
      }

      public String getRls_PROMREQTM() {
         return rls_PROMREQTM;
      }

      public void setRls_PROMREQTM(String rls) {
         rls_PROMREQTM = rls;
      }

      public String getVal_PROMREQTM() {
         return val_PROMREQTM;
      }

      public void setVal_PROMREQTM(String val) {
         val_PROMREQTM = val;
      }

      //===AppField and fieldsMnt
      public List<AppField> appFields() {
         AppField fld;
         AppFieldMnt fldMnt;
         List<AppField> fields = new ArrayList<AppField>();
         // A new list replaces the old one on each call, so repeated calls give the Page a fresh
         // fieldsMnt matching the newly built fields.
         fieldsMnt = new ArrayList<AppFieldMnt>();

         // Each field is wrapped in its AppFieldMnt and added to both lists in the same order.
         // Index i in fields therefore matches index i in fieldsMnt.
         fld = new AppField("PROJID", 6, "00", "B", " ", " ", 1, "", "Project ID", "####");
         fldMnt = new AppFieldMnt(fld);
         // PROJID and APPID are the only fields given setKey, with positions 1 and 2, both ASC.
         fld.setKey(1, "ASC", null, null);
         fldMnt.setMntAttr("", true, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("APPID", 6, "00", "B", " ", " ", 1, "", "APPID *AUTOSEQ", "####");
         fldMnt = new AppFieldMnt(fld);
         fld.setKey(2, "ASC", null, null);
         fldMnt.setMntAttr("", true, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("DICTIONARY", 50, "  ", "B", " ", " ", 1, "", "Dictionary", "");
         fldMnt = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("APPTYPE", 1, "  ", "B", " ", " ", 1, "", "APPTYPE", "");
         fldMnt = new AppFieldMnt(fld);
         // APPTYPE is the only field given a non-empty third and fourth argument and true in the
         // fifth position of setMntAttr.
         fldMnt.setMntAttr("", false, "LS", "I R S M D O", true, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("APPNUM", 5, "00", "B", " ", " ", 1, "", "APPNUM", "####");
         fldMnt = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", true, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("APPDESC", 100, "  ", "B", " ", " ", 1, "", "APPDESC", "");
         fldMnt = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         // LASTPROMDT and PROMREQDT are the only fields given "L" and the pattern yyyy-MM-dd.
         fld = new AppField("LASTPROMDT", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "LASTPROMDT", "");
         fldMnt = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("LASTPROMTM", 8, "  ", "B", "T", " ", 1, "", "LASTPROMTM", "");
         fldMnt = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("LASTPROMUS", 50, "  ", "B", " ", " ", 1, "", "LASTPROMUS", "");
         fldMnt = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("PROMREQUS", 50, "  ", "B", " ", " ", 1, "", "PROMREQUS", "");
         fldMnt = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("PROMREQDT", 10, "  ", "B", "L", "yyyy-MM-dd", 1, "", "PROMREQDT", "");
         fldMnt = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         fld = new AppField("PROMREQTM", 8, "  ", "B", " ", " ", 1, "", "PROMREQTM", "");
         fldMnt = new AppFieldMnt(fld);
         fldMnt.setMntAttr("", false, "", "", false, false);
         fields.add(fld);
         fieldsMnt.add(fldMnt);

         // addLogicals gets the list only after all twelve columns are added. fieldsMnt is not
         // passed to it.
         addLogicals(fields);
         return fields;
      }

      //sqlstmt files, joins and logicals
      void setFiles() {
         // The base table carries the alias T01.
         String sqlFile = "VELNEVIK.PROJECTAPP T01";
         boolean hasJoinFile = false;
         String[] sqlJoinFile = null;
         String[] sqlJoins = null;
         String sqlJoinType = null;

         // Logicals and logical fields are empty arrays rather than null, while the where clauses
         // and join settings stay null.
         String[] logicals = new String[]{};
         String[] logicalFields = new String[]{};
         String[][] sqlWhere = null;

         //base file first, then any join files
         sqlFiles = new ArrayList<String>();
         // The base file always sits at index 0, and any join files follow it from index 1. With
         // sqlJoinFile null, the list holds only the base table.
         sqlFiles.add(0, sqlFile);
         if (sqlJoinFile != null) {
            for (int i = 0; i < sqlJoinFile.length; i++) {
               sqlFiles.add(i + 1, sqlJoinFile[i]);
            }
         }

         //joinfiles
         this.sqlJoinType = sqlJoinType;
         this.sqlJoins = sqlJoins;
         this.sqlWhere = sqlWhere;

         this.logicals = logicals;
         this.logicalFields = logicalFields;
      }
   }
}
