/*
 * Serves one dashboard page per GET request. It reads the library and dashboard names, runs the
 * login and datasource checks, and hands save requests to DashboardUtil. It then loads either a
 * classic dashboard spec or a DX spec and fills a page data map that PageMaker renders into an
 * HTML skeleton. Several nested helpers rewrite option URLs before rendering: they substitute
 * ${name} placeholders with request values, and they append filter selections, relationship codes
 * and chart-click parameters. The servlet fields _library and _appConfig are written during each
 * request and read by the later steps of that same request.
 */
package mrc;

import com.jaldelor.dashboard.DXDashboardObj;
import com.jaldelor.dashboard.DXDashboardUtil;
import com.jaldelor.dashboard.DashboardObj;
import com.jaldelor.dashboard.DashboardOption;
import com.jaldelor.dashboard.DashboardSelection;
import com.jaldelor.dashboard.DashboardUtil;
import com.jaldelor.dashboard.FilterCriteria;
import com.jaldelor.dashboard.FilterListener;
import com.jaldelor.http.RetrievalServlet;
import com.jaldelor.http.Util;
import com.jaldelor.http.Visitor;
import com.jaldelor.micro2.DashboardHeader;
import com.jaldelor.micro2.DashboardSelections;
import com.jaldelor.model.AppField;
import com.jaldelor.model.CommonConfig;
import com.jaldelor.model.MobileConfig;
import com.jaldelor.model.PageAttr;
import com.jaldelor.sqlstmt.SqlStatement;
import com.jaldelor.util.CheckEmbedded;
import com.jaldelor.util.ClientInfo;
import com.jaldelor.util.PageMaker;
import com.jaldelor.util.Utils;

import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.XMLConfiguration;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class Dashboard extends RetrievalServlet
{
   private static final long serialVersionUID = 1L;
   private static final Logger log = LogManager.getLogger( Dashboard.class );
   /**
    * Runs the whole request in a fixed order: parameters, then configuration and login, then save
    * handling, spec loading, page-map building and rendering. Any step that has already answered
    * the client ends the method with a plain return.
    */
   public void doGet( HttpServletRequest request, HttpServletResponse response ) throws ServletException, IOException
   {
      log.info( "=====> Dashboard Starts" );
      //******************************************************************************************************************
      //GET PARAMETERS
      //******************************************************************************************************************
      String library     = Util.getRequestParam( request, "lib" , null );
      ServletContext context = getServletContext();
      Page  attr        = new Page();
      Visitor visitor = getVisitor( request );
      String dashboard   = Util.getRequestParam( request, "name", null );
      // Library or dashboard values that contain a slash, a backslash or ".." are treated as
      // absent. Both values are later built into file names, such as the skeleton template and the
      // header-menu config path, and a rejected value sends the request to the missing-parameter
      // page.
      if( library != null && !isPlainName( library ) ) library = null;
      if( dashboard != null && !isPlainName( dashboard ) ) dashboard = null;
      String dxDashboard = Util.getRequestParam( request, "dxname", null );
      String sid         = Util.getRequestParam( request, "sid"  , ""   );
      String addmode     = Util.getRequestParam( request, "dxaddoption", ""   );
      // The instance field is overwritten with this request's library, which may be null. The
      // header menu call and the closing log line read it later in this request.
      this
         ._library     = library
      ;
      // Must run before checkLogin, which reads _appConfig for the procedure name format,
      // datasource type, work library and mobile configuration.
      loadAppConfig( null, null ); //loads infrastructure related items at run time
      //******************************************************************************************************************
      //CHECK LOGIN, EXIT IF A HTTP REQUEST EMITTED TO A LOGIN PROGRAM
      //******************************************************************************************************************
      String loginMsg = checkLogin( request, response, library, attr, dashboard, dxDashboard );
      // A non-null message means a redirect has already been sent to the login or datasource entry
      // page, so nothing more may be written to the response.
      if( loginMsg != null ) return;

      Map<String, Object> pageDataMap = new HashMap<>();

      // A library is required together with at least one of name or dxname. When dxname is present
      // it takes precedence, and the DX spec and skeleton are used.
      if( library != null && ( dashboard != null || dxDashboard != null ) )
      {
         //**************************************************************************************************************
         //CHECK SAVE REQUESTS
         //**************************************************************************************************************
         int returnJson = DashboardUtil.checkSaveRequests(request, response, library, dashboard, getVisitor( request ), pageDataMap );
         // A return of 1 means the save request was answered directly, typically with JSON, so the
         // page must not be rendered on top of it.
         if( returnJson == 1 ) return;
         //**************************************************************************************************************
         //GET DASHBOARD SPECIFICATIONS
         //**************************************************************************************************************

         if ( dxDashboard == null )
         {
           DashboardUtil dbUtil = new DashboardUtil( dashboard, library, context );
           DashboardObj dashObj = dbUtil.processDashboardSpecs();
           // A null spec ends the request with a plain not-found page instead of rendering an
           // empty template.
           if( dashObj == null )
           {
             // as the DX branch answers a dashboard that is not in its store
             Utils.sendPage( "The requested dashboard could not be found", request, response, getServletContext(), 0 );
             return;
           }
           // Custom parameters are merged first, so the ${name} placeholders are already
           // URL-encoded before mergeFilterCriteria appends filter parameters and runs its own
           // unencoded placeholder pass.
           mergeCustomParms(request, dashObj);
           mergeFilterCriteria( request, dashObj );
           pageDataMap.put( "dashboard", dashObj );
         }
         else
         {
           // The DX path also loads the dashboards available to the logged-in user, which the DX
           // skeleton receives under "availabledashboards".
           DXDashboardUtil dbUtil = new DXDashboardUtil(dxDashboard, library, request);
           DXDashboardObj dashObj = dbUtil.getDashboardSpec();
           dashObj.setLibrary(library);
           List<DXDashboardObj> dashboards = dbUtil.getUserDashboardList( visitor.getLoginUser() );
           pageDataMap.put( "availabledashboards" , dashboards );
           pageDataMap.put( "dashboard", dashObj );
         }

         pageDataMap.put( "sid"      , sid          );
         pageDataMap.put( "addoption", addmode      );

         // In the DX branch the name is null, so templates that read dashboardName see null there.
         pageDataMap.put( "dashboardName", dashboard );
         //**************************************************************************************************************
         // 2. APPLICATION FIELDS, ATTRIBUTES AND MAP KEYS
         //**************************************************************************************************************
         List<AppField> appfields = attr.appFields();
         // A visitor with no login user gets an empty string as user rather than null.
         visitor.setUser( visitor.getLoginUser() == null ? "" : visitor.getLoginUser() );
         visitor.setLibrary( library );
         pageDataMap.put( "visitor", visitor );
         String realpath = context.getRealPath( "" );
        attr.setMessage( "" );
        attr.setConfig( _appConfig.commConfig );
        pageDataMap.put( "page", attr );
        // each page template gets its own map entry
        DashboardSelections dialog = new DashboardSelections( realpath, dashboard, library, pageDataMap, getClass() );
        pageDataMap.put("DashboardSelections", dialog);
         ClientInfo client = new ClientInfo();
         client.setContext( getServletContext() );
         client.setInfo( request, _appConfig.mobileConfig );
         pageDataMap.put( "clientinfo", client );
         //**************************************************************************************************************
         //STANDARD PAGE ATTRIBUTES AND MAP KEYS
         //**************************************************************************************************************
         SqlStatement sqlstmtCopy = null;
         // No SQL statement is passed, so setVariables works from the request, the map, the app
         // fields and the page attributes alone.
         setVariables( request, response, pageDataMap, appfields, attr, sqlstmtCopy );
         // The header menu is added only when the library's servlet config sets show_header_menu
         // to 1. Any other value, a missing file or a parse error leaves it out.
         int showHeader = checkHeaderMenuEnabled(library);
         if( showHeader == 1)
           Utils.setHeaderMenu( _appConfig, _library, request, pageDataMap );

         // Created after the header menu entries are placed in the map.
         DashboardHeader header = new DashboardHeader( realpath, dashboard, library, pageDataMap, getClass() );
         pageDataMap.put("DashboardHeader", header);
         //**************************************************************************************************************
         //MAKE THE PAGES
         //**************************************************************************************************************
         PageMaker pageMaker = new PageMaker();
         StringWriter writer = new StringWriter();
         // The skeleton is derived from the dashboard name; for example, name "sales" gives
         // "sales_dashboard.html". A DX request switches this to the shared "dx_dashboard.html" on
         // the next line.
         String skeleton = dashboard + "_dashboard.html";
         //**************************************************************************************************************
         //check for mobile devices
         //**************************************************************************************************************
         if( dxDashboard != null ) skeleton = "dx_dashboard.html";
         if( client.getDeviceType() == 2 )
         {
         }

         // Renders into a StringWriter first, so the page is sent in one piece only after the
         // template has been fully built.
         pageMaker.makePage( pageDataMap, library, skeleton, getClass(), writer, realpath, attr.getPreview() );
         Utils.sendPage( writer.toString(), request, response, getServletContext(), 0 );
         log.info("  -----> " + this._library + "/" + this._appName + " ends.");
      }
      else
      {
         // Reached when lib is missing or rejected, or when neither name nor dxname was supplied.
         Utils.sendPage( "Libary and Dashboard name must be passed to this program", request, response, getServletContext(), 0 );
      }
   }
   
   /**
    * For example, "sales" passes, while "../x", "a/b" and "a\b" are rejected.
    */
   private static boolean isPlainName( String name )
   {
      return name.indexOf( '/' ) < 0 && name.indexOf( '\\' ) < 0 && !name.contains( ".." );
   }

   /**
    * Keeps one Visitor per library on the session under the key library + "ses-key-visitor", so
    * "mrc" uses "mrcses-key-visitor". A new visitor is created and stored only when none exists
    * under that key.
    */
   protected Visitor getVisitor( HttpServletRequest req )
   {
      // Try to get the visitor off the session.
      String library     = Util.getRequestParam( req, "lib" , null );
      HttpSession ses = req.getSession();
      String sesKeyVisitor = library + "ses-key-visitor";
      Visitor visitor = (Visitor)ses.getAttribute( sesKeyVisitor );
      if( visitor != null ) return visitor;
      // There was no visitor on the session - create one
      visitor = new Visitor( req );
      visitor.setLibrary( library );
      visitor.setAppName( this._appName );
      //*************************************************************************************
      //ADD PROCEDURE NAME FORMAT
      //*************************************************************************************
      visitor.setProcNameFmt( _appConfig.procNameFmt );
      // Place visitor onto the session
      ses.setAttribute( sesKeyVisitor, visitor );
      return visitor;
   }
   /**
    * checks login
    * @param req HttpServletRequest
    * @param res HttpServletResponse
    * @param attr PageAttr
    * @return "redirected" when a redirect was sent, otherwise null
    */
   public String checkLogin( HttpServletRequest req, HttpServletResponse res, String lib, PageAttr attr, String dashboard, String dxDashboard )
   {
      // Also prepares the visitor and page attributes for the rest of the request, including the
      // return URL, the session datasource, the work library and the database type.
      Visitor visitor = getVisitor( req, lib );
      visitor.setLibrary( lib );
      visitor.setAppName( this._appName );
      //**********************************************************************************************
      //* build the request url string that would come from a login page
      //**********************************************************************************************
      String saveUrl = getSaveUrl( req, lib, dxDashboard, dashboard );
      // The login step can send the user back to this dashboard through this URL, which is built
      // by getSaveUrl from the library, the dashboard name and the id parameter.
      visitor.setAltRequestUrl( saveUrl );
      visitor.setContextRealPath( _appConfig.contextRealPath );
      //**********************************************************************************************
      String sessionDatasource = Utils.getSessionString( req, "sessionDatasource", null );
      //**********************************************************************************************
      if( sessionDatasource != null && _mrcDatasource.isDynamicDatasource() )
      if( !_mrcDatasource.isAppExcluded() )
      {
        // The session datasource is adopted only when datasources are dynamic for this
        // installation and this app is not excluded from that.
        attr.sessionDataSource = sessionDatasource;
      }
      visitor.setDatasourceType( _appConfig.datasourceType );
      //**********************************************************************************************
      attr.sessionLib = visitor.getSessionLib( );
      // The work library is derived from the visitor's session library and the requested library,
      // then copied into the shared app config.
      attr.setWorkLib( attr.sessionLib, lib );
      _appConfig.workLib = attr.getWorkLib( );
      String vsesDs = visitor.getSessionDs();
      // A non-blank visitor datasource replaces the session one. When the library/app pair is
      // licensed through the embedded check, the licensed datasource and database type are used
      // instead.
      if( vsesDs != null && vsesDs.trim().length() > 0 )
      {
         if( CheckEmbedded.licenseDB( lib, _appName ) == true )
         {
            attr.sessionDataSource  = visitor.getSessionDsLicensed();
            ( _appConfig ).dbtype = visitor.getDbtypeLicensed();
         }
         else
         {
            attr.sessionDataSource = vsesDs;
            ( _appConfig ).dbtype = visitor.getDbtype();
         }
      }
      _appConfig.sessionDataSource = attr.sessionDataSource;
      attr.setGoogleMapKey( _appConfig.googleMapKey );
      //**********************************************************************************************
      //* Check Login Request
      //**********************************************************************************************
      attr.requestType = getRequestParam( req, "reqtype", 0 ); // * get the request type
      HttpSession ses = req.getSession();
      // The login check runs only for request type 0, the default when reqtype is absent. Other
      // request types skip straight to the datasource checks.
      if( attr.requestType == 0 )
      {
        // A non-null URL means the visitor must log in first.
        String loginUrl = ilogin.checkLogin( req, visitor );
        if( loginUrl != null )
        {
          // The library and the mobile configuration are put on the session before the redirect is
          // sent. A failed redirect is only logged, and the method still reports "redirected".
          try
          {
            //* place lib on session
            ses.setAttribute( "ses-key-library", lib );
            MobileConfig mobconf = _appConfig.mobileConfig;
            ses.setAttribute( "mobile-conf-key", mobconf );
            res.sendRedirect( loginUrl );//* send them to login
          }
          catch( IOException e )
          {
            log.error( e );
          }
          return "redirected";
        }
      }
      // The datasource values are read again after the login step and applied in the same way as
      // above, so the app config ends with the values the session holds at this point.
      sessionDatasource = Utils.getSessionString( req, "sessionDatasource", null );
        vsesDs = visitor.getSessionDs();
        if( vsesDs != null && vsesDs.trim().length() > 0 )
        {
          if( CheckEmbedded.licenseDB( this._library, this._appName ) == true )
          {
            attr.sessionDataSource = visitor.getSessionDsLicensed();
            ( _appConfig ).dbtype = visitor.getDbtypeLicensed();
          }
          else
          {
            attr.sessionDataSource = vsesDs;
            ( _appConfig ).dbtype = visitor.getDbtype();
          }
        }
      _appConfig.sessionDataSource = attr.sessionDataSource;
      // With dynamic datasources and no datasource chosen on the session, the visitor is sent to
      // the datasource entry URL instead of seeing the page.
      if( _mrcDatasource.isDynamicDatasource() && !_mrcDatasource.isAppExcluded() && sessionDatasource == null )
      {
        try
        {
          res.sendRedirect( _mrcDatasource.getEntry_url() );
        }
        catch( IOException e )
        {
          e.printStackTrace();
        }
        return "redirected";
      }
      attr.setMessage( "" ); // specially formatted error message
      // Null tells doGet to continue rendering.
      return null;
   }
   
   /**
    * For example, lib "mrc" and name "sales" with id "7" give "mrc.Dashboard?name=sales&id=7".
    * When dxname is given it replaces name, and the id is read through the encrypted-parameter
    * helper.
    */
   public String getSaveUrl( HttpServletRequest req, String lib, String dxDashboard, String dashboard)
   {
     //1) get library
     String saveUrl = lib + ".Dashboard?";
     //2) get program name (for dashboards dxname or name request parameter)
     if (dxDashboard != null)
       saveUrl += "dxname=" + dxDashboard;
     else
       saveUrl += "name=" + dashboard;
     //3) get id
     String id = Util.getRequestEncryptedParam(req, "id", null);
     if( id != null ) saveUrl += "&id=" + id; 
     return saveUrl;
   }
   
   /**
    * Returns the integer show_header_menu value from the library's mrc_servlet_config.xml. It
    * returns 0 when the file is absent, when the attribute is missing, or when parsing fails.
    */
   public int checkHeaderMenuEnabled(String lib)
  {
    ServletContext context = getServletContext();
    String sep = File.separator;    
    // The path is resolved under the web application's WEB-INF/classes/<lib> folder.
    String filepath = context.getRealPath("/WEB-INF"+sep+"classes"+sep+lib+sep+"mrc_servlet_config.xml");    
    File fileInFolder = new File(filepath);
    XMLConfiguration xmlConfig = null;
    int showHeader = 0;
    if( fileInFolder.exists() == true )
    {
      try
        {
          xmlConfig = new XMLConfiguration(filepath);          
          showHeader = xmlConfig.getInt("Program_Options.show_header_menu" + "[@value]", 0);
        }
        catch( ConfigurationException e )
        {
          e.printStackTrace();
        }
    }
    return showHeader;
  }
  
   /**
    * Replaces every ${name} in each option URL with the URL-encoded request value for that name. A
    * missing parameter becomes an empty string, and options without a URL are skipped.
    */
   public void mergeCustomParms(HttpServletRequest request, DashboardObj dashObj)
   {
      List<DashboardOption> options = dashObj.getOptions();
  
      for( DashboardOption option : options )
      {
         String url = option.getUrl();
         if (url == null)
        	 continue;
          
         //support scripting positional parms in f2 text urls
         Pattern pat = Pattern.compile( "\\$\\{(.*?)\\}" );
         // The reluctant group stops at the first closing brace. For example, in
         // "a?x=${region}&y=${year}", matching yields "region" and then "year".
         Matcher matcher = pat.matcher(url);
  
         while( matcher.find() )
         {
            String name  = matcher.group( 1 );
            String[] dft =  new String[] {""};
            String[] values = Util.getRequestParams( request, name, dft );
            // Several values or a delimited multi-select value are collapsed into one
            // space-separated string before encoding.
            String value = checkMultiSelect( values );
            String oldPattern = "${" + name + "}";
            String newPattern = "";
   
            try 
            {
              // Encoded as UTF-8. The exception branch is only logged and would leave the
              // placeholder replaced by an empty string.
              newPattern = URLEncoder.encode( value, StandardCharsets.UTF_8.toString() );
            } 
            catch ( UnsupportedEncodingException ex ) 
            {
              log.error( "Failed to URL encode value " + value, ex );
            }
            url = StringUtils.replace( url, oldPattern, newPattern );
         }
         option.setUrl(url);
      }
   }
  
   /**
    * For each selection that has a filter type, the method reads the submitted values from the
    * request (R001, R002, ...). It turns date-range and week types into a start and end pair and
    * stores them as the filter defaults. It then appends them to the URL of every option that
    * listens to the filter and finally runs an unencoded ${name} substitution pass.
    */
   public void mergeFilterCriteria(HttpServletRequest request, DashboardObj dashObj)
   {
      List<DashboardOption> options = dashObj.getOptions();
      List<DashboardSelection> selections = dashObj.getSelections();
  
      String[] ary = new String[] {};
  
      for( DashboardSelection selection : selections )
      {
         int selectionId = selection.getSelid();
  
         FilterCriteria filter = selection.getFilter();
         if( filter != null && filter.getSelectionType() != null )
         {
            String selectionType = filter.getSelectionType();
            // The request parameter name comes from the selection id, so selection 3 reads "R003".
            String[] selectionvalues = Util.getRequestParams( request, getSelectionName( selectionId ), ary );
            // if the filter is a date range filter, construct the selection values inside of the filter
            if( selectionType.equals( "4" ) )
            {
               // Type "4" values become a two-element start/end pair.
               selectionvalues = createDateRange( selectionvalues );
            }
            else if( selectionType.equals( "5" ) )
            {
               // Type "5" takes the first submitted value and splits it into its parts.
               selectionvalues = createDateRangeFromWeek( selectionvalues[0] );
            }
            // The defaults are set before the URLs are built, so the rendered selection controls
            // show the same values that are sent to the listening options.
            DashboardUtil.setDefaultSelectionValues( selection.getFilter(), selectionvalues );
            if( filter.getChartClickApp() != null )
            {
              // A filter with a chart-click app adds a chartclick parameter to the matching
              // option's URL.
              setChartClickAppURL( selection, options );
            }
            // Field type "3" is treated as a date, which adds an explicit yyyy-MM-dd format to
            // each listener URL.
            boolean isDate = filter.getFieldType().equals( "3" );
            List<FilterListener> listeners = selection.getFilter().getListeners();
            for( FilterListener listener : listeners )
            {
               String fieldName = listener.getField();
               String uniqueId = listener.getUniqueID();
               for( DashboardOption option : options )
               {
                  // A listener is tied to an option by matching the option id with the listener's
                  // unique id.
                  if( option.getId().equals( uniqueId ) )
                  {
                    // determine what parameter to put new field name in (name or val_name)
                    String url = option.getUrl();
                    // The character right after the first "." in the URL picks the parameter
                    // style. For example, "mrc.Ixyz?..." gives 'I', which sends values as
                    // val_<field> together with an rls_<field> relationship code, while other
                    // targets get a plain <field>=... parameter.
                    char qtype = url.charAt( url.indexOf( "." ) + 1 );
                    String rls = getRelationshipCode( selectionType );
                    String fieldPrefix = "";
                    String rlsField = "";
                    if( qtype == 'I' )
                    {
                      fieldPrefix = "val_";
                      rlsField = "&rls_" + fieldName + "=" + rls;
                    }
                    String parm = "&" + fieldPrefix + fieldName + "=";
                    int idx = 0;
                    // Values are trimmed, encoded one by one and joined by single spaces. For
                    // example, ["A", "B C"] gives "&FLD=A B_%25_C".
                    for( String value : selectionvalues )
                    {
                      if( idx > 0 ) parm += " ";
                      if( value != null ) value = value.trim();
                      parm += encodeValue( value );
                      if( parm != null ) parm = parm.trim();
                      idx++;
                    }
                    // append the field name or value, relationship and format to the url
                    url += parm + rlsField;
                    url = isDate ? url + "&dateformat=yyyy-MM-dd" : url;

                    option.setUrl( url );
      
                    String listeningTo = option.getListeningTo();
                    // Selection ids accumulate colon-separated. An option that is already
                    // listening to "3" becomes "3:7" when selection 7 also targets it.
                    listeningTo =(listeningTo != null && !listeningTo.isEmpty()) ? listeningTo + ":" + selection.getSelid() : Integer.toString( selection.getSelid() );
                    option.setListeningTo( listeningTo );
                  }
               }
            }
         }
       }
  
       //support scripting positional parms in f2 text urls
       for (DashboardOption option : options)
       {
          // The same placeholder syntax as mergeCustomParms, but values are inserted without URL
          // encoding. When doGet runs mergeCustomParms first, its placeholders are already gone by
          // this point.
          String url = option.getUrl();
          if (url == null)
              continue;
  
          Pattern pat = Pattern.compile("\\$\\{(.*?)\\}");
          Matcher matcher = pat.matcher(url);
  
          while( matcher.find() )
          {
             String name = matcher.group( 1 );
             String[] dft =  new String[] {""};
             String[] values = Util.getRequestParams(request, name, dft);
             String value = checkMultiSelect( values );
             String oldPattern = "${" + name + "}";
             String newPattern = value;
             url = StringUtils.replace( url, oldPattern, newPattern );
          }
          option.setUrl( url );
       }
  }
  //tranforms selection types to valid relationship codes used in mrsql
  public String getRelationshipCode( String selectionType )
  {
     // Types "1", "2" and "3" map to EQ, LS and RG. Every other type, including the date types "4"
     // and "5", falls back to EQ.
     if( selectionType.equals( "1" ) )
     {
        return "EQ";
     }
     else if( selectionType.equals( "2" ) )
     {
       return "LS";
     }
     else if( selectionType.equals( "3" ) )
     {
        return "RG";
     }
     return "EQ";
  }
  public void setChartClickAppURL( DashboardSelection selection, List<DashboardOption> options )
  {
    FilterCriteria filter = selection.getFilter();
    for( DashboardOption option : options )
    {
      if( selection.getFilter().getChartClickApp().equals( option.getId() ) )
      {
        String url = option.getUrl();
        // The separator depends on whether the URL already has a query string, so "a.Ixyz" becomes
        // "a.Ixyz?chartclick=..." and "a.Ixyz?p=1" gets "&chartclick=...".
        String parm = ( url.contains( "?" ) ) ? "&" : "?";
        parm += "chartclick=" + filter.getInputId();
        url += parm;
        option.setUrl( url );
      }
    }
  }
  public String[] createDateRange( String[] values )
  {
    
    String[] ary = new String[ 2 ];
    if( values.length > 1 && values[0].equals( "" ) )
    {
      LocalDate now = LocalDate.now();
      LocalDate startDate = LocalDate.now();
      String measure = values[0];
      if( values[1].equals( 1 ) )
      {
        startDate = now.minusDays( Integer.parseInt( measure ) );
      }
      else
      if( values[1].equals( 1 ) )
      {
        startDate = now.minusMonths( Integer.parseInt( measure ) );
        startDate = startDate.withDayOfMonth( 1 );
      }
      else
      if( values[1].equals( 2 ) )
      {
        startDate = now.minusYears( Integer.parseInt( measure ) );
        startDate = startDate.withDayOfYear( 1 );
      }
      DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern( "yyyy-MM-dd" );
      String strStartDate = startDate.format( dateFormat );
      String strEndDate = now.format( dateFormat );
  
      ary[ 0 ] = strStartDate;
      ary[ 1 ] = strEndDate;
  
      return ary;
    }
    // Input that does not match the condition above yields a pair of empty strings.
    ary[ 0 ] = "";
    ary[ 1 ] = ""; 
    return ary;
  }
    
  public String[] createDateRangeFromWeek( String weekString )
  {
    String[] ary = new String[ 2 ];
    if( weekString.trim().equals( "" ) )
    {
      ary[ 0 ] = "";
      ary[ 1 ] = "";
      return ary;
    }
    // Splits on single spaces, so "A B" gives {"A", "B"}. The result can hold more or fewer than
    // two elements, depending on the input.
    ary = weekString.split( " " );
    return ary;
  }
  /**
   * Spaces become "_%_" before encoding, and the encoder then turns that "%" into "%25". "New
   * York" therefore becomes "New_%25_York", which keeps the encoded space apart from the spaces
   * used to join several values.
   */
  public String encodeValue( String value )
  {
    //spaces are marked with _%_ before URL encoding
    value = StringUtils.replace( value, " ", "_%_" );
    value = URLEncoder.encode( value );
    return value;
  }
    //returns selection names used in html. Tag names, id, name....
    public String getSelectionName( int id )
    {
      // Pads the id to three digits after "R": 5 gives "R005" and 12 gives "R012". Ids of 100 or
      // more get a single zero, so 123 gives "R0123".
      if( id < 10 ) return "R00" + id;
      return "R0" + id;
    }
    public String checkMultiSelect( String[] values )
    {
       String returnStr = "";
       // With several values, each value's spaces become "_%_" and the values are joined by
       // spaces. For example, ["a b", "c"] gives "a_%_b c".
       if( values.length > 1 )
       {
          int idx = 0;
          for( String val : values )
          {
            if( idx > 0 ) returnStr += " ";
            returnStr += StringUtils.replace( val, " ", "_%_" );
            idx++;
          }
          return returnStr;
       }
       String value = values[0];
       // A single value may carry its delimiter at the end in the form "!d!". For example,
       // "A,B!,!" has '!' third from the end and ',' as the delimiter, so it is cut to "A,B" and
       // returned as "A B". A value that does not end in "!" is returned unchanged.
       boolean isMulti = value.trim().endsWith( "!" );
       if( isMulti == false ) return value;
       char exclam = value.charAt( value.length() - 3 );
       if( exclam == '!' )
       {
         char delimiter = value.charAt( value.length() - 2 );
         value = value.substring( 0, value.indexOf( "!" + delimiter + "!" ) );
         value = value.replaceAll( Pattern.quote( Character.toString( delimiter ) ), " " );
       }
       return value;
    }
   /**
    * Page attributes for this servlet. They carry the application field list and the common config
    * that doGet sets before the page is rendered.
    */
   public static class Page extends PageAttr
   {
      private static final long serialVersionUID = 1L;
      /**
       * Set by doGet from _appConfig.commConfig so that templates can reach it through the "page"
       * map entry.
       */
      private CommonConfig config;
      public Page()
      {
         setFiles();
      }
      /**
       * Builds a new list on each call, with four fixed fields followed by whatever addLogicals
       * contributes.
       */
      public List<AppField> appFields()
      {
         AppField fld = null;
         List<AppField> fields = new ArrayList<AppField>();
      //**********************************************************************************
      //add temporary fields here.
      //**********************************************************************************
         fld = new AppField( "RECRD", 50, "  ", "B", " ", " ", 1, "", "Record Format", "" );
         // RECRD is the only field given a key, as key 1 in ascending order.
         fld.setKey( 1, "ASC", null, null );
         fields.add( fld );
         fld = new AppField( "FILDS", 30, "  ", "B", " ", " ", 1, "", "File Description", "" );
         fields.add( fld );
         fld = new AppField( "CALCULA001", 50, "  ", "Y", " ", " ", 0, "", "Dictionary", "" );
         fld.setCalc( false, "Regular Calc", "cst", "N");
         fields.add( fld );
         fld = new AppField( "CALCULA002", 10, "  ", "Y", " ", " ", 0, "", "clsname", "");
         fld.setCalc( false, "Regular Calc", "exp", "N" );
         fields.add( fld );
         // Logical fields from the PageAttr base are appended after the fixed fields, so the fixed
         // fields keep the first positions.
         this.addLogicals( fields );
         return fields;
      }
      void setFiles()
      {
      }
      public CommonConfig getConfig()
      {
        return config;
      }
      public void setConfig( CommonConfig config )
      {
        this.config = config;
      }

   }
   /**
    * These are the defaults for app name and library. doGet overwrites _library with the lib
    * parameter of each request.
    */
   protected  void initApplicationAttributes()
   {
      this._appName = "Dashboard";
      this._library = "mrc";
   }
}
