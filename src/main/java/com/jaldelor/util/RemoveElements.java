package com.jaldelor.util;

import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.util.StringUtils;

public class RemoveElements {

    private static final Logger log = LogManager.getLogger(RemoveElements.class);

	public static final String REMOVE_ELEMENT_CLASSNAME = "mrc-remove-element";
	public static final String SHOW_ELEMENT_CLASSNAME = "mrc-show-element";
	public static final String[] selfClosingTags = {"br","area","base","br","col","embed","hr","input","img","link","meta","param","source","track","wbr"};

	public static void main(String[] args){
    	test();
	}

	/**
	 * Cuts out each element whose opening tag contains CLS_NAME, together with its content up to
	 * the matching close tag. The text between removed elements is kept in order.
	 */
	public static String removeElements(String contents,String CLS_NAME){
		// requires valid HTML!
		// not great for files like XML
		// Add "mrc-remove-element" class to any HTML tag that should be removed
		// for example <div class="somethingElse mrc-remove-element">
		// Sample input - see test method

		StringBuffer sb = new StringBuffer("");
		String search = CLS_NAME;

		int idx = contents.indexOf(search);
		int startPos = 0;				// start of fixed html (can be complete document!)
		while (idx > 0) {
			// The tag name runs from '<' to the first space, so the opening tag must have a space
			// after its name.
			int tagStartIndex = contents.lastIndexOf("<",idx);
			String tag = contents.substring(tagStartIndex+1,contents.indexOf(" ",tagStartIndex+1));
			int closePos = contents.indexOf(">", tagStartIndex);
			// A '/' before '>' or a void element such as img means there is no content, so only
			// the opening tag is dropped.
			if (contents.charAt(closePos-1) == '/' ||
					isSelfClosingTag(tag))  {
				// self closing tag (just need to remove this)
				idx = contents.indexOf(search,closePos);		// search again for next bit
				sb.append(contents.substring(startPos,tagStartIndex));
				startPos = closePos+1;
			} else { // nested tag - could be any number

				// Depth count: the removed tag is the first open tag, and scanning stops when
				// closes equal opens or after 10000 steps. In the GG sample, the removed div holds
				// three nested divs, so four opens are matched by four closes, and the outer div's
				// close stays.
				int openTags = 1;
				int closeTags = 0;
				String searchClose = "</" + tag;
				String searchOpen = "<" + tag;
				int nextOpenTag = tagStartIndex;
				int nextCloseTag = -1;
				int startTagSearch = tagStartIndex;
				int maxSearches = 0;

				// Find all open & close tags
				// find the real num of close tags to open.
				do {
					// initialize start search point so that search will find next tag which is after this
					nextCloseTag = indexOfTag(contents, searchClose, startTagSearch + 1);
					nextOpenTag = indexOfTag(contents, searchOpen, startTagSearch + 1);

					// Check if it's a close tag and if so, keep going until we find matching close tag

					// if no more close tags stop looking.
					if (nextCloseTag == -1)
						break;

					// is there another single close tag?
					if (nextOpenTag == -1) {
						// if opening tag -1 then nested is finished, check if close tag for nested i.e. >-1
						if (nextCloseTag > -1) {
							closeTags++;
							startTagSearch = nextCloseTag;
						}
					}
					else {
						// only count until they are balanced.
						if (nextOpenTag < nextCloseTag) {
							openTags++;
							startTagSearch = nextOpenTag;
						}
						else if (nextCloseTag < nextOpenTag) {
							closeTags++;
							startTagSearch = nextCloseTag;
						}
					}
					maxSearches++;
				} while ((closeTags != openTags) && (maxSearches<(10000)));

				// store start tag to end tag (removing tags)
				int endPos = (nextCloseTag == -1) ? closePos : contents.indexOf(">",nextCloseTag);
				sb.append(contents.substring(startPos,tagStartIndex));
				startPos = endPos+1;
				idx = contents.indexOf(search,endPos);		// search again for next bit
			}
		}
   		sb.append(contents.substring(startPos));
   		return sb.toString();
	}

	public static boolean isSelfClosingTag(String tagName){
		if (Arrays.asList(selfClosingTags).indexOf(tagName) >= 0) {
			return true;
		} else {
			return false;
		}
	}

	private static int indexOfTag(String s, String prefix, int from) {
		int i = s.indexOf(prefix, from);
		while (i >= 0 && i + prefix.length() < s.length()
				&& (Character.isLetterOrDigit(s.charAt(i + prefix.length())) || s.charAt(i + prefix.length()) == '-')) {
			i = s.indexOf(prefix, i + 1);
		}
		return i;
	}

	/**
	 * Replaces only the first element at or after pos0 carrying CLS_NAME. The '<' search starts
	 * two characters before the match.
	 */
	static String removeLoops(String str, int pos0, String CLS_NAME) {
		// after removing on loop may have to loop again to find next <div
		int pos = str.indexOf(CLS_NAME,pos0);
		if (pos>0) {					// if found
			int p2 = str.lastIndexOf("<",pos-2);		// reset remeasured one position back
			if (p2>=0) {							// if found
				String tag = tagName(str,p2);			// get tag name
				String tags = "<" + tag;
				String tage = "</" +tag + ">";
				str = removeLoop2(str,tags,tage,p2);
			}
		}
		return str;
	}
	/**
	 * The block runs from the opening tag to its first close tag. With no inner tag of the same
	 * name it is replaced at once. Otherwise it grows one close tag at a time until closes reach
	 * the opens counted in the grown block.
	 */
	static String removeLoop2(String str, String tags, String tage, int p2) {
		String sec;
		// after removing on loop may have to loop again to find next <div
		int pos = str.indexOf(tage,p2+1);

		if (pos < 0) return str;				// if no div/D Tag exit
		// process a DIV/MRCD block
		sec = str.substring(p2,pos+tage.length());
		int numTags = StringUtils.countOccurrencesOf(sec, tags);
		if (numTags <= 1) {						// if there is not an inner tag, REMOVE brute force
			// StringUtils.replace replaces every occurrence, so identical blocks elsewhere in str
			// become markers too.
			str = StringUtils.replace(str,sec,"<!--RMV2-->");
			return str;
		}
		int numTage = StringUtils.countOccurrencesOf(sec, tage);
		int cc = 0;
		do {

			// After 10000 steps str is returned unchanged.
			if (cc++ > 10000) {
				log.warn("10000 loops. Check if bad HTML");
				return str;
			}
			int p3 = str.indexOf(tage,pos+2);
			sec = str.substring(p2,p3 + tage.length());
			numTage = StringUtils.countOccurrencesOf(sec,tage);
			numTags = StringUtils.countOccurrencesOf(sec,tags);
			pos = p3;
			if (numTags== numTage) {
				str = StringUtils.replace(str,sec,"<!--RMV3-->");
			}
		} while(numTags>numTage);
		return str;
	}
	static String fff(String str, int p2) {
		String tag;
		tag = null;
		int p3 = str.indexOf(" ",p2+1);					// find gap after tagname
		if (p3>0) {
			tag = str.substring(p2+1,p3);		// get DIV /MRCD tag
		}
		return tag;
	}

	// e.g. <div style="color:red;width:100px;" class="mps_tabob mps_move" data-mrc-inst="100">
	static String tagName(String str, int p2) {
		String tag;
		tag = null;
		int p3 = str.indexOf(" ",p2+1);					// find gap after tagname
		if (p3>0) {
			tag = str.substring(p2+1,p3);		// get DIV /MRCD tag
		}
		return tag;
	}

	/**
	 * Builds sample HTML with simple/problem cases for removeElements.
	 */
	static String test() {
		// Remove elements takes this format
		String ip = "AA <img class=\"test mrc-remove-element\" src=\"/....png\" /> IMG\n";

		// Add mrc-remove-element to div or whatever
		ip += "BB <img src=\"/...png\"  class=\"bbb mrc-remove-element aaa\" /> IMG2 \n";
		ip += "CC <a class=\"mrc\" href=\"#\">Link</a> A-LINK: No remove \n";
		ip += "CC <p>In p tag<a class=\"mrc-remove-element\" href=\"#\">Link</a></p> A-LINK: remove \n";
		ip += "DD <a href=\"#\" class=\"mrc-remove-element\" >Link  </a> A-LINK: remove \n";
		ip += "EE <div style=\"something\" class=\"test mrc-remove-element\">\n";
		ip += "<h3>This is a heading</h3><a href=\"#\"> Some Link</a> text4<div class=\"test\">Some content</div></div> NESTED \n";
		ip += "FF <h33 style=\"something\" class=\"test mrc-remove-element\">\n";
		ip += "<h3>This is a heading</h3><a href=\"#\"> Some Link</a> text5<div class=\"test\">Some content</div></h33> NO NEST/OTHER TAGS.\n";
		// Test complex/junk HTML with span that looks like an anchor
		ip += "OO <span class=\"mrc\" href=\"#\">SPAN</span> SPAN: No remove \n";
		ip += "GG <div>Inside <div style=\"something\" class=\"test mrc-remove-element\">\n";
		ip += "<h3>This is a heading</h3><a href=\"#\"> Some Link</a> text-gg<div class=\"test\"><div>DDD3  <div>DDD4</div> </div>Some content</div></div></div> NESTED\n";
		String CLS_NAME = "mrc-remove-element";
		return ip;
	}

}
