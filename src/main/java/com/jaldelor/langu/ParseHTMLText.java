package com.jaldelor.langu;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * Rewrites a template page in two passes. The first splits out script, style, comment and
 * image-source blocks. The second splits out HTML tags, so only text between tags reaches the
 * translator. With doTranslation false nothing is translated; candidate strings are collected into
 * the translator's untranslated list instead.
 */
public class ParseHTMLText {

	
	private TextTranslate translator;
	private TextTranslate translatorTag;
	private boolean doTranslation;

	public ParseHTMLText(TextTranslate trans, boolean doTranslation) {
		this.translator = trans;
		this.doTranslation = doTranslation;
		// The tag translator works from the same translator's label table, read once here.
		translatorTag = new LangTranslateTag(trans.labelTransTable() );
	}

	/**
	 * A tag is "<" plus one character other than "!", "#", space or "=". So comments, "<#..."
	 * directives and comparisons like "a < b" are not split out. "(?s)" lets a tag span lines, and
	 * the reluctant ".*?" stops at the first ">".
	 */
	private String patternStr = "(?s)<[^!# =]{1}.*?>"; //tag string
	
	private Pattern pattern = Pattern.compile(patternStr);
	

	
	//The following tags does not need to translated
	private String patternStr2 = "(?s)<!--.+?-->|<#assign .*?>"; 
	
	private Pattern pattern2 = Pattern.compile(patternStr2);
	
	// ${
	private String patternStr3 = "\\$\\{.+?\\}"; 
	
	private Pattern pattern3 = Pattern.compile(patternStr3);
	
	// script, style, comment and image source blocks
	private String scriptStr = "(?s)<script .+?</script>|<style .+?</style>|" +
			"<!--.+?-->|<@mrc_img_src>.+?</@mrc_img_src>"; 
	
	private Pattern scriptPat = Pattern.compile(scriptStr);	
	

	/**
	 * Each block from the first pass is kept or rewritten by the first rule below that matches.
	 * The text before it always goes through translateText2, and output keeps input order.
	 */
	public String translateText(String htmlstr) {
		List<HtmlTagText> list = tagTextList(htmlstr, scriptPat);

		String doc ="";
		for (HtmlTagText tt : list) {
			String textn = tt.text;
			String tagn = tt.tag;
			
			if (tagn.indexOf("assign columnhead = ") >= 0) {
				String columhead = translatorTag.translate(tagn);
				tagn = columhead;
			} else if (tagn.indexOf("</@mrc_img_src>") >= 0) { //skip translating this tag
				//Do Nothing
			} else if (tagn.indexOf("<script") >= 0 && 
					tagn.indexOf("dateFormat:") > 0) {  //only translate date format
				tagn = convertDatefmt(tagn);
			} else if (tagn.indexOf("<!--") >= 0 && 
					tagn.indexOf("insert ") > 0) { //leave insert statement unchanged
				//Do Nothing
			} else if (tagn.indexOf("<!--") >= 0 && 
					tagn.indexOf("#include ") > 0) { //change include statement
				tagn = addLangToHtml(tagn);
			} else if (textn.indexOf("value=\"Toggle ") >= 0 && 
					textn.indexOf("class=\"hideShow\"") > 0) {
				textn = StringUtils.replace(textn, "class=\"hideShow\"",
					 "class=\"hideShowlang\"");
			} else if (textn.indexOf("value=\"Filter") >= 0 && 
					textn.indexOf("class=\"filter\"") > 0) {
				textn = StringUtils.replace(textn, "class=\"filter\"",
					 "class=\"filterlang\"");
			} else if (textn.indexOf("<a ") >= 0 && 
					textn.indexOf(" href=") > 0) { //change html link within <a> tag
				textn = addLangToHtml(textn);
			}
			
			String textNode = translateText2(textn);
			doc += textNode + tagn;
		}
		return doc;
	}

	/**
	 * The text of each pair is what precedes its tag, so a closing tag such as "</script" marks
	 * text lying inside that element.
	 */
	public String translateText2(String htmlstr) {
		List<HtmlTagText> list = tagTextList(htmlstr, pattern);
		
		String doc ="";
		for (HtmlTagText tt : list) {
			String textn = tt.text;
			// The lowercased copy is only for testing; the original tag is what is written out.
			String tagn = tt.tag.trim().toLowerCase();
			//if this is JS code, don't translate it
			if (textn.trim().length() >= 1 &&
			    ! tagn.startsWith("</script") && ! tagn.startsWith("</style") 
					&& tagn.indexOf("</@mrc_img_dataset>") < 0 
					&& tagn.indexOf("</@mrc_img_src>") < 0
					&& tagn.indexOf("</@calc>") < 0 
					&& tagn.indexOf("</#if>") < 0 //remove extra </#if> tag
			    && textn.indexOf("//LOAD_IMAGE_BEGIN") < 0
			    && textn.indexOf("<![") < 0 //skip <![ CDATA[
				&& ! textn.matches("(?s).*Subtotal Level \\d by.*") 
				&& (textn.indexOf("import:") < 0 
					|| textn.indexOf("end") < 0 ) //skip import  end
				&& (textn.indexOf("F_V") < 0) //F_V func
				&& (textn.indexOf("F_G") < 0) //F_G func
				&& (textn.indexOf("F_S") < 0) //F_S func
				&& (textn.indexOf("<#") < 0 
					|| textn.indexOf(">") < 0) //if count_dis<#top_prc_prop/#row_in_cat + 1>
				&& textn.indexOf("<#function") < 0 //skip function, may have exception of function 
																					//with translate text
			    ) {
				
				String textNode = doTextNode( textn );				
				doc += textNode + tt.tag;
			} else {
				// Text skipped above is written unchanged, except image datasets, whose values and
				// labels are rewritten. A few tags also get a language variant of their link or
				// class.
				if (tagn.indexOf("</@mrc_img_dataset>") >= 0) {
					textn = fixgraphValue(textn);
					textn = transImgLabels(textn);
				} else if (tagn.indexOf("<a ") >= 0 && 
						tagn.indexOf(" href=") > 0) {
					tt.tag = addLangToHtml(tt.tag);
				} else if (tagn.indexOf("submit") >= 0 && 
						tagn.indexOf("class=\"run\"") > 0) {					
					tt.tag = StringUtils.replace(tt.tag, "class=\"run\"",
							 "class=\"runlang\"");
				} else if (tagn.indexOf("submit") >= 0 && 
						tagn.indexOf("class=\"filter\"") > 0) {					
					tt.tag = StringUtils.replace(tt.tag, "class=\"filter\"",
							 "class=\"filterlang\"");
				} else if (tagn.indexOf("submit") >= 0 && 
						tagn.indexOf("class=\"accept\"") > 0) {					
					tt.tag = StringUtils.replace(tt.tag, "class=\"accept\"",
							 "class=\"acceptlang\"");
				} else if (tagn.indexOf("value=\"apply changes") >= 0 && 
						tagn.indexOf("class=\"acceptchanges\"") > 0) {					
					tt.tag = StringUtils.replace(tt.tag, "class=\"acceptChanges\"",
							 "class=\"acceptChangeslang\"");
				} else if (tagn.indexOf("value=\"toggle ") >= 0 && 
						tagn.indexOf("class=\"hideshow\"") > 0) {					
					tt.tag = StringUtils.replace(tt.tag, "class=\"hideShow\"",
							"class=\"hideShowlang\"");
				}
				
				doc +=  textn + tt.tag;
			}

		}		
		return doc;
	}
	
	/**
	 * Comments and "<#assign" directives are split off and written unchanged; whitespace-only text
	 * is kept as is.
	 */
	String doTextNode(String textnode) {
		//split off comments and #assign tags
		String textNode = "";
		List<HtmlTagText> listtext = tagTextList(textnode, pattern2);
		for (HtmlTagText tt1 : listtext) {
			if (tt1.text.trim().length() < 1) {
				textNode += tt1.text + tt1.tag;
			} else {
				String text = doText(tt1.text);
				textNode += text + tt1.tag;
			}						
		}					
		return textNode;
	}
	
	/**
	 * "${...}" expressions are split off so only the literal text around them reaches doTrans.
	 */
	String doText(String text) {
		//find ${
		String text0 = "";
		List<HtmlTagText> listtext = tagTextList(text, pattern3);
		for (HtmlTagText tt1 : listtext) {
			if (tt1.text.trim().length() < 1) {
				text0 += tt1.text + tt1.tag;
			} else {		
				String texttr = doTrans(tt1.text);
				text0 += texttr + tt1.tag;
			}	
		}		
		return text0;
	}
	
	String abc = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
	char[] chars = abc.toCharArray();
	
	/**
	 * With doTranslation true the translator's result is returned directly. Otherwise the text
	 * always comes back unchanged, and a qualifying key is added once to the untranslated list. To
	 * qualify it needs at least 3 trimmed characters, must not be numeric, a doctype or "&nbsp;",
	 * and must contain an ASCII letter.
	 */
	String doTrans(String text) {
 		String text0 = text;
 		if (doTranslation) {
 			text0 = translator.translate(text);
 			return text0;
 		}
 		if (! text0.equals(text)) { //already translated
 			return text0;
 		}
 		
 		if (text0.trim().length() <= 2 || StringUtils.isBlank(text0)
 				|| StringUtils.isNumericSpace(text)
 				|| text0.indexOf("<!DOC") >= 0
 				|| text0.trim().equals("&nbsp;")
 				) {
 			return text0;
 		}
 		 // chars holds only ASCII letters, so text written only in other scripts counts as having
 		 // no letters.
 		 boolean hasChars = StringUtils.containsAny(text0, chars);
 		if ( !hasChars) { //no letters, don't translate
 			return text0;
 		}
 		
 		String text1 = LangUtil.getText(text.trim());
 		
 		if (text1 == null || text1.trim().length() < 3 ) {
 			//ignore string less than 3 chars
 			return text0;
 		}
 		translator.getProtectedWords();
 		
 		// This check keeps the untranslated list free of duplicates.
 		if (translator.getUnTranslated().contains(text1)) {
 			return text0;
 		}
 		
 		if (LangUtil.isBadKey(text1)) {
 			return text0;
 		}
 		
		translator.getUnTranslated().add(text1); 
		
 		return text0;
	}
	

	/**
	 * Splits the string into (tag, text) pairs, where text lies between the previous match and
	 * this one. Text after the last match becomes a pair with an empty tag. Appending text then
	 * tag for every pair rebuilds the input exactly. Example: "A<b>C" with the tag pattern gives
	 * ("<b>","A") and ("","C"); an empty string gives an empty list.
	 */
	public List<HtmlTagText> tagTextList(String htmlString, Pattern pat) {
		Matcher matcher = pat.matcher(htmlString);
		int start0 = 0;
		int end0 = 0;
		
		List<HtmlTagText> list = new ArrayList<HtmlTagText>();
		while (matcher.find()) {
			int start = matcher.start();
			int end = matcher.end();
			String tag = htmlString.substring(start, end);
			
			String text = "";
			// Adjacent matches give an empty text.
			if (start > end0 ) {
				text = htmlString.substring(end0, start);
			}
			list.add( new HtmlTagText(tag, text) );
			
			start0 = start;
			end0 = end;
		}
		if (htmlString.length() > end0) {
			String text = htmlString.substring(end0);
			list.add( new HtmlTagText("", text) );
		}
		
		return list;
	}

	
/**
 * Inside the y_graphValue..x_descValue segment, a column reference like "${row.AMT}" or
 * "${row.AMT?html}" becomes "${row.AMT_o}". Every "}" in the segment is changed. A segment already
 * holding "_o}" is returned unchanged, so repeated calls do not stack suffixes.
 */
String fixgraphValue( String text) {
		
		int pos = text.indexOf("y_graphValue");
		if (pos < 0) { //no y-graphValue, return
			return text;
		}
		int pos1 = text.indexOf("x_descValue");
		if (pos1 < 0) {  //is this possible?
			return text;
		}
	    String text1 = text.substring(0, pos); //front part, not need translation
		String text2 = text.substring(pos, pos1); // value of y-graphValue
		String text3 = text.substring(pos1);  // rest of text no tranlation
		
		if (text2.indexOf("_o}") > 0) { //already converted
			return text;
		}
		if (text2.indexOf(".") < 0) {  //not a column name, skip
			return text;
		}
		String text2a = StringUtils.replace(text2, "}", "_o}");
		if (text2.indexOf("?html}") > 0) {
			text2a = StringUtils.replace(text2, "?html}", "_o}");
		}
		return text1+text2a+text3;				
	}
	
	
	/**
	 * Translates the x_descValue value, running from its "=" up to "groupValue". The "=" itself is
	 * passed to the translator, and a newline follows the result. Values containing "${" are left
	 * alone.
	 */
	String transImgLabels(String text) {
		int pos = text.indexOf("x_descValue");
		if (pos < 0) { //no x-descValue, return
			return text;
		}
		int pos1 = text.indexOf("groupValue");
		if (pos1 < 0) {  //is this possible?
			return text;
		}
	    String text1 = text.substring(0, pos); //front part, not need translation
		String text2 = text.substring(pos, pos1); // value of x-descValue = ...
		String text3 = text.substring(pos1);  // rest of text no translation
		
		//translate text2
		pos = text2.indexOf("=");
		if (pos < 0) { //invalid text2?
			return text;
		}
		String text2a = text2.substring(0, pos);  //x-descValue
		String text2b = text2.substring(pos);   // =value
		if (text2b.indexOf("${") >= 0) { //${}, cannot translate
			return text;
		}
		text2b = translator.translate(text2b);
		String text2c = text2a + text2b + "\n";
		
		return text1+text2c+text3;				
	}
	
	//not used
	String transImgTitle(String text) {
		int pos = text.indexOf(" title =");
		if (pos < 0) { //no title, return
			return text;
		}
		int pos1 = text.indexOf("\n", pos);
		if (pos1 < 0) {  //is this possible?
			return text;
		}
	    String text1 = text.substring(0, pos); //front part, not need translation
		String text2 = text.substring(pos, pos1); // value of title = ...
		String text3 = text.substring(pos1);  // rest of text no translation
		
		//translate text2
		pos = text2.indexOf("=");
		if (pos < 0) { //invalid text2?
			return text;
		}
		String text2a = text2.substring(0, pos+1);  //title =
		String text2b = text2.substring(pos+1);   // value
		if (text2b.indexOf("${") >= 0) { //${}, cannot translate
			return text;
		}
		text2b = translator.translate(text2b);
		String text2c = text2a + text2b ;
		
		return text1+text2c+text3;				
	}
	
	/**
	 * Wraps the first quoted value after "dateFormat:" in a template call, e.g.
	 * dateFormat:'mm/dd/yy' becomes dateFormat:"${date_format('mm/dd/yy')}". Without both quotes
	 * the text is unchanged.
	 */
	String convertDatefmt(String text) {
		int pos = text.indexOf("dateFormat:");
		if (pos < 0) {
			return text;
		}
		int pos1 = text.indexOf("'", pos+1);
		if (pos1 < 0) {
			return text;
		}
		int pos2 = text.indexOf("'", pos1+1);
		if (pos2 < 0) {
			return text;
		}
		String text1 = text.substring(0, pos1);  //front part without ' '
		String text2 = text.substring(pos1, pos2+1);  //with ' '
		String text3 = text.substring(pos2+1);  //rest part without ' '
		
		
		text2 = "\"${date_format("+ text2 + ")}\"";
		
		return text1 + text2 + text3;
	}
	/**
	 * Inserts "_" plus the locale before the first ".html": with locale "fr", "menu.html" becomes
	 * "menu_fr.html". Text mentioning a stylesheet, or already holding "_fr.html", is left as is.
	 */
	String convertInsert(String text) {
		if (text.indexOf("stylesheet") > 0) {
			return text;
		}
		String lang = translator.getLocaleStr( );
		if (text.indexOf("_"+lang+".html") > 0) { //already has lang
			return text;
		}
		
		int pos = text.indexOf(".html");
		if (pos < 0) {
			return text;
		}
		String text1 = text.substring(0, pos);  //front part without dot html
		String text2 = text1 + "_" + lang + text.substring(pos);  //insert lang before dot html
		
		return text2;
	}
	/**
	 * Same insertion as convertInsert, but only before ".html" followed by a double quote. Text
	 * containing "styles" is skipped. These "> 0" tests ignore a match at position 0.
	 */
	String addLangToHtml(String text) {
		String lang = translator.getLocaleStr();
		if (text.indexOf("_"+lang+".html") > 0) { //already has lang
			return text;
		}
		
		int pos = text.indexOf(".html\"");
		if (pos < 0) {
			return text;
		}
		
		if (text.indexOf("styles") > 0) { //may have errors, skip
			return text;
		}
		
		
		String text1 = text.substring(0, pos);  //front part without dot html
		String text2 = text1 + "_" + lang + text.substring(pos);  //insert lang before dot html
		
		return text2;
	}
	
	
	public static void main(String[] args) {
		ParseHTMLText tt = new ParseHTMLText(new LangTranslateDummy(), true);
		tt.test();
	}
	
	public void test() {
		String input = "AA<div><span>BB</span>CC</div>XXX\n<select  class=mrcselect id=\"R002\" name=R002 multiple size=5>DDDD\n<option>";
		input += "EEEE<select  class=mrcselect id=R002 name=R002 multiple size=5>FFFF\n<option>";
				input += "GGG)GGG<div><span class=ppp>HH</span>PP=R002</div>IIII<!--</#if> -->JJJJ";	
		input += "  <!-- BEGIN_TEXT_TABLE_HEADER   -->KK";
		input += "MM  <!--<#if page.advancedSort == 0> --> OO\n";
		input += "XX ${row.BBB} YY ${last.WW}";
		
		String doc = translateText(input);
		
		System.out.println("\n\n" + doc);
		
		 input = "MM  ${ttt.CUSNO} OOO ${OO.PP} XXX";
		tagTextList(input, pattern3);
	}

}
