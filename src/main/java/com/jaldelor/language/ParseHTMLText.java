/*
 * Rewrites an HTML template page for another language in two passes. translateText splits the page
 * on script, style, comment and image-source blocks, rewrites some of those blocks, and passes the
 * text between them to translateText2, which splits again on tags. doTextNode and doText then
 * split plain text around comments, assign directives and ${...} expressions, so only the
 * remaining words reach doTrans. doTrans either translates them or, with doTranslation off,
 * records them in the translator's untranslated list.
 */
package com.jaldelor.language;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ParseHTMLText {

	/**
	 * Shared by every pass: the translations, the locale suffix and the list of untranslated text
	 * all come from it.
	 */
	private TextTranslate translator;
	private TextTranslate translatorTag;
	private boolean doTranslation;


	/**
	 * translator must not be null, because its label table is used to build translatorTag.
	 */
	public ParseHTMLText(TextTranslate translator, boolean doTranslation) {
		super();
		this.translator = translator;
		this.doTranslation = doTranslation;
		this.translatorTag = new LangTranslateTag(translator.labelTransTable());
	}

	/**
	 * A tag is '<', then one character other than '!', '#', space or '=', then the shortest run up
	 * to '>'. So comments and <#...> directives are not tags, but </#if> and <@...> are.
	 */
	private String patternStr = "(?s)<[^!# =]{1}.*?>";
	private Pattern pattern = Pattern.compile(patternStr);
	/**
	 * Comments and <#assign ...> directives, which doTextNode keeps verbatim.
	 */
	private String patternStr2 = "(?s)<!--.+?-->|<#assign .*?>";
	private Pattern pattern2 = Pattern.compile(patternStr2);
	private String patternStr3 = "\\$\\{.+?\\}";
	private Pattern pattern3 = Pattern.compile(patternStr3);

	/**
	 * (?s) covers all four alternatives, so each block may span lines.
	 */
	private String scriptStr = "(?s)<script .+?</script>|<style .+?</style>|<!--.+?-->|<@mrc_img_src>.+?</@mrc_img_src>";
	private Pattern scriptPat = Pattern.compile(scriptStr);

	/**
	 * Each chunk comes out as its processed text followed by its block, in input order. Only the
	 * first matching branch below runs per chunk, so text holding both a Toggle button and a link
	 * only gets the class rename.
	 */
	public String translateText(String htmlstr) {
		List<HtmlTagText> list = tagTextList(htmlstr, scriptPat);
		String doc = "";
		for (HtmlTagText tt: list) {
			String textn = tt.text;
			String tagn = tt.tag;
			if ( (tagn.indexOf("assign columnhead = ")) >= 0) {
				tagn = translatorTag.translate(tagn);
			} else
			if ( (tagn.indexOf("</@mrc_img_src>")) >= 0) {
				// image source block is left unchanged
			} else
			if ( (tagn.indexOf("<script") >= 0) && (tagn.indexOf("dateFormat:") > 0)) {
				// Only the first quoted format after dateFormat: is wrapped; see convertDatefmt.
				tagn = convertDatefmt(tagn);
			} else
			if ( (tagn.indexOf("<!--") >= 0) && (tagn.indexOf("insert ") > 0)) {
				// insert directive is left unchanged
			} else
			if ( (tagn.indexOf("<!--") >= 0) && (tagn.indexOf("#include ") > 0)) {
				tagn = addLangToHtml(tagn);
			} else
			if ( (textn.indexOf("value=\"Toggle ") >= 0) && (textn.indexOf("class=\"hideShow\"") > 0)) {
				// These branches test the text before the block, so they rewrite it before
				// translateText2 splits it on tags.
				textn = StringUtils.replace(textn,"class=\"hideShow\"", "class=\"hideShowlang\"");
			} else
			if ( (textn.indexOf("value=\"Filter") >= 0) && (textn.indexOf("class=\"filter\"") > 0)) {
				textn = StringUtils.replace(textn,"class=\"filter\"", "class=\"filterlang\"");
			} else
			if ( (textn.indexOf("<a ") >= 0) && (textn.indexOf(" href=") > 0)) {
				textn = addLangToHtml(textn);
			}

			// text_node
			String textNode = translateText2(textn);
			doc = doc + textNode + tagn;
		}

		return doc;
	}

	/**
	 * The checks use tagn, a trimmed lower-case copy, while the original tt.tag is what goes into
	 * the output.
	 */
	public String translateText2(String htmlstr) {
		List<HtmlTagText> list = tagTextList(htmlstr, pattern);
		String doc = "";
		for (HtmlTagText tt: list) {
			String textn = tt.text;
			String tagn = tt.tag.trim().toLowerCase();
			// Text is translated only if it has a non-space character and neither it nor its
			// closing tag is one of the listed script, template, image or macro cases.
			if ( (textn.trim().length() >= 1) &&
				!( tagn.startsWith("</script") ||
				   tagn.startsWith("</style") ||
				   (tagn.indexOf("</@mrc_img_dataset>") >= 0) ||
				   (tagn.indexOf("</@mrc_img_src>") >= 0) ||
				   (tagn.indexOf("</@calc>") >= 0) ||
				   (tagn.indexOf("</#if>") >= 0) ||
				   (textn.indexOf("//LOAD_IMAGE_BEGIN") >= 0) ||
				   (textn.indexOf("<![") >= 0) ||
				   (textn.matches("(?s).*Subtotal Level \\d by.*")) || 	// Subtotal Level 1 by Chosen Category(1)
				   ((textn.indexOf("import:") >= 0) &&
				    (textn.indexOf("end") >= 0)) ||
				   (textn.indexOf("F_V") >= 0) ||		// <#assign F_V0 = $ {row.PRT_CUS_VA}>
				   (textn.indexOf("F_G") >= 0) ||       // <#assign F_G1 = $ {row.GEOGRAPHIC9}>
     			   (textn.indexOf("F_S") >= 0) ||
				   ((textn.indexOf("<#") >= 0) &&
				    (textn.indexOf(">") >= 0)) ||
				   (textn.indexOf("<#function") >= 0) )
				) {							// it is a text - hard coded
				String textNode = doTextNode(textn);
				doc = doc + textNode + tt.tag;

			}  else {
				// Tags are rewritten only here, when the text before them was blank or excluded;
				// after translated text the tag is appended as is.
				if (tagn.indexOf("</@mrc_img_dataset>") >= 0) {
					// In an image dataset, the graph value names get _o and the x_descValue label
					// is translated.
					textn = fixgraphValue(textn);
					textn = transImgLabels(textn);

				} else
				if ( (tagn.indexOf("<a ") >= 0) && (tagn.indexOf(" href=") > 0)) {
					tt.tag = addLangToHtml(tt.tag);
				} else
				if ( (tagn.indexOf("submit") >= 0) && (tagn.indexOf("class=\"run\"") > 0)) {
					tt.tag = StringUtils.replace(tt.tag,"class=\"run\"", "class=\"runlang\"");
				} else
				if ( (tagn.indexOf("submit") >= 0) && (tagn.indexOf("class=\"filter\"") > 0)) {
					tt.tag = StringUtils.replace(tt.tag,"class=\"filter\"", "class=\"filterlang\"");
				} else
				if ( (tagn.indexOf("submit") >= 0) && (tagn.indexOf("class=\"accept\"") > 0)) {
					tt.tag = StringUtils.replace(tt.tag,"class=\"accept\"", "class=\"acceptlang\"");
				} else
				if ( (tagn.indexOf("value=\"apply changes") >= 0) && (tagn.indexOf("class=\"acceptchanges\"") > 0)) {
					tt.tag = StringUtils.replace(tt.tag,"class=\"acceptChanges\"", "class=\"acceptChangeslang\"");
				} else
				if ( (tagn.indexOf("value=\"toggle ") >= 0) && (tagn.indexOf("class=\"hideshow\"") > 0)) {
					tt.tag = StringUtils.replace(tt.tag,"class=\"hideShow\"", "class=\"hideShowlang\"");
				}

				doc = doc + textn + tt.tag;
			}
		}
		return doc;
	}


	/**
	 * Blank pieces keep their spacing; all other pieces go to doText.
	 */
	String doTextNode(String  textnode) {
		String textNode = "";
		List<HtmlTagText> listtext = tagTextList(textnode, pattern2);

		for (HtmlTagText tt1: listtext) {
			if (tt1.text.trim().length() < 1) {
				textNode = textNode + tt1.text + tt1.tag;
				continue;
			}
			String text = doText(tt1.text);
			textNode = textNode + text + tt1.tag;
		}
		return textNode;
	}

	String doText(String text) {
		String text0 = "";
		// Splitting on ${...} keeps template expressions away from doTrans.
		List<HtmlTagText> listtext = tagTextList(text, pattern3);
		for (HtmlTagText tt1: listtext) {
			if (tt1.text.trim().length() < 1) {
				text0 = text0 + tt1.text + tt1.tag;
				continue;
			}
			String texttr = doTrans(tt1.text);
			text0 = text0 + texttr + tt1.tag;
		}
		return text0;
	}

	/**
	 * The 52 ASCII letters; doTrans records text only if it holds at least one of them.
	 */
	String abc = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";
	char[] chars = abc.toCharArray();

	/**
	 * With doTranslation on, this returns the translation. Otherwise it returns the text unchanged
	 * and only records candidates. A candidate has a trimmed length over 2, is not only digits and
	 * spaces, has no "<!DOC", is not "&nbsp;", and holds at least one ASCII letter.
	 */
	String doTrans(String text) {
		String text0 = text;

		if (doTranslation) {
			text0 = translator.translate(text);
			return text0;
		}

		if (!text0.equals(text)) {
			return text0; // it is translated
		}

		if ((text0.trim().length() > 2) && (!StringUtils.isBlank(text0)) &&
			(!StringUtils.isNumericSpace(text)) &&
			(text0.indexOf("<!DOC") < 0) &&
			(!text0.trim().equals("&nbsp;")) &&

			(StringUtils.containsAny(text0, chars))) {

			// Keys from LangUtil.getText that are under 3 characters, already listed, or rejected
			// by LangUtil.isBadKey are skipped, so each key is added once.
			String text1 = LangUtil.getText(text.trim());
			if ((text1 != null) && (text1.trim().length() >= 3)) {
				if (translator.getUnTranslated().contains(text1)) {
					return text0;
				}
				if (LangUtil.isBadKey(text1)) {	// does not have to translate
					return text0;
				}
				translator.getUnTranslated().add(text1);
			}
		}
		return text0;
	}

	/**
	 * Cuts htmlString at each match into (tag, preceding text) pairs, and adds the text after the
	 * last match as a final pair with an empty tag; joining text + tag over the list gives back
	 * the input. Example with pattern: "a<b>c" gives ("<b>","a") and ("","c"), and an empty string
	 * gives an empty list.
	 */
	public List<HtmlTagText> tagTextList(String htmlString, Pattern pattern) {
		Matcher matcher = pattern.matcher(htmlString);

		int start0 = 0;
		int end0 = 0;
		List<HtmlTagText> list = new ArrayList<HtmlTagText>();

		while (matcher.find()) {
			int start = matcher.start();
			int end   = matcher.end();
			String tag = htmlString.substring(start, end);
			String text = "";
			if (start > end0) {
				text = htmlString.substring(end0, start);
			}
			list.add(new HtmlTagText(tag, text));
			start0 = start;
			end0 = end;
		}
		if (htmlString.length() > end0) {
			String text = htmlString.substring(end0);
			list.add(new HtmlTagText("", text));
		}
		return list;
	}

	/**
	 * In the span from y_graphValue to x_descValue, every '}' becomes '_o}', or, if the span has
	 * ?html}, only '?html}' does; for example "${row.AMT}" becomes "${row.AMT_o}". Spans that
	 * already hold _o} or lack '.' stay unchanged. x_descValue must come after y_graphValue, or
	 * substring throws.
	 */
	String fixgraphValue(String input) {
		int pos = input.indexOf("y_graphValue");
		if (pos < 0) return input;

		int pos1 = input.indexOf("x_descValue");
		if (pos1 < 0) return input;

		String text1 = input.substring(0, pos);
		String text2 = input.substring(pos, pos1);
		String text3 = input.substring(pos1);
		if (text2.indexOf("_o}") > 0) {
			return input;
		}
		if (text2.indexOf(".") < 0) {
			return input;
		}
		String text2a = StringUtils.replace(text2, "}", "_o}");
		if (text2.indexOf("?html}") > 0) {
			text2a = StringUtils.replace(text2, "?html}", "_o}");
		}
		return text1 + text2a + text3;
	}

	/**
	 * The span from x_descValue to groupValue is cut at its first '='. The part from '=' on, '='
	 * included, is translated unless it holds ${, and then a newline is added. groupValue must
	 * come after x_descValue.
	 */
	String transImgLabels(String input) {
		int pos = input.indexOf("x_descValue");
		if (pos < 0) return input;

		int pos1 = input.indexOf("groupValue");
		if (pos1 < 0) return input;

		String text1 = input.substring(0, pos);
		String text2 = input.substring(pos, pos1);
		String text3 = input.substring(pos1);

		pos = text2.indexOf("=");
		if (pos < 0) {
			return input;
		}

		String text2a = text2.substring(0, pos);
		String text2b = text2.substring(pos);
		if (text2b.indexOf("${") >= 0) {
			return input;
		}
		text2b = translator.translate(text2b);
		String text2c = text2a + text2b + "\n";
		return text1 + text2c + text3;
	}

	/**
	 * Works like transImgLabels for " title =" up to the end of its line, but '=' stays outside
	 * the translated part and no newline is added.
	 */
	String transImgTitle(String input) {
		int pos = input.indexOf(" title =");
		if (pos < 0) return input;

		int pos1 = input.indexOf("\n", pos);
		if (pos1 < 0) return input;

		String text1 = input.substring(0, pos);
		String text2 = input.substring(pos, pos1);
		String text3 = input.substring(pos1);

		pos = text2.indexOf("=");
		if (pos < 0) {
			return input;
		}

		String text2a = text2.substring(0, pos + 1);
		String text2b = text2.substring(pos+1);

		if (text2b.indexOf("${") >= 0) {
			return input;
		}
		text2b = translator.translate(text2b);
		String text2c = text2a + text2b;
		return text1 + text2c + text3;
	}

	String convertDatefmt(String input) {
		int pos = input.indexOf("dateFormat:");
		if (pos < 0) return input;

		int pos1 = input.indexOf("'", pos+1);
		if (pos1 < 0) return input;

		int pos2 = input.indexOf("'", pos1+1);
		if (pos2 < 0) return input;

		String text1 = input.substring(0, pos1);
		String text2 = input.substring(pos1, pos2+1);
		String text3 = input.substring(pos2+1);

		// 'EE, MMMM dd,yyyy' to "${date_format('EE, MMMM dd,yyyy')}"
		text2 = "\"${date_format(" + text2 + ")}\"";
		return text1 + text2 + text3;
	}

	/**
	 * Inserts '_' and the locale before the first .html, so with fr, "head.html" becomes
	 * "head_fr.html". Stylesheets and names that already carry the suffix are left alone.
	 */
	String convertInsert(String input) {
		if (input.indexOf("stylesheet") > 0) {
			return input;
		}
		String lang = translator.getLocaleStr();
		if (input.indexOf("_" + lang + ".html") > 0) {
			return input;
		}
		int pos = input.indexOf(".html");
		if (pos < 0) return input;

		String text1 = input.substring(0, pos);

		return text1 + "_" + lang + input.substring(pos);
	}

	/**
	 * Needs .html followed by a double quote, so with de, href="list.html" becomes
	 * href="list_de.html". Only the first such name changes, and input with "styles" after index 0
	 * is left unchanged.
	 */
	String addLangToHtml(String input) {
		String lang = translator.getLocaleStr();
		if (input.indexOf("_" + lang + ".html") > 0) {
			return input;
		}
		int pos = input.indexOf(".html\"");
		if (pos < 0) return input;

		if (input.indexOf("styles") > 0) {
			return input;
		}

		String text1 = input.substring(0, pos);

		return text1 + "_" + lang + input.substring(pos);
	}


	public static void main(String[] args) {
		ParseHTMLText tt = new ParseHTMLText(new LangTranslateDummy(), true);
		tt.test();
	}
	/**
	 * Prints translateText's output for a sample that mixes tags, comments, <#if> directives and
	 * ${...} expressions.
	 */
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
