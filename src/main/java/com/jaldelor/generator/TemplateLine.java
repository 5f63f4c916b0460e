/*
 * Parses template rows into TemplateLine records. getTemplate reads every row from the reader,
 * numbers them from 1 and closes the reader. getLine reads a four-digit code from columns 1 to 4
 * and, depending on that code, fixed-column test, counter or loop fields. Loop nesting is tracked
 * in static fields shared by every instance and call, so the state carries over from one template
 * to the next unless each 5xx start is closed by a DEND row.
 */
package com.jaldelor.generator;

import com.jaldelor.util.MrcUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mrc.common.Application;

public class TemplateLine {
	int line;  		//origanal starts at 1
	int loopNum; 	//loop number, 0 if no loop 
	boolean isOutput;
	String text;  	//origanal text
	String text0; 	//after substitution
	
	int oopLevel;  	//loop level, 0 if no loop
	int cntNum;  	//counter number
	String cntc;  	//counter control  I,+,-
	int cntv; 	//counter value
	int cntv1; 	//original counter value
	String testName;  //test field name
	String testValue; //test field value
	String testAO;  //test and or attribute
	int skipLine;  //test skip line attribute
	
	String testRtnName; //test field name
	
	boolean isOuterStart; 
	boolean isInnerStart; 
	
	boolean isOuterEnd;
	boolean isInnerEnd;

	boolean isEnd;
	
	/**
	 * At most an outer and an inner loop are tracked as open.
	 */
	static boolean isInOuterLoop;
	static boolean isInInnerLoop;
	static int currentLoopIn;
	int curLoopIn;
	
	static int currentLoopOut;
	int curLoopOut;
	
	int lineNum;

	public TemplateLine[] getTemplate(Application app, BufferedReader in) {
		TemplateLine[] lines = null;
		List vector = new ArrayList();

		try {
			int cnt = 1;
			
			// A read error is logged and the rows read so far are returned.
			for (String row; (row = in.readLine()) != null; ) {
				
				TemplateLine line = getLine(app, row);
				line.lineNum = cnt++;
				vector.add(line);
			}

			in.close();
		} catch (IOException ioe) {
			MrcUtil.prt(getClass().getName() + "- Error:", ioe);
		}

		lines = (TemplateLine[]) vector.toArray(new TemplateLine[0]);
		
		return lines;
	}

	public TemplateLine getLine(Application app, String row) {
		TemplateLine line = new TemplateLine();

		line.curLoopIn = currentLoopIn;
		line.curLoopOut = currentLoopOut;
		
		int posStart = 0;
		
		// Rows starting with D are directives and are not output. Text starts at column 6, so
		// D0510 xyz gives code 510 and text xyz.
		line.isOutput=!row.startsWith("D");
		if (row.length()<=5) 
			line.text="";
		else
			line.text=row.substring(posStart+6);

		// DEND closes the inner loop if one is open, otherwise the outer one.
		if (row.startsWith("DEND")) {
			line.isInnerEnd=isInInnerLoop;
			line.isOuterEnd=!isInInnerLoop;
			isInOuterLoop=isInInnerLoop;
			isInInnerLoop=false;
			
			if (line.isInnerEnd) currentLoopIn = 0;
			if (line.isOuterEnd) currentLoopOut = 0;
			
			return line;
		}
		
		
		// Blank padding lets fixed-column slices past the end of a short row read blanks.
		row = row + "                                                   "; //in case line too short 
		int pos = posStart+1;
		String code = row.substring(pos,pos+4);
		
		try {
			// A non-numeric code makes the row plain text with loopNum 0.
			line.loopNum = Integer.parseInt(code);
		}catch(Exception e) {
			// illegal code 
			line.loopNum = 0; //  with normal text
			
			return line;
		}
		
		
		
		if (line.loopNum==100){
			
			//loopnum=100 contains data will be substitute 
			
			
		}
		if (line.loopNum==200 || line.loopNum==201) {
			line.testName=row.substring(posStart+17,posStart+25).trim();
			line.testValue=row.substring(posStart+32,posStart+42).trim();
			
			if (line.loopNum==200) {
				line.testAO   =row.substring(posStart+42,posStart+43);
			}else{ 
				String s = row.substring(posStart+48,posStart+52);
				line.skipLine =getIntFromString(s, 1);
				line.testRtnName = row.substring(posStart+59,posStart+69).trim();
			}
		}
		// D0303 1 + 5 gives cntNum 1, cntc + and cntv 5. The raw value stays in text so a
		// non-numeric one can be substituted later.
		if ( line.loopNum == 303) {//write a counter
			String cntNump = row.substring(posStart+6,posStart+7);
			line.cntNum=getIntFromString(cntNump, 1);
			line.cntc = row.substring(posStart+8,posStart+9);

			String cntvp = row.substring(posStart+10,posStart+15).trim();
			line.text=cntvp;
			
			line.cntv = getIntFromString(cntvp, 1);
			line.cntv1 = line.cntv;
		}

		if (line.loopNum == 305 || line.loopNum == 306) {//write a counter
			String cntNump = row.substring(posStart+6,posStart+8);
			line.testName=cntNump;
			line.cntc = row.substring(posStart+8,posStart+9);

			String cntvp = row.substring(posStart+10).trim();
			line.text=cntvp;
		}

		// A 5xx code opens the outer loop when none is open, otherwise an inner one.
		if (line.loopNum >= 500 && line.loopNum<600 ){ 
			isInInnerLoop=isInOuterLoop;
			line.isOuterStart=!isInOuterLoop;
			isInOuterLoop=true;
			line.isInnerStart=isInInnerLoop;
			
			if (line.isInnerStart) currentLoopIn = line.loopNum;  
			
			if (isInOuterLoop && !isInInnerLoop ) currentLoopOut = line.loopNum;
		}

		return line;
	}

	/**
	 * Blank input gives the default, and unparseable input gives the 9999 marker that setCounter
	 * checks.
	 */
	public int getIntFromString(String s, int defaultVal) {
		int num = defaultVal;
		
		if (s.trim().length() == 0) return num; 
		
		try {
			num = Integer.parseInt(s); 
		}catch(Exception e) {
			num = 9999;	
		}
		
		return num;
	}
	
	@Override
	public String toString() {
		return "line=" + lineNum + ",  text=" + text + ", text0=" + text0;
	}
	
	public static void main(String args[]) {
		
	}
}
