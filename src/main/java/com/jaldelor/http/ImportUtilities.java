/*
 * Cuts out or rewrites pieces of HTML text by plain string search, without a parser. parseElement
 * returns the element that carries a given data-import value; convertFreemarkerListAttributes
 * wraps each element with a data-list attribute in FreeMarker list comments and drops that
 * attribute; removeLoops and removeLoop2 replace an element found by a class marker with a
 * placeholder comment. Each of them finds where an element ends by counting opening and closing
 * tags of the same name, and the counting loops stop after 10000 iterations.
 */
package com.jaldelor.http;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class ImportUtilities {
	
	private static final Logger log = LogManager.getLogger(ImportUtilities.class);
	
	public static final String REMOVE_ELEMENT_CLASSNAME = "mrc-remove-element";
	public static final String SHOW_ELEMENT_CLASSNAME = "mrc-show-element";
	public static final String ATTRIBUTE ="data-import";
	public static final String LIST_ATTRIBUTE ="data-list";
	public static final String RETURN_NOT_FOUND ="<span>Imported area not found</span>";
	/**
	 * The {replace} token takes the data-list value, so data-list="items" yields <!--<#list items
	 * as row>-->.
	 */
	public static final String START_FM_LIST = "<!--<#list {replace} as row>-->";
	public static final String END_FM_LIST = "<!--</#list>-->";
	/**
	 * Tag names that parseElement returns as a lone start tag, without looking for a closing tag.
	 */
	public static final String[] selfClosingTags = new String[]{"br","area","base","br","col","embed","hr","input",
			"img","link","meta","param","source","track","wbr"};
	
	/**
	 * Matches the exact text data-import="NAME" and returns RETURN_NOT_FOUND when it is absent.
	 * The tag name is the text after the nearest preceding '<' up to the next space.
	 */
	public static String parseElement(String contents, String CLS_NAME) {
		StringBuffer sb = new StringBuffer("");
		String search = ATTRIBUTE+"=\""+ CLS_NAME + "\"";
		int idx = contents.indexOf(search);
		if(idx==-1)
		{
			return RETURN_NOT_FOUND;
		}
		//Find the position of the tag that contains the attribute.
		int tagStartIndex = contents.lastIndexOf("<", idx);
		String tag = contents.substring(tagStartIndex+1,contents.indexOf(" ",tagStartIndex+1));
		int closePos = contents.indexOf(">", tagStartIndex);
		// A '/' before '>' or a listed tag name means there is no body, so only the start tag is
		// returned.
		if(contents.charAt(closePos-1)=='/' || isSelfClosingTag(tag))
		{
			sb.append(contents.substring(tagStartIndex, closePos+1));
			return sb.toString();
		}

		// Each pass looks for the next opening and the next closing tag after the last match and
		// moves to whichever comes first, until the counts are equal. For <div
		// data-import="x"><div>a</div></div> the inner <div makes 2 opens, then both </div make 2
		// closes, and the result ends at the outer '>'.
		int openTags = 1;
		int closeTags = 0;
		String searchClose = "</"+tag;
		String searchOpen = "<"+tag;
		int nextOpenTag = tagStartIndex;
		int nextCloseTag = -1;
		int startTagSearch = tagStartIndex;
		int maxSearches = 0;
		do{
			nextCloseTag = indexOfTag(contents, searchClose, startTagSearch+1);
			nextOpenTag = indexOfTag(contents, searchOpen, startTagSearch+1);
			// With no closing tag left the loop ends; if none was ever found, endPos falls back to
			// the start tag's '>'.
			if(nextCloseTag==-1) {break;}
			if(nextOpenTag==-1)
			{
				if (nextCloseTag>-1)
				{
					closeTags++;
					startTagSearch = nextCloseTag;
				}
			}
			else if(nextOpenTag<nextCloseTag)
			{
				openTags++;
				startTagSearch = nextOpenTag;
			}
			else if(nextCloseTag<nextOpenTag)
			{
				closeTags++;
				startTagSearch = nextCloseTag;
			}
			maxSearches++;
		}while(closeTags != openTags && maxSearches<10000 );
		// When the cap is reached, the whole input is returned instead of one element.
		if(maxSearches>=10000) { return contents; }
		
		int endPos = (nextCloseTag == -1) ? closePos : contents.indexOf(">", nextCloseTag);
		sb.append(contents.substring(tagStartIndex, endPos+1));
			
		return sb.toString();
	}
	
	/**
	 * Skips matches followed by a letter or digit, so searching "<h3" passes over "<h33" and
	 * "</div" passes over "</divx".
	 */
	private static int indexOfTag(String s, String prefix, int from)
	{
		int i = s.indexOf(prefix, from);
		while (i >= 0 && i + prefix.length() < s.length() && Character.isLetterOrDigit(s.charAt(i + prefix.length()))) {
			i = s.indexOf(prefix, i + 1);
		}
		return i;
	}
	
	public static boolean isSelfClosingTag(String tagName)
	{
		if(Arrays.asList(selfClosingTags).indexOf(tagName) >=0) { return true; }
		return false;
	}
	
	/**
	 * Builds the output by copying the text between elements and, for each data-list element,
	 * emitting the list start comment, the tag without the attribute, its body and END_FM_LIST.
	 * <tr data-list="rows" class="a">..</tr> becomes <!--<#list rows as row>--><tr
	 * class="a">..</tr><!--</#list>-->, keeping both spaces around the removed attribute.
	 */
	public static String convertFreemarkerListAttributes(String contents)
	{
		StringBuffer sb = new StringBuffer("");
		String search= LIST_ATTRIBUTE+"=\"";
		int idx = contents.indexOf(search);
		int startPos = 0;
		while(idx>0) {
			String attributeValue = contents.substring(idx+search.length(), contents.indexOf("\"", idx+search.length()) );
			//Find the position of the tag that contains the attribute.
			int tagStartIndex = contents.lastIndexOf("<", idx);
			String tag = contents.substring(tagStartIndex+1,contents.indexOf(" ",tagStartIndex+1));
			int closePos = contents.indexOf(">", tagStartIndex);
			sb.append(contents.substring(startPos, tagStartIndex));
			String fmStart = START_FM_LIST;
			fmStart = StringUtils.replace(fmStart, "{replace}", attributeValue);
			sb.append(fmStart);
			sb.append(contents.substring(tagStartIndex, idx));
			sb.append(contents.substring(contents.indexOf("\"", idx+search.length())+1, closePos+1));
			// Only a '/' before '>' counts as self-closing here; the selfClosingTags list is not
			// checked.
			if(contents.charAt(closePos-1)=='/')
			{
				sb.append(END_FM_LIST);
				startPos = closePos+1;
				idx = contents.indexOf(search, closePos);
				continue;
			}
			int openTags = 1;
			int closeTags = 0;
			String searchClose = "</"+tag;
			String searchOpen = "<"+tag;
			int nextOpenTag = tagStartIndex;
			int nextCloseTag = -1;
			int startTagSearch = tagStartIndex;
			int maxSearches = 0;
			do{
				nextCloseTag = indexOfTag(contents, searchClose, startTagSearch+1);
				nextOpenTag = indexOfTag(contents, searchOpen, startTagSearch+1);
				if(nextCloseTag==-1) {break;}
				if(nextOpenTag==-1)
				{
					if (nextCloseTag>-1)
					{
						closeTags++;
						startTagSearch = nextCloseTag;
					}
				}
				else if(nextOpenTag<nextCloseTag)
				{
					openTags++;
					startTagSearch = nextOpenTag;
				}
				else if(nextCloseTag<nextOpenTag)
				{
					closeTags++;
					startTagSearch = nextCloseTag;
				}
				maxSearches++;
			}while(closeTags != openTags && maxSearches<10000 );
			
			int endPos = (nextCloseTag == -1) ? closePos : contents.indexOf(">", nextCloseTag);
			sb.append(contents.substring(closePos+1, endPos+1));
			sb.append(END_FM_LIST);
			startPos = endPos+1;
			// The next search starts at the end of the element just handled, so the copied text
			// stays in order.
			idx = contents.indexOf(search, endPos);
		}
		
		// Text after the last converted element is copied unchanged.
		sb.append(contents.substring(startPos));
		return sb.toString();
	}

	/**
	 * Looks only at the first occurrence of the class name from fromPos; a match at index 0 is
	 * ignored. Backing up two characters before searching for '<' finds the start of the tag that
	 * holds the class attribute.
	 */
	static String removeLoops(String str, int fromPos, String CLS_NAME) {
		int pos = str.indexOf(CLS_NAME, fromPos);	
		if (pos > 0) { 
			int tagStart = str.lastIndexOf("<", pos-2);  //-2 for "mrc-remove-element" (the "-"), and tag before
			if (tagStart >= 0) {
				String tag = tagName(str, tagStart); 			
				String tags = "<"+tag;
				String tage = "</"+tag+">";
				str = removeLoop2(str, tags, tage, tagStart);
			}
		}
		return str;		
	}
	
	/**
	 * Takes the text up to the first closing tag. If it holds at most one opening tag, it becomes
	 * <!--RMV2-->. Otherwise the section grows one closing tag at a time until the counts are
	 * equal and is then replaced by <!--RMV3-->. For <div class="x
	 * mrc-remove-element"><div>a</div></div>, the first section counts 2 openings and 1 closing,
	 * and the next one counts 2 and 2. StringUtils.replace changes every copy of the section text
	 * in str.
	 */
	static String removeLoop2(String str, String tags, String tage, int tagStart) {
		int pos = str.indexOf(tage, tagStart+1); //+1 for safety .. can be / in class name
		// A tag without its own closing tag, such as a self-closing img, leaves the string
		// unchanged.
		if (pos < 0) {
			return str;
		}
		String sec = str.substring(tagStart , pos+tage.length());
		// The open-tag count is taken from the first section and updated as the section grows.
		int numTags = StringUtils.countOccurrencesOf(sec, tags);  //stops at space (space after the 'img') unsure of isolated tags (IE: 2 opening ands one close);
		//TODO: ensure isolated tag (e.g.: img?) followed with space.
		if (numTags<=1) {
			str = StringUtils.replace(str, sec, "<!--RMV2-->");
			return str;
		}
		int numTage = StringUtils.countOccurrencesOf(sec, tage);
		
		int cc=0;
		do {
			if (cc++>10000) {
				log.warn("10000 loops. Check if bad HTML");		
				return str;
			}
			int next = str.indexOf(tage, pos+2); //first pos must be open tag.
			if (next < 0) {
				return str;
			}
			sec = str.substring(tagStart , next+tage.length());
			numTage = StringUtils.countOccurrencesOf(sec, tage);
			numTags = StringUtils.countOccurrencesOf(sec, tags);
			pos = next;
			if (numTags==numTage) {
				str = StringUtils.replace(str, sec, "<!--RMV3-->");
			}
		} while (numTags>numTage);
		return str;
	}

	/**
	 * Returns the text from just after tagStart up to the next space, or null when no space
	 * follows.
	 */
	static String fff(String str, int tagStart) {
		String tag = null;
		int p3 = str.indexOf(" ", tagStart+1);
		if (p3>0) {
			tag = str.substring(tagStart+1, p3);
		}
		return tag;
	}
	
	/**
	 * Reads the tag name as the text after '<' up to the next space, so it gives null when no
	 * space follows anywhere after tagStart.
	 */
	static String tagName(String str, int tagStart) {
		String tag = null;
		int p3 = str.indexOf(" ", tagStart+1);
		if (p3>0) {
			tag = str.substring(tagStart+1, p3);
		}
		return tag;
	}
	
	/**
	 * Builds sample HTML with self-closing, nested, look-alike (h33 against h3) and unmarked
	 * elements, and returns it as is.
	 */
	static String test() {
		String ip = "AA <img class=\"test " + REMOVE_ELEMENT_CLASSNAME +  "\" src=\"/....png\" /> IMG\n";   //check self closing tag
		ip += "BB <img src=\"/...png\"  class=\"bbb " + REMOVE_ELEMENT_CLASSNAME +  " aaa\" /> IMG2 \n";   //check self closing tag
		ip += "CC <a class=\"mrc\" href=\"#\">Link</a> A-LINK: No remove \n";  
		ip += "CC <p>In p tag<a class=\""+REMOVE_ELEMENT_CLASSNAME+"\" href=\"#\">Link</a></p> A-LINK: remove \n";  
		ip += "DD <a href=\"#\" class=\""+REMOVE_ELEMENT_CLASSNAME+"\" >Link  </a> A-LINK: remove \n";
		ip += "EE <div style=\"something\" class=\"test "+REMOVE_ELEMENT_CLASSNAME+"\">\n";
		ip += "<h3>This is a heading</h3><a href=\"#\"> Some Link</a> text4<div class=\"test\">Some content</div></div> NESTED \n";
		ip += "FF <h33 style=\"something\" class=\"test "+REMOVE_ELEMENT_CLASSNAME+"\">\n";
		ip += "<h3>This is a heading</h3><a href=\"#\"> Some Link</a> text5<div class=\"test\">Some content</div></h33> NO NEST/OTHER TAGS.\n";
		ip += "OO <span class=\"mrc\" href=\"#\">SPAN</span> SPAN: No remove \n";  
		ip += "GG <div>Inside <div style=\"something\" class=\"test "+REMOVE_ELEMENT_CLASSNAME+"\">\n";
		ip += "<h3>This is a heading</h3><a href=\"#\"> Some Link</a> text-gg<div class=\"test\"><div>DDD3  <div>DDD4</div> </div>Some content</div></div></div> NESTED\n";
		String CLS_NAME = REMOVE_ELEMENT_CLASSNAME;
		return ip;
	}
}
