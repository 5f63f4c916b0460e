/*
 * Holds facts cut out of a web 2.0 report template, plus fixed FreeMarker snippets for
 * Web10To20RptPrompt to splice in. setFacts, called from the constructor, finds the action
 * program, the first inline script block, the sort header block, a splash block stored as
 * advSearchSet, and the hidden-fields div. It also collects every sublevel block into sublevels.
 * Each field keeps its default when its start marker is not found after the first character of the
 * text.
 */
package com.talmefen;

import java.util.Hashtable;
import java.util.Map;

public class Web20FactsReport {
  public String line01;
  public String line10;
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
  
  /**
   * Maps each BEGIN_SUBLEVEL_[...] marker text to the web 2.0 code that follows it. A marker that
   * appears twice keeps only its last block.
   */
  public Map sublevels = new Hashtable();
  
  public String endif = "<!--</#if> -->";
  public String endlist = "<!-- </#list> -->";
  public String listrow = "<!--  <#list table_rows as row> -->";
  public String advSort0 = "<!--<#if page.advancedSort == 0> -->";
  public boolean multiRecordTpl,singleRecordTpl;
  
  public Web20FactsReport (String tpl20) {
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
      p2 = tpl20.indexOf ("\"", p1+10);
      actionPgm = tpl20.substring (p1+8, p2);
    }
    p1 = tpl20.indexOf ("<script type=\"text/javascript\"><!--");
    if (p1 > 0) {
      p2 = tpl20.indexOf ("//--></script>");
      jscode1 = tpl20.substring (p1, p2+15);
    }
    
    p1 = tpl20.indexOf ("<!--BEGIN_SORT_TABLE_HEADER-->");
    if (p1 > 0) {
      p2 = tpl20.indexOf ("<!--END_SORT_TABLE_HEADER-->");
      advSortSet = "      " + tpl20.substring (p1, p2+29);
    }
    
    p1 = tpl20.indexOf ("<!-- Customize splash");
    if (p1 > 0) {
      p2 = tpl20.indexOf ("</script>", p1);
      // The splash block runs from its comment to the end of the next </script>, which is nine
      // characters long, so p2+9 ends exactly at the tag.
      advSearchSet = " " + tpl20.substring (p1, p2+9);
    }
    
    p1 = tpl20.indexOf ("<div id=\"hiddenfields");
    if (p1 > 0) {
      p2 = tpl20.indexOf ("</div>", p1);
      hiddenFieldSet = "      " + tpl20.substring (p1, p2+6);
    } 
    
    // BEGIN_SUBLEVEL_[C_TPM_SRC]
    p1 = tpl20.indexOf ("BEGIN_SUBLEVEL_");
    // For each marker, the key is the text through the next ], e.g. BEGIN_SUBLEVEL_[C_TPM_SRC].
    // The value runs from the next "<!-- " up to one character before the following "<tr id". The
    // next search starts ten characters past the current marker, which moves it beyond the marker
    // just handled.
    while (p1 > 0) {
       int pa = tpl20.indexOf ("]",p1);
       String key= tpl20.substring(p1, pa+1);
       int pb = tpl20.indexOf ("<!-- ",p1);
       int pc = tpl20.indexOf ("<tr id",pb);
       String code20 = tpl20.substring(pb,pc-1);
       this.sublevels.put (key, code20);
       // Prints each key and block to standard output as they are collected.
       System.out.println ("kye="+key+",  code20="+code20);
       p1 = tpl20.indexOf ("BEGIN_SUBLEVEL_",p1+10);
    }   
    
  }

  /**
   * Demo: replaces F_UI with the row-class expression, then runs setFacts a second time and prints
   * the action program, GARTANIA.I00100s.
   */
  public static void main (String args[]) {
    String x = "opopoop, F_GG klklkl F_UI  <form "+
        " ACTION=\"GARTANIA.I00100s\" MET";
    Web20FactsReport w = new Web20FactsReport(x);
    String y = x.replaceAll ("F_UI", w.lineClass);
    System.out.println ("y="+ y); 
    w.setFacts(x);
    System.out.println ("action pgm="+ w.actionPgm); 
  }	


}
