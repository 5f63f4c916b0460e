/*
 * Renders a template into generated output. run reads the rows through TemplateLine, and doLines
 * walks them, expanding loop blocks recursively over files, fields, keys, links, external objects
 * or selection criteria. Along the way it keeps numeric and string counters and hands lines to the
 * substitution object, which receives this instance and reads data and counters back through the
 * getters. Output goes to an extract file while one is open, otherwise into a buffer written to
 * out at the end. setIn and setOut must be called before run.
 */
package com.jaldelor.generator;

import com.jaldelor.calculation.Calculation;
import com.jaldelor.data.MrcData;
import com.jaldelor.sqlexpr.SQLParts;
import com.jaldelor.util.MrcUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import mrc.common.Application;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MRC959L {
	private Application app;
	private ITplBase sub ;
	private ITplBase test;

	// Numeric counters driven by 303 lines; a single template digit picks one of these ten slots.
	private int[] counter=new int[10];
	// String counters from 305 lines, kept sorted by name; vmap2 holds those from 306 lines.
	private Map vmap = new TreeMap();
	private Map vmap2 = new TreeMap();

	private BufferedWriter out;
	private BufferedReader in;

	private MrcData data;
	Calculation calc;
	private boolean isHtml;
	public  boolean isFo;
	// 1-based position in the enclosing 530, 531, 550 or 560 loop, so 551 and 561 blocks pick that
	// item's parameters.
	private int outerIndex=0;
	private int loopIs; //current level

	private ExtractFile extractFile;

	// Buffered output; null until something is written outside an extract file.
	private StringBuffer skeContent;

	public MRC959L(Application app){
		this.app=app;
		data=new MrcData(app);
		calc = new Calculation(data);
		sub =new TplSubstitution(this);
	}

	public void run() throws Exception{
		TemplateLine tpl=new TemplateLine();
		TemplateLine[] lines=tpl.getTemplate(app,in);
		// The whole template runs as one pass with no loop number. The buffer is then written to
		// out unless HTML or FO output has overwriteHTML N, and it is cleared in either case.
		doLines(lines,1,0);

		// check if is html/fo and output all content together
		if (skeContent != null) {
			// if is html then write according to overwrite
			if ((isHtml || isFo) && app.getOverwriteHTML() != null 
					&& app.getOverwriteHTML().equals("N")) {
				// bypass
				int ii = 0;
				
			} else {
				// write
				out.write(skeContent.toString());
			}

			// clear
			skeContent = null;
		}

		if (out != null) out.close();
	}

	// Runs the lines count times with index going from 1 to count. Only zero returns early, so a
	// negative count still makes one pass. Each loop block is cut out and passed to a recursive
	// call with its own count, and lineIdx then moves past it.
	private void doLines(TemplateLine[] lines, int count, int loopN) 
	throws Exception {
		if (count == 0) return;

		List outLines = null; 
		List inLines = null; 
		TemplateLine line=null;
		int lineIdx=0;
		int index = 1;
		int outerCount=1;
		int innerCount=1;

		do {
			// For these outer loops outerIndex follows each pass so nested parameter loops see the
			// current item.
			if (loopN == 550 || loopN == 560 // Links or external file
					|| loopN==530 || loopN==531) {
				outerIndex = index;
			}

			for (lineIdx=0;lineIdx<lines.length;lineIdx++){
				try {

					line = lines[lineIdx];
					int loopNum = line.loopNum;

					// loopIs holds the latest loop-level code; plain, substitution, test and 303
					// count lines leave it unchanged.
					if(loopNum == 530) {
						loopIs = loopNum;
					}else if(loopNum == 201 || loopNum == 200 || loopNum==303 
						|| loopNum==100
						|| loopNum==0) {
						// no loop
					}else {
						loopIs = loopNum;
					}

					// These branches set the pass count for the block that follows. 500 runs once
					// less than the number of files, and 510 and 511 once per field at both
					// levels. 551 and 561 run once per parameter of the current link or object.
					if (line.loopNum==500 ){  //  create field 
						outerCount = data.getFiles().length-1;
					}else  if (line.loopNum==510 || line.loopNum==511) {  // create layout
						outerCount=data.getField().getFields().length;
						innerCount=outerCount;
					}else if (line.loopNum==530){  //logical file 
						outerCount=data.getField().getFennelin().getKeys().length;
					}else if (line.loopNum==531){  //logical file keys
						outerCount=data.getField().getFennelin().getKeys().length;
					}else if (line.loopNum==550 ){  //  links
						outerCount=data.getSlinks().length;
					}else if (line.loopNum==551 ){  //  link parameters
						innerCount=data.getSlinks()[outerIndex-1].parms.size();
					}else if (line.loopNum==560 ){  //  ext objs
						outerCount=data.getExtObjs().length;
					}else if (line.loopNum==561 ){  //  ext objs
						innerCount=data.getExtObjs()[outerIndex-1].getParms().size();
					}else if (line.loopNum==570 ){  //  selection criteria
						outerCount=data.getSelectionCriteria().length;
					} else if (line.loopNum==602 ){  //for sql
						StringWriter sw=new StringWriter();
						SQLParts.printSql(app, sw);
						if (skeContent == null) {
							skeContent = new StringBuffer();
						}
						skeContent.append(sw);
					} else if (line.loopNum==610) {  //calc fields 
						boolean isLoop612=false;
						String name=data.getField().getFields()[index-1].FIELD;
						writeLine("    "+calc.getACalc(name,isLoop612));

					} else if (line.loopNum==612) {  //calc field
						boolean isLoop612=true;
						String name = data.getField().getFields()[index-1].FIELD;
						writeLine("         " + calc.getACalc(name,isLoop612));

					} else if (line.loopNum==613) {  //calc prompt
						writeLine("            "+data.getField().getFields()[index-1].mrclogicalField);
					}

					// The start line only sets the count and is not written. The lines after it,
					// up to and including the matching end row, form the block; the end row starts
					// with D, so it is run but not output.
					if (line.isOuterStart) {
						outLines=new ArrayList();

						while (!line.isOuterEnd && lineIdx < lines.length-1){
							lineIdx++;
							line=lines[lineIdx];
							outLines.add(line);
						}

						TemplateLine[] olines=(TemplateLine[])outLines.toArray(new TemplateLine[0]);
						doLines(olines,outerCount,loopNum);

					}else if (line.isInnerStart) {
						inLines=new ArrayList();

						while (!line.isInnerEnd && lineIdx<lines.length-1){
							lineIdx++;
							line=lines[lineIdx];
							inLines.add(line);
						}

						TemplateLine[] inlines=(TemplateLine[])inLines.toArray(new TemplateLine[0]);
						doLines(inlines,innerCount,loopNum);

					}else{
						// After a 201 test, the reported number of following lines is skipped.
						if (line.loopNum == 200 || line.loopNum == 201) {//test
							test.doTest(line,counter,index, outerIndex);

							if (line.loopNum==201){  //check to see if to skip lines 
								lineIdx += test.getLinesToSkip();
							}
						}else if (line.loopNum == 303) {  //put a count 
							setCounter(line,index);
						}else if (line.loopNum == 305) {  //put a string to counter
							setStringCounter(line,index);
						}else if (line.loopNum == 306) {  //put a string to counter2
							setStringCounter2(line,index);
						}else if (line.loopNum == 100){
							sub.doSub(line,counter,index, outerIndex, loopIs);
						}else{
							// Lines with no handled code are output with their text unchanged.
							line.text0 = line.text;
						}

						if (line.isOutput)
							writeLine(line.text0);

					}
				}catch(Exception e) {
					// The failing line's raw and substituted text and its test fields are logged
					// before the exception is rethrown.
					MrcUtil.prt(103, "\n  test=" + line.text 
						+ "\n  test0=" + line.text0 
						+ "\n  testName=" + line.testName 
						+ "\n  testValue=" + line.testValue);
					throw e;
				}

			}
		}while (++index<=count);
	}




	private void setCounter(TemplateLine line,int index){
		if (line.cntv1 == 9999) {
			sub.doSub(line,counter,index, 0 , 0);
			try {
				int v = Integer.parseInt(line.text0);

				line.cntv = v;
			}catch(Exception e) {
				String msg = "D0303 count value: " + line.text + 
					". Can't parse!  line:" + line.lineNum;

				MrcUtil.prt(102, getClass().getName()+ ": "+ msg);
			}
		}
		if (line.cntc.equals("I"))
			counter[line.cntNum]=line.cntv;
		else if (line.cntc.equals("+"))
			counter[line.cntNum]+=line.cntv;
		else if (line.cntc.equals("-"))
			counter[line.cntNum]-=line.cntv;
	}

	private void setStringCounter(TemplateLine line,int index){
		sub.doSub(line,counter,index, 0 , 0);
		if (line.cntc.equals("I"))
			vmap.put(line.testName,line.text);

		else if (line.cntc.equals("+")) {
			String varValue = (String)vmap.get(line.testName);
			varValue += " " + line.text0;
			vmap.put(line.testName, varValue);
		}
	}
	private void setStringCounter2(TemplateLine line,int index){
		sub.doSub(line,counter,index, 0, 0);
		if (line.cntc.equals("I")) {
			vmap2.put(line.testName,line.text);
		}else if (line.cntc.equals("+")) {
			String varValue = (String)vmap2.get(line.testName);
			varValue += line.text0;
			vmap2.put(line.testName, varValue);
		}
	}


	// A line holding END_EXT_FILE--> writes the open extract file to its own file and closes it,
	// unless overwriteXML is N and the name ends in .xml. A line holding <!--BEGIN_EXT_FILE opens
	// a new extract file built from that line. The end marker line is not kept. Any other line
	// goes to the open extract file, else to the buffer with CRLF.
	private void writeLine(String text) {

		try {
			int pos = text.indexOf("END_EXT_FILE-->");
			if (pos >= 0) {
				// end extract file

				// check if overwrite
				String overXML = app.getOverwriteXML();
				if (overXML != null && overXML.equals("N") && extractFile.getExtFileName().endsWith(".xml")) {
					// clear and go out
					extractFile = null;
					return;
				}


				BufferedWriter out1 = MrcUtil.getOutWriter(app, extractFile.getExtFileName());
				out1.write(extractFile.getExtContent().toString());
				out1.close();

				MrcUtil.prt(101, getClass().getName() + "  Completed writing external file. ");
				extractFile=null;

				return;
			}

			pos = text.indexOf("<!--BEGIN_EXT_FILE");
			if (pos >= 0) {
				extractFile = new ExtractFile(text);

				MrcUtil.prt(101, getClass().getName() + "  Externa; file name is: " + extractFile.getExtFileName());

			} else {
				if (extractFile != null) {
					extractFile.addContent(text);
				} else {
					if (skeContent == null) {
						skeContent = new StringBuffer();
					}
					skeContent.append(text + "\r\n");
				}
			}
		} catch (IOException ioe) {
			MrcUtil.prt(getClass().getName() + " writeLine - Error:", ioe);
		}
	}


	public void setIn(BufferedReader in) {
		this.in = in;
	}

	public void setOut(BufferedWriter out) {
		this.out = out;
	}

	public MrcData getMrcData() {
		return data;
	}

	public boolean isHtml() {
		return isHtml;
	}

	public void setHtml(boolean b) {
		isHtml=b;
	}
	
	@Override
	protected void finalize() {
		System.out.println("MRC959L.finallize() called. " + new Date());
	}
	
	// Flush and close errors are ignored.
	public void closeOut() {
		try {
			if (out != null) {
				out.flush();
				out.close();
	
			}
		}catch(IOException e) {
			// nothing
		}
	}

	
	public Application getApp() {
		return app;
	}
	
	public Map getStringCounter() {
		return vmap;
	}
	public Map getStringCounter2() {
		return vmap2;
	}
	
	// Only the numeric counters are zeroed; both string maps keep their values.
	public void reSetCounter() {
		for(int i=0; i<counter.length; i++) {
			counter[i] = 0;
		}
	}
	
	public static void main(String[] args) {
		System.out.println("Please use MRCMain class!");
	}
}
