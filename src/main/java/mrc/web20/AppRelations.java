/*
 * Collects links between applications of one library from three sources and turns them into graph
 * data for display. The sources are app references parsed from generated html/xml pages through
 * PromUtil, workflow json files read through AppRelationJson, and record-level security rows from
 * FENNELIN97. appsOne gathers the links going out of one app, appsLinked gathers the apps pointing
 * into one app, and apps builds a map for every header in the library. jsonString and
 * jsonStringOne render those results as a JavaScript assignment holding nodes and relations,
 * placing nodes at coordinates taken from saved AppRelated entries. The request's linkTypes
 * parameter narrows the page links and decides whether security rows are read at all.
 */
package mrc.web20;

import GARTANIA.oth.Application;

import VELNEVIK.promote.AppUsed;
import VELNEVIK.promote.PromUtil;

import com.jaldelor.http.Util;
import com.jaldelor.util.Utils;
import com.jaldelor.workflow.WorkflowUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import mrc.common.MrcUtilComm;
import mrc.dictionary.FENNELIN97;
import mrc.dictionary.MRCDCTHEAD;
import mrc.dictionary.MRCDCTHEAD2;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class AppRelations{

	private Logger log = LogManager.getLogger(getClass());

	/**
	 * Used to build page paths in appsInHTMLs and doOne; jsonFile declares its own local copy.
	 */
	String sep = File.separator;

	
  /**
   * Find all relationships in one D/S level, or one report, for html/xml/json files
   *  
   * @param req
   * @param lib
   * @param dbtype
   * @param pgm -- could be null
   * @param retrn
   * @param qtype
   * @param context
   * @param conn
   * @return
   */
 public List<AppUsed> appsOne(HttpServletRequest req, String lib, int dbtype, String pgm, 
      int retrn, String qtype, ServletContext context, Connection conn){
    
    // When pgm is null the name comes from the query type plus a five-digit return number, e.g.
    // "R" and 12 give "R00012".
    MRCDCTHEAD head = head(lib, pgm, qtype, retrn);
    
    List<AppUsed> apps = appsInHTMLs(head, lib, dbtype, context);

    // The workflow json name is the report name plus "s" plus the workflow suffix, looked up in
    // the library's classes directory.
    String jsonfile0 = head.RPTNAM + "s" + WorkflowUtil.WORKFLOW_JSON_FILE ;
    String jsonloc = jsonFile(context, lib );
    AppRelationJson appRelJson = new AppRelationJson(jsonloc, jsonfile0);
    List<AppUsed> appsX = appRelJson.appsIn1App();

    // Json links are merged before filtering, so the link-type filter applies to both page and
    // json links.
    apps.addAll(appsX) ;
    apps = filter(req, apps);
    
    // Security links are added only when no linkTypes were sent or "4" is among them; they bypass
    // filter.
    List<String> lktypes = lktypes(req);
    if ( lktypes.size() != 0 && ! lktypes.contains("4") ){
      return apps;
    }
    String qli = Application.getUserLibFileQualifier(req) ;

    List<FENNELIN97> recLevelSecApps = FENNELIN97.recLevelSecApps(qli, conn) ;
    if ( recLevelSecApps.size() > 0 ){
      for ( FENNELIN97 d97 : recLevelSecApps ){
        // Only security rows whose query type and return number match this app contribute.
        if ( !(Objects.equals(head.qtype, d97.qtype ) && head.retrn == d97.retrn) ){
          continue;
        }
        // workField1 holds "library.name"; it is split at the first dot, and pos > 0 drops values
        // with no dot or a leading dot.
        String libName = d97.workField1 ;
        int pos = libName.indexOf(".") ;
        if ( pos > 0 ){
          String appLib = libName.substring(0,pos);
          String name = libName.substring(pos+1) ;
          AppUsed au = new AppUsed(appLib, name, "sec" ) ;
          apps.add(au) ;
        }
      }
    }    
        
    return apps ;         
  }

 /**
  * Find apps in the library that link to this app: from html/xml files,
  * record level security and the workflow json file.
  * 
  * @param req
  * @param lib
  * @param dbtype
  * @param pgm -- could be null
  * @param retrn
  * @param qtype
  * @param context
  * @param conn
  * @return
  */
 public List<AppUsed> appsLinked(HttpServletRequest req, String lib, int dbtype, String pgm, 
     int retrn, String qtype, ServletContext context, Connection conn)
 {    
   MRCDCTHEAD appHead = head(lib, pgm, qtype, retrn);    
   // app0 is the dotted key "library.REPORTs", compared below with the string form of each parsed
   // reference.
   String app0 = lib + "." + appHead.RPTNAM.trim() + "s" ;
   
   List<AppUsed> appsLinked = new ArrayList<>() ;
   
   MRCDCTHEAD2 hd2 = new MRCDCTHEAD2(dbtype);
   List<MRCDCTHEAD> appsInHeaderFile = hd2.allHeads(lib, conn);
   
   for ( MRCDCTHEAD head : appsInHeaderFile ) {
     // Every header's pages are scanned, so this loop costs one file read per page variant per
     // header.
     head.lib = lib ;
     List<AppUsed> appsInHtmls = appsInHTMLs(head,lib,dbtype,context);
     for ( AppUsed ap0 : appsInHtmls ) {
       String nm = ""+ap0 ;
       // Keeps only references that point at the target app.
       if ( !Objects.equals(nm, app0) ) {
         continue ;
       }
       if ( appsLinked.contains(ap0) ) {
         continue ;
       }
       // The referring app is named by its header's query type and five-digit return number and
       // keeps the reference type of the link.
       String pgm0 = head.qtype + String.format("%05d", head.retrn ) ;
       AppUsed au = new AppUsed(lib,pgm0,ap0.getRefTypeD()) ;
       appsLinked.add(au) ;
     }     
   }

   appsLinked = filter(req, appsLinked) ;

   List<String> lktypes = lktypes(req);
   if ( lktypes.size() != 0 && ! lktypes.contains("4") ){
     return appsLinked;
   }

   String qli = Application.getUserLibFileQualifier(req) ;
   List<FENNELIN97> recLevelSecApps = FENNELIN97.recLevelSecApps(qli, conn) ;
   List<AppUsed> appsAsSec = new ArrayList<>();
   
   if ( recLevelSecApps.size() > 0 ){
     for ( FENNELIN97 d97 : recLevelSecApps ){
       // A null VALUE3 becomes empty so the substring test fails; any row whose VALUE3 merely
       // contains app0 counts as a link.
       String val3 = d97.VALUE3==null ? "" : d97.VALUE3.trim() ;
       if ( !val3.contains(app0) ) {
         continue ;
       }
       String pgm0 = d97.qtype + String.format("%05d", d97.retrn ) ;
       AppUsed au = new AppUsed(lib,pgm0,"sec") ;
       appsAsSec.add(au);
     }
   }
   // Security and json where-used links are appended after filter, so link types do not narrow
   // them.
   appsLinked.addAll(appsAsSec);

   /** find relation in json */
   String jsonfile0 = appHead.RPTNAM + "s" + WorkflowUtil.WORKFLOW_JSON_FILE ;
   String jsonloc = jsonFile(context, lib );
   AppRelationJson appRelJson = new AppRelationJson(jsonloc, jsonfile0);
   List<AppUsed> appsX = appRelJson.appsWhereUsed();
   appsLinked.addAll(appsX);
   
   if ( appsLinked.size() > 0 ) {
     log.info(appsLinked.size() + " apps found in " + lib + " linked to " + app0 );
   }
   return appsLinked ;
 }
   
  /**
   * Find all relationships in the Library.
   * 
   * lib - library where search will be done
   */
  public Map<MRCDCTHEAD, List<AppUsed>> apps(HttpServletRequest req, HttpServletResponse res,
      String lib, int dbtype, ServletContext context, Connection conn ){
    
    // Keyed by MRCDCTHEAD; lookups below with objects built by head() depend on how MRCDCTHEAD
    // defines equality.
    Map<MRCDCTHEAD, List<AppUsed>> allApps = new HashMap<>() ;
    
    String qli = Application.getUserLibFileQualifier(req) ;
    
    MRCDCTHEAD2 hd2 = new MRCDCTHEAD2(dbtype);
    List<MRCDCTHEAD> appsInHeaderFile = hd2.allHeads(lib, conn);
    
    // Relations defined in html/xml files.
    for ( MRCDCTHEAD head : appsInHeaderFile ){
      head.lib = lib ;
      List<AppUsed>apps = appsInHTMLs(head,lib,dbtype,context);
      // Headers whose pages name no other app get no entry at this stage.
      if ( apps.size() == 0 ){
        continue ;
      }
      apps = filter(req, apps);
      allApps.put(head,apps) ;
    }
    
    log.info(allApps.size() + " relations found in html/xml ");

    String jsonloc = jsonFile(context, lib);
    // No single file name is given here; appsIn1DD's results are grouped below by their enclosing
    // app.
    AppRelationJson appRelJson = new AppRelationJson(jsonloc, null );
    List<AppUsed> appsX = appRelJson.appsIn1DD() ;

    List<AppUsed> lis = new ArrayList<>() ;
    String sav = "" ;
    // sav remembers the last enclosing app, so the map lookup happens only when it changes;
    // entries for the same app are appended to one list whether they arrive together or not,
    // because the list is fetched again from the map.
    for ( AppUsed au : appsX ){
      String encloseApp = au.getAppEnclose() ;
      if ( !encloseApp.equals(sav) ){
        MRCDCTHEAD appHead = head(lib,au.getAppName2(),au.getQtype2(),au.getRetrn2()) ;

        lis = allApps.get(appHead) ;
        if ( lis == null ){
          lis = new ArrayList<>();
          allApps.put(appHead,lis) ;
        }        
        sav = encloseApp ;
      }
      lis.add(au) ;      
    }

    // Same gate as in appsOne: security rows are read only when linkTypes is empty or includes
    // "4".
    List<String> lktypes = lktypes(req);
    if ( lktypes.size() != 0 && ! lktypes.contains("4") ){
      return allApps;
    }
    
    List<FENNELIN97> recLevelSecApps = FENNELIN97.recLevelSecApps(qli, conn) ;
    int advrecCC = 0 ;
    
    if ( recLevelSecApps.size() > 0 ){
      // For each header the matching security links are gathered first; any existing page or json
      // links are appended after them and the combined list replaces the entry.
      for ( MRCDCTHEAD head : appsInHeaderFile ){
        head.lib = lib ;
        List<AppUsed> apps = new ArrayList<>() ;
        for ( FENNELIN97 d97 : recLevelSecApps ){
          if ( !(Objects.equals(head.qtype, d97.qtype ) && head.retrn == d97.retrn) ){
            continue;
          }
          String libName = d97.workField1 ;
          int pos = libName.indexOf(".") ;
          if ( pos > 0 ){
            String appLib = libName.substring(0,pos);
            String name = libName.substring(pos+1) ;
            AppUsed au = new AppUsed(appLib, name,"sec" ) ;
            apps.add(au) ;
          }
        }
        if ( apps.size() > 0 ){
          if ( allApps.containsKey(head) ){
           List<AppUsed> appsHtml = allApps.get(head) ;
           apps.addAll(appsHtml);
           allApps.put(head, apps);
          }
          else {
            allApps.put(head, apps);
          }
          // advrecCC counts headers with at least one security link, not the links themselves.
          advrecCC++ ;          
        }

      }
      log.info(advrecCC + " relations found in ADVRECSEC ");
    }

    
    log.info(allApps.size() + " relations found in total.");
    
    // Prints every relation to standard output in addition to logging the counts.
    for ( Map.Entry<MRCDCTHEAD, List<AppUsed>> entry : allApps.entrySet() ) {
      MRCDCTHEAD app = entry.getKey();
      String nm = app.lib + "." + app.RPTNAM.trim() + "s" ;
      System.out.println(nm + ":" + entry.getValue() );
    }
    
    return allApps ;
  }

  /**
   * Builds a header for lookup only: appdesc is set to the program name, and a return number above
   * 99999 yields more than five digits.
   */
  public  MRCDCTHEAD head(String lib, String pgm, String qtype, int retrn){
    MRCDCTHEAD head = new MRCDCTHEAD();
    if ( pgm == null ){
      pgm = qtype + String.format("%05d", retrn);
    }
    head.RPTNAM = pgm ;
    head.lib = lib ;
    head.qtype    = qtype;
    head.retrn   = retrn;
    head.appdesc = pgm ;
    return head ;
  }
  
  /**
   * Get apps called in all html files that belong to one application menu 
   * 
   * @param head -- application menu object
   */
  List<AppUsed> appsInHTMLs(MRCDCTHEAD head, String lib, int dbtype, ServletContext context)
  {
    // The "s.html" page is always read; query type "R" also reads ".html", "M" also reads "m.html"
    // and later "p.xml". A null query type would throw at the first equals.
    String ext = "s.html" ;    
    List<AppUsed> list = doOne(head, lib, dbtype,context,ext) ;

    String qtype = head.qtype;
    if ( qtype.equals("R") ) {
      ext = ".html";      
      List<AppUsed> list2 = doOne(head, lib, dbtype,context,ext) ;
      list.addAll(list2);
    }
    else if ( qtype.equals("M") ) {
      ext = "m.html";    
      List<AppUsed> list2 = doOne(head, lib, dbtype,context,ext) ;
      list.addAll(list2);
    }

    ext = "d.html";
    String RPTNAM = head.RPTNAM.trim() ;
    // The "d.html" page is read only if it exists; its path is built the same way doOne builds it.
    String appname0 = MrcUtilComm.mrcjavaClassFolder(context) + lib + sep;
    String file = RPTNAM + ext;
    String html = appname0 + file;
    File fic = new File(html);
    if ( fic.exists() ) {    
      List<AppUsed> list3 = doOne(head, lib, dbtype,context,ext) ;
      list.addAll(list3);
    }
    
    if ( qtype.equals("M") ) {
      ext = "p.xml";
      List<AppUsed> list4 = doOne(head, lib, dbtype,context,ext) ;
      list.addAll(list4);
    }

    return list ;    
  }
  
  /**
   * Reads one page at classFolder + lib + separator + REPORT + ext and returns the apps it
   * references.
   */
  List<AppUsed> doOne(MRCDCTHEAD head, String lib, int dbtype, ServletContext context, String ext){
    
    PromUtil promUtil = new PromUtil(dbtype);
    String RPTNAM = head.RPTNAM.trim() ;
    String appfile = RPTNAM + ext ; 

    String appname0 = MrcUtilComm.mrcjavaClassFolder(context) + lib + sep;
    String html = appname0 + appfile;
    
    List<AppUsed> list00 = promUtil.appsInHtml(html, lib);
    List<AppUsed> list0 = new ArrayList<AppUsed>();
    /** Make sure that only apps in the same library are used. */
    for ( AppUsed ap : list00 ){
      String aplib = ap.getLib() ;
      if ( !Objects.equals(aplib, lib ) )
          continue ;
      list0.add(ap);
    }
    List<AppUsed> list = new ArrayList<AppUsed>() ;
    
    // For lib "LIBA" and report "R00012" self is "LIBA.R00012s"; a page's link to itself and any
    // name containing "Dash" are skipped.
    String self = lib + "." + RPTNAM + "s" ;
    for ( AppUsed ap : list0 ){
      String nm = ""+ap ;
      if ( nm.contains("Dash") || Objects.equals(nm, self) )
        continue ;
      list.add(ap);
    }

    if ( list.size() > 0 ){
    }
    return list ;
  }
  
  /**
   * The output is a JavaScript assignment, not bare json; each node and relation template ends in
   * a comma and newline, leaving a trailing comma before the closing bracket.
   */
  static String JSONNAME = "var mrcItems = ";
  static String NODES_STR = "\"nodes\"";
  static String RELS_STR = "\"relations\"";
  /**
   * Only descriptions go through jsonEsc; the other values are inserted as they are.
   */
  static String NODE_STR = "{\"id\":\"%s\", \"name\":\"%s\", \"desc\":\"%s\", \"x1\":\"%s\", \"y1\":\"%s\", \"qtype\":\"%s\", \"retrn\":\"%s\"},\n";
  static String REL_STR = "{\"from\": \"%s\", \"to\":\"%s\", \"label\":\"%s\",\"lnkTp\":\"%s\"},\n" ;

  /**
   * Create a string in json format based on the results of analysis: 
   * all found relations.  
   * 
   * allApps -- contains all relations for html/xml files
   * lib -- library that is being scanned for relationships                                                
   */ 
  public String jsonString(Map<MRCDCTHEAD, List<AppUsed>> allApps, String lib, 
      List<MRCDCTHEAD> heads, List<AppRelated> savedApps )
  {    
    // Ids drop the current library prefix and turn dots into underscores: with lib "LIBA",
    // "LIBA.R00012s" becomes "R00012s" and "LIBB.R00012s" becomes "LIBB_R00012s".
    String nodes = NODES_STR + ": [\n" ;
    Set<String> uniqRels = new HashSet<String>() ;
    String curLib = lib + "." ;
    String from, to;
    String rels = RELS_STR + ": [\n";

    for ( Map.Entry<MRCDCTHEAD, List<AppUsed>> entry : allApps.entrySet() ) {
      
      MRCDCTHEAD app = entry.getKey();
      String nm = app.lib + "." + app.RPTNAM.trim() + "s" ;
      nm = StringUtils.replace(nm, curLib, "") ;
      from = StringUtils.replace(nm,".","_");
      List<AppUsed> list = entry.getValue() ;
      
      for ( AppUsed au : list ) {
        String nm3 = "" + au ;
        nm3 = StringUtils.replace(nm3, curLib, "") ;
        to = StringUtils.replace(nm3,".","_");

        // Any end containing "javascript" is skipped in both passes, so such references never
        // appear as nodes or relations.
        if ( from.contains("javascript") || to.contains("javascript") ) {
          continue ;
        }
        // uniqRels collects relation endpoints; the relation lines themselves are not
        // deduplicated.
        uniqRels.add(from);
        uniqRels.add(to);
        String typeD = au.getTypeDigit();
        rels += String.format(REL_STR, from, to, au.getRefTypeD().toLowerCase(), typeD) ;
      }
    }

    rels += "]\n" ;
    
    List<String> uniq = new ArrayList<String>() ;

    for ( Map.Entry<MRCDCTHEAD, List<AppUsed>> entry : allApps.entrySet() ) {
      
      MRCDCTHEAD app = entry.getKey();
      String nm = app.lib + "." + app.RPTNAM.trim() + "s" ;
      nm = StringUtils.replace(nm, curLib, "") ;
      String id = StringUtils.replace(nm,".","_");
      String desc = app.appdesc.trim() ;
      if ( nm.contains("javascript") || id.contains("javascript") ) {
        continue ;
      }
      // A header becomes a node only if it was an endpoint of a kept relation; for a header of the
      // current library nm has no dot left and equals its id.
      if ( !uniqRels.contains(nm) ) {
        continue ;
      }
      if ( !uniq.contains(id) ) {
        String x1 = "" ;
        String y1 = "" ;
        // Saved coordinates are reused when an entry with this id exists; otherwise x1 and y1 stay
        // empty.
        AppRelated arel = AppRelated.fromList(id,savedApps) ;
        if ( arel != null ) {
          x1 = "" + arel.getX1() ;
          y1 = "" + arel.getY1() ;
        }

        nodes += String.format(NODE_STR, id, nm, jsonEsc(desc), x1, y1, app.qtype, app.retrn) ;

        uniq.add(id);
      }

      List<AppUsed> list = entry.getValue() ;
      // Descriptions are looked up before the target nodes are written; target node names use
      // library plus app name, while relation ends above use the string form.
      setDesc(list, heads) ;
      
      for ( AppUsed au : list ) {
        String nm2 = au.getLib() + "." + au.getAppName() ;
        nm2 = StringUtils.replace(nm2, curLib, "") ;
        String id2 = StringUtils.replace(nm2,".","_");
        
        // uniq keeps each id to one node even when several headers link to the same app.
        if ( uniq.contains(id2) ) {
          continue ;
        }
        if ( id2.contains("javascript") || nm2.contains("javascript") ) {
          continue ;
        }
        
        String x1 = "" ;
        String y1 = "" ;
        AppRelated arel = AppRelated.fromList(id2,savedApps) ;
        if ( arel != null ) {
          x1 = "" + arel.getX1() ;
          y1 = "" + arel.getY1() ;
        }

        nodes += String.format(NODE_STR, id2, nm2, jsonEsc(au.getDesc()), x1, y1, au.getQtype(), au.getRetrn() ) ;
        uniq.add(id2);
      }
    }
    nodes += "],\n" ;
    return JSONNAME + "{" + nodes + rels + "}" ;
  }  

  /**
   *  
   * Create json for one application or D/S Level.  
   * 
   * @param list -- array of connected apps
   * @param app -- application to show relations for
   * @param arrDirection -- arrow direction: 1 from app, 2 - intoApp 
   * @param lib
   * @param heads
   * @param savedApps
   * @return json str
   */
  public String jsonStringOne(List<AppUsed> list, MRCDCTHEAD app, int arrDirection, String lib, 
      List<MRCDCTHEAD> heads, List<AppRelated> savedApps ) {
    
    String x, y, from, to, typeD, desc, nm, nm2, nm3;
    String curLib = lib + "." ;
    String nodes = NODES_STR + ": [\n";
    List<String> uniq = new ArrayList<String>();
    
    nm = app.lib + "." + app.RPTNAM.trim() + "s" ;
    nm = StringUtils.replace(nm, curLib, "") ;
    String id = StringUtils.replace(nm, ".", "_");
    // The central node's description comes from the header list, not from app.appdesc.
    desc = MRCDCTHEAD.desc(app.RPTNAM, heads);
    x = "" ;
    y = "" ;
    AppRelated arel = AppRelated.fromList(id,savedApps) ;
    if ( arel != null ) {
      x = "" + arel.getX1() ;
      y = "" + arel.getY1() ;
    }
    // The central node is written first, so it keeps its place even if the list also names it.
    nodes += String.format(NODE_STR, id, nm, jsonEsc(desc), x, y, app.qtype, app.getRetrn() );
    uniq.add(id);

    setDesc(list, heads);

    for ( AppUsed au : list ) {
      nm2 = au.getLib() + "." + au.getAppName() ;
      // An "s" is appended when missing, so "R00012" and "R00012s" map to one node id; the same
      // rule is used for relation ends below.
      nm2 = nm2.endsWith("s") ? nm2 : nm2+"s" ;
      nm2 = StringUtils.replace(nm2, curLib, "" ) ;
      String id2 = StringUtils.replace(nm2, ".","_");
      x = "" ;
      y = "" ;
      arel = AppRelated.fromList(id2,savedApps) ;
      if ( arel != null ) {
        x = "" + arel.getX1() ;
        y = "" + arel.getY1() ;
      }
      if ( !uniq.contains(id2)  ) {
        nodes += String.format(NODE_STR, id2, nm2, jsonEsc(au.getDesc()), x, y, au.getQtype() , au.getRetrn() );
        uniq.add(id2);
      }
    }
    nodes += "],\n";
    String rels = RELS_STR + ": [\n" ;
    // nm is already stripped of the library prefix, so from equals the central node's id.
    from = StringUtils.replace(nm, ".", "_") ;

    for ( AppUsed au : list ) {
      nm3 = "" + au;
      nm3 = nm3.endsWith("s") ? nm3 : nm3 + "s" ;
      nm3 = StringUtils.replace(nm3,curLib , "" ) ;
      to = StringUtils.replace(nm3, ".", "_");
      typeD = au.getTypeDigit();

      // Direction 1 draws arrows from the app to each linked app; any other value reverses them,
      // as appsLinked results need.
      if ( arrDirection == 1 ) {
        rels += String.format(REL_STR, from, to, au.getRefTypeD().toLowerCase(), typeD );
      }
      else {
        rels += String.format(REL_STR, to, from, au.getRefTypeD().toLowerCase(), typeD );
      }
    }
    rels += "]\n";
    return JSONNAME + "{" + nodes + rels + "}";
  }


  private static String jsonEsc(String s) {
    if ( s == null ) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    for ( char c : s.toCharArray() ) {
      if ( c == '"' || c == '\\' ) {
        sb.append('\\').append(c);
      }
      else if ( c < 0x20 || c == '\u2028' || c == '\u2029' ) {
        sb.append(String.format("\\u%04x", (int) c));
      }
      else {
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * Linear scan comparing each entry's string form with name.
   */
  boolean list0Contains(List<AppUsed> list0, String name){
    for ( AppUsed ap : list0 ){
      String nm = "" + ap ;
      if ( nm.equals(name) ){
        return true;
      }
    }
    return false;
  }

  /**
   * Using passed linkTypes - keep only the apps whose link type
   * is among the requested ones. Imports count as type "I".
   */
  private List<AppUsed> filter(HttpServletRequest req, List<AppUsed> list0)
  {
    List<String> lktypes = lktypes(req);
    // No types, or five types, means no narrowing, and the input list itself is returned.
    if ( lktypes == null || lktypes.size() == 0 || lktypes.size() == 5 ){
      return list0;
    }

    List<AppUsed> list = new ArrayList<AppUsed>();
    
    for ( AppUsed ap : list0 ){
      String typ = ap.getTypeDigit();
      // Any type whose text contains "import" is matched against "I", so a request asks for
      // imports with "I".
      typ = typ.toLowerCase().contains("import") ? "I" : typ;
      if ( !lktypes.contains( typ ) ){
        continue;
      }
      list.add(ap);
    }
    return list;
  }

  
  /**
   * Never returns null; a list from Arrays.asList is fixed-size, so callers must not add to it.
   */
  public static List<String>  lktypes(HttpServletRequest req) {
    List<String> lktypes = new ArrayList<String>();
    String[] linkTypes = Util.getRequestParams(req, "linkTypes", null);
    if ( linkTypes != null ){
      lktypes = Arrays.asList(linkTypes);
    }
    return lktypes;
  }
  
  /**
   * Sets each entry's description in place from the header whose name matches the app name, or
   * empty when none matches.
   */
  public void setDesc(List<AppUsed> list0, List<MRCDCTHEAD> appsInHeaderFile)
  {    
    for ( AppUsed ap : list0 ) {
      
      String name = ap.getAppName();
      MRCDCTHEAD head = MRCDCTHEAD.recordFromList2(name, appsInHeaderFile);
      String desc = head != null ? head.appdesc.trim() : "";
      ap.setDesc(desc);
    }
  }

  /**
   * Directory of the library's classes under the mrcjava web app,
   * where the workflow json files are looked up.
   */
  String jsonFile(ServletContext context, String lib) {
    // Builds root/mrcjava/WEB-INF/classes/lib/ with a trailing separator, so a file name can be
    // appended directly.
    String mpowerRoot = Utils.mpowerRoot(context);
    String sep = File.separator;
    return mpowerRoot + sep + "mrcjava" + sep + "WEB-INF" + sep + "classes" + sep + lib + sep;
  }

}
