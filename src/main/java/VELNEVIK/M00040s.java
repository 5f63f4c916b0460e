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
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class M00040s extends MaintainerServlet
{

  private Logger log = LogManager.getLogger(M00040s.class);

  /**
  * Main process. Builds the page attributes from the request and dispatches
  * to the maintainer and/or the retrieval depending on work_with and action.
  * @param request HttpServletRequest
  * @param response HttpServletResponse
  */
  public void doGet(HttpServletRequest request, HttpServletResponse response)
                  throws ServletException, IOException 
  {
    log.info( "=====> " + _library + "/" + _appName + " starts...");
    
    Field field = new Field();
    // Defaults to 0 when the parameter is absent, so only an explicit refresh=1 takes the short
    // path.
    int refresh = MUtil.getRequestParam(request, "refresh", 0);
    
    //refresh the RIGHT side only with new list
    if ( refresh == 1 ) {
      // A null result falls through to the full page build below.
      PageAttrGrid refreshAttrmnt = checkRefreshList(request, response);
      if ( refreshAttrmnt != null ) {
        doRetrieval( request, response, refreshAttrmnt, refreshAttrmnt.getAppfieldsData(), field );
        // This early return skips the full page build below and also skips cleanup().
        return;
      }
    }
    
    //init page attributes:
    Page attr  = new Page();
    List<AppField> appfields = applyRequestsToAppfields( request, response, attr );
    
    String msg = getRequests( request, response, attr );
    // A non-null message ends the request here, before any page is built or cleanup() runs.
    if ( msg != null ) return;  

    PageAttrGrid attrmnt = new PageAttrGrid(attr);
    attrmnt.setFieldMntBlank(new Field());
    initMnt(request, attrmnt);
    // attr.fieldsMnt is only filled by appFields(), which applyRequestsToAppfields has already
    // called above; moving this before that call would pass null.
    attrmnt.setAppfieldsMnt(attr.fieldsMnt);
    attrmnt.setAppfieldsData(appfields);
    
    //get action from request, like change_fmt, change_etc
    //user might also change work_with, so retrieve it again:
    MUtil.getRequests(request, attrmnt);
    // Null when action_mode is absent; the branches below rely on that null.
    String action = MUtil.getRequestParam(request, "action_mode", null);
    int workWith = attrmnt.getWork_with();
    
    // Dispatch: work_with 0 goes to the maintainer, 1 shows the maintainer and retrieval together,
    // any other value retrieves. When action_mode is present and work_with is neither 0 nor 1, the
    // else branch goes to the maintainer.
    if ( workWith == 0 ) {
      //calling program without requesting work_with, so assume it is maintainer:
      doMaintainer( request, response, attrmnt, appfields, field );
    }
    else if ( action == null && workWith != 1 ) {
      //simple retrieval without changing action or work_with:
      doRetrieval( request, response, attrmnt, appfields, field );
    }
    else if ( action == null && workWith == 1 ) {
      //pos out first screen to choose work_with: RETRIEVE:
      doMaintainer( request, response, attrmnt, appfields, field );
      
      //then display data at the same time, so user doesn't feel
      //this is a unfriendly retrieval screen:
      doRetrieval( request, response, attrmnt, appfields, field );
    }
    else if ( action != null && workWith == 1 ) {
      //retrieval with menu options in action command. use refresh lists:
      PageAttrGrid refreshAttrmnt = checkRefreshList(request, response);
      // If no refresh list is found, this branch writes nothing, and the request goes straight to
      // cleanup.
      if ( refreshAttrmnt != null ) {
        //retrieve all the other screen attributes from request:
        initMnt(request, refreshAttrmnt);
        MUtil.getRequests(request, refreshAttrmnt);
        
        doMaintainer( request, response, refreshAttrmnt, appfields, field );
        // Retrieval here uses the data fields kept with the refresh list, not the appfields just
        // built from this request.
        doRetrieval( request, response, refreshAttrmnt, refreshAttrmnt.getAppfieldsData(), field );
      }
    }
    else {
      //option passed from navigation bar to do specific work, like change work_with:
      doMaintainer( request, response, attrmnt, appfields, field );
    }
    
    cleanup(request, response);
    
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
  * Performs the retrieval. This override gives developer a chance to do more
  * before the process or intercept the process.
  * @param request request from the servlet
  * @param response response --
  * @param attrmnt PageAttr attributes of the page.
  * @param appfields all the application fields in array list, including
  * the calculated fields
  * @param field the field data instance object which holds the retrieved
  * data for display.
  * @throws ServletException if a servlet error occurs
  * @throws IOException if an I/O error occurs
  */
  @Override
  protected void doRetrieval( HttpServletRequest request, HttpServletResponse response,
                              PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field ) 
                                      throws ServletException, IOException {
    // Only delegates; code placed before or after this call runs around the standard retrieval.
    super.doRetrieval( request, response, attrmnt, appfields, field );
  }
  /**
  * Performs the maintainer process. This override gives developer a chance
  * to do more before the process or intercept the process.
  * @param request request from the servlet
  * @param response response --
  * @param attrmnt PageAttr attributes of the page.
  * @param appfields all the application fields in array list, including
  * the calculated fields
  * @param field the field data instance object which holds the
  * data for display.
  * @throws ServletException if a servlet error occurs
  * @throws IOException if an I/O error occurs
  */
  @Override
  protected void doMaintainer( HttpServletRequest request, HttpServletResponse response,
                               PageAttrGrid attrmnt, List<AppField> appfields, FieldMnt field )
                                      throws ServletException, IOException {
    // Only delegates; code placed before or after this call runs around the standard maintainer.
    super.doMaintainer(request, response, attrmnt, appfields, field );
  }
  /**
  * This method selects the skeleton to be used.
  * @param attr PageAttr for user options and input
  * @return String the file name of the page to be used
  */
  protected String skeletonMnt( PageAttrGrid attr ) {
      // For this application the page file is "M00040m.html".
     return _appName + "m.html";
  }
  
  /**
  * This method is application specific. Developer will 
  * unscramble key value and seperate each key into different fields:
  * @param request HttpServletRequest
  *@param appfields List&lt;AppField&gt; the field list
  */
  protected void doSTRADVSCH( HttpServletRequest request,
                              List<AppField> appfields )
  {
    //no use in this application
  }
  
  /**
  * This method get application specific requests.
  * Override this method to get more application parameters.
  * @param request HttpServletRequest send from browser
  * @param response HttpServletResponse
  * @param row the record being edited
  * @param attrmnt PageAttrGrid holding the mnt info with extra
  * @param inputs String list of available options
  */
  protected void editFormApp( HttpServletRequest request,
                                  HttpServletResponse response, 
                                  FieldMnt row, PageAttrGrid attrmnt, String inputs )
  {
  }
  
   /**
  * This method initiate the required/default variables required to run the
  * action and subfile maintainer. Overload this method to provide the default
  * values instead hard code them in the applicaton.
  * @param request HttpServletRequest send from browser
  * @param response HttpServletResponse
  * @param attrmnt the PageAttr instance for this procedure
  */
  protected void initAction( HttpServletRequest request, HttpServletResponse response,
                                       PageAttrGrid attrmnt ) {
  }
  
  /**
  * This method is called before each actual action.
  * @param request HttpServletRequest send from browser
  * @param response HttpServletResponse
  * @param attrmnt the PageAttr instance for the maintainer
  */
  protected boolean beforeAction( HttpServletRequest request, HttpServletResponse response,
                                          PageAttrGrid attrmnt ) {
    // Returns true for every action.
    return true;
  }
  
  /**
  * This method is called after each actions.
  * @param request HttpServletRequest send from browser
  * @param response HttpServletResponse
  * @param attrmnt the PageAttr instance for the maintainer
  */
  protected void afterAction( HttpServletRequest request, HttpServletResponse response,
                                          PageAttrGrid attrmnt ) {
    String url = MUtil.checkFormRedirect(response, attrmnt);
    if ( url != null ) return;
  }
  
  /**
  * This method is application specific. Developer will define calculations,
  * functions, etc where the fields in CALCOBJ=* field are preset for input.
  * @param request  the Servlet Request
  * @param attrmnt  all the attributes of the page,
  * @param appfields all application fields list
  */
  protected void doCALCOBJ( HttpServletRequest request,
                            PageAttrGrid attrmnt,
                            List<AppField> appfields )
  {
  }
  
  /**
  * Hook to read additional record data before display. Not used in this
  * application.
  * @param request        Servlet request
  * @param attrmnt        all the attributes of the page
  * @param appfields      all application fields list
  */
  protected void doREADRECRD( HttpServletRequest request, PageAttrGrid attrmnt, List<AppField> appfields )
  {
  }
  
  /**
  * This method is to apply the advance security on records, incorporated with
  * the standard authorization mechanism. Not used in this application.
  * @param request  Servlet Request
  * @param response Servlet Response
  * @param sqlstmt  the sql statement to restrict
  * @param attrmnt  all the attributes of the page
  */
  protected void doADVRECSEC( HttpServletRequest request,
                              HttpServletResponse response,
                              SqlStatement sqlstmt,
                              PageAttrGrid attrmnt ) {
  }

  /**
  * This method must be defined in application. This is the initialization of
  * the application, such as the file name, the field array, the sql statements,
  * etc. IMPORTANT: beware of attribute key duplications. Make it different
  * from any one else by including application name in the key.
  */
  public void initApplicationAttributes()
  {
    _appName              = "M00040";
    _appNumber            = 40;
    _library              = "VELNEVIK";
    _query                = new DbQuery( new Mapper() );
    // Both session keys include library and app name so they don't collide with other
    // applications, e.g. "grid_sqlstmtMRCXPROMM00040".
    seskeyAttr            = ConstMnt.SES_RECORDS_PRX + "attr" + _library + _appName;
    sessionKeyForGridStmt = "grid_sqlstmt" + _library + _appName;
    _objectLocations      = new ArrayList();
  }

  /**
   * Builds the application fields and applies the request values, including
   * the advanced search values, to them.
   *  
   * @param req the servlet request
   * @param res the servlet response
   * @param attr the page attributes
   * @return the application fields list
   */
  List<AppField> applyRequestsToAppfields ( HttpServletRequest req, HttpServletResponse res, 
                       Page attr ) { 
    
    // Each call builds new AppField objects, so values from earlier requests never carry over.
    List<AppField> appfields = attr.appFields();

    // after initattr, all fields must be in basic mode. Here's the data apply process:
    setFieldsAttr( req, attr, appfields );
    
    attr.setRls_PROJID(getRequestParam( req, "rls_PROJID", "" ));
    attr.setVal_PROJID(getRequestParam( req, "val_PROJID", "" ));
    attr.setRls_PROJDESC(getRequestParam( req, "rls_PROJDESC", "" ));
    attr.setVal_PROJDESC(getRequestParam( req, "val_PROJDESC", "" ));
    // This must run after the four setters above, because it reads the rls_ and val_ values they
    // store. Missing parameters leave them as "".
    attr.setAdvSearchValues( appfields );
    
    //set the value of each field from the request:
    
    AppField fld = null;
    Iterator iter = appfields.iterator();
    while ( iter.hasNext() ) {
      fld = (AppField)iter.next();
      // Every field's value is overwritten; a field absent from the request gets null, not its
      // previous value.
      fld.value = getRequestParam(req, fld.name, null );
    }
    
    return appfields;
  }


  /**
  * This method is application specific. Developer need to add code
  * to use the appfields which takes the role identified by the field name,
  * and substitutes with a new value.
  *@param req a HttpServletRequest
  *@param rows A list of FieldMnt
  *@param appfields List&lt;AppField&gt; the field list
  */
  protected void doCalculation( HttpServletRequest req, List<FieldMnt> rows, List<AppField> appfields ) {
    
    CalcUtil calc = new CalcUtil();
    
    String workFld = "";
    Field row = null;
    Iterator iter = rows.iterator();
    while ( iter.hasNext() ) {
      row = (Field)iter.next();
    }
    
  }
  
  /**
  * This method is application specific Developer can replace the system
  * variable in the appfields by the SystemValue.
  *@param req a HttpServletRequest
  *@param appfields the attributes and rows for the calculation
  *@param sqlstmt the sql statement processor
  */
  protected void setSystemValues( HttpServletRequest req,
                                  List<AppField> appfields,
                                  SqlStatement sqlstmt ) {
    CalcUtil calc = new CalcUtil();
    
    String val = "";
    
    CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );    
  }

  /**
  * This method is application specific. Developer will define formating
  * for each field if necessary. Formats each row's original values into
  * the display values.
  * @param rows the records to set the format for output
  * @param appfields the application fields list holding the formats
  */
  protected void formatResult( List<FieldMnt> rows,
                               List<AppField> appfields ) {

    FormatNumber fmt = new NumberFormat();
    Field row = null;
    Iterator iter = rows.iterator();
    while ( iter.hasNext() ) {
      // Every row must be a Field, as produced by Mapper; any other FieldMnt subclass throws
      // ClassCastException.
      row = (Field)iter.next();
      // Display values are rebuilt from the typed original values, using the format held in
      // appfields under the same name.
      row.setPROJID(fmt.format( row.getPROJID_o(), "PROJID", appfields));
      row.setPROJDESC(fmt.format( row.getPROJDESC_o(), "PROJDESC", appfields));
    }
  }

  /**
  * Method to get the record field data based on its name.
  * 
  * @param name the name of the field to get value.
  * @param row the row to retrive, in object format.
  * @return String of field value, blank if the field is unknown.
  */
  String fieldValue( String name, Field row ) {
    // name must not be null, or equals() throws. Unknown names are logged and give "".
    if ( name.equals( "PROJID" ) )
      return row.getPROJID();
    else if ( name.equals( "PROJDESC" ) )
      return row.getPROJDESC();
    log.info("no such fld: " + name + " in retrieval. return blank.");
    return "";
  }

  //mapper to read the object:
  class Mapper extends ResultMapper {
    @Override
    public Object mapRow( ResultSet rs, int index ) throws SQLException {
      Field row = new Field();
      
      
      // Columns are read by position, so column 1 must be the project id (numeric) and column 2
      // the description. Reordering the query's select list breaks this mapping.
      row.setPROJID_o(mntutil.checkNull( rs.getBigDecimal( 1 )));
      row.setPROJDESC_o(mntutil.checkNull( rs.getString( 2 )));
      return row;
    }
  }
  /**
  * This object represents a record of the Project Master File (PROJMAST). It includes
  * all data fields from the Project Master File.
  */
  public static class Field extends FieldMnt implements Cloneable {
    //fields from dbase:
    private String PROJID         = "";
    private String msgPROJID      = "";
    /**
     * A new Field holds zero, so fldValue0("PROJID") gives "0" until a value is set.
     */
    private BigDecimal PROJID_o     = new BigDecimal(0);
    private String PROJDESC       = "";
    private String msgPROJDESC    = "";
    private String PROJDESC_o     = "";
    
    /**
     * Variables hold the formatted Project ID value for display in the grid.
     */
    public String getPROJID() { return PROJID; }
    
    /**
     * Set the Project ID formatted value for grid's display.
     * @param value the formatted Project ID
     */
    public void setPROJID(String value) { PROJID = value; }
    /**
     * Return the message for the Project ID field, which usually is used to display
     * warning message when error in input occurs. 
     */
    public String getMsgPROJID() { return msgPROJID; }
    /**
     * Set the records Project ID message.
     * @param value String, the message for warning or saving, which is displayed
     * to user to ask for correction of the input. 
     */
    public void setMsgPROJID(String value) { msgPROJID = value; }
    /**
     * Variable holding the data of the record Project ID value with the data type
     * defined by the database file.
     */
    public BigDecimal getPROJID_o() { return PROJID_o; }
    /**
     * Set field Project ID main data for grid display or data manipulation.
     * @param value BigDecimal Project ID value
     */
    public void setPROJID_o(BigDecimal value) { PROJID_o = value; }
    /**
     * Variables hold the formatted Project Description value for display in the grid.
     */
    public String getPROJDESC() { return PROJDESC; }
    /**
     * Set the Project Description formatted value for grid's display.
     * @param value String formatted Project Description
     */
    public void setPROJDESC(String value) { PROJDESC = value; }
    /**
     * Return the message for the Project Description field, which usually is used to display
     * warning message when error in input occurs. 
     */
    public String getMsgPROJDESC() { return msgPROJDESC; }
    /**
     * Set the records Project Description message.
     * @param value String, the message for warning or saving, which is displayed
     * to user to ask for correction of the input. 
     */
    public void setMsgPROJDESC(String value) { msgPROJDESC = value; }
    /**
     * Variable holding the data of the record Project Description value with the data type
     * defined by the database file.
     */
    public String getPROJDESC_o() { return PROJDESC_o; }
    /**
     * Set field Project Description main data for grid display or data manipulation.
     * @param value String Project Description value
     */
    public void setPROJDESC_o(String value) { PROJDESC_o = value; }
    
    /**
    * Set the field value based on the dbase file name.<br>
    * Field names:<br>
    *    PROJID       - String<br>
    *    PROJDESC - String<br>
    */
    @Override
    public void setValue( String name, String value ) {
      // Names are matched exactly and case-sensitively. An unknown name changes nothing, and both
      // checks always run.
      if ( name.equals("PROJID") ) PROJID = value;
      if ( name.equals("PROJDESC") ) PROJDESC = value;
    }
    
    /**
    * Set the original field value based on the dbase file name.<br>
    * Field names:<br>
    *    PROJID       - BigDecimal<br>
    *    PROJDESC - String<br>
    */
    @Override
    public void setValue_o( String name, String value ) {
      if ( name.equals("PROJID" ) ) {
          // Only PROJID is converted to a number. Any other name apart from PROJDESC is ignored.
          PROJID_o = MUtil.stringToNumber( value );
      }
      if ( name.equals("PROJDESC") ) PROJDESC_o = value;
    }
    
    /**
    * Get the field main value based on the dbase file name.<br>
    * Field names:<br>
    *    PROJID       - String<br>
    *    PROJDESC - String<br>
    */
    @Override
    public String fldValue( String name ) {
      if ( name.equals("PROJID") ) return PROJID;
      if ( name.equals("PROJDESC") ) return PROJDESC;
      // Unknown names give the literal text "Not found" here, while fieldValue() in the servlet
      // gives "" for the same case.
      return "Not found";
    }
    
    /**
    * Get the original field value, as a string, based on the dbase file name.<br>
    * Field names:<br>
    *    PROJID       - BigDecimal<br>
    *    PROJDESC - String<br>
    */
    @Override
    public String fldValue0( String name ) {
      String value = "Not found";
      // String concatenation uses BigDecimal.toString(), so a number with a negative scale prints
      // in exponent form, e.g. "1E+3". A PROJID_o set to null prints as "null".
      if ( name.equals("PROJID") ) value = "" + PROJID_o;
      if ( name.equals("PROJDESC") ) value = "" + PROJDESC_o;
      return value;
    }
    
    /**
    * Set the field message based on the dbase file name.<br>
    * Field names:<br>
    *    PROJID       - String<br>
    *    PROJDESC - String<br>
    */
    @Override
    public void setMsg( String name, String value ) {
      if ( name.equals("PROJID") ) msgPROJID = value;
      if ( name.equals("PROJDESC") ) msgPROJDESC = value;
    }  
  }   // end of Field

  /**
  * This object represents the attribute of the Project Master File (PROJMAST)
  * for the Advanced Search screen.
  */
  public static class Page extends PageAttr {
    //additional data if required:
    private String rls_PROJID    = ""; //relational operator
    private String val_PROJID    = ""; //value
    private String rls_PROJDESC  = ""; //relational operator
    private String val_PROJDESC  = ""; //value
    
    private List<AppFieldMnt> fieldsMnt;
    
    /**
     * Constructor setting up the sql files.
     */
    public Page() {
      // setFiles() runs in the constructor so sqlFiles, the joins and logicals are set before
      // appFields() or any query uses them.
      setFiles();
    }
    
    /**
    * Set the search values amongst the fields set.
    * @param fields - the fields list
    */
    public void setAdvSearchValues( List<AppField> fields ) {
      setSearchValue( fields, "PROJID",   rls_PROJID,   val_PROJID   );
      setSearchValue( fields, "PROJDESC", rls_PROJDESC, val_PROJDESC );
            
    }
    
    /**
     * Variable holding the value of the Project ID relational operator
     */
     public String getRls_PROJID() { return rls_PROJID; }
     /**
      * Set the Project ID relation operation value.
      * @param rls String identifying the Project ID relation operator
      */
     public void setRls_PROJID( String rls ) { rls_PROJID = rls; }
     
    /**
     * Variable holding the value of the Project ID
     */
     public String getVal_PROJID() { return val_PROJID; }
     /**
      * Set the Project ID search value.
      * @param val String identifying the Project ID value
      */
     public void setVal_PROJID( String val ) { val_PROJID = val; }
     
    /**
     * Variable holding the value of the Project Description relational operator
     */
     public String getRls_PROJDESC() { return rls_PROJDESC; }
     /**
      * Set the Project Description relation operation value.
      * @param rls String identifying the Project Description relation operator
      */
     public void setRls_PROJDESC( String rls ) { rls_PROJDESC = rls; }
     
    /**
     * Variable holding the value of the Project Description
     */
     public String getVal_PROJDESC() { return val_PROJDESC; }
     /**
      * Set the Project Description search value.
      * @param val String identifying the Project Description value
      */
     public void setVal_PROJDESC( String val ) { val_PROJDESC = val; }
     
    /**
     * Return the list of fields, also building the fields used in MNT section.
     * @return List&lt;AppField&gt; the fields list
     */
    public List<AppField> appFields() {

      AppField fld   = null;
      AppFieldMnt fldMnt = null;
      List<AppField> fields = new ArrayList();
      // fieldsMnt is replaced on each call, so it always matches the fields list returned by the
      // same call.
      fieldsMnt = new ArrayList();

      // fields and fieldsMnt are filled in the same order, and each AppFieldMnt wraps the AppField
      // added beside it.
      fld = new AppField( "PROJID", 6, "00", "B", " ", " ", 1, "", "PROJID *AUTOSEQ", "####" );
      fldMnt = new AppFieldMnt(fld);
      // Only PROJID gets setKey, so it is the one key field of the list.
      fld.setKey( 1, "ASC", null, null );
      fldMnt.setMntAttr( "", true, "", "",    false, false );
      fields.add( fld );
      fieldsMnt.add( fldMnt );
      
      fld    = new AppField( "PROJDESC", 100, "  ", "B", " ", " ", 1, "U", "Project Description", "" );
      fldMnt = new AppFieldMnt(fld);
      fldMnt.setMntAttr( "", false, "NE", "*blank", true, false );
      fields.add( fld );
      fieldsMnt.add( fldMnt );
            
      //get logicals:
      addLogicals( fields );

      return fields;
    }

    void setFiles() {
      String sqlFile = "VELNEVIK.PROJMAST T01";
      boolean hasJoinFile = false;
      
      String[] sqlJoinFile = null;
      String[] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[0];
      String[] logicalFields = new String[0];
      
      String[][] sqlWhere = null;
      
      sqlFiles = new ArrayList();
      // The base file always sits at index 0, and any join files follow from index 1 in their
      // given order.
      sqlFiles.add(0, sqlFile);
      // With sqlJoinFile null the loop is skipped and sqlFiles holds only the base file.
      if ( sqlJoinFile != null ) {
        for ( int i = 0; i < sqlJoinFile.length; i++ ) {
          sqlFiles.add( (i + 1), sqlJoinFile[i] );
        }
      }
      this.sqlJoinType = sqlJoinType;
      this.sqlJoins    = sqlJoins;
      this.sqlWhere    = sqlWhere;      
      
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }
}
