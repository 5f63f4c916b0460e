/*
 * Converts an old-style HTML report template into a FreeMarker page by rewriting it line by line.
 * modifiedTpl10 first scans the file for a marker that decides how search blocks are handled. It
 * then passes each non-blank line to changeLine, which replaces placeholder tokens with ${...}
 * expressions and splices in markup taken from a Web20FactsReport. changeLine keeps state on the
 * instance: flags track whether the current line lies inside a hidden-field, sort or search block,
 * and the form tag is held back until the </form> line.
 */
package com.talmefen;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Web10To20RptPage {
  private Logger log = LogManager.getLogger(Web10To20RptPage.class);
  /**
   * True from the line opening the hiddenfields div until the next line holding </div>; lines in
   * between are dropped. modifiedTpl10 resets none of these flags, so they carry over if one
   * instance converts several files.
   */
  private boolean hiddenFldSection;
  private boolean hasHiddenFldSection;
  private boolean advSortSection;
  private boolean advSearchSection;
  private boolean addedJs;
  /**
   * Set per file by modifiedTpl10. When true, the advanced-search block is replaced as a whole;
   * otherwise only its F_C_ and F_F_ tokens are rewritten.
   */
  private boolean prePainterTpl;
  private boolean singleRecordRET;
  private boolean hasAjaxCss;
  private boolean hasAjaxJs;
  /**
   * Pattern for bracketed row-field tokens like F_V_TU_[PRDNO], used by replaceVariables.
   */
  String patternStr = "F_\\w_T\\w_\\[[^]]*\\]"; // F_V_TX_[]
  Pattern pat3 = Pattern.compile(patternStr) ;
  /**
   * Matches an id attribute such as id="F_C_AY_[CODEXX]"; the brackets are optional.
   */
  String patternStr4 = "id=\"F_C_\\w\\w_\\[*\\w+\\]*\"";
  Pattern pat4 = Pattern.compile(patternStr4) ;
  /**
   * Matches a value attribute such as value="F_F_AY_[CODE]"; the brackets are optional.
   */
  String patternStr5 = "value=\"F_F_\\w\\w_\\[*\\w+\\]*\"";
  Pattern pat5 = Pattern.compile(patternStr5) ;
  String patternStr6 = "F_V_S_\\d\\d" ; // F_V_S_11
  Pattern pat6 = Pattern.compile(patternStr6) ;
  
  /**
   * FreeMarker variable used for row fields. modifiedTpl10 switches it to row0 for single-record
   * templates, and nothing switches it back.
   */
  String rowText = "row";
  /**
   * Holds the last line containing <form, which changeLine drops and re-emits just before the
   * </form> line. It is still empty if </form> comes first.
   */
  private String formLine = "";
  /* changing HTML template from web10 to web20, return new content string */
  public String modifiedTpl10(String oldfile, Web20FactsReport web20){
    // keyInTPL reads the file in a separate pass before conversion, and its result governs
    // changeLine for every line.
    prePainterTpl = keyInTPL(oldfile, "setAndOrSelect");
    singleRecordRET = web20.singleRecordTpl;
    if ( singleRecordRET )
      rowText = "row0";
    // read tpl file first and change it line by line  
    StringBuffer sb = new StringBuffer();
    try{
      FileReader fr = new FileReader(oldfile);
      BufferedReader br = new BufferedReader(fr);
      while(br.ready()) {
        String line = br.readLine();
        String linen = line;
        if ( line !=null && line.trim().length() > 0 )
          linen = changeLine(line, web20);
        // Empty lines are dropped here. Whitespace-only lines skip changeLine and are appended
        // with no newline, since only changeLine adds one.
        if ( linen.length() >  0 )
          sb.append( linen );
      }
      br.close();
      fr.close();
    } catch(Exception e2){
      log.error(e2.getMessage());
      e2.printStackTrace();
      // Any read or conversion failure is logged and rethrown unchecked with the file name, so
      // callers get no partial content.
      throw new RuntimeException("Can not convert file: " + oldfile, e2);
    }
    
    sb.append("\n<!-- Converted to web 2.0 on " + new Date() + " -->");
    return sb.toString();
  }
  /**
   * Returns the rewritten line plus a newline, an empty string to drop it, or replacement text at
   * block boundaries. The section checks come first and return early, so lines inside a block skip
   * all token rewriting. Start markers count only at an index above zero, so a marker in column 0
   * is not detected.
   */
  private String changeLine(String line, Web20FactsReport web20) {
    String linen = line;
    int p1 = 0;
    /*   hidden fields section */
    if ( hiddenFldSection && linen.indexOf("</div>") >=0 ) {
      hiddenFldSection = false;
      return "<!--end of delete old hidden fields-->\n";
    }
    if ( hiddenFldSection ) {
      return ""; 
    } 
    p1 = linen.indexOf("<div id=\"hiddenfields");
    if ( p1 > 0 ) {
      hiddenFldSection = true;
      hasHiddenFldSection = true;
      return "<!--delete old hidden fields-->\n"; 
    } 
    /*  advSort set of 2 sections */
    if ( advSortSection && linen.indexOf("END_SORT_TABLE_HEADER")>=0) {
      advSortSection = false;
      return web20.advSortSet; 
    }
    if ( advSortSection) {
      return "";   // delete lines
    }
    p1 = linen.indexOf("BEGIN_SORT_TABLE_HEADER");
    if  ( p1 > 0 ){
      advSortSection = true;
      return "";  // delete lines
    }
    /* advSearch section */
    if ( prePainterTpl ){
      if  ( advSearchSection && linen.indexOf("END_ADVANCED_SEARCH")>=0){
        advSearchSection = false;
        return web20.advSearchSet;
      }
      if  ( advSearchSection ){
        return "";   // delete lines
      }
      p1 = linen.indexOf("BEGIN_ADVANCED_SEARCH");
      if  ( p1 > 0 ){
        advSearchSection = true;
        return "";  // delete lines
      }
    } else {
      // need to change F_C_xx_[ID] and F_F_xx_[ID]
      linen = replaceSearch1( pat4, linen );
      linen = replaceSearch2( pat5, linen );
    }

    /* javascript in html head */
    linen = replaceLine(linen, "LANGUAGE=\"JavaScript\" src", "");
    /* css in html head including sort */
    linen = replaceLine(linen, "advsrt", "");
    
    // replaceAll treats $ and backslash in actionPgm as group references and escapes.
    linen = linen.replaceAll("F_ACTSTR", web20.actionPgm);
    // save form line, then add it and hidden fields before </form>
    if ( linen.indexOf("<form")  >= 0 ) {
      formLine = linen;
      return "";
    }
    linen = linen.replaceAll("F_V_MN", web20.lineError);
    // The \\$ in each replacement yields a literal $, producing FreeMarker expressions such as
    // ${visitor.sessionID}.
    linen = linen.replaceAll("F_U_SD", "\\${visitor.sessionID}");
    linen = linen.replaceAll("F_U_ND", "\\${visitor.user}");
    linen = linen.replaceAll("F_U_DD", "\\${visitor.library}");
    linen = linen.replaceAll("F_D_UD_DATE", "\\${visitor.curDate}");
    linen = linen.replaceAll("F_D_UD_TIME", "\\${visitor.curTime}");
    
    linen = addWeb20ToLine(linen, "</title>", web20.line01);
    linen = addWeb20ToLinebf(linen, "</head>", web20.jscode1 );
    
    // The three body-tag checks are chained with else, so advSearchSet is appended at most once
    // per line. The VLINK test compares in upper case.
    int pos = linen.toLowerCase().indexOf("topmargin=\"0\">");
    if  ( pos >= 0 ){
      linen = linen + "\n      " + web20.advSearchSet;   // add at the end of this line
    }else{
      pos = linen.toLowerCase().indexOf("marginheight=\"0\">");
      if  ( pos >= 0 ){
        linen = linen + "\n      " + web20.advSearchSet;   // add at the end of this line
      }else{
        pos = linen.toUpperCase().indexOf("VLINK=\"#996666\">");
        if  ( pos >= 0 ){
          linen = linen + "\n      " + web20.advSearchSet;   // add at the end of this line
        }
      }
    }

    linen = replaceLine(linen, "BEGIN_DETAIL_LEVEL", "<!--  <#list report as section> --> \n <!--   <#list section.delailRows as row> --> ");
    linen = replaceLine(linen, "END_DETAIL_LEVEL", "<!-- </#list> -->");

    linen = replaceLine(linen, "END_SUBLEVEL_", "<!-- </#if> -->");
    String beg_sub = "BEGIN_SUBLEVEL_" ;
    p1 = linen.indexOf(beg_sub);
    // Handles each BEGIN_SUBLEVEL_ marker. With brackets, the key runs through the first ], e.g.
    // BEGIN_SUBLEVEL_[CUSNO], and the mapped code is appended after the line when the key exists.
    // Without brackets, the name runs to the next space and is looked up as
    // BEGIN_SUBLEVEL_[CUSNO], while the whole line is replaced. Each new search starts ten
    // characters past the last hit, in the text the line now holds.
    while ( p1 > 0 ){
      int pa = linen.indexOf("]", p1);
      if ( pa < 0 ){
        pa = linen.indexOf(" ", p1);
        String key0 = beg_sub +  linen.substring(p1+beg_sub.length(), pa);
        String key = beg_sub + "["+  linen.substring(p1+beg_sub.length(), pa) + "]";

        String code20 = (String)web20.sublevels.get(key);
        linen = replaceLine(linen, key0, code20);
      }else{
        String key = linen.substring(p1, pa + 1);
        if ( web20.sublevels.containsKey(key) ){
          String code20 = (String)web20.sublevels.get(key);
          linen = addWeb20ToLine(linen, key, code20);
        }
      }
      p1 = linen.indexOf("BEGIN_SUBLEVEL_", p1 + 10);
    }
    
    linen = replaceLine(linen, "BEGIN_GRAND_LEVEL", "<!-- <#assign  row = section.subtotals[0] />   -->\n      <!-- <#if row.dsp != 0 >  -->");
    linen = replaceLine(linen, "END_GRAND_LEVEL", "<!--</#if> -->\n      <!-- </#list> -->");
    linen = replaceLine(linen, "BEGIN_REPORT_TABLE_FOOTER", " ");
    
    // The form tag and web20.hiddenFieldSet are placed together just above </form>.
    linen = addWeb20ToLinebf(linen, "</form>",  formLine + "\n" + web20.hiddenFieldSet ) ;
    
    // The token rewrites run after all markup splicing, so they also apply to text inserted into
    // this line.
    linen = replaceVariables(linen);
    linen = ChangePromptVar(linen);
    linen = ChangePromptVar2(linen);
    
    linen = ChangeTatolCalc(linen);
    linen = replaceImport( linen ) ;
    // Any line mentioning link_user_file past column 0 is replaced by a style block holding only a
    // placeholder comment.
    if ( linen.indexOf("link_user_file") > 0)
      linen = "<style type=\"text/css\">  \n<!-- insert link_user_file=\"mrc_servlet_stylesheet_css.html\" here -->\n</style>";
    return linen+"\n";
  }
  
  /* prompt/select need to change var into freemarker */
  String ChangePromptVar(String line){
    String inp2 = line;
    if ( line.indexOf("F_R_")<0)
      return inp2;
    for ( int i=1; i < 21; i++ ){ // F_R_SD_R003, F_R_RD_R003
     // Pads to three digits: 3 gives R003 and 12 gives R012.
     String rxx = i > 9 ? "R0" + i : "R00" + i;
     String sxx = i > 9 ? "S0" + i : "S00" + i;
     inp2 = inp2.replaceAll("F_R_SD_"+rxx, "\\${select." + rxx + "}");
     inp2 = inp2.replaceAll("F_R_RD_"+rxx, "\\${select." + sxx + "}");
    }
    return inp2;
  }
  /**
   * Rewrites F_V_EN_R001 through F_V_EN_R020, e.g. F_V_EN_R019 to ${select.errMsg_R019}. It
   * proceeds only when the line contains F_R_.
   */
  String ChangePromptVar2(String line){
    String inp2 = line;
    if ( line.indexOf("F_R_")<0)
      return inp2;
    for ( int i=1; i < 21; i++ ){ // F_V_EN_R019 ==> ${select.errMsg_R019}
     String rxx = i > 9 ? "R0" + i : "R00" + i;
     inp2 = inp2.replaceAll("F_V_EN_"+rxx, "\\${select.errMsg_" + rxx + "}");
    }
    return inp2;
  }
  
  String ChangeTatolCalc( String line ){
    String inp2 = line;
    int pos = line.indexOf("F_EXPR");
    if ( pos < 0 )
      return inp2;
    int pos1 = line.indexOf(";", pos);
    if ( pos1 < 0 )
      return inp2;
    String expr = line.substring(pos, pos1+1);
    inp2 = line.substring(0 , pos) + "<@calc>" + expr + "</@calc>" + line.substring(pos1+1);
    return inp2;
  }
  /**
   * Replaces the whole line, not just the match, with eight spaces plus line20 whenever pattern
   * occurs anywhere in it.
   */
  String replaceLine(String line, String pattern, String line20){
    String newline = line;
    int pos = newline.indexOf(pattern);
    if ( pos >= 0 ) {
      newline = "        "+line20;
    }
    return newline;
  }
  /**
   * Turns a line such as <!-- import external calling MYPGM here --> into import:MYPGM:end. The
   * name starts eight characters after calling, skipping the word and one space. It ends at the
   * first space found from ten characters after calling.
   */
  String replaceImport( String line ) {
    String newline = line;
   int pos = newline.indexOf("import external");
   if ( pos < 0 )
     return newline;
   pos = newline.indexOf("calling") ;
   if ( pos > 0 ){
     int p1 = newline.indexOf(" ", pos + 10);
     if ( p1 > 0 ){
       String name = line.substring(pos+8, p1);
       newline = "import:"+name+":end" ;
     }
   }
   return newline;
  }
  /**
   * Matches case-insensitively and appends line20 on a new indented line after the line. For the
   * </script> pattern, text is added only at the first match seen by this instance.
   */
  String addWeb20ToLine(String line, String pattern, String line20){
    String newline = line;
    int pos = newline.toLowerCase().indexOf(pattern.toLowerCase());
    if ( pos >= 0 ) {
      if ( (!pattern.equals("</script>")) || (!addedJs))
        newline = newline + "\n      "+line20;
      if  ( pattern.equals("</script>") ) {
        addedJs = true;   // only add once
      }
    }
    return newline;
  }
  /**
   * Matches case-insensitively and puts line20 on its own indented line before the line.
   * addHiddenFld does the same with a case-sensitive match.
   */
  String addWeb20ToLinebf(String line, String pattern, String line20){
    String newline = line;
    int pos = newline.toLowerCase().indexOf(pattern.toLowerCase());
    if ( pos >= 0 ) {
      newline = "      " + line20 + "\n" + line ;   // add before this line
    }
    return newline;
  }
  /**
   * Inserts line20 on a new line directly after the first case-insensitive occurrence of pattern,
   * keeping the rest of the page.
   */
  String insertInto(String page, String pattern, String line20){
    String newline = page;
    int pos = newline.toLowerCase().indexOf(pattern.toLowerCase());
    int len = pattern.length();
    if ( pos >= 0 ) {
      newline = page.substring(0, pos + len) + "\n" + line20 + page.substring(pos + len);
    }
    return newline;
  }
  
  String addHiddenFld(String line, String pattern, String line20){
    String newline = line;
    int pos = newline.indexOf(pattern);
    if ( pos >= 0 ) {
      newline = "      " + line20 + "\n" + line ;   // add before this line
    }
    return newline;
  }
  /**
   * Adds a newline after every line read. On failure it only logs and returns whatever was read,
   * possibly an empty string.
   */
  public String tpl20Source(String file){
    StringBuffer sb = new StringBuffer();
    try(BufferedReader br = new BufferedReader(new FileReader(file))){
      while( br.ready() ){
        sb.append(br.readLine() + "\n");
      }
    }catch(Exception e2){
      log.error("Can not load file: " + file);
    }
    return sb.toString();
  }
  String replaceVariables(String line) {
    String newline = line;
    String[] matchedStr = matchedStrings(pat3, newline);
    if ( matchedStr.length > 0 ){  // F_[a-z,A-Z]_T[A-Z]_*
      newline =  ChangeToFreeMarker(matchedStr, newline) ;
    } 
    return newline;
  }
  
  /**
   * Appends a row index to each token like F_V_S_11, dropping its first two characters: F_V_S_11
   * becomes V_S_11_${row_index}.
   */
  String changeSlink(String input){
    String inp2 = input;
    String[] matchedStr = matchedStrings(pat6, inp2);
    for ( int i = 0; i < matchedStr.length;i++){
      String mat = matchedStr[i];
      String mat2 = mat.substring(2);
      mat2 = mat2 + "_\\${row_index}";
      inp2 = inp2.replaceAll(mat, mat2);
    }
    return inp2;
  }
  /**
   * Returns every non-overlapping match in order of appearance, duplicates included, or an empty
   * array when nothing matches.
   */
  String[] matchedStrings(Pattern pat, String input){
    List matchedStrings = new ArrayList();
    Matcher matcher = pat.matcher(input);
    while ( matcher.find() ) {
      int start = matcher.start();
      int end =  matcher.end();
      String fld = input.substring(start, end);
      matchedStrings.add( fld );
    }
    return (String[])matchedStrings.toArray(new String[0] );
  }
  /**
   * Extracts the field name from each token. For F_V_TN_[PRDNO] it takes the text inside the
   * brackets, giving PRDNO; otherwise it takes the text after the last underscore. An entry stays
   * null when the bracket or underscore sits at index 0.
   */
  String[] fieldNames(String[] matched){
    String[] names = new String[matched.length];
    for ( int i =0; i < matched.length; i++){
      String mat = matched[i];
      if ( mat.endsWith("]")){
        int pos = mat.indexOf("[");
        if ( pos > 0 )
          names[i] = mat.substring(pos + 1, mat.length() - 1);
      } else {
        int pos = mat.lastIndexOf("_");
        if ( pos > 0 )
          names[i] = mat.substring(pos + 1);
      }
    }
    return names;
  }
  /**
   * Brackets become CC and DD in both the line and each token, so the token can serve as a regular
   * expression. F_V_TN_[PRDNO] becomes F_V_TN_CCPRDNODD, which is then replaced by ${row.PRDNO}. A
   * # in a name becomes P_. Lines with _V_KI_ past column 0 are returned unchanged.
   */
  String ChangeToFreeMarker( String[] str, String input ){
    String inp2 = input;
    if ( input.indexOf("_V_KI_") > 0 ) {
      return inp2 ;  // keep the line as is
    }
    inp2 = inp2.replaceAll("_\\[", "_CC");
    inp2 = inp2.replaceAll("\\]", "DD");
    String[] names = fieldNames(str);
    for ( int i = 0; i < names.length; i++){
      String name = names[i];
      name = name.replaceAll("#", "P_");
      String newvar =  "\\${" + rowText + "." + name + "}" ;
      String reg = str[i];
      reg = reg.replaceAll("\\[", "CC");
      reg = reg.replaceAll("\\]", "DD");
      inp2 = inp2.replaceAll(reg, newvar); 
    }
    return inp2;
  }
  /**
   * In id="F_C_AY_[CODEXX]" the brackets and closing quote are removed, then the four characters
   * id=" are cut, giving F_C_AY_CODEXX. The attribute becomes class="mrcselect"
   * id="${F_C_AY_CODEXX}", keeping the original closing quote. Brackets are stripped from the
   * whole line first, so the bracketless match can be found.
   */
  String replaceSearch1( Pattern pat4, String input ) {
    String inp2 = input;
    String[] matchedStr = matchedStrings(pat4, inp2);
    for ( int i = 0; i < matchedStr.length; i++){  //id="F_C_AY_[CODEXX]"
      String mat = matchedStr[i];
      mat = mat.replaceAll("\\[", "");
      mat = mat.replaceAll("\\]", "");
      // id="F_C_xx_CODE"
      mat = mat.substring(0, mat.length() - 1);
      String mat1 = mat.substring(4, mat.length());
      String newm = "class=\"mrcselect\" id=\"\\${" + mat1 + "}";
      inp2 = inp2.replaceAll("\\[", "");
      inp2 = inp2.replaceAll("\\]", "");
      inp2 = inp2.replaceAll(mat, newm);
    }
    return inp2;
  }
  /**
   * In value="F_F_AY_[CODE]", once the brackets are removed, the name starts at index 14, past
   * value=" and F_F_AY_, and stops before the closing quote. The whole attribute becomes
   * value="${page.val_CODE}".
   */
  String replaceSearch2( Pattern pat5, String input ) {
    String inp2 = input;
    String[] matchedStr = matchedStrings(pat5, inp2);
    for ( int i = 0; i < matchedStr.length; i++){  //value="F_F_xx_CODE"
      String mat = matchedStr[i];
      mat = mat.replaceAll("\\[", "");
      mat = mat.replaceAll("\\]", "");
      mat = mat.substring(0, mat.length() );
      // value="F_F_xx_CODE"
      String mat1 = mat.substring(14, mat.length() -1 );
      String newm = "value=\"\\${page.val_" + mat1 + "}\"" ;
      inp2 = inp2.replaceAll("\\[", "");
      inp2 = inp2.replaceAll("\\]", "");
      inp2 = inp2.replaceAll(mat, newm);
    }
    return inp2;
  }
  /**
   * Reports whether any line holds key at an index above zero, stopping at the first hit. Read
   * errors are logged and give false.
   */
  boolean keyInTPL( String tplname, String key ) {
    String line = "";
    boolean keyFound = false;
    try{
      FileReader fr = new FileReader(tplname);
      BufferedReader br = new BufferedReader(fr);
      while(br.ready()) {
        line = br.readLine() ;
        if ( line != null ){
          int pos = line.indexOf(key);
          if ( pos > 0 ) {
            keyFound = true;
            break;
          }
        } 
      }
      br.close();
      fr.close();
      
    } catch(Exception e2){
      log.error(e2.getMessage());
      e2.printStackTrace();
    }
    return keyFound;
  }
  /**
   * Runs replaceVariables on a sample link line and prints the result.
   */
  public static void main(String[] args) {
    Web10To20RptPage t = new Web10To20RptPage(); 
    String line = " /MRCWEBDEMO.I00080s?PRDNO=F_V_TU_[PRDNO]\">F_V_TN_[PRDNO]</a>" ;
    line = t.replaceVariables( line);
    System.out.println("l=" + line);
  }
}
