/*
 * Runs a record-maintenance servlet over the table VELNEVIK.MRCFILES, which has four text columns:
 * FILEID, FILEPATH, FILEDESC and FILETYPE. For each request, doGet builds a Page holding field
 * definitions and search values taken from request parameters, wraps it in a PageAttrGrid, and
 * then runs maintenance, retrieval, or both, depending on work_with and action_mode. Mapper turns
 * each result row into a Field holding only the column values as read, and formatResult copies
 * formatted versions of them into the display values. The column name strings are repeated in
 * appFields, setValue, fldValue, fieldValue and formatResult, and they must stay identical
 * everywhere for lookups to match.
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

import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00070s extends MaintainerServlet  {
    /**
   //> VELNEVIK/M00070s
   // Maintenance: Program File-m00070
   //<
   */

   private Logger log = LogManager.getLogger(M00070s.class);

   /**
    * Passes all arguments unchanged to MaintainerServlet; doGet calls it on each path that shows
    * the list.
    */
   @Override
   protected void doRetrieval( HttpServletRequest request,
                               HttpServletResponse response,
                               PageAttrGrid attrmnt,
                               List<AppField> appfields,
                               FieldMnt field)
           throws ServletException, IOException {
        super.doRetrieval(request, response, attrmnt, appfields, field);  // call super
   }

   /**
    * Passes all arguments unchanged to MaintainerServlet; doGet uses it on its maintenance paths
    * and as the default case.
    */
   @Override
   protected void doMaintainer( HttpServletRequest request,
                               HttpServletResponse response,
                               PageAttrGrid attrmnt,
                               List<AppField> appfields,
                               FieldMnt field)
           throws ServletException, IOException {
       super.doMaintainer(request, response, attrmnt, appfields, field);  // call super
   }

    /**
     * Builds the page template name from the application name; with _appName set to "M00070" in
     * initApplicationAttributes, this gives "M00070m.html".
     */
    protected String skeletonMnt(PageAttrGrid attr){
       return _appName + "m.html";
    }

    public void doGet(HttpServletRequest request,
                      HttpServletResponse response) throws ServletException, IOException {
        log.info("=====> " + _library + "/" + _appName + " starts...");

        // This single Field instance is passed to every doRetrieval and doMaintainer call made
        // during this request.
        Field field = new Field();  // Field that include all db fields

        int refresh = MUtil.getRequestParam(request, "refresh", 0);
        // On a refresh, a grid returned by checkRefreshList is used with its own stored appfields,
        // and the method returns at once, skipping cleanup and the closing log line; a null result
        // falls through to a normal request.
        if ( refresh == 1 ){
            PageAttrGrid refreshed = checkRefreshList(request, response);
            if ( refreshed != null ) {
               doRetrieval(request, response, refreshed, refreshed.getAppfieldsData(), field);
               return;
            }
        }

        Page attr = new Page();  // New Page attr to keep all initial variables in
        List <AppField> appfields = applyRequestsToAppfields( request, response, attr );

        String msg = getRequests( request, response, attr );
        // A non-null message from getRequests ends the request here, before any dispatch or
        // cleanup.
        if ( msg != null ) return;

        PageAttrGrid attrmnt = new PageAttrGrid( attr ); // Convert to Mnt page
        // The blank row template is a second, separate empty Field, not the shared field instance.
        attrmnt.setFieldMntBlank( new Field() );
        initMnt(request, attrmnt);

        attrmnt.setAppfieldsMnt( attr.fieldsMnt );
        attrmnt.setAppfieldsData( appfields );

        MUtil.getRequests(request, attrmnt); // get more specific requests

        String action = MUtil.getRequestParam(request, "action_mode", null);
        int workWith = attrmnt.getWork_with();

        // Dispatch: work_with 0 means maintenance only; no action with work_with other than 1
        // means retrieval only; no action with work_with 1 means maintenance then retrieval; an
        // action with work_with 1 uses the refreshed grid. Any other case, for example work_with 2
        // with an action, falls to the default maintenance call.
        if ( workWith == 0 ){
           doMaintainer( request, response, attrmnt, appfields, field );
        } else if ( action == null && workWith != 1 ) {
          doRetrieval( request, response, attrmnt, appfields, field );
        } else if ( action == null && workWith == 1 ) {
          doMaintainer( request, response, attrmnt, appfields, field );
          doRetrieval( request, response, attrmnt, appfields, field );
        } else if ( action != null && workWith == 1 ) {
          // If checkRefreshList returns null, nothing is dispatched on this path and only cleanup
          // runs.
          PageAttrGrid refreshed = checkRefreshList(request, response);
          if ( refreshed != null ) {
              initMnt(request, refreshed);
              MUtil.getRequests(request, refreshed);
              doMaintainer( request, response, refreshed, appfields, field);
              doRetrieval( request, response, refreshed, refreshed.getAppfieldsData(), field);
          }
        } else {
          doMaintainer( request, response, attrmnt, appfields, field); // default
        }

        cleanup( request, response);

        log.info("  -----> " + _library + "/" + _appName + " ends.");
    }

   protected void doSTRADVSCH(HttpServletRequest request, List<AppField> appfields){
   }

   protected void editFormApp( HttpServletRequest request, HttpServletResponse response,
                              FieldMnt row, PageAttrGrid attrmnt, String inputs) {
   }

   protected void initAction( HttpServletRequest request, HttpServletResponse response,
           PageAttrGrid attrmnt){}

   /**
    * Always lets the action proceed.
    */
   protected boolean beforeAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt){
      return true;
   }
   /**
    * Calls MUtil.checkFormRedirect with the response and grid; the method ends the same way
    * whether or not a URL comes back.
    */
   protected void afterAction(HttpServletRequest request, HttpServletResponse response, PageAttrGrid attrmnt) {
      String url = MUtil.checkFormRedirect(response, attrmnt);
      if (url != null) return;
   }

   protected  void doCALCOBJ(HttpServletRequest request, PageAttrGrid attrmnt, List <AppField> appfields) {}
   protected  void doREADRECRD(HttpServletRequest request, PageAttrGrid attrmnt, List <AppField> appfields) {}
   protected void doADVRECSEC( HttpServletRequest request,
                               HttpServletResponse response,
                               SqlStatement sqlstmt, PageAttrGrid attrmnt) {}



   /**
    * Sets the identity values that skeletonMnt, the log lines in doGet and both session keys below
    * are built from.
    */
   public void initApplicationAttributes() {
        _appName = "M00070";
        _appNumber = 70;
        _library = "VELNEVIK";
        // The query is given a Mapper, so each row it reads is built by mapRow as a Field.
        _query = new DbQuery( new Mapper() ); 
        // Both session keys include the library and app name, keeping them apart from other
        // programs. Example: "grid_sqlstmt" + "VELNEVIK" + "M00070" gives
        // "grid_sqlstmtMRCXPROMM00070".
        seskeyAttr = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
        sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;

        _objectLocations = new ArrayList<>();
   }

   /**
     Applies the request's advanced search and field values to the application fields.
   */
   List<AppField> applyRequestsToAppfields(HttpServletRequest req, HttpServletResponse res, Page attr){

      // appFields() builds new field lists on every call and also replaces attr.fieldsMnt.
      List <AppField> appfields = attr.appFields();
      setFieldsAttr(req, attr, appfields);

      // Each rls_/val_ pair defaults to an empty string when the parameter is absent.
      attr.setRls_FILEID( getRequestParam(req, "rls_FILEID", "" ) );
      attr.setVal_FILEID( getRequestParam(req, "val_FILEID", "" ) );
      attr.setRls_FILEPATH( getRequestParam(req, "rls_FILEPATH", "" ) );
      attr.setVal_FILEPATH( getRequestParam(req, "val_FILEPATH", "" ) );
      attr.setRls_FILEDESC( getRequestParam(req, "rls_FILEDESC", "" ) );
      attr.setVal_FILEDESC( getRequestParam(req, "val_FILEDESC", "" ) );
      attr.setRls_FILETYPE( getRequestParam(req, "rls_FILETYPE", "" ) );
      attr.setVal_FILETYPE( getRequestParam(req, "val_FILETYPE", "" ) );
      // Must follow the setters above, because setAdvSearchValues passes along whatever rls_/val_
      // strings are stored at the moment it is called.
      attr.setAdvSearchValues( appfields );

      Iterator iter = appfields.iterator();     

      // Each field's value is read from the request parameter with the same name; a missing
      // parameter leaves the value null, not empty.
      while ( iter.hasNext() ) {
        AppField fld = (AppField)iter.next();
        fld.value = getRequestParam(req, fld.name, null ); 
      }      

      return appfields;
   }


    protected void doCalculation(HttpServletRequest req, List <FieldMnt> rows, List <AppField> appfields) {

        CalcUtil cu = new CalcUtil();
        String workFld = "";

        Iterator iter = rows.iterator();
        // Each row is cast to Field, so a row of any other FieldMnt type would throw
        // ClassCastException here.
        while ( iter.hasNext() ){
                 Field field = (Field) iter.next();
        }
    }

    /**
      Sets calculated system values into the SQL statement.
    */
   protected void setSystemValues(HttpServletRequest req, List <AppField> appfields, SqlStatement sqlstmt)  {

        CalcUtil cu = new CalcUtil();
        String val =  "";

        // The SQL statement receives its calculated values entirely through CalcSystemValue, based
        // on the fields passed in.
        CalcSystemValue.setCalcInSqlObj(appfields, sqlstmt);


   }

    /**
      Formats the original values of each row into its display values.
    */
    protected void formatResult(List <FieldMnt> rows, List <AppField> appfields) {

      FormatNumber fmt = new NumberFormat();
      String val = "";

      Iterator iter = rows.iterator();
      while ( iter.hasNext() ){
               // For each row and each column, the value as read (the _o field) is formatted by
               // column name, trimmed, and stored as the display value; the _o values stay as they
               // were. For example, a formatted "A1   " is stored as "A1".
               Field row = (Field) iter.next();

               val = row.getFILEID_o();
               val = fmt.format(val, "FILEID",  appfields).trim();
               row.setFILEID( val );
               val = row.getFILEPATH_o();
               val = fmt.format(val, "FILEPATH",  appfields).trim();
               row.setFILEPATH( val );
               val = row.getFILEDESC_o();
               val = fmt.format(val, "FILEDESC",  appfields).trim();
               row.setFILEDESC( val );
               val = row.getFILETYPE_o();
               val = fmt.format(val, "FILETYPE",  appfields).trim();
               row.setFILETYPE( val );
      }
   }

    /**
     * Returns the display value, not the original, for a column name. An unknown name is logged
     * and gives "", unlike Field.fldValue, which returns "Not found".
     */
    String fieldValue(String name, Field row) {

       if (name.equals("FILEID")) {
          return row.getFILEID();
       }
       if (name.equals("FILEPATH")) {
          return row.getFILEPATH();
       }
       if (name.equals("FILEDESC")) {
          return row.getFILEDESC();
       }
       if (name.equals("FILETYPE")) {
          return row.getFILETYPE();
       }
        log.info( "no such fld: " + name + " in retrieval. return blank."  );
        return "";
    }

    /**
     * Builds one Field per result row and sets only the _o values, so display values stay "" until
     * formatResult runs.
     */
    class Mapper extends ResultMapper {

        @Override
        public Object mapRow(ResultSet rs, int i) throws SQLException {
            Field row = new Field();

            // Columns are read by position 1 to 4, so the query's select list must be in the order
            // FILEID, FILEPATH, FILEDESC, FILETYPE.
            row.setFILEID_o( mntutil.checkNull(rs.getString(1)));
            row.setFILEPATH_o( mntutil.checkNull(rs.getString(2)));
            row.setFILEDESC_o( mntutil.checkNull(rs.getString(3)));
            row.setFILETYPE_o( mntutil.checkNull(rs.getString(4)));

        return row;
        }
   }

    /**
     * Holds three strings per column (display value, message, and value as read), and all of them
     * start as "".
     */
    public static class Field extends FieldMnt implements Cloneable {  // Field that include all db fields in one Record
        private String FILEID = "" ;                  //>  Application's Field Property: Value + 'msg' for message and 'o' original
        private String msgFILEID = "" ;
        private String FILEID_o = "" ;
        private String FILEPATH = "" ;
        private String msgFILEPATH = "" ;
        private String FILEPATH_o = "" ;
        private String FILEDESC = "" ;
        private String msgFILEDESC = "" ;
        private String FILEDESC_o = "" ;
        private String FILETYPE = "" ;
        private String msgFILETYPE = "" ;
        private String FILETYPE_o = "" ;

        public String getFILEID() {
            return this.FILEID;
        }

        public void setFILEID(String value) {
            this.FILEID = value;
        }

        public String getMsgFILEID() {
            return this.msgFILEID;
        }

        public void setMsgFILEID(String value) {
            this.msgFILEID = value;
        }

        public String getFILEID_o() {
            return this.FILEID_o;
        }

        public void setFILEID_o(String value) {
            this.FILEID_o = value;
        }

        public String getFILEPATH() {
            return this.FILEPATH;
        }

        public void setFILEPATH(String value) {
            this.FILEPATH = value;
        }

        public String getMsgFILEPATH() {
            return this.msgFILEPATH;
        }

        public void setMsgFILEPATH(String value) {
            this.msgFILEPATH = value;
        }

        public String getFILEPATH_o() {
            return this.FILEPATH_o;
        }

        public void setFILEPATH_o(String value) {
            this.FILEPATH_o = value;
        }

        public String getFILEDESC() {
            return this.FILEDESC;
        }

        public void setFILEDESC(String value) {
            this.FILEDESC = value;
        }

        public String getMsgFILEDESC() {
            return this.msgFILEDESC;
        }

        public void setMsgFILEDESC(String value) {
            this.msgFILEDESC = value;
        }

        public String getFILEDESC_o() {
            return this.FILEDESC_o;
        }

        public void setFILEDESC_o(String value) {
            this.FILEDESC_o = value;
        }

        public String getFILETYPE() {
            return this.FILETYPE;
        }

        public void setFILETYPE(String value) {
            this.FILETYPE = value;
        }

        public String getMsgFILETYPE() {
            return this.msgFILETYPE;
        }

        public void setMsgFILETYPE(String value) {
            this.msgFILETYPE = value;
        }

        public String getFILETYPE_o() {
            return this.FILETYPE_o;
        }

        public void setFILETYPE_o(String value) {
            this.FILETYPE_o = value;
        }

        /**
         * The names are distinct, so at most one branch matches; an unknown name changes nothing.
         */
        @Override
        public void setValue( String name, String value) {
              if ( name.equals("FILEID") ) {
                 FILEID = value;
              }
              if ( name.equals("FILEPATH") ) {
                 FILEPATH = value;
              }
              if ( name.equals("FILEDESC") ) {
                 FILEDESC = value;
              }
              if ( name.equals("FILETYPE") ) {
                 FILETYPE = value;
              }
             
        }

        /**
         * Works like setValue, but writes the _o values; an unknown name is ignored.
         */
        @Override
        public void setValue_o( String name, String value) {
              if (name.equals("FILEID")) {
                 FILEID_o = value;
              }
              if (name.equals("FILEPATH")) {
                 FILEPATH_o = value;
              }
              if (name.equals("FILEDESC")) {
                 FILEDESC_o = value;
              }
              if (name.equals("FILETYPE")) {
                 FILETYPE_o = value;
              }
             
        }

        /**
         * Returns the display value, or the literal "Not found" for an unknown name.
         */
        @Override
        public String fldValue( String name ){
            if ( name.equals("FILEID") ) {
               return FILEID;
            } 
            if ( name.equals("FILEPATH") ) {
               return FILEPATH;
            } 
            if ( name.equals("FILEDESC") ) {
               return FILEDESC;
            } 
            if ( name.equals("FILETYPE") ) {
               return FILETYPE;
            }
            return "Not found";
        }

        /**
         * Returns the _o value, or "Not found" for an unknown name; the ""+ concatenation turns a
         * null value into the string "null".
         */
        @Override
        public String fldValue0( String name ) {   // original values
            String value = "Not found" ;
            if ( name.equals("FILEID") ) {
               value = ""+FILEID_o;
            }
            if ( name.equals("FILEPATH") ) {
               value = ""+FILEPATH_o;
            }
            if ( name.equals("FILEDESC") ) {
               value = ""+FILEDESC_o;
            }
            if ( name.equals("FILETYPE") ) {
               value = ""+FILETYPE_o;
            }
            return value;
        }

        /**
         * Stores a message for the named column; an unknown name is ignored.
         */
        @Override
        public void setMsg( String name, String value) {
              if ( name.equals("FILEID") ) {
                 msgFILEID = value;
              }
              if ( name.equals("FILEPATH") ) {
                 msgFILEPATH = value;
              }
              if ( name.equals("FILEDESC") ) {
                 msgFILEDESC = value;
              }
              if ( name.equals("FILETYPE") ) {
                 msgFILETYPE = value;
              }
             
        }

    }

    // Advanced Search Per application

   public static class Page extends PageAttr  {
      /**
       * Each column has a pair of strings, rls_ and val_, which applyRequestsToAppfields fills
       * from request parameters of the same names.
       */
      private String rls_FILEID = "", val_FILEID = "" ;
      private String rls_FILEPATH = "", val_FILEPATH = "" ;
      private String rls_FILEDESC = "", val_FILEDESC = "" ;
      private String rls_FILETYPE = "", val_FILETYPE = "" ;

      /**
       * Stays null until appFields() runs, and is rebuilt on each call; doGet reads it directly
       * through attr.fieldsMnt.
       */
      private List <AppFieldMnt> fieldsMnt;  // to customize for each application

      /**
        Sets up the SQL files of the application.
      */
      public Page() {
         // Running setFiles during construction means sqlFiles and the join settings are in place
         // before any other use of the Page.
         setFiles();
      }

      /**
       * Passes the current rls_ and val_ strings for each column to setSearchValue, so it gives
       * up-to-date results only after the setters have run.
       */
      public void setAdvSearchValues( List <AppField> fields ) {

          setSearchValue( fields, "FILEID", rls_FILEID, val_FILEID);
          setSearchValue( fields, "FILEPATH", rls_FILEPATH, val_FILEPATH);
          setSearchValue( fields, "FILEDESC", rls_FILEDESC, val_FILEDESC);
          setSearchValue( fields, "FILETYPE", rls_FILETYPE, val_FILETYPE);
      }

      public String getRls_FILEID() {
          return this.rls_FILEID;
      }

      public void setRls_FILEID(String rls) {
          this.rls_FILEID = rls;
      }

      public String getVal_FILEID() {
          return this.val_FILEID;
      }

      public void setVal_FILEID(String val) {
          this.val_FILEID = val;
      }

      public String getRls_FILEPATH() {
          return this.rls_FILEPATH;
      }

      public void setRls_FILEPATH(String rls) {
          this.rls_FILEPATH = rls;
      }

      public String getVal_FILEPATH() {
          return this.val_FILEPATH;
      }

      public void setVal_FILEPATH(String val) {
          this.val_FILEPATH = val;
      }

      public String getRls_FILEDESC() {
          return this.rls_FILEDESC;
      }

      public void setRls_FILEDESC(String rls) {
          this.rls_FILEDESC = rls;
      }

      public String getVal_FILEDESC() {
          return this.val_FILEDESC;
      }

      public void setVal_FILEDESC(String val) {
          this.val_FILEDESC = val;
      }

      public String getRls_FILETYPE() {
          return this.rls_FILETYPE;
      }

      public void setRls_FILETYPE(String rls) {
          this.rls_FILETYPE = rls;
      }

      public String getVal_FILETYPE() {
          return this.val_FILETYPE;
      }

      public void setVal_FILETYPE(String val) {
          this.val_FILETYPE = val;
      }





    /**
     * Builds two parallel lists in the same order: AppFields for data and AppFieldMnt entries for
     * maintenance, so index i in each list refers to the same column. The lengths passed are 100,
     * 200, 200 and 20.
     */
    public List<AppField> appFields() {

        AppField fld = null;
        AppFieldMnt fldMnt = null;
        List<AppField> fields = new ArrayList<>();
        fieldsMnt = new ArrayList<>();               // field attributes for field MNT

        fld = new AppField("FILEID", 100,"  ", "B", " ", " ", 1, "", "FILEID", "");

        fldMnt = new AppFieldMnt(fld);
        // Only FILEID gets a key setting, as key 1 with "ASC"; the other three columns are added
        // without one.
        fld.setKey( 1, "ASC", null, null );

        fldMnt.setMntAttr("", false, "", "", false, false);

        fields.add(fld);
        fieldsMnt.add(fldMnt);
        //  >>>>>>>>>  End of key section  <<<<<<<<

          
        fld = new AppField("FILEPATH", 200,"  ", "B", " ", " ", 1, "", "FILEPATH", "");

        fldMnt = new AppFieldMnt(fld);

        fldMnt.setMntAttr("", false, "", "", false, false);

        fields.add(fld);
        fieldsMnt.add(fldMnt);

          
        fld = new AppField("FILEDESC", 200,"  ", "B", " ", " ", 1, "", "FILEDESC", "");

        fldMnt = new AppFieldMnt(fld);

        fldMnt.setMntAttr("", false, "", "", false, false);

        fields.add(fld);
        fieldsMnt.add(fldMnt);

          
        fld = new AppField("FILETYPE", 20,"  ", "B", " ", " ", 1, "", "File type", "");

        fldMnt = new AppFieldMnt(fld);      // for field maintenance

        fldMnt.setMntAttr("", false, "", "", false, false);

        fields.add(fld);
        fieldsMnt.add(fldMnt);

        // addLogicals receives only fields; fieldsMnt is not passed to it.
        addLogicals(fields);
        
        return fields;
    }

    void setFiles() {

        // The main table carries the alias T01 and always goes at index 0 of sqlFiles.
        String  sqlFile = "VELNEVIK.MRCFILES T01";
        boolean hasJoinFile = false;
        String[] sqlJoinFile = null;
        String[] sqlJoins = null;
        String sqlJoinType = null;
        String[] logicals = new String[0];
        String[] logicalFields = new String[0];
        String[][] sqlWhere = null;

        this.sqlFiles = new ArrayList<>();
        sqlFiles.add(0, sqlFile);
        // With sqlJoinFile null this loop is skipped; given join files, it would place them at
        // indexes 1 to n after the main table.
        if (sqlJoinFile != null)
            for(int i=0; i<sqlJoinFile.length; i++){
                sqlFiles.add(i+1, sqlJoinFile[i]);
            }
        this.sqlJoinType = sqlJoinType;
        this.sqlJoins = sqlJoins;
        this.sqlWhere = sqlWhere;
        // Logicals are set to empty arrays rather than null, while joins and where settings stay
        // null.
        this.logicals = logicals;
        this.logicalFields = logicalFields;
        
    }

   }

}
