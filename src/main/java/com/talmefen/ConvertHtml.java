/*
 * Converts an older web template (tpl10) in place, using facts read from a web 2.0 template
 * (tpl20) in the same directory. convertToWeb20 picks a converter by query type. Each convert
 * method then follows the same order: read the tpl20 source, parse it into a facts object, pass
 * that to modifiedTpl10 while rewriting tpl10, and write the result back to loc + tpl10,
 * overwriting the input. Paths are built by plain concatenation, so loc must already end with a
 * separator.
 */
package com.talmefen;

import com.jaldelor.util.MrcUtil;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConvertHtml {
	private Logger log = LogManager.getLogger(ConvertHtml.class);

	public void convertToWeb20(String qtype, String loc, String tpl20,
			String tpl10)
	{
		// if qtype not provided, take the first char of the tpl20 name.
		if (qtype ==null || qtype.trim().length()==0 || qtype.endsWith("NULL"))
			qtype = tpl20.substring(0, 1);

		// Only "I", "R" and "M" are handled; any other type does nothing, and "M" only logs.
		if (qtype.equals("I"))
		{
			log.info("converting retrieval " + tpl10);
			convertRet(loc, tpl20, tpl10);
		}
		else if (qtype.equals("R"))
		{
			log.info("converting report " + tpl10);
			// A report whose tpl10 name contains "s.h" after its first character, e.g.
			// "custs.html", is converted as a prompt page; a match at index 0 does not count.
			if (tpl10.indexOf("s.h")>0)
				convertToWeb20RptPrompt(qtype, loc, tpl20, tpl10);
			else
				convertToWeb20RptPage(qtype, loc, tpl20, tpl10);
		}
		else if (qtype.equals("M"))
		{
			log.info("converting maintainer " + tpl10);
		}
	}
	public void convertToWeb20RptPrompt(String qtype, String loc, String tpl20,
			String tpl10)
	{
		log.info("converting report " + tpl10);
		String tpl20file = loc + tpl20;
		Web10To20RptPrompt toweb20 = new Web10To20RptPrompt();
		String tpl20src = toweb20.tpl20Source(tpl20file);
		Web20FactsReport w = new Web20FactsReport(tpl20src);

		String tpl10file = loc + tpl10;
		String tpl10src = toweb20.modifiedTpl10(tpl10file, w);
		String newfilename = loc + tpl10 ;
		MrcUtil.writeFile(newfilename, tpl10src);
	}

	
	public void convertToWeb20RptPage(String qtype, String loc, String tpl20,
			String tpl10)
	{
		log.info("converting report " + tpl10);
		String tpl20file = loc + tpl20;
		Web10To20RptPage toweb20 = new Web10To20RptPage();
		String tpl20src = toweb20.tpl20Source(tpl20file);
		Web20FactsReport w = new Web20FactsReport(tpl20src);

		String tpl10file = loc + tpl10;
		String tpl10src = toweb20.modifiedTpl10(tpl10file, w);
		String newfilename = loc + tpl10 ;
		MrcUtil.writeFile(newfilename, tpl10src);
	}

	
	private void convertRet(String loc, String tpl20,
			String tpl10)
	{
		String tpl20file = loc + tpl20;
		Web10To20 toweb20 = new Web10To20();
		String tpl20src = toweb20.tpl20Source(tpl20file);
		Web20Facts w = new Web20Facts(tpl20src);

		String tpl10file = loc + tpl10;
		String tpl10src = toweb20.modifiedTpl10(tpl10file, w);
		String newfilename = loc + tpl10 ;
		MrcUtil.writeFile(newfilename, tpl10src);
	}
	
	private void convertReport(String loc, String tpl20,
			String tpl10)
	{
		
		String tpl20file = loc + tpl20;
		Web10To20 toweb20 = new Web10To20();
		String tpl20src = toweb20.tpl20Source(tpl20file);
		Web20Facts w = new Web20Facts(tpl20src);

		String tpl10file = loc + tpl10;
		String tpl10src = toweb20.modifiedTpl10(tpl10file, w);
		// Unlike the other converters, the output name gets an "aaa" prefix, so the input file
		// stays as it was.
		String newfilename = loc + "aaa" + tpl10 ;
		MrcUtil.writeFile(newfilename, tpl10src);
	}
	
	private void convertMaintainer(String loc, String tpl20,
			String tpl10)
	{
		
	}
	
	/**
	 * Returns null when both loc + file1 and loc + file2 exist; otherwise it returns a message
	 * naming the first missing one, so file2 is not checked when file1 is absent.
	 */
	public String checkFile(String loc, String file1, String file2){
		String msg = null;
		String filename = loc + file1;
		if (!new File(filename).exists()){ 
			msg =  "File " + filename + " not found.";
			return msg;
		}
		filename = loc + file2;
		if (!new File(filename).exists()){ 
			msg =  "File " + filename + " not found.";
			return msg;
		}
		return msg;

	}
	public static void main(String[] args) {

	}

}
