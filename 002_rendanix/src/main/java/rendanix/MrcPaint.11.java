package rendanix;

/**
 * Holds the state for filling one template line: per-field arrays indexed by the field's position
 * in fieldName, the data table and the row being filled.
 */
public class MrcPaint{

int tableRows;

int currentRow;

String[] fieldValue1;
String[] relation1, andor;

String[][] dataTable;

String action_mode;

int columns;

public int app_type;

int[] dataType, fieldLength, decimalLength;


String[] fieldName;

String[] pattern;

String[] selectionStr;
String[] selectionStr2;

String[][] selectionStr1;

public MrcServlet mrcMethods;

String[] editErr;
String[][] editErr1;

public String[] criteriaField;

boolean replaceBy_Blank;

int outfmt;

String blank_fo;

int reportSortType;


MrcNumericFormat mnf = new MrcNumericFormat(this);

// replace ALL field value like F_V_number in the line
public String replaceFieldValue(String[] fieldN, String prefix, char enChar, String line){
String subStr = "", subStr1 = "", vs = "", dq = "\"";
int enType = mrcMethods.getEncodeType(enChar);
int i, j, k, pos, pos1, index, seq;
char c, c1;

for(i=0; i<fieldN.length; i++){
    subStr = prefix + enChar + "_" + fieldN[i];
    // bracketed form of the same field, tried when the plain form is not found
    subStr1 = prefix + enChar + "_[" + fieldN[i] + "]";
  // Two passes: the plain form first, then the bracketed form. Every branch that ends in continue
  // skips the switch at the loop's end, so those branches search the plain form again on the
  // second pass.
  for(k=0; k<2; k++){
    pos = line.indexOf(subStr);
    if(pos < 0){
    	subStr = subStr1;
    	continue;
    }

    // Drop the value="..." wrapper so the bare token can become whole type and value attributes
    // below.
    if(enType==10){
    	line = mrcMethods.mrcReplace(line, "value=\"" + subStr + "\"", subStr);
    	line = mrcMethods.mrcReplace(line, "value=\"" + subStr1 + "\"", subStr1);
    }

    seq = mrcMethods.getField_Index(this.fieldName, fieldN[i]);

    // In blank mode, outfmt 11 uses blank_fo and outfmt below 4 uses "&nbsp;" or "". For other
    // outfmt values the token stays in the line.
    if(this.replaceBy_Blank){
    	if(this.outfmt==11){
    		line = mrcMethods.mrcReplace(line, subStr, blank_fo);
    		continue;
    	}
    	if(this.outfmt < 4)
    		line = mrcMethods.mrcReplace(line, subStr, enType == 0 || enType == 9 ? "&nbsp;" : "");
    	continue;
    }

    String inputType = "";
    // enType 5 to 8 reduce the token to a visibility marker: empty when hidden, "show" otherwise.
    if(enType>4 && enType<9){
    	inputType = this.getInputType(seq, this.action_mode);
    	if(inputType.equals("hidden"))
    		line = mrcMethods.mrcReplace(line, subStr, "");
    	else
    		line = mrcMethods.mrcReplace(line, subStr, "show");
    	continue;
    }

	// need to use ID for INPUT TYPE of dynamic update
	if(enType==4 || enType==10){
		inputType = this.getInputType(seq, this.action_mode);

		String subPrefix="F_V_TI_";
		// The first non-space character before the token picks the prefix: a single quote selects
		// F_V_TJ_, anything else keeps F_V_TI_.
		if(pos>0){
			for(j=pos-1; j>=0; j--){
				c = line.charAt(j);
				if(c==' ') continue;
				else{
				   if(c=='\'')
				      subPrefix="F_V_TJ_";
				   break;
				}
			}
		}

        if(enType==4){
		   // size and maxlength come from getInputSize modes 0 and 1, and the value holds an
		   // F_V_TI_/TJ_ token for a later pass.
		   vs = "<INPUT  size="+dq + mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 0)+dq+" maxlength="+dq+mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 1)+dq+" type="+dq+inputType+dq+" NAME="+dq+fieldN[i]+dq+" value="+dq+subPrefix+fieldN[i]+dq+">";
		   // inputType could be "hidden"
		   if(inputType.equals("hidden"))
				vs +=  "F_V_TD_" + fieldN[i] ;
			else if(this.selectionStr != null || this.selectionStr1 != null){
				index = mrcMethods.getField_Index(this.fieldName, fieldN[i]);
				// A selection list replaces the input only for F_L_/F_O_ prefixes or app_type 5.
				// The F_L_S/F_O_S forms take selectionStr2.
				if(this.selectionStr!=null && this.selectionStr[index]!=null && (prefix.startsWith("F_L_") || prefix.startsWith("F_O_") || this.app_type==5)){
				   if(prefix.startsWith("F_L_S") || prefix.startsWith("F_O_S"))
				      vs = this.selectionStr2[index];
				   else
					  vs = this.selectionStr[index];
				   if(prefix.startsWith("F_O_")){
					  // Keep only the inner options: "<select name=a><option>x</option></select>"
					  // becomes "<option>x</option>". The string must hold both '>' and '<' or
					  // substring throws.
					  vs = vs.substring(vs.indexOf(">") + 1, vs.lastIndexOf("<"));
				   }
				}
				if(this.app_type==8 && this.selectionStr1!=null && this.selectionStr1[currentRow][index]!=null)
					vs = selectionStr1[currentRow][index];
			}
		   line = mrcMethods.mrcReplace(line, subStr, vs);
		   continue;
		}

		// enType==10
		vs = " type=" + inputType + " value=" + dq + subPrefix + fieldN[i] + dq + " ";
		if(inputType.equals("hidden")){
			pos1 = line.indexOf(">", pos);
			if(pos1>=0){
				// The F_V_TD_ token is added after the tag only when text follows its '>'.
				String line1 = line.substring(0, pos1+1) + "F_V_TD_" + fieldN[i] + " ";
				if(line.length()>pos1+1) line = line1 + line.substring(pos1+1);
			}
		}
		else if(this.selectionStr != null || this.selectionStr1 != null){
	        pos1 = line.indexOf(">", pos);
	    	int tmpPos=pos;
	        // Walk back to the '<' that opens the tag holding the token; pos1 is its closing '>'.
	        // The token must sit between both or the substrings below throw.
	        while(tmpPos>=0){
	             c = line.charAt(tmpPos);
	        	 if(c=='<') break;
	        	 tmpPos--;
	        }

            index = mrcMethods.getField_Index(this.fieldName, fieldN[i]);

	        if(this.selectionStr!=null && this.selectionStr[index]!=null && (prefix.startsWith("F_L_") || prefix.startsWith("F_O_") || this.app_type==5)){

               String vs0 = "";
			   if(prefix.startsWith("F_L_S") || prefix.startsWith("F_O_S"))
				   vs0 = this.selectionStr2[index];
			   else
			       vs0 = this.selectionStr[index];
			   if(prefix.startsWith("F_O_")){
				   vs0 = vs0.substring(vs0.indexOf(">") + 1, vs0.lastIndexOf("<"));
		    	   String s = line.substring(tmpPos, pos1+1);
		    	   // create a new <select>, add vs0 and </SELECT>
		    	   s = mrcMethods.mrcReplace(s, "<INPUT", "<SELECT");
		    	   s = mrcMethods.mrcReplace(s, "<input", "<SELECT");
		    	   s = mrcMethods.mrcReplace(s, subStr, "");
		    	   vs0 = s + vs0 + "</SELECT>";
			   }

			   // The whole tag from '<' through '>' is replaced, not just the token.
			   line = line.substring(0, tmpPos) + " " + vs0 + line.substring(pos1+1);
			   continue;
	        }
	        else if(this.selectionStr1!=null && this.selectionStr1[currentRow][index]!=null){
	        	line = line.substring(0, tmpPos) + " " + selectionStr1[currentRow][index] + line.substring(pos1+1);
	        	continue;
	        }
		}
		line = mrcMethods.mrcReplace(line, subStr, vs);
		continue;
	}

    if(subStr.startsWith("F_V_E")){
    	if(this.app_type==6 || this.app_type==7)
    		vs = editErr==null ? "" : editErr[mrcMethods.getField_Index(this.criteriaField, fieldN[i])];
    	else if(this.app_type==8)
    		vs = editErr1==null ? "" : editErr1[currentRow][mrcMethods.getField_Index(this.fieldName, fieldN[i])];
    	else
    		vs = editErr==null ? "" : editErr[mrcMethods.getField_Index(this.fieldName, fieldN[i])];
    }
    else if(subStr.startsWith("F_G_T")) vs = this.getGrandLevel(fieldN[i], 0);
    else if(subStr.startsWith("F_G_A")) vs = this.getGrandLevel(fieldN[i], 1);
    else if(subStr.startsWith("F_G_C")) vs = this.getGrandLevel(fieldN[i], 2);
    else if(subStr.startsWith("F_S_T")) vs = this.getSubLevel(fieldN[i], 0, this.reportSortType==3?1:0); //fieldN[i]=f_n
    else if(subStr.startsWith("F_S_A")) vs = this.getSubLevel(fieldN[i], 1, this.reportSortType==3?1:0); //fieldN[i]=f_n
    else if(subStr.startsWith("F_S_C")) vs = this.getSubLevel(fieldN[i], 2, 0); //fieldN[i]=f_n
    else if(subStr.startsWith("F_F_")){
    	c = subStr.charAt(4);
    	switch(c){
    		case 'V':
    			vs = this.fieldValue1[seq];
    			break;
    		case 'R':
    			vs = this.relation1[seq];
    			break;
    		case 'L':
    			vs = this.andor[seq];
    			break;
    		default:
    			break;
    		}
    }

    else if(subStr.startsWith("F_L_") || subStr.startsWith("F_O_")){
    	seq = mrcMethods.getField_Index(this.fieldName, fieldN[i]);
    	String selStr = "";
    	if(this.selectionStr!=null && this.selectionStr[seq]!=null){
			if(subStr.startsWith("F_L_S") || subStr.startsWith("F_O_S"))
				selStr = this.selectionStr2[seq];
			else
				selStr = this.selectionStr[seq];
		}

    	c = subStr.charAt(4);
    	// Any F_O_ prefix forces the option-only form, whatever the fifth character is.
    	if(subStr.charAt(2) == 'O') c = 'O';

    	// <select>...</select>
    	switch(c){
    		case 'O':
    			vs = selStr.substring(selStr.indexOf(">") + 1, selStr.lastIndexOf("<"));
    			break;
    		case 'K':
    			vs = selStr;
    			break;
    		case 'S':
    		case 'V':
    			if(this.app_type==6 || this.app_type==7){
    				seq = mrcMethods.getField_Index(this.fieldName, fieldN[i]);
    				int rCount = 0;
    				for(j=0; j<this.criteriaField.length; j++){
    					if(this.criteriaField[j].charAt(0)=='R') rCount++;
    					if(this.fieldName[seq].equals(this.criteriaField[j].substring(5))){
    						// Renames the control to R plus a count of criteria starting with 'R'
    						// up to index j. The padding follows j, not the count: j=3 with
    						// rCount=2 gives "R002", and j=12 with rCount=5 gives "R05".
    						vs = mrcMethods.mrcReplace(selStr, "=" + fieldN[i], "=R" + (j<10?"00":"0") + rCount);
    						vs = mrcMethods.mrcReplace(vs, "=\"" + fieldN[i], "=\"R" + (j<10?"00":"0") + rCount);
    						break;
    					}
    				}
    			}
    			else{
    				vs = mrcMethods.mrcReplace(selStr,"=" + fieldN[i], "=val_" + fieldN[i] );
    				vs = mrcMethods.mrcReplace(vs, "=\"" + fieldN[i], "=\"val_" + fieldN[i]);
    			}
    			break;
    		case 'R':
    			vs = mrcMethods.mrcReplace(selStr,"=" + fieldN[i], "=rls_" + fieldN[i] );
    			vs = mrcMethods.mrcReplace(vs, "=\"" + fieldN[i], "=\"rls_" + fieldN[i]);
    			break;
    		default:
    			break;
    		}
    }
    else if(subStr.startsWith("F_C_")){
		String currentVal = "";
		if(this.app_type<5)
			inputType = "text";
		else{
			inputType = this.getInputType(seq, this.action_mode);
			currentVal = find_FillValue("F_V_TI_" + fieldN[i]);
		}

    	int tagpos0=0, tagpos1=0;

    	// find the start of field html tags
    	for(j=pos-1; j>=0; j--){
    		c1 = line.charAt(j);
    		if(c1=='<')
    			break;
    	}

		c = subStr.charAt(4);
		switch(c){
			case 'R':
			case 'C':
				tagpos0 = line.indexOf("<input ", j);
				tagpos1 = line.indexOf("/>", j) + 2;
				if(tagpos0==j && tagpos1>tagpos0){
					if(inputType.equals("hidden")){
						vs = "<INPUT  size="+dq + mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 0)+dq+" maxlength="+dq+mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 1)+dq+" type="+dq+inputType+dq+" NAME="+dq+fieldN[i]+dq+" value="+dq+currentVal+dq+" />";
						vs += currentVal;  // show the value if it is hidden.
						// The replaced span runs past the tag to the next "<font" for 'R' or the
						// next '<' otherwise, or to the line end, so the text after the tag gives
						// way to the shown value.
						if(c=='R') tagpos1 = line.indexOf("<font", tagpos1);
						else tagpos1 = line.indexOf("<", tagpos1);
						if(tagpos1<0) tagpos1 = line.length();
					}
					else{
						vs = line.substring(tagpos0, tagpos1);
						vs = mrcMethods.mrcReplace(vs, "id=\"" + subStr + "\"", "");
						vs = mrcMethods.mrcReplace(vs, subStr, fieldN[i]);
						if(currentVal.length()>0){
							// Clear any preset checked mark, then mark the option whose value
							// equals the current value.
							vs = mrcMethods.mrcReplace(vs, "checked=\"checked\"", "");
							String temp = "value=" + dq + currentVal + dq, temp1;
							temp1 = temp + " " + "checked=" + dq + "checked" + dq;
							vs = mrcMethods.mrcReplace(vs, temp, temp1);
						}
					}

					vs = find_FillValue(vs);
					line = line.substring(0, tagpos0) + vs + line.substring(tagpos1);
				}
				break;
			case 'S':  // dynamic select
			case 'L':  // dynamic dropdown/list menu
				if(c=='L') currentVal = find_FillValue("F_F_RI_" + fieldN[i]);

				tagpos0 = line.indexOf("<select ", j);
				tagpos1 = line.indexOf("</select>", j);
				if(tagpos0==j){
					if(inputType.equals("hidden")){
						vs = "<INPUT  size="+dq + mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 0)+dq+" maxlength="+dq+mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 1)+dq+" type="+dq+inputType+dq+" NAME="+dq+fieldN[i]+dq+" value="+dq+currentVal+dq+">";
						vs += currentVal;  // show the value if it is hidden.
					}
					else{
						// Include the closing tag; without one, take the rest of the line.
						if(tagpos1>0) vs = line.substring(tagpos0, tagpos1+9);  // 9 is for "</select>"
						else vs = line.substring(tagpos0);
						vs = mrcMethods.mrcReplace(vs, "id=\"" + subStr + "\"", "");
						vs = mrcMethods.mrcReplace(vs, subStr, fieldN[i]);
						if(currentVal.length()>0){
							vs = mrcMethods.mrcReplace(vs, "selected=\"selected\"", "");
							String temp = "value=" + dq + currentVal + dq, temp1;
							temp1 = temp + " " + "selected=" + dq + "selected" + dq;
							vs = mrcMethods.mrcReplace(vs, temp, temp1);
						}
					}

					vs = find_FillValue(vs);
					if(tagpos1>0) line = line.substring(0, tagpos0) + vs + line.substring(tagpos1+9);  // 9 is for "</select>"
					else line = line.substring(0, tagpos0) + vs;
				}
				break;
			case 'T':
				tagpos0 = line.indexOf("<textarea ", j);
				tagpos1 = line.indexOf("</textarea>", j);
				if(tagpos0==j){
					if(inputType.equals("hidden")){
						vs = "<INPUT  size="+dq + mrcMethods.getInputSize(this.fieldLength[seq], this.dataType[seq], this.decimalLength[seq], 0)+dq+" type="+dq+inputType+dq+" NAME="+dq+fieldN[i]+dq+" value="+dq+currentVal+dq+">";
						vs += currentVal;  // show the value if it is hidden.
					}
					else{
						if(tagpos1>0) vs = line.substring(tagpos0, tagpos1+11);  // 11 is for "</textarea>"
						else vs = line.substring(tagpos0);
						vs = mrcMethods.mrcReplace(vs, "id=\"" + subStr + "\"", "");
						vs = mrcMethods.mrcReplace(vs, subStr, fieldN[i]);
					}

					vs = find_FillValue(vs);
					if(tagpos1>0) line = line.substring(0, tagpos0) + vs + line.substring(tagpos1+11);  // 11 is for "</textarea>"
					else line = line.substring(0, tagpos0) + vs;
				}
				break;
			default:
				break;
		}

    	//to find any more replacement field html tags
		if(line.indexOf(subStr) >= 0) line = find_FillValue(line);
		continue;
    }
    else{
    	index = mrcMethods.getField_Index(this.fieldName, fieldN[i]);
        vs = mrcMethods.getCellValue(this.dataTable, this.tableRows, this.columns, currentRow, index);
        // For app_type 7, non-empty numeric fields (dataType 0) go through getNumericString and
        // are then formatted with the field's pattern.
        if(this.app_type==7 && dataType[index]==0 && vs.length()>0){
        	vs = mrcMethods.getNumericString(vs, decimalLength[index], "0");
        	vs = mnf.format(vs, pattern[index], decimalLength[index]);
        }

    }

	if(enType==11)
		vs = mrcMethods.getNumericString(vs, "");

	vs = mrcMethods.getEncodedString(this.outfmt, enType, vs);

	// For blank results, HTML output (outfmt below 4) gets "&nbsp;" for enType 0 and 9, except
	// F_V_E under app_type 8. outfmt 11 gets blank_fo, and all else gets "".
	if(vs==null || vs.trim().length()==0){
		if(this.outfmt < 4){
			if(this.app_type==8 && subStr.startsWith("F_V_E"))
				vs = "";
			else
				// show "&nbsp;" in the blank cell in Html
				vs = enType == 0 || enType == 9 ? "&nbsp;" : "";
		}
		else
			vs = outfmt==11 ? blank_fo : "";
	}

	if(enType < 0){
		line = mrcMethods.mrcReplace(line, subStr, "Substitution1 Error");
	}
	else if(enType==3){
		subStr = insert_rightTrim(line, subStr, pos);
	    line = mrcMethods.mrcReplace(line, subStr, vs);
    }
    else line = mrcMethods.mrcReplace(line, subStr, vs);

	subStr = subStr1;
  }
}
// Any token with this prefix left after all fields is marked so it shows in the output.
if(line.indexOf(prefix + enChar) >= 0)
	line = mrcMethods.mrcReplace(line, prefix + enChar, "Substitution2 Error");
return line;
}

}
