/*
 * Fills one template line for a record by replacing placeholder tokens. fillRecord resolves F_lnk
 * link variables first, from the parameter table set in the constructor or by setParms. It then
 * replaces the field-value, group and sort tokens in a fixed order and inserts the row's class
 * names. It finishes with find_FillValue. getHash builds the parameter table from a request.
 */
package GARTANIA;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Enumeration;
import java.util.Hashtable;

import rendanix.MrcPaint;
import rendanix.MrcServlet;

public class MrcPaintPS extends MrcPaint {
	/**
	 * getLinkVar reads link values from this table; setParms can swap it between rows.
	 */
	Hashtable paramTable;

	public MrcPaintPS(MrcServlet paintMethods, Hashtable parms) {
		super(paintMethods);
		this.paramTable = parms;

	}

	public void setParms(Hashtable htb) {
		this.paramTable = htb;
	}

	/**
	 * A null or blank line returns "" before any token is processed.
	 */
	public String fillRecord(String line, int row, String name1, String name2) {
		int pos = 0;

		if ((line == null) || (line.trim().length() == 0))
			return "";

		if (line.indexOf("F_lnk") >= 0)
			line = getLinkVar(line);

		while (true) {
			pos = line.indexOf("F_V_T");
			// A token is handled only when at least 8 characters start at it, and the character
			// right after the 5-letter token is passed on. The loop ends only when the call
			// removes that occurrence.
			if ((pos >= 0) && (line.length() >= pos + 8)) {
				line = replaceFieldValue(this.sortedFieldName, "F_V_T", line.charAt(pos + 5), line);
			} else {
				break;
			}
		}

		// For app_type 0, rows alternate: row 4 uses name1 and row 3 uses name2. Types 1 and 5
		// fill both placeholders, and other types fill neither.
		if (this.app_type == 0) {
			String class_name = (row % 2 == 0) ? name1 : name2;
			line = this.mrcMethods.mrcReplace(line, "class_name", class_name);
		} else if ((this.app_type == 1) || (this.app_type == 5)) {
			line = this.mrcMethods.mrcReplace(line, "class_name1", name1);

			line = this.mrcMethods.mrcReplace(line, "class_name2", name2);
		}

		while (true) {
			pos = line.indexOf("F_V_L");
			if ((pos >= 0) && (line.length() >= pos + 8)) {
				line = setReturnDataLink("F_V_L", line.charAt(pos + 5), line, row);
			} else {
				break;
			}
		}

		while (true) {
			pos = line.indexOf("F_G_T");
			if ((pos >= 0) && (line.length() >= pos + 8)) {
				line = replaceFieldValue(this.sortedFieldName, "F_G_T", line.charAt(pos + 5), line);
			} else {
				break;
			}
		}

		while (true) {
			pos = line.indexOf("F_G_A");
			if ((pos >= 0) && (line.length() >= pos + 8)) {
				line = replaceFieldValue(this.sortedFieldName, "F_G_A", line.charAt(pos + 5), line);
			} else {
				break;
			}
		}

		while (true) {
			pos = line.indexOf("F_S_T");
			if ((pos >= 0) && (line.length() >= pos + 8)) {
				line = replaceFieldValue(this.sortedFieldName, "F_S_T", line.charAt(pos + 5), line);
			} else
				break;
		}

		while (true) {
			pos = line.indexOf("F_S_A");
			if ((pos >= 0) && (line.length() >= pos + 8)) {
				line = replaceFieldValue(this.sortedFieldName, "F_S_A", line.charAt(pos + 5), line);
			} else {
				break;
			}
		}

		return find_FillValue(line);
	}

	public Hashtable getHash(HttpServletRequest request) {
		Hashtable tb = new Hashtable();
		int pos = 0;

		Enumeration pNames = request.getParameterNames();

		while (pNames.hasMoreElements()) {

			// getParameter yields the first value, so a repeated parameter keeps only one entry.
			String pName = (String) pNames.nextElement();
			String val = request.getParameter(pName);

			tb.put(pName, val);

		}
		return tb;
	}

	// Replaces each F_lnk_<name>_ token with the matching parameter value.
	public String getLinkVar(String output) {

		String pattern = "F_lnk";
		int spos = output.indexOf(pattern);
		// The underscore search starts 7 characters past the token, so for "F_lnk_id_" spos is 0,
		// epos is 8, patn is the whole token and name is "id".
		int epos = output.indexOf("_", spos + (pattern.length() + 2));

		while (spos >= 0) {

			String patn = output.substring(spos, epos + 1);
			String name = output.substring(spos + (pattern.length() + 1), epos);

			if (this.paramTable.containsKey(name)) {
				// Every occurrence of the token is replaced; a name with no entry gets the fixed
				// text "passed value missing!".
				output = varReplace(output, patn, (String) this.paramTable.get(name));
			} else {
				output = varReplace(output, patn, "passed value missing!");
			}

			spos = output.indexOf(pattern);
			epos = output.indexOf("_", spos + (pattern.length() + 2));
		}
		return output;
	}

	public String varReplace(String target, String find, String replace) {
		// A null find or replacement leaves the target unchanged, and a null target gives "".
		if ((find == null) || (find == "") || (replace == null) || (replace == ""))
			return target;

		if ((target == null) || (target == ""))
			return "";

		StringBuffer targetBuffer = new StringBuffer(target);

		int findLength = find.length();
		int replaceLength = replace.length();
		int start = target.indexOf(find, 0);
		int starte = 0;

		while (start >= 0) {
			starte = start + findLength;

			targetBuffer.replace(start, starte, replace);

			// The search resumes after the inserted text, so a replacement that contains find is
			// not replaced again.
			start = targetBuffer.toString().indexOf(find, start + replaceLength);
		}

		return targetBuffer.toString();
	}

	public static void main(String[] args) {
	}
}
