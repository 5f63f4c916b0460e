/*
 * Rewrites a retrieval template line by line into a FreeMarker-based page, using replacement
 * snippets from a Web20Facts object built from the matching web 2.0 template. modifiedTpl10 drives
 * the pass: each non-blank line goes through changeLine, which cuts whole sections, swaps
 * placeholder tokens and marker lines for expressions or snippets, and notes whether ajax CSS and
 * JS are already present. Afterwards, the ones not seen are inserted after <head>. Section, script
 * and ajax flags are fields that persist from line to line, so a line's result depends on the
 * lines read before it. keyInTPL runs first because it decides whether advanced-search sections
 * are cut or rewritten.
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

public class Web10To20 {
	private Logger log = LogManager.getLogger(Web10To20.class);

	// hidden field section - starts with div id="hiddenfields"
	private boolean hiddenFldSection; 
	private boolean hasHiddenFldSection;
	private boolean advSortSection;	// begin with BEGIN_SORT_TABLE_HEADER
	private boolean advSearchSection;	// begin with BEGIN_ADVANCED_SEARCH - used only for RET pages
	private boolean addedJs;
	private boolean prePainterTpl; //template made before painter
	private boolean singleRecordRET;	// single record template, variables use row0
	private boolean hasAjaxCss;
	private boolean hasAjaxJs;
	
	/**
	 * Matches field variables such as F_V_AB_CUSTNO or F_V_AB_[CUSTNO]: two word characters after
	 * F_V_, then a name with optional brackets.
	 */
	String patternStr = "F_V_\\w\\w_\\[*\\w+\\]*";
	Pattern pat3 = Pattern.compile (patternStr);
	/**
	 * pat4 matches a cell id attribute such as id="F_C_AB_[CUSTNO]" including both quotes; pat5
	 * matches a value attribute such as value="F_F_AB_[CUSTNO]".
	 */
	String patternStr4 = "id=\"F_C_\\w\\w_\\[*\\w+\\]*\"";
	Pattern pat4 = Pattern.compile (patternStr4);
	String patternStr5 = "value=\"F_F_\\w\\w_\\[*\\w+\\]*\"";
	Pattern pat5 = Pattern.compile (patternStr5);
	/**
	 * Matches smart-link tokens: F_V_S_ followed by exactly two digits.
	 */
	String patternStr6 = "F_V_S_\\d\\d";
	Pattern pat6 = Pattern.compile (patternStr6);
	/**
	 * Prefix for generated field expressions; modifiedTpl10 switches it to "row0" for
	 * single-record templates, giving ${row0.NAME} instead of ${row.NAME}.
	 */
	String rowText = "row";
	
	public String modifiedTpl10(String oldfile, Web20Facts web20){
		//this is used only in ret pages
		prePainterTpl = keyInTPL(oldfile, "setAndOrSelect" );
		singleRecordRET = web20.singleRecordTpl;
		if (singleRecordRET)
			rowText = "row0";
		
    	StringBuffer sb = new StringBuffer();
		try{
			FileReader fr = new FileReader(oldfile);
			BufferedReader br = new BufferedReader(fr);
			while (br.ready()){
				String line = br.readLine();
				String linen=line;
				// Empty lines skip changeLine and are dropped by the length check; whitespace-only
				// lines are appended as they are, without a newline. changeLine returns "" for
				// lines it deletes.
				if(line!=null && line.trim().length()>0)
					linen = changeLine(line, web20);
				// skip lines removed by changeLine
				if (linen.length()>0) {
					sb.append(linen);
				}
			}
			br.close();
			fr.close();
		} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();						
			throw new RuntimeException("Can not convert file: " + oldfile, e);
		}
		// Appended after every converted line, so the facts' closing block follows the body.
		sb.append(web20.line10);
		sb.append("\n<!-- Converted to web 2.0 on " + new Date() + " -->");
		String sbs = sb.toString();
		// -------------------------------------------------------------------
		//  check if contained JS and insert at appropriate place.
		if (!hasAjaxJs){
			sbs = insertInto(sbs, "<head>", web20.ajaxjs);
		}
		if (!hasAjaxCss){
			sbs = insertInto(sbs, "<head>", web20.ajaxcss);
		}
		// -------------------------------------------------------------------

		return sbs;
	}


	/**
	 * Section checks come first and return early, so lines inside a removed hidden-field, sort or
	 * search block skip all token replacement below. A block opens only when its start marker is
	 * found after column 0. While it is open, every line is dropped until the closing marker,
	 * which is itself replaced by a comment or by the facts' replacement block.
	 */
	private String changeLine(String line, Web20Facts web20){
		String linen=line;
		int p1 = 0;
		if (hiddenFldSection && linen.indexOf("</div>")>=0){
			hiddenFldSection = false;
			return "<!--end of delete old hidden fields-->\n";
		}
		if (hiddenFldSection)
			return "";
		p1 = linen.indexOf("<div id=\"hiddenfields");
		if (p1>0){
			hiddenFldSection = true;
			hasHiddenFldSection = true;
			return "<!--delete old hidden fields-->\n";
			
		}
		if (advSortSection && linen.indexOf("END_SORT_TABLE_HEADER")>=0){
			advSortSection = false;
			return web20.advSortSet;
		}
		if (advSortSection)
			return "";
		p1 = linen.indexOf("BEGIN_SORT_TABLE_HEADER");
		if (p1>0){
			advSortSection = true;
			return "";
		}
		// For pre-painter templates the advanced-search block is swapped for web20.advSearchSet;
		// painter templates keep it, with their cell ids and values rewritten.
		if (prePainterTpl) {		//before Painter.
			if (advSearchSection && linen.indexOf("END_ADVANCED_SEARCH")>=0){
				advSearchSection = false;
				return web20.advSearchSet;
			}
			if (advSearchSection)
				return "";
			p1 = linen.indexOf("BEGIN_ADVANCED_SEARCH");
			if (p1>0){
				advSearchSection = true;
				return "";
			}
		} else { //Painter template. New advanced search
			//convert select and input fields
			linen = replaceSearch1(pat4, linen);
			linen = replaceSearch2(pat5, linen);
		}
		// Each of these replaces the whole line containing the token with eight spaces.
		linen = replaceLine(linen, "F_SMARTLINK","");
		linen = replaceLine(linen, "F_SORTCOL","");
		linen = replaceLine(linen, "F_SORTTYP","");
		linen = replaceLine(linen, "NAME=\"pageName","");
		linen = replaceLine(linen, "user_defined","");
		
		linen = linen.replaceAll("F_ACTSTR",web20.actionPgm);
		linen = linen.replaceAll("F_V_MN",web20.lineError); //must do before other F_V   replacements
		linen = linen.replaceAll("F_CONTXTS","");
		// class_name1 and class_name2 must go before class_name, which is their prefix; reversed,
		// "class_name1" would become the lineClass text followed by 1.
		linen = linen.replaceAll("class_name1","one");
		linen = linen.replaceAll("class_name2","two");
		linen = linen.replaceAll("class_name",web20.lineClass);
		
		linen = linen.replaceAll("link_user_file","user_file");
		linen = linen.replaceAll("header_user_file","user_file");
		linen = linen.replaceAll("footer_user_file","user_file");
		
		// END_F_V_LR is handled first because it contains F_V_LR; the space in its replacement
		// keeps the next replaceAll from opening a second comment inside it.
		linen = linen.replaceAll("END_F_V_LR","END_F _V_LR -->"); 
		linen = linen.replaceAll("F_V_LR","<!-- F_V_LR");
		
		linen = linen.replaceAll("if\\('F_AJAX'=='true'\\)"," ");		//ajax true is replaced
			
		// Replacement strings use "\\$" because replaceAll treats an unescaped $ as a group
		// reference.
		linen = linen.replaceAll("F_U_SD","\\${visitor.sessionID}");
		linen = linen.replaceAll("F_U_ND","\\${visitor.user}");
		linen = linen.replaceAll("F_U_DD","\\${visitor.library}");
		linen = linen.replaceAll("F_D_UD_DATE","\\${visitor.curDate}");
		linen = linen.replaceAll("F_D_UD_TIME","\\${visitor.curTime}");
		// F_PAGES precedes F_PAGE for the same prefix reason; otherwise F_PAGES would become
		// ${page.pageNum}S.
		linen = linen.replaceAll("F_ITEMS", "\\${page.total_rows}");
		linen = linen.replaceAll("F_PAGES", "\\${page.total_pages}");
		linen = linen.replaceAll("F_PAGE", "\\${page.pageNum}");
		linen = linen.replaceAll("\"F_PDISABLED\"", "disabledprev");
		// Literal image paths already in the line become page variables first, then the F_IMGPREV
		// and F_IMGEND tokens become literal paths; swapping the order would turn the tokens into
		// page variables too.
		linen = linen.replaceAll("/mrcjava/image/aprev.gif", "\\${page.img_prev}");
		linen = linen.replaceAll("F_IMGPREV", "/mrcjava/image/aprev.gif");
		linen = linen.replaceAll("/mrcjava/image/aend.gif", "\\${page.img_end}");
		linen = linen.replaceAll("\"F_LDISABLED\"", "disabledbtm");
		linen = linen.replaceAll("F_IMGEND", "/mrcjava/image/aend.gif"); 

		linen = addWeb20ToLine(linen, "</title>", web20.line01);
		linen = addWeb20ToLine(linen, "</script>", web20.jscode1);
		linen = addWeb20ToLine(linen, "BEGIN_TEXT_TABLE_HEADER", web20.advSort0);
		linen = addWeb20ToLinebf(linen, "END_TEXT_TABLE_HEADER", web20.endif);
		linen = addWeb20ToLinebf(linen, "</form>",
				web20.hiddenFieldSet);
		// Single-record pages get no list wrapping, and their smart-link tokens are left without a
		// row index.
		if (! singleRecordRET){
			linen = addWeb20ToLine(linen, "BEGIN_FILL_TABLE", web20.listrow);
			linen = addWeb20ToLinebf(linen, "END_FILL_TABLE", web20.endlist);
			linen = changeSlink(linen);
		}

		linen = replaceLine(linen, "F_IMGTOP", web20.f_imgtop);
		linen = replaceLine(linen, "F_IMGNEXT", web20.f_imgnxt);
		linen = replaceLine(linen, "F_SIZE", web20.f_size);
		linen = replaceVariables(linen);
		// indexOf > 0 means a match at column 0 does not set the flag.
		if (linen.indexOf("_ajax.css")>0)
			hasAjaxCss = true;
		if (linen.indexOf("mrcjsajax.js")>0)
			hasAjaxJs = true;
		return linen + "\n";
	}	

	/**
	 * When pattern occurs anywhere in the line (case-sensitive), the whole line is discarded and
	 * eight spaces plus line20 are returned.
	 */
	String replaceLine(String line, String pattern, String line20)
	{
		String newline = line;
		int pos = newline.indexOf(pattern);
		if(pos>=0){
			newline= "        " + line20;
			return newline;
		}
		return newline;
	}

	/**
	 * Matches case-insensitively and puts line20 on a new line after the original. For
	 * "</script>", only the first matching line gets the JS code, since addedJs then stays set for
	 * the rest of the file.
	 */
	String addWeb20ToLine(String line, String pattern, String line20) 
	{
		String newline=line;
		int pos =newline.toLowerCase().indexOf(pattern.toLowerCase());
		if(pos>=0){
			// the JS code is added after the first </script> only
			if (pattern.equals("</script>") && addedJs){
				;
			}
			else 
				newline=newline+ "\n      " + line20;
			if (pattern.equals("</script>"))
				addedJs = true;
		}
		return newline;
	}
   /**
    * Same case-insensitive match, but line20 goes on its own line before the original.
    */
   String addWeb20ToLinebf(String line, String pattern, String line20) 
	{
		String newline=line;
		int pos=newline.toLowerCase().indexOf(pattern.toLowerCase());
		if(pos>=0){
			newline= "      "+line20+"\n"+line;
		}	
		return newline;
	}  
   
   	/**
   	 * Inserts line20 on a new line right after the first case-insensitive occurrence of pattern in
   	 * the whole page. E.g. for page "<html><HEAD>..." and pattern "<head>", pos is 6 and the text
   	 * goes in at index 12.
   	 */
   	String insertInto(String page, String pattern, String line20) 
   	{
   		String newline=page;
   		int pos=newline.toLowerCase().indexOf(pattern.toLowerCase());
   		int len = pattern.length();
   		if(pos>=0){
   			newline=page.substring(0,pos+len)+ "\n" + line20 + page.substring(pos+len);
   		}
   		return newline;
   	}

	/**
	 * Like addWeb20ToLinebf, but the match is case-sensitive.
	 */
	String addHiddenFld(String line, String pattern, String line20)
	{
		String newline=line;
		int pos=newline.indexOf(pattern);
		if(pos>=0){
			newline= "      "+line20+"\n"+line;
		}
		return newline;
	}

	/**
	 * Reads the whole file with "\n" after each line; on an error it logs and returns whatever was
	 * read, possibly "".
	 */
	public String tpl20Source(String file){
		StringBuffer sb = new StringBuffer();
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			while (br.ready())
				sb.append(br.readLine()+"\n");
		}catch(Exception e){
			log.error("Can not load file: " + file );
		}
		return sb.toString();
	}
	
	//--------------------------------------------------------
	// replace field variables F_V_xx_name with FreeMarker expressions
	//--------------------------------------------------------
	String replaceVariables(String line)
	{
		String newline=line;
		// Each pat3 match is turned into a ${row.NAME} expression by ChangeToFreeMarker.
		String[]  matchedStr = matchedStrings(pat3, newline);
		if (matchedStr.length>0) {
			newline = ChangeToFreeMarker(matchedStr,newline);
		}
		return newline;
	}
	
	/**
	 * Each F_V_S_dd token loses its leading "F_" and gets the row index appended, e.g. F_V_S_01
	 * becomes V_S_01_${row_index}.
	 */
	String changeSlink(String input){
		String inp2 = input;
		String[]  matchedStr = matchedStrings(pat6, inp2);
		for (int i=0; i<matchedStr.length; i++) {
			String mat = matchedStr[i];
			String mat2 = mat.substring(2);
			mat2 = mat2 + "_\\${row_index}";
			inp2 = inp2.replaceAll(mat, mat2);
		}
		return inp2;
	}

	//---------------------------------------------------------------------------------
	String[] matchedStrings(Pattern pat, String input){
		// Collects every non-overlapping match in order, duplicates included.
		List matchedStrings = new ArrayList();
		Matcher matcher = pat.matcher(input);
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			String fld = input.substring(start, end);
			matchedStrings.add(fld);
		}	
		return (String[])matchedStrings.toArray(new String[0]);
	}
	
	/**
	 * Takes the text between the brackets when a match ends with "]", otherwise the text after the
	 * last underscore: F_V_AB_[CUST_NO] gives CUST_NO, and F_V_AB_CUSTNO gives CUSTNO.
	 */
	String[] fieldNames(String[] matched){
		String[] names = new String[matched.length];
		for (int i=0; i<matched.length; i++){
			String mat = matched[i];
			if ( mat.endsWith("]")){
				int pos = mat.indexOf("[");
				if (pos>0)
					names[i] = mat.substring(pos+1, mat.length()-1);
			}
			else{
				int pos = mat.lastIndexOf("_");
				if (pos>0)
					names[i] = mat.substring(pos+1);
			}
		}
		return names;

	}
	
	/**
	 * Brackets would act as character classes in the regex built from each match, so the line and
	 * each match are first recoded: "_[" becomes "_CC" and "]" becomes "DD". E.g. F_V_AB_[CUSTNO]
	 * is searched as F_V_AB_CCCUSTNODD and replaced with ${row.CUSTNO}. Once past the key check,
	 * every "]" in the line is recoded, not only those in variables. A repeated match finds
	 * nothing left on its second pass, since replaceAll already replaced every occurrence.
	 */
	String ChangeToFreeMarker(String[] matchedStr, String input){
		String inp2 = input;
		
		//lines with key variables are left unchanged
		if (input.indexOf("_V_KI_")>0)
			return inp2;
		inp2 = inp2.replaceAll("_\\[", "_CC");
		inp2 = inp2.replaceAll("\\]", "DD");
		String[]  names = fieldNames(matchedStr);
		for (int i=0; i<names.length; i++) {
			String newvar = "\\${" + rowText + "." + names[i] + "}";

			String reg = matchedStr[i];
			reg = reg.replaceAll("\\[", "CC");
			reg = reg.replaceAll("\\]", "DD");
			inp2 = inp2.replaceAll(reg, newvar);
		}
		return inp2;
	}
	
	/**
	 * E.g. id="F_C_AB_[CUSTNO]" is cut to id="F_C_AB_CUSTNO without its closing quote, then
	 * replaced with class="mrcselect" id="${F_C_AB_CUSTNO; the quote left in the line closes it.
	 * Brackets are stripped from the whole line first, so the bracket-free match can be found.
	 */
	String replaceSearch1(Pattern cellIdPattern, String input){
		String inp2 = input;
		String[]  matchedStr = matchedStrings(cellIdPattern, inp2);
		for (int i=0; i<matchedStr.length; i++) {
			String mat = matchedStr[i];
			mat = mat.replaceAll("\\[", "");
			mat = mat.replaceAll("\\]", "");
			mat = mat.substring(0, mat.length()-1); // removes last double quote
			String mat1 = mat.substring(4, mat.length());
			String newm = "class=\"mrcselect\" id=\"\\${" + mat1 + "}";
			inp2 = inp2.replaceAll("\\[", "");
			inp2 = inp2.replaceAll("\\]", "");
			inp2 = inp2.replaceAll(mat, newm);
		}
		return inp2;
	}
	
	/**
	 * Index 14 skips value=" (7 characters) and a 7-character prefix such as F_F_AB_, so
	 * value="F_F_AB_[CUSTNO]" becomes value="${page.val_CUSTNO}".
	 */
	String replaceSearch2(Pattern valuePattern, String input){
		String inp2 = input;
		String[]  matchedStr = matchedStrings(valuePattern, inp2);
		for (int i=0; i<matchedStr.length; i++) {
			String mat = matchedStr[i];
			mat = mat.replaceAll("\\[", "");
			mat = mat.replaceAll("\\]", "");
			mat = mat.substring(0, mat.length());
			String mat1 = mat.substring(14, mat.length()-1);// remove trailing double quote
			String newm = "value=\"\\${page.val_" + mat1 + "}\"";
			inp2 = inp2.replaceAll("\\[", "");
			inp2 = inp2.replaceAll("\\]", "");
			inp2 = inp2.replaceAll(mat, newm);
		}
		return inp2;
	}
	   
	/**
	 * Returns true at the first line containing key after column 0; if the file can't be opened or
	 * read, the error is logged and the result is whatever was found before it, false when nothing
	 * was.
	 */
	boolean keyInTPL(String tplname, String key) 
   	{
		 boolean keyFound = false;
		try {	
			FileReader fr = new FileReader(tplname);
			BufferedReader br = new BufferedReader(fr);
			while (br.ready()){
				String line = br.readLine();
				if (line!=null && line.indexOf(key)>0) 
				{
					 keyFound = true;
					 break;
				}
			}
			br.close();
			fr.close();
	 	} catch (Exception e) {
			log.error(e.getMessage());
			e.printStackTrace();						
		}
		return keyFound;
   	}

	
	public static void main(String[] args) {
		
	}

}
