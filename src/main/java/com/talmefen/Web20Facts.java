/*
 * Holds facts cut out of a web 2.0 template's text, plus fixed FreeMarker snippets that a
 * converter splices into its output. The constructor sets the two header snippets and then calls
 * setFacts. setFacts uses indexOf and substring to find the action program, the first inline
 * script block, the advanced sort and advanced search blocks, and the hidden-fields div. Each
 * field keeps its default when its start marker is not found after the first character of the
 * text.
 */
package com.talmefen;

public class Web20Facts {
  public String line01;
  public String line10;
  /**
   * Stored with \\$ because it is used as a replaceAll replacement, where a bare $ would start a
   * group reference.
   */
  public String lineError = "\\${page.message}";
  public String lineClass = "\\${rowClass(row_index)}";
  public String f_imgtop = "<input type=\"image\" src=\"${page.img_top}\" src1=\"/mrcjava/image/atop.gif\" name=\"btn_top\" " + 
      " value=disabledtop alt=\"top\" title=\"top\"/> &nbsp;";
  public String f_imgnxt = "<input type=\"image\" src=\"${page.img_next}\" src1=\"/mrcjava/image/anext.gif\" name=\"btn_next\" " + 
    " value=disablednext alt=\"next\" title=\"next\" /> &nbsp;";
  
  public String f_size = "<input class=\"mrcinput\" type=\"text\" size=\"3\" name=\"max_rows\" " + 
    "value=\"${page.max_rowsp}\" /> &nbsp; ";   
  
  public String ajaxcss = "<link href=\"/mrcjava/mrcclasses/mrc_servlet_ajax.css\" rel=\"stylesheet\" type=\"text/css\"/>"; 
  public String ajaxjs = "<script type=\"text/javascript\" src=\"/mrcjava/mrcclasses/mrcjsajax.js\"></script>";
  
 public String initlines = "${page.advSearchSeleled}\n ${page.greyNames}";
 
 public String jscode1 = "";
 public String actionPgm = "";

 public String advSortSet = "";
 
  public String advSearchSet = "";
  
  public String hiddenFieldSet = "";
  public String endif = "<!--</#if> -->";
  public String endlist = "<!-- </#list> -->";
  public String listrow = "<!--  <#list table_rows as row> -->";
  public String advSort0 = "<!--<#if page.advancedSort == 0> -->";
  /**
   * Set only by setFacts, and both can be true when both markers appear.
   */
  public boolean multiRecordTpl,singleRecordTpl;
  
  public Web20Facts (String tpl20) {
    line01 = "<!--<#setting url_escaping_charset=\"UTF-8\">-->";
    line10 = "<!-- <#function rowClass i><#if i%2 == 0>  <#return 'one'>"+
             " <#else> <#return 'two'> </#if> </#function>-->";
    
    setFacts(tpl20);
  }

  void setFacts(String tpl20)
  {
    if (tpl20.indexOf ("MultipleRecordApp:")>0) 
      multiRecordTpl = true;
    if (tpl20.indexOf ("SingleRecordApp") > 0) 
      singleRecordTpl = true;
    int p1 = tpl20.indexOf ("ACTION=\"");
    int p2 = -1;
    if (p1 > 0) {
      // Example: ACTION="GARTANIA.I00100s" gives GARTANIA.I00100s, where p1+8 skips the 8 characters of
      // ACTION=".
      p2 = tpl20.indexOf ("\"", p1+10);
      actionPgm = tpl20.substring (p1+8, p2);
    }
    p1 = tpl20.indexOf ("<script type=\"text/javascript\"><!--");
    if (p1 > 0) {
      p2 = tpl20.indexOf ("//--></script>");
      // The script block runs from its opening tag through the first //--></script> anywhere in
      // the text, plus the character after it, since the end marker is 14 characters long.
      jscode1 = tpl20.substring (p1, p2+15);
    }
    
    p1 = tpl20.indexOf ("<!--BEGIN_SORT_TABLE_HEADER-->");
    if (p1 > 0) {
      p2 = tpl20.indexOf ("<!--END_SORT_TABLE_HEADER-->");
      // <!--END_SORT_TABLE_HEADER--> is 28 characters long, so p2+29 takes the marker and one
      // character after it. The advanced search end marker is 26 characters long and is handled
      // with +27 in the same way.
      advSortSet = "      " + tpl20.substring (p1, p2+29);
    }
    
    p1 = tpl20.indexOf ("<!--BEGIN_ADVANCED_SEARCH-->");
    if (p1 > 0) {
      p2 = tpl20.indexOf ("<!--END_ADVANCED_SEARCH-->");
      advSearchSet = "      " + tpl20.substring (p1, p2+27);
    }
    
    p1 = tpl20.indexOf ("<div id=\"hiddenfields");
    if (p1 > 0) {
      p2 = tpl20.indexOf ("</div>", p1);
      // "</div>" is six characters, so the block ends exactly at the first closing div after the
      // opening one.
      hiddenFieldSet = "      " + tpl20.substring (p1, p2+6);
    } 
    
    
  }

  /**
   * Demo: replaces F_UI with the row-class expression, then runs setFacts a second time and prints
   * the action program, GARTANIA.I00100s.
   */
  public static void main (String args[]) {
    String x = "opopoop, F_GG klklkl F_UI  <form "+
        " ACTION=\"GARTANIA.I00100s\" MET";
    Web20Facts w = new Web20Facts(x);
    String y = x.replaceAll ("F_UI", w.lineClass);
    System.out.println ("y="+ y); 
    w.setFacts(x);
    System.out.println ("action pgm="+ w.actionPgm); 
  }	


}
