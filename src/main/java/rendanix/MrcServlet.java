/*
 * Serves as the abstract base for generated servlet pages and bundles the helpers they share.
 * These cover reading request parameters and an XML property file, locating resources on the
 * classpath or disk, turning relation codes and user input into SQL WHERE, ORDER BY, INSERT,
 * UPDATE and DELETE text, converting and checking date, time and numeric input, encoding text for
 * HTML, URLs and scripts, sorting and paging tables, and keeping signon rows in the session. State
 * lives in public instance fields that a subclass fills before calling the helpers: req, res,
 * session and pw for the current request, library and location for resource lookups, and
 * driverIndex with caseSensitive for SQL building. Several helpers (getInputValue,
 * getDateFieldValue, the INSERT, UPDATE and DELETE builders) overwrite driverIndex with their
 * argument, and condition builders called afterwards read it to decide whether to wrap string
 * comparisons in UPPER().
 */
package rendanix;

import jakarta.servlet.ServletConfig;
import jakarta.servlet.ServletContext;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.StringTokenizer;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.TimeZone;
import java.util.Base64;
import org.w3c.dom.Document;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.velrovex.util.MrcMethod;
import mrc.common.Platform;

public abstract class MrcServlet extends HttpServlet 
{
  /**
   * Request, response, session, context and writer of the current request. checkSigon and
   * doSigonoff read req and res from here, and getSignonID falls back to req. getBufferedReader,
   * createXmlDom and getAppConfig print their messages to pw.
   */
  public   HttpServletResponse res;
  public   HttpServletRequest req;
  public   HttpSession session;
  public   ServletContext context;
  public   PrintWriter pw;
  /**
   * When 0, getReportSequenceKeys returns a copy of the key names without blanking any level.
   */
  public int    sequenceby=1;
  /**
   * Extra folder prefix that getInputStream tries on the classpath as library/filename.
   * getPageName builds preview paths with it, and getBufferedReader(String, String) overwrites it
   * with its libname argument, including null.
   */
  public   String library;
  public   String appName;
  public   String appName1;
  public   String appType;
  /**
   * Set by initVar from the text after the first character of appName1, while appType gets that
   * first character; "R00012" gives type "R" and number 12.
   */
  public   int appNumber;
  /**
   * Hour offset that getCalendar, getFinalSql and the INSERT and UPDATE builders pass to
   * getDefaultCalendar. It only shifts the clock on the system branch inside getDefaultCalendar.
   */
  public int h_offset;
  public String userName="";
  public String passWord="";
  public String initLib="";
  /**
   * Compared with Platform.MS_ACCESS to skip UPPER() wrapping, and with
   * Platform.DB2_OS400_LOCAL_ACCESS to rewrite date literals. getInputValue, getDateFieldValue and
   * the SQL statement builders overwrite it with their own argument.
   */
  public int driverIndex;
  /**
   * When false and the driver is not Platform.MS_ACCESS, string conditions compare UPPER() of both
   * sides. The six-argument getConditionString and the key branch of getInputValue read this field
   * rather than a parameter.
   */
  public boolean caseSensitive;  
  /**
   * Properties file that getErrCodeMsg loads, keyed by numeric error code; the validation methods
   * pass this field as the path.
   */
  public String errCodeFilePath="/mrcjava/mrcclasses/servlet_errmsg.txt";
  public String editCodeFilePath="/mrcjava/mrcclasses/editcode.txt";
  public String importFilePath="";
  /**
   * The characters that the tokens AMP_, PCT_, CLN_, PLS_, SPC_, MLS_, LPR_ and RPR_ stand for;
   * getCalcStr performs the same mapping with literals.
   */
  final public String AMP_="&";
  final public String PCT_="%";
  final public String CLN_=":";  
  final public String PLS_="+";  
  final public String SPC_=" ";
  final public String MLS_="-";
  final public String LPR_="(";
  final public String RPR_=")";
  public String mrc_servlets="mrc_servlets.properties";
  /**
   * Signon page that checkSigon and doSigonoff redirect to, adding lib, grp and either try or
   * action as query parameters.
   */
  public String masterPgm="mrcSignon";
  public String cfgfile="mrcSignon.xml";
  /**
   * Loaded by getAppConfig: 0 when no config file is found, 1 by default when one is. checkSigon
   * sets status 2 and returns for a negative value, and only a positive value triggers the
   * redirect to masterPgm.
   */
  public int dosignon;
  /**
   * groupid and location together identify the signonInfo row that getSignonEntry matches.
   * getAppConfig sets both, with location defaulting to the library name and groupid to 1.
   */
  public int groupid;
  public String location;
  public int resume;
  public int useOldWay;
  /**
   * Signon table of signonInfo_rows by signonInfo_cols cells. setSignonInfo writes, in columns 0
   * to 7, the location, the group id as Integer, signon times, user id, password, remember flag,
   * caller request URL and resume flag.
   */
  public Object[][] signonInfo;
  public String userid;
  public String psword;
  public String callerReq;
  public int remCheck;
  public int signonTimes;
  /**
   * Size of the table that createSignonInfo allocates when no signon table exists yet.
   */
  private int signonInfo_rows=10;
  private int signonInfo_cols=8;
  /**
   * Set to 0 when checkSigon starts or removeSignonEntry clears a row. It becomes 1 when the
   * matching row's resume flag is negative, as setSignonInfo stores it for a signed-on user, and 2
   * when dosignon is negative.
   */
  public int signonStatus;
  public int logout;
  public String[][] lastRecord;
  /**
   * Becomes true only after sendRedirect succeeded in redirectTo.
   */
  public boolean redirected;  
  public int forPortal;
  /**
   * getPortalType fills ctxt_StrS and ctxt_StrP from the servlet.context and portal.context
   * properties when those are non-blank.
   */
  public String act_Str="", ctxt_StrS="", ctxt_StrP="";                                                                                         
  public int    totalItems, totalPages, currentPage, pageRows=10;  
  public String img_aprev="";
  public String img_dprev="";
  public String img_anext="";
  public String img_dnext="";
  public String img_atop="";
  public String img_dtop="";
  public String img_aend="";
  public String img_dend="";
  public int    go_lastpage=5000;
  public String[][] sumTable;
  final public String version="2004.12.10";
  public MrcSQLStmt stmtObject;
  public int debug;
  public int preview;          // 1: the page is previewed from the designer
  public int appVer;
  public String designPageRoot="/mrcjava/editor/design/";
  public String action_mode;
  public boolean[] keyIsCalc;
  public int ajaxitems;
  public int[] showDayOfWeek;
  public String dividedbyzero_expr="0.0";
  public String dividedbyzero_term="0.0";
  public Properties commonPro;
  /**
   * Separators for graph data. getCommonProperty overwrites each one from the keys descSep,
   * groupSep and paramSep of the Common_Image properties file, and a missing key keeps the current
   * value.
   */
  public String descSep=",";
  public String groupSep=",";
  public String paramSep=";";
  public Document xmldoc;      // the application's property file (library/appNamep.xml)
  /**
   * Name of the file currently parsed into xmldoc; setPropXmlDoc compares it with the requested
   * file to skip a repeated load.
   */
  public String xmlPropFile;
  public boolean reloadprop;   // read the property file again on each request

  /**
   * Makes sure the JDBC pool is initialized before any use. With dbLogin, each call asks the pool
   * for a connection with the given credentials. Without it, the pool for driverIndex1 is created
   * only while registered[driverIndex1] is still false, and the credentials of later calls are not
   * passed on.
   */
  public Connection getConnection(int driverIndex1, boolean dbLogin, String dName, String DBUrl, String userid, String password) {
    Connection conn=null;
    if (! MrcJDBCConnPool.initialized) MrcJDBCConnPool.init();
    if (dbLogin) {
        conn = MrcJDBCConnPool.getConnection(driverIndex1, dName, DBUrl, userid, password);
    } else {
        if (! MrcJDBCConnPool.registered[driverIndex1])
            MrcJDBCConnPool.createPool(driverIndex1, dName, DBUrl, userid, password);
        conn = MrcJDBCConnPool.getConnection(driverIndex1);
    }
    return(conn);
  }

  /**
   * Stores library and appName. appName1 itself is not stored but split; its text after the first
   * character must be an integer, or Integer.parseInt throws.
   */
  public void initVar(String library, String appName, String appName1) {
    this.library=library;
    this.appName=appName;
    appNumber=Integer.parseInt(appName1.substring(1));
    appType=appName1.substring(0,1);
  }

  /**
   * Hands the last-run update for library, category and number to MrcLastRun on the given
   * connection.
   */
  public void setRunCounter(Connection con, String lib,String appCat,int appNum, int driver) {
    MrcLastRun.update(lib, appCat, appNum, driver, con); 
  }

  public String getDriverName(int serverType) {
    return(MrcJDBCDrivers.getDriverName(serverType));
  }

  public String getDatabaseURL(int serverType, String sysDBName) {
    return(MrcJDBCDrivers.getDatabaseURL(serverType, sysDBName));
  }

  public String getDriverName(int serverType, String dname, int reloaddrivers) {
    return(MrcJDBCDrivers.getDriverName(serverType, dname, reloaddrivers));
  }

  public String getDatabaseURL(int serverType, String sysDBName, String user_DB_URL) {
    return(MrcJDBCDrivers.getDatabaseURL(serverType, sysDBName, user_DB_URL));
  }

  public String getQuotedName(String name, int driverIndex, boolean with_T01) {
    return(MrcMethod.getQuotedName(name, driverIndex, with_T01));
  }

  public String setBlankAs(String str, String blank) {
    return(MrcMethod.setBlankAs(str, blank));
  }

  // In preview the page comes from the designer's folder: designPageRoot/library/<parameter>.
  public String getPageName(HttpServletRequest req, int preview, String param, String page) {
    // Returns page unchanged outside preview or when the request lacks param. In preview,
    // backslashes in the parameter become slashes and only its last path segment is kept, so
    // dir\sub\x.html gives designPageRoot + library + "/x.html".
    String name=getParamValue(req, param, null);
    if (preview == 0 || name == null) return(page);
    name=name.replace('\\', '/');
    return(designPageRoot + library + "/" + name.substring(name.lastIndexOf('/') + 1));
  }

  // Reads the property file; false when it is not found or, without reloadprop, already read.
  public boolean setPropXmlDoc(String xmlFile, boolean reload) {
    // The early return keeps the current document when the same file is asked for again and reload
    // is false. A failed parse also returns false but leaves the previous xmldoc and xmlPropFile
    // in place, so the result alone cannot tell the two false cases apart.
    if (xmldoc != null && !reload && xmlFile.equals(xmlPropFile)) return(false);
    Document doc=createXmlDom(xmlFile);
    if (doc == null) return(false);
    xmldoc=doc;
    xmlPropFile=xmlFile;
    return(true);
  }

  /**
   * True when xmldoc is loaded and has at least one element with this tag name;
   * getElementsByTagName matches case-sensitively.
   */
  public boolean hasSuchProperty(String name) {
    return(xmldoc != null && xmldoc.getElementsByTagName(name).getLength() > 0);
  }

  // A property of the property file as a line that getValue and getStringValue read: name="value"
  String getPropertyLine(String name) {
    // Wrapping the attribute as name="value" lets getValue and getStringValue parse it like an
    // inline property line. A missing document, element or value attribute yields "", which makes
    // those callers return their default. For <Page_Rows value="20"/> the line is Page_Rows="20".
    if (xmldoc == null) return("");
    String value=getNodeAttribute(xmldoc.getElementsByTagName(name), name, "value", null);
    return(value == null ? "" : name + "=\"" + value + "\"");
  }

  // The properties file named by the Common_Image property; it may set the graph separators.
  public Properties getCommonProperty(String filename) {
    // A null filename is read from the Common_Image property, and a blank name gives null without
    // any lookup. getPropertiesBy searches for the file, and when it loads, its separator keys
    // override the fields before the Properties are returned.
    if (filename == null) filename=getStringValue("Common_Image", null, "");
    if (filename.trim().length() == 0) return(null);
    Properties p=getPropertiesBy(null, filename.trim());
    if (p != null) {
      descSep=p.getProperty("descSep", descSep);
      groupSep=p.getProperty("groupSep", groupSep);
      paramSep=p.getProperty("paramSep", paramSep);
    }
    return(p);
  }

  // The header of a report without sorting: the sort header with its sort links taken out.
  public String getTextTableHead(String sortTableHead) {
    // Removes every opening <a ...> and closing </a> tag, ignoring case, and keeps the link text,
    // so <th><a href=x>Name</a></th> becomes <th>Name</th>.
    return(sortTableHead.replaceAll("(?i)<a\\s[^>]*>|</a\\s*>", ""));
  }

  // The expression of each logical field, with the logical fields it uses replaced by theirs.
  public String[] get_exp_LogicalField(String[] logicals, String[] logicalFields) {
    // The result starts as a copy of logicalFields, so the caller's array is not changed. Names
    // are tried longest first, so a name containing a shorter one is replaced before the shorter
    // one can match inside it. Each pass substitutes every other field's current expression, in
    // parentheses, wherever its name occurs. Passes stop when one makes no change or after n
    // passes.
    int n=logicals.length;
    String[] exp=new String[n];
    for (int i=0; i<n; i++) exp[i]=logicalFields[i];
    String[] names=getSortedFieldName(logicals);
    for (int pass=0; pass<n; pass++) {
      boolean replaced=false;
      for (int i=0; i<n; i++) {
        for (int k=0; k<n; k++) {
          // j is the field that names[k] defines, and j != i keeps an expression from substituting
          // itself. Logicals {A, B} with expressions {B+1, 2*C} become {(2*C)+1, 2*C} in the first
          // pass; the second pass changes nothing and ends the loop.
          int j=getField_Index(logicals, names[k]);
          if (j != i && exp[i].indexOf(names[k]) >= 0) {
            exp[i]=mrcReplace(exp[i], names[k], "(" + exp[j] + ")");
            replaced=true;
          }
        }
      }
      if (!replaced) break;
    }
    return(exp);
  }

  public void setDriverIndex(int n){
    driverIndex=n;
  }

  public void setCaseSensitive(boolean b){
    caseSensitive=b;
  }

  /**
   * Redirect without query parameters; returns "" on success.
   */
  public String redirectTo(HttpServletResponse res, String baseurl) {
    return(redirectTo(res, baseurl, null, null));
  }

  // the first entry of the arrays holds the base url, the rest are the parameters
  public String redirectTo(HttpServletResponse res, String[] paramName, String[] paramValue) {
    // Entry 0 of paramValue is the base URL, and paramName[0] is ignored. Entries 1 onward become
    // the name and value arrays. With only the base entry, the arrays become null so no query
    // string is added.
    String baseurl=paramValue[0];
    int len=paramName.length;
    String[] name=new String[len-1];
    String[] value=new String[len-1];
    for (int i=0; i<len-1; i++) {
        name[i]=paramName[i+1];
        value[i]=paramValue[i+1];
    }
    if (len == 1) {
        name=null;
        value=null;
    }
    return(redirectTo(res, baseurl, name, value));
  }

  /**
   * Returns "" after a successful redirect, and also when the base URL is blank or ends with a
   * dot, in which case nothing is sent. An IOException from sendRedirect returns the exception's
   * text. Null values are skipped, names are trimmed and values go through mrcEncode1. Parameters
   * join with & after an existing ? in the base, or after a new one, so base /p with a=1 2 targets
   * /p?a=1%202.
   */
  public String redirectTo(HttpServletResponse res, String baseurl, String[] paramName, String[] paramValue) {
    String result="";
    if (baseurl == null || baseurl.trim().length() == 0 || baseurl.trim().endsWith(".")) return("");
    baseurl=baseurl.trim();
    // a bare "www." host gets a scheme
    if (baseurl.indexOf("://") < 0 && baseurl.charAt(0) != '/' && baseurl.indexOf("www.") == 0)
        baseurl="http://" + baseurl;
    if (paramValue != null) {
        for (int i=0; i<paramValue.length; i++) {
            if (paramValue[i] != null)
                result += "&" + paramName[i].trim() + "=" + mrcEncode1(paramValue[i]);
        }
        if (result.length() > 0) {
            if (baseurl.indexOf("?") > 0)
                baseurl += result;
            else
                baseurl += "?" + result.substring(1);
        }
        // result served as the parameter buffer and is cleared here, so a successful redirect
        // returns "".
        result="";
    }
    try {
        res.sendRedirect(baseurl);
        redirected=true;
    } catch (IOException e) {
        result="" + e;
    }
    return(result);
  }

  /**
   * Adds nothing beyond passing the config to HttpServlet.init.
   */
  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
  }

  /**
   * Index of name in the whole fields array, or -1.
   */
  public int getField_Index(String[] fields, String name) {
    return(getLinkKey_Index(fields, name, fields.length));
  }

  /**
   * Compares only the first columns entries, exactly and case-sensitively, with name trimmed; the
   * array entries are not trimmed. A null name or no match gives -1.
   */
  public int getLinkKey_Index(String[] fieldName, String name, int columns) {
    if (name == null) return(-1);
    for (int i=0; i<columns; i++) {
        if (fieldName[i].equals(name.trim())) return(i);
    }
    return(-1);
  }
	  
  /**
   * Returns a copy ordered by descending length, or null for null input. Each step finds the
   * longest remaining entry with a strict comparison and swaps it forward, so {"A","ABC","AB"}
   * becomes {"ABC","AB","A"}.
   */
  public String[] getSortedFieldName(String []srcfd){
    String []fields=null;
    int i,j,k,n,len;
    String[] tmp;
    if(srcfd==null) { return(null);}
    n=srcfd.length;
    fields=new String[n];
    for (j=0;j<n;j++) {
          fields[j]=srcfd[j];
    }

    for(j=0;j<n-1;j++){
      k=fields[j].length();
      i=j;
      for(int m=j+1;m<n;m++) {
        len=fields[m].length();
        if(len>k) {
          k=len;
          i=m;
        }
      }
      if(i!=j) {
        tmp=new String[1];
        tmp[0]=fields[j];
        fields[j]=fields[i];
        fields[i]=tmp[0];
      }
    }
    return(fields);
  }
  /**
   * Same selection procedure on a copy, ordered by descending String.compareTo. {"B","C","A"}
   * becomes {"C","B","A"}, and lower-case initials come before upper-case ones.
   */
  public String[] getSortedFieldName1(String []srcfd){
    String []fields=null;
    int i,j,len;
    if(srcfd==null) { return(null);}
    len=srcfd.length;
    fields=new String[len];
    String[] tmp;
    String max;
    for (j=0;j<len;j++) {
          fields[j]=srcfd[j];
    }
    for(j=0;j<len-1;j++){
      max=fields[j];
      i=j;
      for(int m=j+1;m<len;m++) {
        if(fields[m].compareTo(max)>0) {
          max=fields[m];
          i=m;
        }
      }
      if(i!=j) {
        tmp=new String[1];
        tmp[0]=fields[j];
        fields[j]=fields[i];
        fields[i]=tmp[0];
      }
    }
    return(fields);
  }

  /**
   * Action code, with 0 (first page) as the default when no button was sent.
   */
  public int getAction(HttpServletRequest req) {
    return(getAction(req, 0));
  }

  // 0 - first page, 1 - next page, 2 - previous page, 3 - cancel, 5 - last page, 6 - download, 55 - accept
  public int getAction(HttpServletRequest req, int v) {
    // Buttons are checked in this fixed order and the first one present wins, so a request
    // carrying both btn_search and btn_next reports 0. Names ending in .x are the coordinates an
    // HTML image submit button sends and map to the same codes as the plain buttons. btn_top gives
    // 0, like btn_search.
    String[] values;
    values=req.getParameterValues("btn_search");
    if(values!=null) return(0);
    values=req.getParameterValues("todownload");
    if(values!=null) return(6);
    values=req.getParameterValues("btn_next");
    if(values!=null) return(1);
    values=req.getParameterValues("btn_prev");
    if(values!=null) return(2);
    values=req.getParameterValues("btn_top");
    if(values!=null) return(0);
    values=req.getParameterValues("btn_btm");
    if(values!=null) return(5);
    values=req.getParameterValues("btn_cancel");
    if(values!=null) return(3);
    values=req.getParameterValues("btn_accept");
    if(values!=null) return(55);
    values=req.getParameterValues("btn_search.x");
    if(values!=null) return(0);
    values=req.getParameterValues("btn_next.x");
    if(values!=null) return(1);
    values=req.getParameterValues("btn_prev.x");
    if(values!=null) return(2);
    values=req.getParameterValues("btn_top.x");
    if(values!=null) return(0);
    values=req.getParameterValues("btn_btm.x");
    if(values!=null) return(5);
    values=req.getParameterValues("btn_cancel.x");
    if(values!=null) return(3);
    values=req.getParameterValues("btn_accept.x");
    if(values!=null) return(55);
    return(v);
  }

  /**
   * Column to sort by, from the sort_col parameter; v when that parameter is missing or not an
   * integer.
   */
  public int getSortAction(HttpServletRequest req, int v) {
    return(getParamValue(req, "sort_col", v));
  }

  /**
   * The upper-case parameter name is tried only when the exact name is missing or blank. A
   * non-numeric value under the exact name returns v at once through the catch, without trying the
   * upper-case name.
   */
  public int getParamValue(HttpServletRequest req, String s, int v){
    String[] values;
    values=req.getParameterValues(s);
    try{
      if(values!=null && values[0]!=null && values[0].trim().length()>0) {
          return(Integer.parseInt(values[0]));
        } else {
          values=req.getParameterValues(s.toUpperCase());
          if(values!=null && values[0]!=null && values[0].trim().length()>0) {
              return(Integer.parseInt(values[0]));
          }
      }
    } catch(NumberFormatException e) { }
    return(v);
  }
  public String getParamValue(HttpServletRequest req, String s, String v){
    return(getParamValue(req,s,v, false));
  }
  /**
   * With isSpace false, an empty value is returned as found. With isSpace true, an empty value
   * counts as missing and v is returned. The upper-case name is tried only when the exact name is
   * absent, not when its value is empty.
   */
  public String getParamValue(HttpServletRequest req, String s, String v, boolean isSpace){
    String[] values;
    values=req.getParameterValues(s);
    if (values != null && values[0] != null) {
        if (values[0].length() > 0 || !isSpace) return(values[0]);
    } else {
      values=req.getParameterValues(s.toUpperCase());
      if (values != null && values[0] != null) {
          if (values[0].length() > 0 || !isSpace) return(values[0]);
      }
    }
    return(v);
  }

  /**
   * Unlike getParamValue, this tries the upper-case name when the exact name is present with an
   * empty first value, while an absent exact name returns v directly. For relation 39, values
   * {"A", "", "C"} give "A C", joined with single spaces.
   */
  public String getParamValue1(HttpServletRequest req, String s, String v, int relation){
    String[] values=null;
    String valueS=v;
    values=req.getParameterValues(s);

    if (values != null) {
        if (values[0] != null && values[0].length()>0) {
            valueS = values[0];
        } else {
              values=req.getParameterValues(s.toUpperCase());
              if (values == null || values[0] == null || values[0].length() <= 0) 
                return(v);
              valueS = values[0];
        }
        // relations 38 to 41 take all non-empty values
        if (relation >= 38 && relation <= 41)
          for(int j=1; j<values.length; j++) {
              if (values[j] != null && values[j].length() > 0)
                valueS += " "+values[j];
          }
    }
    return(valueS);
  }


  public String getParamValue(HttpServletRequest req, String s){
    return(getParamValue(req, s, ""));
  }

  /**
   * Relation for positioning on a key: exactly "ASC" gives >=, and anything else, lower-case asc
   * included, gives <=.
   */
  public String getRelation(int relation, String kord) {
    if (kord.equals("ASC")) return(">=");
    return("<=");
  }


  /**
   * Finds pt anywhere in s, then the first '=' after it, then the first single or double quote
   * after that. It returns the trimmed text up to the next matching quote, so for title="Sales"
   * rows="5" and pt title it returns Sales. A missing name, missing quotes or a blank value return
   * v.
   */
  public String getStringValue(String pt, String s, String v){
    String value="",s2;
    char c,quot;
    int i,j,k,len;
    if(s==null) s=getPropertyLine(pt);  // null: read it from the property file
    k=s.indexOf(pt);
    if(k>=0) {
      j=s.indexOf('=',k);
      if(j>0) {
            s2=s.substring(j).trim();
            for(i=0;i<s2.length();i++) {
              c=s2.charAt(i);
              if(c=='\"' || c=='\'') {
                s2=s2.substring(i).trim();
                quot=c;
                len=s2.length();
                // Two characters or fewer left means at most an empty pair of quotes, so value
                // stays "" and the default applies at the end.
                if(len<=2) break;
                j=s2.indexOf(quot,1);
                // j >= 2 requires at least one character between the quotes.
                if(j>=2) {
                          value=s2.substring(1,j).trim();
                        } else {
                          value="";
                }
                break;
              }
            }
      }
    }
    if(value==null || value.trim().length()==0)  value=v;
    return(value);
  }

  public int getValue(String pt, String s){
    return( getValue(pt, s, 0) );
  }

  /**
   * Collects digits, '-' and '.' after the first '=' that follows pt. A '/' or ';' stops the scan,
   * a space or quote stops it only once something was collected, and any other character is
   * skipped. rows="25" gives 25 and x=-3; gives -3, while size=1.5 collects 1.5, which
   * Integer.parseInt rejects, so dv is returned.
   */
  public int getValue(String pt, String s, int dv){
    char m;
    int value=0,i,j;
    String v="";
    if(s==null) s=getPropertyLine(pt);  // null: read it from the property file
    i=s.indexOf(pt);
    if(i>=0) {
      j=s.indexOf('=',i);
      if(j>=0) {
            s=s.substring(j);
            for(i=0;i<s.length();i++) {
              m=s.charAt(i);
              if((m>='0' && m<='9') || m=='-' || m=='.') {
                v=v+m;
              } else if(m=='/' || m==';') {
                    break;
              } else if(m==' ' || m=='\"' || m=='\'') {
                    if(v.length()>0) break;
              }
            }
          if(v.length()>0) {
            try {
                  value=Integer.parseInt(v);
            } catch(NumberFormatException e) { value=dv;}
            } else {
                  value=dv;
          }
      } else {
            value=dv;
      }
    } else {
      value=dv;
    }
    return(value);
  }
  public String getNumericString(String n){
    return( getNumericString(n, -1, null));
  }
  public String getNumericString(String n, String dv){
    return( getNumericString(n, -1, dv));
  }
  /**
   * Keeps digits and dots in order, keeps a '-' only when it is the first or last character and
   * moves it to the front, and skips other characters such as commas. The scan stops at a space,
   * quote or ';' once something was collected. "1,234.50-" gives "-1234.50", and an empty result
   * or a lone "-" or "." gives dv, which may be null.
   */
  public String getNumericString(String n, int dplc, String dv){
    String value="";
    char m;
    int len,i;
    if(n==null) return(dv);
    for(i=0;i<n.length();i++) {
        m=n.charAt(i);
        if((m>='0' && m<='9') || m=='-' || m=='.') {
              if(m=='-') {
                if(i==0 || i==n.length()-1) {
                  value=m+value;
                }
              } else {
                value=value+m;
              }
        } else if(m==' ' || m=='\"' || m=='\'' || m==';') {
              if(value.length()>0) break;
        }
    }
    len=value.length();
    if(len==1 && (value.charAt(0)=='-' || value.charAt(0)=='.')) return(dv);
    if(len==0) return(dv);
    return(value);
  }
  /**
   * Same scan, but a '.' is kept only when dplc is positive. With dplc 0, "12.5" gives "125"
   * because the dot is skipped rather than ending the scan.
   */
  public String getNumericString1(String n, int dplc, String dv){
    String values="";
    char m;
    int len,i;
    if(n==null) return(dv);
    for(i=0;i<n.length();i++) {
        m=n.charAt(i);
        if((m>='0' && m<='9') || m=='-' || (m=='.' && dplc > 0)) {
              if(m=='-') {
                if(i==0 || i==n.length()-1) {
                  values=m+values;
                }
              } else {
                values=values+m;
              }
        } else if(m==' ' || m=='\"' || m=='\'' || m==';') {
              if(values.length()>0) break;
        }
    }
    len=values.length();
    if(len==1 && (values.charAt(0)=='-' || values.charAt(0)=='.')) return(dv);
    if(len==0) return(dv);
    return(values);
  }
  public void resetNumericFieldValue(String[][] r, int[] nfi){
    resetNumericFieldValue(r, nfi, null, null);
  }

  public void resetNumericFieldValue(String[][] r, int[] nfi, int[] dplc) {
    resetNumericFieldValue(r, nfi, dplc, null);
  }

  /**
   * Uses "0" as the default for values that yield no digits.
   */
  public void resetNumericFieldValue(String[][] r, int[] nfi, int[] dplc, String[] pic) {
    resetNumericFieldValue(r, nfi, dplc, pic, "0");
  }

  /**
   * nfi[j] == 0 marks column j for normalising, and every cell in such a column must be non-null.
   * Cells without a dot go through getNumericString with dv. Cells with a dot change only when
   * both dplc and pic are given. With dplc[j] 0 and a dot in pic[j] all dots are removed ("12.00"
   * becomes "1200"). With dplc[j] 0 and no dot in pic[j] the value is cut at the dot ("12.75"
   * becomes "12"). Otherwise getNumericString1 rebuilds it.
   */
  public void resetNumericFieldValue(String[][] r, int[] nfi, int[] dplc, String[] pic, String dv){
    int i,j;
    String value="";
    for(j=0;j<nfi.length;j++){
        if(nfi[j]==0) {
            for(i=0;i<r.length;i++){
              if(r[i][j].indexOf(".") >= 0 ) {
                  if (dplc != null && pic != null) {
                    if (dplc[j] == 0) {
                          if (pic[j].indexOf(".") >= 0) {
                            r[i][j] = mrcReplace(r[i][j],".","");
                          } else {
                            r[i][j] = r[i][j].substring(0, r[i][j].indexOf("."));
                          }
                    } else {
                        r[i][j] = getNumericString1(r[i][j].trim(), dplc[j], dv);
                    }
                  }
              } else {
                  value=getNumericString(r[i][j].trim(), dv);
                  r[i][j] = value;
              }
              if(r[i][j] == null)
                  r[i][j] = dv;
            }
        }
    }
  }

  //return a specific number characters of a string beginning with a specific position
  public String sst(String v, int l1, int l2){
    // Positions are 1-based, and l1 of 0 or less counts as 1. A start past the end gives "", and a
    // length past the end gives the tail; sst("ABCDEF", 2, 3) gives "BCD".
    int s, e;
    s = (l1 > 0) ? l1 - 1 : 0;
    e = s + l2;
    if(v.length() <= s){
        v = "";
    }else if(v.length() <= e){
        v = v.substring(s);
    }else{
        v = v.substring(s, e);
    }
    return v;
  }
  
	/**
	 * Compares s1 with s2 under relation rl, as text when dataType is 1 and as doubles when it is
	 * 0; null on either side returns false. Both sides are trimmed, and a blank side becomes a
	 * single space, which is also what a *BLANK token means. SW and CT test prefix and containment
	 * for any data type, and RD and CH always pass. For any other dataType, the remaining
	 * relations fall through to true.
	 */
	public boolean checkValidValues(String s1, String rl, String s2, int dataType) {
		boolean result = true;
		if (s1 == null) { return false; }
		if (s2 == null) { return false; }
		
		s1 = s1.trim();
		s2 = s2.trim();
		if (s1.length() == 0) s1 = " ";
		if (s2.length() == 0) s2 = " ";
		
		rl = rl.toUpperCase();		
		if (rl.equals("SW")) {
			// Any occurrence of *BLANK in s2 turns the whole prefix into a single space.
			if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) s2 = " ";
			return s1.startsWith(s2);
		} else if (rl.equals("CT")) {
			if (s1.indexOf(s2) >= 0) { return true; }
			return false;
		} else if (rl.equals("RD") || rl.equals("CH")){
			return true;
		} else if (dataType == 1) {
			if (rl.equals("LS") || rl.equals("RG") || rl.equals("NS") || rl.equals("NR")) {
				String[] val = (String[])null;
				int size = 0;
				if (s2 != null && s2.length() > 0) {
					// Tokens are split on spaces. getTokens already turned a token that is exactly
					// *BLANK into a space, and the loop below also replaces tokens containing
					// *BLANK in any letter case.
					val = getTokens(s2.trim()," ");
					size = val.length;
				}
				if (size < 2 || val == null) {
					return false;
				}
				
				for (int i = 0; i < size; i++) {
					if (val[i].toUpperCase().indexOf("*BLANK") >= 0) val[i] = " ";
				}
				
				if (s1.trim().length() == 0) s1 = " ";
				// LS passes when s1 equals any token. getCompareResult receives the sign from
				// compareTo and compares it with 0.0, so EQ means compareTo returned 0.
				if (rl.equals("LS")) {
					rl = "EQ";
					result = false;
					for (int i = 0; i < size; i++) {
						if (getCompareResult(rl,s1.compareTo(val[i]),0.0)) {
							result = true;
							break;
						}
	        		} 
				} else if (rl.equals("RG")) {
					// The range must be in order after trailing spaces are trimmed, and s1 must
					// lie within both ends inclusive. s1 "B" with s2 "A C" passes, "D" fails, and
					// a reversed range such as "C A" fails every input.
					String d11 = rightTrim(val[0]);
					String d22 = rightTrim(val[1]);
					result = d11.compareTo(d22) <= 0;
					if (result && (!getCompareResult("GE",s1.compareTo(d11),0.0) || !getCompareResult("LE",s1.compareTo(d22),0.0))) {
						result = false;
					}
				} else if (rl.equals("NS")) {
					rl = "NE";
						for (int i = 0; i < size; i++) {
							if (getCompareResult("EQ",s1.compareTo(val[i]),0.0)) {
								result = false;
								break;
							}
						}
				} else if (rl.equals("NR")) {
					// Passes when s1 sorts below the low end or above the high end; a reversed
					// range fails.
					String d11 = rightTrim(val[0]);
					String d22 = rightTrim(val[1]);
					result = d11.compareTo(d22) <= 0;
					if (result) {
						if (getCompareResult("LT",s1.compareTo(d11),0.0) || getCompareResult("GT",s1.compareTo(d22),0.0)) {
						} else {
							result = false;
						}
					}
				}
			} else {
				// Other relations compare the text order of s1 and s2 through the compareTo sign,
				// so "b" GT "a" is true because compareTo returns a positive value.
				if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) s2 = " ";
				return getCompareResult(rl,s1.compareTo(s2),0.0);
			}
		} else if (dataType == 0) {
			// s1 must parse as a double. A blank s1, now a single space, leaves d1 at 0.0.
			double d1=0.0d, d2=0.0d;
			if (s1.trim().length() > 0) {
				d1 = (new Double(s1.trim())).doubleValue();
			}
			if (rl.equals("LS") || rl.equals("RG") || rl.equals("NS") || rl.equals("NR")) {
				// Every token that is not *BLANK must parse as a double.
				String[] values = getTokens(s2," ");
				int count = values.length;
				if (count < 2) { return false; }
				double[] dbv = new double[count];
				for (int i = 0; i < count; i++) {
					if (values[i].indexOf("*BLANK") < 0 && values[i].indexOf("*blank") < 0) {
						dbv[i] = (new Double(values[i])).doubleValue();
					} else {
						// When s1 is blank, a *BLANK token and d1 are both set to the same value,
						// so a blank input equals a *BLANK entry and sits exactly on a *BLANK
						// range bound. With a non-blank s1, a *BLANK bound stays 0.0.
						if (s1.trim().length() == 0) {
							d1 = 0.000011d;
							dbv[i] = d1;
						}
					}
				}
				
				if (rl.equals("RG")) {				
					// RG is inclusive at both ends and NR passes only outside them; ranges use
					// only the first two tokens.
					if (d1 >= dbv[0] && d1 <= dbv[1]) return true;
					return false;
				} else if (rl.equals("NR")) {
					if (d1 < dbv[0] || d1 > dbv[1]) return true;
					return false;
				} else if (rl.equals("LS")) {
					// LS passes on an exact double match with any token. NS falls through to the
					// final return of true when no token matches.
					for (int i = 0; i < count; i++) {
						if (d1 == dbv[i]) return true;
						else continue;
					}
					return false;
				} else if (rl.equals("NS")) {
					for (int i = 0; i < count; i++) {
						if (d1 == dbv[i]) return false;
					}
				}				
			} else {
				// Against a *BLANK condition, any relation passes exactly when s1 is non-blank.
				if (s2.indexOf("*BLANK") >= 0 || s2.indexOf("*blank") >= 0) {
					if (s1.trim().length() == 0) return false;
					return true;
				}
				// A blank s1 fails every other numeric relation.
				if (s1.trim().length() == 0) {
					return false;
				}
				if (s2.trim().length() > 0) {
					d2 = (new Double(s2.trim())).doubleValue();
				}
				// A blank s2 leaves d2 at 0.0.
				return getCompareResult(rl,d1,d2);
			}
		}
		return result;
	}

	/**
	 * Text form of checkValidValues.
	 */
	public boolean comp(String s1, String rl, String s2) {
		return checkValidValues(s1,rl,s2,1);
	}

	/**
	 * The doubles become text by string concatenation, so 1.0 arrives as "1.0" and is parsed back.
	 */
	public boolean comp(double d1, String rl, double d2) {
		return checkValidValues(""+d1, rl, ""+d2,0);
	}

	public boolean compx(String s1, String rl, String s2) {
		return checkValidValues(s1,rl,s2,1);
	}

	public boolean compx(double d1, String rl, String s2) {
		return checkValidValues(""+d1, rl, s2,0);
	}

	/**
	 * Compares value with value1 for six relations, plus NG treated as LE and NL treated as GE;
	 * any other code returns false. Text callers pass a compareTo result as value and 0.0 as
	 * value1.
	 */
	boolean getCompareResult(String rls, double value, double value1) {
		if (rls.equals("EQ")) {
			if (value == value1) return true;
			return false;
		} else if (rls.equals("GE")) {
			if (value >= value1) return true;
			return false;
		} else if (rls.equals("GT")) {
			if (value > value1) return true;
			return false;
		} else if (rls.equals("LE")) {
			if (value <= value1) return true;
			return false;
		} else if (rls.equals("LT")) {
			if (value < value1) return true;
			return false;
		} else if (rls.equals("NE")) {
			if (value != value1) return true;
			return false;
		} else if (rls.equals("NG")) {
			if (value <= value1) return true;
			return false;
		} else if (rls.equals("NL")) {
			if (value >= value1) return true;
			return false;
		} else {
			return false;
		}
	}

	/**
	 * StringTokenizer treats every character of sep as a delimiter and merges runs of them. "A  B"
	 * gives two tokens, and an empty or all-delimiter list gives a zero-length array. Each token
	 * goes through getBlank, so *BLANK or a blank token becomes a single space.
	 */
	public String[] getTokens(String list, String sep) {
		StringTokenizer stk = new StringTokenizer(list.trim(),sep);
		int count = stk.countTokens();
		String[] values = new String[count];
		for (int i = 0; i < count; i++) {
			values[i] = getBlank(stk.nextToken());
		}		
		return values;
	}

	/**
	 * Returns the first character of delims that does not occur in strVal, or delims unchanged
	 * when every character occurs; "a,b" with ",;|" gives ";".
	 */
	public String getDelimiter(String strVal, String delims) {
		for (int i = 0; i < delims.length(); i++) {
			String cs = delims.charAt(i)+"";
			if (strVal.indexOf(cs) < 0) {
				delims = cs;
				break;
			}
		}
		return delims;
	}

	/**
	 * With dec 0 the value is rounded half away from zero by adding ±0.5 and truncating toward
	 * zero, so 2.5 gives "3", -2.5 gives "-3" and 2.4 gives "2". With dec above 0,
	 * BigDecimal.valueOf works from the double's shortest decimal text, so 1.005 rounds HALF_UP to
	 * "1.01".
	 */
	public String getBigDecimal(double val, int dec) {
		double half = (val >= 0) ? 0.5d : -0.5d;
		if (dec == 0) {
			val += half;
			return ""+new BigDecimal(val).setScale(0, RoundingMode.DOWN);
		}
		String result = "";
		BigDecimal bd = BigDecimal.valueOf(val).setScale(dec, RoundingMode.HALF_UP);
		result = ""+bd;
		return result;
	}

	/**
	 * Values without any '_' or '*' are returned at once. Otherwise each token is replaced in this
	 * fixed order, and *BLANK becomes a space, so "AMP_x" becomes "&x" and "SPC_*BLANK" becomes
	 * two spaces.
	 */
	public String getCalcStr(String s) {
		if (s == null) return s;
		if (s.indexOf("_") < 0 && s.indexOf("*") < 0) { return s; }
		if (s.indexOf("AMP_") >= 0) { s = mrcReplace(s,"AMP_","&"); }
		if (s.indexOf("PCT_") >= 0) { s = mrcReplace(s,"PCT_","%"); }
		if (s.indexOf("CLN_") >= 0) { s = mrcReplace(s,"CLN_",":"); }
		if (s.indexOf("PLS_") >= 0) { s = mrcReplace(s,"PLS_","+"); }
		if (s.indexOf("SPC_") >= 0) { s = mrcReplace(s,"SPC_"," "); }
		if (s.indexOf("MLS_") >= 0) { s = mrcReplace(s,"MLS_","-"); }
		if (s.indexOf("LPR_") >= 0) { s = mrcReplace(s,"LPR_","("); }
		if (s.indexOf("RPR_") >= 0) { s = mrcReplace(s,"RPR_",")"); }
		if (s.indexOf("*BLANK") >= 0) { s = mrcReplace(s,"*BLANK"," "); }
		return s;		
	}

	public BufferedReader getBufferedReader(String filename) {
		return getBufferedReader(null,filename);
	}

	/**
	 * libname is stored in the library field first, so getInputStream also tries library/filename
	 * on the classpath. After the name as given, a name without a dot is retried with .html, and
	 * with a non-empty libname that name is then tried under libname/. For LIB and page the tries
	 * are page, page.html and LIB/page.html, each with getInputStream's own variants. If all fail,
	 * a not-found line goes to pw when pw is set.
	 */
	public BufferedReader getBufferedReader(String libname, String filename) {		
		library = libname; 
		ClassLoader cl = getClass().getClassLoader();
		BufferedReader br = getBufferedReader1(cl, filename);
		String filename1 = filename;
		if (br == null) {
			if (libname != null && libname.length() != 0) {
				if (filename.indexOf(".") < 0) {
					filename = filename+".html";
					br = getBufferedReader1(cl, filename);
					if (br == null && libname.length() > 0) {
						filename = libname+"/"+filename;
						br = getBufferedReader1(cl, filename);
					}
				} else {
					if (libname.length() > 0) {
						filename = libname+"/"+filename;
						br = getBufferedReader1(cl, filename);
					}
				}
			} else {
				if (filename.indexOf(".") < 0) {
					filename = filename+".html";
					br = getBufferedReader1(cl, filename);
				}
			}
		}
		if (br == null && pw != null) pw.println("File "+filename1+" not found.");
		return br;
	}

	/**
	 * Returns null when the resource is not found. The reader decodes with the platform default
	 * charset because no charset is given.
	 */
	public BufferedReader getBufferedReader1(ClassLoader cl, String filename) {
		InputStream in = getInputStream(cl, filename);
		BufferedReader br = null;
		if (in != null) br = new BufferedReader(new InputStreamReader(in));
		return br;
	}

	/**
	 * Removes only trailing ' ' characters, so tabs stay. Null or an all-space string gives "",
	 * and "ab  " gives "ab".
	 */
	public String rightTrim(String s) {
		String result = "";
		if (s != null) {
			for (int i = s.length()-1; i >= 0; i--) {
				char c = s.charAt(i);
				if (c != ' ') {
					result=s.substring(0,i+1);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * This overload ignores temp1 and temp2 and passes null dbName and table_names, so the
	 * first-table override never applies through it.
	 */
	public String getSqlStatement(int DBType, Connection connection, String[] fieldName, String[] libName, String[] tableName, String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation, String[] temp1, String[] temp2) {
		return getSqlStatement(DBType, connection, fieldName, libName, tableName, condition, keyFieldName, sortType, isCalculation, null, null, null);
	}

	/**
	 * For DBType 2 with table_names, libName[0] and tableName[0] of the caller's arrays are
	 * overwritten. Calculated fields are left out of the select list, tables are listed as
	 * lib.table, and for DBType 2 the first table loses its library qualifier. Fields {A, B} with
	 * isCalculation {false, true}, library L, table T, DBType 0 and no conditions or keys give
	 * SELECT A FROM L.T OPTIMIZE FOR  100 ROWS.
	 */
	public String getSqlStatement(int DBType, Connection connection, String[] fieldName, String[] libName, String[] tableName, String[] condition, String[] keyFieldName, String[] sortType, boolean[] isCalculation, String dbName, String table_names, String temp) {
		if (DBType == 2 && table_names != null && table_names.trim().length() != 0) {
			libName[0] = dbName;
			tableName[0] = table_names;
		}
		
		String select = "SELECT";
    	String from = "FROM";
    	String newsqlStatement = "";
    	int i = 0;
    	
    	newsqlStatement += select; 
    	for (i = 0; i < fieldName.length; i++) {
    		if (!isCalculation[i]) {
    			// A comma is added only once the statement is longer than the bare SELECT, that
    			// is, from the second selected field on.
    			if (newsqlStatement.length() > select.length()) newsqlStatement += ",";
    			newsqlStatement += " "+fieldName[i].trim();
    		}
    	}
    	newsqlStatement += " "+from;
    	
    	for (i = 0; i < libName.length; i++) {
    		if (i > 0) newsqlStatement += ",";
    		newsqlStatement += " "+libName[i].trim()+"."+tableName[i].trim();
    	}
    	
    	if (DBType == 2) newsqlStatement = mrcReplace(newsqlStatement,libName[0]+"."+tableName[0],tableName[0]);
    	return getNewSqlStatement(DBType,true,newsqlStatement, condition, keyFieldName, sortType);
	}

	String getNewSqlStatement(boolean needWhere, String newsqlStatement, String[] condition, String[] keyFieldName, String[] sortType) {
		return getNewSqlStatement(0,needWhere,newsqlStatement,condition,keyFieldName,sortType);
	}

	/**
	 * Appends the conditions, then the ORDER BY list, then the OPTIMIZE FOR clause for every
	 * DBType except 2. Conditions are used only when condition[0] is non-empty, and later empty
	 * entries are skipped. needWhere false means the statement already has a WHERE, so the
	 * conditions are joined to it with AND. Conditions {A=1, B=2} with needWhere true add " WHERE
	 * A=1 AND B=2".
	 */
	String getNewSqlStatement(int DBType, boolean needWhere, String newsqlStatement, String[] condition, String[] keyFieldName, String[] sortType) {
		String where = "WHERE";
    	String orderby = "ORDER BY";
    	int i = 0;
    	String wherePhase = "";
    	
    	if (condition != null && condition[0] != null && condition[0].length() > 0) {
    		if (needWhere) wherePhase += " "+where;
    		else wherePhase += " AND";
    		for (i = 0; i < condition.length; i++) {
    			if (condition[i] == null || condition[i].length() <= 0) continue;
    			if (i > 0) wherePhase += " AND";
    			wherePhase += " "+condition[i].trim();
    		}
    	}
    	newsqlStatement += wherePhase;
    	
    	// When MrcSQLStmt.hasKeyName accepts keyFieldName, each non-null key name is listed with
    	// its sortType entry, separated by commas. Null names are skipped, and sortType needs an
    	// entry for every index.
    	if (MrcSQLStmt.hasKeyName(keyFieldName)) {
    		newsqlStatement += " "+orderby;

    		String sort="";
    		String[] orderbyPhase1 = new String[keyFieldName.length];
    		String[] orderbyPhase2 = new String[keyFieldName.length];
			int kk=0,ll=0;
			
    		if (wherePhase.length() > 0) {
    			for (i = 0; i < keyFieldName.length; i++) {
    				sort = " "+sortType[i];
					if (keyFieldName[i] == null) continue;
					orderbyPhase2[ll++]=" "+keyFieldName[i].trim()+sort;
				}
    			for (i = 0; i < kk; i++) {
    				if (i > 0) newsqlStatement += ",";
    				newsqlStatement += orderbyPhase1[i];
    			}
    			if (kk > 0 && ll > 0) newsqlStatement += ",";
    			for (i = 0; i < ll; i++) {
    				if (i > 0) newsqlStatement += ",";
    				newsqlStatement += orderbyPhase2[i];
    			}
    		} else {
	    		for (i = 0; i < keyFieldName.length; i++) {
	    			if (keyFieldName[i] == null) continue;
	    			newsqlStatement += " "+keyFieldName[i].trim()+" "+sortType[i]+",";
	    		}
	    		// Cuts off the trailing comma left by the last key.
	    		if (newsqlStatement.charAt(newsqlStatement.length()-1) == ',') newsqlStatement = newsqlStatement.substring(0,newsqlStatement.length()-1);
    		}
    	}
    	// The two spaces inside this clause belong to it. insertCondition and resetOrderbySql find
    	// the clause by searching for " OPTIMIZE FOR ".
    	if (DBType != 2) newsqlStatement += " OPTIMIZE FOR  100 ROWS";
    	return newsqlStatement; 
	}

	/**
	 * Overload for DBType 0 without a table list; temp1 is ignored.
	 */
	public String getSqlStatement1(String[] selectedFields,int[] dataType, boolean[] isCalculation,String primaryTable,boolean isJoined,String[] joinedTables,String joinType,String[] joinConditions, String[] fieldConditions,String[] keyFieldName, String[] keyConditions,String[] sortType, String[] temp1) {
		return getSqlStatement1(0,selectedFields,dataType,isCalculation,primaryTable,isJoined,joinedTables,joinType,joinConditions,fieldConditions,keyFieldName,keyConditions,sortType,null);
	}

	/**
	 * A comma-separated table_names replaces the primary table with alias T01 and writes the
	 * joined tables, aliased T02, T03 and so on, into the caller's joinedTables array, which must
	 * be long enough. For DBType 2 without a list, each table keeps only the text after its first
	 * dot, so LIB.TAB T01 becomes TAB T01. Each join is emitted as joinType table ON condition.
	 */
	public String getSqlStatement1(int DBType, String[] selectedFields,int[] dataType, boolean[] isCalculation,String primaryTable,boolean isJoined,String[] joinedTables,String joinType,String[] joinConditions, String[] fieldConditions,String[] keyFieldName, String[] keyConditions,String[] sortType, String table_names) {
		if (table_names != null && table_names.trim().length() != 0) {
			String[] tables = getTokens(table_names.trim(),",");
			primaryTable = tables[0]+" T01";
			for (int i = 1; i < tables.length; i++) {
				joinedTables[i-1] = tables[i]+" "+getTableAlias("T",i+1);
			}
		} else if (DBType == 2) {
			primaryTable = getSubstring(primaryTable,null,".");
			if (isJoined) {
				for (int i = 0; i < joinedTables.length; i++) {
					joinedTables[i] = getSubstring(joinedTables[i],null,".");
				}
			}
		}
		String result = "SELECT";
		for (int i = 0; i < selectedFields.length; i++) {
			if (i > 0) result += ",";
			result += " "+selectedFields[i];
		}
		result += " FROM "+primaryTable.trim()+" ";
		if (isJoined) {
			for (int i = 0; i < joinedTables.length; i++) {
				result += joinType.trim()+" "+joinedTables[i].trim()+" ON "+joinConditions[i].trim()+" ";
			}
		}
		
		boolean needWhere = true;
		// Join the non-empty field conditions into one WHERE clause, dropping a trailing AND/OR.
		if (fieldConditions != null) {
			String result1 = "";
			for (int i = 0; i < fieldConditions.length; i++ ) {
				if (fieldConditions[i] != null && fieldConditions[i].length() > 0) {
					result1 += fieldConditions[i].trim()+" ";
					needWhere = false;
				}
			}
			result1 = result1.trim();
			// A trailing AND is cut with the space before it (four characters) and a trailing OR
			// likewise (three characters), so "A=1 AND B=2 AND" becomes "A=1 AND B=2". Once any
			// condition was added, needWhere turns false and the key conditions are joined with
			// AND.
			if (result1.endsWith("AND")) result1 = result1.substring(0,result1.length()-4);
			if (result1.endsWith("OR")) result1 = result1.substring(0,result1.length()-3);
			if (!needWhere) result += "WHERE ("+result1+") ";
		}
		return getNewSqlStatement(DBType, needWhere, result, keyConditions, keyFieldName, sortType);
	}

	/**
	 * A null criteriaByField means no value is taken as an expression, and string comparisons
	 * ignore case.
	 */
	public String[] getFieldConditions(String[][] sqlWhere,String[] selectedFields,int[] dataType,int[] length) {
		return getFieldConditions(sqlWhere,selectedFields,dataType,length,null);
	}

	public String[] getFieldConditions(String[][] sqlWhere,String[] selectedFields,int[] dataType,int[] length, boolean[] criteriaByField) {
		return getFieldConditions(sqlWhere,selectedFields,dataType,length,criteriaByField,false);
	}
  /**
   * Each sqlWhere row holds the field (optionally qualified), the relation, the value and the
   * connector AND or OR. The part after the first dot is looked up in selectedFields to find the
   * data type, so every condition field must be among the selected fields. OB rows yield "". A row
   * {T01.CITY, EQ, AB, AND} on a string column, case-insensitive and not MS_ACCESS, gives
   * UPPER(T01.CITY)=UPPER('AB') AND.
   */
  public String[] getFieldConditions(String[][] sqlWhere, String[] selectedFields, int[] dataType, int[] length, boolean[] criteriaByField, boolean caseSensitive) {
      int count = sqlWhere.length;
      if(criteriaByField == null)
          criteriaByField = new boolean[count];
      String[] result = new String[count];
      for (int i=0; i<count; i++) {
          String fname = sqlWhere[i][0];
          int pos = fname.indexOf(".");
          pos = (pos>=0)?pos:-1;
          int index = getField_Index(selectedFields, fname.substring(pos+1));
          String rls = sqlWhere[i][1].toUpperCase();
          // GT GE EQ NE LE LT LS NS RG NR SW CT MS OB
          if (rls.equals("OB")) {
              result[i] = "";
          }
          else if (rls.equals("RG") || rls.equals("NR")) {
              result[i] = getRangeString(sqlWhere[i][0], rls, sqlWhere[i][2], dataType[index], caseSensitive, criteriaByField[i]);
          }
          else if (rls.equals("LS") || rls.equals("NS")) {
              result[i] = getListString(sqlWhere[i][0], rls, sqlWhere[i][2], dataType[index], caseSensitive, criteriaByField[i]);
          }
          else if (rls.equals("SW") || rls.equals("CT") || rls.equals("MS")) {
              result[i] = getMaskString(sqlWhere[i][0], rls, sqlWhere[i][2], dataType[index], caseSensitive, criteriaByField[i]);
          }
          else {
              result[i] = getRelationString(sqlWhere[i][0], rls, sqlWhere[i][2], dataType[index], caseSensitive, criteriaByField[i]);
          }

      }

      // The connector is appended to every non-empty condition except the last row's, so a row's
      // connector links it to the next row. A connector left dangling when the last row is empty
      // is removed later by getSqlStatement1.
      for (int i=0; i<count-1; i++) {
          if (result[i].length() > 0) {
              result[i] = result[i] + " " + sqlWhere[i][3];
          }
      }
      return result;
  }

  /**
   * Null, *BLANK or an all-whitespace value becomes a single space, so a blank search value turns
   * into the literal ' ' rather than ''.
   */
  String getBlank(String value) {
      if (value == null || value.equals("*BLANK")) value = " ";
      return (value.trim().length() == 0) ? " " : value;
  }

  /**
   * Numeric columns and expression criteria get no quotes, and literals have their single quotes
   * doubled. An empty value returns "", so no condition is added. Field QTY, numeric, GE 10 gives
   * QTY>=10. For a case-insensitive string column both sides are wrapped in UPPER().
   */
  String getRelationString(String field, String rls, String value, int type, boolean caseSensitive, boolean criteriaByField) {
      String quote = (type == 0 || criteriaByField)? "" : "'";

      if (value == null || value.length() <= 0) return "";

      value = quote + mrcReplace(getBlank(value), "'", "''") + quote;

      if(type == 1 && !caseSensitive && driverIndex != Platform.MS_ACCESS) {
          field = "UPPER("+field+")";
          value = "UPPER("+value+")";
      }

      return field + getRelationship(rls) + value;
  }

  // range value separated by a space
  String getRangeString(String field, String rls, String range, int type, boolean caseSensitive, boolean criteriaByField) {
      // The range is split at its first space: the part before it is the low end and the trimmed
      // rest is the high end. Without a space the result is "". For case-insensitive strings only
      // the field gets UPPER(), while the literals are upper-cased in Java. "A Z" with NR on
      // string field F gives UPPER(F) NOT BETWEEN 'A' AND 'Z'.
      String quote = (type == 0 || criteriaByField)? "" : "'";
      String result="";
      range = range.trim();
      int seppos = range.indexOf(" ");
      if (seppos >= 0) {
          String value1 = quote + mrcReplace(getBlank(range.substring(0, seppos).trim()), "'", "''") + quote;
          String value2 = quote + mrcReplace(getBlank(range.substring(seppos).trim()), "'", "''") + quote;

          if(type == 1 && !caseSensitive && driverIndex != Platform.MS_ACCESS) {
              field = "UPPER("+field+")";
              value1 = value1.toUpperCase();
              value2 = value2.toUpperCase();
          }

          if (rls.equals("NR")) {
              result = field + " NOT " + "BETWEEN " + value1 + " AND " + value2;
          }
          else {
              result = field + " " + "BETWEEN " + value1 + " AND " + value2;
          }
      }
      return result;
  }

  // list value separated by a space
  String getListString(String field, String rls, String list, int type, boolean caseSensitive, boolean criteriaByField) {
      // Each space-separated token becomes a literal with quotes doubled, and blank or *BLANK
      // becomes ' '. The literals go into an IN or NOT IN list, so "1 2 3" on numeric field F with
      // LS gives F IN (1,2,3). Case-insensitive string lists upper-case the literals in Java, as
      // getRangeString does.
      String quote = (type == 0 || criteriaByField)? "" : "'";
      String result="";

      if (list == null || list.length() == 0) return "";

      list = list.trim();
      StringTokenizer stk = new StringTokenizer(list, " ");
      int count = stk.countTokens();
      String[] values = new String[count];
      for (int i=0; i<count; i++) {
          values[i] = quote + mrcReplace(getBlank(stk.nextToken()), "'", "''") + quote;
      }

      if(type == 1 && !caseSensitive && driverIndex != Platform.MS_ACCESS) {
          field = "UPPER("+field+")";
          for (int i=0; i<count; i++)
              values[i] = values[i].toUpperCase();
      }

      for (int i=0; i<count; i++) {
          result = result + values[i] +",";
      }
      result = result.substring(0, result.length()-1);

      if (rls.equals("NS")) {
          result = field + " NOT IN (" + result + ")";
      }
      else {
          result = field + " IN (" + result + ")";
      }

      return result;
  }

  /**
   * Only string fields with a non-blank value produce a condition; "AB" on F gives F LIKE 'AB%'.
   */
  String getStartsWithString(String field, String strwth, int type) {
      String result="";
      if (type == 1 && (strwth != null && strwth.trim().length() > 0)) {
          result = field + " " + "LIKE '" + mrcReplace(getBlank(strwth), "'", "''") + "%'";
      }
      return result;
  }

String prepareMaskString(String fValue, boolean isNumber, boolean withLike,  boolean caseSensitive, boolean criteriaByField) {
	  if (fValue == null || fValue.length() == 0 || isNumber)
	  return fValue;

	  int fValueLen = fValue.length();
	  String quot = (isNumber || criteriaByField)? "" : "'";

	  char fc = fValue.charAt(0);
	  char lc = fValue.charAt(fValueLen-1);
	  String escapeStr = "";
	  char escapeChar = '\'';
	  String result="";


	  // escape % and _ with an escape char
	  if (fValue.indexOf("%") >= 0 || fValue.indexOf("_") >= 0) {

		  escapeChar = getEscapeChar(fValue);

		  if (escapeChar == ' ')
		  return "";

		  fValue = mrcReplace(fValue, "%", escapeChar + "%");
		  fValue = mrcReplace(fValue, "_", escapeChar + "_");
		  escapeStr = " ESCAPE '" + escapeChar + "'";
	  }

	  // double single quotes
	  fValue = mrcReplace(fValue, "'", "''");
	  if (fc == '*' || lc == '*' || fValue.indexOf("?") >= 0) {
		  fValueLen = fValue.length();

		  String newString = "";

		  for (int i = 0; i < fValueLen; i++) {
			  char c = fValue.charAt(i);

			  switch (c) {
			  case '*':
				  if (i == 0 || i == fValueLen - 1)
				  newString += "%";
				  else
				  newString += c;
				  break;
			  case '?':
				  newString += "_";
				  break;
			  default: newString += c;
			  }
		  }

		  fValue = rightTrim(newString);
	  }

	  if (withLike) {
		  if (caseSensitive || driverIndex == Platform.MS_ACCESS)
		  fValue = " LIKE " + quot + fValue + quot + escapeStr;
		  else
		  fValue = " LIKE UPPER(" + quot + fValue + quot + ")" + escapeStr;
	  }
	  else {
		  if (caseSensitive || driverIndex == Platform.MS_ACCESS)
		  fValue = quot + fValue + quot + escapeStr;
		  else
		  fValue = "UPPER(" + quot + fValue + quot + ")" + escapeStr;
	  }

	  return fValue;
}

  char getEscapeChar(String fValue) {
      // pick an escape char that does not occur in the value; ' ' if none is free
      char escapeChar = ' ';
      if (fValue.indexOf("%") >= 0 || fValue.indexOf("_") >= 0) {
          if (fValue.indexOf("@") < 0) {
              escapeChar = '@';
          }
          else if (fValue.indexOf("^") < 0) {
              escapeChar = '^';
          }
          else if (fValue.indexOf("~") < 0) {
              escapeChar = '~';
          }
          else if (fValue.indexOf("#") < 0) {
              escapeChar = '#';
          }
      }
      return escapeChar;
  }

  String getMaskString(String field, String rls, String fValue, int type, boolean caseSensitive, boolean criteriaByField) {
      String quote = (type == 0 || criteriaByField)? "" : "'";

      String escapeStr = "";
      char escapeChar = '\'';
      String result="";

      if (fValue == null || fValue.length() == 0 || type != 1) return "";
      String fValue1 = fValue;

      // escape % and _ with an escape char
      if (fValue.indexOf("%") >= 0 || fValue.indexOf("_") >= 0) {

          escapeChar = getEscapeChar(fValue);
          if (escapeChar == ' ') return "";

          fValue = mrcReplace(fValue, "%", escapeChar + "%");
          fValue = mrcReplace(fValue, "_", escapeChar + "_");
          escapeStr = " ESCAPE '" + escapeChar + "'";
      }
      fValue = mrcReplace(fValue, "'", "''" );

      if(rls.equals("CT")) {
          if(type == 1 && !caseSensitive && driverIndex != Platform.MS_ACCESS) {
              result += "UPPER(" + field + ")" + " LIKE UPPER('%" + fValue + "%')" + escapeStr;
           }
           else {
              result += field + " LIKE '%" + fValue + "%'" + escapeStr;
           }
      }
      else if(rls.equals("SW")) {
          if(type == 1 && !caseSensitive && driverIndex != Platform.MS_ACCESS) {
              result += "UPPER(" + field + ")" + " LIKE UPPER('" + fValue + "%')" + escapeStr;
           }
           else {
              result += field + " LIKE '" + fValue + "%'" + escapeStr;
           }
      }
      else {
          if(type == 1 && !caseSensitive && driverIndex != Platform.MS_ACCESS) {
               result += "UPPER(" + field + ") " + prepareMaskString(fValue1, false, true, caseSensitive, criteriaByField);
           }
           else {
               result += field + " LIKE " + prepareMaskString(fValue1, false, false, caseSensitive, criteriaByField);
           }
      }
      return result;
  }

  String getRelationship(String rls) {
      if (rls.equals("EQ")) {
          return "=";
      }
      else if (rls.equals("GE")) {
          return ">=";
      }
      else if (rls.equals("GT")) {
          return ">";
      }
      else if (rls.equals("LE")) {
          return "<=";
      }
      else if (rls.equals("LT")) {
          return "<";
      }
      else if (rls.equals("NE")) {
          return "<>";
      }
      else if (rls.equals("NG")) {
          return "<=";
      }
      else if (rls.equals("NL")) {
          return ">=";
      }
      return rls;
  }

  /** Gets value for key field
        @param fLength Key field length
        @param isNumber Flag, true if field is numeric
        @param fValue Field value
    */
  public String getKeyFieldValue(int fLength, boolean isNumber, String fValue) {
      return getInputValue(0, true, fLength, isNumber, fValue);
  }

   public String getInputValue(int driverIndex, boolean forKey, int fLength, boolean isNumber, String fValue, int relCode) {
      this.driverIndex = driverIndex;
      if (isNumber) {
          String result = "";
          // relation codes 38..41 carry several space separated values
          if (relCode >= 38 && relCode <= 41) {
              if (fValue == null || fValue.length() <= 0) return result;

              String val[] = getTokens(fValue.trim(), " ");
              int size = val.length;

              for (int i=0; i<size; i++) {
                  val[i] = getInputValue(driverIndex, false, fLength, isNumber, val[i]);
                  result += getNumericString(val[i]) + " ";
              }
              result = result.substring(0, result.length()-1);
              return result;
          }
          else {
              result = getNumericString(fValue);
              return result == null ? "" : result;
          }
      }
      else {
          return fValue;
      }
  }

   public String getInputValue(int driverIndex, boolean forKey, int fLength, boolean isNumber, String fValue) {
      this.driverIndex = driverIndex;
      if (isNumber) {
          if(fValue == null) return "";
          fValue = fValue.trim();
          int len = fValue.length();
          char c='-';
          if ((len > 1) && fValue.charAt(len-1) == c)
             fValue = c + fValue.substring(0, len-1);
          if ((len == 1) && fValue.charAt(0) == c)
             fValue = "";

          return fValue;
      }

      int fValueLen = fValue.length();
      String fValue1 = fValue;
      fValue = mrcReplace(fValue, "'", "''");
      fLength += (fValue.length() - fValueLen);
      fValueLen = fValue.length();

      if (fValueLen == 0) return "";
      if (!forKey) return fValue;

      char fc = fValue.charAt(0);
      char lc = fValue.charAt(fValueLen-1);


      if ((fc == '*' || lc == '*' || fValue1.indexOf("?") >= 0) && fValue1.length() > 1) {
          fValue = prepareMaskString(fValue1, isNumber, true, caseSensitive, false);
      }
      else {
          fValue = getFinalFieldString(fValue.length(), fLength, fValue);
      }

      return fValue;
  }

  /** Getting final field string, for database with given length and data type.
         @param fvl Length of input field
         @param fLength Key filed length
         @param fValue Field value
      */
  public String getFinalFieldString(int fvl, int fLength, String fValue) {
      if (fvl < fLength) {
          String spaces = "";
          for (int i=fvl; i<fLength; i++)
              spaces += " ";
          fValue = fValue + spaces;
      }
      else {
          fValue = fValue.substring(0, fLength);
      }
      return fValue;
  }

 /**
       To build query condition string including relation.
       @param driverIndex Index of driver for database
      @param fName          Name of the field as it is in the SQL file
      @param rls            Relation(boolean relation) for the field.
                            rls is one of EQ,LT, GT, LE, GE, NE, NG, NL,LS, NS, SW, CT,MS, RG, NR
      @param fValue         The value of the field.
      @param dataType       The data type of the field. 0==Numeric, 1==String
      @param caseSensitive  ignored; the servlet's caseSensitive field is used
   */
  public String getConditionString(int driverIndex, String fName, String rls, String fValue,  int dataType,  boolean caseSensitive) {
      caseSensitive = this.caseSensitive;
      String result = "";
      String sqout = (dataType == 0)? "" : "'";

      if (fName == null || rls == null) return result;

      if (dataType == 0) {
          fName = fName.trim();
      }

      if (fValue != null && fValue.trim().length() > 0) {
          if (dataType == 0) {
              fValue = fValue.trim();
          }

          rls = rls.toUpperCase();

          if (rls.equals("RG") || rls.equals("NR")) {
              result = getRangeString(fName, rls, fValue, dataType, caseSensitive, false);
          }
          else if (rls.equals("LS") || rls.equals("NS")) {
              result = getListString(fName, rls, fValue, dataType, caseSensitive, false);
          }
          else if (rls.equals("SW") || rls.equals("CT") || rls.equals("MS")) {
              result = getMaskString(fName, rls, fValue, dataType, caseSensitive, false);
          }
          else {
              result = getRelationString(fName, rls, fValue, dataType, caseSensitive, false);
          }
      }
      return result;
  }

  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String
   * @param sortType String
   * @param isNumber boolean
   * @param isReadE int
   * @param isSLink int
   * @return String
   */
  public String getConditionString(int index, String fName, String fValue, String sortType, boolean isNumber, int isReadE, int isSLink){
    return getConditionString(index, fName, fValue, sortType, isNumber?0:1, isReadE, isSLink, 0);
  }

  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String
   * @param sortType String
   * @param isNumber boolean
   * @param isReadE int
   * @param isSLink int
   * @param rtndta int
   * @return String
   */
  public String getConditionString(int index, String fName, String fValue, String sortType, boolean isNumber, int isReadE, int isSLink, int rtndta) {
    return getConditionString(index, fName, fValue, sortType, isNumber?0:1, isReadE, isSLink, rtndta);
    }

  /**
   * The text after LIKE in a key value, as an SQL literal: a mask built by prepareMaskString is a quoted literal
   * already; other text is quoted here.
   */
  public String likeLiteral(String fValue) {
    String pattern = fValue.substring(fValue.indexOf("LIKE") + 4).trim();
    if (!pattern.matches("(UPPER\\('([^']|'')*'\\)|'([^']|'')*')( ESCAPE '[^']')?")) {
      if (pattern.length() > 1 && pattern.startsWith("'") && pattern.endsWith("'")) {
        pattern = pattern.substring(1, pattern.length() - 1);
      }
      pattern = "'" + mrcReplace(pattern, "'", "''") + "'";
    }
    return pattern;
  }

  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String
   * @param sortType String
   * @param dataType int
   * @param isReadE int
   * @param isSLink int
   * @param rtndta int
   * @return String
   */
    public String getConditionString(int index, String fName, String fValue, String sortType, int dataType, int isReadE, int isSLink, int rtndta) {
      boolean isNumber = dataType ==0;
      String result = "";
      String sqout = (isNumber)? "" : "'";
      String tempValue = fValue;
      String notcaselL = "";
      String notcaselR = "";

      if (driverIndex != Platform.MS_ACCESS && !caseSensitive) {
          notcaselL = "UPPER(";
          notcaselR = ")";
      }

      if(!isNumber && dataType == 1 && driverIndex != Platform.MS_ACCESS) {
        fName = notcaselL + fName.trim() + notcaselR;
      }
      else {
        fName = fName.trim();
      }

      if (fValue != null &&(fValue.length() > 0 || isReadE > 0)) {

        if(isReadE > 0 && isNumber && fValue.trim().length() == 0) {
          return null;
        }

        if (fValue.trim().startsWith("LIKE")) {
          result = fName + " LIKE " + notcaselL + likeLiteral(fValue) + notcaselR;
        }
        else if (isReadE == 0 && isSLink == 0) {
          if(dataType == 1) {
             result = fName + getRelation(index, sortType) + notcaselL + sqout + fValue + sqout +notcaselR;
          }
          else {
            result = fName + getRelation(index, sortType) + sqout + fValue + sqout;
          }
        }
        else if(isReadE > 0 && rtndta > 0) {
            if(tempValue.trim().length() > 0 && rtndta == 1) {
                if(!isNumber && dataType == 1) {
                   result = fName + "=" + notcaselL + sqout + fValue + sqout +notcaselR;
                }
                else {
                  result = fName + "=" + sqout + fValue + sqout;
                }
            }
            else {
                result = "";
            }
        }
        else {
          if(!isNumber && dataType == 1) {
             result = fName + "=" + notcaselL + sqout + fValue + sqout +notcaselR;
          }
          else {
            result = fName + "=" + sqout + fValue + sqout;
          }
        }
      }
      else if (fValue == null){
        result = null;
      }
      return result;
  }

  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String
   * @param sortType String
   * @param isNumber boolean
   * @param isReadE int
   * @param isSLink int
   * @param caseSensitive boolean
   * @return String
   */
  public String getConditionString(int index, String fName, String fValue, String sortType, boolean isNumber, int isReadE, int isSLink, boolean caseSensitive){
      return getConditionString(index, fName, fValue, sortType, isNumber?0:1, isReadE, isSLink, caseSensitive);
  }

  /**
   * getConditionString
   *
   * @param index int
   * @param fName String
   * @param fValue String: value designated to put into the query string
   * @param sortType String
   * @param type int :( 0 - number, 1- string)
   * @param isReadE int
   * @param isSLink int
   * @param caseSensitive boolean
   * @return String
   */
  public String getConditionString(int index, String fName, String fValue, String sortType, int type, int isReadE, int isSLink, boolean caseSensitive){
    String result = "";
    String sqout = (type == 0)? "" : "'";
    String tempValue = fValue;

    if (fValue != null &&(fValue.length() > 0 || isReadE > 0)) {

      fValue = sqout + fValue + sqout;

      if(isReadE > 0 && type == 0 && fValue.trim().length() == 0) {
        return null;
      }

      if(type == 1 && !caseSensitive && driverIndex != Platform.MS_ACCESS) {
          fName = "UPPER(" + fName.trim() + ")";
          fValue = "UPPER(" + fValue + ")";
      }
      if (isReadE == 0 && isSLink == 0) {
        result = fName + getRelation(index, sortType) + fValue;
      }
      else if (isReadE > 0 && tempValue.trim().length() > 0){
        result = fName.trim() + "=" + fValue;
      }
    }
    else if (fValue == null){
        result = null;
    }

    return result;
  }
/**
 * encoding, decoding, string 
 */
	public int getEncodeType(char c) {
		switch (c){
		case 'D':
		case 'd':
			return 0;
		case 'U':
		case 'u':
			return 1;
		case 'J':
		case 'j':
			return 2;
		case 'I':
		case 'i':
			return 3;
		case 'T':
		case 't':
			return 4;
		case 'L':
		case 'l':
			return 5;
		case 'R':
		case 'r':
			return 6;
		case 'C':
		case 'c':
			return 7;
		case 'A':
		case 'a':
			return 8;
		case 'N':
		case 'n':
			return 9;
		case 'K':
		case 'k':
			return 10;
		case 'V':
		case 'v':
			return 11;
		case 'M':
		case 'm':
			return 12;
		case 'H':
		case 'h':
			return 13;
		}
		return -1;
	}

	public String mrcEncode(String s) { 
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) {
			c = s.charAt(i); 
			switch (c) {
			case '<':
				s2 += "&lt;";
				break;
			case '>':
				s2 += "&gt;";
				break;
			case '"':
				s2 += "&quot;";
				break;
			case '&':
				s2 += "&amp;";
				break;
			case '\'':
				s2 += "&#039;";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	public String mrcEncode1(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			switch (c) {
			case ' ':
				s2 += "%20";
				break;
			case '"':
				s2 += "%22";
				break;
			case '\'':
				s2 += "%27";
				break;
			case '%':
				s2 += "%25";
				break;
			case '^':
				s2 += "%5E";
				break;
			case '`':
				s2 += "%60";
				break;
			case '{':
				s2 += "%7B";
				break;
			case '|':
				s2 += "%7C";
				break;
			case '}':
				s2 += "%7D";
				break;
			case '~':
				s2 += "%7E";
				break;
			case '!':
				s2 += "%21";
				break;
			case '@':
				s2 += "%40";
				break;
			case '#':
				s2 += "%23";
				break;
			case '$':
				s2 += "%24";
				break;
			case '<':
				s2 += "%3C";
				break;
			case '>':
				s2 += "%3E";
				break;
			case ':':
				s2 += "%3A";
				break;
			case ';':
				s2 += "%3B";
				break;
			case '/':
				s2 += "%2F";
				break;
			case '&':
				s2 += "%26";
				break;
			case '?':
				s2 += "%3F";
				break;
			case '=':
				s2 += "%3D";
				break;
			case '+':
				s2 += "%2B";
				break;
			case '[':
				s2 += "%5B";
				break;
			case ']':
				s2 += "%5D";
				break;
			case '\\':
				s2 += "%5C";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	public String mrcEncode2(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			switch (c) {
			case '"':
				s2 += "\\\"";
				break;
			case '\'':
				s2 += "\\'";
				break;
			case '\n':
			case '\f':
			case '\r':
			case '\t':
				s2 += " ";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	public String mrcEncode3(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) {
			c = s.charAt(i);
			switch (c) {
			case '<':
				s2 += "&lt;";
				break;
			case '>':
				s2 += "&gt;";
				break;
			case '"':
				s2 += "&quot;";
				break;
			case '&':
				s2 += "&amp;";
				break;
			case '\'':
				s2 += "&#039;";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	public String mrcEncode4(String s) {
		return mrcEncode3(s);
	}

	public String mrcEncode5(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) { 
			c = s.charAt(i);
			switch (c) {
			case '"':
				s2 += "\"\"";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	public String mrcEncode6(String s) {
		char c;
		String s2 = "";
		if (s == null) return "";
		int i = 0;
		for (i = 0; i < s.length(); i++) { 
			c = s.charAt(i);
			switch (c) {
			case '"':
				s2 += "%22";
				break;
			default:
				s2 += c;
				break;
			}
		}
		return s2;
	}

	public String getEncodedString(int enType, String vs) {
		return getEncodedString(0, enType, vs);
	}

	public String getEncodedString(int outfmt, int enType, String vs) {
		if (vs == null) return "";
		if (outfmt < 4) {
			switch (enType){
			case 0:
				vs = mrcEncode(vs);
				break;
			case 1:
				vs = mrcEncode1(vs);
				break;
			case 2:
				vs = mrcEncode2(vs);
				break;
			case 3:
				vs = mrcEncode3(vs);
				break;
			case 13:
				vs = mrcEncode6(vs);
				break;
			}
		} else {
			if ((enType != 12) && ((outfmt == 11) || (outfmt == 4)))
				vs = mrcEncode4(vs);
			if ((enType != 12) && (outfmt >=5) && (outfmt <=10))
				vs = mrcEncode5(vs);
		}
		return vs;
	}

	public String mrcDecode(String s, String searchFor, String replaceWith) {
		return mrcReplace(s, searchFor, replaceWith);
	}

	public String mrcReplace(String s, String searchFor, String replaceWith){
		return mrcReplace(s, searchFor, replaceWith, 0);
	}

	public String mrcReplace(String s, String searchFor, String replaceWith, int matchCount) 
	{
		String outs = "";
		String ins = s + " ";
		int lenS = searchFor.length();
		int nI = 1;
		int nK = matchCount == 0 ? -1 : 0;
		do {
			nI = ins.indexOf(searchFor);
			if (nI >= 0){
				if (matchCount > 0)	
					nK++;	
				outs += ins.substring(0, nI) + replaceWith;
 				ins = ins.substring(nI + lenS);
			}
		} while ((nI >= 0) && (nK < matchCount));
		outs += ins;
		outs = outs.substring(0, outs.length() - 1);
		return outs;
	}

	public String getDateFieldValue(int driverIndex, int fLength, int dateType, String fValue, int relCode) {
		this.driverIndex = driverIndex; 
		if ((relCode >= 38) && (relCode <= 41)) {
			String result = "";
			if ((fValue == null) || (fValue.length() <= 0)) return result;
			fValue = fValue.trim();
			String[] val = getTokens(fValue," ");
			int size = val.length;
			for (int i=0; i<size; i++) {
				result += getDateFieldValue(driverIndex, fLength, dateType, val[i]) + " ";
			}
			result = result.substring(0, result.length()-1);
			return result;
		} else {
			return getDateFieldValue(driverIndex, fLength, dateType, fValue);
		}
	}

	public String getDateFieldValue(int driverIndex, int fLength, int dateType, String fValue) {
		this.driverIndex = driverIndex; 
		String result = "";
		fValue = fValue.trim();
		int vLen = fValue.length();
		String pattern = getDateFormatPattern(dateType);
		int pLen = pattern.length();
		if (pLen == 0) return "";

		if (vLen > pLen) {
			fValue = fValue.substring(0, pLen);
			vLen = fValue.length();
		}

		// timestamps are passed through unchanged
		if (dateType == 40) 
			return fValue;

		int[] v = getYMDValues(fValue, dateType);
		if (v==null) return "";

		result = getDateString_ISO(dateType, v);
		result = mrcDateFormat(result, pattern);

		return result;
	}

//-----------------------------
	public String getKeyFieldValue(int fLength, int dateType, String fValue) {
		return getDateFieldValue(0, fLength, dateType, fValue);
	}

	public String getDateString_ISO(int type, int[] vymd) {
		String result = "";
		int v0 = vymd[0];
		int v1 = vymd[1];
		int v2 = vymd[2];
		switch (type){
		case 20:
			result = getISOString(v2, v0, v1, "-", type);
			break;
		case 21:
			result = getISOString(v2, v1, v0, "-", type);
			break;
		case 22:
			result = getISOString(v0, v1, v2, "-", type);
			break;
		case 23:
			result = getISOString(v0, v1, v2, "-", type);
			break;
		case 24:
			result = getISOString(v0, v1, v2, "-", type);
			break;
		case 25:
			result = getISOString(v2, v0, v1, "-", type);
			break;
		case 26:
			result = getISOString(v2, v1, v0, "-", type);
			break;
		case 30:
		case 32:
			String sv0 = ""+v0;
			String sv1 = ""+v1;
			String sv2 = ""+v2;
			if (v0 >= 24)
				sv0 = "00";
			if (v1 >= 60)
				sv1 = "00";
			if (v2 >= 60)
				sv2 = "00";
			if (sv0.length() == 1) sv0 = "0" + sv0;
			if (sv1.length() == 1) sv1 = "0" + sv1;
			if (sv2.length() == 1) sv2 = "0" + sv2;
			result = sv0+":"+sv1+":"+sv2;
			break;
		default:
			break;
		}
		return result;
	}

	public String getDateFormat(int type) {
		return getDateFormatPattern(type);
	}

	public String getDateFormatPattern(int type){
		String pattern = "";
        switch (type){
// numeric only
		case 10:
			pattern = "mmddyy";
			break;
		case 11:
			pattern = "yymmdd";
			break;
		case 12:
			pattern = "ddmmyy";
			break;
        case 13:
			pattern = "mmddyyyy";
			break;
		case 14:
			pattern = "yyyymmdd";
			break;
		case 15:
			pattern = "ddmmyyyy";
			break;
		case 16:
			pattern = "yyddd";
			break;
		case 17:
			pattern = "yyyyddd";
			break;
		case 18:
			pattern = "cyymmdd";
			break;
		case 19:
			pattern = "cyyddd";
			break;
// with separator
		case 20:
			pattern = "mm/dd/yy";
			break;
		case 21:
			pattern = "dd/mm/yy";
			break;
		case 22:
			pattern = "yy/mm/dd";
			break;
		case 23:
			pattern = "yy/ddd";
			break;
		case 24:
			pattern = "yyyy-mm-dd";
			break;
        case 25:
			pattern = "mm/dd/yyyy";
			break;
		case 26:
			pattern = "dd.mm.yyyy";
			break;

		case 30:
			pattern = "hh:mm:ss";
			break;
		case 31:
			pattern = "hh:mm AM";
			break;

		case 32:
			pattern = "hh.mm.ss";
			break;
		case 34:
			pattern = "hhmmss";
			break;
		case 37:
			pattern = "hhmm";
			break;

		case 40:
			pattern = "yyyy-mm-dd-hh:mm:ss.nnnnnn";
			break;
		}
		return pattern;
	}

	public int getDateType(String pattern) {
        if (pattern.equals("mmddyy"))
			return 10;
		else if (pattern.equals("yymmdd"))
			return 11;
		else if (pattern.equals("ddmmyy"))
			return 12;
        else if (pattern.equals("mmddyyyy"))
			return 13;
		else if (pattern.equals("yyyymmdd"))
			return 14;
		else if (pattern.equals("ddmmyyyy"))
			return 15;
		else if (pattern.equals("yyddd"))
			return 16;
		else if (pattern.equals("yyyyddd"))
			return 17;
		else if (pattern.equals("cyymmdd"))
			return 18;
		else if (pattern.equals("cyyddd"))
			return 19;
//	with separator
		else if (pattern.equals("mm/dd/yy"))
			return 20;
		else if (pattern.equals("dd/mm/yy"))
			return 21;
		else if (pattern.equals("yy/mm/dd"))
			return 22;
		else if (pattern.equals("yy/ddd"))
			return 23;
		else if (pattern.equals("yyyy-mm-dd"))
			return 24;
        else if (pattern.equals("mm/dd/yyyy"))
			return 25;
		else if (pattern.equals("dd.mm.yyyy"))
			return 26;
		
		else if (pattern.equals("hh:mm:ss"))
			return 30;
		else if (pattern.equals("hh:mm AM"))
			return 31;

		else if (pattern.equals("hh.mm.ss"))
			return 32;
		else if (pattern.equals("hhmmss"))
			return 34;
		else if (pattern.equals("hhmm"))
			return 37;

		else if (pattern.equals("yyyy-mm-dd-hh:mm:ss.nnnnnn"))
			return 40;
		
		return 0;
	}

	public Calendar getWorkCalendar(int year, int month, int day, int type){
		// two-digit year formats are widened to four digits
		if (type < 24)
			year = handle2000(year);
		if (month == 0)
			month = 1;
        else if (month > 12)
			month = 12;
		if (day == 0)
			day = 1;
        else {
			switch (month){
			case 2:
				if (day >= 29){
					if (new GregorianCalendar().isLeapYear(year))
						day = 29;
					else 
						day = 28;
				}
				break;
			case 4:
			case 6:	
			case 9:
			case 11:
				if (day > 30)
					day = 30;
				break;
			default:
				if (day > 31)
					day = 31;
				break;
			}
		}
		Calendar cDate = Calendar.getInstance();
		cDate.set(Calendar.YEAR, year);
		cDate.set(Calendar.MONTH, month-1);
		cDate.set(Calendar.DATE, day);
		return cDate;
	}

	public String getISOString(int v0, int v1, int v2, String sep, int type){
		Calendar cDate = getWorkCalendar(v0, v1, v2, type);
		return getYMDString(cDate, type);
	}

	public int[] getYMD_NumDate(String fValue, int fmtType){
		int[] numDate = new int[3];
		int year = 0;
		int month = 0;
		int day = 0;
		int len = 0;
		int dayOfYear = 0;
		Calendar cDate = null;

		fValue = getNumericString(fValue);
		if ((fValue == null) || (fValue.trim().length() == 0)) return null;
		// left-pad with zeros so the fixed offsets below are always in range
		fValue = "00000000" + fValue.trim();
		len = fValue.length();
		
		switch (fmtType){
		case 10:
			year = Integer.parseInt(fValue.substring(len-2), 10);	
    		month = Integer.parseInt(fValue.substring(0, len-4), 10);
			day = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			break;
		case 11:
			day = Integer.parseInt(fValue.substring(len-2), 10);	
    		year = Integer.parseInt(fValue.substring(0, len-4), 10);
			month = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			break;
		case 12:
			year = Integer.parseInt(fValue.substring(len-2), 10);	
    		day = Integer.parseInt(fValue.substring(0, len-4), 10);
			month = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			break;
		case 13:
			year = Integer.parseInt(fValue.substring(len-4), 10);	
    		month = Integer.parseInt(fValue.substring(0, len-6), 10);
			day = Integer.parseInt(fValue.substring(len-6, len-4), 10);
			break;
		case 14:
			year = Integer.parseInt(fValue.substring(0, len-4), 10);	
    		month = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			day = Integer.parseInt(fValue.substring(len-2), 10);
			break;
		case 15:
			year = Integer.parseInt(fValue.substring(len-4), 10);	
    		day = Integer.parseInt(fValue.substring(0, len-6), 10);
			month = Integer.parseInt(fValue.substring(len-6, len-4), 10);
			break;
		case 16:
			dayOfYear = Integer.parseInt(fValue.substring(len-3), 10);	
    		year = Integer.parseInt(fValue.substring(0, len-3), 10);
			cDate = Calendar.getInstance();
			cDate.set(Calendar.YEAR, handle2000(year)); 
			cDate.set(Calendar.DAY_OF_YEAR, dayOfYear);
			month = cDate.get(Calendar.MONTH) + 1;
			day = cDate.get(Calendar.DAY_OF_MONTH);

			break;
		case 17:
			dayOfYear = Integer.parseInt(fValue.substring(len-3), 10);	
    		year = Integer.parseInt(fValue.substring(0, len-3), 10);
			cDate = Calendar.getInstance();
			cDate.set(Calendar.YEAR, year); 
			cDate.set(Calendar.DAY_OF_YEAR, dayOfYear);
			month = cDate.get(Calendar.MONTH) + 1;
			day = cDate.get(Calendar.DAY_OF_MONTH);

			break;
		case 18:
			year = Integer.parseInt(fValue.substring(len-6, len-4), 10);	
    		month = Integer.parseInt(fValue.substring(len-4, len-2), 10);
			day = Integer.parseInt(fValue.substring(len-2), 10);
			break;
		case 19:
			dayOfYear = Integer.parseInt(fValue.substring(len-3), 10);	
    		year = Integer.parseInt(fValue.substring(len-5, len-3), 10);
			cDate = Calendar.getInstance();
			cDate.set(Calendar.YEAR, handle2000(year)); 
			cDate.set(Calendar.DAY_OF_YEAR, dayOfYear);
			month = cDate.get(Calendar.MONTH) + 1;
			day = cDate.get(Calendar.DAY_OF_MONTH);

			break;
		default:
			break;
		}
 	
		if ((month == 0) || (day == 0))
			numDate = (int[])null;
		else {
			numDate[0] = year;
			numDate[1] = month;
			numDate[2] = day;
		}
		return numDate;
	}
  // Gets the default calendar
  public Calendar getDefaultCalendar(int offset) {
    
    // 0. get default TimeZone 
    TimeZone tz = TimeZone.getDefault();
    String tzid = tz.getID();
    String osname = System.getProperty("os.name");
    
    Calendar cDate = null;

    // 1. Check operating system 
    if (osname.indexOf("OS/400") >= 0 && tzid.equals("UTC")) {
      cDate = Calendar.getInstance();
      cDate.set(Calendar.HOUR, cDate.get(Calendar.HOUR) + offset);
    } else {
      cDate = Calendar.getInstance(tz);
    }

    return cDate;

  }

  // Gets year, month and day from whatever the type is.
  public int[] get_Y_M_D(String fValue, int dateType) {
    int[] ymd = new int[3];

    /* Handle Number Date Table */
    if (dateType >= 10 && dateType < 20) {
      ymd = getYMD_NumDate(fValue, dateType);
    } else if (dateType >= 20 && dateType <= 26) {
      ymd = getYMDValues(fValue, dateType);
      if (ymd != null) {
        StringTokenizer stk = new StringTokenizer(getDateString_ISO(dateType,
            ymd), "-");

        if (stk.countTokens() == 3) {
          ymd[0] = Integer.parseInt(stk.nextToken(), 10); // YYYY
          ymd[1] = Integer.parseInt(stk.nextToken(), 10); // MM
          ymd[2] = Integer.parseInt(stk.nextToken(), 10); // DD
        } else {
          ymd = null;
        }

      }
    }

    return ymd;
  }

  // Gets year, month and day from whatever the format type is.
  public int[] getYMDValues(String fValue, int dateType) {

    // 1) check function date or not
    String pattern = getDateFormatPattern(dateType);

    char seperator = 'n';

    int vLen = fValue.length();
    int[] ymd = new int[3];

    if (pattern.indexOf("ddd") > 0 || pattern.indexOf("nnn") > 0) {

      if (vLen < 3) {
        return null;
      }

      // 3. Check Discrete Number
      int countSep = 0;
      for (int i = 0; i < vLen; i++) {
        char c = fValue.charAt(i);
        if (c == '/')
          countSep++;
        else if (c < '0' || c > '9') {
          return null;
        }
      }

      // 4. check first separator - all is right
      int sepP = fValue.indexOf("/");
      if (sepP <= 0 || sepP >= vLen - 1 || countSep != 1)
        return null;

      // 5. split
      Calendar cDate = Calendar.getInstance();

      cDate.set(Calendar.YEAR, Integer.parseInt(fValue.substring(0, sepP), 10));

      cDate.set(Calendar.DAY_OF_YEAR, Integer.parseInt(fValue.substring(sepP + 1), 10));

      // ymd[2] holds the day of the month. For example, "2024/60" gives {2024, 2, 29}.
      ymd[0] = cDate.get(Calendar.YEAR);
      ymd[1] = cDate.get(Calendar.MONTH) + 1;
      ymd[2] = cDate.get(Calendar.DAY_OF_MONTH);
      return ymd;

    }

    // 2. Check Length
    if (dateType < 30) {
      if (vLen < 5) return null;
    } else if (dateType >= 30 && dateType < 40) {
      // Time type
      if (vLen < 5) return null;
    } else if (dateType == 40) { // Timestamp
      return null;
    }

    // 3. Check Vaildity
    char sep1 = '-';
    char sep2 = '/';
    char sep3 = '.';
    char sep4 = ':';
    
    int countSep1 = 0;
    int countSep2 = 0;
    int countSep3 = 0;
    int countSep4 = 0;
    
    for (int i = 0; i < vLen; i++) {
      char c = fValue.charAt(i);
      if (c == sep1) {
        countSep1++;
      } else if (c == sep2) {
        countSep2++;
      } else if (c == sep3) {
        countSep3++;
      } else if (c == sep4) {
        countSep4++;
      } else if (c >= '0' && c <= '9')
        ;
      else {
        return null;
      }
    }

    // 4. Get Numeric format type
    if (countSep1 == 2 && countSep2 == 0 && countSep3 == 0 && countSep4 == 0)
      seperator = sep1;
    else if (countSep1 == 0 && countSep2 == 2 && countSep3 == 0
        && countSep4 == 0)
      seperator = sep2;
    else if (countSep1 == 0 && countSep2 == 0 && countSep3 == 2
        && countSep4 == 0)
      seperator = sep3;
    else if (countSep1 == 0 && countSep2 == 0 && countSep3 == 0
        && countSep4 == 2)
      seperator = sep4;

    if (seperator == 'n')
      return null;

    // 5. Get Values

    StringTokenizer stk = new StringTokenizer(fValue, "" + seperator);

    if (stk.countTokens() == 3) {

      ymd[0] = Integer.parseInt(stk.nextToken(), 10);
      ymd[1] = Integer.parseInt(stk.nextToken(), 10);
      ymd[2] = Integer.parseInt(stk.nextToken(), 10);
      return ymd;
    } else {
      return null;
    }

  }

  // Gets field value from result set
  public String getFieldValue(int type, int col, ResultSet rs) {
    return getFieldValue(type, col, rs, 1);
  }

  // Gets the field value from result set
  public String getFieldValue(int type, int col, ResultSet rs,
      int driver) {

    String fieldValue = "";
    Date tempStr = null;

    try {
      switch (type) {

        case 1:
          fieldValue = rightTrim(rs.getString(col));
          break;

        case 20:
          if ((tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(), "mm/dd/yy");
          }
          break;

        case 21:
          if ((tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(), "dd/mm/yy");
          }
          break;

        case 22:
          if ((tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(), "yy/mm/dd");
          }
          break;

        case 23:
          if ((tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(), "yy/ddd");
          }
          break;

        case 24:
          if ((tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(), "yyyy-mm-dd");
          }
          break;

        case 25:

          if (driver > 0 && (tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(),
                "mm/dd/yyyy");
          } else {
            if ((fieldValue = rs.getString(col)) != null) {
              fieldValue = mrcDateFormat(fieldValue, "mm/dd/yyyy");
            }
          }
          break;

        case 26:

          if (driver > 0 && (tempStr = rs.getDate(col)) != null) {
            fieldValue = mrcDateFormat(tempStr.toString(),
                "dd.mm.yyyy");
          } else {
            if ((fieldValue = rs.getString(col)) != null) {
              fieldValue = mrcDateFormat(fieldValue, "dd.mm.yyyy");
            }
          }
          break;

        case 30:
          if (rs.getTime(col) != null)
            fieldValue = rs.getTime(col).toString();
          break;

        case 40:
          if ((fieldValue = rs.getString(col)) == null) {
            if (rs.getTimestamp(col) != null)
              fieldValue = rs.getTimestamp(col).toString();
          }

          break;

        default:
          fieldValue = rs.getString(col);
          break;

      } // end of switch
    } catch (SQLException e) {
      System.err.println("err11=" + e);
    }

    if (fieldValue == null) fieldValue = "";

    return fieldValue;
  }

  // Gets the date time field value
  public String getDefaultDatetime(String valueStr, int type,
      int type1, int offset) {

    String fieldValue = "";

    Calendar cDate = getDefaultCalendar(offset);
    String tempStr = cDate.get(Calendar.YEAR) + "-"
        + (cDate.get(Calendar.MONTH) + 1) + "-"
        + cDate.get(Calendar.DAY_OF_MONTH);
    String tempStr1 = (cDate.get(Calendar.HOUR)
        + 12 * cDate.get(Calendar.AM_PM))
        + "." + cDate.get(Calendar.MINUTE) + "."
        + cDate.get(Calendar.SECOND);

    if (valueStr != null) {
      if (type > 1 && type < 30) {
        cDate = getCalendar(valueStr, type);
        tempStr = cDate.get(Calendar.YEAR)
            + "-" + (cDate.get(Calendar.MONTH) + 1) + "-"
            + cDate.get(Calendar.DAY_OF_MONTH);
      } else if (type >= 30 && type < 33) {
        tempStr1 = valueStr;
      } else if (type == 40) {
        return valueStr;
      }
    }

    switch (type1) {

      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
      case 16:
      case 17:
      case 18:
      case 19:
      case 20: // mm/dd/yy
      case 21: // dd/mm/yy
      case 22: // yy/mm/dd
      case 23: // yy/ddd
      case 24: // yyyy-mm-dd
      case 25: // mm/dd/yyyy
      case 26: // dd.mm.yyyy

        fieldValue = mrcDateFormat(tempStr, getDateFormatPattern(type1));
        break;
      case 30:
      case 32:
        fieldValue = mrcTimeFormat(tempStr, tempStr1, null, type, type1);
        break;
      case 31: // hh:mm AM/PM

        fieldValue = mrcTimeFormat(tempStr, tempStr1, null, type, type1);
        break;

      case 33: // hh:mm
      case 34: // hhmmss
      case 35: // hh
      case 36: // mm
      case 37: // hhmm

        fieldValue = mrcTimeFormat(tempStr, tempStr1, null, 30,
            30);
        switch (type1) {

          case 33:
            fieldValue = fieldValue.substring(0, 5);
            break;

          case 34:
            fieldValue = mrcReplace(fieldValue, ":", "");
            break;

          case 35:
            fieldValue = fieldValue.substring(0, 2);
            break;

          case 36:
            fieldValue = fieldValue.substring(3, 5);
            break;

          case 37:
            fieldValue = fieldValue.substring(0, 5);
            fieldValue = mrcReplace(fieldValue, ":", "");
            break;

          default:
            break;
        }

        break;

      case 40:

        fieldValue = mrcTimeFormat(tempStr, tempStr1, cDate.get(Calendar.MILLISECOND) + "", type, type1);
        break;

    } // end of switch

    if (fieldValue == null) fieldValue = "";
    return fieldValue;

  }

  char getDatetimeSeparator(int type) {
    char ch = ' ';

    switch (type) {

      case 20:
      case 21:
      case 22:
      case 23:
      case 25:
        ch = '/';
        break;
      case 24:
        ch = '-';
      case 26:
      case 30:
      case 31:
        ch = ':';
        break;
      case 32:
        ch = '.';
        break;
      default:
        break;
    }
    return ch;

  }

  String mrcTimeFormat(String dateStr, String timeStr, String stampStr,
      int type, int type1) {

    String result = timeStr;

    // 1. get separator
    String separator = ".";

    for (int i = 0; i < timeStr.length(); i++) {
      char c = timeStr.charAt(i);
      if (c < '0' || c > '9') {
        separator = c + "";
        break;
      }
    }

    int sepPos = timeStr.indexOf(separator);
    if (sepPos <= 0) return result;

    String h = timeStr.substring(0, sepPos);

    timeStr = timeStr.substring(sepPos + 1);
    if (type == 31) { // h:mm AM/PM
      sepPos = timeStr.indexOf(" ");
    } else
      sepPos = timeStr.indexOf(separator);

    if (sepPos <= 0) return result;

    String m = timeStr.substring(0, sepPos);
    String s = timeStr.substring(sepPos + 1);

    // 2. set enclosed zero, if necessary.
    h = "0" + h;
    h = h.substring(h.length() - 2);

    m = "0" + m;
    m = m.substring(m.length() - 2);
    if (type != 31) {
      s = "0" + s;
      s = s.substring(s.length() - 2);
    } else {
      int ih = Integer.parseInt(h, 10) % 12;
      if (s.trim().equalsIgnoreCase("PM")) ih += 12;
      h = "0" + ih;
      h = h.substring(h.length() - 2);
      s = "00";
    }

    // 3. another type
    if (type1 == 31) { // AM
      int ih = Integer.parseInt(h, 10);

      if (ih - 12 >= 0) {
        if (ih - 12 == 0) h = "12";
        else
          h = "0" + (ih - 12);
        h = h.substring(h.length() - 2);
        s = "PM";
      } else {
        h = "0" + ih;
        h = h.substring(h.length() - 2);
        s = "AM";
      }
    }

    separator = getDatetimeSeparator(type1) + "";
    switch (type1) {
      case 30: // hh:mm:ss
      case 32: // hh.mm.ss
        result = h + separator + m + separator + s;
        break;
      case 31: // hh:mm AM/PM
        result = h + separator + m + " " + s;
        break;
      case 40: // yyyy-mm-dd-hh.mm.ss.ms
        dateStr = mrcDateFormat(dateStr, "yyyy-mm-dd");
        result = dateStr + "-" + h + "." + m + "." + s + "." + stampStr;
        break;
    } // end of switch

    return result;

  }

  // Converts a date value into the given pattern (dd, mm, yy, yyyy, ddd, nnn).
  public String mrcDateFormat(String fieldValue, String pattern) {
    int[] y_m_d = getYMDValues(fieldValue, 24);
    fieldValue = getDateString_ISO(24, y_m_d);

    pattern = pattern.toLowerCase();
    String year = fieldValue.substring(0, 4);
    String month = fieldValue.substring(5, 7);
    String day = fieldValue.substring(8, 10);

    if (pattern.indexOf("nnn") < 0 && pattern.indexOf("ddd") < 0) {
      // e.g. mm/dd/yy : 12/31/99
      pattern = mrcReplace(pattern, "dd", day);
      pattern = mrcReplace(pattern, "mm", month);
      if (pattern.indexOf("yyyy") >= 0) {
        pattern = mrcReplace(pattern, "yyyy", year);
      } else {
        year = year.substring(2);
        pattern = mrcReplace(pattern, "yy", year);
      }
    } else {
      Calendar cDate = getCalendar(fieldValue, 24);

      pattern = mrcReplace(pattern, "yyyy", year);
      pattern = mrcReplace(pattern, "yy", year.substring(2));

      // day of year, padded to three digits
      String ds = cDate.get(Calendar.DAY_OF_YEAR) + "";
      ds = "00" + ds;
      ds = ds.substring(ds.length() - 3);

      if (pattern.indexOf("nnn") > 0)
        pattern = mrcReplace(pattern, "nnn", ds);
      else
        pattern = mrcReplace(pattern, "ddd", ds);

    }

    return pattern;
  }

  public int getDateFormatType(char c) {

    switch (c) {
      case 'Y':
        return 22;
      case 'I':
        return 24;
      case 'M':
        return 20;
      case 'D':
        return 21;
      case 'J':
        return 23;
      case 'E':
        return 26;
      case 'U':
        return 25;
      default:
        return 0;
    }

  }

  String getNumStr(String expr2) {
    String temp = "";
    int len = expr2.length();
    for (int i = 0; i < len; i++) {
      char c = expr2.charAt(i);
      if (c >= '0' && c <= '9') temp += c;
    }

    return temp.trim();
  }

  String getNumStr(String expr2, int start) {
    return getNumStr(expr2, start, 0);
  }

  // expr=19da, start=0, resultLen=2 --> 19
  String getNumStr(String expr2, int start, int resultLen) {
    String temp = "";
    int len = expr2.length();
    for (int i = start; i < len; i++) {
      char c = expr2.charAt(i);
      if (c >= '0' && c <= '9') temp += c;
      else
        break;
    }

    temp = temp.trim();
    if (resultLen > 0) {
      temp = "0000000000" + temp;
      temp = temp.substring(temp.length() - resultLen);
    }

    return temp;
  }

  // zero-padding each part to the type's width.
  String getDateTimeStr(String dateValue, int dateType) {
    String pattern = "";

    String tokens[] = null;
    int len = 0;
    int pos = 0;

    // 1. date type
    switch (dateType) {

      case 20:
      case 21:
      case 22:
        tokens = getTokens(dateValue, "/");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + "/"
              + getNumStr(tokens[1], 0, 2) + "/" + getNumStr(tokens[2], 0, 2);
        }
        break;

      case 23:
        tokens = getTokens(dateValue, "/");
        if (tokens.length > 1) {
          pattern = getNumStr(tokens[0], 0, 2) + "/"
              + getNumStr(tokens[1], 0, 3);
        }
        break;
      case 24:
        tokens = getTokens(dateValue, "-");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 4) + "-"
              + getNumStr(tokens[1], 0, 2) + "-" + getNumStr(tokens[2], 0, 2);
        }
        break;
      case 25:
        tokens = getTokens(dateValue, "/");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + "/"
              + getNumStr(tokens[1], 0, 2) + "/" + getNumStr(tokens[2], 0, 4);
        }
        break;
      case 26:
        tokens = getTokens(dateValue, ".");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + "."
              + getNumStr(tokens[1], 0, 2) + "." + getNumStr(tokens[2], 0, 4);
        }
        break;

      case 30:
        tokens = getTokens(dateValue, ":");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + ":"
              + getNumStr(tokens[1], 0, 2) + ":" + getNumStr(tokens[2], 0, 2);
        }
        break;
      case 31:
        pattern = dateValue;
        break;
      case 32:
        tokens = getTokens(dateValue, ".");
        if (tokens.length > 2) {
          pattern = getNumStr(tokens[0], 0, 2) + "."
              + getNumStr(tokens[1], 0, 2) + "." + getNumStr(tokens[2], 0, 2);
        }
        break;
      case 40:

        pattern = dateValue;

        break;

    } // end of switch

    return pattern;

  }

  // gets Calendar from input format.
  Calendar getCalendar(String dateValue, int type) {

    // 0. get format pattern
    dateValue = getDateTimeStr(dateValue, type);

    // 1. get default Calendar
    Calendar cDate = getDefaultCalendar(h_offset);

    // 2. get year/month/day from inputted type and input date
    int[] y_m_d = getYMDValues(dateValue, type);
    if (y_m_d == null) {
      return null;
    }

    // 3. convert y/m/d to ISO type String.
    String y_m_dString = getDateString_ISO(type, y_m_d);

    // 4. get year/month/day from ISO type String.
    y_m_d = getYMDValues(y_m_dString, 24);

    // 5. set year/month/day at Calendar
    cDate.set(handle2000(y_m_d[0]), y_m_d[1] - 1, y_m_d[2]);

    return cDate;
  }

  public int handle2000(int y) {
    if (y < 40) {
      y += 2000;
    } else if (y < 100) {
      y += 1900;
    }
    return y;
  }

  String handle2000(String ys) {
    int y = handle2000(Integer.parseInt(ys));
    return y + "";
  }

  String getYMDString(Calendar cDate, int type) {
    int y = cDate.get(Calendar.YEAR);
    int m = cDate.get(Calendar.MONTH) + 1;
    int d = cDate.get(Calendar.DAY_OF_MONTH);

    if (type < 24) {
      y = handle2000(y);
    }

    String ys = "0000" + y;
    ys = ys.substring(ys.length() - 4);

    String ms = "0" + m;
    ms = ms.substring(ms.length() - 2);

    String ds = "0" + d;
    ds = ds.substring(ds.length() - 2);

    return ys + "-" + ms + "-" + ds;
  }

  // gets the dateCalc with input values.
  public String dateCalc(String dateValue, String cType, String cType1, int val,
      String sWhat, String cOperator) {

    int type = getDateFormatType(cType.charAt(0));

    Calendar cDate = getCalendar(dateValue, type);

    if (cDate == null) {
      return "ERROR";
    }

    int cInt = 0;

    if (sWhat.startsWith("*D")) {
      cInt = Calendar.DAY_OF_MONTH;
    } else if (sWhat.startsWith("*M")) {
      cInt = Calendar.MONTH;
    } else {
      cInt = Calendar.YEAR;
    }

    if (cOperator.equals("-")) {
      val *= -1;
    }
    cDate.add(cInt, val);
    String y_m_d = getYMDString(cDate, type);

    type = getDateFormatType(cType1.charAt(0));
    return mrcDateFormat(y_m_d, getDateFormatPattern(type));
  }

  // get dateCalc with input values
  public double dateCalcx(String dateValue, String cType, String sWhat) {

    int type = getDateFormatType(cType.charAt(0));

    Calendar cDate = getCalendar(dateValue, type);
    if (cDate == null) {
      return 0.0;
    }

    int cInt = 0;

    if (sWhat.startsWith("*D")) {
      cInt = cDate.get(Calendar.DAY_OF_MONTH);
    } else if (sWhat.startsWith("*M")) {
      cInt = cDate.get(Calendar.MONTH) + 1;
    } else
      cInt = cDate.get(Calendar.YEAR);

    return cInt;
  }

  // get dateCalcx with input values
  public double dateCalcx(String dateValue, String cType, String dateValue1,
      String cType1, String sWhat) {
    return dateCalcx(dateValue, cType, dateValue1, cType1, sWhat, "-");
  }
  public double dateCalcx(String dateValue, String cType, String dateValue1, String cType1, String sWhat, String cOperator) {
    // duration calculation
    int type;
    int dy, dd;
    if ((cType.charAt(0) == ' ' && cType1.charAt(0) == ' ')) { // calculation of two time segments
      if (dateValue.trim().length() == 0) {
        dateValue = "00:00:00";
      }
      if (dateValue1.trim().length() == 0) {
        dateValue1 = "00:00:00";
      }
      String[] t1 = getTokens(dateValue.trim(), ":");
      String[] t2 = getTokens(dateValue1.trim(), ":");
      int h1 = Integer.parseInt(t1[0], 10);
      int m1 = Integer.parseInt(t1[1], 10);
      int s1 = Integer.parseInt(t1[2], 10);
      int h2 = Integer.parseInt(t2[0], 10);
      int m2 = Integer.parseInt(t2[1], 10);
      int s2 = Integer.parseInt(t2[2], 10);
      if (sWhat.startsWith("*H")) {
        switch (cOperator.charAt(0)) {
          case '+': {
            return h1 + h2 + (m1 + m2 + (s1 + s2) / 60) / 60;
          }
          case '-': {
            return (h1 - h2) + (m1 - m2 + (s1 - s2) / 60) / 60;
          }
        }
      } else if (sWhat.startsWith("*M")) {
        switch (cOperator.charAt(0)) {
          case '+': {
            return (h1 + h2) * 60 + m1 + m2 + (s1 + s2) / 60;
          }
          case '-': {
            return (h1 - h2) * 60 + m1 - m2 + (s1 - s2) / 60;
          }
        }
      } else if (sWhat.startsWith("*S")) {
        switch (cOperator.charAt(0)) {
          case '+': {
            return (h1 + h2) * 3600 + (m1 + m2) * 60 + (s1 + s2);
          }
          case '-': {
            return (h1 - h2) * 3600 + (m1 - m2) * 60 + (s1 - s2);
          }
        }
      }
      return 0.0;
    }
    type = getDateFormatType(cType.charAt(0));
    Calendar cDate = getCalendar(dateValue, type);
    if (cDate == null) {
      return 0.0;
    }
    type = getDateFormatType(cType1.charAt(0));
    Calendar cDate1 = getCalendar(dateValue1, type);
    if (cDate1 == null) {
      return 0.0;
    }
    dy = cDate1.get(Calendar.YEAR) - cDate.get(Calendar.YEAR);
    dd = cDate1.get(Calendar.DAY_OF_YEAR) - cDate.get(Calendar.DAY_OF_YEAR);
    Calendar baseCalendar = cDate;
    Calendar targetCalendar = cDate1;
    int fromy = baseCalendar.get(Calendar.YEAR);
    int toy = targetCalendar.get(Calendar.YEAR);
    if (dy < 0) {
      dy = dy * -1;
      int temp = fromy;
      fromy = toy;
      toy = temp;
      baseCalendar = cDate1;
      targetCalendar = cDate;
    }
    if (dy == 0 && dd < 0) {
      dd = dd * -1;
    } else {
      dd = 365 * dy + getLeapYearCount(fromy, toy) - baseCalendar.get(Calendar.DAY_OF_YEAR) + targetCalendar.get(Calendar.DAY_OF_YEAR);
    }
    if (sWhat.startsWith("*D")) {
      return (dy = dd);
    }
    if (sWhat.startsWith("*M")) {
      dy = dd / 30;
    } else {
      dy = dd / 365;
    }
    return dy;
  }

  /* number of leap years between the two dates (the smaller year is counted as the start) */
  int getLeapYearCount(int fromYear, int toYear) {
    int max, min;
    int count;
    max = Math.max(fromYear, toYear);
    min = Math.min(fromYear, toYear);
    GregorianCalendar gc = new GregorianCalendar();
    for (count = 0, fromYear = min; fromYear < max; fromYear++) {
      if (gc.isLeapYear(fromYear)) {
        count++;
      }
    }
    return count;
  }

  /* name for File [head_file | foot_file | user_file] = file_name */
  public void insertUserFile(String nameEqual, String lineString, PrintWriter pw, String default_Path) {
    String fl;
    fl = getUserFileAsStr(nameEqual, lineString, pw, default_Path);
    if (fl.length() > 0) {
      pw.println(fl);
    }
  }

  /* name for File [head_file | foot_file | user_file] = file_name */
  public String getUserFileAsStr(String nameEqual, String lineString, PrintWriter pw, String default_Path) {
    String line;
    String file_name = "";
    String file_name1 = "";
    if (nameEqual.startsWith("head_file")) {
      file_name = default_Path;
    } else if (nameEqual.startsWith("foot_file")) {
      file_name = default_Path;
    } else if (nameEqual.startsWith("user_file")) {
      // user defined file
      file_name1 = file_name = getStringValue("user_file", lineString, "").trim();
      file_name = getUserFile_URL(default_Path, file_name);
    }
    String result = "";
    if (file_name != null && file_name.length() > 0) {
      try {
        ClassLoader cl = this.getClass().getClassLoader();
        BufferedReader br1 = getBufferedReader1(cl, file_name);
        if (br1 == null) {
          br1 = getBufferedReader1(cl, file_name1);
        }
        if (br1 != null) {
          line = br1.readLine();
          if (line != null && file_name.endsWith(".xml")) {
            line = "";
          } else {
            result = result + line + "\r\n";
          }
          while (br1.ready()) {
            line = br1.readLine();
            if (line != null) {
              if (forPortal > 0 && (line.indexOf("REL=") < 0 || line.indexOf("HREF=") < 0) && line.indexOf("rel=") >= 0) {
                line.indexOf("href=");
              }
              result = result + line + "\r\n";
            }
          }
          br1.close();
          return result;
        }
      } catch (IOException e) {
      }
    }
    return result;
  }

  // join two seperate KEY and Value strings (not surrep by "'") into single strring
  public String getKeyValueString(String[] valueStr, int func) {

    // for func = 0, do spaces cutting
    String result = "";
    int i;

    for (i = 0; i < valueStr.length; i++) {
      result = result + valueStr[i];
    }
    if (func == 0) {
      result = cutSpaces(result);
    }
    return result;
  }

  public String cutSpaces(String s) {
    String temps = "";
    char c;
    for (int i = 0; i < s.length(); i++) {
      c = s.charAt(i);
      if (c != ' ') {
        temps = temps + c;
      }
    }
    return temps;
  }

  // replace name for File [head_file | foot_file | user_file] = file_name
  public String getUserFile_URL(String default_Path, String urlString) {
    urlString = cutSpaces(urlString.trim());
    if (urlString.length() > 0) {
      if (urlString.charAt(0) == '/' || urlString.indexOf(":") > 0) {
        return urlString;
      } // physical/virtual path of absolute URL
      if (default_Path.length() > 0 && default_Path.charAt(default_Path.length() - 1) != '/' && urlString.charAt(0) != '/') {
        default_Path += "/";
      }
      urlString = default_Path + urlString;
    }
    return urlString;
  }

  public String getCellValue(String[][] dataTable, int max_rows, int max_cols, int row, int col) {
    if (row < max_rows && col < max_cols && row >= 0 && col >= 0) {
      return dataTable[row][col];
    } else {
      return "";
    }
  }

  public String getGraphValues(int number, boolean[] isGraph, boolean[] isNumeric, String[] values, char seperator) {
    String s = "";
    for (int i = 0; i < number; i++) {
      if (isGraph[i] && isNumeric[i]) {
        if (values[i] == null || values[i].length() == 0) {
          if (seperator == ' ') {
            values[i] = "0";
          } else {
            values[i] = "" + i;
          }
        }
        s = s + values[i] + seperator;
      }
    }
    return s;
  }

  /* check DATE time input, also for a range or list of values */
  public boolean checkDatetimeInput(String fValue, int dateType, String[] cause, int relCode) {
    boolean result = true;
    if (relCode >= 38 && relCode <= 41) {
      if (fValue != null && fValue.length() > 0) {
        String[] val = getTokens(fValue.trim(), " ");
        int size = val.length;
        // codes 39 and 41 need exactly two values
        if (!(size == 1 || size > 2) || !(relCode == 39 || relCode == 41)) {
          for (int i = 0; i < size; i++) {
            if (!checkDatetimeInput(val[i], dateType, cause)) {
              result = false;
              break;
            }
          }
          // additional operator checkings
          if (result) {
            if (size > 1) {
              if (relCode == 39 || relCode == 41) {
                int[] v1 = getYMDValues(val[0], dateType);
                int[] v2 = getYMDValues(val[1], dateType);
                String d1 = "", d2 = "";
                if (v1 != null && v2 != null) {
                  d1 = getDateString_ISO(dateType, v1);
                  d2 = getDateString_ISO(dateType, v2);
                  result = d1.compareTo(d2) <= 0;
                } else {
                  result = false;
                }
              }

            }
          }
        } else {
          result = false; // wrong number of values
        }
      }
      if (!result) {
        cause[0] = "Invalid date values for range/list";
        cause[0] = getErrCodeMsg(24, cause[0], errCodeFilePath);
      }
      return result;
    } else {
      return checkDatetimeInput(fValue, dateType, cause);
    }
  }

  public boolean checkDatetimeInput(String fValue, int dateType, String[] cause) {

    boolean result = true;
    fValue = fValue.trim();
    int vLen = fValue.length();
    String pattern = getDateFormatPattern(dateType);
    pattern.length();

    if (fValue.length() == 0) {
      return true;
    }

    cause[0] = "Invalid Format";

    char c;
    char seperator = 'n'; // no separator found
    String v1 = "";
    String v2 = "";
    String v3 = "";
    final char sep1 = '-';
    final char sep2 = '/';
    final char sep3 = '.';
    final char sep4 = ':';

    int countSep1 = 0;
    int countSep2 = 0;
    int countSep3 = 0;
    int countSep4 = 0;

    for (int i = 0; i < vLen; i++) {
      c = fValue.charAt(i);
      if (c == sep1) {
        countSep1++;
      } else if (c == sep2) {
        countSep2++;
      } else if (c == sep3) {
        countSep3++;
      } else if (c == sep4) {
        countSep4++;
      } else if ((c >= '0' && c <= '9') || (c == ' ' && dateType == 31)) {
      } else {
        return false;
      }
    }

    if (dateType == 23) {
      seperator = '/';
    } else if (dateType == 31) { // Time
      seperator = ':';
    }

    if (countSep1 > 0 && countSep2 == 0 && countSep3 == 0 && countSep4 == 0) {
      seperator = sep1;
    } else if (countSep1 == 0 && countSep2 > 0 && countSep3 == 0 && countSep4 == 0) {
      seperator = sep2;
    } else if (countSep1 == 0 && countSep2 == 0 && countSep3 > 0 && countSep4 == 0) {
      seperator = sep3;
    } else if (countSep1 == 0 && countSep2 == 0 && countSep3 == 0 && countSep4 > 0) {
      seperator = sep4;
    }
    if (seperator == 'n') {
      if (dateType == 23 || dateType == 31) {
      }
      else {
        return false;
      }
    }
    switch (seperator) {
      case sep1:
        if (countSep1 != 2) {
          return false;
        }
        break;
      case sep2:
        if (countSep2 != 2 && dateType != 23) {
          return false;
        }
        break;
      case sep3:
        if (countSep3 != 2) {
          return false;
        }
        break;
      case sep4:
        if (countSep4 != 2 && dateType != 31) {
          return false;
        }
        break;
      default:
        break;
    }

    StringTokenizer stk = new StringTokenizer(fValue, seperator + "");

    if (stk.countTokens() == 2) {
      v1 = stk.nextToken();
      v2 = stk.nextToken();
      if (v1.length() == 0 || v2.length() == 0) {
        return false;
      }
      if (dateType == 31 && v2.length() < 4) {
        return false; // time has hh:mm:ss
      }
    } else if (stk.countTokens() == 3) {
      v1 = stk.nextToken();
      v2 = stk.nextToken();
      v3 = stk.nextToken();

      if (v1.length() == 0 || v2.length() == 0 || v3.length() == 0) {
        return false;
      }

      if (dateType == 24) { // year comes first
        if (v1.length() != 4) {
          return false;
        }
      } else if (dateType == 25 || dateType == 26) { // year comes last
        if (v3.length() != 4) {
          return false;
        }
      }
    } else {
      return false;
    }
    return result;
  }

  public void setErrMessage(String[][] message, int index, String fDesc, String typeFormat, String valueStr, String cause) {
    message[index][0] = fDesc;
    message[index][1] = typeFormat;
    message[index][2] = valueStr;
    message[index][3] = cause;
  }

  public boolean checkNumericInput(String valueStr, int len, int decpos, String[] cause) {
    return (checkNumericInput(valueStr, "(/,)", len, decpos, cause));
  }

  /* check Numeric input, also for a range or list of values */
  public boolean checkNumericInput(String valueStr, String patten, int len, int decpos, String[] cause, int relCode) {
    boolean result = true;
    if (relCode >= 38 && relCode <= 41) {
      if (valueStr != null && valueStr.length() > 0) {
        String[] val = getTokens(valueStr.trim(), " ");
        int size = val.length;
        // codes 39 and 41 need exactly two values
        if (!(size == 1 || size > 2) || !(relCode == 39 || relCode == 41)) {
          for (int i = 0; i < size; i++) {
            if (!checkNumericInput(val[i], patten, len, decpos, cause)) {
              result = false;
              break;
            }
          }
          // additional operator checkings
          if (result) {
            if (size > 1) {
              if (relCode == 39 || relCode == 41) {
                double d1 = val[0].trim().length() == 0 ? 0 : new Double(getNumericString(val[0].trim(), decpos, "0")).doubleValue();
                double d2 = val[1].trim().length() == 0 ? 0 : new Double(getNumericString(val[1].trim(), decpos, "0")).doubleValue();
                result = d1 <= d2;
              }

            }
          }
        } else {
          result = false; // wrong number of values
        }
      }
      if (!result) {
        cause[0] = "Invalid values for range/list";
        cause[0] = getErrCodeMsg(24, cause[0], errCodeFilePath);
      }
      return result;
    } else {
      return checkNumericInput(valueStr, patten, len, decpos, cause);
    }
  }

  public boolean checkAlphaInput(String valueStr, int len, String[] cause, int relCode) {
    boolean result = true;
    if (relCode >= 38 && relCode <= 41) {
      if (valueStr != null && valueStr.length() > 0) {
        String[] val = getTokens(valueStr.trim(), " ");
        int size = val.length;
        // codes 39 and 41 need exactly two values
        if (!(size == 1 || size > 2) || !(relCode == 39 || relCode == 41)) {
        } else {
          result = false; // wrong number of values
        }
        // additional operator checkings
        if (result) {
          if (size > 1) {
            if (relCode == 39 || relCode == 41) {
              String d1 = rightTrim(val[0]);
              String d2 = rightTrim(val[1]);
              if (d1.length() > 0 && d2.length() > 0) {
                char c1 = d1.charAt(0);
                char c2 = d2.charAt(0);
                if ((c1 < '0' || c1 > '9') && (c2 >= '0' && c2 <= '9')) {
                  return true;
                }
              }
              result = d1.compareTo(d2) <= 0;
            }
          }
          for (int i = 0; i < size; i++) {
            if (val[i].trim().length() > len) {
              result = false;
            }
          }
        }
      }

    } else {
      if (valueStr.trim().length() > len) {
        result = false;
      }
    }
    if (!result) {
      cause[0] = "Invalid values for range/list";
      cause[0] = getErrCodeMsg(24, cause[0], errCodeFilePath);
    }
    return result;
  }

  /* check Numeric (interger or decimal) */
  public boolean checkNumericInput(String valueStr, String patten, int len, int decpos, String[] cause) {
    boolean result = true;
    char c;
    int dotCount = 0;
    int signCount = 0; // allow none
    String val = "";
    valueStr = valueStr.trim();
    if (valueStr.length() == 0) {
      return result;
    }
    if (patten == null) {
      patten = "";
    }
    for (int i = 0; i < valueStr.length(); i++) {
      c = valueStr.charAt(i);
      if (c == '.') {
        dotCount++;
      }
      if ((c >= '0' && c <= '9') || (c == '.' || c == '-' || patten.indexOf(c + "") >= 0 || c == ',') && (dotCount <= 1 || patten.indexOf(".") >= 0) && signCount <= 1) {
        if ((c >= '0' && c <= '9') || c == '.') {
          val = val + c;
        }
      } else { // invalid
        cause[0] = "Number contains invalid character(s)";
        cause[0] = getErrCodeMsg(25, cause[0], errCodeFilePath);
        return false;
      }
    }

    if (decpos == 0 && dotCount > 0) {
      if (patten.indexOf(".") < 0) {
        cause[0] = "Integer/Long value only";
        cause[0] = getErrCodeMsg(26, cause[0], errCodeFilePath);
        return false;
      }
    }

    if (val.length() == 0 || (val.length() == 1 && dotCount == 1)) {
      return result;
    } // zero

    result = (val.length() - dotCount) <= len;
    if (!result) {
      cause[0] = "Number digits can not be more than " + len;
      cause[0] = getErrCodeMsg(27, cause[0], errCodeFilePath) + " " + len;
      return result;
    }
    if (dotCount == 1 && decpos > 0) {
      int pos = val.indexOf(".");
      result = (val.length() - pos) <= decpos + 1;
      if (!result) {
        cause[0] = "Decimal positions can not be more than " + decpos;
        cause[0] = getErrCodeMsg(28, cause[0], errCodeFilePath) + " " + decpos;
      }
    }
    return result;
  }

  //===== Error code  =========
  public void sendError(int errCode, String message, HttpServletResponse res) {
    try {
      res.sendError(errCode, message);
    } catch (IOException e) {
    }
  }

  public void sendErrMsg(String[][] message, int count, PrintWriter pw, String title, String header, String backurl) {
    pw.println("<html>");
    pw.println("<head>");
    pw.println("<title>Invalid Input</title>");
    pw.println("<style>");
    pw.println("<!--");
    pw.println("H1 { color : #006478; background : transparent; font : bold 18pt/20pt Arial, sans-serif; text-align : center }");
    pw.println("TH { color : white; background : #006478; font : bold 9pt/12pt Verdana, Helvetica, sans-serif }");
    pw.println("TD { color : black; background : white; font : 9pt Verdana, Helvetica, sans-serif ;  border: 1px solid #006478 }");
    pw.println("TABLE.collapse { border-collapse: collapse; border: 1px solid #006478 }");
    pw.println("-->");
    pw.println("</style>");
    pw.println("</head>");
    pw.println("<body>");
    pw.println("<h1>Invalid Input</h1>");
    pw.println("<center>");
    if (message != null) {
      pw.println(getErrTable(message));
      pw.println("<FORM><INPUT type=\"button\" VALUE=\"Please Click To Return\" onClick=\"javascript:window.history.back();\"></FORM>");
    }
    pw.println("</center>");
    pw.println("</body>");
    pw.println("</html>");
  }

  String getErrTable(String[][] message) {
    String ss = "<table border=\"0\" cellspacing=\"0\" cellpadding=\"4\" class=\"collapse\">\n<tr><th>&nbsp; Field Description &nbsp;<th>&nbsp; Type (Format) &nbsp;<th>&nbsp; Incorrect Input &nbsp;<th>&nbsp; Problem &nbsp;</tr>\n";

    for (int i = 0; i < message.length; i++) {
      if (message[i][0] != null) {
        ss = ss + "<tr><td>" + message[i][0] + "</td>"
                + "<td>" + message[i][1] + "</td>"
                + "<td><font color=\"red\">" + escapeHtml(message[i][2]) + "</font </td>"
                + "<td>" + message[i][3] + "</td>" + "</tr>\n";
      }
    }
    ss = ss + "</table>\n";

    return ss;
  }

  private static String escapeHtml(String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  //=== get password from the Basic authorization header
  public String getPassword(HttpServletRequest req) {
    String authorization = req.getHeader("Authorization");
    if (authorization == null) {
      return "";
    }
    String userInfo = authorization.substring(6).trim();
    String nameAndPassword = "";
    nameAndPassword = new String(Base64.getDecoder().decode(userInfo));
    int index = nameAndPassword.indexOf(":");
    return nameAndPassword.substring(index + 1);
  }

  public String getSubstring(String s, String before_sep, String after_sep) {
    if (s == null || s.length() == 0) {
      return "";
    }
    int pos = 0;
    if (after_sep != null) {
      pos = s.indexOf(after_sep);
      if (pos >= 0) {
        s = s.substring(pos + 1);
      }
    }
    if (before_sep != null) {
      pos = s.indexOf(before_sep);
      if (pos >= 0) {
        s = s.substring(0, pos);
      }
    }
    return s;
  }
  public int getRecPos(int action,int recpos,int rows)
  {
    if (rows>0 && recpos>0)
    {
      int mod=recpos%rows;
      switch (action)
      {
        case 0:
          recpos=0;
          break;
        case 1:
          if (rows>1 && mod>0) {recpos=recpos-mod;}
          break;
        case 2:
          if (rows>1)
          {
            if (mod==0) {recpos=recpos-2*rows;}
            else {recpos=recpos-(rows+mod);}
          }
          else {recpos=recpos-2;}
          break;
        case 55:
          if (rows>1)
          {
            if (mod==0) {recpos=recpos-rows;}
            else {recpos=recpos-mod;}
          }
          else {recpos=recpos-1;}
          break;
        default:
          break;
      }
      if (recpos<0) {recpos=0;}
      return recpos;
    }
    return 0;
  }

  public String[] errorMessage = {"", "", "", "", "", "", "", "", "",
          "The record you're trying to add already exists.", "The record you requested does not exist.",
          "The record you're trying to update has changed <br>since you selected it. Please rekey your changes.",
          "Invalid key detected by external object.", "Invalid field detected by external object.",
          "Beginning or end of file reached.",
          "The record you're trying to access is in use by <br> another job. Please try again later.",
          "Date,Time or Timestamp Value is not valid", "Physical file constraint violation occurred.",
          "Confirm <br>Click Accept button if you want to delete this record."};
  Document xmldom;

  //* setNoCache() : set no cache attribute to the response header
  public void setNoCache (HttpServletResponse response){
    	response.setHeader("Progma","no-cache");
    	response.setHeader("Cache-Control","no-cache");
  }

  public boolean checkValidity(int type,String description,String value,String relation,String conditionValue,String[] cause)
  {
    boolean result=true;
    double d1=0.0;
    double d2=0.0;
    String rl=relation.trim().toUpperCase();
    String s1="";
    String s2="";
    switch (type)
    {
      case 0:
        s1=value.trim();
        s2=conditionValue.trim();
        if (!rl.equals("LS") && !rl.equals("RD") && !rl.equals("CK"))
        {
          result=checkValidValues(s1,rl,s2,type);
          break;
        }
        result=true;
        break;
      default:
        s1=rightTrim(value);
        s2=conditionValue.trim();
        if (!rl.equals("LS") && !rl.equals("RD") && !rl.equals("CK"))
        {
          result=checkValidValues(s1,rl,s2,1);
          break;
        }
        result=true;
        break;
    }
    if (!result)
    {
      cause[0]=getErrMsg(rl,conditionValue);
    }
    return result;
  }

  public String getErrMsg(String relation, String originalValue)
  {
    String message="UNKNOW ERROR";
    int code=0;
    relation=relation.trim().toUpperCase();

    if (relation.equals("EQ")) {message="must be equal to";code=30;}
    else if (relation.equals("GE")) {message="must be greater than or equal to";code=31;}
    else if (relation.equals("GT")) {message="must be greater than";code=32;}
    else if (relation.equals("LE")) {message="must be less than or equal to";code=33;}
    else if (relation.equals("LT")) {message="must be less than";code=34;}
    else if (relation.equals("NE")) {message="must not be equal to";code=35;}
    else if (relation.equals("NG")) {message="must not be greater than";code=36;}
    else if (relation.equals("NL")) {message="must not be less than";code=37;}
    else if (relation.equals("LS")) {message="must be in the list";code=38;}
    else if (relation.equals("RG")) {message="must be in the range";code=39;}
    else if (relation.equals("NS")) {message="must not be in the list";code=40;}
    else if (relation.equals("NR")) {message="must not be in the range";code=41;}
    else if (relation.equals("CT")) {message="must contains the chars";code=42;}
    else if (relation.equals("MS")) {message="using valid wild chars */?";code=43;}
    else if (relation.equals("SW")) {message="must start with";code=44;}

    if (code>0)
    {
        if (originalValue==null) {originalValue="";}
        if (originalValue.toUpperCase().equals("*BLANK")) {originalValue="blank";}
        message=getErrCodeMsg(code,message, errCodeFilePath)+" "+originalValue;
    }
    return message;
  }

  public int getRelationCode(String relation)
  {
    int code=0;
    relation=relation.trim().toUpperCase();

    if (relation.equals("EQ")) code=30;
    else if (relation.equals("GE")) code=31;
    else if (relation.equals("GT")) code=32;
    else if (relation.equals("LE")) code=33;
    else if (relation.equals("LT")) code=34;
    else if (relation.equals("NE")) code=35;
    else if (relation.equals("NG")) code=36;
    else if (relation.equals("NL")) code=37;
    else if (relation.equals("LS")) code=38;
    else if (relation.equals("RG")) code=39;
    else if (relation.equals("NS")) code=40;
    else if (relation.equals("NR")) code=41;
    else if (relation.equals("CT")) code=42;
    else if (relation.equals("MS")) code=43;
    else if (relation.equals("SW")) code=44;
    return code;
  }

  public int getInputSize(int len,int dataType,int decimalPos,int forWhat)
  {
    if (dataType == 0) //numeric data item
    { if (decimalPos == 0)
        {len=len+(len-1)/3+1;}
        else
        {len=len+(len-decimalPos-1)/3+2;}
    }
    else if (dataType == 1) //character data item
    {
        if (forWhat==0) {len=len+4;}
    }
    if (forWhat==0 && len>50) {len=50;}
    return len;
  }

  public Connection getConnection(boolean db_login,String dName,String DBUrl,String userid,String password)
  {
    Connection conn=null;
    if (db_login)
    {
      conn=MrcConnectionPool.getConnection(dName,DBUrl,userid,password);
    }
    else
    {
      if (!MrcConnectionPool.registered)
      {
        MrcConnectionPool.createPool(dName,DBUrl,userid,password);
      }
      conn=MrcConnectionPool.getConnection();
    }
    return conn;
  }

  public String getTableAlias(String prefix,int seq)
  {
    if (seq<10) {prefix=prefix+"0"+seq;}
    else {prefix=prefix+seq;}
    return prefix;
  }

  public String getSqlStatement2(int DBType, String[] selectedFields,int[] dataType,
               String tableName,String[] fieldConditions,String[] keyFieldName,String[] keyConditions,String[] sortType,String table_names,int table_index)
  {
    String newStatement="";
    int len=0;
    boolean needwhere=true;
    

    String s="";

    if (table_names!=null && table_names.trim().length()!=0)
    {
      String[] tables=getTokens(table_names.trim(),",");
      tableName=tables[table_index-1]+" "+getTableAlias("T",table_index);
    }
    else
    {
      if(DBType==2)
      {
         tableName=getSubstring(tableName,null,".");
      }
    }

    s="SELECT";

    for (int i=0;i<selectedFields.length;i=i+1)
    {
      if (selectedFields[i]==null)break;
      if (i>0){s=s+",";}
      s=s+" "+selectedFields[i];
    }
    newStatement=s+" FROM "+tableName.trim()+" ";

    needwhere=true;
    if (fieldConditions!=null)
    {
        needwhere=false;
        newStatement=newStatement+"WHERE (";
        for (int i=0;i<fieldConditions.length;i=i+1)
            {newStatement=newStatement+fieldConditions[i].trim()+" ";}
        newStatement=newStatement+") ";
    }

    for (int i=0;i<keyFieldName.length;i=i+1)
      {if (keyFieldName[i]!=null){len=len+1; }}
    String[] tempkeyFieldName=new String[len];
    String[] tempsortType=null;
    if (sortType==null)
    {
        tempsortType=new String[len];
        for (int i=0;i<tempkeyFieldName.length;i=i+1)
          {tempsortType[i]="";}
    }
    for (int i=0;i<tempkeyFieldName.length;i=i+1)
      {tempkeyFieldName[i]=keyFieldName[i];}
    return getNewSqlStatement(DBType,needwhere,newStatement,keyConditions,tempkeyFieldName,sortType==null?tempsortType:sortType);
  }

  public boolean toAddByNonKeyValues(int table_index,String[] record,String[] fields,boolean[] keys,int[] dataType)
  {
    return toAddByNonKeyValues(table_index,record,fields,keys,dataType,null);
  }

  public boolean toAddByNonKeyValues(int table_index,String[] record,String[] fields,boolean[] keys,
                  int[] dataType,String[] constantVal)
  {
    String valstr="";
    String keystr="";
    int len=fields.length;
    for (int i=0;i<len;i=i+1)
    {
      if (fields[i]!=null && (constantVal==null || constantVal[i]==null))
      {
        String val=record[i].trim();
        // a numeric zero counts as an empty value
        if (dataType[i]==0 && val.length()>0 && Double.parseDouble(val)==0.0) {val="";}
        if (keys[i]) {keystr=keystr+val;}
        else {valstr=valstr+val;}
      }
    }
    if (keystr.length()!=0 && valstr.length()!=0) {return true;}
    return false;
  }

  public void setUpdateField_Key(String[] updateFieldName,String[] fieldNames, String[] keyFieldNames,
                                    String[] linkFieldNames,String[] fields, boolean[] keys)
  {
    int lgn=updateFieldName.length;
    int i=0;
    int j=0;
    int k=0;
    boolean ifkey=true;
    for (i=0;i<lgn;i=i+1)
    {
      ifkey=false;
      for (j=0;j<linkFieldNames.length;j=j+1)
      {
        if (linkFieldNames[j]!=null)
        {
          if (updateFieldName[i].equals(linkFieldNames[j].substring(4)))
          {
            ifkey=true;
            break;
          }
        }
      }
      if (ifkey)
      {
        fields[i]=keyFieldNames[k++].substring(4);
        keys[i]=true;
      }
      if (!keys[i])
      {
        for (j=0;j<fieldNames.length;j=j+1)
        {
          if (fieldNames[j]!=null)
          {
            if (updateFieldName[i].equals(fieldNames[j].substring(4)))
            {
              fields[i]=updateFieldName[i];
              break;
            }
          }
        }
      }  
    }
  }

  private String sqlValue(String value, int type)
  {
    if (type<=0)
    {
      try
      {
        new java.math.BigDecimal(value.trim());
        return value;
      }
      catch (NumberFormatException e)
      {
        return "'"+mrcReplace(value, "'", "''")+"'";
      }
    }
    if (type>1) value=mrcReplace(value, "'", "''");
    return "'"+value+"'";
  }

  public String getAddSqlStatement(int driverIndex,String lName, String tName,
        	         String[] fName, String[] fValue, int[] dType){
	  this.driverIndex = driverIndex;
	  String sql = "INSERT INTO ";
	  if(driverIndex!=Platform.MS_ACCESS)
		  sql += lName+".";
	  
	  sql += tName+"(";
	  for(int i=0; i<fName.length; i++){
		  if(fName[i]!=null)
			  sql += fName[i]+", ";
	  }
	  sql = sql.substring(0,sql.length()-2)+")  ";
	  sql += "VALUES(";
	  for(int i=0; i<fName.length; i++){
		  if(fName[i]!=null){
			  if(fValue[i].trim().length()==0){
				  if(dType[i]==0)
					  fValue[i]="0";
				  else if(dType[i]>1) //date, time timestamp
					  fValue[i] = getDefaultDatetime(null, dType[i], dType[i], this.h_offset);
			  }
			  else if (dType[i]==1)
				  fValue[i]=mrcReplace(fValue[i], "'", "''");
			  else if (dType[i]>1) //date, time timestamp
				  fValue[i] = getDefaultDatetime(fValue[i], dType[i], dType[i], this.h_offset);
			  
			  if(driverIndex==Platform.DB2_OS400_LOCAL_ACCESS && dType[i]>=20 && dType[i]<=22)
				  fValue[i] = getDefaultDatetime(fValue[i], dType[i], 24, this.h_offset);
			  
			  sql += sqlValue(fValue[i], dType[i])+", ";
		  }
	  }
	  sql = sql.substring(0,sql.length()-2)+")  ";
	  return sql;
  }

  public String getUpdateSqlStatement(int driverIndex,String lName, String tName, String[] fName, String[] fValue, 
          int[] dType, boolean[] dKey, String cursorName, boolean positioned){
	  this.driverIndex = driverIndex;
	  String sql = "UPDATE ";
	  if(driverIndex!=Platform.MS_ACCESS)
		  sql += lName+".";
	  
	  sql += tName+" SET ";
	  int count = 0;
	  for(int i=0; i<fName.length;i++){
		  if((!dKey[i]) && (fName[i]!=null)){
			  count++;
			  if(fValue[i].trim().length()==0){
				  if(dType[i]==0)
					  fValue[i]="0";
				  else if(dType[i]>1)
					  fValue[i] = getDefaultDatetime(null, dType[i], dType[i], this.h_offset);
			  }
			  else if (dType[i]==1)
				  fValue[i]=mrcReplace(fValue[i], "'", "''");
			  else if (dType[i]>1) //date, time timestamp
				  fValue[i] = getDefaultDatetime(fValue[i], dType[i], dType[i], this.h_offset);
			  
			  if(driverIndex==Platform.DB2_OS400_LOCAL_ACCESS && dType[i]>=20 && dType[i]<=22)
				  fValue[i] = getDefaultDatetime(fValue[i], dType[i], 24, this.h_offset);
			  
			  sql += fName[i]+"="+sqlValue(fValue[i], dType[i])+", ";
		  }
	  }
	  if(count==0)
		  return null;
	  sql = sql.substring(0,sql.length()-2);
	  if(!positioned){
		  String where = "";
		  for(int i=0; i<fName.length;i++){
			  if(dKey[i] && fName[i]!=null){
				  if(fValue[i].trim().length()==0){
					  if(dType[i]==0)
						  fValue[i]="0";
					  else if(dType[i]==1)
						  fValue[i]=" ";
				  }
				  else if (dType[i]==1)
					  fValue[i]=mrcReplace(fValue[i], "'", "''");
				  where += fName[i]+"="+sqlValue(fValue[i], dType[i])+" AND ";
			  }
		  }
		  if(where.length()>0){
			  where = where.substring(0,where.length()-4);
			  sql += " WHERE "+where;
		  }
	  }
	  else
	  	sql += " WHERE CURRENT OF "+cursorName;
	  return sql;
  }

  public String getDeleteSqlStatement(int driverIndex,String lName, String tName, String[] fName, String[] fValue, 
                         int[] dType, boolean[] dKey, String cursorName, boolean positioned){
	  this.driverIndex = driverIndex;
	  String sql = "DELETE FROM ";
	  if(driverIndex!=Platform.MS_ACCESS)
		  sql += lName+".";
	  sql += tName;
	  if(!positioned){
		  String where = "";
		  for(int i=0; i<fName.length;i++){
			  if(dKey[i] && fName[i]!=null){
				  if(fValue[i].trim().length()==0){
					  if(dType[i]==0)
						  fValue[i]="0";
					  else if(dType[i]==1)
						  fValue[i]=" ";
				  }
				  else if (dType[i]==1){
					  fValue[i]=mrcReplace(fValue[i], "'", "''");
				  }
				  
				  where += fName[i]+"="+sqlValue(fValue[i], dType[i])+" AND ";
			  }
		  }
		  if(where.length()>0){
			  where = where.substring(0,where.length()-4);
			  sql += " WHERE "+where;
		  }
	  }
	  else
	  	sql += " WHERE CURRENT OF "+cursorName;
	  return sql;
  }

  public String getUpdateFieldNames(int driverIndex,String[] fName, boolean[] dKey){
	  this.driverIndex = driverIndex;
	  String s = "";
	  if(fName!=null){
		  for(int i=0; i<fName.length;i++)
			  if((!dKey[i]) && fName[i]!=null && fName[i].length() !=0)
				  s += fName[i]+", ";
	  }
	  if(s.length()>0)
		  s = s.substring(0,s.length()-2);
	  return s;
  }

  public String[][] resetTable(int rows,int columns,String[][] dataTable,int[] fieldIndex,boolean[] isCalculation)
  {
    String[][] newTable=new String[rows][columns];
    for (int i=0;i<rows;i=i+1)
    {
      int k=0;
      for (int j=0;j<columns;j=j+1)
      {
        // calculated columns get no data from the table
        if (isCalculation[j]) {newTable[i][j]="";}
        else
        {
          newTable[i][fieldIndex[k]]=i<dataTable.length ? dataTable[i][k] : "";
          k=k+1;
        }
      }
    }
    return newTable;
  }

  public Object getValueFromSession(HttpSession session,String name)
  {
    return session.getAttribute(name);
  }

  public void putValueToSession(HttpSession session,String name,Object value)
  {
    session.setAttribute(name,value);
  }

  public void storeFinaleTable(String prefix,String[][] dataTable,HttpSession session)
  {
    session.setAttribute(prefix+"finalTable",dataTable.clone());
  }

  public String[][] getPrevTable(String prefix,HttpSession session)
  {
    return (String[][])session.getAttribute(prefix+"finalTable");
  }

  public void storeTable(String prefix,int tableRows,boolean[] isEditable,String[][] dataTable,HttpSession session)
  {
    for (int i=0;i<tableRows;i=i+1)
    {
      String editableStr="";
      int cols=dataTable[i].length;
      for (int j=0;j<cols;j=j+1)
      {
        if (isEditable==null) {editableStr=editableStr+dataTable[i][j];}
        else if (isEditable[j]) {editableStr=editableStr+dataTable[i][j];}
      }
      session.setAttribute(prefix+"editableStr"+i,editableStr);
    }
    session.setAttribute(prefix+"prevRows",""+tableRows);
  }

  public int notChangedYet(String prefix,int tableRows,boolean[] isEditable,String[][] data,HttpSession session)
  {
    return notChangedYet(prefix,tableRows,isEditable,data,session,null);
  }

  // returns -1 when the row count changed, the 1-based position of the first changed record, or 0
  public int notChangedYet(String prefix,int tableRows,boolean[] isEditable,String[][] data,HttpSession session,
                  int[] updateRecord)
  {
    int result=0;
    String prevRows=(String)session.getAttribute(prefix+"prevRows");
    if (prevRows!=null && Integer.parseInt(prevRows)==tableRows)
    {
      if (updateRecord==null) {updateRecord=new int[1];}
      else if (updateRecord.length>tableRows) {return 1;}
      for (int i=0;i<updateRecord.length;i=i+1)
      {
        String editableStr="";
        String editableStr1="";
        for (int j=0;j<data[updateRecord[i]].length;j=j+1)
        {
          editableStr=editableStr+data[updateRecord[i]][j];
        }
        editableStr1=(String)session.getAttribute(prefix+"editableStr"+updateRecord[i]);
        if (editableStr1==null || !editableStr1.equals(editableStr))
        {
          return i+1;
        }
      }
      return result;
    }
    result=-1;
    return result;
  }
  public String getSelect_HtmlStr(String defDesc, String name, String[] value, String[] desc,
    String currentVal, String type, int numofline) {
    return getSelect_HtmlStr(defDesc, name, value, desc, currentVal, type, numofline, -1);
  }

  public String getSelect_HtmlStr(String defDesc, String name, String[] value, String[] desc,
    String currentVal, String type, int numofline, int max_items) {
    String htmlStr = "";
    int len;

    if ((value != null) && (value.length != 0)) {
      makeDistinct(value, desc);
    } else {

      value = desc = new String[] {""};
    }
    len = value.length;

    if (max_items >= 0) {
      len = Math.min(len, max_items);
    }
    boolean matched = false, withblank = false;
    if (numofline == 0) {
      numofline = 1;
    }

    currentVal = rightTrim(currentVal);
    for (int i = 0; i < len; i++) {
      if (value[i] == null) {
        len = i;
        break;
      }
      if (value[i].trim().length() == 0) {
        withblank = true;
      }
    }
    for (int i = 0; i < len; i++) {
      if (currentVal.equalsIgnoreCase(value[i])) {
        matched = true;
        break;
      }
    }
    if (type.equalsIgnoreCase("radio")) {
      htmlStr += "\n   <table border=0 cellpadding=0 cellspacing=0>\n";
      for (int i = 0; i < len; i++) {
        htmlStr += "      <TR>\n";
        int end = numofline;
        if (len - i < numofline) {
          end = len - i;
        }
        for (int j = 0; j < end; j++, i++) {
          htmlStr += "        <TD>";
          htmlStr += "<INPUT TYPE=radio  NAME=" + name + " VALUE=\"" + mrcEncode3(value[i])
              + "\"";
          if (currentVal.equalsIgnoreCase(value[i])) {
            htmlStr += " CHECKED ";
          }
          htmlStr += ">" + mrcEncode3(desc[i]);
          htmlStr += "</TD>\n";
        }
        i--;
        htmlStr += "      </TR>\n";
      }
      htmlStr += "   </table>\n";
      return htmlStr;
    } else {
      boolean isList = false;
      if (type.equalsIgnoreCase("list")) {
        isList = true;
        htmlStr = "\n   <SELECT NAME=" + name + " multiple size="
            + numofline + " >\n";
      } else {
        htmlStr = "\n   <SELECT NAME=" + name + " >\n";
      }

      if (!withblank && (!matched || defDesc.length() > 0)) {
        htmlStr += "      <OPTION VALUE=\"\" >" + defDesc + "\n";
      }
      for (int i = 0; i < len; i++) {
        if (isList || (!currentVal.equalsIgnoreCase(value[i]))) {
          htmlStr += "      <OPTION VALUE=\"" + mrcEncode3(value[i]) + "\">" + desc[i] + "\n";
        } else {
          htmlStr += "      <OPTION VALUE=\"" + mrcEncode3(value[i]) + "\" selected>" + desc[i]
              + "\n";
        }
      }
      htmlStr += "   </SELECT>\n";
    }
    return htmlStr;

  }

  public int getH_offset(int errCode, String errMsg, String errCodeFilePath) {
    String vstr = getErrCodeMsg(errCode, errMsg, errCodeFilePath);
    if (vstr == null) {
      return 0;
    }
    return Integer.parseInt(vstr);
  }

  public String getErrCodeMsg(int errCode, String errMsg, String errCodeFilePath) {

    if (errCode > 0) {

      if (errCode == 21 && errMsg == null) {
        return "";
      }
      Properties err = getPropertiesBy(this.getClass().getClassLoader(), errCodeFilePath);
      if (err == null) {
        return null;
      }
      String msg = err.getProperty(errCode + "");

      if (msg != null) {
        errMsg = msg;
      } else if (errCode < errorMessage.length) {
        errMsg = errorMessage[errCode];
      } else {
        errMsg = "Error Code:" + errCode;
      }
    }
    return (errMsg != null && errMsg.length() > 0 ? errMsg : null);
  }

  Properties getPropertiesBy(ClassLoader cl, String filename) {
    InputStream in = getInputStream(cl, filename);
    if (in == null && filename.indexOf("/") >= 0) {
      int pos = filename.lastIndexOf("/");
      in = getInputStream(cl, filename.substring(pos + 1));
    }
    Properties p = new Properties();
    if (in == null) {
      p = null;
    } else {
      try {
        p.load(in);
      } catch (IOException e) {
      } finally {
        try {
          in.close();
        } catch (IOException e) {
        }
      }
    }
    return p;
  }

  //filename: for Unix/Linux/windows folders: "/client_config/doctype.properties"
  public InputStream getInputStream(ClassLoader cl, String filename) {

    if (cl == null) {
      cl = this.getClass().getClassLoader();
    }

    InputStream in = null;
    String fielname1 = filename;
    for (int k = 0; k < 2; k++) {
      for (int i = 0; i < 6; i++) {

        if (cl != null) {
          in = cl.getResourceAsStream(filename);
        } else {
          in = cl.getResourceAsStream(filename);
        }

        if (in == null) {
          try {
            in = new FileInputStream(getFilepathname(System.getProperty("user.dir"), filename));
          } catch (FileNotFoundException e) {
            in = null;
          }
        }

        if (filename.length() > 2 && filename.charAt(1) != ':') { // not windows
          if (in == null && cl != null && location != null) {
            in = cl.getResourceAsStream((location + "/" + filename));
          }
          if (in == null && cl != null && library != null) {
            in = cl.getResourceAsStream((library + "/" + filename));
          }
        }

        if (in != null) {
          break;
        }
        int pos = filename.lastIndexOf("/");
        if (pos < 0) {
          if (i == 0) {
            filename = (fielname1.toUpperCase());
          } else if (i == 1) {
            filename = (fielname1.toLowerCase());
          } else {
            break;
          }
        } else {
          if (i == 0) {
            filename = (fielname1.substring(0, pos + 1).toUpperCase() +
                fielname1.substring(pos + 1));
          } else if (i == 1) {
            filename = (fielname1.substring(0, pos + 1).toUpperCase() +
                fielname1.substring(pos + 1).toLowerCase());
          } else if (i == 2) {
            filename = (fielname1.toUpperCase());
          } else if (i == 3) {
            filename = (fielname1.toLowerCase());
          } else if (i == 4) {
            filename = (fielname1.substring(0, pos + 1) +
                fielname1.substring(pos + 1).toLowerCase());
          } else if (i == 5) {
            filename = (fielname1.substring(0, pos + 1) +
                fielname1.substring(pos + 1).toUpperCase());
          }
        }
      }

      if (in != null) {
        break;
      }
      if (fielname1.length() > 2 && fielname1.charAt(1) == ':') {
        filename = fielname1 = fielname1.substring(2);
      }
    }
    return in;
  }

  public String getFilepathname(String currentDir, String path) {
    if (path.length() > 3 && path.charAt(1) == ':') {
      return path;
    }
    if (currentDir.length() > 1 && currentDir.charAt(1) == ':') {
      path = (path.charAt(0) == '/' ? (currentDir.charAt(0) + ":" + path) : path);
    }
    return path;
  }

  public String clearEscChar(String input) {
    if (input != null && input.length() > 0) {
      String v = "";
      char c;
      for (int j = 0; j < input.length(); j++) {
        c = input.charAt(j);
        if (c != 10 && c != 12 && c != 13) {
          v = v + c;
        }
      }
      input = v;
    }
    return input;
  }

  public int getHourOffset() {
    return h_offset;
  }

  public String getUsername() {
    return userName;
  }

  public String getPlateform() {
    return System.getProperty("os.name");
  }

  public boolean createFile(byte[] content, String filename) {
    try {
      // using the Streams API
      FileOutputStream fos = new FileOutputStream(filename);
      fos.write(content);
      fos.close();
    } catch (IOException se) {
      return false;
    }

    return true;
  }

  public String insertCondition(String sqlStatement, String[] condition1) {
    return insertCondition(sqlStatement, condition1, null);
  }

  public String insertCondition(String sqlStatement, String[] condition1, String[] andor) {

    if (condition1 == null || sqlStatement == null) {
      return sqlStatement;
    }
    String sqlw = "";
    for (int i = 0; i < condition1.length; i++) {
      if (condition1[i] != null && condition1[i].length() > 0) {
        sqlw += " " + condition1[i] + "  " +
            (andor != null && andor[i] != null && andor[i].length() > 0 ? andor[i] : "AND");
      }
    }
    if (sqlw.length() > 0) {
      sqlw = sqlw.substring(0, sqlw.length() - 4);
    } else {
      return sqlStatement;
    }
    int wherePos = sqlStatement.indexOf(" WHERE ");
    int orderbyPos = sqlStatement.indexOf(" ORDER BY ");
    int optPos = sqlStatement.indexOf(" OPTIMIZE FOR ");

    if (wherePos > 0) {
      sqlStatement = mrcReplace(sqlStatement, " WHERE ", (" WHERE (" + sqlw + ") AND "));
    } else if (orderbyPos > 0) {
      sqlStatement = mrcReplace(sqlStatement, " ORDER BY ",
          (" WHERE (" + sqlw + ")" + " ORDER BY "));

    } else if (optPos > 0) {
      sqlStatement = mrcReplace(sqlStatement, " OPTIMIZE FOR ",
          (" WHERE (" + sqlw + ")" + " OPTIMIZE FOR "));

    } else {
      sqlStatement = sqlStatement + " WHERE " + sqlw;
    }
    return sqlStatement;
  } // insertCondition

  //from: 0: reserving last len string, 1: reserving the first len string
  public String getResizedString(String s, int dataType, int len, int decLen, int from) {
    if (s == null) {
      return "";
    }
    if (dataType == 0) {
      s = s.trim();
    }
    if (s.length() == 0) {
      return s;
    }
    int i;
    int realLen = s.length();
    if (dataType == 0) {
      if (s.charAt(realLen - 1) == '-') {
        s = "-" + s.substring(0, realLen - 1);
      }
      s = getBigDecimal(Double.parseDouble(s), decLen);
      //remove unwanted 0 at the end
      realLen = s.length();
      if (decLen > 0) {
        for (i = realLen - 1; i >= 1; i--) {
          if (s.charAt(i) != '0') {
            s = s.substring(0, i + 1);
            realLen = s.length();
            break;
          }
        }
      }
    }

    if (realLen > len) {
      if (dataType == 0) { // for numerical data, keep len digits excluding the dot.
        char c;
        int numCounter = 0;
        String sign = (s.charAt(0) == '-') ? "-" : "";
        if (from == 0) {
          for (i = realLen - 1; i >= 0; i--) { // counts the digits
            c = s.charAt(i);
            if (c >= '0' && c <= '9') {
              numCounter++;
            }
            if (numCounter == len) {
              break;
            }
          }
          if (numCounter == len) {
            s = sign + s.substring(i);
          }
          if (decLen == len && s.indexOf(".") < 0) {
            return s = sign + "0." + s;
          }
          return s;
        } else { // from==1
          i = 0;
          int dotp = s.indexOf(".");
          if (dotp >= 0 && (s.charAt(0) == '0' || s.charAt(0) == '.')) {
            i = dotp + 1;
          }
          for (; i < realLen; i++) { // counts the digits
            if (numCounter == len) {
              break;
            }
            c = s.charAt(i);
            if (c >= '0' && c <= '9') {
              numCounter++;
            }
          }

          s = s.substring(0, i);
          if (dotp > len) {
            for (int k = 0; k < dotp - len; k++) {
              s += "0";
            }
            return s;
          }
          if (decLen == 0) {
            int sLen = s.length();
            for (int k = 0; k < realLen - sLen; k++) {
              s += "0";
            }
          }

          return s;
        }
      } else {
        s = s.substring(0, len);
      }
    } // if (realLen>len)
    return s;
  }

  public String editWordPattern(String word) {

    if (word == null || word.trim().length() == 0) {
      return "";
    }

    StringBuffer sb = new StringBuffer(word);
    word = rightTrim(sb.reverse().toString());
    sb = new StringBuffer(word.replace(' ', '9'));
    return sb.reverse().toString();
  }

  public String getPatternBy(String editCode, String editCodeFilePath) {
    if (editCode != null && editCode.length() > 1) {
      return editCode;
    }
    Properties p = getPropertiesBy(this.getClass().getClassLoader(), editCodeFilePath);

    String pattern = p.getProperty(editCode);
    if (pattern == null) {
      pattern = "#,###.##";
    }
    return pattern;
  }

  public String[][] sortingTable(String[][] sourceTable, int sortCol, int sort_type, int data_type,
      int decpos) {
    double d1, d2;
    String[][] resultData = null;

    if (sortCol < 0) {
      return sourceTable;

    }
    if (sourceTable == null || sourceTable[0] == null) {
      return resultData;
    }
    resultData = sourceTable.clone();

    int i, k;

    boolean swap;
    int rows = resultData.length;
    int columns = resultData[0].length;

    String[] data = new String[rows];
    String[] temp1;

    for (i = 0; i < resultData.length; i++) {

      data[i] = resultData[i][sortCol];

      if (data_type == 0) {
        data[i] = getNumericString(data[i], "0");
        int len = data[i].length();
        if (len > 0 && data[i].charAt(len - 1) == '-') { // sign at the end
          data[i] = '-' + data[i].substring(0, len - 1);
        }
        if (decpos == 0) {
          data[i] = mrcReplace(data[i], ".", "");
        }
      }
    }

    String temp;

    int j = 0;
    while (j < rows) {
      temp = data[j];
      swap = false;
      k = j;
      for (i = j + 1; i < rows; i++) {
        switch (sort_type) {
          case 0: // ascending
            if (data_type == 0) {

              d1 = (temp.trim().length() == 0) ? 0 : (new Double(temp.trim())).doubleValue();
              d2 = (data[i].trim().length() == 0) ? 0 :
                  (new Double(data[i].trim())).doubleValue();
              if (d1 > d2) {
                temp = data[i];
                k = i; /* position of value */
                swap = true;
              }

            } else { /* data_type==string */
              if (temp.compareTo(data[i]) > 0) {
                /* is actual value greater than new_value */
                temp = data[i];
                k = i;
                swap = true;
              }
            }
            break;

          default: // descending
            if (data_type == 0) {

              d1 = (temp.trim().length() == 0) ? 0 : (new Double(temp.trim())).doubleValue();
              d2 = (data[i].trim().length() == 0) ? 0 :
                  (new Double(data[i].trim())).doubleValue();
              if (d1 < d2) {
                temp = data[i];
                k = i; /* position of value */
                swap = true;
              }

            } else { /* data_type==string */
              if (temp.compareTo(data[i]) < 0) {
                /* is actual value less than new_value */
                temp = data[i];
                k = i;
                swap = true;
              }
            }
            break; /* descending */
        } /* switch */
      } /* for */

      if (swap) {

        String temp2;
        temp2 = data[j];
        data[j] = temp;
        data[k] = temp2;
        temp1 = resultData[j];
        resultData[j] = resultData[k];
        resultData[k] = temp1;
      }
      j++;
    } /* while */
    return resultData;
  }

  //delete the duplicated value and make it distinct
  public void makeDistinct(String[] values, String[] desc) {

    if (values == null) {
      return;
    }
    int rows = values.length;
    int cols = 2;

    String[][] tb = new String[rows][cols];
    int i;
    for (i = 0; i < rows; i++) {
      tb[i][0] = values[i];
      tb[i][1] = desc[i];
    }
    tb = makeDistinct(tb);

    if (tb == null || tb.length <= 0) {
      return;
    }

    int rows1 = tb.length;
    for (i = 0; i < rows1; i++) {
      values[i] = tb[i][0];
      desc[i] = tb[i][1];
    }
    if (rows1 < rows) {
      for (i = rows1; i < rows; i++) {
        values[i] = null;
        desc[i] = null;
      }
    }
    return;
  }

  //delete the duplicated records from the given two-dimensional array and make it distinct
  String[][] makeDistinct(String[][] tb) {
    if (tb == null || tb[0].length <= 0) {
      return tb;
    }
    String[][] temp = tb.clone();
    int rows = tb.length;
    int cols = tb[0].length;
    int i, j, k;

    String[] recStr = new String[rows];
    for (i = 0; i < rows; i++) {
      recStr[i] = "";
      for (k = 0; k < cols; k++) {
        recStr[i] += tb[i][k];
      }
    }
    int finalRows = rows;
    for (i = 0; i < rows - 1; i++) {
      if (recStr[i] != null) {
        for (j = i + 1; j < rows; j++) {
          if (recStr[j] != null) {

            if (recStr[i].equals(recStr[j])) {
              recStr[j] = null;
              finalRows--;
            }
          }
        }
      }
    }

    tb = new String[finalRows][cols];
    int kk = 0;
    for (i = 0; i < rows; i++) {
      if (recStr[i] != null) {
        for (j = 0; j < cols; j++) {
          tb[kk][j] = temp[i][j];
        }
        kk++;
      }
    }
    return tb;
  }
	/* ------------------------------------------------- */
	public String setOrderBySql (String sql, String [] names, int [] dataType,
									int sort_col, int sort_typ, int type)
	{
		int orderbyPos = sql.indexOf (" ORDER BY ");	// form: Order By a ASC,b DESC;
		String name = names [sort_col];
		String srttyp = (sort_typ == 0) ?  " ASC " : " DESC ";

		if (orderbyPos >= 0)
		{
			int optPos = sql.indexOf (" OPTIMIZE FOR ", orderbyPos);
			if (optPos < 0)
				optPos = sql.indexOf (" FOR UPDATE OF ", orderbyPos);
			String optStr = "";
			if (optPos >= 0)
				optStr = sql.substring (optPos);
			if (optPos >= 0)
			{
				if (type == 1)	//Add detail
					sql = sql.substring (0, orderbyPos) + " ORDER BY " +name+srttyp+optStr;//just replace
				else
				{
					sql = sql.substring (0, optPos);
					if ( (sql.indexOf (name + " ASC") < 0) &&
							(sql.indexOf (name + " DESC") < 0))
					{
						sql += ", " + name + srttyp;
					}
					else if ( (sql.indexOf (name + " ASC") >= 0) &&
								 (sort_typ == 1))
					{
						sql = mrcReplace (sql, name + " ASC", name+srttyp);
					}
					else if ( (sql.indexOf (name + " DESC") >= 0) &&
								 (sort_typ == 0))
					{
						sql = mrcReplace (sql, name + " DESC", name+srttyp);
					}
					sql += optStr;
				}
			}
			else
			{
				if (type == 1)	//Add detail
					sql = sql.substring (0, orderbyPos) + " ORDER BY " +name+srttyp;//just replace
				else
				{
					if ( (sql.indexOf (name + " ASC") < 0) &&
							(sql.indexOf (name + " DESC") < 0))
					{
						sql += ", " + name + srttyp;
					}
					else if ( (sql.indexOf (name + " ASC") >= 0) &&
								 (sort_typ == 1))
					{
						sql = mrcReplace (sql, name + " ASC", name+srttyp);
					}
					else if ( (sql.indexOf (name + " DESC") >= 0) &&
								 (sort_typ == 0))
					{
						sql = mrcReplace (sql, name + " DESC", name+srttyp);
					}
				}
			}
		}
		else
		{
			sql += " ORDER BY " + name+srttyp;
		}
		return sql;
	}

	/*==================================================*/
	public int getReportColResortType (boolean showDetail, boolean[] doTotalLevel)
	{
		int reportSortType = 0;
		int len = doTotalLevel.length;
		boolean withsub = false;
		if (len > 1)
		{
			for (int i=1; i< len; i++)
			{
				if (doTotalLevel[i])
				{
					withsub = true;
					break;
				}
			}
		}
		if (showDetail && !withsub)
		{
			reportSortType = 1;
		}
		else if (showDetail && withsub)
		{
			reportSortType = 2;
		}
		else if (!showDetail && withsub)
		{
			reportSortType = 3;
		}
		return reportSortType;
	}

	/*==================================================*/
	public String[] getReportSequenceKeys (String keyFieldName2[], boolean[] doTotalLevel)
	{
		String sequenceKeys[] = keyFieldName2.clone();
		if (sequenceby == 0)
		{
			return sequenceKeys;
		}
		int count = 0;
		int len = sequenceKeys.length;
		for (int i=0; i< len; i++)
		{
			if (!doTotalLevel[i+1])
			{
				count++;
				sequenceKeys[i] = null;
			}
		}
		if (count == len)
		{
			return keyFieldName2;
		}
		return sequenceKeys;
	}

	/*==================================================*/
	public String resetOrderbySql (String sqlstmt, String orderby_sql)
	{
		if ( (orderby_sql==null) || (orderby_sql.length()==0))
			return sqlstmt;

		orderby_sql = orderby_sql.trim();
		char fc = orderby_sql.charAt(0);
		char lc = orderby_sql.charAt( orderby_sql.length()-1);
		int orderbyPos = sqlstmt.indexOf (" ORDER BY ");	// form: Order By a ASC,b DESC;
		int optPos = sqlstmt.indexOf (" OPTIMIZE FOR ", orderbyPos);

		if ( fc ==',')
		{
			if (optPos >= 0)
				sqlstmt = mrcReplace (sqlstmt, " OPTIMIZE FOR ", orderby_sql+" OPTIMIZE FOR " );
			else
				sqlstmt += orderby_sql;
		}

		else if ((fc !=',') && (lc !=','))
		{
			if (orderbyPos < 0)
				sqlstmt = optPos >= 0 ? mrcReplace (sqlstmt, " OPTIMIZE FOR ", " ORDER BY "+orderby_sql+" OPTIMIZE FOR ") : sqlstmt+" ORDER BY "+orderby_sql;
			else if (optPos >= 0)
				sqlstmt = mrcReplace (sqlstmt, sqlstmt.substring(orderbyPos, optPos),
					(" ORDER BY "+orderby_sql+" ") );
			else
				sqlstmt = sqlstmt.substring (0, orderbyPos) + " ORDER BY " +orderby_sql;
		}
		else if ((fc !=',') && (lc==','))
		{
			sqlstmt = mrcReplace (sqlstmt, "ORDER BY ", "ORDER BY "+orderby_sql );
		}
		return sqlstmt;
	}

	/*==================================================*/
	public String getSignonID (HttpServletRequest req1)
	{
		if (req1 == null)
			req1 = req;
		String name = req1.getRemoteUser ();
		if (name == null)
			name = "";
		if ((dosignon > 0) || (name.length() == 0))
		{
			if (signonInfo != null)
			{
				int row = getSignonEntry(signonInfo, location, groupid);
				if (row >= 0)
				{
					name = (String) signonInfo [row] [3];
				}
			}
		}
		return (name == null) ? "" : name;
	}

	/*==================================================*/
	public void checkSigon ()
	{
		if (dosignon < 0)
		{
			signonStatus = 2;
			return;
		}
		boolean toSignon = true;
		signonStatus = 0;
		callerReq = getReqURLStr (req);
		if (signonInfo != null)
		{
			int row = getSignonEntry (signonInfo, location, groupid);
			if (getResume(signonInfo, row) < 0)
			{
				toSignon = false;
				signonStatus = 1;
			}
		}
		if (dosignon > 0)
		{
			if (toSignon)
			{
				createSignonInfo (signonInfo, 0, false);
				String url = masterPgm+"?lib="+location+"&grp="+groupid+"&try=0";
				if (resume == 0)
				{
					String reqStr = getReqURLStr(req);
					url += "&url=" + mrcEncode1(reqStr);
				}
				redirectTo(res, url);
			}
		}
	}

	/*==================================================*/
	public void doSigonoff (String temp)
	{
		String url = masterPgm+"?lib="+location+"&grp="+groupid+"&action=1";
		String reqStr = getReqURLStr(req);
		int pos = reqStr.indexOf("url=");
		if (pos > 0)
		{
			url += "&url=" + mrcEncode1(reqStr.substring(pos+4));
		}
		redirectTo(res, url);
	}

	/*==================================================*/
	public void createSignonInfo (Object info[][], int action, boolean isSigned)
	{
		int row = 0;
		if (info == null)
			signonInfo = new Object[signonInfo_rows] [signonInfo_cols];
		else
			row = getSignonEntry (info, location, groupid);
		setSignonInfo (row, action, isSigned);

		putValueToSession(session, "signonInfo", signonInfo.clone());
	}

	/*==================================================*/
	public int getSignonEntry (Object info[][], String location, int groupid)
	{
		int row = -1;
		Object ln = null;

		if (location != null)
		{
			for (int i=0; i< info.length; i++)
			{
				ln = info[i][0];
				if (ln != null)
				{
					if ((((String)ln).equalsIgnoreCase (location))
						&& (((Integer)info[i][1]).intValue() == groupid)
					) {
						return i;
					}
				}
				else if (row < 0)
				{
					row = i;
				}
			}
		}
		else
		{
			for (int i=0; i< info.length; i++)
			{
				ln = info[i][6];
				if (ln != null)
				{
					return i;
				}
			}
		}

		return (row < 0) ? 0 : row;
	}

	/*==================================================*/
	public int removeSignonEntry (Object info[][])
	{
		int code = -1;

		if (info != null)
		{
			int row = getSignonEntry(info, location, groupid);
			if (row >= 0)
			{
				if (info[row][0] != null)
				{
					getSignonInfo (signonInfo, row);
					for (int j=0; j< info[row].length; j++)
					{
						info[row][j] = null;
					}
					putValueToSession(session, "signonInfo", info.clone());
					code = row;
					signonStatus = 0;
				}
			}
		}
		return code;
	}

	/*==================================================*/
	public void setSignonInfo (int row, int action, boolean isSigned)
	{
		signonInfo [row] [0] = location;
		signonInfo [row] [1] = new Integer(groupid);
		signonInfo [row] [2] = (isSigned) ? new Integer(0) :new Integer(signonTimes);
		signonInfo [row] [3] = userid;
		signonInfo [row] [4] = psword;
		signonInfo [row] [5] = new Integer(remCheck);
		signonInfo [row] [6] = (isSigned) ? null : callerReq;
		signonInfo [row] [7] = (isSigned) ? new Integer(-1) : new Integer(resume);
	}

	/*==================================================*/
	public void getSignonInfo (Object info[][], int row)
	{
		location = getLocation(info, row);
		groupid = getGroupid(info, row);
		userid = getUserid(info, row);
		psword = getPsword(info, row);
		remCheck = getRemCheck(info, row);
		callerReq = getCallerReq(info, row);
		resume = getResume(info, row);
	}

	/*==================================================*/
	public String getLocation (Object info[][], int row)
	{
		if ((info != null) && (info[row][0] != null))
			return (String)info [row][0];
		else
			return null;
	}

	/*==================================================*/
	public int getGroupid (Object info[][], int row)
	{
		if ((info != null) && (info[row][1] != null))
			return ((Integer)info [row][1]).intValue();
		else
			return 0;
	}

	/*==================================================*/
	public int getSignonTimes (Object info[][], int row)
	{
		if ((info != null) && (info[row][2] != null))
			return ((Integer)info [row][2]).intValue();
		else
			return 0;
	}

	/*==================================================*/
	public String getUserid (Object info[][], int row)
	{
		if ((info != null) && (info[row][3] != null))
			return (String)info [row][3];
		else
			return null;
	}

	/*==================================================*/
	public String getPsword (Object info[][], int row)
	{
		if ((info != null) && (info[row][4] != null))
			return (String)info [row][4];
		else
			return null;
	}

	/*==================================================*/
	public int getRemCheck (Object info[][], int row)
	{
		if ((info != null) && (info[row][5] != null))
			return ((Integer)info [row][5]).intValue();
		else
			return 0;
	}

	/*==================================================*/
	public String getCallerReq (Object info[][], int row)
	{
		if ((info != null) && (info[row][6] != null))
			return (String)info [row][6];
		else
			return null;
	}

	/*==================================================*/
	public int getResume (Object info[][], int row)
	{
		if ((info != null) && (info[row][7] != null))
			return ((Integer)info [row][7]).intValue();
		else
			return 0;
	}

	/*==================================================*/
	public String getReqURLStr(HttpServletRequest request)
	{
		String url = request.getRequestURI();
		String qStr = request.getQueryString();
		if ((qStr != null) && (qStr.trim().length() > 0))
		{
			url += "?" + qStr;
		}
		return url;
	}

	/*=======================================*/
	public String getTextNodeValue(NodeList nlist, String nodeName, String defVal)
	{
		String name;
		if (nlist != null)
		{
			for (int i=0; i< nlist.getLength(); i++)
			{
				name = nlist.item(i).getNodeName();
				if ( name.equalsIgnoreCase(nodeName))
				{
				//item0: <item></item> item1: <item><#text:value></#text></item>
					Node attr = nlist.item(i).getLastChild();
					if (attr == null || attr.getNodeValue() == null)
						return defVal;
					return attr.getNodeValue().trim();
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}

	/*=======================================*/
	public int getNodeAttribute(NodeList nlist, String nodeName, String attrName, int defVal)
	{
		String name;
		if (nlist != null)
		{
			for (int i=0; i< nlist.getLength(); i++)
			{
				name = nlist.item(i).getNodeName();
				if ( name.equalsIgnoreCase(nodeName))
				{
					return getNodeAttribute(nlist.item(i), attrName, defVal);
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}

	/*=======================================*/
	public int getNodeAttribute(Node node, String attrName, int defVal)
	{
		String aStr, valStr;
		NamedNodeMap attrs = node.getAttributes();
		Node attr;
		if (attrs != null)
		{
			for (int j=0; j< attrs.getLength(); j++)
			{
				attr = attrs.item(j);
				aStr = attr.getNodeName();
				if (attrName.equalsIgnoreCase(aStr))
				{
					valStr = attr.getNodeValue();
					if ( (valStr != null) && (valStr.trim().length() > 0) )
					{
						return Integer.parseInt(valStr);
					}
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}

	/*=======================================*/
	public String getNodeAttribute(NodeList nlist, String nodeName, String attrName, String defVal)
	{
		String name;
		if (nlist != null)
		{
			for (int i=0; i< nlist.getLength(); i++)
			{
				name = nlist.item(i).getNodeName();
				if ( name.equalsIgnoreCase(nodeName))
				{
					return getNodeAttribute(nlist.item(i), attrName, defVal);
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}

	/*=======================================*/
	public String getNodeAttribute(Node node, String attrName, String defVal)
	{
		String aStr, valStr;
		NamedNodeMap attrs = node.getAttributes();
		Node attr;
		if (attrs != null)
		{
			for (int j=0; j< attrs.getLength(); j++)
			{
				attr = attrs.item(j);
				aStr = attr.getNodeName();
				if (attrName.equalsIgnoreCase(aStr))
				{
					valStr = attr.getNodeValue();
					if ( (valStr != null) )
					{
						return valStr.trim();
					}
				}
			}
		}
		else
		{
			return defVal;
		}
		return defVal;
	}

	/*==================================================*/
	public void getAppConfig (String libname, String cfgFile, String tagname, String appname)
	{
		Node root = null;
		Node attr;
		NodeList nlist, nlist1;
		NamedNodeMap attrs;
		String attrname, attrval;

		try
		{
			xmldom = createXmlDom(libname+"/"+cfgFile);

			if (xmldom == null)
			{
				location = libname;
				dosignon = 0;
				groupid = 1;
				resume = 0;
				return;
			}
			location = libname;	/* temp assignment */
			groupid = 1;
			resume = 0;
			dosignon = 1;

			nlist = xmldom.getElementsByTagName (libname);

			nlist1 = null;
			if ( (nlist == null) || (nlist.getLength() == 0))
			{
				nlist1 = xmldom.getDocumentElement().getChildNodes();
				nlist = null;
			}
			if ( (nlist != null) || (nlist1 != null) )
			{
				if (nlist != null)
				{
					nlist = nlist.item(0).getChildNodes();
				}
				else
				{
					nlist = nlist1;
				}
				int len = nlist.getLength();
				for (int i=0; i < len; i++)
				{
					if (tagname.equalsIgnoreCase(nlist.item(i).getNodeName()))
					{
						root = nlist.item(i);
						break;
					}
				}
			}
			if (root != null)
			{
				nlist = root.getChildNodes();
				int len = nlist.getLength();
				for (int i=0; i < len; i++)
				{
					if (appname.equalsIgnoreCase(nlist.item(i).getNodeName()))
					{
						attrs = nlist.item(i).getAttributes();
						for (int j=0; j< attrs.getLength(); j++)
						{
							attr = attrs.item(j);
							attrname = attr.getNodeName();
							attrval = attr.getNodeValue();
							if ("dosignon".equalsIgnoreCase(attrname))
							{
								dosignon = Integer.parseInt(attrval);
							}
							else if ("groupid".equalsIgnoreCase(attrname))
							{
								groupid = Integer.parseInt(attrval);
							}
							else if ("resume".equalsIgnoreCase(attrname))
							{
								resume = Integer.parseInt (attrval);
							}
							else if ("location".equalsIgnoreCase(attrname))
							{
								location = attrval.trim();
							}
						}
						break;
					}
				}
			}
		}
		catch (NullPointerException e)
		{
			pw.println (e);
		}
		finally
		{
			xmldom = null;
		}
	}

	/*========================================================*/
	public Document createXmlDom (String xmlFile)
	{
		Object inputobj;
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// no external entities or DTDs are resolved while parsing
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder dbuilder = dbf.newDocumentBuilder();

			InputSource is=null;

			inputobj = getInputStream(null, xmlFile);
			is = get_inputSource (inputobj);
			if (is==null)
				return null;

			return (dbuilder.parse (is));
		}
		catch (Exception e)
		{
			pw.println ("createXmlDom--"+xmlFile +"="+e);
		}
		return null;
	}

	/*======================================*/
	public InputSource get_inputSource(Object ob)
	{
		InputSource is = null;

		if (ob != null)
		{
			if (ob instanceof FileInputStream)
			{
				is = new InputSource( (FileInputStream) ob);
			}
			else if (ob instanceof InputStream)
			{
				is = new InputSource( (InputStream) ob);
			}
			else if (ob instanceof String)
			{
				is = new InputSource( (String) ob);
			}
		}
		return is;
	}

	/*======================================*/
	public String getFinalSql(int what, int driverIndex, int columns, int[] dataType, String fieldName1[],
								String sqlStatement)
	{
		int i, j;
		String newDateVal;
		switch (what)
		{
		case 0:
			if (driverIndex == Platform.DB2_OS400_LOCAL_ACCESS)
			{
				i = 0;
				do
				{
					// date/time column types
					if ( (dataType[i] >= 20) && (dataType[i] <= 22))
					{
						int pos = 0;
						String name1 = fieldName1[i]+"='";
						do
						{
							pos = sqlStatement.indexOf(name1, pos);
							int len = name1.length();
							if (pos >= 0)
							{
								int pos1 = pos+len;
								String dateVal = "";
								char c;
								for (j=pos1; j< pos1+10; j++)
								{
									c = sqlStatement.charAt(j);
									if ( (c=='\'') || (c==' ') )
										break;
									dateVal += c;
								}
								if (dateVal.length() > 8)
									break;
								newDateVal =  getDefaultDatetime(dateVal, dataType[i], 24, h_offset);
								sqlStatement = mrcReplace(sqlStatement, name1+dateVal, name1+newDateVal);
								pos += len;
							}
						}
						while (pos >= 0);
					}
				}
				while (++i < columns);
			}
			break;
		default:
			break;
		}
		return sqlStatement;
	}

	/*============================================*/
	public int getPortalType(String libname, String filename)
	{
		int type = 1;
		String valStr;

		if (libname == null)
			libname = null;
		else
			libname = libname.trim();

		filename = filename.trim();

		Properties pro = getPropertiesBy(null, "mrc_portlets.properties");
		if (pro != null)
		{
			valStr = pro.getProperty("portalType");
			if (valStr != null)
			{
				valStr = valStr.trim();
				type = Integer.parseInt(valStr);
			}
			valStr = pro.getProperty("portal.context");
			if (valStr!= null)
			{
				if (valStr.trim().length() > 0)
				{
					ctxt_StrP = valStr.trim();
				}
			}
			valStr = pro.getProperty("servlet.context");
			if (valStr != null)
			{
				if (valStr.trim().length() > 0)
				{
					ctxt_StrS = valStr.trim();
				}
			}
		}
		return type;
	}

	/*============================================*/
	public String getSubStr(String var, int frompos, int endpos)
	{
		if ( (var == null) || (var.length() <= 0) )
			return "";

		int len = var.length();
		if (endpos >len) endpos = len;
		return var.substring(0, endpos);
	}
}
