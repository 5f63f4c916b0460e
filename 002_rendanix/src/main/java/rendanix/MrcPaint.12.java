package rendanix;
import java.io.PrintWriter;

public class MrcPaint {

	public int h_offset;
	int tableRows;

	int allow_add, allow_update, allow_delete;
	boolean radio_hidden;

	String[][] dataTable;

	String default_mode;
	String act_mode_a, act_mode_u, act_mode_d;

	int columns;
	int searchKeysNumber;
	public int app_type;

	boolean[] isEditable;
	boolean[] isKey;
	boolean[] isGraph, isNumeric;
	String[] fieldDescription;
	int graphCol;

	int rtndta;
	String[] returnToField;


	public MrcServlet mrcMethods;

	boolean oneStep;
	String[] editErr;

    int act_rule;
	boolean[] isPrimary;

	public String[] criteriaField;

	int outfmt;
	String blank_fo;


	String replaceFieldValue1(String[] fieldN, String prefix, char enChar, String line) {

		String subStr = "";
		String vs = "";
		int enType = mrcMethods.getEncodeType(enChar);

		for (int i = 0; i < fieldN.length; i++) {
			// The placeholder uses only the first four characters of the field name, e.g. prefix
			// "F_V_", enChar 'X', field "NAME01" gives "F_V_X_NAME". Names shorter than four
			// characters throw.
			subStr = prefix + enChar + "_" + fieldN[i].substring(0,4);
			int pos = line.indexOf(subStr);
			if ( pos >= 0 ) {
				vs = (editErr == null) ? "" : editErr[mrcMethods.getField_Index(criteriaField, fieldN[i])];
				if ( enType == 11 ) {
					vs = mrcMethods.getNumericString(vs, "");
				}
				vs = mrcMethods.getEncodedString(outfmt, enType, vs);

				// An empty value becomes "&nbsp;" for types 0 and 9 when outfmt is below 4, and
				// blank_fo when outfmt is 11.
				if (vs == null || vs.trim().length() == 0){
					if (outfmt < 4) {
						vs = (enType == 0 || enType == 9) ? "&nbsp;" : "";
					}else {
						vs =  (outfmt == 11) ? blank_fo : "";
					}

				}

				if ( enType < 0 ) {
					line = mrcMethods.mrcReplace(line, subStr, "Substitution3 Error");
				}else if ( enType == 3 ) {
					subStr = insert_rightTrim( line, subStr, pos);
					line = mrcMethods.mrcReplace(line, subStr, vs);
				}else {
					line = mrcMethods.mrcReplace(line, subStr, vs);
				}
			}
		}

		// Placeholders with this prefix that no field name matched are marked as errors, not left
		// in the output.
		if ( line.indexOf(prefix + enChar) >= 0 ) {
			line = mrcMethods.mrcReplace(line, prefix + enChar, "Substitution4 Error");
		}

		return line;
	}


	String setGraphValues(String line) {

		if (app_type == 3 || app_type == 4 ) {
			return setGraphValues1(line);
		}else {
			return setGraphValues0(line);
		}
	}


	String setGraphValues0(String line) {

		String s = "";
		if (dataTable != null) {
			if (line.indexOf("F_V_G_values") >= 0) {
				// Only the first row of the table feeds the graph values here.
				String[] values = dataTable[0];
				s = mrcMethods.getGraphValues(columns, isGraph, isNumeric, values, ' ');
				line = mrcMethods.mrcReplace(line, "F_V_G_values", s);
			}
			if (line.indexOf("F_V_G_legends") >= 0) {
				s = mrcMethods.getGraphValues(columns, isGraph, isNumeric, fieldDescription, ',');
				line = mrcMethods.mrcReplace(line, "F_V_G_legends", s);
			}
		}else {
			line = mrcMethods.mrcReplace(line, "F_V_G_values", s);
			line = mrcMethods.mrcReplace(line, "F_V_G_legends", s);
		}

		return line;
	}


	String setGraphValues1(String line) {

		String s = "";
		if (dataTable != null) {
			if (line.indexOf("F_V_G_values") >= 0) {
				// Blank cells are written as "0" so the value list keeps one entry per row, e.g.
				// "5", "" and "7" give "5 0 7".
				for (int i = 0; i < tableRows; i++) {
					String v = dataTable[i][graphCol].trim();
					v = (v.length() == 0) ? "0" : v;
					s += v + " ";
				}
				s = (s.length() >= 2) ? s.substring(0, s.length() - 1) : s;
				line = mrcMethods.mrcReplace(line, "F_V_G_values", s);
			}

			if (line.indexOf("F_V_G_legends") >= 0) {
				int pos = line.indexOf("F_V_G_legends");
				char c = 'a';
				String sub = "F_V_G_legends";
				// "F_V_G_legends" is 13 characters, so pos + 13 is the character right after it.
				if (line.length() > pos + 13) {
					c = line.charAt(pos + 13);
				}

				if (c >= '0' && c <= '9') {

					int grpcol = Integer.parseInt("" + c);
					if (line.length() > pos + 14) {
						char c1 = line.charAt(pos + 14);
						if (c1 >= '0' && c1 <= '9') {
							grpcol = grpcol * 10 + Integer.parseInt("" + c1);
						}
					}
					// One or two digits give a 1-based column, so "F_V_G_legends12" reads column
					// index 11. A leading '0' instead joins the search key columns of each row.
					grpcol--;

					for (int i = 0; i < tableRows; i++) {
						String v = "";
						if (c == '0') {
							for (int j = 0; j < searchKeysNumber; j++) {
								v += dataTable[i][j].trim();
							}
						}else {
							v += dataTable[i][grpcol].trim();
						}
						s += v + ",";
					}
					sub += c;
				}else {
					s = fieldDescription[graphCol].trim();
					for (int i = 1; i < tableRows; i++) {
						s += " ,";
					}
				}
				s = (s.length() >= 2) ? s.substring(0, s.length() - 1) : s;
				line = mrcMethods.mrcReplace(line, sub, s);
			}
		}else {
			line = mrcMethods.mrcReplace(line, "F_V_G_values", s);
			line = mrcMethods.mrcReplace(line, "F_V_G_legends", s);
		}

		return line;
	}


	public String setReturnDataLink(String prefix, char enChar, String line, int row) {

		int pos0 = line.indexOf(prefix + enChar);
		int pos1 = line.indexOf("END_" + prefix + enChar);
		if (pos0 >=0 && pos1 >= 0) {
			String line0 = "", line1 = "", line2 = "";
			line0 = line.substring(0, pos0);
			// The offsets 6 and 10 assume prefix plus enChar is six characters, so "END_" plus
			// both is ten; a prefix of another length cuts the wrong span.
			line1 = line.substring(pos0 + 6, pos1);
			line2 = line.substring(pos1 +10);

			if (rtndta != 0) {
				String rtnstr = getReturnString(row);
				String s = "<script><!-- \n";
				s += "var rF_V_S_01 = new Array(" + rtnstr +");\n";
				s += "//--></script>\n";

				// Only the text after the first '=' is kept, and only when the marked span is
				// longer than 10 characters; otherwise the span is dropped.
				pos0 = line1.indexOf("=");
				if (pos0 >= 0 && line1.length() > 10) {
					line1 = line1.substring(pos0 + 1);
					if (line1.indexOf("F_V_S_01") >=0) {
						line1 = s + mrcMethods.mrcReplace(line1, "F_V_S_01", "rF_V_S_01", 1);
					}else if (line1.indexOf("scriptStr") >=0) {
						line1 = s + mrcMethods.mrcReplace(line1, "scriptStr", "rF_V_S_01", 1);
					}else {
						line1 = s + mrcMethods.mrcReplace(line1, "s01_", "rs01_", 1);
					}

				}else {
					line1 = "";
				}
			}else if (enChar == 'A') {
				// The whole table cell holding the marker is removed, tried first with lowercase
				// tags and then with uppercase tags.
				pos0 = line0.lastIndexOf("<td");
				if (pos0 >= 0) {
					line0 = line0.substring(0, pos0);
					pos0 =line2.indexOf("</td>");
					if (pos0 >= 0) {
						line2 = line2.substring(pos0 + 5);
					}
				}else {
					pos0 = line0.lastIndexOf("<TD");
					if (pos0 >= 0) {
						line0 = line0.substring(0, pos0);
						pos0 =line2.indexOf("</TD>");
						if (pos0 >= 0) {
							line2 = line2.substring(pos0 + 5);
						}
					}
				}
				line1 = "";
			}else if (enChar == 'D') {
				// Only the link text between the first '>' and "</a>" is kept.
				pos0 = line1.indexOf(">");
				pos1 = line1.indexOf("</a>");
				line1 = line1.substring(pos0 + 1, pos1);
			}else {
				line1 = "";
			}

			line = line0 + line1 + line2;

		}else {
			// Without both start and end markers, the F_V_L text is removed.
			line = mrcMethods.mrcReplace(line, "F_V_L", "");
		}

		return line;
	}


	String getReturnString(int row) {

		String s = "";
		if (returnToField != null) {
			for (int i = 0; i < returnToField.length; i++) {
				if (returnToField[i] != null) {
					String vs = mrcMethods.getCellValue(dataTable, tableRows, columns, row, i);
					vs =  mrcMethods.getEncodedString(outfmt, 2, vs);
					// Builds "field","value" pairs for the script array. The trailing comma is
					// removed below.
					s += "\"" + returnToField[i]+ "\"," + "\"" + vs + "\",";
				}
			}
		}
		if (s.length() > 0 ) {
			s = s.substring(0, s.length() - 1);
		}

		return s;
	}

	public String getRadionButtons() {

		String s = "";
		String s3 = "";
		String s0 = "<INPUT TYPE=\"radio\" NAME=\"action_mode\"  VALUE=\"";
		String s1 = "checked";
		String s2 = "onClick=\"javascript:submit();\"";

		// A mode string whose second character is '_' is inactive. Hidden inputs name the active
		// mode "action_mode" and inactive ones "action_mode1". Every mode string needs at least
		// two characters.
		if (radio_hidden) {
			s0 =  "<INPUT TYPE=\"hidden\" NAME=\"action_mode";
			s1 = s0 + "\" ";
			s2 = s0 + "1\" ";

			// An action is offered only while its allow flag is below 2.
			if (allow_add < 2) {
				s3 = (act_mode_a.charAt(1) == '_') ? s2 : s1;
				s +=  s3 +"VALUE=\"" + act_mode_a + "\" > ";
			}
			if (allow_update < 2) {
				s3 = (act_mode_u.charAt(1) == '_') ? s2 : s1;
				s += s3 + "VALUE=\"" + act_mode_u + "\" >";
			}
			if (allow_delete < 2) {
				s3 = (act_mode_d.charAt(1) == '_') ? s2 : s1;
				s += s3 + "VALUE=\"" + act_mode_d + "\" > ";
			}

		}else {
			if (allow_add < 2) {
				s3 = (act_mode_a.charAt(1) == '_') ? s2 : s1;
				s += s0 + act_mode_a + "\" " + s3 + " > Add";
			}
			if (allow_update < 2) {
				s3 = (act_mode_u.charAt(1) == '_') ? s2 : s1;
				s += s0 + act_mode_u + "\" " + s3 + " > Update";
			}
			if (allow_delete < 2) {
				s3 = (act_mode_d.charAt(1) == '_') ? s2 : s1;
				s += s0 + act_mode_d + "\" " + s3 + " > Delete";
			}
		}

		return s;
	}


	public String getActionMode() {

		String modeString = "";

  		// Later checks override earlier ones, so an active delete mode wins over update, and
  		// update wins over add.
  		if ( act_mode_a.charAt(1) != '_' ) {
			modeString = act_mode_a;
		}
		if ( act_mode_u.charAt(1) != '_' ) {
			modeString = act_mode_u;
		}
		if ( act_mode_d.charAt(1) != '_' ) {
			modeString = act_mode_d;
		}

		return modeString;
	}


	public String getInputType(int fIndex, String modeString) {

		if (modeString== null) {
			// "A" or "a" becomes "AUR"; any other default gets "VK" appended.
			modeString =  (!default_mode.equals("A") && !default_mode.equals("a")) ? default_mode + "VK" : default_mode + "UR";
		}else {
	  		if ( act_mode_a.charAt(1) != '_' ) {
				modeString = "AUR";
			}else if ( act_mode_u.charAt(1) != '_' ) {
				modeString = act_mode_u;
			}else if ( act_mode_d.charAt(1) != '_' ) {
				modeString = act_mode_d;
			}
		}

		String inputType = "hidden";

		if(oneStep)	{
			if (isEditable[fIndex]) {
				inputType = "text";
			}
		}else {
			char c0 = modeString.charAt(0);
			char c1 = modeString.charAt(1);

			switch (c0) {
			case 'A':
			case 'a':
				if (isEditable[fIndex]) inputType = "text";
				break;
			case 'D':
			case 'd':
				if (isEditable[fIndex] && isKey[fIndex] && (c1 == 'V' || c1 == 'v')) inputType = "text";
				break;
			case 'U':
			case 'u':
				if (isEditable[fIndex]) {
					// A second character 'V' makes only key fields editable, and 'U' makes only
					// non-key fields editable.
					if (c1 == 'V' || c1 == 'v') {
						if (isKey[fIndex]) inputType = "text";
					}else if (c1 == 'U'|| c1 == 'u'){
						if (!isKey[fIndex]) inputType = "text";
					}
				}
				break;
			}
		}

		// The act_rule setting overrides the mode: rules 0 and 3 hide non-primary fields, and
		// rules 1, 4 and 6 hide primary fields.
		if ( isPrimary != null) {
			if (act_rule == 0 || act_rule == 3) {
				if (!isPrimary[fIndex]) {
					inputType = "hidden";
				}
			}else if (act_rule == 1 || act_rule == 4 || act_rule == 6) {
				if (isPrimary[fIndex]) {
					inputType = "hidden";
				}
			}
		}

		return inputType;
	}


	public int day, dayofyear;
	String[] dayNamesOfWeek = { "Sunday", "Monday", "Tuesday", "Wednsday", "Thursday", "Friday", "Saturday" };
	int hostDayofWeek;

	String setCurrentDateValue(int pos, char dType, char enType, String line) {

		String prefix = "F_D_" + dType + enType + "_";
		switch (enType) {
		case 'M':
			// NUM2 is tested before NUM because NUM is its leading part; the same holds for NAM3
			// before NAM and NUM3 before NUM.
			if ( line.indexOf(prefix + "NUM2") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NUM2", ( (day > 9) ? "" : "0") + day);
			}else if ( line.indexOf(prefix + "NUM") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NUM", "" + day);
			} else {
				return mrcMethods.mrcReplace(line, prefix, "" + day);
			}

		case 'W':
			if ( line.indexOf(prefix + "NAM3") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NAM3", dayNamesOfWeek[hostDayofWeek].substring(0, 3) );
			}else if ( line.indexOf(prefix + "NAM") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NAM", dayNamesOfWeek[hostDayofWeek]);
			}else {
				return mrcMethods.mrcReplace(line, prefix, dayNamesOfWeek[hostDayofWeek]);
			}

		case 'Y':
			if ( line.indexOf(prefix + "NUM3") >= 0 ) {
				String dofy = "";
				// Pads to three digits, e.g. 7 gives "007" and 45 gives "045".
				if (dayofyear < 10) {
					dofy = "00" + dayofyear;
				}else if (dayofyear > 9 && dayofyear < 100) {
					dofy = "0" + dayofyear;
				}else {
					dofy = "" + dayofyear;
				}
				return mrcMethods.mrcReplace(line, prefix + "NUM3", dofy);
			}else if ( line.indexOf(prefix + "NUM") >= 0 ) {
				return mrcMethods.mrcReplace(line, prefix + "NUM", "" + dayofyear);
			}else {
				return mrcMethods.mrcReplace(line, prefix, "" + dayofyear);
			}

		default:
			int type = 25;
			int type1 = mrcMethods.getDateFormatType(dType);

			// DATE, TIME and TSTAMP are searched only from pos onward; if none is found, the bare
			// prefix is removed.
			if ( line.indexOf(prefix + "DATE", pos) >= 0 ) {
				prefix += "DATE";
			}else if ( line.indexOf(prefix + "TIME", pos) >= 0 ) {
				prefix += "TIME";
				type = 30;
				switch (dType) {
				case 'U' :
				case 'I' :
				case 'E' :
					type1 += 6;
					break;
				default:
					type1 += 13;
				}
			}else if ( line.indexOf(prefix + "TSTAMP", pos) >= 0 ) {
				prefix += "TSTAMP";
				type = 40;
				type1 = 40;
			}else {
				type = -1;
			}

			if (type < 0) {
				return mrcMethods.mrcReplace(line, prefix, "");

			}else {
				String tempVal = mrcMethods.getDefaultDatetime(null, type, type1, h_offset);

				// Leading zeros are removed from each part, e.g. "05-07" becomes "5-7". A part
				// that is not a number throws NumberFormatException.
				if (enType == 'N' && prefix.endsWith("DATE") ) {
					String sep = "/";
					switch (dType) {
					case 'E' :
						sep = ".";
						break;
					case 'I' :
						sep = "-";
						break;
					}

					String[] temp = mrcMethods.getTokens(tempVal.trim(), sep);
					if (tempVal.length() > 0 && temp != null) {
						tempVal = "";
						for (int i = 0; i < temp.length; i++) {
							tempVal += Integer.parseInt(temp[i], 10) + sep;
						}
						tempVal = tempVal.substring(0, tempVal.length() - 1);
					}
				}

				if (enType == 'N' && prefix.endsWith("TIME")) {
					String sep = null;

					if (tempVal.indexOf(":") > 0 ) {
            			switch (dType) {
            			case 'I' :
            			case 'M' :
            				sep = ":";
            				break;
            			case 'U' :
            				sep = " ";
            				break;
            			case 'E' :
            				sep = ".";
            				break;
						}
					}

					if (sep != null) {
            			String ampm = "";
	           			String[] temp = mrcMethods.getTokens(tempVal.trim(), sep);
						// For 'U' the value is split on the space first, keeping the second token
						// as the AM/PM suffix, and the time part is then split on ':'.
						if (dType == 'U') {
							ampm = temp[1];
	            			sep = ":";
		           			temp = mrcMethods.getTokens(temp[0].trim(), sep);
		     			}

	           			if (tempVal.length() > 0 && temp != null) {
							tempVal = "";
							for (int i = 0; i < temp.length; i++) {
								tempVal += Integer.parseInt(temp[i], 10) + sep;
							}
							tempVal = tempVal.substring(0, tempVal.length() - 1);
	    				}
						if (dType == 'U') {
							tempVal += " " + ampm;
						}
					}
				}

				if (enType == 'I') {
					prefix = insert_rightTrim( line, prefix, pos);
    			}
   				if (enType == 'n') {
						tempVal = mrcMethods. getNumStr(tempVal);
    			}
   				return mrcMethods.mrcReplace(line, prefix, tempVal);
			}
		}
	}

	public void createCSV(PrintWriter pw, int type, String sep) {
		// Both overloads pass null for the remaining object arguments, false for byResultSet and 0
		// for the last argument.
		createCSV(null, pw, type, sep, null, false, 0);
	}

	public void createCSV( PrintWriter pw, int type, String sep, Object obj, boolean byResultSet) {
		createCSV(null, pw, type, sep, obj, byResultSet, 0);
	}

}
