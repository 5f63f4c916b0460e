/*
 * Rewrites a web 1.0 report-prompt template into FreeMarker-style web 2.0 markup, using a
 * Web20FactsReport built from the matching web 2.0 template. modifiedTpl10 first scans the file
 * for setAndOrSelect to pick how search sections are handled. It then feeds each non-blank line
 * through changeLine, which swaps whole marked sections for blocks held by the facts object and
 * rewrites F_ placeholders into ${...} expressions. The advSortSection, advSearchSection and
 * addedJs flags and rowText carry state from one line to the next and from one call to the next,
 * so lines must be fed in file order on one instance.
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

/**
 * Converts an HTML (web 1.0) template to HTML (web 2.0).
 */
public class Web10To20RptPrompt {

  private Logger log = LogManager.getLogger (Web10To20RptPrompt.class);
  private boolean hiddenFldSection,hasHiddenFldSection;
  /**
   * advSortSection and advSearchSection are true while changeLine sits between a BEGIN_ and an
   * END_ marker line. addedJs records that a line has already been appended after a </script>
   * line, so addWeb20ToLine adds it at most once per instance.
   */
  private boolean advSortSection, advSearchSection,addedJs;
  private boolean prePainterTpl,singleRecordRET,hasAjaxCss,hasAjaxJs;
  /**
   * Matches F_V_, two word characters, an underscore, then a name with optional brackets, e.g.
   * F_V_AB_QTY or F_V_AB_[QTY].
   */
  String patternStr = "F_V_\\w\\w_\\[*\\w+\\]*";
  Pattern pat3 = Pattern.compile (patternStr);
  /**
   * pat4 and pat5 match the whole attribute, including the quotes. This is why replaceSearch1 and
   * replaceSearch2 cut fixed lengths off the front and back of each match.
   */
  String patternStr4 = "id=\"F_C_\\w\\w_\\[*\\w+\\]*\""; // search
  Pattern pat4 = Pattern.compile (patternStr4);
  String patternStr5 = "value=\"F_F_\\w\\w_\\[*\\w+\\]*\""; // search
  Pattern pat5 = Pattern.compile (patternStr5);

  String patternStr6 = "F_V_S_\\d\\d";
  Pattern pat6 = Pattern.compile (patternStr6);
  /**
   * The FreeMarker object that ChangeToFreeMarker writes field references onto.
   */
  String rowText="row";

  
  
  /**
   * Converts a web 1.0 template file into web 2.0 text, one line at a time. Only non-blank lines
   * go through changeLine, and lines that come back empty are dropped. The section flags and
   * rowText stay set across lines and across calls on the same instance. On a read error the error
   * is logged and thrown on, so no partial text is returned.
   */
  public String modifiedTpl10 (String oldfile,Web20FactsReport web20) {
    // With the key present, changeLine replaces the advanced search block whole. Without it, the
    // search id and value attributes are rewritten one by one.
    prePainterTpl = keyInTPL(oldfile,"setAndOrSelect");
    singleRecordRET = web20.singleRecordTpl;
    // Once switched to row0, rowText is never set back to row on this instance.
    if (singleRecordRET) rowText="row0";
    StringBuffer sb = new StringBuffer();
    try {
      FileReader fr = new FileReader (oldfile);
      BufferedReader br = new BufferedReader (fr);
      while (br.ready()) {
        String line = br.readLine();
        String linen = line;
        if (line != null && line.trim().length() > 0)
          linen = changeLine (line, web20);
        // changeLine returns an empty string for lines inside a replaced section, so those lines
        // leave nothing in the output.
        if (linen.length()>0)
          sb.append (linen);
      }

      br.close();
      fr.close();

    } catch (Exception e) {
      log.error (e.getMessage());
      e.printStackTrace();
      throw new RuntimeException ("Can not convert file: " + oldfile, e);
    }
    sb.append ("\n<!-- Converted to web 2.0 on "+(new Date())  + " -->");
    return sb.toString();
  }

  /**
   * Section checks run before any placeholder rewriting, so lines inside a sort or search section
   * are dropped unchanged. The END line returns the stored block with no trailing newline, unlike
   * every other changed line.
   */
  private String changeLine (String line, Web20FactsReport web20) {
    String linen = line;
    int p1=0;
    if (advSortSection && linen.indexOf ("END_SORT_TABLE_HEADER") >=0) {
      advSortSection = false;
      return web20.advSortSet;
    }
    if (advSortSection)
      return "";
    // The BEGIN line itself is dropped too, and only the END line yields the replacement block.
    p1=linen.indexOf ("BEGIN_SORT_TABLE_HEADER");

    if (p1 > 0) {
      advSortSection = true;
      return "";
    }

    if (prePainterTpl) {
      if (advSearchSection && linen.indexOf ("END_ADVANCED_SEARCH") >=0) {
        advSearchSection = false;
        return web20.advSearchSet;
      }
      if (advSearchSection)
        return "";
      p1=linen.indexOf ("BEGIN_ADVANCED_SEARCH");

      if (p1 > 0) {
        advSearchSection = true;
        return "";
      }
    } else {
      // search section
      linen = replaceSearch1 (pat4, linen);
      linen = replaceSearch2 (pat5, linen);
    }


    // replaceAll reads its first argument as a regex and its second as a replacement. A literal ${
    // therefore has to be written as \\${, and lineError is stored already escaped.
    linen = linen.replaceAll ("F_ACTSTR", web20.actionPgm);
    linen = linen.replaceAll ("F_V_MN", web20.lineError);
    linen = linen.replaceAll ("F_U_SD", "\\${visitor.sessionID}");
    linen = linen.replaceAll ("F_U_ND", "\\${visitor.user}");
    linen = linen.replaceAll ("F_U_DD", "\\${visitor.library}");
    linen = linen.replaceAll ("F_D_UD_DATE", "\\${visitor.curDate}");
    linen = linen.replaceAll ("F_D_UD_TIME", "\\${visitor.curTime}");

    // Removes F_SENDTO and renames the e-mail form fields to their email_ forms.
    linen = linen.replaceAll ("F_SENDTO", "");
    linen = linen.replaceAll ("name=tosend", "name=\"email_send\"");
    linen = linen.replaceAll ("name=\"recipient\"", "name=\"email_to\"");
    linen = linen.replaceAll ("name=\"cc\"", "name=\"email_cc\"");
    linen = linen.replaceAll ("name=\"subject\"", "name=\"email_subject\"");


    // Add extra line to web 2.0
    linen = addWeb20ToLine (linen, "</title>", web20.line01 );
    // Wraps the e-mail table in a FreeMarker #if. The opening goes after the BEGIN line, and the
    // closing goes before the END line, through the bf variant.
    linen = addWeb20ToLine (linen, "BEGIN_E-MAIL_TABLE", "<!--<#if page.email == 1> -->");
    linen = addWeb20ToLinebf (linen, "END_E-MAIL_TABLE", "<!--</#if> -->");


    // Prompt variables are rewritten before ChangeTatolCalc, so any F_R_, F_V_EN_ or F_L_ names
    // inside an F_EXPR expression are already in ${...} form when it gets wrapped.
    linen = ChangePromptVar(linen);
    linen = ChangePromptVar2(linen);
    linen = ChangePromptVar3(linen);
    
    linen = ChangeTatolCalc(linen);

    // The whole line is replaced by a style block, so any other text on that line is lost.
    if (linen.indexOf ("link_user_file") > 0) {
      linen = "<style type=\"text/css\">  \n" + 
          "<!-- insert link_user_file=\"mrc_servlet_stylesheet_css.html\" here -->\n" + 
          "</style>";

    }

    return linen+"\n";
  }


  String ChangePromptVar(String line) // F_R_SI_Rnnn / F_R_RI_Rnnn change to ${select.Rnnn} / ${select.Snnn}
  {
    String inp2 = line;
    // Early exit avoids forty regex passes on lines with no F_R_ text.
    if (line.indexOf ("F_R_") < 0)
      return inp2;
 
    // Builds zero-padded codes R001 to R020, e.g. i=7 gives R007 and i=12 gives R012. Codes above
    // R020 are left as they are.
    for (int i=1;i<21;i++) {
      String rxx= (i>9) ? "R0"+i : "R00"+i;
      String sxx= (i>9) ? "S0"+i : "S00"+i; 
      inp2=inp2.replaceAll ("F_R_SI_"+rxx, "\\${select."+rxx+"}");
      inp2=inp2.replaceAll ("F_R_RI_"+rxx, "\\${select."+sxx+"}");
    }
    
    return inp2;
  }
  
  String ChangePromptVar2(String line) // F_V_EN_Rnnn change to ${select.errMsg_Rnnn}
  {
    String inp2 = line;
    if (line.indexOf ("F_V_") < 0)
      return inp2;
 
    // Covers the same R001 to R020 range as ChangePromptVar.
    for (int i=1;i<21;i++) {
      String rxx= (i>9) ? "R0"+i : "R00"+i;
      inp2=inp2.replaceAll ("F_V_EN_"+rxx, "\\${select.errMsg_"+rxx+"}");
    }
    
    return inp2;
  }

  String ChangePromptVar3(String line) // F_L_VN_Rnnn change to ${select.Rnnn}
  {
    String inp2 = line;
    if (line.indexOf ("F_L_") < 0)
      return inp2;
 
    // Covers the same R001 to R020 range. F_L_VN_R005 becomes ${select.R005}.
    for (int i=1;i<21;i++) {
      String rxx= (i>9) ? "R0"+i : "R00"+i;
      inp2=inp2.replaceAll ("F_L_VN_"+rxx, "\\${select."+rxx+"}");
    }
    
    return inp2;
  }

  
  
 /**
  * Example: <td align="right" class="grand">F_EXPR[11,2,J]=100*F_G_TN_PRFTOT/F_G_TN_REVTOT; %</td>
  */
 String ChangeTatolCalc(String line) // F_EXPR change to <@calc>..</@calc>
  {
    String inp2 = line;
    int pos = line.indexOf ("F_EXPR");
    if (pos<0)
      return inp2;
    int pos1 = line.indexOf(";", pos);
    if (pos1<0)
      return inp2;
    
    // Takes F_EXPR through the first semicolon after it. The Javadoc example becomes
    // ...class="grand"><@calc>F_EXPR[11,2,J]=100*F_G_TN_PRFTOT/F_G_TN_REVTOT;</@calc> %</td>. Only
    // the first F_EXPR on a line is wrapped.
    String expr = line.substring(pos,pos1+1);
    inp2 = line.substring (0, pos)+"<@calc>"+
        expr+"</@calc>"+
        line.substring (pos1+1);
    
    return inp2;
  }
  

  /**
   * A case-sensitive match replaces the whole line with line20, indented eight spaces.
   */
  String replaceLine (String line, String pattern, String line20) {
    String newline = line;
    int pos = newline.indexOf (pattern);
    if (pos >= 0) newline = "        " + line20;
    return newline;
  }

  /**
   * Matches without regard to case and appends line20 on a new line after the matching line.
   */
  String addWeb20ToLine (String line, String pattern, String line20) {
    String newline = line;
    int pos = newline.toLowerCase().indexOf (pattern.toLowerCase());
    if (pos >= 0) {
      if (!pattern.equals ("</script>") || !addedJs) {
        newline = newline + "\n      " + line20;
      }
      if (pattern.equals ("</script>"))
        addedJs = true;
    }
    return newline;
  }
  
  /**
   * Matches without regard to case and puts line20 on its own line before the matching line.
   */
  String addWeb20ToLinebf (String line, String pattern, String line20) {
    String newline = line;
    int pos = newline.toLowerCase().indexOf (pattern.toLowerCase());
    if (pos >= 0) {
      newline =   "      " + line20+"\n"+newline;
    }
    return newline;
  }

  
  
  /**
   * Inserts line20 right after the first match, found without regard to case. No newline follows
   * line20, so for page "<head><title>" and pattern "<HEAD>" the result is "<head>\n" + line20 +
   * "<title>".
   */
  String insertInto (String page, String pattern, String line20 ) {
    String newline =page;
    int pos = newline.toLowerCase().indexOf (pattern.toLowerCase());
    int len =pattern.length();
    if (pos >= 0) {
      newline = page.substring (0,pos+len) +
        "\n" + line20 + page.substring (pos+len);
    }
    return newline;
  }
  

  /**
   * A case-sensitive match puts line20 on its own line before the line.
   */
  String addHiddenFld (String line, String pattern, String line20) {
    String newline = line;
    int pos = newline.indexOf (pattern);
    if (pos >= 0) newline = "      " + line20 + "\n" + line;
    return newline;
  }

  /**
   * Reads the whole file with a newline after each line. Unlike modifiedTpl10, a read failure is
   * only logged, and whatever was read so far is returned, possibly an empty string.
   */
  public String tpl20Source (String file) {
    StringBuffer sb = new StringBuffer();
    try (BufferedReader br = new BufferedReader (new FileReader (file))) {
      while (br.ready())
        sb.append (br.readLine()+"\n");
    } catch (Exception e) {
      log.error ("Can not load file: " + file);
    }
    return sb.toString();
  }


  String replaceVariables (String line) {
    String newline = line;
    String[] matchedStr = matchedStrings (pat3, newline);
    if (matchedStr.length > 0) newline = ChangeToFreeMarker (matchedStr,newline);
    return newline;
  }
  
  /**
   * For each F_V_S_nn match, drops the leading F_ and adds a row index. F_V_S_07 becomes
   * V_S_07_${row_index} everywhere in the text.
   */
  String changeSlink (String input) {
    String inp2 = input;
    String[] matchedStr = matchedStrings (pat6,inp2);   
    for (int i = 0; i < matchedStr.length; i++) {
      String mat = matchedStr[i];
      String mat2 = mat.substring (2);
      mat2 = mat2 + "_\\${row_index}";
      inp2 = inp2.replaceAll (mat,mat2);
    }
    return inp2;
  }
  

  /**
   * Returns the matches in the order found, duplicates included, and an empty array when nothing
   * matches.
   */
  String[] matchedStrings (Pattern pat,String input) {
    List matchedStrings = new ArrayList();
    Matcher matcher = pat.matcher (input);
    while (matcher.find()) {
      int start = matcher.start();
      int end = matcher.end();
      String fld = input.substring (start,end);
      matchedStrings.add (fld);
    }
    return (String[]) matchedStrings.toArray (new String[0]);
  }

  /**
   * A bracketed match yields the text inside the brackets, so F_V_AB_[QTY] gives QTY. Otherwise
   * the text after the last underscore is used, and since \w includes underscore, F_V_AB_ORD_NO
   * gives NO.
   */
  String[] fieldNames (String[] matched) {
    String[] names = new String[matched.length];
    for (int i = 0; i < matched.length; i++) {
      String mat = matched[i];
      if (mat.endsWith ("]")) {
        int pos = mat.indexOf ("[");
        if (pos > 0) names[i] = mat.substring (pos+1,mat.length()-1);
      } else {
        int pos = mat.lastIndexOf ("_");
        if (pos > 0) names[i] = mat.substring (pos+1);
      }
    }
    return names;
  }

  /**
   * Brackets are turned into CC and DD in both the line and each match, so the match can serve as
   * a regex without [ opening a character class. F_V_AB_[QTY] becomes F_V_AB_CCQTYDD in both and
   * is then replaced by ${row.QTY}.
   */
  String ChangeToFreeMarker (String[] str, String input) {
    String inp2 = input;
    // Lines containing _V_KI_ after their first character are returned untouched.
    if (input.indexOf ("_V_KI_") >0)
      return inp2;
    inp2 = inp2.replaceAll ("_\\[", "_CC");
    inp2 = inp2.replaceAll ("\\]", "DD");
    String[] names = fieldNames (str);
    for (int i = 0; i < names.length; i++) {
      String newvar = "\\${"+rowText+"." + names[i] + "}";
      String reg = str[i];
      reg = reg.replaceAll ("\\[", "CC");
      reg = reg.replaceAll ("\\]", "DD");
      inp2 = inp2.replaceAll (reg,newvar);
    }
    return inp2;
  }
  
  /**
   * For id="F_C_SR_QTY", the closing quote is cut and the first four characters, id=", are
   * skipped, giving F_C_SR_QTY. The text id="F_C_SR_QTY is then replaced by class="mrcselect"
   * id="${F_C_SR_QTY, and the kept closing quote ends the attribute. Brackets are stripped from
   * the whole line, not only from the match.
   */
  String replaceSearch1 (Pattern pat4, String input) { // id="F_C_SR__,,,,_qty"
    String inp2 = input;
    String[] matchedStr = matchedStrings (pat4,inp2);
    for (int i = 0; i < matchedStr.length; i++) {
      String mat = matchedStr[i];
      mat = mat.replaceAll ("\\[", "");
      mat = mat.replaceAll ("\\]", "");
      mat = mat.substring (0, mat.length()-1);
      String mat1 = mat.substring (4,mat.length());
      String newm =  "class=\"mrcselect\" id=\"\\${" + mat1+"}";
      inp2 = inp2.replaceAll ("\\[", "");
      inp2 = inp2.replaceAll ("\\]", "");
      inp2 = inp2.replaceAll (mat, newm);      
    }
    return inp2;
  }

  /**
   * For value="F_F_IV_QTY", index 14 skips value="F_F_IV_ (the pattern fixes those 14 characters),
   * and length-1 drops the closing quote. This gives QTY and the replacement
   * value="${page.val_QTY}".
   */
  String replaceSearch2 (Pattern pat5, String input) {  
    //value="F_F_IV_[,,,,,,,,,,,,,,,,,,,,,,,,D]
    String inp2 = input;
    String[] matchedStr = matchedStrings (pat5,inp2);
    for (int i = 0; i < matchedStr.length; i++) {
      String mat = matchedStr[i];
      mat = mat.replaceAll ("\\[", "");
      mat = mat.replaceAll ("\\]", "");
      mat = mat.substring (0, mat.length());
      String mat1 = mat.substring (14,mat.length()-1);
      String newm =  "value=\"\\${page.val_" + mat1+"}\"";
      inp2 = inp2.replaceAll ("\\[", "");
      inp2 = inp2.replaceAll ("\\]", "");
      inp2 = inp2.replaceAll (mat, newm);      
    }
    return inp2;
  }

  /**
   * Stops at the first line that contains the key after its first character. Returns false when no
   * line matches or the file cannot be opened, and logs the error in the second case.
   */
  boolean keyInTPL (String tplname,String key) {
    boolean keyFound = false;
    try {
      FileReader fr = new FileReader (tplname);
      BufferedReader br = new BufferedReader (fr);
      while (br.ready()) {
        String line = br.readLine();
        if ( line == null )
          continue;
        if (line.indexOf (key)>0) {
          keyFound = true;
          break;
        }
      }
      
      br.close();
      fr.close();
      return keyFound;
    } catch (Exception e) {
      log.error (e.getMessage());
      e.printStackTrace();
    }
    return keyFound;
  }

  /**
   * Runs ChangeTatolCalc on the Javadoc example line and prints the result.
   */
  public static void main (String args[]) {
    Web10To20RptPrompt t = new Web10To20RptPrompt();
    String line = "<td align=\"right\" class=\"grand\">F_EXPR[11,2,J]=100*F_G_TN_PRFTOT/F_G_TN_REVTOT; %</td>";
    line = t.ChangeTatolCalc (line);
    System.out.println ("l="+line);
  }

}
