package rendanix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;

import javax.servlet.http.HttpServletRequest;

public class MrcPaint {

	HttpServletRequest request;



	String userName = "";

	PrintWriter pw = null;


	public int app_type;

	public String[] sortedFieldName;
	public MrcServlet mrcMethods;
	public String[] sortedCriteriaField;
	public String act_Str = "";
	public String ctxt_StrS = "";
	public String ctxt_StrP = "";
	public int work_with;

	String sender = "";
	String sendto = "";
	String cc = "";
	String userfile_path;



	// Expands the template line of one record: image blocks, user method imports, field tags and class names.
	public String fillRecord(String line, int row, String name1, String name2) {
		// A null or blank line yields an empty string.
		if (line == null || line.trim().length() == 0)
			return "";

		int pos = 0;
		String fillLine = line;
		pos = fillLine.indexOf("START_CREATE_IMAGE");
		if (pos >= 0) {
			String templine = "";
			String temp = "";
			BufferedReader tempbr = new BufferedReader(new StringReader(fillLine));
			try {
				while (tempbr.ready()) {
					temp = tempbr.readLine();
					if (temp == null)
						break;
					// The START_CREATE_IMAGE line itself is not passed on. The lines after it, up
					// to and including the END_CREATE_IMAGE line, form the image block.
					if (temp.indexOf("START_CREATE_IMAGE") >= 0) {
						String imgLine = "";
						while (tempbr.ready()) {
							temp = tempbr.readLine();
							if (temp.indexOf("END_CREATE_IMAGE") >= 0) {
								imgLine = imgLine.concat(temp).concat("\n");
								break;
							}
							imgLine = imgLine.concat(temp).concat("\n");
						}
						temp = getCreateImageStr(new BufferedReader(new StringReader(imgLine)), pw);
						// An empty image result drops the whole block from the output.
						if (temp != null && temp.length() > 0)
							templine = templine.concat(temp).concat("\n");
					} else {
						templine = templine.concat(temp).concat("\n");
					}
				}
			} catch (IOException e) {
			}
			// On an IOException the lines gathered so far replace the line.
			fillLine = templine;
		}

		pos = fillLine.indexOf("user_file=");
		int pos1 = fillLine.indexOf("report=\"callUserMethod");
		// The whole line goes to the user method only when both markers come after index 0 and
		// user_file= starts less than 30 characters after callUserMethod. A negative gap, where
		// user_file= comes first, also passes. No tag substitution is then done here.
		if (pos > 0 && pos1 > 0 && pos - pos1 < 30) {
			String mName = mrcMethods.getStringValue("report=\"callUserMethod", fillLine, null);
			if (mName != null)
				return getImportBy(mName, fillLine, pw, userfile_path, row, name1, name2);
			else
				return "";
		} else {
			// Each of these loops runs until the tag is gone, so the called method must remove at
			// least one occurrence per call or the loop never ends.
			do {
				pos = fillLine.indexOf("F_SIGNON");
				if (pos >= 0) {
					fillLine = find_FillValue(fillLine);
				}
			} while (pos >= 0);

			do {
				pos = fillLine.indexOf("F_SORT");
				if (pos >= 0) {
					fillLine = find_FillValue(fillLine);
				}
			} while (pos >= 0);

			do {
				pos = fillLine.indexOf("F_EXPR");
				if (pos >= 0) {
					fillLine = find_FillValue(fillLine);
				}
			} while (pos >= 0);

			do {
				pos = fillLine.indexOf("F_V_T");
				// The selector character sits right after the five-character tag, at pos + 5. The
				// line must reach at least three characters past the tag.
				if (pos >= 0 && fillLine.length() >= pos + 8) {
					char enChar = fillLine.charAt(pos + 5);
					fillLine = replaceFieldValue(sortedFieldName, "F_V_T", enChar, fillLine);
				}
			} while (pos >= 0);

			do {
				pos = fillLine.indexOf("F_V_E");
				if (pos >= 0 && fillLine.length() >= pos + 8) {
					char enChar = fillLine.charAt(pos + 5);
					// Application types 6 and 7 take F_V_E values from the criteria fields, not
					// from the sorted fields.
					if (app_type == 6 || app_type == 7) {
						fillLine = replaceFieldValue1(sortedCriteriaField, "F_V_E", enChar, fillLine);
					} else {
						fillLine = replaceFieldValue(sortedFieldName, "F_V_E", enChar, fillLine);
					}
				}
			} while (pos >= 0);

			if (app_type == 0 || app_type == 8) {
				// Rows alternate classes: even rows get name1 and odd rows get name2. For example,
				// row 3 gets name2.
				String class_name = row % 2 == 0 ? name1 : name2;
				fillLine = mrcMethods.mrcReplace(fillLine, "class_name", class_name);
			} else if (app_type == 1 || app_type == 5){
				fillLine = mrcMethods.mrcReplace(fillLine, "class_name1", name1);
				fillLine = mrcMethods.mrcReplace(fillLine, "class_name2", name2);
			}

			do {
				pos = fillLine.indexOf("F_V_L");
				if (pos >= 0 && fillLine.length() >= pos + 8) {
					char enChar = fillLine.charAt(pos + 5);
					fillLine = setReturnDataLink("F_V_L", enChar, fillLine, row);
				}
			} while (pos >= 0);

			// Each anchor carrying :returnData(scriptStr) becomes F_V_LD=<a ...>...</a>END_F_V_LD
			// and is filled as a data link. Both "<a" before the marker and "</a>" after it must
			// be on this line.
			do {
				pos = fillLine.indexOf(":returnData(scriptStr)");
				if (pos >= 0) {
					String line0 = fillLine.substring(0, pos);
					pos1 = fillLine.indexOf("</a>", pos);
					pos = line0.lastIndexOf("<a");
					line0 = line0.substring(0, pos);
					String line1 = "F_V_LD=".concat(fillLine.substring(pos, pos1 + 4)).concat("END_F_V_LD");
					String line2 = fillLine.substring(pos1 + 4);

					line1 = setReturnDataLink("F_V_L", 'D', line1, row);
					fillLine = line0 + line1 + line2;
				}
			} while (pos >= 0);

			// Group and summary tags are only expanded here for application types 6 and 7.
			if (app_type == 6 || app_type == 7) {
				do {
					pos = fillLine.indexOf("F_G_T");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_G_T", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_G_A");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_G_A", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_G_C");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_G_C", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_S_T");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_S_T", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_S_A");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_S_A", enChar, fillLine);
					}
				} while (pos >= 0);

				do {
					pos = fillLine.indexOf("F_S_C");
					if (pos >= 0 && fillLine.length() >= pos + 8) {
						char enChar = fillLine.charAt(pos + 5);
						fillLine = replaceFieldValue(sortedFieldName, "F_S_C", enChar, fillLine);
					}
				} while (pos >= 0);
			}

			// This final pass fills every remaining tag, including those handled for all
			// application types.
			fillLine = find_FillValue(fillLine);

			return fillLine;
		}
	}
	MrcNumericFormat mnf = new MrcNumericFormat(this);
	/**
	 * Without a reader, a returnData link cannot span lines.
	 */
	public String find_FillValue(String currentLine) {
		return find_FillValue(currentLine, null);
	}

	// Replaces the template tags in the line; repeats while tags remain, at most 200 passes.
	public String find_FillValue(String currentLine, BufferedReader br) {

		boolean found = false;
		long limit = 0;
		int pos = 0;
		int pos1 = 0;
		String line0 = "";

		do {

			found = false;
			limit += 1;

			if (currentLine.indexOf("F_WORKWITH") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_WORKWITH", work_with + "");
				found = true;
			}

			if (currentLine.indexOf("F_AJAX") >= 0) {
				// Any nonzero ajaxitems count renders as "true".
				currentLine = mrcMethods.mrcReplace(currentLine, "F_AJAX", mrcMethods.ajaxitems == 0 ? "false" : "true");
				found = true;
			}

			if (currentLine.indexOf("F_ITEMS") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_ITEMS", mnf.format(mrcMethods.totalItems + "", "#,##0", 0));
				found = true;
			}

			if (currentLine.indexOf("F_PAGES") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_PAGES", mnf.format(mrcMethods.totalPages + "", "#,##0", 0));
				found = true;
			}

			// F_PAGES must be replaced before F_PAGE, because "F_PAGE" is a prefix of "F_PAGES"
			// and would otherwise leave a stray "S" after the page number.
			if (currentLine.indexOf("F_PAGE") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_PAGE", mnf.format(mrcMethods.currentPage + "", "#,##0", 0));
				found = true;
			}

			if (currentLine.indexOf("F_SIZE") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_SIZE", mrcMethods.pageRows + "");
				found = true;
			}

			if (currentLine.indexOf("F_PREVIEW") >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_PREVIEW", mrcMethods.preview + "");
				found = true;
			}

			if ((pos = currentLine.indexOf("F_ACTSTR")) >= 0) {				
				currentLine = mrcMethods.mrcReplace(currentLine, "F_ACTSTR", act_Str);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_CONTXTS")) >= 0) {		
				// A '/' right after F_CONTXTS is dropped when ctxt_StrS already ends in '/', so no
				// "//" appears. Example: "app/" with "F_CONTXTS/x" gives "app/x". Any other
				// following character gets a '/' added, so "app" with "F_CONTXTSx" gives "app/x".
				// At the end of the line the value goes in as it is. Only the first occurrence is
				// replaced per pass.
				if ((pos = currentLine.indexOf("F_CONTXTS") + 9) < currentLine.length() && currentLine.charAt(pos) == '/') {
					if (ctxt_StrS.length() > 0 && ctxt_StrS.charAt(ctxt_StrS.length() - 1) == '/') {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS/", ctxt_StrS, 1);
					} else {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS", ctxt_StrS, 1);
					}
				} else if (pos < currentLine.length()) {
					if (ctxt_StrS.length() > 0 && ctxt_StrS.charAt(ctxt_StrS.length() - 1) == '/') {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS", ctxt_StrS, 1);
					} else {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS", ctxt_StrS + "/", 1);
					}
				} else {						
					currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTS", ctxt_StrS, 1);
				}
				found = true;
			}

			if ((pos = currentLine.indexOf("F_CONTXTP")) >= 0) {	
				// Same slash rule as F_CONTXTS, applied to ctxt_StrP.
				if ((pos = currentLine.indexOf("F_CONTXTP") + 9) < currentLine.length() && currentLine.charAt(pos) == '/') {
					if (ctxt_StrP.length() > 0 && ctxt_StrP.charAt(ctxt_StrP.length() - 1) == '/') {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP/", ctxt_StrP, 1);
					} else {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP", ctxt_StrP, 1);
					}
				} else if (pos < currentLine.length()) {
					if (ctxt_StrP.length() > 0 && ctxt_StrP.charAt(ctxt_StrP.length() - 1) == '/') {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP", ctxt_StrP, 1);
					} else {
						currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP", ctxt_StrP + "/", 1);
					}
				} else {						
					currentLine = mrcMethods.mrcReplace(currentLine, "F_CONTXTP", ctxt_StrP, 1);
				}
				found = true;
			}

			if ((pos = currentLine.indexOf("F_SENDER")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_SENDER", sender);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_SENDTO")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_SENDTO", sendto);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_SENDCC")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_SENDCC", cc);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_SIGNON")) >= 0) {
				// The leading numbers select the kind of value fillValue produces.
				currentLine = fillValue(38, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_SORT")) >= 0) {
				currentLine = fillValue(37, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_EXPR")) >= 0) {
				currentLine = fillValue(33, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_K")) >= 0) {
				currentLine = fillValue(0, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_C")) >= 0) {
				currentLine = fillValue(7, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_T")) >= 0) {
				currentLine = fillValue(1, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_F")) >= 0) {
				currentLine = fillValue(2, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_G")) >= 0) {
				currentLine = setGraphValues(currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_S")) >= 0) {
				currentLine = fillValue(3, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_SMARTLINK")) >= 0) {
				currentLine = fillValue(34, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_P")) >= 0) {
				currentLine = fillValue(4, currentLine);
				found = true;
			}

			// F_V_X is filled the same way as F_V_P.
			if ((pos = currentLine.indexOf("F_V_X")) >= 0) {
				currentLine = fillValue(4, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_D")) >= 0) {
				currentLine = fillValue(10, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_R")) >= 0) {
				currentLine = fillValue(11, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_B_NEXT")) >= 0) {
				currentLine = fillValue(5, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_PDISABLED")) >= 0) {
				currentLine = fillValue(47, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_NDISABLED")) >= 0) {
				currentLine = fillValue(48, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_TDISABLED")) >= 0) {
				currentLine = fillValue(49, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_LDISABLED")) >= 0) {
				currentLine = fillValue(50, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_ACCEPT")) >= 0) {
				currentLine = fillValue(51, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_B_PREV")) >= 0) {
				currentLine = fillValue(6, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_I_NEXT")) >= 0) {
				currentLine = fillValue(8, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_I_PREV")) >= 0) {
				currentLine = fillValue(9, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_L")) >= 0) {
				currentLine = fillValue(12, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf(":returnData(scriptStr)")) >= 0) {
				pos = 0;
				pos1 = 0;
				line0 = "";
				String line = currentLine; 
				int counter0 = 0;
				do {
					pos = line.indexOf(":returnData(scriptStr)");

					if (pos >= 0) {
						line0 = "";
						int counter = 0;
						// the closing </a> may be on one of the following lines of the reader
						do {
							pos1 = line.indexOf("</a>", pos);
							if (pos1 < 0) {
								try {
									for (int i = 0; i < 10; i++) {
										String newl = br.readLine();
										if (newl.trim().length() > 0) {
											line = line.concat(newl);
											break;
										}
									}
								} catch (IOException e1) {
									break;
								}
							}
						} while (pos1 < 0 && counter++ < 10);

						// The anchor is wrapped as F_V_LD=<a ...>...</a>END_F_V_LD so
						// fillValue(12) can treat it like an F_V_L link. This needs an "<a" before
						// the marker.
						line0 = line.substring(0, pos);
						pos = line0.lastIndexOf("<a");
						line0 = line0.substring(0, pos);
						String line1 = "F_V_LD=".concat(line.substring(pos, pos1 + 4)).concat("END_F_V_LD");
						String line2 = line.substring(pos1 + 4);
						line1 = fillValue(12, line1);
						line = line0 + line1 + line2;
					}
				} while (pos >= 0 && counter0++ < 10);
				currentLine = line;
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_V")) >= 0) {
				currentLine = fillValue(13, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_E")) >= 0) {
				currentLine = fillValue(14, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("F_V_M")) >= 0) {
				currentLine = fillValue(15, currentLine);
				// The filled value can itself contain tags, so it is expanded again right away.
				if (currentLine.indexOf("F_") >= 0) {
					currentLine = find_FillValue(currentLine);
				}
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_G_T")) >= 0) {
				currentLine = fillValue(16, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_G_A")) >= 0) {
				currentLine = fillValue(17, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_S_T")) >= 0) {
				currentLine = fillValue(18, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_S_A")) >= 0) {
				currentLine = fillValue(19, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_D_")) >= 0) {
				currentLine = fillValue(20, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_U_")) >= 0) {
				currentLine = fillValue(21, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_R_S")) >= 0) {
				currentLine = fillValue(22, currentLine);
				found = true;
			}

			// F_R_R is filled the same way as F_R_S.
			if ((pos1 = currentLine.indexOf("F_R_R")) >= 0) {
				currentLine = fillValue(22, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_R_P")) >= 0) {
				currentLine = fillValue(23, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_F_V")) >= 0) {
				currentLine = fillValue(24, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_F_R")) >= 0) {
				currentLine = fillValue(25, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_F_L")) >= 0) {
				currentLine = fillValue(26, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_M_")) >= 0) {
				currentLine = fillValue(27, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_Y_")) >= 0) {
				currentLine = fillValue(28, currentLine);
				found = true;
			}

			// F_L_ and F_O_ share one fill routine.
			if ((pos1 = currentLine.indexOf("F_L_")) >= 0 || (pos1 = currentLine.indexOf("F_O_")) >= 0) {
				currentLine = fillValue(29, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_G_C")) >= 0) {
				currentLine = fillValue(30, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_S_C")) >= 0) {
				currentLine = fillValue(31, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_CHECKBOX")) >= 0) {
				currentLine = fillValue(32, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_ACTION")) >= 0) {
				currentLine = fillValue(35, currentLine);
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_RCDINDEX")) >= 0) {
				currentLine = fillValue(36, currentLine);
				found = true;
			}

			if ((pos = currentLine.indexOf("mrc_USER")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "mrc_USER", userName + "");
				found = true;
			}

			if ((pos = currentLine.indexOf("mrc_DCT")) >= 0) {
				// These replacements read from request, so it must be set before any line holding
				// these tags is filled.
				currentLine = mrcMethods.mrcReplace(currentLine, "mrc_DCT", getFenneLin(request) + "");
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_RETRN")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_RETRN", getAppNumber(request) + "");
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_DESC")) >= 0) {
				currentLine = mrcMethods.mrcReplace(currentLine, "F_DESC", getAppDescription(request) + "");
				found = true;
			}

			if ((pos1 = currentLine.indexOf("F_C_")) >= 0) {
				currentLine = fillValue(52, currentLine);
				found = true;
			}
		} while (found && limit < 200 && currentLine.indexOf("F_") >= 0 && 
				(currentLine.indexOf("F_V_") >= 0 || currentLine.indexOf("F_R_") >= 0 || currentLine.indexOf("F_U_") >= 0
				|| currentLine.indexOf("F_D_") >= 0|| currentLine.indexOf("F_S_") >= 0|| currentLine.indexOf("F_G_") >= 0
				|| currentLine.indexOf("F_F_") >= 0|| currentLine.indexOf("F_L_") >= 0|| currentLine.indexOf("F_O_") >= 0
				|| currentLine.indexOf("F_M_") >= 0|| currentLine.indexOf("F_Y_") >= 0|| currentLine.indexOf("F_C_") >= 0|| currentLine.indexOf("F_EXPR") >= 0)
				);
		return currentLine;
	}


}
