/*
 * Loads calculation rows and their condition rows from two database tables, selected by the
 * application's retrn and qtype, once in the constructor. It then turns a named calculation into
 * Java source text in getACalc. The parser builds the expression, field names become VC_<index>
 * variables, and each SEQ1 group of conditions becomes an if, else-if or else branch made of comp
 * or compx calls. With the loop flag set, getACalc returns a quoted expression instead. In that
 * case addFileNumber inlines nested CALCULA references by calling getACalc again, sharing the
 * maxInCase counter to bound the expansion.
 */
package com.jaldelor.calculation;

import com.jaldelor.data.Field;
import com.jaldelor.data.MrcData;
import com.jaldelor.util.MrcUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mrc.calcparser.Calc;
import mrc.calcparser.MrcField;
import mrc.common.Application;
import mrc.dictionary.FENNELIN81;

/**
 * <p>This class is to parse the calculation formulas and generate java expression.</p>
 */
@SuppressWarnings({ "unchecked", "unchecked", "unchecked", "unchecked", "unchecked" })
public class Calculation {
	private Application app;
	// Filled by setCalc in query order and searched linearly by getCalcByName.
	private Calc[] calcs;
	// Filled by setCalcCon; getConditions scans it assuming SEQNO never decreases.
	private CalcCon[] conditions;
	private Field field;
	private Field[] fields;
	private IParser parser;
	private FENNELIN81[] objectsForCalc;
	
	// One-character strings that may follow a matched name for replace and replace2 to accept it
	// as a whole token; delil lets a one-character substring be looked up directly.
	private static String[] deli = {"+","-","*","/",",",")",".", " ",";","%","\""};
	private static List delil = Arrays.asList(deli);
	public Calculation(MrcData data)
	{
		// app must be set before setCalc and setCalcCon run, because both read its connection,
		// retrn and qtype.
		this.app=data.getApp();
		this.field = data.getField();
		this.fields = field.getFields();
		this.setCalc();
		this.setCalcCon();
		parser = Parser.instance();
	}
	
	/**
	 * Builds the java code for the named calculation, or, when isLoop612 is set,
	 * the quoted expression with file-qualified field names.
	 */
	public String getACalc(String calcName, boolean isLoop612) {
		Calc calc = getCalcByName(calcName);
		// A missing calc yields this message instead of code; it contains calcName, so
		// addFileNumber stops expanding on it.
		if (calc==null) return "Calc object is null for field: "+calcName;
		List fieldList = new ArrayList();
		MrcField mrcField = null;
		// Each field's array index i is stored as its seq, which later becomes the VC_ suffix, so
		// the numbering follows the fields array.
		for (int i=0; i<fields.length; i++) {
			mrcField = new MrcField(fields[i].FIELD,fields[i].FLDLN,fields[i].FLDDC,
				fields[i].FLDTP,fields[i].FLDDT,fields[i].EDTCD, i);
			fieldList.add(mrcField);
		}
		String calcLine = parser.parse(calc, fieldList);
		// Loop mode returns the expression quoted and followed by a comma; a calc whose FLDDS
		// holds *SQL returns its raw trimmed STRING instead.
		if (isLoop612) {
			String news = addFileNumber(calcLine, fields);
			String news1 = "\""+news+"\",";

			if (calc.FLDDS!=null&&calc.FLDDS.indexOf("*SQL")>=0) news1 = "\""+ calc.STRING.trim() + "\",";
			return news1;
		}

		// replaceNameWithVBxxx sorts fieldList in place, but each MrcField keeps its own seq, so
		// the VC_ names are unaffected.
		calcLine = replaceNameWithVBxxx(calcLine.trim(), fieldList, true);
		
		// Each element is a list of CalcCon sharing one SEQ1: the first is the if, and any later
		// ones are else branches.
		List conList = getConditions(calc);
		boolean castToLong = false;
		String calcN = replaceNameWithVBxxx(calcName, fieldList, castToLong);

		String s = "              "+calcName + " = ";
		// Alpha calcs assign "" + expr so the result is a string; external-object calcs get no
		// assignment here because returnString appends one from data[col].
		if (calc.isAlpha) s = "              "+calcName + " = \"\" + ";
		if (calc.isExtObjCalc) s = "               ";

		s = replaceNameWithVBxxx(s,  fieldList, castToLong);
		
		if (conList.size()==0) return returnString(s+calcLine + ";", calcN, calc);
		List list =(List)conList.get(0);
		CalcCon[] cons = (CalcCon[])list.toArray(new CalcCon[0]);
		String s1 = "            if (";
		String s2=null;
		for (int i=0; i<cons.length; i++) {
			// Each condition renders as comp(FIELD,"REL",value) followed by " && ", " || " or the
			// closing ")"; for example, rows with ANDOR2 A then blank give if (comp(X,"EQ",1.0) &&
			// comp(Y,"EQ","B")).
			s1 += getComp(cons[i].REL2);
			s1 += getConditionLine(cons[i]);
			s1 += getAndOr(cons[i].ANDOR2);
		}
		s2 = s1+"\n    "+s+calcLine + ";";
		castToLong = true;

		s2 = replaceNameWithVBxxx(s2,  fieldList, castToLong);
		
		// A single group gets a default else that sets the result to 0 or "", unless the calc is
		// an external-object call.
		if (conList.size()==1) {// one calculation
			String ss0 = returnString(s2, calcN, calc);
			String ss1 = defaultElse(calcN, calc);
			return ss0+ss1;
		}
		// else, means this calc has "else"

		String s3 = "";
		String s3a = "";
		for (int i=1; i<conList.size(); i++) {
			list = (List)conList.get(i);// one for each else
			cons = (CalcCon[]) list.toArray(new CalcCon[0]);
			s1="";
			s3 = "";
			String ifelse = "\n               else \n               if (";
			String elseline = "\n               else \n";
			for (int j=0; j<cons.length; j++) {
				// A row with an empty CFLD carries the branch's action in STRG2; rows with a CFLD
				// add to the branch condition s3 instead.
				if (cons[j].CFLD.length()==0) {
					String saves = calc.STRING;
					// STRG2 is parsed by swapping it into calc.STRING, and the original is
					// restored so the Calc keeps its own formula for later calls.
					calc.STRING = cons[j].STRG2;
					String strg2 = parser.parse(calc, fieldList);
					calc.STRING = saves;

					s1 += s+strg2+";";
					// With ANDOR2 "E", the action becomes a plain else if no condition preceded
					// it, otherwise an else-if.
					if (cons[j].ANDOR2.equals("E")) {
						if (s3.length()>0) s1 = ifelse+s3 +"\n"+ s1;
						else s1 = elseline+ s1;
					} else {
						if (s3.length()>0) s1 = ifelse+s3 +"\n"+ s1;
						// Only after the last row of the last group, a non-external calc gets a
						// final else assigning 0 or "".
						if (i==conList.size()-1 && j==cons.length-1 && !calc.isExtObjCalc) {
							s1 += elseline;
							s1 += s+(calc.isAlpha?"\"\"":"0")+";";
						}
					}
					s3a += s1;
				} else {
					s3 += getComp(cons[j].REL2);
					s3 += getConditionLine(cons[j]);
					s3 += getAndOr(cons[j].ANDOR2); 
				}
			}
		}
		// The else branches are built after s2 was converted, so their field names are replaced
		// separately.
		s1 = replaceNameWithVBxxx(s3a, fieldList, castToLong);
		return returnString(s2+s1, calcN, calc);
	}

	private String defaultElse(String calcName, Calc calc) {
		String s1="";
		if (calc.isExtObjCalc) return s1;
		if (calc.isAlpha) {
				s1= "\n                else \n                  "+calcName+"=\"\";";
		} else
			s1= "\n                else \n                  "+calcName+"=0;";
		return s1;
	}

	private String returnString(String s, String calcName, Calc calc) {
		String s1 = s;
		// External-object results are read from data[col]; for numeric calcs a blank cell becomes
		// 0, and other text goes through Double.parseDouble.
		if (calc.isExtObjCalc) {
			String s2 = "=data[col];";
			// if numeric
			if (!calc.isAlpha) s2 = "=(data[col].trim().length()==0)?0:Double.parseDouble(data[col]);";
			s1 +=  "\n                   "+calcName+s2;
		}
		return s1;
	}

	private String getConditionLine(CalcCon cond) {
		Field fld = field.getFieldByName(cond.CFLD);
		// Fields with a blank FLDDC are compared as text and quoted; others are numeric.
		boolean isNumeric = (fld.FLDDC.trim().length()!=0);
		String quote = (fld.FLDDC.trim().length()==0)? "\"": "";
		String v2 = cond.VALUE2;
		// A value like "&Y" drops the ampersand and quoting, passing Y unquoted as a reference
		// instead of a literal.
		int pos = cond.VALUE2.indexOf("&");
		if (pos>=0) {
			quote = "";
			v2 = cond.VALUE2.substring(pos+1);
		}
		String valStr = "";
		// RG and LS values are always quoted, whatever the field type.
		if (cond.REL2.equals("RG") || cond.REL2.equals("LS")) {
			quote = "\"";
			valStr = quote + v2 + quote;
		} else {
			valStr = quote + v2 + quote;
			if (isNumeric&&pos<0) {
				// A numeric literal is normalised through double, so "5" is emitted as 5.0;
				// non-numeric text here throws NumberFormatException.
				double dbv2 = Double.valueOf(v2).doubleValue();
				valStr = quote + dbv2+ quote;
			}
		}
		return cond.CFLD + ",\"" + cond.REL2 + "\"," + valStr + ")";
	}

	/**
	 * @param s the relation code of a condition
	 * @return the name of the compare call to open
	 */
	private String getComp(String s) {
		// RG and LS go through compx, matching the always-quoted value from getConditionLine.
		String comp = "comp(";
		if (s.equals("RG") || s.equals("LS")) {
			comp = "compx(";
		}
		return comp;
	}

	/**
	 * @param s the and/or code of a condition
	 * @return the operator joining to the next condition, or the closing parenthesis
	 */
	private String getAndOr(String s) {
		String s1=" && ";
		if (s.equals("A")) {
			s1 =" && ";
		} else if (s.equals("O")) {
			s1 =" || ";
		} else {
			// Anything other than A or O, including an empty code, closes the condition list.
			s1 = ")";
		}
		return s1;
	}

	private Calc getCalcByName(String calcName) {
		Calc calc = null;
		// The first calc whose CALC equals the name wins; null when none match.
		for (int i=0; i<calcs.length; i++) {
			if (calcs[i].CALC.equals(calcName)) {
				calc = calcs[i];
				break;
			}
		}
		return calc;
	}

	/**
	 * Returns the conditions of the calc, grouped into one list per SEQ1.
	 */
	private List getConditions(Calc calc) {
		List list = new ArrayList();
		int seqno = calc.SEQNO; int savSeq1=0;
		for (int i=0; i<conditions.length; i++) {
			if (conditions[i].SEQNO>=seqno) {
				// Stops at the first larger SEQNO, so the rows for this calc must be contiguous
				// and in ascending order.
				if (conditions[i].SEQNO>seqno) break;
				list.add(conditions[i]);
			}
		}
		// now list contains the conditions for this calc
		if (list.size()==0) return list;
		CalcCon[] cons = (CalcCon[]) list.toArray(new CalcCon[0]);
		list.clear();
		List inList = new ArrayList(); 
		inList.add(cons[0]);
		// Splits at each SEQ1 change; for example, SEQ1 values 1,1,2 give [[c0,c1],[c2]].
		for (int i=1; i<cons.length; i++) {
			if (cons[i].SEQ1!=cons[i-1].SEQ1) {
				list.add(inList);
				inList = new ArrayList();
			}
			inList.add(cons[i]);
			if (i==(cons.length-1)) list.add(inList);
		}
		// With one row the loop never runs, so that lone group is added here.
		if (cons.length==1) list.add(inList);
		return list;
	}

	/**
	 * Load calculations to array
	 */
	private void setCalc() {
		List list = new ArrayList();
		int retrn = app.retrn;
		String qtype = app.qtype;
		String dct1 = app.getQualifiedTable("FENNELIN96");

		try {
			String sql = "SELECT * FROM "+dct1+" "+
				"WHERE RETRN="+retrn+" "+
				"AND QTYPE='"+qtype + "' " +
				"ORDER BY PROFL,RETRN, RESEQ#";
			// The query names the RESEQ# column and passes through app.checkPound before it runs.
			sql = app.checkPound(sql);
			Statement stmt = app.conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			Calc calc=null;
			int methodNum=0;
			while (rs.next()) {
				calc = new Calc();
				calc.SEQNO = rs.getInt("SEQNO");
				calc.CALC = rs.getString("CALC").trim();
				calc.FLDDS =  rs.getString("FLDDS");
				calc.STRING = rs.getString("STRING");
				calc.OBSEQ = rs.getInt("OBSEQ#");
				// A positive OBSEQ# replaces the formula with a generated method call and marks
				// the calc as external; for example, 3 gives callUserMethod003(data,1,0).
				if (calc.OBSEQ>0) {
					calc.STRING = callObjectsFromCalc(calc.OBSEQ);
					methodNum++;
					calc.isExtObjCalc = true;
				}
				calc.FLDDC = rs.getString("FLDDC").trim();
				calc.isAlpha = calc.FLDDC.length()==0;
				if (calc.STRING.trim().length() == 0) {
				}
				list.add(calc);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			// On an SQL error the message is printed and the rows read so far are still used.
			MrcUtil.prt(103, this.getClass().getName() 
				+ ": SQL error in getCalc():" 
				+ sqle.getMessage());
			sqle.printStackTrace();
		}
		MrcUtil.prt(101,  " Loaded "+list.size()+ " Calculations.");
		// convert list to array of Calcs here
		calcs = (Calc[])list.toArray(new Calc[0]);
	}

	private String callObjectsFromCalc(int seq) {
		return "      callUserMethod00"+seq+"(data,1,0)";
	}

	/**
	 * Load the objects used by calculations to array
	 */
	private void setObjectsForCalc() {
		List list = new ArrayList();
		int retrn = app.retrn;
		String qtype = app.qtype;
		String dct1 = app.getQualifiedTable("FENNELIN81");

		try {
			String sql = "SELECT * FROM " + dct1 + " " +
				"WHERE OOPTYP='"+app.qtype+"' " +
				"AND OOPNUM="+app.retrn+" " +
				"AND OOPUSE='C' " +
				"ORDER BY OOPSEQ";
			Statement stmt = app.conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			FENNELIN81 dct81 = null;
			// Columns are read by position, so this depends on the table's column order.
			while (rs.next()) {
				dct81 = new FENNELIN81();
				dct81.OOPSEQ = rs.getInt(3);
				dct81.OOPNAM = rs.getString(4);
				list.add(dct81);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			MrcUtil.prt(103, this.getClass().getName() + ": SQL error in setObjectsForCalc():" + sqle.getMessage());
			sqle.printStackTrace();
		}
		objectsForCalc = (FENNELIN81[])list.toArray(new FENNELIN81[0]);
	}

	/**
	 * Load calculation conditions to array
	 */
	private void setCalcCon() {
		List list = new ArrayList();
		int retrn = app.retrn;
		String qtype = app.qtype;
		String dct1 = app.getQualifiedTable("FENNELIN95");

		try {
			String sql = "SELECT * FROM "+dct1 + " "+
				"WHERE " +
				"RETRN="+retrn + " "+
				"AND QTYPE='"+qtype+"'" +
				" ORDER BY PROFL,RETRN,SEQNO, SEQ1, SEQ2";
			Statement stmt = app.conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			// Columns are read by position 3 to 10 and 13; a null ANDOR2 or STRG2 becomes "" so
			// the later equals and length calls work.
			while (rs.next()) {
				CalcCon cond = new CalcCon();
				cond.SEQNO = rs.getInt(3);
				cond.SEQ1 = rs.getInt(4);
				cond.SEQ2 = rs.getInt(5);
				cond.CFLD = rs.getString(6).trim();
				cond.REL2 = rs.getString(7);
				cond.VALUE2 = rs.getString(8).trim();
				cond.ANDOR2 = rs.getString(9); cond.ANDOR2=(cond.ANDOR2==null)?"":cond.ANDOR2;
				cond.STRG2 = rs.getString(10); cond.STRG2=(cond.STRG2==null)?"":cond.STRG2;
				cond.OBSEQ2 = rs.getInt(13);
				if (cond.OBSEQ2>0) {
					cond.STRG2 = callObjectsFromCalc(cond.OBSEQ2);
					cond.isObjCalc = true;
				}
				list.add(cond);
			}
			rs.close();
			stmt.close();
		} catch (SQLException sqle) {
			MrcUtil.prt(103, this.getClass().getName() + ": SQL error in getCalcCon():" + sqle.getMessage());
			sqle.printStackTrace();
		}
		MrcUtil.prt(101,  " Loaded "+list.size()+ " Calc Conditions.");
		conditions = (CalcCon[])list.toArray(new CalcCon[0]);
	}
	
	/**
	 * Replaces the field names in fld with their VC_ variable names, longest names first.
	 */
	private String replaceNameWithVBxxx(String fld, List list, boolean castToLong) {
		String s = fld;
		MrcField mf = null;
		// Longest names go first because replace checks only the following character; with fields
		// AB and XAB, replacing AB first would turn XAB+1 into XVC_n+1.
		Collections.sort(list, new Sorter());
		for (int i=0; i<list.size();i++) {
			mf = (MrcField) list.get(i);
			String lo = "";
			if (castToLong&&mf.FLDDC.equals("00")) lo = "";
			String vbname = lo+"VC_"+ mf.seq;
			s = Calculation.replace(s, mf.FIELD, vbname);
		}
		return s;
	}

	// Shared by nested addFileNumber calls made through getACalc; it caps total expansions near
	// 100, and only the outermost call (entry 0) resets it.
	private int maxInCase=0;

	/**
	 * Expands nested calculations and qualifies field names with their file number.
	 */
	private String addFileNumber(String fld, Field[] fields) {
		String s = fld;
		// process function
		int entry = maxInCase;
		boolean isLoop612 = true;
		int pos=s.indexOf("CALCULA");
		while (pos>=0&&maxInCase++<=100) {
			// get the function
			String cal = s.substring(pos, pos+10);
			String flds = this.getACalc(cal, isLoop612);
			// An expansion that still holds the calc name (missing or self-referring calc) stops here.
			if (flds.indexOf(cal)>=0) break;
			// Strips the trailing comma and surrounding quotes and wraps the result in
			// parentheses; for example, "A+B", becomes (A+B).
			int pos1 = flds.lastIndexOf(",");
			if (pos1>0) flds=flds.substring(0,pos1);
			flds = flds.substring(1,flds.length()-1);
			flds = "("+flds+")";
			s = replace2(s, cal, flds);
			pos=s.indexOf("CALCULA");
		}

		// now all functions should be replaced, expend field name to T01. etc.
		for (int i=0; i<fields.length; i++) {
			// For example, FILEn 1 and FIELD AMT give T01.AMT; replace2 also matches AMT after the
			// dot in T01.AMT, and the next line collapses T01.T01.AMT back.
			String newname = "T0"+fields[i].FILEn+"."+fields[i].FIELD.trim();
			// Bare uses are qualified; a use already qualified (from an inlined calc) is put back
			// so a field is never qualified twice.
			s = replace2(s, fields[i].FIELD, newname);
			s = s.replace("T0"+fields[i].FILEn+"."+newname, newname);
		}
		if (entry==0) maxInCase=0;
		return s.trim();		
	}

	public static String replace2 (
		String output, String find, String replace) {
		// mark the end;
		output = output + " ";
		StringBuffer outputBuffer = new StringBuffer(output);
		int fldLen = output.length();
		int findLength = find.length();
		int replaceLength = replace.length();
		int start = output.indexOf(find, 0);
		while (start >= 0) {
			// A match is kept only as a whole token: not preceded by a letter or digit, and
			// followed by a delil character.
			if (start>0) {	// skip if preceded by a letter or digit
				char c = outputBuffer.charAt(start-1);
				if (Character.isLetterOrDigit(c)) {
					int endpos = start + 1;
					start = outputBuffer.toString().indexOf(find, endpos);
					continue;				
				}
			}
			int starte = start+findLength;
			if (fldLen>starte) {
				String lastc = outputBuffer.substring(starte, starte+1);
				if (!delil.contains(lastc)) {
					int endpos = start + 1;
					start = outputBuffer.toString().indexOf(find, endpos);
					continue;
				} 
			}
			outputBuffer.replace(start, start + findLength, replace);
			// The search resumes 6 characters past the replaced match's start.
			int endpos = start + 6;
			start = outputBuffer.toString().indexOf(find, endpos);
		}
		return outputBuffer.toString();
	}
	/**
	 * Replace any/all occurrences of "find" in "output" with "replace".
	 */
	public static String replace (
		String output, String find, String replace) {
		// mark the end;
		output = output + " ";
		if (find == null || find == "") {
			return output; 
		} else if (output == null || output == ""){
			return ""; 
		} else if(replace == null) {
			// A null replacement prints both values and returns the input with a marker appended,
			// rather than throwing.
			System.err.println("   find="+find+"   replace"+replace);
			return output+"replace is null!";
		}
		StringBuffer outputBuffer = new StringBuffer(output);
		int fldLen = output.length();
		int findLength = find.length();
		int replaceLength = replace.length();
		int start = output.indexOf(find, 0);
		while (start >= 0) {
			int starte = start+findLength;
			if (fldLen>starte) {
				String lastc = outputBuffer.substring(starte, starte+1);
				if (!delil.contains(lastc)) {
					int endpos = start + 1;
					start = outputBuffer.toString().indexOf(find, endpos);
					continue;
				} 
			}
			outputBuffer.replace(start, start + findLength, replace);
			int endpos = start + 1;
			start = outputBuffer.toString().indexOf(find, endpos);
		}
		return outputBuffer.toString();
	}
	
	/**
	 * Internal class to store calculation condition lines.
	 * 
	 */
	static class CalcCon {
		/**
		 * Matches Calc.SEQNO to tie a condition row to its calculation.
		 */
		int SEQNO;
		/**
		 * Rows sharing SEQ1 form one branch.
		 */
		int SEQ1;
		int SEQ2;
		String CFLD;
		String REL2;
		String VALUE2;
		/**
		 * A for and, O for or, E for a plain else; any other code closes the condition.
		 */
		String ANDOR2;
		String STRG2;
		int OBSEQ2;
		boolean isObjCalc;
		
		public String toString(){
			return "  SEQNO="+SEQNO+"  SEQ1="+SEQ1+"  SEQ2="+SEQ2+"  CFLD="+CFLD;
		}
		
	}  

	// Orders fields by descending trimmed name length; Collections.sort is stable, so equal
	// lengths keep their order.
	class Sorter implements Comparator {

		public int compare(Object o1, Object o2) {
			MrcField f1 = (MrcField)o1;
			MrcField f2 = (MrcField)o2;
			return f2.FIELD.trim().length()-f1.FIELD.trim().length();
		}
	}

	public static void main(String[] args) {
		String s="XX1 + BXX1 +XX1+100";
		// Prints s1=T01.XX1 + BXX1 +T01.XX1+100 with a trailing space; BXX1 is skipped because a
		// letter precedes the match.
		String s1 = Calculation.replace2(s, "XX1", "T01.XX1");
		System.out.println("s1="+s1);
	}
}
