/*
 * Serves a page listing the four text columns of VELNEVIK.MRCFILES, driven by request parameters
 * and by an SQL statement kept in the session between requests. doGet runs the whole flow. Request
 * values go into the field list defined by the nested Page. The statement is either built fresh or
 * cloned from the session and adjusted. The query runs through a DbQuery whose Mapper turns each
 * result row into a Field bean. Rows are then formatted, given return data and sent as an Ajax
 * reply, a dropdown string, a one-row script or a full templated page, chosen by the request type.
 */
package VELNEVIK;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.FormatNumber;
import com.jaldelor.http.NumberFormat;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.ReturnDataField;
import com.jaldelor.model.AppField;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.CalcSystemValue;
import com.jaldelor.sqlstmt.SqlBuilder;
import com.jaldelor.sqlstmt.SqlBuilderFactory;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.UserDefinedView;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Retrieval page over VELNEVIK.MRCFILES, listing FILEDESC, FILEID, FILEPATH and FILETYPE.
 */
public class I00080s extends RetrievalServlet {
  /**
   * Created in the constructor, one logger per servlet instance, and used to mark the start and
   * end of each doGet and unknown field names in fieldValue.
   */
  private Logger log;

  public I00080s() {
    log = LogManager.getLogger( I00080s.class );
  }

  /**
   * The order of steps matters: request values are loaded into the fields first, then the
   * statement is prepared, checked and run, and only then are rows formatted and written out.
   */
  public void doGet( HttpServletRequest request, HttpServletResponse response )
  throws ServletException, IOException {
    log.info( "=====> " + _library + "/" + _appName + " starts..." );
    // The Page constructor calls setFiles, so the table list is filled before appFields or any SQL
    // building reads it.
    Page attr = new Page();

    List appfields = applyRequestsToAppfields( request, response, attr );
    // A non-null message from getRequests ends processing here, before any view, SQL or output
    // work.
    String requestMsg = getRequests( request, response, attr );
    if( requestMsg != null ) {
      return;
    }
    HttpSession session = request.getSession();
    ServletContext context = getServletContext();

    // The view key is library, a dot and the app name plus "s", giving "VELNEVIK.I00080s"; a
    // non-zero result from runUserDefinedView ends the request at once.
    UserDefinedView myView = new UserDefinedView( request,
      response, context, _library + "." + _appName + "s", getVisitor( request ).getLoginUser() );
    int redirected = myView.runUserDefinedView( session );

    if( redirected != 0 ) {
      return;
    }
    // A new session, or one with no stored statement, forces the first-time branch below;
    // otherwise the cast of the session attribute would give null and the clone call would throw a
    // NullPointerException.
    if( session.isNew() ) {
      attr.isFirstTime = true;
    }
    if( session.getAttribute( _sessionKeyForStmt ) == null ) {
      attr.isFirstTime = true;
    }
    // With init equal to 1 the page templates are reset and the application config is reloaded
    // before checkReload and the config error check read it.
    if( attr.init == 1 ) {
      PageMaker.reset();
      loadAppConfig( null, null );
    }
    checkReload( attr, request );

    if( _appConfig.errorMsg != null ) {
      response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
        "Application failed for reason: " + _appConfig.errorMsg );
      return;
    }
    // For string requests: type 1 with no Ajax items ends with no output, other non-dropdown types
    // are handed to doStringRequest, and dropdown requests and type 1 fall through to run the
    // query.
    if( Constants.stringRequest( attr.requestType ) ) {
      if( attr.requestType == 1 &&
          _appConfig.ajaxitems == 0 ) {
        return;
      }
      if( ( !Constants.dropdownRequest( attr.requestType ) ) &&
          ( attr.requestType != 1 ) ) {
        doStringRequest( request, response, attr, appfields );
        return;
      }
    }
    // An import request clears the user action and takes the first-time path, so a fresh initial
    // statement replaces whatever the session held.
    String isImport = getRequestParam( request, "isimport", null );

    if( ( isImport != null ) && isImport.equals( "y" ) ) {
      attr.userAction = 0;
      attr.isFirstTime = true;
    }
    boolean authorized = true;
    // Anything other than exactly "OK" is shown as the page message, and the query step below is
    // skipped for this request.
    String appSec = appSec( request, _library, _appName );

    if( !appSec.equals( "OK" ) ) {
      authorized = false;
      attr.setMessage( appSec );
      setImageButtons( attr, 1, 1, 1, 1 );
    }
    boolean hasError = false;
    SqlStatement sqlstmt       = null;
    SqlStatement sqlstmtCopy   = null;
    SqlBuilder sqlbuilder      = SqlBuilderFactory.instance(_appConfig.dbtype);

    // Here sqlstmtCopy is the same object as sqlstmt, not a clone, so whatever changeForUrl does
    // to it is also in the statement stored in the session.
    if( attr.isFirstTime ) {
      sqlstmt = getInitSql( attr );
      sqlstmtCopy = sqlstmt;
      if(attr.requestType != 1){
        sqlbuilder.changeForUrl( appfields, sqlstmtCopy, _appConfig.caseSensitive,
           attr.getSlnk() );
      }
      session.setAttribute( _sessionKeyForStmt, sqlstmt );

      // The default sort comes from the first key field; in appFields only FILEID gets a key, set
      // ascending, so that is the expected column.
      AppField firstKey = AppField.firstKey( appfields );

      attr.setSort_column( firstKey.name );
      attr.setSort_type( firstKey.key.getAscDesc() );
    } else {
      // Later requests work on a clone, so posted criteria change only this request's copy unless
      // it is stored back below.
      sqlstmt = ( SqlStatement )session.getAttribute( _sessionKeyForStmt );
      sqlstmtCopy = ( SqlStatement )sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost( appfields, sqlstmtCopy, ajaxFld, _appConfig.caseSensitive );
      // With no input, no slnk, no extSql, and either no stored order-by or action 99 equal to 0,
      // the initial statement is rebuilt and stored, dropping earlier criteria.
      if( !sqlstmtCopy.hasInput ) {
        if( ( attr.getSlnk() == 0 ) && ( sqlstmtCopy.extSql == null ) &&
            ( !sqlstmtCopy.storedForOrderby ||
              ( getAction( request, 99 ) == 0 ) ) ) {
          sqlstmtCopy = getInitSql( attr );
          if( getAction( request, 99 ) == 0 ) {}
          session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
        }
      }

      // When a field fails the editor check, the first error field's message is shown and the
      // query is skipped.
      hasError = _formEditor.check( appfields );

      if( hasError ) {
        AppField fld = AppField.errorField( appfields );

        attr.setMessage( msgContent( fld.editError, fld.desc ) );
        setImageButtons( attr, 1, 1, 1, 1 );
      }
    }

    // On a reorder, the requested sort type and the current sort column go to changeOrderby; the
    // copy is stored so later requests keep that ordering.
    if( ( attr.reorder != null ) && attr.reorder.equals( "Y" ) ) {
      attr.setSort_type( getRequestParam( request, "sort_typ", "" ) );

      String lastSortType = sqlbuilder.changeOrderby( appfields, sqlstmtCopy,
        attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type() );

      attr.setSort_column( attr.getCur_sort_col() );
      attr.setSort_type( lastSortType );
      session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
    }
    setSystemValues( request, appfields, sqlstmtCopy );
    setSelectedForAdvSearch( appfields, attr );
    setGreyNames( appfields, attr );
    List records = new ArrayList();
    // Starts as the stored statement's text and is replaced by the SQL actually run, which
    // setDebugData shows.
    String dspsql = sqlstmt.sqlstmt;
    // The query runs only with no edit error, with access granted and outside Ajax requests;
    // otherwise records stays an empty list.
    if( ( !hasError ) && authorized &&
        ( attr.requestType != 1) ) {
      CheckSecureBy( request, sqlstmtCopy, attr );
      QueryObj queryobj = new QueryObj();
      // When data is suppressed no query runs, so queryobj has no error and the empty list leads
      // to the "please-make-selection" message.
      boolean suppressData = Utils.suppressData( request, _appConfig.suppressDataOnStartup );

      if( !suppressData ) {
        runQuery( queryobj, sqlstmtCopy, attr );
        records = queryobj.getListResult();
        dspsql = queryobj.getSql().sqlstmt;
      }else{
        setImageButtons( attr, 1, 1, 1, 1 );
      }
      String runError = queryobj.getError();

      // An error made only of whitespace counts as none, so the empty-result message is used
      // instead.
      if( ( runError != null ) && ( runError.trim().length() > 0 ) ) {
        attr.setMessage( msgContent( queryobj.getError(), null ) );
      } else if( records.size() == 0 ){
 	    if( !suppressData ){
          attr.setMessage( msgContent( "record-does-not-exist", null ) );
        }else{
          attr.setMessage( msgContent( "please-make-selection", null ) );
        }
      }
    }
    // These steps run even when the query was skipped; with an empty list they do nothing to rows.
    doCalculation( request, records, appfields );
    formatResult( records, appfields );
    setReturnData( records, attr );

    if( attr.requestType == 1 ) {
      doAjaxRequest( request, response, attr, appfields );
      return;
    }
    if( Constants.stringRequest( attr.requestType ) ) {
      List drops = dropdownColumn( records, appfields );
      String dropdownList = dropdownList( drops, request );
      sendStringToHttpRequester( response, dropdownList );
      return;
    }
    // Request type 101 gets only the JavaScript object built from the first row by firstRow.
    if( attr.requestType == 101 ) {
      String rowScript = firstRow( records, appfields );

      sendStringToHttpRequester( response, rowScript );
      return;
    }
    Map pageDataMap = setDataForPage( records, request, response );
    int rows        = records.size();
    // Templates get row0 as the first record and row as the last; with no rows both are an empty
    // Field whose values are all "".
    Field firstRecord    = ( rows > 0 ) ? ( Field )records.get( 0 ) : new Field();
    Field lastRecord    = ( rows > 0 ) ? ( Field )records.get( rows - 1 ) :  new Field();
    pageDataMap.put( "row0", firstRecord );
    pageDataMap.put( "row", lastRecord );
    pageDataMap.put( "page", attr );
    pageDataMap.put( "view_select_list", myView.viewSelectList );
    setVariables( request, response, pageDataMap, appfields, attr, sqlstmtCopy );
    setDebugData( dspsql, attr, request );

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;

    // A non-blank page name from the request picks another skeleton in place of the default one.
    if( ( attr.getPageName() != null ) && ( attr.getPageName().trim().length() > 0 ) ) {
      userSkeleton = attr.getPageName(); // i.e., a new skeleton file...
    }
    StringWriter writer = new StringWriter();
    String path = getServletContext().getRealPath( "" );
    String msg = pageMaker.makePage( pageDataMap, _library, userSkeleton, getClass(), writer, path, attr.getPreview() );
    // An error is sent only when makePage gave a message and wrote nothing; a message with some
    // output still lets the page render.
    if( ( msg != null ) && ( writer.toString().length() == 0 ) ) {
      response.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Application failed for reason: " + msg );
      return;
    }
    String pageOutput = transformHtml( writer, attr, pageDataMap, request );
    Utils.sendPage( pageOutput, request, response, getServletContext(), attr.getDebug() );
    cleanup( request, response );
    log.info( "  -----> " + _library + "/" + _appName + " ends." );
  }
  /**
   * Sets the application name, number, library and query.
   */
  public void initApplicationAttributes() {
    // Populate page level variables
    _appName   		  = "I00080";
    // The DbQuery is built with Mapper, so query results come back as Field beans.
    _appNumber 		  = 80;
    _library   		  = "VELNEVIK";
    _query 			  = new DbQuery( new Mapper() );
    // Page Level Attributes including files are set in Page class.
  }
  /**
   * Applies request parameters to appfields to set up field attribute level.
   * @param req the request
   * @param res the response
   * @param attr the page attributes
   * @return a list of  appfields.
   */
  List applyRequestsToAppfields( HttpServletRequest req,
                                 HttpServletResponse res, Page attr ) {
    // The rls_ and val_ advanced-search pairs default to "" and must be set on the Page before
    // setAdvSearchValues reads them. Afterwards each field's value is taken from the request
    // parameter of the same name, or null when absent.
    List appfields = attr.appFields();

    setFieldsAttr( req, attr, appfields );
    attr.setRls_FILEDESC( getRequestParam( req, "rls_FILEDESC", "" ) );
    attr.setVal_FILEDESC( getRequestParam( req, "val_FILEDESC", "" ) );
    attr.setRls_FILEID( getRequestParam( req, "rls_FILEID", "" ) );
    attr.setVal_FILEID( getRequestParam( req, "val_FILEID", "" ) );
    attr.setRls_FILEPATH( getRequestParam( req, "rls_FILEPATH", "" ) );
    attr.setVal_FILEPATH( getRequestParam( req, "val_FILEPATH", "" ) );
    attr.setRls_FILETYPE( getRequestParam( req, "rls_FILETYPE", "" ) );
    attr.setVal_FILETYPE( getRequestParam( req, "val_FILETYPE", "" ) );
    attr.setAdvSearchValues( appfields );

    Iterator iter = appfields.iterator();

    while( iter.hasNext() ) {
      AppField fld = (AppField)iter.next();
      fld.value = getRequestParam( req, fld.name, null );
    }
    // Custom Start #1
    return appfields;
    // Custom End #1
  }


  void doCalculation( HttpServletRequest req, List rows, List appfields ) {
    CalcUtil calc = new CalcUtil();
    Iterator iter = rows.iterator();
    String workFld = "";

    while( iter.hasNext() ) {
      Field field = (Field)iter.next();
    }
  }

  /**
   * CalcSystemValue places calculated system values from appfields into the statement before the
   * query runs.
   */
  void setSystemValues( HttpServletRequest req, List appfields, SqlStatement sqlstmt ) {
    CalcUtil calc = new CalcUtil();
    String val = "";

    CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
  }

/**
 * Format result
 * @param rows the data rows to be formatted
 * @param appfields List of application field objects
 */
  void formatResult( List rows, List appfields ) {
    // Reads each raw _o value and writes the formatted text into the display field, leaving the
    // raw values untouched for firstRow and later formatting.
    FormatNumber format = new NumberFormat();
    Iterator iter = rows.iterator();
    while( iter.hasNext() ) {
      Field row = (Field)iter.next();
      row.setFILEDESC( format.format( row.getFILEDESC_o(),
        "FILEDESC", appfields ) );
      row.setFILEID( format.format( row.getFILEID_o(),
        "FILEID", appfields ) );
      row.setFILEPATH( format.format( row.getFILEPATH_o(),
        "FILEPATH", appfields ) );
      row.setFILETYPE( format.format( row.getFILETYPE_o(),
        "FILETYPE", appfields ) );
    }
  }

  /**
   * Builds a JavaScript statement from the first row only. Each value is formatted and escaped, so
   * a description a'b with id 7 gives var matchRow={"FILEDESC":'a\'b',"FILEID":'7',...}; the
   * trailing comma is cut off. With no rows the result is var matchRow={};.
   */
  String firstRow( List rows, List appfields ) {
  FormatNumber format = new NumberFormat();
  String val     = "";
  String matchRow = "var matchRow={";
  Iterator iter   = rows.iterator();
  if (iter.hasNext() ) {
      Field row = (Field)iter.next();
      val = format.format( row.getFILEDESC_o(), "FILEDESC", appfields );
      val = StringEscapeUtils.escapeJavaScript( val );
      matchRow += "\"FILEDESC\":'" + val + "',";
      val = format.format( row.getFILEID_o(), "FILEID", appfields );
      val = StringEscapeUtils.escapeJavaScript( val );
      matchRow += "\"FILEID\":'" + val + "',";
      val = format.format( row.getFILEPATH_o(), "FILEPATH", appfields );
      val = StringEscapeUtils.escapeJavaScript( val );
      matchRow += "\"FILEPATH\":'" + val + "',";
      val = format.format( row.getFILETYPE_o(), "FILETYPE", appfields );
      val = StringEscapeUtils.escapeJavaScript( val );
      matchRow += "\"FILETYPE\":'" + val + "',";
      }
      matchRow = matchRow.trim();
     if( matchRow.endsWith( "," ) ) {
        matchRow = matchRow.substring( 0, matchRow.length() - 1 );
     }
      matchRow += "};";
      return matchRow;
  }

  /**
   * For each row, every return field is filled from that row's formatted values, so formatResult
   * must run first. The same ReturnDataField objects are reused for every row, so arrayData is
   * read into the row before the next row overwrites them. Rows keep "[]" when no return data is
   * needed.
   */
  void setReturnData( List rows, PageAttr attr ) {
    if( !attr.returnData.needReturnData() ) {
      return;
    }
    List<ReturnDataField> returnFlds = attr.returnData.getReturnData();
    Iterator iter   = rows.iterator();
    while( iter.hasNext() ) {
      Field row = ( Field )iter.next();
      int n = returnFlds.size();
      ReturnDataField rdf;
      for( int i = 0; i < n; i++ ) {
        rdf = returnFlds.get( i );
        rdf.setValue( fieldValue( rdf.getSafieldName(), row ) );
      }
      row.setRtndata( attr.returnData.arrayData() );
    }
  }

/**
 * Get the value of the named field in custom field
 * order to send the value to dropdownList.
 * @param name is the field name in custom field order
 * @param row is the bean for the row in the query result table
 * @return the field value
 */
  String fieldValue( String name, Field row ) {
    // Matches exact, case-sensitive names against the formatted values; an unknown name is logged
    // and gives "".
    if( name.equals( "FILEDESC" ) ) {
      return row.getFILEDESC();
    }
    if( name.equals( "FILEID" ) ) {
      return row.getFILEID();
    }
    if( name.equals( "FILEPATH" ) ) {
      return row.getFILEPATH();
    }
    if( name.equals( "FILETYPE" ) ) {
      return row.getFILETYPE();
    }
    log.info( "no such fld: " + name + " in retrieval. return blank." );
    return "";
  }

/**
 * Get dropdown list
 * @param rows The data rows from the query result
 * @return the list of rows, which contains key and value
 */
  List dropdownColumn( List rows, List appfields ) {
    // Builds one value and description pair per row from the configured listValue and listDesc
    // fields. When only one is set and yields a value, it fills both slots; for example, listValue
    // FILEID alone with id 7 gives ["7","7"]. When neither gives a value, FILEDESC and FILEID are
    // used as value and description.
    List cols = new ArrayList();
    Iterator iter = rows.iterator();
    while( iter.hasNext() ) {
      String[] arr = new String[2];
      Field row = (Field)iter.next();
      if( _appConfig.listValue != null ) {
        arr[0] = Utils.fldValue( fieldValue( _appConfig.listValue, row ));
      }
      if( _appConfig.listDesc != null ) {
        arr[1] = Utils.fldValue( fieldValue( _appConfig.listDesc, row )) ;
      }
      if(( arr[0] != null ) && ( arr[1] != null ) ) {
        cols.add( arr );
      } else if(( arr[0] == null ) && ( arr[1] != null ) ) {
        arr[0] = arr[1];
        cols.add( arr );
      } else if(( arr[0] != null ) && ( arr[1] == null ) ) {
        arr[1] = arr[0];
        cols.add( arr );
      } else if(( arr[0] == null ) && ( arr[1] == null ) ) {
       if(( arr[0] != null ) && ( arr[1] != null ) ) {
          cols.add( arr );
        } else if(( arr[0] == null ) && ( arr[1] != null ) ) {
          arr[0] = arr[1];
          cols.add( arr );
        } else if(( arr[0] != null ) && ( arr[1] == null ) ) {
          arr[1] = arr[0];
          cols.add( arr );
        } else {
          arr[0] = row.getFILEDESC();
          arr[1] = row.getFILEID();
          cols.add( arr );
        }
      }
    }
    return cols;
  }


/**
 * Mapper for result set
 */
  static class Mapper  extends ResultMapper  {
    /**
     * Reads columns by position, so the SELECT must return FILEDESC, FILEID, FILEPATH and FILETYPE
     * in that order; the values are kept raw in the _o fields for formatResult.
     */
    @Override
    public Object mapRow( ResultSet rs, int index ) throws SQLException {
      Field row = new Field();
      row.setFILEDESC_o( rs.getString( 1 ) );
      row.setFILEID_o( rs.getString( 2 ) );
      row.setFILEPATH_o( rs.getString( 3 ) );
      row.setFILETYPE_o( rs.getString( 4 ) );
      return row;
    }

    BigDecimal checkNull( BigDecimal value ) {
      return value == null? new BigDecimal( 0 ) : value;
    }
  }  //  end Mapper

/**
 * Bean for a row of the query result
 */
  public static class Field {
    /**
     * Each column has a raw _o value from the database and a display value set by formatResult.
     * All start as "", so an empty Field is safe to render, and rtndata starts as the empty array
     * "[]".
     */
    private String FILEDESC   = "";
    private String FILEDESC_o = "";
    private String FILEID     = "";
    private String FILEID_o     = "";
    private String FILEPATH     = "";
    private String FILEPATH_o     = "";
    private String FILETYPE     = "";
    private String FILETYPE_o     = "";
    private String rtndata    = "[]";

    public String getFILEDESC() {
      return FILEDESC;
    }

    public void setFILEDESC( String value ) {
      FILEDESC = value;
    }

    public String getFILEDESC_o() {
      return FILEDESC_o;
    }

    public void setFILEDESC_o( String value ) {
      FILEDESC_o = value;
    }

    public String getFILEID() {
      return FILEID;
    }

    public void setFILEID( String value ) {
      FILEID = value;
    }

    public String getFILEID_o() {
      return FILEID_o;
    }

    public void setFILEID_o( String value ) {
      FILEID_o = value;
    }

    public String getFILEPATH() {
      return FILEPATH;
    }

    public void setFILEPATH( String value ) {
      FILEPATH = value;
    }
    public String getFILEPATH_o() {
      return FILEPATH_o;
    }
    public void setFILEPATH_o( String value ) {
      FILEPATH_o = value;
    }
    public String getFILETYPE() {
      return FILETYPE;
    }
    public void setFILETYPE( String value ) {
      FILETYPE = value;
    }
    public String getFILETYPE_o() {
      return FILETYPE_o;
    }
    public void setFILETYPE_o( String value ) {
      FILETYPE_o = value;
    }


    public String getRtndata() {
      return rtndata;
    }

    public void setRtndata( String rtndata ) {
      this.rtndata = rtndata;
    }
  } // end Field


  /**
  * Bean for application page attributes
  * 1. advanced search values;
  * 2. field and file definitions;
  * 3. getter/setter methods for the page
  */

  public static class Page  extends PageAttr {
    /**
     * Each column has a relation and value pair for advanced search, both "" until
     * applyRequestsToAppfields sets them from the request.
     */
    private String rls_FILEDESC   = "";
    private String val_FILEDESC   = "";
    private String rls_FILEID     = "";
    private String val_FILEID     = "";
    private String rls_FILEPATH   = "";
    private String val_FILEPATH   = "";
    private String rls_FILETYPE   = "";
    private String val_FILETYPE   = "";

    public Page() {
      setFiles();
    }

    /**
     * Passes the current pairs into the matching fields, so the rls_ and val_ setters must be
     * called before this.
     */
    public void setAdvSearchValues( List fields ) {
      setSearchValue( fields, "FILEDESC", rls_FILEDESC, val_FILEDESC );
      setSearchValue( fields, "FILEID", rls_FILEID, val_FILEID );
      setSearchValue( fields, "FILEPATH", rls_FILEPATH, val_FILEPATH );
      setSearchValue( fields, "FILETYPE", rls_FILETYPE, val_FILETYPE );
    }

    public String getRls_FILEDESC() {
      return rls_FILEDESC;
    }
    public void setRls_FILEDESC( String rls ) {
      rls_FILEDESC = rls;
    }

    public String getVal_FILEDESC() {
      return val_FILEDESC;
    }
    public void setVal_FILEDESC( String val ) {
      val_FILEDESC = val;
    }

    public String getRls_FILEID() {
      return rls_FILEID;
    }
    public void setRls_FILEID( String rls ) {
      rls_FILEID = rls;
    }
    public String getVal_FILEID() {
      return val_FILEID;
    }
    public void setVal_FILEID( String val ) {
      val_FILEID = val;
    }

    public String getRls_FILEPATH() {
      return rls_FILEPATH;
    }
    public void setRls_FILEPATH( String rls ) {
      rls_FILEPATH = rls;
    }
    public String getVal_FILEPATH() {
      return val_FILEPATH;
    }
    public void setVal_FILEPATH( String val ) {
      val_FILEPATH = val;
    }
    public String getRls_FILETYPE() {
      return rls_FILETYPE;
    }
    public void setRls_FILETYPE( String rls ) {
      rls_FILETYPE = rls;
    }
    public String getVal_FILETYPE() {
      return val_FILETYPE;
    }
    public void setVal_FILETYPE( String val ) {
      val_FILETYPE = val;
    }


    /**
    * Define fields set
    * @return list of fields objects, which contains attributes.
    */
    public List appFields() {
      // Builds a new list on each call with FILEDESC, FILEID, FILEPATH and FILETYPE at lengths
      // 200, 100, 200 and 20. FILEID is the only key, ascending, which gives the first-time sort.
      // FILETYPE is labelled "File type", and addLogicals adds any logical fields after these
      // four.
      AppField fld = null;
      List fields = new ArrayList();

      // Custom Start #5
      fld = new AppField( "FILEDESC", 200, "  ", "B", " ", " ", 1, "", "FILEDESC", "" );
      fields.add( fld );

      fld = new AppField( "FILEID", 100, "  ", "B", " ", " ", 1, "", "FILEID", "" );
      fld.setKey( 1, "ASC", null, null );
      fields.add( fld );

      fld = new AppField( "FILEPATH", 200, "  ", "B", " ", " ", 1, "", "FILEPATH", "" );
      fields.add( fld );
      
      fld = new AppField( "FILETYPE", 20, "  ", "B", " ", " ", 1, "", "File type", "" );
      fields.add( fld );
      // Custom End #5

      addLogicals( fields );
      return fields;
    }


/**
 * Set up table, join, logical, selection for customization
 * @return none.
 */
    void setFiles() {
      // Custom Start #6
      String    sqlFile       = "VELNEVIK.MRCFILES T01";
      // One table under alias T01 with no joins, logicals or where clauses; the join settings stay
      // null.
      boolean   hasJoinFile   = false;
      String[]  sqlJoinFile   = null;
      String[]  sqlJoins      = null;
      String    sqlJoinType   = null;
      String[]  logicals      = new String[ 0 ];
      String[]  logicalFields = new String[ 0 ];
      String[][]sqlWhere      = null;
      // Custom End #6

      sqlFiles = new ArrayList();
      // The main table is always at index 0 and join tables follow in order; with no join files
      // the list holds only VELNEVIK.MRCFILES T01.
      sqlFiles.add( 0, sqlFile );
      if( sqlJoinFile != null ) {
        for( int i = 0; i < sqlJoinFile.length; i++ ) {
          sqlFiles.add( i + 1, sqlJoinFile[ i ] );
        }
      }
      this.sqlJoinType    = sqlJoinType;
      this.sqlJoins       = sqlJoins;
      this.sqlWhere       = sqlWhere;
      this.logicals      = logicals;
      this.logicalFields  = logicalFields;
    }
  } // end Page

}
