/*
 * Serves a retrieval page listing rows of GARTANIA.FENNELIN14 that match a fixed condition on
 * T01.BLDAPR, answered as an HTML page or as a dropdown string. doGet reads request parameters
 * into a Page and its AppField list, then builds or restores an SqlStatement kept in the session
 * under _sessionKeyForStmt. That statement carries search and sort state between requests, while
 * each later post works on a clone of it. Query rows become Field objects through Mapper and then
 * pass through doCalculation, formatResult and setReturnData in that order, since each step reads
 * what the one before it wrote. Finally PageMaker renders them with the Page.
 */
package GARTANIA;

import com.jaldelor.dbo.DbQuery;
import com.jaldelor.dbo.QueryObj;
import com.jaldelor.dbo.ResultMapper;
import com.jaldelor.http.CalcUtil;
import com.jaldelor.http.Constants;
import com.jaldelor.http.IFormatNumber;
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
import com.jaldelor.util.Utils;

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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class I09254s extends RetrievalServlet
{
  private Logger log = LogManager.getLogger(I09254s.class);

  /**
   * Handles first visits and later posts in one path. It returns early on a getRequests message, a
   * configuration error, a non-dropdown string request, a dropdown request or a template failure,
   * and only the full-page path reaches cleanup.
   */
  public void doGet (HttpServletRequest request,
                           HttpServletResponse response)
    throws ServletException, IOException
  {
    log.info( "=====> " + _library + "/" + _appName + " starts..." );

    Page attr = new Page();
    List appfields = applyRequestsToAppfields(request, response, attr);

    // A non-null result from getRequests ends the request here, and nothing below runs.
    String msg0 = getRequests( request, response, attr ); 
    if ( msg0 != null ) return;

    HttpSession session = request.getSession();
    // A new session has no stored statement, so it must take the first-time branch, which creates
    // and stores one; the else branch reads and clones the statement that an earlier request
    // stored.
    if ( session.isNew() )
    	attr.isFirstTime = true;
    
    // reload the application configuration on request
    if ( attr.init == 1 ) { PageMaker.reset(); loadAppConfig(null,null); }
    checkReload(attr, request);

    // Checked after any reload, so a failed configuration is answered with a 500 and its reason
    // before any query runs.
    if ( _appConfig.errorMsg != null ){response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+_appConfig.errorMsg); return;}
    
    // string requests other than dropdown lists are answered directly
    if ( Constants.stringRequest(attr.requestType) )
    {
      // An ajax dropdown request while the configuration allows no ajax items returns without
      // writing a response body.
      if ( attr.requestType == Constants.REQ_IS_AJAX_DROPDOWN &&  _appConfig.ajaxitems == 0 ) return;
      // Dropdown requests fall through, run the query and are answered at the end with the
      // dropdown list; every other string request is handled entirely by doStringRequest.
      if ( !Constants.dropdownRequest(attr.requestType) )
      {
        doStringRequest(request, response,attr,appfields);
        return;
      }
    }

    // is the image "import"?
    String isImport = getRequestParam(request,"isimport",null);
    // isimport=y is treated as a first visit with no user action, so the statement is rebuilt from
    // getInitSql instead of being taken from the session.
    if (( isImport != null ) && ( isImport.equals("y")))
    {
       attr.userAction = 0;
       attr.isFirstTime = true;
    }

    // application security
    boolean authorized = true;
    String appSec = appSec(request, _library, _appName );
    // Any answer other than "OK" still renders the page with that text as the message, but it
    // blocks the query further down.
    if ( ! appSec.equals("OK") ) { authorized = false; attr.setMessage(appSec); setImageButtons ( attr, 1, 1, 1, 1 ); }
    
    boolean hasError = false;
    SqlStatement sqlstmt = null;
    SqlStatement sqlstmtCopy = null;
    SqlBuilder sqlbuilder = SqlBuilderFactory.instance( _appConfig.dbtype );

    if ( attr.isFirstTime )
    {
    	sqlstmt = getInitSql(attr);
      // Both names refer to the same object here, so the URL changes made by changeForUrl are also
      // in the statement stored in the session on the next line.
      sqlstmtCopy = sqlstmt;
      sqlbuilder.changeForUrl( appfields, sqlstmtCopy , _appConfig.caseSensitive, attr.getSlnk() );
      session.setAttribute( _sessionKeyForStmt, sqlstmt );
      
      // initial sort follows the first key field
      AppField firstKey = AppField.firstKey(appfields);
      // appFields gives RETRN a key with setKey(1, "ASC", ...), so with those fields a first visit
      // sorts on RETRN in that key's direction.
      attr.setSort_column( firstKey.name );
      attr.setSort_type ( firstKey.key.getAscDesc() );
    }
    else
    {
      sqlstmt = (SqlStatement)session.getAttribute( _sessionKeyForStmt );
      // Later posts change only a clone, so this post's search changes reach the session only when
      // one of the branches below stores the clone.
      sqlstmtCopy = (SqlStatement)sqlstmt.clone();
      String ajaxFld = null;
      sqlbuilder.changeForPost ( appfields, sqlstmtCopy , ajaxFld, _appConfig.caseSensitive);

      // With no search input, no selection link, no external SQL, and either no stored order-by or
      // an action 99 value of 0, the query falls back to the initial SQL, and that statement
      // replaces the stored one.
      if( (!sqlstmtCopy.hasInput) && (attr.getSlnk()==0) && (sqlstmtCopy.extSql==null) &&
          ((!sqlstmtCopy.storedForOrderby) || (getAction(request, 99) == 0) ))
      {
      	sqlstmtCopy  = getInitSql(attr);
        // Only action value 0 also clears the current sort column; a stored order-by with another
        // action keeps the clone built above.
        if ( getAction(request, 99) == 0 )
        {
          attr.setCur_sort_col("");
        }
        session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
      }

      // Field edits are checked after the statement is built; an error skips the query but the
      // page still renders with the first error field's message.
      hasError = _formEditor.check(appfields);
      if ( hasError ){ AppField fld = AppField.errorField(appfields); attr.setMessage( msgContent(fld.editError,fld.desc)); setImageButtons(attr, 1, 1, 1, 1);}

      if ( ( attr.reorder != null ) &&  (attr.reorder.equals("Y") ) )
      {
        // changeOrderby receives the previous and the requested sort column with the current sort
        // type and returns the type now in effect, which the page then shows; storing the clone
        // keeps the new order for later pages.
        String lastSortType = sqlbuilder.changeOrderby ( appfields,sqlstmtCopy,
                                 attr.getCur_sort_col(), attr.getSort_column(), attr.getSort_type() );
        attr.setSort_column(attr.getCur_sort_col());
        attr.setSort_type(lastSortType);
        attr.setPageNum(1); // a new sort order starts on the first page
        session.setAttribute( _sessionKeyForStmt, sqlstmtCopy );
      }
    }

    // Runs before the query so that calculated values from the request reach the statement through
    // setCalcInSqlObj.
    setSystemValues( request, appfields, sqlstmtCopy );
    setSelectedForAdvSearch( appfields, attr );
    setGreyNames( appfields, attr );

    List records = new ArrayList();
    // Starts as the stored statement's text and is replaced by the SQL actually run when the query
    // executes; setDebugData receives whichever applies.
    String dspsql = sqlstmt.sqlstmt;
    if ( ! hasError && authorized )
    {
    	CheckSecureBy( request, sqlstmtCopy, attr );
      QueryObj queryobj = new QueryObj();
      runQuery( queryobj, sqlstmtCopy, attr );
      records = queryobj.getListResult();

      String runError = queryobj.getError();
      // A query error takes precedence; the not-found message appears only when the query ran
      // without error and returned no rows.
      if ( runError != null && runError.trim().length() > 0 )  attr.setMessage( msgContent( queryobj.getError(), null ) );
      else
        if (records.size() == 0) attr.setMessage( msgContent("record-does-not-exist", null));
      
      dspsql = queryobj.getSql().sqlstmt;
    }

    // These also run when the query was skipped, on an empty list, and then change nothing.
    doCalculation(request, records, appfields);
    formatResult( records, appfields );
    setReturnData( records, attr );

    // Only dropdown requests get here, because every other string request returned earlier.
    if ( Constants.stringRequest(attr.requestType) )
    {
      List drops = dropdownColumn( records,appfields );
      String dropdownList = dropdownList(drops,request);
      sendStringToHttpRequester( response, dropdownList );
      return;
    }

    Map pageDataMap = setDataForPage(records, request, response);
    int rows = records.size();
    Field f0 = rows > 0 ? (Field)records.get(0) : new Field(); //without this check, if empty, jsp cannot get it row0
    // row holds the last record and row0 the first; with a single record both are the same Field.
    Field fl = rows > 0 ? (Field)records.get(rows-1) : new Field();
    pageDataMap.put("row0", f0);
    pageDataMap.put("row", fl);
    pageDataMap.put("page", attr);

    setDebugData( dspsql, attr, request );

    PageMaker pageMaker = new PageMaker();
    String userSkeleton = _skeleton;
    // A non-blank page name from the request replaces the default template.
    if  ( attr.getPageName() != null && attr.getPageName().trim().length() > 0 )
      userSkeleton = attr.getPageName();
    
    StringWriter writer = new StringWriter();
    String path = this.getServletContext().getRealPath("");
    String msg = pageMaker.makePage(pageDataMap, _library, userSkeleton, this.getClass(),
                                 writer, path, attr.getPreview() );

    // A message from makePage counts as failure only when nothing was written, so output that
    // comes with a message is still sent.
    if ( (msg != null) && (writer.toString().length() == 0))
    {
      response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,"Application failed for reason: "+msg);
      return;
    }

    Utils.sendPage( writer.toString(), request, response, getServletContext(), attr.getDebug() );
    cleanup(request, response);
    
    log.info("  -----> " + _library + "/" + _appName + " ends.");
  }

  /**
   * Sets the names used in log lines and in makePage, and builds the query with Mapper, which
   * yields the Field rows that every loop in this class casts to.
   */
  public void initApplicationAttributes()
  {
    _appName = "I09254";
    _appNumber = 9254;
    _library = "GARTANIA"; 
    _query = new DbQuery( new Mapper() );
  }

  /**
   * Copies the search rules, search values and field values of the request into the page and its fields.
   * @param req
   * @param res
   * @param attr
   * @return appfields
   */
  List  applyRequestsToAppfields(HttpServletRequest req,HttpServletResponse res,Page attr)
  {
    // The list is newly built by appFields, so field values and search settings start empty on
    // each request.
    List appfields = attr.appFields();

    // Each rls_/val_ pair becomes "" when its parameter is absent, so Page never holds null for
    // them.
    attr.setRls_RETRN( getRequestParam(req, "rls_RETRN", "") );
    attr.setVal_RETRN( getRequestParam(req, "val_RETRN", "") );
    attr.setRls_PROFL( getRequestParam(req, "rls_PROFL", "") );
    attr.setVal_PROFL( getRequestParam(req, "val_PROFL", "") );
    attr.setRls_RETDS( getRequestParam(req, "rls_RETDS", "") );
    attr.setVal_RETDS( getRequestParam(req, "val_RETDS", "") );
    attr.setRls_RETTP( getRequestParam(req, "rls_RETTP", "") );
    attr.setVal_RETTP( getRequestParam(req, "val_RETTP", "") );
    attr.setRls_BLDAPR( getRequestParam(req, "rls_BLDAPR", "") );
    attr.setVal_BLDAPR( getRequestParam(req, "val_BLDAPR", "") );
    attr.setRls_BLDAPG( getRequestParam(req, "rls_BLDAPG", "") );
    attr.setVal_BLDAPG( getRequestParam(req, "val_BLDAPG", "") );
    attr.setRls_CALCULA001( getRequestParam(req, "rls_CALCULA001", "") );
    attr.setVal_CALCULA001( getRequestParam(req, "val_CALCULA001", "") );
    attr.setRls_CALCULA002( getRequestParam(req, "rls_CALCULA002", "") );
    attr.setVal_CALCULA002( getRequestParam(req, "val_CALCULA002", "") );
    attr.setRls_CALCULA003( getRequestParam(req, "rls_CALCULA003", "") );
    attr.setVal_CALCULA003( getRequestParam(req, "val_CALCULA003", "") );

    // Runs after all the setters above, because setAdvSearchValues reads the rls_/val_ values just
    // stored.
    attr.setAdvSearchValues( appfields );

    Iterator iter = appfields.iterator();
    while( iter.hasNext() )
    {
       AppField fld = (AppField)iter.next();
       // Unlike the search pairs, an absent field parameter leaves the field value null rather
       // than "".
       fld.value = getRequestParam( req, fld.name, null );
    }

    return appfields;
  }

  /**
   * fill the calculated fields of every row from the request
   */
  void doCalculation(HttpServletRequest req, List rows, List appfields )
  {
    // Each row ends up with the same three calculated raw values, taken from the request; string
    // values pass through htmlChar before they are stored.
    CalcUtil util = new CalcUtil();

    String CALCULA001 = "";                                 //CALCULA001
    double CALCULA002 = 0;                                  //CALCULA002
    String CALCULA003 = "";                                 //CALCULA003

    Iterator iter = rows.iterator();
    while (iter.hasNext() )
    {
      Field row = (Field)iter.next();

      row.setCALCULA001_o(util.htmlChar(CALCULA001));         //CALCULA001
      row.setCALCULA002_o(new BigDecimal(CALCULA002));        //CALCULA002
      row.setCALCULA003_o(util.htmlChar(CALCULA003));         //CALCULA003

      // These assignments replace the ones just above within the same pass, so the request decides
      // the result: CALCULA001 absent gives "", and CALCULA002=12 gives every row a CALCULA002_o
      // of 12.
      CALCULA001 = getRequestParam(req,"CALCULA001","");      //CALCULA001
      row.setCALCULA001_o(util.htmlChar(CALCULA001));         //CALCULA001
      // The numeric default 0 applies when the parameter is absent, and the value is held as a
      // double before becoming a BigDecimal.
      CALCULA002 = getRequestParam(req,"CALCULA002",0);       //CALCULA002
      row.setCALCULA002_o(new BigDecimal(CALCULA002));        //CALCULA002
      CALCULA003 = getRequestParam(req,"CALCULA003","");      //CALCULA003
      row.setCALCULA003_o(util.htmlChar(CALCULA003));         //CALCULA003
    }
  }

  /**
   * store all calculations in sql too if necessary
   * @param req
   * @param appfields
   * @param sqlstmt
   */
  void setSystemValues( HttpServletRequest req, List appfields, SqlStatement sqlstmt )
  {
    new CalcUtil();

    String val = "";
    // Each parameter is read as a string with "" as default and set on the AppField of the same
    // name; setCalcInSqlObj then copies the calculated values into the statement passed in, which
    // in doGet is the clone about to run.
    val = getRequestParam(req,"CALCULA001",""); CalcSystemValue.setValue( appfields, "CALCULA001", val ); //CALCULA001
    val = getRequestParam(req,"CALCULA002",""); CalcSystemValue.setValue( appfields, "CALCULA002", val ); //CALCULA002
    val = getRequestParam(req,"CALCULA003",""); CalcSystemValue.setValue( appfields, "CALCULA003", val ); //CALCULA003

    CalcSystemValue.setCalcInSqlObj( appfields, sqlstmt );
  }

  /**
   * Builds each formatted value from its raw _o value, using the field entry of the same name in
   * appfields, so these names must match those in appFields; CALCULA002, for instance, carries the
   * mask "-#,##0;#,##0" there.
   */
  void formatResult( List rows, List appfields )
  {
    IFormatNumber fmt = new NumberFormat();

    Iterator iter = rows.iterator();
    while (iter.hasNext() )
    {
      Field row = (Field)iter.next();
      row.setRETRN( fmt.format( row.getRETRN_o(), "RETRN", appfields ) );           //RETRN
      row.setPROFL( fmt.format( row.getPROFL_o(), "PROFL", appfields ) );          //PROFL
      row.setRETDS( fmt.format( row.getRETDS_o(), "RETDS", appfields ) );          //RETDS
      row.setRETTP( fmt.format( row.getRETTP_o(), "RETTP", appfields ) );        //RETTP
      row.setBLDAPR( fmt.format( row.getBLDAPR_o(), "BLDAPR", appfields ) );       //BLDAPR
      row.setBLDAPG( fmt.format( row.getBLDAPG_o(), "BLDAPG", appfields ) );       //BLDAPG
      row.setCALCULA001( fmt.format( row.getCALCULA001_o(), "CALCULA001", appfields ) );    //CALCULA001
      row.setCALCULA002( fmt.format( row.getCALCULA002_o(), "CALCULA002", appfields ) );    //CALCULA002
      row.setCALCULA003( fmt.format( row.getCALCULA003_o(), "CALCULA003", appfields ) );    //CALCULA003
    }
  }

  /**
   * The ReturnDataField objects are shared by all rows, so each row's values are set and arrayData
   * is taken inside the loop before the next row overwrites them. It reads the formatted values,
   * so it must follow formatResult; when no return data is needed, rows keep "[]".
   */
  void setReturnData(List rows, PageAttr attr )
  {
    if ( ! attr.returnData.needReturnData() ) return;

    List returnFlds = attr.returnData.getReturnData();

    Iterator iter = rows.iterator();
    while (iter.hasNext() )
    {
      Field row = (Field)iter.next();
      int n = returnFlds.size();

      for ( int i = 0; i < n; i++ )
      {
        ReturnDataField rdf = (ReturnDataField)returnFlds.get(i);
        rdf.setValue( fieldValue( rdf.getSafieldName(), row ) );
      }

      row.setRtndata( attr.returnData.arrayData() ) ;
    }
  }

  /**
   * Maps a field name to the row's formatted value by exact, case-sensitive match; an unknown name
   * is logged and gives "", and a null name throws NullPointerException at the first equals.
   */
  String fieldValue( String name, Field row)
  {
    if (name.equals("RETRN" )) return row.getRETRN();
    if (name.equals("PROFL" )) return row.getPROFL();
    if (name.equals("RETDS" )) return row.getRETDS();
    if (name.equals("RETTP" )) return row.getRETTP();
    if (name.equals("BLDAPR" )) return row.getBLDAPR();
    if (name.equals("BLDAPG" )) return row.getBLDAPG();
    if (name.equals("CALCULA001")) return row.getCALCULA001();
    if (name.equals("CALCULA002")) return row.getCALCULA002();
    if (name.equals("CALCULA003")) return row.getCALCULA003();
    log.info( "no such fld: "+name+" in retrieval. return blank." );
    return "";
  }

  /**
   * Produces one two-element array per row, in query order, with the formatted RETRN at index 0
   * and the formatted RETDS at index 1, for dropdownList to turn into the response string.
   */
  List dropdownColumn(List rows, List appfields )
  {
    List cols = new ArrayList();

    Iterator iter = rows.iterator();
    while (iter.hasNext() )
    {
      String[] arr = new String[2];

      Field row = (Field)iter.next();
      if ( arr[0] != null && arr[1] != null ) {cols.add(arr); continue;}
      if ( arr[0] == null && arr[1] != null ) { arr[0] = arr[1]; cols.add(arr); continue;}
      if ( arr[1] == null && arr[0] != null ) { arr[1] = arr[0]; cols.add(arr); continue;}

      arr[0] = row.getRETRN();
      arr[1] = row.getRETDS();
      cols.add(arr);
    }

    return cols;
  }

  // column order matches the select list of the query
  static class Mapper extends ResultMapper
  {
    /**
     * Reads columns by position and sets only the raw _o values; the formatted values stay ""
     * until formatResult fills them. getString can return null for the five string columns.
     */
    @Override
    public Object mapRow(ResultSet rs, int index ) throws SQLException
    {
      Field row = new Field();
      row.setRETRN_o( checkNull( rs.getBigDecimal( 1) ) );
      row.setPROFL_o( rs.getString(2));
      row.setRETDS_o( rs.getString(3));
      row.setRETTP_o( rs.getString(4));
      row.setBLDAPR_o( rs.getString(5));
      row.setBLDAPG_o( rs.getString(6));

      return row;
    }

    /**
     * A SQL NULL in RETRN becomes 0, so formatting never receives a null for that column.
     */
    BigDecimal checkNull(BigDecimal bd)
    {
      return ( bd == null ? new BigDecimal(0) : bd );
    }
  }

  // one result row: formatted values and their raw (_o) values
  static public class Field
  {
    /**
     * Every value starts as "" or zero, so the empty Field that doGet supplies for an empty result
     * shows blanks. RETRN_o and CALCULA002_o are BigDecimal, and the other raw values are strings.
     */
    private String RETRN = "";         //RETRN
    private BigDecimal RETRN_o = new BigDecimal(0);         //RETRN
    private String PROFL = "";          //PROFL
    private String PROFL_o = "";       //PROFL
    private String RETDS = "";          //RETDS
    private String RETDS_o = "";       //RETDS
    private String RETTP = "";        //RETTP
    private String RETTP_o = "";         //RETTP
    private String BLDAPR = "";       //BLDAPR
    private String BLDAPR_o = "";       //BLDAPR
    private String BLDAPG = "";       //BLDAPG
    private String BLDAPG_o = "";       //BLDAPG
    private String CALCULA001 = "";    //CALCULA001
    private String CALCULA001_o = "";    //CALCULA001
    private String CALCULA002 = "";    //CALCULA002
    private BigDecimal CALCULA002_o = new BigDecimal(0);    //CALCULA002
    private String CALCULA003 = "";    //CALCULA003
    private String CALCULA003_o = "";    //CALCULA003

    /**
     * Stays "[]" whenever setReturnData returns early.
     */
    private String rtndata = "[]";

    public String getRETRN(){return RETRN;}
    public void setRETRN(String RETRN ){this.RETRN = RETRN;}                       //1 RETRN
    
    public BigDecimal getRETRN_o(){return RETRN_o;}
    public void setRETRN_o(BigDecimal RETRN_o ){this.RETRN_o = RETRN_o;}                       //1 RETRN
    public String getPROFL(){return PROFL;}
    public void setPROFL(String PROFL ){this.PROFL = PROFL;}                      //2 PROFL
    
    public String getPROFL_o(){return PROFL_o;}
    public void setPROFL_o(String PROFL_o ){this.PROFL_o = PROFL_o;}                      //2 PROFL
    public String getRETDS(){return RETDS;}
    public void setRETDS(String RETDS ){this.RETDS = RETDS;}                      //3 RETDS
    
    public String getRETDS_o(){return RETDS_o;}
    public void setRETDS_o(String RETDS_o ){this.RETDS_o = RETDS_o;}                      //3 RETDS
    public String getRETTP(){return RETTP;}
    public void setRETTP(String RETTP ){this.RETTP = RETTP;}                    //4 RETTP
    
    public String getRETTP_o(){return RETTP_o;}
    public void setRETTP_o(String RETTP_o ){this.RETTP_o = RETTP_o;}                    //4 RETTP
    public String getBLDAPR(){return BLDAPR;}
    public void setBLDAPR(String BLDAPR ){this.BLDAPR = BLDAPR;}                   //5 BLDAPR
    
    public String getBLDAPR_o(){return BLDAPR_o;}
    public void setBLDAPR_o(String BLDAPR_o ){this.BLDAPR_o = BLDAPR_o;}                   //5 BLDAPR
    public String getBLDAPG(){return BLDAPG;}
    public void setBLDAPG(String BLDAPG ){this.BLDAPG = BLDAPG;}                   //6 BLDAPG
    
    public String getBLDAPG_o(){return BLDAPG_o;}
    public void setBLDAPG_o(String BLDAPG_o ){this.BLDAPG_o = BLDAPG_o;}                   //6 BLDAPG
    public String getCALCULA001(){return CALCULA001;}
    public void setCALCULA001(String CALCULA001 ){this.CALCULA001 = CALCULA001;}                //7 CALCULA001
    
    public String getCALCULA001_o(){return CALCULA001_o;}
    public void setCALCULA001_o(String CALCULA001_o ){this.CALCULA001_o = CALCULA001_o;}                //7 CALCULA001
    public String getCALCULA002(){return CALCULA002;}
    public void setCALCULA002(String CALCULA002 ){this.CALCULA002 = CALCULA002;}                //8 CALCULA002
    
    public BigDecimal getCALCULA002_o(){return CALCULA002_o;}
    public void setCALCULA002_o(BigDecimal CALCULA002_o ){this.CALCULA002_o = CALCULA002_o;}                //8 CALCULA002
    public String getCALCULA003(){return CALCULA003;}
    public void setCALCULA003(String CALCULA003 ){this.CALCULA003 = CALCULA003;}                //9 CALCULA003
    
    public String getCALCULA003_o(){return CALCULA003_o;}
    public void setCALCULA003_o(String CALCULA003_o ){this.CALCULA003_o = CALCULA003_o;}                //9 CALCULA003

    public String getRtndata(){ return rtndata; }
    public void setRtndata( String rtndata ) { this.rtndata = rtndata; }  	
  }

  /**
   * Holds one rule (rls_) and one value (val_) string per field for the advanced search, filled
   * from the request by applyRequestsToAppfields. Its constructor calls setFiles, so the table
   * settings exist as soon as a Page is built.
   */
  static public class Page extends PageAttr
  {
    private String rls_RETRN = "";         //RETRN
    private String val_RETRN = "";         //RETRN
    private String rls_PROFL = "";       //PROFL
    private String val_PROFL = "";         //PROFL
    private String rls_RETDS = "";       //RETDS
    private String val_RETDS = "";         //RETDS
    private String rls_RETTP = "";        //RETTP
    private String val_RETTP = "";         //RETTP
    private String rls_BLDAPR = "";      //BLDAPR
    private String val_BLDAPR = "";        //BLDAPR
    private String rls_BLDAPG = "";      //BLDAPG
    private String val_BLDAPG = "";        //BLDAPG
    private String rls_CALCULA001 = "";         //CALCULA001
    private String val_CALCULA001 = "";         //CALCULA001
    private String rls_CALCULA002 = "";         //CALCULA002
    private String val_CALCULA002 = "";         //CALCULA002
    private String rls_CALCULA003 = "";         //CALCULA003
    private String val_CALCULA003 = "";         //CALCULA003

    public Page(){ setFiles(); }

    /**
     * Passes each rule and value pair to setSearchValue under its field name, so the nine names
     * here must match those built in appFields.
     */
    public void setAdvSearchValues( List fields )
    {
      setSearchValue( fields,"RETRN", this.rls_RETRN, this.val_RETRN );        //RETRN
      setSearchValue( fields,"PROFL", this.rls_PROFL, this.val_PROFL );       //PROFL
      setSearchValue( fields,"RETDS", this.rls_RETDS, this.val_RETDS );       //RETDS
      setSearchValue( fields,"RETTP", this.rls_RETTP, this.val_RETTP );      //RETTP
      setSearchValue( fields,"BLDAPR", this.rls_BLDAPR, this.val_BLDAPR );     //BLDAPR
      setSearchValue( fields,"BLDAPG", this.rls_BLDAPG, this.val_BLDAPG );     //BLDAPG
      setSearchValue( fields,"CALCULA001", this.rls_CALCULA001, this.val_CALCULA001 ); //CALCULA001
      setSearchValue( fields,"CALCULA002", this.rls_CALCULA002, this.val_CALCULA002 ); //CALCULA002
      setSearchValue( fields,"CALCULA003", this.rls_CALCULA003, this.val_CALCULA003 ); //CALCULA003
    }

    public String getRls_RETRN(){return rls_RETRN;}
    public void setRls_RETRN(String rls_RETRN ){this.rls_RETRN = rls_RETRN;}
    public String getVal_RETRN(){return val_RETRN;}
    public void setVal_RETRN(String val_RETRN ){this.val_RETRN = val_RETRN;}
    public String getRls_PROFL(){return rls_PROFL;}
    public void setRls_PROFL(String rls_PROFL ){this.rls_PROFL = rls_PROFL;}
    public String getVal_PROFL(){return val_PROFL;}
    public void setVal_PROFL(String val_PROFL ){this.val_PROFL = val_PROFL;}
    public String getRls_RETDS(){return rls_RETDS;}
    public void setRls_RETDS(String rls_RETDS ){this.rls_RETDS = rls_RETDS;}
    public String getVal_RETDS(){return val_RETDS;}
    public void setVal_RETDS(String val_RETDS ){this.val_RETDS = val_RETDS;}
    public String getRls_RETTP(){return rls_RETTP;}
    public void setRls_RETTP(String rls_RETTP ){this.rls_RETTP = rls_RETTP;}
    public String getVal_RETTP(){return val_RETTP;}
    public void setVal_RETTP(String val_RETTP ){this.val_RETTP = val_RETTP;}
    public String getRls_BLDAPR(){return rls_BLDAPR;}
    public void setRls_BLDAPR(String rls_BLDAPR ){this.rls_BLDAPR = rls_BLDAPR;}
    public String getVal_BLDAPR(){return val_BLDAPR;}
    public void setVal_BLDAPR(String val_BLDAPR ){this.val_BLDAPR = val_BLDAPR;}
    public String getRls_BLDAPG(){return rls_BLDAPG;}
    public void setRls_BLDAPG(String rls_BLDAPG ){this.rls_BLDAPG = rls_BLDAPG;}
    public String getVal_BLDAPG(){return val_BLDAPG;}
    public void setVal_BLDAPG(String val_BLDAPG ){this.val_BLDAPG = val_BLDAPG;}
    public String getRls_CALCULA001(){return rls_CALCULA001;}
    public void setRls_CALCULA001(String rls_CALCULA001 ){this.rls_CALCULA001 = rls_CALCULA001;}
    public String getVal_CALCULA001(){return val_CALCULA001;}
    public void setVal_CALCULA001(String val_CALCULA001 ){this.val_CALCULA001 = val_CALCULA001;}
    public String getRls_CALCULA002(){return rls_CALCULA002;}
    public void setRls_CALCULA002(String rls_CALCULA002 ){this.rls_CALCULA002 = rls_CALCULA002;}
    public String getVal_CALCULA002(){return val_CALCULA002;}
    public void setVal_CALCULA002(String val_CALCULA002 ){this.val_CALCULA002 = val_CALCULA002;}
    public String getRls_CALCULA003(){return rls_CALCULA003;}
    public void setRls_CALCULA003(String rls_CALCULA003 ){this.rls_CALCULA003 = rls_CALCULA003;}
    public String getVal_CALCULA003(){return val_CALCULA003;}
    public void setVal_CALCULA003(String val_CALCULA003 ){this.val_CALCULA003 = val_CALCULA003;}

    /**
     * Builds a new list on each call. Only RETRN is given a key through setKey, and only the three
     * CALCULA fields are marked through setCalc; addLogicals then works on the finished list.
     */
    public List appFields()
    {
      AppField fld = null;
      List fields = new ArrayList();

      fld = new AppField( "RETRN", 5, "00", "B", " ", " ", 1,"","Retrieval #", "####" );
      fld.setKey( 1, "ASC",null,null); fields.add( fld );
      fld = new AppField( "PROFL", 50, "  ", "O", " ", " ", 1,"","Profile", "" ); fields.add( fld );
      fld = new AppField( "RETDS", 30, "  ", "B", " ", " ", 1,"","Application Description", "" ); fields.add( fld );
      fld = new AppField( "RETTP", 1, "  ", "O", " ", " ", 1,"","Retrieval Type", "" ); fields.add( fld );
      fld = new AppField( "BLDAPR", 1, "  ", "O", " ", " ", 1,"","Build Appl-Ret Y/N", "" ); fields.add( fld );
      fld = new AppField( "BLDAPG", 1, "  ", "O", " ", " ", 1,"","Build Appl-Graph Y/N", "" ); fields.add( fld );
      // Of the three setCalc calls, only CALCULA002 passes "Y" as the last argument.
      fld = new AppField( "CALCULA001", 1, "  ", "Y", " ", " ", 0,"","QTYPE", "" ); fld.setCalc( false, "Regular Calc" , "cst", "N" ); fields.add( fld );
      fld = new AppField( "CALCULA002", 5, "00", "Y", " ", " ", 0,"","APP#", "-#,##0;#,##0" ); fld.setCalc( false, "Regular Calc" , "cst", "Y" ); fields.add( fld );
      fld = new AppField( "CALCULA003", 50, "  ", "Y", " ", " ", 0,"","APP DESC", "" ); fld.setCalc( false, "Regular Calc" , "cst", "N" ); fields.add( fld );

      addLogicals(fields);

      return fields;
    }

    /**
     * sqlJoinFile is null, so sqlFiles holds only the main file at index 0; a join array such as
     * {"A","B"} would give [main, A, B] in that order. The single where condition compares
     * T01.BLDAPR with Y, so it relies on the alias T01 given to the main file.
     */
    void setFiles()
    {
      String sqlFile = "GARTANIA.FENNELIN14 T01";
      boolean hasJoinFile = false;
      String [] sqlJoinFile = null;
      String [] sqlJoins = null;
      String sqlJoinType = null;
      String[] logicals = new String[] {};
      String[] logicalFields = new String[] {};
      String[][] sqlWhere = new String[][] { { "T01.BLDAPR", "EQ", "Y", "AND" } };

      sqlFiles = new ArrayList();
      sqlFiles.add(0,sqlFile);
      if ( sqlJoinFile != null ) {
        for ( int i = 0; i < sqlJoinFile.length; i++ )
          sqlFiles.add(i+1,sqlJoinFile[i]);
      }

      this.sqlJoinType = sqlJoinType;
      this.sqlJoins = sqlJoins;
      this.sqlWhere = sqlWhere;
      this.logicals = logicals;
      this.logicalFields = logicalFields;
    }
  }
}
